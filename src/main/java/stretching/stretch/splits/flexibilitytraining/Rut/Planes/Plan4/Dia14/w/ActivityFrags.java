/*
 * Hosts the exercise screens of one routine day. The activity locks portrait, shows the day's
 * background image and places the first exercise fragment, M1, in the content container; later
 * fragments replace it in that same container. An info button opens a bottom dialog that lists
 * fifteen exercises from Dia14's static fields, each with its name, an animated GIF read from
 * assets and the shared time per set. Back presses never leave directly. They open a second bottom
 * dialog whose exit button finishes this activity and starts Dia14, while its other two buttons
 * only dismiss it.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan4.Dia14.w;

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
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan4.Dia14.Dia14;

/**
 * Every fragment shown here goes into R.id.content_main of activity_clase_ejercicio, the container
 * that loadFragment replaces and that M1 targets with its own copy of the same transaction.
 */
public class ActivityFrags extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Locks the screen to portrait, so rotating the device does not rotate this screen.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_clase_ejercicio);

        // Set the default fragment
        if (savedInstanceState == null) {
            // This runs only on first creation. After a recreation the fragment manager restores
            // whichever exercise fragment was showing, and replacing it here would send the user
            // back to the first exercise.
            loadFragment(new M1());
        }

        ImageView imageView = findViewById(R.id.image);
        // Dia14.imagenFondo is a static drawable id, so every exercise page of this day shows the
        // same background.
        imageView.setImageResource(Dia14.imagenFondo);

        ImageView buttonInfo = findViewById(R.id.buttonInfoClases);
        buttonInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The DialogEnt constructor builds and shows the dialog itself, so the new object
                // is not kept; it holds no state.
                new DialogEnt(ActivityFrags.this);
            }
        });
    }

    /**
     * Replaces whatever fragment is in content_main with the given one. Nothing is added to the
     * back stack, so a back press never steps to a previous exercise and always reaches
     * onBackPressed below.
     */
    public void loadFragment(Fragment fragment) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        // commit() schedules the swap instead of running it at once, and like any commit it throws
        // if called after the activity has saved its state.
        transaction.commit();
    }

    /**
     * Static nested class, so it needs only a Context and not an ActivityFrags instance. All the
     * work happens in the constructor, which fills the fifteen exercise rows and shows the dialog.
     */
    public static class DialogEnt {
        public DialogEnt(Context context) {
            Dialog dialog = new Dialog(context);
            // Android requires requestWindowFeature to be called before setContentView, so the
            // title is removed first.
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(true);
            // The transparent window background, full width, bottom gravity and DialogAnimation
            // style together make the dialog a sheet anchored to the bottom edge, with only the
            // layout's own background visible.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.dialog_clases_no_equip);
            dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            dialog.getWindow().setGravity(Gravity.BOTTOM);

            // buttonCerrar only dismisses; setCancelable(true) above also lets the back key close
            // the dialog.
            ImageView close = dialog.findViewById(R.id.buttonCerrar);

            close.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                }
            });
            // Rows are numbered 01 to 15. Each text, gif and secs view id with a given number
            // pairs with the Dia14 field of the same number. The layout must contain all of these
            // ids, because the findViewById results are used directly.
            TextView text01 = dialog.findViewById(R.id.text01);
            text01.setText(Dia14.ejercicio01);
            TextView text02 = dialog.findViewById(R.id.text02);
            text02.setText(Dia14.ejercicio02);
            TextView text03 = dialog.findViewById(R.id.text03);
            text03.setText(Dia14.ejercicio03);
            TextView text04 = dialog.findViewById(R.id.text04);
            text04.setText(Dia14.ejercicio04);
            TextView text05 = dialog.findViewById(R.id.text05);
            text05.setText(Dia14.ejercicio05);
            TextView text06 = dialog.findViewById(R.id.text06);
            text06.setText(Dia14.ejercicio06);
            TextView text07 = dialog.findViewById(R.id.text07);
            text07.setText(Dia14.ejercicio07);
            TextView text08 = dialog.findViewById(R.id.text08);
            text08.setText(Dia14.ejercicio08);
            TextView text09 = dialog.findViewById(R.id.text09);
            text09.setText(Dia14.ejercicio09);
            TextView text10 = dialog.findViewById(R.id.text10);
            text10.setText(Dia14.ejercicio10);
            TextView text11 = dialog.findViewById(R.id.text11);
            text11.setText(Dia14.ejercicio11);
            TextView text12 = dialog.findViewById(R.id.text12);
            text12.setText(Dia14.ejercicio12);
            TextView text13 = dialog.findViewById(R.id.text13);
            text13.setText(Dia14.ejercicio13);
            TextView text14 = dialog.findViewById(R.id.text14);
            text14.setText(Dia14.ejercicio14);
            TextView text15 = dialog.findViewById(R.id.text15);
            text15.setText(Dia14.ejercicio15);

            // Each GIF is read fully from the app's assets by file name and handed to the view as
            // bytes. If the asset cannot be opened or read, the IOException is swallowed: that row
            // shows no animation and the remaining rows still load.
            GifImageView gifImageView01 = dialog.findViewById(R.id.gif01);
            try {
                byte[] bytes = IOUtils.toByteArray(context.getAssets().open(Dia14.gif01));
                gifImageView01.setBytes(bytes);
                gifImageView01.startAnimation();
            } catch (IOException ex) {
            }
            GifImageView gifImageView02 = dialog.findViewById(R.id.gif02);
            try {
                byte[] bytes = IOUtils.toByteArray(context.getAssets().open(Dia14.gif02));
                gifImageView02.setBytes(bytes);
                gifImageView02.startAnimation();
            } catch (IOException ex) {
            }
            GifImageView gifImageView03 = dialog.findViewById(R.id.gif03);
            try {
                byte[] bytes = IOUtils.toByteArray(context.getAssets().open(Dia14.gif03));
                gifImageView03.setBytes(bytes);
                gifImageView03.startAnimation();
            } catch (IOException ex) {
            }
            GifImageView gifImageView04 = dialog.findViewById(R.id.gif04);
            try {
                byte[] bytes = IOUtils.toByteArray(context.getAssets().open(Dia14.gif04));
                gifImageView04.setBytes(bytes);
                gifImageView04.startAnimation();
            } catch (IOException ex) {
            }
            GifImageView gifImageView05 = dialog.findViewById(R.id.gif05);
            try {
                byte[] bytes = IOUtils.toByteArray(context.getAssets().open(Dia14.gif05));
                gifImageView05.setBytes(bytes);
                gifImageView05.startAnimation();
            } catch (IOException ex) {
            }
            GifImageView gifImageView06 = dialog.findViewById(R.id.gif06);
            try {
                byte[] bytes = IOUtils.toByteArray(context.getAssets().open(Dia14.gif06));
                gifImageView06.setBytes(bytes);
                gifImageView06.startAnimation();
            } catch (IOException ex) {
            }
            GifImageView gifImageView07 = dialog.findViewById(R.id.gif07);
            try {
                byte[] bytes = IOUtils.toByteArray(context.getAssets().open(Dia14.gif07));
                gifImageView07.setBytes(bytes);
                gifImageView07.startAnimation();
            } catch (IOException ex) {
            }
            GifImageView gifImageView08 = dialog.findViewById(R.id.gif08);
            try {
                byte[] bytes = IOUtils.toByteArray(context.getAssets().open(Dia14.gif08));
                gifImageView08.setBytes(bytes);
                gifImageView08.startAnimation();
            } catch (IOException ex) {
            }
            GifImageView gifImageView09 = dialog.findViewById(R.id.gif09);
            try {
                byte[] bytes = IOUtils.toByteArray(context.getAssets().open(Dia14.gif09));
                gifImageView09.setBytes(bytes);
                gifImageView09.startAnimation();
            } catch (IOException ex) {
            }
            GifImageView gifImageView10 = dialog.findViewById(R.id.gif10);
            try {
                byte[] bytes = IOUtils.toByteArray(context.getAssets().open(Dia14.gif10));
                gifImageView10.setBytes(bytes);
                gifImageView10.startAnimation();
            } catch (IOException ex) {
            }
            GifImageView gifImageView11 = dialog.findViewById(R.id.gif11);
            try {
                byte[] bytes = IOUtils.toByteArray(context.getAssets().open(Dia14.gif11));
                gifImageView11.setBytes(bytes);
                gifImageView11.startAnimation();
            } catch (IOException ex) {
            }
            GifImageView gifImageView12 = dialog.findViewById(R.id.gif12);
            try {
                byte[] bytes = IOUtils.toByteArray(context.getAssets().open(Dia14.gif12));
                gifImageView12.setBytes(bytes);
                gifImageView12.startAnimation();
            } catch (IOException ex) {
            }
            GifImageView gifImageView13 = dialog.findViewById(R.id.gif13);
            try {
                byte[] bytes = IOUtils.toByteArray(context.getAssets().open(Dia14.gif13));
                gifImageView13.setBytes(bytes);
                gifImageView13.startAnimation();
            } catch (IOException ex) {
            }
            GifImageView gifImageView14 = dialog.findViewById(R.id.gif14);
            try {
                byte[] bytes = IOUtils.toByteArray(context.getAssets().open(Dia14.gif14));
                gifImageView14.setBytes(bytes);
                gifImageView14.startAnimation();
            } catch (IOException ex) {
            }
            GifImageView gifImageView15 = dialog.findViewById(R.id.gif15);
            try {
                byte[] bytes = IOUtils.toByteArray(context.getAssets().open(Dia14.gif15));
                gifImageView15.setBytes(bytes);
                gifImageView15.startAnimation();
            } catch (IOException ex) {
            }
            // Every row shows the same Dia14.timeSerie, the single per-set time used for all
            // fifteen exercises. M1 parses this same string as a number of seconds.
            TextView secs01 = dialog.findViewById(R.id.secs01);
            secs01.setText(Dia14.timeSerie);
            TextView secs02 = dialog.findViewById(R.id.secs02);
            secs02.setText(Dia14.timeSerie);
            TextView secs03 = dialog.findViewById(R.id.secs03);
            secs03.setText(Dia14.timeSerie);
            TextView secs04 = dialog.findViewById(R.id.secs04);
            secs04.setText(Dia14.timeSerie);
            TextView secs05 = dialog.findViewById(R.id.secs05);
            secs05.setText(Dia14.timeSerie);
            TextView secs06 = dialog.findViewById(R.id.secs06);
            secs06.setText(Dia14.timeSerie);
            TextView secs07 = dialog.findViewById(R.id.secs07);
            secs07.setText(Dia14.timeSerie);
            TextView secs08 = dialog.findViewById(R.id.secs08);
            secs08.setText(Dia14.timeSerie);
            TextView secs09 = dialog.findViewById(R.id.secs09);
            secs09.setText(Dia14.timeSerie);
            TextView secs10 = dialog.findViewById(R.id.secs10);
            secs10.setText(Dia14.timeSerie);
            TextView secs11 = dialog.findViewById(R.id.secs11);
            secs11.setText(Dia14.timeSerie);
            TextView secs12 = dialog.findViewById(R.id.secs12);
            secs12.setText(Dia14.timeSerie);
            TextView secs13 = dialog.findViewById(R.id.secs13);
            secs13.setText(Dia14.timeSerie);
            TextView secs14 = dialog.findViewById(R.id.secs14);
            secs14.setText(Dia14.timeSerie);
            TextView secs15 = dialog.findViewById(R.id.secs15);
            secs15.setText(Dia14.timeSerie);
            // The dialog is shown only after every row has been filled.
            dialog.show();

        }
    }

    /**
     * Inner rather than static, because its buttons call the activity's finish, startActivity and
     * getApplicationContext. A new one is built on each back press.
     */
    private class DialogCerrarRutina {
        private DialogCerrarRutina(Context context) {
            Dialog dialog = new Dialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(true);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.dialog_cerrar_rutina);
            dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            dialog.getWindow().setGravity(Gravity.BOTTOM);
            ImageView close = dialog.findViewById(R.id.buttonCerrar);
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
                    // Leaves the routine: this activity is finished and Dia14 is started as a new
                    // activity. finish() takes effect only after the click handler returns, so
                    // startActivity still runs.
                    finish();
                    Intent intent = new Intent(getApplicationContext(), Dia14.class);
                    startActivity(intent);
                }
            });

            // Continuar and the close icon behave the same. Both only dismiss, leaving the running
            // exercise fragment untouched.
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
     * Overrides back without calling super, so the back key never finishes this activity directly
     * and always asks through DialogCerrarRutina first.
     */
    @Override
    public void onBackPressed() {
        new DialogCerrarRutina(ActivityFrags.this);
    }
}
