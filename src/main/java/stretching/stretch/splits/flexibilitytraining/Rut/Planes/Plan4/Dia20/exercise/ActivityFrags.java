/*
 * Runs one day's routine on a portrait screen. On a fresh start it places ExerciseFragment in the
 * content_main container, and that fragment later swaps itself for the next step through the same
 * container. The background image, exercise names, GIF asset names and per-exercise time all come
 * from static fields of Dia20, so this screen shows whatever that class holds. The info button
 * opens DialogEnt, which lists fifteen exercises with their animations and duration. The back key
 * opens DialogCerrarRutina, which either lets the routine go on or ends this activity and returns
 * to Dia20. Each dialog is built and shown inside its own constructor, so creating the object is
 * what puts it on screen.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan4.Dia20.exercise;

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
import java.io.InputStream;

import org.apache.commons.io.IOUtils;

import stretching.stretch.splits.flexibilitytraining.R;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan4.Dia20.Dia20;

public class ActivityFrags extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) { //se crea la actividad
        // Must run first, because it restores any saved fragment into content_main before the
        // check on savedInstanceState decides whether to add a new one.
        super.onCreate(savedInstanceState);

        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT); //establecer la orientacion portrait

        // This must come before loadFragment, because the fragment is placed into
        // R.id.content_main, which exists only once this layout is inflated. Only a fresh start
        // loads ExerciseFragment; a recreated activity keeps the fragment that was restored.
        setContentView(R.layout.activity_clase_ejercicio); //muestra layout en pantalla

        //instacia de la clase inicial
        if (savedInstanceState == null)
        {
            loadFragment(new ExerciseFragment());
        }
        //fin

        ImageView imagen = (ImageView) findViewById(R.id.image);
        // imagenFondo is used as a drawable resource id. The lookup works only because the layout
        // was already set above, and a missing R.id.image would make findViewById return null and
        // this call throw.
        imagen.setImageResource(Dia20.imagenFondo);

        /** cuando se presiona en boton de info aparece una ventana */
        ImageView buttonInfoClases =  (ImageView) findViewById(R.id.buttonInfoClases);
        // Each press builds a brand new dialog, so all fifteen texts and GIF assets are read again
        // every time the info button is tapped.
        buttonInfoClases.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The reference is not kept; the constructor alone shows the dialog, and nothing
                // here dismisses it later.
                DialogEnt dlg = new DialogEnt(ActivityFrags.this);
            }
        });
    }

    /** método para cargar un fragment en el contenedor principal
     *  mediante una transaccion */
    public void loadFragment(Fragment fragment) {
        // Uses the activity's support fragment manager, the same manager ExerciseFragment reaches
        // through getActivity() when it swaps in P2.
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // replace removes whatever fragment currently sits in content_main before adding the new
        // one, so only one step of the routine is attached at a time.
        transaction.replace(R.id.content_main, fragment);
        // commit only schedules the transaction, so the fragment's onCreateView runs after the
        // calling method returns. It throws IllegalStateException if called after the activity has
        // saved its state.
        transaction.commit();
    }


    //cuando aprieta el boton atrás aparecerá un dialog para cerrar la rutina
    @Override
    public void onBackPressed() {
        // super.onBackPressed() is not called, so the back key never closes the activity by
        // itself. Leaving happens only through the exit button of this dialog. While a dialog is
        // showing, the back key goes to that dialog instead and just cancels it.
        DialogCerrarRutina dlg = new DialogCerrarRutina(ActivityFrags.this);
    }


    /** ejercicios de esta clase */
    public static class DialogEnt {

        /**
         * The dialog window and ctx.getAssets() both come from this context. Since the class is
         * static, it holds no hidden link to an ActivityFrags instance.
         */
        public DialogEnt(final Context ctx) {
            Dialog dialog = new Dialog(ctx);
            // Has to come before setContentView on the line below, because Android rejects window
            // feature requests once content has been added.
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            // Lets the back key cancel the dialog, which hides it without any callback into the
            // activity.
            dialog.setCancelable(true);
            // A transparent window background removes the default dialog frame, so only the shapes
            // drawn by the layout itself are visible.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.dialog_clases_no_equip);
            // Called after setContentView: full screen width, with height shrinking to the
            // content.
            dialog.getWindow().setLayout(
                    WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
            // Written into the window attributes before show(), so the enter and exit animations
            // use this style.
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            dialog.getWindow().setGravity(Gravity.BOTTOM);

            // Searches only the dialog's own content view, which is why setContentView must
            // already have run. A missing id gives null and the listener call below throws.
            ImageView buttonCerrar =  (ImageView) dialog.findViewById(R.id.buttonCerrar);

            buttonCerrar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Only hides this dialog; nothing in this class touches the exercise fragment
                    // running underneath.
                    dialog.dismiss();
                }
            });

            // Rows are paired by number: text01 shows ejercicio01, through text15 and ejercicio15.
            // Each id must exist in dialog_clases_no_equip or setText throws a
            // NullPointerException.
            TextView t01 =  (TextView) dialog.findViewById(R.id.text01);
            t01.setText(Dia20.ejercicio01);
            TextView t02 =  (TextView) dialog.findViewById(R.id.text02);
            t02.setText(Dia20.ejercicio02);
            TextView t03 =  (TextView) dialog.findViewById(R.id.text03);
            t03.setText(Dia20.ejercicio03);
            TextView t04 =  (TextView) dialog.findViewById(R.id.text04);
            t04.setText(Dia20.ejercicio04);
            TextView t05 =  (TextView) dialog.findViewById(R.id.text05);
            t05.setText(Dia20.ejercicio05);
            TextView t06 =  (TextView) dialog.findViewById(R.id.text06);
            t06.setText(Dia20.ejercicio06);
            TextView t07 =  (TextView) dialog.findViewById(R.id.text07);
            t07.setText(Dia20.ejercicio07);
            TextView t08 =  (TextView) dialog.findViewById(R.id.text08);
            t08.setText(Dia20.ejercicio08);
            TextView t09 =  (TextView) dialog.findViewById(R.id.text09);
            t09.setText(Dia20.ejercicio09);
            TextView t10 =  (TextView) dialog.findViewById(R.id.text10);
            t10.setText(Dia20.ejercicio10);
            TextView t11 =  (TextView) dialog.findViewById(R.id.text11);
            t11.setText(Dia20.ejercicio11);
            TextView t12 =  (TextView) dialog.findViewById(R.id.text12);
            t12.setText(Dia20.ejercicio12);
            TextView t13 =  (TextView) dialog.findViewById(R.id.text13);
            t13.setText(Dia20.ejercicio13);
            TextView t14 =  (TextView) dialog.findViewById(R.id.text14);
            t14.setText(Dia20.ejercicio14);
            TextView t15 =  (TextView) dialog.findViewById(R.id.text15);
            t15.setText(Dia20.ejercicio15);

            GifImageView gifImageView01 = (GifImageView) dialog.findViewById(R.id.gif01);
            InputStream inputStream01 = null;
            try {
                // The name in Dia20.gif01 is a path inside the app's assets folder. If it is
                // missing, open throws IOException, the empty catch swallows it, this view stays
                // blank, and the remaining blocks still run.
                inputStream01 = ctx.getAssets().open(Dia20.gif01);
                // The whole file is read into memory on the UI thread, once per GIF; with fifteen
                // blocks, opening the dialog costs fifteen such reads.
                byte[] bytes01 = IOUtils.toByteArray(inputStream01);
                // setBytes must come before startAnimation, since the view animates only the bytes
                // it has been given.
                gifImageView01.setBytes(bytes01);
                gifImageView01.startAnimation();
            } catch (IOException e) {
            }

            // Same pattern as the block above, for row 02. Each later block differs only by its
            // number, so a new row needs its own gifNN field in Dia20 and a matching gifNN id in
            // the layout.
            GifImageView gifImageView02 = (GifImageView) dialog.findViewById(R.id.gif02);
            InputStream inputStream02 = null;
            try {
                inputStream02 = ctx.getAssets().open(Dia20.gif02);
                byte[] bytes02 = IOUtils.toByteArray(inputStream02);
                gifImageView02.setBytes(bytes02);
                gifImageView02.startAnimation();
            } catch (IOException e) {
            }

            GifImageView gifImageView03 = (GifImageView) dialog.findViewById(R.id.gif03);
            InputStream inputStream03 = null;
            try {
                inputStream03 = ctx.getAssets().open(Dia20.gif03);
                byte[] bytes03 = IOUtils.toByteArray(inputStream03);
                gifImageView03.setBytes(bytes03);
                gifImageView03.startAnimation();
            } catch (IOException e) {
            }

            GifImageView gifImageView04 = (GifImageView) dialog.findViewById(R.id.gif04);
            InputStream inputStream04 = null;
            try {
                inputStream04 = ctx.getAssets().open(Dia20.gif04);
                byte[] bytes04 = IOUtils.toByteArray(inputStream04);
                gifImageView04.setBytes(bytes04);
                gifImageView04.startAnimation();
            } catch (IOException e) {
            }

            GifImageView gifImageView05 = (GifImageView) dialog.findViewById(R.id.gif05);
            InputStream inputStream05 = null;
            try {
                inputStream05 = ctx.getAssets().open(Dia20.gif05);
                byte[] bytes05 = IOUtils.toByteArray(inputStream05);
                gifImageView05.setBytes(bytes05);
                gifImageView05.startAnimation();
            } catch (IOException e) {
            }

            GifImageView gifImageView06 = (GifImageView) dialog.findViewById(R.id.gif06);
            InputStream inputStream06 = null;
            try {
                inputStream06 = ctx.getAssets().open(Dia20.gif06);
                byte[] bytes06 = IOUtils.toByteArray(inputStream06);
                gifImageView06.setBytes(bytes06);
                gifImageView06.startAnimation();
            } catch (IOException e) {
            }

            GifImageView gifImageView07 = (GifImageView) dialog.findViewById(R.id.gif07);
            InputStream inputStream07 = null;
            try {
                inputStream07 = ctx.getAssets().open(Dia20.gif07);
                byte[] bytes07 = IOUtils.toByteArray(inputStream07);
                gifImageView07.setBytes(bytes07);
                gifImageView07.startAnimation();
            } catch (IOException e) {
            }

            GifImageView gifImageView08 = (GifImageView) dialog.findViewById(R.id.gif08);
            InputStream inputStream08 = null;
            try {
                inputStream08 = ctx.getAssets().open(Dia20.gif08);
                byte[] bytes08 = IOUtils.toByteArray(inputStream08);
                gifImageView08.setBytes(bytes08);
                gifImageView08.startAnimation();
            } catch (IOException e) {
            }

            GifImageView gifImageView09 = (GifImageView) dialog.findViewById(R.id.gif09);
            InputStream inputStream09 = null;
            try {
                inputStream09 = ctx.getAssets().open(Dia20.gif09);
                byte[] bytes09 = IOUtils.toByteArray(inputStream09);
                gifImageView09.setBytes(bytes09);
                gifImageView09.startAnimation();
            } catch (IOException e) {
            }

            GifImageView gifImageView10 = (GifImageView) dialog.findViewById(R.id.gif10);
            InputStream inputStream10 = null;
            try {
                inputStream10 = ctx.getAssets().open(Dia20.gif10);
                byte[] bytes10 = IOUtils.toByteArray(inputStream10);
                gifImageView10.setBytes(bytes10);
                gifImageView10.startAnimation();
            } catch (IOException e) {
            }

            GifImageView gifImageView11 = (GifImageView) dialog.findViewById(R.id.gif11);
            InputStream inputStream11 = null;
            try {
                inputStream11 = ctx.getAssets().open(Dia20.gif11);
                byte[] bytes11 = IOUtils.toByteArray(inputStream11);
                gifImageView11.setBytes(bytes11);
                gifImageView11.startAnimation();
            } catch (IOException e) {
            }

            GifImageView gifImageView12 = (GifImageView) dialog.findViewById(R.id.gif12);
            InputStream inputStream12 = null;
            try {
                inputStream12 = ctx.getAssets().open(Dia20.gif12);
                byte[] bytes12 = IOUtils.toByteArray(inputStream12);
                gifImageView12.setBytes(bytes12);
                gifImageView12.startAnimation();
            } catch (IOException e) {
            }

            GifImageView gifImageView13 = (GifImageView) dialog.findViewById(R.id.gif13);
            InputStream inputStream13 = null;
            try {
                inputStream13 = ctx.getAssets().open(Dia20.gif13);
                byte[] bytes13 = IOUtils.toByteArray(inputStream13);
                gifImageView13.setBytes(bytes13);
                gifImageView13.startAnimation();
            } catch (IOException e) {
            }

            GifImageView gifImageView14 = (GifImageView) dialog.findViewById(R.id.gif14);
            InputStream inputStream14 = null;
            try {
                inputStream14 = ctx.getAssets().open(Dia20.gif14);
                byte[] bytes14 = IOUtils.toByteArray(inputStream14);
                gifImageView14.setBytes(bytes14);
                gifImageView14.startAnimation();
            } catch (IOException e) {
            }

            // Last GIF row. Adding a sixteenth would also need text16, gif16 and secs16 ids in the
            // layout, because each row is wired by hand.
            GifImageView gifImageView15 = (GifImageView) dialog.findViewById(R.id.gif15);
            InputStream inputStream15 = null;
            try {
                inputStream15 = ctx.getAssets().open(Dia20.gif15);
                byte[] bytes15 = IOUtils.toByteArray(inputStream15);
                gifImageView15.setBytes(bytes15);
                gifImageView15.startAnimation();
            } catch (IOException e) {
            }

            // Every row shows the same Dia20.timeSerie, so all fifteen exercises share one
            // duration. ExerciseFragment parses that same string as whole seconds, for example
            // "30" becomes a 30000 ms countdown.
            TextView s01 =  (TextView) dialog.findViewById(R.id.secs01);
            s01.setText(Dia20.timeSerie);
            TextView s02 =  (TextView) dialog.findViewById(R.id.secs02);
            s02.setText(Dia20.timeSerie);
            TextView s03 =  (TextView) dialog.findViewById(R.id.secs03);
            s03.setText(Dia20.timeSerie);
            TextView s04 =  (TextView) dialog.findViewById(R.id.secs04);
            s04.setText(Dia20.timeSerie);
            TextView s05 =  (TextView) dialog.findViewById(R.id.secs05);
            s05.setText(Dia20.timeSerie);
            TextView s06 =  (TextView) dialog.findViewById(R.id.secs06);
            s06.setText(Dia20.timeSerie);
            TextView s07 =  (TextView) dialog.findViewById(R.id.secs07);
            s07.setText(Dia20.timeSerie);
            TextView s08 =  (TextView) dialog.findViewById(R.id.secs08);
            s08.setText(Dia20.timeSerie);
            TextView s09 =  (TextView) dialog.findViewById(R.id.secs09);
            s09.setText(Dia20.timeSerie);
            TextView s10 =  (TextView) dialog.findViewById(R.id.secs10);
            s10.setText(Dia20.timeSerie);
            TextView s11 =  (TextView) dialog.findViewById(R.id.secs11);
            s11.setText(Dia20.timeSerie);
            TextView s12 =  (TextView) dialog.findViewById(R.id.secs12);
            s12.setText(Dia20.timeSerie);
            TextView s13 =  (TextView) dialog.findViewById(R.id.secs13);
            s13.setText(Dia20.timeSerie);
            TextView s14 =  (TextView) dialog.findViewById(R.id.secs14);
            s14.setText(Dia20.timeSerie);
            TextView s15 =  (TextView) dialog.findViewById(R.id.secs15);
            s15.setText(Dia20.timeSerie);

            // Called last, so the dialog appears with every text and GIF already filled in.
            dialog.show();
        }
    }

    //cuando aprieta el boton atrás aparecerá un dialog para cerrar la rutina
    private class DialogCerrarRutina {

        /**
         * Not static, so it carries ActivityFrags.this, which the exit button needs in order to
         * finish this activity. Only onBackPressed creates it.
         */
        private DialogCerrarRutina(final Context ctx) {

            // Final because the anonymous listeners below capture it.
            final Dialog dialog = new Dialog(ctx);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(true);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            // Uses the same window setup as DialogEnt: no title, transparent background, full
            // width, bottom gravity, same animation.
            dialog.setContentView(R.layout.dialog_cerrar_rutina);
            dialog.getWindow().setLayout(
                    WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            dialog.getWindow().setGravity(Gravity.BOTTOM);

            ImageView buttonCerrar =  (ImageView) dialog.findViewById(R.id.buttonCerrar);
            // Both exit and continue are cast to Button, so the layout must declare these ids as
            // buttons or the cast throws ClassCastException.
            Button buttonSalir =  (Button) dialog.findViewById(R.id.buttonSalir);
            Button buttonContinuar =  (Button) dialog.findViewById(R.id.buttonContinuar);

            // The close icon and the continue button both only dismiss, so the routine carries on
            // with its fragment as it was.
            buttonCerrar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });

            buttonSalir.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // finish() only marks the activity to close, so the startActivity call below
                    // still runs. Since this activity is then gone, pressing back from Dia20 does
                    // not return here.
                    ActivityFrags.this.finish();
                    // getApplicationContext() belongs to the outer activity. Launching through
                    // ActivityFrags.this keeps Dia20 in the current task without extra intent
                    // flags.
                    ActivityFrags.this.startActivity(new Intent(getApplicationContext(), Dia20.class));
                }
            });

            buttonContinuar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });

            // The dialog is shown only after all three listeners are attached, so no button can be
            // pressed while it is still unwired.
            dialog.show();

        }

    }
}
