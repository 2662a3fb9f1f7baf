package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan3.Dia27.fragments;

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
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan3.Dia27.Dia27;
import stretching.stretch.splits.flexibilitytraining.Subs.SubsActivity;

/**
 * Hosts one exercise session of Dia27. It locks the screen to portrait, puts ExerciseFragment into
 * content_main, offers an info dialog listing the day's exercises, and asks for confirmation
 * before leaving on back.
 */
public class ActivityFrags extends AppCompatActivity {

    /**
     * Stays null until the load callback delivers an ad, and goes back to null if loading fails.
     * mostrarAnuncioInt shows it only when it is non-null.
     */
    private InterstitialAd mInterstitialAd;

    /**
     * Both preference getters read the same private file "MyPrfSplits". A key that was never
     * written reads as false.
     */
    private SharedPreferences getPreferenceObject() {
        return getSharedPreferences("MyPrfSplits", Context.MODE_PRIVATE);
    }

    public boolean getSubscribeItemValueFromPref(String itemId) {
        return getPreferenceObject().getBoolean(itemId, false);
    }
    /**
     * Behaves the same as getSubscribeItemValueFromPref; only the name differs.
     */
    public boolean getPurchaseItemValueFromPref(String itemId) {
        return getPreferenceObject().getBoolean(itemId, false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_clase_ejercicio);
        // Must come after setContentView, because the transaction targets R.id.content_main in
        // that layout.
        if (savedInstanceState == null) {
            loadFragment(new ExerciseFragment());
        }
        ImageView imageView = findViewById(R.id.image);
        imageView.setImageResource(Dia27.imagenFondo);
        ImageView buttonInfo = findViewById(R.id.buttonInfoClases);
        buttonInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The constructor builds and shows the dialog itself, so no reference needs to be
                // kept.
                new DialogEnt(ActivityFrags.this);
            }
        });

        // Initialize the Mobile Ads SDK.
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {}
        });
        // The ad request is issued right away, without waiting for the initialization callback
        // above.
        AdRequest adRequest = new AdRequest.Builder().build();
        // The ad unit comes from a string resource. The callback can arrive at any time after
        // onCreate, or never.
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
     * Builds and shows a bottom-anchored dialog with 15 rows. Each row has the exercise name, its
     * animated gif and the series time. Because the class is static, it holds only the Context it
     * was given.
     */
    public static class DialogEnt {
        public DialogEnt(Context context) {
            final Dialog dialog = new Dialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(true);
            // A transparent window background lets the layout's own background and shape show.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            // The content must be set before any dialog.findViewById call, or every lookup below
            // returns null.
            dialog.setContentView(R.layout.dialog_clases_no_equip);

            // Full width, height wrapping the content, anchored to the bottom of the screen.
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            dialog.getWindow().setGravity(Gravity.BOTTOM);
            final ImageView cerrar = dialog.findViewById(R.id.buttonCerrar);
            cerrar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });

            // The layout must contain text01 to text15, secs01 to secs15 and gif01 to gif15. A
            // missing id fails on the first setText or setBytes call for that row.
            TextView text = ((TextView) dialog.findViewById(R.id.text01));
            text.setText(Dia27.ejercicio01);
            TextView text2 = ((TextView) dialog.findViewById(R.id.text02));
            text2.setText(Dia27.ejercicio02);
            TextView text3 = ((TextView) dialog.findViewById(R.id.text03));
            text3.setText(Dia27.ejercicio03);
            TextView text4 = ((TextView) dialog.findViewById(R.id.text04));
            text4.setText(Dia27.ejercicio04);
            TextView text5 = ((TextView) dialog.findViewById(R.id.text05));
            text5.setText(Dia27.ejercicio05);
            TextView text6 = ((TextView) dialog.findViewById(R.id.text06));
            text6.setText(Dia27.ejercicio06);
            TextView text7 = ((TextView) dialog.findViewById(R.id.text07));
            text7.setText(Dia27.ejercicio07);
            TextView text8 = ((TextView) dialog.findViewById(R.id.text08));
            text8.setText(Dia27.ejercicio08);
            TextView text9 = ((TextView) dialog.findViewById(R.id.text09));
            text9.setText(Dia27.ejercicio09);
            TextView text10 = ((TextView) dialog.findViewById(R.id.text10));
            text10.setText(Dia27.ejercicio10);
            TextView text11 = ((TextView) dialog.findViewById(R.id.text11));
            text11.setText(Dia27.ejercicio11);
            TextView text12 = ((TextView) dialog.findViewById(R.id.text12));
            text12.setText(Dia27.ejercicio12);
            TextView text13 = ((TextView) dialog.findViewById(R.id.text13));
            text13.setText(Dia27.ejercicio13);
            TextView text14 = ((TextView) dialog.findViewById(R.id.text14));
            text14.setText(Dia27.ejercicio14);
            TextView text15 = ((TextView) dialog.findViewById(R.id.text15));
            text15.setText(Dia27.ejercicio15);

            // Each gif is read whole from assets into memory by the path in Dia27.gifNN. If one
            // file can't be opened, only that view stays blank and the rest still load.
            GifImageView gif01 = dialog.findViewById(R.id.gif01);
            try {
                byte[] bytes = org.apache.commons.io.IOUtils.toByteArray(context.getAssets().open(Dia27.gif01));
                gif01.setBytes(bytes);
                gif01.startAnimation();
            } catch (IOException e) {
            }
            GifImageView gif02 = dialog.findViewById(R.id.gif02);
            try {
                byte[] bytes = org.apache.commons.io.IOUtils.toByteArray(context.getAssets().open(Dia27.gif02));
                gif02.setBytes(bytes);
                gif02.startAnimation();
            } catch (IOException e) {
            }
            GifImageView gif03 = dialog.findViewById(R.id.gif03);
            try {
                byte[] bytes = org.apache.commons.io.IOUtils.toByteArray(context.getAssets().open(Dia27.gif03));
                gif03.setBytes(bytes);
                gif03.startAnimation();
            } catch (IOException e) {
            }
            GifImageView gif04 = dialog.findViewById(R.id.gif04);
            try {
                byte[] bytes = org.apache.commons.io.IOUtils.toByteArray(context.getAssets().open(Dia27.gif04));
                gif04.setBytes(bytes);
                gif04.startAnimation();
            } catch (IOException e) {
            }
            GifImageView gif05 = dialog.findViewById(R.id.gif05);
            try {
                byte[] bytes = org.apache.commons.io.IOUtils.toByteArray(context.getAssets().open(Dia27.gif05));
                gif05.setBytes(bytes);
                gif05.startAnimation();
            } catch (IOException e) {
            }
            GifImageView gif06 = dialog.findViewById(R.id.gif06);
            try {
                byte[] bytes = org.apache.commons.io.IOUtils.toByteArray(context.getAssets().open(Dia27.gif06));
                gif06.setBytes(bytes);
                gif06.startAnimation();
            } catch (IOException e) {
            }
            GifImageView gif07 = dialog.findViewById(R.id.gif07);
            try {
                byte[] bytes = org.apache.commons.io.IOUtils.toByteArray(context.getAssets().open(Dia27.gif07));
                gif07.setBytes(bytes);
                gif07.startAnimation();
            } catch (IOException e) {
            }
            GifImageView gif08 = dialog.findViewById(R.id.gif08);
            try {
                byte[] bytes = org.apache.commons.io.IOUtils.toByteArray(context.getAssets().open(Dia27.gif08));
                gif08.setBytes(bytes);
                gif08.startAnimation();
            } catch (IOException e) {
            }
            GifImageView gif09 = dialog.findViewById(R.id.gif09);
            try {
                byte[] bytes = org.apache.commons.io.IOUtils.toByteArray(context.getAssets().open(Dia27.gif09));
                gif09.setBytes(bytes);
                gif09.startAnimation();
            } catch (IOException e) {
            }
            GifImageView gif10 = dialog.findViewById(R.id.gif10);
            try {
                byte[] bytes = org.apache.commons.io.IOUtils.toByteArray(context.getAssets().open(Dia27.gif10));
                gif10.setBytes(bytes);
                gif10.startAnimation();
            } catch (IOException e) {
            }
            GifImageView gif11 = dialog.findViewById(R.id.gif11);
            try {
                byte[] bytes = org.apache.commons.io.IOUtils.toByteArray(context.getAssets().open(Dia27.gif11));
                gif11.setBytes(bytes);
                gif11.startAnimation();
            } catch (IOException e) {
            }
            GifImageView gif12 = dialog.findViewById(R.id.gif12);
            try {
                byte[] bytes = org.apache.commons.io.IOUtils.toByteArray(context.getAssets().open(Dia27.gif12));
                gif12.setBytes(bytes);
                gif12.startAnimation();
            } catch (IOException e) {
            }
            GifImageView gif13 = dialog.findViewById(R.id.gif13);
            try {
                byte[] bytes = org.apache.commons.io.IOUtils.toByteArray(context.getAssets().open(Dia27.gif13));
                gif13.setBytes(bytes);
                gif13.startAnimation();
            } catch (IOException e) {
            }
            GifImageView gif14 = dialog.findViewById(R.id.gif14);
            try {
                byte[] bytes = org.apache.commons.io.IOUtils.toByteArray(context.getAssets().open(Dia27.gif14));
                gif14.setBytes(bytes);
                gif14.startAnimation();
            } catch (IOException e) {
            }
            GifImageView gif15 = dialog.findViewById(R.id.gif15);
            try {
                byte[] bytes = org.apache.commons.io.IOUtils.toByteArray(context.getAssets().open(Dia27.gif15));
                gif15.setBytes(bytes);
                gif15.startAnimation();
            } catch (IOException e) {
            }


            // Every row shows the same Dia27.timeSerie, so all 15 exercises share one duration.
            TextView secsText01 = (dialog.findViewById(R.id.secs01));
            secsText01.setText(Dia27.timeSerie);
            TextView secsText02 = (dialog.findViewById(R.id.secs02));
            secsText02.setText(Dia27.timeSerie);
            TextView secsText03 = (dialog.findViewById(R.id.secs03));
            secsText03.setText(Dia27.timeSerie);
            TextView secsText04 = (dialog.findViewById(R.id.secs04));
            secsText04.setText(Dia27.timeSerie);
            TextView secsText05 = (dialog.findViewById(R.id.secs05));
            secsText05.setText(Dia27.timeSerie);
            TextView secsText06 = (dialog.findViewById(R.id.secs06));
            secsText06.setText(Dia27.timeSerie);
            TextView secsText07 = (dialog.findViewById(R.id.secs07));
            secsText07.setText(Dia27.timeSerie);
            TextView secsText08 = (dialog.findViewById(R.id.secs08));
            secsText08.setText(Dia27.timeSerie);
            TextView secsText09 = (dialog.findViewById(R.id.secs09));
            secsText09.setText(Dia27.timeSerie);
            TextView secsText10 = (dialog.findViewById(R.id.secs10));
            secsText10.setText(Dia27.timeSerie);
            TextView secsText11 = (dialog.findViewById(R.id.secs11));
            secsText11.setText(Dia27.timeSerie);
            TextView secsText12 = (dialog.findViewById(R.id.secs12));
            secsText12.setText(Dia27.timeSerie);
            TextView secsText13 = (dialog.findViewById(R.id.secs13));
            secsText13.setText(Dia27.timeSerie);
            TextView secsText14 = (dialog.findViewById(R.id.secs14));
            secsText14.setText(Dia27.timeSerie);
            TextView secsText15 = (dialog.findViewById(R.id.secs15));
            secsText15.setText(Dia27.timeSerie);
            // Shown only after all 45 views are filled.
            dialog.show();
        }
    }

    /**
     * The fragment replaces whatever is in content_main and is not added to the back stack.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

    @Override // android.app.Activity
    public void onBackPressed() {
        // Back never leaves directly. super is not called, so only the dialog's Salir button
        // closes the activity.
        new DialogCerrarRutina(this);
    }

    /**
     * A non-static inner class, so its buttons can finish ActivityFrags and launch from it.
     */
    private class DialogCerrarRutina {
        private DialogCerrarRutina(Context context) {
            final Dialog dialog = new Dialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(true);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.dialog_cerrar_rutina);

            // -1 and -2 are MATCH_PARENT and WRAP_CONTENT, and 80 is Gravity.BOTTOM, matching
            // DialogEnt's layout.
            dialog.getWindow().setLayout(-1, -2);
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            dialog.getWindow().setGravity(80);

            ImageView cerrar = dialog.findViewById(R.id.buttonCerrar);
            Button buttonSalir = dialog.findViewById(R.id.buttonSalir);
            Button buttonCont = dialog.findViewById(R.id.buttonContinuar);

            cerrar.setOnClickListener(new View.OnClickListener() {
                @Override // android.view.View.OnClickListener
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            buttonSalir.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // finish() only schedules the close, so the day screen start and the ad call
                    // below still run in this click.
                    ActivityFrags.this.finish();
                    ActivityFrags.this.startActivity(new Intent(ActivityFrags.this.getApplicationContext(), Dia27.class));
                    mostrarAnuncioInt();
                }
            });
            buttonCont.setOnClickListener(new View.OnClickListener() {
                @Override // android.view.View.OnClickListener
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            dialog.show();
        }
    }

    /**
     * The interstitial appears only if none of the monthly, biyearly or yearly subscription flags
     * nor the pro purchase flag is true, and an ad has finished loading. Otherwise nothing
     * happens.
     */
    private void mostrarAnuncioInt() {
        if (!(getSubscribeItemValueFromPref(SubsActivity.monthlyId) ||
                getSubscribeItemValueFromPref(SubsActivity.biyearlyId) ||
                getSubscribeItemValueFromPref(SubsActivity.yearlyId) ||
                getPurchaseItemValueFromPref(SubsActivity.proId) ) ) {
            if (mInterstitialAd != null) {
                mInterstitialAd.show(ActivityFrags.this);
            }
        }
    }
}
