/*
 * Hosts one session of the day's exercise routine: the activity sets its layout and background and
 * puts the first exercise fragment into the content_main container. From there, fragments swap
 * each other in through loadFragment. Two bottom-sheet dialogs are built on demand. One lists all
 * fifteen exercises with their animated GIFs and the shared series time. The other asks for
 * confirmation when the user presses back. Both dialogs read their texts, asset names and times
 * from static fields of Dia09, so what they show follows those fields.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan4.Dia09.w;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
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
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan4.Dia09.Dia09;

/**
 * Fragmentos de la ejecucion de la Sesion
 */
public class ActivityFrags extends AppCompatActivity {


    /**
     * Locks the screen to portrait before inflating, so turning the device never recreates the
     * activity.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_clase_ejercicio);
        //primer fragmento que se carga con la primera clase
        if (savedInstanceState == null) {
            // This runs only on first creation. After a recreation the fragment manager restores
            // the fragment already in content_main, and loading M1 again would replace it with a
            // fresh one and restart the exercise from the beginning.
            loadFragment(new M1());
        }
        // The background is whatever drawable resource id Dia09.imagenFondo holds.
        ImageView imagenFondo = findViewById(R.id.image);
        imagenFondo.setImageResource(Dia09.imagenFondo);
        ImageView buttonInfo = findViewById(R.id.buttonInfoClases);
        buttonInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Constructing DialogEnt builds and shows the dialog as a side effect. No
                // reference is kept, and the dialog stays up until it is dismissed.
                new ActivityFrags.DialogEnt(ActivityFrags.this);
            }
        });

    }
    /**
     * Replaces whatever fragment sits in content_main with the given one. commit() is
     * asynchronous, so the swap happens on a later main-thread pass, not before this method
     * returns, and it throws if called after the activity has saved its state.
     */
    public  void loadFragment(Fragment fragment) {
        //cargamos un fragment haciendo un replace
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();
    }



    @Override
    public void onBackPressed() {

        // super is not called, so back never finishes the activity directly. Leaving goes through
        // the confirmation dialog's exit button instead.
        new DialogCerrarRutina(ActivityFrags.this);

    }

    /**
     * Confirmation sheet shown on back: the constructor builds, wires and shows the dialog, so
     * creating an instance is the whole action. As an inner class it calls the enclosing
     * activity's finish and startActivity.
     */
    private class DialogCerrarRutina {
        private DialogCerrarRutina(Context context) {
            final Dialog dialog = new Dialog(context);
            // This must come before setContentView, because a window feature cannot be requested
            // once content has been added.
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(true);
            // A transparent window background lets the layout's own shape show instead of the
            // default dialog frame. The window is then stretched to full width, given the
            // DialogAnimation style and anchored at the bottom.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
            dialog.setContentView(R.layout.dialog_cerrar_rutina);
            dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            dialog.getWindow().setGravity(Gravity.BOTTOM);

            // The close icon and the continue button both just dismiss, leaving the running
            // exercise as it was.
            ImageView close = dialog.findViewById(R.id.buttonCerrar);
            Button salir = dialog.findViewById(R.id.buttonSalir);
            Button continuar = dialog.findViewById(R.id.buttonContinuar);
            close.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            salir.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // finish() here closes ActivityFrags itself, not only the dialog, and then the
                    // Dia09 screen is opened, so the session is not left on the back stack behind
                    // it.
                    finish();
                    startActivity(new Intent(getApplicationContext(), Dia09.class));
                }
            });
            continuar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            dialog.show();
        }
    }

    /**
     * Information sheet listing the whole routine; like DialogCerrarRutina it shows itself from
     * the constructor. Being static, it needs only a Context, which must be an Activity so the
     * Dialog has a window to attach to. The same context supplies the assets for the GIFs.
     */
    public static class DialogEnt {
        public DialogEnt(final Context context) {

            // Styled the same way as the back dialog: no title, transparent background, full
            // width, bottom gravity and DialogAnimation.
            final Dialog dialog = new Dialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(true);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
            dialog.setContentView(R.layout.dialog_clases_no_equip);
            dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            dialog.getWindow().setGravity(Gravity.BOTTOM);
            final ImageView buttonCerrar = dialog.findViewById(R.id.buttonCerrar);
            buttonCerrar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });


            //Nombre Ejercicios
            ((TextView) dialog.findViewById(R.id.text01)).setText(Dia09.ejercicio01);
            ((TextView) dialog.findViewById(R.id.text02)).setText(Dia09.ejercicio02);
            ((TextView) dialog.findViewById(R.id.text03)).setText(Dia09.ejercicio03);
            ((TextView) dialog.findViewById(R.id.text04)).setText(Dia09.ejercicio04);
            ((TextView) dialog.findViewById(R.id.text05)).setText(Dia09.ejercicio05);
            ((TextView) dialog.findViewById(R.id.text06)).setText(Dia09.ejercicio06);
            ((TextView) dialog.findViewById(R.id.text07)).setText(Dia09.ejercicio07);
            ((TextView) dialog.findViewById(R.id.text08)).setText(Dia09.ejercicio08);
            ((TextView) dialog.findViewById(R.id.text09)).setText(Dia09.ejercicio09);
            ((TextView) dialog.findViewById(R.id.text10)).setText(Dia09.ejercicio10);
            ((TextView) dialog.findViewById(R.id.text11)).setText(Dia09.ejercicio11);
            ((TextView) dialog.findViewById(R.id.text12)).setText(Dia09.ejercicio12);
            ((TextView) dialog.findViewById(R.id.text13)).setText(Dia09.ejercicio13);
            ((TextView) dialog.findViewById(R.id.text14)).setText(Dia09.ejercicio14);
            ((TextView) dialog.findViewById(R.id.text15)).setText(Dia09.ejercicio15);

            // Gifs

            final GifImageView gifImageView01 = dialog.findViewById(R.id.gif01);
            // Each GIF is read whole from the app's assets into memory and handed to its view.
            // Every block has its own try, so one missing or unreadable file leaves only that slot
            // empty while the rest still load and animate.
            try {
                byte[] bytes = IOUtils.toByteArray(context.getAssets().open(Dia09.gif01));
                gifImageView01.setBytes(bytes);
                gifImageView01.startAnimation();
            } catch (IOException exception) {
            }
            final GifImageView gifImageView02 = dialog.findViewById(R.id.gif02);
            try {
                byte[] bytes = IOUtils.toByteArray(context.getAssets().open(Dia09.gif02));
                gifImageView02.setBytes(bytes);
                gifImageView02.startAnimation();
            } catch (IOException exception) {
            }
            final GifImageView gifImageView03 = dialog.findViewById(R.id.gif03);
            try {
                byte[] bytes = IOUtils.toByteArray(context.getAssets().open(Dia09.gif03));
                gifImageView03.setBytes(bytes);
                gifImageView03.startAnimation();
            } catch (IOException exception) {
            }
            final GifImageView gifImageView04 = dialog.findViewById(R.id.gif04);
            try {
                byte[] bytes = IOUtils.toByteArray(context.getAssets().open(Dia09.gif04));
                gifImageView04.setBytes(bytes);
                gifImageView04.startAnimation();
            } catch (IOException exception) {
            }
            final GifImageView gifImageView05 = dialog.findViewById(R.id.gif05);
            try {
                byte[] bytes = IOUtils.toByteArray(context.getAssets().open(Dia09.gif05));
                gifImageView05.setBytes(bytes);
                gifImageView05.startAnimation();
            } catch (IOException exception) {
            }
            final GifImageView gifImageView06 = dialog.findViewById(R.id.gif06);
            try {
                byte[] bytes = IOUtils.toByteArray(context.getAssets().open(Dia09.gif06));
                gifImageView06.setBytes(bytes);
                gifImageView06.startAnimation();
            } catch (IOException exception) {
            }
            final GifImageView gifImageView07 = dialog.findViewById(R.id.gif07);
            try {
                byte[] bytes = IOUtils.toByteArray(context.getAssets().open(Dia09.gif07));
                gifImageView07.setBytes(bytes);
                gifImageView07.startAnimation();
            } catch (IOException exception) {
            }
            final GifImageView gifImageView08 = dialog.findViewById(R.id.gif08);
            try {
                byte[] bytes = IOUtils.toByteArray(context.getAssets().open(Dia09.gif08));
                gifImageView08.setBytes(bytes);
                gifImageView08.startAnimation();
            } catch (IOException exception) {
            }
            final GifImageView gifImageView09 = dialog.findViewById(R.id.gif09);
            try {
                byte[] bytes = IOUtils.toByteArray(context.getAssets().open(Dia09.gif09));
                gifImageView09.setBytes(bytes);
                gifImageView09.startAnimation();
            } catch (IOException exception) {
            }
            final GifImageView gifImageView10 = dialog.findViewById(R.id.gif10);
            try {
                byte[] bytes = IOUtils.toByteArray(context.getAssets().open(Dia09.gif10));
                gifImageView10.setBytes(bytes);
                gifImageView10.startAnimation();
            } catch (IOException exception) {
            }
            final GifImageView gifImageView11 = dialog.findViewById(R.id.gif11);
            try {
                byte[] bytes = IOUtils.toByteArray(context.getAssets().open(Dia09.gif11));
                gifImageView11.setBytes(bytes);
                gifImageView11.startAnimation();
            } catch (IOException exception) {
            }
            final GifImageView gifImageView12 = dialog.findViewById(R.id.gif12);
            try {
                byte[] bytes = IOUtils.toByteArray(context.getAssets().open(Dia09.gif12));
                gifImageView12.setBytes(bytes);
                gifImageView12.startAnimation();
            } catch (IOException exception) {
            }
            final GifImageView gifImageView13 = dialog.findViewById(R.id.gif13);
            try {
                byte[] bytes = IOUtils.toByteArray(context.getAssets().open(Dia09.gif13));
                gifImageView13.setBytes(bytes);
                gifImageView13.startAnimation();
            } catch (IOException exception) {
            }
            final GifImageView gifImageView14 = dialog.findViewById(R.id.gif14);
            try {
                byte[] bytes = IOUtils.toByteArray(context.getAssets().open(Dia09.gif14));
                gifImageView14.setBytes(bytes);
                gifImageView14.startAnimation();
            } catch (IOException exception) {
            }
            // Fifteen slots in all, matching the fifteen names set above. Every GIF that loaded
            // animates at the same time while the sheet is open.
            final GifImageView gifImageView15 = dialog.findViewById(R.id.gif15);
            try {
                byte[] bytes = IOUtils.toByteArray(context.getAssets().open(Dia09.gif15));
                gifImageView15.setBytes(bytes);
                gifImageView15.startAnimation();
            } catch (IOException exception) {
            }


            //Segundos

            TextView secs01 = dialog.findViewById(R.id.secs01);
            // Every row shows the same Dia09.timeSerie text, since the session uses one shared
            // series time. M1 parses this same field as its countdown length in seconds.
            secs01.setText(Dia09.timeSerie);
            TextView secs02 = dialog.findViewById(R.id.secs02);
            secs02.setText(Dia09.timeSerie);
            TextView secs03 = dialog.findViewById(R.id.secs03);
            secs03.setText(Dia09.timeSerie);
            TextView secs04 = dialog.findViewById(R.id.secs04);
            secs04.setText(Dia09.timeSerie);
            TextView secs05 = dialog.findViewById(R.id.secs05);
            secs05.setText(Dia09.timeSerie);
            TextView secs06 = dialog.findViewById(R.id.secs06);
            secs06.setText(Dia09.timeSerie);
            TextView secs07 = dialog.findViewById(R.id.secs07);
            secs07.setText(Dia09.timeSerie);
            TextView secs08 = dialog.findViewById(R.id.secs08);
            secs08.setText(Dia09.timeSerie);
            TextView secs09 = dialog.findViewById(R.id.secs09);
            secs09.setText(Dia09.timeSerie);
            TextView secs10 = dialog.findViewById(R.id.secs10);
            secs10.setText(Dia09.timeSerie);
            TextView secs11 = dialog.findViewById(R.id.secs11);
            secs11.setText(Dia09.timeSerie);
            TextView secs12 = dialog.findViewById(R.id.secs12);
            secs12.setText(Dia09.timeSerie);
            TextView secs13 = dialog.findViewById(R.id.secs13);
            secs13.setText(Dia09.timeSerie);
            TextView secs14 = dialog.findViewById(R.id.secs14);
            secs14.setText(Dia09.timeSerie);
            TextView secs15 = dialog.findViewById(R.id.secs15);
            secs15.setText(Dia09.timeSerie);


            // The sheet is shown only after all names, GIFs and times are filled in.
            dialog.show();
        }
    }
}
