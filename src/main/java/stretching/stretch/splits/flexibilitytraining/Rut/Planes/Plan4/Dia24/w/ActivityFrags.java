/*
 * Runs one workout day as a portrait-only screen. On a fresh start it puts the first exercise
 * fragment, M1, into content_main and shows the Dia24 background image. The info button opens
 * DialogEnt, a bottom-anchored dialog that lists fifteen exercises with their names, animated GIF
 * previews from the app assets and the shared series time, all read from static fields of Dia24.
 * The back key opens DialogCerrarRutina instead of leaving. In that dialog, only the exit button
 * finishes this activity and returns to Dia24; close and continue just dismiss it. loadFragment
 * swaps whatever fragment currently sits in content_main.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan4.Dia24.w;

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
import androidx.fragment.app.FragmentTransaction;

import com.felipecsl.gifimageview.library.GifImageView;

import java.io.IOException;

import org.apache.commons.io.IOUtils;

import stretching.stretch.splits.flexibilitytraining.R;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan4.Dia24.Dia24;

/**
 * Owns the content_main container that exercise fragments replace one another in. M1 writes into
 * the same container id through its own loadFragment, via this activity's support fragment
 * manager.
 */
public class ActivityFrags extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // With the orientation fixed to portrait, turning the device does not rotate this screen.
        // Other configuration changes can still recreate the activity, and the savedInstanceState
        // check below covers that case.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_clase_ejercicio);
        // This must come after setContentView, because the replace targets content_main in that
        // layout. Only a fresh start loads M1; a recreated activity keeps the restored fragment.
        if (savedInstanceState == null) {
            loadFragment(new M1());
        }

        // The background comes from the static resource id Dia24.imagenFondo and is set again on
        // every creation, because image views are not restored from the saved state here.
        ImageView img = findViewById(R.id.image);
        img.setImageResource(Dia24.imagenFondo);

        ImageView fabInfo = findViewById(R.id.buttonInfoClases);
        fabInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap builds a new DialogEnt, whose constructor does all the work and shows
                // the dialog itself, so the instance is not kept.
                new DialogEnt(ActivityFrags.this);
            }
        });
    }

    /**
     * Static nested class, so it holds no reference to the activity other than the Context passed
     * in. The constructor builds and shows the dialog, and the caller passes an activity so the
     * dialog has a window to attach to.
     */
    public static class DialogEnt {

        public DialogEnt(Context context) {
            final Dialog dialog = new Dialog(context);
            // The title feature must be requested before setContentView, because window features
            // cannot change once content is added.
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(true);
            // A transparent window background means only the layout's own background is drawn, not
            // the default dialog frame.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.dialog_clases_no_equip);
            // setLayout is called after setContentView so it applies to the real window: full
            // width, height wrapped to content. Together with bottom gravity, this pins the dialog
            // to the bottom edge.
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // The style is written into the window attributes before show, so the open and close
            // animations use it.
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            dialog.getWindow().setGravity(Gravity.BOTTOM);

            // Only this close icon dismisses from inside the layout. Because the dialog is
            // cancelable, the back key also dismisses it.
            ImageView cerrar = dialog.findViewById(R.id.buttonCerrar);
            cerrar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });


            // Fifteen rows are filled in order: each view id's two-digit suffix matches the
            // Dia24.ejercicioNN field it shows. findViewById returns null if the layout lacks an
            // id, and the setText call would then throw a NullPointerException.
            TextView text01 = dialog.findViewById(R.id.text01);
            text01.setText(Dia24.ejercicio01);
            TextView text02 = dialog.findViewById(R.id.text02);
            text02.setText(Dia24.ejercicio02);
            TextView text03 = dialog.findViewById(R.id.text03);
            text03.setText(Dia24.ejercicio03);
            TextView text04 = dialog.findViewById(R.id.text04);
            text04.setText(Dia24.ejercicio04);
            TextView text05 = dialog.findViewById(R.id.text05);
            text05.setText(Dia24.ejercicio05);
            TextView text06 = dialog.findViewById(R.id.text06);
            text06.setText(Dia24.ejercicio06);
            TextView text07 = dialog.findViewById(R.id.text07);
            text07.setText(Dia24.ejercicio07);
            TextView text08 = dialog.findViewById(R.id.text08);
            text08.setText(Dia24.ejercicio08);
            TextView text09 = dialog.findViewById(R.id.text09);
            text09.setText(Dia24.ejercicio09);
            TextView text10 = dialog.findViewById(R.id.text10);
            text10.setText(Dia24.ejercicio10);
            TextView text11 = dialog.findViewById(R.id.text11);
            text11.setText(Dia24.ejercicio11);
            TextView text12 = dialog.findViewById(R.id.text12);
            text12.setText(Dia24.ejercicio12);
            TextView text13 = dialog.findViewById(R.id.text13);
            text13.setText(Dia24.ejercicio13);
            TextView text14 = dialog.findViewById(R.id.text14);
            text14.setText(Dia24.ejercicio14);
            TextView text15 = dialog.findViewById(R.id.text15);
            text15.setText(Dia24.ejercicio15);


            // Each GIF is read whole from the assets into a byte array by IOUtils, handed to its
            // GifImageView and animated. If the asset cannot be opened or read, the IOException
            // skips only that row, which then shows no image, and the remaining rows still load.
            GifImageView gifImageView1 = dialog.findViewById(R.id.gif01);
            try {
                byte[] bytes = IOUtils.toByteArray(context.getAssets().open(Dia24.gif01));
                gifImageView1.setBytes(bytes);
                gifImageView1.startAnimation();
            }
            catch (IOException ex) { }
            GifImageView gifImageView2 = dialog.findViewById(R.id.gif02);
            try {
                byte[] bytes = IOUtils.toByteArray(context.getAssets().open(Dia24.gif02));
                gifImageView2.setBytes(bytes);
                gifImageView2.startAnimation();
            }
            catch (IOException ex) { }
            GifImageView gifImageView3 = dialog.findViewById(R.id.gif03);
            try {
                byte[] bytes = IOUtils.toByteArray(context.getAssets().open(Dia24.gif03));
                gifImageView3.setBytes(bytes);
                gifImageView3.startAnimation();
            }
            catch (IOException ex) { }
            GifImageView gifImageView4 = dialog.findViewById(R.id.gif04);
            try {
                byte[] bytes = IOUtils.toByteArray(context.getAssets().open(Dia24.gif04));
                gifImageView4.setBytes(bytes);
                gifImageView4.startAnimation();
            }
            catch (IOException ex) { }
            GifImageView gifImageView5 = dialog.findViewById(R.id.gif05);
            try {
                byte[] bytes = IOUtils.toByteArray(context.getAssets().open(Dia24.gif05));
                gifImageView5.setBytes(bytes);
                gifImageView5.startAnimation();
            }
            catch (IOException ex) { }
            GifImageView gifImageView6 = dialog.findViewById(R.id.gif06);
            try {
                byte[] bytes = IOUtils.toByteArray(context.getAssets().open(Dia24.gif06));
                gifImageView6.setBytes(bytes);
                gifImageView6.startAnimation();
            }
            catch (IOException ex) { }
            GifImageView gifImageView7 = dialog.findViewById(R.id.gif07);
            try {
                byte[] bytes = IOUtils.toByteArray(context.getAssets().open(Dia24.gif07));
                gifImageView7.setBytes(bytes);
                gifImageView7.startAnimation();
            }
            catch (IOException ex) { }
            GifImageView gifImageView8 = dialog.findViewById(R.id.gif08);
            try {
                byte[] bytes = IOUtils.toByteArray(context.getAssets().open(Dia24.gif08));
                gifImageView8.setBytes(bytes);
                gifImageView8.startAnimation();
            }
            catch (IOException ex) { }
            GifImageView gifImageView9 = dialog.findViewById(R.id.gif09);
            try {
                byte[] bytes = IOUtils.toByteArray(context.getAssets().open(Dia24.gif09));
                gifImageView9.setBytes(bytes);
                gifImageView9.startAnimation();
            }
            catch (IOException ex) { }
            GifImageView gifImageView10 = dialog.findViewById(R.id.gif10);
            try {
                byte[] bytes = IOUtils.toByteArray(context.getAssets().open(Dia24.gif10));
                gifImageView10.setBytes(bytes);
                gifImageView10.startAnimation();
            }
            catch (IOException ex) { }
            GifImageView gifImageView11 = dialog.findViewById(R.id.gif11);
            try {
                byte[] bytes = IOUtils.toByteArray(context.getAssets().open(Dia24.gif11));
                gifImageView11.setBytes(bytes);
                gifImageView11.startAnimation();
            }
            catch (IOException ex) { }
            GifImageView gifImageView12 = dialog.findViewById(R.id.gif12);
            try {
                byte[] bytes = IOUtils.toByteArray(context.getAssets().open(Dia24.gif12));
                gifImageView12.setBytes(bytes);
                gifImageView12.startAnimation();
            }
            catch (IOException ex) { }
            GifImageView gifImageView13 = dialog.findViewById(R.id.gif13);
            try {
                byte[] bytes = IOUtils.toByteArray(context.getAssets().open(Dia24.gif13));
                gifImageView13.setBytes(bytes);
                gifImageView13.startAnimation();
            }
            catch (IOException ex) { }
            GifImageView gifImageView14 = dialog.findViewById(R.id.gif14);
            try {
                byte[] bytes = IOUtils.toByteArray(context.getAssets().open(Dia24.gif14));
                gifImageView14.setBytes(bytes);
                gifImageView14.startAnimation();
            }
            catch (IOException ex) { }
            GifImageView gifImageView15 = dialog.findViewById(R.id.gif15);
            try {
                byte[] bytes = IOUtils.toByteArray(context.getAssets().open(Dia24.gif15));
                gifImageView15.setBytes(bytes);
                gifImageView15.startAnimation();
            }
            catch (IOException ex) { }

            // Every row shows the same Dia24.timeSerie text, the value M1 parses as the length of
            // one exercise in seconds.
            TextView secs01 = dialog.findViewById(R.id.secs01);
            secs01.setText(Dia24.timeSerie);
            TextView secs02 = dialog.findViewById(R.id.secs02);
            secs02.setText(Dia24.timeSerie);
            TextView secs03 = dialog.findViewById(R.id.secs03);
            secs03.setText(Dia24.timeSerie);
            TextView secs04 = dialog.findViewById(R.id.secs04);
            secs04.setText(Dia24.timeSerie);
            TextView secs05 = dialog.findViewById(R.id.secs05);
            secs05.setText(Dia24.timeSerie);
            TextView secs06 = dialog.findViewById(R.id.secs06);
            secs06.setText(Dia24.timeSerie);
            TextView secs07 = dialog.findViewById(R.id.secs07);
            secs07.setText(Dia24.timeSerie);
            TextView secs08 = dialog.findViewById(R.id.secs08);
            secs08.setText(Dia24.timeSerie);
            TextView secs09 = dialog.findViewById(R.id.secs09);
            secs09.setText(Dia24.timeSerie);
            TextView secs10 = dialog.findViewById(R.id.secs10);
            secs10.setText(Dia24.timeSerie);
            TextView secs11 = dialog.findViewById(R.id.secs11);
            secs11.setText(Dia24.timeSerie);
            TextView secs12 = dialog.findViewById(R.id.secs12);
            secs12.setText(Dia24.timeSerie);
            TextView secs13 = dialog.findViewById(R.id.secs13);
            secs13.setText(Dia24.timeSerie);
            TextView secs14 = dialog.findViewById(R.id.secs14);
            secs14.setText(Dia24.timeSerie);
            TextView secs15 = dialog.findViewById(R.id.secs15);
            secs15.setText(Dia24.timeSerie);

            // show runs last, after every view is filled, so the dialog never appears
            // half-populated.
            dialog.show();
        }
    }
    /**
     * An inner, non-static class, so its listeners can call finish, startActivity and
     * getApplicationContext on the enclosing activity.
     */
    private class DialogCerrarRutina {

        private DialogCerrarRutina(Context context){

            final Dialog dialog = new Dialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(true);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.dialog_cerrar_rutina);
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            dialog.getWindow().setGravity(Gravity.BOTTOM);

            // Of the three controls, close and continue both only dismiss, leaving the workout and
            // its current fragment as they were.
            ImageView cerrar = dialog.findViewById(R.id.buttonCerrar);
            Button buttonSalir = dialog.findViewById(R.id.buttonSalir);
            Button buttonContinuar = dialog.findViewById(R.id.buttonContinuar);

            cerrar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }

            });

            buttonSalir.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // finish marks this activity to end, and startActivity is this activity's own
                    // method. The application context only names the package for the explicit
                    // Dia24 intent. Because finish completes asynchronously, the order of these
                    // two calls does not block the launch.
                    finish();
                    startActivity(new Intent(getApplicationContext(), Dia24.class));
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

    /**
     * super is not called, so the default back handling (popping fragments or finishing) does not
     * run. Leaving goes through the exit button in DialogCerrarRutina.
     */
    @Override
    public void onBackPressed() {
        new DialogCerrarRutina(ActivityFrags.this);
    }

    /**
     * replace removes whatever fragment is in content_main and adds the new one. The transaction
     * is not added to the back stack, so earlier fragments cannot be returned to. commit runs
     * asynchronously and throws IllegalStateException if called after the activity has saved its
     * state.
     */
    public void loadFragment(Fragment fragment) {
        // Realizar Fragment Transaction
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // Agregar Fragment al activity
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
