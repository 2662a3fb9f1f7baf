/*
 * Runs the workout screen for one day of exercises. On first creation it puts the first exercise
 * fragment, M1, into the content_main container, shows a background image from Dia07, and starts
 * loading one interstitial ad in the background. Two bottom-aligned dialogs hang off the activity.
 * DialogEnt lists fifteen exercises from Dia07, each with its name, looping GIF and the shared
 * series time. DialogCerrarRutina replaces the normal back action with a confirm-to-leave prompt.
 * Leaving finishes this activity, opens Dia07 and, only when every stored subscription and
 * purchase flag is false and an ad has loaded, shows the interstitial.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan2.Dia07.w;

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
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan2.Dia07.Dia07;
import stretching.stretch.splits.flexibilitytraining.Subs.SubsActivity;

public class ActivityFrags extends AppCompatActivity {
    /**
     * Null until the load callback delivers an ad, and set back to null if loading fails.
     * mostrarAnuncioInt checks it before showing, so leaving before the load completes shows
     * nothing.
     */
    private InterstitialAd mInterstitialAd;
    /**
     * Mode 0 is Context.MODE_PRIVATE. Both flag getters below read from this same "MyPrfSplits"
     * file.
     */
    private SharedPreferences getPreferenceObject() {
        return getSharedPreferences("MyPrfSplits", 0);
    }
    /**
     * Returns false when the key was never written, so a user with no recorded subscription is
     * treated as not subscribed.
     */
    public boolean getSubscribeItemValueFromPref(String key) {
        return getPreferenceObject().getBoolean(key,false);
    }

    /**
     * Same lookup as the subscription getter, used for the one-time purchase key proId. A missing
     * key also reads as false.
     */
    public boolean getPurchaseItemValueFromPref(String key) {
        return getPreferenceObject().getBoolean(key,false);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //portrait orientation
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_clase_ejercicio);
        // Only on first creation. After a configuration change or restore, the FragmentManager
        // re-creates whichever exercise fragment was showing, and loading M1 again would send the
        // user back to the first exercise.
        if (savedInstanceState == null) {
            loadFragment(new M1());
        }


        //set image

        ImageView imageView = findViewById(R.id.image);
        // Dia07.imagenFondo is a static drawable id read from the Dia07 class.
        imageView.setImageResource(Dia07.imagenFondo);

        // Listener para el botón de información
        ImageView infoButton = findViewById(R.id.buttonInfoClases);
        // Each tap builds and shows a new dialog. DialogEnt keeps no reference that this activity
        // must close later.
        infoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new DialogEnt(ActivityFrags.this);
            }
        });
        //ADS
        // Initialize the Mobile Ads SDK.
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });
        AdRequest adRequest = new AdRequest.Builder().build();

        // Loading is asynchronous, and the callbacks later store or clear mInterstitialAd. This is
        // the only load call, so at most one ad is available per creation of the activity.
        InterstitialAd.load(this, getResources().getString(R.string.interstitial_ad_unit_id), adRequest,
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
     * All the work happens in the constructor, which builds, fills and shows the dialog; the
     * created object holds no state. Being static, it needs only a Context, not an enclosing
     * activity instance.
     */
    public static class DialogEnt {
        public DialogEnt(Context context) {
            final Dialog dialog = new Dialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            // Back or a tap outside also dismisses the dialog, in addition to the close button.
            dialog.setCancelable(true);

            // Quitar el fondo del diálogo
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

            // Infla el layout personalizado
            dialog.setContentView(R.layout.dialog_clases_no_equip);

            // Ajusta el ancho del diálogo al ancho completo de la pantalla
            Window window = dialog.getWindow();
            // Set after setContentView on the same window: full screen width, with the height
            // sized to the content.
            window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
            // The enter and exit animation comes from the DialogAnimation style, applied through
            // the window attributes.
            window.getAttributes().windowAnimations = R.style.DialogAnimation;

            // Establecer la gravedad del diálogo en la parte inferior
            window.setGravity(Gravity.BOTTOM);

            // Botón de cerrar
            ImageView buttonCerrar = dialog.findViewById(R.id.buttonCerrar);
            // Closing only dismisses the dialog and leaves the activity and the running exercise
            // unchanged.
            buttonCerrar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });

            //set all texts desc
            TextView text01 = dialog.findViewById(R.id.text01);
            // Rows are paired by number: textNN gets Dia07.ejercicioNN, gifNN loads Dia07.gifNN
            // and secsNN shows the time. Changing the exercise count means editing the layout ids
            // and all three blocks together.
            text01.setText(Dia07.ejercicio01);
            TextView text02 = dialog.findViewById(R.id.text02);
            text02.setText(Dia07.ejercicio02);
            TextView text03 = dialog.findViewById(R.id.text03);
            text03.setText(Dia07.ejercicio03);
            TextView text04 = dialog.findViewById(R.id.text04);
            text04.setText(Dia07.ejercicio04);
            TextView text05 = dialog.findViewById(R.id.text05);
            text05.setText(Dia07.ejercicio05);
            TextView text06 = dialog.findViewById(R.id.text06);
            text06.setText(Dia07.ejercicio06);
            TextView text07 = dialog.findViewById(R.id.text07);
            text07.setText(Dia07.ejercicio07);
            TextView text08 = dialog.findViewById(R.id.text08);
            text08.setText(Dia07.ejercicio08);
            TextView text09 = dialog.findViewById(R.id.text09);
            text09.setText(Dia07.ejercicio09);
            TextView text10 = dialog.findViewById(R.id.text10);
            text10.setText(Dia07.ejercicio10);
            TextView text11 = dialog.findViewById(R.id.text11);
            text11.setText(Dia07.ejercicio11);
            TextView text12 = dialog.findViewById(R.id.text12);
            text12.setText(Dia07.ejercicio12);
            TextView text13 = dialog.findViewById(R.id.text13);
            text13.setText(Dia07.ejercicio13);
            TextView text14 = dialog.findViewById(R.id.text14);
            text14.setText(Dia07.ejercicio14);
            TextView text15 = dialog.findViewById(R.id.text15);
            text15.setText(Dia07.ejercicio15);
//set all gifs

            GifImageView gif01 = dialog.findViewById(R.id.gif01);
            // Each GIF asset is read fully into memory, then animated. An IOException is
            // swallowed, so a missing asset leaves only that row's image empty and the rest of the
            // dialog still builds and shows.
            try {
                byte[] gifBytes01 = IOUtils.toByteArray(context.getAssets().open(Dia07.gif01));
                gif01.setBytes(gifBytes01);
                gif01.startAnimation();
            } catch (IOException e) {
            }
            GifImageView gif02 = dialog.findViewById(R.id.gif02);
            try {
                byte[] gifBytes02 = IOUtils.toByteArray(context.getAssets().open(Dia07.gif02));
                gif02.setBytes(gifBytes02);
                gif02.startAnimation();
            } catch (IOException e) {
            }
            GifImageView gif03 = dialog.findViewById(R.id.gif03);
            try {
                byte[] gifBytes03 = IOUtils.toByteArray(context.getAssets().open(Dia07.gif03));
                gif03.setBytes(gifBytes03);
                gif03.startAnimation();
            } catch (IOException e) {
            }
            GifImageView gif04 = dialog.findViewById(R.id.gif04);
            try {
                byte[] gifBytes04 = IOUtils.toByteArray(context.getAssets().open(Dia07.gif04));
                gif04.setBytes(gifBytes04);
                gif04.startAnimation();
            } catch (IOException e) {
            }
            GifImageView gif05 = dialog.findViewById(R.id.gif05);
            try {
                byte[] gifBytes05 = IOUtils.toByteArray(context.getAssets().open(Dia07.gif05));
                gif05.setBytes(gifBytes05);
                gif05.startAnimation();
            } catch (IOException e) {
            }
            GifImageView gif06 = dialog.findViewById(R.id.gif06);
            try {
                byte[] gifBytes06 = IOUtils.toByteArray(context.getAssets().open(Dia07.gif06));
                gif06.setBytes(gifBytes06);
                gif06.startAnimation();
            } catch (IOException e) {
            }
            GifImageView gif07 = dialog.findViewById(R.id.gif07);
            try {
                byte[] gifBytes07 = IOUtils.toByteArray(context.getAssets().open(Dia07.gif07));
                gif07.setBytes(gifBytes07);
                gif07.startAnimation();
            } catch (IOException e) {
            }
            GifImageView gif08 = dialog.findViewById(R.id.gif08);
            try {
                byte[] gifBytes08 = IOUtils.toByteArray(context.getAssets().open(Dia07.gif08));
                gif08.setBytes(gifBytes08);
                gif08.startAnimation();
            } catch (IOException e) {
            }
            GifImageView gif09 = dialog.findViewById(R.id.gif09);
            try {
                byte[] gifBytes09 = IOUtils.toByteArray(context.getAssets().open(Dia07.gif09));
                gif09.setBytes(gifBytes09);
                gif09.startAnimation();
            } catch (IOException e) {
            }
            GifImageView gif10 = dialog.findViewById(R.id.gif10);
            try {
                byte[] gifBytes10 = IOUtils.toByteArray(context.getAssets().open(Dia07.gif10));
                gif10.setBytes(gifBytes10);
                gif10.startAnimation();
            } catch (IOException e) {
            }
            GifImageView gif11 = dialog.findViewById(R.id.gif11);
            try {
                byte[] gifBytes11 = IOUtils.toByteArray(context.getAssets().open(Dia07.gif11));
                gif11.setBytes(gifBytes11);
                gif11.startAnimation();
            } catch (IOException e) {
            }
            GifImageView gif12 = dialog.findViewById(R.id.gif12);
            try {
                byte[] gifBytes12 = IOUtils.toByteArray(context.getAssets().open(Dia07.gif12));
                gif12.setBytes(gifBytes12);
                gif12.startAnimation();
            } catch (IOException e) {
            }
            GifImageView gif13 = dialog.findViewById(R.id.gif13);
            try {
                byte[] gifBytes13 = IOUtils.toByteArray(context.getAssets().open(Dia07.gif13));
                gif13.setBytes(gifBytes13);
                gif13.startAnimation();
            } catch (IOException e) {
            }
            GifImageView gif14 = dialog.findViewById(R.id.gif14);
            try {
                byte[] gifBytes14 = IOUtils.toByteArray(context.getAssets().open(Dia07.gif14));
                gif14.setBytes(gifBytes14);
                gif14.startAnimation();
            } catch (IOException e) {
            }
            GifImageView gif15 = dialog.findViewById(R.id.gif15);
            try {
                byte[] gifBytes15 = IOUtils.toByteArray(context.getAssets().open(Dia07.gif15));
                gif15.setBytes(gifBytes15);
                gif15.startAnimation();
            } catch (IOException e) {

            }



//set all seconds of time
           TextView secs01 = dialog.findViewById(R.id.secs01);
            // Every row shows the same Dia07.timeSerie, the single value that M1 also parses as
            // its countdown length in seconds.
            secs01.setText(Dia07.timeSerie);
            TextView secs02 = dialog.findViewById(R.id.secs02);
            secs02.setText(Dia07.timeSerie);
            TextView secs03 = dialog.findViewById(R.id.secs03);
            secs03.setText(Dia07.timeSerie);
            TextView secs04 = dialog.findViewById(R.id.secs04);
            secs04.setText(Dia07.timeSerie);
            TextView secs05 = dialog.findViewById(R.id.secs05);
            secs05.setText(Dia07.timeSerie);
            TextView secs06 = dialog.findViewById(R.id.secs06);
            secs06.setText(Dia07.timeSerie);
            TextView secs07 = dialog.findViewById(R.id.secs07);
            secs07.setText(Dia07.timeSerie);
            TextView secs08 = dialog.findViewById(R.id.secs08);
            secs08.setText(Dia07.timeSerie);
            TextView secs09 = dialog.findViewById(R.id.secs09);
            secs09.setText(Dia07.timeSerie);
            TextView secs10 = dialog.findViewById(R.id.secs10);
            secs10.setText(Dia07.timeSerie);
            TextView secs11 = dialog.findViewById(R.id.secs11);
            secs11.setText(Dia07.timeSerie);
            TextView secs12 = dialog.findViewById(R.id.secs12);
            secs12.setText(Dia07.timeSerie);
            TextView secs13 = dialog.findViewById(R.id.secs13);
            secs13.setText(Dia07.timeSerie);
            TextView secs14 = dialog.findViewById(R.id.secs14);
            secs14.setText(Dia07.timeSerie);
            TextView secs15 = dialog.findViewById(R.id.secs15);
            secs15.setText(Dia07.timeSerie);




            // Muestra el diálogo
            dialog.show();

        }
    }
    /**
     * Swaps whatever is in content_main for the given fragment. The transaction is not added to
     * the back stack, so Back never returns to an earlier exercise and instead reaches
     * onBackPressed. The commit runs asynchronously.
     */
    public void loadFragment(Fragment fragment){
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
    @Override
    public void onBackPressed() {
        // Crea y muestra el diálogo personalizado
        new DialogCerrarRutina(ActivityFrags.this);

        // Evita que el botón de volver realice su acción por defecto
        // super.onBackPressed() se omite
    }
    /**
     * A non-static inner class, so its listeners can call the activity's finish, startActivity,
     * getApplicationContext and mostrarAnuncioInt. Like DialogEnt, it builds and shows the dialog
     * in its constructor.
     */
    private class DialogCerrarRutina {
        private DialogCerrarRutina(Context context) {
            final Dialog dialog = new Dialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(true);

            // Quitar el fondo del diálogo
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

            // Infla el layout personalizado
            dialog.setContentView(R.layout.dialog_cerrar_rutina);

            // Ajusta el ancho del diálogo al ancho completo de la pantalla
            Window window = dialog.getWindow();
            window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
            window.getAttributes().windowAnimations = R.style.DialogAnimation;

            // Establecer la gravedad del diálogo en la parte inferior
            window.setGravity(Gravity.BOTTOM);

            // Botones del diálogo
            ImageView buttonCerrar = dialog.findViewById(R.id.buttonCerrar);
            // The dialog_cerrar_rutina layout must contain these three ids. Otherwise findViewById
            // returns null and setting a listener throws.
            Button buttonSalir = dialog.findViewById(R.id.buttonSalir);
            Button buttonContinuar = dialog.findViewById(R.id.buttonContinuar);

            // Configuración de los listeners

            buttonCerrar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });

            // finish() only schedules the close after this handler returns. So the Dia07 activity
            // is still started and the ad check still runs with this activity as the context.
            buttonSalir.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Finalizar la actividad actual
                    finish();

                    // Crear un nuevo Intent para Dia07
                    Intent intent = new Intent(getApplicationContext(), Dia07.class);
                    startActivity(intent);

                    // Mostrar anuncio intersticial si el usuario no tiene ninguna suscripción activa
                    mostrarAnuncioInt();
                }
            });


            // Only dismisses the dialog. Back never paused the exercise, so the fragment's timer
            // has kept running throughout.
            buttonContinuar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss(); // Simplemente cierra el diálogo
                }
            });

            // Muestra el diálogo
            dialog.show();
        }


    }
    /**
     * The ad is shown only when all four flags are false: monthly, biyearly and yearly
     * subscription, and the pro purchase. For example, yearly true with the others false gives no
     * ad.
     */
    private void mostrarAnuncioInt() {
        if (!getSubscribeItemValueFromPref(SubsActivity.monthlyId) &&
                !getSubscribeItemValueFromPref(SubsActivity.biyearlyId) &&
                !getSubscribeItemValueFromPref(SubsActivity.yearlyId) &&
                !getPurchaseItemValueFromPref(SubsActivity.proId)) {
            // Null when the load has not finished yet or has failed; in that case the ad is
            // silently skipped.
            if (mInterstitialAd != null) {
                mInterstitialAd.show(ActivityFrags.this);
            }
        }
    }
}
