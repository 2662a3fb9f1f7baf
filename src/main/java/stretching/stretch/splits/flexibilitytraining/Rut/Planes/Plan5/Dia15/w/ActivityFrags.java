/*
 * A portrait-only screen that hosts one day's exercise fragments in the R.id.content_main
 * container. On a fresh start it shows M1, and later screens are swapped in through the same
 * replace-based loadFragment. It draws the day's background from Dia15.imagenFondo. The info
 * button opens a bottom sheet listing fifteen exercises, each with its name, its animated GIF from
 * assets and the shared Dia15.timeSerie time. Pressing back never closes the screen directly: it
 * opens a confirmation sheet, and only that sheet's exit button leaves, finishing this screen and
 * returning to Dia15.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan5.Dia15.w;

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
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan5.Dia15.Dia15;

public class ActivityFrags extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The orientation is locked before the layout is set, so the screen is always built in
        // portrait.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_clase_ejercicio);


        // This runs only on a fresh start, so a recreated activity keeps the fragment the manager
        // restored instead of restarting at M1.
        if (savedInstanceState == null) {
            loadFragment(new M1());
        }

        ImageView imageView = findViewById(R.id.image);
        // Dia15.imagenFondo is a static resource id, so the background follows whatever the day
        // class holds when this runs.
        imageView.setImageResource(Dia15.imagenFondo);

        ImageView buttonInfo = findViewById(R.id.buttonInfoClases);

        buttonInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The constructor builds and shows the dialog by itself. No reference is kept, and
                // the dialog lives until it is dismissed.
                new DialogEnt(ActivityFrags.this);
            }
        });

    }

    /**
     * replace removes whatever fragment sits in content_main and adds the given one. Nothing is
     * added to the back stack, so back never steps through earlier exercises. commit only
     * schedules the swap, so the new fragment appears after this call returns.
     */
    public void loadFragment(Fragment fragment) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();
    }
    @Override
    public void onBackPressed() {

        new DialogCerrarRutina(ActivityFrags.this);

    }

    // To show dialog information
    public static class DialogEnt {

        /**
         * The class is static, so it cannot reach the activity and takes the Context explicitly.
         * That Context also supplies the assets the GIFs are read from.
         */
        public DialogEnt(final Context con) {

            //animación para que salga con deslizamiento
            final Dialog dialog = new Dialog(con);
            // Android requires the no-title feature to be requested before setContentView, so this
            // line must stay above the layout call.
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(true);
            // A transparent window background lets the layout's own shape show. Together with full
            // width, wrap-content height, the DialogAnimation style and bottom gravity, this makes
            // the dialog a sheet that rises from the bottom edge.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.dialog_clases_no_equip);
            // The size is set after setContentView. The width matches the screen, and the height
            // grows only as far as the content needs.
            dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;

            dialog.getWindow().setGravity(Gravity.BOTTOM);
            ImageView buttonCerrar = dialog.findViewById(R.id.buttonCerrar);

            buttonCerrar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();

                }
            });

            // The ids text01 to text15 map one to one onto Dia15.ejercicio01 to ejercicio15.
            // Adding an exercise needs a new layout id, a new Dia15 field and a new pair of lines
            // here.
            TextView txtEjer01 = dialog.findViewById(R.id.text01);
            txtEjer01.setText(Dia15.ejercicio01);

            TextView txtEjer02 = dialog.findViewById(R.id.text02);
            txtEjer02.setText(Dia15.ejercicio02);

            TextView txtEjer03 = dialog.findViewById(R.id.text03);
            txtEjer03.setText(Dia15.ejercicio03);

            TextView txtEjer04 = dialog.findViewById(R.id.text04);
            txtEjer04.setText(Dia15.ejercicio04);

            TextView txtEjer05 = dialog.findViewById(R.id.text05);
            txtEjer05.setText(Dia15.ejercicio05);

            TextView txtEjer06 = dialog.findViewById(R.id.text06);
            txtEjer06.setText(Dia15.ejercicio06);

            TextView txtEjer07 = dialog.findViewById(R.id.text07);
            txtEjer07.setText(Dia15.ejercicio07);

            TextView txtEjer08 = dialog.findViewById(R.id.text08);
            txtEjer08.setText(Dia15.ejercicio08);

            TextView txtEjer09 = dialog.findViewById(R.id.text09);
            txtEjer09.setText(Dia15.ejercicio09);

            TextView txtEjer10 = dialog.findViewById(R.id.text10);
            txtEjer10.setText(Dia15.ejercicio10);

            TextView txtEjer11 = dialog.findViewById(R.id.text11);
            txtEjer11.setText(Dia15.ejercicio11);

            TextView txtEjer12 = dialog.findViewById(R.id.text12);
            txtEjer12.setText(Dia15.ejercicio12);

            TextView txtEjer13 = dialog.findViewById(R.id.text13);
            txtEjer13.setText(Dia15.ejercicio13);

            TextView txtEjer14 = dialog.findViewById(R.id.text14);
            txtEjer14.setText(Dia15.ejercicio14);

            TextView txtEjer15 = dialog.findViewById(R.id.text15);
            txtEjer15.setText(Dia15.ejercicio15);



            // Ejercicios
            GifImageView gifImageView = dialog.findViewById(R.id.gif01);
            // Each GIF is read whole from assets into a byte array and handed to GifImageView,
            // which decodes and animates it. If the asset cannot be opened, the IOException is
            // caught, that slot shows no animation, and the following slots still load.
            try {
                byte[] bytes;
                bytes = IOUtils.toByteArray(con.getAssets().open(Dia15.gif01));
                gifImageView.setBytes(bytes);
                gifImageView.startAnimation();
            } catch (IOException e) {

            }

            GifImageView gifImageView02 = dialog.findViewById(R.id.gif02);
            try {
                byte[] bytes;
                bytes = IOUtils.toByteArray(con.getAssets().open(Dia15.gif02));
                gifImageView02.setBytes(bytes);
                gifImageView02.startAnimation();
            } catch (IOException e) {

            }

            GifImageView gifImageView03 = dialog.findViewById(R.id.gif03);
            try {
                byte[] bytes;
                bytes = IOUtils.toByteArray(con.getAssets().open(Dia15.gif03));
                gifImageView03.setBytes(bytes);
                gifImageView03.startAnimation();
            } catch (IOException e) {

            }

            GifImageView gifImageView04 = dialog.findViewById(R.id.gif04);
            try {
                byte[] bytes;
                bytes = IOUtils.toByteArray(con.getAssets().open(Dia15.gif04));
                gifImageView04.setBytes(bytes);
                gifImageView04.startAnimation();
            } catch (IOException e) {

            }

            GifImageView gifImageView05 = dialog.findViewById(R.id.gif05);
            try {
                byte[] bytes;
                bytes = IOUtils.toByteArray(con.getAssets().open(Dia15.gif05));
                gifImageView05.setBytes(bytes);
                gifImageView05.startAnimation();
            } catch (IOException e) {

            }

            GifImageView gifImageView06 = dialog.findViewById(R.id.gif06);
            try {
                byte[] bytes;
                bytes = IOUtils.toByteArray(con.getAssets().open(Dia15.gif06));
                gifImageView06.setBytes(bytes);
                gifImageView06.startAnimation();
            } catch (IOException e) {

            }

            GifImageView gifImageView07 = dialog.findViewById(R.id.gif07);
            try {
                byte[] bytes;
                bytes = IOUtils.toByteArray(con.getAssets().open(Dia15.gif07));
                gifImageView07.setBytes(bytes);
                gifImageView07.startAnimation();
            } catch (IOException e) {

            }

            // The slots repeat the same pattern: the view gifNN takes the asset named by
            // Dia15.gifNN.
            GifImageView gifImageView08 = dialog.findViewById(R.id.gif08);
            try {
                byte[] bytes;
                bytes = IOUtils.toByteArray(con.getAssets().open(Dia15.gif08));
                gifImageView08.setBytes(bytes);
                gifImageView08.startAnimation();
            } catch (IOException e) {

            }

            GifImageView gifImageView09 = dialog.findViewById(R.id.gif09);
            try {
                byte[] bytes;
                bytes = IOUtils.toByteArray(con.getAssets().open(Dia15.gif09));
                gifImageView09.setBytes(bytes);
                gifImageView09.startAnimation();
            } catch (IOException e) {

            }

            GifImageView gifImageView10 = dialog.findViewById(R.id.gif10);
            try {
                byte[] bytes;
                bytes = IOUtils.toByteArray(con.getAssets().open(Dia15.gif10));
                gifImageView10.setBytes(bytes);
                gifImageView10.startAnimation();
            } catch (IOException e) {

            }

            GifImageView gifImageView11 = dialog.findViewById(R.id.gif11);
            try {
                byte[] bytes;
                bytes = IOUtils.toByteArray(con.getAssets().open(Dia15.gif11));
                gifImageView11.setBytes(bytes);
                gifImageView11.startAnimation();
            } catch (IOException e) {

            }

            GifImageView gifImageView12 = dialog.findViewById(R.id.gif12);
            try {
                byte[] bytes;
                bytes = IOUtils.toByteArray(con.getAssets().open(Dia15.gif12));
                gifImageView12.setBytes(bytes);
                gifImageView12.startAnimation();
            } catch (IOException e) {

            }

            GifImageView gifImageView13 = dialog.findViewById(R.id.gif13);
            try {
                byte[] bytes;
                bytes = IOUtils.toByteArray(con.getAssets().open(Dia15.gif13));
                gifImageView13.setBytes(bytes);
                gifImageView13.startAnimation();
            } catch (IOException e) {

            }

            GifImageView gifImageView14 = dialog.findViewById(R.id.gif14);
            try {
                byte[] bytes;
                bytes = IOUtils.toByteArray(con.getAssets().open(Dia15.gif14));
                gifImageView14.setBytes(bytes);
                gifImageView14.startAnimation();
            } catch (IOException e) {

            }

            // The fifteenth slot is the last one. The layout must hold gif01 to gif15, because
            // findViewById returning null here would fail at setBytes.
            GifImageView gifImageView15 = dialog.findViewById(R.id.gif15);
            try {
                byte[] bytes;
                bytes = IOUtils.toByteArray(con.getAssets().open(Dia15.gif15));
                gifImageView15.setBytes(bytes);
                gifImageView15.startAnimation();
            } catch (IOException e) {

            }

            // tiempos

            TextView secs01 = dialog.findViewById(R.id.secs01);
            // Every secs view shows the same Dia15.timeSerie string. M1 parses that same string as
            // the countdown length in seconds, so the sheet and the timer agree.
            secs01.setText(Dia15.timeSerie);

            TextView secs02 = dialog.findViewById(R.id.secs02);
            secs02.setText(Dia15.timeSerie);

            TextView secs03 = dialog.findViewById(R.id.secs03);
            secs03.setText(Dia15.timeSerie);

            TextView secs04 = dialog.findViewById(R.id.secs04);
            secs04.setText(Dia15.timeSerie);

            TextView secs05 = dialog.findViewById(R.id.secs05);
            secs05.setText(Dia15.timeSerie);

            TextView secs06 = dialog.findViewById(R.id.secs06);
            secs06.setText(Dia15.timeSerie);

            TextView secs07 = dialog.findViewById(R.id.secs07);
            secs07.setText(Dia15.timeSerie);

            TextView secs08 = dialog.findViewById(R.id.secs08);
            secs08.setText(Dia15.timeSerie);

            TextView secs09 = dialog.findViewById(R.id.secs09);
            secs09.setText(Dia15.timeSerie);

            TextView secs10 = dialog.findViewById(R.id.secs10);
            secs10.setText(Dia15.timeSerie);

            TextView secs11 = dialog.findViewById(R.id.secs11);
            secs11.setText(Dia15.timeSerie);

            TextView secs12 = dialog.findViewById(R.id.secs12);
            secs12.setText(Dia15.timeSerie);

            TextView secs13 = dialog.findViewById(R.id.secs13);
            secs13.setText(Dia15.timeSerie);

            TextView secs14 = dialog.findViewById(R.id.secs14);
            secs14.setText(Dia15.timeSerie);

            TextView secs15 = dialog.findViewById(R.id.secs15);
            secs15.setText(Dia15.timeSerie);



            // The dialog is shown only after all texts and GIFs are filled, so it never appears
            // half-populated.
            dialog.show();

        }
    }

    /**
     * The class is non-static, so its listeners can call the enclosing activity's finish,
     * getApplicationContext and startActivity.
     */
    private class DialogCerrarRutina {
        private DialogCerrarRutina(final Context con) {

            final Dialog dialog = new Dialog(con);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

            // The dialog is cancelable, so tapping outside or pressing back again just dismisses
            // it and leaves the routine running.
            dialog.setCancelable(true);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

            dialog.setContentView(R.layout.dialog_cerrar_rutina);

            dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;

            dialog.getWindow().setGravity(Gravity.BOTTOM);

            // Of the three controls, the close icon and the continue button only dismiss the
            // dialog. Only the exit button leaves the screen.
            ImageView buttonCerrar = dialog.findViewById(R.id.buttonCerrar);
            Button btnSalir = dialog.findViewById(R.id.buttonSalir);
            Button btnContinuar = dialog.findViewById(R.id.buttonContinuar);

            buttonCerrar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();

                }
            });

            btnSalir.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // finish only marks the activity to end, so startActivity on the next line
                    // still runs from it and opens Dia15. The current fragment goes away with this
                    // activity.
                    finish();
                    Intent intent = new Intent(getApplicationContext(), Dia15.class);

                    startActivity(intent);
                }
            });


            btnContinuar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();


                }
            });


            // The dialog is shown after its listeners are attached, so every button works from the
            // first frame.
            dialog.show();

        }
    }


}
