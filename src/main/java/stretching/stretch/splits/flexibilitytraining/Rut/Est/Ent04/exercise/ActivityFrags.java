/*
 * Runs a workout screen for one routine. On first creation it puts M1 into the content_main
 * container, sets a background image from WEnt04, and wires two header buttons to dialogs that
 * slide up from the bottom. One dialog lists all fifteen exercises of the routine, each with its
 * animation and the shared series time. The other asks whether to leave the routine. onCreate
 * requests an interstitial ad and keeps it in mInterstitialAd. The ad is shown only on the leave
 * path, and only when the stored subscription and purchase flags are all false. The back key opens
 * the same leave dialog, so it never closes the activity directly.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Est.Ent04.exercise;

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
import android.widget.LinearLayout;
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
import stretching.stretch.splits.flexibilitytraining.Rut.Est.Ent04.WEnt04;
import stretching.stretch.splits.flexibilitytraining.Subs.SubsActivity;

public class ActivityFrags extends AppCompatActivity  {

/**
 * Opens the "MyPrfSplits" preferences file in mode 0, which is private to the app. Both flag
 * getters below read from it, so they see the same store under the SubsActivity ids.
 */
private SharedPreferences getPreferenceObject() {
    return getSharedPreferences("MyPrfSplits", 0);
}

    /**
     * Returns the stored boolean for the id, or false when the key has never been written, so a
     * fresh install counts as not subscribed.
     */
    public boolean getSubscribeItemValueFromPref(String subscribeId) {
        return getPreferenceObject().getBoolean(subscribeId, false);
    }

    /**
     * Does the same lookup as the subscription getter in the same file. The two differ only by
     * name, so a purchase id and a subscription id with the same string read the same entry.
     */
    public boolean getPurchaseItemValueFromPref(String purchaseId) {
        return getPreferenceObject().getBoolean(purchaseId, false);
    }

    /**
     * Stays null until the load callback delivers an ad, and is set back to null when loading
     * fails. mostrarAnuncioInt checks it before showing, so leaving the routine before the load
     * completes simply shows no ad.
     */
    private InterstitialAd mInterstitialAd;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        setContentView(R.layout.activity_clase_ejercicio);
        // On recreation the fragment manager restores whatever fragment was in content_main.
        // Loading M1 only when there is no saved state keeps a restored later fragment from being
        // replaced by the first exercise again.
        if (savedInstanceState == null) {
            loadFragment(new M1());
        }

        // Cargar imagen de fondo
        ImageView fondo = findViewById(R.id.image);
        // The drawable id is read from a static field on WEnt04 rather than set in the layout, so
        // changing that field changes this screen's background.
        fondo.setImageResource(WEnt04.imagenFondo);


        ImageView buttonTips01 = findViewById(R.id.buttonInfoClases);
        buttonTips01.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Builds and shows the exercise list dialog at once. The object is not kept,
                // because all its work happens in the constructor.
                new DialogEnt(ActivityFrags.this);


            }
        });



        ImageView buttonOff = findViewById(R.id.buttonClose);
        buttonOff.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Opens the same confirmation dialog as the back key, so both ways out of the
                // routine pass through one decision point.
                new DialogCerrarRutina(ActivityFrags.this);
            }
        });
        // The completion callback is empty, so nothing waits for initialization and the ad load
        // below starts right away.
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });

        AdRequest adRequest = new AdRequest.Builder().build();

        // Requests one interstitial each time this activity is created, using the unit id from
        // string resources. The result arrives later in one of the two callbacks.
        InterstitialAd.load(this, getResources().getString(R.string.interstitial_ad_unit_id), adRequest, new InterstitialAdLoadCallback() {
            @Override
            public void onAdLoaded (InterstitialAd interstitialAd){

                mInterstitialAd = interstitialAd;
            }

            @Override
            public void onAdFailedToLoad (LoadAdError loadAdError){

                mInterstitialAd = null;


            }
        });


    }



/**
 * Swaps whatever fragment sits in content_main for the given one. No back-stack entry is added, so
 * the back key cannot return to the previous fragment and instead reaches onBackPressed.
 */
public void loadFragment(Fragment fragment) {
    // create a FragmentManager
    FragmentManager fm = getSupportFragmentManager();
    // create a FragmentTransaction to begin the transaction and replace the Fragment
    FragmentTransaction fragmentTransaction = fm.beginTransaction();

    // replace the content container with new Fragment
    fragmentTransaction.replace(R.id.content_main, fragment);
    // commit schedules the replacement on the main thread rather than applying it immediately.
    fragmentTransaction.commit(); // save the changes
}



/**
 * Replaces the default finish-on-back. Because super is not called, back only opens the leave
 * dialog, and the activity closes only through that dialog's exit button.
 */
@Override
public void onBackPressed() {

    new DialogCerrarRutina(ActivityFrags.this);



}


    /**
     * Declared as an inner (non-static) class so its buttons can call finish, startActivity and
     * mostrarAnuncioInt on the enclosing activity. The constructor does all the work, building the
     * dialog and showing it.
     */
    private class DialogCerrarRutina {
        private DialogCerrarRutina(final Context context) {

            final Dialog dialogerAdv = new Dialog(context);
            // The title feature has to be removed before setContentView, because requesting a
            // window feature after content is set throws.
            dialogerAdv.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialogerAdv.setCancelable(true);
            // A transparent window background lets the layout's own shape and colours show instead
            // of the default dialog frame.
            dialogerAdv.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialogerAdv.setContentView(R.layout.dialog_cerrar_rutina);
            // Sets the width after the content view so the dialog spans the full screen width.
            // Together with bottom gravity and the animation style, this makes it appear as a
            // sheet along the bottom edge.
            dialogerAdv.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            dialogerAdv.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            dialogerAdv.getWindow().setGravity(Gravity.BOTTOM);

            // The close icon and the continue button only dismiss the dialog, leaving the routine
            // and its timer state untouched.
            ImageView closeButton = dialogerAdv.findViewById(R.id.buttonCerrar);
            Button buttonExit =  dialogerAdv.findViewById(R.id.buttonSalir);

            Button buttonWeiter =  dialogerAdv.findViewById(R.id.buttonContinuar);

            closeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialogerAdv.dismiss();
                }
            });

            buttonExit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Finishes this activity first, then opens WEnt04, and only then calls
                    // mostrarAnuncioInt, passing this activity as the ad's host.
                    finish();
                    startActivity(new Intent(getApplicationContext(), WEnt04.class));
                    mostrarAnuncioInt();

                }
            });
            buttonWeiter.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialogerAdv.dismiss();
                }
            });

            dialogerAdv.show();

        }
    }


    /**
     * Decides whether to show the interstitial. If any of the three subscription flags or the pro
     * purchase flag is true, it returns early; otherwise it shows the ad only if one has loaded.
     * Example: monthly false, biyearly false, yearly true gives an early return and no ad.
     */
    private void mostrarAnuncioInt() {

        if (getSubscribeItemValueFromPref(SubsActivity.monthlyId) ||
                getSubscribeItemValueFromPref(SubsActivity.biyearlyId) ||
                getSubscribeItemValueFromPref(SubsActivity.yearlyId) ||
                getPurchaseItemValueFromPref(SubsActivity.proId)) {
            return;
        }

        // A failed or still pending load leaves the field null, and then nothing is shown.
        if (mInterstitialAd != null) {
            mInterstitialAd.show(this);
        }

    }

    /**
     * Declared static, so it needs only a Context and holds no reference to this activity. The
     * constructor fills a bottom dialog with the fifteen exercise names, their animations from
     * assets and the series time text, then shows it.
     */
    public static class DialogEnt {
        public DialogEnt(Context context) {
            final Dialog dialogerEnt = new Dialog(context);
            dialogerEnt.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialogerEnt.setCancelable(true);
            dialogerEnt.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            // Uses a different layout from the leave dialog but the same window styling, so both
            // dialogs appear the same way from the bottom.
            dialogerEnt.setContentView(R.layout.dialog_clases_no_equip);
            dialogerEnt.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            dialogerEnt.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            dialogerEnt.getWindow().setGravity(Gravity.BOTTOM);

            // The close icon is the only control wired here. Because the dialog is cancelable, the
            // back key or a tap outside also dismisses it.
            ImageView closeButton = dialogerEnt.findViewById(R.id.buttonCerrar);

            closeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialogerEnt.dismiss();
                }
            });

            // The name rows map one to one onto the WEnt04 fields ejercicio01 to ejercicio15.
            // Adding an exercise needs a new view in the layout and a matching pair of lines here,
            // and likewise for the gif and secs rows below.
            TextView text01 = dialogerEnt.findViewById(R.id.text01);
            text01.setText(WEnt04.ejercicio01);

            TextView text02 = dialogerEnt.findViewById(R.id.text02);
            text02.setText(WEnt04.ejercicio02);

            TextView text03 = dialogerEnt.findViewById(R.id.text03);
            text03.setText(WEnt04.ejercicio03);

            TextView text04 = dialogerEnt.findViewById(R.id.text04);
            text04.setText(WEnt04.ejercicio04);

            TextView text05 = dialogerEnt.findViewById(R.id.text05);
            text05.setText(WEnt04.ejercicio05);

            TextView text06 = dialogerEnt.findViewById(R.id.text06);
            text06.setText(WEnt04.ejercicio06);

            TextView text07 = dialogerEnt.findViewById(R.id.text07);
            text07.setText(WEnt04.ejercicio07);

            TextView text08 = dialogerEnt.findViewById(R.id.text08);
            text08.setText(WEnt04.ejercicio08);

            TextView text09 = dialogerEnt.findViewById(R.id.text09);
            text09.setText(WEnt04.ejercicio09);

            TextView text10 = dialogerEnt.findViewById(R.id.text10);
            text10.setText(WEnt04.ejercicio10);

            TextView text11 = dialogerEnt.findViewById(R.id.text11);
            text11.setText(WEnt04.ejercicio11);

            TextView text12 = dialogerEnt.findViewById(R.id.text12);
            text12.setText(WEnt04.ejercicio12);

            TextView text13 = dialogerEnt.findViewById(R.id.text13);
            text13.setText(WEnt04.ejercicio13);

            TextView text14 = dialogerEnt.findViewById(R.id.text14);
            text14.setText(WEnt04.ejercicio14);

            TextView text15 = dialogerEnt.findViewById(R.id.text15);
            text15.setText(WEnt04.ejercicio15);

            GifImageView gifImageView01 = dialogerEnt.findViewById(R.id.gif01);

            // Reads the whole asset into memory and hands the bytes to the GIF view. If the asset
            // cannot be opened, the IOException is caught and only this view stays empty; the
            // remaining ones still load.
            try {
                byte[] bytes = IOUtils.toByteArray(context.getAssets().open(WEnt04.gif01));

                gifImageView01.setBytes(bytes);
                gifImageView01.startAnimation();
            } catch (IOException ex) {
            }

            GifImageView gifImageView02 = dialogerEnt.findViewById(R.id.gif02);

            try {
                byte[] bytes = IOUtils.toByteArray(context.getAssets().open(WEnt04.gif02));

                gifImageView02.setBytes(bytes);
                gifImageView02.startAnimation();
            } catch (IOException ex) {
            }

            GifImageView gifImageView03 = dialogerEnt.findViewById(R.id.gif03);

            try {
                byte[] bytes = IOUtils.toByteArray(context.getAssets().open(WEnt04.gif03));

                gifImageView03.setBytes(bytes);
                gifImageView03.startAnimation();
            } catch (IOException ex) {
            }

            GifImageView gifImageView04 = dialogerEnt.findViewById(R.id.gif04);

            try {
                byte[] bytes = IOUtils.toByteArray(context.getAssets().open(WEnt04.gif04));

                gifImageView04.setBytes(bytes);
                gifImageView04.startAnimation();
            } catch (IOException ex) {
            }

            GifImageView gifImageView05 = dialogerEnt.findViewById(R.id.gif05);

            try {
                byte[] bytes = IOUtils.toByteArray(context.getAssets().open(WEnt04.gif05));

                gifImageView05.setBytes(bytes);
                gifImageView05.startAnimation();
            } catch (IOException ex) {
            }

            GifImageView gifImageView06 = dialogerEnt.findViewById(R.id.gif06);

            try {
                byte[] bytes = IOUtils.toByteArray(context.getAssets().open(WEnt04.gif06));

                gifImageView06.setBytes(bytes);
                gifImageView06.startAnimation();
            } catch (IOException ex) {
            }

            GifImageView gifImageView07 = dialogerEnt.findViewById(R.id.gif07);

            try {
                byte[] bytes = IOUtils.toByteArray(context.getAssets().open(WEnt04.gif07));

                gifImageView07.setBytes(bytes);
                gifImageView07.startAnimation();
            } catch (IOException ex) {
            }

            GifImageView gifImageView08 = dialogerEnt.findViewById(R.id.gif08);

            try {
                byte[] bytes = IOUtils.toByteArray(context.getAssets().open(WEnt04.gif08));

                gifImageView08.setBytes(bytes);
                gifImageView08.startAnimation();
            } catch (IOException ex) {
            }

            GifImageView gifImageView09 = dialogerEnt.findViewById(R.id.gif09);

            try {
                byte[] bytes = IOUtils.toByteArray(context.getAssets().open(WEnt04.gif09));

                gifImageView09.setBytes(bytes);
                gifImageView09.startAnimation();
            } catch (IOException ex) {
            }

            GifImageView gifImageView10 = dialogerEnt.findViewById(R.id.gif10);

            try {
                byte[] bytes = IOUtils.toByteArray(context.getAssets().open(WEnt04.gif10));

                gifImageView10.setBytes(bytes);
                gifImageView10.startAnimation();
            } catch (IOException ex) {
            }

            GifImageView gifImageView11 = dialogerEnt.findViewById(R.id.gif11);

            try {
                byte[] bytes = IOUtils.toByteArray(context.getAssets().open(WEnt04.gif11));

                gifImageView11.setBytes(bytes);
                gifImageView11.startAnimation();
            } catch (IOException ex) {
            }

            GifImageView gifImageView12 = dialogerEnt.findViewById(R.id.gif12);

            try {
                byte[] bytes = IOUtils.toByteArray(context.getAssets().open(WEnt04.gif12));

                gifImageView12.setBytes(bytes);
                gifImageView12.startAnimation();
            } catch (IOException ex) {
            }

            GifImageView gifImageView13 = dialogerEnt.findViewById(R.id.gif13);

            try {
                byte[] bytes = IOUtils.toByteArray(context.getAssets().open(WEnt04.gif13));

                gifImageView13.setBytes(bytes);
                gifImageView13.startAnimation();
            } catch (IOException ex) {
            }

            GifImageView gifImageView14 = dialogerEnt.findViewById(R.id.gif14);

            try {
                byte[] bytes = IOUtils.toByteArray(context.getAssets().open(WEnt04.gif14));

                gifImageView14.setBytes(bytes);
                gifImageView14.startAnimation();
            } catch (IOException ex) {
            }

            GifImageView gifImageView15 = dialogerEnt.findViewById(R.id.gif15);

            try {
                byte[] bytes = IOUtils.toByteArray(context.getAssets().open(WEnt04.gif15));

                gifImageView15.setBytes(bytes);
                gifImageView15.startAnimation();
            } catch (IOException ex) {
            }

            // Every row shows the same WEnt04.timeSerie text; there is no per-exercise time.
            TextView secs01 = dialogerEnt.findViewById(R.id.secs01);
            secs01.setText(WEnt04.timeSerie);

            TextView secs02 = dialogerEnt.findViewById(R.id.secs02);
            secs02.setText(WEnt04.timeSerie);

            TextView secs03 = dialogerEnt.findViewById(R.id.secs03);
            secs03.setText(WEnt04.timeSerie);

            TextView secs04 = dialogerEnt.findViewById(R.id.secs04);
            secs04.setText(WEnt04.timeSerie);

            TextView secs05 = dialogerEnt.findViewById(R.id.secs05);
            secs05.setText(WEnt04.timeSerie);

            TextView secs06 = dialogerEnt.findViewById(R.id.secs06);
            secs06.setText(WEnt04.timeSerie);

            TextView secs07 = dialogerEnt.findViewById(R.id.secs07);
            secs07.setText(WEnt04.timeSerie);

            TextView secs08 = dialogerEnt.findViewById(R.id.secs08);
            secs08.setText(WEnt04.timeSerie);

            TextView secs09 = dialogerEnt.findViewById(R.id.secs09);
            secs09.setText(WEnt04.timeSerie);

            TextView secs10 = dialogerEnt.findViewById(R.id.secs10);
            secs10.setText(WEnt04.timeSerie);

            TextView secs11 = dialogerEnt.findViewById(R.id.secs11);
            secs11.setText(WEnt04.timeSerie);

            TextView secs12 = dialogerEnt.findViewById(R.id.secs12);
            secs12.setText(WEnt04.timeSerie);

            TextView secs13 = dialogerEnt.findViewById(R.id.secs13);
            secs13.setText(WEnt04.timeSerie);

            TextView secs14 = dialogerEnt.findViewById(R.id.secs14);
            secs14.setText(WEnt04.timeSerie);

            TextView secs15 = dialogerEnt.findViewById(R.id.secs15);
            secs15.setText(WEnt04.timeSerie);

            // show is called only after every view is filled and every animation is started, so
            // the dialog appears complete.
            dialogerEnt.show();
        }
    }

}
