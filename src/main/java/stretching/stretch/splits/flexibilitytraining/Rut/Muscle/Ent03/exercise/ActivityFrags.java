package stretching.stretch.splits.flexibilitytraining.Rut.Muscle.Ent03.exercise;

import android.annotation.SuppressLint;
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
import stretching.stretch.splits.flexibilitytraining.Rut.Muscle.Ent03.M03Act;
import stretching.stretch.splits.flexibilitytraining.Subs.SubsActivity;

/**
 * This activity hosts one routine's exercise fragments in content_main, starting with M1. On exit
 * it offers an interstitial unless a subscription or the pro purchase is stored.
 */
@SuppressLint("SourceLockedOrientationActivity")
public class ActivityFrags extends AppCompatActivity{
    private InterstitialAd mInterstitialAd;

    /**
     * Mode 0 is MODE_PRIVATE. Subscription and purchase flags share this one file, keyed by
     * product id.
     */
    private SharedPreferences getPreferenceObject() {
        return getSharedPreferences("MyPrfSplits", 0);
    }


    /**
     * A missing key reads as false, so a user counts as subscribed only once true has been stored
     * under that id.
     */
    public boolean getSubscribeItemValueFromPref(String purchaseId) {
        SharedPreferences pref = getPreferenceObject();
        return pref.getBoolean(purchaseId, false);
    }

    /**
     * This reads the same file with the same default as the subscription check; the two differ
     * only in name.
     */
    public boolean getPurchaseItemValueFromPref(String purchaseId) {
        SharedPreferences pref = getPreferenceObject();
        return pref.getBoolean(purchaseId, false);
    }

    @SuppressLint({"WrongThread", "MissingInflatedId"})
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Cambiar a modo retrato
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_clase_ejercicio);


        // Only a fresh start loads M1. On recreation, such as after a configuration change, the
        // fragment that was restored is kept. The portrait lock above avoids one such recreation.
        if (savedInstanceState == null) {
            loadFragment(new M1());
        }



        ImageView setImage = findViewById(R.id.image);
        // The background image comes from a static field of M03Act, which must already be set when
        // this activity starts.
        setImage.setImageResource(M03Act.imagenFondo);


        //DAR INFORMACION DE EJERCICIOS
        ImageView llamarDialog = (ImageView) findViewById(R.id.buttonInfoClases);
        llamarDialog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new DialogEnt(ActivityFrags.this);
            }
        });

        //CERRAR RUTINAS
        ImageView llamarDialoCerrarRut = (ImageView) findViewById(R.id.buttonClose);
        llamarDialoCerrarRut.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new DialogCerrarRutina(ActivityFrags.this);
            }
        });

        //ANUNCIO DE INTERCITIAL
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });

        AdRequest adRequest2 = new AdRequest.Builder().build();
        // The ad is loaded up front so it can be ready by the time the user leaves. Until the
        // callback arrives, or after a failed load, mInterstitialAd stays null and leaving shows
        // nothing.
        InterstitialAd.load(this, getResources().getString(R.string.interstitial_ad_unit_id), adRequest2,
                new InterstitialAdLoadCallback() {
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


    /**
     * This replaces whatever fragment is in content_main without adding a back stack entry, so
     * back can never return to an earlier exercise.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();

    }

    /**
     * super is not called, so the back key never closes the routine by itself; it only opens the
     * exit confirmation.
     */
    @Override
    public void onBackPressed() {
        new DialogCerrarRutina(this);
    }

    //DIALOG CERRAR RUTINA
    private class DialogCerrarRutina{
        /**
         * This is an inner class rather than static because the exit button needs finish(),
         * startActivity() and mostrarAnuncioInt() of this activity. The dialog is built and shown
         * from the constructor, so creating one is enough.
         */
        private DialogCerrarRutina(@NonNull Context context){
            final Dialog dialog = new Dialog(context);
            // This must come before setContentView; Android rejects feature requests once content
            // has been added.
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(true);
            // The window background is transparent so only the layout's own shape shows.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.dialog_cerrar_rutina);
            // This is set after setContentView so the dialog spans the full screen width instead
            // of the default dialog width.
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

            // The order is fixed: this activity is finished, the routine menu is started, then the
            // interstitial is offered.
            salir.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    finish();
                    startActivity(new Intent(getApplicationContext(), M03Act.class));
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

    //INFORMACION DE EJERCICIOS
    public static class DialogEnt {
        /**
         * This class is static because it needs only a Context and the static exercise data in
         * M03Act. The layout must contain text01 to text15, gif01 to gif15 and secs01 to secs15; a
         * missing id leaves findViewById null and the following setText or setBytes call throws.
         */
        public DialogEnt(@NonNull Context context) {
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

            TextView SP1 = dialog.findViewById(R.id.text01);
            SP1.setText(M03Act.ejercicio01);
            TextView SP2 = dialog.findViewById(R.id.text02);
            SP2.setText(M03Act.ejercicio02);
            TextView SP3 = dialog.findViewById(R.id.text03);
            SP3.setText(M03Act.ejercicio03);
            TextView SP4 = dialog.findViewById(R.id.text04);
            SP4.setText(M03Act.ejercicio04);
            TextView SP5 = dialog.findViewById(R.id.text05);
            SP5.setText(M03Act.ejercicio05);
            TextView SP6 = dialog.findViewById(R.id.text06);
            SP6.setText(M03Act.ejercicio06);
            TextView SP7 = dialog.findViewById(R.id.text07);
            SP7.setText(M03Act.ejercicio07);
            TextView SP8 = dialog.findViewById(R.id.text08);
            SP8.setText(M03Act.ejercicio08);
            TextView SP9 = dialog.findViewById(R.id.text09);
            SP9.setText(M03Act.ejercicio09);
            TextView S10 = dialog.findViewById(R.id.text10);
            S10.setText(M03Act.ejercicio10);
            TextView S11 = dialog.findViewById(R.id.text11);
            S11.setText(M03Act.ejercicio11);
            TextView S12 = dialog.findViewById(R.id.text12);
            S12.setText(M03Act.ejercicio12);
            TextView S13 = dialog.findViewById(R.id.text13);
            S13.setText(M03Act.ejercicio13);
            TextView S14 = dialog.findViewById(R.id.text14);
            S14.setText(M03Act.ejercicio14);
            TextView S15 = dialog.findViewById(R.id.text15);
            S15.setText(M03Act.ejercicio15);

            // Each GIF is read from assets and started on its own. If one asset cannot be opened,
            // that row stays without animation and the remaining rows still load. The byte array
            // is reused from one row to the next.
            GifImageView gifImagePS1 = dialog.findViewById(R.id.gif01);
            byte[] bytes = new byte[0];
            try {
                bytes = IOUtils.toByteArray(context.getAssets().open(M03Act.gif01));
                gifImagePS1.setBytes(bytes);
                gifImagePS1.startAnimation();
            } catch (IOException ex) {
            }
            GifImageView gifImagePS2 = dialog.findViewById(R.id.gif02);
            try {
                bytes = IOUtils.toByteArray(context.getAssets().open(M03Act.gif02));
                gifImagePS2.setBytes(bytes);
                gifImagePS2.startAnimation();
            } catch (IOException ex) {
            }
            GifImageView gifImagePS3 = dialog.findViewById(R.id.gif03);
            try {
                bytes = IOUtils.toByteArray(context.getAssets().open(M03Act.gif03));
                gifImagePS3.setBytes(bytes);
                gifImagePS3.startAnimation();
            } catch (IOException ex) {
            }
            GifImageView gifImagePS4 = dialog.findViewById(R.id.gif04);
            try {
                bytes = IOUtils.toByteArray(context.getAssets().open(M03Act.gif04));
                gifImagePS4.setBytes(bytes);
                gifImagePS4.startAnimation();
            } catch (IOException ex) {
            }
            GifImageView gifImagePS5 = dialog.findViewById(R.id.gif05);
            try {
                bytes = IOUtils.toByteArray(context.getAssets().open(M03Act.gif05));
                gifImagePS5.setBytes(bytes);
                gifImagePS5.startAnimation();
            } catch (IOException ex) {
            }

            GifImageView gifImagePS6 = dialog.findViewById(R.id.gif06);
            try {
                bytes = IOUtils.toByteArray(context.getAssets().open(M03Act.gif06));
                gifImagePS6.setBytes(bytes);
                gifImagePS6.startAnimation();
            } catch (IOException ex) {
            }
            GifImageView gifImagePS7 = dialog.findViewById(R.id.gif07);
            try {
                bytes = IOUtils.toByteArray(context.getAssets().open(M03Act.gif07));
                gifImagePS7.setBytes(bytes);
                gifImagePS7.startAnimation();
            } catch (IOException ex) {
            }
            GifImageView gifImagePS8 = dialog.findViewById(R.id.gif08);
            try {
                bytes = IOUtils.toByteArray(context.getAssets().open(M03Act.gif08));
                gifImagePS8.setBytes(bytes);
                gifImagePS8.startAnimation();
            } catch (IOException ex) {
            }
            GifImageView gifImagePS9 = dialog.findViewById(R.id.gif09);
            try {
                bytes = IOUtils.toByteArray(context.getAssets().open(M03Act.gif09));
                gifImagePS9.setBytes(bytes);
                gifImagePS9.startAnimation();
            } catch (IOException ex) {
            }

            GifImageView gifImagePS10 = dialog.findViewById(R.id.gif10);
            try {
                bytes = IOUtils.toByteArray(context.getAssets().open(M03Act.gif10));
                gifImagePS10.setBytes(bytes);
                gifImagePS10.startAnimation();
            } catch (IOException ex) {
            }
            GifImageView gifImagePS11 = dialog.findViewById(R.id.gif11);
            try {
                bytes = IOUtils.toByteArray(context.getAssets().open(M03Act.gif11));
                gifImagePS11.setBytes(bytes);
                gifImagePS11.startAnimation();
            } catch (IOException ex) {
            }
            GifImageView gifImagePS12 = dialog.findViewById(R.id.gif12);
            try {
                bytes = IOUtils.toByteArray(context.getAssets().open(M03Act.gif12));
                gifImagePS12.setBytes(bytes);
                gifImagePS12.startAnimation();
            } catch (IOException ex) {
            }
            GifImageView gifImagePS13 = dialog.findViewById(R.id.gif13);
            try {
                bytes = IOUtils.toByteArray(context.getAssets().open(M03Act.gif13));
                gifImagePS13.setBytes(bytes);
                gifImagePS13.startAnimation();
            } catch (IOException ex) {
            }
            GifImageView gifImagePS14 = dialog.findViewById(R.id.gif14);
            try {
                bytes = IOUtils.toByteArray(context.getAssets().open(M03Act.gif14));
                gifImagePS14.setBytes(bytes);
                gifImagePS14.startAnimation();
            } catch (IOException ex) {
            }
            GifImageView gifImagePS15 = dialog.findViewById(R.id.gif15);
            try {
                bytes = IOUtils.toByteArray(context.getAssets().open(M03Act.gif15));
                gifImagePS15.setBytes(bytes);
                gifImagePS15.startAnimation();
            } catch (IOException ex) {
            }

            // Every row shows the same routine-wide duration, timeSerie.
            TextView secs01 = dialog.findViewById(R.id.secs01);
            secs01.setText(M03Act.timeSerie);
            TextView secs02 = dialog.findViewById(R.id.secs02);
            secs02.setText(M03Act.timeSerie);
            TextView secs03 = dialog.findViewById(R.id.secs03);
            secs03.setText(M03Act.timeSerie);
            TextView secs04 = dialog.findViewById(R.id.secs04);
            secs04.setText(M03Act.timeSerie);
            TextView secs05 = dialog.findViewById(R.id.secs05);
            secs05.setText(M03Act.timeSerie);
            TextView secs06 = dialog.findViewById(R.id.secs06);
            secs06.setText(M03Act.timeSerie);
            TextView secs07 = dialog.findViewById(R.id.secs07);
            secs07.setText(M03Act.timeSerie);
            TextView secs08 = dialog.findViewById(R.id.secs08);
            secs08.setText(M03Act.timeSerie);
            TextView secs09 = dialog.findViewById(R.id.secs09);
            secs09.setText(M03Act.timeSerie);
            TextView secs10 = dialog.findViewById(R.id.secs10);
            secs10.setText(M03Act.timeSerie);
            TextView secs11 = dialog.findViewById(R.id.secs11);
            secs11.setText(M03Act.timeSerie);
            TextView secs12 = dialog.findViewById(R.id.secs12);
            secs12.setText(M03Act.timeSerie);
            TextView secs13 = dialog.findViewById(R.id.secs13);
            secs13.setText(M03Act.timeSerie);
            TextView secs14 = dialog.findViewById(R.id.secs14);
            secs14.setText(M03Act.timeSerie);
            TextView secs15 = dialog.findViewById(R.id.secs15);
            secs15.setText(M03Act.timeSerie);

            dialog.show();
        }
    }
    /**
     * An ad appears only when none of the three subscriptions and not the pro purchase is flagged
     * in preferences, and a load has already succeeded; otherwise nothing happens.
     */
    private void mostrarAnuncioInt(){
        boolean isSubsMonthly = getSubscribeItemValueFromPref(SubsActivity.monthlyId);
        boolean isSubsBiyearly = getSubscribeItemValueFromPref(SubsActivity.biyearlyId);
        boolean isSubsYearly = getSubscribeItemValueFromPref(SubsActivity.yearlyId);
        boolean isPurchasedPro = getPurchaseItemValueFromPref(SubsActivity.proId);
        if ((!isSubsMonthly && !isSubsBiyearly && !isSubsYearly) && !isPurchasedPro) {
            //MOSTRAR EL ANUNCIO
            if (mInterstitialAd != null) {
                mInterstitialAd.show(this);
            }
        }
    }


}
