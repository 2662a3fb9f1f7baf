package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan3.Dia10.session;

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
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan3.Dia10.Dia10;
import stretching.stretch.splits.flexibilitytraining.Subs.SubsActivity;

public class ActivityFrags extends AppCompatActivity
{

    /**
     * All subscription and purchase flags live in the private "MyPrfSplits" file (mode 0 is
     * MODE_PRIVATE), keyed by the item id.
     */
    private SharedPreferences getPreferenceObject()
    {
        return getSharedPreferences("MyPrfSplits", 0);
    }

    public boolean getSubscribeItemValueFromPref(String subScribeItemId)
    {
        // A missing key reads as false, so an id that was never stored counts as not subscribed.
        return getPreferenceObject().getBoolean(subScribeItemId, false);
    }

    public boolean getPurchaseItemValueFromPref(String purchaseItemId)
    {
        return getPreferenceObject().getBoolean(purchaseItemId, false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Locked to portrait, so turning the device does not recreate the activity mid-session.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_clase_ejercicio);
        // This runs only on a fresh start. On recreation from saved state the restored fragment is
        // kept, so the session does not start again at the first exercise.
        if (savedInstanceState == null) {
            loadFragment(new M1());
        }

        ImageView image = findViewById(R.id.image);
        image.setImageResource(Dia10.imagenFondo);

        ImageView buttonInfoClases = findViewById(R.id.buttonInfoClases);
        buttonInfoClases.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new DialogEnt(ActivityFrags.this);
            }
        });

        // The completion callback is empty. The ad load below starts right away and does not wait
        // for initialization to finish.
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {}
        });

        AdRequest adRequest = new AdRequest.Builder().build();
        // mInterstitialAd stays null until this callback fires. A failed load resets it to null,
        // so mostrarAnuncioInt simply shows nothing.
        InterstitialAd.load(this, getResources().getString(R.string.interstitial_ad_unit_id), adRequest, new InterstitialAdLoadCallback() {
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

    /**
     * This static class needs only a Context, so any screen can open it. The constructor builds
     * and shows the dialog, and the instance is not kept. It lists all 15 exercises of Dia10, each
     * with its GIF and duration.
     */
    public static class DialogEnt {
        public DialogEnt(Context context){
            final Dialog dialog = new Dialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(true);

            // The transparent window background lets the layout's own shape show. Full width and
            // bottom gravity make the dialog appear as a bottom sheet.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.dialog_clases_no_equip);
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT); //establece la anchura que deseas

            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            dialog.getWindow().setGravity(Gravity.BOTTOM);

            ImageView buttonCerrar = dialog.findViewById(R.id.buttonCerrar);
            buttonCerrar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                }
            });

            ((TextView) dialog.findViewById(R.id.text01)).setText(Dia10.ejercicio01);
            ((TextView) dialog.findViewById(R.id.text02)).setText(Dia10.ejercicio02);
            ((TextView) dialog.findViewById(R.id.text03)).setText(Dia10.ejercicio03);
            ((TextView) dialog.findViewById(R.id.text04)).setText(Dia10.ejercicio04);
            ((TextView) dialog.findViewById(R.id.text05)).setText(Dia10.ejercicio05);
            ((TextView) dialog.findViewById(R.id.text06)).setText(Dia10.ejercicio06);
            ((TextView) dialog.findViewById(R.id.text07)).setText(Dia10.ejercicio07);
            ((TextView) dialog.findViewById(R.id.text08)).setText(Dia10.ejercicio08);
            ((TextView) dialog.findViewById(R.id.text09)).setText(Dia10.ejercicio09);
            ((TextView) dialog.findViewById(R.id.text10)).setText(Dia10.ejercicio10);
            ((TextView) dialog.findViewById(R.id.text11)).setText(Dia10.ejercicio11);
            ((TextView) dialog.findViewById(R.id.text12)).setText(Dia10.ejercicio12);
            ((TextView) dialog.findViewById(R.id.text13)).setText(Dia10.ejercicio13);
            ((TextView) dialog.findViewById(R.id.text14)).setText(Dia10.ejercicio14);
            ((TextView) dialog.findViewById(R.id.text15)).setText(Dia10.ejercicio15);

            // Each GIF is read whole from assets into memory. If an asset is missing or
            // unreadable, the IOException is swallowed and that row just shows no animation.
            GifImageView gif01 = dialog.findViewById(R.id.gif01);
            try {
                byte[] bytes = IOUtils.toByteArray(context.getAssets().open((Dia10.gif01)));
                gif01.setBytes(bytes);
                gif01.startAnimation();
            } catch (IOException ignored){
            }

            GifImageView gif02 = dialog.findViewById(R.id.gif02);
            try {
                byte[] bytes = IOUtils.toByteArray(context.getAssets().open((Dia10.gif02)));
                gif02.setBytes(bytes);
                gif02.startAnimation();
            } catch (IOException ignored){
            }

            GifImageView gif03 = dialog.findViewById(R.id.gif03);
            try {
                byte[] bytes = IOUtils.toByteArray(context.getAssets().open((Dia10.gif03)));
                gif03.setBytes(bytes);
                gif03.startAnimation();
            } catch (IOException ignored){
            }

            GifImageView gif04 = dialog.findViewById(R.id.gif04);
            try {
                byte[] bytes = IOUtils.toByteArray(context.getAssets().open((Dia10.gif04)));
                gif04.setBytes(bytes);
                gif04.startAnimation();
            } catch (IOException ignored){
            }

            GifImageView gif05 = dialog.findViewById(R.id.gif05);
            try {
                byte[] bytes = IOUtils.toByteArray(context.getAssets().open((Dia10.gif05)));
                gif05.setBytes(bytes);
                gif05.startAnimation();
            } catch (IOException ignored){
            }

            GifImageView gif06 = dialog.findViewById(R.id.gif06);
            try {
                byte[] bytes = IOUtils.toByteArray(context.getAssets().open((Dia10.gif06)));
                gif06.setBytes(bytes);
                gif06.startAnimation();
            } catch (IOException ignored){
            }

            GifImageView gif07 = dialog.findViewById(R.id.gif07);
            try {
                byte[] bytes = IOUtils.toByteArray(context.getAssets().open((Dia10.gif07)));
                gif07.setBytes(bytes);
                gif07.startAnimation();
            } catch (IOException ignored){
            }

            GifImageView gif08 = dialog.findViewById(R.id.gif08);
            try {
                byte[] bytes = IOUtils.toByteArray(context.getAssets().open((Dia10.gif08)));
                gif08.setBytes(bytes);
                gif08.startAnimation();
            } catch (IOException ignored){
            }

            GifImageView gif09 = dialog.findViewById(R.id.gif09);
            try {
                byte[] bytes = IOUtils.toByteArray(context.getAssets().open((Dia10.gif09)));
                gif09.setBytes(bytes);
                gif09.startAnimation();
            } catch (IOException ignored){
            }

            GifImageView gif10 = dialog.findViewById(R.id.gif10);
            try {
                byte[] bytes = IOUtils.toByteArray(context.getAssets().open((Dia10.gif10)));
                gif10.setBytes(bytes);
                gif10.startAnimation();
            } catch (IOException ignored){
            }

            GifImageView gif11 = dialog.findViewById(R.id.gif11);
            try {
                byte[] bytes = IOUtils.toByteArray(context.getAssets().open((Dia10.gif11)));
                gif11.setBytes(bytes);
                gif11.startAnimation();
            } catch (IOException ignored){
            }

            GifImageView gif12 = dialog.findViewById(R.id.gif12);
            try {
                byte[] bytes = IOUtils.toByteArray(context.getAssets().open((Dia10.gif12)));
                gif12.setBytes(bytes);
                gif12.startAnimation();
            } catch (IOException ignored){
            }

            GifImageView gif13 = dialog.findViewById(R.id.gif13);
            try {
                byte[] bytes = IOUtils.toByteArray(context.getAssets().open((Dia10.gif13)));
                gif13.setBytes(bytes);
                gif13.startAnimation();
            } catch (IOException ignored){
            }

            GifImageView gif14 = dialog.findViewById(R.id.gif14);
            try {
                byte[] bytes = IOUtils.toByteArray(context.getAssets().open((Dia10.gif14)));
                gif14.setBytes(bytes);
                gif14.startAnimation();
            } catch (IOException ignored){
            }

            GifImageView gif15 = dialog.findViewById(R.id.gif15);
            try {
                byte[] bytes = IOUtils.toByteArray(context.getAssets().open((Dia10.gif15)));
                gif15.setBytes(bytes);
                gif15.startAnimation();
            } catch (IOException ignored){
            }

            ((TextView) dialog.findViewById(R.id.secs01)).setText(Dia10.timeSerie);
            ((TextView) dialog.findViewById(R.id.secs02)).setText(Dia10.timeSerie);
            ((TextView) dialog.findViewById(R.id.secs03)).setText(Dia10.timeSerie);
            ((TextView) dialog.findViewById(R.id.secs04)).setText(Dia10.timeSerie);
            ((TextView) dialog.findViewById(R.id.secs05)).setText(Dia10.timeSerie);
            ((TextView) dialog.findViewById(R.id.secs06)).setText(Dia10.timeSerie);
            ((TextView) dialog.findViewById(R.id.secs07)).setText(Dia10.timeSerie);
            ((TextView) dialog.findViewById(R.id.secs08)).setText(Dia10.timeSerie);
            ((TextView) dialog.findViewById(R.id.secs09)).setText(Dia10.timeSerie);
            ((TextView) dialog.findViewById(R.id.secs10)).setText(Dia10.timeSerie);
            ((TextView) dialog.findViewById(R.id.secs11)).setText(Dia10.timeSerie);
            ((TextView) dialog.findViewById(R.id.secs12)).setText(Dia10.timeSerie);
            ((TextView) dialog.findViewById(R.id.secs13)).setText(Dia10.timeSerie);
            ((TextView) dialog.findViewById(R.id.secs14)).setText(Dia10.timeSerie);
            ((TextView) dialog.findViewById(R.id.secs15)).setText(Dia10.timeSerie);

            // Every row shows the same Dia10.timeSerie, so all exercises share one duration.
            dialog.show();
        }
    }

    /**
     * This class is an inner (non-static) class because its buttons call finish(), startActivity()
     * and mostrarAnuncioInt() on the enclosing activity.
     */
    private class DialogCerrarRutina {
        private DialogCerrarRutina(Context context) {
            final Dialog dialog = new Dialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(true);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.dialog_cerrar_rutina);
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT); //establece la anchura que deseas
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            dialog.getWindow().setGravity(Gravity.BOTTOM);

            ImageView b = dialog.findViewById(R.id.buttonCerrar);
            Button buttonSalir = dialog.findViewById(R.id.buttonSalir);
            Button buttonContinuar = dialog.findViewById(R.id.buttonContinuar);
            b.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                }
            });

            // Order: close this session, open the Dia10 screen, then show the interstitial if one
            // is loaded and the user has no subscription or purchase.
            buttonSalir.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    finish();
                    startActivity(new Intent(getApplicationContext(), Dia10.class));
                    mostrarAnuncioInt();
                }
            });

            // Continuar and the close icon both only dismiss the dialog, so the session stays
            // where it was.
            buttonContinuar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                }
            });

            dialog.show();
        }
    }

    /**
     * The fragment replaces whatever is in content_main and is not added to the back stack.
     */
    public void loadFragment(Fragment fragment) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();
    }

    /**
     * super is not called, so Back never closes the session directly. It always asks through
     * DialogCerrarRutina first.
     */
    @Override
    public void onBackPressed() {
        new DialogCerrarRutina(this);
    }

    private InterstitialAd mInterstitialAd;
    /**
     * The ad shows only when none of the three subscriptions and no pro purchase flag is set, and
     * a load has succeeded.
     */
    private void mostrarAnuncioInt(){
        if(!getSubscribeItemValueFromPref(SubsActivity.monthlyId) && !getSubscribeItemValueFromPref(SubsActivity.biyearlyId) && !getSubscribeItemValueFromPref(SubsActivity.yearlyId) && !getPurchaseItemValueFromPref(SubsActivity.proId)) {
            if (mInterstitialAd != null) {mInterstitialAd.show(ActivityFrags.this);}
        }
    }

}
