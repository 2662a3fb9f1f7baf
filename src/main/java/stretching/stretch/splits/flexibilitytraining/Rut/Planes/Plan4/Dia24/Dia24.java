/*
 * Runs one day of a stretching plan: a list of fifteen exercise rows, each with a name, a looping
 * GIF and a hold time, plus a ten-second countdown that leads into the exercise session. onCreate
 * fills public static fields with the day's texts and exercise data, puts them into the layout and
 * wires every button. Tapping a row opens a detail screen with that exercise's data. Nothing stops
 * the countdown directly: the isPaused and isCanceled flags are checked on each tick, and
 * timeRemaining carries the time left from one run to the next. When the countdown ends, the
 * screen can play a whistle and speech, then opens ActivityFrags and finishes this activity and
 * those below it with the same affinity.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan4.Dia24;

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
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan4.Dia24.w.ActivityFrags;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan4.Plan4Est;
import stretching.stretch.splits.flexibilitytraining.Videos;

/**
 * The screen's state has two parts. Public static day data is rewritten by every onCreate, and
 * private per-instance fields hold the countdown state.
 */
public class Dia24 extends AppCompatActivity {

    /**
     * Day label shown in the header and in the info dialog; onCreate sets it to "24".
     */
    public static String nDia;

    /**
     * These hold resource ids, not text. onCreate and DialogInfo pass them to setText(int), which
     * looks up the string.
     */
    public static int textCoach,  textDesc, textRutina, textDia, textPlanes;
    public static int imagenFondo;

    /**
     * Seconds kept as strings for display only. The countdown never reads them; it uses
     * timeRemaining.
     */
    public static String timePause, timeSerie;

    /**
     * Each exercise slot has four fields. The name and description come from string resources, the
     * GIF is an asset file name, and the video is a value from Videos. Slot numbers 01 to 15 match
     * the layout ids text01, gif01, layoutEjer01 and so on.
     */
    public static String ejercicio01;
    public static String desc01;
    public static String gif01;
    public static String video01;

    public static String ejercicio02;
    public static String desc02;
    public static String gif02;
    public static String video02;

    public static String ejercicio03;
    public static String desc03;
    public static String gif03;
    public static String video03;

    public static String ejercicio04;
    public static String desc04;
    public static String gif04;

    public static String video04;public static String ejercicio05;
    public static String desc05;
    public static String gif05;
    public static String video05;

    public static String ejercicio06;
    public static String desc06;
    public static String gif06;
    public static String video06;

    public static String ejercicio07;
    public static String desc07;
    public static String gif07;
    public static String video07;

    public static String ejercicio08;
    public static String desc08;
    public static String gif08;
    public static String video08;

    public static String ejercicio09;
    public static String desc09;
    public static String gif09;
    public static String video09;


    public static String ejercicio10;
    public static String desc10;
    public static String gif10;
    public static String video10;


    public static String ejercicio11;
    public static String desc11;
    public static String gif11;
    public static String video11;


    public static String ejercicio12;
    public static String desc12;
    public static String gif12;
    public static String video12;

    public static String ejercicio13;
    public static String desc13;
    public static String gif13;
    public static String video13;

    public static String ejercicio14;
    public static String desc14;
    public static String gif14;
    public static String video14;

    public static String ejercicio15;
    public static String desc15;
    public static String gif15;
    public static String video15;
    
    /**
     * Views and services bound in onCreate and used by the countdown callbacks and the pause
     * button.
     */
    private ProgressBar progressBar;
    private TextView textView;
    private TextView textView2;
    private SharedPreferences sharedPref;
    private TTSManager ttsManager = null;
    /**
     * Set by the pause, settings and info buttons and by row taps. The tick callback cancels the
     * timer when it finds this true.
     */
    private boolean isPaused = false;
    /**
     * Set by row taps and by back. It stops the timer just as isPaused does, and it also makes
     * onFinish return before it opens the next screen.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left in the countdown, starting at 10000. Each tick updates it, so a restarted
     * countdown goes on from the last tick instead of starting again from ten seconds.
     */
    private long timeRemaining = 10000;
    /**
     * The most recent timer; it is null until start() runs for the first time.
     */
    private CountDownTimer countDownTimer;
    /**
     * Set in onPause when a countdown was running, and read once in onResume to restart it.
     */
    private boolean resumeCountdown = false;


    /**
     * Builds the whole screen in one pass. It sets the static day data, loads the fifteen
     * exercises, binds rows, GIFs and hold labels, and attaches every listener. The countdown does
     * not start here; it waits for the play button.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Locks the screen to portrait, so the layout only has to fit one orientation.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        setContentView(R.layout.activity_clase_est_planes);

        // The static header values are set before the views below read them. DialogInfo reads the
        // same values later.
        nDia = "24";
        textDia = R.string.dia24;
        textRutina = R.string.est_warm_02;
        textCoach = R.string.est_plans_04_desc;
        textDesc = R.string.Desc_estiramientoa;
        textPlanes = R.string.est_plans_04;
        imagenFondo = R.drawable.est_plans_04;

        ImageView imagenFondoImageView = (ImageView) findViewById(R.id.image);
        imagenFondoImageView.setImageResource(imagenFondo);

        TextView tituloTextView = (TextView) findViewById(R.id.titulo);
        tituloTextView.setText(textRutina);

        TextView descTextView = (TextView) findViewById(R.id.desc);
        descTextView.setText(textDesc);

        TextView textDiaTextView = (TextView) findViewById(R.id.textDia);
        textDiaTextView.setText(nDia);


        // Shown on each row and in the info dialog as the hold time and the rest time. The
        // countdown length does not depend on them.
        timeSerie = "30";
        timePause = "15";

        
        // The list runs through seven exercises and then starts over: slots 01 to 07 are est_04,
        // est_05, est_30, est_39, est_40, est_50 and est_51, slots 08 to 14 repeat them in the
        // same order, and slot 15 is est_04 again.
        ejercicio01 = this.getResources().getString(R.string.est_04);
        desc01 = this.getResources().getString(R.string.Desc_est_04);
        gif01 = "est_04.gif";
        video01 = Videos.est_04;

        ejercicio02 = this.getResources().getString(R.string.est_05);
        desc02 = this.getResources().getString(R.string.Desc_est_05);
        gif02 = "est_05.gif";
        video02 = Videos.est_05;

        ejercicio03 = this.getResources().getString(R.string.est_30);
        desc03 = this.getResources().getString(R.string.Desc_est_30);
        gif03 = "est_30.gif";
        video03 = Videos.est_30;

        ejercicio04 = this.getResources().getString(R.string.est_39);
        desc04 = this.getResources().getString(R.string.Desc_est_39);
        gif04 = "est_39.gif";
        video04 = Videos.est_39;

        ejercicio05 = this.getResources().getString(R.string.est_40);
        desc05 = this.getResources().getString(R.string.Desc_est_40);
        gif05 = "est_40.gif";
        video05 = Videos.est_40;

        ejercicio06 = this.getResources().getString(R.string.est_50);
        desc06 = this.getResources().getString(R.string.Desc_est_50);
        gif06 = "est_50.gif";
        video06 = Videos.est_50;

        ejercicio07 = this.getResources().getString(R.string.est_51);
        desc07 = this.getResources().getString(R.string.Desc_est_51);
        gif07 = "est_51.gif";
        video07 = Videos.est_51;

        ejercicio08 = this.getResources().getString(R.string.est_04);
        desc08 = this.getResources().getString(R.string.Desc_est_04);
        gif08 = "est_04.gif";
        video08 = Videos.est_04;

        ejercicio09 = this.getResources().getString(R.string.est_05);
        desc09 = this.getResources().getString(R.string.Desc_est_05);
        gif09 = "est_05.gif";
        video09 = Videos.est_05;

        ejercicio10 = this.getResources().getString(R.string.est_30);
        desc10 = this.getResources().getString(R.string.Desc_est_30);
        gif10 = "est_30.gif";
        video10 = Videos.est_30;

        ejercicio11 = this.getResources().getString(R.string.est_39);
        desc11 = this.getResources().getString(R.string.Desc_est_39);
        gif11 = "est_39.gif";
        video11 = Videos.est_39;

        ejercicio12 = this.getResources().getString(R.string.est_40);
        desc12 = this.getResources().getString(R.string.Desc_est_40);
        gif12 = "est_40.gif";
        video12 = Videos.est_40;

        ejercicio13 = this.getResources().getString(R.string.est_50);
        desc13 = this.getResources().getString(R.string.Desc_est_50);
        gif13 = "est_50.gif";
        video13 = Videos.est_50;

        ejercicio14 = this.getResources().getString(R.string.est_51);
        desc14 = this.getResources().getString(R.string.Desc_est_51);
        gif14 = "est_51.gif";
        video14 = Videos.est_51;

        // Slot 15 wraps round to the first exercise, so est_04 appears three times in the day.
        ejercicio15 = this.getResources().getString(R.string.est_04);
        desc15 = this.getResources().getString(R.string.Desc_est_04);
        gif15 = "est_04.gif";
        video15 = Videos.est_04;

        // Puts each exercise name into its row, matching slot n with view id text n.
        TextView textTEjer1 = (TextView) findViewById(R.id.text01);
        textTEjer1.setText(ejercicio01);

        TextView textTEjer2 = (TextView) findViewById(R.id.text02);
        textTEjer2.setText(ejercicio02);

        TextView textTEjer3 = (TextView) findViewById(R.id.text03);
        textTEjer3.setText(ejercicio03);

        TextView textTEjer4 = (TextView) findViewById(R.id.text04);
        textTEjer4.setText(ejercicio04);

        TextView textTEjer5 = (TextView) findViewById(R.id.text05);
        textTEjer5.setText(ejercicio05);

        TextView textTEjer6 = (TextView) findViewById(R.id.text06);
        textTEjer6.setText(ejercicio06);

        TextView textTEjer7 = (TextView) findViewById(R.id.text07);
        textTEjer7.setText(ejercicio07);

        TextView textTEjer8 = (TextView) findViewById(R.id.text08);
        textTEjer8.setText(ejercicio08);

        TextView textTEjer9 = (TextView) findViewById(R.id.text09);
        textTEjer9.setText(ejercicio09);

        TextView textTEjer10 = (TextView) findViewById(R.id.text10);
        textTEjer10.setText(ejercicio10);

        TextView textTEjer11 = (TextView) findViewById(R.id.text11);
        textTEjer11.setText(ejercicio11);

        TextView textTEjer12 = (TextView) findViewById(R.id.text12);
        textTEjer12.setText(ejercicio12);

        TextView textTEjer13 = (TextView) findViewById(R.id.text13);
        textTEjer13.setText(ejercicio13);

        TextView textTEjer14 = (TextView) findViewById(R.id.text14);
        textTEjer14.setText(ejercicio14);

        TextView textTEjer15 = (TextView) findViewById(R.id.text15);
        textTEjer15.setText(ejercicio15);


        // Each GIF is read whole from the app's assets into a byte array, handed to its view and
        // started. An IOException is swallowed, so a missing asset leaves that view blank and the
        // other rows still load.
        GifImageView gifView01 = findViewById(R.id.gif01);  try { byte[] bytes = IOUtils.toByteArray(getAssets().open(gif01));gifView01.setBytes(bytes);gifView01.startAnimation(); } catch (IOException ignored) {}
        GifImageView gifView02 = findViewById(R.id.gif02);  try { byte[] bytes = IOUtils.toByteArray(getAssets().open(gif02));gifView02.setBytes(bytes);gifView02.startAnimation(); } catch (IOException ignored) {}
        GifImageView gifView03 = findViewById(R.id.gif03);  try { byte[] bytes = IOUtils.toByteArray(getAssets().open(gif03));gifView03.setBytes(bytes);gifView03.startAnimation(); } catch (IOException ignored) {}
        GifImageView gifView04 = findViewById(R.id.gif04);  try { byte[] bytes = IOUtils.toByteArray(getAssets().open(gif04));gifView04.setBytes(bytes);gifView04.startAnimation(); } catch (IOException ignored) {}
        GifImageView gifView05 = findViewById(R.id.gif05);  try { byte[] bytes = IOUtils.toByteArray(getAssets().open(gif05));gifView05.setBytes(bytes);gifView05.startAnimation(); } catch (IOException ignored) {}
        GifImageView gifView06 = findViewById(R.id.gif06);  try { byte[] bytes = IOUtils.toByteArray(getAssets().open(gif06));gifView06.setBytes(bytes);gifView06.startAnimation(); } catch (IOException ignored) {}
        GifImageView gifView07 = findViewById(R.id.gif07);  try { byte[] bytes = IOUtils.toByteArray(getAssets().open(gif07));gifView07.setBytes(bytes);gifView07.startAnimation(); } catch (IOException ignored) {}
        GifImageView gifView08 = findViewById(R.id.gif08);  try { byte[] bytes = IOUtils.toByteArray(getAssets().open(gif08));gifView08.setBytes(bytes);gifView08.startAnimation(); } catch (IOException ignored) {}
        GifImageView gifView09 = findViewById(R.id.gif09);  try { byte[] bytes = IOUtils.toByteArray(getAssets().open(gif09));gifView09.setBytes(bytes);gifView09.startAnimation(); } catch (IOException ignored) {}
        GifImageView gifView10 = findViewById(R.id.gif10);  try { byte[] bytes = IOUtils.toByteArray(getAssets().open(gif10));gifView10.setBytes(bytes);gifView10.startAnimation(); } catch (IOException ignored) {}
        GifImageView gifView11 = findViewById(R.id.gif11);  try { byte[] bytes = IOUtils.toByteArray(getAssets().open(gif11));gifView11.setBytes(bytes);gifView11.startAnimation(); } catch (IOException ignored) {}
        GifImageView gifView12 = findViewById(R.id.gif12);  try { byte[] bytes = IOUtils.toByteArray(getAssets().open(gif12));gifView12.setBytes(bytes);gifView12.startAnimation(); } catch (IOException ignored) {}
        GifImageView gifView13 = findViewById(R.id.gif13);  try { byte[] bytes = IOUtils.toByteArray(getAssets().open(gif13));gifView13.setBytes(bytes);gifView13.startAnimation(); } catch (IOException ignored) {}
        GifImageView gifView14 = findViewById(R.id.gif14);  try { byte[] bytes = IOUtils.toByteArray(getAssets().open(gif14));gifView14.setBytes(bytes);gifView14.startAnimation(); } catch (IOException ignored) {}
        GifImageView gifView15 = findViewById(R.id.gif15);  try { byte[] bytes = IOUtils.toByteArray(getAssets().open(gif15));gifView15.setBytes(bytes);gifView15.startAnimation(); } catch (IOException ignored) {}


        // All fifteen hold labels show the same timeSerie value; no exercise has its own time.
        TextView txt01 = findViewById(R.id.secs01);txt01.setText(Dia24.timeSerie);TextView txt02 = findViewById(R.id.secs02);txt02.setText(Dia24.timeSerie);TextView txt03 = findViewById(R.id.secs03);txt03.setText(Dia24.timeSerie);TextView txt04 = findViewById(R.id.secs04);txt04.setText(Dia24.timeSerie);TextView txt05 = findViewById(R.id.secs05);txt05.setText(Dia24.timeSerie);TextView txt06 = findViewById(R.id.secs06);txt06.setText(Dia24.timeSerie);TextView txt07 = findViewById(R.id.secs07);txt07.setText(Dia24.timeSerie);TextView txt08 = findViewById(R.id.secs08);txt08.setText(Dia24.timeSerie);TextView txt09 = findViewById(R.id.secs09);txt09.setText(Dia24.timeSerie);TextView txt10 = findViewById(R.id.secs10);txt10.setText(Dia24.timeSerie);TextView txt11 = findViewById(R.id.secs11);txt11.setText(Dia24.timeSerie);TextView txt12 = findViewById(R.id.secs12);txt12.setText(Dia24.timeSerie);TextView txt13 = findViewById(R.id.secs13);txt13.setText(Dia24.timeSerie);TextView txt14 = findViewById(R.id.secs14);txt14.setText(Dia24.timeSerie);TextView txt15 = findViewById(R.id.secs15);txt15.setText(Dia24.timeSerie);


        // Row containers. Each one gets a click listener that opens the detail screen for its
        // slot.
        LinearLayout ejerLayout01 = (LinearLayout) findViewById(R.id.layoutEjer01);
        LinearLayout ejerLayout02 = (LinearLayout) findViewById(R.id.layoutEjer02);
        LinearLayout ejerLayout03 = (LinearLayout) findViewById(R.id.layoutEjer03);
        LinearLayout ejerLayout04 = (LinearLayout) findViewById(R.id.layoutEjer04);
        LinearLayout ejerLayout05 = (LinearLayout) findViewById(R.id.layoutEjer05);
        LinearLayout ejerLayout06 = (LinearLayout) findViewById(R.id.layoutEjer06);
        LinearLayout ejerLayout07 = (LinearLayout) findViewById(R.id.layoutEjer07);
        LinearLayout ejerLayout08 = (LinearLayout) findViewById(R.id.layoutEjer08);
        LinearLayout ejerLayout09 = (LinearLayout) findViewById(R.id.layoutEjer09);
        LinearLayout ejerLayout10 = (LinearLayout) findViewById(R.id.layoutEjer10);
        LinearLayout ejerLayout11 = (LinearLayout) findViewById(R.id.layoutEjer11);
        LinearLayout ejerLayout12 = (LinearLayout) findViewById(R.id.layoutEjer12);
        LinearLayout ejerLayout13 = (LinearLayout) findViewById(R.id.layoutEjer13);
        LinearLayout ejerLayout14 = (LinearLayout) findViewById(R.id.layoutEjer14);
        LinearLayout ejerLayout15 = (LinearLayout) findViewById(R.id.layoutEjer15);

        // A row tap sets both flags before leaving, so a running countdown cancels on its next
        // tick. Because isPaused is already true when onPause runs, resumeCountdown stays false
        // and the countdown does not restart on return; the user has to press play. The extras
        // "titulo", "desc", "gif" and "video" carry that slot's four fields.
        ejerLayout01.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(Dia24.this.getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", ejercicio01);
                intent.putExtra("desc", desc01);
                intent.putExtra("gif", gif01);
                intent.putExtra("video", video01);
                startActivity(intent);
            }
        });
        ejerLayout02.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(Dia24.this.getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", ejercicio02);
                intent.putExtra("desc", desc02);
                intent.putExtra("gif", gif02);
                intent.putExtra("video", video02);
                startActivity(intent);
            }
        });
        ejerLayout03.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(Dia24.this.getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", ejercicio03);
                intent.putExtra("desc", desc03);
                intent.putExtra("gif", gif03);
                intent.putExtra("video", video03);
                startActivity(intent);
            }
        });
        ejerLayout04.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(Dia24.this.getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", ejercicio04);
                intent.putExtra("desc", desc04);
                intent.putExtra("gif", gif04);
                intent.putExtra("video", video04);
                startActivity(intent);
            }
        });
        ejerLayout05.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(Dia24.this.getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", ejercicio05);
                intent.putExtra("desc", desc05);
                intent.putExtra("gif", gif05);
                intent.putExtra("video", video05);
                startActivity(intent);
            }
        });
        ejerLayout06.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(Dia24.this.getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", ejercicio06);
                intent.putExtra("desc", desc06);
                intent.putExtra("gif", gif06);
                intent.putExtra("video", video06);
                startActivity(intent);
            }
        });
        ejerLayout07.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(Dia24.this.getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", ejercicio07);
                intent.putExtra("desc", desc07);
                intent.putExtra("gif", gif07);
                intent.putExtra("video", video07);
                startActivity(intent);
            }
        });
        ejerLayout08.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(Dia24.this.getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", ejercicio08);
                intent.putExtra("desc", desc08);
                intent.putExtra("gif", gif08);
                intent.putExtra("video", video08);
                startActivity(intent);
            }
        });
        ejerLayout09.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(Dia24.this.getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", ejercicio09);
                intent.putExtra("desc", desc09);
                intent.putExtra("gif", gif09);
                intent.putExtra("video", video09);
                startActivity(intent);
            }
        });
        ejerLayout10.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(Dia24.this.getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", ejercicio10);
                intent.putExtra("desc", desc10);
                intent.putExtra("gif", gif10);
                intent.putExtra("video", video10);
                startActivity(intent);
            }
        });
        ejerLayout11.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(Dia24.this.getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", ejercicio11);
                intent.putExtra("desc", desc11);
                intent.putExtra("gif", gif11);
                intent.putExtra("video", video11);
                startActivity(intent);
            }
        });
        ejerLayout12.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(Dia24.this.getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", ejercicio12);
                intent.putExtra("desc", desc12);
                intent.putExtra("gif", gif12);
                intent.putExtra("video", video12);
                startActivity(intent);
            }
        });
        ejerLayout13.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(Dia24.this.getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", ejercicio13);
                intent.putExtra("desc", desc13);
                intent.putExtra("gif", gif13);
                intent.putExtra("video", video13);
                startActivity(intent);
            }
        });
        ejerLayout14.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(Dia24.this.getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", ejercicio14);
                intent.putExtra("desc", desc14);
                intent.putExtra("gif", gif14);
                intent.putExtra("video", video14);
                startActivity(intent);
            }
        });
        // The last row follows the same pattern and sends the slot 15 fields, which are the same
        // as slot 01's.
        ejerLayout15.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(Dia24.this.getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", ejercicio15);
                intent.putExtra("desc", desc15);
                intent.putExtra("gif", gif15);
                intent.putExtra("video", video15);
                startActivity(intent);
            }
        });


        // Turning the bar 180 degrees makes it fill from the opposite side. Each tick sets its
        // progress to the tenths of a second left.
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        progressBar.setRotation(180f);
        textView = (TextView) findViewById(R.id.timer);
        textView2 = (TextView) findViewById(R.id.timer2);
        // The start prompt stays until the first tick blanks it.
        textView2.setText(R.string.start);
        // Speech is set up once per instance; the pause button, start() and onFinish queue text on
        // it later.
        ttsManager = new TTSManager();
        ttsManager.init(this);


        // Close goes through onBackPressed, so it cancels any countdown and goes back to Plan4Est
        // instead of just finishing.
        ImageView close = (ImageView) findViewById(R.id.buttonClose);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });


        // The menu does not touch the flags, so a running countdown keeps going while it is open.
        ImageView menuButton = (ImageView) findViewById(R.id.buttonMenu);
        menuButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new DialogMenu(Dia24.this);
            }
        });


        // Pauses before opening settings. onPause then sees that no countdown is running, so
        // nothing restarts on return.
        ImageView settingButton = (ImageView) findViewById(R.id.buttonEditar);
        settingButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                Intent start = new Intent(getApplication(), UserSettingsActivity.class);
                startActivity(start);
            }
        });

        
        // Assigned after the listeners that read it are attached. No click can run before onCreate
        // returns, so they always see it set.
        sharedPref = PreferenceManager.getDefaultSharedPreferences(this);


        // Opening the info dialog pauses the countdown. Closing the dialog does not restart it.
        ImageView clase = findViewById(R.id.buttonInfo);
        clase.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                new Dia24.DialogInfo(Dia24.this);
            }
        });


        // Play restarts the countdown from timeRemaining, so it also works as resume after a
        // pause.
        ImageView buttonPlay = (ImageView) findViewById(R.id.continuar);
        buttonPlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                start();
            }
        });


        // The spoken pause notice depends on the "voz" preference, which defaults to true when
        // unset. Setting the flag does not stop the timer at once; it cancels itself on its next
        // tick, within about 100 ms.
        ImageView buttonPause = (ImageView) findViewById(R.id.pausa);
        buttonPause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (sharedPref.getBoolean("voz", true)) {
                    String pauseString = Dia24.this.getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(pauseString);
                }
                isPaused = true;
            }
        });

        // Passes the launching intent to onNewIntent. This class does not override it, so only
        // inherited handling runs.
        onNewIntent(getIntent());

    }


    /**
     * An inner class whose constructor builds, fills and shows the info dialog in one step. The
     * object keeps no state, and callers discard it.
     */
    public class DialogInfo {

        DialogInfo(Context ctx) {
            final Dialog dialog = new Dialog(ctx);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            // Cancelable, so the back key closes the dialog as the OK button does.
            dialog.setCancelable(true);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.dialog_info_planes_rutina);
            // The window is as wide as the screen, sits at the bottom and uses the DialogAnimation
            // style. The transparent background lets the layout's own shape show.
            dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
            WindowManager.LayoutParams wmlp = dialog.getWindow().getAttributes();
            wmlp.windowAnimations = R.style.DialogAnimation;
            dialog.getWindow().setGravity(Gravity.BOTTOM);

            // Reads the static fields set in onCreate; an instance built before onCreate assigns
            // them would show stale or empty values.
            TextView txtdia = (TextView) dialog.findViewById(R.id.textDia);
            txtdia.setText(nDia);
            TextView txtplanes = (TextView) dialog.findViewById(R.id.textPlanes);
            txtplanes.setText(textPlanes);
            TextView txttitulo = (TextView) dialog.findViewById(R.id.textRutina);
            txttitulo.setText(textRutina);
            TextView txtdesc = (TextView) dialog.findViewById(R.id.textDesc);
            txtdesc.setText(textDesc);
            TextView textTimeEx = (TextView) dialog.findViewById(R.id.textTimeEx);
            textTimeEx.setText(timeSerie);
            TextView textTimeRest = (TextView) dialog.findViewById(R.id.textTimeRest);
            textTimeRest.setText(timePause);
            TextView txtcoach = (TextView) dialog.findViewById(R.id.textCoach);
            txtcoach.setText(textCoach);


            // OK only dismisses. The countdown stays paused until play is pressed.
            Button dialogButton = (Button) dialog.findViewById(R.id.buttonOk);
            dialogButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            dialog.show();
        }

    }


    /**
     * Starts or resumes the countdown. Clearing both flags first lets the new timer run. Example:
     * a run paused when timeRemaining was 6300 starts again as a 6300 ms timer.
     */
    private void start() {
        isPaused = false;
        isCanceled = false;
        // Cancels the previous timer, so two timers never tick at once and overwrite each other's
        // timeRemaining.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        // Counts down from the time left, ticking every 100 ms; this must match the divide by 100
        // used for progress below.
        countDownTimer = new CountDownTimer(timeRemaining, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Pause and cancel both work from here. The timer checks the flags and cancels
                // itself, so the last timeRemaining stays as the resume point.
                if (isPaused || isCanceled) {
                    cancel();
                } else {
                    // Whole seconds go to the label and tenths to the bar. For example, 7400 ms
                    // left shows "7" and progress 74.
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    textView2.setText("");
                    progressBar.setProgress((int) (millisUntilFinished / 100));
                    // Saved only on ticks that were not cancelled, so a resume begins from the
                    // last value that was shown.
                    timeRemaining = millisUntilFinished;
                }
            }
            @Override
            public void onFinish() {
                // A countdown that was paused or cancelled must not open the next screen, even if
                // it ends.
                if (isPaused || isCanceled) return;
                // The whistle depends on the "pito" preference and the speech on "voz"; both
                // default to true when unset.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getApplicationContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    // Announces the first exercise, the one the session starts with.
                    ttsManager.initQueue(ejercicio01);
                }
                // Empties the bar before leaving, since the last tick may have left it slightly
                // above zero.
                progressBar.setProgress(0);
                // Opens the exercise session. Passing 0 for both transitions turns off the switch
                // animation.
                Intent intent = new Intent(Dia24.this, ActivityFrags.class);
                startActivity(intent);
                overridePendingTransition(0, 0);
                // Finishes this screen and the activities below it with the same affinity, so back
                // from the session does not land on this list.
                finishAffinity();
            }
        }.start();
        // The start announcement is queued after the timer starts, whenever the "voz" preference
        // allows it.
        if (sharedPref.getBoolean("voz", true)) {
            String startString = Dia24.this.getResources().getString(R.string.start2);
            ttsManager.initQueue(startString);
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

    /**
     * Consumes the flag set in onPause and restarts the countdown from timeRemaining. Clearing the
     * flag first means a later resume without a new pause does nothing.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (resumeCountdown) {
            resumeCountdown = false;
            start();
        }
    }

    /**
     * Replaces the default back action. Setting isCanceled makes any running timer stop on its
     * next tick and makes onFinish return early, so the session cannot open after leaving. The
     * plan screen is then started in its place.
     */
    @Override
    public void onBackPressed() {
        isCanceled = true;
        finish();
        startActivity(new Intent(this, Plan4Est.class));
    }




}
