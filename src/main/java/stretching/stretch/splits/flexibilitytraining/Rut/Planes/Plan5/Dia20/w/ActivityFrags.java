/*
 * Runs one training session screen: the content_main container holds one exercise or pause
 * fragment at a time, starting with M1, over a background image taken from Dia20. The fragments
 * swap themselves through their own loadFragment into the same container, so this activity only
 * sets up the first one. An info button opens a bottom-anchored dialog listing fifteen exercises
 * with their names, looping GIFs read from assets, and the shared Dia20.timeSerie value. The back
 * button never leaves directly; it opens a confirmation dialog whose exit button finishes this
 * activity and starts Dia20.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan5.Dia20.w;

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

import org.apache.commons.io.IOUtils;

import stretching.stretch.splits.flexibilitytraining.R;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan5.Dia20.Dia20;

public class ActivityFrags extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Locked to portrait so a rotation does not recreate the activity.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        // The layout has to be set before any findViewById call below, and it supplies the
        // content_main container that loadFragment replaces into.
        setContentView(R.layout.activity_clase_ejercicio);
        // A fresh start begins at M1, so the session always opens on the first exercise.
        if (savedInstanceState == null) {
            loadFragment(new M1());
        }
        /**LOAD FONDO**/
        ImageView imageView = findViewById(R.id.image);
        // The background comes from a static field on Dia20, so every exercise and pause fragment
        // shown here sits over the same image.
        imageView.setImageResource(Dia20.imagenFondo);

        ImageView buttonInfoClases = findViewById(R.id.buttonInfoClases);
        buttonInfoClases.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // DialogEnt builds and shows its dialog entirely inside its constructor, so
                // creating the object is the whole action and the instance itself is not kept.
                new DialogEnt(ActivityFrags.this);
            }
        });
    }

    /**
     * Declared static, so it holds no reference to the activity beyond the Context passed in; all
     * of its work happens in the constructor.
     */
    public static class DialogEnt {
        public DialogEnt(Context context) {
            final Dialog dialog = new Dialog(context);
            // Android requires window features to be requested before content is added, so this
            // has to come before setContentView.
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(true);
            // A transparent window background lets the layout's own shape and corners show instead
            // of the default dialog frame.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.dialog_clases_no_equip);
            // Full width, content height, the bottom gravity and the animation style together make
            // the dialog slide up as a bottom sheet; these run after setContentView so the window
            // is already built.
            dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            dialog.getWindow().setGravity(Gravity.BOTTOM);

            ImageView buttonCerrar = dialog.findViewById(R.id.buttonCerrar);
            buttonCerrar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });

            // Rows text01 to text15 map one-for-one onto Dia20.ejercicio01 to ejercicio15; adding
            // a row needs both a matching view id in dialog_clases_no_equip and a matching field
            // on Dia20.
            TextView texto01 = dialog.findViewById(R.id.text01);
            texto01.setText(Dia20.ejercicio01);
            TextView texto02 = dialog.findViewById(R.id.text02);
            texto02.setText(Dia20.ejercicio02);
            TextView texto03 = dialog.findViewById(R.id.text03);
            texto03.setText(Dia20.ejercicio03);
            TextView texto04 = dialog.findViewById(R.id.text04);
            texto04.setText(Dia20.ejercicio04);
            TextView texto05 = dialog.findViewById(R.id.text05);
            texto05.setText(Dia20.ejercicio05);
            TextView texto06 = dialog.findViewById(R.id.text06);
            texto06.setText(Dia20.ejercicio06);
            TextView texto07 = dialog.findViewById(R.id.text07);
            texto07.setText(Dia20.ejercicio07);
            TextView texto08 = dialog.findViewById(R.id.text08);
            texto08.setText(Dia20.ejercicio08);
            TextView texto09 = dialog.findViewById(R.id.text09);
            texto09.setText(Dia20.ejercicio09);
            TextView texto10 = dialog.findViewById(R.id.text10);
            texto10.setText(Dia20.ejercicio10);
            TextView texto11 = dialog.findViewById(R.id.text11);
            texto11.setText(Dia20.ejercicio11);
            TextView texto12 = dialog.findViewById(R.id.text12);
            texto12.setText(Dia20.ejercicio12);
            TextView texto13 = dialog.findViewById(R.id.text13);
            texto13.setText(Dia20.ejercicio13);
            TextView texto14 = dialog.findViewById(R.id.text14);
            texto14.setText(Dia20.ejercicio14);
            TextView texto15 = dialog.findViewById(R.id.text15);
            texto15.setText(Dia20.ejercicio15);

            // Each GIF asset named by a Dia20.gifNN path is read fully into a byte array and
            // handed to its GifImageView; an IOException, such as a missing asset, leaves only
            // that view blank while the rest of the dialog still builds and shows.
            GifImageView gifImageView01 = dialog.findViewById(R.id.gif01);
            try {
                byte[] gifData01 = IOUtils.toByteArray(context.getAssets().open(Dia20.gif01));
                gifImageView01.setBytes(gifData01);
                gifImageView01.startAnimation();
            } catch (IOException e) {
            }

            GifImageView gifImageView02 = dialog.findViewById(R.id.gif02);
            try {
                byte[] gifData02 = IOUtils.toByteArray(context.getAssets().open(Dia20.gif02));
                gifImageView02.setBytes(gifData02);
                gifImageView02.startAnimation();
            } catch (IOException e) {
            }

            GifImageView gifImageView03 = dialog.findViewById(R.id.gif03);
            try {
                byte[] gifData03 = IOUtils.toByteArray(context.getAssets().open(Dia20.gif03));
                gifImageView03.setBytes(gifData03);
                gifImageView03.startAnimation();
            } catch (IOException e) {
            }

            GifImageView gifImageView04 = dialog.findViewById(R.id.gif04);
            try {
                byte[] gifData04 = IOUtils.toByteArray(context.getAssets().open(Dia20.gif04));
                gifImageView04.setBytes(gifData04);
                gifImageView04.startAnimation();
            } catch (IOException e) {
            }

            GifImageView gifImageView05 = dialog.findViewById(R.id.gif05);
            try {
                byte[] gifData05 = IOUtils.toByteArray(context.getAssets().open(Dia20.gif05));
                gifImageView05.setBytes(gifData05);
                gifImageView05.startAnimation();
            } catch (IOException e) {
            }

            GifImageView gifImageView06 = dialog.findViewById(R.id.gif06);
            try {
                byte[] gifData06 = IOUtils.toByteArray(context.getAssets().open(Dia20.gif06));
                gifImageView06.setBytes(gifData06);
                gifImageView06.startAnimation();
            } catch (IOException e) {
            }

            GifImageView gifImageView07 = dialog.findViewById(R.id.gif07);
            try {
                byte[] gifData07 = IOUtils.toByteArray(context.getAssets().open(Dia20.gif07));
                gifImageView07.setBytes(gifData07);
                gifImageView07.startAnimation();
            } catch (IOException e) {
            }

            GifImageView gifImageView08 = dialog.findViewById(R.id.gif08);
            try {
                byte[] gifData08 = IOUtils.toByteArray(context.getAssets().open(Dia20.gif08));
                gifImageView08.setBytes(gifData08);
                gifImageView08.startAnimation();
            } catch (IOException e) {
            }

            GifImageView gifImageView09 = dialog.findViewById(R.id.gif09);
            try {
                byte[] gifData09 = IOUtils.toByteArray(context.getAssets().open(Dia20.gif09));
                gifImageView09.setBytes(gifData09);
                gifImageView09.startAnimation();
            } catch (IOException e) {
            }

            GifImageView gifImageView10 = dialog.findViewById(R.id.gif10);
            try {
                byte[] gifData10 = IOUtils.toByteArray(context.getAssets().open(Dia20.gif10));
                gifImageView10.setBytes(gifData10);
                gifImageView10.startAnimation();
            } catch (IOException e) {
            }

            GifImageView gifImageView11 = dialog.findViewById(R.id.gif11);
            try {
                byte[] gifData11 = IOUtils.toByteArray(context.getAssets().open(Dia20.gif11));
                gifImageView11.setBytes(gifData11);
                gifImageView11.startAnimation();
            } catch (IOException e) {
            }

            GifImageView gifImageView12 = dialog.findViewById(R.id.gif12);
            try {
                byte[] gifData12 = IOUtils.toByteArray(context.getAssets().open(Dia20.gif12));
                gifImageView12.setBytes(gifData12);
                gifImageView12.startAnimation();
            } catch (IOException e) {
            }

            GifImageView gifImageView13 = dialog.findViewById(R.id.gif13);
            try {
                byte[] gifData13 = IOUtils.toByteArray(context.getAssets().open(Dia20.gif13));
                gifImageView13.setBytes(gifData13);
                gifImageView13.startAnimation();
            } catch (IOException e) {
            }

            GifImageView gifImageView14 = dialog.findViewById(R.id.gif14);
            try {
                byte[] gifData14 = IOUtils.toByteArray(context.getAssets().open(Dia20.gif14));
                gifImageView14.setBytes(gifData14);
                gifImageView14.startAnimation();
            } catch (IOException e) {
            }

            GifImageView gifImageView15 = dialog.findViewById(R.id.gif15);
            try {
                byte[] gifData15 = IOUtils.toByteArray(context.getAssets().open(Dia20.gif15));
                gifImageView15.setBytes(gifData15);
                gifImageView15.startAnimation();
            } catch (IOException e) {
            }

            // Every row shows the same Dia20.timeSerie string, which M1 parses as whole seconds,
            // so all fifteen exercises display one shared duration.
            TextView secs01 = dialog.findViewById(R.id.secs01);
            secs01.setText(Dia20.timeSerie);
            TextView secs02 = dialog.findViewById(R.id.secs02);
            secs02.setText(Dia20.timeSerie);
            TextView secs03 = dialog.findViewById(R.id.secs03);
            secs03.setText(Dia20.timeSerie);
            TextView secs04 = dialog.findViewById(R.id.secs04);
            secs04.setText(Dia20.timeSerie);
            TextView secs05 = dialog.findViewById(R.id.secs05);
            secs05.setText(Dia20.timeSerie);
            TextView secs06 = dialog.findViewById(R.id.secs06);
            secs06.setText(Dia20.timeSerie);
            TextView secs07 = dialog.findViewById(R.id.secs07);
            secs07.setText(Dia20.timeSerie);
            TextView secs08 = dialog.findViewById(R.id.secs08);
            secs08.setText(Dia20.timeSerie);
            TextView secs09 = dialog.findViewById(R.id.secs09);
            secs09.setText(Dia20.timeSerie);
            TextView secs10 = dialog.findViewById(R.id.secs10);
            secs10.setText(Dia20.timeSerie);
            TextView secs11 = dialog.findViewById(R.id.secs11);
            secs11.setText(Dia20.timeSerie);
            TextView secs12 = dialog.findViewById(R.id.secs12);
            secs12.setText(Dia20.timeSerie);
            TextView secs13 = dialog.findViewById(R.id.secs13);
            secs13.setText(Dia20.timeSerie);
            TextView secs14 = dialog.findViewById(R.id.secs14);
            secs14.setText(Dia20.timeSerie);
            TextView secs15 = dialog.findViewById(R.id.secs15);
            secs15.setText(Dia20.timeSerie);
            // The dialog is shown only after every text and GIF view has been filled.
            dialog.show();
        }
    }

    /**
     * replace removes whatever fragment currently sits in content_main, so only one screen is
     * attached at a time; with no back stack entry there is no fragment history to pop.
     */
    public void loadFragment(Fragment fragment) {
// load fragment
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

    @Override
    public void onBackPressed() {
        // Back press only opens the confirmation dialog; the activity stays open unless the user
        // picks buttonSalir.
        new DialogCerrarRutina(this);
    }

    /**
     * Non-static inner class, so its listeners can call this activity's finish and startActivity
     * directly.
     */
    private class DialogCerrarRutina{
        private DialogCerrarRutina(final Context context){
            final Dialog dialog = new Dialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(true);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            // Uses the same bottom-sheet window setup as DialogEnt, with the dialog_cerrar_rutina
            // layout.
            dialog.setContentView(R.layout.dialog_cerrar_rutina);
            dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            dialog.getWindow().setGravity(Gravity.BOTTOM);

            ImageView buttonCerrar = dialog.findViewById(R.id.buttonCerrar);
            Button buttonSalir = dialog.findViewById(R.id.buttonSalir);
            Button buttonContinuar = dialog.findViewById(R.id.buttonContinuar);

            buttonCerrar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });

            buttonSalir.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // finish removes this session from the task, and Dia20 is then started as a
                    // new activity, so leaving always lands on the Dia20 screen rather than on
                    // whatever was below.
                    finish();
                    startActivity(new Intent(getApplicationContext(), Dia20.class));
                }
            });

            // Continuing and the close icon both only dismiss the dialog; this dialog never
            // touches the fragment's pause flags.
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
