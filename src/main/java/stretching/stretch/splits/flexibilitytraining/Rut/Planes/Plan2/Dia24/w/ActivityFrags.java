/*
 * Runs one stretching routine screen. On a fresh start it puts the first exercise fragment, M1,
 * into the content_main container and shows the day's background image. An info button opens a
 * bottom sheet listing all fifteen exercises, with their GIFs and the shared set time, all read
 * from static fields of Dia24. onCreate also starts loading an interstitial ad into a field.
 * Back-press opens a confirmation sheet, and the ad is shown only when the user leaves through
 * that sheet and none of the four stored subscription or purchase flags is set.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan2.Dia24.w;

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
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan2.Dia24.Dia24;
import stretching.stretch.splits.flexibilitytraining.Subs.SubsActivity;

public class ActivityFrags extends AppCompatActivity {

    /**
     * Filled by the load callback; it stays null until a load succeeds and is set back to null on
     * failure, so mostrarAnuncioInt shows nothing in either case.
     */
    private InterstitialAd mInterstitialAd;

    /**
     * Every flag read here comes from the "MyPrfSplits" file opened in mode 0, which is
     * Context.MODE_PRIVATE.
     */
    private SharedPreferences getPreferenceObject() {
        return getSharedPreferences("MyPrfSplits", 0);
    }

    /**
     * A key that was never stored reads as false, so an absent subscription counts as not
     * subscribed.
     */
    public boolean getSubscribeItemValueFromPref(String key) {
        return getPreferenceObject().getBoolean(key, false);
    }

    /**
     * Same lookup as the subscription getter, against the same file; the two differ only in the
     * key the caller passes.
     */
    public boolean getPurchaseItemValueFromPref(String key) {
        return getPreferenceObject().getBoolean(key, false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Fixing the orientation avoids recreation caused by rotation.
        this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_clase_ejercicio);
        // M1 is inserted only on a fresh start. After recreation the fragment manager restores the
        // existing fragment, and replacing it here would restart the routine at exercise one.
        if (savedInstanceState == null) {
            loadFragment(new M1());
        }
        ImageView imagen = findViewById(R.id.image);
        // The background resource id comes from a static field on Dia24, not from this activity's
        // extras.
        imagen.setImageResource(Dia24.imagenFondo);

        ImageView info = findViewById(R.id.buttonInfoClases);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The DialogEnt constructor builds and shows the sheet itself, so the created
                // object is not kept.
                new DialogEnt(ActivityFrags.this);
            }
        });

        // Set up the interstitial ad.
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });

        // The request is built and the load started at once, without waiting for MobileAds
        // initialization; the empty completion callback sequences nothing.
        AdRequest adRequest = new AdRequest.Builder().build();

        // Loading is asynchronous and the ad unit id comes from string resources. A back-press
        // before onAdLoaded fires finds a null field and leaves without an ad.
        InterstitialAd.load(this,
                getResources().getString(R.string.interstitial_ad_unit_id), adRequest,
                new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(InterstitialAd interstitialAd) {
                        mInterstitialAd = interstitialAd;
                    }

                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        mInterstitialAd = null;
                    }
                });
    }

    /**
     * Swaps whatever fragment sits in content_main for the given one. commit schedules the
     * transaction and does not run it immediately.
     */
    public void loadFragment(Fragment fragment) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed is not called, so back never closes the activity directly; it only
        // opens the confirmation sheet.
        new DialogCerrarRutina(ActivityFrags.this);
    }
    /**
     * Builds and shows a bottom-anchored confirmation sheet inside its constructor. As an inner
     * class, its buttons can call this activity's finish, startActivity and mostrarAnuncioInt.
     */
    private class DialogCerrarRutina {
        private DialogCerrarRutina(Context context) {
            final Dialog dialog = new Dialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            // Because the sheet is cancelable, back or a touch outside dismisses it, the same as
            // the close icon or the continue button.
            dialog.setCancelable(true);
            // The transparent window background lets the layout's own shape show. The sheet spans
            // the full width, sits at the bottom and uses the DialogAnimation style.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.dialog_cerrar_rutina);
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            dialog.getWindow().setGravity(Gravity.BOTTOM);
            ImageView cerrar = dialog.findViewById(R.id.buttonCerrar);
            Button salir = dialog.findViewById(R.id.buttonSalir);
            Button continuar = dialog.findViewById(R.id.buttonContinuar);
            cerrar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {dialog.dismiss();
                }
            });
            salir.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The order is: mark this activity to finish, launch the Dia24 screen from the
                    // application context, then try the ad.
                    finish();
                    startActivity(new Intent(getApplicationContext(), Dia24.class));
                    // Shows the ad only if the user has no subscription or purchase and an ad has
                    // loaded; otherwise the user simply lands on the day screen.
                    mostrarAnuncioInt();
                }
            });
            continuar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {dialog.dismiss();
                }
            });
            dialog.show();
        }
    }
    /**
     * Requires all four flags (three subscription ids and the pro purchase id) to read false and
     * an ad to be loaded. Example: a user whose yearlyId flag is true fails the third test, so no
     * ad is shown.
     */
    private void mostrarAnuncioInt() {
        if (!getSubscribeItemValueFromPref(SubsActivity.monthlyId) && !getSubscribeItemValueFromPref(SubsActivity.biyearlyId) && !getSubscribeItemValueFromPref(SubsActivity.yearlyId) && !getPurchaseItemValueFromPref(SubsActivity.proId)) {
            if (mInterstitialAd != null) {
                mInterstitialAd.show(this);
            }
        } }
        /**
         * Static, so it can be built from any Context. It fills fifteen name rows, fifteen GIF
         * views and fifteen time labels from Dia24 static fields, then shows itself.
         */
        public static class DialogEnt {
            public DialogEnt(Context context) {
                final Dialog dialog = new Dialog(context);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.setCancelable(true);
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                dialog.setContentView(R.layout.dialog_clases_no_equip);
                dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
                dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
                dialog.getWindow().setGravity(Gravity.BOTTOM);
                ImageView cerrar = dialog.findViewById(R.id.buttonCerrar);
                cerrar.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
                // Row n shows Dia24.ejercicioNN. Ids text01 to text15 must exist in
                // dialog_clases_no_equip; otherwise findViewById returns null and setText throws.
                TextView ejercicio01 = dialog.findViewById(R.id.text01);
                ejercicio01.setText(Dia24.ejercicio01);
                TextView ejercicio02 = dialog.findViewById(R.id.text02);
                ejercicio02.setText(Dia24.ejercicio02);
                TextView ejercicio03 = dialog.findViewById(R.id.text03);
                ejercicio03.setText(Dia24.ejercicio03);
                TextView ejercicio04 = dialog.findViewById(R.id.text04);
                ejercicio04.setText(Dia24.ejercicio04);
                TextView ejercicio05 = dialog.findViewById(R.id.text05);
                ejercicio05.setText(Dia24.ejercicio05);
                TextView ejercicio06 = dialog.findViewById(R.id.text06);
                ejercicio06.setText(Dia24.ejercicio06);
                TextView ejercicio07 = dialog.findViewById(R.id.text07);
                ejercicio07.setText(Dia24.ejercicio07);
                TextView ejercicio08 = dialog.findViewById(R.id.text08);
                ejercicio08.setText(Dia24.ejercicio08);
                TextView ejercicio09 = dialog.findViewById(R.id.text09);
                ejercicio09.setText(Dia24.ejercicio09);
                TextView ejercicio10 = dialog.findViewById(R.id.text10);
                ejercicio10.setText(Dia24.ejercicio10);
                TextView ejercicio11 = dialog.findViewById(R.id.text11);
                ejercicio11.setText(Dia24.ejercicio11);
                TextView ejercicio12 = dialog.findViewById(R.id.text12);
                ejercicio12.setText(Dia24.ejercicio12);
                TextView ejercicio13 = dialog.findViewById(R.id.text13);
                ejercicio13.setText(Dia24.ejercicio13);
                TextView ejercicio14 = dialog.findViewById(R.id.text14);
                ejercicio14.setText(Dia24.ejercicio14);
                TextView ejercicio15 = dialog.findViewById(R.id.text15);
                ejercicio15.setText(Dia24.ejercicio15);
                GifImageView gifImageView = dialog.findViewById(R.id.gif01);
                // Each GIF is read whole from the app assets into a byte array before it reaches
                // the view. A missing or unreadable asset throws IOException, which is swallowed,
                // so only that view stays blank and the rest still load.
                try {
                    byte[] bytes = IOUtils.toByteArray(context.getAssets().open(Dia24.gif01));
                    gifImageView.setBytes(bytes);
                    gifImageView.startAnimation();
                } catch (IOException ex) {
                }
                GifImageView gifImageView2 = dialog.findViewById(R.id.gif02);
                try {
                    byte[] bytes = IOUtils.toByteArray(context.getAssets().open(Dia24.gif02));
                    gifImageView2.setBytes(bytes);
                    gifImageView2.startAnimation();
                } catch (IOException ex) {
                }
                GifImageView gifImageView3 = dialog.findViewById(R.id.gif03);
                try {
                    byte[] bytes = IOUtils.toByteArray(context.getAssets().open(Dia24.gif03));
                    gifImageView3.setBytes(bytes);
                    gifImageView3.startAnimation();
                } catch (IOException ex) {
                }
                GifImageView gifImageView4 = dialog.findViewById(R.id.gif04);
                try {
                    byte[] bytes = IOUtils.toByteArray(context.getAssets().open(Dia24.gif04));
                    gifImageView4.setBytes(bytes);
                    gifImageView4.startAnimation();
                } catch (IOException ex) {
                }
                GifImageView gifImageView5 = dialog.findViewById(R.id.gif05);
                try {
                    byte[] bytes = IOUtils.toByteArray(context.getAssets().open(Dia24.gif05));
                    gifImageView5.setBytes(bytes);
                    gifImageView5.startAnimation();
                } catch (IOException ex) {
                }
                GifImageView gifImageView6 = dialog.findViewById(R.id.gif06);
                try {
                    byte[] bytes = IOUtils.toByteArray(context.getAssets().open(Dia24.gif06));
                    gifImageView6.setBytes(bytes);
                    gifImageView6.startAnimation();
                } catch (IOException ex) {
                }
                // Each block is independent: the view id, the asset field and the index must
                // match, e.g. gif07 with Dia24.gif07.
                GifImageView gifImageView7 = dialog.findViewById(R.id.gif07);
                try {
                    byte[] bytes = IOUtils.toByteArray(context.getAssets().open(Dia24.gif07));
                    gifImageView7.setBytes(bytes);
                    gifImageView7.startAnimation();
                } catch (IOException ex) {
                }
                GifImageView gifImageView8 = dialog.findViewById(R.id.gif08);
                try {
                    byte[] bytes = IOUtils.toByteArray(context.getAssets().open(Dia24.gif08));
                    gifImageView8.setBytes(bytes);
                    gifImageView8.startAnimation();
                } catch (IOException ex) {
                }
                GifImageView gifImageView9 = dialog.findViewById(R.id.gif09);
                try {
                    byte[] bytes = IOUtils.toByteArray(context.getAssets().open(Dia24.gif09));
                    gifImageView9.setBytes(bytes);
                    gifImageView9.startAnimation();
                } catch (IOException ex) {
                }
                GifImageView gifImageView10 = dialog.findViewById(R.id.gif10);
                try {
                    byte[] bytes = IOUtils.toByteArray(context.getAssets().open(Dia24.gif10));
                    gifImageView10.setBytes(bytes);
                    gifImageView10.startAnimation();
                } catch (IOException ex) {
                }
                GifImageView gifImageView11 = dialog.findViewById(R.id.gif11);
                try {
                    byte[] bytes = IOUtils.toByteArray(context.getAssets().open(Dia24.gif11));
                    gifImageView11.setBytes(bytes);
                    gifImageView11.startAnimation();
                } catch (IOException ex) {
                }
                GifImageView gifImageView12 = dialog.findViewById(R.id.gif12);
                try {
                    byte[] bytes = IOUtils.toByteArray(context.getAssets().open(Dia24.gif12));
                    gifImageView12.setBytes(bytes);
                    gifImageView12.startAnimation();
                } catch (IOException ex) {
                }
                GifImageView gifImageView13 = dialog.findViewById(R.id.gif13);
                try {
                    byte[] bytes = IOUtils.toByteArray(context.getAssets().open(Dia24.gif13));
                    gifImageView13.setBytes(bytes);
                    gifImageView13.startAnimation();
                } catch (IOException ex) {
                }
                GifImageView gifImageView14 = dialog.findViewById(R.id.gif14);
                try {
                    byte[] bytes = IOUtils.toByteArray(context.getAssets().open(Dia24.gif14));
                    gifImageView14.setBytes(bytes);
                    gifImageView14.startAnimation();
                } catch (IOException ex) {
                }
                // The fifteenth and last animation follows the same pattern; all decoding happens
                // on the calling thread before the sheet is shown.
                GifImageView gifImageView15 = dialog.findViewById(R.id.gif15);
                try {
                    byte[] bytes = IOUtils.toByteArray(context.getAssets().open(Dia24.gif15));
                    gifImageView15.setBytes(bytes);
                    gifImageView15.startAnimation();
                } catch (IOException ex) {
                }
                // Every label gets the same Dia24.timeSerie string, the value M1 parses as whole
                // seconds for its countdown.
                TextView secs01 = dialog.findViewById(R.id.secs01);
                secs01.setText(Dia24.timeSerie);
                TextView secs02 = dialog.findViewById(R.id.secs02);
                secs02.setText(Dia24.timeSerie);
                TextView secs03 = dialog.findViewById(R.id.secs03);
                secs03.setText(Dia24.timeSerie);
                TextView secs04 = dialog.findViewById(R.id.secs04);
                secs04.setText(Dia24.timeSerie);
                TextView secs05 = dialog.findViewById(R.id.secs05);
                secs05.setText(Dia24.timeSerie);
                TextView secs06 = dialog.findViewById(R.id.secs06);
                secs06.setText(Dia24.timeSerie);
                TextView secs07 = dialog.findViewById(R.id.secs07);
                secs07.setText(Dia24.timeSerie);
                TextView secs08 = dialog.findViewById(R.id.secs08);
                secs08.setText(Dia24.timeSerie);
                TextView secs09 = dialog.findViewById(R.id.secs09);
                secs09.setText(Dia24.timeSerie);
                TextView secs10 = dialog.findViewById(R.id.secs10);
                secs10.setText(Dia24.timeSerie);
                TextView secs11 = dialog.findViewById(R.id.secs11);
                secs11.setText(Dia24.timeSerie);
                TextView secs12 = dialog.findViewById(R.id.secs12);
                secs12.setText(Dia24.timeSerie);
                TextView secs13 = dialog.findViewById(R.id.secs13);
                secs13.setText(Dia24.timeSerie);
                TextView secs14 = dialog.findViewById(R.id.secs14);
                secs14.setText(Dia24.timeSerie);
                TextView secs15 = dialog.findViewById(R.id.secs15);
                secs15.setText(Dia24.timeSerie);
                // The sheet is shown only after all texts and animations are set, so it never
                // appears partly filled.
                dialog.show();
            }
        }

    }
