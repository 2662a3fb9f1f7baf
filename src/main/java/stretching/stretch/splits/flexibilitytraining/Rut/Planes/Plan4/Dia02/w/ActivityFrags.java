/*
 * Runs one routine's exercise screen, locked to portrait, with the exercise fragments shown in the
 * content_main container and the routine's data read from static fields on Dia02. On a fresh start
 * it puts M1 into that container, and the fragments then swap themselves through the same
 * container. The info icon opens a bottom dialog that lists fifteen exercises, each with its name,
 * an animated GIF from assets and the shared set time. Pressing back leaves nothing directly: it
 * opens a confirmation dialog whose exit button finishes this activity and starts Dia02.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan4.Dia02.w;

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
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan4.Dia02.Dia02;

/**
 * Host activity; beyond loading the first fragment, it only owns the info dialog and the
 * back-press confirmation.
 */
public class ActivityFrags extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Fixing the orientation keeps the activity and the running fragment from being recreated
        // when the device rotates.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_clase_ejercicio);

        // When savedInstanceState is not null, the fragment manager has already restored the
        // fragment that was showing, so adding M1 again would put a second exercise fragment over
        // it and restart the routine.
        if (savedInstanceState == null) {
            M1 fragment = new M1();
            loadFragment(fragment);
        }

        // The background drawable is the resource id stored in Dia02.imagenFondo, so every screen
        // of this day shares one image.
        ImageView fondo = findViewById(R.id.image);
        fondo.setImageResource(Dia02.imagenFondo);


        ImageView images = findViewById(R.id.buttonInfoClases);
        images.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Constructing DialogEnt builds and shows the dialog at once; no reference is
                // kept, and the dialog's own close button or an outside tap dismisses it.
                new DialogEnt(ActivityFrags.this);

            }

        });
    }


    /**
     * Swaps whatever fragment is in content_main for the given one. M1 has a copy of this method
     * that goes through the activity's manager, so both replace the same container.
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
        // super.onBackPressed() is not called, so back never closes the activity by itself;
        // leaving goes through the dialog's exit button.
        new DialogCerrarRutina(this);
    }

    /**
     * Static nested class that needs only a Context, so any screen can show the exercise list. All
     * of its work happens in the constructor, which builds, fills and shows a new dialog on each
     * call.
     */
    public static class DialogEnt {
        public DialogEnt(Context context) {
            final Dialog dialog = new Dialog(context);
            // The title feature has to be requested before setContentView, because the window
            // rejects feature requests once content has been added.
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(true);
            // A transparent window background lets the rounded or shaped background of the layout
            // show through instead of the default dialog frame.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.dialog_clases_no_equip);
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // Full width, content height, bottom gravity and the slide style together make the
            // dialog act like a bottom sheet.
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            dialog.getWindow().setGravity(Gravity.BOTTOM);

            ImageView close = dialog.findViewById(R.id.buttonCerrar);
            close.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    dialog.dismiss();
                }
            });

            // The fifteen text ids are paired in order with Dia02.ejercicio01 to ejercicio15, so
            // adding or removing an exercise means changing both the layout and Dia02.
            TextView text01 = dialog.findViewById(R.id.text01);
            text01.setText(Dia02.ejercicio01);

            TextView text02 = dialog.findViewById(R.id.text02);
            text02.setText(Dia02.ejercicio02);

            TextView text03 = dialog.findViewById(R.id.text03);
            text03.setText(Dia02.ejercicio03);

            TextView text04 = dialog.findViewById(R.id.text04);
            text04.setText(Dia02.ejercicio04);

            TextView text05 = dialog.findViewById(R.id.text05);
            text05.setText(Dia02.ejercicio05);

            TextView text06 = dialog.findViewById(R.id.text06);
            text06.setText(Dia02.ejercicio06);

            TextView text07 = dialog.findViewById(R.id.text07);
            text07.setText(Dia02.ejercicio07);

            TextView text08 = dialog.findViewById(R.id.text08);
            text08.setText(Dia02.ejercicio08);

            TextView text09 = dialog.findViewById(R.id.text09);
            text09.setText(Dia02.ejercicio09);

            TextView text10 = dialog.findViewById(R.id.text10);
            text10.setText(Dia02.ejercicio10);

            TextView text11 = dialog.findViewById(R.id.text11);
            text11.setText(Dia02.ejercicio11);

            TextView text12 = dialog.findViewById(R.id.text12);
            text12.setText(Dia02.ejercicio12);

            TextView text13 = dialog.findViewById(R.id.text13);
            text13.setText(Dia02.ejercicio13);

            TextView text14 = dialog.findViewById(R.id.text14);
            text14.setText(Dia02.ejercicio14);

            TextView text15 = dialog.findViewById(R.id.text15);
            text15.setText(Dia02.ejercicio15);




            // Each GIF is read from assets by the path held in Dia02.gifNN. The whole file is read
            // into a byte array first because the view takes raw bytes.
            GifImageView gif01 = dialog.findViewById(R.id.gif01);
            // An IOException, for example a missing asset, is swallowed per block, so that slot
            // stays blank while the other GIFs and the dialog still load.
            try {
                byte[] bytes = IOUtils.toByteArray(context.getAssets().open(Dia02.gif01));
                gif01.setBytes(bytes);
                gif01.startAnimation();
            } catch (IOException ignored) {
            }

            GifImageView gif02 = dialog.findViewById(R.id.gif02);
            try {
                byte[] bytes = IOUtils.toByteArray(context.getAssets().open(Dia02.gif02));
                gif02.setBytes(bytes);
                gif02.startAnimation();
            } catch (IOException ignored) {
            }

            GifImageView gif03 = dialog.findViewById(R.id.gif03);
            try {
                byte[] bytes = IOUtils.toByteArray(context.getAssets().open(Dia02.gif03));
                gif03.setBytes(bytes);
                gif03.startAnimation();
            } catch (IOException ignored) {
            }

            GifImageView gif04 = dialog.findViewById(R.id.gif04);
            try {
                byte[] bytes = IOUtils.toByteArray(context.getAssets().open(Dia02.gif04));
                gif04.setBytes(bytes);
                gif04.startAnimation();
            } catch (IOException ignored) {
            }

            GifImageView gif05 = dialog.findViewById(R.id.gif05);
            try {
                byte[] bytes = IOUtils.toByteArray(context.getAssets().open(Dia02.gif05));
                gif05.setBytes(bytes);
                gif05.startAnimation();
            } catch (IOException ignored) {
            }

            GifImageView gif06 = dialog.findViewById(R.id.gif06);
            try {
                byte[] bytes = IOUtils.toByteArray(context.getAssets().open(Dia02.gif06));
                gif06.setBytes(bytes);
                gif06.startAnimation();
            } catch (IOException ignored) {
            }

            GifImageView gif07 = dialog.findViewById(R.id.gif07);
            try {
                byte[] bytes = IOUtils.toByteArray(context.getAssets().open(Dia02.gif07));
                gif07.setBytes(bytes);
                gif07.startAnimation();
            } catch (IOException ignored) {
            }

            GifImageView gif08 = dialog.findViewById(R.id.gif08);
            try {
                byte[] bytes = IOUtils.toByteArray(context.getAssets().open(Dia02.gif08));
                gif08.setBytes(bytes);
                gif08.startAnimation();
            } catch (IOException ignored) {
            }

            GifImageView gif09 = dialog.findViewById(R.id.gif09);
            try {
                byte[] bytes = IOUtils.toByteArray(context.getAssets().open(Dia02.gif09));
                gif09.setBytes(bytes);
                gif09.startAnimation();
            } catch (IOException ignored) {
            }

            GifImageView gif10 = dialog.findViewById(R.id.gif10);
            try {
                byte[] bytes = IOUtils.toByteArray(context.getAssets().open(Dia02.gif10));
                gif10.setBytes(bytes);
                gif10.startAnimation();
            } catch (IOException ignored) {
            }

            GifImageView gif11 = dialog.findViewById(R.id.gif11);
            try {
                byte[] bytes = IOUtils.toByteArray(context.getAssets().open(Dia02.gif11));
                gif11.setBytes(bytes);
                gif11.startAnimation();
            } catch (IOException ignored) {
            }

            GifImageView gif12 = dialog.findViewById(R.id.gif12);
            try {
                byte[] bytes = IOUtils.toByteArray(context.getAssets().open(Dia02.gif12));
                gif12.setBytes(bytes);
                gif12.startAnimation();
            } catch (IOException ignored) {
            }

            GifImageView gif13 = dialog.findViewById(R.id.gif13);
            try {
                byte[] bytes = IOUtils.toByteArray(context.getAssets().open(Dia02.gif13));
                gif13.setBytes(bytes);
                gif13.startAnimation();
            } catch (IOException ignored) {
            }

            GifImageView gif14 = dialog.findViewById(R.id.gif14);
            try {
                byte[] bytes = IOUtils.toByteArray(context.getAssets().open(Dia02.gif14));
                gif14.setBytes(bytes);
                gif14.startAnimation();
            } catch (IOException ignored) {
            }

            GifImageView gif15 = dialog.findViewById(R.id.gif15);
            try {
                byte[] bytes = IOUtils.toByteArray(context.getAssets().open(Dia02.gif15));
                gif15.setBytes(bytes);
                gif15.startAnimation();
            } catch (IOException ignored) {
            }

            // Every row shows the same Dia02.timeSerie, because this day uses one duration for all
            // exercises, the same value M1 parses as its countdown length.
            TextView secs01 = dialog.findViewById(R.id.secs01);
            secs01.setText(Dia02.timeSerie);

            TextView secs02 = dialog.findViewById(R.id.secs02);
            secs02.setText(Dia02.timeSerie);

            TextView secs03 = dialog.findViewById(R.id.secs03);
            secs03.setText(Dia02.timeSerie);

            TextView secs04 = dialog.findViewById(R.id.secs04);
            secs04.setText(Dia02.timeSerie);

            TextView secs05 = dialog.findViewById(R.id.secs05);
            secs05.setText(Dia02.timeSerie);

            TextView secs06 = dialog.findViewById(R.id.secs06);
            secs06.setText(Dia02.timeSerie);

            TextView secs07 = dialog.findViewById(R.id.secs07);
            secs07.setText(Dia02.timeSerie);

            TextView secs08 = dialog.findViewById(R.id.secs08);
            secs08.setText(Dia02.timeSerie);

            TextView secs09 = dialog.findViewById(R.id.secs09);
            secs09.setText(Dia02.timeSerie);

            TextView secs10 = dialog.findViewById(R.id.secs10);
            secs10.setText(Dia02.timeSerie);

            TextView secs11 = dialog.findViewById(R.id.secs11);
            secs11.setText(Dia02.timeSerie);

            TextView secs12 = dialog.findViewById(R.id.secs12);
            secs12.setText(Dia02.timeSerie);

            TextView secs13 = dialog.findViewById(R.id.secs13);
            secs13.setText(Dia02.timeSerie);

            TextView secs14 = dialog.findViewById(R.id.secs14);
            secs14.setText(Dia02.timeSerie);

            TextView secs15 = dialog.findViewById(R.id.secs15);
            secs15.setText(Dia02.timeSerie);







            // show() comes last so the dialog only appears after all texts and GIFs are in place.
            dialog.show();

        }
    }

    /**
     * Non-static inner class because its exit button calls finish(), startActivity() and
     * getApplicationContext() on the enclosing activity.
     */
    private class DialogCerrarRutina {

        /**
         * Builds the same bottom-sheet window as DialogEnt, with a different layout, and shows it
         * right away.
         */
        private DialogCerrarRutina(Context context) {
            final Dialog dialog = new Dialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(true);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.dialog_cerrar_rutina);
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            dialog.getWindow().setGravity(Gravity.BOTTOM);

            ImageView close = dialog.findViewById(R.id.buttonCerrar);
            Button salir = dialog.findViewById(R.id.buttonSalir);
            Button continuar = dialog.findViewById(R.id.buttonContinuar);

            // The close icon and the continue button both only dismiss the dialog, leaving the
            // routine and its fragment as they were.
            close.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    dialog.dismiss();
                }
            });

            // Exit finishes this activity and then opens Dia02, so the user goes back to the day's
            // overview screen rather than whatever activity sat below.
            salir.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                    Intent intent = new Intent(getApplicationContext(), Dia02.class);
                    startActivity(intent);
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
}
