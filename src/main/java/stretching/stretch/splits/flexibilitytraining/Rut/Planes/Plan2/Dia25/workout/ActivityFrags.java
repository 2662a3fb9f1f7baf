/*
 * Runs one day's workout screen: on first creation it puts the first exercise step (M1) into the
 * content_main container, and the step fragments then replace one another in that same container.
 * An info button opens a bottom sheet listing the day's fifteen exercises with their names,
 * looping GIFs and shared duration, all read from static fields of Dia25. The back key never
 * leaves directly; it opens a confirmation sheet whose exit button finishes this screen, opens
 * Dia25 and may show an interstitial ad. The ad loaded in onCreate is kept in mInterstitialAd and
 * shown later only if none of the four stored subscription or purchase flags is true.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan2.Dia25.workout;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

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
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan2.Dia25.Dia25;
import stretching.stretch.splits.flexibilitytraining.Subs.SubsActivity;

public class ActivityFrags extends AppCompatActivity {

    /**
     * Null until the load callback delivers an ad, and set back to null if loading fails, so
     * mostrarAnuncioInt shows nothing when the exit button is tapped before a successful load.
     */
    private InterstitialAd mInterstitialAd;

    /**
     * Mode 0 is MODE_PRIVATE; every entitlement lookup in this class reads this single preference
     * file.
     */
    private SharedPreferences getPreferenceObject() {
        return getSharedPreferences("MyPrfSplits", 0);
    }

    /**
     * Defaults to false when the key is absent, so a user with no stored flag counts as not
     * subscribed and stays eligible for ads.
     */
    public boolean getSubscribeItemValueFromPref(String itemId) {
        return getPreferenceObject().getBoolean(itemId,false);
    }

    /**
     * Same lookup and default as getSubscribeItemValueFromPref on the same file; only the name
     * differs for callers.
     */
    public boolean getPurchaseItemValueFromPref(String itemId) {
        return getPreferenceObject().getBoolean(itemId,false);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set before the content view is inflated, so the layout is only ever built for portrait.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_clase_ejercicio);


        // savedInstanceState is non-null only when the activity is recreated, and then the
        // fragment manager restores whichever step was showing; adding M1 again would throw that
        // away and restart at the first exercise.
        if (savedInstanceState == null) {
            M1 fragmentMain = new M1();
            loadFragment(fragmentMain);
        }


        ImageView imageView = findViewById(R.id.image);
        // Dia25.imagenFondo is used directly as a drawable resource id.
        imageView.setImageResource(Dia25.imagenFondo);


        ImageView buttonInfoClases = findViewById(R.id.buttonInfoClases);
        buttonInfoClases.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The DialogEnt constructor builds and shows the dialog itself, so the new
                // instance does not need to be kept.
                new DialogEnt(ActivityFrags.this);
            }
        });



        // The completion callback is empty and the ad load below is issued straight away without
        // waiting for it.
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });

        AdRequest adRequest = new AdRequest.Builder().build();
        // The load runs asynchronously; until one of the callbacks below runs, mInterstitialAd
        // keeps its previous value.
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

    /**
     * replace swaps out whatever is in content_main, and the transaction is not added to the back
     * stack, so the back key never steps back through exercises; onBackPressed handles it instead.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

    /**
     * super.onBackPressed is not called, so the back key alone never closes the activity; leaving
     * goes through the dialog's exit button.
     */
    @Override
    public void onBackPressed() {
        new DialogCerrarRutina(ActivityFrags.this);
    }


    /**
     * Static, so it needs only a Context and no enclosing activity; all the work happens in the
     * constructor, which shows the dialog before returning.
     */
    public static class DialogEnt {

        public DialogEnt(Context context) {
            final Dialog dialog = new Dialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            // Cancelable, so the back key or a tap outside dismisses the sheet as the close button
            // does.
            dialog.setCancelable(true);
            // The transparent window background lets the layout draw its own shape, and full width
            // with bottom gravity and the animation style make it slide in as a sheet at the
            // screen bottom.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
            dialog.setContentView(R.layout.dialog_clases_no_equip);
            dialog.getWindow().setLayout(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            dialog.getWindow().setGravity(Gravity.BOTTOM);

            ImageView buttonCerrar = dialog.findViewById(R.id.buttonCerrar);
            buttonCerrar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });


            // The fifteen text slots are filled from Dia25.ejercicio01 to ejercicio15 in order;
            // the layout must contain text01 to text15, otherwise findViewById returns null and
            // setText throws.
            TextView text1 = dialog.findViewById(R.id.text01);
            text1.setText(Dia25.ejercicio01);

            TextView text2 = dialog.findViewById(R.id.text02);
            text2.setText(Dia25.ejercicio02);

            TextView text3 = dialog.findViewById(R.id.text03);
            text3.setText(Dia25.ejercicio03);

            TextView text4 = dialog.findViewById(R.id.text04);
            text4.setText(Dia25.ejercicio04);

            TextView text5 = dialog.findViewById(R.id.text05);
            text5.setText(Dia25.ejercicio05);

            TextView text6 = dialog.findViewById(R.id.text06);
            text6.setText(Dia25.ejercicio06);

            TextView text7 = dialog.findViewById(R.id.text07);
            text7.setText(Dia25.ejercicio07);

            TextView text8 = dialog.findViewById(R.id.text08);
            text8.setText(Dia25.ejercicio08);

            TextView text9 = dialog.findViewById(R.id.text09);
            text9.setText(Dia25.ejercicio09);

            TextView text10 = dialog.findViewById(R.id.text10);
            text10.setText(Dia25.ejercicio10);

            TextView text11 = dialog.findViewById(R.id.text11);
            text11.setText(Dia25.ejercicio11);

            TextView text12 = dialog.findViewById(R.id.text12);
            text12.setText(Dia25.ejercicio12);

            TextView text13 = dialog.findViewById(R.id.text13);
            text13.setText(Dia25.ejercicio13);

            TextView text14 = dialog.findViewById(R.id.text14);
            text14.setText(Dia25.ejercicio14);

            TextView text15 = dialog.findViewById(R.id.text15);
            text15.setText(Dia25.ejercicio15);



            // Each GIF asset named by Dia25.gifNN is read fully into memory and played; an
            // IOException is swallowed, so a missing asset leaves only that view empty while the
            // rest of the sheet still shows.
            com.felipecsl.gifimageview.library.GifImageView gifImageView1 = dialog.findViewById(R.id.gif01);
            try {
                byte[] bytes = IOUtils.toByteArray(context.getAssets().open(Dia25.gif01));
                gifImageView1.setBytes(bytes);
                gifImageView1.startAnimation();
            } catch (IOException ignored) {
            }

            com.felipecsl.gifimageview.library.GifImageView gifImageView2 = dialog.findViewById(R.id.gif02);
            try {
                byte[] bytes = IOUtils.toByteArray(context.getAssets().open(Dia25.gif02));
                gifImageView2.setBytes(bytes);
                gifImageView2.startAnimation();
            } catch (IOException ignored) {
            }

            com.felipecsl.gifimageview.library.GifImageView gifImageView3 = dialog.findViewById(R.id.gif03);
            try {
                byte[] bytes = IOUtils.toByteArray(context.getAssets().open(Dia25.gif03));
                gifImageView3.setBytes(bytes);
                gifImageView3.startAnimation();
            } catch (IOException ignored) {
            }

            com.felipecsl.gifimageview.library.GifImageView gifImageView4 = dialog.findViewById(R.id.gif04);
            try {
                byte[] bytes = IOUtils.toByteArray(context.getAssets().open(Dia25.gif04));
                gifImageView4.setBytes(bytes);
                gifImageView4.startAnimation();
            } catch (IOException ignored) {
            }

            com.felipecsl.gifimageview.library.GifImageView gifImageView5 = dialog.findViewById(R.id.gif05);
            try {
                byte[] bytes = IOUtils.toByteArray(context.getAssets().open(Dia25.gif05));
                gifImageView5.setBytes(bytes);
                gifImageView5.startAnimation();
            } catch (IOException ignored) {
            }

            com.felipecsl.gifimageview.library.GifImageView gifImageView6 = dialog.findViewById(R.id.gif06);
            try {
                byte[] bytes = IOUtils.toByteArray(context.getAssets().open(Dia25.gif06));
                gifImageView6.setBytes(bytes);
                gifImageView6.startAnimation();
            } catch (IOException ignored) {
            }

            com.felipecsl.gifimageview.library.GifImageView gifImageView7 = dialog.findViewById(R.id.gif07);
            try {
                byte[] bytes = IOUtils.toByteArray(context.getAssets().open(Dia25.gif07));
                gifImageView7.setBytes(bytes);
                gifImageView7.startAnimation();
            } catch (IOException ignored) {
            }

            com.felipecsl.gifimageview.library.GifImageView gifImageView8 = dialog.findViewById(R.id.gif08);
            try {
                byte[] bytes = IOUtils.toByteArray(context.getAssets().open(Dia25.gif08));
                gifImageView8.setBytes(bytes);
                gifImageView8.startAnimation();
            } catch (IOException ignored) {
            }

            com.felipecsl.gifimageview.library.GifImageView gifImageView9 = dialog.findViewById(R.id.gif09);
            try {
                byte[] bytes = IOUtils.toByteArray(context.getAssets().open(Dia25.gif09));
                gifImageView9.setBytes(bytes);
                gifImageView9.startAnimation();
            } catch (IOException ignored) {
            }

            com.felipecsl.gifimageview.library.GifImageView gifImageView10 = dialog.findViewById(R.id.gif10);
            try {
                byte[] bytes = IOUtils.toByteArray(context.getAssets().open(Dia25.gif10));
                gifImageView10.setBytes(bytes);
                gifImageView10.startAnimation();
            } catch (IOException ignored) {
            }

            com.felipecsl.gifimageview.library.GifImageView gifImageView11 = dialog.findViewById(R.id.gif11);
            try {
                byte[] bytes = IOUtils.toByteArray(context.getAssets().open(Dia25.gif11));
                gifImageView11.setBytes(bytes);
                gifImageView11.startAnimation();
            } catch (IOException ignored) {
            }

            com.felipecsl.gifimageview.library.GifImageView gifImageView12 = dialog.findViewById(R.id.gif12);
            try {
                byte[] bytes = IOUtils.toByteArray(context.getAssets().open(Dia25.gif12));
                gifImageView12.setBytes(bytes);
                gifImageView12.startAnimation();
            } catch (IOException ignored) {
            }

            com.felipecsl.gifimageview.library.GifImageView gifImageView13 = dialog.findViewById(R.id.gif13);
            try {
                byte[] bytes = IOUtils.toByteArray(context.getAssets().open(Dia25.gif13));
                gifImageView13.setBytes(bytes);
                gifImageView13.startAnimation();
            } catch (IOException ignored) {
            }

            com.felipecsl.gifimageview.library.GifImageView gifImageView14 = dialog.findViewById(R.id.gif14);
            try {
                byte[] bytes = IOUtils.toByteArray(context.getAssets().open(Dia25.gif14));
                gifImageView14.setBytes(bytes);
                gifImageView14.startAnimation();
            } catch (IOException ignored) {
            }

            com.felipecsl.gifimageview.library.GifImageView gifImageView15 = dialog.findViewById(R.id.gif15);
            try {
                byte[] bytes = IOUtils.toByteArray(context.getAssets().open(Dia25.gif15));
                gifImageView15.setBytes(bytes);
                gifImageView15.startAnimation();
            } catch (IOException ignored) {
            }





            // All fifteen duration labels get the same Dia25.timeSerie text, so every exercise of
            // this day is listed with one shared duration.
            TextView textViewSec1 = dialog.findViewById(R.id.secs01);
            textViewSec1.setText(Dia25.timeSerie);
            TextView textViewSec2 = dialog.findViewById(R.id.secs02);
            textViewSec2.setText(Dia25.timeSerie);
            TextView textViewSec3 = dialog.findViewById(R.id.secs03);
            textViewSec3.setText(Dia25.timeSerie);
            TextView textViewSec4 = dialog.findViewById(R.id.secs04);
            textViewSec4.setText(Dia25.timeSerie);
            TextView textViewSec5 = dialog.findViewById(R.id.secs05);
            textViewSec5.setText(Dia25.timeSerie);
            TextView textViewSec6 = dialog.findViewById(R.id.secs06);
            textViewSec6.setText(Dia25.timeSerie);
            TextView textViewSec7 = dialog.findViewById(R.id.secs07);
            textViewSec7.setText(Dia25.timeSerie);
            TextView textViewSec8 = dialog.findViewById(R.id.secs08);
            textViewSec8.setText(Dia25.timeSerie);
            TextView textViewSec9 = dialog.findViewById(R.id.secs09);
            textViewSec9.setText(Dia25.timeSerie);
            TextView textViewSec10 = dialog.findViewById(R.id.secs10);
            textViewSec10.setText(Dia25.timeSerie);
            TextView textViewSec11 = dialog.findViewById(R.id.secs11);
            textViewSec11.setText(Dia25.timeSerie);
            TextView textViewSec12 = dialog.findViewById(R.id.secs12);
            textViewSec12.setText(Dia25.timeSerie);
            TextView textViewSec13 = dialog.findViewById(R.id.secs13);
            textViewSec13.setText(Dia25.timeSerie);
            TextView textViewSec14 = dialog.findViewById(R.id.secs14);
            textViewSec14.setText(Dia25.timeSerie);
            TextView textViewSec15 = dialog.findViewById(R.id.secs15);
            textViewSec15.setText(Dia25.timeSerie);

            // Shown only after every text and GIF has been set, so the sheet appears already
            // filled.
            dialog.show();
        }
    }


    /**
     * Non-static inner class, so its button handlers can call finish, startActivity and
     * mostrarAnuncioInt on the enclosing activity.
     */
    private class DialogCerrarRutina {

        private DialogCerrarRutina(Context context) {
            final Dialog dialog = new Dialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(true);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
            dialog.setContentView(R.layout.dialog_cerrar_rutina);
            dialog.getWindow().setLayout(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            dialog.getWindow().setGravity(Gravity.BOTTOM);

            // Only buttonSalir leaves the workout; buttonCerrar and buttonContinuar merely
            // dismiss, leaving the current step fragment as it was.
            ImageView buttonCerrar = dialog.findViewById(R.id.buttonCerrar);
            Button buttonSalir = dialog.findViewById(R.id.buttonSalir);
            Button buttonContinuar = dialog.findViewById(R.id.buttonContinuar);

            buttonCerrar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });

            buttonSalir.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The finish is requested first, then Dia25 is started as a new activity
                    // rather than returned to, and the ad check runs last with this activity as
                    // the host.
                    ActivityFrags.this.finish();
                    startActivity(new Intent(getApplicationContext(), Dia25.class));
                    mostrarAnuncioInt();
                }
            });
            buttonContinuar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            dialog.show();
        }
    }
    /**
     * Shows the ad only when all four flags are false and an ad has loaded; for example a stored
     * monthly flag of true makes the first test fail and nothing is shown, and so does a null
     * mInterstitialAd.
     */
    private void mostrarAnuncioInt() {
        if (!getSubscribeItemValueFromPref(SubsActivity.monthlyId)
                && !getSubscribeItemValueFromPref(SubsActivity.biyearlyId)
                && !getSubscribeItemValueFromPref(SubsActivity.yearlyId)
                && !getPurchaseItemValueFromPref(SubsActivity.proId)) {
            if (mInterstitialAd != null) {
                mInterstitialAd.show(this);
            }
        }
    }

}
