package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan3.Dia05.screens;

import static stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan3.Dia05.Dia05.*;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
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
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan3.Dia05.Dia05;
import stretching.stretch.splits.flexibilitytraining.Subs.SubsActivity;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan3.Dia05.w.M1;

public class ActivityFrags extends AppCompatActivity {
    private InterstitialAd mInterstitialAd;
    private SharedPreferences getPreferenceObject() {
        return getSharedPreferences("MyPrfSplits", 0);
    }
    public boolean getSubscribeItemValueFromPref(String productId) {
        return getPreferenceObject().getBoolean(productId, false);
    }
    public boolean getPurchaseItemValueFromPref(String productId) {
        return getPreferenceObject().getBoolean(productId,false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_clase_ejercicio);
        if (savedInstanceState == null) {
            loadFragment(new M1());
        }
        ImageView imagen = findViewById(R.id.image);
        imagen.setImageResource(imagenFondo);
        ImageView button = findViewById(R.id.buttonInfoClases);
        button.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                new ActivityFrags.DialogEnt(ActivityFrags.this);
            }
        });
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {}
        });
        AdRequest adRequest = new AdRequest.Builder().build();
        InterstitialAd.load(this,getResources().getString(R.string.interstitial_ad_unit_id),
                adRequest,
                new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {mInterstitialAd = interstitialAd;}

                    @Override
                    public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {mInterstitialAd = null;}
                });
    }

    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

    public void onBackPressed() {ActivityFrags.DialogCerrarRutina dialog = new ActivityFrags.DialogCerrarRutina(this);}

    private class DialogCerrarRutina {
        private DialogCerrarRutina(Context context) {
            final Dialog dialog = new Dialog(context);
            //setting custom layout to dialog
            dialog.requestWindowFeature(1);
            dialog.setCancelable(true);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
            dialog.setContentView(R.layout.dialog_cerrar_rutina);
            dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            dialog.getWindow().setGravity(Gravity.BOTTOM);
            ImageView button1 = dialog.findViewById(R.id.buttonCerrar);
            Button buttonDescargar = dialog.findViewById(R.id.buttonSalir);
            Button buttonContinuar = dialog.findViewById(R.id.buttonContinuar);
            button1.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    dialog.dismiss();
                }
            });
            buttonDescargar.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    finish();
                    startActivity(new Intent(getApplicationContext(), Dia05.class));
                    mostrarAnuncioInt();
                }
            });
            buttonContinuar.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    dialog.dismiss();
                }
            });
            dialog.show();
        }
    }

    private void mostrarAnuncioInt() {

        if (!getSubscribeItemValueFromPref(SubsActivity.monthlyId)
                && !getSubscribeItemValueFromPref(SubsActivity.biyearlyId)
                && !getSubscribeItemValueFromPref(SubsActivity.yearlyId)
                && !getPurchaseItemValueFromPref(SubsActivity.proId)) {
            if (mInterstitialAd != null) {mInterstitialAd.show(ActivityFrags.this);}
        }
    }

    public static class DialogEnt {
        public DialogEnt(Context context) {
            final Dialog dialog = new Dialog(context);
            //setting custom layout to dialog
            dialog.requestWindowFeature(1);
            dialog.setCancelable(true);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
            dialog.setContentView(R.layout.dialog_clases_no_equip);
            dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            dialog.getWindow().setGravity(Gravity.BOTTOM);
            ImageView button1 = dialog.findViewById(R.id.buttonCerrar);

            button1.setOnClickListener(new View.OnClickListener() {public void onClick(View view) {dialog.dismiss();}});

            TextView textOne01 = dialog.findViewById(R.id.text01);
            textOne01.setText(ejercicio01);
            TextView textOne02 = dialog.findViewById(R.id.text02);
            textOne02.setText(ejercicio02);
            TextView textOne03 = dialog.findViewById(R.id.text03);
            textOne03.setText(ejercicio03);
            TextView textOne04 = dialog.findViewById(R.id.text04);
            textOne04.setText(ejercicio04);
            TextView textOne05 = dialog.findViewById(R.id.text05);
            textOne05.setText(ejercicio05);
            TextView textOne06 = dialog.findViewById(R.id.text06);
            textOne06.setText(ejercicio06);
            TextView textOne07 = dialog.findViewById(R.id.text07);
            textOne07.setText(ejercicio07);
            TextView textOne08 = dialog.findViewById(R.id.text08);
            textOne08.setText(ejercicio08);
            TextView textOne09 = dialog.findViewById(R.id.text09);
            textOne09.setText(ejercicio09);
            TextView textOne10 = dialog.findViewById(R.id.text10);
            textOne10.setText(ejercicio10);
            TextView textOne11 = dialog.findViewById(R.id.text11);
            textOne11.setText(ejercicio11);
            TextView textOne12 = dialog.findViewById(R.id.text12);
            textOne12.setText(ejercicio12);
            TextView textOne13 = dialog.findViewById(R.id.text13);
            textOne13.setText(ejercicio13);
            TextView textOne14 = dialog.findViewById(R.id.text14);
            textOne14.setText(ejercicio14);
            TextView textOne15 = dialog.findViewById(R.id.text15);
            textOne15.setText(ejercicio15);

            GifImageView gifImageView01 = dialog.findViewById(R.id.gif01);
            try {
                byte[] bytes = IOUtils.toByteArray(context.getAssets().open(gif01));
                gifImageView01.setBytes(bytes); gifImageView01.startAnimation();
            } catch (IOException ex) {}
            GifImageView gifImageView02 = dialog.findViewById(R.id.gif02);
            try {
                byte[] bytes = IOUtils.toByteArray(context.getAssets().open(gif02));
                gifImageView02.setBytes(bytes); gifImageView02.startAnimation();
            } catch (IOException ex) {}
            GifImageView gifImageView03 = dialog.findViewById(R.id.gif03);
            try {
                byte[] bytes = IOUtils.toByteArray(context.getAssets().open(gif03));
                gifImageView03.setBytes(bytes); gifImageView03.startAnimation();
            } catch (IOException ex) {}
            GifImageView gifImageView04 = dialog.findViewById(R.id.gif04);
            try {
                byte[] bytes = IOUtils.toByteArray(context.getAssets().open(gif04));
                gifImageView04.setBytes(bytes); gifImageView04.startAnimation();
            } catch (IOException ex) {}
            GifImageView gifImageView05 = dialog.findViewById(R.id.gif05);
            try {
                byte[] bytes = IOUtils.toByteArray(context.getAssets().open(gif05));
                gifImageView05.setBytes(bytes); gifImageView05.startAnimation();
            } catch (IOException ex) {}
            GifImageView gifImageView06 = dialog.findViewById(R.id.gif06);
            try {
                byte[] bytes = IOUtils.toByteArray(context.getAssets().open(gif06));
                gifImageView06.setBytes(bytes); gifImageView06.startAnimation();
            } catch (IOException ex) {}
            GifImageView gifImageView07 = dialog.findViewById(R.id.gif07);
            try {
                byte[] bytes = IOUtils.toByteArray(context.getAssets().open(gif07));
                gifImageView07.setBytes(bytes); gifImageView07.startAnimation();
            } catch (IOException ex) {}
            GifImageView gifImageView08 = dialog.findViewById(R.id.gif08);
            try {
                byte[] bytes = IOUtils.toByteArray(context.getAssets().open(gif08));
                gifImageView08.setBytes(bytes); gifImageView08.startAnimation();
            } catch (IOException ex) {}
            GifImageView gifImageView09 = dialog.findViewById(R.id.gif09);
            try {
                byte[] bytes = IOUtils.toByteArray(context.getAssets().open(gif09));
                gifImageView09.setBytes(bytes); gifImageView09.startAnimation();
            } catch (IOException ex) {}
            GifImageView gifImageView10 = dialog.findViewById(R.id.gif10);
            try {
                byte[] bytes = IOUtils.toByteArray(context.getAssets().open(gif10));
                gifImageView10.setBytes(bytes); gifImageView10.startAnimation();
            } catch (IOException ex) {}
            GifImageView gifImageView11 = dialog.findViewById(R.id.gif11);
            try {
                byte[] bytes = IOUtils.toByteArray(context.getAssets().open(gif11));
                gifImageView11.setBytes(bytes); gifImageView11.startAnimation();
            } catch (IOException ex) {}
            GifImageView gifImageView12 = dialog.findViewById(R.id.gif12);
            try {
                byte[] bytes = IOUtils.toByteArray(context.getAssets().open(gif12));
                gifImageView12.setBytes(bytes); gifImageView12.startAnimation();
            } catch (IOException ex) {}
            GifImageView gifImageView13 = dialog.findViewById(R.id.gif13);
            try {
                byte[] bytes = IOUtils.toByteArray(context.getAssets().open(gif13));
                gifImageView13.setBytes(bytes); gifImageView13.startAnimation();
            } catch (IOException ex) {}
            GifImageView gifImageView14 = dialog.findViewById(R.id.gif14);
            try {
                byte[] bytes = IOUtils.toByteArray(context.getAssets().open(gif14));
                gifImageView14.setBytes(bytes); gifImageView14.startAnimation();
            } catch (IOException ex) {}
            GifImageView gifImageView15 = dialog.findViewById(R.id.gif15);
            try {
                byte[] bytes = IOUtils.toByteArray(context.getAssets().open(gif15));
                gifImageView15.setBytes(bytes); gifImageView15.startAnimation();
            } catch (IOException ex) {}

            TextView textSec01 = dialog.findViewById(R.id.secs01);
            textSec01.setText(timeSerie);
            TextView textSec02 = dialog.findViewById(R.id.secs02);
            textSec02.setText(timeSerie);
            TextView textSec03 = dialog.findViewById(R.id.secs03);
            textSec03.setText(timeSerie);
            TextView textSec04 = dialog.findViewById(R.id.secs04);
            textSec04.setText(timeSerie);
            TextView textSec05 = dialog.findViewById(R.id.secs05);
            textSec05.setText(timeSerie);
            TextView textSec06 = dialog.findViewById(R.id.secs06);
            textSec06.setText(timeSerie);
            TextView textSec07 = dialog.findViewById(R.id.secs07);
            textSec07.setText(timeSerie);
            TextView textSec08 = dialog.findViewById(R.id.secs08);
            textSec08.setText(timeSerie);
            TextView textSec09 = dialog.findViewById(R.id.secs09);
            textSec09.setText(timeSerie);
            TextView textSec10 = dialog.findViewById(R.id.secs10);
            textSec10.setText(timeSerie);
            TextView textSec11 = dialog.findViewById(R.id.secs11);
            textSec11.setText(timeSerie);
            TextView textSec12 = dialog.findViewById(R.id.secs12);
            textSec12.setText(timeSerie);
            TextView textSec13 = dialog.findViewById(R.id.secs13);
            textSec13.setText(timeSerie);
            TextView textSec14 = dialog.findViewById(R.id.secs14);
            textSec14.setText(timeSerie);
            TextView textSec15 = dialog.findViewById(R.id.secs15);
            textSec15.setText(timeSerie);


            dialog.show();
        }
    }
}
