/*
 * Runs one Dia18 workout session. On first creation it puts the first exercise's timer fragment
 * into the content_main container, and each fragment then swaps in its successor through that same
 * container. The screen is locked to portrait and shows a background image taken from Dia18's
 * static fields. An info button opens a dialog anchored to the bottom of the screen that lists
 * fifteen exercises with their names, animated GIFs and the shared duration, all read from Dia18's
 * statics. Pressing back opens a confirmation dialog instead of leaving; its exit button finishes
 * this activity and starts Dia18.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan5.Dia18.fragments;

import static stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan5.Dia18.Dia18.*;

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
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan5.Dia18.Dia18;

public class ActivityFrags extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Locking to portrait avoids the rotation-driven recreation that would otherwise rebuild
        // the running timer fragment.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_clase_ejercicio);

        // Only a fresh start begins the session at the first exercise's timer fragment.
        if (savedInstanceState == null) {
            // A recreated activity gets its current fragment back from the fragment manager, so
            // replacing it here would restart the session at exercise one.
            loadFragment(new ExerciseTimerFragment());
        }

        ImageView imageView = findViewById(R.id.image);
        // imagenFondo is a drawable resource id statically imported from Dia18.
        imageView.setImageResource(imagenFondo);

        ImageView infoClases = findViewById(R.id.buttonInfoClases);
        infoClases.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
               // The object is not kept. Its constructor builds and shows the dialog, which then
               // lives until it is dismissed.
               new ActivityFrags.DialogEnt(ActivityFrags.this);
            }
        });

    }

    /**
     * Replaces whatever is in content_main without adding to the back stack, so there is never an
     * earlier exercise to pop back to.
     */
    public void loadFragment(Fragment fragment) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();
    }

    /**
     * Static nested class whose constructor does all the work: it inflates the exercise list
     * dialog for any Context, fills fifteen rows from Dia18's statics, and shows it.
     */
    public static class DialogEnt {
        public DialogEnt(Context context) {
            final Dialog dialog = new Dialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            // Cancelable, so a back press or a touch outside closes it just as the close icon
            // does.
            dialog.setCancelable(true);

            // A transparent window background lets only the layout's own drawing show, without the
            // default dialog frame.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.dialog_clases_no_equip);
            // Full width and content height, combined with bottom gravity, makes the dialog sit as
            // a strip along the bottom edge.
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            dialog.getWindow().setGravity(Gravity.BOTTOM);


            ImageView dialogClose = dialog.findViewById(R.id.buttonCerrar);
            dialogClose.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });


            // Rows are filled in order from ejercicio01 to ejercicio15. The layout must define
            // text01 to text15, or findViewById returns null and setText throws.
            TextView t01 = dialog.findViewById(R.id.text01);
            t01.setText(ejercicio01);
            TextView t02 = dialog.findViewById(R.id.text02);
            t02.setText(ejercicio02);
            TextView t03 = dialog.findViewById(R.id.text03);
            t03.setText(ejercicio03);
            TextView t04 = dialog.findViewById(R.id.text04);
            t04.setText(ejercicio04);
            TextView t05 = dialog.findViewById(R.id.text05);
            t05.setText(ejercicio05);
            TextView t06 = dialog.findViewById(R.id.text06);
            t06.setText(ejercicio06);
            TextView t07 = dialog.findViewById(R.id.text07);
            t07.setText(ejercicio07);
            TextView t08 = dialog.findViewById(R.id.text08);
            t08.setText(ejercicio08);
            TextView t09 = dialog.findViewById(R.id.text09);
            t09.setText(ejercicio09);
            TextView t10 = dialog.findViewById(R.id.text10);
            t10.setText(ejercicio10);
            TextView t11 = dialog.findViewById(R.id.text11);
            t11.setText(ejercicio11);
            TextView t12 = dialog.findViewById(R.id.text12);
            t12.setText(ejercicio12);
            TextView t13 = dialog.findViewById(R.id.text13);
            t13.setText(ejercicio13);
            TextView t14 = dialog.findViewById(R.id.text14);
            t14.setText(ejercicio14);
            TextView t15 = dialog.findViewById(R.id.text15);
            t15.setText(ejercicio15);
            // For each GIF, the asset path in gifNN is read fully into memory with
            // IOUtils.toByteArray, handed to the view, and animated. An IOException for one asset
            // skips only that view, and the remaining GIFs still load.
            final GifImageView gifImageView01 = dialog.findViewById(R.id.gif01);
            try {
                byte[] gifBytes = IOUtils.toByteArray(context.getAssets().open(gif01));
                gifImageView01.setBytes(gifBytes);
                gifImageView01.startAnimation();
            } catch (IOException e) {
            }

            final GifImageView gifImageView02 = dialog.findViewById(R.id.gif02);
            try {
                byte[] gifBytes = IOUtils.toByteArray(context.getAssets().open(gif02));
                gifImageView02.setBytes(gifBytes);
                gifImageView02.startAnimation();
            } catch (IOException e) {
            }

            final GifImageView gifImageView03 = dialog.findViewById(R.id.gif03);
            try {
                byte[] gifBytes = IOUtils.toByteArray(context.getAssets().open(gif03));
                gifImageView03.setBytes(gifBytes);
                gifImageView03.startAnimation();
            } catch (IOException e) {
            }
            final GifImageView gifImageView04 = dialog.findViewById(R.id.gif04);
            try {
                byte[] gifBytes = IOUtils.toByteArray(context.getAssets().open(gif04));
                gifImageView04.setBytes(gifBytes);
                gifImageView04.startAnimation();
            } catch (IOException e) {
            }

            final GifImageView gifImageView05 = dialog.findViewById(R.id.gif05);
            try {
                byte[] gifBytes = IOUtils.toByteArray(context.getAssets().open(gif05));
                gifImageView05.setBytes(gifBytes);
                gifImageView05.startAnimation();
            } catch (IOException e) {
            }

            final GifImageView gifImageView06 = dialog.findViewById(R.id.gif06);
            try {
                byte[] gifBytes = IOUtils.toByteArray(context.getAssets().open(gif06));
                gifImageView06.setBytes(gifBytes);
                gifImageView06.startAnimation();
            } catch (IOException e) {
            }

            final GifImageView gifImageView07 = dialog.findViewById(R.id.gif07);
            try {
                byte[] gifBytes = IOUtils.toByteArray(context.getAssets().open(gif07));
                gifImageView07.setBytes(gifBytes);
                gifImageView07.startAnimation();
            } catch (IOException e) {
            }

            final GifImageView gifImageView08 = dialog.findViewById(R.id.gif08);
            try {
                byte[] gifBytes = IOUtils.toByteArray(context.getAssets().open(gif08));
                gifImageView08.setBytes(gifBytes);
                gifImageView08.startAnimation();
            } catch (IOException e) {
            }

            final GifImageView gifImageView09 = dialog.findViewById(R.id.gif09);
            try {
                byte[] gifBytes = IOUtils.toByteArray(context.getAssets().open(gif09));
                gifImageView09.setBytes(gifBytes);
                gifImageView09.startAnimation();
            } catch (IOException e) {
            }

            final GifImageView gifImageView10 = dialog.findViewById(R.id.gif10);
            try {
                byte[] gifBytes = IOUtils.toByteArray(context.getAssets().open(gif10));
                gifImageView10.setBytes(gifBytes);
                gifImageView10.startAnimation();
            } catch (IOException e) {
            }

            final GifImageView gifImageView11 = dialog.findViewById(R.id.gif11);
            try {
                byte[] gifBytes = IOUtils.toByteArray(context.getAssets().open(gif11));
                gifImageView11.setBytes(gifBytes);
                gifImageView11.startAnimation();
            } catch (IOException e) {
            }

            final GifImageView gifImageView12 = dialog.findViewById(R.id.gif12);
            try {
                byte[] gifBytes = IOUtils.toByteArray(context.getAssets().open(gif12));
                gifImageView12.setBytes(gifBytes);
                gifImageView12.startAnimation();
            } catch (IOException e) {
            }

            final GifImageView gifImageView13 = dialog.findViewById(R.id.gif13);
            try {
                byte[] gifBytes = IOUtils.toByteArray(context.getAssets().open(gif13));
                gifImageView13.setBytes(gifBytes);
                gifImageView13.startAnimation();
            } catch (IOException e) {
            }

            final GifImageView gifImageView14 = dialog.findViewById(R.id.gif14);
            try {
                byte[] gifBytes = IOUtils.toByteArray(context.getAssets().open(gif14));
                gifImageView14.setBytes(gifBytes);
                gifImageView14.startAnimation();
            } catch (IOException e) {
            }

            final GifImageView gifImageView15 = dialog.findViewById(R.id.gif15);
            try {
                byte[] gifBytes = IOUtils.toByteArray(context.getAssets().open(gif15));
                gifImageView15.setBytes(gifBytes);
                gifImageView15.startAnimation();
            } catch (IOException e) {
            }

            // Every row shows the same timeSerie text because all exercises of this day share one
            // duration. The timer fragment parses that same value as whole seconds.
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



            // The dialog is shown only after all rows are filled, so it never appears half
            // populated.
            dialog.show();

        }
    }

    /**
     * Back never finishes the activity directly; the user must confirm in DialogCerrarRutina.
     */
    @Override
    public void onBackPressed() {
        new DialogCerrarRutina(ActivityFrags.this);

    }


    /**
     * An inner, non-static class, so its listeners can call finish and startActivity on the
     * enclosing ActivityFrags.
     */
    private class DialogCerrarRutina {
        private DialogCerrarRutina(Context context) {
            final Dialog dialog = new Dialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(true);

            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.dialog_cerrar_rutina);
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            dialog.getWindow().setGravity(Gravity.BOTTOM);

            ImageView dialogClose = dialog.findViewById(R.id.buttonCerrar);
            Button dialogSalir = dialog.findViewById(R.id.buttonSalir);
            Button dialogContinuar = dialog.findViewById(R.id.buttonContinuar);

            dialogClose.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });

            // Exit ends this session screen and returns to Dia18. finish only schedules the end,
            // so startActivity still runs on this activity.
            dialogSalir.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ActivityFrags.this.finish();
                    startActivity(new Intent(getApplicationContext(), Dia18.class));
                }
            });

            // Continue only dismisses the dialog and leaves the current fragment and its timer
            // state untouched.
            dialogContinuar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();

                }
            });
            dialog.show();
        }
    }

}
