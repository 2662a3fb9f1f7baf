/*
 * Runs a workout session screen. On a fresh start it puts M1 into content_main and shows Dia01's
 * background image. It also wires two bottom-anchored dialogs, each built and shown entirely
 * inside its constructor. The info icon opens DialogEnt, which fills fifteen rows with exercise
 * names, looping GIFs read from assets and the shared series time, all taken from static Dia01
 * fields. Pressing back opens DialogCerrarRutina, which either closes itself or finishes this
 * activity and opens Dia01. The fragments shown here swap each other in through the same
 * content_main container.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan5.Dia01.dialogs;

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
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan5.Dia01.Dia01;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan5.Dia01.w.M1;

public class ActivityFrags extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // With portrait fixed, rotating the device does not recreate the activity.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        // This must come before findViewById, because image, buttonInfoClases and content_main all
        // come from activity_clase_ejercicio; without it the lookups below return null and the
        // next call on them throws.
        setContentView(R.layout.activity_clase_ejercicio);

        // Only a fresh start replaces content_main with M1; a recreated activity keeps the fragment
        // that was restored.
        if (savedInstanceState == null) {
            loadFragment(new M1());
        }

        ImageView fondoImageView = findViewById(R.id.image);
        // setImageResource takes a drawable resource id, so Dia01.imagenFondo must hold one, not a
        // path or bitmap.
        fondoImageView.setImageResource(Dia01.imagenFondo);

        ImageView buttonEnt = findViewById(R.id.buttonInfoClases);
        buttonEnt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Constructing DialogEnt is enough: its constructor builds and shows the dialog,
                // so the reference is never used afterwards.
                DialogEnt dialogEnt = new DialogEnt(ActivityFrags.this);
            }
        });
    }

    /**
     * The given fragment replaces whatever content_main holds, with no back stack entry. commit
     * only schedules the change, and it throws IllegalStateException if called after the activity
     * has saved its state.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();
    }

    /**
     * Static, so it holds no reference to an ActivityFrags; everything it shows comes from the
     * Context argument and Dia01's static fields. A new Dialog is created on every tap, and each
     * one reads all fifteen GIFs again.
     */
    public static class DialogEnt {

        public DialogEnt(Context con) {
            final Dialog dialog = new Dialog(con);
            // requestWindowFeature must run before setContentView, or Dialog throws. The
            // transparent background lets the layout draw its own shape, and MATCH_PARENT width
            // with BOTTOM gravity pins the dialog full-width to the screen's bottom edge.
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            // Cancelable means the back key also closes this dialog, in addition to the close
            // icon.
            dialog.setCancelable(true);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.dialog_clases_no_equip);
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            dialog.getWindow().setGravity(Gravity.BOTTOM);

            ImageView close = dialog.findViewById(R.id.buttonCerrar);
            close.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });

            // Rows 01 to 15 each take the name from the matching Dia01.ejercicioNN field.
            // dialog_clases_no_equip must contain text01 to text15, or findViewById returns null
            // and setText throws a NullPointerException.
            TextView textView01 = dialog.findViewById(R.id.text01);
            textView01.setText(Dia01.ejercicio01);
            TextView textView02 = dialog.findViewById(R.id.text02);
            textView02.setText(Dia01.ejercicio02);
            TextView textView03 = dialog.findViewById(R.id.text03);
            textView03.setText(Dia01.ejercicio03);
            TextView textView04 = dialog.findViewById(R.id.text04);
            textView04.setText(Dia01.ejercicio04);
            TextView textView05 = dialog.findViewById(R.id.text05);
            textView05.setText(Dia01.ejercicio05);
            TextView textView06 = dialog.findViewById(R.id.text06);
            textView06.setText(Dia01.ejercicio06);
            TextView textView07 = dialog.findViewById(R.id.text07);
            textView07.setText(Dia01.ejercicio07);
            TextView textView08 = dialog.findViewById(R.id.text08);
            textView08.setText(Dia01.ejercicio08);
            TextView textView09 = dialog.findViewById(R.id.text09);
            textView09.setText(Dia01.ejercicio09);
            TextView textView10 = dialog.findViewById(R.id.text10);
            textView10.setText(Dia01.ejercicio10);
            TextView textView11 = dialog.findViewById(R.id.text11);
            textView11.setText(Dia01.ejercicio11);
            TextView textView12 = dialog.findViewById(R.id.text12);
            textView12.setText(Dia01.ejercicio12);
            TextView textView13 = dialog.findViewById(R.id.text13);
            textView13.setText(Dia01.ejercicio13);
            TextView textView14 = dialog.findViewById(R.id.text14);
            textView14.setText(Dia01.ejercicio14);
            TextView textView15 = dialog.findViewById(R.id.text15);
            textView15.setText(Dia01.ejercicio15);

            // Each GIF is read whole into a byte array from the asset path in Dia01.gifNN and
            // starts looping at once. A missing or unreadable asset is swallowed, which leaves
            // only that row blank while the other rows still load.
            GifImageView view01 = (GifImageView) dialog.findViewById(R.id.gif01);
            try {
                byte[] bytes01 = IOUtils.toByteArray(con.getAssets().open(Dia01.gif01));
                view01.setBytes(bytes01);
                view01.startAnimation();
            } catch (IOException ignored) {
            }
            GifImageView view02 = (GifImageView) dialog.findViewById(R.id.gif02);
            try {
                byte[] bytes02 = IOUtils.toByteArray(con.getAssets().open(Dia01.gif02));
                view02.setBytes(bytes02);
                view02.startAnimation();
            } catch (IOException ignored) {
            }
            GifImageView view03 = (GifImageView) dialog.findViewById(R.id.gif03);
            try {
                byte[] bytes03 = IOUtils.toByteArray(con.getAssets().open(Dia01.gif03));
                view03.setBytes(bytes03);
                view03.startAnimation();
            } catch (IOException ignored) {
            }
            GifImageView view04 = (GifImageView) dialog.findViewById(R.id.gif04);
            try {
                byte[] bytes04 = IOUtils.toByteArray(con.getAssets().open(Dia01.gif04));
                view04.setBytes(bytes04);
                view04.startAnimation();
            } catch (IOException ignored) {
            }
            GifImageView view05 = (GifImageView) dialog.findViewById(R.id.gif05);
            try {
                byte[] bytes05 = IOUtils.toByteArray(con.getAssets().open(Dia01.gif05));
                view05.setBytes(bytes05);
                view05.startAnimation();
            } catch (IOException ignored) {
            }
            GifImageView view06 = (GifImageView) dialog.findViewById(R.id.gif06);
            try {
                byte[] bytes06 = IOUtils.toByteArray(con.getAssets().open(Dia01.gif06));
                view06.setBytes(bytes06);
                view06.startAnimation();
            } catch (IOException ignored) {
            }
            GifImageView view07 = (GifImageView) dialog.findViewById(R.id.gif07);
            try {
                byte[] bytes07 = IOUtils.toByteArray(con.getAssets().open(Dia01.gif07));
                view07.setBytes(bytes07);
                view07.startAnimation();
            } catch (IOException ignored) { }
            GifImageView view08 = (GifImageView) dialog.findViewById(R.id.gif08);
            try {
                byte[] bytes08 = IOUtils.toByteArray(con.getAssets().open(Dia01.gif08));
                view08.setBytes(bytes08);
                view08.startAnimation();
            } catch (IOException ignored) { }
            GifImageView view09 = (GifImageView) dialog.findViewById(R.id.gif09);
            try {
                byte[] bytes09 = IOUtils.toByteArray(con.getAssets().open(Dia01.gif09));
                view09.setBytes(bytes09);
                view09.startAnimation();
            } catch (IOException ignored) { }
            GifImageView view10 = (GifImageView) dialog.findViewById(R.id.gif10);
            try {
                byte[] bytes10 = IOUtils.toByteArray(con.getAssets().open(Dia01.gif10));
                view10.setBytes(bytes10);
                view10.startAnimation();
            } catch (IOException ignored) { }
            GifImageView view11 = (GifImageView) dialog.findViewById(R.id.gif11);
            try {
                byte[] bytes11 = IOUtils.toByteArray(con.getAssets().open(Dia01.gif11));
                view11.setBytes(bytes11);
                view11.startAnimation();
            } catch (IOException ignored) {
            }
            GifImageView view12 = (GifImageView) dialog.findViewById(R.id.gif12);
            try {
                byte[] bytes12 = IOUtils.toByteArray(con.getAssets().open(Dia01.gif12));
                view12.setBytes(bytes12);
                view12.startAnimation();
            } catch (IOException ignored) {
            }
            GifImageView view13 = (GifImageView) dialog.findViewById(R.id.gif13);
            try {
                byte[] bytes13 = IOUtils.toByteArray(con.getAssets().open(Dia01.gif13));
                view13.setBytes(bytes13);
                view13.startAnimation();
            } catch (IOException ignored) {
            }
            GifImageView view14 = (GifImageView) dialog.findViewById(R.id.gif14);
            try {
                byte[] bytes14 = IOUtils.toByteArray(con.getAssets().open(Dia01.gif14));
                view14.setBytes(bytes14);
                view14.startAnimation();
            } catch (IOException ignored) {
            }
            GifImageView view15 = (GifImageView) dialog.findViewById(R.id.gif15);
            try {
                byte[] bytes15 = IOUtils.toByteArray(con.getAssets().open(Dia01.gif15));
                view15.setBytes(bytes15);
                view15.startAnimation();
            } catch (IOException ignored) {
            }

            // Every row shows the same Dia01.timeSerie text; only the names and GIFs differ from
            // row to row.
            TextView secs01 = dialog.findViewById(R.id.secs01);
            secs01.setText(Dia01.timeSerie);
            TextView secs02 = dialog.findViewById(R.id.secs02);
            secs02.setText(Dia01.timeSerie);
            TextView secs03 = dialog.findViewById(R.id.secs03);
            secs03.setText(Dia01.timeSerie);
            TextView secs04 = dialog.findViewById(R.id.secs04);
            secs04.setText(Dia01.timeSerie);
            TextView secs05 = dialog.findViewById(R.id.secs05);
            secs05.setText(Dia01.timeSerie);
            TextView secs06 = dialog.findViewById(R.id.secs06);
            secs06.setText(Dia01.timeSerie);
            TextView secs07 = dialog.findViewById(R.id.secs07);
            secs07.setText(Dia01.timeSerie);
            TextView secs08 = dialog.findViewById(R.id.secs08);
            secs08.setText(Dia01.timeSerie);
            TextView secs09 = dialog.findViewById(R.id.secs09);
            secs09.setText(Dia01.timeSerie);
            TextView secs10 = dialog.findViewById(R.id.secs10);
            secs10.setText(Dia01.timeSerie);
            TextView secs11 = dialog.findViewById(R.id.secs11);
            secs11.setText(Dia01.timeSerie);
            TextView secs12 = dialog.findViewById(R.id.secs12);
            secs12.setText(Dia01.timeSerie);
            TextView secs13 = dialog.findViewById(R.id.secs13);
            secs13.setText(Dia01.timeSerie);
            TextView secs14 = dialog.findViewById(R.id.secs14);
            secs14.setText(Dia01.timeSerie);
            TextView secs15 = dialog.findViewById(R.id.secs15);
            secs15.setText(Dia01.timeSerie);
            // show is called last, so the dialog appears fully filled. All fifteen asset reads
            // above run on the calling click's thread before it opens.
            dialog.show();
        }
    }

    /**
     * super is never called, so back no longer finishes the activity; the user can leave only
     * through the confirmation dialog's Salir button.
     */
    @Override
    public void onBackPressed() {
        DialogCerrarRutina dialog = new DialogCerrarRutina(ActivityFrags.this);
    }

    /**
     * An inner, non-static class, so its listeners can call finish, startActivity and
     * getApplicationContext on the enclosing ActivityFrags.
     */
    private class DialogCerrarRutina {

        private DialogCerrarRutina(Context con) {
            final Dialog dialog = new Dialog(con);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(true);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            // dialog_cerrar_rutina must provide the buttonCerrar, buttonSalir and buttonContinuar
            // views looked up below.
            dialog.setContentView(R.layout.dialog_cerrar_rutina);
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            dialog.getWindow().setGravity(Gravity.BOTTOM);

            ImageView close = dialog.findViewById(R.id.buttonCerrar);
            Button buttonDismiss = dialog.findViewById(R.id.buttonSalir);
            Button buttonStart = dialog.findViewById(R.id.buttonContinuar);

            close.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            buttonDismiss.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // finish only marks the activity for closing, so the next line still runs. The
                    // application context serves only to name the Dia01 component; the launch uses
                    // this activity's own startActivity.
                    finish();
                    startActivity(new Intent(getApplicationContext(), Dia01.class));
                }
            });
            buttonStart.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Continuar behaves exactly like the close icon: it only dismisses the dialog.
                    dialog.dismiss();
                }
            });
            dialog.show();
        }
    }
}
