/*
 * Runs one workout session on a portrait-only screen. It shows a background image from Dia11 and
 * puts the first exercise fragment, M1, into the content_main container; fragments then move the
 * session on by replacing that container. The info button opens a dialog at the bottom of the
 * screen that lists fifteen exercises, each with its GIF and the shared series time, all read from
 * static fields of Dia11. The back key never leaves the screen directly: it opens a confirmation
 * dialog whose exit button finishes this activity and starts Dia11, while its other two buttons
 * only dismiss it.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan5.Dia11.w;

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
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.felipecsl.gifimageview.library.GifImageView;

import java.io.IOException;

import org.apache.commons.io.IOUtils;

import stretching.stretch.splits.flexibilitytraining.R;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan5.Dia11.Dia11;

public class ActivityFrags extends AppCompatActivity {


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set before the layout, so the exercise screen is only laid out in portrait.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_clase_ejercicio);
        // Runs only on a fresh start, so an activity recreated after a configuration change keeps
        // the fragment that was restored instead of starting again from M1.
        if (savedInstanceState == null) {
            loadFragment(new M1());
        }

        // Shows whatever drawable id Dia11.imagenFondo holds when the activity is created;
        // changing that field later does not update this view.
        ImageView imageView = findViewById(R.id.image);
        imageView.setImageResource(Dia11.imagenFondo);

        ImageView info = findViewById(R.id.buttonInfoClases);

        // Each tap builds and shows a new info dialog, and nothing keeps a reference to the
        // previous one.
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new DialogEnt(ActivityFrags.this);
            }
        });

    }


    /**
     * Swaps whatever fragment is in content_main for the given one; M1 has its own copy of this
     * logic that targets the same container. The transaction is not added to the back stack, so
     * there is no way back to an earlier exercise, and commit() is asynchronous, so the new
     * fragment appears after the current callback returns. Calling this after the activity has
     * saved its state makes commit() throw IllegalStateException.
     */
    public void loadFragment(Fragment fragment) {
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();

    }


    /**
     * super is not called, so the back key never finishes the activity or pops fragments; the only
     * way out through back is the exit button of the confirmation dialog.
     */
    @Override
    public void onBackPressed() {
        new DialogCerrarRutina(ActivityFrags.this);
    }

    /**
     * Static and takes any Context. All the work happens in the constructor, which builds, fills
     * and shows the dialog and keeps no reference to it, so creating an instance is the whole use
     * of this class.
     */
    public static class DialogEnt {

        public DialogEnt(final Context context) {
            final Dialog dialog = new Dialog(context);
            // requestWindowFeature must run before setContentView, because Android rejects feature
            // requests once content has been added.
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            // Cancelable, so the back key dismisses the dialog just as the close button does.
            dialog.setCancelable(true);
            // A transparent window background, a full-width, wrap-content size set after the
            // content view, and bottom gravity make the layout span the screen width at its own
            // height along the bottom edge, shown with the DialogAnimation style.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.dialog_clases_no_equip);
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            dialog.getWindow().setGravity(Gravity.BOTTOM);

            ImageView close = dialog.findViewById(R.id.buttonCerrar);

            close.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                }
            });


            //textos
            TextView textView1 = dialog.findViewById(R.id.text01);
            // Rows are filled in the order of Dia11's ejercicio01 to ejercicio15 fields, so row n
            // of text, GIF and time below always refers to exercise number n.
            textView1.setText(Dia11.ejercicio01);
            TextView textView2 = dialog.findViewById(R.id.text02);
            textView2.setText(Dia11.ejercicio02);
            TextView textView3 = dialog.findViewById(R.id.text03);
            textView3.setText(Dia11.ejercicio03);
            TextView textView4 = dialog.findViewById(R.id.text04);
            textView4.setText(Dia11.ejercicio04);
            TextView textView5 = dialog.findViewById(R.id.text05);
            textView5.setText(Dia11.ejercicio05);
            TextView textView6 = dialog.findViewById(R.id.text06);
            textView6.setText(Dia11.ejercicio06);
            TextView textView7 = dialog.findViewById(R.id.text07);
            textView7.setText(Dia11.ejercicio07);
            TextView textView8 = dialog.findViewById(R.id.text08);
            textView8.setText(Dia11.ejercicio08);
            TextView textView9 = dialog.findViewById(R.id.text09);
            textView9.setText(Dia11.ejercicio09);
            TextView textView10 = dialog.findViewById(R.id.text10);
            textView10.setText(Dia11.ejercicio10);
            TextView textView11 = dialog.findViewById(R.id.text11);
            textView11.setText(Dia11.ejercicio11);
            TextView textView12 = dialog.findViewById(R.id.text12);
            textView12.setText(Dia11.ejercicio12);
            TextView textView13 = dialog.findViewById(R.id.text13);
            textView13.setText(Dia11.ejercicio13);
            TextView textView14 = dialog.findViewById(R.id.text14);
            textView14.setText(Dia11.ejercicio14);
            TextView textView15 = dialog.findViewById(R.id.text15);
            textView15.setText(Dia11.ejercicio15);

            //gif 01
            GifImageView gifImageView = dialog.findViewById(R.id.gif01);
            // Each GIF is read whole from the app's assets, using the file name stored in Dia11,
            // and passed to its view as bytes before the animation starts. Each block has its own
            // try, so a failing open or read only leaves that one view empty, and the other GIFs
            // and the dialog still load.
            try {
                byte[] bytes = IOUtils.toByteArray(context.getAssets().open(Dia11.gif01));
                gifImageView.setBytes(bytes);
                gifImageView.startAnimation();
            } catch (IOException e) {

            }

            //gif 02
            GifImageView gifImageView2 = dialog.findViewById(R.id.gif02);
            try {
                byte[] bytes = IOUtils.toByteArray(context.getAssets().open(Dia11.gif02));
                gifImageView2.setBytes(bytes);
                gifImageView2.startAnimation();
            } catch (IOException e) {

            }

            //gif 03
            GifImageView gifImageView3 = dialog.findViewById(R.id.gif03);
            try {
                byte[] bytes = IOUtils.toByteArray(context.getAssets().open(Dia11.gif03));
                gifImageView3.setBytes(bytes);
                gifImageView3.startAnimation();
            } catch (IOException e) {

            }

            //gif 04
            GifImageView gifImageView4 = dialog.findViewById(R.id.gif04);
            try {
                byte[] bytes = IOUtils.toByteArray(context.getAssets().open(Dia11.gif04));
                gifImageView4.setBytes(bytes);
                gifImageView4.startAnimation();
            } catch (IOException e) {

            }

            //gif 05
            GifImageView gifImageView5 = dialog.findViewById(R.id.gif05);
            try {
                byte[] bytes = IOUtils.toByteArray(context.getAssets().open(Dia11.gif05));
                gifImageView5.setBytes(bytes);
                gifImageView5.startAnimation();
            } catch (IOException e) {

            }

            //gif 06
            GifImageView gifImageView6 = dialog.findViewById(R.id.gif06);
            try {
                byte[] bytes = IOUtils.toByteArray(context.getAssets().open(Dia11.gif06));
                gifImageView6.setBytes(bytes);
                gifImageView6.startAnimation();
            } catch (IOException e) {

            }

            //gif 07
            GifImageView gifImageView7 = dialog.findViewById(R.id.gif07);
            try {
                byte[] bytes = IOUtils.toByteArray(context.getAssets().open(Dia11.gif07));
                gifImageView7.setBytes(bytes);
                gifImageView7.startAnimation();
            } catch (IOException e) {

            }

            //gif 08
            GifImageView gifImageView8 = dialog.findViewById(R.id.gif08);
            try {
                byte[] bytes = IOUtils.toByteArray(context.getAssets().open(Dia11.gif08));
                gifImageView8.setBytes(bytes);
                gifImageView8.startAnimation();
            } catch (IOException e) {

            }

            //gif 09
            GifImageView gifImageView9 = dialog.findViewById(R.id.gif09);
            try {
                byte[] bytes = IOUtils.toByteArray(context.getAssets().open(Dia11.gif09));
                gifImageView9.setBytes(bytes);
                gifImageView9.startAnimation();
            } catch (IOException e) {

            }

            //gif 10
            GifImageView gifImageView10 = dialog.findViewById(R.id.gif10);
            try {
                byte[] bytes = IOUtils.toByteArray(context.getAssets().open(Dia11.gif10));
                gifImageView10.setBytes(bytes);
                gifImageView10.startAnimation();
            } catch (IOException e) {

            }

            //gif 11
            GifImageView gifImageView11 = dialog.findViewById(R.id.gif11);
            try {
                byte[] bytes = IOUtils.toByteArray(context.getAssets().open(Dia11.gif11));
                gifImageView11.setBytes(bytes);
                gifImageView11.startAnimation();
            } catch (IOException e) {

            }

            //gif 12
            GifImageView gifImageView12 = dialog.findViewById(R.id.gif12);
            try {
                byte[] bytes = IOUtils.toByteArray(context.getAssets().open(Dia11.gif12));
                gifImageView12.setBytes(bytes);
                gifImageView12.startAnimation();
            } catch (IOException e) {

            }

            //gif 13
            GifImageView gifImageView13 = dialog.findViewById(R.id.gif13);
            try {
                byte[] bytes = IOUtils.toByteArray(context.getAssets().open(Dia11.gif13));
                gifImageView13.setBytes(bytes);
                gifImageView13.startAnimation();
            } catch (IOException e) {

            }

            //gif 14
            GifImageView gifImageView14 = dialog.findViewById(R.id.gif14);
            try {
                byte[] bytes = IOUtils.toByteArray(context.getAssets().open(Dia11.gif14));
                gifImageView14.setBytes(bytes);
                gifImageView14.startAnimation();
            } catch (IOException e) {

            }

            //gif 15
            GifImageView gifImageView15 = dialog.findViewById(R.id.gif15);
            try {
                byte[] bytes = IOUtils.toByteArray(context.getAssets().open(Dia11.gif15));
                gifImageView15.setBytes(bytes);
                gifImageView15.startAnimation();
            } catch (IOException e) {

            }

            //setTime
            TextView time1 = dialog.findViewById(R.id.secs01);
            // Every row gets the same Dia11.timeSerie text, which is the value M1 parses as its
            // countdown length in seconds, so the list and the timer show the same time.
            time1.setText(Dia11.timeSerie);
            TextView time2 = dialog.findViewById(R.id.secs02);
            time2.setText(Dia11.timeSerie);
            TextView time3 = dialog.findViewById(R.id.secs03);
            time3.setText(Dia11.timeSerie);
            TextView time4 = dialog.findViewById(R.id.secs04);
            time4.setText(Dia11.timeSerie);
            TextView time5 = dialog.findViewById(R.id.secs05);
            time5.setText(Dia11.timeSerie);
            TextView time6 = dialog.findViewById(R.id.secs06);
            time6.setText(Dia11.timeSerie);
            TextView time7 = dialog.findViewById(R.id.secs07);
            time7.setText(Dia11.timeSerie);
            TextView time8 = dialog.findViewById(R.id.secs08);
            time8.setText(Dia11.timeSerie);
            TextView time9 = dialog.findViewById(R.id.secs09);
            time9.setText(Dia11.timeSerie);
            TextView time10 = dialog.findViewById(R.id.secs10);
            time10.setText(Dia11.timeSerie);
            TextView time11 = dialog.findViewById(R.id.secs11);
            time11.setText(Dia11.timeSerie);
            TextView time12 = dialog.findViewById(R.id.secs12);
            time12.setText(Dia11.timeSerie);
            TextView time13 = dialog.findViewById(R.id.secs13);
            time13.setText(Dia11.timeSerie);
            TextView time14 = dialog.findViewById(R.id.secs14);
            time14.setText(Dia11.timeSerie);
            TextView time15 = dialog.findViewById(R.id.secs15);
            time15.setText(Dia11.timeSerie);

            // show() comes last, so the dialog appears only after every text, GIF and time view
            // has been filled.
            dialog.show();

        }


    }


    /**
     * Non-static, so its listeners can reach the enclosing activity to finish it and to start the
     * next screen; this means it can only be built from an ActivityFrags instance, as
     * onBackPressed does.
     */
    private class DialogCerrarRutina {

        private DialogCerrarRutina(Context context) {
            final Dialog dialog = new Dialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(true);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.dialog_cerrar_rutina);
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            dialog.getWindow().setGravity(Gravity.BOTTOM);

            ImageView close = dialog.findViewById(R.id.buttonCerrar);
            Button salir = dialog.findViewById(R.id.buttonSalir);
            Button continuar = dialog.findViewById(R.id.buttonContinuar);

            close.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                }
            });

            // Ends the session: finish() removes this activity, and a new Dia11 activity is
            // started through the application context.
            salir.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ActivityFrags.this.finish();
                    Intent i = new Intent(getApplicationContext(), Dia11.class);
                    startActivity(i);
                }
            });

            // Continue only dismisses the dialog and does not touch the current fragment's timer,
            // so resuming an exercise is left to that fragment's own controls.
            continuar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });

            dialog.show();

        }
    }
}
