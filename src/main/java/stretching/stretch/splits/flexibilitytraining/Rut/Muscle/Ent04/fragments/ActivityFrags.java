package stretching.stretch.splits.flexibilitytraining.Rut.Muscle.Ent04.fragments;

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
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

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
import stretching.stretch.splits.flexibilitytraining.Rut.Muscle.Ent04.M04Act;
import stretching.stretch.splits.flexibilitytraining.Subs.SubsActivity;

/**
 * Activity that runs one routine. It shows M1 first, offers an exercise list and an exit dialog,
 * and loads an interstitial that may be shown on exit.
 */
public class ActivityFrags extends AppCompatActivity {

    private InterstitialAd mInterstitialAd;

    /**
     * Subscription and purchase flags share this private preferences file. Mode 0 is MODE_PRIVATE.
     */
    private SharedPreferences getPreferenceObject() {return getSharedPreferences("MyPrfSplits", 0); }

    /**
     * A missing key reads as false, so a user with no stored flag counts as not subscribed.
     */
    public boolean getSubscribeItemValueFromPref(String itemId) {
        return getPreferenceObject().getBoolean(itemId, false);
    }

    /**
     * Same lookup as the subscription check. It is kept separate only by name, and a missing key
     * also reads as false.
     */
    public boolean getPurchaseItemValueFromPref(String itemId) {
        return getPreferenceObject().getBoolean(itemId, false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Portrait is requested before the layout is inflated.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_clase_ejercicio);
        // Must follow setContentView, because the content_main container lives in that layout.
        if (savedInstanceState == null) {
            loadFragment(new M1());
        }

        ImageView imageView = findViewById(R.id.image);
        // M04Act.imagenFondo is static, so it must be set before this activity starts.
        imageView.setImageResource(M04Act.imagenFondo);

        ImageView infoCl = findViewById(R.id.buttonInfoClases);
        infoCl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                new DialogEnt(ActivityFrags.this);
            }
        });

        ImageView buttonClose = findViewById(R.id.buttonClose);
        buttonClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                new DialogCerrarRutina(ActivityFrags.this);
            }
        });

        // Initialization completion is ignored. The ad load below is issued at once, without
        // waiting for it.
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) { }
        });
        AdRequest adRequest = new AdRequest.Builder().build();
        // mInterstitialAd stays null until the load succeeds and is reset to null on failure. One
        // ad is requested per creation of this activity.
        InterstitialAd.load(this, getResources().getString(R.string.interstitial_ad_unit_id), adRequest, new InterstitialAdLoadCallback() {
            @Override
            public void onAdLoaded(InterstitialAd interstitialAd) { mInterstitialAd = interstitialAd; }
            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) { mInterstitialAd = null; }
        });

    }

    /**
     * Replaces whatever fragment fills content_main. Nothing is added to the back stack, so Back
     * never returns to an earlier exercise. The commit is scheduled, not run immediately.
     */
    public void loadFragment(Fragment fragment) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();
    }

    /**
     * Back never leaves directly. It always goes through the exit confirmation dialog.
     */
    @Override
    public void onBackPressed() {
        new DialogCerrarRutina(ActivityFrags.this);
    }

    /**
     * The ad is shown only if none of the three subscriptions and no pro purchase is stored, and
     * only if a load has already succeeded. Otherwise nothing happens.
     */
    private void mostrarAnuncioInt() {
        if (!getSubscribeItemValueFromPref(SubsActivity.monthlyId)&&
                !getSubscribeItemValueFromPref(SubsActivity.biyearlyId)&&
                !getSubscribeItemValueFromPref(SubsActivity.yearlyId)&&
                !getPurchaseItemValueFromPref(SubsActivity.proId))
            if (mInterstitialAd != null)
                mInterstitialAd.show(this);
    }

    /**
     * Static, so it needs only a Context. Lists all 15 exercises of the routine from M04Act's
     * static fields. The layout must contain text01–15, gif01–15 and secs01–15, or findViewById
     * returns null and setText throws.
     */
    public static class DialogEnt {
        public DialogEnt(Context context) {
            final Dialog dialog = new Dialog(context);
            // Must come before setContentView, which Android enforces for window features.
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(true);
            // With a transparent window background, only the layout's own background is drawn.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.dialog_clases_no_equip);
            // Full width and wrap height, anchored to the bottom by the gravity below. setLayout
            // is called after setContentView so the content is already attached.
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            dialog.getWindow().setGravity(Gravity.BOTTOM);
            ImageView close = dialog.findViewById(R.id.buttonCerrar);
            close.setOnClickListener(new View.OnClickListener() { @Override public void onClick(View view) { dialog.dismiss(); } });

            TextView text01 = dialog.findViewById(R.id.text01);
            text01.setText(M04Act.ejercicio01);
            TextView text02 = dialog.findViewById(R.id.text02);
            text02.setText(M04Act.ejercicio02);
            TextView text03 = dialog.findViewById(R.id.text03);
            text03.setText(M04Act.ejercicio03);
            TextView text04 = dialog.findViewById(R.id.text04);
            text04.setText(M04Act.ejercicio04);
            TextView text05 = dialog.findViewById(R.id.text05);
            text05.setText(M04Act.ejercicio05);
            TextView text06 = dialog.findViewById(R.id.text06);
            text06.setText(M04Act.ejercicio06);
            TextView text07 = dialog.findViewById(R.id.text07);
            text07.setText(M04Act.ejercicio07);
            TextView text08 = dialog.findViewById(R.id.text08);
            text08.setText(M04Act.ejercicio08);
            TextView text09 = dialog.findViewById(R.id.text09);
            text09.setText(M04Act.ejercicio09);
            TextView text10 = dialog.findViewById(R.id.text10);
            text10.setText(M04Act.ejercicio10);
            TextView text11 = dialog.findViewById(R.id.text11);
            text11.setText(M04Act.ejercicio11);
            TextView text12 = dialog.findViewById(R.id.text12);
            text12.setText(M04Act.ejercicio12);
            TextView text13 = dialog.findViewById(R.id.text13);
            text13.setText(M04Act.ejercicio13);
            TextView text14 = dialog.findViewById(R.id.text14);
            text14.setText(M04Act.ejercicio14);
            TextView text15 = dialog.findViewById(R.id.text15);
            text15.setText(M04Act.ejercicio15);

            // Each GIF is read fully into memory. A missing or unreadable asset is swallowed, so
            // that slot stays empty and the remaining GIFs still load.
            GifImageView gifImageView01 = dialog.findViewById(R.id.gif01);
            try {
                byte[] bytes = IOUtils.toByteArray(context.getAssets().open(M04Act.gif01));
                gifImageView01.setBytes(bytes);
                gifImageView01.startAnimation();
            } catch (IOException ex) {}

            GifImageView gifImageView02 = dialog.findViewById(R.id.gif02);
            try {
                byte[] bytes = IOUtils.toByteArray(context.getAssets().open(M04Act.gif02));
                gifImageView02.setBytes(bytes);
                gifImageView02.startAnimation();
            } catch (IOException ex) {}

            GifImageView gifImageView03 = dialog.findViewById(R.id.gif03);
            try {
                byte[] bytes = IOUtils.toByteArray(context.getAssets().open(M04Act.gif03));
                gifImageView03.setBytes(bytes);
                gifImageView03.startAnimation();
            } catch (IOException ex) {}

            GifImageView gifImageView04 = dialog.findViewById(R.id.gif04);
            try {
                byte[] bytes = IOUtils.toByteArray(context.getAssets().open(M04Act.gif04));
                gifImageView04.setBytes(bytes);
                gifImageView04.startAnimation();
            } catch (IOException ex) {}

            GifImageView gifImageView05 = dialog.findViewById(R.id.gif05);
            try {
                byte[] bytes = IOUtils.toByteArray(context.getAssets().open(M04Act.gif05));
                gifImageView05.setBytes(bytes);
                gifImageView05.startAnimation();
            } catch (IOException ex) {}

            GifImageView gifImageView06 = dialog.findViewById(R.id.gif06);
            try {
                byte[] bytes = IOUtils.toByteArray(context.getAssets().open(M04Act.gif06));
                gifImageView06.setBytes(bytes);
                gifImageView06.startAnimation();
            } catch (IOException ex) {}

            GifImageView gifImageView07 = dialog.findViewById(R.id.gif07);
            try {
                byte[] bytes = IOUtils.toByteArray(context.getAssets().open(M04Act.gif07));
                gifImageView07.setBytes(bytes);
                gifImageView07.startAnimation();
            } catch (IOException ex) {}

            GifImageView gifImageView08 = dialog.findViewById(R.id.gif08);
            try {
                byte[] bytes = IOUtils.toByteArray(context.getAssets().open(M04Act.gif08));
                gifImageView08.setBytes(bytes);
                gifImageView08.startAnimation();
            } catch (IOException ex) {}

            GifImageView gifImageView09 = dialog.findViewById(R.id.gif09);
            try {
                byte[] bytes = IOUtils.toByteArray(context.getAssets().open(M04Act.gif09));
                gifImageView09.setBytes(bytes);
                gifImageView09.startAnimation();
            } catch (IOException ex) {}

            GifImageView gifImageView10 = dialog.findViewById(R.id.gif10);
            try {
                byte[] bytes = IOUtils.toByteArray(context.getAssets().open(M04Act.gif10));
                gifImageView10.setBytes(bytes);
                gifImageView10.startAnimation();
            } catch (IOException ex) {}

            GifImageView gifImageView11 = dialog.findViewById(R.id.gif11);
            try {
                byte[] bytes = IOUtils.toByteArray(context.getAssets().open(M04Act.gif11));
                gifImageView11.setBytes(bytes);
                gifImageView11.startAnimation();
            } catch (IOException ex) {}

            GifImageView gifImageView12 = dialog.findViewById(R.id.gif12);
            try {
                byte[] bytes = IOUtils.toByteArray(context.getAssets().open(M04Act.gif12));
                gifImageView12.setBytes(bytes);
                gifImageView12.startAnimation();
            } catch (IOException ex) {}

            GifImageView gifImageView13 = dialog.findViewById(R.id.gif13);
            try {
                byte[] bytes = IOUtils.toByteArray(context.getAssets().open(M04Act.gif13));
                gifImageView13.setBytes(bytes);
                gifImageView13.startAnimation();
            } catch (IOException ex) {}

            GifImageView gifImageView14 = dialog.findViewById(R.id.gif14);
            try {
                byte[] bytes = IOUtils.toByteArray(context.getAssets().open(M04Act.gif14));
                gifImageView14.setBytes(bytes);
                gifImageView14.startAnimation();
            } catch (IOException ex) {}

            GifImageView gifImageView15 = dialog.findViewById(R.id.gif15);
            try {
                byte[] bytes = IOUtils.toByteArray(context.getAssets().open(M04Act.gif15));
                gifImageView15.setBytes(bytes);
                gifImageView15.startAnimation();
            } catch (IOException ex) {}

            // Every row shows the same timeSerie value. All exercises in this routine share one
            // duration.
            TextView secs01 = dialog.findViewById(R.id.secs01);
            secs01.setText(M04Act.timeSerie);
            TextView secs02 = dialog.findViewById(R.id.secs02);
            secs02.setText(M04Act.timeSerie);
            TextView secs03 = dialog.findViewById(R.id.secs03);
            secs03.setText(M04Act.timeSerie);
            TextView secs04 = dialog.findViewById(R.id.secs04);
            secs04.setText(M04Act.timeSerie);
            TextView secs05 = dialog.findViewById(R.id.secs05);
            secs05.setText(M04Act.timeSerie);
            TextView secs06 = dialog.findViewById(R.id.secs06);
            secs06.setText(M04Act.timeSerie);
            TextView secs07 = dialog.findViewById(R.id.secs07);
            secs07.setText(M04Act.timeSerie);
            TextView secs08 = dialog.findViewById(R.id.secs08);
            secs08.setText(M04Act.timeSerie);
            TextView secs09 = dialog.findViewById(R.id.secs09);
            secs09.setText(M04Act.timeSerie);
            TextView secs10 = dialog.findViewById(R.id.secs10);
            secs10.setText(M04Act.timeSerie);
            TextView secs11 = dialog.findViewById(R.id.secs11);
            secs11.setText(M04Act.timeSerie);
            TextView secs12 = dialog.findViewById(R.id.secs12);
            secs12.setText(M04Act.timeSerie);
            TextView secs13 = dialog.findViewById(R.id.secs13);
            secs13.setText(M04Act.timeSerie);
            TextView secs14 = dialog.findViewById(R.id.secs14);
            secs14.setText(M04Act.timeSerie);
            TextView secs15 = dialog.findViewById(R.id.secs15);
            secs15.setText(M04Act.timeSerie);

            dialog.show();
        }
    }

    /**
     * Inner class, not static, so its buttons can call finish(), startActivity() and
     * mostrarAnuncioInt() on the enclosing activity.
     */
    private class DialogCerrarRutina {
        private DialogCerrarRutina(Context context) {
            final Dialog dialog = new Dialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            // Cancelable: Back or an outside tap only dismisses the dialog and keeps the routine
            // running.
            dialog.setCancelable(true);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.dialog_cerrar_rutina);
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            dialog.getWindow().setGravity(Gravity.BOTTOM);
            ImageView close = dialog.findViewById(R.id.buttonCerrar);
            Button yesBtn = dialog.findViewById(R.id.buttonSalir);
            Button noBtn = dialog.findViewById(R.id.buttonContinuar);
            close.setOnClickListener(new View.OnClickListener() { @Override public void onClick(View view) { dialog.dismiss(); } });
            yesBtn.setOnClickListener(new View.OnClickListener() {
                @Override public void onClick(View view) {
                    // Leaves the routine. The activity is finished, M04Act is started again, and
                    // the interstitial, if any, is shown last.
                    finish();
                    startActivity(new Intent(getApplicationContext(), M04Act.class));
                    mostrarAnuncioInt();
                }
            });
            // Continue just closes the dialog. The exercise keeps whatever paused or running state
            // it had.
            noBtn.setOnClickListener(new View.OnClickListener() { @Override public void onClick(View view) { dialog.dismiss(); } });
            dialog.show();
        }
    }
}
