package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan2.Dia08.w;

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

import org.apache.commons.io.IOUtils;

import stretching.stretch.splits.flexibilitytraining.R;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan2.Dia08.Dia08;
import stretching.stretch.splits.flexibilitytraining.Subs.SubsActivity;

public class ActivityFrags extends AppCompatActivity {

    private SharedPreferences getPreferenceObject() {
        return getSharedPreferences("MyPrfSplits", 0);
    }

    public boolean getSubscribeItemValueFromPref(String itemName) {
        return getPreferenceObject().getBoolean(itemName, false);
    }
    public boolean getPurchaseItemValueFromPref(String itemName) {
        return getPreferenceObject().getBoolean(itemName, false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_clase_ejercicio);

        // Carga el primer fragment al iniciar la actividad
        if (savedInstanceState == null) {
            Fragment firstFragment = new M1();
            loadFragment(firstFragment);
        }

        // Cargar imagen de fondo
        ImageView imagenFondo = findViewById(R.id.image);
        imagenFondo.setImageResource(Dia08.imagenFondo);

        // Agrega un listener de click para el botón "i" para abrir el diálogo
        ImageView buttonInfoClases = findViewById(R.id.buttonInfoClases);
        buttonInfoClases.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new  DialogEnt(ActivityFrags.this);
            }
        });

        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });

        AdRequest adRequest = new AdRequest.Builder().build();

        InterstitialAd.load(this,getResources().getString(R.string.interstitial_ad_unit_id), adRequest,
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
    public void loadFragment(Fragment fragment) {
        // Crea un objeto FragmentManager
        FragmentManager fragmentManager = getSupportFragmentManager();
        // Crea un objeto FragmentTransaction
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        // Reemplaza el contenido de la actividad principal con el fragment deseado
        fragmentTransaction.replace(R.id.content_main, fragment);
        // Ejecuta la transacción
        fragmentTransaction.commit();
    }

    @Override
    public void onBackPressed() {
        new ActivityFrags.DialogCerrarRutina(ActivityFrags.this);
    }
    //Cerrar Rutina
    private class DialogCerrarRutina {
        private DialogCerrarRutina(Context context) {
            final Dialog dialog = new Dialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(true);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.dialog_cerrar_rutina);
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT);
            WindowManager.LayoutParams wmlp = dialog.getWindow().getAttributes();

            wmlp.windowAnimations = R.style.DialogAnimation;
            dialog.getWindow().setGravity(Gravity.BOTTOM);

            ImageView buttonCerrar = (ImageView) dialog.findViewById(R.id.buttonCerrar);
            Button buttonSalir = (Button) dialog.findViewById(R.id.buttonSalir);
            Button buttonContinuar = (Button) dialog.findViewById(R.id.buttonContinuar);
            // Set click listener for close button
            buttonCerrar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();

                }
            });

            // Set click listener for exit button
            buttonSalir.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    finish();
                    startActivity(new Intent(getApplicationContext(), Dia08.class));
                    mostrarAnuncioInt();
                }
            });
            // Set click listener for continue button
            buttonContinuar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();

                }
            });

            dialog.show();
        }
    }
    //interstitial
    private InterstitialAd mInterstitialAd;
    private void mostrarAnuncioInt() {
        boolean monthly = getSubscribeItemValueFromPref(SubsActivity.monthlyId);
        boolean biyearly = getSubscribeItemValueFromPref(SubsActivity.biyearlyId);
        boolean yearly = getSubscribeItemValueFromPref(SubsActivity.yearlyId);
        boolean purchasePro = getPurchaseItemValueFromPref(SubsActivity.proId);
        if(!monthly && !biyearly && !yearly && !purchasePro) {
            if (mInterstitialAd != null) {
                mInterstitialAd.show(ActivityFrags.this);
            }
        }
    }

    //Dialog entrenamiento informacion Clase de Ejrcicios
    public static class DialogEnt {
        public  DialogEnt(Context context){
            final Dialog dialog = new Dialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(true);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.dialog_clases_no_equip);
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT);
            WindowManager.LayoutParams wmlp = dialog.getWindow().getAttributes();

            wmlp.windowAnimations = R.style.DialogAnimation;
            dialog.getWindow().setGravity(Gravity.BOTTOM);
            ImageView buttonCerrar = dialog.findViewById(R.id.buttonCerrar);
            buttonCerrar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            TextView text01 = (TextView) dialog.findViewById(R.id.text01);
            text01.setText(Dia08.ejercicio01);
            TextView text02 = (TextView) dialog.findViewById(R.id.text02);
            text02.setText(Dia08.ejercicio02);
            TextView text03 = (TextView) dialog.findViewById(R.id.text03);
            text03.setText(Dia08.ejercicio03);
            TextView text04 = (TextView) dialog.findViewById(R.id.text04);
            text04.setText(Dia08.ejercicio04);
            TextView text05 = (TextView) dialog.findViewById(R.id.text05);
            text05.setText(Dia08.ejercicio05);
            TextView text06 = (TextView) dialog.findViewById(R.id.text06);
            text06.setText(Dia08.ejercicio06);
            TextView text07 = (TextView) dialog.findViewById(R.id.text07);
            text07.setText(Dia08.ejercicio07);
            TextView text08 = (TextView) dialog.findViewById(R.id.text08);
            text08.setText(Dia08.ejercicio08);
            TextView text09 = (TextView) dialog.findViewById(R.id.text09);
            text09.setText(Dia08.ejercicio09);
            TextView text10 = (TextView) dialog.findViewById(R.id.text10);
            text10.setText(Dia08.ejercicio10);
            TextView text11 = (TextView) dialog.findViewById(R.id.text11);
            text11.setText(Dia08.ejercicio11);
            TextView text12 = (TextView) dialog.findViewById(R.id.text12);
            text12.setText(Dia08.ejercicio12);
            TextView text13 = (TextView) dialog.findViewById(R.id.text13);
            text13.setText(Dia08.ejercicio13);
            TextView text14 = (TextView) dialog.findViewById(R.id.text14);
            text14.setText(Dia08.ejercicio14);
            TextView text15 = (TextView) dialog.findViewById(R.id.text15);
            text15.setText(Dia08.ejercicio15);

            //Gifs
            GifImageView gifImageView01 = dialog.findViewById(R.id.gif01);
            try {
                byte[] bytes = IOUtils.toByteArray(context.getAssets().open(Dia08.gif01));
                gifImageView01.setBytes(bytes);
                gifImageView01.startAnimation();
            } catch (IOException e) {

            }
            GifImageView gifImageView02 = dialog.findViewById(R.id.gif02);
            try {
                byte[] bytes = IOUtils.toByteArray(context.getAssets().open(Dia08.gif02));
                gifImageView02.setBytes(bytes);
                gifImageView02.startAnimation();
            } catch (IOException e) {

            }
            GifImageView gifImageView03 = dialog.findViewById(R.id.gif03);
            try {
                byte[] bytes = IOUtils.toByteArray(context.getAssets().open(Dia08.gif03));
                gifImageView03.setBytes(bytes);
                gifImageView03.startAnimation();
            } catch (IOException e) {

            }
            GifImageView gifImageView04 = dialog.findViewById(R.id.gif04);
            try {
                byte[] bytes = IOUtils.toByteArray(context.getAssets().open(Dia08.gif04));
                gifImageView04.setBytes(bytes);
                gifImageView04.startAnimation();
            } catch (IOException e) {

            }
            GifImageView gifImageView05 = dialog.findViewById(R.id.gif05);
            try {
                byte[] bytes = IOUtils.toByteArray(context.getAssets().open(Dia08.gif05));
                gifImageView05.setBytes(bytes);
                gifImageView05.startAnimation();
            } catch (IOException e) {

            }
            GifImageView gifImageView06 = dialog.findViewById(R.id.gif06);
            try {
                byte[] bytes = IOUtils.toByteArray(context.getAssets().open(Dia08.gif06));
                gifImageView06.setBytes(bytes);
                gifImageView06.startAnimation();
            } catch (IOException e) {

            }
            GifImageView gifImageView07 = dialog.findViewById(R.id.gif07);
            try {
                byte[] bytes = IOUtils.toByteArray(context.getAssets().open(Dia08.gif07));
                gifImageView07.setBytes(bytes);
                gifImageView07.startAnimation();
            } catch (IOException e) {

            }
            GifImageView gifImageView08 = dialog.findViewById(R.id.gif08);
            try {
                byte[] bytes = IOUtils.toByteArray(context.getAssets().open(Dia08.gif08));
                gifImageView08.setBytes(bytes);
                gifImageView08.startAnimation();
            } catch (IOException e) {

            }
            GifImageView gifImageView09 = dialog.findViewById(R.id.gif09);
            try {
                byte[] bytes = IOUtils.toByteArray(context.getAssets().open(Dia08.gif09));
                gifImageView09.setBytes(bytes);
                gifImageView09.startAnimation();
            } catch (IOException e) {

            }
            GifImageView gifImageView10 = dialog.findViewById(R.id.gif10);
            try {
                byte[] bytes = IOUtils.toByteArray(context.getAssets().open(Dia08.gif10));
                gifImageView10.setBytes(bytes);
                gifImageView10.startAnimation();
            } catch (IOException e) {

            }
            GifImageView gifImageView11 = dialog.findViewById(R.id.gif11);
            try {
                byte[] bytes = IOUtils.toByteArray(context.getAssets().open(Dia08.gif11));
                gifImageView11.setBytes(bytes);
                gifImageView11.startAnimation();
            } catch (IOException e) {

            }
            GifImageView gifImageView12 = dialog.findViewById(R.id.gif12);
            try {
                byte[] bytes = IOUtils.toByteArray(context.getAssets().open(Dia08.gif12));
                gifImageView12.setBytes(bytes);
                gifImageView12.startAnimation();
            } catch (IOException e) {

            }
            GifImageView gifImageView13 = dialog.findViewById(R.id.gif13);
            try {
                byte[] bytes = IOUtils.toByteArray(context.getAssets().open(Dia08.gif13));
                gifImageView13.setBytes(bytes);
                gifImageView13.startAnimation();
            } catch (IOException e) {

            }
            GifImageView gifImageView14 = dialog.findViewById(R.id.gif14);
            try {
                byte[] bytes = IOUtils.toByteArray(context.getAssets().open(Dia08.gif14));
                gifImageView14.setBytes(bytes);
                gifImageView14.startAnimation();
            } catch (IOException e) {

            }
            GifImageView gifImageView15 = dialog.findViewById(R.id.gif15);
            try {
                byte[] bytes = IOUtils.toByteArray(context.getAssets().open(Dia08.gif15));
                gifImageView15.setBytes(bytes);
                gifImageView15.startAnimation();
            } catch (IOException e) {

            }
            TextView secs01 = (TextView) dialog.findViewById(R.id.secs01);
            secs01.setText(Dia08.timeSerie);
            TextView secs02 = (TextView) dialog.findViewById(R.id.secs02);
            secs02.setText(Dia08.timeSerie);
            TextView secs03 = (TextView) dialog.findViewById(R.id.secs03);
            secs03.setText(Dia08.timeSerie);
            TextView secs04 = (TextView) dialog.findViewById(R.id.secs04);
            secs04.setText(Dia08.timeSerie);
            TextView secs05 = (TextView) dialog.findViewById(R.id.secs05);
            secs05.setText(Dia08.timeSerie);
            TextView secs06 = (TextView) dialog.findViewById(R.id.secs06);
            secs06.setText(Dia08.timeSerie);
            TextView secs07 = (TextView) dialog.findViewById(R.id.secs07);
            secs07.setText(Dia08.timeSerie);
            TextView secs08 = (TextView) dialog.findViewById(R.id.secs08);
            secs08.setText(Dia08.timeSerie);
            TextView secs09 = (TextView) dialog.findViewById(R.id.secs09);
            secs09.setText(Dia08.timeSerie);
            TextView secs10 = (TextView) dialog.findViewById(R.id.secs10);
            secs10.setText(Dia08.timeSerie);
            TextView secs11 = (TextView) dialog.findViewById(R.id.secs11);
            secs11.setText(Dia08.timeSerie);
            TextView secs12 = (TextView) dialog.findViewById(R.id.secs12);
            secs12.setText(Dia08.timeSerie);
            TextView secs13 = (TextView) dialog.findViewById(R.id.secs13);
            secs13.setText(Dia08.timeSerie);
            TextView secs14 = (TextView) dialog.findViewById(R.id.secs14);
            secs14.setText(Dia08.timeSerie);
            TextView secs15 = (TextView) dialog.findViewById(R.id.secs15);
            secs15.setText(Dia08.timeSerie);
            dialog.show();
        }
    }
}
