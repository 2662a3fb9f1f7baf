/*
 * Hosts the exercise screen of a day's routine in portrait orientation and puts fragment M1 into
 * the content_main container. It sets a background image taken from Dia03. It also offers two
 * bottom dialogs that build and show themselves from their constructors. The info button opens
 * DialogEnt, which lists fifteen exercises, each with its name, an animated GIF from the app
 * assets and the shared series time, all read from Dia03 static fields. Pressing back never closes
 * the screen directly. It opens DialogCerrarRutina instead, whose Salir button finishes this
 * activity and launches the Dia03 activity.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan4.Dia03.w;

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
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan4.Dia03.Dia03;

/**
 * Keeps no state of its own. Fragments such as M1 swap themselves in and out of the same
 * content_main container through their own transactions, and everything displayed comes from Dia03
 * static fields.
 */
public class ActivityFrags extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Orientation is fixed before the layout is set, so turning the device never recreates the
        // activity.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        // The layout must contain content_main, image and buttonInfoClases. A missing id makes
        // findViewById return null, and the calls that follow then throw a NullPointerException.
        this.setContentView(R.layout.activity_clase_ejercicio);

        // Only a fresh start loads M1; a recreated activity keeps the fragment that was restored.
        if (savedInstanceState == null) {
            final M1 mainFragment = new M1();
            loadFragment(mainFragment);
        }
        // This runs outside the savedInstanceState check, so the background is set again on every
        // creation, recreated or not.
        ImageView background = findViewById(R.id.image);
        background.setImageResource(Dia03.imagenFondo);

        ImageView buttonDlg = findViewById(R.id.buttonInfoClases);
        // Each click builds and shows a brand-new dialog. No reference is kept, so the dialog
        // lives until the user dismisses it.
        buttonDlg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                new DialogEnt(ActivityFrags.this);
            }
        });
    }


    /**
     * replace removes whatever fragment currently sits in content_main. No back-stack entry is
     * added, so the previous fragment cannot be returned to with back. commit is asynchronous, so
     * the new fragment attaches on a later main-thread pass, and it throws IllegalStateException
     * if called after the activity state has been saved.
     */
    public void loadFragment(Fragment fragment){
        FragmentManager manager = getSupportFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

    /**
     * super is never called, so back neither closes the activity nor pops fragments. The only way
     * out from here is the dialog's Salir button.
     */
    @Override
    public void onBackPressed() {
        new DialogCerrarRutina(this);
    }

//dialog de cerrar rutina  si se presiona boton de sistema.
    private class DialogCerrarRutina {
        private DialogCerrarRutina(Context context) {
            final Dialog dialog = new Dialog(context);
            // Android requires window features to be requested before setContentView, otherwise it
            // throws AndroidRuntimeException, so this order must stay.
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(true);
            // A transparent window background removes the default dialog frame, leaving only the
            // shapes drawn by the layout visible.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.dialog_cerrar_rutina);
            // setLayout comes after setContentView so that the content does not reset it. Full
            // width with wrapped height, combined with bottom gravity, makes the dialog a strip
            // along the bottom edge.
            dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation; //agregar animation open dialog
            dialog.getWindow().setGravity(Gravity.BOTTOM);

            // The casts assume dialog_cerrar_rutina holds these ids with these view types. A wrong
            // type throws ClassCastException, and a missing id causes a NullPointerException when
            // the listeners are set.
            ImageView buttoncerrar = (ImageView) dialog.findViewById(R.id.buttonCerrar);
            Button buttonsalir = (Button) dialog.findViewById(R.id.buttonSalir);
            Button buttoncontinua = (Button) dialog.findViewById(R.id.buttonContinuar);

            // The close icon and the Continuar button both only dismiss the dialog. Nothing in
            // this dialog pauses M1's timer, so the countdown keeps running while it is open.
            buttoncerrar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            buttonsalir.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // finish only schedules destruction, so the startActivity call that follows
                    // still runs. The application context only resolves the Dia03 class, and the
                    // launch itself goes through this activity's startActivity.
                    finish();
                    startActivity(new Intent(getApplicationContext(), Dia03.class));

                }
            });
            buttoncontinua.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            // Called last, after every listener is wired, so the buttons work from the moment the
            // dialog appears.
            dialog.show();
        }
    }
    /**
     * Static and driven by the Context it receives, so it can be created from any Context that has
     * the app assets, not only this activity. Row N of the layout pairs text N, gif N and secs N
     * with Dia03.ejercicioN and Dia03.gifN, while every row shares Dia03.timeSerie.
     */
    public static class DialogEnt {

        public DialogEnt(final Context context){
            final Dialog dialog = new Dialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            // Cancelable, so the back key dismisses this dialog without going through the close
            // icon.
            dialog.setCancelable(true);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.dialog_clases_no_equip);
            dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            dialog.getWindow().setGravity(Gravity.BOTTOM);


            ImageView buttoncerrar = (ImageView) dialog.findViewById(R.id.buttonCerrar);
            buttoncerrar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });

            // The layout must contain all fifteen text ids. Each one gets the exercise name with
            // the matching number in Dia03.
            TextView ejercicio01 = (TextView) dialog.findViewById(R.id.text01);
            ejercicio01.setText(Dia03.ejercicio01);
            TextView ejercicio02 = (TextView) dialog.findViewById(R.id.text02);
            ejercicio02.setText(Dia03.ejercicio02);
            TextView ejercicio03 = (TextView) dialog.findViewById(R.id.text03);
            ejercicio03.setText(Dia03.ejercicio03);
            TextView ejercicio04 = (TextView) dialog.findViewById(R.id.text04);
            ejercicio04.setText(Dia03.ejercicio04);
            TextView ejercicio05 = (TextView) dialog.findViewById(R.id.text05);
            ejercicio05.setText(Dia03.ejercicio05);
            TextView ejercicio06 = (TextView) dialog.findViewById(R.id.text06);
            ejercicio06.setText(Dia03.ejercicio06);
            TextView ejercicio07 = (TextView) dialog.findViewById(R.id.text07);
            ejercicio07.setText(Dia03.ejercicio07);
            TextView ejercicio08 = (TextView) dialog.findViewById(R.id.text08);
            ejercicio08.setText(Dia03.ejercicio08);
            TextView ejercicio09 = (TextView) dialog.findViewById(R.id.text09);
            ejercicio09.setText(Dia03.ejercicio09);
            TextView ejercicio10 = (TextView) dialog.findViewById(R.id.text10);
            ejercicio10.setText(Dia03.ejercicio10);
            TextView ejercicio11 = (TextView) dialog.findViewById(R.id.text11);
            ejercicio11.setText(Dia03.ejercicio11);
            TextView ejercicio12 = (TextView) dialog.findViewById(R.id.text12);
            ejercicio12.setText(Dia03.ejercicio12);
            TextView ejercicio13 = (TextView) dialog.findViewById(R.id.text13);
            ejercicio13.setText(Dia03.ejercicio13);
            TextView ejercicio14 = (TextView) dialog.findViewById(R.id.text14);
            ejercicio14.setText(Dia03.ejercicio14);
            TextView ejercicio15 = (TextView) dialog.findViewById(R.id.text15);
            ejercicio15.setText(Dia03.ejercicio15);
            ///gifs
            GifImageView gifFromAssets01 = (GifImageView) dialog.findViewById(R.id.gif01);
            try {
                // The path is relative to the assets folder, the same Dia03 GIF name that M1 opens
                // for its own animation. The whole file is read into a byte array before being
                // handed to the view.
                byte[] bytes01 = IOUtils.toByteArray(context.getAssets().open(Dia03.gif01));
                gifFromAssets01.setBytes(bytes01);
                gifFromAssets01.startAnimation();
            } catch (IOException ex) {
            }
            GifImageView gifFromAssets02 = (GifImageView) dialog.findViewById(R.id.gif02);
            try {
                byte[] bytes02 = IOUtils.toByteArray(context.getAssets().open(Dia03.gif02));
                gifFromAssets02.setBytes(bytes02);
                gifFromAssets02.startAnimation();
            } catch (IOException ex) {
            }
            GifImageView gifFromAssets03 = (GifImageView) dialog.findViewById(R.id.gif03);
            try {
                byte[] bytes03 = IOUtils.toByteArray(context.getAssets().open(Dia03.gif03));
                gifFromAssets03.setBytes(bytes03);
                gifFromAssets03.startAnimation();
            } catch (IOException ex) {
            }
            GifImageView gifFromAssets04 = (GifImageView) dialog.findViewById(R.id.gif04);
            try {
                byte[] bytes04 = IOUtils.toByteArray(context.getAssets().open(Dia03.gif04));
                gifFromAssets04.setBytes(bytes04);
                gifFromAssets04.startAnimation();
            } catch (IOException ex) {
            }
            GifImageView gifFromAssets05 = (GifImageView) dialog.findViewById(R.id.gif05);
            try {
                byte[] bytes05 = IOUtils.toByteArray(context.getAssets().open(Dia03.gif05));
                gifFromAssets05.setBytes(bytes05);
                gifFromAssets05.startAnimation();
            } catch (IOException ex) {
            }
            GifImageView gifFromAssets06 = (GifImageView) dialog.findViewById(R.id.gif06);
            try {
                byte[] bytes06 = IOUtils.toByteArray(context.getAssets().open(Dia03.gif06));
                gifFromAssets06.setBytes(bytes06);
                gifFromAssets06.startAnimation();
            } catch (IOException ex) {
            }
            GifImageView gifFromAssets07 = (GifImageView) dialog.findViewById(R.id.gif07);
            try {
                byte[] bytes07 = IOUtils.toByteArray(context.getAssets().open(Dia03.gif07));
                gifFromAssets07.setBytes(bytes07);
                gifFromAssets07.startAnimation();
            } catch (IOException ex) {
            }
            GifImageView gifFromAssets08 = (GifImageView) dialog.findViewById(R.id.gif08);
            try {
                byte[] bytes08 = IOUtils.toByteArray(context.getAssets().open(Dia03.gif08));
                gifFromAssets08.setBytes(bytes08);
                gifFromAssets08.startAnimation();
            } catch (IOException ex) {
            }
            GifImageView gifFromAssets09 = (GifImageView) dialog.findViewById(R.id.gif09);
            try {
                byte[] bytes09 = IOUtils.toByteArray(context.getAssets().open(Dia03.gif09));
                gifFromAssets09.setBytes(bytes09);
                gifFromAssets09.startAnimation();
            } catch (IOException ex) {
            }
            GifImageView gifFromAssets10 = (GifImageView) dialog.findViewById(R.id.gif10);
            try {
                byte[] bytes10 = IOUtils.toByteArray(context.getAssets().open(Dia03.gif10));
                gifFromAssets10.setBytes(bytes10);
                gifFromAssets10.startAnimation();
            } catch (IOException ex) {
            }
            GifImageView gifFromAssets11 = (GifImageView) dialog.findViewById(R.id.gif11);
            try {
                byte[] bytes11 = IOUtils.toByteArray(context.getAssets().open(Dia03.gif11));
                gifFromAssets11.setBytes(bytes11);
                gifFromAssets11.startAnimation();
            } catch (IOException ex) {
            }
            GifImageView gifFromAssets12 = (GifImageView) dialog.findViewById(R.id.gif12);
            try {
                byte[] bytes12 = IOUtils.toByteArray(context.getAssets().open(Dia03.gif12));
                gifFromAssets12.setBytes(bytes12);
                gifFromAssets12.startAnimation();
            } catch (IOException ex) {
            }
            GifImageView gifFromAssets13 = (GifImageView) dialog.findViewById(R.id.gif13);
            try {
                byte[] bytes13 = IOUtils.toByteArray(context.getAssets().open(Dia03.gif13));
                gifFromAssets13.setBytes(bytes13);
                gifFromAssets13.startAnimation();
            } catch (IOException ex) {
            }
            GifImageView gifFromAssets14 = (GifImageView) dialog.findViewById(R.id.gif14);
            try {
                byte[] bytes14 = IOUtils.toByteArray(context.getAssets().open(Dia03.gif14));
                gifFromAssets14.setBytes(bytes14);
                gifFromAssets14.startAnimation();
            } catch (IOException ex) {
            }
            // The fifteenth and last row follows the same load, set and start pattern as the
            // fourteen before it.
            GifImageView gifFromAssets15 = (GifImageView) dialog.findViewById(R.id.gif15);
            try {
                byte[] bytes15 = IOUtils.toByteArray(context.getAssets().open(Dia03.gif15));
                gifFromAssets15.setBytes(bytes15);
                gifFromAssets15.startAnimation();
            } catch (IOException ex) {
            }
            //tiempo
            TextView sec01 = (TextView) dialog.findViewById(R.id.secs01);
            // Every row shows the same timeSerie string, because the day uses one duration for all
            // exercises. M1 parses this same string into seconds for its countdown.
            sec01.setText(Dia03.timeSerie);
            TextView sec02 = (TextView) dialog.findViewById(R.id.secs02);
            sec02.setText(Dia03.timeSerie);
            TextView sec03 = (TextView) dialog.findViewById(R.id.secs03);
            sec03.setText(Dia03.timeSerie);
            TextView sec04 = (TextView) dialog.findViewById(R.id.secs04);
            sec04.setText(Dia03.timeSerie);
            TextView sec05 = (TextView) dialog.findViewById(R.id.secs05);
            sec05.setText(Dia03.timeSerie);
            TextView sec06 = (TextView) dialog.findViewById(R.id.secs06);
            sec06.setText(Dia03.timeSerie);
            TextView sec07 = (TextView) dialog.findViewById(R.id.secs07);
            sec07.setText(Dia03.timeSerie);
            TextView sec08 = (TextView) dialog.findViewById(R.id.secs08);
            sec08.setText(Dia03.timeSerie);
            TextView sec09 = (TextView) dialog.findViewById(R.id.secs09);
            sec09.setText(Dia03.timeSerie);
            TextView sec10 = (TextView) dialog.findViewById(R.id.secs10);
            sec10.setText(Dia03.timeSerie);
            TextView sec11 = (TextView) dialog.findViewById(R.id.secs11);
            sec11.setText(Dia03.timeSerie);
            TextView sec12 = (TextView) dialog.findViewById(R.id.secs12);
            sec12.setText(Dia03.timeSerie);
            TextView sec13 = (TextView) dialog.findViewById(R.id.secs13);
            sec13.setText(Dia03.timeSerie);
            TextView sec14 = (TextView) dialog.findViewById(R.id.secs14);
            sec14.setText(Dia03.timeSerie);
            TextView sec15 = (TextView) dialog.findViewById(R.id.secs15);
            sec15.setText(Dia03.timeSerie);
            // Shown only after all fifteen names, GIFs and times are filled in.
            dialog.show();
        }
    }
}
