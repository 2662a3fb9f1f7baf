package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan3.Dia14.exercises;

import android.app.ActionBar;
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
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan3.Dia14.Dia14;
import stretching.stretch.splits.flexibilitytraining.Subs.SubsActivity;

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

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        setContentView(R.layout.activity_clase_ejercicio);

        if (savedInstanceState == null) {
            loadFragment(new ExerciseFragment());
        }

        ImageView image = findViewById(R.id.image);
        image.setImageResource(Dia14.imagenFondo);

        ImageView Info = (ImageView) findViewById(R.id.buttonInfoClases);
        Info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
               new DialogEnt(ActivityFrags.this);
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
        // get the FragmentManager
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

    private void mostrarAnuncioInt() {
        if (getSubscribeItemValueFromPref(SubsActivity.monthlyId)
                || getSubscribeItemValueFromPref(SubsActivity.biyearlyId)
                || getSubscribeItemValueFromPref(SubsActivity.yearlyId)||getPurchaseItemValueFromPref(SubsActivity.proId)) {
        } else {
            if (mInterstitialAd != null) {
                mInterstitialAd.show(this);
            }
        }
    }

    private class DialogCerrarRutina {
        private DialogCerrarRutina(Context context) {

            // Creamos un nuevo diálogo
            final Dialog dialog = new Dialog(context);

            // Cargamos el 'diseño' que creamos para el diálogo
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(true);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.dialog_cerrar_rutina);

            dialog.getWindow().setLayout(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.WRAP_CONTENT);
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            dialog.getWindow().setGravity(Gravity.BOTTOM);

            ImageView buttonCerrar = dialog.findViewById(R.id.buttonCerrar);
            Button buttonSalir = dialog.findViewById(R.id.buttonSalir);
            Button buttonContinuar= dialog.findViewById(R.id.buttonContinuar);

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
                    startActivity(new Intent(getApplicationContext(), Dia14.class));
                    mostrarAnuncioInt();

                }
            });

            buttonContinuar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                }
            });

            // Mostramos el diálogo
            dialog.show();
        }
    }

    public static class DialogEnt {
        public DialogEnt(Context context) {

            // Creamos un nuevo diálogo
            final Dialog dialog = new Dialog(context);

            // Cargamos el 'diseño' que creamos para el diálogo
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(true);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.dialog_clases_no_equip);

            dialog.getWindow().setLayout(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.WRAP_CONTENT);
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            dialog.getWindow().setGravity(Gravity.BOTTOM);

            ImageView buttonCerrar = dialog.findViewById(R.id.buttonCerrar);

            buttonCerrar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                }
            });
            TextView textEjer01 = dialog.findViewById(R.id.text01);
            textEjer01.setText(Dia14.ejercicio01);

            TextView textEjer02 = dialog.findViewById(R.id.text02);
            textEjer02.setText(Dia14.ejercicio02);

            TextView textEjer03 = dialog.findViewById(R.id.text03);
            textEjer03.setText(Dia14.ejercicio03);

            TextView textEjer04 = dialog.findViewById(R.id.text04);
            textEjer04.setText(Dia14.ejercicio04);

            TextView textEjer05 = dialog.findViewById(R.id.text05);
            textEjer05.setText(Dia14.ejercicio05);

            TextView textEjer06 = dialog.findViewById(R.id.text06);
            textEjer06.setText(Dia14.ejercicio06);

            TextView textEjer07 = dialog.findViewById(R.id.text07);
            textEjer07.setText(Dia14.ejercicio07);

            TextView textEjer08 = dialog.findViewById(R.id.text08);
            textEjer08.setText(Dia14.ejercicio08);

            TextView textEjer09 = dialog.findViewById(R.id.text09);
            textEjer09.setText(Dia14.ejercicio09);

            TextView textEjer10 = dialog.findViewById(R.id.text10);
            textEjer10.setText(Dia14.ejercicio10);

            TextView textEjer11 = dialog.findViewById(R.id.text11);
            textEjer11.setText(Dia14.ejercicio11);

            TextView textEjer12 = dialog.findViewById(R.id.text12);
            textEjer12.setText(Dia14.ejercicio12);

            TextView textEjer13 = dialog.findViewById(R.id.text13);
            textEjer13.setText(Dia14.ejercicio13);

            TextView textEjer14 = dialog.findViewById(R.id.text14);
            textEjer14.setText(Dia14.ejercicio14);

            TextView textEjer15 = dialog.findViewById(R.id.text15);
            textEjer15.setText(Dia14.ejercicio15);


            GifImageView gif01 = dialog.findViewById(R.id.gif01);
            try
            {
                byte[] gifByte = IOUtils.toByteArray(context.getAssets().open(Dia14.gif01));
                gif01.setBytes(gifByte);
                gif01.startAnimation();
            }
            catch (IOException ex)
            {
            }

            GifImageView gif02 = dialog.findViewById(R.id.gif02);
            try
            {
                byte[] gifByte = IOUtils.toByteArray(context.getAssets().open(Dia14.gif02));
                gif02.setBytes(gifByte);
                gif02.startAnimation();
            }
            catch (IOException ex)
            {
            }

            GifImageView gif03 = dialog.findViewById(R.id.gif03);
            try
            {
                byte[] gifByte = IOUtils.toByteArray(context.getAssets().open(Dia14.gif03));
                gif03.setBytes(gifByte);
                gif03.startAnimation();
            }
            catch (IOException ex)
            {
            }

            GifImageView gif04 = dialog.findViewById(R.id.gif04);
            try
            {
                byte[] gifByte = IOUtils.toByteArray(context.getAssets().open(Dia14.gif04));
                gif04.setBytes(gifByte);
                gif04.startAnimation();
            }
            catch (IOException ex)
            {
            }

            GifImageView gif05 = dialog.findViewById(R.id.gif05);
            try
            {
                byte[] gifByte = IOUtils.toByteArray(context.getAssets().open(Dia14.gif05));
                gif05.setBytes(gifByte);
                gif05.startAnimation();
            }
            catch (IOException ex)
            {
            }

            GifImageView gif06 = dialog.findViewById(R.id.gif06);
            try
            {
                byte[] gifByte = IOUtils.toByteArray(context.getAssets().open(Dia14.gif06));
                gif06.setBytes(gifByte);
                gif06.startAnimation();
            }
            catch (IOException ex)
            {
            }

            GifImageView gif07 = dialog.findViewById(R.id.gif07);
            try
            {
                byte[] gifByte = IOUtils.toByteArray(context.getAssets().open(Dia14.gif07));
                gif07.setBytes(gifByte);
                gif07.startAnimation();
            }
            catch (IOException ex)
            {
            }

            GifImageView gif08 = dialog.findViewById(R.id.gif08);
            try
            {
                byte[] gifByte = IOUtils.toByteArray(context.getAssets().open(Dia14.gif08));
                gif08.setBytes(gifByte);
                gif08.startAnimation();
            }
            catch (IOException ex)
            {
            }

            GifImageView gif09 = dialog.findViewById(R.id.gif09);
            try
            {
                byte[] gifByte = IOUtils.toByteArray(context.getAssets().open(Dia14.gif09));
                gif09.setBytes(gifByte);
                gif09.startAnimation();
            }
            catch (IOException ex)
            {
            }

            GifImageView gif10 = dialog.findViewById(R.id.gif10);
            try
            {
                byte[] gifByte = IOUtils.toByteArray(context.getAssets().open(Dia14.gif10));
                gif10.setBytes(gifByte);
                gif10.startAnimation();
            }
            catch (IOException ex)
            {
            }

            GifImageView gif11 = dialog.findViewById(R.id.gif11);
            try
            {
                byte[] gifByte = IOUtils.toByteArray(context.getAssets().open(Dia14.gif11));
                gif11.setBytes(gifByte);
                gif11.startAnimation();
            }
            catch (IOException ex)
            {
            }

            GifImageView gif12 = dialog.findViewById(R.id.gif12);
            try
            {
                byte[] gifByte = IOUtils.toByteArray(context.getAssets().open(Dia14.gif12));
                gif12.setBytes(gifByte);
                gif12.startAnimation();
            }
            catch (IOException ex)
            {
            }

            GifImageView gif13 = dialog.findViewById(R.id.gif13);
            try
            {
                byte[] gifByte = IOUtils.toByteArray(context.getAssets().open(Dia14.gif13));
                gif13.setBytes(gifByte);
                gif13.startAnimation();
            }
            catch (IOException ex)
            {
            }

            GifImageView gif14 = dialog.findViewById(R.id.gif14);
            try
            {
                byte[] gifByte = IOUtils.toByteArray(context.getAssets().open(Dia14.gif14));
                gif14.setBytes(gifByte);
                gif14.startAnimation();
            }
            catch (IOException ex)
            {
            }

            GifImageView gif15 = dialog.findViewById(R.id.gif15);
            try
            {
                byte[] gifByte = IOUtils.toByteArray(context.getAssets().open(Dia14.gif15));
                gif15.setBytes(gifByte);
                gif15.startAnimation();
            }
            catch (IOException ex)
            {
            }

            TextView secs01 = dialog.findViewById(R.id.secs01);
            secs01.setText(Dia14.timeSerie);

            TextView secs02 = dialog.findViewById(R.id.secs02);
            secs02.setText(Dia14.timeSerie);

            TextView secs03 = dialog.findViewById(R.id.secs03);
            secs03.setText(Dia14.timeSerie);

            TextView secs04 = dialog.findViewById(R.id.secs04);
            secs04.setText(Dia14.timeSerie);

            TextView secs05 = dialog.findViewById(R.id.secs05);
            secs05.setText(Dia14.timeSerie);

            TextView secs06 = dialog.findViewById(R.id.secs06);
            secs06.setText(Dia14.timeSerie);

            TextView secs07 = dialog.findViewById(R.id.secs07);
            secs07.setText(Dia14.timeSerie);

            TextView secs08 = dialog.findViewById(R.id.secs08);
            secs08.setText(Dia14.timeSerie);

            TextView secs09 = dialog.findViewById(R.id.secs09);
            secs09.setText(Dia14.timeSerie);

            TextView secs10 = dialog.findViewById(R.id.secs10);
            secs10.setText(Dia14.timeSerie);

            TextView secs11 = dialog.findViewById(R.id.secs11);
            secs11.setText(Dia14.timeSerie);

            TextView secs12 = dialog.findViewById(R.id.secs12);
            secs12.setText(Dia14.timeSerie);

            TextView secs13 = dialog.findViewById(R.id.secs13);
            secs13.setText(Dia14.timeSerie);

            TextView secs14 = dialog.findViewById(R.id.secs14);
            secs14.setText(Dia14.timeSerie);

            TextView secs15 = dialog.findViewById(R.id.secs15);
            secs15.setText(Dia14.timeSerie);

            // Mostramos el diálogo
            dialog.show();
        }
    }
}
