/*
 * Runs a timed exercise session of the Dia21 routine: on a fresh start it places
 * ExerciseTimerFragment in the content_main container, and later fragments swap themselves into
 * that same container through loadFragment. It also fills the background from Dia21.imagenFondo.
 * An info icon opens a bottom sheet listing fifteen exercises, each with its name, a looping GIF
 * and the shared series time from Dia21. The back key is taken over: it opens a confirmation sheet
 * whose exit button closes this activity and reopens the Dia21 screen, while its other two buttons
 * only dismiss the sheet.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan5.Dia21.exercise;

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
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.felipecsl.gifimageview.library.GifImageView;

import java.io.IOException;

import org.apache.commons.io.IOUtils;

import stretching.stretch.splits.flexibilitytraining.R;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan5.Dia21.Dia21;

public class ActivityFrags extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        // Portrait is locked so that a rotation does not recreate the activity.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        // The layout must provide content_main, image and buttonInfoClases, because all three are
        // looked up right after inflation with no null check.
        setContentView(R.layout.activity_clase_ejercicio);



        // Only a fresh start (savedInstanceState null) starts exercise 01 with a new countdown; a
        // recreated activity keeps the fragment that was restored.
        if (savedInstanceState == null) {
            Fragment newFragment = new ExerciseTimerFragment();
            loadFragment(newFragment);
        }







        //region image background formula
        ImageView imageViewB2 = (ImageView) findViewById(R.id.image);


        // Dia21.imagenFondo is used as a drawable resource id, so the same picture stays behind
        // whichever exercise fragment is loaded.
        imageViewB2.setImageResource(Dia21.imagenFondo);



        //endregion


        ImageView imagina02 = (ImageView)findViewById(R.id.buttonInfoClases);
        // Each tap builds and shows a new sheet; the DialogEnt object is not kept, because its
        // constructor does all the work.
        imagina02.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DialogEnt dialogEnt = new DialogEnt(ActivityFrags.this);
            }
        });






    }

    /**
     * Replaces whatever fragment sits in content_main, so only one exercise fragment shows at a
     * time. commit() runs the change asynchronously, and the fragment library rejects it once the
     * activity has saved its state.
     */
    public void loadFragment(Fragment fragment){
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();

        ft.replace(R.id.content_main, fragment);
        ft.commit();
    }





    /**
     * super.onBackPressed() is never called, so the back key alone cannot close this screen;
     * leaving happens only through the Salir button of the sheet opened here.
     */
    @Override
    public void onBackPressed() {


        // The instance is not stored, because its constructor shows the sheet and wires the
        // buttons itself.
        DialogCerrarRutina dialog = new DialogCerrarRutina(ActivityFrags.this);



    }

    /**
     * Static, so it holds no reference to the activity; everything it needs comes from the passed
     * Context and the static fields of Dia21. The constructor shows a sheet that the back key can
     * cancel.
     */
    public static class DialogEnt {

        public DialogEnt (Context context) {

        //region dialog config

            Dialog dialog = new Dialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(true);
            // A transparent window background lets only the layout's own background show, without
            // the default dialog frame.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.dialog_clases_no_equip);
            // The width spans the screen and the height follows the content; with the BOTTOM
            // gravity set below, the sheet sits against the lower edge.
            dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
            // The animation style is written straight into the window attributes before show(), so
            // it covers how this sheet enters and leaves.
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            dialog.getWindow().setGravity(Gravity.BOTTOM);
        //endregion


    //region text
            ImageView imagina = dialog.findViewById(R.id.buttonCerrar);
            // The close icon is the only view in this sheet that reacts to taps, and it only
            // dismisses.
            imagina.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });

            ((TextView) dialog.findViewById(R.id.text01)).setText(Dia21.ejercicio01);
            ((TextView) dialog.findViewById(R.id.text02)).setText(Dia21.ejercicio02);
            ((TextView) dialog.findViewById(R.id.text03)).setText(Dia21.ejercicio03);
            ((TextView) dialog.findViewById(R.id.text04)).setText(Dia21.ejercicio04);
            ((TextView) dialog.findViewById(R.id.text05)).setText(Dia21.ejercicio05);
            ((TextView) dialog.findViewById(R.id.text06)).setText(Dia21.ejercicio06);
            ((TextView) dialog.findViewById(R.id.text07)).setText(Dia21.ejercicio07);
            ((TextView) dialog.findViewById(R.id.text08)).setText(Dia21.ejercicio08);
            ((TextView) dialog.findViewById(R.id.text09)).setText(Dia21.ejercicio09);
            ((TextView) dialog.findViewById(R.id.text10)).setText(Dia21.ejercicio10);
            ((TextView) dialog.findViewById(R.id.text11)).setText(Dia21.ejercicio11);
            ((TextView) dialog.findViewById(R.id.text12)).setText(Dia21.ejercicio12);
            ((TextView) dialog.findViewById(R.id.text13)).setText(Dia21.ejercicio13);
            ((TextView) dialog.findViewById(R.id.text14)).setText(Dia21.ejercicio14);
            ((TextView) dialog.findViewById(R.id.text15)).setText(Dia21.ejercicio15);
















//endregion


            /////gifs///////
            GifImageView gifImageView01 = (GifImageView) dialog. findViewById(R.id.gif01);
            // Each GIF is read whole from the app's assets into a byte array and handed to its
            // view, which starts animating at once. The fifteen blocks from gif01 to gif15 repeat
            // these steps independently: if an asset cannot be opened or read, the IOException is
            // swallowed, that view stays empty and the next block still runs.
            try {
                byte[] bytes01 = IOUtils.toByteArray(context.getAssets().open(Dia21.gif01));
                gifImageView01.setBytes(bytes01);
                gifImageView01.startAnimation();
            } catch (IOException ex) {
            }

            GifImageView gifImageView02 = (GifImageView) dialog. findViewById(R.id.gif02);
            try {
                byte[] bytes02 = IOUtils.toByteArray(context.getAssets().open(Dia21.gif02));
                gifImageView02.setBytes(bytes02);
                gifImageView02.startAnimation();
            } catch (IOException ex) {
            }

            GifImageView gifImageView03 = (GifImageView) dialog. findViewById(R.id.gif03);
            try {
                byte[] bytes03 = IOUtils.toByteArray(context.getAssets().open(Dia21.gif03));
                gifImageView03.setBytes(bytes03);
                gifImageView03.startAnimation();
            } catch (IOException ex) {
            }

            GifImageView gifImageView04 = (GifImageView) dialog. findViewById(R.id.gif04);
            try {
                byte[] bytes04 = IOUtils.toByteArray(context.getAssets().open(Dia21.gif04));
                gifImageView04.setBytes(bytes04);
                gifImageView04.startAnimation();
            } catch (IOException ex) {
            }

            GifImageView gifImageView05 = (GifImageView) dialog. findViewById(R.id.gif05);
            try {
                byte[] bytes05 = IOUtils.toByteArray(context.getAssets().open(Dia21.gif05));
                gifImageView05.setBytes(bytes05);
                gifImageView05.startAnimation();
            } catch (IOException ex) {
            }

            GifImageView gifImageView06 = (GifImageView) dialog. findViewById(R.id.gif06);
            try {
                byte[] bytes06 = IOUtils.toByteArray(context.getAssets().open(Dia21.gif06));
                gifImageView06.setBytes(bytes06);
                gifImageView06.startAnimation();
            } catch (IOException ex) {
            }

            GifImageView gifImageView07 = (GifImageView) dialog. findViewById(R.id.gif07);
            try {
                byte[] bytes07 = IOUtils.toByteArray(context.getAssets().open(Dia21.gif07));
                gifImageView07.setBytes(bytes07);
                gifImageView07.startAnimation();
            } catch (IOException ex) {
            }

            GifImageView gifImageView08 = (GifImageView) dialog. findViewById(R.id.gif08);
            try {
                byte[] bytes08 = IOUtils.toByteArray(context.getAssets().open(Dia21.gif08));
                gifImageView08.setBytes(bytes08);
                gifImageView08.startAnimation();
            } catch (IOException ex) {
            }

            GifImageView gifImageView09 = (GifImageView) dialog. findViewById(R.id.gif09);
            try {
                byte[] bytes09 = IOUtils.toByteArray(context.getAssets().open(Dia21.gif09));
                gifImageView09.setBytes(bytes09);
                gifImageView09.startAnimation();
            } catch (IOException ex) {
            }

            GifImageView gifImageView10 = (GifImageView) dialog. findViewById(R.id.gif10);
            try {
                byte[] bytes10 = IOUtils.toByteArray(context.getAssets().open(Dia21.gif10));
                gifImageView10.setBytes(bytes10);
                gifImageView10.startAnimation();
            } catch (IOException ex) {
            }

            GifImageView gifImageView11 = (GifImageView) dialog. findViewById(R.id.gif11);
            try {
                byte[] bytes11 = IOUtils.toByteArray(context.getAssets().open(Dia21.gif11));
                gifImageView11.setBytes(bytes11);
                gifImageView11.startAnimation();
            } catch (IOException ex) {
            }

            GifImageView gifImageView12 = (GifImageView) dialog. findViewById(R.id.gif12);
            try {
                byte[] bytes12 = IOUtils.toByteArray(context.getAssets().open(Dia21.gif12));
                gifImageView12.setBytes(bytes12);
                gifImageView12.startAnimation();
            } catch (IOException ex) {
            }

            GifImageView gifImageView13 = (GifImageView) dialog. findViewById(R.id.gif13);
            try {
                byte[] bytes13 = IOUtils.toByteArray(context.getAssets().open(Dia21.gif13));
                gifImageView13.setBytes(bytes13);
                gifImageView13.startAnimation();
            } catch (IOException ex) {
            }

            GifImageView gifImageView14 = (GifImageView) dialog. findViewById(R.id.gif14);
            try {
                byte[] bytes14 = IOUtils.toByteArray(context.getAssets().open(Dia21.gif14));
                gifImageView14.setBytes(bytes14);
                gifImageView14.startAnimation();
            } catch (IOException ex) {
            }

            // This is the last of the fifteen slots. Another exercise would need a gifNN view in
            // the dialog layout, a matching Dia21 field and another block like this one.
            GifImageView gifImageView15 = (GifImageView) dialog. findViewById(R.id.gif15);
            try {
                byte[] bytes15 = IOUtils.toByteArray(context.getAssets().open(Dia21.gif15));
                gifImageView15.setBytes(bytes15);
                gifImageView15.startAnimation();
            } catch (IOException ex) {
            }
        //// textview segundos///////
            ((TextView) dialog.findViewById(R.id.secs01)).setText(Dia21.timeSerie);
            ((TextView) dialog.findViewById(R.id.secs02)).setText(Dia21.timeSerie);
            ((TextView) dialog.findViewById(R.id.secs03)).setText(Dia21.timeSerie);
            ((TextView) dialog.findViewById(R.id.secs04)).setText(Dia21.timeSerie);
            ((TextView) dialog.findViewById(R.id.secs05)).setText(Dia21.timeSerie);
            ((TextView) dialog.findViewById(R.id.secs06)).setText(Dia21.timeSerie);
            ((TextView) dialog.findViewById(R.id.secs07)).setText(Dia21.timeSerie);
            ((TextView) dialog.findViewById(R.id.secs08)).setText(Dia21.timeSerie);
            ((TextView) dialog.findViewById(R.id.secs09)).setText(Dia21.timeSerie);
            ((TextView) dialog.findViewById(R.id.secs10)).setText(Dia21.timeSerie);
            ((TextView) dialog.findViewById(R.id.secs11)).setText(Dia21.timeSerie);
            ((TextView) dialog.findViewById(R.id.secs12)).setText(Dia21.timeSerie);
            ((TextView) dialog.findViewById(R.id.secs13)).setText(Dia21.timeSerie);
            ((TextView) dialog.findViewById(R.id.secs14)).setText(Dia21.timeSerie);
            ((TextView) dialog.findViewById(R.id.secs15)).setText(Dia21.timeSerie);




            // show() comes last so the sheet appears with its names, GIFs and times already filled
            // in; every row shows the same series length, Dia21.timeSerie.
            dialog.show();




        }

        }


        /**
         * Unlike DialogEnt, this is an inner, non-static class. That lets its buttons call
         * finish(), startActivity() and getApplicationContext() on the enclosing ActivityFrags.
         * Its constructor shows the exit confirmation sheet.
         */
        private class DialogCerrarRutina {

        private DialogCerrarRutina (Context context) {

        //region

            ////region dialog config
            Dialog dialog = new Dialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(true);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            // Same bottom-sheet window setup as DialogEnt, but with the exit confirmation layout.
            dialog.setContentView(R.layout.dialog_cerrar_rutina);
            dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            dialog.getWindow().setGravity(Gravity.BOTTOM);
        ////endregion




        /////buttons/////
            ImageView close = dialog.findViewById(R.id.buttonCerrar);
            // The layout must contain buttonCerrar, buttonSalir and buttonContinuar, because each
            // one is used below without a null check.
            Button salir = dialog.findViewById(R.id.buttonSalir);
            Button continuar = dialog.findViewById(R.id.buttonContinuar);

            close.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });

            salir.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // finish() comes first so this activity leaves the back stack, and back from
                    // Dia21 does not return to the half-done session; Dia21 is then started again.
                    finish();
                    startActivity(new Intent(getApplicationContext(), Dia21.class));
                }
            });

            // Continuar and the close icon do the same thing: they dismiss the sheet and leave the
            // exercise fragment and its state untouched.
            continuar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    dialog.dismiss();
                }
            });




            // The sheet stays up until one of its three buttons or the back key closes it.
            dialog.show();
        //endregion




        }


        }




}
