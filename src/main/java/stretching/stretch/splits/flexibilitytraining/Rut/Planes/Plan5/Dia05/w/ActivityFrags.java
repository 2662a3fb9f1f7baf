/*
 * Runs one day's exercise screen. On a fresh start it places M1, the first exercise fragment, into
 * the content_main container and shows the background image that Dia05 supplies. It also wires the
 * info icon and the back key to two dialogs anchored to the bottom of the screen. The info dialog
 * is a static nested class that does all its work in its constructor: it fills fifteen rows with
 * Dia05's exercise names, asset GIFs and the shared series time, then shows itself. The back-key
 * dialog either dismisses itself or finishes this activity and opens Dia05.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan5.Dia05.w;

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
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.felipecsl.gifimageview.library.GifImageView;

import java.io.IOException;

import org.apache.commons.io.IOUtils;

import stretching.stretch.splits.flexibilitytraining.R;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan5.Dia05.Dia05;

/**
 * M1's own loadFragment replaces itself in this same content_main container, so this activity only
 * supplies the first fragment and the later ones follow from there.
 */
public class ActivityFrags extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Locked to portrait, so rotating the device does not recreate the activity.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        // The layout has to be set before the findViewById calls below and before the fragment
        // transaction runs, because it provides content_main, image and buttonInfoClases.
        setContentView(R.layout.activity_clase_ejercicio);

        Fragment fragment;
        fragment = new M1();
        // replace, not add, so content_main holds a single exercise fragment. Only a fresh start
        // loads M1; a recreated activity keeps the fragment that was restored.
        if (savedInstanceState == null) {
            // M1 creates and starts its countdown inside onCreateView, so the exercise timer
            // begins as soon as this transaction executes.
            loadFragment(fragment);
        }


        ImageView img = (ImageView) findViewById(R.id.image);
        // Dia05.imagenFondo is used as a drawable resource id. It is set on every creation, not
        // only the first, because the layout is inflated anew each time.
        img.setImageResource(Dia05.imagenFondo);


        //Dialog info
        ImageView infoDialog = (ImageView) findViewById(R.id.buttonInfoClases);

        infoDialog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // DialogEnt builds and shows the dialog inside its constructor, so the new
                // instance does not need to be kept. Passing the activity rather than the
                // application context gives the dialog a window token to attach to.
                new DialogEnt(ActivityFrags.this);
            }
        });



    }

    /**
     * replace removes whatever fragment is in content_main before adding the new one. Nothing is
     * added to the back stack, so the back key has no transaction to pop. commit only schedules
     * the change, so the fragment appears after the main thread runs it, not on return.
     */
    public void loadFragment(Fragment fragment){
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();


    }


    /**
     * super is not called, so the back key never closes the activity directly. Leaving goes only
     * through the exit button of the dialog opened here.
     */
    @Override
    public void onBackPressed() {
        //Ask before leaving the routine
        new DialogCerrarRutina(this);
    }



    /**
     * This class is an inner, non-static class so that its listeners can call this activity's
     * finish and startActivity. Like DialogEnt, it does everything in its constructor.
     */
    private class DialogCerrarRutina {

        private DialogCerrarRutina(final Context context) {

            final Dialog dialog = new Dialog(context);
            // requestWindowFeature must come before setContentView, because Android throws once
            // content has been added to the window.
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            // Cancelable, so the back key while the dialog is showing cancels the dialog instead
            // of reaching onBackPressed again.
            dialog.setCancelable(true);
            // The transparent window background hides the default dialog panel, so only the
            // layout's own drawing shows.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.dialog_cerrar_rutina);
            // Full width with wrapped height; together with the BOTTOM gravity below, this makes
            // the dialog a panel along the lower edge that uses the DialogAnimation style.
            dialog.getWindow().setLayout(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            dialog.getWindow().setGravity(Gravity.BOTTOM);

            // These ids must exist in dialog_cerrar_rutina, or the setOnClickListener calls below
            // fail on a null view.
            ImageView buttonCerrar = (ImageView) dialog.findViewById(R.id.buttonCerrar);
            Button buttonSalir = (Button) dialog.findViewById(R.id.buttonSalir);
            Button buttonContinuar = (Button) dialog.findViewById(R.id.buttonContinuar);

            //Dialog Cerrar
            buttonCerrar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                }
            });
            //Dialog Salir
            buttonSalir.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // finish only schedules this activity's closing, so the startActivity that
                    // follows still runs and a fresh Dia05 screen takes its place.
                    finish();
                    // The application context here only resolves the Dia05 component. The launch
                    // itself goes through this activity's startActivity, so no new-task flag is
                    // needed.
                    Intent intent = new Intent(getApplicationContext(), Dia05.class);
                    startActivity(intent);
                }
            });
            //Dialog Continuar
            buttonContinuar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // This button does the same as the close icon: the dialog goes away and the
                    // exercise screen is left as it was.
                    dialog.dismiss();
                }
            });

            // A Dialog does not pause its activity, so M1's countdown keeps ticking behind this
            // dialog while it is open.
            dialog.show();
        }
    }

    /**
     * This class is static and public so it needs only a Context, not an ActivityFrags instance.
     * That context must be able to host a dialog window and supply the assets read below.
     */
    public static class DialogEnt {

        public DialogEnt(final Context context) {

            final Dialog dialog = new Dialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(true);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            // dialog_clases_no_equip must contain buttonCerrar plus text01 to text15, gif01 to
            // gif15 and secs01 to secs15. Any missing id ends construction with a null view before
            // show is reached.
            dialog.setContentView(R.layout.dialog_clases_no_equip);
            dialog.getWindow().setLayout(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            dialog.getWindow().setGravity(Gravity.BOTTOM);

            ImageView buttonCerrar = (ImageView) dialog.findViewById(R.id.buttonCerrar);


            //Dialog Cerrar
            buttonCerrar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                }
            });

            // Row n gets the Dia05 field with the same two-digit number, so the fifteen exercises
            // appear in a fixed order. Changing the count means editing the layout ids and the
            // matching text, gif and secs lines together.
            TextView ejercicio01 = (TextView) dialog.findViewById(R.id.text01);
            ejercicio01.setText(Dia05.ejercicio01);
            TextView ejercicio02 = (TextView) dialog.findViewById(R.id.text02);
            ejercicio02.setText(Dia05.ejercicio02);
            TextView ejercicio03 = (TextView) dialog.findViewById(R.id.text03);
            ejercicio03.setText(Dia05.ejercicio03);
            TextView ejercicio04 = (TextView) dialog.findViewById(R.id.text04);
            ejercicio04.setText(Dia05.ejercicio04);
            TextView ejercicio05 = (TextView) dialog.findViewById(R.id.text05);
            ejercicio05.setText(Dia05.ejercicio05);
            TextView ejercicio06 = (TextView) dialog.findViewById(R.id.text06);
            ejercicio06.setText(Dia05.ejercicio06);
            TextView ejercicio07 = (TextView) dialog.findViewById(R.id.text07);
            ejercicio07.setText(Dia05.ejercicio07);
            TextView ejercicio08 = (TextView) dialog.findViewById(R.id.text08);
            ejercicio08.setText(Dia05.ejercicio08);
            TextView ejercicio09 = (TextView) dialog.findViewById(R.id.text09);
            ejercicio09.setText(Dia05.ejercicio09);
            TextView ejercicio10 = (TextView) dialog.findViewById(R.id.text10);
            ejercicio10.setText(Dia05.ejercicio10);
            TextView ejercicio11 = (TextView) dialog.findViewById(R.id.text11);
            ejercicio11.setText(Dia05.ejercicio11);
            TextView ejercicio12 = (TextView) dialog.findViewById(R.id.text12);
            ejercicio12.setText(Dia05.ejercicio12);
            TextView ejercicio13 = (TextView) dialog.findViewById(R.id.text13);
            ejercicio13.setText(Dia05.ejercicio13);
            TextView ejercicio14 = (TextView) dialog.findViewById(R.id.text14);
            ejercicio14.setText(Dia05.ejercicio14);
            TextView ejercicio15 = (TextView) dialog.findViewById(R.id.text15);
            ejercicio15.setText(Dia05.ejercicio15);


            GifImageView gifImageView1 = (GifImageView) dialog.findViewById(R.id.gif01);
            // Each GIF is an asset path from Dia05 that is read fully into memory and handed to
            // GifImageView, which decodes and animates it. An IOException, for example from a
            // missing asset, is swallowed: only that row stays blank and the rest of the dialog
            // still builds.
            try {
                byte[] bytes = IOUtils.toByteArray(context.getAssets().open(Dia05.gif01));
                gifImageView1.setBytes(bytes);
                // The animation is started before dialog.show, so each GIF is already running when
                // the dialog appears.
                gifImageView1.startAnimation();
            } catch (IOException ex) {
            }

            GifImageView gifImageView2 = (GifImageView) dialog.findViewById(R.id.gif02);
            try {
                byte[] bytes = IOUtils.toByteArray(context.getAssets().open(Dia05.gif02));
                gifImageView2.setBytes(bytes);
                gifImageView2.startAnimation();
            } catch (IOException ex) {
            }

            GifImageView gifImageView3 = (GifImageView) dialog.findViewById(R.id.gif03);
            try {
                byte[] bytes = IOUtils.toByteArray(context.getAssets().open(Dia05.gif03));
                gifImageView3.setBytes(bytes);
                gifImageView3.startAnimation();
            } catch (IOException ex) {
            }

            GifImageView gifImageView4 = (GifImageView) dialog.findViewById(R.id.gif04);
            try {
                byte[] bytes = IOUtils.toByteArray(context.getAssets().open(Dia05.gif04));
                gifImageView4.setBytes(bytes);
                gifImageView4.startAnimation();
            } catch (IOException ex) {
            }

            GifImageView gifImageView5 = (GifImageView) dialog.findViewById(R.id.gif05);
            try {
                byte[] bytes = IOUtils.toByteArray(context.getAssets().open(Dia05.gif05));
                gifImageView5.setBytes(bytes);
                gifImageView5.startAnimation();
            } catch (IOException ex) {
            }

            GifImageView gifImageView6 = (GifImageView) dialog.findViewById(R.id.gif06);
            try {
                byte[] bytes = IOUtils.toByteArray(context.getAssets().open(Dia05.gif06));
                gifImageView6.setBytes(bytes);
                gifImageView6.startAnimation();
            } catch (IOException ex) {
            }

            GifImageView gifImageView7 = (GifImageView) dialog.findViewById(R.id.gif07);
            try {
                byte[] bytes = IOUtils.toByteArray(context.getAssets().open(Dia05.gif07));
                gifImageView7.setBytes(bytes);
                gifImageView7.startAnimation();
            } catch (IOException ex) {
            }

            GifImageView gifImageView8 = (GifImageView) dialog.findViewById(R.id.gif08);
            try {
                byte[] bytes = IOUtils.toByteArray(context.getAssets().open(Dia05.gif08));
                gifImageView8.setBytes(bytes);
                gifImageView8.startAnimation();
            } catch (IOException ex) {
            }

            GifImageView gifImageView9 = (GifImageView) dialog.findViewById(R.id.gif09);
            try {
                byte[] bytes = IOUtils.toByteArray(context.getAssets().open(Dia05.gif09));
                gifImageView9.setBytes(bytes);
                gifImageView9.startAnimation();
            } catch (IOException ex) {
            }

            GifImageView gifImageView10 = (GifImageView) dialog.findViewById(R.id.gif10);
            try {
                byte[] bytes = IOUtils.toByteArray(context.getAssets().open(Dia05.gif10));
                gifImageView10.setBytes(bytes);
                gifImageView10.startAnimation();
            } catch (IOException ex) {
            }

            GifImageView gifImageView11 = (GifImageView) dialog.findViewById(R.id.gif11);
            try {
                byte[] bytes = IOUtils.toByteArray(context.getAssets().open(Dia05.gif11));
                gifImageView11.setBytes(bytes);
                gifImageView11.startAnimation();
            } catch (IOException ex) {
            }

            GifImageView gifImageView12 = (GifImageView) dialog.findViewById(R.id.gif12);
            try {
                byte[] bytes = IOUtils.toByteArray(context.getAssets().open(Dia05.gif12));
                gifImageView12.setBytes(bytes);
                gifImageView12.startAnimation();
            } catch (IOException ex) {
            }

            GifImageView gifImageView13 = (GifImageView) dialog.findViewById(R.id.gif13);
            try {
                byte[] bytes = IOUtils.toByteArray(context.getAssets().open(Dia05.gif13));
                gifImageView13.setBytes(bytes);
                gifImageView13.startAnimation();
            } catch (IOException ex) {
            }

            GifImageView gifImageView14 = (GifImageView) dialog.findViewById(R.id.gif14);
            try {
                byte[] bytes = IOUtils.toByteArray(context.getAssets().open(Dia05.gif14));
                gifImageView14.setBytes(bytes);
                gifImageView14.startAnimation();
            } catch (IOException ex) {
            }

            GifImageView gifImageView15 = (GifImageView) dialog.findViewById(R.id.gif15);
            try {
                byte[] bytes = IOUtils.toByteArray(context.getAssets().open(Dia05.gif15));
                gifImageView15.setBytes(bytes);
                gifImageView15.startAnimation();
            } catch (IOException ex) {
            }

            // Every row shows the same Dia05.timeSerie text. M1 parses this same value with
            // Integer.parseInt as its countdown length in seconds, so a value of "30" gives 30000
            // ms there, and the time shown here matches the real countdown.
            TextView secs1 = (TextView) dialog.findViewById(R.id.secs01);
            secs1.setText(Dia05.timeSerie);
            TextView secs2 = (TextView) dialog.findViewById(R.id.secs02);
            secs2.setText(Dia05.timeSerie);
            TextView secs3 = (TextView) dialog.findViewById(R.id.secs03);
            secs3.setText(Dia05.timeSerie);
            TextView secs4 = (TextView) dialog.findViewById(R.id.secs04);
            secs4.setText(Dia05.timeSerie);
            TextView secs5 = (TextView) dialog.findViewById(R.id.secs05);
            secs5.setText(Dia05.timeSerie);
            TextView secs6 = (TextView) dialog.findViewById(R.id.secs06);
            secs6.setText(Dia05.timeSerie);
            TextView secs7 = (TextView) dialog.findViewById(R.id.secs07);
            secs7.setText(Dia05.timeSerie);
            TextView secs8 = (TextView) dialog.findViewById(R.id.secs08);
            secs8.setText(Dia05.timeSerie);
            TextView secs9 = (TextView) dialog.findViewById(R.id.secs09);
            secs9.setText(Dia05.timeSerie);
            TextView secs10 = (TextView) dialog.findViewById(R.id.secs10);
            secs10.setText(Dia05.timeSerie);
            TextView secs11 = (TextView) dialog.findViewById(R.id.secs11);
            secs11.setText(Dia05.timeSerie);
            TextView secs12 = (TextView) dialog.findViewById(R.id.secs12);
            secs12.setText(Dia05.timeSerie);
            TextView secs13 = (TextView) dialog.findViewById(R.id.secs13);
            secs13.setText(Dia05.timeSerie);
            TextView secs14 = (TextView) dialog.findViewById(R.id.secs14);
            secs14.setText(Dia05.timeSerie);
            TextView secs15 = (TextView) dialog.findViewById(R.id.secs15);
            secs15.setText(Dia05.timeSerie);

            // The dialog is shown last, after all forty-five rows and the close listener are
            // filled in, so it never appears half built.
            dialog.show();
        }
    }
}
