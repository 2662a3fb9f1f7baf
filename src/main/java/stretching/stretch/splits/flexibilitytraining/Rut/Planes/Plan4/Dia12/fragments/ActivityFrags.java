/*
 * Runs one workout day. On a fresh start it places ExerciseScreenOne in the content_main
 * container, shows the day's background image and wires two bottom dialogs. The info button builds
 * DialogEnt, which lists all fifteen exercises of Dia12 with their names, looping gifs from assets
 * and the shared Dia12.timeSerie duration. Pressing back never leaves directly; it opens
 * DialogCerrarRutina, whose exit button finishes this activity and starts the Dia12 activity. Each
 * dialog does all its work in its constructor, so creating the object is what shows it, and
 * ExerciseScreenOne later moves on by replacing itself in the same container.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan4.Dia12.fragments;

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
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan4.Dia12.Dia12;

public class ActivityFrags extends AppCompatActivity {

    /**
     * Android builds activities through a public no-argument constructor, so all setup lives in
     * onCreate instead.
     */
    public ActivityFrags() {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Rotation would recreate the activity, so locking to portrait keeps that from happening.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        // The layout must hold content_main, image and buttonInfoClases, since all three are
        // looked up or used right after this.
        setContentView(R.layout.activity_clase_ejercicio);
        // Only a fresh start loads ExerciseScreenOne; a recreated activity keeps the fragment that
        // was restored.
        if (savedInstanceState == null) {
            loadFragment(new ExerciseScreenOne());
        }

        // Dia12.imagenFondo is used as a drawable resource id shared by the whole day.
        ImageView image = findViewById(R.id.image);
        image.setImageResource(Dia12.imagenFondo);

        ImageView buttonInfoClases = findViewById(R.id.buttonInfoClases);
        buttonInfoClases.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The DialogEnt constructor builds and shows the dialog itself, so the new
                // instance needs no reference.
                new DialogEnt(ActivityFrags.this);
            }
        });
    }

    /**
     * replace drops whatever fragment already sits in content_main, so only one exercise screen is
     * attached at a time; commit schedules the change rather than running it at once.
     */
    public void loadFragment(Fragment fragment) {
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

    @Override
    public void onBackPressed() {
        new DialogCerrarRutina(this);
    }

    /**
     * Static, so it holds no reference to the activity and works only from the Context it is
     * given.
     */
    public static class DialogEnt {
        public DialogEnt(Context context) {
            final Dialog dialog = new Dialog(context);
            // The platform refuses feature requests once content is set, so this must come before
            // setContentView.
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            // Cancelable means back or a tap outside closes it, just as buttonCerrar does.
            dialog.setCancelable(true);
            // The transparent window background lets the layout's own shape show; the full-width,
            // wrap-height layout and bottom gravity below make it sit along the lower edge,
            // entering with the DialogAnimation style.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.dialog_clases_no_equip);
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            dialog.getWindow().setGravity(Gravity.BOTTOM);
            ImageView buttonCerrar = dialog.findViewById(R.id.buttonCerrar);
            buttonCerrar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });

            // Rows text01..text15 take ejercicio01..ejercicio15 in order, so the list follows the
            // workout order; if the layout lacks one of these ids, findViewById returns null and
            // the setText call throws.
            TextView ej01 = dialog.findViewById(R.id.text01);
            ej01.setText(Dia12.ejercicio01);
            TextView ej02 = dialog.findViewById(R.id.text02);
            ej02.setText(Dia12.ejercicio02);
            TextView ej03 = dialog.findViewById(R.id.text03);
            ej03.setText(Dia12.ejercicio03);
            TextView ej04 = dialog.findViewById(R.id.text04);
            ej04.setText(Dia12.ejercicio04);
            TextView ej05 = dialog.findViewById(R.id.text05);
            ej05.setText(Dia12.ejercicio05);
            TextView ej06 = dialog.findViewById(R.id.text06);
            ej06.setText(Dia12.ejercicio06);
            TextView ej07 = dialog.findViewById(R.id.text07);
            ej07.setText(Dia12.ejercicio07);
            TextView ej08 = dialog.findViewById(R.id.text08);
            ej08.setText(Dia12.ejercicio08);
            TextView ej09 = dialog.findViewById(R.id.text09);
            ej09.setText(Dia12.ejercicio09);
            TextView ej10 = dialog.findViewById(R.id.text10);
            ej10.setText(Dia12.ejercicio10);
            TextView ej11 = dialog.findViewById(R.id.text11);
            ej11.setText(Dia12.ejercicio11);
            TextView ej12 = dialog.findViewById(R.id.text12);
            ej12.setText(Dia12.ejercicio12);
            TextView ej13 = dialog.findViewById(R.id.text13);
            ej13.setText(Dia12.ejercicio13);
            TextView ej14 = dialog.findViewById(R.id.text14);
            ej14.setText(Dia12.ejercicio14);
            TextView ej15 = dialog.findViewById(R.id.text15);
            ej15.setText(Dia12.ejercicio15);

            // Each gif asset named by Dia12.gifNN is read whole into memory and handed to its
            // view; every try is separate, so an unreadable asset only leaves its own view without
            // bytes or animation while the others still load.
            final GifImageView gifview01 = dialog.findViewById(R.id.gif01);
            try {
                byte[] bytes = IOUtils.toByteArray(context.getAssets().open(Dia12.gif01));
                gifview01.setBytes(bytes);
                gifview01.startAnimation();
            } catch (IOException e) {
            }

            final GifImageView gifview02 = dialog.findViewById(R.id.gif02);
            try {
                byte[] bytes = IOUtils.toByteArray(context.getAssets().open(Dia12.gif02));
                gifview02.setBytes(bytes);
                gifview02.startAnimation();
            } catch (IOException e) {
            }

            final GifImageView gifview03 = dialog.findViewById(R.id.gif03);
            try {
                byte[] bytes = IOUtils.toByteArray(context.getAssets().open(Dia12.gif03));
                gifview03.setBytes(bytes);
                gifview03.startAnimation();
            } catch (IOException e) {
            }

            final GifImageView gifview04 = dialog.findViewById(R.id.gif04);
            try {
                byte[] bytes = IOUtils.toByteArray(context.getAssets().open(Dia12.gif04));
                gifview04.setBytes(bytes);
                gifview04.startAnimation();
            } catch (IOException e) {
            }

            final GifImageView gifview05 = dialog.findViewById(R.id.gif05);
            try {
                byte[] bytes = IOUtils.toByteArray(context.getAssets().open(Dia12.gif05));
                gifview05.setBytes(bytes);
                gifview05.startAnimation();
            } catch (IOException e) {
            }

            final GifImageView gifview06 = dialog.findViewById(R.id.gif06);
            try {
                byte[] bytes = IOUtils.toByteArray(context.getAssets().open(Dia12.gif06));
                gifview06.setBytes(bytes);
                gifview06.startAnimation();
            } catch (IOException e) {
            }

            final GifImageView gifview07 = dialog.findViewById(R.id.gif07);
            try {
                byte[] bytes = IOUtils.toByteArray(context.getAssets().open(Dia12.gif07));
                gifview07.setBytes(bytes);
                gifview07.startAnimation();
            } catch (IOException e) {
            }

            final GifImageView gifview08 = dialog.findViewById(R.id.gif08);
            try {
                byte[] bytes = IOUtils.toByteArray(context.getAssets().open(Dia12.gif08));
                gifview08.setBytes(bytes);
                gifview08.startAnimation();
            } catch (IOException e) {
            }

            final GifImageView gifview09 = dialog.findViewById(R.id.gif09);
            try {
                byte[] bytes = IOUtils.toByteArray(context.getAssets().open(Dia12.gif09));
                gifview09.setBytes(bytes);
                gifview09.startAnimation();
            } catch (IOException e) {
            }

            final GifImageView gifview10 = dialog.findViewById(R.id.gif10);
            try {
                byte[] bytes = IOUtils.toByteArray(context.getAssets().open(Dia12.gif10));
                gifview10.setBytes(bytes);
                gifview10.startAnimation();
            } catch (IOException e) {
            }

            final GifImageView gifview11 = dialog.findViewById(R.id.gif11);
            try {
                byte[] bytes = IOUtils.toByteArray(context.getAssets().open(Dia12.gif11));
                gifview11.setBytes(bytes);
                gifview11.startAnimation();
            } catch (IOException e) {
            }

            final GifImageView gifview12 = dialog.findViewById(R.id.gif12);
            try {
                byte[] bytes = IOUtils.toByteArray(context.getAssets().open(Dia12.gif12));
                gifview12.setBytes(bytes);
                gifview12.startAnimation();
            } catch (IOException e) {
            }

            final GifImageView gifview13 = dialog.findViewById(R.id.gif13);
            try {
                byte[] bytes = IOUtils.toByteArray(context.getAssets().open(Dia12.gif13));
                gifview13.setBytes(bytes);
                gifview13.startAnimation();
            } catch (IOException e) {
            }

            final GifImageView gifview14 = dialog.findViewById(R.id.gif14);
            try {
                byte[] bytes = IOUtils.toByteArray(context.getAssets().open(Dia12.gif14));
                gifview14.setBytes(bytes);
                gifview14.startAnimation();
            } catch (IOException e) {
            }

            final GifImageView gifview15 = dialog.findViewById(R.id.gif15);
            try {
                byte[] bytes = IOUtils.toByteArray(context.getAssets().open(Dia12.gif15));
                gifview15.setBytes(bytes);
                gifview15.startAnimation();
            } catch (IOException e) {
            }

            // Every row gets the same Dia12.timeSerie, the same per-exercise seconds that
            // ExerciseScreenOne counts down.
            TextView sec01 = dialog.findViewById(R.id.secs01);
            sec01.setText(Dia12.timeSerie);
            TextView sec02 = dialog.findViewById(R.id.secs02);
            sec02.setText(Dia12.timeSerie);
            TextView sec03 = dialog.findViewById(R.id.secs03);
            sec03.setText(Dia12.timeSerie);
            TextView sec04 = dialog.findViewById(R.id.secs04);
            sec04.setText(Dia12.timeSerie);
            TextView sec05 = dialog.findViewById(R.id.secs05);
            sec05.setText(Dia12.timeSerie);
            TextView sec06 = dialog.findViewById(R.id.secs06);
            sec06.setText(Dia12.timeSerie);
            TextView sec07 = dialog.findViewById(R.id.secs07);
            sec07.setText(Dia12.timeSerie);
            TextView sec08 = dialog.findViewById(R.id.secs08);
            sec08.setText(Dia12.timeSerie);
            TextView sec09 = dialog.findViewById(R.id.secs09);
            sec09.setText(Dia12.timeSerie);
            TextView sec10 = dialog.findViewById(R.id.secs10);
            sec10.setText(Dia12.timeSerie);
            TextView sec11 = dialog.findViewById(R.id.secs11);
            sec11.setText(Dia12.timeSerie);
            TextView sec12 = dialog.findViewById(R.id.secs12);
            sec12.setText(Dia12.timeSerie);
            TextView sec13 = dialog.findViewById(R.id.secs13);
            sec13.setText(Dia12.timeSerie);
            TextView sec14 = dialog.findViewById(R.id.secs14);
            sec14.setText(Dia12.timeSerie);
            TextView sec15 = dialog.findViewById(R.id.secs15);
            sec15.setText(Dia12.timeSerie);

            // show comes last so all rows and gifs are set before the dialog appears.
            dialog.show();
        }
    }

    /**
     * Not static, because its buttons call the enclosing activity's finish and startActivity.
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

            // buttonCerrar and buttonContinuar both only dismiss, leaving the workout running;
            // buttonSalir is the only way out.
            ImageView buttonCerrar = dialog.findViewById(R.id.buttonCerrar);
            Button buttonSalir = dialog.findViewById(R.id.buttonSalir);
            Button buttonContinuar = dialog.findViewById(R.id.buttonContinuar);

            buttonCerrar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            buttonSalir.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // finish runs first so this activity leaves the back stack; the intent is
                    // built with the application context and started by this activity to open the
                    // Dia12 day screen.
                    finish();
                    startActivity(new Intent(getApplicationContext(), Dia12.class));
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
}
