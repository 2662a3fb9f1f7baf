/*
 * Shows a cool-down stretching routine of fifteen exercise rows and runs a short countdown. When
 * the countdown reaches zero it opens ActivityFrags and closes this screen together with the
 * screens below it. onCreate fills the public static routine fields from resources, writes them
 * into the layout, loads each row's GIF from assets and wires every button. Those same static
 * fields are what DialogInfo and the row click handlers read. The countdown is steered by isPaused
 * and isCanceled, which make a running timer stop on its next tick, while timeRemaining keeps the
 * last ticked value so start() can resume from there. onPause and onResume use resumeCountdown to
 * stop and restart a live countdown while the screen is hidden, and speech and the whistle follow
 * the "voz" and "pito" preferences, both on by default.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Est.CoolDown.Est05;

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
import stretching.stretch.splits.flexibilitytraining.Rut.Est.CoolDown.CoolDownAct;
import stretching.stretch.splits.flexibilitytraining.Rut.Est.CoolDown.Est05.w.ActivityFrags;
import stretching.stretch.splits.flexibilitytraining.Videos;

/**
 * The row taps and the info, settings and pause buttons stop the countdown by setting flags rather
 * than calling cancel(), and the timer acts on those flags at its next tick.
 */
public class CoolEnt05 extends AppCompatActivity {

    // View Elements
    private TextView textView, textView2;
    private ProgressBar progressBar;
    /**
     * Created and initialised in onCreate before any click handler can run, so start(), onFinish
     * and the pause handler always find it set.
     */
    private TTSManager ttsManager = null;

    /**
     * Set by the pause, info, settings and row handlers and by onPause, and cleared only by
     * start(). It is read on every tick, so once set it stops the timer within one 100 ms
     * interval.
     */
    private boolean isPaused = false;
    /**
     * Set by the row handlers and onBackPressed. Like isPaused, it makes the next tick cancel the
     * timer and makes onFinish return without opening the next screen. Only start() clears it.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left in the countdown, starting at 10000. Each accepted tick overwrites it, so
     * after a pause start() builds a new timer for whatever was left. For example, a pause seen
     * after the 6400 ms tick resumes a 6400 ms countdown. Nothing in this class sets it back to
     * 10000.
     */
    private long timeRemaining = 10000; //10 segundos
    /**
     * Null until start() first runs. onPause uses that null check to tell whether a countdown was
     * ever started.
     */
    private CountDownTimer countDownTimer;
    /**
     * True only between an onPause that stopped a live countdown and the onResume that follows it.
     */
    private boolean resumeCountdown = false;
    /**
     * Read for the "voz" and "pito" keys. It is assigned in onCreate after the handlers are
     * attached, but before any of them can fire.
     */
    private SharedPreferences sharedPref;

    /**
     * Static, so these values are shared by every instance and are overwritten by each onCreate.
     * These four hold resource ids, not text, so setText resolves them through its int overload.
     */
    public static int imagenFondo, textTitulo, textDesc, textCoach;
    /**
     * Text shown as-is on the rows and in the info dialog. Neither value feeds the countdown,
     * which runs on timeRemaining instead.
     */
    public static String timeSerie, timePause;
    /**
     * Each slot holds a display name, a description, a GIF asset file name and a value from
     * Videos, and the row handlers pass all four to DetailActCls. ejercicio01 is also spoken when
     * the countdown ends.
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
        // Fixing portrait here means turning the device does not switch this screen to landscape.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_clase);

        // The routine's header content. DialogInfo reads the same ids again.
        imagenFondo = R.drawable.est_musc_03;
        textTitulo = R.string.est_posWorkout_05;
        textDesc = R.string.Desc_estiramientoa;
        textCoach = R.string.est_plans_04_coach;

        ImageView image = (ImageView)findViewById(R.id.image);
        image.setImageResource(imagenFondo);

        TextView titulo = (TextView)findViewById(R.id.titulo);
        TextView desc = (TextView)findViewById(R.id.desc);
        titulo.setText(textTitulo);
        desc.setText(textDesc);

        // Both are kept as strings because they go straight into TextViews.
        timeSerie = "30";
        timePause = "15";

        // Slots are filled from resource ids in a fixed order. Slots 13 and 14 use the same
        // resources as slots 5 and 6.
        ejercicio01 = getResources().getString(R.string.est_01);
        desc01 = getResources().getString(R.string.Desc_est_01);
        gif01 = "est_01.gif";
        video01 = Videos.est_01;

        ejercicio02 = getResources().getString(R.string.est_02);
        desc02 = getResources().getString(R.string.Desc_est_02);
        gif02 = "est_02.gif";
        video02 = Videos.est_02;

        ejercicio03 = getResources().getString(R.string.est_47);
        desc03 = getResources().getString(R.string.Desc_est_47);
        gif03 = "est_47.gif";
        video03 = Videos.est_47;

        ejercicio04 = getResources().getString(R.string.est_23);
        desc04 = getResources().getString(R.string.Desc_est_23);
        gif04 = "est_23.gif";
        video04 = Videos.est_23;

        ejercicio05 = getResources().getString(R.string.est_12);
        desc05 = getResources().getString(R.string.Desc_est_12);
        gif05 = "est_12.gif";
        video05 = Videos.est_12;

        ejercicio06 = getResources().getString(R.string.est_13);
        desc06 = getResources().getString(R.string.Desc_est_13);
        gif06 = "est_13.gif";
        video06 = Videos.est_13;

        ejercicio07 = getResources().getString(R.string.est_15);
        desc07 = getResources().getString(R.string.Desc_est_15);
        gif07 = "est_15.gif";
        video07 = Videos.est_15;

        ejercicio08 = getResources().getString(R.string.est_16);
        desc08 = getResources().getString(R.string.Desc_est_16);
        gif08 = "est_16.gif";
        video08 = Videos.est_16;

        ejercicio09 = getResources().getString(R.string.est_17);
        desc09 = getResources().getString(R.string.Desc_est_17);
        gif09 = "est_17.gif";
        video09 = Videos.est_17;

        ejercicio10 = getResources().getString(R.string.est_18);
        desc10 = getResources().getString(R.string.Desc_est_18);
        gif10 = "est_18.gif";
        video10 = Videos.est_18;

        ejercicio11 = getResources().getString(R.string.est_41);
        desc11 = getResources().getString(R.string.Desc_est_41);
        gif11 = "est_41.gif";
        video11 = Videos.est_41;

        ejercicio12 = getResources().getString(R.string.est_42);
        desc12 = getResources().getString(R.string.Desc_est_42);
        gif12 = "est_42.gif";
        video12 = Videos.est_42;

        ejercicio13 = getResources().getString(R.string.est_12);
        desc13 = getResources().getString(R.string.Desc_est_12);
        gif13 = "est_12.gif";
        video13 = Videos.est_12;

        ejercicio14 = getResources().getString(R.string.est_13);
        desc14 = getResources().getString(R.string.Desc_est_13);
        gif14 = "est_13.gif";
        video14 = Videos.est_13;

        ejercicio15 = getResources().getString(R.string.est_22);
        desc15 = getResources().getString(R.string.Desc_est_22);
        gif15 = "est_22.gif";
        video15 = Videos.est_22;

        // Each row's name view receives the matching slot's name. If the layout lacked one of
        // these ids, findViewById would return null and that setText call would throw.
        TextView textEjer01 = (TextView)findViewById(R.id.text01);
        TextView textEjer02 = (TextView)findViewById(R.id.text02);
        TextView textEjer03 = (TextView)findViewById(R.id.text03);
        TextView textEjer04 = (TextView)findViewById(R.id.text04);
        TextView textEjer05 = (TextView)findViewById(R.id.text05);
        TextView textEjer06 = (TextView)findViewById(R.id.text06);
        TextView textEjer07 = (TextView)findViewById(R.id.text07);
        TextView textEjer08 = (TextView)findViewById(R.id.text08);
        TextView textEjer09 = (TextView)findViewById(R.id.text09);
        TextView textEjer10 = (TextView)findViewById(R.id.text10);
        TextView textEjer11 = (TextView)findViewById(R.id.text11);
        TextView textEjer12 = (TextView)findViewById(R.id.text12);
        TextView textEjer13 = (TextView)findViewById(R.id.text13);
        TextView textEjer14 = (TextView)findViewById(R.id.text14);
        TextView textEjer15 = (TextView)findViewById(R.id.text15);
        textEjer01.setText(ejercicio01);
        textEjer02.setText(ejercicio02);
        textEjer03.setText(ejercicio03);
        textEjer04.setText(ejercicio04);
        textEjer05.setText(ejercicio05);
        textEjer06.setText(ejercicio06);
        textEjer07.setText(ejercicio07);
        textEjer08.setText(ejercicio08);
        textEjer09.setText(ejercicio09);
        textEjer10.setText(ejercicio10);
        textEjer11.setText(ejercicio11);
        textEjer12.setText(ejercicio12);
        textEjer13.setText(ejercicio13);
        textEjer14.setText(ejercicio14);
        textEjer15.setText(ejercicio15);

        // This local GifImageView shadows the static field gif01. That is why the file name is
        // read as this.gif01 (the static field reached through the instance) and why the click
        // handlers write CoolEnt05.gif01.
        GifImageView gif01 = (GifImageView) findViewById(R.id.gif01);
        try {
            // The whole asset is read into memory and handed to the view as bytes. If opening or
            // reading fails, the IOException is swallowed and that row shows no animation. Each
            // GIF has its own try block, so one failed file does not stop the others from loading.
            byte[] bytes = IOUtils.toByteArray(getAssets().open(this.gif01));
            // Add the gif to the view
            gif01.setBytes(bytes);
            gif01.startAnimation();
        } catch(IOException ex) {}

        // Every remaining row repeats the same steps with its own slot: read the asset, set the
        // bytes, start the animation, ignore read failures.
        GifImageView gif02 = (GifImageView) findViewById(R.id.gif02);
        try {
            byte[] bytes = IOUtils.toByteArray(getAssets().open(this.gif02));
            // Add the gif to the view
            gif02.setBytes(bytes);
            gif02.startAnimation();
        } catch(IOException ex) {}

        GifImageView gif03 = (GifImageView) findViewById(R.id.gif03);
        try {
            byte[] bytes = IOUtils.toByteArray(getAssets().open(this.gif03));
            // Add the gif to the view
            gif03.setBytes(bytes);
            gif03.startAnimation();
        } catch(IOException ex) {}

        GifImageView gif04 = (GifImageView) findViewById(R.id.gif04);
        try {
            byte[] bytes = IOUtils.toByteArray(getAssets().open(this.gif04));
            // Add the gif to the view
            gif04.setBytes(bytes);
            gif04.startAnimation();
        } catch(IOException ex) {}

        GifImageView gif05 = (GifImageView) findViewById(R.id.gif05);
        try {
            byte[] bytes = IOUtils.toByteArray(getAssets().open(this.gif05));
            // Add the gif to the view
            gif05.setBytes(bytes);
            gif05.startAnimation();
        } catch(IOException ex) {}

        GifImageView gif06 = (GifImageView) findViewById(R.id.gif06);
        try {
            byte[] bytes = IOUtils.toByteArray(getAssets().open(this.gif06));
            // Add the gif to the view
            gif06.setBytes(bytes);
            gif06.startAnimation();
        } catch(IOException ex) {}

        GifImageView gif07 = (GifImageView) findViewById(R.id.gif07);
        try {
            byte[] bytes = IOUtils.toByteArray(getAssets().open(this.gif07));
            // Add the gif to the view
            gif07.setBytes(bytes);
            gif07.startAnimation();
        } catch(IOException ex) {}

        GifImageView gif08 = (GifImageView) findViewById(R.id.gif08);
        try {
            byte[] bytes = IOUtils.toByteArray(getAssets().open(this.gif08));
            // Add the gif to the view
            gif08.setBytes(bytes);
            gif08.startAnimation();
        } catch(IOException ex) {}

        GifImageView gif09 = (GifImageView) findViewById(R.id.gif09);
        try {
            byte[] bytes = IOUtils.toByteArray(getAssets().open(this.gif09));
            // Add the gif to the view
            gif09.setBytes(bytes);
            gif09.startAnimation();
        } catch(IOException ex) {}

        GifImageView gif10 = (GifImageView) findViewById(R.id.gif10);
        try {
            byte[] bytes = IOUtils.toByteArray(getAssets().open(this.gif10));
            // Add the gif to the view
            gif10.setBytes(bytes);
            gif10.startAnimation();
        } catch(IOException ex) {}

        GifImageView gif11 = (GifImageView) findViewById(R.id.gif11);
        try {
            byte[] bytes = IOUtils.toByteArray(getAssets().open(this.gif11));
            // Add the gif to the view
            gif11.setBytes(bytes);
            gif11.startAnimation();
        } catch(IOException ex) {}

        GifImageView gif12 = (GifImageView) findViewById(R.id.gif12);
        try {
            byte[] bytes = IOUtils.toByteArray(getAssets().open(this.gif12));
            // Add the gif to the view
            gif12.setBytes(bytes);
            gif12.startAnimation();
        } catch(IOException ex) {}

        GifImageView gif13 = (GifImageView) findViewById(R.id.gif13);
        try {
            byte[] bytes = IOUtils.toByteArray(getAssets().open(this.gif13));
            // Add the gif to the view
            gif13.setBytes(bytes);
            gif13.startAnimation();
        } catch(IOException ex) {}

        GifImageView gif14 = (GifImageView) findViewById(R.id.gif14);
        try {
            byte[] bytes = IOUtils.toByteArray(getAssets().open(this.gif14));
            // Add the gif to the view
            gif14.setBytes(bytes);
            gif14.startAnimation();
        } catch(IOException ex) {}

        GifImageView gif15 = (GifImageView) findViewById(R.id.gif15);
        try {
            byte[] bytes = IOUtils.toByteArray(getAssets().open(this.gif15));
            // Add the gif to the view
            gif15.setBytes(bytes);
            gif15.startAnimation();
        } catch(IOException ex) {}

        // Every row shows the same exercise time, timeSerie.
        TextView secs01 = (TextView)findViewById(R.id.secs01);
        TextView secs02 = (TextView)findViewById(R.id.secs02);
        TextView secs03 = (TextView)findViewById(R.id.secs03);
        TextView secs04 = (TextView)findViewById(R.id.secs04);
        TextView secs05 = (TextView)findViewById(R.id.secs05);
        TextView secs06 = (TextView)findViewById(R.id.secs06);
        TextView secs07 = (TextView)findViewById(R.id.secs07);
        TextView secs08 = (TextView)findViewById(R.id.secs08);
        TextView secs09 = (TextView)findViewById(R.id.secs09);
        TextView secs10 = (TextView)findViewById(R.id.secs10);
        TextView secs11 = (TextView)findViewById(R.id.secs11);
        TextView secs12 = (TextView)findViewById(R.id.secs12);
        TextView secs13 = (TextView)findViewById(R.id.secs13);
        TextView secs14 = (TextView)findViewById(R.id.secs14);
        TextView secs15 = (TextView)findViewById(R.id.secs15);
        secs01.setText(timeSerie);
        secs02.setText(timeSerie);
        secs03.setText(timeSerie);
        secs04.setText(timeSerie);
        secs05.setText(timeSerie);
        secs06.setText(timeSerie);
        secs07.setText(timeSerie);
        secs08.setText(timeSerie);
        secs09.setText(timeSerie);
        secs10.setText(timeSerie);
        secs11.setText(timeSerie);
        secs12.setText(timeSerie);
        secs13.setText(timeSerie);
        secs14.setText(timeSerie);
        secs15.setText(timeSerie);

        final LinearLayout layoutEjer01 = (LinearLayout)findViewById(R.id.layoutEjer01);
        final LinearLayout layoutEjer02 = (LinearLayout)findViewById(R.id.layoutEjer02);
        final LinearLayout layoutEjer03 = (LinearLayout)findViewById(R.id.layoutEjer03);
        final LinearLayout layoutEjer04 = (LinearLayout)findViewById(R.id.layoutEjer04);
        final LinearLayout layoutEjer05 = (LinearLayout)findViewById(R.id.layoutEjer05);
        final LinearLayout layoutEjer06 = (LinearLayout)findViewById(R.id.layoutEjer06);
        final LinearLayout layoutEjer07 = (LinearLayout)findViewById(R.id.layoutEjer07);
        final LinearLayout layoutEjer08 = (LinearLayout)findViewById(R.id.layoutEjer08);
        final LinearLayout layoutEjer09 = (LinearLayout)findViewById(R.id.layoutEjer09);
        final LinearLayout layoutEjer10 = (LinearLayout)findViewById(R.id.layoutEjer10);
        final LinearLayout layoutEjer11 = (LinearLayout)findViewById(R.id.layoutEjer11);
        final LinearLayout layoutEjer12 = (LinearLayout)findViewById(R.id.layoutEjer12);
        final LinearLayout layoutEjer13 = (LinearLayout)findViewById(R.id.layoutEjer13);
        final LinearLayout layoutEjer14 = (LinearLayout)findViewById(R.id.layoutEjer14);
        final LinearLayout layoutEjer15 = (LinearLayout)findViewById(R.id.layoutEjer15);

        // Opening an exercise's detail screen sets both flags, so a running countdown cancels
        // itself on its next tick and onFinish cannot open ActivityFrags while the detail screen
        // is up. Because isPaused is already true when onPause runs, resumeCountdown stays false,
        // and after returning the countdown waits for the continue button.
        layoutEjer01.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", ejercicio01);
                intent.putExtra("desc", desc01);
                // The class-qualified name is needed because the local GifImageView gif01 shadows
                // the static field inside onCreate.
                intent.putExtra("gif", CoolEnt05.gif01);
                intent.putExtra("video", video01);
                startActivity(intent);
            }
        });

        // Same as row 1, but with slot 02's values. Rows 3 to 15 follow the same pattern, each
        // with its own slot.
        layoutEjer02.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", ejercicio02);
                intent.putExtra("desc", desc02);
                intent.putExtra("gif", CoolEnt05.gif02);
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
                intent.putExtra("gif", CoolEnt05.gif03);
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
                intent.putExtra("gif", CoolEnt05.gif04);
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
                intent.putExtra("gif", CoolEnt05.gif05);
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
                intent.putExtra("gif", CoolEnt05.gif06);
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
                intent.putExtra("gif", CoolEnt05.gif07);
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
                intent.putExtra("gif", CoolEnt05.gif08);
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
                intent.putExtra("gif", CoolEnt05.gif09);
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
                intent.putExtra("gif", CoolEnt05.gif10);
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
                intent.putExtra("gif", CoolEnt05.gif11);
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
                intent.putExtra("gif", CoolEnt05.gif12);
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
                intent.putExtra("gif", CoolEnt05.gif13);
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
                intent.putExtra("gif", CoolEnt05.gif14);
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
                intent.putExtra("gif", CoolEnt05.gif15);
                intent.putExtra("video", video15);
                startActivity(intent);
            }
        });

        // Timer
        progressBar = findViewById(R.id.progressBar);
        // The bar is rotated half a turn so its fill runs from the opposite end. Each tick sets
        // the progress to millisUntilFinished / 100, so the bar shrinks as time runs out.
        progressBar.setRotation(180);
        textView = findViewById(R.id.timer);
        textView2 = findViewById(R.id.timer2);
        // Shown until the countdown's first accepted tick, which clears it.
        textView2.setText(R.string.start);

        //Start Text To Speech
        ttsManager = new TTSManager();
        // init runs once per activity instance, before any handler that queues speech can fire.
        ttsManager.init(this);

        //Cerrar actividad
        ImageView buttonCerrar = (ImageView)findViewById(R.id.buttonClose);
        // Goes through onBackPressed, so the close button and the system back key share one path
        // that cancels the countdown and opens CoolDownAct.
        buttonCerrar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        //Boton Menu
        ImageView buttonMenu = (ImageView)findViewById(R.id.buttonMenu);
        buttonMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The handler only constructs the menu object and keeps no reference to it. Unlike
                // the other buttons, it does not touch the countdown flags.
                new DialogMenu(CoolEnt05.this);
            }
        });

        //Boton Editar
        ImageView buttonEditar = (ImageView)findViewById(R.id.buttonEditar);
        buttonEditar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only isPaused is set, so the countdown stops on its next tick. onPause then
                // finds isPaused true and does not arrange a resume, so the user restarts the
                // countdown with the continue button.
                isPaused = true;
                startActivity(new Intent(getApplication(), UserSettingsActivity.class));
            }
        });

        //Shared Preferences
        sharedPref = PreferenceManager.getDefaultSharedPreferences(this);

        //Boton .Modal Info
        ImageView buttonInfo = (ImageView)findViewById(R.id.buttonInfo);
        // Pausing first means the countdown stays stopped while the info sheet is open, and
        // dismissing the sheet does not restart it.
        buttonInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                // DialogInfo's constructor builds and shows the dialog itself, so the instance is
                // not needed afterwards.
                DialogInfo modalInfo = new DialogInfo(CoolEnt05.this);
            }
        });

        ImageView buttonContinuar = (ImageView)findViewById(R.id.continuar);
        // Both the first start and every later resume go through start(), which continues from
        // timeRemaining.
        buttonContinuar.setOnClickListener (new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                start();
            }
        });

        ImageView buttonPause = (ImageView) findViewById(R.id.pausa);
        // Pausing only sets the flag. The timer cancels itself on its next tick, and the last
        // ticked value stays in timeRemaining for the next start(). When voice is enabled, the
        // spoken notice is queued before the flag is set.
        buttonPause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //Voz pausado
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }
                //Boton Pausa
                isPaused = true;
            }
        });

        // CoolEnt05 does not override onNewIntent, so this call hands the launching intent to the
        // inherited handler.
        onNewIntent(getIntent());
    }

    /**
     * Starts or resumes the countdown from timeRemaining, ticking every 100 ms. It clears both
     * flags first so the new timer's ticks are accepted. It also cancels any earlier timer, so an
     * old and a new timer cannot tick together or both reach onFinish and open ActivityFrags
     * twice.
     */
    private void start() {
        isPaused = false;
        isCanceled = false;
        //Tiempo de ejecución de ciclo
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        // The 100 ms interval matches the progress scale: millisUntilFinished / 100 moves one
        // progress step per tick. For example, 10000 ms starts at about 100 and 4350 ms gives 43.
        countDownTimer = new CountDownTimer(this.timeRemaining, 100) {
            public void onTick(long millisUntilFinished) {
                // A tick that arrives after a pause or cancel stops this timer instead of updating
                // the views, so timeRemaining keeps the last accepted value.
                if (!isPaused && !isCanceled) {
                    // Integer division truncates, so 9950 ms shows 9 and the final second shows 0.
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    textView2.setText("");

                    int progress = (int) (millisUntilFinished / 100);
                    progressBar.setProgress(progress);

                    CoolEnt05.this.timeRemaining = millisUntilFinished;
                } else {
                    cancel();
                }
            }

            public void onFinish() {
                // A pause or cancel that lands between the last tick and the finish must not open
                // the next screen.
                if (isPaused || isCanceled) return;
                //Start SoundPool WistSound
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getApplicationContext());
                }
                //Voz ejercicio
                if (sharedPref.getBoolean("voz", true)) {
                    // Announces the routine's first exercise by name as the timer ends.
                    ttsManager.initQueue(ejercicio01);
                }

                progressBar.setProgress(0);
                // ActivityFrags opens with no transition animation. finishAffinity then closes
                // this activity and the ones below it in the task that share its affinity, so
                // pressing back from ActivityFrags does not return here.
                Intent intent = new Intent(CoolEnt05.this, ActivityFrags.class);
                startActivity(intent);
                overridePendingTransition(0, 0);
                finishAffinity();
            }
        };
        // The start announcement is queued after the timer is running. Because resumes also come
        // through start(), it plays again after every pause or return to the screen.
        countDownTimer.start();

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
        // Setting isPaused makes the timer's next tick cancel it. onResume's start() clears the
        // flag again.
        if (resumeCountdown) isPaused = true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // start() continues from timeRemaining, so a countdown hidden with about 7 seconds left
        // picks up from there instead of restarting from 10.
        if (resumeCountdown) {
            resumeCountdown = false;
            start();
        }
    }

    /**
     * isCanceled is set before finishing, so a tick or finish still pending on the timer neither
     * updates the views nor opens ActivityFrags. CoolDownAct is then started explicitly rather
     * than relying on whatever is on the back stack.
     */
    @Override
    public void onBackPressed() {
        //Cerrar actividad y volver a Actividades
        isCanceled = true;
        finish();
        startActivity(new Intent(this, CoolDownAct.class));
    }

    /**
     * An inner class whose constructor does all the work. It reads the activity's static routine
     * fields to fill the sheet.
     */
    public class DialogInfo {
        DialogInfo(Context context) {
            final Dialog dialog = new Dialog(context);
            // The title bar is removed and the window background made transparent, so only
            // dialog_info's own layout is drawn. The window is then stretched to full width, sized
            // to its content, and anchored to the bottom with the DialogAnimation style.
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(true);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.dialog_info);
            dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            dialog.getWindow().setGravity(Gravity.BOTTOM);

            TextView titulo = (TextView)dialog.findViewById(R.id.textRutina);
            TextView desc = (TextView)dialog.findViewById(R.id.textDesc);
            TextView timeEje = (TextView)dialog.findViewById(R.id.textTimeEx);
            TextView timeRest = (TextView)dialog.findViewById(R.id.textTimeRest);
            TextView coach = (TextView)dialog.findViewById(R.id.textCoach);
            // textTitulo, textDesc and textCoach are resource ids resolved by setText(int), while
            // timeSerie and timePause are shown as plain text.
            titulo.setText(textTitulo);
            desc.setText(textDesc);
            timeEje.setText(timeSerie);
            timeRest.setText(timePause);
            coach.setText(textCoach);

            Button dialogButton = (Button) dialog.findViewById(R.id.buttonOk);
            // Because setCancelable(true) is set, tapping outside also closes the sheet. Neither
            // way of closing it restarts the countdown.
            dialogButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            dialog.show();
        }
    }

}
