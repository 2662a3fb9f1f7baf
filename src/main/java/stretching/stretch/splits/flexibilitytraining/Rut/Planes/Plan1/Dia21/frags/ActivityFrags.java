package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan1.Dia21.frags;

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

import org.apache.commons.io.IOUtils;

import stretching.stretch.splits.flexibilitytraining.R;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan1.Dia21.Dia21;
import stretching.stretch.splits.flexibilitytraining.Subs.SubsActivity;

public class ActivityFrags extends AppCompatActivity {

    private InterstitialAd mInterstitialAd;


    private SharedPreferences getPreferenceObject() {
        return getSharedPreferences("MyPrfSplits", 0);
    }

    public boolean getSubscribeItemValueFromPref(String key) {
        SharedPreferences pref = getPreferenceObject();
        return pref.getBoolean(key, false);
    }

    public boolean getPurchaseItemValueFromPref(String key) {
        SharedPreferences pref = getPreferenceObject();
        return pref.getBoolean(key, false);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_clase_ejercicio);

        // Cargar el fragmento inicial
        if (savedInstanceState == null) {
            loadFragment(new M1());
        }

        ImageView img= findViewById(R.id.image);
        img.setImageResource(Dia21.imagenFondo);


        ImageView info= findViewById(R.id.buttonInfoClases);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                new DialogEnt(ActivityFrags.this);

            }
        });

        //Ads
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
                        // The mInterstitialAd reference will be null until an ad is loaded.
                        mInterstitialAd = interstitialAd;

                    }

                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        mInterstitialAd = null;
                    }
                });

    }

    // Método para cargar un fragmento
    public void loadFragment(Fragment fragment) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment); // replace es el método para reemplazar el fragmento anterior
        fragmentTransaction.commit(); // No llames a este método después de que se ha guardado el estado de la actividad
    }


    @Override
    public void onBackPressed() {
        new DialogCerrarRutina(ActivityFrags.this);
    }

    // Muestra el anuncio solo si no hay suscripción ni compra
    private void mostrarAnuncioInt() {
        if (getSubscribeItemValueFromPref(SubsActivity.monthlyId) || getSubscribeItemValueFromPref(SubsActivity.biyearlyId) || getSubscribeItemValueFromPref(SubsActivity.yearlyId) || getPurchaseItemValueFromPref(SubsActivity.proId)) {
        } else {
            if (mInterstitialAd != null) {
                mInterstitialAd.show(ActivityFrags.this);
            }
        }
    }

    //Dialog Info clases
    public static class DialogEnt {
        public DialogEnt(Context context) {
            final Dialog dialog = new Dialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(true);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.dialog_clases_no_equip);
            dialog.getWindow().setLayout(
                    WindowManager.LayoutParams.MATCH_PARENT,
                    WindowManager.LayoutParams.WRAP_CONTENT);
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            dialog.getWindow().setGravity(Gravity.BOTTOM);

            ImageView buttonCerrar = dialog.findViewById(R.id.buttonCerrar);
            buttonCerrar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });

            //titles
            TextView textView1 = dialog.findViewById(R.id.text01);
            textView1.setText(Dia21.ejercicio01);
            TextView textView2 = dialog.findViewById(R.id.text02);
            textView2.setText(Dia21.ejercicio02);
            TextView textView3 = dialog.findViewById(R.id.text03);
            textView3.setText(Dia21.ejercicio03);
            TextView textView4 = dialog.findViewById(R.id.text04);
            textView4.setText(Dia21.ejercicio04);
            TextView textView5 = dialog.findViewById(R.id.text05);
            textView5.setText(Dia21.ejercicio05);
            TextView textView6 = dialog.findViewById(R.id.text06);
            textView6.setText(Dia21.ejercicio06);
            TextView textView7 = dialog.findViewById(R.id.text07);
            textView7.setText(Dia21.ejercicio07);
            TextView textView8 = dialog.findViewById(R.id.text08);
            textView8.setText(Dia21.ejercicio08);
            TextView textView9 = dialog.findViewById(R.id.text09);
            textView9.setText(Dia21.ejercicio09);
            TextView textView10 = dialog.findViewById(R.id.text10);
            textView10.setText(Dia21.ejercicio10);
            TextView textView11 = dialog.findViewById(R.id.text11);
            textView11.setText(Dia21.ejercicio11);
            TextView textView12 = dialog.findViewById(R.id.text12);
            textView12.setText(Dia21.ejercicio12);
            TextView textView13 = dialog.findViewById(R.id.text13);
            textView13.setText(Dia21.ejercicio13);
            TextView textView14 = dialog.findViewById(R.id.text14);
            textView14.setText(Dia21.ejercicio14);
            TextView textView15 = dialog.findViewById(R.id.text15);
            textView15.setText(Dia21.ejercicio15);

            //Gifs
            GifImageView gifImageView01 = dialog.findViewById(R.id.gif01);
            try {
                byte[] bytes = IOUtils.toByteArray(context.getAssets().open(Dia21.gif01));
                gifImageView01.setBytes(bytes);
                gifImageView01.startAnimation();
            } catch (IOException ignored) {
            }

            GifImageView gifImageView02 = dialog.findViewById(R.id.gif02);
            try {
                byte[] bytes = IOUtils.toByteArray(context.getAssets().open(Dia21.gif02));
                gifImageView02.setBytes(bytes);
                gifImageView02.startAnimation();
            } catch (IOException ignored) {
            }

            GifImageView gifImageView03 = dialog.findViewById(R.id.gif03);
            try {
                byte[] bytes = IOUtils.toByteArray(context.getAssets().open(Dia21.gif03));
                gifImageView03.setBytes(bytes);
                gifImageView03.startAnimation();
            } catch (IOException ignored) {
            }

            GifImageView gifImageView04 = dialog.findViewById(R.id.gif04);
            try {
                byte[] bytes = IOUtils.toByteArray(context.getAssets().open(Dia21.gif04));
                gifImageView04.setBytes(bytes);
                gifImageView04.startAnimation();
            } catch (IOException ignored) {
            }

            GifImageView gifImageView05 = dialog.findViewById(R.id.gif05);
            try {
                byte[] bytes = IOUtils.toByteArray(context.getAssets().open(Dia21.gif05));
                gifImageView05.setBytes(bytes);
                gifImageView05.startAnimation();
            } catch (IOException ignored) {
            }

            GifImageView gifImageView06 = dialog.findViewById(R.id.gif06);
            try {
                byte[] bytes = IOUtils.toByteArray(context.getAssets().open(Dia21.gif06));
                gifImageView06.setBytes(bytes);
                gifImageView06.startAnimation();
            } catch (IOException ignored) {
            }

            GifImageView gifImageView07 = dialog.findViewById(R.id.gif07);
            try {
                byte[] bytes = IOUtils.toByteArray(context.getAssets().open(Dia21.gif07));
                gifImageView07.setBytes(bytes);
                gifImageView07.startAnimation();
            } catch (IOException ignored) {
            }

            GifImageView gifImageView08 = dialog.findViewById(R.id.gif08);
            try {
                byte[] bytes = IOUtils.toByteArray(context.getAssets().open(Dia21.gif08));
                gifImageView08.setBytes(bytes);
                gifImageView08.startAnimation();
            } catch (IOException ignored) {
            }

            GifImageView gifImageView09 = dialog.findViewById(R.id.gif09);
            try {
                byte[] bytes = IOUtils.toByteArray(context.getAssets().open(Dia21.gif09));
                gifImageView09.setBytes(bytes);
                gifImageView09.startAnimation();
            } catch (IOException ignored) {
            }

            GifImageView gifImageView10 = dialog.findViewById(R.id.gif10);
            try {
                byte[] bytes = IOUtils.toByteArray(context.getAssets().open(Dia21.gif10));
                gifImageView10.setBytes(bytes);
                gifImageView10.startAnimation();
            } catch (IOException ignored) {
            }

            GifImageView gifImageView11 = dialog.findViewById(R.id.gif11);
            try {
                byte[] bytes = IOUtils.toByteArray(context.getAssets().open(Dia21.gif11));
                gifImageView11.setBytes(bytes);
                gifImageView11.startAnimation();
            } catch (IOException ignored) {
            }

            GifImageView gifImageView12 = dialog.findViewById(R.id.gif12);
            try {
                byte[] bytes = IOUtils.toByteArray(context.getAssets().open(Dia21.gif12));
                gifImageView12.setBytes(bytes);
                gifImageView12.startAnimation();
            } catch (IOException ignored) {
            }

            GifImageView gifImageView13 = dialog.findViewById(R.id.gif13);
            try {
                byte[] bytes = IOUtils.toByteArray(context.getAssets().open(Dia21.gif13));
                gifImageView13.setBytes(bytes);
                gifImageView13.startAnimation();
            } catch (IOException ignored) {
            }

            GifImageView gifImageView14 = dialog.findViewById(R.id.gif14);
            try {
                byte[] bytes = IOUtils.toByteArray(context.getAssets().open(Dia21.gif14));
                gifImageView14.setBytes(bytes);
                gifImageView14.startAnimation();
            } catch (IOException ignored) {
            }

            GifImageView gifImageView15 = dialog.findViewById(R.id.gif15);
            try {
                byte[] bytes = IOUtils.toByteArray(context.getAssets().open(Dia21.gif15));
                gifImageView15.setBytes(bytes);
                gifImageView15.startAnimation();
            } catch (IOException ignored) {
            }

            //Times
            TextView time1 = dialog.findViewById(R.id.secs01);
            time1.setText(Dia21.timeSerie);
            TextView time2 = dialog.findViewById(R.id.secs02);
            time2.setText(Dia21.timeSerie);
            TextView time3 = dialog.findViewById(R.id.secs03);
            time3.setText(Dia21.timeSerie);
            TextView time4 = dialog.findViewById(R.id.secs04);
            time4.setText(Dia21.timeSerie);
            TextView time5 = dialog.findViewById(R.id.secs05);
            time5.setText(Dia21.timeSerie);
            TextView time6 = dialog.findViewById(R.id.secs06);
            time6.setText(Dia21.timeSerie);
            TextView time7 = dialog.findViewById(R.id.secs07);
            time7.setText(Dia21.timeSerie);
            TextView time8 = dialog.findViewById(R.id.secs08);
            time8.setText(Dia21.timeSerie);
            TextView time9 = dialog.findViewById(R.id.secs09);
            time9.setText(Dia21.timeSerie);
            TextView time10 = dialog.findViewById(R.id.secs10);
            time10.setText(Dia21.timeSerie);
            TextView time11 = dialog.findViewById(R.id.secs11);
            time11.setText(Dia21.timeSerie);
            TextView time12 = dialog.findViewById(R.id.secs12);
            time12.setText(Dia21.timeSerie);
            TextView time13 = dialog.findViewById(R.id.secs13);
            time13.setText(Dia21.timeSerie);
            TextView time14 = dialog.findViewById(R.id.secs14);
            time14.setText(Dia21.timeSerie);
            TextView time15 = dialog.findViewById(R.id.secs15);
            time15.setText(Dia21.timeSerie);


            dialog.show();
        }
    }



    private class DialogCerrarRutina {
        private DialogCerrarRutina(Context context) {
            final Dialog dialog = new Dialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(true);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.dialog_cerrar_rutina);
            dialog.getWindow().setLayout(
                    WindowManager.LayoutParams.MATCH_PARENT,
                    WindowManager.LayoutParams.WRAP_CONTENT);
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
                    startActivity(new Intent(getApplicationContext(), Dia21.class));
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


}
