package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan1.Dia20.w;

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
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan1.Dia20.Dia20;
import stretching.stretch.splits.flexibilitytraining.Subs.SubsActivity;

public class ActivityFrags extends AppCompatActivity {
    private InterstitialAd mInterstitialAd;

    private SharedPreferences getPreferenceObject() {
        return getSharedPreferences("MyPrfSplits", Context.MODE_PRIVATE);
    }
    public boolean getSubscribeItemValueFromPref(String key) {
        return getPreferenceObject().getBoolean(key,false);
    }
    public boolean getPurchaseItemValueFromPref(String key) {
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
        ImageView image = findViewById(R.id.image);
        image.setImageResource(Dia20.imagenFondo);
        //ver descripcion del ejercicio
        ImageView info = findViewById(R.id.buttonInfoClases);
        info.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                new DialogEnt(ActivityFrags.this);

            }
        });
        // anuncio intersticial
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });

        AdRequest adRequest = new AdRequest.Builder().build();

        InterstitialAd.load(ActivityFrags.this, getResources().getString(R.string.interstitial_ad_unit_id), adRequest, new InterstitialAdLoadCallback() {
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
    private class DialogCerrarRutina {


        private DialogCerrarRutina(Context ctx) {
            final Dialog dialog = new Dialog(ctx);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(true);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.dialog_cerrar_rutina);
            dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            dialog.getWindow().setGravity(Gravity.BOTTOM);

            ImageView buttonCerrar = dialog.findViewById(R.id.buttonCerrar);
            Button buttonSalir = dialog.findViewById(R.id.buttonSalir);
            Button buttonContinuar = dialog.findViewById(R.id.buttonContinuar);

            buttonCerrar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            buttonSalir.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ActivityFrags.this.finish();
                    Intent intent = new Intent(getApplicationContext(), Dia20.class);
                    startActivity(intent );
                    ActivityFrags.this.mostrarAnuncioInt();
                }
            });
            buttonContinuar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            dialog.show();

        }
    }
    private void mostrarAnuncioInt() {
        if (getSubscribeItemValueFromPref(SubsActivity.monthlyId) || getSubscribeItemValueFromPref(SubsActivity.biyearlyId) || getSubscribeItemValueFromPref(SubsActivity.yearlyId) || getPurchaseItemValueFromPref(SubsActivity.proId)) {

        } else {
            //anuncio interticial
            if (mInterstitialAd != null) {
                mInterstitialAd.show(ActivityFrags.this);
            }
        }
    }

    public static class DialogEnt {
        public DialogEnt(Context ctx) {
            final Dialog dialog = new Dialog(ctx);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(true);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.dialog_clases_no_equip);
            dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            dialog.getWindow().setGravity(Gravity.BOTTOM);

            ImageView buttonCerrar = dialog.findViewById(R.id.buttonCerrar);
            buttonCerrar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });

            //texto
            TextView ejer1 = dialog.findViewById(R.id.text01);
            ejer1.setText(Dia20.ejercicio01);
            TextView ejer2 = dialog.findViewById(R.id.text02);
            ejer2.setText(Dia20.ejercicio02);
            TextView ejer3 = dialog.findViewById(R.id.text03);
            ejer3.setText(Dia20.ejercicio03);
            TextView ejer4 = dialog.findViewById(R.id.text04);
            ejer4.setText(Dia20.ejercicio04);
            TextView ejer5 = dialog.findViewById(R.id.text05);
            ejer5.setText(Dia20.ejercicio05);
            TextView ejer6 = dialog.findViewById(R.id.text06);
            ejer6.setText(Dia20.ejercicio06);
            TextView ejer7 = dialog.findViewById(R.id.text07);
            ejer7.setText(Dia20.ejercicio07);
            TextView ejer8 = dialog.findViewById(R.id.text08);
            ejer8.setText(Dia20.ejercicio08);
            TextView ejer9 = dialog.findViewById(R.id.text09);
            ejer9.setText(Dia20.ejercicio09);
            TextView ejer10 = dialog.findViewById(R.id.text10);
            ejer10.setText(Dia20.ejercicio10);
            TextView ejer11 = dialog.findViewById(R.id.text11);
            ejer11.setText(Dia20.ejercicio11);
            TextView ejer12 = dialog.findViewById(R.id.text12);
            ejer12.setText(Dia20.ejercicio12);
            TextView ejer13 = dialog.findViewById(R.id.text13);
            ejer13.setText(Dia20.ejercicio13);
            TextView ejer14 = dialog.findViewById(R.id.text14);
            ejer14.setText(Dia20.ejercicio14);
            TextView ejer15 = dialog.findViewById(R.id.text15);
            ejer15.setText(Dia20.ejercicio15);

            //ejercicio 1
            GifImageView gifImageView = dialog.findViewById(R.id.gif01);
            try {
                InputStream gifStream = ctx.getAssets().open(Dia20.gif01);
                byte[] bytes = IOUtils.toByteArray(gifStream);
                gifImageView.setBytes(bytes);
                gifImageView.startAnimation();
            } catch (IOException ex) {
            }
            //ejercicio 2
            GifImageView gifImageView2 = dialog.findViewById(R.id.gif02);
            try {
                InputStream gifStream = ctx.getAssets().open(Dia20.gif02);
                byte[] bytes = IOUtils.toByteArray(gifStream);
                gifImageView2.setBytes(bytes);
                gifImageView2.startAnimation();
            } catch (IOException ex) {
            }
            //ejercicio 3
            GifImageView gifImageView3 = dialog.findViewById(R.id.gif03);
            try {
                InputStream gifStream = ctx.getAssets().open(Dia20.gif03);
                byte[] bytes = IOUtils.toByteArray(gifStream);
                gifImageView3.setBytes(bytes);
                gifImageView3.startAnimation();
            } catch (IOException ex) {
            }
            //ejercicio 4
            GifImageView gifImageView4 = dialog.findViewById(R.id.gif04);
            try {
                InputStream gifStream = ctx.getAssets().open(Dia20.gif04);
                byte[] bytes = IOUtils.toByteArray(gifStream);
                gifImageView4.setBytes(bytes);
                gifImageView4.startAnimation();
            } catch (IOException ex) {
            }
            //ejercicio 5
            GifImageView gifImageView5 = dialog.findViewById(R.id.gif05);
            try {
                InputStream gifStream = ctx.getAssets().open(Dia20.gif05);
                byte[] bytes = IOUtils.toByteArray(gifStream);
                gifImageView5.setBytes(bytes);
                gifImageView5.startAnimation();
            } catch (IOException ex) {
            }
            //ejercicio 6
            GifImageView gifImageView6 = dialog.findViewById(R.id.gif06);
            try {
                InputStream gifStream = ctx.getAssets().open(Dia20.gif06);
                byte[] bytes = IOUtils.toByteArray(gifStream);
                gifImageView6.setBytes(bytes);
                gifImageView6.startAnimation();
            } catch (IOException ex) {
            }
            //ejercicio 7
            GifImageView gifImageView7 = dialog.findViewById(R.id.gif07);
            try {
                InputStream gifStream = ctx.getAssets().open(Dia20.gif07);
                byte[] bytes = IOUtils.toByteArray(gifStream);
                gifImageView7.setBytes(bytes);
                gifImageView7.startAnimation();
            } catch (IOException ex) {
            }
            //ejercicio 8
            GifImageView gifImageView8 = dialog.findViewById(R.id.gif08);
            try {
                InputStream gifStream = ctx.getAssets().open(Dia20.gif08);
                byte[] bytes = IOUtils.toByteArray(gifStream);
                gifImageView8.setBytes(bytes);
                gifImageView8.startAnimation();
            } catch (IOException ex) {
            }
            //ejercicio 9
            GifImageView gifImageView9 = dialog.findViewById(R.id.gif09);
            try {
                InputStream gifStream = ctx.getAssets().open(Dia20.gif09);
                byte[] bytes = IOUtils.toByteArray(gifStream);
                gifImageView9.setBytes(bytes);
                gifImageView9.startAnimation();
            } catch (IOException ex) {
            }
            //ejercicio 10
            GifImageView gifImageView10 = dialog.findViewById(R.id.gif10);
            try {
                InputStream gifStream = ctx.getAssets().open(Dia20.gif10);
                byte[] bytes = IOUtils.toByteArray(gifStream);
                gifImageView10.setBytes(bytes);
                gifImageView10.startAnimation();
            } catch (IOException ex) {
            }
            //ejercicio 11
            GifImageView gifImageView11 = dialog.findViewById(R.id.gif11);
            try {
                InputStream gifStream = ctx.getAssets().open(Dia20.gif11);
                byte[] bytes = IOUtils.toByteArray(gifStream);
                gifImageView11.setBytes(bytes);
                gifImageView11.startAnimation();
            } catch (IOException ex) {
            }
            //ejercicio 12
            GifImageView gifImageView12 = dialog.findViewById(R.id.gif12);
            try {
                InputStream gifStream = ctx.getAssets().open(Dia20.gif12);
                byte[] bytes = IOUtils.toByteArray(gifStream);
                gifImageView12.setBytes(bytes);
                gifImageView12.startAnimation();
            } catch (IOException ex) {
            }
            //ejercicio 13
            GifImageView gifImageView13 = dialog.findViewById(R.id.gif13);
            try {
                InputStream gifStream = ctx.getAssets().open(Dia20.gif13);
                byte[] bytes = IOUtils.toByteArray(gifStream);
                gifImageView13.setBytes(bytes);
                gifImageView13.startAnimation();
            } catch (IOException ex) {
            }
            //ejercicio 14
            GifImageView gifImageView14 = dialog.findViewById(R.id.gif14);
            try {
                InputStream gifStream = ctx.getAssets().open(Dia20.gif14);
                byte[] bytes = IOUtils.toByteArray(gifStream);
                gifImageView14.setBytes(bytes);
                gifImageView14.startAnimation();
            } catch (IOException ex) {
            }
            //ejercicio 15
            GifImageView gifImageView15 = dialog.findViewById(R.id.gif15);
            try {
                InputStream gifStream = ctx.getAssets().open(Dia20.gif15);
                byte[] bytes = IOUtils.toByteArray(gifStream);
                gifImageView15.setBytes(bytes);
                gifImageView15.startAnimation();
            } catch (IOException ex) {
            }

            TextView secs01 = dialog.findViewById(R.id.secs01);
            secs01.setText(Dia20.timeSerie);
            TextView secs02 = dialog.findViewById(R.id.secs02);
            secs02.setText(Dia20.timeSerie);
            TextView secs03 = dialog.findViewById(R.id.secs03);
            secs03.setText(Dia20.timeSerie);
            TextView secs04 = dialog.findViewById(R.id.secs04);
            secs04.setText(Dia20.timeSerie);
            TextView secs05 = dialog.findViewById(R.id.secs05);
            secs05.setText(Dia20.timeSerie);
            TextView secs06 = dialog.findViewById(R.id.secs06);
            secs06.setText(Dia20.timeSerie);
            TextView secs07 = dialog.findViewById(R.id.secs07);
            secs07.setText(Dia20.timeSerie);
            TextView secs08 = dialog.findViewById(R.id.secs08);
            secs08.setText(Dia20.timeSerie);
            TextView secs09 = dialog.findViewById(R.id.secs09);
            secs09.setText(Dia20.timeSerie);
            TextView secs10 = dialog.findViewById(R.id.secs10);
            secs10.setText(Dia20.timeSerie);
            TextView secs11 = dialog.findViewById(R.id.secs11);
            secs11.setText(Dia20.timeSerie);
            TextView secs12 = dialog.findViewById(R.id.secs12);
            secs12.setText(Dia20.timeSerie);
            TextView secs13 = dialog.findViewById(R.id.secs13);
            secs13.setText(Dia20.timeSerie);
            TextView secs14 = dialog.findViewById(R.id.secs14);
            secs14.setText(Dia20.timeSerie);
            TextView secs15 = dialog.findViewById(R.id.secs15);
            secs15.setText(Dia20.timeSerie);

            dialog.show();

        }
    }
}
