/*
 * Runs a warm-up routine screen locked to portrait. On a fresh start it shows a background image,
 * puts the first exercise fragment M1 into the content container, and starts loading an
 * interstitial ad in the background. Two bottom-anchored dialogs are built on demand. DialogEnt
 * lists fifteen exercises, each with a name, an animated GIF from assets and the shared series
 * time, all read from static fields of WaEnt09. DialogCerrarRutina asks whether to leave; leaving
 * finishes this activity, opens WaEnt09 and shows the interstitial only when no subscription or
 * pro purchase is recorded in preferences.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Est.WarmUp.Est09.fragments;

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

import org.apache.commons.io.IOUtils;

import stretching.stretch.splits.flexibilitytraining.R;
import stretching.stretch.splits.flexibilitytraining.Rut.Est.WarmUp.Est09.WaEnt09;
import stretching.stretch.splits.flexibilitytraining.Subs.SubsActivity;

public class ActivityFrags extends AppCompatActivity {

    /**
     * Set asynchronously by the load callback in onCreate. It stays null until an ad arrives and
     * is reset to null on a failed load, so mostrarAnuncioInt must check it before showing.
     */
    private InterstitialAd mInterstitialAd;

    /**
     * Both entitlement readers go through this private preferences file; mode 0 is MODE_PRIVATE.
     */
    private SharedPreferences getPreferenceObject()
    {
        return getSharedPreferences("MyPrfSplits", 0);
    }

    /**
     * A key that was never written reads as false, so a missing entitlement record counts as not
     * subscribed.
     */
    public boolean getSubscribeItemValueFromPref(String key)
    {
        return getPreferenceObject().getBoolean(key, false);
    }

    /**
     * Same lookup as getSubscribeItemValueFromPref, in the same file with the same false default;
     * only the name differs.
     */
    public boolean getPurchaseItemValueFromPref(String key)
    {
        return getPreferenceObject().getBoolean(key, false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Locks the orientation before the layout is inflated.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_clase_ejercicio);

        // Set the default fragment
        if (savedInstanceState == null) {
            // Only runs on first creation. After a recreation the fragment manager restores
            // whichever exercise fragment was showing, and replacing it here would jump back to M1
            // and restart its countdown.
            loadFragment(new M1());
        }

        //FONDO
        ImageView image = (ImageView)this.findViewById(R.id.image);
        // The background drawable id is read from a static field of WaEnt09 rather than from an
        // intent extra.
        image.setImageResource(WaEnt09.imagenFondo);

        //DIALOG ENTRADA
        ImageView buttonInfo = (ImageView)this.findViewById(R.id.buttonInfoClases);
        buttonInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // The DialogEnt object is not kept; its constructor builds and shows the dialog,
                // so each tap opens a fresh one.
                new DialogEnt(ActivityFrags.this);
            }
        });

        //DIALOG CERRAR CLASE
        ImageView buttonCerrarClases = (ImageView)this.findViewById(R.id.buttonClose);
        buttonCerrarClases.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // The close icon and the back button both lead to the same confirmation dialog
                // instead of exiting directly.
                new DialogCerrarRutina(ActivityFrags.this);
            }
        });

        //ESPACIO ANUNCIOS*************************************
        //INICIALIZAR MOBILE ADS SDK
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            // The initialization result is ignored, and the ad load below does not wait for this
            // callback.
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {}
        });

        // The load starts as soon as the screen opens, so an ad may be ready by the time the user
        // leaves the routine; the ad unit id comes from a string resource.
        AdRequest adRequest = new AdRequest.Builder().build();
        InterstitialAd.load(this,getResources().getString(R.string.interstitial_ad_unit_id), adRequest,
                new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(InterstitialAd interstitialAd) {
                        // The mInterstitialAd reference will be null until
                        // an ad is loaded.
                        mInterstitialAd = interstitialAd;
                    }

                    // Clearing the field on failure makes mostrarAnuncioInt skip the show step.
                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        // Handle the error
                        mInterstitialAd = null;
                    }
                });

    }


    /**
     * Load a new fragment
     *
     * @param fragment New fragment
     */
    public void loadFragment(Fragment fragment) {
        // create a FragmentManager
        FragmentManager fm = getSupportFragmentManager();
        // create a FragmentTransaction to begin the transaction and replace the Fragment
        FragmentTransaction fragmentTransaction = fm.beginTransaction();
        // replace the FrameLayout with new Fragment
        fragmentTransaction.replace(R.id.content_main, fragment);
        // commit() schedules the transaction to run later on the main thread rather than at once,
        // and it throws IllegalStateException if called after the activity state has been saved.
        fragmentTransaction.commit(); // save the changes

    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed() is never called, so back does not close the activity; the only way
        // out through this screen is the exit button in DialogCerrarRutina.
        new DialogCerrarRutina(ActivityFrags.this); }

    //******************************************DIALOG ENTRADA************************************************************************
    public static class DialogEnt {

        /**
         * Static nested class, so it needs a Context passed in rather than the enclosing activity.
         * All of its work happens in the constructor, which ends by showing the dialog.
         */
        public DialogEnt(Context mContext){

            final Dialog dialog = new Dialog(mContext);
            // Must come before setContentView; requesting a window feature after content is set
            // throws AndroidRuntimeException.
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(true);
            // A transparent window background lets the layout's own shape and corners show instead
            // of the default dialog frame.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
            dialog.setContentView(R.layout.dialog_clases_no_equip);
            //PARAMETROS
            dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            dialog.getWindow().setGravity(Gravity.BOTTOM);

            //BOTON CERRAR
            ImageView close = dialog.findViewById(R.id.buttonCerrar);
            close.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    dialog.dismiss();
                }
            });

            //ENTRADA INFO VARIOS
            TextView text01 = dialog.findViewById(R.id.text01);
            // Row n takes its text from WaEnt09.ejercicioNN. Each id text01 to text15 must exist
            // in dialog_clases_no_equip; otherwise findViewById returns null and setText throws
            // NullPointerException.
            text01.setText(WaEnt09.ejercicio01);
            TextView text02 = dialog.findViewById(R.id.text02);
            text02.setText(WaEnt09.ejercicio02);
            TextView text03 = dialog.findViewById(R.id.text03);
            text03.setText(WaEnt09.ejercicio03);
            TextView text04 = dialog.findViewById(R.id.text04);
            text04.setText(WaEnt09.ejercicio04);
            TextView text05 = dialog.findViewById(R.id.text05);
            text05.setText(WaEnt09.ejercicio05);
            TextView text06 = dialog.findViewById(R.id.text06);
            text06.setText(WaEnt09.ejercicio06);
            TextView text07 = dialog.findViewById(R.id.text07);
            text07.setText(WaEnt09.ejercicio07);

            TextView text08 = dialog.findViewById(R.id.text08);
            text08.setText(WaEnt09.ejercicio08);
            TextView text09 = dialog.findViewById(R.id.text09);
            text09.setText(WaEnt09.ejercicio09);
            TextView text10 = dialog.findViewById(R.id.text10);
            text10.setText(WaEnt09.ejercicio10);
            TextView text11 = dialog.findViewById(R.id.text11);
            text11.setText(WaEnt09.ejercicio11);
            TextView text12 = dialog.findViewById(R.id.text12);
            text12.setText(WaEnt09.ejercicio12);
            TextView text13 = dialog.findViewById(R.id.text13);
            text13.setText(WaEnt09.ejercicio13);
            TextView text14 = dialog.findViewById(R.id.text14);
            text14.setText(WaEnt09.ejercicio14);
            TextView text15 = dialog.findViewById(R.id.text15);
            text15.setText(WaEnt09.ejercicio15);


            //GIF01
            GifImageView gifView01 = dialog.findViewById(R.id.gif01);
            try {
                // Reads the whole GIF named by WaEnt09.gif01 from assets into memory. A missing
                // asset raises IOException, which is swallowed, so that view stays empty while the
                // rest of the dialog still fills; rows 2 to 15 repeat this pattern.
                byte[] bytes = IOUtils.toByteArray(mContext.getAssets().open(WaEnt09.gif01));
                gifView01.setBytes(bytes);
                gifView01.startAnimation();

            } catch (IOException ex) {
            }

            //GIF02
            GifImageView gifView02 = dialog.findViewById(R.id.gif02);
            try {
                byte[] bytes = IOUtils.toByteArray(mContext.getAssets().open(WaEnt09.gif02));
                gifView02.setBytes(bytes);
                gifView02.startAnimation();

            } catch (IOException ex) {
            }

            //GIF03
            GifImageView gifView03 = dialog.findViewById(R.id.gif03);
            try {
                byte[] bytes = IOUtils.toByteArray(mContext.getAssets().open(WaEnt09.gif03));
                gifView03.setBytes(bytes);
                gifView03.startAnimation();

            } catch (IOException ex) {
            }

            //GIF04
            GifImageView gifView04 = dialog.findViewById(R.id.gif04);
            try {
                byte[] bytes = IOUtils.toByteArray(mContext.getAssets().open(WaEnt09.gif04));
                gifView04.setBytes(bytes);
                gifView04.startAnimation();

            } catch (IOException ex) {
            }

            //GIF05
            GifImageView gifView05 = dialog.findViewById(R.id.gif05);
            try {
                byte[] bytes = IOUtils.toByteArray(mContext.getAssets().open(WaEnt09.gif05));
                gifView05.setBytes(bytes);
                gifView05.startAnimation();

            } catch (IOException ex) {
            }

            //GIF06
            GifImageView gifView06 = dialog.findViewById(R.id.gif06);
            try {
                byte[] bytes = IOUtils.toByteArray(mContext.getAssets().open(WaEnt09.gif06));
                gifView06.setBytes(bytes);
                gifView06.startAnimation();

            } catch (IOException ex) {
            }

            //GIF07
            GifImageView gifView07 = dialog.findViewById(R.id.gif07);
            try {
                byte[] bytes = IOUtils.toByteArray(mContext.getAssets().open(WaEnt09.gif07));
                gifView07.setBytes(bytes);
                gifView07.startAnimation();

            } catch (IOException ex) {
            }

            // Rows 8 to 15 follow the same read-then-animate pattern, each swallowing its own
            // IOException.
            GifImageView gifView08 = dialog.findViewById(R.id.gif08);
            try {
                byte[] bytes = IOUtils.toByteArray(mContext.getAssets().open(WaEnt09.gif08));
                gifView08.setBytes(bytes);
                gifView08.startAnimation();

            } catch (IOException ex) {
            }

            GifImageView gifView09 = dialog.findViewById(R.id.gif09);
            try {
                byte[] bytes = IOUtils.toByteArray(mContext.getAssets().open(WaEnt09.gif09));
                gifView09.setBytes(bytes);
                gifView09.startAnimation();

            } catch (IOException ex) {
            }

            GifImageView gifView10 = dialog.findViewById(R.id.gif10);
            try {
                byte[] bytes = IOUtils.toByteArray(mContext.getAssets().open(WaEnt09.gif10));
                gifView10.setBytes(bytes);
                gifView10.startAnimation();

            } catch (IOException ex) {
            }

            GifImageView gifView11 = dialog.findViewById(R.id.gif11);
            try {
                byte[] bytes = IOUtils.toByteArray(mContext.getAssets().open(WaEnt09.gif11));
                gifView11.setBytes(bytes);
                gifView11.startAnimation();

            } catch (IOException ex) {
            }

            GifImageView gifView12 = dialog.findViewById(R.id.gif12);
            try {
                byte[] bytes = IOUtils.toByteArray(mContext.getAssets().open(WaEnt09.gif12));
                gifView12.setBytes(bytes);
                gifView12.startAnimation();

            } catch (IOException ex) {
            }

            GifImageView gifView13 = dialog.findViewById(R.id.gif13);
            try {
                byte[] bytes = IOUtils.toByteArray(mContext.getAssets().open(WaEnt09.gif13));
                gifView13.setBytes(bytes);
                gifView13.startAnimation();

            } catch (IOException ex) {
            }

            GifImageView gifView14 = dialog.findViewById(R.id.gif14);
            try {
                byte[] bytes = IOUtils.toByteArray(mContext.getAssets().open(WaEnt09.gif14));
                gifView14.setBytes(bytes);
                gifView14.startAnimation();

            } catch (IOException ex) {
            }

            GifImageView gifView15 = dialog.findViewById(R.id.gif15);
            try {
                byte[] bytes = IOUtils.toByteArray(mContext.getAssets().open(WaEnt09.gif15));
                gifView15.setBytes(bytes);
                gifView15.startAnimation();

            } catch (IOException ex) {
            }


            //SERIE01
            TextView secs01 = dialog.findViewById(R.id.secs01);
            // Every row shows the same WaEnt09.timeSerie value; this dialog has no per-exercise
            // duration.
            secs01.setText(WaEnt09.timeSerie);

            //SERIE02
            TextView secs02 = dialog.findViewById(R.id.secs02);
            secs02.setText(WaEnt09.timeSerie);

            //SERIE03
            TextView secs03 = dialog.findViewById(R.id.secs03);
            secs03.setText(WaEnt09.timeSerie);

            //SERIE04
            TextView secs04 = dialog.findViewById(R.id.secs04);
            secs04.setText(WaEnt09.timeSerie);

            //SERIE05
            TextView secs05 = dialog.findViewById(R.id.secs05);
            secs05.setText(WaEnt09.timeSerie);

            //SERIE06
            TextView secs06 = dialog.findViewById(R.id.secs06);
            secs06.setText(WaEnt09.timeSerie);

            TextView secs07 = dialog.findViewById(R.id.secs07);
            secs07.setText(WaEnt09.timeSerie);

            TextView secs08 = dialog.findViewById(R.id.secs08);
            secs08.setText(WaEnt09.timeSerie);

            TextView secs09 = dialog.findViewById(R.id.secs09);
            secs09.setText(WaEnt09.timeSerie);

            TextView secs10 = dialog.findViewById(R.id.secs10);
            secs10.setText(WaEnt09.timeSerie);

            TextView secs11 = dialog.findViewById(R.id.secs11);
            secs11.setText(WaEnt09.timeSerie);

            TextView secs12 = dialog.findViewById(R.id.secs12);
            secs12.setText(WaEnt09.timeSerie);

            TextView secs13 = dialog.findViewById(R.id.secs13);
            secs13.setText(WaEnt09.timeSerie);

            TextView secs14 = dialog.findViewById(R.id.secs14);
            secs14.setText(WaEnt09.timeSerie);

            TextView secs15 = dialog.findViewById(R.id.secs15);
            secs15.setText(WaEnt09.timeSerie);

            // Shown only after every view is filled, so the sheet never appears half populated.
            dialog.show();

        }

    }

    //******************************************DIALOG CERRAR*******************************************************************************
    private class DialogCerrarRutina {

        /**
         * Inner, non-static class, so its listeners can call finish, startActivity and
         * mostrarAnuncioInt on the enclosing activity. The window setup matches DialogEnt, but the
         * layout is different.
         */
        private DialogCerrarRutina(Context mContext){

            final Dialog dialog = new Dialog(mContext);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(true);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
            dialog.setContentView(R.layout.dialog_cerrar_rutina);
            //dimensions
            dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            dialog.getWindow().setGravity(Gravity.BOTTOM);

            //Botones
            ImageView close = (ImageView)dialog.findViewById(R.id.buttonCerrar);
            Button closeRut = (Button)dialog.findViewById(R.id.buttonSalir);
            Button continuar = (Button)dialog.findViewById(R.id.buttonContinuar);

            // The close icon and the continue button only dismiss the dialog; neither touches the
            // fragment or its running countdown.
            close.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });

            closeRut.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // finish() only marks the activity to finish, so the startActivity and ad
                    // calls after it still run in this click. WaEnt09 is started from the
                    // application context.
                    finish();
                    startActivity(new Intent(getApplicationContext(), WaEnt09.class));
                    mostrarAnuncioInt();
                }
            });

            continuar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });

            dialog.show();
        }
    }

    /**
     * Shows the interstitial only if all four entitlement keys named in SubsActivity read false.
     * For example, if the monthly key is true, the first test fails and no ad is shown; if all
     * four are false or absent and an ad has loaded, it is shown.
     */
    private void mostrarAnuncioInt(){
        if(!getSubscribeItemValueFromPref(SubsActivity.monthlyId) &&
                !getSubscribeItemValueFromPref(SubsActivity.biyearlyId) &&
                !getSubscribeItemValueFromPref(SubsActivity.yearlyId) &&
                !getPurchaseItemValueFromPref(SubsActivity.proId))
        {
            // Null when the load failed or has not finished yet, in which case nothing is shown.
            // The ad is not cleared or reloaded after showing.
            if (mInterstitialAd != null) {
                mInterstitialAd.show(this); } }
    }
}
