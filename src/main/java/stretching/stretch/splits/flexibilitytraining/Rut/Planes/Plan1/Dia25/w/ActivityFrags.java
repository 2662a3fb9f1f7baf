/*
 * Runs one day's stretching routine on a portrait screen whose content area shows one exercise
 * fragment at a time. The routine starts with M1 and the fragments then swap themselves in. The
 * activity adds three things around those fragments. An info button opens a bottom sheet listing
 * all fifteen exercises with their names, GIFs and a shared duration. The back key opens a
 * confirmation sheet instead of leaving. An interstitial ad is loaded at startup and shown on exit
 * only when none of the four subscription or purchase flags is set. All routine content is read
 * from static fields on Dia25.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan1.Dia25.w;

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
import java.io.InputStream;

import org.apache.commons.io.IOUtils;

import stretching.stretch.splits.flexibilitytraining.R;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan1.Dia25.Dia25;
import stretching.stretch.splits.flexibilitytraining.Subs.SubsActivity;

public class ActivityFrags extends AppCompatActivity {

    /**
     * Stays null until the asynchronous load callback delivers an ad, and is set back to null when
     * loading fails, so every use must check it first.
     */
    private InterstitialAd mInterstitialAd;

    /**
     * All subscription and purchase flags are read from the private "MyPrfSplits" preferences
     * file.
     */
    private SharedPreferences getPreferenceObject() {
        return getSharedPreferences("MyPrfSplits", Context.MODE_PRIVATE);
    }

    /**
     * A missing key yields false, so a user with no stored flag counts as not subscribed.
     */
    public boolean getSubscribeItemValueFromPref(String ITEM_NAME) {
        return getPreferenceObject().getBoolean(ITEM_NAME, false);
    }


    /**
     * Reads exactly like getSubscribeItemValueFromPref; the two differ only in which id the caller
     * passes in.
     */
    public boolean getPurchaseItemValueFromPref(String ITEM_NAME) {
        return getPreferenceObject().getBoolean(ITEM_NAME,false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Locks the routine to portrait so rotation cannot recreate the screen mid-exercise.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_clase_ejercicio);

        // A non-null bundle means the activity is being recreated, and the fragment manager
        // restores whichever exercise fragment was showing. Loading M1 again would restart the
        // routine from its first exercise.
        if (savedInstanceState == null) {
            loadFragment(new M1());
        }
        ImageView mainImage = findViewById(R.id.image);
        // The background image is shared by the whole day and comes from a static field rather
        // than from each fragment.
        mainImage.setImageResource(Dia25.imagenFondo);
        ImageView button = findViewById(R.id.buttonInfoClases);

        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The DialogEnt constructor builds and shows the dialog by itself, so the returned
                // object is not kept.
                DialogEnt dialog = new DialogEnt(ActivityFrags.this);
            }
        });
        // The completion callback is empty, and the ad load below does not wait for initialization
        // to finish.
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {}});
        AdRequest adRequest = new AdRequest.Builder().build();
        // The ad unit id comes from a string resource. The result arrives later through the
        // callback, so an exit before it arrives finds mInterstitialAd still null and shows
        // nothing.
        InterstitialAd.load(this, getResources().getString(R.string.interstitial_ad_unit_id), adRequest,
                new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(InterstitialAd interstitialAd) {
                        mInterstitialAd = interstitialAd;}
                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        mInterstitialAd = null;
                    }});}
    /**
     * replace() removes the current exercise fragment, so only one is ever attached to
     * content_main. No back-stack entry is added, so the back key reaches onBackPressed rather
     * than a previous exercise.
     */
    public void loadFragment(Fragment fragment) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();
    }
    @Override
    public void onBackPressed() {
        // super is not called, so back never closes the activity directly. Only the Salir button
        // in the confirmation sheet does that.
        DialogCerrarRutina dialog = new DialogCerrarRutina(this);}
    /**
     * A non-static inner class, so its listeners can call the activity's finish, startActivity and
     * mostrarAnuncioInt. The constructor builds and shows the dialog at once.
     */
    private class DialogCerrarRutina {
        private DialogCerrarRutina(final Context contexto) {
            final Dialog dialog = new Dialog(contexto);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(true);
            // The transparent window background, full width, bottom gravity and DialogAnimation
            // style make the dialog appear as a sheet attached to the bottom edge, drawn only by
            // its own layout.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.dialog_cerrar_rutina);
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            dialog.getWindow().setGravity(Gravity.BOTTOM);

            ImageView buttonCerrar = dialog.findViewById(R.id.buttonCerrar);
            Button buttonSalir = dialog.findViewById(R.id.buttonSalir);
            Button buttonContinuar = dialog.findViewById(R.id.buttonContinuar);

            // Both the close icon and Continuar only dismiss the sheet. The exercise fragment
            // underneath keeps its own paused or running state.
            buttonCerrar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {dialog.dismiss();}});
            buttonSalir.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The order is: finish the routine, open the Dia25 day screen, then try to
                    // show the interstitial. The ad is therefore requested while this activity is
                    // already finishing.
                    finish();
                    Intent intent = new Intent(getApplicationContext(), Dia25.class);
                    startActivity(intent);
                    mostrarAnuncioInt();}});
            buttonContinuar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {dialog.dismiss();
                }});dialog.show();}}
    /**
     * Shows the interstitial only to users without any paid status. All four flags are read from
     * the same preferences file and default to false.
     */
    private void mostrarAnuncioInt() {
        boolean subscribeStatusMonthly = getSubscribeItemValueFromPref(SubsActivity.monthlyId);
        boolean subscribeStatusBiyearly = getSubscribeItemValueFromPref(SubsActivity.biyearlyId);
        boolean subscribeStatusYearly = getSubscribeItemValueFromPref(SubsActivity.yearlyId);
        boolean subscribeStatusPro = getPurchaseItemValueFromPref(SubsActivity.proId);

        // Example: monthly false, biyearly false, yearly true, pro false gives an OR of true,
        // which negates to false, so no ad is shown. Only when all four are false is the ad
        // considered.
        if (!(subscribeStatusMonthly || subscribeStatusBiyearly || subscribeStatusYearly || subscribeStatusPro)){
            // The ad is skipped when loading failed or has not finished.
            if (mInterstitialAd != null) {
                mInterstitialAd.show(this);}}}

    /**
     * A static nested class, so it can be built from any Context. It still depends on Dia25
     * supplying fifteen names, fifteen GIF asset paths and timeSerie.
     */
    public static class DialogEnt {
        public DialogEnt(final Context contexto) {
            // The same bottom-sheet window setup as DialogCerrarRutina, but with the exercise-list
            // layout.
            final Dialog dialog = new Dialog(contexto);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(true);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.dialog_clases_no_equip);
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            dialog.getWindow().setGravity(Gravity.BOTTOM);
            ImageView  buttonCerrar = dialog.findViewById(R.id.buttonCerrar);
            buttonCerrar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();}});
            // Rows 01 to 15 map one-to-one onto Dia25.ejercicio01 to ejercicio15. The layout must
            // contain every id from text01 to text15, or findViewById returns null.
            TextView text01 = dialog.findViewById(R.id.text01);
            text01.setText(Dia25.ejercicio01);
            TextView text02 = dialog.findViewById(R.id.text02);
            text02.setText(Dia25.ejercicio02);
            TextView text03 = dialog.findViewById(R.id.text03);
            text03.setText(Dia25.ejercicio03);
            TextView text04 = dialog.findViewById(R.id.text04);
            text04.setText(Dia25.ejercicio04);
            TextView text05 = dialog.findViewById(R.id.text05);
            text05.setText(Dia25.ejercicio05);
            TextView text06 = dialog.findViewById(R.id.text06);
            text06.setText(Dia25.ejercicio06);
            TextView text07 = dialog.findViewById(R.id.text07);
            text07.setText(Dia25.ejercicio07);
            TextView text08 = dialog.findViewById(R.id.text08);
            text08.setText(Dia25.ejercicio08);
            TextView text09 = dialog.findViewById(R.id.text09);
            text09.setText(Dia25.ejercicio09);
            TextView text10 = dialog.findViewById(R.id.text10);
            text10.setText(Dia25.ejercicio10);
            TextView text11 = dialog.findViewById(R.id.text11);
            text11.setText(Dia25.ejercicio11);
            TextView text12 = dialog.findViewById(R.id.text12);
            text12.setText(Dia25.ejercicio12);
            TextView text13 = dialog.findViewById(R.id.text13);
            text13.setText(Dia25.ejercicio13);
            TextView text14 = dialog.findViewById(R.id.text14);
            text14.setText(Dia25.ejercicio14);
            TextView text15 = dialog.findViewById(R.id.text15);
            text15.setText(Dia25.ejercicio15);

            // Each GIF is read fully into memory from the app's assets, handed to the view as
            // bytes and animated. This pattern repeats fifteen times, once per row.
            GifImageView gifImageView01 = dialog.findViewById(R.id.gif01);
            // A missing or unreadable asset throws IOException, which is swallowed. That row stays
            // blank while the remaining GIFs still load.
            try {
                InputStream inputStream01 = contexto.getAssets().open(Dia25.gif01);
                byte[] bytes01 = IOUtils.toByteArray(inputStream01);
                gifImageView01.setBytes(bytes01);
                gifImageView01.startAnimation();
            } catch (IOException ex) {}
            GifImageView gifImageView02 = dialog.findViewById(R.id.gif02);
            try {
                InputStream inputStream02 = contexto.getAssets().open(Dia25.gif02);
                byte[] bytes02 = IOUtils.toByteArray(inputStream02);
                gifImageView02.setBytes(bytes02);
                gifImageView02.startAnimation();
            } catch (IOException ex) {}
            GifImageView gifImageView03 = dialog.findViewById(R.id.gif03);
            try {
                InputStream inputStream03 = contexto.getAssets().open(Dia25.gif03);
                byte[] bytes03 = IOUtils.toByteArray(inputStream03);
                gifImageView03.setBytes(bytes03);
                gifImageView03.startAnimation();
            } catch (IOException ex) {}
            GifImageView gifImageView04 = dialog.findViewById(R.id.gif04);
            try {
                InputStream inputStream04 = contexto.getAssets().open(Dia25.gif04);
                byte[] bytes04 = IOUtils.toByteArray(inputStream04);
                gifImageView04.setBytes(bytes04);
                gifImageView04.startAnimation();
            } catch (IOException ex) {}
            GifImageView gifImageView05 = dialog.findViewById(R.id.gif05);
            try {
                InputStream inputStream05 = contexto.getAssets().open(Dia25.gif05);
                byte[] bytes05 = IOUtils.toByteArray(inputStream05);
                gifImageView05.setBytes(bytes05);
                gifImageView05.startAnimation();
            } catch (IOException ex) {}
            GifImageView gifImageView06 = dialog.findViewById(R.id.gif06);
            try {
                InputStream inputStream06 = contexto.getAssets().open(Dia25.gif06);
                byte[] bytes06 = IOUtils.toByteArray(inputStream06);
                gifImageView06.setBytes(bytes06);
                gifImageView06.startAnimation();
            } catch (IOException ex) {}
            GifImageView gifImageView07 = dialog.findViewById(R.id.gif07);
            try {
                InputStream inputStream07 = contexto.getAssets().open(Dia25.gif07);
                byte[] bytes07 = IOUtils.toByteArray(inputStream07);
                gifImageView07.setBytes(bytes07);
                gifImageView07.startAnimation();
            } catch (IOException ex) {}
            GifImageView gifImageView08 = dialog.findViewById(R.id.gif08);
            try {
                InputStream inputStream08 = contexto.getAssets().open(Dia25.gif08);
                byte[] bytes08 = IOUtils.toByteArray(inputStream08);
                gifImageView08.setBytes(bytes08);
                gifImageView08.startAnimation();
            } catch (IOException ex) {}
            GifImageView gifImageView09 = dialog.findViewById(R.id.gif09);
            try {
                InputStream inputStream09 = contexto.getAssets().open(Dia25.gif09);
                byte[] bytes09 = IOUtils.toByteArray(inputStream09);
                gifImageView09.setBytes(bytes09);
                gifImageView09.startAnimation();
            } catch (IOException ex) {}
            GifImageView gifImageView10 = dialog.findViewById(R.id.gif10);
            try {
                InputStream inputStream10 = contexto.getAssets().open(Dia25.gif10);
                byte[] bytes10 = IOUtils.toByteArray(inputStream10);
                gifImageView10.setBytes(bytes10);
                gifImageView10.startAnimation();
            } catch (IOException ex) {}
            GifImageView gifImageView11 = dialog.findViewById(R.id.gif11);
            try {
                InputStream inputStream11 = contexto.getAssets().open(Dia25.gif11);
                byte[] bytes11 = IOUtils.toByteArray(inputStream11);
                gifImageView11.setBytes(bytes11);
                gifImageView11.startAnimation();
            } catch (IOException ex) {}
            GifImageView gifImageView12 = dialog.findViewById(R.id.gif12);
            try {
                InputStream inputStream12 = contexto.getAssets().open(Dia25.gif12);
                byte[] bytes12 = IOUtils.toByteArray(inputStream12);
                gifImageView12.setBytes(bytes12);
                gifImageView12.startAnimation();
            } catch (IOException ex) {}
            GifImageView gifImageView13 = dialog.findViewById(R.id.gif13);
            try {
                InputStream inputStream13 = contexto.getAssets().open(Dia25.gif13);
                byte[] bytes13 = IOUtils.toByteArray(inputStream13);
                gifImageView13.setBytes(bytes13);
                gifImageView13.startAnimation();
            } catch (IOException ex) {}
            GifImageView gifImageView14 = dialog.findViewById(R.id.gif14);
            try {
                InputStream inputStream14 = contexto.getAssets().open(Dia25.gif14);
                byte[] bytes14 = IOUtils.toByteArray(inputStream14);
                gifImageView14.setBytes(bytes14);
                gifImageView14.startAnimation();
            } catch (IOException ex) {}
            GifImageView gifImageView15 = dialog.findViewById(R.id.gif15);
            try {
                InputStream inputStream15 = contexto.getAssets().open(Dia25.gif15);
                byte[] bytes15 = IOUtils.toByteArray(inputStream15);
                gifImageView15.setBytes(bytes15);
                gifImageView15.startAnimation();
            } catch (IOException ex) {}

            // Every row shows the same Dia25.timeSerie value, because all exercises of this day
            // share one duration in seconds.
            TextView secs01 = dialog.findViewById(R.id.secs01);
            secs01.setText(Dia25.timeSerie);
            TextView secs02 = dialog.findViewById(R.id.secs02);
            secs02.setText(Dia25.timeSerie);
            TextView secs03 = dialog.findViewById(R.id.secs03);
            secs03.setText(Dia25.timeSerie);
            TextView secs04 = dialog.findViewById(R.id.secs04);
            secs04.setText(Dia25.timeSerie);
            TextView secs05 = dialog.findViewById(R.id.secs05);
            secs05.setText(Dia25.timeSerie);
            TextView secs06 = dialog.findViewById(R.id.secs06);
            secs06.setText(Dia25.timeSerie);
            TextView secs07 = dialog.findViewById(R.id.secs07);
            secs07.setText(Dia25.timeSerie);
            TextView secs08 = dialog.findViewById(R.id.secs08);
            secs08.setText(Dia25.timeSerie);
            TextView secs09 = dialog.findViewById(R.id.secs09);
            secs09.setText(Dia25.timeSerie);
            TextView secs10 = dialog.findViewById(R.id.secs10);
            secs10.setText(Dia25.timeSerie);
            TextView secs11 = dialog.findViewById(R.id.secs11);
            secs11.setText(Dia25.timeSerie);
            TextView secs12 = dialog.findViewById(R.id.secs12);
            secs12.setText(Dia25.timeSerie);
            TextView secs13 = dialog.findViewById(R.id.secs13);
            secs13.setText(Dia25.timeSerie);
            TextView secs14 = dialog.findViewById(R.id.secs14);
            secs14.setText(Dia25.timeSerie);
            TextView secs15 = dialog.findViewById(R.id.secs15);
            secs15.setText(Dia25.timeSerie);
            // The dialog is shown only after all fifteen rows are filled, so it never appears half
            // populated.
            dialog.show();}}}
