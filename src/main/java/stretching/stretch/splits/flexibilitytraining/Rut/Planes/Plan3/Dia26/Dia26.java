/*
 * Shows day 26 of a stretching plan: a screen listing fifteen exercises with names, animated GIFs
 * and a duration each, plus a 10-second countdown that, when it runs out, opens ActivityFrags and
 * closes this task. onCreate writes the day's labels and exercise data into public static fields,
 * paints them into the layout and wires every click handler. The detail, settings and info
 * handlers raise isPaused (detail also raises isCanceled), and the running countdown checks these
 * flags on each tick and stops itself. start(), onPause and onResume share timeRemaining and the
 * flags to pause a countdown and later resume it from where it stopped. Voice prompts and the
 * whistle depend on the "voz" and "pito" preferences, and both are on when never set.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan3.Dia26;

import android.annotation.SuppressLint;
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
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan3.Dia26.exercise.ActivityFrags;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan3.Plan3Est;
import stretching.stretch.splits.flexibilitytraining.Videos;

/**
 * Activity holding both the day's static content and the pre-start countdown; the inner DialogInfo
 * reads the same static fields to describe the day.
 */
public class Dia26 extends AppCompatActivity {

    /**
     * Day header values, public static so they stay reachable beyond this instance; each onCreate
     * overwrites them. nDia is shown as text, while the int fields hold R.string and R.drawable
     * ids, not text.
     */
    public static String nDia;
    public static int textPlanes;
    public static int textRutina;
    public static int textDia;
    public static int textDesc;
    public static int imagenFondo;
    /**
     * Durations in seconds kept as strings, shown next to each exercise and in DialogInfo; the
     * countdown below never reads them.
     */
    public static String timeSerie;
    public static String timePause;

    /**
     * String resource id for the coach text, which only DialogInfo displays.
     */
    public static int textCoach;
    /**
     * Countdown views bound in onCreate; start() writes to them on every tick.
     */
    private ProgressBar progressBar;
    private TextView textView;
    private TextView textView2;

    /**
     * Speech helper, initialised in onCreate with this Activity and used for every voice prompt:
     * start, pause and the first exercise name.
     */
    private TTSManager ttsManager = null;
    /**
     * Default shared preferences, assigned in onCreate before any click can reach start() or the
     * pause handler, both of which read it.
     */
    private SharedPreferences sharedPref;


    /**
     * The countdown polls isPaused and isCanceled instead of being stopped directly: any tick that
     * sees either one true cancels the timer, and onFinish returns early. start() is the only
     * place that clears both.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Milliseconds left on the countdown, 10000 (10 s) at first. Each tick stores the current
     * value, so a later start() resumes from the last tick instead of from 10 s.
     */
    private long timeRemaining = 10000;
    /**
     * Timer in use, null until the first start(); onPause uses the null check to tell whether a
     * countdown was ever begun.
     */
    private CountDownTimer countDownTimer;
    /**
     * Set by onPause when leaving the screen interrupted a live countdown; onResume clears it and
     * restarts.
     */
    private boolean resumeCountdown = false;

    /**
     * Fifteen exercise slots, each holding a name and a description (both read from string
     * resources), a GIF asset file name and a value from Videos. Slot numbers line up with the
     * layout ids text01..15, gif01..15, secs01..15 and layoutEjer01..15.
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
     * Builds the whole screen in one pass: fixes portrait, loads the layout, fills the statics,
     * then binds views and listeners. Nothing here starts the countdown; it waits for the
     * continuar button.
     */
    @SuppressLint("SetTextI18n")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_clase_est_planes);

        // Resource ids are stored rather than text, and setText and setImageResource resolve them
        // below, so the header follows the current locale.
        nDia = "26";
        textDia = R.string.dia26;
        textRutina = R.string.est_warm_01;
        textCoach = R.string.est_plans_03_desc;
        textDesc = R.string.Desc_estiramientoa;
        textPlanes = R.string.est_plans_03;
        imagenFondo = R.drawable.est_plans_03;

        ((ImageView) findViewById(R.id.image)).setImageResource(imagenFondo);
        ((TextView) findViewById(R.id.titulo)).setText(textRutina);
        ((TextView) findViewById(R.id.desc)).setText(textDesc);
        ((TextView) findViewById(R.id.textDia)).setText(nDia);

        // Thirty seconds per exercise and fifteen seconds of rest; strings because they are only
        // ever passed to setText.
        timeSerie = "30";

        timePause = "15";


        // Slots 1 to 8 are the distinct exercises z02, z03, z04, z15, z18, z33, z38 and z39.
        ejercicio01 = getResources().getString(R.string.z02);
        desc01 = getResources().getString(R.string.Desc_z02);
        // gif values are asset file names, opened through getAssets() below and also passed as an
        // extra to DetailActCls.
        gif01 = "z02.gif";
        // video values come from static fields of Videos and are only forwarded to DetailActCls.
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
        desc05 = getResources().getString(R.string.Desc_z18);
        gif05 = "z18.gif";
        video05 = Videos.z18;

        ejercicio06 = getResources().getString(R.string.z33);
        desc06 = getResources().getString(R.string.Desc_z33);
        gif06 = "z33.gif";
        video06 = Videos.z33;

        ejercicio07 = getResources().getString(R.string.z38);
        desc07 = getResources().getString(R.string.Desc_z38);
        gif07 = "z38.gif";
        video07 = Videos.z38;

        ejercicio08 = getResources().getString(R.string.z39);
        desc08 = getResources().getString(R.string.Desc_z39);
        gif08 = "z39.gif";
        video08 = Videos.z39;

        // Slots 9 to 15 repeat slots 1 to 7 in the same order (z02 through z38); z39 appears only
        // in slot 8, so the first seven exercises run twice.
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
        desc13 = getResources().getString(R.string.Desc_z18);
        gif13 = "z18.gif";
        video13 = Videos.z18;

        ejercicio14 = getResources().getString(R.string.z33);
        desc14 = getResources().getString(R.string.Desc_z33);
        gif14 = "z33.gif";
        video14 = Videos.z33;

        ejercicio15 = getResources().getString(R.string.z38);
        desc15 = getResources().getString(R.string.Desc_z38);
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

        // Each GIF is read whole from the APK assets into a byte array and handed to the view,
        // which then animates it. If the asset is missing or unreadable, the IOException is
        // swallowed and that row shows no animation, while the other slots still load.
        GifImageView gifImageView01 = (GifImageView) findViewById(R.id.gif01);
        try {
            InputStream inputStream = getAssets().open(gif01);
            byte[] bytes = IOUtils.toByteArray(inputStream);
            gifImageView01.setBytes(bytes);
            gifImageView01.startAnimation();
        } catch (IOException ignored) {

        }

        GifImageView gifImageView02 = (GifImageView) findViewById(R.id.gif02);
        try {
            InputStream inputStream = getAssets().open(gif02);
            byte[] bytes = IOUtils.toByteArray(inputStream);
            gifImageView02.setBytes(bytes);
            gifImageView02.startAnimation();
        } catch (IOException ignored) {

        }

        GifImageView gifImageView03 = (GifImageView) findViewById(R.id.gif03);
        try {
            InputStream inputStream = getAssets().open(gif03);
            byte[] bytes = IOUtils.toByteArray(inputStream);
            gifImageView03.setBytes(bytes);
            gifImageView03.startAnimation();
        } catch (IOException ignored) {

        }

        GifImageView gifImageView04 = (GifImageView) findViewById(R.id.gif04);
        try {
            InputStream inputStream = getAssets().open(gif04);
            byte[] bytes = IOUtils.toByteArray(inputStream);
            gifImageView04.setBytes(bytes);
            gifImageView04.startAnimation();
        } catch (IOException ignored) {

        }

        GifImageView gifImageView05 = (GifImageView) findViewById(R.id.gif05);
        try {
            InputStream inputStream = getAssets().open(gif05);
            byte[] bytes = IOUtils.toByteArray(inputStream);
            gifImageView05.setBytes(bytes);
            gifImageView05.startAnimation();
        } catch (IOException ignored) {

        }

        GifImageView gifImageView06 = (GifImageView) findViewById(R.id.gif06);
        try {
            InputStream inputStream = getAssets().open(gif06);
            byte[] bytes = IOUtils.toByteArray(inputStream);
            gifImageView06.setBytes(bytes);
            gifImageView06.startAnimation();
        } catch (IOException ignored) {

        }

        GifImageView gifImageView07 = (GifImageView) findViewById(R.id.gif07);
        try {
            InputStream inputStream = getAssets().open(gif07);
            byte[] bytes = IOUtils.toByteArray(inputStream);
            gifImageView07.setBytes(bytes);
            gifImageView07.startAnimation();
        } catch (IOException ignored) {

        }

        GifImageView gifImageView08 = (GifImageView) findViewById(R.id.gif08);
        try {
            InputStream inputStream = getAssets().open(gif08);
            byte[] bytes = IOUtils.toByteArray(inputStream);
            gifImageView08.setBytes(bytes);
            gifImageView08.startAnimation();
        } catch (IOException ignored) {

        }

        GifImageView gifImageView09 = (GifImageView) findViewById(R.id.gif09);
        try {
            InputStream inputStream = getAssets().open(gif09);
            byte[] bytes = IOUtils.toByteArray(inputStream);
            gifImageView09.setBytes(bytes);
            gifImageView09.startAnimation();
        } catch (IOException ignored) {

        }

        GifImageView gifImageView10 = (GifImageView) findViewById(R.id.gif10);
        try {
            InputStream inputStream = getAssets().open(gif10);
            byte[] bytes = IOUtils.toByteArray(inputStream);
            gifImageView10.setBytes(bytes);
            gifImageView10.startAnimation();
        } catch (IOException ignored) {

        }

        GifImageView gifImageView11 = (GifImageView) findViewById(R.id.gif11);
        try {
            InputStream inputStream = getAssets().open(gif11);
            byte[] bytes = IOUtils.toByteArray(inputStream);
            gifImageView11.setBytes(bytes);
            gifImageView11.startAnimation();
        } catch (IOException ignored) {

        }

        GifImageView gifImageView12 = (GifImageView) findViewById(R.id.gif12);
        try {
            InputStream inputStream = getAssets().open(gif12);
            byte[] bytes = IOUtils.toByteArray(inputStream);
            gifImageView12.setBytes(bytes);
            gifImageView12.startAnimation();
        } catch (IOException ignored) {

        }

        GifImageView gifImageView13 = (GifImageView) findViewById(R.id.gif13);
        try {
            InputStream inputStream = getAssets().open(gif13);
            byte[] bytes = IOUtils.toByteArray(inputStream);
            gifImageView13.setBytes(bytes);
            gifImageView13.startAnimation();
        } catch (IOException ignored) {

        }

        GifImageView gifImageView14 = (GifImageView) findViewById(R.id.gif14);
        try {
            InputStream inputStream = getAssets().open(gif14);
            byte[] bytes = IOUtils.toByteArray(inputStream);
            gifImageView14.setBytes(bytes);
            gifImageView14.startAnimation();
        } catch (IOException ignored) {

        }

        // The last slot uses z38.gif, the same asset as slot 7.
        GifImageView gifImageView15 = (GifImageView) findViewById(R.id.gif15);
        try {
            InputStream inputStream = getAssets().open(gif15);
            byte[] bytes = IOUtils.toByteArray(inputStream);
            gifImageView15.setBytes(bytes);
            gifImageView15.startAnimation();
        } catch (IOException ignored) {

        }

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

        // Each exercise row is clickable as a whole; the fifteen handlers below differ only in
        // which slot's four values they pass.
        LinearLayout layoutEjer01 = (LinearLayout) findViewById(R.id.layoutEjer01);
        LinearLayout layoutEjer02 = (LinearLayout) findViewById(R.id.layoutEjer02);
        LinearLayout layoutEjer03 = (LinearLayout) findViewById(R.id.layoutEjer03);
        LinearLayout layoutEjer04 = (LinearLayout) findViewById(R.id.layoutEjer04);
        LinearLayout layoutEjer05 = (LinearLayout) findViewById(R.id.layoutEjer05);
        LinearLayout layoutEjer06 = (LinearLayout) findViewById(R.id.layoutEjer06);
        LinearLayout layoutEjer07 = (LinearLayout) findViewById(R.id.layoutEjer07);
        LinearLayout layoutEjer08 = (LinearLayout) findViewById(R.id.layoutEjer08);
        LinearLayout layoutEjer09 = (LinearLayout) findViewById(R.id.layoutEjer09);
        LinearLayout layoutEjer10 = (LinearLayout) findViewById(R.id.layoutEjer10);
        LinearLayout layoutEjer11 = (LinearLayout) findViewById(R.id.layoutEjer11);
        LinearLayout layoutEjer12 = (LinearLayout) findViewById(R.id.layoutEjer12);
        LinearLayout layoutEjer13 = (LinearLayout) findViewById(R.id.layoutEjer13);
        LinearLayout layoutEjer14 = (LinearLayout) findViewById(R.id.layoutEjer14);
        LinearLayout layoutEjer15 = (LinearLayout) findViewById(R.id.layoutEjer15);

        // Opening an exercise detail sets both flags, so a running countdown cancels on its next
        // tick and its onFinish cannot launch the routine over the detail screen. Because isPaused
        // is already true when onPause runs, no resume is recorded, and the countdown stays
        // stopped until continuar is pressed, resuming from timeRemaining.
        layoutEjer01.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                isPaused = true;
                isCanceled = true;
                // DetailActCls receives the extras titulo, desc, gif and video; gif is an asset
                // file name, not image data.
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

        // Row 9 opens the same detail content as row 1, since slot 9 copies slot 1.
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


        // The bar is turned 180 degrees, so its fill is anchored at the opposite end as progress
        // falls with each tick.
        progressBar = findViewById(R.id.progressBar);
        progressBar.setRotation(180);
        textView = findViewById(R.id.timer);
        textView2 = findViewById(R.id.timer2);

        // Before the first start the second timer label shows the start text; the first tick
        // clears it.
        textView2.setText(R.string.start);

        // Set up here so that prompts queued later by start() or the pause button reach an
        // initialised manager.
        ttsManager = new TTSManager();
        ttsManager.init(this);
        ImageView buttonClose = (ImageView) findViewById(R.id.buttonClose);
        buttonClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Close goes through onBackPressed, so it cancels the countdown and opens Plan3Est
                // exactly as the back key does.
                onBackPressed();
            }
        });

        ImageView buttonMenu = (ImageView) findViewById(R.id.buttonMenu);
        buttonMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // DialogMenu is constructed with this Activity; the reference is not kept and the
                // countdown flags are left unchanged.
                DialogMenu dialog = new DialogMenu(Dia26.this);
            }
        });

        ImageView buttonEditar = (ImageView) findViewById(R.id.buttonEditar);
        buttonEditar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Settings only pauses and does not cancel; on return the countdown stays stopped
                // until continuar, because onPause saw isPaused already set and recorded no
                // resume.
                isPaused = true;
                startActivity(new Intent(getApplication(), UserSettingsActivity.class));
            }
        });

        sharedPref = PreferenceManager.getDefaultSharedPreferences(this);

        ImageView buttonInfo = (ImageView) findViewById(R.id.buttonInfo);
        buttonInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Info pauses the countdown before showing the dialog; dismissing the dialog does
                // not resume it.
                isPaused = true;
                new DialogInfo(Dia26.this);
            }
        });

        ImageView continuar = (ImageView) findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // continuar both starts the first countdown and resumes a paused one, from
                // timeRemaining.
                start();
            }
        });


        ImageView pausa = (ImageView) findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The voice prompt is skipped only when the voz preference is stored as false; an
                // unset value counts as on.
                boolean soundEnabled = sharedPref.getBoolean("voz", true);
                if (soundEnabled) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }
                // Pausing is cooperative: the timer keeps going until its next tick sees the flag
                // and cancels itself, and timeRemaining keeps the last ticked value for the next
                // start().
                isPaused = true;

            }
        });


        onNewIntent(getIntent());


    }


    /**
     * Restarts the countdown from timeRemaining. Both flags must be cleared first, because a timer
     * created while either is set would cancel on its first tick. Any previous timer is cancelled
     * so that two timers never update the views or reach onFinish together.
     */
    private void start() {
        isPaused = false;
        isCanceled = false;

        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        // Called with timeRemaining as the length and 100 as the tick interval, both in
        // milliseconds.
        countDownTimer = new CountDownTimer(timeRemaining, 100) {

            @Override
            public void onTick(long millisUntilFinished) {
                // cancel() here stops this timer instance from inside its own tick.
                if (isPaused || isCanceled) {
                    cancel();
                } else {
                    // Example: at 7350 ms left the label shows 7 (integer division) and the bar
                    // gets 73, so a run from 10000 takes the bar from about 100 down toward 0.
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    textView2.setText("");
                    progressBar.setProgress((int) (millisUntilFinished / 100));
                    // Saved so that a later start() after a pause or onPause continues from this
                    // point.
                    timeRemaining = millisUntilFinished;
                }

            }

            @Override
            public void onFinish() {
                // A finish that arrives after a pause or cancel must not play sounds or open the
                // routine.
                if (isPaused || isCanceled) return;

                // Whistle and voice are separate preferences; each is on unless stored as false.
                boolean buzzerEnabled = sharedPref.getBoolean("pito", true);
                if (buzzerEnabled) {
                    SoundPool.playWhistle(getApplicationContext());
                }

                boolean soundEnabled = sharedPref.getBoolean("voz", true);
                if (soundEnabled) {
                    // Announces slot 1's name as the countdown ends.
                    ttsManager.initQueue(ejercicio01);
                }

                // The bar is emptied here because the last tick may have left it above zero.
                progressBar.setProgress(0);
                // ActivityFrags starts with no switch animation, then finishAffinity closes this
                // Activity and those below it in the task, so back from the routine does not
                // return here.
                Intent intent = new Intent(Dia26.this, ActivityFrags.class);
                startActivity(intent);
                overridePendingTransition(0, 0);
                finishAffinity();
            }
        }.start();

        // The start prompt is queued only after the timer has been created and started.
        boolean soundEnabled = sharedPref.getBoolean("voz", true);
        if (soundEnabled) {
            ttsManager.initQueue(getResources().getString(R.string.start2));
        }

    }


    @Override
    protected void onPause() {
        super.onPause();
        // A countdown still running stops while the screen is hidden, so it cannot open the
        // routine in the background. onResume starts it again.
        resumeCountdown = countDownTimer != null && !isPaused && !isCanceled;
        // Reusing isPaused makes the live timer cancel itself on its next tick, and
        // resumeCountdown records that this pause came from leaving the screen, not from the user.
        if (resumeCountdown) isPaused = true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Only a countdown that onPause interrupted restarts here; after a user pause, a cancel,
        // or no countdown at all, the screen stays idle.
        if (resumeCountdown) {
            resumeCountdown = false;
            start();
        }
    }

    @Override
    public void onBackPressed() {

        // isCanceled makes any running countdown stop at its next tick, so its onFinish cannot
        // launch ActivityFrags after this screen is left; this Activity then finishes and Plan3Est
        // opens.
        isCanceled = true;
        finish();
        startActivity(new Intent(Dia26.this, Plan3Est.class));
    }


    /**
     * Constructing one shows the dialog at once, so callers make no separate show call. It reads
     * the static day fields, so it relies on onCreate having filled them.
     */
    public class DialogInfo {

        DialogInfo(Context context) {
            final Dialog dialog = new Dialog(context);
            // No title and a transparent window background, so the layout's own background is what
            // shows; the feature request has to come before setContentView.
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(true);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

            dialog.setContentView(R.layout.dialog_info_planes_rutina);

            // A full-width, content-height sheet pinned to the bottom of the screen, with the
            // DialogAnimation style for its entry and exit.
            dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            dialog.getWindow().setGravity(Gravity.BOTTOM);

            ((TextView) dialog.findViewById(R.id.textDia)).setText(nDia);
            ((TextView) dialog.findViewById(R.id.textPlanes)).setText(textPlanes);
            ((TextView) dialog.findViewById(R.id.textRutina)).setText(textRutina);
            ((TextView) dialog.findViewById(R.id.textDesc)).setText(textDesc);
            ((TextView) dialog.findViewById(R.id.textTimeEx)).setText(timeSerie);
            ((TextView) dialog.findViewById(R.id.textTimeRest)).setText(timePause);
            ((TextView) dialog.findViewById(R.id.textCoach)).setText(textCoach);


            // Ok only dismisses, and setCancelable(true) also lets back dismiss it; neither one
            // resumes the countdown that was paused when this dialog opened.
            Button buttonOk = (Button) dialog.findViewById(R.id.buttonOk);
            buttonOk.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();

                }
            });


            dialog.show();

        }

    }


}
