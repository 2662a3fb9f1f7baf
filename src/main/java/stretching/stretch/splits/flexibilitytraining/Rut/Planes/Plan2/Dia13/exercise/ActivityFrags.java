package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan2.Dia13.exercise;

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
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan2.Dia13.Dia13;
import stretching.stretch.splits.flexibilitytraining.Subs.SubsActivity;

/**
 * Hosts the exercise fragments in content_main. It starts with M1 and always runs in portrait.
 * Back is routed to an exit dialog instead of leaving at once.
 */
public class ActivityFrags extends AppCompatActivity {

    private InterstitialAd mInterstitialAd;

    /**
     * Both getters below read this file with mode 0 (private). They apply the same false default,
     * so the two names behave identically.
     */
    private SharedPreferences getPreferenceObject() {
        return getSharedPreferences("MyPrfSplits", 0);
    }

    public boolean getSubscribeItemValueFromPref(String s) {
        return getPreferenceObject().getBoolean(s, false);
    }

    public boolean getPurchaseItemValueFromPref(String s) {
        return getPreferenceObject().getBoolean(s, false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set before the layout. Portrait is locked so rotating the device does not recreate the
        // activity.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_clase_ejercicio);

        // Cargamos el fragment
        if (savedInstanceState == null) {
            loadFragment(new M1());
        }

        // cambiar la imagen de fondo
        ImageView imageView = findViewById(R.id.image);
        imageView.setImageResource(Dia13.imagenFondo);

        ImageView buttonInfo = findViewById(R.id.buttonInfoClases);
        buttonInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The constructor builds and shows the dialog itself, so the instance is not kept.
                new DialogEnt(ActivityFrags.this);
            }
        });

        // Empty listener: nothing waits for initialization.
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });

        AdRequest adRequest = new AdRequest.Builder().build();
        // The load is asynchronous and is not chained to initialization completing.
        // mInterstitialAd stays null until onAdLoaded, so an early exit simply shows no ad.
        InterstitialAd.load(this, getResources().getString(R.string.interstitial_ad_unit_id), adRequest,
                new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(InterstitialAd interstitialAd) {
                        // El objeto "interstitialAd" es el objeto de anuncio intersticial cargado.
                        mInterstitialAd = interstitialAd;
                    }
                    // Clearing the field makes mostrarAnuncioInt skip the show call.
                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        // La carga del anuncio falló
                        mInterstitialAd = null;
                    }
                });
    }

    // cargar fragment
    public void loadFragment(Fragment fragment) {
        // replace drops whatever fragment is in content_main. commit() runs asynchronously and
        // throws if called after the activity state has been saved.
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

    @Override
    public void onBackPressed() {
        // super is never called, so back never closes the activity directly. Leaving only happens
        // through the dialog's exit button.
        new DialogCerrarRutina(this);
    }

    /**
     * The ad shows only when none of the three subscriptions and not the pro purchase is stored as
     * true, and only after a load has succeeded. Keys missing from preferences read as false, so
     * the ad is shown.
     */
    private void mostrarAnuncioInt() {
        if (!getSubscribeItemValueFromPref(SubsActivity.monthlyId) && !getSubscribeItemValueFromPref(SubsActivity.biyearlyId) && !getSubscribeItemValueFromPref(SubsActivity.yearlyId) && !getPurchaseItemValueFromPref(SubsActivity.proId)) {
            if (mInterstitialAd != null) {
                mInterstitialAd.show(this);
            }
        }
    }

    /**
     * Static, so it needs only a Context. It lists the day's 15 exercises with their GIF and time
     * as a bottom sheet. Rows are filled one by one from Dia13 fields, so layout ids and fields
     * must stay paired 01–15.
     */
    public static class DialogEnt {
        public DialogEnt(Context context) {
            // Cargamos el layout del diálogo
            final Dialog dialog = new Dialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable (true);
            // Transparent window background so only the layout's own shape is visible around the
            // content.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.dialog_clases_no_equip);
            // Called after setContentView so full width and wrap height apply to the inflated
            // layout. Together with bottom gravity this pins it to the bottom edge.
            dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            dialog.getWindow().setGravity(Gravity.BOTTOM);

            final ImageView cerrar = dialog.findViewById(R.id.buttonCerrar);
            cerrar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                }
            });

            // set ejercicios realizados
            final TextView ejer01 = dialog.findViewById(R.id.text01);
            ejer01.setText(Dia13.ejercicio01);

            final TextView ejer02 = dialog.findViewById(R.id.text02);
            ejer02.setText(Dia13.ejercicio02);

            final TextView ejer03 = dialog.findViewById(R.id.text03);
            ejer03.setText(Dia13.ejercicio03);

            final TextView ejer04 = dialog.findViewById(R.id.text04);
            ejer04.setText(Dia13.ejercicio04);

            final TextView ejer05 = dialog.findViewById(R.id.text05);
            ejer05.setText(Dia13.ejercicio05);

            final TextView ejer06 = dialog.findViewById(R.id.text06);
            ejer06.setText(Dia13.ejercicio06);

            final TextView ejer07 = dialog.findViewById(R.id.text07);
            ejer07.setText(Dia13.ejercicio07);

            final TextView ejer08 = dialog.findViewById(R.id.text08);
            ejer08.setText(Dia13.ejercicio08);

            final TextView ejer09 = dialog.findViewById(R.id.text09);
            ejer09.setText(Dia13.ejercicio09);

            final TextView ejer10 = dialog.findViewById(R.id.text10);
            ejer10.setText(Dia13.ejercicio10);

            final TextView ejer11 = dialog.findViewById(R.id.text11);
            ejer11.setText(Dia13.ejercicio11);

            final TextView ejer12 = dialog.findViewById(R.id.text12);
            ejer12.setText(Dia13.ejercicio12);

            final TextView ejer13 = dialog.findViewById(R.id.text13);
            ejer13.setText(Dia13.ejercicio13);

            final TextView ejer14 = dialog.findViewById(R.id.text14);
            ejer14.setText(Dia13.ejercicio14);

            final TextView ejer15 = dialog.findViewById(R.id.text15);
            ejer15.setText(Dia13.ejercicio15);

            // cargamos los gifs asociados a cada uno de los ejercicios
            final GifImageView gif01 = dialog.findViewById(R.id.gif01);
            // A missing or unreadable asset leaves that GIF blank, and the remaining GIFs still
            // load.
            try {
                byte[] bytes = IOUtils.toByteArray(context.getAssets().open(Dia13.gif01));
                gif01.setBytes(bytes);
                gif01.startAnimation();
            } catch (IOException ex) {
            }

            final GifImageView gif02 = dialog.findViewById(R.id.gif02);
            try {
                byte[] bytes = IOUtils.toByteArray(context.getAssets().open(Dia13.gif02));
                gif02.setBytes(bytes);
                gif02.startAnimation();
            } catch (IOException ex) {
            }

            final GifImageView gif03 = dialog.findViewById(R.id.gif03);
            try {
                byte[] bytes = IOUtils.toByteArray(context.getAssets().open(Dia13.gif03));
                gif03.setBytes(bytes);
                gif03.startAnimation();
            } catch (IOException ex) {
            }

            final GifImageView gif04 = dialog.findViewById(R.id.gif04);
            try {
                byte[] bytes = IOUtils.toByteArray(context.getAssets().open(Dia13.gif04));
                gif04.setBytes(bytes);
                gif04.startAnimation();
            } catch (IOException ex) {
            }

            final GifImageView gif05 = dialog.findViewById(R.id.gif05);
            try {
                byte[] bytes = IOUtils.toByteArray(context.getAssets().open(Dia13.gif05));
                gif05.setBytes(bytes);
                gif05.startAnimation();
            } catch (IOException ex) {
            }

            final GifImageView gif06 = dialog.findViewById(R.id.gif06);
            try {
                byte[] bytes = IOUtils.toByteArray(context.getAssets().open(Dia13.gif06));
                gif06.setBytes(bytes);
                gif06.startAnimation();
            } catch (IOException ex) {
            }

            final GifImageView gif07 = dialog.findViewById(R.id.gif07);
            try {
                byte[] bytes = IOUtils.toByteArray(context.getAssets().open(Dia13.gif07));
                gif07.setBytes(bytes);
                gif07.startAnimation();
            } catch (IOException ex) {
            }

            final GifImageView gif08 = dialog.findViewById(R.id.gif08);
            try {
                byte[] bytes = IOUtils.toByteArray(context.getAssets().open(Dia13.gif08));
                gif08.setBytes(bytes);
                gif08.startAnimation();
            } catch (IOException ex) {
            }

            final GifImageView gif09 = dialog.findViewById(R.id.gif09);
            try {
                byte[] bytes = IOUtils.toByteArray(context.getAssets().open(Dia13.gif09));
                gif09.setBytes(bytes);
                gif09.startAnimation();
            } catch (IOException ex) {
            }

            final GifImageView gif10 = dialog.findViewById(R.id.gif10);
            try {
                byte[] bytes = IOUtils.toByteArray(context.getAssets().open(Dia13.gif10));
                gif10.setBytes(bytes);
                gif10.startAnimation();
            } catch (IOException ex) {
            }

            final GifImageView gif11 = dialog.findViewById(R.id.gif11);
            try {
                byte[] bytes = IOUtils.toByteArray(context.getAssets().open(Dia13.gif11));
                gif11.setBytes(bytes);
                gif11.startAnimation();
            } catch (IOException ex) {
            }

            final GifImageView gif12 = dialog.findViewById(R.id.gif12);
            try {
                byte[] bytes = IOUtils.toByteArray(context.getAssets().open(Dia13.gif12));
                gif12.setBytes(bytes);
                gif12.startAnimation();
            } catch (IOException ex) {
            }

            final GifImageView gif13 = dialog.findViewById(R.id.gif13);
            try {
                byte[] bytes = IOUtils.toByteArray(context.getAssets().open(Dia13.gif13));
                gif13.setBytes(bytes);
                gif13.startAnimation();
            } catch (IOException ex) {
            }

            final GifImageView gif14 = dialog.findViewById(R.id.gif14);
            try {
                byte[] bytes = IOUtils.toByteArray(context.getAssets().open(Dia13.gif14));
                gif14.setBytes(bytes);
                gif14.startAnimation();
            } catch (IOException ex) {
            }

            final GifImageView gif15 = dialog.findViewById(R.id.gif15);
            try {
                byte[] bytes = IOUtils.toByteArray(context.getAssets().open(Dia13.gif15));
                gif15.setBytes(bytes);
                gif15.startAnimation();
            } catch (IOException ex) {
            }
            
            // cargamos el tiempo que dura cada ejercicio
            final TextView ejecuciones01 = dialog.findViewById(R.id.secs01);
            // Every row shows the same Dia13.timeSerie, the value M1 parses as the exercise length
            // in seconds.
            ejecuciones01.setText(Dia13.timeSerie);

            final TextView ejecuciones02 = dialog.findViewById(R.id.secs02);
            ejecuciones02.setText(Dia13.timeSerie);

            final TextView ejecuciones03 = dialog.findViewById(R.id.secs03);
            ejecuciones03.setText(Dia13.timeSerie);

            final TextView ejecuciones04 = dialog.findViewById(R.id.secs04);
            ejecuciones04.setText(Dia13.timeSerie);

            final TextView ejecuciones05 = dialog.findViewById(R.id.secs05);
            ejecuciones05.setText(Dia13.timeSerie);

            final TextView ejecuciones06 = dialog.findViewById(R.id.secs06);
            ejecuciones06.setText(Dia13.timeSerie);

            final TextView ejecuciones07 = dialog.findViewById(R.id.secs07);
            ejecuciones07.setText(Dia13.timeSerie);

            final TextView ejecuciones08 = dialog.findViewById(R.id.secs08);
            ejecuciones08.setText(Dia13.timeSerie);

            final TextView ejecuciones09 = dialog.findViewById(R.id.secs09);
            ejecuciones09.setText(Dia13.timeSerie);

            final TextView ejecuciones10 = dialog.findViewById(R.id.secs10);
            ejecuciones10.setText(Dia13.timeSerie);

            final TextView ejecuciones11 = dialog.findViewById(R.id.secs11);
            ejecuciones11.setText(Dia13.timeSerie);

            final TextView ejecuciones12 = dialog.findViewById(R.id.secs12);
            ejecuciones12.setText(Dia13.timeSerie);

            final TextView ejecuciones13 = dialog.findViewById(R.id.secs13);
            ejecuciones13.setText(Dia13.timeSerie);

            final TextView ejecuciones14 = dialog.findViewById(R.id.secs14);
            ejecuciones14.setText(Dia13.timeSerie);

            final TextView ejecuciones15 = dialog.findViewById(R.id.secs15);
            ejecuciones15.setText(Dia13.timeSerie);

            // Shown only after all texts and GIFs are set.
            dialog.show();
        }
    }

    /**
     * Not static because its buttons call finish(), startActivity() and mostrarAnuncioInt() on the
     * enclosing activity.
     */
    private class DialogCerrarRutina {
        private DialogCerrarRutina(Context context) {
            // Cargamos el layout del diálogo
            final Dialog dialog = new Dialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            // Back or an outside tap dismisses the dialog, just like the continue button.
            dialog.setCancelable (true);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
            dialog.setContentView(R.layout.dialog_cerrar_rutina);
            dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            dialog.getWindow().setGravity(Gravity.BOTTOM);

            // cerrar modal o diálogo
            final ImageView cerrar = dialog.findViewById(R.id.buttonCerrar);
            final Button salir = dialog.findViewById(R.id.buttonSalir);
            final Button continuar = dialog.findViewById(R.id.buttonContinuar);

            cerrar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                }
            });

            // salir del modal o diálogo para volver a las sugerencias de la rutina
            salir.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Order matters: finish() closes this screen so back can't return to it, and a
                    // fresh Dia13 is started. The interstitial is requested last, using this
                    // activity as its host.
                    finish();
                    startActivity(new Intent(getApplicationContext(), Dia13.class));
                    mostrarAnuncioInt();
                }
            });

            // continuar con la rutina
            continuar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Only closes the dialog. A Dialog does not pause the activity, so M1's
                    // countdown keeps running while this dialog is open, and "continue" changes
                    // nothing in it.
                    dialog.dismiss();
                }
            });
            dialog.show();
        }
    }
}
