package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan1.Dia28.w;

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

import org.apache.commons.io.IOUtils;

import stretching.stretch.splits.flexibilitytraining.R;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan1.Dia28.Dia28;
import stretching.stretch.splits.flexibilitytraining.Subs.SubsActivity;

/**
 * Hosts this day's exercise fragments in content_main, starting with M1. It may show an
 * interstitial ad when the user leaves through the exit dialog.
 */
public class ActivityFrags extends AppCompatActivity {

    //Vars for Adds
    private InterstitialAd mInterstitialAd;

    /**
     * All purchase and subscription flags come from the MyPrfSplits file, opened with mode 0,
     * which is Context.MODE_PRIVATE.
     */
    private SharedPreferences getPreferenceObject() {
        return getSharedPreferences("MyPrfSplits", 0);
    }

    /**
     * Returns false when the key was never written, so a device with no stored flag counts as not
     * subscribed.
     */
    public boolean getSubscribeItemValueFromPref(String item) {
        return getPreferenceObject().getBoolean(item, false);
    }

    /**
     * Reads the same file and keys as getSubscribeItemValueFromPref; the two differ only in name.
     */
    public boolean getPurchaseItemValueFromPref(String item) {
        return getPreferenceObject().getBoolean(item, false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set before setContentView so the content is laid out for portrait from the start.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_clase_ejercicio);

        //Fragments
        if (savedInstanceState == null) {
            loadFragment(new M1());
        }

        //Vars de XML
        ImageView imageView = findViewById(R.id.image);
        imageView.setImageResource(Dia28.imagenFondo);

        ImageView pulsarInfo = (ImageView) findViewById(R.id.buttonInfoClases);
        pulsarInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Constructing DialogEnt builds and shows the dialog, so no reference has to be
                // kept.
                DialogEnt dialogEntrenamiento = new DialogEnt(ActivityFrags.this);

            }
        });

        // The completion callback is empty, and the ad load below does not wait for initialization
        // to finish.
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });

        AdRequest adRequest = new AdRequest.Builder().build();

        // Loading is asynchronous. mInterstitialAd stays null until onAdLoaded runs, and a failed
        // load leaves it null, so in either case nothing is shown.
        InterstitialAd.load(this, getResources().getString(R.string.interstitial_ad_unit_id), adRequest, new InterstitialAdLoadCallback() {
            @Override
            public void onAdLoaded(InterstitialAd interstitialAd) {
                mInterstitialAd = interstitialAd;
            }

            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                mInterstitialAd = null;
            }
        });
        //Fin Muestro Adds
    }


    /**
     * Replaces whatever is in content_main without adding to the back stack, so the back key never
     * returns to an earlier exercise fragment. commit() applies the change later on the main
     * thread, not before this method returns.
     */
    public void loadFragment(Fragment fragment){
        FragmentManager fragmentManager=getSupportFragmentManager();
        FragmentTransaction fragmentTransaction=fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();
    }

    /**
     * super.onBackPressed() is not called, so back never closes the activity on its own. It only
     * opens the exit dialog, and leaving happens through that dialog's salir button.
     */
    @Override
    public void onBackPressed() {
        // The constructor shows the dialog itself.
        DialogCerrarRutina dialogCerrarRutina = new DialogCerrarRutina(this);
    }

    /**
     * Shows the interstitial only when none of the three subscriptions and not the pro purchase is
     * flagged true, and only if an ad has finished loading by then.
     */
    private void mostrarAnuncioInt() {
        if (getSubscribeItemValueFromPref(SubsActivity.monthlyId)
                || getSubscribeItemValueFromPref(SubsActivity.biyearlyId)
                || getSubscribeItemValueFromPref(SubsActivity.yearlyId)
                || getPurchaseItemValueFromPref(SubsActivity.proId)) {
            //aqui no se muestra
        } else {
            if (mInterstitialAd != null) {
                mInterstitialAd.show(this);
            }
        }
    }

    /**
     * Static, so it needs only the Context passed in. It shows this day's fifteen exercises with
     * their names, animations and times.
     */
    public static class DialogEnt {

        public DialogEnt(final Context context) {

            final Dialog dialogEntrenamiento = new Dialog(context);
            // requestWindowFeature must run before setContentView, otherwise Android throws.
            dialogEntrenamiento.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialogEntrenamiento.setCancelable(true);
            // The transparent window background lets the layout's own shape show. With full width,
            // wrapped height and bottom gravity, the dialog sits along the bottom edge.
            dialogEntrenamiento.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialogEntrenamiento.setContentView(R.layout.dialog_clases_no_equip);
            dialogEntrenamiento.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
            // Set on the window attributes before show(), so the style's enter and exit animations
            // apply.
            dialogEntrenamiento.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            dialogEntrenamiento.getWindow().setGravity(Gravity.BOTTOM);

            ImageView cerrar = (ImageView) dialogEntrenamiento.findViewById(R.id.buttonCerrar);
            cerrar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialogEntrenamiento.dismiss();
                }
            });

            //Aqui comienza la fiesta
            TextView text01 = (TextView) dialogEntrenamiento.findViewById(R.id.text01);
            // Rows text01 to text15 take Dia28.ejercicio01 to ejercicio15 in order. Every id must
            // exist in dialog_clases_no_equip, because a missing one makes findViewById return
            // null and setText throw.
            text01.setText(Dia28.ejercicio01);

            TextView text02 = (TextView) dialogEntrenamiento.findViewById(R.id.text02);
            text02.setText(Dia28.ejercicio02);

            TextView text03 = (TextView) dialogEntrenamiento.findViewById(R.id.text03);
            text03.setText(Dia28.ejercicio03);

            TextView text04 = (TextView) dialogEntrenamiento.findViewById(R.id.text04);
            text04.setText(Dia28.ejercicio04);

            TextView text05 = (TextView) dialogEntrenamiento.findViewById(R.id.text05);
            text05.setText(Dia28.ejercicio05);

            TextView text06 = (TextView) dialogEntrenamiento.findViewById(R.id.text06);
            text06.setText(Dia28.ejercicio06);

            TextView text07 = (TextView) dialogEntrenamiento.findViewById(R.id.text07);
            text07.setText(Dia28.ejercicio07);

            TextView text08 = (TextView) dialogEntrenamiento.findViewById(R.id.text08);
            text08.setText(Dia28.ejercicio08);

            TextView text09 = (TextView) dialogEntrenamiento.findViewById(R.id.text09);
            text09.setText(Dia28.ejercicio09);

            TextView text10 = (TextView) dialogEntrenamiento.findViewById(R.id.text10);
            text10.setText(Dia28.ejercicio10);

            TextView text11 = (TextView) dialogEntrenamiento.findViewById(R.id.text11);
            text11.setText(Dia28.ejercicio11);

            TextView text12 = (TextView) dialogEntrenamiento.findViewById(R.id.text12);
            text12.setText(Dia28.ejercicio12);

            TextView text13 = (TextView) dialogEntrenamiento.findViewById(R.id.text13);
            text13.setText(Dia28.ejercicio13);

            TextView text14 = (TextView) dialogEntrenamiento.findViewById(R.id.text14);
            text14.setText(Dia28.ejercicio14);

            TextView text15 = (TextView) dialogEntrenamiento.findViewById(R.id.text15);
            text15.setText(Dia28.ejercicio15);

            //Starting the Animation HELL

            GifImageView gifImageView01 = dialogEntrenamiento.findViewById(R.id.gif01);
            try {
                // Each GIF is read whole into memory from assets. A missing or unreadable asset is
                // skipped silently: that view stays empty and the other rows still load.
                byte[] bytes01 = IOUtils.toByteArray(context.getAssets().open(Dia28.gif01));
                gifImageView01.setBytes(bytes01);
                gifImageView01.startAnimation();
            } catch (IOException ex) {

            }

            GifImageView gifImageView02 = dialogEntrenamiento.findViewById(R.id.gif02);
            try {
                byte[] bytes02 = IOUtils.toByteArray(context.getAssets().open(Dia28.gif02));
                gifImageView02.setBytes(bytes02);
                gifImageView02.startAnimation();
            } catch (IOException ex) {

            }

            GifImageView gifImageView03 = dialogEntrenamiento.findViewById(R.id.gif03);
            try {
                byte[] bytes03 = IOUtils.toByteArray(context.getAssets().open(Dia28.gif03));
                gifImageView03.setBytes(bytes03);
                gifImageView03.startAnimation();
            } catch (IOException ex) {

            }

            GifImageView gifImageView04 = dialogEntrenamiento.findViewById(R.id.gif04);
            try {
                byte[] bytes04 = IOUtils.toByteArray(context.getAssets().open(Dia28.gif04));
                gifImageView04.setBytes(bytes04);
                gifImageView04.startAnimation();
            } catch (IOException ex) {

            }

            GifImageView gifImageView05 = dialogEntrenamiento.findViewById(R.id.gif05);
            try {
                byte[] bytes05 = IOUtils.toByteArray(context.getAssets().open(Dia28.gif05));
                gifImageView05.setBytes(bytes05);
                gifImageView05.startAnimation();
            } catch (IOException ex) {

            }

            GifImageView gifImageView06 = dialogEntrenamiento.findViewById(R.id.gif06);
            try {
                byte[] bytes06 = IOUtils.toByteArray(context.getAssets().open(Dia28.gif06));
                gifImageView06.setBytes(bytes06);
                gifImageView06.startAnimation();
            } catch (IOException ex) {

            }

            GifImageView gifImageView07 = dialogEntrenamiento.findViewById(R.id.gif07);
            try {
                byte[] bytes07 = IOUtils.toByteArray(context.getAssets().open(Dia28.gif07));
                gifImageView07.setBytes(bytes07);
                gifImageView07.startAnimation();
            } catch (IOException ex) {

            }

            GifImageView gifImageView08 = dialogEntrenamiento.findViewById(R.id.gif08);
            try {
                byte[] bytes08 = IOUtils.toByteArray(context.getAssets().open(Dia28.gif08));
                gifImageView08.setBytes(bytes08);
                gifImageView08.startAnimation();
            } catch (IOException ex) {

            }

            GifImageView gifImageView09 = dialogEntrenamiento.findViewById(R.id.gif09);
            try {
                byte[] bytes09 = IOUtils.toByteArray(context.getAssets().open(Dia28.gif09));
                gifImageView09.setBytes(bytes09);
                gifImageView09.startAnimation();
            } catch (IOException ex) {

            }

            GifImageView gifImageView10 = dialogEntrenamiento.findViewById(R.id.gif10);
            try {
                byte[] bytes10 = IOUtils.toByteArray(context.getAssets().open(Dia28.gif10));
                gifImageView10.setBytes(bytes10);
                gifImageView10.startAnimation();
            } catch (IOException ex) {

            }

            GifImageView gifImageView11 = dialogEntrenamiento.findViewById(R.id.gif11);
            try {
                byte[] bytes11 = IOUtils.toByteArray(context.getAssets().open(Dia28.gif11));
                gifImageView11.setBytes(bytes11);
                gifImageView11.startAnimation();
            } catch (IOException ex) {

            }

            GifImageView gifImageView12 = dialogEntrenamiento.findViewById(R.id.gif12);
            try {
                byte[] bytes12 = IOUtils.toByteArray(context.getAssets().open(Dia28.gif12));
                gifImageView12.setBytes(bytes12);
                gifImageView12.startAnimation();
            } catch (IOException ex) {

            }

            GifImageView gifImageView13 = dialogEntrenamiento.findViewById(R.id.gif13);
            try {
                byte[] bytes13 = IOUtils.toByteArray(context.getAssets().open(Dia28.gif13));
                gifImageView13.setBytes(bytes13);
                gifImageView13.startAnimation();
            } catch (IOException ex) {

            }

            GifImageView gifImageView14 = dialogEntrenamiento.findViewById(R.id.gif14);
            try {
                byte[] bytes14 = IOUtils.toByteArray(context.getAssets().open(Dia28.gif14));
                gifImageView14.setBytes(bytes14);
                gifImageView14.startAnimation();
            } catch (IOException ex) {

            }

            GifImageView gifImageView15 = dialogEntrenamiento.findViewById(R.id.gif15);
            try {
                byte[] bytes15 = IOUtils.toByteArray(context.getAssets().open(Dia28.gif15));
                gifImageView15.setBytes(bytes15);
                gifImageView15.startAnimation();
            } catch (IOException ex) {

            }
            TextView textO1 = (TextView) dialogEntrenamiento.findViewById(R.id.secs01);
            // All fifteen rows show the same Dia28.timeSerie, the one duration used for every
            // exercise of the day.
            textO1.setText(Dia28.timeSerie);

            TextView textO2 = (TextView) dialogEntrenamiento.findViewById(R.id.secs02);
            textO2.setText(Dia28.timeSerie);

            TextView textO3 = (TextView) dialogEntrenamiento.findViewById(R.id.secs03);
            textO3.setText(Dia28.timeSerie);

            TextView textO4 = (TextView) dialogEntrenamiento.findViewById(R.id.secs04);
            textO4.setText(Dia28.timeSerie);

            TextView textO5 = (TextView) dialogEntrenamiento.findViewById(R.id.secs05);
            textO5.setText(Dia28.timeSerie);

            TextView textO6 = (TextView) dialogEntrenamiento.findViewById(R.id.secs06);
            textO6.setText(Dia28.timeSerie);

            TextView textO7 = (TextView) dialogEntrenamiento.findViewById(R.id.secs07);
            textO7.setText(Dia28.timeSerie);

            TextView textO8 = (TextView) dialogEntrenamiento.findViewById(R.id.secs08);
            textO8.setText(Dia28.timeSerie);

            TextView textO9 = (TextView) dialogEntrenamiento.findViewById(R.id.secs09);
            textO9.setText(Dia28.timeSerie);

            TextView textO10 = (TextView) dialogEntrenamiento.findViewById(R.id.secs10);
            textO10.setText(Dia28.timeSerie);

            TextView textO11 = (TextView) dialogEntrenamiento.findViewById(R.id.secs11);
            textO11.setText(Dia28.timeSerie);

            TextView textO12 = (TextView) dialogEntrenamiento.findViewById(R.id.secs12);
            textO12.setText(Dia28.timeSerie);

            TextView textO13 = (TextView) dialogEntrenamiento.findViewById(R.id.secs13);
            textO13.setText(Dia28.timeSerie);

            TextView textO14 = (TextView) dialogEntrenamiento.findViewById(R.id.secs14);
            textO14.setText(Dia28.timeSerie);

            TextView textO15 = (TextView) dialogEntrenamiento.findViewById(R.id.secs15);
            textO15.setText(Dia28.timeSerie);

            // Shown only after every row has been filled.
            dialogEntrenamiento.show();

        }

    }

    /**
     * An inner class rather than a static one, because its buttons need ActivityFrags.this to
     * finish the activity and show the ad.
     */
    private class DialogCerrarRutina {
        private DialogCerrarRutina(final Context context) {
            final Dialog dialogCerrar = new Dialog(context);
            dialogCerrar.requestWindowFeature(Window.FEATURE_NO_TITLE);
            // Cancelable, so tapping outside or pressing back closes only the dialog and the
            // routine goes on.
            dialogCerrar.setCancelable(true);
            dialogCerrar.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialogCerrar.setContentView(R.layout.dialog_cerrar_rutina);
            dialogCerrar.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
            dialogCerrar.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            dialogCerrar.getWindow().setGravity(Gravity.BOTTOM);

            ImageView cerrar = (ImageView) dialogCerrar.findViewById(R.id.buttonCerrar);
            Button salir = (Button) dialogCerrar.findViewById(R.id.buttonSalir);
            Button continuar = (Button) dialogCerrar.findViewById(R.id.buttonContinuar);

            cerrar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialogCerrar.dismiss();
                }
            });

            salir.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // finish() only marks the activity for closing. The day screen is started and
                    // the ad shown from this same instance before it is destroyed.
                    ActivityFrags.this.finish();
                    // Returns to the Dia28 day screen.
                    Intent panelTraining = new Intent(getApplicationContext(), Dia28.class);
                    ActivityFrags.this.startActivity(panelTraining);
                    ActivityFrags.this.mostrarAnuncioInt();
                }
            });

            continuar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Keeps the routine running; only the dialog closes.
                    dialogCerrar.dismiss();
                }
            });

            dialogCerrar.show();
        }

    }
}
