package stretching.stretch.splits.flexibilitytraining.Rut.EstMusc.Ent01.fragments;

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
import java.io.InputStream;

import org.apache.commons.io.IOUtils;

import stretching.stretch.splits.flexibilitytraining.R;
import stretching.stretch.splits.flexibilitytraining.Rut.EstMusc.Ent01.EstMusc01;
import stretching.stretch.splits.flexibilitytraining.Subs.SubsActivity;

@SuppressWarnings("deprecation")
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

    @SuppressWarnings("NullableProblems")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        setContentView(R.layout.activity_clase_ejercicio);

        if (savedInstanceState == null) {
            loadFragment( new M1() );
        }
        final ImageView imageToChange = findViewById(R.id.image);
        imageToChange.setImageResource(EstMusc01.imagenFondo);
        // Info Clases
        final ImageView buttonInfoClases = findViewById(R.id.buttonInfoClases);
        buttonInfoClases.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new DialogEnt(ActivityFrags.this);
            }
        });
        final ImageView buttonClose = findViewById(R.id.buttonClose);
        buttonClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new DialogCerrarRutina(ActivityFrags.this);
            }
        });
        // interstitial ad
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
                        // The mInterstitialAd reference will be null until an ad is loaded.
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
        new DialogCerrarRutina(ActivityFrags.this);
    }

    private class DialogCerrarRutina {
        private DialogCerrarRutina(final Context context) {

            final Dialog dialog = new Dialog(context);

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
                public void onClick(View view) {
                    dialog.dismiss();
                }
            });

            buttonSalir.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    finish();
                    startActivity( new Intent( getApplicationContext(), EstMusc01.class ) );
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

    private void mostrarAnuncioInt() {

        if ( !(getSubscribeItemValueFromPref(SubsActivity.monthlyId) || getSubscribeItemValueFromPref(SubsActivity.biyearlyId) || getSubscribeItemValueFromPref(SubsActivity.yearlyId) || getPurchaseItemValueFromPref(SubsActivity.proId)) ) {

            if (mInterstitialAd != null) mInterstitialAd.show(this);

        }

    }

    public static class DialogEnt {
        public DialogEnt( final Context context) {

            final Dialog dialog = new Dialog(context);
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
                public void onClick(View view) {
                    dialog.dismiss();
                }
            });

            TextView text01 = dialog.findViewById(R.id.text01);
            text01.setText(EstMusc01.ejercicio01);
            TextView text02 = dialog.findViewById(R.id.text02);
            text02.setText(EstMusc01.ejercicio02);
            TextView text03 = dialog.findViewById(R.id.text03);
            text03.setText(EstMusc01.ejercicio03);
            TextView text04 = dialog.findViewById(R.id.text04);
            text04.setText(EstMusc01.ejercicio04);
            TextView text05 = dialog.findViewById(R.id.text05);
            text05.setText(EstMusc01.ejercicio05);
            TextView text06 = dialog.findViewById(R.id.text06);
            text06.setText(EstMusc01.ejercicio06);
            TextView text07 = dialog.findViewById(R.id.text07);
            text07.setText(EstMusc01.ejercicio07);
            TextView text08 = dialog.findViewById(R.id.text08);
            text08.setText(EstMusc01.ejercicio08);
            TextView text09 = dialog.findViewById(R.id.text09);
            text09.setText(EstMusc01.ejercicio09);
            TextView text10 = dialog.findViewById(R.id.text10);
            text10.setText(EstMusc01.ejercicio10);
            TextView text11 = dialog.findViewById(R.id.text11);
            text11.setText(EstMusc01.ejercicio11);
            TextView text12 = dialog.findViewById(R.id.text12);
            text12.setText(EstMusc01.ejercicio12);
            TextView text13 = dialog.findViewById(R.id.text13);
            text13.setText(EstMusc01.ejercicio13);
            TextView text14 = dialog.findViewById(R.id.text14);
            text14.setText(EstMusc01.ejercicio14);
            TextView text15 = dialog.findViewById(R.id.text15);
            text15.setText(EstMusc01.ejercicio15);

            final GifImageView gifView01 = dialog.findViewById(R.id.gif01);
            try {
                InputStream inputStream = context.getAssets().open(EstMusc01.gif01);
                byte[] bytes = IOUtils.toByteArray(inputStream);
                gifView01.setBytes(bytes);
                gifView01.startAnimation();
            }catch (IOException ignored) {
            }
            final GifImageView gifView02 = dialog.findViewById(R.id.gif02);
            try {
                InputStream inputStream = context.getAssets().open(EstMusc01.gif02);
                byte[] bytes = IOUtils.toByteArray(inputStream);
                gifView02.setBytes(bytes);
                gifView02.startAnimation();
            }catch (IOException ignored) {
            }
            final GifImageView gifView03 = dialog.findViewById(R.id.gif03);
            try {
                InputStream inputStream = context.getAssets().open(EstMusc01.gif03);
                byte[] bytes = IOUtils.toByteArray(inputStream);
                gifView03.setBytes(bytes);
                gifView03.startAnimation();
            }catch (IOException ignored) {
            }
            final GifImageView gifView04 = dialog.findViewById(R.id.gif04);
            try {
                InputStream inputStream = context.getAssets().open(EstMusc01.gif04);
                byte[] bytes = IOUtils.toByteArray(inputStream);
                gifView04.setBytes(bytes);
                gifView04.startAnimation();
            }catch (IOException ignored) {
            }
            final GifImageView gifView05 = dialog.findViewById(R.id.gif05);
            try {
                InputStream inputStream = context.getAssets().open(EstMusc01.gif05);
                byte[] bytes = IOUtils.toByteArray(inputStream);
                gifView05.setBytes(bytes);
                gifView05.startAnimation();
            }catch (IOException ignored) {
            }
            final GifImageView gifView06 = dialog.findViewById(R.id.gif06);
            try {
                InputStream inputStream = context.getAssets().open(EstMusc01.gif06);
                byte[] bytes = IOUtils.toByteArray(inputStream);
                gifView06.setBytes(bytes);
                gifView06.startAnimation();
            }catch (IOException ignored) {
            }
            final GifImageView gifView07 = dialog.findViewById(R.id.gif07);
            try {
                InputStream inputStream = context.getAssets().open(EstMusc01.gif07);
                byte[] bytes = IOUtils.toByteArray(inputStream);
                gifView07.setBytes(bytes);
                gifView07.startAnimation();
            }catch (IOException ignored) {
            }
            final GifImageView gifView08 = dialog.findViewById(R.id.gif08);
            try {
                InputStream inputStream = context.getAssets().open(EstMusc01.gif08);
                byte[] bytes = IOUtils.toByteArray(inputStream);
                gifView08.setBytes(bytes);
                gifView08.startAnimation();
            }catch (IOException ignored) {
            }
            final GifImageView gifView09 = dialog.findViewById(R.id.gif09);
            try {
                InputStream inputStream = context.getAssets().open(EstMusc01.gif09);
                byte[] bytes = IOUtils.toByteArray(inputStream);
                gifView09.setBytes(bytes);
                gifView09.startAnimation();
            }catch (IOException ignored) {
            }
            final GifImageView gifView10 = dialog.findViewById(R.id.gif10);
            try {
                InputStream inputStream = context.getAssets().open(EstMusc01.gif10);
                byte[] bytes = IOUtils.toByteArray(inputStream);
                gifView10.setBytes(bytes);
                gifView10.startAnimation();
            }catch (IOException ignored) {
            }
            final GifImageView gifView11 = dialog.findViewById(R.id.gif11);
            try {
                InputStream inputStream = context.getAssets().open(EstMusc01.gif11);
                byte[] bytes = IOUtils.toByteArray(inputStream);
                gifView11.setBytes(bytes);
                gifView11.startAnimation();
            }catch (IOException ignored) {
            }
            final GifImageView gifView12 = dialog.findViewById(R.id.gif12);
            try {
                InputStream inputStream = context.getAssets().open(EstMusc01.gif12);
                byte[] bytes = IOUtils.toByteArray(inputStream);
                gifView12.setBytes(bytes);
                gifView12.startAnimation();
            }catch (IOException ignored) {
            }
            final GifImageView gifView13 = dialog.findViewById(R.id.gif13);
            try {
                InputStream inputStream = context.getAssets().open(EstMusc01.gif13);
                byte[] bytes = IOUtils.toByteArray(inputStream);
                gifView13.setBytes(bytes);
                gifView13.startAnimation();
            }catch (IOException ignored) {
            }
            final GifImageView gifView14 = dialog.findViewById(R.id.gif14);
            try {
                InputStream inputStream = context.getAssets().open(EstMusc01.gif14);
                byte[] bytes = IOUtils.toByteArray(inputStream);
                gifView14.setBytes(bytes);
                gifView14.startAnimation();
            }catch (IOException ignored) {
            }
            final GifImageView gifView15 = dialog.findViewById(R.id.gif15);
            try {
                InputStream inputStream = context.getAssets().open(EstMusc01.gif15);
                byte[] bytes = IOUtils.toByteArray(inputStream);
                gifView15.setBytes(bytes);
                gifView15.startAnimation();
            }catch (IOException ignored) {
            }

            TextView secs01 = dialog.findViewById(R.id.secs01);
            secs01.setText(EstMusc01.timeSerie);
            TextView secs02 = dialog.findViewById(R.id.secs02);
            secs02.setText(EstMusc01.timeSerie);
            TextView secs03 = dialog.findViewById(R.id.secs03);
            secs03.setText(EstMusc01.timeSerie);
            TextView secs04 = dialog.findViewById(R.id.secs04);
            secs04.setText(EstMusc01.timeSerie);
            TextView secs05 = dialog.findViewById(R.id.secs05);
            secs05.setText(EstMusc01.timeSerie);
            TextView secs06 = dialog.findViewById(R.id.secs06);
            secs06.setText(EstMusc01.timeSerie);
            TextView secs07 = dialog.findViewById(R.id.secs07);
            secs07.setText(EstMusc01.timeSerie);
            TextView secs08 = dialog.findViewById(R.id.secs08);
            secs08.setText(EstMusc01.timeSerie);
            TextView secs09 = dialog.findViewById(R.id.secs09);
            secs09.setText(EstMusc01.timeSerie);
            TextView secs10 = dialog.findViewById(R.id.secs10);
            secs10.setText(EstMusc01.timeSerie);
            TextView secs11 = dialog.findViewById(R.id.secs11);
            secs11.setText(EstMusc01.timeSerie);
            TextView secs12 = dialog.findViewById(R.id.secs12);
            secs12.setText(EstMusc01.timeSerie);
            TextView secs13 = dialog.findViewById(R.id.secs13);
            secs13.setText(EstMusc01.timeSerie);
            TextView secs14 = dialog.findViewById(R.id.secs14);
            secs14.setText(EstMusc01.timeSerie);
            TextView secs15 = dialog.findViewById(R.id.secs15);
            secs15.setText(EstMusc01.timeSerie);

            dialog.show();
        }
    }

}
