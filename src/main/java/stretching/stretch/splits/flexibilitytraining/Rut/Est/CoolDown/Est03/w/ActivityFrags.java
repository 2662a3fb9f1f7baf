package stretching.stretch.splits.flexibilitytraining.Rut.Est.CoolDown.Est03.w;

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

import stretching.stretch.splits.flexibilitytraining.R;
import stretching.stretch.splits.flexibilitytraining.Rut.Est.CoolDown.Est03.CoolEnt03;
import stretching.stretch.splits.flexibilitytraining.Subs.SubsActivity;

/**
 * Screen that runs the third cool-down routine. It hosts one exercise fragment at a time in
 * content_main, starting with M1, and may show an interstitial ad when the user leaves.
 */
public class ActivityFrags extends AppCompatActivity {

    private com.google.android.gms.ads.interstitial.InterstitialAd mInterstitialAd;

    /**
     * Purchase flags live in this private preferences file, not in the default preferences that M1
     * reads.
     */
    private SharedPreferences getPreferenceObject() {
        SharedPreferences pref = this.getSharedPreferences("MyPrfSplits", 0); // 0 - for private mode
        return pref;
    }
    /**
     * A key that was never stored reads as false, so such an item counts as not subscribed.
     */
    public boolean getSubscribeItemValueFromPref(String item) {
        return getPreferenceObject().getBoolean(item, false);
    }
    /**
     * Reads the same boolean store as the subscription getter; only the key passed in differs.
     */
    public boolean getPurchaseItemValueFromPref(String item) {
        return getPreferenceObject().getBoolean(item, false);
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Set portrait orientation
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        // Orientation is requested before the layout is inflated, so the layout is built for
        // portrait.
        setContentView(R.layout.activity_clase_ejercicio);

        // The routine starts at the first exercise; a recreated activity keeps the fragment that
        // was restored.
        if (savedInstanceState == null) {
            loadFragment(new M1());
        }

        ImageView imageView = (ImageView) findViewById(R.id.image);
        // The background image comes from a static field of CoolEnt03, so it must be set before
        // this screen opens.
        imageView.setImageResource(CoolEnt03.imagenFondo);

        ImageView info = findViewById(R.id.buttonInfoClases);
        // The constructor builds and shows the dialog itself, so the instance does not need to be
        // kept.
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Aquí se ejecuta el código cuando se hace clic en la imagen
                new DialogEnt(ActivityFrags.this);
            }
        });

        ImageView cerrar = findViewById(R.id.buttonClose);
        // Closing asks for confirmation first. Only the dialog's exit button finishes this screen.
        cerrar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Aquí se ejecuta el código cuando se hace clic en la imagen
                DialogCerrarRutina customDialog = new DialogCerrarRutina(ActivityFrags.this);
            }
        });

        // Initialisation and the ad load below both start right away. The load does not wait for
        // initialisation to complete.
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {}
        });
        AdRequest adRequest = new AdRequest.Builder().build();
        // Only one interstitial is requested for each time the activity is created. It is not
        // reloaded after it is shown.
        InterstitialAd.load(this, getResources().getString(R.string.interstitial_ad_unit_id), adRequest,
                new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(@NonNull com.google.android.gms.ads.interstitial.InterstitialAd interstitialAd) {
                        // Until this callback runs, mInterstitialAd stays null and no ad is shown
                        // when the user leaves.
                        mInterstitialAd = interstitialAd;
                    }
                    @Override
                    public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                        // A failed load leaves the field null, so leaving the routine simply shows
                        // no ad.
                        mInterstitialAd = null;
                    }
                });

    }

    /**
     * replace() removes whatever fragment is in content_main, so only one exercise screen is
     * active at a time. The commit takes effect later, not immediately.
     */
    public void loadFragment(Fragment fragment) {
        // create a FragmentManager
        FragmentManager fm = getSupportFragmentManager();

        // create a FragmentTransaction to begin the transaction and replace the Fragment
        FragmentTransaction fragmentTransaction = fm.beginTransaction();

        // replace the content_main container with new Fragment
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit(); // save the changes
    }

    /**
     * Dialog that previews all 15 exercises of the routine. It is static and takes any Context, so
     * it does not depend on this activity's state.
     */
    public static class DialogEnt {
        public DialogEnt(final Context context) {
            final Dialog dialog = new Dialog(context);
            // The title bar is removed before setContentView, because window features must be
            // requested before content is set.
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(true);
            // A transparent window background lets the layout's own shape and corners show instead
            // of the default dialog frame.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.dialog_clases_no_equip);
            // The size is set after setContentView: full screen width, with height fitting the
            // content.
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);


            // The style is set on the window attributes, so the custom enter and exit animation
            // applies to this dialog only.
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            // The dialog is anchored to the bottom edge of the screen.
            dialog.getWindow().setGravity(Gravity.BOTTOM);

            // Tapping outside also closes the dialog because it is cancelable; this button is an
            // extra way to dismiss it.
            ImageView cerrar = dialog.findViewById(R.id.buttonCerrar);
            cerrar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Acción a realizar cuando se hace clic en la imagen
                    dialog.dismiss();
                }
            });


            // Obtener referencia a los TextView de los ejercicios en el diálogo
            TextView texte01 = (TextView) dialog.findViewById(R.id.text01);
            TextView texte02 = (TextView) dialog.findViewById(R.id.text02);
            TextView texte03 = (TextView) dialog.findViewById(R.id.text03);
            TextView texte04 = (TextView) dialog.findViewById(R.id.text04);
            TextView texte05 = (TextView) dialog.findViewById(R.id.text05);
            TextView texte06 = (TextView) dialog.findViewById(R.id.text06);
            TextView texte07 = (TextView) dialog.findViewById(R.id.text07);
            TextView texte08 = (TextView) dialog.findViewById(R.id.text08);
            TextView texte09 = (TextView) dialog.findViewById(R.id.text09);
            TextView texte10 = (TextView) dialog.findViewById(R.id.text10);
            TextView texte11 = (TextView) dialog.findViewById(R.id.text11);
            TextView texte12 = (TextView) dialog.findViewById(R.id.text12);
            TextView texte13 = (TextView) dialog.findViewById(R.id.text13);
            TextView texte14 = (TextView) dialog.findViewById(R.id.text14);
            TextView texte15 = (TextView) dialog.findViewById(R.id.text15);

            // Asignar el nombre de cada ejercicio a su TextView
            texte01.setText(CoolEnt03.ejercicio01);
            // Rows 01 to 15 must match the ejercicio01..15 fields one-to-one. A missing view id
            // gives a null TextView here.
            texte02.setText(CoolEnt03.ejercicio02);
            texte03.setText(CoolEnt03.ejercicio03);
            texte04.setText(CoolEnt03.ejercicio04);
            texte05.setText(CoolEnt03.ejercicio05);
            texte06.setText(CoolEnt03.ejercicio06);
            texte07.setText(CoolEnt03.ejercicio07);
            texte08.setText(CoolEnt03.ejercicio08);
            texte09.setText(CoolEnt03.ejercicio09);
            texte10.setText(CoolEnt03.ejercicio10);
            texte11.setText(CoolEnt03.ejercicio11);
            texte12.setText(CoolEnt03.ejercicio12);
            texte13.setText(CoolEnt03.ejercicio13);
            texte14.setText(CoolEnt03.ejercicio14);
            texte15.setText(CoolEnt03.ejercicio15);

            // Obtener referencia al GifImageView en el diálogo
            GifImageView gifImageView01 = (GifImageView) dialog.findViewById(R.id.gif01);
            try {
                // The whole GIF asset is read into memory before decoding. If the asset is
                // missing, that row stays empty and the other rows still load.
                byte[] Bytes = org.apache.commons.io.IOUtils.toByteArray(context.getAssets().open(CoolEnt03.gif01));
                gifImageView01.setBytes(Bytes);
                gifImageView01.startAnimation();
            } catch (IOException ignored) {
            }
            // Obtener referencia al GifImageView en el diálogo
            GifImageView gifImageView02 = (GifImageView) dialog.findViewById(R.id.gif02);
            try {
                byte[] Bytes = org.apache.commons.io.IOUtils.toByteArray(context.getAssets().open(CoolEnt03.gif02));
                gifImageView02.setBytes(Bytes);
                gifImageView02.startAnimation();
            } catch (IOException ignored) {
            }
            // Obtener referencia al GifImageView en el diálogo
            GifImageView gifImageView03 = (GifImageView) dialog.findViewById(R.id.gif03);
            try {
                byte[] Bytes = org.apache.commons.io.IOUtils.toByteArray(context.getAssets().open(CoolEnt03.gif03));
                gifImageView03.setBytes(Bytes);
                gifImageView03.startAnimation();
            } catch (IOException ignored) {
            }
            // Obtener referencia al GifImageView en el diálogo
            GifImageView gifImageView04 = (GifImageView) dialog.findViewById(R.id.gif04);
            try {
                byte[] Bytes = org.apache.commons.io.IOUtils.toByteArray(context.getAssets().open(CoolEnt03.gif04));
                gifImageView04.setBytes(Bytes);
                gifImageView04.startAnimation();
            } catch (IOException ignored) {
            }
            // Obtener referencia al GifImageView en el diálogo
            GifImageView gifImageView05 = (GifImageView) dialog.findViewById(R.id.gif05);
            try {
                byte[] Bytes = org.apache.commons.io.IOUtils.toByteArray(context.getAssets().open(CoolEnt03.gif05));
                gifImageView05.setBytes(Bytes);
                gifImageView05.startAnimation();
            } catch (IOException ignored) {
            }
            // Obtener referencia al GifImageView en el diálogo
            GifImageView gifImageView06 = (GifImageView) dialog.findViewById(R.id.gif06);
            try {
                byte[] Bytes = org.apache.commons.io.IOUtils.toByteArray(context.getAssets().open(CoolEnt03.gif06));
                gifImageView06.setBytes(Bytes);
                gifImageView06.startAnimation();
            } catch (IOException ignored) {
            }
            // Obtener referencia al GifImageView en el diálogo
            GifImageView gifImageView07 = (GifImageView) dialog.findViewById(R.id.gif07);
            try {
                byte[] Bytes = org.apache.commons.io.IOUtils.toByteArray(context.getAssets().open(CoolEnt03.gif07));
                gifImageView07.setBytes(Bytes);
                gifImageView07.startAnimation();
            } catch (IOException ignored) {
            }
            // Obtener referencia al GifImageView en el diálogo
            GifImageView gifImageView08 = (GifImageView) dialog.findViewById(R.id.gif08);
            try {
                byte[] Bytes = org.apache.commons.io.IOUtils.toByteArray(context.getAssets().open(CoolEnt03.gif08));
                gifImageView08.setBytes(Bytes);
                gifImageView08.startAnimation();
            } catch (IOException ignored) {
            }
            // Obtener referencia al GifImageView en el diálogo
            GifImageView gifImageView09 = (GifImageView) dialog.findViewById(R.id.gif09);
            try {
                byte[] Bytes = org.apache.commons.io.IOUtils.toByteArray(context.getAssets().open(CoolEnt03.gif09));
                gifImageView09.setBytes(Bytes);
                gifImageView09.startAnimation();
            } catch (IOException ignored) {
            }
            // Obtener referencia al GifImageView en el diálogo
            GifImageView gifImageView10 = (GifImageView) dialog.findViewById(R.id.gif10);
            try {
                byte[] Bytes = org.apache.commons.io.IOUtils.toByteArray(context.getAssets().open(CoolEnt03.gif10));
                gifImageView10.setBytes(Bytes);
                gifImageView10.startAnimation();
            } catch (IOException ignored) {
            }
            // Obtener referencia al GifImageView en el diálogo
            GifImageView gifImageView11 = (GifImageView) dialog.findViewById(R.id.gif11);
            try {
                byte[] Bytes = org.apache.commons.io.IOUtils.toByteArray(context.getAssets().open(CoolEnt03.gif11));
                gifImageView11.setBytes(Bytes);
                gifImageView11.startAnimation();
            } catch (IOException ignored) {
            }
            // Obtener referencia al GifImageView en el diálogo
            GifImageView gifImageView12 = (GifImageView) dialog.findViewById(R.id.gif12);
            try {
                byte[] Bytes = org.apache.commons.io.IOUtils.toByteArray(context.getAssets().open(CoolEnt03.gif12));
                gifImageView12.setBytes(Bytes);
                gifImageView12.startAnimation();
            } catch (IOException ignored) {
            }
            // Obtener referencia al GifImageView en el diálogo
            GifImageView gifImageView13 = (GifImageView) dialog.findViewById(R.id.gif13);
            try {
                byte[] Bytes = org.apache.commons.io.IOUtils.toByteArray(context.getAssets().open(CoolEnt03.gif13));
                gifImageView13.setBytes(Bytes);
                gifImageView13.startAnimation();
            } catch (IOException ignored) {
            }
            // Obtener referencia al GifImageView en el diálogo
            GifImageView gifImageView14 = (GifImageView) dialog.findViewById(R.id.gif14);
            try {
                byte[] Bytes = org.apache.commons.io.IOUtils.toByteArray(context.getAssets().open(CoolEnt03.gif14));
                gifImageView14.setBytes(Bytes);
                gifImageView14.startAnimation();
            } catch (IOException ignored) {
            }
            // Obtener referencia al GifImageView en el diálogo
            GifImageView gifImageView15 = (GifImageView) dialog.findViewById(R.id.gif15);
            try {
                byte[] Bytes = org.apache.commons.io.IOUtils.toByteArray(context.getAssets().open(CoolEnt03.gif15));
                gifImageView15.setBytes(Bytes);
                gifImageView15.startAnimation();
            } catch (IOException ignored) {
            }

            // Duración de cada serie
            TextView segundos01 = (TextView) dialog.findViewById(R.id.secs01);
            // Every row shows the same timeSerie value, because all exercises in this routine last
            // the same time.
            segundos01.setText(CoolEnt03.timeSerie);
            TextView segundos02 = (TextView) dialog.findViewById(R.id.secs02);
            segundos02.setText(CoolEnt03.timeSerie);
            TextView segundos03 = (TextView) dialog.findViewById(R.id.secs03);
            segundos03.setText(CoolEnt03.timeSerie);
            TextView segundos04 = (TextView) dialog.findViewById(R.id.secs04);
            segundos04.setText(CoolEnt03.timeSerie);
            TextView segundos05 = (TextView) dialog.findViewById(R.id.secs05);
            segundos05.setText(CoolEnt03.timeSerie);
            TextView segundos06 = (TextView) dialog.findViewById(R.id.secs06);
            segundos06.setText(CoolEnt03.timeSerie);
            TextView segundos07 = (TextView) dialog.findViewById(R.id.secs07);
            segundos07.setText(CoolEnt03.timeSerie);
            TextView segundos08 = (TextView) dialog.findViewById(R.id.secs08);
            segundos08.setText(CoolEnt03.timeSerie);
            TextView segundos09 = (TextView) dialog.findViewById(R.id.secs09);
            segundos09.setText(CoolEnt03.timeSerie);
            TextView segundos10 = (TextView) dialog.findViewById(R.id.secs10);
            segundos10.setText(CoolEnt03.timeSerie);
            TextView segundos11 = (TextView) dialog.findViewById(R.id.secs11);
            segundos11.setText(CoolEnt03.timeSerie);
            TextView segundos12 = (TextView) dialog.findViewById(R.id.secs12);
            segundos12.setText(CoolEnt03.timeSerie);
            TextView segundos13 = (TextView) dialog.findViewById(R.id.secs13);
            segundos13.setText(CoolEnt03.timeSerie);
            TextView segundos14 = (TextView) dialog.findViewById(R.id.secs14);
            segundos14.setText(CoolEnt03.timeSerie);
            TextView segundos15 = (TextView) dialog.findViewById(R.id.secs15);
            segundos15.setText(CoolEnt03.timeSerie);


            // Mostrar el diálogo
            dialog.show();

        }
    }

    @Override
    public void onBackPressed() {
        // Back does not finish the activity directly; it opens the exit confirmation dialog
        // instead.
        DialogCerrarRutina salir = new DialogCerrarRutina(this);
    }

    /**
     * Inner, non-static class, because its exit button calls this activity's finish, startActivity
     * and ad method.
     */
    private class DialogCerrarRutina {
        private DialogCerrarRutina(Context context) {
            final Dialog dialog = new Dialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            // Cancelable, so tapping outside or pressing back dismisses the dialog, which is the
            // same as choosing to continue.
            dialog.setCancelable(true);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.dialog_cerrar_rutina);
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);


            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            dialog.getWindow().setGravity(Gravity.BOTTOM);

            ImageView cerrar = dialog.findViewById(R.id.buttonCerrar);
            Button salir01 = dialog.findViewById(R.id.buttonSalir);
            Button continuar = dialog.findViewById(R.id.buttonContinuar);
            cerrar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Acción a realizar cuando se hace clic en la imagen
                    dialog.dismiss();
                }
            });
            salir01.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The finish is only requested here. The ad below is still shown with this
                    // activity as its host.
                    finish();
                    // Returns to the CoolEnt03 screen as a new activity.
                    Intent intent = new Intent(getApplicationContext(), CoolEnt03.class);
                    startActivity(intent);
                    // Shown only after navigation has started, and only to users without any paid
                    // flag.
                    mostrarAnuncioInt();
                }
            });
            // Continuing only closes the dialog. The exercise timer stays paused until the user
            // resumes it in the fragment.
            continuar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Acción a realizar cuando se hace clic en el botón
                    dialog.dismiss();
                }
            });


            // Mostrar el diálogo
            dialog.show();
        }
    }
    /**
     * Shows the interstitial only when the monthly, biyearly and yearly subscriptions and the pro
     * purchase are all unset.
     */
    private void mostrarAnuncioInt(){
        if (!getSubscribeItemValueFromPref(SubsActivity.monthlyId) && !getSubscribeItemValueFromPref(SubsActivity.biyearlyId) &&
                !getSubscribeItemValueFromPref(SubsActivity.yearlyId) && !getPurchaseItemValueFromPref(SubsActivity.proId)) {
            // A null ad means it has not loaded yet or failed to load. In both cases nothing is
            // shown.
            if (mInterstitialAd != null) {
                mInterstitialAd.show(this);
            }
        }
    }
}
