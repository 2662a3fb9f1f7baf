/*
 * Hosts one day's sequence of exercise fragments: on first creation it puts the first exercise
 * fragment into the content_main container, and later fragments swap themselves in through that
 * same container. It also sets the background image from Dia11, offers an info sheet listing the
 * day's fifteen exercises with their GIFs and seconds, and preloads an interstitial ad. Back
 * navigation opens a confirmation sheet instead of leaving. That sheet's exit button finishes this
 * activity, opens the Dia11 screen and then shows the ad, but only when the stored preferences
 * record no subscription and no pro purchase.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan3.Dia11.w;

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
import java.io.InputStream;

import org.apache.commons.io.IOUtils;

import stretching.stretch.splits.flexibilitytraining.R;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan3.Dia11.Dia11;
import stretching.stretch.splits.flexibilitytraining.Subs.SubsActivity;

public class ActivityFrags extends AppCompatActivity {

    /**
     * Null until the load callback delivers an ad, and reset to null if loading fails.
     * mostrarAnuncioInt checks it before showing, so an exit before loading completes shows
     * nothing.
     */
    private InterstitialAd mInterstitialAd;

    /**
     * Both preference readers go through this named store opened in private mode (0). A key that
     * was never written reads as false.
     */
    private SharedPreferences getPreferenceObject() {
        return getSharedPreferences("MyPrfSplits", 0);
    }

    /**
     * Reads exactly as getPurchaseItemValueFromPref does: the same store and the same false
     * default, so either method returns the same value for the same key.
     */
    public boolean getSubscribeItemValueFromPref(String key) {
        return getPreferenceObject().getBoolean(key, false);
    }

    public boolean getPurchaseItemValueFromPref(String key) {
        return getPreferenceObject().getBoolean(key, false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Locking portrait keeps rotation from recreating the activity.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_clase_ejercicio);
        // A fresh start begins at exercise one. On a recreation savedInstanceState is non-null, so
        // the fragment that was restored is kept.
        if (savedInstanceState == null) {
            Fragment fragment = new M1();
            loadFragment(fragment);
        }
        ImageView imagen = findViewById(R.id.image);
        // The background drawable id comes from a static field on Dia11.
        imagen.setImageResource(Dia11.imagenFondo);

        ImageView info = findViewById(R.id.buttonInfoClases);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The constructor builds and shows the sheet itself, so no reference needs to be
                // kept.
                new DialogEnt(ActivityFrags.this);
            }
        });

        // The completion callback is empty, and the ad load below starts right away without
        // waiting for it.
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });
        AdRequest adRequest = new AdRequest.Builder().build();
        // The ad unit id comes from a string resource. The loaded ad arrives asynchronously and is
        // only stored here; it is shown later by mostrarAnuncioInt.
        InterstitialAd.load(this, getResources().getString(R.string.interstitial_ad_unit_id), adRequest, new InterstitialAdLoadCallback() {

            @Override
            public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
                mInterstitialAd = interstitialAd;
            }

            @Override
            public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                mInterstitialAd = null;
            }
        });

    }

    /**
     * Replaces whatever is in content_main with the given fragment and commits. M1 does the same
     * through its own loadFragment, so the exercise fragments take turns in this single container.
     */
    public void loadFragment(Fragment fragment) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();
    }

    @Override
    public void onBackPressed() {
        new DialogCerrarRutina(ActivityFrags.this);
    }

    private void mostrarAnuncioInt() {
        // Any one of the three subscription flags being true counts as subscribed.
        boolean haySubs = getSubscribeItemValueFromPref(SubsActivity.monthlyId) || getSubscribeItemValueFromPref(SubsActivity.biyearlyId) || getSubscribeItemValueFromPref(SubsActivity.yearlyId);
        boolean hayPro = getPurchaseItemValueFromPref(SubsActivity.proId);
        // Example: with the monthly flag true, haySubs is true and no ad shows. With every flag
        // false but no ad loaded yet, nothing happens either.
        if (!haySubs && !hayPro) {
            if (mInterstitialAd != null) {
                mInterstitialAd.show(ActivityFrags.this);
            }
        }
    }

    /**
     * Static, so it can be built from any Context. It reads only static Dia11 fields and none of
     * this activity's state.
     */
    public static class DialogEnt {

        public DialogEnt(Context context) {
            // Builds a full-width, title-less sheet anchored to the bottom. The transparent window
            // background lets the layout's own shape show.
            final Dialog dialog = new Dialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(true);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.dialog_clases_no_equip);
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            dialog.getWindow().setGravity(Gravity.BOTTOM);

            ImageView close = dialog.findViewById(R.id.buttonCerrar);
            close.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                }
            });

            // Row n gets Dia11.ejercicioNN. Adding an exercise needs a matching text, gif and secs
            // id in dialog_clases_no_equip as well as a new block here.
            final TextView text01 = dialog.findViewById(R.id.text01);
            text01.setText(Dia11.ejercicio01);
            final TextView text02 = dialog.findViewById(R.id.text02);
            text02.setText(Dia11.ejercicio02);
            final TextView text03 = dialog.findViewById(R.id.text03);
            text03.setText(Dia11.ejercicio03);
            final TextView text04 = dialog.findViewById(R.id.text04);
            text04.setText(Dia11.ejercicio04);
            final TextView text05 = dialog.findViewById(R.id.text05);
            text05.setText(Dia11.ejercicio05);
            final TextView text06 = dialog.findViewById(R.id.text06);
            text06.setText(Dia11.ejercicio06);
            final TextView text07 = dialog.findViewById(R.id.text07);
            text07.setText(Dia11.ejercicio07);
            final TextView text08 = dialog.findViewById(R.id.text08);
            text08.setText(Dia11.ejercicio08);
            final TextView text09 = dialog.findViewById(R.id.text09);
            text09.setText(Dia11.ejercicio09);
            final TextView text10 = dialog.findViewById(R.id.text10);
            text10.setText(Dia11.ejercicio10);
            final TextView text11 = dialog.findViewById(R.id.text11);
            text11.setText(Dia11.ejercicio11);
            final TextView text12 = dialog.findViewById(R.id.text12);
            text12.setText(Dia11.ejercicio12);
            final TextView text13 = dialog.findViewById(R.id.text13);
            text13.setText(Dia11.ejercicio13);
            final TextView text14 = dialog.findViewById(R.id.text14);
            text14.setText(Dia11.ejercicio14);
            final TextView text15 = dialog.findViewById(R.id.text15);
            text15.setText(Dia11.ejercicio15);

            GifImageView gifImageView = dialog.findViewById(R.id.gif01);
            // Each GIF is read fully from assets into a byte array and handed to the view. An
            // IOException, such as a missing asset name, is swallowed, leaving only that row
            // without animation while the others still load.
            try {
                InputStream inputStream = context.getAssets().open(Dia11.gif01);
                byte[] bytes = IOUtils.toByteArray(inputStream);
                gifImageView.setBytes(bytes);
                gifImageView.startAnimation();
            } catch (IOException ex) {
            }
            GifImageView gifImageView02 = dialog.findViewById(R.id.gif02);
            try {
                InputStream inputStream = context.getAssets().open(Dia11.gif02);
                byte[] bytes = IOUtils.toByteArray(inputStream);
                gifImageView02.setBytes(bytes);
                gifImageView02.startAnimation();
            } catch (IOException ex) {
            }
            GifImageView gifImageView03 = dialog.findViewById(R.id.gif03);
            try {
                InputStream inputStream = context.getAssets().open(Dia11.gif03);
                byte[] bytes = IOUtils.toByteArray(inputStream);
                gifImageView03.setBytes(bytes);
                gifImageView03.startAnimation();
            } catch (IOException ex) {
            }
            GifImageView gifImageView04 = dialog.findViewById(R.id.gif04);
            try {
                InputStream inputStream = context.getAssets().open(Dia11.gif04);
                byte[] bytes = IOUtils.toByteArray(inputStream);
                gifImageView04.setBytes(bytes);
                gifImageView04.startAnimation();
            } catch (IOException ex) {
            }
            GifImageView gifImageView05 = dialog.findViewById(R.id.gif05);
            try {
                InputStream inputStream = context.getAssets().open(Dia11.gif05);
                byte[] bytes = IOUtils.toByteArray(inputStream);
                gifImageView05.setBytes(bytes);
                gifImageView05.startAnimation();
            } catch (IOException ex) {
            }
            GifImageView gifImageView06 = dialog.findViewById(R.id.gif06);
            try {
                InputStream inputStream = context.getAssets().open(Dia11.gif06);
                byte[] bytes = IOUtils.toByteArray(inputStream);
                gifImageView06.setBytes(bytes);
                gifImageView06.startAnimation();
            } catch (IOException ex) {
            }
            GifImageView gifImageView07 = dialog.findViewById(R.id.gif07);
            try {
                InputStream inputStream = context.getAssets().open(Dia11.gif07);
                byte[] bytes = IOUtils.toByteArray(inputStream);
                gifImageView07.setBytes(bytes);
                gifImageView07.startAnimation();
            } catch (IOException ex) {
            }
            GifImageView gifImageView08 = dialog.findViewById(R.id.gif08);
            try {
                InputStream inputStream = context.getAssets().open(Dia11.gif08);
                byte[] bytes = IOUtils.toByteArray(inputStream);
                gifImageView08.setBytes(bytes);
                gifImageView08.startAnimation();
            } catch (IOException ex) {
            }
            GifImageView gifImageView09 = dialog.findViewById(R.id.gif09);
            try {
                InputStream inputStream = context.getAssets().open(Dia11.gif09);
                byte[] bytes = IOUtils.toByteArray(inputStream);
                gifImageView09.setBytes(bytes);
                gifImageView09.startAnimation();
            } catch (IOException ex) {
            }
            GifImageView gifImageView10 = dialog.findViewById(R.id.gif10);
            try {
                InputStream inputStream = context.getAssets().open(Dia11.gif10);
                byte[] bytes = IOUtils.toByteArray(inputStream);
                gifImageView10.setBytes(bytes);
                gifImageView10.startAnimation();
            } catch (IOException ex) {
            }
            GifImageView gifImageView11 = dialog.findViewById(R.id.gif11);
            try {
                InputStream inputStream = context.getAssets().open(Dia11.gif11);
                byte[] bytes = IOUtils.toByteArray(inputStream);
                gifImageView11.setBytes(bytes);
                gifImageView11.startAnimation();
            } catch (IOException ex) {
            }
            GifImageView gifImageView12 = dialog.findViewById(R.id.gif12);
            try {
                InputStream inputStream = context.getAssets().open(Dia11.gif12);
                byte[] bytes = IOUtils.toByteArray(inputStream);
                gifImageView12.setBytes(bytes);
                gifImageView12.startAnimation();
            } catch (IOException ex) {
            }
            GifImageView gifImageView13 = dialog.findViewById(R.id.gif13);
            try {
                InputStream inputStream = context.getAssets().open(Dia11.gif13);
                byte[] bytes = IOUtils.toByteArray(inputStream);
                gifImageView13.setBytes(bytes);
                gifImageView13.startAnimation();
            } catch (IOException ex) {
            }
            GifImageView gifImageView14 = dialog.findViewById(R.id.gif14);
            try {
                InputStream inputStream = context.getAssets().open(Dia11.gif14);
                byte[] bytes = IOUtils.toByteArray(inputStream);
                gifImageView14.setBytes(bytes);
                gifImageView14.startAnimation();
            } catch (IOException ex) {
            }
            GifImageView gifImageView15 = dialog.findViewById(R.id.gif15);
            try {
                InputStream inputStream = context.getAssets().open(Dia11.gif15);
                byte[] bytes = IOUtils.toByteArray(inputStream);
                gifImageView15.setBytes(bytes);
                gifImageView15.startAnimation();
            } catch (IOException ex) {
            }

            // Every row shows the same Dia11.timeSerie value. M1 parses that same value as its
            // countdown length in seconds.
            final TextView secs01 = dialog.findViewById(R.id.secs01);
            secs01.setText(Dia11.timeSerie);
            final TextView secs02 = dialog.findViewById(R.id.secs02);
            secs02.setText(Dia11.timeSerie);
            final TextView secs03 = dialog.findViewById(R.id.secs03);
            secs03.setText(Dia11.timeSerie);
            final TextView secs04 = dialog.findViewById(R.id.secs04);
            secs04.setText(Dia11.timeSerie);
            final TextView secs05 = dialog.findViewById(R.id.secs05);
            secs05.setText(Dia11.timeSerie);
            final TextView secs06 = dialog.findViewById(R.id.secs06);
            secs06.setText(Dia11.timeSerie);
            final TextView secs07 = dialog.findViewById(R.id.secs07);
            secs07.setText(Dia11.timeSerie);
            final TextView secs08 = dialog.findViewById(R.id.secs08);
            secs08.setText(Dia11.timeSerie);
            final TextView secs09 = dialog.findViewById(R.id.secs09);
            secs09.setText(Dia11.timeSerie);
            final TextView secs10 = dialog.findViewById(R.id.secs10);
            secs10.setText(Dia11.timeSerie);
            final TextView secs11 = dialog.findViewById(R.id.secs11);
            secs11.setText(Dia11.timeSerie);
            final TextView secs12 = dialog.findViewById(R.id.secs12);
            secs12.setText(Dia11.timeSerie);
            final TextView secs13 = dialog.findViewById(R.id.secs13);
            secs13.setText(Dia11.timeSerie);
            final TextView secs14 = dialog.findViewById(R.id.secs14);
            secs14.setText(Dia11.timeSerie);
            final TextView secs15 = dialog.findViewById(R.id.secs15);
            secs15.setText(Dia11.timeSerie);

            dialog.show();
        }
    }

    /**
     * A non-static inner class, so its listeners can call this activity's finish, startActivity
     * and mostrarAnuncioInt.
     */
    private class DialogCerrarRutina {
        private DialogCerrarRutina(Context context) {
            final Dialog dialog = new Dialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            // Cancelable, so back dismisses the sheet just like close or continue, and the workout
            // stays as it was.
            dialog.setCancelable(true);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.dialog_cerrar_rutina);
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            dialog.getWindow().setGravity(Gravity.BOTTOM);

            ImageView close = dialog.findViewById(R.id.buttonCerrar);
            Button salir = dialog.findViewById(R.id.buttonSalir);
            Button continuar = dialog.findViewById(R.id.buttonContinuar);
            close.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                }
            });
            salir.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // finish comes first so this activity is removed once Dia11 opens. The ad is
                    // requested last, after the new screen has been launched.
                    finish();
                    startActivity(new Intent(getApplicationContext(), Dia11.class));
                    mostrarAnuncioInt();
                }
            });
            continuar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Continue only closes the sheet and leaves the exercise fragment's timer
                    // state untouched.
                    dialog.dismiss();
                }
            });

            dialog.show();
        }
    }

}
