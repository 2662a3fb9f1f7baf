/*
 * Shows day 8 of plan 3 as a screen listing fifteen exercises, each with a name, a looping GIF and
 * a 30-second label, plus a ten-second start countdown. When the countdown runs out, it opens
 * ActivityFrags and closes this task's activities. onCreate fills the public static exercise and
 * header fields, binds the views, wires each exercise row to DetailActCls and wires the toolbar
 * and countdown buttons. Two flags, isPaused and isCanceled, control the countdown: the pause,
 * info, edit, row and back actions set them, and the timer's onTick cancels itself when it sees
 * either. start() clears both flags and builds a new timer from the saved timeRemaining, while
 * onPause and onResume use resumeCountdown to stop a running countdown while the screen is hidden
 * and start it again on return.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan3.Dia08;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.felipecsl.gifimageview.library.GifImageView;

import java.io.IOException;

import org.apache.commons.io.IOUtils;

import stretching.stretch.splits.flexibilitytraining.DialogMenu;
import stretching.stretch.splits.flexibilitytraining.R;
import stretching.stretch.splits.flexibilitytraining.Rut.AConfig.DetailActCls;
import stretching.stretch.splits.flexibilitytraining.Rut.AConfig.SoundPool;
import stretching.stretch.splits.flexibilitytraining.Rut.AConfig.UserSettingsActivity;
import stretching.stretch.splits.flexibilitytraining.Rut.AConfig.helper.CountDownTimer;
import stretching.stretch.splits.flexibilitytraining.Rut.AConfig.helper.TTSManager;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan3.Dia08.exercise.ActivityFrags;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan3.Plan3Est;
import stretching.stretch.splits.flexibilitytraining.Videos;

/**
 * Needs the activity_clase_est_planes layout with every id looked up below; a missing id makes
 * findViewById return null and the following setText or setOnClickListener throws during onCreate.
 */
public class Dia08 extends AppCompatActivity {

    /**
     * Header values shown on the screen and in DialogInfo: resource ids for the background image
     * and strings, and nDia as literal text. Being static, they hold whatever the latest onCreate
     * wrote and are shared by every instance and by DialogInfo.
     */
    public static int imagenFondo, textDia, textRutina, textDesc, textCoach, textPlanes;
    public static String nDia;

    /**
     * Fifteen exercise slots. Each holds a display name, a GIF asset file name, a Videos value and
     * a description, and all four go to DetailActCls when that slot's row is tapped. timeSerie and
     * timePause are seconds stored as text and are only displayed here; the countdown does not
     * read them.
     */
    public static String ejercicio01, gif01, video01, desc01, timePause, timeSerie;
    public static String ejercicio02, gif02, video02, desc02;
    public static String ejercicio03, gif03, video03, desc03;
    public static String ejercicio04, gif04, video04, desc04;
    public static String ejercicio05, gif05, video05, desc05;
    public static String ejercicio06, gif06, video06, desc06;
    public static String ejercicio07, gif07, video07, desc07;
    public static String ejercicio08, gif08, video08, desc08;
    public static String ejercicio09, gif09, video09, desc09;
    public static String ejercicio10, gif10, video10, desc10;
    public static String ejercicio11, gif11, video11, desc11;
    public static String ejercicio12, gif12, video12, desc12;
    public static String ejercicio13, gif13, video13, desc13;
    public static String ejercicio14, gif14, video14, desc14;
    public static String ejercicio15, gif15, video15, desc15;
    /**
     * Countdown views: progressBar shows time left, textView shows whole seconds left and
     * textView2 shows the start prompt until the first running tick clears it.
     */
    private ProgressBar progressBar;
    private TextView textView, textView2;

    /**
     * Set by the pause, info, edit and row actions. Once it is true, onTick cancels the timer on
     * its next tick and onFinish does nothing.
     */
    private boolean isPaused = false;
    /**
     * Set by row taps and by back. It stops the timer in the same way as isPaused, and onPause
     * also treats it as a reason not to resume.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left in the start countdown, beginning at 10000 (ten seconds). Each running
     * tick stores its value here, so a timer rebuilt by start() continues from where the last one
     * stopped, give or take one 100 ms tick. The tick that cancels does not store its value.
     */
    private long timeRemaining = 10000;
    /**
     * Null until start() first runs; onPause reads null as "countdown never started" and so does
     * not schedule a restart.
     */
    private CountDownTimer countDownTimer;
    /**
     * True only between an onPause that stopped a running countdown and the next onResume, which
     * consumes it.
     */
    private boolean resumeCountdown = false;
    /**
     * Default shared preferences, assigned later in onCreate and read only in click handlers and
     * timer callbacks, which run after that assignment.
     */
    private SharedPreferences sharedPref;
    /**
     * Speech output. It is created and initialised in onCreate before any button or timer can
     * queue text on it.
     */
    private TTSManager ttsManager = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Locks the screen to portrait before the layout is inflated, so the single portrait
        // layout is the one in use.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_clase_est_planes);

        // Day 8 header values. They are written before the views below read them, and DialogInfo
        // reads them again later.
        nDia = "8";
        textDia = R.string.dia8;
        textRutina = R.string.est_warm_01;
        textCoach = R.string.est_plans_03_desc;
        textDesc = R.string.Desc_estiramientoa;
        textPlanes = R.string.est_plans_03;
        imagenFondo = R.drawable.est_plans_03;

        // Fills the header from the static values just set; setText with an int uses it as a
        // string resource id, while nDia is shown as plain text.
        ImageView imagen = findViewById(R.id.image);
        imagen.setImageResource(imagenFondo);

        TextView titulo = findViewById(R.id.titulo);
        titulo.setText(textRutina);

        TextView desc = findViewById(R.id.desc);
        desc.setText(textDesc);

        TextView textDia01 = findViewById(R.id.textDia);
        textDia01.setText(nDia);

        // Exercise and rest lengths in seconds, kept as text for the labels and the info dialog.
        // With "30", every secs label below reads 30.
        timeSerie = "30";
        timePause = "15";

        // Slot contents follow a fixed sequence: z02, z03, z04, z78, z15, z33 for slots 1 to 6.
        // Each name and description comes from string resources, and the GIF file name matches the
        // same key.
        ejercicio01 = getResources().getString(R.string.z02);
        desc01 = getResources().getString(R.string.Desc_z02);
        gif01 = "z02.gif";
        video01 = Videos.z02;

        ejercicio02 = getResources().getString(R.string.z03);
        desc02 = getResources().getString(R.string.Desc_z03);
        gif02 = "z03.gif";
        video02 = Videos.z03;

        ejercicio03 = getResources().getString(R.string.z04);
        desc03 = getResources().getString(R.string.Desc_z04);
        gif03 = "z04.gif";
        video03 = Videos.z04;

        ejercicio04 = getResources().getString(R.string.z78);
        desc04 = getResources().getString(R.string.Desc_z78);
        gif04 = "z78.gif";
        video04 = Videos.z78;

        ejercicio05 = getResources().getString(R.string.z15);
        desc05 = getResources().getString(R.string.Desc_z15);
        gif05 = "z15.gif";
        video05 = Videos.z15;

        ejercicio06 = getResources().getString(R.string.z33);
        desc06 = getResources().getString(R.string.Desc_z33);
        gif06 = "z33.gif";
        video06 = Videos.z33;

        // Slots 7 to 12 repeat slots 1 to 6 exactly, so those rows show the same name, GIF and
        // detail content as their earlier twins.
        ejercicio07 = getResources().getString(R.string.z02);
        desc07 = getResources().getString(R.string.Desc_z02);
        gif07 = "z02.gif";
        video07 = Videos.z02;

        ejercicio08 = getResources().getString(R.string.z03);
        desc08 = getResources().getString(R.string.Desc_z03);
        gif08 = "z03.gif";
        video08 = Videos.z03;

        ejercicio09 = getResources().getString(R.string.z04);
        desc09 = getResources().getString(R.string.Desc_z04);
        gif09 = "z04.gif";
        video09 = Videos.z04;

        ejercicio10 = getResources().getString(R.string.z78);
        desc10 = getResources().getString(R.string.Desc_z78);
        gif10 = "z78.gif";
        video10 = Videos.z78;

        ejercicio11 = getResources().getString(R.string.z15);
        desc11 = getResources().getString(R.string.Desc_z15);
        gif11 = "z15.gif";
        video11 = Videos.z15;

        ejercicio12 = getResources().getString(R.string.z33);
        desc12 = getResources().getString(R.string.Desc_z33);
        gif12 = "z33.gif";
        video12 = Videos.z33;

        // Slots 13 to 15 repeat slots 4 to 6 (z78, z15, z33), giving fifteen rows from six
        // distinct exercises.
        ejercicio13 = getResources().getString(R.string.z78);
        desc13 = getResources().getString(R.string.Desc_z78);
        gif13 = "z78.gif";
        video13 = Videos.z78;

        ejercicio14 = getResources().getString(R.string.z15);
        desc14 = getResources().getString(R.string.Desc_z15);
        gif14 = "z15.gif";
        video14 = Videos.z15;

        ejercicio15 = getResources().getString(R.string.z33);
        desc15 = getResources().getString(R.string.Desc_z33);
        gif15 = "z33.gif";
        video15 = Videos.z33;

        // Row titles, one per slot. They are bound in slot order, so row n always shows ejercicio
        // n.
        TextView Text01 = findViewById(R.id.text01);
        Text01.setText(ejercicio01);
        TextView Text02 = findViewById(R.id.text02);
        Text02.setText(ejercicio02);
        TextView Text03 = findViewById(R.id.text03);
        Text03.setText(ejercicio03);
        TextView Text04 = findViewById(R.id.text04);
        Text04.setText(ejercicio04);
        TextView Text05 = findViewById(R.id.text05);
        Text05.setText(ejercicio05);
        TextView Text06 = findViewById(R.id.text06);
        Text06.setText(ejercicio06);
        TextView Text07 = findViewById(R.id.text07);
        Text07.setText(ejercicio07);
        TextView Text08 = findViewById(R.id.text08);
        Text08.setText(ejercicio08);
        TextView Text09 = findViewById(R.id.text09);
        Text09.setText(ejercicio09);
        TextView Text10 = findViewById(R.id.text10);
        Text10.setText(ejercicio10);
        TextView Text11 = findViewById(R.id.text11);
        Text11.setText(ejercicio11);
        TextView Text12 = findViewById(R.id.text12);
        Text12.setText(ejercicio12);
        TextView Text13 = findViewById(R.id.text13);
        Text13.setText(ejercicio13);
        TextView Text14 = findViewById(R.id.text14);
        Text14.setText(ejercicio14);
        TextView Text15 = findViewById(R.id.text15);
        Text15.setText(ejercicio15);

        // Reads the whole GIF asset into a byte array and hands it to the view before starting the
        // animation. If the asset cannot be opened or read, the IOException is dropped: that row
        // shows no animation and onCreate carries on with the next row.
        GifImageView gifImageView01 = findViewById(R.id.gif01);
        try {
            byte[] array = IOUtils.toByteArray(getAssets().open(gif01));
            gifImageView01.setBytes(array);
            gifImageView01.startAnimation();
        } catch (IOException e) {
        }

        GifImageView gifImageView02 = findViewById(R.id.gif02);
        try {
            byte[] array = IOUtils.toByteArray(getAssets().open(gif02));
            gifImageView02.setBytes(array);
            gifImageView02.startAnimation();
        } catch (IOException e) {
        }

        GifImageView gifImageView03 = findViewById(R.id.gif03);
        try {
            byte[] array = IOUtils.toByteArray(getAssets().open(gif03));
            gifImageView03.setBytes(array);
            gifImageView03.startAnimation();
        } catch (IOException e) {
        }

        GifImageView gifImageView04 = findViewById(R.id.gif04);
        try {
            byte[] array = IOUtils.toByteArray(getAssets().open(gif04));
            gifImageView04.setBytes(array);
            gifImageView04.startAnimation();
        } catch (IOException e) {
        }

        GifImageView gifImageView05 = findViewById(R.id.gif05);
        try {
            byte[] array = IOUtils.toByteArray(getAssets().open(gif05));
            gifImageView05.setBytes(array);
            gifImageView05.startAnimation();
        } catch (IOException e) {
        }

        GifImageView gifImageView06 = findViewById(R.id.gif06);
        try {
            byte[] array = IOUtils.toByteArray(getAssets().open(gif06));
            gifImageView06.setBytes(array);
            gifImageView06.startAnimation();
        } catch (IOException e) {
        }

        GifImageView gifImageView07 = findViewById(R.id.gif07);
        try {
            byte[] array = IOUtils.toByteArray(getAssets().open(gif07));
            gifImageView07.setBytes(array);
            gifImageView07.startAnimation();
        } catch (IOException e) {
        }

        GifImageView gifImageView08 = findViewById(R.id.gif08);
        try {
            byte[] array = IOUtils.toByteArray(getAssets().open(gif08));
            gifImageView08.setBytes(array);
            gifImageView08.startAnimation();
        } catch (IOException e) {
        }

        GifImageView gifImageView09 = findViewById(R.id.gif09);
        try {
            byte[] array = IOUtils.toByteArray(getAssets().open(gif09));
            gifImageView09.setBytes(array);
            gifImageView09.startAnimation();
        } catch (IOException e) {
        }

        GifImageView gifImageView10 = findViewById(R.id.gif10);
        try {
            byte[] array = IOUtils.toByteArray(getAssets().open(gif10));
            gifImageView10.setBytes(array);
            gifImageView10.startAnimation();
        } catch (IOException e) {
        }

        GifImageView gifImageView11 = findViewById(R.id.gif11);
        try {
            byte[] array = IOUtils.toByteArray(getAssets().open(gif11));
            gifImageView11.setBytes(array);
            gifImageView11.startAnimation();
        } catch (IOException e) {
        }

        GifImageView gifImageView12 = findViewById(R.id.gif12);
        try {
            byte[] array = IOUtils.toByteArray(getAssets().open(gif12));
            gifImageView12.setBytes(array);
            gifImageView12.startAnimation();
        } catch (IOException e) {
        }

        GifImageView gifImageView13 = findViewById(R.id.gif13);
        try {
            byte[] array = IOUtils.toByteArray(getAssets().open(gif13));
            gifImageView13.setBytes(array);
            gifImageView13.startAnimation();
        } catch (IOException e) {
        }

        GifImageView gifImageView14 = findViewById(R.id.gif14);
        try {
            byte[] array = IOUtils.toByteArray(getAssets().open(gif14));
            gifImageView14.setBytes(array);
            gifImageView14.startAnimation();
        } catch (IOException e) {
        }

        GifImageView gifImageView15 = findViewById(R.id.gif15);
        try {
            byte[] array = IOUtils.toByteArray(getAssets().open(gif15));
            gifImageView15.setBytes(array);
            gifImageView15.startAnimation();
        } catch (IOException e) {
        }

        // Duration labels. All fifteen show the same timeSerie value, so changing timeSerie
        // changes every row and the info dialog together.
        TextView secs01 = findViewById(R.id.secs01);
        secs01.setText(timeSerie);

        TextView secs02 = findViewById(R.id.secs02);
        secs02.setText(timeSerie);

        TextView secs03 = findViewById(R.id.secs03);
        secs03.setText(timeSerie);

        TextView secs04 = findViewById(R.id.secs04);
        secs04.setText(timeSerie);

        TextView secs05 = findViewById(R.id.secs05);
        secs05.setText(timeSerie);

        TextView secs06 = findViewById(R.id.secs06);
        secs06.setText(timeSerie);

        TextView secs07 = findViewById(R.id.secs07);
        secs07.setText(timeSerie);

        TextView secs08 = findViewById(R.id.secs08);
        secs08.setText(timeSerie);

        TextView secs09 = findViewById(R.id.secs09);
        secs09.setText(timeSerie);

        TextView secs10 = findViewById(R.id.secs10);
        secs10.setText(timeSerie);

        TextView secs11 = findViewById(R.id.secs11);
        secs11.setText(timeSerie);

        TextView secs12 = findViewById(R.id.secs12);
        secs12.setText(timeSerie);

        TextView secs13 = findViewById(R.id.secs13);
        secs13.setText(timeSerie);

        TextView secs14 = findViewById(R.id.secs14);
        secs14.setText(timeSerie);

        TextView secs15 = findViewById(R.id.secs15);
        secs15.setText(timeSerie);

        // Each exercise row's container layout acts as the tap target that opens that slot's
        // detail screen.
        LinearLayout btnDetail01 = findViewById(R.id.layoutEjer01);
        LinearLayout btnDetail02 = findViewById(R.id.layoutEjer02);
        LinearLayout btnDetail03 = findViewById(R.id.layoutEjer03);
        LinearLayout btnDetail04 = findViewById(R.id.layoutEjer04);
        LinearLayout btnDetail05 = findViewById(R.id.layoutEjer05);
        LinearLayout btnDetail06 = findViewById(R.id.layoutEjer06);
        LinearLayout btnDetail07 = findViewById(R.id.layoutEjer07);
        LinearLayout btnDetail08 = findViewById(R.id.layoutEjer08);
        LinearLayout btnDetail09 = findViewById(R.id.layoutEjer09);
        LinearLayout btnDetail10 = findViewById(R.id.layoutEjer10);
        LinearLayout btnDetail11 = findViewById(R.id.layoutEjer11);
        LinearLayout btnDetail12 = findViewById(R.id.layoutEjer12);
        LinearLayout btnDetail13 = findViewById(R.id.layoutEjer13);
        LinearLayout btnDetail14 = findViewById(R.id.layoutEjer14);
        LinearLayout btnDetail15 = findViewById(R.id.layoutEjer15);

        // A row tap stops the countdown by setting both flags before opening the detail screen.
        // Because isCanceled is true, onPause does not mark the countdown for resuming, so after
        // coming back the user taps continue to restart it from timeRemaining.
        btnDetail01.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                isPaused = true;
                isCanceled = true;

                Context context = getApplicationContext();
                // The detail intent carries four extras under the literal keys titulo, desc, gif
                // and video; every row uses these same keys with its own slot's values.
                Intent intent = new Intent(context, DetailActCls.class);

                //Enviar titulo del WOD
                intent.putExtra("titulo", ejercicio01);
                //Enviar la descripcion del WOD
                intent.putExtra("desc", desc01);
                //Enviar el gif del WOD
                intent.putExtra("gif", gif01);
                //Enviar el video del WOD
                intent.putExtra("video", video01);

                startActivity(intent);
            }
        });

        // Same steps as row 1 with slot 2's values. Rows 3 to 15 below follow the same pattern, so
        // rows 7 to 12 open the same content as rows 1 to 6.
        btnDetail02.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                Context context = getApplicationContext();
                Intent intent = new Intent(context, DetailActCls.class);

                //Enviar titulo del WOD
                intent.putExtra("titulo", ejercicio02);
                //Enviar la descripcion del WOD
                intent.putExtra("desc", desc02);
                //Enviar el gif del WOD
                intent.putExtra("gif", gif02);
                //Enviar el video del WOD
                intent.putExtra("video", video02);
                startActivity(intent);
            }
        });

        btnDetail03.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                isPaused = true;
                isCanceled = true;

                Context context = getApplicationContext();
                Intent intent = new Intent(context, DetailActCls.class);

                //Enviar titulo del WOD
                intent.putExtra("titulo", ejercicio03);
                //Enviar la descripcion del WOD
                intent.putExtra("desc", desc03);
                //Enviar el gif del WOD
                intent.putExtra("gif", gif03);
                //Enviar el video del WOD
                intent.putExtra("video", video03);
                startActivity(intent);
            }
        });

        btnDetail04.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                isPaused = true;
                isCanceled = true;

                Context context = getApplicationContext();
                Intent intent = new Intent(context, DetailActCls.class);

                //Enviar titulo del WOD
                intent.putExtra("titulo", ejercicio04);
                //Enviar la descripcion del WOD
                intent.putExtra("desc", desc04);
                //Enviar el gif del WOD
                intent.putExtra("gif", gif04);
                //Enviar el video del WOD
                intent.putExtra("video", video04);
                startActivity(intent);
            }
        });

        btnDetail05.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                isPaused = true;
                isCanceled = true;

                Context context = getApplicationContext();
                Intent intent = new Intent(context, DetailActCls.class);

                //Enviar titulo del WOD
                intent.putExtra("titulo", ejercicio05);
                //Enviar la descripcion del WOD
                intent.putExtra("desc", desc05);
                //Enviar el gif del WOD
                intent.putExtra("gif", gif05);
                //Enviar el video del WOD
                intent.putExtra("video", video05);
                startActivity(intent);
            }
        });

        btnDetail06.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                isPaused = true;
                isCanceled = true;

                Context context = getApplicationContext();
                Intent intent = new Intent(context, DetailActCls.class);

                //Enviar titulo del WOD
                intent.putExtra("titulo", ejercicio06);
                //Enviar la descripcion del WOD
                intent.putExtra("desc", desc06);
                //Enviar el gif del WOD
                intent.putExtra("gif", gif06);
                //Enviar el video del WOD
                intent.putExtra("video", video06);
                startActivity(intent);
            }
        });

        btnDetail07.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                isPaused = true;
                isCanceled = true;

                Context context = getApplicationContext();
                Intent intent = new Intent(context, DetailActCls.class);

                //Enviar titulo del WOD
                intent.putExtra("titulo", ejercicio07);
                //Enviar la descripcion del WOD
                intent.putExtra("desc", desc07);
                //Enviar el gif del WOD
                intent.putExtra("gif", gif07);
                //Enviar el video del WOD
                intent.putExtra("video", video07);
                startActivity(intent);
            }
        });

        btnDetail08.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                isPaused = true;
                isCanceled = true;

                Context context = getApplicationContext();
                Intent intent = new Intent(context, DetailActCls.class);

                //Enviar titulo del WOD
                intent.putExtra("titulo", ejercicio08);
                //Enviar la descripcion del WOD
                intent.putExtra("desc", desc08);
                //Enviar el gif del WOD
                intent.putExtra("gif", gif08);
                //Enviar el video del WOD
                intent.putExtra("video", video08);
                startActivity(intent);
            }
        });

        btnDetail09.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                isPaused = true;
                isCanceled = true;

                Context context = getApplicationContext();
                Intent intent = new Intent(context, DetailActCls.class);

                //Enviar titulo del WOD
                intent.putExtra("titulo", ejercicio09);
                //Enviar la descripcion del WOD
                intent.putExtra("desc", desc09);
                //Enviar el gif del WOD
                intent.putExtra("gif", gif09);
                //Enviar el video del WOD
                intent.putExtra("video", video09);
                startActivity(intent);
            }
        });

        btnDetail10.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                isPaused = true;
                isCanceled = true;

                Context context = getApplicationContext();
                Intent intent = new Intent(context, DetailActCls.class);

                //Enviar titulo del WOD
                intent.putExtra("titulo", ejercicio10);
                //Enviar la descripcion del WOD
                intent.putExtra("desc", desc10);
                //Enviar el gif del WOD
                intent.putExtra("gif", gif10);
                //Enviar el video del WOD
                intent.putExtra("video", video10);
                startActivity(intent);
            }
        });

        btnDetail11.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                isPaused = true;
                isCanceled = true;

                Context context = getApplicationContext();
                Intent intent = new Intent(context, DetailActCls.class);

                //Enviar titulo del WOD
                intent.putExtra("titulo", ejercicio11);
                //Enviar la descripcion del WOD
                intent.putExtra("desc", desc11);
                //Enviar el gif del WOD
                intent.putExtra("gif", gif11);
                //Enviar el video del WOD
                intent.putExtra("video", video11);
                startActivity(intent);
            }
        });

        btnDetail12.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                Context context = getApplicationContext();
                Intent intent = new Intent(context, DetailActCls.class);

                //Enviar titulo del WOD
                intent.putExtra("titulo", ejercicio12);
                //Enviar la descripcion del WOD
                intent.putExtra("desc", desc12);
                //Enviar el gif del WOD
                intent.putExtra("gif", gif12);
                //Enviar el video del WOD
                intent.putExtra("video", video12);
                startActivity(intent);
            }
        });

        btnDetail13.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                isPaused = true;
                isCanceled = true;

                Context context = getApplicationContext();
                Intent intent = new Intent(context, DetailActCls.class);

                //Enviar titulo del WOD
                intent.putExtra("titulo", ejercicio13);
                //Enviar la descripcion del WOD
                intent.putExtra("desc", desc13);
                //Enviar el gif del WOD
                intent.putExtra("gif", gif13);
                //Enviar el video del WOD
                intent.putExtra("video", video13);
                startActivity(intent);
            }
        });

        btnDetail14.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                isPaused = true;
                isCanceled = true;

                Context context = getApplicationContext();
                Intent intent = new Intent(context, DetailActCls.class);

                //Enviar titulo del WOD
                intent.putExtra("titulo", ejercicio14);
                //Enviar la descripcion del WOD
                intent.putExtra("desc", desc14);
                //Enviar el gif del WOD
                intent.putExtra("gif", gif14);
                //Enviar el video del WOD
                intent.putExtra("video", video14);
                startActivity(intent);
            }
        });

        btnDetail15.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                isPaused = true;
                isCanceled = true;

                Context context = getApplicationContext();
                Intent intent = new Intent(context, DetailActCls.class);

                //Enviar titulo del WOD
                intent.putExtra("titulo", ejercicio15);
                //Enviar la descripcion del WOD
                intent.putExtra("desc", desc15);
                //Enviar el gif del WOD
                intent.putExtra("gif", gif15);
                //Enviar el video del WOD
                intent.putExtra("video", video15);
                startActivity(intent);
            }
        });

        // The bar is rotated half a turn, so it drains toward the opposite side. onTick sets
        // progress to millisUntilFinished / 100, which runs from about 100 down toward 0 for a
        // ten-second countdown.
        progressBar =  findViewById(R.id.progressBar);
        progressBar.setRotation(180);
        textView =  findViewById(R.id.timer);
        textView2 = findViewById(R.id.timer2);
        // Shows the start prompt in the second timer text until the first running tick replaces it
        // with an empty string.
        textView2.setText(R.string.start);

        // Initialised here, before any click handler or timer callback can call initQueue on it.
        ttsManager = new TTSManager();
        ttsManager.init(this);

        ImageView buttonClose = findViewById(R.id.buttonClose);
        // Close goes through onBackPressed, so it cancels the countdown and opens Plan3Est in the
        // same way as the system back action.
        buttonClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }

        });

        ImageView buttonMenu = findViewById(R.id.buttonMenu);
        // Opens the menu dialog with this activity as its context. It does not touch the countdown
        // flags, so a running countdown keeps going while the menu is shown.
        buttonMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                new DialogMenu(Dia08.this);
            }
        });

        ImageView buttonEdit = findViewById(R.id.buttonEditar);
        // Settings only set isPaused. When this screen is then hidden, onPause sees isPaused and
        // does not mark the countdown for resuming, so it stays stopped until continue is tapped.
        buttonEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                Intent intent = new Intent(getApplication(), UserSettingsActivity.class);
                startActivity(intent);
            }
        });

        // The keys voz and pito are read with a default of true, so speech and the whistle stay on
        // unless the settings have stored false for them.
        sharedPref = PreferenceManager.getDefaultSharedPreferences(this);

        ImageView buttonTimer = findViewById(R.id.buttonInfo);
        // Pauses the countdown and then shows the info dialog. A dialog does not send this
        // activity through onPause, so nothing restarts the timer when the dialog closes; continue
        // does.
        buttonTimer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                DialogInfo dialogInfo = new DialogInfo(Dia08.this);
            }
        });

        ImageView buttonContinue = findViewById(R.id.continuar);
        // Continue both starts the countdown for the first time and resumes it after any pause,
        // because start() always rebuilds the timer from timeRemaining.
        buttonContinue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                start();
            }
        });

        ImageView buttonPause = findViewById(R.id.pausa);
        // Speaks the pause phrase when speech is on, then sets isPaused. The running timer notices
        // the flag on its next tick and cancels itself, keeping the last stored timeRemaining.
        buttonPause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }
                isPaused = true;
            }
        });

        // Passes the launching intent to onNewIntent. This class does not override it, so the
        // inherited handler receives it.
        onNewIntent(getIntent());
    }

    /**
     * Starts or resumes the countdown. It clears both flags, replaces any existing timer with a
     * new one running for timeRemaining, and then queues the spoken start phrase.
     */
    private void start() {
        isPaused = false;
        isCanceled = false;
        // Cancels the previous timer so that two timers never tick at the same time. Without this,
        // pressing continue twice would run two countdowns, and both could reach onFinish and open
        // ActivityFrags.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        // Ticks every 100 ms over the remaining time. For example, from 10000 ms the first ticks
        // report about 9900, 9800 and so on until onFinish.
        countDownTimer = new CountDownTimer(timeRemaining, 100) {

            public void onTick(long millisUntilFinished) {
                // Comprobar si el temporizador está pausado o cancelado
                if (isPaused || isCanceled) {
                    // Cancels from inside the tick as soon as either flag is set, and skips
                    // storing the time, so the value saved on the previous tick is what a later
                    // start() resumes from.
                    cancel();
                } else {
                    // Actualizar el texto y el progreso
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    textView2.setText("");
                    // One progress step per 100 ms: 10000 ms gives 100 and 2500 ms gives 25.
                    int progress = (int) (millisUntilFinished / 100);
                    progressBar.setProgress(progress);

                    // Guardar el tiempo restante
                    timeRemaining = millisUntilFinished;
                }
            }

            // Runs when the countdown reaches zero. It plays the whistle if the pito setting
            // allows it, speaks the first exercise's name if voz allows it, empties the bar and
            // moves to the routine screen.
            public void onFinish() {
                // Guards against finishing after a pause or cancel that arrived too late for
                // onTick to see it, so the routine does not open behind a paused or closed screen.
                if (isPaused || isCanceled) return;
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getApplicationContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    // Announces slot 1 because the routine that opens next begins with that
                    // exercise.
                    ttsManager.initQueue(ejercicio01);
                }
                progressBar.setProgress(0);
                // Opens the routine screen with no transition animation. finishAffinity then
                // closes this activity and the ones below it in the task, so back from the routine
                // does not return here.
                Intent intent = new Intent(Dia08.this, ActivityFrags.class);
                startActivity(intent);
                overridePendingTransition(0, 0);
                finishAffinity();
            }
        }.start();
        // Queued after the timer starts, so the start phrase is spoken on the first start and
        // again on every resume, including the automatic one from onResume.
        if (sharedPref.getBoolean("voz", true)) {
            ttsManager.initQueue(getResources().getString(R.string.start2));
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // A countdown still running stops while the screen is hidden, so it cannot open the
        // routine in the background. onResume starts it again.
        resumeCountdown = countDownTimer != null && !isPaused && !isCanceled;
        // Setting isPaused makes the timer cancel itself on its next tick; timeRemaining keeps the
        // last value for the restart.
        if (resumeCountdown) isPaused = true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Restarts only when onPause stopped a running countdown. The flag is cleared first, so a
        // later resume after a user pause does not restart the timer on its own.
        if (resumeCountdown) {
            resumeCountdown = false;
            start();
        }
    }

    @Override
    public void onBackPressed() {
        // Setting isCanceled stops the timer on its next tick and makes onFinish return early.
        // This matters because finish() alone does not cancel the timer, which could otherwise
        // still open the routine after leaving. The plan screen is then opened in this one's
        // place.
        isCanceled = true;
        finish();
        Intent intent = new Intent(Dia08.this, Plan3Est.class);
        startActivity(intent);
    }

    /**
     * Inner class whose constructor builds and shows the plan info dialog. It reads the activity's
     * static header fields and its exercise and rest times.
     */
    public class DialogInfo {
        DialogInfo(Context context) {
            final Dialog dialog = new Dialog(context);
            // The title bar is removed before setContentView, and the dialog is cancelable, so
            // back or a tap outside also dismisses it, not only the OK button.
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(true);
            // A transparent window background lets the layout's own background shape show without
            // a window frame around it.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.dialog_info_planes_rutina);
            // Full width and content height, anchored to the bottom with the DialogAnimation
            // style, so the dialog appears as a bottom panel.
            dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            dialog.getWindow().setGravity(Gravity.BOTTOM);

            // Fills the panel from the static header fields: nDia, timeSerie and timePause as
            // text, and the other values as string resource ids.
            TextView textDia01 = dialog.findViewById(R.id.textDia);
            textDia01.setText(nDia);
            TextView textPlanes02 = dialog.findViewById(R.id.textPlanes);
            textPlanes02.setText(textPlanes);
            TextView textRutina03 = dialog.findViewById(R.id.textRutina);
            textRutina03.setText(textRutina);
            TextView textDesc04 = dialog.findViewById(R.id.textDesc);
            textDesc04.setText(textDesc);
            TextView textTimeEx = dialog.findViewById(R.id.textTimeEx);
            // Exercise and rest seconds come from the same timeSerie and timePause values as the
            // row labels, so the panel shows 30 and 15.
            textTimeEx.setText(timeSerie);
            TextView textTimeRest = dialog.findViewById(R.id.textTimeRest);
            textTimeRest.setText(timePause);
            TextView textCoach07 = dialog.findViewById(R.id.textCoach);
            textCoach07.setText(textCoach);

            Button buttonDialogYes = dialog.findViewById(R.id.buttonOk);
            // OK only dismisses the dialog. The countdown stays paused from the info button until
            // continue is tapped.
            buttonDialogYes.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                }
            });
            // Shown at the end of the constructor, once every view is filled, so the panel never
            // appears with empty fields.
            dialog.show();
        }
    }
}
