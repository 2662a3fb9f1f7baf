/*
 * Hosts one exercise session in portrait and puts the first exercise fragment, M1, into the
 * content_main container when the activity is first created. An info button opens a bottom dialog
 * that lists all fifteen exercises of the routine, with names, looping GIFs and durations taken
 * from static fields of Dia18. Back does not leave directly: it opens a confirmation dialog whose
 * exit button finishes this screen, opens Dia18 and may show an interstitial ad. The ad is loaded
 * once in onCreate into mInterstitialAd, and mostrarAnuncioInt shows it only when none of the
 * subscription or purchase flags in the "MyPrfSplits" preferences is set.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan2.Dia18.w;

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
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan2.Dia18.Dia18;
import stretching.stretch.splits.flexibilitytraining.Subs.SubsActivity;

public class ActivityFrags extends AppCompatActivity {

    /**
     * Interstitial shared between the load callback in onCreate and mostrarAnuncioInt. It stays
     * null until a load succeeds and is set back to null if loading fails.
     */
    private InterstitialAd mInterstitialAd;


    /**
     * Opens the "MyPrfSplits" preferences file in mode 0, which is Context.MODE_PRIVATE. Both flag
     * getters read from this same store.
     */
    private SharedPreferences getPreferenceObject() {
        return getSharedPreferences("MyPrfSplits", 0);
    }

    /**
     * Returns the stored boolean for the given key, or false when the key was never written, so a
     * user with no stored flag counts as not subscribed.
     */
    public boolean getSubscribeItemValueFromPref(String subscribeItemId) {
        return getPreferenceObject().getBoolean(subscribeItemId, false);
    }

    /**
     * Uses the same lookup and the same false default as the subscription getter. Only the key
     * passed in differs.
     */
    public boolean getPurchaseItemValueFromPref(String purchaseItemId) {
        return getPreferenceObject().getBoolean(purchaseItemId, false);
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        setContentView(R.layout.activity_clase_ejercicio);

        // Runs only on a fresh start. After recreation the fragment manager restores the fragment
        // it already holds, and adding a new M1 here would replace it and restart the first
        // exercise's countdown.
        if (savedInstanceState == null) {
            Fragment fragment = new M1();
            loadFragment(fragment);
        }



        ImageView imageView = findViewById(R.id.image);
        // The background drawable id comes from a static field of Dia18, so every screen that
        // reads it shows the same image.
        imageView.setImageResource(Dia18.imagenFondo);

        ImageView buttonInfoClases = findViewById (R.id.buttonInfoClases);

        buttonInfoClases.setOnClickListener ( new View.OnClickListener () {
            @Override
            public void onClick(View v) {
                // The DialogEnt constructor builds and shows the dialog itself, so the returned
                // object does not need to be kept.
                DialogEnt dialogEnt = new DialogEnt(ActivityFrags.this);

            }
        });



        //AD_MOB

        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });

        AdRequest adRequest = new AdRequest.Builder().build();
        // Loads the ad asynchronously, with the ad unit id taken from string resources. Until one
        // of the callbacks runs, mInterstitialAd keeps its previous value, which is null at first.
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


    }

    /**
     * The replace call removes whatever fragment is in content_main. Nothing is added to the back
     * stack, so back never returns to an earlier exercise fragment. The commit is scheduled to run
     * later, not executed at once.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
    /**
     * super is not called, so back never closes the activity by itself. The only way out from here
     * is the exit button in DialogCerrarRutina.
     */
    @Override
    public void onBackPressed() {
        DialogCerrarRutina dialogCerrarRutina = new DialogCerrarRutina(this);

    }

    /**
     * An inner, non-static class because its exit listener calls finish, startActivity and
     * mostrarAnuncioInt on the enclosing activity.
     */
    private class DialogCerrarRutina {

        private DialogCerrarRutina (Context context) {

            final Dialog dialog = new Dialog(context);
            // Android requires window features to be requested before content is set, so this call
            // must stay ahead of setContentView.
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(true);
            // The transparent window background lets the layout's own shape show. The full-width
            // layout, bottom gravity and animation style then anchor the panel to the bottom edge.
            // setLayout is called after setContentView, so it overrides the size the content would
            // give the window.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.dialog_cerrar_rutina);
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            dialog.getWindow().setGravity(Gravity.BOTTOM);

            ImageView imageView = (ImageView) dialog.findViewById(R.id.buttonCerrar);
            Button buttonCerrar = dialog.findViewById(R.id.buttonSalir);
            Button buttonContinuar = dialog.findViewById(R.id.buttonContinuar);

            // The close icon and the continue button both only dismiss the dialog. Nothing in this
            // activity pauses or resumes the fragment's timer for them.
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }

            });

            // The exit order is: request finish, start Dia18, then try to show the ad. finish only
            // schedules closing, so the activity still exists when it is passed as the ad's host
            // in mostrarAnuncioInt.
            buttonCerrar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();


                    // The Intent is built from the application context and targets the Dia18
                    // activity class.
                    startActivity(new Intent(getApplicationContext(), Dia18.class));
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
     * The ad is shown only when all four flags are false. For example, monthly false, biyearly
     * false, yearly true and pro false makes the condition false, so no ad is shown. When the ad
     * has not loaded or failed to load, nothing happens and no new load is started.
     */
    private void mostrarAnuncioInt() {
        boolean checkSubscriptionStateSubsCORE_MONTHLY = getSubscribeItemValueFromPref(SubsActivity.monthlyId);
        boolean checkSubscriptionStateSubsCORE_BIYEARLY = getSubscribeItemValueFromPref(SubsActivity.biyearlyId);
        boolean checkSubscriptionStateSubsCORE_YEARLY = getSubscribeItemValueFromPref(SubsActivity.yearlyId);
        boolean PRO_VERSION_PURCHASED = getPurchaseItemValueFromPref(SubsActivity.proId);


        if (!checkSubscriptionStateSubsCORE_MONTHLY && !checkSubscriptionStateSubsCORE_BIYEARLY && !checkSubscriptionStateSubsCORE_YEARLY && !PRO_VERSION_PURCHASED) {
            if (mInterstitialAd != null) {
                mInterstitialAd.show(ActivityFrags.this);
            }
        }
    }

    /**
     * A static nested class, so it needs only a Context and no reference to this activity. It is
     * opened from the info button in onCreate.
     */
    public static class DialogEnt {

        public DialogEnt (Context context) {

            // Set up the same way as the exit dialog: no title, cancelable, transparent
            // background, full width and anchored to the bottom with the same animation style.
            final Dialog dialog = new Dialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(true);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            // This layout must contain buttonCerrar, text01 to text15, gif01 to gif15 and secs01
            // to secs15. findViewById returns null for an id that is not in the layout, and the
            // next call on that view would then throw.
            dialog.setContentView(R.layout.dialog_clases_no_equip);
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            dialog.getWindow().setGravity(Gravity.BOTTOM);

            ImageView imageView = (ImageView) dialog.findViewById(R.id.buttonCerrar);

            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }

            });


            // Exercise names one to fifteen are copied in order from the matching static fields of
            // Dia18.
            TextView textView01 = dialog.findViewById (R.id.text01);
            textView01.setText(Dia18.ejercicio01);

            TextView textView02 = dialog.findViewById (R.id.text02);
            textView02.setText(Dia18.ejercicio02);

            TextView textView03 = dialog.findViewById (R.id.text03);
            textView03.setText(Dia18.ejercicio03);

            TextView textView04 = dialog.findViewById (R.id.text04);
            textView04.setText(Dia18.ejercicio04);

            TextView textView05 = dialog.findViewById (R.id.text05);
            textView05.setText(Dia18.ejercicio05);

            TextView textView06 = dialog.findViewById (R.id.text06);
            textView06.setText(Dia18.ejercicio06);

            TextView textView07 = dialog.findViewById (R.id.text07);
            textView07.setText(Dia18.ejercicio07);

            TextView textView08 = dialog.findViewById (R.id.text08);
            textView08.setText(Dia18.ejercicio08);

            TextView textView09 = dialog.findViewById (R.id.text09);
            textView09.setText(Dia18.ejercicio09);

            TextView textView10 = dialog.findViewById (R.id.text10);
            textView10.setText(Dia18.ejercicio10);

            TextView textView11 = dialog.findViewById (R.id.text11);
            textView11.setText(Dia18.ejercicio11);

            TextView textView12 = dialog.findViewById (R.id.text12);
            textView12.setText(Dia18.ejercicio12);

            TextView textView13 = dialog.findViewById (R.id.text13);
            textView13.setText(Dia18.ejercicio13);

            TextView textView14 = dialog.findViewById (R.id.text14);
            textView14.setText(Dia18.ejercicio14);

            TextView textView15 = dialog.findViewById (R.id.text15);
            textView15.setText(Dia18.ejercicio15);





            // Each GIF block reads the whole asset named by the Dia18 field into a byte array,
            // gives it to its GifImageView and starts the animation. An IOException is caught per
            // block, so one missing asset leaves only that view without animation and the
            // remaining blocks still run.
            GifImageView gifImageView01 = dialog.findViewById(R.id.gif01);

            try {

                byte[] bytes = IOUtils.toByteArray(context.getAssets().open(Dia18.gif01));
                gifImageView01.setBytes(bytes);
                gifImageView01.startAnimation();

            } catch (IOException e) {

            }

            GifImageView gifImageView02 = dialog.findViewById(R.id.gif02);

            try {

                byte[] bytes = IOUtils.toByteArray(context.getAssets().open(Dia18.gif02));
                gifImageView02.setBytes(bytes);
                gifImageView02.startAnimation();

            } catch (IOException e) {

            }

            GifImageView gifImageView03 = dialog.findViewById(R.id.gif03);

            try {

                byte[] bytes = IOUtils.toByteArray(context.getAssets().open(Dia18.gif03));
                gifImageView03.setBytes(bytes);
                gifImageView03.startAnimation();

            } catch (IOException e) {

            }

            GifImageView gifImageView04 = dialog.findViewById(R.id.gif04);

            try {

                byte[] bytes = IOUtils.toByteArray(context.getAssets().open(Dia18.gif04));
                gifImageView04.setBytes(bytes);
                gifImageView04.startAnimation();

            } catch (IOException e) {

            }

            GifImageView gifImageView05 = dialog.findViewById(R.id.gif05);

            try {

                byte[] bytes = IOUtils.toByteArray(context.getAssets().open(Dia18.gif05));
                gifImageView05.setBytes(bytes);
                gifImageView05.startAnimation();

            } catch (IOException e) {

            }

            GifImageView gifImageView06 = dialog.findViewById(R.id.gif06);

            try {

                byte[] bytes = IOUtils.toByteArray(context.getAssets().open(Dia18.gif06));
                gifImageView06.setBytes(bytes);
                gifImageView06.startAnimation();

            } catch (IOException e) {

            }

            GifImageView gifImageView07 = dialog.findViewById(R.id.gif07);

            try {

                byte[] bytes = IOUtils.toByteArray(context.getAssets().open(Dia18.gif07));
                gifImageView07.setBytes(bytes);
                gifImageView07.startAnimation();

            } catch (IOException e) {

            }


            // Same pattern for the eighth exercise. All fifteen assets are read on the calling
            // thread before the dialog is shown.
            GifImageView gifImageView08 = dialog.findViewById(R.id.gif08);

            try {

                byte[] bytes = IOUtils.toByteArray(context.getAssets().open(Dia18.gif08));
                gifImageView08.setBytes(bytes);
                gifImageView08.startAnimation();

            } catch (IOException e) {

            }

            GifImageView gifImageView09 = dialog.findViewById(R.id.gif09);

            try {

                byte[] bytes = IOUtils.toByteArray(context.getAssets().open(Dia18.gif09));
                gifImageView09.setBytes(bytes);
                gifImageView09.startAnimation();

            } catch (IOException e) {

            }

            GifImageView gifImageView10 = dialog.findViewById(R.id.gif10);

            try {

                byte[] bytes = IOUtils.toByteArray(context.getAssets().open(Dia18.gif10));
                gifImageView10.setBytes(bytes);
                gifImageView10.startAnimation();

            } catch (IOException e) {

            }


            GifImageView gifImageView11 = dialog.findViewById(R.id.gif11);

            try {

                byte[] bytes = IOUtils.toByteArray(context.getAssets().open(Dia18.gif11));
                gifImageView11.setBytes(bytes);
                gifImageView11.startAnimation();

            } catch (IOException e) {

            }


            GifImageView gifImageView12 = dialog.findViewById(R.id.gif12);

            try {

                byte[] bytes = IOUtils.toByteArray(context.getAssets().open(Dia18.gif12));
                gifImageView12.setBytes(bytes);
                gifImageView12.startAnimation();

            } catch (IOException e) {

            }

            GifImageView gifImageView13 = dialog.findViewById(R.id.gif13);

            try {

                byte[] bytes = IOUtils.toByteArray(context.getAssets().open(Dia18.gif13));
                gifImageView13.setBytes(bytes);
                gifImageView13.startAnimation();

            } catch (IOException e) {

            }


            GifImageView gifImageView14 = dialog.findViewById(R.id.gif14);

            try {

                byte[] bytes = IOUtils.toByteArray(context.getAssets().open(Dia18.gif14));
                gifImageView14.setBytes(bytes);
                gifImageView14.startAnimation();

            } catch (IOException e) {

            }

            GifImageView gifImageView15 = dialog.findViewById(R.id.gif15);

            try {

                byte[] bytes = IOUtils.toByteArray(context.getAssets().open(Dia18.gif15));
                gifImageView15.setBytes(bytes);
                gifImageView15.startAnimation();

            } catch (IOException e) {

            }


            // All fifteen duration labels show the same Dia18.timeSerie string, so every exercise
            // is listed with one shared duration. M1 parses this same string as whole seconds for
            // its countdown.
            TextView textViewSecs01 = dialog.findViewById (R.id.secs01);
            textViewSecs01.setText(Dia18.timeSerie);

            TextView textViewSecs02 = dialog.findViewById (R.id.secs02);
            textViewSecs02.setText(Dia18.timeSerie);

            TextView textViewSecs03 = dialog.findViewById (R.id.secs03);
            textViewSecs03.setText(Dia18.timeSerie);

            TextView textViewSecs04 = dialog.findViewById (R.id.secs04);
            textViewSecs04.setText(Dia18.timeSerie);

            TextView textViewSecs05 = dialog.findViewById (R.id.secs05);
            textViewSecs05.setText(Dia18.timeSerie);

            TextView textViewSecs06 = dialog.findViewById (R.id.secs06);
            textViewSecs06.setText(Dia18.timeSerie);

            TextView textViewSecs07 = dialog.findViewById (R.id.secs07);
            textViewSecs07.setText(Dia18.timeSerie);

            TextView textViewSecs08 = dialog.findViewById (R.id.secs08);
            textViewSecs08.setText(Dia18.timeSerie);

            TextView textViewSecs09 = dialog.findViewById (R.id.secs09);
            textViewSecs09.setText(Dia18.timeSerie);

            TextView textViewSecs10 = dialog.findViewById (R.id.secs10);
            textViewSecs10.setText(Dia18.timeSerie);

            TextView textViewSecs11 = dialog.findViewById (R.id.secs11);
            textViewSecs11.setText(Dia18.timeSerie);

            TextView textViewSecs12 = dialog.findViewById (R.id.secs12);
            textViewSecs12.setText(Dia18.timeSerie);

            TextView textViewSecs13 = dialog.findViewById (R.id.secs13);
            textViewSecs13.setText(Dia18.timeSerie);

            TextView textViewSecs14 = dialog.findViewById (R.id.secs14);
            textViewSecs14.setText(Dia18.timeSerie);

            TextView textViewSecs15 = dialog.findViewById (R.id.secs15);
            textViewSecs15.setText(Dia18.timeSerie);


            // Shown only after every text and GIF has been filled in, so the dialog appears with
            // its full contents.
            dialog.show();

        }

    }

}
