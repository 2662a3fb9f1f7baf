package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan3.Dia24.w;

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
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan3.Dia24.Dia24;
import stretching.stretch.splits.flexibilitytraining.Subs.SubsActivity;

public class ActivityFrags extends AppCompatActivity {

    // ADS
    private InterstitialAd mInterstitialAd;

    // SharedPreference
    private SharedPreferences getPreferenceObject() {
        return getSharedPreferences("MyPrfSplits", 0); //0 = mode private. only this app can read these
    }

    public boolean getSubscribeItemValueFromPref(String subsId) {
        String key = subsId; //generating payment status with product id
        return getPreferenceObject().getBoolean(key, false);
    }
    public boolean getPurchaseItemValueFromPref(String purchaseId) {
        String key = purchaseId; //generating payment status with product id
        return getPreferenceObject().getBoolean(key, false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_clase_ejercicio);

        if (savedInstanceState == null) {
            M1 fragment = new M1();
            loadFragment(fragment);
        }

        // Foto fondo
        ImageView fondo = findViewById(R.id.image);
        fondo.setImageResource(Dia24.imagenFondo);

        // CLASE DIALOG
        ImageView btnDialog = findViewById(R.id.buttonInfoClases);
        btnDialog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogEnt clase = new DialogEnt(ActivityFrags.this);
            }
        });

        // ADS
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });
        // Construir request
        AdRequest adIRequest = new AdRequest.Builder().build();
        // Cargar Int y listener
          InterstitialAd.load(this,getResources().getString(R.string.interstitial_ad_unit_id), adIRequest,
                new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
                        mInterstitialAd = interstitialAd;
                    }
                    @Override
                    public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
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

    // CLASE DIALOG CERRAR CLASE
    private class DialogCerrarRutina {
        private DialogCerrarRutina(Context context) {

            Dialog dialog = new Dialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(true);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.dialog_cerrar_rutina);
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            dialog.getWindow().setGravity(Gravity.BOTTOM);

            ImageView btnPressCerrar = dialog.findViewById(R.id.buttonCerrar);
            Button salir = dialog.findViewById(R.id.buttonSalir);
            Button continuar = dialog.findViewById(R.id.buttonContinuar);

            btnPressCerrar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });

            salir.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // finalizar esta Activity y retroceso
                    finish();
                    // al iniciar otra Activity
                    Intent intent = new Intent(ActivityFrags.this
                            .getApplicationContext(), Dia24.class);

                    startActivity(intent);

                    // Ad Int
                    mostrarAnuncioInt();
                }
            });

            continuar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });

            dialog.show();

        }
    }

    // CLASE DIALOG ENTRENAMIENTO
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

            ImageView buttonXPress = dialog.findViewById(R.id.buttonCerrar);

            buttonXPress.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });

//      DETALLE EJER
            // Ejercicio Titles

            TextView texto1 = dialog.findViewById(R.id.text01);
            texto1.setText(Dia24.ejercicio01);

            TextView texto2 = dialog.findViewById(R.id.text02);
            texto2.setText(Dia24.ejercicio02);

            TextView texto3 = dialog.findViewById(R.id.text03);
            texto3.setText(Dia24.ejercicio03);

            TextView texto4 = dialog.findViewById(R.id.text04);
            texto4.setText(Dia24.ejercicio04);

            TextView texto5 = dialog.findViewById(R.id.text05);
            texto5.setText(Dia24.ejercicio05);

            TextView texto6 = dialog.findViewById(R.id.text06);
            texto6.setText(Dia24.ejercicio06);

            TextView texto7 = dialog.findViewById(R.id.text07);
            texto7.setText(Dia24.ejercicio07);

            TextView texto8 = dialog.findViewById(R.id.text08);
            texto8.setText(Dia24.ejercicio08);

            TextView texto9 = dialog.findViewById(R.id.text09);
            texto9.setText(Dia24.ejercicio09);

            TextView texto10 = dialog.findViewById(R.id.text10);
            texto10.setText(Dia24.ejercicio10);

            TextView texto11 = dialog.findViewById(R.id.text11);
            texto11.setText(Dia24.ejercicio11);

            TextView texto12 = dialog.findViewById(R.id.text12);
            texto12.setText(Dia24.ejercicio12);

            TextView texto13 = dialog.findViewById(R.id.text13);
            texto13.setText(Dia24.ejercicio13);

            TextView texto14 = dialog.findViewById(R.id.text14);
            texto14.setText(Dia24.ejercicio14);

            TextView texto15 = dialog.findViewById(R.id.text15);
            texto15.setText(Dia24.ejercicio15);




            // Gifs

            GifImageView gifFromAssets01 = dialog.findViewById(R.id.gif01);
            try {
                byte[] gifBytes01 = IOUtils.toByteArray(context.getAssets().open(Dia24.gif01));
                gifFromAssets01.setBytes(gifBytes01);
                gifFromAssets01.startAnimation();
            } catch (IOException e) {

            }

            GifImageView gifFromAssets02 = dialog.findViewById(R.id.gif02);
            try {
                byte[] gifBytes02 = IOUtils.toByteArray(context.getAssets().open(Dia24.gif02));
                gifFromAssets02.setBytes(gifBytes02);
                gifFromAssets02.startAnimation();
            } catch (IOException e) {

            }

            GifImageView gifFromAssets03 = dialog.findViewById(R.id.gif03);
            try {
                byte[] gifBytes03 = IOUtils.toByteArray(context.getAssets().open(Dia24.gif03));
                gifFromAssets03.setBytes(gifBytes03);
                gifFromAssets03.startAnimation();
            } catch (IOException e) {

            }

            GifImageView gifFromAssets04 = dialog.findViewById(R.id.gif04);
            try {
                byte[] gifBytes04 = IOUtils.toByteArray(context.getAssets().open(Dia24.gif04));
                gifFromAssets04.setBytes(gifBytes04);
                gifFromAssets04.startAnimation();
            } catch (IOException e) {

            }

            GifImageView gifFromAssets05 = dialog.findViewById(R.id.gif05);
            try {
                byte[] gifBytes05 = IOUtils.toByteArray(context.getAssets().open(Dia24.gif05));
                gifFromAssets05.setBytes(gifBytes05);
                gifFromAssets05.startAnimation();
            } catch (IOException e) {

            }

            GifImageView gifFromAssets06 = dialog.findViewById(R.id.gif06);
            try {
                byte[] gifBytes06 = IOUtils.toByteArray(context.getAssets().open(Dia24.gif06));
                gifFromAssets06.setBytes(gifBytes06);
                gifFromAssets06.startAnimation();
            } catch (IOException e) {

            }

            GifImageView gifFromAssets07 = dialog.findViewById(R.id.gif07);
            try {
                byte[] gifBytes07 = IOUtils.toByteArray(context.getAssets().open(Dia24.gif07));
                gifFromAssets07.setBytes(gifBytes07);
                gifFromAssets07.startAnimation();
            } catch (IOException e) {

            }

            GifImageView gifFromAssets08 = dialog.findViewById(R.id.gif08);
            try {
                byte[] gifBytes08 = IOUtils.toByteArray(context.getAssets().open(Dia24.gif08));
                gifFromAssets08.setBytes(gifBytes08);
                gifFromAssets08.startAnimation();
            } catch (IOException e) {

            }

            GifImageView gifFromAssets09 = dialog.findViewById(R.id.gif09);
            try {
                byte[] gifBytes09 = IOUtils.toByteArray(context.getAssets().open(Dia24.gif09));
                gifFromAssets09.setBytes(gifBytes09);
                gifFromAssets09.startAnimation();
            } catch (IOException e) {

            }

            GifImageView gifFromAssets10 = dialog.findViewById(R.id.gif10);
            try {
                byte[] gifBytes10 = IOUtils.toByteArray(context.getAssets().open(Dia24.gif10));
                gifFromAssets10.setBytes(gifBytes10);
                gifFromAssets10.startAnimation();
            } catch (IOException e) {

            }

            GifImageView gifFromAssets11 = dialog.findViewById(R.id.gif11);
            try {
                byte[] gifBytes11 = IOUtils.toByteArray(context.getAssets().open(Dia24.gif11));
                gifFromAssets11.setBytes(gifBytes11);
                gifFromAssets11.startAnimation();
            } catch (IOException e) {

            }

            GifImageView gifFromAssets12 = dialog.findViewById(R.id.gif12);
            try {
                byte[] gifBytes12 = IOUtils.toByteArray(context.getAssets().open(Dia24.gif12));
                gifFromAssets12.setBytes(gifBytes12);
                gifFromAssets12.startAnimation();
            } catch (IOException e) {

            }

            GifImageView gifFromAssets13 = dialog.findViewById(R.id.gif13);
            try {
                byte[] gifBytes13 = IOUtils.toByteArray(context.getAssets().open(Dia24.gif13));
                gifFromAssets13.setBytes(gifBytes13);
                gifFromAssets13.startAnimation();
            } catch (IOException e) {

            }

            GifImageView gifFromAssets14 = dialog.findViewById(R.id.gif14);
            try {
                byte[] gifBytes14 = IOUtils.toByteArray(context.getAssets().open(Dia24.gif14));
                gifFromAssets14.setBytes(gifBytes14);
                gifFromAssets14.startAnimation();
            } catch (IOException e) {

            }

            GifImageView gifFromAssets15 = dialog.findViewById(R.id.gif15);
            try {
                byte[] gifBytes15 = IOUtils.toByteArray(context.getAssets().open(Dia24.gif15));
                gifFromAssets15.setBytes(gifBytes15);
                gifFromAssets15.startAnimation();
            } catch (IOException e) {

            }


            // Time

            TextView secs01 = dialog.findViewById(R.id.secs01);
            secs01.setText(Dia24.timeSerie);

            TextView secs02 = dialog.findViewById(R.id.secs02);
            secs02.setText(Dia24.timeSerie);

            TextView secs03 = dialog.findViewById(R.id.secs03);
            secs03.setText(Dia24.timeSerie);

            TextView secs04 = dialog.findViewById(R.id.secs04);
            secs04.setText(Dia24.timeSerie);

            TextView secs05 = dialog.findViewById(R.id.secs05);
            secs05.setText(Dia24.timeSerie);

            TextView secs06 = dialog.findViewById(R.id.secs06);
            secs06.setText(Dia24.timeSerie);

            TextView secs07 = dialog.findViewById(R.id.secs07);
            secs07.setText(Dia24.timeSerie);

            TextView secs08 = dialog.findViewById(R.id.secs08);
            secs08.setText(Dia24.timeSerie);

            TextView secs09 = dialog.findViewById(R.id.secs09);
            secs09.setText(Dia24.timeSerie);

            TextView secs10 = dialog.findViewById(R.id.secs10);
            secs10.setText(Dia24.timeSerie);

            TextView secs11 = dialog.findViewById(R.id.secs11);
            secs11.setText(Dia24.timeSerie);

            TextView secs12 = dialog.findViewById(R.id.secs12);
            secs12.setText(Dia24.timeSerie);

            TextView secs13 = dialog.findViewById(R.id.secs13);
            secs13.setText(Dia24.timeSerie);

            TextView secs14 = dialog.findViewById(R.id.secs14);
            secs14.setText(Dia24.timeSerie);

            TextView secs15 = dialog.findViewById(R.id.secs15);
            secs15.setText(Dia24.timeSerie);


            dialog.show();
        }
    }

    // ADS
    private void mostrarAnuncioInt() {

        if(getSubscribeItemValueFromPref(SubsActivity.monthlyId) ||
                getSubscribeItemValueFromPref(SubsActivity.biyearlyId) ||
                getSubscribeItemValueFromPref(SubsActivity.yearlyId) ||
                getPurchaseItemValueFromPref(SubsActivity.proId)){
           // Si es susc. no mostrar ad
        } else {
            // AD if not Pro
            if (mInterstitialAd != null) {
                mInterstitialAd.show(this);
            }
        }
    }

    @Override
    public void onBackPressed() {
        new DialogCerrarRutina(this);
    }
}
