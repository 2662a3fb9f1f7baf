package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan2.Dia14.session;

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
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan2.Dia14.Dia14;
import stretching.stretch.splits.flexibilitytraining.Subs.SubsActivity;

public class ActivityFrags extends AppCompatActivity {

    private InterstitialAd mInterstitialAd;

    //<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<     SharedPref     >>>>>>>>>>>>>>>>>
    private SharedPreferences getPreferenceObject() {
        return getSharedPreferences("MyPrfSplits", 0);
    }
    public boolean getSubscribeItemValueFromPref(String itemName) {
        return getPreferenceObject().getBoolean(itemName,false);
    }
    public boolean getPurchaseItemValueFromPref(String itemName) {
        return getPreferenceObject().getBoolean(itemName,false);
    }
    //<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<      ON CREATE     >>>>>>>>>>>>>>>>>>>>>>>>>>>
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_clase_ejercicio);
        if (savedInstanceState == null) {
            Fragment fragment = new M1();
            loadFragment(fragment);
        }

        ImageView image = findViewById(R.id.image);
        image.setImageResource(Dia14.imagenFondo);

        ImageView info = findViewById(R.id.buttonInfoClases);
        info.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                new DialogEnt(ActivityFrags.this);
            }
        });
        //  Initialize the Mobile Ads SDK.
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });

        // Start loading the ad in the background
        AdRequest adRequest = new AdRequest.Builder().build();
        InterstitialAd.load(this, getResources().getString(R.string.interstitial_ad_unit_id), adRequest, new InterstitialAdLoadCallback() {
            @Override
            public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
                // The mInterstitialAd reference will be null until
                // an ad is loaded.
                mInterstitialAd = interstitialAd;
            }

            @Override
            public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                // Handle the error
                mInterstitialAd = null;
            }
        });
    }

    //<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<    load fragment     >>>>>>>>>>>>>>>>>>>>>>>>>>>
    public void loadFragment(Fragment fragment) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
    //<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<    back pressed     >>>>>>>>>>>>>>>>>>>>>>>>>>>
    @Override
    public void onBackPressed() {
        new DialogCerrarRutina(this);
    }
    //--------------------------------     ANUNCIO INTERS              ----------------------------

    private void mostrarAnuncioInt() {
        if(getSubscribeItemValueFromPref(SubsActivity.monthlyId) ||
                getSubscribeItemValueFromPref(SubsActivity.biyearlyId) ||
                getSubscribeItemValueFromPref(SubsActivity.yearlyId) ||
        getPurchaseItemValueFromPref(SubsActivity.proId)){

        }else {
            if (mInterstitialAd != null) {
                mInterstitialAd.show(ActivityFrags.this);
            }
        }
    }

    //<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<   DIALOG ENTRENAMIENTO >>>>>>>>>>>>>>>>>>>>>>>>>>>>>>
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

            ImageView salir = dialog.findViewById(R.id.buttonCerrar);
            salir.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });

            //ejerc
            TextView ej01 =  dialog.findViewById(R.id.text01);
            ej01.setText(Dia14.ejercicio01);
            TextView ej02 =  dialog.findViewById(R.id.text02);
            ej02.setText(Dia14.ejercicio02);
            TextView ej03 =  dialog.findViewById(R.id.text03);
            ej03.setText(Dia14.ejercicio03);
            TextView ej04 =  dialog.findViewById(R.id.text04);
            ej04.setText(Dia14.ejercicio04);
            TextView ej05 =  dialog.findViewById(R.id.text05);
            ej05.setText(Dia14.ejercicio05);
            TextView ej06 =  dialog.findViewById(R.id.text06);
            ej06.setText(Dia14.ejercicio06);
            TextView ej07 =  dialog.findViewById(R.id.text07);
            ej07.setText(Dia14.ejercicio07);
            TextView ej08 =  dialog.findViewById(R.id.text08);
            ej08.setText(Dia14.ejercicio08);
            TextView ej09 =  dialog.findViewById(R.id.text09);
            ej09.setText(Dia14.ejercicio09);
            TextView ej10 =  dialog.findViewById(R.id.text10);
            ej10.setText(Dia14.ejercicio10);
            TextView ej11 =  dialog.findViewById(R.id.text11);
            ej11.setText(Dia14.ejercicio11);
            TextView ej12 =  dialog.findViewById(R.id.text12);
            ej12.setText(Dia14.ejercicio12);
            TextView ej13 =  dialog.findViewById(R.id.text13);
            ej13.setText(Dia14.ejercicio13);
            TextView ej14 =  dialog.findViewById(R.id.text14);
            ej14.setText(Dia14.ejercicio14);
            TextView ej15 =  dialog.findViewById(R.id.text15);
            ej15.setText(Dia14.ejercicio15);
            //gif
            GifImageView gifImageView1 = dialog.findViewById(R.id.gif01);
            try {
                byte[] bytes1 = IOUtils.toByteArray(context.getAssets().open(Dia14.gif01));
                gifImageView1.setBytes(bytes1);
                gifImageView1.startAnimation();
            }catch (IOException ignored) {
            }

            GifImageView gifImageView2 = dialog.findViewById(R.id.gif02);
            try {
                byte[] bytes2 = IOUtils.toByteArray(context.getAssets().open(Dia14.gif02));
                gifImageView2.setBytes(bytes2);
                gifImageView2.startAnimation();
            }catch (IOException ignored) {
            }

            GifImageView gifImageView3 = dialog.findViewById(R.id.gif03);
            try {
                byte[] bytes3 = IOUtils.toByteArray(context.getAssets().open(Dia14.gif03));
                gifImageView3.setBytes(bytes3);
                gifImageView3.startAnimation();
            }catch (IOException ignored) {
            }

            GifImageView gifImageView4 = dialog.findViewById(R.id.gif04);
            try {
                byte[] bytes4 = IOUtils.toByteArray(context.getAssets().open(Dia14.gif04));
                gifImageView4.setBytes(bytes4);
                gifImageView4.startAnimation();
            }catch (IOException ignored) {
            }

            GifImageView gifImageView5 = dialog.findViewById(R.id.gif05);
            try {
                byte[] bytes5 = IOUtils.toByteArray(context.getAssets().open(Dia14.gif05));
                gifImageView5.setBytes(bytes5);
                gifImageView5.startAnimation();
            }catch (IOException ignored) {
            }

            GifImageView gifImageView6 = dialog.findViewById(R.id.gif06);
            try {
                byte[] bytes6 = IOUtils.toByteArray(context.getAssets().open(Dia14.gif06));
                gifImageView6.setBytes(bytes6);
                gifImageView6.startAnimation();
            }catch (IOException ignored) {
            }

            GifImageView gifImageView7= dialog.findViewById(R.id.gif07);
            try {
                byte[] bytes7 = IOUtils.toByteArray(context.getAssets().open(Dia14.gif07));
                gifImageView7.setBytes(bytes7);
                gifImageView7.startAnimation();
            }catch (IOException ignored) {
            }

            GifImageView gifImageView8= dialog.findViewById(R.id.gif08);
            try {
                byte[] bytes8 = IOUtils.toByteArray(context.getAssets().open(Dia14.gif08));
                gifImageView8.setBytes(bytes8);
                gifImageView8.startAnimation();
            }catch (IOException ignored) {
            }

            GifImageView gifImageView9= dialog.findViewById(R.id.gif09);
            try {
                byte[] bytes9 = IOUtils.toByteArray(context.getAssets().open(Dia14.gif09));
                gifImageView9.setBytes(bytes9);
                gifImageView9.startAnimation();
            }catch (IOException ignored) {
            }

            GifImageView gifImageView10= dialog.findViewById(R.id.gif10);
            try {
                byte[] bytes10 = IOUtils.toByteArray(context.getAssets().open(Dia14.gif10));
                gifImageView10.setBytes(bytes10);
                gifImageView10.startAnimation();
            }catch (IOException ignored) {
            }

            GifImageView gifImageView11= dialog.findViewById(R.id.gif11);
            try {
                byte[] bytes11 = IOUtils.toByteArray(context.getAssets().open(Dia14.gif11));
                gifImageView11.setBytes(bytes11);
                gifImageView11.startAnimation();
            }catch (IOException ignored) {
            }

            GifImageView gifImageView12= dialog.findViewById(R.id.gif12);
            try {
                byte[] bytes12 = IOUtils.toByteArray(context.getAssets().open(Dia14.gif12));
                gifImageView12.setBytes(bytes12);
                gifImageView12.startAnimation();
            }catch (IOException ignored) {
            }

            GifImageView gifImageView13= dialog.findViewById(R.id.gif13);
            try {
                byte[] bytes13 = IOUtils.toByteArray(context.getAssets().open(Dia14.gif13));
                gifImageView13.setBytes(bytes13);
                gifImageView13.startAnimation();
            }catch (IOException ignored) {
            }

            GifImageView gifImageView14= dialog.findViewById(R.id.gif14);
            try {
                byte[] bytes14 = IOUtils.toByteArray(context.getAssets().open(Dia14.gif14));
                gifImageView14.setBytes(bytes14);
                gifImageView14.startAnimation();
            }catch (IOException ignored) {
            }

            GifImageView gifImageView15= dialog.findViewById(R.id.gif15);
            try {
                byte[] bytes15 = IOUtils.toByteArray(context.getAssets().open(Dia14.gif15));
                gifImageView15.setBytes(bytes15);
                gifImageView15.startAnimation();
            }catch (IOException ignored) {
            }
            //tiempo
            TextView sc01 = dialog.findViewById(R.id.secs01);
            sc01.setText(Dia14.timeSerie);
            TextView sc02 = dialog.findViewById(R.id.secs02);
            sc02.setText(Dia14.timeSerie);
            TextView sc03 = dialog.findViewById(R.id.secs03);
            sc03.setText(Dia14.timeSerie);
            TextView sc04 = dialog.findViewById(R.id.secs04);
            sc04.setText(Dia14.timeSerie);
            TextView sc05 = dialog.findViewById(R.id.secs05);
            sc05.setText(Dia14.timeSerie);
            TextView sc06 = dialog.findViewById(R.id.secs06);
            sc06.setText(Dia14.timeSerie);
            TextView sc07 = dialog.findViewById(R.id.secs07);
            sc07.setText(Dia14.timeSerie);
            TextView sc08 = dialog.findViewById(R.id.secs08);
            sc08.setText(Dia14.timeSerie);
            TextView sc09 = dialog.findViewById(R.id.secs09);
            sc09.setText(Dia14.timeSerie);
            TextView sc10 = dialog.findViewById(R.id.secs10);
            sc10.setText(Dia14.timeSerie);
            TextView sc11 = dialog.findViewById(R.id.secs11);
            sc11.setText(Dia14.timeSerie);
            TextView sc12 = dialog.findViewById(R.id.secs12);
            sc12.setText(Dia14.timeSerie);
            TextView sc13 = dialog.findViewById(R.id.secs13);
            sc13.setText(Dia14.timeSerie);
            TextView sc14 = dialog.findViewById(R.id.secs14);
            sc14.setText(Dia14.timeSerie);
            TextView sc15 = dialog.findViewById(R.id.secs15);
            sc15.setText(Dia14.timeSerie);

            dialog.show();
        }
    }
    //<<<<<<<<<<<<<<<<<<<<<<<<<<<<<   DIALOG CERRAR RUTINA  >>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>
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

            ImageView salir = dialog.findViewById(R.id.buttonCerrar);
            Button buttonSalir = dialog.findViewById(R.id.buttonSalir);
            Button buttonCont = dialog.findViewById(R.id.buttonContinuar);

            salir.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            buttonSalir.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                    Intent signal = new Intent(getApplicationContext(), Dia14.class);
                    startActivity(signal);
                    mostrarAnuncioInt();

                }
            });
            buttonCont.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });

            dialog.show();
        }
    }

}
