package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan4.Dia13.w;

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
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan4.Dia13.Dia13;

/**
 * Hosts one day's exercise and rest fragments in R.id.content_main, starting with M1. Back is
 * intercepted, so leaving always goes through a confirmation dialog.
 */
public class ActivityFrags extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Locks the screen to portrait before any content is set.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        // This layout must contain content_main, image and buttonInfoClases. It has to be set
        // before loadFragment and the findViewById calls below, or the container and views are not
        // found.
        setContentView(R.layout.activity_clase_ejercicio);

        //Mostrar el primer fragment al arrancar la actividad
        if (savedInstanceState == null) {
            loadFragment(new M1());
        }

        //Mostrar la imagen de fondo del día
        ImageView imgBackground = (ImageView) findViewById(R.id.image);
        // Dia13.imagenFondo is a static drawable id read from the day screen, so every fragment of
        // this activity shows the same background.
        imgBackground.setImageResource(Dia13.imagenFondo);

        //Mostrar info de la actividad
        ImageView infoClase = (ImageView) findViewById(R.id.buttonInfoClases);
        infoClase.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The DialogEnt constructor builds and shows the dialog itself, so the instance is
                // not kept. Every tap opens a new dialog.
                new DialogEnt(ActivityFrags.this);
            }
        });
    }

    // Método encargado de cargar el nuevo fragmento
    public void loadFragment(Fragment fragment) {
        // replace removes whatever fragment is in content_main, so only one exercise or rest
        // screen is shown at a time.
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        // commit is asynchronous. It throws IllegalStateException if called after the activity has
        // saved its state.
        transaction.commit();
    }

    //Preguntar antes de salir de la rutina
    @Override
    public void onBackPressed() {
        // super is not called, so Back never closes the activity directly. Only the Salir button
        // in DialogCerrarRutina finishes it.
        new DialogCerrarRutina(this);
    }

    //Dialogo informativo
    public static class DialogEnt {

        /**
         * Static and built from a plain Context, so it needs no activity instance. The layout must
         * hold buttonCerrar, text01-text15, gif01-gif15 and secs01-secs15, or the matching
         * findViewById returns null and this constructor throws NullPointerException.
         */
        public DialogEnt(Context context) {
            final Dialog dialog = new Dialog(context);
            //quitar el título
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            //permitir cerrar el dialogo
            dialog.setCancelable(true);
            //fondo transparente
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            // The title feature is requested before setContentView, because window features cannot
            // be requested once content is set. Window size, animation and gravity are applied
            // after it.
            dialog.setContentView(R.layout.dialog_clases_no_equip);

            //ancho completo
            dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT,WindowManager.LayoutParams.WRAP_CONTENT);
            //Estilo de la animación
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            //Posicion de la ventana Abajo
            dialog.getWindow().setGravity(Gravity.BOTTOM);

            //Cerrar dialogo al pulsar icono cerrar
            ImageView dismissButton = (ImageView) dialog.findViewById(R.id.buttonCerrar);
            dismissButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });

            // Row N shows Dia13.ejercicioNN. The list is fixed at 15 entries, one per text, gif
            // and secs id.
            TextView detail01 = dialog.findViewById(R.id.text01);
            detail01.setText(Dia13.ejercicio01);

            TextView detail02 = dialog.findViewById(R.id.text02);
            detail02.setText(Dia13.ejercicio02);

            TextView detail03 = dialog.findViewById(R.id.text03);
            detail03.setText(Dia13.ejercicio03);

            TextView detail04 = dialog.findViewById(R.id.text04);
            detail04.setText(Dia13.ejercicio04);

            TextView detail05 = dialog.findViewById(R.id.text05);
            detail05.setText(Dia13.ejercicio05);

            TextView detail06 = dialog.findViewById(R.id.text06);
            detail06.setText(Dia13.ejercicio06);

            TextView detail07 = dialog.findViewById(R.id.text07);
            detail07.setText(Dia13.ejercicio07);

            TextView detail08 = dialog.findViewById(R.id.text08);
            detail08.setText(Dia13.ejercicio08);

            TextView detail09 = dialog.findViewById(R.id.text09);
            detail09.setText(Dia13.ejercicio09);

            TextView detail10 = dialog.findViewById(R.id.text10);
            detail10.setText(Dia13.ejercicio10);

            TextView detail11 = dialog.findViewById(R.id.text11);
            detail11.setText(Dia13.ejercicio11);

            TextView detail12 = dialog.findViewById(R.id.text12);
            detail12.setText(Dia13.ejercicio12);

            TextView detail13 = dialog.findViewById(R.id.text13);
            detail13.setText(Dia13.ejercicio13);

            TextView detail14 = dialog.findViewById(R.id.text14);
            detail14.setText(Dia13.ejercicio14);

            TextView detail15 = dialog.findViewById(R.id.text15);
            detail15.setText(Dia13.ejercicio15);

            // Each GIF is read whole from assets at the path in Dia13.gifNN. An IOException is
            // swallowed, so a missing asset leaves only that view without animation and the
            // remaining ones still load.
            GifImageView gifImageView1 = (GifImageView)dialog.findViewById(R.id.gif01);

            //1. Open inputstream to read the gif from the assets
            try {
                //2. From the InputStream, we create byte array to be placed onto the UI
                byte[] gifImage = IOUtils.toByteArray(context.getAssets().open(Dia13.gif01));

                //3. Set bytes to the GifImageView
                gifImageView1.setBytes(gifImage);

                //4. Start the GIF file to animate
                gifImageView1.startAnimation();
            } catch (IOException e) {
            }

            GifImageView gifImageView2 = (GifImageView)dialog.findViewById(R.id.gif02);

            //1. Open inputstream to read the gif from the assets
            try {
                //2. From the InputStream, we create byte array to be placed onto the UI
                byte[] gifImage = IOUtils.toByteArray(context.getAssets().open(Dia13.gif02));

                //3. Set bytes to the GifImageView
                gifImageView2.setBytes(gifImage);

                //4. Start the GIF file to animate
                gifImageView2.startAnimation();
            } catch (IOException e) {
            }

            GifImageView gifImageView3 = (GifImageView)dialog.findViewById(R.id.gif03);

            //1. Open inputstream to read the gif from the assets
            try {
                //2. From the InputStream, we create byte array to be placed onto the UI
                byte[] gifImage = IOUtils.toByteArray(context.getAssets().open(Dia13.gif03));

                //3. Set bytes to the GifImageView
                gifImageView3.setBytes(gifImage);

                //4. Start the GIF file to animate
                gifImageView3.startAnimation();
            } catch (IOException e) {
            }

            GifImageView gifImageView4 = (GifImageView)dialog.findViewById(R.id.gif04);

            //1. Open inputstream to read the gif from the assets
            try {
                //2. From the InputStream, we create byte array to be placed onto the UI
                byte[] gifImage = IOUtils.toByteArray(context.getAssets().open(Dia13.gif04));

                //3. Set bytes to the GifImageView
                gifImageView4.setBytes(gifImage);

                //4. Start the GIF file to animate
                gifImageView4.startAnimation();
            } catch (IOException e) {
            }

            GifImageView gifImageView5 = (GifImageView)dialog.findViewById(R.id.gif05);

            //1. Open inputstream to read the gif from the assets
            try {
                //2. From the InputStream, we create byte array to be placed onto the UI
                byte[] gifImage = IOUtils.toByteArray(context.getAssets().open(Dia13.gif05));

                //3. Set bytes to the GifImageView
                gifImageView5.setBytes(gifImage);

                //4. Start the GIF file to animate
                gifImageView5.startAnimation();
            } catch (IOException e) {
            }

            GifImageView gifImageView6 = (GifImageView)dialog.findViewById(R.id.gif06);

            //1. Open inputstream to read the gif from the assets
            try {
                //2. From the InputStream, we create byte array to be placed onto the UI
                byte[] gifImage = IOUtils.toByteArray(context.getAssets().open(Dia13.gif06));

                //3. Set bytes to the GifImageView
                gifImageView6.setBytes(gifImage);

                //4. Start the GIF file to animate
                gifImageView6.startAnimation();
            } catch (IOException e) {
            }

            GifImageView gifImageView7 = (GifImageView)dialog.findViewById(R.id.gif07);

            //1. Open inputstream to read the gif from the assets
            try {
                //2. From the InputStream, we create byte array to be placed onto the UI
                byte[] gifImage = IOUtils.toByteArray(context.getAssets().open(Dia13.gif07));

                //3. Set bytes to the GifImageView
                gifImageView7.setBytes(gifImage);

                //4. Start the GIF file to animate
                gifImageView7.startAnimation();
            } catch (IOException e) {
            }

            GifImageView gifImageView8 = (GifImageView)dialog.findViewById(R.id.gif08);

            //1. Open inputstream to read the gif from the assets
            try {
                //2. From the InputStream, we create byte array to be placed onto the UI
                byte[] gifImage = IOUtils.toByteArray(context.getAssets().open(Dia13.gif08));

                //3. Set bytes to the GifImageView
                gifImageView8.setBytes(gifImage);

                //4. Start the GIF file to animate
                gifImageView8.startAnimation();
            } catch (IOException e) {
            }

            GifImageView gifImageView9 = (GifImageView)dialog.findViewById(R.id.gif09);

            //1. Open inputstream to read the gif from the assets
            try {
                //2. From the InputStream, we create byte array to be placed onto the UI
                byte[] gifImage = IOUtils.toByteArray(context.getAssets().open(Dia13.gif09));

                //3. Set bytes to the GifImageView
                gifImageView9.setBytes(gifImage);

                //4. Start the GIF file to animate
                gifImageView9.startAnimation();
            } catch (IOException e) {
            }

            GifImageView gifImageView10 = (GifImageView)dialog.findViewById(R.id.gif10);

            //1. Open inputstream to read the gif from the assets
            try {
                //2. From the InputStream, we create byte array to be placed onto the UI
                byte[] gifImage = IOUtils.toByteArray(context.getAssets().open(Dia13.gif10));

                //3. Set bytes to the GifImageView
                gifImageView10.setBytes(gifImage);

                //4. Start the GIF file to animate
                gifImageView10.startAnimation();
            } catch (IOException e) {
            }

            GifImageView gifImageView11 = (GifImageView)dialog.findViewById(R.id.gif11);

            //1. Open inputstream to read the gif from the assets
            try {
                //2. From the InputStream, we create byte array to be placed onto the UI
                byte[] gifImage = IOUtils.toByteArray(context.getAssets().open(Dia13.gif11));

                //3. Set bytes to the GifImageView
                gifImageView11.setBytes(gifImage);

                //4. Start the GIF file to animate
                gifImageView11.startAnimation();
            } catch (IOException e) {
            }

            GifImageView gifImageView12 = (GifImageView)dialog.findViewById(R.id.gif12);

            //1. Open inputstream to read the gif from the assets
            try {
                //2. From the InputStream, we create byte array to be placed onto the UI
                byte[] gifImage = IOUtils.toByteArray(context.getAssets().open(Dia13.gif12));

                //3. Set bytes to the GifImageView
                gifImageView12.setBytes(gifImage);

                //4. Start the GIF file to animate
                gifImageView12.startAnimation();
            } catch (IOException e) {
            }

            GifImageView gifImageView13 = (GifImageView)dialog.findViewById(R.id.gif13);

            //1. Open inputstream to read the gif from the assets
            try {
                //2. From the InputStream, we create byte array to be placed onto the UI
                byte[] gifImage = IOUtils.toByteArray(context.getAssets().open(Dia13.gif13));

                //3. Set bytes to the GifImageView
                gifImageView13.setBytes(gifImage);

                //4. Start the GIF file to animate
                gifImageView13.startAnimation();
            } catch (IOException e) {
            }

            GifImageView gifImageView14 = (GifImageView)dialog.findViewById(R.id.gif14);

            //1. Open inputstream to read the gif from the assets
            try {
                //2. From the InputStream, we create byte array to be placed onto the UI
                byte[] gifImage = IOUtils.toByteArray(context.getAssets().open(Dia13.gif14));

                //3. Set bytes to the GifImageView
                gifImageView14.setBytes(gifImage);

                //4. Start the GIF file to animate
                gifImageView14.startAnimation();
            } catch (IOException e) {
            }

            GifImageView gifImageView15 = (GifImageView)dialog.findViewById(R.id.gif15);

            //1. Open inputstream to read the gif from the assets
            try {
                //2. From the InputStream, we create byte array to be placed onto the UI
                byte[] gifImage = IOUtils.toByteArray(context.getAssets().open(Dia13.gif15));

                //3. Set bytes to the GifImageView
                gifImageView15.setBytes(gifImage);

                //4. Start the GIF file to animate
                gifImageView15.startAnimation();
            } catch (IOException e) {
            }

            // Every row shows the same Dia13.timeSerie, so all exercises of the day share one
            // duration. M1 parses this same value as seconds.
            TextView secs01 = dialog.findViewById(R.id.secs01);
            secs01.setText(Dia13.timeSerie);

            TextView secs02 = dialog.findViewById(R.id.secs02);
            secs02.setText(Dia13.timeSerie);

            TextView secs03 = dialog.findViewById(R.id.secs03);
            secs03.setText(Dia13.timeSerie);

            TextView secs04 = dialog.findViewById(R.id.secs04);
            secs04.setText(Dia13.timeSerie);

            TextView secs05 = dialog.findViewById(R.id.secs05);
            secs05.setText(Dia13.timeSerie);

            TextView secs06 = dialog.findViewById(R.id.secs06);
            secs06.setText(Dia13.timeSerie);

            TextView secs07 = dialog.findViewById(R.id.secs07);
            secs07.setText(Dia13.timeSerie);

            TextView secs08 = dialog.findViewById(R.id.secs08);
            secs08.setText(Dia13.timeSerie);

            TextView secs09 = dialog.findViewById(R.id.secs09);
            secs09.setText(Dia13.timeSerie);

            TextView secs10 = dialog.findViewById(R.id.secs10);
            secs10.setText(Dia13.timeSerie);

            TextView secs11 = dialog.findViewById(R.id.secs11);
            secs11.setText(Dia13.timeSerie);

            TextView secs12 = dialog.findViewById(R.id.secs12);
            secs12.setText(Dia13.timeSerie);

            TextView secs13 = dialog.findViewById(R.id.secs13);
            secs13.setText(Dia13.timeSerie);

            TextView secs14 = dialog.findViewById(R.id.secs14);
            secs14.setText(Dia13.timeSerie);

            TextView secs15 = dialog.findViewById(R.id.secs15);
            secs15.setText(Dia13.timeSerie);

            //Mostrar el dialogo
            dialog.show();
        }
    }

    /**
     * Inner, not static, so its buttons can call finish() and startActivity() on the enclosing
     * activity. Showing this dialog does not pause the activity, so a running countdown in M1
     * keeps going behind it.
     */
    private class DialogCerrarRutina {

        private DialogCerrarRutina(Context context) {
            final Dialog dialog = new Dialog(context);
            //quitar el título
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            //permitir cerrar el dialogo
            dialog.setCancelable(true);
            //fondo transparente
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.dialog_cerrar_rutina);

            //ancho completo
            dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT,WindowManager.LayoutParams.WRAP_CONTENT);
            //Estilo de la animación
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            //Posicion de la ventana Abajo
            dialog.getWindow().setGravity(Gravity.BOTTOM);

            // The casts require buttonCerrar to be an ImageView and buttonSalir and
            // buttonContinuar to be Buttons in dialog_cerrar_rutina; otherwise a
            // ClassCastException is thrown.
            ImageView dismissButton = (ImageView) dialog.findViewById(R.id.buttonCerrar);
            Button salirButton = (Button) dialog.findViewById(R.id.buttonSalir);
            Button continuarButton = (Button) dialog.findViewById(R.id.buttonContinuar);

            //Cerrar dialogo al pulsar icono cerrar
            dismissButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });

            //Terminar la actividad y volver a la pantalla del día
            salirButton.setOnClickListener(new View.OnClickListener() {
                // finish() only schedules the close, so starting Dia13 right after it still works.
                // The application context only resolves the class; the start itself goes through
                // this activity.
                @Override
                public void onClick(View v) {
                    //Terminar la actividad actual
                    finish();
                    //Abrir nueva actividad
                    startActivity(new Intent(getApplicationContext(), Dia13.class));
                }
            });

            //Cerrar el dialogo al pulsar el boton Continuar
            continuarButton.setOnClickListener(new View.OnClickListener() {
                // Continuar does the same as the close icon: it only dismisses the dialog and
                // leaves the routine state untouched.
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });

            //Mostrar el dialogo
            dialog.show();
        }
    }


}
