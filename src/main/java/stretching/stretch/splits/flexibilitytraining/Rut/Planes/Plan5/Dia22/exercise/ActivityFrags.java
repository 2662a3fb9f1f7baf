/*
 * Hosts one day's exercise screens: it shows the first exercise fragment in the content_main
 * container and sets a header image from Dia22. An info button opens a bottom dialog listing
 * fifteen exercises, each with its GIF and the same Dia22.timeSerie time. The back key never
 * closes the screen directly; it opens a second bottom dialog whose exit button finishes this
 * activity and launches Dia22. Fragments shown here move through the routine by calling their own
 * replace on the same container, so content_main always holds the single current exercise.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan5.Dia22.exercise;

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
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan5.Dia22.Dia22;

public class ActivityFrags extends AppCompatActivity {


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Locking to portrait keeps rotation from recreating the activity.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);


        setContentView(R.layout.activity_clase_ejercicio);
        // replace() leaves exactly one fragment in content_main. Only a fresh start begins at the
        // first exercise; a recreated activity keeps the fragment that was restored.
        if (savedInstanceState == null) {
            loadFragment(new M1());
        }

        ImageView btnCerrarRutina = findViewById(R.id.image);
        // The header image comes from the static Dia22.imagenFondo, so every exercise fragment
        // shown below shares it.
        btnCerrarRutina.setImageResource(Dia22.imagenFondo);

        ImageView btnInfoInst = findViewById(R.id.buttonInfoClases);
        btnInfoInst.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The constructor builds and shows the dialog itself; no reference is kept, so the
                // dialog lives only as long as it is on screen.
                new DialogEnt(ActivityFrags.this);
            }
        });
    }


    /**
     * Public so any caller holding this activity can swap the fragment; no back-stack entry is
     * added, and commit() applies the change asynchronously after the current main-thread work.
     */
    public void loadFragment(Fragment fragment) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();

    }

    @Override
    public void onBackPressed() {
        // Super is not called, so the back key neither finishes the activity nor pops fragments;
        // leaving only happens through the dialog's exit button.
        new DialogCerrarRutina(ActivityFrags.this);
    }

    /**
     * Static and given only a Context, so it holds no reference to the activity and could be
     * opened from other screens with any Context that can host a dialog.
     */
    public static class DialogEnt  {
        public DialogEnt(Context context) {

            final Dialog dialog = new Dialog(context);
            // The window feature has to be requested before setContentView, so this call must stay
            // ahead of the layout being set.
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(true);
            // A transparent window background lets the rounded or styled background of the dialog
            // layout show instead of the default frame.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
            dialog.setContentView(R.layout.dialog_clases_no_equip);
            // Full width and content height, combined with bottom gravity below, makes the dialog
            // sit as a sheet along the bottom edge; this must follow setContentView to take effect
            // on the created window.
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            dialog.getWindow().setGravity(Gravity.BOTTOM);

            ImageView btnCerrar = dialog.findViewById(R.id.buttonCerrar);
            btnCerrar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });


            ((TextView) dialog.findViewById(R.id.text01)).setText(Dia22.ejercicio01);
            ((TextView) dialog.findViewById(R.id.text02)).setText(Dia22.ejercicio02);
            ((TextView) dialog.findViewById(R.id.text03)).setText(Dia22.ejercicio03);
            ((TextView) dialog.findViewById(R.id.text04)).setText(Dia22.ejercicio04);
            ((TextView) dialog.findViewById(R.id.text05)).setText(Dia22.ejercicio05);
            ((TextView) dialog.findViewById(R.id.text06)).setText(Dia22.ejercicio06);
            ((TextView) dialog.findViewById(R.id.text07)).setText(Dia22.ejercicio07);
            ((TextView) dialog.findViewById(R.id.text08)).setText(Dia22.ejercicio08);
            ((TextView) dialog.findViewById(R.id.text09)).setText(Dia22.ejercicio09);
            ((TextView) dialog.findViewById(R.id.text10)).setText(Dia22.ejercicio10);
            ((TextView) dialog.findViewById(R.id.text11)).setText(Dia22.ejercicio11);
            ((TextView) dialog.findViewById(R.id.text12)).setText(Dia22.ejercicio12);
            ((TextView) dialog.findViewById(R.id.text13)).setText(Dia22.ejercicio13);
            ((TextView) dialog.findViewById(R.id.text14)).setText(Dia22.ejercicio14);
            ((TextView) dialog.findViewById(R.id.text15)).setText(Dia22.ejercicio15);



            // Each GIF block reads the whole asset into memory and hands the bytes to its view; an
            // IOException is swallowed, so a missing asset leaves only that view blank while the
            // remaining fourteen still load.
            GifImageView gifImageView = dialog.findViewById(R.id.gif01);
            try {
                byte[] bytes = IOUtils.toByteArray(context.getAssets().open(Dia22.gif01));
                gifImageView.setBytes(bytes);
                gifImageView.startAnimation();
            } catch (IOException e) {

            }

            // Same pattern as the first GIF, for the second exercise's asset.
            GifImageView gifImageView2 = dialog.findViewById(R.id.gif02);
            try {
                byte[] bytes = IOUtils.toByteArray(context.getAssets().open(Dia22.gif02));
                gifImageView2.setBytes(bytes);
                gifImageView2.startAnimation();
            } catch (IOException e) {

            }

            // Same pattern for the third asset; the blocks are independent, so one failure does
            // not stop the others.
            GifImageView gifImageView3 = dialog.findViewById(R.id.gif03);
            try {
                byte[] bytes = IOUtils.toByteArray(context.getAssets().open(Dia22.gif03));
                gifImageView3.setBytes(bytes);
                gifImageView3.startAnimation();
            } catch (IOException e) {

            }


            // Fourth exercise GIF, loaded the same way.
            GifImageView gifImageView4 = dialog.findViewById(R.id.gif04);
            try {
                byte[] bytes = IOUtils.toByteArray(context.getAssets().open(Dia22.gif04));
                gifImageView4.setBytes(bytes);
                gifImageView4.startAnimation();
            } catch (IOException e) {

            }

            // Fifth exercise GIF, loaded the same way.
            GifImageView gifImageView5 = dialog.findViewById(R.id.gif05);
            try {
                byte[] bytes = IOUtils.toByteArray(context.getAssets().open(Dia22.gif05));
                gifImageView5.setBytes(bytes);
                gifImageView5.startAnimation();
            } catch (IOException e) {

            }


            // Sixth exercise GIF, loaded the same way.
            GifImageView gifImageView6 = dialog.findViewById(R.id.gif06);
            try {
                byte[] bytes = IOUtils.toByteArray(context.getAssets().open(Dia22.gif06));
                gifImageView6.setBytes(bytes);
                gifImageView6.startAnimation();
            } catch (IOException e) {

            }

            // Seventh exercise GIF, loaded the same way.
            GifImageView gifImageView7 = dialog.findViewById(R.id.gif07);
            try {
                byte[] bytes = IOUtils.toByteArray(context.getAssets().open(Dia22.gif07));
                gifImageView7.setBytes(bytes);
                gifImageView7.startAnimation();
            } catch (IOException e) {

            }

            // Eighth exercise GIF, loaded the same way.
            GifImageView gifImageView8 = dialog.findViewById(R.id.gif08);
            try {
                byte[] bytes = IOUtils.toByteArray(context.getAssets().open(Dia22.gif08));
                gifImageView8.setBytes(bytes);
                gifImageView8.startAnimation();
            } catch (IOException e) {

            }

            // Ninth exercise GIF, loaded the same way.
            GifImageView gifImageView9 = dialog.findViewById(R.id.gif09);
            try {
                byte[] bytes = IOUtils.toByteArray(context.getAssets().open(Dia22.gif09));
                gifImageView9.setBytes(bytes);
                gifImageView9.startAnimation();
            } catch (IOException e) {

            }

            // Tenth exercise GIF, loaded the same way.
            GifImageView gifImageView10 = dialog.findViewById(R.id.gif10);
            try {
                byte[] bytes = IOUtils.toByteArray(context.getAssets().open(Dia22.gif10));
                gifImageView10.setBytes(bytes);
                gifImageView10.startAnimation();
            } catch (IOException e) {

            }

            // Eleventh exercise GIF, loaded the same way.
            GifImageView gifImageView11 = dialog.findViewById(R.id.gif11);
            try {
                byte[] bytes = IOUtils.toByteArray(context.getAssets().open(Dia22.gif11));
                gifImageView11.setBytes(bytes);
                gifImageView11.startAnimation();
            } catch (IOException e) {

            }


            // Twelfth exercise GIF, loaded the same way.
            GifImageView gifImageView12 = dialog.findViewById(R.id.gif12);
            try {
                byte[] bytes = IOUtils.toByteArray(context.getAssets().open(Dia22.gif12));
                gifImageView12.setBytes(bytes);
                gifImageView12.startAnimation();
            } catch (IOException e) {

            }

            // Thirteenth exercise GIF, loaded the same way.
            GifImageView gifImageView13 = dialog.findViewById(R.id.gif13);
            try {
                byte[] bytes = IOUtils.toByteArray(context.getAssets().open(Dia22.gif13));
                gifImageView13.setBytes(bytes);
                gifImageView13.startAnimation();
            } catch (IOException e) {

            }

            // Fourteenth exercise GIF, loaded the same way.
            GifImageView gifImageView14 = dialog.findViewById(R.id.gif14);
            try {
                byte[] bytes = IOUtils.toByteArray(context.getAssets().open(Dia22.gif14));
                gifImageView14.setBytes(bytes);
                gifImageView14.startAnimation();
            } catch (IOException e) {

            }

            // Fifteenth exercise GIF, loaded the same way; after this, each secs label gets the
            // one shared Dia22.timeSerie value.
            GifImageView gifImageView15 = dialog.findViewById(R.id.gif15);
            try {
                byte[] bytes = IOUtils.toByteArray(context.getAssets().open(Dia22.gif15));
                gifImageView15.setBytes(bytes);
                gifImageView15.startAnimation();
            } catch (IOException e) {

            }




            ((TextView) dialog.findViewById(R.id.secs01)).setText(Dia22.timeSerie);
            ((TextView) dialog.findViewById(R.id.secs02)).setText(Dia22.timeSerie);
            ((TextView) dialog.findViewById(R.id.secs03)).setText(Dia22.timeSerie);
            ((TextView) dialog.findViewById(R.id.secs04)).setText(Dia22.timeSerie);
            ((TextView) dialog.findViewById(R.id.secs05)).setText(Dia22.timeSerie);
            ((TextView) dialog.findViewById(R.id.secs06)).setText(Dia22.timeSerie);
            ((TextView) dialog.findViewById(R.id.secs07)).setText(Dia22.timeSerie);
            ((TextView) dialog.findViewById(R.id.secs08)).setText(Dia22.timeSerie);
            ((TextView) dialog.findViewById(R.id.secs09)).setText(Dia22.timeSerie);
            ((TextView) dialog.findViewById(R.id.secs10)).setText(Dia22.timeSerie);
            ((TextView) dialog.findViewById(R.id.secs11)).setText(Dia22.timeSerie);
            ((TextView) dialog.findViewById(R.id.secs12)).setText(Dia22.timeSerie);
            ((TextView) dialog.findViewById(R.id.secs13)).setText(Dia22.timeSerie);
            ((TextView) dialog.findViewById(R.id.secs14)).setText(Dia22.timeSerie);
            ((TextView) dialog.findViewById(R.id.secs15)).setText(Dia22.timeSerie);








            // Shown only after every text and GIF is filled, so the sheet appears complete.
            dialog.show();
        }
    }

    /**
     * An inner, non-static class, so its listeners can call the enclosing activity's finish,
     * startActivity and getApplicationContext. A Dialog does not pause the activity, so a running
     * exercise timer keeps counting while this is open.
     */
    private class DialogCerrarRutina {

        private DialogCerrarRutina(Context context) {

            final Dialog dialog = new Dialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(true);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
            dialog.setContentView(R.layout.dialog_cerrar_rutina);
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            dialog.getWindow().setGravity(Gravity.BOTTOM);

            // The layout must contain all three ids; findViewById returns null for a missing one
            // and the setOnClickListener call below would throw.
            ImageView btnCerrar = dialog.findViewById(R.id.buttonCerrar);
            Button btnExit = dialog.findViewById(R.id.buttonSalir);
            Button btnContinue = dialog.findViewById(R.id.buttonContinuar);


            btnCerrar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });

            btnExit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // finish() only marks the activity to close, so the startActivity call that
                    // follows still runs and opens the Dia22 screen in its place.
                    finish();
                    startActivity(new Intent(getApplicationContext(), Dia22.class));
                }
            });

            // Continue behaves like the close icon: it only dismisses, leaving the fragment's
            // timer and pause state as they were.
            btnContinue.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    dialog.dismiss();

                }
            });


            dialog.show();
        }
    }
}
