/*
 * Hosts a day's stretching routine in a portrait screen: the content_main container starts with
 * exercise fragment M1, and each later exercise replaces the fragment there. An info icon opens a
 * bottom sheet listing all fifteen exercises of Dia15 with their names, animated GIFs and the
 * shared series time. Pressing back never leaves directly; it opens a confirmation sheet whose
 * exit button finishes this screen, opens Dia15 and then may show an interstitial ad. The ad is
 * requested in onCreate and held in a field until shown, and it is skipped for users whose stored
 * subscription or purchase flags are set.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan2.Dia15.fragments;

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
import java.io.InputStream;

import org.apache.commons.io.IOUtils;

import stretching.stretch.splits.flexibilitytraining.R;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan2.Dia15.Dia15;
import stretching.stretch.splits.flexibilitytraining.Subs.SubsActivity;

public class ActivityFrags extends AppCompatActivity {
    /**
     * Holds the interstitial once the asynchronous load in onCreate succeeds; it is null before
     * that and after a failed load, so mostrarAnuncioInt checks for null before showing.
     */
    private InterstitialAd mInterstitialAd;



    /**
     * Reads the preference file "MyPrfSplits" in mode 0 (private). Both getters below look up
     * their boolean flags in this same file.
     */
    private SharedPreferences getPreferenceObject(){
        return getSharedPreferences("MyPrfSplits",0);
    }
    /**
     * Returns false when the key was never stored, so a user with no saved flag counts as not
     * subscribed.
     */
    public boolean getSubscribeItemValueFromPref(String itemId){
        return getPreferenceObject().getBoolean(itemId,false);
    }

    /**
     * Same lookup as the subscription getter, under a separate name for the one-time purchase key;
     * both read the same file.
     */
    public boolean getPurchaseItemValueFromPref(String proVersion){
        return getPreferenceObject().getBoolean(proVersion,false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Fixes the screen to portrait before the layout is set.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_clase_ejercicio);

        // Mostrar el fragmento inicial
        if (savedInstanceState == null) {
            // Only on first creation: after recreation the fragment manager restores whichever
            // exercise fragment was current, and adding M1 again would restart the routine from
            // exercise 1.
            loadFragment(new M1());
        }

        ImageView imagen = findViewById(R.id.image);
        // The background image comes from a static field of Dia15.
        imagen.setImageResource(Dia15.imagenFondo);

        ImageView button1 = findViewById(R.id.buttonInfoClases);
        button1.setOnClickListener(v -> {
            // The constructor builds and shows the sheet itself, so no reference is kept here.
            new DialogEnt(ActivityFrags.this);

        });

        // The completion callback is empty, and the ad load below is started right away without
        // waiting for it.
        MobileAds.initialize(ActivityFrags.this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });

        // INTERSTITIAL

        AdRequest adRequest1 = new AdRequest.Builder().build();

        // The load is asynchronous: onCreate returns before either callback runs. If the user
        // exits before a load succeeds, mInterstitialAd is still null and no ad appears.
        InterstitialAd.load(this, getResources().getString(R.string.interstitial_ad_unit_id), adRequest1,
                new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(InterstitialAd interstitialAd) {
                        // Stored so the exit button can show this ad later.
                        mInterstitialAd = interstitialAd;
                    }

                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        // Handle the error
                        mInterstitialAd = null;
                    }
                });
    }

    /**
     * Puts the given fragment into content_main, discarding whatever was there. No back stack
     * entry is added, so earlier exercises are not kept for back navigation; M1 reaches the host's
     * container through its own copy of this method.
     */
    public void loadFragment(Fragment fragment) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment); // Reemplaza el fragmento actual con el nuevo
        fragmentTransaction.commit();
    }

    /**
     * Does not call super, so the back key never closes this screen directly; only the exit button
     * of the confirmation sheet does.
     */
    @Override
    public void onBackPressed() {
        // muestra el dialogo de salida
        // y evita que se cierre la clase
        new DialogCerrarRutina(ActivityFrags.this);
    }

    /**
     * A non-static inner class because its exit handler calls finish, startActivity and
     * mostrarAnuncioInt on the enclosing activity. Like DialogEnt, it builds and shows its sheet
     * in the constructor.
     */
    private class DialogCerrarRutina {
        private DialogCerrarRutina(Context context) {
            final Dialog dialog = new Dialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            // Cancelable: the back key or a tap outside dismisses the sheet, the same as the close
            // icon and the continue button.
            dialog.setCancelable(true);
            // A transparent window background lets the layout's own shape show; the sheet then
            // spans the full width, wraps its height, slides with DialogAnimation and sits at the
            // bottom.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.dialog_cerrar_rutina);
            dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            dialog.getWindow().setGravity(Gravity.BOTTOM);

            // Obtiene los botones
            ImageView buttonCerrar = dialog.findViewById(R.id.buttonCerrar);
            Button buttonSalir = dialog.findViewById(R.id.buttonSalir);
            Button buttonContinuar = dialog.findViewById(R.id.buttonContinuar);

            // The close icon and the continue button both just dismiss, leaving the routine
            // running where it was.
            buttonCerrar.setOnClickListener(v -> {
                dialog.dismiss();
            });

            buttonSalir.setOnClickListener(view -> {
                // Exit order: this activity is finished, Dia15 is started from the application
                // context, then the interstitial is asked to show if the user has no paid flag.
                finish();
                startActivity(new Intent(getApplicationContext(), Dia15.class));
                mostrarAnuncioInt();

            });

            buttonContinuar.setOnClickListener(v -> {
                dialog.dismiss();
            });

            dialog.show();
        }
    }

    /**
     * Shows the ad only when all four flags (monthly, biyearly, yearly, pro) are false. For
     * example, a stored monthly flag of true skips the ad; all flags false with a loaded ad shows
     * it; all flags false with mInterstitialAd still null shows nothing.
     */
    private void mostrarAnuncioInt() {
        if (!getSubscribeItemValueFromPref(SubsActivity.monthlyId)
                && !getSubscribeItemValueFromPref(SubsActivity.biyearlyId)
                && !getSubscribeItemValueFromPref(SubsActivity.yearlyId)
                && !getPurchaseItemValueFromPref(SubsActivity.proId)) {

            if (mInterstitialAd != null) {
                mInterstitialAd.show(this);
            }
        }
    }


    /**
     * Static, so it can be built from any Context; it reads only static Dia15 fields and keeps no
     * reference to this activity. The sheet uses the same window setup as the exit sheet.
     */
    public static class DialogEnt {
        public DialogEnt(Context context) {
            Dialog dialog = new Dialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(true);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.dialog_clases_no_equip);
            dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            dialog.getWindow().setGravity(Gravity.BOTTOM);

            ImageView img_cerrar = dialog.findViewById(R.id.buttonCerrar);
            // The close icon is the only button on this sheet; it simply dismisses it.
            img_cerrar.setOnClickListener(v -> dialog.dismiss());

            // EJERCICIOS
            TextView ejercicio01 = dialog.findViewById(R.id.text01);
            // Each of the fifteen text views text01 to text15 gets the Dia15 exercise name with
            // the same two-digit number, so ids and fields must stay paired by index.
            ejercicio01.setText(Dia15.ejercicio01);
            TextView ejercicio02 = dialog.findViewById(R.id.text02);
            ejercicio02.setText(Dia15.ejercicio02);
            TextView ejercicio03 = dialog.findViewById(R.id.text03);
            ejercicio03.setText(Dia15.ejercicio03);
            TextView ejercicio04 = dialog.findViewById(R.id.text04);
            ejercicio04.setText(Dia15.ejercicio04);
            TextView ejercicio05 = dialog.findViewById(R.id.text05);
            ejercicio05.setText(Dia15.ejercicio05);
            TextView ejercicio06 = dialog.findViewById(R.id.text06);
            ejercicio06.setText(Dia15.ejercicio06);
            TextView ejercicio07 = dialog.findViewById(R.id.text07);
            ejercicio07.setText(Dia15.ejercicio07);
            TextView ejercicio08 = dialog.findViewById(R.id.text08);
            ejercicio08.setText(Dia15.ejercicio08);
            TextView ejercicio09 = dialog.findViewById(R.id.text09);
            ejercicio09.setText(Dia15.ejercicio09);
            TextView ejercicio10 = dialog.findViewById(R.id.text10);
            ejercicio10.setText(Dia15.ejercicio10);
            TextView ejercicio11 = dialog.findViewById(R.id.text11);
            ejercicio11.setText(Dia15.ejercicio11);
            TextView ejercicio12 = dialog.findViewById(R.id.text12);
            ejercicio12.setText(Dia15.ejercicio12);
            TextView ejercicio13 = dialog.findViewById(R.id.text13);
            ejercicio13.setText(Dia15.ejercicio13);
            TextView ejercicio14 = dialog.findViewById(R.id.text14);
            ejercicio14.setText(Dia15.ejercicio14);
            TextView ejercicio15 = dialog.findViewById(R.id.text15);
            ejercicio15.setText(Dia15.ejercicio15);


            // GIFS
            GifImageView gifImageView01 = dialog.findViewById(R.id.gif01);
            // Every GIF slot follows the same steps: open the asset named by Dia15's matching gif
            // field, read it fully into bytes, hand them to the view and start the animation. An
            // IOException is ignored, so a missing asset leaves only that slot empty while the
            // remaining slots still load.
            InputStream gif01;

            try {
                gif01 = context.getAssets().open(Dia15.gif01);
                byte[] bytes01 = IOUtils.toByteArray(gif01);
                gifImageView01.setBytes(bytes01);
                gifImageView01.startAnimation();
            } catch (IOException ignored) {
            }

            GifImageView gifImageView02 = dialog.findViewById(R.id.gif02);
            InputStream gif02;

            try {
                gif02 = context.getAssets().open(Dia15.gif02);
                byte[] bytes02 = IOUtils.toByteArray(gif02);
                gifImageView02.setBytes(bytes02);
                gifImageView02.startAnimation();
            } catch (IOException ignored) {
            }

            GifImageView gifImageView03 = dialog.findViewById(R.id.gif03);
            InputStream gif03;

            try {
                gif03 = context.getAssets().open(Dia15.gif03);
                byte[] bytes03 = IOUtils.toByteArray(gif03);
                gifImageView03.setBytes(bytes03);
                gifImageView03.startAnimation();
            } catch (IOException ignored) {
            }

            GifImageView gifImageView04 = dialog.findViewById(R.id.gif04);
            InputStream gif04;

            try {
                gif04 = context.getAssets().open(Dia15.gif04);
                byte[] bytes04 = IOUtils.toByteArray(gif04);
                gifImageView04.setBytes(bytes04);
                gifImageView04.startAnimation();
            } catch (IOException ignored) {
            }

            GifImageView gifImageView05 = dialog.findViewById(R.id.gif05);
            InputStream gif05;

            try {
                gif05 = context.getAssets().open(Dia15.gif05);
                byte[] bytes05 = IOUtils.toByteArray(gif05);
                gifImageView05.setBytes(bytes05);
                gifImageView05.startAnimation();
            } catch (IOException ignored) {
            }

            GifImageView gifImageView06 = dialog.findViewById(R.id.gif06);
            InputStream gif06;

            try {
                gif06 = context.getAssets().open(Dia15.gif06);
                byte[] bytes06 = IOUtils.toByteArray(gif06);
                gifImageView06.setBytes(bytes06);
                gifImageView06.startAnimation();
            } catch (IOException ignored) {
            }

            GifImageView gifImageView07 = dialog.findViewById(R.id.gif07);
            InputStream gif07;

            try {
                gif07 = context.getAssets().open(Dia15.gif07);
                byte[] bytes07 = IOUtils.toByteArray(gif07);
                gifImageView07.setBytes(bytes07);
                gifImageView07.startAnimation();
            } catch (IOException ignored) {
            }

            GifImageView gifImageView08 = dialog.findViewById(R.id.gif08);
            InputStream gif08;

            try {
                gif08 = context.getAssets().open(Dia15.gif08);
                byte[] bytes08 = IOUtils.toByteArray(gif08);
                gifImageView08.setBytes(bytes08);
                gifImageView08.startAnimation();
            } catch (IOException ignored) {
            }

            GifImageView gifImageView09 = dialog.findViewById(R.id.gif09);
            InputStream gif09;

            try {
                gif09 = context.getAssets().open(Dia15.gif09);
                byte[] bytes09 = IOUtils.toByteArray(gif09);
                gifImageView09.setBytes(bytes09);
                gifImageView09.startAnimation();
            } catch (IOException ignored) {
            }

            GifImageView gifImageView10 = dialog.findViewById(R.id.gif10);
            InputStream gif10;

            try {
                gif10 = context.getAssets().open(Dia15.gif10);
                byte[] bytes10 = IOUtils.toByteArray(gif10);
                gifImageView10.setBytes(bytes10);
                gifImageView10.startAnimation();
            } catch (IOException ignored) {
            }

            GifImageView gifImageView11 = dialog.findViewById(R.id.gif11);
            InputStream gif11;

            try {
                gif11 = context.getAssets().open(Dia15.gif11);
                byte[] bytes11 = IOUtils.toByteArray(gif11);
                gifImageView11.setBytes(bytes11);
                gifImageView11.startAnimation();
            } catch (IOException ignored) {
            }

            GifImageView gifImageView12 = dialog.findViewById(R.id.gif12);
            InputStream gif12;

            try {
                gif12 = context.getAssets().open(Dia15.gif12);
                byte[] bytes12 = IOUtils.toByteArray(gif12);
                gifImageView12.setBytes(bytes12);
                gifImageView12.startAnimation();
            } catch (IOException ignored) {
            }

            GifImageView gifImageView13 = dialog.findViewById(R.id.gif13);
            InputStream gif13;

            try {
                gif13 = context.getAssets().open(Dia15.gif13);
                byte[] bytes13 = IOUtils.toByteArray(gif13);
                gifImageView13.setBytes(bytes13);
                gifImageView13.startAnimation();
            } catch (IOException ignored) {
            }

            GifImageView gifImageView14 = dialog.findViewById(R.id.gif14);
            InputStream gif14;

            try {
                gif14 = context.getAssets().open(Dia15.gif14);
                byte[] bytes14 = IOUtils.toByteArray(gif14);
                gifImageView14.setBytes(bytes14);
                gifImageView14.startAnimation();
            } catch (IOException ignored) {
            }

            // Last of the fifteen GIF slots, loaded the same way as the first.
            GifImageView gifImageView15 = dialog.findViewById(R.id.gif15);
            InputStream gif15;

            try {
                gif15 = context.getAssets().open(Dia15.gif15);
                byte[] bytes15 = IOUtils.toByteArray(gif15);
                gifImageView15.setBytes(bytes15);
                gifImageView15.startAnimation();
            } catch (IOException ignored) {
            }

            // TIEMPO
            TextView timer01 = dialog.findViewById(R.id.secs01);
            // Every row shows the same Dia15.timeSerie value; there is no per-exercise time in
            // this sheet.
            timer01.setText(Dia15.timeSerie);
            TextView timer02 = dialog.findViewById(R.id.secs02);
            timer02.setText(Dia15.timeSerie);
            TextView timer03 = dialog.findViewById(R.id.secs03);
            timer03.setText(Dia15.timeSerie);
            TextView timer04 = dialog.findViewById(R.id.secs04);
            timer04.setText(Dia15.timeSerie);
            TextView timer05 = dialog.findViewById(R.id.secs05);
            timer05.setText(Dia15.timeSerie);
            TextView timer06 = dialog.findViewById(R.id.secs06);
            timer06.setText(Dia15.timeSerie);
            TextView timer07 = dialog.findViewById(R.id.secs07);
            timer07.setText(Dia15.timeSerie);
            TextView timer08 = dialog.findViewById(R.id.secs08);
            timer08.setText(Dia15.timeSerie);
            TextView timer09 = dialog.findViewById(R.id.secs09);
            timer09.setText(Dia15.timeSerie);
            TextView timer10 = dialog.findViewById(R.id.secs10);
            timer10.setText(Dia15.timeSerie);
            TextView timer11 = dialog.findViewById(R.id.secs11);
            timer11.setText(Dia15.timeSerie);
            TextView timer12 = dialog.findViewById(R.id.secs12);
            timer12.setText(Dia15.timeSerie);
            TextView timer13 = dialog.findViewById(R.id.secs13);
            timer13.setText(Dia15.timeSerie);
            TextView timer14 = dialog.findViewById(R.id.secs14);
            timer14.setText(Dia15.timeSerie);
            TextView timer15 = dialog.findViewById(R.id.secs15);
            timer15.setText(Dia15.timeSerie);

            // Shown only after all fifteen names, GIFs and times are set.
            dialog.show();
        }
    }


}
