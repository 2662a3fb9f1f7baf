/*
 * Runs one exercise routine screen: it locks portrait, shows a background image and hosts the
 * exercise fragments in the content_main container, starting with M1 on first creation. An info
 * button opens DialogEnt, a bottom sheet listing fifteen exercises from WaEnt10 with their GIFs
 * and shared duration. The close button and the back key both open DialogCerrarRutina instead of
 * leaving directly. Its exit button finishes this activity, reopens WaEnt10 and then tries to show
 * the interstitial that onCreate loaded into mInterstitialAd. mostrarAnuncioInt shows that ad only
 * when every stored purchase flag is false.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Est.WarmUp.Est10.w;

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
import stretching.stretch.splits.flexibilitytraining.Rut.Est.WarmUp.Est10.WaEnt10;
import stretching.stretch.splits.flexibilitytraining.Subs.SubsActivity;

public class ActivityFrags extends AppCompatActivity {

    /**
     * Holds the interstitial loaded in onCreate. It stays null until the load callback succeeds
     * and is set back to null on failure, so mostrarAnuncioInt must check it before showing.
     */
    private InterstitialAd mInterstitialAd;

    /**
     * Both preference readers use this one file, "MyPrfSplits", opened with mode 0 (MODE_PRIVATE).
     * Subscription and purchase flags therefore share one namespace keyed by product id.
     */
    private SharedPreferences getPreferenceObject() {
        return getSharedPreferences("MyPrfSplits", 0);
    }

    /**
     * Returns the stored flag for a subscription id. A key that was never written reads as false,
     * so a user with no saved state is treated as not subscribed.
     */
    public boolean getSubscribeItemValueFromPref(String IAP_ID) {
        SharedPreferences pref = getPreferenceObject();
        return pref.getBoolean(IAP_ID, false);
    }

    /**
     * Does the same lookup as getSubscribeItemValueFromPref, used here for the one-time pro
     * purchase id. The two methods differ only in name.
     */
    public boolean getPurchaseItemValueFromPref(String IAP) {
        SharedPreferences pref = getPreferenceObject();
        return pref.getBoolean(IAP, false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_clase_ejercicio);

        // On recreation, for example after a configuration change, the FragmentManager restores
        // whichever exercise fragment was showing. M1 is therefore added only on first creation,
        // because adding it again would restart the routine at the first exercise.
        if (savedInstanceState == null) {
            Fragment fragment = new M1();
            loadFragment(fragment);
        }

        ImageView fondo = findViewById(R.id.image);
        // The background is a static resource id held by WaEnt10, so it shows whatever value
        // WaEnt10 holds when this activity is created.
        fondo.setImageResource(WaEnt10.imagenFondo);

        ImageView infoButton = findViewById(R.id.buttonInfoClases);
        infoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The DialogEnt constructor builds and shows the dialog itself, and the returned
                // object is not used afterwards.
                DialogEnt dialogo = new DialogEnt(ActivityFrags.this);
            }

        });

        ImageView buttonClose = findViewById(R.id.buttonClose);
        buttonClose.setOnClickListener(v -> {
            // Shows the same confirmation as the back key, so every exit goes through the dialog's
            // exit button and its ad step.
            DialogCerrarRutina dialogo = new ActivityFrags.DialogCerrarRutina(ActivityFrags.this);
        });

        // The initialization listener is empty, and the ad load below does not wait for it.
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });

        AdRequest adRequest = new AdRequest.Builder().build();

        // The load is asynchronous. If the user exits before onAdLoaded runs, mInterstitialAd is
        // still null and no ad is shown.
        InterstitialAd.load(this,
                getResources().getString(R.string.interstitial_ad_unit_id),
                adRequest,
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
     * Replaces whatever fragment sits in content_main without adding to the back stack, so the
     * back key never steps between exercises. M1 has its own copy of this method that uses this
     * activity's fragment manager.
     */
    public void loadFragment(Fragment fragment) {
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        ft.replace(R.id.content_main, fragment);
        ft.commit();
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed() is not called, so the back key never closes the activity by
        // itself. Leaving requires the dialog's exit button.
        DialogCerrarRutina dialogo = new ActivityFrags.DialogCerrarRutina(ActivityFrags.this);
    }

    /**
     * This is a non-static inner class because its exit button calls finish, startActivity and
     * mostrarAnuncioInt on the enclosing activity. As with DialogEnt, all the work happens in the
     * constructor.
     */
    private class DialogCerrarRutina {

        private DialogCerrarRutina(Context context) {
            final Dialog dialog = new Dialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            // Because the dialog is cancelable, tapping outside it or pressing back inside it just
            // dismisses it, the same as buttonCerrar and buttonContinuar.
            dialog.setCancelable(true);
            // The transparent window background lets the layout's own shape show. MATCH_PARENT
            // width with bottom gravity makes the dialog a full-width sheet anchored to the
            // bottom, animated with DialogAnimation.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.dialog_cerrar_rutina);
            dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            dialog.getWindow().setGravity(Gravity.BOTTOM);

            ImageView buttonCerrar = dialog.findViewById(R.id.buttonCerrar);
            Button buttonSalir = dialog.findViewById(R.id.buttonSalir);
            Button buttonContinuar = dialog.findViewById(R.id.buttonContinuar);

            buttonCerrar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                }
            });

            buttonSalir.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The steps run in this order: this activity is finished, WaEnt10 is started
                    // from the application context, and only then is the interstitial requested
                    // with this activity as its host.
                    finish();
                    startActivity(new Intent(getApplicationContext(), WaEnt10.class));
                    mostrarAnuncioInt();
                }
            });

            buttonContinuar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                }
            });

            dialog.show();
        }

    }

    // Shows the interstitial ad only to users without a subscription or pro purchase
    private void mostrarAnuncioInt() {
        // Each flag defaults to false when absent. The ad is skipped if any one of the three
        // subscription ids or the pro id is stored as true.
        Boolean subscribedToItem1 = getSubscribeItemValueFromPref(SubsActivity.monthlyId);
        Boolean subscribedToItem2 = getSubscribeItemValueFromPref(SubsActivity.biyearlyId);
        Boolean subscribedToItem3 = getSubscribeItemValueFromPref(SubsActivity.yearlyId);
        Boolean purchasedPro = getPurchaseItemValueFromPref(SubsActivity.proId);

        if (!subscribedToItem1 && !subscribedToItem2 && !subscribedToItem3 && !purchasedPro) {

            // A null ad means the load has not finished or has failed. Nothing is shown and no new
            // load is started.
            if (mInterstitialAd != null) {

                mInterstitialAd.show(ActivityFrags.this);

            }
        }
    }

    /**
     * This static nested class needs only the Context it is given, and its constructor fills a
     * fixed layout with fifteen rows and shows it. The row count is tied to the text01..text15,
     * gif01..gif15 and secs01..secs15 ids in dialog_clases_no_equip. Adding an exercise therefore
     * means adding ids there and another block here.
     */
    public static class DialogEnt {

        public DialogEnt(Context context) {
            final Dialog dialog = new Dialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(true);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.dialog_clases_no_equip);

            dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            dialog.getWindow().setGravity(Gravity.BOTTOM);

            ImageView buttonCerrar = dialog.findViewById(R.id.buttonCerrar);

            buttonCerrar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                }
            });

            final TextView text01 = dialog.findViewById(R.id.text01);
            // Row titles come from the static WaEnt10.ejercicio01..ejercicio15 fields, in order.
            text01.setText(WaEnt10.ejercicio01);

            final TextView text02 = dialog.findViewById(R.id.text02);
            text02.setText(WaEnt10.ejercicio02);

            final TextView text03 = dialog.findViewById(R.id.text03);
            text03.setText(WaEnt10.ejercicio03);

            final TextView text04 = dialog.findViewById(R.id.text04);
            text04.setText(WaEnt10.ejercicio04);

            final TextView text05 = dialog.findViewById(R.id.text05);
            text05.setText(WaEnt10.ejercicio05);

            final TextView text06 = dialog.findViewById(R.id.text06);
            text06.setText(WaEnt10.ejercicio06);

            final TextView text07 = dialog.findViewById(R.id.text07);
            text07.setText(WaEnt10.ejercicio07);

            final TextView text08 = dialog.findViewById(R.id.text08);
            text08.setText(WaEnt10.ejercicio08);

            final TextView text09 = dialog.findViewById(R.id.text09);
            text09.setText(WaEnt10.ejercicio09);

            final TextView text10 = dialog.findViewById(R.id.text10);
            text10.setText(WaEnt10.ejercicio10);

            final TextView text11 = dialog.findViewById(R.id.text11);
            text11.setText(WaEnt10.ejercicio11);

            final TextView text12 = dialog.findViewById(R.id.text12);
            text12.setText(WaEnt10.ejercicio12);

            final TextView text13 = dialog.findViewById(R.id.text13);
            text13.setText(WaEnt10.ejercicio13);

            final TextView text14 = dialog.findViewById(R.id.text14);
            text14.setText(WaEnt10.ejercicio14);

            final TextView text15 = dialog.findViewById(R.id.text15);
            text15.setText(WaEnt10.ejercicio15);

            // Each GIF is read fully from the app's assets into a byte array and passed to
            // setBytes before its animation starts. Each row has its own try block, so an asset
            // that can't be opened or read leaves only that row without animation and the
            // remaining rows still load.
            final GifImageView gifImageView01 = (GifImageView) dialog.findViewById(R.id.gif01);
            try {
                InputStream gifInputStream01 = context.getAssets().open(WaEnt10.gif01);
                byte[] bytes01 = IOUtils.toByteArray(gifInputStream01);
                gifImageView01.setBytes(bytes01);
                gifImageView01.startAnimation();
            } catch (IOException ex) {
            }

            final GifImageView gifImageView02 = (GifImageView) dialog.findViewById(R.id.gif02);
            try {
                InputStream gifInputStream = context.getAssets().open(WaEnt10.gif02);
                byte[] bytes = IOUtils.toByteArray(gifInputStream);
                gifImageView02.setBytes(bytes);
                gifImageView02.startAnimation();
            } catch (IOException ex) {
            }

            final GifImageView gifImageView03 = (GifImageView) dialog.findViewById(R.id.gif03);
            try {
                InputStream gifInputStream = context.getAssets().open(WaEnt10.gif03);
                byte[] bytes = IOUtils.toByteArray(gifInputStream);
                gifImageView03.setBytes(bytes);
                gifImageView03.startAnimation();
            } catch (IOException ex) {
            }

            final GifImageView gifImageView04 = (GifImageView) dialog.findViewById(R.id.gif04);
            try {
                InputStream gifInputStream = context.getAssets().open(WaEnt10.gif04);
                byte[] bytes = IOUtils.toByteArray(gifInputStream);
                gifImageView04.setBytes(bytes);
                gifImageView04.startAnimation();
            } catch (IOException ex) {
            }

            final GifImageView gifImageView05 = (GifImageView) dialog.findViewById(R.id.gif05);
            try {
                InputStream gifInputStream = context.getAssets().open(WaEnt10.gif05);
                byte[] bytes = IOUtils.toByteArray(gifInputStream);
                gifImageView05.setBytes(bytes);
                gifImageView05.startAnimation();
            } catch (IOException ex) {
            }

            final GifImageView gifImageView06 = (GifImageView) dialog.findViewById(R.id.gif06);
            try {
                InputStream gifInputStream = context.getAssets().open(WaEnt10.gif06);
                byte[] bytes = IOUtils.toByteArray(gifInputStream);
                gifImageView06.setBytes(bytes);
                gifImageView06.startAnimation();
            } catch (IOException ex) {
            }

            final GifImageView gifImageView07 = (GifImageView) dialog.findViewById(R.id.gif07);
            try {
                InputStream gifInputStream = context.getAssets().open(WaEnt10.gif07);
                byte[] bytes = IOUtils.toByteArray(gifInputStream);
                gifImageView07.setBytes(bytes);
                gifImageView07.startAnimation();
            } catch (IOException ex) {
            }

            final GifImageView gifImageView08 = (GifImageView) dialog.findViewById(R.id.gif08);
            try {
                InputStream gifInputStream = context.getAssets().open(WaEnt10.gif08);
                byte[] bytes = IOUtils.toByteArray(gifInputStream);
                gifImageView08.setBytes(bytes);
                gifImageView08.startAnimation();
            } catch (IOException ex) {
            }

            final GifImageView gifImageView09 = (GifImageView) dialog.findViewById(R.id.gif09);
            try {
                InputStream gifInputStream = context.getAssets().open(WaEnt10.gif09);
                byte[] bytes = IOUtils.toByteArray(gifInputStream);
                gifImageView09.setBytes(bytes);
                gifImageView09.startAnimation();
            } catch (IOException ex) {
            }

            final GifImageView gifImageView10 = (GifImageView) dialog.findViewById(R.id.gif10);
            try {
                InputStream gifInputStream = context.getAssets().open(WaEnt10.gif10);
                byte[] bytes = IOUtils.toByteArray(gifInputStream);
                gifImageView10.setBytes(bytes);
                gifImageView10.startAnimation();
            } catch (IOException ex) {
            }

            final GifImageView gifImageView11 = (GifImageView) dialog.findViewById(R.id.gif11);
            try {
                InputStream gifInputStream = context.getAssets().open(WaEnt10.gif11);
                byte[] bytes = IOUtils.toByteArray(gifInputStream);
                gifImageView11.setBytes(bytes);
                gifImageView11.startAnimation();
            } catch (IOException ex) {
            }

            final GifImageView gifImageView12 = (GifImageView) dialog.findViewById(R.id.gif12);
            try {
                InputStream gifInputStream = context.getAssets().open(WaEnt10.gif12);
                byte[] bytes = IOUtils.toByteArray(gifInputStream);
                gifImageView12.setBytes(bytes);
                gifImageView12.startAnimation();
            } catch (IOException ex) {
            }

            final GifImageView gifImageView13 = (GifImageView) dialog.findViewById(R.id.gif13);
            try {
                InputStream gifInputStream = context.getAssets().open(WaEnt10.gif13);
                byte[] bytes = IOUtils.toByteArray(gifInputStream);
                gifImageView13.setBytes(bytes);
                gifImageView13.startAnimation();
            } catch (IOException ex) {
            }

            final GifImageView gifImageView14 = (GifImageView) dialog.findViewById(R.id.gif14);
            try {
                InputStream gifInputStream = context.getAssets().open(WaEnt10.gif14);
                byte[] bytes = IOUtils.toByteArray(gifInputStream);
                gifImageView14.setBytes(bytes);
                gifImageView14.startAnimation();
            } catch (IOException ex) {
            }

            final GifImageView gifImageView15 = (GifImageView) dialog.findViewById(R.id.gif15);
            try {
                InputStream gifInputStream = context.getAssets().open(WaEnt10.gif15);
                byte[] bytes = IOUtils.toByteArray(gifInputStream);
                gifImageView15.setBytes(bytes);
                gifImageView15.startAnimation();
            } catch (IOException ex) {
            }

            // Every row shows the same duration text, WaEnt10.timeSerie. M1 parses that same
            // string as whole seconds for its countdown.
            final TextView secs01 = dialog.findViewById(R.id.secs01);
            secs01.setText(WaEnt10.timeSerie);

            final TextView secs02 = dialog.findViewById(R.id.secs02);
            secs02.setText(WaEnt10.timeSerie);

            final TextView secs03 = dialog.findViewById(R.id.secs03);
            secs03.setText(WaEnt10.timeSerie);

            final TextView secs04 = dialog.findViewById(R.id.secs04);
            secs04.setText(WaEnt10.timeSerie);

            final TextView secs05 = dialog.findViewById(R.id.secs05);
            secs05.setText(WaEnt10.timeSerie);

            final TextView secs06 = dialog.findViewById(R.id.secs06);
            secs06.setText(WaEnt10.timeSerie);

            final TextView secs07 = dialog.findViewById(R.id.secs07);
            secs07.setText(WaEnt10.timeSerie);

            final TextView secs08 = dialog.findViewById(R.id.secs08);
            secs08.setText(WaEnt10.timeSerie);

            final TextView secs09 = dialog.findViewById(R.id.secs09);
            secs09.setText(WaEnt10.timeSerie);

            final TextView secs10 = dialog.findViewById(R.id.secs10);
            secs10.setText(WaEnt10.timeSerie);

            final TextView secs11 = dialog.findViewById(R.id.secs11);
            secs11.setText(WaEnt10.timeSerie);

            final TextView secs12 = dialog.findViewById(R.id.secs12);
            secs12.setText(WaEnt10.timeSerie);

            final TextView secs13 = dialog.findViewById(R.id.secs13);
            secs13.setText(WaEnt10.timeSerie);

            final TextView secs14 = dialog.findViewById(R.id.secs14);
            secs14.setText(WaEnt10.timeSerie);

            final TextView secs15 = dialog.findViewById(R.id.secs15);
            secs15.setText(WaEnt10.timeSerie);

            // The dialog appears only after all fifteen GIF files have been read on the calling
            // thread.
            dialog.show();
        }


    }
}
