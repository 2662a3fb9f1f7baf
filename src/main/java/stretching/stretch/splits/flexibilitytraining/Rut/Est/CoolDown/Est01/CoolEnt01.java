/*
 * Shows a fixed cool-down routine of fifteen exercise rows and runs a ten-second countdown. When
 * the countdown ends, it opens ActivityFrags and closes this activity along with those below it
 * that share its affinity. onCreate fills public static fields with each row's name, description,
 * GIF asset name and Videos entry, binds them to the layout, and wires each row to open
 * DetailActCls with that row's data. The countdown's state lives in isPaused, isCanceled and
 * timeRemaining: start builds a new timer from timeRemaining, each tick stores what is left, and
 * setting either flag makes the next tick cancel the timer, so a later start resumes where it
 * stopped. onPause and onResume use resumeCountdown to stop a running countdown while hidden and
 * restart it on return, and voice cues and the whistle are gated by the default SharedPreferences
 * keys "voz" and "pito", both treated as true when unset.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Est.CoolDown.Est01;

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
import stretching.stretch.splits.flexibilitytraining.Rut.Est.CoolDown.CoolDownAct;
import stretching.stretch.splits.flexibilitytraining.Rut.Est.CoolDown.Est01.exercise.ActivityFrags;
import stretching.stretch.splits.flexibilitytraining.Videos;

public class CoolEnt01 extends AppCompatActivity {
    /**
     * Bound at the end of onCreate and afterwards written only by the timer ticks, except that
     * textView2 first shows the start prompt until a tick blanks it.
     */
    private ProgressBar progressBar;
    private TextView textView;
    private TextView textView2;

    /**
     * Created and initialised with this activity in onCreate; every spoken cue in this class goes
     * through initQueue on this one instance.
     */
    private TTSManager ttsManager = null;

    /**
     * Read only from click handlers, timer callbacks and start, all of which run after onCreate
     * has assigned it.
     */
    private SharedPreferences sharedPref;
    /**
     * Set by the pause, info and settings buttons, by row taps and by onPause; the next timer tick
     * then cancels the timer while timeRemaining keeps its last value, and only start clears it.
     */
    private boolean isPaused = false;
    /**
     * Set by row taps and onBackPressed; it stops ticks the same way isPaused does and also makes
     * onFinish return without leaving the screen. start clears it too.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left on the countdown, starting at 10000. Each running tick overwrites it, so a
     * countdown stopped at 6420 ms restarts from 6420 ms on the next start; nothing in this class
     * sets it back to 10000.
     */
    private long timeRemaining = 10000;

    /**
     * Only one timer is held here; start cancels the previous one before replacing it so that only
     * the new timer is left ticking.
     */
    private CountDownTimer countDownTimer = null;
    /**
     * True only between an onPause that stopped a running countdown and the following onResume.
     */
    private boolean resumeCountdown = false;

    /**
     * Static, so these values belong to the class and keep whatever the latest CoolEnt01 onCreate
     * wrote, even after that activity is gone; DialogInfo and the row listeners read them from
     * here.
     */
    public static int imagenFondo, textTitulo, textCoach, textDesc;
    /**
     * Parallel per-row data, one name, description, GIF asset file and Videos entry for each index
     * 01 to 15; timeSerie and timePause are strings shown as text and do not set the countdown
     * length.
     */
    public static String timeSerie, timePause, ejercicio01, ejercicio02, ejercicio03, ejercicio04, ejercicio05, ejercicio06, ejercicio07, ejercicio08, ejercicio09, ejercicio10, ejercicio11, ejercicio12, ejercicio13, ejercicio14, ejercicio15, desc01, desc02, desc03, desc04, desc05, desc06, desc07, desc08, desc09, desc10, desc11, desc12, desc13, desc14, desc15, gif01, gif02, gif03, gif04, gif05, gif06, gif07, gif08, gif09, gif10, gif11, gif12, gif13, gif14, gif15, video01, video02, video03, video04, video05, video06, video07, video08, video09, video10, video11, video12, video13, video14, video15;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_clase);

        // Header values are stored as resource ids, not text; setImageResource and setText resolve
        // them, and DialogInfo later resolves the same ids again.
        imagenFondo = R.drawable.est_plans_01;
        textTitulo = R.string.est_posWorkout_01;
        textDesc = R.string.Desc_estiramientoa;
        textCoach = R.string.est_plans_04_coach;

        ((ImageView) findViewById(R.id.image)).setImageResource(imagenFondo);
        ((TextView) findViewById(R.id.titulo)).setText(textTitulo);
        ((TextView) findViewById(R.id.desc)).setText(textDesc);

        // Written into every row's secs label and into the info dialog; the timer length comes
        // from timeRemaining instead.
        timeSerie = "30";
        timePause = "15";

        // Each row takes its name and description from paired string resources, its GIF from an
        // asset file with the same base name, and its video from the matching Videos field, so all
        // four must be changed together when a row changes.
        ejercicio01 = getResources().getString(R.string.est_69);
        desc01 = getResources().getString(R.string.Desc_est_69);
        gif01 = "est_69.gif";
        video01 = Videos.est_69;

        ejercicio02 = getResources().getString(R.string.est_53);
        desc02 = getResources().getString(R.string.Desc_est_53);
        gif02 = "est_53.gif";
        video02 = Videos.est_53;

        ejercicio03 = getResources().getString(R.string.est_54);
        desc03 = getResources().getString(R.string.Desc_est_54);
        gif03 = "est_54.gif";
        video03 = Videos.est_54;

        ejercicio04 = getResources().getString(R.string.est_77);
        desc04 = getResources().getString(R.string.Desc_est_77);
        gif04 = "est_77.gif";
        video04 = Videos.est_77;

        ejercicio05 = getResources().getString(R.string.est_78);
        desc05 = getResources().getString(R.string.Desc_est_78);
        gif05 = "est_78.gif";
        video05 = Videos.est_78;

        ejercicio06 = getResources().getString(R.string.est_50);
        desc06 = getResources().getString(R.string.Desc_est_50);
        gif06 = "est_50.gif";
        video06 = Videos.est_50;

        ejercicio07 = getResources().getString(R.string.est_51);
        desc07 = getResources().getString(R.string.Desc_est_51);
        gif07 = "est_51.gif";
        video07 = Videos.est_51;

        ejercicio08 = getResources().getString(R.string.est_41);
        desc08 = getResources().getString(R.string.Desc_est_41);
        gif08 = "est_41.gif";
        video08 = Videos.est_41;

        ejercicio09 = getResources().getString(R.string.est_42);
        desc09 = getResources().getString(R.string.Desc_est_42);
        gif09 = "est_42.gif";
        video09 = Videos.est_42;

        // Rows 10 and 11 use exactly the resources of rows 2 and 3, and row 15 those of row 1, so
        // those rows show and open the same content.
        ejercicio10 = getResources().getString(R.string.est_53);
        desc10 = getResources().getString(R.string.Desc_est_53);
        gif10 = "est_53.gif";
        video10 = Videos.est_53;

        ejercicio11 = getResources().getString(R.string.est_54);
        desc11 = getResources().getString(R.string.Desc_est_54);
        gif11 = "est_54.gif";
        video11 = Videos.est_54;

        ejercicio12 = getResources().getString(R.string.est_04);
        desc12 = getResources().getString(R.string.Desc_est_04);
        gif12 = "est_04.gif";
        video12 = Videos.est_04;

        ejercicio13 = getResources().getString(R.string.est_63);
        desc13 = getResources().getString(R.string.Desc_est_63);
        gif13 = "est_63.gif";
        video13 = Videos.est_63;

        ejercicio14 = getResources().getString(R.string.est_30);
        desc14 = getResources().getString(R.string.Desc_est_30);
        gif14 = "est_30.gif";
        video14 = Videos.est_30;

        ejercicio15 = getResources().getString(R.string.est_69);
        desc15 = getResources().getString(R.string.Desc_est_69);
        gif15 = "est_69.gif";
        video15 = Videos.est_69;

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

        // GIF LIBRARY
        GifImageView gifImageView01 = findViewById(R.id.gif01);
        // The whole asset is read into memory and handed to the GIF view. A missing or unreadable
        // file is swallowed, which leaves only that row's image empty, and the later rows still
        // load because each has its own try.
        try {
            gifImageView01.setBytes(IOUtils.toByteArray(getAssets().open(gif01)));
            gifImageView01.startAnimation();
        } catch (IOException ignored) {}

        GifImageView gifImageView02 = findViewById(R.id.gif02);
        try {
            gifImageView02.setBytes(IOUtils.toByteArray(getAssets().open(gif02)));
            gifImageView02.startAnimation();
        } catch (IOException ignored) {}

        GifImageView gifImageView03 = findViewById(R.id.gif03);
        try {
            gifImageView03.setBytes(IOUtils.toByteArray(getAssets().open(gif03)));
            gifImageView03.startAnimation();
        } catch (IOException ignored) {}

        GifImageView gifImageView04 = findViewById(R.id.gif04);
        try {
            gifImageView04.setBytes(IOUtils.toByteArray(getAssets().open(gif04)));
            gifImageView04.startAnimation();
        } catch (IOException ignored) {}

        GifImageView gifImageView05 = findViewById(R.id.gif05);
        try {
            gifImageView05.setBytes(IOUtils.toByteArray(getAssets().open(gif05)));
            gifImageView05.startAnimation();
        } catch (IOException ignored) {}

        GifImageView gifImageView06 = findViewById(R.id.gif06);
        try {
            gifImageView06.setBytes(IOUtils.toByteArray(getAssets().open(gif06)));
            gifImageView06.startAnimation();
        } catch (IOException ignored) {}

        GifImageView gifImageView07 = findViewById(R.id.gif07);
        try {
            gifImageView07.setBytes(IOUtils.toByteArray(getAssets().open(gif07)));
            gifImageView07.startAnimation();
        } catch (IOException ignored) {}

        GifImageView gifImageView08 = findViewById(R.id.gif08);
        try {
            gifImageView08.setBytes(IOUtils.toByteArray(getAssets().open(gif08)));
            gifImageView08.startAnimation();
        } catch (IOException ignored) {}

        GifImageView gifImageView09 = findViewById(R.id.gif09);
        try {
            gifImageView09.setBytes(IOUtils.toByteArray(getAssets().open(gif09)));
            gifImageView09.startAnimation();
        } catch (IOException ignored) {}

        GifImageView gifImageView10 = findViewById(R.id.gif10);
        try {
            gifImageView10.setBytes(IOUtils.toByteArray(getAssets().open(gif10)));
            gifImageView10.startAnimation();
        } catch (IOException ignored) {}

        GifImageView gifImageView11 = findViewById(R.id.gif11);
        try {
            gifImageView11.setBytes(IOUtils.toByteArray(getAssets().open(gif11)));
            gifImageView11.startAnimation();
        } catch (IOException ignored) {}

        GifImageView gifImageView12 = findViewById(R.id.gif12);
        try {
            gifImageView12.setBytes(IOUtils.toByteArray(getAssets().open(gif12)));
            gifImageView12.startAnimation();
        } catch (IOException ignored) {}

        GifImageView gifImageView13 = findViewById(R.id.gif13);
        try {
            gifImageView13.setBytes(IOUtils.toByteArray(getAssets().open(gif13)));
            gifImageView13.startAnimation();
        } catch (IOException ignored) {}

        GifImageView gifImageView14 = findViewById(R.id.gif14);
        try {
            gifImageView14.setBytes(IOUtils.toByteArray(getAssets().open(gif14)));
            gifImageView14.startAnimation();
        } catch (IOException ignored) {}

        GifImageView gifImageView15 = findViewById(R.id.gif15);
        try {
            gifImageView15.setBytes(IOUtils.toByteArray(getAssets().open(gif15)));
            gifImageView15.startAnimation();
        } catch (IOException ignored) {}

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

        // Each row layout is the tap target for its whole row.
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

        // All fifteen row listeners follow one pattern and differ only in the index of the fields
        // they read.
        layoutEjer01.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Both flags are set before leaving, so the countdown stops on its next tick and
                // onPause does not mark it for restart; after coming back from the detail screen
                // it stays stopped until continuar is pressed.
                isPaused = true;
                isCanceled = true;

                final Intent intent = new Intent(getApplicationContext(), DetailActCls.class);

                // These four keys, titulo, desc, gif and video, are what the detail screen is
                // given for the tapped row.
                intent.putExtra("titulo", ejercicio01);
                intent.putExtra("desc", desc01);
                intent.putExtra("gif", gif01);
                intent.putExtra("video", video01);

                // The extras are read from the static fields at tap time, so they reflect whatever
                // the latest onCreate stored.
                startActivity(intent);
            }
        });
        layoutEjer02.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;

                final Intent intent = new Intent(getApplicationContext(), DetailActCls.class);

                intent.putExtra("titulo", ejercicio02);
                intent.putExtra("desc", desc02);
                intent.putExtra("gif", gif02);
                intent.putExtra("video", video02);

                startActivity(intent);
            }
        });
        layoutEjer03.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;

                final Intent intent = new Intent(getApplicationContext(), DetailActCls.class);

                intent.putExtra("titulo", ejercicio03);
                intent.putExtra("desc", desc03);
                intent.putExtra("gif", gif03);
                intent.putExtra("video", video03);

                startActivity(intent);
            }
        });
        layoutEjer04.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;

                final Intent intent = new Intent(getApplicationContext(), DetailActCls.class);

                intent.putExtra("titulo", ejercicio04);
                intent.putExtra("desc", desc04);
                intent.putExtra("gif", gif04);
                intent.putExtra("video", video04);

                startActivity(intent);
            }
        });
        layoutEjer05.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;

                final Intent intent = new Intent(getApplicationContext(), DetailActCls.class);

                intent.putExtra("titulo", ejercicio05);
                intent.putExtra("desc", desc05);
                intent.putExtra("gif", gif05);
                intent.putExtra("video", video05);

                startActivity(intent);
            }
        });
        layoutEjer06.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;

                final Intent intent = new Intent(getApplicationContext(), DetailActCls.class);

                intent.putExtra("titulo", ejercicio06);
                intent.putExtra("desc", desc06);
                intent.putExtra("gif", gif06);
                intent.putExtra("video", video06);

                startActivity(intent);
            }
        });
        layoutEjer07.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;

                final Intent intent = new Intent(getApplicationContext(), DetailActCls.class);

                intent.putExtra("titulo", ejercicio07);
                intent.putExtra("desc", desc07);
                intent.putExtra("gif", gif07);
                intent.putExtra("video", video07);

                startActivity(intent);
            }
        });
        layoutEjer08.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;

                final Intent intent = new Intent(getApplicationContext(), DetailActCls.class);

                intent.putExtra("titulo", ejercicio08);
                intent.putExtra("desc", desc08);
                intent.putExtra("gif", gif08);
                intent.putExtra("video", video08);

                startActivity(intent);
            }
        });
        layoutEjer09.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;

                final Intent intent = new Intent(getApplicationContext(), DetailActCls.class);

                intent.putExtra("titulo", ejercicio09);
                intent.putExtra("desc", desc09);
                intent.putExtra("gif", gif09);
                intent.putExtra("video", video09);

                startActivity(intent);
            }
        });
        layoutEjer10.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;

                final Intent intent = new Intent(getApplicationContext(), DetailActCls.class);

                intent.putExtra("titulo", ejercicio10);
                intent.putExtra("desc", desc10);
                intent.putExtra("gif", gif10);
                intent.putExtra("video", video10);

                startActivity(intent);
            }
        });
        layoutEjer11.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;

                final Intent intent = new Intent(getApplicationContext(), DetailActCls.class);

                intent.putExtra("titulo", ejercicio11);
                intent.putExtra("desc", desc11);
                intent.putExtra("gif", gif11);
                intent.putExtra("video", video11);

                startActivity(intent);
            }
        });
        layoutEjer12.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;

                final Intent intent = new Intent(getApplicationContext(), DetailActCls.class);

                intent.putExtra("titulo", ejercicio12);
                intent.putExtra("desc", desc12);
                intent.putExtra("gif", gif12);
                intent.putExtra("video", video12);

                startActivity(intent);
            }
        });
        layoutEjer13.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;

                final Intent intent = new Intent(getApplicationContext(), DetailActCls.class);

                intent.putExtra("titulo", ejercicio13);
                intent.putExtra("desc", desc13);
                intent.putExtra("gif", gif13);
                intent.putExtra("video", video13);

                startActivity(intent);
            }
        });
        layoutEjer14.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;

                final Intent intent = new Intent(getApplicationContext(), DetailActCls.class);

                intent.putExtra("titulo", ejercicio14);
                intent.putExtra("desc", desc14);
                intent.putExtra("gif", gif14);
                intent.putExtra("video", video14);

                startActivity(intent);
            }
        });
        layoutEjer15.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;

                final Intent intent = new Intent(getApplicationContext(), DetailActCls.class);

                intent.putExtra("titulo", ejercicio15);
                intent.putExtra("desc", desc15);
                intent.putExtra("gif", gif15);
                intent.putExtra("video", video15);

                startActivity(intent);
            }
        });

        progressBar = findViewById(R.id.progressBar);
        // Rotating by 180 degrees makes the bar appear to drain in the opposite direction; the
        // progress value itself is set on each tick from the time left.
        progressBar.setRotation(180);
        textView = findViewById(R.id.timer);
        textView2 = findViewById(R.id.timer2);
        textView2.setText(R.string.start);

        ttsManager = new TTSManager();
        ttsManager.init(this);

        ((ImageView) findViewById(R.id.buttonClose)).setOnClickListener(new View.OnClickListener(){ public void onClick(View view){ onBackPressed(); } });
        ((ImageView) findViewById(R.id.buttonMenu)).setOnClickListener(new View.OnClickListener(){ public void onClick(View view){ new DialogMenu(CoolEnt01.this); } });
        ((ImageView) findViewById(R.id.buttonEditar)).setOnClickListener(new View.OnClickListener(){ public void onClick(View view){
            // Pausing first means onPause will not mark the countdown for automatic restart, so
            // after the settings screen the user resumes it by hand.
            isPaused = true;
            startActivity(new Intent(getApplication(), UserSettingsActivity.class)); } });

        sharedPref = PreferenceManager.getDefaultSharedPreferences(this);

        ((ImageView) findViewById(R.id.buttonInfo)).setOnClickListener(new View.OnClickListener(){ public void onClick(View view){ isPaused = true; DialogInfo dialogInfo = new DialogInfo(CoolEnt01.this); } });
        ((ImageView) findViewById(R.id.continuar)).setOnClickListener(new View.OnClickListener(){ public void onClick(View view){ start(); } });
        ((ImageView) findViewById(R.id.pausa)).setOnClickListener(new View.OnClickListener(){ public void onClick(View view){
            // The pause cue is spoken whenever voz is on, even if no countdown is running.
            if(sharedPref.getBoolean("voz", true)) {
                ttsManager.initQueue(getResources().getString(R.string.sn_pause));
            }
            // The timer is not stopped here but at its next tick, up to 100 ms later;
            // timeRemaining keeps the value of the last running tick.
            isPaused = true;
        } });

        onNewIntent(getIntent());
    }

    // CONTADOR
    private void start() {
        // Both flags are cleared before the timer is built because its first tick checks them, and
        // a leftover flag would cancel it at once.
        isPaused = false;
        isCanceled = false;
        // Resumes from the last stored value; with the initial 10000 this is a full ten-second
        // count.
        long timeMillis = timeRemaining;

        // The old timer is cancelled so it cannot keep writing timeRemaining or reach onFinish
        // alongside the new one.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        // Built with a tick interval of 100 ms, which the progress arithmetic below assumes.
        countDownTimer = new CountDownTimer(timeMillis, 100) {
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    // Whole seconds, rounded down: 7350 ms left shows 7, and the last 999 ms show
                    // 0.
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    textView2.setText("");
                    // Tenths of a second left: 10000 ms gives 100 and 7350 ms gives 73, so the bar
                    // moves through 100 steps over a full count.
                    int progress = (int) (millisUntilFinished / 100);
                    progressBar.setProgress(progress);
                    // Stored only while running, which is what lets start pick up from exactly
                    // this point.
                    timeRemaining = millisUntilFinished;
                } else {
                    // A flag is acted on here rather than at the moment it is set, so a pause or a
                    // row tap ends the timer on the following tick.
                    cancel();
                }
            }

            public void onFinish() {
                // Covers the timer reaching its end after a pause or cancel was requested but
                // before a tick could cancel it.
                if (isPaused || isCanceled) return;
                // The whistle, then a spoken cue with the first row's name, each plays only if its
                // preference is on or unset.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getApplicationContext());
                }
                if(sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicio01);
                }
                // Set to zero explicitly because the last tick may have left the bar slightly
                // above zero.
                progressBar.setProgress(0);

                // The next screen opens without a transition animation. finishAffinity then closes
                // this activity together with those below it in the task that share its affinity,
                // so going back from the next screen does not return here.
                Intent finish2 = new Intent(CoolEnt01.this, ActivityFrags.class);
                startActivity(finish2);
                overridePendingTransition(0, 0);
                finishAffinity();
            }
        }.start();

        // Queued after the timer starts, so the start cue is spoken on every start, including a
        // resume after a pause or from onResume.
        if (sharedPref.getBoolean("voz", true)) {
            ttsManager.initQueue(getResources().getString(R.string.start2));
        }
    }

    /**
     * Non-static inner class; constructing it builds and shows the dialog at once, so the caller
     * needs nothing more from the object. Opening it through the info button also pauses the
     * countdown, and dismissing it does not resume it.
     */
    public class DialogInfo {
        DialogInfo(Context context) {
            final Dialog dialogInfo = new Dialog(context);
            // The title bar has to be dropped before setContentView, which is why this step comes
            // first.
            dialogInfo.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialogInfo.setCancelable(true);
            // A transparent window background lets only the layout's own drawing show.
            dialogInfo.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialogInfo.setContentView(R.layout.dialog_info);
            // Applied after setContentView so the dialog spans the full width while its height
            // follows the content.
            dialogInfo.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
            dialogInfo.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            // Together with the animation style, this anchors the dialog to the bottom edge of the
            // screen.
            dialogInfo.getWindow().setGravity(Gravity.BOTTOM);

            ((TextView) dialogInfo.findViewById(R.id.textRutina)).setText(textTitulo);
            ((TextView) dialogInfo.findViewById(R.id.textDesc)).setText(textDesc);
            ((TextView) dialogInfo.findViewById(R.id.textTimeEx)).setText(timeSerie);
            ((TextView) dialogInfo.findViewById(R.id.textTimeRest)).setText(timePause);
            ((TextView) dialogInfo.findViewById(R.id.textCoach)).setText(textCoach);

            ((Button) dialogInfo.findViewById(R.id.buttonOk)).setOnClickListener(new View.OnClickListener() { public void onClick(View v) { dialogInfo.dismiss(); } });
            dialogInfo.show();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // A countdown still running stops while the screen is hidden, so it cannot open the
        // routine in the background. onResume starts it again.
        resumeCountdown = countDownTimer != null && !isPaused && !isCanceled;
        // Only a countdown this method stopped is marked, so one already paused by the user or by
        // a row tap stays paused after onResume.
        if (resumeCountdown) isPaused = true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (resumeCountdown) {
            // Cleared before start so that a later onResume, without a new stop in between, does
            // not restart the countdown again; start itself clears the isPaused that onPause set
            // and resumes from timeRemaining.
            resumeCountdown = false;
            start();
        }
    }

    // MANEJAR EL CLICK EN EL BOTON DE VOLVER
    @Override
    public void onBackPressed() {
        // isCanceled is set so a running timer cancels itself on its next tick and its onFinish
        // does nothing, rather than relying on finish to end it.
        isCanceled = true;
        finish();
        // The close button and the back action both leave this way; super.onBackPressed is not
        // called, so the default back handling is replaced by finishing here and opening
        // CoolDownAct.
        startActivity(new Intent(this, CoolDownAct.class));
    }
}
