/*
 * Runs one exercise session in portrait. Exercise fragments are swapped into the content_main
 * container, starting with M1 on a fresh launch, and the fragments move on by calling
 * loadFragment. The info icon opens a bottom sheet that lists fifteen exercises, each with its
 * animation and time, from WaEnt07's static fields. The close icon and the back key both open a
 * confirmation dialog. An interstitial ad is requested in onCreate and kept in mInterstitialAd. It
 * is shown only when the user leaves through that dialog and no subscription or purchase flag is
 * set in the "MyPrfSplits" preferences.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Est.WarmUp.Est07.w;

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

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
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

import stretching.stretch.splits.flexibilitytraining.R;
import stretching.stretch.splits.flexibilitytraining.Rut.Est.WarmUp.Est07.WaEnt07;
import stretching.stretch.splits.flexibilitytraining.Subs.SubsActivity;

public class ActivityFrags extends AppCompatActivity {

    /**
     * Holds the loaded interstitial. It stays null until the load callback succeeds, and is reset
     * to null if the load fails. mostrarAnuncioInt checks it, so leaving before a load completes
     * shows no ad.
     */
    private InterstitialAd mInterstitialAd;

    /**
     * Mode 0 is Context.MODE_PRIVATE. Both flag lookups below read this same "MyPrfSplits" file.
     */
    private SharedPreferences getPreferenceObject() {
        return getSharedPreferences("MyPrfSplits", 0);
    }

    /**
     * A missing key reads as false, so a user with no stored flags counts as not subscribed and
     * still gets ads.
     */
    public boolean getSubscribeItemValueFromPref(String pref) {
        return getPreferenceObject().getBoolean(pref, false);
    }
    /**
     * Same file and same false default as the subscription lookup. Only the key names passed in
     * from SubsActivity differ.
     */
    public boolean getPurchaseItemValueFromPref(String pref) { return getPreferenceObject().getBoolean(pref, false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Fixes the orientation before the layout is inflated, so the session is always drawn in
        // portrait.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        // This layout supplies the content_main container used by loadFragment, as well as the
        // image and button views looked up below.
        setContentView(R.layout.activity_clase_ejercicio);

        // Only a fresh start loads the first exercise; a recreated activity keeps the fragment that
        // was restored.
        if (savedInstanceState == null) {
            loadFragment(new M1());
        }

        ImageView image = (ImageView) findViewById(R.id.image);
        // The background picture comes from WaEnt07's static field, not from this layout.
        image.setImageResource(WaEnt07.imagenFondo);

        ImageView boton = (ImageView) findViewById(R.id.buttonInfoClases);
        boton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The DialogEnt constructor builds and shows the dialog itself. The object is not
                // kept, because nothing else is needed from it.
                new DialogEnt(ActivityFrags.this);
            }
        });

        ImageView buttonClose = (ImageView) findViewById(R.id.buttonClose);
        buttonClose.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The close icon does not end the session directly. It only asks for confirmation
                // through the same dialog as the back key.
                new DialogCerrarRutina(ActivityFrags.this);
            }
        });

        // The listener is empty, and the ad load below does not wait for initialization to finish.
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });

        AdRequest adRequest = new AdRequest.Builder().build();

        // The callback arrives later, on its own schedule. Until then mInterstitialAd stays null.
        InterstitialAd.load(this,getResources().getString(R.string.interstitial_ad_unit_id), adRequest, new InterstitialAdLoadCallback() {
            @Override
            public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
                mInterstitialAd = interstitialAd;
            }

            @Override
            public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                mInterstitialAd = null;
            }
        });
    }
    /**
     * Replace, rather than add, keeps a single exercise fragment in content_main. Nothing is put
     * on the back stack, so the back key never returns to an earlier exercise. commit only
     * schedules the change; it takes effect later.
     */
    public  void loadFragment(Fragment fragment) {
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();

        ft.replace(R.id.content_main, fragment);
        ft.commit();
    }

    /**
     * super is not called, so the back key never closes the activity by itself. The session ends
     * only through the exit button in DialogCerrarRutina.
     */
    @Override
    public void onBackPressed() {
        new DialogCerrarRutina(ActivityFrags.this);
    }

    /**
     * Static, so it cannot touch the activity's members. It only needs a Context for the dialog
     * and assets. Its constructor does all the work of building, filling and showing the summary
     * sheet, and it keeps no state.
     */
    public static class DialogEnt
    {
        public DialogEnt(final Context ctx)
        {
            final Dialog dialog = new Dialog(ctx);
            // The title feature has to be requested before setContentView, because Android rejects
            // window features once content has been added.
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(true);
            // A transparent window background lets the layout's own shape show. The dialog is also
            // stretched to full width, animated with DialogAnimation and pinned to the bottom
            // edge.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.dialog_clases_no_equip);
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            dialog.getWindow().setGravity(Gravity.BOTTOM);

            ImageView cerrar = (ImageView) dialog.findViewById(R.id.buttonCerrar);
            cerrar.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    // Only dismisses the dialog. The exercise in progress is left untouched.
                    dialog.dismiss();
                }
            });
            // Each of the fifteen rows takes its name from the WaEnt07.ejercicioNN field with the
            // same number.
            TextView text01 = dialog.findViewById(R.id.text01);
            text01.setText(WaEnt07.ejercicio01);
            TextView text02 = dialog.findViewById(R.id.text02);
            text02.setText(WaEnt07.ejercicio02);
            TextView text03 = dialog.findViewById(R.id.text03);
            text03.setText(WaEnt07.ejercicio03);
            TextView text04 = dialog.findViewById(R.id.text04);
            text04.setText(WaEnt07.ejercicio04);
            TextView text05 = dialog.findViewById(R.id.text05);
            text05.setText(WaEnt07.ejercicio05);
            TextView text06 = dialog.findViewById(R.id.text06);
            text06.setText(WaEnt07.ejercicio06);
            TextView text07 = dialog.findViewById(R.id.text07);
            text07.setText(WaEnt07.ejercicio07);
            TextView text08 = dialog.findViewById(R.id.text08);
            text08.setText(WaEnt07.ejercicio08);
            TextView text09 = dialog.findViewById(R.id.text09);
            text09.setText(WaEnt07.ejercicio09);
            TextView text10 = dialog.findViewById(R.id.text10);
            text10.setText(WaEnt07.ejercicio10);
            TextView text11 = dialog.findViewById(R.id.text11);
            text11.setText(WaEnt07.ejercicio11);
            TextView text12 = dialog.findViewById(R.id.text12);
            text12.setText(WaEnt07.ejercicio12);
            TextView text13 = dialog.findViewById(R.id.text13);
            text13.setText(WaEnt07.ejercicio13);
            TextView text14 = dialog.findViewById(R.id.text14);
            text14.setText(WaEnt07.ejercicio14);
            TextView text15 = dialog.findViewById(R.id.text15);
            text15.setText(WaEnt07.ejercicio15);

            // Each GIF asset is read fully into memory with commons-io IOUtils and then handed to
            // the view. An IOException, such as a missing asset, is swallowed, so that row just
            // has no animation and the dialog still opens.
            GifImageView gif01 = (GifImageView) dialog.findViewById(R.id.gif01);
            try {
                byte[] temp = org.apache.commons.io.IOUtils.toByteArray(ctx.getAssets().open(WaEnt07.gif01));
                gif01.setBytes(temp);
                gif01.startAnimation();
            } catch (IOException e) {
            }
            GifImageView gif02 = (GifImageView) dialog.findViewById(R.id.gif02);
            try {
                byte[] temp = org.apache.commons.io.IOUtils.toByteArray(ctx.getAssets().open(WaEnt07.gif02));
                gif02.setBytes(temp);
                gif02.startAnimation();
            } catch (IOException e) {
            }
            GifImageView gif03 = (GifImageView) dialog.findViewById(R.id.gif03);
            try {
                byte[] temp = org.apache.commons.io.IOUtils.toByteArray(ctx.getAssets().open(WaEnt07.gif03));
                gif03.setBytes(temp);
                gif03.startAnimation();
            } catch (IOException e) {
            }
            GifImageView gif04 = (GifImageView) dialog.findViewById(R.id.gif04);
            try {
                byte[] temp = org.apache.commons.io.IOUtils.toByteArray(ctx.getAssets().open(WaEnt07.gif04));
                gif04.setBytes(temp);
                gif04.startAnimation();
            } catch (IOException e) {
            }
            GifImageView gif05 = (GifImageView) dialog.findViewById(R.id.gif05);
            try {
                byte[] temp = org.apache.commons.io.IOUtils.toByteArray(ctx.getAssets().open(WaEnt07.gif05));
                gif05.setBytes(temp);
                gif05.startAnimation();
            } catch (IOException e) {
            }
            GifImageView gif06 = (GifImageView) dialog.findViewById(R.id.gif06);
            try {
                byte[] temp = org.apache.commons.io.IOUtils.toByteArray(ctx.getAssets().open(WaEnt07.gif06));
                gif06.setBytes(temp);
                gif06.startAnimation();
            } catch (IOException e) {
            }
            GifImageView gif07 = (GifImageView) dialog.findViewById(R.id.gif07);
            try {
                byte[] temp = org.apache.commons.io.IOUtils.toByteArray(ctx.getAssets().open(WaEnt07.gif07));
                gif07.setBytes(temp);
                gif07.startAnimation();
            } catch (IOException e) {
            }
            GifImageView gif08 = (GifImageView) dialog.findViewById(R.id.gif08);
            try {
                byte[] temp = org.apache.commons.io.IOUtils.toByteArray(ctx.getAssets().open(WaEnt07.gif08));
                gif08.setBytes(temp);
                gif08.startAnimation();
            } catch (IOException e) {
            }
            GifImageView gif09 = (GifImageView) dialog.findViewById(R.id.gif09);
            try {
                byte[] temp = org.apache.commons.io.IOUtils.toByteArray(ctx.getAssets().open(WaEnt07.gif09));
                gif09.setBytes(temp);
                gif09.startAnimation();
            } catch (IOException e) {
            }
            GifImageView gif10 = (GifImageView) dialog.findViewById(R.id.gif10);
            try {
                byte[] temp = org.apache.commons.io.IOUtils.toByteArray(ctx.getAssets().open(WaEnt07.gif10));
                gif10.setBytes(temp);
                gif10.startAnimation();
            } catch (IOException e) {
            }
            GifImageView gif11 = (GifImageView) dialog.findViewById(R.id.gif11);
            try {
                byte[] temp = org.apache.commons.io.IOUtils.toByteArray(ctx.getAssets().open(WaEnt07.gif11));
                gif11.setBytes(temp);
                gif11.startAnimation();
            } catch (IOException e) {
            }
            GifImageView gif12 = (GifImageView) dialog.findViewById(R.id.gif12);
            try {
                byte[] temp = org.apache.commons.io.IOUtils.toByteArray(ctx.getAssets().open(WaEnt07.gif12));
                gif12.setBytes(temp);
                gif12.startAnimation();
            } catch (IOException e) {
            }
            GifImageView gif13 = (GifImageView) dialog.findViewById(R.id.gif13);
            try {
                byte[] temp = org.apache.commons.io.IOUtils.toByteArray(ctx.getAssets().open(WaEnt07.gif13));
                gif13.setBytes(temp);
                gif13.startAnimation();
            } catch (IOException e) {
            }
            GifImageView gif14 = (GifImageView) dialog.findViewById(R.id.gif14);
            try {
                byte[] temp = org.apache.commons.io.IOUtils.toByteArray(ctx.getAssets().open(WaEnt07.gif14));
                gif14.setBytes(temp);
                gif14.startAnimation();
            } catch (IOException e) {
            }
            GifImageView gif15 = (GifImageView) dialog.findViewById(R.id.gif15);
            try {
                byte[] temp = org.apache.commons.io.IOUtils.toByteArray(ctx.getAssets().open(WaEnt07.gif15));
                gif15.setBytes(temp);
                gif15.startAnimation();
            } catch (IOException e) {
            }

            // Every row shows the same WaEnt07.timeSerie value. M1 parses that same string as
            // whole seconds for its countdown.
            TextView secs01 = dialog.findViewById(R.id.secs01);
            secs01.setText(WaEnt07.timeSerie);
            TextView secs02 = dialog.findViewById(R.id.secs02);
            secs02.setText(WaEnt07.timeSerie);
            TextView secs03 = dialog.findViewById(R.id.secs03);
            secs03.setText(WaEnt07.timeSerie);
            TextView secs04 = dialog.findViewById(R.id.secs04);
            secs04.setText(WaEnt07.timeSerie);
            TextView secs05 = dialog.findViewById(R.id.secs05);
            secs05.setText(WaEnt07.timeSerie);
            TextView secs06 = dialog.findViewById(R.id.secs06);
            secs06.setText(WaEnt07.timeSerie);
            TextView secs07 = dialog.findViewById(R.id.secs07);
            secs07.setText(WaEnt07.timeSerie);
            TextView secs08 = dialog.findViewById(R.id.secs08);
            secs08.setText(WaEnt07.timeSerie);
            TextView secs09 = dialog.findViewById(R.id.secs09);
            secs09.setText(WaEnt07.timeSerie);
            TextView secs10 = dialog.findViewById(R.id.secs10);
            secs10.setText(WaEnt07.timeSerie);
            TextView secs11 = dialog.findViewById(R.id.secs11);
            secs11.setText(WaEnt07.timeSerie);
            TextView secs12 = dialog.findViewById(R.id.secs12);
            secs12.setText(WaEnt07.timeSerie);
            TextView secs13 = dialog.findViewById(R.id.secs13);
            secs13.setText(WaEnt07.timeSerie);
            TextView secs14 = dialog.findViewById(R.id.secs14);
            secs14.setText(WaEnt07.timeSerie);
            TextView secs15 = dialog.findViewById(R.id.secs15);
            secs15.setText(WaEnt07.timeSerie);

            // The dialog is shown only after all fifteen rows are filled, so it never appears
            // half-populated.
            dialog.show();

        }
    }

    /**
     * An inner, non-static class, so its click handlers can call finish, startActivity and
     * mostrarAnuncioInt on the enclosing activity.
     */
    private class DialogCerrarRutina
    {
        private DialogCerrarRutina(final Context ctx)
        {
            final Dialog dialog = new Dialog(ctx);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            // Cancelable, so the back key or a tap outside closes the dialog the same way as the
            // continue button, and the session keeps running.
            dialog.setCancelable(true);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.dialog_cerrar_rutina);
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            dialog.getWindow().setGravity(Gravity.BOTTOM);

            ImageView cerrar = (ImageView) dialog.findViewById(R.id.buttonCerrar);
            Button buttonSalir = (Button) dialog.findViewById(R.id.buttonSalir);
            Button buttonContinuar = (Button) dialog.findViewById(R.id.buttonContinuar);

            cerrar.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            buttonSalir.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    // finish only marks this activity to close. The rest of this handler still
                    // runs: it opens the WaEnt07 screen and then tries the interstitial, with this
                    // activity as the host.
                    finish();
                    Intent intent = new Intent(getApplicationContext(), WaEnt07.class);
                    startActivity(intent);
                    mostrarAnuncioInt();
                }
            });
            buttonContinuar.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    // Dismissing is enough to resume, because opening the dialog never paused the
                    // fragment's timer.
                    dialog.dismiss();
                }
            });
            dialog.show();
        }
    }

    /**
     * Shows the ad only if all four flags are false and an ad has loaded. For example, with the
     * monthly flag true the first test fails and nothing happens. With no flags set but a failed
     * load, the null check skips showing.
     */
    private void mostrarAnuncioInt() { if (!getSubscribeItemValueFromPref(SubsActivity.monthlyId) && !getSubscribeItemValueFromPref(SubsActivity.biyearlyId) &&!getSubscribeItemValueFromPref(SubsActivity.yearlyId) && !getPurchaseItemValueFromPref(SubsActivity.proId)) { if (mInterstitialAd != null) { mInterstitialAd.show(ActivityFrags.this);
    } } }
}
