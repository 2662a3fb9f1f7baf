package stretching.stretch.splits.flexibilitytraining.Rut.Flexi.Ent02.w;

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
import stretching.stretch.splits.flexibilitytraining.Rut.Flexi.Ent02.FlexEnt02;
import stretching.stretch.splits.flexibilitytraining.Subs.SubsActivity;

/**
 * Hosts one exercise routine. It starts with M1 in content_main and confirms before leaving. For
 * users without a subscription or pro purchase, it shows an interstitial on exit.
 */
public class ActivityFrags extends AppCompatActivity {

    private InterstitialAd mInterstitialAd;

    private SharedPreferences getPreferenceObject() {
        return getSharedPreferences("MyPrfSplits", 0);
    }

    /**
     * Reads from the same preference file as getPurchaseItemValueFromPref. A missing key counts as
     * false, so a user with no stored flag is treated as not subscribed.
     */
    public boolean getSubscribeItemValueFromPref(String pref_name) {
        return getPreferenceObject().getBoolean(pref_name, false);
    }

    public boolean getPurchaseItemValueFromPref(String pref_name) {
        return getPreferenceObject().getBoolean(pref_name, false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        setContentView(R.layout.activity_clase_ejercicio);

        // Each step fragment replaces the previous one in content_main, starting with the first
        // exercise.
        if (savedInstanceState == null) {
            loadFragment(new M1());
        }

        ImageView image = findViewById(R.id.image);
        // The background image comes from a static field on FlexEnt02, so this activity always
        // shows that routine's artwork.
        image.setImageResource(FlexEnt02.imagenFondo);

        ImageView info = findViewById(R.id.buttonInfoClases);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new DialogEnt(ActivityFrags.this);
            }
        });

        ImageView buttonClose = findViewById(R.id.buttonClose);
        buttonClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityFrags fragmentActivity = ActivityFrags.this;
                new ActivityFrags.DialogCerrarRutina(ActivityFrags.this);
            }
        });

        // The listener is empty and the load below does not wait for initialization to complete.
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) { }
        });
        AdRequest adRequest = new AdRequest.Builder().build();

        // Requested as soon as the activity is created, so an ad can be ready when the user exits.
        // mInterstitialAd stays null until a load succeeds and is reset to null on failure, so
        // mostrarAnuncioInt skips showing in both cases.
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
     * replace() drops whatever fragment is in content_main. commit() is asynchronous, so the new
     * fragment is not attached when this returns.
     */
    public void loadFragment(Fragment fragment) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();
    }

    /**
     * Back never closes the screen directly. It opens the exit confirmation, and only its exit
     * button finishes the activity.
     */
    @Override
    public void onBackPressed() {
        new ActivityFrags.DialogCerrarRutina(this);
    }

    /**
     * A non-static inner class, because its buttons call finish(), startActivity and
     * mostrarAnuncioInt on the enclosing activity. Constructing it shows the dialog, and no
     * reference is kept.
     */
    private class DialogCerrarRutina {
        private DialogCerrarRutina(Context context) {
            final Dialog dialog = new Dialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(true);
            // A transparent window background lets the layout's own shape and corners show instead
            // of the default dialog frame.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.dialog_cerrar_rutina);

            // Full width, as tall as its content, anchored to the bottom edge and animated with
            // DialogAnimation.
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            dialog.getWindow().setGravity(Gravity.BOTTOM);

            ImageView buttonClose = dialog.findViewById(R.id.buttonCerrar);
            Button buttonSalir = dialog.findViewById(R.id.buttonSalir);
            Button buttonContinuar = dialog.findViewById(R.id.buttonContinuar);

            buttonClose.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                }
            });

            // Exit order: close this activity, return to FlexEnt02, then show the interstitial if
            // the user qualifies and one has loaded.
            buttonSalir.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    finish();
                    startActivity(new Intent(getApplicationContext(), FlexEnt02.class));
                    mostrarAnuncioInt();
                }
            });

            // Continue and the close icon only dismiss the dialog. Any paused timer in the current
            // fragment stays paused.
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
     * Shows the interstitial only when all three subscription flags and the pro purchase flag are
     * false or unset. It also needs an ad to have finished loading.
     */
    private void mostrarAnuncioInt(){
        if (getSubscribeItemValueFromPref(SubsActivity.monthlyId) == false &&
                getSubscribeItemValueFromPref(SubsActivity.biyearlyId) == false &&
                getSubscribeItemValueFromPref(SubsActivity.yearlyId) == false &&
                getPurchaseItemValueFromPref(SubsActivity.proId) == false) {
            if (mInterstitialAd != null) {
                mInterstitialAd.show(this);
            }
        }
    }

    /**
     * A static class that uses only the passed context, so any screen can show the routine
     * overview. Constructing it shows the dialog.
     */
    public static class DialogEnt {
        public DialogEnt(Context context) {
            final Dialog dialogEnt = new Dialog(context);
            dialogEnt.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialogEnt.setCancelable(true);
            dialogEnt.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialogEnt.setContentView(R.layout.dialog_clases_no_equip);

            dialogEnt.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            dialogEnt.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            dialogEnt.getWindow().setGravity(Gravity.BOTTOM);

            ImageView buttonClose = dialogEnt.findViewById(R.id.buttonCerrar);

            buttonClose.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialogEnt.dismiss();
                }
            });

            // The layout must provide text01–text15, gif01–gif15 and secs01–secs15. A missing id
            // makes findViewById return null, and the setText or setBytes call then throws.
            TextView t1 = dialogEnt.findViewById(R.id.text01);
            t1.setText(FlexEnt02.ejercicio01);

            TextView t2 = dialogEnt.findViewById(R.id.text02);
            t2.setText(FlexEnt02.ejercicio02);

            TextView t3 = dialogEnt.findViewById(R.id.text03);
            t3.setText(FlexEnt02.ejercicio03);

            TextView t4 = dialogEnt.findViewById(R.id.text04);
            t4.setText(FlexEnt02.ejercicio04);

            TextView t5 = dialogEnt.findViewById(R.id.text05);
            t5.setText(FlexEnt02.ejercicio05);

            TextView t6 = dialogEnt.findViewById(R.id.text06);
            t6.setText(FlexEnt02.ejercicio06);

            TextView t7 = dialogEnt.findViewById(R.id.text07);
            t7.setText(FlexEnt02.ejercicio07);

            TextView t8 = dialogEnt.findViewById(R.id.text08);
            t8.setText(FlexEnt02.ejercicio08);

            TextView t9 = dialogEnt.findViewById(R.id.text09);
            t9.setText(FlexEnt02.ejercicio09);

            TextView t10 = dialogEnt.findViewById(R.id.text10);
            t10.setText(FlexEnt02.ejercicio10);

            TextView t11 = dialogEnt.findViewById(R.id.text11);
            t11.setText(FlexEnt02.ejercicio11);

            TextView t12 = dialogEnt.findViewById(R.id.text12);
            t12.setText(FlexEnt02.ejercicio12);

            TextView t13 = dialogEnt.findViewById(R.id.text13);
            t13.setText(FlexEnt02.ejercicio13);

            TextView t14 = dialogEnt.findViewById(R.id.text14);
            t14.setText(FlexEnt02.ejercicio14);

            TextView t15 = dialogEnt.findViewById(R.id.text15);
            t15.setText(FlexEnt02.ejercicio15);

            //1
            GifImageView gifImageView = dialogEnt.findViewById(R.id.gif01);
            // Each GIF is read fully into memory from assets. A missing or unreadable asset leaves
            // that row without animation, and the rest of the dialog still opens.
            try {
                byte[] bytes = IOUtils.toByteArray(context.getAssets().open(FlexEnt02.gif01));
                gifImageView.setBytes(bytes);
                gifImageView.startAnimation();
            } catch (IOException e) {
            }

            //2
            GifImageView gifImageView2 = dialogEnt.findViewById(R.id.gif02);
            try {
                byte[] bytes = IOUtils.toByteArray(context.getAssets().open(FlexEnt02.gif02));
                gifImageView2.setBytes(bytes);
                gifImageView2.startAnimation();
            } catch (IOException e) {
            }

            //3
            GifImageView gifImageView3 = dialogEnt.findViewById(R.id.gif03);
            try {
                byte[] bytes = IOUtils.toByteArray(context.getAssets().open(FlexEnt02.gif03));
                gifImageView3.setBytes(bytes);
                gifImageView3.startAnimation();
            } catch (IOException e) {
            }

            //4
            GifImageView gifImageView4 = dialogEnt.findViewById(R.id.gif04);
            try {
                byte[] bytes = IOUtils.toByteArray(context.getAssets().open(FlexEnt02.gif04));
                gifImageView4.setBytes(bytes);
                gifImageView4.startAnimation();
            } catch (IOException e) {
            }

            //5
            GifImageView gifImageView5 = dialogEnt.findViewById(R.id.gif05);
            try {
                byte[] bytes = IOUtils.toByteArray(context.getAssets().open(FlexEnt02.gif05));
                gifImageView5.setBytes(bytes);
                gifImageView5.startAnimation();
            } catch (IOException e) {
            }

            //6
            GifImageView gifImageView6 = dialogEnt.findViewById(R.id.gif06);
            try {
                byte[] bytes = IOUtils.toByteArray(context.getAssets().open(FlexEnt02.gif06));
                gifImageView6.setBytes(bytes);
                gifImageView6.startAnimation();
            } catch (IOException e) {
            }

            //7
            GifImageView gifImageView7 = dialogEnt.findViewById(R.id.gif07);
            try {
                byte[] bytes = IOUtils.toByteArray(context.getAssets().open(FlexEnt02.gif07));
                gifImageView7.setBytes(bytes);
                gifImageView7.startAnimation();
            } catch (IOException e) {
            }

            //8
            GifImageView gifImageView8 = dialogEnt.findViewById(R.id.gif08);
            try {
                byte[] bytes = IOUtils.toByteArray(context.getAssets().open(FlexEnt02.gif08));
                gifImageView8.setBytes(bytes);
                gifImageView8.startAnimation();
            } catch (IOException e) {
            }

            //9
            GifImageView gifImageView9 = dialogEnt.findViewById(R.id.gif09);
            try {
                byte[] bytes = IOUtils.toByteArray(context.getAssets().open(FlexEnt02.gif09));
                gifImageView9.setBytes(bytes);
                gifImageView9.startAnimation();
            } catch (IOException e) {
            }

            //10
            GifImageView gifImageView10 = dialogEnt.findViewById(R.id.gif10);
            try {
                byte[] bytes = IOUtils.toByteArray(context.getAssets().open(FlexEnt02.gif10));
                gifImageView10.setBytes(bytes);
                gifImageView10.startAnimation();
            } catch (IOException e) {
            }

            //11
            GifImageView gifImageView11 = dialogEnt.findViewById(R.id.gif11);
            try {
                byte[] bytes = IOUtils.toByteArray(context.getAssets().open(FlexEnt02.gif11));
                gifImageView11.setBytes(bytes);
                gifImageView11.startAnimation();
            } catch (IOException e) {
            }

            //12
            GifImageView gifImageView12 = dialogEnt.findViewById(R.id.gif12);
            try {
                byte[] bytes = IOUtils.toByteArray(context.getAssets().open(FlexEnt02.gif12));
                gifImageView12.setBytes(bytes);
                gifImageView12.startAnimation();
            } catch (IOException e) {
            }

            //13
            GifImageView gifImageView13 = dialogEnt.findViewById(R.id.gif13);
            try {
                byte[] bytes = IOUtils.toByteArray(context.getAssets().open(FlexEnt02.gif13));
                gifImageView13.setBytes(bytes);
                gifImageView13.startAnimation();
            } catch (IOException e) {
            }

            //14
            GifImageView gifImageView14 = dialogEnt.findViewById(R.id.gif14);
            try {
                byte[] bytes = IOUtils.toByteArray(context.getAssets().open(FlexEnt02.gif14));
                gifImageView14.setBytes(bytes);
                gifImageView14.startAnimation();
            } catch (IOException e) {
            }

            //15
            GifImageView gifImageView15 = dialogEnt.findViewById(R.id.gif15);
            try {
                byte[] bytes = IOUtils.toByteArray(context.getAssets().open(FlexEnt02.gif15));
                gifImageView15.setBytes(bytes);
                gifImageView15.startAnimation();
            } catch (IOException e) {
            }

            // Every row shows the same FlexEnt02.timeSerie value, because all exercises in this
            // routine share one duration.
            TextView s1 = dialogEnt.findViewById(R.id.secs01);
            s1.setText(FlexEnt02.timeSerie);
            TextView s2 = dialogEnt.findViewById(R.id.secs02);
            s2.setText(FlexEnt02.timeSerie);
            TextView s3 = dialogEnt.findViewById(R.id.secs03);
            s3.setText(FlexEnt02.timeSerie);
            TextView s4 = dialogEnt.findViewById(R.id.secs04);
            s4.setText(FlexEnt02.timeSerie);
            TextView s5 = dialogEnt.findViewById(R.id.secs05);
            s5.setText(FlexEnt02.timeSerie);
            TextView s6 = dialogEnt.findViewById(R.id.secs06);
            s6.setText(FlexEnt02.timeSerie);
            TextView s7 = dialogEnt.findViewById(R.id.secs07);
            s7.setText(FlexEnt02.timeSerie);
            TextView s8 = dialogEnt.findViewById(R.id.secs08);
            s8.setText(FlexEnt02.timeSerie);
            TextView s9 = dialogEnt.findViewById(R.id.secs09);
            s9.setText(FlexEnt02.timeSerie);
            TextView s10 = dialogEnt.findViewById(R.id.secs10);
            s10.setText(FlexEnt02.timeSerie);
            TextView s11 = dialogEnt.findViewById(R.id.secs11);
            s11.setText(FlexEnt02.timeSerie);
            TextView s12 = dialogEnt.findViewById(R.id.secs12);
            s12.setText(FlexEnt02.timeSerie);
            TextView s13 = dialogEnt.findViewById(R.id.secs13);
            s13.setText(FlexEnt02.timeSerie);
            TextView s14 = dialogEnt.findViewById(R.id.secs14);
            s14.setText(FlexEnt02.timeSerie);
            TextView s15 = dialogEnt.findViewById(R.id.secs15);
            s15.setText(FlexEnt02.timeSerie);

            dialogEnt.show();
        }
    }
}
