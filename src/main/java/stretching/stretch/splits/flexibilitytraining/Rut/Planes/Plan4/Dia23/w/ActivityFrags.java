/*
 * Runs one workout session screen in portrait, with the exercise fragments swapped in and out of
 * the content_main container. On first creation it places an M1 fragment there, and it shows a
 * background image taken from the static fields of Dia23. The info button opens a bottom dialog
 * listing fifteen exercises, each with a name, a looping GIF from assets and the shared series
 * time, all read from Dia23. Pressing back does not leave the screen directly. It opens a second
 * bottom dialog that either dismisses itself or finishes this activity and opens Dia23.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan4.Dia23.w;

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
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan4.Dia23.Dia23;

public class ActivityFrags extends AppCompatActivity  {




    @Override
    protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        // Forces portrait orientation before the layout is inflated, so the session layout is only
        // ever shown upright.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_clase_ejercicio);
        // The fragment manager restores its fragments after recreation, so M1 is added only on a
        // fresh start; adding it again would replace the restored fragment and restart its
        // countdown.
        if (savedInstanceState == null) {
            loadFragment(new M1());
        }

        ImageView image =  findViewById(R.id.image);
        // Reads Dia23's static background image field when the activity is created, so the field
        // must be set before this activity starts.
        image.setImageResource(Dia23.imagenFondo);

        ImageView info = findViewById(R.id.buttonInfoClases);

        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap builds and shows a new dialog; the DialogEnt object is not kept after
                // its constructor returns.
                new DialogEnt(ActivityFrags.this);
            }
        });

    }

    /**
     * Replace removes whatever fragment currently sits in content_main. Commit only schedules the
     * change, so the swap happens on a later pass of the main thread, and commit throws
     * IllegalStateException if called after the activity has saved its state.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main,fragment);
        transaction.commit();
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed is never called, so the default back navigation does not happen
        // here; the confirmation dialog's exit button is the only way out that this class offers.
        new ActivityFrags.DialogCerrarRutina(ActivityFrags.this);
    }

    /**
     * Non-static so its listeners can call finish, startActivity and getApplicationContext on the
     * enclosing activity. The constructor builds and shows the dialog at once.
     */
    private class DialogCerrarRutina{
        private DialogCerrarRutina(Context context){
            final Dialog dialog=new Dialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            // Cancelable, so the back key or a tap outside also dismisses the dialog, with the
            // same result as the continue button.
            dialog.setCancelable(true);
            // A transparent window background lets the rounded or custom shape of the dialog
            // layout show instead of the default dialog frame.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.dialog_cerrar_rutina);
            // setLayout is applied after setContentView, making the dialog span the full screen
            // width while its height wraps its content.
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            dialog.getWindow().getAttributes().windowAnimations=R.style.DialogAnimation;
            // Together with the animation style set just above, this anchors the dialog to the
            // bottom edge of the screen.
            dialog.getWindow().setGravity(Gravity.BOTTOM);

            ImageView buttonCerrar =   dialog.findViewById(R.id.buttonCerrar);
            Button salir =  dialog.findViewById(R.id.buttonSalir);
            Button continuar =  dialog.findViewById(R.id.buttonContinuar);

            buttonCerrar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss(); }});

            salir.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Finishes this activity and then opens Dia23, so the session screen is
                    // removed from the back stack instead of staying beneath the new screen.
                    finish(); startActivity(new Intent(getApplicationContext(),Dia23.class));
                }
            });

            continuar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Only dismisses the dialog. Showing a Dialog does not pause the hosted
                    // fragment, so a running countdown keeps counting while this dialog is open.
                    dialog.dismiss();

                }
            });

            dialog.show();

        }}


    /**
     * Static and public, so any Context can open it without an ActivityFrags instance. Like the
     * other dialog, the constructor builds and shows it in one step.
     */
    public static class DialogEnt {
        public DialogEnt(Context context) {
            final Dialog dialog=new Dialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(true);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.dialog_clases_no_equip);
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            dialog.getWindow().getAttributes().windowAnimations=R.style.DialogAnimation;
            dialog.getWindow().setGravity(Gravity.BOTTOM);

            ImageView buttonCerrar =   dialog.findViewById(R.id.buttonCerrar);
            buttonCerrar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss(); }});


            // Fills fifteen rows from Dia23.ejercicio01 to ejercicio15. The layout must contain
            // every id from text01 to text15, otherwise findViewById returns null and setText
            // throws.
            TextView text01    = dialog.findViewById(R.id.text01); text01.setText(Dia23.ejercicio01);
            TextView text02    = dialog.findViewById(R.id.text02); text02.setText(Dia23.ejercicio02);
            TextView text03    = dialog.findViewById(R.id.text03); text03.setText(Dia23.ejercicio03);
            TextView text04    = dialog.findViewById(R.id.text04); text04.setText(Dia23.ejercicio04);
            TextView text05    = dialog.findViewById(R.id.text05); text05.setText(Dia23.ejercicio05);
            TextView text06    = dialog.findViewById(R.id.text06); text06.setText(Dia23.ejercicio06);
            TextView text07    = dialog.findViewById(R.id.text07); text07.setText(Dia23.ejercicio07);
            TextView text08    = dialog.findViewById(R.id.text08); text08.setText(Dia23.ejercicio08);
            TextView text09    = dialog.findViewById(R.id.text09); text09.setText(Dia23.ejercicio09);
            TextView text10    = dialog.findViewById(R.id.text10); text10.setText(Dia23.ejercicio10);
            TextView text11    = dialog.findViewById(R.id.text11); text11.setText(Dia23.ejercicio11);
            TextView text12    = dialog.findViewById(R.id.text12); text12.setText(Dia23.ejercicio12);
            TextView text13    = dialog.findViewById(R.id.text13); text13.setText(Dia23.ejercicio13);
            TextView text14    = dialog.findViewById(R.id.text14); text14.setText(Dia23.ejercicio14);
            TextView text15    = dialog.findViewById(R.id.text15); text15.setText(Dia23.ejercicio15);

            // Each GIF asset is read fully into a byte array and handed to its view, which then
            // starts animating. An IOException is swallowed, so that one view stays empty while
            // the remaining rows still load and the dialog still opens.
            GifImageView gif01  = (GifImageView) dialog.findViewById(R.id.gif01);  try{byte[] fourByteArray  = IOUtils.toByteArray(context.getAssets().open(Dia23.gif01));  gif01.setBytes(fourByteArray);  gif01.startAnimation();} catch (IOException e) { }
            GifImageView gif02  = (GifImageView) dialog.findViewById(R.id.gif02);  try{byte[] fourByteArray  = IOUtils.toByteArray(context.getAssets().open(Dia23.gif02));  gif02.setBytes(fourByteArray);  gif02.startAnimation();} catch (IOException e) { }
            GifImageView gif03  = (GifImageView) dialog.findViewById(R.id.gif03);  try{byte[] fourByteArray  = IOUtils.toByteArray(context.getAssets().open(Dia23.gif03));  gif03.setBytes(fourByteArray);  gif03.startAnimation();} catch (IOException e) { }
            GifImageView gif04  = (GifImageView) dialog.findViewById(R.id.gif04);  try{byte[] fourByteArray  = IOUtils.toByteArray(context.getAssets().open(Dia23.gif04));  gif04.setBytes(fourByteArray);  gif04.startAnimation();} catch (IOException e) { }
            GifImageView gif05  = (GifImageView) dialog.findViewById(R.id.gif05);  try{byte[] fourByteArray  = IOUtils.toByteArray(context.getAssets().open(Dia23.gif05));  gif05.setBytes(fourByteArray);  gif05.startAnimation();} catch (IOException e) { }
            GifImageView gif06  = (GifImageView) dialog.findViewById(R.id.gif06);  try{byte[] fourByteArray  = IOUtils.toByteArray(context.getAssets().open(Dia23.gif06));  gif06.setBytes(fourByteArray);  gif06.startAnimation();} catch (IOException e) { }
            GifImageView gif07  = (GifImageView) dialog.findViewById(R.id.gif07);  try{byte[] fourByteArray  = IOUtils.toByteArray(context.getAssets().open(Dia23.gif07));  gif07.setBytes(fourByteArray);  gif07.startAnimation();} catch (IOException e) { }
            GifImageView gif08  = (GifImageView) dialog.findViewById(R.id.gif08);  try{byte[] fourByteArray  = IOUtils.toByteArray(context.getAssets().open(Dia23.gif08));  gif08.setBytes(fourByteArray);  gif08.startAnimation();} catch (IOException e) { }
            GifImageView gif09  = (GifImageView) dialog.findViewById(R.id.gif09);  try{byte[] fourByteArray  = IOUtils.toByteArray(context.getAssets().open(Dia23.gif09));  gif09.setBytes(fourByteArray);  gif09.startAnimation();} catch (IOException e) { }
            GifImageView gif10  = (GifImageView) dialog.findViewById(R.id.gif10);  try{byte[] fourByteArray  = IOUtils.toByteArray(context.getAssets().open(Dia23.gif10));  gif10.setBytes(fourByteArray);  gif10.startAnimation();} catch (IOException e) { }
            GifImageView gif11  = (GifImageView) dialog.findViewById(R.id.gif11);  try{byte[] fourByteArray  = IOUtils.toByteArray(context.getAssets().open(Dia23.gif11));  gif11.setBytes(fourByteArray);  gif11.startAnimation();} catch (IOException e) { }
            GifImageView gif12  = (GifImageView) dialog.findViewById(R.id.gif12);  try{byte[] fourByteArray  = IOUtils.toByteArray(context.getAssets().open(Dia23.gif12));  gif12.setBytes(fourByteArray);  gif12.startAnimation();} catch (IOException e) { }
            GifImageView gif13  = (GifImageView) dialog.findViewById(R.id.gif13);  try{byte[] fourByteArray  = IOUtils.toByteArray(context.getAssets().open(Dia23.gif13));  gif13.setBytes(fourByteArray);  gif13.startAnimation();} catch (IOException e) { }
            GifImageView gif14  = (GifImageView) dialog.findViewById(R.id.gif14);  try{byte[] fourByteArray  = IOUtils.toByteArray(context.getAssets().open(Dia23.gif14));  gif14.setBytes(fourByteArray);  gif14.startAnimation();} catch (IOException e) { }
            GifImageView gif15  = (GifImageView) dialog.findViewById(R.id.gif15);  try{byte[] fourByteArray  = IOUtils.toByteArray(context.getAssets().open(Dia23.gif15));  gif15.setBytes(fourByteArray);  gif15.startAnimation();} catch (IOException e) { }

            // Every row shows the same Dia23.timeSerie string; no exercise has its own duration
            // here.
            TextView secs01  = dialog.findViewById(R.id.secs01);  secs01.setText(Dia23.timeSerie);
            TextView secs02  = dialog.findViewById(R.id.secs02);  secs02.setText(Dia23.timeSerie);
            TextView secs03  = dialog.findViewById(R.id.secs03);  secs03.setText(Dia23.timeSerie);
            TextView secs04  = dialog.findViewById(R.id.secs04);  secs04.setText(Dia23.timeSerie);
            TextView secs05  = dialog.findViewById(R.id.secs05);  secs05.setText(Dia23.timeSerie);
            TextView secs06  = dialog.findViewById(R.id.secs06);  secs06.setText(Dia23.timeSerie);
            TextView secs07  = dialog.findViewById(R.id.secs07);  secs07.setText(Dia23.timeSerie);
            TextView secs08  = dialog.findViewById(R.id.secs08);  secs08.setText(Dia23.timeSerie);
            TextView secs09  = dialog.findViewById(R.id.secs09);  secs09.setText(Dia23.timeSerie);
            TextView secs10  = dialog.findViewById(R.id.secs10);  secs10.setText(Dia23.timeSerie);
            TextView secs11  = dialog.findViewById(R.id.secs11);  secs11.setText(Dia23.timeSerie);
            TextView secs12  = dialog.findViewById(R.id.secs12);  secs12.setText(Dia23.timeSerie);
            TextView secs13  = dialog.findViewById(R.id.secs13);  secs13.setText(Dia23.timeSerie);
            TextView secs14  = dialog.findViewById(R.id.secs14);  secs14.setText(Dia23.timeSerie);
            TextView secs15  = dialog.findViewById(R.id.secs15);  secs15.setText(Dia23.timeSerie);


            // Shown only after all fifteen texts and GIFs are set, so the dialog opens already
            // filled.
            dialog.show();



        }}
}
