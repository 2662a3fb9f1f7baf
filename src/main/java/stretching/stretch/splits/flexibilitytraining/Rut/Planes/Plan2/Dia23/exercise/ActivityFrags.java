/*
 * Runs one day's stretching routine as a single portrait screen. The routine's steps are fragments
 * shown one at a time in the content_main container, and M1 is added only when the activity is
 * first created. The screen loads one interstitial ad. Pressing back opens an exit dialog at the
 * bottom of the screen, and its exit button returns to the Dia23 screen and then shows the ad to
 * users who have no subscription or purchase flag. An info button opens a second bottom dialog
 * that lists the day's fifteen exercises, with their GIFs and the time for each set, all read from
 * static fields of Dia23.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan2.Dia23.exercise;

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
import java.io.InputStream;

import org.apache.commons.io.IOUtils;

import stretching.stretch.splits.flexibilitytraining.R;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan2.Dia23.Dia23;
import stretching.stretch.splits.flexibilitytraining.Subs.SubsActivity;

public class ActivityFrags extends AppCompatActivity {
    /**
     * Every preference read in this class goes through this store, "MyPrfSplits", opened with mode
     * 0 (private). The subscription and purchase flags that decide whether an ad is shown are read
     * from here.
     */
    private SharedPreferences getPreferenceObject() {
        return getSharedPreferences("MyPrfSplits", 0);
    }
    /**
     * Returns the boolean stored under the given key, or false if that key was never written, so
     * an unknown subscription counts as not subscribed.
     */
    public boolean getSubscribeItemValueFromPref(String value){
        return getPreferenceObject().getBoolean(value, false);
    }
    /**
     * Does the same lookup as the subscription reader but is used for the one-time purchase key. A
     * missing key also reads as false.
     */
    public boolean getPurchaseItemValueFromPref(String value){
        return getPreferenceObject().getBoolean(value, false);
    }
    /**
     * Stays null until the load callback succeeds and is set back to null if loading fails.
     * mostrarAnuncioInt checks it for null before showing anything.
     */
    private InterstitialAd mInterstitialAd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set the screen orientation to portrait
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        // The layout must contain content_main for the step fragments, plus the image and
        // buttonInfoClases views looked up below.
        setContentView(R.layout.activity_clase_ejercicio);
        // The first step is added only on a fresh start. After a recreation the fragment manager
        // restores whichever step was showing, and adding M1 again would restart the routine at
        // the first exercise.
        if (savedInstanceState == null) {
            loadFragment(new M1());
        }

        ImageView image = findViewById(R.id.image);
        // The background picture is taken from the day's static field, so every step of this day
        // shows the same background.
        image.setImageResource(Dia23.imagenFondo);

        ImageView buttonInfoClases = findViewById(R.id.buttonInfoClases);
        // The dialog builds and shows itself in its constructor, so the new object does not need
        // to be kept.
        buttonInfoClases.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Show the list of the day's exercises
                new DialogEnt(ActivityFrags.this);
            }
        });

        // The completion callback is empty, and the ad load below is started right away without
        // waiting for initialization to finish.
        MobileAds.initialize(ActivityFrags.this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });

        AdRequest adRequest= new AdRequest.Builder().build();
        // One interstitial is requested each time this activity is created, using the ad unit id
        // from resources. The result arrives asynchronously, so if the user exits before it loads,
        // mInterstitialAd is still null and no ad is shown.
        InterstitialAd.load(ActivityFrags.this,getResources().getString(R.string.interstitial_ad_unit_id), adRequest, new InterstitialAdLoadCallback() {
            @Override
            public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
                mInterstitialAd=interstitialAd;
            }

            @Override
            public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                mInterstitialAd=null;
            }
        });
    }

    /**
     * Replaces whatever is in content_main with the given fragment and commits the change. Nothing
     * is added to the back stack, so back never steps to an earlier fragment and is always handled
     * by onBackPressed.
     */
    public void loadFragment(Fragment fragment) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();
    }

    /**
     * Back never closes the screen directly. It only opens the exit confirmation, and the screen
     * is left only through that dialog's exit button.
     */
    @Override
    public void onBackPressed() {
        new DialogCerrarRutina(ActivityFrags.this);
    }

    /**
     * This is an inner (non-static) class so that its button handlers can call finish,
     * startActivity and mostrarAnuncioInt on the enclosing activity. All its work happens in the
     * constructor, which builds the dialog and shows it.
     */
    private class DialogCerrarRutina {
        private DialogCerrarRutina(Context context) {
            final Dialog dialog = new Dialog(context);
            // With no title bar and a transparent window background, only the layout's own shape
            // is visible. Because the dialog is cancelable, back dismisses it just as the continue
            // button does.
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(true);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(
                    android.graphics.Color.TRANSPARENT));
            dialog.setContentView(R.layout.dialog_cerrar_rutina);

            // The dialog is full width and as tall as its content, anchored to the bottom, and
            // uses the DialogAnimation style as its window animation.
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
                    WindowManager.LayoutParams.WRAP_CONTENT);
            WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
            params.windowAnimations = R.style.DialogAnimation;
            dialog.getWindow().setGravity(Gravity.BOTTOM);

            // dialog_cerrar_rutina must define all three ids, because each result is dereferenced
            // right away when its listener is set.
            ImageView buttonCerrar = dialog.findViewById(R.id.buttonCerrar);
            Button buttonSalir = dialog.findViewById(R.id.buttonSalir);
            Button buttonContinuar = dialog.findViewById(R.id.buttonContinuar);


            // The close icon and the continue button both only dismiss the dialog, so the step
            // fragment currently shown stays in place.
            buttonCerrar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });

            buttonSalir.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Finishes this activity and opens Dia23 as a new activity. The interstitial
                    // is then shown with this activity as its host, but only when
                    // mostrarAnuncioInt's conditions hold.
                    finish();
                    startActivity(new Intent(getApplicationContext(), Dia23.class));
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
     * Shows the ad only when none of the four flags is true (monthly, biyearly, yearly
     * subscription, or the pro purchase) and an ad has loaded. For example, a user whose only true
     * flag is the yearly one sees nothing, because any single true flag suppresses the ad.
     */
    private void mostrarAnuncioInt() {
        if (!(getSubscribeItemValueFromPref(SubsActivity.monthlyId) || getSubscribeItemValueFromPref(SubsActivity.biyearlyId)
                || getSubscribeItemValueFromPref(SubsActivity.yearlyId) || getPurchaseItemValueFromPref(SubsActivity.proId))) {
            if (mInterstitialAd != null) {
                mInterstitialAd.show(ActivityFrags.this);
            }
        }
    }

    /**
     * This class is static, so any Context can build it and no activity instance is needed. All of
     * its content comes from Dia23's static fields, and the constructor shows the dialog without
     * keeping a reference to it.
     */
    public static class DialogEnt {
        public DialogEnt(Context context) {
            final Dialog dialog = new Dialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            // The window setup matches the exit dialog: no title, transparent background, full
            // width, anchored to the bottom, with the DialogAnimation style.
            dialog.setCancelable(true);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(
                    android.graphics.Color.TRANSPARENT));
            dialog.setContentView(R.layout.dialog_clases_no_equip);

            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
                    WindowManager.LayoutParams.WRAP_CONTENT);
            WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
            params.windowAnimations = R.style.DialogAnimation;
            dialog.getWindow().setGravity(Gravity.BOTTOM);

            ImageView buttonCerrar = dialog.findViewById(R.id.buttonCerrar);

            // The close icon is the only button, and it only dismisses the dialog.
            buttonCerrar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            // The fifteen rows are filled by fixed ids, text01 to text15, from ejercicio01 to
            // ejercicio15. dialog_clases_no_equip must contain every one of these ids, otherwise
            // findViewById returns null and setText throws a NullPointerException.
            TextView textOne = dialog.findViewById(R.id.text01);
            textOne.setText(Dia23.ejercicio01);

            TextView textTwo = dialog.findViewById(R.id.text02);
            textTwo.setText(Dia23.ejercicio02);

            TextView textThree = dialog.findViewById(R.id.text03);
            textThree.setText(Dia23.ejercicio03);

            TextView textFour = dialog.findViewById(R.id.text04);
            textFour.setText(Dia23.ejercicio04);

            TextView textFive = dialog.findViewById(R.id.text05);
            textFive.setText(Dia23.ejercicio05);

            TextView textSix = dialog.findViewById(R.id.text06);
            textSix.setText(Dia23.ejercicio06);

            TextView textSeven = dialog.findViewById(R.id.text07);
            textSeven.setText(Dia23.ejercicio07);

            TextView textEight = dialog.findViewById(R.id.text08);
            textEight.setText(Dia23.ejercicio08);

            TextView textNine = dialog.findViewById(R.id.text09);
            textNine.setText(Dia23.ejercicio09);

            TextView textTen = dialog.findViewById(R.id.text10);
            textTen.setText(Dia23.ejercicio10);

            TextView textEleven = dialog.findViewById(R.id.text11);
            textEleven.setText(Dia23.ejercicio11);

            TextView textTwelve = dialog.findViewById(R.id.text12);
            textTwelve.setText(Dia23.ejercicio12);

            TextView textThirteen = dialog.findViewById(R.id.text13);
            textThirteen.setText(Dia23.ejercicio13);

            TextView textFourteen = dialog.findViewById(R.id.text14);
            textFourteen.setText(Dia23.ejercicio14);

            TextView textFifteen = dialog.findViewById(R.id.text15);
            textFifteen.setText(Dia23.ejercicio15);

            // Each GIF is read whole from the app's assets by the file name in the matching
            // Dia23.gifNN field, passed to the view as bytes and then started. An IOException,
            // such as a missing asset, is ignored. That view is left without animation, and the
            // remaining GIFs still load.
            GifImageView gifImageView1 = dialog.findViewById(R.id.gif01);
            try {
                InputStream inputStream = context.getAssets().open(Dia23.gif01);
                byte[] bytes = IOUtils.toByteArray(inputStream);
                gifImageView1.setBytes(bytes);
                gifImageView1.startAnimation();
            } catch (IOException ex) {
            }

            // The second through fifteenth GIFs repeat the same pattern, each pairing id gifNN
            // with the field Dia23.gifNN.
            GifImageView gifImageView2 = dialog.findViewById(R.id.gif02);
            try {
                InputStream inputStream = context.getAssets().open(Dia23.gif02);
                byte[] bytes = IOUtils.toByteArray(inputStream);
                gifImageView2.setBytes(bytes);
                gifImageView2.startAnimation();
            } catch (IOException ex) {
            }

            GifImageView gifImageView3 = dialog.findViewById(R.id.gif03);
            try {
                InputStream inputStream = context.getAssets().open(Dia23.gif03);
                byte[] bytes = IOUtils.toByteArray(inputStream);
                gifImageView3.setBytes(bytes);
                gifImageView3.startAnimation();
            } catch (IOException ex) {
            }

            GifImageView gifImageView4 = dialog.findViewById(R.id.gif04);
            try {
                InputStream inputStream = context.getAssets().open(Dia23.gif04);
                byte[] bytes = IOUtils.toByteArray(inputStream);
                gifImageView4.setBytes(bytes);
                gifImageView4.startAnimation();
            } catch (IOException ex) {
            }

            GifImageView gifImageView5 = dialog.findViewById(R.id.gif05);
            try {
                InputStream inputStream = context.getAssets().open(Dia23.gif05);
                byte[] bytes = IOUtils.toByteArray(inputStream);
                gifImageView5.setBytes(bytes);
                gifImageView5.startAnimation();
            } catch (IOException ex) {
            }

            GifImageView gifImageView6 = dialog.findViewById(R.id.gif06);
            try {
                InputStream inputStream = context.getAssets().open(Dia23.gif06);
                byte[] bytes = IOUtils.toByteArray(inputStream);
                gifImageView6.setBytes(bytes);
                gifImageView6.startAnimation();
            } catch (IOException ex) {
            }
            GifImageView gifImageView7 = dialog.findViewById(R.id.gif07);
            try {
                InputStream inputStream = context.getAssets().open(Dia23.gif07);
                byte[] bytes = IOUtils.toByteArray(inputStream);
                gifImageView7.setBytes(bytes);
                gifImageView7.startAnimation();
            } catch (IOException ex) {
            }
            GifImageView gifImageView8 = dialog.findViewById(R.id.gif08);
            try {
                InputStream inputStream = context.getAssets().open(Dia23.gif08);
                byte[] bytes = IOUtils.toByteArray(inputStream);
                gifImageView8.setBytes(bytes);
                gifImageView8.startAnimation();
            } catch (IOException ex) {
            }
            GifImageView gifImageView9 = dialog.findViewById(R.id.gif09);
            try {
                InputStream inputStream = context.getAssets().open(Dia23.gif09);
                byte[] bytes = IOUtils.toByteArray(inputStream);
                gifImageView9.setBytes(bytes);
                gifImageView9.startAnimation();
            } catch (IOException ex) {
            }
            GifImageView gifImageView10 = dialog.findViewById(R.id.gif10);
            try {
                InputStream inputStream = context.getAssets().open(Dia23.gif10);
                byte[] bytes = IOUtils.toByteArray(inputStream);
                gifImageView10.setBytes(bytes);
                gifImageView10.startAnimation();
            } catch (IOException ex) {
            }
            GifImageView gifImageView11 = dialog.findViewById(R.id.gif11);
            try {
                InputStream inputStream = context.getAssets().open(Dia23.gif11);
                byte[] bytes = IOUtils.toByteArray(inputStream);
                gifImageView11.setBytes(bytes);
                gifImageView11.startAnimation();
            } catch (IOException ex) {
            }
            GifImageView gifImageView12 = dialog.findViewById(R.id.gif12);
            try {
                InputStream inputStream = context.getAssets().open(Dia23.gif12);
                byte[] bytes = IOUtils.toByteArray(inputStream);
                gifImageView12.setBytes(bytes);
                gifImageView12.startAnimation();
            } catch (IOException ex) {
            }
            GifImageView gifImageView13 = dialog.findViewById(R.id.gif13);
            try {
                InputStream inputStream = context.getAssets().open(Dia23.gif13);
                byte[] bytes = IOUtils.toByteArray(inputStream);
                gifImageView13.setBytes(bytes);
                gifImageView13.startAnimation();
            } catch (IOException ex) {
            }
            GifImageView gifImageView14 = dialog.findViewById(R.id.gif14);
            try {
                InputStream inputStream = context.getAssets().open(Dia23.gif14);
                byte[] bytes = IOUtils.toByteArray(inputStream);
                gifImageView14.setBytes(bytes);
                gifImageView14.startAnimation();
            } catch (IOException ex) {
            }
            GifImageView gifImageView15 = dialog.findViewById(R.id.gif15);
            try {
                InputStream inputStream = context.getAssets().open(Dia23.gif15);
                byte[] bytes = IOUtils.toByteArray(inputStream);
                gifImageView15.setBytes(bytes);
                gifImageView15.startAnimation();
            } catch (IOException ex) {
            }

            // Every row shows the same value, Dia23.timeSerie. This is the duration of each
            // exercise in seconds, the same value M1 parses to set its countdown.
            TextView secs01 = dialog.findViewById(R.id.secs01);
            secs01.setText(Dia23.timeSerie);
            TextView secs02 = dialog.findViewById(R.id.secs02);
            secs02.setText(Dia23.timeSerie);
            TextView secs03 = dialog.findViewById(R.id.secs03);
            secs03.setText(Dia23.timeSerie);
            TextView secs04 = dialog.findViewById(R.id.secs04);
            secs04.setText(Dia23.timeSerie);
            TextView secs05 = dialog.findViewById(R.id.secs05);
            secs05.setText(Dia23.timeSerie);
            TextView secs06 = dialog.findViewById(R.id.secs06);
            secs06.setText(Dia23.timeSerie);
            TextView secs07 = dialog.findViewById(R.id.secs07);
            secs07.setText(Dia23.timeSerie);
            TextView secs08 = dialog.findViewById(R.id.secs08);
            secs08.setText(Dia23.timeSerie);
            TextView secs09 = dialog.findViewById(R.id.secs09);
            secs09.setText(Dia23.timeSerie);
            TextView secs10 = dialog.findViewById(R.id.secs10);
            secs10.setText(Dia23.timeSerie);
            TextView secs11 = dialog.findViewById(R.id.secs11);
            secs11.setText(Dia23.timeSerie);
            TextView secs12 = dialog.findViewById(R.id.secs12);
            secs12.setText(Dia23.timeSerie);
            TextView secs13 = dialog.findViewById(R.id.secs13);
            secs13.setText(Dia23.timeSerie);
            TextView secs14 = dialog.findViewById(R.id.secs14);
            secs14.setText(Dia23.timeSerie);
            TextView secs15 = dialog.findViewById(R.id.secs15);
            secs15.setText(Dia23.timeSerie);

            // The dialog is shown only after all its text and GIFs have been set.
            dialog.show();
        }
    }

}
