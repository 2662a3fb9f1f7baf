/*
 * Runs one day's workout screen. It fills the activity_clase_ejercicio layout, puts a new M1 into
 * the content_main container on a fresh start, and shows Dia27.imagenFondo as the background. The
 * info button opens DialogEnt, a bottom dialog that lists fifteen exercises taken from Dia27's
 * static fields, each with its GIF asset and the shared timeSerie value. Back presses are caught
 * and open DialogCerrarRutina instead: its exit button finishes this activity and starts Dia27,
 * and its other two buttons only dismiss it. Later fragments replace M1 in the same content_main
 * container through M1's own loadFragment.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan5.Dia27.workout;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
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
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan5.Dia27.Dia27;

public class ActivityFrags extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Locked to portrait, so a rotation does not recreate the activity.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        setContentView(R.layout.activity_clase_ejercicio);

        //Carga el fragment que gestiona los ejercicios
        if (savedInstanceState == null) {
            // This runs only when there is no saved state. After the activity is recreated, the
            // FragmentManager restores whichever fragment was showing, and loading M1 again would
            // replace it and restart at the first exercise.
            loadFragment(new M1());
        }

        final ImageView image = (ImageView) findViewById(R.id.image);
        // setImageResource reads Dia27.imagenFondo as a drawable resource id. Because it is a
        // static field, the screen shows whatever value Dia27 holds at the moment onCreate runs.
        image.setImageResource(Dia27.imagenFondo);

        ImageView info = (ImageView) findViewById(R.id.buttonInfoClases);
        info.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Each click builds a new DialogEnt, which shows itself from its constructor. No
                // reference is kept, so the dialog exists only until the user dismisses it.
                new DialogEnt(ActivityFrags.this);
            }

        });

    }

    /**
     * replace drops whatever fragment is in content_main, so the old fragment's view is destroyed
     * and, for M1, its onDestroyView shuts down the TTS. Nothing is added to the back stack.
     * commit is asynchronous, so the swap happens when the main thread next runs pending
     * transactions.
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
        // super is not called, so back never finishes the activity on its own. The user has to
        // confirm through the dialog's exit button, and every back press opens a new dialog.
        new DialogCerrarRutina(this);
    }

    /**
     * This class is non-static because its exit button uses the enclosing activity's finish,
     * startActivity and getApplicationContext. The constructor is its whole API: building the
     * object shows the dialog.
     */
    private class DialogCerrarRutina {
        private DialogCerrarRutina(final Context context) {
            final Dialog dialog = new Dialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            // A cancelable dialog also closes on the back key, with the same result as the close
            // icon or the continue button.
            dialog.setCancelable(true);
            // The transparent window background hides the default dialog frame, so only
            // dialog_cerrar_rutina's own background is drawn.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
            dialog.setContentView(R.layout.dialog_cerrar_rutina);
            // The dialog takes the full screen width and the height of its content, and the bottom
            // gravity below pins it to the lower edge.
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // The window animation is set on the live attributes object before show, so both the
            // entry and the exit use R.style.DialogAnimation.
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;

            dialog.getWindow().setGravity(Gravity.BOTTOM);

            // These three ids must exist in dialog_cerrar_rutina. If one is missing, findViewById
            // returns null and setting its listener below throws.
            final ImageView buttonCerrar = (ImageView) dialog.findViewById(R.id.buttonCerrar);
            final Button buttonSalir = (Button) dialog.findViewById(R.id.buttonSalir);
            final Button buttonContinuar = (Button) dialog.findViewById(R.id.buttonContinuar);


            buttonCerrar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });

            buttonSalir.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The exit button finishes this workout and opens Dia27. The application
                    // context only serves to name the Dia27 component in the intent; startActivity
                    // is still this activity's method.
                    finish();
                    startActivity(new Intent(getApplicationContext(), Dia27.class));
                }
            });

            buttonContinuar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The continue button does the same as the close icon: it dismisses the dialog
                    // and leaves the current fragment and its timer state as they were.
                    dialog.dismiss();
                }
            });

            dialog.show();
        }
    }

    /**
     * This class is static, so it needs only a Context and takes all its content from Dia27's
     * static fields. The layout dialog_clases_no_equip must provide buttonCerrar plus text01 to
     * text15, gif01 to gif15 and secs01 to secs15. Any missing id yields a null view and a
     * NullPointerException at its setter.
     */
    public static class DialogEnt {
        public DialogEnt(final Context context) {
            final Dialog dialog = new Dialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            // Being cancelable lets the back key close this dialog without touching the close
            // icon.
            dialog.setCancelable(true);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
            dialog.setContentView(R.layout.dialog_clases_no_equip);
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;

            // The window setup matches DialogCerrarRutina: no title, transparent background, full
            // width and pinned to the bottom with the shared animation.
            dialog.getWindow().setGravity(Gravity.BOTTOM);

            // set the custom dialog components
            final ImageView buttonCerrar = (ImageView) dialog.findViewById(R.id.buttonCerrar);

            buttonCerrar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });

            final TextView text01 = (TextView) dialog.findViewById(R.id.text01);
            // The rows are filled one by one: the exercise name from Dia27.ejercicioNN goes into
            // textNN, for NN from 01 to 15.
            text01.setText(Dia27.ejercicio01);

            final TextView text02 = (TextView) dialog.findViewById(R.id.text02);
            text02.setText(Dia27.ejercicio02);

            final TextView text03 = (TextView) dialog.findViewById(R.id.text03);
            text03.setText(Dia27.ejercicio03);

            final TextView text04 = (TextView) dialog.findViewById(R.id.text04);
            text04.setText(Dia27.ejercicio04);

            final TextView text05 = (TextView) dialog.findViewById(R.id.text05);
            text05.setText(Dia27.ejercicio05);

            final TextView text06 = (TextView) dialog.findViewById(R.id.text06);
            text06.setText(Dia27.ejercicio06);

            final TextView text07 = (TextView) dialog.findViewById(R.id.text07);
            text07.setText(Dia27.ejercicio07);

            final TextView text08 = (TextView) dialog.findViewById(R.id.text08);
            text08.setText(Dia27.ejercicio08);

            final TextView text09 = (TextView) dialog.findViewById(R.id.text09);
            text09.setText(Dia27.ejercicio09);

            final TextView text10 = (TextView) dialog.findViewById(R.id.text10);
            text10.setText(Dia27.ejercicio10);

            final TextView text11 = (TextView) dialog.findViewById(R.id.text11);
            text11.setText(Dia27.ejercicio11);

            final TextView text12 = (TextView) dialog.findViewById(R.id.text12);
            text12.setText(Dia27.ejercicio12);

            final TextView text13 = (TextView) dialog.findViewById(R.id.text13);
            text13.setText(Dia27.ejercicio13);

            final TextView text14 = (TextView) dialog.findViewById(R.id.text14);
            text14.setText(Dia27.ejercicio14);

            final TextView text15 = (TextView) dialog.findViewById(R.id.text15);
            text15.setText(Dia27.ejercicio15);

            //GIF
            GifImageView gifImageView01 = (GifImageView) dialog.findViewById(R.id.gif01);
            // Each GIF is read whole from the app assets, at the path in Dia27.gifNN, into a byte
            // array that goes to the view, which then starts animating. If an asset can't be
            // opened or read, the IOException is swallowed and only that row stays without
            // animation; the other rows and the dialog still appear.
            try {
                byte[] bytes = IOUtils.toByteArray(context.getAssets().open(Dia27.gif01));
                gifImageView01.setBytes(bytes);
                gifImageView01.startAnimation();
            } catch (IOException ignored) {
            }

            GifImageView gifImageView02 = (GifImageView) dialog.findViewById(R.id.gif02);
            try {
                byte[] bytes = IOUtils.toByteArray(context.getAssets().open(Dia27.gif02));
                gifImageView02.setBytes(bytes);
                gifImageView02.startAnimation();
            } catch (IOException ignored) {
            }

            GifImageView gifImageView03 = (GifImageView) dialog.findViewById(R.id.gif03);
            try {
                byte[] bytes = IOUtils.toByteArray(context.getAssets().open(Dia27.gif03));
                gifImageView03.setBytes(bytes);
                gifImageView03.startAnimation();
            } catch (IOException ignored) {
            }

            GifImageView gifImageView04 = (GifImageView) dialog.findViewById(R.id.gif04);
            try {
                byte[] bytes = IOUtils.toByteArray(context.getAssets().open(Dia27.gif04));
                gifImageView04.setBytes(bytes);
                gifImageView04.startAnimation();
            } catch (IOException ignored) {
            }

            GifImageView gifImageView05 = (GifImageView) dialog.findViewById(R.id.gif05);
            try {
                byte[] bytes = IOUtils.toByteArray(context.getAssets().open(Dia27.gif05));
                gifImageView05.setBytes(bytes);
                gifImageView05.startAnimation();
            } catch (IOException ignored) {
            }

            GifImageView gifImageView06 = (GifImageView) dialog.findViewById(R.id.gif06);
            try {
                byte[] bytes = IOUtils.toByteArray(context.getAssets().open(Dia27.gif06));
                gifImageView06.setBytes(bytes);
                gifImageView06.startAnimation();
            } catch (IOException ignored) {
            }

            GifImageView gifImageView07 = (GifImageView) dialog.findViewById(R.id.gif07);
            try {
                byte[] bytes = IOUtils.toByteArray(context.getAssets().open(Dia27.gif07));
                gifImageView07.setBytes(bytes);
                gifImageView07.startAnimation();
            } catch (IOException ignored) {
            }

            GifImageView gifImageView08 = (GifImageView) dialog.findViewById(R.id.gif08);
            try {
                byte[] bytes = IOUtils.toByteArray(context.getAssets().open(Dia27.gif08));
                gifImageView08.setBytes(bytes);
                gifImageView08.startAnimation();
            } catch (IOException ignored) {
            }

            GifImageView gifImageView09 = (GifImageView) dialog.findViewById(R.id.gif09);
            try {
                byte[] bytes = IOUtils.toByteArray(context.getAssets().open(Dia27.gif09));
                gifImageView09.setBytes(bytes);
                gifImageView09.startAnimation();
            } catch (IOException ignored) {
            }

            GifImageView gifImageView10 = (GifImageView) dialog.findViewById(R.id.gif10);
            try {
                byte[] bytes = IOUtils.toByteArray(context.getAssets().open(Dia27.gif10));
                gifImageView10.setBytes(bytes);
                gifImageView10.startAnimation();
            } catch (IOException ignored) {
            }

            GifImageView gifImageView11 = (GifImageView) dialog.findViewById(R.id.gif11);
            try {
                byte[] bytes = IOUtils.toByteArray(context.getAssets().open(Dia27.gif11));
                gifImageView11.setBytes(bytes);
                gifImageView11.startAnimation();
            } catch (IOException ignored) {
            }

            GifImageView gifImageView12 = (GifImageView) dialog.findViewById(R.id.gif12);
            try {
                byte[] bytes = IOUtils.toByteArray(context.getAssets().open(Dia27.gif12));
                gifImageView12.setBytes(bytes);
                gifImageView12.startAnimation();
            } catch (IOException ignored) {
            }

            GifImageView gifImageView13 = (GifImageView) dialog.findViewById(R.id.gif13);
            try {
                byte[] bytes = IOUtils.toByteArray(context.getAssets().open(Dia27.gif13));
                gifImageView13.setBytes(bytes);
                gifImageView13.startAnimation();
            } catch (IOException ignored) {
            }

            GifImageView gifImageView14 = (GifImageView) dialog.findViewById(R.id.gif14);
            try {
                byte[] bytes = IOUtils.toByteArray(context.getAssets().open(Dia27.gif14));
                gifImageView14.setBytes(bytes);
                gifImageView14.startAnimation();
            } catch (IOException ignored) {
            }

            GifImageView gifImageView15 = (GifImageView) dialog.findViewById(R.id.gif15);
            try {
                byte[] bytes = IOUtils.toByteArray(context.getAssets().open(Dia27.gif15));
                gifImageView15.setBytes(bytes);
                gifImageView15.startAnimation();
            } catch (IOException ignored) {
            }

            final TextView secs01 = (TextView) dialog.findViewById(R.id.secs01);
            // Every row shows the same Dia27.timeSerie text because all fifteen exercises share
            // one duration. M1 parses this same string as its countdown length in seconds.
            secs01.setText(Dia27.timeSerie);
            final TextView secs02 = (TextView) dialog.findViewById(R.id.secs02);
            secs02.setText(Dia27.timeSerie);
            final TextView secs03 = (TextView) dialog.findViewById(R.id.secs03);
            secs03.setText(Dia27.timeSerie);
            final TextView secs04 = (TextView) dialog.findViewById(R.id.secs04);
            secs04.setText(Dia27.timeSerie);
            final TextView secs05 = (TextView) dialog.findViewById(R.id.secs05);
            secs05.setText(Dia27.timeSerie);
            final TextView secs06 = (TextView) dialog.findViewById(R.id.secs06);
            secs06.setText(Dia27.timeSerie);
            final TextView secs07 = (TextView) dialog.findViewById(R.id.secs07);
            secs07.setText(Dia27.timeSerie);
            final TextView secs08 = (TextView) dialog.findViewById(R.id.secs08);
            secs08.setText(Dia27.timeSerie);
            final TextView secs09 = (TextView) dialog.findViewById(R.id.secs09);
            secs09.setText(Dia27.timeSerie);
            final TextView secs10 = (TextView) dialog.findViewById(R.id.secs10);
            secs10.setText(Dia27.timeSerie);
            final TextView secs11 = (TextView) dialog.findViewById(R.id.secs11);
            secs11.setText(Dia27.timeSerie);
            final TextView secs12 = (TextView) dialog.findViewById(R.id.secs12);
            secs12.setText(Dia27.timeSerie);
            final TextView secs13 = (TextView) dialog.findViewById(R.id.secs13);
            secs13.setText(Dia27.timeSerie);
            final TextView secs14 = (TextView) dialog.findViewById(R.id.secs14);
            secs14.setText(Dia27.timeSerie);
            final TextView secs15 = (TextView) dialog.findViewById(R.id.secs15);
            secs15.setText(Dia27.timeSerie);

            // show runs only after all fifteen rows are filled, so the dialog appears complete.
            dialog.show();
        }
    }
}
