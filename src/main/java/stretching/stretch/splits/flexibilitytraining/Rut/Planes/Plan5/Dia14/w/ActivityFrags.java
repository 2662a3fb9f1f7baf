/*
 * Runs one step of a timed stretching session. The screen is locked to portrait, and the M1
 * exercise fragment goes into the content container on first creation. Later steps swap themselves
 * into the same container. Static fields on Dia14 supply the background image, exercise names, GIF
 * asset paths and the duration string, and both dialogs read them. The info button opens
 * DialogEnt, a bottom-anchored dialog that lists every exercise of the day with its animation and
 * seconds. Pressing back opens DialogCerrarRutina instead of leaving, and its exit button finishes
 * this screen and returns to the Dia14 activity.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan5.Dia14.w;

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
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan5.Dia14.Dia14;

public class ActivityFrags extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Orientation is fixed to portrait, so rotating the device does not cause the
        // configuration change that would recreate this activity and its fragment.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_clase_ejercicio);
        // On recreation the FragmentManager restores whatever fragment was in content_main. The
        // first exercise is added only on a fresh start; adding it again would replace the
        // restored step with exercise one.
        if (savedInstanceState == null) {
            M1 exerciseFragment = new M1();
            loadFragment(exerciseFragment);
        }

        ImageView imagenEjercicio = findViewById(R.id.image);
        // The header image is set on every creation, restored or not, because it belongs to the
        // activity layout rather than to the fragment; its resource id is read from a static field
        // on Dia14.
        imagenEjercicio.setImageResource(Dia14.imagenFondo);

        ImageView i = this.findViewById(R.id.buttonInfoClases);
        i.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog builds and shows itself inside its constructor, so the created object
                // needs no further use. The activity is passed as the context, which a Dialog
                // needs to attach its window.
                DialogEnt cdd = new DialogEnt(ActivityFrags.this);
            }
        });
    }

    /**
     * Uses replace, which removes whatever fragment is in content_main before adding the new one,
     * so exercise and rest steps never stack in the container. The commit is asynchronous and does
     * not run immediately.
     */
    public void loadFragment(Fragment fragment) {
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

    /**
     * Confirmation shown from onBackPressed. It is an inner, non-static class because the exit
     * button must finish this activity and start a new one through the outer instance.
     */
    private class DialogCerrarRutina {

        private DialogCerrarRutina(Context context) {

            final Dialog dialog = new Dialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            // Cancelable, so back also dismisses it, just like the close and continue buttons;
            // nothing in this dialog pauses the exercise timer running in the fragment.
            dialog.setCancelable(true);
            // A transparent window background leaves the dialog layout's own background as the
            // only visible frame.
            dialog.getWindow().setBackgroundDrawable(new
                    ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.dialog_cerrar_rutina);
            // Full width with wrapped height; together with bottom gravity and the animation
            // style, this pins the dialog to the bottom edge of the screen.
            dialog.getWindow().setLayout(android.view.ViewGroup.LayoutParams.MATCH_PARENT,
                    android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            dialog.getWindow().setGravity(Gravity.BOTTOM);

            final ImageView close = dialog.findViewById(R.id.buttonCerrar);
            final Button salir = dialog.findViewById(R.id.buttonSalir);
            final Button continuar = dialog.findViewById(R.id.buttonContinuar);

            close.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });

            salir.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // finish runs before Dia14 starts, so this activity leaves the back stack and
                    // back from Dia14 cannot return to the half-finished session;
                    // getApplicationContext and startActivity resolve to the outer activity.
                    ActivityFrags.this.finish();
                    Intent intent = new Intent(getApplicationContext(), Dia14.class);
                    startActivity(intent);
                }
            });

            continuar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });

            dialog.show();
        }
    }

    /**
     * Static, so it holds no hidden reference to the activity; everything it uses comes from the
     * context argument and Dia14's static fields.
     */
    public static class DialogEnt {

        public DialogEnt(final Context context) {

            // Built and shown entirely within the constructor; after that, the dialog is reached
            // only through the listener closures that capture it.
            final Dialog dialog = new Dialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(true);
            dialog.getWindow().setBackgroundDrawable(new
                    ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.dialog_clases_no_equip);
            dialog.getWindow().setLayout(android.view.ViewGroup.LayoutParams.MATCH_PARENT,
                    android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            dialog.getWindow().setGravity(Gravity.BOTTOM);

            final ImageView close = dialog.findViewById(R.id.buttonCerrar);

            close.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });

            final TextView text01 = dialog.findViewById(R.id.text01);
            // Rows are filled by position: row n shows Dia14.ejercicioNN. The
            // dialog_clases_no_equip layout must define text01 to text15, or findViewById returns
            // null and setText throws.
            text01.setText(Dia14.ejercicio01);
            final TextView text02 = dialog.findViewById(R.id.text02);
            text02.setText(Dia14.ejercicio02);
            final TextView text03 = dialog.findViewById(R.id.text03);
            text03.setText(Dia14.ejercicio03);
            final TextView text04 = dialog.findViewById(R.id.text04);
            text04.setText(Dia14.ejercicio04);
            final TextView text05 = dialog.findViewById(R.id.text05);
            text05.setText(Dia14.ejercicio05);
            final TextView text06 = dialog.findViewById(R.id.text06);
            text06.setText(Dia14.ejercicio06);
            final TextView text07 = dialog.findViewById(R.id.text07);
            text07.setText(Dia14.ejercicio07);
            final TextView text08 = dialog.findViewById(R.id.text08);
            text08.setText(Dia14.ejercicio08);
            final TextView text09 = dialog.findViewById(R.id.text09);
            text09.setText(Dia14.ejercicio09);
            final TextView text10 = dialog.findViewById(R.id.text10);
            text10.setText(Dia14.ejercicio10);
            final TextView text11 = dialog.findViewById(R.id.text11);
            text11.setText(Dia14.ejercicio11);
            final TextView text12 = dialog.findViewById(R.id.text12);
            text12.setText(Dia14.ejercicio12);
            final TextView text13 = dialog.findViewById(R.id.text13);
            text13.setText(Dia14.ejercicio13);
            final TextView text14 = dialog.findViewById(R.id.text14);
            text14.setText(Dia14.ejercicio14);
            final TextView text15 = dialog.findViewById(R.id.text15);
            text15.setText(Dia14.ejercicio15);

            // Each GIF is read whole from the app assets into a byte array and handed to
            // GifImageView. An IOException, such as a wrong asset path, is swallowed, so only that
            // row lacks its animation and the dialog still opens.
            final GifImageView gifImageVi = dialog.findViewById(R.id.gif01);
            try {
                byte[] bytes = IOUtils.toByteArray(context.getAssets().open(Dia14.gif01));
                gifImageVi.setBytes(bytes);
                gifImageVi.startAnimation();
            } catch (IOException ignored) {
            }
            final GifImageView gif02 = dialog.findViewById(R.id.gif02);
            try {
                byte[] bytes = IOUtils.toByteArray(context.getAssets().open(Dia14.gif02));
                gif02.setBytes(bytes);
                gif02.startAnimation();
            } catch (IOException ignored) {
            }
            final GifImageView gif03 = dialog.findViewById(R.id.gif03);
            try {
                byte[] bytes = IOUtils.toByteArray(context.getAssets().open(Dia14.gif03));
                gif03.setBytes(bytes);
                gif03.startAnimation();
            } catch (IOException ignored) {
            }
            final GifImageView gif04 = dialog.findViewById(R.id.gif04);
            try {
                byte[] bytes = IOUtils.toByteArray(context.getAssets().open(Dia14.gif04));
                gif04.setBytes(bytes);
                gif04.startAnimation();
            } catch (IOException ignored) {
            }
            final GifImageView gif05 = dialog.findViewById(R.id.gif05);
            try {
                byte[] bytes = IOUtils.toByteArray(context.getAssets().open(Dia14.gif05));
                gif05.setBytes(bytes);
                gif05.startAnimation();
            } catch (IOException ignored) {
            }
            final GifImageView gif06 = dialog.findViewById(R.id.gif06);
            try {
                byte[] bytes = IOUtils.toByteArray(context.getAssets().open(Dia14.gif06));
                gif06.setBytes(bytes);
                gif06.startAnimation();
            } catch (IOException ignored) {
            }
            final GifImageView gif07 = dialog.findViewById(R.id.gif07);
            try {
                byte[] bytes = IOUtils.toByteArray(context.getAssets().open(Dia14.gif07));
                gif07.setBytes(bytes);
                gif07.startAnimation();
            } catch (IOException ignored) {
            }
            final GifImageView gif08 = dialog.findViewById(R.id.gif08);
            try {
                byte[] bytes = IOUtils.toByteArray(context.getAssets().open(Dia14.gif08));
                gif08.setBytes(bytes);
                gif08.startAnimation();
            } catch (IOException ignored) {
            }
            final GifImageView gif09 = dialog.findViewById(R.id.gif09);
            try {
                byte[] bytes = IOUtils.toByteArray(context.getAssets().open(Dia14.gif09));
                gif09.setBytes(bytes);
                gif09.startAnimation();
            } catch (IOException ignored) {
            }
            final GifImageView gif10 = dialog.findViewById(R.id.gif10);
            try {
                byte[] bytes = IOUtils.toByteArray(context.getAssets().open(Dia14.gif10));
                gif10.setBytes(bytes);
                gif10.startAnimation();
            } catch (IOException ignored) {
            }
            final GifImageView gif11 = dialog.findViewById(R.id.gif11);
            try {
                byte[] bytes = IOUtils.toByteArray(context.getAssets().open(Dia14.gif11));
                gif11.setBytes(bytes);
                gif11.startAnimation();
            } catch (IOException ignored) {
            }
            final GifImageView gif12 = dialog.findViewById(R.id.gif12);
            try {
                byte[] bytes = IOUtils.toByteArray(context.getAssets().open(Dia14.gif12));
                gif12.setBytes(bytes);
                gif12.startAnimation();
            } catch (IOException ignored) {
            }
            final GifImageView gif13 = dialog.findViewById(R.id.gif13);
            try {
                byte[] bytes = IOUtils.toByteArray(context.getAssets().open(Dia14.gif13));
                gif13.setBytes(bytes);
                gif13.startAnimation();
            } catch (IOException ignored) {
            }
            final GifImageView gif14 = dialog.findViewById(R.id.gif14);
            try {
                byte[] bytes = IOUtils.toByteArray(context.getAssets().open(Dia14.gif14));
                gif14.setBytes(bytes);
                gif14.startAnimation();
            } catch (IOException ignored) {
            }
            final GifImageView gif15 = dialog.findViewById(R.id.gif15);
            try {
                byte[] bytes = IOUtils.toByteArray(context.getAssets().open(Dia14.gif15));
                gif15.setBytes(bytes);
                gif15.startAnimation();
            } catch (IOException ignored) {
            }

            // Every row shows the same Dia14.timeSerie string. M1 parses that same string as its
            // countdown seconds, so changing it alters both this list and the timer.
            final TextView secs01 = dialog.findViewById(R.id.secs01);
            secs01.setText(Dia14.timeSerie);
            final TextView secs02 = dialog.findViewById(R.id.secs02);
            secs02.setText(Dia14.timeSerie);
            final TextView secs03 = dialog.findViewById(R.id.secs03);
            secs03.setText(Dia14.timeSerie);
            final TextView secs04 = dialog.findViewById(R.id.secs04);
            secs04.setText(Dia14.timeSerie);
            final TextView secs05 = dialog.findViewById(R.id.secs05);
            secs05.setText(Dia14.timeSerie);
            final TextView secs06 = dialog.findViewById(R.id.secs06);
            secs06.setText(Dia14.timeSerie);
            final TextView secs07 = dialog.findViewById(R.id.secs07);
            secs07.setText(Dia14.timeSerie);
            final TextView secs08 = dialog.findViewById(R.id.secs08);
            secs08.setText(Dia14.timeSerie);
            final TextView secs09 = dialog.findViewById(R.id.secs09);
            secs09.setText(Dia14.timeSerie);
            final TextView secs10 = dialog.findViewById(R.id.secs10);
            secs10.setText(Dia14.timeSerie);
            final TextView secs11 = dialog.findViewById(R.id.secs11);
            secs11.setText(Dia14.timeSerie);
            final TextView secs12 = dialog.findViewById(R.id.secs12);
            secs12.setText(Dia14.timeSerie);
            final TextView secs13 = dialog.findViewById(R.id.secs13);
            secs13.setText(Dia14.timeSerie);
            final TextView secs14 = dialog.findViewById(R.id.secs14);
            secs14.setText(Dia14.timeSerie);
            final TextView secs15 = dialog.findViewById(R.id.secs15);
            secs15.setText(Dia14.timeSerie);

            // Shown last, so all text and animations are in place before the dialog becomes
            // visible.
            dialog.show();
        }
    }

    /**
     * Back is fully overridden and super is never called, so the default finish does not happen;
     * the session can only be left through the confirmation dialog's exit button.
     */
    @Override
    public void onBackPressed() {
        ActivityFrags.DialogCerrarRutina cdd = new ActivityFrags.DialogCerrarRutina(ActivityFrags.this);
    }
}
