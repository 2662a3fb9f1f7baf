/*
 * Hosts a portrait-only exercise screen that shows one fragment at a time in the content_main
 * container, starting with M1 on a fresh launch. The background image and all exercise data come
 * from static fields on Dia06. The info button opens a bottom dialog listing fifteen exercises
 * with their names, animated GIFs from assets and the shared timeSerie duration. The back key
 * never leaves directly: it opens a confirmation dialog whose exit button finishes this activity
 * and starts Dia06.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan5.Dia06.screens;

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
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan5.Dia06.Dia06;

public class ActivityFrags extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Locks the screen to portrait so rotating the device keeps the same single-column
        // exercise layout.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_clase_ejercicio);
        // Only on a fresh start: after a recreation the FragmentManager restores whichever
        // exercise fragment was showing, and loading M1 again would put the routine back to its
        // first exercise.
        if (savedInstanceState == null) {
            loadFragment(new M1());
        }

        ImageView imageFondo = findViewById(R.id.image);
        // The background is a drawable resource id held in a static Dia06 field, so every screen
        // for this day shows the same image.
        imageFondo.setImageResource(Dia06.imagenFondo);

        ImageView buttonInfoClases = findViewById(R.id.buttonInfoClases);
        // Each tap builds and shows a brand-new dialog; the DialogEnt constructor does all the
        // work and the object itself is not kept.
        buttonInfoClases.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                new DialogEnt(ActivityFrags.this);
            }
        });
    }

    /**
     * replace removes any fragment already in content_main, so exactly one exercise fragment is
     * shown at a time. commit schedules the swap to run later on the main thread, and committing
     * after the activity has saved its state throws IllegalStateException. M1 swaps fragments into
     * the same container id through its own copy of this method.
     */
    public void loadFragment(Fragment fragment) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();
    }

    /**
     * super is not called, so the system back action never pops or finishes this screen; the only
     * way out is the Salir button in the confirmation dialog.
     */
    @Override
    public void onBackPressed() {
        new DialogCerrarRutina(ActivityFrags.this);
    }

    /**
     * **************************************************************
     * DIALOG INFO
     */
    public static class DialogEnt {
        /**
         * Builds a full-width dialog anchored to the bottom of the screen, fills it from static
         * Dia06 fields and shows it. Being static, it needs only a Context. The layout must
         * contain text01 to text15, gif01 to gif15, secs01 to secs15 and buttonCerrar; a missing
         * id makes findViewById return null and the following call throw.
         */
        public DialogEnt(Context context) {
            final Dialog dialog = new Dialog(context);
            // requestWindowFeature must run before setContentView, which is why the title bar is
            // removed first.
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(true);
            // The transparent window background means only the layout's own background is drawn,
            // not the default dialog frame.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.dialog_clases_no_equip);
            // setLayout is applied after setContentView; the window is full width, its height
            // wraps the content, and the bottom gravity below pins it to the lower edge.
            dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
            // The animation style is written into the window attributes before show, so the
            // dialog's enter and exit animations use it.
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            dialog.getWindow().setGravity(Gravity.BOTTOM);

            ImageView close = dialog.findViewById(R.id.buttonCerrar);
            close.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                }
            });

            // Rows 01 to 15 each take the matching Dia06 exercise name. To change the number of
            // exercises, the layout ids, these blocks, the GIF blocks and the secs blocks must all
            // change together.
            TextView ejercicio01 = dialog.findViewById(R.id.text01);
            ejercicio01.setText(Dia06.ejercicio01);

            TextView ejercicio02 = dialog.findViewById(R.id.text02);
            ejercicio02.setText(Dia06.ejercicio02);

            TextView ejercicio03 = dialog.findViewById(R.id.text03);
            ejercicio03.setText(Dia06.ejercicio03);

            TextView ejercicio04 = dialog.findViewById(R.id.text04);
            ejercicio04.setText(Dia06.ejercicio04);

            TextView ejercicio05 = dialog.findViewById(R.id.text05);
            ejercicio05.setText(Dia06.ejercicio05);

            TextView ejercicio06 = dialog.findViewById(R.id.text06);
            ejercicio06.setText(Dia06.ejercicio06);

            TextView ejercicio07 = dialog.findViewById(R.id.text07);
            ejercicio07.setText(Dia06.ejercicio07);

            TextView ejercicio08 = dialog.findViewById(R.id.text08);
            ejercicio08.setText(Dia06.ejercicio08);

            TextView ejercicio09 = dialog.findViewById(R.id.text09);
            ejercicio09.setText(Dia06.ejercicio09);

            TextView ejercicio10 = dialog.findViewById(R.id.text10);
            ejercicio10.setText(Dia06.ejercicio10);

            TextView ejercicio11 = dialog.findViewById(R.id.text11);
            ejercicio11.setText(Dia06.ejercicio11);

            TextView ejercicio12 = dialog.findViewById(R.id.text12);
            ejercicio12.setText(Dia06.ejercicio12);

            TextView ejercicio13 = dialog.findViewById(R.id.text13);
            ejercicio13.setText(Dia06.ejercicio13);

            TextView ejercicio14 = dialog.findViewById(R.id.text14);
            ejercicio14.setText(Dia06.ejercicio14);

            TextView ejercicio15 = dialog.findViewById(R.id.text15);
            ejercicio15.setText(Dia06.ejercicio15);


            // Each GIF is read fully into a byte array from the asset path in the matching Dia06
            // field and then animated. An IOException is swallowed, so a missing asset leaves that
            // one image blank while the rest of the dialog still appears.
            GifImageView gifImageView1 = dialog.findViewById(R.id.gif01);
            try {
                byte[] bytes = IOUtils.toByteArray(context.getAssets().open(Dia06.gif01));
                gifImageView1.setBytes(bytes);
                gifImageView1.startAnimation();
            } catch (IOException ignored) {
            }

            GifImageView gifImageView2 = dialog.findViewById(R.id.gif02);
            try {
                byte[] bytes = IOUtils.toByteArray(context.getAssets().open(Dia06.gif02));
                gifImageView2.setBytes(bytes);
                gifImageView2.startAnimation();
            } catch (IOException ignored) {
            }

            GifImageView gifImageView3 = dialog.findViewById(R.id.gif03);
            try {
                byte[] bytes = IOUtils.toByteArray(context.getAssets().open(Dia06.gif03));
                gifImageView3.setBytes(bytes);
                gifImageView3.startAnimation();
            } catch (IOException ignored) {
            }

            GifImageView gifImageView4 = dialog.findViewById(R.id.gif04);
            try {
                byte[] bytes = IOUtils.toByteArray(context.getAssets().open(Dia06.gif04));
                gifImageView4.setBytes(bytes);
                gifImageView4.startAnimation();
            } catch (IOException ignored) {
            }

            GifImageView gifImageView5 = dialog.findViewById(R.id.gif05);
            try {
                byte[] bytes = IOUtils.toByteArray(context.getAssets().open(Dia06.gif05));
                gifImageView5.setBytes(bytes);
                gifImageView5.startAnimation();
            } catch (IOException ignored) {
            }

            GifImageView gifImageView6 = dialog.findViewById(R.id.gif06);
            try {
                byte[] bytes = IOUtils.toByteArray(context.getAssets().open(Dia06.gif06));
                gifImageView6.setBytes(bytes);
                gifImageView6.startAnimation();
            } catch (IOException ignored) {
            }

            GifImageView gifImageView7 = dialog.findViewById(R.id.gif07);
            try {
                byte[] bytes = IOUtils.toByteArray(context.getAssets().open(Dia06.gif07));
                gifImageView7.setBytes(bytes);
                gifImageView7.startAnimation();
            } catch (IOException ignored) {
            }

            GifImageView gifImageView8 = dialog.findViewById(R.id.gif08);
            try {
                byte[] bytes = IOUtils.toByteArray(context.getAssets().open(Dia06.gif08));
                gifImageView8.setBytes(bytes);
                gifImageView8.startAnimation();
            } catch (IOException ignored) {
            }

            GifImageView gifImageView9 = dialog.findViewById(R.id.gif09);
            try {
                byte[] bytes = IOUtils.toByteArray(context.getAssets().open(Dia06.gif09));
                gifImageView9.setBytes(bytes);
                gifImageView9.startAnimation();
            } catch (IOException ignored) {
            }

            GifImageView gifImageView10 = dialog.findViewById(R.id.gif10);
            try {
                byte[] bytes = IOUtils.toByteArray(context.getAssets().open(Dia06.gif10));
                gifImageView10.setBytes(bytes);
                gifImageView10.startAnimation();
            } catch (IOException ignored) {
            }

            GifImageView gifImageView11 = dialog.findViewById(R.id.gif11);
            try {
                byte[] bytes = IOUtils.toByteArray(context.getAssets().open(Dia06.gif11));
                gifImageView11.setBytes(bytes);
                gifImageView11.startAnimation();
            } catch (IOException ignored) {
            }

            GifImageView gifImageView12 = dialog.findViewById(R.id.gif12);
            try {
                byte[] bytes = IOUtils.toByteArray(context.getAssets().open(Dia06.gif12));
                gifImageView12.setBytes(bytes);
                gifImageView12.startAnimation();
            } catch (IOException ignored) {
            }

            GifImageView gifImageView13 = dialog.findViewById(R.id.gif13);
            try {
                byte[] bytes = IOUtils.toByteArray(context.getAssets().open(Dia06.gif13));
                gifImageView13.setBytes(bytes);
                gifImageView13.startAnimation();
            } catch (IOException ignored) {
            }

            GifImageView gifImageView14 = dialog.findViewById(R.id.gif14);
            try {
                byte[] bytes = IOUtils.toByteArray(context.getAssets().open(Dia06.gif14));
                gifImageView14.setBytes(bytes);
                gifImageView14.startAnimation();
            } catch (IOException ignored) {
            }

            GifImageView gifImageView15 = dialog.findViewById(R.id.gif15);
            try {
                byte[] bytes = IOUtils.toByteArray(context.getAssets().open(Dia06.gif15));
                gifImageView15.setBytes(bytes);
                gifImageView15.startAnimation();
            } catch (IOException ignored) {
            }

            // Every row shows the same Dia06.timeSerie text, so all fifteen exercises are listed
            // with one shared duration.
            TextView sec01 = dialog.findViewById(R.id.secs01);
            sec01.setText(Dia06.timeSerie);

            TextView sec02 = dialog.findViewById(R.id.secs02);
            sec02.setText(Dia06.timeSerie);

            TextView sec03 = dialog.findViewById(R.id.secs03);
            sec03.setText(Dia06.timeSerie);

            TextView sec04 = dialog.findViewById(R.id.secs04);
            sec04.setText(Dia06.timeSerie);

            TextView sec05 = dialog.findViewById(R.id.secs05);
            sec05.setText(Dia06.timeSerie);

            TextView sec06 = dialog.findViewById(R.id.secs06);
            sec06.setText(Dia06.timeSerie);

            TextView sec07 = dialog.findViewById(R.id.secs07);
            sec07.setText(Dia06.timeSerie);

            TextView sec08 = dialog.findViewById(R.id.secs08);
            sec08.setText(Dia06.timeSerie);

            TextView sec09 = dialog.findViewById(R.id.secs09);
            sec09.setText(Dia06.timeSerie);

            TextView sec10 = dialog.findViewById(R.id.secs10);
            sec10.setText(Dia06.timeSerie);

            TextView sec11 = dialog.findViewById(R.id.secs11);
            sec11.setText(Dia06.timeSerie);

            TextView sec12 = dialog.findViewById(R.id.secs12);
            sec12.setText(Dia06.timeSerie);

            TextView sec13 = dialog.findViewById(R.id.secs13);
            sec13.setText(Dia06.timeSerie);

            TextView sec14 = dialog.findViewById(R.id.secs14);
            sec14.setText(Dia06.timeSerie);

            TextView sec15 = dialog.findViewById(R.id.secs15);
            sec15.setText(Dia06.timeSerie);


            // show runs last, after every view has been filled, so the dialog never appears
            // half-populated.
            dialog.show();
        }
    }

    /**
     * An inner, non-static class so that its listeners can call finish, startActivity and
     * getApplicationContext on the enclosing activity. Its constructor is private and is called
     * only from onBackPressed.
     */
    private class DialogCerrarRutina {
        private DialogCerrarRutina(final Context context) {
            final Dialog dialog = new Dialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(true);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.dialog_cerrar_rutina);
            dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            dialog.getWindow().setGravity(Gravity.BOTTOM);

            // Showing a Dialog does not pause the activity, so a countdown running in the current
            // fragment keeps going while this dialog is open.
            ImageView close = dialog.findViewById(R.id.buttonCerrar);
            Button buttonSalir = dialog.findViewById(R.id.buttonSalir);
            Button buttonContinuar = dialog.findViewById(R.id.buttonContinuar);

            // The close icon and Continuar both only dismiss the dialog, which leaves the current
            // exercise and its timer state unchanged.
            close.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                }
            });

            buttonSalir.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Finishing first removes this screen from the back stack, so back from the
                    // newly started Dia06 screen does not return to the exercise in progress.
                    finish();
                    startActivity(new Intent(getApplicationContext(), Dia06.class));
                }
            });

            buttonContinuar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                }
            });
            dialog.show();
        }
    }
}
