/*
 * Hosts one workout day's exercise screen. On first creation it puts an M1 fragment into
 * content_main, which later fragments replace in the same slot. The background image and every
 * dialog row come from static values imported from Dia06. An interstitial ad starts loading in
 * onCreate, and the load callback stores it in mInterstitialAd. The back key opens an exit dialog
 * whose leave button finishes this activity, starts Dia06 and shows that ad, but only if it has
 * loaded and none of the four purchase flags in "MyPrfSplits" is true.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan2.Dia06.w;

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
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan2.Dia06.Dia06;
import stretching.stretch.splits.flexibilitytraining.Subs.SubsActivity;

import static stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan2.Dia06.Dia06.*;

public class ActivityFrags extends AppCompatActivity {
    /**
     * Null until the load callback delivers an ad, and set back to null if loading fails, so
     * mostrarAnuncioInt can only show an ad whose load has already completed.
     */
    private InterstitialAd mInterstitialAd;

    /**
     * Both getters below read this preferences file in private mode (0) with default false, so a
     * missing key counts as not owned.
     */
    private SharedPreferences getPreferenceObject() {
        return getSharedPreferences("MyPrfSplits", 0);
    }

    public boolean getSubscribeItemValueFromPref(String id) {
        return getPreferenceObject().getBoolean(id, false);
    }
    /**
     * Same lookup as getSubscribeItemValueFromPref: both read a boolean from the same file keyed
     * by the given id.
     */
    public boolean getPurchaseItemValueFromPref(String id) {
        return getPreferenceObject().getBoolean(id, false);
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Pins the screen to portrait, so rotating the device does not rotate this workout screen.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_clase_ejercicio);
        // Adds M1 only on a fresh start; after recreation the fragment manager restores whatever
        // fragment was showing, and adding again would restart the first exercise.
        if (savedInstanceState == null) {
            loadFragment(new M1());
        }
        ImageView imageView = findViewById(R.id.image);
        // imagenFondo is a drawable resource id taken from Dia06.
        imageView.setImageResource(imagenFondo);
        ImageView buttonInfoClases = findViewById(R.id.buttonInfoClases);
        buttonInfoClases.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Constructing DialogEnt builds and shows the dialog at once; the instance itself
                // is not kept.
                new DialogEnt(ActivityFrags.this);
            }
        });

        // The listener is empty, and the ad load below is issued right away without waiting for
        // initialization to finish.
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });
        AdRequest adRequest = new AdRequest.Builder().build();

        // The ad unit id comes from a string resource; the result arrives later through the
        // callback, possibly after the user has already left.
        InterstitialAd.load(this,getResources().getString(R.string.interstitial_ad_unit_id), adRequest,
                new InterstitialAdLoadCallback() {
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
     * Replaces whatever fragment occupies content_main; commit is asynchronous, so the swap
     * happens on a later pass of the main thread.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
// replace the frame layout with selected fragment
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

    /**
     * Bottom-anchored dialog listing all fifteen exercises of the day; it is static because it
     * needs only the passed Context and not the activity's state.
     */
    public static class DialogEnt {
        public DialogEnt(final Context context) {
            final Dialog dialog = new Dialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(true);
            // A transparent window background lets the layout's own shape show, and MATCH_PARENT
            // width with WRAP_CONTENT height plus bottom gravity makes it a full-width panel along
            // the bottom edge.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.dialog_clases_no_equip);
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            dialog.getWindow().setGravity(Gravity.BOTTOM);

            // The close icon only dismisses, and setCancelable(true) also lets back or an outside
            // tap close it.
            ImageView exit = (ImageView) dialog.findViewById(R.id.buttonCerrar);
            exit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });

            // Each row label gets the matching ejercicioNN name from Dia06; the layout must
            // contain text01 to text15, or findViewById returns null and setText throws.
            TextView textView01 = (TextView) dialog.findViewById(R.id.text01);
            textView01.setText(ejercicio01);
            TextView textView02 = (TextView) dialog.findViewById(R.id.text02);
            textView02.setText(ejercicio02);
            TextView textView03 = (TextView) dialog.findViewById(R.id.text03);
            textView03.setText(ejercicio03);
            TextView textView04 = (TextView) dialog.findViewById(R.id.text04);
            textView04.setText(ejercicio04);
            TextView textView05 = (TextView) dialog.findViewById(R.id.text05);
            textView05.setText(ejercicio05);
            TextView textView06 = (TextView) dialog.findViewById(R.id.text06);
            textView06.setText(ejercicio06);
            TextView textView07 = (TextView) dialog.findViewById(R.id.text07);
            textView07.setText(ejercicio07);
            TextView textView08 = (TextView) dialog.findViewById(R.id.text08);
            textView08.setText(ejercicio08);
            TextView textView09 = (TextView) dialog.findViewById(R.id.text09);
            textView09.setText(ejercicio09);
            TextView textView10 = (TextView) dialog.findViewById(R.id.text10);
            textView10.setText(ejercicio10);
            TextView textView11 = (TextView) dialog.findViewById(R.id.text11);
            textView11.setText(ejercicio11);
            TextView textView12 = (TextView) dialog.findViewById(R.id.text12);
            textView12.setText(ejercicio12);
            TextView textView13 = (TextView) dialog.findViewById(R.id.text13);
            textView13.setText(ejercicio13);
            TextView textView14 = (TextView) dialog.findViewById(R.id.text14);
            textView14.setText(ejercicio14);
            TextView textView15 = (TextView) dialog.findViewById(R.id.text15);
            textView15.setText(ejercicio15);

            // Each GIF is read fully into memory from the app assets at the path in gifNN, on the
            // UI thread before the dialog shows; an IOException is swallowed, so a missing asset
            // leaves only that view blank.
            GifImageView mGifView01 = (GifImageView) dialog.findViewById(R.id.gif01);
            try {
                byte[] bytes = IOUtils.toByteArray(context.getAssets().open(gif01));
                mGifView01.setBytes(bytes);
                mGifView01.startAnimation();
            } catch (IOException e) {
            }
            GifImageView mGifView02 = (GifImageView) dialog.findViewById(R.id.gif02);
            try {
                byte[] bytes = IOUtils.toByteArray(context.getAssets().open(gif02));
                mGifView02.setBytes(bytes);
                mGifView02.startAnimation();
            } catch (IOException e) {
            }
            GifImageView mGifView03 = (GifImageView) dialog.findViewById(R.id.gif03);
            try {
                byte[] bytes = IOUtils.toByteArray(context.getAssets().open(gif03));
                mGifView03.setBytes(bytes);
                mGifView03.startAnimation();
            } catch (IOException e) {
            }
            GifImageView mGifView04 = (GifImageView) dialog.findViewById(R.id.gif04);
            try {
                byte[] bytes = IOUtils.toByteArray(context.getAssets().open(gif04));
                mGifView04.setBytes(bytes);
                mGifView04.startAnimation();
            } catch (IOException e) {
            }
            GifImageView mGifView05 = (GifImageView) dialog.findViewById(R.id.gif05);
            try {
                byte[] bytes = IOUtils.toByteArray(context.getAssets().open(gif05));
                mGifView05.setBytes(bytes);
                mGifView05.startAnimation();
            } catch (IOException e) {
            }
            GifImageView mGifView06 = (GifImageView) dialog.findViewById(R.id.gif06);
            try {
                byte[] bytes = IOUtils.toByteArray(context.getAssets().open(gif06));
                mGifView06.setBytes(bytes);
                mGifView06.startAnimation();
            } catch (IOException e) {
            }
            GifImageView mGifView07 = (GifImageView) dialog.findViewById(R.id.gif07);
            try {
                byte[] bytes = IOUtils.toByteArray(context.getAssets().open(gif07));
                mGifView07.setBytes(bytes);
                mGifView07.startAnimation();
            } catch (IOException e) {
            }
            GifImageView mGifView08 = (GifImageView) dialog.findViewById(R.id.gif08);
            try {
                byte[] bytes = IOUtils.toByteArray(context.getAssets().open(gif08));
                mGifView08.setBytes(bytes);
                mGifView08.startAnimation();
            } catch (IOException e) {
            }
            GifImageView mGifView09 = (GifImageView) dialog.findViewById(R.id.gif09);
            try {
                byte[] bytes = IOUtils.toByteArray(context.getAssets().open(gif09));
                mGifView09.setBytes(bytes);
                mGifView09.startAnimation();
            } catch (IOException e) {
            }
            GifImageView mGifView10 = (GifImageView) dialog.findViewById(R.id.gif10);
            try {
                byte[] bytes = IOUtils.toByteArray(context.getAssets().open(gif10));
                mGifView10.setBytes(bytes);
                mGifView10.startAnimation();
            } catch (IOException e) {
            }
            GifImageView mGifView11 = (GifImageView) dialog.findViewById(R.id.gif11);
            try {
                byte[] bytes = IOUtils.toByteArray(context.getAssets().open(gif11));
                mGifView11.setBytes(bytes);
                mGifView11.startAnimation();
            } catch (IOException e) {
            }
            GifImageView mGifView12 = (GifImageView) dialog.findViewById(R.id.gif12);
            try {
                byte[] bytes = IOUtils.toByteArray(context.getAssets().open(gif12));
                mGifView12.setBytes(bytes);
                mGifView12.startAnimation();
            } catch (IOException e) {
            }
            GifImageView mGifView13 = (GifImageView) dialog.findViewById(R.id.gif13);
            try {
                byte[] bytes = IOUtils.toByteArray(context.getAssets().open(gif13));
                mGifView13.setBytes(bytes);
                mGifView13.startAnimation();
            } catch (IOException e) {
            }
            GifImageView mGifView14 = (GifImageView) dialog.findViewById(R.id.gif14);
            try {
                byte[] bytes = IOUtils.toByteArray(context.getAssets().open(gif14));
                mGifView14.setBytes(bytes);
                mGifView14.startAnimation();
            } catch (IOException e) {
            }
            GifImageView mGifView15 = (GifImageView) dialog.findViewById(R.id.gif15);
            try {
                byte[] bytes = IOUtils.toByteArray(context.getAssets().open(gif15));
                mGifView15.setBytes(bytes);
                mGifView15.startAnimation();
            } catch (IOException e) {
            }
            // Every row shows the same timeSerie value, the per-exercise duration that M1 parses
            // as whole seconds.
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

            // Shown only after all texts and GIFs are filled, so the dialog never appears half
            // populated.
            dialog.show();
        }
    }
    /**
     * super is not called, so back never closes the activity directly; leaving always goes through
     * DialogCerrarRutina.
     */
    @Override
    public void onBackPressed() {
        new DialogCerrarRutina(this);
    }

    /**
     * Exit-confirmation dialog, an inner class because its buttons call finish, startActivity and
     * mostrarAnuncioInt on the enclosing activity; its window setup matches DialogEnt.
     */
    private class DialogCerrarRutina {
        private DialogCerrarRutina(final Context context) {
            final Dialog dialog = new Dialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(true);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.dialog_cerrar_rutina);
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            dialog.getWindow().setGravity(Gravity.BOTTOM);

            ImageView exit = (ImageView) dialog.findViewById(R.id.buttonCerrar);
            Button buttonSalir = (Button) dialog.findViewById(R.id.buttonSalir);
            Button buttonContinuar = (Button) dialog.findViewById(R.id.buttonContinuar);
            // The close icon and the continue button only dismiss, leaving the running fragment
            // and its timer state untouched.
            exit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            buttonSalir.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // finish only schedules the teardown, so the following startActivity and ad
                    // display still run with this activity as their context.
                    finish();
                    startActivity(new Intent(getApplicationContext(), Dia06.class));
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
    /****************ADMOB**********/
    private void mostrarAnuncioInt() {
        // Reads the three subscription flags and the one-time purchase flag; any true value
        // suppresses the ad. For example, monthly true and the rest false gives !(true) = false,
        // so no ad; all four false with a loaded ad shows it.
        boolean pack1 = getSubscribeItemValueFromPref(SubsActivity.monthlyId);
        boolean pack2= getSubscribeItemValueFromPref(SubsActivity.biyearlyId);
        boolean pack3= getSubscribeItemValueFromPref(SubsActivity.yearlyId);
        boolean pack4= getPurchaseItemValueFromPref(SubsActivity.proId);
        if (!(pack1||pack2||pack3||pack4)){
            if (mInterstitialAd != null) {
                mInterstitialAd.show(ActivityFrags.this);
            }
        }
    }

}
