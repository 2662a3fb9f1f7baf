/*
 * Shows one day of a stretching plan with fifteen exercises and a start countdown. onCreate fills
 * public static fields with each exercise's name, description, GIF asset name and video reference,
 * plus the day texts and the serie and pause times, then draws them into the layout. Tapping an
 * exercise row stops any countdown and opens a detail screen carrying that exercise's extras. The
 * play button starts a 10-second countdown that is steered only by the isPaused and isCanceled
 * flags and timeRemaining. If it runs out without being stopped, it may whistle and speak the
 * first exercise, then opens ActivityFrags and finishes this activity and those below it with the
 * same affinity; onPause and onResume stop and restart a running countdown, and back leads to
 * Plan2Est.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan2.Dia17;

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
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan2.Dia17.w.ActivityFrags;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan2.Plan2Est;
import stretching.stretch.splits.flexibilitytraining.Videos;

/**
 * Button listeners, lifecycle callbacks and the countdown share no state except the instance
 * fields below, so every stop or resume goes through those flags.
 */
public class Dia17 extends AppCompatActivity {

    /**
     * Each group holds fifteen slots, and slots with the same number belong together. onCreate
     * writes them; the row listeners, onFinish and DialogInfo read them later. Being static, they
     * keep the values of whichever instance ran onCreate last.
     */
    public static String ejercicio01, ejercicio02, ejercicio03, ejercicio04, ejercicio05, ejercicio06, ejercicio07, ejercicio08,
            ejercicio09, ejercicio10, ejercicio11, ejercicio12, ejercicio13, ejercicio14, ejercicio15;
    public static String desc01, desc02, desc03, desc04, desc05, desc06, desc07, desc08, desc09, desc10, desc11,
            desc12, desc13, desc14, desc15;
    /**
     * The gif values are file names opened with getAssets(). The video values are copied from the
     * Videos constants and sent as the "video" extra.
     */
    public static String gif01, gif02, gif03, gif04, gif05, gif06, gif07, gif08, gif09, gif10, gif11, gif12, gif13, gif14, gif15,
            video01, video02, video03, video04, video05, video06, video07, video08, video09, video10, video11, video12, video13, video14, video15;
    private ProgressBar progressBar;
    private TextView textView, textView2;
    private TTSManager ttsManager = null;
    /**
     * Set by the pause, info and edit buttons, by every exercise row and by onPause. Cleared only
     * by start(). While true, the next tick cancels the timer and onFinish does nothing.
     */
    private boolean isPaused = false;
    /**
     * Set by the exercise rows and by onBackPressed, and cleared only by start(). It blocks ticks
     * and onFinish the same way isPaused does.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds the next start() counts down from. Each live tick overwrites it, so after a
     * stop at 6 300 ms, pressing play counts from 6 300 again instead of from 10 000.
     */
    private long timeRemaining = 10000;
    private CountDownTimer countDownTimer;
    /**
     * Set in onPause only when a countdown was actually running, and read and cleared in onResume.
     * This keeps a countdown the user stopped on purpose from restarting on its own.
     */
    private boolean resumeCountdown = false;
    private SharedPreferences sharedPref;
    /**
     * nDia is literal text; the int fields hold resource ids. The layout and DialogInfo both show
     * them.
     */
    public static String nDia;
    public static int textDia, textRutina, textCoach, textPlanes, textDesc, imagenFondo;
    /**
     * Seconds as text, shown as they are. The countdown length comes from timeRemaining, not from
     * these.
     */
    public static String timeSerie, timePause;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout is kept in portrait whatever the device orientation.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_clase_est_planes);

        // Only nDia is raw text; the other five values are R ids that setText and setImageResource
        // resolve.
        nDia = "17";
        textDia = R.string.dia17;
        textRutina = R.string.HeightIncrease;
        textCoach = R.string.est_plans_02_desc;
        textDesc = R.string.Desc_estiramientoa;
        textPlanes = R.string.est_plans_02;
        imagenFondo = R.drawable.est_plans_02;
        ((ImageView) findViewById(R.id.image)).setImageResource(imagenFondo);
        ((TextView) findViewById(R.id.titulo)).setText(textRutina);
        ((TextView) findViewById(R.id.desc)).setText(textDesc);
        ((TextView) findViewById(R.id.textDia)).setText(nDia);

        // timeSerie goes next to every exercise and into DialogInfo. timePause appears only in
        // DialogInfo.
        timeSerie = "30";
        timePause = "15";
        // Each block of four lines fills one slot. Slot 01's name is also what onFinish speaks
        // when the countdown ends.
        ejercicio01 = getResources().getString(R.string.est_69);
        desc01 = getResources().getString(R.string.Desc_est_69);
        gif01 = "est_69.gif";
        video01 = Videos.est_69;

        ejercicio02 = getResources().getString(R.string.est_63);
        desc02 = getResources().getString(R.string.Desc_est_63);
        gif02 = "est_63.gif";
        video02 = Videos.est_63;

        ejercicio03 = getResources().getString(R.string.est_75);
        desc03 = getResources().getString(R.string.Desc_est_75);
        gif03 = "est_75.gif";
        video03 = Videos.est_75;

        ejercicio04 = getResources().getString(R.string.est_76);
        desc04 = getResources().getString(R.string.Desc_est_76);
        gif04 = "est_76.gif";
        video04 = Videos.est_76;

        ejercicio05 = getResources().getString(R.string.est_19);
        desc05 = getResources().getString(R.string.Desc_est_19);
        gif05 = "est_19.gif";
        video05 = Videos.est_19;

        ejercicio06 = getResources().getString(R.string.est_20);
        desc06 = getResources().getString(R.string.Desc_est_20);
        gif06 = "est_20.gif";
        video06 = Videos.est_20;

        ejercicio07 = getResources().getString(R.string.est_10);
        desc07 = getResources().getString(R.string.Desc_est_10);
        gif07 = "est_10.gif";
        video07 = Videos.est_10;

        ejercicio08 = getResources().getString(R.string.est_11);
        desc08 = getResources().getString(R.string.Desc_est_11);
        gif08 = "est_11.gif";
        video08 = Videos.est_11;

        ejercicio09 = getResources().getString(R.string.est_26);
        desc09 = getResources().getString(R.string.Desc_est_26);
        gif09 = "est_26.gif";
        video09 = Videos.est_26;

        ejercicio10 = getResources().getString(R.string.est_27);
        desc10 = getResources().getString(R.string.Desc_est_27);
        gif10 = "est_27.gif";
        video10 = Videos.est_27;

        ejercicio11 = getResources().getString(R.string.est_02);
        desc11 = getResources().getString(R.string.Desc_est_02);
        gif11 = "est_02.gif";
        video11 = Videos.est_02;

        // Slots 12 and 13 repeat the exercises of slots 09 and 10 with the same strings, GIF and
        // video.
        ejercicio12 = getResources().getString(R.string.est_26);
        desc12 = getResources().getString(R.string.Desc_est_26);
        gif12 = "est_26.gif";
        video12 = Videos.est_26;

        ejercicio13 = getResources().getString(R.string.est_27);
        desc13 = getResources().getString(R.string.Desc_est_27);
        gif13 = "est_27.gif";
        video13 = Videos.est_27;

        ejercicio14 = getResources().getString(R.string.est_14);
        desc14 = getResources().getString(R.string.Desc_est_14);
        gif14 = "est_14.gif";
        video14 = Videos.est_14;

        // Slot 15 repeats slot 01.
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

        // Every GIF block reads the whole asset into a byte array and hands it to the view before
        // starting the animation. If opening or reading the asset throws IOException, that view
        // stays empty and the next slot still loads.
        GifImageView gifView01 = findViewById(R.id.gif01);
        try {
            InputStream is = getAssets().open(gif01);
            byte[] byteArray = IOUtils.toByteArray(is);
            gifView01.setBytes(byteArray);
            gifView01.startAnimation();
        } catch (IOException ignored) {
        }

        GifImageView gifView02 = findViewById(R.id.gif02);
        try {
            InputStream is = getAssets().open(gif02);
            byte[] byteArray = IOUtils.toByteArray(is);
            gifView02.setBytes(byteArray);
            gifView02.startAnimation();
        } catch (IOException ignored) {
        }

        GifImageView gifView03 = findViewById(R.id.gif03);
        try {
            InputStream is = getAssets().open(gif03);
            byte[] byteArray = IOUtils.toByteArray(is);
            gifView03.setBytes(byteArray);
            gifView03.startAnimation();
        } catch (IOException ignored) {
        }

        GifImageView gifView04 = findViewById(R.id.gif04);
        try {
            InputStream is = getAssets().open(gif04);
            byte[] byteArray = IOUtils.toByteArray(is);
            gifView04.setBytes(byteArray);
            gifView04.startAnimation();
        } catch (IOException ignored) {
        }

        GifImageView gifView05 = findViewById(R.id.gif05);
        try {
            InputStream is = getAssets().open(gif05);
            byte[] byteArray = IOUtils.toByteArray(is);
            gifView05.setBytes(byteArray);
            gifView05.startAnimation();
        } catch (IOException ignored) {
        }

        GifImageView gifView06 = findViewById(R.id.gif06);
        try {
            InputStream is = getAssets().open(gif06);
            byte[] byteArray = IOUtils.toByteArray(is);
            gifView06.setBytes(byteArray);
            gifView06.startAnimation();
        } catch (IOException ignored) {
        }

        GifImageView gifView07 = findViewById(R.id.gif07);
        try {
            InputStream is = getAssets().open(gif07);
            byte[] byteArray = IOUtils.toByteArray(is);
            gifView07.setBytes(byteArray);
            gifView07.startAnimation();
        } catch (IOException ignored) {
        }

        GifImageView gifView08 = findViewById(R.id.gif08);
        try {
            InputStream is = getAssets().open(gif08);
            byte[] byteArray = IOUtils.toByteArray(is);
            gifView08.setBytes(byteArray);
            gifView08.startAnimation();
        } catch (IOException ignored) {
        }

        GifImageView gifView09 = findViewById(R.id.gif09);
        try {
            InputStream is = getAssets().open(gif09);
            byte[] byteArray = IOUtils.toByteArray(is);
            gifView09.setBytes(byteArray);
            gifView09.startAnimation();
        } catch (IOException ignored) {
        }

        GifImageView gifView10 = findViewById(R.id.gif10);
        try {
            InputStream is = getAssets().open(gif10);
            byte[] byteArray = IOUtils.toByteArray(is);
            gifView10.setBytes(byteArray);
            gifView10.startAnimation();
        } catch (IOException ignored) {
        }

        GifImageView gifView11 = findViewById(R.id.gif11);
        try {
            InputStream is = getAssets().open(gif11);
            byte[] byteArray = IOUtils.toByteArray(is);
            gifView11.setBytes(byteArray);
            gifView11.startAnimation();
        } catch (IOException ignored) {
        }

        GifImageView gifView12 = findViewById(R.id.gif12);
        try {
            InputStream is = getAssets().open(gif12);
            byte[] byteArray = IOUtils.toByteArray(is);
            gifView12.setBytes(byteArray);
            gifView12.startAnimation();
        } catch (IOException ignored) {
        }

        GifImageView gifView13 = findViewById(R.id.gif13);
        try {
            InputStream is = getAssets().open(gif13);
            byte[] byteArray = IOUtils.toByteArray(is);
            gifView13.setBytes(byteArray);
            gifView13.startAnimation();
        } catch (IOException ignored) {
        }

        GifImageView gifView14 = findViewById(R.id.gif14);
        try {
            InputStream is = getAssets().open(gif14);
            byte[] byteArray = IOUtils.toByteArray(is);
            gifView14.setBytes(byteArray);
            gifView14.startAnimation();
        } catch (IOException ignored) {
        }

        GifImageView gifView15 = findViewById(R.id.gif15);
        try {
            InputStream is = getAssets().open(gif15);
            byte[] byteArray = IOUtils.toByteArray(is);
            gifView15.setBytes(byteArray);
            gifView15.startAnimation();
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

        // Rows are looked up once, and each gets a listener bound to its own slot number.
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

        // Setting both flags makes a running countdown cancel itself on its next tick and keeps
        // onFinish from opening ActivityFrags while the detail screen is open. isPaused is already
        // true when onPause runs, so resumeCountdown stays false, and on return the countdown
        // waits for the play button with timeRemaining intact.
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

        // The bar is turned half a turn, so its fill runs from the opposite end. onTick sets its
        // progress to tenths of a second left.
        progressBar = findViewById(R.id.progressBar);
        progressBar.setRotation(180);
        textView = findViewById(R.id.timer);
        textView2 = findViewById(R.id.timer2);
        // The second timer label shows the start text until the first live tick clears it.
        textView2.setText(R.string.start);
        // A single TTSManager, initialised with this activity, serves every spoken prompt in this
        // screen.
        ttsManager = new TTSManager();
        ttsManager.init(this);

        final ImageView buttonClose = findViewById(R.id.buttonClose);
        buttonClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Close goes through onBackPressed, so it cancels the countdown and opens Plan2Est
                // just like the back key.
                onBackPressed();
            }
        });

        final ImageView buttonMenu = findViewById(R.id.buttonMenu);
        buttonMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new DialogMenu is constructed with this activity on every tap, and nothing
                // keeps the object.
                new DialogMenu(Dia17.this);
            }
        });

        final ImageView buttonEditar = findViewById(R.id.buttonEditar);
        buttonEditar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only isPaused is set, so a running countdown stops on its next tick. Coming back
                // from settings does not restart it, because onPause then finds isPaused already
                // true.
                isPaused = true;
                startActivity(new Intent(getApplication(), UserSettingsActivity.class));
            }
        });

        // Assigned before any listener can fire, so the pause button, start() and onFinish always
        // see a non-null value. The "voz" and "pito" keys both default to true when they are
        // unset.
        sharedPref = PreferenceManager.getDefaultSharedPreferences(this);
        final ImageView buttonInfo = findViewById(R.id.buttonInfo);
        buttonInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                // The countdown stays paused after the dialog is dismissed; the user has to press
                // play to go on.
                new DialogInfo(Dia17.this);
            }
        });

        ImageView playButton = findViewById(R.id.continuar);
        playButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Play always goes through start(), which resumes from timeRemaining whether the
                // timer was paused, cancelled or never started.
                start();
            }
        });

        ImageView pauseButton = findViewById(R.id.pausa);
        pauseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The pause prompt is spoken only when the "voz" preference is on. The flag below
                // takes effect on the next tick, within about 100 ms.
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }
                isPaused = true;
            }
        });

        // This class does not override onNewIntent, so the launch intent goes to the inherited
        // handler.
        onNewIntent(getIntent());
    }

    /**
     * Clears both flags, replaces any earlier timer with a new one counting timeRemaining in 100
     * ms steps, then queues the spoken start prompt.
     */
    private void start() {
        isPaused = false;
        isCanceled = false;

        // The old timer is cancelled first; otherwise two timers could tick at once and both reach
        // onFinish.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        countDownTimer = new CountDownTimer(timeRemaining, 100) {

            public void onTick(long millisUntilFinished) {
                // Worked example: 7 350 ms left shows "7" (integer division) and sets progress 73.
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    textView2.setText("");
                    int progress = (int) (millisUntilFinished / 100);
                    progressBar.setProgress(progress);
                    // Saved only on live ticks, so a stop keeps the last value shown.
                    timeRemaining = millisUntilFinished;
                } else {
                    // A tick that sees either flag set cancels this timer. That is the only point
                    // where pause, back or a row tap actually halts the countdown.
                    cancel();
                }
            }

            public void onFinish() {
                // Guards against a finish arriving after a stop was requested, so a stopped
                // countdown never opens the routine.
                if (isPaused || isCanceled) return;
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getApplicationContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    // The slot 01 name is queued as the first exercise announcement when the "voz"
                    // preference is on.
                    ttsManager.initQueue(ejercicio01);
                }
                progressBar.setProgress(0);

                /* inicio otra class */
                Intent intent = new Intent(Dia17.this, ActivityFrags.class);
                startActivity(intent);
                // Zero animation ids turn off the transition into ActivityFrags.
                overridePendingTransition(0, 0);
                // Finishes this activity and the ones below it with the same affinity, so back
                // from ActivityFrags does not return to this list.
                finishAffinity();
                /* fin otra class */
            }
        }.start();

        // The start prompt is queued after the timer is created, so counting begins while it is
        // spoken.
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
        // The next tick then sees isPaused and cancels the timer, while timeRemaining keeps the
        // last ticked value for the restart.
        if (resumeCountdown) isPaused = true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The flag is cleared before start() runs, so a later pause and resume pair evaluates it
        // fresh.
        if (resumeCountdown) {
            resumeCountdown = false;
            start();
        }
    }

    @Override
    public void onBackPressed() {
        // The flag makes a running timer cancel on its next tick and keeps its onFinish from
        // opening ActivityFrags after this screen is gone.
        isCanceled = true;
        finish();
        // The base back handling is not called; this screen finishes itself and opens Plan2Est
        // instead.
        startActivity(new Intent(this, Plan2Est.class));
    }

    /* inicio dialog info */
    public class DialogInfo {
        /**
         * Building the object shows the dialog right away. It reads the static day fields, so it
         * relies on onCreate having filled them, which it has by the time the info button can be
         * tapped.
         */
        DialogInfo(Context context) {
            final Dialog dialog = new Dialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(true);
            // The window background is made transparent so only the layout's own drawing shows
            // around the content.
            dialog.getWindow().setBackgroundDrawable(
                    new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.dialog_info_planes_rutina);
            // The width and height are set after setContentView: full width, with height following
            // the content.
            dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            // The dialog sits at the bottom of the screen and uses the DialogAnimation style for
            // its window animations.
            dialog.getWindow().setGravity(Gravity.BOTTOM);

            ((TextView) dialog.findViewById(R.id.textDia)).setText(nDia);
            ((TextView) dialog.findViewById(R.id.textPlanes)).setText(textPlanes);
            ((TextView) dialog.findViewById(R.id.textRutina)).setText(textRutina);
            ((TextView) dialog.findViewById(R.id.textDesc)).setText(textDesc);
            ((TextView) dialog.findViewById(R.id.textTimeEx)).setText(timeSerie);
            ((TextView) dialog.findViewById(R.id.textTimeRest)).setText(timePause);
            ((TextView) dialog.findViewById(R.id.textCoach)).setText(textCoach);
            ((Button) dialog.findViewById(R.id.buttonOk)).setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    // Dismissing only closes the dialog; isPaused stays set from the info button.
                    dialog.dismiss();
                }
            });
            dialog.show();
        }
    }
    /* fin dialog info */
}
