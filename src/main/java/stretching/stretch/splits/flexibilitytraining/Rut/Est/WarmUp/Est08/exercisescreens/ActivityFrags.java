/*
 * Hosts one exercise routine: it locks the screen to portrait, shows a background image, puts the
 * first exercise fragment into the content_main container and preloads an interstitial ad. Two
 * dialogs anchored to the bottom of the screen hang off it. One fills fifteen exercise rows with
 * names, looping GIFs and the shared series time, all read from static values of WaEnt08. The
 * other asks whether to leave. The close button and the back key both open the leave dialog, and
 * only its exit button ends the activity: it returns to WaEnt08 and shows the ad unless a
 * subscription or purchase flag is stored.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Est.WarmUp.Est08.exercisescreens;

import static stretching.stretch.splits.flexibilitytraining.Rut.Est.WarmUp.Est08.WaEnt08.*;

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
import stretching.stretch.splits.flexibilitytraining.Rut.Est.WarmUp.Est08.WaEnt08;
import stretching.stretch.splits.flexibilitytraining.Subs.SubsActivity;

public class ActivityFrags extends AppCompatActivity  {
    /**
     * Holds the loaded ad between the load callback and mostrarAnuncioInt. It stays null until a
     * load succeeds and is reset to null on failure, and a null value turns the show step into a
     * no-op. Only one load is requested per onCreate.
     */
    private InterstitialAd mInterstitialAd;
    /**
     * Private preferences file that holds the subscription and purchase flags; mode 0 is
     * Context.MODE_PRIVATE.
     */
    private SharedPreferences getPreferenceObject() {
        return getSharedPreferences("MyPrfSplits", 0);
    }
    /**
     * Returns the stored flag for key, or false when the key was never written, so a user with no
     * record counts as not subscribed and sees ads.
     */
    public boolean getSubscribeItemValueFromPref(String key) {
        return getPreferenceObject().getBoolean(key, false);
    }
    /**
     * Does the same lookup with the same false default on the same file as the subscription
     * reader, so both kinds of flag share one key space.
     */
    public boolean getPurchaseItemValueFromPref(String key) {
        return getPreferenceObject().getBoolean(key, false);
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        // Lógica para abrir el Frag correspondiente
        setContentView(R.layout.activity_clase_ejercicio);
        // Only a fresh start loads M1. On recreation from saved state, the fragment restored in
        // content_main is kept.
        if (savedInstanceState == null) {
            loadFragment(new M1());
        }
        ImageView imageView = (ImageView) findViewById(R.id.image);
        // imagenFondo comes from the static import of WaEnt08 and must be a drawable resource id.
        imageView.setImageResource(imagenFondo);
        ImageView Rut =  findViewById(R.id.buttonInfoClases);
        Rut.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The constructor builds and shows the dialog by itself; the object is not kept
                // and needs no further calls.
                DialogEnt salirDialog = new DialogEnt(ActivityFrags.this);
            }
        });
        ImageView buttonClose =  findViewById(R.id.buttonClose);
        buttonClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the leave dialog, the same thing the back key does.
                DialogCerrarRutina cerrarDialog = new DialogCerrarRutina(ActivityFrags.this);
            }
        });

        // inter
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });
        AdRequest adRequest = new AdRequest.Builder().build();
        // The load is asynchronous: mInterstitialAd is set only when a callback arrives, so an
        // exit tapped before then shows no ad.
        InterstitialAd.load(this,getResources().getString(R.string.interstitial_ad_unit_id), adRequest, new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
                        // This result is kept for the exit path and is the only ad this screen can
                        // show.
                        mInterstitialAd = interstitialAd;
                    }
                    @Override
                    public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                        // A failed load is not retried in this class, so no ad appears on this
                        // visit.
                        mInterstitialAd = null;
                    }
                });
    }
    /**
     * Swaps whatever fragment is in content_main for the given one. commit() is asynchronous, so
     * the swap runs on a later main-thread pass, not before this method returns.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
    @Override
    public void onBackPressed() {
        // super is not called, so the back key never leaves the screen directly. It only opens the
        // leave dialog, and leaving needs that dialog's exit button.
        DialogCerrarRutina cerrarDialog = new DialogCerrarRutina(this);
    }
    /**
     * Static, so it holds no reference to the activity. The given context serves both for the
     * dialog window and for reading assets, so it has to be one that can show a Dialog.
     */
    public static class DialogEnt {
        public DialogEnt(Context context) {
            Dialog dialog = new Dialog(context);
            // With no title bar and a transparent window background, the layout's own shape is the
            // visible panel. Cancelable means back or a tap outside closes it.
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(true);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

            dialog.setContentView(R.layout.dialog_clases_no_equip);
            // Full width, height fitted to the content, placed at the bottom, and using the
            // DialogAnimation window animation.
            dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            dialog.getWindow().setGravity(Gravity.BOTTOM);
            ImageView buttonCerrar = dialog.findViewById(R.id.buttonCerrar);

            buttonCerrar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Only dismisses; nothing in the running exercise changes.
                    dialog.dismiss();
                }
            });
            TextView ejercicioTextView1 = dialog.findViewById(R.id.text01);
            // Rows 1 to 15 are filled from ejercicio01 to ejercicio15. The layout must contain
            // every textNN id, because a missing id makes findViewById return null and setText
            // throw.
            ejercicioTextView1.setText(ejercicio01);

            TextView ejercicioTextView2 = dialog.findViewById(R.id.text02);
            ejercicioTextView2.setText(ejercicio02);

            TextView ejercicioTextView3 = dialog.findViewById(R.id.text03);
            ejercicioTextView3.setText(ejercicio03);

            TextView ejercicioTextView4 = dialog.findViewById(R.id.text04);
            ejercicioTextView4.setText(ejercicio04);

            TextView ejercicioTextView5 = dialog.findViewById(R.id.text05);
            ejercicioTextView5.setText(ejercicio05);

            TextView ejercicioTextView6 = dialog.findViewById(R.id.text06);
            ejercicioTextView6.setText(ejercicio06);

            TextView ejercicioTextView7 = dialog.findViewById(R.id.text07);
            ejercicioTextView7.setText(ejercicio07);

            TextView ejercicioTextView8 = dialog.findViewById(R.id.text08);
            ejercicioTextView8.setText(ejercicio08);

            TextView ejercicioTextView9 = dialog.findViewById(R.id.text09);
            ejercicioTextView9.setText(ejercicio09);

            TextView ejercicioTextView10 = dialog.findViewById(R.id.text10);
            ejercicioTextView10.setText(ejercicio10);

            TextView ejercicioTextView11 = dialog.findViewById(R.id.text11);
            ejercicioTextView11.setText(ejercicio11);

            TextView ejercicioTextView12 = dialog.findViewById(R.id.text12);
            ejercicioTextView12.setText(ejercicio12);

            TextView ejercicioTextView13 = dialog.findViewById(R.id.text13);
            ejercicioTextView13.setText(ejercicio13);

            TextView ejercicioTextView14 = dialog.findViewById(R.id.text14);
            ejercicioTextView14.setText(ejercicio14);

            TextView ejercicioTextView15 = dialog.findViewById(R.id.text15);
            ejercicioTextView15.setText(ejercicio15);


            GifImageView gifImageView01 = (GifImageView) dialog.findViewById(R.id.gif01);
            // Each GIF asset is read whole into memory, handed to the view and started. An
            // IOException, such as an asset that cannot be opened, is swallowed, so that row stays
            // blank while the remaining GIFs still load.
            try {
                byte[] bytes01 = IOUtils.toByteArray(context.getAssets().open(gif01));
                gifImageView01.setBytes(bytes01);
                gifImageView01.startAnimation();
            } catch (IOException ex) {

            }
            GifImageView gifImageView02 = (GifImageView) dialog.findViewById(R.id.gif02);
            try {
                byte[] bytes02 = IOUtils.toByteArray(context.getAssets().open(gif02));
                gifImageView02.setBytes(bytes02);
                gifImageView02.startAnimation();
            } catch (IOException ex) {

            }
            GifImageView gifImageView03 = (GifImageView) dialog.findViewById(R.id.gif03);
            try {
                byte[] bytes03 = IOUtils.toByteArray(context.getAssets().open(gif03));
                gifImageView03.setBytes(bytes03);
                gifImageView03.startAnimation();
            } catch (IOException ex) {

            }
            GifImageView gifImageView04 = (GifImageView) dialog.findViewById(R.id.gif04);
            try {
                byte[] bytes04 = IOUtils.toByteArray(context.getAssets().open(gif04));
                gifImageView04.setBytes(bytes04);
                gifImageView04.startAnimation();
            } catch (IOException ex) {

            }
            GifImageView gifImageView05 = (GifImageView) dialog.findViewById(R.id.gif05);
            try {
                byte[] bytes05 = IOUtils.toByteArray(context.getAssets().open(gif05));
                gifImageView05.setBytes(bytes05);
                gifImageView05.startAnimation();
            } catch (IOException ex) {

            }
            GifImageView gifImageView06 = (GifImageView) dialog.findViewById(R.id.gif06);
            try {
                byte[] bytes06 = IOUtils.toByteArray(context.getAssets().open(gif06));
                gifImageView06.setBytes(bytes06);
                gifImageView06.startAnimation();
            } catch (IOException ex) {

            }
            GifImageView gifImageView07 = (GifImageView) dialog.findViewById(R.id.gif07);
            try {
                byte[] bytes07 = IOUtils.toByteArray(context.getAssets().open(gif07));
                gifImageView07.setBytes(bytes07);
                gifImageView07.startAnimation();
            } catch (IOException ex) {

            }
            GifImageView gifImageView08 = (GifImageView) dialog.findViewById(R.id.gif08);
            try {
                byte[] bytes08 = IOUtils.toByteArray(context.getAssets().open(gif08));
                gifImageView08.setBytes(bytes08);
                gifImageView08.startAnimation();
            } catch (IOException ex) {

            }
            GifImageView gifImageView09 = (GifImageView) dialog.findViewById(R.id.gif09);
            try {
                byte[] bytes09 = IOUtils.toByteArray(context.getAssets().open(gif09));
                gifImageView09.setBytes(bytes09);
                gifImageView09.startAnimation();
            } catch (IOException ex) {

            }
            GifImageView gifImageView10 = (GifImageView) dialog.findViewById(R.id.gif10);
            try {
                byte[] bytes10 = IOUtils.toByteArray(context.getAssets().open(gif10));
                gifImageView10.setBytes(bytes10);
                gifImageView10.startAnimation();
            } catch (IOException ex) {

            }
            GifImageView gifImageView11 = (GifImageView) dialog.findViewById(R.id.gif11);
            try {
                byte[] bytes11 = IOUtils.toByteArray(context.getAssets().open(gif11));
                gifImageView11.setBytes(bytes11);
                gifImageView11.startAnimation();
            } catch (IOException ex) {

            }
            GifImageView gifImageView12 = (GifImageView) dialog.findViewById(R.id.gif12);
            try {
                byte[] bytes12 = IOUtils.toByteArray(context.getAssets().open(gif12));
                gifImageView12.setBytes(bytes12);
                gifImageView12.startAnimation();
            } catch (IOException ex) {

            }
            GifImageView gifImageView13 = (GifImageView) dialog.findViewById(R.id.gif13);
            try {
                byte[] bytes13 = IOUtils.toByteArray(context.getAssets().open(gif13));
                gifImageView13.setBytes(bytes13);
                gifImageView13.startAnimation();
            } catch (IOException ex) {

            }
            GifImageView gifImageView14 = (GifImageView) dialog.findViewById(R.id.gif14);
            try {
                byte[] bytes14 = IOUtils.toByteArray(context.getAssets().open(gif14));
                gifImageView14.setBytes(bytes14);
                gifImageView14.startAnimation();
            } catch (IOException ex) {

            }
            GifImageView gifImageView15 = (GifImageView) dialog.findViewById(R.id.gif15);
            try {
                byte[] bytes15 = IOUtils.toByteArray(context.getAssets().open(gif15));
                gifImageView15.setBytes(bytes15);
                gifImageView15.startAnimation();
            } catch (IOException ex) {

            }
            TextView seriesTextView01 = dialog.findViewById(R.id.secs01);
            // All fifteen duration labels get the same timeSerie value, so this dialog cannot show
            // different times per exercise.
            seriesTextView01.setText(timeSerie);

            TextView seriesTextView02 = dialog.findViewById(R.id.secs02);
            seriesTextView02.setText(timeSerie);

            TextView seriesTextView03 = dialog.findViewById(R.id.secs03);
            seriesTextView03.setText(timeSerie);

            TextView seriesTextView04 = dialog.findViewById(R.id.secs04);
            seriesTextView04.setText(timeSerie);

            TextView seriesTextView05 = dialog.findViewById(R.id.secs05);
            seriesTextView05.setText(timeSerie);

            TextView seriesTextView06 = dialog.findViewById(R.id.secs06);
            seriesTextView06.setText(timeSerie);

            TextView seriesTextView07 = dialog.findViewById(R.id.secs07);
            seriesTextView07.setText(timeSerie);

            TextView seriesTextView08 = dialog.findViewById(R.id.secs08);
            seriesTextView08.setText(timeSerie);

            TextView seriesTextView09 = dialog.findViewById(R.id.secs09);
            seriesTextView09.setText(timeSerie);

            TextView seriesTextView10 = dialog.findViewById(R.id.secs10);
            seriesTextView10.setText(timeSerie);

            TextView seriesTextView11 = dialog.findViewById(R.id.secs11);
            seriesTextView11.setText(timeSerie);

            TextView seriesTextView12 = dialog.findViewById(R.id.secs12);
            seriesTextView12.setText(timeSerie);

            TextView seriesTextView13= dialog.findViewById(R.id.secs13);
            seriesTextView13.setText(timeSerie);

            TextView seriesTextView14 = dialog.findViewById(R.id.secs14);
            seriesTextView14.setText(timeSerie);

            TextView seriesTextView15 = dialog.findViewById(R.id.secs15);
            seriesTextView15.setText(timeSerie);

            // Shown only after every view is filled, so the dialog opens already populated.
            dialog.show();
        }
    }
    //Salir Dialog
    private class DialogCerrarRutina {
        /**
         * Inner, not static, so its buttons can call finish, startActivity and mostrarAnuncioInt
         * on the enclosing activity. Like DialogEnt, it builds and shows its dialog from the
         * constructor.
         */
        private DialogCerrarRutina(Context context) {
            Dialog dialog = new Dialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(true);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

            dialog.setContentView(R.layout.dialog_cerrar_rutina);
            dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            dialog.getWindow().setGravity(Gravity.BOTTOM);
            ImageView buttonCerrar = dialog.findViewById(R.id.buttonCerrar);
            Button buttonSalir = dialog.findViewById(R.id.buttonSalir);
            Button buttonContinuar = dialog.findViewById(R.id.buttonContinuar);
            // The close icon and the continue button both only dismiss; the exercise fragment
            // keeps whatever state it had, including a pause.
            buttonCerrar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            buttonSalir.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // finish() only schedules the activity's end. The rest of this handler still
                    // runs, so WaEnt08 is started and the ad check follows.
                    finish();
                    startActivity(new Intent(getApplicationContext(), WaEnt08.class));
                    // The ad is shown with this activity as host, after the new screen has been
                    // requested.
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
     * Shows the ad only when the monthlyId, biyearlyId, yearlyId and proId flags are all false or
     * unset and an ad has finished loading; otherwise it does nothing.
     */
    private void mostrarAnuncioInt() {
        if (!getSubscribeItemValueFromPref(SubsActivity.monthlyId)
                && !getSubscribeItemValueFromPref(SubsActivity.biyearlyId)
                && !getSubscribeItemValueFromPref(SubsActivity.yearlyId)
                && !getPurchaseItemValueFromPref(SubsActivity.proId)) {
            if (mInterstitialAd != null) {
                mInterstitialAd.show(ActivityFrags.this);
            }
        }
    }

}// FIN ACTIVITY
