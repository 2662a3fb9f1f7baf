package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan5.Dia24.exercise;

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
import androidx.fragment.app.FragmentTransaction;

import com.felipecsl.gifimageview.library.GifImageView;

import java.io.IOException;

import org.apache.commons.io.IOUtils;

import stretching.stretch.splits.flexibilitytraining.R;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan5.Dia24.Dia24;

/**
 * Hosts the Dia24 exercise screens in R.id.content_main. Back never leaves directly; it first asks
 * for confirmation in DialogCerrarRutina.
 */
public class ActivityFrags extends AppCompatActivity {

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            //orientación
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            setContentView(R.layout.activity_clase_ejercicio);
            // Must come after setContentView, since R.id.content_main only exists once the layout
            // is inflated. Only a fresh start loads a new ExerciseFragment; a recreated activity
            // keeps the fragment that was restored.
            if (savedInstanceState == null) {
                loadFragment(new ExerciseFragment());
            }
            ImageView image = findViewById(R.id.image);
            // Dia24.imagenFondo is passed as a drawable resource id, so it must name a drawable
            // and not an asset path.
            image.setImageResource(Dia24.imagenFondo);



            // Dialog info de la clase
            ImageView buttonInfoClases = findViewById(R.id.buttonInfoClases);
            buttonInfoClases.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // DialogEnt builds and shows its dialog inside its constructor, so the
                    // instance does not need to be kept.
                    new DialogEnt(ActivityFrags.this);
                }
            });
        }
    //metodo para cargar el fragment
        public void loadFragment(Fragment fragment) {
            // load fragment
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            // replace removes whatever fragment is in the container. commit is asynchronous, so
            // the new fragment is attached on a later main-thread pass. commit after the activity
            // has saved its state throws IllegalStateException.
            transaction.replace(R.id.content_main, fragment);
            transaction.commit();
        }

        @Override
        public void onBackPressed() {

            // super.onBackPressed() is not called, so back alone never finishes the activity. The
            // dialog shares this window and does not pause the activity, so the running fragment's
            // countdown keeps going while it is open.
            new DialogCerrarRutina(this);

        }

        ////Dialog info ent ejer

    public static class DialogEnt {
        // Clase estática anidada que utiliza la interfaz Context

        public DialogEnt(final Context context) {
            // Crear un nuevo Dialog con el Context proporcionado
            final Dialog dialog = new Dialog(context);

            // Solicitar que el Dialog no tenga un título
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

            // Establecer que el Dialog se pueda cerrar al tocar fuera de él
            dialog.setCancelable(true);

            // Establecer el fondo del Dialog en transparente
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

            // Establecer el contenido del Dialog utilizando un layout específico
            dialog.setContentView(R.layout.dialog_clases_no_equip);

            // Establecer el tamaño del Dialog
            dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);

            // Establecer la animación de entrada y salida del Dialog
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;

            // Establecer el gravedad del Dialog
            dialog.getWindow().setGravity(Gravity.BOTTOM);

            // Encontrar el ImageView con ID "buttonCerrar" en el layout del Dialog y establecer su comportamiento al hacer clic
            ImageView buttonCerrar = dialog.findViewById(R.id.buttonCerrar);

            // findViewById on the dialog only finds views after setContentView above; moving it
            // earlier returns null here. Since setCancelable(true) is set, back and touching
            // outside also close the dialog without this listener.
            buttonCerrar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Cerrar el Dialog al hacer clic en el botón
                    dialog.dismiss();
                }
            });

            // Rellenar los TextViews del layout con el texto proporcionado
            ((TextView) dialog.findViewById(R.id.text01)).setText(Dia24.ejercicio01);
            ((TextView) dialog.findViewById(R.id.text02)).setText(Dia24.ejercicio02);
            ((TextView) dialog.findViewById(R.id.text03)).setText(Dia24.ejercicio03);
            ((TextView) dialog.findViewById(R.id.text04)).setText(Dia24.ejercicio04);
            ((TextView) dialog.findViewById(R.id.text05)).setText(Dia24.ejercicio05);
            ((TextView) dialog.findViewById(R.id.text06)).setText(Dia24.ejercicio06);
            ((TextView) dialog.findViewById(R.id.text07)).setText(Dia24.ejercicio07);
            ((TextView) dialog.findViewById(R.id.text08)).setText(Dia24.ejercicio08);
            ((TextView) dialog.findViewById(R.id.text09)).setText(Dia24.ejercicio09);
            ((TextView) dialog.findViewById(R.id.text10)).setText(Dia24.ejercicio10);
            ((TextView) dialog.findViewById(R.id.text11)).setText(Dia24.ejercicio11);
            ((TextView) dialog.findViewById(R.id.text12)).setText(Dia24.ejercicio12);
            ((TextView) dialog.findViewById(R.id.text13)).setText(Dia24.ejercicio13);
            ((TextView) dialog.findViewById(R.id.text14)).setText(Dia24.ejercicio14);
            ((TextView) dialog.findViewById(R.id.text15)).setText(Dia24.ejercicio15);



            // Encontrar el GifImageView con ID "gif01" en el layout del Dialog y cargar la imagen GIF como bytes
            GifImageView gif01 = dialog.findViewById(R.id.gif01);
            // Each GIF has its own try block, so a missing asset leaves only that view empty and
            // the rest still load. startAnimation is in the same block, so it only runs once
            // setBytes has succeeded.
            try {
                // Dia24.gif01 is an asset path relative to assets/. The whole file is read into
                // memory before setBytes receives it.
                gif01.setBytes(IOUtils.toByteArray(context.getAssets().open(Dia24.gif01)));
                gif01.startAnimation();
            } catch (IOException e) {
                // Manejar la excepción aquí si es necesario
            }

            // Encontrar el GifImageView con ID "gif02" en el layout del Dialog y cargar la imagen GIF como bytes
            GifImageView gif02 = dialog.findViewById(R.id.gif02);
            try {
                gif02.setBytes(IOUtils.toByteArray(context.getAssets().open(Dia24.gif02)));
                gif02.startAnimation();
            } catch (IOException e) {
                // Manejar la excepción aquí si es necesario
            }

            // Encontrar el GifImageView con ID "gif03" en el layout del Dialog y cargar la imagen GIF como bytes
            GifImageView gif03 = dialog.findViewById(R.id.gif03);
            try {
                gif03.setBytes(IOUtils.toByteArray(context.getAssets().open(Dia24.gif03)));
                gif03.startAnimation();
            } catch (IOException e) {
                // Manejar la excepción aquí si es necesario
            }
            // Encontrar el GifImageView con ID "gif04" en el layout del Dialog y cargar la imagen GIF como bytes
            GifImageView gif04 = dialog.findViewById(R.id.gif04);
            try {
                gif04.setBytes(IOUtils.toByteArray(context.getAssets().open(Dia24.gif04)));
                gif04.startAnimation();
            } catch (IOException e) {
                // Manejar la excepción aquí si es necesario
            }

            // Encontrar el GifImageView con ID "gif05" en el layout del Dialog y cargar la imagen GIF como bytes
            GifImageView gif05 = dialog.findViewById(R.id.gif05);
            try {
                gif05.setBytes(IOUtils.toByteArray(context.getAssets().open(Dia24.gif05)));
                gif05.startAnimation();
            } catch (IOException e) {
                // Manejar la excepción aquí si es necesario
            }

            // Encontrar el GifImageView con ID "gif06" en el layout del Dialog y cargar la imagen GIF como bytes
            GifImageView gif06 = dialog.findViewById(R.id.gif06);
            try {
                gif06.setBytes(IOUtils.toByteArray(context.getAssets().open(Dia24.gif06)));
                gif06.startAnimation();
            } catch (IOException e) {
                // Manejar la excepción aquí si es necesario
            }
            // Encontrar el GifImageView con ID "gif07" en el layout del Dialog y cargar la imagen GIF como bytes
            GifImageView gif07 = dialog.findViewById(R.id.gif07);
            try {
                gif07.setBytes(IOUtils.toByteArray(context.getAssets().open(Dia24.gif07)));
                gif07.startAnimation();
            } catch (IOException e) {
                // Manejar la excepción aquí si es necesario
            }

            // Encontrar el GifImageView con ID "gif08" en el layout del Dialog y cargar la imagen GIF como bytes
            GifImageView gif08 = dialog.findViewById(R.id.gif08);
            try {
                gif08.setBytes(IOUtils.toByteArray(context.getAssets().open(Dia24.gif08)));
                gif08.startAnimation();
            } catch (IOException e) {
                // Manejar la excepción aquí si es necesario
            }
            // Encontrar el GifImageView con ID "gif09" en el layout del Dialog y cargar la imagen GIF como bytes
            GifImageView gif09 = dialog.findViewById(R.id.gif09);
            try {
                gif09.setBytes(IOUtils.toByteArray(context.getAssets().open(Dia24.gif09)));
                gif09.startAnimation();
            } catch (IOException e) {
                // Manejar la excepción aquí si es necesario
            }

            // Encontrar el GifImageView con ID "gif10" en el layout del Dialog y cargar la imagen GIF como bytes
            GifImageView gif10 = dialog.findViewById(R.id.gif10);
            try {
                gif10.setBytes(IOUtils.toByteArray(context.getAssets().open(Dia24.gif10)));
                gif10.startAnimation();
            } catch (IOException e) {
                // Manejar la excepción aquí si es necesario
            }

            // Encontrar el GifImageView con ID "gif11" en el layout del Dialog y cargar la imagen GIF como bytes
            GifImageView gif11 = dialog.findViewById(R.id.gif11);
            try {
                gif11.setBytes(IOUtils.toByteArray(context.getAssets().open(Dia24.gif11)));
                gif11.startAnimation();
            } catch (IOException e) {
                // Manejar la excepción aquí si es necesario
            }
            // Encontrar el GifImageView con ID "gif12" en el layout del Dialog y cargar la imagen GIF como bytes
            GifImageView gif12 = dialog.findViewById(R.id.gif12);
            try {
                gif12.setBytes(IOUtils.toByteArray(context.getAssets().open(Dia24.gif12)));
                gif12.startAnimation();
            } catch (IOException e) {
                // Manejar la excepción aquí si es necesario
            }

            // Encontrar el GifImageView con ID "gif13" en el layout del Dialog y cargar la imagen GIF como bytes
            GifImageView gif13 = dialog.findViewById(R.id.gif13);
            try {
                gif13.setBytes(IOUtils.toByteArray(context.getAssets().open(Dia24.gif13)));
                gif13.startAnimation();
            } catch (IOException e) {
                // Manejar la excepción aquí si es necesario
            }

            // Encontrar el GifImageView con ID "gif14" en el layout del Dialog y cargar la imagen GIF como bytes
            GifImageView gif14 = dialog.findViewById(R.id.gif14);
            try {
                gif14.setBytes(IOUtils.toByteArray(context.getAssets().open(Dia24.gif14)));
                gif14.startAnimation();
            } catch (IOException e) {
                // Manejar la excepción aquí si es necesario
            }
            // Encontrar el GifImageView con ID "gif15" en el layout del Dialog y cargar la imagen GIF como bytes
            GifImageView gif15 = dialog.findViewById(R.id.gif15);
            try {
                // Same pattern as gif01 to gif14. The text and secs rows are filled by number, so
                // row N pairs Dia24.ejercicioN with gifN, and every row shows the same
                // Dia24.timeSerie.
                gif15.setBytes(IOUtils.toByteArray(context.getAssets().open(Dia24.gif15)));
                gif15.startAnimation();
            } catch (IOException e) {
                // Manejar la excepción aquí si es necesario
            }
            ((TextView) dialog.findViewById(R.id.secs01)).setText(Dia24.timeSerie);
            ((TextView) dialog.findViewById(R.id.secs02)).setText(Dia24.timeSerie);
            ((TextView) dialog.findViewById(R.id.secs03)).setText(Dia24.timeSerie);
            ((TextView) dialog.findViewById(R.id.secs04)).setText(Dia24.timeSerie);
            ((TextView) dialog.findViewById(R.id.secs05)).setText(Dia24.timeSerie);
            ((TextView) dialog.findViewById(R.id.secs06)).setText(Dia24.timeSerie);
            ((TextView) dialog.findViewById(R.id.secs07)).setText(Dia24.timeSerie);
            ((TextView) dialog.findViewById(R.id.secs08)).setText(Dia24.timeSerie);
            ((TextView) dialog.findViewById(R.id.secs09)).setText(Dia24.timeSerie);
            ((TextView) dialog.findViewById(R.id.secs10)).setText(Dia24.timeSerie);
            ((TextView) dialog.findViewById(R.id.secs11)).setText(Dia24.timeSerie);
            ((TextView) dialog.findViewById(R.id.secs12)).setText(Dia24.timeSerie);
            ((TextView) dialog.findViewById(R.id.secs13)).setText(Dia24.timeSerie);
            ((TextView) dialog.findViewById(R.id.secs14)).setText(Dia24.timeSerie);
            ((TextView) dialog.findViewById(R.id.secs15)).setText(Dia24.timeSerie);


            // Mostrar el Dialog
            dialog.show();
        }
    }
/////////Dialog cerrar rutina

    private class DialogCerrarRutina {

        // Constructor de la clase DialogCerrarRutina
        private DialogCerrarRutina(Context c) {
            // Crear un nuevo Dialog
            Dialog dialog = new Dialog(c);
            // Solicitar que el Dialog no tenga un título
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            // Establecer que el Dialog se pueda cerrar al tocar fuera de él
            dialog.setCancelable(true);
            // Establecer el fondo del Dialog en transparente
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            // Establecer el contenido del Dialog utilizando un layout específico
            dialog.setContentView(R.layout.dialog_cerrar_rutina);
            // Establecer el tamaño del Dialog
            dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
            // Establecer la animación de entrada y salida del Dialog
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            // Establecer el gravedad del Dialog
            dialog.getWindow().setGravity(Gravity.BOTTOM);

            // Encontrar los ImageView y Button con ID "buttonCerrar", "buttonSalir" y "buttonContinuar" en el layout del Dialog
            ImageView buttonCerrar = dialog.findViewById(R.id.buttonCerrar);
            // As with DialogEnt, these lookups need setContentView to have run first.
            // DialogCerrarRutina is a non-static inner class because its listeners call
            // ActivityFrags.this.finish() and the activity's startActivity.
            Button buttonSalir = dialog.findViewById(R.id.buttonSalir);
            Button buttonContinuar = dialog.findViewById(R.id.buttonContinuar);

            // Establecer comportamiento al hacer clic en los botones
            buttonCerrar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Cerrar el Dialog al hacer clic en el botón
                    dialog.dismiss();
                }
            });

            // Leaving returns to a new Dia24 screen instead of just popping back. The exercise in
            // progress is abandoned.
            buttonSalir.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Salir de la actividad y volver a la actividad Dia24
                    ActivityFrags.this.finish();
                    // startActivity resolves to ActivityFrags's own method, so no new-task flag is
                    // needed. The application context only serves to name the target class.
                    // finish() only schedules the close, so the start still happens in this
                    // callback.
                    Intent intent = new Intent(getApplicationContext(), Dia24.class);
                    startActivity(intent);
                }
            });

            // Same behavior as buttonCerrar. Because the countdown never stopped while the dialog
            // was open, continuing simply hides it.
            buttonContinuar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Cerrar el Dialog al hacer clic en el botón
                    dialog.dismiss();
                }
            });

            // Mostrar el Dialog
            dialog.show();
        }
    }

    }
