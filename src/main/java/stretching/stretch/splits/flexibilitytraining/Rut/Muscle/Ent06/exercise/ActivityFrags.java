/*
 * Runs one stretching routine screen: it locks portrait, hosts the exercise fragments in the
 * content_main container starting with M1, and shows the routine's background image. All exercise
 * data (names, GIF asset paths, per-set time, background) is read from static fields on M06Act.
 * The info button opens DialogEnt with the full 15-exercise list. The close button and the back
 * key both open DialogCerrarRutina instead of leaving directly. An interstitial ad is loaded at
 * creation and shown only when the user confirms exit and the stored preferences show no
 * subscription or purchase.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Muscle.Ent06.exercise;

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
import stretching.stretch.splits.flexibilitytraining.Rut.Muscle.Ent06.M06Act;
import stretching.stretch.splits.flexibilitytraining.Subs.SubsActivity;

public class ActivityFrags extends AppCompatActivity {
    
    /**
     * Holds the loaded interstitial; it stays null until onAdLoaded runs and is set back to null
     * on a load failure, so mostrarAnuncioInt must null-check it.
     */
    private InterstitialAd mInterstitialAd;

    /**
     * Mode 0 is Context.MODE_PRIVATE; both flag getters below read from this same "MyPrfSplits"
     * file.
     */
    private SharedPreferences getPreferenceObject() {
        return getSharedPreferences("MyPrfSplits", 0);
    }

    /**
     * Returns false when the key was never written, so a user with no stored record counts as not
     * subscribed.
     */
    public boolean getSubscribeItemValueFromPref(String key) {
        return getPreferenceObject().getBoolean(key, false);
    }

    /**
     * Reads exactly like getSubscribeItemValueFromPref; only the key passed in
     * (SubsActivity.proId) makes it a purchase check.
     */
    public boolean getPurchaseItemValueFromPref(String key) {
        return getPreferenceObject().getBoolean(key, false);
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_clase_ejercicio);


        // On recreation the fragment manager restores the fragment that was showing, so M1 is
        // loaded only on a fresh start; loading it again would restart the routine at the first
        // exercise.
        if (savedInstanceState == null) {
            loadFragment(new M1());
        }
        ImageView imageView = findViewById(R.id.image);
        // imagenFondo is a static drawable resource id on M06Act, which must be set before this
        // activity starts.
        imageView.setImageResource(M06Act.imagenFondo);


        ImageView buttonInfoClases = findViewById(R.id.buttonInfoClases);
        buttonInfoClases.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The DialogEnt constructor builds and shows the dialog itself; the instance is
                // not kept.
                new DialogEnt(ActivityFrags.this);
            }
        });

        ImageView buttonClose = findViewById(R.id.buttonClose);
        buttonClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ActivityFrags activityFrags = ActivityFrags.this;

                // Opens the exit confirmation; the actual finish happens only from that dialog's
                // exit button.
                new DialogCerrarRutina(ActivityFrags.this);
            }
        });

        // The completion listener is empty, so ad loading below does not wait for initialization.
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });

        // Create an ad request.
        AdRequest adRequest = new AdRequest.Builder().build();

        // Load an interstitial ad.
        InterstitialAd.load(this,getResources().getString(R.string.interstitial_ad_unit_id), adRequest,
                new InterstitialAdLoadCallback() {

                    @Override
                    public void onAdLoaded(InterstitialAd interstitialAd) {
                        // The interstitialAd reference will be null until
                        // an ad is loaded.
                        mInterstitialAd = interstitialAd;
                    }

                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        // Leaving the field null makes mostrarAnuncioInt skip showing, so exit
                        // still works when no ad is available.
                        mInterstitialAd = null;


                    }

                });

    }

    /**
     * Replaces whatever occupies content_main rather than adding to it, and adds nothing to the
     * back stack; commit() runs the change asynchronously.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.replace(R.id.content_main, fragment);
        ft.commit();
    }

    @Override
    public void onBackPressed() {
        // Overrides the default back behaviour, so back never finishes the activity directly; the
        // user must confirm in DialogCerrarRutina.
        new DialogCerrarRutina(ActivityFrags.this);
    }


    /**
     * Static and needing only a Context, so it builds the exercise-list dialog without touching
     * the activity's state; everything happens in the constructor and the object holds no fields.
     */
    public static class DialogEnt {
        public DialogEnt(Context context) {
            final Dialog dialog = new Dialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(true);
            // The transparent window background lets the layout's own background shape show
            // instead of the default dialog frame.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.dialog_clases_no_equip);
            // Full width and bottom gravity, together with the DialogAnimation style, make the
            // dialog appear as a bottom sheet.
            dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT,
                    WindowManager.LayoutParams.WRAP_CONTENT);
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            dialog.getWindow().setGravity(Gravity.BOTTOM);

            // dialog_clases_no_equip must contain buttonCerrar and every text, gif and secs id
            // used below; findViewById returns null for a missing id and the next call then
            // throws.
            ImageView buttonCerrar = dialog.findViewById(R.id.buttonCerrar);

            buttonCerrar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                }
            });

            // Slot NN shows M06Act.ejercicioNN, so the dialog always lists exactly 15 exercises in
            // the routine's order.
            TextView text01 = dialog.findViewById(R.id.text01);
            text01.setText(M06Act.ejercicio01);

            TextView text02 = dialog.findViewById(R.id.text02);
            text02.setText(M06Act.ejercicio02);

            TextView text03 = dialog.findViewById(R.id.text03);
            text03.setText(M06Act.ejercicio03);

            TextView text04 = dialog.findViewById(R.id.text04);
            text04.setText(M06Act.ejercicio04);

            TextView text05 = dialog.findViewById(R.id.text05);
            text05.setText(M06Act.ejercicio05);

            TextView text06 = dialog.findViewById(R.id.text06);
            text06.setText(M06Act.ejercicio06);

            TextView text07 = dialog.findViewById(R.id.text07);
            text07.setText(M06Act.ejercicio07);

            TextView text08 = dialog.findViewById(R.id.text08);
            text08.setText(M06Act.ejercicio08);

            TextView text09 = dialog.findViewById(R.id.text09);
            text09.setText(M06Act.ejercicio09);

            TextView text10 = dialog.findViewById(R.id.text10);
            text10.setText(M06Act.ejercicio10);

            TextView text11 = dialog.findViewById(R.id.text11);
            text11.setText(M06Act.ejercicio11);

            TextView text12 = dialog.findViewById(R.id.text12);
            text12.setText(M06Act.ejercicio12);

            TextView text13 = dialog.findViewById(R.id.text13);
            text13.setText(M06Act.ejercicio13);

            TextView text14 = dialog.findViewById(R.id.text14);
            text14.setText(M06Act.ejercicio14);

            TextView text15 = dialog.findViewById(R.id.text15);
            text15.setText(M06Act.ejercicio15);


            // Each GIF is read from the APK assets by the path held in M06Act.gifNN; when reading
            // throws IOException, the catch leaves that view without an image and the remaining
            // GIFs still load.
            GifImageView gifImageView01 = dialog.findViewById(R.id.gif01);
            try {
                // IOUtils.toByteArray reads the whole asset into memory before handing it to the
                // GifImageView.
                byte[] bytes01 = IOUtils.toByteArray(context.getAssets().open(M06Act.gif01));
                gifImageView01.setBytes(bytes01);
                gifImageView01.startAnimation();
            } catch (IOException e) {

            }

            GifImageView gifImageView02 = dialog.findViewById(R.id.gif02);
            try {
                byte[] bytes02 = IOUtils.toByteArray(context.getAssets().open(M06Act.gif02));
                gifImageView02.setBytes(bytes02);
                gifImageView02.startAnimation();
            } catch (IOException e) {

            }

            GifImageView gifImageView03 = dialog.findViewById(R.id.gif03);
            try {
                byte[] bytes03 = IOUtils.toByteArray(context.getAssets().open(M06Act.gif03));
                gifImageView03.setBytes(bytes03);
                gifImageView03.startAnimation();
            } catch (IOException e) {

            }

            GifImageView gifImageView04 = dialog.findViewById(R.id.gif04);
            try {
                byte[] bytes04 = IOUtils.toByteArray(context.getAssets().open(M06Act.gif04));
                gifImageView04.setBytes(bytes04);
                gifImageView04.startAnimation();
            } catch (IOException e) {

            }

            GifImageView gifImageView05 = dialog.findViewById(R.id.gif05);
            try {
                byte[] bytes05 = IOUtils.toByteArray(context.getAssets().open(M06Act.gif05));
                gifImageView05.setBytes(bytes05);
                gifImageView05.startAnimation();
            } catch (IOException e) {

            }

            GifImageView gifImageView06 = dialog.findViewById(R.id.gif06);
            try {
                byte[] bytes06 = IOUtils.toByteArray(context.getAssets().open(M06Act.gif06));
                gifImageView06.setBytes(bytes06);
                gifImageView06.startAnimation();
            } catch (IOException e) {

            }

            GifImageView gifImageView07 = dialog.findViewById(R.id.gif07);
            try {
                byte[] bytes07 = IOUtils.toByteArray(context.getAssets().open(M06Act.gif07));
                gifImageView07.setBytes(bytes07);
                gifImageView07.startAnimation();
            } catch (IOException e) {

            }

            GifImageView gifImageView08 = dialog.findViewById(R.id.gif08);
            try {
                byte[] bytes08 = IOUtils.toByteArray(context.getAssets().open(M06Act.gif08));
                gifImageView08.setBytes(bytes08);
                gifImageView08.startAnimation();
            } catch (IOException e) {

            }

            GifImageView gifImageView09 = dialog.findViewById(R.id.gif09);
            try {
                byte[] bytes09 = IOUtils.toByteArray(context.getAssets().open(M06Act.gif09));
                gifImageView09.setBytes(bytes09);
                gifImageView09.startAnimation();
            } catch (IOException e) {

            }

            GifImageView gifImageView10 = dialog.findViewById(R.id.gif10);
            try {
                byte[] bytes10 = IOUtils.toByteArray(context.getAssets().open(M06Act.gif10));
                gifImageView10.setBytes(bytes10);
                gifImageView10.startAnimation();
            } catch (IOException e) {

            }

            GifImageView gifImageView11 = dialog.findViewById(R.id.gif11);
            try {
                byte[] bytes11 = IOUtils.toByteArray(context.getAssets().open(M06Act.gif11));
                gifImageView11.setBytes(bytes11);
                gifImageView11.startAnimation();
            } catch (IOException e) {

            }

            GifImageView gifImageView12 = dialog.findViewById(R.id.gif12);
            try {
                byte[] bytes12 = IOUtils.toByteArray(context.getAssets().open(M06Act.gif12));
                gifImageView12.setBytes(bytes12);
                gifImageView12.startAnimation();
            } catch (IOException e) {

            }

            GifImageView gifImageView13 = dialog.findViewById(R.id.gif13);
            try {
                byte[] bytes13 = IOUtils.toByteArray(context.getAssets().open(M06Act.gif13));
                gifImageView13.setBytes(bytes13);
                gifImageView13.startAnimation();
            } catch (IOException e) {

            }

            GifImageView gifImageView14 = dialog.findViewById(R.id.gif14);
            try {
                byte[] bytes14 = IOUtils.toByteArray(context.getAssets().open(M06Act.gif14));
                gifImageView14.setBytes(bytes14);
                gifImageView14.startAnimation();
            } catch (IOException e) {

            }

            GifImageView gifImageView15 = dialog.findViewById(R.id.gif15);
            try {
                byte[] bytes15 = IOUtils.toByteArray(context.getAssets().open(M06Act.gif15));
                gifImageView15.setBytes(bytes15);
                gifImageView15.startAnimation();
            } catch (IOException e) {

            }


            // Every exercise shows the same M06Act.timeSerie value, since the routine uses one set
            // duration for all of them.
            TextView secs01 = dialog.findViewById(R.id.secs01);
            secs01.setText(M06Act.timeSerie);

            TextView secs02 = dialog.findViewById(R.id.secs02);
            secs02.setText(M06Act.timeSerie);

            TextView secs03 = dialog.findViewById(R.id.secs03);
            secs03.setText(M06Act.timeSerie);

            TextView secs04 = dialog.findViewById(R.id.secs04);
            secs04.setText(M06Act.timeSerie);

            TextView secs05 = dialog.findViewById(R.id.secs05);
            secs05.setText(M06Act.timeSerie);

            TextView secs06 = dialog.findViewById(R.id.secs06);
            secs06.setText(M06Act.timeSerie);

            TextView secs07 = dialog.findViewById(R.id.secs07);
            secs07.setText(M06Act.timeSerie);

            TextView secs08 = dialog.findViewById(R.id.secs08);
            secs08.setText(M06Act.timeSerie);

            TextView secs09 = dialog.findViewById(R.id.secs09);
            secs09.setText(M06Act.timeSerie);

            TextView secs10 = dialog.findViewById(R.id.secs10);
            secs10.setText(M06Act.timeSerie);

            TextView secs11 = dialog.findViewById(R.id.secs11);
            secs11.setText(M06Act.timeSerie);

            TextView secs12 = dialog.findViewById(R.id.secs12);
            secs12.setText(M06Act.timeSerie);

            TextView secs13 = dialog.findViewById(R.id.secs13);
            secs13.setText(M06Act.timeSerie);

            TextView secs14 = dialog.findViewById(R.id.secs14);
            secs14.setText(M06Act.timeSerie);

            TextView secs15 = dialog.findViewById(R.id.secs15);
            secs15.setText(M06Act.timeSerie);


            // Shown only after all 15 GIFs have been read synchronously on the calling thread, so
            // large assets delay the dialog's appearance.
            dialog.show();
        }


    }
    /**
     * A non-static inner class because its buttons call the enclosing activity's finish(),
     * startActivity() and mostrarAnuncioInt().
     */
    private class DialogCerrarRutina {
        private DialogCerrarRutina(Context context) {
            final Dialog dialog = new Dialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            // Cancelable, so back or a touch outside just dismisses it and the routine keeps
            // running.
            dialog.setCancelable(true);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.dialog_cerrar_rutina);
            dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT,
                    WindowManager.LayoutParams.WRAP_CONTENT);
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            dialog.getWindow().setGravity(Gravity.BOTTOM);

            ImageView buttonCerrar = dialog.findViewById(R.id.buttonCerrar);
            Button buttonSalir = dialog.findViewById(R.id.buttonSalir);
            Button buttonContinuar = dialog.findViewById(R.id.buttonContinuar);

            buttonCerrar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                }
            });

            buttonSalir.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Finishes this screen and starts M06Act with the application context; the ad
                    // is then requested against this activity.
                    finish();
                    startActivity(new Intent(getApplicationContext(), M06Act.class));
                    // Shows the interstitial only when the user has no subscription or purchase
                    // flag and an ad has loaded; otherwise the exit goes ahead with no ad.
                    mostrarAnuncioInt();
                }
            });

            buttonContinuar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Continue and the close icon both only dismiss, leaving the current fragment
                    // where it was.
                    dialog.dismiss();
                }
            });
            dialog.show();
        }
    }

    /**
     * Shows the ad only when all four preference flags are false; a true value for any one of the
     * monthly, biyearly or yearly subscriptions, or for the pro purchase, suppresses it.
     */
    private void mostrarAnuncioInt() {
        if (!getSubscribeItemValueFromPref(SubsActivity.monthlyId) &&
                !getSubscribeItemValueFromPref(SubsActivity.biyearlyId) &&
                !getSubscribeItemValueFromPref(SubsActivity.yearlyId) &&
                !getPurchaseItemValueFromPref(SubsActivity.proId)) {

            // Null both before loading completes and after a load failure.
            if (mInterstitialAd != null) {
                mInterstitialAd.show(ActivityFrags.this);
            }
        }
    }


}
