/*
 * Hosts a portrait-only screen whose R.id.content_main container holds the exercise fragments,
 * starting with ExerciseFragment, while the rest of the screen shows the Dia07 background image
 * and an info button. The info button opens DialogEnt, a bottom-anchored dialog that lists fifteen
 * exercise titles with their GIF animations loaded from assets and the same Dia07.timeSerie value
 * beside each. The back key never leaves directly. It opens DialogCerrarRutina instead, and that
 * dialog's exit button finishes this activity and starts the Dia07 activity. Fragments are swapped
 * through loadFragment, and ExerciseFragment keeps its own copy of that method that targets the
 * same container id.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan4.Dia07.exercise;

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
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan4.Dia07.Dia07;

public class ActivityFrags extends AppCompatActivity{


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Locks the screen to portrait before the layout is set, so turning the device does not
        // rotate and recreate the activity during an exercise.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_clase_ejercicio);

        // Loads the first fragment only on a fresh start. After recreation the FragmentManager
        // restores the fragment it already held, and loading a new one here would replace it and
        // restart the exercise from the beginning.
        if (savedInstanceState == null) {
            loadFragment(new ExerciseFragment());
        }

        ImageView image = findViewById(R.id.image);
        // Dia07.imagenFondo is used as a drawable resource id.
        image.setImageResource(Dia07.imagenFondo);

        ImageView buttonInfoClases = findViewById(R.id.buttonInfoClases);
        buttonInfoClases.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The constructor builds and shows the dialog by itself, so the created instance
                // is not kept.
                new DialogEnt(ActivityFrags.this);
            }
        });

    }

    /**
     * Replaces whatever fragment is in R.id.content_main with the given one. commit() schedules
     * the transaction rather than running it at once. The replaced fragment is not added to the
     * back stack, so back cannot return to it.
     */
    public void loadFragment(Fragment fragment) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment);

        fragmentTransaction.commit();
    }

    /**
     * Does not call super, so the back key neither pops a fragment nor finishes the activity.
     * Leaving goes only through the dialog's exit button.
     */
    @Override
    public void onBackPressed() {
        new DialogCerrarRutina(ActivityFrags.this);
    }

    /**
     * Static so it can be built from any Context, with all work done in the constructor.
     * R.layout.dialog_clases_no_equip must contain every view id looked up below, because a
     * missing one makes findViewById return null and the next call on it throw.
     */
    public static class DialogEnt {


        public DialogEnt(Context context){


            final Dialog dialog = new Dialog(context);
            // Title removal has to be requested before setContentView, since window features
            // cannot be changed once content has been set.
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(true);
            // A transparent window background lets the layout's own shape and margins show in
            // place of the default dialog frame.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
            dialog.setContentView(R.layout.dialog_clases_no_equip);
            // Full screen width, as tall as its content, anchored to the bottom, with the
            // DialogAnimation style used for its enter and exit.
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            dialog.getWindow().setGravity(Gravity.BOTTOM);

            ImageView buttonCerrar =  dialog.findViewById(R.id.buttonCerrar);

            // The close icon dismisses the dialog. Because the dialog is cancelable, the back key
            // also dismisses it.
            buttonCerrar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                }
            });

            //TITULOS
            TextView text01 = dialog.findViewById(R.id.text01);
            // Row n of the layout gets Dia07.ejercicio n, for n from 01 to 15. Pairing the view
            // ids with the fields this way keeps each title aligned with its GIF and time in the
            // same row.
            text01.setText(Dia07.ejercicio01);
            TextView text02 = dialog.findViewById(R.id.text02);
            text02.setText(Dia07.ejercicio02);
            TextView text03 = dialog.findViewById(R.id.text03);
            text03.setText(Dia07.ejercicio03);
            TextView text04 = dialog.findViewById(R.id.text04);
            text04.setText(Dia07.ejercicio04);
            TextView text05 = dialog.findViewById(R.id.text05);
            text05.setText(Dia07.ejercicio05);
            TextView text06 = dialog.findViewById(R.id.text06);
            text06.setText(Dia07.ejercicio06);
            TextView text07 = dialog.findViewById(R.id.text07);
            text07.setText(Dia07.ejercicio07);
            TextView text08 = dialog.findViewById(R.id.text08);
            text08.setText(Dia07.ejercicio08);
            TextView text09 = dialog.findViewById(R.id.text09);
            text09.setText(Dia07.ejercicio09);
            TextView text10 = dialog.findViewById(R.id.text10);
            text10.setText(Dia07.ejercicio10);
            TextView text11 = dialog.findViewById(R.id.text11);
            text11.setText(Dia07.ejercicio11);
            TextView text12 = dialog.findViewById(R.id.text12);
            text12.setText(Dia07.ejercicio12);
            TextView text13 = dialog.findViewById(R.id.text13);
            text13.setText(Dia07.ejercicio13);
            TextView text14 = dialog.findViewById(R.id.text14);
            text14.setText(Dia07.ejercicio14);
            TextView text15 = dialog.findViewById(R.id.text15);
            text15.setText(Dia07.ejercicio15);

            //GIF
            GifImageView gif01 = dialog.findViewById(R.id.gif01);

            // Each GIF is read fully into memory from the app assets and handed to the view as
            // bytes. An IOException, for example from a missing asset, is caught and ignored, so
            // that slot stays empty.
            try {
                byte[] imgByte = IOUtils.toByteArray(context.getAssets().open(Dia07.gif01));
                gif01.setBytes(imgByte);
                gif01.startAnimation();

            } catch (IOException ex) {

            }

            // Each of the fifteen blocks has its own try, so a failing asset does not stop the
            // ones after it from loading.
            GifImageView gif02 = dialog.findViewById(R.id.gif02);

            try {
                byte[] imgByte02 = IOUtils.toByteArray(context.getAssets().open(Dia07.gif02));
                gif02.setBytes(imgByte02);
                gif02.startAnimation();

            } catch (IOException ex) {

            }

            GifImageView gif03 = dialog.findViewById(R.id.gif03);

            try {
                byte[] imgByte03 = IOUtils.toByteArray(context.getAssets().open(Dia07.gif03));
                gif03.setBytes(imgByte03);
                gif03.startAnimation();

            } catch (IOException ex) {

            }

            GifImageView gif04 = dialog.findViewById(R.id.gif04);

            try {
                byte[] imgByte04 = IOUtils.toByteArray(context.getAssets().open(Dia07.gif04));
                gif04.setBytes(imgByte04);
                gif04.startAnimation();

            } catch (IOException ex) {

            }
            GifImageView gif05 = dialog.findViewById(R.id.gif05);

            try {
                byte[] imgByte05 = IOUtils.toByteArray(context.getAssets().open(Dia07.gif05));
                gif05.setBytes(imgByte05);
                gif05.startAnimation();

            } catch (IOException ex) {

            }
            GifImageView gif06 = dialog.findViewById(R.id.gif06);

            try {
                byte[] imgByte06 = IOUtils.toByteArray(context.getAssets().open(Dia07.gif06));
                gif06.setBytes(imgByte06);
                gif06.startAnimation();

            } catch (IOException ex) {

            }
            GifImageView gif07 = dialog.findViewById(R.id.gif07);

            try {
                byte[] imgByte07 = IOUtils.toByteArray(context.getAssets().open(Dia07.gif07));
                gif07.setBytes(imgByte07);
                gif07.startAnimation();

            } catch (IOException ex) {

            }
            GifImageView gif08 = dialog.findViewById(R.id.gif08);

            try {
                byte[] imgByte08 = IOUtils.toByteArray(context.getAssets().open(Dia07.gif08));
                gif08.setBytes(imgByte08);
                gif08.startAnimation();

            } catch (IOException ex) {

            }
            GifImageView gif09 = dialog.findViewById(R.id.gif09);

            try {
                byte[] imgByte09 = IOUtils.toByteArray(context.getAssets().open(Dia07.gif09));
                gif09.setBytes(imgByte09);
                gif09.startAnimation();

            } catch (IOException ex) {

            }
            GifImageView gif10 = dialog.findViewById(R.id.gif10);

            try {
                byte[] imgByte10 = IOUtils.toByteArray(context.getAssets().open(Dia07.gif10));
                gif10.setBytes(imgByte10);
                gif10.startAnimation();

            } catch (IOException ex) {

            }
            GifImageView gif11 = dialog.findViewById(R.id.gif11);

            try {
                byte[] imgByte11 = IOUtils.toByteArray(context.getAssets().open(Dia07.gif11));
                gif11.setBytes(imgByte11);
                gif11.startAnimation();

            } catch (IOException ex) {

            }
            GifImageView gif12 = dialog.findViewById(R.id.gif12);

            try {
                byte[] imgByte12 = IOUtils.toByteArray(context.getAssets().open(Dia07.gif12));
                gif12.setBytes(imgByte12);
                gif12.startAnimation();

            } catch (IOException ex) {

            }
            GifImageView gif13 = dialog.findViewById(R.id.gif13);

            try {
                byte[] imgByte13 = IOUtils.toByteArray(context.getAssets().open(Dia07.gif13));
                gif13.setBytes(imgByte13);
                gif13.startAnimation();

            } catch (IOException ex) {

            }
            GifImageView gif14 = dialog.findViewById(R.id.gif14);

            try {
                byte[] imgByte14 = IOUtils.toByteArray(context.getAssets().open(Dia07.gif14));
                gif14.setBytes(imgByte14);
                gif14.startAnimation();

            } catch (IOException ex) {

            }
            GifImageView gif15 = dialog.findViewById(R.id.gif15);

            try {
                byte[] imgByte15 = IOUtils.toByteArray(context.getAssets().open(Dia07.gif15));
                gif15.setBytes(imgByte15);
                gif15.startAnimation();

            } catch (IOException ex) {

            }

            //TIME SERIE
            TextView secs01 = dialog.findViewById(R.id.secs01);
            // Every row shows the same Dia07.timeSerie string. ExerciseFragment parses that same
            // string as the exercise length in seconds.
            secs01.setText(Dia07.timeSerie);
            TextView secs02 = dialog.findViewById(R.id.secs02);
            secs02.setText(Dia07.timeSerie);
            TextView secs03 = dialog.findViewById(R.id.secs03);
            secs03.setText(Dia07.timeSerie);
            TextView secs04 = dialog.findViewById(R.id.secs04);
            secs04.setText(Dia07.timeSerie);
            TextView secs05 = dialog.findViewById(R.id.secs05);
            secs05.setText(Dia07.timeSerie);
            TextView secs06 = dialog.findViewById(R.id.secs06);
            secs06.setText(Dia07.timeSerie);
            TextView secs07 = dialog.findViewById(R.id.secs07);
            secs07.setText(Dia07.timeSerie);
            TextView secs08 = dialog.findViewById(R.id.secs08);
            secs08.setText(Dia07.timeSerie);
            TextView secs09 = dialog.findViewById(R.id.secs09);
            secs09.setText(Dia07.timeSerie);
            TextView secs10 = dialog.findViewById(R.id.secs10);
            secs10.setText(Dia07.timeSerie);
            TextView secs11 = dialog.findViewById(R.id.secs11);
            secs11.setText(Dia07.timeSerie);
            TextView secs12 = dialog.findViewById(R.id.secs12);
            secs12.setText(Dia07.timeSerie);
            TextView secs13 = dialog.findViewById(R.id.secs13);
            secs13.setText(Dia07.timeSerie);
            TextView secs14 = dialog.findViewById(R.id.secs14);
            secs14.setText(Dia07.timeSerie);
            TextView secs15 = dialog.findViewById(R.id.secs15);
            secs15.setText(Dia07.timeSerie);

            // Shown only after every view is filled, so all fifteen GIF reads finish on the
            // calling thread before the dialog appears.
            dialog.show();
        }

    }

    /**
     * A non-static inner class, because its exit button calls finish, startActivity and
     * getApplicationContext on the enclosing ActivityFrags. It shares DialogEnt's window setup but
     * uses R.layout.dialog_cerrar_rutina.
     */
    private class DialogCerrarRutina {

        private DialogCerrarRutina(final Context context) {

            final Dialog dialog = new Dialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(true);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
            dialog.setContentView(R.layout.dialog_cerrar_rutina);
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            dialog.getWindow().setGravity(Gravity.BOTTOM);

            ImageView buttonCerrar =  dialog.findViewById(R.id.buttonCerrar);
            Button buttonSalir = dialog.findViewById(R.id.buttonSalir);
            Button buttonContinuar = dialog.findViewById(R.id.buttonContinuar);


            // The close icon and the continue button both only dismiss, leaving the activity and
            // its current fragment as they were.
            buttonCerrar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                }
            });

            // Ends this activity, then opens Dia07 through the enclosing activity's startActivity.
            // The application context only serves to build the Intent.
            buttonSalir.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    finish();
                    startActivity(new Intent(getApplicationContext(), Dia07.class));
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
