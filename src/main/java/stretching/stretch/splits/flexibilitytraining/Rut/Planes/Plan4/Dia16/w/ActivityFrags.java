/*
 * Runs one day's exercise session. On first creation it puts an M1 fragment into the content_main
 * container, and later fragments swap themselves into that same container with replace
 * transactions. The header image and the info button draw on static Dia16 fields. The info button
 * opens DialogEnt, a bottom dialog listing fifteen exercise names, their asset gifs and the shared
 * series time. The back key never leaves directly: it opens DialogCerrarRutina, whose exit button
 * finishes this activity and starts Dia16, while its other two buttons only dismiss the dialog.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan4.Dia16.w;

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
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan4.Dia16.Dia16;

/*
    ACTIVIDAD: contenedor de los fragmentos de ejercicio del dia.
    LAYOUTS: activity_clase_ejercicio.xml
*/

public class ActivityFrags extends AppCompatActivity {

    @Override
    protected void onCreate (Bundle savedInstanceState) 
        { 
        super.onCreate (savedInstanceState);
        // Locked to portrait so a rotation does not recreate the activity.
        setRequestedOrientation (ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        // The layout must be set before the findViewById calls below, because they search this
        // content. The fragment transaction committed just after runs on a later pass, once
        // content_main exists.
        setContentView (R.layout.activity_clase_ejercicio); 

        // Only on a fresh start. After a recreation the fragment manager restores whichever
        // exercise fragment was showing, so adding M1 again would send the session back to the
        // first exercise.
        if (savedInstanceState == null)
        {
            loadFragment (new M1 ());
        }
        ImageView imageView = findViewById (R.id.image);
        // Dia16.imagenFondo is used as a drawable resource id for the header image.
        imageView.setImageResource (Dia16.imagenFondo);

        ImageView imageButton = findViewById (R.id.buttonInfoClases);
        imageButton.setOnClickListener (new View.OnClickListener () {
                @Override
                public void onClick (View v) 
                    {
                        // The dialog builds and shows itself inside its constructor, so no
                        // reference to the new object is kept.
                        new DialogEnt (ActivityFrags.this);
                    }
            });
    	}
    /**
     * Swaps whatever sits in content_main for the given fragment. No back stack entry is added,
     * and the back key is handled by onBackPressed below in any case.
     */
    public void loadFragment (Fragment fragment) 
        {
        FragmentManager fragmentManager = getSupportFragmentManager ();
        FragmentTransaction transaction = fragmentManager.beginTransaction ();
        transaction.replace (R.id.content_main, fragment);
        // commit() is asynchronous, so the swap happens on a later main-thread pass. It throws if
        // it is called after the activity has saved its state.
        transaction.commit ();
    	}
    @Override
    	public void onBackPressed () 
        {
        // super is not called, so the back key never finishes the activity on its own. Leaving is
        // only possible through the dialog's exit button.
        new DialogCerrarRutina (ActivityFrags.this);
    	}
    //DIALOGS -----------------------------------------------------------------------------------------------------------------------------------------
    public static class DialogEnt {
        public DialogEnt (final Context context) {
            final Dialog dialog = new Dialog (context);
            // requestWindowFeature has to come before setContentView, or Android throws because
            // content has already been added.
            dialog.requestWindowFeature (Window.FEATURE_NO_TITLE);
            dialog.setCancelable (true);
            // The transparent window background hides the default dialog frame, so only what the
            // layout itself draws is visible.
            dialog.getWindow ().setBackgroundDrawable (new ColorDrawable (Color.TRANSPARENT));
            dialog.setContentView (R.layout.dialog_clases_no_equip);
            // The dialog fills the full width and wraps its height. Together with the bottom
            // gravity set below, it sits along the bottom edge of the screen.
            dialog.getWindow ().setLayout (ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            dialog.getWindow ().getAttributes ().windowAnimations = R.style.DialogAnimation;
            dialog.getWindow ().setGravity (Gravity.BOTTOM);
            ImageView imageView = dialog.findViewById (R.id.buttonCerrar);
            imageView.setOnClickListener (new View.OnClickListener () {
                    @Override
                    public void onClick (View v) {
                        // dialog is declared final so that this anonymous listener can capture it.
                        dialog.dismiss ();
                    }
                });
            // descripcionSet -----------------------------------------------------------------------------------------------------------------------------------
            TextView textView01 = dialog.findViewById (R.id.text01);
            // Fills rows text01 to text15 in order from Dia16.ejercicio01 to ejercicio15. Each id
            // must exist in dialog_clases_no_equip, or findViewById returns null and setText
            // throws.
            textView01.setText (Dia16.ejercicio01);
            TextView textView02 = dialog.findViewById (R.id.text02);
            textView02.setText (Dia16.ejercicio02);
            TextView textView03 = dialog.findViewById (R.id.text03);
            textView03.setText (Dia16.ejercicio03);
            TextView textView04 = dialog.findViewById (R.id.text04);
            textView04.setText (Dia16.ejercicio04);
            TextView textView05 = dialog.findViewById (R.id.text05);
            textView05.setText (Dia16.ejercicio05);
            TextView textView06 = dialog.findViewById (R.id.text06);
            textView06.setText (Dia16.ejercicio06);
            TextView textView07 = dialog.findViewById (R.id.text07);
            textView07.setText (Dia16.ejercicio07);
            TextView textView08 = dialog.findViewById (R.id.text08);
            textView08.setText (Dia16.ejercicio08);
            TextView textView09 = dialog.findViewById (R.id.text09);
            textView09.setText (Dia16.ejercicio09);
            TextView textView10 = dialog.findViewById (R.id.text10);
            textView10.setText (Dia16.ejercicio10);
            TextView textView11 = dialog.findViewById (R.id.text11);
            textView11.setText (Dia16.ejercicio11);
            TextView textView12 = dialog.findViewById (R.id.text12);
            textView12.setText (Dia16.ejercicio12);
            TextView textView13 = dialog.findViewById (R.id.text13);
            textView13.setText (Dia16.ejercicio13);
            TextView textView14 = dialog.findViewById (R.id.text14);
            textView14.setText (Dia16.ejercicio14);
            TextView textView15 = dialog.findViewById (R.id.text15);
            textView15.setText (Dia16.ejercicio15);
            // gif ----------------------------------------------------------------------------------------------------------------------------------------------
            GifImageView gifImageView01 = dialog.findViewById (R.id.gif01);
            // Each gif is read whole from the app assets into a byte array by IOUtils, handed to
            // its GifImageView, and then animated. If opening or reading throws IOException, the
            // catch leaves that view without an image and moves on to the next gif.
            try {
                byte[]bytes = IOUtils.toByteArray (context.getAssets ().open (Dia16.gif01));
                gifImageView01.setBytes (bytes);
                gifImageView01.startAnimation ();
            	}
			catch (IOException e) {
				}
            GifImageView gifImageView02 = dialog.findViewById (R.id.gif02);
            try {
                byte[]bytes = IOUtils.toByteArray (context.getAssets ().open (Dia16.gif02));
                gifImageView02.setBytes (bytes);
                gifImageView02.startAnimation ();
            	}
			catch (IOException e) {
				}
            GifImageView gifImageView03 = dialog.findViewById (R.id.gif03);
            try {
                byte[]bytes = IOUtils.toByteArray (context.getAssets ().open (Dia16.gif03));
                gifImageView03.setBytes (bytes);
                gifImageView03.startAnimation ();
            	}
			catch (IOException e) {
				}
            GifImageView gifImageView04 = dialog.findViewById (R.id.gif04);
            try {
                byte[]bytes = IOUtils.toByteArray (context.getAssets ().open (Dia16.gif04));
                gifImageView04.setBytes (bytes);
                gifImageView04.startAnimation ();
            	}
			catch (IOException e) {
				}
            GifImageView gifImageView05 = dialog.findViewById (R.id.gif05);
            try {
                byte[]bytes = IOUtils.toByteArray (context.getAssets ().open (Dia16.gif05));
                gifImageView05.setBytes (bytes);
                gifImageView05.startAnimation ();
            	}
			catch (IOException e) {
				}
            GifImageView gifImageView06 = dialog.findViewById (R.id.gif06);
            try {
                byte[]bytes = IOUtils.toByteArray (context.getAssets ().open (Dia16.gif06));
                gifImageView06.setBytes (bytes);
                gifImageView06.startAnimation ();
            	}
			catch (IOException e) {
				}
            GifImageView gifImageView07 = dialog.findViewById (R.id.gif07);
            try {
                byte[]bytes = IOUtils.toByteArray (context.getAssets ().open (Dia16.gif07));
                gifImageView07.setBytes (bytes);
                gifImageView07.startAnimation ();
            	}
			catch (IOException e) {
				}
            GifImageView gifImageView08 = dialog.findViewById (R.id.gif08);
            try {
                byte[]bytes = IOUtils.toByteArray (context.getAssets ().open (Dia16.gif08));
                gifImageView08.setBytes (bytes);
                gifImageView08.startAnimation ();
            	}
			catch (IOException e) {
				}
            GifImageView gifImageView09 = dialog.findViewById (R.id.gif09);
            try {
                byte[]bytes = IOUtils.toByteArray (context.getAssets ().open (Dia16.gif09));
                gifImageView09.setBytes (bytes);
                gifImageView09.startAnimation ();
            	}
			catch (IOException e) {
				}
            GifImageView gifImageView10 = dialog.findViewById (R.id.gif10);
            try {
                byte[]bytes = IOUtils.toByteArray (context.getAssets ().open (Dia16.gif10));
                gifImageView10.setBytes (bytes);
                gifImageView10.startAnimation ();
            	}
			catch (IOException e) {
				}
            GifImageView gifImageView11 = dialog.findViewById (R.id.gif11);
            try {
                byte[]bytes = IOUtils.toByteArray (context.getAssets ().open (Dia16.gif11));
                gifImageView11.setBytes (bytes);
                gifImageView11.startAnimation ();
            	}
			catch (IOException e) {
				}
            GifImageView gifImageView12 = dialog.findViewById (R.id.gif12);
            try {
                byte[]bytes = IOUtils.toByteArray (context.getAssets ().open (Dia16.gif12));
                gifImageView12.setBytes (bytes);
                gifImageView12.startAnimation ();
            	}
			catch (IOException e) {
				}
            GifImageView gifImageView13 = dialog.findViewById (R.id.gif13);
            try {
                byte[]bytes = IOUtils.toByteArray (context.getAssets ().open (Dia16.gif13));
                gifImageView13.setBytes (bytes);
                gifImageView13.startAnimation ();
            	}
			catch (IOException e) {
				}
            GifImageView gifImageView14 = dialog.findViewById (R.id.gif14);
            try {
                byte[]bytes = IOUtils.toByteArray (context.getAssets ().open (Dia16.gif14));
                gifImageView14.setBytes (bytes);
                gifImageView14.startAnimation ();
            	}
			catch (IOException e) {
				}
            GifImageView gifImageView15 = dialog.findViewById (R.id.gif15);
            try {
                byte[]bytes = IOUtils.toByteArray (context.getAssets ().open (Dia16.gif15));
                gifImageView15.setBytes (bytes);
                gifImageView15.startAnimation ();
            	}
			catch (IOException e) {
				}
            // Time -------------------------------------------------------------------------------------------------------------------------------------
            TextView textViewSecs01 = dialog.findViewById (R.id.secs01);
            // Every row shows the same Dia16.timeSerie string. M1 parses that string as whole
            // seconds, so the number shown here is the one each exercise timer counts down from.
            textViewSecs01.setText (Dia16.timeSerie);
            TextView textViewSecs02 = dialog.findViewById (R.id.secs02);
            textViewSecs02.setText (Dia16.timeSerie);
            TextView textViewSecs03 = dialog.findViewById (R.id.secs03);
            textViewSecs03.setText (Dia16.timeSerie);
            TextView textViewSecs04 = dialog.findViewById (R.id.secs04);
            textViewSecs04.setText (Dia16.timeSerie);
            TextView textViewSecs05 = dialog.findViewById (R.id.secs05);
            textViewSecs05.setText (Dia16.timeSerie);
            TextView textViewSecs06 = dialog.findViewById (R.id.secs06);
            textViewSecs06.setText (Dia16.timeSerie);
            TextView textViewSecs07 = dialog.findViewById (R.id.secs07);
            textViewSecs07.setText (Dia16.timeSerie);
            TextView textViewSecs08 = dialog.findViewById (R.id.secs08);
            textViewSecs08.setText (Dia16.timeSerie);
            TextView textViewSecs09 = dialog.findViewById (R.id.secs09);
            textViewSecs09.setText (Dia16.timeSerie);
            TextView textViewSecs10 = dialog.findViewById (R.id.secs10);
            textViewSecs10.setText (Dia16.timeSerie);
            TextView textViewSecs11 = dialog.findViewById (R.id.secs11);
            textViewSecs11.setText (Dia16.timeSerie);
            TextView textViewSecs12 = dialog.findViewById (R.id.secs12);
            textViewSecs12.setText (Dia16.timeSerie);
            TextView textViewSecs13 = dialog.findViewById (R.id.secs13);
            textViewSecs13.setText (Dia16.timeSerie);
            TextView textViewSecs14 = dialog.findViewById (R.id.secs14);
            textViewSecs14.setText (Dia16.timeSerie);
            TextView textViewSecs15 = dialog.findViewById (R.id.secs15);
            textViewSecs15.setText (Dia16.timeSerie);
            // The dialog is shown only after every text, gif and time view has been filled.
            dialog.show ();
        	}
    	}
    /**
     * A non-static inner class, because the exit button calls finish and getApplicationContext on
     * ActivityFrags.this. It can therefore only be created from an ActivityFrags instance; the
     * private constructor is still reachable from the outer class.
     */
    private class DialogCerrarRutina {
        private DialogCerrarRutina (final Context context) {
            final Dialog dialog = new Dialog (context);
            dialog.requestWindowFeature (Window.FEATURE_NO_TITLE);
            dialog.setCancelable (true);
            dialog.getWindow ().setBackgroundDrawable (new ColorDrawable (Color.TRANSPARENT));
            dialog.setContentView (R.layout.dialog_cerrar_rutina);
            dialog.getWindow ().setLayout (ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            dialog.getWindow ().getAttributes ().windowAnimations = R.style.DialogAnimation;
            dialog.getWindow ().setGravity (Gravity.BOTTOM);

            // The close icon and Continuar both just dismiss the dialog. Only Salir leaves the
            // routine.
            ImageView buttonCerrar = dialog.findViewById (R.id.buttonCerrar);
            Button buttonSalir = dialog.findViewById (R.id.buttonSalir);
            Button buttonContinuar = dialog.findViewById (R.id.buttonContinuar);
            buttonCerrar.setOnClickListener (new View.OnClickListener () {
                    @Override
                    public void onClick (View v) {
                        dialog.dismiss ();
                    }
                });
            buttonSalir.setOnClickListener (new View.OnClickListener () {

                    @Override
                    public void onClick (View v) {
                        // finish() only marks the activity to close, so the startActivity call
                        // after it still runs and opens Dia16 from the application context.
                        ActivityFrags.this.finish ();
                        ActivityFrags.this.startActivity (new Intent (getApplicationContext (), Dia16.class));
                    }
                });
            buttonContinuar.setOnClickListener (new View.OnClickListener () {
                    @Override
                    public void onClick (View v) {
                        dialog.dismiss ();
                    }
                });
            dialog.show ();
		}
	}
}
