package stretching.stretch.splits.flexibilitytraining.Rut.Pain.Ent05.w;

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
import stretching.stretch.splits.flexibilitytraining.Rut.Pain.Ent05.PainEnt05;
import stretching.stretch.splits.flexibilitytraining.Subs.SubsActivity;

public class ActivityFrags extends AppCompatActivity {
    private InterstitialAd mInterstitialAd;
    private SharedPreferences getPreferenceObject() {
        return getSharedPreferences("MyPrfSplits", 0);
    }

    public boolean getSubscribeItemValueFromPref(String value) {
        return getPreferenceObject().getBoolean(value, false);
    }

    public boolean getPurchaseItemValueFromPref(String value) {
        return getPreferenceObject().getBoolean(value, false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_clase_ejercicio);

        if (savedInstanceState == null) {
            loadFragment(new M1());
        }

        ImageView img = findViewById(R.id.image);
        img.setImageResource(PainEnt05.imagenFondo);

        ImageView imageInf = findViewById(R.id.buttonInfoClases);
        imageInf.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new DialogEnt(ActivityFrags.this);
            }
        });

        ImageView imageClose = findViewById(R.id.buttonClose);
        imageClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new DialogCerrarRutina(ActivityFrags.this);
            }
        });

        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });

        AdRequest adRequest = new AdRequest.Builder().build();
        InterstitialAd.load(this, getResources().getString(R.string.interstitial_ad_unit_id), adRequest,
                new InterstitialAdLoadCallback() {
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

    public void loadFragment(Fragment f) {
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.replace(R.id.content_main, f);
        ft.commit();
    }

    @Override
    public void onBackPressed() {
        new DialogCerrarRutina(ActivityFrags.this);
    }

    public static class DialogEnt {
        public DialogEnt(Context context) {
            final Dialog dialogui = new Dialog(context);
            dialogui.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialogui.setCancelable(true);
            dialogui.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialogui.setContentView(R.layout.dialog_clases_no_equip);
            dialogui.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
            dialogui.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            dialogui.getWindow().setGravity(Gravity.BOTTOM);

            ImageView imagencerrar = dialogui.findViewById(R.id.buttonCerrar);
            imagencerrar.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    dialogui.dismiss();
                }
            });

            TextView text01;
            text01 = dialogui.findViewById(R.id.text01);
            text01.setText(PainEnt05.ejercicio01);
            TextView text02;
            text02 = dialogui.findViewById(R.id.text02);
            text02.setText(PainEnt05.ejercicio02);
            TextView text03;
            text03 = dialogui.findViewById(R.id.text03);
            text03.setText(PainEnt05.ejercicio03);
            TextView text04;
            text04 = dialogui.findViewById(R.id.text04);
            text04.setText(PainEnt05.ejercicio04);
            TextView text05;
            text05 = dialogui.findViewById(R.id.text05);
            text05.setText(PainEnt05.ejercicio05);
            TextView text06;
            text06 = dialogui.findViewById(R.id.text06);
            text06.setText(PainEnt05.ejercicio06);
            TextView text07;
            text07 = dialogui.findViewById(R.id.text07);
            text07.setText(PainEnt05.ejercicio07);
            TextView text08;
            text08 = dialogui.findViewById(R.id.text08);
            text08.setText(PainEnt05.ejercicio08);
            TextView text09;
            text09 = dialogui.findViewById(R.id.text09);
            text09.setText(PainEnt05.ejercicio09);
            TextView text10;
            text10 = dialogui.findViewById(R.id.text10);
            text10.setText(PainEnt05.ejercicio10);
            TextView text11;
            text11 = dialogui.findViewById(R.id.text11);
            text11.setText(PainEnt05.ejercicio11);
            TextView text12;
            text12 = dialogui.findViewById(R.id.text12);
            text12.setText(PainEnt05.ejercicio12);
            TextView text13;
            text13 = dialogui.findViewById(R.id.text13);
            text13.setText(PainEnt05.ejercicio13);
            TextView text14;
            text14 = dialogui.findViewById(R.id.text14);
            text14.setText(PainEnt05.ejercicio14);
            TextView text15;
            text15 = dialogui.findViewById(R.id.text15);
            text15.setText(PainEnt05.ejercicio15);

            GifImageView gif01;
            gif01 = dialogui.findViewById(R.id.gif01);
            try {
                InputStream gifStream = context.getAssets().open(PainEnt05.gif01);
                byte[] bytes = IOUtils.toByteArray(gifStream);
                gif01.setBytes(bytes);
                gif01.startAnimation();
            } catch (IOException ex) {
            }

            GifImageView gif02;
            gif02 = dialogui.findViewById(R.id.gif02);
            try {
                InputStream gifStream = context.getAssets().open(PainEnt05.gif02);
                byte[] bytes = IOUtils.toByteArray(gifStream);
                gif02.setBytes(bytes);
                gif02.startAnimation();
            } catch (IOException ex) {
            }

            GifImageView gif03;
            gif03 = dialogui.findViewById(R.id.gif03);
            try {
                InputStream gifStream = context.getAssets().open(PainEnt05.gif03);
                byte[] bytes = IOUtils.toByteArray(gifStream);
                gif03.setBytes(bytes);
                gif03.startAnimation();
            } catch (IOException ex) {
            }

            GifImageView gif04;
            gif04 = dialogui.findViewById(R.id.gif04);
            try {
                InputStream gifStream = context.getAssets().open(PainEnt05.gif04);
                byte[] bytes = IOUtils.toByteArray(gifStream);
                gif04.setBytes(bytes);
                gif04.startAnimation();
            } catch (IOException ex) {
            }

            GifImageView gif05;
            gif05 = dialogui.findViewById(R.id.gif05);
            try {
                InputStream gifStream = context.getAssets().open(PainEnt05.gif05);
                byte[] bytes = IOUtils.toByteArray(gifStream);
                gif05.setBytes(bytes);
                gif05.startAnimation();
            } catch (IOException ex) {
            }

            GifImageView gif06;
            gif06 = dialogui.findViewById(R.id.gif06);
            try {
                InputStream gifStream = context.getAssets().open(PainEnt05.gif06);
                byte[] bytes = IOUtils.toByteArray(gifStream);
                gif06.setBytes(bytes);
                gif06.startAnimation();
            } catch (IOException ex) {
            }

            GifImageView gif07;
            gif07 = dialogui.findViewById(R.id.gif07);
            try {
                InputStream gifStream = context.getAssets().open(PainEnt05.gif07);
                byte[] bytes = IOUtils.toByteArray(gifStream);
                gif07.setBytes(bytes);
                gif07.startAnimation();
            } catch (IOException ex) {
            }

            GifImageView gif08;
            gif08 = dialogui.findViewById(R.id.gif08);
            try {
                InputStream gifStream = context.getAssets().open(PainEnt05.gif08);
                byte[] bytes = IOUtils.toByteArray(gifStream);
                gif08.setBytes(bytes);
                gif08.startAnimation();
            } catch (IOException ex) {
            }

            GifImageView gif09;
            gif09 = dialogui.findViewById(R.id.gif09);
            try {
                InputStream gifStream = context.getAssets().open(PainEnt05.gif09);
                byte[] bytes = IOUtils.toByteArray(gifStream);
                gif09.setBytes(bytes);
                gif09.startAnimation();
            } catch (IOException ex) {
            }

            GifImageView gif10;
            gif10 = dialogui.findViewById(R.id.gif10);
            try {
                InputStream gifStream = context.getAssets().open(PainEnt05.gif10);
                byte[] bytes = IOUtils.toByteArray(gifStream);
                gif10.setBytes(bytes);
                gif10.startAnimation();
            } catch (IOException ex) {
            }

            GifImageView gif11;
            gif11 = dialogui.findViewById(R.id.gif11);
            try {
                InputStream gifStream = context.getAssets().open(PainEnt05.gif11);
                byte[] bytes = IOUtils.toByteArray(gifStream);
                gif11.setBytes(bytes);
                gif11.startAnimation();
            } catch (IOException ex) {
            }

            GifImageView gif12;
            gif12 = dialogui.findViewById(R.id.gif12);
            try {
                InputStream gifStream = context.getAssets().open(PainEnt05.gif12);
                byte[] bytes = IOUtils.toByteArray(gifStream);
                gif12.setBytes(bytes);
                gif12.startAnimation();
            } catch (IOException ex) {
            }

            GifImageView gif13;
            gif13 = dialogui.findViewById(R.id.gif13);
            try {
                InputStream gifStream = context.getAssets().open(PainEnt05.gif13);
                byte[] bytes = IOUtils.toByteArray(gifStream);
                gif13.setBytes(bytes);
                gif13.startAnimation();
            } catch (IOException ex) {
            }

            GifImageView gif14;
            gif14 = dialogui.findViewById(R.id.gif14);
            try {
                InputStream gifStream = context.getAssets().open(PainEnt05.gif14);
                byte[] bytes = IOUtils.toByteArray(gifStream);
                gif14.setBytes(bytes);
                gif14.startAnimation();
            } catch (IOException ex) {
            }

            GifImageView gif15;
            gif15 = dialogui.findViewById(R.id.gif15);
            try {
                InputStream gifStream = context.getAssets().open(PainEnt05.gif15);
                byte[] bytes = IOUtils.toByteArray(gifStream);
                gif15.setBytes(bytes);
                gif15.startAnimation();
            } catch (IOException ex) {
            }

            TextView secs01;
            secs01 = dialogui.findViewById(R.id.secs01);
            secs01.setText(PainEnt05.timeSerie);
            TextView secs02;
            secs02 = dialogui.findViewById(R.id.secs02);
            secs02.setText(PainEnt05.timeSerie);
            TextView secs03;
            secs03 = dialogui.findViewById(R.id.secs03);
            secs03.setText(PainEnt05.timeSerie);
            TextView secs04;
            secs04 = dialogui.findViewById(R.id.secs04);
            secs04.setText(PainEnt05.timeSerie);
            TextView secs05;
            secs05 = dialogui.findViewById(R.id.secs05);
            secs05.setText(PainEnt05.timeSerie);
            TextView secs06;
            secs06 = dialogui.findViewById(R.id.secs06);
            secs06.setText(PainEnt05.timeSerie);
            TextView secs07;
            secs07 = dialogui.findViewById(R.id.secs07);
            secs07.setText(PainEnt05.timeSerie);
            TextView secs08;
            secs08 = dialogui.findViewById(R.id.secs08);
            secs08.setText(PainEnt05.timeSerie);
            TextView secs09;
            secs09 = dialogui.findViewById(R.id.secs09);
            secs09.setText(PainEnt05.timeSerie);
            TextView secs10;
            secs10 = dialogui.findViewById(R.id.secs10);
            secs10.setText(PainEnt05.timeSerie);
            TextView secs11;
            secs11 = dialogui.findViewById(R.id.secs11);
            secs11.setText(PainEnt05.timeSerie);
            TextView secs12;
            secs12 = dialogui.findViewById(R.id.secs12);
            secs12.setText(PainEnt05.timeSerie);
            TextView secs13;
            secs13 = dialogui.findViewById(R.id.secs13);
            secs13.setText(PainEnt05.timeSerie);
            TextView secs14;
            secs14 = dialogui.findViewById(R.id.secs14);
            secs14.setText(PainEnt05.timeSerie);
            TextView secs15;
            secs15 = dialogui.findViewById(R.id.secs15);
            secs15.setText(PainEnt05.timeSerie);

            dialogui.show();
        }
    }

    private class DialogCerrarRutina {
        private DialogCerrarRutina(Context context) {
            final Dialog dialogui = new Dialog(context);
            dialogui.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialogui.setCancelable(true);
            dialogui.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialogui.setContentView(R.layout.dialog_cerrar_rutina);
            dialogui.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
            dialogui.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            dialogui.getWindow().setGravity(Gravity.BOTTOM);

            ImageView imagencerrar = dialogui.findViewById(R.id.buttonCerrar);
            Button botonsalir = dialogui.findViewById(R.id.buttonSalir);
            Button botoncontinuar = dialogui.findViewById(R.id.buttonContinuar);

            imagencerrar.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    dialogui.dismiss();
                }
            });

            botonsalir.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    ActivityFrags.this.finish();
                    ActivityFrags.this.startActivity(new Intent(ActivityFrags.this.getApplicationContext(), PainEnt05.class));
                    mostrarAnuncioInt();
                }
            });

            botoncontinuar.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    dialogui.dismiss();
                }
            });

            dialogui.show();
        }
    }

    private void mostrarAnuncioInt() {
        boolean subscribeMonthly = getSubscribeItemValueFromPref(SubsActivity.monthlyId);
        boolean subscribeAnual = getSubscribeItemValueFromPref(SubsActivity.biyearlyId);
        boolean subscribeYearly = getSubscribeItemValueFromPref(SubsActivity.yearlyId);
        boolean premiumita = getPurchaseItemValueFromPref(SubsActivity.proId);
        if (!subscribeMonthly && !subscribeAnual && !subscribeYearly && !premiumita) {
            if (mInterstitialAd != null) {
                mInterstitialAd.show(ActivityFrags.this);
            }
        }
    }

}
