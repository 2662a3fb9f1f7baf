/*
 * Hosts one day's exercise session in portrait mode: on a fresh start it puts ExerciseFragment
 * into the content_main container, and the fragments then replace each other in that same
 * container. The background image and the info dialog's rows come from static fields on Dia11. The
 * info button opens DialogEnt, a bottom dialog listing fifteen exercises with their names, asset
 * GIFs and the shared series time. Back is intercepted and opens DialogCerrarRutina, whose exit
 * button finishes this activity and returns to the Dia11 screen, while its other buttons only
 * close the dialog.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan4.Dia11.exercise;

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
import androidx.fragment.app.FragmentTransaction;

import com.felipecsl.gifimageview.library.GifImageView;

import java.io.IOException;

import org.apache.commons.io.IOUtils;

import stretching.stretch.splits.flexibilitytraining.R;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan4.Dia11.Dia11;

public class ActivityFrags extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Locks the session to portrait before the layout is set, so turning the device does not
        // change the screen's orientation.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_clase_ejercicio);
        // Only a fresh start loads ExerciseFragment on the first exercise; a recreated activity
        // keeps the fragment that was restored. The container it targets comes from the layout set
        // just above.
        if (savedInstanceState == null) {
            loadFragment(new ExerciseFragment());
        }
        // Establecer la imagen de fondo en el ImageView
        ImageView imageView = findViewById(R.id.image);
        // Dia11.imagenFondo is used as a drawable resource id, so it must hold an R.drawable
        // value.
        imageView.setImageResource(Dia11.imagenFondo);
        ImageView infoButton = findViewById(R.id.buttonInfoClases);
        infoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The DialogEnt constructor builds and shows the dialog itself; the object is not
                // kept, and the dialog stays up until it is closed or cancelled.
                new DialogEnt(ActivityFrags.this);
            }
        });


    }

    /**
     * Replaces whatever fragment sits in content_main. The transaction is not added to the back
     * stack, so the old fragment cannot be popped back. Commit applies the change asynchronously
     * on the main thread after this call returns. ExerciseFragment has its own copy of this logic
     * for the same container id.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
    /**
     * super is never called, so Back never closes the activity directly; every press opens the
     * confirmation dialog instead. A press while that dialog is showing cancels the dialog,
     * because it is cancelable.
     */
    @Override
    public void onBackPressed() {
        new DialogCerrarRutina(this);
    }
    /**
     * Inner rather than static so its button handlers can call this activity's finish and
     * startActivity. All the work happens in the constructor, which builds, wires and shows the
     * dialog in one go.
     */
    private class DialogCerrarRutina {
        private DialogCerrarRutina(Context mContext) {
            final Dialog dialog = new Dialog(mContext);
            // The no-title feature must be requested before setContentView, or the window throws,
            // so the order of these calls matters.
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(true);
            // A transparent window background lets the layout's own background show instead of the
            // default dialog frame.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.dialog_cerrar_rutina);

            // Width and gravity are applied after setContentView so they override the layout's
            // defaults: the dialog spans the full width and sits at the bottom, with
            // DialogAnimation as its window animation.
            dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            dialog.getWindow().setGravity(Gravity.BOTTOM);

            // These ids are looked up in the dialog's view tree, not the activity's; if
            // dialog_cerrar_rutina lacks one, findViewById returns null and setting its listener
            // throws.
            ImageView imageViewCerrar = (ImageView) dialog.findViewById(R.id.buttonCerrar);
            Button btnSalir = (Button) dialog.findViewById(R.id.buttonSalir);
            Button btnContinuar = (Button) dialog.findViewById(R.id.buttonContinuar);


            // Closing and continuing both just dismiss; neither touches the fragment's countdown
            // or its pause flags.
            imageViewCerrar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            btnSalir.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // finish runs first, then the Dia11 screen is started from this activity.
                    // Because it is started from an activity, no new-task flag is needed even
                    // though the intent is built with the application context.
                    finish();
                    ActivityFrags.this.startActivity(new Intent(getApplicationContext(), Dia11.class));
                }
            });
            btnContinuar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            dialog.show();
        }

    }
    /**
     * Static and public so it can be built from any context that can show a dialog; it depends
     * only on that Context and on Dia11's static fields. The layout dialog_clases_no_equip must
     * contain buttonCerrar plus text01 to text15, gif01 to gif15 and secs01 to secs15. The first
     * missing id gives a null view and a NullPointerException.
     */
    public static class DialogEnt {
        public DialogEnt(Context mContext) {
            final Dialog dialog = new Dialog(mContext);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(true);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.dialog_clases_no_equip);

            dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            dialog.getWindow().setGravity(Gravity.BOTTOM);
            ImageView imageViewCerrar = (ImageView) dialog.findViewById(R.id.buttonCerrar);
            imageViewCerrar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            // Row n gets Dia11.ejercicioNN, so row 1 shows ejercicio01 and row 15 shows
            // ejercicio15; the layout decides where each row appears.
            TextView ejercicio01 = dialog.findViewById(R.id.text01);
            ejercicio01.setText(Dia11.ejercicio01);

            TextView ejercicio02 = dialog.findViewById(R.id.text02);
            ejercicio02.setText(Dia11.ejercicio02);

            TextView ejercicio03 = dialog.findViewById(R.id.text03);
            ejercicio03.setText(Dia11.ejercicio03);

            TextView ejercicio04 = dialog.findViewById(R.id.text04);
            ejercicio04.setText(Dia11.ejercicio04);

            TextView ejercicio05 = dialog.findViewById(R.id.text05);
            ejercicio05.setText(Dia11.ejercicio05);

            TextView ejercicio06 = dialog.findViewById(R.id.text06);
            ejercicio06.setText(Dia11.ejercicio06);

            TextView ejercicio07 = dialog.findViewById(R.id.text07);
            ejercicio07.setText(Dia11.ejercicio07);

            TextView ejercicio08 = dialog.findViewById(R.id.text08);
            ejercicio08.setText(Dia11.ejercicio08);

            TextView ejercicio09 = dialog.findViewById(R.id.text09);
            ejercicio09.setText(Dia11.ejercicio09);

            TextView ejercicio10 = dialog.findViewById(R.id.text10);
            ejercicio10.setText(Dia11.ejercicio10);

            TextView ejercicio11 = dialog.findViewById(R.id.text11);
            ejercicio11.setText(Dia11.ejercicio11);

            TextView ejercicio12 = dialog.findViewById(R.id.text12);
            ejercicio12.setText(Dia11.ejercicio12);

            TextView ejercicio13 = dialog.findViewById(R.id.text13);
            ejercicio13.setText(Dia11.ejercicio13);

            TextView ejercicio14 = dialog.findViewById(R.id.text14);
            ejercicio14.setText(Dia11.ejercicio14);

            TextView ejercicio15 = dialog.findViewById(R.id.text15);
            ejercicio15.setText(Dia11.ejercicio15);

            // Each GIF is read whole from the app's assets into memory on the calling thread and
            // handed to the view. An IOException, such as a missing asset, is swallowed, which
            // leaves only that row's animation empty while the remaining rows still load.
            GifImageView gifImageViewGif01 = (GifImageView) dialog.findViewById(R.id.gif01);
            try {
                byte[] bytes01 = IOUtils.toByteArray(mContext.getAssets().open(Dia11.gif01));
                gifImageViewGif01.setBytes(bytes01);
                gifImageViewGif01.startAnimation();
            } catch (IOException ignored) {}

            GifImageView gifImageViewGif02 = (GifImageView) dialog.findViewById(R.id.gif02);
            try {
                byte[] bytes02 = IOUtils.toByteArray(mContext.getAssets().open(Dia11.gif02));
                gifImageViewGif02.setBytes(bytes02);
                gifImageViewGif02.startAnimation();
            } catch (IOException ignored) {}

            GifImageView gifImageViewGif03 = (GifImageView) dialog.findViewById(R.id.gif03);
            try {
                byte[] bytes03 = IOUtils.toByteArray(mContext.getAssets().open(Dia11.gif03));
                gifImageViewGif03.setBytes(bytes03);
                gifImageViewGif03.startAnimation();
            } catch (IOException ignored) {}

            GifImageView gifImageViewGif04 = (GifImageView) dialog.findViewById(R.id.gif04);
            try {
                byte[] bytes04 = IOUtils.toByteArray(mContext.getAssets().open(Dia11.gif04));
                gifImageViewGif04.setBytes(bytes04);
                gifImageViewGif04.startAnimation();
            } catch (IOException ignored) {}

            GifImageView gifImageViewGif05 = (GifImageView) dialog.findViewById(R.id.gif05);
            try {
                byte[] bytes05 = IOUtils.toByteArray(mContext.getAssets().open(Dia11.gif05));
                gifImageViewGif05.setBytes(bytes05);
                gifImageViewGif05.startAnimation();
            } catch (IOException ignored) {}

            GifImageView gifImageViewGif06 = (GifImageView) dialog.findViewById(R.id.gif06);
            try {
                byte[] bytes06 = IOUtils.toByteArray(mContext.getAssets().open(Dia11.gif06));
                gifImageViewGif06.setBytes(bytes06);
                gifImageViewGif06.startAnimation();
            } catch (IOException ignored) {}

            GifImageView gifImageViewGif07 = (GifImageView) dialog.findViewById(R.id.gif07);
            try {
                byte[] bytes07 = IOUtils.toByteArray(mContext.getAssets().open(Dia11.gif07));
                gifImageViewGif07.setBytes(bytes07);
                gifImageViewGif07.startAnimation();
            } catch (IOException ignored) {}

            GifImageView gifImageViewGif08 = (GifImageView) dialog.findViewById(R.id.gif08);
            try {
                byte[] bytes08 = IOUtils.toByteArray(mContext.getAssets().open(Dia11.gif08));
                gifImageViewGif08.setBytes(bytes08);
                gifImageViewGif08.startAnimation();
            } catch (IOException ignored) {}

            GifImageView gifImageViewGif09 = (GifImageView) dialog.findViewById(R.id.gif09);
            try {
                byte[] bytes09 = IOUtils.toByteArray(mContext.getAssets().open(Dia11.gif09));
                gifImageViewGif09.setBytes(bytes09);
                gifImageViewGif09.startAnimation();
            } catch (IOException ignored) {}

            GifImageView gifImageViewGif10 = (GifImageView) dialog.findViewById(R.id.gif10);
            try {
                byte[] bytes10 = IOUtils.toByteArray(mContext.getAssets().open(Dia11.gif10));
                gifImageViewGif10.setBytes(bytes10);
                gifImageViewGif10.startAnimation();
            } catch (IOException ignored) {}

            GifImageView gifImageViewGif11 = (GifImageView) dialog.findViewById(R.id.gif11);
            try {
                byte[] bytes11 = IOUtils.toByteArray(mContext.getAssets().open(Dia11.gif11));
                gifImageViewGif11.setBytes(bytes11);
                gifImageViewGif11.startAnimation();
            } catch (IOException ignored) {}

            GifImageView gifImageViewGif12 = (GifImageView) dialog.findViewById(R.id.gif12);
            try {
                byte[] bytes12 = IOUtils.toByteArray(mContext.getAssets().open(Dia11.gif12));
                gifImageViewGif12.setBytes(bytes12);
                gifImageViewGif12.startAnimation();
            } catch (IOException ignored) {}

            GifImageView gifImageViewGif13 = (GifImageView) dialog.findViewById(R.id.gif13);
            try {
                byte[] bytes13 = IOUtils.toByteArray(mContext.getAssets().open(Dia11.gif13));
                gifImageViewGif13.setBytes(bytes13);
                gifImageViewGif13.startAnimation();
            } catch (IOException ignored) {}

            GifImageView gifImageViewGif14 = (GifImageView) dialog.findViewById(R.id.gif14);
            try {
                byte[] bytes14 = IOUtils.toByteArray(mContext.getAssets().open(Dia11.gif14));
                gifImageViewGif14.setBytes(bytes14);
                gifImageViewGif14.startAnimation();
            } catch (IOException ignored) {}

            GifImageView gifImageViewGif15 = (GifImageView) dialog.findViewById(R.id.gif15);
            try {
                byte[] bytes15 = IOUtils.toByteArray(mContext.getAssets().open(Dia11.gif15));
                gifImageViewGif15.setBytes(bytes15);
                gifImageViewGif15.startAnimation();
            } catch (IOException ignored) {}

            // Every row shows the same Dia11.timeSerie text, the same value ExerciseFragment
            // parses as the countdown length in seconds.
            TextView secs01 = dialog.findViewById(R.id.secs01);
            secs01.setText(Dia11.timeSerie);
            TextView secs02 = dialog.findViewById(R.id.secs02);
            secs02.setText(Dia11.timeSerie);
            TextView secs03 = dialog.findViewById(R.id.secs03);
            secs03.setText(Dia11.timeSerie);
            TextView secs04 = dialog.findViewById(R.id.secs04);
            secs04.setText(Dia11.timeSerie);
            TextView secs05 = dialog.findViewById(R.id.secs05);
            secs05.setText(Dia11.timeSerie);
            TextView secs06 = dialog.findViewById(R.id.secs06);
            secs06.setText(Dia11.timeSerie);
            TextView secs07 = dialog.findViewById(R.id.secs07);
            secs07.setText(Dia11.timeSerie);
            TextView secs08 = dialog.findViewById(R.id.secs08);
            secs08.setText(Dia11.timeSerie);
            TextView secs09 = dialog.findViewById(R.id.secs09);
            secs09.setText(Dia11.timeSerie);
            TextView secs10 = dialog.findViewById(R.id.secs10);
            secs10.setText(Dia11.timeSerie);
            TextView secs11 = dialog.findViewById(R.id.secs11);
            secs11.setText(Dia11.timeSerie);
            TextView secs12 = dialog.findViewById(R.id.secs12);
            secs12.setText(Dia11.timeSerie);
            TextView secs13 = dialog.findViewById(R.id.secs13);
            secs13.setText(Dia11.timeSerie);
            TextView secs14 = dialog.findViewById(R.id.secs14);
            secs14.setText(Dia11.timeSerie);
            TextView secs15 = dialog.findViewById(R.id.secs15);
            secs15.setText(Dia11.timeSerie);



            // Shown only after all fifteen rows are filled, so the dialog never appears
            // half-populated; the asset reads above delay its appearance.
            dialog.show();

        }
    }
}
