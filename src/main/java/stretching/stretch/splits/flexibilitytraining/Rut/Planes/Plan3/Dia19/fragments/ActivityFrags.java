/*
 * Runs one day's stretching routine on a single screen. On a fresh start it places an
 * ExerciseFragment in the content_main container, and later screens swap in through loadFragment.
 * It shows the day's background image, and an info icon opens a bottom dialog that lists all
 * fifteen of the day's exercises with their animations and their time. It also starts the ads SDK
 * and preloads an interstitial into mInterstitialAd. Back never leaves directly: it opens a
 * confirmation dialog whose exit button finishes this screen, opens the Dia19 screen and then
 * calls mostrarAnuncioInt, which shows the ad only to users with no stored subscription or
 * purchase flag.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan3.Dia19.fragments;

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
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan3.Dia19.Dia19;
import stretching.stretch.splits.flexibilitytraining.Subs.SubsActivity;

public class ActivityFrags extends AppCompatActivity {
    /**
     * Stays null until onAdLoaded runs, and goes back to null if loading fails, so
     * mostrarAnuncioInt must check for null before showing.
     */
    private InterstitialAd mInterstitialAd;

    /**
     * All subscription and purchase flags live in the "MyPrfSplits" preferences file, opened in
     * mode 0, which is MODE_PRIVATE.
     */
    private SharedPreferences getPreferenceObject() {
        return getSharedPreferences("MyPrfSplits", 0);
    }

    /**
     * A key that was never written reads as false, so a user with nothing recorded counts as not
     * subscribed.
     */
    public boolean getSubscribeItemValueFromPref(String productId) {
        return getPreferenceObject().getBoolean(productId, false);
    }

    /**
     * Reads the same file in the same way as getSubscribeItemValueFromPref; the two differ only in
     * name.
     */
    public boolean getPurchaseItemValueFromPref(String productId) {
        return getPreferenceObject().getBoolean(productId, false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Locked to portrait so that turning the device does not recreate the activity.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        setContentView(R.layout.activity_clase_ejercicio);

        // Only a fresh start begins the routine at the first exercise with a fresh
        // ExerciseFragment. A recreated activity keeps the fragment that was restored.
        if (savedInstanceState == null) {
            loadFragment(new ExerciseFragment());
        }

        ImageView img= findViewById(R.id.image);

        // Dia19.imagenFondo is used as a drawable resource id taken from a static field, so every
        // screen of this day shares it.
        img.setImageResource(Dia19.imagenFondo);

        ImageView btn = findViewById(R.id.buttonInfoClases);

        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The DialogEnt constructor builds and shows the dialog itself, so the new
                // instance is not kept.
                new DialogEnt(ActivityFrags.this);

            }
        });

        // Initialize the Mobile Ads SDK.
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });


        AdRequest adRequest = new AdRequest.Builder().build();

        // Loading is asynchronous. If the user exits before onAdLoaded arrives, mInterstitialAd is
        // still null and no ad appears.
        InterstitialAd.load(this, getResources().getString(R.string.interstitial_ad_unit_id), adRequest, new InterstitialAdLoadCallback() {
            @Override
            public void onAdLoaded(InterstitialAd interstitialAd) {
                mInterstitialAd = interstitialAd;
            }

            @Override
            public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                // Clearing the field on failure means a stale or half-loaded ad is never shown.
                mInterstitialAd = null;
            }
        });
    }

    /**
     * replace removes whatever fragment is in content_main. commit only schedules the change, so
     * the new fragment is not yet attached when this method returns.
     */
    public void loadFragment(Fragment fragment) {
        // load fragment
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fRemplazo = fragmentManager.beginTransaction();
        fRemplazo.replace(R.id.content_main, fragment);

        fRemplazo.commit();

    }

    @Override
    public void onBackPressed() {

        new DialogCerrarRutina(ActivityFrags.this);

    }

    private void mostrarAnuncioInt() {

        // The ad needs all four flags to be false: the monthly, biyearly and yearly subscriptions
        // and the pro purchase. For example, if only monthlyId is true, the first test fails and
        // nothing is shown. When all are false but no ad has loaded, the inner check skips the
        // show as well.
        if(!getSubscribeItemValueFromPref(SubsActivity.monthlyId) && !getSubscribeItemValueFromPref(SubsActivity.biyearlyId) && !getSubscribeItemValueFromPref(SubsActivity.yearlyId) && !getPurchaseItemValueFromPref(SubsActivity.proId)) {
            if (mInterstitialAd != null){
                mInterstitialAd.show(ActivityFrags.this);
            }
        }

    }

    /**
     * Static, so it needs no outer activity and works with any Context. All of its work happens in
     * the constructor.
     */
    public static class DialogEnt {
        public DialogEnt(Context context) {

            final Dialog dialog = new Dialog(context);
            // The window has no title, closes on outside touch or back, is drawn on a transparent
            // background, spans the full width at the bottom of the screen, and opens with
            // DialogAnimation.
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(true);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.dialog_clases_no_equip);
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            dialog.getWindow().setGravity(Gravity.BOTTOM);

            // The close icon only dismisses; nothing else in this dialog changes state.
            final ImageView buttonClose = dialog.findViewById(R.id.buttonCerrar);

            buttonClose.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });

            // The fifteen name rows are filled in fixed order from Dia19.ejercicio01 to
            // ejercicio15. The layout must contain text01 to text15, or findViewById returns null
            // and setText throws.
            TextView ejer1 = dialog.findViewById(R.id.text01);
            ejer1.setText(Dia19.ejercicio01);
            TextView ejer2 = dialog.findViewById(R.id.text02);
            ejer2.setText(Dia19.ejercicio02);
            TextView ejer3 = dialog.findViewById(R.id.text03);
            ejer3.setText(Dia19.ejercicio03);
            TextView ejer4 = dialog.findViewById(R.id.text04);
            ejer4.setText(Dia19.ejercicio04);
            TextView ejer5 = dialog.findViewById(R.id.text05);
            ejer5.setText(Dia19.ejercicio05);
            TextView ejer6 = dialog.findViewById(R.id.text06);
            ejer6.setText(Dia19.ejercicio06);
            TextView ejer7 = dialog.findViewById(R.id.text07);
            ejer7.setText(Dia19.ejercicio07);
            TextView ejer8 = dialog.findViewById(R.id.text08);
            ejer8.setText(Dia19.ejercicio08);
            TextView ejer9 = dialog.findViewById(R.id.text09);
            ejer9.setText(Dia19.ejercicio09);
            TextView ejer10 = dialog.findViewById(R.id.text10);
            ejer10.setText(Dia19.ejercicio10);
            TextView ejer11 = dialog.findViewById(R.id.text11);
            ejer11.setText(Dia19.ejercicio11);
            TextView ejer12 = dialog.findViewById(R.id.text12);
            ejer12.setText(Dia19.ejercicio12);
            TextView ejer13 = dialog.findViewById(R.id.text13);
            ejer13.setText(Dia19.ejercicio13);
            TextView ejer14 = dialog.findViewById(R.id.text14);
            ejer14.setText(Dia19.ejercicio14);
            TextView ejer15 = dialog.findViewById(R.id.text15);
            ejer15.setText(Dia19.ejercicio15);
            // Each GIF is read whole from the assets into a byte array and given to its view. An
            // IOException for one file is swallowed, so that row stays without animation while the
            // other rows still load.
            GifImageView gifImageView = dialog.findViewById(R.id.gif01);
            try {
                byte[] bytes = IOUtils.toByteArray(context.getAssets().open(Dia19.gif01));
                gifImageView.setBytes(bytes);
                gifImageView.startAnimation();
            } catch (IOException ex) {
            }

            GifImageView gifImageView2 = dialog.findViewById(R.id.gif02);

            try {
                byte[] bytes = IOUtils.toByteArray(context.getAssets().open(Dia19.gif02));
                gifImageView2.setBytes(bytes);
                gifImageView2.startAnimation();
            } catch (IOException ex) {
            }

            GifImageView gifImageView3 = dialog.findViewById(R.id.gif03);

            try {
                byte[] bytes = IOUtils.toByteArray(context.getAssets().open(Dia19.gif03));
                gifImageView3.setBytes(bytes);
                gifImageView3.startAnimation();
            } catch (IOException ex) {
            }

            GifImageView gifImageView4 = dialog.findViewById(R.id.gif04);

            try {
                byte[] bytes = IOUtils.toByteArray(context.getAssets().open(Dia19.gif04));
                gifImageView4.setBytes(bytes);
                gifImageView4.startAnimation();
            } catch (IOException ex) {
            }

            GifImageView gifImageView5 = dialog.findViewById(R.id.gif05);

            try {
                byte[] bytes = IOUtils.toByteArray(context.getAssets().open(Dia19.gif05));
                gifImageView5.setBytes(bytes);
                gifImageView5.startAnimation();
            } catch (IOException ex) {
            }

            GifImageView gifImageView6 = dialog.findViewById(R.id.gif06);

            try {
                byte[] bytes = IOUtils.toByteArray(context.getAssets().open(Dia19.gif06));
                gifImageView6.setBytes(bytes);
                gifImageView6.startAnimation();
            } catch (IOException ex) {
            }

            GifImageView gifImageView7 = dialog.findViewById(R.id.gif07);

            try {
                byte[] bytes = IOUtils.toByteArray(context.getAssets().open(Dia19.gif07));
                gifImageView7.setBytes(bytes);
                gifImageView7.startAnimation();
            } catch (IOException ex) {
            }

            GifImageView gifImageView8 = dialog.findViewById(R.id.gif08);

            try {
                byte[] bytes = IOUtils.toByteArray(context.getAssets().open(Dia19.gif08));
                gifImageView8.setBytes(bytes);
                gifImageView8.startAnimation();
            } catch (IOException ex) {
            }

            GifImageView gifImageView9 = dialog.findViewById(R.id.gif09);

            try {
                byte[] bytes = IOUtils.toByteArray(context.getAssets().open(Dia19.gif09));
                gifImageView9.setBytes(bytes);
                gifImageView9.startAnimation();
            } catch (IOException ex) {
            }
            GifImageView gifImageView10 = dialog.findViewById(R.id.gif10);

            try {
                byte[] bytes = IOUtils.toByteArray(context.getAssets().open(Dia19.gif10));
                gifImageView10.setBytes(bytes);
                gifImageView10.startAnimation();
            } catch (IOException ex) {
            }

            GifImageView gifImageView11 = dialog.findViewById(R.id.gif11);

            try {
                byte[] bytes = IOUtils.toByteArray(context.getAssets().open(Dia19.gif11));
                gifImageView11.setBytes(bytes);
                gifImageView11.startAnimation();
            } catch (IOException ex) {
            }

            GifImageView gifImageView12 = dialog.findViewById(R.id.gif12);

            try {
                byte[] bytes = IOUtils.toByteArray(context.getAssets().open(Dia19.gif12));
                gifImageView12.setBytes(bytes);
                gifImageView12.startAnimation();
            } catch (IOException ex) {
            }

            GifImageView gifImageView13 = dialog.findViewById(R.id.gif13);

            try {
                byte[] bytes = IOUtils.toByteArray(context.getAssets().open(Dia19.gif13));
                gifImageView13.setBytes(bytes);
                gifImageView13.startAnimation();
            } catch (IOException ex) {
            }
            GifImageView gifImageView14 = dialog.findViewById(R.id.gif14);

            try {
                byte[] bytes = IOUtils.toByteArray(context.getAssets().open(Dia19.gif14));
                gifImageView14.setBytes(bytes);
                gifImageView14.startAnimation();
            } catch (IOException ex) {
            }
            GifImageView gifImageView15 = dialog.findViewById(R.id.gif15);

            try {
                byte[] bytes = IOUtils.toByteArray(context.getAssets().open(Dia19.gif15));
                gifImageView15.setBytes(bytes);
                gifImageView15.startAnimation();
            } catch (IOException ex) {
            }

            // Every row shows the same Dia19.timeSerie value, because this day uses one duration
            // for all fifteen exercises.
            TextView time01 = dialog.findViewById(R.id.secs01);
            time01.setText(Dia19.timeSerie);
            TextView time02 = dialog.findViewById(R.id.secs02);
            time02.setText(Dia19.timeSerie);
            TextView time03 = dialog.findViewById(R.id.secs03);
            time03.setText(Dia19.timeSerie);
            TextView time04 = dialog.findViewById(R.id.secs04);
            time04.setText(Dia19.timeSerie);
            TextView time05 = dialog.findViewById(R.id.secs05);
            time05.setText(Dia19.timeSerie);
            TextView time06 = dialog.findViewById(R.id.secs06);
            time06.setText(Dia19.timeSerie);
            TextView time07 = dialog.findViewById(R.id.secs07);
            time07.setText(Dia19.timeSerie);
            TextView time08 = dialog.findViewById(R.id.secs08);
            time08.setText(Dia19.timeSerie);
            TextView time09 = dialog.findViewById(R.id.secs09);
            time09.setText(Dia19.timeSerie);
            TextView time10 = dialog.findViewById(R.id.secs10);
            time10.setText(Dia19.timeSerie);
            TextView time11 = dialog.findViewById(R.id.secs11);
            time11.setText(Dia19.timeSerie);
            TextView time12 = dialog.findViewById(R.id.secs12);
            time12.setText(Dia19.timeSerie);
            TextView time13 = dialog.findViewById(R.id.secs13);
            time13.setText(Dia19.timeSerie);
            TextView time14 = dialog.findViewById(R.id.secs14);
            time14.setText(Dia19.timeSerie);
            TextView time15 = dialog.findViewById(R.id.secs15);
            time15.setText(Dia19.timeSerie);

            // The dialog is shown only after every text and animation has been set.
            dialog.show();

        }
    }

    /**
     * Not static, so its listeners can call the activity's finish, startActivity and
     * mostrarAnuncioInt directly.
     */
    private class DialogCerrarRutina {
        private DialogCerrarRutina(Context context) {

            final Dialog dialog = new Dialog(context);

            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

            dialog.setCancelable(true);

            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

            dialog.setContentView(R.layout.dialog_cerrar_rutina);

            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            dialog.getWindow().setGravity(Gravity.BOTTOM);

            // Of the three controls, the close icon and Continue both just dismiss; only Salir
            // leaves the routine.
            final ImageView buttonClose = dialog.findViewById(R.id.buttonCerrar);
            final Button buttonSalir = dialog.findViewById(R.id.buttonSalir);
            final Button buttonContinuar = dialog.findViewById(R.id.buttonContinuar);

            buttonClose.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });

            buttonSalir.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // finish only asks for the activity to close, so the next two lines still run.
                    // The Dia19 screen is started, and the interstitial is then offered using this
                    // finishing activity as its host.
                    finish();
                    startActivity(new Intent(getApplicationContext(), Dia19.class));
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

}
