package stretching.stretch.splits.flexibilitytraining.Rut.Pain.Ent06.exercise;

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
import stretching.stretch.splits.flexibilitytraining.Rut.Pain.Ent06.PainEnt06;
import stretching.stretch.splits.flexibilitytraining.Subs.SubsActivity;

public class ActivityFrags extends AppCompatActivity {

    //SUBS
    private SharedPreferences getPreferenceObject() {
        return getSharedPreferences("MyPrfSplits", 0);
    }

    public boolean getSubscribeItemValueFromPref(String productId) {
        return getPreferenceObject().getBoolean(productId, false);
    }
    public boolean getPurchaseItemValueFromPref(String productId) {
        return getPreferenceObject().getBoolean(productId, false);
    }
    // SUBS Fin

    private InterstitialAd mInterstitialAd;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_clase_ejercicio);

        if (savedInstanceState == null) {
            ExerciseFragment ejercicioFragment = new ExerciseFragment();
            loadFragment(ejercicioFragment);
        }

        // Imagen de fondo de la rutina
        ImageView imageView = (ImageView) findViewById(R.id.image);
        imageView.setImageResource(PainEnt06.imagenFondo);
        ImageView buttonInfoClases = (ImageView) findViewById(R.id.buttonInfoClases);
        buttonInfoClases.setOnClickListener(new View.OnClickListener() {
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
        // Ad Mob Inicializar
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });

        // Ad Mob Crear solicitud de recuperación de anuncios
        AdRequest adRequest = new AdRequest.Builder().build();
        // AD Mob Cargar anuncio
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
        transaction.commit();
    }

    @Override
    public void onBackPressed() {
        new ActivityFrags.DialogCerrarRutina(ActivityFrags.this);
    }

    // Diálogo con la lista de ejercicios de la rutina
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

            ImageView buttonCerrar = dialog.findViewById(R.id.buttonCerrar);
            buttonCerrar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            // Text Title
            TextView textViewText01 = (TextView) dialog.findViewById(R.id.text01);
            textViewText01.setText(PainEnt06.ejercicio01);
            TextView textViewText02 = (TextView) dialog.findViewById(R.id.text02);
            textViewText02.setText(PainEnt06.ejercicio02);
            TextView textViewText03 = (TextView) dialog.findViewById(R.id.text03);
            textViewText03.setText(PainEnt06.ejercicio03);
            TextView textViewText04 = (TextView) dialog.findViewById(R.id.text04);
            textViewText04.setText(PainEnt06.ejercicio04);
            TextView textViewText05 = (TextView) dialog.findViewById(R.id.text05);
            textViewText05.setText(PainEnt06.ejercicio05);
            TextView textViewText06 = (TextView) dialog.findViewById(R.id.text06);
            textViewText06.setText(PainEnt06.ejercicio06);
            TextView textViewText07 = (TextView) dialog.findViewById(R.id.text07);
            textViewText07.setText(PainEnt06.ejercicio07);
            TextView textViewText08 = (TextView) dialog.findViewById(R.id.text08);
            textViewText08.setText(PainEnt06.ejercicio08);
            TextView textViewText09 = (TextView) dialog.findViewById(R.id.text09);
            textViewText09.setText(PainEnt06.ejercicio09);
            TextView textViewText10 = (TextView) dialog.findViewById(R.id.text10);
            textViewText10.setText(PainEnt06.ejercicio10);
            TextView textViewText11 = (TextView) dialog.findViewById(R.id.text11);
            textViewText11.setText(PainEnt06.ejercicio11);
            TextView textViewText12 = (TextView) dialog.findViewById(R.id.text12);
            textViewText12.setText(PainEnt06.ejercicio12);
            TextView textViewText13 = (TextView) dialog.findViewById(R.id.text13);
            textViewText13.setText(PainEnt06.ejercicio13);
            TextView textViewText14 = (TextView) dialog.findViewById(R.id.text14);
            textViewText14.setText(PainEnt06.ejercicio14);
            TextView textViewText15 = (TextView) dialog.findViewById(R.id.text15);
            textViewText15.setText(PainEnt06.ejercicio15);
            // GIFs
            GifImageView gif01 = dialog.findViewById(R.id.gif01);
            try {
                gif01.setBytes(IOUtils.toByteArray(context.getAssets().open(PainEnt06.gif01)));
                gif01.startAnimation();
            } catch (IOException ignored) {
            }
            GifImageView gif02 = dialog.findViewById(R.id.gif02);
            try {
                gif02.setBytes(IOUtils.toByteArray(context.getAssets().open(PainEnt06.gif02)));
                gif02.startAnimation();
            } catch (IOException ignored) {
            }
            GifImageView gif03 = dialog.findViewById(R.id.gif03);
            try {
                gif03.setBytes(IOUtils.toByteArray(context.getAssets().open(PainEnt06.gif03)));
                gif03.startAnimation();
            } catch (IOException ignored) {
            }
            GifImageView gif04 = dialog.findViewById(R.id.gif04);
            try {
                gif04.setBytes(IOUtils.toByteArray(context.getAssets().open(PainEnt06.gif04)));
                gif04.startAnimation();
            } catch (IOException ignored) {
            }
            GifImageView gif05 = dialog.findViewById(R.id.gif05);
            try {
                gif05.setBytes(IOUtils.toByteArray(context.getAssets().open(PainEnt06.gif05)));
                gif05.startAnimation();
            } catch (IOException ignored) {
            }
            GifImageView gif06 = dialog.findViewById(R.id.gif06);
            try {
                gif06.setBytes(IOUtils.toByteArray(context.getAssets().open(PainEnt06.gif06)));
                gif06.startAnimation();
            } catch (IOException ignored) {
            }
            GifImageView gif07 = dialog.findViewById(R.id.gif07);
            try {
                gif07.setBytes(IOUtils.toByteArray(context.getAssets().open(PainEnt06.gif07)));
                gif07.startAnimation();
            } catch (IOException ignored) {
            }
            GifImageView gif08 = dialog.findViewById(R.id.gif08);
            try {
                gif08.setBytes(IOUtils.toByteArray(context.getAssets().open(PainEnt06.gif08)));
                gif08.startAnimation();
            } catch (IOException ignored) {
            }
            GifImageView gif09 = dialog.findViewById(R.id.gif09);
            try {
                gif09.setBytes(IOUtils.toByteArray(context.getAssets().open(PainEnt06.gif09)));
                gif09.startAnimation();
            } catch (IOException ignored) {
            }
            GifImageView gif10 = dialog.findViewById(R.id.gif10);
            try {
                gif10.setBytes(IOUtils.toByteArray(context.getAssets().open(PainEnt06.gif10)));
                gif10.startAnimation();
            } catch (IOException ignored) {
            }
            GifImageView gif11 = dialog.findViewById(R.id.gif11);
            try {
                gif11.setBytes(IOUtils.toByteArray(context.getAssets().open(PainEnt06.gif11)));
                gif11.startAnimation();
            } catch (IOException ignored) {
            }
            GifImageView gif12 = dialog.findViewById(R.id.gif12);
            try {
                gif12.setBytes(IOUtils.toByteArray(context.getAssets().open(PainEnt06.gif12)));
                gif12.startAnimation();
            } catch (IOException ignored) {
            }
            GifImageView gif13 = dialog.findViewById(R.id.gif13);
            try {
                gif13.setBytes(IOUtils.toByteArray(context.getAssets().open(PainEnt06.gif13)));
                gif13.startAnimation();
            } catch (IOException ignored) {
            }
            GifImageView gif14 = dialog.findViewById(R.id.gif14);
            try {
                gif14.setBytes(IOUtils.toByteArray(context.getAssets().open(PainEnt06.gif14)));
                gif14.startAnimation();
            } catch (IOException ignored) {
            }
            GifImageView gif15 = dialog.findViewById(R.id.gif15);
            try {
                gif15.setBytes(IOUtils.toByteArray(context.getAssets().open(PainEnt06.gif15)));
                gif15.startAnimation();
            } catch (IOException ignored) {
            }

            // Seg TXTs
            TextView secs01 = (TextView) dialog.findViewById(R.id.secs01);
            secs01.setText(PainEnt06.timeSerie);
            TextView secs02 = (TextView) dialog.findViewById(R.id.secs02);
            secs02.setText(PainEnt06.timeSerie);
            TextView secs03 = (TextView) dialog.findViewById(R.id.secs03);
            secs03.setText(PainEnt06.timeSerie);
            TextView secs04 = (TextView) dialog.findViewById(R.id.secs04);
            secs04.setText(PainEnt06.timeSerie);
            TextView secs05 = (TextView) dialog.findViewById(R.id.secs05);
            secs05.setText(PainEnt06.timeSerie);
            TextView secs06 = (TextView) dialog.findViewById(R.id.secs06);
            secs06.setText(PainEnt06.timeSerie);
            TextView secs07 = (TextView) dialog.findViewById(R.id.secs07);
            secs07.setText(PainEnt06.timeSerie);
            TextView secs08 = (TextView) dialog.findViewById(R.id.secs08);
            secs08.setText(PainEnt06.timeSerie);
            TextView secs09 = (TextView) dialog.findViewById(R.id.secs09);
            secs09.setText(PainEnt06.timeSerie);
            TextView secs10 = (TextView) dialog.findViewById(R.id.secs10);
            secs10.setText(PainEnt06.timeSerie);
            TextView secs11 = (TextView) dialog.findViewById(R.id.secs11);
            secs11.setText(PainEnt06.timeSerie);
            TextView secs12 = (TextView) dialog.findViewById(R.id.secs12);
            secs12.setText(PainEnt06.timeSerie);
            TextView secs13 = (TextView) dialog.findViewById(R.id.secs13);
            secs13.setText(PainEnt06.timeSerie);
            TextView secs14 = (TextView) dialog.findViewById(R.id.secs14);
            secs14.setText(PainEnt06.timeSerie);
            TextView secs15 = (TextView) dialog.findViewById(R.id.secs15);
            secs15.setText(PainEnt06.timeSerie);

            dialog.show();
        }
    }
    // Diálogo para salir de la rutina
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
                    finish();
                    startActivity(new Intent(getApplicationContext(), PainEnt06.class));
                    mostrarAnuncioInt();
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
    // Ad mostrar anuncio intersticial
    private void mostrarAnuncioInt() {
        boolean isSubscribedAny = (getSubscribeItemValueFromPref(SubsActivity.monthlyId) ||
                getSubscribeItemValueFromPref(SubsActivity.biyearlyId) ||
                getSubscribeItemValueFromPref(SubsActivity.yearlyId) ||
                getPurchaseItemValueFromPref(SubsActivity.proId));

        if (!isSubscribedAny) {
            if (mInterstitialAd != null) {
                mInterstitialAd.show(this);
            }
        }
    }
}
