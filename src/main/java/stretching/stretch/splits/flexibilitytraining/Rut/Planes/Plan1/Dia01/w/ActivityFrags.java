/*
 * Hosts day one's exercise sequence: fragments are swapped into the content_main container,
 * starting with M1, while the activity supplies the background image, an info dialog and exit
 * handling. The back key is routed to a confirmation dialog whose exit button finishes this screen
 * and opens Dia01. It then shows an interstitial ad, but only if one has loaded and no
 * subscription or purchase flag is stored. The ad is loaded once in onCreate into mInterstitialAd,
 * which mostrarAnuncioInt reads later. DialogEnt is a self-showing summary of all fifteen
 * exercises built from Dia01's static fields.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan1.Dia01.w;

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

import org.apache.commons.io.IOUtils;

import stretching.stretch.splits.flexibilitytraining.R;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan1.Dia01.Dia01;
import stretching.stretch.splits.flexibilitytraining.Subs.SubsActivity;

public class ActivityFrags extends AppCompatActivity{

    /**
     * Stays null until the load callback succeeds and is null again after a failed load;
     * mostrarAnuncioInt shows nothing while it is null.
     */
    private InterstitialAd mInterstitialAd;

    /**
     * Private preferences file (mode 0) where the purchase and subscription flags are kept as
     * booleans.
     */
    private SharedPreferences getPreferenceObject() {
        return getSharedPreferences("MyPrfSplits", 0);
    }

    /**
     * Returns false for a key that was never stored, so a user with no saved flag counts as not
     * subscribed.
     */
    public boolean getSubscribeItemValueFromPref(String value) {
        return getPreferenceObject().getBoolean(value, false);
    }

    /**
     * Reads the same file with the same false default as the subscription check; only the key
     * passed in differs.
     */
    public boolean getPurchaseItemValueFromPref(String value) {
        return getPreferenceObject().getBoolean(value, false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Forces portrait before the layout is set, so the exercise screens are only laid out in
        // that orientation.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_clase_ejercicio); //clase_ejercicio

        // Only on a fresh start. After a recreation the fragment manager restores the current step
        // itself, and loading M1 again would restart the routine from the first exercise.
        if (savedInstanceState == null) {
            Fragment fragment = new M1();
            loadFragment(fragment);
        }

        //Imagen del fondo del ejercicio
        ImageView imagen = findViewById(R.id.image);
        // The background image is a drawable id taken from Dia01, so every fragment shown in the
        // container sits over the same picture.
        imagen.setImageResource(Dia01.imagenFondo);

        //dialog con la info de toda la clase
        ImageView entrenador = this.findViewById(R.id.buttonInfoClases);
        entrenador.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The DialogEnt constructor builds and shows the dialog itself, so the returned
                // instance is not kept.
                DialogEnt clases = new DialogEnt(ActivityFrags.this);
            }
        });

        // Inicializar anuncios y cargar el intersticial
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });
        // The SDK is initialized with an empty completion callback, and the interstitial load
        // below is requested right away without waiting for it.
        AdRequest adRequest = new AdRequest.Builder().build();

        // Loads asynchronously with the ad unit id from string resources. The result is only
        // stored here and is shown later, from the exit button.
        InterstitialAd.load(this, getResources().getString(R.string.interstitial_ad_unit_id), adRequest,
                new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
                        // Kept for the single show call in mostrarAnuncioInt; no other code
                        // reloads it.
                        mInterstitialAd = interstitialAd;
                    }

                    @Override
                    public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                        // Leaving the field null makes mostrarAnuncioInt skip the ad instead of
                        // failing.
                        mInterstitialAd = null;
                    }
                });

    }

    /**
     * Same replace-and-commit as the fragments' own loadFragment, acting on the content_main
     * container in this activity's layout.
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

    /**
     * Does not call super, so the back key never closes the activity directly; it always opens the
     * exit confirmation instead.
     */
    @Override
    public void onBackPressed() {
        DialogCerrarRutina dialog = new DialogCerrarRutina(this);
    }

    /**
     * Exit confirmation anchored to the bottom of the screen. The constructor builds and shows it,
     * and only its exit button leaves the routine; the close icon and continue button just dismiss
     * it.
     */
    private class DialogCerrarRutina {

        private DialogCerrarRutina(Context context) {
            final Dialog dialog = new Dialog(context);
            // The title feature has to be requested before setContentView, or Dialog throws.
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(true);
            // A transparent window background lets the layout's own shape show; with full width,
            // wrapped height and bottom gravity the dialog sits as a sheet along the bottom edge.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.dialog_cerrar_rutina);
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            dialog.getWindow().setGravity(Gravity.BOTTOM);



            // These lookups must come after setContentView, or findViewById returns null.
            ImageView buttonCerrar = dialog.findViewById(R.id.buttonCerrar);
            Button buttonSalir = dialog.findViewById(R.id.buttonSalir);
            Button buttonContinuar = dialog.findViewById(R.id.buttonContinuar);

            buttonCerrar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });

            buttonSalir.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    //Pasar al activity principal
                    finish(); //cerrar activity
                    // This activity is finished first, then Dia01 is started, and only after that
                    // is the interstitial attempted.
                    startActivity(new Intent(getApplicationContext(), Dia01.class));
                    // Shows an ad only for users without a stored subscription or purchase flag,
                    // and only if one has loaded.
                    mostrarAnuncioInt();
                }
            });

            buttonContinuar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });

            //mostrar popup
            dialog.show();
        }
    }

    /**
     * All four flags must read false and an ad must have loaded for anything to show; in every
     * other case the method does nothing.
     */
    private void mostrarAnuncioInt() {
        if(!getSubscribeItemValueFromPref(SubsActivity.monthlyId) && !getSubscribeItemValueFromPref(SubsActivity.biyearlyId) && !getSubscribeItemValueFromPref(SubsActivity.yearlyId) && !getPurchaseItemValueFromPref(SubsActivity.proId)){
            //anuncio intersticial
            if (mInterstitialAd != null) {
                // Show is passed this activity even though finish() was already called just before
                // from the exit button.
                mInterstitialAd.show(ActivityFrags.this);
            }
        }
    }

    /**
     * Static, so it needs only a Context and no ActivityFrags instance, and all its content comes
     * from Dia01's static fields.
     */
    public static class DialogEnt {

        public DialogEnt(Context context) {
            // Uses the same bottom-sheet window setup as the exit dialog, with a cancelable dialog
            // so back or an outside tap also closes it.
            final Dialog dialog = new Dialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(true);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            // This layout must contain the ids text01 to text15, gif01 to gif15 and secs01 to
            // secs15, because every one is looked up and used without a null check.
            dialog.setContentView(R.layout.dialog_clases_no_equip);
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            dialog.getWindow().setGravity(Gravity.BOTTOM);

            ImageView buttonCerrar = dialog.findViewById(R.id.buttonCerrar);
            buttonCerrar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });

            //Datos ejercicios
            TextView textViewonClick1 = dialog.findViewById(R.id.text01);
            // Rows are filled by position: textNN gets Dia01.ejercicioNN, so the list order
            // matches the routine's exercise numbering.
            textViewonClick1.setText(Dia01.ejercicio01);
            TextView textViewonClick2 = dialog.findViewById(R.id.text02);
            textViewonClick2.setText(Dia01.ejercicio02);
            TextView textViewonClick3 = dialog.findViewById(R.id.text03);
            textViewonClick3.setText(Dia01.ejercicio03);
            TextView textViewonClick4 = dialog.findViewById(R.id.text04);
            textViewonClick4.setText(Dia01.ejercicio04);
            TextView textViewonClick5 = dialog.findViewById(R.id.text05);
            textViewonClick5.setText(Dia01.ejercicio05);
            TextView textViewonClick6 = dialog.findViewById(R.id.text06);
            textViewonClick6.setText(Dia01.ejercicio06);
            TextView textViewonClick7 = dialog.findViewById(R.id.text07);
            textViewonClick7.setText(Dia01.ejercicio07);
            TextView textViewonClick8 = dialog.findViewById(R.id.text08);
            textViewonClick8.setText(Dia01.ejercicio08);
            TextView textViewonClick9 = dialog.findViewById(R.id.text09);
            textViewonClick9.setText(Dia01.ejercicio09);
            TextView textViewonClick10 = dialog.findViewById(R.id.text10);
            textViewonClick10.setText(Dia01.ejercicio10);
            TextView textViewonClick11 = dialog.findViewById(R.id.text11);
            textViewonClick11.setText(Dia01.ejercicio11);
            TextView textViewonClick12 = dialog.findViewById(R.id.text12);
            textViewonClick12.setText(Dia01.ejercicio12);
            TextView textViewonClick13 = dialog.findViewById(R.id.text13);
            textViewonClick13.setText(Dia01.ejercicio13);
            TextView textViewonClick14 = dialog.findViewById(R.id.text14);
            textViewonClick14.setText(Dia01.ejercicio14);
            TextView textViewonClick15 = dialog.findViewById(R.id.text15);
            textViewonClick15.setText(Dia01.ejercicio15);


            //Gifs ejercicios
            GifImageView giv1 = dialog.findViewById(R.id.gif01);
            // Each GIF is read whole from assets and started at once. An IOException is swallowed,
            // leaving only that view empty while the rest still load.
            try {
                byte[] bytes = IOUtils.toByteArray(context.getAssets ().open(Dia01.gif01));
                giv1.setBytes(bytes);
                giv1.startAnimation();
            } catch (IOException e) {
            }

            GifImageView giv2 = dialog.findViewById(R.id.gif02);
            try {
                byte[] bytes = IOUtils.toByteArray(context.getAssets ().open(Dia01.gif02));
                giv2.setBytes(bytes);
                giv2.startAnimation();
            } catch (IOException e) {
            }

            GifImageView giv3 = dialog.findViewById(R.id.gif03);
            try {
                byte[] bytes = IOUtils.toByteArray(context.getAssets ().open(Dia01.gif03));
                giv3.setBytes(bytes);
                giv3.startAnimation();
            } catch (IOException e) {
            }

            GifImageView giv4 = dialog.findViewById(R.id.gif04);
            try {
                byte[] bytes = IOUtils.toByteArray(context.getAssets ().open(Dia01.gif04));
                giv4.setBytes(bytes);
                giv4.startAnimation();
            } catch (IOException e) {
            }

            GifImageView giv5 = dialog.findViewById(R.id.gif05);
            try {
                byte[] bytes = IOUtils.toByteArray(context.getAssets ().open(Dia01.gif05));
                giv5.setBytes(bytes);
                giv5.startAnimation();
            } catch (IOException e) {
            }

            GifImageView giv6 = dialog.findViewById(R.id.gif06);
            try {
                byte[] bytes = IOUtils.toByteArray(context.getAssets ().open(Dia01.gif06));
                giv6.setBytes(bytes);
                giv6.startAnimation();
            } catch (IOException e) {
            }

            GifImageView giv7 = dialog.findViewById(R.id.gif07);
            try {
                byte[] bytes = IOUtils.toByteArray(context.getAssets ().open(Dia01.gif07));
                giv7.setBytes(bytes);
                giv7.startAnimation();
            } catch (IOException e) {
            }

            GifImageView giv8 = dialog.findViewById(R.id.gif08);
            try {
                byte[] bytes = IOUtils.toByteArray(context.getAssets ().open(Dia01.gif08));
                giv8.setBytes(bytes);
                giv8.startAnimation();
            } catch (IOException e) {
            }

            GifImageView giv9 = dialog.findViewById(R.id.gif09);
            try {
                byte[] bytes = IOUtils.toByteArray(context.getAssets ().open(Dia01.gif09));
                giv9.setBytes(bytes);
                giv9.startAnimation();
            } catch (IOException e) {
            }

            GifImageView giv10 = dialog.findViewById(R.id.gif10);
            try {
                byte[] bytes = IOUtils.toByteArray(context.getAssets ().open(Dia01.gif10));
                giv10.setBytes(bytes);
                giv10.startAnimation();
            } catch (IOException e) {
            }

            GifImageView giv11 = dialog.findViewById(R.id.gif11);
            try {
                byte[] bytes = IOUtils.toByteArray(context.getAssets ().open(Dia01.gif11));
                giv11.setBytes(bytes);
                giv11.startAnimation();
            } catch (IOException e) {
            }

            GifImageView giv12 = dialog.findViewById(R.id.gif12);
            try {
                byte[] bytes = IOUtils.toByteArray(context.getAssets ().open(Dia01.gif12));
                giv12.setBytes(bytes);
                giv12.startAnimation();
            } catch (IOException e) {
            }

            GifImageView giv13 = dialog.findViewById(R.id.gif13);
            try {
                byte[] bytes = IOUtils.toByteArray(context.getAssets ().open(Dia01.gif13));
                giv13.setBytes(bytes);
                giv13.startAnimation();
            } catch (IOException e) {
            }

            GifImageView giv14 = dialog.findViewById(R.id.gif14);
            try {
                byte[] bytes = IOUtils.toByteArray(context.getAssets ().open(Dia01.gif14));
                giv14.setBytes(bytes);
                giv14.startAnimation();
            } catch (IOException e) {
            }

            GifImageView giv15 = dialog.findViewById(R.id.gif15);
            try {
                byte[] bytes = IOUtils.toByteArray(context.getAssets ().open(Dia01.gif15));
                giv15.setBytes(bytes);
                giv15.startAnimation();
            } catch (IOException e) {
            }

            TextView textViewon1 = dialog.findViewById(R.id.secs01);
            // Every row gets the same Dia01.timeSerie, so all fifteen exercises show one shared
            // duration.
            textViewon1.setText(Dia01.timeSerie);
            TextView textViewon2 = dialog.findViewById(R.id.secs02);
            textViewon2.setText(Dia01.timeSerie);
            TextView textViewon3 = dialog.findViewById(R.id.secs03);
            textViewon3.setText(Dia01.timeSerie);
            TextView textViewon4 = dialog.findViewById(R.id.secs04);
            textViewon4.setText(Dia01.timeSerie);
            TextView textViewon5 = dialog.findViewById(R.id.secs05);
            textViewon5.setText(Dia01.timeSerie);
            TextView textViewon6 = dialog.findViewById(R.id.secs06);
            textViewon6.setText(Dia01.timeSerie);
            TextView textViewon7 = dialog.findViewById(R.id.secs07);
            textViewon7.setText(Dia01.timeSerie);
            TextView textViewon8 = dialog.findViewById(R.id.secs08);
            textViewon8.setText(Dia01.timeSerie);
            TextView textViewon9 = dialog.findViewById(R.id.secs09);
            textViewon9.setText(Dia01.timeSerie);
            TextView textViewon10 = dialog.findViewById(R.id.secs10);
            textViewon10.setText(Dia01.timeSerie);
            TextView textViewon11 = dialog.findViewById(R.id.secs11);
            textViewon11.setText(Dia01.timeSerie);
            TextView textViewon12 = dialog.findViewById(R.id.secs12);
            textViewon12.setText(Dia01.timeSerie);
            TextView textViewon13 = dialog.findViewById(R.id.secs13);
            textViewon13.setText(Dia01.timeSerie);
            TextView textViewon14 = dialog.findViewById(R.id.secs14);
            textViewon14.setText(Dia01.timeSerie);
            TextView textViewon15 = dialog.findViewById(R.id.secs15);
            textViewon15.setText(Dia01.timeSerie);

            //mostrar popup
            dialog.show();
        }
    }



}
