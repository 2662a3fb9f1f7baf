/*
 * Shows day five of a stretching plan as a list of fifteen exercises and runs a short start
 * countdown before the routine screen opens. onCreate writes the day's texts, exercise names,
 * descriptions, gif asset names and video values into static fields, fills the list from them,
 * plays each gif from assets and wires every row to a detail screen. Tapping continuar calls
 * start(), which builds a countdown whose ticks update the timer text and progress bar; when it
 * ends it opens ActivityFrags and calls finishAffinity. The isPaused and isCanceled flags are
 * shared by the click handlers, the timer callbacks and onPause, and any handler that sets one
 * makes the running timer cancel itself on its next tick.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan2.Dia05;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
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
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan2.Dia05.exercise.ActivityFrags;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan2.Plan2Est;
import stretching.stretch.splits.flexibilitytraining.Videos;

/**
 * The public static fields outlive any one instance and hold whatever the most recent onCreate
 * wrote, so reading them before this screen has been created gives their defaults, 0 or null.
 */
@SuppressWarnings("unused")
public class Dia05 extends AppCompatActivity {

    /**
     * Drawn turned 180 degrees (set in onCreate); each tick sets its progress to the tenths of a
     * second left.
     */
    private ProgressBar progressBar;
    /**
     * Shows the whole seconds left, rewritten on every tick.
     */
    private TextView textView;
    /**
     * Shows the start label until the first tick clears it.
     */
    private TextView textView2;
    /**
     * Set by the pause button and by each handler that leaves this screen for another; a tick or
     * the finish callback that sees it true stops the timer without opening the routine. Only
     * start() and onCreate set it back to false.
     */
    private boolean isPaused;
    /**
     * Set when a detail screen opens or back is pressed; it stops the timer the same way isPaused
     * does, and start() clears it as well.
     */
    private boolean isCanceled;
    /**
     * Milliseconds the next start() counts from: 10000 at creation and overwritten on every shown
     * tick, so after a pause it holds the value last shown on screen.
     */
    private long timeRemaining;
    /**
     * The timer most recently built by start(); null until continuar is first tapped, which
     * onPause uses to tell whether a countdown was ever started.
     */
    private CountDownTimer countDownTimer;
    /**
     * Set by onPause when a countdown was running and read once by onResume, which clears it and
     * restarts the timer.
     */
    private boolean resumeCountdown = false;
    /**
     * String and drawable resource ids for the day's header and info dialog, written in onCreate.
     */
    public static int textDia;
    public static int textPlanes;
    public static int textRutina;
    public static int textDesc;
    public static int textCoach;
    public static int imagenFondo;
    /**
     * Day number as text, plus the exercise and rest times in seconds, shown in the list and in
     * DialogInfo.
     */
    public static String nDia;
    public static String timeSerie;
    public static String timePause;
    /**
     * Each numbered group of four holds one exercise: its display name and description from string
     * resources, the gif file name inside assets, and the value sent to the detail screen under
     * the video key. Group nn fills row nn of the layout.
     */
    public static String ejercicio01;
    public static String desc01;
    public static String gif01;
    public static String video01;
    public static String ejercicio02;
    public static String desc02;
    public static String gif02;
    public static String video02;
    public static String ejercicio03;
    public static String desc03;
    public static String gif03;
    public static String video03;
    public static String ejercicio04;
    public static String desc04;
    public static String gif04;
    public static String video04;
    public static String ejercicio05;
    public static String desc05;
    public static String gif05;
    public static String video05;
    public static String ejercicio06;
    public static String desc06;
    public static String gif06;
    public static String video06;
    public static String ejercicio07;
    public static String desc07;
    public static String gif07;
    public static String video07;
    public static String ejercicio08;
    public static String desc08;
    public static String gif08;
    public static String video08;
    public static String ejercicio09;
    public static String desc09;
    public static String gif09;
    public static String video09;
    public static String ejercicio10;
    public static String desc10;
    public static String gif10;
    public static String video10;
    public static String ejercicio11;
    public static String desc11;
    public static String gif11;
    public static String video11;
    public static String ejercicio12;
    public static String desc12;
    public static String gif12;
    public static String video12;
    public static String ejercicio13;
    public static String desc13;
    public static String gif13;
    public static String video13;
    public static String ejercicio14;
    public static String desc14;
    public static String gif14;
    public static String video14;
    public static String ejercicio15;
    public static String desc15;
    public static String gif15;
    public static String video15;
    /**
     * Default shared preferences, read for the voz and pito switches; each getBoolean call here
     * falls back to true when the key was never saved.
     */
    private SharedPreferences sharedPref;
    /**
     * Created and initialised in onCreate, before any click handler or the timer can use it.
     */
    private TTSManager ttsManager = null;

    /**
     * Builds the whole screen in one pass: static data first, then the views that show it, then
     * the listeners, then the timer views and helpers. The row listeners read the static fields
     * when clicked, not when registered, so they see whatever values those fields hold at that
     * moment.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Locks this screen to portrait.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_clase_est_planes);

        // Reset on each creation so a fresh screen starts unpaused with a ten-second countdown
        // ready.
        isPaused = false;
        isCanceled = false;
        // 10000 ms is ten seconds; a first tick at 9950 ms shows 9 on the timer and 99 on the
        // progress bar.
        timeRemaining = 10000;
        // nDia, the header ids and the times are written on every creation, so the static copies
        // describe day five once this screen has been created.
        nDia = "5";
        textDia = R.string.dia5;
        textRutina = R.string.HeightIncrease;
        textCoach = R.string.est_plans_02_desc;
        textDesc = R.string.Desc_estiramientoa;
        textPlanes = R.string.est_plans_02;
        // A drawable id, shown through setImageResource just below.
        imagenFondo = R.drawable.est_plans_02;
        ImageView imagen = findViewById(R.id.image);
        imagen.setImageResource(imagenFondo);
        TextView titulo = findViewById(R.id.titulo);
        // setText with an int looks up a string resource, so textRutina and textDesc must hold
        // R.string ids, not plain numbers.
        titulo.setText(textRutina);
        TextView desc = findViewById(R.id.desc);
        desc.setText(textDesc);
        TextView diaNumero = findViewById(R.id.textDia);
        // nDia is a String, so it is shown as-is rather than looked up as a resource.
        diaNumero.setText(nDia);
        // Kept as text because they are only displayed here; the countdown is driven by
        // timeRemaining, not by these values.
        timeSerie = "30";
        timePause = "15";

        // getString resolves against the current configuration, so names and descriptions follow
        // the device language at the time of creation.
        ejercicio01 = getResources().getString(R.string.est_24);
        desc01 = getResources().getString(R.string.Desc_est_24);
        // Asset path later passed to getAssets().open; it must match a file at the root of assets
        // or this row's animation stays blank.
        gif01 = "est_24.gif";
        video01 = Videos.est_24;

        ejercicio02 = getResources().getString(R.string.est_25);
        desc02 = getResources().getString(R.string.Desc_est_25);
        gif02 = "est_25.gif";
        video02 = Videos.est_25;

        ejercicio03 = getResources().getString(R.string.est_41);
        desc03 = getResources().getString(R.string.Desc_est_41);
        gif03 = "est_41.gif";
        video03 = Videos.est_41;

        ejercicio04 = getResources().getString(R.string.est_42);
        desc04 = getResources().getString(R.string.Desc_est_42);
        gif04 = "est_42.gif";
        video04 = Videos.est_42;

        ejercicio05 = getResources().getString(R.string.est_43);
        desc05 = getResources().getString(R.string.Desc_est_43);
        gif05 = "est_43.gif";
        video05 = Videos.est_43;

        ejercicio06 = getResources().getString(R.string.est_44);
        desc06 = getResources().getString(R.string.Desc_est_44);
        gif06 = "est_44.gif";
        video06 = Videos.est_44;

        ejercicio07 = getResources().getString(R.string.est_47);
        desc07 = getResources().getString(R.string.Desc_est_47);
        gif07 = "est_47.gif";
        video07 = Videos.est_47;

        ejercicio08 = getResources().getString(R.string.est_48);
        desc08 = getResources().getString(R.string.Desc_est_48);
        gif08 = "est_48.gif";
        video08 = Videos.est_48;

        ejercicio09 = getResources().getString(R.string.est_49);
        desc09 = getResources().getString(R.string.Desc_est_49);
        gif09 = "est_49.gif";
        video09 = Videos.est_49;

        ejercicio10 = getResources().getString(R.string.est_52);
        desc10 = getResources().getString(R.string.Desc_est_52);
        gif10 = "est_52.gif";
        video10 = Videos.est_52;

        ejercicio11 = getResources().getString(R.string.est_53);
        desc11 = getResources().getString(R.string.Desc_est_53);
        gif11 = "est_53.gif";
        video11 = Videos.est_53;

        ejercicio12 = getResources().getString(R.string.est_54);
        desc12 = getResources().getString(R.string.Desc_est_54);
        gif12 = "est_54.gif";
        video12 = Videos.est_54;

        ejercicio13 = getResources().getString(R.string.est_58);
        desc13 = getResources().getString(R.string.Desc_est_58);
        gif13 = "est_58.gif";
        video13 = Videos.est_58;

        ejercicio14 = getResources().getString(R.string.est_59);
        desc14 = getResources().getString(R.string.Desc_est_59);
        gif14 = "est_59.gif";
        video14 = Videos.est_59;

        ejercicio15 = getResources().getString(R.string.est_30);
        desc15 = getResources().getString(R.string.Desc_est_30);
        gif15 = "est_30.gif";
        video15 = Videos.est_30;

        // Row titles; each textNN view shows ejercicioNN, so these pairs decide which exercise
        // appears in which row.
        TextView textEjer01 = findViewById(R.id.text01);
        textEjer01.setText(ejercicio01);

        TextView textEjer02 = findViewById(R.id.text02);
        textEjer02.setText(ejercicio02);

        TextView textEjer03 = findViewById(R.id.text03);
        textEjer03.setText(ejercicio03);

        TextView textEjer04 = findViewById(R.id.text04);
        textEjer04.setText(ejercicio04);

        TextView textEjer05 = findViewById(R.id.text05);
        textEjer05.setText(ejercicio05);

        TextView textEjer06 = findViewById(R.id.text06);
        textEjer06.setText(ejercicio06);

        TextView textEjer07 = findViewById(R.id.text07);
        textEjer07.setText(ejercicio07);

        TextView textEjer08 = findViewById(R.id.text08);
        textEjer08.setText(ejercicio08);

        TextView textEjer09 = findViewById(R.id.text09);
        textEjer09.setText(ejercicio09);

        TextView textEjer10 = findViewById(R.id.text10);
        textEjer10.setText(ejercicio10);

        TextView textEjer11 = findViewById(R.id.text11);
        textEjer11.setText(ejercicio11);

        TextView textEjer12 = findViewById(R.id.text12);
        textEjer12.setText(ejercicio12);

        TextView textEjer13 = findViewById(R.id.text13);
        textEjer13.setText(ejercicio13);

        TextView textEjer14 = findViewById(R.id.text14);
        textEjer14.setText(ejercicio14);

        TextView textEjer15 = findViewById(R.id.text15);
        textEjer15.setText(ejercicio15);

        // Each gif is read whole from assets into a byte array and handed to GifImageView, which
        // decodes and plays it; rows are loaded one at a time in separate try blocks, so one
        // failed file does not stop the others.
        GifImageView gifImageView = findViewById(R.id.gif01);
        try {
            // open throws IOException when no asset has this name; the empty catch below then
            // skips setBytes and startAnimation, leaving this row without an animation while the
            // remaining rows still load.
            InputStream inputStream = getAssets().open(gif01);
            // IOUtils.toByteArray reads the stream to its end, so the whole gif is held in memory
            // for this view.
            byte[] bytes = IOUtils.toByteArray(inputStream);
            gifImageView.setBytes(bytes);
            // Playback starts at once, so every gif that loaded animates at the same time while
            // the screen is shown.
            gifImageView.startAnimation();
        } catch (IOException ignore) {
        }

        GifImageView gifImageView2 = findViewById(R.id.gif02);
        try {
            InputStream inputStream = getAssets().open(gif02);
            byte[] bytes = IOUtils.toByteArray(inputStream);
            gifImageView2.setBytes(bytes);
            gifImageView2.startAnimation();
        } catch (IOException ignore) {
        }

        GifImageView gifImageView3 = findViewById(R.id.gif03);
        try {
            InputStream inputStream = getAssets().open(gif03);
            byte[] bytes = IOUtils.toByteArray(inputStream);
            gifImageView3.setBytes(bytes);
            gifImageView3.startAnimation();
        } catch (IOException ignore) {
        }

        GifImageView gifImageView4 = findViewById(R.id.gif04);
        try {
            InputStream inputStream = getAssets().open(gif04);
            byte[] bytes = IOUtils.toByteArray(inputStream);
            gifImageView4.setBytes(bytes);
            gifImageView4.startAnimation();
        } catch (IOException ignore) {
        }

        GifImageView gifImageView5 = findViewById(R.id.gif05);
        try {
            InputStream inputStream = getAssets().open(gif05);
            byte[] bytes = IOUtils.toByteArray(inputStream);
            gifImageView5.setBytes(bytes);
            gifImageView5.startAnimation();
        } catch (IOException ignore) {
        }

        GifImageView gifImageView6 = findViewById(R.id.gif06);
        try {
            InputStream inputStream = getAssets().open(gif06);
            byte[] bytes = IOUtils.toByteArray(inputStream);
            gifImageView6.setBytes(bytes);
            gifImageView6.startAnimation();
        } catch (IOException ignore) {
        }

        GifImageView gifImageView7 = findViewById(R.id.gif07);
        try {
            InputStream inputStream = getAssets().open(gif07);
            byte[] bytes = IOUtils.toByteArray(inputStream);
            gifImageView7.setBytes(bytes);
            gifImageView7.startAnimation();
        } catch (IOException ignore) {
        }

        GifImageView gifImageView8 = findViewById(R.id.gif08);
        try {
            InputStream inputStream = getAssets().open(gif08);
            byte[] bytes = IOUtils.toByteArray(inputStream);
            gifImageView8.setBytes(bytes);
            gifImageView8.startAnimation();
        } catch (IOException ignore) {
        }

        GifImageView gifImageView9 = findViewById(R.id.gif09);
        try {
            InputStream inputStream = getAssets().open(gif09);
            byte[] bytes = IOUtils.toByteArray(inputStream);
            gifImageView9.setBytes(bytes);
            gifImageView9.startAnimation();
        } catch (IOException ignore) {
        }

        GifImageView gifImageView10 = findViewById(R.id.gif10);
        try {
            InputStream inputStream = getAssets().open(gif10);
            byte[] bytes = IOUtils.toByteArray(inputStream);
            gifImageView10.setBytes(bytes);
            gifImageView10.startAnimation();
        } catch (IOException ignore) {
        }

        GifImageView gifImageView11 = findViewById(R.id.gif11);
        try {
            InputStream inputStream = getAssets().open(gif11);
            byte[] bytes = IOUtils.toByteArray(inputStream);
            gifImageView11.setBytes(bytes);
            gifImageView11.startAnimation();
        } catch (IOException ignore) {
        }

        GifImageView gifImageView12 = findViewById(R.id.gif12);
        try {
            InputStream inputStream = getAssets().open(gif12);
            byte[] bytes = IOUtils.toByteArray(inputStream);
            gifImageView12.setBytes(bytes);
            gifImageView12.startAnimation();
        } catch (IOException ignore) {
        }

        GifImageView gifImageView13 = findViewById(R.id.gif13);
        try {
            InputStream inputStream = getAssets().open(gif13);
            byte[] bytes = IOUtils.toByteArray(inputStream);
            gifImageView13.setBytes(bytes);
            gifImageView13.startAnimation();
        } catch (IOException ignore) {
        }

        GifImageView gifImageView14 = findViewById(R.id.gif14);
        try {
            InputStream inputStream = getAssets().open(gif14);
            byte[] bytes = IOUtils.toByteArray(inputStream);
            gifImageView14.setBytes(bytes);
            gifImageView14.startAnimation();
        } catch (IOException ignore) {
        }

        GifImageView gifImageView15 = findViewById(R.id.gif15);
        try {
            InputStream inputStream = getAssets().open(gif15);
            byte[] bytes = IOUtils.toByteArray(inputStream);
            gifImageView15.setBytes(bytes);
            gifImageView15.startAnimation();
        } catch (IOException ignore) {
        }

        // Every row shows the same per-exercise time, timeSerie, which is "30" here.
        TextView textSec01 = findViewById(R.id.secs01);
        textSec01.setText(timeSerie);

        TextView textSec02 = findViewById(R.id.secs02);
        textSec02.setText(timeSerie);

        TextView textSec03 = findViewById(R.id.secs03);
        textSec03.setText(timeSerie);

        TextView textSec04 = findViewById(R.id.secs04);
        textSec04.setText(timeSerie);

        TextView textSec05 = findViewById(R.id.secs05);
        textSec05.setText(timeSerie);

        TextView textSec06 = findViewById(R.id.secs06);
        textSec06.setText(timeSerie);

        TextView textSec07 = findViewById(R.id.secs07);
        textSec07.setText(timeSerie);

        TextView textSec08 = findViewById(R.id.secs08);
        textSec08.setText(timeSerie);

        TextView textSec09 = findViewById(R.id.secs09);
        textSec09.setText(timeSerie);

        TextView textSec10 = findViewById(R.id.secs10);
        textSec10.setText(timeSerie);

        TextView textSec11 = findViewById(R.id.secs11);
        textSec11.setText(timeSerie);

        TextView textSec12 = findViewById(R.id.secs12);
        textSec12.setText(timeSerie);

        TextView textSec13 = findViewById(R.id.secs13);
        textSec13.setText(timeSerie);

        TextView textSec14 = findViewById(R.id.secs14);
        textSec14.setText(timeSerie);

        TextView textSec15 = findViewById(R.id.secs15);
        textSec15.setText(timeSerie);

        // Whole-row containers, so a tap anywhere on a row opens its detail screen.
        LinearLayout layoutEjer01 = findViewById(R.id.layoutEjer01);
        LinearLayout layoutEjer02 = findViewById(R.id.layoutEjer02);
        LinearLayout layoutEjer03 = findViewById(R.id.layoutEjer03);
        LinearLayout layoutEjer04 = findViewById(R.id.layoutEjer04);
        LinearLayout layoutEjer05 = findViewById(R.id.layoutEjer05);
        LinearLayout layoutEjer06 = findViewById(R.id.layoutEjer06);
        LinearLayout layoutEjer07 = findViewById(R.id.layoutEjer07);
        LinearLayout layoutEjer08 = findViewById(R.id.layoutEjer08);
        LinearLayout layoutEjer09 = findViewById(R.id.layoutEjer09);
        LinearLayout layoutEjer10 = findViewById(R.id.layoutEjer10);
        LinearLayout layoutEjer11 = findViewById(R.id.layoutEjer11);
        LinearLayout layoutEjer12 = findViewById(R.id.layoutEjer12);
        LinearLayout layoutEjer13 = findViewById(R.id.layoutEjer13);
        LinearLayout layoutEjer14 = findViewById(R.id.layoutEjer14);
        LinearLayout layoutEjer15 = findViewById(R.id.layoutEjer15);

        // All fifteen row handlers follow one pattern: stop the countdown, then open DetailActCls
        // with the row's title, description, gif asset name and video value as extras keyed
        // titulo, desc, gif and video.
        layoutEjer01.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Setting both flags stops a running timer on its next tick; onPause then finds
                // isPaused true and leaves resumeCountdown false, so after returning from the
                // detail screen the countdown stays stopped until continuar is tapped, resuming
                // from the saved timeRemaining.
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

        layoutEjer02.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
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
            public void onClick(View view) {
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
            public void onClick(View view) {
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
            public void onClick(View view) {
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
            public void onClick(View view) {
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
            public void onClick(View view) {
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
            public void onClick(View view) {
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
            public void onClick(View view) {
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
            public void onClick(View view) {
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
            public void onClick(View view) {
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
            public void onClick(View view) {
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
            public void onClick(View view) {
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
            public void onClick(View view) {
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

        // The last row behaves like the others and likewise reads the static fields only at click
        // time.
        layoutEjer15.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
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

        progressBar = findViewById(R.id.progressBar);
        // Turned 180 degrees, so the bar is drawn mirrored and its fill sits at the opposite end
        // from an unrotated bar.
        progressBar.setRotation(180);
        textView = findViewById(R.id.timer);
        textView2 = findViewById(R.id.timer2);
        // Shows the start label until the first tick replaces it with an empty string.
        textView2.setText(R.string.start);

        // Initialised here, before the pause and continuar handlers or the timer can call
        // initQueue on it.
        ttsManager = new TTSManager();
        ttsManager.init(this);

        ImageView buttonClose = findViewById(R.id.buttonClose);
        buttonClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Goes through the overridden onBackPressed, so the close icon also cancels the
                // timer and opens Plan2Est.
                onBackPressed();
            }
        });

        ImageView buttonMenu = findViewById(R.id.buttonMenu);
        buttonMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // This handler does not set isPaused itself, unlike the settings and info buttons.
                new DialogMenu(Dia05.this);
            }
        });

        ImageView buttonEditar = findViewById(R.id.buttonEditar);
        buttonEditar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only isPaused is set; the timer stops on its next tick, and since onPause then
                // finds isPaused true, coming back from settings does not restart it.
                isPaused = true;
                startActivity(new Intent(getApplication(), UserSettingsActivity.class));
            }
        });

        // Loaded during onCreate, before any click can happen, since the pause handler and start()
        // both read it.
        sharedPref = PreferenceManager.getDefaultSharedPreferences(this);

        ImageView button = findViewById(R.id.buttonInfo);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                // A dialog does not pause the activity, so onPause plays no part here; after the
                // dialog is dismissed the countdown stays stopped until continuar is tapped.
                new DialogInfo(Dia05.this);
            }
        });

        ImageView continuar = findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Counts from ten seconds the first time and from the saved timeRemaining after
                // any pause.
                start();
            }
        });

        ImageView pause = findViewById(R.id.pausa);
        pause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // voz defaults to true, so the pause announcement is spoken unless the user
                // switched it off.
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }
                // The timer notices this flag only at its next tick or at finish; a later start()
                // then resumes from timeRemaining.
                isPaused = true;
            }
        });

        onNewIntent(getIntent());
    }

    /**
     * Starts or resumes the countdown from the last saved timeRemaining, not from 10000, so a
     * paused timer picks up where it stopped. Each press cancels any earlier timer and builds a new
     * one.
     */
    private void start() {
        // Both flags must be cleared before the timer is built, or its first tick would see one of
        // them set and cancel it at once.
        isPaused = false;
        isCanceled = false;

        // Local copy for the constructor; the anonymous timer below writes the field through
        // Dia05.this, because the plain name would resolve to this effectively final local, which
        // it cannot assign.
        long timeRemaining = this.timeRemaining;
        // Cancels the previous timer so repeated taps or an onResume restart do not leave an older
        // one ticking into the same views.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        // Passed the saved milliseconds and 100, the same step that the progress math in onTick
        // divides by.
        countDownTimer = new CountDownTimer(
                timeRemaining, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Each tick rechecks both flags, so a pause takes effect within one tick.
                if (!isPaused && !isCanceled) {
                    // Whole seconds by integer division: 7350 ms shows 7, and anything under 1000
                    // ms shows 0.
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    textView2.setText("");
                    // Tenths of a second left: 7350 ms gives 73, so a 10000 ms start runs the
                    // progress from about 100 down to 0; the bar's maximum is not set in this
                    // code.
                    int progress = (int) (millisUntilFinished / 100);
                    progressBar.setProgress(progress);
                    // Saved after each shown tick, so a later start() resumes from the value that
                    // was on screen.
                    Dia05.this.timeRemaining = millisUntilFinished;
                } else {
                    // Stops this timer from inside its own tick; timeRemaining keeps the last
                    // value shown before the pause.
                    this.cancel();
                }
            }

            @Override
            @SuppressWarnings("deprecation")
            public void onFinish() {
                // A timer that reaches its end while paused or cancelled does nothing, so only an
                // uninterrupted countdown opens the routine.
                if (isPaused || isCanceled) return;
                // pito defaults to true, so the whistle plays unless switched off.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getApplicationContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    // Speaks the name stored for row 1.
                    ttsManager.initQueue(Dia05.ejercicio01);
                }
                // Empties the bar before leaving the screen.
                progressBar.setProgress(0);
                Intent intent = new Intent(Dia05.this, ActivityFrags.class);
                startActivity(intent);
                // Zero for both animations makes the switch to ActivityFrags instant.
                overridePendingTransition(0, 0);
                // finishAffinity finishes this activity and those below it in the current task
                // that share its affinity, so back from ActivityFrags does not return here.
                finishAffinity();
            }
        }.start();
        // Spoken right after the timer starts, which includes every resume after a pause and every
        // restart from onResume.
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
        // Marking the screen paused makes the running timer cancel itself on its next tick, while
        // resumeCountdown records that it should restart.
        if (resumeCountdown) isPaused = true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // True only when onPause found a live countdown; start() clears both flags and continues
        // from timeRemaining.
        if (resumeCountdown) {
            // Cleared first, so a later resume with no countdown running does not restart one.
            resumeCountdown = false;
            start();
        }
    }

    /**
     * Replaces the default back handling without calling super: this activity finishes and
     * Plan2Est is started in its place.
     */
    @Override
    public void onBackPressed() {
        // Stops a running timer on its next tick and makes onFinish return early, so the routine
        // cannot open after this screen is left.
        isCanceled = true;
        finish();
        startActivity(new Intent(this, Plan2Est.class));
    }

    /**
     * Bottom-anchored dialog with the day's details; the constructor builds and shows it, so
     * callers only write new DialogInfo(...). It reads the static fields that onCreate set.
     */
    public class DialogInfo {
        DialogInfo(Context context) {
            final Dialog dialog = new Dialog(context);
            // Window features must be requested before setContentView, which is why this comes
            // first.
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(true);
            // Transparent window background, so only the layout's own drawing shows.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
            dialog.setContentView(R.layout.dialog_info_planes_rutina);
            // Full width and as tall as its content; set after setContentView so the layout is
            // already attached.
            dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            // Anchored to the bottom edge of the screen.
            dialog.getWindow().setGravity(Gravity.BOTTOM);
            TextView textDia = dialog.findViewById(R.id.textDia);
            // nDia is text, while textPlanes, textRutina, textDesc and textCoach are resource ids,
            // so setText picks the String or resource overload to match.
            textDia.setText(nDia);
            TextView textPlanes = dialog.findViewById(R.id.textPlanes);
            // The Dia05 prefix is needed because the local TextView named textPlanes shadows the
            // static field; the same holds for textRutina and textDesc below.
            textPlanes.setText(Dia05.textPlanes);
            TextView textRutina = dialog.findViewById(R.id.textRutina);
            textRutina.setText(Dia05.textRutina);
            TextView textDesc = dialog.findViewById(R.id.textDesc);
            textDesc.setText(Dia05.textDesc);
            TextView textEx = dialog.findViewById(R.id.textTimeEx);
            // Exercise and rest times as plain text; no unit is added here.
            textEx.setText(timeSerie);
            TextView textRest = dialog.findViewById(R.id.textTimeRest);
            textRest.setText(timePause);
            TextView textEntre = dialog.findViewById(R.id.textCoach);
            // textCoach here is the static field, since no local of that name is declared in this
            // constructor.
            textEntre.setText(textCoach);
            Button boton = dialog.findViewById(R.id.buttonOk);
            boton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Only closes the dialog; the countdown stays stopped because the info button
                    // already set isPaused.
                    dialog.dismiss();
                }
            });
            // Shown last, after every view in it has been filled.
            dialog.show();
        }
    }
}
