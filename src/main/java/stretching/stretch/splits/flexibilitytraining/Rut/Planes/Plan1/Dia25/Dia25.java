/*
 * Shows one day of a stretching plan. onCreate fills public static fields with the day's fifteen
 * exercises and timings, then copies them into the layout's rows, GIF views and seconds labels.
 * Tapping a row stops the countdown through the isPaused and isCanceled flags and opens a detail
 * screen with that exercise's extras. The continue button calls start(), which runs a countdown
 * over timeRemaining; onTick stops the timer once either flag is set. A finish that is not paused
 * or canceled plays the whistle and voice cues, opens ActivityFrags and closes this task's
 * screens. onPause and onResume pause and restart a running countdown, and DialogInfo shows the
 * day's summary from the same static fields.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan1.Dia25;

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
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan1.Dia25.w.ActivityFrags;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan1.Plan1Est;
import stretching.stretch.splits.flexibilitytraining.Videos;

/**
 * Every row, button and the countdown are wired in onCreate; the two flags below are what links
 * the listeners, the timer callbacks and the lifecycle methods.
 */
public class Dia25 extends AppCompatActivity {

    /**
     * Drawn rotated by 180 degrees and set in steps of 100 ms of remaining time, so 10000 ms maps
     * to a progress of 100.
     */
    private ProgressBar progressBar;
    /**
     * Shows the whole seconds left while the countdown runs.
     */
    private TextView textView;
    /**
     * Shows the start label until the first running tick clears it.
     */
    private TextView textView2;
    /**
     * Created and initialised in onCreate; every spoken cue in this class goes through its
     * initQueue.
     */
    private TTSManager ttsManager = null;
    /**
     * Set by the pause, settings and info buttons and by every row tap; once it is true, onTick
     * cancels the timer on the next tick, and start() clears it.
     */
    private boolean isPaused = false;
    /**
     * Set by row taps and onBackPressed; the timer callbacks and onPause treat it the same way as
     * isPaused, and only start() clears it.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left in the countdown, starting at 10 s. Each running tick stores
     * millisUntilFinished here, so a paused countdown restarts from its last tick rather than from
     * 10 s.
     */
    private long timeRemaining = 10000;
    /**
     * Null until the first start(); start() cancels the previous instance before replacing it.
     */
    private CountDownTimer countDownTimer;
    /**
     * Set in onPause when a countdown was running, and used once in onResume.
     */
    private boolean resumeCountdown = false;

    /**
     * Default preferences, read for the boolean keys "voz" and "pito". A key that was never
     * written reads as true, so both cues are on until a setting turns them off.
     */
    private SharedPreferences sharedPref;

    /**
     * Public and static, so DialogInfo and onFinish read them through the class name. Each
     * onCreate overwrites them with this day's values.
     */
    public static String nDia, timeSerie, timePause;
    /**
     * These hold resource ids, not text; setText and setImageResource resolve them.
     */
    public static int imagenFondo, textDia, textRutina, textDesc, textCoach, textPlanes;
    /**
     * Each numbered group holds one exercise: its shown name, its description, the asset file name
     * of its GIF and the value passed as the "video" extra.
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

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Locked to portrait before the layout is inflated.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_clase_est_planes);

        // Day number as text; it is shown in the header here and again in DialogInfo.
        nDia = "25";
        textDia = R.string.dia25;
        textRutina = R.string.musculo_2;
        textCoach = R.string.est_flexibility;
        textDesc = R.string.Desc_estiramientoa;
        textPlanes = R.string.est_plans_01;
        // The header image and texts below use the ids set just above.
        imagenFondo = R.drawable.est_plans_01;
        ((ImageView) findViewById(R.id.image)).setImageResource(imagenFondo);
        ((TextView) findViewById(R.id.titulo)).setText(textRutina);
        ((TextView) findViewById(R.id.desc)).setText(textDesc);
        ((TextView) findViewById(R.id.textDia)).setText(nDia);

        // Shown in every row's seconds label and, with timePause, in DialogInfo. Both are display
        // text only and do not set the countdown length, which comes from timeRemaining.
        timeSerie = "30";
        timePause = "15";

        // Slots are filled in display order. Slot 01 is also the exercise announced by voice when
        // the countdown finishes.
        ejercicio01 = getResources().getString(R.string.est_03);
        desc01 = getResources().getString(R.string.Desc_est_03);
        // The GIF name is opened relative to the assets root, so it must match an asset file
        // exactly.
        gif01 = "est_03.gif";
        video01 = Videos.est_03;

        ejercicio02 = getResources().getString(R.string.est_04);
        desc02 = getResources().getString(R.string.Desc_est_04);
        gif02 = "est_04.gif";
        video02 = Videos.est_04;

        ejercicio03 = getResources().getString(R.string.est_05);
        desc03 = getResources().getString(R.string.Desc_est_05);
        gif03 = "est_05.gif";
        video03 = Videos.est_05;

        ejercicio04 = getResources().getString(R.string.est_07);
        desc04 = getResources().getString(R.string.Desc_est_07);
        gif04 = "est_07.gif";
        video04 = Videos.est_07;

        ejercicio05 = getResources().getString(R.string.est_14);
        desc05 = getResources().getString(R.string.Desc_est_14);
        gif05 = "est_14.gif";
        video05 = Videos.est_14;

        ejercicio06 = getResources().getString(R.string.est_28);
        desc06 = getResources().getString(R.string.Desc_est_28);
        gif06 = "est_28.gif";
        video06 = Videos.est_28;

        ejercicio07 = getResources().getString(R.string.est_29);
        desc07 = getResources().getString(R.string.Desc_est_29);
        gif07 = "est_29.gif";
        video07 = Videos.est_29;

        ejercicio08 = getResources().getString(R.string.est_30);
        desc08 = getResources().getString(R.string.Desc_est_30);
        gif08 = "est_30.gif";
        video08 = Videos.est_30;

        ejercicio09 = getResources().getString(R.string.est_33);
        desc09 = getResources().getString(R.string.Desc_est_33);
        gif09 = "est_33.gif";
        video09 = Videos.est_33;

        ejercicio10 = getResources().getString(R.string.est_34);
        desc10 = getResources().getString(R.string.Desc_est_34);
        gif10 = "est_34.gif";
        video10 = Videos.est_34;

        ejercicio11 = getResources().getString(R.string.est_35);
        desc11 = getResources().getString(R.string.Desc_est_35);
        gif11 = "est_35.gif";
        video11 = Videos.est_35;

        ejercicio12 = getResources().getString(R.string.est_36);
        desc12 = getResources().getString(R.string.Desc_est_36);
        gif12 = "est_36.gif";
        video12 = Videos.est_36;

        ejercicio13 = getResources().getString(R.string.est_37);
        desc13 = getResources().getString(R.string.Desc_est_37);
        gif13 = "est_37.gif";
        video13 = Videos.est_37;

        ejercicio14 = getResources().getString(R.string.est_38);
        desc14 = getResources().getString(R.string.Desc_est_38);
        gif14 = "est_38.gif";
        video14 = Videos.est_38;

        // Slot 15 is the last. Each slot number needs matching text, gif, secs and layoutEjer
        // views in the layout, since every lookup below is cast and used without a null check.
        ejercicio15 = getResources().getString(R.string.est_40);
        desc15 = getResources().getString(R.string.Desc_est_40);
        gif15 = "est_40.gif";
        video15 = Videos.est_40;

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

        // One view variable is reused for all fifteen GIFs, and each block loads its own asset.
        GifImageView gifImageView;
        gifImageView = (GifImageView) findViewById(R.id.gif01);
        // Reads the whole asset into memory with IOUtils, hands the bytes to the view and then
        // starts its animation.
        try {
            // A name with no matching asset throws IOException here, before the view is touched.
            InputStream inputStream = getAssets().open(gif01);
            byte[] bytes = IOUtils.toByteArray(inputStream);
            gifImageView.setBytes(bytes);
            gifImageView.startAnimation();
        } catch (IOException ex) {
        }

        // An IOException in the block above is swallowed, so a missing or unreadable GIF leaves
        // that view without an animation while the remaining blocks still run.
        gifImageView = (GifImageView) findViewById(R.id.gif02);
        try {
            InputStream inputStream = getAssets().open(gif02);
            byte[] bytes = IOUtils.toByteArray(inputStream);
            gifImageView.setBytes(bytes);
            gifImageView.startAnimation();
        } catch (IOException ex) {
        }

        gifImageView = (GifImageView) findViewById(R.id.gif03);
        try {
            InputStream inputStream = getAssets().open(gif03);
            byte[] bytes = IOUtils.toByteArray(inputStream);
            gifImageView.setBytes(bytes);
            gifImageView.startAnimation();
        } catch (IOException ex) {
        }

        gifImageView = (GifImageView) findViewById(R.id.gif04);
        try {
            InputStream inputStream = getAssets().open(gif04);
            byte[] bytes = IOUtils.toByteArray(inputStream);
            gifImageView.setBytes(bytes);
            gifImageView.startAnimation();
        } catch (IOException ex) {
        }

        gifImageView = (GifImageView) findViewById(R.id.gif05);
        try {
            InputStream inputStream = getAssets().open(gif05);
            byte[] bytes = IOUtils.toByteArray(inputStream);
            gifImageView.setBytes(bytes);
            gifImageView.startAnimation();
        } catch (IOException ex) {
        }

        gifImageView = (GifImageView) findViewById(R.id.gif06);
        try {
            InputStream inputStream = getAssets().open(gif06);
            byte[] bytes = IOUtils.toByteArray(inputStream);
            gifImageView.setBytes(bytes);
            gifImageView.startAnimation();
        } catch (IOException ex) {
        }

        gifImageView = (GifImageView) findViewById(R.id.gif07);
        try {
            InputStream inputStream = getAssets().open(gif07);
            byte[] bytes = IOUtils.toByteArray(inputStream);
            gifImageView.setBytes(bytes);
            gifImageView.startAnimation();
        } catch (IOException ex) {
        }

        gifImageView = (GifImageView) findViewById(R.id.gif08);
        try {
            InputStream inputStream = getAssets().open(gif08);
            byte[] bytes = IOUtils.toByteArray(inputStream);
            gifImageView.setBytes(bytes);
            gifImageView.startAnimation();
        } catch (IOException ex) {
        }

        gifImageView = (GifImageView) findViewById(R.id.gif09);
        try {
            InputStream inputStream = getAssets().open(gif09);
            byte[] bytes = IOUtils.toByteArray(inputStream);
            gifImageView.setBytes(bytes);
            gifImageView.startAnimation();
        } catch (IOException ex) {
        }

        gifImageView = (GifImageView) findViewById(R.id.gif10);
        try {
            InputStream inputStream = getAssets().open(gif10);
            byte[] bytes = IOUtils.toByteArray(inputStream);
            gifImageView.setBytes(bytes);
            gifImageView.startAnimation();
        } catch (IOException ex) {
        }

        gifImageView = (GifImageView) findViewById(R.id.gif11);
        try {
            InputStream inputStream = getAssets().open(gif11);
            byte[] bytes = IOUtils.toByteArray(inputStream);
            gifImageView.setBytes(bytes);
            gifImageView.startAnimation();
        } catch (IOException ex) {
        }

        gifImageView = (GifImageView) findViewById(R.id.gif12);
        try {
            InputStream inputStream = getAssets().open(gif12);
            byte[] bytes = IOUtils.toByteArray(inputStream);
            gifImageView.setBytes(bytes);
            gifImageView.startAnimation();
        } catch (IOException ex) {
        }

        gifImageView = (GifImageView) findViewById(R.id.gif13);
        try {
            InputStream inputStream = getAssets().open(gif13);
            byte[] bytes = IOUtils.toByteArray(inputStream);
            gifImageView.setBytes(bytes);
            gifImageView.startAnimation();
        } catch (IOException ex) {
        }

        gifImageView = (GifImageView) findViewById(R.id.gif14);
        try {
            InputStream inputStream = getAssets().open(gif14);
            byte[] bytes = IOUtils.toByteArray(inputStream);
            gifImageView.setBytes(bytes);
            gifImageView.startAnimation();
        } catch (IOException ex) {
        }

        gifImageView = (GifImageView) findViewById(R.id.gif15);
        try {
            InputStream inputStream = getAssets().open(gif15);
            byte[] bytes = IOUtils.toByteArray(inputStream);
            gifImageView.setBytes(bytes);
            gifImageView.startAnimation();
        } catch (IOException ex) {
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

        // Each row layout is the tap target for its exercise.
        LinearLayout linearLayout01 = (LinearLayout) findViewById(R.id.layoutEjer01);
        LinearLayout linearLayout02 = (LinearLayout) findViewById(R.id.layoutEjer02);
        LinearLayout linearLayout03 = (LinearLayout) findViewById(R.id.layoutEjer03);
        LinearLayout linearLayout04 = (LinearLayout) findViewById(R.id.layoutEjer04);
        LinearLayout linearLayout05 = (LinearLayout) findViewById(R.id.layoutEjer05);
        LinearLayout linearLayout06 = (LinearLayout) findViewById(R.id.layoutEjer06);
        LinearLayout linearLayout07 = (LinearLayout) findViewById(R.id.layoutEjer07);
        LinearLayout linearLayout08 = (LinearLayout) findViewById(R.id.layoutEjer08);
        LinearLayout linearLayout09 = (LinearLayout) findViewById(R.id.layoutEjer09);
        LinearLayout linearLayout10 = (LinearLayout) findViewById(R.id.layoutEjer10);
        LinearLayout linearLayout11 = (LinearLayout) findViewById(R.id.layoutEjer11);
        LinearLayout linearLayout12 = (LinearLayout) findViewById(R.id.layoutEjer12);
        LinearLayout linearLayout13 = (LinearLayout) findViewById(R.id.layoutEjer13);
        LinearLayout linearLayout14 = (LinearLayout) findViewById(R.id.layoutEjer14);
        LinearLayout linearLayout15 = (LinearLayout) findViewById(R.id.layoutEjer15);

        // The fifteen row handlers differ only in the slot number they read.
        linearLayout01.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // Both flags are set before leaving so the next onTick cancels the timer. Because
                // isPaused is already true when onPause runs, resumeCountdown stays false, and the
                // countdown does not restart on return until the continue button is tapped.
                isPaused = true;
                isCanceled = true;
                // The detail screen receives the slot's four values under the keys "titulo",
                // "desc", "gif" and "video".
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", ejercicio01);
                intent.putExtra("desc", desc01);
                intent.putExtra("gif", gif01);
                intent.putExtra("video", video01);
                startActivity(intent);
            }

        });

        linearLayout02.setOnClickListener(new View.OnClickListener() {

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

        linearLayout03.setOnClickListener(new View.OnClickListener() {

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

        linearLayout04.setOnClickListener(new View.OnClickListener() {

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

        linearLayout05.setOnClickListener(new View.OnClickListener() {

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

        linearLayout06.setOnClickListener(new View.OnClickListener() {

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

        linearLayout07.setOnClickListener(new View.OnClickListener() {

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

        linearLayout08.setOnClickListener(new View.OnClickListener() {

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

        linearLayout09.setOnClickListener(new View.OnClickListener() {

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

        linearLayout10.setOnClickListener(new View.OnClickListener() {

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

        linearLayout11.setOnClickListener(new View.OnClickListener() {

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

        linearLayout12.setOnClickListener(new View.OnClickListener() {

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

        linearLayout13.setOnClickListener(new View.OnClickListener() {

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

        linearLayout14.setOnClickListener(new View.OnClickListener() {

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

        // The last row follows the same pattern; a new slot would need its own handler reading its
        // own fields.
        linearLayout15.setOnClickListener(new View.OnClickListener() {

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


        // Rotated 180 degrees so the bar is drawn mirrored; the timer lowers its progress as time
        // runs out.
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        progressBar.setRotation(180);
        textView = (TextView) findViewById(R.id.timer);
        textView2 = (TextView) findViewById(R.id.timer2);
        // The start label stays until the first running tick replaces it with an empty string.
        textView2.setText(R.string.start);

        // Initialised here, before any listener or timer can queue speech.
        ttsManager = new TTSManager();
        ttsManager.init(this);

        ((ImageView) findViewById(R.id.buttonClose)).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // Routes through onBackPressed, so closing also cancels the countdown and opens
                // Plan1Est.
                onBackPressed();
            }

        });

        ((ImageView) findViewById(R.id.buttonMenu)).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // Only the constructor is called and the result is not kept. Unlike the info
                // button, this does not pause the countdown.
                DialogMenu custom = new DialogMenu(Dia25.this);
            }

        });

        ((ImageView) findViewById(R.id.buttonEditar)).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // Because the countdown is paused first, onPause will not mark it for restart, so
                // it stays paused after returning from settings.
                isPaused = true;
                startActivity(new Intent(getApplication(), UserSettingsActivity.class));
            }

        });

        // Assigned after some listeners are created, but clicks are only delivered after onCreate
        // returns, so the pause listener and the timer always see it set.
        sharedPref = PreferenceManager.getDefaultSharedPreferences(this);

        ((ImageView) findViewById(R.id.buttonInfo)).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                isPaused = true;
                // Pauses the countdown before showing the summary; dismissing the dialog does not
                // resume it.
                DialogInfo custom = new DialogInfo(Dia25.this);
            }

        });

        ((ImageView) findViewById(R.id.continuar)).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // Starts, or resumes from timeRemaining, the countdown.
                start();
            }

        });

        ((ImageView) findViewById(R.id.pausa)).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // The spoken pause cue is queued first, and the timer itself stops at its next
                // tick once the flag is set.
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }
                isPaused = true;
            }

        });

        // Runs after all views and listeners are ready, with the intent that launched this screen.
        onNewIntent(getIntent());
    }

    /**
     * Clears both flags, replaces any earlier timer, runs a new one over timeRemaining and then
     * queues the start cue. Example: a fresh screen counts down from 10000 ms; if paused at 6350
     * ms, the next call restarts at 6350 ms and the label reads 6.
     */
    private void start() {
        isPaused = false;
        isCanceled = false;

        // The flags were just cleared, so an earlier timer would no longer see them set and would
        // keep ticking alongside the new one, with both writing timeRemaining.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        // Built from the current timeRemaining, with 100 as the second argument, the same unit
        // used for the progress value below.
        countDownTimer = new CountDownTimer(timeRemaining, 100) {

            public void onTick(long millisUntilFinished) {
                // The flags are read on every tick, so a pause or cancel takes effect at the next
                // tick rather than at once.
                if (!isPaused && !isCanceled) {
                    // Integer division truncates, so 9999 ms shows 9 and 999 ms shows 0.
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    textView2.setText("");
                    // Progress is counted in 100 ms units: 10000 ms gives 100 and 4350 ms gives
                    // 43.
                    int progress = (int) (millisUntilFinished / 100);
                    progressBar.setProgress(progress);
                    // Stored only while the countdown is running, so after a pause it keeps the
                    // value from the last running tick.
                    timeRemaining = millisUntilFinished;
                } else {
                    // Stops this timer. The next start() builds a new one from the saved
                    // timeRemaining.
                    cancel();
                }
            }

            @Override
            public void onFinish() {
                // A finish that arrives after a pause or cancel returns here and does not open the
                // next screen.
                if (isPaused || isCanceled) return;
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getApplicationContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    // Announces the first exercise by name from the static field set in onCreate.
                    ttsManager.initQueue(Dia25.ejercicio01);
                }
                progressBar.setProgress(0);

                // The next screen is started before finishAffinity, which closes this activity and
                // those below it in the task. overridePendingTransition(0, 0) removes the switch
                // animation.
                Intent intentStart = new Intent(Dia25.this, ActivityFrags.class);
                startActivity(intentStart);
                Dia25.this.overridePendingTransition(0, 0);
                Dia25.this.finishAffinity();
            }

        }.start();
        // Queued after the timer starts. With voice off nothing is spoken, but the countdown runs
        // the same way.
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
        // The next tick then cancels the timer, and timeRemaining keeps the last running value for
        // the restart.
        if (resumeCountdown) isPaused = true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The flag is cleared first so a later resume with no pause in between does not restart
        // again; start() also clears the isPaused set in onPause.
        if (resumeCountdown) {
            resumeCountdown = false;
            start();
        }
    }

    /**
     * Cancels the countdown, closes this screen and opens Plan1Est in its place. super is not
     * called, so this replaces the default back behaviour.
     */
    @Override
    public void onBackPressed() {
        isCanceled = true;
        finish();
        startActivity(new Intent(this, Plan1Est.class));
    }

    /**
     * Inner helper whose constructor alone builds, fills and shows the summary dialog; callers
     * only construct it.
     */
    public class DialogInfo {

        DialogInfo(Context context) {
            final Dialog dialog = new Dialog(context);

            // Must come before setContentView, as Android requires for window features. The dialog
            // can be cancelled with the back key.
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(true);
            // Transparent window background, so only the layout's own drawing is visible.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

            // The fields shown below are the class's statics, so the dialog reflects whatever the
            // last onCreate stored. The int fields are resource ids and the String fields are
            // literal text.
            dialog.setContentView(R.layout.dialog_info_planes_rutina);
            // Full width and content height, anchored to the bottom of the screen and animated
            // with the DialogAnimation style.
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            dialog.getWindow().setGravity(Gravity.BOTTOM);

            ((TextView) dialog.findViewById(R.id.textDia)).setText(Dia25.nDia);
            ((TextView) dialog.findViewById(R.id.textPlanes)).setText(Dia25.textPlanes);
            ((TextView) dialog.findViewById(R.id.textRutina)).setText(Dia25.textRutina);
            ((TextView) dialog.findViewById(R.id.textDesc)).setText(Dia25.textDesc);
            ((TextView) dialog.findViewById(R.id.textTimeEx)).setText(Dia25.timeSerie);
            ((TextView) dialog.findViewById(R.id.textTimeRest)).setText(Dia25.timePause);
            ((TextView) dialog.findViewById(R.id.textCoach)).setText(Dia25.textCoach);

            Button dialogButton = (Button) dialog.findViewById(R.id.buttonOk);

            dialogButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Only dismisses; the countdown that the info button paused stays paused.
                    dialog.dismiss();
                }

            });

            // Shown at the end of the constructor, after all text and the button listener are in
            // place.
            dialog.show();
        }

    }

}
