package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan2.Dia16.w;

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

import org.apache.commons.io.IOUtils;

import stretching.stretch.splits.flexibilitytraining.R;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan2.Dia16.Dia16;
import stretching.stretch.splits.flexibilitytraining.Subs.SubsActivity;

/**
 * Hosts one day's exercise screens in content_main, starting with M1. It preloads an interstitial
 * ad and asks for confirmation before leaving on back.
 */
public class ActivityFrags extends AppCompatActivity {
    private InterstitialAd mInterstitialAd;
    /**
     * Mode 0 is MODE_PRIVATE. Subscription and purchase flags share this one file, and a missing
     * key reads as false.
     */
    private SharedPreferences getPreferenceObject() {
        return getSharedPreferences("MyPrfSplits", 0);
    }
    /**
     * Same lookup as getPurchaseItemValueFromPref. Both exist so the callers in mostrarAnuncioInt
     * read by intent.
     */
    public boolean getSubscribeItemValueFromPref(String itemName){
        SharedPreferences prefs = getPreferenceObject();
        return prefs.getBoolean(itemName, false);
    }
    public boolean getPurchaseItemValueFromPref(String purchaseItem){
        SharedPreferences prefs = getPreferenceObject();
        return prefs.getBoolean(purchaseItem, false);
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The screen is locked to portrait, so rotation does not recreate it.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_clase_ejercicio);
        // Only a fresh start puts M1 in place. On a restore the fragment the manager restored is
        // kept, so the workout does not restart at the first exercise.
        if (savedInstanceState == null) {
            loadFragment(new M1());
        }
        ImageView image = (ImageView) findViewById(R.id.image);
        image.setImageResource(Dia16.imagenFondo);
        ImageView buttonInfoClases = (ImageView) findViewById(R.id.buttonInfoClases);
        buttonInfoClases.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                new DialogEnt(ActivityFrags.this);
            }
        });
        // SDK
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });
        // Publicitar
        AdRequest adRequest = new AdRequest.Builder().build();

        // Loading is asynchronous. mInterstitialAd stays null until onAdLoaded runs, and a failed
        // load sets it back to null, so leaving early simply shows no ad.
        InterstitialAd.load(this,getResources().getString(R.string.interstitial_ad_unit_id), adRequest,
                new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
                        mInterstitialAd = interstitialAd;
                    }

                    @Override
                    public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                        mInterstitialAd = null;
                    }
                }
                );
    }
    /**
     * replace() drops whatever fragment is in content_main. commit() is applied asynchronously and
     * throws if called after the activity has saved its state.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
    @Override
    public void onBackPressed() {
        new DialogCerrarRutina(this);
    }

    /**
     * Non-static because its Exit button calls finish(), startActivity() and mostrarAnuncioInt()
     * on the enclosing activity.
     */
    private class DialogCerrarRutina {
        private DialogCerrarRutina(Context context) {
            Dialog dialog = new Dialog(context);
            // The no-title feature must be requested before setContentView, or Dialog throws.
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            // Cancelable, so back or a tap outside dismisses it the same way the close and
            // continue buttons do.
            dialog.setCancelable(true);
            // The transparent window background lets the layout's own shape show, and MATCH_PARENT
            // width with bottom gravity makes it a bottom sheet.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.dialog_cerrar_rutina);
            dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT,
                    WindowManager.LayoutParams.WRAP_CONTENT);
            // The animation style is written into the window attributes before show() so it
            // applies to the entrance.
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
                    // This screen finishes first, then Dia16 opens, and the interstitial is
                    // attempted last, only for users without a subscription or purchase.
                    finish();
                    startActivity(new Intent(getApplicationContext(), Dia16.class));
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
     * Static and context-based so it can be built from any activity. The context must be an
     * Activity, because a Dialog cannot be shown from the application context.
     */
    public static class DialogEnt {
        public DialogEnt(Context context) {
            final Dialog dialog = new Dialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(true);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            // dialog_clases_no_equip must contain buttonCerrar plus text01–text15, gif01–gif15 and
            // secs01–secs15. A missing id makes findViewById return null and the following call
            // throw.
            dialog.setContentView(R.layout.dialog_clases_no_equip);
            dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT,
                    WindowManager.LayoutParams.WRAP_CONTENT);
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            dialog.getWindow().setGravity(Gravity.BOTTOM);
            ImageView buttonCerrar = (ImageView) dialog.findViewById(R.id.buttonCerrar);
            buttonCerrar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                }
            });
            // One variable is reused for each of the fifteen GIF slots in turn.
            GifImageView gifView;
            //textSeries
            TextView e1 = (TextView) dialog.findViewById(R.id.text01);
            e1.setText(Dia16.ejercicio01);
            TextView e2 = (TextView) dialog.findViewById(R.id.text02);
            e2.setText(Dia16.ejercicio02);
            TextView e3 = (TextView) dialog.findViewById(R.id.text03);
            e3.setText(Dia16.ejercicio03);
            TextView e4 = (TextView) dialog.findViewById(R.id.text04);
            e4.setText(Dia16.ejercicio04);
            TextView e5 = (TextView) dialog.findViewById(R.id.text05);
            e5.setText(Dia16.ejercicio05);
            TextView e6 = (TextView) dialog.findViewById(R.id.text06);
            e6.setText(Dia16.ejercicio06);
            TextView e7 = (TextView) dialog.findViewById(R.id.text07);
            e7.setText(Dia16.ejercicio07);
            TextView e8 = (TextView) dialog.findViewById(R.id.text08);
            e8.setText(Dia16.ejercicio08);
            TextView e9 = (TextView) dialog.findViewById(R.id.text09);
            e9.setText(Dia16.ejercicio09);
            TextView e10 = (TextView) dialog.findViewById(R.id.text10);
            e10.setText(Dia16.ejercicio10);
            TextView e11 = (TextView) dialog.findViewById(R.id.text11);
            e11.setText(Dia16.ejercicio11);
            TextView e12 = (TextView) dialog.findViewById(R.id.text12);
            e12.setText(Dia16.ejercicio12);
            TextView e13 = (TextView) dialog.findViewById(R.id.text13);
            e13.setText(Dia16.ejercicio13);
            TextView e14 = (TextView) dialog.findViewById(R.id.text14);
            e14.setText(Dia16.ejercicio14);
            TextView e15 = (TextView) dialog.findViewById(R.id.text15);
            e15.setText(Dia16.ejercicio15);

            //gif
            gifView = (GifImageView) dialog.findViewById(R.id.gif01);
            // Each GIF has its own try block, so a missing asset only leaves that slot blank and
            // the rest still load.
            try {
                // The whole asset file is read into memory before it is handed to the view.
                byte[] bytes = IOUtils.toByteArray(context.getAssets().open(Dia16.gif01));
                gifView.setBytes(bytes);
                gifView.startAnimation();
            } catch (IOException ex) {
            }
            gifView = (GifImageView) dialog.findViewById(R.id.gif02);
            try {
                byte[] bytes = IOUtils.toByteArray(context.getAssets().open(Dia16.gif02));
                gifView.setBytes(bytes);
                gifView.startAnimation();
            } catch (IOException ex) {
            }
            gifView = (GifImageView) dialog.findViewById(R.id.gif03);
            try {
                byte[] bytes = IOUtils.toByteArray(context.getAssets().open(Dia16.gif03));
                gifView.setBytes(bytes);
                gifView.startAnimation();
            } catch (IOException ex) {
            }
            gifView = (GifImageView) dialog.findViewById(R.id.gif04);
            try {
                byte[] bytes = IOUtils.toByteArray(context.getAssets().open(Dia16.gif04));
                gifView.setBytes(bytes);
                gifView.startAnimation();
            } catch (IOException ex) {
            }
            gifView = (GifImageView) dialog.findViewById(R.id.gif05);
            try {
                byte[] bytes = IOUtils.toByteArray(context.getAssets().open(Dia16.gif05));
                gifView.setBytes(bytes);
                gifView.startAnimation();
            } catch (IOException ex) {
            }
            gifView = (GifImageView) dialog.findViewById(R.id.gif06);
            try {
                byte[] bytes = IOUtils.toByteArray(context.getAssets().open(Dia16.gif06));
                gifView.setBytes(bytes);
                gifView.startAnimation();
            } catch (IOException ex) {
            }
            gifView = (GifImageView) dialog.findViewById(R.id.gif07);
            try {
                byte[] bytes = IOUtils.toByteArray(context.getAssets().open(Dia16.gif07));
                gifView.setBytes(bytes);
                gifView.startAnimation();
            } catch (IOException ex) {
            }
            gifView = (GifImageView) dialog.findViewById(R.id.gif08);
            try {
                byte[] bytes = IOUtils.toByteArray(context.getAssets().open(Dia16.gif08));
                gifView.setBytes(bytes);
                gifView.startAnimation();
            } catch (IOException ex) {
            }
            gifView = (GifImageView) dialog.findViewById(R.id.gif09);
            try {
                byte[] bytes = IOUtils.toByteArray(context.getAssets().open(Dia16.gif09));
                gifView.setBytes(bytes);
                gifView.startAnimation();
            } catch (IOException ex) {
            }
            gifView = (GifImageView) dialog.findViewById(R.id.gif10);
            try {
                byte[] bytes = IOUtils.toByteArray(context.getAssets().open(Dia16.gif10));
                gifView.setBytes(bytes);
                gifView.startAnimation();
            } catch (IOException ex) {
            }
            gifView = (GifImageView) dialog.findViewById(R.id.gif11);
            try {
                byte[] bytes = IOUtils.toByteArray(context.getAssets().open(Dia16.gif11));
                gifView.setBytes(bytes);
                gifView.startAnimation();
            } catch (IOException ex) {
            }
            gifView = (GifImageView) dialog.findViewById(R.id.gif12);
            try {
                byte[] bytes = IOUtils.toByteArray(context.getAssets().open(Dia16.gif12));
                gifView.setBytes(bytes);
                gifView.startAnimation();
            } catch (IOException ex) {
            }
            gifView = (GifImageView) dialog.findViewById(R.id.gif13);
            try {
                byte[] bytes = IOUtils.toByteArray(context.getAssets().open(Dia16.gif13));
                gifView.setBytes(bytes);
                gifView.startAnimation();
            } catch (IOException ex) {
            }
            gifView = (GifImageView) dialog.findViewById(R.id.gif14);
            try {
                byte[] bytes = IOUtils.toByteArray(context.getAssets().open(Dia16.gif14));
                gifView.setBytes(bytes);
                gifView.startAnimation();
            } catch (IOException ex) {
            }
            gifView = (GifImageView) dialog.findViewById(R.id.gif15);
            try {
                byte[] bytes = IOUtils.toByteArray(context.getAssets().open(Dia16.gif15));
                gifView.setBytes(bytes);
                gifView.startAnimation();
            } catch (IOException ex) {
            }
            // All fifteen rows show the same Dia16.timeSerie, since every exercise of the day has
            // one duration.
            TextView s1 = (TextView) dialog.findViewById(R.id.secs01);
            s1.setText(Dia16.timeSerie);
            TextView s2 = (TextView) dialog.findViewById(R.id.secs02);
            s2.setText(Dia16.timeSerie);
            TextView s3 = (TextView) dialog.findViewById(R.id.secs03);
            s3.setText(Dia16.timeSerie);
            TextView s4 = (TextView) dialog.findViewById(R.id.secs04);
            s4.setText(Dia16.timeSerie);
            TextView s5 = (TextView) dialog.findViewById(R.id.secs05);
            s5.setText(Dia16.timeSerie);
            TextView s6 = (TextView) dialog.findViewById(R.id.secs06);
            s6.setText(Dia16.timeSerie);
            TextView s7 = (TextView) dialog.findViewById(R.id.secs07);
            s7.setText(Dia16.timeSerie);
            TextView s8 = (TextView) dialog.findViewById(R.id.secs08);
            s8.setText(Dia16.timeSerie);
            TextView s9 = (TextView) dialog.findViewById(R.id.secs09);
            s9.setText(Dia16.timeSerie);
            TextView s10 = (TextView) dialog.findViewById(R.id.secs10);
            s10.setText(Dia16.timeSerie);
            TextView s11 = (TextView) dialog.findViewById(R.id.secs11);
            s11.setText(Dia16.timeSerie);
            TextView s12 = (TextView) dialog.findViewById(R.id.secs12);
            s12.setText(Dia16.timeSerie);
            TextView s13 = (TextView) dialog.findViewById(R.id.secs13);
            s13.setText(Dia16.timeSerie);
            TextView s14 = (TextView) dialog.findViewById(R.id.secs14);
            s14.setText(Dia16.timeSerie);
            TextView s15 = (TextView) dialog.findViewById(R.id.secs15);
            s15.setText(Dia16.timeSerie);
            dialog.show();   // Showing the dialog here
        }
    }
    /**
     * Any one of the three subscription flags or the pro purchase flag suppresses the ad. With
     * none set, the ad is shown only if a load has already succeeded.
     */
    private void mostrarAnuncioInt() {
        if (this.getSubscribeItemValueFromPref(SubsActivity.monthlyId) ||
                this.getSubscribeItemValueFromPref(SubsActivity.biyearlyId) ||
                this.getSubscribeItemValueFromPref(SubsActivity.yearlyId) ||
                this.getPurchaseItemValueFromPref(SubsActivity.proId)) {
        } else {
            if (mInterstitialAd != null) {
                mInterstitialAd.show(ActivityFrags.this);
            }
        }
    }
}
