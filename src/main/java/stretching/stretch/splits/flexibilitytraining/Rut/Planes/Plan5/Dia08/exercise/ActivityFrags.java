/*
 * Runs one exercise session of this routine day in a portrait-locked screen. On first creation it
 * places ExerciseFragment into content_main, and later screens swap in through loadFragment. It
 * fills a background image from Dia08.imagenFondo. An info button opens a bottom dialog that lists
 * all fifteen exercises of the day, each with its name, animated GIF and duration. Back presses
 * never close the screen directly: a confirmation dialog either dismisses itself or finishes this
 * activity and reopens the Dia08 screen.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan5.Dia08.exercise;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.felipecsl.gifimageview.library.GifImageView;

import java.io.IOException;

import org.apache.commons.io.IOUtils;

import stretching.stretch.splits.flexibilitytraining.R;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan5.Dia08.Dia08;

/**
 * Host activity for the exercise and pause fragments. It keeps no state of its own: the dialogs
 * read everything straight from Dia08's static members.
 */
public class ActivityFrags extends AppCompatActivity {
    public ActivityFrags() {
    }

    /**
     * Orientation is locked before setContentView, so the layout is built in portrait.
     */
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        this.setContentView(R.layout.activity_clase_ejercicio);
        // This runs only on a fresh start. After a recreation the FragmentManager restores the
        // fragment that was showing, and loading a new ExerciseFragment would throw that away and
        // restart the first exercise's countdown from full.
        if (savedInstanceState == null) {
            this.loadFragment(new ExerciseFragment());
        }
        ((ImageView)this.findViewById(R.id.image)).setImageResource(Dia08.imagenFondo);
        ((ImageView)this.findViewById(R.id.buttonInfoClases)).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The DialogEnt constructor builds and shows the dialog by itself, so the new
                // instance is not kept.
                new DialogEnt(ActivityFrags.this);
            }
        });
    }

    /**
     * replace removes whatever fragment currently sits in content_main. commit only schedules the
     * transaction, so the swap happens after this method returns, not inside it.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

    /**
     * super.onBackPressed is not called, so the back key only opens the confirmation dialog.
     * Leaving the screen goes through that dialog's exit button.
     */
    public void onBackPressed() {
        new ActivityFrags.DialogCerrarRutina(this);
    }

    /**
     * Static, so it needs only a Context and no enclosing activity. Every call builds a new
     * Dialog, fills all fifteen exercise rows and shows it.
     */
    public static class DialogEnt {
        public DialogEnt(Context context) {
            final Dialog dialog = new Dialog(context);
            // A window feature of 1 is Window.FEATURE_NO_TITLE. It has to be requested before
            // setContentView or the Dialog throws.
            dialog.requestWindowFeature(1);
            dialog.setCancelable(true);
            // A transparent window background lets the layout's own shape and corners show instead
            // of the default dialog frame.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
            dialog.setContentView(R.layout.dialog_clases_no_equip);
            // Width -1 (MATCH_PARENT) and height -2 (WRAP_CONTENT), together with gravity 80
            // (Gravity.BOTTOM), make the dialog a full-width panel anchored to the bottom of the
            // screen.
            dialog.getWindow().setLayout(-1, -2);
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            dialog.getWindow().setGravity(80);
            ImageView buttonCerrarDscEjercicioNoEquip =
                    (ImageView) dialog.findViewById(R.id.buttonCerrar);

            // Besides this close icon, setCancelable(true) lets the back key and a tap outside the
            // panel dismiss it too.
            buttonCerrarDscEjercicioNoEquip.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });


            ((TextView) dialog.findViewById(R.id.text01)).setText(Dia08.ejercicio01);
            ((TextView) dialog.findViewById(R.id.text02)).setText(Dia08.ejercicio02);
            ((TextView) dialog.findViewById(R.id.text03)).setText(Dia08.ejercicio03);
            ((TextView) dialog.findViewById(R.id.text04)).setText(Dia08.ejercicio04);
            ((TextView) dialog.findViewById(R.id.text05)).setText(Dia08.ejercicio05);
            ((TextView) dialog.findViewById(R.id.text06)).setText(Dia08.ejercicio06);
            ((TextView) dialog.findViewById(R.id.text07)).setText(Dia08.ejercicio07);
            ((TextView) dialog.findViewById(R.id.text08)).setText(Dia08.ejercicio08);
            ((TextView) dialog.findViewById(R.id.text09)).setText(Dia08.ejercicio09);
            ((TextView) dialog.findViewById(R.id.text10)).setText(Dia08.ejercicio10);
            ((TextView) dialog.findViewById(R.id.text11)).setText(Dia08.ejercicio11);
            ((TextView) dialog.findViewById(R.id.text12)).setText(Dia08.ejercicio12);
            ((TextView) dialog.findViewById(R.id.text13)).setText(Dia08.ejercicio13);
            ((TextView) dialog.findViewById(R.id.text14)).setText(Dia08.ejercicio14);
            ((TextView) dialog.findViewById(R.id.text15)).setText(Dia08.ejercicio15);


            // Each of the fifteen GIF slots reads its whole asset file from Dia08.gifNN into
            // memory. An IOException is swallowed, so a missing asset leaves only that slot blank
            // while the rest still load and the dialog still opens.
            GifImageView gifImageView01 = (GifImageView) dialog.findViewById(R.id.gif01);
            try {
                byte[] bytes = IOUtils.toByteArray(context.getAssets().open(Dia08.gif01));
                gifImageView01.setBytes(bytes);
                gifImageView01.startAnimation();
            } catch (IOException e) {
            }

            GifImageView gifImageView02 = (GifImageView) dialog.findViewById(R.id.gif02);
            try {
                byte[] bytes = IOUtils.toByteArray(context.getAssets().open(Dia08.gif02));
                gifImageView02.setBytes(bytes);
                gifImageView02.startAnimation();
            } catch (IOException e) {
            }

            GifImageView gifImageView03 = (GifImageView) dialog.findViewById(R.id.gif03);
            try {
                byte[] bytes = IOUtils.toByteArray(context.getAssets().open(Dia08.gif03));
                gifImageView03.setBytes(bytes);
                gifImageView03.startAnimation();
            } catch (IOException e) {
            }

            GifImageView gifImageView04 = (GifImageView) dialog.findViewById(R.id.gif04);
            try {
                byte[] bytes = IOUtils.toByteArray(context.getAssets().open(Dia08.gif04));
                gifImageView04.setBytes(bytes);
                gifImageView04.startAnimation();
            } catch (IOException e) {
            }

            GifImageView gifImageView05 = (GifImageView) dialog.findViewById(R.id.gif05);
            try {
                byte[] bytes = IOUtils.toByteArray(context.getAssets().open(Dia08.gif05));
                gifImageView05.setBytes(bytes);
                gifImageView05.startAnimation();
            } catch (IOException e) {
            }

            GifImageView gifImageView06 = (GifImageView) dialog.findViewById(R.id.gif06);
            try {
                byte[] bytes = IOUtils.toByteArray(context.getAssets().open(Dia08.gif06));
                gifImageView06.setBytes(bytes);
                gifImageView06.startAnimation();
            } catch (IOException e) {
            }

            GifImageView gifImageView07 = (GifImageView) dialog.findViewById(R.id.gif07);
            try {
                byte[] bytes = IOUtils.toByteArray(context.getAssets().open(Dia08.gif07));
                gifImageView07.setBytes(bytes);
                gifImageView07.startAnimation();
            } catch (IOException e) {
            }

            GifImageView gifImageView08 = (GifImageView) dialog.findViewById(R.id.gif08);
            try {
                byte[] bytes = IOUtils.toByteArray(context.getAssets().open(Dia08.gif08));
                gifImageView08.setBytes(bytes);
                gifImageView08.startAnimation();
            } catch (IOException e) {
            }

            GifImageView gifImageView09 = (GifImageView) dialog.findViewById(R.id.gif09);
            try {
                byte[] bytes = IOUtils.toByteArray(context.getAssets().open(Dia08.gif09));
                gifImageView09.setBytes(bytes);
                gifImageView09.startAnimation();
            } catch (IOException e) {
            }

            GifImageView gifImageView10 = (GifImageView) dialog.findViewById(R.id.gif10);
            try {
                byte[] bytes = IOUtils.toByteArray(context.getAssets().open(Dia08.gif10));
                gifImageView10.setBytes(bytes);
                gifImageView10.startAnimation();
            } catch (IOException e) {
            }

            GifImageView gifImageView11 = (GifImageView) dialog.findViewById(R.id.gif11);
            try {
                byte[] bytes = IOUtils.toByteArray(context.getAssets().open(Dia08.gif11));
                gifImageView11.setBytes(bytes);
                gifImageView11.startAnimation();
            } catch (IOException e) {
            }

            GifImageView gifImageView12 = (GifImageView) dialog.findViewById(R.id.gif12);
            try {
                byte[] bytes = IOUtils.toByteArray(context.getAssets().open(Dia08.gif12));
                gifImageView12.setBytes(bytes);
                gifImageView12.startAnimation();
            } catch (IOException e) {
            }

            GifImageView gifImageView13 = (GifImageView) dialog.findViewById(R.id.gif13);
            try {
                byte[] bytes = IOUtils.toByteArray(context.getAssets().open(Dia08.gif13));
                gifImageView13.setBytes(bytes);
                gifImageView13.startAnimation();
            } catch (IOException e) {
            }

            GifImageView gifImageView14 = (GifImageView) dialog.findViewById(R.id.gif14);
            try {
                byte[] bytes = IOUtils.toByteArray(context.getAssets().open(Dia08.gif14));
                gifImageView14.setBytes(bytes);
                gifImageView14.startAnimation();
            } catch (IOException e) {
            }

            GifImageView gifImageView15 = (GifImageView) dialog.findViewById(R.id.gif15);
            try {
                byte[] bytes = IOUtils.toByteArray(context.getAssets().open(Dia08.gif15));
                gifImageView15.setBytes(bytes);
                gifImageView15.startAnimation();
            } catch (IOException e) {
            }


            ((TextView) dialog.findViewById(R.id.secs01)).setText(Dia08.timeSerie);
            ((TextView) dialog.findViewById(R.id.secs02)).setText(Dia08.timeSerie);
            ((TextView) dialog.findViewById(R.id.secs03)).setText(Dia08.timeSerie);
            ((TextView) dialog.findViewById(R.id.secs04)).setText(Dia08.timeSerie);
            ((TextView) dialog.findViewById(R.id.secs05)).setText(Dia08.timeSerie);
            ((TextView) dialog.findViewById(R.id.secs06)).setText(Dia08.timeSerie);
            ((TextView) dialog.findViewById(R.id.secs07)).setText(Dia08.timeSerie);
            ((TextView) dialog.findViewById(R.id.secs08)).setText(Dia08.timeSerie);
            ((TextView) dialog.findViewById(R.id.secs09)).setText(Dia08.timeSerie);
            ((TextView) dialog.findViewById(R.id.secs10)).setText(Dia08.timeSerie);
            ((TextView) dialog.findViewById(R.id.secs11)).setText(Dia08.timeSerie);
            ((TextView) dialog.findViewById(R.id.secs12)).setText(Dia08.timeSerie);
            ((TextView) dialog.findViewById(R.id.secs13)).setText(Dia08.timeSerie);
            ((TextView) dialog.findViewById(R.id.secs14)).setText(Dia08.timeSerie);
            ((TextView) dialog.findViewById(R.id.secs15)).setText(Dia08.timeSerie);

            // The fifteen seconds labels all show the same Dia08.timeSerie string, the value
            // ExerciseFragment parses as its countdown length. show() comes last, so the dialog
            // appears with every view already filled.
            dialog.show();
        }
    }

    /**
     * Unlike DialogEnt, this is an inner class, so its listeners can reach ActivityFrags.this to
     * finish the activity. It is created only from onBackPressed.
     */
    private class DialogCerrarRutina {
        private DialogCerrarRutina(Context context) {
            final Dialog dialog = new Dialog(context);
            dialog.requestWindowFeature(1);
            dialog.setCancelable(true);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
            // The window setup matches DialogEnt: no title, transparent background, full width,
            // bottom gravity. Only the layout differs.
            dialog.setContentView(R.layout.dialog_cerrar_rutina);
            dialog.getWindow().setLayout(-1, -2);
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            dialog.getWindow().setGravity(80);
            ImageView buttonCerrarCerrarRutina =
                    (ImageView) dialog.findViewById(R.id.buttonCerrar);

            Button buttonSalirCerrarRutina =
                    (Button) dialog.findViewById(R.id.buttonSalir);

            Button buttonContinuarCerrarRutina =
                    (Button) dialog.findViewById(R.id.buttonContinuar);

            // The close icon and the Continuar button both only dismiss the dialog. Nothing here
            // pauses or resumes the fragment's countdown, so it keeps running while the dialog is
            // shown.
            buttonCerrarCerrarRutina.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });

            buttonSalirCerrarRutina.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    // finish() does not return early, so startActivity still runs afterwards.
                    // Because this activity is finished, going back from Dia08 will not return to
                    // the exercise screen.
                    ActivityFrags.this.finish();
                    ActivityFrags.this.startActivity(new Intent(ActivityFrags.this.getApplicationContext(), Dia08.class));
                }
            });

            buttonContinuarCerrarRutina.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });

            dialog.show();
        }
    }
}
