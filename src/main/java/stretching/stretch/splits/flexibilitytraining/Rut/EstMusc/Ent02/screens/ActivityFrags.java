package stretching.stretch.splits.flexibilitytraining.Rut.EstMusc.Ent02.screens;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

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
import stretching.stretch.splits.flexibilitytraining.Rut.EstMusc.Ent02.EstMusc02;
import stretching.stretch.splits.flexibilitytraining.Subs.SubsActivity;

/**
 * Hosts routine 02. M1 goes into content_main first. Two bottom sheets are available: one lists
 * all fifteen exercises and one confirms leaving. An interstitial ad may show when the routine is
 * left through the confirm sheet.
 */
public class ActivityFrags extends AppCompatActivity {

    /**
     * Both purchase lookups read this one file, opened in mode 0 (private). Only the key tells a
     * subscription from a one-off purchase.
     */
    private SharedPreferences getPreferenceObject() {
        return getSharedPreferences("MyPrfSplits", 0);
    }


    /**
     * Returns false when the key was never written, so a user with no stored flag counts as not
     * subscribed.
     */
    public boolean getSubscribeItemValueFromPref(String subscribeId) {
        return getPreferenceObject().getBoolean(subscribeId, false);
    }

    public boolean getPurchaseItemValueFromPref(String purchaseId) {
        return getPreferenceObject().getBoolean(purchaseId, false);
    }

    private InterstitialAd mInterstitialAd;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Locked before the layout is set, so the screen is built in portrait.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_clase_ejercicio);

        // The first step is always M1. Later steps are swapped in by the fragments themselves,
        // through the same container.
        if (savedInstanceState == null) {
            loadFragment(new M1());
        }


        ImageView imageView = findViewById(R.id.image);
        imageView.setImageResource(EstMusc02.imagenFondo);


        ImageView imageView_Info = findViewById(R.id.buttonInfoClases);
        imageView_Info.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view) {
                // The constructor builds and shows the sheet. The instance is not kept.
                DialogEnt dialogInfoNoEq = new DialogEnt(ActivityFrags.this);
            }
        });

        ImageView imageView_clo = findViewById(R.id.buttonClose);
        imageView_clo.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view) {
                DialogCerrarRutina dialogCerrarRutina = new DialogCerrarRutina(ActivityFrags.this);
            }
        });

        // The ad load below starts right away and does not wait for this callback.
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });

        AdRequest adRequest = new AdRequest.Builder().build();

        // mInterstitialAd stays null until onAdLoaded runs, and while it is null mostrarAnuncioInt
        // shows nothing.
        InterstitialAd.load(this,getResources().getString(R.string.interstitial_ad_unit_id), adRequest,
                new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(InterstitialAd interstitialAd) {
                        // The mInterstitialAd reference will be null until
                        // an ad is loaded.
                        mInterstitialAd = interstitialAd;
                    }

                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        // A failed load leaves this screen with no ad. No retry is made here.
                        mInterstitialAd = null;
                    }
                });

    }

    /**
     * replace drops whatever fragment held content_main, and nothing goes on the back stack, so
     * back never returns to an earlier step. commit schedules the change; it has not happened when
     * this method returns.
     */
    public void loadFragment(Fragment fragment){

        FragmentManager fm = getSupportFragmentManager();

        FragmentTransaction ft = fm.beginTransaction();
        ft.replace(R.id.content_main, fragment);
        ft.commit();

    }

    /**
     * super is not called, so back never leaves the routine by itself. It only opens the close
     * sheet.
     */
    @Override
    public void onBackPressed() {
        DialogCerrarRutina dialogCerrarRutina = new DialogCerrarRutina(this);
    }

    /**
     * Static, so it needs only a Context and no state of the activity.
     */
    @SuppressLint("ClickableViewAccessibility")
    public static class DialogEnt {

        public DialogEnt(final Context context) {
            final Dialog dialogDes = new Dialog(context);
            // Must come before setContentView, because window features can't be requested once
            // content is set.
            dialogDes.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialogDes.setCancelable(true);
            // Colour 0 is fully transparent, so only the layout's own background shows.
            dialogDes.getWindow().setBackgroundDrawable(new ColorDrawable(0));
            dialogDes.setContentView(R.layout.dialog_clases_no_equip);
            // Set after the content, so the sheet spans the screen width, takes the height of its
            // content, and sits at the bottom.
            dialogDes.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            dialogDes.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            dialogDes.getWindow().setGravity(Gravity.BOTTOM);

            ImageView imageViewCerrar = dialogDes.findViewById(R.id.buttonCerrar);
            imageViewCerrar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialogDes.dismiss();
                }
            });

            // Rows 01 to 15 pair with ejercicio01 to ejercicio15. Each id must exist in
            // dialog_clases_no_equip, or findViewById returns null and setText throws.
            TextView textView01 = dialogDes.findViewById(R.id.text01);
            textView01.setText(EstMusc02.ejercicio01);
            TextView textView02 = dialogDes.findViewById(R.id.text02);
            textView02.setText(EstMusc02.ejercicio02);
            TextView textView03 = dialogDes.findViewById(R.id.text03);
            textView03.setText(EstMusc02.ejercicio03);
            TextView textView04 = dialogDes.findViewById(R.id.text04);
            textView04.setText(EstMusc02.ejercicio04);
            TextView textView05 = dialogDes.findViewById(R.id.text05);
            textView05.setText(EstMusc02.ejercicio05);
            TextView textView06 = dialogDes.findViewById(R.id.text06);
            textView06.setText(EstMusc02.ejercicio06);
            TextView textView07 = dialogDes.findViewById(R.id.text07);
            textView07.setText(EstMusc02.ejercicio07);
            TextView textView08 = dialogDes.findViewById(R.id.text08);
            textView08.setText(EstMusc02.ejercicio08);
            TextView textView09 = dialogDes.findViewById(R.id.text09);
            textView09.setText(EstMusc02.ejercicio09);
            TextView textView10 = dialogDes.findViewById(R.id.text10);
            textView10.setText(EstMusc02.ejercicio10);
            TextView textView11 = dialogDes.findViewById(R.id.text11);
            textView11.setText(EstMusc02.ejercicio11);
            TextView textView12 = dialogDes.findViewById(R.id.text12);
            textView12.setText(EstMusc02.ejercicio12);
            TextView textView13 = dialogDes.findViewById(R.id.text13);
            textView13.setText(EstMusc02.ejercicio13);
            TextView textView14 = dialogDes.findViewById(R.id.text14);
            textView14.setText(EstMusc02.ejercicio14);
            TextView textView15 = dialogDes.findViewById(R.id.text15);
            textView15.setText(EstMusc02.ejercicio15);

            GifImageView gifImageView1 = dialogDes.findViewById(R.id.gif01);
            // One buffer is reused for every GIF below. A failed read throws before setBytes, so a
            // view never receives the previous GIF's bytes.
            byte[] imageBytes = new byte[0];
            // If an asset can't be opened or read, that view stays blank and the sheet still
            // opens.
            try {
                imageBytes = IOUtils.toByteArray(context.getAssets().open(EstMusc02.gif01));
                gifImageView1.setBytes(imageBytes);
                gifImageView1.startAnimation();
            } catch (IOException e) {
            }

            GifImageView gifImageView2 = dialogDes.findViewById(R.id.gif02);
            try {
                imageBytes = IOUtils.toByteArray(context.getAssets().open(EstMusc02.gif02));
                gifImageView2.setBytes(imageBytes);
                gifImageView2.startAnimation();
            } catch (IOException e) {
            }

            GifImageView gifImageView3 = dialogDes.findViewById(R.id.gif03);
            try {
                imageBytes = IOUtils.toByteArray(context.getAssets().open(EstMusc02.gif03));
                gifImageView3.setBytes(imageBytes);
                gifImageView3.startAnimation();
            } catch (IOException e) {
            }

            GifImageView gifImageView4 = dialogDes.findViewById(R.id.gif04);
            try {
                imageBytes = IOUtils.toByteArray(context.getAssets().open(EstMusc02.gif04));
                gifImageView4.setBytes(imageBytes);
                gifImageView4.startAnimation();
            } catch (IOException e) {
            }

            GifImageView gifImageView5 = dialogDes.findViewById(R.id.gif05);
            try {
                imageBytes = IOUtils.toByteArray(context.getAssets().open(EstMusc02.gif05));
                gifImageView5.setBytes(imageBytes);
                gifImageView5.startAnimation();
            } catch (IOException e) {
            }

            GifImageView gifImageView6 = dialogDes.findViewById(R.id.gif06);
            try {
                imageBytes = IOUtils.toByteArray(context.getAssets().open(EstMusc02.gif06));
                gifImageView6.setBytes(imageBytes);
                gifImageView6.startAnimation();
            } catch (IOException e) {
            }

            GifImageView gifImageView7 = dialogDes.findViewById(R.id.gif07);
            try {
                imageBytes = IOUtils.toByteArray(context.getAssets().open(EstMusc02.gif07));
                gifImageView7.setBytes(imageBytes);
                gifImageView7.startAnimation();
            } catch (IOException e) {
            }

            GifImageView gifImageView8 = dialogDes.findViewById(R.id.gif08);
            try {
                imageBytes = IOUtils.toByteArray(context.getAssets().open(EstMusc02.gif08));
                gifImageView8.setBytes(imageBytes);
                gifImageView8.startAnimation();
            } catch (IOException e) {
            }

            GifImageView gifImageView9 = dialogDes.findViewById(R.id.gif09);
            try {
                imageBytes = IOUtils.toByteArray(context.getAssets().open(EstMusc02.gif09));
                gifImageView9.setBytes(imageBytes);
                gifImageView9.startAnimation();
            } catch (IOException e) {
            }

            GifImageView gifImageView10 = dialogDes.findViewById(R.id.gif10);
            try {
                imageBytes = IOUtils.toByteArray(context.getAssets().open(EstMusc02.gif10));
                gifImageView10.setBytes(imageBytes);
                gifImageView10.startAnimation();
            } catch (IOException e) {
            }

            GifImageView gifImageView11 = dialogDes.findViewById(R.id.gif11);
            try {
                imageBytes = IOUtils.toByteArray(context.getAssets().open(EstMusc02.gif11));
                gifImageView11.setBytes(imageBytes);
                gifImageView11.startAnimation();
            } catch (IOException e) {
            }

            GifImageView gifImageView12 = dialogDes.findViewById(R.id.gif12);
            try {
                imageBytes = IOUtils.toByteArray(context.getAssets().open(EstMusc02.gif12));
                gifImageView12.setBytes(imageBytes);
                gifImageView12.startAnimation();
            } catch (IOException e) {
            }

            GifImageView gifImageView13 = dialogDes.findViewById(R.id.gif13);
            try {
                imageBytes = IOUtils.toByteArray(context.getAssets().open(EstMusc02.gif13));
                gifImageView13.setBytes(imageBytes);
                gifImageView13.startAnimation();
            } catch (IOException e) {
            }

            GifImageView gifImageView14 = dialogDes.findViewById(R.id.gif14);
            try {
                imageBytes = IOUtils.toByteArray(context.getAssets().open(EstMusc02.gif14));
                gifImageView14.setBytes(imageBytes);
                gifImageView14.startAnimation();
            } catch (IOException e) {
            }

            GifImageView gifImageView15 = dialogDes.findViewById(R.id.gif15);
            try {
                imageBytes = IOUtils.toByteArray(context.getAssets().open(EstMusc02.gif15));
                gifImageView15.setBytes(imageBytes);
                gifImageView15.startAnimation();
            } catch (IOException e) {
            }

            // Every row shows the same series time, since all exercises in this routine use one
            // duration.
            TextView textViewSeconds01 = dialogDes.findViewById(R.id.secs01);
            textViewSeconds01.setText(EstMusc02.timeSerie);
            TextView textViewSeconds02 = dialogDes.findViewById(R.id.secs02);
            textViewSeconds02.setText(EstMusc02.timeSerie);
            TextView textViewSeconds03 = dialogDes.findViewById(R.id.secs03);
            textViewSeconds03.setText(EstMusc02.timeSerie);
            TextView textViewSeconds04 = dialogDes.findViewById(R.id.secs04);
            textViewSeconds04.setText(EstMusc02.timeSerie);
            TextView textViewSeconds05 = dialogDes.findViewById(R.id.secs05);
            textViewSeconds05.setText(EstMusc02.timeSerie);
            TextView textViewSeconds06 = dialogDes.findViewById(R.id.secs06);
            textViewSeconds06.setText(EstMusc02.timeSerie);
            TextView textViewSeconds07 = dialogDes.findViewById(R.id.secs07);
            textViewSeconds07.setText(EstMusc02.timeSerie);
            TextView textViewSeconds08= dialogDes.findViewById(R.id.secs08);
            textViewSeconds08.setText(EstMusc02.timeSerie);
            TextView textViewSeconds09= dialogDes.findViewById(R.id.secs09);
            textViewSeconds09.setText(EstMusc02.timeSerie);
            TextView textViewSeconds10 = dialogDes.findViewById(R.id.secs10);
            textViewSeconds10.setText(EstMusc02.timeSerie);
            TextView textViewSeconds11 = dialogDes.findViewById(R.id.secs11);
            textViewSeconds11.setText(EstMusc02.timeSerie);
            TextView textViewSeconds12 = dialogDes.findViewById(R.id.secs12);
            textViewSeconds12.setText(EstMusc02.timeSerie);
            TextView textViewSeconds13= dialogDes.findViewById(R.id.secs13);
            textViewSeconds13.setText(EstMusc02.timeSerie);
            TextView textViewSeconds14= dialogDes.findViewById(R.id.secs14);
            textViewSeconds14.setText(EstMusc02.timeSerie);
            TextView textViewSeconds15= dialogDes.findViewById(R.id.secs15);
            textViewSeconds15.setText(EstMusc02.timeSerie);

            dialogDes.show();
        }

    }


    /**
     * An inner class, not static, because its exit button calls finish, startActivity and
     * mostrarAnuncioInt on the enclosing activity.
     */
    private class DialogCerrarRutina {

        private DialogCerrarRutina(Context context){
            final Dialog dialogCerrar = new Dialog(context);
            dialogCerrar.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialogCerrar.setCancelable(true);
            dialogCerrar.getWindow().setBackgroundDrawable(new ColorDrawable(0));
            dialogCerrar.setContentView(R.layout.dialog_cerrar_rutina);
            dialogCerrar.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            dialogCerrar.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            dialogCerrar.getWindow().setGravity(Gravity.BOTTOM);

            ImageView close = dialogCerrar.findViewById(R.id.buttonCerrar);
            Button cerrar = dialogCerrar.findViewById(R.id.buttonSalir);
            Button seguir = dialogCerrar.findViewById(R.id.buttonContinuar);

            close.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialogCerrar.dismiss();
                }
            });

            cerrar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // Order on leaving: this activity finishes, EstMusc02 starts fresh, and only
                    // then is the ad offered.
                    finish();
                    Intent volver = new Intent(getApplicationContext(), EstMusc02.class);
                    startActivity(volver);
                    mostrarAnuncioInt();
                }
            });

            seguir.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialogCerrar.dismiss();
                }
            });


            dialogCerrar.show();
        }
    }

    /**
     * Shows the interstitial only when none of the three subscriptions and not the pro purchase is
     * flagged true, and only if an ad has loaded. Otherwise it does nothing.
     */
    private void mostrarAnuncioInt( ) {
        if (!getSubscribeItemValueFromPref(SubsActivity.monthlyId)
                && !getSubscribeItemValueFromPref(SubsActivity.biyearlyId)
                && !getSubscribeItemValueFromPref(SubsActivity.yearlyId)
                && !getPurchaseItemValueFromPref(SubsActivity.proId)) {
            if (mInterstitialAd != null) {
                mInterstitialAd.show(ActivityFrags.this);
            }
        }
    }
}
