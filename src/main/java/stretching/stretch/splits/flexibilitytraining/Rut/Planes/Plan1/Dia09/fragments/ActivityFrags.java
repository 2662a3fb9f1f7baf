/*
 * Runs one day's guided exercise routine. It locks the screen to portrait, shows the day's
 * background image and puts the first exercise fragment, M1, into the content_main container;
 * later fragments replace it through loadFragment. At the same time it starts the ads SDK and
 * loads one interstitial ad into a field. A back press does not leave directly: it opens a bottom
 * dialog whose exit button finishes the activity, starts Dia09 and shows the loaded ad to users
 * who have none of the four subscription or purchase flags set. An info button opens a second
 * dialog listing all fifteen exercises with their animations and times.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan1.Dia09.fragments;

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
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan1.Dia09.Dia09;
import stretching.stretch.splits.flexibilitytraining.Subs.SubsActivity;

public class ActivityFrags extends AppCompatActivity {
    /**
     * Holds the loaded interstitial. It is null until loading succeeds and again after a failure,
     * and mostrarAnuncioInt shows nothing while it is null.
     */
    private InterstitialAd mInterstitialAd;

    /**
     * Opens the private (mode 0) preferences file "MyPrfSplits", which holds the flags that
     * mostrarAnuncioInt checks.
     */
    private SharedPreferences getPreferenceObject() {
        return getSharedPreferences("MyPrfSplits", 0);
    }

    /**
     * Reads a boolean flag by key from that file. A key that was never written reads as false, so
     * a user with no stored state counts as not subscribed.
     */
    public boolean getSubscribeItemValueFromPref(String itemName) {
        return getPreferenceObject().getBoolean(itemName, false);
    }

    /**
     * Does the same lookup as getSubscribeItemValueFromPref and is used for the one-time purchase
     * key; an absent key also reads as false.
     */
    public boolean getPurchaseItemValueFromPref(String itemName) {
        return getPreferenceObject().getBoolean(itemName, false);
    }


    /**
     * Builds the screen, places the first exercise and starts loading the ad. The lint suppression
     * covers the fixed portrait orientation set below.
     */
    @SuppressLint("SourceLockedOrientationActivity")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_clase_ejercicio);

        // Runs only on a fresh start. After recreation the fragment manager restores the fragment
        // already shown, and replacing it with a new M1 would restart the routine at exercise one.
        if (savedInstanceState == null) {
            loadFragment(new M1());
        }

        ImageView imageView = findViewById(R.id.image);
        imageView.setImageResource(Dia09.imagenFondo);

        ImageView buttonInfo = findViewById(R.id.buttonInfoClases);
        buttonInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The DialogEnt constructor builds and shows the dialog itself, so creating the
                // object is the whole action and the reference is not used again.
                DialogEnt dialog = new DialogEnt(ActivityFrags.this);
            }
        });

        // Starts the Mobile Ads SDK. The completion callback is empty, so nothing waits on it and
        // the ad load below is issued right away.
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });

        AdRequest adRequest = new AdRequest.Builder().build();

        // The load is asynchronous and its result arrives later in one of the two callbacks. The
        // field therefore stays null for a while after onCreate, and an exit before then shows no
        // ad.
        InterstitialAd.load(this, getResources().getString(R.string.interstitial_ad_unit_id), adRequest, new InterstitialAdLoadCallback() {
            @Override
            public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
                mInterstitialAd = interstitialAd;
            }

            @Override
            public void onAdFailedToLoad(LoadAdError iError) {
                // A failed load leaves no ad to show. No retry is made, so this screen can show at
                // most the one ad loaded here.
                mInterstitialAd = null;
            }
        });
    }

    /**
     * Swaps whatever fragment is in content_main for the given one. replace removes the previous
     * fragment rather than stacking it, and no back-stack entry is added, so back presses never
     * step between exercises. commit() only schedules the change, which takes effect on a later
     * main-thread pass.
     */
    public void loadFragment(Fragment fragment) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed() is not called, so back never closes the activity by itself; the
        // dialog built here decides whether to stay or leave.
        DialogCerrarRutina dialog = new DialogCerrarRutina(this);
    }

    /**
     * Shows the interstitial only when all four stored flags (monthly, biyearly and yearly
     * subscription, and the pro purchase) are false and an ad has finished loading; otherwise it
     * does nothing. For example, a user whose only true flag is the yearly one sees no ad.
     */
    private void mostrarAnuncioInt() {
        // Si el usuario no tiene suscripciones activas, mostrar anuncios
        if (!getSubscribeItemValueFromPref(SubsActivity.monthlyId) &&
                !getSubscribeItemValueFromPref(SubsActivity.biyearlyId) &&
                !getSubscribeItemValueFromPref(SubsActivity.yearlyId) &&
                !getPurchaseItemValueFromPref(SubsActivity.proId)) {

            if (mInterstitialAd != null) {
                mInterstitialAd.show(ActivityFrags.this);
            }
        }
    }

    /**
     * Declared as an inner class, not static, because its exit button calls this activity's
     * finish, startActivity and mostrarAnuncioInt. The dialog is built and shown entirely in the
     * constructor.
     */
    private class DialogCerrarRutina {
        @SuppressLint("SetTextI18n")
        private DialogCerrarRutina(Context context) {
            final Dialog dialog = new Dialog(context);
            // Must run before setContentView, because Android accepts window feature requests only
            // before content is added.
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(true);
            // The transparent window background lets the layout's own shape show. Full width,
            // content height, the DialogAnimation style and bottom gravity together place the
            // dialog along the bottom edge.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.dialog_cerrar_rutina);
            dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            dialog.getWindow().setGravity(Gravity.BOTTOM);

            ImageView buttonCerrar = dialog.findViewById(R.id.buttonCerrar);
            Button buttonCerrarRutina = dialog.findViewById(R.id.buttonSalir);
            Button buttonContinuar = dialog.findViewById(R.id.buttonContinuar);

            // Both the close icon and the continue button only dismiss the dialog, which returns
            // the user to the routine.
            buttonCerrar.setOnClickListener(new View.OnClickListener() {
                @SuppressLint("SetTextI18n")
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });

            buttonCerrarRutina.setOnClickListener(new View.OnClickListener() {
                @SuppressLint("SetTextI18n")
                @Override
                public void onClick(View v) {
                    // Ends this routine screen, opens Dia09 in a new activity and then asks for
                    // the ad. The ad call comes last and still uses this activity as its host.
                    finish();
                    Intent intent = new Intent(getApplicationContext(), Dia09.class);
                    startActivity(intent);
                    mostrarAnuncioInt();
                }
            });

            buttonContinuar.setOnClickListener(new View.OnClickListener() {
                @SuppressLint("SetTextI18n")
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            dialog.show();
        }
    }

    /**
     * Declared static so it needs only a Context, not an enclosing activity. It fills a bottom
     * dialog with the fifteen exercise names, animations and times from Dia09's static fields and
     * shows it from the constructor.
     */
    public static class DialogEnt {
        public DialogEnt(Context context) {
            final Dialog dialog = new Dialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(true);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.dialog_clases_no_equip);
            dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            dialog.getWindow().setGravity(Gravity.BOTTOM);

            ImageView buttonCerrar = dialog.findViewById(R.id.buttonCerrar);

            buttonCerrar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            // Rows 01 to 15 are filled in order from Dia09.ejercicio01 to ejercicio15. The layout
            // must contain every one of these ids, otherwise findViewById returns null and setText
            // throws.
            TextView title01 = dialog.findViewById(R.id.text01);
            title01.setText(Dia09.ejercicio01);
            TextView title02 = dialog.findViewById(R.id.text02);
            title02.setText(Dia09.ejercicio02);
            TextView title03 = dialog.findViewById(R.id.text03);
            title03.setText(Dia09.ejercicio03);
            TextView title04 = dialog.findViewById(R.id.text04);
            title04.setText(Dia09.ejercicio04);
            TextView title05 = dialog.findViewById(R.id.text05);
            title05.setText(Dia09.ejercicio05);
            TextView title06 = dialog.findViewById(R.id.text06);
            title06.setText(Dia09.ejercicio06);
            TextView title07 = dialog.findViewById(R.id.text07);
            title07.setText(Dia09.ejercicio07);
            TextView title08 = dialog.findViewById(R.id.text08);
            title08.setText(Dia09.ejercicio08);
            TextView title09 = dialog.findViewById(R.id.text09);
            title09.setText(Dia09.ejercicio09);
            TextView title10 = dialog.findViewById(R.id.text10);
            title10.setText(Dia09.ejercicio10);
            TextView title11 = dialog.findViewById(R.id.text11);
            title11.setText(Dia09.ejercicio11);
            TextView title12 = dialog.findViewById(R.id.text12);
            title12.setText(Dia09.ejercicio12);
            TextView title13 = dialog.findViewById(R.id.text13);
            title13.setText(Dia09.ejercicio13);
            TextView title14 = dialog.findViewById(R.id.text14);
            title14.setText(Dia09.ejercicio14);
            TextView title15 = dialog.findViewById(R.id.text15);
            title15.setText(Dia09.ejercicio15);

            // Each GIF is read from the app's assets using the path in the matching Dia09 gif
            // field, loaded fully into memory as bytes and then animated. An IOException, such as
            // a missing asset, is swallowed: only that view stays blank and the others still load.
            GifImageView gifImageView01 = dialog.findViewById(R.id.gif01);
            try {
                byte[] bytes = IOUtils.toByteArray(context.getAssets().open(Dia09.gif01));
                gifImageView01.setBytes(bytes);
                gifImageView01.startAnimation();
            } catch (IOException e) {
            }
            GifImageView gifImageView02 = dialog.findViewById(R.id.gif02);
            try {
                byte[] bytes = IOUtils.toByteArray(context.getAssets().open(Dia09.gif02));
                gifImageView02.setBytes(bytes);
                gifImageView02.startAnimation();
            } catch (IOException e) {
            }
            GifImageView gifImageView03 = dialog.findViewById(R.id.gif03);
            try {
                byte[] bytes = IOUtils.toByteArray(context.getAssets().open(Dia09.gif03));
                gifImageView03.setBytes(bytes);
                gifImageView03.startAnimation();
            } catch (IOException e) {
            }
            GifImageView gifImageView04 = dialog.findViewById(R.id.gif04);
            try {
                byte[] bytes = IOUtils.toByteArray(context.getAssets().open(Dia09.gif04));
                gifImageView04.setBytes(bytes);
                gifImageView04.startAnimation();
            } catch (IOException e) {
            }
            GifImageView gifImageView05 = dialog.findViewById(R.id.gif05);
            try {
                byte[] bytes = IOUtils.toByteArray(context.getAssets().open(Dia09.gif05));
                gifImageView05.setBytes(bytes);
                gifImageView05.startAnimation();
            } catch (IOException e) {
            }
            GifImageView gifImageView06 = dialog.findViewById(R.id.gif06);
            try {
                byte[] bytes = IOUtils.toByteArray(context.getAssets().open(Dia09.gif06));
                gifImageView06.setBytes(bytes);
                gifImageView06.startAnimation();
            } catch (IOException e) {
            }
            GifImageView gifImageView07 = dialog.findViewById(R.id.gif07);
            try {
                byte[] bytes = IOUtils.toByteArray(context.getAssets().open(Dia09.gif07));
                gifImageView07.setBytes(bytes);
                gifImageView07.startAnimation();
            } catch (IOException e) {
            }
            GifImageView gifImageView08 = dialog.findViewById(R.id.gif08);
            try {
                byte[] bytes = IOUtils.toByteArray(context.getAssets().open(Dia09.gif08));
                gifImageView08.setBytes(bytes);
                gifImageView08.startAnimation();
            } catch (IOException e) {
            }
            GifImageView gifImageView09 = dialog.findViewById(R.id.gif09);
            try {
                byte[] bytes = IOUtils.toByteArray(context.getAssets().open(Dia09.gif09));
                gifImageView09.setBytes(bytes);
                gifImageView09.startAnimation();
            } catch (IOException e) {
            }
            GifImageView gifImageView10 = dialog.findViewById(R.id.gif10);
            try {
                byte[] bytes = IOUtils.toByteArray(context.getAssets().open(Dia09.gif10));
                gifImageView10.setBytes(bytes);
                gifImageView10.startAnimation();
            } catch (IOException e) {
            }
            GifImageView gifImageView11 = dialog.findViewById(R.id.gif11);
            try {
                byte[] bytes = IOUtils.toByteArray(context.getAssets().open(Dia09.gif11));
                gifImageView11.setBytes(bytes);
                gifImageView11.startAnimation();
            } catch (IOException e) {
            }
            GifImageView gifImageView12 = dialog.findViewById(R.id.gif12);
            try {
                byte[] bytes = IOUtils.toByteArray(context.getAssets().open(Dia09.gif12));
                gifImageView12.setBytes(bytes);
                gifImageView12.startAnimation();
            } catch (IOException e) {
            }
            GifImageView gifImageView13 = dialog.findViewById(R.id.gif13);
            try {
                byte[] bytes = IOUtils.toByteArray(context.getAssets().open(Dia09.gif13));
                gifImageView13.setBytes(bytes);
                gifImageView13.startAnimation();
            } catch (IOException e) {
            }
            GifImageView gifImageView14 = dialog.findViewById(R.id.gif14);
            try {
                byte[] bytes = IOUtils.toByteArray(context.getAssets().open(Dia09.gif14));
                gifImageView14.setBytes(bytes);
                gifImageView14.startAnimation();
            } catch (IOException e) {
            }
            GifImageView gifImageView15 = dialog.findViewById(R.id.gif15);
            try {
                byte[] bytes = IOUtils.toByteArray(context.getAssets().open(Dia09.gif15));
                gifImageView15.setBytes(bytes);
                gifImageView15.startAnimation();
            } catch (IOException e) {
            }
            // Every row shows the same value, Dia09.timeSerie, the single per-exercise duration
            // that M1 parses as whole seconds.
            TextView secs01 = dialog.findViewById(R.id.secs01);
            secs01.setText(Dia09.timeSerie);
            TextView secs02 = dialog.findViewById(R.id.secs02);
            secs02.setText(Dia09.timeSerie);
            TextView secs03 = dialog.findViewById(R.id.secs03);
            secs03.setText(Dia09.timeSerie);
            TextView secs04 = dialog.findViewById(R.id.secs04);
            secs04.setText(Dia09.timeSerie);
            TextView secs05 = dialog.findViewById(R.id.secs05);
            secs05.setText(Dia09.timeSerie);
            TextView secs06 = dialog.findViewById(R.id.secs06);
            secs06.setText(Dia09.timeSerie);
            TextView secs07 = dialog.findViewById(R.id.secs07);
            secs07.setText(Dia09.timeSerie);
            TextView secs08 = dialog.findViewById(R.id.secs08);
            secs08.setText(Dia09.timeSerie);
            TextView secs09 = dialog.findViewById(R.id.secs09);
            secs09.setText(Dia09.timeSerie);
            TextView secs10 = dialog.findViewById(R.id.secs10);
            secs10.setText(Dia09.timeSerie);
            TextView secs11 = dialog.findViewById(R.id.secs11);
            secs11.setText(Dia09.timeSerie);
            TextView secs12 = dialog.findViewById(R.id.secs12);
            secs12.setText(Dia09.timeSerie);
            TextView secs13 = dialog.findViewById(R.id.secs13);
            secs13.setText(Dia09.timeSerie);
            TextView secs14 = dialog.findViewById(R.id.secs14);
            secs14.setText(Dia09.timeSerie);
            TextView secs15 = dialog.findViewById(R.id.secs15);
            secs15.setText(Dia09.timeSerie);
            // The dialog is shown only after every view is filled, so all the GIF reads above
            // finish before it appears.
            dialog.show();
        }
    }
}
