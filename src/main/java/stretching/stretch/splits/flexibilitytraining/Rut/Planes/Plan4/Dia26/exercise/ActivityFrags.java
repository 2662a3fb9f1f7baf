/*
 * Runs one day's exercise session. The activity sets a background image from Dia26, places the
 * first exercise fragment M1 in the content_main container, and later fragments swap themselves
 * into that same container. An info button opens DialogEnt, a bottom sheet listing all fifteen
 * exercises of the day with their names, GIFs read from the app assets, and the shared time from
 * Dia26.timeSerie. The back key is intercepted and opens DialogCerrarRutina, which either
 * dismisses itself or ends the session and opens the Dia26 screen. All shown content comes from
 * static fields of Dia26; this file stores no state of its own.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan4.Dia26.exercise;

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
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan4.Dia26.Dia26;

/**
 * Owns the content_main container: exercise fragments replace one another inside it while this
 * activity stays open for the whole routine, and the fragments reach it through
 * getSupportFragmentManager.
 */
public class ActivityFrags extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Locked to portrait so rotation does not recreate the activity.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_clase_ejercicio);

        // Runs only on a fresh start. After a recreation the FragmentManager restores the fragment
        // already in content_main, and replacing it with a new M1 would restart the first exercise
        // from zero.
        if (savedInstanceState == null) {
            loadFragment(new M1());
        }
        ((ImageView) findViewById(R.id.image)).setImageResource(Dia26.imagenFondo);

        ((ImageView) findViewById(R.id.buttonInfoClases)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Creating DialogEnt builds and shows the dialog inside its constructor. The
                // reference is not kept because nothing else needs to touch the dialog afterwards.
                DialogEnt dialogEnt = new DialogEnt(ActivityFrags.this);
            }
        });
    }//------------- END OF THE ONCREATE METHOD



    /**
     * Uses replace, so any fragment already in content_main is removed and only the new one
     * remains. The transaction is not added to the back stack, so back cannot pop to an earlier
     * fragment; back is handled by onBackPressed instead.
     */
    public void loadFragment(Fragment fragment) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();
    }



    /**
     * Does not call super, so the back key never closes the activity directly. It only opens the
     * exit-confirmation dialog, whose constructor shows it.
     */
    @Override
    public void onBackPressed() {
        DialogCerrarRutina dialogCerrarRutina = new DialogCerrarRutina(this);
    }

    //-----------------------------------Class with dialogEntrenamiento------------------------------------------

    public static class DialogEnt{
        /**
         * Builds and shows the day's exercise list entirely in the constructor, so creating the
         * object is the only call needed. It is static and needs only a Context to build the
         * dialog, not any member of the activity.
         */
        public DialogEnt(Context context){
            final Dialog dialog = new Dialog(context);
            // The no-title feature must be requested before setContentView; requesting a window
            // feature after content has been added throws.
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(true);
            // A transparent window background lets the layout's own shape show instead of the
            // default dialog frame.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.dialog_clases_no_equip);
            // Window size and gravity are set after the content view. The sheet spans the screen
            // width, wraps its height and sits at the bottom, sliding with DialogAnimation.
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            dialog.getWindow().setGravity(Gravity.BOTTOM);

            // The close icon dismisses the sheet; a tap outside or back also closes it, because
            // setCancelable(true) is set above.
            ImageView buttonCerrar = dialog.findViewById(R.id.buttonCerrar);
            buttonCerrar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                }
            });

            ((TextView) dialog.findViewById(R.id.text01)).setText(Dia26.ejercicio01);
            ((TextView) dialog.findViewById(R.id.text02)).setText(Dia26.ejercicio02);
            ((TextView) dialog.findViewById(R.id.text03)).setText(Dia26.ejercicio03);
            ((TextView) dialog.findViewById(R.id.text04)).setText(Dia26.ejercicio04);
            ((TextView) dialog.findViewById(R.id.text05)).setText(Dia26.ejercicio05);
            ((TextView) dialog.findViewById(R.id.text06)).setText(Dia26.ejercicio06);
            ((TextView) dialog.findViewById(R.id.text07)).setText(Dia26.ejercicio07);
            ((TextView) dialog.findViewById(R.id.text08)).setText(Dia26.ejercicio08);
            ((TextView) dialog.findViewById(R.id.text09)).setText(Dia26.ejercicio09);
            ((TextView) dialog.findViewById(R.id.text10)).setText(Dia26.ejercicio10);
            ((TextView) dialog.findViewById(R.id.text11)).setText(Dia26.ejercicio11);
            ((TextView) dialog.findViewById(R.id.text12)).setText(Dia26.ejercicio12);
            ((TextView) dialog.findViewById(R.id.text13)).setText(Dia26.ejercicio13);
            ((TextView) dialog.findViewById(R.id.text14)).setText(Dia26.ejercicio14);
            ((TextView) dialog.findViewById(R.id.text15)).setText(Dia26.ejercicio15);

            // Each GIF is read fully into memory from the assets folder, using the path held in
            // Dia26, and passed to the view as bytes. Every block has its own try, so a missing or
            // unreadable asset leaves only that view blank, and the other GIFs and the dialog
            // still load.
            GifImageView gifImageView01 = dialog.findViewById(R.id.gif01);
            try {
                byte[] bytes = IOUtils.toByteArray(context.getAssets().open(Dia26.gif01));
                gifImageView01.setBytes(bytes);
                gifImageView01.startAnimation();
            } catch (IOException ex) {
                // Error loading gif
            }

            GifImageView gifImageView02 = dialog.findViewById(R.id.gif02);
            try {
                byte[] bytes = IOUtils.toByteArray(context.getAssets().open(Dia26.gif02));
                gifImageView02.setBytes(bytes);
                gifImageView02.startAnimation();
            } catch (IOException ex) {
                // Error loading gif
            }

            GifImageView gifImageView03 = dialog.findViewById(R.id.gif03);
            try {
                byte[] bytes = IOUtils.toByteArray(context.getAssets().open(Dia26.gif03));
                gifImageView03.setBytes(bytes);
                gifImageView03.startAnimation();
            } catch (IOException ex) {
                // Error loading gif
            }

            GifImageView gifImageView04 = dialog.findViewById(R.id.gif04);
            try {
                byte[] bytes = IOUtils.toByteArray(context.getAssets().open(Dia26.gif04));
                gifImageView04.setBytes(bytes);
                gifImageView04.startAnimation();
            } catch (IOException ex) {
                // Error loading gif
            }

            GifImageView gifImageView05 = dialog.findViewById(R.id.gif05);
            try {
                byte[] bytes = IOUtils.toByteArray(context.getAssets().open(Dia26.gif05));
                gifImageView05.setBytes(bytes);
                gifImageView05.startAnimation();
            } catch (IOException ex) {
                // Error loading gif
            }

            GifImageView gifImageView06 = dialog.findViewById(R.id.gif06);
            try {
                byte[] bytes = IOUtils.toByteArray(context.getAssets().open(Dia26.gif06));
                gifImageView06.setBytes(bytes);
                gifImageView06.startAnimation();
            } catch (IOException ex) {
                // Error loading gif
            }

            GifImageView gifImageView07 = dialog.findViewById(R.id.gif07);
            try {
                byte[] bytes = IOUtils.toByteArray(context.getAssets().open(Dia26.gif07));
                gifImageView07.setBytes(bytes);
                gifImageView07.startAnimation();
            } catch (IOException ex) {
                // Error loading gif
            }

            GifImageView gifImageView08 = dialog.findViewById(R.id.gif08);
            try {
                byte[] bytes = IOUtils.toByteArray(context.getAssets().open(Dia26.gif08));
                gifImageView08.setBytes(bytes);
                gifImageView08.startAnimation();
            } catch (IOException ex) {
                // Error loading gif
            }

            GifImageView gifImageView09 = dialog.findViewById(R.id.gif09);
            try {
                byte[] bytes = IOUtils.toByteArray(context.getAssets().open(Dia26.gif09));
                gifImageView09.setBytes(bytes);
                gifImageView09.startAnimation();
            } catch (IOException ex) {
                // Error loading gif
            }

            GifImageView gifImageView10 = dialog.findViewById(R.id.gif10);
            try {
                byte[] bytes = IOUtils.toByteArray(context.getAssets().open(Dia26.gif10));
                gifImageView10.setBytes(bytes);
                gifImageView10.startAnimation();
            } catch (IOException ex) {
                // Error loading gif
            }

            GifImageView gifImageView11 = dialog.findViewById(R.id.gif11);
            try {
                byte[] bytes = IOUtils.toByteArray(context.getAssets().open(Dia26.gif11));
                gifImageView11.setBytes(bytes);
                gifImageView11.startAnimation();
            } catch (IOException ex) {
                // Error loading gif
            }

            GifImageView gifImageView12 = dialog.findViewById(R.id.gif12);
            try {
                byte[] bytes = IOUtils.toByteArray(context.getAssets().open(Dia26.gif12));
                gifImageView12.setBytes(bytes);
                gifImageView12.startAnimation();
            } catch (IOException ex) {
                // Error loading gif
            }

            GifImageView gifImageView13 = dialog.findViewById(R.id.gif13);
            try {
                byte[] bytes = IOUtils.toByteArray(context.getAssets().open(Dia26.gif13));
                gifImageView13.setBytes(bytes);
                gifImageView13.startAnimation();
            } catch (IOException ex) {
                // Error loading gif
            }

            GifImageView gifImageView14 = dialog.findViewById(R.id.gif14);
            try {
                byte[] bytes = IOUtils.toByteArray(context.getAssets().open(Dia26.gif14));
                gifImageView14.setBytes(bytes);
                gifImageView14.startAnimation();
            } catch (IOException ex) {
                // Error loading gif
            }

            // This is the last of the fifteen slots. The two-digit suffix ties each gif, text and
            // secs view to the Dia26 entry with the same number.
            GifImageView gifImageView15 = dialog.findViewById(R.id.gif15);
            try {
                byte[] bytes = IOUtils.toByteArray(context.getAssets().open(Dia26.gif15));
                gifImageView15.setBytes(bytes);
                gifImageView15.startAnimation();
            } catch (IOException ex) {
                // Error loading gif
            }

            ((TextView) dialog.findViewById(R.id.secs01)).setText(Dia26.timeSerie);
            ((TextView) dialog.findViewById(R.id.secs02)).setText(Dia26.timeSerie);
            ((TextView) dialog.findViewById(R.id.secs03)).setText(Dia26.timeSerie);
            ((TextView) dialog.findViewById(R.id.secs04)).setText(Dia26.timeSerie);
            ((TextView) dialog.findViewById(R.id.secs05)).setText(Dia26.timeSerie);
            ((TextView) dialog.findViewById(R.id.secs06)).setText(Dia26.timeSerie);
            ((TextView) dialog.findViewById(R.id.secs07)).setText(Dia26.timeSerie);
            ((TextView) dialog.findViewById(R.id.secs08)).setText(Dia26.timeSerie);
            ((TextView) dialog.findViewById(R.id.secs09)).setText(Dia26.timeSerie);
            ((TextView) dialog.findViewById(R.id.secs10)).setText(Dia26.timeSerie);
            ((TextView) dialog.findViewById(R.id.secs11)).setText(Dia26.timeSerie);
            ((TextView) dialog.findViewById(R.id.secs12)).setText(Dia26.timeSerie);
            ((TextView) dialog.findViewById(R.id.secs13)).setText(Dia26.timeSerie);
            ((TextView) dialog.findViewById(R.id.secs14)).setText(Dia26.timeSerie);
            ((TextView) dialog.findViewById(R.id.secs15)).setText(Dia26.timeSerie);
            // Shown only after all fifteen names, GIFs and times are set. Every secs view gets the
            // same Dia26.timeSerie, so each exercise of the day lists the duration that M1 counts
            // down.
            dialog.show();
        }
    }


    //-----------------------------------Class with Dialog to close the routine------------------------------------------

    private class DialogCerrarRutina {
        /**
         * An inner, non-static class, because its buttons call finish, getApplicationContext and
         * startActivity on the enclosing activity. It is built by onBackPressed and, like
         * DialogEnt, shows itself from the constructor.
         */
        private DialogCerrarRutina(Context context) {
            final Dialog dialog = new Dialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(true);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            // Uses the same bottom-sheet window setup as DialogEnt, with the exit layout instead
            // of the list.
            dialog.setContentView(R.layout.dialog_cerrar_rutina);
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            dialog.getWindow().setGravity(Gravity.BOTTOM);

            ImageView buttonCerrar = dialog.findViewById(R.id.buttonCerrar);
            // These casts assume the ids are Buttons in dialog_cerrar_rutina; any other view type
            // there throws ClassCastException when the dialog is built.
            Button buttonSalir = (Button) dialog.findViewById(R.id.buttonSalir);
            Button buttonContinuar = (Button) dialog.findViewById(R.id.buttonContinuar);

            // The close icon and Continue both only dismiss the dialog, leaving the activity and
            // its current fragment as they were.
            buttonCerrar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                }
            });

            buttonSalir.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // finish() only marks the activity to close, so the startActivity call below
                    // still runs. The Dia26 screen opens as a new activity, and this session
                    // activity leaves the task.
                    finish();
                    Intent intent = new Intent(getApplicationContext(), Dia26.class);
                    startActivity(intent);
                }
            });

            buttonContinuar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                }
            });
            // Shown after all three listeners are attached, so no button can be tapped before it
            // has a handler.
            dialog.show();
        }
    }
}
