package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan2.Dia21.w;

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
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan2.Dia21.Dia21;
import stretching.stretch.splits.flexibilitytraining.Subs.SubsActivity;

/**
 * Hosts one routine session. The exercise fragments swap inside R.id.content_main, the info icon
 * lists the day's exercises, and back asks before leaving.
 */
public class ActivityFrags extends AppCompatActivity {

    private InterstitialAd mInterstitialAd;

    /**
     * Mode 0 is MODE_PRIVATE. This file holds the purchase flags, while the fragments read their
     * voice and whistle settings from the default preferences.
     */
    private SharedPreferences getPreferenceObject() {
        return getSharedPreferences("MyPrfSplits", 0);
    }

    /**
     * A missing key reads as false, so a user with no stored flag counts as not subscribed.
     */
    public boolean getSubscribeItemValueFromPref(String key) {
        return getPreferenceObject().getBoolean(key, false);
    }

    /**
     * Uses the same file and the same false default as the subscription lookup; only the key
     * passed in differs.
     */
    public boolean getPurchaseItemValueFromPref(String key) {
        return getPreferenceObject().getBoolean(key, false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set before the layout is inflated, so the screen is locked to portrait from the first
        // frame.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_clase_ejercicio);

        Fragment frag;
        // M1 is always the first step. Each fragment then replaces itself with the next one in the
        // same container.
        if (savedInstanceState == null) {
            frag = new M1();
            loadFragment(frag);
        }


        final ImageView image = (ImageView) findViewById(R.id.image);
        // The background comes from a static field of Dia21, so that field must already hold a
        // drawable id when this activity opens.
        image.setImageResource(Dia21.imagenFondo);


        ImageView btnInfo = (ImageView) findViewById(R.id.buttonInfoClases);
        btnInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The constructor builds and shows the dialog itself; the created object is not
                // kept.
                new DialogEnt(ActivityFrags.this);
            }
        });


        // Istanziazione annuncio interstiziale ****************************************************************************
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });

        AdRequest adRequest = new AdRequest.Builder().build();

        // Loading starts right after initialize, without waiting for its callback. Until
        // onAdLoaded runs, and again after a failed load, mInterstitialAd is null and no ad can be
        // shown.
        InterstitialAd.load(this,getResources().getString(R.string.interstitial_ad_unit_id), adRequest,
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

    
    // Carga los facgments ************************************************************************************************
    public void loadFragment(Fragment fragment){
        // commit() is asynchronous, so the new fragment is attached on a later pass of the main
        // thread, not before this method returns.
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

    // Botón atrás del móvil **********************************************************************************
    @Override
    public void onBackPressed() {
        // super is not called, so back never closes the activity by itself. Leaving happens only
        // through the dialog's exit button.
        new DialogCerrarRutina(ActivityFrags.this);
    }

    // Método para insertar anuncio interstitial *****************************************************************************
    private void mostrarAnuncioInt(){
        // The ad is skipped when any of the three subscriptions or the one-time pro purchase is
        // stored as true. All four flags must be false for it to show.
        if (!getSubscribeItemValueFromPref(SubsActivity.monthlyId) && !getSubscribeItemValueFromPref(SubsActivity.biyearlyId) && !getSubscribeItemValueFromPref(SubsActivity.yearlyId) && !getPurchaseItemValueFromPref(SubsActivity.proId)){
            // The field is null while loading is still pending or after it failed, and in that
            // case leaving the routine simply shows no ad.
            if (mInterstitialAd != null) {
                mInterstitialAd.show(ActivityFrags.this);
            }
        }
    }

    // Cuadro de diálogo ***************************************************************************************************************
    public static class DialogEnt {public DialogEnt(final Context context) {
        final Dialog dialog = new Dialog(context);
        // Must run before setContentView, or the window rejects the feature request.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(true);
        // A transparent window background lets the layout's own shape show. The window is
        // stretched to full width and anchored to the bottom.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.dialog_clases_no_equip);
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
        dialog.getWindow().setGravity(Gravity.BOTTOM);
        ImageView imageView = (ImageView) dialog.findViewById(R.id.buttonCerrar);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });


        final TextView text01 = (TextView) dialog.findViewById(R.id.text01);
        // Fifteen rows are filled in a fixed order. The layout must contain text01 to text15,
        // gif01 to gif15 and secs01 to secs15; otherwise findViewById returns null and the
        // following call throws.
        text01.setText(Dia21.ejercicio01);
        
        final TextView text02 = (TextView) dialog.findViewById(R.id.text02);
        text02.setText(Dia21.ejercicio02);

        final TextView text03 = (TextView) dialog.findViewById(R.id.text03);
        text03.setText(Dia21.ejercicio03);

        final TextView text04 = (TextView) dialog.findViewById(R.id.text04);
        text04.setText(Dia21.ejercicio04);

        final TextView text05 = (TextView) dialog.findViewById(R.id.text05);
        text05.setText(Dia21.ejercicio05);

        final TextView text06 = (TextView) dialog.findViewById(R.id.text06);
        text06.setText(Dia21.ejercicio06);

        final TextView text07 = (TextView) dialog.findViewById(R.id.text07);
        text07.setText(Dia21.ejercicio07);

        final TextView text08 = (TextView) dialog.findViewById(R.id.text08);
        text08.setText(Dia21.ejercicio08);

        final TextView text09 = (TextView) dialog.findViewById(R.id.text09);
        text09.setText(Dia21.ejercicio09);

        final TextView text10 = (TextView) dialog.findViewById(R.id.text10);
        text10.setText(Dia21.ejercicio10);

        final TextView text11 = (TextView) dialog.findViewById(R.id.text11);
        text11.setText(Dia21.ejercicio11);

        final TextView text12 = (TextView) dialog.findViewById(R.id.text12);
        text12.setText(Dia21.ejercicio12);

        final TextView text13 = (TextView) dialog.findViewById(R.id.text13);
        text13.setText(Dia21.ejercicio13);

        final TextView text14 = (TextView) dialog.findViewById(R.id.text14);
        text14.setText(Dia21.ejercicio14);

        final TextView text15 = (TextView) dialog.findViewById(R.id.text15);
        text15.setText(Dia21.ejercicio15);
        

        final GifImageView gifImageView01 = (GifImageView) dialog.findViewById(R.id.gif01);
        try {
            // A missing or unreadable asset is swallowed. That row's image stays empty, and the
            // rest of the dialog still opens.
            final byte[] bytes01 = IOUtils.toByteArray(context.getAssets().open(Dia21.gif01));
            gifImageView01.setBytes(bytes01);
            gifImageView01.startAnimation();
        } catch (IOException e) {}

        final GifImageView gifImageView02 = (GifImageView) dialog.findViewById(R.id.gif02);
        try {
            final byte[] bytes02 = IOUtils.toByteArray(context.getAssets().open(Dia21.gif02));
            gifImageView02.setBytes(bytes02);
            gifImageView02.startAnimation();
        } catch (IOException e) {}

        final GifImageView gifImageView03 = (GifImageView) dialog.findViewById(R.id.gif03);
        try {
            final byte[] bytes03 = IOUtils.toByteArray(context.getAssets().open(Dia21.gif03));
            gifImageView03.setBytes(bytes03);
            gifImageView03.startAnimation();
        } catch (IOException e) {}

        final GifImageView gifImageView04 = (GifImageView) dialog.findViewById(R.id.gif04);
        try {
            final byte[] bytes04 = IOUtils.toByteArray(context.getAssets().open(Dia21.gif04));
            gifImageView04.setBytes(bytes04);
            gifImageView04.startAnimation();
        } catch (IOException e) {}

        final GifImageView gifImageView05 = (GifImageView) dialog.findViewById(R.id.gif05);
        try {
            final byte[] bytes05 = IOUtils.toByteArray(context.getAssets().open(Dia21.gif05));
            gifImageView05.setBytes(bytes05);
            gifImageView05.startAnimation();
        } catch (IOException e) {}

        final GifImageView gifImageView06 = (GifImageView) dialog.findViewById(R.id.gif06);
        try {
            final byte[] bytes06 = IOUtils.toByteArray(context.getAssets().open(Dia21.gif06));
            gifImageView06.setBytes(bytes06);
            gifImageView06.startAnimation();
        } catch (IOException e) {}

        final GifImageView gifImageView07 = (GifImageView) dialog.findViewById(R.id.gif07);
        try {
            final byte[] bytes07 = IOUtils.toByteArray(context.getAssets().open(Dia21.gif07));
            gifImageView07.setBytes(bytes07);
            gifImageView07.startAnimation();
        } catch (IOException e) {}

        final GifImageView gifImageView08 = (GifImageView) dialog.findViewById(R.id.gif08);
        try {
            final byte[] bytes08 = IOUtils.toByteArray(context.getAssets().open(Dia21.gif08));
            gifImageView08.setBytes(bytes08);
            gifImageView08.startAnimation();
        } catch (IOException e) {}

        final GifImageView gifImageView09 = (GifImageView) dialog.findViewById(R.id.gif09);
        try {
            final byte[] bytes09 = IOUtils.toByteArray(context.getAssets().open(Dia21.gif09));
            gifImageView09.setBytes(bytes09);
            gifImageView09.startAnimation();
        } catch (IOException e) {}

        final GifImageView gifImageView10 = (GifImageView) dialog.findViewById(R.id.gif10);
        try {
            final byte[] bytes10 = IOUtils.toByteArray(context.getAssets().open(Dia21.gif10));
            gifImageView10.setBytes(bytes10);
            gifImageView10.startAnimation();
        } catch (IOException e) {}

        final GifImageView gifImageView11 = (GifImageView) dialog.findViewById(R.id.gif11);
        try {
            final byte[] bytes11 = IOUtils.toByteArray(context.getAssets().open(Dia21.gif11));
            gifImageView11.setBytes(bytes11);
            gifImageView11.startAnimation();
        } catch (IOException e) {}

        final GifImageView gifImageView12 = (GifImageView) dialog.findViewById(R.id.gif12);
        try {
            final byte[] bytes12 = IOUtils.toByteArray(context.getAssets().open(Dia21.gif12)); 
            gifImageView12.setBytes(bytes12);
            gifImageView12.startAnimation();
        } catch (IOException e) {}

        final GifImageView gifImageView13 = (GifImageView) dialog.findViewById(R.id.gif13);
        try {
            final byte[] bytes13 = IOUtils.toByteArray(context.getAssets().open(Dia21.gif13));
            gifImageView13.setBytes(bytes13);
            gifImageView13.startAnimation();
        } catch (IOException e) {}

        final GifImageView gifImageView14 = (GifImageView) dialog.findViewById(R.id.gif14);
        try {
            final byte[] bytes14 = IOUtils.toByteArray(context.getAssets().open(Dia21.gif14));
            gifImageView14.setBytes(bytes14);
            gifImageView14.startAnimation();
        } catch (IOException e) {}

        final GifImageView gifImageView15 = (GifImageView) dialog.findViewById(R.id.gif15);
        try {
            final byte[] bytes15 = IOUtils.toByteArray(context.getAssets().open(Dia21.gif15));
            gifImageView15.setBytes(bytes15);
            gifImageView15.startAnimation();
        } catch (IOException e) {}

        // Tiempos de duración de los ejercicios.
        final TextView secs01 = (TextView) dialog.findViewById(R.id.secs01);
        // Every row shows the same Dia21.timeSerie string, so all exercises of the day share one
        // duration.
        secs01.setText(Dia21.timeSerie);
        
        final TextView secs02 = (TextView) dialog.findViewById(R.id.secs02);
        secs02.setText(Dia21.timeSerie);
        
        final TextView secs03 = (TextView) dialog.findViewById(R.id.secs03);
        secs03.setText(Dia21.timeSerie);

        final TextView secs04 = (TextView) dialog.findViewById(R.id.secs04);
        secs04.setText(Dia21.timeSerie);

        final TextView secs05 = (TextView) dialog.findViewById(R.id.secs05);
        secs05.setText(Dia21.timeSerie);

        final TextView secs06 = (TextView) dialog.findViewById(R.id.secs06);
        secs06.setText(Dia21.timeSerie);

        final TextView secs07 = (TextView) dialog.findViewById(R.id.secs07);
        secs07.setText(Dia21.timeSerie);

        final TextView secs08 = (TextView) dialog.findViewById(R.id.secs08);
        secs08.setText(Dia21.timeSerie);

        final TextView secs09 = (TextView) dialog.findViewById(R.id.secs09);
        secs09.setText(Dia21.timeSerie);

        final TextView secs10 = (TextView) dialog.findViewById(R.id.secs10);
        secs10.setText(Dia21.timeSerie);
        
        final TextView secs11 = (TextView) dialog.findViewById(R.id.secs11);
        secs11.setText(Dia21.timeSerie);

        final TextView secs12 = (TextView) dialog.findViewById(R.id.secs12);
        secs12.setText(Dia21.timeSerie);

        final TextView secs13 = (TextView) dialog.findViewById(R.id.secs13);
        secs13.setText(Dia21.timeSerie);

        final TextView secs14 = (TextView) dialog.findViewById(R.id.secs14);
        secs14.setText(Dia21.timeSerie);

        final TextView secs15 = (TextView) dialog.findViewById(R.id.secs15);
        secs15.setText(Dia21.timeSerie);
        // Shown only after all rows are filled, so the content does not change while the dialog is
        // visible.
        dialog.show();



    }}

    // Cuadro de diálogo ***************************************************************************************************************
    private class DialogCerrarRutina {private DialogCerrarRutina(Context context) {

        // Non-static, so its buttons can call finish(), startActivity() and mostrarAnuncioInt() on
        // the enclosing activity.
        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(true);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.dialog_cerrar_rutina);
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
        dialog.getWindow().setGravity(Gravity.BOTTOM);
        final ImageView buttonCerrar = (ImageView) dialog.findViewById(R.id.buttonCerrar);
        final Button buttonSalir = (Button) dialog.findViewById(R.id.buttonSalir); // Botón del diálogo.
        final Button buttonContinuar = (Button) dialog.findViewById(R.id.buttonContinuar); // Botón del diálogo.
        buttonCerrar.setOnClickListener(new View.OnClickListener() { // Icono para cerrar el diálogo.
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        buttonSalir.setOnClickListener(new View.OnClickListener() { // Botón del diálogo para salir de la rutina y volver al día.
            @Override
            public void onClick(View v) {
                // finish() only marks the activity to close. The same click can still start Dia21
                // and request the interstitial afterwards.
                finish();
                Intent intent = new Intent(getApplicationContext(), Dia21.class);
                startActivity(intent);
                // The ad check runs last, after Dia21 has been started.
                mostrarAnuncioInt();
            }
        });
        buttonContinuar.setOnClickListener(new View.OnClickListener() { // Botón del diálogo para cerrar el diálogo.
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }}
}
