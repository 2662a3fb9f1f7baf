/*
 * Runs one day's stretching session on a screen held in portrait. A fresh start puts the first
 * exercise fragment into content_main, and later fragments swap themselves in through
 * loadFragment. The background image, the exercise texts, the gif asset names and the series time
 * all come from static fields of Dia23. The info button opens DialogEnt, which lists fifteen
 * exercises with their gifs and times. The back key opens DialogCerrarRutina, which either just
 * closes or finishes this activity and starts Dia23. Both dialogs are built the same way: no
 * title, a transparent window, full width and anchored to the bottom with DialogAnimation.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan5.Dia23.w;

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

import org.apache.commons.io.IOUtils;

import stretching.stretch.splits.flexibilitytraining.R;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan5.Dia23.Dia23;

public class ActivityFrags extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // With the orientation requested as portrait, turning the device does not turn this
        // screen.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_clase_ejercicio);

        // A fresh start of this activity begins with the first exercise; the following exercises
        // are reached through the fragments calling loadFragment.
        if (savedInstanceState == null) {
            loadFragment(new M1());
        }

        ImageView imageView = findViewById(R.id.image);
        // The background is the drawable id that Dia23.imagenFondo holds at the moment onCreate
        // runs.
        imageView.setImageResource(Dia23.imagenFondo);

        ImageView info = findViewById(R.id.buttonInfoClases);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The DialogEnt constructor builds and shows the dialog itself, so creating it is
                // the whole action and the instance is not kept.
                new DialogEnt(ActivityFrags.this);
            }
        });
    }

    /**
     * Swaps whatever fragment is in content_main for the given one. The transaction is not added
     * to the back stack, so the back key never steps back through exercises; it is also
     * intercepted by onBackPressed. commit() schedules the change rather than applying it at once,
     * and it throws IllegalStateException if called after the activity's state has been saved.
     */
    public void loadFragment(Fragment fragment) {
        // create a FragmentManager
        FragmentManager fm = getSupportFragmentManager();
        // create a FragmentTransaction to begin the transaction and replace the Fragment
        FragmentTransaction fragmentTransaction = fm.beginTransaction();
        // replace the FrameLayout with new Fragment
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit(); // save the changes
    }

    @Override
    public void onBackPressed() {
        // super is not called, so the back key never closes the activity directly. Leaving happens
        // only through the Salir button of this dialog.
        new DialogCerrarRutina(ActivityFrags.this);
    }

    /**
     * Declared as an inner (non-static) class so that its Salir listener can reach
     * ActivityFrags.this to finish the activity and start the next one. All the work is in the
     * constructor, which builds the dialog and shows it.
     */
    private class DialogCerrarRutina {

        private DialogCerrarRutina(final Context context) {
            final Dialog dialog = new Dialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            // Cancelable, so the back key closes the dialog while it is showing instead of
            // reaching onBackPressed again.
            dialog.setCancelable(true);
            // The transparent window background lets the layout's own shape show without the
            // default dialog frame around it.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.dialog_cerrar_rutina);
            // setLayout comes after setContentView so that the window spans the full width and is
            // only as tall as its content.
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            // The animation style is set on the window attributes before show() so that it applies
            // to this dialog's entry and exit.
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            dialog.getWindow().setGravity(Gravity.BOTTOM);

            ImageView buttonCerrar = dialog.findViewById(R.id.buttonCerrar);
            Button buttonSalir = dialog.findViewById(R.id.buttonSalir);
            Button buttonContinuar = dialog.findViewById(R.id.buttonContinuar);

            // The close icon and Continuar do the same thing: they dismiss the dialog and leave
            // the session running where it was.
            buttonCerrar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                }
            });

            // Finishes this activity and then starts Dia23. The start still works after finish()
            // because finish only schedules the activity's end.
            buttonSalir.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ActivityFrags.this.finish();
                    Intent pfIntent = new Intent(getApplicationContext(), Dia23.class);
                    ActivityFrags.this.startActivity(pfIntent);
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

    /**
     * Static, so it needs only a Context and does not depend on an ActivityFrags instance. The
     * constructor fills every row and then shows the dialog.
     */
    public static class DialogEnt {
        public DialogEnt(final Context context) {
            final Dialog dialog = new Dialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(true);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.dialog_clases_no_equip);
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            dialog.getWindow().setGravity(Gravity.BOTTOM);

            ImageView buttonCerrar = dialog.findViewById(R.id.buttonCerrar);

            buttonCerrar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                }
            });

            // Row NN takes its label from Dia23.ejercicioNN, for NN from 01 to 15. The
            // dialog_clases_no_equip layout must contain every id from text01 to text15, since the
            // result of findViewById is used without a null check.
            TextView ejercicio01 = dialog.findViewById(R.id.text01);
            ejercicio01.setText(Dia23.ejercicio01);
            TextView ejercicio02 = dialog.findViewById(R.id.text02);
            ejercicio02.setText(Dia23.ejercicio02);
            TextView ejercicio03 = dialog.findViewById(R.id.text03);
            ejercicio03.setText(Dia23.ejercicio03);
            TextView ejercicio04 = dialog.findViewById(R.id.text04);
            ejercicio04.setText(Dia23.ejercicio04);
            TextView ejercicio05 = dialog.findViewById(R.id.text05);
            ejercicio05.setText(Dia23.ejercicio05);
            TextView ejercicio06 = dialog.findViewById(R.id.text06);
            ejercicio06.setText(Dia23.ejercicio06);
            TextView ejercicio07 = dialog.findViewById(R.id.text07);
            ejercicio07.setText(Dia23.ejercicio07);
            TextView ejercicio08 = dialog.findViewById(R.id.text08);
            ejercicio08.setText(Dia23.ejercicio08);
            TextView ejercicio09 = dialog.findViewById(R.id.text09);
            ejercicio09.setText(Dia23.ejercicio09);
            TextView ejercicio10 = dialog.findViewById(R.id.text10);
            ejercicio10.setText(Dia23.ejercicio10);
            TextView ejercicio11 = dialog.findViewById(R.id.text11);
            ejercicio11.setText(Dia23.ejercicio11);
            TextView ejercicio12 = dialog.findViewById(R.id.text12);
            ejercicio12.setText(Dia23.ejercicio12);
            TextView ejercicio13 = dialog.findViewById(R.id.text13);
            ejercicio13.setText(Dia23.ejercicio13);
            TextView ejercicio14 = dialog.findViewById(R.id.text14);
            ejercicio14.setText(Dia23.ejercicio14);
            TextView ejercicio15 = dialog.findViewById(R.id.text15);
            ejercicio15.setText(Dia23.ejercicio15);

            // Each gif row reads the whole asset named by Dia23.gifNN into memory, gives the bytes
            // to the GifImageView and starts it. If an asset cannot be opened or read, only that
            // view stays empty and the remaining rows are still filled.
            GifImageView gifImageView01 = dialog.findViewById(R.id.gif01);
            try {
                byte[] gifBytes = IOUtils.toByteArray(context.getAssets().open(Dia23.gif01));
                gifImageView01.setBytes(gifBytes);
                gifImageView01.startAnimation();
            } catch (IOException ignored) {
            }

            GifImageView gifImageView02 = dialog.findViewById(R.id.gif02);
            try {
                byte[] gifBytes = IOUtils.toByteArray(context.getAssets().open(Dia23.gif02));
                gifImageView02.setBytes(gifBytes);
                gifImageView02.startAnimation();
            } catch (IOException ignored) {
            }

            GifImageView gifImageView03 = dialog.findViewById(R.id.gif03);
            try {
                byte[] gifBytes = IOUtils.toByteArray(context.getAssets().open(Dia23.gif03));
                gifImageView03.setBytes(gifBytes);
                gifImageView03.startAnimation();
            } catch (IOException ignored) {
            }

            GifImageView gifImageView04 = dialog.findViewById(R.id.gif04);
            try {
                byte[] gifBytes = IOUtils.toByteArray(context.getAssets().open(Dia23.gif04));
                gifImageView04.setBytes(gifBytes);
                gifImageView04.startAnimation();
            } catch (IOException ignored) {
            }

            GifImageView gifImageView05 = dialog.findViewById(R.id.gif05);
            try {
                byte[] gifBytes = IOUtils.toByteArray(context.getAssets().open(Dia23.gif05));
                gifImageView05.setBytes(gifBytes);
                gifImageView05.startAnimation();
            } catch (IOException ignored) {
            }

            GifImageView gifImageView06 = dialog.findViewById(R.id.gif06);
            try {
                byte[] gifBytes = IOUtils.toByteArray(context.getAssets().open(Dia23.gif06));
                gifImageView06.setBytes(gifBytes);
                gifImageView06.startAnimation();
            } catch (IOException ignored) {
            }

            GifImageView gifImageView07 = dialog.findViewById(R.id.gif07);
            try {
                byte[] gifBytes = IOUtils.toByteArray(context.getAssets().open(Dia23.gif07));
                gifImageView07.setBytes(gifBytes);
                gifImageView07.startAnimation();
            } catch (IOException ignored) {
            }

            GifImageView gifImageView08 = dialog.findViewById(R.id.gif08);
            try {
                byte[] gifBytes = IOUtils.toByteArray(context.getAssets().open(Dia23.gif08));
                gifImageView08.setBytes(gifBytes);
                gifImageView08.startAnimation();
            } catch (IOException ignored) {
            }

            GifImageView gifImageView09 = dialog.findViewById(R.id.gif09);
            try {
                byte[] gifBytes = IOUtils.toByteArray(context.getAssets().open(Dia23.gif09));
                gifImageView09.setBytes(gifBytes);
                gifImageView09.startAnimation();
            } catch (IOException ignored) {
            }

            GifImageView gifImageView10 = dialog.findViewById(R.id.gif10);
            try {
                byte[] gifBytes = IOUtils.toByteArray(context.getAssets().open(Dia23.gif10));
                gifImageView10.setBytes(gifBytes);
                gifImageView10.startAnimation();
            } catch (IOException ignored) {
            }

            GifImageView gifImageView11 = dialog.findViewById(R.id.gif11);
            try {
                byte[] gifBytes = IOUtils.toByteArray(context.getAssets().open(Dia23.gif11));
                gifImageView11.setBytes(gifBytes);
                gifImageView11.startAnimation();
            } catch (IOException ignored) {
            }

            GifImageView gifImageView12 = dialog.findViewById(R.id.gif12);
            try {
                byte[] gifBytes = IOUtils.toByteArray(context.getAssets().open(Dia23.gif12));
                gifImageView12.setBytes(gifBytes);
                gifImageView12.startAnimation();
            } catch (IOException ignored) {
            }

            GifImageView gifImageView13 = dialog.findViewById(R.id.gif13);
            try {
                byte[] gifBytes = IOUtils.toByteArray(context.getAssets().open(Dia23.gif13));
                gifImageView13.setBytes(gifBytes);
                gifImageView13.startAnimation();
            } catch (IOException ignored) {
            }

            GifImageView gifImageView14 = dialog.findViewById(R.id.gif14);
            try {
                byte[] gifBytes = IOUtils.toByteArray(context.getAssets().open(Dia23.gif14));
                gifImageView14.setBytes(gifBytes);
                gifImageView14.startAnimation();
            } catch (IOException ignored) {
            }

            GifImageView gifImageView15 = dialog.findViewById(R.id.gif15);
            try {
                byte[] gifBytes = IOUtils.toByteArray(context.getAssets().open(Dia23.gif15));
                gifImageView15.setBytes(gifBytes);
                gifImageView15.startAnimation();
            } catch (IOException ignored) {
            }

            // All fifteen time rows show the same value, Dia23.timeSerie, because each exercise in
            // this session lasts the same number of seconds.
            TextView secs01 = dialog.findViewById(R.id.secs01);
            secs01.setText(Dia23.timeSerie);
            TextView secs02 = dialog.findViewById(R.id.secs02);
            secs02.setText(Dia23.timeSerie);
            TextView secs03 = dialog.findViewById(R.id.secs03);
            secs03.setText(Dia23.timeSerie);
            TextView secs04 = dialog.findViewById(R.id.secs04);
            secs04.setText(Dia23.timeSerie);
            TextView secs05 = dialog.findViewById(R.id.secs05);
            secs05.setText(Dia23.timeSerie);
            TextView secs06 = dialog.findViewById(R.id.secs06);
            secs06.setText(Dia23.timeSerie);
            TextView secs07 = dialog.findViewById(R.id.secs07);
            secs07.setText(Dia23.timeSerie);
            TextView secs08 = dialog.findViewById(R.id.secs08);
            secs08.setText(Dia23.timeSerie);
            TextView secs09 = dialog.findViewById(R.id.secs09);
            secs09.setText(Dia23.timeSerie);
            TextView secs10 = dialog.findViewById(R.id.secs10);
            secs10.setText(Dia23.timeSerie);
            TextView secs11 = dialog.findViewById(R.id.secs11);
            secs11.setText(Dia23.timeSerie);
            TextView secs12 = dialog.findViewById(R.id.secs12);
            secs12.setText(Dia23.timeSerie);
            TextView secs13 = dialog.findViewById(R.id.secs13);
            secs13.setText(Dia23.timeSerie);
            TextView secs14 = dialog.findViewById(R.id.secs14);
            secs14.setText(Dia23.timeSerie);
            TextView secs15 = dialog.findViewById(R.id.secs15);
            secs15.setText(Dia23.timeSerie);
            // show() comes last, so the dialog appears with every text and gif already set.
            dialog.show();
        }
    }
}
