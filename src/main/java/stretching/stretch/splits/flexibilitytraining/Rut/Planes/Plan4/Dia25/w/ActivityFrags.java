/*
 * Runs the portrait-locked screen for one day's stretching session. On a fresh start it places the
 * M1 fragment in content_main and sets the background image from Dia25. An info button opens a
 * bottom-anchored dialog that lists fifteen exercises, each with its text, an animated GIF read
 * from assets and the shared time per set. loadFragment replaces whatever fragment content_main
 * holds, and M1 keeps its own copy that does the same against this activity's fragment manager.
 * Back does not close the screen directly: it opens a confirmation dialog that can be dismissed,
 * or can leave to Dia25.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan4.Dia25.w;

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
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan4.Dia25.Dia25;

public class ActivityFrags extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The portrait request covers the whole session, including every fragment later swapped
        // into content_main.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_clase_ejercicio);
        // Only a fresh start loads M1; a recreated activity keeps the fragment that was restored.
        if (savedInstanceState == null) {
            loadFragment(new M1());
        }
        ImageView imagen=findViewById(R.id.image);
        // Dia25.imagenFondo is a static resource id read at creation time; this activity keeps no
        // copy of it.
        imagen.setImageResource(Dia25.imagenFondo);
        ImageView infoClases=findViewById(R.id.buttonInfoClases);
        infoClases.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The constructor builds and shows the dialog itself, so no reference is kept; the
                // dialog lives until it is dismissed or cancelled.
                new DialogEnt(ActivityFrags.this);
            }
        });
    }

    /**
     * Static nested class, so it needs only a Context and no ActivityFrags instance. All of its
     * work happens in the constructor, which inflates dialog_clases_no_equip and fills fifteen
     * rows (text, GIF, seconds) from Dia25's static fields.
     */
    public static class DialogEnt{
        public DialogEnt(Context context){
            final Dialog dialog = new Dialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            // Cancelable, so the Back key closes the dialog too, besides buttonCerrar.
            dialog.setCancelable(true);
            // A transparent window background lets the layout's own shape show in place of the
            // default dialog frame.
            ColorDrawable colorDrawable = new ColorDrawable(Color.TRANSPARENT);
            dialog.getWindow().setBackgroundDrawable(colorDrawable);
            dialog.setContentView(R.layout.dialog_clases_no_equip);
            WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
            layoutParams.copyFrom(dialog.getWindow().getAttributes());
            layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
            layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
            // Only the width and height are applied: the dialog spans the full screen width and
            // its height wraps the content; setLayout runs after setContentView, so it applies to
            // the window that now holds the layout.
            dialog.getWindow().setLayout(layoutParams.width, layoutParams.height);
            // The animation style is written into the window attributes before show(), so both
            // showing and dismissing use DialogAnimation.
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            // Bottom gravity together with full width pins the dialog to the screen's bottom edge.
            dialog.getWindow().setGravity(Gravity.BOTTOM);
            ImageView buttonCerrar = (ImageView)dialog.findViewById(R.id.buttonCerrar);
            buttonCerrar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });

            //textos
            TextView textview01 = (TextView)dialog.findViewById(R.id.text01);
            // Row n takes Dia25.ejercicioNN; every id from text01 to text15 must exist in
            // dialog_clases_no_equip, or findViewById returns null and setText throws.
            textview01.setText(Dia25.ejercicio01);
            TextView textview02 = (TextView)dialog.findViewById(R.id.text02);
            textview02.setText(Dia25.ejercicio02);
            TextView textview03 = (TextView)dialog.findViewById(R.id.text03);
            textview03.setText(Dia25.ejercicio03);
            TextView textview04 = (TextView)dialog.findViewById(R.id.text04);
            textview04.setText(Dia25.ejercicio04);
            TextView textview05 = (TextView)dialog.findViewById(R.id.text05);
            textview05.setText(Dia25.ejercicio05);
            TextView textview06 = (TextView)dialog.findViewById(R.id.text06);
            textview06.setText(Dia25.ejercicio06);
            TextView textview07 = (TextView)dialog.findViewById(R.id.text07);
            textview07.setText(Dia25.ejercicio07);
            TextView textview08 = (TextView)dialog.findViewById(R.id.text08);
            textview08.setText(Dia25.ejercicio08);
            TextView textview09 = (TextView)dialog.findViewById(R.id.text09);
            textview09.setText(Dia25.ejercicio09);
            TextView textview10 = (TextView)dialog.findViewById(R.id.text10);
            textview10.setText(Dia25.ejercicio10);
            TextView textview11 = (TextView)dialog.findViewById(R.id.text11);
            textview11.setText(Dia25.ejercicio11);
            TextView textview12 = (TextView)dialog.findViewById(R.id.text12);
            textview12.setText(Dia25.ejercicio12);
            TextView textview13 = (TextView)dialog.findViewById(R.id.text13);
            textview13.setText(Dia25.ejercicio13);
            TextView textview14 = (TextView)dialog.findViewById(R.id.text14);
            textview14.setText(Dia25.ejercicio14);
            TextView textview15 = (TextView)dialog.findViewById(R.id.text15);
            textview15.setText(Dia25.ejercicio15);

            //GIFs
            // Load gif image
            GifImageView gif01 = (GifImageView) dialog.findViewById(R.id.gif01);
            try {
                // The whole asset is read into a byte array that GifImageView decodes. If the
                // asset cannot be opened, the IOException is caught and ignored, so that row shows
                // no animation while the other rows still load.
                byte[] bytes = IOUtils.toByteArray(context.getAssets().open(Dia25.gif01));
                gif01.setBytes(bytes);
                // The animation starts before dialog.show(); each of the fifteen GIF views runs
                // independently.
                gif01.startAnimation();
            } catch (IOException e) {
            }
            // Load gif image
            GifImageView gif02 = (GifImageView) dialog.findViewById(R.id.gif02);
            try {
                byte[] bytes = IOUtils.toByteArray(context.getAssets().open(Dia25.gif02));
                gif02.setBytes(bytes);
                gif02.startAnimation();
            } catch (IOException e) {
            }
            // Load gif image
            GifImageView gif03 = (GifImageView) dialog.findViewById(R.id.gif03);
            try {
                byte[] bytes = IOUtils.toByteArray(context.getAssets().open(Dia25.gif03));
                gif03.setBytes(bytes);
                gif03.startAnimation();
            } catch (IOException e) {
            }
            // Load gif image
            GifImageView gif04 = (GifImageView) dialog.findViewById(R.id.gif04);
            try {
                byte[] bytes = IOUtils.toByteArray(context.getAssets().open(Dia25.gif04));
                gif04.setBytes(bytes);
                gif04.startAnimation();
            } catch (IOException e) {
            }
            // Load gif image
            GifImageView gif05 = (GifImageView) dialog.findViewById(R.id.gif05);
            try {
                byte[] bytes = IOUtils.toByteArray(context.getAssets().open(Dia25.gif05));
                gif05.setBytes(bytes);
                gif05.startAnimation();
            } catch (IOException e) {
            }
            // Load gif image
            GifImageView gif06 = (GifImageView) dialog.findViewById(R.id.gif06);
            try {
                byte[] bytes = IOUtils.toByteArray(context.getAssets().open(Dia25.gif06));
                gif06.setBytes(bytes);
                gif06.startAnimation();
            } catch (IOException e) {
            }
            // Load gif image
            GifImageView gif07 = (GifImageView) dialog.findViewById(R.id.gif07);
            try {
                byte[] bytes = IOUtils.toByteArray(context.getAssets().open(Dia25.gif07));
                gif07.setBytes(bytes);
                gif07.startAnimation();
            } catch (IOException e) {
            }
            // Load gif image
            GifImageView gif08 = (GifImageView) dialog.findViewById(R.id.gif08);
            try {
                byte[] bytes = IOUtils.toByteArray(context.getAssets().open(Dia25.gif08));
                gif08.setBytes(bytes);
                gif08.startAnimation();
            } catch (IOException e) {
            }
            // Load gif image
            GifImageView gif09 = (GifImageView) dialog.findViewById(R.id.gif09);
            try {
                byte[] bytes = IOUtils.toByteArray(context.getAssets().open(Dia25.gif09));
                gif09.setBytes(bytes);
                gif09.startAnimation();
            } catch (IOException e) {
            }
            // Load gif image
            GifImageView gif10 = (GifImageView) dialog.findViewById(R.id.gif10);
            try {
                byte[] bytes = IOUtils.toByteArray(context.getAssets().open(Dia25.gif10));
                gif10.setBytes(bytes);
                gif10.startAnimation();
            } catch (IOException e) {
            }
            // Load gif image
            GifImageView gif11 = (GifImageView) dialog.findViewById(R.id.gif11);
            try {
                byte[] bytes = IOUtils.toByteArray(context.getAssets().open(Dia25.gif11));
                gif11.setBytes(bytes);
                gif11.startAnimation();
            } catch (IOException e) {
            }
            // Load gif image
            GifImageView gif12 = (GifImageView) dialog.findViewById(R.id.gif12);
            try {
                byte[] bytes = IOUtils.toByteArray(context.getAssets().open(Dia25.gif12));
                gif12.setBytes(bytes);
                gif12.startAnimation();
            } catch (IOException e) {
            }
            // Load gif image
            GifImageView gif13 = (GifImageView) dialog.findViewById(R.id.gif13);
            try {
                byte[] bytes = IOUtils.toByteArray(context.getAssets().open(Dia25.gif13));
                gif13.setBytes(bytes);
                gif13.startAnimation();
            } catch (IOException e) {
            }
            // Load gif image
            GifImageView gif14 = (GifImageView) dialog.findViewById(R.id.gif14);
            try {
                byte[] bytes = IOUtils.toByteArray(context.getAssets().open(Dia25.gif14));
                gif14.setBytes(bytes);
                gif14.startAnimation();
            } catch (IOException e) {
            }
            // Load gif image
            GifImageView gif15 = (GifImageView) dialog.findViewById(R.id.gif15);
            try {
                byte[] bytes = IOUtils.toByteArray(context.getAssets().open(Dia25.gif15));
                gif15.setBytes(bytes);
                gif15.startAnimation();
            } catch (IOException e) {
            }

            //segundos
            TextView secs1 = (TextView)dialog.findViewById(R.id.secs01);
            // Every row gets the same Dia25.timeSerie string, so one duration applies to all
            // fifteen exercises; M1 parses this same value as whole seconds.
            secs1.setText(Dia25.timeSerie);

            TextView secs2 = (TextView)dialog.findViewById(R.id.secs02);
            secs2.setText(Dia25.timeSerie);
            TextView secs3 = (TextView)dialog.findViewById(R.id.secs03);
            secs3.setText(Dia25.timeSerie);
            TextView secs4 = (TextView)dialog.findViewById(R.id.secs04);
            secs4.setText(Dia25.timeSerie);
            TextView secs5 = (TextView)dialog.findViewById(R.id.secs05);
            secs5.setText(Dia25.timeSerie);
            TextView secs6 = (TextView)dialog.findViewById(R.id.secs06);
            secs6.setText(Dia25.timeSerie);
            TextView secs7 = (TextView)dialog.findViewById(R.id.secs07);
            secs7.setText(Dia25.timeSerie);
            TextView secs8 = (TextView)dialog.findViewById(R.id.secs08);
            secs8.setText(Dia25.timeSerie);
            TextView secs9 = (TextView)dialog.findViewById(R.id.secs09);
            secs9.setText(Dia25.timeSerie);
            TextView secs10 = (TextView)dialog.findViewById(R.id.secs10);
            secs10.setText(Dia25.timeSerie);
            TextView secs11 = (TextView)dialog.findViewById(R.id.secs11);
            secs11.setText(Dia25.timeSerie);
            TextView secs12 = (TextView)dialog.findViewById(R.id.secs12);
            secs12.setText(Dia25.timeSerie);
            TextView secs13= (TextView)dialog.findViewById(R.id.secs13);
            secs13.setText(Dia25.timeSerie);
            TextView secs14 = (TextView)dialog.findViewById(R.id.secs14);
            secs14.setText(Dia25.timeSerie);
            TextView secs15 = (TextView)dialog.findViewById(R.id.secs15);
            secs15.setText(Dia25.timeSerie);

            // show() runs last, so the dialog appears already filled.
            dialog.show();

        }
    }


    /**
     * replace removes the current fragment in content_main, so only one step fragment is attached
     * at a time. Nothing is added to the back stack, so Back never pops steps and always reaches
     * onBackPressed.
     */
    public void loadFragment(final Fragment fragment){
        final androidx.fragment.app.FragmentManager fragmentManager = getSupportFragmentManager();
        final FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        // commit() is applied later on the main thread, not immediately; committing after the
        // activity has saved its state throws IllegalStateException.
        transaction.commit();

    }
    @Override
    public void onBackPressed() {
        // super is not called, so Back never finishes the activity here; the constructor shows the
        // confirmation dialog and the reference is not used.
        DialogCerrarRutina dialogCerrarRutina=new DialogCerrarRutina(this);
    }

    /**
     * Inner (non-static) class, so its click handlers can call this activity's finish() and
     * startActivity().
     */
    private class DialogCerrarRutina {
        private DialogCerrarRutina(Context context) {
            final Dialog dialog = new Dialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(true);
            ColorDrawable cd = new ColorDrawable(Color.TRANSPARENT);
            dialog.getWindow().setBackgroundDrawable(cd);
            // Same window setup as DialogEnt (transparent, full width, bottom, animated), but with
            // the dialog_cerrar_rutina layout.
            dialog.setContentView(R.layout.dialog_cerrar_rutina);
            WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
            layoutParams.copyFrom(dialog.getWindow().getAttributes());
            layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
            layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
            dialog.getWindow().setLayout(layoutParams.width, layoutParams.height);
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            dialog.getWindow().setGravity(Gravity.BOTTOM);
            ImageView buttonCerrar = (ImageView) dialog.findViewById(R.id.buttonCerrar);
            Button buttonSalir = (Button) dialog.findViewById(R.id.buttonSalir);
            Button buttonContinuar = (Button) dialog.findViewById(R.id.buttonContinuar);
            buttonCerrar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            // Leaving finishes this activity and then opens Dia25. startActivity here is the
            // activity's own method; the application context only serves to build the Intent.
            buttonSalir.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    finish();
                    Intent intent=new Intent(getApplicationContext(), Dia25.class);
                    startActivity(intent);
                }
            });
            // Continuing only dismisses the dialog. A dialog over the activity does not pause M1,
            // so its countdown has kept running the whole time.
            buttonContinuar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                }
            });
            dialog.show();
        }
    }


}
