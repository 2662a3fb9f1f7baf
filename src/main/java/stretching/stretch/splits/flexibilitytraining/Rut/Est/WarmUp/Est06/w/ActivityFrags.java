/*
 * Hosts one warm-up routine screen: on a fresh start it puts M1 into the content_main container,
 * and later fragments replace one another through that same container. The info button opens a
 * bottom dialog listing the routine's fifteen exercises with their names, animated GIFs and the
 * shared series time, all read from static fields of WaEnt06. The close button and the back key
 * both open a confirmation dialog. Choosing exit there finishes this activity, starts WaEnt06 and
 * then shows an interstitial ad unless a subscription or purchase flag is stored. The ad is
 * requested in onCreate and kept in mInterstitialAd once it arrives.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Est.WarmUp.Est06.w;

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
import stretching.stretch.splits.flexibilitytraining.Rut.Est.WarmUp.Est06.WaEnt06;
import stretching.stretch.splits.flexibilitytraining.Subs.SubsActivity;

public class ActivityFrags extends AppCompatActivity {

    /**
     * Set only by the load callbacks in onCreate. It stays null until an ad has loaded and is set
     * back to null if loading fails, so mostrarAnuncioInt checks it before showing.
     */
    private InterstitialAd mInterstitialAd;

    /**
     * All purchase flags are read from the private (mode 0) preferences file named MyPrfSplits,
     * and both getters below go through it.
     */
    private SharedPreferences getPreferenceObject() {
        return getSharedPreferences("MyPrfSplits", 0);
    }

    /**
     * Returns the boolean stored under the given product id, or false when no entry exists, so a
     * missing key counts as not subscribed.
     */
    public boolean getSubscribeItemValueFromPref(String ITEM_MANAGED_PRODUCT_ID) {
        return getPreferenceObject().getBoolean(ITEM_MANAGED_PRODUCT_ID, false);
    }

    /**
     * Same lookup as the subscription getter, used for the one-time purchase id; an absent key
     * also yields false.
     */
    public boolean getPurchaseItemValueFromPref(String ITEM_UNMANAGED_PRODUCT_ID) {
        return getPreferenceObject().getBoolean(ITEM_UNMANAGED_PRODUCT_ID, false);
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Locks the screen to portrait before the layout is set, so turning the device does not
        // switch layouts while a countdown runs.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_clase_ejercicio);

        // Only a fresh start loads M1. On recreation, the fragment that was restored into
        // content_main is kept.
        if (savedInstanceState == null) {
            loadFragment(new M1());
        }
        //Fondo

        ImageView image = findViewById(R.id.image);
        // The background is whatever drawable id WaEnt06.imagenFondo holds when this activity is
        // created.
        image.setImageResource(WaEnt06.imagenFondo);

        ImageView infoBtn = findViewById(R.id.buttonInfoClases);
        infoBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The DialogEnt constructor builds and shows the dialog itself, so the instance
                // does not need to be kept.
                DialogEnt dialogEnt = new DialogEnt(ActivityFrags.this);
            }
        });

        //Init Cerrar Dialog Rutina
        ImageView cerrarRutinaBtn = findViewById(R.id.buttonClose);
        cerrarRutinaBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the same confirmation dialog as the back key; constructing it is enough to
                // show it.
                DialogCerrarRutina dialog = new DialogCerrarRutina(ActivityFrags.this);

            }
        });

        // The initialization listener does nothing, and the interstitial request below is made
        // right away without waiting for it.
        MobileAds.initialize(ActivityFrags.this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {

            }
        });
        AdRequest adRequest = new AdRequest.Builder().build();
        // Loading is asynchronous: onCreate returns before either callback runs. The ad unit id
        // comes from the string resources.
        InterstitialAd.load(ActivityFrags.this, getResources().getString(R.string.interstitial_ad_unit_id), adRequest,
                new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(InterstitialAd interstitialAd) {
                        // Only stored here; the ad is shown later, from the exit button of the
                        // confirmation dialog.
                        mInterstitialAd = interstitialAd;
                    }

                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        mInterstitialAd = null;
                    }
                });

    }

    /**
     * Swaps whatever fragment sits in content_main for the given one. Commit schedules the change
     * rather than running it at once, and no back stack entry is added.
     */
    public void loadFragment(Fragment fragment) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();

    }

    @Override
    public void onBackPressed() {
        // Replaces the default back action without calling super, so the back key opens the
        // confirmation dialog instead of closing the activity; leaving goes through the dialog's
        // exit button.
        DialogCerrarRutina dialog = new DialogCerrarRutina(ActivityFrags.this);
    }

    //Dialogs Ejercicios
    public static class DialogEnt {

        /**
         * Builds a bottom-anchored, untitled dialog listing all fifteen exercises and shows it
         * before the constructor returns. Each row takes its name from the matching ejercicio
         * field, its animation from the asset named by the matching gif field, and the same
         * timeSerie text as its duration. The class is static and needs only a Context, because it
         * reads no field of the activity.
         */
        public DialogEnt(Context context) {
            // custom dialog
            final Dialog dialog = new Dialog(context);
            // The no-title feature has to be requested before setContentView, otherwise the window
            // throws when the feature is requested after content is added.
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(true);
            // A transparent window background lets the layout's own shape show instead of the
            // default dialog frame.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.dialog_clases_no_equip);
            final int WIDTH = WindowManager.LayoutParams.MATCH_PARENT;
            final int HEIGHT = WindowManager.LayoutParams.WRAP_CONTENT;
            // Full width and content height, combined with the bottom gravity below, make the
            // dialog sit like a sheet along the screen's bottom edge.
            dialog.getWindow().setLayout(WIDTH, HEIGHT);
            // The animation style is set on the window attributes before show, so it applies when
            // the dialog enters and leaves.
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            dialog.getWindow().setGravity(Gravity.BOTTOM);

            ImageView boton = dialog.findViewById(R.id.buttonCerrar);
            boton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Closing only dismisses the dialog; nothing in the activity changes.
                    dialog.dismiss();
                }
            });


            //sets

            TextView text01 = (TextView) dialog.findViewById(R.id.text01);
            // Text fields 01 to 15 are filled in order from the matching ejercicio fields of
            // WaEnt06.
            text01.setText(WaEnt06.ejercicio01);
            TextView text02 = (TextView) dialog.findViewById(R.id.text02);
            text02.setText(WaEnt06.ejercicio02);
            TextView text03 = (TextView) dialog.findViewById(R.id.text03);
            text03.setText(WaEnt06.ejercicio03);
            TextView text04 = (TextView) dialog.findViewById(R.id.text04);
            text04.setText(WaEnt06.ejercicio04);
            TextView text05 = (TextView) dialog.findViewById(R.id.text05);
            text05.setText(WaEnt06.ejercicio05);
            TextView text06 = (TextView) dialog.findViewById(R.id.text06);
            text06.setText(WaEnt06.ejercicio06);
            TextView text07 = (TextView) dialog.findViewById(R.id.text07);
            text07.setText(WaEnt06.ejercicio07);
            TextView text08 = (TextView) dialog.findViewById(R.id.text08);
            text08.setText(WaEnt06.ejercicio08);
            TextView text09 = (TextView) dialog.findViewById(R.id.text09);
            text09.setText(WaEnt06.ejercicio09);
            TextView text10 = (TextView) dialog.findViewById(R.id.text10);
            text10.setText(WaEnt06.ejercicio10);
            TextView text11 = (TextView) dialog.findViewById(R.id.text11);
            text11.setText(WaEnt06.ejercicio11);
            TextView text12 = (TextView) dialog.findViewById(R.id.text12);
            text12.setText(WaEnt06.ejercicio12);
            TextView text13 = (TextView) dialog.findViewById(R.id.text13);
            text13.setText(WaEnt06.ejercicio13);
            TextView text14 = (TextView) dialog.findViewById(R.id.text14);
            text14.setText(WaEnt06.ejercicio14);
            TextView text15 = (TextView) dialog.findViewById(R.id.text15);
            text15.setText(WaEnt06.ejercicio15);



            //Gif Bottom Sheet

            GifImageView gifImageView01 = dialog.findViewById(R.id.gif01);
            try {
                // Each GIF is read fully from the app's assets into a byte array before it is
                // handed to the view. If the named asset cannot be opened or read, the IOException
                // is dropped and only that view stays blank. The other GIFs still load, because
                // each one has its own try block.
                InputStream inputStream = context.getAssets().open(WaEnt06.gif01);
                byte[] bytes = IOUtils.toByteArray(inputStream);
                gifImageView01.setBytes(bytes);
                gifImageView01.startAnimation();
            } catch (IOException ex) {
            }
            GifImageView gifImageView02 = dialog.findViewById(R.id.gif02);
            try {
                InputStream inputStream = context.getAssets().open(WaEnt06.gif02);
                byte[] bytes = IOUtils.toByteArray(inputStream);
                gifImageView02.setBytes(bytes);
                gifImageView02.startAnimation();
            } catch (IOException ex) {
            }
            GifImageView gifImageView03 = dialog.findViewById(R.id.gif03);
            try {
                InputStream inputStream = context.getAssets().open(WaEnt06.gif03);
                byte[] bytes = IOUtils.toByteArray(inputStream);
                gifImageView03.setBytes(bytes);
                gifImageView03.startAnimation();
            } catch (IOException ex) {
            }
            GifImageView gifImageView04 = dialog.findViewById(R.id.gif04);
            try {
                InputStream inputStream = context.getAssets().open(WaEnt06.gif04);
                byte[] bytes = IOUtils.toByteArray(inputStream);
                gifImageView04.setBytes(bytes);
                gifImageView04.startAnimation();
            } catch (IOException ex) {
            }
            GifImageView gifImageView05 = dialog.findViewById(R.id.gif05);
            try {
                InputStream inputStream = context.getAssets().open(WaEnt06.gif05);
                byte[] bytes = IOUtils.toByteArray(inputStream);
                gifImageView05.setBytes(bytes);
                gifImageView05.startAnimation();
            } catch (IOException ex) {
            }
            GifImageView gifImageView06 = dialog.findViewById(R.id.gif06);
            try {
                InputStream inputStream = context.getAssets().open(WaEnt06.gif06);
                byte[] bytes = IOUtils.toByteArray(inputStream);
                gifImageView06.setBytes(bytes);
                gifImageView06.startAnimation();
            } catch (IOException ex) {
            }
            GifImageView gifImageView07 = dialog.findViewById(R.id.gif07);
            try {
                InputStream inputStream = context.getAssets().open(WaEnt06.gif07);
                byte[] bytes = IOUtils.toByteArray(inputStream);
                gifImageView07.setBytes(bytes);
                gifImageView07.startAnimation();
            } catch (IOException ex) {
            }
            GifImageView gifImageView08 = dialog.findViewById(R.id.gif08);
            try {
                InputStream inputStream = context.getAssets().open(WaEnt06.gif08);
                byte[] bytes = IOUtils.toByteArray(inputStream);
                gifImageView08.setBytes(bytes);
                gifImageView08.startAnimation();
            } catch (IOException ex) {
            }
            GifImageView gifImageView09 = dialog.findViewById(R.id.gif09);
            try {
                InputStream inputStream = context.getAssets().open(WaEnt06.gif09);
                byte[] bytes = IOUtils.toByteArray(inputStream);
                gifImageView09.setBytes(bytes);
                gifImageView09.startAnimation();
            } catch (IOException ex) {
            }
            GifImageView gifImageView10 = dialog.findViewById(R.id.gif10);
            try {
                InputStream inputStream = context.getAssets().open(WaEnt06.gif10);
                byte[] bytes = IOUtils.toByteArray(inputStream);
                gifImageView10.setBytes(bytes);
                gifImageView10.startAnimation();
            } catch (IOException ex) {
            }
            GifImageView gifImageView11 = dialog.findViewById(R.id.gif11);
            try {
                InputStream inputStream = context.getAssets().open(WaEnt06.gif11);
                byte[] bytes = IOUtils.toByteArray(inputStream);
                gifImageView11.setBytes(bytes);
                gifImageView11.startAnimation();
            } catch (IOException ex) {
            }
            GifImageView gifImageView12 = dialog.findViewById(R.id.gif12);
            try {
                InputStream inputStream = context.getAssets().open(WaEnt06.gif12);
                byte[] bytes = IOUtils.toByteArray(inputStream);
                gifImageView12.setBytes(bytes);
                gifImageView12.startAnimation();
            } catch (IOException ex) {
            }
            GifImageView gifImageView13 = dialog.findViewById(R.id.gif13);
            try {
                InputStream inputStream = context.getAssets().open(WaEnt06.gif13);
                byte[] bytes = IOUtils.toByteArray(inputStream);
                gifImageView13.setBytes(bytes);
                gifImageView13.startAnimation();
            } catch (IOException ex) {
            }
            GifImageView gifImageView14 = dialog.findViewById(R.id.gif14);
            try {
                InputStream inputStream = context.getAssets().open(WaEnt06.gif14);
                byte[] bytes = IOUtils.toByteArray(inputStream);
                gifImageView14.setBytes(bytes);
                gifImageView14.startAnimation();
            } catch (IOException ex) {
            }
            GifImageView gifImageView15 = dialog.findViewById(R.id.gif15);
            try {
                InputStream inputStream = context.getAssets().open(WaEnt06.gif15);
                byte[] bytes = IOUtils.toByteArray(inputStream);
                gifImageView15.setBytes(bytes);
                gifImageView15.startAnimation();
            } catch (IOException ex) {
            }

            // set secs

            TextView secs01 = (TextView) dialog.findViewById(R.id.secs01);
            // All fifteen duration labels show the same timeSerie string, so every row lists the
            // same time.
            secs01.setText(WaEnt06.timeSerie);
            TextView secs02 = (TextView) dialog.findViewById(R.id.secs02);
            secs02.setText(WaEnt06.timeSerie);
            TextView secs03 = (TextView) dialog.findViewById(R.id.secs03);
            secs03.setText(WaEnt06.timeSerie);
            TextView secs04 = (TextView) dialog.findViewById(R.id.secs04);
            secs04.setText(WaEnt06.timeSerie);
            TextView secs05 = (TextView) dialog.findViewById(R.id.secs05);
            secs05.setText(WaEnt06.timeSerie);
            TextView secs06 = (TextView) dialog.findViewById(R.id.secs06);
            secs06.setText(WaEnt06.timeSerie);
            TextView secs07 = (TextView) dialog.findViewById(R.id.secs07);
            secs07.setText(WaEnt06.timeSerie);
            TextView secs08 = (TextView) dialog.findViewById(R.id.secs08);
            secs08.setText(WaEnt06.timeSerie);
            TextView secs09 = (TextView) dialog.findViewById(R.id.secs09);
            secs09.setText(WaEnt06.timeSerie);
            TextView secs10 = (TextView) dialog.findViewById(R.id.secs10);
            secs10.setText(WaEnt06.timeSerie);
            TextView secs11 = (TextView) dialog.findViewById(R.id.secs11);
            secs11.setText(WaEnt06.timeSerie);
            TextView secs12 = (TextView) dialog.findViewById(R.id.secs12);
            secs12.setText(WaEnt06.timeSerie);
            TextView secs13 = (TextView) dialog.findViewById(R.id.secs13);
            secs13.setText(WaEnt06.timeSerie);
            TextView secs14 = (TextView) dialog.findViewById(R.id.secs14);
            secs14.setText(WaEnt06.timeSerie);
            TextView secs15 = (TextView) dialog.findViewById(R.id.secs15);
            secs15.setText(WaEnt06.timeSerie);
            // Shown only after every view has been filled, so the dialog does not appear half
            // populated.
            dialog.show();


        }
    }

    //Cerrar Rutina Dialog
    private class DialogCerrarRutina {

        /**
         * Non-static because its exit button calls the activity's finish, startActivity and
         * mostrarAnuncioInt. The close icon and the continue button only dismiss the dialog, while
         * exit leaves the routine.
         */
        private DialogCerrarRutina(Context context) {

            // custom dialog
            final Dialog dialog = new Dialog(context);
            // Same window setup as DialogEnt: no title requested before content, transparent
            // background, full width, bottom gravity and the shared animation style.
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(true);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.dialog_cerrar_rutina);
            final int WIDTH = WindowManager.LayoutParams.MATCH_PARENT;
            final int HEIGHT = WindowManager.LayoutParams.WRAP_CONTENT;
            dialog.getWindow().setLayout(WIDTH, HEIGHT);
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            dialog.getWindow().setGravity(Gravity.BOTTOM);

            // All three views are looked up in the dialog's own layout, not in the activity's.
            ImageView boton = dialog.findViewById(R.id.buttonCerrar);
            Button botonSalir = dialog.findViewById(R.id.buttonSalir);
            Button buttonContinuar = dialog.findViewById(R.id.buttonContinuar);


            boton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            botonSalir.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Exit order: finish this activity, start WaEnt06, then try the interstitial,
                    // which appears only when the conditions in mostrarAnuncioInt hold.
                    finish();
                    startActivity(new Intent(getApplicationContext(), WaEnt06.class));
                    mostrarAnuncioInt();
                }
            });
            buttonContinuar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Continue just dismisses, leaving the fragment in content_main as it was.
                    dialog.dismiss();

                }
            });
            dialog.show();
        }

    }

    /**
     * Shows the interstitial only when none of the monthly, biyearly, yearly or pro flags is true
     * in MyPrfSplits and an ad has finished loading; otherwise it does nothing. For example, a
     * user with only the yearly flag set gets no ad even if one loaded.
     */
    private void mostrarAnuncioInt() {
        if (!getSubscribeItemValueFromPref(SubsActivity.monthlyId) && !getSubscribeItemValueFromPref(SubsActivity.biyearlyId) &&
                !getSubscribeItemValueFromPref(SubsActivity.yearlyId) && !getPurchaseItemValueFromPref(SubsActivity.proId)) {

            if (mInterstitialAd != null) {
                mInterstitialAd.show(ActivityFrags.this);
            }
        }
    }

}
