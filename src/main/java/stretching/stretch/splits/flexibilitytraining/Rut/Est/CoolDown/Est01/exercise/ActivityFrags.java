package stretching.stretch.splits.flexibilitytraining.Rut.Est.CoolDown.Est01.exercise;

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
import stretching.stretch.splits.flexibilitytraining.Rut.Est.CoolDown.Est01.CoolEnt01;
import stretching.stretch.splits.flexibilitytraining.Subs.SubsActivity;

public class ActivityFrags extends AppCompatActivity {


    private SharedPreferences getPreferenceObject() {
        return getSharedPreferences("MyPrfSplits", MODE_PRIVATE);
    }

    //Check the subscribe Flag value from preference
    public boolean getSubscribeItemValueFromPref(String SubscribeItemId) {
        return getPreferenceObject()
                .getBoolean(SubscribeItemId, false);
    }
    //Check the purchase flag value from preference
    public boolean getPurchaseItemValueFromPref(String PurchaseItemId) {
        return getPreferenceObject()
                .getBoolean(PurchaseItemId, false);
    }



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_clase_ejercicio);

        if (savedInstanceState == null) {
            loadFragment(new ExerciseTimerFragment());
        }

        ImageView bg = (ImageView) findViewById(R.id.image);
        bg.setImageResource(CoolEnt01.imagenFondo);

        ImageView buttonInfo = (ImageView) findViewById(R.id.buttonInfoClases);
        buttonInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                new DialogEnt(ActivityFrags.this);
            }
        });

        ImageView buttonClose = (ImageView) findViewById(R.id.buttonClose);
        buttonClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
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
                    public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
                        // The mInterstitialAd reference will be null until
                        // an ad is loaded.
                        mInterstitialAd = interstitialAd;
                    }

                    @Override
                    public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                        mInterstitialAd = null;
                    }
                });

    }

    public void loadFragment(Fragment fragment) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();
    }


    @Override
    public void onBackPressed() {
       new ActivityFrags.DialogCerrarRutina(this);
    }

    private InterstitialAd mInterstitialAd;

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

            ImageView cerrarImage = (ImageView) dialog.findViewById(R.id.buttonCerrar);
            Button salirButton = (Button) dialog.findViewById(R.id.buttonSalir);
            Button continuarButton = (Button) dialog.findViewById(R.id.buttonContinuar);

            cerrarImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                }
            });

            salirButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    finish();
                    startActivity(new Intent(getApplicationContext(), CoolEnt01.class));
                    mostrarAnuncioInt();
                }
            });

            continuarButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                }
            });

            dialog.show();
        }
    }

    private void mostrarAnuncioInt() {
        if ((!getSubscribeItemValueFromPref(SubsActivity.monthlyId)) && (!getSubscribeItemValueFromPref(SubsActivity.biyearlyId))
                && (!getSubscribeItemValueFromPref(SubsActivity.yearlyId)) && (!getPurchaseItemValueFromPref(SubsActivity.proId))) {
            if (mInterstitialAd != null) {
                mInterstitialAd.show(ActivityFrags.this);
            }
        }
    }

    public static class DialogEnt{

        public DialogEnt(Context context) {

            final Dialog dialog = new Dialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(true);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

            dialog.setContentView(R.layout.dialog_clases_no_equip);

            dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            dialog.getWindow().setGravity(Gravity.BOTTOM);

            ImageView cerrarImage = (ImageView) dialog.findViewById(R.id.buttonCerrar);


            cerrarImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });

            // Láminas

            TextView ex01 =(TextView)dialog.findViewById(R.id.text01);
            TextView ex02 =(TextView)dialog.findViewById(R.id.text02);
            TextView ex03 =(TextView)dialog.findViewById(R.id.text03);
            TextView ex04 =(TextView)dialog.findViewById(R.id.text04);
            TextView ex05 =(TextView)dialog.findViewById(R.id.text05);
            TextView ex06 =(TextView)dialog.findViewById(R.id.text06);
            TextView ex07 =(TextView)dialog.findViewById(R.id.text07);
            TextView ex08 =(TextView)dialog.findViewById(R.id.text08);
            TextView ex09 =(TextView)dialog.findViewById(R.id.text09);
            TextView ex10 =(TextView)dialog.findViewById(R.id.text10);
            TextView ex11 =(TextView)dialog.findViewById(R.id.text11);
            TextView ex12 =(TextView)dialog.findViewById(R.id.text12);
            TextView ex13 =(TextView)dialog.findViewById(R.id.text13);
            TextView ex14 =(TextView)dialog.findViewById(R.id.text14);
            TextView ex15 =(TextView)dialog.findViewById(R.id.text15);

            ex01.setText(CoolEnt01.ejercicio01);
            ex02.setText(CoolEnt01.ejercicio02);
            ex03.setText(CoolEnt01.ejercicio03);
            ex04.setText(CoolEnt01.ejercicio04);
            ex05.setText(CoolEnt01.ejercicio05);
            ex06.setText(CoolEnt01.ejercicio06);
            ex07.setText(CoolEnt01.ejercicio07);
            ex08.setText(CoolEnt01.ejercicio08);
            ex09.setText(CoolEnt01.ejercicio09);
            ex10.setText(CoolEnt01.ejercicio10);
            ex11.setText(CoolEnt01.ejercicio11);
            ex12.setText(CoolEnt01.ejercicio12);
            ex13.setText(CoolEnt01.ejercicio13);
            ex14.setText(CoolEnt01.ejercicio14);
            ex15.setText(CoolEnt01.ejercicio15);

            ///// Gifs

            GifImageView gif01 = dialog.findViewById(R.id.gif01);
            try {
                byte[] bytes01 = IOUtils.toByteArray(context.getAssets().open(CoolEnt01.gif01));
                gif01.setBytes(bytes01);
                gif01.startAnimation();
            } catch (IOException ex){
                // There was an error
            }

            GifImageView gif02 = dialog.findViewById(R.id.gif02);
            try {
                byte[] bytes02 = IOUtils.toByteArray(context.getAssets().open(CoolEnt01.gif02));
                gif02.setBytes(bytes02);
                gif02.startAnimation();
            } catch (IOException ex){
                // There was an error
            }

            GifImageView gif03 = dialog.findViewById(R.id.gif03);
            try {
                byte[] bytes03 = IOUtils.toByteArray(context.getAssets().open(CoolEnt01.gif03));
                gif03.setBytes(bytes03);
                gif03.startAnimation();
            } catch (IOException ex){
                // There was an error
            }

            GifImageView gif04 = dialog.findViewById(R.id.gif04);
            try {
                byte[] bytes04 = IOUtils.toByteArray(context.getAssets().open(CoolEnt01.gif04));
                gif04.setBytes(bytes04);
                gif04.startAnimation();
            } catch (IOException ex){
                // There was an error
            }

            GifImageView gif05 = dialog.findViewById(R.id.gif05);
            try {
                byte[] bytes05 = IOUtils.toByteArray(context.getAssets().open(CoolEnt01.gif05));
                gif05.setBytes(bytes05);
                gif05.startAnimation();
            } catch (IOException ex){
                // There was an error
            }

            GifImageView gif06 = dialog.findViewById(R.id.gif06);
            try {
                byte[] bytes06 = IOUtils.toByteArray(context.getAssets().open(CoolEnt01.gif06));
                gif06.setBytes(bytes06);
                gif06.startAnimation();
            } catch (IOException ex){
                // There was an error
            }

            GifImageView gif07 = dialog.findViewById(R.id.gif07);
            try {
                byte[] bytes07 = IOUtils.toByteArray(context.getAssets().open(CoolEnt01.gif07));
                gif07.setBytes(bytes07);
                gif07.startAnimation();
            } catch (IOException ex){
                // There was an error
            }

            GifImageView gif08 = dialog.findViewById(R.id.gif08);
            try {
                byte[] bytes08 = IOUtils.toByteArray(context.getAssets().open(CoolEnt01.gif08));
                gif08.setBytes(bytes08);
                gif08.startAnimation();
            } catch (IOException ex){
                // There was an error
            }

            GifImageView gif09 = dialog.findViewById(R.id.gif09);
            try {
                byte[] bytes09 = IOUtils.toByteArray(context.getAssets().open(CoolEnt01.gif09));
                gif09.setBytes(bytes09);
                gif09.startAnimation();
            } catch (IOException ex){
                // There was an error
            }

            GifImageView gif10 = dialog.findViewById(R.id.gif10);
            try {
                byte[] bytes10 = IOUtils.toByteArray(context.getAssets().open(CoolEnt01.gif10));
                gif10.setBytes(bytes10);
                gif10.startAnimation();
            } catch (IOException ex){
                // There was an error
            }

            GifImageView gif11 = dialog.findViewById(R.id.gif11);
            try {
                byte[] bytes11 = IOUtils.toByteArray(context.getAssets().open(CoolEnt01.gif11));
                gif11.setBytes(bytes11);
                gif11.startAnimation();
            } catch (IOException ex){
                // There was an error
            }

            GifImageView gif12 = dialog.findViewById(R.id.gif12);
            try {
                byte[] bytes12 = IOUtils.toByteArray(context.getAssets().open(CoolEnt01.gif12));
                gif12.setBytes(bytes12);
                gif12.startAnimation();
            } catch (IOException ex){
                // There was an error
            }

            GifImageView gif13 = dialog.findViewById(R.id.gif13);
            try {
                byte[] bytes13 = IOUtils.toByteArray(context.getAssets().open(CoolEnt01.gif13));
                gif13.setBytes(bytes13);
                gif13.startAnimation();
            } catch (IOException ex){
                // There was an error
            }

            GifImageView gif14 = dialog.findViewById(R.id.gif14);
            try {
                byte[] bytes14 = IOUtils.toByteArray(context.getAssets().open(CoolEnt01.gif14));
                gif14.setBytes(bytes14);
                gif14.startAnimation();
            } catch (IOException ex){
                // There was an error
            }

            GifImageView gif15 = dialog.findViewById(R.id.gif15);
            try {
                byte[] bytes15 = IOUtils.toByteArray(context.getAssets().open(CoolEnt01.gif15));
                gif15.setBytes(bytes15);
                gif15.startAnimation();
            } catch (IOException ex){
                // There was an error
            }

            TextView s01 = (TextView) dialog.findViewById(R.id.secs01);
            TextView s02 = (TextView) dialog.findViewById(R.id.secs02);
            TextView s03 = (TextView) dialog.findViewById(R.id.secs03);
            TextView s04 = (TextView) dialog.findViewById(R.id.secs04);
            TextView s05 = (TextView) dialog.findViewById(R.id.secs05);
            TextView s06 = (TextView) dialog.findViewById(R.id.secs06);
            TextView s07 = (TextView) dialog.findViewById(R.id.secs07);
            TextView s08 = (TextView) dialog.findViewById(R.id.secs08);
            TextView s09 = (TextView) dialog.findViewById(R.id.secs09);
            TextView s10 = (TextView) dialog.findViewById(R.id.secs10);
            TextView s11 = (TextView) dialog.findViewById(R.id.secs11);
            TextView s12 = (TextView) dialog.findViewById(R.id.secs12);
            TextView s13 = (TextView) dialog.findViewById(R.id.secs13);
            TextView s14 = (TextView) dialog.findViewById(R.id.secs14);
            TextView s15 = (TextView) dialog.findViewById(R.id.secs15);

            s01.setText(CoolEnt01.timeSerie);
            s02.setText(CoolEnt01.timeSerie);
            s03.setText(CoolEnt01.timeSerie);
            s04.setText(CoolEnt01.timeSerie);
            s05.setText(CoolEnt01.timeSerie);
            s06.setText(CoolEnt01.timeSerie);
            s07.setText(CoolEnt01.timeSerie);
            s08.setText(CoolEnt01.timeSerie);
            s09.setText(CoolEnt01.timeSerie);
            s10.setText(CoolEnt01.timeSerie);
            s11.setText(CoolEnt01.timeSerie);
            s12.setText(CoolEnt01.timeSerie);
            s13.setText(CoolEnt01.timeSerie);
            s14.setText(CoolEnt01.timeSerie);
            s15.setText(CoolEnt01.timeSerie);

            dialog.show();
        }
    }
}
