/*
 * Runs the screen for one warm-up routine. On a fresh start it puts M1 into the content_main
 * container and shows the routine's background image. It also wires two bottom-sheet dialogs: one
 * lists the fifteen exercises with their animations and the time per set, and the other asks
 * whether to leave. Leaving ends this activity, starts WaEnt05 and may show an interstitial ad.
 * That ad is loaded during onCreate and is skipped when a stored subscription or purchase flag is
 * set. The ad reference is the only state shared between the load callback and the leave path.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Est.WarmUp.Est05.w;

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
import stretching.stretch.splits.flexibilitytraining.Rut.Est.WarmUp.Est05.WaEnt05;
import stretching.stretch.splits.flexibilitytraining.Subs.SubsActivity;

public class ActivityFrags extends AppCompatActivity {

    /**
     * Set asynchronously by the load callback in onCreate. It stays null until a load succeeds and
     * is set back to null on failure, so every use must check it first.
     */
    private InterstitialAd mInterstitialAd;
    /**
     * All entitlement flags are read from the single private preference file "MyPrfSplits"; a mode
     * of 0 is MODE_PRIVATE.
     */
    private SharedPreferences getPreferenceObject() {

        return getSharedPreferences("MyPrfSplits", 0);

    }

    /**
     * A key that was never written reads as false, so a missing flag counts as not subscribed.
     * This method and getPurchaseItemValueFromPref read the same file in the same way.
     */
    public boolean getSubscribeItemValueFromPref(String pref_name){

        SharedPreferences pref = getPreferenceObject();
        return pref.getBoolean(pref_name, false);

    }

    public boolean getPurchaseItemValueFromPref(String pref_name){

        SharedPreferences pref = getPreferenceObject();
        return pref.getBoolean(pref_name, false);

    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_clase_ejercicio);


        // This runs only on a fresh start. After recreation the fragment manager restores the
        // existing fragment, and adding M1 again would restart its countdown from the full
        // duration.
        if (savedInstanceState == null) {
            Fragment fragment = new M1();
            loadFragment(fragment);
        }

        ImageView imagenFondo;
        imagenFondo = findViewById(R.id.image);
        // The background comes from a drawable resource id held in a static field of WaEnt05.
        imagenFondo.setImageResource(WaEnt05.imagenFondo);

        ImageView clases;
        clases = findViewById(R.id.buttonInfoClases);
        clases.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The constructor builds and shows the dialog by itself, so the object does not
                // need to be kept.
                DialogEnt alert = new DialogEnt(ActivityFrags.this);
            }
        });





        ImageView buttonClose;
        buttonClose = findViewById(R.id.buttonClose);
        buttonClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ActivityFrags alert = ActivityFrags.this;
                // As with DialogEnt, the constructor shows the leave dialog; the local variables
                // are not used afterwards.
                DialogCerrarRutina alerta = new DialogCerrarRutina(ActivityFrags.this);
            }
        });




        // Initialize the Mobile Ads SDK
        MobileAds.initialize(ActivityFrags.this, new OnInitializationCompleteListener() {
            // Nothing waits for initialization to finish; the ad load below is issued straight
            // away.
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });

        //anuncio
        AdRequest adRequest = new AdRequest.Builder().build();
        // Loads one interstitial for the lifetime of this activity. It is shown only from
        // mostrarAnuncioInt when the user leaves through the exit dialog, so if loading has not
        // finished by then, no ad appears.
        InterstitialAd.load(this, this.getResources().getString(R.string.interstitial_ad_unit_id), adRequest,
                new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
                        // The interstitialAd reference will be null until
                        // an ad is loaded.
                        mInterstitialAd = interstitialAd;
                    }

                    // Clearing the field here makes mostrarAnuncioInt skip the show call.
                    @Override
                    public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                        // Handle the error
                        mInterstitialAd = null;
                    }
                });

    }






    /**
     * A static nested class, so it holds no reference to the activity and works from any Context.
     * All its content comes from static fields of WaEnt05, and the whole dialog is built and shown
     * inside the constructor.
     */
    public static class DialogEnt {

        public DialogEnt(final Context c) {

            final Dialog dialog = new Dialog(c);
            // Android requires a window feature to be requested before setContentView; reversing
            // the order throws.
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(true);
            // The window background is made transparent so the layout's own shape shows. With
            // MATCH_PARENT width and BOTTOM gravity, the dialog appears as a full-width sheet
            // docked at the bottom of the screen.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

            dialog.setContentView(R.layout.dialog_clases_no_equip);

            final Window window = dialog.getWindow();
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // The animation style is set in the window attributes before show(), so it already
            // applies when the dialog appears.
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            window.setGravity(Gravity.BOTTOM);


            ImageView buttonCerrar;
            buttonCerrar = dialog.findViewById(R.id.buttonCerrar);
            buttonCerrar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });

            // Each of the fifteen rows takes its name from the matching WaEnt05.ejercicioNN. The
            // ids text01 to text15 must exist in dialog_clases_no_equip, or findViewById returns
            // null and setText throws.
            TextView textView01;
            textView01 = dialog.findViewById(R.id.text01);
            textView01.setText(WaEnt05.ejercicio01);
            TextView textView02;
            textView02 = dialog.findViewById(R.id.text02);
            textView02.setText(WaEnt05.ejercicio02);
            TextView textView03;
            textView03 = dialog.findViewById(R.id.text03);
            textView03.setText(WaEnt05.ejercicio03);
            TextView textView04;
            textView04 = dialog.findViewById(R.id.text04);
            textView04.setText(WaEnt05.ejercicio04);
            TextView textView05;
            textView05 = dialog.findViewById(R.id.text05);
            textView05.setText(WaEnt05.ejercicio05);
            TextView textView06;
            textView06 = dialog.findViewById(R.id.text06);
            textView06.setText(WaEnt05.ejercicio06);
            TextView textView07;
            textView07 = dialog.findViewById(R.id.text07);
            textView07.setText(WaEnt05.ejercicio07);
            TextView textView08;
            textView08 = dialog.findViewById(R.id.text08);
            textView08.setText(WaEnt05.ejercicio08);
            TextView textView09;
            textView09 = dialog.findViewById(R.id.text09);
            textView09.setText(WaEnt05.ejercicio09);
            TextView textView10;
            textView10 = dialog.findViewById(R.id.text10);
            textView10.setText(WaEnt05.ejercicio10);
            TextView textView11;
            textView11 = dialog.findViewById(R.id.text11);
            textView11.setText(WaEnt05.ejercicio11);
            TextView textView12;
            textView12 = dialog.findViewById(R.id.text12);
            textView12.setText(WaEnt05.ejercicio12);
            TextView textView13;
            textView13 = dialog.findViewById(R.id.text13);
            textView13.setText(WaEnt05.ejercicio13);
            TextView textView14;
            textView14 = dialog.findViewById(R.id.text14);
            textView14.setText(WaEnt05.ejercicio14);
            TextView textView15;
            textView15 = dialog.findViewById(R.id.text15);
            textView15.setText(WaEnt05.ejercicio15);

            // WaEnt05.gifNN is an asset path. The whole file is read into memory on the calling
            // thread, which is the UI thread here, and handed to the view as bytes. An IOException
            // is swallowed, so a missing asset only means that row's animation is not started and
            // the dialog still opens.
            final GifImageView gifImageView01 = dialog.findViewById(R.id.gif01);
            try {
                byte[] bytes = IOUtils.toByteArray(c.getAssets().open(WaEnt05.gif01));
                gifImageView01.setBytes(bytes);
                gifImageView01.startAnimation();

            } catch (IOException e) {
            }

            final GifImageView gifImageView02 = dialog.findViewById(R.id.gif02);
            try {
                byte[] bytes = IOUtils.toByteArray(c.getAssets().open(WaEnt05.gif02));
                gifImageView02.setBytes(bytes);
                gifImageView02.startAnimation();

            } catch (IOException e) {
            }


            final GifImageView gifImageView03 = dialog.findViewById(R.id.gif03);
            try {
                byte[] bytes = IOUtils.toByteArray(c.getAssets().open(WaEnt05.gif03));
                gifImageView03.setBytes(bytes);
                gifImageView03.startAnimation();

            } catch (IOException e) {
            }


            final GifImageView gifImageView04 = dialog.findViewById(R.id.gif04);
            try {
                byte[] bytes = IOUtils.toByteArray(c.getAssets().open(WaEnt05.gif04));
                gifImageView04.setBytes(bytes);
                gifImageView04.startAnimation();

            } catch (IOException e) {
            }


            final GifImageView gifImageView05 = dialog.findViewById(R.id.gif05);
            try {
                byte[] bytes = IOUtils.toByteArray(c.getAssets().open(WaEnt05.gif05));
                gifImageView05.setBytes(bytes);
                gifImageView05.startAnimation();

            } catch (IOException e) {
            }


            final GifImageView gifImageView06 = dialog.findViewById(R.id.gif06);
            try {
                byte[] bytes = IOUtils.toByteArray(c.getAssets().open(WaEnt05.gif06));
                gifImageView06.setBytes(bytes);
                gifImageView06.startAnimation();

            } catch (IOException e) {
            }


            final GifImageView gifImageView07 = dialog.findViewById(R.id.gif07);
            try {
                byte[] bytes = IOUtils.toByteArray(c.getAssets().open(WaEnt05.gif07));
                gifImageView07.setBytes(bytes);
                gifImageView07.startAnimation();

            } catch (IOException e) {
            }


            final GifImageView gifImageView08 = dialog.findViewById(R.id.gif08);
            try {
                byte[] bytes = IOUtils.toByteArray(c.getAssets().open(WaEnt05.gif08));
                gifImageView08.setBytes(bytes);
                gifImageView08.startAnimation();

            } catch (IOException e) {
            }


            final GifImageView gifImageView09 = dialog.findViewById(R.id.gif09);
            try {
                byte[] bytes = IOUtils.toByteArray(c.getAssets().open(WaEnt05.gif09));
                gifImageView09.setBytes(bytes);
                gifImageView09.startAnimation();

            } catch (IOException e) {
            }


            final GifImageView gifImageView10 = dialog.findViewById(R.id.gif10);
            try {
                byte[] bytes = IOUtils.toByteArray(c.getAssets().open(WaEnt05.gif10));
                gifImageView10.setBytes(bytes);
                gifImageView10.startAnimation();

            } catch (IOException e) {
            }


            final GifImageView gifImageView11 = dialog.findViewById(R.id.gif11);
            try {
                byte[] bytes = IOUtils.toByteArray(c.getAssets().open(WaEnt05.gif11));
                gifImageView11.setBytes(bytes);
                gifImageView11.startAnimation();

            } catch (IOException e) {
            }


            final GifImageView gifImageView12 = dialog.findViewById(R.id.gif12);
            try {
                byte[] bytes = IOUtils.toByteArray(c.getAssets().open(WaEnt05.gif12));
                gifImageView12.setBytes(bytes);
                gifImageView12.startAnimation();

            } catch (IOException e) {
            }


            final GifImageView gifImageView13 = dialog.findViewById(R.id.gif13);
            try {
                byte[] bytes = IOUtils.toByteArray(c.getAssets().open(WaEnt05.gif13));
                gifImageView13.setBytes(bytes);
                gifImageView13.startAnimation();

            } catch (IOException e) {
            }


            final GifImageView gifImageView14 = dialog.findViewById(R.id.gif14);
            try {
                byte[] bytes = IOUtils.toByteArray(c.getAssets().open(WaEnt05.gif14));
                gifImageView14.setBytes(bytes);
                gifImageView14.startAnimation();

            } catch (IOException e) {
            }


            final GifImageView gifImageView15 = dialog.findViewById(R.id.gif15);
            try {
                byte[] bytes = IOUtils.toByteArray(c.getAssets().open(WaEnt05.gif15));
                gifImageView15.setBytes(bytes);
                gifImageView15.startAnimation();

            } catch (IOException e) {
            }

            // Every row shows the same WaEnt05.timeSerie string. M1 parses that same string as a
            // number of seconds.
            TextView textSecs01;
            textSecs01 = dialog.findViewById(R.id.secs01);
            textSecs01.setText(WaEnt05.timeSerie);
            TextView textSecs02;
            textSecs02 = dialog.findViewById(R.id.secs02);
            textSecs02.setText(WaEnt05.timeSerie);
            TextView textSecs03;
            textSecs03 = dialog.findViewById(R.id.secs03);
            textSecs03.setText(WaEnt05.timeSerie);
            TextView textSecs04;
            textSecs04 = dialog.findViewById(R.id.secs04);
            textSecs04.setText(WaEnt05.timeSerie);
            TextView textSecs05;
            textSecs05 = dialog.findViewById(R.id.secs05);
            textSecs05.setText(WaEnt05.timeSerie);
            TextView textSecs06;
            textSecs06 = dialog.findViewById(R.id.secs06);
            textSecs06.setText(WaEnt05.timeSerie);
            TextView textSecs07;
            textSecs07 = dialog.findViewById(R.id.secs07);
            textSecs07.setText(WaEnt05.timeSerie);
            TextView textSecs08;
            textSecs08 = dialog.findViewById(R.id.secs08);
            textSecs08.setText(WaEnt05.timeSerie);
            TextView textSecs09;
            textSecs09 = dialog.findViewById(R.id.secs09);
            textSecs09.setText(WaEnt05.timeSerie);
            TextView textSecs10;
            textSecs10 = dialog.findViewById(R.id.secs10);
            textSecs10.setText(WaEnt05.timeSerie);
            TextView textSecs11;
            textSecs11 = dialog.findViewById(R.id.secs11);
            textSecs11.setText(WaEnt05.timeSerie);
            TextView textSecs12;
            textSecs12 = dialog.findViewById(R.id.secs12);
            textSecs12.setText(WaEnt05.timeSerie);
            TextView textSecs13;
            textSecs13 = dialog.findViewById(R.id.secs13);
            textSecs13.setText(WaEnt05.timeSerie);
            TextView textSecs14;
            textSecs14 = dialog.findViewById(R.id.secs14);
            textSecs14.setText(WaEnt05.timeSerie);
            TextView textSecs15;
            textSecs15 = dialog.findViewById(R.id.secs15);
            textSecs15.setText(WaEnt05.timeSerie);



            // Shown only after every row has been filled, so the sheet never appears
            // half-populated.
            dialog.show();

        }

    }


    //carga fragment
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = null;
        transaction = this.getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }


    /**
     * super is never called, so the back key never closes the activity directly. The user has to
     * choose the exit button in the leave dialog.
     */
    @Override
    public void onBackPressed( ) {

        DialogCerrarRutina alerta = new DialogCerrarRutina(this);

    }




    /**
     * An inner class, so its button listeners can call finish, startActivity and mostrarAnuncioInt
     * on the enclosing activity. The Context argument is used only to build the Dialog.
     */
    private class DialogCerrarRutina {

        private DialogCerrarRutina(final Context context) {

            final Dialog dialog2 = new Dialog(context);
            dialog2.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog2.setCancelable(true);
            dialog2.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

            dialog2.setContentView(R.layout.dialog_cerrar_rutina);

            final Window window = dialog2.getWindow();
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            dialog2.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            window.setGravity(Gravity.BOTTOM);

            ImageView buttonCerrar;
            buttonCerrar = dialog2.findViewById(R.id.buttonCerrar);
            // The casts require buttonSalir and buttonContinuar to be Button views in
            // dialog_cerrar_rutina; a different view type throws ClassCastException.
            Button buttonSalir = (Button) dialog2.findViewById(R.id.buttonSalir);
            Button buttonContinuar = (Button) dialog2.findViewById(R.id.buttonContinuar);



            // The close icon and the continue button both only dismiss the dialog and leave the
            // routine running.
            buttonCerrar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog2.dismiss();
                }
            });

            // The order of steps is finish, then start WaEnt05, then show the ad. finish() only
            // schedules the activity to close, so the activity still exists when it is passed to
            // the ad's show call.
            buttonSalir.setOnClickListener(new View.OnClickListener() {

                public void onClick(View v) {
                    finish();
                    startActivity(new Intent(getApplicationContext(), WaEnt05.class));
                    mostrarAnuncioInt();
                }
            });

            buttonContinuar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog2.dismiss();
                }
            });

            dialog2.show();

        }
    }




    /**
     * Any one of the three subscription flags or the pro purchase flag suppresses the ad, in which
     * case the empty first branch does nothing. The keys come from static fields of SubsActivity.
     * Without any of them, the ad is shown only if a load has already succeeded.
     */
    private void mostrarAnuncioInt() {
        if(getSubscribeItemValueFromPref(SubsActivity.monthlyId) || getSubscribeItemValueFromPref(SubsActivity.biyearlyId) ||
                getSubscribeItemValueFromPref(SubsActivity.yearlyId) || getPurchaseItemValueFromPref(SubsActivity.proId)){

        } else {
            if (mInterstitialAd != null) {
                mInterstitialAd.show(ActivityFrags.this);
            }
        }
    }
}
