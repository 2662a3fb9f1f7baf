/*
 * Runs the Dia13 exercise screen. On a fresh start it locks portrait, shows the Dia13 background
 * image and puts an ExerciseFragment into content_main. Two bottom-sheet dialogs hang off it, and
 * each is built and shown entirely inside its class constructor. The info button opens DialogEnt,
 * which lists fifteen exercises with their names, asset GIFs and the shared timeSerie duration,
 * all read from static fields of Dia13. The back key opens DialogCerrarRutina instead of leaving,
 * and only its exit button finishes this activity and starts Dia13.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan5.Dia13.exercise;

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
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.felipecsl.gifimageview.library.GifImageView;

import java.io.IOException;
import java.io.InputStream;

import org.apache.commons.io.IOUtils;

import stretching.stretch.splits.flexibilitytraining.R;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan5.Dia13.Dia13;

/**
 * Hosts the fragment container that the exercise fragments swap their successors into, and owns
 * the back-key and info-dialog behaviour that stays constant while they change.
 */
public class ActivityFrags extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Locking portrait avoids the recreation a rotation would cause.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        // The layout must supply content_main, image and buttonInfoClases, because every later
        // lookup in this method depends on it.
        setContentView(R.layout.activity_clase_ejercicio);

        // This runs only on a fresh start, so a recreated activity keeps the restored fragment
        // instead of getting a new ExerciseFragment.
        if (savedInstanceState == null) {
            loadFragment(new ExerciseFragment());
        }

        // The background comes from the static Dia13.imagenFondo, so whatever resource id that
        // holds when this runs is what the screen shows.
        ImageView image=(ImageView) findViewById(R.id.image);
        image.setImageResource(Dia13.imagenFondo);

        ImageView info =findViewById(R.id.buttonInfoClases);
        // The DialogEnt object is created only for its constructor's side effects; nothing keeps a
        // reference to it.
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // ActivityFrags.this is passed because inside the anonymous listener a bare this
                // would refer to the OnClickListener.
                new DialogEnt(ActivityFrags.this);

            }
        });

    }
    /**
     * Static, so it has no link to the activity and needs the Context passed in. The constructor
     * inflates, fills and shows the dialog, and a plain `new DialogEnt(ctx)` is the whole call.
     */
    public static class DialogEnt {
        public DialogEnt(Context context) {

            final Dialog dialog = new Dialog(context);
            // The title feature has to be requested before setContentView, or the window rejects
            // it.
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(true);
            // The transparent window background lets the layout's own shape show. The full width,
            // wrap-content height and bottom gravity below make the dialog sit as a sheet at the
            // screen's bottom edge.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.dialog_clases_no_equip);
            Window window = dialog.getWindow();
            window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
            // This sets the animation on the window's existing attributes object. The dialog takes
            // it up when it is shown at the end of the constructor.
            window.getAttributes().windowAnimations = R.style.DialogAnimation;
            window.setGravity(Gravity.BOTTOM);



            // The close icon only dismisses. Since setCancelable(true), the back key and an
            // outside tap also close the dialog.
            ImageView back=dialog.findViewById(R.id.buttonCerrar);
            back.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            // Rows 01 to 15 each take the matching static ejercicio field. The layout must contain
            // text01 through text15, or findViewById returns null and the setText call fails.
            TextView textExercise01=dialog.findViewById(R.id.text01);
            textExercise01.setText(Dia13.ejercicio01);
            TextView textExercise02=dialog.findViewById(R.id.text02);
            textExercise02.setText(Dia13.ejercicio02);
            TextView textExercise03=dialog.findViewById(R.id.text03);
            textExercise03.setText(Dia13.ejercicio03);
            TextView textExercise04=dialog.findViewById(R.id.text04);
            textExercise04.setText(Dia13.ejercicio04);
            TextView textExercise05=dialog.findViewById(R.id.text05);
            textExercise05.setText(Dia13.ejercicio05);
            TextView textExercise06=dialog.findViewById(R.id.text06);
            textExercise06.setText(Dia13.ejercicio06);
            TextView textExercise07=dialog.findViewById(R.id.text07);
            textExercise07.setText(Dia13.ejercicio07);

            TextView textExercise08=dialog.findViewById(R.id.text08);
            textExercise08.setText(Dia13.ejercicio08);
            TextView textExercise09=dialog.findViewById(R.id.text09);
            textExercise09.setText(Dia13.ejercicio09);
            TextView textExercise10=dialog.findViewById(R.id.text10);
            textExercise10.setText(Dia13.ejercicio10);
            TextView textExercise11=dialog.findViewById(R.id.text11);
            textExercise11.setText(Dia13.ejercicio11);
            TextView textExercise12=dialog.findViewById(R.id.text12);
            textExercise12.setText(Dia13.ejercicio12);
            TextView textExercise13=dialog.findViewById(R.id.text13);
            textExercise13.setText(Dia13.ejercicio13);
            TextView textExercise14=dialog.findViewById(R.id.text14);
            textExercise14.setText(Dia13.ejercicio14);
            TextView textExercise15=dialog.findViewById(R.id.text15);
            textExercise15.setText(Dia13.ejercicio15);

            // Each GIF block opens the asset named by the matching Dia13.gifNN, reads the whole
            // stream into a byte array, hands it to the view and starts the animation.
            GifImageView gifImageView01 = (GifImageView) dialog.findViewById(R.id.gif01);
            InputStream inputStream01;
            // An IOException is swallowed. A missing asset leaves that one view blank, and the
            // remaining GIFs and the rest of the dialog still load.
            try {
                inputStream01 = context.getAssets().open(Dia13.gif01);
                byte[] bytes = IOUtils.toByteArray(inputStream01);
                gifImageView01.setBytes(bytes);


                gifImageView01.startAnimation();
            } catch (IOException e) {

            }
            // This block is the same as the first, applied to row 02.
            GifImageView gifImageView02 = (GifImageView) dialog.findViewById(R.id.gif02);
            InputStream inputStream02;
            try {
                inputStream02= context.getAssets().open(Dia13.gif02);
                byte[] bytes = IOUtils.toByteArray(inputStream02);
                gifImageView02.setBytes(bytes);
                gifImageView02.startAnimation();
            } catch (IOException e) {

            }

            GifImageView gifImageView03=(GifImageView)dialog.findViewById(R.id.gif03);
            InputStream inputStream03;
            try {
                inputStream03= context.getAssets().open(Dia13.gif03);
                byte[] bytes = IOUtils.toByteArray(inputStream03);
                gifImageView03.setBytes(bytes);
                gifImageView03.startAnimation();
            } catch (IOException e) {

            }

            GifImageView gifImageView04 = (GifImageView) dialog.findViewById(R.id.gif04);
            InputStream inputStream04;
            try {
                inputStream04= context.getAssets().open(Dia13.gif04);
                byte[] bytes = IOUtils.toByteArray(inputStream04);
                gifImageView04.setBytes(bytes);
                gifImageView04.startAnimation();
            } catch (IOException e) {

            }

            GifImageView gifImageView05 = (GifImageView) dialog.findViewById(R.id.gif05);
            InputStream inputStream05;
            try {
                inputStream05= context.getAssets().open(Dia13.gif05);
                byte[] bytes = IOUtils.toByteArray(inputStream05);
                gifImageView05.setBytes(bytes);
                gifImageView05.startAnimation();
            } catch (IOException e) {

            }

            // Row 06 uses the same load-then-animate pattern, with its own try, so one failure
            // never skips a later row.
            GifImageView gifImageView06 = (GifImageView) dialog.findViewById(R.id.gif06);
            InputStream inputStream06;
            try {
                inputStream06= context.getAssets().open(Dia13.gif06);
                byte[] bytes = IOUtils.toByteArray(inputStream06);
                gifImageView06.setBytes(bytes);
                gifImageView06.startAnimation();
            } catch (IOException e) {

            }
            GifImageView gifImageView07 = (GifImageView) dialog.findViewById(R.id.gif07);
            InputStream inputStream07;
            try {
                inputStream07= context.getAssets().open(Dia13.gif07);
                byte[] bytes = IOUtils.toByteArray(inputStream07);
                gifImageView07.setBytes(bytes);
                gifImageView07.startAnimation();
            } catch (IOException e) {

            }
            GifImageView gifImageView08 = (GifImageView) dialog.findViewById(R.id.gif08);
            InputStream inputStream08;
            try {
                inputStream08= context.getAssets().open(Dia13.gif08);
                byte[] bytes = IOUtils.toByteArray(inputStream08);
                gifImageView08.setBytes(bytes);
                gifImageView08.startAnimation();
            } catch (IOException e) {

            }
            GifImageView gifImageView09=(GifImageView)dialog.findViewById(R.id.gif09);
            InputStream inputStream09;
            try {
                inputStream09= context.getAssets().open(Dia13.gif09);
                byte[] bytes = IOUtils.toByteArray(inputStream09);
                gifImageView09.setBytes(bytes);
                gifImageView09.startAnimation();
            } catch (IOException e) {

            }


            // Row 10 repeats the pattern. A broken asset name here only affects gif10.
            GifImageView gifImageView10 = (GifImageView) dialog.findViewById(R.id.gif10);
            InputStream inputStream10;
            try {
                inputStream10= context.getAssets().open(Dia13.gif10);
                byte[] bytes = IOUtils.toByteArray(inputStream10);
                gifImageView10.setBytes(bytes);
                gifImageView10.startAnimation();
            } catch (IOException e) {

            }

            GifImageView gifImageView11 = (GifImageView) dialog.findViewById(R.id.gif11);
            InputStream inputStream11;
            try {
                inputStream11= context.getAssets().open(Dia13.gif11);
                byte[] bytes = IOUtils.toByteArray(inputStream11);
                gifImageView11.setBytes(bytes);
                gifImageView11.startAnimation();
            } catch (IOException e) {

            }

            GifImageView gifImageView12 = (GifImageView) dialog.findViewById(R.id.gif12);
            InputStream inputStream12;
            try {
                inputStream12= context.getAssets().open(Dia13.gif12);
                byte[] bytes = IOUtils.toByteArray(inputStream12);
                gifImageView12.setBytes(bytes);
                gifImageView12.startAnimation();
            } catch (IOException e) {

            }

            GifImageView gifImageView13 = (GifImageView) dialog.findViewById(R.id.gif13);
            InputStream inputStream13;
            try {
                inputStream13= context.getAssets().open(Dia13.gif13);
                byte[] bytes = IOUtils.toByteArray(inputStream13);
                gifImageView13.setBytes(bytes);
                gifImageView13.startAnimation();
            } catch (IOException e) {

            }
            GifImageView gifImageView14 = (GifImageView) dialog.findViewById(R.id.gif14);
            InputStream inputStream14;
            try {
                inputStream14= context.getAssets().open(Dia13.gif14);
                byte[] bytes = IOUtils.toByteArray(inputStream14);
                gifImageView14.setBytes(bytes);
                gifImageView14.startAnimation();
            } catch (IOException e) {

            }
            // This is the last GIF row. After it, every GIF that loaded is already animating
            // before the dialog is shown.
            GifImageView gifImageView15 = (GifImageView) dialog.findViewById(R.id.gif15);
            InputStream inputStream15;
            try {
                inputStream15= context.getAssets().open(Dia13.gif15);
                byte[] bytes = IOUtils.toByteArray(inputStream15);
                gifImageView15.setBytes(bytes);
                gifImageView15.startAnimation();
            } catch (IOException e) {

            }

            // All fifteen duration labels get the same Dia13.timeSerie text, because every
            // exercise in this routine shares one timer length.
            TextView textSecs01=dialog.findViewById(R.id.secs01);
            textSecs01.setText(Dia13.timeSerie);
            TextView textSecs02=dialog.findViewById(R.id.secs02);
            textSecs02.setText(Dia13.timeSerie);
            TextView textSecs03=dialog.findViewById(R.id.secs03);
            textSecs03.setText(Dia13.timeSerie);
            TextView textSecs04=dialog.findViewById(R.id.secs04);
            textSecs04.setText(Dia13.timeSerie);
            TextView textSecs05=dialog.findViewById(R.id.secs05);
            textSecs05.setText(Dia13.timeSerie);
            TextView textSecs06=dialog.findViewById(R.id.secs06);
            textSecs06.setText(Dia13.timeSerie);
            TextView textSecs07=dialog.findViewById(R.id.secs07);
            textSecs07.setText(Dia13.timeSerie);
            TextView textSecs08=dialog.findViewById(R.id.secs08);
            textSecs08.setText(Dia13.timeSerie);
            TextView textSecs09=dialog.findViewById(R.id.secs09);
            textSecs09.setText(Dia13.timeSerie);
            TextView textSecs10=dialog.findViewById(R.id.secs10);
            textSecs10.setText(Dia13.timeSerie);
            TextView textSecs11=dialog.findViewById(R.id.secs11);
            textSecs11.setText(Dia13.timeSerie);
            TextView textSecs12=dialog.findViewById(R.id.secs12);
            textSecs12.setText(Dia13.timeSerie);
            TextView textSecs13=dialog.findViewById(R.id.secs13);
            textSecs13.setText(Dia13.timeSerie);
            TextView textSecs14=dialog.findViewById(R.id.secs14);
            textSecs14.setText(Dia13.timeSerie);
            TextView textSecs15=dialog.findViewById(R.id.secs15);
            textSecs15.setText(Dia13.timeSerie);
            // The dialog is shown only after every text and GIF has been assigned, so it never
            // appears half-filled.
            dialog.show();


        }
    }
    /**
     * Replaces whatever fragment sits in content_main. commit() schedules the transaction instead
     * of running it at once, so the new fragment appears on a later main-thread pass.
     */
    public void loadFragment(Fragment fragment) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.replace(R.id.content_main,fragment);
        transaction.commit();

    }

    /**
     * super.onBackPressed() is never called, so the back key alone can't finish the activity. The
     * confirmation dialog's exit button is the only way out here.
     */
    @Override
    public void onBackPressed() {
        new DialogCerrarRutina(ActivityFrags.this);

    }

    /**
     * A non-static inner class, so its listeners can call finish(), startActivity() and
     * getApplicationContext() on the enclosing activity.
     */
    private class DialogCerrarRutina {
        private DialogCerrarRutina(Context context){

            final Dialog dialog = new Dialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(true);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            // The window setup matches DialogEnt: a transparent, full-width sheet at the bottom
            // that animates with DialogAnimation.
            dialog.setContentView(R.layout.dialog_cerrar_rutina);
            Window window = dialog.getWindow();
            window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
            window.getAttributes().windowAnimations = R.style.DialogAnimation;
            window.setGravity(Gravity.BOTTOM);

            // The layout must provide buttonCerrar, buttonSalir and buttonContinuar, since all
            // three get listeners without null checks.
            ImageView cerrar=dialog.findViewById(R.id.buttonCerrar);
            Button exit=dialog.findViewById(R.id.buttonSalir);
            Button stay=dialog.findViewById(R.id.buttonContinuar);
            cerrar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            // Exit finishes this activity and then starts Dia13 with the application context. The
            // flow returns to the day's screen, and the running exercise fragment is destroyed
            // along with the activity.
            exit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                    startActivity(new Intent(getApplicationContext(), Dia13.class));
                }
            });

            // "Continue" and the close icon both only dismiss. The workout state in the fragment
            // is left untouched.
            stay.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });


            // The dialog is shown last, after its buttons are wired.
            dialog.show();

        }

    }
}
