/*
 * Hosts one exercise routine: on a fresh start it puts M1 into the content_main container, and
 * each later exercise screen replaces the one held there. The top bar opens two bottom-sheet
 * dialogs. One lists all fifteen exercises with their GIFs and series time, and the other asks
 * whether to leave. An interstitial ad is requested once in onCreate and kept in mInterstitialAd.
 * It is shown only when the user leaves through the leave dialog and no subscription or pro flag
 * in the MyPrfSplits preferences is true. The back key opens the same leave dialog.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Est.Ent09.exercise;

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
import stretching.stretch.splits.flexibilitytraining.Rut.Est.Ent09.WEnt09;
import stretching.stretch.splits.flexibilitytraining.Subs.SubsActivity;

public class ActivityFrags extends AppCompatActivity {
    /**
     * Opens the MyPrfSplits preference file in mode 0 (Context.MODE_PRIVATE). Each call asks the
     * Context for it again; nothing is cached in a field.
     */
    private SharedPreferences getPreferenceObject() {
        return getSharedPreferences("MyPrfSplits", 0);
    }

    /**
     * Returns the stored flag for key s, or false when the key was never written, so a missing
     * subscription entry counts as not subscribed.
     */
    public boolean getSubscribeItemValueFromPref(String s) {
        return getPreferenceObject().getBoolean(s, false);
    }

    /**
     * Reads the same file with the same false default as getSubscribeItemValueFromPref; the two
     * differ only in name, used to mark purchase keys apart from subscription keys at call sites.
     */
    public boolean getPurchaseItemValueFromPref(String s) {
        return getPreferenceObject().getBoolean(s, false);
    }
    //publicidad
    private InterstitialAd mInterstitialAd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Portrait is locked before the layout is set, so the screen is only ever laid out
        // upright.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_clase_ejercicio);

        // Only a fresh start loads the first exercise; an activity recreated from saved state keeps
        // the fragment that was restored.
        if (savedInstanceState == null) {
            loadFragment(new M1());
        }
        ImageView imageView = findViewById(R.id.image);
        // The background resource id comes from the static field WEnt09.imagenFondo; the routine's
        // texts, GIF paths and times are all read from static WEnt09 fields.
        imageView.setImageResource(WEnt09.imagenFondo);
        ImageView buttonInfo = findViewById(R.id.buttonInfoClases);
        buttonInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The DialogEnt constructor itself builds and shows the dialog; no reference is
                // kept, and the dialog stays up until it is dismissed.
                new DialogEnt(ActivityFrags.this);
            }
        });
        ImageView buttonClose = findViewById(R.id.buttonClose);
        buttonClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Constructing DialogCerrarRutina is what shows the leave dialog.
                DialogCerrarRutina dialogCerrar1 = new DialogCerrarRutina(ActivityFrags.this);
            }
        });

        //AD MOB
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });

        // The ad load below starts right after initialize is requested; the completion listener
        // above does nothing, so nothing waits for initialization.
        AdRequest adRequest = new AdRequest.Builder().build();

        // Requests one interstitial for the unit id in the interstitial_ad_unit_id string
        // resource. The result arrives later through the callback, so mInterstitialAd can still be
        // null when the user leaves.
        InterstitialAd.load(this,getResources().getString(R.string.interstitial_ad_unit_id), adRequest,
                new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(InterstitialAd interstitialAd) {
                        // The mInterstitialAd reference will be null until
                        // an ad is loaded.
                        mInterstitialAd = interstitialAd;
                    }
                    // A failed load leaves the field null, which makes mostrarAnuncioInt skip the
                    // ad.
                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        // Handle the error
                        mInterstitialAd = null;
                    }
                });
    }
    //Cargar clase ejercicios
    public void loadFragment(Fragment fragment) {
        // Replaces whatever fragment is in content_main. Commit schedules the change rather than
        // running it at once, and no back stack entry is added, so replaced screens are not kept.
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
    //Llamar al dialog
    public static class DialogEnt {
        /**
         * Builds a bottom-sheet style dialog: no title bar, cancelable by back or outside touch,
         * and a transparent window so only the layout's own shape shows. It takes full width,
         * wraps its content height, sits at the bottom and uses the DialogAnimation style. Being a
         * static class, it depends only on the Context passed in.
         */
        public DialogEnt(Context context) {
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
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            TextView textView1 = dialog.findViewById(R.id.text01);
            // Rows are filled in order from WEnt09.ejercicio01 to ejercicio15. Every id from
            // text01 to text15 must exist in dialog_clases_no_equip, or findViewById returns null
            // and setText throws.
            textView1.setText(WEnt09.ejercicio01);
            TextView textView2 = dialog.findViewById(R.id.text02);
            textView2.setText(WEnt09.ejercicio02);
            TextView textView3 = dialog.findViewById(R.id.text03);
            textView3.setText(WEnt09.ejercicio03);
            TextView textView4 = dialog.findViewById(R.id.text04);
            textView4.setText(WEnt09.ejercicio04);
            TextView textView5 = dialog.findViewById(R.id.text05);
            textView5.setText(WEnt09.ejercicio05);
            TextView textView6 = dialog.findViewById(R.id.text06);
            textView6.setText(WEnt09.ejercicio06);
            TextView textView7 = dialog.findViewById(R.id.text07);
            textView7.setText(WEnt09.ejercicio07);
            TextView textView8 = dialog.findViewById(R.id.text08);
            textView8.setText(WEnt09.ejercicio08);
            TextView textView9 = dialog.findViewById(R.id.text09);
            textView9.setText(WEnt09.ejercicio09);
            TextView textView10 = dialog.findViewById(R.id.text10);
            textView10.setText(WEnt09.ejercicio10);
            TextView textView11 = dialog.findViewById(R.id.text11);
            textView11.setText(WEnt09.ejercicio11);
            TextView textView12 = dialog.findViewById(R.id.text12);
            textView12.setText(WEnt09.ejercicio12);
            TextView textView13 = dialog.findViewById(R.id.text13);
            textView13.setText(WEnt09.ejercicio13);
            TextView textView14 = dialog.findViewById(R.id.text14);
            textView14.setText(WEnt09.ejercicio14);
            TextView textView15 = dialog.findViewById(R.id.text15);
            textView15.setText(WEnt09.ejercicio15);
            GifImageView gifImageView = dialog.findViewById(R.id.gif01);
            try {
                // Each GIF is an asset path read fully into memory. If opening fails, the
                // IOException is swallowed and only that view stays without animation; the later
                // GIFs still load.
                byte[] gifBytes = IOUtils.toByteArray(context.getAssets().open(WEnt09.gif01));
                gifImageView.setBytes(gifBytes);
                gifImageView.startAnimation();
            } catch (IOException e) {}
            GifImageView gifImageView2 = dialog.findViewById(R.id.gif02);
            try {
                byte[] gifBytes2 = IOUtils.toByteArray(context.getAssets().open(WEnt09.gif02));
                gifImageView2.setBytes(gifBytes2);
                gifImageView2.startAnimation();
            } catch (IOException e) {}
            GifImageView gifImageView3 = dialog.findViewById(R.id.gif03);
            try {
                byte[] gifBytes3 = IOUtils.toByteArray(context.getAssets().open(WEnt09.gif03));
                gifImageView3.setBytes(gifBytes3);
                gifImageView3.startAnimation();
            } catch (IOException e) {}
            GifImageView gifImageView4 = dialog.findViewById(R.id.gif04);
            try {
                byte[] gifBytes4 = IOUtils.toByteArray(context.getAssets().open(WEnt09.gif04));
                gifImageView4.setBytes(gifBytes4);
                gifImageView4.startAnimation();
            } catch (IOException e) {}
            GifImageView gifImageView5 = dialog.findViewById(R.id.gif05);
            try {
                byte[] gifBytes5 = IOUtils.toByteArray(context.getAssets().open(WEnt09.gif05));
                gifImageView5.setBytes(gifBytes5);
                gifImageView5.startAnimation();
            } catch (IOException e) {}
            GifImageView gifImageView6 = dialog.findViewById(R.id.gif06);
            try {
                byte[] gifBytes6 = IOUtils.toByteArray(context.getAssets().open(WEnt09.gif06));
                gifImageView6.setBytes(gifBytes6);
                gifImageView6.startAnimation();
            } catch (IOException e) {}
            GifImageView gifImageView7 = dialog.findViewById(R.id.gif07);
            try {
                byte[] gifBytes7 = IOUtils.toByteArray(context.getAssets().open(WEnt09.gif07));
                gifImageView7.setBytes(gifBytes7);
                gifImageView7.startAnimation();
            } catch (IOException e) {}
            GifImageView gifImageView8 = dialog.findViewById(R.id.gif08);
            try {
                byte[] gifBytes8 = IOUtils.toByteArray(context.getAssets().open(WEnt09.gif08));
                gifImageView8.setBytes(gifBytes8);
                gifImageView8.startAnimation();
            } catch (IOException e) {}
            GifImageView gifImageView9 = dialog.findViewById(R.id.gif09);
            try {
                byte[] gifBytes9 = IOUtils.toByteArray(context.getAssets().open(WEnt09.gif09));
                gifImageView9.setBytes(gifBytes9);
                gifImageView9.startAnimation();
            } catch (IOException e) {}
            GifImageView gifImageView10 = dialog.findViewById(R.id.gif10);
            try {
                byte[] gifBytes10 = IOUtils.toByteArray(context.getAssets().open(WEnt09.gif10));
                gifImageView10.setBytes(gifBytes10);
                gifImageView10.startAnimation();
            } catch (IOException e) {}
            GifImageView gifImageView11 = dialog.findViewById(R.id.gif11);
            try {
                byte[] gifBytes11 = IOUtils.toByteArray(context.getAssets().open(WEnt09.gif11));
                gifImageView11.setBytes(gifBytes11);
                gifImageView11.startAnimation();
            } catch (IOException e) {}
            GifImageView gifImageView12 = dialog.findViewById(R.id.gif12);
            try {
                byte[] gifBytes12 = IOUtils.toByteArray(context.getAssets().open(WEnt09.gif12));
                gifImageView12.setBytes(gifBytes12);
                gifImageView12.startAnimation();
            } catch (IOException e) {}
            GifImageView gifImageView13 = dialog.findViewById(R.id.gif13);
            try {
                byte[] gifBytes13 = IOUtils.toByteArray(context.getAssets().open(WEnt09.gif13));
                gifImageView13.setBytes(gifBytes13);
                gifImageView13.startAnimation();
            } catch (IOException e) {}
            GifImageView gifImageView14 = dialog.findViewById(R.id.gif14);
            try {
                byte[] gifBytes14 = IOUtils.toByteArray(context.getAssets().open(WEnt09.gif14));
                gifImageView14.setBytes(gifBytes14);
                gifImageView14.startAnimation();
            } catch (IOException e) {}
            GifImageView gifImageView15 = dialog.findViewById(R.id.gif15);
            try {
                byte[] gifBytes15 = IOUtils.toByteArray(context.getAssets().open(WEnt09.gif15));
                gifImageView15.setBytes(gifBytes15);
                gifImageView15.startAnimation();
            } catch (IOException e) {}
            // All fifteen secs views get the same WEnt09.timeSerie string; no per-exercise time is
            // read.
            TextView secs1 = dialog.findViewById(R.id.secs01);
            secs1.setText(WEnt09.timeSerie);
            TextView secs2 = dialog.findViewById(R.id.secs02);
            secs2.setText(WEnt09.timeSerie);
            TextView secs3 = dialog.findViewById(R.id.secs03);
            secs3.setText(WEnt09.timeSerie);
            TextView secs4 = dialog.findViewById(R.id.secs04);
            secs4.setText(WEnt09.timeSerie);
            TextView secs5 = dialog.findViewById(R.id.secs05);
            secs5.setText(WEnt09.timeSerie);
            TextView secs6 = dialog.findViewById(R.id.secs06);
            secs6.setText(WEnt09.timeSerie);
            TextView secs7 = dialog.findViewById(R.id.secs07);
            secs7.setText(WEnt09.timeSerie);
            TextView secs8 = dialog.findViewById(R.id.secs08);
            secs8.setText(WEnt09.timeSerie);
            TextView secs9 = dialog.findViewById(R.id.secs09);
            secs9.setText(WEnt09.timeSerie);
            TextView secs10 = dialog.findViewById(R.id.secs10);
            secs10.setText(WEnt09.timeSerie);
            TextView secs11 = dialog.findViewById(R.id.secs11);
            secs11.setText(WEnt09.timeSerie);
            TextView secs12 = dialog.findViewById(R.id.secs12);
            secs12.setText(WEnt09.timeSerie);
            TextView secs13 = dialog.findViewById(R.id.secs13);
            secs13.setText(WEnt09.timeSerie);
            TextView secs14 = dialog.findViewById(R.id.secs14);
            secs14.setText(WEnt09.timeSerie);
            TextView secs15 = dialog.findViewById(R.id.secs15);
            secs15.setText(WEnt09.timeSerie);

            // The dialog is shown only after every view is filled, so its entry animation plays
            // with complete content.
            dialog.show();
        }
    }

    //Salir ruitina
    private class DialogCerrarRutina {
        /**
         * Declared as an inner, non-static class so its click handlers can call finish,
         * getApplicationContext, startActivity and mostrarAnuncioInt on the enclosing
         * ActivityFrags. The context passed in is used only to build the dialog, which is set up
         * the same way as DialogEnt.
         */
        private DialogCerrarRutina(Context context) {
            final Dialog dialogCerrar = new Dialog(context);
            dialogCerrar.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialogCerrar.setCancelable(true);
            dialogCerrar.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialogCerrar.setContentView(R.layout.dialog_cerrar_rutina);
            dialogCerrar.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            dialogCerrar.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            dialogCerrar.getWindow().setGravity(Gravity.BOTTOM);
            // The close icon and Continuar both only dismiss, leaving the current exercise
            // fragment and its timer flags untouched.
            ImageView close1 = dialogCerrar.findViewById(R.id.buttonCerrar);
            Button buttonSalir1 = dialogCerrar.findViewById(R.id.buttonSalir);
            Button buttonContinuar1 = dialogCerrar.findViewById(R.id.buttonContinuar);
            close1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialogCerrar.dismiss();
                }
            });
            buttonSalir1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // finish() does not end this handler: WEnt09 is still started, and
                    // mostrarAnuncioInt still runs afterwards from this closing activity.
                    finish();
                    Intent intent = new Intent(getApplicationContext(), WEnt09.class);
                    startActivity(intent);
                    mostrarAnuncioInt();

                }
            });
            buttonContinuar1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialogCerrar.dismiss();
                }
            });
            dialogCerrar.show();
        }
    }
    @Override
    public void onBackPressed() {
        // Back never closes the routine directly; it shows the leave dialog, and only Salir there
        // finishes the activity.
        DialogCerrarRutina dialogCerrar = new DialogCerrarRutina(this);
        // No llamar al método super.onBackPressed()
    }


    /**
     * An ad is shown only when all four flags are false and a load has succeeded. For example,
     * monthly true skips the ad, and all four false with a null mInterstitialAd also skips it.
     */
    private void mostrarAnuncioInt() {
        if (!getSubscribeItemValueFromPref(SubsActivity.monthlyId) && !getSubscribeItemValueFromPref(SubsActivity.biyearlyId) &&
                !getSubscribeItemValueFromPref(SubsActivity.yearlyId) && !getPurchaseItemValueFromPref(SubsActivity.proId)) {
            if (mInterstitialAd != null) {
                mInterstitialAd.show(ActivityFrags.this);
            }
        }
    }
}
