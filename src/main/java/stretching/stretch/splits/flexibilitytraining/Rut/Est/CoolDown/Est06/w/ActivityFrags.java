package stretching.stretch.splits.flexibilitytraining.Rut.Est.CoolDown.Est06.w;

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

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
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
import stretching.stretch.splits.flexibilitytraining.Rut.Est.CoolDown.Est06.CoolEnt06;
import stretching.stretch.splits.flexibilitytraining.Subs.SubsActivity;

public class ActivityFrags extends AppCompatActivity {

    private SharedPreferences getPreferenceObject() {
        return getSharedPreferences("MyPrfSplits", 0);
    }

    public boolean getSubscribeItemValueFromPref(String item_name) {
        SharedPreferences pref = getPreferenceObject();
        return pref.getBoolean(item_name, false);
    }

    public boolean getPurchaseItemValueFromPref(String item_name) {
        SharedPreferences pref = getPreferenceObject();
        return pref.getBoolean(item_name, false);
    }

    private InterstitialAd mInterstitialAd;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_clase_ejercicio);

        if (savedInstanceState == null) {
            loadFragment(new M1());
        }

        ImageView more = (ImageView) findViewById(R.id.buttonInfoClases);

        ImageView imagenFondo = (ImageView) findViewById(R.id.image);
        imagenFondo.setImageResource(CoolEnt06.imagenFondo);

        more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogEnt superDialog = new DialogEnt(ActivityFrags.this);
            }
        });

        ImageView close = (ImageView) findViewById(R.id.buttonClose);

        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogCerrarRutina superDialog = new DialogCerrarRutina(ActivityFrags.this);
            }
        });

        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });

        /** Declaración del fullscreen ad **/

        AdRequest adRequest = new AdRequest.Builder().build();
        InterstitialAd.load(this, getResources().getString(R.string.interstitial_ad_unit_id),
                adRequest,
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
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.replace(R.id.content_main, fragment);
        ft.commit();
    }

    @Override
    public void onBackPressed() {
        DialogCerrarRutina superDialog = new DialogCerrarRutina(ActivityFrags.this);
    }

    private class DialogCerrarRutina {

        private DialogCerrarRutina(Context context) {

            final Dialog dialog = new Dialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(true);

            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.dialog_cerrar_rutina);
            dialog.getWindow().setLayout(ConstraintLayout.LayoutParams.MATCH_PARENT, ConstraintLayout.LayoutParams.WRAP_CONTENT);
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            dialog.getWindow().setGravity(Gravity.BOTTOM);

            final ImageView cre = (ImageView) dialog.findViewById(R.id.buttonCerrar);
            final Button salir = (Button) dialog.findViewById(R.id.buttonSalir);
            final Button continuar = (Button) dialog.findViewById(R.id.buttonContinuar);

            cre.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });

            salir.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                    startActivity(new Intent(getApplicationContext(), CoolEnt06.class));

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

    private void mostrarAnuncioInt() {


        if (getSubscribeItemValueFromPref(SubsActivity.monthlyId) == true) {
        } else if (getSubscribeItemValueFromPref(SubsActivity.biyearlyId) == true) {
        } else if (getSubscribeItemValueFromPref(SubsActivity.yearlyId) == true) {
        } else if (getPurchaseItemValueFromPref(SubsActivity.proId) == true) {
        } else if (mInterstitialAd != null) {
            mInterstitialAd.show(ActivityFrags.this);
        }
    }

    public static class DialogEnt {

        public DialogEnt(Context context) {

            final Dialog dialog = new Dialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(true);

            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.dialog_clases_no_equip);
            dialog.getWindow().setLayout(ConstraintLayout.LayoutParams.MATCH_PARENT, ConstraintLayout.LayoutParams.WRAP_CONTENT);
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            dialog.getWindow().setGravity(Gravity.BOTTOM);

            ImageView cancel = (ImageView) dialog.findViewById(R.id.buttonCerrar);

            cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();

                }
            });

            ((TextView) dialog.findViewById(R.id.text01)).setText(CoolEnt06.ejercicio01);
            ((TextView) dialog.findViewById(R.id.text02)).setText(CoolEnt06.ejercicio02);
            ((TextView) dialog.findViewById(R.id.text03)).setText(CoolEnt06.ejercicio03);
            ((TextView) dialog.findViewById(R.id.text04)).setText(CoolEnt06.ejercicio04);
            ((TextView) dialog.findViewById(R.id.text05)).setText(CoolEnt06.ejercicio05);
            ((TextView) dialog.findViewById(R.id.text06)).setText(CoolEnt06.ejercicio06);
            ((TextView) dialog.findViewById(R.id.text07)).setText(CoolEnt06.ejercicio07);
            ((TextView) dialog.findViewById(R.id.text08)).setText(CoolEnt06.ejercicio08);
            ((TextView) dialog.findViewById(R.id.text09)).setText(CoolEnt06.ejercicio09);
            ((TextView) dialog.findViewById(R.id.text10)).setText(CoolEnt06.ejercicio10);
            ((TextView) dialog.findViewById(R.id.text11)).setText(CoolEnt06.ejercicio11);
            ((TextView) dialog.findViewById(R.id.text12)).setText(CoolEnt06.ejercicio12);
            ((TextView) dialog.findViewById(R.id.text13)).setText(CoolEnt06.ejercicio13);
            ((TextView) dialog.findViewById(R.id.text14)).setText(CoolEnt06.ejercicio14);
            ((TextView) dialog.findViewById(R.id.text15)).setText(CoolEnt06.ejercicio15);

            final GifImageView gifImageView_ = (GifImageView) dialog.findViewById(R.id.gif01);
            try {
                byte[] bytes = IOUtils.toByteArray(context.getAssets().open(CoolEnt06.gif01));
                gifImageView_.setBytes(bytes);
                gifImageView_.startAnimation();
            } catch (IOException ex) {
            }

            final GifImageView gifImageView_2 = (GifImageView) dialog.findViewById(R.id.gif02);
            try {
                byte[] bytes2 = IOUtils.toByteArray(context.getAssets().open(CoolEnt06.gif02));
                gifImageView_2.setBytes(bytes2);
                gifImageView_2.startAnimation();
            } catch (IOException ex) {
            }

            final GifImageView gifImageView_3 = (GifImageView) dialog.findViewById(R.id.gif03);
            try {
                byte[] bytes3 = IOUtils.toByteArray(context.getAssets().open(CoolEnt06.gif03));
                gifImageView_3.setBytes(bytes3);
                gifImageView_3.startAnimation();
            } catch (IOException ex) {
            }

            final GifImageView gifImageView_4 = (GifImageView) dialog.findViewById(R.id.gif04);
            try {
                byte[] bytes4 = IOUtils.toByteArray(context.getAssets().open(CoolEnt06.gif04));
                gifImageView_4.setBytes(bytes4);
                gifImageView_4.startAnimation();
            } catch (IOException ex) {
            }

            final GifImageView gifImageView_5 = (GifImageView) dialog.findViewById(R.id.gif05);
            try {
                byte[] bytes5 = IOUtils.toByteArray(context.getAssets().open(CoolEnt06.gif05));
                gifImageView_5.setBytes(bytes5);
                gifImageView_5.startAnimation();
            } catch (IOException ex) {
            }

            final GifImageView gifImageView_6 = (GifImageView) dialog.findViewById(R.id.gif06);
            try {
                byte[] bytes6 = IOUtils.toByteArray(context.getAssets().open(CoolEnt06.gif06));
                gifImageView_6.setBytes(bytes6);
                gifImageView_6.startAnimation();
            } catch (IOException ex) {
            }

            final GifImageView gifImageView_7 = (GifImageView) dialog.findViewById(R.id.gif07);
            try {
                byte[] bytes7 = IOUtils.toByteArray(context.getAssets().open(CoolEnt06.gif07));
                gifImageView_7.setBytes(bytes7);
                gifImageView_7.startAnimation();
            } catch (IOException ex) {
            }

            final GifImageView gifImageView_8 = (GifImageView) dialog.findViewById(R.id.gif08);
            try {
                byte[] bytes8 = IOUtils.toByteArray(context.getAssets().open(CoolEnt06.gif08));
                gifImageView_8.setBytes(bytes8);
                gifImageView_8.startAnimation();
            } catch (IOException ex) {
            }

            final GifImageView gifImageView_9 = (GifImageView) dialog.findViewById(R.id.gif09);
            try {
                byte[] bytes9 = IOUtils.toByteArray(context.getAssets().open(CoolEnt06.gif09));
                gifImageView_9.setBytes(bytes9);
                gifImageView_9.startAnimation();
            } catch (IOException ex) {
            }

            final GifImageView gifImageView_10 = (GifImageView) dialog.findViewById(R.id.gif10);
            try {
                byte[] bytes10 = IOUtils.toByteArray(context.getAssets().open(CoolEnt06.gif10));
                gifImageView_10.setBytes(bytes10);
                gifImageView_10.startAnimation();
            } catch (IOException ex) {
            }

            final GifImageView gifImageView_11 = (GifImageView) dialog.findViewById(R.id.gif11);
            try {
                byte[] bytes11 = IOUtils.toByteArray(context.getAssets().open(CoolEnt06.gif11));
                gifImageView_11.setBytes(bytes11);
                gifImageView_11.startAnimation();
            } catch (IOException ex) {
            }

            final GifImageView gifImageView_12 = (GifImageView) dialog.findViewById(R.id.gif12);
            try {
                byte[] bytes12 = IOUtils.toByteArray(context.getAssets().open(CoolEnt06.gif12));
                gifImageView_12.setBytes(bytes12);
                gifImageView_12.startAnimation();
            } catch (IOException ex) {
            }

            final GifImageView gifImageView_13 = (GifImageView) dialog.findViewById(R.id.gif13);
            try {
                byte[] bytes13 = IOUtils.toByteArray(context.getAssets().open(CoolEnt06.gif13));
                gifImageView_13.setBytes(bytes13);
                gifImageView_13.startAnimation();
            } catch (IOException ex) {
            }

            final GifImageView gifImageView_14 = (GifImageView) dialog.findViewById(R.id.gif14);
            try {
                byte[] bytes14 = IOUtils.toByteArray(context.getAssets().open(CoolEnt06.gif14));
                gifImageView_14.setBytes(bytes14);
                gifImageView_14.startAnimation();
            } catch (IOException ex) {
            }

            final GifImageView gifImageView_15 = (GifImageView) dialog.findViewById(R.id.gif15);
            try {
                byte[] bytes15 = IOUtils.toByteArray(context.getAssets().open(CoolEnt06.gif15));
                gifImageView_15.setBytes(bytes15);
                gifImageView_15.startAnimation();
            } catch (IOException ex) {
            }

            ((TextView) dialog.findViewById(R.id.secs01)).setText(CoolEnt06.timeSerie);
            ((TextView) dialog.findViewById(R.id.secs02)).setText(CoolEnt06.timeSerie);
            ((TextView) dialog.findViewById(R.id.secs03)).setText(CoolEnt06.timeSerie);
            ((TextView) dialog.findViewById(R.id.secs04)).setText(CoolEnt06.timeSerie);
            ((TextView) dialog.findViewById(R.id.secs05)).setText(CoolEnt06.timeSerie);
            ((TextView) dialog.findViewById(R.id.secs06)).setText(CoolEnt06.timeSerie);
            ((TextView) dialog.findViewById(R.id.secs07)).setText(CoolEnt06.timeSerie);
            ((TextView) dialog.findViewById(R.id.secs08)).setText(CoolEnt06.timeSerie);
            ((TextView) dialog.findViewById(R.id.secs09)).setText(CoolEnt06.timeSerie);
            ((TextView) dialog.findViewById(R.id.secs10)).setText(CoolEnt06.timeSerie);
            ((TextView) dialog.findViewById(R.id.secs11)).setText(CoolEnt06.timeSerie);
            ((TextView) dialog.findViewById(R.id.secs12)).setText(CoolEnt06.timeSerie);
            ((TextView) dialog.findViewById(R.id.secs13)).setText(CoolEnt06.timeSerie);
            ((TextView) dialog.findViewById(R.id.secs14)).setText(CoolEnt06.timeSerie);
            ((TextView) dialog.findViewById(R.id.secs15)).setText(CoolEnt06.timeSerie);

            dialog.show();

        }
    }


}
