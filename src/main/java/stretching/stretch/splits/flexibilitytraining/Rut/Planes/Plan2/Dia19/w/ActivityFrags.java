package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan2.Dia19.w;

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
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan2.Dia19.Dia19;
import stretching.stretch.splits.flexibilitytraining.Subs.SubsActivity;

public class ActivityFrags extends AppCompatActivity {

private InterstitialAd mInterstitialAd;

private SharedPreferences getPreferenceObject() {
        // Entitlement flags live in the private preferences file "MyPrfSplits" (mode 0). The
        // activity reads it but never writes it.
        return getSharedPreferences("MyPrfSplits", 0);
        }

/**
 * A key that was never stored reads as false, so a missing flag counts as not subscribed.
 */
public boolean getSubscribeItemValueFromPref(String sKey) {
        SharedPreferences sharedPreferences = getPreferenceObject();
        return sharedPreferences.getBoolean(sKey, false);
        }

/**
 * Reads the same file and the same way as the subscription lookup. A separate key is the only
 * difference between them.
 */
public boolean getPurchaseItemValueFromPref(String sKey) {
        SharedPreferences sharedPreferences = getPreferenceObject();
        return sharedPreferences.getBoolean(sKey, false);
        }

@Override
protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Locked to portrait, so a rotation never recreates the activity and restarts the
        // fragment's timer.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        this.setContentView(R.layout.activity_clase_ejercicio);

        // The workout always starts at M1, the first exercise of the day.
        M1 exerciseFragment = new M1();

      if (savedInstanceState == null) {
          loadFragment(exerciseFragment);
      }

      ImageView icono=(ImageView)findViewById(R.id.image);
      icono.setImageResource(Dia19.imagenFondo);

      ImageView exit=(ImageView)findViewById(R.id.buttonInfoClases);
      exit.setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View v) {

              // Building a DialogEnt shows the dialog as a side effect. The reference itself is
              // never used.
              DialogEnt dialogEntCcl=new DialogEnt(ActivityFrags.this);
          }
      });


    // The completion callback is empty and the ad load below does not wait for initialization.
    MobileAds.initialize(this, new OnInitializationCompleteListener() {
        @Override
        public void onInitializationComplete(@NonNull InitializationStatus initializationStatus) {
        }
    });

    AdRequest adRequest = new AdRequest.Builder().build();

    // Loads asynchronously. mInterstitialAd is set only in these callbacks, so a press on Salir
    // before onAdLoaded shows no ad.
    InterstitialAd.load(this,this.getResources().getString(R.string.interstitial_ad_unit_id), adRequest, new InterstitialAdLoadCallback() {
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
     * Replaces whatever is in content_main. The commit runs asynchronously and is not added to the
     * back stack.
     */
    public void loadFragment(Fragment fragment) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.content_main,fragment);
        fragmentTransaction.commit();
      }


/**
 * Static, so it keeps no link to the activity beyond the Context passed in. It lists all fifteen
 * Dia19 exercises with their GIFs and durations.
 */
public static class DialogEnt{
    public DialogEnt(final Context contextoe) {
        final Dialog dialog = new Dialog(contextoe);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(true);
        // A transparent window background lets the layout's own background define what is visible.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.dialog_clases_no_equip);
        // Set after setContentView: full width, height wrapped to the content.
        dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);


        (dialog.getWindow().getAttributes()).windowAnimations = R.style.DialogAnimation;
        // Anchors the sheet to the bottom of the screen.
        dialog.getWindow().setGravity(Gravity.BOTTOM);
        ImageView buttonCerrar = (ImageView) dialog.findViewById(R.id.buttonCerrar);

        buttonCerrar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                dialog.dismiss();

            }
        });

        TextView text01 = (TextView) dialog.findViewById(R.id.text01);
        text01.setText(Dia19.ejercicio01);
        TextView text02 = (TextView) dialog.findViewById(R.id.text02);
        text02.setText(Dia19.ejercicio02);
        TextView text03 = (TextView) dialog.findViewById(R.id.text03);
        text03.setText(Dia19.ejercicio03);
        TextView text04 = (TextView) dialog.findViewById(R.id.text04);
        text04.setText(Dia19.ejercicio04);
        TextView text05 = (TextView) dialog.findViewById(R.id.text05);
        text05.setText(Dia19.ejercicio05);
        TextView text06 = (TextView) dialog.findViewById(R.id.text06);
        text06.setText(Dia19.ejercicio06);
        TextView text07 = (TextView) dialog.findViewById(R.id.text07);
        text07.setText(Dia19.ejercicio07);
        TextView text08 = (TextView) dialog.findViewById(R.id.text08);
        text08.setText(Dia19.ejercicio08);
        TextView text09 = (TextView) dialog.findViewById(R.id.text09);
        text09.setText(Dia19.ejercicio09);
        TextView text10 = (TextView) dialog.findViewById(R.id.text10);
        text10.setText(Dia19.ejercicio10);
        TextView text11 = (TextView) dialog.findViewById(R.id.text11);
        text11.setText(Dia19.ejercicio11);
        TextView text12 = (TextView) dialog.findViewById(R.id.text12);
        text12.setText(Dia19.ejercicio12);
        TextView text13 = (TextView) dialog.findViewById(R.id.text13);
        text13.setText(Dia19.ejercicio13);
        TextView text14 = (TextView) dialog.findViewById(R.id.text14);
        text14.setText(Dia19.ejercicio14);
        TextView text15 = (TextView) dialog.findViewById(R.id.text15);
        text15.setText(Dia19.ejercicio15);

        GifImageView gifImageViewEjercicio = dialog.findViewById(R.id.gif01);

        // Each GIF is read whole into memory before playback. An IOException, such as a missing
        // asset name, leaves that view empty while the rest of the dialog still fills in.
        try {
            InputStream is = contextoe.getAssets().open(Dia19.gif01);
            byte[] bytes = IOUtils.toByteArray(is);
            gifImageViewEjercicio.setBytes(bytes);
            gifImageViewEjercicio.startAnimation();
        } catch (IOException e) {
        }
        GifImageView gifImageViewEjercicio2 = dialog.findViewById(R.id.gif02);

        try {
            InputStream is = contextoe.getAssets().open(Dia19.gif02);
            byte[] bytes = IOUtils.toByteArray(is);
            gifImageViewEjercicio2.setBytes(bytes);
            gifImageViewEjercicio2.startAnimation();
        } catch (IOException e) {
        }
        GifImageView gifImageViewEjercicio3 = dialog.findViewById(R.id.gif03);

        try {
            InputStream is = contextoe.getAssets().open(Dia19.gif03);
            byte[] bytes = IOUtils.toByteArray(is);
            gifImageViewEjercicio3.setBytes(bytes);
            gifImageViewEjercicio3.startAnimation();
        } catch (IOException e) {
        }
        GifImageView gifImageViewEjercicio4 = dialog.findViewById(R.id.gif04);

        try {
            InputStream is = contextoe.getAssets().open(Dia19.gif04);
            byte[] bytes = IOUtils.toByteArray(is);
            gifImageViewEjercicio4.setBytes(bytes);
            gifImageViewEjercicio4.startAnimation();
        } catch (IOException e) {
        }
        GifImageView gifImageViewEjercicio5 = dialog.findViewById(R.id.gif05);

        try {
            InputStream is = contextoe.getAssets().open(Dia19.gif05);
            byte[] bytes = IOUtils.toByteArray(is);
            gifImageViewEjercicio5.setBytes(bytes);
            gifImageViewEjercicio5.startAnimation();
        } catch (IOException e) {
        }
        GifImageView gifImageViewEjercicio6 = dialog.findViewById(R.id.gif06);

        try {
            InputStream is = contextoe.getAssets().open(Dia19.gif06);
            byte[] bytes = IOUtils.toByteArray(is);
            gifImageViewEjercicio6.setBytes(bytes);
            gifImageViewEjercicio6.startAnimation();
        } catch (IOException e) {
        }
        GifImageView gifImageViewEjercicio7 = dialog.findViewById(R.id.gif07);

        try {
            InputStream is = contextoe.getAssets().open(Dia19.gif07);
            byte[] bytes = IOUtils.toByteArray(is);
            gifImageViewEjercicio7.setBytes(bytes);
            gifImageViewEjercicio7.startAnimation();
        } catch (IOException e) {
        }

        GifImageView gifImageViewEjercicio8 = dialog.findViewById(R.id.gif08);

        try {
            InputStream is = contextoe.getAssets().open(Dia19.gif08);
            byte[] bytes = IOUtils.toByteArray(is);
            gifImageViewEjercicio8.setBytes(bytes);
            gifImageViewEjercicio8.startAnimation();
        } catch (IOException e) {
        }
        GifImageView gifImageViewEjercicio9 = dialog.findViewById(R.id.gif09);

        try {
            InputStream is = contextoe.getAssets().open(Dia19.gif09);
            byte[] bytes = IOUtils.toByteArray(is);
            gifImageViewEjercicio9.setBytes(bytes);
            gifImageViewEjercicio9.startAnimation();
        } catch (IOException e) {
        }
        GifImageView gifImageViewEjercicio10 = dialog.findViewById(R.id.gif10);

        try {
            InputStream is = contextoe.getAssets().open(Dia19.gif10);
            byte[] bytes = IOUtils.toByteArray(is);
            gifImageViewEjercicio10.setBytes(bytes);
            gifImageViewEjercicio10.startAnimation();
        } catch (IOException e) {
        }
        GifImageView gifImageViewEjercicio11 = dialog.findViewById(R.id.gif11);

        try {
            InputStream is = contextoe.getAssets().open(Dia19.gif11);
            byte[] bytes = IOUtils.toByteArray(is);
            gifImageViewEjercicio11.setBytes(bytes);
            gifImageViewEjercicio11.startAnimation();
        } catch (IOException e) {
        }
        GifImageView gifImageViewEjercicio12 = dialog.findViewById(R.id.gif12);

        try {
            InputStream is = contextoe.getAssets().open(Dia19.gif12);
            byte[] bytes = IOUtils.toByteArray(is);
            gifImageViewEjercicio12.setBytes(bytes);
            gifImageViewEjercicio12.startAnimation();
        } catch (IOException e) {
        }
        GifImageView gifImageViewEjercicio13 = dialog.findViewById(R.id.gif13);

        try {
            InputStream is = contextoe.getAssets().open(Dia19.gif13);
            byte[] bytes = IOUtils.toByteArray(is);
            gifImageViewEjercicio13.setBytes(bytes);
            gifImageViewEjercicio13.startAnimation();
        } catch (IOException e) {
        }
        GifImageView gifImageViewEjercicio14 = dialog.findViewById(R.id.gif14);

        try {
            InputStream is = contextoe.getAssets().open(Dia19.gif14);
            byte[] bytes = IOUtils.toByteArray(is);
            gifImageViewEjercicio14.setBytes(bytes);
            gifImageViewEjercicio14.startAnimation();
        } catch (IOException e) {
        }
        GifImageView gifImageViewEjercicio15 = dialog.findViewById(R.id.gif15);

        try {
            InputStream is = contextoe.getAssets().open(Dia19.gif15);
            byte[] bytes = IOUtils.toByteArray(is);
            gifImageViewEjercicio15.setBytes(bytes);
            gifImageViewEjercicio15.startAnimation();
        } catch (IOException e) {
        }
        // Every row shows the same Dia19.timeSerie value. There is no per-exercise duration.
        TextView textSegs01 = (TextView) dialog.findViewById(R.id.secs01);
        textSegs01.setText(Dia19.timeSerie);
        TextView textSegs02 = (TextView) dialog.findViewById(R.id.secs02);
        textSegs02.setText(Dia19.timeSerie);
        TextView textSegs03 = (TextView) dialog.findViewById(R.id.secs03);
        textSegs03.setText(Dia19.timeSerie);
        TextView textSegs04 = (TextView) dialog.findViewById(R.id.secs04);
        textSegs04.setText(Dia19.timeSerie);
        TextView textSegs05 = (TextView) dialog.findViewById(R.id.secs05);
        textSegs05.setText(Dia19.timeSerie);
        TextView textSegs06 = (TextView) dialog.findViewById(R.id.secs06);
        textSegs06.setText(Dia19.timeSerie);
        TextView textSegs07 = (TextView) dialog.findViewById(R.id.secs07);
        textSegs07.setText(Dia19.timeSerie);
        TextView textSegs08 = (TextView) dialog.findViewById(R.id.secs08);
        textSegs08.setText(Dia19.timeSerie);
        TextView textSegs09 = (TextView) dialog.findViewById(R.id.secs09);
        textSegs09.setText(Dia19.timeSerie);
        TextView textSegs10 = (TextView) dialog.findViewById(R.id.secs10);
        textSegs10.setText(Dia19.timeSerie);
        TextView textSegs11 = (TextView) dialog.findViewById(R.id.secs11);
        textSegs11.setText(Dia19.timeSerie);
        TextView textSegs12 = (TextView) dialog.findViewById(R.id.secs12);
        textSegs12.setText(Dia19.timeSerie);
        TextView textSegs13 = (TextView) dialog.findViewById(R.id.secs13);
        textSegs13.setText(Dia19.timeSerie);
        TextView textSegs14 = (TextView) dialog.findViewById(R.id.secs14);
        textSegs14.setText(Dia19.timeSerie);
        TextView textSegs15 = (TextView) dialog.findViewById(R.id.secs15);
        textSegs15.setText(Dia19.timeSerie);


        // Shown only after all texts and GIFs are set.
        dialog.show();
    }
}


    /**
     * super is not called, so the back key never closes the screen directly. The user must confirm
     * through the dialog.
     */
    @Override
    public void onBackPressed(){
    DialogCerrarRutina dialogCcr=new DialogCerrarRutina(this);

   }

/**
 * Inner (non-static) so its buttons can call finish(), startActivity and mostrarAnuncioInt on this
 * activity.
 */
private class DialogCerrarRutina {
private DialogCerrarRutina(final Context context){
        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(true);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.dialog_cerrar_rutina);
        dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        (dialog.getWindow().getAttributes()).windowAnimations = R.style.DialogAnimation;
        dialog.getWindow().setGravity(Gravity.BOTTOM);

        ImageView buttonCerrar=(ImageView) dialog.findViewById(R.id.buttonCerrar);
        Button buttonSalir=(Button) dialog.findViewById(R.id.buttonSalir);
        Button buttonContinuar=(Button)dialog.findViewById(R.id.buttonContinuar);

        buttonCerrar.setOnClickListener(new View.OnClickListener() {
@Override
public void onClick(View view){
        dialog.dismiss();
        }
        });
        buttonSalir.setOnClickListener(new View.OnClickListener() {
@Override
public void onClick(View view){

            // finish() only schedules the close. The activity can still start Dia19 and show the
            // ad right after it in this handler.
            finish();

            // Dia19 is started from the application context of this activity. No flags are added.
            ActivityFrags.this.startActivity(new Intent(ActivityFrags.this.getApplicationContext(),Dia19.class));

            mostrarAnuncioInt();

        }
        });
        buttonContinuar.setOnClickListener(new View.OnClickListener() {
@Override
public void onClick(View view){
        dialog.dismiss();
        }
        });
        dialog.show();
        }

        }


            /**
             * Shows the interstitial only when all four entitlement flags are false and an ad has
             * finished loading. Otherwise nothing happens.
             */
            private void mostrarAnuncioInt(){


                    String proId=SubsActivity.proId;
                    String biyearlyId=SubsActivity.biyearlyId;
                    String yearlyId=SubsActivity.yearlyId;

                    boolean isSubscribeMensual = getSubscribeItemValueFromPref(SubsActivity.monthlyId);
                    boolean isSubscribeBianual = getSubscribeItemValueFromPref(biyearlyId);
                    boolean isSubscribeAnual = getSubscribeItemValueFromPref(yearlyId);
                    boolean isSubscribePro = getPurchaseItemValueFromPref(proId);



                if( !isSubscribeMensual &&  !isSubscribeBianual && !isSubscribeAnual && !isSubscribePro){


                    // Still null if the load failed or has not completed yet. In that case no ad
                    // is shown and no load is retried.
                    if (mInterstitialAd != null) {
                        mInterstitialAd.show(ActivityFrags.this);
                    }

                }


            }


        }
