/*
 * Hosts one stretching routine screen: on a fresh start it puts M1 into the content_main
 * container, and from then on fragments swap each other through loadFragment. It sets a background
 * image from WEnt07 and wires an info icon that opens a bottom sheet listing all fifteen
 * exercises, each with its title, animated GIF and the shared series time. The close icon and the
 * back key both open a confirm-exit dialog. At the same time it starts the Mobile Ads SDK and
 * loads an interstitial into mInterstitialAd. Leaving through the exit dialog finishes the screen,
 * opens WEnt07 and shows that interstitial only when no subscription or pro flag is set in
 * preferences.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Est.Ent07.exercise;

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

import org.apache.commons.io.IOUtils;

import stretching.stretch.splits.flexibilitytraining.R;
import stretching.stretch.splits.flexibilitytraining.Rut.Est.Ent07.WEnt07;
import stretching.stretch.splits.flexibilitytraining.Subs.SubsActivity;

public class ActivityFrags extends AppCompatActivity {

    /**
     * Null until the asynchronous load below succeeds, and set back to null if the load fails, so
     * mostrarAnuncioInt shows nothing until a load has completed.
     */
    private InterstitialAd mInterstitialAd;

    /**
     * Both getters read the private preferences file "MyPrfSplits" (mode 0 is MODE_PRIVATE) with a
     * default of false, so a key that was never written counts as not subscribed or not purchased.
     */
    private SharedPreferences getPreferenceObject() {
        return getSharedPreferences("MyPrfSplits", 0);
    }

    // Método para obtener un valor booleano
    public boolean getSubscribeItemValueFromPref(String key) {
        return getPreferenceObject().getBoolean(key, false);
    }

    // Método para obtener un valor booleano
    public boolean getPurchaseItemValueFromPref(String key) {
        // Same lookup as getSubscribeItemValueFromPref; the separate name only marks the one-time
        // pro key apart from the subscription keys at the call site.
        return getPreferenceObject().getBoolean(key, false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Portrait is forced for this screen whatever the device rotation.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_clase_ejercicio);

        // Only on a fresh start: after a configuration change the FragmentManager restores
        // whichever step was showing, and loading M1 again would replace it and restart the
        // routine at exercise 01.
        if (savedInstanceState == null) {
            loadFragment(new M1());
        }

        ImageView imageView = findViewById(R.id.image);
        // imagenFondo is a drawable resource id kept as a static field on WEnt07.
        imageView.setImageResource(WEnt07.imagenFondo);

        ImageView ic_info = findViewById(R.id.buttonInfoClases);
        ic_info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // DialogEnt builds and shows itself inside its constructor, so the reference is
                // not needed afterwards.
                DialogEnt dialogEnt = new DialogEnt(ActivityFrags.this);
            }});


        ImageView buttonClose = findViewById(R.id.buttonClose);
        buttonClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Same confirm-exit dialog as the back key, so both ways out go through one path.
                DialogCerrarRutina finDialog = new DialogCerrarRutina(ActivityFrags.this);
            }
        });

        // Initialize the Mobile Ads SDK.
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            // The completion callback is empty and the ad load below does not wait for it.
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });

// Request a new ad
        AdRequest adRequest = new AdRequest.Builder().build();

        // The load is asynchronous; only the callback fills mInterstitialAd. The ad unit id comes
        // from a string resource.
        InterstitialAd.load(this, getResources().getString(R.string.interstitial_ad_unit_id), adRequest,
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

    /**
     * replace drops whatever fragment is in content_main, so only one step of the routine is
     * attached at a time. The transaction is not added to the back stack, so the back key never
     * steps back through exercises and lands in onBackPressed instead.
     */
    public void loadFragment(Fragment fragment) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

    /**
     * Back never leaves directly; it always asks through the exit dialog.
     */
    @Override
    public void onBackPressed() {
        DialogCerrarRutina finDialog = new DialogCerrarRutina(ActivityFrags.this);
    }

    /**
     * An inner (non-static) class so its listeners can call finish, startActivity and
     * mostrarAnuncioInt on the enclosing activity. The constructor builds, wires and shows the
     * dialog in one go.
     */
    private class DialogCerrarRutina {
        private DialogCerrarRutina(Context context) {
            final Dialog dialog = new Dialog(context);
            // requestWindowFeature has to run before setContentView, or the framework throws.
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(true);
            // A transparent window background lets the layout's own shape show. After
            // setContentView the window is stretched to full width, given DialogAnimation and
            // pinned to the bottom, so it slides up as a bottom sheet.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

            dialog.setContentView(R.layout.dialog_cerrar_rutina);
            dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            dialog.getWindow().setGravity(Gravity.BOTTOM);

            // The close icon and Continuar only dismiss the dialog; nothing here touches the
            // running fragment or its timer.
            ImageView icClose = dialog.findViewById(R.id.buttonCerrar);
            Button buttonSalir = dialog.findViewById(R.id.buttonSalir);
            Button buttonContinuar = dialog.findViewById(R.id.buttonContinuar);

            icClose.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                }
            });

            buttonSalir.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Exit order: this screen finishes, WEnt07 is started, then the interstitial
                    // is tried.
                    finish();
                    startActivity(new Intent(getApplicationContext(), WEnt07.class));
                    mostrarAnuncioInt();
                }
            });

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
     * The ad is shown only to free users: all four SubsActivity keys must read false (a missing
     * key reads false), and any single true flag skips it. It also needs an ad that has already
     * loaded.
     */
    private void mostrarAnuncioInt() {
        // Verifica si ninguno de los productos está suscrito o comprado antes de mostrar el anuncio
        if (!getSubscribeItemValueFromPref(SubsActivity.monthlyId) &&
                !getSubscribeItemValueFromPref(SubsActivity.biyearlyId) &&
                !getSubscribeItemValueFromPref(SubsActivity.yearlyId) &&
                !getPurchaseItemValueFromPref(SubsActivity.proId)) {

            // Muestra el anuncio intersticial si está disponible
            if (mInterstitialAd != null) {
                mInterstitialAd.show(this);
            }
        }
    }

    /**
     * Static nested, so it needs only a Context and is also usable from outside this activity. All
     * content comes from static fields of WEnt07: fifteen rows, each with a title, an asset GIF
     * and the same series time.
     */
    public static class DialogEnt {
        public DialogEnt(Context context){
            final Dialog dialog = new Dialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(true);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

            dialog.setContentView(R.layout.dialog_clases_no_equip);
            dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            dialog.getWindow().setGravity(Gravity.BOTTOM);

            ImageView icClose = dialog.findViewById(R.id.buttonCerrar);

            icClose.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                }
            });

            // Row n takes WEnt07.ejercicioNN; the layout dialog_clases_no_equip must contain
            // text01 to text15, since a missing id makes findViewById return null and setText
            // throw.
            final TextView text01 = dialog.findViewById(R.id.text01);
            text01.setText(WEnt07.ejercicio01);

            final TextView text02 = dialog.findViewById(R.id.text02);
            text02.setText(WEnt07.ejercicio02);

            final TextView text03 = dialog.findViewById(R.id.text03);
            text03.setText(WEnt07.ejercicio03);

            final TextView text04 = dialog.findViewById(R.id.text04);
            text04.setText(WEnt07.ejercicio04);

            final TextView text05 = dialog.findViewById(R.id.text05);
            text05.setText(WEnt07.ejercicio05);

            final TextView text06 = dialog.findViewById(R.id.text06);
            text06.setText(WEnt07.ejercicio06);

            final TextView text07 = dialog.findViewById(R.id.text07);
            text07.setText(WEnt07.ejercicio07);

            final TextView text08 = dialog.findViewById(R.id.text08);
            text08.setText(WEnt07.ejercicio08);

            final TextView text09 = dialog.findViewById(R.id.text09);
            text09.setText(WEnt07.ejercicio09);

            final TextView text10 = dialog.findViewById(R.id.text10);
            text10.setText(WEnt07.ejercicio10);

            final TextView text11 = dialog.findViewById(R.id.text11);
            text11.setText(WEnt07.ejercicio11);

            final TextView text12 = dialog.findViewById(R.id.text12);
            text12.setText(WEnt07.ejercicio12);

            final TextView text13 = dialog.findViewById(R.id.text13);
            text13.setText(WEnt07.ejercicio13);

            final TextView text14 = dialog.findViewById(R.id.text14);
            text14.setText(WEnt07.ejercicio14);

            final TextView text15 = dialog.findViewById(R.id.text15);
            text15.setText(WEnt07.ejercicio15);

            // Each GIF is read whole from the assets folder into a byte array and passed to
            // GifImageView. A missing or unreadable asset throws IOException, which is caught, so
            // that row stays without an animation while the remaining rows still load.
            GifImageView gifImg01 = dialog.findViewById(R.id.gif01);
            try {
                final byte[] bytes = IOUtils.toByteArray(context.getAssets().open(WEnt07.gif01));
                gifImg01.setBytes(bytes);
                gifImg01.startAnimation();
            } catch (IOException e) {

            }

            GifImageView gifImg02 = dialog.findViewById(R.id.gif02);
            try {
                final byte[] bytes = IOUtils.toByteArray(context.getAssets().open(WEnt07.gif02));
                gifImg02.setBytes(bytes);
                gifImg02.startAnimation();
            } catch (IOException e) {

            }

            GifImageView gifImg03 = dialog.findViewById(R.id.gif03);
            try {
                final byte[] bytes = IOUtils.toByteArray(context.getAssets().open(WEnt07.gif03));
                gifImg03.setBytes(bytes);
                gifImg03.startAnimation();
            } catch (IOException e) {

            }

            GifImageView gifImg04 = dialog.findViewById(R.id.gif04);
            try {
                final byte[] bytes = IOUtils.toByteArray(context.getAssets().open(WEnt07.gif04));
                gifImg04.setBytes(bytes);
                gifImg04.startAnimation();
            } catch (IOException e) {

            }

            GifImageView gifImg05 = dialog.findViewById(R.id.gif05);
            try {
                final byte[] bytes = IOUtils.toByteArray(context.getAssets().open(WEnt07.gif05));
                gifImg05.setBytes(bytes);
                gifImg05.startAnimation();
            } catch (IOException e) {

            }

            GifImageView gifImg06 = dialog.findViewById(R.id.gif06);
            try {
                final byte[] bytes = IOUtils.toByteArray(context.getAssets().open(WEnt07.gif06));
                gifImg06.setBytes(bytes);
                gifImg06.startAnimation();
            } catch (IOException e) {

            }

            GifImageView gifImg07 = dialog.findViewById(R.id.gif07);
            try {
                final byte[] bytes = IOUtils.toByteArray(context.getAssets().open(WEnt07.gif07));
                gifImg07.setBytes(bytes);
                gifImg07.startAnimation();
            } catch (IOException e) {

            }

            GifImageView gifImg08 = dialog.findViewById(R.id.gif08);
            try {
                final byte[] bytes = IOUtils.toByteArray(context.getAssets().open(WEnt07.gif08));
                gifImg08.setBytes(bytes);
                gifImg08.startAnimation();
            } catch (IOException e) {

            }

            GifImageView gifImg09 = dialog.findViewById(R.id.gif09);
            try {
                final byte[] bytes = IOUtils.toByteArray(context.getAssets().open(WEnt07.gif09));
                gifImg09.setBytes(bytes);
                gifImg09.startAnimation();
            } catch (IOException e) {

            }

            GifImageView gifImg10 = dialog.findViewById(R.id.gif10);
            try {
                final byte[] bytes = IOUtils.toByteArray(context.getAssets().open(WEnt07.gif10));
                gifImg10.setBytes(bytes);
                gifImg10.startAnimation();
            } catch (IOException e) {

            }

            GifImageView gifImg11 = dialog.findViewById(R.id.gif11);
            try {
                final byte[] bytes = IOUtils.toByteArray(context.getAssets().open(WEnt07.gif11));
                gifImg11.setBytes(bytes);
                gifImg11.startAnimation();
            } catch (IOException e) {

            }

            GifImageView gifImg12 = dialog.findViewById(R.id.gif12);
            try {
                final byte[] bytes = IOUtils.toByteArray(context.getAssets().open(WEnt07.gif12));
                gifImg12.setBytes(bytes);
                gifImg12.startAnimation();
            } catch (IOException e) {

            }

            GifImageView gifImg13 = dialog.findViewById(R.id.gif13);
            try {
                final byte[] bytes = IOUtils.toByteArray(context.getAssets().open(WEnt07.gif13));
                gifImg13.setBytes(bytes);
                gifImg13.startAnimation();
            } catch (IOException e) {

            }

            GifImageView gifImg14 = dialog.findViewById(R.id.gif14);
            try {
                final byte[] bytes = IOUtils.toByteArray(context.getAssets().open(WEnt07.gif14));
                gifImg14.setBytes(bytes);
                gifImg14.startAnimation();
            } catch (IOException e) {

            }

            GifImageView gifImg15 = dialog.findViewById(R.id.gif15);
            try {
                final byte[] bytes = IOUtils.toByteArray(context.getAssets().open(WEnt07.gif15));
                gifImg15.setBytes(bytes);
                gifImg15.startAnimation();
            } catch (IOException e) {

            }

            // Every row shows the same WEnt07.timeSerie string, the same value M1 parses as its
            // countdown length in seconds.
            final TextView secs01 = dialog.findViewById(R.id.secs01);
            secs01.setText(WEnt07.timeSerie);

            final TextView secs02 = dialog.findViewById(R.id.secs02);
            secs02.setText(WEnt07.timeSerie);

            final TextView secs03 = dialog.findViewById(R.id.secs03);
            secs03.setText(WEnt07.timeSerie);

            final TextView secs04 = dialog.findViewById(R.id.secs04);
            secs04.setText(WEnt07.timeSerie);

            final TextView secs05 = dialog.findViewById(R.id.secs05);
            secs05.setText(WEnt07.timeSerie);

            final TextView secs06 = dialog.findViewById(R.id.secs06);
            secs06.setText(WEnt07.timeSerie);

            final TextView secs07 = dialog.findViewById(R.id.secs07);
            secs07.setText(WEnt07.timeSerie);

            final TextView secs08 = dialog.findViewById(R.id.secs08);
            secs08.setText(WEnt07.timeSerie);

            final TextView secs09 = dialog.findViewById(R.id.secs09);
            secs09.setText(WEnt07.timeSerie);

            final TextView secs10 = dialog.findViewById(R.id.secs10);
            secs10.setText(WEnt07.timeSerie);

            final TextView secs11 = dialog.findViewById(R.id.secs11);
            secs11.setText(WEnt07.timeSerie);

            final TextView secs12 = dialog.findViewById(R.id.secs12);
            secs12.setText(WEnt07.timeSerie);

            final TextView secs13 = dialog.findViewById(R.id.secs13);
            secs13.setText(WEnt07.timeSerie);

            final TextView secs14 = dialog.findViewById(R.id.secs14);
            secs14.setText(WEnt07.timeSerie);

            final TextView secs15 = dialog.findViewById(R.id.secs15);
            secs15.setText(WEnt07.timeSerie);

            // show comes last, so the dialog appears with all rows already filled in.
            dialog.show();
        }

    }



}
