/*
 * Runs one day's stretching routine as a portrait-only screen that hosts exercise fragments in the
 * content_main container, starting with M1 on a fresh launch. It also loads an interstitial ad in
 * the background and keeps it in mInterstitialAd. The info button opens DialogEnt, a bottom sheet
 * listing all fifteen exercises of the day with their names, animated GIFs and the shared series
 * time, all read from Dia16. Pressing back never leaves directly: it opens DialogCerrarRutina,
 * whose exit button finishes this screen, reopens Dia16 and then shows the ad if the user has no
 * subscription or pro purchase recorded in preferences.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan3.Dia16.w;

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
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan3.Dia16.Dia16;
import stretching.stretch.splits.flexibilitytraining.Subs.SubsActivity;

public class ActivityFrags extends AppCompatActivity {

    /**
     * Stays null until the ad load callback delivers an ad and is reset to null on a failed load,
     * so readers must check it before use.
     */
    private InterstitialAd mInterstitialAd;
    /**
     * Mode 0 is Context.MODE_PRIVATE; the same "MyPrfSplits" file backs both lookups below, so
     * subscription and purchase flags share one key space.
     */
    private SharedPreferences getPreferenceObject(){
        return getSharedPreferences("MyPrfSplits",0);
    }

    /**
     * Returns false when the key was never written, so a user with no stored flag counts as not
     * subscribed.
     */
    public boolean getSubscribeItemValueFromPref(String sku){
        return getPreferenceObject().getBoolean(sku,false);
    }
    /**
     * Same lookup as the subscription check, with the same false default; only the parameter name
     * differs.
     */
    public boolean getPurchaseItemValueFromPref(String pro){
        return getPreferenceObject().getBoolean(pro,false);

    }
    @SuppressLint("SourceLockedOrientationActivity")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Portrait is forced before the layout is set, so the activity is not laid out first in
        // another orientation.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_clase_ejercicio);
        // On recreation the fragment manager restores the fragment that was showing, so M1 is only
        // loaded on a first launch; loading it again would replace the restored exercise and
        // restart the routine.
        if (savedInstanceState == null) {
            loadFragment(new M1());
        }
        ImageView imageView = findViewById(R.id.image);
        // The background image comes from a static field of Dia16, so that value must be set
        // before this screen is created.
        imageView.setImageResource(Dia16.imagenFondo);

        ImageView imageButtonInfo = findViewById(R.id.buttonInfoClases);
        imageButtonInfo.setOnClickListener(v -> {
            // Constructing DialogEnt builds and shows the dialog in one step; no reference needs
            // to be kept.
            new DialogEnt(this);
        });


        // The completion listener is empty, so nothing waits on initialization; the ad load below
        // is started right away in the same call.
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {

            }
        });
        AdRequest adRequest = new AdRequest.Builder().build();

        // The ad unit id comes from a string resource. The load is asynchronous, so
        // mInterstitialAd may still be null when the user exits.
        InterstitialAd.load(this,getResources().getString(R.string.interstitial_ad_unit_id), adRequest,
                new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
                        // The mInterstitialAd reference will be null until
                        // an ad is loaded.
                        mInterstitialAd = interstitialAd;
                    }

                    @Override
                    public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                        // Handle the error
                        mInterstitialAd = null;
                    }
                });


    }

    /**
     * Replaces whatever fragment is in content_main and commits it asynchronously; M1 has its own
     * copy of this method that goes through its host activity.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();
    }

    /**
     * super.onBackPressed() is not called, so back only opens the confirm dialog; leaving happens
     * through that dialog's exit button.
     */
    @Override
    public void onBackPressed() {
        new DialogCerrarRutina(ActivityFrags.this);
    }

    /**
     * Called only from the exit button of DialogCerrarRutina, after finish() and startActivity()
     * have been issued.
     */
    private void mostrarAnuncioInt() {
        //si el usuario NO esta suscrito, entonces mostrara los anuncios
        if (!getSubscribeItemValueFromPref(SubsActivity.monthlyId) &&
                !getSubscribeItemValueFromPref(SubsActivity.biyearlyId) &&
                !getSubscribeItemValueFromPref(SubsActivity.yearlyId) &&
                !getPurchaseItemValueFromPref(SubsActivity.proId)) {
            // Nothing is shown if no ad has loaded yet or the load failed; the call then does
            // nothing.
            if (mInterstitialAd != null) {
                mInterstitialAd.show(ActivityFrags.this);}}}

    /**
     * Static nested class whose constructor does all the work: it inflates the dialog, fills
     * fifteen rows and shows it. It needs only a Context, not the enclosing activity.
     */
    public static class DialogEnt {
        public DialogEnt(Context ctx) {

            final Dialog dialog = new Dialog(ctx);
            // The title feature must be requested before setContentView, or the framework rejects
            // the request.
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(true);
            // The transparent window background lets the layout's own shape show instead of the
            // default dialog frame.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.dialog_clases_no_equip);
            // Layout, animation and gravity are set after setContentView, on the dialog's window,
            // so the sheet spans the full width and slides in at the bottom.
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            dialog.getWindow().setGravity(Gravity.BOTTOM);
            // The close icon only dismisses the dialog; setCancelable(true) also lets back or an
            // outside tap close it.
            ImageView imageView = dialog.findViewById((R.id.buttonCerrar));
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            TextView textView01 = dialog.findViewById(R.id.text01);
            // Rows 01 to 15 map one to one onto Dia16.ejercicio01 to ejercicio15. The layout must
            // contain every id used here, since each result is used without a null check.
            textView01.setText(Dia16.ejercicio01);
            TextView textView02 = dialog.findViewById(R.id.text02);
            textView02.setText(Dia16.ejercicio02);
            TextView textView03 = dialog.findViewById(R.id.text03);
            textView03.setText(Dia16.ejercicio03);
            TextView textView04 = dialog.findViewById(R.id.text04);
            textView04.setText(Dia16.ejercicio04);
            TextView textView05 = dialog.findViewById(R.id.text05);
            textView05.setText(Dia16.ejercicio05);
            TextView textView06 = dialog.findViewById(R.id.text06);
            textView06.setText(Dia16.ejercicio06);
            TextView textView07 = dialog.findViewById(R.id.text07);
            textView07.setText(Dia16.ejercicio07);
            TextView textView08 = dialog.findViewById(R.id.text08);
            textView08.setText(Dia16.ejercicio08);
            TextView textView09 = dialog.findViewById(R.id.text09);
            textView09.setText(Dia16.ejercicio09);
            TextView textView10 = dialog.findViewById(R.id.text10);
            textView10.setText(Dia16.ejercicio10);
            TextView textView11 = dialog.findViewById(R.id.text11);
            textView11.setText(Dia16.ejercicio11);
            TextView textView12 = dialog.findViewById(R.id.text12);
            textView12.setText(Dia16.ejercicio12);
            TextView textView13 = dialog.findViewById(R.id.text13);
            textView13.setText(Dia16.ejercicio13);
            TextView textView14 = dialog.findViewById(R.id.text14);
            textView14.setText(Dia16.ejercicio14);
            TextView textView15 = dialog.findViewById(R.id.text15);
            textView15.setText(Dia16.ejercicio15);
            // Each GIF is read fully from the app's assets into a byte array and then animated.
            // The file name is a path relative to the assets folder, held in Dia16.gif01 to gif15.
            GifImageView gifImageView = dialog.findViewById(R.id.gif01);
            // Each GIF has its own try block, so an asset that fails to open leaves only that view
            // empty while the remaining rows still load.
            try {
                byte[] gif01 = IOUtils.toByteArray(ctx.getAssets().open(Dia16.gif01));
                gifImageView.setBytes(gif01);
                gifImageView.startAnimation();
            } catch (IOException e) {
            }
            GifImageView gifImageView02 = dialog.findViewById(R.id.gif02);
            try {
                byte[] gif02 = IOUtils.toByteArray(ctx.getAssets().open(Dia16.gif02));
                gifImageView02.setBytes(gif02);
                gifImageView02.startAnimation();
            } catch (IOException e) {
            }
            GifImageView gifImageView03 = dialog.findViewById(R.id.gif03);
            try {
                byte[] gif03 = IOUtils.toByteArray(ctx.getAssets().open(Dia16.gif03));
                gifImageView03.setBytes(gif03);
                gifImageView03.startAnimation();
            } catch (IOException e) {
            }
            GifImageView gifImageView04 = dialog.findViewById(R.id.gif04);
            try {
                byte[] gif04 = IOUtils.toByteArray(ctx.getAssets().open(Dia16.gif04));
                gifImageView04.setBytes(gif04);
                gifImageView04.startAnimation();
            } catch (IOException e) {
            }
            GifImageView gifImageView05 = dialog.findViewById(R.id.gif05);
            try {
                byte[] gif05 = IOUtils.toByteArray(ctx.getAssets().open(Dia16.gif05));
                gifImageView05.setBytes(gif05);
                gifImageView05.startAnimation();
            } catch (IOException e) {
            }
            GifImageView gifImageView06 = dialog.findViewById(R.id.gif06);
            try {
                byte[] gif06 = IOUtils.toByteArray(ctx.getAssets().open(Dia16.gif06));
                gifImageView06.setBytes(gif06);
                gifImageView06.startAnimation();
            } catch (IOException e) {
            }
            GifImageView gifImageView07 = dialog.findViewById(R.id.gif07);
            try {
                byte[] gif07 = IOUtils.toByteArray(ctx.getAssets().open(Dia16.gif07));
                gifImageView07.setBytes(gif07);
                gifImageView07.startAnimation();
            } catch (IOException e) {
            }
            GifImageView gifImageView08 = dialog.findViewById(R.id.gif08);
            try {
                byte[] gif08 = IOUtils.toByteArray(ctx.getAssets().open(Dia16.gif08));
                gifImageView08.setBytes(gif08);
                gifImageView08.startAnimation();
            } catch (IOException e) {
            }
            GifImageView gifImageView09 = dialog.findViewById(R.id.gif09);
            try {
                byte[] gif09 = IOUtils.toByteArray(ctx.getAssets().open(Dia16.gif09));
                gifImageView09.setBytes(gif09);
                gifImageView09.startAnimation();
            } catch (IOException e) {
            }
            GifImageView gifImageView10 = dialog.findViewById(R.id.gif10);
            try {
                byte[] gif10 = IOUtils.toByteArray(ctx.getAssets().open(Dia16.gif10));
                gifImageView10.setBytes(gif10);
                gifImageView10.startAnimation();
            } catch (IOException e) {
            }
            GifImageView gifImageView11 = dialog.findViewById(R.id.gif11);
            try {
                byte[] gif11 = IOUtils.toByteArray(ctx.getAssets().open(Dia16.gif11));
                gifImageView11.setBytes(gif11);
                gifImageView11.startAnimation();
            } catch (IOException e) {
            }
            GifImageView gifImageView12 = dialog.findViewById(R.id.gif12);
            try {
                byte[] gif12 = IOUtils.toByteArray(ctx.getAssets().open(Dia16.gif12));
                gifImageView12.setBytes(gif12);
                gifImageView12.startAnimation();
            } catch (IOException e) {
            }
            GifImageView gifImageView13 = dialog.findViewById(R.id.gif13);
            try {
                byte[] gif13 = IOUtils.toByteArray(ctx.getAssets().open(Dia16.gif13));
                gifImageView13.setBytes(gif13);
                gifImageView13.startAnimation();
            } catch (IOException e) {
            }
            GifImageView gifImageView14 = dialog.findViewById(R.id.gif14);
            try {
                byte[] gif14 = IOUtils.toByteArray(ctx.getAssets().open(Dia16.gif14));
                gifImageView14.setBytes(gif14);
                gifImageView14.startAnimation();
            } catch (IOException e) {
            }
            GifImageView gifImageView15 = dialog.findViewById(R.id.gif15);
            try {
                byte[] gif15 = IOUtils.toByteArray(ctx.getAssets().open(Dia16.gif15));
                gifImageView15.setBytes(gif15);
                gifImageView15.startAnimation();
            } catch (IOException e) {
            }
            // All fifteen rows show the same Dia16.timeSerie value, because every exercise of the
            // day runs for the same series time.
            TextView secs = dialog.findViewById(R.id.secs01);
            secs.setText(Dia16.timeSerie);
            TextView secs02 = dialog.findViewById(R.id.secs02);
            secs02.setText(Dia16.timeSerie);
            TextView secs03 = dialog.findViewById(R.id.secs03);
            secs03.setText(Dia16.timeSerie);
            TextView secs04 = dialog.findViewById(R.id.secs04);
            secs04.setText(Dia16.timeSerie);
            TextView secs05 = dialog.findViewById(R.id.secs05);
            secs05.setText(Dia16.timeSerie);
            TextView secs06 = dialog.findViewById(R.id.secs06);
            secs06.setText(Dia16.timeSerie);
            TextView secs07 = dialog.findViewById(R.id.secs07);
            secs07.setText(Dia16.timeSerie);
            TextView secs08 = dialog.findViewById(R.id.secs08);
            secs08.setText(Dia16.timeSerie);
            TextView secs09 = dialog.findViewById(R.id.secs09);
            secs09.setText(Dia16.timeSerie);
            TextView secs10 = dialog.findViewById(R.id.secs10);
            secs10.setText(Dia16.timeSerie);
            TextView secs11 = dialog.findViewById(R.id.secs11);
            secs11.setText(Dia16.timeSerie);
            TextView secs12 = dialog.findViewById(R.id.secs12);
            secs12.setText(Dia16.timeSerie);
            TextView secs13 = dialog.findViewById(R.id.secs13);
            secs13.setText(Dia16.timeSerie);
            TextView secs14 = dialog.findViewById(R.id.secs14);
            secs14.setText(Dia16.timeSerie);
            TextView secs15 = dialog.findViewById(R.id.secs15);
            secs15.setText(Dia16.timeSerie);
            // show() comes last, so the dialog only appears after every text and GIF has been
            // filled.
            dialog.show();
        }
    }

    /**
     * Inner, non-static class, because its exit button calls finish(), startActivity(),
     * getApplicationContext() and mostrarAnuncioInt() on the enclosing activity.
     */
    private class DialogCerrarRutina {
        private DialogCerrarRutina(Context ctx) {

            final Dialog dialog = new Dialog(ctx);
            // As in DialogEnt, the title is removed and the window is styled around setContentView
            // so the sheet matches the info dialog.
            dialog. requestWindowFeature (Window. FEATURE_NO_TITLE ) ;
            dialog.setCancelable(true);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.dialog_cerrar_rutina);
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            dialog.getWindow().setGravity(Gravity.BOTTOM);

            ImageView buttonCerrar = dialog.findViewById(R.id.buttonCerrar);
            Button buttonSalir = dialog.findViewById(R.id.buttonSalir);
            Button buttonContinuar = dialog.findViewById(R.id.buttonContinuar);

            // The close icon and the continue button both just dismiss the dialog, so the routine
            // and its running timer carry on untouched.
            buttonCerrar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });

            buttonSalir.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The intent is built from the application context, and Dia16 is started as a
                    // new screen after this one is finished.
                    Intent x = new Intent(getApplicationContext(), Dia16.class);
                    finish();
                    startActivity(x);
                    // The interstitial is shown last, through ActivityFrags.this, after the switch
                    // back to Dia16 has been requested.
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
