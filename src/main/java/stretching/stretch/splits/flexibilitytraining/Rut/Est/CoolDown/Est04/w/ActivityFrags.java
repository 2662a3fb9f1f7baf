package stretching.stretch.splits.flexibilitytraining.Rut.Est.CoolDown.Est04.w;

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
import stretching.stretch.splits.flexibilitytraining.Rut.Est.CoolDown.Est04.CoolEnt04;
import stretching.stretch.splits.flexibilitytraining.Subs.SubsActivity;

public class ActivityFrags extends AppCompatActivity {

    private InterstitialAd mInterstitialAd;

    private SharedPreferences getPreferenceObject(){
        return getSharedPreferences("MyPrfSplits", 0);
    }
    public boolean getSubscribeItemValueFromPref(String key){
        return getPreferenceObject().getBoolean(key,false);
    }
    public boolean getPurchaseItemValueFromPref(String key){
        return getPreferenceObject().getBoolean(key,false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_clase_ejercicio);

        if (savedInstanceState == null) {
            loadFragment(new M1());
        }

        ImageView backgrownd = findViewById(R.id.image);
        backgrownd.setImageResource(CoolEnt04.imagenFondo);

        final ImageView info = findViewById(R.id.buttonInfoClases);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                new DialogEnt(ActivityFrags.this);
            }
        });

        final ImageView close = findViewById(R.id.buttonClose);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new DialogCerrarRutina(ActivityFrags.this);
            }
        });

        //------------------Ads Interstitial----------------
        // Inicializar Google Mobile Ads SDK o AdMob
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {}
        });
        //request para enviar solicedut de anuncios y Cargar un anuncio intersticial.
        AdRequest adRequest = new AdRequest.Builder().build();
        InterstitialAd.load(this,getResources().getString(R.string.interstitial_ad_unit_id), adRequest,
                new InterstitialAdLoadCallback() {

                    // Si el ANUNCIO se cargó correctamente, el método onAdLoaded() será llamado.
                    @Override
                    public void onAdLoaded(InterstitialAd interstitialAd) {
                        ActivityFrags.this.mInterstitialAd = interstitialAd;
                    }

                    // El método onAdFailedToLoad() se llamará si el anuncio no pudo cargarse.
                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        mInterstitialAd = null;
                    }
                });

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

            ImageView buttonCerrar = dialog.findViewById(R.id.buttonCerrar);
            buttonCerrar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                }
            });

            TextView Title = dialog.findViewById(R.id.text01);
            Title.setText(CoolEnt04.ejercicio01);
            Title = dialog.findViewById(R.id.text02);
            Title.setText(CoolEnt04.ejercicio02);
            Title = dialog.findViewById(R.id.text03);
            Title.setText(CoolEnt04.ejercicio03);
            Title = dialog.findViewById(R.id.text04);
            Title.setText(CoolEnt04.ejercicio04);
            Title = dialog.findViewById(R.id.text05);
            Title.setText(CoolEnt04.ejercicio05);
            Title = dialog.findViewById(R.id.text06);
            Title.setText(CoolEnt04.ejercicio06);
            Title = dialog.findViewById(R.id.text07);
            Title.setText(CoolEnt04.ejercicio07);
            Title = dialog.findViewById(R.id.text08);
            Title.setText(CoolEnt04.ejercicio08);
            Title = dialog.findViewById(R.id.text09);
            Title.setText(CoolEnt04.ejercicio09);
            Title = dialog.findViewById(R.id.text10);
            Title.setText(CoolEnt04.ejercicio10);
            Title = dialog.findViewById(R.id.text11);
            Title.setText(CoolEnt04.ejercicio11);
            Title = dialog.findViewById(R.id.text12);
            Title.setText(CoolEnt04.ejercicio12);
            Title = dialog.findViewById(R.id.text13);
            Title.setText(CoolEnt04.ejercicio13);
            Title = dialog.findViewById(R.id.text14);
            Title.setText(CoolEnt04.ejercicio14);
            Title = dialog.findViewById(R.id.text15);
            Title.setText(CoolEnt04.ejercicio15);

            GifImageView gifImageView01 = dialog.findViewById(R.id.gif01);
            try {
                byte[] bytes01 = IOUtils.toByteArray(context.getAssets().open(CoolEnt04.gif01));
                gifImageView01.setBytes(bytes01);
                gifImageView01.startAnimation();
            } catch (IOException ex) { }

            GifImageView gifImageView02 = dialog.findViewById(R.id.gif02);
            try {
                byte[] bytes02 = IOUtils.toByteArray(context.getAssets().open(CoolEnt04.gif02));
                gifImageView02.setBytes(bytes02);
                gifImageView02.startAnimation();
            } catch (IOException ex) { }

            GifImageView gifImageView03 = dialog.findViewById(R.id.gif03);
            try {
                byte[] bytes03 = IOUtils.toByteArray(context.getAssets().open(CoolEnt04.gif03));
                gifImageView03.setBytes(bytes03);
                gifImageView03.startAnimation();
            } catch (IOException ex) { }

            GifImageView gifImageView04 = dialog.findViewById(R.id.gif04);
            try {
                byte[] bytes04 = IOUtils.toByteArray(context.getAssets().open(CoolEnt04.gif04));
                gifImageView04.setBytes(bytes04);
                gifImageView04.startAnimation();
            } catch (IOException ex) { }

            GifImageView gifImageView05 = dialog.findViewById(R.id.gif05);
            try {
                byte[] bytes05 = IOUtils.toByteArray(context.getAssets().open(CoolEnt04.gif05));
                gifImageView05.setBytes(bytes05);
                gifImageView05.startAnimation();
            } catch (IOException ex) { }

            GifImageView gifImageView06 = dialog.findViewById(R.id.gif06);
            try {
                byte[] bytes05 = IOUtils.toByteArray(context.getAssets().open(CoolEnt04.gif06));
                gifImageView06.setBytes(bytes05);
                gifImageView06.startAnimation();
            } catch (IOException ex) { }

            GifImageView gifImageView07 = dialog.findViewById(R.id.gif07);
            try {
                byte[] bytes05 = IOUtils.toByteArray(context.getAssets().open(CoolEnt04.gif07));
                gifImageView07.setBytes(bytes05);
                gifImageView07.startAnimation();
            } catch (IOException ex) { }

            GifImageView gifImageView08 = dialog.findViewById(R.id.gif08);
            try {
                byte[] bytes05 = IOUtils.toByteArray(context.getAssets().open(CoolEnt04.gif08));
                gifImageView08.setBytes(bytes05);
                gifImageView08.startAnimation();
            } catch (IOException ex) { }

            GifImageView gifImageView09 = dialog.findViewById(R.id.gif09);
            try {
                byte[] bytes05 = IOUtils.toByteArray(context.getAssets().open(CoolEnt04.gif09));
                gifImageView09.setBytes(bytes05);
                gifImageView09.startAnimation();
            } catch (IOException ex) { }

            GifImageView gifImageView10 = dialog.findViewById(R.id.gif10);
            try {
                byte[] bytes05 = IOUtils.toByteArray(context.getAssets().open(CoolEnt04.gif10));
                gifImageView10.setBytes(bytes05);
                gifImageView10.startAnimation();
            } catch (IOException ex) { }

            GifImageView gifImageView11 = dialog.findViewById(R.id.gif11);
            try {
                byte[] bytes05 = IOUtils.toByteArray(context.getAssets().open(CoolEnt04.gif11));
                gifImageView11.setBytes(bytes05);
                gifImageView11.startAnimation();
            } catch (IOException ex) { }

            GifImageView gifImageView12 = dialog.findViewById(R.id.gif12);
            try {
                byte[] bytes05 = IOUtils.toByteArray(context.getAssets().open(CoolEnt04.gif12));
                gifImageView12.setBytes(bytes05);
                gifImageView12.startAnimation();
            } catch (IOException ex) { }

            GifImageView gifImageView13 = dialog.findViewById(R.id.gif13);
            try {
                byte[] bytes05 = IOUtils.toByteArray(context.getAssets().open(CoolEnt04.gif13));
                gifImageView13.setBytes(bytes05);
                gifImageView13.startAnimation();
            } catch (IOException ex) { }

            GifImageView gifImageView14 = dialog.findViewById(R.id.gif14);
            try {
                byte[] bytes05 = IOUtils.toByteArray(context.getAssets().open(CoolEnt04.gif14));
                gifImageView14.setBytes(bytes05);
                gifImageView14.startAnimation();
            } catch (IOException ex) { }

            GifImageView gifImageView15 = dialog.findViewById(R.id.gif15);
            try {
                byte[] bytes05 = IOUtils.toByteArray(context.getAssets().open(CoolEnt04.gif15));
                gifImageView15.setBytes(bytes05);
                gifImageView15.startAnimation();
            } catch (IOException ex) { }

            TextView textClock = dialog.findViewById(R.id.secs01);
            textClock.setText(CoolEnt04.timeSerie);
            textClock = dialog.findViewById(R.id.secs02);
            textClock.setText(CoolEnt04.timeSerie);
            textClock = dialog.findViewById(R.id.secs03);
            textClock.setText(CoolEnt04.timeSerie);
            textClock = dialog.findViewById(R.id.secs04);
            textClock.setText(CoolEnt04.timeSerie);
            textClock = dialog.findViewById(R.id.secs05);
            textClock.setText(CoolEnt04.timeSerie);
            textClock = dialog.findViewById(R.id.secs06);
            textClock.setText(CoolEnt04.timeSerie);
            textClock = dialog.findViewById(R.id.secs07);
            textClock.setText(CoolEnt04.timeSerie);
            textClock = dialog.findViewById(R.id.secs08);
            textClock.setText(CoolEnt04.timeSerie);
            textClock = dialog.findViewById(R.id.secs09);
            textClock.setText(CoolEnt04.timeSerie);
            textClock = dialog.findViewById(R.id.secs10);
            textClock.setText(CoolEnt04.timeSerie);
            textClock = dialog.findViewById(R.id.secs11);
            textClock.setText(CoolEnt04.timeSerie);
            textClock = dialog.findViewById(R.id.secs12);
            textClock.setText(CoolEnt04.timeSerie);
            textClock = dialog.findViewById(R.id.secs13);
            textClock.setText(CoolEnt04.timeSerie);
            textClock = dialog.findViewById(R.id.secs14);
            textClock.setText(CoolEnt04.timeSerie);
            textClock = dialog.findViewById(R.id.secs15);
            textClock.setText(CoolEnt04.timeSerie);

            dialog.show();
        }
    }

    private class DialogCerrarRutina {
        private DialogCerrarRutina(final Context context) {

            final Dialog dialog = new Dialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(true);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.dialog_cerrar_rutina);
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            dialog.getWindow().setGravity(Gravity.BOTTOM);

            ImageView cerrar = dialog.findViewById(R.id.buttonCerrar);
            Button salir = dialog.findViewById(R.id.buttonSalir);
            Button continuar = dialog.findViewById(R.id.buttonContinuar);

            cerrar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                }
            });
            salir.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    finish();
                    Intent MainActivity = new Intent(getApplicationContext(), CoolEnt04.class);
                    startActivity(MainActivity);
                    mostrarAnuncioInt();
                }
            });
            continuar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                }
            });

            dialog.show();
        }
    }

    public void loadFragment(Fragment fragment) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();
    }

    @Override
    public void onBackPressed() {
        new DialogCerrarRutina(this);
    }

    private void mostrarAnuncioInt(){
        if (getSubscribeItemValueFromPref(SubsActivity.monthlyId) ||
                getSubscribeItemValueFromPref(SubsActivity.biyearlyId) ||
                getSubscribeItemValueFromPref(SubsActivity.yearlyId)||
                getPurchaseItemValueFromPref(SubsActivity.proId)){
            //--------- si la app es PREMIUM no muestra el anuncio---------
        }else {
            //--------- si la app es GRATIS muestra el anuncio--------------
            if (mInterstitialAd != null)
                mInterstitialAd.show(this);
        }
    }

}
