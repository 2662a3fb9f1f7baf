/*
 * Runs one day's exercise session on a portrait-locked screen: a fresh start puts the M1 fragment
 * into content_main, and each fragment then replaces itself through loadFragment. The info icon
 * opens a bottom sheet listing all 15 of the day's exercises with their names, looping GIFs read
 * from assets and the shared timeSerie value, all taken from Dia13's static fields. Back is
 * intercepted and opens a confirmation dialog instead. That dialog's exit button finishes this
 * activity, opens Dia13 and then calls mostrarAnuncioInt. An interstitial ad starts loading in
 * onCreate, and mostrarAnuncioInt reads the result from mInterstitialAd; it shows the ad only when
 * it has loaded and no subscription or purchase flag is stored.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan1.Dia13.exercisefragments;

import android.annotation.SuppressLint;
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

import org.apache.commons.io.IOUtils;

import stretching.stretch.splits.flexibilitytraining.R;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan1.Dia13.Dia13;
import stretching.stretch.splits.flexibilitytraining.Subs.SubsActivity;

public class ActivityFrags extends AppCompatActivity {

    /**
     * Opens the "MyPrfSplits" preferences file in mode 0, which is Context.MODE_PRIVATE, so both
     * readers below look in the same file.
     */
    private SharedPreferences getPreferenceObject() {return getSharedPreferences("MyPrfSplits", 0); }

    /**
     * Returns the boolean stored under the given key, or false when the key was never written, so
     * a missing subscription counts as not subscribed.
     */
    public boolean getSubscribeItemValueFromPref(String getAdToken) {
        SharedPreferences preferenceSettings = getPreferenceObject();
        return preferenceSettings.getBoolean(getAdToken, false);
    }

    /**
     * Does the same lookup as the subscription reader; mostrarAnuncioInt uses it for the proId
     * key.
     */
    public boolean getPurchaseItemValueFromPref(String getAdToken) {
        SharedPreferences preferenceSettings = getPreferenceObject();
        return preferenceSettings.getBoolean(getAdToken, false);
    }

    /**
     * Stays null until the asynchronous load succeeds and is set back to null if the load fails,
     * so every reader must check it for null first.
     */
    private InterstitialAd mInterstitialAd;

    @SuppressLint("SourceLockedOrientationActivity")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Fixes the screen to portrait; the SuppressLint annotation above only silences the lint
        // warning about a locked orientation.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_clase_ejercicio);

        // Only a fresh start loads the first exercise; a recreated activity keeps the fragment that
        // was restored.
        if (savedInstanceState == null) {
            loadFragment(new M1());
        }
        ImageView image = findViewById(R.id.image);
        // The background image is a drawable resource id held in a static field of Dia13.
        image.setImageResource(Dia13.imagenFondo);

        ImageView buttonInfoClases = findViewById(R.id.buttonInfoClases);
        buttonInfoClases.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The constructor builds and shows the dialog itself; no reference is kept, and
                // the dialog lives until it is dismissed.
                new DialogEnt(ActivityFrags.this);
            }
        });

        // The completion callback is empty, so the ad load below starts without waiting for
        // initialization to finish.
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });
        AdRequest adRequest = new AdRequest.Builder().build();

        // The ad unit id comes from a string resource. The callback runs later on, so the user can
        // reach the exit button before mInterstitialAd has been set.
        InterstitialAd.load(ActivityFrags.this, getResources().getString(R.string.interstitial_ad_unit_id), adRequest, new InterstitialAdLoadCallback() {
            @Override
            public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
                mInterstitialAd = interstitialAd;
            }
            @Override
            public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                mInterstitialAd = null;
            } });
    }


    /**
     * replace removes whatever fragment is in content_main and adds the new one. commit only
     * schedules the transaction, so it runs after the current main-thread work. M1 has a copy of
     * this method that uses this activity's fragment manager.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

    @Override
    public void onBackPressed() {
        new DialogCerrarRutina(ActivityFrags.this);
    }

    /**
     * The ad is shown only when all four flags are false. For example, if the monthly key is
     * stored as true, the first test fails and nothing is shown. It is called after finish() and
     * startActivity, so the ad is the last step of leaving.
     */
    private void mostrarAnuncioInt() {
        if (getSubscribeItemValueFromPref(SubsActivity.monthlyId) == false &&
                getSubscribeItemValueFromPref(SubsActivity.biyearlyId) == false &&
                getSubscribeItemValueFromPref(SubsActivity.yearlyId) == false &&
                getPurchaseItemValueFromPref(SubsActivity.proId) == false) {
            if (mInterstitialAd != null) {
                mInterstitialAd.show(ActivityFrags.this);
            }
        }
    }

    /**
     * Static, so it keeps no reference to the activity; every resource and asset is reached
     * through the passed Context. It builds a titleless, cancelable sheet anchored to the bottom
     * of the screen.
     */
    public static class DialogEnt {

        public DialogEnt(Context context) {
            Dialog dialog = new Dialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(true);
            // A transparent window background lets the shape drawn by the dialog layout show
            // instead of the default dialog frame.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.dialog_clases_no_equip);
            // Layout is set after setContentView: the sheet spans the full width and is only as
            // tall as its content.
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // The animation style is written into the window attributes before show(), so it
            // already applies to the opening transition.
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            dialog.getWindow().setGravity(Gravity.BOTTOM);

            ImageView buttonCerrar = dialog.findViewById(R.id.buttonCerrar);
            buttonCerrar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });

            // Rows 01 to 15 map one-to-one onto Dia13.ejercicio01 to ejercicio15; the layout must
            // contain every id or findViewById returns null.
            TextView text01 = dialog.findViewById(R.id.text01);
            text01.setText(Dia13.ejercicio01);
            TextView text02 = dialog.findViewById(R.id.text02);
            text02.setText(Dia13.ejercicio02);
            TextView text03 = dialog.findViewById(R.id.text03);
            text03.setText(Dia13.ejercicio03);
            TextView text04 = dialog.findViewById(R.id.text04);
            text04.setText(Dia13.ejercicio04);
            TextView text05 = dialog.findViewById(R.id.text05);
            text05.setText(Dia13.ejercicio05);
            TextView text06 = dialog.findViewById(R.id.text06);
            text06.setText(Dia13.ejercicio06);
            TextView text07 = dialog.findViewById(R.id.text07);
            text07.setText(Dia13.ejercicio07);
            TextView text08 = dialog.findViewById(R.id.text08);
            text08.setText(Dia13.ejercicio08);
            TextView text09 = dialog.findViewById(R.id.text09);
            text09.setText(Dia13.ejercicio09);
            TextView text10 = dialog.findViewById(R.id.text10);
            text10.setText(Dia13.ejercicio10);
            TextView text11 = dialog.findViewById(R.id.text11);
            text11.setText(Dia13.ejercicio11);
            TextView text12 = dialog.findViewById(R.id.text12);
            text12.setText(Dia13.ejercicio12);
            TextView text13 = dialog.findViewById(R.id.text13);
            text13.setText(Dia13.ejercicio13);
            TextView text14 = dialog.findViewById(R.id.text14);
            text14.setText(Dia13.ejercicio14);
            TextView text15 = dialog.findViewById(R.id.text15);
            text15.setText(Dia13.ejercicio15);

            GifImageView gifImageView01 = dialog.findViewById(R.id.gif01);
            // Each GIF is read fully into a byte array from the asset path held in Dia13. Each one
            // has its own try block, so a missing asset only leaves that view without animation,
            // and the later GIFs still load.
            try {
                byte[] bytes = IOUtils.toByteArray(context.getAssets().open(Dia13.gif01));
                gifImageView01.setBytes(bytes);
                gifImageView01.startAnimation();
            } catch (IOException ignored) {
            }
            GifImageView gifImageView02 = dialog.findViewById(R.id.gif02);
            try {
                byte[] bytes = IOUtils.toByteArray(context.getAssets().open(Dia13.gif02));
                gifImageView02.setBytes(bytes);
                gifImageView02.startAnimation();
            } catch (IOException ignored) {
            }
            GifImageView gifImageView03 = dialog.findViewById(R.id.gif03);
            try {
                byte[] bytes = IOUtils.toByteArray(context.getAssets().open(Dia13.gif03));
                gifImageView03.setBytes(bytes);
                gifImageView03.startAnimation();
            } catch (IOException ignored) {
            }
            GifImageView gifImageView04 = dialog.findViewById(R.id.gif04);
            try {
                byte[] bytes = IOUtils.toByteArray(context.getAssets().open(Dia13.gif04));
                gifImageView04.setBytes(bytes);
                gifImageView04.startAnimation();
            } catch (IOException ignored) {
            }
            GifImageView gifImageView05 = dialog.findViewById(R.id.gif05);
            try {
                byte[] bytes = IOUtils.toByteArray(context.getAssets().open(Dia13.gif05));
                gifImageView05.setBytes(bytes);
                gifImageView05.startAnimation();
            } catch (IOException ignored) {
            }
            GifImageView gifImageView06 = dialog.findViewById(R.id.gif06);
            try {
                byte[] bytes = IOUtils.toByteArray(context.getAssets().open(Dia13.gif06));
                gifImageView06.setBytes(bytes);
                gifImageView06.startAnimation();
            } catch (IOException ignored) {
            }
            GifImageView gifImageView07 = dialog.findViewById(R.id.gif07);
            try {
                byte[] bytes = IOUtils.toByteArray(context.getAssets().open(Dia13.gif07));
                gifImageView07.setBytes(bytes);
                gifImageView07.startAnimation();
            } catch (IOException ignored) {
            }
            GifImageView gifImageView08 = dialog.findViewById(R.id.gif08);
            try {
                byte[] bytes = IOUtils.toByteArray(context.getAssets().open(Dia13.gif08));
                gifImageView08.setBytes(bytes);
                gifImageView08.startAnimation();
            } catch (IOException ignored) {
            }
            GifImageView gifImageView09 = dialog.findViewById(R.id.gif09);
            try {
                byte[] bytes = IOUtils.toByteArray(context.getAssets().open(Dia13.gif09));
                gifImageView09.setBytes(bytes);
                gifImageView09.startAnimation();
            } catch (IOException ignored) {
            }
            GifImageView gifImageView10 = dialog.findViewById(R.id.gif10);
            try {
                byte[] bytes = IOUtils.toByteArray(context.getAssets().open(Dia13.gif10));
                gifImageView10.setBytes(bytes);
                gifImageView10.startAnimation();
            } catch (IOException ignored) {
            }
            GifImageView gifImageView11 = dialog.findViewById(R.id.gif11);
            try {
                byte[] bytes = IOUtils.toByteArray(context.getAssets().open(Dia13.gif11));
                gifImageView11.setBytes(bytes);
                gifImageView11.startAnimation();
            } catch (IOException ignored) {
            }
            GifImageView gifImageView12 = dialog.findViewById(R.id.gif12);
            try {
                byte[] bytes = IOUtils.toByteArray(context.getAssets().open(Dia13.gif12));
                gifImageView12.setBytes(bytes);
                gifImageView12.startAnimation();
            } catch (IOException ignored) {
            }
            GifImageView gifImageView13 = dialog.findViewById(R.id.gif13);
            try {
                byte[] bytes = IOUtils.toByteArray(context.getAssets().open(Dia13.gif13));
                gifImageView13.setBytes(bytes);
                gifImageView13.startAnimation();
            } catch (IOException ignored) {
            }
            GifImageView gifImageView14 = dialog.findViewById(R.id.gif14);
            try {
                byte[] bytes = IOUtils.toByteArray(context.getAssets().open(Dia13.gif14));
                gifImageView14.setBytes(bytes);
                gifImageView14.startAnimation();
            } catch (IOException ignored) {
            }
            GifImageView gifImageView15 = dialog.findViewById(R.id.gif15);
            try {
                byte[] bytes = IOUtils.toByteArray(context.getAssets().open(Dia13.gif15));
                gifImageView15.setBytes(bytes);
                gifImageView15.startAnimation();
            } catch (IOException ignored) {
            }

            // Every row shows the same timeSerie string, because the day uses one duration for all
            // its exercises; M1 parses that same string into seconds.
            TextView secs01 = dialog.findViewById(R.id.secs01);
            secs01.setText(Dia13.timeSerie);
            TextView secs02 = dialog.findViewById(R.id.secs02);
            secs02.setText(Dia13.timeSerie);
            TextView secs03 = dialog.findViewById(R.id.secs03);
            secs03.setText(Dia13.timeSerie);
            TextView secs04 = dialog.findViewById(R.id.secs04);
            secs04.setText(Dia13.timeSerie);
            TextView secs05 = dialog.findViewById(R.id.secs05);
            secs05.setText(Dia13.timeSerie);
            TextView secs06 = dialog.findViewById(R.id.secs06);
            secs06.setText(Dia13.timeSerie);
            TextView secs07 = dialog.findViewById(R.id.secs07);
            secs07.setText(Dia13.timeSerie);
            TextView secs08 = dialog.findViewById(R.id.secs08);
            secs08.setText(Dia13.timeSerie);
            TextView secs09 = dialog.findViewById(R.id.secs09);
            secs09.setText(Dia13.timeSerie);
            TextView secs10 = dialog.findViewById(R.id.secs10);
            secs10.setText(Dia13.timeSerie);
            TextView secs11 = dialog.findViewById(R.id.secs11);
            secs11.setText(Dia13.timeSerie);
            TextView secs12 = dialog.findViewById(R.id.secs12);
            secs12.setText(Dia13.timeSerie);
            TextView secs13 = dialog.findViewById(R.id.secs13);
            secs13.setText(Dia13.timeSerie);
            TextView secs14 = dialog.findViewById(R.id.secs14);
            secs14.setText(Dia13.timeSerie);
            TextView secs15 = dialog.findViewById(R.id.secs15);
            secs15.setText(Dia13.timeSerie);

            // Shown only after all 15 rows are filled, so the sheet never appears half-populated.
            dialog.show();
        }
    }

    /**
     * An inner (non-static) class, so its listeners can call finish, startActivity and
     * mostrarAnuncioInt on the enclosing activity.
     */
    private class DialogCerrarRutina {
        private DialogCerrarRutina(Context context) {
            Dialog dialog = new Dialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(true);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.dialog_cerrar_rutina);
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            dialog.getWindow().setGravity(Gravity.BOTTOM);

            ImageView buttonCerrar = dialog.findViewById(R.id.buttonCerrar);
            Button buttonSalir = dialog.findViewById(R.id.buttonSalir);
            Button buttonContinuar = dialog.findViewById(R.id.buttonContinuar);

            // The close icon and the continue button both only dismiss the dialog, and the session
            // keeps its current fragment and state.
            buttonCerrar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            buttonSalir.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Order: this activity is finished first, then Dia13 is started with an intent
                    // built on the application context, then the interstitial is attempted.
                    ActivityFrags.this.finish();
                    startActivity(new Intent(getApplicationContext(), Dia13.class));
                    mostrarAnuncioInt();
                }
            });
            buttonContinuar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });

            dialog.show();
        }
    }
}
