/*
 * Hosts one workout day built entirely from Dia07's static fields. onCreate locks the screen to
 * portrait, inflates the frame, places M1 in content_main on first creation, shows
 * Dia07.imagenFondo and wires the info button. The info button builds DialogEnt, which slides up
 * from the bottom and lists the day's fifteen exercises with name, GIF and shared duration. Back
 * is intercepted to show DialogCerrarRutina, whose Salir button closes this screen and opens
 * Dia07. Because loadFragment keeps no back stack, switching fragments never creates history for
 * back to walk through.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan5.Dia07.exercise;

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
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan5.Dia07.Dia07;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan5.Dia07.w.M1;

/**
 * Screen for one training day. It hosts the exercise fragments in content_main, shows the day's
 * background image, and asks for confirmation on back. All of its content comes from static fields
 * of Dia07.
 */
public class ActivityFrags extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Portrait is requested before the layout is set, so the screen is built in the
        // orientation it keeps.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        // The layout must be set first. content_main, image and buttonInfoClases all come from it,
        // and findViewById returns null before it exists.
        setContentView(R.layout.activity_clase_ejercicio);
        // This runs only when savedInstanceState is null. A recreated activity therefore keeps
        // the restored fragment instead of a fresh M1.
        if (savedInstanceState == null) {
            loadFragment(new M1());
        }

        ImageView imageView = findViewById(R.id.image);
        // imagenFondo is used as a drawable resource id, so it must be an R.drawable value.
        imageView.setImageResource(Dia07.imagenFondo);

        ImageView buttonInfoClases = findViewById(R.id.buttonInfoClases);
        buttonInfoClases.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The constructor builds and shows the dialog itself, so the returned object is
                // not kept.
                new DialogEnt(ActivityFrags.this);
            }
        });
    }

    /**
     * Replaces whatever fragment is in content_main. No back stack entry is added, so there is no
     * fragment history to return to. The commit is applied asynchronously, not before this method
     * returns.
     */
    public void loadFragment(Fragment fragment) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        // replace removes any fragment currently added to content_main before adding the new one.
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();
    }

    /**
     * super is not called, so back never closes the screen directly. The only way out is the Salir
     * button in the confirmation dialog.
     */
    @Override
    public void onBackPressed() {
        // Each back press builds a fresh dialog. No reference is kept, so the activity never
        // dismisses it itself.
        new DialogCerrarRutina(this);
    }

    /**
     * Lists the 15 exercises of Dia07, each with its name, animated GIF and duration. It is
     * static, so it needs only a Context and not this activity. Every id text01..text15,
     * gif01..gif15 and secs01..secs15 must exist in dialog_clases_no_equip. If one is missing, its
     * findViewById returns null and the constructor throws.
     */
    public static class DialogEnt {
        public DialogEnt(Context context) {
            // Here the context is always ActivityFrags.this, from the info button. A Dialog needs
            // an Activity context to get a window to show in.
            final Dialog dialog = new Dialog(context);
            // This has to come before setContentView, because Android rejects window features
            // requested after the content is set.
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            // Cancelable means the back key closes the list as well as the close icon.
            dialog.setCancelable(true);
            // The window background is transparent, so only the layout's own background shows. The
            // width fills the screen, the height wraps the content, and the window slides in at
            // the bottom using DialogAnimation.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            // dialog.findViewById searches only this content, so every lookup below depends on
            // this line running first.
            dialog.setContentView(R.layout.dialog_clases_no_equip);
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            dialog.getWindow().setGravity(Gravity.BOTTOM);

            ImageView cerrar = dialog.findViewById(R.id.buttonCerrar);
            // Closing only dismisses the list; the running exercise is untouched.
            cerrar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });

            // Each row number ties three ids together: textNN gets ejercicioNN, gifNN loads
            // Dia07.gifNN and secsNN shows the duration. Reordering rows means changing all three
            // groups together.
            TextView title01 = dialog.findViewById(R.id.text01);
            title01.setText(Dia07.ejercicio01);

            TextView title02 = dialog.findViewById(R.id.text02);
            title02.setText(Dia07.ejercicio02);

            TextView title03 = dialog.findViewById(R.id.text03);
            title03.setText(Dia07.ejercicio03);

            TextView title04 = dialog.findViewById(R.id.text04);
            title04.setText(Dia07.ejercicio04);

            TextView title05 = dialog.findViewById(R.id.text05);
            title05.setText(Dia07.ejercicio05);

            TextView title06 = dialog.findViewById(R.id.text06);
            title06.setText(Dia07.ejercicio06);

            TextView title07 = dialog.findViewById(R.id.text07);
            title07.setText(Dia07.ejercicio07);

            TextView title08 = dialog.findViewById(R.id.text08);
            title08.setText(Dia07.ejercicio08);

            TextView title09 = dialog.findViewById(R.id.text09);
            title09.setText(Dia07.ejercicio09);

            TextView title10 = dialog.findViewById(R.id.text10);
            title10.setText(Dia07.ejercicio10);

            TextView title11 = dialog.findViewById(R.id.text11);
            title11.setText(Dia07.ejercicio11);

            TextView title12 = dialog.findViewById(R.id.text12);
            title12.setText(Dia07.ejercicio12);

            TextView title13 = dialog.findViewById(R.id.text13);
            title13.setText(Dia07.ejercicio13);

            TextView title14 = dialog.findViewById(R.id.text14);
            title14.setText(Dia07.ejercicio14);

            TextView title15 = dialog.findViewById(R.id.text15);
            title15.setText(Dia07.ejercicio15);

            // Each GIF is read fully into memory from assets. If an asset cannot be opened or
            // read, the IOException is ignored. That slot stays without animation and the
            // remaining GIFs still load.
            GifImageView gifImageView01 = dialog.findViewById(R.id.gif01);
            try {
                // The path is relative to the assets folder. A missing file makes open throw
                // IOException, which the catch below absorbs.
                byte[] bytes01 = IOUtils.toByteArray(context.getAssets().open(Dia07.gif01));
                gifImageView01.setBytes(bytes01);
                gifImageView01.startAnimation();
            } catch (IOException ignored) {
            }

            GifImageView gifImageView02 = dialog.findViewById(R.id.gif02);
            try {
                byte[] bytes02 = IOUtils.toByteArray(context.getAssets().open(Dia07.gif02));
                gifImageView02.setBytes(bytes02);
                gifImageView02.startAnimation();
            } catch (IOException ignored) {
            }

            GifImageView gifImageView03 = dialog.findViewById(R.id.gif03);
            try {
                byte[] bytes03 = IOUtils.toByteArray(context.getAssets().open(Dia07.gif03));
                gifImageView03.setBytes(bytes03);
                gifImageView03.startAnimation();
            } catch (IOException ignored) {
            }

            GifImageView gifImageView04 = dialog.findViewById(R.id.gif04);
            try {
                byte[] bytes04 = IOUtils.toByteArray(context.getAssets().open(Dia07.gif04));
                gifImageView04.setBytes(bytes04);
                gifImageView04.startAnimation();
            } catch (IOException ignored) {
            }

            GifImageView gifImageView05 = dialog.findViewById(R.id.gif05);
            try {
                byte[] bytes05 = IOUtils.toByteArray(context.getAssets().open(Dia07.gif05));
                gifImageView05.setBytes(bytes05);
                gifImageView05.startAnimation();
            } catch (IOException ignored) {
            }

            GifImageView gifImageView06 = dialog.findViewById(R.id.gif06);
            try {
                byte[] bytes06 = IOUtils.toByteArray(context.getAssets().open(Dia07.gif06));
                gifImageView06.setBytes(bytes06);
                gifImageView06.startAnimation();
            } catch (IOException ignored) {
            }

            GifImageView gifImageView07 = dialog.findViewById(R.id.gif07);
            try {
                byte[] bytes07 = IOUtils.toByteArray(context.getAssets().open(Dia07.gif07));
                gifImageView07.setBytes(bytes07);
                gifImageView07.startAnimation();
            } catch (IOException ignored) {
            }

            GifImageView gifImageView08 = dialog.findViewById(R.id.gif08);
            try {
                byte[] bytes08 = IOUtils.toByteArray(context.getAssets().open(Dia07.gif08));
                gifImageView08.setBytes(bytes08);
                gifImageView08.startAnimation();
            } catch (IOException ignored) {
            }

            GifImageView gifImageView09 = dialog.findViewById(R.id.gif09);
            try {
                byte[] bytes09 = IOUtils.toByteArray(context.getAssets().open(Dia07.gif09));
                gifImageView09.setBytes(bytes09);
                gifImageView09.startAnimation();
            } catch (IOException ignored) {
            }

            GifImageView gifImageView10 = dialog.findViewById(R.id.gif10);
            try {
                byte[] bytes10 = IOUtils.toByteArray(context.getAssets().open(Dia07.gif10));
                gifImageView10.setBytes(bytes10);
                gifImageView10.startAnimation();
            } catch (IOException ignored) {
            }

            GifImageView gifImageView11 = dialog.findViewById(R.id.gif11);
            try {
                byte[] bytes11 = IOUtils.toByteArray(context.getAssets().open(Dia07.gif11));
                gifImageView11.setBytes(bytes11);
                gifImageView11.startAnimation();
            } catch (IOException ignored) {
            }

            GifImageView gifImageView12 = dialog.findViewById(R.id.gif12);
            try {
                byte[] bytes12 = IOUtils.toByteArray(context.getAssets().open(Dia07.gif12));
                gifImageView12.setBytes(bytes12);
                gifImageView12.startAnimation();
            } catch (IOException ignored) {
            }

            GifImageView gifImageView13 = dialog.findViewById(R.id.gif13);
            try {
                byte[] bytes13 = IOUtils.toByteArray(context.getAssets().open(Dia07.gif13));
                gifImageView13.setBytes(bytes13);
                gifImageView13.startAnimation();
            } catch (IOException ignored) {
            }

            GifImageView gifImageView14 = dialog.findViewById(R.id.gif14);
            try {
                byte[] bytes14 = IOUtils.toByteArray(context.getAssets().open(Dia07.gif14));
                gifImageView14.setBytes(bytes14);
                gifImageView14.startAnimation();
            } catch (IOException ignored) {
            }

            GifImageView gifImageView15 = dialog.findViewById(R.id.gif15);
            try {
                byte[] bytes15 = IOUtils.toByteArray(context.getAssets().open(Dia07.gif15));
                gifImageView15.setBytes(bytes15);
                gifImageView15.startAnimation();
            } catch (IOException ignored) {
            }

            // Every row shows the same value, because all exercises of the day share
            // Dia07.timeSerie.
            TextView secs01 = dialog.findViewById(R.id.secs01);
            // The string is shown as it is, without parsing, so any text in Dia07.timeSerie
            // appears unchanged.
            secs01.setText(Dia07.timeSerie);
            TextView secs02 = dialog.findViewById(R.id.secs02);
            secs02.setText(Dia07.timeSerie);
            TextView secs03 = dialog.findViewById(R.id.secs03);
            secs03.setText(Dia07.timeSerie);
            TextView secs04 = dialog.findViewById(R.id.secs04);
            secs04.setText(Dia07.timeSerie);
            TextView secs05 = dialog.findViewById(R.id.secs05);
            secs05.setText(Dia07.timeSerie);
            TextView secs06 = dialog.findViewById(R.id.secs06);
            secs06.setText(Dia07.timeSerie);
            TextView secs07 = dialog.findViewById(R.id.secs07);
            secs07.setText(Dia07.timeSerie);
            TextView secs08 = dialog.findViewById(R.id.secs08);
            secs08.setText(Dia07.timeSerie);
            TextView secs09 = dialog.findViewById(R.id.secs09);
            secs09.setText(Dia07.timeSerie);
            TextView secs10 = dialog.findViewById(R.id.secs10);
            secs10.setText(Dia07.timeSerie);
            TextView secs11 = dialog.findViewById(R.id.secs11);
            secs11.setText(Dia07.timeSerie);
            TextView secs12 = dialog.findViewById(R.id.secs12);
            secs12.setText(Dia07.timeSerie);
            TextView secs13 = dialog.findViewById(R.id.secs13);
            secs13.setText(Dia07.timeSerie);
            TextView secs14 = dialog.findViewById(R.id.secs14);
            secs14.setText(Dia07.timeSerie);
            TextView secs15 = dialog.findViewById(R.id.secs15);
            secs15.setText(Dia07.timeSerie);

            // Shown only after all fifteen rows are filled. The constructor returns nothing, so
            // the dialog lives on until the user dismisses it.
            dialog.show();
        }
    }

    /**
     * This is an inner class, not static, because Salir calls finish, startActivity and
     * getApplicationContext on this activity.
     */
    private class DialogCerrarRutina {
        private DialogCerrarRutina(Context context) {
            // The context is this activity, passed in from onBackPressed.
            final Dialog dialog = new Dialog(context);
            // As in DialogEnt, the no-title feature must be requested before setContentView.
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            // The dialog is cancelable, so back dismisses it just like cerrar and Continuar do.
            // None of these paths touches M1's countdown, which keeps running while the dialog is
            // open.
            dialog.setCancelable(true);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            // The three views below come from this layout. If an id is absent, findViewById
            // returns null and its setOnClickListener call throws.
            dialog.setContentView(R.layout.dialog_cerrar_rutina);
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            dialog.getWindow().setGravity(Gravity.BOTTOM);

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
                    // Ends this screen and opens Dia07 as a new activity. The progress of the
                    // current exercise is dropped.
                    finish();
                    // The application context only supplies the package for the Intent.
                    // startActivity still runs on this activity, so no new task flag is needed. It
                    // works after finish because finish only schedules the activity to close.
                    startActivity(new Intent(getApplicationContext(), Dia07.class));
                }
            });

            // Continuar does the same as the close icon: it dismisses the dialog and leaves the
            // current exercise on screen.
            buttonContinuar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });

            // The dialog is shown at once and is not stored anywhere in the activity.
            dialog.show();
        }
    }
}
