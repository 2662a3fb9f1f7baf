/*
 * Builds and runs the screen for one day of a stretching plan, with fifteen exercises, a short
 * start countdown and a details dialog. onCreate writes the day's labels, exercise names,
 * descriptions, GIF asset names and video values into public static fields, then fills the layout
 * from them and wires every tap target. Tapping an exercise row stops the countdown and opens
 * DetailActCls with that row's data. The play button calls start(), which runs a countdown from
 * timeRemaining; pause, the detail rows, back and onPause end it through the isPaused and
 * isCanceled flags that onTick and onFinish check. When the countdown ends it may whistle and
 * speak the first exercise name, then opens ActivityFrags and closes this task's activities.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan5.Dia01;

import android.annotation.SuppressLint;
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
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan5.Dia01.dialogs.ActivityFrags;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan5.Plan5Est;
import stretching.stretch.splits.flexibilitytraining.Videos;

/**
 * Lint null warnings are silenced for the whole class, since views, the dialog window and other
 * lookups are used without null checks.
 */
@SuppressWarnings("ConstantConditions")
public class Dia01 extends AppCompatActivity {

    /**
     * Default shared preferences, read for the "voz" and "pito" switches; assigned near the end of
     * onCreate, which is before any tap handler or start() can run.
     */
    private SharedPreferences sharedPref;
    /**
     * Speech helper set up in onCreate; every spoken prompt here goes through its initQueue.
     */
    private TTSManager ttsManager = null;

    /**
     * Countdown display widgets: a progress bar plus two text views, one for whole seconds and one
     * for the start prompt.
     */
    private ProgressBar progressBar;
    private TextView textView;
    private TextView textView2;
    /**
     * Set by the pause button, the detail rows, the settings and info buttons, and onPause; onTick
     * cancels the running timer when it sees it, and start() clears it.
     */
    private boolean isPaused = false;
    /**
     * Stop flag set by the detail rows and by back; it has the same effect on the timer as
     * isPaused and is also cleared by start().
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left in the countdown, 10000 at first; each live tick overwrites it, so a later
     * start() continues from where the previous run stopped instead of from 10000.
     */
    private long timeRemaining = 10000;
    /**
     * Current countdown, or null until start() first runs; start() cancels the old one before
     * making a new one, so only one is active at a time.
     */
    private CountDownTimer countDownTimer;
    /**
     * Remembers across onPause and onResume whether a live countdown was stopped only because the
     * screen was hidden.
     */
    private boolean resumeCountdown = false;

    /**
     * Day data kept in public static fields, so code holding no reference to this activity can
     * read it; every onCreate overwrites it. The suffix matches the exercise's row, from 01 to 15,
     * and timeSerie and timePause hold seconds as text.
     */
    public static String nDia,ejercicio01,ejercicio02,ejercicio03,ejercicio04,ejercicio05,ejercicio06,ejercicio07,ejercicio08,ejercicio09,ejercicio10,ejercicio11,ejercicio12,ejercicio13
            ,ejercicio14,ejercicio15,desc01,desc02,desc03,desc04,desc05,desc06,desc07,desc08,desc09,desc10,desc11,desc12,desc13,desc14,desc15,timeSerie,timePause,
            gif01,gif02,gif03,gif04,gif05,gif06,gif07,gif08,gif09,gif10,gif11,gif12,gif13,gif14,gif15,video01,video02,video03,video04,video05,video06,video07,video08,video09,video10,video11,video12,
            video13,video14,video15;
    /**
     * Resource ids for the day's labels and background image, shown on this screen and again in
     * DialogInfo.
     */
    public static int textDia,textRutina,textDesc,imagenFondo,textPlanes,textCoach;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout is set before any findViewById call below, since those calls need the
        // inflated views.
        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_clase_est_planes);

        // The day number is text, so setText shows it as written; the int fields below are string
        // and drawable resource ids.
        nDia = "1";
        textDia = R.string.dia1;
        textRutina = R.string.est_warm_09;
        textCoach = R.string.est_plans_05_desc;
        textDesc = R.string.Desc_estiramientob;
        textPlanes = R.string.est_plans_05;
        imagenFondo = R.drawable.est_plans_05;
        ((ImageView) this.findViewById(R.id.image)).setImageResource(imagenFondo);
        ((TextView) this.findViewById(R.id.titulo)).setText(textRutina);
        ((TextView) this.findViewById(R.id.desc)).setText(textDesc);
        ((TextView) this.findViewById(R.id.textDia)).setText(nDia);

        // Both times are strings because they go straight into setText; each of the fifteen secs
        // views shows timeSerie, and timePause only appears in DialogInfo.
        timeSerie = "20";
        timePause = "15";

        // Each exercise takes four values: a localized name and description, a GIF file name under
        // assets, and a value from Videos that DetailActCls receives as the "video" extra.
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

        // Rows 10 to 15 use the same exercises, in the same order, as rows 1 to 6, so the day runs
        // that six-exercise set twice after the three in rows 7 to 9.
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

        ((TextView) this.findViewById(R.id.text01)).setText(ejercicio01);
        ((TextView) this.findViewById(R.id.text02)).setText(ejercicio02);
        ((TextView) this.findViewById(R.id.text03)).setText(ejercicio03);
        ((TextView) this.findViewById(R.id.text04)).setText(ejercicio04);
        ((TextView) this.findViewById(R.id.text05)).setText(ejercicio05);
        ((TextView) this.findViewById(R.id.text06)).setText(ejercicio06);
        ((TextView) this.findViewById(R.id.text07)).setText(ejercicio07);
        ((TextView) this.findViewById(R.id.text08)).setText(ejercicio08);
        ((TextView) this.findViewById(R.id.text09)).setText(ejercicio09);
        ((TextView) this.findViewById(R.id.text10)).setText(ejercicio10);
        ((TextView) this.findViewById(R.id.text11)).setText(ejercicio11);
        ((TextView) this.findViewById(R.id.text12)).setText(ejercicio12);
        ((TextView) this.findViewById(R.id.text13)).setText(ejercicio13);
        ((TextView) this.findViewById(R.id.text14)).setText(ejercicio14);
        ((TextView) this.findViewById(R.id.text15)).setText(ejercicio15);

        /////////////////////////GIF///////////////////////////////////////////

        GifImageView gifView01 = this.findViewById(R.id.gif01);
        // Each GIF is loaded in its own try block, so a missing or unreadable asset leaves only
        // that view without animation and the rest still load.
        try {
            // IOUtils reads the whole asset stream into a byte array, which the GIF view is given
            // before its animation starts.
            gifView01.setBytes(IOUtils.toByteArray(getAssets().open(gif01)));
            gifView01.startAnimation();
        } catch (IOException ignored) {}

        GifImageView gifView02 = this.findViewById(R.id.gif02);
        try {
            gifView02.setBytes(IOUtils.toByteArray(getAssets().open(gif02)));
            gifView02.startAnimation();
        } catch (IOException ignored) {}

        GifImageView gifView03 = this.findViewById(R.id.gif03);
        try {
            gifView03.setBytes(IOUtils.toByteArray(getAssets().open(gif03)));
            gifView03.startAnimation();
        } catch (IOException ignored) {}

        GifImageView gifView04 = this.findViewById(R.id.gif04);
        try {
            gifView04.setBytes(IOUtils.toByteArray(getAssets().open(gif04)));
            gifView04.startAnimation();
        } catch (IOException ignored) {}

        GifImageView gifView05 = this.findViewById(R.id.gif05);
        try {
            gifView05.setBytes(IOUtils.toByteArray(getAssets().open(gif05)));
            gifView05.startAnimation();
        } catch (IOException ignored) {}

        GifImageView gifView06 = this.findViewById(R.id.gif06);
        try {
            gifView06.setBytes(IOUtils.toByteArray(getAssets().open(gif06)));
            gifView06.startAnimation();
        } catch (IOException ignored) {}

        GifImageView gifView07 = this.findViewById(R.id.gif07);
        try {
            gifView07.setBytes(IOUtils.toByteArray(getAssets().open(gif07)));
            gifView07.startAnimation();
        } catch (IOException ignored) {}

        GifImageView gifView08 = this.findViewById(R.id.gif08);
        try {
            gifView08.setBytes(IOUtils.toByteArray(getAssets().open(gif08)));
            gifView08.startAnimation();
        } catch (IOException ignored) {}

        GifImageView gifView09 = this.findViewById(R.id.gif09);
        try {
            gifView09.setBytes(IOUtils.toByteArray(getAssets().open(gif09)));
            gifView09.startAnimation();
        } catch (IOException ignored) {}

        GifImageView gifView10 = this.findViewById(R.id.gif10);
        try {
            gifView10.setBytes(IOUtils.toByteArray(getAssets().open(gif10)));
            gifView10.startAnimation();
        } catch (IOException ignored) {}

        GifImageView gifView11 = this.findViewById(R.id.gif11);
        try {
            gifView11.setBytes(IOUtils.toByteArray(getAssets().open(gif11)));
            gifView11.startAnimation();
        } catch (IOException ignored) {}

        GifImageView gifView12 = this.findViewById(R.id.gif12);
        try {
            gifView12.setBytes(IOUtils.toByteArray(getAssets().open(gif12)));
            gifView12.startAnimation();
        } catch (IOException ignored) {}

        GifImageView gifView13 = this.findViewById(R.id.gif13);
        try {
            gifView13.setBytes(IOUtils.toByteArray(getAssets().open(gif13)));
            gifView13.startAnimation();
        } catch (IOException ignored) {}

        GifImageView gifView14 = this.findViewById(R.id.gif14);
        try {
            gifView14.setBytes(IOUtils.toByteArray(getAssets().open(gif14)));
            gifView14.startAnimation();
        } catch (IOException ignored) {}

        GifImageView gifView15 = this.findViewById(R.id.gif15);
        try {
            gifView15.setBytes(IOUtils.toByteArray(getAssets().open(gif15)));
            gifView15.startAnimation();
        } catch (IOException ignored) {}

        ((TextView) this.findViewById(R.id.secs01)).setText(timeSerie);
        ((TextView) this.findViewById(R.id.secs02)).setText(timeSerie);
        ((TextView) this.findViewById(R.id.secs03)).setText(timeSerie);
        ((TextView) this.findViewById(R.id.secs04)).setText(timeSerie);
        ((TextView) this.findViewById(R.id.secs05)).setText(timeSerie);
        ((TextView) this.findViewById(R.id.secs06)).setText(timeSerie);
        ((TextView) this.findViewById(R.id.secs07)).setText(timeSerie);
        ((TextView) this.findViewById(R.id.secs08)).setText(timeSerie);
        ((TextView) this.findViewById(R.id.secs09)).setText(timeSerie);
        ((TextView) this.findViewById(R.id.secs10)).setText(timeSerie);
        ((TextView) this.findViewById(R.id.secs11)).setText(timeSerie);
        ((TextView) this.findViewById(R.id.secs12)).setText(timeSerie);
        ((TextView) this.findViewById(R.id.secs13)).setText(timeSerie);
        ((TextView) this.findViewById(R.id.secs14)).setText(timeSerie);
        ((TextView) this.findViewById(R.id.secs15)).setText(timeSerie);

        // Each whole exercise row, not only its label, is the tap target that opens that
        // exercise's details.
        LinearLayout btnAct01 = this.findViewById(R.id.layoutEjer01);
        LinearLayout btnAct02 = this.findViewById(R.id.layoutEjer02);
        LinearLayout btnAct03 = this.findViewById(R.id.layoutEjer03);
        LinearLayout btnAct04 = this.findViewById(R.id.layoutEjer04);
        LinearLayout btnAct05 = this.findViewById(R.id.layoutEjer05);
        LinearLayout btnAct06 = this.findViewById(R.id.layoutEjer06);
        LinearLayout btnAct07 = this.findViewById(R.id.layoutEjer07);
        LinearLayout btnAct08 = this.findViewById(R.id.layoutEjer08);
        LinearLayout btnAct09 = this.findViewById(R.id.layoutEjer09);
        LinearLayout btnAct10 = this.findViewById(R.id.layoutEjer10);
        LinearLayout btnAct11 = this.findViewById(R.id.layoutEjer11);
        LinearLayout btnAct12 = this.findViewById(R.id.layoutEjer12);
        LinearLayout btnAct13 = this.findViewById(R.id.layoutEjer13);
        LinearLayout btnAct14 = this.findViewById(R.id.layoutEjer14);
        LinearLayout btnAct15 = this.findViewById(R.id.layoutEjer15);

        // The fifteen row handlers differ only in which static fields they send; a new row needs
        // its own layout id, fields and handler following this pattern.
        btnAct01.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // Both flags are set before leaving, so a running countdown cancels itself on its
                // next tick and cannot finish and open the routine behind the detail screen.
                isPaused = true;
                isCanceled = true;
                // DetailActCls receives the row's values under the "titulo", "desc", "gif" and
                // "video" extra keys, read from the static fields at tap time.
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo",ejercicio01);
                intent.putExtra("desc",desc01);
                intent.putExtra("gif",gif01);
                intent.putExtra("video",video01);
                startActivity(intent);
            }
        });

        btnAct02.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo",ejercicio02);
                intent.putExtra("desc",desc02);
                intent.putExtra("gif",gif02);
                intent.putExtra("video",video02);
                startActivity(intent);
            }
        });

        btnAct03.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo",ejercicio03);
                intent.putExtra("desc",desc03);
                intent.putExtra("gif",gif03);
                intent.putExtra("video",video03);
                startActivity(intent);
            }
        });

        btnAct04.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo",ejercicio04);
                intent.putExtra("desc",desc04);
                intent.putExtra("gif",gif04);
                intent.putExtra("video",video04);
                startActivity(intent);
            }
        });

        btnAct05.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo",ejercicio05);
                intent.putExtra("desc",desc05);
                intent.putExtra("gif",gif05);
                intent.putExtra("video",video05);
                startActivity(intent);
            }
        });

        btnAct06.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo",ejercicio06);
                intent.putExtra("desc",desc06);
                intent.putExtra("gif",gif06);
                intent.putExtra("video",video06);
                startActivity(intent);
            }
        });

        btnAct07.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo",ejercicio07);
                intent.putExtra("desc",desc07);
                intent.putExtra("gif",gif07);
                intent.putExtra("video",video07);
                startActivity(intent);
            }
        });

        btnAct08.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo",ejercicio08);
                intent.putExtra("desc",desc08);
                intent.putExtra("gif",gif08);
                intent.putExtra("video",video08);
                startActivity(intent);
            }
        });

        btnAct09.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo",ejercicio09);
                intent.putExtra("desc",desc09);
                intent.putExtra("gif",gif09);
                intent.putExtra("video",video09);
                startActivity(intent);
            }
        });

        btnAct10.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo",ejercicio10);
                intent.putExtra("desc",desc10);
                intent.putExtra("gif",gif10);
                intent.putExtra("video",video10);
                startActivity(intent);
            }
        });

        btnAct11.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo",ejercicio11);
                intent.putExtra("desc",desc11);
                intent.putExtra("gif",gif11);
                intent.putExtra("video",video11);
                startActivity(intent);
            }
        });

        btnAct12.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo",ejercicio12);
                intent.putExtra("desc",desc12);
                intent.putExtra("gif",gif12);
                intent.putExtra("video",video12);
                startActivity(intent);
            }
        });

        btnAct13.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo",ejercicio13);
                intent.putExtra("desc",desc13);
                intent.putExtra("gif",gif13);
                intent.putExtra("video",video13);
                startActivity(intent);
            }
        });

        btnAct14.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo",ejercicio14);
                intent.putExtra("desc",desc14);
                intent.putExtra("gif",gif14);
                intent.putExtra("video",video14);
                startActivity(intent);
            }
        });

        btnAct15.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo",ejercicio15);
                intent.putExtra("desc",desc15);
                intent.putExtra("gif",gif15);
                intent.putExtra("video",video15);
                startActivity(intent);
            }
        });

        // The progress bar is turned 180 degrees, so it is drawn flipped as the progress value
        // falls during the countdown.
        progressBar = this.findViewById(R.id.progressBar);
        progressBar.setRotation(180);
        textView = this.findViewById(R.id.timer);
        textView2 = this.findViewById(R.id.timer2);
        // The seconds view stays empty until the first tick, when onTick writes the count and
        // clears this prompt.
        textView2.setText(R.string.start);
        // The speech helper is created and initialised before any handler that can speak is able
        // to run.
        ttsManager = new TTSManager();
        ttsManager.init(this);

        // The close button takes the same path as the back key, so both cancel the countdown and
        // go to Plan5Est.
        ImageView close = this.findViewById(R.id.buttonClose);
        close.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                onBackPressed();
            }
        });

        // The menu button opens a DialogMenu built on this activity and leaves the countdown as it
        // is.
        ImageView info = this.findViewById(R.id.buttonMenu);
        info.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                new DialogMenu(Dia01.this);
            }
        });

        // Opening settings only pauses; the running timer sees the flag on its next tick and
        // cancels, and timeRemaining keeps the value for the next start().
        ImageView buttonEditar = this.findViewById(R.id.buttonEditar);
        buttonEditar.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                isPaused = true;
                Intent intent = new Intent(getApplication(), UserSettingsActivity.class);
                startActivity(intent);
            }
        });

        // Must be set before any handler below or start() reads it; none of them can run until
        // onCreate has returned.
        sharedPref = PreferenceManager.getDefaultSharedPreferences(this);

        // The info button pauses the countdown before showing DialogInfo, and closing the dialog
        // does not restart it.
        ImageView buttonInfo = this.findViewById(R.id.buttonInfo);
        buttonInfo.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                isPaused = true;
                new DialogInfo(Dia01.this);
            }
        });

        // The play button both starts and resumes, because start() always runs from timeRemaining.
        ImageView continuar = this.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                start();
            }
        });

        // Pausing only sets the flag; the timer stops itself on its next tick, so the shown
        // seconds and timeRemaining stay at that tick's value.
        ImageView pausa = this.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // The "voz" preference, true when unset, controls every spoken prompt on this
                // screen.
                if (sharedPref.getBoolean("voz",true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }
                isPaused = true;
            }
        });
        // Passes the launching intent to onNewIntent; this class does not override it, so the
        // inherited handling applies.
        onNewIntent(getIntent());
    }
    /**
     * Starts or resumes the countdown from timeRemaining. Clearing both flags first keeps the new
     * timer's ticks from cancelling it at once, and cancelling the old timer keeps two timers from
     * running and both reaching onFinish.
     */
    private void start() {
        isPaused = false;
        isCanceled = false;
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        // The countdown length is whatever remains from earlier runs: 10000 ms on the first start,
        // or for example 6200 ms after a pause at that tick.
        countDownTimer = new CountDownTimer(timeRemaining, 100) {
            @SuppressLint("SetTextI18n")
            public void onTick(long millisUntilFinished) {
                // The flags are read on every tick, so a pause or cancel set anywhere in the
                // activity stops the timer within one interval of 100 ms.
                if (!isPaused && !isCanceled) {
                    // Whole seconds by integer division: 7350 ms shows "7" and 999 ms shows "0".
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    textView2.setText("");
                    // Progress is the remaining time in tenths of a second: 7350 ms gives 73 and
                    // the starting 10000 ms gives 100.
                    int progress = (int) (millisUntilFinished / 100);
                    progressBar.setProgress(progress);
                    // Stored only on live ticks, so after a stop it holds the last shown value and
                    // start() continues from it.
                    timeRemaining = millisUntilFinished;
                } else {
                    // The timer cancels itself from inside onTick, and timeRemaining keeps its
                    // last live value.
                    cancel();
                }
            }
            // Runs when the countdown reaches zero; it sounds and speaks the start cues and moves
            // on to ActivityFrags.
            public void onFinish() {
                // A stop set after the last tick must still block the launch, so this check
                // repeats the one in onTick.
                if (isPaused || isCanceled) return;
                // The "pito" preference, true when unset, controls the whistle.
                if (sharedPref.getBoolean("pito",true)) {
                    SoundPool.playWhistle(getApplicationContext());
                }
                if (sharedPref.getBoolean("voz",true)) {
                    // Speaks the first exercise name, the one ActivityFrags begins with.
                    ttsManager.initQueue(ejercicio01);
                }
                // The bar is set to zero directly, because the last tick can leave it just above
                // zero.
                progressBar.setProgress(0);
                Intent intent = new Intent(Dia01.this, ActivityFrags.class);
                startActivity(intent);
                // Passing 0 for both animations makes the switch to ActivityFrags happen with no
                // transition.
                overridePendingTransition(0, 0);
                // finishAffinity closes this activity and those below it in the task with the same
                // affinity, so back from the routine does not come here again.
                finishAffinity();
            }
        }.start();
        // The "start2" prompt is queued when the countdown starts, which is before any sound from
        // onFinish.
        if (sharedPref.getBoolean("voz",true)) {
            ttsManager.initQueue(getResources().getString(R.string.start2));
        }
    }
    /**
     * Inner class so it can read the activity's static day data; building one shows the dialog
     * straight away, and the object itself is not kept.
     */
    public class DialogInfo {

        @SuppressLint({"SetTextI18n"})
        DialogInfo(Context context) {
            // A cancelable dialog with no title and a clear background, so only the layout's own
            // shape shows.
            final Dialog dialog = new Dialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(true);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.dialog_info_planes_rutina);
            // The layout and gravity are set after setContentView, so they apply to the window
            // that holds the layout.
            dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            // Together with the full-width layout, this pins the dialog to the bottom of the
            // screen.
            dialog.getWindow().setGravity(Gravity.BOTTOM);

            TextView txtNombre = dialog.findViewById(R.id.textDia);
            txtNombre.setText(nDia);
            TextView texDia = dialog.findViewById(R.id.textPlanes);
            texDia.setText(textPlanes);
            TextView txtDia = dialog.findViewById(R.id.textRutina);
            txtDia.setText(textRutina);
            TextView textDesc = dialog.findViewById(R.id.textDesc);
            // The local view named textDesc hides the static field, so the field is qualified with
            // the class name here.
            textDesc.setText(Dia01.textDesc);
            TextView txtTimeEx = dialog.findViewById(R.id.textTimeEx);
            // Shows exercise and rest times as the raw strings from onCreate, such as "20" and
            // "15", with no unit added.
            txtTimeEx.setText(timeSerie);
            TextView textTimeRest = dialog.findViewById(R.id.textTimeRest);
            textTimeRest.setText(timePause);
            TextView textCoach1 = dialog.findViewById(R.id.textCoach);
            textCoach1.setText(textCoach);

            Button dialogButton = dialog.findViewById(R.id.buttonOk);
            dialogButton.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });

            dialog.show();
        }
    }
    /**
     * Called whenever the screen is hidden, including when a handler here opens another screen.
     */
    @Override
    protected void onPause() {
        super.onPause();
        // A countdown still running stops while the screen is hidden, so it cannot open the
        // routine in the background. onResume starts it again.
        resumeCountdown = countDownTimer != null && !isPaused && !isCanceled;
        // Only a timer that was actually running is paused here; one already stopped by pause, a
        // detail row or back gives false and is left stopped.
        if (resumeCountdown) isPaused = true;
    }

    /**
     * Restarts the countdown only when onPause stopped it, carrying on from the saved
     * timeRemaining.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (resumeCountdown) {
            // The flag is cleared before start(), so the next onPause decides again.
            resumeCountdown = false;
            start();
        }
    }

    /**
     * Back and the close button both end here: the countdown is cancelled, this screen closes and
     * the Plan5Est screen is opened.
     */
    @Override
    public void onBackPressed() {
        // The stop flag is set first so a countdown still running cannot finish and open
        // ActivityFrags after leaving.
        isCanceled = true;
        finish();
        startActivity(new Intent(Dia01.this, Plan5Est.class));
    }
}
