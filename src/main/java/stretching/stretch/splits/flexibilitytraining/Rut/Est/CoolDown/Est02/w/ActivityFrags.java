/*
 * Runs one cool-down routine screen. The activity hosts the exercise fragments in the content_main
 * container, starting with M1, and frames them with a background image, an info button and a close
 * button. The info button builds a bottom sheet listing the fifteen exercises with their GIFs and
 * series time, all read from static fields of CoolEnt02. The close button and the back key both
 * open a confirmation dialog. Its exit button finishes this activity, opens CoolEnt02 and then
 * offers an interstitial ad that was requested once in onCreate.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Est.CoolDown.Est02.w;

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
import stretching.stretch.splits.flexibilitytraining.Rut.Est.CoolDown.Est02.CoolEnt02;
import stretching.stretch.splits.flexibilitytraining.Subs.SubsActivity;

import static stretching.stretch.splits.flexibilitytraining.Rut.Est.CoolDown.Est02.CoolEnt02.*;

/**
 * The only activity-level state is the loaded ad. The routine's content comes from CoolEnt02's
 * static fields, and the countdown state lives in M1.
 */
public class ActivityFrags extends AppCompatActivity {

    /**
     * Holds the interstitial once its load succeeds. It stays null until the load callback fires
     * and is set back to null if loading fails, which is why the show path checks for null.
     */
    private InterstitialAd mInterstitialAd;


    /**
     * All purchase and subscription flags are read from this one preferences file, opened with
     * mode 0, which is MODE_PRIVATE.
     */
    private SharedPreferences getPreferenceObject() {
        return getSharedPreferences("MyPrfSplits", 0);
    }

    /**
     * Returns false when the key was never written, so a user with no stored flag is treated as
     * not subscribed.
     */
    public boolean getSubscribeItemValueFromPref(String itemSubscribe) {
        return getPreferenceObject().getBoolean(itemSubscribe, false);
    }

    /**
     * Same lookup as the subscription check, in the same file with the same false default; the two
     * differ only in which keys callers pass.
     */
    public boolean getPurchaseItemValueFromPref(String itemPurchase) {
        return getPreferenceObject().getBoolean(itemPurchase, false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        // Locked to portrait, so rotating the device does not recreate the activity.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_clase_ejercicio);

        // Runs only on a fresh start. After a recreation the FragmentManager restores the fragment
        // that was showing, and loading M1 again would put the user back at the first exercise.
        if (savedInstanceState == null) {
            loadFragment(new M1());
        }
        // The background is whichever drawable resource id CoolEnt02.imagenFondo holds when the
        // activity is created.
        ImageView image = (ImageView) findViewById(R.id.image);
        image.setImageResource(CoolEnt02.imagenFondo);

        // Each tap builds a new DialogEnt, whose constructor shows the dialog; no reference to it
        // is kept.
        ImageView buttonInstruc = (ImageView) findViewById(R.id.buttonInfoClases);
         buttonInstruc.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        new DialogEnt(ActivityFrags.this);

                    }
        });

        ImageView buttonCerrar = (ImageView) findViewById(R.id.buttonClose);
        buttonCerrar.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                new DialogCerrarRutina(ActivityFrags.this);
            }
        });


        // The initialization callback is empty, and the ad load below starts straight away without
        // waiting for it.
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });


        AdRequest adRequest = new AdRequest.Builder().build();

        // The load runs asynchronously with the ad unit id from a string resource. Its result
        // reaches mInterstitialAd only through the callbacks, so an exit before loading finishes
        // shows no ad.
        InterstitialAd.load(this,getResources().getString(R.string.interstitial_ad_unit_id), adRequest,
                new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(InterstitialAd interstitialAd) {
                        mInterstitialAd = interstitialAd;
                    }

                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        mInterstitialAd = null;
                    }
                });




    }


    /**
     * Swaps the fragment in content_main in place, without adding to the back stack. M1 has its
     * own copy of this logic for moving to the next fragment.
     */
    public void loadFragment(Fragment fragment) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

    /**
     * Super is not called, so the back key never leaves the routine directly; it opens the same
     * exit confirmation as the close button.
     */
    @Override
    public void onBackPressed() {
        new DialogCerrarRutina(ActivityFrags.this);

    }


    /**
     * Shows the interstitial only when all four flags (monthly, biyearly and yearly subscription,
     * and the pro purchase) read false, and only if an ad has finished loading; otherwise nothing
     * happens. It is reached from the exit button of DialogCerrarRutina, after finish() and the
     * start of CoolEnt02.
     */
    private void mostrarAnuncioInt() {


        //anuncio interstitial global
        if ((!getSubscribeItemValueFromPref(SubsActivity.monthlyId))
                && (!getSubscribeItemValueFromPref(SubsActivity.biyearlyId))
                && (!getSubscribeItemValueFromPref(SubsActivity.yearlyId))
                && (!getPurchaseItemValueFromPref(SubsActivity.proId))) {

            if (mInterstitialAd != null) {
                mInterstitialAd.show(ActivityFrags.this);

            }
        }

    }



    /**
     * Static, so it needs only a Context and no activity instance. The constructor builds, fills
     * and shows the dialog, and the object itself keeps nothing.
     */
    public static class DialogEnt {

        public DialogEnt(final Context context) {

            // The dialog has no title and can be cancelled with back or an outside tap. Its
            // transparent window background means only the layout's own shape shows.
            final Dialog dialog = new Dialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(true);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.dialog_clases_no_equip);
            // Full width and content height, anchored to the bottom edge and animated with the
            // DialogAnimation style.
            dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
            WindowManager.LayoutParams wmlp = dialog.getWindow().getAttributes();
            wmlp.windowAnimations = R.style.DialogAnimation;
            dialog.getWindow().setGravity(Gravity.BOTTOM);

            ImageView buttonCerrar = (ImageView) dialog.findViewById(R.id.buttonCerrar);
            buttonCerrar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                }
            });


            // Rows 01 to 15 take the statically imported names ejercicio01 to ejercicio15. Every
            // id must exist in dialog_clases_no_equip, because a missing view makes findViewById
            // return null and setText throw.
            TextView txt1 = (TextView) dialog.findViewById(R.id.text01);
            txt1.setText(ejercicio01);

            TextView txt2 = (TextView) dialog.findViewById(R.id.text02);
            txt2.setText(ejercicio02);

            TextView txt3 = (TextView) dialog.findViewById(R.id.text03);
            txt3.setText(ejercicio03);

            TextView txt = (TextView) dialog.findViewById(R.id.text04);
            txt.setText(ejercicio04);

            TextView txt5 = (TextView) dialog.findViewById(R.id.text05);
            txt5.setText(ejercicio05);

            TextView txt6 = (TextView) dialog.findViewById(R.id.text06);
            txt6.setText(ejercicio06);

            TextView txt7 = (TextView) dialog.findViewById(R.id.text07);
            txt7.setText(ejercicio07);

            TextView txt8 = (TextView) dialog.findViewById(R.id.text08);
            txt8.setText(ejercicio08);

            TextView txt9 = (TextView) dialog.findViewById(R.id.text09);
            txt9.setText(ejercicio09);

            TextView txt10 = (TextView) dialog.findViewById(R.id.text10);
            txt10.setText(ejercicio10);

            TextView txt11 = (TextView) dialog.findViewById(R.id.text11);
            txt11.setText(ejercicio11);

            TextView txt12 = (TextView) dialog.findViewById(R.id.text12);
            txt12.setText(ejercicio12);

            TextView txt13 = (TextView) dialog.findViewById(R.id.text13);
            txt13.setText(ejercicio13);

            TextView txt14 = (TextView) dialog.findViewById(R.id.text14);
            txt14.setText(ejercicio14);

            TextView txt15 = (TextView) dialog.findViewById(R.id.text15);
            txt15.setText(ejercicio15);

            // Each GIF is read whole from the app's assets by the file name in gif01 to gif15.
            // Every load has its own try, so a missing or unreadable asset leaves only that image
            // empty while the rest still load.
            GifImageView gifImageView = (GifImageView) dialog.findViewById(R.id.gif01);
            try {

                byte[] bytes = IOUtils.toByteArray(context.getAssets().open(gif01));
                gifImageView.setBytes(bytes);
                gifImageView.startAnimation();


            } catch (IOException ex) { }

            GifImageView gifImageView2 = (GifImageView) dialog.findViewById(R.id.gif02);
            try {

                byte[] bytes = IOUtils.toByteArray(context.getAssets().open(gif02));
                gifImageView2.setBytes(bytes);
                gifImageView2.startAnimation();


            } catch (IOException ex) { }

            GifImageView gifImageView3 = (GifImageView) dialog.findViewById(R.id.gif03);
            try {
                byte[] bytes = IOUtils.toByteArray(context.getAssets().open(gif03));
                gifImageView3.setBytes(bytes);
                gifImageView3.startAnimation();


            } catch (IOException ex) { }

            GifImageView gifImageView4 = (GifImageView) dialog.findViewById(R.id.gif04);
            try {
                byte[] bytes = IOUtils.toByteArray(context.getAssets().open(gif04));
                gifImageView4.setBytes(bytes);
                gifImageView4.startAnimation();


            } catch (IOException ex) { }

            GifImageView gifImageView5 = (GifImageView) dialog.findViewById(R.id.gif05);
            try {
                byte[] bytes = IOUtils.toByteArray(context.getAssets().open(gif05));
                gifImageView5.setBytes(bytes);
                gifImageView5.startAnimation();


            } catch (IOException ex) { }

            GifImageView gifImageView6 = (GifImageView) dialog.findViewById(R.id.gif06);
            try {
                byte[] bytes = IOUtils.toByteArray(context.getAssets().open(gif06));
                gifImageView6.setBytes(bytes);
                gifImageView6.startAnimation();


            } catch (IOException ex) { }

            GifImageView gifImageView7 = (GifImageView) dialog.findViewById(R.id.gif07);
            try {
                byte[] bytes = IOUtils.toByteArray(context.getAssets().open(gif07));
                gifImageView7.setBytes(bytes);
                gifImageView7.startAnimation();

            } catch (IOException ex) {
            }

            GifImageView gifImageView8 = (GifImageView) dialog.findViewById(R.id.gif08);
            try {

                byte[] bytes = IOUtils.toByteArray(context.getAssets().open(gif08));
                gifImageView8.setBytes(bytes);
                gifImageView8.startAnimation();

            } catch (IOException ex) { }

            GifImageView gifImageView9 = (GifImageView) dialog.findViewById(R.id.gif09);
            try {

                byte[] bytes = IOUtils.toByteArray(context.getAssets().open(gif09));
                gifImageView9.setBytes(bytes);
                gifImageView9.startAnimation();

            } catch (IOException ex) { }

            GifImageView gifImageView10 = (GifImageView) dialog.findViewById(R.id.gif10);
            try {

                byte[] bytes = IOUtils.toByteArray(context.getAssets().open(gif10));
                gifImageView10.setBytes(bytes);
                gifImageView10.startAnimation();

            } catch (IOException ex) { }

            GifImageView gifImageView11 = (GifImageView) dialog.findViewById(R.id.gif11);
            try {

                byte[] bytes = IOUtils.toByteArray(context.getAssets().open(gif11));
                gifImageView11.setBytes(bytes);
                gifImageView11.startAnimation();

            } catch (IOException ex) { }

            GifImageView gifImageView12 = (GifImageView) dialog.findViewById(R.id.gif12);
            try {

                byte[] bytes = IOUtils.toByteArray(context.getAssets().open(gif12));
                gifImageView12.setBytes(bytes);
                gifImageView12.startAnimation();

            } catch (IOException ex) { }

            GifImageView gifImageView13 = (GifImageView) dialog.findViewById(R.id.gif13);
            try {

                byte[] bytes = IOUtils.toByteArray(context.getAssets().open(gif13));
                gifImageView13.setBytes(bytes);
                gifImageView13.startAnimation();

            } catch (IOException ex) { }
            GifImageView gifImageView14 = (GifImageView) dialog.findViewById(R.id.gif14);
            try {

                byte[] bytes = IOUtils.toByteArray(context.getAssets().open(gif14));
                gifImageView14.setBytes(bytes);
                gifImageView14.startAnimation();

            } catch (IOException ex) { }
            GifImageView gifImageView15 = (GifImageView) dialog.findViewById(R.id.gif15);
            try {

                byte[] bytes = IOUtils.toByteArray(context.getAssets().open(gif15));
                gifImageView15.setBytes(bytes);
                gifImageView15.startAnimation();

            } catch (IOException ex) { }



            // All fifteen time labels show the same timeSerie value, so every exercise is listed
            // with one shared series length.
            TextView txt01 = (TextView) dialog.findViewById(R.id.secs01);
            txt01.setText(timeSerie);
            TextView txt02= (TextView) dialog.findViewById(R.id.secs02);
            txt02.setText(timeSerie);
            TextView txt03 = (TextView) dialog.findViewById(R.id.secs03);
            txt03.setText(timeSerie);

            TextView txt04 = (TextView) dialog.findViewById(R.id.secs04);
            txt04.setText(timeSerie);
            TextView txt05 = (TextView) dialog.findViewById(R.id.secs05);
            txt05.setText(timeSerie);
            TextView txt06 = (TextView) dialog.findViewById(R.id.secs06);
            txt06.setText(timeSerie);
            TextView txt07 = (TextView) dialog.findViewById(R.id.secs07);
            txt07.setText(timeSerie);
            TextView txt08 = (TextView) dialog.findViewById(R.id.secs08);
            txt08.setText(timeSerie);

            TextView txt09 = (TextView) dialog.findViewById(R.id.secs09);
            txt09.setText(timeSerie);
            TextView txt010 = (TextView) dialog.findViewById(R.id.secs10);
            txt010.setText(timeSerie);
            TextView txt011 = (TextView) dialog.findViewById(R.id.secs11);
            txt011.setText(timeSerie);
            TextView txt012 = (TextView) dialog.findViewById(R.id.secs12);
            txt012.setText(timeSerie);
            TextView txt013 = (TextView) dialog.findViewById(R.id.secs13);
            txt013.setText(timeSerie);
            TextView txt014 = (TextView) dialog.findViewById(R.id.secs14);
            txt014.setText(timeSerie);
            TextView txt015 = (TextView) dialog.findViewById(R.id.secs15);
            txt015.setText(timeSerie);
            dialog.show();

        }

    }



    /**
     * Inner rather than static, so its listeners can call finish, startActivity and
     * mostrarAnuncioInt on the enclosing activity.
     */
    private class DialogCerrarRutina {

        /**
         * Same bottom-sheet setup as DialogEnt, using the dialog_cerrar_rutina layout with a close
         * icon and exit and continue buttons.
         */
        private DialogCerrarRutina(Context context) {
            final Dialog dialog = new Dialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(true);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.dialog_cerrar_rutina);
            dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
            WindowManager.LayoutParams wmlp = dialog.getWindow().getAttributes();
            wmlp.windowAnimations = R.style.DialogAnimation;
            dialog.getWindow().setGravity(Gravity.BOTTOM);

            ImageView buttonCerrar = (ImageView) dialog.findViewById(R.id.buttonCerrar);
            Button buttonSalir = (Button) dialog.findViewById(R.id.buttonSalir);
            Button buttonContinuar = (Button) dialog.findViewById(R.id.buttonContinuar);

            // The close icon and the continue button only dismiss the dialog; this dialog never
            // touches the countdown in M1.
            buttonCerrar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                }
            });

            buttonSalir.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {


                    // Finishing first removes this routine from the stack, so going back from
                    // CoolEnt02 does not return to the exercise.
                    finish();

                    // The Intent uses the application context only to name the component; this
                    // activity issues the start itself.
                    startActivity(new Intent(getApplicationContext(), CoolEnt02.class));

                    // The ad check runs last, after this screen is finishing and CoolEnt02 has
                    // been started.
                    mostrarAnuncioInt();

                }
            });

            buttonContinuar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                }
            });
            dialog.show();

        }

    }



}
