/*
 * Shows one stretching day of a plan and runs a short countdown that leads into the timed routine.
 * onCreate fills public static fields with the day's labels, times and fifteen exercises, the last
 * six of which repeat the first six. It then renders each row with its looping GIF and wires every
 * row, button and the countdown controls. start() drives a CountDownTimer from timeRemaining, and
 * the isPaused and isCanceled flags are what stop it; the rows, buttons, back press and onPause
 * set those flags, and timeRemaining carries the position between runs. When the countdown ends
 * without interruption it may whistle and speak the first exercise, then opens ActivityFrags and
 * finishes this activity along with those below it in the task; DialogInfo reads the same static
 * fields to show a summary sheet.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan4.Dia11;

import static android.view.ViewGroup.LayoutParams.MATCH_PARENT;
import static android.view.ViewGroup.LayoutParams.WRAP_CONTENT;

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
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.felipecsl.gifimageview.library.GifImageView;

import java.io.IOException;
import java.util.Objects;

import org.apache.commons.io.IOUtils;

import stretching.stretch.splits.flexibilitytraining.DialogMenu;
import stretching.stretch.splits.flexibilitytraining.R;
import stretching.stretch.splits.flexibilitytraining.Rut.AConfig.DetailActCls;
import stretching.stretch.splits.flexibilitytraining.Rut.AConfig.SoundPool;
import stretching.stretch.splits.flexibilitytraining.Rut.AConfig.UserSettingsActivity;
import stretching.stretch.splits.flexibilitytraining.Rut.AConfig.helper.CountDownTimer;
import stretching.stretch.splits.flexibilitytraining.Rut.AConfig.helper.TTSManager;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan4.Dia11.exercise.ActivityFrags;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan4.Plan4Est;
import stretching.stretch.splits.flexibilitytraining.Videos;

/**
 * Timer state lives in instance fields, while the day's content lives in static fields that
 * onCreate overwrites on every creation.
 */
public class Dia11 extends AppCompatActivity {

    private TextView textView;
    private TextView textView2;
    /**
     * Created and initialised in onCreate; every spoken cue in this class goes through it, and
     * each cue is gated on the "voz" preference.
     */
    private TTSManager ttsManager = null;
    private ProgressBar progressBar;
    private SharedPreferences sharedPref;

    /**
     * Set by the pause button, the detail rows, the edit and info buttons and onPause, and cleared
     * by start(). Any tick that sees it stops the timer, and onFinish then does nothing.
     */
    private boolean isPaused = false;
    /**
     * Set by the detail rows and by the back press. Like isPaused, it stops the timer at the next
     * tick, and start() clears it.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left on the countdown, starting at 10000 (10 s). Each running tick stores its
     * value here, so the next start() resumes where the last run stopped instead of going back to
     * 10 s.
     */
    private long timeRemaining = 10000;
    /**
     * Holds the most recent timer so that start() can cancel it before creating another. It stays
     * null until the first start(), which lets onPause tell whether a countdown was ever begun.
     */
    private CountDownTimer countDownTimer;
    /**
     * Set by onPause only when a countdown was running, and consumed by onResume to restart it.
     */
    private boolean resumeCountdown = false;

    /**
     * Index n of ejercicio, desc, gif and video always describes the same row n, and the four are
     * sent together to the detail screen. timeSerie and timePause are display strings only; the
     * countdown never reads them.
     */
    public static String nDia, timeSerie, desc01, desc02, desc03, desc04, desc05, desc06, desc07, desc08, desc09, desc10, desc11, desc12, desc13, desc14, desc15, ejercicio01, ejercicio02, ejercicio03, ejercicio04, ejercicio05, ejercicio06, ejercicio07, ejercicio08, ejercicio09, ejercicio10, ejercicio11, ejercicio12, ejercicio13, ejercicio14, ejercicio15, gif01, gif02, gif03, gif04, gif05, gif06, gif07, gif08, gif09, gif10, gif11, gif12, gif13, gif14, gif15, video01, video02, video03, video04, video05, video06, video07, video08, video09, video10, video11, video12, video13, video14, video15, timePause;
    /**
     * String and drawable resource ids rather than text. They are passed to the int overloads of
     * setText and setImageResource.
     */
    public static int imagenFondo, textDia, textRutina, textCoach, textDesc, textPlanes;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // With the orientation locked, turning the device does not change the configuration, so a
        // rotation does not recreate the activity and lose timeRemaining or the running timer.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_clase_est_planes);

        // These statics must be set before the views below and DialogInfo read them. nDia is a
        // string shown as it is, while the others are resource ids.
        nDia = "11"; textDia = R.string.dia11; textRutina = R.string.est_warm_02; textCoach = R.string.est_plans_04_desc; textDesc = R.string.Desc_estiramientoa; textPlanes = R.string.est_plans_04; imagenFondo = R.drawable.est_plans_04;

        ((ImageView) findViewById(R.id.image)).setImageResource(imagenFondo);
        ((TextView) findViewById(R.id.titulo)).setText(textRutina);
        ((TextView) findViewById(R.id.desc)).setText(textDesc);
        ((TextView) findViewById(R.id.textDia)).setText(nDia);
        // Both are shown only as text: timeSerie in every secs label and in the info sheet,
        // timePause only in the info sheet.
        timeSerie = "20"; timePause = "15";

        // Rows 1 to 9 take nine distinct exercises. Each name and description is resolved from
        // resources at this point, so the statics hold plain text in the current locale.
        ejercicio01 = getResources().getString(R.string.est_10);
        desc01 = getResources().getString(R.string.Desc_est_10);
        gif01 = "est_10.gif";
        video01 = Videos.est_10;
        ejercicio02 = getResources().getString(R.string.est_11);
        desc02 = getResources().getString(R.string.Desc_est_11);
        gif02 = "est_11.gif";
        video02 = Videos.est_11;
        ejercicio03 = getResources().getString(R.string.est_19);
        desc03 = getResources().getString(R.string.Desc_est_19);
        gif03 = "est_19.gif";
        video03 = Videos.est_19;
        ejercicio04 = getResources().getString(R.string.est_20);
        desc04 = getResources().getString(R.string.Desc_est_20);
        gif04 = "est_20.gif";
        video04 = Videos.est_20;
        ejercicio05 = getResources().getString(R.string.est_26);
        desc05 = getResources().getString(R.string.Desc_est_26);
        gif05 = "est_26.gif";
        video05 = Videos.est_26;
        ejercicio06 = getResources().getString(R.string.est_27);
        desc06 = getResources().getString(R.string.Desc_est_27);
        gif06 = "est_27.gif";
        video06 = Videos.est_27;
        ejercicio07 = getResources().getString(R.string.est_30);
        desc07 = getResources().getString(R.string.Desc_est_30);
        gif07 = "est_30.gif";
        video07 = Videos.est_30;
        ejercicio08 = getResources().getString(R.string.est_45);
        desc08 = getResources().getString(R.string.Desc_est_45);
        gif08 = "est_45.gif";
        video08 = Videos.est_45;
        ejercicio09 = getResources().getString(R.string.est_46);
        desc09 = getResources().getString(R.string.Desc_est_46);
        gif09 = "est_46.gif";
        video09 = Videos.est_46;

        // Rows 10 to 15 repeat rows 1 to 6 with the same text, GIF and video, so the list runs the
        // first six stretches a second time.
        ejercicio10 = getResources().getString(R.string.est_10);
        desc10 = getResources().getString(R.string.Desc_est_10);
        gif10 = "est_10.gif";
        video10 = Videos.est_10;
        ejercicio11 = getResources().getString(R.string.est_11);
        desc11 = getResources().getString(R.string.Desc_est_11);
        gif11 = "est_11.gif";
        video11 = Videos.est_11;
        ejercicio12 = getResources().getString(R.string.est_19);
        desc12 = getResources().getString(R.string.Desc_est_19);
        gif12 = "est_19.gif";
        video12 = Videos.est_19;
        ejercicio13 = getResources().getString(R.string.est_20);
        desc13 = getResources().getString(R.string.Desc_est_20);
        gif13 = "est_20.gif";
        video13 = Videos.est_20;
        ejercicio14 = getResources().getString(R.string.est_26);
        desc14 = getResources().getString(R.string.Desc_est_26);
        gif14 = "est_26.gif";
        video14 = Videos.est_26;
        ejercicio15 = getResources().getString(R.string.est_27);
        desc15 = getResources().getString(R.string.Desc_est_27);
        gif15 = "est_27.gif";
        video15 = Videos.est_27;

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

        // Each GIF is read fully from the app's assets into a byte array and handed to its view,
        // which then animates. A missing or unreadable asset throws IOException, which is ignored,
        // so that row shows no animation while the other rows still load.
        GifImageView gifView01 =  findViewById(R.id.gif01);
        try {
            byte[] bytes01 = IOUtils.toByteArray(getAssets().open(gif01));
            gifView01.setBytes(bytes01);
            gifView01.startAnimation();
        } catch (IOException ignored) {}
        GifImageView gifView02 =  findViewById(R.id.gif02);
        try {
            byte[] bytes02 = IOUtils.toByteArray(getAssets().open(gif02));
            gifView02.setBytes(bytes02);
            gifView02.startAnimation();
        } catch (IOException ignored) {}
        GifImageView gifView03 =  findViewById(R.id.gif03);
        try {
            byte[] bytes03 = IOUtils.toByteArray(getAssets().open(gif03));
            gifView03.setBytes(bytes03);
            gifView03.startAnimation();
        } catch (IOException ignored) {}
        GifImageView gifView04 =  findViewById(R.id.gif04);
        try {
            byte[] bytes04 = IOUtils.toByteArray(getAssets().open(gif04));
            gifView04.setBytes(bytes04);
            gifView04.startAnimation();
        } catch (IOException ignored) {}
        GifImageView gifView05 =  findViewById(R.id.gif05);
        try {
            byte[] bytes05 = IOUtils.toByteArray(getAssets().open(gif05));
            gifView05.setBytes(bytes05);
            gifView05.startAnimation();
        } catch (IOException ignored) {}
        GifImageView gifView06 =  findViewById(R.id.gif06);
        try {
            byte[] bytes06 = IOUtils.toByteArray(getAssets().open(gif06));
            gifView06.setBytes(bytes06);
            gifView06.startAnimation();
        } catch (IOException ignored) {}
        GifImageView gifView07 =  findViewById(R.id.gif07);
        try {
            byte[] bytes07 = IOUtils.toByteArray(getAssets().open(gif07));
            gifView07.setBytes(bytes07);
            gifView07.startAnimation();
        } catch (IOException ignored) {}
        GifImageView gifView08 =  findViewById(R.id.gif08);
        try {
            byte[] bytes08 = IOUtils.toByteArray(getAssets().open(gif08));
            gifView08.setBytes(bytes08);
            gifView08.startAnimation();
        } catch (IOException ignored) {}
        GifImageView gifView09 =  findViewById(R.id.gif09);
        try {
            byte[] bytes09 = IOUtils.toByteArray(getAssets().open(gif09));
            gifView09.setBytes(bytes09);
            gifView09.startAnimation();
        } catch (IOException ignored) {}
        GifImageView gifView10 =  findViewById(R.id.gif10);
        try {
            byte[] bytes10 = IOUtils.toByteArray(getAssets().open(gif10));
            gifView10.setBytes(bytes10);
            gifView10.startAnimation();
        } catch (IOException ignored) {}
        GifImageView gifView11 =  findViewById(R.id.gif11);
        try {
            byte[] bytes11 = IOUtils.toByteArray(getAssets().open(gif11));
            gifView11.setBytes(bytes11);
            gifView11.startAnimation();
        } catch (IOException ignored) {}
        GifImageView gifView12 =  findViewById(R.id.gif12);
        try {
            byte[] bytes12 = IOUtils.toByteArray(getAssets().open(gif12));
            gifView12.setBytes(bytes12);
            gifView12.startAnimation();
        } catch (IOException ignored) {}
        GifImageView gifView13 =  findViewById(R.id.gif13);
        try {
            byte[] bytes13 = IOUtils.toByteArray(getAssets().open(gif13));
            gifView13.setBytes(bytes13);
            gifView13.startAnimation();
        } catch (IOException ignored) {}
        GifImageView gifView14 =  findViewById(R.id.gif14);
        try {
            byte[] bytes14 = IOUtils.toByteArray(getAssets().open(gif14));
            gifView14.setBytes(bytes14);
            gifView14.startAnimation();
        } catch (IOException ignored) {}
        GifImageView gifView15 =  findViewById(R.id.gif15);
        try {
            byte[] bytes15 = IOUtils.toByteArray(getAssets().open(gif15));
            gifView15.setBytes(bytes15);
            gifView15.startAnimation();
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

        // Each row layout opens the detail screen for its own exercise.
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

        // Tapping a row stops any running countdown. Both flags are set, so the next tick cancels
        // the timer and onPause will not mark it for resuming; the user restarts it with the
        // continue button. The four extras carry row 1's name, description, GIF asset name and
        // video value.
        layoutEjer01.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                // Built on the application context, but startActivity is called on this activity,
                // so the detail screen opens in the current task.
                Intent intentInfo = new Intent(getApplicationContext(), DetailActCls.class);
                intentInfo.putExtra("titulo",ejercicio01);
                intentInfo.putExtra("desc",desc01);
                intentInfo.putExtra("gif",gif01);
                intentInfo.putExtra("video",video01);
                startActivity(intentInfo);
            }
        });

        // Same as row 1, using the row 2 fields; the rows below differ only in their field suffix.
        layoutEjer02.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent intentInfo = new Intent(getApplicationContext(), DetailActCls.class);
                intentInfo.putExtra("titulo",ejercicio02);
                intentInfo.putExtra("desc",desc02);
                intentInfo.putExtra("gif",gif02);
                intentInfo.putExtra("video",video02);
                startActivity(intentInfo);
            }
        });

        layoutEjer03.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent intentInfo = new Intent(getApplicationContext(), DetailActCls.class);
                intentInfo.putExtra("titulo",ejercicio03);
                intentInfo.putExtra("desc",desc03);
                intentInfo.putExtra("gif",gif03);
                intentInfo.putExtra("video",video03);
                startActivity(intentInfo);
            }
        });

        layoutEjer04.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent intentInfo = new Intent(getApplicationContext(), DetailActCls.class);
                intentInfo.putExtra("titulo",ejercicio04);
                intentInfo.putExtra("desc",desc04);
                intentInfo.putExtra("gif",gif04);
                intentInfo.putExtra("video",video04);
                startActivity(intentInfo);
            }
        });

        layoutEjer05.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent intentInfo = new Intent(getApplicationContext(), DetailActCls.class);
                intentInfo.putExtra("titulo",ejercicio05);
                intentInfo.putExtra("desc",desc05);
                intentInfo.putExtra("gif",gif05);
                intentInfo.putExtra("video",video05);
                startActivity(intentInfo);
            }
        });

        layoutEjer06.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent intentInfo = new Intent(getApplicationContext(), DetailActCls.class);
                intentInfo.putExtra("titulo",ejercicio06);
                intentInfo.putExtra("desc",desc06);
                intentInfo.putExtra("gif",gif06);
                intentInfo.putExtra("video",video06);
                startActivity(intentInfo);
            }
        });

        layoutEjer07.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent intentInfo = new Intent(getApplicationContext(), DetailActCls.class);
                intentInfo.putExtra("titulo",ejercicio07);
                intentInfo.putExtra("desc",desc07);
                intentInfo.putExtra("gif",gif07);
                intentInfo.putExtra("video",video07);
                startActivity(intentInfo);
            }
        });

        layoutEjer08.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent intentInfo = new Intent(getApplicationContext(), DetailActCls.class);
                intentInfo.putExtra("titulo",ejercicio08);
                intentInfo.putExtra("desc",desc08);
                intentInfo.putExtra("gif",gif08);
                intentInfo.putExtra("video",video08);
                startActivity(intentInfo);
            }
        });

        layoutEjer09.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent intentInfo = new Intent(getApplicationContext(), DetailActCls.class);
                intentInfo.putExtra("titulo",ejercicio09);
                intentInfo.putExtra("desc",desc09);
                intentInfo.putExtra("gif",gif09);
                intentInfo.putExtra("video",video09);
                startActivity(intentInfo);
            }
        });

        layoutEjer10.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent intentInfo = new Intent(getApplicationContext(), DetailActCls.class);
                intentInfo.putExtra("titulo",ejercicio10);
                intentInfo.putExtra("desc",desc10);
                intentInfo.putExtra("gif",gif10);
                intentInfo.putExtra("video",video10);
                startActivity(intentInfo);
            }
        });

        layoutEjer11.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent intentInfo = new Intent(getApplicationContext(), DetailActCls.class);
                intentInfo.putExtra("titulo",ejercicio11);
                intentInfo.putExtra("desc",desc11);
                intentInfo.putExtra("gif",gif11);
                intentInfo.putExtra("video",video11);
                startActivity(intentInfo);
            }
        });

        layoutEjer12.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent intentInfo = new Intent(getApplicationContext(), DetailActCls.class);
                intentInfo.putExtra("titulo",ejercicio12);
                intentInfo.putExtra("desc",desc12);
                intentInfo.putExtra("gif",gif12);
                intentInfo.putExtra("video",video12);
                startActivity(intentInfo);
            }
        });

        layoutEjer13.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent intentInfo = new Intent(getApplicationContext(), DetailActCls.class);
                intentInfo.putExtra("titulo",ejercicio13);
                intentInfo.putExtra("desc",desc13);
                intentInfo.putExtra("gif",gif13);
                intentInfo.putExtra("video",video13);
                startActivity(intentInfo);
            }
        });

        layoutEjer14.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent intentInfo = new Intent(getApplicationContext(), DetailActCls.class);
                intentInfo.putExtra("titulo",ejercicio14);
                intentInfo.putExtra("desc",desc14);
                intentInfo.putExtra("gif",gif14);
                intentInfo.putExtra("video",video14);
                startActivity(intentInfo);
            }
        });

        // Row 15 sends the same content as row 6, because both sets of fields were filled from the
        // same resources.
        layoutEjer15.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent intentInfo = new Intent(getApplicationContext(), DetailActCls.class);
                intentInfo.putExtra("titulo",ejercicio15);
                intentInfo.putExtra("desc",desc15);
                intentInfo.putExtra("gif",gif15);
                intentInfo.putExtra("video",video15);
                startActivity(intentInfo);
            }
        });

        // start() writes into all three timer views, so they must be assigned before the continue
        // button can be pressed.
        progressBar = findViewById(R.id.progressBar);
        // Rotated half a turn, so the bar is drawn mirrored and the filled part shrinks toward the
        // opposite end as progress falls.
        progressBar.setRotation(180);
        textView = findViewById(R.id.timer);
        // Shows the start prompt until the first running tick clears it.
        textView2 = findViewById(R.id.timer2); textView2.setText(R.string.start);
        ttsManager = new TTSManager();
        // Initialised with this activity as its context before any button can ask it to speak.
        ttsManager.init(Dia11.this);

        ((ImageView) findViewById(R.id.buttonClose)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Routed through onBackPressed, so closing also cancels the timer and returns to
                // Plan4Est.
                onBackPressed();
            }
        });

        ((ImageView) findViewById(R.id.buttonMenu)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The menu is only constructed here. No flag is set, so a running countdown keeps
                // going while it is open.
                new DialogMenu(Dia11.this);
            }
        });

        ((ImageView) findViewById(R.id.buttonEditar)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Pauses the timer before opening settings. isCanceled stays false and onPause
                // sees isPaused set, so on return nothing resumes on its own; continue picks up
                // from timeRemaining.
                isPaused = true;
                startActivity(new Intent(getApplication(), UserSettingsActivity.class));
            }
        });

        // Read by the pause button and by start(). It is assigned here, inside onCreate, so it is
        // set before either can run. Both "voz" and "pito" default to true, so a missing key
        // counts as enabled.
        sharedPref = PreferenceManager.getDefaultSharedPreferences(this);

        ((ImageView) findViewById(R.id.buttonInfo)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                // Pauses first, then builds and shows the summary sheet. Dismissing the sheet does
                // not restart the countdown.
                new DialogInfo(Dia11.this);
            }
        });

        ((ImageView) findViewById(R.id.continuar)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Starts or resumes from timeRemaining. Pressing it while the countdown is running
                // replaces the timer, because start() cancels the old one.
                start();
            }
        });

        ((ImageView) findViewById(R.id.pausa)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The spoken pause cue depends only on the preference, so it is spoken even when
                // no countdown is running.
                if (sharedPref.getBoolean("voz", true)){
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }
                // Takes effect at the next tick, and timeRemaining keeps the last stored value for
                // continue.
                isPaused = true;
            }
        });

        // This class does not override onNewIntent, so the launch intent goes to the inherited
        // handler.
        onNewIntent(getIntent());
    }

    /**
     * Runs one countdown from timeRemaining with a 100 ms tick. Both flags must be cleared first;
     * otherwise the new timer's first tick would see a leftover pause or cancel and stop at once.
     */
    private void start() {
        isPaused = false;
        isCanceled = false;
        // Keeps two timers from both writing timeRemaining and both reaching onFinish when
        // continue is pressed twice.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        countDownTimer = new CountDownTimer(timeRemaining, 100) {

            public void onTick(long millisUntilFinished) {
                // The flags are checked here, so pausing, cancelling or leaving takes effect
                // on the next tick, up to 100 ms later. timeRemaining is left at the last recorded
                // value, and the next start() resumes from there.
                if (isPaused || isCanceled) {
                    cancel();
                } else {
                    // Integer division truncates, so 9999 ms shows 9 and the last 999 ms show 0.
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    textView2.setText("");
                    // One progress step per tenth of a second: a fresh 10000 ms countdown gives
                    // 100, and 4250 ms gives 42.
                    int progress = (int) (millisUntilFinished/100);
                    progressBar.setProgress(progress);
                    // Stored only on running ticks, so a tick that cancels never overwrites the
                    // resume point.
                    timeRemaining = millisUntilFinished;
                }
            }

            public void onFinish() {
                // A countdown that was paused or cancelled, including one stopped by the back
                // press after this activity finished, must not open the routine.
                if (isPaused || isCanceled) return;
                // The whistle and the spoken name below each follow their own preference and can
                // be turned off separately.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getApplicationContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    // Speaks the name of row 1, the first exercise in the list.
                    ttsManager.initQueue(ejercicio01);
                }
                progressBar.setProgress(0);

                Intent intent = new Intent(Dia11.this, ActivityFrags.class);
                startActivity(intent);
                // Passing zero for both animations makes the switch to the routine screen
                // immediate.
                overridePendingTransition(0, 0);
                // Finishes this activity and the activities below it in the task that share its
                // affinity.
                finishAffinity();
            }
        }.start();
        // The start cue is spoken on every start(), including resumes after a pause.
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
        // isPaused is set only when resumeCountdown is true, so a pause the user chose is not
        // turned into an automatic resume on return.
        if (resumeCountdown) isPaused = true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Cleared before start(), so onPause judges the next pause and resume cycle afresh.
        if (resumeCountdown) {
            resumeCountdown = false;
            start();
        }
    }

    @Override
    public void onBackPressed() {
        // Stops any running timer at its next tick and keeps onFinish from opening the routine
        // after this activity is gone.
        isCanceled = true;
        // super.onBackPressed is not called; the activity finishes itself here and opens the plan
        // screen explicitly.
        finish();
        startActivity(new Intent(this, Plan4Est.class));
    }

    /**
     * Non-static inner class that builds and shows its sheet entirely in the constructor, reading
     * this activity's static day fields. Callers create it and drop the reference.
     */
    public class DialogInfo {
        DialogInfo(Context context) {
            final Dialog dialog = new Dialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            // The back key can dismiss the sheet as well as the OK button.
            dialog.setCancelable(true);
            // The window is given a transparent background, full width, bottom gravity and the
            // DialogAnimation style. The window must exist by now, or requireNonNull throws.
            Objects.requireNonNull(dialog.getWindow()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.dialog_info_planes_rutina);
            Objects.requireNonNull(dialog.getWindow()).setLayout(MATCH_PARENT, WRAP_CONTENT);
            Objects.requireNonNull(dialog.getWindow()).getAttributes().windowAnimations = R.style.DialogAnimation;
            // The fields below mix types: nDia, timeSerie and timePause are strings, while the
            // others are resource ids resolved by setText.
            dialog.getWindow().setGravity(Gravity.BOTTOM);

            ((TextView) dialog.findViewById(R.id.textDia)).setText(nDia);
            ((TextView) dialog.findViewById(R.id.textPlanes)).setText(textPlanes);
            ((TextView) dialog.findViewById(R.id.textRutina)).setText(textRutina);
            ((TextView) dialog.findViewById(R.id.textDesc)).setText(textDesc);
            ((TextView) dialog.findViewById(R.id.textTimeEx)).setText(timeSerie);
            ((TextView) dialog.findViewById(R.id.textTimeRest)).setText(timePause);
            ((TextView) dialog.findViewById(R.id.textCoach)).setText(textCoach);

            // OK only dismisses the sheet and leaves the timer alone, so a countdown paused by the
            // info button stays paused.
            Button botonAceptar = dialog.findViewById(R.id.buttonOk);
            botonAceptar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });

            // Shown from the constructor, so creating a DialogInfo is all a caller has to do.
            dialog.show();
        }
    }
}
