/*
 * Hosts one workout day's exercise screen. It locks the screen to portrait and shows the day's
 * image from Dia02 next to a fragment container. On a fresh start it places M1 in that container,
 * and later fragments swap themselves in through the same content_main id. The info button opens
 * DialogEnt, a read-only list of the day's fifteen exercises with names, animated GIFs and the
 * series time, all read from static fields of Dia02. The Back key opens DialogCerrarRutina, which
 * either closes itself or leaves for the Dia02 screen.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan5.Dia02.workout;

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
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan5.Dia02.Dia02;

//Activity
public class ActivityFrags extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Fixes the screen to portrait whatever way the device is held.
        this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_clase_ejercicio);

        // Only a fresh start loads M1 into content_main; a recreated activity keeps the fragment
        // that was restored.
        if (savedInstanceState == null) {
            loadFragment(new M1());
        }

        //IMG
        ImageView imageView = findViewById(R.id.image);
        // The image comes from a static field of Dia02, not from this activity, so it stays the
        // same while fragments are replaced in content_main.
        imageView.setImageResource(Dia02.imagenFondo);

        ImageView dialogInfoClases = findViewById(R.id.buttonInfoClases);
        dialogInfoClases.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // DialogEnt builds and shows its dialog inside its constructor, so creating it is
                // the whole action; the instance itself is not kept.
                new DialogEnt(ActivityFrags.this);
            }
        });
    }

    /**
     * Replaces whatever fragment occupies content_main with the given one; M1 has its own copy of
     * this logic aimed at the same container id. The transaction is not added to the back stack,
     * so the replaced fragment is removed rather than kept for Back, and commit() schedules the
     * change instead of applying it at once.
     */
    public void loadFragment(Fragment fragment) {
        // get the FragmentManager
        FragmentManager fm = getSupportFragmentManager();
        // create a FragmentTransaction to begin the transaction and replace the Fragment
        FragmentTransaction fragmentTransaction = fm.beginTransaction();
        // replace the FrameLayout with new Fragment
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit(); // save the changes
    }

    @Override
    public void onBackPressed() {
        // Back never closes the activity directly: it only opens the exit confirmation, and
        // leaving happens through that dialog's exit button.
        new DialogCerrarRutina(ActivityFrags.this);
    }

    /**
     * Inner, non-static class so its listeners can call this activity's finish() and
     * startActivity(); like DialogEnt, it does all its work in the constructor and the object is
     * dropped afterwards.
     */
    private class DialogCerrarRutina {
        private DialogCerrarRutina(final Context context) {
            final Dialog dialog = new Dialog(context);

            //Deshabilitar título
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            // Cancelable lets the system Back key dismiss the dialog, with the same effect as the
            // close and continue buttons.
            dialog.setCancelable(true);
            // A transparent window background lets only the inflated layout's own background show,
            // without the default dialog frame.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

            // The title feature is requested above because Android requires requestWindowFeature
            // to run before setContentView adds content.
            dialog.setContentView(R.layout.dialog_cerrar_rutina);

            // Full width and only as tall as its content; together with the bottom gravity below,
            // the dialog sits along the bottom edge of the screen.
            dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);

            //Name of animacion
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            //Designar la situacion del layout
            dialog.getWindow().setGravity(Gravity.BOTTOM);

            // These ids must exist in dialog_cerrar_rutina, or the casts give null and setting a
            // listener on them throws.
            ImageView cerrar = (ImageView) dialog.findViewById(R.id.buttonCerrar);
            Button salir = (Button) dialog.findViewById(R.id.buttonSalir);
            Button continuar = (Button) dialog.findViewById(R.id.buttonContinuar);
            //Menu
            cerrar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            salir.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // finish() only marks the activity to close, so the next line still runs on it
                    // and opens Dia02 as a new activity; the intent names its target through the
                    // application context but is launched from this activity.
                    finish();
                    startActivity(new Intent(ActivityFrags.this.getApplicationContext(), Dia02.class));
                }
            });
            continuar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Continue does the same as the close icon: only the dialog goes away and the
                    // fragment in content_main stays as it was.
                    dialog.dismiss();
                }
            });
            dialog.show();
        }
    }

    /**
     * Static, so it holds no link to ActivityFrags; everything it shows comes from the Context
     * passed in and Dia02's static fields, so any Context that can reach the app's assets can open
     * it.
     */
    public static class DialogEnt {
            public DialogEnt(final Context context) {
                final Dialog dialog = new Dialog(context);

                //Deshabilitar título
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.setCancelable(true);
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

                // Same window setup as DialogCerrarRutina, with a layout holding fifteen numbered
                // rows of name, GIF and time views.
                dialog.setContentView(R.layout.dialog_clases_no_equip);

                dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);

                //Name of animacion
                dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
                //Designar la situacion del layout
                dialog.getWindow().setGravity(Gravity.BOTTOM);

                ImageView cerrar = (ImageView) dialog.findViewById(R.id.buttonCerrar);
                //Menu
                cerrar.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });

            //Nombres
            TextView nombre1 = (TextView) dialog.findViewById(R.id.text01);
            // Row k of the layout (text01 to text15) gets exercise k's name; the GIF and time
            // blocks below use the same numbering, so adding or reordering an exercise means
            // changing all three blocks.
            nombre1.setText(Dia02.ejercicio01);
            TextView nombre2 = (TextView) dialog.findViewById(R.id.text02);
            nombre2.setText(Dia02.ejercicio02);
            TextView nombre3 = (TextView) dialog.findViewById(R.id.text03);
            nombre3.setText(Dia02.ejercicio03);
            TextView nombre4 = (TextView) dialog.findViewById(R.id.text04);
            nombre4.setText(Dia02.ejercicio04);
            TextView nombre5 = (TextView) dialog.findViewById(R.id.text05);
            nombre5.setText(Dia02.ejercicio05);
            TextView nombre6 = (TextView) dialog.findViewById(R.id.text06);
            nombre6.setText(Dia02.ejercicio06);
            TextView nombre7 = (TextView) dialog.findViewById(R.id.text07);
            nombre7.setText(Dia02.ejercicio07);
            TextView nombre8 = (TextView) dialog.findViewById(R.id.text08);
            nombre8.setText(Dia02.ejercicio08);
            TextView nombre9 = (TextView) dialog.findViewById(R.id.text09);
            nombre9.setText(Dia02.ejercicio09);
            TextView nombre10 = (TextView) dialog.findViewById(R.id.text10);
            nombre10.setText(Dia02.ejercicio10);
            TextView nombre11 = (TextView) dialog.findViewById(R.id.text11);
            nombre11.setText(Dia02.ejercicio11);
            TextView nombre12 = (TextView) dialog.findViewById(R.id.text12);
            nombre12.setText(Dia02.ejercicio12);
            TextView nombre13 = (TextView) dialog.findViewById(R.id.text13);
            nombre13.setText(Dia02.ejercicio13);
            TextView nombre14 = (TextView) dialog.findViewById(R.id.text14);
            nombre14.setText(Dia02.ejercicio14);
            TextView nombre15 = (TextView) dialog.findViewById(R.id.text15);
            nombre15.setText(Dia02.ejercicio15);

            //GIFs
            GifImageView gifImageView1 = (GifImageView) dialog.findViewById(R.id.gif01);
            try {
                // Each GIF is read whole from the app's assets into a byte array with IOUtils,
                // handed to the view and then animated. If the asset cannot be opened or read, the
                // IOException is caught with nothing done, that row stays without an animation,
                // and the next GIF is still tried because each row has its own try.
                gifImageView1.setBytes(IOUtils.toByteArray(context.getAssets().open(Dia02.gif01)));
                gifImageView1.startAnimation();
            } catch (IOException e) {
            }
            GifImageView gifImageView2 = (GifImageView) dialog.findViewById(R.id.gif02);
            try {
                gifImageView2.setBytes(IOUtils.toByteArray(context.getAssets().open(Dia02.gif02)));
                gifImageView2.startAnimation();
            } catch (IOException e) {
            }
            GifImageView gifImageView3 = (GifImageView) dialog.findViewById(R.id.gif03);
            try {
                gifImageView3.setBytes(IOUtils.toByteArray(context.getAssets().open(Dia02.gif03)));
                gifImageView3.startAnimation();
            } catch (IOException e) {
            }
            GifImageView gifImageView4 = (GifImageView) dialog.findViewById(R.id.gif04);
            try {
                gifImageView4.setBytes(IOUtils.toByteArray(context.getAssets().open(Dia02.gif04)));
                gifImageView4.startAnimation();
            } catch (IOException e) {
            }
            GifImageView gifImageView5 = (GifImageView) dialog.findViewById(R.id.gif05);
            try {
                gifImageView5.setBytes(IOUtils.toByteArray(context.getAssets().open(Dia02.gif05)));
                gifImageView5.startAnimation();
            } catch (IOException e) {
            }
            GifImageView gifImageView6 = (GifImageView) dialog.findViewById(R.id.gif06);
            try {
                gifImageView6.setBytes(IOUtils.toByteArray(context.getAssets().open(Dia02.gif06)));
                gifImageView6.startAnimation();
            } catch (IOException e) {
            }
            GifImageView gifImageView7 = (GifImageView) dialog.findViewById(R.id.gif07);
            try {
                gifImageView7.setBytes(IOUtils.toByteArray(context.getAssets().open(Dia02.gif07)));
                gifImageView7.startAnimation();
            } catch (IOException e) {
            }
            GifImageView gifImageView8 = (GifImageView) dialog.findViewById(R.id.gif08);
            try {
                gifImageView8.setBytes(IOUtils.toByteArray(context.getAssets().open(Dia02.gif08)));
                gifImageView8.startAnimation();
            } catch (IOException e) {
            }
            GifImageView gifImageView9 = (GifImageView) dialog.findViewById(R.id.gif09);
            try {
                gifImageView9.setBytes(IOUtils.toByteArray(context.getAssets().open(Dia02.gif09)));
                gifImageView9.startAnimation();
            } catch (IOException e) {
            }
            GifImageView gifImageView10 = (GifImageView) dialog.findViewById(R.id.gif10);
            try {
                gifImageView10.setBytes(IOUtils.toByteArray(context.getAssets().open(Dia02.gif10)));
                gifImageView10.startAnimation();
            } catch (IOException e) {
            }
            GifImageView gifImageView11 = (GifImageView) dialog.findViewById(R.id.gif11);
            try {
                gifImageView11.setBytes(IOUtils.toByteArray(context.getAssets().open(Dia02.gif11)));
                gifImageView11.startAnimation();
            } catch (IOException e) {
            }
            GifImageView gifImageView12 = (GifImageView) dialog.findViewById(R.id.gif12);
            try {
                gifImageView12.setBytes(IOUtils.toByteArray(context.getAssets().open(Dia02.gif12)));
                gifImageView12.startAnimation();
            } catch (IOException e) {
            }
            GifImageView gifImageView13 = (GifImageView) dialog.findViewById(R.id.gif13);
            try {
                gifImageView13.setBytes(IOUtils.toByteArray(context.getAssets().open(Dia02.gif13)));
                gifImageView13.startAnimation();
            } catch (IOException e) {
            }
            GifImageView gifImageView14 = (GifImageView) dialog.findViewById(R.id.gif14);
            try {
                gifImageView14.setBytes(IOUtils.toByteArray(context.getAssets().open(Dia02.gif14)));
                gifImageView14.startAnimation();
            } catch (IOException e) {
            }
            GifImageView gifImageView15 = (GifImageView) dialog.findViewById(R.id.gif15);
            try {
                gifImageView15.setBytes(IOUtils.toByteArray(context.getAssets().open(Dia02.gif15)));
                gifImageView15.startAnimation();
            } catch (IOException e) {
            }

            //Secs
            TextView secs1 = (TextView) dialog.findViewById(R.id.secs01);
            // Every row shows the same Dia02.timeSerie, the single series length that M1 also
            // parses as whole seconds.
            secs1.setText(Dia02.timeSerie);
            TextView secs2 = (TextView) dialog.findViewById(R.id.secs02);
            secs2.setText(Dia02.timeSerie);
            TextView secs3 = (TextView) dialog.findViewById(R.id.secs03);
            secs3.setText(Dia02.timeSerie);
            TextView secs4 = (TextView) dialog.findViewById(R.id.secs04);
            secs4.setText(Dia02.timeSerie);
            TextView secs5 = (TextView) dialog.findViewById(R.id.secs05);
            secs5.setText(Dia02.timeSerie);
            TextView secs6 = (TextView) dialog.findViewById(R.id.secs06);
            secs6.setText(Dia02.timeSerie);
            TextView secs7 = (TextView) dialog.findViewById(R.id.secs07);
            secs7.setText(Dia02.timeSerie);
            TextView secs8 = (TextView) dialog.findViewById(R.id.secs08);
            secs8.setText(Dia02.timeSerie);
            TextView secs9 = (TextView) dialog.findViewById(R.id.secs09);
            secs9.setText(Dia02.timeSerie);
            TextView secs10 = (TextView) dialog.findViewById(R.id.secs10);
            secs10.setText(Dia02.timeSerie);
            TextView secs11 = (TextView) dialog.findViewById(R.id.secs11);
            secs11.setText(Dia02.timeSerie);
            TextView secs12 = (TextView) dialog.findViewById(R.id.secs12);
            secs12.setText(Dia02.timeSerie);
            TextView secs13 = (TextView) dialog.findViewById(R.id.secs13);
            secs13.setText(Dia02.timeSerie);
            TextView secs14 = (TextView) dialog.findViewById(R.id.secs14);
            secs14.setText(Dia02.timeSerie);
            TextView secs15 = (TextView) dialog.findViewById(R.id.secs15);
            secs15.setText(Dia02.timeSerie);

            // Shown only after every row is filled, so the fifteen asset reads above all run on
            // the thread that handled the click before the dialog appears.
            dialog.show();
        }
    }
}
