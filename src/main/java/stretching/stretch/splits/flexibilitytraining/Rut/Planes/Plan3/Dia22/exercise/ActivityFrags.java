/*
 * Runs one workout session: it hosts a sequence of exercise fragments in R.id.content_main,
 * starting with M1, and adds two bottom-sheet dialogs around them. The info icon opens DialogEnt,
 * which lists the fifteen exercises of Dia22 with their animations and the shared series time. The
 * back key opens DialogCerrarRutina instead of leaving the screen. The exit button in that dialog
 * finishes this activity, returns to Dia22, and may show an interstitial ad. The ad is loaded once
 * in onCreate and shown only when the preferences in "MyPrfSplits" hold no active subscription or
 * purchase flag.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan3.Dia22.exercise;

import static stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan3.Dia22.Dia22.*;
import static stretching.stretch.splits.flexibilitytraining.Subs.SubsActivity.biyearlyId;
import static stretching.stretch.splits.flexibilitytraining.Subs.SubsActivity.monthlyId;
import static stretching.stretch.splits.flexibilitytraining.Subs.SubsActivity.proId;
import static stretching.stretch.splits.flexibilitytraining.Subs.SubsActivity.yearlyId;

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
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan3.Dia22.Dia22;

public class ActivityFrags extends AppCompatActivity {
    /**
     * Holds the interstitial loaded in onCreate. It stays null until loading succeeds, and it is
     * set back to null if loading fails, so mostrarAnuncioInt must null-check it before showing.
     */
    private  InterstitialAd mInterstitialAd;
    /**
     * Mode 0 is Context.MODE_PRIVATE. Both flag readers below use this same "MyPrfSplits" file,
     * not the default shared preferences that M1 reads.
     */
    private SharedPreferences getPreferenceObject() {
        return getSharedPreferences("MyPrfSplits", 0);
    }
    /**
     * Returns false when the key was never stored, so a user with no saved flag is treated as not
     * subscribed and can be shown ads.
     */
    public boolean getSubscribeItemValueFromPref(String itemId) {
        return getPreferenceObject().getBoolean(itemId, false);
    }

    /**
     * Works exactly like getSubscribeItemValueFromPref. The separate name only marks one-time
     * purchase keys such as proId.
     */
    public boolean getPurchaseItemValueFromPref(String itemId) {
        return getPreferenceObject().getBoolean(itemId, false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The request is made before setContentView, so the layout is built in portrait.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT); //VERTICAL
        setContentView(R.layout.activity_clase_ejercicio);
        // Only a fresh start adds M1. After recreation, the fragment manager restores whichever
        // exercise fragment was showing, and adding M1 again would restart the session from the
        // first exercise.
        if (savedInstanceState == null) {
            loadFragment(new M1());
        }
        // The info icon builds a new DialogEnt on every tap. The dialog shows itself from its
        // constructor, so the created object is not kept.
        ImageView img = (ImageView) findViewById(R.id.buttonInfoClases);
        img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new DialogEnt(ActivityFrags.this);
            }
        });
        ImageView image = findViewById(R.id.image);
        // Dia22.imagenFondo must be a drawable resource id, because it is passed straight to
        // setImageResource.
        image.setImageResource(Dia22.imagenFondo);
        ///ADMOB
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });

        AdRequest adRequest = new AdRequest.Builder().build();

        // Loading runs in the background and is independent of the initialize call above. Until
        // onAdLoaded fires, mInterstitialAd stays null, and an exit tapped before then shows no
        // ad.
        InterstitialAd.load(this, getResources().getString(R.string.interstitial_ad_unit_id), adRequest, new InterstitialAdLoadCallback() { @Override public void onAdLoaded(@NonNull InterstitialAd interstitialAd) { mInterstitialAd = interstitialAd; } @Override public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) { mInterstitialAd = null; } });

    }

    /**
     * Fragments M1 and the ones that follow call their own copy of this swap on the same
     * container, so each step of the session replaces the previous one in place.
     */
    public void loadFragment(Fragment fragment) {
        // load fragment
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // Uses replace rather than add, and nothing is put on the back stack. As a result, only
        // one exercise fragment lives in the container at a time, and the back key never steps
        // back through exercises.
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

    /**
     * Does not call super, so the system back action never finishes the activity directly. Every
     * exit goes through the confirmation dialog.
     */
    @Override
    public void onBackPressed() {
        DialogCerrarRutina dialog01 = new DialogCerrarRutina(ActivityFrags.this);

    }
    /**
     * A static nested class whose constructor does all the work: it builds, fills and shows the
     * exercise list dialog. It only needs a Context, so it holds no reference to the activity.
     */
    public static class DialogEnt {
        public DialogEnt(Context context) {
            // custom dialog
            final Dialog dialog = new Dialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(true);
            // The transparent window background lets the rounded shapes of dialog_clases_no_equip
            // show instead of the default dialog frame.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.dialog_clases_no_equip);
            // This must come after setContentView, because the window size is applied to the
            // inflated content. It makes the sheet full width and only as tall as its rows.
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            dialog.getWindow().setGravity(Gravity.BOTTOM);
            ImageView buttonCerrar = (ImageView) dialog.findViewById(R.id.buttonCerrar);
            buttonCerrar.setOnClickListener(new View.OnClickListener() {
                @Override public void onClick (View v){
                    dialog.dismiss();
                }
            });
            // The fifteen name rows map one-to-one onto the statically imported ejercicio01 to
            // ejercicio15. The layout must define text01 to text15, or findViewById returns null
            // and setText throws.
            TextView text01 = (TextView) dialog.findViewById(R.id.text01);
            text01.setText(ejercicio01);

            TextView text02 = (TextView) dialog.findViewById(R.id.text02);
            text02.setText(ejercicio02);

            TextView text03 = (TextView) dialog.findViewById(R.id.text03);
            text03.setText(ejercicio03);

            TextView text04 = (TextView) dialog.findViewById(R.id.text04);
            text04.setText(ejercicio04);

            TextView text05 = (TextView) dialog.findViewById(R.id.text05);
            text05.setText(ejercicio05);

            TextView text06 = (TextView) dialog.findViewById(R.id.text06);
            text06.setText(ejercicio06);

            TextView text07 = (TextView) dialog.findViewById(R.id.text07);
            text07.setText(ejercicio07);

            TextView text08 = (TextView) dialog.findViewById(R.id.text08);
            text08.setText(ejercicio08);

            TextView text09 = (TextView) dialog.findViewById(R.id.text09);
            text09.setText(ejercicio09);

            TextView text10 = (TextView) dialog.findViewById(R.id.text10);
            text10.setText(ejercicio10);

            TextView text11 = (TextView) dialog.findViewById(R.id.text11);
            text11.setText(ejercicio11);

            TextView text12 = (TextView) dialog.findViewById(R.id.text12);
            text12.setText(ejercicio12);

            TextView text13 = (TextView) dialog.findViewById(R.id.text13);
            text13.setText(ejercicio13);

            TextView text14 = (TextView) dialog.findViewById(R.id.text14);
            text14.setText(ejercicio14);

            TextView text15 = (TextView) dialog.findViewById(R.id.text15);
            text15.setText(ejercicio15);
            // Each GIF is read fully from the APK assets into a byte array, then handed to the
            // view and started.
            GifImageView gifImageView01 = (GifImageView) dialog.findViewById(R.id.gif01);
            // A missing or unreadable asset is caught and ignored. That row then stays without
            // animation, and the rest of the dialog still loads and shows.
            try {
                byte[] gifBytes01 = IOUtils.toByteArray(context.getAssets().open(gif01));
                gifImageView01.setBytes(gifBytes01);
                gifImageView01.startAnimation();
            } catch (IOException e) {
            }
            GifImageView gifImageView02 = (GifImageView) dialog.findViewById(R.id.gif02);
            try {
                byte[] gifBytes02 = IOUtils.toByteArray(context.getAssets().open(gif02));
                gifImageView02.setBytes(gifBytes02);
                gifImageView02.startAnimation();
            } catch (IOException e) {
            }
            GifImageView gifImageView03 = (GifImageView) dialog.findViewById(R.id.gif03);
            try {
                byte[] gifBytes03 = IOUtils.toByteArray(context.getAssets().open(gif03));
                gifImageView03.setBytes(gifBytes03);
                gifImageView03.startAnimation();
            } catch (IOException e) {
            }
            GifImageView gifImageView04 = (GifImageView) dialog.findViewById(R.id.gif04);
            try {
                byte[] gifBytes04 = IOUtils.toByteArray(context.getAssets().open(gif04));
                gifImageView04.setBytes(gifBytes04);
                gifImageView04.startAnimation();
            } catch (IOException e) {
            }
            GifImageView gifImageView05 = (GifImageView) dialog.findViewById(R.id.gif05);
            try {
                byte[] gifBytes05 = IOUtils.toByteArray(context.getAssets().open(gif05));
                gifImageView05.setBytes(gifBytes05);
                gifImageView05.startAnimation();
            } catch (IOException e) {
            }
            GifImageView gifImageView06 = (GifImageView) dialog.findViewById(R.id.gif06);
            try {
                byte[] gifBytes06 = IOUtils.toByteArray(context.getAssets().open(gif06));
                gifImageView06.setBytes(gifBytes06);
                gifImageView06.startAnimation();
            } catch (IOException e) {
            }
            GifImageView gifImageView07 = (GifImageView) dialog.findViewById(R.id.gif07);
            try {
                byte[] gifBytes07 = IOUtils.toByteArray(context.getAssets().open(gif07));
                gifImageView07.setBytes(gifBytes07);
                gifImageView07.startAnimation();
            } catch (IOException e) {
            }
            GifImageView gifImageView08 = (GifImageView) dialog.findViewById(R.id.gif08);
            try {
                byte[] gifBytes08 = IOUtils.toByteArray(context.getAssets().open(gif08));
                gifImageView08.setBytes(gifBytes08);
                gifImageView08.startAnimation();
            } catch (IOException e) {
            }
            GifImageView gifImageView09 = (GifImageView) dialog.findViewById(R.id.gif09);
            try {
                byte[] gifBytes09 = IOUtils.toByteArray(context.getAssets().open(gif09));
                gifImageView09.setBytes(gifBytes09);
                gifImageView09.startAnimation();
            } catch (IOException e) {
            }
            GifImageView gifImageView10 = (GifImageView) dialog.findViewById(R.id.gif10);
            try {
                byte[] gifBytes10 = IOUtils.toByteArray(context.getAssets().open(gif10));
                gifImageView10.setBytes(gifBytes10);
                gifImageView10.startAnimation();
            } catch (IOException e) {
            }
            GifImageView gifImageView11 = (GifImageView) dialog.findViewById(R.id.gif11);
            try {
                byte[] gifBytes11 = IOUtils.toByteArray(context.getAssets().open(gif11));
                gifImageView11.setBytes(gifBytes11);
                gifImageView11.startAnimation();
            } catch (IOException e) {
            }
            GifImageView gifImageView12 = (GifImageView) dialog.findViewById(R.id.gif12);
            try {
                byte[] gifBytes12 = IOUtils.toByteArray(context.getAssets().open(gif12));
                gifImageView12.setBytes(gifBytes12);
                gifImageView12.startAnimation();
            } catch (IOException e) {
            }
            GifImageView gifImageView13 = (GifImageView) dialog.findViewById(R.id.gif13);
            try {
                byte[] gifBytes13 = IOUtils.toByteArray(context.getAssets().open(gif13));
                gifImageView13.setBytes(gifBytes13);
                gifImageView13.startAnimation();
            } catch (IOException e) {
            }
            GifImageView gifImageView14 = (GifImageView) dialog.findViewById(R.id.gif14);
            try {
                byte[] gifBytes14 = IOUtils.toByteArray(context.getAssets().open(gif14));
                gifImageView14.setBytes(gifBytes14);
                gifImageView14.startAnimation();
            } catch (IOException e) {
            }
            GifImageView gifImageView15 = (GifImageView) dialog.findViewById(R.id.gif15);
            try {
                byte[] gifBytes15 = IOUtils.toByteArray(context.getAssets().open(gif15));
                gifImageView15.setBytes(gifBytes15);
                gifImageView15.startAnimation();
            } catch (IOException e) {
            }
            // Every row shows the same timeSerie value, because all exercises in this day share
            // one series duration. M1 parses that same value as whole seconds.
            TextView secs01 = (TextView) dialog.findViewById(R.id.secs01);
            secs01.setText(timeSerie);
            TextView secs02 = (TextView) dialog.findViewById(R.id.secs02);
            secs02.setText(timeSerie);
            TextView secs03 = (TextView) dialog.findViewById(R.id.secs03);
            secs03.setText(timeSerie);
            TextView secs04 = (TextView) dialog.findViewById(R.id.secs04);
            secs04.setText(timeSerie);
            TextView secs05 = (TextView) dialog.findViewById(R.id.secs05);
            secs05.setText(timeSerie);
            TextView secs06 = (TextView) dialog.findViewById(R.id.secs06);
            secs06.setText(timeSerie);
            TextView secs07 = (TextView) dialog.findViewById(R.id.secs07);
            secs07.setText(timeSerie);
            TextView secs08 = (TextView) dialog.findViewById(R.id.secs08);
            secs08.setText(timeSerie);
            TextView secs09 = (TextView) dialog.findViewById(R.id.secs09);
            secs09.setText(timeSerie);
            TextView secs10 = (TextView) dialog.findViewById(R.id.secs10);
            secs10.setText(timeSerie);
            TextView secs11 = (TextView) dialog.findViewById(R.id.secs11);
            secs11.setText(timeSerie);
            TextView secs12 = (TextView) dialog.findViewById(R.id.secs12);
            secs12.setText(timeSerie);
            TextView secs13 = (TextView) dialog.findViewById(R.id.secs13);
            secs13.setText(timeSerie);
            TextView secs14 = (TextView) dialog.findViewById(R.id.secs14);
            secs14.setText(timeSerie);
            TextView secs15 = (TextView) dialog.findViewById(R.id.secs15);
            secs15.setText(timeSerie);

            // show comes last, so the dialog appears only after all rows and animations are filled
            // in.
            dialog.show();
        }
    }

    /**
     * A non-static inner class so that its button handlers can call the enclosing activity's
     * finish, startActivity and mostrarAnuncioInt.
     */
    private class DialogCerrarRutina {
        private DialogCerrarRutina(Context context) {
            // custom dialog
            final Dialog dialog = new Dialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(true);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.dialog_cerrar_rutina);
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            dialog.getWindow().setGravity(Gravity.BOTTOM);
            ImageView buttonCerrar = (ImageView) dialog.findViewById(R.id.buttonCerrar);
            Button buttonContinuar = (Button) dialog.findViewById(R.id.buttonContinuar);
            Button buttonSalir = (Button) dialog.findViewById(R.id.buttonSalir);

            //BOTON X CERRAR
            buttonCerrar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            //BOTON IR A LISTA CLASES

            buttonSalir.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The activity finishes first, and then Dia22 is started from the application
                    // context. The user lands on the day screen rather than coming back here.
                    finish();
                    startActivity(new Intent(getApplicationContext(), Dia22.class));
                    // The ad call runs after finish and startActivity, so the interstitial appears
                    // over the transition to Dia22 when its conditions allow.
                    mostrarAnuncioInt();
                }
            });
            //BOTON CONTINUAR

            buttonContinuar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Continue only closes the sheet. The paused exercise fragment stays as it
                    // was, and the user resumes it with its own continue button.
                    dialog.dismiss();
                }
            });

            dialog.show();
        }

    }
    /**
     * Shows the interstitial only when none of the four flags is true and an ad has finished
     * loading. For example, if monthlyId is stored as true, no ad appears. With all four keys
     * unset, the loaded ad is shown.
     */
    private void mostrarAnuncioInt(){
        if (!( getSubscribeItemValueFromPref(monthlyId) || getSubscribeItemValueFromPref(biyearlyId) || getSubscribeItemValueFromPref(yearlyId) || getPurchaseItemValueFromPref(proId) )) {
            if (mInterstitialAd != null) { mInterstitialAd.show(ActivityFrags.this); } }
    }
}
