/*
 * Shows the ninth day of a fixed stretching plan: a list of fifteen exercises, each with a name,
 * an animated GIF, a duration label and a tap target that opens a detail screen. A ten-second
 * countdown starts only when the user presses play, and the timer keeps running through onPause,
 * onResume and the pause controls. onCreate fills the public static fields with the day's data,
 * binds them to the layout and wires every button. start() runs the countdown, saving the
 * remaining time in timeRemaining so that a stopped countdown resumes where it left off. When the
 * countdown finishes uninterrupted, the activity hands over to ActivityFrags and closes its task.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan5.Dia09;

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
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan5.Dia09.screens.ActivityFrags;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan5.Plan5Est;
import stretching.stretch.splits.flexibilitytraining.Videos;

/**
 * Activity for day 9. Its static fields hold the day's exercise data, and its instance fields
 * track the single countdown and whether it has been paused or cancelled.
 */
public class Dia09 extends AppCompatActivity {

    /**
     * Seconds per exercise, kept as text because it is only ever passed to setText: once on each
     * list row and once in the info dialog. The countdown itself does not read it.
     */
    public static String timeSerie;
    /**
     * Rest seconds as text. Only the info dialog displays it.
     */
    public static String timePause;
    /**
     * Display names of the fifteen exercises, in list order, read from string resources in
     * onCreate. ejercicio01 is also spoken when the countdown ends.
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
     * Descriptions matching ejercicio01..15 by number. They are sent to the detail screen under
     * the "desc" key.
     */
    public static String desc01;
    public static String desc02;
    public static String desc03;
    public static String desc04;
    public static String desc05;
    public static String desc06;
    public static String desc07;
    public static String desc08;
    public static String desc09;
    public static String desc10;
    public static String desc11;
    public static String desc12;
    public static String desc13;
    public static String desc14;
    public static String desc15;
    /**
     * Asset file names of the GIFs, opened through getAssets() both here and, by name, on the
     * detail screen.
     */
    public static String gif01;
    public static String gif02;
    public static String gif03;
    public static String gif04;
    public static String gif05;
    public static String gif06;
    public static String gif07;
    public static String gif08;
    public static String gif09;
    public static String gif10;
    public static String gif11;
    public static String gif12;
    public static String gif13;
    public static String gif14;
    public static String gif15;
    /**
     * Video references copied from the Videos class. They are sent to the detail screen under the
     * "video" key.
     */
    public static String video01;
    public static String video02;
    public static String video03;
    public static String video04;
    public static String video05;
    public static String video06;
    public static String video07;
    public static String video08;
    public static String video09;
    public static String video10;
    public static String video11;
    public static String video12;
    public static String video13;
    public static String video14;
    public static String video15;
    /**
     * Day number as text, shown on the main screen and in the info dialog. Because it and the
     * other static fields belong to the class rather than to one instance, they stay readable from
     * other classes after this activity finishes, and each onCreate overwrites them.
     */
    public static String nDia;
    /**
     * Resource ids, not text. TextView.setText(int) resolves them to the strings or drawable they
     * name.
     */
    public static int textDia;
    public static int textCoach;
    public static int imagenFondo;
    public static int textRutina;
    public static int textDesc;
    public static int textPlanes;

    /**
     * Big countdown digits, showing whole seconds left.
     */
    private TextView textView;
    /**
     * Shows the "start" prompt until the first running tick clears it.
     */
    private TextView textView2;
    /**
     * Driven by millisUntilFinished / 100, so a full ten-second countdown starts at 100 and falls
     * to 0.
     */
    private ProgressBar progressBar;
    /**
     * Default preferences. The "voz" key (speech) and the "pito" key (whistle) both default to
     * true when unset.
     */
    private SharedPreferences sharedPref;
    /**
     * Created and initialised in onCreate before any click handler can call initQueue on it.
     */
    private TTSManager ttsManager = null;

    /**
     * Set by pause, info, edit, row taps and onPause. A running timer stops on its next tick once
     * this is true, and onFinish then does nothing. Only start() sets it back to false.
     */
    private boolean isPaused = false;
    /**
     * Set by row taps and the back action. It has the same effect on the timer as isPaused, and
     * start() also clears it.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left, 10000 at first. Each running tick overwrites it, so after a stop at, for
     * example, 6400 ms, the next start() counts down from 6400 instead of 10000.
     */
    private long timeRemaining = 10000;
    /**
     * At most one live timer. start() cancels the previous one before it replaces it.
     */
    private CountDownTimer countDownTimer;
    /**
     * Records in onPause that the timer was running, so onResume knows to call start() again.
     */
    private boolean resumeCountdown = false;

    /**
     * Builds the screen from the day's fixed data. It locks portrait orientation, fills the static
     * fields, binds them to views, loads the GIFs, attaches the row and toolbar listeners, and
     * prepares the countdown views and speech.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_clase_est_planes);

        // Header values for day 9 of plan 5. The setText and setImageResource calls below take the
        // int resource ids directly.
        nDia = "9";
        textDia = R.string.dia9;
        textRutina = R.string.est_warm_09;
        textCoach = R.string.est_plans_05_desc;
        textDesc = R.string.Desc_estiramientob;
        textPlanes = R.string.est_plans_05;
        imagenFondo = R.drawable.est_plans_05;
        ImageView image = (ImageView) findViewById(R.id.image);
        image.setImageResource(imagenFondo);
        TextView titulo = (TextView) findViewById(R.id.titulo);
        titulo.setText(textRutina);
        TextView desc = (TextView) findViewById(R.id.desc);
        desc.setText(textDesc);
        TextView text_dia = (TextView) findViewById(R.id.textDia);
        text_dia.setText(nDia);

        // Every exercise uses the same 20 s label. Each exercise's name and description come from
        // paired resources (est_NN and Desc_est_NN), and its GIF asset name and video use the same
        // NN.
        timeSerie = "20";
        timePause = "15";
        ejercicio01 = getResources().getString(R.string.est_06);
        desc01 = getResources().getString(R.string.Desc_est_06);
        gif01 = "est_06.gif";
        video01 = Videos.est_06;
        ejercicio02 = getResources().getString(R.string.est_72);
        desc02 = getResources().getString(R.string.Desc_est_72);
        gif02 = "est_72.gif";
        video02 = Videos.est_72;
        ejercicio03 = getResources().getString(R.string.est_71);
        desc03 = getResources().getString(R.string.Desc_est_71);
        gif03 = "est_71.gif";
        video03 = Videos.est_71;
        ejercicio04 = getResources().getString(R.string.est_70);
        desc04 = getResources().getString(R.string.Desc_est_70);
        gif04 = "est_70.gif";
        video04 = Videos.est_70;
        ejercicio05 = getResources().getString(R.string.est_63);
        desc05 = getResources().getString(R.string.Desc_est_63);
        gif05 = "est_63.gif";
        video05 = Videos.est_63;
        ejercicio06 = getResources().getString(R.string.est_52);
        desc06 = getResources().getString(R.string.Desc_est_52);
        gif06 = "est_52.gif";
        video06 = Videos.est_52;
        ejercicio07 = getResources().getString(R.string.est_32);
        desc07 = getResources().getString(R.string.Desc_est_32);
        gif07 = "est_32.gif";
        video07 = Videos.est_32;
        ejercicio08 = getResources().getString(R.string.est_30);
        desc08 = getResources().getString(R.string.Desc_est_30);
        gif08 = "est_30.gif";
        video08 = Videos.est_30;
        ejercicio09 = getResources().getString(R.string.est_29);
        desc09 = getResources().getString(R.string.Desc_est_29);
        gif09 = "est_29.gif";
        video09 = Videos.est_29;
        ejercicio10 = getResources().getString(R.string.est_28);
        desc10 = getResources().getString(R.string.Desc_est_28);
        gif10 = "est_28.gif";
        video10 = Videos.est_28;
        ejercicio11 = getResources().getString(R.string.est_27);
        desc11 = getResources().getString(R.string.Desc_est_27);
        gif11 = "est_27.gif";
        video11 = Videos.est_27;
        ejercicio12 = getResources().getString(R.string.est_26);
        desc12 = getResources().getString(R.string.Desc_est_26);
        gif12 = "est_26.gif";
        video12 = Videos.est_26;
        ejercicio13 = getResources().getString(R.string.est_22);
        desc13 = getResources().getString(R.string.Desc_est_22);
        gif13 = "est_22.gif";
        video13 = Videos.est_22;
        ejercicio14 = getResources().getString(R.string.est_09);
        desc14 = getResources().getString(R.string.Desc_est_09);
        gif14 = "est_09.gif";
        video14 = Videos.est_09;
        ejercicio15 = getResources().getString(R.string.est_08);
        desc15 = getResources().getString(R.string.Desc_est_08);
        gif15 = "est_08.gif";
        video15 = Videos.est_08;

        // Writes the exercise names into rows text01..text15. The row number must match the
        // ejercicioNN number, or a name will sit under the wrong GIF.
        TextView exer01 = (TextView) findViewById(R.id.text01);
        exer01.setText(ejercicio01);
        TextView exer02 = (TextView) findViewById(R.id.text02);
        exer02.setText(ejercicio02);
        TextView exer03 = (TextView) findViewById(R.id.text03);
        exer03.setText(ejercicio03);
        TextView exer04 = (TextView) findViewById(R.id.text04);
        exer04.setText(ejercicio04);
        TextView exer05 = (TextView) findViewById(R.id.text05);
        exer05.setText(ejercicio05);
        TextView exer06 = (TextView) findViewById(R.id.text06);
        exer06.setText(ejercicio06);
        TextView exer07 = (TextView) findViewById(R.id.text07);
        exer07.setText(ejercicio07);
        TextView exer08 = (TextView) findViewById(R.id.text08);
        exer08.setText(ejercicio08);
        TextView exer09 = (TextView) findViewById(R.id.text09);
        exer09.setText(ejercicio09);
        TextView exer10 = (TextView) findViewById(R.id.text10);
        exer10.setText(ejercicio10);
        TextView exer11 = (TextView) findViewById(R.id.text11);
        exer11.setText(ejercicio11);
        TextView exer12 = (TextView) findViewById(R.id.text12);
        exer12.setText(ejercicio12);
        TextView exer13 = (TextView) findViewById(R.id.text13);
        exer13.setText(ejercicio13);
        TextView exer14 = (TextView) findViewById(R.id.text14);
        exer14.setText(ejercicio14);
        TextView exer15 = (TextView) findViewById(R.id.text15);
        exer15.setText(ejercicio15);

        // Reads each GIF asset fully into memory with IOUtils.toByteArray and hands the bytes to
        // the view before starting its animation.
        GifImageView gifImageView01 = (GifImageView) findViewById(R.id.gif01);
        // If the asset is missing or unreadable, the IOException is caught and ignored. That row's
        // GIF view stays empty, and the remaining rows still load.
        try {
            byte[] bytes01 = IOUtils.toByteArray(getAssets().open(gif01));
            gifImageView01.setBytes(bytes01);
            gifImageView01.startAnimation();

        } catch (IOException error) {
        }
        GifImageView gifImageView02 = (GifImageView) findViewById(R.id.gif02);
        try {
            byte[] bytes02 = IOUtils.toByteArray(getAssets().open(gif02));
            gifImageView02.setBytes(bytes02);
            gifImageView02.startAnimation();

        } catch (IOException error) {
        }
        GifImageView gifImageView03 = (GifImageView) findViewById(R.id.gif03);
        try {
            byte[] bytes03 = IOUtils.toByteArray(getAssets().open(gif03));
            gifImageView03.setBytes(bytes03);
            gifImageView03.startAnimation();

        } catch (IOException error) {
        }
        GifImageView gifImageView04 = (GifImageView) findViewById(R.id.gif04);
        try {
            byte[] bytes04 = IOUtils.toByteArray(getAssets().open(gif04));
            gifImageView04.setBytes(bytes04);
            gifImageView04.startAnimation();

        } catch (IOException error) {
        }
        GifImageView gifImageView05 = (GifImageView) findViewById(R.id.gif05);
        try {
            byte[] bytes05 = IOUtils.toByteArray(getAssets().open(gif05));
            gifImageView05.setBytes(bytes05);
            gifImageView05.startAnimation();

        } catch (IOException error) {
        }
        GifImageView gifImageView06 = (GifImageView) findViewById(R.id.gif06);
        try {
            byte[] bytes06 = IOUtils.toByteArray(getAssets().open(gif06));
            gifImageView06.setBytes(bytes06);
            gifImageView06.startAnimation();

        } catch (IOException error) {
        }
        GifImageView gifImageView07 = (GifImageView) findViewById(R.id.gif07);
        try {
            byte[] bytes07 = IOUtils.toByteArray(getAssets().open(gif07));
            gifImageView07.setBytes(bytes07);
            gifImageView07.startAnimation();

        } catch (IOException error) {
        }
        GifImageView gifImageView08 = (GifImageView) findViewById(R.id.gif08);
        try {
            byte[] bytes08 = IOUtils.toByteArray(getAssets().open(gif08));
            gifImageView08.setBytes(bytes08);
            gifImageView08.startAnimation();

        } catch (IOException error) {
        }
        GifImageView gifImageView09 = (GifImageView) findViewById(R.id.gif09);
        try {
            byte[] bytes09 = IOUtils.toByteArray(getAssets().open(gif09));
            gifImageView09.setBytes(bytes09);
            gifImageView09.startAnimation();

        } catch (IOException error) {
        }
        GifImageView gifImageView10 = (GifImageView) findViewById(R.id.gif10);
        try {
            byte[] bytes10 = IOUtils.toByteArray(getAssets().open(gif10));
            gifImageView10.setBytes(bytes10);
            gifImageView10.startAnimation();

        } catch (IOException error) {
        }
        GifImageView gifImageView11 = (GifImageView) findViewById(R.id.gif11);
        try {
            byte[] bytes11 = IOUtils.toByteArray(getAssets().open(gif11));
            gifImageView11.setBytes(bytes11);
            gifImageView11.startAnimation();

        } catch (IOException error) {
        }
        GifImageView gifImageView12 = (GifImageView) findViewById(R.id.gif12);
        try {
            byte[] bytes12 = IOUtils.toByteArray(getAssets().open(gif12));
            gifImageView12.setBytes(bytes12);
            gifImageView12.startAnimation();

        } catch (IOException error) {
        }
        GifImageView gifImageView13 = (GifImageView) findViewById(R.id.gif13);
        try {
            byte[] bytes13 = IOUtils.toByteArray(getAssets().open(gif13));
            gifImageView13.setBytes(bytes13);
            gifImageView13.startAnimation();

        } catch (IOException error) {
        }
        GifImageView gifImageView14 = (GifImageView) findViewById(R.id.gif14);
        try {
            byte[] bytes14 = IOUtils.toByteArray(getAssets().open(gif14));
            gifImageView14.setBytes(bytes14);
            gifImageView14.startAnimation();

        } catch (IOException error) {
        }
        // The fifteenth and last GIF, loaded the same way as the others.
        GifImageView gifImageView15 = (GifImageView) findViewById(R.id.gif15);
        try {
            byte[] bytes15 = IOUtils.toByteArray(getAssets().open(gif15));
            gifImageView15.setBytes(bytes15);
            gifImageView15.startAnimation();

        } catch (IOException error) {
        }
        // Every row shows timeSerie, "20", as its duration label.
        TextView secs01 = (TextView) findViewById(R.id.secs01);
        secs01.setText(timeSerie);
        TextView secs02 = (TextView) findViewById(R.id.secs02);
        secs02.setText(timeSerie);
        TextView secs03 = (TextView) findViewById(R.id.secs03);
        secs03.setText(timeSerie);
        TextView secs04 = (TextView) findViewById(R.id.secs04);
        secs04.setText(timeSerie);
        TextView secs05 = (TextView) findViewById(R.id.secs05);
        secs05.setText(timeSerie);
        TextView secs06 = (TextView) findViewById(R.id.secs06);
        secs06.setText(timeSerie);
        TextView secs07 = (TextView) findViewById(R.id.secs07);
        secs07.setText(timeSerie);
        TextView secs08 = (TextView) findViewById(R.id.secs08);
        secs08.setText(timeSerie);
        TextView secs09 = (TextView) findViewById(R.id.secs09);
        secs09.setText(timeSerie);
        TextView secs10 = (TextView) findViewById(R.id.secs10);
        secs10.setText(timeSerie);
        TextView secs11 = (TextView) findViewById(R.id.secs11);
        secs11.setText(timeSerie);
        TextView secs12 = (TextView) findViewById(R.id.secs12);
        secs12.setText(timeSerie);
        TextView secs13 = (TextView) findViewById(R.id.secs13);
        secs13.setText(timeSerie);
        TextView secs14 = (TextView) findViewById(R.id.secs14);
        secs14.setText(timeSerie);
        TextView secs15 = (TextView) findViewById(R.id.secs15);
        secs15.setText(timeSerie);

        // Whole-row containers. Tapping a row opens that exercise's details.
        LinearLayout layout01 = (LinearLayout) findViewById(R.id.layoutEjer01);
        LinearLayout layout02 = (LinearLayout) findViewById(R.id.layoutEjer02);
        LinearLayout layout03 = (LinearLayout) findViewById(R.id.layoutEjer03);
        LinearLayout layout04 = (LinearLayout) findViewById(R.id.layoutEjer04);
        LinearLayout layout05 = (LinearLayout) findViewById(R.id.layoutEjer05);
        LinearLayout layout06 = (LinearLayout) findViewById(R.id.layoutEjer06);
        LinearLayout layout07 = (LinearLayout) findViewById(R.id.layoutEjer07);
        LinearLayout layout08 = (LinearLayout) findViewById(R.id.layoutEjer08);
        LinearLayout layout09 = (LinearLayout) findViewById(R.id.layoutEjer09);
        LinearLayout layout10 = (LinearLayout) findViewById(R.id.layoutEjer10);
        LinearLayout layout11 = (LinearLayout) findViewById(R.id.layoutEjer11);
        LinearLayout layout12 = (LinearLayout) findViewById(R.id.layoutEjer12);
        LinearLayout layout13 = (LinearLayout) findViewById(R.id.layoutEjer13);
        LinearLayout layout14 = (LinearLayout) findViewById(R.id.layoutEjer14);
        LinearLayout layout15 = (LinearLayout) findViewById(R.id.layoutEjer15);

        // Each row listener sends the four values with the same number (name, description, GIF,
        // video) under the keys "titulo", "desc", "gif" and "video".
        layout01.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both flags are set before leaving, so a running countdown stops on its next tick
                // and cannot open the routine while the detail screen is in front. onPause then
                // sees the flags and does not schedule a resume, so the user has to press play
                // again after returning.
                isPaused = true;
                isCanceled = true;
                // Built with the application context. The extras carry the exercise's data, so the
                // detail screen needs nothing from this instance.
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", ejercicio01);
                intent.putExtra("desc", desc01);
                intent.putExtra("gif", gif01);
                intent.putExtra("video", video01);
                startActivity(intent);
            }
        });
        layout02.setOnClickListener(new View.OnClickListener() {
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
        layout03.setOnClickListener(new View.OnClickListener() {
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
        layout04.setOnClickListener(new View.OnClickListener() {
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
        layout05.setOnClickListener(new View.OnClickListener() {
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
        layout06.setOnClickListener(new View.OnClickListener() {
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
        layout07.setOnClickListener(new View.OnClickListener() {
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
        layout08.setOnClickListener(new View.OnClickListener() {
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
        layout09.setOnClickListener(new View.OnClickListener() {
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
        layout10.setOnClickListener(new View.OnClickListener() {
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
        layout11.setOnClickListener(new View.OnClickListener() {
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
        layout12.setOnClickListener(new View.OnClickListener() {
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
        layout13.setOnClickListener(new View.OnClickListener() {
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
        layout14.setOnClickListener(new View.OnClickListener() {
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
        // The fifteenth row follows the same pattern, pointing at the ejercicio15, desc15, gif15
        // and video15 data.
        layout15.setOnClickListener(new View.OnClickListener() {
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
        // Countdown views. The progress bar is rotated 180 degrees, so it drains visually from the
        // opposite side.
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        progressBar.setRotation((float) 180.0);
        textView = (TextView) findViewById(R.id.timer);
        textView2 = (TextView) findViewById(R.id.timer2);
        // The "start" text stays until the first running tick replaces it with an empty string.
        textView2.setText(R.string.start);
        // The speech helper is initialised with this activity. Every later initQueue call checks
        // the "voz" preference first.
        ttsManager = new TTSManager();
        ttsManager.init(this);
        ImageView buttonClose = (ImageView) findViewById(R.id.buttonClose);
        // Close goes through onBackPressed, so it also cancels the countdown and opens the plan
        // screen.
        buttonClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        // The menu handler only builds a DialogMenu with this activity as context. It does not
        // touch the countdown flags.
        ImageView buttonMenu = (ImageView) findViewById(R.id.buttonMenu);
        buttonMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final DialogMenu menu = new DialogMenu(Dia09.this);
            }
        });
        // The settings screen is opened with isPaused set. The countdown stops and does not
        // restart by itself on return, because onPause finds it already paused.
        ImageView buttonEditar = findViewById(R.id.buttonEditar);
        buttonEditar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                startActivity(new Intent(getApplication(), UserSettingsActivity.class));
            }
        });
        // Assigned here, after the listeners are created but still inside onCreate, so it is ready
        // before any click can reach the handlers that read it.
        sharedPref = PreferenceManager.getDefaultSharedPreferences(this);
        // Opening the info dialog pauses the countdown. Dismissing the dialog does not resume it.
        ImageView buttonInfo = (ImageView) findViewById(R.id.buttonInfo);
        buttonInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                final DialogInfo info = new DialogInfo(Dia09.this);
            }
        });
        // Play always goes through start(). Starting again after a pause resumes from
        // timeRemaining.
        ImageView buttonPlay = (ImageView) findViewById(R.id.continuar);
        buttonPlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                start();
            }
        });

        // Pause announces itself by voice when "voz" is enabled. It only sets a flag, so the timer
        // actually stops on its next tick, within about 100 ms.
        ImageView buttonRutinas = (ImageView) findViewById(R.id.pausa);
        buttonRutinas.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }
                // Pressing pause twice is harmless, since it only sets the flag again.
                isPaused = true;

            }
        });
        // Hands the launching intent to onNewIntent. This class does not override that method, so
        // the inherited handling applies.
        onNewIntent(getIntent());
    }

    /**
     * Clears both flags and starts a fresh timer for timeRemaining with a 100 ms tick, then speaks
     * the start cue. Because the flags are cleared first, the new timer's ticks are not cancelled
     * straight away.
     */
    private void start() {
        isPaused = false;
        isCanceled = false;
        // Cancelling the old timer first keeps its callbacks from running alongside the new one
        // and overwriting timeRemaining.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        // Built with the remaining time rather than a fixed length. A first start counts 10000 ms,
        // and later starts count whatever was left.
        countDownTimer = new CountDownTimer(timeRemaining, 100) {
            public void onTick(long millisUntilFinished) {
                // Both flags are read on every tick. When either is set, the timer cancels itself
                // and leaves timeRemaining at the last value it wrote, which is the point a later
                // start() resumes from.
                if (!isPaused && !isCanceled) {
                    // Integer division gives whole seconds: 9950 ms shows "9" and 999 ms shows
                    // "0".
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    textView2.setText("");
                    // One progress step per 100 ms tick. For example, 6400 ms left sets the bar to
                    // 64.
                    int progress = (int) (millisUntilFinished / 100);
                    progressBar.setProgress(progress);
                    // Saved on every running tick, so a stop loses at most one tick of progress.
                    timeRemaining = millisUntilFinished;
                } else {
                    cancel();
                }
            }

            // Runs when the time runs out. If the user paused or left just before, the guard below
            // makes it do nothing.
            public void onFinish() {
                if (isPaused || isCanceled) return;
                // Whistle and voice each have their own preference and can be enabled
                // independently.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getApplicationContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    // Announces the first exercise, the one the next screen starts with.
                    ttsManager.initQueue(ejercicio01);
                }

                // Resets the bar before leaving. It shows no leftover value if this screen is seen
                // again.
                progressBar.setProgress(0);
                Intent intent = new Intent(Dia09.this, ActivityFrags.class);
                startActivity(intent);
                // Passing 0, 0 removes the transition animation, so the next screen replaces this
                // one without a visible switch.
                overridePendingTransition(0, 0);
                // Finishes this activity and the ones below it in the task, so Back from the
                // routine does not return to this countdown.
                finishAffinity();
            }
        }.start();
        // Spoken right after the timer starts, so it runs alongside the first ticks.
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
        // Reuses the pause flag, so the running timer cancels itself on its next tick, and
        // onFinish cannot start ActivityFrags while the screen is hidden.
        if (resumeCountdown) isPaused = true;
    }

    /**
     * Restarts the countdown only if onPause stopped it. Countdowns the user paused or cancelled
     * stay stopped.
     */
    @Override
    protected void onResume() {
        super.onResume();
        // The flag is cleared before start() runs, so the resume happens once per onPause.
        if (resumeCountdown) {
            resumeCountdown = false;
            start();
        }
    }

    /**
     * Leaving always goes to the plan screen. The flag stops a running timer and blocks its
     * onFinish, so the routine cannot open after this screen has closed.
     */
    @Override
    public void onBackPressed() {
        isCanceled = true;
        finish();
        // startActivity is called after finish(). The plan screen opens in place of this one
        // rather than on top of it.
        startActivity(new Intent(this, Plan5Est.class));

    }

    /**
     * Builds and shows the info dialog as soon as it is constructed. The caller needs no reference
     * to it, and all its data comes from Dia09's static fields.
     */
    public class DialogInfo {

        /**
         * Configures the window before showing the dialog: no title, a transparent background,
         * full width, content-height, pinned to the bottom and using the DialogAnimation style.
         * The dialog can be dismissed with Back or by touching outside it, as well as with OK.
         */
        DialogInfo(Context context) {

            final Dialog dialog = new Dialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(true);
            // The transparent window background lets the layout's own background and shape show
            // instead of the default dialog frame.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.dialog_info_planes_rutina);
            dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            dialog.getWindow().setGravity(Gravity.BOTTOM);

            // The local TextViews share names with the static int fields, so those fields are
            // named through Dia09. to reach the resource ids rather than the views.
            TextView textDia = (TextView) dialog.findViewById(R.id.textDia);
            textDia.setText(nDia);
            TextView textPlanes = (TextView) dialog.findViewById(R.id.textPlanes);
            textPlanes.setText(Dia09.textPlanes);
            TextView textRutina = (TextView) dialog.findViewById(R.id.textRutina);
            textRutina.setText(Dia09.textRutina);
            TextView textDesc = (TextView) dialog.findViewById(R.id.textDesc);
            textDesc.setText(Dia09.textDesc);
            TextView textTimeEx = (TextView) dialog.findViewById(R.id.textTimeEx);
            // Exercise and rest times are set from the text fields "20" and "15", so they are
            // shown as written, not as resource ids.
            textTimeEx.setText(timeSerie);
            TextView textTimeRest = (TextView) dialog.findViewById(R.id.textTimeRest);
            textTimeRest.setText(timePause);
            TextView textCoach = (TextView) dialog.findViewById(R.id.textCoach);
            textCoach.setText(Dia09.textCoach);
            // OK only dismisses the dialog. The countdown that opening it paused stays paused
            // until play is pressed.
            Button buttonOk = (Button) dialog.findViewById(R.id.buttonOk);
            buttonOk.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });

            // show() runs inside the constructor, so creating a DialogInfo is all it takes to
            // display it.
            dialog.show();
        }
    }
}
