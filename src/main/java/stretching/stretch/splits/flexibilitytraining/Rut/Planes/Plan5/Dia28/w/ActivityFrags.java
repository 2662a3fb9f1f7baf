/*
 * Runs one workout session screen in portrait with the day's background image, starting it by
 * placing an M1 exercise fragment into the content_main container. Later steps swap in through the
 * same container, so exactly one step shows at a time. An info button opens a bottom sheet listing
 * fifteen exercises with their names, looping GIFs and the single shared duration from
 * Dia28.timeSerie. The back key never leaves directly: it opens a confirmation sheet that either
 * closes the session and starts Dia28 again, or dismisses and lets the running step carry on. All
 * exercise data is read from static fields on Dia28 at the moment each view is built.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan5.Dia28.w;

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
import java.io.InputStream;

import org.apache.commons.io.IOUtils;

import stretching.stretch.splits.flexibilitytraining.R;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan5.Dia28.Dia28;

public class ActivityFrags extends AppCompatActivity {

    /**
     * Only a fresh start fills the content with a new M1; a recreated activity keeps the fragment
     * that was restored.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The superclass must run first: on a recreated activity it restores the fragment that the
        // savedInstanceState check below relies on.
        super.onCreate(savedInstanceState);

        // Lock the orientation in portrait mode
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        // Set the layout for the main activity
        setContentView(R.layout.activity_clase_ejercicio);

        // Load the first exercise fragment
        if (savedInstanceState == null) {
            loadFragment(new M1());
        }

        ImageView imageView = findViewById(R.id.image);
        // The background comes from a static field on Dia28, so it reflects whatever value that
        // field holds when this activity is created.
        imageView.setImageResource(Dia28.imagenFondo);

        ImageView info = findViewById(R.id.buttonInfoClases);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The DialogEnt constructor builds and shows the sheet by itself, so the instance
                // needs no further calls and is not stored.
                DialogEnt dialogEnt = new DialogEnt(ActivityFrags.this);
            }
        });
    }

    /**
     * Builds and shows the exercise overview sheet entirely inside its constructor. It is static
     * because it needs only the Context it is given, not the enclosing activity. Each call creates
     * a fresh dialog and reloads every text and GIF.
     */
    public static class DialogEnt {
        public DialogEnt(Context context) {
            Dialog dialog = new Dialog(context);
            // The title feature must be requested before setContentView, or Dialog throws.
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(true);
            // The transparent window background lets the layout's own shape and background be the
            // only visible frame.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.dialog_clases_no_equip);
            // Full width and content height, placed at the bottom with the DialogAnimation style
            // below, make the dialog appear as a sheet rising from the screen edge.
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            dialog.getWindow().setGravity(Gravity.BOTTOM);

            ImageView close = dialog.findViewById(R.id.buttonCerrar);
            close.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                }
            });

            // Rows 01 to 15 map one to one to Dia28.ejercicio01 to ejercicio15. Every id must
            // exist in dialog_clases_no_equip, or findViewById returns null and setText throws a
            // NullPointerException.
            TextView text = dialog.findViewById(R.id.text01);
            text.setText(Dia28.ejercicio01);
            TextView text2 = dialog.findViewById(R.id.text02);
            text2.setText(Dia28.ejercicio02);
            TextView text3 = dialog.findViewById(R.id.text03);
            text3.setText(Dia28.ejercicio03);
            TextView text4 = dialog.findViewById(R.id.text04);
            text4.setText(Dia28.ejercicio04);
            TextView text5 = dialog.findViewById(R.id.text05);
            text5.setText(Dia28.ejercicio05);
            TextView text6 = dialog.findViewById(R.id.text06);
            text6.setText(Dia28.ejercicio06);
            TextView text7 = dialog.findViewById(R.id.text07);
            text7.setText(Dia28.ejercicio07);
            TextView text8 = dialog.findViewById(R.id.text08);
            text8.setText(Dia28.ejercicio08);
            TextView text9 = dialog.findViewById(R.id.text09);
            text9.setText(Dia28.ejercicio09);
            TextView text10 = dialog.findViewById(R.id.text10);
            text10.setText(Dia28.ejercicio10);
            TextView text11 = dialog.findViewById(R.id.text11);
            text11.setText(Dia28.ejercicio11);
            TextView text12 = dialog.findViewById(R.id.text12);
            text12.setText(Dia28.ejercicio12);
            TextView text13 = dialog.findViewById(R.id.text13);
            text13.setText(Dia28.ejercicio13);
            TextView text14 = dialog.findViewById(R.id.text14);
            text14.setText(Dia28.ejercicio14);
            TextView text15 = dialog.findViewById(R.id.text15);
            text15.setText(Dia28.ejercicio15);

            // Each GIF is opened from the app's assets by the file name stored in Dia28.gifNN,
            // read fully into a byte array and handed to the view before the animation starts. An
            // IOException on one asset leaves only that view without an animation; the remaining
            // rows still load and the sheet still shows.
            GifImageView gifImageView01 = dialog.findViewById(R.id.gif01);
            try {
                InputStream is01 = context.getAssets().open(Dia28.gif01);
                byte[] bytes = IOUtils.toByteArray(is01);
                gifImageView01.setBytes(bytes);
                gifImageView01.startAnimation();
            } catch (IOException e) {

            }

            GifImageView gifImageView02 = dialog.findViewById(R.id.gif02);
            try {
                InputStream is02 = context.getAssets().open(Dia28.gif02);
                byte[] bytes = IOUtils.toByteArray(is02);
                gifImageView02.setBytes(bytes);
                gifImageView02.startAnimation();
            } catch (IOException e) {

            }

            GifImageView gifImageView03 = dialog.findViewById(R.id.gif03);
            try {
                InputStream is03 = context.getAssets().open(Dia28.gif03);
                byte[] bytes = IOUtils.toByteArray(is03);
                gifImageView03.setBytes(bytes);
                gifImageView03.startAnimation();
            } catch (IOException e) {

            }

            GifImageView gifImageView04 = dialog.findViewById(R.id.gif04);
            try {
                InputStream is04 = context.getAssets().open(Dia28.gif04);
                byte[] bytes = IOUtils.toByteArray(is04);
                gifImageView04.setBytes(bytes);
                gifImageView04.startAnimation();
            } catch (IOException e) {

            }

            GifImageView gifImageView05 = dialog.findViewById(R.id.gif05);
            try {
                InputStream is05 = context.getAssets().open(Dia28.gif05);
                byte[] bytes = IOUtils.toByteArray(is05);
                gifImageView05.setBytes(bytes);
                gifImageView05.startAnimation();
            } catch (IOException e) {

            }

            GifImageView gifImageView06 = dialog.findViewById(R.id.gif06);
            try {
                InputStream is06 = context.getAssets().open(Dia28.gif06);
                byte[] bytes = IOUtils.toByteArray(is06);
                gifImageView06.setBytes(bytes);
                gifImageView06.startAnimation();
            } catch (IOException e) {

            }

            GifImageView gifImageView07 = dialog.findViewById(R.id.gif07);
            try {
                InputStream is07 = context.getAssets().open(Dia28.gif07);
                byte[] bytes = IOUtils.toByteArray(is07);
                gifImageView07.setBytes(bytes);
                gifImageView07.startAnimation();
            } catch (IOException e) {

            }

            GifImageView gifImageView08 = dialog.findViewById(R.id.gif08);
            try {
                InputStream is08 = context.getAssets().open(Dia28.gif08);
                byte[] bytes = IOUtils.toByteArray(is08);
                gifImageView08.setBytes(bytes);
                gifImageView08.startAnimation();
            } catch (IOException e) {

            }

            GifImageView gifImageView09 = dialog.findViewById(R.id.gif09);
            try {
                InputStream is09 = context.getAssets().open(Dia28.gif09);
                byte[] bytes = IOUtils.toByteArray(is09);
                gifImageView09.setBytes(bytes);
                gifImageView09.startAnimation();
            } catch (IOException e) {

            }

            GifImageView gifImageView10 = dialog.findViewById(R.id.gif10);
            try {
                InputStream is10 = context.getAssets().open(Dia28.gif10);
                byte[] bytes = IOUtils.toByteArray(is10);
                gifImageView10.setBytes(bytes);
                gifImageView10.startAnimation();
            } catch (IOException e) {

            }

            GifImageView gifImageView11 = dialog.findViewById(R.id.gif11);
            try {
                InputStream is11 = context.getAssets().open(Dia28.gif11);
                byte[] bytes = IOUtils.toByteArray(is11);
                gifImageView11.setBytes(bytes);
                gifImageView11.startAnimation();
            } catch (IOException e) {

            }

            GifImageView gifImageView12 = dialog.findViewById(R.id.gif12);
            try {
                InputStream is12 = context.getAssets().open(Dia28.gif12);
                byte[] bytes = IOUtils.toByteArray(is12);
                gifImageView12.setBytes(bytes);
                gifImageView12.startAnimation();
            } catch (IOException e) {

            }

            GifImageView gifImageView13 = dialog.findViewById(R.id.gif13);
            try {
                InputStream is13 = context.getAssets().open(Dia28.gif13);
                byte[] bytes = IOUtils.toByteArray(is13);
                gifImageView13.setBytes(bytes);
                gifImageView13.startAnimation();
            } catch (IOException e) {

            }

            GifImageView gifImageView14 = dialog.findViewById(R.id.gif14);
            try {
                InputStream is14 = context.getAssets().open(Dia28.gif14);
                byte[] bytes = IOUtils.toByteArray(is14);
                gifImageView14.setBytes(bytes);
                gifImageView14.startAnimation();
            } catch (IOException e) {

            }

            GifImageView gifImageView15 = dialog.findViewById(R.id.gif15);
            try {
                InputStream is15 = context.getAssets().open(Dia28.gif15);
                byte[] bytes = IOUtils.toByteArray(is15);
                gifImageView15.setBytes(bytes);
                gifImageView15.startAnimation();
            } catch (IOException e) {

            }

            // Every row displays the same Dia28.timeSerie string, because all fifteen exercises in
            // this session share one duration.
            TextView seconds = dialog.findViewById(R.id.secs01);
            seconds.setText(Dia28.timeSerie);
            TextView seconds2 = dialog.findViewById(R.id.secs02);
            seconds2.setText(Dia28.timeSerie);
            TextView seconds3 = dialog.findViewById(R.id.secs03);
            seconds3.setText(Dia28.timeSerie);
            TextView seconds4 = dialog.findViewById(R.id.secs04);
            seconds4.setText(Dia28.timeSerie);
            TextView seconds5 = dialog.findViewById(R.id.secs05);
            seconds5.setText(Dia28.timeSerie);
            TextView seconds6 = dialog.findViewById(R.id.secs06);
            seconds6.setText(Dia28.timeSerie);
            TextView seconds7 = dialog.findViewById(R.id.secs07);
            seconds7.setText(Dia28.timeSerie);
            TextView seconds8 = dialog.findViewById(R.id.secs08);
            seconds8.setText(Dia28.timeSerie);
            TextView seconds9 = dialog.findViewById(R.id.secs09);
            seconds9.setText(Dia28.timeSerie);
            TextView seconds10 = dialog.findViewById(R.id.secs10);
            seconds10.setText(Dia28.timeSerie);
            TextView seconds11 = dialog.findViewById(R.id.secs11);
            seconds11.setText(Dia28.timeSerie);
            TextView seconds12 = dialog.findViewById(R.id.secs12);
            seconds12.setText(Dia28.timeSerie);
            TextView seconds13 = dialog.findViewById(R.id.secs13);
            seconds13.setText(Dia28.timeSerie);
            TextView seconds14 = dialog.findViewById(R.id.secs14);
            seconds14.setText(Dia28.timeSerie);
            TextView seconds15 = dialog.findViewById(R.id.secs15);
            seconds15.setText(Dia28.timeSerie);

            // Shown only after all texts and GIFs are set, so the sheet opens fully filled.
            dialog.show();
        }
    }

    // Load a fragment into the main content area
    public void loadFragment(Fragment fragment) {
        // Replace removes whatever fragment currently sits in content_main, so the new step takes
        // the place of the old one. M1.loadFragment uses the same container, and both swap paths
        // behave the same way.
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment);
        // commit() schedules the transaction instead of running it at once, so the swap happens
        // after the current callback returns. It throws if called after the activity has saved its
        // state.
        fragmentTransaction.commit();
    }

    /**
     * super is not called, so the default back action, finishing the activity, never runs here.
     * Leaving is possible only through the Salir button of the confirmation sheet.
     */
    @Override
    public void onBackPressed() {
        // As with DialogEnt, the constructor shows the dialog, so the instance is not kept.
        new DialogCerrarRutina(this);
    }

    /**
     * An inner, non-static class, so its listeners can reach ActivityFrags.this to finish the
     * activity and start the next one.
     */
    private class DialogCerrarRutina {
        private DialogCerrarRutina(Context context) {
            final Dialog dialog = new Dialog(context);
            // Uses the same window setup as DialogEnt: no title, a transparent background, full
            // width and a bottom placement with the sheet animation.
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(true);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.dialog_cerrar_rutina);
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            dialog.getWindow().setGravity(Gravity.BOTTOM);

            ImageView cerrar = dialog.findViewById(R.id.buttonCerrar);
            Button salir = dialog.findViewById(R.id.buttonSalir);
            Button continuar = dialog.findViewById(R.id.buttonContinuar);

            // The close icon and Continuar both only dismiss the sheet, so the fragment's timer
            // and state are left as they were.
            cerrar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                }
            });

            salir.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Finishing this activity ends the session, and its fragments go with it. A
                    // new Dia28 screen is then started with the application context as the
                    // Intent's source; startActivity here is the enclosing activity's method.
                    ActivityFrags.this.finish();
                    startActivity(new Intent(getApplicationContext(), Dia28.class));
                }
            });

            continuar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                }
            });

            dialog.show();
        }
    }
}
