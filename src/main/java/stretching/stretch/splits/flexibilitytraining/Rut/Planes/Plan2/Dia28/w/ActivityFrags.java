/*
 * Runs one day's routine. It shows a background image, puts the first exercise screen in
 * content_main and lets the exercise fragments swap themselves into that same container as the
 * routine moves on. An info icon opens a bottom sheet that lists all fifteen exercises with their
 * animations and the shared duration. Back opens a second sheet that asks before leaving. Leaving
 * finishes this activity and opens Dia28. Then, for users with none of the subscription or pro
 * flags stored in MyPrfSplits, it shows the interstitial that onCreate started loading.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan2.Dia28.w;

import static stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan2.Dia28.Dia28.*;
import static stretching.stretch.splits.flexibilitytraining.Subs.SubsActivity.*;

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
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan2.Dia28.Dia28;

/**
 * Hosts one exercise screen at a time in content_main, starting with M1, and owns the interstitial
 * ad that may be shown when the user leaves the routine.
 */
public class ActivityFrags extends AppCompatActivity {

    /**
     * Mode 0 is private mode. This is a separate file from the default preferences that the
     * fragments read.
     */
    private SharedPreferences getPreferenceObject() {
        return getSharedPreferences("MyPrfSplits", 0);
    }

    /**
     * Both getters read the same boolean file. A missing key counts as false, so a user with no
     * stored flags is treated as neither subscribed nor a buyer.
     */
    public boolean getSubscribeItemValueFromPref(String item) {
        return getPreferenceObject().getBoolean(item, false);
    }
    public boolean getPurchaseItemValueFromPref(String item) {
        return getPreferenceObject().getBoolean(item, false);
    }

    /**
     * Only the two load callbacks in onCreate write this field, and only mostrarAnuncioInt reads
     * it. Both run on the main thread. It is null until a load succeeds.
     */
    private InterstitialAd mInterstitialAd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Locked to portrait before the layout is set.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        // The layout supplies content_main, image and buttonInfoClases. It must be set before the
        // queued fragment transaction runs and before the lookups below.
        setContentView(R.layout.activity_clase_ejercicio);
        // The first exercise is queued before the rest of the screen is wired. Because the commit
        // is asynchronous, its view appears after onCreate returns.
        if (savedInstanceState == null) {
            // On recreation the fragment manager restores whichever exercise was showing. Queuing
            // M1 again would send the user back to the first exercise.
            loadFragment(new M1());
        }
        // The cast assumes the layout has an ImageView with this id. A missing id returns null,
        // and the next line then fails with a NullPointerException.
        ImageView page = (ImageView)findViewById(R.id.image);
        // imagenFondo comes from one of the static imports.
        page.setImageResource(imagenFondo);
        // The settings-looking icon opens the day's exercise list, not a settings screen.
        ImageView ajustes = (ImageView)findViewById(R.id.buttonInfoClases);
        ajustes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view ) {
                // The constructor builds and shows the dialog itself, so the object is not kept.
                // The dialog lives on through its own window until it is dismissed.
                new DialogEnt(ActivityFrags.this);
            }
        });

        //AdMob
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {

            }
        });

        // A default request, with no extra options set.
        AdRequest adRequest = new AdRequest.Builder().build();
        // The load result arrives asynchronously. Until it does, and after a failure, the field
        // stays null and mostrarAnuncioInt shows nothing.
        InterstitialAd.load(this, getResources().getString(R.string.interstitial_ad_unit_id), adRequest, new InterstitialAdLoadCallback(){
            @Override
            public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
                // This replaces any earlier value. With one load per onCreate, there is at most
                // one ad per activity instance.
                mInterstitialAd = interstitialAd;
            }
            @Override
            public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                // Clearing the field on failure makes mostrarAnuncioInt skip the show call.
                mInterstitialAd = null;
            }
        });
    }

    /**
     * replace removes whatever fragment is in content_main, so only one exercise screen exists at
     * a time. commit runs later on the main thread, not before this method returns.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        // content_main comes from activity_clase_ejercicio. M1 and M10 replace into the same id,
        // so every exercise screen uses this one slot.
        ft.replace(R.id.content_main, fragment);
        ft.commit();
    }

    @Override
    public void onBackPressed() {
        // super is not called, so Back never closes this activity directly. The user has to
        // confirm through the dialog.
        new DialogCerrarRutina(ActivityFrags.this);
    }

    /**
     * This class is static, so any Context can build it. It lists the day's fifteen exercises with
     * their animations and times.
     */
    public static class DialogEnt {
        /**
         * It takes a plain Context rather than this activity. All its data comes from the
         * statically imported fields and from the context's assets.
         */
        public DialogEnt(final Context context) {
            final Dialog dialog = new Dialog(context);
            // This must come before setContentView. Android rejects window feature requests once
            // content has been added.
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            // With this set, Back dismisses the sheet and nothing else happens.
            dialog.setCancelable(true);
            // The transparent window background lets the layout's own background show. With full
            // width and bottom gravity, the dialog sits as a sheet along the bottom of the screen.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            // dialog_clases_no_equip must hold text01 to text15, gif01 to gif15, secs01 to secs15
            // and buttonCerrar. Any id it lacks gives null, and a NullPointerException where that
            // view is used below.
            dialog.setContentView(R.layout.dialog_clases_no_equip);
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT);
            // The animation style must be set before show() for it to apply on entry.
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            dialog.getWindow().setGravity(Gravity.BOTTOM);
            // The close icon is the sheet's only control. It just dismisses the sheet, with no
            // effect on the running exercise.
            ImageView close = (ImageView)dialog.findViewById(R.id.buttonCerrar);
            close.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });

            // Row n pairs textNN with ejercicioNN, so row 1 shows ejercicio01 and row 15 shows
            // ejercicio15. Renumbering either side breaks the pairing.
            TextView tituloC = (TextView)dialog.findViewById(R.id.text01);
            TextView tituloC2 = (TextView)dialog.findViewById(R.id.text02);
            TextView tituloC3 = (TextView)dialog.findViewById(R.id.text03);
            TextView tituloC4 = (TextView)dialog.findViewById(R.id.text04);
            TextView tituloC5 = (TextView)dialog.findViewById(R.id.text05);
            TextView tituloC6 = (TextView)dialog.findViewById(R.id.text06);
            TextView tituloC7 = (TextView)dialog.findViewById(R.id.text07);
            TextView tituloC8 = (TextView)dialog.findViewById(R.id.text08);
            TextView tituloC9 = (TextView)dialog.findViewById(R.id.text09);
            TextView tituloC10 = (TextView)dialog.findViewById(R.id.text10);
            TextView tituloC11 = (TextView)dialog.findViewById(R.id.text11);
            TextView tituloC12 = (TextView)dialog.findViewById(R.id.text12);
            TextView tituloC13 = (TextView)dialog.findViewById(R.id.text13);
            TextView tituloC14 = (TextView)dialog.findViewById(R.id.text14);
            TextView tituloC15 = (TextView)dialog.findViewById(R.id.text15);
            tituloC.setText(ejercicio01);
            tituloC2.setText(ejercicio02);
            tituloC3.setText(ejercicio03);
            tituloC4.setText(ejercicio04);
            tituloC5.setText(ejercicio05);
            tituloC6.setText(ejercicio06);
            tituloC7.setText(ejercicio07);
            tituloC8.setText(ejercicio08);
            tituloC9.setText(ejercicio09);
            tituloC10.setText(ejercicio10);
            tituloC11.setText(ejercicio11);
            tituloC12.setText(ejercicio12);
            tituloC13.setText(ejercicio13);
            tituloC14.setText(ejercicio14);
            tituloC15.setText(ejercicio15);

            // Each animation is read whole into memory from assets by the name held in the
            // matching static field. If one read fails, only that view is left without animation,
            // and the remaining ones still load.
            GifImageView gifImageView = (GifImageView) dialog.findViewById(R.id.gif01);
            try {
                byte[] bytes = IOUtils.toByteArray(context.getAssets().open(gif01));
                // The bytes are handed over before startAnimation, because the view has nothing to
                // play until setBytes has run.
                gifImageView.setBytes(bytes);
                gifImageView.startAnimation();
            } catch (IOException e) {
            }
            GifImageView gifImageView2 = (GifImageView) dialog.findViewById(R.id.gif02);
            try {
                byte[] bytes = IOUtils.toByteArray(context.getAssets().open(gif02));
                gifImageView2.setBytes(bytes);
                gifImageView2.startAnimation();
            } catch (IOException e) {
            }
            GifImageView gifImageView3 = (GifImageView) dialog.findViewById(R.id.gif03);
            try {
                byte[] bytes = IOUtils.toByteArray(context.getAssets().open(gif03));
                gifImageView3.setBytes(bytes);
                gifImageView3.startAnimation();
            } catch (IOException e) {
            }
            GifImageView gifImageView4 = (GifImageView) dialog.findViewById(R.id.gif04);
            try {
                byte[] bytes = IOUtils.toByteArray(context.getAssets().open(gif04));
                gifImageView4.setBytes(bytes);
                gifImageView4.startAnimation();
            } catch (IOException e) {
            }
            GifImageView gifImageView5 = (GifImageView) dialog.findViewById(R.id.gif05);
            try {
                byte[] bytes = IOUtils.toByteArray(context.getAssets().open(gif05));
                gifImageView5.setBytes(bytes);
                gifImageView5.startAnimation();
            } catch (IOException e) {
            }
            GifImageView gifImageView6 = (GifImageView) dialog.findViewById(R.id.gif06);
            try {
                byte[] bytes = IOUtils.toByteArray(context.getAssets().open(gif06));
                gifImageView6.setBytes(bytes);
                gifImageView6.startAnimation();
            } catch (IOException e) {
            }
            GifImageView gifImageView7 = (GifImageView) dialog.findViewById(R.id.gif07);
            try {
                byte[] bytes = IOUtils.toByteArray(context.getAssets().open(gif07));
                gifImageView7.setBytes(bytes);
                gifImageView7.startAnimation();
            } catch (IOException e) {
            }
            GifImageView gifImageView8 = (GifImageView) dialog.findViewById(R.id.gif08);
            try {
                byte[] bytes = IOUtils.toByteArray(context.getAssets().open(gif08));
                gifImageView8.setBytes(bytes);
                gifImageView8.startAnimation();
            } catch (IOException e) {
            }
            GifImageView gifImageView9 = (GifImageView) dialog.findViewById(R.id.gif09);
            try {
                byte[] bytes = IOUtils.toByteArray(context.getAssets().open(gif09));
                gifImageView9.setBytes(bytes);
                gifImageView9.startAnimation();
            } catch (IOException e) {
            }
            GifImageView gifImageView10 = (GifImageView) dialog.findViewById(R.id.gif10);
            try {
                byte[] bytes = IOUtils.toByteArray(context.getAssets().open(gif10));
                gifImageView10.setBytes(bytes);
                gifImageView10.startAnimation();
            } catch (IOException e) {
            }
            GifImageView gifImageView11 = (GifImageView) dialog.findViewById(R.id.gif11);
            try {
                byte[] bytes = IOUtils.toByteArray(context.getAssets().open(gif11));
                gifImageView11.setBytes(bytes);
                gifImageView11.startAnimation();
            } catch (IOException e) {
            }
            GifImageView gifImageView12 = (GifImageView) dialog.findViewById(R.id.gif12);
            try {
                byte[] bytes = IOUtils.toByteArray(context.getAssets().open(gif12));
                gifImageView12.setBytes(bytes);
                gifImageView12.startAnimation();
            } catch (IOException e) {
            }
            GifImageView gifImageView13 = (GifImageView) dialog.findViewById(R.id.gif13);
            try {
                byte[] bytes = IOUtils.toByteArray(context.getAssets().open(gif13));
                gifImageView13.setBytes(bytes);
                gifImageView13.startAnimation();
            } catch (IOException e) {
            }
            GifImageView gifImageView14 = (GifImageView) dialog.findViewById(R.id.gif14);
            try {
                byte[] bytes = IOUtils.toByteArray(context.getAssets().open(gif14));
                gifImageView14.setBytes(bytes);
                gifImageView14.startAnimation();
            } catch (IOException e) {
            }
            GifImageView gifImageView15 = (GifImageView) dialog.findViewById(R.id.gif15);
            try {
                byte[] bytes = IOUtils.toByteArray(context.getAssets().open(gif15));
                gifImageView15.setBytes(bytes);
                gifImageView15.startAnimation();
            } catch (IOException e) {
            }

            // Every row shows the same timeSerie value, so all fifteen exercises display one
            // common duration.
            TextView secs = (TextView)dialog.findViewById(R.id.secs01);
            // timeSerie is shown as raw text without parsing. Whatever format it holds appears
            // exactly as stored, while the fragments parse the same value as whole seconds.
            secs.setText(timeSerie);
            TextView secs2 = (TextView)dialog.findViewById(R.id.secs02);
            secs2.setText(timeSerie);
            TextView secs3 = (TextView)dialog.findViewById(R.id.secs03);
            secs3.setText(timeSerie);
            TextView secs4 = (TextView)dialog.findViewById(R.id.secs04);
            secs4.setText(timeSerie);
            TextView secs5 = (TextView)dialog.findViewById(R.id.secs05);
            secs5.setText(timeSerie);
            TextView secs6 = (TextView)dialog.findViewById(R.id.secs06);
            secs6.setText(timeSerie);
            TextView secs7 = (TextView)dialog.findViewById(R.id.secs07);
            secs7.setText(timeSerie);
            TextView secs8 = (TextView)dialog.findViewById(R.id.secs08);
            secs8.setText(timeSerie);
            TextView secs9 = (TextView)dialog.findViewById(R.id.secs09);
            secs9.setText(timeSerie);
            TextView secs10 = (TextView)dialog.findViewById(R.id.secs10);
            secs10.setText(timeSerie);
            TextView secs11 = (TextView)dialog.findViewById(R.id.secs11);
            secs11.setText(timeSerie);
            TextView secs12 = (TextView)dialog.findViewById(R.id.secs12);
            secs12.setText(timeSerie);
            TextView secs13 = (TextView)dialog.findViewById(R.id.secs13);
            secs13.setText(timeSerie);
            TextView secs14 = (TextView)dialog.findViewById(R.id.secs14);
            secs14.setText(timeSerie);
            TextView secs15 = (TextView)dialog.findViewById(R.id.secs15);
            secs15.setText(timeSerie);

            // The dialog is shown only after every view has been filled.
            dialog.show();
        }
    }

    /**
     * This is an inner class rather than a static one because Salir calls finish and startActivity
     * on the enclosing activity.
     */
    private class DialogCerrarRutina {
        /**
         * The constructor is private, so only this activity can open the sheet. Like DialogEnt, it
         * builds and shows it in one step.
         */
        private DialogCerrarRutina(Context context) {
            final Dialog dialog = new Dialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            // With this set, Back while the sheet is open only dismisses the sheet. It does not
            // reach onBackPressed again.
            dialog.setCancelable(true);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            // dialog_cerrar_rutina must provide buttonCerrar, buttonSalir and buttonContinuar, or
            // the listener wiring below fails with a NullPointerException.
            dialog.setContentView(R.layout.dialog_cerrar_rutina);
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT);
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            dialog.getWindow().setGravity(Gravity.BOTTOM);
            ImageView cerrar = (ImageView)dialog.findViewById(R.id.buttonCerrar);
            Button salir = (Button)dialog.findViewById(R.id.buttonSalir);
            Button continuar = (Button)dialog.findViewById(R.id.buttonContinuar);
            cerrar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            // The only path in this class that leaves the routine.
            salir.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // finish() only schedules teardown, so the Dia28 launch and the ad request
                    // below still run in this same click. Dia28 is started before the ad is asked
                    // to show.
                    finish();
                    // No extras are added, so Dia28 is given nothing about how far the routine
                    // got.
                    startActivity(new Intent(getApplicationContext(), Dia28.class));
                    // This runs last in the click. It may show nothing, depending on the stored
                    // flags and on whether an ad has loaded.
                    mostrarAnuncioInt();
                }
            });
            // Continuar and the close icon only dismiss the dialog. They leave the fragment's
            // countdown as it was.
            continuar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            // Nothing is visible until this call. The listeners above are all in place before the
            // user can tap.
            dialog.show();
        }
    }
    /**
     * Shows the interstitial only when none of the three subscription flags and not the pro flag
     * is set, and only once an ad has finished loading. Otherwise it does nothing.
     */
    private void mostrarAnuncioInt() {
        // The checks short-circuit, so the first flag stored as true stops the rest from being
        // read. For example, with only yearlyId set, monthlyId and biyearlyId read false, yearlyId
        // reads true, and no ad is shown. The ids come from the static imports.
        if (!getSubscribeItemValueFromPref(monthlyId) && !getSubscribeItemValueFromPref(biyearlyId) && !getSubscribeItemValueFromPref(yearlyId) && !getPurchaseItemValueFromPref(proId)) {
            if (mInterstitialAd != null) {
                // The ad is shown with this activity as host, even though finish was already
                // called earlier in the same click.
                mInterstitialAd.show(ActivityFrags.this);
            }
        }
    }
}
