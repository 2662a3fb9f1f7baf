/*
 * Runs a stretching session screen for one day's routine. On first creation it puts the M1
 * exercise fragment into the content area and sets a background image from Dia14. It starts
 * loading one interstitial ad into mInterstitialAd in the background. The info button opens
 * DialogEnt, a bottom sheet listing fifteen exercises with their names, animated GIFs and a
 * seconds label. Pressing back opens DialogCerrarRutina instead of closing the screen. Its exit
 * button finishes the screen, opens the Dia14 day screen and shows the ad. The ad is shown only if
 * none of the subscription or purchase flags in the "MyPrfSplits" preferences are true.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan1.Dia14.exercise;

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
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan1.Dia14.Dia14;
import stretching.stretch.splits.flexibilitytraining.Subs.SubsActivity;

public class ActivityFrags extends AppCompatActivity {

    /**
     * Set by the asynchronous load callback in onCreate. It is null until a load succeeds and is
     * set back to null on failure, so mostrarAnuncioInt must check it before showing.
     */
    private InterstitialAd mInterstitialAd;

    /**
     * Opens the "MyPrfSplits" preferences file with mode 0, which is MODE_PRIVATE. Both lookup
     * methods below read their flags from this one file.
     */
    private SharedPreferences getPreferenceObject() {
        return getSharedPreferences("MyPrfSplits", 0);
    }

    /**
     * Returns false for a key that was never stored, so a device with no stored record counts as
     * not subscribed and still gets ads.
     */
    public boolean getSubscribeItemValueFromPref(String key) {
        return getPreferenceObject().getBoolean(key, false);
    }

    /**
     * Uses the same lookup and the same false default as the subscription check; it is called only
     * with the one-time purchase key proId.
     */
    public boolean getPurchaseItemValueFromPref(String key) {
        return getPreferenceObject().getBoolean(key, false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        setContentView(R.layout.activity_clase_ejercicio);
        // The fragment is added only on a fresh start. After recreation, the FragmentManager
        // restores whichever fragment was showing, and replacing it here would restart the session
        // at the first exercise.
        if (savedInstanceState == null) {
            Fragment newFragment = new M1();
            loadFragment(newFragment);
        }

        ImageView imagen = findViewById(R.id.image);
        // The background image comes from a static resource id held by Dia14, so every screen
        // reading it shows the same picture.
        imagen.setImageResource(Dia14.imagenFondo);

        ImageView imageView = findViewById(R.id.buttonInfoClases);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The DialogEnt constructor builds and shows the dialog itself, so the new object
                // is not kept.
                new DialogEnt(ActivityFrags.this);
            }
        });

        // The completion listener is empty and the ad load below does not wait for initialization
        // to finish.
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });

        AdRequest adRequest = new AdRequest.Builder().build();

        // The load finishes later through the callback. If the user leaves before it succeeds,
        // mInterstitialAd is still null and no ad is shown.
        InterstitialAd.load(this, getResources().getString(R.string.interstitial_ad_unit_id), adRequest,
                new InterstitialAdLoadCallback() {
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
     * replace removes whatever fragment is in content_main before adding the new one. The commit
     * is scheduled rather than run at once, and committing after the activity's state is saved
     * throws IllegalStateException.
     */
    public void loadFragment(Fragment fragment) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();
    }

    /**
     * super is not called, so back never closes the screen directly; leaving happens only through
     * the dialog's exit button.
     */
    @Override
    public void onBackPressed() {
        new DialogCerrarRutina(this);
    }

    private void mostrarAnuncioInt() {
        // An ad is shown only when all four flags are false. For example, if monthly and biyearly
        // are false but yearly is true, the whole block is skipped.
        if (!getSubscribeItemValueFromPref(SubsActivity.monthlyId)
                && !getSubscribeItemValueFromPref(SubsActivity.biyearlyId)
                && !getSubscribeItemValueFromPref(SubsActivity.yearlyId)
                && !getPurchaseItemValueFromPref(SubsActivity.proId)) {

            // If the ad has not loaded, or failed to load, nothing is shown and the method returns
            // without effect.
            if (mInterstitialAd != null) {
                mInterstitialAd.show(this);
            }
        }
    }

    /**
     * This is an inner, non-static class so its click handlers can call finish, startActivity and
     * mostrarAnuncioInt on the enclosing activity. The constructor builds and shows the dialog,
     * and no reference to it is kept.
     */
    private class DialogCerrarRutina {

        private DialogCerrarRutina(final Context context) {

            final Dialog dialog = new Dialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(true);
            // A transparent window background lets only the layout's own drawn background show.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.dialog_cerrar_rutina);
            // setLayout runs after setContentView: the dialog spans the full screen width and is
            // as tall as its content. Together with the bottom gravity below, it appears as a
            // sheet at the bottom.
            dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            dialog.getWindow().setGravity(Gravity.BOTTOM);

            // Both the close icon and the continue button only dismiss the dialog, so the running
            // exercise fragment carries on underneath.
            final ImageView close = dialog.findViewById(R.id.buttonCerrar);
            final Button salir = dialog.findViewById(R.id.buttonSalir);
            final Button continuar = dialog.findViewById(R.id.buttonContinuar);

            close.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                }
            });

            salir.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The steps run in this order: the current screen is finished, the Dia14 day
                    // screen is started, then the interstitial is shown if the preference checks
                    // allow it.
                    finish();
                    startActivity(new Intent(getApplicationContext(), Dia14.class));
                    mostrarAnuncioInt();
                }
            });

            continuar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });

            dialog.show();

        }
    }

    /**
     * This class is static and needs only the Context passed in. It fills fifteen rows from
     * Dia14's static fields, each with a name, a GIF and a seconds label, and then shows the
     * dialog.
     */
    public static class DialogEnt {

        public DialogEnt(final Context context) {

            final Dialog dialog = new Dialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(true);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.dialog_clases_no_equip);
            dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            dialog.getWindow().setGravity(Gravity.BOTTOM);

            final ImageView close = dialog.findViewById(R.id.buttonCerrar);

            close.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                }
            });

            // Rows text01 to text15 map one-to-one to Dia14.ejercicio01 to ejercicio15. The dialog
            // layout must contain every id, because findViewById returns null for a missing one
            // and setText would then throw.
            TextView textView01 = dialog.findViewById(R.id.text01);
            textView01.setText(Dia14.ejercicio01);

            TextView textView02 = dialog.findViewById(R.id.text02);
            textView02.setText(Dia14.ejercicio02);

            TextView textView03 = dialog.findViewById(R.id.text03);
            textView03.setText(Dia14.ejercicio03);

            TextView textView04 = dialog.findViewById(R.id.text04);
            textView04.setText(Dia14.ejercicio04);

            TextView textView05 = dialog.findViewById(R.id.text05);
            textView05.setText(Dia14.ejercicio05);

            TextView textView06 = dialog.findViewById(R.id.text06);
            textView06.setText(Dia14.ejercicio06);

            TextView textView07 = dialog.findViewById(R.id.text07);
            textView07.setText(Dia14.ejercicio07);

            TextView textView08 = dialog.findViewById(R.id.text08);
            textView08.setText(Dia14.ejercicio08);

            TextView textView09 = dialog.findViewById(R.id.text09);
            textView09.setText(Dia14.ejercicio09);

            TextView textView10 = dialog.findViewById(R.id.text10);
            textView10.setText(Dia14.ejercicio10);

            TextView textView11 = dialog.findViewById(R.id.text11);
            textView11.setText(Dia14.ejercicio11);

            TextView textView12 = dialog.findViewById(R.id.text12);
            textView12.setText(Dia14.ejercicio12);

            TextView textView13 = dialog.findViewById(R.id.text13);
            textView13.setText(Dia14.ejercicio13);

            TextView textView14 = dialog.findViewById(R.id.text14);
            textView14.setText(Dia14.ejercicio14);

            TextView textView15 = dialog.findViewById(R.id.text15);
            textView15.setText(Dia14.ejercicio15);

            // GIFS

            GifImageView gifImageView = dialog.findViewById(R.id.gif01);
            // The GIF file is read whole from the app assets into a byte array and handed to the
            // view, which then starts animating. An IOException is swallowed, so a missing file
            // leaves only that view empty while the rest still load.
            try {
                byte[] bytes = IOUtils.toByteArray(context.getAssets().open(Dia14.gif01));
                gifImageView.setBytes(bytes);
                gifImageView.startAnimation();

            } catch (IOException exception) {
            }

            // The same read-and-animate pattern repeats for gif02 to gif15, each using its own
            // asset path from Dia14.
            GifImageView gifImageView02 = dialog.findViewById(R.id.gif02);
            try {
                byte[] bytes = IOUtils.toByteArray(context.getAssets().open(Dia14.gif02));
                gifImageView02.setBytes(bytes);
                gifImageView02.startAnimation();

            } catch (IOException exception) {
            }

            GifImageView gifImageView03 = dialog.findViewById(R.id.gif03);
            try {
                byte[] bytes = IOUtils.toByteArray(context.getAssets().open(Dia14.gif03));
                gifImageView03.setBytes(bytes);
                gifImageView03.startAnimation();

            } catch (IOException exception) {
            }

            GifImageView gifImageView04 = dialog.findViewById(R.id.gif04);
            try {
                byte[] bytes = IOUtils.toByteArray(context.getAssets().open(Dia14.gif04));
                gifImageView04.setBytes(bytes);
                gifImageView04.startAnimation();

            } catch (IOException exception) {
            }

            GifImageView gifImageView05 = dialog.findViewById(R.id.gif05);
            try {
                byte[] bytes = IOUtils.toByteArray(context.getAssets().open(Dia14.gif05));
                gifImageView05.setBytes(bytes);
                gifImageView05.startAnimation();

            } catch (IOException exception) {
            }

            GifImageView gifImageView06 = dialog.findViewById(R.id.gif06);
            try {
                byte[] bytes = IOUtils.toByteArray(context.getAssets().open(Dia14.gif06));
                gifImageView06.setBytes(bytes);
                gifImageView06.startAnimation();

            } catch (IOException exception) {
            }

            GifImageView gifImageView07 = dialog.findViewById(R.id.gif07);
            try {
                byte[] bytes = IOUtils.toByteArray(context.getAssets().open(Dia14.gif07));
                gifImageView07.setBytes(bytes);
                gifImageView07.startAnimation();

            } catch (IOException exception) {
            }

            GifImageView gifImageView08 = dialog.findViewById(R.id.gif08);
            try {
                byte[] bytes = IOUtils.toByteArray(context.getAssets().open(Dia14.gif08));
                gifImageView08.setBytes(bytes);
                gifImageView08.startAnimation();

            } catch (IOException exception) {
            }

            GifImageView gifImageView09 = dialog.findViewById(R.id.gif09);
            try {
                byte[] bytes = IOUtils.toByteArray(context.getAssets().open(Dia14.gif09));
                gifImageView09.setBytes(bytes);
                gifImageView09.startAnimation();

            } catch (IOException exception) {
            }

            GifImageView gifImageView10 = dialog.findViewById(R.id.gif10);
            try {
                byte[] bytes = IOUtils.toByteArray(context.getAssets().open(Dia14.gif10));
                gifImageView10.setBytes(bytes);
                gifImageView10.startAnimation();

            } catch (IOException exception) {
            }

            GifImageView gifImageView11 = dialog.findViewById(R.id.gif11);
            try {
                byte[] bytes = IOUtils.toByteArray(context.getAssets().open(Dia14.gif11));
                gifImageView11.setBytes(bytes);
                gifImageView11.startAnimation();

            } catch (IOException exception) {
            }

            GifImageView gifImageView12 = dialog.findViewById(R.id.gif12);
            try {
                byte[] bytes = IOUtils.toByteArray(context.getAssets().open(Dia14.gif12));
                gifImageView12.setBytes(bytes);
                gifImageView12.startAnimation();

            } catch (IOException exception) {
            }

            GifImageView gifImageView13 = dialog.findViewById(R.id.gif13);
            try {
                byte[] bytes = IOUtils.toByteArray(context.getAssets().open(Dia14.gif13));
                gifImageView13.setBytes(bytes);
                gifImageView13.startAnimation();

            } catch (IOException exception) {
            }

            GifImageView gifImageView14 = dialog.findViewById(R.id.gif14);
            try {
                byte[] bytes = IOUtils.toByteArray(context.getAssets().open(Dia14.gif14));
                gifImageView14.setBytes(bytes);
                gifImageView14.startAnimation();

            } catch (IOException exception) {
            }

            GifImageView gifImageView15 = dialog.findViewById(R.id.gif15);
            try {
                byte[] bytes = IOUtils.toByteArray(context.getAssets().open(Dia14.gif15));
                gifImageView15.setBytes(bytes);
                gifImageView15.startAnimation();

            } catch (IOException exception) {
            }

            TextView textView001 = dialog.findViewById(R.id.secs01);
            // All fifteen seconds labels show the same Dia14.timeSerie text. M1 parses that same
            // string as the length of each exercise timer, in seconds.
            textView001.setText(Dia14.timeSerie);

            TextView textView002 = dialog.findViewById(R.id.secs02);
            textView002.setText(Dia14.timeSerie);

            TextView textView003 = dialog.findViewById(R.id.secs03);
            textView003.setText(Dia14.timeSerie);

            TextView textView004 = dialog.findViewById(R.id.secs04);
            textView004.setText(Dia14.timeSerie);

            TextView textView005 = dialog.findViewById(R.id.secs05);
            textView005.setText(Dia14.timeSerie);

            TextView textView006 = dialog.findViewById(R.id.secs06);
            textView006.setText(Dia14.timeSerie);

            TextView textView007 = dialog.findViewById(R.id.secs07);
            textView007.setText(Dia14.timeSerie);

            TextView textView008 = dialog.findViewById(R.id.secs08);
            textView008.setText(Dia14.timeSerie);

            TextView textView009 = dialog.findViewById(R.id.secs09);
            textView009.setText(Dia14.timeSerie);

            TextView textView010 = dialog.findViewById(R.id.secs10);
            textView010.setText(Dia14.timeSerie);

            TextView textView011 = dialog.findViewById(R.id.secs11);
            textView011.setText(Dia14.timeSerie);

            TextView textView012 = dialog.findViewById(R.id.secs12);
            textView012.setText(Dia14.timeSerie);

            TextView textView013 = dialog.findViewById(R.id.secs13);
            textView013.setText(Dia14.timeSerie);

            TextView textView014 = dialog.findViewById(R.id.secs14);
            textView014.setText(Dia14.timeSerie);

            TextView textView015 = dialog.findViewById(R.id.secs15);
            textView015.setText(Dia14.timeSerie);

            // The dialog is shown only after every text and GIF has been filled in.
            dialog.show();

        }
    }

}
