/*
 * Shows one stretching routine of fifteen exercises and runs a short countdown before the routine
 * itself opens in ActivityFrags. onCreate fills public static fields with the routine's title,
 * timings and each exercise's name, description, GIF asset name and video value, then binds them
 * to the rows, GIFs and time labels of the layout. Tapping a row opens DetailActCls for that
 * exercise. The countdown is driven by the flags isPaused and isCanceled together with
 * timeRemaining: start() clears the flags and builds a new timer, and every other handler and
 * onPause stop it by setting a flag. When the timer finishes with both flags clear, it plays the
 * configured whistle and voice cues and then hands over to ActivityFrags.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Est.Ent04;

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
import stretching.stretch.splits.flexibilitytraining.MainActivity;
import stretching.stretch.splits.flexibilitytraining.R;
import stretching.stretch.splits.flexibilitytraining.Rut.AConfig.DetailActCls;
import stretching.stretch.splits.flexibilitytraining.Rut.AConfig.SoundPool;
import stretching.stretch.splits.flexibilitytraining.Rut.AConfig.UserSettingsActivity;
import stretching.stretch.splits.flexibilitytraining.Rut.AConfig.helper.CountDownTimer;
import stretching.stretch.splits.flexibilitytraining.Rut.AConfig.helper.TTSManager;
import stretching.stretch.splits.flexibilitytraining.Rut.Est.Ent04.exercise.ActivityFrags;
import stretching.stretch.splits.flexibilitytraining.Videos;

public class WEnt04 extends AppCompatActivity {

    /**
     * Resource ids for the header image and for the title, description and coach strings. onCreate
     * sets them and DialogInfo reads them again later. Being static, they hold whatever the most
     * recently created WEnt04 wrote.
     */
    public static int imagenFondo, textTitulo, textDesc, textCoach;
    /**
     * Seconds per exercise and per rest, stored as text. timeSerie fills every row's seconds label
     * and the info dialog, while timePause appears only in the dialog; the countdown does not use
     * either one.
     */
    public static String timeSerie, timePause;
    /**
     * Each number n names one exercise: its display name, its description (both from string
     * resources), the asset file name of its GIF and its Videos value. Index n always goes with
     * row n's views and click handler, and the four values are what get passed on to DetailActCls.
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

    /**
     * Shows the whole seconds left. textView2 holds the start label until the first active tick
     * clears it.
     */
    private TextView textView;
    private TextView textView2;

    private ProgressBar progressBar;
    private TTSManager ttsManager = null;
    /**
     * Both flags are checked alike on every tick and in onFinish, and only start() clears them.
     * isPaused is set by pause, edit, info, row taps and onPause; isCanceled is set by row taps
     * and back.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    private SharedPreferences sharedPref;
    /**
     * Milliseconds left in the countdown, starting at 10000 (ten seconds). Only active ticks
     * update it, so a later start() carries on from the last value shown. Example: paused at 6240
     * ms, the next start counts down from 6240 and first shows "6".
     */
    private long timeRemaining = 10000;
    /**
     * The only timer this activity keeps. start() cancels it before building a replacement.
     */
    private CountDownTimer countDownTimer;
    /**
     * Set in onPause only when a countdown was actually running at that moment. onResume uses it
     * to restart the countdown once.
     */
    private boolean resumeCountdown = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Fixes the screen to portrait, so no rotation can recreate the activity and reset
        // timeRemaining to its start value.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_clase);

        // The statics are assigned before any view or DialogInfo reads them. DialogInfo reads them
        // again when it opens, long after onCreate has finished.
        imagenFondo = R.drawable.est_warm_04;
        textTitulo = R.string.est_warm_04;
        textDesc = R.string.Desc_estiramientoa;
        textCoach = R.string.est_plans_03_coach;

        ImageView imageView = findViewById(R.id.image);
        imageView.setImageResource(imagenFondo);

        TextView titulo = findViewById(R.id.titulo);
        titulo.setText(textTitulo);
        TextView desc = findViewById(R.id.desc);
        desc.setText(textDesc);

        // Plain strings that are only ever displayed, never parsed. Changing them does not change
        // how long the countdown lasts.
        timeSerie = "30";
        timePause = "15";

        // The fifteen exercises in display order. ejercicio01 is also the name onFinish queues for
        // speech, so reordering this list changes what is announced.
        ejercicio01 = getResources().getString(R.string.est_06);
        desc01 = getResources().getString(R.string.Desc_est_06);
        gif01 = "est_06.gif";
        video01 = Videos.est_06;

        ejercicio02 = getResources().getString(R.string.est_07);
        desc02 = getResources().getString(R.string.Desc_est_07);
        gif02 = "est_07.gif";
        video02 = Videos.est_07;

        ejercicio03 = getResources().getString(R.string.est_08);
        desc03 = getResources().getString(R.string.Desc_est_08);
        gif03 = "est_08.gif";
        video03 = Videos.est_08;

        ejercicio04 = getResources().getString(R.string.est_09);
        desc04 = getResources().getString(R.string.Desc_est_09);
        gif04 = "est_09.gif";
        video04 = Videos.est_09;

        ejercicio05 = getResources().getString(R.string.est_65);
        desc05 = getResources().getString(R.string.Desc_est_65);
        gif05 = "est_65.gif";
        video05 = Videos.est_65;

        ejercicio06 = getResources().getString(R.string.est_66);
        desc06 = getResources().getString(R.string.Desc_est_66);
        gif06 = "est_66.gif";
        video06 = Videos.est_66;

        ejercicio07 = getResources().getString(R.string.est_39);
        desc07 = getResources().getString(R.string.Desc_est_39);
        gif07 = "est_39.gif";
        video07 = Videos.est_39;

        ejercicio08 = getResources().getString(R.string.est_63);
        desc08 = getResources().getString(R.string.Desc_est_63);
        gif08 = "est_63.gif";
        video08 = Videos.est_63;

        ejercicio09 = getResources().getString(R.string.est_03);
        desc09 = getResources().getString(R.string.Desc_est_03);
        gif09 = "est_03.gif";
        video09 = Videos.est_03;

        ejercicio10 = getResources().getString(R.string.est_04);
        desc10 = getResources().getString(R.string.Desc_est_04);
        gif10 = "est_04.gif";
        video10 = Videos.est_04;

        ejercicio11 = getResources().getString(R.string.est_05);
        desc11 = getResources().getString(R.string.Desc_est_05);
        gif11 = "est_05.gif";
        video11 = Videos.est_05;

        ejercicio12 = getResources().getString(R.string.est_75);
        desc12 = getResources().getString(R.string.Desc_est_75);
        gif12 = "est_75.gif";
        video12 = Videos.est_75;

        ejercicio13 = getResources().getString(R.string.est_76);
        desc13 = getResources().getString(R.string.Desc_est_76);
        gif13 = "est_76.gif";
        video13 = Videos.est_76;

        ejercicio14 = getResources().getString(R.string.est_14);
        desc14 = getResources().getString(R.string.Desc_est_14);
        gif14 = "est_14.gif";
        video14 = Videos.est_14;

        ejercicio15 = getResources().getString(R.string.est_02);
        desc15 = getResources().getString(R.string.Desc_est_02);
        gif15 = "est_02.gif";
        video15 = Videos.est_02;

        // Name labels text01 to text15 take the exercises in the same order as the fields.
        TextView ejer1 = findViewById(R.id.text01);
        ejer1.setText(ejercicio01);
        TextView ejer2 = findViewById(R.id.text02);
        ejer2.setText(ejercicio02);
        TextView ejer3 = findViewById(R.id.text03);
        ejer3.setText(ejercicio03);
        TextView ejer4 = findViewById(R.id.text04);
        ejer4.setText(ejercicio04);
        TextView ejer5 = findViewById(R.id.text05);
        ejer5.setText(ejercicio05);
        TextView ejer6 = findViewById(R.id.text06);
        ejer6.setText(ejercicio06);
        TextView ejer7 = findViewById(R.id.text07);
        ejer7.setText(ejercicio07);
        TextView ejer8 = findViewById(R.id.text08);
        ejer8.setText(ejercicio08);
        TextView ejer9 = findViewById(R.id.text09);
        ejer9.setText(ejercicio09);
        TextView ejer10 = findViewById(R.id.text10);
        ejer10.setText(ejercicio10);
        TextView ejer11 = findViewById(R.id.text11);
        ejer11.setText(ejercicio11);
        TextView ejer12 = findViewById(R.id.text12);
        ejer12.setText(ejercicio12);
        TextView ejer13 = findViewById(R.id.text13);
        ejer13.setText(ejercicio13);
        TextView ejer14 = findViewById(R.id.text14);
        ejer14.setText(ejercicio14);
        TextView ejer15 = findViewById(R.id.text15);
        ejer15.setText(ejercicio15);

        // Each GIF is read from assets completely into a byte array before it is handed to its
        // view. An IOException is swallowed, so a missing asset leaves only that view blank while
        // the other rows still load.
        GifImageView gifImageView01 = findViewById(R.id.gif01);
        try {
            byte[] bytes = IOUtils.toByteArray(this.getAssets().open(gif01));
            gifImageView01.setBytes(bytes);
            gifImageView01.startAnimation();
        } catch (IOException ignored) {}

        GifImageView gifImageView02 = findViewById(R.id.gif02);
        try {
            byte[] bytes = IOUtils.toByteArray(this.getAssets().open(gif02));
            gifImageView02.setBytes(bytes);
            gifImageView02.startAnimation();
        } catch (IOException ignored) {}

        GifImageView gifImageView03 = findViewById(R.id.gif03);
        try {
            byte[] bytes = IOUtils.toByteArray(this.getAssets().open(gif03));
            gifImageView03.setBytes(bytes);
            gifImageView03.startAnimation();
        } catch (IOException ignored) {}

        GifImageView gifImageView04 = findViewById(R.id.gif04);
        try {
            byte[] bytes = IOUtils.toByteArray(this.getAssets().open(gif04));
            gifImageView04.setBytes(bytes);
            gifImageView04.startAnimation();
        } catch (IOException ignored) {}

        GifImageView gifImageView05 = findViewById(R.id.gif05);
        try {
            byte[] bytes = IOUtils.toByteArray(this.getAssets().open(gif05));
            gifImageView05.setBytes(bytes);
            gifImageView05.startAnimation();
        } catch (IOException ignored) {}

        GifImageView gifImageView06 = findViewById(R.id.gif06);
        try {
            byte[] bytes = IOUtils.toByteArray(this.getAssets().open(gif06));
            gifImageView06.setBytes(bytes);
            gifImageView06.startAnimation();
        } catch (IOException ignored) {}

        GifImageView gifImageView07 = findViewById(R.id.gif07);
        try {
            byte[] bytes = IOUtils.toByteArray(this.getAssets().open(gif07));
            gifImageView07.setBytes(bytes);
            gifImageView07.startAnimation();
        } catch (IOException ignored) {}

        GifImageView gifImageView08 = findViewById(R.id.gif08);
        try {
            byte[] bytes = IOUtils.toByteArray(this.getAssets().open(gif08));
            gifImageView08.setBytes(bytes);
            gifImageView08.startAnimation();
        } catch (IOException ignored) {}

        GifImageView gifImageView09 = findViewById(R.id.gif09);
        try {
            byte[] bytes = IOUtils.toByteArray(this.getAssets().open(gif09));
            gifImageView09.setBytes(bytes);
            gifImageView09.startAnimation();
        } catch (IOException ignored) {}

        GifImageView gifImageView10 = findViewById(R.id.gif10);
        try {
            byte[] bytes = IOUtils.toByteArray(this.getAssets().open(gif10));
            gifImageView10.setBytes(bytes);
            gifImageView10.startAnimation();
        } catch (IOException ignored) {}

        GifImageView gifImageView11 = findViewById(R.id.gif11);
        try {
            byte[] bytes = IOUtils.toByteArray(this.getAssets().open(gif11));
            gifImageView11.setBytes(bytes);
            gifImageView11.startAnimation();
        } catch (IOException ignored) {}

        GifImageView gifImageView12 = findViewById(R.id.gif12);
        try {
            byte[] bytes = IOUtils.toByteArray(this.getAssets().open(gif12));
            gifImageView12.setBytes(bytes);
            gifImageView12.startAnimation();
        } catch (IOException ignored) {}

        GifImageView gifImageView13 = findViewById(R.id.gif13);
        try {
            byte[] bytes = IOUtils.toByteArray(this.getAssets().open(gif13));
            gifImageView13.setBytes(bytes);
            gifImageView13.startAnimation();
        } catch (IOException ignored) {}

        GifImageView gifImageView14 = findViewById(R.id.gif14);
        try {
            byte[] bytes = IOUtils.toByteArray(this.getAssets().open(gif14));
            gifImageView14.setBytes(bytes);
            gifImageView14.startAnimation();
        } catch (IOException ignored) {}

        GifImageView gifImageView15 = findViewById(R.id.gif15);
        try {
            byte[] bytes = IOUtils.toByteArray(this.getAssets().open(gif15));
            gifImageView15.setBytes(bytes);
            gifImageView15.startAnimation();
        } catch (IOException ignored) {}

        // Every row shows the same per-exercise time.
        TextView velocidad01 = findViewById(R.id.secs01);
        velocidad01.setText(timeSerie);
        TextView velocidad02 = findViewById(R.id.secs02);
        velocidad02.setText(timeSerie);
        TextView velocidad03 = findViewById(R.id.secs03);
        velocidad03.setText(timeSerie);
        TextView velocidad04 = findViewById(R.id.secs04);
        velocidad04.setText(timeSerie);
        TextView velocidad05 = findViewById(R.id.secs05);
        velocidad05.setText(timeSerie);
        TextView velocidad06 = findViewById(R.id.secs06);
        velocidad06.setText(timeSerie);
        TextView velocidad07 = findViewById(R.id.secs07);
        velocidad07.setText(timeSerie);
        TextView velocidad08 = findViewById(R.id.secs08);
        velocidad08.setText(timeSerie);
        TextView velocidad09 = findViewById(R.id.secs09);
        velocidad09.setText(timeSerie);
        TextView velocidad10 = findViewById(R.id.secs10);
        velocidad10.setText(timeSerie);
        TextView velocidad11 = findViewById(R.id.secs11);
        velocidad11.setText(timeSerie);
        TextView velocidad12 = findViewById(R.id.secs12);
        velocidad12.setText(timeSerie);
        TextView velocidad13 = findViewById(R.id.secs13);
        velocidad13.setText(timeSerie);
        TextView velocidad14 = findViewById(R.id.secs14);
        velocidad14.setText(timeSerie);
        TextView velocidad15 = findViewById(R.id.secs15);
        velocidad15.setText(timeSerie);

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

        // Setting both flags before leaving makes the next tick cancel a running countdown. It
        // also keeps onFinish from opening ActivityFrags while the detail screen is up. onPause
        // runs afterwards and sees the flags already set, so resumeCountdown stays false, and
        // coming back requires tapping continuar. The extras are keyed titulo, desc, gif and
        // video.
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
        // Rows 2 to 15 repeat row 1's handler, each one passing the four values that share its
        // index.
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

        // Turning the bar by 180 degrees mirrors it, so as progress drops the filled part shrinks
        // toward the opposite end.
        progressBar = findViewById(R.id.progressBar);
        progressBar.setRotation(180);
        textView = findViewById(R.id.timer);
        textView2 = findViewById(R.id.timer2);
        textView2.setText(R.string.start);
        // The TTS manager is created and initialised here, before any click or timer callback can
        // queue text on it.
        ttsManager = new TTSManager();
        ttsManager.init(this);

        // Closing goes through onBackPressed, which cancels the countdown and then returns to
        // MainActivity.
        ImageView buttonClose = findViewById(R.id.buttonClose);
        buttonClose.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // Only constructs a DialogMenu with this activity. Neither flag is touched, so a running
        // countdown keeps going behind the menu.
        ImageView buttonMenu = findViewById(R.id.buttonMenu);
        buttonMenu.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                DialogMenu dialogMenu1 = new DialogMenu(WEnt04.this);
            }
        });

        // Pauses the countdown before opening the settings screen, and nothing restarts it on
        // return. The voz and pito preferences are read afresh at each use, so changes made there
        // take effect at the next cue.
        ImageView buttonEditar = findViewById(R.id.buttonEditar);
        buttonEditar.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                isPaused = true;
                Intent opciones = new Intent(getApplication(), UserSettingsActivity.class);
                startActivity(opciones);
            }
        });

        // Fetched during onCreate, so it is always ready before any of the click handlers above
        // can run.
        sharedPref = PreferenceManager.getDefaultSharedPreferences(this);

        // Pauses the countdown, then opens the routine summary. Dismissing the dialog does not
        // resume the countdown.
        ImageView buttonInfo = findViewById(R.id.buttonInfo);
        buttonInfo.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                isPaused = true;
                DialogInfo dialogInfo = new DialogInfo(WEnt04.this);
            }
        });

        // Starts the countdown, or resumes it from timeRemaining after a pause, a row tap or a
        // return from another screen.
        ImageView continuar = findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                start();
            }
        });

        // Queues the pause phrase when voz is on (true by default), then sets isPaused. The timer
        // stops at its next tick, and timeRemaining keeps the value from the last active tick.
        ImageView buttonPausa = findViewById(R.id.pausa);
        buttonPausa.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (sharedPref.getBoolean("voz",true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }
                isPaused = true;
            }
        });

        // Hands the launching intent to onNewIntent. This class does not override it, so the
        // inherited handling applies.
        onNewIntent(getIntent());
    }

    /**
     * Starts a fresh timer from timeRemaining. Each call announces start2 when voz is on, and that
     * includes the automatic restart from onResume.
     */
    private void start() {

        // The flags must be cleared first. Otherwise the new timer's first tick would find them
        // set and cancel itself at once.
        isPaused = false;
        isCanceled = false;
        // Captures the starting point at the moment of the call. From then on the new timer's
        // ticks overwrite timeRemaining.
        long timeRemainingBackup = timeRemaining;

        // Cancelling the kept timer means only one timer updates the views and reaches onFinish.
        // Without it, two finishes could each open ActivityFrags.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        // Created with the remaining milliseconds and 100 as its second argument, which matches
        // the 100 ms steps used for the progress value.
        countDownTimer = new CountDownTimer(timeRemainingBackup, 100) {

            public void onTick(long millisUntilFinished) {

                if (!isPaused && !isCanceled) {
                    // Integer division drops the fraction. For example, 9999 ms shows "9" and 450
                    // ms shows "0", so the label reads 0 during the final second.
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    textView2.setText("");
                    // One progress unit per 100 ms: 10000 ms gives 100, and 2550 ms gives 25.
                    int progress = (int) (millisUntilFinished/100);
                    progressBar.setProgress(progress);
                    // Only ticks that pass the flag check save the time, so a cancelled tick never
                    // moves the resume point.
                    timeRemaining = millisUntilFinished;
                } else {
                    // Cancels from inside the tick callback. Apart from start() cancelling the kept
                    // timer, the flags are the only way to stop it.
                    cancel();
                }
            }

            public void onFinish() {
                // A timer that was paused or cancelled does nothing on finish. The cues and the
                // move to the routine happen only when the countdown completes uninterrupted.
                if (isPaused || isCanceled) return;
                // pito, true by default, controls the whistle; voz, also true by default, controls
                // announcing the first exercise's name.
                if (sharedPref.getBoolean("pito",true)) {
                    SoundPool.playWhistle(getApplicationContext());
                }
                if (sharedPref.getBoolean("voz",true)) {
                    ttsManager.initQueue(ejercicio01);
                }
                progressBar.setProgress(0);
                // Opens ActivityFrags with no transition animation. finishAffinity then closes
                // this activity and the activities below it in the task that share its affinity,
                // so Back from the routine cannot return here.
                Intent setIntent = new Intent(WEnt04.this, ActivityFrags.class);
                startActivity(setIntent);
                overridePendingTransition(0,0);
                finishAffinity();
            }

        }.start();

        if (sharedPref.getBoolean("voz",true)) {
            ttsManager.initQueue(getResources().getString(R.string.start2));
        }
    }

    @Override
    protected void onPause() {
        // Saves whether a countdown was truly running before pausing it. Row taps, pause, edit and
        // info have already set a flag, so in those cases resumeCountdown stays false.
        super.onPause();
        // A countdown still running stops while the screen is hidden, so it cannot open the
        // routine in the background. onResume starts it again.
        resumeCountdown = countDownTimer != null && !isPaused && !isCanceled;
        // Setting isPaused makes the running timer cancel itself at its next tick, while
        // timeRemaining keeps the last shown value.
        if (resumeCountdown) isPaused = true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The flag is cleared before restarting, so each onPause leads to at most one automatic
        // restart.
        if (resumeCountdown) {
            resumeCountdown = false;
            start();
        }
    }

    @Override
    public void onBackPressed() {
        // Cancelling before finish keeps a pending tick or onFinish from opening ActivityFrags
        // after this screen has gone. The activity finishes and opens MainActivity instead of
        // using the default back behaviour.
        isCanceled = true;
        finish();
        startActivity(new Intent(this, MainActivity.class));
    }

    /**
     * Inner class whose constructor builds and shows a full-width summary dialog at the bottom of
     * the screen. The background is transparent and the DialogAnimation style is applied. It reads
     * the static title, description, coach and time fields, so those must already be set in
     * onCreate.
     */
    public class DialogInfo {
        DialogInfo (final Context context) {
            final Dialog dialog = new Dialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(true);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.dialog_info);
            dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            dialog.getWindow().setGravity(Gravity.BOTTOM);

            TextView keyRutina = dialog.findViewById(R.id.textRutina);
            // The title, description and coach values are string resource ids, so setText resolves
            // them. The two times are used as plain text.
            keyRutina.setText(textTitulo);
            TextView keyDesc = dialog.findViewById(R.id.textDesc);
            keyDesc.setText(textDesc);
            TextView keyTimeEx = dialog.findViewById(R.id.textTimeEx);
            keyTimeEx.setText(timeSerie);
            TextView keyTimeRest = dialog.findViewById(R.id.textTimeRest);
            keyTimeRest.setText(timePause);
            TextView keyCoach = dialog.findViewById(R.id.textCoach);
            keyCoach.setText(textCoach);

            // OK dismisses the dialog; because it is cancelable, Back or a touch outside also
            // closes it. Neither one restarts the countdown paused by the info button.
            Button buttonOk = dialog.findViewById(R.id.buttonOk);
            buttonOk.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            dialog.show();
        }
    }
}
