/*
 * Shows a warm-up routine of fifteen stretches and runs a ten-second countdown before the routine
 * opens. onCreate fills public static fields with the routine's title, timings and each exercise's
 * name, description, GIF asset and video, binds them to the layout, and makes each exercise row
 * open DetailActCls with that exercise's data. The continue button calls start(), which builds a
 * CountDownTimer from timeRemaining. Buttons, rows, back and onPause stop it by setting isPaused
 * or isCanceled, which makes the next tick cancel the timer. timeRemaining keeps the last value,
 * so a later start() picks up from there. When the countdown ends with neither flag set, it
 * whistles and speaks according to preferences, opens ActivityFrags and finishes this activity
 * along with those below it in the task.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Est.WarmUp.Est09;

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

import org.apache.commons.io.IOUtils;

import stretching.stretch.splits.flexibilitytraining.DialogMenu;
import stretching.stretch.splits.flexibilitytraining.R;
import stretching.stretch.splits.flexibilitytraining.Rut.AConfig.DetailActCls;
import stretching.stretch.splits.flexibilitytraining.Rut.AConfig.SoundPool;
import stretching.stretch.splits.flexibilitytraining.Rut.AConfig.UserSettingsActivity;
import stretching.stretch.splits.flexibilitytraining.Rut.AConfig.helper.CountDownTimer;
import stretching.stretch.splits.flexibilitytraining.Rut.AConfig.helper.TTSManager;
import stretching.stretch.splits.flexibilitytraining.Rut.Est.WarmUp.Est09.fragments.ActivityFrags;
import stretching.stretch.splits.flexibilitytraining.Rut.Est.WarmUp.WarmUpAct;
import stretching.stretch.splits.flexibilitytraining.Videos;

/**
 * Instance fields belong to one screen, while the public statics are shared by every instance and
 * are rewritten each time onCreate runs.
 */
public class WaEnt09 extends AppCompatActivity {

    /**
     * Speaks the cues; it is created and initialised in onCreate, so it stays null until then.
     */
    private TTSManager ttsManager = null;
    private ProgressBar progressBar;
    private TextView textView;
    private TextView textView2;
    private SharedPreferences sharedPref;
    /**
     * Set by pause, the exercise rows, settings, info and onPause; while true the running timer
     * cancels itself on its next tick and onFinish does nothing.
     */
    private boolean isPaused = false;
    /**
     * Set by the exercise rows and by back; it stops the timer the same way isPaused does, and
     * start() clears both.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left, starting at 10000 (ten seconds); each live tick stores its value here, so
     * a new timer built by start() continues from where the last one stopped rather than from ten
     * seconds.
     */
    private long timeRemaining = 10000;
    /**
     * Null until the first start(); afterwards it holds the latest timer, which start() cancels
     * before building a replacement.
     */
    private CountDownTimer countDownTimer;
    /**
     * True only between an onPause that caught a live countdown and the onResume that follows it.
     */
    private boolean resumeCountdown = false;

    /**
     * Seconds of work and rest as text, shown on every row and in DialogInfo; the countdown length
     * does not come from these but from timeRemaining.
     */
    public static String timeSerie, timePause;

    /**
     * Resource ids, not text: a background drawable and string ids for title, description and
     * coach, later passed to setImageResource and setText(int).
     */
    public static int imagenFondo, textTitulo, textDesc, textCoach;

    /**
     * Fifteen slots, each holding a name, a description, a GIF asset file name and a video. All
     * are filled in onCreate and stay null until the first onCreate runs. Being public static,
     * they are reachable through the class name, as onFinish does with ejercicio01.
     */
    public static String
            ejercicio01, gif01, desc01, video01,
            ejercicio02, gif02, desc02, video02,
            ejercicio03, gif03, desc03, video03,
            ejercicio04, gif04, desc04, video04,
            ejercicio05, gif05, desc05, video05,
            ejercicio06, gif06, desc06, video06,
            ejercicio07, gif07, desc07, video07,
            ejercicio08, gif08, desc08, video08,
            ejercicio09, gif09, desc09, video09,
            ejercicio10, gif10, desc10, video10,
            ejercicio11, gif11, desc11, video11,
            ejercicio12, gif12, desc12, video12,
            ejercicio13, gif13, desc13, video13,
            ejercicio14, gif14, desc14, video14,
            ejercicio15, gif15, desc15, video15;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRequestedOrientation (ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_clase);

        // These ids feed both the header views just below and DialogInfo, which reads the same
        // statics when it is built.
        imagenFondo = R.drawable.clases_08;
        textTitulo = R.string.est_preWorkout_09;
        textDesc = R.string.Desc_estiramientoa;
        textCoach = R.string.est_plans_03_coach;
        ((ImageView)findViewById(R.id.image)).setImageResource(imagenFondo);
        ((TextView)findViewById(R.id.titulo)).setText(textTitulo);
        ((TextView)findViewById(R.id.desc)).setText(textDesc);

        // Kept as strings because they only go to TextViews: every row's seconds label and the
        // info dialog show 30 and 15.
        timeSerie = "30";
        timePause = "15";

        // Each exercise takes its name and description from string resources, its GIF by asset
        // file name and its video from Videos; slots 10, 14 and 15 repeat the exercises of slots
        // 1, 5 and 6.
        ejercicio01 = getResources().getString(R.string.est_49);
        desc01 = getResources().getString(R.string.Desc_est_49);
        gif01 = "est_49.gif";
        video01 = Videos.est_49;

        ejercicio02 = getResources().getString(R.string.est_59);
        desc02 = getResources().getString(R.string.Desc_est_59);
        gif02 = "est_59.gif";
        video02 = Videos.est_59;

        ejercicio03 = getResources().getString(R.string.est_19);
        desc03 = getResources().getString(R.string.Desc_est_19);
        gif03 = "est_19.gif";
        video03 = Videos.est_19;

        ejercicio04 = getResources().getString(R.string.est_20);
        desc04 = getResources().getString(R.string.Desc_est_20);
        gif04 = "est_20.gif";
        video04 = Videos.est_20;

        ejercicio05 = getResources().getString(R.string.est_61);
        desc05 = getResources().getString(R.string.Desc_est_61);
        gif05 = "est_61.gif";
        video05 = Videos.est_61;

        ejercicio06 = getResources().getString(R.string.est_60);
        desc06 = getResources().getString(R.string.Desc_est_60);
        gif06 = "est_60.gif";
        video06 = Videos.est_60;

        ejercicio07 = getResources().getString(R.string.est_48);
        desc07 = getResources().getString(R.string.Desc_est_48);
        gif07 = "est_48.gif";
        video07 = Videos.est_48;

        ejercicio08 = getResources().getString(R.string.est_22);
        desc08 = getResources().getString(R.string.Desc_est_22);
        gif08 = "est_22.gif";
        video08 = Videos.est_22;

        ejercicio09 = getResources().getString(R.string.est_04);
        desc09 = getResources().getString(R.string.Desc_est_04);
        gif09 = "est_04.gif";
        video09 = Videos.est_04;

        ejercicio10 = getResources().getString(R.string.est_49);
        desc10 = getResources().getString(R.string.Desc_est_49);
        gif10 = "est_49.gif";
        video10 = Videos.est_49;

        ejercicio11 = getResources().getString(R.string.est_63);
        desc11 = getResources().getString(R.string.Desc_est_63);
        gif11 = "est_63.gif";
        video11 = Videos.est_63;

        ejercicio12 = getResources().getString(R.string.est_75);
        desc12 = getResources().getString(R.string.Desc_est_75);
        gif12 = "est_75.gif";
        video12 = Videos.est_75;

        ejercicio13 = getResources().getString(R.string.est_76);
        desc13 = getResources().getString(R.string.Desc_est_76);
        gif13 = "est_76.gif";
        video13 = Videos.est_76;

        ejercicio14 = getResources().getString(R.string.est_61);
        desc14 = getResources().getString(R.string.Desc_est_61);
        gif14 = "est_61.gif";
        video14 = Videos.est_61;

        ejercicio15 = getResources().getString(R.string.est_60);
        desc15 = getResources().getString(R.string.Desc_est_60);
        gif15 = "est_60.gif";
        video15 = Videos.est_60;

        ((TextView)findViewById(R.id.text01)).setText(ejercicio01);
        ((TextView)findViewById(R.id.text02)).setText(ejercicio02);
        ((TextView)findViewById(R.id.text03)).setText(ejercicio03);
        ((TextView)findViewById(R.id.text04)).setText(ejercicio04);
        ((TextView)findViewById(R.id.text05)).setText(ejercicio05);
        ((TextView)findViewById(R.id.text06)).setText(ejercicio06);
        ((TextView)findViewById(R.id.text07)).setText(ejercicio07);
        ((TextView)findViewById(R.id.text08)).setText(ejercicio08);
        ((TextView)findViewById(R.id.text09)).setText(ejercicio09);
        ((TextView)findViewById(R.id.text10)).setText(ejercicio10);
        ((TextView)findViewById(R.id.text11)).setText(ejercicio11);
        ((TextView)findViewById(R.id.text12)).setText(ejercicio12);
        ((TextView)findViewById(R.id.text13)).setText(ejercicio13);
        ((TextView)findViewById(R.id.text14)).setText(ejercicio14);
        ((TextView)findViewById(R.id.text15)).setText(ejercicio15);

        // Each GIF is read whole from assets into a byte array and handed to the view before its
        // animation starts. An IOException, such as a missing asset, is swallowed, so that row
        // shows no animation and the rest of onCreate still runs. The same pattern repeats for all
        // fifteen views.
        GifImageView gifView01 = (GifImageView)findViewById(R.id.gif01);
        try {
            gifView01.setBytes(IOUtils.toByteArray(getAssets().open(gif01)));
            gifView01.startAnimation();
        } catch (IOException e) {}

        GifImageView gifView02 = (GifImageView)findViewById(R.id.gif02);
        try {
            gifView02.setBytes(IOUtils.toByteArray(getAssets().open(gif02)));
            gifView02.startAnimation();
        } catch (IOException e) {}

        GifImageView gifView03 = (GifImageView)findViewById(R.id.gif03);
        try {
            gifView03.setBytes(IOUtils.toByteArray(getAssets().open(gif03)));
            gifView03.startAnimation();
        } catch (IOException e) {}

        GifImageView gifView04 = (GifImageView)findViewById(R.id.gif04);
        try {
            gifView04.setBytes(IOUtils.toByteArray(getAssets().open(gif04)));
            gifView04.startAnimation();
        } catch (IOException e) {}

        GifImageView gifView05 = (GifImageView)findViewById(R.id.gif05);
        try {
            gifView05.setBytes(IOUtils.toByteArray(getAssets().open(gif05)));
            gifView05.startAnimation();
        } catch (IOException e) {}

        GifImageView gifView06 = (GifImageView)findViewById(R.id.gif06);
        try {
            gifView06.setBytes(IOUtils.toByteArray(getAssets().open(gif06)));
            gifView06.startAnimation();
        } catch (IOException e) {}

        GifImageView gifView07 = (GifImageView)findViewById(R.id.gif07);
        try {
            gifView07.setBytes(IOUtils.toByteArray(getAssets().open(gif07)));
            gifView07.startAnimation();
        } catch (IOException e) {}

        GifImageView gifView08 = (GifImageView)findViewById(R.id.gif08);
        try {
            gifView08.setBytes(IOUtils.toByteArray(getAssets().open(gif08)));
            gifView08.startAnimation();
        } catch (IOException e) {}

        GifImageView gifView09 = (GifImageView)findViewById(R.id.gif09);
        try {
            gifView09.setBytes(IOUtils.toByteArray(getAssets().open(gif09)));
            gifView09.startAnimation();
        } catch (IOException e) {}

        GifImageView gifView10 = (GifImageView)findViewById(R.id.gif10);
        try {
            gifView10.setBytes(IOUtils.toByteArray(getAssets().open(gif10)));
            gifView10.startAnimation();
        } catch (IOException e) {}

        GifImageView gifView11 = (GifImageView)findViewById(R.id.gif11);
        try {
            gifView11.setBytes(IOUtils.toByteArray(getAssets().open(gif11)));
            gifView11.startAnimation();
        } catch (IOException e) {}

        GifImageView gifView12 = (GifImageView)findViewById(R.id.gif12);
        try {
            gifView12.setBytes(IOUtils.toByteArray(getAssets().open(gif12)));
            gifView12.startAnimation();
        } catch (IOException e) {}

        GifImageView gifView13 = (GifImageView)findViewById(R.id.gif13);
        try {
            gifView13.setBytes(IOUtils.toByteArray(getAssets().open(gif13)));
            gifView13.startAnimation();
        } catch (IOException e) {}

        GifImageView gifView14 = (GifImageView)findViewById(R.id.gif14);
        try {
            gifView14.setBytes(IOUtils.toByteArray(getAssets().open(gif14)));
            gifView14.startAnimation();
        } catch (IOException e) {}

        GifImageView gifView15 = (GifImageView)findViewById(R.id.gif15);
        try {
            gifView15.setBytes(IOUtils.toByteArray(getAssets().open(gif15)));
            gifView15.startAnimation();
        } catch (IOException e) {}

        ((TextView)findViewById(R.id.secs01)).setText(timeSerie);
        ((TextView)findViewById(R.id.secs02)).setText(timeSerie);
        ((TextView)findViewById(R.id.secs03)).setText(timeSerie);
        ((TextView)findViewById(R.id.secs04)).setText(timeSerie);
        ((TextView)findViewById(R.id.secs05)).setText(timeSerie);
        ((TextView)findViewById(R.id.secs06)).setText(timeSerie);
        ((TextView)findViewById(R.id.secs07)).setText(timeSerie);
        ((TextView)findViewById(R.id.secs08)).setText(timeSerie);
        ((TextView)findViewById(R.id.secs09)).setText(timeSerie);
        ((TextView)findViewById(R.id.secs10)).setText(timeSerie);
        ((TextView)findViewById(R.id.secs11)).setText(timeSerie);
        ((TextView)findViewById(R.id.secs12)).setText(timeSerie);
        ((TextView)findViewById(R.id.secs13)).setText(timeSerie);
        ((TextView)findViewById(R.id.secs14)).setText(timeSerie);
        ((TextView)findViewById(R.id.secs15)).setText(timeSerie);

        // Each row is looked up once and given its own listener below; a layout lacking one of
        // these ids would make the later setOnClickListener call throw.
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

        // Opening an exercise's details sets both flags, so a running countdown cancels on its
        // next tick. onPause then sees isPaused and leaves resumeCountdown false, so on return the
        // countdown stays halted until continuar is pressed. The extras carry this slot's four
        // values, and the other fourteen rows do the same with their own slot.
        layoutEjer01.setOnClickListener(new View.OnClickListener() {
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

        // Rotated half a turn so the bar runs from the opposite end; onTick sets progress to
        // tenths of a second left, so 10000 ms maps to 100 and 4300 ms to 43.
        progressBar = findViewById(R.id.progressBar);
        progressBar.setRotation(180);

        textView = findViewById(R.id.timer);
        textView2 = findViewById(R.id.timer2);
        // Before the first tick this view shows the start prompt; the first live tick clears it.
        textView2.setText(R.string.start);
        // Speech is initialised here, before start(), the pause button or onFinish can queue any
        // phrase.
        ttsManager = new TTSManager();
        ttsManager.init(this);

        (findViewById(R.id.buttonClose)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Goes through onBackPressed below, so closing also cancels the countdown and
                // opens WarmUpAct.
                onBackPressed();
            }
        });

        (findViewById(R.id.buttonMenu)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only constructs the menu with this activity; the pause flags are left as they
                // are, so a running countdown keeps going behind it.
                DialogMenu dialogMenu = new DialogMenu(WaEnt09.this);
            }
        });

        (findViewById(R.id.buttonEditar)).setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                // Setting the flag before leaving means onPause leaves resumeCountdown false, so
                // on return the countdown stays halted until continuar is pressed.
                isPaused = true;
                startActivity(new Intent(getApplication(), UserSettingsActivity.class));
            }
        });

        // Assigned after the listeners above are registered; they read sharedPref only when
        // clicked, which can only happen after onCreate returns.
        sharedPref = PreferenceManager.getDefaultSharedPreferences(this);

        (findViewById(R.id.buttonInfo)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog stays inside this activity, so onPause is not involved: the timer
                // cancels on its next tick, and dismissing the dialog does not start it again.
                isPaused = true;
                DialogInfo dialogInfo = new DialogInfo(WaEnt09.this);
            }
        });

        (findViewById(R.id.continuar)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Starts or resumes the countdown from timeRemaining; pressing it while a timer is
                // running replaces that timer and keeps the time already counted.
                start();
            }
        });

        (findViewById(R.id.pausa)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The spoken cue depends on the voz preference, which defaults to true when unset.
                // Pausing only sets the flag, so the timer stops at its next tick, within about
                // 100 ms, and timeRemaining keeps that tick's value.
                if  (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }

                isPaused = true;
            }
        });

        onNewIntent(getIntent());
    }

    /**
     * Both flags are cleared first because a timer built while either is set would cancel on its
     * first tick. Any earlier timer is cancelled, so the views are driven by one timer at a time.
     * The new timer runs for timeRemaining with 100 ms ticks: after a pause at 6.4 s left, the
     * next run counts down from 6400 ms.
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
                // Each tick re-checks the flags because pausing works only by setting them; the
                // tick that finds one set cancels this timer without touching timeRemaining.
                if (!isPaused && !isCanceled) {
                    // Integer division floors the seconds, so 9950 ms shows 9 and the last second
                    // shows 0.
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    textView2.setText("");

                    int progress = (int) (millisUntilFinished / 100);
                    progressBar.setProgress(progress);
                    // Saved on every live tick so start() can resume from it; the stored value can
                    // trail the real remainder by up to one tick.
                    timeRemaining = millisUntilFinished;

                }else {
                    cancel();
                }
            }

            @Override
            public void onFinish() {
                // Returns if a flag was set, so a paused or cancelled countdown never plays cues
                // or opens the routine.
                if (isPaused || isCanceled) return;
                // The whistle depends on the pito preference, which defaults to true like voz.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getApplicationContext());
                }

                if (sharedPref.getBoolean("voz", true)) {
                    // Speaks the name held in slot one, the first exercise in the list, as the
                    // countdown ends.
                    ttsManager.initQueue(WaEnt09.ejercicio01);
                }

                // Cleared here because the last tick may have left the bar just above zero.
                progressBar.setProgress(0);
                // Opens ActivityFrags with no extras and no transition animation. finishAffinity
                // then closes this activity and those below it in the task with the same affinity,
                // so pressing back from the routine does not return here.
                final Intent intent = new Intent(WaEnt09.this, ActivityFrags.class);
                startActivity(intent);
                overridePendingTransition(0,0);
                finishAffinity();
            }
        }.start();

        if (sharedPref.getBoolean("voz", true)) {
            // Queued right after the timer starts, so the spoken cue and the countdown begin
            // together; it depends on voz like the other cues.
            ttsManager.initQueue(getResources().getString(R.string.start2));
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // A countdown still running stops while the screen is hidden, so it cannot open the
        // routine in the background. onResume starts it again.
        resumeCountdown = countDownTimer != null && !isPaused && !isCanceled;
        if (resumeCountdown) isPaused = true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Restarts from timeRemaining only when onPause caught a live countdown; the flag is
        // cleared first, so a later resume with no live countdown does not restart anything.
        if (resumeCountdown) {
            resumeCountdown = false;
            start();
        }
    }

    @Override
    public void onBackPressed() {
        // isCanceled is set before finishing, so a running timer cancels on its next tick and
        // onFinish returns early, which keeps the routine from opening after the user has left for
        // WarmUpAct.
        isCanceled = true;
        finish();
        startActivity(new Intent(this, WarmUpAct.class));
    }

    /**
     * Builds and shows a dialog anchored to the bottom of the screen, all in its constructor, so
     * callers only create it and keep no reference; as an inner class it reads this activity's
     * statics directly.
     */
    public class DialogInfo {

        DialogInfo(Context context) {
            final Dialog dialog = new Dialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(true);
            // The transparent background lets the layout's own shape show; together with the
            // full-width, wrap-height size and bottom gravity below, the dialog sits along the
            // screen's bottom edge.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.dialog_info);
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // The enter and exit animation comes from the DialogAnimation style.
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            dialog.getWindow().setGravity(Gravity.BOTTOM);

            TextView textRutina = dialog.findViewById(R.id.textRutina);
            // Title, description and coach are resource ids and go through setText(int); the two
            // times are the strings from timeSerie and timePause, set in onCreate to 30 and 15.
            textRutina.setText(textTitulo);

            TextView text00 = dialog.findViewById(R.id.textDesc);
            text00.setText(textDesc);

            TextView text01 = dialog.findViewById(R.id.textTimeEx);
            text01.setText(timeSerie);

            TextView text02 = dialog.findViewById(R.id.textTimeRest);
            text02.setText(timePause);

            TextView text03 = dialog.findViewById(R.id.textCoach);
            text03.setText(textCoach);

            Button buttonOk = (Button) dialog.findViewById(R.id.buttonOk);
            buttonOk.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Dismissing only closes the dialog; the countdown that the info button paused
                    // stays stopped until continuar is pressed.
                    dialog.dismiss();
                }
            });

            dialog.show();
        }
    }
}
