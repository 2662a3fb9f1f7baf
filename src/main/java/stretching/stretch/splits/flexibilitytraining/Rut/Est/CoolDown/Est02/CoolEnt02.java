/*
 * Shows one cool-down stretching routine of fifteen exercises and runs a countdown before opening
 * the exercise sequence. onCreate stores the routine in static fields (resource ids, names,
 * descriptions, GIF asset names, video values, and the 30 and 15 second strings), fills the list
 * rows and wires the buttons. start() runs a countdown from timeRemaining. The isPaused and
 * isCanceled flags and the timerRun counter stop an interrupted or replaced countdown at its next
 * tick, and timeRemaining keeps the point to resume from. A countdown that ends uninterrupted may
 * whistle and speak, then opens ActivityFrags and finishes the task's activities, while onPause
 * and onResume stop and restart a running countdown.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Est.CoolDown.Est02;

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
import stretching.stretch.splits.flexibilitytraining.Rut.Est.CoolDown.CoolDownAct;
import stretching.stretch.splits.flexibilitytraining.Rut.Est.CoolDown.Est02.w.ActivityFrags;
import stretching.stretch.splits.flexibilitytraining.Videos;

/**
 * start() keeps no reference to the timer it creates, so any path that must stop the countdown
 * does it by setting isPaused or isCanceled, or by calling start() again, which raises timerRun.
 */
public class CoolEnt02 extends AppCompatActivity {

    /**
     * Exercise names for the fifteen rows, read from string resources in onCreate. Being static
     * there is one copy per process, rewritten by each onCreate. onFinish speaks ejercicio01 as
     * the first exercise.
     */
    public static String ejercicio01, ejercicio02, ejercicio03, ejercicio04, ejercicio05, ejercicio06,
            ejercicio07, ejercicio08, ejercicio09, ejercicio10, ejercicio11, ejercicio12,
            ejercicio13, ejercicio14, ejercicio15;
    /**
     * Descriptions sent as the "desc" extra to DetailActCls when the matching row is tapped.
     */
    public static String desc01, desc02, desc03, desc04, desc05, desc06, desc07, desc08, desc09, desc10,
            desc11, desc12, desc13, desc14, desc15;
    /**
     * Resource ids, not text. imagenFondo is a drawable id; the other three are string ids passed
     * to setText(int) both in onCreate and in DialogInfo.
     */
    public static int textTitulo, textDesc, imagenFondo, textCoach;

    /**
     * Values taken from Videos and sent as the "video" extra of the matching row.
     */
    public static String video01, video02, video03, video04, video05, video06, video07, video08, video09,
            video10, video11, video12, video13, video14, video15;
    /**
     * File names inside the app's assets, opened with getAssets().open in onCreate and also sent
     * as the "gif" extra.
     */
    public static String gif01, gif02, gif03, gif04, gif05, gif06, gif07, gif08, gif09, gif10,
            gif11, gif12, gif13, gif14, gif15;
    /**
     * Seconds as text, shown as they are and never parsed. timeSerie appears in every row and in
     * the info dialog, and timePause only in the info dialog. The countdown length comes from
     * timeRemaining instead.
     */
    public static String timeSerie, timePause;
    private ProgressBar progressBar;
    private TextView textView,  textView2;
    private TTSManager ttsManager = null;
    private SharedPreferences sharedPref;
    /**
     * Set by the pause, info and edit buttons, by the exercise rows and by onPause. Once it is
     * set, a running countdown cancels at its next tick, and only start() clears it.
     */
    private boolean isPaused = false;
    /**
     * Set by the exercise rows and onBackPressed. The timer callbacks and onPause treat it the
     * same as isPaused.
     */
    private boolean isCanceled = false;
    /**
     * True between onPause and onResume only when onPause stopped a countdown that was still
     * running.
     */
    private boolean resumeCountdown = false;
    /**
     * Milliseconds the next start() counts from, ten seconds at first. Each tick lowers it, so
     * after a pause the countdown resumes from the last tick instead of from ten seconds. Nothing
     * here sets it back to 10000.
     */
    private long timeRemaining = 10000;
    /**
     * Counts calls to start(). Only the timer built by the latest call keeps running.
     */
    private int timerRun = 0;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_clase);
        // DialogInfo reads these four ids later from the static fields, so they must be set before
        // the info button can be pressed.
        imagenFondo = R.drawable.est_warm_03;
        textTitulo = R.string.est_posWorkout_02;
        textDesc = R.string.Desc_estiramientoa;
        textCoach = R.string.est_plans_04_coach;
        ImageView img = findViewById(R.id.image);
        img.setImageResource(imagenFondo);
        TextView titulo = findViewById(R.id.titulo);
        titulo.setText(textTitulo);
        TextView desc = findViewById(R.id.desc);
        desc.setText(textDesc);

        // Changing these strings changes only the labels, not how long the countdown runs.
        timeSerie = "30";
        timePause = "15";

        // Each block fills one slot of four parallel fields (name, description, GIF asset, video).
        // Slot NN feeds row NN's text, its gifNN view and its click extras, so a slot has to be
        // changed in all four fields together.
        ejercicio01 = getResources().getString(R.string.est_06);
        desc01 = getResources().getString(R.string.Desc_est_06);
        gif01 = "est_06.gif";
        video01 = Videos.est_06;

        ejercicio02 = getResources().getString(R.string.est_72);
        desc02 = getResources().getString(R.string.Desc_est_72);
        gif02 = "est_72.gif";
        video02 = Videos.est_72;

        ejercicio03 = getResources().getString(R.string.est_71);
        desc03 = getResources().getString(R.string.Desc_est_71);
        gif03 = "est_71.gif";
        video03 = Videos.est_71;

        ejercicio04 = getResources().getString(R.string.est_70);
        desc04 = getResources().getString(R.string.Desc_est_70);
        gif04 = "est_70.gif";
        video04 = Videos.est_70;

        ejercicio05 = getResources().getString(R.string.est_63);
        desc05 = getResources().getString(R.string.Desc_est_63);
        gif05 = "est_63.gif";
        video05 = Videos.est_63;

        ejercicio06 = getResources().getString(R.string.est_52);
        desc06 = getResources().getString(R.string.Desc_est_52);
        gif06 = "est_52.gif";
        video06 = Videos.est_52;

        ejercicio07 = getResources().getString(R.string.est_32);
        desc07 = getResources().getString(R.string.Desc_est_32);
        gif07 = "est_32.gif";
        video07 = Videos.est_32;

        ejercicio08 = getResources().getString(R.string.est_12);
        desc08 = getResources().getString(R.string.Desc_est_12);
        gif08 = "est_12.gif";
        video08 = Videos.est_12;

        ejercicio09 = getResources().getString(R.string.est_13);
        desc09 = getResources().getString(R.string.Desc_est_13);
        gif09 = "est_13.gif";
        video09 = Videos.est_13;

        ejercicio10 = getResources().getString(R.string.est_17);
        desc10 = getResources().getString(R.string.Desc_est_17);
        gif10 = "est_17.gif";
        video10 = Videos.est_17;

        ejercicio11 = getResources().getString(R.string.est_18);
        desc11 = getResources().getString(R.string.Desc_est_18);
        gif11 = "est_18.gif";
        video11 = Videos.est_18;

        ejercicio12 = getResources().getString(R.string.est_41);
        desc12 = getResources().getString(R.string.Desc_est_41);
        gif12 = "est_41.gif";
        video12 = Videos.est_41;

        ejercicio13 = getResources().getString(R.string.est_41);
        desc13 = getResources().getString(R.string.Desc_est_41);
        gif13 = "est_41.gif";
        video13 = Videos.est_41;

        ejercicio14 = getResources().getString(R.string.est_53);
        desc14 = getResources().getString(R.string.Desc_est_53);
        gif14 = "est_53.gif";
        video14 = Videos.est_53;

        ejercicio15 = getResources().getString(R.string.est_54);
        desc15 = getResources().getString(R.string.Desc_est_54);
        gif15 = "est_54.gif";
        video15 = Videos.est_54;

        // Row NN shows ejercicioNN; view ids and slot numbers run in the same order.
        TextView text01 = findViewById(R.id.text01);
        text01.setText(ejercicio01);
        TextView text02 = findViewById(R.id.text02);
        text02.setText(ejercicio02);
        TextView text03 = findViewById(R.id.text03);
        text03.setText(ejercicio03);
        TextView text04 = findViewById(R.id.text04);
        text04.setText(ejercicio04);
        TextView text05 = findViewById(R.id.text05);
        text05.setText(ejercicio05);
        TextView text06 = findViewById(R.id.text06);
        text06.setText(ejercicio06);
        TextView text07 = findViewById(R.id.text07);
        text07.setText(ejercicio07);
        TextView text08 = findViewById(R.id.text08);
        text08.setText(ejercicio08);
        TextView text09 = findViewById(R.id.text09);
        text09.setText(ejercicio09);
        TextView text10 = findViewById(R.id.text10);
        text10.setText(ejercicio10);
        TextView text11 = findViewById(R.id.text11);
        text11.setText(ejercicio11);
        TextView text12 = findViewById(R.id.text12);
        text12.setText(ejercicio12);
        TextView text13 = findViewById(R.id.text13);
        text13.setText(ejercicio13);
        TextView text14 = findViewById(R.id.text14);
        text14.setText(ejercicio14);
        TextView text15 = findViewById(R.id.text15);
        text15.setText(ejercicio15);
        // Each block reads the whole asset into memory with IOUtils and gives the bytes to the GIF
        // view. If the asset cannot be opened or read, the IOException is swallowed: that row
        // shows no animation and the remaining rows still load.
        GifImageView gifRelax01 = findViewById(R.id.gif01);
        try {
            byte[] bytes = IOUtils.toByteArray(getAssets().open(gif01));
            gifRelax01.setBytes(bytes);
            gifRelax01.startAnimation();
        } catch (IOException ignored) {
        }
        GifImageView gifRelax02 = findViewById(R.id.gif02);
        try {
            byte[] bytes = IOUtils.toByteArray(getAssets().open(gif02));
            gifRelax02.setBytes(bytes);
            gifRelax02.startAnimation();
        } catch (IOException ignored) {
        }
        GifImageView gifRelax03 = findViewById(R.id.gif03);
        try {
            byte[] bytes = IOUtils.toByteArray(getAssets().open(gif03));
            gifRelax03.setBytes(bytes);
            gifRelax03.startAnimation();
        } catch (IOException ignored) {
        }
        GifImageView gifRelax04 = findViewById(R.id.gif04);
        try {
            byte[] bytes = IOUtils.toByteArray(getAssets().open(gif04));
            gifRelax04.setBytes(bytes);
            gifRelax04.startAnimation();
        } catch (IOException ignored) {
        }
        GifImageView gifRelax05 = findViewById(R.id.gif05);
        try {
            byte[] bytes = IOUtils.toByteArray(getAssets().open(gif05));
            gifRelax05.setBytes(bytes);
            gifRelax05.startAnimation();
        } catch (IOException ignored) {
        }
        GifImageView gifRelax06 = findViewById(R.id.gif06);
        try {
            byte[] bytes = IOUtils.toByteArray(getAssets().open(gif06));
            gifRelax06.setBytes(bytes);
            gifRelax06.startAnimation();
        } catch (IOException ignored) {
        }
        GifImageView gifRelax07 = findViewById(R.id.gif07);
        try {
            byte[] bytes = IOUtils.toByteArray(getAssets().open(gif07));
            gifRelax07.setBytes(bytes);
            gifRelax07.startAnimation();
        } catch (IOException ignored) {
        }
        GifImageView gifRelax08 = findViewById(R.id.gif08);
        try {
            byte[] bytes = IOUtils.toByteArray(getAssets().open(gif08));
            gifRelax08.setBytes(bytes);
            gifRelax08.startAnimation();
        } catch (IOException ignored) {
        }
        GifImageView gifRelax09 = findViewById(R.id.gif09);
        try {
            byte[] bytes = IOUtils.toByteArray(getAssets().open(gif09));
            gifRelax09.setBytes(bytes);
            gifRelax09.startAnimation();
        } catch (IOException ignored) {
        }
        GifImageView gifRelax10 = findViewById(R.id.gif10);
        try {
            byte[] bytes = IOUtils.toByteArray(getAssets().open(gif10));
            gifRelax10.setBytes(bytes);
            gifRelax10.startAnimation();
        } catch (IOException ignored) {
        }
        GifImageView gifRelax11 = findViewById(R.id.gif11);
        try {
            byte[] bytes = IOUtils.toByteArray(getAssets().open(gif11));
            gifRelax11.setBytes(bytes);
            gifRelax11.startAnimation();
        } catch (IOException ignored) {
        }
        GifImageView gifRelax12 = findViewById(R.id.gif12);
        try {
            byte[] bytes = IOUtils.toByteArray(getAssets().open(gif12));
            gifRelax12.setBytes(bytes);
            gifRelax12.startAnimation();
        } catch (IOException ignored) {
        }
        GifImageView gifRelax13 = findViewById(R.id.gif13);
        try {
            byte[] bytes = IOUtils.toByteArray(getAssets().open(gif13));
            gifRelax13.setBytes(bytes);
            gifRelax13.startAnimation();
        } catch (IOException ignored) {
        }
        GifImageView gifRelax14 = findViewById(R.id.gif14);
        try {
            byte[] bytes = IOUtils.toByteArray(getAssets().open(gif14));
            gifRelax14.setBytes(bytes);
            gifRelax14.startAnimation();
        } catch (IOException ignored) {
        }
        GifImageView gifRelax15 = findViewById(R.id.gif15);
        try {
            byte[] bytes = IOUtils.toByteArray(getAssets().open(gif15));
            gifRelax15.setBytes(bytes);
            gifRelax15.startAnimation();
        } catch (IOException ignored) {
        }

        // Every row shows the same timeSerie value, for example "30".
        TextView secs01 = findViewById(R.id.secs01);
        secs01.setText(timeSerie);
        TextView secs02 = findViewById(R.id.secs02);
        secs02.setText(timeSerie);
        TextView secs03 = findViewById(R.id.secs03);
        secs03.setText(timeSerie);
        TextView secs04 = findViewById(R.id.secs04);
        secs04.setText(timeSerie);
        TextView secs05 = findViewById(R.id.secs05);
        secs05.setText(timeSerie);
        TextView secs06 = findViewById(R.id.secs06);
        secs06.setText(timeSerie);
        TextView secs07 = findViewById(R.id.secs07);
        secs07.setText(timeSerie);
        TextView secs08 = findViewById(R.id.secs08);
        secs08.setText(timeSerie);
        TextView secs09 = findViewById(R.id.secs09);
        secs09.setText(timeSerie);
        TextView secs10 = findViewById(R.id.secs10);
        secs10.setText(timeSerie);
        TextView secs11 = findViewById(R.id.secs11);
        secs11.setText(timeSerie);
        TextView secs12 = findViewById(R.id.secs12);
        secs12.setText(timeSerie);
        TextView secs13 = findViewById(R.id.secs13);
        secs13.setText(timeSerie);
        TextView secs14 = findViewById(R.id.secs14);
        secs14.setText(timeSerie);
        TextView secs15 = findViewById(R.id.secs15);
        secs15.setText(timeSerie);

        LinearLayout ejer01 = findViewById(R.id.layoutEjer01);
        LinearLayout ejer02 = findViewById(R.id.layoutEjer02);
        LinearLayout ejer03 = findViewById(R.id.layoutEjer03);
        LinearLayout ejer04 = findViewById(R.id.layoutEjer04);
        LinearLayout ejer05 = findViewById(R.id.layoutEjer05);
        LinearLayout ejer06 = findViewById(R.id.layoutEjer06);
        LinearLayout ejer07 = findViewById(R.id.layoutEjer07);
        LinearLayout ejer08 = findViewById(R.id.layoutEjer08);
        LinearLayout ejer09 = findViewById(R.id.layoutEjer09);
        LinearLayout ejer10 = findViewById(R.id.layoutEjer10);
        LinearLayout ejer11 = findViewById(R.id.layoutEjer11);
        LinearLayout ejer12 = findViewById(R.id.layoutEjer12);
        LinearLayout ejer13 = findViewById(R.id.layoutEjer13);
        LinearLayout ejer14 = findViewById(R.id.layoutEjer14);
        LinearLayout ejer15 = findViewById(R.id.layoutEjer15);

        // Opening an exercise sets both flags, so a running countdown stops at its next tick.
        // onPause then finds it stopped and does not restart it on return, and the user must press
        // continue. The keys titulo, desc, gif and video are what DetailActCls receives. The other
        // fourteen rows repeat this with their own slot.
        ejer01.setOnClickListener(new View.OnClickListener() {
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

        ejer02.setOnClickListener(new View.OnClickListener() {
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

        ejer03.setOnClickListener(new View.OnClickListener() {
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

        ejer04.setOnClickListener(new View.OnClickListener() {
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

        ejer05.setOnClickListener(new View.OnClickListener() {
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

        ejer06.setOnClickListener(new View.OnClickListener() {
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

        ejer07.setOnClickListener(new View.OnClickListener() {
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

        ejer08.setOnClickListener(new View.OnClickListener() {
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

        ejer09.setOnClickListener(new View.OnClickListener() {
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

        ejer10.setOnClickListener(new View.OnClickListener() {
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

        ejer11.setOnClickListener(new View.OnClickListener() {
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

        ejer12.setOnClickListener(new View.OnClickListener() {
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

        ejer13.setOnClickListener(new View.OnClickListener() {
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

        ejer14.setOnClickListener(new View.OnClickListener() {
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

        ejer15.setOnClickListener(new View.OnClickListener() {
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

        // Turned 180 degrees, so the bar is drawn reversed while the progress value falls during
        // the countdown.
        progressBar = findViewById(R.id.progressBar);
        progressBar.setRotation(180);
        textView = findViewById(R.id.timer);
        textView2 = findViewById(R.id.timer2);
        textView2.setText(R.string.start);
        // Initialised before any button can call start() or the pause handler, both of which queue
        // speech through it.
        ttsManager = new TTSManager();
        ttsManager.init(this);

        ImageView close = findViewById(R.id.buttonClose);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Goes through onBackPressed so the close button also cancels the countdown and
                // opens CoolDownAct.
                onBackPressed();
            }
        });

        ImageView menu = findViewById(R.id.buttonMenu);
        menu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The object is not kept; the constructor call is the whole action here.
                new DialogMenu(CoolEnt02.this);
            }
        });

        ImageView edit = findViewById(R.id.buttonEditar);
        edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Pauses a running countdown before the settings screen opens. Because isPaused is
                // already true when onPause runs, the countdown is not restarted on return.
                isPaused = true;
                startActivity(new Intent(getApplication(), UserSettingsActivity.class));
            }
        });

        // Both keys read here, "voz" for speech and "pito" for the whistle, default to true, so
        // speech and the whistle stay on until a stored false turns them off.
        sharedPref = PreferenceManager.getDefaultSharedPreferences(this);
        ImageView info = findViewById(R.id.buttonInfo);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog does not leave this activity, so pausing here is what stops the
                // countdown. Closing the dialog does not resume it; continue must be pressed.
                isPaused = true;
                new DialogInfo(CoolEnt02.this);
            }
        });

        ImageView reanudar = findViewById(R.id.continuar);
        reanudar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each press starts a new timer from timeRemaining. A timer already running sees
                // the higher timerRun and cancels at its next tick, so only the newest timer
                // updates the screen or reaches onFinish.
                start();
            }
        });

        ImageView pausa = findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the announcement depends on the setting. The stop itself happens at the
                // next tick through isPaused, and the timeRemaining kept there is where the next
                // continue starts.
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }
                isPaused = true;
            }
        });

        // Passes the launch intent to onNewIntent, which this class does not override, so the
        // inherited handling runs.
        onNewIntent(getIntent());

    }

    /**
     * Clears both flags first, otherwise the new timer would cancel itself on its first tick. run
     * captures this call's number from timerRun so the callbacks can tell whether a later start()
     * has replaced this timer. Ticks come every 100 ms. The start announcement is queued after the
     * timer is launched. Callers are the continue button and onResume.
     */
    private void start() {
        isPaused = false;
        isCanceled = false;
        final int run = ++timerRun;
        new CountDownTimer(timeRemaining, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Stopping is checked on each tick, so a pause takes effect within about 100 ms.
                // timeRemaining then holds the value from the last tick that passed, so the time
                // since that tick is counted again on resume.
                if (isPaused || isCanceled || run != timerRun) {
                    cancel();
                } else {
                    // Integer division gives whole seconds. With millisUntilFinished = 7450 the
                    // label shows 7, and the next line gives progress 74; at 10000 they would be
                    // 10 and 100.
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    // Removes the start prompt set in onCreate once the countdown is visibly
                    // running.
                    textView2.setText("");
                    int progress = (int) (millisUntilFinished / 100);
                    progressBar.setProgress(progress);
                    // Saved on every tick so a pause followed by continue resumes from here.
                    timeRemaining = millisUntilFinished;
                }
            }

            @Override
            public void onFinish() {
                // Repeats the onTick checks, because a timer stopped by a flag or replaced by a
                // newer start() can still reach onFinish and must not open the next screen or play
                // sounds.
                if (isPaused || isCanceled) return;
                if (run != timerRun) {
                    return;
                }
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getApplicationContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    // Announces the first exercise of the routine just before the exercise
                    // sequence opens.
                    ttsManager.initQueue(ejercicio01);
                }
                progressBar.setProgress(0);
                Intent in1 = new Intent(CoolEnt02.this, ActivityFrags.class);
                startActivity(in1);
                overridePendingTransition(0, 0);
                // Runs after ActivityFrags is started without a transition. It finishes this
                // activity and the activities below it in the task with the same affinity, so
                // backing out of ActivityFrags does not land here.
                finishAffinity();
            }
        }.start();
        // The start announcement is gated by the same "voz" setting as the other speech calls.
        if (sharedPref.getBoolean("voz", true)) {
            ttsManager.initQueue(getResources().getString(R.string.start2));
        }
    }

    /**
     * A countdown counts as running only when start() has been called at least once and neither
     * flag is set. For example, after the pause button isPaused is already true, so
     * resumeCountdown stays false and nothing restarts on return.
     */
    @Override
    protected void onPause() {
        super.onPause();
        // A countdown still running stops while the screen is hidden, so it cannot open the
        // routine in the background. onResume starts it again.
        resumeCountdown = timerRun > 0 && !isPaused && !isCanceled;
        if (resumeCountdown) isPaused = true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Cleared before restarting so a later onResume without a new onPause does not start a
        // second timer. start() uses the timeRemaining saved at the last tick before onPause.
        if (resumeCountdown) {
            resumeCountdown = false;
            start();
        }
    }

    /**
     * Sets isCanceled so the countdown stops at its next tick and onPause will not resume it. The
     * inherited back handling is not called; this activity finishes and CoolDownAct opens instead.
     */
    @Override
    public void onBackPressed() {
        isCanceled = true;
        finish();
        startActivity(new Intent(this, CoolDownAct.class));
    }

    /**
     * Inner class whose constructor alone builds, fills and shows the info dialog; creating the
     * object is its whole use. It reads the static routine fields, so it shows whatever onCreate
     * last stored there.
     */
    public class DialogInfo {
        DialogInfo(final Context c) {
            final Dialog dialog = new Dialog(c);
            // No title bar and a transparent window background, so only the layout itself is
            // drawn. The window spans the full width, wraps its height, sits at the bottom and
            // animates with the DialogAnimation style.
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(true);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
            dialog.setContentView(R.layout.dialog_info);
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            dialog.getWindow().setGravity(Gravity.BOTTOM);
            // The title, description and coach values go through setText(int) as string resource
            // ids; the two time fields are shown as plain text.
            TextView t01 = dialog.findViewById(R.id.textRutina);
            t01.setText(textTitulo);
            TextView t02 = dialog.findViewById(R.id.textDesc);
            t02.setText(textDesc);
            TextView t03 = dialog.findViewById(R.id.textTimeEx);
            t03.setText(timeSerie);
            TextView t04 = dialog.findViewById(R.id.textTimeRest);
            t04.setText(timePause);
            TextView t05 = dialog.findViewById(R.id.textCoach);
            t05.setText(textCoach);
            Button ok = dialog.findViewById(R.id.buttonOk);
            ok.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Only dismisses the dialog. With setCancelable(true) the back key also closes
                    // it, and neither way restarts the countdown.
                    dialog.dismiss();
                }
            });
            dialog.show();
        }
    }
}
