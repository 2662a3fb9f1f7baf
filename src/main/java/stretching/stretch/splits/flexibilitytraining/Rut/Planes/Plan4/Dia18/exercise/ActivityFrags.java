/*
 * Runs the exercise screen for the first exercise of the day's routine and hosts the two bottom
 * dialogs it can open. onCreate locks the screen to portrait, shows the day's background and puts
 * M1 into the content_main container; later fragments swap themselves into the same container
 * through loadFragment. The info icon opens DialogEnt, a list of all fifteen exercises with their
 * names, animated GIFs and time values read from static fields of Dia18. Back never closes the
 * screen directly; it opens DialogCerrarRutina, whose exit button finishes this activity and
 * starts the Dia18 activity.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan4.Dia18.exercise;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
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
import androidx.fragment.app.FragmentTransaction;

import com.felipecsl.gifimageview.library.GifImageView;

import java.io.IOException;

import org.apache.commons.io.IOUtils;

import stretching.stretch.splits.flexibilitytraining.R;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan4.Dia18.Dia18;

/**
 * Host activity; the exercise fragments do the timing, and this class supplies the container, the
 * exercise list and the exit confirmation.
 */
public class ActivityFrags extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Exercise screens are locked to portrait, so a rotation never recreates the activity.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        // The layout must be set before the findViewById calls below, or they would find no views.
        setContentView(R.layout.activity_clase_ejercicio);
        // When the activity is recreated, the fragment manager restores the fragment that was
        // showing, so M1 is loaded only on a fresh start and a restored exercise is not reset to
        // the first one.
        if (savedInstanceState == null) {
            loadFragment(new M1());
        }

        // The background image is chosen by the Dia18 class, so every exercise fragment shows over
        // the same picture.
        ImageView background = findViewById(R.id.image);
        background.setImageResource(Dia18.imagenFondo);


        ImageView info = (ImageView) findViewById(R.id.buttonInfoClases);

        // Each tap builds and shows a new DialogEnt; the dialog is not kept or reused.
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new DialogEnt(ActivityFrags.this);
            }
        });

    }

    /**
     * Replaces whatever fragment is in content_main, so only one exercise is shown at a time.
     * commit() runs the transaction later on the main thread, and committing after the activity
     * has saved its state throws IllegalStateException.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.replace(R.id.content_main, fragment);
        ft.commit();
    }

    /**
     * super.onBackPressed() is not called, so Back only asks for confirmation; leaving happens
     * through the dialog's exit button.
     */
    @Override
    public void onBackPressed() {
        new DialogCerrarRutina(ActivityFrags.this);

    }





    /**
     * Static so it needs only a Context; the constructor builds, fills and shows the dialog, and
     * the caller keeps no reference to it.
     */
    public static class DialogEnt {

        public DialogEnt(Context context) {

            final Dialog dialog = new Dialog(context);
            // requestWindowFeature must come before setContentView; the framework throws if it is
            // called after the content is set.
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(true);
            // A transparent window background lets the rounded or shaped background of the dialog
            // layout show instead of the default dialog frame.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
            dialog.setContentView(R.layout.dialog_clases_no_equip);
            // Set dialog width to match parent
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // The animation and bottom gravity make the dialog slide in as a bottom sheet; both
            // are set before show() so the window uses them when it opens.
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            dialog.getWindow().setGravity(Gravity.BOTTOM);

            // Tapping the close icon, Back or outside the dialog (it is cancelable) all just
            // dismiss it.
            ImageView closeButton = dialog.findViewById(R.id.buttonCerrar);
            closeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });

            // Rows text01 to text15 map in order to Dia18.ejercicio01 to ejercicio15; the layout
            // must contain all fifteen ids or findViewById returns null and setText throws.
            TextView ejercicio01 = (TextView) dialog.findViewById(R.id.text01);
            ejercicio01.setText(Dia18.ejercicio01);
            TextView ejercicio02 = (TextView) dialog.findViewById(R.id.text02);
            ejercicio02.setText(Dia18.ejercicio02);
            TextView ejercicio03 = (TextView) dialog.findViewById(R.id.text03);
            ejercicio03.setText(Dia18.ejercicio03);
            TextView ejercicio04 = (TextView) dialog.findViewById(R.id.text04);
            ejercicio04.setText(Dia18.ejercicio04);
            TextView ejercicio05 = (TextView) dialog.findViewById(R.id.text05);
            ejercicio05.setText(Dia18.ejercicio05);
            TextView text06 = (TextView) dialog.findViewById(R.id.text06);
            text06.setText(Dia18.ejercicio06);
            TextView text07 = (TextView) dialog.findViewById(R.id.text07);
            text07.setText(Dia18.ejercicio07);
            TextView text08 = (TextView) dialog.findViewById(R.id.text08);
            text08.setText(Dia18.ejercicio08);
            TextView text09 = (TextView) dialog.findViewById(R.id.text09);
            text09.setText(Dia18.ejercicio09);
            TextView text10 = (TextView) dialog.findViewById(R.id.text10);
            text10.setText(Dia18.ejercicio10);
            TextView text11 = (TextView) dialog.findViewById(R.id.text11);
            text11.setText(Dia18.ejercicio11);
            TextView text12 = (TextView) dialog.findViewById(R.id.text12);
            text12.setText(Dia18.ejercicio12);
            TextView text13 = (TextView) dialog.findViewById(R.id.text13);
            text13.setText(Dia18.ejercicio13);
            TextView text14 = (TextView) dialog.findViewById(R.id.text14);
            text14.setText(Dia18.ejercicio14);
            TextView text15 = (TextView) dialog.findViewById(R.id.text15);
            text15.setText(Dia18.ejercicio15);

            ////GIFS/////////////////////////////////////////////////
            GifImageView gifImageView1 = (GifImageView)dialog.findViewById(R.id.gif01);
            // Reads the whole GIF asset into memory before decoding. If the asset is missing, the
            // IOException is ignored and this row keeps an empty image while the other rows still
            // load.
            try {
                byte[] bytes = IOUtils.toByteArray(context.getAssets().open(Dia18.gif01));
                gifImageView1.setBytes(bytes);
                gifImageView1.startAnimation();
            } catch (IOException ex) {
            }

            GifImageView gifImageView2 = (GifImageView)dialog.findViewById(R.id.gif02);
            try {
                byte[] bytes = IOUtils.toByteArray(context.getAssets().open(Dia18.gif02));
                gifImageView2.setBytes(bytes);
                gifImageView2.startAnimation();
            } catch (IOException ex) {
            }

            GifImageView gifImageView3 = (GifImageView)dialog.findViewById(R.id.gif03);
            try {
                byte[] bytes = IOUtils.toByteArray(context.getAssets().open(Dia18.gif03));
                gifImageView3.setBytes(bytes);
                gifImageView3.startAnimation();
            } catch (IOException ex) {
            }

            GifImageView gifImageView4 = (GifImageView)dialog.findViewById(R.id.gif04);
            try {
                byte[] bytes = IOUtils.toByteArray(context.getAssets().open(Dia18.gif04));
                gifImageView4.setBytes(bytes);
                gifImageView4.startAnimation();
            } catch (IOException ex) {
            }

            GifImageView gifImageView5 = (GifImageView)dialog.findViewById(R.id.gif05);
            try {
                byte[] bytes = IOUtils.toByteArray(context.getAssets().open(Dia18.gif05));
                gifImageView5.setBytes(bytes);
                gifImageView5.startAnimation();
            } catch (IOException ex) {
            }

            GifImageView gifImageView6 = (GifImageView)dialog.findViewById(R.id.gif06);
            try {
                byte[] bytes = IOUtils.toByteArray(context.getAssets().open(Dia18.gif06));
                gifImageView6.setBytes(bytes);
                gifImageView6.startAnimation();
            } catch (IOException ex) {
            }

            GifImageView gifImageView7 = (GifImageView)dialog.findViewById(R.id.gif07);
            try {
                byte[] bytes = IOUtils.toByteArray(context.getAssets().open(Dia18.gif07));
                gifImageView7.setBytes(bytes);
                gifImageView7.startAnimation();
            } catch (IOException ex) {
            }

            GifImageView gifImageView8 = (GifImageView)dialog.findViewById(R.id.gif08);
            try {
                byte[] bytes = IOUtils.toByteArray(context.getAssets().open(Dia18.gif08));
                gifImageView8.setBytes(bytes);
                gifImageView8.startAnimation();
            } catch (IOException ex) {
            }

            GifImageView gifImageView9 = (GifImageView)dialog.findViewById(R.id.gif09);
            try {
                byte[] bytes = IOUtils.toByteArray(context.getAssets().open(Dia18.gif09));
                gifImageView9.setBytes(bytes);
                gifImageView9.startAnimation();
            } catch (IOException ex) {
            }

            GifImageView gifImageView10 = (GifImageView)dialog.findViewById(R.id.gif10);
            try {
                byte[] bytes = IOUtils.toByteArray(context.getAssets().open(Dia18.gif10));
                gifImageView10.setBytes(bytes);
                gifImageView10.startAnimation();
            } catch (IOException ex) {
            }

            GifImageView gifImageView11 = (GifImageView)dialog.findViewById(R.id.gif11);
            try {
                byte[] bytes = IOUtils.toByteArray(context.getAssets().open(Dia18.gif11));
                gifImageView11.setBytes(bytes);
                gifImageView11.startAnimation();
            } catch (IOException ex) {
            }

            GifImageView gifImageView12 = (GifImageView)dialog.findViewById(R.id.gif12);
            try {
                byte[] bytes = IOUtils.toByteArray(context.getAssets().open(Dia18.gif12));
                gifImageView12.setBytes(bytes);
                gifImageView12.startAnimation();
            } catch (IOException ex) {
            }

            GifImageView gifImageView13 = (GifImageView)dialog.findViewById(R.id.gif13);
            try {
                byte[] bytes = IOUtils.toByteArray(context.getAssets().open(Dia18.gif13));
                gifImageView13.setBytes(bytes);
                gifImageView13.startAnimation();
            } catch (IOException ex) {
            }

            GifImageView gifImageView14 = (GifImageView)dialog.findViewById(R.id.gif14);
            try {
                byte[] bytes = IOUtils.toByteArray(context.getAssets().open(Dia18.gif14));
                gifImageView14.setBytes(bytes);
                gifImageView14.startAnimation();
            } catch (IOException ex) {
            }

            GifImageView gifImageView15 = (GifImageView)dialog.findViewById(R.id.gif15);
            try {
                byte[] bytes = IOUtils.toByteArray(context.getAssets().open(Dia18.gif15));
                gifImageView15.setBytes(bytes);
                gifImageView15.startAnimation();
            } catch (IOException ex) {
            }

            //TIPO EJERCICIO - Serie o Tiempo
            TextView tipoEjercicio1 = (TextView) dialog.findViewById(R.id.secs01);
            // Every row gets the same Dia18.timeSerie value, the same string M1 parses as the
            // number of seconds for each exercise.
            tipoEjercicio1.setText(Dia18.timeSerie);
            TextView tipoEjercicio2 = (TextView) dialog.findViewById(R.id.secs02);
            tipoEjercicio2.setText(Dia18.timeSerie);
            TextView tipoEjercicio3 = (TextView) dialog.findViewById(R.id.secs03);
            tipoEjercicio3.setText(Dia18.timeSerie);
            TextView tipoEjercicio4 = (TextView) dialog.findViewById(R.id.secs04);
            tipoEjercicio4.setText(Dia18.timeSerie);
            TextView tipoEjercicio5 = (TextView) dialog.findViewById(R.id.secs05);
            tipoEjercicio5.setText(Dia18.timeSerie);
            TextView tipoEjercicio6 = (TextView) dialog.findViewById(R.id.secs06);
            tipoEjercicio6.setText(Dia18.timeSerie);
            TextView tipoEjercicio7 = (TextView) dialog.findViewById(R.id.secs07);
            tipoEjercicio7.setText(Dia18.timeSerie);
            TextView tipoEjercicio8 = (TextView) dialog.findViewById(R.id.secs08);
            tipoEjercicio8.setText(Dia18.timeSerie);
            TextView tipoEjercicio9 = (TextView) dialog.findViewById(R.id.secs09);
            tipoEjercicio9.setText(Dia18.timeSerie);
            TextView tipoEjercicio10 = (TextView) dialog.findViewById(R.id.secs10);
            tipoEjercicio10.setText(Dia18.timeSerie);
            TextView tipoEjercicio11 = (TextView) dialog.findViewById(R.id.secs11);
            tipoEjercicio11.setText(Dia18.timeSerie);
            TextView tipoEjercicio12 = (TextView) dialog.findViewById(R.id.secs12);
            tipoEjercicio12.setText(Dia18.timeSerie);
            TextView tipoEjercicio13 = (TextView) dialog.findViewById(R.id.secs13);
            tipoEjercicio13.setText(Dia18.timeSerie);
            TextView tipoEjercicio14 = (TextView) dialog.findViewById(R.id.secs14);
            tipoEjercicio14.setText(Dia18.timeSerie);
            TextView tipoEjercicio15 = (TextView) dialog.findViewById(R.id.secs15);
            tipoEjercicio15.setText(Dia18.timeSerie);

            // Shown only after all fifteen rows and GIFs are filled, so the dialog never appears
            // half populated.
            dialog.show();
        }
    }

    /**
     * An inner, non-static class so the exit button can call the enclosing activity's finish(),
     * getApplicationContext() and startActivity().
     */
    private class DialogCerrarRutina{

        /**
         * The dialog uses the same transparent, full-width, bottom-anchored setup as DialogEnt,
         * but with the confirm-exit layout.
         */
        private DialogCerrarRutina(Context context) {
            Dialog dialog = new Dialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            // Being cancelable, Back or a tap outside closes it the same way as the continue
            // button.
            dialog.setCancelable(true);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
            dialog.setContentView(R.layout.dialog_cerrar_rutina);
            // Set dialog width to match parent
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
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
                    // Finishes this exercise screen and opens the Dia18 activity, so leaving the
                    // routine lands on the day's overview.
                    finish();
                    Intent intent = new Intent(getApplicationContext(), Dia18.class);
                    startActivity(intent);
                }
            });

            // Only closes the dialog; nothing here changes the fragment or its timer, so the
            // exercise goes on as before.
            buttonContinuar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            dialog.show();

        }


    }
}
