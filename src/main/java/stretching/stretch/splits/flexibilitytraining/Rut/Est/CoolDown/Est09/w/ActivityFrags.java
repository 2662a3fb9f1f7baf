package stretching.stretch.splits.flexibilitytraining.Rut.Est.CoolDown.Est09.w;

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

import stretching.stretch.splits.flexibilitytraining.R;
import stretching.stretch.splits.flexibilitytraining.Rut.Est.CoolDown.Est09.CoolEnt09;
import stretching.stretch.splits.flexibilitytraining.Subs.SubsActivity;

public class ActivityFrags extends AppCompatActivity {

    private com.google.android.gms.ads.interstitial.InterstitialAd mInterstitialAd;

    private SharedPreferences getPreferenceObject() {
        SharedPreferences pref = this.getSharedPreferences("MyPrfSplits", 0);
        return pref;
    }
    public boolean getSubscribeItemValueFromPref(String item) {
        return getPreferenceObject().getBoolean(item, false);
    }
    public boolean getPurchaseItemValueFromPref(String item) {
        return getPreferenceObject().getBoolean(item, false);
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        setContentView(R.layout.activity_clase_ejercicio);

        if (savedInstanceState == null) {
            loadFragment(new M1());
        }

        ImageView imageView = (ImageView) findViewById(R.id.image);
        imageView.setImageResource(CoolEnt09.imagenFondo);

        ImageView info = findViewById(R.id.buttonInfoClases);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                new DialogEnt(ActivityFrags.this);
            }
        });

        ImageView cerrar = findViewById(R.id.buttonClose);
        cerrar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DialogCerrarRutina customDialog = new DialogCerrarRutina(ActivityFrags.this);
            }
        });

        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {}
        });
        AdRequest adRequest = new AdRequest.Builder().build();
        InterstitialAd.load(this, getResources().getString(R.string.interstitial_ad_unit_id), adRequest,
                new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(@NonNull com.google.android.gms.ads.interstitial.InterstitialAd interstitialAd) {
                        mInterstitialAd = interstitialAd;
                    }
                    @Override
                    public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                        mInterstitialAd = null;
                    }
                });

    }

    public void loadFragment(Fragment fragment) {
        FragmentManager fm = getSupportFragmentManager();

        FragmentTransaction fragmentTransaction = fm.beginTransaction();

        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();
    }

    public static class DialogEnt {
        public DialogEnt(final Context context) {
            final Dialog dialog = new Dialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(true);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.dialog_clases_no_equip);
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            dialog.getWindow().setGravity(Gravity.BOTTOM);

            ImageView cerrar = dialog.findViewById(R.id.buttonCerrar);
            cerrar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });

            TextView texte01 = (TextView) dialog.findViewById(R.id.text01);
            TextView texte02 = (TextView) dialog.findViewById(R.id.text02);
            TextView texte03 = (TextView) dialog.findViewById(R.id.text03);
            TextView texte04 = (TextView) dialog.findViewById(R.id.text04);
            TextView texte05 = (TextView) dialog.findViewById(R.id.text05);
            TextView texte06 = (TextView) dialog.findViewById(R.id.text06);
            TextView texte07 = (TextView) dialog.findViewById(R.id.text07);
            TextView texte08 = (TextView) dialog.findViewById(R.id.text08);
            TextView texte09 = (TextView) dialog.findViewById(R.id.text09);
            TextView texte10 = (TextView) dialog.findViewById(R.id.text10);
            TextView texte11 = (TextView) dialog.findViewById(R.id.text11);
            TextView texte12 = (TextView) dialog.findViewById(R.id.text12);
            TextView texte13 = (TextView) dialog.findViewById(R.id.text13);
            TextView texte14 = (TextView) dialog.findViewById(R.id.text14);
            TextView texte15 = (TextView) dialog.findViewById(R.id.text15);

            texte01.setText(CoolEnt09.ejercicio01);
            texte02.setText(CoolEnt09.ejercicio02);
            texte03.setText(CoolEnt09.ejercicio03);
            texte04.setText(CoolEnt09.ejercicio04);
            texte05.setText(CoolEnt09.ejercicio05);
            texte06.setText(CoolEnt09.ejercicio06);
            texte07.setText(CoolEnt09.ejercicio07);
            texte08.setText(CoolEnt09.ejercicio08);
            texte09.setText(CoolEnt09.ejercicio09);
            texte10.setText(CoolEnt09.ejercicio10);
            texte11.setText(CoolEnt09.ejercicio11);
            texte12.setText(CoolEnt09.ejercicio12);
            texte13.setText(CoolEnt09.ejercicio13);
            texte14.setText(CoolEnt09.ejercicio14);
            texte15.setText(CoolEnt09.ejercicio15);

            GifImageView gifImageView01 = (GifImageView) dialog.findViewById(R.id.gif01);
            try {
                byte[] Bytes = org.apache.commons.io.IOUtils.toByteArray(context.getAssets().open(CoolEnt09.gif01));
                gifImageView01.setBytes(Bytes);
                gifImageView01.startAnimation();
            } catch (IOException ignored) {
            }
            GifImageView gifImageView02 = (GifImageView) dialog.findViewById(R.id.gif02);
            try {
                byte[] Bytes = org.apache.commons.io.IOUtils.toByteArray(context.getAssets().open(CoolEnt09.gif02));
                gifImageView02.setBytes(Bytes);
                gifImageView02.startAnimation();
            } catch (IOException ignored) {
            }
            GifImageView gifImageView03 = (GifImageView) dialog.findViewById(R.id.gif03);
            try {
                byte[] Bytes = org.apache.commons.io.IOUtils.toByteArray(context.getAssets().open(CoolEnt09.gif03));
                gifImageView03.setBytes(Bytes);
                gifImageView03.startAnimation();
            } catch (IOException ignored) {
            }
            GifImageView gifImageView04 = (GifImageView) dialog.findViewById(R.id.gif04);
            try {
                byte[] Bytes = org.apache.commons.io.IOUtils.toByteArray(context.getAssets().open(CoolEnt09.gif04));
                gifImageView04.setBytes(Bytes);
                gifImageView04.startAnimation();
            } catch (IOException ignored) {
            }
            GifImageView gifImageView05 = (GifImageView) dialog.findViewById(R.id.gif05);
            try {
                byte[] Bytes = org.apache.commons.io.IOUtils.toByteArray(context.getAssets().open(CoolEnt09.gif05));
                gifImageView05.setBytes(Bytes);
                gifImageView05.startAnimation();
            } catch (IOException ignored) {
            }
            GifImageView gifImageView06 = (GifImageView) dialog.findViewById(R.id.gif06);
            try {
                byte[] Bytes = org.apache.commons.io.IOUtils.toByteArray(context.getAssets().open(CoolEnt09.gif06));
                gifImageView06.setBytes(Bytes);
                gifImageView06.startAnimation();
            } catch (IOException ignored) {
            }
            GifImageView gifImageView07 = (GifImageView) dialog.findViewById(R.id.gif07);
            try {
                byte[] Bytes = org.apache.commons.io.IOUtils.toByteArray(context.getAssets().open(CoolEnt09.gif07));
                gifImageView07.setBytes(Bytes);
                gifImageView07.startAnimation();
            } catch (IOException ignored) {
            }
            GifImageView gifImageView08 = (GifImageView) dialog.findViewById(R.id.gif08);
            try {
                byte[] Bytes = org.apache.commons.io.IOUtils.toByteArray(context.getAssets().open(CoolEnt09.gif08));
                gifImageView08.setBytes(Bytes);
                gifImageView08.startAnimation();
            } catch (IOException ignored) {
            }
            GifImageView gifImageView09 = (GifImageView) dialog.findViewById(R.id.gif09);
            try {
                byte[] Bytes = org.apache.commons.io.IOUtils.toByteArray(context.getAssets().open(CoolEnt09.gif09));
                gifImageView09.setBytes(Bytes);
                gifImageView09.startAnimation();
            } catch (IOException ignored) {
            }
            GifImageView gifImageView10 = (GifImageView) dialog.findViewById(R.id.gif10);
            try {
                byte[] Bytes = org.apache.commons.io.IOUtils.toByteArray(context.getAssets().open(CoolEnt09.gif10));
                gifImageView10.setBytes(Bytes);
                gifImageView10.startAnimation();
            } catch (IOException ignored) {
            }
            GifImageView gifImageView11 = (GifImageView) dialog.findViewById(R.id.gif11);
            try {
                byte[] Bytes = org.apache.commons.io.IOUtils.toByteArray(context.getAssets().open(CoolEnt09.gif11));
                gifImageView11.setBytes(Bytes);
                gifImageView11.startAnimation();
            } catch (IOException ignored) {
            }
            GifImageView gifImageView12 = (GifImageView) dialog.findViewById(R.id.gif12);
            try {
                byte[] Bytes = org.apache.commons.io.IOUtils.toByteArray(context.getAssets().open(CoolEnt09.gif12));
                gifImageView12.setBytes(Bytes);
                gifImageView12.startAnimation();
            } catch (IOException ignored) {
            }
            GifImageView gifImageView13 = (GifImageView) dialog.findViewById(R.id.gif13);
            try {
                byte[] Bytes = org.apache.commons.io.IOUtils.toByteArray(context.getAssets().open(CoolEnt09.gif13));
                gifImageView13.setBytes(Bytes);
                gifImageView13.startAnimation();
            } catch (IOException ignored) {
            }
            GifImageView gifImageView14 = (GifImageView) dialog.findViewById(R.id.gif14);
            try {
                byte[] Bytes = org.apache.commons.io.IOUtils.toByteArray(context.getAssets().open(CoolEnt09.gif14));
                gifImageView14.setBytes(Bytes);
                gifImageView14.startAnimation();
            } catch (IOException ignored) {
            }
            GifImageView gifImageView15 = (GifImageView) dialog.findViewById(R.id.gif15);
            try {
                byte[] Bytes = org.apache.commons.io.IOUtils.toByteArray(context.getAssets().open(CoolEnt09.gif15));
                gifImageView15.setBytes(Bytes);
                gifImageView15.startAnimation();
            } catch (IOException ignored) {
            }

            TextView segundos01 = (TextView) dialog.findViewById(R.id.secs01);
            segundos01.setText(CoolEnt09.timeSerie);
            TextView segundos02 = (TextView) dialog.findViewById(R.id.secs02);
            segundos02.setText(CoolEnt09.timeSerie);
            TextView segundos03 = (TextView) dialog.findViewById(R.id.secs03);
            segundos03.setText(CoolEnt09.timeSerie);
            TextView segundos04 = (TextView) dialog.findViewById(R.id.secs04);
            segundos04.setText(CoolEnt09.timeSerie);
            TextView segundos05 = (TextView) dialog.findViewById(R.id.secs05);
            segundos05.setText(CoolEnt09.timeSerie);
            TextView segundos06 = (TextView) dialog.findViewById(R.id.secs06);
            segundos06.setText(CoolEnt09.timeSerie);
            TextView segundos07 = (TextView) dialog.findViewById(R.id.secs07);
            segundos07.setText(CoolEnt09.timeSerie);
            TextView segundos08 = (TextView) dialog.findViewById(R.id.secs08);
            segundos08.setText(CoolEnt09.timeSerie);
            TextView segundos09 = (TextView) dialog.findViewById(R.id.secs09);
            segundos09.setText(CoolEnt09.timeSerie);
            TextView segundos10 = (TextView) dialog.findViewById(R.id.secs10);
            segundos10.setText(CoolEnt09.timeSerie);
            TextView segundos11 = (TextView) dialog.findViewById(R.id.secs11);
            segundos11.setText(CoolEnt09.timeSerie);
            TextView segundos12 = (TextView) dialog.findViewById(R.id.secs12);
            segundos12.setText(CoolEnt09.timeSerie);
            TextView segundos13 = (TextView) dialog.findViewById(R.id.secs13);
            segundos13.setText(CoolEnt09.timeSerie);
            TextView segundos14 = (TextView) dialog.findViewById(R.id.secs14);
            segundos14.setText(CoolEnt09.timeSerie);
            TextView segundos15 = (TextView) dialog.findViewById(R.id.secs15);
            segundos15.setText(CoolEnt09.timeSerie);

            dialog.show();

        }
    }

    @Override
    public void onBackPressed() {
        DialogCerrarRutina salir = new DialogCerrarRutina(this);
    }

    private class DialogCerrarRutina {
        private DialogCerrarRutina(Context context) {
            final Dialog dialog = new Dialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(true);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.dialog_cerrar_rutina);
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            dialog.getWindow().setGravity(Gravity.BOTTOM);

            ImageView cerrar = dialog.findViewById(R.id.buttonCerrar);
            Button salir01 = dialog.findViewById(R.id.buttonSalir);
            Button continuar = dialog.findViewById(R.id.buttonContinuar);
            cerrar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            salir01.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    finish();
                    Intent intent = new Intent(getApplicationContext(), CoolEnt09.class);
                    startActivity(intent);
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
    private void mostrarAnuncioInt(){
        if (!getSubscribeItemValueFromPref(SubsActivity.monthlyId) && !getSubscribeItemValueFromPref(SubsActivity.biyearlyId) &&
                !getSubscribeItemValueFromPref(SubsActivity.yearlyId) && !getPurchaseItemValueFromPref(SubsActivity.proId)) {
            if (mInterstitialAd != null) {
                mInterstitialAd.show(this);
            }
        }
    }
}
