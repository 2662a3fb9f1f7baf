/*
 * Runs the screen for one exercise session of this day, locked to portrait, with the timed
 * exercise shown as a fragment inside content_main and a background image taken from Dia05. The
 * info button opens DialogEnt, a bottom dialog that lists fifteen exercises, each with its name, a
 * looping GIF read from assets and the same series time. Pressing back never leaves directly; it
 * opens DialogCerrarRutina, where exit finishes this activity and opens Dia05, while close and
 * continue only dismiss the dialog. All names, GIF paths and times shown here are read from static
 * fields of Dia05, so both dialogs reflect whatever Dia05 holds when they are built.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan4.Dia05.exercise;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.felipecsl.gifimageview.library.GifImageView;

import java.io.IOException;

import org.apache.commons.io.IOUtils;

import stretching.stretch.splits.flexibilitytraining.R;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan4.Dia05.Dia05;

/**
 * Hosts the exercise and pause fragments in content_main; ExerciseFragment swaps fragments there
 * itself through its own loadFragment.
 */
public class ActivityFrags extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The screen is held in portrait, so the layouts only ever have to work in one
        // orientation.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_clase_ejercicio);
        //show contentMain
        if (savedInstanceState == null) {
            loadFragment(new ExerciseFragment());
        }

        // Imagen de fondo
        ImageView imageView = (ImageView) findViewById(R.id.image);
        // Dia05.imagenFondo is used as a drawable resource id.
        imageView.setImageResource(Dia05.imagenFondo);

        //DetailAct
        ImageView detail = (ImageView) findViewById(R.id.buttonInfoClases);
        detail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The DialogEnt constructor builds and shows the dialog by itself, so no reference
                // needs to be kept.
                new DialogEnt(ActivityFrags.this);
            }
        });
    } // final onCreate

    //load fragment
    public void loadFragment(Fragment fragment) {
        // replace removes whatever fragment currently sits in content_main before adding the new
        // one; commit is queued and runs later on the main thread, not at once.
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }


    // boton de retroceso
    @Override
    public void onBackPressed() {
        // super.onBackPressed() is not called, so back never closes the activity by itself;
        // leaving goes through the exit button of this dialog.
        new DialogCerrarRutina(this);

    }


    /**
     * Inner non-static class, so its listeners can call finish() and startActivity() on the
     * enclosing activity; all its work happens in the constructor.
     */
    private class DialogCerrarRutina {


        private DialogCerrarRutina(Context context) {

            final Dialog dialog = new Dialog(context);
            // The no-title feature has to be requested before setContentView, because Android
            // throws once content has been added to the window.
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(true);
            // The window's default background is swapped for a transparent one, so only what the
            // layout draws is visible.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.dialog_cerrar_rutina);
            // setLayout is called after setContentView: full screen width, with the height taken
            // from the content.
            dialog.getWindow().setLayout(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            // Bottom gravity together with DialogAnimation makes the dialog appear anchored to the
            // lower edge of the screen.
            dialog.getWindow().setGravity(Gravity.BOTTOM);

            ImageView buttonCerrar = (ImageView) dialog.findViewById(R.id.buttonCerrar);
            Button buttonSalir = (Button) dialog.findViewById(R.id.buttonSalir);
            Button buttonContinuar = (Button) dialog.findViewById(R.id.buttonContinuar);

            buttonCerrar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            buttonSalir.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                   // Finishing first removes this exercise screen from the back stack, so pressing
                   // back from the Dia05 screen that opens next does not return to it.
                   finish();
                   startActivity(new Intent(getApplicationContext(), Dia05.class));
                }
            });
            // Continue behaves exactly like the close icon; the countdown state in the fragment is
            // not touched here.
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
     * Static and driven only by the passed Context and Dia05 fields, so it needs no instance of
     * ActivityFrags.
     */
    public static class DialogEnt {

        public DialogEnt(Context context) {

            final Dialog dialog = new Dialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(true);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            // This layout must contain buttonCerrar, text01 to text15, gif01 to gif15 and secs01
            // to secs15; any id that is missing makes findViewById return null and the next call
            // throw.
            dialog.setContentView(R.layout.dialog_clases_no_equip);
            dialog.getWindow().setLayout(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            dialog.getWindow().setGravity(Gravity.BOTTOM);

            ImageView cerrar = (ImageView) dialog.findViewById(R.id.buttonCerrar);
            cerrar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });

            // Row N shows Dia05.ejercicioNN, in the fixed order 01 to 15.
            TextView ejercicio01 = (TextView) dialog.findViewById(R.id.text01);
            ejercicio01.setText(Dia05.ejercicio01);
            TextView ejercicio02 = (TextView) dialog.findViewById(R.id.text02);
            ejercicio02.setText(Dia05.ejercicio02);
            TextView ejercicio03 = (TextView) dialog.findViewById(R.id.text03);
            ejercicio03.setText(Dia05.ejercicio03);
            TextView ejercicio04 = (TextView) dialog.findViewById(R.id.text04);
            ejercicio04.setText(Dia05.ejercicio04);
            TextView ejercicio05 = (TextView) dialog.findViewById(R.id.text05);
            ejercicio05.setText(Dia05.ejercicio05);
            TextView ejercicio06 = (TextView) dialog.findViewById(R.id.text06);
            ejercicio06.setText(Dia05.ejercicio06);
            TextView ejercicio07 = (TextView) dialog.findViewById(R.id.text07);
            ejercicio07.setText(Dia05.ejercicio07);
            TextView ejercicio08 = (TextView) dialog.findViewById(R.id.text08);
            ejercicio08.setText(Dia05.ejercicio08);
            TextView ejercicio09 = (TextView) dialog.findViewById(R.id.text09);
            ejercicio09.setText(Dia05.ejercicio09);
            TextView ejercicio10 = (TextView) dialog.findViewById(R.id.text10);
            ejercicio10.setText(Dia05.ejercicio10);
            TextView ejercicio11 = (TextView) dialog.findViewById(R.id.text11);
            ejercicio11.setText(Dia05.ejercicio11);
            TextView ejercicio12 = (TextView) dialog.findViewById(R.id.text12);
            ejercicio12.setText(Dia05.ejercicio12);
            TextView ejercicio13 = (TextView) dialog.findViewById(R.id.text13);
            ejercicio13.setText(Dia05.ejercicio13);
            TextView ejercicio14 = (TextView) dialog.findViewById(R.id.text14);
            ejercicio14.setText(Dia05.ejercicio14);
            TextView ejercicio15 = (TextView) dialog.findViewById(R.id.text15);
            ejercicio15.setText(Dia05.ejercicio15);

            /**          GIFVIEW        */
            GifImageView gifImageView01 = (GifImageView) dialog.findViewById(R.id.gif01);
            // Each GIF is read whole into memory from the asset path in Dia05.gifNN and then
            // animated; an IOException is swallowed, so a missing asset leaves only that view
            // empty and the other rows still load. All fifteen reads run in sequence on the
            // calling thread before the dialog appears.
            try {
                byte[] bytes01 = IOUtils.toByteArray(context.getAssets().open(Dia05.gif01));
                gifImageView01.setBytes(bytes01);
                gifImageView01.startAnimation();
            } catch (IOException ex) {
            }

            GifImageView gifImageView02 = (GifImageView) dialog.findViewById(R.id.gif02);
            try {
                byte[] bytes02 = IOUtils.toByteArray(context.getAssets().open(Dia05.gif02));
                gifImageView02.setBytes(bytes02);
                gifImageView02.startAnimation();
            } catch (IOException ex) {
            }

            GifImageView gifImageView03 = (GifImageView) dialog.findViewById(R.id.gif03);
            try {
                byte[] bytes03 = IOUtils.toByteArray(context.getAssets().open(Dia05.gif03));
                gifImageView03.setBytes(bytes03);
                gifImageView03.startAnimation();
            } catch (IOException ex) {
            }

            GifImageView gifImageView04 = (GifImageView) dialog.findViewById(R.id.gif04);
            try {
                byte[] bytes04 = IOUtils.toByteArray(context.getAssets().open(Dia05.gif04));
                gifImageView04.setBytes(bytes04);
                gifImageView04.startAnimation();
            } catch (IOException ex) {
            }

            GifImageView gifImageView05 = (GifImageView) dialog.findViewById(R.id.gif05);
            try {
                byte[] bytes05 = IOUtils.toByteArray(context.getAssets().open(Dia05.gif05));
                gifImageView05.setBytes(bytes05);
                gifImageView05.startAnimation();
            } catch (IOException ex) {
            }

            GifImageView gifImageView06 = (GifImageView) dialog.findViewById(R.id.gif06);
            try {
                byte[] bytes06 = IOUtils.toByteArray(context.getAssets().open(Dia05.gif06));
                gifImageView06.setBytes(bytes06);
                gifImageView06.startAnimation();
            } catch (IOException ex) {
            }

            GifImageView gifImageView07 = (GifImageView) dialog.findViewById(R.id.gif07);
            try {
                byte[] bytes07 = IOUtils.toByteArray(context.getAssets().open(Dia05.gif07));
                gifImageView07.setBytes(bytes07);
                gifImageView07.startAnimation();
            } catch (IOException ex) {
            }

            GifImageView gifImageView08 = (GifImageView) dialog.findViewById(R.id.gif08);
            try {
                byte[] bytes08 = IOUtils.toByteArray(context.getAssets().open(Dia05.gif08));
                gifImageView08.setBytes(bytes08);
                gifImageView08.startAnimation();
            } catch (IOException ex) {
            }

            GifImageView gifImageView09 = (GifImageView) dialog.findViewById(R.id.gif09);
            try {
                byte[] bytes09 = IOUtils.toByteArray(context.getAssets().open(Dia05.gif09));
                gifImageView09.setBytes(bytes09);
                gifImageView09.startAnimation();
            } catch (IOException ex) {
            }

            GifImageView gifImageView10 = (GifImageView) dialog.findViewById(R.id.gif10);
            try {
                byte[] bytes10 = IOUtils.toByteArray(context.getAssets().open(Dia05.gif10));
                gifImageView10.setBytes(bytes10);
                gifImageView10.startAnimation();
            } catch (IOException ex) {
            }

            GifImageView gifImageView11 = (GifImageView) dialog.findViewById(R.id.gif11);
            try {
                byte[] bytes11 = IOUtils.toByteArray(context.getAssets().open(Dia05.gif11));
                gifImageView11.setBytes(bytes11);
                gifImageView11.startAnimation();
            } catch (IOException ex) {
            }

            GifImageView gifImageView12 = (GifImageView) dialog.findViewById(R.id.gif12);
            try {
                byte[] bytes12 = IOUtils.toByteArray(context.getAssets().open(Dia05.gif12));
                gifImageView12.setBytes(bytes12);
                gifImageView12.startAnimation();
            } catch (IOException ex) {
            }

            GifImageView gifImageView13 = (GifImageView) dialog.findViewById(R.id.gif13);
            try {
                byte[] bytes13 = IOUtils.toByteArray(context.getAssets().open(Dia05.gif13));
                gifImageView13.setBytes(bytes13);
                gifImageView13.startAnimation();
            } catch (IOException ex) {
            }

            GifImageView gifImageView14 = (GifImageView) dialog.findViewById(R.id.gif14);
            try {
                byte[] bytes14 = IOUtils.toByteArray(context.getAssets().open(Dia05.gif14));
                gifImageView14.setBytes(bytes14);
                gifImageView14.startAnimation();
            } catch (IOException ex) {
            }

            GifImageView gifImageView15 = (GifImageView) dialog.findViewById(R.id.gif15);
            try {
                byte[] bytes15 = IOUtils.toByteArray(context.getAssets().open(Dia05.gif15));
                gifImageView15.setBytes(bytes15);
                gifImageView15.startAnimation();
            } catch (IOException ex) {
            }

            // Every row shows the same Dia05.timeSerie string, which ExerciseFragment parses as
            // seconds for its countdown.
            TextView secs01 = (TextView) dialog.findViewById(R.id.secs01);
            secs01.setText(Dia05.timeSerie);
            TextView secs02 = (TextView) dialog.findViewById(R.id.secs02);
            secs02.setText(Dia05.timeSerie);
            TextView secs03 = (TextView) dialog.findViewById(R.id.secs03);
            secs03.setText(Dia05.timeSerie);
            TextView secs04 = (TextView) dialog.findViewById(R.id.secs04);
            secs04.setText(Dia05.timeSerie);
            TextView secs05 = (TextView) dialog.findViewById(R.id.secs05);
            secs05.setText(Dia05.timeSerie);
            TextView secs06 = (TextView) dialog.findViewById(R.id.secs06);
            secs06.setText(Dia05.timeSerie);
            TextView secs07 = (TextView) dialog.findViewById(R.id.secs07);
            secs07.setText(Dia05.timeSerie);
            TextView secs08 = (TextView) dialog.findViewById(R.id.secs08);
            secs08.setText(Dia05.timeSerie);
            TextView secs09 = (TextView) dialog.findViewById(R.id.secs09);
            secs09.setText(Dia05.timeSerie);
            TextView secs10 = (TextView) dialog.findViewById(R.id.secs10);
            secs10.setText(Dia05.timeSerie);
            TextView secs11 = (TextView) dialog.findViewById(R.id.secs11);
            secs11.setText(Dia05.timeSerie);
            TextView secs12 = (TextView) dialog.findViewById(R.id.secs12);
            secs12.setText(Dia05.timeSerie);
            TextView secs13 = (TextView) dialog.findViewById(R.id.secs13);
            secs13.setText(Dia05.timeSerie);
            TextView secs14 = (TextView) dialog.findViewById(R.id.secs14);
            secs14.setText(Dia05.timeSerie);
            TextView secs15 = (TextView) dialog.findViewById(R.id.secs15);
            secs15.setText(Dia05.timeSerie);

            // The dialog is shown only after all texts and GIFs have been set.
            dialog.show();


        }


    }
}
