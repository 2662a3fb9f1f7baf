/*
 * Hosts the Dia01 workout screen. It locks the screen to portrait, sets the background from
 * Dia01.imagenFondo and puts the first step fragment, M1, into content_main, the same container
 * that P9's loadFragment later replaces. Two bottom-anchored dialogs hang off it. The info button
 * opens DialogEnt, a list of fifteen exercises with their names, looping GIFs and the shared
 * Dia01.timeSerie text. The back button opens DialogCerrarRutina, which either dismisses itself or
 * finishes this activity and starts the Dia01 activity. Each dialog is built and shown entirely
 * inside its constructor, so creating one is the whole call.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan4.Dia01.w;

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
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan4.Dia01.Dia01;

public class ActivityFrags extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Rotation would recreate the activity. Locking to portrait removes that trigger.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_clase_ejercicio);

        // On recreation the FragmentManager restores the current fragment itself; loading M1 again
        // would send the user back to the first step.
        if (savedInstanceState == null) {
            loadFragment(new M1());
        }

        ImageView imageView01 = findViewById(R.id.image);
        imageView01.setImageResource(Dia01.imagenFondo);

        // Each tap builds and shows a new info dialog; nothing tracks whether one is already open.
        ImageView imageView02 = findViewById(R.id.buttonInfoClases);
        imageView02.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new DialogEnt(ActivityFrags.this);
            }
        });
    }

    /**
     * Uses the same container and replace semantics as P9.loadFragment, so both can advance the
     * routine; without addToBackStack no step history is kept.
     */
    public void loadFragment(Fragment fragment) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();
    }

    /**
     * Back never leaves directly and super is not called; it always asks through the closing
     * dialog.
     */
    @Override
    public void onBackPressed() {
        new DialogCerrarRutina(ActivityFrags.this);
    }

    /**
     * An inner, non-static class, so its exit button calls this activity's finish and
     * startActivity whatever Context is passed in.
     */
    private class DialogCerrarRutina {
        private DialogCerrarRutina(final Context context) {

            final Dialog dialog = new Dialog(context);
            // The no-title feature must be requested before setContentView, which is why this call
            // comes first.
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            // Cancelable, so pressing Back while the dialog is showing dismisses it, just like the
            // close icon.
            dialog.setCancelable(true);

            // The window background is transparent so only the layout's own drawing shows; the
            // window then spans the full width and wraps its content in height.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.dialog_cerrar_rutina);
            dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);

            // The animation style is set on the window attributes before show, at the bottom edge
            // where the dialog appears.
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            dialog.getWindow().setGravity(Gravity.BOTTOM);

            ImageView closeImage = dialog.findViewById(R.id.buttonCerrar);
            Button exitButton = dialog.findViewById(R.id.buttonSalir);
            Button continueButton = dialog.findViewById(R.id.buttonContinuar);

            closeImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The close icon and the continue button only dismiss, leaving the routine and
                    // its current fragment as they were.
                    dialog.dismiss();
                }});

            exitButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Ends this activity and its in-progress fragment, then opens the Dia01
                    // activity as a new screen.
                    finish();
                    startActivity(new Intent(getApplicationContext(), Dia01.class));
                }});

            continueButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {dialog.dismiss();}});

            dialog.show();}
    }

    /**
     * Static and public, so any caller with a Context can open it; the object keeps no state once
     * its constructor has shown the dialog.
     */
    public static class DialogEnt {
        public DialogEnt(final Context context) {

            final Dialog dialog = new Dialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(true);

            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.dialog_clases_no_equip);
            dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);

            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            dialog.getWindow().setGravity(Gravity.BOTTOM);

            ImageView buttonCerrar = dialog.findViewById(R.id.buttonCerrar);

            buttonCerrar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }});

            // Rows 01 to 15 each pair the layout's textNN and gifNN views with Dia01.ejercicioNN
            // and Dia01.gifNN; adding or removing a row means changing the layout ids, the Dia01
            // fields and these blocks together.
            TextView textView01 = dialog.findViewById(R.id.text01);
            textView01.setText(Dia01.ejercicio01);

            TextView textView02 = dialog.findViewById(R.id.text02);
            textView02.setText(Dia01.ejercicio02);

            TextView textView03 = dialog.findViewById(R.id.text03);
            textView03.setText(Dia01.ejercicio03);

            TextView textView04 = dialog.findViewById(R.id.text04);
            textView04.setText(Dia01.ejercicio04);

            TextView textView05 = dialog.findViewById(R.id.text05);
            textView05.setText(Dia01.ejercicio05);

            TextView textView06 = dialog.findViewById(R.id.text06);
            textView06.setText(Dia01.ejercicio06);

            TextView textView07 = dialog.findViewById(R.id.text07);
            textView07.setText(Dia01.ejercicio07);

            TextView textView08 = dialog.findViewById(R.id.text08);
            textView08.setText(Dia01.ejercicio08);

            TextView textView09 = dialog.findViewById(R.id.text09);
            textView09.setText(Dia01.ejercicio09);

            TextView textView10 = dialog.findViewById(R.id.text10);
            textView10.setText(Dia01.ejercicio10);

            TextView textView11 = dialog.findViewById(R.id.text11);
            textView11.setText(Dia01.ejercicio11);

            TextView textView12 = dialog.findViewById(R.id.text12);
            textView12.setText(Dia01.ejercicio12);

            TextView textView13 = dialog.findViewById(R.id.text13);
            textView13.setText(Dia01.ejercicio13);

            TextView textView14 = dialog.findViewById(R.id.text14);
            textView14.setText(Dia01.ejercicio14);

            TextView textView15 = dialog.findViewById(R.id.text15);
            textView15.setText(Dia01.ejercicio15);


            GifImageView gifImageView01 = dialog.findViewById(R.id.gif01);
            try {
                // Each GIF is read whole from assets; a file that cannot be opened is ignored and
                // only that row stays blank. The animations start here, and this class never stops
                // them.
                byte[] bytes = IOUtils.toByteArray(context.getAssets().open(Dia01.gif01));
                gifImageView01.setBytes(bytes);
                gifImageView01.startAnimation();
            } catch (IOException ignored){ }

            GifImageView gifImageView02 = dialog.findViewById(R.id.gif02);
            try {
                byte[] bytes = IOUtils.toByteArray(context.getAssets().open(Dia01.gif02));
                gifImageView02.setBytes(bytes);
                gifImageView02.startAnimation();
            } catch (IOException ignored){ }

            GifImageView gifImageView03 = dialog.findViewById(R.id.gif03);
            try {
                byte[] bytes = IOUtils.toByteArray(context.getAssets().open(Dia01.gif03));
                gifImageView03.setBytes(bytes);
                gifImageView03.startAnimation();
            } catch (IOException ignored){ }

            GifImageView gifImageView04 = dialog.findViewById(R.id.gif04);
            try {
                byte[] bytes = IOUtils.toByteArray(context.getAssets().open(Dia01.gif04));
                gifImageView04.setBytes(bytes);
                gifImageView04.startAnimation();
            } catch (IOException ignored){ }

            GifImageView gifImageView05 = dialog.findViewById(R.id.gif05);
            try {
                byte[] bytes = IOUtils.toByteArray(context.getAssets().open(Dia01.gif05));
                gifImageView05.setBytes(bytes);
                gifImageView05.startAnimation();
            } catch (IOException ignored){ }


            GifImageView gifImageView06 = dialog.findViewById(R.id.gif06);
            try {
                byte[] bytes = IOUtils.toByteArray(context.getAssets().open(Dia01.gif06));
                gifImageView06.setBytes(bytes);
                gifImageView06.startAnimation();
            } catch (IOException ignored){ }


            GifImageView gifImageView07 = dialog.findViewById(R.id.gif07);
            try {
                byte[] bytes = IOUtils.toByteArray(context.getAssets().open(Dia01.gif07));
                gifImageView07.setBytes(bytes);
                gifImageView07.startAnimation();
            } catch (IOException ignored){ }


            GifImageView gifImageView08 = dialog.findViewById(R.id.gif08);
            try {
                byte[] bytes = IOUtils.toByteArray(context.getAssets().open(Dia01.gif08));
                gifImageView08.setBytes(bytes);
                gifImageView08.startAnimation();
            } catch (IOException ignored){ }

            GifImageView gifImageView09 = dialog.findViewById(R.id.gif09);
            try {
                byte[] bytes = IOUtils.toByteArray(context.getAssets().open(Dia01.gif09));
                gifImageView09.setBytes(bytes);
                gifImageView09.startAnimation();
            } catch (IOException ignored){ }

            GifImageView gifImageView10 = dialog.findViewById(R.id.gif10);
            try {
                byte[] bytes = IOUtils.toByteArray(context.getAssets().open(Dia01.gif10));
                gifImageView10.setBytes(bytes);
                gifImageView10.startAnimation();
            } catch (IOException ignored){ }

            GifImageView gifImageView11 = dialog.findViewById(R.id.gif11);
            try {
                byte[] bytes = IOUtils.toByteArray(context.getAssets().open(Dia01.gif11));
                gifImageView11.setBytes(bytes);
                gifImageView11.startAnimation();
            } catch (IOException ignored){ }

            GifImageView gifImageView12 = dialog.findViewById(R.id.gif12);
            try {
                byte[] bytes = IOUtils.toByteArray(context.getAssets().open(Dia01.gif12));
                gifImageView12.setBytes(bytes);
                gifImageView12.startAnimation();
            } catch (IOException ignored){ }

            GifImageView gifImageView13 = dialog.findViewById(R.id.gif13);
            try {
                byte[] bytes = IOUtils.toByteArray(context.getAssets().open(Dia01.gif13));
                gifImageView13.setBytes(bytes);
                gifImageView13.startAnimation();
            } catch (IOException ignored){ }

            GifImageView gifImageView14 = dialog.findViewById(R.id.gif14);
            try {
                byte[] bytes = IOUtils.toByteArray(context.getAssets().open(Dia01.gif14));
                gifImageView14.setBytes(bytes);
                gifImageView14.startAnimation();
            } catch (IOException ignored){ }

            GifImageView gifImageView15 = dialog.findViewById(R.id.gif15);
            try {
                byte[] bytes = IOUtils.toByteArray(context.getAssets().open(Dia01.gif15));
                gifImageView15.setBytes(bytes);
                gifImageView15.startAnimation();
            } catch (IOException ignored){ }

            TextView textSecs01 = dialog.findViewById(R.id.secs01);
            // Every row shows the same Dia01.timeSerie text, not a duration of its own.
            textSecs01.setText(Dia01.timeSerie);

            TextView textSecs02 = dialog.findViewById(R.id.secs02);
            textSecs02.setText(Dia01.timeSerie);

            TextView textSecs03 = dialog.findViewById(R.id.secs03);
            textSecs03.setText(Dia01.timeSerie);

            TextView textSecs04 = dialog.findViewById(R.id.secs04);
            textSecs04.setText(Dia01.timeSerie);

            TextView textSecs05 = dialog.findViewById(R.id.secs05);
            textSecs05.setText(Dia01.timeSerie);

            TextView textSecs06 = dialog.findViewById(R.id.secs06);
            textSecs06.setText(Dia01.timeSerie);

            TextView textSecs07 = dialog.findViewById(R.id.secs07);
            textSecs07.setText(Dia01.timeSerie);

            TextView textSecs08 = dialog.findViewById(R.id.secs08);
            textSecs08.setText(Dia01.timeSerie);

            TextView textSecs09 = dialog.findViewById(R.id.secs09);
            textSecs09.setText(Dia01.timeSerie);

            TextView textSecs10 = dialog.findViewById(R.id.secs10);
            textSecs10.setText(Dia01.timeSerie);

            TextView textSecs11 = dialog.findViewById(R.id.secs11);
            textSecs11.setText(Dia01.timeSerie);

            TextView textSecs12 = dialog.findViewById(R.id.secs12);
            textSecs12.setText(Dia01.timeSerie);

            TextView textSecs13 = dialog.findViewById(R.id.secs13);
            textSecs13.setText(Dia01.timeSerie);

            TextView textSecs14 = dialog.findViewById(R.id.secs14);
            textSecs14.setText(Dia01.timeSerie);

            TextView textSecs15 = dialog.findViewById(R.id.secs15);
            textSecs15.setText(Dia01.timeSerie);
            // Shown only after all fifteen rows are filled, so the dialog never appears
            // half-populated.
            dialog.show();}
    }
}
