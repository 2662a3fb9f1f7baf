/*
 * Runs one day's exercise session. On a fresh start it places ExerciseFragment into
 * R.id.content_main, shows a background image and wires an info button that opens a bottom dialog
 * listing fifteen exercises with their GIFs and the shared duration. onCreate also starts loading
 * an interstitial ad into mInterstitialAd. Back presses open a close-routine dialog, and its exit
 * button returns to Dia04 and shows the ad unless a stored flag marks a subscription or purchase.
 * Exercise names, GIF asset paths, imagenFondo and timeSerie are static members of Dia04 pulled in
 * by the wildcard import.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan3.Dia04.screens;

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
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan3.Dia04.Dia04;
import stretching.stretch.splits.flexibilitytraining.Subs.SubsActivity;

import static stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan3.Dia04.Dia04.*;

public class ActivityFrags extends AppCompatActivity {

    /**
     * Null until the asynchronous load succeeds, and still null if it fails. mostrarAnuncioInt
     * checks for null, so an exit before the ad arrives just skips the ad.
     */
    private InterstitialAd mInterstitialAd;

    /**
     * Opens the "MyPrfSplits" preference file in private mode (0 is MODE_PRIVATE). Both lookups
     * below read from this one file.
     */
    private SharedPreferences getPreferenceObject() {
        return getSharedPreferences("MyPrfSplits", 0);
    }

    /**
     * Returns the stored boolean for the id, or false when the key was never written, so an
     * unknown id counts as not subscribed.
     */
    public boolean getSubscribeItemValueFromPref(String productId) {
        SharedPreferences pref = getPreferenceObject();
        return pref.getBoolean(productId, false);
    }

    /**
     * Same file, same lookup and same false default as getSubscribeItemValueFromPref; the callers
     * differ only in which id they pass.
     */
    public boolean getPurchaseItemValueFromPref(String productId) {
        SharedPreferences pref = getPreferenceObject();
        return pref.getBoolean(productId, false);
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Locks portrait before any content is set, so the layout below is only ever built for
        // that orientation.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        // Every findViewById below and the fragment container rely on this layout, so it has to be
        // set first.
        setContentView(R.layout.activity_clase_ejercicio);

        // Must follow setContentView, because the fragment is placed into R.id.content_main from
        // that layout. Only a fresh start puts the first exercise in place; a recreated activity
        // keeps the restored fragment.
        if (savedInstanceState == null) {
            loadFragment(new ExerciseFragment());
        }

        ImageView theImageView = (ImageView) findViewById(R.id.image);
        // imagenFondo is a drawable resource id taken from Dia04's statics.
        theImageView.setImageResource(imagenFondo);

        ImageView buttonInfoClases = (ImageView) findViewById(R.id.buttonInfoClases);
        buttonInfoClases.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The constructor builds and shows the dialog itself; the object is not kept, and
                // the dialog lives on through its window.
                new DialogEnt(ActivityFrags.this);

            }
        });
        // Initialisieren Sie das mobile Anzeigen-SDK (Initialize the Mobile Ads SDK)
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {}
        });

        // The ad request is built right after initialization is requested, without waiting for the
        // empty callback above, so nothing here depends on initialization having finished.
        AdRequest adRequest = new AdRequest.Builder().build();

        // The ad unit id comes from string resources. The load runs asynchronously, and one of the
        // two callbacks sets the field later.
        InterstitialAd.load(this,getResources().getString(R.string.interstitial_ad_unit_id),adRequest,new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(InterstitialAd interstitialAd) {
                        mInterstitialAd = interstitialAd;
                    }
                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        // Nothing retries after a failure, so this activity instance will show no
                        // ad.
                        mInterstitialAd = null;
                    }
                });

    }

    /**
     * Static because it needs no activity state, only a Context and Dia04's statics, so any
     * Context can build it. All the work happens in the constructor.
     */
    public static class DialogEnt {

        public DialogEnt(Context context) {

            final Dialog dialog = new Dialog(context);
            // A window feature must be requested before setContentView adds content, or the window
            // throws; this ordering also holds in DialogCerrarRutina.
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            // Back or a tap outside dismisses it; only the close icon handles dismissal in code.
            dialog.setCancelable(true);
            // A transparent window background lets the layout's own background shape show instead
            // of the default dialog frame.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.dialog_clases_no_equip);
            // Set after the content so the dialog spans the full screen width and takes only the
            // height its rows need.
            dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            // Together with DialogAnimation this makes the dialog slide up as a bottom sheet.
            dialog.getWindow().setGravity(Gravity.BOTTOM);

            // Looked up on the dialog, not the activity, because these views belong to
            // dialog_clases_no_equip.
            ImageView buttonC= (ImageView) dialog.findViewById(R.id.buttonCerrar);
            buttonC.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });

            TextView ejerc1 = (TextView) dialog.findViewById(R.id.text01);
            // Rows text01 to text15 take ejercicio01 to ejercicio15 one to one; the same pairing
            // holds for gif and secs below.
            ejerc1.setText(ejercicio01);

            TextView ejerc2 = (TextView) dialog.findViewById(R.id.text02);
            ejerc2.setText(ejercicio02);

            TextView ejerc3 = (TextView) dialog.findViewById(R.id.text03);
            ejerc3.setText(ejercicio03);

            TextView ejerc4 = (TextView) dialog.findViewById(R.id.text04);
            ejerc4.setText(ejercicio04);

            TextView ejerc5 = (TextView) dialog.findViewById(R.id.text05);
            ejerc5.setText(ejercicio05);

            TextView ejerc6 = (TextView) dialog.findViewById(R.id.text06);
            ejerc6.setText(ejercicio06);

            TextView ejerc7 = (TextView) dialog.findViewById(R.id.text07);
            ejerc7.setText(ejercicio07);

            TextView ejerc8 = (TextView) dialog.findViewById(R.id.text08);
            ejerc8.setText(ejercicio08);

            TextView ejerc9 = (TextView) dialog.findViewById(R.id.text09);
            ejerc9.setText(ejercicio09);

            TextView ejerc10 = (TextView) dialog.findViewById(R.id.text10);
            ejerc10.setText(ejercicio10);

            TextView ejerc11 = (TextView) dialog.findViewById(R.id.text11);
            ejerc11.setText(ejercicio11);

            TextView ejerc12 = (TextView) dialog.findViewById(R.id.text12);
            ejerc12.setText(ejercicio12);

            TextView ejerc13 = (TextView) dialog.findViewById(R.id.text13);
            ejerc13.setText(ejercicio13);

            TextView ejerc14 = (TextView) dialog.findViewById(R.id.text14);
            ejerc14.setText(ejercicio14);

            TextView ejerc15 = (TextView) dialog.findViewById(R.id.text15);
            ejerc15.setText(ejercicio15);


            GifImageView gifImageView01 = (GifImageView) dialog.findViewById(R.id.gif01);
            try {
                // The whole GIF is read from assets into memory and handed to the view.
                byte[] bytes = IOUtils.toByteArray(context.getAssets().open(gif01));
                gifImageView01.setBytes(bytes);
                gifImageView01.startAnimation();
            } catch (IOException ex) {
            }

            GifImageView gifImageView02 = (GifImageView) dialog.findViewById(R.id.gif02);
            try {
                byte[] bytes = IOUtils.toByteArray(context.getAssets().open(gif02));
                gifImageView02.setBytes(bytes);
                gifImageView02.startAnimation();
            } catch (IOException ex) {
            }

            GifImageView gifImageView03 = (GifImageView) dialog.findViewById(R.id.gif03);
            try {
                byte[] bytes = IOUtils.toByteArray(context.getAssets().open(gif03));
                gifImageView03.setBytes(bytes);
                gifImageView03.startAnimation();
            } catch (IOException ex) {
            }

            GifImageView gifImageView04 = (GifImageView) dialog.findViewById(R.id.gif04);
            try {
                byte[] bytes = IOUtils.toByteArray(context.getAssets().open(gif04));
                gifImageView04.setBytes(bytes);
                gifImageView04.startAnimation();
            } catch (IOException ex) {
            }

            GifImageView gifImageView05 = (GifImageView) dialog.findViewById(R.id.gif05);
            try {
                byte[] bytes = IOUtils.toByteArray(context.getAssets().open(gif05));
                gifImageView05.setBytes(bytes);
                gifImageView05.startAnimation();
            } catch (IOException ex) {
            }

            GifImageView gifImageView06 = (GifImageView) dialog.findViewById(R.id.gif06);
            try {
                byte[] bytes = IOUtils.toByteArray(context.getAssets().open(gif06));
                gifImageView06.setBytes(bytes);
                gifImageView06.startAnimation();
            } catch (IOException ex) {
            }

            GifImageView gifImageView07 = (GifImageView) dialog.findViewById(R.id.gif07);
            try {
                byte[] bytes = IOUtils.toByteArray(context.getAssets().open(gif07));
                gifImageView07.setBytes(bytes);
                gifImageView07.startAnimation();
            } catch (IOException ex) {
            }

            GifImageView gifImageView08 = (GifImageView) dialog.findViewById(R.id.gif08);
            try {
                byte[] bytes = IOUtils.toByteArray(context.getAssets().open(gif08));
                gifImageView08.setBytes(bytes);
                gifImageView08.startAnimation();
            } catch (IOException ex) {
            }

            GifImageView gifImageView09 = (GifImageView) dialog.findViewById(R.id.gif09);
            try {
                byte[] bytes = IOUtils.toByteArray(context.getAssets().open(gif09));
                gifImageView09.setBytes(bytes);
                gifImageView09.startAnimation();
            } catch (IOException ex) {
            }

            GifImageView gifImageView10 = (GifImageView) dialog.findViewById(R.id.gif10);
            try {
                byte[] bytes = IOUtils.toByteArray(context.getAssets().open(gif10));
                gifImageView10.setBytes(bytes);
                gifImageView10.startAnimation();
            } catch (IOException ex) {
            }

            GifImageView gifImageView11 = (GifImageView) dialog.findViewById(R.id.gif11);
            try {
                byte[] bytes = IOUtils.toByteArray(context.getAssets().open(gif11));
                gifImageView11.setBytes(bytes);
                gifImageView11.startAnimation();
            } catch (IOException ex) {
            }

            GifImageView gifImageView12 = (GifImageView) dialog.findViewById(R.id.gif12);
            try {
                byte[] bytes = IOUtils.toByteArray(context.getAssets().open(gif12));
                gifImageView12.setBytes(bytes);
                gifImageView12.startAnimation();
            } catch (IOException ex) {
            }

            GifImageView gifImageView13 = (GifImageView) dialog.findViewById(R.id.gif13);
            try {
                byte[] bytes = IOUtils.toByteArray(context.getAssets().open(gif13));
                gifImageView13.setBytes(bytes);
                gifImageView13.startAnimation();
            } catch (IOException ex) {
            }

            GifImageView gifImageView14 = (GifImageView) dialog.findViewById(R.id.gif14);
            try {
                byte[] bytes = IOUtils.toByteArray(context.getAssets().open(gif14));
                gifImageView14.setBytes(bytes);
                gifImageView14.startAnimation();
            } catch (IOException ex) {
            }

            GifImageView gifImageView15 = (GifImageView) dialog.findViewById(R.id.gif15);
            try {
                byte[] bytes = IOUtils.toByteArray(context.getAssets().open(gif15));
                gifImageView15.setBytes(bytes);
                gifImageView15.startAnimation();
            } catch (IOException ex) {
            }


            TextView secs01 = (TextView)dialog.findViewById(R.id.secs01);
            // Every row gets the same timeSerie text, because all exercises of the day share one
            // duration.
            secs01.setText(timeSerie);

            TextView secs02 = (TextView)dialog.findViewById(R.id.secs02);
            secs02.setText(timeSerie);

            TextView secs03 = (TextView)dialog.findViewById(R.id.secs03);
            secs03.setText(timeSerie);

            TextView secs04 = (TextView)dialog.findViewById(R.id.secs04);
            secs04.setText(timeSerie);

            TextView secs05 = (TextView)dialog.findViewById(R.id.secs05);
            secs05.setText(timeSerie);

            TextView secs06 = (TextView)dialog.findViewById(R.id.secs06);
            secs06.setText(timeSerie);

            TextView secs07 = (TextView)dialog.findViewById(R.id.secs07);
            secs07.setText(timeSerie);

            TextView secs08 = (TextView)dialog.findViewById(R.id.secs08);
            secs08.setText(timeSerie);

            TextView secs09 = (TextView)dialog.findViewById(R.id.secs09);
            secs09.setText(timeSerie);

            TextView secs10 = (TextView)dialog.findViewById(R.id.secs10);
            secs10.setText(timeSerie);

            TextView secs11 = (TextView)dialog.findViewById(R.id.secs11);
            secs11.setText(timeSerie);

            TextView secs12 = (TextView)dialog.findViewById(R.id.secs12);
            secs12.setText(timeSerie);

            TextView secs13 = (TextView)dialog.findViewById(R.id.secs13);
            secs13.setText(timeSerie);

            TextView secs14 = (TextView)dialog.findViewById(R.id.secs14);
            secs14.setText(timeSerie);

            TextView secs15 = (TextView)dialog.findViewById(R.id.secs15);
            secs15.setText(timeSerie);

            // Shown last, so the dialog appears fully filled in.
            dialog.show();


        }

    }

    /**
     * Replaces whatever is in R.id.content_main without adding to the back stack, so back never
     * pops to an earlier fragment; onBackPressed handles back instead.
     */
    public void loadFragment(Fragment fragment) {
        // get the FragmentManager
        FragmentManager fm = getSupportFragmentManager();
        // create a FragmentTransaction to begin the transaction and replace the Fragment
        FragmentTransaction fragmentTransaction = fm.beginTransaction();
        // replace the FrameLayout with new Fragment
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit(); // save the changes

    }


    @Override
    public void onBackPressed() {
        // Back never leaves directly. It opens the confirmation dialog, and only its exit button
        // finishes the activity.
        new ActivityFrags.DialogCerrarRutina(this);
    }

    private void mostrarAnuncioInt() {

        // The ad is shown only when all four flags are false. Example: if monthlyId is stored as
        // true, the first test fails and no ad appears; a never-written key reads false and allows
        // the ad.
        if(!getSubscribeItemValueFromPref(SubsActivity.monthlyId) && !getSubscribeItemValueFromPref(SubsActivity.biyearlyId) && !getSubscribeItemValueFromPref(SubsActivity.yearlyId) && !getPurchaseItemValueFromPref(SubsActivity.proId)) {
            if (mInterstitialAd != null) {
                // show needs an Activity, so the enclosing activity is passed even though this
                // runs from a dialog listener.
                mInterstitialAd.show(ActivityFrags.this);
            }
        }
    }

    /**
     * Non-static so its listeners can call finish, startActivity and mostrarAnuncioInt on the
     * enclosing activity.
     */
    private class DialogCerrarRutina {
        private DialogCerrarRutina(Context context) {

            final Dialog dialog = new Dialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(true);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.dialog_cerrar_rutina);
            dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            dialog.getWindow().setGravity(Gravity.BOTTOM);

            // Three controls: the close icon and the continue button only dismiss the dialog,
            // while the exit button leaves the session.
            final ImageView buttonC = (ImageView) dialog.findViewById(R.id.buttonCerrar);
            final Button buttonSalir = (Button) dialog.findViewById(R.id.buttonSalir);
            final Button buttonContinuar = (Button) dialog.findViewById(R.id.buttonContinuar);

            buttonC.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });

            buttonSalir.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {

                    // finish only requests closing; the handler keeps running, so the Dia04 launch
                    // and the ad call after it still happen.
                    finish();
                    startActivity(new Intent(getApplicationContext(), Dia04.class));
                    // Called after Dia04 is launched, so an eligible ad appears over the
                    // transition; with no loaded ad or an active subscription, the exit goes
                    // straight to Dia04.
                    mostrarAnuncioInt();

                }
            });

            buttonContinuar.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {

                    // Dismissing only hides the dialog; the fragment's timer state is left as it
                    // was.
                    dialog.dismiss();
                }
            });

            dialog.show();
        }

    }

}
