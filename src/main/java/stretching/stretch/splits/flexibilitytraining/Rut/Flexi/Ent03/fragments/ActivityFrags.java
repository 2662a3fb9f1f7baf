package stretching.stretch.splits.flexibilitytraining.Rut.Flexi.Ent03.fragments;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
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
import java.io.InputStream;

import org.apache.commons.io.IOUtils;

import stretching.stretch.splits.flexibilitytraining.R;
import stretching.stretch.splits.flexibilitytraining.Rut.Flexi.Ent03.FlexEnt03;
import stretching.stretch.splits.flexibilitytraining.Subs.SubsActivity;

/**
 * Hosts one routine. The exercise or pause fragment sits in R.id.content_main, with a background
 * image, an info dialog and a leave dialog. On leaving it shows an interstitial ad unless the user
 * has a subscription or the pro purchase.
 */
public class ActivityFrags extends AppCompatActivity {

    /**
     * Null until a load succeeds, and set back to null when loading fails; mostrarAnuncioInt
     * checks it before showing.
     */
    private InterstitialAd mInterstitialAd;

    private SharedPreferences getPreferenceObject() {
        // Mode 0 is Context.MODE_PRIVATE. Both lookups below read this same file.
        return getSharedPreferences("MyPrfSplits", 0);
    }

    /**
     * A key that was never stored reads as false, so with no saved flags the user is treated as
     * not subscribed and gets the ad.
     */
    public boolean getSubscribeItemValueFromPref(String itemName) {
        return getPreferenceObject().getBoolean(itemName, false);
    }


    /**
     * Same file and same false default as the subscription lookup; only the key passed in differs.
     */
    public boolean getPurchaseItemValueFromPref(String itemName) {
        return getPreferenceObject().getBoolean(itemName, false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Locks this screen to portrait.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_clase_ejercicio);
        // The first exercise fragment is attached before the rest of the screen is wired, and it
        // starts its own countdown once its view is created.
        if (savedInstanceState == null) {
            loadFragment(new ExerciseFragment());
        }
        // Read from a static field of FlexEnt03, so this shows whatever image id that field holds
        // when this activity is created.
        final int imagen = FlexEnt03.imagenFondo;
        ImageView imageView = (ImageView) findViewById(R.id.image);
        imageView.setImageResource(imagen);
        ImageView button_close = (ImageView) findViewById(R.id.buttonInfoClases);
        button_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new DialogEnt(ActivityFrags.this);
            }
        });
        ImageView buttonCerrar = (ImageView) findViewById(R.id.buttonClose);
        buttonCerrar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new DialogCerrarRutina(ActivityFrags.this);
            }
        });


        //Admob
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });
        // The ad load starts right away, without waiting for the empty initialization callback
        // above. One load per onCreate, with no retry after a failure.
        AdRequest adRequest = new AdRequest.Builder().build();
        InterstitialAd.load(this, getResources().getString(R.string.interstitial_ad_unit_id), adRequest,
                new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
                        // The mInterstitialAd reference will be null until
                        // an ad is loaded.
                        mInterstitialAd = interstitialAd;
                    }

                    @Override
                    public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                        // After a failed load, nothing is shown when leaving the routine.
                        mInterstitialAd = null;
                    }
                });
    }
    /**
     * Replaces whatever is in content_main, so only one exercise or pause fragment lives there at
     * a time. commit() is asynchronous, so the swap happens on a later main-thread pass.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();
    }
    @Override
    public void onBackPressed() {
        // Back never closes the activity directly. super is not called, so leaving always goes
        // through the confirm dialog.
        new DialogCerrarRutina(ActivityFrags.this);
    }

    /**
     * Shows the interstitial only when none of the monthly, biyearly, yearly or pro flags is set
     * and an ad has finished loading; otherwise it does nothing.
     */
    private void mostrarAnuncioInt() {
        // The empty branch is the paying-user case: any one true flag skips the ad.
        if (getSubscribeItemValueFromPref(SubsActivity.monthlyId) ||
                getSubscribeItemValueFromPref(SubsActivity.biyearlyId) ||
                getSubscribeItemValueFromPref(SubsActivity.yearlyId) ||
                getPurchaseItemValueFromPref(SubsActivity.proId)) {
        }else {
            if (mInterstitialAd != null) {
                mInterstitialAd.show(ActivityFrags.this);
            }
        }
    }
    /**
     * Non-static so its buttons can call finish(), startActivity() and mostrarAnuncioInt() on the
     * outer activity. The constructor builds and shows the dialog, and the object itself is not
     * kept.
     */
    private class DialogCerrarRutina {
        private DialogCerrarRutina(Context context) {
            final Dialog dialog = new Dialog(context);
            // Must come before setContentView; Android rejects window features requested after the
            // content is set.
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(true);
            // Transparent window background so only the layout's own shapes show around the sheet.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
            dialog.setContentView(R.layout.dialog_cerrar_rutina);
            // Full width, with height from the content. Together with the bottom gravity set
            // below, it appears as a bottom sheet.
            dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);

            //tells the Dialog to use the animation
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;

            //sets the location of the window
            dialog.getWindow().setGravity(Gravity.BOTTOM);
            ImageView buttonCerrar = (ImageView) dialog.findViewById(R.id.buttonCerrar);
            Button buttonSalir =(Button) dialog.findViewById(R.id.buttonSalir);
            Button buttonContinuar =(Button) dialog.findViewById(R.id.buttonContinuar);
            buttonCerrar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                }
            });
            buttonSalir.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // finish() only schedules the activity to close, so the lines after it still
                    // run in this click.
                    finish();
                    // Opens the FlexEnt03 screen as a new activity instead of returning to an
                    // earlier one.
                    startActivity(new Intent(getApplicationContext(), FlexEnt03.class));
                    // The ad is requested last, after the routine screen has been started.
                    mostrarAnuncioInt();
                }
            });
            // Continue and the close icon both just dismiss, leaving the routine as it was.
            buttonContinuar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                }
            });
            dialog.show();
        }
    }
    /**
     * Static, so it needs only a Context. It fills a list of 15 exercises from FlexEnt03's static
     * fields (names, GIF asset paths and one shared duration) and shows it as a bottom sheet.
     */
    public static class DialogEnt {
        public DialogEnt(Context context) {
            final Dialog dialog = new Dialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(true);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
            dialog.setContentView(R.layout.dialog_clases_no_equip);
            dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);

            //tells the Dialog to use the animation
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;

            //sets the location of the window
            dialog.getWindow().setGravity(Gravity.BOTTOM);



            //////////////////////////////////////////////////
            ImageView button_close = (ImageView) dialog.findViewById(R.id.buttonCerrar);
            button_close.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            // The layout must contain text01..text15, gif01..gif15 and secs01..secs15. A missing
            // id gives null here, and the next call throws.
            TextView txtEjercicio01 = (TextView) dialog.findViewById(R.id.text01);
            txtEjercicio01.setText(FlexEnt03.ejercicio01);
            TextView txtEjercicio02 = (TextView) dialog.findViewById(R.id.text02);
            txtEjercicio02.setText(FlexEnt03.ejercicio02);
            TextView txtEjercicio03 = (TextView) dialog.findViewById(R.id.text03);
            txtEjercicio03.setText(FlexEnt03.ejercicio03);
            TextView txtEjercicio04 = (TextView) dialog.findViewById(R.id.text04);
            txtEjercicio04.setText(FlexEnt03.ejercicio04);
            TextView txtEjercicio05 = (TextView) dialog.findViewById(R.id.text05);
            txtEjercicio05.setText(FlexEnt03.ejercicio05);
            TextView txtEjercicio06 = (TextView) dialog.findViewById(R.id.text06);
            txtEjercicio06.setText(FlexEnt03.ejercicio06);
            TextView txtEjercicio07 = (TextView) dialog.findViewById(R.id.text07);
            txtEjercicio07.setText(FlexEnt03.ejercicio07);
            TextView txtEjercicio08 = (TextView) dialog.findViewById(R.id.text08);
            txtEjercicio08.setText(FlexEnt03.ejercicio08);
            TextView txtEjercicio09 = (TextView) dialog.findViewById(R.id.text09);
            txtEjercicio09.setText(FlexEnt03.ejercicio09);
            TextView txtEjercicio10 = (TextView) dialog.findViewById(R.id.text10);
            txtEjercicio10.setText(FlexEnt03.ejercicio10);
            TextView txtEjercicio11 = (TextView) dialog.findViewById(R.id.text11);
            txtEjercicio11.setText(FlexEnt03.ejercicio11);
            TextView txtEjercicio12 = (TextView) dialog.findViewById(R.id.text12);
            txtEjercicio12.setText(FlexEnt03.ejercicio12);
            TextView txtEjercicio13 = (TextView) dialog.findViewById(R.id.text13);
            txtEjercicio13.setText(FlexEnt03.ejercicio13);
            TextView txtEjercicio14 = (TextView) dialog.findViewById(R.id.text14);
            txtEjercicio14.setText(FlexEnt03.ejercicio14);
            TextView txtEjercicio15 = (TextView) dialog.findViewById(R.id.text15);
            txtEjercicio15.setText(FlexEnt03.ejercicio15);
            // GIFS
            ///////////////////////////////////////////////////
            GifImageView gif01 = (GifImageView) dialog.findViewById(R.id.gif01);
            try {
                // Each GIF is read whole into memory from the app's assets, using a path from
                // FlexEnt03. A missing or unreadable asset throws IOException, which leaves only
                // this view empty while the rest still load.
                InputStream inputStream = context.getAssets().open(FlexEnt03.gif01);
                byte[] bytes = IOUtils.toByteArray(inputStream);
                gif01.setBytes(bytes);
                gif01.startAnimation();
            }
            catch (IOException ex) {
            }

            GifImageView gif02 = (GifImageView) dialog.findViewById(R.id.gif02);
            try {
                InputStream inputStream = context.getAssets().open(FlexEnt03.gif02);
                byte[] bytes = IOUtils.toByteArray(inputStream);
                gif02.setBytes(bytes);
                gif02.startAnimation();
            }
            catch (IOException ex) {
            }

            GifImageView gif03 = (GifImageView) dialog.findViewById(R.id.gif03);
            try {
                InputStream inputStream = context.getAssets().open(FlexEnt03.gif03);
                byte[] bytes = IOUtils.toByteArray(inputStream);
                gif03.setBytes(bytes);
                gif03.startAnimation();
            }
            catch (IOException ex) {
            }

            GifImageView gif04 = (GifImageView) dialog.findViewById(R.id.gif04);
            try {
                InputStream inputStream = context.getAssets().open(FlexEnt03.gif04);
                byte[] bytes = IOUtils.toByteArray(inputStream);
                gif04.setBytes(bytes);
                gif04.startAnimation();
            }
            catch (IOException ex) {
            }

            GifImageView gif05 = (GifImageView) dialog.findViewById(R.id.gif05);
            try {
                InputStream inputStream = context.getAssets().open(FlexEnt03.gif05);
                byte[] bytes = IOUtils.toByteArray(inputStream);
                gif05.setBytes(bytes);
                gif05.startAnimation();
            }
            catch (IOException ex) {
            }

            GifImageView gif06 = (GifImageView) dialog.findViewById(R.id.gif06);
            try {
                InputStream inputStream = context.getAssets().open(FlexEnt03.gif06);
                byte[] bytes = IOUtils.toByteArray(inputStream);
                gif06.setBytes(bytes);
                gif06.startAnimation();
            }
            catch (IOException ex) {
            }

            GifImageView gif07 = (GifImageView) dialog.findViewById(R.id.gif07);
            try {
                InputStream inputStream = context.getAssets().open(FlexEnt03.gif07);
                byte[] bytes = IOUtils.toByteArray(inputStream);
                gif07.setBytes(bytes);
                gif07.startAnimation();
            }
            catch (IOException ex) {
            }

            GifImageView gif08 = (GifImageView) dialog.findViewById(R.id.gif08);
            try {
                InputStream inputStream = context.getAssets().open(FlexEnt03.gif08);
                byte[] bytes = IOUtils.toByteArray(inputStream);
                gif08.setBytes(bytes);
                gif08.startAnimation();
            }
            catch (IOException ex) {
            }

            GifImageView gif09 = (GifImageView) dialog.findViewById(R.id.gif09);
            try {
                InputStream inputStream = context.getAssets().open(FlexEnt03.gif09);
                byte[] bytes = IOUtils.toByteArray(inputStream);
                gif09.setBytes(bytes);
                gif09.startAnimation();
            }
            catch (IOException ex) {
            }

            GifImageView gif10 = (GifImageView) dialog.findViewById(R.id.gif10);
            try {
                InputStream inputStream = context.getAssets().open(FlexEnt03.gif10);
                byte[] bytes = IOUtils.toByteArray(inputStream);
                gif10.setBytes(bytes);
                gif10.startAnimation();
            }
            catch (IOException ex) {
            }

            GifImageView gif11 = (GifImageView) dialog.findViewById(R.id.gif11);
            try {
                InputStream inputStream = context.getAssets().open(FlexEnt03.gif11);
                byte[] bytes = IOUtils.toByteArray(inputStream);
                gif11.setBytes(bytes);
                gif11.startAnimation();
            }
            catch (IOException ex) {
            }

            GifImageView gif12 = (GifImageView) dialog.findViewById(R.id.gif12);
            try {
                InputStream inputStream = context.getAssets().open(FlexEnt03.gif12);
                byte[] bytes = IOUtils.toByteArray(inputStream);
                gif12.setBytes(bytes);
                gif12.startAnimation();
            }
            catch (IOException ex) {
            }

            GifImageView gif13 = (GifImageView) dialog.findViewById(R.id.gif13);
            try {
                InputStream inputStream = context.getAssets().open(FlexEnt03.gif13);
                byte[] bytes = IOUtils.toByteArray(inputStream);
                gif13.setBytes(bytes);
                gif13.startAnimation();
            }
            catch (IOException ex) {
            }

            GifImageView gif14 = (GifImageView) dialog.findViewById(R.id.gif14);
            try {
                InputStream inputStream = context.getAssets().open(FlexEnt03.gif14);
                byte[] bytes = IOUtils.toByteArray(inputStream);
                gif14.setBytes(bytes);
                gif14.startAnimation();
            }
            catch (IOException ex) {
            }

            GifImageView gif15 = (GifImageView) dialog.findViewById(R.id.gif15);
            try {
                InputStream inputStream = context.getAssets().open(FlexEnt03.gif15);
                byte[] bytes = IOUtils.toByteArray(inputStream);
                gif15.setBytes(bytes);
                gif15.startAnimation();
            }
            catch (IOException ex) {
            }

            /////////////////////////////////////////////////////////

            TextView textSecsEj01 = (TextView) dialog.findViewById(R.id.secs01);
            // Every row shows the same FlexEnt03.timeSerie text, because the routine uses one
            // duration for all 15 exercises.
            textSecsEj01.setText(FlexEnt03.timeSerie);
            TextView textSecsEj02 = (TextView) dialog.findViewById(R.id.secs02);
            textSecsEj02.setText(FlexEnt03.timeSerie);
            TextView textSecsEj03 = (TextView) dialog.findViewById(R.id.secs03);
            textSecsEj03.setText(FlexEnt03.timeSerie);
            TextView textSecsEj04 = (TextView) dialog.findViewById(R.id.secs04);
            textSecsEj04.setText(FlexEnt03.timeSerie);
            TextView textSecsEj05 = (TextView) dialog.findViewById(R.id.secs05);
            textSecsEj05.setText(FlexEnt03.timeSerie);
            TextView textSecsEj06 = (TextView) dialog.findViewById(R.id.secs06);
            textSecsEj06.setText(FlexEnt03.timeSerie);
            TextView textSecsEj07 = (TextView) dialog.findViewById(R.id.secs07);
            textSecsEj07.setText(FlexEnt03.timeSerie);
            TextView textSecsEj08 = (TextView) dialog.findViewById(R.id.secs08);
            textSecsEj08.setText(FlexEnt03.timeSerie);
            TextView textSecsEj09 = (TextView) dialog.findViewById(R.id.secs09);
            textSecsEj09.setText(FlexEnt03.timeSerie);
            TextView textSecsEj10 = (TextView) dialog.findViewById(R.id.secs10);
            textSecsEj10.setText(FlexEnt03.timeSerie);
            TextView textSecsEj11 = (TextView) dialog.findViewById(R.id.secs11);
            textSecsEj11.setText(FlexEnt03.timeSerie);
            TextView textSecsEj12 = (TextView) dialog.findViewById(R.id.secs12);
            textSecsEj12.setText(FlexEnt03.timeSerie);
            TextView textSecsEj13 = (TextView) dialog.findViewById(R.id.secs13);
            textSecsEj13.setText(FlexEnt03.timeSerie);
            TextView textSecsEj14 = (TextView) dialog.findViewById(R.id.secs14);
            textSecsEj14.setText(FlexEnt03.timeSerie);
            TextView textSecsEj15 = (TextView) dialog.findViewById(R.id.secs15);
            textSecsEj15.setText(FlexEnt03.timeSerie);
            // The dialog appears only after all 15 GIF files have been read in this constructor,
            // so a slow read delays it.
            dialog.show();
        }

    }



}
