/*
 * Runs the day-six exercise session screen, locked to portrait, with the exercise fragments
 * swapped in and out of the content_main container. A fresh start puts ExerciseFragment there;
 * ExerciseFragment later swaps itself for P2 through its own loadFragment on the same container.
 * The info icon builds the fifteen-row exercise list dialog from static values on Dia06: names,
 * GIF asset names and one shared series time. The back key never closes the screen directly. It
 * opens a confirmation dialog whose exit button finishes this activity and starts Dia06.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan4.Dia06.fragments;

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

import org.apache.commons.io.IOUtils;

import stretching.stretch.splits.flexibilitytraining.R;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan4.Dia06.Dia06;

public class ActivityFrags extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Locking portrait keeps rotation from recreating the activity.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_clase_ejercicio);
        // Only a fresh start loads the first exercise; a recreated activity keeps the fragment that
        // was restored.
        if (savedInstanceState == null) {
            loadFragment(new ExerciseFragment());
        }

        // Mostrar la imagen de fondo en la interfaz de usuario
        ImageView imageView = findViewById(R.id.image);
        // setImageResource takes a drawable resource id, so Dia06.imagenFondo is read here as an
        // int id rather than a bitmap.
        imageView.setImageResource(Dia06.imagenFondo);

        // Despite its name, this view is the info button; no colour is set on it.
        ImageView buttColor = findViewById(R.id.buttonInfoClases);
        buttColor.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // DialogEnt does all of its work in its constructor, building and showing the
                // dialog, so the new instance is not stored; each tap creates and shows a fresh
                // dialog.
                new DialogEnt(ActivityFrags.this);
            }
        });


    }

    /**
     * Static nested class, so it keeps no hidden reference to the activity; it only uses the
     * Context passed in for the dialog, asset access and layout inflation.
     */
    public static class DialogEnt {
        public DialogEnt(Context context) {
            // Declared final so the close button's anonymous listener can capture it and dismiss
            // it.
            final Dialog dialog = new Dialog(context);
            // Window features must be requested before content is set, which is why this comes
            // before setContentView.
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(true);
            // A transparent window background lets the layout's own background show instead of the
            // default dialog frame.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.dialog_clases_no_equip);

            // Full screen width, with height following the content; this is applied after
            // setContentView so the window already holds the layout.
            dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
            // Sets the window's enter and exit animation style.
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            // Together with the full width, this pins the dialog to the bottom edge of the screen.
            dialog.getWindow().setGravity(Gravity.BOTTOM);

            ImageView img = dialog.findViewById(R.id.buttonCerrar);
            img.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });

// Establecer recursos de texto en los TextView correspondientes
            TextView textView1 = dialog.findViewById(R.id.text01);
            // Rows are matched by number: textNN gets Dia06.ejercicioNN, gifNN plays Dia06.gifNN
            // and secsNN shows the time, for NN from 01 to 15.
            textView1.setText(Dia06.ejercicio01);

            TextView textView2 = dialog.findViewById(R.id.text02);
            textView2.setText(Dia06.ejercicio02);

            TextView textView3 = dialog.findViewById(R.id.text03);
            textView3.setText(Dia06.ejercicio03);

            TextView textView4 = dialog.findViewById(R.id.text04);
            textView4.setText(Dia06.ejercicio04);

            TextView textView5 = dialog.findViewById(R.id.text05);
            textView5.setText(Dia06.ejercicio05);

            TextView textView6 = dialog.findViewById(R.id.text06);
            textView6.setText(Dia06.ejercicio06);

            TextView textView7 = dialog.findViewById(R.id.text07);
            textView7.setText(Dia06.ejercicio07);

            TextView textView8 = dialog.findViewById(R.id.text08);
            textView8.setText(Dia06.ejercicio08);

            TextView textView9 = dialog.findViewById(R.id.text09);
            textView9.setText(Dia06.ejercicio09);

            TextView textView10 = dialog.findViewById(R.id.text10);
            textView10.setText(Dia06.ejercicio10);

            TextView textView11 = dialog.findViewById(R.id.text11);
            textView11.setText(Dia06.ejercicio11);

            TextView textView12 = dialog.findViewById(R.id.text12);
            textView12.setText(Dia06.ejercicio12);

            TextView textView13 = dialog.findViewById(R.id.text13);
            textView13.setText(Dia06.ejercicio13);

            TextView textView14 = dialog.findViewById(R.id.text14);
            textView14.setText(Dia06.ejercicio14);

            TextView textView15 = dialog.findViewById(R.id.text15);
            textView15.setText(Dia06.ejercicio15);

            // Establecer los GIFs correspondientes
            GifImageView gif01 = dialog.findViewById(R.id.gif01);
            try {
                // The GIF is read whole into memory from the app's assets by the file name held in
                // Dia06.gif01. If the asset is missing or unreadable, the empty catch leaves this
                // GIF view blank and the rest of the dialog still loads.
                byte[] bytes01 = IOUtils.toByteArray(context.getAssets().open(Dia06.gif01));
                gif01.setBytes(bytes01);
                gif01.startAnimation();
            } catch (IOException e) {
            }

            GifImageView gif02 = dialog.findViewById(R.id.gif02);
            try {
                byte[] bytes02 = IOUtils.toByteArray(context.getAssets().open(Dia06.gif02));
                gif02.setBytes(bytes02);
                gif02.startAnimation();
            } catch (IOException e) {
            }

            GifImageView gif03 = dialog.findViewById(R.id.gif03);
            try {
                byte[] bytes03 = IOUtils.toByteArray(context.getAssets().open(Dia06.gif03));
                gif03.setBytes(bytes03);
                gif03.startAnimation();
            } catch (IOException e) {
            }

            GifImageView gif04 = dialog.findViewById(R.id.gif04);
            try {
                byte[] bytes04 = IOUtils.toByteArray(context.getAssets().open(Dia06.gif04));
                gif04.setBytes(bytes04);
                gif04.startAnimation();
            } catch (IOException e) {
            }

            GifImageView gif05 = dialog.findViewById(R.id.gif05);
            try {
                byte[] bytes05 = IOUtils.toByteArray(context.getAssets().open(Dia06.gif05));
                gif05.setBytes(bytes05);
                gif05.startAnimation();
            } catch (IOException e) {
            }

            GifImageView gif06 = dialog.findViewById(R.id.gif06);
            try {
                byte[] bytes06 = IOUtils.toByteArray(context.getAssets().open(Dia06.gif06));
                gif06.setBytes(bytes06);
                gif06.startAnimation();
            } catch (IOException e) {
            }

            GifImageView gif07 = dialog.findViewById(R.id.gif07);
            try {
                byte[] bytes07 = IOUtils.toByteArray(context.getAssets().open(Dia06.gif07));
                gif07.setBytes(bytes07);
                gif07.startAnimation();
            } catch (IOException e) {
            }

            GifImageView gif08 = dialog.findViewById(R.id.gif08);
            try {
                byte[] bytes08 = IOUtils.toByteArray(context.getAssets().open(Dia06.gif08));
                gif08.setBytes(bytes08);
                gif08.startAnimation();
            } catch (IOException e) {
            }

            GifImageView gif09 = dialog.findViewById(R.id.gif09);
            try {
                byte[] bytes09 = IOUtils.toByteArray(context.getAssets().open(Dia06.gif09));
                gif09.setBytes(bytes09);
                gif09.startAnimation();
            } catch (IOException e) {
            }

            GifImageView gif10 = dialog.findViewById(R.id.gif10);
            try {
                byte[] bytes10 = IOUtils.toByteArray(context.getAssets().open(Dia06.gif10));
                gif10.setBytes(bytes10);
                gif10.startAnimation();
            } catch (IOException e) {
            }

            GifImageView gif11 = dialog.findViewById(R.id.gif11);
            try {
                byte[] bytes11 = IOUtils.toByteArray(context.getAssets().open(Dia06.gif11));
                gif11.setBytes(bytes11);
                gif11.startAnimation();
            } catch (IOException e) {
            }

            GifImageView gif12 = dialog.findViewById(R.id.gif12);
            try {
                byte[] bytes12 = IOUtils.toByteArray(context.getAssets().open(Dia06.gif12));
                gif12.setBytes(bytes12);
                gif12.startAnimation();
            } catch (IOException e) {
            }
            GifImageView gif13 = dialog.findViewById(R.id.gif13);
            try {
                byte[] bytes13 = IOUtils.toByteArray(context.getAssets().open(Dia06.gif13));
                gif13.setBytes(bytes13);
                gif13.startAnimation();
            } catch (IOException e) {
            }

            GifImageView gif14 = dialog.findViewById(R.id.gif14);
            try {
                byte[] bytes14 = IOUtils.toByteArray(context.getAssets().open(Dia06.gif14));
                gif14.setBytes(bytes14);
                gif14.startAnimation();
            } catch (IOException e) {
            }

            GifImageView gif15 = dialog.findViewById(R.id.gif15);
            try {
                byte[] bytes15 = IOUtils.toByteArray(context.getAssets().open(Dia06.gif15));
                gif15.setBytes(bytes15);
                gif15.startAnimation();
            } catch (IOException e) {
            }
            // All fifteen rows show the same Dia06.timeSerie value, because the session uses one
            // duration for every exercise; ExerciseFragment parses it as whole seconds.
            TextView textSecs01 = dialog.findViewById(R.id.secs01);
            textSecs01.setText(Dia06.timeSerie);

            TextView textSecs02 = dialog.findViewById(R.id.secs02);
            textSecs02.setText(Dia06.timeSerie);

            TextView textSecs03 = dialog.findViewById(R.id.secs03);
            textSecs03.setText(Dia06.timeSerie);

            TextView textSecs04 = dialog.findViewById(R.id.secs04);
            textSecs04.setText(Dia06.timeSerie);

            TextView textSecs05 = dialog.findViewById(R.id.secs05);
            textSecs05.setText(Dia06.timeSerie);

            TextView textSecs06 = dialog.findViewById(R.id.secs06);
            textSecs06.setText(Dia06.timeSerie);

            TextView textSecs07 = dialog.findViewById(R.id.secs07);
            textSecs07.setText(Dia06.timeSerie);

            TextView textSecs08 = dialog.findViewById(R.id.secs08);
            textSecs08.setText(Dia06.timeSerie);

            TextView textSecs09 = dialog.findViewById(R.id.secs09);
            textSecs09.setText(Dia06.timeSerie);

            TextView textSecs10 = dialog.findViewById(R.id.secs10);
            textSecs10.setText(Dia06.timeSerie);

            TextView textSecs11 = dialog.findViewById(R.id.secs11);
            textSecs11.setText(Dia06.timeSerie);

            TextView textSecs12 = dialog.findViewById(R.id.secs12);
            textSecs12.setText(Dia06.timeSerie);

            TextView textSecs13 = dialog.findViewById(R.id.secs13);
            textSecs13.setText(Dia06.timeSerie);

            TextView textSecs14 = dialog.findViewById(R.id.secs14);
            textSecs14.setText(Dia06.timeSerie);

            TextView textSecs15 = dialog.findViewById(R.id.secs15);
            textSecs15.setText(Dia06.timeSerie);

            // Shown only after every text and GIF has been filled, so the dialog appears complete.
            dialog.show();
        }
    }


    /**
     * replace removes whatever fragment currently sits in content_main and adds the given one. The
     * transaction is not added to the back stack, and commit only schedules it, so the swap
     * happens on a later main-thread pass.
     */
    public void loadFragment(Fragment fragment) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();
    }

    /**
     * super is not called, so the back key alone never finishes the activity; leaving goes through
     * the dialog's exit button.
     */
    @Override
    public void onBackPressed() {
        // Interceptar el botón de retroceso y abrir el diálogo personalizado
        new DialogCerrarRutina(ActivityFrags.this);
    }


    /**
     * Inner (non-static) class, so its listeners can call finish, getApplicationContext and
     * startActivity on the enclosing activity.
     */
    private class DialogCerrarRutina {
        private DialogCerrarRutina(Context context) {
            final Dialog dialog = new Dialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            // Cancelable, so the back key while the dialog is open dismisses it instead of
            // reopening it.
            dialog.setCancelable(true);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.dialog_cerrar_rutina);

            dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            dialog.getWindow().setGravity(Gravity.BOTTOM);

            // All three views must exist in dialog_cerrar_rutina, otherwise setting the listeners
            // below throws a NullPointerException.
            ImageView buttonCerrar = dialog.findViewById(R.id.buttonCerrar);
            Button buttonSalir = dialog.findViewById(R.id.buttonSalir);
            Button buttonContinuar = dialog.findViewById(R.id.buttonContinuar);

            // The close icon and the continue button both only dismiss, leaving the session where
            // it was.
            buttonCerrar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });

            buttonSalir.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Lógica para salir de la actividad y volver al Dia06
                    finish(); // Finaliza la actividad actual
                    // finish only marks the activity to be closed; the rest of this handler still
                    // runs, so a new Dia06 screen is started in its place.
                    Intent intent = new Intent(getApplicationContext(), Dia06.class);
                    startActivity(intent);
                }
            });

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
