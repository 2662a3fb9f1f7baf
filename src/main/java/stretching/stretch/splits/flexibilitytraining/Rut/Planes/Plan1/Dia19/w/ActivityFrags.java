package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan1.Dia19.w;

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
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan1.Dia19.Dia19;
import stretching.stretch.splits.flexibilitytraining.Subs.SubsActivity;

public class ActivityFrags extends AppCompatActivity {

    private InterstitialAd mInterstitialAd;

    private SharedPreferences getPreferenceObject() {
        return getSharedPreferences("MyPrfSplits", 0);
    }

    public boolean getSubscribeItemValueFromPref(String key) {
        return getPreferenceObject().getBoolean(key, false);
    }

    public boolean getPurchaseItemValueFromPref(String key) {
        return getPreferenceObject().getBoolean(key, false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_clase_ejercicio);
        if (savedInstanceState == null) {
            loadFragment(new M1());
        }

        ImageView image = findViewById(R.id.image);
        image.setImageResource(Dia19.imagenFondo);

        ImageView buttonInfoClases = findViewById(R.id.buttonInfoClases);
        buttonInfoClases.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                new DialogEnt(ActivityFrags.this);
            }
        });

        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });

        AdRequest adRequest = new AdRequest.Builder().build();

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

    @Override
    public void onBackPressed() {
        new DialogCerrarRutina(ActivityFrags.this);
    }

    private void mostrarAnuncioInt() {
        if (! getSubscribeItemValueFromPref(SubsActivity.monthlyId)
                && ! getSubscribeItemValueFromPref(SubsActivity.biyearlyId)
                && ! getSubscribeItemValueFromPref(SubsActivity.yearlyId)
                && ! getPurchaseItemValueFromPref(SubsActivity.proId)) {
            if (mInterstitialAd != null) {
                mInterstitialAd.show(this);
            }
        }
    }

    public static class DialogEnt {

        public DialogEnt(final Context context) {
            final Dialog dialog = new Dialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(true);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.dialog_clases_no_equip);
            dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            dialog.getWindow().setGravity(Gravity.BOTTOM);

            ImageView buttonCerrar01 = dialog.findViewById(R.id.buttonCerrar);
            buttonCerrar01.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });

            TextView text01 = dialog.findViewById(R.id.text01);
            text01.setText(Dia19.ejercicio01);
            TextView text02 = dialog.findViewById(R.id.text02);
            text02.setText(Dia19.ejercicio02);
            TextView text03 = dialog.findViewById(R.id.text03);
            text03.setText(Dia19.ejercicio03);
            TextView text04 = dialog.findViewById(R.id.text04);
            text04.setText(Dia19.ejercicio04);
            TextView text05 = dialog.findViewById(R.id.text05);
            text05.setText(Dia19.ejercicio05);
            TextView text06 = dialog.findViewById(R.id.text06);
            text06.setText(Dia19.ejercicio06);
            TextView text07 = dialog.findViewById(R.id.text07);
            text07.setText(Dia19.ejercicio07);
            TextView text08 = dialog.findViewById(R.id.text08);
            text08.setText(Dia19.ejercicio08);
            TextView text09 = dialog.findViewById(R.id.text09);
            text09.setText(Dia19.ejercicio09);
            TextView text10 = dialog.findViewById(R.id.text10);
            text10.setText(Dia19.ejercicio10);
            TextView text11 = dialog.findViewById(R.id.text11);
            text11.setText(Dia19.ejercicio11);
            TextView text12 = dialog.findViewById(R.id.text12);
            text12.setText(Dia19.ejercicio12);
            TextView text13 = dialog.findViewById(R.id.text13);
            text13.setText(Dia19.ejercicio13);
            TextView text14 = dialog.findViewById(R.id.text14);
            text14.setText(Dia19.ejercicio14);
            TextView text15 = dialog.findViewById(R.id.text15);
            text15.setText(Dia19.ejercicio15);

            GifImageView gif01 = dialog.findViewById(R.id.gif01);
            try {
                InputStream stream = context.getAssets().open(Dia19.gif01);
                byte[] bytes = IOUtils.toByteArray(stream);
                gif01.setBytes(bytes);
                gif01.startAnimation();
            } catch (IOException ignored) {
            }

            GifImageView gif02 = dialog.findViewById(R.id.gif02);
            try {
                InputStream stream = context.getAssets().open(Dia19.gif02);
                byte[] bytes = IOUtils.toByteArray(stream);
                gif02.setBytes(bytes);
                gif02.startAnimation();
            } catch (IOException ignored) {
            }

            GifImageView gif03 = dialog.findViewById(R.id.gif03);
            try {
                InputStream stream = context.getAssets().open(Dia19.gif03);
                byte[] bytes = IOUtils.toByteArray(stream);
                gif03.setBytes(bytes);
                gif03.startAnimation();
            } catch (IOException ignored) {
            }

            GifImageView gif04 = dialog.findViewById(R.id.gif04);
            try {
                InputStream stream = context.getAssets().open(Dia19.gif04);
                byte[] bytes = IOUtils.toByteArray(stream);
                gif04.setBytes(bytes);
                gif04.startAnimation();
            } catch (IOException ignored) {
            }

            GifImageView gif05 = dialog.findViewById(R.id.gif05);
            try {
                InputStream stream = context.getAssets().open(Dia19.gif05);
                byte[] bytes = IOUtils.toByteArray(stream);
                gif05.setBytes(bytes);
                gif05.startAnimation();
            } catch (IOException ignored) {
            }

            GifImageView gif06 = dialog.findViewById(R.id.gif06);
            try {
                InputStream stream = context.getAssets().open(Dia19.gif06);
                byte[] bytes = IOUtils.toByteArray(stream);
                gif06.setBytes(bytes);
                gif06.startAnimation();
            } catch (IOException ignored) {
            }

            GifImageView gif07 = dialog.findViewById(R.id.gif07);
            try {
                InputStream stream = context.getAssets().open(Dia19.gif07);
                byte[] bytes = IOUtils.toByteArray(stream);
                gif07.setBytes(bytes);
                gif07.startAnimation();
            } catch (IOException ignored) {
            }

            GifImageView gif08 = dialog.findViewById(R.id.gif08);
            try {
                InputStream stream = context.getAssets().open(Dia19.gif08);
                byte[] bytes = IOUtils.toByteArray(stream);
                gif08.setBytes(bytes);
                gif08.startAnimation();
            } catch (IOException ignored) {
            }

            GifImageView gif09 = dialog.findViewById(R.id.gif09);
            try {
                InputStream stream = context.getAssets().open(Dia19.gif09);
                byte[] bytes = IOUtils.toByteArray(stream);
                gif09.setBytes(bytes);
                gif09.startAnimation();
            } catch (IOException ignored) {
            }

            GifImageView gif10 = dialog.findViewById(R.id.gif10);
            try {
                InputStream stream = context.getAssets().open(Dia19.gif10);
                byte[] bytes = IOUtils.toByteArray(stream);
                gif10.setBytes(bytes);
                gif10.startAnimation();
            } catch (IOException ignored) {
            }

            GifImageView gif11 = dialog.findViewById(R.id.gif11);
            try {
                InputStream stream = context.getAssets().open(Dia19.gif11);
                byte[] bytes = IOUtils.toByteArray(stream);
                gif11.setBytes(bytes);
                gif11.startAnimation();
            } catch (IOException ignored) {
            }

            GifImageView gif12 = dialog.findViewById(R.id.gif12);
            try {
                InputStream stream = context.getAssets().open(Dia19.gif12);
                byte[] bytes = IOUtils.toByteArray(stream);
                gif12.setBytes(bytes);
                gif12.startAnimation();
            } catch (IOException ignored) {
            }

            GifImageView gif13 = dialog.findViewById(R.id.gif13);
            try {
                InputStream stream = context.getAssets().open(Dia19.gif13);
                byte[] bytes = IOUtils.toByteArray(stream);
                gif13.setBytes(bytes);
                gif13.startAnimation();
            } catch (IOException ignored) {
            }

            GifImageView gif14 = dialog.findViewById(R.id.gif14);
            try {
                InputStream stream = context.getAssets().open(Dia19.gif14);
                byte[] bytes = IOUtils.toByteArray(stream);
                gif14.setBytes(bytes);
                gif14.startAnimation();
            } catch (IOException ignored) {
            }

            GifImageView gif15 = dialog.findViewById(R.id.gif15);
            try {
                InputStream stream = context.getAssets().open(Dia19.gif15);
                byte[] bytes = IOUtils.toByteArray(stream);
                gif15.setBytes(bytes);
                gif15.startAnimation();
            } catch (IOException ignored) {
            }

            TextView secs01 = dialog.findViewById(R.id.secs01);
            secs01.setText(Dia19.timeSerie);
            TextView secs02 = dialog.findViewById(R.id.secs02);
            secs02.setText(Dia19.timeSerie);
            TextView secs03 = dialog.findViewById(R.id.secs03);
            secs03.setText(Dia19.timeSerie);
            TextView secs04 = dialog.findViewById(R.id.secs04);
            secs04.setText(Dia19.timeSerie);
            TextView secs05 = dialog.findViewById(R.id.secs05);
            secs05.setText(Dia19.timeSerie);
            TextView secs06 = dialog.findViewById(R.id.secs06);
            secs06.setText(Dia19.timeSerie);
            TextView secs07 = dialog.findViewById(R.id.secs07);
            secs07.setText(Dia19.timeSerie);
            TextView secs08 = dialog.findViewById(R.id.secs08);
            secs08.setText(Dia19.timeSerie);
            TextView secs09 = dialog.findViewById(R.id.secs09);
            secs09.setText(Dia19.timeSerie);
            TextView secs10 = dialog.findViewById(R.id.secs10);
            secs10.setText(Dia19.timeSerie);
            TextView secs11 = dialog.findViewById(R.id.secs11);
            secs11.setText(Dia19.timeSerie);
            TextView secs12 = dialog.findViewById(R.id.secs12);
            secs12.setText(Dia19.timeSerie);
            TextView secs13 = dialog.findViewById(R.id.secs13);
            secs13.setText(Dia19.timeSerie);
            TextView secs14 = dialog.findViewById(R.id.secs14);
            secs14.setText(Dia19.timeSerie);
            TextView secs15 = dialog.findViewById(R.id.secs15);
            secs15.setText(Dia19.timeSerie);

            dialog.show();
        }
    }

    private class DialogCerrarRutina {
        private DialogCerrarRutina(final Context context) {
            final Dialog dialog = new Dialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(true);
            dialog.getWindow().setBackgroundDrawable(new android.graphics.drawable.ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.dialog_cerrar_rutina);
            dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            dialog.getWindow().setGravity(Gravity.BOTTOM);

            ImageView buttonCerrar = dialog.findViewById(R.id.buttonCerrar);
            Button buttonSalir = dialog.findViewById(R.id.buttonSalir);
            Button buttonContinuar = dialog.findViewById(R.id.buttonContinuar);

            buttonCerrar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });

            buttonSalir.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    finish();
                    startActivity(new Intent(getApplicationContext(), Dia19.class));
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
