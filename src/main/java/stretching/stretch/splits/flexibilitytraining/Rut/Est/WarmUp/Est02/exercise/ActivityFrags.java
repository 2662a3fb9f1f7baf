/*
 * Hosts one warm-up routine: on a fresh start it puts the first exercise fragment (M1) into the
 * content area, shows the routine's background image and loads an interstitial ad. An info button
 * opens a bottom dialog listing fifteen exercises with their names, GIFs and per-exercise time,
 * all read from static fields of WaEnt02. The close button and the back key open a confirmation
 * dialog; leaving through it finishes this screen, opens WaEnt02 and may show the ad. The ad is
 * shown only when none of the four subscription or purchase flags in the "MyPrfSplits" preferences
 * is set and an ad has finished loading.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Est.WarmUp.Est02.exercise;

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
import stretching.stretch.splits.flexibilitytraining.Rut.Est.WarmUp.Est02.WaEnt02;
import stretching.stretch.splits.flexibilitytraining.Subs.SubsActivity;

public class ActivityFrags extends AppCompatActivity {

    /**
     * Set by the load callback in onCreate; stays null until loading succeeds and is reset to null
     * if loading fails, so readers must check it.
     */
    private InterstitialAd mInterstitialAd;

    /**
     * Every subscription and purchase lookup reads this one preferences file in private mode (0).
     */
    private SharedPreferences getPreferenceObject() {
        return getSharedPreferences("MyPrfSplits", 0);
    }

    /**
     * A key that was never written reads as false, so the user is treated as not subscribed.
     */
    public boolean getSubscribeItemValueFromPref(String str) {
        return getPreferenceObject().getBoolean(str, false);
    }

    /**
     * Reads the same file and uses the same false default as the subscription lookup; only the
     * keys passed in differ.
     */
    public boolean getPurchaseItemValueFromPref(String str) {
        return getPreferenceObject().getBoolean(str, false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_clase_ejercicio);
        // On recreation the fragment manager restores the fragment that was showing, so adding M1
        // again would drop the user back to the first exercise.
        if (savedInstanceState == null) {
            loadFragment(new M1());
        }

        ((ImageView) findViewById(R.id.image)).setImageResource(WaEnt02.imagenFondo);

        ((ImageView) findViewById(R.id.buttonInfoClases)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The constructor builds and shows the dialog itself; nothing keeps the returned
                // object.
                new DialogEnt(ActivityFrags.this);
            }
        });

        ((ImageView) findViewById(R.id.buttonClose)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ActivityFrags activityFrags = ActivityFrags.this;
                // Asks for confirmation instead of closing the routine straight away.
                new DialogCerrarRutina(ActivityFrags.this);
            }
        });

        // The empty completion callback means the ad load below does not wait for initialization
        // to finish.
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });
        // One load per onCreate; once an ad is shown this class never loads another.
        AdRequest build = new AdRequest.Builder().build();
        String interstitialId = getResources().getString(R.string.interstitial_ad_unit_id);
        // The callback runs asynchronously, so mInterstitialAd may still be null when the user
        // leaves the routine.
        InterstitialAd.load(this, interstitialId, build, new InterstitialAdLoadCallback() {
            public void onAdLoaded(InterstitialAd interstitialAd) {
                mInterstitialAd = interstitialAd;
            }

            public void onAdFailedToLoad(LoadAdError loadAdError) {
                mInterstitialAd = null;
            }
        });
    }

    /**
     * replace removes whatever fragment sits in content_main; commit() is asynchronous, so the
     * swap happens on a later main-thread pass.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

    /**
     * Back opens the exit confirmation instead of finishing the activity, so the routine never
     * closes on one press.
     */
    @Override
    public void onBackPressed() {
        new DialogCerrarRutina(ActivityFrags.this);
    }

    /**
     * Shows the interstitial only for users with none of the four entitlements, and only if an ad
     * has loaded; otherwise it does nothing.
     */
    private void mostrarAnuncioInt() {
        if (!getSubscribeItemValueFromPref(SubsActivity.monthlyId) && !getSubscribeItemValueFromPref(SubsActivity.biyearlyId) && !getSubscribeItemValueFromPref(SubsActivity.yearlyId) && !getPurchaseItemValueFromPref(SubsActivity.proId)) {
            // Copies the field so the null check and show() use the same object even if the load
            // callback changes the field in between.
            InterstitialAd interstitialAd = mInterstitialAd;
            if (interstitialAd != null) {
                interstitialAd.show(ActivityFrags.this);
            }
        }
    }

    /**
     * Static, so it needs only a Context; it fills the list layout with fifteen rows, each taking
     * its name from WaEnt02.ejercicioNN and its GIF from WaEnt02.gifNN.
     */
    public static class DialogEnt {
        public DialogEnt(Context context) {
            Dialog dialog = new Dialog(context);
            // Removes the title bar and makes the window background transparent, so the layout's
            // own background shapes the sheet.
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(true);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.dialog_clases_no_equip);
            // Full width, height from content, anchored to the bottom with the DialogAnimation
            // style, so it slides up like a sheet.
            dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            dialog.getWindow().setGravity(Gravity.BOTTOM);

            ((ImageView) dialog.findViewById(R.id.buttonCerrar)).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                }
            });

            ((TextView) dialog.findViewById(R.id.text01)).setText(WaEnt02.ejercicio01);
            ((TextView) dialog.findViewById(R.id.text02)).setText(WaEnt02.ejercicio02);
            ((TextView) dialog.findViewById(R.id.text03)).setText(WaEnt02.ejercicio03);
            ((TextView) dialog.findViewById(R.id.text04)).setText(WaEnt02.ejercicio04);
            ((TextView) dialog.findViewById(R.id.text05)).setText(WaEnt02.ejercicio05);
            ((TextView) dialog.findViewById(R.id.text06)).setText(WaEnt02.ejercicio06);
            ((TextView) dialog.findViewById(R.id.text07)).setText(WaEnt02.ejercicio07);
            ((TextView) dialog.findViewById(R.id.text08)).setText(WaEnt02.ejercicio08);
            ((TextView) dialog.findViewById(R.id.text09)).setText(WaEnt02.ejercicio09);
            ((TextView) dialog.findViewById(R.id.text10)).setText(WaEnt02.ejercicio10);
            ((TextView) dialog.findViewById(R.id.text11)).setText(WaEnt02.ejercicio11);
            ((TextView) dialog.findViewById(R.id.text12)).setText(WaEnt02.ejercicio12);
            ((TextView) dialog.findViewById(R.id.text13)).setText(WaEnt02.ejercicio13);
            ((TextView) dialog.findViewById(R.id.text14)).setText(WaEnt02.ejercicio14);
            ((TextView) dialog.findViewById(R.id.text15)).setText(WaEnt02.ejercicio15);

            // Each of the fifteen GIF slots uses the same pattern: read the whole asset file into
            // a byte array, hand it to the view, then start playback.
            GifImageView gif01 = (GifImageView) dialog.findViewById(R.id.gif01);
            // If an asset cannot be opened or read, the IOException is swallowed and only that
            // slot stays without animation; the rest of the dialog is still built.
            try {
                byte[] bytes = IOUtils.toByteArray(context.getAssets().open(WaEnt02.gif01));
                gif01.setBytes(bytes);
                gif01.startAnimation();
            } catch (IOException ignore) {
            }

            GifImageView gif02 = (GifImageView) dialog.findViewById(R.id.gif02);
            try {
                byte[] bytes = IOUtils.toByteArray(context.getAssets().open(WaEnt02.gif02));
                gif02.setBytes(bytes);
                gif02.startAnimation();
            } catch (IOException ignore) {
            }

            GifImageView gif03 = (GifImageView) dialog.findViewById(R.id.gif03);
            try {
                byte[] bytes = IOUtils.toByteArray(context.getAssets().open(WaEnt02.gif03));
                gif03.setBytes(bytes);
                gif03.startAnimation();
            } catch (IOException ignore) {
            }

            GifImageView gif04 = (GifImageView) dialog.findViewById(R.id.gif04);
            try {
                byte[] bytes = IOUtils.toByteArray(context.getAssets().open(WaEnt02.gif04));
                gif04.setBytes(bytes);
                gif04.startAnimation();
            } catch (IOException ignore) {
            }

            GifImageView gif05 = (GifImageView) dialog.findViewById(R.id.gif05);
            try {
                byte[] bytes = IOUtils.toByteArray(context.getAssets().open(WaEnt02.gif05));
                gif05.setBytes(bytes);
                gif05.startAnimation();
            } catch (IOException ignore) {
            }

            GifImageView gif06 = (GifImageView) dialog.findViewById(R.id.gif06);
            try {
                byte[] bytes = IOUtils.toByteArray(context.getAssets().open(WaEnt02.gif06));
                gif06.setBytes(bytes);
                gif06.startAnimation();
            } catch (IOException ignore) {
            }

            GifImageView gif07 = (GifImageView) dialog.findViewById(R.id.gif07);
            try {
                byte[] bytes = IOUtils.toByteArray(context.getAssets().open(WaEnt02.gif07));
                gif07.setBytes(bytes);
                gif07.startAnimation();
            } catch (IOException ignore) {
            }

            GifImageView gif08 = (GifImageView) dialog.findViewById(R.id.gif08);
            try {
                byte[] bytes = IOUtils.toByteArray(context.getAssets().open(WaEnt02.gif08));
                gif08.setBytes(bytes);
                gif08.startAnimation();
            } catch (IOException ignore) {
            }

            GifImageView gif09 = (GifImageView) dialog.findViewById(R.id.gif09);
            try {
                byte[] bytes = IOUtils.toByteArray(context.getAssets().open(WaEnt02.gif09));
                gif09.setBytes(bytes);
                gif09.startAnimation();
            } catch (IOException ignore) {
            }

            GifImageView gif10 = (GifImageView) dialog.findViewById(R.id.gif10);
            try {
                byte[] bytes = IOUtils.toByteArray(context.getAssets().open(WaEnt02.gif10));
                gif10.setBytes(bytes);
                gif10.startAnimation();
            } catch (IOException ignore) {
            }

            GifImageView gif11 = (GifImageView) dialog.findViewById(R.id.gif11);
            try {
                byte[] bytes = IOUtils.toByteArray(context.getAssets().open(WaEnt02.gif11));
                gif11.setBytes(bytes);
                gif11.startAnimation();
            } catch (IOException ignore) {
            }

            GifImageView gif12 = (GifImageView) dialog.findViewById(R.id.gif12);
            try {
                byte[] bytes = IOUtils.toByteArray(context.getAssets().open(WaEnt02.gif12));
                gif12.setBytes(bytes);
                gif12.startAnimation();
            } catch (IOException ignore) {
            }

            GifImageView gif13 = (GifImageView) dialog.findViewById(R.id.gif13);
            try {
                byte[] bytes = IOUtils.toByteArray(context.getAssets().open(WaEnt02.gif13));
                gif13.setBytes(bytes);
                gif13.startAnimation();
            } catch (IOException ignore) {
            }

            GifImageView gif14 = (GifImageView) dialog.findViewById(R.id.gif14);
            try {
                byte[] bytes = IOUtils.toByteArray(context.getAssets().open(WaEnt02.gif14));
                gif14.setBytes(bytes);
                gif14.startAnimation();
            } catch (IOException ignore) {
            }

            GifImageView gif15 = (GifImageView) dialog.findViewById(R.id.gif15);
            try {
                byte[] bytes = IOUtils.toByteArray(context.getAssets().open(WaEnt02.gif15));
                gif15.setBytes(bytes);
                gif15.startAnimation();
            } catch (IOException ignore) {
            }

            ((TextView) dialog.findViewById(R.id.secs01)).setText(WaEnt02.timeSerie);
            ((TextView) dialog.findViewById(R.id.secs02)).setText(WaEnt02.timeSerie);
            ((TextView) dialog.findViewById(R.id.secs03)).setText(WaEnt02.timeSerie);
            ((TextView) dialog.findViewById(R.id.secs04)).setText(WaEnt02.timeSerie);
            ((TextView) dialog.findViewById(R.id.secs05)).setText(WaEnt02.timeSerie);
            ((TextView) dialog.findViewById(R.id.secs06)).setText(WaEnt02.timeSerie);
            ((TextView) dialog.findViewById(R.id.secs07)).setText(WaEnt02.timeSerie);
            ((TextView) dialog.findViewById(R.id.secs08)).setText(WaEnt02.timeSerie);
            ((TextView) dialog.findViewById(R.id.secs09)).setText(WaEnt02.timeSerie);
            ((TextView) dialog.findViewById(R.id.secs10)).setText(WaEnt02.timeSerie);
            ((TextView) dialog.findViewById(R.id.secs11)).setText(WaEnt02.timeSerie);
            ((TextView) dialog.findViewById(R.id.secs12)).setText(WaEnt02.timeSerie);
            ((TextView) dialog.findViewById(R.id.secs13)).setText(WaEnt02.timeSerie);
            ((TextView) dialog.findViewById(R.id.secs14)).setText(WaEnt02.timeSerie);
            ((TextView) dialog.findViewById(R.id.secs15)).setText(WaEnt02.timeSerie);

            // Shown only after every text and GIF has been set, so the sheet never appears
            // half-filled.
            dialog.show();
        }
    }

    /**
     * Non-static inner class, so its buttons can call the activity's finish(), startActivity() and
     * mostrarAnuncioInt().
     */
    private class DialogCerrarRutina {
        private DialogCerrarRutina(final Context context) {
            // Built with the same window setup as DialogEnt but with the exit-confirmation layout.
            final Dialog dialog = new Dialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(true);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.dialog_cerrar_rutina);
            dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            dialog.getWindow().setGravity(Gravity.BOTTOM);

            // Three buttons: the close icon and "continue" only dismiss the dialog, while "exit"
            // leaves the routine.
            ImageView buttonCerrar = (ImageView) dialog.findViewById(R.id.buttonCerrar);
            Button buttonExit = (Button) dialog.findViewById(R.id.buttonSalir);
            Button buttonCont = (Button) dialog.findViewById(R.id.buttonContinuar);

            buttonCerrar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });

            // Exit does three things in order: end this screen, open the WaEnt02 screen, then try
            // to show the interstitial. If no ad has loaded, the user just lands on WaEnt02.
            buttonExit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                    startActivity(new Intent(getApplicationContext(), WaEnt02.class));
                    mostrarAnuncioInt();
                }
            });

            // Dismissing the dialog leaves the exercise timer as it was; this dialog does not
            // pause or resume it.
            buttonCont.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            dialog.show();
        }
    }
}
