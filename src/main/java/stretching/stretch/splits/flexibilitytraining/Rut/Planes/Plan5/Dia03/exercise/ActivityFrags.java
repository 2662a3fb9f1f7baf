/*
 * Runs one day's exercise session. The activity locks to portrait, shows the day's background
 * image and places M1 in the content_main container; after that the fragments swap themselves
 * through loadFragment. Two dialogs open at the bottom of the screen. The info button builds
 * DialogEnt, which lists the day's fifteen exercises. Each row has a name, a looping GIF read from
 * assets and the shared series time, all taken from static fields of Dia03. Back press opens
 * DialogCerrarRutina, which either dismisses itself or finishes this activity and opens Dia03.
 * Each dialog's constructor builds, wires and shows it in one pass, and neither instance is kept.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan5.Dia03.exercise;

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
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan5.Dia03.Dia03;

/**
 * Holds no fields of its own. Session data comes from Dia03's static members and from the
 * fragments placed in content_main.
 */
public class ActivityFrags extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Locking to portrait keeps rotation from recreating the activity.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        // The layout must provide the image, buttonInfoClases and content_main ids, because the
        // lines below and loadFragment look them up.
        setContentView(R.layout.activity_clase_ejercicio);
        // A fresh M1 is loaded only when savedInstanceState is null. A recreated activity keeps the
        // fragment that was restored.
        if (savedInstanceState == null) {
            loadFragment(new M1());
        }


        ((ImageView) findViewById(R.id.image)).setImageResource(Dia03.imagenFondo);
        ((ImageView) findViewById(R.id.buttonInfoClases)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                 // The new instance is not stored. Constructing DialogEnt is enough, because its
                 // constructor shows the dialog itself.
                 new DialogEnt(ActivityFrags.this);
            }
        });
    }

    /**
     * Replaces whatever fragment is in content_main with the given one, without adding to the back
     * stack. commit only schedules the change, so the new fragment appears once the current
     * main-thread work is done.
     */
    public void loadFragment(Fragment fragment) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed is not called, so back never closes the activity directly. The
        // confirmation dialog decides instead.
        new DialogCerrarRutina(this);
    }

    /**
     * Static nested class, so it works only from the Context passed in. The whole dialog is built,
     * filled and shown inside the constructor, and the instance holds no state.
     */
    public static class DialogEnt {

        public DialogEnt(Context context){

            final Dialog dialog = new Dialog(context);

            // requestWindowFeature has to come before setContentView. Android throws an
            // AndroidRuntimeException if a feature is requested after the content has been added.
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(true);
            // A transparent window background lets the layout's own shape show instead of the
            // default dialog frame.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.dialog_clases_no_equip);
            // Full width combined with BOTTOM gravity below makes the dialog span the screen along
            // the bottom edge.
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // The animation style is set on the window attributes before show, so it already
            // applies when the dialog first appears.
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            dialog.getWindow().setGravity(Gravity.BOTTOM);

            ((ImageView) dialog.findViewById(R.id.buttonCerrar)).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Because setCancelable(true) was set above, back or a tap outside also
                    // dismisses the dialog. This button is the explicit way to close it.
                    dialog.dismiss();
                }
            });

            //------------ Ejercicios --------------//
            ((TextView) dialog.findViewById(R.id.text01)).setText(Dia03.ejercicio01);
            ((TextView) dialog.findViewById(R.id.text02)).setText(Dia03.ejercicio02);
            ((TextView) dialog.findViewById(R.id.text03)).setText(Dia03.ejercicio03);
            ((TextView) dialog.findViewById(R.id.text04)).setText(Dia03.ejercicio04);
            ((TextView) dialog.findViewById(R.id.text05)).setText(Dia03.ejercicio05);
            ((TextView) dialog.findViewById(R.id.text06)).setText(Dia03.ejercicio06);
            ((TextView) dialog.findViewById(R.id.text07)).setText(Dia03.ejercicio07);
            ((TextView) dialog.findViewById(R.id.text08)).setText(Dia03.ejercicio08);
            ((TextView) dialog.findViewById(R.id.text09)).setText(Dia03.ejercicio09);
            ((TextView) dialog.findViewById(R.id.text10)).setText(Dia03.ejercicio10);
            ((TextView) dialog.findViewById(R.id.text11)).setText(Dia03.ejercicio11);
            ((TextView) dialog.findViewById(R.id.text12)).setText(Dia03.ejercicio12);
            ((TextView) dialog.findViewById(R.id.text13)).setText(Dia03.ejercicio13);
            ((TextView) dialog.findViewById(R.id.text14)).setText(Dia03.ejercicio14);
            ((TextView) dialog.findViewById(R.id.text15)).setText(Dia03.ejercicio15);

            //------------ GIF --------------//
            GifImageView gifView01 = dialog.findViewById(R.id.gif01);
            // Each GIF asset is read fully into memory with IOUtils.toByteArray and handed to its
            // view as bytes. An IOException, such as a missing asset name, is swallowed. That row
            // then keeps an unanimated view, and the remaining rows still load.
            try {
                InputStream inputStream = context.getAssets().open(Dia03.gif01);

                byte[] bytes = IOUtils.toByteArray(inputStream);
                gifView01.setBytes(bytes);
                gifView01.startAnimation();
            } catch (IOException ignored) {
            }
            // The other fourteen blocks repeat the same steps. Only the view id and the Dia03
            // asset field change, so rows gif02 to gif15 must pair with Dia03.gif02 to gif15.
            GifImageView gifView02 = dialog.findViewById(R.id.gif02);
            try {
                InputStream inputStream = context.getAssets().open(Dia03.gif02);

                byte[] bytes = IOUtils.toByteArray(inputStream);
                gifView02.setBytes(bytes);
                gifView02.startAnimation();
            } catch (IOException ignored) {
            }
            GifImageView gifView03 = dialog.findViewById(R.id.gif03);
            try {
                InputStream inputStream = context.getAssets().open(Dia03.gif03);

                byte[] bytes = IOUtils.toByteArray(inputStream);
                gifView03.setBytes(bytes);
                gifView03.startAnimation();
            } catch (IOException ignored) {
            }
            GifImageView gifView04 = dialog.findViewById(R.id.gif04);
            try {
                InputStream inputStream = context.getAssets().open(Dia03.gif04);

                byte[] bytes = IOUtils.toByteArray(inputStream);
                gifView04.setBytes(bytes);
                gifView04.startAnimation();
            } catch (IOException ignored) {
            }
            GifImageView gifView05 = dialog.findViewById(R.id.gif05);
            try {
                InputStream inputStream = context.getAssets().open(Dia03.gif05);

                byte[] bytes = IOUtils.toByteArray(inputStream);
                gifView05.setBytes(bytes);
                gifView05.startAnimation();
            } catch (IOException ignored) {
            }
            GifImageView gifView06 = dialog.findViewById(R.id.gif06);
            try {
                InputStream inputStream = context.getAssets().open(Dia03.gif06);

                byte[] bytes = IOUtils.toByteArray(inputStream);
                gifView06.setBytes(bytes);
                gifView06.startAnimation();
            } catch (IOException ignored) {
            }
            GifImageView gifView07 = dialog.findViewById(R.id.gif07);
            try {
                InputStream inputStream = context.getAssets().open(Dia03.gif07);

                byte[] bytes = IOUtils.toByteArray(inputStream);
                gifView07.setBytes(bytes);
                gifView07.startAnimation();
            } catch (IOException ignored) {
            }
            GifImageView gifView08 = dialog.findViewById(R.id.gif08);
            try {
                InputStream inputStream = context.getAssets().open(Dia03.gif08);

                byte[] bytes = IOUtils.toByteArray(inputStream);
                gifView08.setBytes(bytes);
                gifView08.startAnimation();
            } catch (IOException ignored) {
            }
            GifImageView gifView09 = dialog.findViewById(R.id.gif09);
            try {
                InputStream inputStream = context.getAssets().open(Dia03.gif09);

                byte[] bytes = IOUtils.toByteArray(inputStream);
                gifView09.setBytes(bytes);
                gifView09.startAnimation();
            } catch (IOException ignored) {
            }
            GifImageView gifView10 = dialog.findViewById(R.id.gif10);
            try {
                InputStream inputStream = context.getAssets().open(Dia03.gif10);

                byte[] bytes = IOUtils.toByteArray(inputStream);
                gifView10.setBytes(bytes);
                gifView10.startAnimation();
            } catch (IOException ignored) {
            }
            GifImageView gifView11 = dialog.findViewById(R.id.gif11);
            try {
                InputStream inputStream = context.getAssets().open(Dia03.gif11);

                byte[] bytes = IOUtils.toByteArray(inputStream);
                gifView11.setBytes(bytes);
                gifView11.startAnimation();
            } catch (IOException ignored) {
            }
            GifImageView gifView12 = dialog.findViewById(R.id.gif12);
            try {
                InputStream inputStream = context.getAssets().open(Dia03.gif12);

                byte[] bytes = IOUtils.toByteArray(inputStream);
                gifView12.setBytes(bytes);
                gifView12.startAnimation();
            } catch (IOException ignored) {
            }
            GifImageView gifView13 = dialog.findViewById(R.id.gif13);
            try {
                InputStream inputStream = context.getAssets().open(Dia03.gif13);

                byte[] bytes = IOUtils.toByteArray(inputStream);
                gifView13.setBytes(bytes);
                gifView13.startAnimation();
            } catch (IOException ignored) {
            }
            GifImageView gifView14 = dialog.findViewById(R.id.gif14);
            try {
                InputStream inputStream = context.getAssets().open(Dia03.gif14);

                byte[] bytes = IOUtils.toByteArray(inputStream);
                gifView14.setBytes(bytes);
                gifView14.startAnimation();
            } catch (IOException ignored) {
            }
            GifImageView gifView15 = dialog.findViewById(R.id.gif15);
            try {
                InputStream inputStream = context.getAssets().open(Dia03.gif15);

                byte[] bytes = IOUtils.toByteArray(inputStream);
                gifView15.setBytes(bytes);
                gifView15.startAnimation();
            } catch (IOException ignored) {
            }

            //------------ Segundos --------------//
            ((TextView) dialog.findViewById(R.id.secs01)).setText(Dia03.timeSerie);
            ((TextView) dialog.findViewById(R.id.secs02)).setText(Dia03.timeSerie);
            ((TextView) dialog.findViewById(R.id.secs03)).setText(Dia03.timeSerie);
            ((TextView) dialog.findViewById(R.id.secs04)).setText(Dia03.timeSerie);
            ((TextView) dialog.findViewById(R.id.secs05)).setText(Dia03.timeSerie);
            ((TextView) dialog.findViewById(R.id.secs06)).setText(Dia03.timeSerie);
            ((TextView) dialog.findViewById(R.id.secs07)).setText(Dia03.timeSerie);
        ((TextView) dialog.findViewById(R.id.secs08)).setText(Dia03.timeSerie);
        ((TextView) dialog.findViewById(R.id.secs09)).setText(Dia03.timeSerie);
        ((TextView) dialog.findViewById(R.id.secs10)).setText(Dia03.timeSerie);
        ((TextView) dialog.findViewById(R.id.secs11)).setText(Dia03.timeSerie);
        ((TextView) dialog.findViewById(R.id.secs12)).setText(Dia03.timeSerie);
        ((TextView) dialog.findViewById(R.id.secs13)).setText(Dia03.timeSerie);
        ((TextView) dialog.findViewById(R.id.secs14)).setText(Dia03.timeSerie);
        ((TextView) dialog.findViewById(R.id.secs15)).setText(Dia03.timeSerie);



            // show is called last, after every name, GIF and seconds label is set, so the dialog
            // opens fully filled. All fifteen secs rows show the same Dia03.timeSerie value, so
            // every exercise of the day is listed with one shared length.
            dialog.show();
        }
    }

    /**
     * Inner, not static, because the Salir handler uses ActivityFrags.this, startActivity and
     * getApplicationContext from the enclosing activity.
     */
    private class DialogCerrarRutina {

        private DialogCerrarRutina(Context context) {

            final Dialog dialog = new Dialog(context);
            // The window setup follows the same steps as DialogEnt: the feature is requested
            // before setContentView, the background is transparent, the width is full and the
            // gravity is bottom. Only the layout differs.
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(true);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.dialog_cerrar_rutina);
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            dialog.getWindow().setGravity(Gravity.BOTTOM);

            // All three ids must exist in dialog_cerrar_rutina. findViewById returns null
            // otherwise, and the setOnClickListener calls below would throw.
            ImageView buttonCerrar = dialog.findViewById(R.id.buttonCerrar);
            Button buttonSalir = dialog.findViewById(R.id.buttonSalir);
            Button buttonContinuar = dialog.findViewById(R.id.buttonContinuar);

            // Cerrar and Continuar both only dismiss the dialog. Nothing else in the activity or
            // its current fragment is touched, so the session carries on as it was.
            buttonCerrar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                   dialog.dismiss();
                }
            });
            buttonSalir.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // finish only schedules the close, so startActivity right after still runs
                    // from this activity. Dia03 then opens as a new screen in place of the
                    // session.
                    ActivityFrags.this.finish();
                    startActivity(new Intent(getApplicationContext(), Dia03.class));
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
