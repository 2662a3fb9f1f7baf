/*
 * Hosts one exercise session of the Dia15 routine. The activity locks itself to portrait, inflates
 * its layout, places the M1 fragment in the content_main container and shows a background image
 * from the statically imported Dia15 values. M1 and the fragments after it swap themselves into
 * that same container, so this activity only supplies the frame around them. Two bottom dialogs
 * sit on top of it: DialogEnt lists the fifteen exercises with their animations and durations, and
 * DialogCerrarRutina asks for confirmation when back is pressed. Every text, asset name and
 * duration shown comes from the Dia15 statics, read at the moment a dialog is built.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan4.Dia15.exercise;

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
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan4.Dia15.Dia15;

import static stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan4.Dia15.Dia15.*;

public class ActivityFrags extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Fixed to portrait, so the exercise layout is only ever laid out in one orientation.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_clase_ejercicio);

        // This must come after setContentView, because the container has to exist. Only a fresh
        // start loads M1; a recreated activity keeps the fragment that was restored.
        if (savedInstanceState == null) {
            loadFragment(new M1());
        }

        ImageView iFran = (ImageView) findViewById(R.id.image);
        // imagenFondo is a drawable resource id from Dia15. It is applied once here, and nothing
        // else in this class changes it.
        iFran.setImageResource(imagenFondo);


        ImageView buttonInfo = (ImageView) findViewById(R.id.buttonInfoClases);
        buttonInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Building a DialogEnt is enough to show it, because its constructor ends with
                // dialog.show(). The object keeps no state of its own after that.
                DialogEnt DialogEnt = new DialogEnt(ActivityFrags.this);
            }
        });
    }

    /**
     * Replaces whatever fragment is in content_main with the given one, so only one exercise or
     * pause screen is present at a time. Nothing is added to the back stack, so back never returns
     * to an earlier fragment and is left to onBackPressed below.
     */
    public void loadFragment(Fragment fragment){
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

    @Override
    public void onBackPressed() {
        // super is not called, so back never closes the activity directly. It only opens the
        // confirmation dialog, and leaving happens through that dialog's exit button. Nothing here
        // pauses M1's countdown, so it keeps running while the dialog is open.
        DialogCerrarRutina DialogCerrarRutina = new DialogCerrarRutina(this);
    }

    /**
     * Static, so it can be built from any Context without an ActivityFrags instance. All the work
     * happens in the constructor, which builds the dialog, fills every row and shows it.
     */
    public static class DialogEnt {

        public DialogEnt(Context context) {

            final Dialog dialog = new Dialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            // Cancelable, so a back press or a touch outside closes it as well as the close icon.
            dialog.setCancelable(true);
            // The transparent window background lets only the inflated layout's own background
            // show. The full-width, wrap-height window with bottom gravity makes the dialog open
            // along the lower edge of the screen, using the DialogAnimation style.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.dialog_clases_no_equip);
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            dialog.getWindow().setGravity(Gravity.BOTTOM);


            ImageView buttonCerrar = (ImageView) dialog.findViewById(R.id.buttonCerrar);
            buttonCerrar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });

            // Rows 01 to 15 are filled from ejercicio01 to ejercicio15, each layout id paired with
            // the Dia15 value of the same number. Adding or removing an exercise means changing
            // the layout ids and these lines together.
            TextView text01 = (TextView) dialog.findViewById(R.id.text01);
            text01.setText(ejercicio01);
            TextView text02 = (TextView) dialog.findViewById(R.id.text02);
            text02.setText(ejercicio02);
            TextView text03 = (TextView) dialog.findViewById(R.id.text03);
            text03.setText(ejercicio03);
            TextView text04 = (TextView) dialog.findViewById(R.id.text04);
            text04.setText(ejercicio04);
            TextView text05 = (TextView) dialog.findViewById(R.id.text05);
            text05.setText(ejercicio05);
            TextView text06 = (TextView) dialog.findViewById(R.id.text06);
            text06.setText(ejercicio06);
            TextView text07 = (TextView) dialog.findViewById(R.id.text07);
            text07.setText(ejercicio07);
            TextView text08 = (TextView) dialog.findViewById(R.id.text08);
            text08.setText(ejercicio08);
            TextView text09 = (TextView) dialog.findViewById(R.id.text09);
            text09.setText(ejercicio09);
            TextView text10 = (TextView) dialog.findViewById(R.id.text10);
            text10.setText(ejercicio10);
            TextView text11 = (TextView) dialog.findViewById(R.id.text11);
            text11.setText(ejercicio11);
            TextView text12 = (TextView) dialog.findViewById(R.id.text12);
            text12.setText(ejercicio12);
            TextView text13 = (TextView) dialog.findViewById(R.id.text13);
            text13.setText(ejercicio13);
            TextView text14 = (TextView) dialog.findViewById(R.id.text14);
            text14.setText(ejercicio14);
            TextView text15 = (TextView) dialog.findViewById(R.id.text15);
            text15.setText(ejercicio15);

            // Each animation asset is read whole into a byte array, handed to its view and
            // started. An IOException, such as one from an asset name that does not exist, is
            // swallowed: that one view stays blank and the remaining animations are still
            // attempted in turn.
            GifImageView gifView = (GifImageView) dialog.findViewById(R.id.gif01);
            try {
                byte[] bytes = IOUtils.toByteArray(context.getAssets().open(gif01));
                gifView.setBytes(bytes);
                gifView.startAnimation();
            } catch (IOException ex) {
                // there might be a problem when loading the gif
            }

            GifImageView gifView2 = (GifImageView) dialog.findViewById(R.id.gif02);
            try {
                byte[] bytes = IOUtils.toByteArray(context.getAssets().open(gif02));
                gifView2.setBytes(bytes);
                gifView2.startAnimation();
            } catch (IOException ex) {
                // there might be a problem when loading the gif
            }

            GifImageView gifView3 = (GifImageView) dialog.findViewById(R.id.gif03);
            try {
                byte[] bytes = IOUtils.toByteArray(context.getAssets().open(gif03));
                gifView3.setBytes(bytes);
                gifView3.startAnimation();
            } catch (IOException ex) {
                // there might be a problem when loading the gif
            }

            GifImageView gifView4 = (GifImageView) dialog.findViewById(R.id.gif04);
            try {
                byte[] bytes = IOUtils.toByteArray(context.getAssets().open(gif04));
                gifView4.setBytes(bytes);
                gifView4.startAnimation();
            } catch (IOException ex) {
                // there might be a problem when loading the gif
            }

            GifImageView gifView5 = (GifImageView) dialog.findViewById(R.id.gif05);
            try {
                byte[] bytes = IOUtils.toByteArray(context.getAssets().open(gif05));
                gifView5.setBytes(bytes);
                gifView5.startAnimation();
            } catch (IOException ex) {
                // there might be a problem when loading the gif
            }

            GifImageView gifView6 = (GifImageView) dialog.findViewById(R.id.gif06);
            try {
                byte[] bytes = IOUtils.toByteArray(context.getAssets().open(gif06));
                gifView6.setBytes(bytes);
                gifView6.startAnimation();
            } catch (IOException ex) {
                // there might be a problem when loading the gif
            }

            GifImageView gifView7 = (GifImageView) dialog.findViewById(R.id.gif07);
            try {
                byte[] bytes = IOUtils.toByteArray(context.getAssets().open(gif07));
                gifView7.setBytes(bytes);
                gifView7.startAnimation();
            } catch (IOException ex) {
                // there might be a problem when loading the gif
            }

            GifImageView gifView8 = (GifImageView) dialog.findViewById(R.id.gif08);
            try {
                byte[] bytes = IOUtils.toByteArray(context.getAssets().open(gif08));
                gifView8.setBytes(bytes);
                gifView8.startAnimation();
            } catch (IOException ex) {
                // there might be a problem when loading the gif
            }

            GifImageView gifView9 = (GifImageView) dialog.findViewById(R.id.gif09);
            try {
                byte[] bytes = IOUtils.toByteArray(context.getAssets().open(gif09));
                gifView9.setBytes(bytes);
                gifView9.startAnimation();
            } catch (IOException ex) {
                // there might be a problem when loading the gif
            }

            GifImageView gifView10 = (GifImageView) dialog.findViewById(R.id.gif10);
            try {
                byte[] bytes = IOUtils.toByteArray(context.getAssets().open(gif10));
                gifView10.setBytes(bytes);
                gifView10.startAnimation();
            } catch (IOException ex) {
                // there might be a problem when loading the gif
            }

            GifImageView gifView11 = (GifImageView) dialog.findViewById(R.id.gif11);
            try {
                byte[] bytes = IOUtils.toByteArray(context.getAssets().open(gif11));
                gifView11.setBytes(bytes);
                gifView11.startAnimation();
            } catch (IOException ex) {
                // there might be a problem when loading the gif
            }

            GifImageView gifView12 = (GifImageView) dialog.findViewById(R.id.gif12);
            try {
                byte[] bytes = IOUtils.toByteArray(context.getAssets().open(gif12));
                gifView12.setBytes(bytes);
                gifView12.startAnimation();
            } catch (IOException ex) {
                // there might be a problem when loading the gif
            }

            GifImageView gifView13 = (GifImageView) dialog.findViewById(R.id.gif13);
            try {
                byte[] bytes = IOUtils.toByteArray(context.getAssets().open(gif13));
                gifView13.setBytes(bytes);
                gifView13.startAnimation();
            } catch (IOException ex) {
                // there might be a problem when loading the gif
            }

            GifImageView gifView14 = (GifImageView) dialog.findViewById(R.id.gif14);
            try {
                byte[] bytes = IOUtils.toByteArray(context.getAssets().open(gif14));
                gifView14.setBytes(bytes);
                gifView14.startAnimation();
            } catch (IOException ex) {
                // there might be a problem when loading the gif
            }

            GifImageView gifView15 = (GifImageView) dialog.findViewById(R.id.gif15);
            try {
                byte[] bytes = IOUtils.toByteArray(context.getAssets().open(gif15));
                gifView15.setBytes(bytes);
                gifView15.startAnimation();
            } catch (IOException ex) {
                // there might be a problem when loading the gif
            }

            // All fifteen rows get the single timeSerie value. It is the same string that M1
            // parses as the countdown length in seconds.
            TextView secs01 = (TextView) dialog.findViewById(R.id.secs01);
            secs01.setText(timeSerie);
            TextView secs02 = (TextView) dialog.findViewById(R.id.secs02);
            secs02.setText(timeSerie);
            TextView secs03 = (TextView) dialog.findViewById(R.id.secs03);
            secs03.setText(timeSerie);
            TextView secs04 = (TextView) dialog.findViewById(R.id.secs04);
            secs04.setText(timeSerie);
            TextView secs05 = (TextView) dialog.findViewById(R.id.secs05);
            secs05.setText(timeSerie);
            TextView secs06 = (TextView) dialog.findViewById(R.id.secs06);
            secs06.setText(timeSerie);
            TextView secs07 = (TextView) dialog.findViewById(R.id.secs07);
            secs07.setText(timeSerie);
            TextView secs08 = (TextView) dialog.findViewById(R.id.secs08);
            secs08.setText(timeSerie);
            TextView secs09 = (TextView) dialog.findViewById(R.id.secs09);
            secs09.setText(timeSerie);
            TextView secs10 = (TextView) dialog.findViewById(R.id.secs10);
            secs10.setText(timeSerie);
            TextView secs11 = (TextView) dialog.findViewById(R.id.secs11);
            secs11.setText(timeSerie);
            TextView secs12 = (TextView) dialog.findViewById(R.id.secs12);
            secs12.setText(timeSerie);
            TextView secs13 = (TextView) dialog.findViewById(R.id.secs13);
            secs13.setText(timeSerie);
            TextView secs14 = (TextView) dialog.findViewById(R.id.secs14);
            secs14.setText(timeSerie);
            TextView secs15 = (TextView) dialog.findViewById(R.id.secs15);
            secs15.setText(timeSerie);

            // Shown only after every row and animation has been set up, so the dialog opens
            // already filled.
            dialog.show();
        }

    }

    /**
     * Non-static inner class because its exit button calls finish and startActivity on the
     * enclosing activity. onBackPressed constructs it with that activity as the context, and the
     * constructor shows it at once.
     */
    private class DialogCerrarRutina {

        private DialogCerrarRutina(Context context) {

            final Dialog dialog = new Dialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            // Back or a touch outside just dismisses it, like the close icon and the continue
            // button, and the session underneath carries on unchanged.
            dialog.setCancelable(true);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.dialog_cerrar_rutina);
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            dialog.getWindow().setGravity(Gravity.BOTTOM);

            // Three controls come from the dialog_cerrar_rutina layout: a close icon and two
            // buttons. Only the exit button leaves the session.
            ImageView buttonCerrarDialog = (ImageView) dialog.findViewById(R.id.buttonCerrar);
            Button buttonCerrarXml = (Button) dialog.findViewById(R.id.buttonSalir);
            Button buttonCerrarContinuar = (Button) dialog.findViewById(R.id.buttonContinuar);


            buttonCerrarDialog.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });

            buttonCerrarXml.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // finish only marks this activity to close, so the next line still runs and
                    // opens the Dia15 screen in its place. The application context is enough for
                    // the intent, because only the target class matters.
                    finish();
                    startActivity(new Intent(getApplicationContext(), Dia15.class));
                }
            });

            buttonCerrarContinuar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Continue and the close icon behave the same way: dismissing leaves the
                    // fragment below exactly as it was.
                    dialog.dismiss();
                }
            });

            dialog.show();
        }
    }

}
