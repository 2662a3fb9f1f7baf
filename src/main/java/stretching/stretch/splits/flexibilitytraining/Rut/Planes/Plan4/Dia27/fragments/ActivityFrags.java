/*
 * Runs one day's guided exercise session on a screen locked to portrait. On first creation it puts
 * M1 into the content_main container, and later fragments swap themselves in through loadFragment.
 * A background image and an info button come from static Dia27 fields; the info button opens a
 * bottom panel that lists fifteen exercises with names, animated GIFs from assets and a time text.
 * Pressing back opens a confirmation panel instead of leaving. Its exit button finishes this
 * activity and starts Dia27, while its other two controls only dismiss it.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan4.Dia27.fragments;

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
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan4.Dia27.Dia27;

public class ActivityFrags extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Orientation is fixed before the layout is set, so the screen is never inflated in
        // landscape.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_clase_ejercicio);

        // Only on first creation. After recreation the FragmentManager restores whichever fragment
        // was showing, so adding M1 again would restart the session at the first exercise.
        if (savedInstanceState == null) {
            Fragment fragment = new M1();
            loadFragment(fragment);
        }


        ImageView imageView = findViewById(R.id.image);
        // The value is a drawable resource id held in the static Dia27.imagenFondo field.
        imageView.setImageResource(Dia27.imagenFondo);

        ((ImageView) findViewById(R.id.buttonInfoClases)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The constructor builds and shows the dialog itself, so the reference is not
                // needed afterwards.
                DialogEnt dialogActClase = new DialogEnt(ActivityFrags.this);
            }
        });
    }

    /**
     * Replaces whatever is in content_main and adds nothing to the back stack. Back presses
     * therefore never step through earlier exercise fragments and always reach onBackPressed.
     */
    public void loadFragment(Fragment fragment) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed is not called, so back never closes the activity directly. Leaving
        // goes only through this dialog's exit button.
        DialogCerrarRutina dialogCerrarRutina = new DialogCerrarRutina(ActivityFrags.this);
    }

    /**
     * A non-static inner class, so its click handlers can call finish and startActivity on the
     * enclosing activity.
     */
    private class DialogCerrarRutina {
        private DialogCerrarRutina(Context context) {
           final Dialog dialog = new Dialog(context);
            // requestWindowFeature has to run before setContentView, because Android rejects
            // feature requests once content has been added.
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(true);
            // A transparent window background lets the layout's own shape show instead of the
            // default dialog frame.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.dialog_cerrar_rutina);
            // With the bottom gravity below, the dialog sits as a full-width panel at the foot of
            // the screen and uses the DialogAnimation style when it appears and leaves.
            dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            dialog.getWindow().setGravity(Gravity.BOTTOM);

            // The close icon and the continue button both only dismiss the dialog, and
            // setCancelable(true) also lets the back key dismiss it.
            ImageView imageButton = dialog.findViewById(R.id.buttonCerrar);
            final Button salir = dialog.findViewById(R.id.buttonSalir);
            final Button continuar = dialog.findViewById(R.id.buttonContinuar);

            imageButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                   dialog.dismiss();
                }
            });
            salir.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Finishing first removes the session screen from the stack, so going back
                    // from Dia27 does not return to this activity.
                    finish();
                    Intent i = new Intent(getApplicationContext(), Dia27.class);
                    startActivity(i);
                }
            });
            continuar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            dialog.show();
        }
    }

    /**
     * Builds and shows the exercise list panel in its constructor. Being static, it holds no
     * reference to an ActivityFrags instance and needs only a Context for the dialog and the
     * assets.
     */
    public static class DialogEnt {
        public DialogEnt(Context context){
            // The window setup matches the exit dialog: no title before content, a transparent
            // background, full width and bottom gravity.
            final Dialog dialog = new Dialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(true);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.dialog_clases_no_equip);
            dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            dialog.getWindow().setGravity(Gravity.BOTTOM);

            // The only control is a close icon; the back key also dismisses because the dialog is
            // cancelable.
            ImageView imageButton = dialog.findViewById(R.id.buttonCerrar);

            imageButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });


            // CARGAR NOMBRES Y TIEMPOS
            ((TextView)dialog.findViewById(R.id.text01)).setText(Dia27.ejercicio01);
            ((TextView)dialog.findViewById(R.id.text02)).setText(Dia27.ejercicio02);
            ((TextView)dialog.findViewById(R.id.text03)).setText(Dia27.ejercicio03);
            ((TextView)dialog.findViewById(R.id.text04)).setText(Dia27.ejercicio04);
            ((TextView)dialog.findViewById(R.id.text05)).setText(Dia27.ejercicio05);
            ((TextView)dialog.findViewById(R.id.text06)).setText(Dia27.ejercicio06);
            ((TextView)dialog.findViewById(R.id.text07)).setText(Dia27.ejercicio07);
            ((TextView)dialog.findViewById(R.id.text08)).setText(Dia27.ejercicio08);
            ((TextView)dialog.findViewById(R.id.text09)).setText(Dia27.ejercicio09);
            ((TextView)dialog.findViewById(R.id.text10)).setText(Dia27.ejercicio10);
            ((TextView)dialog.findViewById(R.id.text11)).setText(Dia27.ejercicio11);
            ((TextView)dialog.findViewById(R.id.text12)).setText(Dia27.ejercicio12);
            ((TextView)dialog.findViewById(R.id.text13)).setText(Dia27.ejercicio13);
            ((TextView)dialog.findViewById(R.id.text14)).setText(Dia27.ejercicio14);
            ((TextView)dialog.findViewById(R.id.text15)).setText(Dia27.ejercicio15);

            // Each of the fifteen GIFs is read whole from assets by the file name in the matching
            // Dia27.gifNN field and handed to its view as bytes. Each read sits in its own try, so
            // a missing or unreadable asset leaves only that view without animation while the
            // others still load.
            GifImageView gifImageView = dialog.findViewById(R.id.gif01);
            try {
                byte[] gifBytes = IOUtils.toByteArray(context.getAssets().open(Dia27.gif01));
                gifImageView.setBytes(gifBytes);
                gifImageView.startAnimation();

            } catch (IOException ignored) {
            }
            GifImageView gifImageView2 = dialog.findViewById(R.id.gif02);
            try {
                byte[] gifBytes = IOUtils.toByteArray(context.getAssets().open(Dia27.gif02));
                gifImageView2.setBytes(gifBytes);
                gifImageView2.startAnimation();

            } catch (IOException ignored) {
            }
            GifImageView gifImageView3 = dialog.findViewById(R.id.gif03);
            try {
                byte[] gifBytes = IOUtils.toByteArray(context.getAssets().open(Dia27.gif03));
                gifImageView3.setBytes(gifBytes);
                gifImageView3.startAnimation();
            } catch (IOException ignored) {
            }
            GifImageView gifImageView4 = dialog.findViewById(R.id.gif04);
            try {
                byte[] gifBytes = IOUtils.toByteArray(context.getAssets().open(Dia27.gif04));
                gifImageView4.setBytes(gifBytes);
                gifImageView4.startAnimation();
            } catch (IOException ignored) {
            }
            GifImageView gifImageView5 = dialog.findViewById(R.id.gif05);
            try {
                byte[] gifBytes = IOUtils.toByteArray(context.getAssets().open(Dia27.gif05));
                gifImageView5.setBytes(gifBytes);
                gifImageView5.startAnimation();
            } catch (IOException ignored) {
            }
            GifImageView gifImageView6 = dialog.findViewById(R.id.gif06);
            try {
                byte[] gifBytes = IOUtils.toByteArray(context.getAssets().open(Dia27.gif06));
                gifImageView6.setBytes(gifBytes);
                gifImageView6.startAnimation();
            } catch (IOException ignored) {
            }
            GifImageView gifImageView7 = dialog.findViewById(R.id.gif07);
            try {
                byte[] gifBytes = IOUtils.toByteArray(context.getAssets().open(Dia27.gif07));
                gifImageView7.setBytes(gifBytes);
                gifImageView7.startAnimation();
            } catch (IOException ignored) {
            }
            GifImageView gifImageView8 = dialog.findViewById(R.id.gif08);
            try {
                byte[] gifBytes = IOUtils.toByteArray(context.getAssets().open(Dia27.gif08));
                gifImageView8.setBytes(gifBytes);
                gifImageView8.startAnimation();
            } catch (IOException ignored) {
            }
            GifImageView gifImageView9 = dialog.findViewById(R.id.gif09);
            try {
                byte[] gifBytes = IOUtils.toByteArray(context.getAssets().open(Dia27.gif09));
                gifImageView9.setBytes(gifBytes);
                gifImageView9.startAnimation();
            } catch (IOException ignored) {
            }
            GifImageView gifImageView10 = dialog.findViewById(R.id.gif10);
            try {
                byte[] gifBytes = IOUtils.toByteArray(context.getAssets().open(Dia27.gif10));
                gifImageView10.setBytes(gifBytes);
                gifImageView10.startAnimation();
            } catch (IOException ignored) {
            }
            GifImageView gifImageView11 = dialog.findViewById(R.id.gif11);
            try {
                byte[] gifBytes = IOUtils.toByteArray(context.getAssets().open(Dia27.gif11));
                gifImageView11.setBytes(gifBytes);
                gifImageView11.startAnimation();
            } catch (IOException ignored) {
            }
            GifImageView gifImageView12 = dialog.findViewById(R.id.gif12);
            try {
                byte[] gifBytes = IOUtils.toByteArray(context.getAssets().open(Dia27.gif12));
                gifImageView12.setBytes(gifBytes);
                gifImageView12.startAnimation();
            } catch (IOException ignored) {
            }
            GifImageView gifImageView13 = dialog.findViewById(R.id.gif13);
            try {
                byte[] gifBytes = IOUtils.toByteArray(context.getAssets().open(Dia27.gif13));
                gifImageView13.setBytes(gifBytes);
                gifImageView13.startAnimation();
            } catch (IOException ignored) {
            }
            GifImageView gifImageView14 = dialog.findViewById(R.id.gif14);
            try {
                byte[] gifBytes = IOUtils.toByteArray(context.getAssets().open(Dia27.gif14));
                gifImageView14.setBytes(gifBytes);
                gifImageView14.startAnimation();
            } catch (IOException ignored) {
            }
            GifImageView gifImageView15 = dialog.findViewById(R.id.gif15);
            try {
                byte[] gifBytes = IOUtils.toByteArray(context.getAssets().open(Dia27.gif15));
                gifImageView15.setBytes(gifBytes);
                gifImageView15.startAnimation();
            } catch (IOException ignored) {
            }

            /// segundos
            ((TextView)dialog.findViewById(R.id.secs01)).setText(Dia27.timeSerie);
            ((TextView)dialog.findViewById(R.id.secs02)).setText(Dia27.timeSerie);
            ((TextView)dialog.findViewById(R.id.secs03)).setText(Dia27.timeSerie);
            ((TextView)dialog.findViewById(R.id.secs04)).setText(Dia27.timeSerie);
            ((TextView)dialog.findViewById(R.id.secs05)).setText(Dia27.timeSerie);
            ((TextView)dialog.findViewById(R.id.secs06)).setText(Dia27.timeSerie);
            ((TextView)dialog.findViewById(R.id.secs07)).setText(Dia27.timeSerie);
            ((TextView)dialog.findViewById(R.id.secs08)).setText(Dia27.timeSerie);
            ((TextView)dialog.findViewById(R.id.secs09)).setText(Dia27.timeSerie);
            ((TextView)dialog.findViewById(R.id.secs10)).setText(Dia27.timeSerie);
            ((TextView)dialog.findViewById(R.id.secs11)).setText(Dia27.timeSerie);
            ((TextView)dialog.findViewById(R.id.secs12)).setText(Dia27.timeSerie);
            ((TextView)dialog.findViewById(R.id.secs13)).setText(Dia27.timeSerie);
            ((TextView)dialog.findViewById(R.id.secs14)).setText(Dia27.timeSerie);
            ((TextView)dialog.findViewById(R.id.secs15)).setText(Dia27.timeSerie);

            // Shown only after every row is filled, so the panel appears complete. The time column
            // puts the same Dia27.timeSerie text on all fifteen rows.
            dialog.show();
        }
    }
}
