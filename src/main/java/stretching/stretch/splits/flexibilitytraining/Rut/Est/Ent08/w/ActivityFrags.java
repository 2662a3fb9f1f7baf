package stretching.stretch.splits.flexibilitytraining.Rut.Est.Ent08.w;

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
import stretching.stretch.splits.flexibilitytraining.Rut.Est.Ent08.WEnt08;
import stretching.stretch.splits.flexibilitytraining.Subs.SubsActivity;

public class ActivityFrags extends AppCompatActivity {
    private InterstitialAd mInterstitialAd;

    /**
     * Purchase and subscription flags live in this private file. A key that was never written
     * reads as false.
     */
    private SharedPreferences getPreferenceObject() {
        return getSharedPreferences("MyPrfSplits", MODE_PRIVATE);
    }

    /**
     * This reads the same file and default as getPurchaseItemValueFromPref. Only the key
     * distinguishes a subscription from a one-off purchase.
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
        // Portrait is locked before the layout is set, so the layout is only ever inflated in
        // portrait.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_clase_ejercicio);

        // Only a fresh start loads the first exercise; a restore after recreation keeps the
        // fragment that was restored.
        if (savedInstanceState == null) {
            M1 exerciseFragment = new M1();
            loadFragment(exerciseFragment);
        }
        // Imagen de fondo
        ImageView imageView = findViewById(R.id.image);
        imageView.setImageResource(WEnt08.imagenFondo);
        // Info
        ImageView infoButton = findViewById(R.id.buttonInfoClases);
        infoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                new DialogEnt(ActivityFrags.this);
            }
        });

        // Close
        ImageView closeButton = findViewById(R.id.buttonClose);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                new DialogCerrarRutina(ActivityFrags.this);
            }
        });

        // The listener is empty, and the load below does not wait for initialization to finish.
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });
        AdRequest adRequest = new AdRequest.Builder().build();
        // mInterstitialAd stays null until this callback delivers an ad. A failed load also leaves
        // it null. mostrarAnuncioInt checks for null, so exiting early simply shows no ad.
        InterstitialAd.load(this, getResources().getString(R.string.interstitial_ad_unit_id), adRequest, new InterstitialAdLoadCallback() {
            @Override
            public void onAdLoaded(InterstitialAd interstitialAd) {
                mInterstitialAd = interstitialAd;
            }

            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                mInterstitialAd = null;
            }
        });

    }

    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

    /**
     * super is never called, so Back alone never closes the routine. Leaving always goes through
     * the confirmation dialog.
     */
    @Override
    public void onBackPressed() {
        new DialogCerrarRutina(ActivityFrags.this);
    }

    /**
     * This is static and needs only a Context, so it can be built without an ActivityFrags
     * instance. The layout must contain text01–text15, gif01–gif15 and secs01–secs15. Any missing
     * id makes findViewById return null, and the setText or setBytes call after it throws.
     */
    public static class DialogEnt {
        public DialogEnt(Context activity) {
            final Dialog dialog = new Dialog(activity);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            // Tapping outside or pressing Back dismisses it, just like the close icon.
            dialog.setCancelable(true);
            // A transparent window background lets only the layout's own drawn shape show. Full
            // width, bottom gravity and the animation style make it a bottom sheet.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.dialog_clases_no_equip);
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            dialog.getWindow().setGravity(Gravity.BOTTOM);

            ImageView buttonInfo = dialog.findViewById(R.id.buttonCerrar);
            buttonInfo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();

                }
            });

            // Ejercicios
            TextView text01 = dialog.findViewById(R.id.text01);
            text01.setText(WEnt08.ejercicio01);
            TextView text02 = dialog.findViewById(R.id.text02);
            text02.setText(WEnt08.ejercicio02);
            TextView text03 = dialog.findViewById(R.id.text03);
            text03.setText(WEnt08.ejercicio03);
            TextView text04 = dialog.findViewById(R.id.text04);
            text04.setText(WEnt08.ejercicio04);
            TextView text05 = dialog.findViewById(R.id.text05);
            text05.setText(WEnt08.ejercicio05);
            TextView text06 = dialog.findViewById(R.id.text06);
            text06.setText(WEnt08.ejercicio06);
            TextView text07 = dialog.findViewById(R.id.text07);
            text07.setText(WEnt08.ejercicio07);
            TextView text08 = dialog.findViewById(R.id.text08);
            text08.setText(WEnt08.ejercicio08);
            TextView text09 = dialog.findViewById(R.id.text09);
            text09.setText(WEnt08.ejercicio09);
            TextView text10 = dialog.findViewById(R.id.text10);
            text10.setText(WEnt08.ejercicio10);
            TextView text11 = dialog.findViewById(R.id.text11);
            text11.setText(WEnt08.ejercicio11);
            TextView text12 = dialog.findViewById(R.id.text12);
            text12.setText(WEnt08.ejercicio12);
            TextView text13 = dialog.findViewById(R.id.text13);
            text13.setText(WEnt08.ejercicio13);
            TextView text14 = dialog.findViewById(R.id.text14);
            text14.setText(WEnt08.ejercicio14);
            TextView text15 = dialog.findViewById(R.id.text15);
            text15.setText(WEnt08.ejercicio15);
            // Gifs
            GifImageView gifImageView01 = dialog.findViewById(R.id.gif01);
            // A missing or unreadable asset is swallowed, and that row's GIF stays blank. All
            // fifteen files are read fully on the calling thread before the dialog is shown.
            try {
                gifImageView01.setBytes(IOUtils.toByteArray(activity.getAssets().open(WEnt08.gif01)));
                gifImageView01.startAnimation();
            } catch (IOException e) {
            }
            GifImageView gifImageView02 = dialog.findViewById(R.id.gif02);
            try {
                gifImageView02.setBytes(IOUtils.toByteArray(activity.getAssets().open(WEnt08.gif02)));
                gifImageView02.startAnimation();
            } catch (IOException e) {
            }
            GifImageView gifImageView03 = dialog.findViewById(R.id.gif03);
            try {
                gifImageView03.setBytes(IOUtils.toByteArray(activity.getAssets().open(WEnt08.gif03)));
                gifImageView03.startAnimation();
            } catch (IOException e) {
            }
            GifImageView gifImageView04 = dialog.findViewById(R.id.gif04);
            try {
                gifImageView04.setBytes(IOUtils.toByteArray(activity.getAssets().open(WEnt08.gif04)));
                gifImageView04.startAnimation();
            } catch (IOException e) {
            }
            GifImageView gifImageView05 = dialog.findViewById(R.id.gif05);
            try {
                gifImageView05.setBytes(IOUtils.toByteArray(activity.getAssets().open(WEnt08.gif05)));
                gifImageView05.startAnimation();
            } catch (IOException e) {
            }
            GifImageView gifImageView06 = dialog.findViewById(R.id.gif06);
            try {
                gifImageView06.setBytes(IOUtils.toByteArray(activity.getAssets().open(WEnt08.gif06)));
                gifImageView06.startAnimation();
            } catch (IOException e) {
            }
            GifImageView gifImageView07 = dialog.findViewById(R.id.gif07);
            try {
                gifImageView07.setBytes(IOUtils.toByteArray(activity.getAssets().open(WEnt08.gif07)));
                gifImageView07.startAnimation();
            } catch (IOException e) {
            }
            GifImageView gifImageView08 = dialog.findViewById(R.id.gif08);
            try {
                gifImageView08.setBytes(IOUtils.toByteArray(activity.getAssets().open(WEnt08.gif08)));
                gifImageView08.startAnimation();
            } catch (IOException e) {
            }
            GifImageView gifImageView09 = dialog.findViewById(R.id.gif09);
            try {
                gifImageView09.setBytes(IOUtils.toByteArray(activity.getAssets().open(WEnt08.gif09)));
                gifImageView09.startAnimation();
            } catch (IOException e) {
            }
            GifImageView gifImageView10 = dialog.findViewById(R.id.gif10);
            try {
                gifImageView10.setBytes(IOUtils.toByteArray(activity.getAssets().open(WEnt08.gif10)));
                gifImageView10.startAnimation();
            } catch (IOException e) {
            }
            GifImageView gifImageView11 = dialog.findViewById(R.id.gif11);
            try {
                gifImageView11.setBytes(IOUtils.toByteArray(activity.getAssets().open(WEnt08.gif11)));
                gifImageView11.startAnimation();
            } catch (IOException e) {
            }
            GifImageView gifImageView12 = dialog.findViewById(R.id.gif12);
            try {
                gifImageView12.setBytes(IOUtils.toByteArray(activity.getAssets().open(WEnt08.gif12)));
                gifImageView12.startAnimation();
            } catch (IOException e) {
            }
            GifImageView gifImageView13 = dialog.findViewById(R.id.gif13);
            try {
                gifImageView13.setBytes(IOUtils.toByteArray(activity.getAssets().open(WEnt08.gif13)));
                gifImageView13.startAnimation();
            } catch (IOException e) {
            }
            GifImageView gifImageView14 = dialog.findViewById(R.id.gif14);
            try {
                gifImageView14.setBytes(IOUtils.toByteArray(activity.getAssets().open(WEnt08.gif14)));
                gifImageView14.startAnimation();
            } catch (IOException e) {
            }
            GifImageView gifImageView15 = dialog.findViewById(R.id.gif15);
            try {
                gifImageView15.setBytes(IOUtils.toByteArray(activity.getAssets().open(WEnt08.gif15)));
                gifImageView15.startAnimation();
            } catch (IOException e) {
            }
            // Timer
            TextView secs01 = dialog.findViewById(R.id.secs01);
            // Every row shows the same timeSerie value, so each exercise in this routine lasts the
            // same number of seconds.
            secs01.setText((WEnt08.timeSerie));
            TextView secs02 = dialog.findViewById(R.id.secs02);
            secs02.setText((WEnt08.timeSerie));
            TextView secs03 = dialog.findViewById(R.id.secs03);
            secs03.setText((WEnt08.timeSerie));
            TextView secs04 = dialog.findViewById(R.id.secs04);
            secs04.setText((WEnt08.timeSerie));
            TextView secs05 = dialog.findViewById(R.id.secs05);
            secs05.setText((WEnt08.timeSerie));
            TextView secs06 = dialog.findViewById(R.id.secs06);
            secs06.setText((WEnt08.timeSerie));
            TextView secs07 = dialog.findViewById(R.id.secs07);
            secs07.setText((WEnt08.timeSerie));
            TextView secs08 = dialog.findViewById(R.id.secs08);
            secs08.setText((WEnt08.timeSerie));
            TextView secs09 = dialog.findViewById(R.id.secs09);
            secs09.setText((WEnt08.timeSerie));
            TextView secs10 = dialog.findViewById(R.id.secs10);
            secs10.setText((WEnt08.timeSerie));
            TextView secs11 = dialog.findViewById(R.id.secs11);
            secs11.setText((WEnt08.timeSerie));
            TextView secs12 = dialog.findViewById(R.id.secs12);
            secs12.setText((WEnt08.timeSerie));
            TextView secs13 = dialog.findViewById(R.id.secs13);
            secs13.setText((WEnt08.timeSerie));
            TextView secs14 = dialog.findViewById(R.id.secs14);
            secs14.setText((WEnt08.timeSerie));
            TextView secs15 = dialog.findViewById(R.id.secs15);
            secs15.setText((WEnt08.timeSerie));

            dialog.show();

        }
    }

    /**
     * This class is non-static because Salir uses the enclosing activity's finish, startActivity
     * and mostrarAnuncioInt.
     */
    private class DialogCerrarRutina {
        private DialogCerrarRutina(Context activity) {
            final Dialog dialog = new Dialog(activity);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(true);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.dialog_cerrar_rutina);
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            dialog.getWindow().setGravity(Gravity.BOTTOM);

            ImageView buttonInfo = dialog.findViewById(R.id.buttonCerrar);
            Button buttonSalir = dialog.findViewById(R.id.buttonSalir);
            Button buttonContinuar = dialog.findViewById(R.id.buttonContinuar);

            buttonInfo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                }
            });
            buttonSalir.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // finish() only schedules teardown. The activity is still usable when the
                    // interstitial is shown with it two lines later.
                    finish();
                    startActivity(new Intent(getApplicationContext(), WEnt08.class));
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

    /**
     * Any single true flag among the three subscriptions and the pro purchase suppresses the ad.
     * The ad shows only when all four are false and one has loaded.
     */
    private void mostrarAnuncioInt() {
        if (!getSubscribeItemValueFromPref(SubsActivity.monthlyId) && !getSubscribeItemValueFromPref(SubsActivity.biyearlyId) && !getSubscribeItemValueFromPref(SubsActivity.yearlyId) && !getPurchaseItemValueFromPref(SubsActivity.proId)) {
            if (mInterstitialAd != null) {
                mInterstitialAd.show(ActivityFrags.this);
            }
        }
    }
}
