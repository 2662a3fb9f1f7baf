/*
 * Runs the screen for day 12 of the second stretching plan: it lists fifteen exercises with their
 * animations and a shared series time, then counts down before the routine starts. onCreate fills
 * public static fields with the day's texts, resource ids, asset names and video references, binds
 * them to the layout, and wires the buttons. The continue button calls start(), which runs a
 * countdown that ticks every 100 ms from timeRemaining. The pause button, exercise-row taps, the
 * edit and info buttons, onPause and onBackPressed all stop it by setting the isPaused or
 * isCanceled flags, which the timer checks on each tick. When the countdown ends unpaused, it
 * whistles and speaks the first exercise name depending on preferences, then opens ActivityFrags
 * and finishes this task's activities.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan2.Dia12;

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
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan2.Dia12.w.ActivityFrags;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan2.Plan2Est;
import stretching.stretch.splits.flexibilitytraining.Videos;

/**
 * The fields below hold the day's data. The timer and lifecycle methods share the flags and
 * timeRemaining to decide whether a countdown keeps running, stops, or restarts.
 */
public class Dia12 extends AppCompatActivity {

    /**
     * Static, so it outlives this instance and any class can read it. onCreate writes it again
     * each time the screen is created.
     */
    public static String nDia;
    /**
     * These hold resource ids, not texts. The views and DialogInfo resolve them when calling
     * setText or setImageResource.
     */
    public static int textDia, textRutina, textDesc, textPlanes, imagenFondo, textCoach;

    /**
     * Kept as strings because they are only placed into TextViews: the per-row secs views and the
     * two time lines of DialogInfo.
     */
    public static String timeSerie, timePause;
    /**
     * Each numbered slot groups four values for one row: display name, description, GIF asset file
     * name, and video reference. Slot N feeds views textN, gifN, secsN and layoutEjerN, plus the
     * extras sent when that row is tapped.
     */
    public static String ejercicio01, desc01, gif01, video01;
    public static String ejercicio02, desc02, gif02, video02;
    public static String ejercicio03, desc03, gif03, video03;
    public static String ejercicio04, desc04, gif04, video04;
    public static String ejercicio05, desc05, gif05, video05;
    public static String ejercicio06, desc06, gif06, video06;
    public static String ejercicio07, desc07, gif07, video07;
    public static String ejercicio08, desc08, gif08, video08;
    public static String ejercicio09, desc09, gif09, video09;
    public static String ejercicio10, desc10, gif10, video10;
    public static String ejercicio11, desc11, gif11, video11;
    public static String ejercicio12, desc12, gif12, video12;
    public static String ejercicio13, desc13, gif13, video13;
    public static String ejercicio14, desc14, gif14, video14;
    public static String ejercicio15, desc15, gif15, video15;

    private ProgressBar progressBar;
    private TextView textView, textView2;

    /**
     * Created once in onCreate. Every voice prompt on this screen goes through its initQueue, and
     * only when the "voz" preference is on.
     */
    private TTSManager ttsManager = null;
    /**
     * Set by pause, row taps, edit, info and onPause. The running timer only sees it on its next
     * tick, and start() is the only place that clears it.
     */
    private boolean isPaused = false;
    /**
     * Set by row taps and back, so a countdown cannot finish and open the routine while another
     * screen is in front. onFinish returns early when either flag is set.
     */
    private boolean isCanceled = false;
    /**
     * Remaining countdown in milliseconds. The first start() counts 10 s. Each unpaused tick
     * overwrites it, so a later start() continues from the last tick rather than from 10 s.
     */
    private long timeRemaining = 10000;
    /**
     * Stays null until the first start(), and onPause relies on that to tell whether a countdown
     * was ever begun.
     */
    private CountDownTimer countDownTimer;
    /**
     * True only between an onPause that interrupted a running countdown and the next onResume,
     * which consumes it.
     */
    private boolean resumeCountdown = false;
    private SharedPreferences sharedPref;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Locks the screen to portrait, so a rotation cannot recreate the activity and drop the
        // running timer.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_clase_est_planes);

        nDia = "12";
        textDia = R.string.dia12;
        textRutina = R.string.HeightIncrease;
        textCoach = R.string.est_plans_02_desc;
        textDesc = R.string.Desc_estiramientoa;
        textPlanes = R.string.est_plans_02;
        imagenFondo = R.drawable.est_plans_02;

        ((ImageView) findViewById(R.id.image)).setImageResource(imagenFondo);
        ((TextView) findViewById(R.id.titulo)).setText(textRutina);
        ((TextView) findViewById(R.id.desc)).setText(textDesc);
        ((TextView) findViewById(R.id.textDia)).setText(nDia);

        timeSerie = "30";
        timePause = "15";

        // Slot numbers and resource numbers differ. Slot 01 uses est_65 and slot 03 uses est_02,
        // for example. To change an exercise, edit all four lines of its slot together.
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

        // Each block reads the whole GIF asset into memory and starts its animation. An
        // IOException is swallowed, so a missing asset leaves only that view blank and the
        // remaining rows still load.
        GifImageView gifView01 = findViewById(R.id.gif01);
        try {
            gifView01.setBytes(IOUtils.toByteArray(getAssets().open(gif01)));
            gifView01.startAnimation();
        } catch (IOException e) {
        }
        GifImageView gifView02 = findViewById(R.id.gif02);
        try {
            gifView02.setBytes(IOUtils.toByteArray(getAssets().open(gif02)));
            gifView02.startAnimation();
        } catch (IOException e) {
        }
        GifImageView gifView03 = findViewById(R.id.gif03);
        try {
            gifView03.setBytes(IOUtils.toByteArray(getAssets().open(gif03)));
            gifView03.startAnimation();
        } catch (IOException e) {
        }
        GifImageView gifView04 = findViewById(R.id.gif04);
        try {
            gifView04.setBytes(IOUtils.toByteArray(getAssets().open(gif04)));
            gifView04.startAnimation();
        } catch (IOException e) {
        }
        GifImageView gifView05 = findViewById(R.id.gif05);
        try {
            gifView05.setBytes(IOUtils.toByteArray(getAssets().open(gif05)));
            gifView05.startAnimation();
        } catch (IOException e) {
        }
        GifImageView gifView06 = findViewById(R.id.gif06);
        try {
            gifView06.setBytes(IOUtils.toByteArray(getAssets().open(gif06)));
            gifView06.startAnimation();
        } catch (IOException e) {
        }
        GifImageView gifView07 = findViewById(R.id.gif07);
        try {
            gifView07.setBytes(IOUtils.toByteArray(getAssets().open(gif07)));
            gifView07.startAnimation();
        } catch (IOException e) {
        }
        GifImageView gifView08 = findViewById(R.id.gif08);
        try {
            gifView08.setBytes(IOUtils.toByteArray(getAssets().open(gif08)));
            gifView08.startAnimation();
        } catch (IOException e) {
        }
        GifImageView gifView09 = findViewById(R.id.gif09);
        try {
            gifView09.setBytes(IOUtils.toByteArray(getAssets().open(gif09)));
            gifView09.startAnimation();
        } catch (IOException e) {
        }
        GifImageView gifView10 = findViewById(R.id.gif10);
        try {
            gifView10.setBytes(IOUtils.toByteArray(getAssets().open(gif10)));
            gifView10.startAnimation();
        } catch (IOException e) {
        }
        GifImageView gifView11 = findViewById(R.id.gif11);
        try {
            gifView11.setBytes(IOUtils.toByteArray(getAssets().open(gif11)));
            gifView11.startAnimation();
        } catch (IOException e) {
        }
        GifImageView gifView12 = findViewById(R.id.gif12);
        try {
            gifView12.setBytes(IOUtils.toByteArray(getAssets().open(gif12)));
            gifView12.startAnimation();
        } catch (IOException e) {
        }
        GifImageView gifView13 = findViewById(R.id.gif13);
        try {
            gifView13.setBytes(IOUtils.toByteArray(getAssets().open(gif13)));
            gifView13.startAnimation();
        } catch (IOException e) {
        }
        GifImageView gifView14 = findViewById(R.id.gif14);
        try {
            gifView14.setBytes(IOUtils.toByteArray(getAssets().open(gif14)));
            gifView14.startAnimation();
        } catch (IOException e) {
        }
        GifImageView gifView15 = findViewById(R.id.gif15);
        try {
            gifView15.setBytes(IOUtils.toByteArray(getAssets().open(gif15)));
            gifView15.startAnimation();
        } catch (IOException e) {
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

        // Each row's layout is the tap target that opens that exercise's detail screen.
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

        // All fifteen listeners follow the same pattern and differ only in which slot's four
        // values they send.
        layout01.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both flags are set so a running countdown cancels on its next tick. Because
                // isPaused is already true when onPause runs, resumeCountdown stays false.
                // Returning from the detail screen therefore does not restart the timer, and the
                // user must press continuar.
                isPaused = true;
                isCanceled = true;
                // DetailActCls receives the slot through the extras "titulo", "desc", "gif" and
                // "video". Those keys must match what that screen reads.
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

        // Rotating by 180 degrees mirrors the bar, so it drains from the opposite side as onTick
        // lowers the progress.
        progressBar = findViewById(R.id.progressBar);
        progressBar.setRotation(180);
        textView = findViewById(R.id.timer);
        textView2 = findViewById(R.id.timer2);
        // Shows the start prompt until the first tick, which clears this line.
        textView2.setText(R.string.start);

        // Initialize the TTS manager
        ttsManager = new TTSManager();
        // Receives the activity as context. The first spoken prompt comes from start(), after this
        // has run.
        ttsManager.init(this);

        ((ImageView) findViewById(R.id.buttonClose)).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Goes through the overridden onBackPressed, so closing also cancels the countdown
                // and reopens Plan2Est.
                onBackPressed();
            }
        });

        ((ImageView) findViewById(R.id.buttonMenu)).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Leaves the flags untouched, so a running countdown keeps going while the menu
                // object is created.
                DialogMenu alerta = new DialogMenu(Dia12.this);
            }
        });

        ((ImageView) findViewById(R.id.buttonEditar)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only isPaused is set, not isCanceled. This screen's onPause then sees a paused
                // timer and does not schedule a restart.
                isPaused = true;
                startActivity(new Intent(getApplication(), UserSettingsActivity.class));
            }
        });

        // The listeners and timer read it only when they fire, and that always happens after
        // onCreate returns, so the late assignment is reached first.
        sharedPref = PreferenceManager.getDefaultSharedPreferences(this);

        ((ImageView) findViewById(R.id.buttonInfo)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                // The dialog does not clear isPaused when dismissed, so the countdown stays
                // stopped until continuar is pressed.
                DialogInfo alerta = new DialogInfo(Dia12.this);
            }
        });

        ((ImageView) findViewById(R.id.continuar)).setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // If a countdown is already running, pressing this restarts it from the last
                // recorded timeRemaining rather than adding a second timer.
                start();
            }
        });

        ((ImageView) findViewById(R.id.pausa)).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The spoken pause prompt is queued before the flag changes. The visible countdown
                // stops at the next 100 ms tick.
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }
                isPaused = true;
            }
        });

        // Hands the launching intent to the inherited onNewIntent. This class does not override
        // it.
        onNewIntent(getIntent());
    }

    /**
     * Clears both flags, replaces any previous timer, and counts down timeRemaining in 100 ms
     * steps. Each call starts a fresh timer object, so the flags, not a timer handle, are how the
     * other methods stop it.
     */
    private void start() {
        isPaused = false;
        isCanceled = false;
        // The copy is taken before the timer starts, because onTick overwrites timeRemaining while
        // the timer runs.
        // The 100 ms tick matches the progress scale, so one progress unit equals one tick.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        // The timer type is the app's helper CountDownTimer. Its onTick and onFinish below run the
        // display and the hand-off to the routine.
        countDownTimer = new CountDownTimer(timeRemaining, 100) {
            public void onTick(long millisUntilFinished) {
                // The flags are checked here. A pause, a detail tap or a back press stops the
                // timer at the next tick, not at once.
                if (isPaused || isCanceled) {
                    cancel();
                } else {
                    // Whole seconds are truncated. For example, 7350 ms shows "7", and the display
                    // reads "0" during the final second.
                    textView.setText("" + millisUntilFinished / 1000);
                    textView2.setText("");
                    // Converts milliseconds to 100 ms units: 10000 ms gives 100, and 7350 ms gives
                    // 73. A cancelled tick leaves the bar where it stopped.
                    progressBar.setProgress((int) (millisUntilFinished / 100));
                    // Recorded only on unpaused ticks. After a pause, the next start() resumes
                    // from the last shown value, within one tick.
                    timeRemaining = millisUntilFinished;
                }
            }

            public void onFinish() {
                // Guards against a pause or cancel that lands after the last tick but before the
                // finish.
                if (isPaused || isCanceled) return;
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getApplicationContext());
                }

                if (sharedPref.getBoolean("voz", true)) {
                    // Announces the first exercise by name, since the routine screen opens with
                    // slot 01.
                    ttsManager.initQueue(ejercicio01);
                }

                progressBar.setProgress(0);

                final Intent intent = new Intent(Dia12.this, ActivityFrags.class);
                startActivity(intent);
                overridePendingTransition(0, 0);
                // After launching ActivityFrags without a transition, this finishes the current
                // activity and those below it in the task with the same affinity. Back from the
                // routine therefore does not return here.
                finishAffinity();
            }
        }.start();
        // The start prompt is queued after the timer is launched, so speech never delays the first
        // tick.
        if (sharedPref.getBoolean("voz", true)) {
            ttsManager.initQueue(getResources().getString(R.string.start2));
        }
    }

    @Override
    protected void onPause() {
        // The check uses the flag state from before this call. A user pause or row tap already set
        // isPaused, so only a countdown running on its own is marked for restart. Setting isPaused
        // then cancels that countdown at its next tick.
        super.onPause();
        // A countdown still running stops while the screen is hidden, so it cannot open the
        // routine in the background. onResume starts it again.
        resumeCountdown = countDownTimer != null && !isPaused && !isCanceled;
        if (resumeCountdown) isPaused = true;
    }

    @Override
    protected void onResume() {
        // Restarts through start(), which clears the flags set in onPause and continues from
        // timeRemaining. For example, leaving at 6.2 s resumes at 6.2 s.
        super.onResume();
        if (resumeCountdown) {
            resumeCountdown = false;
            start();
        }
    }

    @Override
    public void onBackPressed() {
        // Does not call the superclass. It cancels the countdown, closes this screen, and opens
        // Plan2Est as a new activity, so back always lands on the plan list.
        isCanceled = true;
        finish();
        startActivity(new Intent(Dia12.this, Plan2Est.class));
    }

    /**
     * Inner class, so it reads this activity's static day fields directly. All of its work happens
     * in the constructor, which builds, fills and shows the dialog in one step.
     */
    public class DialogInfo {
        DialogInfo(Context context) {
            final Dialog dialog = new Dialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            // Cancelable, so back or an outside touch dismisses it just like the OK button does.
            dialog.setCancelable(true);
            // The transparent window background lets the layout's own shape show. MATCH_PARENT
            // width, WRAP_CONTENT height and bottom gravity make it a full-width sheet anchored to
            // the bottom edge.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.dialog_info_planes_rutina);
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

            // OK only dismisses the dialog. It does not touch the countdown flags.
            Button boton = dialog.findViewById(R.id.buttonOk);
            boton.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            dialog.show();
        }
    }
}
