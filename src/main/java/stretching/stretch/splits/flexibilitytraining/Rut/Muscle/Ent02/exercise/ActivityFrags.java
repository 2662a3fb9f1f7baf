/*
 * Runs one routine screen: it locks portrait, shows a background image, puts the exercise
 * fragments into R.id.content_main starting with M1, and preloads an interstitial ad. Two bottom
 * dialogs hang off it. DialogEnt lists all fifteen exercises with their names, looping GIFs read
 * from assets and the shared time per set. DialogCerrarRutina asks whether to leave, and both the
 * close icon and the back key open it. Its exit button returns to M02Act and then calls
 * mostrarAnuncioInt, which shows the preloaded ad only when none of the four subscription or
 * purchase flags in the preferences is set.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Muscle.Ent02.exercise;

import android.annotation.SuppressLint;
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
import stretching.stretch.splits.flexibilitytraining.Rut.Muscle.Ent02.M02Act;
import stretching.stretch.splits.flexibilitytraining.Subs.SubsActivity;

public class ActivityFrags extends AppCompatActivity {

    /**
     * Set only by the load callback started in onCreate. It stays null until the ad arrives and is
     * set to null again if loading fails, so mostrarAnuncioInt must check it before showing.
     */
    private InterstitialAd mInterstitialAd;

    /**
     * Every flag lookup in this class goes through this one private preferences file, so flags are
     * seen here only if they are written under the same file name.
     */
    private SharedPreferences getPreferenceObject() {
        return getSharedPreferences("MyPrfSplits", MODE_PRIVATE);
    }

    /**
     * Returns false when the key was never stored, so a user with no saved flag counts as not
     * subscribed. It reads the same file with the same default as getPurchaseItemValueFromPref;
     * the two differ only in which ids their callers pass.
     */
    public boolean getSubscribeItemValueFromPref(String itemId) {
        return getPreferenceObject().getBoolean(itemId, false);
    }

    public boolean getPurchaseItemValueFromPref(String itemId) {
        return getPreferenceObject().getBoolean(itemId, false);
    }


    /**
     * SourceLockedOrientationActivity is the lint warning for fixing the orientation in code,
     * which the call below does.
     */
    @SuppressLint("SourceLockedOrientationActivity")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_clase_ejercicio);
        // Must follow setContentView, because the container R.id.content_main comes from that
        // layout. Only a fresh start loads the first exercise; a recreated activity keeps the
        // fragment that was restored.
        if (savedInstanceState == null) {
            loadFragment(new M1());
        }


        //set Imagen fondo
        ImageView imgFondo = findViewById(R.id.image);
        // imagenFondo is used as a drawable resource id, so the background is whatever static
        // value M02Act holds when this activity is created.
        imgFondo.setImageResource(M02Act.imagenFondo);

        //dialog juntos
        ImageView buttonInfo = findViewById(R.id.buttonInfoClases);
        // DialogEnt builds and shows its dialog from its constructor, so the new object is not
        // kept anywhere.
        buttonInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new DialogEnt(ActivityFrags.this);

            }
        });

        ImageView button = findViewById(R.id.buttonClose);
        // The close icon does not finish the activity directly; it asks first through
        // DialogCerrarRutina.
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                new DialogCerrarRutina(ActivityFrags.this);
            }
        });

        //ANUNCIO
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });

        // The ad is requested right away, without waiting for MobileAds initialization to finish;
        // the initialization listener above does nothing.
        AdRequest adRequest = new AdRequest.Builder().build();
        // Loads one interstitial for the unit id kept in resources. The result arrives
        // asynchronously in mInterstitialAd, so if the user exits before loading finishes, no ad
        // is shown.
        InterstitialAd.load(
                this, getResources().getString(R.string.interstitial_ad_unit_id),
                adRequest,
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
     * Static, so it holds no reference to the activity and works from whatever Context is passed
     * in; all of its state lives in the local dialog.
     */
    public static class DialogEnt {

        public DialogEnt(Context context) {
            //--------------------dialog la mayoria -------------------------
            final Dialog dialog = new Dialog(context);
            // Window features must be requested before setContentView adds content, so this call
            // has to stay ahead of it.
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(true);
            // A transparent window background means only the layout's own background is visible,
            // not the default dialog frame.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.dialog_clases_no_equip);
            // Full width and content height, anchored to the bottom by the gravity below and
            // animated by the DialogAnimation style, so the dialog appears as a bottom panel.
            dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT,
                    WindowManager.LayoutParams.WRAP_CONTENT);
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            dialog.getWindow().setGravity(Gravity.BOTTOM);
            ImageView buttonClose = dialog.findViewById(R.id.buttonCerrar);

            //dialog cerrar
            buttonClose.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                }
            });
           //----------------------------------------------------------------------

           //gif
            GifImageView gif01, gif02, gif03, gif04, gif05, gif06, gif07, gif08, gif09, gif10, gif11, gif12, gif13, gif14, gif15;

            //TEXT
            TextView text01, text02, text03, text04, text05, text06, text07, text08, text09, text10, text11, text12, text13, text14, text15;
            // Rows 01 to 15 each get exercise NN's name from M02Act. Row 15 is looked up further
            // down but follows the same pattern.
            text01 = dialog.findViewById(R.id.text01);
            text02 = dialog.findViewById(R.id.text02);
            text03 = dialog.findViewById(R.id.text03);
            text04 = dialog.findViewById(R.id.text04);
            text05 = dialog.findViewById(R.id.text05);
            text06 = dialog.findViewById(R.id.text06);
            text07 = dialog.findViewById(R.id.text07);
            text08 = dialog.findViewById(R.id.text08);
            text09 = dialog.findViewById(R.id.text09);
            text10 = dialog.findViewById(R.id.text10);
            text11 = dialog.findViewById(R.id.text11);
            text12 = dialog.findViewById(R.id.text12);
            text13 = dialog.findViewById(R.id.text13);
            text14 = dialog.findViewById(R.id.text14);
            text01.setText(M02Act.ejercicio01);
            text02.setText(M02Act.ejercicio02);
            text03.setText(M02Act.ejercicio03);
            text04.setText(M02Act.ejercicio04);
            text05.setText(M02Act.ejercicio05);
            text06.setText(M02Act.ejercicio06);
            text07.setText(M02Act.ejercicio07);
            text08.setText(M02Act.ejercicio08);
            text09.setText(M02Act.ejercicio09);
            text10.setText(M02Act.ejercicio10);
            text11.setText(M02Act.ejercicio11);
            text12.setText(M02Act.ejercicio12);
            text13.setText(M02Act.ejercicio13);
            text14.setText(M02Act.ejercicio14);
            text15 = dialog.findViewById(R.id.text15);
            text15.setText(M02Act.ejercicio15);

            //EJERCICIO 1
            gif01 = dialog.findViewById(R.id.gif01);
            try {
                // Reads the whole asset named by M02Act.gif01 into memory and hands the bytes to
                // the GIF view. Each exercise has its own try block, so an unreadable asset leaves
                // only that row without animation while the others still load.
                gif01.setBytes(IOUtils.toByteArray(context.getAssets().open(M02Act.gif01)));
                gif01.startAnimation();
            } catch (IOException e) {
            }
             //EJERCICIO 2
            gif02 = dialog.findViewById(R.id.gif02);
            try {
                gif02.setBytes(IOUtils.toByteArray(context.getAssets().open(M02Act.gif02)));
                gif02.startAnimation();
            } catch (IOException e) {
            }
            //EJERCICIO 3
            gif03 = dialog.findViewById(R.id.gif03);
            try {
                gif03.setBytes(IOUtils.toByteArray(context.getAssets().open(M02Act.gif03)));
                gif03.startAnimation();
            } catch (IOException e) {
            }
             //EJERCICIO 4
            gif04 = dialog.findViewById(R.id.gif04);
            try {
                gif04.setBytes(IOUtils.toByteArray(context.getAssets().open(M02Act.gif04)));
                gif04.startAnimation();
            } catch (IOException e) {
            }
            //EJERCICIO 5
            gif05 = dialog.findViewById(R.id.gif05);
            try {
                gif05.setBytes(IOUtils.toByteArray(context.getAssets().open(M02Act.gif05)));
                gif05.startAnimation();
            } catch (IOException e) {
            }
            //EJERCICIO 6
            gif06 = dialog.findViewById(R.id.gif06);
            try {
                gif06.setBytes(IOUtils.toByteArray(context.getAssets().open(M02Act.gif06)));
                gif06.startAnimation();
            } catch (IOException e) {
            }
             //EJERCICIO 7
            gif07 = dialog.findViewById(R.id.gif07);
            try {
                gif07.setBytes(IOUtils.toByteArray(context.getAssets().open(M02Act.gif07)));
                gif07.startAnimation();
            } catch (IOException e) {
            }
            //EJERCICIO 8
            gif08 = dialog.findViewById(R.id.gif08);
            try {
                gif08.setBytes(IOUtils.toByteArray(context.getAssets().open(M02Act.gif08)));
                gif08.startAnimation();
            } catch (IOException e) {
            }
            //EJERCICIO 9
            gif09 = dialog.findViewById(R.id.gif09);
            try {
                gif09.setBytes(IOUtils.toByteArray(context.getAssets().open(M02Act.gif09)));
                gif09.startAnimation();
            } catch (IOException e) {
            }
            //EJERCICIO 10
            gif10 = dialog.findViewById(R.id.gif10);
            try {
                gif10.setBytes(IOUtils.toByteArray(context.getAssets().open(M02Act.gif10)));
                gif10.startAnimation();
            } catch (IOException e) {
            }
             //EJERCICIO 11
            gif11 = dialog.findViewById(R.id.gif11);
            try {
                gif11.setBytes(IOUtils.toByteArray(context.getAssets().open(M02Act.gif11)));
                gif11.startAnimation();
            } catch (IOException e) {
            }
            //EJERCICIO 12
            gif12 = dialog.findViewById(R.id.gif12);
            try {
                gif12.setBytes(IOUtils.toByteArray(context.getAssets().open(M02Act.gif12)));
                gif12.startAnimation();
            } catch (IOException e) {
            }
            //EJERCICIO 13
            gif13 = dialog.findViewById(R.id.gif13);
            try {
                gif13.setBytes(IOUtils.toByteArray(context.getAssets().open(M02Act.gif13)));
                gif13.startAnimation();
            } catch (IOException e) {
            }
             //EJERCICIO 14
            gif14 = dialog.findViewById(R.id.gif14);
            try {
                gif14.setBytes(IOUtils.toByteArray(context.getAssets().open(M02Act.gif14)));
                gif14.startAnimation();
            } catch (IOException e) {
            }
            //EJERCICIO 15
            gif15 = dialog.findViewById(R.id.gif15);
            try {
                gif15.setBytes(IOUtils.toByteArray(context.getAssets().open(M02Act.gif15)));
                gif15.startAnimation();
            } catch (IOException e) {
            }
            //TIME
            TextView secs01, secs02, secs03, secs04, secs05, secs06, secs07, secs08, secs09, secs10, secs11, secs12, secs13, secs14, secs15;

            secs01 = dialog.findViewById(R.id.secs01);
            secs02 = dialog.findViewById(R.id.secs02);
            secs03 = dialog.findViewById(R.id.secs03);
            secs04 = dialog.findViewById(R.id.secs04);
            secs05 = dialog.findViewById(R.id.secs05);
            secs06 = dialog.findViewById(R.id.secs06);
            secs07 = dialog.findViewById(R.id.secs07);
            secs08 = dialog.findViewById(R.id.secs08);
            secs09 = dialog.findViewById(R.id.secs09);
            secs10 = dialog.findViewById(R.id.secs10);
            secs11 = dialog.findViewById(R.id.secs11);
            secs12 = dialog.findViewById(R.id.secs12);
            secs13 = dialog.findViewById(R.id.secs13);
            secs14 = dialog.findViewById(R.id.secs14);
            secs15 = dialog.findViewById(R.id.secs15);

            // Every row shows the same M02Act.timeSerie text, because all exercises share one
            // duration. The value is a String (M1 parses it with Integer.parseInt), so setText
            // shows it as is instead of treating it as a resource id.
            secs01.setText(M02Act.timeSerie);
            secs02.setText(M02Act.timeSerie);
            secs03.setText(M02Act.timeSerie);
            secs04.setText(M02Act.timeSerie);
            secs05.setText(M02Act.timeSerie);
            secs06.setText(M02Act.timeSerie);
            secs07.setText(M02Act.timeSerie);
            secs08.setText(M02Act.timeSerie);
            secs09.setText(M02Act.timeSerie);
            secs10.setText(M02Act.timeSerie);
            secs11.setText(M02Act.timeSerie);
            secs12.setText(M02Act.timeSerie);
            secs13.setText(M02Act.timeSerie);
            secs14.setText(M02Act.timeSerie);
            secs15.setText(M02Act.timeSerie);

            // Shown only after every text and GIF has been filled in synchronously, so the dialog
            // never appears half populated.
            dialog.show();

        }
    }
    //--------------dialog cerrar act----------------
    private class DialogCerrarRutina {

        /**
         * Inner, not static, because its exit button calls the activity's finish, startActivity
         * and mostrarAnuncioInt. It is cancelable, so the back key closes it without leaving the
         * routine; the close icon and the continue button do the same.
         */
        private DialogCerrarRutina(Context context) {
            //--------------------dialog la mayoria -------------------------
            final Dialog dialog = new Dialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(true);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.dialog_cerrar_rutina);
            dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT,
                    WindowManager.LayoutParams.WRAP_CONTENT);
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            dialog.getWindow().setGravity(Gravity.BOTTOM);
            ImageView buttonClose = dialog.findViewById(R.id.buttonCerrar);
            Button buttonSalir = dialog.findViewById(R.id.buttonSalir);
            Button buttonCont = dialog.findViewById(R.id.buttonContinuar);

            //dialog cerrar
            buttonClose.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                }
            });
            buttonSalir.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Finishes this routine and starts M02Act, then tries the interstitial with
                    // this activity as the host passed to show.
                    finish();
                    startActivity(new Intent(getApplicationContext(), M02Act.class));
                    mostrarAnuncioInt();
                }

            });
            buttonCont.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                }

            });

            dialog.show();

        }
    }
    /**
     * Replaces whatever fragment is in R.id.content_main. The commit is asynchronous, so the new
     * fragment appears on a later frame. No back stack entry is added, so the back key never
     * returns to an earlier exercise and instead reaches onBackPressed.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();
    }
    @Override
    public void onBackPressed() {
        // The default back action is never called, so back always asks through the exit dialog
        // instead of closing the routine.
        new DialogCerrarRutina(ActivityFrags.this);
    }
    private void mostrarAnuncioInt() {
        boolean getSub01 = getSubscribeItemValueFromPref(SubsActivity.monthlyId);

        boolean getSub02 = getSubscribeItemValueFromPref(SubsActivity.biyearlyId);

        boolean getSub03 = getSubscribeItemValueFromPref(SubsActivity.yearlyId);

        boolean getPurch = getPurchaseItemValueFromPref(SubsActivity.proId);

        // The ad shows only when all four flags are false; any one subscription or the one-time
        // purchase hides it. Example: monthly false, biyearly false, yearly true and pro false
        // gives no ad.
        if (!getSub01 && !getSub02 && !getSub03 && !getPurch) {
            // Anuncio
            if (mInterstitialAd != null) {
                // Skipped when the load failed or has not finished yet.
                mInterstitialAd.show(this);
            }
        }
    }
}
