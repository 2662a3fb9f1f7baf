/*
 * Runs one workout screen: it locks portrait, places the exercise fragment into content_main, and
 * shows a background image taken from Dia08. The info button opens a bottom dialog listing the
 * routine's fifteen exercises, each with its name, an animated gif read from assets and the shared
 * series time. All of these values come from static fields of Dia08 through the static import.
 * Back presses never leave directly; they open a confirm dialog whose exit button finishes this
 * activity and starts Dia08, while its other buttons only close the dialog.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan4.Dia08.fragments;

import static stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan4.Dia08.Dia08.*;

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
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan4.Dia08.Dia08;

public class ActivityFrags extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Locking to portrait keeps rotation from changing the configuration; a recreation would
        // rebuild the fragment, whose onCreateView always starts the countdown from the full time.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        setContentView(R.layout.activity_clase_ejercicio);

        // A new instance is built on every creation, but it is used only when there is no saved
        // state.
        Fragment fragment = new ExerciseFragment();

        // After a recreation the fragment manager restores the existing fragment itself; replacing
        // it here would throw that one away and restart its countdown.
        if (savedInstanceState == null) {
            loadFragment(fragment);
        }

        ImageView imageView = (ImageView) findViewById(R.id.image);

        // imagenFondo is a drawable resource id held as a static field of Dia08.
        imageView.setImageResource(Dia08.imagenFondo);

        ImageView mButtonInfo = (ImageView) findViewById(R.id.buttonInfoClases);

        mButtonInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The instance is not kept, because the constructor builds and shows the dialog by
                // itself.
                ActivityFrags.DialogEnt dialog=new ActivityFrags.DialogEnt(ActivityFrags.this);
            }
        });


    }

    /**
     * The constructor does all the work, building, filling and showing the routine summary dialog,
     * so `new` is the whole API. The class is static and gets everything it needs from the Context
     * argument and Dia08's static fields.
     */
    public static class DialogEnt{

        public DialogEnt(Context context){

            final Dialog dialog=new Dialog(context);

            // Android requires window features to be requested before any content is set, so this
            // must stay ahead of setContentView.
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

            dialog.setCancelable(true);

            // A transparent window background lets the rounded or shaped background of the layout
            // show, instead of the default dialog frame.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

            dialog.setContentView(R.layout.dialog_clases_no_equip);

            // The window size is set after the content so the dialog spans the full width and only
            // grows as tall as its rows.
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

            // The animation style is written into the window attributes before show(), so the
            // entry animation uses it.
            dialog.getWindow().getAttributes().windowAnimations= R.style.DialogAnimation;

            dialog.getWindow().setGravity(Gravity.BOTTOM);

            ImageView mButtonInfo = (ImageView) dialog.findViewById(R.id.buttonCerrar);

            mButtonInfo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });


            // Each row pairs a layout id textNN with the static field ejercicioNN from Dia08;
            // adding a sixteenth exercise needs both a new view id and a new field.
            TextView text01 = (TextView) dialog.findViewById(R.id.text01);
            text01.setText(ejercicio01);

            TextView text02 = (TextView) dialog.findViewById(R.id.text02);
            text02.setText(ejercicio02);

            TextView text03 = (TextView) dialog.findViewById(R.id.text03);
            text03.setText(ejercicio03);

            TextView text04 = (TextView) dialog.findViewById(R.id.text04);
            text04.setText(ejercicio04);

            TextView text05 = (TextView) dialog.findViewById(R.id.text05);
            text05.setText(ejercicio05);

            TextView text06 = (TextView) dialog.findViewById(R.id.text06);
            text06.setText(ejercicio06);

            TextView text07 = (TextView) dialog.findViewById(R.id.text07);
            text07.setText(ejercicio07);

            TextView text08 = (TextView) dialog.findViewById(R.id.text08);
            text08.setText(ejercicio08);

            TextView text09 = (TextView) dialog.findViewById(R.id.text09);
            text09.setText(ejercicio09);

            TextView text10 = (TextView) dialog.findViewById(R.id.text10);
            text10.setText(ejercicio10);

            TextView text11 = (TextView) dialog.findViewById(R.id.text11);
            text11.setText(ejercicio11);

            TextView text12 = (TextView) dialog.findViewById(R.id.text12);
            text12.setText(ejercicio12);

            TextView text13 = (TextView) dialog.findViewById(R.id.text13);
            text13.setText(ejercicio13);

            TextView text14 = (TextView) dialog.findViewById(R.id.text14);
            text14.setText(ejercicio14);

            TextView text15 = (TextView) dialog.findViewById(R.id.text15);
            text15.setText(ejercicio15);

            GifImageView gifImageView1 = (GifImageView) dialog.findViewById(R.id.gif01);
            // Each gif is read fully into memory from the assets path in gifNN and handed to the
            // view as bytes. An IOException is swallowed, so a missing asset leaves only that view
            // blank while the remaining gifs still load.
            try {
                byte[] bytes = IOUtils.toByteArray(context.getAssets().open(gif01));
                gifImageView1.setBytes(bytes);
                gifImageView1.startAnimation();

            } catch (IOException ignored) {
            }

            GifImageView gifImageView2 = (GifImageView) dialog.findViewById(R.id.gif02);
            try {
                byte[] bytes = IOUtils.toByteArray(context.getAssets().open(gif02));
                gifImageView2.setBytes(bytes);
                gifImageView2.startAnimation();

            } catch (IOException ignored) {
            }

            GifImageView gifImageView3 = (GifImageView) dialog.findViewById(R.id.gif03);
            try {
                byte[] bytes = IOUtils.toByteArray(context.getAssets().open(gif03));
                gifImageView3.setBytes(bytes);
                gifImageView3.startAnimation();

            } catch (IOException ignored) {
            }

            GifImageView gifImageView4 = (GifImageView) dialog.findViewById(R.id.gif04);
            try {
                byte[] bytes = IOUtils.toByteArray(context.getAssets().open(gif04));
                gifImageView4.setBytes(bytes);
                gifImageView4.startAnimation();

            } catch (IOException ignored) {
            }

            GifImageView gifImageView5 = (GifImageView) dialog.findViewById(R.id.gif05);
            try {
                byte[] bytes = IOUtils.toByteArray(context.getAssets().open(gif05));
                gifImageView5.setBytes(bytes);
                gifImageView5.startAnimation();

            } catch (IOException ignored) {
            }

            GifImageView gifImageView6 = (GifImageView) dialog.findViewById(R.id.gif06);
            try {
                byte[] bytes = IOUtils.toByteArray(context.getAssets().open(gif06));
                gifImageView6.setBytes(bytes);
                gifImageView6.startAnimation();

            } catch (IOException ignored) {
            }

            GifImageView gifImageView7 = (GifImageView) dialog.findViewById(R.id.gif07);
            try {
                byte[] bytes = IOUtils.toByteArray(context.getAssets().open(gif07));
                gifImageView7.setBytes(bytes);
                gifImageView7.startAnimation();

            } catch (IOException ignored) {
            }

            GifImageView gifImageView8 = (GifImageView) dialog.findViewById(R.id.gif08);
            try {
                byte[] bytes = IOUtils.toByteArray(context.getAssets().open(gif08));
                gifImageView8.setBytes(bytes);
                gifImageView8.startAnimation();

            } catch (IOException ignored) {
            }

            GifImageView gifImageView9 = (GifImageView) dialog.findViewById(R.id.gif09);
            try {
                byte[] bytes = IOUtils.toByteArray(context.getAssets().open(gif09));
                gifImageView9.setBytes(bytes);
                gifImageView9.startAnimation();

            } catch (IOException ignored) {
            }

            GifImageView gifImageView10 = (GifImageView) dialog.findViewById(R.id.gif10);
            try {
                byte[] bytes = IOUtils.toByteArray(context.getAssets().open(gif10));
                gifImageView10.setBytes(bytes);
                gifImageView10.startAnimation();

            } catch (IOException ignored) {
            }

            GifImageView gifImageView11 = (GifImageView) dialog.findViewById(R.id.gif11);
            try {
                byte[] bytes = IOUtils.toByteArray(context.getAssets().open(gif11));
                gifImageView11.setBytes(bytes);
                gifImageView11.startAnimation();

            } catch (IOException ignored) {
            }

            GifImageView gifImageView12 = (GifImageView) dialog.findViewById(R.id.gif12);
            try {
                byte[] bytes = IOUtils.toByteArray(context.getAssets().open(gif12));
                gifImageView12.setBytes(bytes);
                gifImageView12.startAnimation();

            } catch (IOException ignored) {
            }

            GifImageView gifImageView13 = (GifImageView) dialog.findViewById(R.id.gif13);
            try {
                byte[] bytes = IOUtils.toByteArray(context.getAssets().open(gif13));
                gifImageView13.setBytes(bytes);
                gifImageView13.startAnimation();

            } catch (IOException ignored) {
            }

            GifImageView gifImageView14 = (GifImageView) dialog.findViewById(R.id.gif14);
            try {
                byte[] bytes = IOUtils.toByteArray(context.getAssets().open(gif14));
                gifImageView14.setBytes(bytes);
                gifImageView14.startAnimation();

            } catch (IOException ignored) {
            }

            GifImageView gifImageView15 = (GifImageView) dialog.findViewById(R.id.gif15);
            try {
                byte[] bytes = IOUtils.toByteArray(context.getAssets().open(gif15));
                gifImageView15.setBytes(bytes);
                gifImageView15.startAnimation();

            } catch (IOException ignored) {
            }

            // Every row shows the same timeSerie string, so all exercises in this routine share
            // one duration; ExerciseFragment parses that same value as seconds.
            TextView secs01=(TextView) dialog.findViewById(R.id.secs01);
            secs01.setText(timeSerie);

            TextView secs02=(TextView) dialog.findViewById(R.id.secs02);
            secs02.setText(timeSerie);

            TextView secs03=(TextView) dialog.findViewById(R.id.secs03);
            secs03.setText(timeSerie);

            TextView secs04=(TextView) dialog.findViewById(R.id.secs04);
            secs04.setText(timeSerie);

            TextView secs05=(TextView) dialog.findViewById(R.id.secs05);
            secs05.setText(timeSerie);

            TextView secs06=(TextView) dialog.findViewById(R.id.secs06);
            secs06.setText(timeSerie);

            TextView secs07=(TextView) dialog.findViewById(R.id.secs07);
            secs07.setText(timeSerie);

            TextView secs08=(TextView) dialog.findViewById(R.id.secs08);
            secs08.setText(timeSerie);

            TextView secs09=(TextView) dialog.findViewById(R.id.secs09);
            secs09.setText(timeSerie);

            TextView secs10=(TextView) dialog.findViewById(R.id.secs10);
            secs10.setText(timeSerie);

            TextView secs11=(TextView) dialog.findViewById(R.id.secs11);
            secs11.setText(timeSerie);

            TextView secs12=(TextView) dialog.findViewById(R.id.secs12);
            secs12.setText(timeSerie);

            TextView secs13=(TextView) dialog.findViewById(R.id.secs13);
            secs13.setText(timeSerie);

            TextView secs14=(TextView) dialog.findViewById(R.id.secs14);
            secs14.setText(timeSerie);

            TextView secs15=(TextView) dialog.findViewById(R.id.secs15);
            secs15.setText(timeSerie);

            // The dialog is shown only after all fifteen texts and gifs are filled in, so it never
            // appears half empty.
            dialog.show();

        }
    }

    /**
     * Replaces whatever is in content_main. commit() is asynchronous, so the new fragment attaches
     * after this method returns rather than inside it.
     */
    public void loadFragment(Fragment fragment) {
        FragmentManager fragmentManager = getSupportFragmentManager();

        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();

        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();
    }


    /**
     * super is not called, so back never closes the activity on its own; it only opens the
     * confirmation dialog. Because that dialog is cancelable, a second back press just dismisses
     * it.
     */
    @Override
    public void onBackPressed() {
        ActivityFrags.DialogCerrarRutina dialogCerrarRutina = new ActivityFrags.DialogCerrarRutina(ActivityFrags.this);
    }


    /**
     * A non-static inner class, so its listeners can call finish(), startActivity() and
     * getApplicationContext() on the enclosing activity.
     */
    private class DialogCerrarRutina {

        private DialogCerrarRutina(Context context){


            final Dialog dialog=new Dialog(context);

            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

            dialog.setCancelable(true);

            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

            // Same window setup order as DialogEnt: the title feature is requested first, then the
            // content is set, then the window is sized, animated and anchored at the bottom.
            dialog.setContentView(R.layout.dialog_cerrar_rutina);

            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

            dialog.getWindow().getAttributes().windowAnimations= R.style.DialogAnimation;

            dialog.getWindow().setGravity(Gravity.BOTTOM);

            ImageView mButtonCerrar = (ImageView) dialog.findViewById(R.id.buttonCerrar);

            Button mButtonSalir = (Button) dialog.findViewById(R.id.buttonSalir);

            Button mButtonContinuar = (Button) dialog.findViewById(R.id.buttonContinuar);

            mButtonCerrar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });

            mButtonSalir.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // finish() only marks the activity to close, so the following startActivity
                    // still runs and opens the Dia08 screen in its place.
                    finish();
                    startActivity(new Intent(getApplicationContext(), Dia08.class));
                }
            });

            // Continuing only closes the dialog; it does not touch the fragment's pause flags, so
            // a countdown paused earlier stays paused.
            mButtonContinuar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });

            dialog.show();

        }
    }
}
