/*
 * Runs one day's exercise session in portrait. It puts the exercise fragments into the
 * content_main container, starting with M1 on a fresh launch, and loads an interstitial ad in the
 * background. The fragments swap themselves through the same container, so the activity only sets
 * up the first step. The back key opens a bottom-anchored confirm dialog; its exit button returns
 * to Dia18 and shows the cached ad to users who have no subscription or purchase flag set. An info
 * icon opens a second dialog that lists all fifteen Dia18 exercises with their titles, looping
 * GIFs and the shared series time.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan3.Dia18.exercise;

import android.annotation.SuppressLint;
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
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan3.Dia18.Dia18;
import stretching.stretch.splits.flexibilitytraining.Subs.SubsActivity;

public class ActivityFrags extends AppCompatActivity {

    /**
     * The load callback fills this later, so it stays null until loading succeeds and goes back to
     * null on failure; every use must check for null.
     */
    private InterstitialAd mInterstitialAd;

    //Subs
    private SharedPreferences getPreferenceObject() {
        // All the subscription flags are read from the "MyPrfSplits" preferences file, opened with
        // mode 0 (private); this activity only reads from it.
        return getSharedPreferences("MyPrfSplits", 0);
    }

    /**
     * A key that was never written gives false, so a user counts as unsubscribed until some flag
     * is stored as true.
     */
    public boolean getSubscribeItemValueFromPref(String prefSubscribe) {
        return getPreferenceObject().getBoolean(prefSubscribe, false);
    }

    /**
     * The same lookup as the subscription getter, kept separate for the one-time purchase key.
     */
    public boolean getPurchaseItemValueFromPref(String prefPurchase) {
        return getPreferenceObject().getBoolean(prefPurchase, false);
    }

    @SuppressLint("SourceLockedOrientationActivity")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Portrait is set before the layout inflates; the SuppressLint annotation above silences
        // the lint warning about fixing the orientation in code.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        setContentView(R.layout.activity_clase_ejercicio);

        // M1 is installed only on a fresh start. After recreation the FragmentManager re-attaches
        // whichever step was showing, and adding M1 again would send the session back to the first
        // exercise.
        if (savedInstanceState == null) {
            loadFragment(new M1());
        }

        ImageView fondo = findViewById(R.id.image);
        // The backdrop sits in the activity layout, outside content_main, so it stays on screen
        // while the exercise fragments replace each other.
        fondo.setImageResource(Dia18.imagenFondo);

        ImageView buttonInfoClases = (ImageView) findViewById(R.id.buttonInfoClases);
        buttonInfoClases.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The DialogEnt constructor builds and shows the dialog itself, so creating the
                // object is the whole action.
                DialogEnt dialog = new DialogEnt(ActivityFrags.this);
            }
        });

        // The initialization result is ignored; the interstitial load below starts straight away
        // without waiting for this callback.
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });

        AdRequest adRequestInt = new AdRequest.Builder().build();
        // The ad is requested once per activity creation, using the unit id from string resources.
        // It is only cached here and is shown later from the exit dialog.
        InterstitialAd.load(this, getResources().getString(R.string.interstitial_ad_unit_id), adRequestInt,
                new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
                        // Keeps the ready ad for mostrarAnuncioInt.
                        mInterstitialAd = interstitialAd;
                    }

                    @Override
                    public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                        // After a failed load there is nothing to show, and nothing in this class
                        // loads again, so the exit path just skips the ad.
                        mInterstitialAd = null;
                    }
                });
    }

    /**
     * Replaces whatever fragment is in content_main and adds nothing to the back stack, so there
     * is never an earlier exercise to return to.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

    @Override
    public void onBackPressed() {
        // Back never reaches the default handler; it only opens the confirm dialog, and leaving
        // goes through that dialog's exit button.
        DialogCerrarRutina dialog = new DialogCerrarRutina(ActivityFrags.this);
    }

    private void mostrarAnuncioInt() {
        // The ad shows only when all four flags read false. For example, a user with just the
        // yearly flag set to true fails the third test and sees no ad, even if one is loaded.
        if (!getSubscribeItemValueFromPref(SubsActivity.monthlyId) && !getSubscribeItemValueFromPref(SubsActivity.biyearlyId) && !getSubscribeItemValueFromPref(SubsActivity.yearlyId) && !getPurchaseItemValueFromPref(SubsActivity.proId)) {
            // Covers the case where loading failed or has not finished yet.
            if (mInterstitialAd != null) {
                mInterstitialAd.show(this);
            }
        }
    }

    //CLASE DIALOG CERRAR RUTINA
    private class DialogCerrarRutina {

        /**
         * A non-static inner class because its buttons call finish(), startActivity() and
         * mostrarAnuncioInt() on the enclosing activity. Like DialogEnt, its constructor builds
         * and shows the dialog in one step.
         */
        private DialogCerrarRutina(@NonNull final Context context) {
            final Dialog dialog = new Dialog(context);

            // The no-title feature has to be requested before setContentView, which is why it
            // comes first.
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(true);
            // The transparent window background means only the layout's own background is drawn,
            // not the default dialog frame.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.dialog_cerrar_rutina);

            // Establecer el ancho de la ventana
            WindowManager.LayoutParams params = new WindowManager.LayoutParams();
            params.width = WindowManager.LayoutParams.MATCH_PARENT;
            params.height = WindowManager.LayoutParams.WRAP_CONTENT;
            // The LayoutParams object only carries the two size constants; the window becomes full
            // screen width and as tall as its content.
            dialog.getWindow().setLayout(params.width, params.height);

            // Establecer la animación
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;

            // Establecer la ubicación del Dialog en la parte inferior
            dialog.getWindow().setGravity(Gravity.BOTTOM);

            // All three ids must exist in dialog_cerrar_rutina; otherwise findViewById returns
            // null and setting the listeners below fails.
            ImageView buttonCerrar = (ImageView) dialog.findViewById(R.id.buttonCerrar);
            Button buttonSalir = (Button) dialog.findViewById(R.id.buttonSalir);
            Button buttonContinuar = (Button) dialog.findViewById(R.id.buttonContinuar);

            buttonCerrar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Closing leaves the session as it was, because this dialog never touches the
                    // current fragment.
                    dialog.dismiss();
                }
            });

            buttonSalir.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // finish() only marks this activity to close, so the startActivity and ad
                    // calls that follow still run on it.
                    finish();
                    startActivity(new Intent(getApplicationContext(), Dia18.class));
                    // Called after the navigation has been queued, so when the ad is skipped,
                    // leaving goes ahead unchanged.
                    mostrarAnuncioInt();
                }
            });

            buttonContinuar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Continue does the same as the close icon: it only dismisses the dialog.
                    dialog.dismiss();
                }
            });

            dialog.show();
        }
    }

    //CLASE DIALOG: INFORMACION EJERCICIOS
    public static class DialogEnt {

        /**
         * Static, because it needs only the Context it is given, both for views and for assets.
         * The layout dialog_clases_no_equip must contain every id from text01–text15, gif01–gif15
         * and secs01–secs15.
         */
        public DialogEnt(@NonNull final Context context) {
            final Dialog dialog = new Dialog(context);

            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(true);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            // Uses the same window setup as the close-routine dialog: no title, transparent, full
            // width, anchored to the bottom and animated.
            dialog.setContentView(R.layout.dialog_clases_no_equip);

            // Establecer el ancho de la ventana
            WindowManager.LayoutParams params = new WindowManager.LayoutParams();
            params.width = WindowManager.LayoutParams.MATCH_PARENT;
            params.height = WindowManager.LayoutParams.WRAP_CONTENT;
            dialog.getWindow().setLayout(params.width, params.height);

            // Establecer la animación
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;

            // Establecer la ubicación del Dialog en la parte inferior
            dialog.getWindow().setGravity(Gravity.BOTTOM);

            // The close icon is the only button; cancelling through the system back key also works
            // because the dialog is cancelable.
            ImageView buttonCerrar = (ImageView) dialog.findViewById(R.id.buttonCerrar);

            buttonCerrar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });

            //GIFS Y TITULOS
            TextView tv01 = (TextView) dialog.findViewById(R.id.text01);
            // Titles map one to one: the view textNN shows Dia18.ejercicioNN, for NN from 01 to
            // 15.
            tv01.setText(Dia18.ejercicio01);

            TextView tv02 = (TextView) dialog.findViewById(R.id.text02);
            tv02.setText(Dia18.ejercicio02);

            TextView tv03 = (TextView) dialog.findViewById(R.id.text03);
            tv03.setText(Dia18.ejercicio03);

            TextView tv04 = (TextView) dialog.findViewById(R.id.text04);
            tv04.setText(Dia18.ejercicio04);

            TextView tv05 = (TextView) dialog.findViewById(R.id.text05);
            tv05.setText(Dia18.ejercicio05);

            TextView tv06 = (TextView) dialog.findViewById(R.id.text06);
            tv06.setText(Dia18.ejercicio06);

            TextView tv07 = (TextView) dialog.findViewById(R.id.text07);
            tv07.setText(Dia18.ejercicio07);

            TextView tv08 = (TextView) dialog.findViewById(R.id.text08);
            tv08.setText(Dia18.ejercicio08);

            TextView tv09 = (TextView) dialog.findViewById(R.id.text09);
            tv09.setText(Dia18.ejercicio09);

            TextView tv10 = (TextView) dialog.findViewById(R.id.text10);
            tv10.setText(Dia18.ejercicio10);

            TextView tv11 = (TextView) dialog.findViewById(R.id.text11);
            tv11.setText(Dia18.ejercicio11);

            TextView tv12 = (TextView) dialog.findViewById(R.id.text12);
            tv12.setText(Dia18.ejercicio12);

            TextView tv13 = (TextView) dialog.findViewById(R.id.text13);
            tv13.setText(Dia18.ejercicio13);

            TextView tv14 = (TextView) dialog.findViewById(R.id.text14);
            tv14.setText(Dia18.ejercicio14);

            TextView tv15 = (TextView) dialog.findViewById(R.id.text15);
            tv15.setText(Dia18.ejercicio15);

            GifImageView gifImageView01 = (GifImageView) dialog.findViewById(R.id.gif01);
            byte[] bytes01;
            try {
                // Reads the whole asset named by Dia18.gif01 into memory before passing it to the
                // view. If the asset cannot be opened, the IOException is dropped, this slot stays
                // empty and the rest of the dialog still builds; the blocks for gif02 to gif15
                // repeat the same pattern.
                bytes01 = IOUtils.toByteArray(context.getAssets().open(Dia18.gif01));
                gifImageView01.setBytes(bytes01);
                gifImageView01.startAnimation();
            } catch (IOException e) {
            }

            GifImageView gifImageView02 = (GifImageView) dialog.findViewById(R.id.gif02);
            byte[] bytes02;
            try {
                bytes02 = IOUtils.toByteArray(context.getAssets().open(Dia18.gif02));
                gifImageView02.setBytes(bytes02);
                gifImageView02.startAnimation();
            } catch (IOException e) {
            }

            GifImageView gifImageView03 = (GifImageView) dialog.findViewById(R.id.gif03);
            byte[] bytes03;
            try {
                bytes03 = IOUtils.toByteArray(context.getAssets().open(Dia18.gif03));
                gifImageView03.setBytes(bytes03);
                gifImageView03.startAnimation();
            } catch (IOException e) {
            }

            GifImageView gifImageView04 = (GifImageView) dialog.findViewById(R.id.gif04);
            byte[] bytes04;
            try {
                bytes04 = IOUtils.toByteArray(context.getAssets().open(Dia18.gif04));
                gifImageView04.setBytes(bytes04);
                gifImageView04.startAnimation();
            } catch (IOException e) {
            }

            GifImageView gifImageView05 = (GifImageView) dialog.findViewById(R.id.gif05);
            byte[] bytes05;
            try {
                bytes05 = IOUtils.toByteArray(context.getAssets().open(Dia18.gif05));
                gifImageView05.setBytes(bytes05);
                gifImageView05.startAnimation();
            } catch (IOException e) {
            }

            GifImageView gifImageView06 = (GifImageView) dialog.findViewById(R.id.gif06);
            byte[] bytes06;
            try {
                bytes06 = IOUtils.toByteArray(context.getAssets().open(Dia18.gif06));
                gifImageView06.setBytes(bytes06);
                gifImageView06.startAnimation();
            } catch (IOException e) {
            }

            GifImageView gifImageView07 = (GifImageView) dialog.findViewById(R.id.gif07);
            byte[] bytes07;
            try {
                bytes07 = IOUtils.toByteArray(context.getAssets().open(Dia18.gif07));
                gifImageView07.setBytes(bytes07);
                gifImageView07.startAnimation();
            } catch (IOException e) {
            }

            GifImageView gifImageView08 = (GifImageView) dialog.findViewById(R.id.gif08);
            byte[] bytes08;
            try {
                bytes08 = IOUtils.toByteArray(context.getAssets().open(Dia18.gif08));
                gifImageView08.setBytes(bytes08);
                gifImageView08.startAnimation();
            } catch (IOException e) {
            }

            GifImageView gifImageView09 = (GifImageView) dialog.findViewById(R.id.gif09);
            byte[] bytes09;
            try {
                bytes09 = IOUtils.toByteArray(context.getAssets().open(Dia18.gif09));
                gifImageView09.setBytes(bytes09);
                gifImageView09.startAnimation();
            } catch (IOException e) {
            }

            GifImageView gifImageView10 = (GifImageView) dialog.findViewById(R.id.gif10);
            byte[] bytes10;
            try {
                bytes10 = IOUtils.toByteArray(context.getAssets().open(Dia18.gif10));
                gifImageView10.setBytes(bytes10);
                gifImageView10.startAnimation();
            } catch (IOException e) {
            }

            GifImageView gifImageView11 = (GifImageView) dialog.findViewById(R.id.gif11);
            byte[] bytes11;
            try {
                bytes11 = IOUtils.toByteArray(context.getAssets().open(Dia18.gif11));
                gifImageView11.setBytes(bytes11);
                gifImageView11.startAnimation();
            } catch (IOException e) {
            }

            GifImageView gifImageView12 = (GifImageView) dialog.findViewById(R.id.gif12);
            byte[] bytes12;
            try {
                bytes12 = IOUtils.toByteArray(context.getAssets().open(Dia18.gif12));
                gifImageView12.setBytes(bytes12);
                gifImageView12.startAnimation();
            } catch (IOException e) {
            }

            GifImageView gifImageView13 = (GifImageView) dialog.findViewById(R.id.gif13);
            byte[] bytes13;
            try {
                bytes13 = IOUtils.toByteArray(context.getAssets().open(Dia18.gif13));
                gifImageView13.setBytes(bytes13);
                gifImageView13.startAnimation();
            } catch (IOException e) {
            }

            GifImageView gifImageView14 = (GifImageView) dialog.findViewById(R.id.gif14);
            byte[] bytes14;
            try {
                bytes14 = IOUtils.toByteArray(context.getAssets().open(Dia18.gif14));
                gifImageView14.setBytes(bytes14);
                gifImageView14.startAnimation();
            } catch (IOException e) {
            }

            GifImageView gifImageView15 = (GifImageView) dialog.findViewById(R.id.gif15);
            byte[] bytes15;
            try {
                bytes15 = IOUtils.toByteArray(context.getAssets().open(Dia18.gif15));
                // This is the fifteenth and last fixed slot; the dialog shows one GIF for each
                // exercise constant, from gif01 to gif15.
                gifImageView15.setBytes(bytes15);
                gifImageView15.startAnimation();
            } catch (IOException e) {
            }

            //TIME SERIES
            TextView time01 = (TextView) dialog.findViewById(R.id.secs01);
            // Every row shows the same Dia18.timeSerie, so all fifteen exercises share one series
            // length; for example, a value of "30" appears in all fifteen secs labels.
            time01.setText(Dia18.timeSerie);

            TextView time02 = (TextView) dialog.findViewById(R.id.secs02);
            time02.setText(Dia18.timeSerie);

            TextView time03 = (TextView) dialog.findViewById(R.id.secs03);
            time03.setText(Dia18.timeSerie);

            TextView time04 = (TextView) dialog.findViewById(R.id.secs04);
            time04.setText(Dia18.timeSerie);

            TextView time05 = (TextView) dialog.findViewById(R.id.secs05);
            time05.setText(Dia18.timeSerie);

            TextView time06 = (TextView) dialog.findViewById(R.id.secs06);
            time06.setText(Dia18.timeSerie);

            TextView time07 = (TextView) dialog.findViewById(R.id.secs07);
            time07.setText(Dia18.timeSerie);

            TextView time08 = (TextView) dialog.findViewById(R.id.secs08);
            time08.setText(Dia18.timeSerie);

            TextView time09 = (TextView) dialog.findViewById(R.id.secs09);
            time09.setText(Dia18.timeSerie);

            TextView time10 = (TextView) dialog.findViewById(R.id.secs10);
            time10.setText(Dia18.timeSerie);

            TextView time11 = (TextView) dialog.findViewById(R.id.secs11);
            time11.setText(Dia18.timeSerie);

            TextView time12 = (TextView) dialog.findViewById(R.id.secs12);
            time12.setText(Dia18.timeSerie);

            TextView time13 = (TextView) dialog.findViewById(R.id.secs13);
            time13.setText(Dia18.timeSerie);

            TextView time14 = (TextView) dialog.findViewById(R.id.secs14);
            time14.setText(Dia18.timeSerie);

            TextView time15 = (TextView) dialog.findViewById(R.id.secs15);
            time15.setText(Dia18.timeSerie);
            // Shown only after every title, GIF and time label is filled, so the entry animation
            // reveals a complete list.
            dialog.show();
        }
    }
}
