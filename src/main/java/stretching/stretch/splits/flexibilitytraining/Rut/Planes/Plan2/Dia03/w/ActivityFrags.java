package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan2.Dia03.w;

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
import java.io.InputStream;

import org.apache.commons.io.IOUtils;

import stretching.stretch.splits.flexibilitytraining.R;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan2.Dia03.Dia03;
import stretching.stretch.splits.flexibilitytraining.Subs.SubsActivity;

public class ActivityFrags extends AppCompatActivity {

    private InterstitialAd mInterstitialAd;

    private SharedPreferences getPreferenceObject() {
        return getSharedPreferences("MyPrfSplits", MODE_PRIVATE);
    }

    public boolean getSubscribeItemValueFromPref(String subscribeId) {
        return getPreferenceObject().getBoolean(subscribeId, false);
    }
    public boolean getPurchaseItemValueFromPref(String productId) {
        return getPreferenceObject().getBoolean(productId, false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_clase_ejercicio);
        if (savedInstanceState == null) {
            loadFragment(new M1());
        }

        ImageView imageView = findViewById(R.id.image);
        imageView.setImageResource(Dia03.imagenFondo);

        ImageView cerrar = (ImageView) findViewById(R.id.buttonInfoClases); //Botón Info
        cerrar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new DialogEnt(ActivityFrags.this);
            }
        });

        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });

        // ANUNCIOS INTERSTICIALES
        AdRequest adRequest = new AdRequest.Builder().build();


        // Load an ad
        InterstitialAd.load(this, getResources().getString(R.string.interstitial_ad_unit_id), adRequest,
                new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(InterstitialAd interstitialAd) {
                        // The mInterstitialAd reference will be null until
                        // an ad is loaded.
                        mInterstitialAd = interstitialAd;
                    }

                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        mInterstitialAd = null;
                    }
                });

    }
    public void loadFragment(Fragment fragment) {
        // create a FragmentManager
        FragmentManager fm = getSupportFragmentManager();
        // create a FragmentTransaction to begin the transaction and replace the Fragment
        FragmentTransaction fragmentTransaction = fm.beginTransaction();
        // replace the FrameLayout with new Fragment
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit(); // save the changes
    }


    @Override
    public void onBackPressed() {
        new DialogCerrarRutina(this);
    }
    private void mostrarAnuncioInt(){
        if (getSubscribeItemValueFromPref(SubsActivity.monthlyId) ||
                getSubscribeItemValueFromPref(SubsActivity.biyearlyId) ||
                getSubscribeItemValueFromPref(SubsActivity.yearlyId)||
                getPurchaseItemValueFromPref(SubsActivity.proId)) {
            // La app fue comprada o hay una suscripción activa: no se muestran anuncios.
        } else {
            if (mInterstitialAd != null) { //Muestra Anuncio
                mInterstitialAd.show(this);
            }
        }
    }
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

            ImageView cerrar = (ImageView) dialog.findViewById(R.id.buttonCerrar); //Botón Cerrar
            cerrar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });

            TextView textEquip01 = (TextView) dialog.findViewById(R.id.text01);
            textEquip01.setText(Dia03.ejercicio01);
            TextView textEquip02 = (TextView) dialog.findViewById(R.id.text02);
            textEquip02.setText(Dia03.ejercicio02);
            TextView textEquip03 = (TextView) dialog.findViewById(R.id.text03);
            textEquip03.setText(Dia03.ejercicio03);
            TextView textEquip04 = (TextView) dialog.findViewById(R.id.text04);
            textEquip04.setText(Dia03.ejercicio04);
            TextView textEquip05 = (TextView) dialog.findViewById(R.id.text05);
            textEquip05.setText(Dia03.ejercicio05);
            TextView textEquip06 = (TextView) dialog.findViewById(R.id.text06);
            textEquip06.setText(Dia03.ejercicio06);
            TextView textEquip07 = (TextView) dialog.findViewById(R.id.text07);
            textEquip07.setText(Dia03.ejercicio07);
            TextView textEquip08 = (TextView) dialog.findViewById(R.id.text08);
            textEquip08.setText(Dia03.ejercicio08);
            TextView textEquip09 = (TextView) dialog.findViewById(R.id.text09);
            textEquip09.setText(Dia03.ejercicio09);
            TextView textEquip10 = (TextView) dialog.findViewById(R.id.text10);
            textEquip10.setText(Dia03.ejercicio10);
            TextView textEquip11 = (TextView) dialog.findViewById(R.id.text11);
            textEquip11.setText(Dia03.ejercicio11);
            TextView textEquip12 = (TextView) dialog.findViewById(R.id.text12);
            textEquip12.setText(Dia03.ejercicio12);
            TextView textEquip13 = (TextView) dialog.findViewById(R.id.text13);
            textEquip13.setText(Dia03.ejercicio13);
            TextView textEquip14 = (TextView) dialog.findViewById(R.id.text14);
            textEquip14.setText(Dia03.ejercicio14);
            TextView textEquip15 = (TextView) dialog.findViewById(R.id.text15);
            textEquip15.setText(Dia03.ejercicio15);


            GifImageView gif01 = (GifImageView) dialog.findViewById(R.id.gif01);
            try {
                InputStream inputStream = context.getAssets().open(Dia03.gif01);
                byte[] bytes = IOUtils.toByteArray(inputStream);
                gif01.setBytes(bytes);
                gif01.startAnimation();
            } catch (IOException ex) {
            }

            GifImageView gif02 = (GifImageView) dialog.findViewById(R.id.gif02);
            try {
                InputStream inputStream = context.getAssets().open(Dia03.gif02);
                byte[] bytes = IOUtils.toByteArray(inputStream);
                gif02.setBytes(bytes);
                gif02.startAnimation();
            } catch (IOException ex) {
            }

            GifImageView gif03 = (GifImageView) dialog.findViewById(R.id.gif03);
            try {
                InputStream inputStream = context.getAssets().open(Dia03.gif03);
                byte[] bytes = IOUtils.toByteArray(inputStream);
                gif03.setBytes(bytes);
                gif03.startAnimation();
            } catch (IOException ex) {
            }

            GifImageView gif04 = (GifImageView) dialog.findViewById(R.id.gif04);
            try {
                InputStream inputStream = context.getAssets().open(Dia03.gif04);
                byte[] bytes = IOUtils.toByteArray(inputStream);
                gif04.setBytes(bytes);
                gif04.startAnimation();
            } catch (IOException ex) {
            }

            GifImageView gif05 = (GifImageView) dialog.findViewById(R.id.gif05);
            try {
                InputStream inputStream = context.getAssets().open(Dia03.gif05);
                byte[] bytes = IOUtils.toByteArray(inputStream);
                gif05.setBytes(bytes);
                gif05.startAnimation();
            } catch (IOException ex) {
            }

            GifImageView gif06 = (GifImageView) dialog.findViewById(R.id.gif06);
            try {
                InputStream inputStream = context.getAssets().open(Dia03.gif06);
                byte[] bytes = IOUtils.toByteArray(inputStream);
                gif06.setBytes(bytes);
                gif06.startAnimation();
            } catch (IOException ex) {
            }

            GifImageView gif07 = (GifImageView) dialog.findViewById(R.id.gif07);
            try {
                InputStream inputStream = context.getAssets().open(Dia03.gif07);
                byte[] bytes = IOUtils.toByteArray(inputStream);
                gif07.setBytes(bytes);
                gif07.startAnimation();
            } catch (IOException ex) {
            }

            GifImageView gif08 = (GifImageView) dialog.findViewById(R.id.gif08);
            try {
                InputStream inputStream = context.getAssets().open(Dia03.gif08);
                byte[] bytes = IOUtils.toByteArray(inputStream);
                gif08.setBytes(bytes);
                gif08.startAnimation();
            } catch (IOException ex) {
            }

            GifImageView gif09 = (GifImageView) dialog.findViewById(R.id.gif09);
            try {
                InputStream inputStream = context.getAssets().open(Dia03.gif09);
                byte[] bytes = IOUtils.toByteArray(inputStream);
                gif09.setBytes(bytes);
                gif09.startAnimation();
            } catch (IOException ex) {
            }

            GifImageView gif10 = (GifImageView) dialog.findViewById(R.id.gif10);
            try {
                InputStream inputStream = context.getAssets().open(Dia03.gif10);
                byte[] bytes = IOUtils.toByteArray(inputStream);
                gif10.setBytes(bytes);
                gif10.startAnimation();
            } catch (IOException ex) {
            }

            GifImageView gif11 = (GifImageView) dialog.findViewById(R.id.gif11);
            try {
                InputStream inputStream = context.getAssets().open(Dia03.gif11);
                byte[] bytes = IOUtils.toByteArray(inputStream);
                gif11.setBytes(bytes);
                gif11.startAnimation();
            } catch (IOException ex) {
            }

            GifImageView gif12 = (GifImageView) dialog.findViewById(R.id.gif12);
            try {
                InputStream inputStream = context.getAssets().open(Dia03.gif12);
                byte[] bytes = IOUtils.toByteArray(inputStream);
                gif12.setBytes(bytes);
                gif12.startAnimation();
            } catch (IOException ex) {
            }

            GifImageView gif13 = (GifImageView) dialog.findViewById(R.id.gif13);
            try {
                InputStream inputStream = context.getAssets().open(Dia03.gif13);
                byte[] bytes = IOUtils.toByteArray(inputStream);
                gif13.setBytes(bytes);
                gif13.startAnimation();
            } catch (IOException ex) {
            }

            GifImageView gif14 = (GifImageView) dialog.findViewById(R.id.gif14);
            try {
                InputStream inputStream = context.getAssets().open(Dia03.gif14);
                byte[] bytes = IOUtils.toByteArray(inputStream);
                gif14.setBytes(bytes);
                gif14.startAnimation();
            } catch (IOException ex) {
            }

            GifImageView gif15 = (GifImageView) dialog.findViewById(R.id.gif15);
            try {
                InputStream inputStream = context.getAssets().open(Dia03.gif15);
                byte[] bytes = IOUtils.toByteArray(inputStream);
                gif15.setBytes(bytes);
                gif15.startAnimation();
            } catch (IOException ex) {
            }


            TextView secs01 = (TextView) dialog.findViewById(R.id.secs01);
            secs01.setText(Dia03.timeSerie);
            TextView secs02 = (TextView) dialog.findViewById(R.id.secs02);
            secs02.setText(Dia03.timeSerie);
            TextView secs03 = (TextView) dialog.findViewById(R.id.secs03);
            secs03.setText(Dia03.timeSerie);
            TextView secs04= (TextView) dialog.findViewById(R.id.secs04);
            secs04.setText(Dia03.timeSerie);
            TextView secs05= (TextView) dialog.findViewById(R.id.secs05);
            secs05.setText(Dia03.timeSerie);
            TextView secs06= (TextView) dialog.findViewById(R.id.secs06);
            secs06.setText(Dia03.timeSerie);
            TextView secs07= (TextView) dialog.findViewById(R.id.secs07);
            secs07.setText(Dia03.timeSerie);
            TextView secs08= (TextView) dialog.findViewById(R.id.secs08);
            secs08.setText(Dia03.timeSerie);
            TextView secs09= (TextView) dialog.findViewById(R.id.secs09);
            secs09.setText(Dia03.timeSerie);
            TextView secs10= (TextView) dialog.findViewById(R.id.secs10);
            secs10.setText(Dia03.timeSerie);
            TextView secs11= (TextView) dialog.findViewById(R.id.secs11);
            secs11.setText(Dia03.timeSerie);
            TextView secs12= (TextView) dialog.findViewById(R.id.secs12);
            secs12.setText(Dia03.timeSerie);
            TextView secs13= (TextView) dialog.findViewById(R.id.secs13);
            secs13.setText(Dia03.timeSerie);
            TextView secs14= (TextView) dialog.findViewById(R.id.secs14);
            secs14.setText(Dia03.timeSerie);
            TextView secs15= (TextView) dialog.findViewById(R.id.secs15);
            secs15.setText(Dia03.timeSerie);

            dialog.show();
        }
    }

    private class DialogCerrarRutina {
        private DialogCerrarRutina(Context context) {
            final Dialog dialog = new Dialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(true);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.dialog_cerrar_rutina);
            dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            dialog.getWindow().setGravity(Gravity.BOTTOM);

            ImageView cerrar = (ImageView) dialog.findViewById(R.id.buttonCerrar); //Botón Cerrar
            Button salir = (Button) dialog.findViewById(R.id.buttonSalir); //Botón Salir
            Button continuar = (Button) dialog.findViewById(R.id.buttonContinuar); //Botón Continuar

            cerrar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            salir.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                    startActivity(new Intent(getApplicationContext(), Dia03.class));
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
}
