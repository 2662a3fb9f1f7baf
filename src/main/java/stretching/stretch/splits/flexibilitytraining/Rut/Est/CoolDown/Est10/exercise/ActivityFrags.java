package stretching.stretch.splits.flexibilitytraining.Rut.Est.CoolDown.Est10.exercise;

import android.app.ActionBar;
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
import stretching.stretch.splits.flexibilitytraining.Rut.Est.CoolDown.Est10.CoolEnt10;
import stretching.stretch.splits.flexibilitytraining.Subs.SubsActivity;

public class ActivityFrags extends AppCompatActivity {

        private InterstitialAd mInterstitialAd;

        /**
         * Preferences file "MyPrfSplits" opened in private mode (0). The subscription and purchase
         * flags that decide whether an interstitial is shown are read from here.
         */
        private SharedPreferences getPreferenceObject() {
            return getSharedPreferences("MyPrfSplits", 0);
        }
        /**
         * Reads a boolean stored under the product id. A missing key reads as false, so a product
         * with no stored flag counts as not owned.
         */
        public boolean getSubscribeItemValueFromPref(String productId) {
            return getPreferenceObject().getBoolean(productId, false);
        }
        public boolean getPurchaseItemValueFromPref(String productId) {
            return getPreferenceObject().getBoolean(productId, false);
        }

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // Keeps the screen in portrait so rotation does not recreate the activity.
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            setContentView(R.layout.activity_clase_ejercicio);



            // Must come after setContentView, because the transaction needs R.id.content_main in
            // the inflated layout.
            if (savedInstanceState == null) {
                loadFragment(new M1());
            }

            ImageView imageView = (ImageView) findViewById(R.id.image);
            imageView.setImageResource(CoolEnt10.imagenFondo);

            ImageView btnInfoClases = (ImageView) findViewById(R.id.buttonInfoClases);
            btnInfoClases.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    new DialogEnt(ActivityFrags.this);
                }
            });

            ImageView btnClose = (ImageView) findViewById(R.id.buttonClose);
            btnClose.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    new DialogCerrarRutina(ActivityFrags.this);
                }
            });



            // Nothing waits for initialization to finish; the interstitial load below is requested
            // straight away.
            MobileAds.initialize(this, new OnInitializationCompleteListener() {
                @Override
                public void onInitializationComplete(InitializationStatus initializationStatus) {
                }
            });

            AdRequest adRequest = new AdRequest.Builder().build();

            // The load result arrives asynchronously. Until it arrives, or after a failure,
            // mInterstitialAd stays null and mostrarAnuncioInt shows nothing. The ad is requested
            // only once for each creation of this activity.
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
         * replace removes the fragment currently in the container. The transaction is not added to
         * the back stack, so Back never returns to an earlier exercise. commit() applies the
         * change asynchronously.
         */
        public void loadFragment(Fragment fragment) {
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.replace(R.id.content_main, fragment);
            transaction.commit();
        }

    @Override
    public void onBackPressed() {
        // Back does not close the routine directly; it asks for confirmation through the close
        // dialog first.
        new DialogCerrarRutina(this);
    }

    /**
     * Bottom-sheet list of the routine's 15 exercises, each with a name, an animated GIF and a
     * duration. The layout must contain text01–text15, gif01–gif15 and secs01–secs15.
     */
    public static class DialogEnt {
        public DialogEnt(Context context) {
            Dialog dialogGuide = new Dialog(context);
            // Must be called before setContentView; Android rejects window features requested
            // after content has been added.
            dialogGuide.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialogGuide.setCancelable(true);
            // A transparent window background lets the layout draw its own shape. The window spans
            // the full width and is anchored to the bottom.
            dialogGuide.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialogGuide.setContentView(R.layout.dialog_clases_no_equip);
            dialogGuide.getWindow().setLayout(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.WRAP_CONTENT);
            dialogGuide.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            dialogGuide.getWindow().setGravity(Gravity.BOTTOM);

            ImageView imageClose = dialogGuide.findViewById(R.id.buttonCerrar);
            imageClose.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialogGuide.dismiss();
                }
            });

            TextView tx1 = dialogGuide.findViewById(R.id.text01);
            tx1.setText(CoolEnt10.ejercicio01);
            TextView tx2 = dialogGuide.findViewById(R.id.text02);
            tx2.setText(CoolEnt10.ejercicio02);
            TextView tx3 = dialogGuide.findViewById(R.id.text03);
            tx3.setText(CoolEnt10.ejercicio03);
            TextView tx4 = dialogGuide.findViewById(R.id.text04);
            tx4.setText(CoolEnt10.ejercicio04);
            TextView tx5 = dialogGuide.findViewById(R.id.text05);
            tx5.setText(CoolEnt10.ejercicio05);
            TextView tx6 = dialogGuide.findViewById(R.id.text06);
            tx6.setText(CoolEnt10.ejercicio06);
            TextView tx7 = dialogGuide.findViewById(R.id.text07);
            tx7.setText(CoolEnt10.ejercicio07);
            TextView tx8 = dialogGuide.findViewById(R.id.text08);
            tx8.setText(CoolEnt10.ejercicio08);
            TextView tx9 = dialogGuide.findViewById(R.id.text09);
            tx9.setText(CoolEnt10.ejercicio09);
            TextView tx10 = dialogGuide.findViewById(R.id.text10);
            tx10.setText(CoolEnt10.ejercicio10);
            TextView tx11 = dialogGuide.findViewById(R.id.text11);
            tx11.setText(CoolEnt10.ejercicio11);
            TextView tx12 = dialogGuide.findViewById(R.id.text12);
            tx12.setText(CoolEnt10.ejercicio12);
            TextView tx13 = dialogGuide.findViewById(R.id.text13);
            tx13.setText(CoolEnt10.ejercicio13);
            TextView tx14 = dialogGuide.findViewById(R.id.text14);
            tx14.setText(CoolEnt10.ejercicio14);
            TextView tx15 = dialogGuide.findViewById(R.id.text15);
            tx15.setText(CoolEnt10.ejercicio15);

            GifImageView gifImageView1 = dialogGuide.findViewById(R.id.gif01);

            // Each GIF asset is read fully into memory. Every GIF has its own try block, so an
            // unreadable asset leaves only that view without animation and the rest still load.
            try {
                byte[] bytes = IOUtils.toByteArray(context.getAssets().open(CoolEnt10.gif01));
                gifImageView1.setBytes(bytes);
                gifImageView1.startAnimation();
            } catch (IOException e){}

            GifImageView gifImageView2 = dialogGuide.findViewById(R.id.gif02);

            try {
                byte[] bytes = IOUtils.toByteArray(context.getAssets().open(CoolEnt10.gif02));
                gifImageView2.setBytes(bytes);
                gifImageView2.startAnimation();
            } catch (IOException e){}

            GifImageView gifImageView3 = dialogGuide.findViewById(R.id.gif03);

            try {
                byte[] bytes = IOUtils.toByteArray(context.getAssets().open(CoolEnt10.gif03));
                gifImageView3.setBytes(bytes);
                gifImageView3.startAnimation();
            } catch (IOException e){}

            GifImageView gifImageView4 = dialogGuide.findViewById(R.id.gif04);

            try {
                byte[] bytes = IOUtils.toByteArray(context.getAssets().open(CoolEnt10.gif04));
                gifImageView4.setBytes(bytes);
                gifImageView4.startAnimation();
            } catch (IOException e){}

            GifImageView gifImageView5 = dialogGuide.findViewById(R.id.gif05);

            try {
                byte[] bytes = IOUtils.toByteArray(context.getAssets().open(CoolEnt10.gif05));
                gifImageView5.setBytes(bytes);
                gifImageView5.startAnimation();
            } catch (IOException e){}

            GifImageView gifImageView6 = dialogGuide.findViewById(R.id.gif06);

            try {
                byte[] bytes = IOUtils.toByteArray(context.getAssets().open(CoolEnt10.gif06));
                gifImageView6.setBytes(bytes);
                gifImageView6.startAnimation();
            } catch (IOException e){}

            GifImageView gifImageView7 = dialogGuide.findViewById(R.id.gif07);

            try {
                byte[] bytes = IOUtils.toByteArray(context.getAssets().open(CoolEnt10.gif07));
                gifImageView7.setBytes(bytes);
                gifImageView7.startAnimation();
            } catch (IOException e){}

            GifImageView gifImageView8 = dialogGuide.findViewById(R.id.gif08);

            try {
                byte[] bytes = IOUtils.toByteArray(context.getAssets().open(CoolEnt10.gif08));
                gifImageView8.setBytes(bytes);
                gifImageView8.startAnimation();
            } catch (IOException e){}

            GifImageView gifImageView9 = dialogGuide.findViewById(R.id.gif09);

            try {
                byte[] bytes = IOUtils.toByteArray(context.getAssets().open(CoolEnt10.gif09));
                gifImageView9.setBytes(bytes);
                gifImageView9.startAnimation();
            } catch (IOException e){}

            GifImageView gifImageView10 = dialogGuide.findViewById(R.id.gif10);

            try {
                byte[] bytes = IOUtils.toByteArray(context.getAssets().open(CoolEnt10.gif10));
                gifImageView10.setBytes(bytes);
                gifImageView10.startAnimation();
            } catch (IOException e){}

            GifImageView gifImageView11 = dialogGuide.findViewById(R.id.gif11);

            try {
                byte[] bytes = IOUtils.toByteArray(context.getAssets().open(CoolEnt10.gif11));
                gifImageView11.setBytes(bytes);
                gifImageView11.startAnimation();
            } catch (IOException e){}

            GifImageView gifImageView12 = dialogGuide.findViewById(R.id.gif12);

            try {
                byte[] bytes = IOUtils.toByteArray(context.getAssets().open(CoolEnt10.gif12));
                gifImageView12.setBytes(bytes);
                gifImageView12.startAnimation();
            } catch (IOException e){}

            GifImageView gifImageView13 = dialogGuide.findViewById(R.id.gif13);

            try {
                byte[] bytes = IOUtils.toByteArray(context.getAssets().open(CoolEnt10.gif13));
                gifImageView13.setBytes(bytes);
                gifImageView13.startAnimation();
            } catch (IOException e){}

            GifImageView gifImageView14 = dialogGuide.findViewById(R.id.gif14);

            try {
                byte[] bytes = IOUtils.toByteArray(context.getAssets().open(CoolEnt10.gif14));
                gifImageView14.setBytes(bytes);
                gifImageView14.startAnimation();
            } catch (IOException e){}

            GifImageView gifImageView15 = dialogGuide.findViewById(R.id.gif15);

            try {
                byte[] bytes = IOUtils.toByteArray(context.getAssets().open(CoolEnt10.gif15));
                gifImageView15.setBytes(bytes);
                gifImageView15.startAnimation();
            } catch (IOException e){}


            // Every row shows the same value, CoolEnt10.timeSerie, so all 15 exercises display one
            // shared duration.
            TextView txS1 = dialogGuide.findViewById(R.id.secs01);
            txS1.setText(CoolEnt10.timeSerie);
            TextView txS2 = dialogGuide.findViewById(R.id.secs02);
            txS2.setText(CoolEnt10.timeSerie);
            TextView txS3 = dialogGuide.findViewById(R.id.secs03);
            txS3.setText(CoolEnt10.timeSerie);
            TextView txS4 = dialogGuide.findViewById(R.id.secs04);
            txS4.setText(CoolEnt10.timeSerie);
            TextView txS5 = dialogGuide.findViewById(R.id.secs05);
            txS5.setText(CoolEnt10.timeSerie);
            TextView txS6 = dialogGuide.findViewById(R.id.secs06);
            txS6.setText(CoolEnt10.timeSerie);
            TextView txS7 = dialogGuide.findViewById(R.id.secs07);
            txS7.setText(CoolEnt10.timeSerie);
            TextView txS8 = dialogGuide.findViewById(R.id.secs08);
            txS8.setText(CoolEnt10.timeSerie);
            TextView txS9 = dialogGuide.findViewById(R.id.secs09);
            txS9.setText(CoolEnt10.timeSerie);
            TextView txS10 = dialogGuide.findViewById(R.id.secs10);
            txS10.setText(CoolEnt10.timeSerie);
            TextView txS11 = dialogGuide.findViewById(R.id.secs11);
            txS11.setText(CoolEnt10.timeSerie);
            TextView txS12 = dialogGuide.findViewById(R.id.secs12);
            txS12.setText(CoolEnt10.timeSerie);
            TextView txS13 = dialogGuide.findViewById(R.id.secs13);
            txS13.setText(CoolEnt10.timeSerie);
            TextView txS14 = dialogGuide.findViewById(R.id.secs14);
            txS14.setText(CoolEnt10.timeSerie);
            TextView txS15 = dialogGuide.findViewById(R.id.secs15);
            txS15.setText(CoolEnt10.timeSerie);

            dialogGuide.show();
        }
    }

        /**
         * Non-static so its buttons can call finish(), startActivity() and mostrarAnuncioInt() on
         * the enclosing activity.
         */
        private class DialogCerrarRutina {
            private DialogCerrarRutina(Context context) {
                Dialog dialogClose = new Dialog(context);
                dialogClose.requestWindowFeature(Window.FEATURE_NO_TITLE);
                // Tapping outside or pressing Back dismisses this dialog, the same as Continuar.
                // That Back press does not reach onBackPressed.
                dialogClose.setCancelable(true);
                dialogClose.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                dialogClose .setContentView(R.layout.dialog_cerrar_rutina);
                dialogClose .getWindow().setLayout(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.WRAP_CONTENT);
                dialogClose .getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
                dialogClose .getWindow().setGravity(Gravity.BOTTOM);

                ImageView imageClose = dialogClose .findViewById(R.id.buttonCerrar);
                Button buttonSalir = dialogClose .findViewById(R.id.buttonSalir);
                Button buttonContinua = dialogClose .findViewById(R.id.buttonContinuar);

                imageClose.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialogClose .dismiss();
                    }
                });

                buttonSalir.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // finish() does not stop this handler; starting CoolEnt10 and the
                        // interstitial call below still run.
                        finish();
                        startActivity(new Intent(getApplicationContext(), CoolEnt10.class));

                        mostrarAnuncioInt();
                    }
                });

                buttonContinua.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialogClose .dismiss();
                    }
                });
                dialogClose .show();
            }
        }

    /**
     * Any one of the three subscriptions or the pro purchase suppresses the interstitial.
     * Otherwise it is shown only if one has finished loading.
     */
    private void mostrarAnuncioInt() {
        if (getSubscribeItemValueFromPref(SubsActivity.monthlyId) ||
                getSubscribeItemValueFromPref(SubsActivity.biyearlyId) ||
                getSubscribeItemValueFromPref(SubsActivity.yearlyId) ||
                getPurchaseItemValueFromPref(SubsActivity.proId)) {
            // Continuar la ejecución del código
        } else {

            if (mInterstitialAd != null) {
                mInterstitialAd.show(this);
            }
        }
    }


    }
