/*
 * Hosts one warm-up routine: the step fragments are swapped in and out of content_main, starting
 * with M1. The info button opens DialogEnt, a bottom dialog listing the fifteen exercises with
 * their GIFs and the series time. The close button and Back both open DialogCerrarRutina. Its exit
 * button finishes this activity, starts WaEnt01 and calls mostrarAnuncioInt. An interstitial is
 * requested once in onCreate and stored in mInterstitialAd. It is shown at exit only if it has
 * loaded and no subscription or pro flag is stored in the "MyPrfSplits" preferences.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Est.WarmUp.Est01.w;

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
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import stretching.stretch.splits.flexibilitytraining.Rut.Est.WarmUp.Est01.WaEnt01;
import stretching.stretch.splits.flexibilitytraining.Subs.SubsActivity;

public class ActivityFrags extends AppCompatActivity {

    /**
     * Written only by the load callbacks: the ad once it arrives, null after a failure; until then
     * it is null, and mostrarAnuncioInt shows nothing.
     */
    private InterstitialAd mInterstitialAd;

    /**
     * Private preferences file "MyPrfSplits" (mode 0) that holds the purchase flags.
     */
    private SharedPreferences getPreferenceObject() {
        return getSharedPreferences("MyPrfSplits", 0);
    }

    /**
     * Reads the flag stored under the given subscription id; false when the key was never written.
     */
    public boolean getSubscribeItemValueFromPref(String itemName) {
        return getPreferenceObject().getBoolean(itemName, false);
    }

    /**
     * The same lookup as for subscriptions, used for the one-time pro purchase id; it also
     * defaults to false.
     */
    public boolean getPurchaseItemValueFromPref(String itemName) {
        return getPreferenceObject().getBoolean(itemName, false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_clase_ejercicio);

        // Only on a fresh start: after recreation the fragment manager restores the step that was
        // showing, and adding M1 again would restart the routine.
        if (savedInstanceState == null) {
            loadFragment(new M1());
        }

        ImageView fondo = findViewById(R.id.image);
        // WaEnt01.imagenFondo is used as a drawable resource id.
        fondo.setImageResource(WaEnt01.imagenFondo);

        ImageView info = findViewById(R.id.buttonInfoClases);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The constructor builds and shows the dialog itself, so the instance is not kept.
                DialogEnt ent = new DialogEnt(ActivityFrags.this);
            }
        });

        ImageView close = findViewById(R.id.buttonClose);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closing asks for confirmation instead of finishing at once.
                DialogCerrarRutina cerrar = new DialogCerrarRutina(ActivityFrags.this);
            }
        });

        // The completion callback is empty, and the ad load below is issued without waiting for
        // it.
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });

        AdRequest adRequest = new AdRequest.Builder().build();

        // Asynchronous and run once per activity creation; the ad unit id comes from a string
        // resource.
        InterstitialAd.load(this, getResources().getString(R.string.interstitial_ad_unit_id), adRequest,
                new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
                        mInterstitialAd = interstitialAd;
                    }

                    @Override
                    public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                        // A failed load means no ad is shown at exit; nothing retries it.
                        mInterstitialAd = null;
                    }
                });
    }

    /**
     * The same container the step fragments use; with no back-stack entry, Back never steps
     * through the routine.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

    @Override
    public void onBackPressed() {
        // super is not called, so Back never closes the activity by itself; the dialog's exit
        // button is the only way out from here.
        DialogCerrarRutina cerrar = new DialogCerrarRutina(ActivityFrags.this);
    }

    /**
     * Static and needs only a Context; everything it shows comes from WaEnt01's static fields.
     */
    public static class DialogEnt {

        public DialogEnt(Context context) {
            final Dialog dialog = new Dialog(context);
            // The title feature has to be requested before setContentView. The transparent
            // background lets the layout draw its own shape, and the window is full width, content
            // height, pinned to the bottom with DialogAnimation.
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            // Back or a tap outside also dismisses it.
            dialog.setCancelable(true);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.dialog_clases_no_equip);
            dialog.getWindow().setLayout(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            dialog.getWindow().setGravity(Gravity.BOTTOM);

            ImageView close = dialog.findViewById(R.id.buttonCerrar);
            close.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });

            TextView text01 = dialog.findViewById(R.id.text01);
            // Rows 01 to 15 show ejercicio01 to ejercicio15 in order, matched by id suffix.
            text01.setText(WaEnt01.ejercicio01);
            TextView text02 = dialog.findViewById(R.id.text02);
            text02.setText(WaEnt01.ejercicio02);
            TextView text03 = dialog.findViewById(R.id.text03);
            text03.setText(WaEnt01.ejercicio03);
            TextView text04 = dialog.findViewById(R.id.text04);
            text04.setText(WaEnt01.ejercicio04);
            TextView text05 = dialog.findViewById(R.id.text05);
            text05.setText(WaEnt01.ejercicio05);
            TextView text06 = dialog.findViewById(R.id.text06);
            text06.setText(WaEnt01.ejercicio06);
            TextView text07 = dialog.findViewById(R.id.text07);
            text07.setText(WaEnt01.ejercicio07);
            TextView text08 = dialog.findViewById(R.id.text08);
            text08.setText(WaEnt01.ejercicio08);
            TextView text09 = dialog.findViewById(R.id.text09);
            text09.setText(WaEnt01.ejercicio09);
            TextView text10 = dialog.findViewById(R.id.text10);
            text10.setText(WaEnt01.ejercicio10);
            TextView text11 = dialog.findViewById(R.id.text11);
            text11.setText(WaEnt01.ejercicio11);
            TextView text12 = dialog.findViewById(R.id.text12);
            text12.setText(WaEnt01.ejercicio12);
            TextView text13 = dialog.findViewById(R.id.text13);
            text13.setText(WaEnt01.ejercicio13);
            TextView text14 = dialog.findViewById(R.id.text14);
            text14.setText(WaEnt01.ejercicio14);
            TextView text15 = dialog.findViewById(R.id.text15);
            text15.setText(WaEnt01.ejercicio15);

            GifImageView gifImageView01 = dialog.findViewById(R.id.gif01);
            try {
                // Each GIF is read fully into memory from assets; a missing or unreadable file
                // leaves only that slot blank, and the others still load.
                byte[] gif = IOUtils.toByteArray(context.getAssets().open(WaEnt01.gif01));
                gifImageView01.setBytes(gif);
                gifImageView01.startAnimation();
            } catch (IOException e) {
            }

            GifImageView gifImageView02 = dialog.findViewById(R.id.gif02);
            try {
                byte[] gif = IOUtils.toByteArray(context.getAssets().open(WaEnt01.gif02));
                gifImageView02.setBytes(gif);
                gifImageView02.startAnimation();
            } catch (IOException e) {
            }

            GifImageView gifImageView03 = dialog.findViewById(R.id.gif03);
            try {
                byte[] gif = IOUtils.toByteArray(context.getAssets().open(WaEnt01.gif03));
                gifImageView03.setBytes(gif);
                gifImageView03.startAnimation();
            } catch (IOException e) {
            }

            GifImageView gifImageView04 = dialog.findViewById(R.id.gif04);
            try {
                byte[] gif = IOUtils.toByteArray(context.getAssets().open(WaEnt01.gif04));
                gifImageView04.setBytes(gif);
                gifImageView04.startAnimation();
            } catch (IOException e) {
            }

            GifImageView gifImageView05 = dialog.findViewById(R.id.gif05);
            try {
                byte[] gif = IOUtils.toByteArray(context.getAssets().open(WaEnt01.gif05));
                gifImageView05.setBytes(gif);
                gifImageView05.startAnimation();
            } catch (IOException e) {
            }

            GifImageView gifImageView06 = dialog.findViewById(R.id.gif06);
            try {
                byte[] gif = IOUtils.toByteArray(context.getAssets().open(WaEnt01.gif06));
                gifImageView06.setBytes(gif);
                gifImageView06.startAnimation();
            } catch (IOException e) {
            }

            GifImageView gifImageView07 = dialog.findViewById(R.id.gif07);
            try {
                byte[] gif = IOUtils.toByteArray(context.getAssets().open(WaEnt01.gif07));
                gifImageView07.setBytes(gif);
                gifImageView07.startAnimation();
            } catch (IOException e) {
            }

            GifImageView gifImageView08 = dialog.findViewById(R.id.gif08);
            try {
                byte[] gif = IOUtils.toByteArray(context.getAssets().open(WaEnt01.gif08));
                gifImageView08.setBytes(gif);
                gifImageView08.startAnimation();
            } catch (IOException e) {
            }

            GifImageView gifImageView09 = dialog.findViewById(R.id.gif09);
            try {
                byte[] gif = IOUtils.toByteArray(context.getAssets().open(WaEnt01.gif09));
                gifImageView09.setBytes(gif);
                gifImageView09.startAnimation();
            } catch (IOException e) {
            }

            GifImageView gifImageView10 = dialog.findViewById(R.id.gif10);
            try {
                byte[] gif = IOUtils.toByteArray(context.getAssets().open(WaEnt01.gif10));
                gifImageView10.setBytes(gif);
                gifImageView10.startAnimation();
            } catch (IOException e) {
            }

            GifImageView gifImageView11 = dialog.findViewById(R.id.gif11);
            try {
                byte[] gif = IOUtils.toByteArray(context.getAssets().open(WaEnt01.gif11));
                gifImageView11.setBytes(gif);
                gifImageView11.startAnimation();
            } catch (IOException e) {
            }

            GifImageView gifImageView12 = dialog.findViewById(R.id.gif12);
            try {
                byte[] gif = IOUtils.toByteArray(context.getAssets().open(WaEnt01.gif12));
                gifImageView12.setBytes(gif);
                gifImageView12.startAnimation();
            } catch (IOException e) {
            }

            GifImageView gifImageView13 = dialog.findViewById(R.id.gif13);
            try {
                byte[] gif = IOUtils.toByteArray(context.getAssets().open(WaEnt01.gif13));
                gifImageView13.setBytes(gif);
                gifImageView13.startAnimation();
            } catch (IOException e) {
            }

            GifImageView gifImageView14 = dialog.findViewById(R.id.gif14);
            try {
                byte[] gif = IOUtils.toByteArray(context.getAssets().open(WaEnt01.gif14));
                gifImageView14.setBytes(gif);
                gifImageView14.startAnimation();
            } catch (IOException e) {
            }

            GifImageView gifImageView15 = dialog.findViewById(R.id.gif15);
            try {
                byte[] gif = IOUtils.toByteArray(context.getAssets().open(WaEnt01.gif15));
                gifImageView15.setBytes(gif);
                gifImageView15.startAnimation();
            } catch (IOException e) {
            }

            TextView secs01 = dialog.findViewById(R.id.secs01);
            // Every row shows the same WaEnt01.timeSerie text; there is no separate time for each
            // exercise.
            secs01.setText(WaEnt01.timeSerie);
            TextView secs02 = dialog.findViewById(R.id.secs02);
            secs02.setText(WaEnt01.timeSerie);
            TextView secs03 = dialog.findViewById(R.id.secs03);
            secs03.setText(WaEnt01.timeSerie);
            TextView secs04 = dialog.findViewById(R.id.secs04);
            secs04.setText(WaEnt01.timeSerie);
            TextView secs05 = dialog.findViewById(R.id.secs05);
            secs05.setText(WaEnt01.timeSerie);
            TextView secs06 = dialog.findViewById(R.id.secs06);
            secs06.setText(WaEnt01.timeSerie);
            TextView secs07 = dialog.findViewById(R.id.secs07);
            secs07.setText(WaEnt01.timeSerie);
            TextView secs08 = dialog.findViewById(R.id.secs08);
            secs08.setText(WaEnt01.timeSerie);
            TextView secs09 = dialog.findViewById(R.id.secs09);
            secs09.setText(WaEnt01.timeSerie);
            TextView secs10 = dialog.findViewById(R.id.secs10);
            secs10.setText(WaEnt01.timeSerie);
            TextView secs11 = dialog.findViewById(R.id.secs11);
            secs11.setText(WaEnt01.timeSerie);
            TextView secs12 = dialog.findViewById(R.id.secs12);
            secs12.setText(WaEnt01.timeSerie);
            TextView secs13 = dialog.findViewById(R.id.secs13);
            secs13.setText(WaEnt01.timeSerie);
            TextView secs14 = dialog.findViewById(R.id.secs14);
            secs14.setText(WaEnt01.timeSerie);
            TextView secs15 = dialog.findViewById(R.id.secs15);
            secs15.setText(WaEnt01.timeSerie);

            // Shown only after every row has been filled.
            dialog.show();
        }
    }

    /**
     * An inner class rather than a static one, because exiting needs ActivityFrags.this for
     * finish, startActivity and the ad.
     */
    private class DialogCerrarRutina {

        private DialogCerrarRutina(Context context) {
            final Dialog dialog = new Dialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(true);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.dialog_cerrar_rutina);
            dialog.getWindow().setLayout(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            dialog.getWindow().setGravity(Gravity.BOTTOM);

            ImageView close = dialog.findViewById(R.id.buttonCerrar);
            Button salir =  dialog.findViewById(R.id.buttonSalir);
            Button continuar =  dialog.findViewById(R.id.buttonContinuar);

            close.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Close and continuar only dismiss, and the routine carries on where it was.
                    dialog.dismiss();
                }
            });

            salir.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Order on exit: finish this activity, start WaEnt01 from the application
                    // context, then try the interstitial.
                    ActivityFrags.this.finish();
                    ActivityFrags.this.startActivity(new Intent(ActivityFrags.this.getApplicationContext(), WaEnt01.class));
                    mostrarAnuncioInt();
                }
            });

            continuar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });

            dialog.show();
        }
    }

    /**
     * Shows the ad only when none of the monthly, biyearly, yearly or pro flags is true. For
     * example, yearly true with the rest false means no ad.
     */
    private void mostrarAnuncioInt() {
        boolean monthly = getSubscribeItemValueFromPref(SubsActivity.monthlyId);
        boolean biyearly = getSubscribeItemValueFromPref(SubsActivity.biyearlyId);
        boolean yearly = getSubscribeItemValueFromPref(SubsActivity.yearlyId);
        boolean pro = getPurchaseItemValueFromPref(SubsActivity.proId);

        if (!monthly && !biyearly && !yearly && !pro) {
            // Still null if the load has not finished or failed, in which case the exit goes ahead
            // without an ad.
            if (mInterstitialAd != null) {
                mInterstitialAd.show(ActivityFrags.this);
            }
        }
    }
}
