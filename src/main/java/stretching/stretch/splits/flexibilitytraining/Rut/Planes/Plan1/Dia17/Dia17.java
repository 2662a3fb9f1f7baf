/*
 * Builds the screen for day 17 of a stretching plan and runs a ten-second countdown before the
 * routine starts. onCreate fills public static fields with the day's labels, timings and fifteen
 * exercises, then shows them as tappable rows with looping GIFs. start() creates the countdown,
 * which checks isPaused and isCanceled on every tick and saves the time left in timeRemaining, so
 * Continue resumes instead of starting over. Row taps, settings, info, pause and back all set
 * those flags, and onPause/onResume restart only a countdown that was actually running. When the
 * countdown ends it plays the enabled cues and replaces the task with ActivityFrags.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan1.Dia17;

import android.annotation.SuppressLint;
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
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan1.Dia17.w.ActivityFrags;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan1.Plan1Est;
import stretching.stretch.splits.flexibilitytraining.Videos;

/**
 * The activity owns the countdown state and the dialogs it opens; the exercise data lives in
 * static fields set during onCreate.
 */
public class Dia17 extends AppCompatActivity {
    /**
     * Default preferences, assigned in onCreate before any button can be pressed. The keys "voz"
     * (speech) and "pito" (whistle) are read with a default of true, so both cues are on until
     * turned off.
     */
    private SharedPreferences sharedPref;
    /**
     * These hold resource ids, not text, and are passed to setText(int), so each must stay a valid
     * string (or, for imagenFondo, drawable) id. As public statics they are 0 until onCreate runs.
     */
    public static int textDia, textRutina, textDesc, textPlanes, textCoach, imagenFondo;
    /**
     * Seconds as display strings, shown in each row and in the info dialog; the countdown below
     * does not read them.
     */
    public static String timeSerie, timePause;
    private TextView txtTiempo, txtTiempo2;
    /**
     * One name, description, GIF asset file name and video value per exercise slot, in screen
     * order. They are null until onCreate assigns them, and each row's click listener and onFinish
     * read them from here.
     */
    public static String ejercicio01, desc01, video01, gif01,
            ejercicio02, desc02, video02, gif02,
            ejercicio03, desc03, video03, gif03,
            ejercicio04, desc04, video04, gif04,
            ejercicio05, desc05, video05, gif05,
            ejercicio06, desc06, video06, gif06,
            ejercicio07, desc07, video07, gif07,
            ejercicio08, desc08, video08, gif08,
            ejercicio09, desc09, video09, gif09,
            ejercicio10, desc10, video10, gif10,
            ejercicio11, desc11, video11, gif11,
            ejercicio12, desc12, video12, gif12,
            ejercicio13, desc13, video13, gif13,
            ejercicio14, desc14, video14, gif14,
            ejercicio15, desc15, video15, gif15;
    /**
     * Day number as literal text, shown as is rather than looked up as a resource.
     */
    public static String nDia;
    private ProgressBar progressBar;
    /**
     * Created and initialised in onCreate; queued phrases are spoken only when the "voz"
     * preference is on.
     */
    private TTSManager ttsManager = null;
    /**
     * isPaused and isCanceled are polled by the countdown on each tick. Setting either one
     * stops the timer at its next tick, up to 100 ms later.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Milliseconds left before the routine opens. It starts at 10000 and is overwritten on each
     * tick that runs, so a new timer built by start() continues from the last shown value.
     */
    private long timeRemaining = 10000;
    /**
     * Null until the first start(); onPause uses that to tell whether a countdown was ever begun.
     */
    private CountDownTimer countDownTimer;
    /**
     * Set by onPause when it stopped a live countdown, and used once by onResume to start it
     * again.
     */
    private boolean resumeCountdown = false;

    /**
     * Sets up the whole screen in one pass: static data first, then views bound to it, then
     * listeners. The countdown does not start here; it waits for the Continue button.
     */
    @SuppressLint("SetTextI18n")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Portrait is forced, so a rotation does not recreate the activity mid-countdown.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_clase_est_planes);

        // These statics must be assigned before the views and the info dialog read them further
        // down.
        nDia = "17";
        textDia = R.string.dia17;
        textRutina = R.string.musculo_7;
        textCoach = R.string.est_flexibility;
        textDesc = R.string.Desc_estiramientoa;
        textPlanes = R.string.est_plans_01;
        imagenFondo = R.drawable.est_plans_01;

        ImageView imagenHead = (ImageView) findViewById(R.id.image);
        imagenHead.setImageResource(imagenFondo);
        TextView txtTitulo = (TextView) findViewById(R.id.titulo);
        txtTitulo.setText(textRutina);
        TextView txtDesc = (TextView) findViewById(R.id.desc);
        txtDesc.setText(textDesc);
        TextView txtDia = (TextView) findViewById(R.id.textDia);
        txtDia.setText(nDia);

        // Both values are strings because they go straight into TextViews.
        timeSerie = "30";
        timePause = "15";

        // Each slot takes its name and description from string resources. The GIF is an asset file
        // name opened below, and the video comes from the Videos class.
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
        // Slots 11 to 15 reuse the same resources as slots 1 to 5, in the same order.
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

        // Each text view is filled from the matching static name, so text01 shows ejercicio01 and
        // so on.
        TextView text01 = (TextView) findViewById(R.id.text01);
        text01.setText(ejercicio01);
        TextView text02 = (TextView) findViewById(R.id.text02);
        text02.setText(ejercicio02);
        TextView text03 = (TextView) findViewById(R.id.text03);
        text03.setText(ejercicio03);
        TextView text04 = (TextView) findViewById(R.id.text04);
        text04.setText(ejercicio04);
        TextView text05 = (TextView) findViewById(R.id.text05);
        text05.setText(ejercicio05);
        TextView text06 = (TextView) findViewById(R.id.text06);
        text06.setText(ejercicio06);
        TextView text07 = (TextView) findViewById(R.id.text07);
        text07.setText(ejercicio07);
        TextView text08 = (TextView) findViewById(R.id.text08);
        text08.setText(ejercicio08);
        TextView text09 = (TextView) findViewById(R.id.text09);
        text09.setText(ejercicio09);
        TextView text10 = (TextView) findViewById(R.id.text10);
        text10.setText(ejercicio10);
        TextView text11 = (TextView) findViewById(R.id.text11);
        text11.setText(ejercicio11);
        TextView text12 = (TextView) findViewById(R.id.text12);
        text12.setText(ejercicio12);
        TextView text13 = (TextView) findViewById(R.id.text13);
        text13.setText(ejercicio13);
        TextView text14 = (TextView) findViewById(R.id.text14);
        text14.setText(ejercicio14);
        TextView text15 = (TextView) findViewById(R.id.text15);
        text15.setText(ejercicio15);

        // A GIF that cannot be read from the assets simply stays empty.
        GifImageView gifImageView01 = (GifImageView)findViewById(R.id.gif01);

        // The whole file is read into memory before it is handed to the view. If any step throws
        // IOException, setBytes and startAnimation are skipped for that slot.
        try {
            byte[] bytes = IOUtils.toByteArray(getAssets().open(gif01));
            gifImageView01.setBytes(bytes);
            gifImageView01.startAnimation();
        } catch (IOException ex) {
        }
        GifImageView gifImageView02 = (GifImageView)findViewById(R.id.gif02);

        try {
            byte[] bytes = IOUtils.toByteArray(getAssets().open(gif02));
            gifImageView02.setBytes(bytes);
            gifImageView02.startAnimation();
        } catch (IOException ex) {
        }
        GifImageView gifImageView03 = (GifImageView)findViewById(R.id.gif03);

        try {
            byte[] bytes = IOUtils.toByteArray(getAssets().open(gif03));
            gifImageView03.setBytes(bytes);
            gifImageView03.startAnimation();
        } catch (IOException ex) {
        }
        GifImageView gifImageView04 = (GifImageView)findViewById(R.id.gif04);

        try {
            byte[] bytes = IOUtils.toByteArray(getAssets().open(gif04));
            gifImageView04.setBytes(bytes);
            gifImageView04.startAnimation();
        } catch (IOException ex) {
        }
        GifImageView gifImageView05 = (GifImageView)findViewById(R.id.gif05);

        try {
            byte[] bytes = IOUtils.toByteArray(getAssets().open(gif05));
            gifImageView05.setBytes(bytes);
            gifImageView05.startAnimation();
        } catch (IOException ex) {
        }
        GifImageView gifImageView06 = (GifImageView)findViewById(R.id.gif06);

        try {
            byte[] bytes = IOUtils.toByteArray(getAssets().open(gif06));
            gifImageView06.setBytes(bytes);
            gifImageView06.startAnimation();
        } catch (IOException ex) {
        }
        GifImageView gifImageView07 = (GifImageView)findViewById(R.id.gif07);

        try {
            byte[] bytes = IOUtils.toByteArray(getAssets().open(gif07));
            gifImageView07.setBytes(bytes);
            gifImageView07.startAnimation();
        } catch (IOException ex) {
        }
        GifImageView gifImageView08 = (GifImageView)findViewById(R.id.gif08);

        try {
            byte[] bytes = IOUtils.toByteArray(getAssets().open(gif08));
            gifImageView08.setBytes(bytes);
            gifImageView08.startAnimation();
        } catch (IOException ex) {
        }
        GifImageView gifImageView09 = (GifImageView)findViewById(R.id.gif09);

        try {
            byte[] bytes = IOUtils.toByteArray(getAssets().open(gif09));
            gifImageView09.setBytes(bytes);
            gifImageView09.startAnimation();
        } catch (IOException ex) {
        }
        GifImageView gifImageView10 = (GifImageView)findViewById(R.id.gif10);

        try {
            byte[] bytes = IOUtils.toByteArray(getAssets().open(gif10));
            gifImageView10.setBytes(bytes);
            gifImageView10.startAnimation();
        } catch (IOException ex) {
        }
        GifImageView gifImageView11 = (GifImageView)findViewById(R.id.gif11);

        try {
            byte[] bytes = IOUtils.toByteArray(getAssets().open(gif11));
            gifImageView11.setBytes(bytes);
            gifImageView11.startAnimation();
        } catch (IOException ex) {
        }
        GifImageView gifImageView12 = (GifImageView)findViewById(R.id.gif12);

        try {
            byte[] bytes = IOUtils.toByteArray(getAssets().open(gif12));
            gifImageView12.setBytes(bytes);
            gifImageView12.startAnimation();
        } catch (IOException ex) {
        }
        GifImageView gifImageView13 = (GifImageView)findViewById(R.id.gif13);

        try {
            byte[] bytes = IOUtils.toByteArray(getAssets().open(gif13));
            gifImageView13.setBytes(bytes);
            gifImageView13.startAnimation();
        } catch (IOException ex) {
        }
        GifImageView gifImageView14 = (GifImageView)findViewById(R.id.gif14);

        try {
            byte[] bytes = IOUtils.toByteArray(getAssets().open(gif14));
            gifImageView14.setBytes(bytes);
            gifImageView14.startAnimation();
        } catch (IOException ex) {
        }
        GifImageView gifImageView15 = (GifImageView)findViewById(R.id.gif15);

        try {
            byte[] bytes = IOUtils.toByteArray(getAssets().open(gif15));
            gifImageView15.setBytes(bytes);
            gifImageView15.startAnimation();
        } catch (IOException ex) {
        }

        // Every row shows the same exercise time, timeSerie ("30").
        TextView secs01 = (TextView) findViewById(R.id.secs01);
        secs01.setText(timeSerie);
        TextView secs02 = (TextView) findViewById(R.id.secs02);
        secs02.setText(timeSerie);
        TextView secs03 = (TextView) findViewById(R.id.secs03);
        secs03.setText(timeSerie);
        TextView secs04 = (TextView) findViewById(R.id.secs04);
        secs04.setText(timeSerie);
        TextView secs05 = (TextView) findViewById(R.id.secs05);
        secs05.setText(timeSerie);
        TextView secs06 = (TextView) findViewById(R.id.secs06);
        secs06.setText(timeSerie);
        TextView secs07 = (TextView) findViewById(R.id.secs07);
        secs07.setText(timeSerie);
        TextView secs08 = (TextView) findViewById(R.id.secs08);
        secs08.setText(timeSerie);
        TextView secs09 = (TextView) findViewById(R.id.secs09);
        secs09.setText(timeSerie);
        TextView secs10 = (TextView) findViewById(R.id.secs10);
        secs10.setText(timeSerie);
        TextView secs11 = (TextView) findViewById(R.id.secs11);
        secs11.setText(timeSerie);
        TextView secs12 = (TextView) findViewById(R.id.secs12);
        secs12.setText(timeSerie);
        TextView secs13 = (TextView) findViewById(R.id.secs13);
        secs13.setText(timeSerie);
        TextView secs14 = (TextView) findViewById(R.id.secs14);
        secs14.setText(timeSerie);
        TextView secs15 = (TextView) findViewById(R.id.secs15);
        secs15.setText(timeSerie);

        // Each row opens the detail screen for its own slot.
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
        // The listener sets both flags before leaving. A running countdown stops at its next tick,
        // and because isPaused is already true when onPause runs, resumeCountdown stays false, so
        // returning here does not restart the timer. The extras "titulo", "desc", "gif" and
        // "video" carry the slot's data to DetailActCls.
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

        // With a rotation of 180 degrees the bar is drawn upside down, so it empties toward the
        // opposite side as the progress value falls.
        progressBar = findViewById(R.id.progressBar);
        progressBar.setRotation(180);

        // txtTiempo shows the seconds left. txtTiempo2 shows the start label until the first
        // running tick clears it.
        txtTiempo = (TextView) findViewById(R.id.timer);
        txtTiempo2 = (TextView) findViewById(R.id.timer2);
        txtTiempo2.setText(R.string.start);

        // Initialised once here and reused for every spoken cue in this activity.
        ttsManager = new TTSManager();
        ttsManager.init(this);

        ImageView btnCancel = findViewById(R.id.buttonClose);
        // Closing goes through onBackPressed, so it also cancels the countdown and opens the plan
        // screen.
        btnCancel.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v){
                onBackPressed();
            }
        });

        ImageView btnMenu = findViewById(R.id.buttonMenu);
        btnMenu.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v){
                // All this listener does is construct the menu object; it keeps no reference to
                // it.
                DialogMenu menuCaminar = new DialogMenu(Dia17.this);
            }
        });

        ImageView btnEditar = findViewById(R.id.buttonEditar);
        btnEditar.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v){
                // Only isPaused is set. onPause then sees a paused timer and does not ask for a
                // restart, so after returning from settings the countdown stays stopped until
                // Continue is pressed.
                isPaused = true;
                startActivity(new Intent(getApplication(), UserSettingsActivity.class));
            }
        });

        // This must run before any listener that reads sharedPref can fire; listeners only run
        // after onCreate returns.
        sharedPref = PreferenceManager.getDefaultSharedPreferences(this);

        ImageView btnInfo = findViewById(R.id.buttonInfo);
        btnInfo.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v){
                // Opening the dialog does not trigger onPause, so the flag alone stops the timer.
                // Closing the dialog leaves it paused.
                isPaused = true;
                DialogInfo info = new DialogInfo(Dia17.this);
            }
        });

        ImageView btnContinue = findViewById(R.id.continuar);
        btnContinue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Calls start(), which both starts a new countdown and resumes a paused one,
                // continuing from timeRemaining.
                start();
            }
        });
        ImageView btnPause = findViewById(R.id.pausa);
        btnPause.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v){
                // The pause phrase is queued before the flag is set, so it is spoken even when no
                // countdown is running.
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }
                // The timer stops at its next tick. timeRemaining keeps the last value written by
                // a running tick.
                isPaused = true;
            }
        });

        // Hands the launching intent to onNewIntent. This class does not override it, so the
        // inherited handler receives it.
        onNewIntent(getIntent());
    }

    /**
     * Clears both flags, replaces any previous timer and starts a new one from timeRemaining with
     * a 100 ms tick. Example: paused when a tick had stored 6300, the new timer runs from 6300 ms,
     * showing "6" and progress 63 at once. The "start2" phrase is queued every time, whether this
     * is a first start or a resume.
     */
    private void start() {
        isPaused = false;
        isCanceled = false;

        // Cancelling the old timer first keeps two timers from ticking on the same fields after
        // repeated Continue taps.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        countDownTimer = new CountDownTimer(timeRemaining, 100) {

            // Each tick either stops the timer because a flag is set or updates the display and
            // saves the time left. The tick that sees a flag writes nothing, so timeRemaining
            // keeps the previous tick's value.
            public void onTick(final long millisUntilFinished) {
                if (isPaused || isCanceled){
                    cancel();
                }else{
                    // Integer division rounds down: 9950 ms shows "9" and 999 ms shows "0".
                    txtTiempo.setText(String.valueOf(millisUntilFinished/1000));
                    txtTiempo2.setText("");
                    // One progress step per 100 ms: 10000 gives 100 and 7450 gives 74.
                    int progress = (int) (millisUntilFinished / 100);
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                }
            }

            // Ends the countdown by playing the enabled cues and switching to the routine screen.
            public void onFinish() {
                // A pause or cancel that arrives after the last running tick still stops the
                // routine from opening.
                if (isPaused || isCanceled) return;
                // The whistle plays only when "pito" is on (default true).
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getApplicationContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    // Speaks the first exercise's name, ejercicio01, as the routine begins.
                    ttsManager.initQueue(ejercicio01);
                }
                progressBar.setProgress( 0);
                // ActivityFrags is opened with no transition animation. finishAffinity then
                // finishes this activity and the ones below it in the task that share its
                // affinity, so back from the routine does not return here.
                Intent intent = new Intent(Dia17.this, ActivityFrags.class);
                startActivity(intent);
                overridePendingTransition(0, 0);
                finishAffinity();
            }
        }.start();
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
        // Example: a countdown is running with both flags false, so resumeCountdown becomes true
        // and isPaused stops it at the next tick. If the user had pressed Pause first, isPaused is
        // already true and nothing is scheduled.
        if (resumeCountdown) isPaused = true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The flag is cleared before start() so that a later resume without a new pause does not
        // start the timer again.
        if (resumeCountdown) {
            resumeCountdown = false;
            start();
        }
    }

    @Override
    public void onBackPressed(){
        // Setting isCanceled lets a running timer stop at its next tick, and makes onFinish return
        // if it was already about to finish.
        isCanceled = true;
        // super.onBackPressed is not called; the activity finishes itself and opens Plan1Est
        // explicitly.
        finish();
        startActivity(new Intent(this, Plan1Est.class));
    }

    /**
     * An inner class whose constructor builds and shows the dialog. Callers only need to create an
     * instance; all fields it reads are the static ones set in onCreate.
     */
    public class DialogInfo{
        /**
         * Shows a bottom-aligned, full-width dialog with a transparent background and the
         * DialogAnimation style.
         */
        DialogInfo(Context context) {
            final Dialog dialog = new Dialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            // Cancelable, so the back key closes the dialog as well as the OK button.
            dialog.setCancelable(true);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
            dialog.setContentView(R.layout.dialog_info_planes_rutina);
            // The window layout is set after setContentView so that the full width and wrapped
            // height apply to the inflated content.
            dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            dialog.getWindow().setGravity(Gravity.BOTTOM);

            // nDia, timeSerie and timePause are shown as literal text; the other four fields are
            // resource ids resolved by setText(int).
            TextView textDia_ = dialog.findViewById(R.id.textDia);
            textDia_.setText(nDia);
            TextView textPlanes_ = dialog.findViewById(R.id.textPlanes);
            textPlanes_.setText(textPlanes);
            TextView txtTitulo = dialog.findViewById(R.id.textRutina);
            txtTitulo.setText(textRutina);
            TextView txtDesc = dialog.findViewById(R.id.textDesc);
            txtDesc.setText(textDesc);
            TextView txtTimeEx = dialog.findViewById(R.id.textTimeEx);
            // The exercise and rest times shown here are the same strings set in onCreate ("30"
            // and "15").
            txtTimeEx.setText(timeSerie);
            TextView txtTimeRest = dialog.findViewById(R.id.textTimeRest);
            txtTimeRest.setText(timePause);
            TextView textCoach_ = dialog.findViewById(R.id.textCoach);
            textCoach_.setText(textCoach);

            Button btnDialogOk = dialog.findViewById(R.id.buttonOk);
            // Dismissing the dialog does not clear isPaused, so the countdown stays stopped until
            // Continue is pressed.
            btnDialogOk.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });

            // The dialog appears as soon as the constructor runs; no reference is kept, so it can
            // only be closed from its own button or by cancelling it.
            dialog.show();
        }
    }
}
