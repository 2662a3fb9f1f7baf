/*
 * Hosts one day's exercise fragments in content_main, starting with M1 on a fresh launch, and sets
 * the day's background from Dia23. An info button opens a bottom dialog that lists Dia23's fifteen
 * exercises with their GIFs and a shared time value. Back opens a confirmation sheet. Its exit
 * button finishes this activity, starts the Dia23 screen and then runs the ad check. That check
 * reads subscription and purchase flags from the MyPrfSplits preferences and shows the
 * interstitial loaded in onCreate only when no flag is set and the load has succeeded.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan3.Dia23.w;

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
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan3.Dia23.Dia23;
import stretching.stretch.splits.flexibilitytraining.Subs.SubsActivity;

/**
 * Hosts the workout for this day. It starts on the first exercise, asks for confirmation on back
 * press, and on exit shows an interstitial ad only to users without a subscription or purchase.
 */
public class ActivityFrags extends AppCompatActivity {

    /**
     * Written only by the load callbacks in onCreate and read only by mostrarAnuncioInt. Null
     * means no ad is ready.
     */
    private InterstitialAd mInterstitialAd;

    /**
     * Mode 0 is MODE_PRIVATE. Both getters below read this same file, so they differ only in the
     * key passed.
     */
    private SharedPreferences getPreferenceObject() {
        return getSharedPreferences("MyPrfSplits", 0);
    }

    /**
     * The ids passed in come from SubsActivity. This activity only reads these keys and never
     * writes them.
     */
    public boolean getSubscribeItemValueFromPref (String nSubsId) {
        SharedPreferences pref = getPreferenceObject();
        return pref.getBoolean(nSubsId, false);
    }

    public boolean getPurchaseItemValueFromPref ( String nProId){
        SharedPreferences pref = getPreferenceObject();
        return pref.getBoolean(nProId, false);
    }

    @SuppressLint("SourceLockedOrientationActivity")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Fixing the orientation keeps a device rotation from recreating the activity.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        // The layout must provide content_main, image and buttonInfoClases, which loadFragment and
        // the lookups below rely on.
        setContentView(R.layout.activity_clase_ejercicio);

        // onCreate loads a fresh first exercise only when savedInstanceState is null. When it holds
        // a previous state, the restored fragment is kept.
        if (savedInstanceState == null) {
            M1 firstFragmentFlex = new M1();
            loadFragment(firstFragmentFlex);
        }

        ImageView background = findViewById(R.id.image);
        // imagenFondo is used as a drawable resource id and is read once, when the activity is
        // created.
        background.setImageResource(Dia23.imagenFondo);

        ImageView dialogImage = findViewById(R.id.buttonInfoClases);
        dialogImage.setOnClickListener(new View.OnClickListener() {
            // The dialog shows itself from its constructor, so creating the object is the whole
            // action. Each press builds a new dialog and reads all fifteen GIF assets again.
            @Override
            public void onClick(View v) {

                // create a custom dialog showing the exercise details
                DialogEnt dialogCustom = new DialogEnt(ActivityFrags.this);
            }
        });

        // The completion callback is empty, and the ad load below does not wait for initialization
        // to finish.
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });

        // A request with default settings, used only for the single load below.
        AdRequest adRequest = new AdRequest.Builder().build();
        // mInterstitialAd stays null until this load succeeds. After a failure nothing here
        // retries, so no ad is shown for the rest of this activity.
        InterstitialAd.load(this, this.getResources().getString(R.string.interstitial_ad_unit_id), adRequest, new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(InterstitialAd interstitialAd) {
                        // The mInterstitialAd reference will be null until
                        // an ad is loaded.
                        mInterstitialAd = interstitialAd;
                    }

                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        // Keeps the field null so that the null check in mostrarAnuncioInt skips
                        // the ad.
                        mInterstitialAd = null;
                    }

        });

    }

    /**
     * No back stack entry is added, and onBackPressed is overridden, so back never steps to an
     * earlier exercise.
     */
    public void loadFragment(Fragment fragment) {
        // create a FragmentManager
        FragmentManager fm = getSupportFragmentManager();
        // create a FragmentTransaction to begin the transaction and replace the Fragment
        FragmentTransaction fragmentTransaction = fm.beginTransaction();
        // replace the FrameLayout with new Fragment
        fragmentTransaction.replace(R.id.content_main, fragment);
        // commit schedules the replacement, which takes effect after the current main-thread work
        // finishes.
        fragmentTransaction.commit(); // save the changes
    }

    /**
     * The sheet is cancelable, so pressing back while it is open dismisses it instead of opening a
     * second one.
     */
    @Override
    public void onBackPressed() {
        // Back never finishes directly. Leaving the workout always goes through the confirmation
        // dialog.
        new DialogCerrarRutina(ActivityFrags.this);
    }

    /**
     * Called only from the exit button, after finish() and the start of the Dia23 screen. It
     * passes this activity to show().
     */
    private void mostrarAnuncioInt() {
        // Any one of these four flags is enough to suppress the ad. Keys never written read as
        // false, so the ad is shown by default.
        boolean isPurchasedMonthly = getSubscribeItemValueFromPref(SubsActivity.monthlyId);
        boolean isPurchasedBiYearly = getSubscribeItemValueFromPref(SubsActivity.biyearlyId);
        boolean isPurchasedYearly = getSubscribeItemValueFromPref(SubsActivity.yearlyId);
        boolean isPurchasedPro = getPurchaseItemValueFromPref(SubsActivity.proId);

        // ads are only shown to users without a subscription or purchase
        if (!isPurchasedMonthly && !isPurchasedBiYearly && !isPurchasedYearly && !isPurchasedPro) {
            // The ad is shown only if it has already loaded; otherwise exiting shows nothing.
            if (mInterstitialAd != null) {
                mInterstitialAd.show(this);
            }
        }
    }

    /**
     * An inner, non-static class because its buttons call finish() and mostrarAnuncioInt() on the
     * enclosing activity.
     */
    private class DialogCerrarRutina {
        /**
         * Builds and shows the sheet from its constructor, as DialogEnt does. The instance itself
         * is never kept.
         */
        private DialogCerrarRutina(Context context)
        {
            // Only the final local refers to this dialog, and the button listeners reach it
            // through that local.
            final Dialog dialog = new Dialog(context);
            // Window features must be requested before content is set, so this call comes before
            // setContentView.
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

            // Back dismisses the sheet, which has the same effect as the close and continue
            // buttons.
            dialog.setCancelable(true);
            // A transparent window background lets the layout's own shape show. The width and
            // gravity turn it into a full-width sheet at the bottom.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.dialog_cerrar_rutina);
            dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
            // The animation style is set on the window attributes before show(), so the sheet
            // enters with R.style.DialogAnimation.
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            dialog.getWindow().setGravity(Gravity.BOTTOM);

            // dialog_cerrar_rutina must contain all three ids. A missing one returns null, and its
            // setOnClickListener throws.
            ImageView buttonCerrar = dialog.findViewById(R.id.buttonCerrar);
            Button buttonSalir = dialog.findViewById(R.id.buttonSalir);
            Button buttonContinuar = dialog.findViewById(R.id.buttonContinuar);

            // Close and continue do the same thing: they dismiss the sheet and return to the
            // workout.
            buttonCerrar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View vi) {
                    dialog.dismiss();
                }
            });

            buttonSalir.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View vi) {
                    // Order matters here: this activity is finished and the day screen started
                    // before the ad is shown, so closing the ad lands on the day screen.
                    ActivityFrags.this.finish();
                    // The application context only serves as the package context for this explicit
                    // Intent. The start itself runs on this activity.
                    ActivityFrags.this.startActivity(new Intent(getApplicationContext(), Dia23.class));
                    mostrarAnuncioInt();
                }
            });

            buttonContinuar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View vi) {
                    dialog.dismiss();
                }
            });

            // The sheet appears only here, after every listener is attached.
            dialog.show();
        }
    }

    /**
     * Static, so it needs only a Context. It builds and shows the exercise list dialog from its
     * constructor, filling 15 rows from the static fields of Dia23. The layout must contain text01
     * to text15, gif01 to gif15 and secs01 to secs15, or the matching findViewById returns null
     * and the set call throws.
     */
    public static class DialogEnt {

        /**
         * context both opens the assets and hosts the dialog, so it must be an activity context
         * such as ActivityFrags.this.
         */
        public DialogEnt(Context context) {
            final Dialog dialog = new Dialog(context);

            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

            dialog.setCancelable(true);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            // Uses the same bottom-sheet window setup as DialogCerrarRutina, but with its own
            // layout that holds the fifteen rows.
            dialog.setContentView(R.layout.dialog_clases_no_equip);
            dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            dialog.getWindow().setGravity(Gravity.BOTTOM);

            // Only this close button and back dismiss the dialog. It offers no other action.
            ImageView cerrar = dialog.findViewById(R.id.buttonCerrar);

            cerrar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });

            // Rows are filled in order from ejercicio01 to ejercicio15. A sixteenth exercise would
            // need both a layout row and another block here.
            TextView text01 = dialog.findViewById(R.id.text01);
            text01.setText(Dia23.ejercicio01);
            TextView text02 = dialog.findViewById(R.id.text02);
            text02.setText(Dia23.ejercicio02);
            TextView text03 = dialog.findViewById(R.id.text03);
            text03.setText(Dia23.ejercicio03);
            TextView text04 = dialog.findViewById(R.id.text04);
            text04.setText(Dia23.ejercicio04);
            TextView text05 = dialog.findViewById(R.id.text05);
            text05.setText(Dia23.ejercicio05);
            TextView text06 = dialog.findViewById(R.id.text06);
            text06.setText(Dia23.ejercicio06);
            TextView text07 = dialog.findViewById(R.id.text07);
            text07.setText(Dia23.ejercicio07);
            TextView text08 = dialog.findViewById(R.id.text08);
            text08.setText(Dia23.ejercicio08);
            TextView text09 = dialog.findViewById(R.id.text09);
            text09.setText(Dia23.ejercicio09);
            TextView text10 = dialog.findViewById(R.id.text10);
            text10.setText(Dia23.ejercicio10);
            TextView text11 = dialog.findViewById(R.id.text11);
            text11.setText(Dia23.ejercicio11);
            TextView text12 = dialog.findViewById(R.id.text12);
            text12.setText(Dia23.ejercicio12);
            TextView text13 = dialog.findViewById(R.id.text13);
            text13.setText(Dia23.ejercicio13);
            TextView text14 = dialog.findViewById(R.id.text14);
            text14.setText(Dia23.ejercicio14);
            TextView text15 = dialog.findViewById(R.id.text15);
            text15.setText(Dia23.ejercicio15);

            // Each GifImageView is handed the whole asset as a byte array, so opening the dialog
            // reads all fifteen GIF files into memory.
            GifImageView gifView01 = dialog.findViewById(R.id.gif01);
            try {
                // Each GIF has its own try block, so a missing asset leaves only that row without
                // animation while the rest still load.
                byte[] bytes = IOUtils.toByteArray(context.getAssets().open(Dia23.gif01));
                gifView01.setBytes(bytes);
                gifView01.startAnimation();
            } catch (IOException e2) {
            }

            GifImageView gifView02 = dialog.findViewById(R.id.gif02);
            try {
                byte[] bytes = IOUtils.toByteArray(context.getAssets().open(Dia23.gif02));
                gifView02.setBytes(bytes);
                gifView02.startAnimation();
            } catch (IOException e2) {
            }

            GifImageView gifView03 = dialog.findViewById(R.id.gif03);
            try {
                byte[] bytes = IOUtils.toByteArray(context.getAssets().open(Dia23.gif03));
                gifView03.setBytes(bytes);
                gifView03.startAnimation();
            } catch (IOException e2) {
            }

            GifImageView gifView04 = dialog.findViewById(R.id.gif04);
            try {
                byte[] bytes = IOUtils.toByteArray(context.getAssets().open(Dia23.gif04));
                gifView04.setBytes(bytes);
                gifView04.startAnimation();
            } catch (IOException e2) {
            }

            GifImageView gifView05 = dialog.findViewById(R.id.gif05);
            try {
                byte[] bytes = IOUtils.toByteArray(context.getAssets().open(Dia23.gif05));
                gifView05.setBytes(bytes);
                gifView05.startAnimation();
            } catch (IOException e2) {
            }

            GifImageView gifView06 = dialog.findViewById(R.id.gif06);
            try {
                byte[] bytes = IOUtils.toByteArray(context.getAssets().open(Dia23.gif06));
                gifView06.setBytes(bytes);
                gifView06.startAnimation();
            } catch (IOException e2) {
            }

            GifImageView gifView07 = dialog.findViewById(R.id.gif07);
            try {
                byte[] bytes = IOUtils.toByteArray(context.getAssets().open(Dia23.gif07));
                gifView07.setBytes(bytes);
                gifView07.startAnimation();
            } catch (IOException e2) {
            }

            GifImageView gifView08 = dialog.findViewById(R.id.gif08);
            try {
                byte[] bytes = IOUtils.toByteArray(context.getAssets().open(Dia23.gif08));
                gifView08.setBytes(bytes);
                gifView08.startAnimation();
            } catch (IOException e2) {
            }

            GifImageView gifView09 = dialog.findViewById(R.id.gif09);
            try {
                byte[] bytes = IOUtils.toByteArray(context.getAssets().open(Dia23.gif09));
                gifView09.setBytes(bytes);
                gifView09.startAnimation();
            } catch (IOException e2) {
            }

            GifImageView gifView10 = dialog.findViewById(R.id.gif10);
            try {
                byte[] bytes = IOUtils.toByteArray(context.getAssets().open(Dia23.gif10));
                gifView10.setBytes(bytes);
                gifView10.startAnimation();
            } catch (IOException e2) {
            }

            GifImageView gifView11 = dialog.findViewById(R.id.gif11);
            try {
                byte[] bytes = IOUtils.toByteArray(context.getAssets().open(Dia23.gif11));
                gifView11.setBytes(bytes);
                gifView11.startAnimation();
            } catch (IOException e2) {
            }

            GifImageView gifView12 = dialog.findViewById(R.id.gif12);
            try {
                byte[] bytes = IOUtils.toByteArray(context.getAssets().open(Dia23.gif12));
                gifView12.setBytes(bytes);
                gifView12.startAnimation();
            } catch (IOException e2) {
            }

            GifImageView gifView13 = dialog.findViewById(R.id.gif13);
            try {
                byte[] bytes = IOUtils.toByteArray(context.getAssets().open(Dia23.gif13));
                gifView13.setBytes(bytes);
                gifView13.startAnimation();
            } catch (IOException e2) {
            }

            GifImageView gifView14 = dialog.findViewById(R.id.gif14);
            try {
                byte[] bytes = IOUtils.toByteArray(context.getAssets().open(Dia23.gif14));
                gifView14.setBytes(bytes);
                gifView14.startAnimation();
            } catch (IOException e2) {
            }

            GifImageView gifView15 = dialog.findViewById(R.id.gif15);
            try {
                byte[] bytes = IOUtils.toByteArray(context.getAssets().open(Dia23.gif15));
                gifView15.setBytes(bytes);
                gifView15.startAnimation();
            } catch (IOException e2) {
            }

            // Every row shows the same time value.
            TextView secs01 = dialog.findViewById(R.id.secs01);
            // The string is set as stored, with no parsing, so a non-numeric value simply shows as
            // text here.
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

            // The dialog is shown only after every row is set and every GIF has been handed its
            // bytes.
            dialog.show();
        }
    }
}
