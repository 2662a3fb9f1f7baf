package stretching.stretch.splits.flexibilitytraining.Rut.Est.CoolDown.Est05.w;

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

import org.apache.commons.io.IOUtils;

import stretching.stretch.splits.flexibilitytraining.R;
import stretching.stretch.splits.flexibilitytraining.Rut.Est.CoolDown.Est05.CoolEnt05;
import stretching.stretch.splits.flexibilitytraining.Subs.SubsActivity;

/**
 * Hosts one exercise screen. The exercise fragment goes into content_main, and this activity owns
 * the info dialog, the exit dialog and the interstitial shown on exit.
 */
public class ActivityFrags extends AppCompatActivity {

    /**
     * Stays null until the load callback delivers an ad, and is set back to null if loading fails.
     * mostrarAnuncioInt checks it before showing.
     */
    private InterstitialAd mInterstitialAd;

    //Obtenemos el objeto del tipo SharedPreferences
    private SharedPreferences getPreferenceObject() {
        // Mode 0 is MODE_PRIVATE. Both purchase getters read this one file.
        return getSharedPreferences("MyPrfSplits", 0);
    }
    /**
     * A key that was never written reads as false, so a missing entry counts as not subscribed.
     */
    public boolean getSubscribeItemValueFromPref(String key) {
        return getPreferenceObject().getBoolean(key, false);
    }
    /**
     * Same lookup as getSubscribeItemValueFromPref; only the key names passed in differ.
     */
    public boolean getPurchaseItemValueFromPref(String key) {
        return getPreferenceObject().getBoolean(key, false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //Aqui le decimos que nuestra pantalla ocupara solo la orientación portrait o vertical
        ActivityFrags.super.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_clase_ejercicio);

        // M1 reads its exercise data from CoolEnt05 statics when its view is created, so those
        // must be set before this activity starts.
        if (savedInstanceState == null) {
            M1 fragment = new M1();
            loadFragment(fragment);
        }

        ImageView imagenExercise = findViewById(R.id.image);
        imagenExercise.setImageResource(CoolEnt05.imagenFondo);

        //Abrimos un cuadro de dialogo con la función custom
        ImageView introsIjercicios = findViewById(R.id.buttonInfoClases);
        introsIjercicios.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The constructor builds and shows the dialog itself, so no reference is kept.
                new ActivityFrags.DialogEnt(ActivityFrags.this);
            }
        });

        //Cerramos el Activity
        ImageView finish = findViewById(R.id.buttonClose);
        finish.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Same path as the Back key: closing goes through the confirmation dialog instead
                // of ending the activity right away.
                ActivityFrags.DialogCerrarRutina newRoutinesFragment = new ActivityFrags.DialogCerrarRutina(ActivityFrags.this);
            }
        });

        // Initialize the Google Mobile Ads SDK.
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {}
        });

        AdRequest adRequest = new AdRequest.Builder().build();

        // The load starts without waiting for the initialization callback. It runs once per
        // creation of this activity, so at most one ad is ready per visit.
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
                }
        );
    }


    /**
     * Replace, not add, so the container holds one exercise fragment at a time. No back stack
     * entry is recorded, and commit() applies asynchronously.
     */
    public void loadFragment(Fragment fragment) {
        // create a FragmentManager
        FragmentManager fm = getSupportFragmentManager();
        // create a FragmentTransaction to begin the transaction and replace the Fragment
        FragmentTransaction fragmentTransaction = fm.beginTransaction();
        // replace the FrameLayout with new Fragment
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit(); // save the changes
    }

    //Sobreescribimos el OnBackPressed para evitar cerrar la ventana con el boton de regreso de nuestro móvil
    @Override
    public void onBackPressed() {
        // super is not called, so Back never closes the screen by itself. Leaving only happens
        // through the Salir button of this dialog.
        new ActivityFrags.DialogCerrarRutina(ActivityFrags.this);
    }


    //Creacion de cuadro de dialog custom para mostrar información al usuario sobre el circuito
    public static class DialogEnt {

        public DialogEnt(final Context context) {
            final Dialog dialog = new Dialog(context);
            // Must come before setContentView, because Android refuses window features once
            // content has been set.
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(true);
            // Transparent, so only the layout's own background shows. With full width and bottom
            // gravity, the dialog sits as a sheet at the bottom.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.dialog_clases_no_equip);
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // Set on the window attributes before show(), so the animation applies when this
            // dialog appears.
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            dialog.getWindow().setGravity(Gravity.BOTTOM);

            ImageView btnCerrar = dialog.findViewById(R.id.buttonCerrar);

            btnCerrar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                }
            });

            // The layout must contain text01 to text15, gif01 to gif15 and secs01 to secs15. A
            // missing id gives null and the call on it throws.
            TextView ejercicio1TextView = dialog.findViewById(R.id.text01);
            ejercicio1TextView.setText(CoolEnt05.ejercicio01);

            TextView ejercicio2TextView = dialog.findViewById(R.id.text02);
            ejercicio2TextView.setText(CoolEnt05.ejercicio02);

            TextView ejercicio3TextView = dialog.findViewById(R.id.text03);
            ejercicio3TextView.setText(CoolEnt05.ejercicio03);

            TextView ejercicio4TextView = dialog.findViewById(R.id.text04);
            ejercicio4TextView.setText(CoolEnt05.ejercicio04);

            TextView ejercicio5TextView = dialog.findViewById(R.id.text05);
            ejercicio5TextView.setText(CoolEnt05.ejercicio05);

            TextView ejercicio6TextView = dialog.findViewById(R.id.text06);
            ejercicio6TextView.setText(CoolEnt05.ejercicio06);

            TextView ejercicio7TextView = dialog.findViewById(R.id.text07);
            ejercicio7TextView.setText(CoolEnt05.ejercicio07);

            TextView ejercicio8TextView = dialog.findViewById(R.id.text08);
            ejercicio8TextView.setText(CoolEnt05.ejercicio08);

            TextView ejercicio9TextView = dialog.findViewById(R.id.text09);
            ejercicio9TextView.setText(CoolEnt05.ejercicio09);

            TextView ejercicio10TextView = dialog.findViewById(R.id.text10);
            ejercicio10TextView.setText(CoolEnt05.ejercicio10);

            TextView ejercicio11TextView = dialog.findViewById(R.id.text11);
            ejercicio11TextView.setText(CoolEnt05.ejercicio11);

            TextView ejercicio12TextView = dialog.findViewById(R.id.text12);
            ejercicio12TextView.setText(CoolEnt05.ejercicio12);

            TextView ejercicio13TextView = dialog.findViewById(R.id.text13);
            ejercicio13TextView.setText(CoolEnt05.ejercicio13);

            TextView ejercicio14TextView = dialog.findViewById(R.id.text14);
            ejercicio14TextView.setText(CoolEnt05.ejercicio14);

            TextView ejercicio15TextView = dialog.findViewById(R.id.text15);
            ejercicio15TextView.setText(CoolEnt05.ejercicio15);

            //Gif 1
            GifImageView gv01 = dialog.findViewById(R.id.gif01);
            try {
                // The path is relative to the app's assets folder. If it is missing or unreadable,
                // the exception is swallowed and this view stays empty while the other GIFs still
                // load.
                byte[] byteArray = IOUtils.toByteArray(context.getAssets().open(CoolEnt05.gif01));
                gv01.setBytes(byteArray);
                gv01.startAnimation();
            } catch (IOException ex) {

            }

            //Gif 2
            GifImageView gv02 = dialog.findViewById(R.id.gif02);
            try {
                byte[] byteArray = IOUtils.toByteArray(context.getAssets().open(CoolEnt05.gif02));
                gv02.setBytes(byteArray);
                gv02.startAnimation();
            } catch (IOException ex) {

            }

            //Gif 3
            GifImageView gv03 = dialog.findViewById(R.id.gif03);
            try {
                byte[] byteArray = IOUtils.toByteArray(context.getAssets().open(CoolEnt05.gif03));
                gv03.setBytes(byteArray);
                gv03.startAnimation();
            } catch (IOException ex) {

            }

            //Gif 4
            GifImageView gv04 = dialog.findViewById(R.id.gif04);
            try {
                byte[] byteArray = IOUtils.toByteArray(context.getAssets().open(CoolEnt05.gif04));
                gv04.setBytes(byteArray);
                gv04.startAnimation();
            } catch (IOException ex) {

            }

            //Gif 5
            GifImageView gv05 = dialog.findViewById(R.id.gif05);
            try {
                byte[] byteArray = IOUtils.toByteArray(context.getAssets().open(CoolEnt05.gif05));
                gv05.setBytes(byteArray);
                gv05.startAnimation();
            } catch (IOException ex) {

            }

            //Gif 6
            GifImageView gv06 = dialog.findViewById(R.id.gif06);
            try {
                byte[] byteArray = IOUtils.toByteArray(context.getAssets().open(CoolEnt05.gif06));
                gv06.setBytes(byteArray);
                gv06.startAnimation();
            } catch (IOException ex) {

            }

            //Gif 7
            GifImageView gv07 = dialog.findViewById(R.id.gif07);
            try {
                byte[] byteArray = IOUtils.toByteArray(context.getAssets().open(CoolEnt05.gif07));
                gv07.setBytes(byteArray);
                gv07.startAnimation();
            } catch (IOException ex) {

            }

            //Gif 8
            GifImageView gv08 = dialog.findViewById(R.id.gif08);
            try {
                byte[] byteArray = IOUtils.toByteArray(context.getAssets().open(CoolEnt05.gif08));
                gv08.setBytes(byteArray);
                gv08.startAnimation();
            } catch (IOException ex) {

            }

            //Gif 9
            GifImageView gv09 = dialog.findViewById(R.id.gif09);
            try {
                byte[] byteArray = IOUtils.toByteArray(context.getAssets().open(CoolEnt05.gif09));
                gv09.setBytes(byteArray);
                gv09.startAnimation();
            } catch (IOException ex) {

            }

            //Gif 10
            GifImageView gv10 = dialog.findViewById(R.id.gif10);
            try {
                byte[] byteArray = IOUtils.toByteArray(context.getAssets().open(CoolEnt05.gif10));
                gv10.setBytes(byteArray);
                gv10.startAnimation();
            } catch (IOException ex) {

            }

            //Gif 11
            GifImageView gv11 = dialog.findViewById(R.id.gif11);
            try {
                byte[] byteArray = IOUtils.toByteArray(context.getAssets().open(CoolEnt05.gif11));
                gv11.setBytes(byteArray);
                gv11.startAnimation();
            } catch (IOException ex) {

            }

            //Gif 12
            GifImageView gv12 = dialog.findViewById(R.id.gif12);
            try {
                byte[] byteArray = IOUtils.toByteArray(context.getAssets().open(CoolEnt05.gif12));
                gv12.setBytes(byteArray);
                gv12.startAnimation();
            } catch (IOException ex) {

            }

            //Gif 13
            GifImageView gv13 = dialog.findViewById(R.id.gif13);
            try {
                byte[] byteArray = IOUtils.toByteArray(context.getAssets().open(CoolEnt05.gif13));
                gv13.setBytes(byteArray);
                gv13.startAnimation();
            } catch (IOException ex) {

            }

            //Gif 14
            GifImageView gv14 = dialog.findViewById(R.id.gif14);
            try {
                byte[] byteArray = IOUtils.toByteArray(context.getAssets().open(CoolEnt05.gif14));
                gv14.setBytes(byteArray);
                gv14.startAnimation();
            } catch (IOException ex) {

            }

            //Gif 15
            GifImageView gv15 = dialog.findViewById(R.id.gif15);
            try {
                byte[] byteArray = IOUtils.toByteArray(context.getAssets().open(CoolEnt05.gif15));
                gv15.setBytes(byteArray);
                gv15.startAnimation();
            } catch (IOException ex) {

            }

            TextView timer1 = dialog.findViewById(R.id.secs01);
            // Every row shows the same value, timeSerie, the one duration shared by all fifteen
            // exercises.
            timer1.setText(CoolEnt05.timeSerie);

            TextView timer2 = dialog.findViewById(R.id.secs02);
            timer2.setText(CoolEnt05.timeSerie);

            TextView timer3 = dialog.findViewById(R.id.secs03);
            timer3.setText(CoolEnt05.timeSerie);

            TextView timer4 = dialog.findViewById(R.id.secs04);
            timer4.setText(CoolEnt05.timeSerie);

            TextView timer5 = dialog.findViewById(R.id.secs05);
            timer5.setText(CoolEnt05.timeSerie);

            TextView timer6 = dialog.findViewById(R.id.secs06);
            timer6.setText(CoolEnt05.timeSerie);

            TextView timer7 = dialog.findViewById(R.id.secs07);
            timer7.setText(CoolEnt05.timeSerie);

            TextView timer8 = dialog.findViewById(R.id.secs08);
            timer8.setText(CoolEnt05.timeSerie);

            TextView timer9 = dialog.findViewById(R.id.secs09);
            timer9.setText(CoolEnt05.timeSerie);

            TextView timer10 = dialog.findViewById(R.id.secs10);
            timer10.setText(CoolEnt05.timeSerie);

            TextView timer11 = dialog.findViewById(R.id.secs11);
            timer11.setText(CoolEnt05.timeSerie);

            TextView timer12 = dialog.findViewById(R.id.secs12);
            timer12.setText(CoolEnt05.timeSerie);

            TextView timer13 = dialog.findViewById(R.id.secs13);
            timer13.setText(CoolEnt05.timeSerie);

            TextView timer14 = dialog.findViewById(R.id.secs14);
            timer14.setText(CoolEnt05.timeSerie);

            TextView timer15 = dialog.findViewById(R.id.secs15);
            timer15.setText(CoolEnt05.timeSerie);

            dialog.show();
        }
    }

    //Creacion de cuadro de dialog custom
    private class DialogCerrarRutina {

        private DialogCerrarRutina(final Context context) {
            final Dialog dialog = new Dialog(context);
            ImageView buttonCerrar;
            Button buttonSalir, buttonContinuar;
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            // Cancelable, so Back or a tap outside only dismisses it, the same as Cerrar and
            // Continuar.
            dialog.setCancelable(true);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.dialog_cerrar_rutina);
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            dialog.getWindow().setGravity(Gravity.BOTTOM);

            //Contenido del dialog

            buttonCerrar = dialog.findViewById(R.id.buttonCerrar);
            buttonSalir = dialog.findViewById(R.id.buttonSalir);
            buttonContinuar = dialog.findViewById(R.id.buttonContinuar);

            buttonCerrar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });

            buttonSalir.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // finish() only schedules the close, so the startActivity and the ad below
                    // still run. The user lands on CoolEnt05 with the ad shown over it.
                    finish();
                    Intent intent = new Intent(getApplicationContext(), stretching.stretch.splits.flexibilitytraining.Rut.Est.CoolDown.Est05.CoolEnt05.class);
                    startActivity(intent);
                    //Muestra el anuncio interstitial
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

    // muestra el anuncio interstitial, si ya compro el plan pro o alguno de los combos no aparecera la publicidad
    private void mostrarAnuncioInt() {
        // Any one of the three subscriptions or the one-time purchase suppresses the ad.
        if (this.getSubscribeItemValueFromPref(SubsActivity.monthlyId) ||
                this.getSubscribeItemValueFromPref(SubsActivity.biyearlyId) ||
                this.getSubscribeItemValueFromPref(SubsActivity.yearlyId)||
                this.getPurchaseItemValueFromPref(SubsActivity.proId)){

        } else {
            // No ad is shown when loading failed or has not finished yet, and nothing waits for
            // it.
            if (mInterstitialAd != null) {
                mInterstitialAd.show(ActivityFrags.this);
            }
        }
    }

}
