/*
 * Builds the start screen of a fifteen-stretch warm-up, then runs a short countdown that hands off
 * to the routine itself. onCreate fills public static fields with each exercise's name,
 * description, GIF asset and video, draws them into fifteen rows, and sets the buttons that pause,
 * resume, edit settings, show info or leave. start() runs a CountDownTimer from timeRemaining;
 * when it ends it plays a whistle, speaks the first exercise's name, opens ActivityFrags and
 * finishes this task's stack. The isPaused and isCanceled flags are shared by click handlers,
 * lifecycle callbacks and the timer, and only start() clears them.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Est.WarmUp.Est03;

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
import stretching.stretch.splits.flexibilitytraining.Rut.Est.WarmUp.Est03.w.ActivityFrags;
import stretching.stretch.splits.flexibilitytraining.Rut.Est.WarmUp.WarmUpAct;
import stretching.stretch.splits.flexibilitytraining.Videos;

@SuppressWarnings("ConstantConditions")
public class WaEnt03 extends AppCompatActivity {
    /**
     * Rotated 180 degrees in onCreate; each tick sets it to the remaining milliseconds divided by
     * 100, so a 10 s count starts near 100 and onFinish sets it to 0.
     */
    private ProgressBar progressBar;
    private TextView textView, textView2;
    private TTSManager ttsManager = null;
    /**
     * Set by the pause, edit and info buttons, by every exercise row and by onPause; read by
     * onTick, onFinish and onPause, and cleared only by start().
     */
    private boolean isPaused = false;
    /**
     * Set by the exercise rows and by onBackPressed; like isPaused it keeps onFinish from opening
     * the routine, and only start() clears it.
     */
    private boolean isCanceled = false;
    /**
     * Overwritten on every tick, so start() after a pause resumes from the last tick instead of
     * restarting: a count paused at 6400 ms resumes at 6400. Only the tick handler assigns it
     * after the initial value.
     */
    private long timeRemaining = 10000; // Tiempo inicial de 10 segundos en milisegundos
    /**
     * Stays null until the first start(); onPause treats a non-null value as a sign that a count
     * has begun.
     */
    private CountDownTimer countDownTimer;
    /**
     * Records in onPause whether a live count was stopped only because the screen was hidden, so
     * onResume restarts just that case.
     */
    private boolean resumeCountdown = false;
    /**
     * Assigned in onCreate before any click can fire; read for the "voz" (speech) and "pito"
     * (whistle) keys, both of which default to true when absent.
     */
    private SharedPreferences sharedPref;

    /**
     * Resource ids, not loaded text; they are static, so every onCreate overwrites them, and
     * DialogInfo reads textTitulo, textDesc and textCoach from here.
     */
    public static int imagenFondo;
    public static int textTitulo;
    public static int textDesc;
    public static int textCoach;
    /**
     * Kept as strings because they go straight into setText; timeSerie fills all fifteen row
     * labels and the dialog, timePause only the dialog.
     */
    public static String timeSerie, timePause;

    /**
     * Exercise names resolved from resources in onCreate; ejercicio01 is also the name spoken when
     * the countdown ends.
     */
    public static String ejercicio01, ejercicio02, ejercicio03, ejercicio04, ejercicio05;
    public static String ejercicio06, ejercicio07, ejercicio08, ejercicio09, ejercicio10;
    public static String ejercicio11, ejercicio12, ejercicio13, ejercicio14, ejercicio15;

    public static String desc01, desc02, desc03, desc04, desc05;
    public static String desc06, desc07, desc08, desc09, desc10;
    public static String desc11, desc12, desc13, desc14, desc15;

    /**
     * Asset file names, opened through getAssets() to fill the row animations and passed unchanged
     * to the detail screen as the "gif" extra.
     */
    public static String gif01, gif02, gif03, gif04, gif05;
    public static String gif06, gif07, gif08, gif09, gif10;
    public static String gif11, gif12, gif13, gif14, gif15;

    /**
     * Values taken from the Videos class and passed to the detail screen as the "video" extra;
     * this class does not play them.
     */
    public static String video01, video02, video03, video04, video05;
    public static String video06, video07, video08, video09, video10;
    public static String video11, video12, video13, video14, video15;

    @SuppressWarnings("ConstantConditions")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Locks the screen to portrait, so turning the device does not recreate the activity for
        // rotation.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        // Must come before any findViewById call, because every view looked up below lives in this
        // layout.
        setContentView(R.layout.activity_clase);

        imagenFondo = R.drawable.hiit_05;
        textTitulo = R.string.est_preWorkout_03;
        textDesc = R.string.Desc_estiramientoa;
        textCoach = R.string.est_plans_03_coach;
        ((ImageView) findViewById(R.id.image)).setImageResource(imagenFondo);
        ((TextView) findViewById(R.id.titulo)).setText(textTitulo);
        ((TextView) findViewById(R.id.desc)).setText(textDesc);

        // Passed to setText as strings on purpose; setText with an int would treat the number as a
        // resource id.
        timeSerie = "30";
        timePause = "15";

        // Each of the fifteen blocks fills one slot in the same way: name and description resolved
        // from resources in the current locale, the GIF asset name and the video entry. The slot
        // number ties these fields to the matching text, gif, secs and layoutEjer views below.
        ejercicio01 = getResources().getString(R.string.est_61);
        desc01 = getResources().getString(R.string.Desc_est_61);
        gif01 = "est_61.gif";
        video01 = Videos.est_61;

        ejercicio02 = getResources().getString(R.string.est_02);
        desc02 = getResources().getString(R.string.Desc_est_02);
        gif02 = "est_02.gif";
        video02 = Videos.est_02;

        ejercicio03 = getResources().getString(R.string.est_60);
        desc03 = getResources().getString(R.string.Desc_est_60);
        gif03 = "est_60.gif";
        video03 = Videos.est_60;

        ejercicio04 = getResources().getString(R.string.est_04);
        desc04 = getResources().getString(R.string.Desc_est_04);
        gif04 = "est_04.gif";
        video04 = Videos.est_04;

        ejercicio05 = getResources().getString(R.string.z11);
        desc05 = getResources().getString(R.string.Desc_z11);
        gif05 = "z11.gif";
        video05 = Videos.z11;

        ejercicio06 = getResources().getString(R.string.est_06);
        desc06 = getResources().getString(R.string.Desc_est_06);
        gif06 = "est_06.gif";
        video06 = Videos.est_06;

        ejercicio07 = getResources().getString(R.string.est_26);
        desc07 = getResources().getString(R.string.Desc_est_26);
        gif07 = "est_26.gif";
        video07 = Videos.est_26;

        ejercicio08 = getResources().getString(R.string.z02);
        desc08 = getResources().getString(R.string.Desc_z02);
        gif08 = "z02.gif";
        video08 = Videos.z02;

        ejercicio09 = getResources().getString(R.string.z03);
        desc09 = getResources().getString(R.string.Desc_z03);
        gif09 = "z03.gif";
        video09 = Videos.z03;

        ejercicio10 = getResources().getString(R.string.est_10);
        desc10 = getResources().getString(R.string.Desc_est_10);
        gif10 = "est_10.gif";
        video10 = Videos.est_10;

        ejercicio11 = getResources().getString(R.string.est_11);
        desc11 = getResources().getString(R.string.Desc_est_11);
        gif11 = "est_11.gif";
        video11 = Videos.est_11;

        ejercicio12 = getResources().getString(R.string.est_12);
        desc12 = getResources().getString(R.string.Desc_est_12);
        gif12 = "est_12.gif";
        video12 = Videos.est_12;

        ejercicio13 = getResources().getString(R.string.est_13);
        desc13 = getResources().getString(R.string.Desc_est_13);
        gif13 = "est_13.gif";
        video13 = Videos.est_13;

        ejercicio14 = getResources().getString(R.string.est_49);
        desc14 = getResources().getString(R.string.Desc_est_49);
        gif14 = "est_49.gif";
        video14 = Videos.est_49;

        // Slot fifteen uses the same resources as slot one, so that stretch appears as both the
        // first and last row.
        ejercicio15 = getResources().getString(R.string.est_61);
        desc15 = getResources().getString(R.string.Desc_est_61);
        gif15 = "est_61.gif";
        video15 = Videos.est_61;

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

        // Reads the whole asset into a byte array, hands it to the view and starts it. An
        // IOException, such as a missing asset, is swallowed, so that row shows no animation and
        // the later rows still load. Each of the fifteen blocks has its own try.
        GifImageView gifImageView01 = findViewById(R.id.gif01);
        try {

            byte[] bytes01 = IOUtils.toByteArray(getAssets().open(gif01));
            gifImageView01.setBytes(bytes01);
            gifImageView01.startAnimation();

        } catch (IOException ignored) {
        }

        GifImageView gifImageView02 = findViewById(R.id.gif02);
        try {

            byte[] bytes02 = IOUtils.toByteArray(getAssets().open(gif02));
            gifImageView02.setBytes(bytes02);
            gifImageView02.startAnimation();

        } catch (IOException ignored) {
        }

        GifImageView gifImageView03 = findViewById(R.id.gif03);
        try {

            byte[] bytes03 = IOUtils.toByteArray(getAssets().open(gif03));
            gifImageView03.setBytes(bytes03);
            gifImageView03.startAnimation();

        } catch (IOException ignored) {
        }

        GifImageView gifImageView04 = findViewById(R.id.gif04);
        try {

            byte[] bytes04 = IOUtils.toByteArray(getAssets().open(gif04));
            gifImageView04.setBytes(bytes04);
            gifImageView04.startAnimation();

        } catch (IOException ignored) {
        }

        GifImageView gifImageView05 = findViewById(R.id.gif05);
        try {

            byte[] bytes05 = IOUtils.toByteArray(getAssets().open(gif05));
            gifImageView05.setBytes(bytes05);
            gifImageView05.startAnimation();

        } catch (IOException ignored) {
        }

        GifImageView gifImageView06 = findViewById(R.id.gif06);
        try {

            byte[] bytes06 = IOUtils.toByteArray(getAssets().open(gif06));
            gifImageView06.setBytes(bytes06);
            gifImageView06.startAnimation();

        } catch (IOException ignored) {
        }

        GifImageView gifImageView07 = findViewById(R.id.gif07);
        try {

            byte[] bytes07 = IOUtils.toByteArray(getAssets().open(gif07));
            gifImageView07.setBytes(bytes07);
            gifImageView07.startAnimation();

        } catch (IOException ignored) {
        }

        GifImageView gifImageView08 = findViewById(R.id.gif08);
        try {

            byte[] bytes08 = IOUtils.toByteArray(getAssets().open(gif08));
            gifImageView08.setBytes(bytes08);
            gifImageView08.startAnimation();

        } catch (IOException ignored) {
        }

        GifImageView gifImageView09 = findViewById(R.id.gif09);
        try {

            byte[] bytes09 = IOUtils.toByteArray(getAssets().open(gif09));
            gifImageView09.setBytes(bytes09);
            gifImageView09.startAnimation();

        } catch (IOException ignored) {
        }

        GifImageView gifImageView10 = findViewById(R.id.gif10);
        try {

            byte[] bytes010 = IOUtils.toByteArray(getAssets().open(gif10));
            gifImageView10.setBytes(bytes010);
            gifImageView10.startAnimation();

        } catch (IOException ignored) {
        }

        GifImageView gifImageView11 = findViewById(R.id.gif11);
        try {

            byte[] bytes011 = IOUtils.toByteArray(getAssets().open(gif11));
            gifImageView11.setBytes(bytes011);
            gifImageView11.startAnimation();

        } catch (IOException ignored) {
        }

        GifImageView gifImageView12 = findViewById(R.id.gif12);
        try {

            byte[] bytes012 = IOUtils.toByteArray(getAssets().open(gif12));
            gifImageView12.setBytes(bytes012);
            gifImageView12.startAnimation();

        } catch (IOException ignored) {
        }

        GifImageView gifImageView13 = findViewById(R.id.gif13);
        try {

            byte[] bytes013 = IOUtils.toByteArray(getAssets().open(gif13));
            gifImageView13.setBytes(bytes013);
            gifImageView13.startAnimation();

        } catch (IOException ignored) {
        }

        GifImageView gifImageView14 = findViewById(R.id.gif14);
        try {

            byte[] bytes014 = IOUtils.toByteArray(getAssets().open(gif14));
            gifImageView14.setBytes(bytes014);
            gifImageView14.startAnimation();

        } catch (IOException ignored) {
        }

        GifImageView gifImageView15 = findViewById(R.id.gif15);
        try {

            byte[] bytes015 = IOUtils.toByteArray(getAssets().open(gif15));
            gifImageView15.setBytes(bytes015);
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

        // Each row is the tap target for one exercise; its index matches the static fields used in
        // its click handler.
        LinearLayout layout01 = findViewById(R.id.layoutEjer01);
        LinearLayout layout02 = findViewById(R.id.layoutEjer02);
        LinearLayout layout03 = findViewById(R.id.layoutEjer03);
        LinearLayout layout04 = findViewById(R.id.layoutEjer04);
        LinearLayout layout05 = findViewById(R.id.layoutEjer05);
        LinearLayout layout06 = findViewById(R.id.layoutEjer06);
        LinearLayout layout07 = findViewById(R.id.layoutEjer07);
        LinearLayout layout08 = findViewById(R.id.layoutEjer08);
        LinearLayout layout09 = findViewById(R.id.layoutEjer09);
        LinearLayout layout10 = findViewById(R.id.layoutEjer10);
        LinearLayout layout11 = findViewById(R.id.layoutEjer11);
        LinearLayout layout12 = findViewById(R.id.layoutEjer12);
        LinearLayout layout13 = findViewById(R.id.layoutEjer13);
        LinearLayout layout14 = findViewById(R.id.layoutEjer14);
        LinearLayout layout15 = findViewById(R.id.layoutEjer15);

        // Sets both flags so a running count stops at its next tick and onFinish cannot open the
        // routine while the detail screen is shown. Because isPaused is true when onPause runs
        // next, resumeCountdown stays false, and on return the count stays stopped until continuar
        // is pressed. The detail screen receives the four extras titulo, desc, gif and video.
        layout01.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {

                isPaused = true;
                isCanceled = true;

                Intent i = new Intent(getApplicationContext(), DetailActCls.class);
                i.putExtra("titulo", ejercicio01);
                i.putExtra("desc", desc01);
                i.putExtra("gif", gif01);
                i.putExtra("video", video01);
                startActivity(i);
            }
        });

        layout02.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {

                isPaused = true;
                isCanceled = true;

                Intent i = new Intent(getApplicationContext(), DetailActCls.class);
                i.putExtra("titulo", ejercicio02);
                i.putExtra("desc", desc02);
                i.putExtra("gif", gif02);
                i.putExtra("video", video02);
                startActivity(i);
            }
        });

        layout03.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {

                isPaused = true;
                isCanceled = true;

                Intent i = new Intent(getApplicationContext(), DetailActCls.class);
                i.putExtra("titulo", ejercicio03);
                i.putExtra("desc", desc03);
                i.putExtra("gif", gif03);
                i.putExtra("video", video03);
                startActivity(i);
            }
        });

        layout04.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {

                isPaused = true;
                isCanceled = true;

                Intent i = new Intent(getApplicationContext(), DetailActCls.class);
                i.putExtra("titulo", ejercicio04);
                i.putExtra("desc", desc04);
                i.putExtra("gif", gif04);
                i.putExtra("video", video04);
                startActivity(i);
            }
        });

        layout05.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {

                isPaused = true;
                isCanceled = true;

                Intent i = new Intent(getApplicationContext(), DetailActCls.class);
                i.putExtra("titulo", ejercicio05);
                i.putExtra("desc", desc05);
                i.putExtra("gif", gif05);
                i.putExtra("video", video05);
                startActivity(i);
            }
        });

        layout06.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {

                isPaused = true;
                isCanceled = true;

                Intent i = new Intent(getApplicationContext(), DetailActCls.class);
                i.putExtra("titulo", ejercicio06);
                i.putExtra("desc", desc06);
                i.putExtra("gif", gif06);
                i.putExtra("video", video06);
                startActivity(i);
            }
        });

        layout07.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {

                isPaused = true;
                isCanceled = true;

                Intent i = new Intent(getApplicationContext(), DetailActCls.class);
                i.putExtra("titulo", ejercicio07);
                i.putExtra("desc", desc07);
                i.putExtra("gif", gif07);
                i.putExtra("video", video07);
                startActivity(i);
            }
        });

        layout08.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {

                isPaused = true;
                isCanceled = true;

                Intent i = new Intent(getApplicationContext(), DetailActCls.class);
                i.putExtra("titulo", ejercicio08);
                i.putExtra("desc", desc08);
                i.putExtra("gif", gif08);
                i.putExtra("video", video08);
                startActivity(i);
            }
        });

        layout09.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {

                isPaused = true;
                isCanceled = true;

                Intent i = new Intent(getApplicationContext(), DetailActCls.class);
                i.putExtra("titulo", ejercicio09);
                i.putExtra("desc", desc09);
                i.putExtra("gif", gif09);
                i.putExtra("video", video09);
                startActivity(i);
            }
        });

        layout10.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {

                isPaused = true;
                isCanceled = true;

                Intent i = new Intent(getApplicationContext(), DetailActCls.class);
                i.putExtra("titulo", ejercicio10);
                i.putExtra("desc", desc10);
                i.putExtra("gif", gif10);
                i.putExtra("video", video10);
                startActivity(i);
            }
        });

        layout11.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {

                isPaused = true;
                isCanceled = true;

                Intent i = new Intent(getApplicationContext(), DetailActCls.class);
                i.putExtra("titulo", ejercicio11);
                i.putExtra("desc", desc11);
                i.putExtra("gif", gif11);
                i.putExtra("video", video11);
                startActivity(i);
            }
        });

        layout12.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {

                isPaused = true;
                isCanceled = true;

                Intent i = new Intent(getApplicationContext(), DetailActCls.class);
                i.putExtra("titulo", ejercicio12);
                i.putExtra("desc", desc12);
                i.putExtra("gif", gif12);
                i.putExtra("video", video12);
                startActivity(i);
            }
        });

        layout13.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {

                isPaused = true;
                isCanceled = true;

                Intent i = new Intent(getApplicationContext(), DetailActCls.class);
                i.putExtra("titulo", ejercicio13);
                i.putExtra("desc", desc13);
                i.putExtra("gif", gif13);
                i.putExtra("video", video13);
                startActivity(i);
            }
        });

        layout14.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {

                isPaused = true;
                isCanceled = true;

                Intent i = new Intent(getApplicationContext(), DetailActCls.class);
                i.putExtra("titulo", ejercicio14);
                i.putExtra("desc", desc14);
                i.putExtra("gif", gif14);
                i.putExtra("video", video14);
                startActivity(i);
            }
        });

        // Same pattern as the other rows, using slot fifteen, which holds the same values as slot
        // one.
        layout15.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {

                isPaused = true;
                isCanceled = true;

                Intent i = new Intent(getApplicationContext(), DetailActCls.class);
                i.putExtra("titulo", ejercicio15);
                i.putExtra("desc", desc15);
                i.putExtra("gif", gif15);
                i.putExtra("video", video15);
                startActivity(i);
            }
        });

        progressBar = findViewById(R.id.progressBar);
        // Mirrors the bar, so as progress falls it empties from the opposite side to the default.
        progressBar.setRotation(180);
        textView = findViewById(R.id.timer);
        textView2 = findViewById(R.id.timer2);
        // Shows the start text until the first tick, which clears it.
        textView2.setText(R.string.start);

        // A single instance per onCreate, used by the pause button, start() and onFinish for
        // spoken cues.
        ttsManager = new TTSManager();
        ttsManager.init(this);

        ImageView buttonClose = findViewById(R.id.buttonClose);
        buttonClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // Goes through onBackPressed, so closing also cancels the count and opens
                // WarmUpAct.
                onBackPressed();
            }
        });

        ImageView buttonMenu = findViewById(R.id.buttonMenu);
        buttonMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // Only constructed; the reference is not kept, so anything the menu does starts
                // from its constructor.
                @SuppressWarnings("unused")
                DialogMenu DialogMenu = new DialogMenu(WaEnt03.this);
            }
        });

        ImageView buttonEditar = findViewById(R.id.buttonEditar);
        buttonEditar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // Sets only isPaused, so the count stops at its next tick and is not restarted by
                // onResume; the user resumes with continuar.
                isPaused = true;
                startActivity(new Intent(getApplication(), UserSettingsActivity.class));
            }
        });

        sharedPref = PreferenceManager.getDefaultSharedPreferences(this);

        ImageView buttonInfo = findViewById(R.id.buttonInfo);
        buttonInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // Stops the count before showing the dialog; dismissing it does not resume, so
                // continuar must be pressed.
                isPaused = true;
                @SuppressWarnings("unused")
                DialogInfo DialogInfo = new DialogInfo(WaEnt03.this);
            }
        });

        ImageView continuar = findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {

                // Both starts and resumes the count, because start() always builds a timer from
                // the current timeRemaining.
                start();
            }
        });

        ImageView pausa = findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {

                // The pause cue is spoken only when "voz" is on; the count itself stops at the
                // next tick after the flag is set.
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }
                isPaused = true;
            }
        });

        // This class does not override onNewIntent, so the call runs the inherited handler with
        // the launching intent.
        onNewIntent(getIntent());
    }

    /**
     * Clears both flags and cancels any earlier timer before building a new one, so two timers
     * never tick at once and a second press of continuar does not run two counts. The new timer
     * starts from timeRemaining with a 100 ms interval.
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
                // The pause and cancel flags are read here, so a running timer stops at its
                // next tick, up to 100 ms after a flag is set, rather than at once. Each handler
                // that sets a flag relies on this check to stop the count.
                if (isPaused || isCanceled) {
                    cancel();
                } else {
                    // Integer division truncates: 9950 ms shows 9 and 999 ms shows 0, so the last
                    // second on screen reads 0.
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    textView2.setText("");
                    // 10000 ms gives 100 and 4550 ms gives 45; the cast is safe because the value
                    // never exceeds timeRemaining divided by 100.
                    int progress = (int) ((millisUntilFinished / 100));
                    progressBar.setProgress(progress);
                    // Saved so that a later start() resumes from this point rather than from the
                    // full 10 s.
                    timeRemaining = millisUntilFinished;
                }
            }

            @Override
            public void onFinish() {
                // Stops a count ended by pause, cancel, back or a row tap from sounding the
                // whistle or opening the routine.
                if (isPaused || isCanceled) return;
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getApplicationContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    // Announces the first exercise as the routine screen opens.
                    ttsManager.initQueue(ejercicio01);
                }
                progressBar.setProgress(0);

                Intent i;
                // The intent carries no extras.
                i = new Intent(WaEnt03.this, ActivityFrags.class);
                startActivity(i);
                overridePendingTransition(0, 0);//sin transicion
                // Finishes this activity and the ones below it in the task that share its
                // affinity, so Back from the routine does not return to this screen.
                finishAffinity();
            }
        }.start();

        // Spoken on every start(), including resumes after a pause, just after the timer begins.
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
        // Because counts stopped by the user are left out, a paused or cancelled count stays
        // stopped when the screen comes back.
        if (resumeCountdown) isPaused = true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The flag is cleared before start() so a later onResume with no onPause in between does
        // not start the count again.
        if (resumeCountdown) {
            resumeCountdown = false;
            start();
        }
    }

    @Override
    public void onBackPressed() {
        // Set before finish so a running count stops at its next tick and its onFinish cannot open
        // the routine after this screen has closed; WarmUpAct is then opened in its place.
        isCanceled = true;
        finish();
        startActivity(new Intent(this, WarmUpAct.class));
    }

    /**
     * Inner class that builds and shows the info dialog entirely in its constructor, filling it
     * from the static title, description, coach and time fields set in onCreate.
     */
    public class DialogInfo {

        DialogInfo(Context context) {
            final Dialog dialog = new Dialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(true);
            // A transparent window background leaves only the dialog layout's own drawing visible.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.dialog_info);
            // Full width and content height; together with bottom gravity the dialog sits along
            // the bottom edge of the screen.
            dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            dialog.getWindow().setGravity(Gravity.BOTTOM);
            ((TextView) dialog.findViewById(R.id.textRutina)).setText(textTitulo);
            ((TextView) dialog.findViewById(R.id.textDesc)).setText(textDesc);
            ((TextView) dialog.findViewById(R.id.textTimeEx)).setText(timeSerie);
            ((TextView) dialog.findViewById(R.id.textTimeRest)).setText(timePause);
            ((TextView) dialog.findViewById(R.id.textCoach)).setText(textCoach);
            // The OK button only dismisses the dialog; because setCancelable(true) is set, the
            // back key closes it as well.
            Button DialogButtonExit = dialog.findViewById(R.id.buttonOk);
            DialogButtonExit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    dialog.dismiss();
                }
            });
            // Called last, after the window setup and all texts are in place.
            dialog.show();
        }
    }
}
