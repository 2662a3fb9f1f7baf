/*
 * Runs one exercise session screen: on a fresh start the activity puts M1 into the content_main
 * container, and its fragments move the session on by replacing each other there through
 * loadFragment. The info button opens a bottom dialog listing fifteen exercises, each with its
 * name, an animated GIF read from the assets and the shared series time, all taken from static
 * fields of Dia22. The back key is intercepted and opens a second dialog. Choosing to leave
 * finishes this activity and starts Dia22, while continuing just closes the dialog.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan4.Dia22.session;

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
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan4.Dia22.Dia22;

/**
 * Every fragment this activity hosts, including the ones that replace M1 from inside it, goes into
 * the R.id.content_main container of activity_clase_ejercicio.
 */
public class ActivityFrags extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The screen is locked to portrait, which avoids the recreation a rotation would cause.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_clase_ejercicio);
        // Only a fresh start loads the first exercise fragment, M1; a recreated activity keeps the
        // fragment that was restored.
        if (savedInstanceState == null) {
            loadFragment(new M1());
        }
        
        // The background is a drawable resource id read from the static field Dia22.imagenFondo
        // rather than set in the layout.
        final ImageView imageView = findViewById(R.id.image);

        imageView.setImageResource(Dia22.imagenFondo);

        final ImageView button =  findViewById(R.id.buttonInfoClases);
        // Each tap constructs a fresh DialogEnt, whose constructor builds and shows the dialog.
        // The object is not kept, so repeated taps open repeated dialogs.
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                new DialogEnt(ActivityFrags.this);

            }
        });
    }

    /**
     * Builds, fills and shows the exercise list entirely in its constructor and keeps no fields.
     * Being static it holds no reference to the activity, so the context passed in must be one
     * that can show a dialog window, such as this activity.
     */
    public static class DialogEnt {

        public DialogEnt(final Context context) {
            final Dialog dialog = new Dialog(context);
            // A window feature must be requested before setContentView or Android throws, so
            // removing the title comes first.
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(true);
            // A transparent window background lets the layout's own background and shape show
            // instead of the default dialog frame.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.dialog_clases_no_equip);
            // Full width and content height, together with the bottom gravity below, make the
            // dialog sit as a sheet along the bottom edge.
            dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
            // The enter and exit animation style is written into the window attributes before
            // show() is called.
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            dialog.getWindow().setGravity(Gravity.BOTTOM);

            // The close icon only dismisses; nothing else in the activity depends on this dialog.
            final ImageView buttonCerrar = dialog.findViewById(R.id.buttonCerrar);

            buttonCerrar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });



            // Fifteen rows are filled from Dia22.ejercicio01 to ejercicio15 by matching ids text01
            // to text15. If the layout lacks one of these ids, findViewById returns null and
            // setText throws a NullPointerException.
            final TextView text01 = dialog.findViewById(R.id.text01);
            text01.setText(Dia22.ejercicio01);

            final TextView text02 = dialog.findViewById(R.id.text02);
            text02.setText(Dia22.ejercicio02);

            final TextView text03 = dialog.findViewById(R.id.text03);
            text03.setText(Dia22.ejercicio03);

            final TextView text04 = dialog.findViewById(R.id.text04);
            text04.setText(Dia22.ejercicio04);

            final TextView text05 = dialog.findViewById(R.id.text05);
            text05.setText(Dia22.ejercicio05);

            final TextView text06 = dialog.findViewById(R.id.text06);
            text06.setText(Dia22.ejercicio06);

            final TextView text07 = dialog.findViewById(R.id.text07);
            text07.setText(Dia22.ejercicio07);

            final TextView text08 = dialog.findViewById(R.id.text08);
            text08.setText(Dia22.ejercicio08);

            final TextView text09 = dialog.findViewById(R.id.text09);
            text09.setText(Dia22.ejercicio09);

            final TextView text10 = dialog.findViewById(R.id.text10);
            text10.setText(Dia22.ejercicio10);

            final TextView text11 = dialog.findViewById(R.id.text11);
            text11.setText(Dia22.ejercicio11);

            final TextView text12 = dialog.findViewById(R.id.text12);
            text12.setText(Dia22.ejercicio12);

            final TextView text13 = dialog.findViewById(R.id.text13);
            text13.setText(Dia22.ejercicio13);

            final TextView text14 = dialog.findViewById(R.id.text14);
            text14.setText(Dia22.ejercicio14);

            final TextView text15 = dialog.findViewById(R.id.text15);
            text15.setText(Dia22.ejercicio15);




            // Each GIF block reads the whole asset named by a Dia22 field into memory, hands the
            // bytes to its GifImageView and starts the animation. An IOException, such as a
            // missing asset, is caught and ignored, so that view stays blank and the following
            // blocks still run.
            GifImageView gifImageView = dialog.findViewById(R.id.gif01);

            try {
                byte[] bytes = IOUtils.toByteArray(context.getAssets().open(Dia22.gif01));
                gifImageView.setBytes(bytes);
                gifImageView.startAnimation();
            } catch (IOException e) {
            }


            // Same pattern as gif01; the fifteen blocks differ only in view id and asset field.
            GifImageView gifImageView2 = dialog.findViewById(R.id.gif02);

            try {
                byte[] bytes = IOUtils.toByteArray(context.getAssets().open(Dia22.gif02));
                gifImageView2.setBytes(bytes);
                gifImageView2.startAnimation();
            } catch (IOException e) {
            }


            GifImageView gifImageView3 = dialog.findViewById(R.id.gif03);

            try {
                byte[] bytes = IOUtils.toByteArray(context.getAssets().open(Dia22.gif03));
                gifImageView3.setBytes(bytes);
                gifImageView3.startAnimation();
            } catch (IOException e) {
            }


            GifImageView gifImageView4 = dialog.findViewById(R.id.gif04);

            try {
                byte[] bytes = IOUtils.toByteArray(context.getAssets().open(Dia22.gif04));
                gifImageView4.setBytes(bytes);
                gifImageView4.startAnimation();
            } catch (IOException e) {
            }


            GifImageView gifImageView5 = dialog.findViewById(R.id.gif05);

            try {
                byte[] bytes = IOUtils.toByteArray(context.getAssets().open(Dia22.gif05));
                gifImageView5.setBytes(bytes);
                gifImageView5.startAnimation();
            } catch (IOException e) {
            }


            GifImageView gifImageView6 = dialog.findViewById(R.id.gif06);

            try {
                byte[] bytes = IOUtils.toByteArray(context.getAssets().open(Dia22.gif06));
                gifImageView6.setBytes(bytes);
                gifImageView6.startAnimation();
            } catch (IOException e) {
            }


            GifImageView gifImageView7 = dialog.findViewById(R.id.gif07);

            try {
                byte[] bytes = IOUtils.toByteArray(context.getAssets().open(Dia22.gif07));
                gifImageView7.setBytes(bytes);
                gifImageView7.startAnimation();
            } catch (IOException e) {
            }


            GifImageView gifImageView8 = dialog.findViewById(R.id.gif08);

            try {
                byte[] bytes = IOUtils.toByteArray(context.getAssets().open(Dia22.gif08));
                gifImageView8.setBytes(bytes);
                gifImageView8.startAnimation();
            } catch (IOException e) {
            }


            GifImageView gifImageView9 = dialog.findViewById(R.id.gif09);

            try {
                byte[] bytes = IOUtils.toByteArray(context.getAssets().open(Dia22.gif09));
                gifImageView9.setBytes(bytes);
                gifImageView9.startAnimation();
            } catch (IOException e) {
            }


            GifImageView gifImageView10 = dialog.findViewById(R.id.gif10);

            try {
                byte[] bytes = IOUtils.toByteArray(context.getAssets().open(Dia22.gif10));
                gifImageView10.setBytes(bytes);
                gifImageView10.startAnimation();
            } catch (IOException e) {
            }

            GifImageView gifImageView11 = dialog.findViewById(R.id.gif11);

            try {
                byte[] bytes = IOUtils.toByteArray(context.getAssets().open(Dia22.gif11));
                gifImageView11.setBytes(bytes);
                gifImageView11.startAnimation();
            } catch (IOException e) {
            }


            GifImageView gifImageView12 = dialog.findViewById(R.id.gif12);

            try {
                byte[] bytes = IOUtils.toByteArray(context.getAssets().open(Dia22.gif12));
                gifImageView12.setBytes(bytes);
                gifImageView12.startAnimation();
            } catch (IOException e) {
            }


            GifImageView gifImageView13 = dialog.findViewById(R.id.gif13);

            try {
                byte[] bytes = IOUtils.toByteArray(context.getAssets().open(Dia22.gif13));
                gifImageView13.setBytes(bytes);
                gifImageView13.startAnimation();
            } catch (IOException e) {
            }


            GifImageView gifImageView14= dialog.findViewById(R.id.gif14);

            try {
                byte[] bytes = IOUtils.toByteArray(context.getAssets().open(Dia22.gif14));
                gifImageView14.setBytes(bytes);
                gifImageView14.startAnimation();
            } catch (IOException e) {
            }


            GifImageView gifImageView15 = dialog.findViewById(R.id.gif15);

            try {
                byte[] bytes = IOUtils.toByteArray(context.getAssets().open(Dia22.gif15));
                gifImageView15.setBytes(bytes);
                gifImageView15.startAnimation();
            } catch (IOException e) {
            }






            // Every row's duration label shows the same string, Dia22.timeSerie, which M1 also
            // parses as the number of seconds in a series.
            final TextView secs01 = dialog.findViewById(R.id.secs01);
            secs01.setText(Dia22.timeSerie);

            final TextView secs02 = dialog.findViewById(R.id.secs02);
            secs02.setText(Dia22.timeSerie);

            final TextView secs03 = dialog.findViewById(R.id.secs03);
            secs03.setText(Dia22.timeSerie);

            final TextView secs04 = dialog.findViewById(R.id.secs04);
            secs04.setText(Dia22.timeSerie);

            final TextView secs05 = dialog.findViewById(R.id.secs05);
            secs05.setText(Dia22.timeSerie);

            final TextView secs06 = dialog.findViewById(R.id.secs06);
            secs06.setText(Dia22.timeSerie);

            final TextView secs07 = dialog.findViewById(R.id.secs07);
            secs07.setText(Dia22.timeSerie);

            final TextView secs08 = dialog.findViewById(R.id.secs08);
            secs08.setText(Dia22.timeSerie);

            final TextView secs09 = dialog.findViewById(R.id.secs09);
            secs09.setText(Dia22.timeSerie);

            final TextView secs10 = dialog.findViewById(R.id.secs10);
            secs10.setText(Dia22.timeSerie);

            final TextView secs11 = dialog.findViewById(R.id.secs11);
            secs11.setText(Dia22.timeSerie);

            final TextView secs12 = dialog.findViewById(R.id.secs12);
            secs12.setText(Dia22.timeSerie);

            final TextView secs13 = dialog.findViewById(R.id.secs13);
            secs13.setText(Dia22.timeSerie);

            final TextView secs14 = dialog.findViewById(R.id.secs14);
            secs14.setText(Dia22.timeSerie);

            final TextView secs15 = dialog.findViewById(R.id.secs15);
            secs15.setText(Dia22.timeSerie);



            // Shown only after every view is filled, so the sheet appears complete.
            dialog.show();
        }
    }
    /**
     * replace removes whatever fragment sits in content_main and adds the new one. No back stack
     * entry is added, so there is no earlier fragment to return to. commit() only schedules the
     * change to run later on the main thread, and it throws IllegalStateException if called after
     * the activity has saved its state.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();;
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }


    /**
     * Confirms leaving the session. It is an inner, non-static class so that its listeners can
     * call the activity's finish() and startActivity().
     */
    private class DialogCerrarRutina {

        private DialogCerrarRutina(Context context) {
            final Dialog dialog = new Dialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(true);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.dialog_cerrar_rutina);
            dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            dialog.getWindow().setGravity(Gravity.BOTTOM);

            final ImageView buttonCerrar = dialog.findViewById(R.id.buttonCerrar);
            final Button buttonSalir = dialog.findViewById(R.id.buttonSalir);
            final Button buttonContinuar = dialog.findViewById(R.id.buttonContinuar);

            buttonCerrar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });

            buttonSalir.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // finish() only marks this activity to close, so the startActivity call after
                    // it still runs and opens Dia22 in its place.
                    finish();
                    startActivity(new Intent(getApplicationContext(), Dia22.class));
                }
            });

            // Continuing just dismisses. Opening this dialog changes none of M1's flags, so a
            // countdown running in M1 keeps going underneath.
            buttonContinuar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    dialog.dismiss();
                }
            });
            dialog.show();
        }
    }

    /**
     * super is not called, so the back key never closes the activity by itself. It only opens the
     * confirmation, and leaving happens through buttonSalir.
     */
    @Override
    public void onBackPressed() {
        new DialogCerrarRutina(ActivityFrags.this);


    }

}
