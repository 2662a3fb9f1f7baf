/*
 * Runs one workout session by hosting the exercise screens in the content_main container, starting
 * with M1 on a fresh launch, and showing the day's background image from imagenFondo. Two
 * bottom-anchored dialogs sit on top of it: an info list of the day's fifteen exercises, opened
 * from the info button, and an exit prompt that replaces the normal back action. The exercise
 * names, GIF asset paths, background image and per-exercise time are static values imported from
 * Dia19. Those values must be set before this activity or its dialogs read them. Screens are
 * swapped only by replacing the fragment in content_main, so only one is shown at a time.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan5.Dia19.exercise;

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
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.felipecsl.gifimageview.library.GifImageView;

import java.io.IOException;

import org.apache.commons.io.IOUtils;

import stretching.stretch.splits.flexibilitytraining.R;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan5.Dia19.Dia19;

import static stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan5.Dia19.Dia19.*;

/**
 * Host activity for the exercise fragments; M1 and the screens after it call their own
 * loadFragment against the same content_main container used here.
 */
public class ActivityFrags extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //Implementa el modo vertical
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        // The layout must be set before the findViewById calls below and before the fragment is
        // placed into content_main, since both look up views in it.
        setContentView(R.layout.activity_clase_ejercicio);
        // This runs only on a fresh start, so a recreated activity keeps the fragment restored in
        // content_main instead of a fresh M1.
        if (savedInstanceState == null) {
            loadFragment(new M1());
        }

        ImageView imagen =(ImageView)findViewById(R.id.image);
        // imagenFondo is a drawable resource id taken from Dia19, so each day can show its own
        // background without changing this class.
        imagen.setImageResource(imagenFondo);
        ImageView imageView = findViewById(R.id.buttonInfoClases);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The object is never kept; its constructor builds and shows the dialog, so
                // creating it is the whole action.
                new DialogEnt(ActivityFrags.this);
            }
        });
    }

    /**
     * Replace removes whatever fragment is in content_main and adds the new one. No back-stack
     * entry is added, so a previous screen cannot be returned to with back. The commit is
     * asynchronous, so the new fragment appears on a later frame, not when this method returns.
     */
    public void loadFragment(Fragment fragment) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();
    }

    /**
     * super is not called, so back never closes the activity by itself. It only opens the exit
     * prompt, and leaving happens through its Salir button.
     */
    @Override
    public void onBackPressed() {
        new ActivityFrags.DialogCerrarRutina(ActivityFrags.this);

    }

    /**
     * Non-static inner class because its Salir button calls the activity's finish, startActivity
     * and getApplicationContext. Like DialogEnt, all work happens in the constructor.
     */
    private class DialogCerrarRutina{
        private DialogCerrarRutina(Context context) {
            final Dialog dialog = new Dialog(context);
            // requestWindowFeature has to run before setContentView, because Android rejects
            // feature requests once content has been added.
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);                       //Quita el titulo del dialog
            dialog.setCancelable(true);                                                 //Permitir tocar fuera del dialog para cerrarlo
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT)); //Fondo transparente del layout del dialog
            dialog.setContentView(R.layout.dialog_cerrar_rutina);                        //Designo el layout del Dialog
            // Window sizing is applied after setContentView so the full-width, wrap-height layout
            // applies to the inflated content. Together with bottom gravity, this makes the dialog
            // a panel along the screen's lower edge.
            dialog.getWindow().setLayout(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            dialog.getWindow().setGravity(Gravity.BOTTOM);
            ImageView buttonCerrar =(ImageView)dialog.findViewById(R.id.buttonCerrar);
            Button buttonSalir =(Button)dialog.findViewById(R.id.buttonSalir);
            Button buttonContinuar= (Button)dialog.findViewById(R.id.buttonContinuar);

            buttonCerrar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            // Salir leaves the session and opens the Dia19 screen. finish only marks this activity
            // to close, so startActivity on the next line still runs. Because it is launched
            // through this activity, the application-context intent needs no new-task flag.
            buttonSalir.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getApplicationContext(), Dia19.class);
                    finish();
                    startActivity(intent);
                }
            });
            // Continuar does the same as the close icon: it dismisses the prompt and leaves the
            // running fragment as it was.
            buttonContinuar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            dialog.show();                                   //Mostrar Dialog
        }
    }

    /**
     * Static nested class that needs only a Context, so it could be opened from outside
     * ActivityFrags. It fills a fixed layout of fifteen rows, each with a name, an animated GIF
     * and a time.
     */
    public static class DialogEnt {
        public DialogEnt(final Context context) {
            final Dialog dialog = new Dialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);                       //Quita el titulo del dialog
            dialog.setCancelable(true);                                                 //Permitir tocar fuera del dialog para cerrarlo
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT)); //Fondo transparente del layout del dialog
            dialog.setContentView(R.layout.dialog_clases_no_equip);                        //Designo el layout del Dialog
            dialog.getWindow().setLayout(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            dialog.getWindow().setGravity(Gravity.BOTTOM);//Ubicación del dialog abajo
            ImageView buttonCerrar =(ImageView)dialog.findViewById(R.id.buttonCerrar);

            buttonCerrar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            // Row n's text0n/textnn view gets ejercicio0n/ejercicionn, so the layout and the Dia19
            // fields must both hold exactly fifteen entries in the same order.
            TextView title = (TextView)dialog.findViewById(R.id.text01);
            title.setText(ejercicio01);
            TextView title2 = (TextView)dialog.findViewById(R.id.text02);
            title2.setText(ejercicio02);
            TextView title3 = (TextView)dialog.findViewById(R.id.text03);
            title3.setText(ejercicio03);
            TextView title4 = (TextView)dialog.findViewById(R.id.text04);
            title4.setText(ejercicio04);
            TextView title5 = (TextView)dialog.findViewById(R.id.text05);
            title5.setText(ejercicio05);
            TextView title6 = (TextView)dialog.findViewById(R.id.text06);
            title6.setText(ejercicio06);
            TextView title7 = (TextView)dialog.findViewById(R.id.text07);
            title7.setText(ejercicio07);
            TextView title8 = (TextView)dialog.findViewById(R.id.text08);
            title8.setText(ejercicio08);
            TextView title9 = (TextView)dialog.findViewById(R.id.text09);
            title9.setText(ejercicio09);
            TextView title10 = (TextView)dialog.findViewById(R.id.text10);
            title10.setText(ejercicio10);
            TextView title11 = (TextView)dialog.findViewById(R.id.text11);
            title11.setText(ejercicio11);
            TextView title12 = (TextView)dialog.findViewById(R.id.text12);
            title12.setText(ejercicio12);
            TextView title13 = (TextView)dialog.findViewById(R.id.text13);
            title13.setText(ejercicio13);
            TextView title14 = (TextView)dialog.findViewById(R.id.text14);
            title14.setText(ejercicio14);
            TextView title15 = (TextView)dialog.findViewById(R.id.text15);
            title15.setText(ejercicio15);

            // Each GIF is read from the app's assets into a byte array and handed to the view
            // before its animation starts. Every read has its own try, so an asset that cannot be
            // opened leaves only that row's image empty while the other rows still load.
            GifImageView gif = dialog.findViewById(R.id.gif01);
            try {
                // gif01 is an asset path relative to the assets folder, such as a name under a
                // subfolder, not a resource id.
                byte[] bytes = IOUtils.toByteArray(context.getAssets().open(gif01));
                gif.setBytes(bytes);
                gif.startAnimation();
            } catch (IOException err) {
            }
            GifImageView gif2 = dialog.findViewById(R.id.gif02);
            try {
                byte[] bytes = IOUtils.toByteArray(context.getAssets().open(gif02));
                gif2.setBytes(bytes);
                gif2.startAnimation();
            } catch (IOException err) {
            }
            GifImageView gif3 = dialog.findViewById(R.id.gif03);
            try {
                byte[] bytes = IOUtils.toByteArray(context.getAssets().open(gif03));
                gif3.setBytes(bytes);
                gif3.startAnimation();
            } catch (IOException err) {
            }
            GifImageView gif4 = dialog.findViewById(R.id.gif04);
            try {
                byte[] bytes = IOUtils.toByteArray(context.getAssets().open(gif04));
                gif4.setBytes(bytes);
                gif4.startAnimation();
            } catch (IOException err) {
            }

            GifImageView gif5 = dialog.findViewById(R.id.gif05);
            try {
                byte[] bytes = IOUtils.toByteArray(context.getAssets().open(gif05));
                gif5.setBytes(bytes);
                gif5.startAnimation();
            } catch (IOException err) {
            }
            GifImageView gif6 = dialog.findViewById(R.id.gif06);
            try {
                byte[] bytes = IOUtils.toByteArray(context.getAssets().open(gif06));
                gif6.setBytes(bytes);
                gif6.startAnimation();
            } catch (IOException err) {
            }
            GifImageView gif7 = dialog.findViewById(R.id.gif07);
            try {
                byte[] bytes = IOUtils.toByteArray(context.getAssets().open(gif07));
                gif7.setBytes(bytes);
                gif7.startAnimation();
            } catch (IOException err) {
            }
            GifImageView gif8 = dialog.findViewById(R.id.gif08);
            try {
                byte[] bytes = IOUtils.toByteArray(context.getAssets().open(gif08));
                gif8.setBytes(bytes);
                gif8.startAnimation();
            } catch (IOException err) {
            }
            GifImageView gif9 = dialog.findViewById(R.id.gif09);
            try {
                byte[] bytes = IOUtils.toByteArray(context.getAssets().open(gif09));
                gif9.setBytes(bytes);
                gif9.startAnimation();
            } catch (IOException err) {
            }
            GifImageView gif10 = dialog.findViewById(R.id.gif10);
            try {
                // From here on the Dia19 prefix is required. The local variable gif10 declared
                // just above shadows the statically imported field of the same name. The rows
                // before it used names such as gif9, which do not match gif09, so the plain names
                // still reached the Dia19 fields.
                byte[] bytes = IOUtils.toByteArray(context.getAssets().open(Dia19.gif10));
                gif10.setBytes(bytes);
                gif10.startAnimation();
            } catch (IOException err) {
            }
            GifImageView gif11 = dialog.findViewById(R.id.gif11);
            try {
                byte[] bytes = IOUtils.toByteArray(context.getAssets().open(Dia19.gif11));
                gif11.setBytes(bytes);
                gif11.startAnimation();
            } catch (IOException err) {
            }
            GifImageView gif12 = dialog.findViewById(R.id.gif12);
            try {
                byte[] bytes = IOUtils.toByteArray(context.getAssets().open(Dia19.gif12));
                gif12.setBytes(bytes);
                gif12.startAnimation();
            } catch (IOException err) {
            }
            GifImageView gif13 = dialog.findViewById(R.id.gif13);
            try {
                byte[] bytes = IOUtils.toByteArray(context.getAssets().open(Dia19.gif13));
                gif13.setBytes(bytes);
                gif13.startAnimation();
            } catch (IOException err) {
            }
            GifImageView gif14 = dialog.findViewById(R.id.gif14);
            try {
                byte[] bytes = IOUtils.toByteArray(context.getAssets().open(Dia19.gif14));
                gif14.setBytes(bytes);
                gif14.startAnimation();
            } catch (IOException err) {
            }
            GifImageView gif15 = dialog.findViewById(R.id.gif15);
            try {
                byte[] bytes = IOUtils.toByteArray(context.getAssets().open(Dia19.gif15));
                gif15.setBytes(bytes);
                gif15.startAnimation();
            } catch (IOException err) {
            }
            // Every row shows the same timeSerie value; the session has one duration for all
            // exercises, and M1 parses that same string as whole seconds.
            TextView time1 = (TextView)dialog.findViewById(R.id.secs01);
            time1.setText(timeSerie);
            TextView time2 = (TextView)dialog.findViewById(R.id.secs02);
            time2.setText(timeSerie);
            TextView time3 = (TextView)dialog.findViewById(R.id.secs03);
            time3.setText(timeSerie);
            TextView time4 = (TextView)dialog.findViewById(R.id.secs04);
            time4.setText(timeSerie);
            TextView time5 = (TextView)dialog.findViewById(R.id.secs05);
            time5.setText(timeSerie);
            TextView time6 = (TextView)dialog.findViewById(R.id.secs06);
            time6.setText(timeSerie);
            TextView time7 = (TextView)dialog.findViewById(R.id.secs07);
            time7.setText(timeSerie);
            TextView time8 = (TextView)dialog.findViewById(R.id.secs08);
            time8.setText(timeSerie);
            TextView time9 = (TextView)dialog.findViewById(R.id.secs09);
            time9.setText(timeSerie);
            TextView time10 = (TextView)dialog.findViewById(R.id.secs10);
            time10.setText(timeSerie);
            TextView time11 = (TextView)dialog.findViewById(R.id.secs11);
            time11.setText(timeSerie);
            TextView time12 = (TextView)dialog.findViewById(R.id.secs12);
            time12.setText(timeSerie);
            TextView time13 = (TextView)dialog.findViewById(R.id.secs13);
            time13.setText(timeSerie);
            TextView time14 = (TextView)dialog.findViewById(R.id.secs14);
            time14.setText(timeSerie);
            TextView time15 = (TextView)dialog.findViewById(R.id.secs15);
            time15.setText(timeSerie);



            // Shown only after every row is filled, so the dialog does not appear half-populated.
            dialog.show();                                   //Mostrar Dialog

        }
    }
}
