/*
 * Shows the day-18 stretching routine as a list of fifteen exercises and runs a short get-ready
 * countdown before moving on to ActivityFrags. onCreate fills static fields with the day's texts,
 * GIF asset names and Videos entries, binds them to the list rows, and wires buttons for detail,
 * settings, info, pause and continue. start() drives a CountDownTimer whose callbacks read the
 * shared isPaused and isCanceled flags, so any handler that sets either flag stops the count at
 * its next tick, and timeRemaining keeps the last value so the next start() resumes from there.
 * When the count ends unstopped it may whistle and speak, opens ActivityFrags and calls
 * finishAffinity; onPause and onResume stop and restart a count that is still running when the
 * screen is hidden.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan1.Dia18;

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
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan1.Dia18.exercise.ActivityFrags;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan1.Plan1Est;
import stretching.stretch.splits.flexibilitytraining.Videos;

/**
 * Click handlers and the countdown share their state through the instance fields below, while the
 * day's content sits in static fields that the inner DialogInfo reads.
 */
public class Dia18 extends AppCompatActivity{
    /**
     * Created and initialised in onCreate; the pause handler, start() and onFinish speak through
     * it, each gated by the "voz" preference.
     */
    private TTSManager ttsManager = null;
    /**
     * Set by the pause, info and settings buttons, by row clicks and by onPause, and cleared only
     * by start(). While it is true, the next tick cancels the timer and onFinish returns early.
     */
    private boolean isPaused = false;
    /**
     * Set when leaving the screen through back, close or a row click. The timer callbacks treat it
     * exactly like isPaused, and only start() clears it.
     */
    private boolean isCanceled = false;
    private ProgressBar progressBar;
    private TextView textView,textView2;
    private SharedPreferences sharedPref ;
    /**
     * Serves both as the length of each new timer and as the last value seen by onTick, so a
     * stopped count resumes where it was. Example: paused at 6400 ms, the next start() builds a
     * 6400 ms timer.
     */
    private long timeRemaining = 10000; // default value of 10 seconds
    /**
     * Only one timer is kept. start() cancels the previous one before replacing it, so two counts
     * never write into the same views.
     */
    private CountDownTimer countDownTimer;
    /**
     * Set in onPause only when a count was running unstopped, and consumed once in onResume.
     */
    private boolean resumeCountdown = false;

    /**
     * Static, overwritten on every onCreate, and read by DialogInfo. nDia holds plain text, while
     * these hold resource ids passed to setText(int).
     */
    public static int imagenFondo,textDia,textRutina,textCoach,textDesc,textPlanes;

    /**
     * Titles of the fifteen list rows, loaded from string resources; ejercicio01 is also spoken
     * when the countdown ends.
     */
    public static String nDia,ejercicio01,ejercicio02,ejercicio03,ejercicio04,ejercicio05,ejercicio06,ejercicio07,ejercicio08,ejercicio09,ejercicio10,
            ejercicio11,ejercicio12,ejercicio13,ejercicio14,ejercicio15;
    public static String desc01,desc02,desc03,desc04,desc05,desc06,desc07,desc08,desc09,desc10,desc11,desc12,desc13,desc14,desc15;
    /**
     * Asset file names, opened through getAssets() for the row previews and passed as the "gif"
     * extra to the detail screen.
     */
    public static String gif01,gif02,gif03,gif04,gif05,gif06,gif07,gif08,gif09,gif10,gif11,gif12,gif13,gif14,gif15;
    /**
     * Values taken from Videos and passed unchanged as the "video" extra.
     */
    public static String video01,video02,video03,video04,video05,video06,video07,video08,video09,video10,video11,video12,video13,video14,video15;
    /**
     * Shown as the per-row seconds and in the info dialog; the countdown itself runs on
     * timeRemaining, not on these strings.
     */
    public static String timeSerie, timePause;

    /**
     * Builds the whole screen in one pass. The day constants come first because every later view
     * binding and click listener reads them, then the timer views, TTS, toolbar buttons and
     * preferences follow. Nothing starts counting until the continue button calls start().
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //Bloquea el cambio de orientacion al parte de el sensor
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        // Must run before any findViewById below, which would otherwise find no views.
        setContentView(R.layout.activity_clase_est_planes);

        // nDia is a plain string shown directly in the header and in the dialog, unlike the
        // resource-id fields set next.
        nDia = "18";
        textDia = R.string.dia18;
        textRutina = R.string.musculo_13;
        textCoach = R.string.est_flexibility;
        textDesc = R.string.Desc_estiramientoa;
        textPlanes = R.string.est_plans_01;
        imagenFondo = R.drawable.est_plans_01;

        ImageView img = (ImageView) findViewById(R.id.image);
        img.setImageResource(imagenFondo);

        TextView titulo = (TextView) findViewById(R.id.titulo);
        titulo.setText(textRutina);

        TextView desc = (TextView) findViewById(R.id.desc);
        desc.setText(textDesc);
        TextView titulo4 = (TextView) findViewById(R.id.textDia);
        titulo4.setText(nDia);

        // Display-only durations in seconds; see timeRemaining for the value the timer uses.
        timeSerie = "30";
        timePause = "15";

        // Each exercise slot takes four matching values from one key: the title and description
        // strings, the asset file name and the Videos entry. Keep all four in step when swapping
        // an exercise.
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

        ejercicio05 = getResources().getString(R.string.est_30);
        desc05 = getResources().getString(R.string.Desc_est_30);
        gif05 = "est_30.gif";
        video05 = Videos.est_30;

        ejercicio06 = getResources().getString(R.string.est_39);
        desc06 = getResources().getString(R.string.Desc_est_39);
        gif06 = "est_39.gif";
        video06 = Videos.est_39;

        ejercicio07 = getResources().getString(R.string.est_40);
        desc07 = getResources().getString(R.string.Desc_est_40);
        gif07 = "est_40.gif";
        video07 = Videos.est_40;

        ejercicio08 = getResources().getString(R.string.est_67);
        desc08 = getResources().getString(R.string.Desc_est_67);
        gif08 = "est_67.gif";
        video08 = Videos.est_67;

        ejercicio09 = getResources().getString(R.string.est_68);
        desc09 = getResources().getString(R.string.Desc_est_68);
        gif09 = "est_68.gif";
        video09 = Videos.est_68;

        // Slots 10 to 15 repeat slots 1 to 6 in the same order (est_10, est_11, est_19, est_20,
        // est_30, est_39), so the list runs through that part a second time.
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

        ejercicio14 = getResources().getString(R.string.est_30);
        desc14 = getResources().getString(R.string.Desc_est_30);
        gif14 = "est_30.gif";
        video14 = Videos.est_30;

        ejercicio15 = getResources().getString(R.string.est_39);
        desc15 = getResources().getString(R.string.Desc_est_39);
        gif15 = "est_39.gif";
        video15 = Videos.est_39;

        //Titulos
        TextView text01 = (TextView)findViewById(R.id.text01);
        // Row n shows ejercicioNN; view ids and slot numbers must match one for one, here and in
        // the GIF, seconds and click blocks below.
        text01.setText(ejercicio01);
        TextView text02 = (TextView)findViewById(R.id.text02);
        text02.setText(ejercicio02);
        TextView text03 = (TextView)findViewById(R.id.text03);
        text03.setText(ejercicio03);
        TextView text04 = (TextView)findViewById(R.id.text04);
        text04.setText(ejercicio04);
        TextView text05 = (TextView)findViewById(R.id.text05);
        text05.setText(ejercicio05);
        TextView text06 = (TextView)findViewById(R.id.text06);
        text06.setText(ejercicio06);
        TextView text07 = (TextView)findViewById(R.id.text07);
        text07.setText(ejercicio07);
        TextView text08 = (TextView)findViewById(R.id.text08);
        text08.setText(ejercicio08);
        TextView text09 = (TextView)findViewById(R.id.text09);
        text09.setText(ejercicio09);
        TextView text10 = (TextView)findViewById(R.id.text10);
        text10.setText(ejercicio10);
        TextView text11 = (TextView)findViewById(R.id.text11);
        text11.setText(ejercicio11);
        TextView text12 = (TextView)findViewById(R.id.text12);
        text12.setText(ejercicio12);
        TextView text13 = (TextView)findViewById(R.id.text13);
        text13.setText(ejercicio13);
        TextView text14 = (TextView)findViewById(R.id.text14);
        text14.setText(ejercicio14);
        TextView text15 = (TextView)findViewById(R.id.text15);
        text15.setText(ejercicio15);

        //gifs
        GifImageView gifImageView01 = (GifImageView) findViewById(R.id.gif01);
        try {
            // Reads the whole GIF asset into memory with IOUtils and hands the bytes to the view,
            // which then starts animating. The same block repeats for each of the fifteen rows
            // with only the slot number changed.
            InputStream inputStream = getAssets().open(gif01);
            byte[] bytes = IOUtils.toByteArray(inputStream);
            gifImageView01.setBytes(bytes);
            gifImageView01.startAnimation();
        } catch (IOException ex){ }

        GifImageView gifImageView02 = (GifImageView) findViewById(R.id.gif02);
        try {
            InputStream inputStream = getAssets().open(gif02);
            byte[] bytes = IOUtils.toByteArray(inputStream);
            gifImageView02.setBytes(bytes);
            gifImageView02.startAnimation();
        } catch (IOException ex){ }

        GifImageView gifImageView03 = (GifImageView) findViewById(R.id.gif03);
        try {
            InputStream inputStream = getAssets().open(gif03);
            byte[] bytes = IOUtils.toByteArray(inputStream);
            gifImageView03.setBytes(bytes);
            gifImageView03.startAnimation();
        } catch (IOException ex){ }

        GifImageView gifImageView04 = (GifImageView) findViewById(R.id.gif04);
        try {
            InputStream inputStream = getAssets().open(gif04);
            byte[] bytes = IOUtils.toByteArray(inputStream);
            gifImageView04.setBytes(bytes);
            gifImageView04.startAnimation();
        } catch (IOException ex){ }

        GifImageView gifImageView05 = (GifImageView) findViewById(R.id.gif05);
        try {
            InputStream inputStream = getAssets().open(gif05);
            byte[] bytes = IOUtils.toByteArray(inputStream);
            gifImageView05.setBytes(bytes);
            gifImageView05.startAnimation();
        } catch (IOException ex){ }

        GifImageView gifImageView06 = (GifImageView) findViewById(R.id.gif06);
        try {
            InputStream inputStream = getAssets().open(gif06);
            byte[] bytes = IOUtils.toByteArray(inputStream);
            gifImageView06.setBytes(bytes);
            gifImageView06.startAnimation();
        } catch (IOException ex){ }

        GifImageView gifImageView07 = (GifImageView) findViewById(R.id.gif07);
        try {
            InputStream inputStream = getAssets().open(gif07);
            byte[] bytes = IOUtils.toByteArray(inputStream);
            gifImageView07.setBytes(bytes);
            gifImageView07.startAnimation();
        } catch (IOException ex){ }

        GifImageView gifImageView08 = (GifImageView) findViewById(R.id.gif08);
        try {
            InputStream inputStream = getAssets().open(gif08);
            byte[] bytes = IOUtils.toByteArray(inputStream);
            gifImageView08.setBytes(bytes);
            gifImageView08.startAnimation();
        } catch (IOException ex){ }

        GifImageView gifImageView09 = (GifImageView) findViewById(R.id.gif09);
        try {
            InputStream inputStream = getAssets().open(gif09);
            byte[] bytes = IOUtils.toByteArray(inputStream);
            gifImageView09.setBytes(bytes);
            gifImageView09.startAnimation();
        } catch (IOException ex){ }

        GifImageView gifImageView10 = (GifImageView) findViewById(R.id.gif10);
        try {
            InputStream inputStream = getAssets().open(gif10);
            byte[] bytes = IOUtils.toByteArray(inputStream);
            gifImageView10.setBytes(bytes);
            gifImageView10.startAnimation();
        } catch (IOException ex){ }

        GifImageView gifImageView11 = (GifImageView) findViewById(R.id.gif11);
        try {
            InputStream inputStream = getAssets().open(gif11);
            byte[] bytes = IOUtils.toByteArray(inputStream);
            gifImageView11.setBytes(bytes);
            gifImageView11.startAnimation();
        } catch (IOException ex){ }

        GifImageView gifImageView12 = (GifImageView) findViewById(R.id.gif12);
        try {
            InputStream inputStream = getAssets().open(gif12);
            byte[] bytes = IOUtils.toByteArray(inputStream);
            gifImageView12.setBytes(bytes);
            gifImageView12.startAnimation();
        } catch (IOException ex){ }

        GifImageView gifImageView13 = (GifImageView) findViewById(R.id.gif13);
        try {
            InputStream inputStream = getAssets().open(gif13);
            byte[] bytes = IOUtils.toByteArray(inputStream);
            gifImageView13.setBytes(bytes);
            gifImageView13.startAnimation();
        } catch (IOException ex){ }

        GifImageView gifImageView14 = (GifImageView) findViewById(R.id.gif14);
        try {
            InputStream inputStream = getAssets().open(gif14);
            byte[] bytes = IOUtils.toByteArray(inputStream);
            gifImageView14.setBytes(bytes);
            gifImageView14.startAnimation();
        } catch (IOException ex){ }

        GifImageView gifImageView15 = (GifImageView) findViewById(R.id.gif15);
        try {
            InputStream inputStream = getAssets().open(gif15);
            byte[] bytes = IOUtils.toByteArray(inputStream);
            gifImageView15.setBytes(bytes);
            gifImageView15.startAnimation();
        } catch (IOException ex){ }

        //Tiempos
        TextView txt01 = (TextView)findViewById(R.id.secs01);
        // Every row shows the same timeSerie value, since this day uses one duration for all
        // exercises.
        txt01.setText(timeSerie);
        TextView txt02 = (TextView)findViewById(R.id.secs02);
        txt02.setText(timeSerie);
        TextView txt03 = (TextView)findViewById(R.id.secs03);
        txt03.setText(timeSerie);
        TextView txt04 = (TextView)findViewById(R.id.secs04);
        txt04.setText(timeSerie);
        TextView txt05 = (TextView)findViewById(R.id.secs05);
        txt05.setText(timeSerie);
        TextView txt06 = (TextView)findViewById(R.id.secs06);
        txt06.setText(timeSerie);
        TextView txt07 = (TextView)findViewById(R.id.secs07);
        txt07.setText(timeSerie);
        TextView txt08 = (TextView)findViewById(R.id.secs08);
        txt08.setText(timeSerie);
        TextView txt09 = (TextView)findViewById(R.id.secs09);
        txt09.setText(timeSerie);
        TextView txt10 = (TextView)findViewById(R.id.secs10);
        txt10.setText(timeSerie);
        TextView txt11 = (TextView)findViewById(R.id.secs11);
        txt11.setText(timeSerie);
        TextView txt12 = (TextView)findViewById(R.id.secs12);
        txt12.setText(timeSerie);
        TextView txt13 = (TextView)findViewById(R.id.secs13);
        txt13.setText(timeSerie);
        TextView txt14 = (TextView)findViewById(R.id.secs14);
        txt14.setText(timeSerie);
        TextView txt15 = (TextView)findViewById(R.id.secs15);
        txt15.setText(timeSerie);

        //-----------------------------------------------------
        final LinearLayout clicklayout01 = (LinearLayout) findViewById(R.id.layoutEjer01);
        final LinearLayout clicklayout02 = (LinearLayout) findViewById(R.id.layoutEjer02);
        final LinearLayout clicklayout03 = (LinearLayout) findViewById(R.id.layoutEjer03);
        final LinearLayout clicklayout04 = (LinearLayout) findViewById(R.id.layoutEjer04);
        final LinearLayout clicklayout05 = (LinearLayout) findViewById(R.id.layoutEjer05);
        final LinearLayout clicklayout06 = (LinearLayout) findViewById(R.id.layoutEjer06);
        final LinearLayout clicklayout07 = (LinearLayout) findViewById(R.id.layoutEjer07);
        final LinearLayout clicklayout08 = (LinearLayout) findViewById(R.id.layoutEjer08);
        final LinearLayout clicklayout09 = (LinearLayout) findViewById(R.id.layoutEjer09);
        final LinearLayout clicklayout10 = (LinearLayout) findViewById(R.id.layoutEjer10);
        final LinearLayout clicklayout11 = (LinearLayout) findViewById(R.id.layoutEjer11);
        final LinearLayout clicklayout12 = (LinearLayout) findViewById(R.id.layoutEjer12);
        final LinearLayout clicklayout13 = (LinearLayout) findViewById(R.id.layoutEjer13);
        final LinearLayout clicklayout14 = (LinearLayout) findViewById(R.id.layoutEjer14);
        final LinearLayout clicklayout15 = (LinearLayout) findViewById(R.id.layoutEjer15);

        //Crea que con un click simple hagas lo deseado en este caso mandar a un activity
        clicklayout01.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both flags are set before leaving so that a running countdown stops at its next
                // tick. Because they are already true when onPause runs, resumeCountdown stays
                // false and the count does not restart on return; the user has to press continue.
                isPaused = true; isCanceled = true;
                // The detail screen receives the slot's four values under the keys titulo, desc,
                // gif and video; every row listener below follows this pattern with its own slot.
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", ejercicio01);
                intent.putExtra("desc", desc01);
                intent.putExtra("gif", gif01);
                intent.putExtra("video", video01);
                startActivity(intent);
            }
        });
        clicklayout02.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true; isCanceled = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", ejercicio02);
                intent.putExtra("desc", desc02);
                intent.putExtra("gif", gif02);
                intent.putExtra("video", video02);
                startActivity(intent);
            }
        });
        clicklayout03.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true; isCanceled = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", ejercicio03);
                intent.putExtra("desc", desc03);
                intent.putExtra("gif", gif03);
                intent.putExtra("video", video03);
                startActivity(intent);
            }
        });
        clicklayout04.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true; isCanceled = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", ejercicio04);
                intent.putExtra("desc", desc04);
                intent.putExtra("gif", gif04);
                intent.putExtra("video", video04);
                startActivity(intent);
            }
        });
        clicklayout05.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true; isCanceled = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", ejercicio05);
                intent.putExtra("desc", desc05);
                intent.putExtra("gif", gif05);
                intent.putExtra("video", video05);
                startActivity(intent);
            }
        });
        clicklayout06.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true; isCanceled = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", ejercicio06);
                intent.putExtra("desc", desc06);
                intent.putExtra("gif", gif06);
                intent.putExtra("video", video06);
                startActivity(intent);
            }
        });
        clicklayout07.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true; isCanceled = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", ejercicio07);
                intent.putExtra("desc", desc07);
                intent.putExtra("gif", gif07);
                intent.putExtra("video", video07);
                startActivity(intent);
            }
        });
        clicklayout08.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true; isCanceled = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", ejercicio08);
                intent.putExtra("desc", desc08);
                intent.putExtra("gif", gif08);
                intent.putExtra("video", video08);
                startActivity(intent);
            }
        });
        clicklayout09.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true; isCanceled = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", ejercicio09);
                intent.putExtra("desc", desc09);
                intent.putExtra("gif", gif09);
                intent.putExtra("video", video09);
                startActivity(intent);
            }
        });
        clicklayout10.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true; isCanceled = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", ejercicio10);
                intent.putExtra("desc", desc10);
                intent.putExtra("gif", gif10);
                intent.putExtra("video", video10);
                startActivity(intent);
            }
        });
        clicklayout11.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true; isCanceled = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", ejercicio11);
                intent.putExtra("desc", desc11);
                intent.putExtra("gif", gif11);
                intent.putExtra("video", video11);
                startActivity(intent);
            }
        });
        clicklayout12.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true; isCanceled = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", ejercicio12);
                intent.putExtra("desc", desc12);
                intent.putExtra("gif", gif12);
                intent.putExtra("video", video12);
                startActivity(intent);
            }
        });
        clicklayout13.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true; isCanceled = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", ejercicio13);
                intent.putExtra("desc", desc13);
                intent.putExtra("gif", gif13);
                intent.putExtra("video", video13);
                startActivity(intent);
            }
        });
        clicklayout14.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true; isCanceled = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", ejercicio14);
                intent.putExtra("desc", desc14);
                intent.putExtra("gif", gif14);
                intent.putExtra("video", video14);
                startActivity(intent);
            }
        });
        clicklayout15.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true; isCanceled = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", ejercicio15);
                intent.putExtra("desc", desc15);
                intent.putExtra("gif", gif15);
                intent.putExtra("video", video15);
                startActivity(intent);
            }
        });
        //-----------------------------------------------------
        progressBar = findViewById(R.id.progressBar);
        // Rotated so the bar is mirrored and drains from the opposite end as progress falls.
        progressBar.setRotation(180);
        // textView shows whole seconds left; textView2 shows the start label until the first live
        // tick clears it.
        textView = findViewById(R.id.timer);
        textView2 = findViewById(R.id.timer2);
        textView2.setText(R.string.start);
        //-----------------------------------------------------

        ttsManager = new TTSManager();
        // Initialised before any handler can call initQueue, since handlers only run after
        // onCreate returns.
        ttsManager.init(this);

        //-----------------------------------------------------
        ImageView buttonClose = (ImageView) findViewById(R.id.buttonClose);
        buttonClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Routed through onBackPressed so that closing also cancels the timer and opens
                // Plan1Est.
                onBackPressed();
            }
        });

        ImageView buttonMenu = (ImageView) findViewById(R.id.buttonMenu);
        buttonMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only constructs DialogMenu with this activity; the reference is not kept.
                DialogMenu exp = new DialogMenu(Dia18.this);
            }
        });

        ImageView imageView = (ImageView) findViewById(R.id.buttonEditar);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only isPaused is set. As with a row click, onPause then finds a stopped count,
                // so the timer is not restarted on return from settings.
                isPaused = true;
                startActivity(new Intent(getApplication(), UserSettingsActivity.class));
            }
        });

        // Read by start(), its timer callbacks and the pause button. Those only run after onCreate
        // returns, so assigning it this late still comes before every use.
        sharedPref = PreferenceManager.getDefaultSharedPreferences(this);
        //-----------------------------------------------------
        final ImageView buttonInfo = (ImageView) findViewById(R.id.buttonInfo);
        buttonInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Showing a Dialog does not pause the activity, so this flag alone stops the
                // count, and dismissing the dialog does not restart it.
                isPaused = true;
                DialogInfo exe = new Dia18.DialogInfo(Dia18.this);
            }
        });

        ImageView imageView2 = (ImageView) findViewById(R.id.continuar);
        imageView2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Also resumes after a pause: start() builds a fresh timer from the saved
                // timeRemaining.
                start();
            }
        });

        ImageView imageView3 = (ImageView) findViewById(R.id.pausa);
        imageView3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The "voz" preference defaults to true when unset, so speech stays on until the
                // user turns it off.
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }
                // The timer itself is stopped at its next tick, which sees this flag and cancels.
                isPaused = true;
            }
        });
        //-----------------------------------------------------
        onNewIntent(getIntent());
    }

    //Inicia cuenta regresiva
    private void start() {
        // Both flags must be cleared first, or the new timer's first tick would cancel it at once.
        // This also clears the isPaused that onPause set, which lets onResume restart through
        // here.
        isPaused = false;
        isCanceled = false;
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        // Length is the remaining time rather than a fixed value, with 100 passed as the tick
        // interval.
        countDownTimer = new CountDownTimer(timeRemaining, 100) {

            @Override
            public void onTick(long millisUntilFinished) {
                // Cancellation is polled here, since the handlers only set flags and never touch
                // the timer directly.
                if (isPaused || isCanceled) {
                    cancel();
                } else {
                    // Integer division truncates: 9950 ms shows "9", and anything under 1000 ms
                    // shows "0".
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    textView2.setText("");
                    // Actualizar la progresBar
                    int progress = (int) (millisUntilFinished / 100);
                    // One progress unit per 100 ms: 10000 ms gives 100, and 6400 gives 64.
                    progressBar.setProgress(progress);
                    // Saved on every live tick, so a later start() resumes from this point.
                    timeRemaining = millisUntilFinished;
                }
            }

            @Override
            public void onFinish() {
                // Covers a count that runs out before a tick has seen the flag, so a paused or
                // closed screen does not open ActivityFrags.
                if (isPaused || isCanceled) return;
                // Reproducir sonidos
                if (sharedPref.getBoolean("pito", true)) {
                    // The whistle is gated by the "pito" preference, which also defaults to true.
                    SoundPool.playWhistle(getApplicationContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    // Speaks the first slot's title when the count ends, gated by "voz" like the
                    // other speech.
                    ttsManager.initQueue(ejercicio01);
                }
                // Cargar nueva actividad
                progressBar.setProgress(0);
                // No extras are put on this intent.
                Intent intent = new Intent(Dia18.this, ActivityFrags.class);
                startActivity(intent);
                // Passing zero for both animations makes the switch instant.
                overridePendingTransition(0, 0);
                // Finishes this activity and those below it with the same affinity, so this screen
                // is no longer in the back stack once the exercises start.
                finishAffinity();
            }
        }.start();

        // Spoken right after the timer is created, on every start, including resumes after a pause
        // or after onResume.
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
        // Setting isPaused makes the running timer cancel itself at its next tick; onResume's call
        // to start() clears it again.
        if (resumeCountdown) isPaused = true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A count that a flag had already stopped before onPause is left stopped; only a count cut
        // off by onPause restarts, from timeRemaining.
        if (resumeCountdown) {
            // Cleared before start(), so a later resume without another interrupted count does
            // nothing.
            resumeCountdown = false;
            start();
        }
    }

    @Override
    public void onBackPressed(){
        // isCanceled is set first so a timer that is still pending cannot reach onFinish and open
        // ActivityFrags after leaving.
        isCanceled = true;
        finish();
        // Opens Plan1Est directly instead of relying on whatever screen lies below in the back
        // stack.
        startActivity(new Intent(this, Plan1Est.class));
    }

    //======================================================
    public class DialogInfo {
        /**
         * Inner, non-static class whose constructor builds, fills and shows the dialog from the
         * static day fields, so creating the object is all a caller does.
         */
        DialogInfo(Context context) {
            //Setting del dialog
            final Dialog dialog = new Dialog(context);
            // Android requires window features to be requested before setContentView, so this
            // order must stay.
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(true);
            // A transparent window background leaves only the layout's own drawn background
            // visible.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.dialog_info_planes_rutina);
            // Full width, content height, with the DialogAnimation style and bottom gravity set
            // next.
            dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            dialog.getWindow().setGravity(Gravity.BOTTOM);

            TextView textDia = (TextView) dialog.findViewById(R.id.textDia);
            textDia.setText(nDia);

            TextView textPlanes = (TextView) dialog.findViewById(R.id.textPlanes);
            // Qualified with Dia18 because the local TextView of the same name hides the static
            // field; textRutina, textDesc and textCoach below are handled the same way.
            textPlanes.setText(Dia18.textPlanes);

            TextView textRutina = (TextView) dialog.findViewById(R.id.textRutina);
            textRutina.setText(Dia18.textRutina);

            TextView textDesc = (TextView) dialog.findViewById(R.id.textDesc);
            textDesc.setText(Dia18.textDesc);

            TextView textTimeEx = (TextView) dialog.findViewById(R.id.textTimeEx);
            // Shows the display strings timeSerie and timePause, not the countdown length.
            textTimeEx.setText(timeSerie);

            TextView textTimeRest = (TextView) dialog.findViewById(R.id.textTimeRest);
            textTimeRest.setText(timePause);

            TextView textCoach = (TextView) dialog.findViewById(R.id.textCoach);
            textCoach.setText(Dia18.textCoach);

            Button btnOk = (Button) dialog.findViewById(R.id.buttonOk);
            btnOk.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Only dismisses. The dialog is also cancelable, and neither way of closing it
                    // restarts the countdown.
                    dialog.dismiss();
                }
            });
            dialog.show();
        }
    }
}
