/*
 * Shows the exercise list for day 28 of a routine and runs a short countdown before the routine
 * itself opens. onCreate fills the public static fields with the day's labels and fifteen
 * exercises. It then writes them into the layout, loads each GIF from the app's assets and wires
 * every row to open DetailActCls with that exercise's data. The continuar button calls start,
 * which counts down from timeRemaining; pausing, tapping a row, settings, the info dialog and
 * going back set isPaused or isCanceled, which the timer reads on each tick to stop itself. When
 * the countdown ends untouched, it may whistle and speak the first exercise name, then opens
 * ActivityFrags and closes this task's activities, while onPause and onResume stop and restart a
 * countdown that was running when the screen was hidden.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan4.Dia28;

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
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan4.Dia28.exercise.ActivityFrags;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan4.Plan4Est;
import stretching.stretch.splits.flexibilitytraining.Videos;

public class Dia28 extends AppCompatActivity {

    /**
     * Display names of the fifteen exercises, read from string resources in onCreate. They are
     * static, so each value stays set after this activity is gone until some code assigns it
     * again; onFinish speaks ejercicio01 as the routine begins.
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
     * Description text per exercise, sent to DetailActCls as the "desc" extra; index n matches
     * ejercicio n.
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
     * Asset file names, not resource IDs: onCreate opens each one through getAssets() to fill the
     * matching GifImageView, and the name itself travels as the "gif" extra.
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
     * Values copied from Videos and sent on as the "video" extra; this class only forwards them.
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
     * Seconds per exercise and per rest, kept as strings because they go straight into TextViews.
     * timeSerie fills every secs row and the dialog's exercise time; timePause appears only in
     * DialogInfo. Neither drives the countdown, which runs on timeRemaining.
     */
    public static String timeSerie;
    public static String timePause;

    /**
     * Day number kept as text, while the int fields below hold resource IDs that setText(int)
     * resolves to strings and setImageResource to a drawable.
     */
    public static String nDia;
    public static int textDia;
    public static int textPlanes;
    public static int imagenFondo;
    public static int textRutina;
    public static int textDesc;
    public static int textCoach;

    /**
     * Created and initialised in onCreate; every spoken cue goes through initQueue and is guarded
     * by the "voz" preference, which defaults to true when never set.
     */
    private TTSManager ttsManager = null;
    /**
     * Stop flags for the countdown. isPaused stops it until continuar restarts it from
     * timeRemaining; isCanceled is also set when leaving for another screen. start clears both.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Milliseconds left on the pre-routine countdown, starting at 10000, that is ten seconds. Each
     * running tick overwrites it, so a pause followed by start resumes from the last shown value
     * instead of from ten.
     */
    private long timeRemaining = 10000;
    private CountDownTimer timer;
    /**
     * Set by onPause only when a countdown was actually running, and cleared by onResume as it
     * restarts that countdown.
     */
    private boolean resumeCountdown = false;
    private TextView textView;
    private TextView textView2;
    private ProgressBar progressBar;
    /**
     * Default shared preferences, read for the "voz" and "pito" switches when speaking or
     * whistling.
     */
    private SharedPreferences sharedPref;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Orientation is locked before the layout is inflated.
        this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_clase_est_planes);

        // Day-level labels, set before the header views and DialogInfo read them.
        nDia = "28";
        textDia = R.string.dia28;
        textRutina = R.string.est_warm_02;
        textCoach = R.string.est_plans_04_desc;
        textDesc = R.string.Desc_estiramientoa;
        textPlanes = R.string.est_plans_04;
        imagenFondo = R.drawable.est_plans_04;

        // Header: background image, routine title and description by resource ID, then the day
        // number as plain text.
        ImageView listaEjercicios = (ImageView) findViewById(R.id.image);
        listaEjercicios.setImageResource(imagenFondo);
        TextView tituloEst = (TextView) findViewById(R.id.titulo);
        tituloEst.setText(textRutina);
        TextView descEst = (TextView) findViewById(R.id.desc);
        descEst.setText(textDesc);
        TextView NumeroDia = (TextView) findViewById(R.id.textDia);
        NumeroDia.setText(nDia);

        // Durations in seconds; for example each of the fifteen secs rows below will read 30.
        timeSerie = "30";
        timePause = "15";

        // Each exercise takes four values in step: name and description from resources, a GIF
        // asset name and a Videos entry. The same suffix, here est_06, appears in all four, so the
        // row, its detail screen and its animation describe the same stretch.
        ejercicio01 = getResources().getString(R.string.est_06);
        desc01 = getResources().getString(R.string.Desc_est_06);
        gif01 = "est_06.gif";
        video01 = Videos.est_06;

        ejercicio02 = getResources().getString(R.string.est_26);
        desc02 = getResources().getString(R.string.Desc_est_26);
        gif02 = "est_26.gif";
        video02 = Videos.est_26;

        ejercicio03 = getResources().getString(R.string.est_27);
        desc03 = getResources().getString(R.string.Desc_est_27);
        gif03 = "est_27.gif";
        video03 = Videos.est_27;

        ejercicio04 = getResources().getString(R.string.est_31);
        desc04 = getResources().getString(R.string.Desc_est_31);
        gif04 = "est_31.gif";
        video04 = Videos.est_31;

        ejercicio05 = getResources().getString(R.string.est_32);
        desc05 = getResources().getString(R.string.Desc_est_32);
        gif05 = "est_32.gif";
        video05 = Videos.est_32;

        ejercicio06 = getResources().getString(R.string.est_39);
        desc06 = getResources().getString(R.string.Desc_est_39);
        gif06 = "est_39.gif";
        video06 = Videos.est_39;

        ejercicio07 = getResources().getString(R.string.est_45);
        desc07 = getResources().getString(R.string.Desc_est_45);
        gif07 = "est_45.gif";
        video07 = Videos.est_45;

        ejercicio08 = getResources().getString(R.string.est_46);
        desc08 = getResources().getString(R.string.Desc_est_46);
        gif08 = "est_46.gif";
        video08 = Videos.est_46;

        ejercicio09 = getResources().getString(R.string.est_58);
        desc09 = getResources().getString(R.string.Desc_est_58);
        gif09 = "est_58.gif";
        video09 = Videos.est_58;

        ejercicio10 = getResources().getString(R.string.est_64);
        desc10 = getResources().getString(R.string.Desc_est_64);
        gif10 = "est_64.gif";
        video10 = Videos.est_64;

        // Exercises 11 to 15 repeat exercises 1 to 5 in the same order, so the list runs through
        // that block of five a second time.
        ejercicio11 = getResources().getString(R.string.est_06);
        desc11 = getResources().getString(R.string.Desc_est_06);
        gif11 = "est_06.gif";
        video11 = Videos.est_06;

        ejercicio12 = getResources().getString(R.string.est_26);
        desc12 = getResources().getString(R.string.Desc_est_26);
        gif12 = "est_26.gif";
        video12 = Videos.est_26;

        ejercicio13 = getResources().getString(R.string.est_27);
        desc13 = getResources().getString(R.string.Desc_est_27);
        gif13 = "est_27.gif";
        video13 = Videos.est_27;

        ejercicio14 = getResources().getString(R.string.est_31);
        desc14 = getResources().getString(R.string.Desc_est_31);
        gif14 = "est_31.gif";
        video14 = Videos.est_31;

        ejercicio15 = getResources().getString(R.string.est_32);
        desc15 = getResources().getString(R.string.Desc_est_32);
        gif15 = "est_32.gif";
        video15 = Videos.est_32;

// Lista ejercicios TextView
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
// Lista ejercicios GIF
        GifImageView gifImageView01 = (GifImageView) findViewById(R.id.gif01);
        // Each GIF block is independent: an IOException while opening or reading one asset is
        // caught and ignored, which leaves that view without an animation and lets the remaining
        // blocks run.
        try {
            // The asset is looked up by the plain file name stored in gif01, relative to the
            // assets root.
            InputStream inputStream01 = getAssets().open(gif01);
            // The whole GIF is read into memory and handed to the view as bytes, then its
            // animation starts at once, so all fifteen animate together while the list is shown.
            byte[] bytes = IOUtils.toByteArray(inputStream01);
            gifImageView01.setBytes(bytes);
            gifImageView01.startAnimation();
        } catch (IOException ex) {
        }
        GifImageView gifImageView02 = (GifImageView) findViewById(R.id.gif02);
        try {
            InputStream inputStream02 = getAssets().open(gif02);
            byte[] bytes = IOUtils.toByteArray(inputStream02);
            gifImageView02.setBytes(bytes);
            gifImageView02.startAnimation();
        } catch (IOException ex) {
        }
        GifImageView gifImageView03 = (GifImageView) findViewById(R.id.gif03);
        try {
            InputStream inputStream03 = getAssets().open(gif03);
            byte[] bytes = IOUtils.toByteArray(inputStream03);
            gifImageView03.setBytes(bytes);
            gifImageView03.startAnimation();
        } catch (IOException ex) {
        }
        GifImageView gifImageView04 = (GifImageView) findViewById(R.id.gif04);
        try {
            InputStream inputStream04 = getAssets().open(gif04);
            byte[] bytes = IOUtils.toByteArray(inputStream04);
            gifImageView04.setBytes(bytes);
            gifImageView04.startAnimation();
        } catch (IOException ex) {
        }
        GifImageView gifImageView05 = (GifImageView) findViewById(R.id.gif05);
        try {
            InputStream inputStream05 = getAssets().open(gif05);
            byte[] bytes = IOUtils.toByteArray(inputStream05);
            gifImageView05.setBytes(bytes);
            gifImageView05.startAnimation();
        } catch (IOException ex) {
        }
        GifImageView gifImageView06 = (GifImageView) findViewById(R.id.gif06);
        try {
            InputStream inputStream06 = getAssets().open(gif06);
            byte[] bytes = IOUtils.toByteArray(inputStream06);
            gifImageView06.setBytes(bytes);
            gifImageView06.startAnimation();
        } catch (IOException ex) {
        }
        GifImageView gifImageView07 = (GifImageView) findViewById(R.id.gif07);
        try {
            InputStream inputStream07 = getAssets().open(gif07);
            byte[] bytes = IOUtils.toByteArray(inputStream07);
            gifImageView07.setBytes(bytes);
            gifImageView07.startAnimation();
        } catch (IOException ex) {
        }
        GifImageView gifImageView08 = (GifImageView) findViewById(R.id.gif08);
        try {
            InputStream inputStream08 = getAssets().open(gif08);
            byte[] bytes = IOUtils.toByteArray(inputStream08);
            gifImageView08.setBytes(bytes);
            gifImageView08.startAnimation();
        } catch (IOException ex) {
        }
        GifImageView gifImageView09 = (GifImageView) findViewById(R.id.gif09);
        try {
            InputStream inputStream09 = getAssets().open(gif09);
            byte[] bytes = IOUtils.toByteArray(inputStream09);
            gifImageView09.setBytes(bytes);
            gifImageView09.startAnimation();
        } catch (IOException ex) {
        }
        GifImageView gifImageView10 = (GifImageView) findViewById(R.id.gif10);
        try {
            InputStream inputStream10 = getAssets().open(gif10);
            byte[] bytes = IOUtils.toByteArray(inputStream10);
            gifImageView10.setBytes(bytes);
            gifImageView10.startAnimation();
        } catch (IOException ex) {
        }
        GifImageView gifImageView11 = (GifImageView) findViewById(R.id.gif11);
        try {
            InputStream inputStream11 = getAssets().open(gif11);
            byte[] bytes = IOUtils.toByteArray(inputStream11);
            gifImageView11.setBytes(bytes);
            gifImageView11.startAnimation();
        } catch (IOException ex) {
        }
        GifImageView gifImageView12 = (GifImageView) findViewById(R.id.gif12);
        try {
            InputStream inputStream12 = getAssets().open(gif12);
            byte[] bytes = IOUtils.toByteArray(inputStream12);
            gifImageView12.setBytes(bytes);
            gifImageView12.startAnimation();
        } catch (IOException ex) {
        }
        GifImageView gifImageView13 = (GifImageView) findViewById(R.id.gif13);
        try {
            InputStream inputStream13 = getAssets().open(gif13);
            byte[] bytes = IOUtils.toByteArray(inputStream13);
            gifImageView13.setBytes(bytes);
            gifImageView13.startAnimation();
        } catch (IOException ex) {
        }
        GifImageView gifImageView14 = (GifImageView) findViewById(R.id.gif14);
        try {
            InputStream inputStream14 = getAssets().open(gif14);
            byte[] bytes = IOUtils.toByteArray(inputStream14);
            gifImageView14.setBytes(bytes);
            gifImageView14.startAnimation();
        } catch (IOException ex) {
        }
        GifImageView gifImageView15 = (GifImageView) findViewById(R.id.gif15);
        try {
            InputStream inputStream15 = getAssets().open(gif15);
            byte[] bytes = IOUtils.toByteArray(inputStream15);
            gifImageView15.setBytes(bytes);
            gifImageView15.startAnimation();
        } catch (IOException ex) {
        }
// Lista ejercicios repes o sets TextView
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
// click ejercicio
        LinearLayout layoutEjer01 = findViewById(R.id.layoutEjer01);
        // The fifteen row containers are looked up together, then each one gets its own listener
        // below.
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

        // Each row opens the detail screen for its own exercise, using the static values at the
        // matching index. The fifteen listeners differ only in that index.
        layoutEjer01.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Setting both flags before startActivity matters: onPause then sees no running
                // countdown, so resumeCountdown stays false and the countdown does not restart on
                // return; the user must tap continuar, which resumes from timeRemaining.
                isPaused = true;
                isCanceled = true;
                // The four extra keys are titulo, desc, gif and video, the same in every row
                // listener.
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

        // Row 11 sends exercise 11's values, which equal exercise 1's, so rows 1 and 11 open
        // identical details.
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

// progreso
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        // The bar is drawn rotated by 180 degrees, so its fill runs from the opposite end; start's
        // ticks lower the value from 100 at ten seconds toward 0.
        progressBar.setRotation(180);
        textView = (TextView) findViewById(R.id.timer);
        textView2 = (TextView) findViewById(R.id.timer2);
        // Before the first tick the second timer view shows the start label; the first running
        // tick clears it.
        textView2.setText(R.string.start);

// Text to Speech
        ttsManager = new TTSManager();
        // Text to speech is set up here, before start or the pause button can queue speech.
        ttsManager.init(this);

// Botones
        ImageView buttonClose = (ImageView) findViewById(R.id.buttonClose);
        buttonClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The close icon takes the same path as the back key, so the countdown is
                // cancelled and Plan4Est is opened.
                onBackPressed();
            }
        });
        ImageView buttonMenu = (ImageView) findViewById(R.id.buttonMenu);
        buttonMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The menu dialog does not touch the flags, so a running countdown keeps going
                // behind it.
                new DialogMenu(Dia28.this);
            }
        });
        ImageView buttonEditar = (ImageView) findViewById(R.id.buttonEditar);
        buttonEditar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only isPaused is set, which is enough to stop a running countdown on its next
                // tick and to keep onPause from scheduling a restart; continuar resumes it
                // afterwards.
                isPaused = true;
                Intent settingsIntent = new Intent(getApplication(), UserSettingsActivity.class);
                startActivity(settingsIntent);
            }
        });
        // Assigned after the listeners that read it are registered, which works because those
        // listeners only run on later taps.
        sharedPref = PreferenceManager.getDefaultSharedPreferences(this);


        ImageView buttonInfo = (ImageView) findViewById(R.id.buttonInfo);
        buttonInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                // The info dialog stops the countdown as well; dismissing it does not restart it,
                // so continuar must be tapped.
                new DialogInfo(Dia28.this);
            }
        });

        ImageView continuar = (ImageView) findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Tapping continuar always goes through start, which cancels any existing timer
                // first, so repeated taps never leave two timers running.
                start();
            }
        });

        ImageView pausa = (ImageView) findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The pause cue is spoken only when "voz" is on, defaulting to true when never
                // set; the flag below is set either way.
                if (sharedPref.getBoolean("voz", true) == true) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }
                // The timer cancels itself on its next tick, and timeRemaining keeps the last
                // value written before that; a pause with 4.5 seconds left, for example, resumes
                // from 4500 ms.
                isPaused = true;
            }
        });

        onNewIntent(getIntent());
    }

    /**
     * Starts or resumes the countdown from timeRemaining. Both flags are cleared first, because
     * onTick and onFinish stop at once while either is set.
     */
    private void start() {
        isPaused = false;
        isCanceled = false;

        // An earlier timer is cancelled before the new one replaces it; otherwise, with the flags
        // now cleared, the old one would keep ticking, overwrite timeRemaining and could reach
        // onFinish and open the routine a second time.
        if (timer != null) {
            timer.cancel();
        }
        // A fresh timer is built each time, since its length comes from timeRemaining at this
        // moment. The 100 passed as the second argument matches the unit used for progress, where
        // one step is 100 ms.
        timer = new CountDownTimer(timeRemaining, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Pausing and cancelling do not stop the timer directly. The flags are read
                // here, so the timer cancels itself on the first tick after either is set, and
                // timeRemaining keeps the last value written while it ran.
                if (!isPaused && !isCanceled) {
                    // Whole seconds are shown by integer division, so 4500 ms reads 4 and the last
                    // 999 ms read 0.
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    textView2.setText("");
                    // Progress counts tenths of a second left: 10000 ms gives 100, 4500 gives 45.
                    int progress = (int) (millisUntilFinished / 100);
                    progressBar.setProgress(progress);
                    // Saved on every running tick so that a later start resumes from here.
                    timeRemaining = millisUntilFinished;
                } else {
                    cancel();
                }
            }

            @Override
            public void onFinish() {
                // A finish that arrives after a pause, a row tap or going back does nothing, so
                // the routine never opens from a stopped countdown.
                if (isPaused || isCanceled) return;
                // The whistle plays only when "pito" is on, defaulting to true.
                if (sharedPref.getBoolean("pito", true) == true) {
                    SoundPool.playWhistle(getApplicationContext());
                }
                if (sharedPref.getBoolean("voz", true) == true) {
                    // The first exercise's name is announced as the routine screen opens.
                    ttsManager.initQueue(ejercicio01);
                }
                progressBar.setProgress(0);
                // ActivityFrags opens with no transition animation, then finishAffinity closes
                // this activity together with the activities below it in the task that share its
                // affinity, so back from the routine does not land on this list.
                Intent intent = new Intent(Dia28.this, ActivityFrags.class);
                startActivity(intent);
                overridePendingTransition(0, 0);
                finishAffinity();
            }
        };
        timer.start();

        // Spoken on every start, including resumes after a pause or after onResume.
        if (sharedPref.getBoolean("voz", true) == true) {
            ttsManager.initQueue(getResources().getString(R.string.start2));
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // A countdown still running stops while the screen is hidden, so it cannot open the
        // routine in the background. onResume starts it again.
        resumeCountdown = timer != null && !isPaused && !isCanceled;
        // Setting isPaused makes the running timer cancel itself on its next tick, leaving
        // timeRemaining at the last value it wrote.
        if (resumeCountdown) isPaused = true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The flag is cleared before start so that a later onPause decides afresh whether a
        // countdown was running.
        if (resumeCountdown) {
            resumeCountdown = false;
            start();
        }
    }

    @Override
    public void onBackPressed() {
        // isCanceled is set before finishing so a running timer stops on its next tick and its
        // onFinish, if it still fires, returns early instead of opening the routine.
        isCanceled = true;
        finish();
        // Back always leads to Plan4Est by starting it anew, rather than returning to whatever was
        // below this activity.
        Intent i = new Intent(this, Plan4Est.class);
        startActivity(i);
    }

    /**
     * Bottom dialog built and shown entirely in its constructor; creating an instance is enough to
     * display it. As an inner class it reads this activity's static labels and durations.
     */
    public class DialogInfo {
        DialogInfo(Context context) {
            final Dialog dialog = new Dialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(true);
            // A transparent window background lets the layout's own background show, and the title
            // bar is dropped before the content view is set.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.dialog_info_planes_rutina);
            // Width fills the screen and height wraps the content; together with bottom gravity
            // the dialog sits along the lower edge and opens with the DialogAnimation style.
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            dialog.getWindow().setGravity(Gravity.BOTTOM);
            // información
            ((TextView) dialog.findViewById(R.id.textDia)).setText(nDia);
            ((TextView) dialog.findViewById(R.id.textPlanes)).setText(textPlanes);
            ((TextView) dialog.findViewById(R.id.textRutina)).setText(textRutina);
            ((TextView) dialog.findViewById(R.id.textDesc)).setText(textDesc);
            ((TextView) dialog.findViewById(R.id.textTimeEx)).setText(timeSerie);
            ((TextView) dialog.findViewById(R.id.textTimeRest)).setText(timePause);
            ((TextView) dialog.findViewById(R.id.textCoach)).setText(textCoach);
            // botón
            ((Button) dialog.findViewById(R.id.buttonOk)).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // OK only dismisses the dialog; it does not restart the countdown that was
                    // paused when the dialog opened.
                    dialog.dismiss();

                }
            });
            dialog.show();
        }
    }


}
