/*
 * Runs one day's guided routine. onCreate puts the first exercise fragment, M1, into the
 * content_main container, and later steps swap themselves into that same container, so only one
 * step shows at a time. The header image comes from Dia10.imagenFondo. An info button opens a
 * bottom dialog that lists all fifteen exercises with their names, GIF previews and the shared
 * per-exercise time. The back key never closes the screen directly; it opens a confirm dialog
 * whose exit button finishes this activity and starts Dia10.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan5.Dia10.w;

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
import java.io.InputStream;

import org.apache.commons.io.IOUtils;

import stretching.stretch.splits.flexibilitytraining.R;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan5.Dia10.Dia10;

/**
 * Shell activity around the fragment steps; it holds no state of its own, so everything it shows
 * is read from static fields on Dia10 at the moment it is needed.
 */
public class ActivityFrags extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Locking portrait keeps a rotation from recreating the activity.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        // The layout must supply content_main, image and buttonInfoClases, because the lookups
        // below and loadFragment depend on these ids.
        setContentView(R.layout.activity_clase_ejercicio);
        // Loaded only when savedInstanceState is null; a recreated activity keeps the restored
        // fragment.
        if (savedInstanceState == null) {
            loadFragment(new M1());
        }
        ((ImageView) findViewById(R.id.image)).setImageResource(Dia10.imagenFondo);

        ((ImageView) findViewById(R.id.buttonInfoClases)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Constructing DialogEnt builds and shows the dialog in one step; no reference is
                // kept, and the dialog lives until it is dismissed.
                new DialogEnt(ActivityFrags.this);
            }
        });
    }

    /**
     * Static so it can be built from any Context; it has no fields and does all its work in the
     * constructor, which reads every label, GIF asset name and time from Dia10.
     */
    public static class DialogEnt {
        public DialogEnt(final Context context) {

            // A new Dialog is built on each call and is not reused between taps.
            final Dialog dialog = new Dialog(context);
            // The title bar is removed before setContentView, since window features cannot be
            // requested once content has been set.
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(true);
            // A transparent window background means the layout's own background is the only one
            // drawn, instead of the default dialog frame.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.dialog_clases_no_equip);
            // Full width and content height, together with bottom gravity and the DialogAnimation
            // style, make the dialog sit as a sheet along the bottom edge of the screen.
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            dialog.getWindow().setGravity(Gravity.BOTTOM);

            ((ImageView) dialog.findViewById(R.id.buttonCerrar)).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The close icon only dismisses; setCancelable(true) also lets the back key
                    // close the dialog.
                    dialog.dismiss();
                }
            });

            ((TextView) dialog.findViewById(R.id.text01)).setText(Dia10.ejercicio01);
            ((TextView) dialog.findViewById(R.id.text02)).setText(Dia10.ejercicio02);
            ((TextView) dialog.findViewById(R.id.text03)).setText(Dia10.ejercicio03);
            ((TextView) dialog.findViewById(R.id.text04)).setText(Dia10.ejercicio04);
            ((TextView) dialog.findViewById(R.id.text05)).setText(Dia10.ejercicio05);
            ((TextView) dialog.findViewById(R.id.text06)).setText(Dia10.ejercicio06);
            ((TextView) dialog.findViewById(R.id.text07)).setText(Dia10.ejercicio07);
            ((TextView) dialog.findViewById(R.id.text08)).setText(Dia10.ejercicio08);
            ((TextView) dialog.findViewById(R.id.text09)).setText(Dia10.ejercicio09);
            ((TextView) dialog.findViewById(R.id.text10)).setText(Dia10.ejercicio10);
            ((TextView) dialog.findViewById(R.id.text11)).setText(Dia10.ejercicio11);
            ((TextView) dialog.findViewById(R.id.text12)).setText(Dia10.ejercicio12);
            ((TextView) dialog.findViewById(R.id.text13)).setText(Dia10.ejercicio13);
            ((TextView) dialog.findViewById(R.id.text14)).setText(Dia10.ejercicio14);
            ((TextView) dialog.findViewById(R.id.text15)).setText(Dia10.ejercicio15);

            // Each of the fifteen blocks below reads a whole GIF asset named by Dia10.gifNN into
            // memory, hands the bytes to the matching GifImageView and starts playback. If opening
            // or reading an asset throws IOException, that view stays empty and the remaining
            // blocks and the dialog still run. View ids gif01 to gif15 must line up one to one
            // with the Dia10 fields.
            GifImageView gifImageView = dialog.findViewById(R.id.gif01);
            try {
                // The name is a path inside the app's assets folder, not a resource id.
                InputStream inputStream = context.getAssets().open(Dia10.gif01);
                byte[] bytes = IOUtils.toByteArray(inputStream);

                gifImageView.setBytes(bytes);
                gifImageView.startAnimation();
            } catch (IOException ex) {
            }

            GifImageView gifImageView2 = dialog.findViewById(R.id.gif02);
            try {
                InputStream inputStream2 = context.getAssets().open(Dia10.gif02);
                byte[] bytes2 = IOUtils.toByteArray(inputStream2);

                gifImageView2.setBytes(bytes2);
                gifImageView2.startAnimation();
            } catch (IOException ex) {
            }

            GifImageView gifImageView3 = dialog.findViewById(R.id.gif03);
            try {
                InputStream inputStream3 = context.getAssets().open(Dia10.gif03);
                byte[] bytes3 = IOUtils.toByteArray(inputStream3);

                gifImageView3.setBytes(bytes3);
                gifImageView3.startAnimation();
            } catch (IOException ex) {
            }

            GifImageView gifImageView4 = dialog.findViewById(R.id.gif04);
            try {
                InputStream inputStream4 = context.getAssets().open(Dia10.gif04);
                byte[] bytes4 = IOUtils.toByteArray(inputStream4);

                gifImageView4.setBytes(bytes4);
                gifImageView4.startAnimation();
            } catch (IOException ex) {
            }

            GifImageView gifImageView5 = dialog.findViewById(R.id.gif05);
            try {
                InputStream inputStream5 = context.getAssets().open(Dia10.gif05);
                byte[] bytes5 = IOUtils.toByteArray(inputStream5);

                gifImageView5.setBytes(bytes5);
                gifImageView5.startAnimation();
            } catch (IOException ex) {
            }

            GifImageView gifImageView6 = dialog.findViewById(R.id.gif06);
            try {
                InputStream inputStream6 = context.getAssets().open(Dia10.gif06);
                byte[] bytes6 = IOUtils.toByteArray(inputStream6);

                gifImageView6.setBytes(bytes6);
                gifImageView6.startAnimation();
            } catch (IOException ex) {
            }

            GifImageView gifImageView7 = dialog.findViewById(R.id.gif07);
            try {
                InputStream inputStream7 = context.getAssets().open(Dia10.gif07);
                byte[] bytes7 = IOUtils.toByteArray(inputStream7);

                gifImageView7.setBytes(bytes7);
                gifImageView7.startAnimation();
            } catch (IOException ex) {
            }

            GifImageView gifImageView8 = dialog.findViewById(R.id.gif08);
            try {
                InputStream inputStream8 = context.getAssets().open(Dia10.gif08);
                byte[] bytes8 = IOUtils.toByteArray(inputStream8);

                gifImageView8.setBytes(bytes8);
                gifImageView8.startAnimation();
            } catch (IOException ex) {
            }

            GifImageView gifImageView9 = dialog.findViewById(R.id.gif09);
            try {
                InputStream inputStream9 = context.getAssets().open(Dia10.gif09);
                byte[] bytes9 = IOUtils.toByteArray(inputStream9);

                gifImageView9.setBytes(bytes9);
                gifImageView9.startAnimation();
            } catch (IOException ex) {
            }

            GifImageView gifImageView10 = dialog.findViewById(R.id.gif10);
            try {
                InputStream inputStream10 = context.getAssets().open(Dia10.gif10);
                byte[] bytes10 = IOUtils.toByteArray(inputStream10);

                gifImageView10.setBytes(bytes10);
                gifImageView10.startAnimation();
            } catch (IOException ex) {
            }

            GifImageView gifImageView11 = dialog.findViewById(R.id.gif11);
            try {
                InputStream inputStream11 = context.getAssets().open(Dia10.gif11);
                byte[] bytes11 = IOUtils.toByteArray(inputStream11);

                gifImageView11.setBytes(bytes11);
                gifImageView11.startAnimation();
            } catch (IOException ex) {
            }

            GifImageView gifImageView12 = dialog.findViewById(R.id.gif12);
            try {
                InputStream inputStream12 = context.getAssets().open(Dia10.gif12);
                byte[] bytes12 = IOUtils.toByteArray(inputStream12);

                gifImageView12.setBytes(bytes12);
                gifImageView12.startAnimation();
            } catch (IOException ex) {
            }

            GifImageView gifImageView13 = dialog.findViewById(R.id.gif13);
            try {
                InputStream inputStream13 = context.getAssets().open(Dia10.gif13);
                byte[] bytes13 = IOUtils.toByteArray(inputStream13);

                gifImageView13.setBytes(bytes13);
                gifImageView13.startAnimation();
            } catch (IOException ex) {
            }

            GifImageView gifImageView14 = dialog.findViewById(R.id.gif14);
            try {
                InputStream inputStream14 = context.getAssets().open(Dia10.gif14);
                byte[] bytes14 = IOUtils.toByteArray(inputStream14);

                gifImageView14.setBytes(bytes14);
                gifImageView14.startAnimation();
            } catch (IOException ex) {
            }

            GifImageView gifImageView15 = dialog.findViewById(R.id.gif15);
            try {
                InputStream inputStream15 = context.getAssets().open(Dia10.gif15);
                byte[] bytes15 = IOUtils.toByteArray(inputStream15);

                gifImageView15.setBytes(bytes15);
                gifImageView15.startAnimation();
            } catch (IOException ex) {
            }

            ((TextView) dialog.findViewById(R.id.secs01)).setText(Dia10.timeSerie);
            ((TextView) dialog.findViewById(R.id.secs02)).setText(Dia10.timeSerie);
            ((TextView) dialog.findViewById(R.id.secs03)).setText(Dia10.timeSerie);
            ((TextView) dialog.findViewById(R.id.secs04)).setText(Dia10.timeSerie);
            ((TextView) dialog.findViewById(R.id.secs05)).setText(Dia10.timeSerie);
            ((TextView) dialog.findViewById(R.id.secs06)).setText(Dia10.timeSerie);
            ((TextView) dialog.findViewById(R.id.secs07)).setText(Dia10.timeSerie);
            ((TextView) dialog.findViewById(R.id.secs08)).setText(Dia10.timeSerie);
            ((TextView) dialog.findViewById(R.id.secs09)).setText(Dia10.timeSerie);
            ((TextView) dialog.findViewById(R.id.secs10)).setText(Dia10.timeSerie);
            ((TextView) dialog.findViewById(R.id.secs11)).setText(Dia10.timeSerie);
            ((TextView) dialog.findViewById(R.id.secs12)).setText(Dia10.timeSerie);
            ((TextView) dialog.findViewById(R.id.secs13)).setText(Dia10.timeSerie);
            ((TextView) dialog.findViewById(R.id.secs14)).setText(Dia10.timeSerie);
            ((TextView) dialog.findViewById(R.id.secs15)).setText(Dia10.timeSerie);

            // Every view is filled before show(), so the dialog opens with all rows populated; all
            // the secsNN rows display the same Dia10.timeSerie value, the same one M1 parses as
            // its exercise length.
            dialog.show();
        }
    }

    /**
     * Replaces whatever fragment currently sits in content_main with the given one; M1 does the
     * same through the activity's fragment manager. commit() schedules the change rather than
     * applying it at once, and it throws IllegalStateException if called after the activity has
     * saved its state. No back-stack entry is added, so replaced steps are not kept for back
     * navigation.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

    @Override
    public void onBackPressed() {
        // super is not called, so the default back behaviour of closing the activity never runs;
        // the only exit through back is the Salir button in the dialog.
        new DialogCerrarRutina(this);
    }

    /**
     * Non-static inner class because its buttons call finish() and startActivity() on the
     * enclosing activity; like DialogEnt, it does all its work in its constructor.
     */
    private class DialogCerrarRutina {

        private DialogCerrarRutina(Context context) {
            final Dialog dialog = new Dialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(true);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.dialog_cerrar_rutina);
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            dialog.getWindow().setGravity(Gravity.BOTTOM);

            // All three ids must exist in dialog_cerrar_rutina; buttonCerrar is an ImageView and
            // the other two are Buttons, matching the variable types here.
            ImageView dialogbuttoncerrar = dialog.findViewById(R.id.buttonCerrar);
            Button dialogbuttonsalir = dialog.findViewById(R.id.buttonSalir);
            Button dialogbuttoncontinuar = dialog.findViewById(R.id.buttonContinuar);

            dialogbuttoncerrar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });

            dialogbuttonsalir.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Exit path: this routine screen ends and a fresh Dia10 screen starts, so the
                    // user lands on the day view. finish() only marks the activity to close, so
                    // the startActivity call after it still runs.
                    finish();
                    startActivity(new Intent(getApplicationContext(), Dia10.class));
                }
            });

            // Continuar behaves like the close icon: it only dismisses the dialog, leaving the
            // current step and its timer untouched.
            dialogbuttoncontinuar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });

            dialog.show();
        }
    }
}
