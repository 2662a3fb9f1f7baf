package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan1.Dia26.w;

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
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan1.Dia26.Dia26;
import stretching.stretch.splits.flexibilitytraining.Subs.SubsActivity;

public class ActivityFrags extends AppCompatActivity {

    private com.google.android.gms.ads.interstitial.InterstitialAd mInterstitialAd;

    private SharedPreferences getPreferenceObject() {
        return getSharedPreferences("MyPrfSplits", 0);
    }

    public boolean getSubscribeItemValueFromPref(String itemName) {
        return getPreferenceObject().getBoolean(itemName, false);
    }

    public boolean getPurchaseItemValueFromPref(String itemName) {
        return getPreferenceObject().getBoolean(itemName, false);
    }
    @Override

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_clase_ejercicio);

        if (savedInstanceState == null) {
            loadFragment(new M1());
        }

        ((ImageView) findViewById(R.id.image)).setImageResource(Dia26.imagenFondo);

        ((ImageView) findViewById(R.id.buttonInfoClases)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new DialogEnt(ActivityFrags.this);
            }
        });

        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });

        AdRequest adRequest = new AdRequest.Builder().build();
        InterstitialAd.load(this, getResources().getString(R.string.interstitial_ad_unit_id), adRequest, new InterstitialAdLoadCallback() {
            @Override
            public void onAdLoaded(@NonNull com.google.android.gms.ads.interstitial.InterstitialAd interstitialAd) {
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
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
    @Override
    public void onBackPressed() {
        new DialogCerrarRutina(ActivityFrags.this);
    }

    private void mostrarAnuncioInt() {

        if(!getSubscribeItemValueFromPref(SubsActivity.monthlyId) && !getSubscribeItemValueFromPref(SubsActivity.biyearlyId) && !getSubscribeItemValueFromPref(SubsActivity.yearlyId) && !getPurchaseItemValueFromPref(SubsActivity.proId)){
            if (mInterstitialAd != null) {
                mInterstitialAd.show(this);
            }
        }
    }

private class DialogCerrarRutina {
    private DialogCerrarRutina(Context context) {
        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(true);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.dialog_cerrar_rutina);
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
        dialog.getWindow().setGravity(Gravity.BOTTOM);

        final ImageView buttonCerrarDialog = (ImageView) dialog.findViewById(R.id.buttonCerrar);
        final Button btnexit = (Button) dialog.findViewById(R.id.buttonSalir);
        final Button btncontinuar = (Button) dialog.findViewById(R.id.buttonContinuar);

        buttonCerrarDialog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();

            }
        });

        btnexit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                startActivity(new Intent(getApplicationContext(), Dia26.class));
                mostrarAnuncioInt();
            }
        });

        btncontinuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                dialog.dismiss();

            }
        });

        dialog.show();
    }
}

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

        final ImageView bntcerrar = (ImageView) dialog.findViewById(R.id.buttonCerrar);


        bntcerrar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();

            }
        });

        TextView text01  = (TextView) dialog.findViewById(R.id.text01);
        text01.setText(Dia26.ejercicio01);
        TextView text02  = (TextView) dialog.findViewById(R.id.text02);
        text02.setText(Dia26.ejercicio02);
        TextView text03  = (TextView) dialog.findViewById(R.id.text03);
        text03.setText(Dia26.ejercicio03);
        TextView text04  = (TextView) dialog.findViewById(R.id.text04);
        text04.setText(Dia26.ejercicio04);
        TextView text05  = (TextView) dialog.findViewById(R.id.text05);
        text05.setText(Dia26.ejercicio05);
        TextView text06  = (TextView) dialog.findViewById(R.id.text06);
        text06.setText(Dia26.ejercicio06);
        TextView text07  = (TextView) dialog.findViewById(R.id.text07);
        text07.setText(Dia26.ejercicio07);
        TextView text08  = (TextView) dialog.findViewById(R.id.text08);
        text08.setText(Dia26.ejercicio08);
        TextView text09  = (TextView) dialog.findViewById(R.id.text09);
        text09.setText(Dia26.ejercicio09);
        TextView text010  = (TextView) dialog.findViewById(R.id.text10);
        text010.setText(Dia26.ejercicio10);
        TextView text011  = (TextView) dialog.findViewById(R.id.text11);
        text011.setText(Dia26.ejercicio11);
        TextView text012  = (TextView) dialog.findViewById(R.id.text12);
        text012.setText(Dia26.ejercicio12);
        TextView text013  = (TextView) dialog.findViewById(R.id.text13);
        text013   .setText(Dia26.ejercicio13);
        TextView text014  = (TextView) dialog.findViewById(R.id.text14);
        text014.setText(Dia26.ejercicio14);
        TextView text015  = (TextView) dialog.findViewById(R.id.text15);
        text015.setText(Dia26.ejercicio15);

        GifImageView gif01  = (GifImageView) dialog.findViewById(R.id.gif01);
        try {
            gif01.setBytes(IOUtils.toByteArray(context.getAssets().open(Dia26.gif01)));
            gif01.startAnimation();
        } catch (IOException e){

        }

        GifImageView gif02  = (GifImageView) dialog.findViewById(R.id.gif02);
        try {
            gif02.setBytes(IOUtils.toByteArray(context.getAssets().open(Dia26.gif02)));
            gif02.startAnimation();
        } catch (IOException e){

        }

        GifImageView gif03  = (GifImageView) dialog.findViewById(R.id.gif03);
        try {
            gif03.setBytes(IOUtils.toByteArray(context.getAssets().open(Dia26.gif03)));
            gif03.startAnimation();
        } catch (IOException e){

        }

        GifImageView gif04  = (GifImageView) dialog.findViewById(R.id.gif04);
        try {
            gif04.setBytes(IOUtils.toByteArray(context.getAssets().open(Dia26.gif04)));
            gif04.startAnimation();
        } catch (IOException e){

        }

        GifImageView gif05  = (GifImageView) dialog.findViewById(R.id.gif05);
        try {
            gif05.setBytes(IOUtils.toByteArray(context.getAssets().open(Dia26.gif05)));
            gif05.startAnimation();
        } catch (IOException e){

        }

        GifImageView gif06  = (GifImageView) dialog.findViewById(R.id.gif06);
        try {
            gif06.setBytes(IOUtils.toByteArray(context.getAssets().open(Dia26.gif06)));
            gif06.startAnimation();
        } catch (IOException e){

        }

        GifImageView gif07  = (GifImageView) dialog.findViewById(R.id.gif07);
        try {
            gif07.setBytes(IOUtils.toByteArray(context.getAssets().open(Dia26.gif07)));
            gif07.startAnimation();
        } catch (IOException e){

        }

        GifImageView gif08  = (GifImageView) dialog.findViewById(R.id.gif08);
        try {
            gif08.setBytes(IOUtils.toByteArray(context.getAssets().open(Dia26.gif08)));
            gif08.startAnimation();
        } catch (IOException e){

        }

        GifImageView gif09  = (GifImageView) dialog.findViewById(R.id.gif09);
        try {
            gif09.setBytes(IOUtils.toByteArray(context.getAssets().open(Dia26.gif09)));
            gif09.startAnimation();
        } catch (IOException e){

        }

        GifImageView gif010  = (GifImageView) dialog.findViewById(R.id.gif10);
        try {
            gif010.setBytes(IOUtils.toByteArray(context.getAssets().open(Dia26.gif10)));
            gif010.startAnimation();
        } catch (IOException e){

        }

        GifImageView gif011  = (GifImageView) dialog.findViewById(R.id.gif11);
        try {
            gif011.setBytes(IOUtils.toByteArray(context.getAssets().open(Dia26.gif11)));
            gif011.startAnimation();
        } catch (IOException e){

        }

        GifImageView gif012  = (GifImageView) dialog.findViewById(R.id.gif12);
        try {
            gif012.setBytes(IOUtils.toByteArray(context.getAssets().open(Dia26.gif12)));
            gif012.startAnimation();
        } catch (IOException e){

        }

        GifImageView gif013  = (GifImageView) dialog.findViewById(R.id.gif13);
        try {
            gif013.setBytes(IOUtils.toByteArray(context.getAssets().open(Dia26.gif13)));
            gif013.startAnimation();
        } catch (IOException e){

        }

        GifImageView gif014  = (GifImageView) dialog.findViewById(R.id.gif14);
        try {
            gif014.setBytes(IOUtils.toByteArray(context.getAssets().open(Dia26.gif14)));
            gif014.startAnimation();
        } catch (IOException e){

        }

        GifImageView gif015  = (GifImageView) dialog.findViewById(R.id.gif15);
        try {
            gif015.setBytes(IOUtils.toByteArray(context.getAssets().open(Dia26.gif15)));
            gif015.startAnimation();
        } catch (IOException e){

        }



        TextView tv1 = dialog.findViewById(R.id.secs01);
        tv1.setText(Dia26.timeSerie);
        TextView tv2 = dialog.findViewById(R.id.secs02);
        tv2.setText(Dia26.timeSerie);
        TextView tv3 = dialog.findViewById(R.id.secs03);
        tv3.setText(Dia26.timeSerie);
        TextView tv4 = dialog.findViewById(R.id.secs04);
        tv4.setText(Dia26.timeSerie);
        TextView tv5 = dialog.findViewById(R.id.secs05);
        tv5.setText(Dia26.timeSerie);
        TextView tv6 = dialog.findViewById(R.id.secs06);
        tv6.setText(Dia26.timeSerie);
        TextView tv7 = dialog.findViewById(R.id.secs07);
        tv7.setText(Dia26.timeSerie);
        TextView tv8 = dialog.findViewById(R.id.secs08);
        tv8.setText(Dia26.timeSerie);
        TextView tv9 = dialog.findViewById(R.id.secs09);
        tv9.setText(Dia26.timeSerie);
        TextView tv10 = dialog.findViewById(R.id.secs10);
        tv10.setText(Dia26.timeSerie);
        TextView tv11 = dialog.findViewById(R.id.secs11);
        tv11.setText(Dia26.timeSerie);
        TextView tv12 = dialog.findViewById(R.id.secs12);
        tv12.setText(Dia26.timeSerie);
        TextView tv13 = dialog.findViewById(R.id.secs13);
        tv13.setText(Dia26.timeSerie);
        TextView tv14 = dialog.findViewById(R.id.secs14);
        tv14.setText(Dia26.timeSerie);
        TextView tv15 = dialog.findViewById(R.id.secs15);
        tv15.setText(Dia26.timeSerie);

        dialog.show();
    }
}



}
