package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan3.Dia21.exercise;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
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
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan3.Dia21.Dia21;
import stretching.stretch.splits.flexibilitytraining.Subs.SubsActivity;

public class ActivityFrags extends AppCompatActivity {

    private InterstitialAd mInterstitialAd;

    private SharedPreferences getPreferenceObject() {
        return getSharedPreferences("MyPrfSplits", 0);
    }

    public boolean getSubscribeItemValueFromPref(String str) {
        return getPreferenceObject().getBoolean(str, false);
    }

    public boolean getPurchaseItemValueFromPref(String str) {
        return getPreferenceObject().getBoolean(str, false);
    }

    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_clase_ejercicio);

            if (bundle == null) {
                loadFragment(new ExerciseFragment());
            }

        ((ImageView) findViewById(R.id.image)).setImageResource(Dia21.imagenFondo);
        ImageView buttonInfoClases = findViewById(R.id.buttonInfoClases);
        buttonInfoClases.setOnClickListener(view -> new DialogEnt(ActivityFrags.this));

        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });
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
                mInterstitialAd = null;
            }
        });
    }

    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();

        transaction.replace(R.id.content_main, fragment);

        // Commit the transaction
        transaction.commit();
    }

    public void onBackPressed() {
        new ActivityFrags.DialogCerrarRutina(this);
    }
    private void mostrarAnuncioInt() {
        if (!getSubscribeItemValueFromPref(SubsActivity.monthlyId) &&
                !getSubscribeItemValueFromPref(SubsActivity.biyearlyId) &&
                !getSubscribeItemValueFromPref(SubsActivity.yearlyId) &&
                !getPurchaseItemValueFromPref(SubsActivity.proId)) {
            if (mInterstitialAd != null) {
                mInterstitialAd.show(ActivityFrags.this);
            }
        }
    }
    private class DialogCerrarRutina {

        private DialogCerrarRutina(Context context) {
            Dialog dialog = new Dialog(context);
            dialog.requestWindowFeature(1);
            dialog.setCancelable(true);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
            dialog.setContentView(R.layout.dialog_cerrar_rutina);
            dialog.getWindow().setLayout(-1, -2);
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            dialog.getWindow().setGravity(80);
            ImageView buttonCerrar = (ImageView) dialog.findViewById(R.id.buttonCerrar);
            Button buttonSalir = (Button) dialog.findViewById(R.id.buttonSalir);
            Button buttonContinuar = (Button) dialog.findViewById(R.id.buttonContinuar);
            buttonCerrar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                }
            });
            buttonSalir.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ActivityFrags.this.finish();
                    ActivityFrags.this.startActivity(new Intent(ActivityFrags.this.getApplicationContext(), Dia21.class));
                        ActivityFrags.this.mostrarAnuncioInt();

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
            dialog.requestWindowFeature(1);
            dialog.setCancelable(true);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
            dialog.setContentView(R.layout.dialog_clases_no_equip);
            dialog.getWindow().setLayout(-1, -2);
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            dialog.getWindow().setGravity(80);
            ImageView buttonCerrar = dialog.findViewById(R.id.buttonCerrar);
            buttonCerrar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                }
            });

            TextView text01 = dialog.findViewById(R.id.text01);
            text01.setText(Dia21.ejercicio01);
            TextView text02 = dialog.findViewById(R.id.text02);
            text02.setText(Dia21.ejercicio02);
            TextView text03 = dialog.findViewById(R.id.text03);
            text03.setText(Dia21.ejercicio03);
            TextView text04 = dialog.findViewById(R.id.text04);
            text04.setText(Dia21.ejercicio04);
            TextView text05 = dialog.findViewById(R.id.text05);
            text05.setText(Dia21.ejercicio05);
            TextView text06 = dialog.findViewById(R.id.text06);
            text06.setText(Dia21.ejercicio06);
            TextView text07 = dialog.findViewById(R.id.text07);
            text07.setText(Dia21.ejercicio07);
            TextView text08 = dialog.findViewById(R.id.text08);
            text08.setText(Dia21.ejercicio08);
            TextView text09 = dialog.findViewById(R.id.text09);
            text09.setText(Dia21.ejercicio09);
            TextView text10 = dialog.findViewById(R.id.text10);
            text10.setText(Dia21.ejercicio10);
            TextView text11 = dialog.findViewById(R.id.text11);
            text11.setText(Dia21.ejercicio11);
            TextView text12 = dialog.findViewById(R.id.text12);
            text12.setText(Dia21.ejercicio12);
            TextView text13 = dialog.findViewById(R.id.text13);
            text13.setText(Dia21.ejercicio13);
            TextView text14 = dialog.findViewById(R.id.text14);
            text14.setText(Dia21.ejercicio14);
            TextView text15 = dialog.findViewById(R.id.text15);
            text15.setText(Dia21.ejercicio15);

            GifImageView gifImageView = dialog.findViewById(R.id.gif01);

        try{
            byte[] imageData = IOUtils.toByteArray(context.getAssets().open(Dia21.gif01));
            gifImageView.setBytes(imageData);
            gifImageView.startAnimation();
        } catch (IOException e) {
        }

            GifImageView gifImageView2 = dialog.findViewById(R.id.gif02);

            try{
                byte[] imageData = IOUtils.toByteArray(context.getAssets().open(Dia21.gif02));
                gifImageView2.setBytes(imageData);
                gifImageView2.startAnimation();
            } catch (IOException e) {
            }

            GifImageView gifImageView3 = dialog.findViewById(R.id.gif03);

            try{
                byte[] imageData = IOUtils.toByteArray(context.getAssets().open(Dia21.gif03));
                gifImageView3.setBytes(imageData);
                gifImageView3.startAnimation();
            } catch (IOException e) {
            }
            GifImageView gifImageView4 = dialog.findViewById(R.id.gif04);

            try{
                byte[] imageData = IOUtils.toByteArray(context.getAssets().open(Dia21.gif04));
                gifImageView4.setBytes(imageData);
                gifImageView4.startAnimation();
            } catch (IOException e) {
            }
            GifImageView gifImageView5 = dialog.findViewById(R.id.gif05);

            try{
                byte[] imageData = IOUtils.toByteArray(context.getAssets().open(Dia21.gif05));
                gifImageView5.setBytes(imageData);
                gifImageView5.startAnimation();
            } catch (IOException e) {
            }
            GifImageView gifImageView6 = dialog.findViewById(R.id.gif06);

            try{
                byte[] imageData = IOUtils.toByteArray(context.getAssets().open(Dia21.gif06));
                gifImageView6.setBytes(imageData);
                gifImageView6.startAnimation();
            } catch (IOException e) {
            }
            GifImageView gifImageView7 = dialog.findViewById(R.id.gif07);

            try{
                byte[] imageData = IOUtils.toByteArray(context.getAssets().open(Dia21.gif07));
                gifImageView7.setBytes(imageData);
                gifImageView7.startAnimation();
            } catch (IOException e) {
            }
            GifImageView gifImageView8 = dialog.findViewById(R.id.gif08);

            try{
                byte[] imageData = IOUtils.toByteArray(context.getAssets().open(Dia21.gif08));
                gifImageView8.setBytes(imageData);
                gifImageView8.startAnimation();
            } catch (IOException e) {
            }
            GifImageView gifImageView9 = dialog.findViewById(R.id.gif09);

            try{
                byte[] imageData = IOUtils.toByteArray(context.getAssets().open(Dia21.gif09));
                gifImageView9.setBytes(imageData);
                gifImageView9.startAnimation();
            } catch (IOException e) {
            }
            GifImageView gifImageView10 = dialog.findViewById(R.id.gif10);

            try{
                byte[] imageData = IOUtils.toByteArray(context.getAssets().open(Dia21.gif10));
                gifImageView10.setBytes(imageData);
                gifImageView10.startAnimation();
            } catch (IOException e) {
            }
            GifImageView gifImageView11 = dialog.findViewById(R.id.gif11);

            try{
                byte[] imageData = IOUtils.toByteArray(context.getAssets().open(Dia21.gif11));
                gifImageView11.setBytes(imageData);
                gifImageView11.startAnimation();
            } catch (IOException e) {
            }
            GifImageView gifImageView12 = dialog.findViewById(R.id.gif12);

            try{
                byte[] imageData = IOUtils.toByteArray(context.getAssets().open(Dia21.gif12));
                gifImageView12.setBytes(imageData);
                gifImageView12.startAnimation();
            } catch (IOException e) {
            }
            GifImageView gifImageView13 = dialog.findViewById(R.id.gif13);

            try{
                byte[] imageData = IOUtils.toByteArray(context.getAssets().open(Dia21.gif13));
                gifImageView13.setBytes(imageData);
                gifImageView13.startAnimation();
            } catch (IOException e) {
            }
            GifImageView gifImageView14 = dialog.findViewById(R.id.gif14);

            try{
                byte[] imageData = IOUtils.toByteArray(context.getAssets().open(Dia21.gif14));
                gifImageView14.setBytes(imageData);
                gifImageView14.startAnimation();
            } catch (IOException e) {
            }
            GifImageView gifImageView15 = dialog.findViewById(R.id.gif15);

            try{
                byte[] imageData = IOUtils.toByteArray(context.getAssets().open(Dia21.gif15));
                gifImageView15.setBytes(imageData);
                gifImageView15.startAnimation();
            } catch (IOException e) {
            }

            final TextView secs01 = dialog.findViewById(R.id.secs01);
            secs01.setText(Dia21.timeSerie);
            final TextView secs02 = dialog.findViewById(R.id.secs02);
            secs02.setText(Dia21.timeSerie);
            final TextView secs03 = dialog.findViewById(R.id.secs03);
            secs03.setText(Dia21.timeSerie);
            final TextView secs04 = dialog.findViewById(R.id.secs04);
            secs04.setText(Dia21.timeSerie);
            final TextView secs05 = dialog.findViewById(R.id.secs05);
            secs05.setText(Dia21.timeSerie);
            final TextView secs06 = dialog.findViewById(R.id.secs06);
            secs06.setText(Dia21.timeSerie);
            final TextView secs07 = dialog.findViewById(R.id.secs07);
            secs07.setText(Dia21.timeSerie);
            final TextView secs08 = dialog.findViewById(R.id.secs08);
            secs08.setText(Dia21.timeSerie);
            final TextView secs09 = dialog.findViewById(R.id.secs09);
            secs09.setText(Dia21.timeSerie);
            final TextView secs10 = dialog.findViewById(R.id.secs10);
            secs10.setText(Dia21.timeSerie);
            final TextView secs11 = dialog.findViewById(R.id.secs11);
            secs11.setText(Dia21.timeSerie);
            final TextView secs12 = dialog.findViewById(R.id.secs12);
            secs12.setText(Dia21.timeSerie);
            final TextView secs13 = dialog.findViewById(R.id.secs13);
            secs13.setText(Dia21.timeSerie);
            final TextView secs14 = dialog.findViewById(R.id.secs14);
            secs14.setText(Dia21.timeSerie);
            final TextView secs15 = dialog.findViewById(R.id.secs15);
            secs15.setText(Dia21.timeSerie);
            dialog.show();
        }
    }
}
