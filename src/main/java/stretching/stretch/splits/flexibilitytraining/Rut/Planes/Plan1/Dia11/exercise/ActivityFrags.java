/*
 * Runs one day's stretching routine: on first creation it puts the first exercise fragment into
 * the content_main container, and later fragments replace it in that same container. It also
 * offers a bottom sheet that lists every exercise of the day with its GIF and seconds, and it
 * turns the back key into a quit confirmation. An interstitial ad starts loading in onCreate and
 * is stored in a field that the load callback and mostrarAnuncioInt share. The ad is shown only
 * when the user quits through the confirmation, only if loading has already succeeded, and only
 * when none of the subscription or purchase flags is set in the MyPrfSplits preferences.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan1.Dia11.exercise;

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
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan1.Dia11.Dia11;
import stretching.stretch.splits.flexibilitytraining.Subs.SubsActivity;

public class ActivityFrags extends AppCompatActivity{
    /**
     * Mode 0 is Context.MODE_PRIVATE, so this file is private to the app; both getters below read
     * from it.
     */
    private SharedPreferences getPreferenceObject() {
        return getSharedPreferences("MyPrfSplits", 0);
    }
    /**
     * A key that has never been written reads as false, so a user with no stored flag counts as
     * not subscribed.
     */
    public boolean getSubscribeItemValueFromPref(String id) {
        return getPreferenceObject().getBoolean(id, false);
    }
    /**
     * Reads the same kind of boolean as the subscription getter; the key passed in is all that
     * tells a purchase apart from a subscription.
     */
    public boolean getPurchaseItemValueFromPref(String id) {
        return getPreferenceObject().getBoolean(id, false);
    }
    /**
     * Holds null until the load callback delivers an ad, and is set back to null when loading
     * fails; mostrarAnuncioInt checks it before showing anything.
     */
    private InterstitialAd mInterstitialAd;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_clase_ejercicio);
        // On recreation the fragment manager restores whatever exercise fragment was showing, so
        // loading M1 again here would throw away the user's place and restart the routine at the
        // first exercise.
        if (savedInstanceState == null) {
            loadFragment(new M1());
        }

        ImageView img = findViewById(R.id.image);
        // Dia11.imagenFondo is passed as a drawable resource id, so every exercise screen of this
        // day shares the same backdrop.
        img.setImageResource(Dia11.imagenFondo);

        ImageView buttonInfoClases = findViewById(R.id.buttonInfoClases);
        buttonInfoClases.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The DialogEnt constructor builds and shows the dialog on its own; no reference
                // to it is kept.
                new DialogEnt(ActivityFrags.this);
            }
        });

        // The completion callback is empty, and the interstitial load below starts straight away
        // without waiting for initialization to finish.
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });

        AdRequest adRequest = new AdRequest.Builder().build();
        // Loading is asynchronous, so mInterstitialAd stays null until onAdLoaded runs; quitting
        // earlier than that shows no ad.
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
         * Static so it can be built from any Context; all of its work happens in the constructor,
         * which fills the overview sheet and shows it.
         */
        public static class DialogEnt {

        public DialogEnt(Context context) {
            final Dialog dialog = new Dialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(true);
            // The transparent window background lets the layout's own background shape show, and
            // together with MATCH_PARENT width and BOTTOM gravity below, the dialog appears as a
            // full-width sheet that slides in with DialogAnimation.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.dialog_clases_no_equip);
            dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            dialog.getWindow().setGravity(Gravity.BOTTOM);

            ImageView buttonCerrar = dialog.findViewById(R.id.buttonCerrar);
            buttonCerrar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });

            // Rows 01 to 15 take exercise names ejercicio01 to ejercicio15 in order, so the layout
            // has to contain all fifteen text ids.
            TextView text01 = dialog.findViewById(R.id.text01);
            text01.setText(Dia11.ejercicio01);
            TextView text02 = dialog.findViewById(R.id.text02);
            text02.setText(Dia11.ejercicio02);
            TextView text03 = dialog.findViewById(R.id.text03);
            text03.setText(Dia11.ejercicio03);
            TextView text04 = dialog.findViewById(R.id.text04);
            text04.setText(Dia11.ejercicio04);
            TextView text05 = dialog.findViewById(R.id.text05);
            text05.setText(Dia11.ejercicio05);
            TextView text06 = dialog.findViewById(R.id.text06);
            text06.setText(Dia11.ejercicio06);
            TextView text07 = dialog.findViewById(R.id.text07);
            text07.setText(Dia11.ejercicio07);
            TextView text08 = dialog.findViewById(R.id.text08);
            text08.setText(Dia11.ejercicio08);
            TextView text09 = dialog.findViewById(R.id.text09);
            text09.setText(Dia11.ejercicio09);
            TextView text10 = dialog.findViewById(R.id.text10);
            text10.setText(Dia11.ejercicio10);
            TextView text11 = dialog.findViewById(R.id.text11);
            text11.setText(Dia11.ejercicio11);
            TextView text12 = dialog.findViewById(R.id.text12);
            text12.setText(Dia11.ejercicio12);
            TextView text13 = dialog.findViewById(R.id.text13);
            text13.setText(Dia11.ejercicio13);
            TextView text14 = dialog.findViewById(R.id.text14);
            text14.setText(Dia11.ejercicio14);
            TextView text15 = dialog.findViewById(R.id.text15);
            text15.setText(Dia11.ejercicio15);

            // Each block reads a whole GIF asset into memory and starts it. The local variable
            // numbers run one ahead of the view ids and Dia11 fields they use, so gifImageView02
            // shows gif01. If an asset cannot be opened, the IOException is swallowed, that view
            // stays empty, and the dialog still opens.
            GifImageView gifImageView02 = dialog.findViewById(R.id.gif01);
            try {
                byte[] bytes = IOUtils.toByteArray(context.getAssets().open(Dia11.gif01));
                gifImageView02.setBytes(bytes);
                gifImageView02.startAnimation();
            }catch (IOException e){
            }
            GifImageView gifImageView03 = dialog.findViewById(R.id.gif02);
            try {
                byte[] bytes = IOUtils.toByteArray(context.getAssets().open(Dia11.gif02));
                gifImageView03.setBytes(bytes);
                gifImageView03.startAnimation();
            }catch (IOException e){
            }
            GifImageView gifImageView04 = dialog.findViewById(R.id.gif03);
            try {
                byte[] bytes = IOUtils.toByteArray(context.getAssets().open(Dia11.gif03));
                gifImageView04.setBytes(bytes);
                gifImageView04.startAnimation();
            }catch (IOException e){
            }
            GifImageView gifImageView05 = dialog.findViewById(R.id.gif04);
            try {
                byte[] bytes = IOUtils.toByteArray(context.getAssets().open(Dia11.gif04));
                gifImageView05.setBytes(bytes);
                gifImageView05.startAnimation();
            }catch (IOException e){
            }
            GifImageView gifImageView06 = dialog.findViewById(R.id.gif05);
            try {
                byte[] bytes = IOUtils.toByteArray(context.getAssets().open(Dia11.gif05));
                gifImageView06.setBytes(bytes);
                gifImageView06.startAnimation();
            }catch (IOException e){
            }
            GifImageView gifImageView07 = dialog.findViewById(R.id.gif06);
            try {
                byte[] bytes = IOUtils.toByteArray(context.getAssets().open(Dia11.gif06));
                gifImageView07.setBytes(bytes);
                gifImageView07.startAnimation();
            }catch (IOException e){
            }
            GifImageView gifImageView08 = dialog.findViewById(R.id.gif07);
            try {
                byte[] bytes = IOUtils.toByteArray(context.getAssets().open(Dia11.gif07));
                gifImageView08.setBytes(bytes);
                gifImageView08.startAnimation();
            }catch (IOException e){
            }
            GifImageView gifImageView09 = dialog.findViewById(R.id.gif08);
            try {
                byte[] bytes = IOUtils.toByteArray(context.getAssets().open(Dia11.gif08));
                gifImageView09.setBytes(bytes);
                gifImageView09.startAnimation();
            }catch (IOException e){
            }
            GifImageView gifImageView10 = dialog.findViewById(R.id.gif09);
            try {
                byte[] bytes = IOUtils.toByteArray(context.getAssets().open(Dia11.gif09));
                gifImageView10.setBytes(bytes);
                gifImageView10.startAnimation();
            }catch (IOException e){
            }
            GifImageView gifImageView11 = dialog.findViewById(R.id.gif10);
            try {
                byte[] bytes = IOUtils.toByteArray(context.getAssets().open(Dia11.gif10));
                gifImageView11.setBytes(bytes);
                gifImageView11.startAnimation();
            }catch (IOException e){
            }
            GifImageView gifImageView12 = dialog.findViewById(R.id.gif11);
            try {
                byte[] bytes = IOUtils.toByteArray(context.getAssets().open(Dia11.gif11));
                gifImageView12.setBytes(bytes);
                gifImageView12.startAnimation();
            }catch (IOException e){
            }
            GifImageView gifImageView13 = dialog.findViewById(R.id.gif12);
            try {
                byte[] bytes = IOUtils.toByteArray(context.getAssets().open(Dia11.gif12));
                gifImageView13.setBytes(bytes);
                gifImageView13.startAnimation();
            }catch (IOException e){
            }
            GifImageView gifImageView14 = dialog.findViewById(R.id.gif13);
            try {
                byte[] bytes = IOUtils.toByteArray(context.getAssets().open(Dia11.gif13));
                gifImageView14.setBytes(bytes);
                gifImageView14.startAnimation();
            }catch (IOException e){
            }
            GifImageView gifImageView15 = dialog.findViewById(R.id.gif14);
            try {
                byte[] bytes = IOUtils.toByteArray(context.getAssets().open(Dia11.gif14));
                gifImageView15.setBytes(bytes);
                gifImageView15.startAnimation();
            }catch (IOException e){
            }
            GifImageView gifImageView16 = dialog.findViewById(R.id.gif15);
            try {
                byte[] bytes = IOUtils.toByteArray(context.getAssets().open(Dia11.gif15));
                gifImageView16.setBytes(bytes);
                gifImageView16.startAnimation();
            }catch (IOException e){
            }
            // Every row shows the same Dia11.timeSerie value, which M1 also parses as the length
            // of each exercise in seconds.
            TextView secs01 = dialog.findViewById(R.id.secs01);
            secs01.setText(Dia11.timeSerie);
            TextView secs02 = dialog.findViewById(R.id.secs02);
            secs02.setText(Dia11.timeSerie);
            TextView secs03 = dialog.findViewById(R.id.secs03);
            secs03.setText(Dia11.timeSerie);
            TextView secs04 = dialog.findViewById(R.id.secs04);
            secs04.setText(Dia11.timeSerie);
            TextView secs05 = dialog.findViewById(R.id.secs05);
            secs05.setText(Dia11.timeSerie);
            TextView secs06 = dialog.findViewById(R.id.secs06);
            secs06.setText(Dia11.timeSerie);
            TextView secs07 = dialog.findViewById(R.id.secs07);
            secs07.setText(Dia11.timeSerie);
            TextView secs08 = dialog.findViewById(R.id.secs08);
            secs08.setText(Dia11.timeSerie);
            TextView secs09 = dialog.findViewById(R.id.secs09);
            secs09.setText(Dia11.timeSerie);
            TextView secs10 = dialog.findViewById(R.id.secs10);
            secs10.setText(Dia11.timeSerie);
            TextView secs11 = dialog.findViewById(R.id.secs11);
            secs11.setText(Dia11.timeSerie);
            TextView secs12 = dialog.findViewById(R.id.secs12);
            secs12.setText(Dia11.timeSerie);
            TextView secs13 = dialog.findViewById(R.id.secs13);
            secs13.setText(Dia11.timeSerie);
            TextView secs14 = dialog.findViewById(R.id.secs14);
            secs14.setText(Dia11.timeSerie);
            TextView secs15 = dialog.findViewById(R.id.secs15);
            secs15.setText(Dia11.timeSerie);

            dialog.show();
        }
    }
    /**
     * Uses replace without addToBackStack, so the previous fragment is dropped and back presses go
     * to onBackPressed instead of stepping back through the exercises.
     */
    public void loadFragment(Fragment fragment) {
        FragmentManager fragmentManager = this.getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();
    }

    /**
     * Skips the default back behaviour, so back never closes the activity directly; the user has
     * to confirm in the dialog.
     */
    @Override
    public void onBackPressed() {
        new DialogCerrarRutina(this);
    }
    /**
     * Non-static inner class, so its listeners can call finish, startActivity and
     * mostrarAnuncioInt on the enclosing activity.
     */
    private class DialogCerrarRutina {
        private DialogCerrarRutina(Context context) {
            final Dialog dialog = new Dialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            // Cancelable, so tapping outside the sheet or pressing back again dismisses it the
            // same way the close icon and Continuar do.
            dialog.setCancelable(true);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.dialog_cerrar_rutina);
            dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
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
            // The steps run in this order: finish the routine, open the Dia11 day screen, and then
            // try the interstitial, which is shown on this activity.
            buttonSalir.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    finish();
                    startActivity(new Intent(getApplicationContext(), Dia11.class));
                    mostrarAnuncioInt();
                }
            });
            // Only closes the sheet; the exercise fragment underneath keeps whatever timer state
            // it already had.
            buttonContinuar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            dialog.show();
        }
    }
    private void mostrarAnuncioInt() {
        // Only users without any subscription or purchase see the interstitial
        if (!getSubscribeItemValueFromPref(SubsActivity.monthlyId) &&
                !getSubscribeItemValueFromPref(SubsActivity.biyearlyId) &&
                !getSubscribeItemValueFromPref(SubsActivity.yearlyId) &&
                !getPurchaseItemValueFromPref(SubsActivity.proId)) {
            // A null ad means loading has not finished or has failed, and in that case the quit
            // goes ahead with no ad.
            if (mInterstitialAd != null) {
                mInterstitialAd.show(ActivityFrags.this);
            }
        }
    }
}
