/*
 * Runs one day's routine screen. It locks the activity to portrait, puts ExerciseFragment into the
 * content_main container on first creation, and offers two dialogs anchored to the bottom of the
 * screen. The info button opens DialogEnt, which lists all fifteen exercises from Dia19's static
 * fields with their names, GIFs read from assets, and the shared series time. Pressing back never
 * leaves directly; it opens DialogCerrarRutina, whose exit button finishes this activity and
 * starts Dia19, while its other two buttons only dismiss it. ExerciseFragment later swaps P2 into
 * the same content_main container through its own loadFragment.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan4.Dia19.w;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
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
import androidx.fragment.app.FragmentTransaction;

import com.felipecsl.gifimageview.library.GifImageView;

import java.io.IOException;

import org.apache.commons.io.IOUtils;

import stretching.stretch.splits.flexibilitytraining.R;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan4.Dia19.Dia19;

public class ActivityFrags extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Fixed to portrait before the layout is set, so turning the device never rotates this
        // screen.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        setContentView(R.layout.activity_clase_ejercicio);

        // Only on a first creation. When the activity is recreated, the FragmentManager restores
        // the fragment that was showing. Adding a new ExerciseFragment here would put the first
        // exercise back over the restored one.
        if (savedInstanceState == null) {
            loadFragment(new ExerciseFragment());
        }

        ImageView image = (ImageView) findViewById(R.id.image);
        // The background comes from the static field Dia19.imagenFondo, so that field must hold a
        // drawable resource id when this activity starts.
        image.setImageResource(Dia19.imagenFondo);

        ImageView buttonInfo = (ImageView) findViewById(R.id.buttonInfoClases);
        buttonInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // DialogEnt shows itself from its constructor, so no reference is kept. Each tap
                // builds, fills and shows a fresh dialog.
                new DialogEnt(ActivityFrags.this);
            }
        });

    }

    /**
     * Replaces whatever fragment sits in content_main with the given one. The commit is
     * asynchronous, so the new fragment is not yet attached when this method returns.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.replace(R.id.content_main, fragment);
        ft.commit();
    }

    @Override
    public void onBackPressed() {
        // Back is intercepted without calling super, so the key alone never closes the routine.
        // The confirmation dialog decides whether to leave.
        new DialogCerrarRutina(ActivityFrags.this);
    }

    /**
     * Static and given only a Context, so it needs no activity instance. Every text, GIF asset
     * name and time it shows is read straight from Dia19's static fields at the moment it is
     * built.
     */
    public static class DialogEnt {
        public DialogEnt(Context context) {

            final Dialog dialog = new Dialog(context);
            // Window features must be requested before setContentView, so the title bar is dropped
            // first.
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(true);
            // A transparent window background lets only the layout's own background show, without
            // the default dialog frame.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
            dialog.setContentView(R.layout.dialog_clases_no_equip);
            // Full width, content height and BOTTOM gravity make the dialog sit along the bottom
            // edge, entering and leaving with the DialogAnimation style.
            dialog.getWindow().setLayout(android.view.ViewGroup.LayoutParams.MATCH_PARENT, android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            dialog.getWindow().setGravity(Gravity.BOTTOM);


            ImageView buttonCerrar = (ImageView) dialog.findViewById(R.id.buttonCerrar);
            buttonCerrar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                }
            });

            // Row n gets Dia19.ejercicio n, from 01 to 15. The layout must define text01 to
            // text15, or findViewById returns null and setText throws a NullPointerException.
            TextView text01 = (TextView) dialog.findViewById(R.id.text01);
            text01.setText(Dia19.ejercicio01);
            TextView text02 = (TextView) dialog.findViewById(R.id.text02);
            text02.setText(Dia19.ejercicio02);
            TextView text03 = (TextView) dialog.findViewById(R.id.text03);
            text03.setText(Dia19.ejercicio03);
            TextView text04 = (TextView) dialog.findViewById(R.id.text04);
            text04.setText(Dia19.ejercicio04);
            TextView text05 = (TextView) dialog.findViewById(R.id.text05);
            text05.setText(Dia19.ejercicio05);
            TextView text06 = (TextView) dialog.findViewById(R.id.text06);
            text06.setText(Dia19.ejercicio06);
            TextView text07 = (TextView) dialog.findViewById(R.id.text07);
            text07.setText(Dia19.ejercicio07);
            TextView text08 = (TextView) dialog.findViewById(R.id.text08);
            text08.setText(Dia19.ejercicio08);
            TextView text09 = (TextView) dialog.findViewById(R.id.text09);
            text09.setText(Dia19.ejercicio09);
            TextView text10 = (TextView) dialog.findViewById(R.id.text10);
            text10.setText(Dia19.ejercicio10);
            TextView text11 = (TextView) dialog.findViewById(R.id.text11);
            text11.setText(Dia19.ejercicio11);
            TextView text12 = (TextView) dialog.findViewById(R.id.text12);
            text12.setText(Dia19.ejercicio12);
            TextView text13 = (TextView) dialog.findViewById(R.id.text13);
            text13.setText(Dia19.ejercicio13);
            TextView text14 = (TextView) dialog.findViewById(R.id.text14);
            text14.setText(Dia19.ejercicio14);
            TextView text15 = (TextView) dialog.findViewById(R.id.text15);
            text15.setText(Dia19.ejercicio15);


            // Each GIF is read whole into a byte array from the assets folder, using the file name
            // in Dia19.gifNN, then handed to its view and started. If an asset cannot be opened,
            // the IOException is dropped and only that row stays without animation. All fifteen
            // files are read again every time the dialog opens.
            GifImageView gif01 = (GifImageView) dialog.findViewById(R.id.gif01);
            try {byte[] bit01 = IOUtils.toByteArray(context.getAssets().open(Dia19.gif01));gif01.setBytes(bit01);gif01.startAnimation(); } catch (IOException e) {}
            GifImageView gif02 = (GifImageView) dialog.findViewById(R.id.gif02);
            try {byte[] bit02 = IOUtils.toByteArray(context.getAssets().open(Dia19.gif02));gif02.setBytes(bit02);gif02.startAnimation(); } catch (IOException e) {}
            GifImageView gif03 = (GifImageView) dialog.findViewById(R.id.gif03);
            try {byte[] bit03 = IOUtils.toByteArray(context.getAssets().open(Dia19.gif03));gif03.setBytes(bit03);gif03.startAnimation(); } catch (IOException e) {}
            GifImageView gif04 = (GifImageView) dialog.findViewById(R.id.gif04);
            try {byte[] bit04 = IOUtils.toByteArray(context.getAssets().open(Dia19.gif04));gif04.setBytes(bit04);gif04.startAnimation(); } catch (IOException e) {}
            GifImageView gif05 = (GifImageView) dialog.findViewById(R.id.gif05);
            try {byte[] bit05 = IOUtils.toByteArray(context.getAssets().open(Dia19.gif05));gif05.setBytes(bit05);gif05.startAnimation(); } catch (IOException e) {}
            GifImageView gif06 = (GifImageView) dialog.findViewById(R.id.gif06);
            try {byte[] bit06 = IOUtils.toByteArray(context.getAssets().open(Dia19.gif06));gif06.setBytes(bit06);gif06.startAnimation(); } catch (IOException e) {}
            GifImageView gif07 = (GifImageView) dialog.findViewById(R.id.gif07);
            try {byte[] bit07 = IOUtils.toByteArray(context.getAssets().open(Dia19.gif07));gif07.setBytes(bit07);gif07.startAnimation(); } catch (IOException e) {}
            GifImageView gif08 = (GifImageView) dialog.findViewById(R.id.gif08);
            try {byte[] bit08 = IOUtils.toByteArray(context.getAssets().open(Dia19.gif08));gif08.setBytes(bit08);gif08.startAnimation(); } catch (IOException e) {}
            GifImageView gif09 = (GifImageView) dialog.findViewById(R.id.gif09);
            try {byte[] bit09 = IOUtils.toByteArray(context.getAssets().open(Dia19.gif09));gif09.setBytes(bit09);gif09.startAnimation(); } catch (IOException e) {}
            GifImageView gif10 = (GifImageView) dialog.findViewById(R.id.gif10);
            try {byte[] bit10 = IOUtils.toByteArray(context.getAssets().open(Dia19.gif10));gif10.setBytes(bit10);gif10.startAnimation(); } catch (IOException e) {}
            GifImageView gif11 = (GifImageView) dialog.findViewById(R.id.gif11);
            try {byte[] bit11 = IOUtils.toByteArray(context.getAssets().open(Dia19.gif11));gif11.setBytes(bit11);gif11.startAnimation(); } catch (IOException e) {}
            GifImageView gif12 = (GifImageView) dialog.findViewById(R.id.gif12);
            try {byte[] bit12 = IOUtils.toByteArray(context.getAssets().open(Dia19.gif12));gif12.setBytes(bit12);gif12.startAnimation(); } catch (IOException e) {}
            GifImageView gif13 = (GifImageView) dialog.findViewById(R.id.gif13);
            try {byte[] bit13 = IOUtils.toByteArray(context.getAssets().open(Dia19.gif13));gif13.setBytes(bit13);gif13.startAnimation(); } catch (IOException e) {}
            GifImageView gif14 = (GifImageView) dialog.findViewById(R.id.gif14);
            try {byte[] bit14 = IOUtils.toByteArray(context.getAssets().open(Dia19.gif14));gif14.setBytes(bit14);gif14.startAnimation(); } catch (IOException e) {}
            GifImageView gif15 = (GifImageView) dialog.findViewById(R.id.gif15);
            try {byte[] bit15 = IOUtils.toByteArray(context.getAssets().open(Dia19.gif15));gif15.setBytes(bit15);gif15.startAnimation(); } catch (IOException e) {}


            // Every row shows the same value, Dia19.timeSerie, because the whole day shares one
            // series length. ExerciseFragment parses this same string as its countdown in seconds.
            TextView secs01 = (TextView) dialog.findViewById(R.id.secs01);
            secs01.setText(Dia19.timeSerie);
            TextView secs02 = (TextView) dialog.findViewById(R.id.secs02);
            secs02.setText(Dia19.timeSerie);
            TextView secs03 = (TextView) dialog.findViewById(R.id.secs03);
            secs03.setText(Dia19.timeSerie);
            TextView secs04 = (TextView) dialog.findViewById(R.id.secs04);
            secs04.setText(Dia19.timeSerie);
            TextView secs05 = (TextView) dialog.findViewById(R.id.secs05);
            secs05.setText(Dia19.timeSerie);
            TextView secs06 = (TextView) dialog.findViewById(R.id.secs06);
            secs06.setText(Dia19.timeSerie);
            TextView secs07 = (TextView) dialog.findViewById(R.id.secs07);
            secs07.setText(Dia19.timeSerie);
            TextView secs08 = (TextView) dialog.findViewById(R.id.secs08);
            secs08.setText(Dia19.timeSerie);
            TextView secs09 = (TextView) dialog.findViewById(R.id.secs09);
            secs09.setText(Dia19.timeSerie);
            TextView secs10 = (TextView) dialog.findViewById(R.id.secs10);
            secs10.setText(Dia19.timeSerie);
            TextView secs11 = (TextView) dialog.findViewById(R.id.secs11);
            secs11.setText(Dia19.timeSerie);
            TextView secs12 = (TextView) dialog.findViewById(R.id.secs12);
            secs12.setText(Dia19.timeSerie);
            TextView secs13 = (TextView) dialog.findViewById(R.id.secs13);
            secs13.setText(Dia19.timeSerie);
            TextView secs14 = (TextView) dialog.findViewById(R.id.secs14);
            secs14.setText(Dia19.timeSerie);
            TextView secs15 = (TextView) dialog.findViewById(R.id.secs15);
            secs15.setText(Dia19.timeSerie);

            // Shown only after every view is filled, so the dialog appears complete.
            dialog.show();

        }
    }

    /**
     * An inner, non-static class, so its buttons can call finish and startActivity on the
     * enclosing activity. It is created only from onBackPressed.
     */
    private class DialogCerrarRutina {

        private DialogCerrarRutina(Context context) {

            final Dialog dialog = new Dialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(true);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
            // Same window setup as DialogEnt, but with the close-routine layout.
            dialog.setContentView(R.layout.dialog_cerrar_rutina);
            dialog.getWindow().setLayout(android.view.ViewGroup.LayoutParams.MATCH_PARENT, android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            dialog.getWindow().setGravity(Gravity.BOTTOM);

            // The close icon and the continue button both only dismiss, leaving the routine as it
            // was. Only buttonSalir leaves the screen.
            ImageView buttonCerrar = (ImageView) dialog.findViewById(R.id.buttonCerrar);
            Button buttonSalir = (Button) dialog.findViewById(R.id.buttonSalir);
            Button buttonContinuar = (Button) dialog.findViewById(R.id.buttonContinuar);

            buttonCerrar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                }
            });
            buttonSalir.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // finish does not stop this method, so Dia19 is still started on the next
                    // line. This activity closes and the day screen opens in its place.
                    finish();
                    startActivity(new Intent(getApplicationContext(), Dia19.class));
                }
            });
            buttonContinuar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                }
            });

            dialog.show();
        }
    }
}
