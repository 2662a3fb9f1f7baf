/*
 * Runs the Dia02 exercise sequence in a portrait-only activity whose R.id.content_main container
 * holds the current step, starting with an ExerciseFragment on a fresh launch. While the screen is
 * being built it also starts loading an interstitial ad into mInterstitialAd. The ad is shown only
 * when the user leaves through the back-press dialog and none of the subscription or purchase
 * flags in the "MyPrfSplits" preferences is set. The info button opens a bottom dialog that lists
 * fifteen exercises with their names, GIFs and durations, all read from Dia02's static fields.
 * ExerciseFragment swaps steps with the same replace call, made on this activity's fragment
 * manager.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan3.Dia02.exercise;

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
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan3.Dia02.Dia02;
import stretching.stretch.splits.flexibilitytraining.Subs.SubsActivity;

public class ActivityFrags extends AppCompatActivity {
    /**
     * Stays null until a load succeeds and is set back to null when a load fails, so
     * mostrarAnuncioInt must check for null before showing the ad.
     */
    private InterstitialAd mInterstitialAd;

    ///BILLING
    private SharedPreferences getPreferenceObject() {
        // Mode 0 is Context.MODE_PRIVATE; both flag readers below use this same preferences file.
        return getSharedPreferences("MyPrfSplits", 0);
    }

    /**
     * A missing key reads as false, so a user with no stored flag counts as free and gets ads.
     */
    public boolean getSubscribeItemValueFromPref(String item) {
        return getPreferenceObject().getBoolean(item, false);
    }

    /**
     * Same body as the subscription reader; the two differ only in the keys callers pass, here the
     * one-time purchase id.
     */
    public boolean getPurchaseItemValueFromPref(String item) {
        return getPreferenceObject().getBoolean(item, false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set before the layout is inflated, so the screen is laid out in portrait from the start.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_clase_ejercicio);

        // Runs only on a fresh start, which begins at the first exercise with a fresh countdown.
        // A recreated activity keeps the fragment that was restored.
        if (savedInstanceState == null) {
            ExerciseFragment exerciseFragment= new ExerciseFragment();
            loadFragment(exerciseFragment);
        }

        ImageView image = (ImageView) findViewById(R.id.image);
        // The background image comes from a static field on Dia02, so this screen shows whatever
        // that class holds when the activity is created.
        image.setImageResource(Dia02.imagenFondo);



        ImageView buttonAtras = findViewById(R.id.buttonInfoClases);

        buttonAtras.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The DialogEnt constructor builds and shows the dialog itself, so no reference
                // needs to be kept.
                new DialogEnt(ActivityFrags.this);

            }
        });


        //ADS
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });

        //Cargo el anuncio int
        AdRequest adRequest = new AdRequest.Builder().build();

        // Loading is asynchronous: onCreate returns right away, and one of the two callbacks sets
        // the field later.
        InterstitialAd.load(this, getResources().getString(R.string.interstitial_ad_unit_id), adRequest,
                new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(InterstitialAd interstitialAd) {
                        // The mInterstitialAd reference will be null until
                        // an ad is loaded.
                        mInterstitialAd = interstitialAd;
                    }

                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        mInterstitialAd = null;
                    }
                });


    }

    /**
     * replace removes whatever fragment content_main holds and adds the new one. No back-stack
     * entry is added, so earlier steps are never popped back into view. commit schedules the
     * change instead of running it at once.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

    @Override
    public void onBackPressed() {
        // super is not called, so the back key never closes the activity directly; it always opens
        // the exit dialog instead.
        new DialogCerrarRutina(this);
    }


    /**
     * Kept as an inner class so its button listeners can call finish, startActivity and
     * mostrarAnuncioInt on the enclosing activity. The constructor builds and shows the dialog.
     * Nothing here pauses the fragment's countdown, so it keeps running behind the dialog.
     */
    private class DialogCerrarRutina {
        private DialogCerrarRutina(Context context) {
            final Dialog dialog = new Dialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

            // Back dismisses the dialog just like the close and continue buttons, leaving the
            // routine where it was.
            dialog.setCancelable(true);
            // The transparent window background lets the layout's own shape show through. Together
            // with the full width set after setContentView and the bottom gravity, the dialog
            // appears as a bottom sheet.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

            dialog.setContentView(R.layout.dialog_cerrar_rutina);
            dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
            // The animation style is set on the window attributes, so it affects how the dialog
            // enters and leaves.
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            dialog.getWindow().setGravity(Gravity.BOTTOM);



            ImageView buttonCerrar = dialog.findViewById(R.id.buttonCerrar);
            Button buttonSalir = dialog.findViewById(R.id.buttonSalir);
            Button buttonContinuar = dialog.findViewById(R.id.buttonContinuar);



            buttonCerrar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });

            buttonSalir.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // finish only marks the activity as finishing, so the startActivity and ad
                    // calls that follow can still use it. The user returns to the Dia02 screen,
                    // and any ad is requested after that launch.
                    finish();
                    startActivity(new Intent(getApplicationContext(), Dia02.class));

                    // Does nothing for paying users or when no ad has loaded.
                    mostrarAnuncioInt();
                }
            });

            buttonContinuar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Continue behaves the same as the close icon; the exercise state is left as
                    // it was.
                    dialog.dismiss();
                }
            });

            dialog.show();


        }
    }


    /**
     * Static and driven only by the Context it is given, so every value it shows comes from
     * Dia02's static fields. The layout must contain text01–text15, gif01–gif15 and secs01–secs15,
     * or findViewById returns null and the matching setText or setBytes call throws.
     */
    public static class DialogEnt {
        public DialogEnt(final Context context){
            final Dialog dialog = new Dialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

            dialog.setCancelable(true);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

            dialog.setContentView(R.layout.dialog_clases_no_equip);
            dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            dialog.getWindow().setGravity(Gravity.BOTTOM);


            ImageView buttonCerrar =dialog.findViewById(R.id.buttonCerrar);


            //TXT
            TextView txt01 = dialog.findViewById(R.id.text01);
            // Rows are filled in a fixed order: row n gets Dia02.ejercicio n, its GIF and its
            // time.
            txt01.setText(Dia02.ejercicio01);

            TextView txt02 = dialog.findViewById(R.id.text02);
            txt02.setText(Dia02.ejercicio02);

            TextView txt03 = dialog.findViewById(R.id.text03);
            txt03.setText(Dia02.ejercicio03);

            TextView txt04 = dialog.findViewById(R.id.text04);
            txt04.setText(Dia02.ejercicio04);

            TextView txt05 = dialog.findViewById(R.id.text05);
            txt05.setText(Dia02.ejercicio05);

            TextView txt06 = dialog.findViewById(R.id.text06);
            txt06.setText(Dia02.ejercicio06);

            TextView txt07 = dialog.findViewById(R.id.text07);
            txt07.setText(Dia02.ejercicio07);

            TextView txt08 = dialog.findViewById(R.id.text08);
            txt08.setText(Dia02.ejercicio08);

            TextView txt09 = dialog.findViewById(R.id.text09);
            txt09.setText(Dia02.ejercicio09);

            TextView txt10 = dialog.findViewById(R.id.text10);
            txt10.setText(Dia02.ejercicio10);

            TextView txt11 = dialog.findViewById(R.id.text11);
            txt11.setText(Dia02.ejercicio11);

            TextView txt12 = dialog.findViewById(R.id.text12);
            txt12.setText(Dia02.ejercicio12);

            TextView txt13 = dialog.findViewById(R.id.text13);
            txt13.setText(Dia02.ejercicio13);

            TextView txt14 = dialog.findViewById(R.id.text14);
            txt14.setText(Dia02.ejercicio14);

            TextView txt15 = dialog.findViewById(R.id.text15);
            txt15.setText(Dia02.ejercicio15);

            //GIF

            GifImageView gifImageView01 = dialog.findViewById(R.id.gif01);

            try {

                // Each GIF asset is read fully into memory and handed to the view as bytes. If
                // reading fails with an IOException, for example because the asset is missing, the
                // exception is swallowed: that row stays still and the remaining rows still load.
                byte[] gifData = IOUtils.toByteArray(context.getAssets().open(Dia02.gif01));
                gifImageView01.setBytes(gifData);
                gifImageView01.startAnimation();

            } catch (IOException e) { }

            GifImageView gifImageView02 = dialog.findViewById(R.id.gif02);

            try {

                byte[] gifData = IOUtils.toByteArray(context.getAssets().open(Dia02.gif02));
                gifImageView02.setBytes(gifData);
                gifImageView02.startAnimation();

            } catch (IOException e) { }

            GifImageView gifImageView03 = dialog.findViewById(R.id.gif03);

            try {

                byte[] gifData = IOUtils.toByteArray(context.getAssets().open(Dia02.gif03));
                gifImageView03.setBytes(gifData);
                gifImageView03.startAnimation();

            } catch (IOException e) { }

            GifImageView gifImageView04 = dialog.findViewById(R.id.gif04);

            try {

                byte[] gifData = IOUtils.toByteArray(context.getAssets().open(Dia02.gif04));
                gifImageView04.setBytes(gifData);
                gifImageView04.startAnimation();

            } catch (IOException e) { }

            GifImageView gifImageView05 = dialog.findViewById(R.id.gif05);

            try {

                byte[] gifData = IOUtils.toByteArray(context.getAssets().open(Dia02.gif05));
                gifImageView05.setBytes(gifData);
                gifImageView05.startAnimation();

            } catch (IOException e) { }

            GifImageView gifImageView06 = dialog.findViewById(R.id.gif06);

            try {

                byte[] gifData = IOUtils.toByteArray(context.getAssets().open(Dia02.gif06));
                gifImageView06.setBytes(gifData);
                gifImageView06.startAnimation();

            } catch (IOException e) { }

            GifImageView gifImageView07 = dialog.findViewById(R.id.gif07);

            try {

                byte[] gifData = IOUtils.toByteArray(context.getAssets().open(Dia02.gif07));
                gifImageView07.setBytes(gifData);
                gifImageView07.startAnimation();

            } catch (IOException e) { }

            GifImageView gifImageView08 = dialog.findViewById(R.id.gif08);

            try {

                byte[] gifData = IOUtils.toByteArray(context.getAssets().open(Dia02.gif08));
                gifImageView08.setBytes(gifData);
                gifImageView08.startAnimation();

            } catch (IOException e) { }

            GifImageView gifImageView09 = dialog.findViewById(R.id.gif09);

            try {

                byte[] gifData = IOUtils.toByteArray(context.getAssets().open(Dia02.gif09));
                gifImageView09.setBytes(gifData);
                gifImageView09.startAnimation();

            } catch (IOException e) { }

            GifImageView gifImageView10 = dialog.findViewById(R.id.gif10);

            try {

                byte[] gifData = IOUtils.toByteArray(context.getAssets().open(Dia02.gif10));
                gifImageView10.setBytes(gifData);
                gifImageView10.startAnimation();

            } catch (IOException e) { }

            GifImageView gifImageView11 = dialog.findViewById(R.id.gif11);

            try {

                byte[] gifData = IOUtils.toByteArray(context.getAssets().open(Dia02.gif11));
                gifImageView11.setBytes(gifData);
                gifImageView11.startAnimation();

            } catch (IOException e) { }

            GifImageView gifImageView12 = dialog.findViewById(R.id.gif12);

            try {

                byte[] gifData = IOUtils.toByteArray(context.getAssets().open(Dia02.gif12));
                gifImageView12.setBytes(gifData);
                gifImageView12.startAnimation();

            } catch (IOException e) { }

            GifImageView gifImageView13 = dialog.findViewById(R.id.gif13);

            try {

                byte[] gifData = IOUtils.toByteArray(context.getAssets().open(Dia02.gif13));
                gifImageView13.setBytes(gifData);
                gifImageView13.startAnimation();

            } catch (IOException e) { }

            GifImageView gifImageView14 = dialog.findViewById(R.id.gif14);

            try {

                byte[] gifData = IOUtils.toByteArray(context.getAssets().open(Dia02.gif14));
                gifImageView14.setBytes(gifData);
                gifImageView14.startAnimation();

            } catch (IOException e) { }

            GifImageView gifImageView15 = dialog.findViewById(R.id.gif15);

            try {

                byte[] gifData = IOUtils.toByteArray(context.getAssets().open(Dia02.gif15));
                gifImageView15.setBytes(gifData);
                gifImageView15.startAnimation();

            } catch (IOException e) { }



            //SECS
            TextView secs01 = dialog.findViewById(R.id.secs01);
            // Every row shows the same Dia02.timeSerie string. ExerciseFragment parses that string
            // as the length of each exercise in seconds.
            secs01.setText(Dia02.timeSerie);

            TextView secs02 = dialog.findViewById(R.id.secs02);
            secs02.setText(Dia02.timeSerie);

            TextView secs03 = dialog.findViewById(R.id.secs03);
            secs03.setText(Dia02.timeSerie);

            TextView secs04 = dialog.findViewById(R.id.secs04);
            secs04.setText(Dia02.timeSerie);

            TextView secs05 = dialog.findViewById(R.id.secs05);
            secs05.setText(Dia02.timeSerie);

            TextView secs06 = dialog.findViewById(R.id.secs06);
            secs06.setText(Dia02.timeSerie);

            TextView secs07 = dialog.findViewById(R.id.secs07);
            secs07.setText(Dia02.timeSerie);

            TextView secs08 = dialog.findViewById(R.id.secs08);
            secs08.setText(Dia02.timeSerie);

            TextView secs09 = dialog.findViewById(R.id.secs09);
            secs09.setText(Dia02.timeSerie);

            TextView secs10 = dialog.findViewById(R.id.secs10);
            secs10.setText(Dia02.timeSerie);

            TextView secs11 = dialog.findViewById(R.id.secs11);
            secs11.setText(Dia02.timeSerie);

            TextView secs12 = dialog.findViewById(R.id.secs12);
            secs12.setText(Dia02.timeSerie);

            TextView secs13 = dialog.findViewById(R.id.secs13);
            secs13.setText(Dia02.timeSerie);

            TextView secs14 = dialog.findViewById(R.id.secs14);
            secs14.setText(Dia02.timeSerie);

            TextView secs15 = dialog.findViewById(R.id.secs15);
            secs15.setText(Dia02.timeSerie);




            // The close icon and the back key are the only ways to dismiss this dialog.
            buttonCerrar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });


            dialog.show();


        }
    }


    //ADS
    private void mostrarAnuncioInt() {
        //Muestro anuncio int solo a free users
        if (!getSubscribeItemValueFromPref(SubsActivity.monthlyId) && !getSubscribeItemValueFromPref(SubsActivity.biyearlyId) && !getSubscribeItemValueFromPref(SubsActivity.yearlyId) && !getPurchaseItemValueFromPref(SubsActivity.proId)) {
            if(mInterstitialAd !=null){
                mInterstitialAd.show(this);
            }
        }

    }

}
