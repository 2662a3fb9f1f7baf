/*
 * Runs one day's stretching routine as a series of fragments swapped into the content_main
 * container, starting with M1 on a fresh launch. All exercise data (names, GIF asset paths, series
 * time, background image) comes from static fields of Dia28, so this activity and its fragments
 * read the same shared values. The info button opens a bottom dialog listing fifteen exercises
 * with their names, animated GIFs and series time. Back never leaves directly: it opens a
 * confirmation dialog whose exit button finishes this screen and returns to Dia28, while close and
 * continue just dismiss it.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan4.Dia28.exercise;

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
import java.io.InputStream;

import org.apache.commons.io.IOUtils;

import stretching.stretch.splits.flexibilitytraining.R;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan4.Dia28.Dia28;

public class ActivityFrags extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Locks the screen to portrait for the whole routine, including every fragment later shown
        // in content_main.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        // The layout must provide content_main for loadFragment, plus the image and
        // buttonInfoClases views looked up below, or findViewById returns null and the next call
        // throws.
        setContentView(R.layout.activity_clase_ejercicio);

        // The routine always begins at the first exercise. Only a fresh start loads M1; a recreated
        // activity keeps the fragment that was restored.
        if (savedInstanceState == null) {
            loadFragment(new M1());
        }

        //Fondo
        ImageView imagen = findViewById(R.id.image);
        // The background is a drawable resource id kept in a static field of Dia28, shared with
        // the other screens of this day.
        imagen.setImageResource(Dia28.imagenFondo);

        ImageView info = findViewById(R.id.buttonInfoClases);
        info.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Each tap builds and shows a fresh dialog; the constructor does all the
                        // work, so the returned object is not kept.
                        new DialogEnt(ActivityFrags.this);
                    }
                }
        );
    }

    //Ventana Informacion
    public static class DialogEnt {
        /**
         * Static nested class, so it has no link to the activity and takes the Context it needs as
         * a parameter; building, filling and showing the dialog all happen in this constructor.
         */
        public DialogEnt(Context context) {
            final Dialog dialog = new Dialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(true);
            // The window's own background is made transparent so only the background drawn by the
            // dialog layout is visible.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.dialog_clases_no_equip);
            // Full width with wrapped height; together with Gravity.BOTTOM below, the dialog sits
            // as a strip along the bottom edge.
            dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
            // The animation style is set on the window attributes before show(), so it applies
            // when the dialog enters and leaves.
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            dialog.getWindow().setGravity(Gravity.BOTTOM);

            // The close icon only dismisses; setCancelable(true) above also lets the back key
            // dismiss it.
            ImageView bcerrar = (ImageView) dialog.findViewById(R.id.buttonCerrar);
            bcerrar.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    dialog.dismiss();
                }
            });

            // Row n of the list gets Dia28.ejercicioNN; the layout must define text01 to text15,
            // gif01 to gif15 and secs01 to secs15, since any missing id makes findViewById return
            // null and the following call throws.
            TextView texto01 = (TextView) dialog.findViewById(R.id.text01);
            texto01.setText(Dia28.ejercicio01);
            TextView texto02 = (TextView) dialog.findViewById(R.id.text02);
            texto02.setText(Dia28.ejercicio02);
            TextView texto03 = (TextView) dialog.findViewById(R.id.text03);
            texto03.setText(Dia28.ejercicio03);
            TextView texto04 = (TextView) dialog.findViewById(R.id.text04);
            texto04.setText(Dia28.ejercicio04);
            TextView texto05 = (TextView) dialog.findViewById(R.id.text05);
            texto05.setText(Dia28.ejercicio05);
            TextView texto06 = (TextView) dialog.findViewById(R.id.text06);
            texto06.setText(Dia28.ejercicio06);
            TextView texto07 = (TextView) dialog.findViewById(R.id.text07);
            texto07.setText(Dia28.ejercicio07);
            TextView texto08 = (TextView) dialog.findViewById(R.id.text08);
            texto08.setText(Dia28.ejercicio08);
            TextView texto09 = (TextView) dialog.findViewById(R.id.text09);
            texto09.setText(Dia28.ejercicio09);
            TextView texto10 = (TextView) dialog.findViewById(R.id.text10);
            texto10.setText(Dia28.ejercicio10);
            TextView texto11 = (TextView) dialog.findViewById(R.id.text11);
            texto11.setText(Dia28.ejercicio11);
            TextView texto12 = (TextView) dialog.findViewById(R.id.text12);
            texto12.setText(Dia28.ejercicio12);
            TextView texto13 = (TextView) dialog.findViewById(R.id.text13);
            texto13.setText(Dia28.ejercicio13);
            TextView texto14 = (TextView) dialog.findViewById(R.id.text14);
            texto14.setText(Dia28.ejercicio14);
            TextView texto15 = (TextView) dialog.findViewById(R.id.text15);
            texto15.setText(Dia28.ejercicio15);

            // Each GIF is read whole into a byte array from the app's assets using the path in
            // Dia28.gifNN, then handed to GifImageView to decode and animate; if opening or
            // reading throws IOException, that view is left without an image and the next row is
            // still filled.
            GifImageView gifInfo01 = (GifImageView) dialog.findViewById(R.id.gif01);
            try {
                InputStream inputStreamGif = context.getAssets().open(Dia28.gif01);
                byte[] bytes = IOUtils.toByteArray(inputStreamGif);
                gifInfo01.setBytes(bytes);
                gifInfo01.startAnimation();
            } catch (IOException ex) {
            }

            GifImageView gifInfo02 = (GifImageView) dialog.findViewById(R.id.gif02);
            try {
                InputStream inputStreamGif = context.getAssets().open(Dia28.gif02);
                byte[] bytes = IOUtils.toByteArray(inputStreamGif);
                gifInfo02.setBytes(bytes);
                gifInfo02.startAnimation();
            } catch (IOException ex) {
            }

            GifImageView gifInfo03 = (GifImageView) dialog.findViewById(R.id.gif03);
            try {
                InputStream inputStreamGif = context.getAssets().open(Dia28.gif03);
                byte[] bytes = IOUtils.toByteArray(inputStreamGif);
                gifInfo03.setBytes(bytes);
                gifInfo03.startAnimation();
            } catch (IOException ex) {
            }

            GifImageView gifInfo04 = (GifImageView) dialog.findViewById(R.id.gif04);
            try {
                InputStream inputStreamGif = context.getAssets().open(Dia28.gif04);
                byte[] bytes = IOUtils.toByteArray(inputStreamGif);
                gifInfo04.setBytes(bytes);
                gifInfo04.startAnimation();
            } catch (IOException ex) {
            }

            GifImageView gifInfo05 = (GifImageView) dialog.findViewById(R.id.gif05);
            try {
                InputStream inputStreamGif = context.getAssets().open(Dia28.gif05);
                byte[] bytes = IOUtils.toByteArray(inputStreamGif);
                gifInfo05.setBytes(bytes);
                gifInfo05.startAnimation();
            } catch (IOException ex) {
            }

            GifImageView gifInfo06 = (GifImageView) dialog.findViewById(R.id.gif06);
            try {
                InputStream inputStreamGif = context.getAssets().open(Dia28.gif06);
                byte[] bytes = IOUtils.toByteArray(inputStreamGif);
                gifInfo06.setBytes(bytes);
                gifInfo06.startAnimation();
            } catch (IOException ex) {
            }

            GifImageView gifInfo07 = (GifImageView) dialog.findViewById(R.id.gif07);
            try {
                InputStream inputStreamGif = context.getAssets().open(Dia28.gif07);
                byte[] bytes = IOUtils.toByteArray(inputStreamGif);
                gifInfo07.setBytes(bytes);
                gifInfo07.startAnimation();
            } catch (IOException ex) {
            }

            GifImageView gifInfo08 = (GifImageView) dialog.findViewById(R.id.gif08);
            try {
                InputStream inputStreamGif = context.getAssets().open(Dia28.gif08);
                byte[] bytes = IOUtils.toByteArray(inputStreamGif);
                gifInfo08.setBytes(bytes);
                gifInfo08.startAnimation();
            } catch (IOException ex) {
            }

            GifImageView gifInfo09 = (GifImageView) dialog.findViewById(R.id.gif09);
            try {
                InputStream inputStreamGif = context.getAssets().open(Dia28.gif09);
                byte[] bytes = IOUtils.toByteArray(inputStreamGif);
                gifInfo09.setBytes(bytes);
                gifInfo09.startAnimation();
            } catch (IOException ex) {
            }

            GifImageView gifInfo10 = (GifImageView) dialog.findViewById(R.id.gif10);
            try {
                InputStream inputStreamGif = context.getAssets().open(Dia28.gif10);
                byte[] bytes = IOUtils.toByteArray(inputStreamGif);
                gifInfo10.setBytes(bytes);
                gifInfo10.startAnimation();
            } catch (IOException ex) {
            }

            GifImageView gifInfo11 = (GifImageView) dialog.findViewById(R.id.gif11);
            try {
                InputStream inputStreamGif = context.getAssets().open(Dia28.gif11);
                byte[] bytes = IOUtils.toByteArray(inputStreamGif);
                gifInfo11.setBytes(bytes);
                gifInfo11.startAnimation();
            } catch (IOException ex) {
            }

            GifImageView gifInfo12 = (GifImageView) dialog.findViewById(R.id.gif12);
            try {
                InputStream inputStreamGif = context.getAssets().open(Dia28.gif12);
                byte[] bytes = IOUtils.toByteArray(inputStreamGif);
                gifInfo12.setBytes(bytes);
                gifInfo12.startAnimation();
            } catch (IOException ex) {
            }

            GifImageView gifInfo13 = (GifImageView) dialog.findViewById(R.id.gif13);
            try {
                InputStream inputStreamGif = context.getAssets().open(Dia28.gif13);
                byte[] bytes = IOUtils.toByteArray(inputStreamGif);
                gifInfo13.setBytes(bytes);
                gifInfo13.startAnimation();
            } catch (IOException ex) {
            }

            GifImageView gifInfo14 = (GifImageView) dialog.findViewById(R.id.gif14);
            try {
                InputStream inputStreamGif = context.getAssets().open(Dia28.gif14);
                byte[] bytes = IOUtils.toByteArray(inputStreamGif);
                gifInfo14.setBytes(bytes);
                gifInfo14.startAnimation();
            } catch (IOException ex) {
            }

            GifImageView gifInfo15 = (GifImageView) dialog.findViewById(R.id.gif15);
            try {
                InputStream inputStreamGif = context.getAssets().open(Dia28.gif15);
                byte[] bytes = IOUtils.toByteArray(inputStreamGif);
                gifInfo15.setBytes(bytes);
                gifInfo15.startAnimation();
            } catch (IOException ex) {
            }

            // Every row shows the same Dia28.timeSerie text, the same value M1 parses as the
            // series length in seconds.
            TextView secs01 = (TextView) dialog.findViewById(R.id.secs01);
            secs01.setText(Dia28.timeSerie);
            TextView secs02 = (TextView) dialog.findViewById(R.id.secs02);
            secs02.setText(Dia28.timeSerie);
            TextView secs03 = (TextView) dialog.findViewById(R.id.secs03);
            secs03.setText(Dia28.timeSerie);
            TextView secs04 = (TextView) dialog.findViewById(R.id.secs04);
            secs04.setText(Dia28.timeSerie);
            TextView secs05 = (TextView) dialog.findViewById(R.id.secs05);
            secs05.setText(Dia28.timeSerie);
            TextView secs06 = (TextView) dialog.findViewById(R.id.secs06);
            secs06.setText(Dia28.timeSerie);
            TextView secs07 = (TextView) dialog.findViewById(R.id.secs07);
            secs07.setText(Dia28.timeSerie);
            TextView secs08 = (TextView) dialog.findViewById(R.id.secs08);
            secs08.setText(Dia28.timeSerie);
            TextView secs09 = (TextView) dialog.findViewById(R.id.secs09);
            secs09.setText(Dia28.timeSerie);
            TextView secs10 = (TextView) dialog.findViewById(R.id.secs10);
            secs10.setText(Dia28.timeSerie);
            TextView secs11 = (TextView) dialog.findViewById(R.id.secs11);
            secs11.setText(Dia28.timeSerie);
            TextView secs12 = (TextView) dialog.findViewById(R.id.secs12);
            secs12.setText(Dia28.timeSerie);
            TextView secs13 = (TextView) dialog.findViewById(R.id.secs13);
            secs13.setText(Dia28.timeSerie);
            TextView secs14 = (TextView) dialog.findViewById(R.id.secs14);
            secs14.setText(Dia28.timeSerie);
            TextView secs15 = (TextView) dialog.findViewById(R.id.secs15);
            secs15.setText(Dia28.timeSerie);

            // Shown only after all fifteen rows are filled, so the dialog appears complete.
            dialog.show();

        }
    }

    /**
     * replace removes whatever fragment is in content_main and adds the new one; no back stack
     * entry is made, and commit is applied asynchronously. Committing after the activity has saved
     * its state throws IllegalStateException.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

    @Override
    public void onBackPressed() {
        // super is not called, so back never finishes the activity by itself; leaving goes through
        // the dialog's exit button.
        new DialogCerrarRutina(this);
    }

    //Ventana Cerrar Rutina
    private class DialogCerrarRutina {
        private DialogCerrarRutina(Context context) {
            final Dialog dialog = new Dialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(true);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.dialog_cerrar_rutina);
            dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            dialog.getWindow().setGravity(Gravity.BOTTOM);

            // The close icon and continue both only dismiss; the exit button alone ends the
            // routine.
            ImageView cerrar = dialog.findViewById(R.id.buttonCerrar);
            Button salir = dialog.findViewById(R.id.buttonSalir);
            Button continuar = dialog.findViewById(R.id.buttonContinuar);

            cerrar.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });

            salir.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The activity is finished first, then Dia28 is started. The application
                    // context only identifies the target component; startActivity is the
                    // activity's own method here.
                    ActivityFrags.this.finish();
                    Intent salir = new Intent(ActivityFrags.this.getApplicationContext(), Dia28.class);
                    startActivity(salir);
                }
            });

            continuar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A dialog does not pause the activity, so any countdown running in the
                    // current fragment keeps going while this dialog is open and after it is
                    // dismissed.
                    dialog.dismiss();
                }
            });

            dialog.show();

        }
    }


}
