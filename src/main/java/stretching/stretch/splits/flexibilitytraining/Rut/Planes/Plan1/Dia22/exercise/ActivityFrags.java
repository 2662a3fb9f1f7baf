/*
 * Hosts one stretching routine. On first creation it puts the first exercise fragment, M1, into
 * the content_main container, and the fragments then replace each other through loadFragment. The
 * background image and the exercise list in the info dialog come from static fields of Dia22. An
 * interstitial ad is requested when the activity is created and kept in mInterstitialAd once it
 * loads. The ad is shown only when the user leaves the routine from the close dialog and no
 * subscription or purchase flag is set in the MyPrfSplits preferences.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan1.Dia22.exercise;

import android.app.ActionBar;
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
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan1.Dia22.Dia22;
import stretching.stretch.splits.flexibilitytraining.Subs.SubsActivity;

public class ActivityFrags extends AppCompatActivity {

    /**
     * Both preference readers use this one file, opened in mode 0 (private), so subscription and
     * purchase flags share one set of keys.
     */
    private SharedPreferences getPreferenceObject() {
        return getSharedPreferences("MyPrfSplits", 0);
    }

    /**
     * Returns false for a key that was never written, so a device with no stored flag counts as
     * not subscribed.
     */
    public boolean getSubscribeItemValueFromPref(String key) {
        return getPreferenceObject().getBoolean(key, false);
    }

    /**
     * Reads the same file with the same false default as the subscription reader; the two differ
     * only in which keys callers pass.
     */
    public boolean getPurchaseItemValueFromPref(String key) {
        return getPreferenceObject().getBoolean(key, false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Locks the screen to portrait, so turning the device does not rotate this routine.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_clase_ejercicio);

        // Runs only on a fresh start. After recreation the fragment manager restores the current
        // fragment itself, and adding M1 again would restart the routine at its first exercise.
        if (savedInstanceState == null) {
            loadFragment(new M1());
        }

        ImageView imageView = findViewById(R.id.image);
        // The background drawable id is read from a static field of Dia22, so that field must hold
        // a valid resource id before this activity starts.
        imageView.setImageResource(stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan1.Dia22.Dia22.imagenFondo);

        ImageView infoButton = findViewById(R.id.buttonInfoClases);
        infoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog builds and shows itself inside its constructor; the instance is not
                // kept.
                DialogEnt dialogEnt = new DialogEnt(ActivityFrags.this);
            }
        });

        //anuncio intersticial
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {}
        });
        //anuncio intersticial
        AdRequest adRequest = new AdRequest.Builder().build();
        // The ad unit id comes from string resources. The load runs asynchronously, and one of the
        // two callbacks below sets mInterstitialAd.
        String adUnitId = getResources().getString(R.string.interstitial_ad_unit_id);
        InterstitialAd.load(this, adUnitId, adRequest, new InterstitialAdLoadCallback() {
            @Override
            public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
                // Stored for mostrarAnuncioInt; until this runs the field stays null and no ad can
                // be shown.
                mInterstitialAd = interstitialAd;
            }
            @Override
            public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                // A failed load leaves null, which mostrarAnuncioInt checks before showing.
                mInterstitialAd = null;
            }
        });
    }

    /**
     * Replaces whatever fragment is in content_main, so only one exercise or pause fragment is on
     * screen at a time. M1 has its own copy of this method that goes through the host activity's
     * fragment manager.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();
    }

    /**
     * super is not called, so the back key never closes the activity by itself. It opens the
     * close-routine dialog, and the routine is left only through that dialog's exit button.
     */
    @Override
    public void onBackPressed() {
        DialogCerrarRutina dial = new DialogCerrarRutina(ActivityFrags.this);
    }
    /**
     * Null until an ad has loaded, and set back to null when loading fails.
     */
    private InterstitialAd mInterstitialAd;

    /**
     * An inner, non-static class because its exit button calls finish, startActivity and
     * mostrarAnuncioInt on the enclosing activity.
     */
    private class DialogCerrarRutina {
        private DialogCerrarRutina(Context context) {
            final Dialog dialog = new Dialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            // Cancelable, so pressing back while the dialog is open dismisses it, with the same
            // result as the close and continue buttons.
            dialog.setCancelable(true);

            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.dialog_cerrar_rutina);
            // Full width and content height, anchored to the bottom of the screen, with the
            // DialogAnimation style for entering and leaving.
            dialog.getWindow().setLayout(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.WRAP_CONTENT);
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            dialog.getWindow().setGravity(Gravity.BOTTOM);

            // These three views must exist in dialog_cerrar_rutina; a missing one makes
            // findViewById return null and the listener call below throw.
            ImageView btnCerrar = (ImageView) dialog.findViewById(R.id.buttonCerrar);
            Button btnSalir = (Button) dialog.findViewById(R.id.buttonSalir);
            Button btnContinuar = (Button) dialog.findViewById(R.id.buttonContinuar);

            btnCerrar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            btnSalir.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Steps run in this order: the routine activity finishes, the Dia22 screen
                    // starts as a new activity, and only then is the interstitial offered, with
                    // this activity as its host.
                    finish();
                    Intent intent = new Intent(getApplicationContext(), Dia22.class);
                    startActivity(intent);
                    mostrarAnuncioInt();
                }
            });
            btnContinuar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });

            dialog.show();

        }
    }
    /**
     * Shows the loaded interstitial only when none of the three subscription flags and not the pro
     * purchase flag is true; if any one of them is true, nothing is shown.
     */
    private void mostrarAnuncioInt() {
        if (!getSubscribeItemValueFromPref(SubsActivity.monthlyId) && !getSubscribeItemValueFromPref(SubsActivity.biyearlyId) && !getSubscribeItemValueFromPref(SubsActivity.yearlyId)&& !getPurchaseItemValueFromPref(SubsActivity.proId)) {
            // Does nothing if the ad has not loaded yet or failed to load.
            if (mInterstitialAd != null) {
                mInterstitialAd.show(ActivityFrags.this);
            }
        }
    }

    /**
     * Static, so it needs only a Context and can be created from outside this activity. All of its
     * data comes from static fields of Dia22.
     */
    public static class DialogEnt {

        /**
         * Builds the exercise overview dialog and shows it at the end of the constructor. It has
         * fifteen rows, each with a name, an animated GIF from the assets folder and the same time
         * value.
         */
        public DialogEnt(Context context) {
            final Dialog dialog = new Dialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(true);

            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.dialog_clases_no_equip);
            dialog.getWindow().setLayout(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.WRAP_CONTENT);
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            dialog.getWindow().setGravity(Gravity.BOTTOM);

            ImageView btnCerrar = (ImageView) dialog.findViewById(R.id.buttonCerrar);

            btnCerrar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });

            // Rows 1 to 15 take their names from Dia22.ejercicio01 to ejercicio15, and the layout
            // must contain all fifteen text ids.
            TextView text1 = (TextView) dialog.findViewById(R.id.text01);
            text1.setText(Dia22.ejercicio01);
            TextView text2 = (TextView) dialog.findViewById(R.id.text02);
            text2.setText(Dia22.ejercicio02);
            TextView text3 = (TextView) dialog.findViewById(R.id.text03);
            text3.setText(Dia22.ejercicio03);
            TextView text4 = (TextView) dialog.findViewById(R.id.text04);
            text4.setText(Dia22.ejercicio04);
            TextView text5 = (TextView) dialog.findViewById(R.id.text05);
            text5.setText(Dia22.ejercicio05);
            TextView text6 = (TextView) dialog.findViewById(R.id.text06);
            text6.setText(Dia22.ejercicio06);
            TextView text7 = (TextView) dialog.findViewById(R.id.text07);
            text7.setText(Dia22.ejercicio07);
            TextView text8 = (TextView) dialog.findViewById(R.id.text08);
            text8.setText(Dia22.ejercicio08);
            TextView text9 = (TextView) dialog.findViewById(R.id.text09);
            text9.setText(Dia22.ejercicio09);
            TextView text10 = (TextView) dialog.findViewById(R.id.text10);
            text10.setText(Dia22.ejercicio10);
            TextView text11 = (TextView) dialog.findViewById(R.id.text11);
            text11.setText(Dia22.ejercicio11);
            TextView text12 = (TextView) dialog.findViewById(R.id.text12);
            text12.setText(Dia22.ejercicio12);
            TextView text13 = (TextView) dialog.findViewById(R.id.text13);
            text13.setText(Dia22.ejercicio13);
            TextView text14 = (TextView) dialog.findViewById(R.id.text14);
            text14.setText(Dia22.ejercicio14);
            TextView text15 = (TextView) dialog.findViewById(R.id.text15);
            text15.setText(Dia22.ejercicio15);

            // Each GIF is read fully into memory from assets by its Dia22 path and then animated.
            // An IOException is swallowed, so a missing file leaves only that image blank while
            // the other rows still load.
            GifImageView gifGif01 = (GifImageView) dialog.findViewById(R.id.gif01);
            try {
                byte[] gifBytes = IOUtils.toByteArray(context.getAssets().open(Dia22.gif01));
                gifGif01.setBytes(gifBytes);
                gifGif01.startAnimation();
            } catch (IOException ex) {
            }
            GifImageView gifGif02 = (GifImageView) dialog.findViewById(R.id.gif02);
            try {
                byte[] gifBytes = IOUtils.toByteArray(context.getAssets().open(Dia22.gif02));
                gifGif02.setBytes(gifBytes);
                gifGif02.startAnimation();
            } catch (IOException ex) {
            }
            GifImageView gifGif03 = (GifImageView) dialog.findViewById(R.id.gif03);
            try {
                byte[] gifBytes = IOUtils.toByteArray(context.getAssets().open(Dia22.gif03));
                gifGif03.setBytes(gifBytes);
                gifGif03.startAnimation();
            } catch (IOException ex) {
            }
            GifImageView gifGif04 = (GifImageView) dialog.findViewById(R.id.gif04);
            try {
                byte[] gifBytes = IOUtils.toByteArray(context.getAssets().open(Dia22.gif04));
                gifGif04.setBytes(gifBytes);
                gifGif04.startAnimation();
            } catch (IOException ex) {
            }
            GifImageView gifGif05 = (GifImageView) dialog.findViewById(R.id.gif05);
            try {
                byte[] gifBytes = IOUtils.toByteArray(context.getAssets().open(Dia22.gif05));
                gifGif05.setBytes(gifBytes);
                gifGif05.startAnimation();
            } catch (IOException ex) {
            }
            GifImageView gifGif06 = (GifImageView) dialog.findViewById(R.id.gif06);
            try {
                byte[] gifBytes = IOUtils.toByteArray(context.getAssets().open(Dia22.gif06));
                gifGif06.setBytes(gifBytes);
                gifGif06.startAnimation();
            } catch (IOException ex) {
            }
            GifImageView gifGif07 = (GifImageView) dialog.findViewById(R.id.gif07);
            try {
                byte[] gifBytes = IOUtils.toByteArray(context.getAssets().open(Dia22.gif07));
                gifGif07.setBytes(gifBytes);
                gifGif07.startAnimation();
            } catch (IOException ex) {
            }
            GifImageView gifGif08 = (GifImageView) dialog.findViewById(R.id.gif08);
            try {
                byte[] gifBytes = IOUtils.toByteArray(context.getAssets().open(Dia22.gif08));
                gifGif08.setBytes(gifBytes);
                gifGif08.startAnimation();
            } catch (IOException ex) {
            }
            GifImageView gifGif09 = (GifImageView) dialog.findViewById(R.id.gif09);
            try {
                byte[] gifBytes = IOUtils.toByteArray(context.getAssets().open(Dia22.gif09));
                gifGif09.setBytes(gifBytes);
                gifGif09.startAnimation();
            } catch (IOException ex) {
            }
            GifImageView gifGif10 = (GifImageView) dialog.findViewById(R.id.gif10);
            try {
                byte[] gifBytes = IOUtils.toByteArray(context.getAssets().open(Dia22.gif10));
                gifGif10.setBytes(gifBytes);
                gifGif10.startAnimation();
            } catch (IOException ex) {
            }
            GifImageView gifGif11 = (GifImageView) dialog.findViewById(R.id.gif11);
            try {
                byte[] gifBytes = IOUtils.toByteArray(context.getAssets().open(Dia22.gif11));
                gifGif11.setBytes(gifBytes);
                gifGif11.startAnimation();
            } catch (IOException ex) {
            }
            GifImageView gifGif12 = (GifImageView) dialog.findViewById(R.id.gif12);
            try {
                byte[] gifBytes = IOUtils.toByteArray(context.getAssets().open(Dia22.gif12));
                gifGif12.setBytes(gifBytes);
                gifGif12.startAnimation();
            } catch (IOException ex) {
            }
            GifImageView gifGif13 = (GifImageView) dialog.findViewById(R.id.gif13);
            try {
                byte[] gifBytes = IOUtils.toByteArray(context.getAssets().open(Dia22.gif13));
                gifGif13.setBytes(gifBytes);
                gifGif13.startAnimation();
            } catch (IOException ex) {
            }
            GifImageView gifGif14 = (GifImageView) dialog.findViewById(R.id.gif14);
            try {
                byte[] gifBytes = IOUtils.toByteArray(context.getAssets().open(Dia22.gif14));
                gifGif14.setBytes(gifBytes);
                gifGif14.startAnimation();
            } catch (IOException ex) {
            }
            GifImageView gifGif15 = (GifImageView) dialog.findViewById(R.id.gif15);
            try {
                byte[] gifBytes = IOUtils.toByteArray(context.getAssets().open(Dia22.gif15));
                gifGif15.setBytes(gifBytes);
                gifGif15.startAnimation();
            } catch (IOException ex) {
            }

            // Every row shows the same per-exercise time, Dia22.timeSerie, as plain text.
            TextView secs1 = (TextView) dialog.findViewById(R.id.secs01);
            secs1.setText(Dia22.timeSerie);
            TextView secs2 = (TextView) dialog.findViewById(R.id.secs02);
            secs2.setText(Dia22.timeSerie);
            TextView secs3 = (TextView) dialog.findViewById(R.id.secs03);
            secs3.setText(Dia22.timeSerie);
            TextView secs4 = (TextView) dialog.findViewById(R.id.secs04);
            secs4.setText(Dia22.timeSerie);
            TextView secs5 = (TextView) dialog.findViewById(R.id.secs05);
            secs5.setText(Dia22.timeSerie);
            TextView secs6 = (TextView) dialog.findViewById(R.id.secs06);
            secs6.setText(Dia22.timeSerie);
            TextView secs7 = (TextView) dialog.findViewById(R.id.secs07);
            secs7.setText(Dia22.timeSerie);
            TextView secs8 = (TextView) dialog.findViewById(R.id.secs08);
            secs8.setText(Dia22.timeSerie);
            TextView secs9 = (TextView) dialog.findViewById(R.id.secs09);
            secs9.setText(Dia22.timeSerie);
            TextView secs10 = (TextView) dialog.findViewById(R.id.secs10);
            secs10.setText(Dia22.timeSerie);
            TextView secs11 = (TextView) dialog.findViewById(R.id.secs11);
            secs11.setText(Dia22.timeSerie);
            TextView secs12 = (TextView) dialog.findViewById(R.id.secs12);
            secs12.setText(Dia22.timeSerie);
            TextView secs13 = (TextView) dialog.findViewById(R.id.secs13);
            secs13.setText(Dia22.timeSerie);
            TextView secs14 = (TextView) dialog.findViewById(R.id.secs14);
            secs14.setText(Dia22.timeSerie);
            TextView secs15 = (TextView) dialog.findViewById(R.id.secs15);
            secs15.setText(Dia22.timeSerie);

            // Shown only after all rows are filled, so the dialog appears complete.
            dialog.show();

        }
    }
}
