/*
 * Runs one day's routine session on a portrait-only screen. The content_main container starts with
 * M1, and M1 later replaces itself in that same container. The background image comes from Dia21's
 * static fields, and so does the info button's data. The info button builds a DialogEnt listing
 * all fifteen exercises with names, asset GIFs and the shared duration. The back key builds a
 * DialogCerrarRutina instead of leaving. Each dialog is built and shown inside its constructor,
 * and both use the same full-width, bottom-anchored, transparent-backed window setup.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan4.Dia21.w;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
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
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan4.Dia21.Dia21;

public class ActivityFrags extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);

            // Portrait is locked so rotating the device does not recreate the activity.
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

            // The layout must contain content_main, image and buttonInfoClases. The fragment
            // transaction and both findViewById calls below depend on those ids.
            setContentView(R.layout.activity_clase_ejercicio);

            // The session opens on M1 only when savedInstanceState is null. A recreated activity
            // keeps the fragment that was restored.
            Fragment fragment = new M1();

            // llamamos un método en el que especificamos la ruta donde cargaremos el fragment
            if (savedInstanceState == null) {
                loadFragment(fragment);
            }

        ImageView image = findViewById(R.id.image);
        // Dia21.imagenFondo is a drawable resource id. It is read again each time onCreate runs,
        // including after recreation.
        image.setImageResource(Dia21.imagenFondo);

        ImageView buttonInfoClases = findViewById(R.id.buttonInfoClases);
        buttonInfoClases.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The new instance is not kept, because its constructor already shows the dialog.
                // The activity is passed as the Context because a Dialog needs a window-bearing
                // context, not the application one.
                new DialogEnt(ActivityFrags.this);
            }
        });

    }

    // cargar el fragment
    public void loadFragment(Fragment fragment) {
        // Replaces whatever is in content_main with the given fragment, so only one fragment sits
        // there at a time. No back stack entry is added, so a replaced fragment cannot be returned
        // to. commit() applies the swap on a later main-thread pass and throws if called after the
        // activity has saved its state.
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

    @Override
    public void onBackPressed() {

        // super.onBackPressed() is never called, so the back key never closes the activity or pops
        // fragments by itself. It only opens the exit confirmation.
        new DialogCerrarRutina(ActivityFrags.this);

    }

    /**
     * Non-static inner class, so its click handlers can call the enclosing activity's finish() and
     * startActivity(). It keeps no fields; the constructor builds and shows the dialog.
     */
    private class DialogCerrarRutina {

        private DialogCerrarRutina(Context context) {


            final Dialog dialog = new Dialog(context);
            // requestWindowFeature must come before setContentView, otherwise Android throws, so
            // these two calls cannot be reordered.
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            // Cancelable, so the back key dismisses the dialog with the same effect as Cerrar and
            // Continuar.
            dialog.setCancelable(true);
            // The transparent window background lets the layout's own background define the
            // visible shape.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
            dialog.setContentView(R.layout.dialog_cerrar_rutina);
            // The size is set after setContentView. Full width plus bottom gravity gives a panel
            // at the bottom of the screen. windowAnimations is set before show() so the style's
            // animation applies when it appears.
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

            Button buttonSalir = dialog.findViewById(R.id.buttonSalir);

            buttonSalir.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // finish() runs before Dia21 is started, so this session screen leaves the
                    // stack and the day screen opens fresh.
                    finish();
                    startActivity(new Intent(getApplicationContext(), Dia21.class));

                }
            });

            // Continuar does the same as the close icon. This dialog never touches the fragment's
            // timer, so the session carries on from wherever it is.
            Button buttonContinuar = dialog.findViewById(R.id.buttonContinuar);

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
     * Static and taking a plain Context, so it needs no enclosing activity instance. It reads only
     * Dia21's static fields and keeps no fields of its own.
     */
    public static class DialogEnt {

        public DialogEnt(Context context) {


            final Dialog dialog = new Dialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(true);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
            // Same window setup as DialogCerrarRutina with a different layout. That layout must
            // hold text01 to text15, gif01 to gif15, secs01 to secs15 and buttonCerrar. A missing
            // id makes findViewById return null, and the matching setText or setBytes call then
            // throws.
            dialog.setContentView(R.layout.dialog_clases_no_equip);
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

            TextView text01 = (TextView)dialog.findViewById(R.id.text01);
            TextView text02 = (TextView)dialog.findViewById(R.id.text02);
            TextView text03 = (TextView)dialog.findViewById(R.id.text03);
            TextView text04 = (TextView)dialog.findViewById(R.id.text04);
            TextView text05 = (TextView)dialog.findViewById(R.id.text05);
            TextView text06 = (TextView)dialog.findViewById(R.id.text06);
            TextView text07 = (TextView)dialog.findViewById(R.id.text07);
            TextView text08 = (TextView)dialog.findViewById(R.id.text08);
            TextView text09 = (TextView)dialog.findViewById(R.id.text09);
            TextView text10 = (TextView)dialog.findViewById(R.id.text10);
            TextView text11 = (TextView)dialog.findViewById(R.id.text11);
            TextView text12 = (TextView)dialog.findViewById(R.id.text12);
            TextView text13 = (TextView)dialog.findViewById(R.id.text13);
            TextView text14 = (TextView)dialog.findViewById(R.id.text14);
            TextView text15 = (TextView)dialog.findViewById(R.id.text15);

            // Rows are matched by the two-digit suffix, so row 07 pairs text07 with
            // Dia21.ejercicio07, gif07 and secs07.
            text01.setText(Dia21.ejercicio01);
            text02.setText(Dia21.ejercicio02);
            text03.setText(Dia21.ejercicio03);
            text04.setText(Dia21.ejercicio04);
            text05.setText(Dia21.ejercicio05);
            text06.setText(Dia21.ejercicio06);
            text07.setText(Dia21.ejercicio07);
            text08.setText(Dia21.ejercicio08);
            text09.setText(Dia21.ejercicio09);
            text10.setText(Dia21.ejercicio10);
            text11.setText(Dia21.ejercicio11);
            text12.setText(Dia21.ejercicio12);
            text13.setText(Dia21.ejercicio13);
            text14.setText(Dia21.ejercicio14);
            text15.setText(Dia21.ejercicio15);

            GifImageView gifImageView01 = (GifImageView)dialog.findViewById(R.id.gif01);
            try {
                // The whole GIF is read into memory from the asset named by Dia21.gif01, handed to
                // the view and started. An IOException, for instance a missing asset, is
                // swallowed: that row just shows no animation and the rest of the dialog still
                // builds.
                byte[] bytes = IOUtils.toByteArray(context.getAssets().open(Dia21.gif01));
                gifImageView01.setBytes(bytes);
                gifImageView01.startAnimation();
            } catch (IOException ex) {

            }

            // Same pattern as gif01; the fifteen blocks differ only in their suffix.
            GifImageView gifImageView02 = (GifImageView)dialog.findViewById(R.id.gif02);
            try {
                byte[] bytes = IOUtils.toByteArray(context.getAssets().open(Dia21.gif02));
                gifImageView02.setBytes(bytes);
                gifImageView02.startAnimation();
            } catch (IOException ex) {

            }

            GifImageView gifImageView03 = (GifImageView)dialog.findViewById(R.id.gif03);
            try {
                byte[] bytes = IOUtils.toByteArray(context.getAssets().open(Dia21.gif03));
                gifImageView03.setBytes(bytes);
                gifImageView03.startAnimation();
            } catch (IOException ex) {

            }

            GifImageView gifImageView04 = (GifImageView)dialog.findViewById(R.id.gif04);
            try {
                byte[] bytes = IOUtils.toByteArray(context.getAssets().open(Dia21.gif04));
                gifImageView04.setBytes(bytes);
                gifImageView04.startAnimation();
            } catch (IOException ex) {

            }

            GifImageView gifImageView05 = (GifImageView)dialog.findViewById(R.id.gif05);
            try {
                byte[] bytes = IOUtils.toByteArray(context.getAssets().open(Dia21.gif05));
                gifImageView05.setBytes(bytes);
                gifImageView05.startAnimation();
            } catch (IOException ex) {

            }

            GifImageView gifImageView06 = (GifImageView)dialog.findViewById(R.id.gif06);
            try {
                byte[] bytes = IOUtils.toByteArray(context.getAssets().open(Dia21.gif06));
                gifImageView06.setBytes(bytes);
                gifImageView06.startAnimation();
            } catch (IOException ex) {

            }

            GifImageView gifImageView07 = (GifImageView)dialog.findViewById(R.id.gif07);
            try {
                byte[] bytes = IOUtils.toByteArray(context.getAssets().open(Dia21.gif07));
                gifImageView07.setBytes(bytes);
                gifImageView07.startAnimation();
            } catch (IOException ex) {

            }

            GifImageView gifImageView08 = (GifImageView)dialog.findViewById(R.id.gif08);
            try {
                byte[] bytes = IOUtils.toByteArray(context.getAssets().open(Dia21.gif08));
                gifImageView08.setBytes(bytes);
                gifImageView08.startAnimation();
            } catch (IOException ex) {

            }

            GifImageView gifImageView09 = (GifImageView)dialog.findViewById(R.id.gif09);
            try {
                byte[] bytes = IOUtils.toByteArray(context.getAssets().open(Dia21.gif09));
                gifImageView09.setBytes(bytes);
                gifImageView09.startAnimation();
            } catch (IOException ex) {

            }

            GifImageView gifImageView10 = (GifImageView)dialog.findViewById(R.id.gif10);
            try {
                byte[] bytes = IOUtils.toByteArray(context.getAssets().open(Dia21.gif10));
                gifImageView10.setBytes(bytes);
                gifImageView10.startAnimation();
            } catch (IOException ex) {

            }

            GifImageView gifImageView11 = (GifImageView)dialog.findViewById(R.id.gif11);
            try {
                byte[] bytes = IOUtils.toByteArray(context.getAssets().open(Dia21.gif11));
                gifImageView11.setBytes(bytes);
                gifImageView11.startAnimation();
            } catch (IOException ex) {

            }

            GifImageView gifImageView12 = (GifImageView)dialog.findViewById(R.id.gif12);
            try {
                byte[] bytes = IOUtils.toByteArray(context.getAssets().open(Dia21.gif12));
                gifImageView12.setBytes(bytes);
                gifImageView12.startAnimation();
            } catch (IOException ex) {

            }

            GifImageView gifImageView13 = (GifImageView)dialog.findViewById(R.id.gif13);
            try {
                byte[] bytes = IOUtils.toByteArray(context.getAssets().open(Dia21.gif13));
                gifImageView13.setBytes(bytes);
                gifImageView13.startAnimation();
            } catch (IOException ex) {

            }

            GifImageView gifImageView14 = (GifImageView)dialog.findViewById(R.id.gif14);
            try {
                byte[] bytes = IOUtils.toByteArray(context.getAssets().open(Dia21.gif14));
                gifImageView14.setBytes(bytes);
                gifImageView14.startAnimation();
            } catch (IOException ex) {

            }

            GifImageView gifImageView15 = (GifImageView)dialog.findViewById(R.id.gif15);
            try {
                byte[] bytes = IOUtils.toByteArray(context.getAssets().open(Dia21.gif15));
                gifImageView15.setBytes(bytes);
                gifImageView15.startAnimation();
            } catch (IOException ex) {

            }

            TextView secs01 = (TextView)dialog.findViewById(R.id.secs01);
            TextView secs02 = (TextView)dialog.findViewById(R.id.secs02);
            TextView secs03 = (TextView)dialog.findViewById(R.id.secs03);
            TextView secs04 = (TextView)dialog.findViewById(R.id.secs04);
            TextView secs05 = (TextView)dialog.findViewById(R.id.secs05);
            TextView secs06 = (TextView)dialog.findViewById(R.id.secs06);
            TextView secs07 = (TextView)dialog.findViewById(R.id.secs07);
            TextView secs08 = (TextView)dialog.findViewById(R.id.secs08);
            TextView secs09 = (TextView)dialog.findViewById(R.id.secs09);
            TextView secs10 = (TextView)dialog.findViewById(R.id.secs10);
            TextView secs11 = (TextView)dialog.findViewById(R.id.secs11);
            TextView secs12 = (TextView)dialog.findViewById(R.id.secs12);
            TextView secs13 = (TextView)dialog.findViewById(R.id.secs13);
            TextView secs14 = (TextView)dialog.findViewById(R.id.secs14);
            TextView secs15 = (TextView)dialog.findViewById(R.id.secs15);

            // Every row shows the same text, Dia21.timeSerie, because one length is used for all
            // fifteen exercises. M1 parses this same string as seconds.
            secs01.setText(Dia21.timeSerie);
            secs02.setText(Dia21.timeSerie);
            secs03.setText(Dia21.timeSerie);
            secs04.setText(Dia21.timeSerie);
            secs05.setText(Dia21.timeSerie);
            secs06.setText(Dia21.timeSerie);
            secs07.setText(Dia21.timeSerie);
            secs08.setText(Dia21.timeSerie);
            secs09.setText(Dia21.timeSerie);
            secs10.setText(Dia21.timeSerie);
            secs11.setText(Dia21.timeSerie);
            secs12.setText(Dia21.timeSerie);
            secs13.setText(Dia21.timeSerie);
            secs14.setText(Dia21.timeSerie);
            secs15.setText(Dia21.timeSerie);

            // show() comes last, after every row is filled and every GIF has been started.
            dialog.show();

        }
    }
}
