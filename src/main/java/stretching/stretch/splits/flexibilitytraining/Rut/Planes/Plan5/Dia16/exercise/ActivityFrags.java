/*
 * Hosts the Dia16 routine screen in portrait. On a fresh start it places ExerciseFragment in the
 * content_main container, and later fragments swap themselves into that same container with their
 * own replace transactions. It paints the day's background. When the info icon is tapped, it opens
 * a bottom dialog listing fifteen exercises, each with its asset GIF and the shared series time.
 * The back key opens a confirmation dialog instead, which either leaves for the Dia16 screen or
 * returns to the routine. Everything it displays is read from static fields of Dia16.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan5.Dia16.exercise;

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
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan5.Dia16.Dia16;

/**
 * Both dialogs are built and shown inside their constructors, so creating the object is the whole
 * call and callers never keep the instance.
 */
public class ActivityFrags extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Locks this screen to portrait regardless of how the device is held.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_clase_ejercicio);

        // A new first fragment is loaded only on a fresh start; a recreated activity keeps the
        // fragment that was restored.
        if (savedInstanceState == null) {
            loadFragment(new ExerciseFragment());
        }

        ImageView imageView = findViewById(R.id.image);
        // The background is a drawable resource id taken from the static field Dia16.imagenFondo.
        imageView.setImageResource(Dia16.imagenFondo);

        ImageView buttonEnt = (ImageView) findViewById(R.id.buttonInfoClases);
        buttonEnt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog shows itself from its constructor, so the new object needs no
                // reference. Each tap opens a fresh dialog and reads all fifteen GIF assets again.
                new DialogEnt(ActivityFrags.this);
            }
        });

    }

    /**
     * Replaces whatever fragment is in content_main. No addToBackStack is used, so the back key
     * never steps back to a previous fragment and reaches onBackPressed below instead. commit()
     * schedules the change rather than applying it at once, and committing after the activity's
     * state is saved throws IllegalStateException.
     */
    public void loadFragment(Fragment fragment) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

    // Dialog info ejercicios
    public static class DialogEnt {
        /**
         * Builds the exercise list dialog as a full-width sheet pinned to the bottom of the
         * screen. The class is static, so it needs only a Context and reads no state of the
         * enclosing activity.
         */
        public DialogEnt(Context context) {

            final Dialog dialog = new Dialog(context);
            // The title feature must be requested before setContentView, because Android refuses
            // window feature requests once content has been added.
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(true);
            // A transparent window background removes the default dialog frame, so only the
            // layout's own background is drawn.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.dialog_clases_no_equip);
            // Full width and content height, together with the bottom gravity below, make the
            // dialog sit as a sheet along the lower edge of the screen.
            dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
            // Enter and exit animations come from the DialogAnimation style set on the window
            // attributes.
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            dialog.getWindow().setGravity(Gravity.BOTTOM);

            // The close icon only dismisses. Because the dialog is cancelable, the back key or a
            // tap outside also dismisses it.
            ImageView buttonCerrar = (ImageView) dialog.findViewById(R.id.buttonCerrar);
            buttonCerrar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                }
            });

            // Slots text01 to text15 map one to one onto Dia16.ejercicio01 to ejercicio15. The
            // layout must contain every id, or findViewById returns null and setText throws
            // NullPointerException.
            TextView textView = dialog.findViewById(R.id.text01);
            textView.setText(Dia16.ejercicio01);
            TextView textView2 = dialog.findViewById(R.id.text02);
            textView2.setText(Dia16.ejercicio02);
            TextView textView3 = dialog.findViewById(R.id.text03);
            textView3.setText(Dia16.ejercicio03);
            TextView textView4 = dialog.findViewById(R.id.text04);
            textView4.setText(Dia16.ejercicio04);
            TextView textView5 = dialog.findViewById(R.id.text05);
            textView5.setText(Dia16.ejercicio05);
            TextView textView6 = dialog.findViewById(R.id.text06);
            textView6.setText(Dia16.ejercicio06);
            TextView textView7 = dialog.findViewById(R.id.text07);
            textView7.setText(Dia16.ejercicio07);
            TextView textView8 = dialog.findViewById(R.id.text08);
            textView8.setText(Dia16.ejercicio08);
            TextView textView9 = dialog.findViewById(R.id.text09);
            textView9.setText(Dia16.ejercicio09);
            TextView textView10 = dialog.findViewById(R.id.text10);
            textView10.setText(Dia16.ejercicio10);
            TextView textView11 = dialog.findViewById(R.id.text11);
            textView11.setText(Dia16.ejercicio11);
            TextView textView12 = dialog.findViewById(R.id.text12);
            textView12.setText(Dia16.ejercicio12);
            TextView textView13 = dialog.findViewById(R.id.text13);
            textView13.setText(Dia16.ejercicio13);
            TextView textView14 = dialog.findViewById(R.id.text14);
            textView14.setText(Dia16.ejercicio14);
            TextView textView15 = dialog.findViewById(R.id.text15);
            textView15.setText(Dia16.ejercicio15);

            GifImageView gifImageView = dialog.findViewById(R.id.gif01);
            try {
                // Each GIF is read completely from the app's assets into a byte array before the
                // view receives it. An IOException, such as a missing asset name, is caught and
                // ignored. Each slot has its own try, so one failed GIF leaves that slot without
                // animation while the others still load.
                byte[] bytes = IOUtils.toByteArray(context.getAssets().open(Dia16.gif01));
                gifImageView.setBytes(bytes);
                gifImageView.startAnimation();
            } catch (IOException e) {
            }

            // Same pattern as the first slot: gif02 to gif15 pair with Dia16.gif02 to gif15 in
            // order.
            GifImageView gifImageView2 = dialog.findViewById(R.id.gif02);
            try {
                byte[] bytes = IOUtils.toByteArray(context.getAssets().open(Dia16.gif02));
                gifImageView2.setBytes(bytes);
                gifImageView2.startAnimation();
            } catch (IOException e) {
            }

            GifImageView gifImageView3 = dialog.findViewById(R.id.gif03);
            try {
                byte[] bytes = IOUtils.toByteArray(context.getAssets().open(Dia16.gif03));
                gifImageView3.setBytes(bytes);
                gifImageView3.startAnimation();
            } catch (IOException e) {
            }

            GifImageView gifImageView4 = dialog.findViewById(R.id.gif04);
            try {
                byte[] bytes = IOUtils.toByteArray(context.getAssets().open(Dia16.gif04));
                gifImageView4.setBytes(bytes);
                gifImageView4.startAnimation();
            } catch (IOException e) {
            }

            GifImageView gifImageView5 = dialog.findViewById(R.id.gif05);
            try {
                byte[] bytes = IOUtils.toByteArray(context.getAssets().open(Dia16.gif05));
                gifImageView5.setBytes(bytes);
                gifImageView5.startAnimation();
            } catch (IOException e) {
            }

            GifImageView gifImageView6 = dialog.findViewById(R.id.gif06);
            try {
                byte[] bytes = IOUtils.toByteArray(context.getAssets().open(Dia16.gif06));
                gifImageView6.setBytes(bytes);
                gifImageView6.startAnimation();
            } catch (IOException e) {
            }

            GifImageView gifImageView7 = dialog.findViewById(R.id.gif07);
            try {
                byte[] bytes = IOUtils.toByteArray(context.getAssets().open(Dia16.gif07));
                gifImageView7.setBytes(bytes);
                gifImageView7.startAnimation();
            } catch (IOException e) {
            }

            GifImageView gifImageView8 = dialog.findViewById(R.id.gif08);
            try {
                byte[] bytes = IOUtils.toByteArray(context.getAssets().open(Dia16.gif08));
                gifImageView8.setBytes(bytes);
                gifImageView8.startAnimation();
            } catch (IOException e) {
            }

            GifImageView gifImageView9 = dialog.findViewById(R.id.gif09);
            try {
                byte[] bytes = IOUtils.toByteArray(context.getAssets().open(Dia16.gif09));
                gifImageView9.setBytes(bytes);
                gifImageView9.startAnimation();
            } catch (IOException e) {
            }

            GifImageView gifImageView10 = dialog.findViewById(R.id.gif10);
            try {
                byte[] bytes = IOUtils.toByteArray(context.getAssets().open(Dia16.gif10));
                gifImageView10.setBytes(bytes);
                gifImageView10.startAnimation();
            } catch (IOException e) {
            }

            GifImageView gifImageView11 = dialog.findViewById(R.id.gif11);
            try {
                byte[] bytes = IOUtils.toByteArray(context.getAssets().open(Dia16.gif11));
                gifImageView11.setBytes(bytes);
                gifImageView11.startAnimation();
            } catch (IOException e) {
            }

            GifImageView gifImageView12 = dialog.findViewById(R.id.gif12);
            try {
                byte[] bytes = IOUtils.toByteArray(context.getAssets().open(Dia16.gif12));
                gifImageView12.setBytes(bytes);
                gifImageView12.startAnimation();
            } catch (IOException e) {
            }

            GifImageView gifImageView13 = dialog.findViewById(R.id.gif13);
            try {
                byte[] bytes = IOUtils.toByteArray(context.getAssets().open(Dia16.gif13));
                gifImageView13.setBytes(bytes);
                gifImageView13.startAnimation();
            } catch (IOException e) {
            }

            GifImageView gifImageView14 = dialog.findViewById(R.id.gif14);
            try {
                byte[] bytes = IOUtils.toByteArray(context.getAssets().open(Dia16.gif14));
                gifImageView14.setBytes(bytes);
                gifImageView14.startAnimation();
            } catch (IOException e) {
            }

            GifImageView gifImageView15 = dialog.findViewById(R.id.gif15);
            try {
                byte[] bytes = IOUtils.toByteArray(context.getAssets().open(Dia16.gif15));
                gifImageView15.setBytes(bytes);
                gifImageView15.startAnimation();
            } catch (IOException e) {
            }

            // All fifteen time labels show the same Dia16.timeSerie value, because the day has a
            // single series length for every exercise.
            TextView textView01s = dialog.findViewById(R.id.secs01);
            textView01s.setText(Dia16.timeSerie);
            TextView textView02s = dialog.findViewById(R.id.secs02);
            textView02s.setText(Dia16.timeSerie);
            TextView textView03s = dialog.findViewById(R.id.secs03);
            textView03s.setText(Dia16.timeSerie);
            TextView textView04s = dialog.findViewById(R.id.secs04);
            textView04s.setText(Dia16.timeSerie);
            TextView textView05s = dialog.findViewById(R.id.secs05);
            textView05s.setText(Dia16.timeSerie);
            TextView textView06s = dialog.findViewById(R.id.secs06);
            textView06s.setText(Dia16.timeSerie);
            TextView textView07s = dialog.findViewById(R.id.secs07);
            textView07s.setText(Dia16.timeSerie);
            TextView textView08s = dialog.findViewById(R.id.secs08);
            textView08s.setText(Dia16.timeSerie);
            TextView textView09s = dialog.findViewById(R.id.secs09);
            textView09s.setText(Dia16.timeSerie);
            TextView textView10s = dialog.findViewById(R.id.secs10);
            textView10s.setText(Dia16.timeSerie);
            TextView textView11s = dialog.findViewById(R.id.secs11);
            textView11s.setText(Dia16.timeSerie);
            TextView textView12s = dialog.findViewById(R.id.secs12);
            textView12s.setText(Dia16.timeSerie);
            TextView textView13s = dialog.findViewById(R.id.secs13);
            textView13s.setText(Dia16.timeSerie);
            TextView textView14s = dialog.findViewById(R.id.secs14);
            textView14s.setText(Dia16.timeSerie);
            TextView textView15s = dialog.findViewById(R.id.secs15);
            textView15s.setText(Dia16.timeSerie);


            // show() comes last, so the dialog first appears with all texts and animations already
            // set.
            dialog.show();
        }
    }

    // Dialog Cerrar
    private class DialogCerrarRutina {

        /**
         * An inner, non-static class, so its listeners can call finish() and startActivity on the
         * enclosing activity. It is the exit confirmation that replaces the default back action.
         */
        private DialogCerrarRutina(Context context) {

            final Dialog dialog = new Dialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            // Cancelable, so back or a tap outside closes it, with the same effect as Continuar.
            dialog.setCancelable(true);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.dialog_cerrar_rutina);
            dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            dialog.getWindow().setGravity(Gravity.BOTTOM);

            ImageView buttonCerrar = (ImageView) dialog.findViewById(R.id.buttonCerrar);
            // The casts require buttonSalir and buttonContinuar in dialog_cerrar_rutina to be
            // Button views; any other view type throws ClassCastException here.
            Button buttonSalir = (Button) dialog.findViewById(R.id.buttonSalir);
            Button buttonContinuar = (Button) dialog.findViewById(R.id.buttonContinuar);

            buttonCerrar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });

            buttonSalir.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // finish() runs first, then this activity starts a new Dia16 screen. The
                    // intent only needs a Context to name the target class, so the application
                    // context is enough.
                    finish();
                    startActivity(new Intent(getApplicationContext(), Dia16.class));
                }
            });

            buttonContinuar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Continuar only dismisses. The dialog never touches the hosted fragment,
                    // whose countdown keeps whatever state it had while the dialog was open.
                    dialog.dismiss();
                }
            });

            dialog.show();
        }
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed() is not called, so back never closes the activity directly. Leaving
        // requires the Salir button of the dialog.
        new DialogCerrarRutina(ActivityFrags.this);
    }

}
