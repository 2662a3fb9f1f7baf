/*
 * Shows day 6 of plan 3 before its routine starts. onCreate fills the public statics with the
 * day's text ids, fifteen exercises (name, description, gif asset, video) and the series and pause
 * times, then pushes them into the header, the list rows and, later, the info dialog. A 10 second
 * countdown is created only in start(), which continuar and onResume call, and its uninterrupted
 * end opens ActivityFrags and finishes the task's activities. Listeners, onPause, onResume and
 * back reach the running timer only through isPaused, isCanceled and timeRemaining, which every
 * tick reads or writes. Row clicks, settings and info stop the count, and back cancels it and
 * opens Plan3Est.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan3.Dia06;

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
import android.view.ViewGroup;
import android.view.Window;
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
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan3.Dia06.w.ActivityFrags;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan3.Plan3Est;
import stretching.stretch.splits.flexibilitytraining.Videos;

/**
 * Each instance of this screen shows Day 6 of plan 3: fifteen exercise rows, a short countdown
 * before the session starts, and an info dialog. Every field below is static, so it keeps the
 * values from the most recent onCreate and is shared by all instances.
 */
public class Dia06 extends AppCompatActivity {

    /**
     * The day number as text, set in the header and again in the info dialog.
     */
    public static String nDia;
    /**
     * Resource ids, not text: setText and setImageResource resolve them when shown. textPlanes and
     * textCoach appear only in DialogInfo, while textRutina and textDesc appear in both the header
     * and the dialog.
     */
    public static int textDia, textRutina, textCoach, textPlanes, textDesc, imagenFondo;
    /**
     * Slots 01 to 15 match the list rows. The desc, ejercicio, gif and video with the same number
     * belong together and travel as one set of extras when that row is clicked.
     */
    public static String desc01, desc02, desc03, desc04, desc05, desc06, desc07, desc08, desc09, desc10, desc11, desc12, desc13, desc14, desc15;
    public static String ejercicio01, ejercicio02, ejercicio03, ejercicio04, ejercicio05, ejercicio06, ejercicio07, ejercicio08, ejercicio09, ejercicio10, ejercicio11, ejercicio12, ejercicio13, ejercicio14, ejercicio15;
    /**
     * Asset file names opened with getAssets().open. Each must match a file in assets exactly,
     * including the .gif extension.
     */
    public static String gif01, gif02, gif03, gif04, gif05, gif06, gif07, gif08, gif09, gif10, gif11, gif12, gif13, gif14, gif15;
    /**
     * Copied from fields of Videos and only forwarded as the "video" extra.
     */
    public static String video01, video02, video03, video04, video05, video06, video07, video08, video09, video10, video11, video12, video13, video14, video15;
    /**
     * Both values are strings because they go straight into TextViews. timeSerie appears next to
     * every exercise row, and timePause appears only in the info dialog.
     */
    public static String timeSerie, timePause;

    /**
     * Null until onCreate creates it, so no prompt can be queued before then.
     */
    private TTSManager ttsManager = null;
    /**
     * Read at each use for the "voz" and "pito" switches, both treated as on when unset, so a
     * change made in settings applies to the next prompt or whistle.
     */
    private SharedPreferences sharedPref;
    /**
     * progressBar, textView and textView2 are assigned in onCreate, which finishes before start()
     * can be called from a click or onResume.
     */
    private ProgressBar progressBar;
    private TextView textView, textView2;
    /**
     * isPaused and isCanceled are read inside the timer's onTick. Setting either one stops
     * the countdown at the next tick, up to 100 ms later, not at once.
     */
    private boolean isPaused = false;
    /**
     * Set by row clicks and back, and cleared only by start(). onPause treats it like isPaused
     * when deciding whether to resume the count later.
     */
    private boolean isCanceled = false;
    /**
     * The countdown length is in milliseconds and starts at 10 s. onTick overwrites it so that a
     * later start() resumes where the count stopped.
     */
    private long timeRemaining = 10000;
    /**
     * Null until the first start(); onPause uses that to tell whether a countdown ever began.
     */
    private CountDownTimer countDownTimer;
    /**
     * Carries across onPause and onResume the fact that a countdown was running when the screen
     * was hidden.
     */
    private boolean resumeCountdown = false;

    /**
     * Nothing here reads savedInstanceState, so a recreated activity builds everything again and
     * timeRemaining restarts from 10000 ms. The countdown itself is not started here; it waits for
     * continuar.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout is portrait only. A rotation would recreate the activity and reset the
        // countdown, and this lock avoids that.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        // The header, fifteen rows, timer views and buttons are all looked up in this layout, so
        // every id used below has to exist in it.
        setContentView(R.layout.activity_clase_est_planes);

        // These statics must be set before the views and the info dialog read them further down.
        nDia = "6";
        textDia = R.string.dia6;
        textRutina = R.string.est_warm_01;
        textCoach = R.string.est_plans_03_desc;
        textDesc = R.string.Desc_estiramientoa;
        textPlanes = R.string.est_plans_03;
        // The same drawable id becomes the header image just below.
        imagenFondo = R.drawable.est_plans_03;

/** COLOCO LA IMAGEN DE FONDO, TITULO Y DESC*/
        ((ImageView)findViewById(R.id.image)).setImageResource(imagenFondo);
        ((TextView)findViewById(R.id.titulo)).setText(textRutina);
        ((TextView)findViewById(R.id.desc)).setText(textDesc);
        ((TextView)findViewById(R.id.textDia)).setText(nDia);


/** COLOCO LOS TEXTOS**/
        timeSerie = "30";
        // Rows 9 to 15 repeat the exercises of rows 1 to 7 in the same order, each with the same
        // name, description, gif and video.
        timePause = "15";

        // Names and descriptions come from string resources, so they follow the device language.
        // The gif names are fixed asset paths and do not.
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

        ejercicio04 = getResources().getString(R.string.z15);
        desc04 = getResources().getString(R.string.Desc_z15);
        gif04 = "z15.gif";
        video04 = Videos.z15;

        ejercicio05 = getResources().getString(R.string.z18);
        desc05 = getResources().getString(R.string. Desc_z18);
        gif05 = "z18.gif";
        video05 = Videos.z18;

        ejercicio06 = getResources().getString(R.string.z33);
        desc06 = getResources().getString(R.string.Desc_z33);
        gif06 = "z33.gif";
        video06 = Videos.z33;

        ejercicio07 = getResources().getString(R.string.z38);
        desc07 = getResources().getString(R.string. Desc_z38);
        gif07 = "z38.gif";
        video07 = Videos.z38;

        // Row 8 (z39) appears only once, between the two runs of the same seven exercises.
        ejercicio08 = getResources().getString(R.string.z39);
        desc08 = getResources().getString(R.string. Desc_z39);
        gif08 = "z39.gif";
        video08 = Videos.z39;

        ejercicio09 = getResources().getString(R.string.z02);
        desc09 = getResources().getString(R.string.Desc_z02);
        gif09 = "z02.gif";
        video09 = Videos.z02;

        ejercicio10 = getResources().getString(R.string.z03);
        desc10 = getResources().getString(R.string.Desc_z03);
        gif10 = "z03.gif";
        video10 = Videos.z03;

        ejercicio11 = getResources().getString(R.string.z04);
        desc11 = getResources().getString(R.string.Desc_z04);
        gif11 = "z04.gif";
        video11 = Videos.z04;

        ejercicio12 = getResources().getString(R.string.z15);
        desc12 = getResources().getString(R.string.Desc_z15);
        gif12 = "z15.gif";
        video12 = Videos.z15;

        ejercicio13 = getResources().getString(R.string.z18);
        desc13 = getResources().getString(R.string. Desc_z18);
        gif13 = "z18.gif";
        video13 = Videos.z18;

        ejercicio14 = getResources().getString(R.string.z33);
        desc14 = getResources().getString(R.string.Desc_z33);
        gif14 = "z33.gif";
        video14 = Videos.z33;

        ejercicio15 = getResources().getString(R.string.z38);
        desc15 = getResources().getString(R.string. Desc_z38);
        gif15 = "z38.gif";
        video15 = Videos.z38;

        ((TextView) findViewById(R.id.text01)).setText(ejercicio01);
        ((TextView) findViewById(R.id.text02)).setText(ejercicio02);
        ((TextView) findViewById(R.id.text03)).setText(ejercicio03);
        ((TextView) findViewById(R.id.text04)).setText(ejercicio04);
        ((TextView) findViewById(R.id.text05)).setText(ejercicio05);
        ((TextView) findViewById(R.id.text06)).setText(ejercicio06);
        ((TextView) findViewById(R.id.text07)).setText(ejercicio07);
        ((TextView) findViewById(R.id.text08)).setText(ejercicio08);
        ((TextView) findViewById(R.id.text09)).setText(ejercicio09);
        ((TextView) findViewById(R.id.text10)).setText(ejercicio10);
        ((TextView) findViewById(R.id.text11)).setText(ejercicio11);
        ((TextView) findViewById(R.id.text12)).setText(ejercicio12);
        ((TextView) findViewById(R.id.text13)).setText(ejercicio13);
        ((TextView) findViewById(R.id.text14)).setText(ejercicio14);
        ((TextView) findViewById(R.id.text15)).setText(ejercicio15);

 /** COLOCO EL GIF**/
        GifImageView gifImageView = findViewById(R.id.gif01);
        // Each gif is read whole from assets into a byte array for the view. If the asset is
        // missing or unreadable, the IOException is swallowed and that row shows no animation; the
        // other rows still load.
        try {
            // Each block reads its gif in onCreate, so all fifteen files are loaded into memory
            // before the screen first draws.
            InputStream inputStream = getAssets().open(gif01);
            byte[] bytes = IOUtils.toByteArray(inputStream);
            gifImageView.setBytes(bytes);
            gifImageView.startAnimation();
        } catch (IOException ex) {
        }
        // Rows 2 to 15 repeat the same three steps with their own view id and gif name.
        GifImageView gifImageView2 = findViewById(R.id.gif02);
        try {
            InputStream inputStream = getAssets().open(gif02);
            byte[] bytes = IOUtils.toByteArray(inputStream);
            gifImageView2.setBytes(bytes);
            gifImageView2.startAnimation();
        } catch (IOException ex) {
        }
        GifImageView gifImageView3 = findViewById(R.id.gif03);
        try {
            InputStream inputStream = getAssets().open(gif03);
            byte[] bytes = IOUtils.toByteArray(inputStream);
            gifImageView3.setBytes(bytes);
            gifImageView3.startAnimation();
        } catch (IOException ex) {
        }
        GifImageView gifImageView4 = findViewById(R.id.gif04);
        try {
            InputStream inputStream = getAssets().open(gif04);
            byte[] bytes = IOUtils.toByteArray(inputStream);
            gifImageView4.setBytes(bytes);
            gifImageView4.startAnimation();
        } catch (IOException ex) {
        }
        GifImageView gifImageView5 = findViewById(R.id.gif05);
        try {
            InputStream inputStream = getAssets().open(gif05);
            byte[] bytes = IOUtils.toByteArray(inputStream);
            gifImageView5.setBytes(bytes);
            gifImageView5.startAnimation();
        } catch (IOException ex) {
        }
        GifImageView gifImageView6 = findViewById(R.id.gif06);
        try {
            InputStream inputStream = getAssets().open(gif06);
            byte[] bytes = IOUtils.toByteArray(inputStream);
            gifImageView6.setBytes(bytes);
            gifImageView6.startAnimation();
        } catch (IOException ex) {
        }
        GifImageView gifImageView7 = findViewById(R.id.gif07);
        try {
            InputStream inputStream = getAssets().open(gif07);
            byte[] bytes = IOUtils.toByteArray(inputStream);
            gifImageView7.setBytes(bytes);
            gifImageView7.startAnimation();
        } catch (IOException ex) {
        }
        GifImageView gifImageView8 = findViewById(R.id.gif08);
        try {
            InputStream inputStream = getAssets().open(gif08);
            byte[] bytes = IOUtils.toByteArray(inputStream);
            gifImageView8.setBytes(bytes);
            gifImageView8.startAnimation();
        } catch (IOException ex) {
        }
        GifImageView gifImageView9 = findViewById(R.id.gif09);
        try {
            InputStream inputStream = getAssets().open(gif09);
            byte[] bytes = IOUtils.toByteArray(inputStream);
            gifImageView9.setBytes(bytes);
            gifImageView9.startAnimation();
        } catch (IOException ex) {
        }
        GifImageView gifImageView10 = findViewById(R.id.gif10);
        try {
            InputStream inputStream = getAssets().open(gif10);
            byte[] bytes = IOUtils.toByteArray(inputStream);
            gifImageView10.setBytes(bytes);
            gifImageView10.startAnimation();
        } catch (IOException ex) {
        }
        GifImageView gifImageView11 = findViewById(R.id.gif11);
        try {
            InputStream inputStream = getAssets().open(gif11);
            byte[] bytes = IOUtils.toByteArray(inputStream);
            gifImageView11.setBytes(bytes);
            gifImageView11.startAnimation();
        } catch (IOException ex) {
        }
        GifImageView gifImageView12 = findViewById(R.id.gif12);
        try {
            InputStream inputStream = getAssets().open(gif12);
            byte[] bytes = IOUtils.toByteArray(inputStream);
            gifImageView12.setBytes(bytes);
            gifImageView12.startAnimation();
        } catch (IOException ex) {
        }
        GifImageView gifImageView13 = findViewById(R.id.gif13);
        try {
            InputStream inputStream = getAssets().open(gif13);
            byte[] bytes = IOUtils.toByteArray(inputStream);
            gifImageView13.setBytes(bytes);
            gifImageView13.startAnimation();
        } catch (IOException ex) {
        }
        GifImageView gifImageView14 = findViewById(R.id.gif14);
        try {
            InputStream inputStream = getAssets().open(gif14);
            byte[] bytes = IOUtils.toByteArray(inputStream);
            gifImageView14.setBytes(bytes);
            gifImageView14.startAnimation();
        } catch (IOException ex) {
        }
        // Adding a sixteenth row would take a new static slot, a layout id, a block like this one,
        // a secs label and a row listener.
        GifImageView gifImageView15 = findViewById(R.id.gif15);
        try {
            InputStream inputStream = getAssets().open(gif15);
            byte[] bytes = IOUtils.toByteArray(inputStream);
            gifImageView15.setBytes(bytes);
            gifImageView15.startAnimation();
        } catch (IOException ex) {
        }

/** CARGO TIEMPOS ***/
        ((TextView) findViewById(R.id.secs01)).setText(timeSerie);
        ((TextView) findViewById(R.id.secs02)).setText(timeSerie);
        ((TextView) findViewById(R.id.secs03)).setText(timeSerie);
        ((TextView) findViewById(R.id.secs04)).setText(timeSerie);
        ((TextView) findViewById(R.id.secs05)).setText(timeSerie);
        ((TextView) findViewById(R.id.secs06)).setText(timeSerie);
        ((TextView) findViewById(R.id.secs07)).setText(timeSerie);
        ((TextView) findViewById(R.id.secs08)).setText(timeSerie);
        ((TextView) findViewById(R.id.secs09)).setText(timeSerie);
        ((TextView) findViewById(R.id.secs10)).setText(timeSerie);
        ((TextView) findViewById(R.id.secs11)).setText(timeSerie);
        ((TextView) findViewById(R.id.secs12)).setText(timeSerie);
        ((TextView) findViewById(R.id.secs13)).setText(timeSerie);
        ((TextView) findViewById(R.id.secs14)).setText(timeSerie);
        ((TextView) findViewById(R.id.secs15)).setText(timeSerie);

        // These row lookups assume the layout defines all fifteen ids. A missing id gives null
        // here and fails when the listener is set.
        final LinearLayout layoutEjer01 = (LinearLayout) findViewById(R.id.layoutEjer01);
        final LinearLayout layoutEjer02 = (LinearLayout) findViewById(R.id.layoutEjer02);
        final LinearLayout layoutEjer03 = (LinearLayout) findViewById(R.id.layoutEjer03);
        final LinearLayout layoutEjer04 = (LinearLayout) findViewById(R.id.layoutEjer04);
        final LinearLayout layoutEjer05 = (LinearLayout) findViewById(R.id.layoutEjer05);
        final LinearLayout layoutEjer06 = (LinearLayout) findViewById(R.id.layoutEjer06);
        final LinearLayout layoutEjer07 = (LinearLayout) findViewById(R.id.layoutEjer07);
        final LinearLayout layoutEjer08 = (LinearLayout) findViewById(R.id.layoutEjer08);
        final LinearLayout layoutEjer09 = (LinearLayout) findViewById(R.id.layoutEjer09);
        final LinearLayout layoutEjer10 = (LinearLayout) findViewById(R.id.layoutEjer10);
        final LinearLayout layoutEjer11 = (LinearLayout) findViewById(R.id.layoutEjer11);
        final LinearLayout layoutEjer12 = (LinearLayout) findViewById(R.id.layoutEjer12);
        final LinearLayout layoutEjer13 = (LinearLayout) findViewById(R.id.layoutEjer13);
        final LinearLayout layoutEjer14 = (LinearLayout) findViewById(R.id.layoutEjer14);
        final LinearLayout layoutEjer15 = (LinearLayout) findViewById(R.id.layoutEjer15);
        // Every row click stops the countdown, both paused and canceled, before the detail screen
        // opens, so the count does not keep running behind it. The extras keys "titulo", "desc",
        // "gif" and "video" must match what DetailActCls reads.
        layoutEjer01.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flags are already set when onPause runs for the detail screen, so
                // resumeCountdown stays false and, on return, the count waits for continuar.
                isPaused = true;
                isCanceled = true;
                // Because the fields are static, the extras are read at click time and carry
                // whatever the most recent onCreate of any Dia06 instance stored.
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", ejercicio01);
                intent.putExtra("desc", desc01);
                intent.putExtra("gif", gif01);
                intent.putExtra("video", video01);
                startActivity(intent);
            }
        });
        // Each following listener differs from the one above only in its slot number.
        layoutEjer02.setOnClickListener(new View.OnClickListener() {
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
        layoutEjer03.setOnClickListener(new View.OnClickListener() {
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
        layoutEjer04.setOnClickListener(new View.OnClickListener() {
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
        layoutEjer05.setOnClickListener(new View.OnClickListener() {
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
        layoutEjer06.setOnClickListener(new View.OnClickListener() {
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
        layoutEjer07.setOnClickListener(new View.OnClickListener() {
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
        layoutEjer08.setOnClickListener(new View.OnClickListener() {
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
        layoutEjer09.setOnClickListener(new View.OnClickListener() {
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
        layoutEjer10.setOnClickListener(new View.OnClickListener() {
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
        layoutEjer11.setOnClickListener(new View.OnClickListener() {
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
        layoutEjer12.setOnClickListener(new View.OnClickListener() {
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
        layoutEjer13.setOnClickListener(new View.OnClickListener() {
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
        layoutEjer14.setOnClickListener(new View.OnClickListener() {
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
        layoutEjer15.setOnClickListener(new View.OnClickListener() {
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

        // progress is set to millis / 100, so the starting 10000 ms gives 100. The 180 degree
        // rotation makes the bar drain in the opposite direction.
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        progressBar.setRotation(180);
        textView = (TextView) findViewById(R.id.timer);
        textView2 = (TextView) findViewById(R.id.timer2);
        // The big timer text stays empty until the first tick. Until then the second label shows
        // the start prompt.
        textView2.setText(R.string.start);

        // The TTS manager is created once per activity. Every spoken prompt below is queued
        // through it, and only when "voz" is on.
        ttsManager = new TTSManager();
        ttsManager.init(this);

        ((ImageView) findViewById(R.id.buttonClose)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closing goes through onBackPressed, so it also cancels the countdown and opens
                // Plan3Est.
                onBackPressed();
            }
        });
        //configuracion
        ((ImageView) findViewById(R.id.buttonMenu)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The menu dialog only needs this activity as its context. The countdown keeps
                // running while it is open.
                new DialogMenu(Dia06.this);
            }
        });
        ((ImageView) findViewById(R.id.buttonEditar)).setOnClickListener(new View.OnClickListener() {
            // Opening settings only pauses the countdown; isCanceled is left as it is. Either flag
            // is enough to stop the timer at its next tick.
            @Override
            public void onClick(View v) {
                //listener config
                isPaused = true;
                // isPaused is set before startActivity, so the onPause that follows sees a paused
                // count and does not arrange an automatic resume. The user presses continuar on
                // return.
                Intent intent = new Intent(getApplication(), UserSettingsActivity.class);
                startActivity(intent);
            }
        });
        // sharedPref must be set before any listener that reads it can fire. These clicks only
        // happen after onCreate returns, so this assignment is early enough.
        sharedPref = PreferenceManager.getDefaultSharedPreferences(this);
        ((ImageView) findViewById(R.id.buttonInfo)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Pausing first keeps a running count from reaching onFinish and leaving this
                // screen while the sheet is open.
                isPaused = true;
                new Dia06.DialogInfo(Dia06.this);
            }
        });
        ((ImageView) findViewById(R.id.continuar)).setOnClickListener(new View.OnClickListener() {
            // Each press of continuar builds a new timer from the saved timeRemaining, cancelling
            // any that is already counting.
            @Override
            public void onClick(View v) {
                // start() both begins the first count and resumes a paused one, and it is the only
                // place a timer is created.
                start();
            }
        });
        ((ImageView) findViewById(R.id.pausa)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // "voz" defaults to true, so the pause is announced unless the user has turned
                // voice off.
                if (sharedPref.getBoolean("voz", true)) {
                    String str1 = Dia06.this.getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(str1);
                }
                // The prompt is queued first. The timer then halts at its next tick and keeps its
                // timeRemaining for continuar.
                isPaused = true;
            }
        });
        // The launch intent is passed through onNewIntent once at the end of setup, when all views
        // are ready.
        onNewIntent(getIntent());
    }

    /**
     * start() clears both flags first. Otherwise a timer started after a pause would cancel itself
     * on its first tick.
     */
    private void start() {
        isPaused = false;
        // Both flags are cleared even when onResume calls start(), where onPause had set only
        // isPaused.
        isCanceled = false;
        // This local copy shadows the field, so the timer's starting length is fixed here. Later
        // ticks write to the field through Dia06.this.
        if (countDownTimer != null) {
            // With the flags cleared, an older timer would keep ticking. Cancelling it here is
            // what stops two presses of continuar from running two timers at once.
            countDownTimer.cancel();
        }
        // The length is read from the field now: 10000 ms on the first call, or the value saved by
        // the last tick after a pause. Example: paused at 4200 ms, the new timer counts 4200 ms
        // and the bar resumes at 42.
        countDownTimer = new CountDownTimer(this.timeRemaining, 100) {
            // Once a flag is set, the tick cancels without touching the views, so the display
            // freezes on the last shown second and bar value.
            @Override
            public void onTick(long millisUntilFinished) {
                // Apart from start(), the timer is only canceled from inside its own tick. Example:
                // at 7350 ms left, the text shows "7" (integer division), progress is 73, and 7350
                // is saved for the next resume.
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    textView2.setText("");
                    // The divisor 100 ties the bar to the 10000 ms starting length. A different
                    // starting length would start the bar at a different value unless this divisor
                    // changes too.
                    int progress = (int) (millisUntilFinished / 100);
                    progressBar.setProgress(progress);
                    Dia06.this.timeRemaining = millisUntilFinished;
                } else {
                    cancel();
                }

            }

            // When the count ends, the session begins: whistle ("pito", default on), the first
            // exercise's name spoken ("voz"), then ActivityFrags opens.
            @Override
            public void onFinish() {
                // A timer that reaches its end after a pause, a row click or back does nothing, so
                // none of them can open the routine.
                if (isPaused || isCanceled) return;
                // The whistle is given the application context, which stays valid after this
                // activity is finished a few lines below.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getApplicationContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    // Speaks ejercicio01, the name in row 1, right after the whistle is started.
                    ttsManager.initQueue(ejercicio01);
                }

                // The bar is reset because the last tick does not land exactly on 0 ms.
                progressBar.setProgress(0);
                // The intent carries no extras and uses this activity as its context.
                Intent intent = new Intent(Dia06.this, ActivityFrags.class);
                startActivity(intent);
                // overridePendingTransition(0, 0) switches to the next screen with no animation.
                // finishAffinity then closes this activity and the ones below it in the task, so
                // back does not return to the countdown.
                overridePendingTransition(0, 0);
                finishAffinity();
            }
        }.start();

        // The "start" prompt is queued after the timer is created. The first tick and the speech
        // therefore begin at about the same time.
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
        // Example: a count at 6 s when another screen covers this one is paused here, and onResume
        // restarts it near 6000 ms. A count the user had already paused stays paused and needs
        // continuar.
        if (resumeCountdown) isPaused = true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // On first launch this is false, so nothing starts until continuar. It is cleared before
        // start() so the next onPause decides afresh from the new timer's state.
        if (resumeCountdown) {
            resumeCountdown = false;
            start();
        }
    }

    /**
     * Back sets isCanceled so a running countdown stops at its next tick and cannot reach
     * onFinish. It then opens the plan list instead of calling super, so back always lands on
     * Plan3Est.
     */
    @Override
    public void onBackPressed() {
        isCanceled = true;
        // startActivity still works after finish(), so Plan3Est opens even though this activity is
        // already finishing.
        finish();
        Intent intent = new Intent(this, Plan3Est.class);
        startActivity(intent);
    }

    /**
     * The constructor builds and shows the dialog. new DialogInfo(...) is the whole call, and the
     * returned object is not used. The info button pauses the countdown before opening it.
     */
    public class DialogInfo {
        /**
         * context is this activity, passed by the info button; a Dialog needs an activity context
         * to show its window.
         */
        DialogInfo(Context context) {
            final Dialog dialog = new Dialog(context);
            // requestWindowFeature must come before setContentView, or Android throws.
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            // Back also closes the sheet, again without restarting the countdown.
            dialog.setCancelable(true);
            // The window background is made transparent so that the layout's own shape is the
            // visible edge, not the default dialog frame.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            // The layout must contain textDia, textPlanes, textRutina, textDesc, textTimeEx,
            // textTimeRest, textCoach and buttonOk, since each is looked up below and used at
            // once.
            dialog.setContentView(R.layout.dialog_info_planes_rutina);
            // Full width and wrap-content height, set after the content. Together with bottom
            // gravity this makes the dialog a bottom sheet with the slide animation from
            // DialogAnimation.
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            dialog.getWindow().setGravity(Gravity.BOTTOM);

            ((TextView) dialog.findViewById(R.id.textDia)).setText(nDia);
            ((TextView) dialog.findViewById(R.id.textPlanes)).setText(textPlanes);
            ((TextView) dialog.findViewById(R.id.textRutina)).setText(textRutina);
            ((TextView) dialog.findViewById(R.id.textDesc)).setText(textDesc);
            ((TextView) dialog.findViewById(R.id.textTimeEx)).setText(timeSerie);
            ((TextView) dialog.findViewById(R.id.textTimeRest)).setText(timePause);
            ((TextView) dialog.findViewById(R.id.textCoach)).setText(textCoach);
            ((Button) dialog.findViewById(R.id.buttonOk)).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Dismissing the dialog does not restart the countdown. The user has to press
                    // continuar.
                    dialog.dismiss();
                }
            });

            // The texts are read from the statics when the dialog is built, so they show the
            // values from the most recent onCreate. show() comes last so the sheet appears already
            // filled.
            dialog.show();
        }
    }

}
