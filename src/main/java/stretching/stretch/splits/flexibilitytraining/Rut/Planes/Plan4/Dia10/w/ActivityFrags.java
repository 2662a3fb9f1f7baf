/*
 * Hosts one day's workout in a portrait-locked screen where the container content_main holds one
 * exercise fragment at a time, starting with M1. M1 then replaces itself with a pause fragment
 * through its own transaction. The info icon opens a bottom sheet listing fifteen exercises, each
 * with its name, animated GIF and the shared series duration, all read from Dia10's static fields.
 * The back key does not leave directly but opens a second bottom sheet, and only its exit button
 * finishes this activity and returns to the Dia10 screen.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan4.Dia10.w;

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
import androidx.fragment.app.FragmentTransaction;

import com.felipecsl.gifimageview.library.GifImageView;

import java.io.IOException;

import org.apache.commons.io.IOUtils;

import stretching.stretch.splits.flexibilitytraining.R;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan4.Dia10.Dia10;

public class ActivityFrags extends AppCompatActivity {



    /**
     * Sets up the screen, loads the first exercise and wires the info icon; the exercise fragments
     * do the timing.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Requests portrait before the layout is inflated, so activity_clase_ejercicio is only
        // shown in that orientation.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_clase_ejercicio);
        // Only a fresh start loads the first exercise; a recreated activity keeps the fragment that
        // was restored.
        if (savedInstanceState == null) {
            // The commit inside loadFragment runs asynchronously, so M1's view exists only after
            // this method returns and the transaction executes.
            loadFragment(new M1());
        }
        ImageView imageView = findViewById(R.id.image);
        // The background is a drawable resource id taken from a static field of Dia10, so every
        // exercise of the day shares it.
        imageView.setImageResource(Dia10.imagenFondo);

        ImageView mButtonInfo = findViewById(R.id.buttonInfoClases);
        mButtonInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The DialogEnt constructor builds and shows the dialog itself, so creating the
                // object is the whole action and the instance is not kept.
                new DialogEnt(ActivityFrags.this);
            }
        });

    }

    /**
     * Static nested class, so it holds no reference to the activity apart from the context it is
     * given. That context must be an activity, because a Dialog needs an activity window.
     */
    public static class DialogEnt {
        public DialogEnt(final Context context) {
            final Dialog dialog = new Dialog(context);
            // Must come before setContentView, since Android rejects window features requested
            // after content is set.
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(true);
            // Transparent window background lets the layout's own shape show instead of the
            // default dialog frame.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.dialog_clases_no_equip);
            // Full width with content height, combined with bottom gravity below, makes the dialog
            // sit as a sheet at the screen's bottom edge.
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            // Set before show so the custom animation applies when the dialog opens as well as
            // when it closes.
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            dialog.getWindow().setGravity(Gravity.BOTTOM);


            // The close icon only dismisses the dialog. setCancelable(true) also lets the back key
            // or a touch outside close it.
            ImageView mButtonCerrar = dialog.findViewById(R.id.buttonCerrar);

            mButtonCerrar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });

            // Rows are matched by number: textNN gets Dia10.ejercicioNN, gifNN gets Dia10.gifNN
            // and secsNN gets the duration. Adding a row means adding both the ids in
            // dialog_clases_no_equip and the fields in Dia10. If the layout lacks an id,
            // findViewById returns null and the following setText throws NullPointerException.
            TextView mText01 = dialog.findViewById(R.id.text01);
            mText01.setText(Dia10.ejercicio01);
            TextView mText02 = dialog.findViewById(R.id.text02);
            mText02.setText(Dia10.ejercicio02);
            TextView mText03 = dialog.findViewById(R.id.text03);
            mText03.setText(Dia10.ejercicio03);
            TextView mText04 = dialog.findViewById(R.id.text04);
            mText04.setText(Dia10.ejercicio04);
            TextView mText05 = dialog.findViewById(R.id.text05);
            mText05.setText(Dia10.ejercicio05);
            TextView mText06 = dialog.findViewById(R.id.text06);
            mText06.setText(Dia10.ejercicio06);
            TextView mText07 = dialog.findViewById(R.id.text07);
            mText07.setText(Dia10.ejercicio07);
            TextView mText08 = dialog.findViewById(R.id.text08);
            mText08.setText(Dia10.ejercicio08);
            TextView mText09 = dialog.findViewById(R.id.text09);
            mText09.setText(Dia10.ejercicio09);
            TextView mText10 = dialog.findViewById(R.id.text10);
            mText10.setText(Dia10.ejercicio10);
            TextView mText11 = dialog.findViewById(R.id.text11);
            mText11.setText(Dia10.ejercicio11);
            TextView mText12 = dialog.findViewById(R.id.text12);
            mText12.setText(Dia10.ejercicio12);
            TextView mText13 = dialog.findViewById(R.id.text13);
            mText13.setText(Dia10.ejercicio13);
            TextView mText14 = dialog.findViewById(R.id.text14);
            mText14.setText(Dia10.ejercicio14);
            TextView mText15 = dialog.findViewById(R.id.text15);
            mText15.setText(Dia10.ejercicio15);

            // Each GIF asset is read whole into memory and handed to the view, and its animation
            // starts before the dialog is shown. If the asset path is missing or unreadable, the
            // IOException is swallowed, so that row stays without an image and the remaining rows
            // still load.
            GifImageView gif01 = dialog.findViewById(R.id.gif01);
            try {
                byte[] gif01Bytes = IOUtils.toByteArray(
                        context.getAssets().open(Dia10.gif01));
                gif01 .setBytes(gif01Bytes);
                gif01 .startAnimation();
            } catch (IOException ex) {
            }

            GifImageView gif02 = dialog.findViewById(R.id.gif02);
            try {
                byte[] gif02Bytes = IOUtils.toByteArray(
                        context.getAssets().open(Dia10.gif02));
                gif02 .setBytes(gif02Bytes);
                gif02 .startAnimation();
            } catch (IOException ex) {
            }

            GifImageView gif03 = dialog.findViewById(R.id.gif03);
            try {
                byte[] gif03Bytes = IOUtils.toByteArray(
                        context.getAssets().open(Dia10.gif03));
                gif03 .setBytes(gif03Bytes);
                gif03 .startAnimation();
            } catch (IOException ex) {
            }

            GifImageView gif04 = dialog.findViewById(R.id.gif04);
            try {
                byte[] gif04Bytes = IOUtils.toByteArray(
                        context.getAssets().open(Dia10.gif04));
                gif04 .setBytes(gif04Bytes);
                gif04 .startAnimation();
            } catch (IOException ex) {
            }

            GifImageView gif05 = dialog.findViewById(R.id.gif05);
            try {
                byte[] gif05Bytes = IOUtils.toByteArray(
                        context.getAssets().open(Dia10.gif05));
                gif05 .setBytes(gif05Bytes);
                gif05 .startAnimation();
            } catch (IOException ex) {
            }

            GifImageView gif06 = dialog.findViewById(R.id.gif06);
            try {
                byte[] gif06Bytes = IOUtils.toByteArray(
                        context.getAssets().open(Dia10.gif06));
                gif06 .setBytes(gif06Bytes);
                gif06 .startAnimation();
            } catch (IOException ex) {
            }

            GifImageView gif07 = dialog.findViewById(R.id.gif07);
            try {
                byte[] gif07Bytes = IOUtils.toByteArray(
                        context.getAssets().open(Dia10.gif07));
                gif07 .setBytes(gif07Bytes);
                gif07 .startAnimation();
            } catch (IOException ex) {
            }

            GifImageView gif08 = dialog.findViewById(R.id.gif08);
            try {
                byte[] gif08Bytes = IOUtils.toByteArray(
                        context.getAssets().open(Dia10.gif08));
                gif08 .setBytes(gif08Bytes);
                gif08 .startAnimation();
            } catch (IOException ex) {
            }
            GifImageView gif09 = dialog.findViewById(R.id.gif09);
            try {
                byte[] gif09Bytes = IOUtils.toByteArray(
                        context.getAssets().open(Dia10.gif09));
                gif09 .setBytes(gif09Bytes);
                gif09 .startAnimation();
            } catch (IOException ex) {
            }
            GifImageView gif10 = dialog.findViewById(R.id.gif10);
            try {
                byte[] gif10Bytes = IOUtils.toByteArray(
                        context.getAssets().open(Dia10.gif10));
                gif10 .setBytes(gif10Bytes);
                gif10 .startAnimation();
            } catch (IOException ex) {
            }

            GifImageView gif11 = dialog.findViewById(R.id.gif11);
            try {
                byte[] gif11Bytes = IOUtils.toByteArray(
                        context.getAssets().open(Dia10.gif11));
                gif11 .setBytes(gif11Bytes);
                gif11 .startAnimation();
            } catch (IOException ex) {
            }
            GifImageView gif12 = dialog.findViewById(R.id.gif12);
            try {
                byte[] gif12Bytes = IOUtils.toByteArray(
                        context.getAssets().open(Dia10.gif12));
                gif12 .setBytes(gif12Bytes);
                gif12 .startAnimation();
            } catch (IOException ex) {
            }


            GifImageView gif13 = dialog.findViewById(R.id.gif13);
            try {
                byte[] gif13Bytes = IOUtils.toByteArray(
                        context.getAssets().open(Dia10.gif13));
                gif13 .setBytes(gif13Bytes);
                gif13 .startAnimation();
            } catch (IOException ex) {
            }


            GifImageView gif14 = dialog.findViewById(R.id.gif14);
            try {
                byte[] gif14Bytes = IOUtils.toByteArray(
                        context.getAssets().open(Dia10.gif14));
                gif14 .setBytes(gif14Bytes);
                gif14 .startAnimation();
            } catch (IOException ex) {
            }

            GifImageView gif15 = dialog.findViewById(R.id.gif15);
            try {
                byte[] gif15Bytes = IOUtils.toByteArray(
                        context.getAssets().open(Dia10.gif15));
                gif15 .setBytes(gif15Bytes);
                gif15 .startAnimation();
            } catch (IOException ex) {
            }

            // Every duration label gets the same Dia10.timeSerie, because all fifteen exercises
            // share one series length. M1 parses that same string as seconds.
            TextView mSecs01 = dialog.findViewById(R.id.secs01);
            mSecs01.setText(Dia10.timeSerie);
            TextView mSecs02 = dialog.findViewById(R.id.secs02);
            mSecs02.setText(Dia10.timeSerie);
            TextView mSecs03 = dialog.findViewById(R.id.secs03);
            mSecs03.setText(Dia10.timeSerie);
            TextView mSecs04 = dialog.findViewById(R.id.secs04);
            mSecs04.setText(Dia10.timeSerie);
            TextView mSecs05 = dialog.findViewById(R.id.secs05);
            mSecs05.setText(Dia10.timeSerie);
            TextView mSecs06 = dialog.findViewById(R.id.secs06);
            mSecs06.setText(Dia10.timeSerie);
            TextView mSecs07 = dialog.findViewById(R.id.secs07);
            mSecs07.setText(Dia10.timeSerie);
            TextView mSecs08 = dialog.findViewById(R.id.secs08);
            mSecs08.setText(Dia10.timeSerie);
            TextView mSecs09 = dialog.findViewById(R.id.secs09);
            mSecs09.setText(Dia10.timeSerie);
            TextView mSecs10 = dialog.findViewById(R.id.secs10);
            mSecs10.setText(Dia10.timeSerie);
            TextView mSecs11 = dialog.findViewById(R.id.secs11);
            mSecs11.setText(Dia10.timeSerie);
            TextView mSecs12 = dialog.findViewById(R.id.secs12);
            mSecs12.setText(Dia10.timeSerie);
            TextView mSecs13 = dialog.findViewById(R.id.secs13);
            mSecs13.setText(Dia10.timeSerie);
            TextView mSecs14 = dialog.findViewById(R.id.secs14);
            mSecs14.setText(Dia10.timeSerie);
            TextView mSecs15 = dialog.findViewById(R.id.secs15);
            mSecs15  .setText(Dia10.timeSerie);


            // Called last so the sheet appears with every text and GIF already set.
            dialog.show();
        }
    }


    /**
     * super is never called, so the back key can only open the confirmation sheet and never closes
     * the activity by itself.
     */
    @Override
    public  void onBackPressed() {
        new DialogCerrarRutina(ActivityFrags.this);
    }

    /**
     * Inner, not static, so its button handlers can call the activity's finish, startActivity and
     * getApplicationContext.
     */
    private class DialogCerrarRutina {
        private DialogCerrarRutina(final Context context) {
            final Dialog dialog = new Dialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(true);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.dialog_cerrar_rutina);
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            dialog.getWindow().setGravity(Gravity.BOTTOM);


            ImageView mButtonCerrar = dialog.findViewById(R.id.buttonCerrar);
            Button mButtonSalir = dialog.findViewById(R.id.buttonSalir);
            Button mButtonContinuar = dialog.findViewById(R.id.buttonContinuar);

            // The close icon and the continue button both only dismiss the sheet. Neither touches
            // the running exercise fragment or its timer.
            mButtonCerrar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });

            mButtonSalir.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // finish removes this activity from the back stack, so pressing back on the
                    // Dia10 screen started next does not return to the half-done workout. The
                    // application context only names the target class for the Intent.
                    finish();
                    startActivity(new Intent(getApplicationContext(), Dia10.class));
                }
            });

            mButtonContinuar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });


            dialog.show();
        }
    }
    /**
     * replace removes whatever fragment is in content_main and adds the new one. Nothing is added
     * to the back stack, so no earlier exercise can be popped back. commit runs asynchronously and
     * throws IllegalStateException if called after the activity has saved its state.
     */
    public void loadFragment(Fragment fragment) {
        // load fragment
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
