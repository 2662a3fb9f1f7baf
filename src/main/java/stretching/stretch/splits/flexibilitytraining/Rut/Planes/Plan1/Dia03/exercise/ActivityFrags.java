package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan1.Dia03.exercise;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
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
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan1.Dia03.Dia03;
import stretching.stretch.splits.flexibilitytraining.Subs.SubsActivity;

/**
 * Hosts one day's exercise screens. M1 starts in content_main, and each later screen replaces the
 * one before through loadFragment.
 */
public class ActivityFrags extends AppCompatActivity{


    /**
     * Null until the asynchronous load succeeds, and reset to null on failure, so every use must
     * check for null.
     */
    private InterstitialAd mInterstitialAd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Locked to portrait so rotation does not recreate this activity and its fragments.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_clase_ejercicio);

        Fragment fragment = new M1();
        // Must follow setContentView, since the transaction targets the content_main container in
        // that layout.
        if (savedInstanceState == null) {
            loadFragment(fragment);
        }

        ImageView imageView = findViewById(R.id.image);
        imageView.setImageResource(Dia03.imagenFondo);

        ImageView imageViewEnt = findViewById(R.id.buttonInfoClases);
        imageViewEnt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The constructor builds and shows the dialog itself, and the object is not kept.
                DialogEnt dialoff = new DialogEnt(ActivityFrags.this);
            }
        });

        // Init MOB ADS
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });

        // Cargando anuncio interstitial
        AdRequest adRequest = new AdRequest.Builder().build();

        // Loading is asynchronous and does not wait for MobileAds initialization to complete. An
        // exit before onAdLoaded finds mInterstitialAd null and shows nothing.
        InterstitialAd.load(this,getResources().getString(R.string.interstitial_ad_unit_id), adRequest,
                new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
                        mInterstitialAd = interstitialAd;
                    }
                    @Override
                    public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                        // A failed load leaves this activity with no ad, because no retry is made
                        // here.
                        mInterstitialAd = null;
                    }
                });

    }


    //************ LOAD FRAGMENTS *********************
    public void loadFragment(Fragment fragment) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        // replace removes whatever fragment is in content_main, so only one exercise screen is
        // attached at a time.
        fragmentTransaction.replace(R.id.content_main, fragment);
        // Not added to the back stack, so back never steps to a previous exercise and always
        // reaches onBackPressed below.
        fragmentTransaction.commit();
    }

    // Verifica si cerrar ejercicios
    @Override
    public void onBackPressed() {
        // super.onBackPressed is never called, so back only opens the confirmation dialog. Leaving
        // happens only through that dialog's exit button.
        new DialogCerrarRutina(ActivityFrags.this);
    }

    /**
     * Shows the interstitial only when none of the three subscription flags and no pro purchase
     * flag is set. Flags missing from preferences count as false.
     */
    private void mostrarAnuncioInt() {
        if (!getSubscribeItemValueFromPref(SubsActivity.monthlyId) && !getSubscribeItemValueFromPref(SubsActivity.biyearlyId)
                && !getSubscribeItemValueFromPref(SubsActivity.yearlyId) && !getPurchaseItemValueFromPref(SubsActivity.proId)) {

            // Skipped silently while the ad is still loading or after the load failed.
            if (mInterstitialAd != null) {
                mInterstitialAd.show(ActivityFrags.this);
            }
        }
    }


    /**
     * Non-static because its exit button calls finish, startActivity and mostrarAnuncioInt on the
     * enclosing activity.
     */
    private class DialogCerrarRutina {
        private DialogCerrarRutina(final Context context){


            final Dialog dialog = new Dialog(context);
            // Must come before setContentView, because Android rejects window features requested
            // after content is set.
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(true);
            // Transparent window so only the layout's own background is drawn.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));


            dialog.setContentView(R.layout.dialog_cerrar_rutina);
            // Set after setContentView so the dialog spans the full width and sizes its height to
            // the content.
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);  //Controlling width and height.
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            dialog.getWindow().setGravity(Gravity.BOTTOM);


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
                    // Finishing first keeps this workout out of the back stack, so back from Dia03
                    // does not return here.
                    finish();
                    startActivity(new Intent(getApplicationContext(), Dia03.class));
                    mostrarAnuncioInt();
                }
            });
            buttonContinuar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Only closes the dialog. Showing a dialog does not pause the fragment, so the
                    // M1 countdown keeps running while it is open.
                    dialog.dismiss();
                }
            });

            dialog.show();
        }
    }



    /**
     * Static, because it needs only the passed Context and static Dia03 fields.
     */
    public static class DialogEnt{
        public DialogEnt(final Context context){


            final Dialog dialog = new Dialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(true);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));


            dialog.setContentView(R.layout.dialog_clases_no_equip);
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);  //Controlling width and height.
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            dialog.getWindow().setGravity(Gravity.BOTTOM);


            ImageView buttonCerrar = dialog.findViewById(R.id.buttonCerrar);
            buttonCerrar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });

            // The layout must define text01 to text15, gif01 to gif15 and secs01 to secs15. A
            // missing id makes findViewById return null, and the next call on it throws.
            TextView txtEjercicio01 = dialog.findViewById(R.id.text01);
            TextView txtEjercicio02 = dialog.findViewById(R.id.text02);
            TextView txtEjercicio03 = dialog.findViewById(R.id.text03);
            TextView txtEjercicio04 = dialog.findViewById(R.id.text04);
            TextView txtEjercicio05 = dialog.findViewById(R.id.text05);
            TextView txtEjercicio06 = dialog.findViewById(R.id.text06);
            TextView txtEjercicio07 = dialog.findViewById(R.id.text07);
            TextView txtEjercicio08 = dialog.findViewById(R.id.text08);
            TextView txtEjercicio09 = dialog.findViewById(R.id.text09);
            TextView txtEjercicio10 = dialog.findViewById(R.id.text10);
            TextView txtEjercicio11 = dialog.findViewById(R.id.text11);
            TextView txtEjercicio12 = dialog.findViewById(R.id.text12);
            TextView txtEjercicio13 = dialog.findViewById(R.id.text13);
            TextView txtEjercicio14 = dialog.findViewById(R.id.text14);
            TextView txtEjercicio15 = dialog.findViewById(R.id.text15);



            txtEjercicio01.setText(Dia03.ejercicio01);
            txtEjercicio02.setText(Dia03.ejercicio02);
            txtEjercicio03.setText(Dia03.ejercicio03);
            txtEjercicio04.setText(Dia03.ejercicio04);
            txtEjercicio05.setText(Dia03.ejercicio05);
            txtEjercicio06.setText(Dia03.ejercicio06);
            txtEjercicio07.setText(Dia03.ejercicio07);
            txtEjercicio08.setText(Dia03.ejercicio08);
            txtEjercicio09.setText(Dia03.ejercicio09);
            txtEjercicio10.setText(Dia03.ejercicio10);
            txtEjercicio11.setText(Dia03.ejercicio11);
            txtEjercicio12.setText(Dia03.ejercicio12);
            txtEjercicio13.setText(Dia03.ejercicio13);
            txtEjercicio14.setText(Dia03.ejercicio14);
            txtEjercicio15.setText(Dia03.ejercicio15);

            GifImageView gifImageView01 = dialog.findViewById(R.id.gif01);
            try {
                // Each GIF asset is read fully into memory. On IOException that row's image stays
                // empty and the dialog still opens.
                byte[] bytes = IOUtils.toByteArray(context.getAssets().open(Dia03.gif01));
                gifImageView01.setBytes(bytes);
                gifImageView01.startAnimation();
            } catch (IOException e) {
            }

            GifImageView gifImageView02 = dialog.findViewById(R.id.gif02);
            try {
                byte[] bytes = IOUtils.toByteArray(context.getAssets().open(Dia03.gif02));
                gifImageView02.setBytes(bytes);
                gifImageView02.startAnimation();
            } catch (IOException e) {
            }
            GifImageView gifImageView03 = dialog.findViewById(R.id.gif03);
            try {
                byte[] bytes = IOUtils.toByteArray(context.getAssets().open(Dia03.gif03));
                gifImageView03.setBytes(bytes);
                gifImageView03.startAnimation();
            } catch (IOException e) {
            }
            GifImageView gifImageView04 = dialog.findViewById(R.id.gif04);
            try {
                byte[] bytes = IOUtils.toByteArray(context.getAssets().open(Dia03.gif04));
                gifImageView04.setBytes(bytes);
                gifImageView04.startAnimation();
            } catch (IOException e) {
            }
            GifImageView gifImageView05 = dialog.findViewById(R.id.gif05);
            try {
                byte[] bytes = IOUtils.toByteArray(context.getAssets().open(Dia03.gif05));
                gifImageView05.setBytes(bytes);
                gifImageView05.startAnimation();
            } catch (IOException e) {
            }
            GifImageView gifImageView06 = dialog.findViewById(R.id.gif06);
            try {
                byte[] bytes = IOUtils.toByteArray(context.getAssets().open(Dia03.gif06));
                gifImageView06.setBytes(bytes);
                gifImageView06.startAnimation();
            } catch (IOException e) {
            }
            GifImageView gifImageView07 = dialog.findViewById(R.id.gif07);
            try {
                byte[] bytes = IOUtils.toByteArray(context.getAssets().open(Dia03.gif07));
                gifImageView07.setBytes(bytes);
                gifImageView07.startAnimation();
            } catch (IOException e) {
            }
            GifImageView gifImageView08 = dialog.findViewById(R.id.gif08);
            try {
                byte[] bytes = IOUtils.toByteArray(context.getAssets().open(Dia03.gif08));
                gifImageView08.setBytes(bytes);
                gifImageView08.startAnimation();
            } catch (IOException e) {
            }
            GifImageView gifImageView09 = dialog.findViewById(R.id.gif09);
            try {
                byte[] bytes = IOUtils.toByteArray(context.getAssets().open(Dia03.gif09));
                gifImageView09.setBytes(bytes);
                gifImageView09.startAnimation();
            } catch (IOException e) {
            }
            GifImageView gifImageView10 = dialog.findViewById(R.id.gif10);
            try {
                byte[] bytes = IOUtils.toByteArray(context.getAssets().open(Dia03.gif10));
                gifImageView10.setBytes(bytes);
                gifImageView10.startAnimation();
            } catch (IOException e) {
            }

            GifImageView gifImageView11 = dialog.findViewById(R.id.gif11);
            try {
                byte[] bytes = IOUtils.toByteArray(context.getAssets().open(Dia03.gif11));
                gifImageView11.setBytes(bytes);
                gifImageView11.startAnimation();
            } catch (IOException e) {
            }
            GifImageView gifImageView12 = dialog.findViewById(R.id.gif12);
            try {
                byte[] bytes = IOUtils.toByteArray(context.getAssets().open(Dia03.gif12));
                gifImageView12.setBytes(bytes);
                gifImageView12.startAnimation();
            } catch (IOException e) {
            }
            GifImageView gifImageView13 = dialog.findViewById(R.id.gif13);
            try {
                byte[] bytes = IOUtils.toByteArray(context.getAssets().open(Dia03.gif13));
                gifImageView13.setBytes(bytes);
                gifImageView13.startAnimation();
            } catch (IOException e) {
            }
            GifImageView gifImageView14 = dialog.findViewById(R.id.gif14);
            try {
                byte[] bytes = IOUtils.toByteArray(context.getAssets().open(Dia03.gif14));
                gifImageView14.setBytes(bytes);
                gifImageView14.startAnimation();
            } catch (IOException e) {
            }
            GifImageView gifImageView15 = dialog.findViewById(R.id.gif15);
            try {
                byte[] bytes = IOUtils.toByteArray(context.getAssets().open(Dia03.gif15));
                gifImageView15.setBytes(bytes);
                gifImageView15.startAnimation();
            } catch (IOException e) {
            }



            TextView txtTimeSerie01 = dialog.findViewById(R.id.secs01);
            TextView txtTimeSerie02 = dialog.findViewById(R.id.secs02);
            TextView txtTimeSerie03 = dialog.findViewById(R.id.secs03);
            TextView txtTimeSerie04 = dialog.findViewById(R.id.secs04);
            TextView txtTimeSerie05 = dialog.findViewById(R.id.secs05);
            TextView txtTimeSerie06 = dialog.findViewById(R.id.secs06);
            TextView txtTimeSerie07 = dialog.findViewById(R.id.secs07);
            TextView txtTimeSerie08 = dialog.findViewById(R.id.secs08);
            TextView txtTimeSerie09 = dialog.findViewById(R.id.secs09);
            TextView txtTimeSerie10 = dialog.findViewById(R.id.secs10);
            TextView txtTimeSerie11 = dialog.findViewById(R.id.secs11);
            TextView txtTimeSerie12 = dialog.findViewById(R.id.secs12);
            TextView txtTimeSerie13 = dialog.findViewById(R.id.secs13);
            TextView txtTimeSerie14 = dialog.findViewById(R.id.secs14);
            TextView txtTimeSerie15 = dialog.findViewById(R.id.secs15);


            // All fifteen rows show the same series time, Dia03.timeSerie.
            txtTimeSerie01.setText(Dia03.timeSerie);
            txtTimeSerie02.setText(Dia03.timeSerie);
            txtTimeSerie03.setText(Dia03.timeSerie);
            txtTimeSerie04.setText(Dia03.timeSerie);
            txtTimeSerie05.setText(Dia03.timeSerie);
            txtTimeSerie06.setText(Dia03.timeSerie);
            txtTimeSerie07.setText(Dia03.timeSerie);
            txtTimeSerie08.setText(Dia03.timeSerie);
            txtTimeSerie09.setText(Dia03.timeSerie);
            txtTimeSerie10.setText(Dia03.timeSerie);
            txtTimeSerie11.setText(Dia03.timeSerie);
            txtTimeSerie12.setText(Dia03.timeSerie);
            txtTimeSerie13.setText(Dia03.timeSerie);
            txtTimeSerie14.setText(Dia03.timeSerie);
            txtTimeSerie15.setText(Dia03.timeSerie);

            // Each tap builds a new dialog and reloads all fifteen GIFs.
            dialog.show();
        }
    }
    /**
     * Mode 0 is Context.MODE_PRIVATE. The purchase flags live in "MyPrfSplits", not in the default
     * preferences M1 reads its sound settings from.
     */
    private SharedPreferences getPreferenceObject() {
        return getSharedPreferences("MyPrfSplits", 0);
    }

    public boolean getSubscribeItemValueFromPref(String key) {
        return getPreferenceObject().getBoolean(key, false);
    }

    /**
     * Reads the same file with the same default as getSubscribeItemValueFromPref. Only the name
     * differs.
     */
    public boolean getPurchaseItemValueFromPref(String key) {
        return getPreferenceObject().getBoolean(key, false);

    }
}
