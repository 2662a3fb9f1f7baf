package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan3.Dia07.exercise;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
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
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan3.Dia07.Dia07;
import stretching.stretch.splits.flexibilitytraining.Subs.SubsActivity;

public class ActivityFrags extends AppCompatActivity {

    private InterstitialAd mInterstitialAd;

    private SharedPreferences getPreferenceObject() {
        return getSharedPreferences("MyPrfSplits", Context.MODE_PRIVATE);
    }

    public boolean getSubscribeItemValueFromPref(String mKey) {
        SharedPreferences preferences = getPreferenceObject();
        boolean value = preferences.getBoolean(mKey, false);
        return value;
    }

    public boolean getPurchaseItemValueFromPref(String mKey) {
        SharedPreferences preferences = getPreferenceObject();
        boolean value = preferences.getBoolean(mKey, false);
        return value;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set the orientation of the Activity to portrait
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_clase_ejercicio);

        // Load the initial fragment
        if (savedInstanceState == null) {
            loadFragment(new ExerciseFrag());
        }

        ImageView imageView = findViewById(R.id.image);

        // Obtén el ID de recurso de la imagen de fondo desde Dia07
        // Carga la imagen en el ImageView
        imageView.setImageResource(Dia07.imagenFondo);

        ImageView buttonInfoClas = findViewById(R.id.buttonInfoClases);
        buttonInfoClas.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DialogEnt dialogEnt = new DialogEnt(ActivityFrags.this);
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
                        // The mInterstitialAd reference will be null until
                        // an ad is loaded.
                        mInterstitialAd = interstitialAd;
                    }

                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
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
        DialogCerrarRutina dialogout = new DialogCerrarRutina(ActivityFrags.this);
    }

    private class DialogCerrarRutina {
        private DialogCerrarRutina(final Context context) {

            final Dialog dialog = new Dialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(true);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
            dialog.setContentView(R.layout.dialog_cerrar_rutina);
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            dialog.getWindow().setGravity(Gravity.BOTTOM);

            ImageView buttonCerrar = (ImageView) dialog.findViewById(R.id.buttonCerrar);
            Button buttonSalir = (Button) dialog.findViewById(R.id.buttonSalir);
            Button buttonContiunar = (Button) dialog.findViewById(R.id.buttonContinuar);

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
                    startActivity(new Intent(getApplicationContext(), Dia07.class));
                    mostrarAnuncioInt();
                }
            });

            buttonContiunar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            dialog.show();
        }
    }

    private void mostrarAnuncioInt() {
        boolean m = getSubscribeItemValueFromPref(SubsActivity.monthlyId);
        boolean by = getSubscribeItemValueFromPref(SubsActivity.biyearlyId);
        boolean y = getSubscribeItemValueFromPref(SubsActivity.yearlyId);
        boolean p = getPurchaseItemValueFromPref(SubsActivity.proId);

        if (m || by || y || p) {
            // El usuario tiene una suscripción válida, no hacer nada o ocultar la publicidad
        } else {
            // El usuario no ha suscirto a la versión Pro, Mostrar la publicidad
            if (mInterstitialAd != null) {
                mInterstitialAd.show(this);
            }
        }
    }


    public static class DialogEnt {
        public DialogEnt(final Context context) {
            final Dialog dialog = new Dialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(true);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
            dialog.setContentView(R.layout.dialog_clases_no_equip);
            dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            dialog.getWindow().setGravity(Gravity.BOTTOM);

            ImageView buttonCerrar = (ImageView) dialog.findViewById(R.id.buttonCerrar);

            buttonCerrar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                }
            });

            TextView Tobje01 = dialog.findViewById(R.id.text01);
            Tobje01.setText(Dia07.ejercicio01);

            TextView Tobje02 = dialog.findViewById(R.id.text02);
            Tobje02.setText(Dia07.ejercicio02);

            TextView Tobje03 = dialog.findViewById(R.id.text03);
            Tobje03.setText(Dia07.ejercicio03);

            TextView Tobje04 = dialog.findViewById(R.id.text04);
            Tobje04.setText(Dia07.ejercicio04);

            TextView Tobje05 = dialog.findViewById(R.id.text05);
            Tobje05.setText(Dia07.ejercicio05);

            TextView Tobje06 = dialog.findViewById(R.id.text06);
            Tobje06.setText(Dia07.ejercicio06);

            TextView Tobje07 = dialog.findViewById(R.id.text07);
            Tobje07.setText(Dia07.ejercicio07);

            TextView Tobje08 = dialog.findViewById(R.id.text08);
            Tobje08.setText(Dia07.ejercicio08);

            TextView Tobje09 = dialog.findViewById(R.id.text09);
            Tobje09.setText(Dia07.ejercicio09);

            TextView Tobje10 = dialog.findViewById(R.id.text10);
            Tobje10.setText(Dia07.ejercicio10);

            TextView Tobje11 = dialog.findViewById(R.id.text11);
            Tobje11.setText(Dia07.ejercicio11);

            TextView Tobje12 = dialog.findViewById(R.id.text12);
            Tobje12.setText(Dia07.ejercicio12);

            TextView Tobje13 = dialog.findViewById(R.id.text13);
            Tobje13.setText(Dia07.ejercicio13);

            TextView Tobje14 = dialog.findViewById(R.id.text14);
            Tobje14.setText(Dia07.ejercicio14);

            TextView Tobje15 = dialog.findViewById(R.id.text15);
            Tobje15.setText(Dia07.ejercicio15);

            GifImageView gifImageView01 = dialog.findViewById(R.id.gif01);
            try {
                byte[] bytes = IOUtils.toByteArray(context.getAssets().open(Dia07.gif01));
                gifImageView01.setBytes(bytes);
                gifImageView01.startAnimation();
            } catch (IOException ex) {
            }

            GifImageView gifImageView02 = dialog.findViewById(R.id.gif02);
            try {
                byte[] bytes2 = IOUtils.toByteArray(context.getAssets().open(Dia07.gif02));
                gifImageView02.setBytes(bytes2);
                gifImageView02.startAnimation();
            } catch (IOException ex) {
            }

            GifImageView gifImageView03 = dialog.findViewById(R.id.gif03);
            try {
                byte[] bytes3 = IOUtils.toByteArray(context.getAssets().open(Dia07.gif03));
                gifImageView03.setBytes(bytes3);
                gifImageView03.startAnimation();
            } catch (IOException ex) {
            }

            GifImageView gifImageView04 = dialog.findViewById(R.id.gif04);
            try {
                byte[] bytes4 = IOUtils.toByteArray(context.getAssets().open(Dia07.gif04));
                gifImageView04.setBytes(bytes4);
                gifImageView04.startAnimation();
            } catch (IOException ex) {
            }

            GifImageView gifImageView05 = dialog.findViewById(R.id.gif05);
            try {
                byte[] bytes5 = IOUtils.toByteArray(context.getAssets().open(Dia07.gif05));
                gifImageView05.setBytes(bytes5);
                gifImageView05.startAnimation();
            } catch (IOException ex) {
            }

            GifImageView gifImageView06 = dialog.findViewById(R.id.gif06);
            try {
                byte[] bytes6 = IOUtils.toByteArray(context.getAssets().open(Dia07.gif06));
                gifImageView06.setBytes(bytes6);
                gifImageView06.startAnimation();
            } catch (IOException ex) {
            }

            GifImageView gifImageView07 = dialog.findViewById(R.id.gif07);
            try {
                byte[] bytes7 = IOUtils.toByteArray(context.getAssets().open(Dia07.gif07));
                gifImageView07.setBytes(bytes7);
                gifImageView07.startAnimation();
            } catch (IOException ex) {
            }

            GifImageView gifImageView08 = dialog.findViewById(R.id.gif08);
            try {
                byte[] bytes8 = IOUtils.toByteArray(context.getAssets().open(Dia07.gif08));
                gifImageView08.setBytes(bytes8);
                gifImageView08.startAnimation();
            } catch (IOException ex) {
            }

            GifImageView gifImageView09 = dialog.findViewById(R.id.gif09);
            try {
                byte[] bytes9 = IOUtils.toByteArray(context.getAssets().open(Dia07.gif09));
                gifImageView09.setBytes(bytes9);
                gifImageView09.startAnimation();
            } catch (IOException ex) {
            }

            GifImageView gifImageView10 = dialog.findViewById(R.id.gif10);
            try {
                byte[] bytes10 = IOUtils.toByteArray(context.getAssets().open(Dia07.gif10));
                gifImageView10.setBytes(bytes10);
                gifImageView10.startAnimation();
            } catch (IOException ex) {
            }

            GifImageView gifImageView11 = dialog.findViewById(R.id.gif11);
            try {
                byte[] bytes11 = IOUtils.toByteArray(context.getAssets().open(Dia07.gif11));
                gifImageView11.setBytes(bytes11);
                gifImageView11.startAnimation();
            } catch (IOException ex) {
            }

            GifImageView gifImageView12 = dialog.findViewById(R.id.gif12);
            try {
                byte[] bytes12 = IOUtils.toByteArray(context.getAssets().open(Dia07.gif12));
                gifImageView12.setBytes(bytes12);
                gifImageView12.startAnimation();
            } catch (IOException ex) {
            }

            GifImageView gifImageView13 = dialog.findViewById(R.id.gif13);
            try {
                byte[] bytes13 = IOUtils.toByteArray(context.getAssets().open(Dia07.gif13));
                gifImageView13.setBytes(bytes13);
                gifImageView13.startAnimation();
            } catch (IOException ex) {
            }

            GifImageView gifImageView14 = dialog.findViewById(R.id.gif14);
            try {
                byte[] bytes14 = IOUtils.toByteArray(context.getAssets().open(Dia07.gif14));
                gifImageView14.setBytes(bytes14);
                gifImageView14.startAnimation();
            } catch (IOException ex) {
            }

            GifImageView gifImageView15 = dialog.findViewById(R.id.gif15);
            try {
                byte[] bytes15 = IOUtils.toByteArray(context.getAssets().open(Dia07.gif15));
                gifImageView15.setBytes(bytes15);
                gifImageView15.startAnimation();
            } catch (IOException ex) {
            }

            TextView time01 = dialog.findViewById(R.id.secs01);
            time01.setText(Dia07.timeSerie);

            TextView time02 = dialog.findViewById(R.id.secs02);
            time02.setText(Dia07.timeSerie);

            TextView time03 = dialog.findViewById(R.id.secs03);
            time03.setText(Dia07.timeSerie);

            TextView time04 = dialog.findViewById(R.id.secs04);
            time04.setText(Dia07.timeSerie);

            TextView time05 = dialog.findViewById(R.id.secs05);
            time05.setText(Dia07.timeSerie);

            TextView time06 = dialog.findViewById(R.id.secs06);
            time06.setText(Dia07.timeSerie);

            TextView time07 = dialog.findViewById(R.id.secs07);
            time07.setText(Dia07.timeSerie);

            TextView time08 = dialog.findViewById(R.id.secs08);
            time08.setText(Dia07.timeSerie);

            TextView time09 = dialog.findViewById(R.id.secs09);
            time09.setText(Dia07.timeSerie);

            TextView time10 = dialog.findViewById(R.id.secs10);
            time10.setText(Dia07.timeSerie);

            TextView time11 = dialog.findViewById(R.id.secs11);
            time11.setText(Dia07.timeSerie);

            TextView time12 = dialog.findViewById(R.id.secs12);
            time12.setText(Dia07.timeSerie);

            TextView time13 = dialog.findViewById(R.id.secs13);
            time13.setText(Dia07.timeSerie);

            TextView time14 = dialog.findViewById(R.id.secs14);
            time14.setText(Dia07.timeSerie);

            TextView time15 = dialog.findViewById(R.id.secs15);
            time15.setText(Dia07.timeSerie);


            dialog.show();
        }
    }

}
