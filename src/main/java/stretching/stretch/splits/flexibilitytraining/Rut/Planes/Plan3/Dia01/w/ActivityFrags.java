/*
 * Hosts the exercise fragments of this routine day in the content_main container, starting with M1
 * on a fresh launch, behind a background image taken from Dia01. The info button opens DialogEnt,
 * a bottom dialog listing the fifteen exercises with their GIFs and series time. Back presses
 * never leave directly; they open DialogCerrarRutina, whose exit button finishes this activity,
 * opens the Dia01 screen and calls mostrarAnuncioInt. That method shows the interstitial requested
 * during onCreate only when no subscription or purchase flag is set in the MyPrfSplits
 * preferences.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan3.Dia01.w;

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
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan3.Dia01.Dia01;
import stretching.stretch.splits.flexibilitytraining.Subs.SubsActivity;

public class ActivityFrags extends AppCompatActivity {

    /**
     * Set asynchronously by the load callback in onCreate and set to null if loading fails; it
     * stays null until a load completes, so an exit before then shows no ad.
     */
    private InterstitialAd mInterstitialAd;

    private SharedPreferences getPreferenceObject() {
        // Mode 0 is MODE_PRIVATE; this one file backs both flag getters below.
        return getSharedPreferences("MyPrfSplits", 0);
    }

    public boolean getSubscribeItemValueFromPref(String id) {
        // A missing key reads as false, so a user with no stored flags counts as not subscribed.
        return getPreferenceObject().getBoolean(id, false);
    }

    public boolean getPurchaseItemValueFromPref(String id) {
        // Same lookup and default as getSubscribeItemValueFromPref; only the name differs.
        return getPreferenceObject().getBoolean(id, false);
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Locked to portrait so a rotation does not recreate the activity.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_clase_ejercicio);

        // Runs only on a fresh start. After the activity is recreated, the restored exercise
        // fragment is kept instead.
        if (savedInstanceState == null) {
            loadFragment(new M1());
        }

        ImageView imageView = findViewById(R.id.image);
        // imagenFondo is a drawable resource id held statically on Dia01.
        imageView.setImageResource(Dia01.imagenFondo);

        ImageView info = findViewById(R.id.buttonInfoClases);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each tap builds and shows a new dialog; the constructor does all the work and
                // the object itself is discarded.
                new ActivityFrags.DialogEnt(ActivityFrags.this);
            }
        });

        // The completion callback is empty, and the ad load below starts without waiting for it.
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });

        AdRequest adRequest = new AdRequest.Builder().build();

        // The ad unit id comes from a string resource; the callbacks run later and only store or
        // clear mInterstitialAd.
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

    public void loadFragment(Fragment fragment) {
        // Replaces whatever is in content_main without a back stack entry; the exercise fragments
        // move between steps by replacing the same container themselves.
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

    @Override
    public void onBackPressed() {
        // Does not call super, so the back key alone never closes the routine; leaving goes
        // through the dialog's exit button.
        new ActivityFrags.DialogCerrarRutina(this);
    }

    /**
     * Static and given only a Context, so it reads just that context's assets and the static Dia01
     * fields, not any activity member.
     */
    public static class DialogEnt {

        public DialogEnt(final Context context) {
            final Dialog dialog = new Dialog(context);
            // Must run before setContentView, since window features cannot be requested after
            // content is added.
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(true);
            // The default window background is swapped for a transparent one so only the layout
            // draws; with full width, wrap-content height, the animation style and bottom gravity
            // the dialog slides in as a bottom sheet.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.dialog_clases_no_equip);
            dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            dialog.getWindow().setGravity(Gravity.BOTTOM);

            ImageView cerrar = dialog.findViewById(R.id.buttonCerrar);
            cerrar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                }
            });

            // Rows are filled in order from Dia01.ejercicio01 to ejercicio15; the layout must
            // contain text01 to text15, or findViewById returns null and setText throws.
            TextView tv01 = dialog.findViewById(R.id.text01);
            tv01.setText(Dia01.ejercicio01);
            TextView tv02 = dialog.findViewById(R.id.text02);
            tv02.setText(Dia01.ejercicio02);
            TextView tv03 = dialog.findViewById(R.id.text03);
            tv03.setText(Dia01.ejercicio03);
            TextView tv04 = dialog.findViewById(R.id.text04);
            tv04.setText(Dia01.ejercicio04);
            TextView tv05 = dialog.findViewById(R.id.text05);
            tv05.setText(Dia01.ejercicio05);
            TextView tv06 = dialog.findViewById(R.id.text06);
            tv06.setText(Dia01.ejercicio06);
            TextView tv07 = dialog.findViewById(R.id.text07);
            tv07.setText(Dia01.ejercicio07);
            TextView tv08 = dialog.findViewById(R.id.text08);
            tv08.setText(Dia01.ejercicio08);
            TextView tv09 = dialog.findViewById(R.id.text09);
            tv09.setText(Dia01.ejercicio09);
            TextView tv10 = dialog.findViewById(R.id.text10);
            tv10.setText(Dia01.ejercicio10);
            TextView tv11 = dialog.findViewById(R.id.text11);
            tv11.setText(Dia01.ejercicio11);
            TextView tv12 = dialog.findViewById(R.id.text12);
            tv12.setText(Dia01.ejercicio12);
            TextView tv13 = dialog.findViewById(R.id.text13);
            tv13.setText(Dia01.ejercicio13);
            TextView tv14 = dialog.findViewById(R.id.text14);
            tv14.setText(Dia01.ejercicio14);
            TextView tv15 = dialog.findViewById(R.id.text15);
            tv15.setText(Dia01.ejercicio15);

            // Each GIF is read whole from assets and started; an unreadable asset is skipped
            // silently and only that row stays blank.
            GifImageView gifImageView01 = dialog.findViewById(R.id.gif01);
            try {
                byte[] bytes = IOUtils.toByteArray(context.getAssets().open(Dia01.gif01));
                gifImageView01.setBytes(bytes);
                gifImageView01.startAnimation();
            } catch (IOException ex) {
            }
            GifImageView gifImageView02 = dialog.findViewById(R.id.gif02);
            try {
                byte[] bytes = IOUtils.toByteArray(context.getAssets().open(Dia01.gif02));
                gifImageView02.setBytes(bytes);
                gifImageView02.startAnimation();
            } catch (IOException ex) {
            }
            GifImageView gifImageView03 = dialog.findViewById(R.id.gif03);
            try {
                byte[] bytes = IOUtils.toByteArray(context.getAssets().open(Dia01.gif03));
                gifImageView03.setBytes(bytes);
                gifImageView03.startAnimation();
            } catch (IOException ex) {
            }
            GifImageView gifImageView04 = dialog.findViewById(R.id.gif04);
            try {
                byte[] bytes = IOUtils.toByteArray(context.getAssets().open(Dia01.gif04));
                gifImageView04.setBytes(bytes);
                gifImageView04.startAnimation();
            } catch (IOException ex) {
            }
            GifImageView gifImageView05 = dialog.findViewById(R.id.gif05);
            try {
                byte[] bytes = IOUtils.toByteArray(context.getAssets().open(Dia01.gif05));
                gifImageView05.setBytes(bytes);
                gifImageView05.startAnimation();
            } catch (IOException ex) {
            }
            GifImageView gifImageView06 = dialog.findViewById(R.id.gif06);
            try {
                byte[] bytes = IOUtils.toByteArray(context.getAssets().open(Dia01.gif06));
                gifImageView06.setBytes(bytes);
                gifImageView06.startAnimation();
            } catch (IOException ex) {
            }
            GifImageView gifImageView07 = dialog.findViewById(R.id.gif07);
            try {
                byte[] bytes = IOUtils.toByteArray(context.getAssets().open(Dia01.gif07));
                gifImageView07.setBytes(bytes);
                gifImageView07.startAnimation();
            } catch (IOException ex) {
            }
            GifImageView gifImageView08 = dialog.findViewById(R.id.gif08);
            try {
                byte[] bytes = IOUtils.toByteArray(context.getAssets().open(Dia01.gif08));
                gifImageView08.setBytes(bytes);
                gifImageView08.startAnimation();
            } catch (IOException ex) {
            }
            GifImageView gifImageView09 = dialog.findViewById(R.id.gif09);
            try {
                byte[] bytes = IOUtils.toByteArray(context.getAssets().open(Dia01.gif09));
                gifImageView09.setBytes(bytes);
                gifImageView09.startAnimation();
            } catch (IOException ex) {
            }
            GifImageView gifImageView10 = dialog.findViewById(R.id.gif10);
            try {
                byte[] bytes = IOUtils.toByteArray(context.getAssets().open(Dia01.gif10));
                gifImageView10.setBytes(bytes);
                gifImageView10.startAnimation();
            } catch (IOException ex) {
            }
            GifImageView gifImageView11 = dialog.findViewById(R.id.gif11);
            try {
                byte[] bytes = IOUtils.toByteArray(context.getAssets().open(Dia01.gif11));
                gifImageView11.setBytes(bytes);
                gifImageView11.startAnimation();
            } catch (IOException ex) {
            }
            GifImageView gifImageView12 = dialog.findViewById(R.id.gif12);
            try {
                byte[] bytes = IOUtils.toByteArray(context.getAssets().open(Dia01.gif12));
                gifImageView12.setBytes(bytes);
                gifImageView12.startAnimation();
            } catch (IOException ex) {
            }
            GifImageView gifImageView13 = dialog.findViewById(R.id.gif13);
            try {
                byte[] bytes = IOUtils.toByteArray(context.getAssets().open(Dia01.gif13));
                gifImageView13.setBytes(bytes);
                gifImageView13.startAnimation();
            } catch (IOException ex) {
            }
            GifImageView gifImageView14 = dialog.findViewById(R.id.gif14);
            try {
                byte[] bytes = IOUtils.toByteArray(context.getAssets().open(Dia01.gif14));
                gifImageView14.setBytes(bytes);
                gifImageView14.startAnimation();
            } catch (IOException ex) {
            }
            GifImageView gifImageView15 = dialog.findViewById(R.id.gif15);
            try {
                byte[] bytes = IOUtils.toByteArray(context.getAssets().open(Dia01.gif15));
                gifImageView15.setBytes(bytes);
                gifImageView15.startAnimation();
            } catch (IOException ex) {
            }

            // Every row shows the same Dia01.timeSerie text, so all fifteen exercises display one
            // series length.
            TextView sec01 = dialog.findViewById(R.id.secs01);
            sec01.setText(Dia01.timeSerie);
            TextView sec02 = dialog.findViewById(R.id.secs02);
            sec02.setText(Dia01.timeSerie);
            TextView sec03 = dialog.findViewById(R.id.secs03);
            sec03.setText(Dia01.timeSerie);
            TextView sec04 = dialog.findViewById(R.id.secs04);
            sec04.setText(Dia01.timeSerie);
            TextView sec05 = dialog.findViewById(R.id.secs05);
            sec05.setText(Dia01.timeSerie);
            TextView sec06 = dialog.findViewById(R.id.secs06);
            sec06.setText(Dia01.timeSerie);
            TextView sec07 = dialog.findViewById(R.id.secs07);
            sec07.setText(Dia01.timeSerie);
            TextView sec08 = dialog.findViewById(R.id.secs08);
            sec08.setText(Dia01.timeSerie);
            TextView sec09 = dialog.findViewById(R.id.secs09);
            sec09.setText(Dia01.timeSerie);
            TextView sec10 = dialog.findViewById(R.id.secs10);
            sec10.setText(Dia01.timeSerie);
            TextView sec11 = dialog.findViewById(R.id.secs11);
            sec11.setText(Dia01.timeSerie);
            TextView sec12 = dialog.findViewById(R.id.secs12);
            sec12.setText(Dia01.timeSerie);
            TextView sec13 = dialog.findViewById(R.id.secs13);
            sec13.setText(Dia01.timeSerie);
            TextView sec14 = dialog.findViewById(R.id.secs14);
            sec14.setText(Dia01.timeSerie);
            TextView sec15 = dialog.findViewById(R.id.secs15);
            sec15.setText(Dia01.timeSerie);

            dialog.show();
        }
    }

    /**
     * Inner, non-static class, so its click handlers can call finish, startActivity and
     * mostrarAnuncioInt on the enclosing activity.
     */
    private class DialogCerrarRutina {

        private DialogCerrarRutina(final Context context) {
            final Dialog dialog = new Dialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            // Cancelable, so a back press while it is open closes the dialog and the routine
            // carries on, the same as the continue button.
            dialog.setCancelable(true);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.dialog_cerrar_rutina);
            dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            dialog.getWindow().setGravity(Gravity.BOTTOM);

            ImageView cerrar = dialog.findViewById(R.id.buttonCerrar);
            // The close icon and the continue button only dismiss; the exit button is the one path
            // that ends the routine.
            Button salir = dialog.findViewById(R.id.buttonSalir);
            Button continuar = dialog.findViewById(R.id.buttonContinuar);

            cerrar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                }
            });

            salir.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Order: finish this activity, open the Dia01 activity, then offer the
                    // interstitial from this activity.
                    finish();
                    startActivity(new Intent(getApplicationContext(), Dia01.class));
                    mostrarAnuncioInt();
                }
            });

            continuar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                }
            });

            dialog.show();
        }
    }

    private void mostrarAnuncioInt() {
        // The ad is shown only when all four flags read false: monthly, biyearly and yearly
        // subscriptions and the pro purchase; with any flag true, or no ad loaded yet, nothing
        // happens.
        if (!getSubscribeItemValueFromPref(SubsActivity.monthlyId) &&
                (!getSubscribeItemValueFromPref(SubsActivity.biyearlyId)) &&
                (!getSubscribeItemValueFromPref(SubsActivity.yearlyId)) &&
                (!getPurchaseItemValueFromPref(SubsActivity.proId))) {
            if (mInterstitialAd != null) {
                mInterstitialAd.show(this);
            }
        }
    }
}
