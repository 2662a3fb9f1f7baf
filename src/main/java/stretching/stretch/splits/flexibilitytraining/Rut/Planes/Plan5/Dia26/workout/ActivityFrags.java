/*
 * Runs the workout screen for one day of a plan. It locks the screen to portrait, shows a
 * background image, and places ExerciseFragment in the content_main container. Exercise names,
 * asset GIF paths, the time per series and the background drawable are all read from static fields
 * of Dia26. The info button opens a bottom sheet listing fifteen exercises with their name,
 * animated GIF and time. Back never closes the screen directly; it opens a confirmation sheet
 * whose exit button finishes this activity and starts Dia26.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan5.Dia26.workout;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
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
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan5.Dia26.Dia26;

/**
 * Holds no fields of its own. Any fragment that later takes over content_main is put there by a
 * replace on the same container, either through loadFragment here or through the fragment's own
 * helper on this activity's fragment manager.
 */
public class ActivityFrags extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This is requested before the layout is set, so the content is laid out only for
        // portrait.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_clase_ejercicio);

        // This runs only on a fresh start, so a recreated activity keeps the restored fragment
        // instead of restarting from ExerciseFragment. setContentView must come first so that
        // content_main exists.
        if (savedInstanceState == null) {
            // ExerciseFragment is always the first step of the routine; later steps replace it in
            // the same container.
            loadFragment(new ExerciseFragment());
        }

        ImageView image = findViewById(R.id.image);
        // This is a drawable resource id taken from a static field of Dia26, and it is read again
        // each time the activity is created.
        image.setImageResource(Dia26.imagenFondo);

        ImageView buttonInfoClases = findViewById(R.id.buttonInfoClases);
        // The info button can be pressed at any point in the routine. Each press builds a new
        // sheet, so two quick presses stack two dialogs.
        buttonInfoClases.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The DialogEnt constructor builds and shows the dialog itself, so creating the
                // object is the whole call and no reference is kept.
                new DialogEnt(ActivityFrags.this);
            }
        });
    }

    // Método para cargar un fragmento en content_main
    public void loadFragment(Fragment fragment) {
        // The activity's own support fragment manager is used, so the fragment is attached to this
        // activity's content_main view.
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        // Replace removes whatever fragment is in content_main and adds the new one. Nothing is
        // added to the back stack, so Back cannot return to an earlier fragment.
        fragmentTransaction.replace(R.id.content_main, fragment);
        // The commit is asynchronous: the swap happens on a later pass of the main thread, not
        // before this method returns.
        fragmentTransaction.commit();
    }

    // Al pulsar atrás se pregunta si se quiere salir de la rutina
    @Override
    public void onBackPressed() {
        // super is not called, so Back never finishes the activity by itself. Leaving goes only
        // through the exit button of this dialog.
        new DialogCerrarRutina(this);
    }

    /**
     * Static, so it needs only a Context and keeps all its views in locals. Each construction
     * inflates and shows a fresh Dialog.
     */
    public static class DialogEnt {

        public DialogEnt(Context context) {

            /* Crear cuadro de diálogo */
            final Dialog dialog = new Dialog(context);

            /* Configurar la ventana del diálogo */
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            // The Back key dismisses the sheet without any extra handling.
            dialog.setCancelable(true);
            // With the window background transparent, only what the dialog layout draws itself is
            // visible.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            // The title feature is requested on the line above because window features must be
            // requested before content is added.
            dialog.setContentView(R.layout.dialog_clases_no_equip);
            // This is set after the content, so the sheet spans the full width and its height
            // follows the layout.
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
            // The enter and exit animation comes from a style, and it is set on the window
            // attributes before the dialog is shown.
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            // Bottom gravity with the wrap-content height makes the dialog sit at the bottom edge
            // like a sheet.
            dialog.getWindow().setGravity(Gravity.BOTTOM);

            /* Vistas del diálogo */
            TextView secs01, secs02, secs03, secs04, secs05, secs06, secs07, secs08, secs09, secs10, secs11, secs12, secs13, secs14, secs15;
            // There are fifteen rows, with ids numbered 01 to 15 in the layout. Row n pairs
            // ejercicio n, gif n and the shared series time. Adding a row needs a layout id and a
            // Dia26 field with the same number.
            TextView text01, text02, text03, text04, text05, text06, text07, text08, text09, text10, text11, text12, text13, text14, text15;
            GifImageView gif01, gif02, gif03, gif04, gif05, gif06, gif07, gif08, gif09, gif10, gif11, gif12, gif13, gif14, gif15;

            /* Establecer contenido sobre el cuadro de diálogo */
            ImageView buttonCerrar = dialog.findViewById(R.id.buttonCerrar);
            // The close icon only dismisses the dialog; nothing in the activity or the fragment
            // changes.
            buttonCerrar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });


            // Each text id gets the Dia26 field with the same number, so text07 shows ejercicio07.
            text01 = (TextView) dialog.findViewById(R.id.text01);
            text01.setText(Dia26.ejercicio01);
            text02 = (TextView) dialog.findViewById(R.id.text02);
            text02.setText(Dia26.ejercicio02);
            text03 = (TextView) dialog.findViewById(R.id.text03);
            text03.setText(Dia26.ejercicio03);
            text04 = (TextView) dialog.findViewById(R.id.text04);
            text04.setText(Dia26.ejercicio04);
            text05 = (TextView) dialog.findViewById(R.id.text05);
            text05.setText(Dia26.ejercicio05);
            text06 = (TextView) dialog.findViewById(R.id.text06);
            text06.setText(Dia26.ejercicio06);
            text07 = (TextView) dialog.findViewById(R.id.text07);
            text07.setText(Dia26.ejercicio07);
            text08 = (TextView) dialog.findViewById(R.id.text08);
            text08.setText(Dia26.ejercicio08);
            text09 = (TextView) dialog.findViewById(R.id.text09);
            text09.setText(Dia26.ejercicio09);
            text10 = (TextView) dialog.findViewById(R.id.text10);
            text10.setText(Dia26.ejercicio10);
            text11 = (TextView) dialog.findViewById(R.id.text11);
            text11.setText(Dia26.ejercicio11);
            text12 = (TextView) dialog.findViewById(R.id.text12);
            text12.setText(Dia26.ejercicio12);
            text13 = (TextView) dialog.findViewById(R.id.text13);
            text13.setText(Dia26.ejercicio13);
            text14 = (TextView) dialog.findViewById(R.id.text14);
            text14.setText(Dia26.ejercicio14);
            text15 = (TextView) dialog.findViewById(R.id.text15);
            text15.setText(Dia26.ejercicio15);

            gif01 = dialog.findViewById(R.id.gif01);
            try {//Cuidado porque IOUtill.toByteArray tiene que estar importado como "org.apache.commons.io.IOUtils", no como org.omg.CORBA.portable.
                // The whole asset file is read into a byte array in memory before it is handed to
                // the view. If opening or reading throws IOException, that row keeps an empty
                // image and the rows after it are still filled.
                byte[] byteArray = IOUtils.toByteArray(context.getAssets().open(Dia26.gif01));
                gif01.setBytes(byteArray);
                // The animation starts before dialog.show, so the GIF is already playing when the
                // sheet appears.
                gif01.startAnimation();
            } catch (IOException ex) {
            }
            // This block and the ones below repeat the gif01 pattern, each using the Dia26 path
            // with the same number.
            gif02 = dialog.findViewById(R.id.gif02);
            try {//Cuidado porque IOUtill.toByteArray tiene que estar importado como "org.apache.commons.io.IOUtils", no como org.omg.CORBA.portable.
                byte[] byteArray = IOUtils.toByteArray(context.getAssets().open(Dia26.gif02));
                gif02.setBytes(byteArray);
                gif02.startAnimation();
            } catch (IOException ex) {
            }
            gif03 = dialog.findViewById(R.id.gif03);
            try {//Cuidado porque IOUtill.toByteArray tiene que estar importado como "org.apache.commons.io.IOUtils", no como org.omg.CORBA.portable.
                byte[] byteArray = IOUtils.toByteArray(context.getAssets().open(Dia26.gif03));
                gif03.setBytes(byteArray);
                gif03.startAnimation();
            } catch (IOException ex) {
            }
            gif04 = dialog.findViewById(R.id.gif04);
            try {//Cuidado porque IOUtill.toByteArray tiene que estar importado como "org.apache.commons.io.IOUtils", no como org.omg.CORBA.portable.
                byte[] byteArray = IOUtils.toByteArray(context.getAssets().open(Dia26.gif04));
                gif04.setBytes(byteArray);
                gif04.startAnimation();
            } catch (IOException ex) {
            }
            gif05 = dialog.findViewById(R.id.gif05);
            try {//Cuidado porque IOUtill.toByteArray tiene que estar importado como "org.apache.commons.io.IOUtils", no como org.omg.CORBA.portable.
                byte[] byteArray = IOUtils.toByteArray(context.getAssets().open(Dia26.gif05));
                gif05.setBytes(byteArray);
                gif05.startAnimation();
            } catch (IOException ex) {
            }
            gif06 = dialog.findViewById(R.id.gif06);
            try {//Cuidado porque IOUtill.toByteArray tiene que estar importado como "org.apache.commons.io.IOUtils", no como org.omg.CORBA.portable.
                byte[] byteArray = IOUtils.toByteArray(context.getAssets().open(Dia26.gif06));
                gif06.setBytes(byteArray);
                gif06.startAnimation();
            } catch (IOException ex) {
            }
            gif07 = dialog.findViewById(R.id.gif07);
            try {//Cuidado porque IOUtill.toByteArray tiene que estar importado como "org.apache.commons.io.IOUtils", no como org.omg.CORBA.portable.
                byte[] byteArray = IOUtils.toByteArray(context.getAssets().open(Dia26.gif07));
                gif07.setBytes(byteArray);
                gif07.startAnimation();
            } catch (IOException ex) {
            }
            gif08 = dialog.findViewById(R.id.gif08);
            try {//Cuidado porque IOUtill.toByteArray tiene que estar importado como "org.apache.commons.io.IOUtils", no como org.omg.CORBA.portable.
                byte[] byteArray = IOUtils.toByteArray(context.getAssets().open(Dia26.gif08));
                gif08.setBytes(byteArray);
                gif08.startAnimation();
            } catch (IOException ex) {
            }
            gif09 = dialog.findViewById(R.id.gif09);
            try {//Cuidado porque IOUtill.toByteArray tiene que estar importado como "org.apache.commons.io.IOUtils", no como org.omg.CORBA.portable.
                byte[] byteArray = IOUtils.toByteArray(context.getAssets().open(Dia26.gif09));
                gif09.setBytes(byteArray);
                gif09.startAnimation();
            } catch (IOException ex) {
            }
            gif10 = dialog.findViewById(R.id.gif10);
            try {//Cuidado porque IOUtill.toByteArray tiene que estar importado como "org.apache.commons.io.IOUtils", no como org.omg.CORBA.portable.
                byte[] byteArray = IOUtils.toByteArray(context.getAssets().open(Dia26.gif10));
                gif10.setBytes(byteArray);
                gif10.startAnimation();
            } catch (IOException ex) {
            }
            gif11 = dialog.findViewById(R.id.gif11);
            try {//Cuidado porque IOUtill.toByteArray tiene que estar importado como "org.apache.commons.io.IOUtils", no como org.omg.CORBA.portable.
                byte[] byteArray = IOUtils.toByteArray(context.getAssets().open(Dia26.gif11));
                gif11.setBytes(byteArray);
                gif11.startAnimation();
            } catch (IOException ex) {
            }
            gif12 = dialog.findViewById(R.id.gif12);
            try {//Cuidado porque IOUtill.toByteArray tiene que estar importado como "org.apache.commons.io.IOUtils", no como org.omg.CORBA.portable.
                byte[] byteArray = IOUtils.toByteArray(context.getAssets().open(Dia26.gif12));
                gif12.setBytes(byteArray);
                gif12.startAnimation();
            } catch (IOException ex) {
            }
            gif13 = dialog.findViewById(R.id.gif13);
            try {//Cuidado porque IOUtill.toByteArray tiene que estar importado como "org.apache.commons.io.IOUtils", no como org.omg.CORBA.portable.
                byte[] byteArray = IOUtils.toByteArray(context.getAssets().open(Dia26.gif13));
                gif13.setBytes(byteArray);
                gif13.startAnimation();
            } catch (IOException ex) {
            }
            gif14 = dialog.findViewById(R.id.gif14);
            try {//Cuidado porque IOUtill.toByteArray tiene que estar importado como "org.apache.commons.io.IOUtils", no como org.omg.CORBA.portable.
                byte[] byteArray = IOUtils.toByteArray(context.getAssets().open(Dia26.gif14));
                gif14.setBytes(byteArray);
                gif14.startAnimation();
            } catch (IOException ex) {
            }
            gif15 = dialog.findViewById(R.id.gif15);
            try {//Cuidado porque IOUtill.toByteArray tiene que estar importado como "org.apache.commons.io.IOUtils", no como org.omg.CORBA.portable.
                byte[] byteArray = IOUtils.toByteArray(context.getAssets().open(Dia26.gif15));
                gif15.setBytes(byteArray);
                gif15.startAnimation();
            } catch (IOException ex) {
            }

            secs01 = dialog.findViewById(R.id.secs01);
            // Every row shows the same value, the one ExerciseFragment parses with
            // Integer.parseInt as whole seconds. A value of "30" therefore appears as 30 in all
            // fifteen rows.
            secs01.setText(Dia26.timeSerie);
            secs02 = dialog.findViewById(R.id.secs02);
            secs02.setText(Dia26.timeSerie);
            secs03 = dialog.findViewById(R.id.secs03);
            secs03.setText(Dia26.timeSerie);
            secs04 = dialog.findViewById(R.id.secs04);
            secs04.setText(Dia26.timeSerie);
            secs05 = dialog.findViewById(R.id.secs05);
            secs05.setText(Dia26.timeSerie);
            secs06 = dialog.findViewById(R.id.secs06);
            secs06.setText(Dia26.timeSerie);
            secs07 = dialog.findViewById(R.id.secs07);
            secs07.setText(Dia26.timeSerie);
            secs08 = dialog.findViewById(R.id.secs08);
            secs08.setText(Dia26.timeSerie);
            secs09 = dialog.findViewById(R.id.secs09);
            secs09.setText(Dia26.timeSerie);
            secs10 = dialog.findViewById(R.id.secs10);
            secs10.setText(Dia26.timeSerie);
            secs11 = dialog.findViewById(R.id.secs11);
            secs11.setText(Dia26.timeSerie);
            secs12 = dialog.findViewById(R.id.secs12);
            secs12.setText(Dia26.timeSerie);
            secs13 = dialog.findViewById(R.id.secs13);
            secs13.setText(Dia26.timeSerie);
            secs14 = dialog.findViewById(R.id.secs14);
            secs14.setText(Dia26.timeSerie);
            secs15 = dialog.findViewById(R.id.secs15);
            secs15.setText(Dia26.timeSerie);

            /* Mostrar el dialog */
            dialog.show();

        }
    }
    /* Diálogo para salir de la rutina o continuarla */
    private class DialogCerrarRutina {

        /**
         * An inner, non-static class, so its listeners can call finish and startActivity on the
         * enclosing ActivityFrags. The private constructor is used only from onBackPressed.
         */
        private DialogCerrarRutina(Context context) {

            /* Crear cuadro de diálogo */
            final Dialog dialog = new Dialog(context);

            /* Configurar la ventana del diálogo */
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(true);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            // The same window setup as DialogEnt, in the same order, with the exit layout instead.
            dialog.setContentView(R.layout.dialog_cerrar_rutina);
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            dialog.getWindow().setGravity(Gravity.BOTTOM);

            /* Establecer contenido sobre el cuadro de diálogo */
            ImageView buttonCerrar = dialog.findViewById(R.id.buttonCerrar);
            Button buttonSalir = dialog.findViewById(R.id.buttonSalir);
            Button buttonContinuar = dialog.findViewById(R.id.buttonContinuar);


            // The close icon and the continue button both only dismiss the sheet and leave the
            // running routine as it is.
            buttonCerrar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            buttonSalir.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // finish only marks the activity to close and does not return early, so the
                    // lines below still run and Dia26 is opened.
                    finish();

                    // The Intent is built with the application context, but startActivity belongs
                    // to the enclosing activity, so Dia26 opens in this activity's task.
                    Intent intent = new Intent(getApplicationContext(), Dia26.class);
                    startActivity(intent);
                }
            });

            buttonContinuar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Continuing gives the same result as the close icon; it exists as a labelled
                    // choice next to the exit button.
                    dialog.dismiss();
                }
            });

            /* Mostrar el dialog */
            dialog.show();
        }
    }
}
