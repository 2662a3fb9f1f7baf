/*
 * Hosts a workout session: on first creation it places the M1 exercise fragment into the
 * content_main container, shows the day's background image and wires an info button and the back
 * key to two bottom-anchored dialogs. Fragments swap through loadFragment, which replaces whatever
 * sits in content_main; M1 does the same replace through this activity's fragment manager. The
 * info dialog, DialogEnt, lists fifteen exercises with their names, animated GIFs read from
 * assets, and the single time value from Dia04. The back key never closes the screen directly; it
 * opens DialogCerrarRutina, whose exit button finishes this activity and opens the Dia04 screen.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan4.Dia04.w;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.AssetManager;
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
import java.io.InputStream;

import org.apache.commons.io.IOUtils;

import stretching.stretch.splits.flexibilitytraining.R;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan4.Dia04.Dia04;

/**
 * Esta actividad muestra los fragmentos de ejercicios y pausas.
 * Demuestra la actividad del ejercicio en curso.
 */


public class ActivityFrags extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Portrait is locked so that rotation does not recreate the activity.
        setRequestedOrientation (ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_clase_ejercicio);

        // Must follow setContentView, because the replace targets R.id.content_main, which only
        // exists once the layout is inflated. Only a fresh start loads M1; a recreated activity
        // keeps the fragment that was restored.
        if (savedInstanceState == null) {
            loadFragment(new M1());
        }
        // The background comes from a static resource id held by Dia04, so every workout screen
        // for this day shares it.
        ImageView imageView = findViewById(R.id.image);
        imageView.setImageResource(Dia04.imagenFondo);




        // Mostrar DialogEnt
        ImageView ibt = (ImageView) findViewById(R.id.buttonInfoClases);
        // Each tap builds a fresh DialogEnt, whose constructor shows it, so repeated taps can
        // stack several dialogs; no reference is kept, and the dialog lives until it is dismissed.
        ibt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new DialogEnt(ActivityFrags.this);
            }
        });
    }

    /**
     * Replace removes every fragment currently in content_main before adding the new one. Nothing
     * goes on the back stack, so the previous fragment cannot come back by popping. Commit only
     * schedules the transaction; the swap happens later on the main thread.
     */
    public void loadFragment(Fragment fragment) {
        // Reemplazar el fragmento de nuevo
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

    @Override
    public void onBackPressed() {
        // Super is not called, so pressing back never finishes the activity by itself; leaving
        // happens only through the dialog's exit button.
        new DialogCerrarRutina(this);
    }

    /**
     * Static, so it holds no link to an activity instance; all the work runs in the constructor,
     * and creating an instance builds, fills and shows the dialog. The context is used for the
     * dialog window and for reading assets.
     */
    public static class DialogEnt {
        public DialogEnt(Context context) {
            /** Crear un objeto de diálogo */
            final Dialog dialog = new Dialog(context);
            // Android requires window features to be requested before content is set, so this must
            // stay ahead of setContentView.
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(true);

            /** Asignar colores de fondo */
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

            /** Inicializar diseño personalizado para el cuadro de diálogo */
            dialog.setContentView(R.layout.dialog_clases_no_equip);

            /** Como podemos obtener el diseño XML, podemos detallar las propiedades de los objetos y su funcionalidad como de costumbre */
            dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
            // Width MATCH_PARENT, height WRAP_CONTENT and gravity BOTTOM together make a
            // full-width panel that rises from the screen's lower edge; the animation style is
            // written into the window's attributes.
            dialog.getWindow().getAttributes().windowAnimations =
                    R.style.DialogAnimation;
            /** Establecer el valor de la gravedad para adjuntar el diálogo en la ventana */
            dialog.getWindow().setGravity(Gravity.BOTTOM);

            /** Vinculación de componentes y listener de eventos.
             *  Todas las propiedades como de costumbre */
            ImageView closeDialog = (ImageView) dialog.findViewById(R.id.buttonCerrar);
            // The close icon only dismisses; since the dialog is cancelable, back or an outside
            // tap dismisses it too.
            closeDialog.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });

            // Row n shows Dia04.ejercicioNN, from 01 to 15. Each id text01 to text15 must exist in
            // dialog_clases_no_equip, since findViewById returns null for a missing id and the
            // setText call would then throw.
            TextView textView01 = dialog.findViewById(R.id.text01);
            textView01.setText(Dia04.ejercicio01);
            TextView textView02 = dialog.findViewById(R.id.text02);
            textView02.setText(Dia04.ejercicio02);
            TextView textView03 = dialog.findViewById(R.id.text03);
            textView03.setText(Dia04.ejercicio03);
            TextView textView04 = dialog.findViewById(R.id.text04);
            textView04.setText(Dia04.ejercicio04);
            TextView textView05 = dialog.findViewById(R.id.text05);
            textView05.setText(Dia04.ejercicio05);
            TextView textView06 = dialog.findViewById(R.id.text06);
            textView06.setText(Dia04.ejercicio06);
            TextView textView07 = dialog.findViewById(R.id.text07);
            textView07.setText(Dia04.ejercicio07);
            TextView textView08 = dialog.findViewById(R.id.text08);
            textView08.setText(Dia04.ejercicio08);
            TextView textView09 = dialog.findViewById(R.id.text09);
            textView09.setText(Dia04.ejercicio09);
            TextView textView10 = dialog.findViewById(R.id.text10);
            textView10.setText(Dia04.ejercicio10);
            TextView textView11 = dialog.findViewById(R.id.text11);
            textView11.setText(Dia04.ejercicio11);
            TextView textView12 = dialog.findViewById(R.id.text12);
            textView12.setText(Dia04.ejercicio12);
            TextView textView13 = dialog.findViewById(R.id.text13);
            textView13.setText(Dia04.ejercicio13);
            TextView textView14 = dialog.findViewById(R.id.text14);
            textView14.setText(Dia04.ejercicio14);
            TextView textView15 = dialog.findViewById(R.id.text15);
            textView15.setText(Dia04.ejercicio15);

            // Each GIF block opens the asset path stored in Dia04.gifNN, reads the whole file into
            // a byte array with IOUtils, hands the bytes to the GifImageView and starts its
            // animation. Every block has its own try, so a missing asset leaves only that row
            // without an image and the later rows still load.
            GifImageView gifImageView01 = dialog.findViewById(R.id.gif01);
            InputStream inputStream;
            AssetManager assetManager = context.getAssets();
            try {
                inputStream = assetManager.open(Dia04.gif01);
                byte[] bytes = IOUtils.toByteArray(inputStream);
                gifImageView01.setBytes(bytes);
                gifImageView01.startAnimation();
            } catch (IOException e) {
            }

            // Same steps as the first block, for row 02 and Dia04.gif02; each later block down to
            // row 15 repeats this with its own number.
            GifImageView gifImageView02 = dialog.findViewById(R.id.gif02);
            InputStream inputStream2;
            AssetManager assetManager2 = context.getAssets();
            try {
                inputStream2 = assetManager2.open(Dia04.gif02);
                byte[] bytes = IOUtils.toByteArray(inputStream2);
                gifImageView02.setBytes(bytes);
                gifImageView02.startAnimation();
            } catch (IOException e) {
            }

            GifImageView gifImageView03 = dialog.findViewById(R.id.gif03);
            InputStream inputStream3;
            AssetManager assetManager3 = context.getAssets();
            try {
                inputStream3 = assetManager3.open(Dia04.gif03);
                byte[] bytes = IOUtils.toByteArray(inputStream3);
                gifImageView03.setBytes(bytes);
                gifImageView03.startAnimation();
            } catch (IOException e) {
            }

            GifImageView gifImageView04 = dialog.findViewById(R.id.gif04);
            InputStream inputStream4;
            AssetManager assetManager4 = context.getAssets();
            try {
                inputStream4 = assetManager4.open(Dia04.gif04);
                byte[] bytes = IOUtils.toByteArray(inputStream4);
                gifImageView04.setBytes(bytes);
                gifImageView04.startAnimation();
            } catch (IOException e) {
            }

            GifImageView gifImageView05 = dialog.findViewById(R.id.gif05);
            InputStream inputStream5;
            AssetManager assetManager5 = context.getAssets();
            try {
                inputStream5 = assetManager5.open(Dia04.gif05);
                byte[] bytes = IOUtils.toByteArray(inputStream5);
                gifImageView05.setBytes(bytes);
                gifImageView05.startAnimation();
            } catch (IOException e) {
            }

            GifImageView gifImageView06 = dialog.findViewById(R.id.gif06);
            InputStream inputStream6;
            AssetManager assetManager6 = context.getAssets();
            try {
                inputStream6 = assetManager6.open(Dia04.gif06);
                byte[] bytes = IOUtils.toByteArray(inputStream6);
                gifImageView06.setBytes(bytes);
                gifImageView06.startAnimation();
            } catch (IOException e) {
            }

            GifImageView gifImageView07 = dialog.findViewById(R.id.gif07);
            InputStream inputStream7;
            AssetManager assetManager7 = context.getAssets();
            try {
                inputStream7 = assetManager7.open(Dia04.gif07);
                byte[] bytes = IOUtils.toByteArray(inputStream7);
                gifImageView07.setBytes(bytes);
                gifImageView07.startAnimation();
            } catch (IOException e) {
            }

            GifImageView gifImageView08 = dialog.findViewById(R.id.gif08);
            InputStream inputStream8;
            AssetManager assetManager8 = context.getAssets();
            try {
                inputStream8 = assetManager8.open(Dia04.gif08);
                byte[] bytes = IOUtils.toByteArray(inputStream8);
                gifImageView08.setBytes(bytes);
                gifImageView08.startAnimation();
            } catch (IOException e) {
            }

            GifImageView gifImageView09 = dialog.findViewById(R.id.gif09);
            InputStream inputStream9;
            AssetManager assetManager9 = context.getAssets();
            try {
                inputStream9 = assetManager9.open(Dia04.gif09);
                byte[] bytes = IOUtils.toByteArray(inputStream9);
                gifImageView09.setBytes(bytes);
                gifImageView09.startAnimation();
            } catch (IOException e) {
            }

            GifImageView gifImageView10 = dialog.findViewById(R.id.gif10);
            InputStream inputStream10;
            AssetManager assetManager10 = context.getAssets();
            try {
                inputStream10 = assetManager10.open(Dia04.gif10);
                byte[] bytes = IOUtils.toByteArray(inputStream10);
                gifImageView10.setBytes(bytes);
                gifImageView10.startAnimation();
            } catch (IOException e) {
            }

            GifImageView gifImageView11 = dialog.findViewById(R.id.gif11);
            InputStream inputStream11;
            AssetManager assetManager11 = context.getAssets();
            try {
                inputStream11 = assetManager11.open(Dia04.gif11);
                byte[] bytes = IOUtils.toByteArray(inputStream11);
                gifImageView11.setBytes(bytes);
                gifImageView11.startAnimation();
            } catch (IOException e) {
            }

            GifImageView gifImageView12 = dialog.findViewById(R.id.gif12);
            InputStream inputStream12;
            AssetManager assetManager12 = context.getAssets();
            try {
                inputStream12 = assetManager12.open(Dia04.gif12);
                byte[] bytes = IOUtils.toByteArray(inputStream12);
                gifImageView12.setBytes(bytes);
                gifImageView12.startAnimation();
            } catch (IOException e) {
            }

            GifImageView gifImageView13 = dialog.findViewById(R.id.gif13);
            InputStream inputStream13;
            AssetManager assetManager13 = context.getAssets();
            try {
                inputStream13 = assetManager13.open(Dia04.gif13);
                byte[] bytes = IOUtils.toByteArray(inputStream13);
                gifImageView13.setBytes(bytes);
                gifImageView13.startAnimation();
            } catch (IOException e) {
            }

            GifImageView gifImageView14 = dialog.findViewById(R.id.gif14);
            InputStream inputStream14;
            AssetManager assetManager14 = context.getAssets();
            try {
                inputStream14 = assetManager14.open(Dia04.gif14);
                byte[] bytes = IOUtils.toByteArray(inputStream14);
                gifImageView14.setBytes(bytes);
                gifImageView14.startAnimation();
            } catch (IOException e) {
            }

            GifImageView gifImageView15 = dialog.findViewById(R.id.gif15);
            InputStream inputStream15;
            AssetManager assetManager15 = context.getAssets();
            try {
                inputStream15 = assetManager15.open(Dia04.gif15);
                byte[] bytes = IOUtils.toByteArray(inputStream15);
                gifImageView15.setBytes(bytes);
                gifImageView15.startAnimation();
            } catch (IOException e) {
            }

            // Unlike the names and GIFs, every one of the fifteen seconds labels shows the same
            // Dia04.timeSerie string, so all rows display one shared duration.
            TextView s01 = dialog.findViewById(R.id.secs01);
            s01.setText(Dia04.timeSerie);
            TextView s02 = dialog.findViewById(R.id.secs02);
            s02.setText(Dia04.timeSerie);
            TextView s03 = dialog.findViewById(R.id.secs03);
            s03.setText(Dia04.timeSerie);
            TextView s04 = dialog.findViewById(R.id.secs04);
            s04.setText(Dia04.timeSerie);
            TextView s05 = dialog.findViewById(R.id.secs05);
            s05.setText(Dia04.timeSerie);
            TextView s06 = dialog.findViewById(R.id.secs06);
            s06.setText(Dia04.timeSerie);
            TextView s07 = dialog.findViewById(R.id.secs07);
            s07.setText(Dia04.timeSerie);
            TextView s08 = dialog.findViewById(R.id.secs08);
            s08.setText(Dia04.timeSerie);
            TextView s09 = dialog.findViewById(R.id.secs09);
            s09.setText(Dia04.timeSerie);
            TextView s10 = dialog.findViewById(R.id.secs10);
            s10.setText(Dia04.timeSerie);
            TextView s11 = dialog.findViewById(R.id.secs11);
            s11.setText(Dia04.timeSerie);
            TextView s12 = dialog.findViewById(R.id.secs12);
            s12.setText(Dia04.timeSerie);
            TextView s13 = dialog.findViewById(R.id.secs13);
            s13.setText(Dia04.timeSerie);
            TextView s14 = dialog.findViewById(R.id.secs14);
            s14.setText(Dia04.timeSerie);
            TextView s15 = dialog.findViewById(R.id.secs15);
            s15.setText(Dia04.timeSerie);




            // Show runs last so every text and GIF is already set when the panel appears.
            dialog.show();
        }
    }

    /**
     * An inner class, not static, so its click handlers can call finish, startActivity and
     * getApplicationContext on the enclosing activity. Its private constructor can still be called
     * from onBackPressed, because Java lets an outer class reach its nested members.
     */
    private class DialogCerrarRutina {
        private DialogCerrarRutina(Context context)

        {
            /** Crear un objeto de diálogo */
            final Dialog dialog = new Dialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            // Being cancelable lets back or a tap outside close the dialog without leaving; the
            // running fragment is not touched either way.
            dialog.setCancelable(true);

            /** Asignar colores de fondo */
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

            /** Inicializar diseño personalizado para el cuadro de diálogo */
            dialog.setContentView(R.layout.dialog_cerrar_rutina);

            /** Como podemos obtener el diseño XML, podemos detallar las propiedades de los objetos y su funcionalidad como de costumbre */
            dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
            dialog.getWindow().getAttributes().windowAnimations =
                    R.style.DialogAnimation;
            /** Establecer el valor de la gravedad para adjuntar el diálogo en la ventana */
            dialog.getWindow().setGravity(Gravity.BOTTOM);

            /** Vinculación de componentes y listener de eventos.
             *  Todas las propiedades como de costumbre */
            ImageView closeDialog = (ImageView) dialog.findViewById(R.id.buttonCerrar);
            // buttonSalir leads out of the workout and buttonContinuar returns to it; both come
            // from dialog_cerrar_rutina and must exist there, or setting their listeners fails on
            // null.
            Button button01 = (Button) dialog.findViewById(R.id.buttonSalir);
            Button button02 = (Button) dialog.findViewById(R.id.buttonContinuar);

            closeDialog.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });

            // The exit path works in two steps: finish closes this workout screen and
            // startActivity opens the Dia04 screen. The order is fine because finish only
            // schedules the teardown, so the start call still runs from a live activity.
            button01.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    finish();
                    startActivity(new Intent(getApplicationContext(), Dia04.class));

                }
            });
            // Continuing only dismisses the dialog; it does not resume a paused fragment timer.
            button02.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });

            dialog.show();
        }

    }
}
