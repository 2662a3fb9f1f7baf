package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan2.Dia05.exercise;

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
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan2.Dia05.Dia05;
import stretching.stretch.splits.flexibilitytraining.Subs.SubsActivity;

/**
 * Hosts the exercise fragments in R.id.content_main, starting with M1. Back press always asks for
 * confirmation instead of closing. One interstitial is requested per onCreate and is shown only
 * when the user leaves through buttonSalir.
 */
public class ActivityFrags extends AppCompatActivity {


    /**
     * Stays null until a load succeeds and is set back to null when a load fails. It is only shown
     * when non-null, so a slow or failed load means no ad.
     */
    private InterstitialAd mInterstitialAd;

    /**
     * The subscription and purchase flags are read from the "MyPrfSplits" file, not from the
     * default preferences that M1 uses.
     */
    private SharedPreferences getPreferenceObject() {
        return getSharedPreferences("MyPrfSplits", 0);
    }

    /**
     * A missing key reads as false, so a flag that was never written counts as not subscribed.
     */
    public boolean getSubscribeItemValueFromPref(String key) {
        return (getPreferenceObject().getBoolean(key, false));
    }

    /**
     * Reads the same kind of boolean flag as getSubscribeItemValueFromPref. The two are kept apart
     * only by the key passed in.
     */
    public boolean getPurchaseItemValueFromPref(String key) {
        return (getPreferenceObject().getBoolean(key, false));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layouts are used in portrait only.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_clase_ejercicio);
        // The first exercise fragment. Each later step replaces it in the same container.
        if (savedInstanceState == null) {
            Fragment fragment = new M1();
            loadFragment(fragment);
        }
        ImageView fondo = findViewById(R.id.image);
        fondo.setImageResource(Dia05.imagenFondo);

        final ImageView buttonInfoClases = findViewById(R.id.buttonInfoClases);
        buttonInfoClases.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new DialogEnt(ActivityFrags.this);
            }
        });

            // The completion listener is empty, and the ad load below is issued right away without
            // waiting for it.
            MobileAds.initialize(this, new OnInitializationCompleteListener() {
                @Override
                public void onInitializationComplete(InitializationStatus initializationStatus) {
                }
            });
            AdRequest adRequest = new AdRequest.Builder().build();

            // The load is asynchronous. Its callbacks can arrive after the user has already
            // pressed buttonSalir, in which case no ad is shown.
            InterstitialAd.load(this, getResources().getString(R.string.interstitial_ad_unit_id), adRequest,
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


    public void loadFragment(Fragment fragment){
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // The fragment is not added to the back stack, so back presses never step through earlier
        // exercises. They always reach onBackPressed.
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();

    }

    /**
     * Back never finishes the activity directly. Only buttonSalir in the dialog does.
     */
    @Override
    public void onBackPressed() {
        new DialogCerrarRutina(ActivityFrags.this);
    }
    /**
     * Inner, non-static class so its buttons can call finish, startActivity and mostrarAnuncioInt
     * on this activity. The constructor builds and shows the dialog, and the instance is not kept.
     */
    private class DialogCerrarRutina{
        private DialogCerrarRutina(Context context){
            final Dialog dialog = new Dialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            // Tapping outside or pressing back dismisses the dialog, with the same effect as
            // buttonContinuar.
            dialog.setCancelable(true);
            // A transparent window background lets the layout's own background shape show through.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.dialog_cerrar_rutina);
            dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT,WindowManager.LayoutParams.WRAP_CONTENT);
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            // Full width, content height, anchored to the bottom of the screen.
            dialog.getWindow().setGravity(Gravity.BOTTOM);

            ImageView buttonCerrar = (ImageView) dialog.findViewById(R.id.buttonCerrar);
            Button buttonSalir = (Button) dialog.findViewById(R.id.buttonSalir);
            Button buttonContinuar = (Button) dialog.findViewById(R.id.buttonContinuar);

            buttonCerrar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            buttonSalir.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Ends this activity and opens Dia05 as a new activity. The ad attempt comes
                    // last and still depends on the checks in mostrarAnuncioInt.
                    finish();
                    Intent i = new Intent(getApplicationContext(), Dia05.class);
                    startActivity(i);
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


    /**
     * Shows the interstitial only if none of the three subscription flags nor the pro purchase
     * flag is set, and an ad has loaded. Otherwise it does nothing. No new ad is loaded after one
     * is shown.
     */
    private void mostrarAnuncioInt() {

        if ( !getSubscribeItemValueFromPref(SubsActivity.monthlyId) && !getSubscribeItemValueFromPref(SubsActivity.biyearlyId)&&
                !getSubscribeItemValueFromPref(SubsActivity.yearlyId) && !getPurchaseItemValueFromPref(SubsActivity.proId) ) {

            if (mInterstitialAd != null) {
                mInterstitialAd.show(ActivityFrags.this);
            }
        }
    }
    /**
     * Static, needing only a Context. Lists the fifteen exercises of Dia05 with name, GIF and
     * duration.
     */
    public static class DialogEnt{
        public DialogEnt(Context context){
            final Dialog dialog = new Dialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(true);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

            dialog.setContentView(R.layout.dialog_clases_no_equip);
            dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT,WindowManager.LayoutParams.WRAP_CONTENT);


            Window window = dialog.getWindow();
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.windowAnimations = R.style.DialogAnimation;
            window.setGravity(Gravity.BOTTOM);

            ImageView buttonCerrar = (ImageView) dialog.findViewById(R.id.buttonCerrar);
            buttonCerrar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });

            TextView ebene1 = (TextView) dialog.findViewById(R.id.text01);
            ebene1.setText(Dia05.ejercicio01);
            TextView ebene2 = (TextView) dialog.findViewById(R.id.text02);
            ebene2.setText(Dia05.ejercicio02);
            TextView ebene3 = (TextView) dialog.findViewById(R.id.text03);
            ebene3.setText(Dia05.ejercicio03);
            TextView ebene4 = (TextView) dialog.findViewById(R.id.text04);
            ebene4.setText(Dia05.ejercicio04);
            TextView ebene5 = (TextView) dialog.findViewById(R.id.text05);
            ebene5.setText(Dia05.ejercicio05);
            TextView ebene6 = (TextView) dialog.findViewById(R.id.text06);
            ebene6.setText(Dia05.ejercicio06);
            TextView ebene7 = (TextView) dialog.findViewById(R.id.text07);
            ebene7.setText(Dia05.ejercicio07);
            TextView ebene8 = (TextView) dialog.findViewById(R.id.text08);
            ebene8.setText(Dia05.ejercicio08);
            TextView ebene9 = (TextView) dialog.findViewById(R.id.text09);
            ebene9.setText(Dia05.ejercicio09);
            TextView text10 = (TextView) dialog.findViewById(R.id.text10);
            text10.setText(Dia05.ejercicio10);
            TextView text11 = (TextView) dialog.findViewById(R.id.text11);
            text11.setText(Dia05.ejercicio11);
            TextView text12 = (TextView) dialog.findViewById(R.id.text12);
            text12.setText(Dia05.ejercicio12);
            TextView text13 = (TextView) dialog.findViewById(R.id.text13);
            text13.setText(Dia05.ejercicio13);
            TextView text14 = (TextView) dialog.findViewById(R.id.text14);
            text14.setText(Dia05.ejercicio14);
            TextView text15 = (TextView) dialog.findViewById(R.id.text15);
            text15.setText(Dia05.ejercicio15);

            // Each GIF is read fully into memory from assets in its own try block. An asset that
            // fails to open leaves only that view without animation, and the rest still load.
            GifImageView ebene01 = (GifImageView) dialog.findViewById(R.id.gif01);
            try {
                byte[] bytes01 = IOUtils.toByteArray(context.getAssets().open(Dia05.gif01));
                ebene01.setBytes(bytes01);
                ebene01.startAnimation();
            } catch (IOException e) {
            }
            GifImageView ebene02 = (GifImageView) dialog.findViewById(R.id.gif02);
            try {
                byte[] bytes01 = IOUtils.toByteArray(context.getAssets().open(Dia05.gif02));
                ebene02.setBytes(bytes01);
                ebene02.startAnimation();
            } catch (IOException e) {
            }
            GifImageView ebene03 = (GifImageView) dialog.findViewById(R.id.gif03);
            try {
                byte[] bytes01 = IOUtils.toByteArray(context.getAssets().open(Dia05.gif03));
                ebene03.setBytes(bytes01);
                ebene03.startAnimation();
            } catch (IOException e) {
            }
            GifImageView ebene04 = (GifImageView) dialog.findViewById(R.id.gif04);
            try {
                byte[] bytes01 = IOUtils.toByteArray(context.getAssets().open(Dia05.gif04));
                ebene04.setBytes(bytes01);
                ebene04.startAnimation();
            } catch (IOException e) {
            }
            GifImageView ebene05 = (GifImageView) dialog.findViewById(R.id.gif05);
            try {
                byte[] bytes01 = IOUtils.toByteArray(context.getAssets().open(Dia05.gif05));
                ebene05.setBytes(bytes01);
                ebene05.startAnimation();
            } catch (IOException e) {
            }
            GifImageView ebene06 = (GifImageView) dialog.findViewById(R.id.gif06);
            try {
                byte[] bytes01 = IOUtils.toByteArray(context.getAssets().open(Dia05.gif06));
                ebene06.setBytes(bytes01);
                ebene06.startAnimation();
            } catch (IOException e) {
            }
            GifImageView ebene07 = (GifImageView) dialog.findViewById(R.id.gif07);
            try {
                byte[] bytes01 = IOUtils.toByteArray(context.getAssets().open(Dia05.gif07));
                ebene07.setBytes(bytes01);
                ebene07.startAnimation();
            } catch (IOException e) {
            }
            GifImageView ebene08 = (GifImageView) dialog.findViewById(R.id.gif08);
            try {
                byte[] bytes01 = IOUtils.toByteArray(context.getAssets().open(Dia05.gif08));
                ebene08.setBytes(bytes01);
                ebene08.startAnimation();
            } catch (IOException e) {
            }
            GifImageView ebene09 = (GifImageView) dialog.findViewById(R.id.gif09);
            try {
                byte[] bytes01 = IOUtils.toByteArray(context.getAssets().open(Dia05.gif09));
                ebene09.setBytes(bytes01);
                ebene09.startAnimation();
            } catch (IOException e) {
            }
            GifImageView ebene10 = (GifImageView) dialog.findViewById(R.id.gif10);
            try {
                byte[] bytes01 = IOUtils.toByteArray(context.getAssets().open(Dia05.gif10));
                ebene10.setBytes(bytes01);
                ebene10.startAnimation();
            } catch (IOException e) {
            }
            GifImageView ebene11 = (GifImageView) dialog.findViewById(R.id.gif11);
            try {
                byte[] bytes01 = IOUtils.toByteArray(context.getAssets().open(Dia05.gif11));
                ebene11.setBytes(bytes01);
                ebene11.startAnimation();
            } catch (IOException e) {
            }
            GifImageView ebene12 = (GifImageView) dialog.findViewById(R.id.gif12);
            try {
                byte[] bytes01 = IOUtils.toByteArray(context.getAssets().open(Dia05.gif12));
                ebene12.setBytes(bytes01);
                ebene12.startAnimation();
            } catch (IOException e) {
            }
            GifImageView ebene13 = (GifImageView) dialog.findViewById(R.id.gif13);
            try {
                byte[] bytes01 = IOUtils.toByteArray(context.getAssets().open(Dia05.gif13));
                ebene13.setBytes(bytes01);
                ebene13.startAnimation();
            } catch (IOException e) {
            }
            GifImageView ebene14 = (GifImageView) dialog.findViewById(R.id.gif14);
            try {
                byte[] bytes01 = IOUtils.toByteArray(context.getAssets().open(Dia05.gif14));
                ebene14.setBytes(bytes01);
                ebene14.startAnimation();
            } catch (IOException e) {
            }
            GifImageView ebene15 = (GifImageView) dialog.findViewById(R.id.gif15);
            try {
                byte[] bytes01 = IOUtils.toByteArray(context.getAssets().open(Dia05.gif15));
                ebene15.setBytes(bytes01);
                ebene15.startAnimation();
            } catch (IOException e) {
            }

            // Every row shows the same value, because all fifteen exercises share Dia05.timeSerie
            // as their duration.
            TextView sec01 = (TextView) dialog.findViewById(R.id.secs01);
            sec01.setText(Dia05.timeSerie);
            TextView sec02 = (TextView) dialog.findViewById(R.id.secs02);
            sec02.setText(Dia05.timeSerie);
            TextView sec03 = (TextView) dialog.findViewById(R.id.secs03);
            sec03.setText(Dia05.timeSerie);
            TextView sec04 = (TextView) dialog.findViewById(R.id.secs04);
            sec04.setText(Dia05.timeSerie);
            TextView sec05 = (TextView) dialog.findViewById(R.id.secs05);
            sec05.setText(Dia05.timeSerie);
            TextView sec06 = (TextView) dialog.findViewById(R.id.secs06);
            sec06.setText(Dia05.timeSerie);
            TextView sec07 = (TextView) dialog.findViewById(R.id.secs07);
            sec07.setText(Dia05.timeSerie);
            TextView sec08 = (TextView) dialog.findViewById(R.id.secs08);
            sec08.setText(Dia05.timeSerie);
            TextView sec09 = (TextView) dialog.findViewById(R.id.secs09);
            sec09.setText(Dia05.timeSerie);
            TextView sec10= (TextView) dialog.findViewById(R.id.secs10);
            sec10.setText(Dia05.timeSerie);
            TextView sec11= (TextView) dialog.findViewById(R.id.secs11);
            sec11.setText(Dia05.timeSerie);
            TextView sec12 = (TextView) dialog.findViewById(R.id.secs12);
            sec12.setText(Dia05.timeSerie);
            TextView sec13 = (TextView) dialog.findViewById(R.id.secs13);
            sec13.setText(Dia05.timeSerie);
            TextView sec14 = (TextView) dialog.findViewById(R.id.secs14);
            sec14.setText(Dia05.timeSerie);
            TextView sec15 = (TextView) dialog.findViewById(R.id.secs15);
            sec15.setText(Dia05.timeSerie);
            dialog.show();
        }
    }
}
