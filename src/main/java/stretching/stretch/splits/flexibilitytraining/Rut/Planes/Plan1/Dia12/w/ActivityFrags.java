package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan1.Dia12.w;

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
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan1.Dia12.Dia12;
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
            M1 ExerciseFrag = new M1();
            loadFragment(ExerciseFrag);
        }

        ImageView imagen = findViewById(R.id.image);
        imagen.setImageResource(Dia12.imagenFondo);

        ImageView buttonInfoClases = findViewById(R.id.buttonInfoClases);
        buttonInfoClases.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                new DialogEnt(ActivityFrags.this);
            }
        });

        // Inicializar Google AdMob
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
                // Inicialización de AdMob
            }
        });

        // Cargar el anuncio intersticial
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
        new DialogCerrarRutina(this);

    }

    private void mostrarAnuncioInt() {
        if (getSubscribeItemValueFromPref(SubsActivity.monthlyId) || getSubscribeItemValueFromPref(SubsActivity.biyearlyId) || getSubscribeItemValueFromPref(SubsActivity.yearlyId) || getPurchaseItemValueFromPref(SubsActivity.proId)) {

        } else {
            if (mInterstitialAd != null) {
                mInterstitialAd.show(ActivityFrags.this);
            }
        }
    }

    private class DialogCerrarRutina {
        private DialogCerrarRutina(Context context) {

            Dialog dialog = new Dialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(true);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

            dialog.setContentView(R.layout.dialog_cerrar_rutina);

            // Definir el ancho del diálogo
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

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
                    finish();
                    startActivity(new Intent(getApplicationContext(), Dia12.class));
                    // Mostrar el anuncio intersticial al salir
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


    public static class DialogEnt {
        public DialogEnt(Context context) {


            Dialog dialog = new Dialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(true);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

            dialog.setContentView(R.layout.dialog_clases_no_equip);

            // Definir el ancho del diálogo
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;

            dialog.getWindow().setGravity(Gravity.BOTTOM);




            dialog.findViewById(R.id.buttonCerrar).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                }
            });




            ((TextView) dialog.findViewById(R.id.text01)).setText(Dia12.ejercicio01);
            ((TextView) dialog.findViewById(R.id.text02)).setText(Dia12.ejercicio02);
            ((TextView) dialog.findViewById(R.id.text03)).setText(Dia12.ejercicio03);
            ((TextView) dialog.findViewById(R.id.text04)).setText(Dia12.ejercicio04);
            ((TextView) dialog.findViewById(R.id.text05)).setText(Dia12.ejercicio05);
            ((TextView) dialog.findViewById(R.id.text06)).setText(Dia12.ejercicio06);
            ((TextView) dialog.findViewById(R.id.text07)).setText(Dia12.ejercicio07);
            ((TextView) dialog.findViewById(R.id.text08)).setText(Dia12.ejercicio08);
            ((TextView) dialog.findViewById(R.id.text09)).setText(Dia12.ejercicio09);
            ((TextView) dialog.findViewById(R.id.text10)).setText(Dia12.ejercicio10);
            ((TextView) dialog.findViewById(R.id.text11)).setText(Dia12.ejercicio11);
            ((TextView) dialog.findViewById(R.id.text12)).setText(Dia12.ejercicio12);
            ((TextView) dialog.findViewById(R.id.text13)).setText(Dia12.ejercicio13);
            ((TextView) dialog.findViewById(R.id.text14)).setText(Dia12.ejercicio14);
            ((TextView) dialog.findViewById(R.id.text15)).setText(Dia12.ejercicio15);



            GifImageView gifImageView01 = dialog.findViewById(R.id.gif01);
            try {
                byte[] fileBytes01 = IOUtils.toByteArray(context.getAssets().open(Dia12.gif01));
                gifImageView01.setBytes(fileBytes01);
                gifImageView01.startAnimation();
            } catch (IOException ignored) {
            }

            GifImageView gifImageView02 = dialog.findViewById(R.id.gif02);
            try {
                byte[] fileBytes02 = IOUtils.toByteArray(context.getAssets().open(Dia12.gif02));
                gifImageView02.setBytes(fileBytes02);
                gifImageView02.startAnimation();
            } catch (IOException ignored) {
            }

            GifImageView gifImageView03 = dialog.findViewById(R.id.gif03);
            try {
                byte[] fileBytes03 = IOUtils.toByteArray(context.getAssets().open(Dia12.gif03));
                gifImageView03.setBytes(fileBytes03);
                gifImageView03.startAnimation();
            } catch (IOException ignored) {
            }

            GifImageView gifImageView04 = dialog.findViewById(R.id.gif04);
            try {
                byte[] fileBytes04 = IOUtils.toByteArray(context.getAssets().open(Dia12.gif04));
                gifImageView04.setBytes(fileBytes04);
                gifImageView04.startAnimation();
            } catch (IOException ignored) {
            }

            GifImageView gifImageView05 = dialog.findViewById(R.id.gif05);
            try {
                byte[] fileBytes05 = IOUtils.toByteArray(context.getAssets().open(Dia12.gif05));
                gifImageView05.setBytes(fileBytes05);
                gifImageView05.startAnimation();
            } catch (IOException ignored) {
            }

            GifImageView gifImageView06 = dialog.findViewById(R.id.gif06);
            try {
                byte[] fileBytes06 = IOUtils.toByteArray(context.getAssets().open(Dia12.gif06));
                gifImageView06.setBytes(fileBytes06);
                gifImageView06.startAnimation();
            } catch (IOException ignored) {
            }

            GifImageView gifImageView07 = dialog.findViewById(R.id.gif07);
            try {
                byte[] fileBytes07 = IOUtils.toByteArray(context.getAssets().open(Dia12.gif07));
                gifImageView07.setBytes(fileBytes07);
                gifImageView07.startAnimation();
            } catch (IOException ignored) {
            }

            GifImageView gifImageView08 = dialog.findViewById(R.id.gif08);
            try {
                byte[] fileBytes08 = IOUtils.toByteArray(context.getAssets().open(Dia12.gif08));
                gifImageView08.setBytes(fileBytes08);
                gifImageView08.startAnimation();
            } catch (IOException ignored) {
            }

            GifImageView gifImageView09 = dialog.findViewById(R.id.gif09);
            try {
                byte[] fileBytes09 = IOUtils.toByteArray(context.getAssets().open(Dia12.gif09));
                gifImageView09.setBytes(fileBytes09);
                gifImageView09.startAnimation();
            } catch (IOException ignored) {
            }

            GifImageView gifImageView10 = dialog.findViewById(R.id.gif10);
            try {
                byte[] fileBytes10 = IOUtils.toByteArray(context.getAssets().open(Dia12.gif10));
                gifImageView10.setBytes(fileBytes10);
                gifImageView10.startAnimation();
            } catch (IOException ignored) {
            }

            GifImageView gifImageView11 = dialog.findViewById(R.id.gif11);
            try {
                byte[] fileBytes11 = IOUtils.toByteArray(context.getAssets().open(Dia12.gif11));
                gifImageView11.setBytes(fileBytes11);
                gifImageView11.startAnimation();
            } catch (IOException ignored) {
            }

            GifImageView gifImageView12 = dialog.findViewById(R.id.gif12);
            try {
                byte[] fileBytes12 = IOUtils.toByteArray(context.getAssets().open(Dia12.gif12));
                gifImageView12.setBytes(fileBytes12);
                gifImageView12.startAnimation();
            } catch (IOException ignored) {
            }

            GifImageView gifImageView13 = dialog.findViewById(R.id.gif13);
            try {
                byte[] fileBytes13 = IOUtils.toByteArray(context.getAssets().open(Dia12.gif13));
                gifImageView13.setBytes(fileBytes13);
                gifImageView13.startAnimation();
            } catch (IOException ignored) {
            }

            GifImageView gifImageView14 = dialog.findViewById(R.id.gif14);
            try {
                byte[] fileBytes14 = IOUtils.toByteArray(context.getAssets().open(Dia12.gif14));
                gifImageView14.setBytes(fileBytes14);
                gifImageView14.startAnimation();
            } catch (IOException ignored) {
            }

            GifImageView gifImageView15 = dialog.findViewById(R.id.gif15);
            try {
                byte[] fileBytes15 = IOUtils.toByteArray(context.getAssets().open(Dia12.gif15));
                gifImageView15.setBytes(fileBytes15);
                gifImageView15.startAnimation();
            } catch (IOException ignored) {
            }


            ((TextView) dialog.findViewById(R.id.secs01)).setText(Dia12.timeSerie);
            ((TextView) dialog.findViewById(R.id.secs02)).setText(Dia12.timeSerie);
            ((TextView) dialog.findViewById(R.id.secs03)).setText(Dia12.timeSerie);
            ((TextView) dialog.findViewById(R.id.secs04)).setText(Dia12.timeSerie);
            ((TextView) dialog.findViewById(R.id.secs05)).setText(Dia12.timeSerie);
            ((TextView) dialog.findViewById(R.id.secs06)).setText(Dia12.timeSerie);
            ((TextView) dialog.findViewById(R.id.secs07)).setText(Dia12.timeSerie);
            ((TextView) dialog.findViewById(R.id.secs08)).setText(Dia12.timeSerie);
            ((TextView) dialog.findViewById(R.id.secs09)).setText(Dia12.timeSerie);
            ((TextView) dialog.findViewById(R.id.secs10)).setText(Dia12.timeSerie);
            ((TextView) dialog.findViewById(R.id.secs11)).setText(Dia12.timeSerie);
            ((TextView) dialog.findViewById(R.id.secs12)).setText(Dia12.timeSerie);
            ((TextView) dialog.findViewById(R.id.secs13)).setText(Dia12.timeSerie);
            ((TextView) dialog.findViewById(R.id.secs14)).setText(Dia12.timeSerie);
            ((TextView) dialog.findViewById(R.id.secs15)).setText(Dia12.timeSerie);


            dialog.show();
        }
    }

}
