package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan1.Dia24.exercise;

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
import java.io.InputStream;

import org.apache.commons.io.IOUtils;

import stretching.stretch.splits.flexibilitytraining.R;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan1.Dia24.Dia24;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan1.Dia24.w.M1;
import stretching.stretch.splits.flexibilitytraining.Subs.SubsActivity;

public class ActivityFrags extends AppCompatActivity {

    private InterstitialAd mInterstitialAd;
    private SharedPreferences getPreferenceObject() {
        return getSharedPreferences("MyPrfSplits", 0);
    }
    public boolean getSubscribeItemValueFromPref(String keyFlag) {
        return getPreferenceObject().getBoolean(keyFlag, false);
    }

    public boolean getPurchaseItemValueFromPref(String keyFlag) {
        return getPreferenceObject().getBoolean(keyFlag, false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_clase_ejercicio);
        if (savedInstanceState == null) {
            loadFragment(new M1());
        }

        ImageView imageView=(ImageView) findViewById(R.id.buttonInfoClases);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            DialogEnt dialogEnt=  new DialogEnt(ActivityFrags.this);
            }
        });

        ImageView imageFondo=(ImageView)findViewById(R.id.image);
        imageFondo.setImageResource(Dia24.imagenFondo);

        //AD
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });
        AdRequest adRequest = new AdRequest.Builder().build();

        InterstitialAd.load(this,getResources().getString(R.string.interstitial_ad_unit_id), adRequest,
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
        //AD End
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
        new DialogCerrarRutina(ActivityFrags.this);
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

            ImageView close = dialog.findViewById(R.id.buttonCerrar);
            Button salir = dialog.findViewById(R.id.buttonSalir);
            Button continuar = dialog.findViewById(R.id.buttonContinuar);


            close.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                }
            });
            salir.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    finish();
                    startActivity(new Intent(getApplicationContext(), Dia24.class));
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
    private void mostrarAnuncioInt(){

        if (getSubscribeItemValueFromPref(SubsActivity.monthlyId)==false &&
                getSubscribeItemValueFromPref(SubsActivity.biyearlyId)==false &&
                getSubscribeItemValueFromPref(SubsActivity.yearlyId)==false &&getPurchaseItemValueFromPref(SubsActivity.proId)==false){

            if (mInterstitialAd != null) {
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
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            dialog.getWindow().setGravity(Gravity.BOTTOM);

            ImageView close = dialog.findViewById(R.id.buttonCerrar);
            close.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                }
            });

            TextView t01 = dialog.findViewById(R.id.text01);
            t01.setText(Dia24.ejercicio01);
            TextView t02 = dialog.findViewById(R.id.text02);
            t02.setText(Dia24.ejercicio02);
            TextView t03 = dialog.findViewById(R.id.text03);
            t03.setText(Dia24.ejercicio03);
            TextView t04 = dialog.findViewById(R.id.text04);
            t04.setText(Dia24.ejercicio04);
            TextView t05 = dialog.findViewById(R.id.text05);
            t05.setText(Dia24.ejercicio05);
            TextView t06 = dialog.findViewById(R.id.text06);
            t06.setText(Dia24.ejercicio06);
            TextView t07 = dialog.findViewById(R.id.text07);
            t07.setText(Dia24.ejercicio07);
            TextView t08 = dialog.findViewById(R.id.text08);
            t08.setText(Dia24.ejercicio08);
            TextView t09 = dialog.findViewById(R.id.text09);
            t09.setText(Dia24.ejercicio09);
            TextView t10 = dialog.findViewById(R.id.text10);
            t10.setText(Dia24.ejercicio10);
            TextView t11 = dialog.findViewById(R.id.text11);
            t11.setText(Dia24.ejercicio11);
            TextView t12 = dialog.findViewById(R.id.text12);
            t12.setText(Dia24.ejercicio12);
            TextView t13 = dialog.findViewById(R.id.text13);
            t13.setText(Dia24.ejercicio13);
            TextView t14 = dialog.findViewById(R.id.text14);
            t14.setText(Dia24.ejercicio14);
            TextView t15 = dialog.findViewById(R.id.text15);
            t15.setText(Dia24.ejercicio15);

            GifImageView gifImageView01 = (GifImageView) dialog.findViewById(R.id.gif01);
            try {
                InputStream inputStream = context.getAssets().open(Dia24.gif01);
                byte[] bytes = IOUtils.toByteArray(inputStream);
                gifImageView01.setBytes(bytes);
                gifImageView01.startAnimation();
            } catch (IOException ex) {
            }
            GifImageView gifImageView02 = (GifImageView) dialog.findViewById(R.id.gif02);
            try {
                InputStream inputStream = context.getAssets().open(Dia24.gif02);
                byte[] bytes = IOUtils.toByteArray(inputStream);
                gifImageView02.setBytes(bytes);
                gifImageView02.startAnimation();
            } catch (IOException ex) {
            }
            GifImageView gifImageView03 = (GifImageView) dialog.findViewById(R.id.gif03);
            try {
                InputStream inputStream = context.getAssets().open(Dia24.gif03);
                byte[] bytes = IOUtils.toByteArray(inputStream);
                gifImageView03.setBytes(bytes);
                gifImageView03.startAnimation();
            } catch (IOException ex) {
            }
            GifImageView gifImageView04 = (GifImageView) dialog.findViewById(R.id.gif04);
            try {
                InputStream inputStream = context.getAssets().open(Dia24.gif04);
                byte[] bytes = IOUtils.toByteArray(inputStream);
                gifImageView04.setBytes(bytes);
                gifImageView04.startAnimation();
            } catch (IOException ex) {
            }
            GifImageView gifImageView05 = (GifImageView) dialog.findViewById(R.id.gif05);
            try {
                InputStream inputStream = context.getAssets().open(Dia24.gif05);
                byte[] bytes = IOUtils.toByteArray(inputStream);
                gifImageView05.setBytes(bytes);
                gifImageView05.startAnimation();
            } catch (IOException ex) {
            }
            GifImageView gifImageView06 = (GifImageView) dialog.findViewById(R.id.gif06);
            try {
                InputStream inputStream = context.getAssets().open(Dia24.gif06);
                byte[] bytes = IOUtils.toByteArray(inputStream);
                gifImageView06.setBytes(bytes);
                gifImageView06.startAnimation();
            } catch (IOException ex) {
            }
            GifImageView gifImageView07 = (GifImageView) dialog.findViewById(R.id.gif07);
            try {
                InputStream inputStream = context.getAssets().open(Dia24.gif07);
                byte[] bytes = IOUtils.toByteArray(inputStream);
                gifImageView07.setBytes(bytes);
                gifImageView07.startAnimation();
            } catch (IOException ex) {
            }
            GifImageView gifImageView08 = (GifImageView) dialog.findViewById(R.id.gif08);
            try {
                InputStream inputStream = context.getAssets().open(Dia24.gif08);
                byte[] bytes = IOUtils.toByteArray(inputStream);
                gifImageView08.setBytes(bytes);
                gifImageView08.startAnimation();
            } catch (IOException ex) {
            }
            GifImageView gifImageView09 = (GifImageView) dialog.findViewById(R.id.gif09);
            try {
                InputStream inputStream = context.getAssets().open(Dia24.gif09);
                byte[] bytes = IOUtils.toByteArray(inputStream);
                gifImageView09.setBytes(bytes);
                gifImageView09.startAnimation();
            } catch (IOException ex) {
            }
            GifImageView gifImageView10 = (GifImageView) dialog.findViewById(R.id.gif10);
            try {
                InputStream inputStream = context.getAssets().open(Dia24.gif10);
                byte[] bytes = IOUtils.toByteArray(inputStream);
                gifImageView10.setBytes(bytes);
                gifImageView10.startAnimation();
            } catch (IOException ex) {
            }
            GifImageView gifImageView11 = (GifImageView) dialog.findViewById(R.id.gif11);
            try {
                InputStream inputStream = context.getAssets().open(Dia24.gif11);
                byte[] bytes = IOUtils.toByteArray(inputStream);
                gifImageView11.setBytes(bytes);
                gifImageView11.startAnimation();
            } catch (IOException ex) {
            }
            GifImageView gifImageView12 = (GifImageView) dialog.findViewById(R.id.gif12);
            try {
                InputStream inputStream = context.getAssets().open(Dia24.gif12);
                byte[] bytes = IOUtils.toByteArray(inputStream);
                gifImageView12.setBytes(bytes);
                gifImageView12.startAnimation();
            } catch (IOException ex) {
            }
            GifImageView gifImageView13 = (GifImageView) dialog.findViewById(R.id.gif13);
            try {
                InputStream inputStream = context.getAssets().open(Dia24.gif13);
                byte[] bytes = IOUtils.toByteArray(inputStream);
                gifImageView13.setBytes(bytes);
                gifImageView13.startAnimation();
            } catch (IOException ex) {
            }
            GifImageView gifImageView14 = (GifImageView) dialog.findViewById(R.id.gif14);
            try {
                InputStream inputStream = context.getAssets().open(Dia24.gif14);
                byte[] bytes = IOUtils.toByteArray(inputStream);
                gifImageView14.setBytes(bytes);
                gifImageView14.startAnimation();
            } catch (IOException ex) {
            }
            GifImageView gifImageView15 = (GifImageView) dialog.findViewById(R.id.gif15);
            try {
                InputStream inputStream = context.getAssets().open(Dia24.gif15);
                byte[] bytes = IOUtils.toByteArray(inputStream);
                gifImageView15.setBytes(bytes);
                gifImageView15.startAnimation();
            } catch (IOException ex) {
            }











            TextView s1 = dialog.findViewById(R.id.secs01);
            s1.setText(Dia24.timeSerie);
            TextView s2 = dialog.findViewById(R.id.secs02);
            s2.setText(Dia24.timeSerie);
            TextView s3 = dialog.findViewById(R.id.secs03);
            s3.setText(Dia24.timeSerie);
            TextView s4 = dialog.findViewById(R.id.secs04);
            s4.setText(Dia24.timeSerie);
            TextView s5 = dialog.findViewById(R.id.secs05);
            s5.setText(Dia24.timeSerie);
            TextView s6 = dialog.findViewById(R.id.secs06);
            s6.setText(Dia24.timeSerie);
            TextView s7 = dialog.findViewById(R.id.secs07);
            s7.setText(Dia24.timeSerie);
            TextView s8 = dialog.findViewById(R.id.secs08);
            s8.setText(Dia24.timeSerie);
            TextView s9 = dialog.findViewById(R.id.secs09);
            s9.setText(Dia24.timeSerie);
            TextView s10 = dialog.findViewById(R.id.secs10);
            s10.setText(Dia24.timeSerie);
            TextView s11 = dialog.findViewById(R.id.secs11);
            s11.setText(Dia24.timeSerie);
            TextView s12 = dialog.findViewById(R.id.secs12);
            s12.setText(Dia24.timeSerie);
            TextView s13 = dialog.findViewById(R.id.secs13);
            s13.setText(Dia24.timeSerie);
            TextView s14 = dialog.findViewById(R.id.secs14);
            s14.setText(Dia24.timeSerie);
            TextView s15 = dialog.findViewById(R.id.secs15);
            s15.setText(Dia24.timeSerie);

            dialog.show();
        }
    }

}
