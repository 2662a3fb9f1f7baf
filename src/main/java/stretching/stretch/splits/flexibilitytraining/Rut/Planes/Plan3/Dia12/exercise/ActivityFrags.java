/*
 * Runs one day's stretching routine. The activity shows a background image, places
 * ExerciseFragment in the content_main container, and offers two dialogs anchored to the bottom of
 * the screen. The info button opens DialogEnt, which lists the day's fifteen exercises with their
 * names, asset GIFs and a shared duration, all read from static fields of Dia12. A back press
 * never closes the screen directly; it opens DialogCerrarRutina, whose exit button returns to
 * Dia12 and then calls mostrarAnuncioInt. That method checks purchase flags in the private
 * preference file and shows the interstitial that onCreate loaded into mInterstitialAd, if one
 * arrived.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan3.Dia12.exercise;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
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
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan3.Dia12.Dia12;
import stretching.stretch.splits.flexibilitytraining.Subs.SubsActivity;

public class ActivityFrags extends AppCompatActivity {

    /**
     * Returns false when the key was never written, so an unknown or unsaved id counts as not
     * owned. It reads the same preference file with the same default as
     * getPurchaseItemValueFromPref; the two methods differ only in name.
     */
    public boolean getSubscribeItemValueFromPref(String SubId) {
        return getPreferenceObject().getBoolean(SubId, false);
    }

    public boolean getPurchaseItemValueFromPref(String ItemId) {
        return getPreferenceObject().getBoolean(ItemId, false);
    }

    /**
     * Every ownership lookup opens this one private preference file by name. The flags must be
     * written under exactly this file name for these reads to see them.
     */
    private SharedPreferences getPreferenceObject() {
        return getSharedPreferences("MyPrfSplits", Context.MODE_PRIVATE);
    }

    /**
     * Stays null until the asynchronous load in onCreate succeeds, and is set back to null if that
     * load fails. mostrarAnuncioInt checks for null before showing it.
     */
    private InterstitialAd mInterstitialAd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the screen in portrait whatever the device rotation.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_clase_ejercicio);


        // Runs only on a first creation. After a recreation, the fragment manager restores the
        // fragment it already holds. Replacing it here would start a fresh ExerciseFragment with
        // its timer back at the beginning.
        if (savedInstanceState == null) {
            loadFragment(new ExerciseFragment());
        }
        ImageView test = findViewById(R.id.image);
        // The background drawable id is read from the static Dia12.imagenFondo field.
        test.setImageResource(Dia12.imagenFondo);

        ImageView dialogEnt = (ImageView) findViewById(R.id.buttonInfoClases);
        dialogEnt.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Constructing the object builds and shows the dialog by itself; the
                        // instance is not kept.
                        new DialogEnt(ActivityFrags.this);
                    }
                });


        // The completion callback is empty, and the interstitial load below does not wait for it.
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });

        AdRequest adRequest = new AdRequest.Builder().build();
        // The load runs asynchronously and only the callback stores the ad. If the user exits
        // before it arrives, mInterstitialAd is still null and no ad is shown.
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
     * Replaces whatever fragment sits in content_main instead of adding one, so only one exercise
     * fragment is shown at a time. commit schedules the change rather than running it immediately.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

    @Override
    public void onBackPressed() {
        // Replaces the default back behaviour. The activity is not finished here; only the
        // confirmation dialog is shown, and leaving happens through its exit button.
        new DialogCerrarRutina(this);
    }

    /**
     * An inner, non-static class, so its listeners can call the activity's finish, startActivity
     * and mostrarAnuncioInt. As with DialogEnt, constructing it shows the dialog.
     */
    private class DialogCerrarRutina {
        private DialogCerrarRutina(Context context) {

            final Dialog dialog = new Dialog(context);
            // Must come before setContentView, because Android rejects window features requested
            // after the content is set.
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(true);
            // The transparent window background lets the layout's own shape show. Full width,
            // wrap-content height, bottom gravity and the DialogAnimation style together give the
            // dialog its bottom placement and its window animation.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
            dialog.setContentView(R.layout.dialog_cerrar_rutina);
            dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            dialog.getWindow().setGravity(Gravity.BOTTOM);

            ImageView buttonCerrarDialog = (ImageView) dialog.findViewById(R.id.buttonCerrar);
            Button buttonCerrarRutina = (Button) dialog.findViewById(R.id.buttonSalir);
            Button buttonOkDialog2 = (Button) dialog.findViewById(R.id.buttonContinuar);

            buttonCerrarDialog.setOnClickListener(
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                        }
                    });

            // Exit path: finishes this activity, opens Dia12, then offers the interstitial.
            buttonCerrarRutina.setOnClickListener(
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            finish();
                            startActivity(new Intent(getApplicationContext(),Dia12.class));
                            mostrarAnuncioInt();
                           }
                    });
            // The continue button and the close icon both only dismiss the dialog, so the routine
            // and its fragment stay as they were.
            buttonOkDialog2.setOnClickListener(
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                        }
                    });
            dialog.show();
        }

    }

    // Interstitial is only shown to users without any subscription or purchase
    private void mostrarAnuncioInt() {
        // Any one of the three subscription flags or the one purchase flag suppresses the ad. Each
        // defaults to false, so when no flags have been saved the else branch runs.
        if (getSubscribeItemValueFromPref(SubsActivity.monthlyId) || getSubscribeItemValueFromPref(SubsActivity.biyearlyId) ||
                getSubscribeItemValueFromPref(SubsActivity.yearlyId) || getPurchaseItemValueFromPref(SubsActivity.proId)) {
        } else {

            // Null when the load has not finished or has failed. In that case nothing is shown and
            // no new load is attempted.
            if (mInterstitialAd != null) {
                mInterstitialAd.show(this);

            }
        }}



    /**
     * Static, so it holds no reference to ActivityFrags and can be built from any Context. All of
     * its content comes from Dia12's static fields.
     */
    public static class DialogEnt {
        public DialogEnt(Context context) {

            final Dialog dialog = new Dialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            // Uses the same window setup as DialogCerrarRutina: no title, can be cancelled with
            // back, and shown full width at the bottom with the DialogAnimation style.
            dialog.setCancelable(true);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
            dialog.setContentView(R.layout.dialog_clases_no_equip);
            dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            dialog.getWindow().setGravity(Gravity.BOTTOM);

            ImageView buttonCerrarDialog = (ImageView) dialog.findViewById(R.id.buttonCerrar);
            buttonCerrarDialog.setOnClickListener(
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                        }
                    });

            ((TextView) dialog.findViewById(R.id.text01)).setText(Dia12.ejercicio01);
            ((TextView) dialog.findViewById(R.id.text02)).setText(Dia12.ejercicio02);
            ((TextView) dialog.findViewById(R.id.text03)).setText(Dia12.ejercicio03);
            ((TextView) dialog.findViewById(R.id.text04)).setText(Dia12.ejercicio04);
            ((TextView) dialog.findViewById(R.id.text05)).setText(Dia12.ejercicio05);
            ((TextView) dialog.findViewById(R.id.text06)).setText(Dia12.ejercicio06);
            ((TextView) dialog.findViewById(R.id.text07)).setText(Dia12.ejercicio07);
            ((TextView) dialog.findViewById(R.id.text08)).setText(Dia12.ejercicio08);
            ((TextView) dialog.findViewById(R.id.text09)).setText(Dia12.ejercicio09);
            ((TextView) dialog.findViewById(R.id.text10)).setText(Dia12.ejercicio10);
            ((TextView) dialog.findViewById(R.id.text11)).setText(Dia12.ejercicio11);
            ((TextView) dialog.findViewById(R.id.text12)).setText(Dia12.ejercicio12);
            ((TextView) dialog.findViewById(R.id.text13)).setText(Dia12.ejercicio13);
            ((TextView) dialog.findViewById(R.id.text14)).setText(Dia12.ejercicio14);
            ((TextView) dialog.findViewById(R.id.text15)).setText(Dia12.ejercicio15);


            // Each of the fifteen GIF slots reads the whole asset file named by its Dia12 gif
            // field into memory and starts playback. An IOException, such as a missing asset name,
            // is swallowed, which leaves that slot blank while the other slots still load.
            GifImageView gifImageView1 = (GifImageView) dialog.findViewById(R.id.gif01);
            try {
                byte[] bytes = IOUtils.toByteArray(context.getAssets().open(Dia12.gif01));
                gifImageView1.setBytes(bytes);
                gifImageView1.startAnimation();
            } catch (IOException e) {

            }
            GifImageView gifImageView2 = (GifImageView) dialog.findViewById(R.id.gif02);
            try {
                byte[] bytes = IOUtils.toByteArray(context.getAssets().open(Dia12.gif02));
                gifImageView2.setBytes(bytes);
                gifImageView2.startAnimation();

            } catch (IOException e) {
            }
            GifImageView gifImageView3 = (GifImageView) dialog.findViewById(R.id.gif03);
            try {
                byte[] bytes = IOUtils.toByteArray(context.getAssets().open(Dia12.gif03));
                gifImageView3.setBytes(bytes);
                gifImageView3.startAnimation();

            } catch (IOException e) {
            }
            GifImageView gifImageView4 = (GifImageView) dialog.findViewById(R.id.gif04);
            try {
                byte[] bytes = IOUtils.toByteArray(context.getAssets().open(Dia12.gif04));
                gifImageView4.setBytes(bytes);
                gifImageView4.startAnimation();

            } catch (IOException e) {
            }
            GifImageView gifImageView5 = (GifImageView) dialog.findViewById(R.id.gif05);
            try {
                byte[] bytes = IOUtils.toByteArray(context.getAssets().open(Dia12.gif05));
                gifImageView5.setBytes(bytes);
                gifImageView5.startAnimation();

            } catch (IOException e) {
            }
            GifImageView gifImageView6 = (GifImageView) dialog.findViewById(R.id.gif06);
            try {
                byte[] bytes = IOUtils.toByteArray(context.getAssets().open(Dia12.gif06));
                gifImageView6.setBytes(bytes);
                gifImageView6.startAnimation();

            } catch (IOException e) {
            }
            GifImageView gifImageView7 = (GifImageView) dialog.findViewById(R.id.gif07);
            try {
                byte[] bytes = IOUtils.toByteArray(context.getAssets().open(Dia12.gif07));
                gifImageView7.setBytes(bytes);
                gifImageView7.startAnimation();

            } catch (IOException e) {
            }
            GifImageView gifImageView8 = (GifImageView) dialog.findViewById(R.id.gif08);
            try {
                byte[] bytes = IOUtils.toByteArray(context.getAssets().open(Dia12.gif08));
                gifImageView8.setBytes(bytes);
                gifImageView8.startAnimation();

            } catch (IOException e) {
            }
            GifImageView gifImageView9 = (GifImageView) dialog.findViewById(R.id.gif09);
            try {
                byte[] bytes = IOUtils.toByteArray(context.getAssets().open(Dia12.gif09));
                gifImageView9.setBytes(bytes);
                gifImageView9.startAnimation();

            } catch (IOException e) {
            }
            GifImageView gifImageView10 = (GifImageView) dialog.findViewById(R.id.gif10);
            try {
                byte[] bytes = IOUtils.toByteArray(context.getAssets().open(Dia12.gif10));
                gifImageView10.setBytes(bytes);
                gifImageView10.startAnimation();

            } catch (IOException e) {
            }
            GifImageView gifImageView11 = (GifImageView) dialog.findViewById(R.id.gif11);
            try {
                byte[] bytes = IOUtils.toByteArray(context.getAssets().open(Dia12.gif11));
                gifImageView11.setBytes(bytes);
                gifImageView11.startAnimation();

            } catch (IOException e) {
            }
            GifImageView gifImageView12 = (GifImageView) dialog.findViewById(R.id.gif12);
            try {
                byte[] bytes = IOUtils.toByteArray(context.getAssets().open(Dia12.gif12));
                gifImageView12.setBytes(bytes);
                gifImageView12.startAnimation();

            } catch (IOException e) {
            }
            GifImageView gifImageView13 = (GifImageView) dialog.findViewById(R.id.gif13);
            try {
                byte[] bytes = IOUtils.toByteArray(context.getAssets().open(Dia12.gif13));
                gifImageView13.setBytes(bytes);
                gifImageView13.startAnimation();

            } catch (IOException e) {
            }
            GifImageView gifImageView14 = (GifImageView) dialog.findViewById(R.id.gif14);
            try {
                byte[] bytes = IOUtils.toByteArray(context.getAssets().open(Dia12.gif14));
                gifImageView14.setBytes(bytes);
                gifImageView14.startAnimation();

            } catch (IOException e) {
            }
            GifImageView gifImageView15 = (GifImageView) dialog.findViewById(R.id.gif15);
            try {
                byte[] bytes = IOUtils.toByteArray(context.getAssets().open(Dia12.gif15));
                gifImageView15.setBytes(bytes);
                gifImageView15.startAnimation();

            } catch (IOException e) {
            }

            ((TextView) dialog.findViewById(R.id.secs01)).setText(Dia12.timeSerie);
            ((TextView) dialog.findViewById(R.id.secs02)).setText(Dia12.timeSerie);
            ((TextView) dialog.findViewById(R.id.secs03)).setText(Dia12.timeSerie);
            ((TextView) dialog.findViewById(R.id.secs04)).setText(Dia12.timeSerie);
            ((TextView) dialog.findViewById(R.id.secs05)).setText(Dia12.timeSerie);
            ((TextView) dialog.findViewById(R.id.secs06)).setText(Dia12.timeSerie);
            ((TextView) dialog.findViewById(R.id.secs07)).setText(Dia12.timeSerie);
            ((TextView) dialog.findViewById(R.id.secs08)).setText(Dia12.timeSerie);
            ((TextView) dialog.findViewById(R.id.secs09)).setText(Dia12.timeSerie);
            ((TextView) dialog.findViewById(R.id.secs10)).setText(Dia12.timeSerie);
            ((TextView) dialog.findViewById(R.id.secs11)).setText(Dia12.timeSerie);
            ((TextView) dialog.findViewById(R.id.secs12)).setText(Dia12.timeSerie);
            ((TextView) dialog.findViewById(R.id.secs13)).setText(Dia12.timeSerie);
            ((TextView) dialog.findViewById(R.id.secs14)).setText(Dia12.timeSerie);
            ((TextView) dialog.findViewById(R.id.secs15)).setText(Dia12.timeSerie);

            // The dialog is shown only after all fifteen GIF reads have returned on the calling
            // thread. By then every secs row holds the same Dia12.timeSerie text.
            dialog.show();
        }
    }
}
