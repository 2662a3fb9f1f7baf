package stretching.stretch.splits.flexibilitytraining.Rut.Est.WarmUp.Est04.exercise;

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
import stretching.stretch.splits.flexibilitytraining.Rut.Est.WarmUp.Est04.WaEnt04;
import stretching.stretch.splits.flexibilitytraining.Subs.SubsActivity;

/**
 * Hosts one exercise routine: M1 in content_main, a background image, an info dialog listing the
 * exercises and an exit dialog that may show an interstitial ad.
 */
public class ActivityFrags extends AppCompatActivity {

    /**
     * Mode 0 is MODE_PRIVATE. This file holds the subscription and purchase flags read before
     * showing an ad; M1 reads its sound settings from the default preferences instead.
     */
    private SharedPreferences getPreferenceObject() {
        return getSharedPreferences("MyPrfSplits", 0);
    }

    /**
     * A missing key reads as false, so a device with no stored flag is treated as not subscribed.
     */
    public boolean getSubscribeItemValueFromPref(String item) {
        return getPreferenceObject().getBoolean(item, false);
    }
    /**
     * Same file and same false default as the subscription lookup; the two differ only by name.
     */
    public boolean getPurchaseItemValueFromPref(String item) {
        return getPreferenceObject().getBoolean(item, false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        setContentView(R.layout.activity_clase_ejercicio);

        // Only a fresh start puts M1 in content_main; after recreation the fragment that was
        // restored is kept.
        if (savedInstanceState == null) {
            loadFragment(new M1());
        }

        ImageView fondo = (ImageView) findViewById(R.id.image);
        fondo.setImageResource(WaEnt04.imagenFondo);

        ImageView info = (ImageView) findViewById(R.id.buttonInfoClases);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Constructing the wrapper builds and shows the dialog; the reference is not used
                // further.
                ActivityFrags.DialogEnt dialog = new ActivityFrags.DialogEnt(ActivityFrags.this);
            }
        });
        ImageView cerrar = (ImageView) findViewById(R.id.buttonClose);
        cerrar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ActivityFrags.DialogCerrarRutina dialog = new ActivityFrags.DialogCerrarRutina(ActivityFrags.this);
            }
        });

        // The completion callback does nothing; the interstitial load below starts right away
        // rather than waiting for it.
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });

        AdRequest adRequest = new AdRequest.Builder().build();

        // mInterstitialAd stays null until onAdLoaded runs and is set back to null on failure, so
        // an exit before loading finishes shows no ad.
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

    public void loadFragment(Fragment fragment) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();
    }

    /**
     * Written only by the load callback in onCreate and read only in mostrarAnuncioInt.
     */
    private InterstitialAd mInterstitialAd;

    @Override
    public void onBackPressed() {
        // super is not called, so Back never closes the activity by itself; it only opens the exit
        // dialog, and leaving goes through that dialog's exit button.
        ActivityFrags.DialogCerrarRutina dialog = new ActivityFrags.DialogCerrarRutina(ActivityFrags.this);
    }

    /**
     * This is an inner, non-static class because the exit button calls finish() and
     * mostrarAnuncioInt() on the enclosing activity.
     */
    private class DialogCerrarRutina {
        private DialogCerrarRutina(Context context) {
            final Dialog dialog = new Dialog(context);
            // This must come before setContentView, because Android rejects window feature
            // requests once content has been added.
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(true);
            // The transparent background lets only the layout's own shape show. With MATCH_PARENT
            // width and bottom gravity, the dialog sits as a full-width sheet at the bottom of the
            // screen.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.dialog_cerrar_rutina);
            dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            dialog.getWindow().setGravity(Gravity.BOTTOM);

            ImageView buttonCerrar = (ImageView) dialog.findViewById(R.id.buttonCerrar);
            Button buttonSalir = (Button) dialog.findViewById(R.id.buttonSalir);
            Button buttonContinuar = (Button) dialog.findViewById(R.id.buttonContinuar);

            buttonCerrar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                }
            });

            buttonSalir.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // finish() only schedules the close, so the restart of WaEnt04 and the ad call
                    // still run in this click; the ad is shown from this activity as it leaves.
                    finish();
                    startActivity(new Intent(getApplicationContext(), WaEnt04.class));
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

    /**
     * The loaded interstitial is shown only when none of the three subscriptions nor the pro
     * purchase is flagged. Any one flag suppresses it, and a null ad is skipped silently.
     */
    private void mostrarAnuncioInt() {

        boolean sub1 = ActivityFrags.this.getSubscribeItemValueFromPref(SubsActivity.monthlyId);
        boolean sub2 = ActivityFrags.this.getSubscribeItemValueFromPref(SubsActivity.biyearlyId);
        boolean sub3 = ActivityFrags.this.getSubscribeItemValueFromPref(SubsActivity.yearlyId);
        boolean pro = ActivityFrags.this.getPurchaseItemValueFromPref(SubsActivity.proId);
        if(sub1 || sub2 || sub3 || pro) {

        } else {
            if (mInterstitialAd != null) {
                mInterstitialAd.show(ActivityFrags.this);
            }
        }
    }

    /**
     * Static, so it needs only a Context; everything it shows comes from WaEnt04 statics.
     */
    public static class DialogEnt {
        public DialogEnt(Context context) {
            final Dialog dialog = new Dialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(true);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.dialog_clases_no_equip);
            dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            dialog.getWindow().setGravity(Gravity.BOTTOM);

            //--------------------------------------------------
            ImageView buttonCerrar = (ImageView) dialog.findViewById(R.id.buttonCerrar);

            buttonCerrar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                }
            });
            // -----------------------------------------------------------------
            TextView title01 = (TextView) dialog.findViewById(R.id.text01);
            // Fifteen rows are filled in order, 01 to 15, from the matching WaEnt04 fields. The
            // layout must hold text01 to text15, or findViewById returns null and setText throws.
            title01.setText(WaEnt04.ejercicio01);
            TextView title02 = (TextView) dialog.findViewById(R.id.text02);
            title02.setText(WaEnt04.ejercicio02);
            TextView title03 = (TextView) dialog.findViewById(R.id.text03);
            title03.setText(WaEnt04.ejercicio03);
            TextView title04 = (TextView) dialog.findViewById(R.id.text04);
            title04.setText(WaEnt04.ejercicio04);
            TextView title05 = (TextView) dialog.findViewById(R.id.text05);
            title05.setText(WaEnt04.ejercicio05);
            TextView title06 = (TextView) dialog.findViewById(R.id.text06);
            title06.setText(WaEnt04.ejercicio06);
            TextView title07 = (TextView) dialog.findViewById(R.id.text07);
            title07.setText(WaEnt04.ejercicio07);
            TextView title08 = (TextView) dialog.findViewById(R.id.text08);
            title08.setText(WaEnt04.ejercicio08);
            TextView title09 = (TextView) dialog.findViewById(R.id.text09);
            title09.setText(WaEnt04.ejercicio09);
            TextView title10 = (TextView) dialog.findViewById(R.id.text10);
            title10.setText(WaEnt04.ejercicio10);
            TextView title11 = (TextView) dialog.findViewById(R.id.text11);
            title11.setText(WaEnt04.ejercicio11);
            TextView title12 = (TextView) dialog.findViewById(R.id.text12);
            title12.setText(WaEnt04.ejercicio12);
            TextView title13 = (TextView) dialog.findViewById(R.id.text13);
            title13.setText(WaEnt04.ejercicio13);
            TextView title14 = (TextView) dialog.findViewById(R.id.text14);
            title14.setText(WaEnt04.ejercicio14);
            TextView title15 = (TextView) dialog.findViewById(R.id.text15);
            title15.setText(WaEnt04.ejercicio15);
            // -----------------------------------------------------------------
            GifImageView gifView01 = (GifImageView) dialog.findViewById(R.id.gif01);
            // If an asset can't be opened or read, that row is left without an animation and the
            // remaining rows still fill in. IOUtils reads the whole GIF into memory before handing
            // it to the view.
            try {
                byte[] bytes = IOUtils.toByteArray(context.getAssets().open(WaEnt04.gif01));
                gifView01.setBytes(bytes);
                gifView01.startAnimation();
            } catch (IOException e) {

            }
            GifImageView gifView02 = (GifImageView) dialog.findViewById(R.id.gif02);
            try {
                byte[] bytes = IOUtils.toByteArray(context.getAssets().open(WaEnt04.gif02));
                gifView02.setBytes(bytes);
                gifView02.startAnimation();
            } catch (IOException e) {

            }
            GifImageView gifView03 = (GifImageView) dialog.findViewById(R.id.gif03);
            try {
                byte[] bytes = IOUtils.toByteArray(context.getAssets().open(WaEnt04.gif03));
                gifView03.setBytes(bytes);
                gifView03.startAnimation();
            } catch (IOException e) {

            }
            GifImageView gifView04 = (GifImageView) dialog.findViewById(R.id.gif04);
            try {
                byte[] bytes = IOUtils.toByteArray(context.getAssets().open(WaEnt04.gif04));
                gifView04.setBytes(bytes);
                gifView04.startAnimation();
            } catch (IOException e) {

            }
            GifImageView gifView05 = (GifImageView) dialog.findViewById(R.id.gif05);
            try {
                byte[] bytes = IOUtils.toByteArray(context.getAssets().open(WaEnt04.gif05));
                gifView05.setBytes(bytes);
                gifView05.startAnimation();
            } catch (IOException e) {

            }
            GifImageView gifView06 = (GifImageView) dialog.findViewById(R.id.gif06);
            try {
                byte[] bytes = IOUtils.toByteArray(context.getAssets().open(WaEnt04.gif06));
                gifView06.setBytes(bytes);
                gifView06.startAnimation();
            } catch (IOException e) {

            }
            GifImageView gifView07 = (GifImageView) dialog.findViewById(R.id.gif07);
            try {
                byte[] bytes = IOUtils.toByteArray(context.getAssets().open(WaEnt04.gif07));
                gifView07.setBytes(bytes);
                gifView07.startAnimation();
            } catch (IOException e) {

            }
            GifImageView gifView08 = (GifImageView) dialog.findViewById(R.id.gif08);
            try {
                byte[] bytes = IOUtils.toByteArray(context.getAssets().open(WaEnt04.gif08));
                gifView08.setBytes(bytes);
                gifView08.startAnimation();
            } catch (IOException e) {

            }
            GifImageView gifView09 = (GifImageView) dialog.findViewById(R.id.gif09);
            try {
                byte[] bytes = IOUtils.toByteArray(context.getAssets().open(WaEnt04.gif09));
                gifView09.setBytes(bytes);
                gifView09.startAnimation();
            } catch (IOException e) {

            }
            GifImageView gifView10 = (GifImageView) dialog.findViewById(R.id.gif10);
            try {
                byte[] bytes = IOUtils.toByteArray(context.getAssets().open(WaEnt04.gif10));
                gifView10.setBytes(bytes);
                gifView10.startAnimation();
            } catch (IOException e) {

            }
            GifImageView gifView11 = (GifImageView) dialog.findViewById(R.id.gif11);
            try {
                byte[] bytes = IOUtils.toByteArray(context.getAssets().open(WaEnt04.gif11));
                gifView11.setBytes(bytes);
                gifView11.startAnimation();
            } catch (IOException e) {

            }
            GifImageView gifView12 = (GifImageView) dialog.findViewById(R.id.gif12);
            try {
                byte[] bytes = IOUtils.toByteArray(context.getAssets().open(WaEnt04.gif12));
                gifView12.setBytes(bytes);
                gifView12.startAnimation();
            } catch (IOException e) {

            }
            GifImageView gifView13 = (GifImageView) dialog.findViewById(R.id.gif13);
            try {
                byte[] bytes = IOUtils.toByteArray(context.getAssets().open(WaEnt04.gif13));
                gifView13.setBytes(bytes);
                gifView13.startAnimation();
            } catch (IOException e) {

            }
            GifImageView gifView14 = (GifImageView) dialog.findViewById(R.id.gif14);
            try {
                byte[] bytes = IOUtils.toByteArray(context.getAssets().open(WaEnt04.gif14));
                gifView14.setBytes(bytes);
                gifView14.startAnimation();
            } catch (IOException e) {

            }
            GifImageView gifView15 = (GifImageView) dialog.findViewById(R.id.gif15);
            try {
                byte[] bytes = IOUtils.toByteArray(context.getAssets().open(WaEnt04.gif15));
                gifView15.setBytes(bytes);
                gifView15.startAnimation();
            } catch (IOException e) {

            }
            TextView secs01 = (TextView) dialog.findViewById(R.id.secs01);
            // Every row shows the same timeSerie value, which M1 also parses as the countdown
            // length in seconds.
            secs01.setText(WaEnt04.timeSerie);
            TextView secs02 = (TextView) dialog.findViewById(R.id.secs02);
            secs02.setText(WaEnt04.timeSerie);
            TextView secs03 = (TextView) dialog.findViewById(R.id.secs03);
            secs03.setText(WaEnt04.timeSerie);
            TextView secs04 = (TextView) dialog.findViewById(R.id.secs04);
            secs04.setText(WaEnt04.timeSerie);
            TextView secs05 = (TextView) dialog.findViewById(R.id.secs05);
            secs05.setText(WaEnt04.timeSerie);
            TextView secs06 = (TextView) dialog.findViewById(R.id.secs06);
            secs06.setText(WaEnt04.timeSerie);
            TextView secs07 = (TextView) dialog.findViewById(R.id.secs07);
            secs07.setText(WaEnt04.timeSerie);
            TextView secs08 = (TextView) dialog.findViewById(R.id.secs08);
            secs08.setText(WaEnt04.timeSerie);
            TextView secs09 = (TextView) dialog.findViewById(R.id.secs09);
            secs09.setText(WaEnt04.timeSerie);
            TextView secs10 = (TextView) dialog.findViewById(R.id.secs10);
            secs10.setText(WaEnt04.timeSerie);
            TextView secs11 = (TextView) dialog.findViewById(R.id.secs11);
            secs11.setText(WaEnt04.timeSerie);
            TextView secs12 = (TextView) dialog.findViewById(R.id.secs12);
            secs12.setText(WaEnt04.timeSerie);
            TextView secs13 = (TextView) dialog.findViewById(R.id.secs13);
            secs13.setText(WaEnt04.timeSerie);
            TextView secs14 = (TextView) dialog.findViewById(R.id.secs14);
            secs14.setText(WaEnt04.timeSerie);
            TextView secs15 = (TextView) dialog.findViewById(R.id.secs15);
            secs15.setText(WaEnt04.timeSerie);
            // -----------------------------------------------------------------
            dialog.show();
        }
    }
}
