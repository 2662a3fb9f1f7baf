/*
 * Builds one day's screen of a stretching plan and a short countdown that leads into that day's
 * routine. onCreate writes the day's details and fifteen exercise slots into public static fields.
 * It then fills each row's name, GIF and seconds label from those fields, and makes each row open
 * DetailActCls with that slot's extras. start() runs a countdown from timeRemaining that updates a
 * label and a progress bar. The pause, settings, info, row, close and back actions stop it by
 * setting isPaused or isCanceled, which the timer checks on each tick. When the countdown ends
 * with neither flag set, the screen may whistle and speak, depending on preferences, then opens
 * ActivityFrags and calls finishAffinity. onPause and onResume stop a running countdown while the
 * screen is hidden and restart it from the saved time.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan2.Dia02;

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
import java.io.InputStream;

import org.apache.commons.io.IOUtils;

import stretching.stretch.splits.flexibilitytraining.DialogMenu;
import stretching.stretch.splits.flexibilitytraining.R;
import stretching.stretch.splits.flexibilitytraining.Rut.AConfig.DetailActCls;
import stretching.stretch.splits.flexibilitytraining.Rut.AConfig.SoundPool;
import stretching.stretch.splits.flexibilitytraining.Rut.AConfig.UserSettingsActivity;
import stretching.stretch.splits.flexibilitytraining.Rut.AConfig.helper.CountDownTimer;
import stretching.stretch.splits.flexibilitytraining.Rut.AConfig.helper.TTSManager;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan2.Dia02.w.ActivityFrags;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan2.Plan2Est;
import stretching.stretch.splits.flexibilitytraining.Videos;

public class Dia02 extends AppCompatActivity {
    /**
     * Exercise names for the fifteen slots. Slot N feeds view textN and the titulo extra of row N.
     * They are public static, so each value outlives this activity instance until the next
     * onCreate overwrites it.
     */
    public static String ejercicio01;
    public static String ejercicio02;
    public static String ejercicio03;
    public static String ejercicio04;
    public static String ejercicio05;
    public static String ejercicio06;
    public static String ejercicio07;
    public static String ejercicio08;
    public static String ejercicio09;
    public static String ejercicio10;
    public static String ejercicio11;
    public static String ejercicio12;
    public static String ejercicio13;
    public static String ejercicio14;
    public static String ejercicio15;
    /**
     * Descriptions for the same fifteen slots. They are not shown on this screen; they are sent as
     * the desc extra when row N is tapped.
     */
    public static String desc01, desc02, desc03, desc04, desc05, desc06, desc07, desc08, desc09, desc10;
    public static String desc11, desc12, desc13, desc14, desc15;
    /**
     * Asset file names, not resource IDs. Each is opened through getAssets() for its row's
     * GifImageView and also sent as the gif extra, so it must match a file under assets exactly,
     * including the .gif suffix.
     */
    public static String gif01, gif02, gif03, gif04, gif05, gif06, gif07, gif08, gif09, gif10;
    public static String gif11, gif12, gif13, gif14, gif15;
    /**
     * Copied from Videos constants in onCreate and forwarded unchanged as the video extra; nothing
     * else on this screen uses them.
     */
    public static String video01, video02, video03, video04, video05, video06, video07, video08, video09, video10;
    public static String video11, video12, video13, video14, video15;
    /**
     * Resource IDs (R.drawable / R.string), not text. setImageResource and setText(int) resolve
     * them, so they must hold valid IDs before any view or DialogInfo reads them.
     */
    public static int imagenFondo;
    /**
     * The day number kept as a String so setText shows it literally; an int here would be taken
     * for a resource ID by setText(int).
     */
    public static String nDia;
    public static int textCoach;
    public static int textPlanes;
    public static int textDesc;
    public static int textDia;
    public static int textRutina;
    /**
     * Seconds per exercise and per rest, as strings shown verbatim in every secs view and in
     * DialogInfo. Nothing here parses them; the start countdown runs on timeRemaining instead.
     */
    public static String timeSerie, timePause;
    /**
     * Created and initialised in onCreate before any listener can queue speech. Every initQueue
     * call in this class is gated on the voz preference, which counts as true when the key is
     * absent.
     */
    private TTSManager ttsManager = null;
    /**
     * Assigned partway through onCreate. It is read only by listeners and timer callbacks, and
     * those run after onCreate has returned, so it is always set by then.
     */
    private SharedPreferences sharedPref;
    /**
     * Countdown digits (R.id.timer). onCreate declares a local textView that shadows this field,
     * which is why the field is assigned through this.
     */
    private TextView textView;
    /**
     * Shows the start prompt until the first tick clears it.
     */
    private TextView textView2;
    private ProgressBar progressBar;
    /**
     * Set by the pause, settings, info and row actions, and by onPause. The running timer checks
     * it on its next tick and cancels itself, leaving timeRemaining intact so start() can resume.
     */
    private boolean isPaused = false;
    /**
     * Set by row taps and by back. Inside the timer it has exactly the same effect as isPaused;
     * start() clears both flags.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left before the routine opens. It starts at 10000, so 10 s, and each tick
     * overwrites it. A countdown stopped at 6200 ms therefore restarts from 6200 ms, not from
     * 10000.
     */
    private long timeRemaining = 10000;
    /**
     * At most one live timer: start() cancels the previous instance before replacing it.
     */
    private CountDownTimer countDownTimer;
    /**
     * True only between an onPause that interrupted a running countdown and the following
     * onResume.
     */
    private boolean resumeCountdown = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // Forzar orientacion vertical
        this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        // The layout must provide every ID looked up below. A null from findViewById for any of
        // them makes the next setText or setOnClickListener call throw.
        setContentView(R.layout.activity_clase_est_planes);
        // The day fields are written before any view reads them, and DialogInfo later reads the
        // same statics.
        nDia = "2";
        textDia = R.string.dia2;
        textRutina = R.string.HeightIncrease;
        textCoach = R.string.est_plans_02_desc;
        textDesc = R.string.Desc_estiramientoa;
        textPlanes = R.string.est_plans_02;
        imagenFondo = R.drawable.est_plans_02;
        ImageView image;
        image = findViewById(R.id.image);
        image.setImageResource(imagenFondo);
        TextView textView;
        textView = findViewById(R.id.titulo);
        // textRutina and textDesc are resource IDs, so this uses the setText(int) overload, while
        // nDia below is a String and is shown as-is.
        textView.setText(textRutina);
        textView = findViewById(R.id.desc);
        textView.setText(textDesc);
        textView = findViewById(R.id.textDia);
        textView.setText(nDia);
        timeSerie = "30";
        timePause = "15";
        // Fifteen slots filled in the same four-line pattern. Slot numbers and asset numbers
        // differ: slots 03 to 13 take est_02 to est_12, and slots 14 and 15 take est_14 and
        // est_15. Changing an exercise means editing its name, description, gif and video lines
        // together.
        ejercicio01 = getResources().getString(R.string.est_65);
        desc01 = getResources().getString(R.string.Desc_est_65);
        gif01 = "est_65.gif";
        video01 = Videos.est_65;
        ejercicio02 = getResources().getString(R.string.est_66);
        desc02 = getResources().getString(R.string.Desc_est_66);
        gif02 = "est_66.gif";
        video02 = Videos.est_66;
        ejercicio03 = getResources().getString(R.string.est_02);
        desc03 = getResources().getString(R.string.Desc_est_02);
        gif03 = "est_02.gif";
        video03 = Videos.est_02;
        ejercicio04 = getResources().getString(R.string.est_03);
        desc04 = getResources().getString(R.string.Desc_est_03);
        gif04 = "est_03.gif";
        video04 = Videos.est_03;
        ejercicio05 = getResources().getString(R.string.est_04);
        desc05 = getResources().getString(R.string.Desc_est_04);
        gif05 = "est_04.gif";
        video05 = Videos.est_04;
        ejercicio06 = getResources().getString(R.string.est_05);
        desc06 = getResources().getString(R.string.Desc_est_05);
        gif06 = "est_05.gif";
        video06 = Videos.est_05;
        ejercicio07 = getResources().getString(R.string.est_06);
        desc07 = getResources().getString(R.string.Desc_est_06);
        gif07 = "est_06.gif";
        video07 = Videos.est_06;
        ejercicio08 = getResources().getString(R.string.est_07);
        desc08 = getResources().getString(R.string.Desc_est_07);
        gif08 = "est_07.gif";
        video08 = Videos.est_07;
        ejercicio09 = getResources().getString(R.string.est_08);
        desc09 = getResources().getString(R.string.Desc_est_08);
        gif09 = "est_08.gif";
        video09 = Videos.est_08;
        ejercicio10 = getResources().getString(R.string.est_09);
        desc10 = getResources().getString(R.string.Desc_est_09);
        gif10 = "est_09.gif";
        video10 = Videos.est_09;
        ejercicio11 = getResources().getString(R.string.est_10);
        desc11 = getResources().getString(R.string.Desc_est_10);
        gif11 = "est_10.gif";
        video11 = Videos.est_10;
        ejercicio12 = getResources().getString(R.string.est_11);
        desc12 = getResources().getString(R.string.Desc_est_11);
        gif12 = "est_11.gif";
        video12 = Videos.est_11;
        ejercicio13 = getResources().getString(R.string.est_12);
        desc13 = getResources().getString(R.string.Desc_est_12);
        gif13 = "est_12.gif";
        video13 = Videos.est_12;
        ejercicio14 = getResources().getString(R.string.est_14);
        desc14 = getResources().getString(R.string.Desc_est_14);
        gif14 = "est_14.gif";
        video14 = Videos.est_14;
        ejercicio15 = getResources().getString(R.string.est_15);
        desc15 = getResources().getString(R.string.Desc_est_15);
        gif15 = "est_15.gif";
        video15 = Videos.est_15;
        TextView text;
        // The IDs text01 to text15 must stay in the same order as the slots, since row N shows
        // ejercicioN.
        text = findViewById(R.id.text01);
        text.setText(ejercicio01);
        text = findViewById(R.id.text02);
        text.setText(ejercicio02);
        text = findViewById(R.id.text03);
        text.setText(ejercicio03);
        text = findViewById(R.id.text04);
        text.setText(ejercicio04);
        text = findViewById(R.id.text05);
        text.setText(ejercicio05);
        text = findViewById(R.id.text06);
        text.setText(ejercicio06);
        text = findViewById(R.id.text07);
        text.setText(ejercicio07);
        text = findViewById(R.id.text08);
        text.setText(ejercicio08);
        text = findViewById(R.id.text09);
        text.setText(ejercicio09);
        text = findViewById(R.id.text10);
        text.setText(ejercicio10);
        text = findViewById(R.id.text11);
        text.setText(ejercicio11);
        text = findViewById(R.id.text12);
        text.setText(ejercicio12);
        text = findViewById(R.id.text13);
        text.setText(ejercicio13);
        text = findViewById(R.id.text14);
        text.setText(ejercicio14);
        text = findViewById(R.id.text15);
        text.setText(ejercicio15);
        // Each GIF block reads the whole asset into memory with IOUtils.toByteArray, passes the
        // bytes to the view and starts the animation. An IOException, for example from a misnamed
        // asset, is swallowed, so that row just shows no animation and the remaining rows still
        // load.
        GifImageView gifImageView01 = findViewById(R.id.gif01);
        try {
            InputStream inputStream = getAssets().open(gif01);
            byte[] bytes = IOUtils.toByteArray(inputStream);
            gifImageView01.setBytes(bytes);
            gifImageView01.startAnimation();
        } catch (IOException ignored) {
        }
        GifImageView gifImageView02 = findViewById(R.id.gif02);
        try {
            InputStream inputStream = getAssets().open(gif02);
            byte[] bytes = IOUtils.toByteArray(inputStream);
            gifImageView02.setBytes(bytes);
            gifImageView02.startAnimation();
        } catch (IOException ignored) {
        }
        GifImageView gifImageView03 = findViewById(R.id.gif03);
        try {
            InputStream inputStream = getAssets().open(gif03);
            byte[] bytes = IOUtils.toByteArray(inputStream);
            gifImageView03.setBytes(bytes);
            gifImageView03.startAnimation();
        } catch (IOException ignored) {
        }
        GifImageView gifImageView04 = findViewById(R.id.gif04);
        try {
            InputStream inputStream = getAssets().open(gif04);
            byte[] bytes = IOUtils.toByteArray(inputStream);
            gifImageView04.setBytes(bytes);
            gifImageView04.startAnimation();
        } catch (IOException ignored) {
        }
        GifImageView gifImageView05 = findViewById(R.id.gif05);
        try {
            InputStream inputStream = getAssets().open(gif05);
            byte[] bytes = IOUtils.toByteArray(inputStream);
            gifImageView05.setBytes(bytes);
            gifImageView05.startAnimation();
        } catch (IOException ignored) {
        }
        GifImageView gifImageView06 = findViewById(R.id.gif06);
        try {
            InputStream inputStream = getAssets().open(gif06);
            byte[] bytes = IOUtils.toByteArray(inputStream);
            gifImageView06.setBytes(bytes);
            gifImageView06.startAnimation();
        } catch (IOException ignored) {
        }
        GifImageView gifImageView07 = findViewById(R.id.gif07);
        try {
            InputStream inputStream = getAssets().open(gif07);
            byte[] bytes = IOUtils.toByteArray(inputStream);
            gifImageView07.setBytes(bytes);
            gifImageView07.startAnimation();
        } catch (IOException ignored) {
        }
        GifImageView gifImageView08 = findViewById(R.id.gif08);
        try {
            InputStream inputStream = getAssets().open(gif08);
            byte[] bytes = IOUtils.toByteArray(inputStream);
            gifImageView08.setBytes(bytes);
            gifImageView08.startAnimation();
        } catch (IOException ignored) {
        }
        GifImageView gifImageView09 = findViewById(R.id.gif09);
        try {
            InputStream inputStream = getAssets().open(gif09);
            byte[] bytes = IOUtils.toByteArray(inputStream);
            gifImageView09.setBytes(bytes);
            gifImageView09.startAnimation();
        } catch (IOException ignored) {
        }
        GifImageView gifImageView10 = findViewById(R.id.gif10);
        try {
            InputStream inputStream = getAssets().open(gif10);
            byte[] bytes = IOUtils.toByteArray(inputStream);
            gifImageView10.setBytes(bytes);
            gifImageView10.startAnimation();
        } catch (IOException ignored) {
        }
        GifImageView gifImageView11 = findViewById(R.id.gif11);
        try {
            InputStream inputStream = getAssets().open(gif11);
            byte[] bytes = IOUtils.toByteArray(inputStream);
            gifImageView11.setBytes(bytes);
            gifImageView11.startAnimation();
        } catch (IOException ignored) {
        }
        GifImageView gifImageView12 = findViewById(R.id.gif12);
        try {
            InputStream inputStream = getAssets().open(gif12);
            byte[] bytes = IOUtils.toByteArray(inputStream);
            gifImageView12.setBytes(bytes);
            gifImageView12.startAnimation();
        } catch (IOException ignored) {
        }
        GifImageView gifImageView13 = findViewById(R.id.gif13);
        try {
            InputStream inputStream = getAssets().open(gif13);
            byte[] bytes = IOUtils.toByteArray(inputStream);
            gifImageView13.setBytes(bytes);
            gifImageView13.startAnimation();
        } catch (IOException ignored) {
        }
        GifImageView gifImageView14 = findViewById(R.id.gif14);
        try {
            InputStream inputStream = getAssets().open(gif14);
            byte[] bytes = IOUtils.toByteArray(inputStream);
            gifImageView14.setBytes(bytes);
            gifImageView14.startAnimation();
        } catch (IOException ignored) {
        }
        GifImageView gifImageView15 = findViewById(R.id.gif15);
        try {
            InputStream inputStream = getAssets().open(gif15);
            byte[] bytes = IOUtils.toByteArray(inputStream);
            gifImageView15.setBytes(bytes);
            gifImageView15.startAnimation();
        } catch (IOException ignored) {
        }
        // Every row gets the same timeSerie value; there is no per-exercise duration on this
        // screen.
        text = findViewById(R.id.secs01);
        text.setText(timeSerie);
        text = findViewById(R.id.secs02);
        text.setText(timeSerie);
        text = findViewById(R.id.secs03);
        text.setText(timeSerie);
        text = findViewById(R.id.secs04);
        text.setText(timeSerie);
        text = findViewById(R.id.secs05);
        text.setText(timeSerie);
        text = findViewById(R.id.secs06);
        text.setText(timeSerie);
        text = findViewById(R.id.secs07);
        text.setText(timeSerie);
        text = findViewById(R.id.secs08);
        text.setText(timeSerie);
        text = findViewById(R.id.secs09);
        text.setText(timeSerie);
        text = findViewById(R.id.secs10);
        text.setText(timeSerie);
        text = findViewById(R.id.secs11);
        text.setText(timeSerie);
        text = findViewById(R.id.secs12);
        text.setText(timeSerie);
        text = findViewById(R.id.secs13);
        text.setText(timeSerie);
        text = findViewById(R.id.secs14);
        text.setText(timeSerie);
        text = findViewById(R.id.secs15);
        text.setText(timeSerie);
        // The fifteen row containers, made into tap targets below in slot order.
        LinearLayout ejerLayout01 = findViewById(R.id.layoutEjer01);
        LinearLayout ejerLayout02 = findViewById(R.id.layoutEjer02);
        LinearLayout ejerLayout03 = findViewById(R.id.layoutEjer03);
        LinearLayout ejerLayout04 = findViewById(R.id.layoutEjer04);
        LinearLayout ejerLayout05 = findViewById(R.id.layoutEjer05);
        LinearLayout ejerLayout06 = findViewById(R.id.layoutEjer06);
        LinearLayout ejerLayout07 = findViewById(R.id.layoutEjer07);
        LinearLayout ejerLayout08 = findViewById(R.id.layoutEjer08);
        LinearLayout ejerLayout09 = findViewById(R.id.layoutEjer09);
        LinearLayout ejerLayout10 = findViewById(R.id.layoutEjer10);
        LinearLayout ejerLayout11 = findViewById(R.id.layoutEjer11);
        LinearLayout ejerLayout12 = findViewById(R.id.layoutEjer12);
        LinearLayout ejerLayout13 = findViewById(R.id.layoutEjer13);
        LinearLayout ejerLayout14 = findViewById(R.id.layoutEjer14);
        LinearLayout ejerLayout15 = findViewById(R.id.layoutEjer15);
        // Each row listener sets both flags before leaving. A running countdown then cancels on
        // its next tick, and because onPause finds isPaused already set, it does not schedule a
        // resume. After returning from DetailActCls the countdown waits for continuar. The extras
        // use the keys titulo, desc, gif and video.
        ejerLayout01.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", ejercicio01);
                intent.putExtra("desc", desc01);
                intent.putExtra("gif", gif01);
                intent.putExtra("video", video01);
                startActivity(intent);
            }
        });
        ejerLayout02.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", ejercicio02);
                intent.putExtra("desc", desc02);
                intent.putExtra("gif", gif02);
                intent.putExtra("video", video02);
                startActivity(intent);
            }
        });
        ejerLayout03.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", ejercicio03);
                intent.putExtra("desc", desc03);
                intent.putExtra("gif", gif03);
                intent.putExtra("video", video03);
                startActivity(intent);
            }
        });
        ejerLayout04.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", ejercicio04);
                intent.putExtra("desc", desc04);
                intent.putExtra("gif", gif04);
                intent.putExtra("video", video04);
                startActivity(intent);
            }
        });
        ejerLayout05.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", ejercicio05);
                intent.putExtra("desc", desc05);
                intent.putExtra("gif", gif05);
                intent.putExtra("video", video05);
                startActivity(intent);
            }
        });
        ejerLayout06.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", ejercicio06);
                intent.putExtra("desc", desc06);
                intent.putExtra("gif", gif06);
                intent.putExtra("video", video06);
                startActivity(intent);
            }
        });
        ejerLayout07.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", ejercicio07);
                intent.putExtra("desc", desc07);
                intent.putExtra("gif", gif07);
                intent.putExtra("video", video07);
                startActivity(intent);
            }
        });
        ejerLayout08.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", ejercicio08);
                intent.putExtra("desc", desc08);
                intent.putExtra("gif", gif08);
                intent.putExtra("video", video08);
                startActivity(intent);
            }
        });
        ejerLayout09.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", ejercicio09);
                intent.putExtra("desc", desc09);
                intent.putExtra("gif", gif09);
                intent.putExtra("video", video09);
                startActivity(intent);
            }
        });
        ejerLayout10.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", ejercicio10);
                intent.putExtra("desc", desc10);
                intent.putExtra("gif", gif10);
                intent.putExtra("video", video10);
                startActivity(intent);
            }
        });
        ejerLayout11.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", ejercicio11);
                intent.putExtra("desc", desc11);
                intent.putExtra("gif", gif11);
                intent.putExtra("video", video11);
                startActivity(intent);
            }
        });
        ejerLayout12.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", ejercicio12);
                intent.putExtra("desc", desc12);
                intent.putExtra("gif", gif12);
                intent.putExtra("video", video12);
                startActivity(intent);
            }
        });
        ejerLayout13.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", ejercicio13);
                intent.putExtra("desc", desc13);
                intent.putExtra("gif", gif13);
                intent.putExtra("video", video13);
                startActivity(intent);
            }
        });
        ejerLayout14.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", ejercicio14);
                intent.putExtra("desc", desc14);
                intent.putExtra("gif", gif14);
                intent.putExtra("video", video14);
                startActivity(intent);
            }
        });
        // The last row follows the same pattern as the other fourteen; adding a sixteenth slot
        // would need a new field set, view IDs and a listener like this one.
        ejerLayout15.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", ejercicio15);
                intent.putExtra("desc", desc15);
                intent.putExtra("gif", gif15);
                intent.putExtra("video", video15);
                startActivity(intent);
            }
        });
        // Rotated 180 degrees so the bar is drawn mirrored. With progress set to
        // millisUntilFinished / 100 on each tick, it drains as time runs out.
        progressBar = findViewById(R.id.progressBar);
        progressBar.setRotation(180);
        // The this. prefix is needed because the local textView declared above shadows the field.
        this.textView = findViewById(R.id.timer);
        textView2 = findViewById(R.id.timer2);
        textView2.setText(R.string.start);
        // Created here, before any button can queue speech.
        ttsManager = new TTSManager();
        ttsManager.init(this);
        ImageView buttonClose;
        buttonClose = findViewById(R.id.buttonClose);
        buttonClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Close goes through onBackPressed, so it also cancels the countdown and opens
                // Plan2Est.
                onBackPressed();
            }
        });
        ImageView buttonMenu;
        buttonMenu = findViewById(R.id.buttonMenu);
        buttonMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The menu gets this activity as its context; it does not touch the countdown
                // flags.
                new DialogMenu(Dia02.this);
            }
        });
        ImageView buttonEditar;
        buttonEditar = findViewById(R.id.buttonEditar);
        buttonEditar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only isPaused is set. The timer stops on its next tick, and since isPaused is
                // already true when onPause runs, resumeCountdown stays false. After the user
                // returns from settings, the countdown waits for continuar.
                isPaused = true;
                startActivity(new Intent(getApplication(), UserSettingsActivity.class));
            }
        });
        sharedPref = PreferenceManager.getDefaultSharedPreferences(this);
        ImageView buttonInfo;
        buttonInfo = findViewById(R.id.buttonInfo);
        buttonInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Pausing here stops the countdown while the info dialog is open; dismissing the
                // dialog does not restart it.
                isPaused = true;
                new DialogInfo(Dia02.this);
            }
        });
        ImageView buttonNext;
        buttonNext = findViewById(R.id.continuar);
        buttonNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // start() serves both to begin and to resume, since it continues from whatever
                // timeRemaining holds.
                start();
            }
        });
        ImageView buttonPause;
        buttonPause = findViewById(R.id.pausa);
        buttonPause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The spoken cue is queued first and the flag is set after; the timer notices the
                // flag on its next tick. With no timer running, pressing pause just sets the flag,
                // which the next start() clears.
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }
                isPaused = true;
            }
        });
        onNewIntent(getIntent());
    }

    /**
     * Clears both flags, then cancels any earlier timer so two never tick at once. It creates a
     * new timer for timeRemaining, with 100 as the second argument to match the tenth-of-a-second
     * units used for progress. Calling it twice restarts from the latest timeRemaining instead of
     * stacking timers.
     */
    private void start() {
        isPaused = false;
        isCanceled = false;
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        countDownTimer = new CountDownTimer(timeRemaining, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Pause and cancel are never sent to the timer directly. Each tick checks the
                // flags and cancels from inside, so the stop takes effect on the first tick after
                // a flag is set. timeRemaining keeps the last value recorded before that.
                if (isPaused || isCanceled) {
                    cancel();
                } else {
                    // progreso restante en décimas de segundo
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    textView2.setText("");
                    // Example: 7350 ms gives progress 73; the full 10000 ms would give 100.
                    int progress = (int) (millisUntilFinished / 100);
                    progressBar.setProgress(progress);
                    // Recorded on every tick so that a later start() resumes from this point.
                    timeRemaining = millisUntilFinished;
                }
            }

            @Override
            public void onFinish() {
                // A flag set after the last tick still blocks the launch, so backing out or
                // tapping a row near zero does not open the routine.
                if (isPaused || isCanceled) return;
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getApplicationContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    // Speaks the first slot's exercise name as the routine begins.
                    ttsManager.initQueue(ejercicio01);
                }
                progressBar.setProgress(0);
                // finishAffinity closes this activity and those below it in the task that share
                // its affinity, so back from ActivityFrags does not return here.
                // overridePendingTransition(0, 0) drops the switch animation.
                Intent intent = new Intent(Dia02.this, ActivityFrags.class);
                startActivity(intent);
                overridePendingTransition(0, 0);
                finishAffinity();
            }
        }.start();
        // Queued right after the timer starts, on every call, including the restart that onResume
        // triggers.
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
        // A countdown the user had already paused or canceled leaves resumeCountdown false, so a
        // stopped screen stays stopped when it comes back.
        if (resumeCountdown) isPaused = true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // start() clears the isPaused that onPause set and continues from timeRemaining. For
        // example, a screen hidden at 6200 ms restarts at 6200 ms.
        if (resumeCountdown) {
            resumeCountdown = false;
            start();
        }
    }

    @Override
    public void onBackPressed() {
        // Set before finish so a running countdown cancels instead of firing onFinish and opening
        // the routine after the user has left.
        isCanceled = true;
        finish();
        // Back always opens Plan2Est instead of returning to whatever is under this activity in
        // the stack.
        startActivity(new Intent(Dia02.this, Plan2Est.class));
    }

    /**
     * Inner class whose constructor builds, fills and shows the info dialog at once, so a single
     * new DialogInfo(...) is the whole call.
     */
    public class DialogInfo {

        DialogInfo(Context context) {
            final Dialog dialog = new Dialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            // Cancelable, so the back key closes it as well as buttonOk; no way of closing it
            // restarts the countdown.
            dialog.setCancelable(true);
            // The transparent background lets the layout's own shape show. Full width, bottom
            // gravity and the DialogAnimation style pin it along the bottom edge.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.dialog_info_planes_rutina);
            dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            dialog.getWindow().setGravity(Gravity.BOTTOM);
            TextView textView;
            textView = dialog.findViewById(R.id.textDia);
            // nDia, timeSerie and timePause are Strings shown as-is, while textPlanes, textRutina,
            // textDesc and textCoach are resource IDs resolved through setText(int).
            textView.setText(nDia);
            textView = dialog.findViewById(R.id.textPlanes);
            textView.setText(textPlanes);
            textView = dialog.findViewById(R.id.textRutina);
            textView.setText(textRutina);
            textView = dialog.findViewById(R.id.textDesc);
            textView.setText(textDesc);
            textView = dialog.findViewById(R.id.textTimeEx);
            textView.setText(timeSerie);
            textView = dialog.findViewById(R.id.textTimeRest);
            textView.setText(timePause);
            textView = dialog.findViewById(R.id.textCoach);
            textView.setText(textCoach);
            Button buttonOk = dialog.findViewById(R.id.buttonOk);
            buttonOk.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });

            // Shown from inside the constructor; the caller keeps no reference, and buttonOk's
            // dismiss is the only explicit close.
            dialog.show();
        }
    }
}
