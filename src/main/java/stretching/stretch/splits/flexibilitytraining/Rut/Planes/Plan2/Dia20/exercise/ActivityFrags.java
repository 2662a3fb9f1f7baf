/*
 * Runs one exercise session of the Dia20 routine. It locks the screen to portrait, puts the first
 * exercise fragment (M1) into content_main, and shows a routine image from Dia20 as the
 * background. It also loads an interstitial ad in the background, and it replaces the back button
 * with a confirm-exit sheet. From the exit sheet the user goes to the Dia20 activity, and the ad
 * is shown only when no subscription or purchase flag is set in preferences. An info button opens
 * a second sheet that lists all fifteen exercises with their GIFs and shared duration, read from
 * Dia20's static fields.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan2.Dia20.exercise;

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

import androidx.annotation.NonNull;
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
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan2.Dia20.Dia20;
import stretching.stretch.splits.flexibilitytraining.Subs.SubsActivity;

public class ActivityFrags extends AppCompatActivity {

    /**
     * Stays null until the load callback delivers an ad, and is set back to null if loading fails,
     * so mostrarAnuncioInt has to check it before showing.
     */
    private InterstitialAd mInterstitialAd;

    /**
     * All subscription and purchase flags are read from the one preferences file "MyPrfSplits",
     * opened in private mode (0).
     */
    private SharedPreferences getPreferenceObject(){
        return getSharedPreferences("MyPrfSplits", 0);
    }

    /**
     * Returns false when the key was never written, so a user with no stored flag counts as not
     * subscribed.
     */
    public boolean getSubscribeItemValueFromPref(String ITEM_KEY)
    {

        return getPreferenceObject().getBoolean(ITEM_KEY, false);

    }

    /**
     * Reads the same file and uses the same default as getSubscribeItemValueFromPref; it is kept
     * separate only for the one-time purchase key that mostrarAnuncioInt checks.
     */
    public boolean getPurchaseItemValueFromPref(String ITEM_KEY){

        return getPreferenceObject().getBoolean(ITEM_KEY, false);

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Portrait is requested before the layout is set, so the exercise screen is never built in
        // landscape.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_clase_ejercicio);
        // On recreation the FragmentManager restores whichever exercise fragment was already in
        // content_main. Loading M1 again here would replace it and restart the routine from
        // exercise 1.
        if (savedInstanceState == null) {
            loadFragment(new M1());
        }

        //---------------Imagen de fondo desde la actividad---------------
        ImageView image = (ImageView) findViewById(R.id.image);
        // The drawable id comes from a static field on Dia20, so this screen shows whatever
        // background that class currently holds.
        image.setImageResource(Dia20.imagenFondo);

        //---------------Boton de información ejercicios---------------
        ImageView buttonInfoClases = (ImageView) findViewById(R.id.buttonInfoClases);
        // Each tap builds and shows a new info sheet; no reference to it is kept.
        buttonInfoClases.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                new DialogEnt(ActivityFrags.this);
            }
        });

        //----------------------------Anuncios interstitial-------------------------------------
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });
        // The ad is requested once per activity creation, right after the SDK initialize call, so
        // it may or may not be ready when the user exits.
        AdRequest adRequest = new AdRequest.Builder().build();
        // The load is asynchronous, and mInterstitialAd is only assigned when the callback runs.
        // An exit tapped before then shows no ad.
        InterstitialAd.load(this, getResources().getString(R.string.interstitial_ad_unit_id), adRequest, new InterstitialAdLoadCallback() {
            @Override
            public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
                // El anuncio se cargó con éxito
                mInterstitialAd = interstitialAd;
            }

            // After a failure nothing retries, so no ad will show for the rest of this activity's
            // life.
            @Override
            public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                // No se pudo cargar el anuncio
                mInterstitialAd = null;
            }
        });

    }

    //---------------Método para cargar los fragmentos---------------
    public void loadFragment(Fragment fragment) {
        // The activity and M1 both swap fragments this way, always replacing the single fragment
        // in content_main rather than adding to a back stack.
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        // commit() schedules the swap asynchronously; the new fragment's views exist only after
        // the transaction runs.
        transaction.commit();
    }

    //---------------Sobrescritura de la acción del botón atrás---------------
    @Override
    public void onBackPressed() {
        // super.onBackPressed() is never called, so the back button never leaves the screen on its
        // own; leaving happens only through the exit button in this sheet.
        new DialogCerrarRutina(this);
    }

    /**
     * This is an inner (non-static) class because its exit button calls the enclosing activity's
     * finish, startActivity and mostrarAnuncioInt. Its constructor builds and shows the sheet, and
     * the object itself is not kept.
     */
    private class DialogCerrarRutina {
        private DialogCerrarRutina(Context context) {

            //---------------Atributos del dialog---------------
            Dialog dialog = new Dialog(context);
            // requestWindowFeature must be called before setContentView, or Android throws; this
            // drops the dialog title bar.
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(true);
            // The transparent window background lets the layout's own shape show instead of the
            // default dialog frame.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.dialog_cerrar_rutina);
            // Full width and wrap-content height, combined with bottom gravity below, make the
            // dialog appear as a sheet pinned to the bottom edge.
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            dialog.getWindow().setGravity(Gravity.BOTTOM);

            //---------------Botón para cerrar el dialog---------------
            ImageView buttonCerrar = (ImageView) dialog.findViewById(R.id.buttonCerrar);
            //---------------Botón para salir a la actividad de rutinas---------------
            Button buttonSalir = (Button) dialog.findViewById(R.id.buttonSalir);
            //---------------Botón para continuar con la rutina---------------
            Button buttonContinuar = (Button) dialog.findViewById(R.id.buttonContinuar);

            //---------------Acción de los botones del dialog---------------
            buttonCerrar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // This only hides the sheet, so the exercise fragment keeps whatever paused or
                    // running state it had.
                    dialog.dismiss();
                }
            });


            //--------Botón salir--------
            buttonSalir.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The activity is finished first and then the Dia20 activity is started from
                    // the application context; the ad is shown last, with this finishing activity
                    // passed as host.
                    finish();
                    startActivity(new Intent(getApplicationContext(), Dia20.class));
                    //---------------Anuncio interstitial---------------
                    mostrarAnuncioInt();
                }
            });

            //--------Botón continuar--------
            buttonContinuar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // This behaves the same as the close icon: the sheet is dismissed and the
                    // routine continues where it was.
                    dialog.dismiss();
                }
            });
            //---------------Mostrar el dialog---------------
            dialog.show();
        }
    }

    //---------------Método del anuncio Interstitial---------------
    private void mostrarAnuncioInt(){
        // Any one of the four flags being true suppresses the ad. With all four missing, every
        // lookup returns false and the ad can show.
        boolean mensual = getSubscribeItemValueFromPref(SubsActivity.monthlyId);
        boolean anual = getSubscribeItemValueFromPref(SubsActivity.yearlyId);
        boolean bianual = getSubscribeItemValueFromPref(SubsActivity.biyearlyId);
        boolean pago = getPurchaseItemValueFromPref(SubsActivity.proId);
        if(!(mensual || anual || bianual || pago)){
            // The null check covers three cases: an ad that is still loading, one that failed to
            // load, and one that was never requested.
            if (mInterstitialAd != null) {
                mInterstitialAd.show(this);
            }
        }
    }

    //---------------Dialog con la información de cada uno de los ejercicios de la rutina---------------
    public static class DialogEnt {
        /**
         * This class is static and uses only the passed Context and Dia20's static fields, so any
         * Context that can host a Dialog works. The constructor builds, fills and shows the sheet
         * in one go.
         */
        public DialogEnt(Context context) {

            //---------------Atributos del dialog---------------
            final Dialog dialog = new Dialog(context);
            // The window setup matches DialogCerrarRutina: no title, a transparent background,
            // full width and bottom gravity.
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(true);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.dialog_clases_no_equip);
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            dialog.getWindow().setGravity(Gravity.BOTTOM);

            //---------------Botón para cerrar el dialog---------------
            ImageView buttonCerrar = (ImageView) dialog.findViewById(R.id.buttonCerrar);

            //---------------Acción del botón del dialog---------------
            buttonCerrar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });

            // The text01 to text15 ids in dialog_clases_no_equip are paired one-to-one with
            // Dia20.ejercicio01 to ejercicio15. A missing id returns null from findViewById and
            // would crash here.
            TextView ejer1 = (dialog.findViewById(R.id.text01));
            ejer1.setText(Dia20.ejercicio01);
            TextView ejer2 = (dialog.findViewById(R.id.text02));
            ejer2.setText(Dia20.ejercicio02);
            TextView ejer3 = (dialog.findViewById(R.id.text03));
            ejer3.setText(Dia20.ejercicio03);
            TextView ejer4 = (dialog.findViewById(R.id.text04));
            ejer4.setText(Dia20.ejercicio04);
            TextView ejer5 = (dialog.findViewById(R.id.text05));
            ejer5.setText(Dia20.ejercicio05);
            TextView ejer6 = (dialog.findViewById(R.id.text06));
            ejer6.setText(Dia20.ejercicio06);
            TextView ejer7 = (dialog.findViewById(R.id.text07));
            ejer7.setText(Dia20.ejercicio07);
            TextView ejer8 = (dialog.findViewById(R.id.text08));
            ejer8.setText(Dia20.ejercicio08);
            TextView ejer9 = (dialog.findViewById(R.id.text09));
            ejer9.setText(Dia20.ejercicio09);
            TextView ejer10 = (dialog.findViewById(R.id.text10));
            ejer10.setText(Dia20.ejercicio10);
            TextView ejer11 = (dialog.findViewById(R.id.text11));
            ejer11.setText(Dia20.ejercicio11);
            TextView ejer12 = (dialog.findViewById(R.id.text12));
            ejer12.setText(Dia20.ejercicio12);
            TextView ejer13 = (dialog.findViewById(R.id.text13));
            ejer13.setText(Dia20.ejercicio13);
            TextView ejer14 = (dialog.findViewById(R.id.text14));
            ejer14.setText(Dia20.ejercicio14);
            TextView ejer15 = (dialog.findViewById(R.id.text15));
            ejer15.setText(Dia20.ejercicio15);
            // Each GIF is read whole from the app's assets into a byte array, then handed to
            // GifImageView, which decodes and animates it.
            GifImageView gifImageView = (GifImageView) dialog.findViewById(R.id.gif01);
            InputStream inputStream = null;
            // If an asset name does not exist or cannot be read, the IOException is swallowed and
            // that row shows no animation; the remaining rows still load.
            try {
                inputStream = context.getAssets().open(Dia20.gif01);
                byte[] bytes = IOUtils.toByteArray(inputStream);
                gifImageView.setBytes(bytes);
                gifImageView.startAnimation();
            } catch (IOException ignored) {
            }
            // This is the same load for the second exercise, and each of the fifteen blocks is
            // independent of the others.
            GifImageView gifImageView2 = (GifImageView) dialog.findViewById(R.id.gif02);
            InputStream inputStream2 = null;
            try {
                inputStream2 = context.getAssets().open(Dia20.gif02);
                byte[] bytes = IOUtils.toByteArray(inputStream2);
                gifImageView2.setBytes(bytes);
                gifImageView2.startAnimation();
            } catch (IOException ignored) {
            }
            GifImageView gifImageView3 = (GifImageView) dialog.findViewById(R.id.gif03);
            InputStream inputStream3 = null;
            try {
                inputStream3 = context.getAssets().open(Dia20.gif03);
                byte[] bytes = IOUtils.toByteArray(inputStream3);
                gifImageView3.setBytes(bytes);
                gifImageView3.startAnimation();
            } catch (IOException ignored) {
            }
            GifImageView gifImageView4 = (GifImageView) dialog.findViewById(R.id.gif04);
            InputStream inputStream4 = null;
            try {
                inputStream4 = context.getAssets().open(Dia20.gif04);
                byte[] bytes = IOUtils.toByteArray(inputStream4);
                gifImageView4.setBytes(bytes);
                gifImageView4.startAnimation();
            } catch (IOException ignored) {
            }
            GifImageView gifImageView5 = (GifImageView) dialog.findViewById(R.id.gif05);
            InputStream inputStream5 = null;
            try {
                inputStream5 = context.getAssets().open(Dia20.gif05);
                byte[] bytes = IOUtils.toByteArray(inputStream5);
                gifImageView5.setBytes(bytes);
                gifImageView5.startAnimation();
            } catch (IOException ignored) {
            }
            GifImageView gifImageView6 = (GifImageView) dialog.findViewById(R.id.gif06);
            InputStream inputStream6 = null;
            try {
                inputStream6 = context.getAssets().open(Dia20.gif06);
                byte[] bytes = IOUtils.toByteArray(inputStream6);
                gifImageView6.setBytes(bytes);
                gifImageView6.startAnimation();
            } catch (IOException ignored) {
            }
            GifImageView gifImageView7 = (GifImageView) dialog.findViewById(R.id.gif07);
            InputStream inputStream7 = null;
            try {
                inputStream7 = context.getAssets().open(Dia20.gif07);
                byte[] bytes = IOUtils.toByteArray(inputStream7);
                gifImageView7.setBytes(bytes);
                gifImageView7.startAnimation();
            } catch (IOException ignored) {
            }
            GifImageView gifImageView8 = (GifImageView) dialog.findViewById(R.id.gif08);
            InputStream inputStream8 = null;
            try {
                inputStream8 = context.getAssets().open(Dia20.gif08);
                byte[] bytes = IOUtils.toByteArray(inputStream8);
                gifImageView8.setBytes(bytes);
                gifImageView8.startAnimation();
            } catch (IOException ignored) {
            }
            GifImageView gifImageView9 = (GifImageView) dialog.findViewById(R.id.gif09);
            InputStream inputStream9 = null;
            try {
                inputStream9 = context.getAssets().open(Dia20.gif09);
                // From here the byte arrays are named by index; the steps are unchanged.
                byte[] byte9 = IOUtils.toByteArray(inputStream9);
                gifImageView9.setBytes(byte9);
                gifImageView9.startAnimation();
            } catch (IOException ignored) {
            }
            GifImageView gifImageView10 = (GifImageView) dialog.findViewById(R.id.gif10);
            InputStream inputStream10 = null;
            try {
                inputStream10 = context.getAssets().open(Dia20.gif10);
                byte[] byte10 = IOUtils.toByteArray(inputStream10);
                gifImageView10.setBytes(byte10);
                gifImageView10.startAnimation();
            } catch (IOException ignored) {
            }
            GifImageView gifImageView11 = (GifImageView) dialog.findViewById(R.id.gif11);
            InputStream inputStream11 = null;
            try {
                inputStream11 = context.getAssets().open(Dia20.gif11);
                byte[] byte11 = IOUtils.toByteArray(inputStream11);
                gifImageView11.setBytes(byte11);
                gifImageView11.startAnimation();
            } catch (IOException ignored) {
            }
            GifImageView gifImageView12 = (GifImageView) dialog.findViewById(R.id.gif12);
            InputStream inputStream12 = null;
            try {
                inputStream12 = context.getAssets().open(Dia20.gif12);
                byte[] byte12 = IOUtils.toByteArray(inputStream12);
                gifImageView12.setBytes(byte12);
                gifImageView12.startAnimation();
            } catch (IOException ignored) {
            }
            GifImageView gifImageView13 = (GifImageView) dialog.findViewById(R.id.gif13);
            InputStream inputStream13 = null;
            try {
                inputStream13 = context.getAssets().open(Dia20.gif13);
                byte[] byte13 = IOUtils.toByteArray(inputStream13);
                gifImageView13.setBytes(byte13);
                gifImageView13.startAnimation();
            } catch (IOException ignored) {
            }
            GifImageView gifImageView14 = (GifImageView) dialog.findViewById(R.id.gif14);
            InputStream inputStream14 = null;
            try {
                inputStream14 = context.getAssets().open(Dia20.gif14);
                byte[] byte14 = IOUtils.toByteArray(inputStream14);
                gifImageView14.setBytes(byte14);
                gifImageView14.startAnimation();
            } catch (IOException ignored) {
            }
            GifImageView gifImageView15 = (GifImageView) dialog.findViewById(R.id.gif15);
            InputStream inputStream15 = null;
            try {
                inputStream15 = context.getAssets().open(Dia20.gif15);
                byte[] byte15 = IOUtils.toByteArray(inputStream15);
                gifImageView15.setBytes(byte15);
                gifImageView15.startAnimation();
            } catch (IOException ignored) {
            }
            // Every exercise row shows the same Dia20.timeSerie value, so all fifteen exercises
            // share one duration; M1 parses this same string as whole seconds.
            TextView secs01 = dialog.findViewById(R.id.secs01);
            secs01.setText(Dia20.timeSerie);
            TextView secs02 = dialog.findViewById(R.id.secs02);
            secs02.setText(Dia20.timeSerie);
            TextView secs03 = dialog.findViewById(R.id.secs03);
            secs03.setText(Dia20.timeSerie);
            TextView secs04 = dialog.findViewById(R.id.secs04);
            secs04.setText(Dia20.timeSerie);
            TextView secs05 = dialog.findViewById(R.id.secs05);
            secs05.setText(Dia20.timeSerie);
            TextView secs06 = dialog.findViewById(R.id.secs06);
            secs06.setText(Dia20.timeSerie);
            TextView secs07 = dialog.findViewById(R.id.secs07);
            secs07.setText(Dia20.timeSerie);
            TextView secs08 = dialog.findViewById(R.id.secs08);
            secs08.setText(Dia20.timeSerie);
            TextView secs09 = dialog.findViewById(R.id.secs09);
            secs09.setText(Dia20.timeSerie);
            TextView secs10 = dialog.findViewById(R.id.secs10);
            secs10.setText(Dia20.timeSerie);
            TextView secs11 = dialog.findViewById(R.id.secs11);
            secs11.setText(Dia20.timeSerie);
            TextView secs12 = dialog.findViewById(R.id.secs12);
            secs12.setText(Dia20.timeSerie);
            TextView secs13 = dialog.findViewById(R.id.secs13);
            secs13.setText(Dia20.timeSerie);
            TextView secs14  = dialog.findViewById(R.id.secs14);
            secs14.setText(Dia20.timeSerie);
            TextView secs15 = dialog.findViewById(R.id.secs15);
            secs15.setText(Dia20.timeSerie);
            //---------------Mostrar el dialog---------------
            dialog.show();
        }
    }
}
