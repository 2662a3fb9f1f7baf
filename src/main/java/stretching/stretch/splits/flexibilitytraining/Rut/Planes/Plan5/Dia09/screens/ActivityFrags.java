/*
 * Runs one day's routine screen: it locks the activity to portrait, puts a background image from
 * Dia09, and on a fresh start fills the content_main container with M1, whose fragments then swap
 * each other into that same container. The info icon opens DialogEnt, a bottom dialog listing the
 * day's fifteen exercises, each with its name, an animated GIF read from assets and the shared
 * timeSerie text, all read from Dia09's static fields. The back key never closes the screen
 * directly; it opens DialogCerrarRutina, whose exit button finishes this activity and starts
 * Dia09.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan5.Dia09.screens;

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
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan5.Dia09.Dia09;

import static stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan5.Dia09.Dia09.*;

public class ActivityFrags extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The orientation is requested before the layout is set, so the screen is built in
        // portrait.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_clase_ejercicio);
        // Runs only on a fresh start, so on recreation no fresh M1 is loaded and the fragment the
        // manager restored stays in place.
        if (savedInstanceState == null) {
            loadFragment(new M1());
        }

        ImageView imageView = findViewById(R.id.image);
        // imagenFondo comes from the static import of Dia09 and is used as a drawable resource id.
        imageView.setImageResource(imagenFondo);


        final ImageView turKleEnt = findViewById(R.id.buttonInfoClases);
        turKleEnt.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The constructor builds and shows the dialog itself, so the new instance does not
                // need to be kept.
                new DialogEnt(ActivityFrags.this);

            }
        });

    }


    /**
     * replace removes whatever fragment is in content_main and adds the given one. Nothing is
     * added to the back stack, so there is no earlier fragment to return to.
     */
    public void loadFragment(Fragment fragment) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment);
        // commit schedules the change asynchronously, and Android throws IllegalStateException if
        // it is committed after the activity has saved its state.
        fragmentTransaction.commit();

    }

    @Override
    public void onBackPressed() {
  // The default back behaviour is not called, so the activity only closes through the exit button
  // of this dialog.
  new DialogCerrarRutina(ActivityFrags.this);
    }

    /**
     * DialogEnt is static and works with any Context passed in. All of its work, from building to
     * showing, happens in the constructor.
     */
    public static class DialogEnt {
        public DialogEnt(Context context) {
            final Dialog dialog = new Dialog(context);
            // Android requires window features to be requested before setContentView, so this line
            // must stay ahead of it.
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(true);
            // A transparent window background lets the dialog layout's own shape and colours show
            // without the default frame.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
            dialog.setContentView(R.layout.dialog_clases_no_equip);
            // Window size is set after the content view: full width, with the height following the
            // content.
            dialog.getWindow().setLayout( ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            // Together with the animation style above, this makes the dialog open as a panel
            // anchored to the bottom edge.
            dialog.getWindow().setGravity(Gravity.BOTTOM);

            final ImageView turKleEnt = dialog.findViewById(R.id.buttonCerrar);
            turKleEnt.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });

            // Each row nn pairs view ids textnn, gifnn and secsnn with the Dia09 fields
            // ejercicionn and gifnn of the same number. The layout must contain all fifteen ids,
            // because findViewById returns null for a missing id and the following setText would
            // then throw.
            TextView text01 = dialog.findViewById(R.id.text01);
            text01.setText(ejercicio01);

            TextView text02 = dialog.findViewById(R.id.text02);
            text02.setText(ejercicio02);

            TextView text03 = dialog.findViewById(R.id.text03);
            text03.setText(ejercicio03);

            TextView text04 = dialog.findViewById(R.id.text04);
            text04.setText(ejercicio04);

            TextView text05 = dialog.findViewById(R.id.text05);
            text05.setText(ejercicio05);

            TextView text06 = dialog.findViewById(R.id.text06);
            text06.setText(ejercicio06);

            TextView text07 = dialog.findViewById(R.id.text07);
            text07.setText(ejercicio07);

            TextView text08 = dialog.findViewById(R.id.text08);
            text08.setText(ejercicio08);

            TextView text09 = dialog.findViewById(R.id.text09);
            text09.setText(ejercicio09);

            TextView text10 = dialog.findViewById(R.id.text10);
            text10.setText(ejercicio10);

            TextView text11 = dialog.findViewById(R.id.text11);
            text11.setText(ejercicio11);

            TextView text12 = dialog.findViewById(R.id.text12);
            text12.setText(ejercicio12);

            TextView text13 = dialog.findViewById(R.id.text13);
            text13.setText(ejercicio13);

            TextView text14 = dialog.findViewById(R.id.text14);
            text14.setText(ejercicio14);

            TextView text15 = dialog.findViewById(R.id.text15);
            text15.setText(ejercicio15);

            // Each GIF asset is read whole into a byte array before it is handed to the view. An
            // IOException is swallowed per block, so a missing file leaves only that image empty
            // while the other rows still load.
            GifImageView gifImageView01 = dialog.findViewById(R.id.gif01);
            try {
                byte[] bytes01  = IOUtils.toByteArray(context.getAssets().open(gif01));
                gifImageView01.setBytes(bytes01);
                gifImageView01.startAnimation();
            }catch (IOException ignored) {}

            GifImageView gifImageView02 = dialog.findViewById(R.id.gif02);
            try {
                byte[] bytes02  = IOUtils.toByteArray(context.getAssets().open(gif02));
                gifImageView02.setBytes(bytes02);
                gifImageView02.startAnimation();
            }catch (IOException ignored) {}

            GifImageView gifImageView03 = dialog.findViewById(R.id.gif03);
            try {
                byte[] bytes03  = IOUtils.toByteArray(context.getAssets().open(gif03));
                gifImageView03.setBytes(bytes03);
                gifImageView03.startAnimation();
            }catch (IOException ignored) {}

            GifImageView gifImageView04 = dialog.findViewById(R.id.gif04);
            try {
                byte[] bytes04  = IOUtils.toByteArray(context.getAssets().open(gif04));
                gifImageView04.setBytes(bytes04);
                gifImageView04.startAnimation();
            }catch (IOException ignored) {}

            GifImageView gifImageView05 = dialog.findViewById(R.id.gif05);
            try {
                byte[] bytes05  = IOUtils.toByteArray(context.getAssets().open(gif05));
                gifImageView05.setBytes(bytes05);
                gifImageView05.startAnimation();
            }catch (IOException ignored) {}

            GifImageView gifImageView06 = dialog.findViewById(R.id.gif06);
            try {
                byte[] bytes06  = IOUtils.toByteArray(context.getAssets().open(gif06));
                gifImageView06.setBytes(bytes06);
                gifImageView06.startAnimation();
            }catch (IOException ignored) {}

            GifImageView gifImageView07 = dialog.findViewById(R.id.gif07);
            try {
                byte[] bytes07  = IOUtils.toByteArray(context.getAssets().open(gif07));
                gifImageView07.setBytes(bytes07);
                gifImageView07.startAnimation();
            }catch (IOException ignored) {}

            GifImageView gifImageView08 = dialog.findViewById(R.id.gif08);
            try {
                byte[] bytes08  = IOUtils.toByteArray(context.getAssets().open(gif08));
                gifImageView08.setBytes(bytes08);
                gifImageView08.startAnimation();
            }catch (IOException ignored) {}

            GifImageView gifImageView09 = dialog.findViewById(R.id.gif09);
            try {
                byte[] bytes09  = IOUtils.toByteArray(context.getAssets().open(gif09));
                gifImageView09.setBytes(bytes09);
                gifImageView09.startAnimation();
            }catch (IOException ignored) {}

            GifImageView gifImageView10 = dialog.findViewById(R.id.gif10);
            try {
                byte[] bytes10  = IOUtils.toByteArray(context.getAssets().open(gif10));
                gifImageView10.setBytes(bytes10);
                gifImageView10.startAnimation();
            }catch (IOException ignored) {}

            GifImageView gifImageView11 = dialog.findViewById(R.id.gif11);
            try {
                byte[] bytes11  = IOUtils.toByteArray(context.getAssets().open(gif11));
                gifImageView11.setBytes(bytes11);
                gifImageView11.startAnimation();
            }catch (IOException ignored) {}

            GifImageView gifImageView12 = dialog.findViewById(R.id.gif12);
            try {
                byte[] bytes12  = IOUtils.toByteArray(context.getAssets().open(gif12));
                gifImageView12.setBytes(bytes12);
                gifImageView12.startAnimation();
            }catch (IOException ignored) {}

            GifImageView gifImageView13 = dialog.findViewById(R.id.gif13);
            try {
                byte[] bytes13  = IOUtils.toByteArray(context.getAssets().open(gif13));
                gifImageView13.setBytes(bytes13);
                gifImageView13.startAnimation();
            }catch (IOException ignored) {}

            GifImageView gifImageView14 = dialog.findViewById(R.id.gif14);
            try {
                byte[] bytes14  = IOUtils.toByteArray(context.getAssets().open(gif14));
                gifImageView14.setBytes(bytes14);
                gifImageView14.startAnimation();
            }catch (IOException ignored) {}

            GifImageView gifImageView15 = dialog.findViewById(R.id.gif15);
            try {
                byte[] bytes15  = IOUtils.toByteArray(context.getAssets().open(gif15));
                gifImageView15.setBytes(bytes15);
                gifImageView15.startAnimation();
            }catch (IOException ignored) {}

            // Every row gets the same timeSerie value because the day uses one duration for all
            // exercises, and M1 parses that same string as a number of seconds.
            TextView secs01 = dialog.findViewById(R.id.secs01);
            secs01.setText(timeSerie);

            TextView secs02 = dialog.findViewById(R.id.secs02);
            secs02.setText(timeSerie);

            TextView secs03 = dialog.findViewById(R.id.secs03);
            secs03.setText(timeSerie);

            TextView secs04 = dialog.findViewById(R.id.secs04);
            secs04.setText(timeSerie);

            TextView secs05 = dialog.findViewById(R.id.secs05);
            secs05.setText(timeSerie);

            TextView secs06 = dialog.findViewById(R.id.secs06);
            secs06.setText(timeSerie);

            TextView secs07 = dialog.findViewById(R.id.secs07);
            secs07.setText(timeSerie);

            TextView secs08 = dialog.findViewById(R.id.secs08);
            secs08.setText(timeSerie);

            TextView secs09 = dialog.findViewById(R.id.secs09);
            secs09.setText(timeSerie);

            TextView secs10 = dialog.findViewById(R.id.secs10);
            secs10.setText(timeSerie);

            TextView secs11 = dialog.findViewById(R.id.secs11);
            secs11.setText(timeSerie);

            TextView secs12 = dialog.findViewById(R.id.secs12);
            secs12.setText(timeSerie);

            TextView secs13 = dialog.findViewById(R.id.secs13);
            secs13.setText(timeSerie);

            TextView secs14 = dialog.findViewById(R.id.secs14);
            secs14.setText(timeSerie);

            TextView secs15 = dialog.findViewById(R.id.secs15);
            secs15.setText(timeSerie);

            // show is called only after every text and GIF has been filled, so the dialog appears
            // complete.
            dialog.show();
        }
    }

    /**
     * DialogCerrarRutina is an inner, non-static class, so its listeners can call the enclosing
     * activity's finish, getApplicationContext and startActivity.
     */
    private class DialogCerrarRutina {
        private DialogCerrarRutina(Context context) {
            final Dialog dialog = new Dialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(true);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
            dialog.setContentView(R.layout.dialog_cerrar_rutina);
            dialog.getWindow().setLayout( ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            dialog.getWindow().setGravity(Gravity.BOTTOM);

            // The close icon and the continue button both just dismiss the dialog and leave the
            // routine running.
            final ImageView turKleEnt = dialog.findViewById(R.id.buttonCerrar);
            Button buttonSalir = dialog.findViewById(R.id.buttonSalir);
            Button buttonContinuar = dialog.findViewById(R.id.buttonContinuar);

            turKleEnt.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });

            buttonSalir.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    // The activity is finished and Dia09 is started in its place. The Intent uses
                    // the application context only to name the target class; the launch itself
                    // goes through this activity's startActivity.
                    finish();
                    Intent intent = new Intent(getApplicationContext(), Dia09.class);
                    startActivity(intent);
                }
            });

            buttonContinuar.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });

            dialog.show();
        }
    }


}
