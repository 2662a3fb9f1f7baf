/*
 * Hosts a portrait-only exercise screen whose container R.id.content_main shows one exercise
 * fragment at a time, starting with M1 on a fresh start. The activity also sets a background image
 * from Dia04 and offers two dialogs that slide up from the bottom, each built and shown entirely
 * in its constructor. The info dialog lists fifteen exercises with their names, animated GIFs read
 * from assets and the shared series time. The close dialog replaces the normal back behaviour.
 * Fragments swap themselves in the same container, so M1's loadFragment and this class's
 * loadFragment both target R.id.content_main.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan5.Dia04.exercise;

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
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan5.Dia04.Dia04;

public class ActivityFrags extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Locking the orientation keeps a device rotation from recreating the activity in the
        // middle of an exercise.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_clase_ejercicio);
        // Only a fresh start loads M1. After a recreation the fragment manager restores whichever
        // exercise fragment was showing, and loading M1 again would send the user back to the
        // first exercise.
        if (savedInstanceState == null) {
            loadFragment(new M1());
        }
        ImageView image = (ImageView) findViewById(R.id.image);
        // Dia04.imagenFondo is used as a drawable resource id, so it must name an image resource.
        image.setImageResource(Dia04.imagenFondo);
        ImageView infoClases = findViewById(R.id.buttonInfoClases);
        // Each tap builds and shows a new dialog; no earlier instance is reused.
        infoClases.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog shows itself from its constructor, so the created object does not
                // need to be kept.
                new DialogEnt(ActivityFrags.this);
            }
        });
    }

    /**
     * Replace removes whatever fragment is in content_main. Nothing is added to the back stack, so
     * the back key never returns to an earlier exercise and goes to onBackPressed instead.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

    /**
     * Static, so it needs only a Context and can be built from anywhere. Every step, including
     * show, runs in the constructor, and the dialog's window keeps it alive after this object is
     * discarded.
     */
    public static class DialogEnt {
        public DialogEnt(Context context) {
            final Dialog dialog;

            dialog = new Dialog(context);
            // The title feature has to be requested before setContentView, or the framework
            // throws.
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(true);
            // A transparent window background lets the layout's own shape show instead of the
            // default dialog frame.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.dialog_clases_no_equip);
            // Window sizing is applied after the content is set. Full width with content height,
            // together with the bottom gravity below, makes the dialog appear as a sheet along the
            // bottom edge using the DialogAnimation style.
            dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT,
                    WindowManager.LayoutParams.WRAP_CONTENT);
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            dialog.getWindow().setGravity(Gravity.BOTTOM);

            ImageView closeDialog = (ImageView) dialog.findViewById(R.id.buttonCerrar);
            // The close icon only dismisses. Because the dialog is cancelable, the back key also
            // closes it.
            closeDialog.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    dialog.dismiss();

                }
            });
            // Rows text01 to text15 take Dia04.ejercicio01 to ejercicio15 in order. Adding a row
            // needs both a matching layout id and a matching Dia04 field.
            TextView text = (TextView) dialog.findViewById(R.id.text01);
            text.setText(Dia04.ejercicio01);
            TextView text2 = (TextView) dialog.findViewById(R.id.text02);
            text2.setText(Dia04.ejercicio02);
            TextView text3 = (TextView) dialog.findViewById(R.id.text03);
            text3.setText(Dia04.ejercicio03);
            TextView text4 = (TextView) dialog.findViewById(R.id.text04);
            text4.setText(Dia04.ejercicio04);
            TextView text5 = (TextView) dialog.findViewById(R.id.text05);
            text5.setText(Dia04.ejercicio05);
            TextView text6 = (TextView) dialog.findViewById(R.id.text06);
            text6.setText(Dia04.ejercicio06);
            TextView text7 = (TextView) dialog.findViewById(R.id.text07);
            text7.setText(Dia04.ejercicio07);
            TextView text8 = (TextView) dialog.findViewById(R.id.text08);
            text8.setText(Dia04.ejercicio08);
            TextView text9 = (TextView) dialog.findViewById(R.id.text09);
            text9.setText(Dia04.ejercicio09);
            TextView text10 = (TextView) dialog.findViewById(R.id.text10);
            text10.setText(Dia04.ejercicio10);
            TextView text11 = (TextView) dialog.findViewById(R.id.text11);
            text11.setText(Dia04.ejercicio11);
            TextView text12 = (TextView) dialog.findViewById(R.id.text12);
            text12.setText(Dia04.ejercicio12);
            TextView text13 = (TextView) dialog.findViewById(R.id.text13);
            text13.setText(Dia04.ejercicio13);
            TextView text14 = (TextView) dialog.findViewById(R.id.text14);
            text14.setText(Dia04.ejercicio14);
            TextView text15 = (TextView) dialog.findViewById(R.id.text15);
            text15.setText(Dia04.ejercicio15);

            // Each GIF is read whole from the app's assets into memory with IOUtils and handed to
            // GifImageView, which decodes and animates it. Dia04.gifNN holds the asset path.
            GifImageView gifImageView = dialog.findViewById(R.id.gif01);
            // A missing or unreadable asset is ignored, which leaves that GIF view empty while the
            // remaining rows still load. The same holds for each block below.
            try {
                byte[] bytes1 = IOUtils.toByteArray(context.getAssets().open(Dia04.gif01));
                gifImageView.setBytes(bytes1);
                gifImageView.startAnimation();
            } catch (IOException e) {

            }
            GifImageView gifImageView2 = dialog.findViewById(R.id.gif02);
            try {
                byte[] bytes2 = IOUtils.toByteArray(context.getAssets().open(Dia04.gif02));
                gifImageView2.setBytes(bytes2);
                gifImageView2.startAnimation();
            } catch (IOException e) {

            }
            GifImageView gifImageView3 = dialog.findViewById(R.id.gif03);
            try {
                byte[] bytes3 = IOUtils.toByteArray(context.getAssets().open(Dia04.gif03));
                gifImageView3.setBytes(bytes3);
                gifImageView3.startAnimation();
            } catch (IOException e) {

            }
            GifImageView gifImageView4 = dialog.findViewById(R.id.gif04);
            try {
                byte[] bytes4 = IOUtils.toByteArray(context.getAssets().open(Dia04.gif04));
                gifImageView4.setBytes(bytes4);
                gifImageView4.startAnimation();
            } catch (IOException e) {

            }
            GifImageView gifImageView5 = dialog.findViewById(R.id.gif05);
            try {
                byte[] bytes5 = IOUtils.toByteArray(context.getAssets().open(Dia04.gif05));
                gifImageView5.setBytes(bytes5);
                gifImageView5.startAnimation();
            } catch (IOException e) {

            }
            GifImageView gifImageView6 = dialog.findViewById(R.id.gif06);
            try {
                byte[] bytes6 = IOUtils.toByteArray(context.getAssets().open(Dia04.gif06));
                gifImageView6.setBytes(bytes6);
                gifImageView6.startAnimation();
            } catch (IOException e) {

            }
            GifImageView gifImageView7 = dialog.findViewById(R.id.gif07);
            try {
                byte[] bytes7 = IOUtils.toByteArray(context.getAssets().open(Dia04.gif07));
                gifImageView7.setBytes(bytes7);
                gifImageView7.startAnimation();
            } catch (IOException e) {

            }
            GifImageView gifImageView8 = dialog.findViewById(R.id.gif08);
            try {
                byte[] bytes8 = IOUtils.toByteArray(context.getAssets().open(Dia04.gif08));
                gifImageView8.setBytes(bytes8);
                gifImageView8.startAnimation();
            } catch (IOException e) {

            }
            GifImageView gifImageView9 = dialog.findViewById(R.id.gif09);
            try {
                byte[] bytes9 = IOUtils.toByteArray(context.getAssets().open(Dia04.gif09));
                gifImageView9.setBytes(bytes9);
                gifImageView9.startAnimation();
            } catch (IOException e) {

            }
            GifImageView gifImageView10 = dialog.findViewById(R.id.gif10);
            try {
                byte[] bytes10 = IOUtils.toByteArray(context.getAssets().open(Dia04.gif10));
                gifImageView10.setBytes(bytes10);
                gifImageView10.startAnimation();
            } catch (IOException e) {

            }
            GifImageView gifImageView11 = dialog.findViewById(R.id.gif11);
            try {
                byte[] bytes11 = IOUtils.toByteArray(context.getAssets().open(Dia04.gif11));
                gifImageView11.setBytes(bytes11);
                gifImageView11.startAnimation();
            } catch (IOException e) {

            }
            GifImageView gifImageView12 = dialog.findViewById(R.id.gif12);
            try {
                byte[] bytes12 = IOUtils.toByteArray(context.getAssets().open(Dia04.gif12));
                gifImageView12.setBytes(bytes12);
                gifImageView12.startAnimation();
            } catch (IOException e) {

            }
            GifImageView gifImageView13 = dialog.findViewById(R.id.gif13);
            try {
                byte[] bytes13 = IOUtils.toByteArray(context.getAssets().open(Dia04.gif13));
                gifImageView13.setBytes(bytes13);
                gifImageView13.startAnimation();
            } catch (IOException e) {

            }
            GifImageView gifImageView14 = dialog.findViewById(R.id.gif14);
            try {
                byte[] bytes14 = IOUtils.toByteArray(context.getAssets().open(Dia04.gif14));
                gifImageView14.setBytes(bytes14);
                gifImageView14.startAnimation();
            } catch (IOException e) {

            }
            GifImageView gifImageView15 = dialog.findViewById(R.id.gif15);
            try {
                byte[] bytes15 = IOUtils.toByteArray(context.getAssets().open(Dia04.gif15));
                gifImageView15.setBytes(bytes15);
                gifImageView15.startAnimation();
            } catch (IOException e) {

            }
            // All fifteen time labels show the same Dia04.timeSerie text, which is the value M1
            // parses as the seconds for each exercise.
            TextView tiempo = (TextView) dialog.findViewById(R.id.secs01);
            tiempo.setText(Dia04.timeSerie);
            TextView tiempo2 = (TextView) dialog.findViewById(R.id.secs02);
            tiempo2.setText(Dia04.timeSerie);
            TextView tiempo3 = (TextView) dialog.findViewById(R.id.secs03);
            tiempo3.setText(Dia04.timeSerie);
            TextView tiempo4 = (TextView) dialog.findViewById(R.id.secs04);
            tiempo4.setText(Dia04.timeSerie);
            TextView tiempo5 = (TextView) dialog.findViewById(R.id.secs05);
            tiempo5.setText(Dia04.timeSerie);
            TextView tiempo6 = (TextView) dialog.findViewById(R.id.secs06);
            tiempo6.setText(Dia04.timeSerie);
            TextView tiempo7 = (TextView) dialog.findViewById(R.id.secs07);
            tiempo7.setText(Dia04.timeSerie);
            TextView tiempo8 = (TextView) dialog.findViewById(R.id.secs08);
            tiempo8.setText(Dia04.timeSerie);
            TextView tiempo9 = (TextView) dialog.findViewById(R.id.secs09);
            tiempo9.setText(Dia04.timeSerie);
            TextView tiempo10 = (TextView) dialog.findViewById(R.id.secs10);
            tiempo10.setText(Dia04.timeSerie);
            TextView tiempo11 = (TextView) dialog.findViewById(R.id.secs11);
            tiempo11.setText(Dia04.timeSerie);
            TextView tiempo12 = (TextView) dialog.findViewById(R.id.secs12);
            tiempo12.setText(Dia04.timeSerie);
            TextView tiempo13 = (TextView) dialog.findViewById(R.id.secs13);
            tiempo13.setText(Dia04.timeSerie);
            TextView tiempo14 = (TextView) dialog.findViewById(R.id.secs14);
            tiempo14.setText(Dia04.timeSerie);
            TextView tiempo15 = (TextView) dialog.findViewById(R.id.secs15);
            tiempo15.setText(Dia04.timeSerie);

            // The dialog is shown only after every view is filled, so it appears complete.
            dialog.show();

        }
    }

    /**
     * Non-static because its exit button finishes and relaunches through ActivityFrags.this. It is
     * private and created only from onBackPressed.
     */
    private class DialogCerrarRutina {

        private DialogCerrarRutina(Context context) {
            final Dialog dialog;
            dialog = new Dialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(true);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.dialog_cerrar_rutina);
            dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT,
                    WindowManager.LayoutParams.WRAP_CONTENT);
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            dialog.getWindow().setGravity(Gravity.BOTTOM);

            ImageView closeDialog = (ImageView) dialog.findViewById(R.id.buttonCerrar);
            // buttonSalir leaves the routine; buttonContinuar and the close icon only dismiss.
            Button salir = (Button) dialog.findViewById(R.id.buttonSalir);
            Button continuar = (Button) dialog.findViewById(R.id.buttonContinuar);
            closeDialog.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    dialog.dismiss();

                }
            });

            salir.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // finish only marks this activity to end, so the following startActivity still
                    // works from this callback and opens the Dia04 screen in its place.
                    ActivityFrags.this.finish();
                    // The application context only supplies the package for the Intent's target;
                    // the launch itself goes through this activity.
                    startActivity(new Intent(ActivityFrags.this.getApplicationContext(), Dia04.class));
                }
            });

            continuar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // Continue just closes the dialog. A dialog does not pause the activity, so
                    // the fragment's countdown keeps running while it is open.
                    dialog.dismiss();
                }
            });

            dialog.show();

        }

    }

    /**
     * super is not called, so the back key never closes the activity directly. Every press opens a
     * new confirmation dialog.
     */
    @Override
    public void onBackPressed() {

        new DialogCerrarRutina(ActivityFrags.this);
    }


}
