/*
 * Hosts the day-17 routine screen: it locks portrait orientation, inflates the exercise layout,
 * shows the Dia17 background image and, on a fresh start, puts M1 into the content_main container,
 * where M1 later replaces itself through its own loadFragment. The info button opens DialogEnt,
 * which lists fifteen exercises with their names, looping GIFs read from assets and the shared
 * series time. The back key never closes the screen directly; it opens DialogCerrarRutina, where
 * leaving finishes this activity and starts Dia17. All text, images and asset names shown in the
 * dialogs come from static fields of Dia17.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan4.Dia17.fragments;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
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

import java.io.IOException;

import org.apache.commons.io.IOUtils;

import stretching.stretch.splits.flexibilitytraining.R;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan4.Dia17.Dia17;

/**
 * Aktivität, die ein Fragment zeigt
 */

public class ActivityFrags extends AppCompatActivity {

    /**
     * Sets up the screen and, on a fresh start, starts the routine at M1. A recreated activity
     * keeps the fragment restored from savedInstanceState.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //Bildschirmausrichtung auf Hochformat sperren
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        // The layout must contain content_main, image and buttonInfoClases, which the lines below
        // and the fragments look up. setContentView has to run before any findViewById call.
        setContentView(R.layout.activity_clase_ejercicio);

        // Fragment laden
        if (savedInstanceState == null) {
            loadFragment(new M1());
        }

        // The background is whatever drawable id Dia17.imagenFondo holds, so changing the picture
        // means changing that field.
        ImageView fondo = findViewById(R.id.image);
        fondo.setImageResource(Dia17.imagenFondo);

        ImageView info = this.findViewById(R.id.buttonInfoClases);
        // The DialogEnt constructor builds and shows the dialog itself, so no reference is kept,
        // and each tap creates and shows a new one.
        info.setOnClickListener(v -> {
            new DialogEnt(ActivityFrags.this);
        });
    }

    /**
     * Replaces whatever fragment sits in content_main with f and commits without adding to the
     * back stack, so the back key never returns to a previous exercise. A plain commit throws if
     * it runs after the activity's state has been saved.
     */
    public void loadFragment(Fragment f) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();

        fragmentTransaction.replace(R.id.content_main, f);
        fragmentTransaction.commit();
    }

    /**
     * Does not call super, so back never finishes the activity by itself and the confirmation
     * dialog decides instead. Showing a Dialog does not pause the activity, so M1's countdown
     * keeps running while the dialog is open.
     */
    @Override
    public void onBackPressed() {
        new DialogCerrarRutina(this);
    }

    /**
     * Inner rather than static because the Salir button finishes this activity and starts Dia17
     * from it. The constructor does all the work: it builds, styles and shows the dialog.
     */
    private class DialogCerrarRutina {
        private DialogCerrarRutina(Context context) {
            final Dialog dialog = new Dialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(true);
            // A transparent window background lets the shape drawn by dialog_cerrar_rutina show
            // instead of the default dialog frame.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.dialog_cerrar_rutina);

            // ajustar el ancho de la ventana del diálogo
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

            // The DialogAnimation style and bottom gravity place the panel along the bottom edge.
            // setCancelable(true) above also lets the back key or an outside touch dismiss it,
            // just like the close icon.
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            dialog.getWindow().setGravity(Gravity.BOTTOM);

            ImageView cerrar = dialog.findViewById(R.id.buttonCerrar);
            Button salir = dialog.findViewById(R.id.buttonSalir);
            Button continuar = dialog.findViewById(R.id.buttonContinuar);

            // The close icon and Continuar both only dismiss the dialog, leaving the routine where
            // it was.
            cerrar.setOnClickListener(v -> dialog.dismiss());

            // finish() only schedules the close, so the startActivity call after it still runs
            // from this activity. Dia17 is started with a plain Intent that sets no flags.
            salir.setOnClickListener(v -> {
                ActivityFrags.this.finish();

                Intent intent = new Intent(getApplicationContext(), Dia17.class);
                startActivity(intent);

            });

            continuar.setOnClickListener(v -> dialog.dismiss());

            dialog.show();

        }

    }

    /**
     * Static, so it needs only a Context and can be shown from outside this activity. The
     * constructor builds and shows the routine overview at once and keeps no reference to the
     * dialog.
     */
    public static class DialogEnt {
        public DialogEnt(final Context context) {
            final Dialog dialog = new Dialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(true);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            // dialog_clases_no_equip must contain text01 to text15, gif01 to gif15 and secs01 to
            // secs15. A missing id makes findViewById return null, and the call that follows
            // throws.
            dialog.setContentView(R.layout.dialog_clases_no_equip);

            // ajustar el ancho de la ventana del diálogo
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            dialog.getWindow().setGravity(Gravity.BOTTOM);

            ImageView cerrar = dialog.findViewById(R.id.buttonCerrar);
            cerrar.setOnClickListener(v -> dialog.dismiss());

            // Rows 01 to 15 take their titles from Dia17.ejercicio01 to ejercicio15 in order, and
            // one variable is reused for every lookup.
            TextView titulo = dialog.findViewById(R.id.text01);
            titulo.setText(Dia17.ejercicio01);

            titulo = dialog.findViewById(R.id.text02);
            titulo.setText(Dia17.ejercicio02);

            titulo = dialog.findViewById(R.id.text03);
            titulo.setText(Dia17.ejercicio03);

            titulo = dialog.findViewById(R.id.text04);
            titulo.setText(Dia17.ejercicio04);

            titulo = dialog.findViewById(R.id.text05);
            titulo.setText(Dia17.ejercicio05);

            titulo = dialog.findViewById(R.id.text06);
            titulo.setText(Dia17.ejercicio06);

            titulo = dialog.findViewById(R.id.text07);
            titulo.setText(Dia17.ejercicio07);

            titulo = dialog.findViewById(R.id.text08);
            titulo.setText(Dia17.ejercicio08);

            titulo = dialog.findViewById(R.id.text09);
            titulo.setText(Dia17.ejercicio09);

            titulo = dialog.findViewById(R.id.text10);
            titulo.setText(Dia17.ejercicio10);

            titulo = dialog.findViewById(R.id.text11);
            titulo.setText(Dia17.ejercicio11);

            titulo = dialog.findViewById(R.id.text12);
            titulo.setText(Dia17.ejercicio12);

            titulo = dialog.findViewById(R.id.text13);
            titulo.setText(Dia17.ejercicio13);

            titulo = dialog.findViewById(R.id.text14);
            titulo.setText(Dia17.ejercicio14);

            titulo = dialog.findViewById(R.id.text15);
            titulo.setText(Dia17.ejercicio15);

            GifImageView gifImageView = dialog.findViewById(R.id.gif01);

            // Each GIF asset named in Dia17.gif01 to gif15 is read fully into memory and handed to
            // its view, which then starts animating. A missing or unreadable asset throws
            // IOException, which is swallowed, so that row simply shows no animation and the
            // remaining rows still load.
            try {
                byte[] gif = IOUtils.toByteArray(context.getAssets().open(Dia17.gif01));
                gifImageView.setBytes(gif);
                gifImageView.startAnimation();
            } catch (IOException ignored) {
            }

            gifImageView = dialog.findViewById(R.id.gif02);

            try {
                byte[] gif = IOUtils.toByteArray(context.getAssets().open(Dia17.gif02));
                gifImageView.setBytes(gif);
                gifImageView.startAnimation();
            } catch (IOException ignored) {
            }

            gifImageView = dialog.findViewById(R.id.gif03);

            try {
                byte[] gif = IOUtils.toByteArray(context.getAssets().open(Dia17.gif03));
                gifImageView.setBytes(gif);
                gifImageView.startAnimation();
            } catch (IOException ignored) {
            }

            gifImageView = dialog.findViewById(R.id.gif04);

            try {
                byte[] gif = IOUtils.toByteArray(context.getAssets().open(Dia17.gif04));
                gifImageView.setBytes(gif);
                gifImageView.startAnimation();
            } catch (IOException ignored) {
            }

            gifImageView = dialog.findViewById(R.id.gif05);

            try {
                byte[] gif = IOUtils.toByteArray(context.getAssets().open(Dia17.gif05));
                gifImageView.setBytes(gif);
                gifImageView.startAnimation();
            } catch (IOException ignored) {
            }

            gifImageView = dialog.findViewById(R.id.gif06);

            try {
                byte[] gif = IOUtils.toByteArray(context.getAssets().open(Dia17.gif06));
                gifImageView.setBytes(gif);
                gifImageView.startAnimation();
            } catch (IOException ignored) {
            }

            gifImageView = dialog.findViewById(R.id.gif07);

            try {
                byte[] gif = IOUtils.toByteArray(context.getAssets().open(Dia17.gif07));
                gifImageView.setBytes(gif);
                gifImageView.startAnimation();
            } catch (IOException ignored) {
            }

            gifImageView = dialog.findViewById(R.id.gif08);

            try {
                byte[] gif = IOUtils.toByteArray(context.getAssets().open(Dia17.gif08));
                gifImageView.setBytes(gif);
                gifImageView.startAnimation();
            } catch (IOException ignored) {
            }

            gifImageView = dialog.findViewById(R.id.gif09);

            try {
                byte[] gif = IOUtils.toByteArray(context.getAssets().open(Dia17.gif09));
                gifImageView.setBytes(gif);
                gifImageView.startAnimation();
            } catch (IOException ignored) {
            }

            gifImageView = dialog.findViewById(R.id.gif10);

            try {
                byte[] gif = IOUtils.toByteArray(context.getAssets().open(Dia17.gif10));
                gifImageView.setBytes(gif);
                gifImageView.startAnimation();
            } catch (IOException ignored) {
            }

            gifImageView = dialog.findViewById(R.id.gif11);

            try {
                byte[] gif = IOUtils.toByteArray(context.getAssets().open(Dia17.gif11));
                gifImageView.setBytes(gif);
                gifImageView.startAnimation();
            } catch (IOException ignored) {
            }

            gifImageView = dialog.findViewById(R.id.gif12);

            try {
                byte[] gif = IOUtils.toByteArray(context.getAssets().open(Dia17.gif12));
                gifImageView.setBytes(gif);
                gifImageView.startAnimation();
            } catch (IOException ignored) {
            }

            gifImageView = dialog.findViewById(R.id.gif13);

            try {
                byte[] gif = IOUtils.toByteArray(context.getAssets().open(Dia17.gif13));
                gifImageView.setBytes(gif);
                gifImageView.startAnimation();
            } catch (IOException ignored) {
            }

            gifImageView = dialog.findViewById(R.id.gif14);

            try {
                byte[] gif = IOUtils.toByteArray(context.getAssets().open(Dia17.gif14));
                gifImageView.setBytes(gif);
                gifImageView.startAnimation();
            } catch (IOException ignored) {
            }

            gifImageView = dialog.findViewById(R.id.gif15);

            try {
                byte[] gif = IOUtils.toByteArray(context.getAssets().open(Dia17.gif15));
                gifImageView.setBytes(gif);
                gifImageView.startAnimation();
            } catch (IOException ignored) {
            }

            // Every row shows the same Dia17.timeSerie text, the per-exercise duration that M1
            // also parses as seconds.
            TextView serie = dialog.findViewById(R.id.secs01);
            serie.setText(Dia17.timeSerie);

            serie = dialog.findViewById(R.id.secs02);
            serie.setText(Dia17.timeSerie);

            serie = dialog.findViewById(R.id.secs03);
            serie.setText(Dia17.timeSerie);

            serie = dialog.findViewById(R.id.secs04);
            serie.setText(Dia17.timeSerie);

            serie = dialog.findViewById(R.id.secs05);
            serie.setText(Dia17.timeSerie);

            serie = dialog.findViewById(R.id.secs06);
            serie.setText(Dia17.timeSerie);

            serie = dialog.findViewById(R.id.secs07);
            serie.setText(Dia17.timeSerie);

            serie = dialog.findViewById(R.id.secs08);
            serie.setText(Dia17.timeSerie);

            serie = dialog.findViewById(R.id.secs09);
            serie.setText(Dia17.timeSerie);

            serie = dialog.findViewById(R.id.secs10);
            serie.setText(Dia17.timeSerie);

            serie = dialog.findViewById(R.id.secs11);
            serie.setText(Dia17.timeSerie);

            serie = dialog.findViewById(R.id.secs12);
            serie.setText(Dia17.timeSerie);

            serie = dialog.findViewById(R.id.secs13);
            serie.setText(Dia17.timeSerie);

            serie = dialog.findViewById(R.id.secs14);
            serie.setText(Dia17.timeSerie);

            serie = dialog.findViewById(R.id.secs15);
            serie.setText(Dia17.timeSerie);

            // The dialog is shown only after all rows are filled, so all fifteen assets are read
            // on the calling thread before it appears.
            dialog.show();
        }
    }
}
