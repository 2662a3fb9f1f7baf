package stretching.stretch.splits.flexibilitytraining.Rut.Muscle.Ent05.w;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.felipecsl.gifimageview.library.GifImageView;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

import java.io.IOException;

import org.apache.commons.io.IOUtils;

import stretching.stretch.splits.flexibilitytraining.R;
import stretching.stretch.splits.flexibilitytraining.Rut.Muscle.Ent05.M05Act;
import stretching.stretch.splits.flexibilitytraining.Subs.SubsActivity;

/**
 * Hosts the Ent07 routine's exercise screens in R.id.content_main, always starting with M1; each
 * fragment then swaps the next one into the same container. Leaving always goes through a
 * confirmation dialog, which may end with an interstitial ad.
 */
public class ActivityFrags extends AppCompatActivity {
    /**
     * Null until onAdLoaded delivers an ad, and set back to null when loading fails;
     * mostrarAnuncioInt checks it before showing.
     */
    private InterstitialAd mInterstitialAd;

    private SharedPreferences getPreferenceObject() {
        // Mode 0 is Context.MODE_PRIVATE. The subscription and purchase flags are read from this
        // file under the keys held in SubsActivity.
        return getSharedPreferences("MyPrfSplits", 0);
    }

    /**
     * A key that was never stored reads as false, so a user with no record counts as not
     * subscribed.
     */
    public boolean getSubscribeItemValueFromPref(String SubscribeItemName) {
        SharedPreferences preferences = getPreferenceObject();
        return preferences.getBoolean(SubscribeItemName, false);
    }

    /**
     * Reads a one-time purchase flag the same way; an absent key means false.
     */
    public boolean getPurchaseItemValueFromPref(String purchaseItemKey) {
        SharedPreferences preferences = getPreferenceObject();
        return preferences.getBoolean(purchaseItemKey, false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Portrait is fixed, so rotation cannot recreate the activity while a fragment's countdown
        // runs.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_clase_ejercicio);
        if (savedInstanceState == null) {
            loadFragment(new M1());
        }

        ImageView imageView = findViewById(R.id.image);
        // Shows whatever M05Act.imagenFondo holds when this activity is created.
        imageView.setImageResource(M05Act.imagenFondo);

        ImageView buttonInfoClases = findViewById(R.id.buttonInfoClases);
        buttonInfoClases.setOnClickListener(v -> new ActivityFrags.DialogEnt(ActivityFrags.this));

        ImageView close = findViewById(R.id.buttonClose);
        // The close icon and the Back button lead to the same confirmation dialog.
        close.setOnClickListener(v -> new DialogCerrarRutina(ActivityFrags.this));

        // The completion listener is empty, so the ad load below does not wait for initialization
        // to finish.
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });


        AdRequest adRequest = new AdRequest.Builder().build();

        // The load is asynchronous: until onAdLoaded runs, leaving the routine shows no ad.
        InterstitialAd.load(this, getResources().getString(R.string.interstitial_ad_unit_id), adRequest, new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
                        ActivityFrags.this.mInterstitialAd = interstitialAd;
                    }

                    @Override
                    public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                        ActivityFrags.this.mInterstitialAd = null;
                    }
                });
    }

    /**
     * Replaces the fragment in content_main without a back-stack entry, so no earlier exercise can
     * be returned to.
     */
    public void loadFragment(Fragment fragment) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction. replace(R.id.content_main, fragment);
        fragmentTransaction.commit();
    }

    /**
     * Does not call super, so Back never closes the activity directly; it always shows the
     * confirmation dialog first.
     */
    @Override
    public void onBackPressed() {
        new DialogCerrarRutina(ActivityFrags.this);
    }

    /**
     * Non-static so the Salir button can call finish() and startActivity() on the enclosing
     * activity. Constructing it shows the dialog at once; no caller keeps a reference.
     */
    private class DialogCerrarRutina {
        private DialogCerrarRutina(Context ctxt) {
            Dialog dialog = new Dialog(ctxt);
            // Must come before setContentView; requesting a window feature after content is set
            // throws.
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            // Back or a tap outside dismisses it, the same as the close icon and Continuar, and
            // none of these touch the running countdown.
            dialog.setCancelable(true);
            // Transparent background plus full width, content height and bottom gravity make the
            // layout appear as a bottom sheet using DialogAnimation.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.dialog_cerrar_rutina);
            dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            dialog.getWindow().setGravity(Gravity.BOTTOM);

            ImageView close = dialog.findViewById(R.id.buttonCerrar);
            Button salir = dialog.findViewById(R.id.buttonSalir);
            Button continuar = dialog.findViewById(R.id.buttonContinuar);


            close.setOnClickListener(v -> dialog.dismiss());
            // Leaving closes this activity, opens M05Act, then tries the interstitial; no ad
            // appears if none has loaded or the user has a subscription or purchase.
            salir.setOnClickListener(v -> {
                finish();
                startActivity(new Intent(getApplicationContext(), M05Act.class));
                mostrarAnuncioInt();
            });
            continuar.setOnClickListener(v -> dialog.dismiss());


            dialog.show();
        }
    }

    /**
     * Static, so it needs only a Context; all content comes from M05Act's static fields. Lists the
     * routine's 15 exercises, each with its name, a looping GIF and the same duration text.
     */
    public static class DialogEnt {
        public DialogEnt(Context ctxt) {
            Dialog dialog = new Dialog(ctxt);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(true);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.dialog_clases_no_equip);
            dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            dialog.getWindow().setGravity(Gravity.BOTTOM);

            ImageView close = dialog.findViewById(R.id.buttonCerrar);


            close.setOnClickListener(v -> dialog.dismiss());


            TextView ejer1 = dialog.findViewById(R.id.text01);
            ejer1.setText(M05Act.ejercicio01);
            TextView ejer2 = dialog.findViewById(R.id.text02);
            ejer2.setText(M05Act.ejercicio02);
            TextView ejer3 = dialog.findViewById(R.id.text03);
            ejer3.setText(M05Act.ejercicio03);
            TextView ejer4 = dialog.findViewById(R.id.text04);
            ejer4.setText(M05Act.ejercicio04);
            TextView ejer5 = dialog.findViewById(R.id.text05);
            ejer5.setText(M05Act.ejercicio05);
            TextView ejer6 = dialog.findViewById(R.id.text06);
            ejer6.setText(M05Act.ejercicio06);
            TextView ejer7 = dialog.findViewById(R.id.text07);
            ejer7.setText(M05Act.ejercicio07);
            TextView ejer8 = dialog.findViewById(R.id.text08);
            ejer8.setText(M05Act.ejercicio08);
            TextView ejer9 = dialog.findViewById(R.id.text09);
            ejer9.setText(M05Act.ejercicio09);
            TextView ejer10 = dialog.findViewById(R.id.text10);
            ejer10.setText(M05Act.ejercicio10);
            TextView ejer11 = dialog.findViewById(R.id.text11);
            ejer11.setText(M05Act.ejercicio11);
            TextView ejer12 = dialog.findViewById(R.id.text12);
            ejer12.setText(M05Act.ejercicio12);
            TextView ejer13 = dialog.findViewById(R.id.text13);
            ejer13.setText(M05Act.ejercicio13);
            TextView ejer14 = dialog.findViewById(R.id.text14);
            ejer14.setText(M05Act.ejercicio14);
            TextView ejer15 = dialog.findViewById(R.id.text15);
            ejer15.setText(M05Act.ejercicio15);



            // Each GIF is read whole from assets into memory; an IOException leaves that view
            // blank while the remaining entries still load.
            GifImageView gifImageView1 = dialog.findViewById(R.id.gif01);
            try {
                byte[] bytes1 = IOUtils.toByteArray(ctxt.getAssets().open(M05Act.gif01));
                gifImageView1.setBytes(bytes1);
                gifImageView1.startAnimation();
            } catch (IOException ignored) {

            }

            GifImageView gifImageView2 = dialog.findViewById(R.id.gif02);
            try {
                byte[] bytes1 = IOUtils.toByteArray(ctxt.getAssets().open(M05Act.gif02));
                gifImageView2.setBytes(bytes1);
                gifImageView2.startAnimation();
            } catch (IOException ignored) {

            }

            GifImageView gifImageView3 = dialog.findViewById(R.id.gif03);
            try {
                byte[] bytes1 = IOUtils.toByteArray(ctxt.getAssets().open(M05Act.gif03));
                gifImageView3.setBytes(bytes1);
                gifImageView3.startAnimation();
            } catch (IOException ignored) {

            }

            GifImageView gifImageView4 = dialog.findViewById(R.id.gif04);
            try {
                byte[] bytes1 = IOUtils.toByteArray(ctxt.getAssets().open(M05Act.gif04));
               gifImageView4.setBytes(bytes1);
                gifImageView4.startAnimation();
            } catch (IOException ignored) {

            }

            GifImageView gifImageView5 = dialog.findViewById(R.id.gif05);
            try {
                byte[] bytes1 = IOUtils.toByteArray(ctxt.getAssets().open(M05Act.gif05));
                gifImageView5.setBytes(bytes1);
                gifImageView5.startAnimation();
            } catch (IOException ignored) {

            }

            GifImageView gifImageView6 = dialog.findViewById(R.id.gif06);
            try {
                byte[] bytes1 = IOUtils.toByteArray(ctxt.getAssets().open(M05Act.gif06));
                gifImageView6.setBytes(bytes1);
                gifImageView6.startAnimation();
            } catch (IOException ignored) {

            }

            GifImageView gifImageView7 = dialog.findViewById(R.id.gif07);
            try {
                byte[] bytes1 = IOUtils.toByteArray(ctxt.getAssets().open(M05Act.gif07));
                gifImageView7.setBytes(bytes1);
                gifImageView7.startAnimation();
            } catch (IOException ignored) {

            }

            GifImageView gifImageView8 = dialog.findViewById(R.id.gif08);
            try {
                byte[] bytes1 = IOUtils.toByteArray(ctxt.getAssets().open(M05Act.gif08));
                gifImageView8.setBytes(bytes1);
                gifImageView8.startAnimation();
            } catch (IOException ignored) {

            }

            GifImageView gifImageView9 = dialog.findViewById(R.id.gif09);
            try {
                byte[] bytes = IOUtils.toByteArray(ctxt.getAssets().open(M05Act.gif09));
                gifImageView9.setBytes(bytes);
                gifImageView9.startAnimation();
            } catch (IOException ignored) {

            }

            GifImageView gifImageView10 = dialog.findViewById(R.id.gif10);
            try {
                byte[] bytes1 = IOUtils.toByteArray(ctxt.getAssets().open(M05Act.gif10));
                gifImageView10.setBytes(bytes1);
                gifImageView10.startAnimation();
            } catch (IOException ignored) {

            }

            GifImageView gifImageView11 = dialog.findViewById(R.id.gif11);
            try {
                byte[] bytes = IOUtils.toByteArray(ctxt.getAssets().open(M05Act.gif11));
                gifImageView11.setBytes(bytes);
               gifImageView11.startAnimation();
            } catch (IOException ignored) {

            }

            GifImageView gifImageView12 = dialog.findViewById(R.id.gif12);
            try {
                byte[] bytes = IOUtils.toByteArray(ctxt.getAssets().open(M05Act.gif12));
                gifImageView12.setBytes(bytes);
                gifImageView12.startAnimation();
            } catch (IOException ignored) {

            }

            GifImageView gifImageView13 = dialog.findViewById(R.id.gif13);
            try {
                byte[] bytes1 = IOUtils.toByteArray(ctxt.getAssets().open(M05Act.gif13));
                gifImageView13.setBytes(bytes1);
                gifImageView13.startAnimation();
            } catch (IOException ignored) {

            }

            GifImageView gifImageView14 = dialog.findViewById(R.id.gif14);
            try {
                byte[] bytes1 = IOUtils.toByteArray(ctxt.getAssets().open(M05Act.gif14));
                gifImageView14.setBytes(bytes1);
                gifImageView14.startAnimation();
            } catch (IOException ignored) {

            }

            GifImageView gifImageView15 = dialog.findViewById(R.id.gif15);
            try {
                byte[] bytes1 = IOUtils.toByteArray(ctxt.getAssets().open(M05Act.gif15));
                gifImageView15.setBytes(bytes1);
                gifImageView15.startAnimation();
            } catch (IOException ignored) {

            }

            // Every row shows M05Act.timeSerie, the single per-exercise duration that M1 also
            // parses as seconds.
            TextView secs1 = dialog.findViewById(R.id.secs01);
            secs1.setText(M05Act.timeSerie);
            TextView secs2 = dialog.findViewById(R.id.secs02);
            secs2.setText(M05Act.timeSerie);
            TextView secs3 = dialog.findViewById(R.id.secs03);
            secs3.setText(M05Act.timeSerie);
            TextView secs4 = dialog.findViewById(R.id.secs04);
            secs4.setText(M05Act.timeSerie);
            TextView secs5 = dialog.findViewById(R.id.secs05);
            secs5.setText(M05Act.timeSerie);
            TextView secs6 = dialog.findViewById(R.id.secs06);
            secs6.setText(M05Act.timeSerie);
            TextView secs7 = dialog.findViewById(R.id.secs07);
            secs7.setText(M05Act.timeSerie);
            TextView secs8 = dialog.findViewById(R.id.secs08);
            secs8.setText(M05Act.timeSerie);
            TextView secs9 = dialog.findViewById(R.id.secs09);
            secs9.setText(M05Act.timeSerie);
            TextView secs10 = dialog.findViewById(R.id.secs10);
            secs10.setText(M05Act.timeSerie);
            TextView secs11 = dialog.findViewById(R.id.secs11);
            secs11.setText(M05Act.timeSerie);
            TextView secs12 = dialog.findViewById(R.id.secs12);
            secs12.setText(M05Act.timeSerie);
            TextView secs13 = dialog.findViewById(R.id.secs13);
            secs13.setText(M05Act.timeSerie);
            TextView secs14 = dialog.findViewById(R.id.secs14);
            secs14.setText(M05Act.timeSerie);
            TextView secs15 = dialog.findViewById(R.id.secs15);
            secs15.setText(M05Act.timeSerie);





            dialog.show();
        }
    }

    /**
     * Shows the interstitial only when none of the three subscription flags and not the pro
     * purchase flag is set, and only if an ad has loaded; otherwise it does nothing.
     */
    private void mostrarAnuncioInt() {
        if (!getSubscribeItemValueFromPref(SubsActivity.monthlyId)
                && !getSubscribeItemValueFromPref(SubsActivity.biyearlyId)
                && !getSubscribeItemValueFromPref(SubsActivity.yearlyId)
                && !getPurchaseItemValueFromPref(SubsActivity.proId) ) {
        if (mInterstitialAd != null) {
            mInterstitialAd.show(this);
        }

    }}

}
