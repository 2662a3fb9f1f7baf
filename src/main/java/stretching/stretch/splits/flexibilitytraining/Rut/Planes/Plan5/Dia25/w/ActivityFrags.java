/*
 * Runs the exercise screens for this day's routine. On a fresh start the activity locks the screen
 * to portrait and puts an M1 fragment into the content_main container. It then shows a background
 * image and an info button, both fed by static fields of Dia25. Fragments move on by calling
 * loadFragment, which swaps whatever currently sits in content_main. Back never leaves directly:
 * it opens a bottom dialog whose exit button closes this activity and opens Dia25. The info button
 * opens a second dialog listing fifteen exercises, each with its name, a looping GIF and the
 * shared duration, all read from Dia25.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan5.Dia25.w;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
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
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan5.Dia25.Dia25;

/**
 * Owns the content_main container that both this activity and M1 replace through their own
 * loadFragment methods, so every exercise or pause fragment of the routine runs inside this one
 * activity.
 */
public class ActivityFrags extends AppCompatActivity {

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        // The super call must come first so the activity and any saved fragments are restored
        // before the orientation and layout are set.
        super.onCreate(savedInstanceState);

        // Portrait is locked so rotation does not recreate the activity.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        // The layout must contain content_main, image and buttonInfoClases, because the lines
        // below look them up by id and would fail on a missing view.
        setContentView(R.layout.activity_clase_ejercicio);

        // load first fragment
        if (savedInstanceState == null) {
            // Skipped when a saved state exists, because the fragment manager then restores the
            // fragment that was showing; adding M1 again would restart the routine at the first
            // exercise.
            loadFragment(new M1());
        }

        //Imagen de fondo
        ImageView imagen = (ImageView) findViewById(R.id.image);
        // Dia25.imagenFondo is read as a drawable resource id, so the background follows whatever
        // Dia25 holds when the activity is created.
        imagen.setImageResource(Dia25.imagenFondo);

        //Click buttonInfoClass
        ImageView buttonInfoClass = (ImageView) findViewById(R.id.buttonInfoClases);
        buttonInfoClass.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Building a DialogEnt is enough to show the dialog; its constructor calls show
                // and the object is not kept.
                new DialogEnt(ActivityFrags.this);
            }
        });

    }

    /**
     * Replaces rather than adds, so content_main holds one fragment at a time and the old one is
     * removed; nothing is put on the back stack, so back cannot step to a previous exercise.
     */
    public void loadFragment(Fragment fragment) {
        // create a FragmentManager
        FragmentManager fm = getSupportFragmentManager();
        // create a FragmentTransaction to begin the transaction
        FragmentTransaction transaction = fm.beginTransaction();
        // replace the FrameLayout with new Fragment
        transaction.replace(R.id.content_main, fragment);
        // commit is asynchronous, so the new fragment appears only when the main thread next runs
        // its pending transactions, not before this method returns.
        transaction.commit(); // save the changes
    }

    @Override
    public void onBackPressed() {
        // super is not called, so back never finishes the activity by itself; leaving happens only
        // through the dialog's exit button.
        new DialogCerrarRutina(ActivityFrags.this);
    }



    /**
     * Inner (non-static) class so its listeners can call finish, startActivity and
     * getApplicationContext on this activity; like DialogEnt, its constructor builds and shows the
     * dialog in one step.
     */
    private class DialogCerrarRutina {

        private DialogCerrarRutina(Context context) {
            final Dialog dialog = new Dialog(context);
            // The title feature has to be requested before setContentView, because a window
            // rejects feature requests once content is set.
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(true);
            // A transparent window background lets the rounded or padded shapes of the dialog
            // layout show instead of the default dialog frame.
            dialog.getWindow().setBackgroundDrawable(new
                    ColorDrawable(android.graphics.Color.TRANSPARENT));
            dialog.setContentView(R.layout.dialog_cerrar_rutina);
            // setLayout runs after setContentView so the full-width, wrap-height size applies to
            // the inflated content; combined with the bottom gravity below, the dialog sits as a
            // sheet along the screen's lower edge.
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // Sets the enter and exit animation style on the live window attributes;
            // setCancelable(true) above still lets back or an outside touch close the dialog.
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            dialog.getWindow().setGravity(Gravity.BOTTOM);

            //Referencias
            ImageView buttonCerrar = (ImageView) dialog.findViewById(R.id.buttonCerrar);
            Button buttonSalir = (Button) dialog.findViewById(R.id.buttonSalir);
            Button buttonContinuar = (Button) dialog.findViewById(R.id.buttonContinuar);


            /************Cerrar dialog con x ************/
            buttonCerrar.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {

                    // The close icon and the continue button do the same thing: they only dismiss,
                    // and the routine and its timer carry on untouched.
                    dialog.dismiss();
                }
            });
            /************cerrar con boton salir***********/
            buttonSalir.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {

                    //******* Ir a la otra *******

                    finish();
                    // finish only marks this activity to close, so the startActivity that follows
                    // still runs and Dia25 opens in its place.
                    startActivity(new Intent(getApplicationContext(), Dia25.class));
                }
            });

            /************ cerrar con boton continuar*********/
            buttonContinuar.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });

            // Everything above must be set before show, since the window size, gravity and
            // listeners belong to the dialog before it appears.
            dialog.show();
        }
    }

    /**
     * Static so it can be built from any Context, not only from this activity; it keeps no fields,
     * and all of its work happens in the constructor.
     */
    public static class DialogEnt {

        /**
         * The layout dialog_clases_no_equip must define text01 to text15, gif01 to gif15, secs01
         * to secs15 and buttonCerrar, since each one is looked up and used without a null check.
         */
        public DialogEnt(Context context) {
            final Dialog dialog = new Dialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(true);
            dialog.getWindow().setBackgroundDrawable(new
                    ColorDrawable(android.graphics.Color.TRANSPARENT));
            dialog.setContentView(R.layout.dialog_clases_no_equip);
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            dialog.getWindow().setGravity(Gravity.BOTTOM);

            //Referencias
            ImageView buttonCerrar = (ImageView) dialog.findViewById(R.id.buttonCerrar);


            /************Cerrar dialog con x ************/
            buttonCerrar.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {

                    dialog.dismiss();
                }
            });


            //Mostrar los items
            TextView text01 = (TextView) dialog.findViewById(R.id.text01);
            // Row n pairs Dia25.ejercicioNN with textNN, gifNN and secsNN, so adding or removing
            // an exercise means changing all three groups and the layout together.
            text01.setText(Dia25.ejercicio01);
            TextView text02 = (TextView) dialog.findViewById(R.id.text02);
            text02.setText(Dia25.ejercicio02);
            TextView text03 = (TextView) dialog.findViewById(R.id.text03);
            text03.setText(Dia25.ejercicio03);
            TextView text04 = (TextView) dialog.findViewById(R.id.text04);
            text04.setText(Dia25.ejercicio04);
            TextView text05 = (TextView) dialog.findViewById(R.id.text05);
            text05.setText(Dia25.ejercicio05);
            TextView text06 = (TextView) dialog.findViewById(R.id.text06);
            text06.setText(Dia25.ejercicio06);
            TextView text07 = (TextView) dialog.findViewById(R.id.text07);
            text07.setText(Dia25.ejercicio07);
            TextView text08 = (TextView) dialog.findViewById(R.id.text08);
            text08.setText(Dia25.ejercicio08);
            TextView text09 = (TextView) dialog.findViewById(R.id.text09);
            text09.setText(Dia25.ejercicio09);
            TextView text10 = (TextView) dialog.findViewById(R.id.text10);
            text10.setText(Dia25.ejercicio10);
            TextView text11 = (TextView) dialog.findViewById(R.id.text11);
            text11.setText(Dia25.ejercicio11);
            TextView text12 = (TextView) dialog.findViewById(R.id.text12);
            text12.setText(Dia25.ejercicio12);
            TextView text13 = (TextView) dialog.findViewById(R.id.text13);
            text13.setText(Dia25.ejercicio13);
            TextView text14 = (TextView) dialog.findViewById(R.id.text14);
            text14.setText(Dia25.ejercicio14);
            TextView text15 = (TextView) dialog.findViewById(R.id.text15);
            text15.setText(Dia25.ejercicio15);

            //gif1
            GifImageView gifImageView = (GifImageView) dialog.findViewById(R.id.gif01);
            try {
                // Dia25.gif01 is a path inside the app's assets folder, and the whole file is read
                // into memory before the view decodes it. If the open or the read throws
                // IOException, the catch leaves that view blank and the remaining rows still load.
                byte[] bytes = IOUtils.toByteArray(context.getAssets().open(Dia25.gif01));
                gifImageView.setBytes(bytes);
                gifImageView.startAnimation();
            } catch (IOException e) {
            }

            //gif2
            GifImageView gifImageView2 = (GifImageView) dialog.findViewById(R.id.gif02);
            try {
                byte[] bytes2 = IOUtils.toByteArray(context.getAssets().open(Dia25.gif02));
                gifImageView2.setBytes(bytes2);
                gifImageView2.startAnimation();
            } catch (IOException e) {
            }

            //gif3
            GifImageView gifImageView3 = (GifImageView) dialog.findViewById(R.id.gif03);
            try {
                byte[] bytes3 = IOUtils.toByteArray(context.getAssets().open(Dia25.gif03));
                gifImageView3.setBytes(bytes3);
                gifImageView3.startAnimation();
            } catch (IOException e) {
            }

            //gif4
            GifImageView gifImageView4 = (GifImageView) dialog.findViewById(R.id.gif04);
            try {
                byte[] bytes4 = IOUtils.toByteArray(context.getAssets().open(Dia25.gif04));
                gifImageView4.setBytes(bytes4);
                gifImageView4.startAnimation();
            } catch (IOException e) {
            }

            //gif5
            GifImageView gifImageView5 = (GifImageView) dialog.findViewById(R.id.gif05);
            try {
                byte[] bytes5 = IOUtils.toByteArray(context.getAssets().open(Dia25.gif05));
                gifImageView5.setBytes(bytes5);
                gifImageView5.startAnimation();
            } catch (IOException e) {
            }

            //gif6
            GifImageView gifImageView6 = (GifImageView) dialog.findViewById(R.id.gif06);
            try {
                byte[] bytes6 = IOUtils.toByteArray(context.getAssets().open(Dia25.gif06));
                gifImageView6.setBytes(bytes6);
                gifImageView6.startAnimation();
            } catch (IOException e) {
            }

            //gif7
            GifImageView gifImageView7 = (GifImageView) dialog.findViewById(R.id.gif07);
            try {
                byte[] bytes7 = IOUtils.toByteArray(context.getAssets().open(Dia25.gif07));
                gifImageView7.setBytes(bytes7);
                gifImageView7.startAnimation();
            } catch (IOException e) {
            }

            //gif8
            GifImageView gifImageView8 = (GifImageView) dialog.findViewById(R.id.gif08);
            try {
                byte[] bytes8 = IOUtils.toByteArray(context.getAssets().open(Dia25.gif08));
                gifImageView8.setBytes(bytes8);
                gifImageView8.startAnimation();
            } catch (IOException e) {
            }

            //gif9
            GifImageView gifImageView9 = (GifImageView) dialog.findViewById(R.id.gif09);
            try {
                byte[] bytes9 = IOUtils.toByteArray(context.getAssets().open(Dia25.gif09));
                gifImageView9.setBytes(bytes9);
                gifImageView9.startAnimation();
            } catch (IOException e) {
            }

            //gif10
            GifImageView gifImageView10 = (GifImageView) dialog.findViewById(R.id.gif10);
            try {
                byte[] bytes10 = IOUtils.toByteArray(context.getAssets().open(Dia25.gif10));
                gifImageView10.setBytes(bytes10);
                gifImageView10.startAnimation();
            } catch (IOException e) {
            }

            //gif11
            GifImageView gifImageView11 = (GifImageView) dialog.findViewById(R.id.gif11);
            try {
                byte[] bytes11 = IOUtils.toByteArray(context.getAssets().open(Dia25.gif11));
                gifImageView11.setBytes(bytes11);
                gifImageView11.startAnimation();
            } catch (IOException e) {
            }

            //gif12
            GifImageView gifImageView12 = (GifImageView) dialog.findViewById(R.id.gif12);
            try {
                byte[] bytes12 = IOUtils.toByteArray(context.getAssets().open(Dia25.gif12));
                gifImageView12.setBytes(bytes12);
                gifImageView12.startAnimation();
            } catch (IOException e) {
            }

            //gif13
            GifImageView gifImageView13 = (GifImageView) dialog.findViewById(R.id.gif13);
            try {
                byte[] bytes13 = IOUtils.toByteArray(context.getAssets().open(Dia25.gif13));
                gifImageView13.setBytes(bytes13);
                gifImageView13.startAnimation();
            } catch (IOException e) {
            }

            //gif14
            GifImageView gifImageView14 = (GifImageView) dialog.findViewById(R.id.gif14);
            try {
                byte[] bytes14 = IOUtils.toByteArray(context.getAssets().open(Dia25.gif14));
                gifImageView14.setBytes(bytes14);
                gifImageView14.startAnimation();
            } catch (IOException e) {
            }

            //gif15
            GifImageView gifImageView15 = (GifImageView) dialog.findViewById(R.id.gif15);
            try {
                byte[] bytes15 = IOUtils.toByteArray(context.getAssets().open(Dia25.gif15));
                gifImageView15.setBytes(bytes15);
                gifImageView15.startAnimation();
            } catch (IOException e) {
            }

            //secs1
            TextView secs= (TextView) dialog.findViewById(R.id.secs01);
            // Every row shows the same Dia25.timeSerie text, because this day uses a single
            // duration for all fifteen exercises.
            secs.setText((Dia25.timeSerie));
            //secs2
            TextView secs2= (TextView) dialog.findViewById(R.id.secs02);
            secs2.setText((Dia25.timeSerie));
            //secs3
            TextView secs3= (TextView) dialog.findViewById(R.id.secs03);
            secs3.setText((Dia25.timeSerie));
            //secs4
            TextView secs4= (TextView) dialog.findViewById(R.id.secs04);
            secs4.setText((Dia25.timeSerie));
            //secs5
            TextView secs5= (TextView) dialog.findViewById(R.id.secs05);
            secs5.setText((Dia25.timeSerie));
            //secs6
            TextView secs6= (TextView) dialog.findViewById(R.id.secs06);
            secs6.setText((Dia25.timeSerie));
            //secs7
            TextView secs7= (TextView) dialog.findViewById(R.id.secs07);
            secs7.setText((Dia25.timeSerie));
            //secs8
            TextView secs8= (TextView) dialog.findViewById(R.id.secs08);
            secs8.setText((Dia25.timeSerie));
            //secs9
            TextView secs9= (TextView) dialog.findViewById(R.id.secs09);
            secs9.setText((Dia25.timeSerie));
            //secs10
            TextView secs10= (TextView) dialog.findViewById(R.id.secs10);
            secs10.setText((Dia25.timeSerie));
            //secs11
            TextView secs11= (TextView) dialog.findViewById(R.id.secs11);
            secs11.setText((Dia25.timeSerie));
            //secs12
            TextView secs12= (TextView) dialog.findViewById(R.id.secs12);
            secs12.setText((Dia25.timeSerie));
            //secs13
            TextView secs13= (TextView) dialog.findViewById(R.id.secs13);
            secs13.setText((Dia25.timeSerie));
            //secs14
            TextView secs14= (TextView) dialog.findViewById(R.id.secs14);
            secs14.setText((Dia25.timeSerie));
            //secs15
            TextView secs15= (TextView) dialog.findViewById(R.id.secs15);
            secs15.setText((Dia25.timeSerie));

            // Shown only once all fifteen rows are filled, so opening it reads every GIF on the
            // main thread first and may delay its appearance.
            dialog.show();
        }
    }
}
