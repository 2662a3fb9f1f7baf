/*
 * Runs one exercise routine as a portrait screen: the content_main container holds the current
 * step fragment, seeded with M1 on a fresh launch, under a background image and two header icons.
 * The info icon opens a bottom dialog listing fifteen exercises with names, looping GIFs and a
 * shared time, all read from static fields of PainEnt04. The close icon and the back key open the
 * same exit confirmation; exiting finishes this activity, starts PainEnt04 and may show an
 * interstitial ad. That ad is requested once in onCreate and shown only to users with no stored
 * subscription or purchase flag.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Pain.Ent04.exercises;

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
import stretching.stretch.splits.flexibilitytraining.Rut.Pain.Ent04.PainEnt04;
import stretching.stretch.splits.flexibilitytraining.Subs.SubsActivity;

/**
 ActivityFrags es la clase que permite gestionar el layout y el fragmento que contiene la logica del ejercicio y pausa.
 */
public class ActivityFrags extends AppCompatActivity {

    //--------------------------------------------------------------------
    //Muestro publicidad si el usuario no es premium.
    private InterstitialAd mInterstitialAd;

    //--------------------------------------------------------------------

    private SharedPreferences getPreferenceObject() {
        // Both lookups below read from this one private preferences file (mode 0 is MODE_PRIVATE).
        // A missing key reads as false, so a user with nothing stored is treated as not premium
        // and can see ads.
        return getSharedPreferences("MyPrfSplits", 0);
    }

    /**
     * Reads a subscription flag by product id. It is the same boolean lookup as
     * getPurchaseItemValueFromPref; the two differ only in which ids callers pass in.
     */
    public boolean getSubscribeItemValueFromPref(String itemId) {
        return getPreferenceObject().getBoolean(itemId, false);
    }

    /**
     * Used for the one-time pro purchase id in mostrarAnuncioInt; a stored true here suppresses
     * the ad just like any active subscription flag.
     */
    public boolean getPurchaseItemValueFromPref(String itemId) {
        return getPreferenceObject().getBoolean(itemId, false);
    }
    //--------------------------------------------------------------------
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //Bloqueo en orientación vertical
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        // Portrait is requested before the layout is set. The layout must be in place before
        // loadFragment, which needs the content_main container. Only a fresh start puts M1 there;
        // a recreated activity keeps the fragment that was restored.
        setContentView(R.layout.activity_clase_ejercicio);

        //Cargo la vista ej.
        if (savedInstanceState == null) {
            loadFragment(new M1());
        }

        //Seteo foto fondo.
        ImageView fotoFondo = (ImageView) findViewById(R.id.image);
        // The background comes from a static field of PainEnt04, so this screen shows whatever
        // drawable id that field holds when the activity is created.
        fotoFondo.setImageResource(PainEnt04.imagenFondo);

        //Listener Dialogo informacion sobre la clase.
        ImageView infoImg = (ImageView) findViewById(R.id.buttonInfoClases);
        infoImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new DialogEnt is built on every tap and the instance is not kept; its
                // constructor does all the work, including show, so nothing else needs to be
                // called.
                new DialogEnt(ActivityFrags.this);
            }
        });
        //--------------------------------------------------------------------
        //Listener cerrar.
        ImageView cerrar = (ImageView) findViewById(R.id.buttonClose);
        cerrar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //Dialogo para cerrar la rutina.
                ActivityFrags activityFrags = ActivityFrags.this;
                // Same confirmation dialog that onBackPressed opens, so the close icon and the
                // back key behave identically.
                new DialogCerrarRutina(activityFrags);
            }
        });
        //--------------------------------------------------------------------
        //Publicidad.
        // Inicializo sdk de publicidad.
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });
        // The ad request is built right after initialize without waiting for its callback, whose
        // body is empty; the load result arrives later through the callback below.
        AdRequest adRequest = new AdRequest.Builder().build();
        // The ad unit id comes from a string resource. On success the loaded ad is stored for
        // mostrarAnuncioInt; on failure the field is reset to null so no ad is attempted. Until
        // either callback fires the field is still null, so an exit chosen before loading
        // completes shows no ad.
        InterstitialAd.load(this, getResources().getString(R.string.interstitial_ad_unit_id), adRequest, new InterstitialAdLoadCallback() {
            @Override
            public void onAdLoaded(final InterstitialAd interstitialAd) {
                mInterstitialAd = interstitialAd;
            }
            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                mInterstitialAd = null;
            }
        });
        //--------------------------------------------------------------------
    }
    //--------------------------------------------------------------------

    public void loadFragment(Fragment ExerciseFragment) {
        // Swaps whatever fragment is in content_main for the given one. commit only schedules the
        // transaction, so the swap happens on a later main-thread pass, not before this method
        // returns. Nothing is added to the back stack, so the back key cannot step back to an
        // earlier fragment.
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.content_main, ExerciseFragment);
        fragmentTransaction.commit();
    }

    //--------------------------------------------------------------------
    @Override
    public void onBackPressed() {
        //Dialogo para cerrar la rutina.
        new DialogCerrarRutina(ActivityFrags.this);
    }

    /**
     * Non-static so its listeners can call this activity's finish, startActivity and
     * mostrarAnuncioInt. Creating an instance is the whole action: the constructor builds the
     * dialog, wires its buttons and shows it.
     */
    private class DialogCerrarRutina {
        private DialogCerrarRutina(final Context context) {
            final Dialog dialogEntCiudad = new Dialog(context);
            // requestWindowFeature has to come before setContentView or Android throws. The steps
            // after it give a bottom-sheet look: full width, height of its content, anchored to
            // the bottom, with the DialogAnimation style.
            dialogEntCiudad.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialogEntCiudad.setCancelable(true);
            // A transparent window background lets the layout's own shape show instead of the
            // default dialog frame.
            dialogEntCiudad.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
            dialogEntCiudad.setContentView(R.layout.dialog_cerrar_rutina);
            Window window = dialogEntCiudad.getWindow();
            window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
            dialogEntCiudad.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            dialogEntCiudad.getWindow().setGravity(Gravity.BOTTOM);
            //--------------------------------------------------------------------
            //Listener cerrar.
            ImageView cerrar = (ImageView) dialogEntCiudad.findViewById(R.id.buttonCerrar);
            // These ids are looked up inside dialog_cerrar_rutina, so each must exist there; a
            // missing one yields null and its setOnClickListener call below throws.
            Button salir = (Button) dialogEntCiudad.findViewById(R.id.buttonSalir);
            Button continuar = (Button) dialogEntCiudad.findViewById(R.id.buttonContinuar);
            // The close icon and the continue button only dismiss, leaving the routine running
            // underneath; because the dialog is cancelable, the back key also closes it the same
            // way.
            cerrar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialogEntCiudad.dismiss();
                }
            });
            salir.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // finish only marks this activity to close once control returns to the main
                    // loop, so startActivity and the ad call that follow still run on this live
                    // instance. The routine screen is not resumed; the user lands on a fresh
                    // PainEnt04.
                    finish();
                    startActivity(new Intent(getApplicationContext(), PainEnt04.class));
                    //Muestro la publicidad si no es premium.
                    mostrarAnuncioInt();
                }
            });
            continuar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialogEntCiudad.dismiss();
                }
            });
            dialogEntCiudad.show();
        }
    }
    //--------------------------------------------------------------------
    //Mostrar publicidad Interstitial.
    private void mostrarAnuncioInt() {
        // Solo mostramos anuncios si no es premium.
        if (!getSubscribeItemValueFromPref(SubsActivity.monthlyId) &&
                !getSubscribeItemValueFromPref(SubsActivity.biyearlyId) &&
                !getSubscribeItemValueFromPref(SubsActivity.yearlyId) &&
                !getPurchaseItemValueFromPref(SubsActivity.proId)) {
            // Verificar si interstitialAd tiene un valor nulo
            if (mInterstitialAd != null) {
                // Reached only when all four flags are false. Example: monthly stored true and the
                // rest false makes the first test false, so no ad. The null check covers both a
                // failed load and a load still in flight.
                mInterstitialAd.show(ActivityFrags.this);
            }
        }
    }
    //--------------------------------------------------------------------
    //Pop para informar sobre la clase.
    public static class DialogEnt {
        /**
         * Static, so it needs no activity instance; any context that can host a dialog works. Like
         * the exit dialog, building the object shows it. The layout must hold the ids text01 to
         * text15, gif01 to gif15 and secs01 to secs15, or the matching setText, setBytes or
         * startAnimation call throws.
         */
        public DialogEnt(final Context context) {
            final Dialog dialogInfo = new Dialog(context);
            dialogInfo.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialogInfo.setCancelable(true);
            dialogInfo.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
            dialogInfo.setContentView(R.layout.dialog_clases_no_equip);
            Window window = dialogInfo.getWindow();
            window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
            dialogInfo.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            dialogInfo.getWindow().setGravity(Gravity.BOTTOM);
            //--------------------------------------------------------------------
            //Listener cerrar.
            ImageView cerrar = (ImageView) dialogInfo.findViewById(R.id.buttonCerrar);
            cerrar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialogInfo.dismiss();
                }
            });
            // Rows are filled in order from ejercicio01 to ejercicio15; each view id and static
            // field share the same two-digit suffix, so another row needs both a new layout id and
            // a new field.
            TextView ejer01 = (TextView) dialogInfo.findViewById(R.id.text01);
            ejer01.setText(PainEnt04.ejercicio01);
            TextView ejer02 = (TextView) dialogInfo.findViewById(R.id.text02);
            ejer02.setText(PainEnt04.ejercicio02);
            TextView ejer03 = (TextView) dialogInfo.findViewById(R.id.text03);
            ejer03.setText(PainEnt04.ejercicio03);
            TextView ejer04 = (TextView) dialogInfo.findViewById(R.id.text04);
            ejer04.setText(PainEnt04.ejercicio04);
            TextView ejer05 = (TextView) dialogInfo.findViewById(R.id.text05);
            ejer05.setText(PainEnt04.ejercicio05);
            TextView ejer06 = (TextView) dialogInfo.findViewById(R.id.text06);
            ejer06.setText(PainEnt04.ejercicio06);
            TextView ejer07 = (TextView) dialogInfo.findViewById(R.id.text07);
            ejer07.setText(PainEnt04.ejercicio07);
            TextView ejer08 = (TextView) dialogInfo.findViewById(R.id.text08);
            ejer08.setText(PainEnt04.ejercicio08);
            TextView ejer09 = (TextView) dialogInfo.findViewById(R.id.text09);
            ejer09.setText(PainEnt04.ejercicio09);
            TextView ejer10 = (TextView) dialogInfo.findViewById(R.id.text10);
            ejer10.setText(PainEnt04.ejercicio10);
            TextView ejer11 = (TextView) dialogInfo.findViewById(R.id.text11);
            ejer11.setText(PainEnt04.ejercicio11);
            TextView ejer12 = (TextView) dialogInfo.findViewById(R.id.text12);
            ejer12.setText(PainEnt04.ejercicio12);
            TextView ejer13 = (TextView) dialogInfo.findViewById(R.id.text13);
            ejer13.setText(PainEnt04.ejercicio13);
            TextView ejer14 = (TextView) dialogInfo.findViewById(R.id.text14);
            ejer14.setText(PainEnt04.ejercicio14);
            TextView ejer15 = (TextView) dialogInfo.findViewById(R.id.text15);
            ejer15.setText(PainEnt04.ejercicio15);
            // Each GIF asset is read whole into a byte array and handed to its view, which then
            // starts animating. If an asset cannot be opened or read, IOException skips just that
            // row and it stays without animation; every row has its own try, so the others still
            // load.
            GifImageView gifImageView01 = (GifImageView) dialogInfo.findViewById(R.id.gif01);
            InputStream inputStream01;
            try {
                inputStream01 = context.getAssets().open(PainEnt04.gif01);
                byte[] bytes = IOUtils.toByteArray(inputStream01);
                gifImageView01.setBytes(bytes);
                gifImageView01.startAnimation();
            } catch (IOException ignored){}
            GifImageView gifImageView02 = (GifImageView) dialogInfo.findViewById(R.id.gif02);
            InputStream inputStream02;
            try {
                inputStream02 = context.getAssets().open(PainEnt04.gif02);
                byte[] bytes = IOUtils.toByteArray(inputStream02);
                gifImageView02.setBytes(bytes);
                gifImageView02.startAnimation();
            } catch (IOException ignored){}
            GifImageView gifImageView03 = (GifImageView) dialogInfo.findViewById(R.id.gif03);
            InputStream inputStream03;
            try {
                inputStream03 = context.getAssets().open(PainEnt04.gif03);
                byte[] bytes = IOUtils.toByteArray(inputStream03);
                gifImageView03.setBytes(bytes);
                gifImageView03.startAnimation();
            } catch (IOException ignored){}
            GifImageView gifImageView04 = (GifImageView) dialogInfo.findViewById(R.id.gif04);
            InputStream inputStream04;
            try {
                inputStream04 = context.getAssets().open(PainEnt04.gif04);
                byte[] bytes = IOUtils.toByteArray(inputStream04);
                gifImageView04.setBytes(bytes);
                gifImageView04.startAnimation();
            } catch (IOException ignored){}
            GifImageView gifImageView05 = (GifImageView) dialogInfo.findViewById(R.id.gif05);
            InputStream inputStream05;
            try {
                inputStream05 = context.getAssets().open(PainEnt04.gif05);
                byte[] bytes = IOUtils.toByteArray(inputStream05);
                gifImageView05.setBytes(bytes);
                gifImageView05.startAnimation();
            } catch (IOException ignored){}
            GifImageView gifImageView06 = (GifImageView) dialogInfo.findViewById(R.id.gif06);
            InputStream inputStream06;
            try {
                inputStream06 = context.getAssets().open(PainEnt04.gif06);
                byte[] bytes = IOUtils.toByteArray(inputStream06);
                gifImageView06.setBytes(bytes);
                gifImageView06.startAnimation();
            } catch (IOException ignored){}
            GifImageView gifImageView07 = (GifImageView) dialogInfo.findViewById(R.id.gif07);
            InputStream inputStream07;
            try {
                inputStream07 = context.getAssets().open(PainEnt04.gif07);
                byte[] bytes = IOUtils.toByteArray(inputStream07);
                gifImageView07.setBytes(bytes);
                gifImageView07.startAnimation();
            } catch (IOException ignored){}
            GifImageView gifImageView08 = (GifImageView) dialogInfo.findViewById(R.id.gif08);
            InputStream inputStream08;
            try {
                inputStream08 = context.getAssets().open(PainEnt04.gif08);
                byte[] bytes = IOUtils.toByteArray(inputStream08);
                gifImageView08.setBytes(bytes);
                gifImageView08.startAnimation();
            } catch (IOException ignored){}
            GifImageView gifImageView09 = (GifImageView) dialogInfo.findViewById(R.id.gif09);
            InputStream inputStream09;
            try {
                inputStream09 = context.getAssets().open(PainEnt04.gif09);
                byte[] bytes = IOUtils.toByteArray(inputStream09);
                gifImageView09.setBytes(bytes);
                gifImageView09.startAnimation();
            } catch (IOException ignored){}
            GifImageView gifImageView10 = (GifImageView) dialogInfo.findViewById(R.id.gif10);
            InputStream inputStream10;
            try {
                inputStream10 = context.getAssets().open(PainEnt04.gif10);
                byte[] bytes = IOUtils.toByteArray(inputStream10);
                gifImageView10.setBytes(bytes);
                gifImageView10.startAnimation();
            } catch (IOException ignored){}
            GifImageView gifImageView11 = (GifImageView) dialogInfo.findViewById(R.id.gif11);
            InputStream inputStream11;
            try {
                inputStream11 = context.getAssets().open(PainEnt04.gif11);
                byte[] bytes = IOUtils.toByteArray(inputStream11);
                gifImageView11.setBytes(bytes);
                gifImageView11.startAnimation();
            } catch (IOException ignored){}
            GifImageView gifImageView12 = (GifImageView) dialogInfo.findViewById(R.id.gif12);
            InputStream inputStream12;
            try {
                inputStream12 = context.getAssets().open(PainEnt04.gif12);
                byte[] bytes = IOUtils.toByteArray(inputStream12);
                gifImageView12.setBytes(bytes);
                gifImageView12.startAnimation();
            } catch (IOException ignored){}
            GifImageView gifImageView13 = (GifImageView) dialogInfo.findViewById(R.id.gif13);
            InputStream inputStream13;
            try {
                inputStream13 = context.getAssets().open(PainEnt04.gif13);
                byte[] bytes = IOUtils.toByteArray(inputStream13);
                gifImageView13.setBytes(bytes);
                gifImageView13.startAnimation();
            } catch (IOException ignored){}
            GifImageView gifImageView14 = (GifImageView) dialogInfo.findViewById(R.id.gif14);
            InputStream inputStream14;
            try {
                inputStream14 = context.getAssets().open(PainEnt04.gif14);
                byte[] bytes = IOUtils.toByteArray(inputStream14);
                gifImageView14.setBytes(bytes);
                gifImageView14.startAnimation();
            } catch (IOException ignored){}
            GifImageView gifImageView15 = (GifImageView) dialogInfo.findViewById(R.id.gif15);
            InputStream inputStream15;
            try {
                inputStream15 = context.getAssets().open(PainEnt04.gif15);
                byte[] bytes = IOUtils.toByteArray(inputStream15);
                gifImageView15.setBytes(bytes);
                gifImageView15.startAnimation();
            } catch (IOException ignored){}
            // Every row shows the same PainEnt04.timeSerie text, which M1 parses as its countdown
            // length in seconds; no exercise has its own time here.
            TextView time01 = (TextView) dialogInfo.findViewById(R.id.secs01);
            time01.setText(PainEnt04.timeSerie);
            TextView time02 = (TextView) dialogInfo.findViewById(R.id.secs02);
            time02.setText(PainEnt04.timeSerie);
            TextView time03 = (TextView) dialogInfo.findViewById(R.id.secs03);
            time03.setText(PainEnt04.timeSerie);
            TextView time04 = (TextView) dialogInfo.findViewById(R.id.secs04);
            time04.setText(PainEnt04.timeSerie);
            TextView time05 = (TextView) dialogInfo.findViewById(R.id.secs05);
            time05.setText(PainEnt04.timeSerie);
            TextView time06 = (TextView) dialogInfo.findViewById(R.id.secs06);
            time06.setText(PainEnt04.timeSerie);
            TextView time07 = (TextView) dialogInfo.findViewById(R.id.secs07);
            time07.setText(PainEnt04.timeSerie);
            TextView time08 = (TextView) dialogInfo.findViewById(R.id.secs08);
            time08.setText(PainEnt04.timeSerie);
            TextView time09 = (TextView) dialogInfo.findViewById(R.id.secs09);
            time09.setText(PainEnt04.timeSerie);
            TextView time10 = (TextView) dialogInfo.findViewById(R.id.secs10);
            time10.setText(PainEnt04.timeSerie);
            TextView time11 = (TextView) dialogInfo.findViewById(R.id.secs11);
            time11.setText(PainEnt04.timeSerie);
            TextView time12 = (TextView) dialogInfo.findViewById(R.id.secs12);
            time12.setText(PainEnt04.timeSerie);
            TextView time13 = (TextView) dialogInfo.findViewById(R.id.secs13);
            time13.setText(PainEnt04.timeSerie);
            TextView time14 = (TextView) dialogInfo.findViewById(R.id.secs14);
            time14.setText(PainEnt04.timeSerie);
            TextView time15 = (TextView) dialogInfo.findViewById(R.id.secs15);
            time15.setText(PainEnt04.timeSerie);
            // Shown last, after all texts and animations are set, so the dialog never appears
            // half-filled.
            dialogInfo.show();
        }
    }
    //-----------------------------------------------------------------------------------------------------
}
