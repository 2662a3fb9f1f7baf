/*
 * Runs one day's guided stretching routine. On a fresh start it places the first exercise fragment
 * in the content_main container, shows the day's background image and preloads an interstitial ad.
 * Exercise fragments then call loadFragment to swap in the next screen, so the activity owns the
 * container while the fragments drive the sequence. An info button opens a bottom sheet listing
 * fifteen exercises with their animations and time, all read from static fields of Dia16. Back
 * press asks for confirmation first; leaving returns to the Dia16 screen and shows the preloaded
 * ad only when no subscription or purchase flag is stored.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan1.Dia16.w;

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
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan1.Dia16.Dia16;
import stretching.stretch.splits.flexibilitytraining.Subs.SubsActivity;

public class ActivityFrags extends AppCompatActivity {

    /**
     * Set by the load callback in onCreate, or null when loading failed or has not finished yet.
     * mostrarAnuncioInt checks for null before showing, so exiting before the load completes
     * simply shows no ad.
     */
    private InterstitialAd mInterstitialAd;

    /**
     * Both preference getters read the same file, MyPrfSplits, where mode 0 is
     * Context.MODE_PRIVATE, so subscription and purchase flags share one key space.
     */
    private SharedPreferences getPreferenceObject() {
        return getSharedPreferences("MyPrfSplits", 0);
    }

    /**
     * Returns the stored flag for the given product key. A key that was never written reads as
     * false, which mostrarAnuncioInt treats as not subscribed.
     */
    public boolean getSubscribeItemValueFromPref(String subs) {
        return getPreferenceObject().getBoolean(subs, false);
    }

    /**
     * Reads the same file with the same false default as the subscription getter, so ads stay
     * enabled until a purchase flag is saved as true.
     */
    public boolean getPurchaseItemValueFromPref(String purchase) {
        return getPreferenceObject().getBoolean(purchase, false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Orientation is locked to portrait, so rotating the device does not recreate the activity.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        // The fragment transactions and the view lookups below depend on this layout defining
        // content_main, image and buttonInfoClases.
        setContentView(R.layout.activity_clase_ejercicio);

        // Runs only on a fresh start. A recreated activity keeps the fragment restored from saved
        // state instead of going back to the first exercise.
        if (savedInstanceState == null) {
            loadFragment(new M1());
        }

        ImageView imageView = findViewById(R.id.image);
        // The resource id is read from Dia16's static field at creation time, so whatever value
        // Dia16 holds then is what appears.
        int imagenFondoId = Dia16.imagenFondo; // ID del recurso de la imagen de fondo

        // Establecer la imagen de fondo en el ImageView
        imageView.setImageResource(imagenFondoId);

        ImageView ip = findViewById(R.id.buttonInfoClases);

        // Each tap builds and shows a new DialogEnt. Its constructor does all the work, so no
        // reference to it is kept.
        ip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new DialogEnt(ActivityFrags.this);
            }
        });

        // The completion callback is empty, and the interstitial load below is issued right away
        // without waiting for initialization.
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });

        AdRequest adRequestI = new AdRequest.Builder().build();

        // One interstitial is requested per activity creation, using the ad unit id from string
        // resources. Success stores the ad and failure clears it. Because the callback arrives
        // later, the field can still be null when the user exits.
        InterstitialAd.load(this, getResources().getString(R.string.interstitial_ad_unit_id), adRequestI,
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
     * Replaces whatever fragment occupies content_main with the given one; fragments reach it
     * through their own helper to move to the next step. commit() schedules the change, so the old
     * fragment is still attached when this returns.
     */
    public void loadFragment(Fragment fragment) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();
    }

    /**
     * Static nested class, so it holds no reference to the activity and works from any Context
     * passed in. Constructing it is the whole action: the constructor builds, fills and shows the
     * dialog.
     */
    public static class DialogEnt {
        public DialogEnt(Context context) {
            Dialog dialog = new Dialog(context);
            // Must come before setContentView, because window features cannot be requested once
            // content is set.
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            // Cancelable, so the back key or a touch outside also closes it, besides the close
            // button.
            dialog.setCancelable(true);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.dialog_clases_no_equip);

            // Full width, height fitted to the content, anchored to the bottom and animated with
            // DialogAnimation; the transparent window background lets the layout's own shape show.
            dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            dialog.getWindow().setGravity(Gravity.BOTTOM);

            dialog.findViewById(R.id.buttonCerrar).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                }
            });

            // The fifteen title rows map one to one onto Dia16.ejercicio01 to ejercicio15, so the
            // layout must define text01 to text15.
            TextView t1 = (TextView) dialog.findViewById(R.id.text01);
            TextView t2 = (TextView) dialog.findViewById(R.id.text02);
            TextView t3 = (TextView) dialog.findViewById(R.id.text03);
            TextView t4 = (TextView) dialog.findViewById(R.id.text04);
            TextView t5 = (TextView) dialog.findViewById(R.id.text05);
            TextView t6 = (TextView) dialog.findViewById(R.id.text06);
            TextView t7 = (TextView) dialog.findViewById(R.id.text07);
            TextView t8 = (TextView) dialog.findViewById(R.id.text08);
            TextView t9 = (TextView) dialog.findViewById(R.id.text09);
            TextView t10 = (TextView) dialog.findViewById(R.id.text10);
            TextView t11 = (TextView) dialog.findViewById(R.id.text11);
            TextView t12 = (TextView) dialog.findViewById(R.id.text12);
            TextView t13 = (TextView) dialog.findViewById(R.id.text13);
            TextView t14 = (TextView) dialog.findViewById(R.id.text14);
            TextView t15 = (TextView) dialog.findViewById(R.id.text15);

            t1.setText(Dia16.ejercicio01);
            t2.setText(Dia16.ejercicio02);
            t3.setText(Dia16.ejercicio03);
            t4.setText(Dia16.ejercicio04);
            t5.setText(Dia16.ejercicio05);
            t6.setText(Dia16.ejercicio06);
            t7.setText(Dia16.ejercicio07);
            t8.setText(Dia16.ejercicio08);
            t9.setText(Dia16.ejercicio09);
            t10.setText(Dia16.ejercicio10);
            t11.setText(Dia16.ejercicio11);
            t12.setText(Dia16.ejercicio12);
            t13.setText(Dia16.ejercicio13);
            t14.setText(Dia16.ejercicio14);
            t15.setText(Dia16.ejercicio15);

            // Each GIF is read fully from the app assets at the path stored in Dia16.gif01 to
            // gif15 and started at once. An IOException, such as a missing asset, is swallowed:
            // that view stays blank and the remaining ones still load.
            GifImageView gifImageView1 = dialog.findViewById(R.id.gif01);
            try {
                byte[] bytes = IOUtils.toByteArray(context.getAssets().open(Dia16.gif01));
                gifImageView1.setBytes(bytes);
                gifImageView1.startAnimation();
            } catch (IOException ignored) {
            }
            GifImageView gifImageView2 = dialog.findViewById(R.id.gif02);
            try {
                byte[] bytes = IOUtils.toByteArray(context.getAssets().open(Dia16.gif02));
                gifImageView2.setBytes(bytes);
                gifImageView2.startAnimation();
            } catch (IOException ignored) {
            }
            GifImageView gifImageView3 = dialog.findViewById(R.id.gif03);
            try {
                byte[] bytes = IOUtils.toByteArray(context.getAssets().open(Dia16.gif03));
                gifImageView3.setBytes(bytes);
                gifImageView3.startAnimation();
            } catch (IOException ignored) {
            }
            GifImageView gifImageView4 = dialog.findViewById(R.id.gif04);
            try {
                byte[] bytes = IOUtils.toByteArray(context.getAssets().open(Dia16.gif04));
                gifImageView4.setBytes(bytes);
                gifImageView4.startAnimation();
            } catch (IOException ignored) {
            }
            GifImageView gifImageView5 = dialog.findViewById(R.id.gif05);
            try {
                byte[] bytes = IOUtils.toByteArray(context.getAssets().open(Dia16.gif05));
                gifImageView5.setBytes(bytes);
                gifImageView5.startAnimation();
            } catch (IOException ignored) {
            }
            GifImageView gifImageView6 = dialog.findViewById(R.id.gif06);
            try {
                byte[] bytes = IOUtils.toByteArray(context.getAssets().open(Dia16.gif06));
                gifImageView6.setBytes(bytes);
                gifImageView6.startAnimation();
            } catch (IOException ignored) {
            }
            GifImageView gifImageView7 = dialog.findViewById(R.id.gif07);
            try {
                byte[] bytes = IOUtils.toByteArray(context.getAssets().open(Dia16.gif07));
                gifImageView7.setBytes(bytes);
                gifImageView7.startAnimation();
            } catch (IOException ignored) {
            }
            GifImageView gifImageView8 = dialog.findViewById(R.id.gif08);
            try {
                byte[] bytes = IOUtils.toByteArray(context.getAssets().open(Dia16.gif08));
                gifImageView8.setBytes(bytes);
                gifImageView8.startAnimation();
            } catch (IOException ignored) {
            }
            GifImageView gifImageView9 = dialog.findViewById(R.id.gif09);
            try {
                byte[] bytes = IOUtils.toByteArray(context.getAssets().open(Dia16.gif09));
                gifImageView9.setBytes(bytes);
                gifImageView9.startAnimation();
            } catch (IOException ignored) {
            }
            GifImageView gifImageView10 = dialog.findViewById(R.id.gif10);
            try {
                byte[] bytes = IOUtils.toByteArray(context.getAssets().open(Dia16.gif10));
                gifImageView10.setBytes(bytes);
                gifImageView10.startAnimation();
            } catch (IOException ignored) {
            }
            GifImageView gifImageView11 = dialog.findViewById(R.id.gif11);
            try {
                byte[] bytes = IOUtils.toByteArray(context.getAssets().open(Dia16.gif11));
                gifImageView11.setBytes(bytes);
                gifImageView11.startAnimation();
            } catch (IOException ignored) {
            }
            GifImageView gifImageView12 = dialog.findViewById(R.id.gif12);
            try {
                byte[] bytes = IOUtils.toByteArray(context.getAssets().open(Dia16.gif12));
                gifImageView12.setBytes(bytes);
                gifImageView12.startAnimation();
            } catch (IOException ignored) {
            }
            GifImageView gifImageView13 = dialog.findViewById(R.id.gif13);
            try {
                byte[] bytes = IOUtils.toByteArray(context.getAssets().open(Dia16.gif13));
                gifImageView13.setBytes(bytes);
                gifImageView13.startAnimation();
            } catch (IOException ignored) {
            }
            GifImageView gifImageView14 = dialog.findViewById(R.id.gif14);
            try {
                byte[] bytes = IOUtils.toByteArray(context.getAssets().open(Dia16.gif14));
                gifImageView14.setBytes(bytes);
                gifImageView14.startAnimation();
            } catch (IOException ignored) {
            }
            GifImageView gifImageView15 = dialog.findViewById(R.id.gif15);
            try {
                byte[] bytes = IOUtils.toByteArray(context.getAssets().open(Dia16.gif15));
                gifImageView15.setBytes(bytes);
                gifImageView15.startAnimation();
            } catch (IOException ignored) {
            }

            // Every row gets the same Dia16.timeSerie string, so all exercises show one shared
            // duration. The fragments parse this same string as whole seconds for their countdown.
            TextView textView1 = dialog.findViewById(R.id.secs01);
            textView1.setText(Dia16.timeSerie);
            TextView textView2 = dialog.findViewById(R.id.secs02);
            textView2.setText(Dia16.timeSerie);
            TextView textView3 = dialog.findViewById(R.id.secs03);
            textView3.setText(Dia16.timeSerie);
            TextView textView4 = dialog.findViewById(R.id.secs04);
            textView4.setText(Dia16.timeSerie);
            TextView textView5 = dialog.findViewById(R.id.secs05);
            textView5.setText(Dia16.timeSerie);
            TextView textView6 = dialog.findViewById(R.id.secs06);
            textView6.setText(Dia16.timeSerie);
            TextView textView7 = dialog.findViewById(R.id.secs07);
            textView7.setText(Dia16.timeSerie);
            TextView textView8 = dialog.findViewById(R.id.secs08);
            textView8.setText(Dia16.timeSerie);
            TextView textView9 = dialog.findViewById(R.id.secs09);
            textView9.setText(Dia16.timeSerie);
            TextView textView10 = dialog.findViewById(R.id.secs10);
            textView10.setText(Dia16.timeSerie);
            TextView textView11 = dialog.findViewById(R.id.secs11);
            textView11.setText(Dia16.timeSerie);
            TextView textView12 = dialog.findViewById(R.id.secs12);
            textView12.setText(Dia16.timeSerie);
            TextView textView13 = dialog.findViewById(R.id.secs13);
            textView13.setText(Dia16.timeSerie);
            TextView textView14 = dialog.findViewById(R.id.secs14);
            textView14.setText(Dia16.timeSerie);
            TextView textView15 = dialog.findViewById(R.id.secs15);
            textView15.setText(Dia16.timeSerie);

            dialog.show();
        }
    }

    /**
     * Back never finishes the activity directly. It opens the confirmation dialog, and only that
     * dialog's exit button leaves the routine.
     */
    @Override
    public void onBackPressed() {
        new DialogCerrarRutina(this);
    }

    /**
     * Inner, non-static class, so its listeners can call finish, startActivity and
     * mostrarAnuncioInt on the enclosing activity. As with DialogEnt, the constructor builds and
     * shows the dialog.
     */
    private class DialogCerrarRutina {
        private DialogCerrarRutina(Context context) {
            Dialog dialog1 = new Dialog(context);
            dialog1.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog1.setCancelable(true);
            dialog1.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog1.setContentView(R.layout.dialog_cerrar_rutina);

            dialog1.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
            dialog1.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            dialog1.getWindow().setGravity(Gravity.BOTTOM);

            // The close icon and the continue button both only dismiss the dialog, which leaves
            // the current exercise fragment as it was; only the exit button ends the routine.
            ImageView buttonCerrar = dialog1.findViewById(R.id.buttonCerrar);
            Button buttonSalir = dialog1.findViewById(R.id.buttonSalir);
            Button buttonContinuar = dialog1.findViewById(R.id.buttonContinuar);

            buttonCerrar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog1.dismiss();
                }
            });

            buttonSalir.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Ends this activity, opens Dia16 from the application context, then tries the
                    // interstitial. The ad appears only if one has loaded and no subscription or
                    // purchase flag is set.
                    finish();
                    startActivity(new Intent(ActivityFrags.this.getApplicationContext(), Dia16.class));
                    mostrarAnuncioInt();
                }
            });

            buttonContinuar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog1.dismiss();
                }
            });

            dialog1.show();
        }
    }

    /**
     * Requires all four stored flags to be false: the monthly, biyearly and yearly subscriptions
     * and the pro purchase. An ad must also have loaded. Example: a stored yearlyId of true makes
     * the condition false, so nothing is shown even with an ad ready.
     */
    private void mostrarAnuncioInt() {
        if (!getSubscribeItemValueFromPref(SubsActivity.monthlyId) && !getSubscribeItemValueFromPref(SubsActivity.biyearlyId) && !getSubscribeItemValueFromPref(SubsActivity.yearlyId) && !getPurchaseItemValueFromPref(SubsActivity.proId)) {
            if (mInterstitialAd != null) {
                mInterstitialAd.show(ActivityFrags.this);
            }
        }
    }
}
