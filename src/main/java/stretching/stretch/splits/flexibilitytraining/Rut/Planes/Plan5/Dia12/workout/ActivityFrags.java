/*
 * Runs the portrait-only workout screen for the Dia12 routine. The activity puts the first
 * exercise fragment, M1, into the content_main container, and later fragments swap themselves into
 * that same container. An info button opens DialogEnt, a dialog anchored to the bottom of the
 * screen that lists the routine's fifteen exercises with their names, animated GIFs and time, all
 * read from static fields of Dia12. The back key opens DialogCerrarRutina instead, and leaving
 * from that dialog finishes this activity and opens the Dia12 screen.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan5.Dia12.workout;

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
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan5.Dia12.Dia12;

public class ActivityFrags extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_clase_ejercicio);
        // The routine always starts at its first exercise. When the activity is recreated, no fresh
        // M1 is loaded and the fragment that was restored is kept.
        if (savedInstanceState == null) {
            M1 fragment = new M1();
            loadFragment(fragment);
        }

        ImageView image = findViewById(R.id.image);
        // The header picture is whatever drawable id Dia12 holds in its static imagenFondo field.
        image.setImageResource(stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan5.Dia12.Dia12.imagenFondo);

        ImageView info = findViewById(R.id.buttonInfoClases);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // DialogEnt builds and shows itself inside its constructor, so creating it is
                // enough and the instance is not kept.
                new DialogEnt(ActivityFrags.this);
            }
        });
    }

    /**
     * replace removes whatever fragment currently sits in content_main, so only one exercise or
     * pause screen is present at a time. commit only schedules the transaction, so the swap
     * happens on a later pass of the main thread rather than inside this call.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.replace(R.id.content_main, fragment);
        ft.commit();
    }


    /**
     * super is not called, so the back key never closes the activity by itself. The only way out
     * through it is the Salir button in DialogCerrarRutina.
     */
    @Override
    public void onBackPressed() {
        new DialogCerrarRutina(ActivityFrags.this);
    }

    /**
     * Static and needing only a Context, so it can be shown without holding an ActivityFrags
     * instance. It reads everything from Dia12's static fields at the moment it is built.
     */
    public static class DialogEnt {
        public DialogEnt(Context context) {

            final Dialog dialog = new Dialog(context);
            // Android requires requestWindowFeature to run before setContentView, which is why the
            // title is removed first.
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(true);
            // The default dialog frame is replaced by a transparent one, so only the layout's own
            // background shows.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.dialog_clases_no_equip);
            Window window = dialog.getWindow();
            // Full screen width and the height of its content. Together with BOTTOM gravity and
            // the DialogAnimation style, this makes the dialog appear from the bottom edge.
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            window.getAttributes().windowAnimations = R.style.DialogAnimation;
            window.setGravity(Gravity.BOTTOM);

            ImageView buttonCerrar = dialog.findViewById(R.id.buttonCerrar);
            buttonCerrar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });

            // Rows are filled by fixed view ids, so row n shows Dia12's ejercicio n. Adding an
            // exercise needs both a new view id in dialog_clases_no_equip and a matching field in
            // Dia12.
            TextView text01 = dialog.findViewById(R.id.text01);
            text01.setText(stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan5.Dia12.Dia12.ejercicio01);
            TextView text02 = dialog.findViewById(R.id.text02);
            text02.setText(stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan5.Dia12.Dia12.ejercicio02);
            TextView text03 = dialog.findViewById(R.id.text03);
            text03.setText(stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan5.Dia12.Dia12.ejercicio03);
            TextView text04 = dialog.findViewById(R.id.text04);
            text04.setText(stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan5.Dia12.Dia12.ejercicio04);
            TextView text05 = dialog.findViewById(R.id.text05);
            text05.setText(stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan5.Dia12.Dia12.ejercicio05);
            TextView text06 = dialog.findViewById(R.id.text06);
            text06.setText(stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan5.Dia12.Dia12.ejercicio06);
            TextView text07 = dialog.findViewById(R.id.text07);
            text07.setText(stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan5.Dia12.Dia12.ejercicio07);
            TextView text08 = dialog.findViewById(R.id.text08);
            text08.setText(stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan5.Dia12.Dia12.ejercicio08);
            TextView text09 = dialog.findViewById(R.id.text09);
            text09.setText(stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan5.Dia12.Dia12.ejercicio09);
            TextView text10 = dialog.findViewById(R.id.text10);
            text10.setText(stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan5.Dia12.Dia12.ejercicio10);
            TextView text11 = dialog.findViewById(R.id.text11);
            text11.setText(stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan5.Dia12.Dia12.ejercicio11);
            TextView text12 = dialog.findViewById(R.id.text12);
            text12.setText(stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan5.Dia12.Dia12.ejercicio12);
            TextView text13 = dialog.findViewById(R.id.text13);
            text13.setText(stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan5.Dia12.Dia12.ejercicio13);
            TextView text14 = dialog.findViewById(R.id.text14);
            text14.setText(stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan5.Dia12.Dia12.ejercicio14);
            TextView text15 = dialog.findViewById(R.id.text15);
            text15.setText(stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan5.Dia12.Dia12.ejercicio15);

            // Each GIF path names a file under the app's assets. The whole file is read into a
            // byte array and handed to GifImageView, which then animates it.
            GifImageView myImage01 = dialog.findViewById(R.id.gif01);
            // Each GIF has its own try block, so a missing or unreadable asset leaves only that
            // row without an animation and the remaining rows still load.
            try {
                byte[] bytes = IOUtils.toByteArray(context.getAssets().open(stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan5.Dia12.Dia12.gif01));
                myImage01.setBytes(bytes);
                myImage01.startAnimation();
            } catch (IOException ignored) {
            }

            GifImageView myImage02 = dialog.findViewById(R.id.gif02);
            try {
                byte[] bytes = IOUtils.toByteArray(context.getAssets().open(stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan5.Dia12.Dia12.gif02));
                myImage02.setBytes(bytes);
                myImage02.startAnimation();
            } catch (IOException ignored) {
            }

            GifImageView myImage03 = dialog.findViewById(R.id.gif03);
            try {
                byte[] bytes = IOUtils.toByteArray(context.getAssets().open(stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan5.Dia12.Dia12.gif03));
                myImage03.setBytes(bytes);
                myImage03.startAnimation();
            } catch (IOException ignored) {
            }

            GifImageView myImage04 = dialog.findViewById(R.id.gif04);
            try {
                byte[] bytes = IOUtils.toByteArray(context.getAssets().open(stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan5.Dia12.Dia12.gif04));
                myImage04.setBytes(bytes);
                myImage04.startAnimation();
            } catch (IOException ignored) {
            }

            GifImageView myImage05 = dialog.findViewById(R.id.gif05);
            try {
                byte[] bytes = IOUtils.toByteArray(context.getAssets().open(stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan5.Dia12.Dia12.gif05));
                myImage05.setBytes(bytes);
                myImage05.startAnimation();
            } catch (IOException ignored) {
            }

            GifImageView myImage06 = dialog.findViewById(R.id.gif06);
            try {
                byte[] bytes = IOUtils.toByteArray(context.getAssets().open(stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan5.Dia12.Dia12.gif06));
                myImage06.setBytes(bytes);
                myImage06.startAnimation();
            } catch (IOException ignored) {
            }

            GifImageView myImage07 = dialog.findViewById(R.id.gif07);
            try {
                byte[] bytes = IOUtils.toByteArray(context.getAssets().open(stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan5.Dia12.Dia12.gif07));
                myImage07.setBytes(bytes);
                myImage07.startAnimation();
            } catch (IOException ignored) {
            }

            GifImageView myImage08 = dialog.findViewById(R.id.gif08);
            try {
                byte[] bytes = IOUtils.toByteArray(context.getAssets().open(stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan5.Dia12.Dia12.gif08));
                myImage08.setBytes(bytes);
                myImage08.startAnimation();
            } catch (IOException ignored) {
            }

            GifImageView myImage09 = dialog.findViewById(R.id.gif09);
            try {
                byte[] bytes = IOUtils.toByteArray(context.getAssets().open(stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan5.Dia12.Dia12.gif09));
                myImage09.setBytes(bytes);
                myImage09.startAnimation();
            } catch (IOException ignored) {
            }

            GifImageView myImage10 = dialog.findViewById(R.id.gif10);
            try {
                byte[] bytes = IOUtils.toByteArray(context.getAssets().open(stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan5.Dia12.Dia12.gif10));
                myImage10.setBytes(bytes);
                myImage10.startAnimation();
            } catch (IOException ignored) {
            }

            GifImageView myImage11 = dialog.findViewById(R.id.gif11);
            try {
                byte[] bytes = IOUtils.toByteArray(context.getAssets().open(stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan5.Dia12.Dia12.gif11));
                myImage11.setBytes(bytes);
                myImage11.startAnimation();
            } catch (IOException ignored) {
            }

            GifImageView myImage12 = dialog.findViewById(R.id.gif12);
            try {
                byte[] bytes = IOUtils.toByteArray(context.getAssets().open(stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan5.Dia12.Dia12.gif12));
                myImage12.setBytes(bytes);
                myImage12.startAnimation();
            } catch (IOException ignored) {
            }

            GifImageView myImage13 = dialog.findViewById(R.id.gif13);
            try {
                byte[] bytes = IOUtils.toByteArray(context.getAssets().open(stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan5.Dia12.Dia12.gif13));
                myImage13.setBytes(bytes);
                myImage13.startAnimation();
            } catch (IOException ignored) {
            }

            GifImageView myImage14 = dialog.findViewById(R.id.gif14);
            try {
                byte[] bytes = IOUtils.toByteArray(context.getAssets().open(stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan5.Dia12.Dia12.gif14));
                myImage14.setBytes(bytes);
                myImage14.startAnimation();
            } catch (IOException ignored) {
            }

            GifImageView myImage15 = dialog.findViewById(R.id.gif15);
            try {
                byte[] bytes = IOUtils.toByteArray(context.getAssets().open(stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan5.Dia12.Dia12.gif15));
                myImage15.setBytes(bytes);
                myImage15.startAnimation();
            } catch (IOException ignored) {
            }

            // Every row shows the same Dia12.timeSerie string, which is the value M1 parses as the
            // countdown length in seconds.
            TextView secs01 = dialog.findViewById(R.id.secs01);
            secs01.setText(Dia12.timeSerie);
            TextView secs02 = dialog.findViewById(R.id.secs02);
            secs02.setText(Dia12.timeSerie);
            TextView secs03 = dialog.findViewById(R.id.secs03);
            secs03.setText(Dia12.timeSerie);
            TextView secs04 = dialog.findViewById(R.id.secs04);
            secs04.setText(Dia12.timeSerie);
            TextView secs05 = dialog.findViewById(R.id.secs05);
            secs05.setText(Dia12.timeSerie);
            TextView secs06 = dialog.findViewById(R.id.secs06);
            secs06.setText(Dia12.timeSerie);
            TextView secs07 = dialog.findViewById(R.id.secs07);
            secs07.setText(Dia12.timeSerie);
            TextView secs08 = dialog.findViewById(R.id.secs08);
            secs08.setText(Dia12.timeSerie);
            TextView secs09 = dialog.findViewById(R.id.secs09);
            secs09.setText(Dia12.timeSerie);
            TextView secs10 = dialog.findViewById(R.id.secs10);
            secs10.setText(Dia12.timeSerie);
            TextView secs11 = dialog.findViewById(R.id.secs11);
            secs11.setText(Dia12.timeSerie);
            TextView secs12 = dialog.findViewById(R.id.secs12);
            secs12.setText(Dia12.timeSerie);
            TextView secs13 = dialog.findViewById(R.id.secs13);
            secs13.setText(Dia12.timeSerie);
            TextView secs14 = dialog.findViewById(R.id.secs14);
            secs14.setText(Dia12.timeSerie);
            TextView secs15 = dialog.findViewById(R.id.secs15);
            secs15.setText(Dia12.timeSerie);

            // show runs last, after every text and GIF view has been filled.
            dialog.show();
        }
    }

    /**
     * An inner, non-static class, because its buttons call finish, getApplicationContext and
     * startActivity on the enclosing activity.
     */
    private class DialogCerrarRutina {
        private DialogCerrarRutina(final Context context) {
            final Dialog dialog = new Dialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            // Being cancelable, a tap outside the dialog or a back press dismisses it, which has
            // the same effect as Continuar.
            dialog.setCancelable(true);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.dialog_cerrar_rutina);
            Window window = dialog.getWindow();
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            window.getAttributes().windowAnimations = R.style.DialogAnimation;
            window.setGravity(Gravity.BOTTOM);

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
                    // The workout activity is finished and Dia12 is started as a new activity.
                    // startActivity is the enclosing activity's, so the application-context intent
                    // needs no extra flags.
                    finish();

                    Intent intent = new Intent(getApplicationContext(), stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan5.Dia12.Dia12.class);
                    startActivity(intent);
                }
            });
            buttonContinuar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Continuar and the close icon only dismiss the dialog. Showing the dialog
                    // does not set any of M1's flags, so there is nothing to resume here.
                    dialog.dismiss();
                }
            });
            dialog.show();
        }
    }
}
