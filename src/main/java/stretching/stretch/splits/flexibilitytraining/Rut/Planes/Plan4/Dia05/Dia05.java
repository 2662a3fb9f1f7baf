/*
 * Shows day five of a stretching plan: fifteen exercises, each with its name, a looping GIF read
 * from the app assets and a fixed seconds label, plus a get-ready countdown that opens the
 * exercise sequence. onCreate fills the public static exercise fields, then the views, then the
 * row and toolbar handlers, and start() runs the countdown. The countdown shares the isPaused and
 * isCanceled flags with the row and button handlers and with onPause; setting either flag makes
 * the next tick cancel the timer. timeRemaining keeps the milliseconds still to count, so a later
 * start() continues from there. When the countdown ends without a pause, it plays a whistle and
 * speaks the first exercise name as the preferences allow, then opens ActivityFrags and finishes
 * this activity together with the ones below it that share its affinity.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan4.Dia05;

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
import java.io.InputStream;

import org.apache.commons.io.IOUtils;

import stretching.stretch.splits.flexibilitytraining.DialogMenu;
import stretching.stretch.splits.flexibilitytraining.R;
import stretching.stretch.splits.flexibilitytraining.Rut.AConfig.DetailActCls;
import stretching.stretch.splits.flexibilitytraining.Rut.AConfig.SoundPool;
import stretching.stretch.splits.flexibilitytraining.Rut.AConfig.UserSettingsActivity;
import stretching.stretch.splits.flexibilitytraining.Rut.AConfig.helper.CountDownTimer;
import stretching.stretch.splits.flexibilitytraining.Rut.AConfig.helper.TTSManager;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan4.Dia05.exercise.ActivityFrags;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan4.Plan4Est;
import stretching.stretch.splits.flexibilitytraining.Videos;

/**
 * The exercise fields are public static, so they keep their values after this instance is gone and
 * any class can read them; each onCreate overwrites them.
 */
public class Dia05 extends AppCompatActivity {    

    /**
     * The countdown bar; each tick sets its progress to the remaining milliseconds divided by 100.
     */
    private ProgressBar progressBar;
    private TextView textView;
    private TextView textView2;
    /**
     * Speaks prompts only when the "voz" preference is on, which defaults to true; it is created
     * and initialised in onCreate before any handler can run.
     */
    private TTSManager ttsManager = null;
    private SharedPreferences sharedPref;
    /**
     * Set by the pause, info and edit buttons, by the exercise rows and by onPause; only start()
     * clears it. The running timer checks it on every tick and cancels itself, so a pause takes
     * effect within one tick.
     */
    private boolean isPaused = false;
    /**
     * Set by the exercise rows and by onBackPressed; the timer treats it exactly like isPaused,
     * and only start() clears it.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left to count, starting at 10000, so the first start() runs a ten-second
     * countdown. Each unpaused tick stores the value it just showed, so after a pause at 6,420 ms
     * the next start() counts from 6,420 and not from 10,000.
     */
    private long timeRemaining = 10000;
    /**
     * Null until the first start(); onPause reads null as a countdown that never began, and
     * start() cancels any earlier timer before it replaces it.
     */
    private CountDownTimer countDownTimer;
    /**
     * Set in onPause only when a countdown was actually running, and used up by onResume to start
     * it again.
     */
    private boolean resumeCountdown = false;

    /**
     * The suffix NN ties together one exercise slot: ejercicioNN, descNN, gifNN and videoNN, plus
     * the views textNN, gifNN, secsNN and layoutEjerNN.
     */
    public static String nDia, ejercicio01, ejercicio02, ejercicio03, ejercicio04, ejercicio05, ejercicio06, ejercicio07, ejercicio08, ejercicio09, ejercicio10, ejercicio11, ejercicio12, ejercicio13, ejercicio14, ejercicio15;
    /**
     * Exercise descriptions, passed to the detail screen under the "desc" key.
     */
    public static String desc01, desc02, desc03, desc04, desc05, desc06, desc07, desc08, desc09, desc10, desc11, desc12, desc13, desc14, desc15;
    /**
     * Text only: timeSerie fills every secs label and the info dialog, and timePause appears only
     * in the info dialog; neither sets the countdown length.
     */
    public static String timeSerie, timePause;
    /**
     * Asset file names. Each is opened with getAssets().open in onCreate and passed to the detail
     * screen under the "gif" key.
     */
    public static String gif01, gif02, gif03, gif04, gif05, gif06, gif07, gif08, gif09, gif10, gif11, gif12, gif13, gif14, gif15;
    /**
     * Values taken from Videos and passed to the detail screen under the "video" key.
     */
    public static String video01, video02, video03, video04, video05, video06, video07, video08, video09, video10, video11, video12, video13, video14, video15;
    /**
     * These hold resource ids, not text; setText(int) and setImageResource resolve them when the
     * views are filled.
     */
    public static int textDia, textRutina, imagenFondo, textCoach, textDesc, textPlanes;

    @Override
    protected void onCreate(final Bundle savedInstanceState) 
    {
        // The static fields must be assigned before the views that read them are filled, and
        // before the click handlers, which read them when a click arrives.
        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_clase_est_planes);

        // nDia is the day shown as plain text; textDia holds only the matching string resource id.
        nDia = "5";
        textDia = R.string.dia5;
        textRutina = R.string.est_warm_02;
        textCoach = R.string.est_plans_04_desc;
        textDesc = R.string.Desc_estiramientoa;
        textPlanes = R.string.est_plans_04;
        imagenFondo = R.drawable.est_plans_04;

        ((ImageView) findViewById(R.id.image)).setImageResource(imagenFondo);
        ((TextView) findViewById(R.id.titulo)).setText(textRutina);
        ((TextView) findViewById(R.id.desc)).setText(textDesc);
        ((TextView) findViewById(R.id.textDia)).setText(nDia);

        // Seconds shown next to each exercise; the countdown in start() takes its length from
        // timeRemaining instead.
        timeSerie = "30";
        timePause = "15";

        // Each group of four lines fills one slot. The gif name must match an asset file;
        // otherwise open throws an IOException, which is caught below, and that slot shows no
        // image.
        ejercicio01 = getResources().getString(R.string.est_03);
        desc01 = getResources().getString(R.string.Desc_est_03);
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

        // GifImageView takes the whole GIF as a byte array, so the asset is read fully with
        // IOUtils.toByteArray, handed over with setBytes, and only then animated. A missing or
        // unreadable file is caught and ignored, so the row still shows its name and seconds.
        final GifImageView gifImage01 = findViewById(R.id.gif01);
        try {
            final InputStream is = getAssets().open(gif01);
            final byte[] buffer = IOUtils.toByteArray(is);
            gifImage01.setBytes(buffer);
            gifImage01.startAnimation();
        } catch (final IOException e) {
        }

        // Slots 2 to 15 repeat the slot 1 loading pattern, each with its own gifNN view and file
        // name.
        final GifImageView gifImage02 = findViewById(R.id.gif02);
        try {
            final InputStream is = getAssets().open(gif02);
            final byte[] buffer = IOUtils.toByteArray(is);
            gifImage02.setBytes(buffer);
            gifImage02.startAnimation();
        } catch (final IOException e) {
        }

        final GifImageView gifImage03 = findViewById(R.id.gif03);
        try {
            final InputStream is = getAssets().open(gif03);
            final byte[] buffer = IOUtils.toByteArray(is);
            gifImage03.setBytes(buffer);
            gifImage03.startAnimation();
        } catch (final IOException e) {
        }

        final GifImageView gifImage04 = findViewById(R.id.gif04);
        try {
            final InputStream is = getAssets().open(gif04);
            final byte[] buffer = IOUtils.toByteArray(is);
            gifImage04.setBytes(buffer);
            gifImage04.startAnimation();
        } catch (final IOException e) {
        }

        final GifImageView gifImage05 = findViewById(R.id.gif05);
        try {
            final InputStream is = getAssets().open(gif05);
            final byte[] buffer = IOUtils.toByteArray(is);
            gifImage05.setBytes(buffer);
            gifImage05.startAnimation();
        } catch (final IOException e) {
        }

        final GifImageView gifImage06 = findViewById(R.id.gif06);
        try {
            final InputStream is = getAssets().open(gif06);
            final byte[] buffer = IOUtils.toByteArray(is);
            gifImage06.setBytes(buffer);
            gifImage06.startAnimation();
        } catch (final IOException e) {
        }

        final GifImageView gifImage07 = findViewById(R.id.gif07);
        try {
            final InputStream is = getAssets().open(gif07);
            final byte[] buffer = IOUtils.toByteArray(is);
            gifImage07.setBytes(buffer);
            gifImage07.startAnimation();
        } catch (final IOException e) {
        }

        final GifImageView gifImage08 = findViewById(R.id.gif08);
        try {
            final InputStream is = getAssets().open(gif08);
            final byte[] buffer = IOUtils.toByteArray(is);
            gifImage08.setBytes(buffer);
            gifImage08.startAnimation();
        } catch (final IOException e) {
        }

        final GifImageView gifImage09 = findViewById(R.id.gif09);
        try {
            final InputStream is = getAssets().open(gif09);
            final byte[] buffer = IOUtils.toByteArray(is);
            gifImage09.setBytes(buffer);
            gifImage09.startAnimation();
        } catch (final IOException e) {
        }

        final GifImageView gifImage10 = findViewById(R.id.gif10);
        try {
            final InputStream is = getAssets().open(gif10);
            final byte[] buffer = IOUtils.toByteArray(is);
            gifImage10.setBytes(buffer);
            gifImage10.startAnimation();
        } catch (final IOException e) {
        }

        final GifImageView gifImage11 = findViewById(R.id.gif11);
        try {
            final InputStream is = getAssets().open(gif11);
            final byte[] buffer = IOUtils.toByteArray(is);
            gifImage11.setBytes(buffer);
            gifImage11.startAnimation();
        } catch (final IOException e) {
        }

        final GifImageView gifImage12 = findViewById(R.id.gif12);
        try {
            final InputStream is = getAssets().open(gif12);
            final byte[] buffer = IOUtils.toByteArray(is);
            gifImage12.setBytes(buffer);
            gifImage12.startAnimation();
        } catch (final IOException e) {
        }

        final GifImageView gifImage13 = findViewById(R.id.gif13);
        try {
            final InputStream is = getAssets().open(gif13);
            final byte[] buffer = IOUtils.toByteArray(is);
            gifImage13.setBytes(buffer);
            gifImage13.startAnimation();
        } catch (final IOException e) {
        }

        final GifImageView gifImage14 = findViewById(R.id.gif14);
        try {
            final InputStream is = getAssets().open(gif14);
            final byte[] buffer = IOUtils.toByteArray(is);
            gifImage14.setBytes(buffer);
            gifImage14.startAnimation();
        } catch (final IOException e) {
        }

        final GifImageView gifImage15 = findViewById(R.id.gif15);
        try {
            final InputStream is = getAssets().open(gif15);
            final byte[] buffer = IOUtils.toByteArray(is);
            gifImage15.setBytes(buffer);
            gifImage15.startAnimation();
        } catch (final IOException e) {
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

        // The whole row is the click target, so a tap anywhere on an exercise opens its detail
        // screen.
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

        // Setting both flags makes a running countdown cancel itself on its next tick instead of
        // finishing behind the detail screen. onPause then sees the flags set and does not arm
        // resumeCountdown, so after returning the countdown waits for Start and continues from
        // timeRemaining.
        layoutEjer01.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                // The four extras carry the slot's name, description, GIF file name and video
                // under the keys "titulo", "desc", "gif" and "video".
                final Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", ejercicio01);
                intent.putExtra("desc", desc01);
                intent.putExtra("gif", gif01);
                intent.putExtra("video", video01);
                startActivity(intent);
            }
        });

        // Rows 2 to 15 repeat row 1 with their own slot numbers; every row must pass all four
        // extras from the same slot, or the detail screen would mix two exercises.
        layoutEjer02.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                 isPaused = true;
                 isCanceled = true;
                 final Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                 intent.putExtra("titulo", ejercicio02);
                 intent.putExtra("desc", desc02);
                 intent.putExtra("gif", gif02);
                 intent.putExtra("video", video02);
                 startActivity(intent);
            }
        });

        layoutEjer03.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                final Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", ejercicio03);
                intent.putExtra("desc", desc03);
                intent.putExtra("gif", gif03);
                intent.putExtra("video", video03);
                startActivity(intent);
            }
        });

        layoutEjer04.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                final Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", ejercicio04);
                intent.putExtra("desc", desc04);
                intent.putExtra("gif", gif04);
                intent.putExtra("video", video04);
                startActivity(intent);
            }
        });

        layoutEjer05.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                final Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", ejercicio05);
                intent.putExtra("desc", desc05);
                intent.putExtra("gif", gif05);
                intent.putExtra("video", video05);
                startActivity(intent);
            }
        });

        layoutEjer06.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                final Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", ejercicio06);
                intent.putExtra("desc", desc06);
                intent.putExtra("gif", gif06);
                intent.putExtra("video", video06);
                startActivity(intent);
            }
        });

        layoutEjer07.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                final Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", ejercicio07);
                intent.putExtra("desc", desc07);
                intent.putExtra("gif", gif07);
                intent.putExtra("video", video07);
                startActivity(intent);
            }
        });

        layoutEjer08.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                final Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", ejercicio08);
                intent.putExtra("desc", desc08);
                intent.putExtra("gif", gif08);
                intent.putExtra("video", video08);
                startActivity(intent);
            }
        });

        layoutEjer09.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                final Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", ejercicio09);
                intent.putExtra("desc", desc09);
                intent.putExtra("gif", gif09);
                intent.putExtra("video", video09);
                startActivity(intent);
            }
        });

        layoutEjer10.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                final Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", ejercicio10);
                intent.putExtra("desc", desc10);
                intent.putExtra("gif", gif10);
                intent.putExtra("video", video10);
                startActivity(intent);
            }
        });

        layoutEjer11.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                final Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", ejercicio11);
                intent.putExtra("desc", desc11);
                intent.putExtra("gif", gif11);
                intent.putExtra("video", video11);
                startActivity(intent);
            }
        });

        layoutEjer12.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                final Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", ejercicio12);
                intent.putExtra("desc", desc12);
                intent.putExtra("gif", gif12);
                intent.putExtra("video", video12);
                startActivity(intent);
            }
        });

        layoutEjer13.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                final Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", ejercicio13);
                intent.putExtra("desc", desc13);
                intent.putExtra("gif", gif13);
                intent.putExtra("video", video13);
                startActivity(intent);
            }
        });

        layoutEjer14.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                final Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", ejercicio14);
                intent.putExtra("desc", desc14);
                intent.putExtra("gif", gif14);
                intent.putExtra("video", video14);
                startActivity(intent);
            }
        });

        layoutEjer15.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                final Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", ejercicio15);
                intent.putExtra("desc", desc15);
                intent.putExtra("gif", gif15);
                intent.putExtra("video", video15);
                startActivity(intent);
            }
        });	

        // Rotating by 180 degrees flips the bar, so it drains toward the opposite end as the
        // progress value falls from 100 to 0.
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        progressBar.setRotation(180);

        // textView2 shows the start label until the first unpaused tick clears it; textView shows
        // the whole seconds left.
        textView2 = (TextView) findViewById(R.id.timer2);
        textView = (TextView) findViewById(R.id.timer);
        textView2.setText(R.string.start);

        // The manager is initialised with this activity as its context before start() or the pause
        // button can queue speech.
        ttsManager = new TTSManager();
        ttsManager.init(Dia05.this);
       
        // Close goes through onBackPressed, so it cancels the countdown and opens Plan4Est just as
        // the back key does.
        ImageView buttonClose = (ImageView) findViewById(R.id.buttonClose);
        buttonClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {   onBackPressed(); 
            }
        });	

        ImageView buttonMenu = (ImageView) findViewById(R.id.buttonMenu);
        buttonMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                // The menu dialog leaves isPaused alone, so a running countdown keeps going while
                // the menu is open and can still open ActivityFrags.
                new DialogMenu(Dia05.this);
    	    }
        });
        
        ImageView buttonEditar = (ImageView) findViewById(R.id.buttonEditar);
        buttonEditar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                // Only isPaused is set, which stops the timer. onPause then finds isPaused already
                // true and leaves resumeCountdown false, so after the settings screen the user
                // presses Start to continue.
                isPaused = true;
    	        startActivity(new Intent(getApplication(), UserSettingsActivity.class));
	        }
        });

        // Assigned here, after some handlers are registered, but clicks only arrive once onCreate
        // has returned, so start() and the pause button always find it set.
        sharedPref = PreferenceManager.getDefaultSharedPreferences(this);

        ImageView buttonInstruc = (ImageView) findViewById(R.id.buttonInfo);
        buttonInstruc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                // The countdown stops before the dialog opens; closing the dialog does not restart
                // it, and Start continues from timeRemaining.
                isPaused = true;
                new DialogInfo(Dia05.this);
            }
        });

        ImageView buttonStart = (ImageView) findViewById(R.id.continuar);
        buttonStart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                // Pressing Start while a countdown runs cancels that timer and starts a new one
                // from the last stored timeRemaining.
                start();
            }
        });
        ImageView buttonStop = (ImageView) findViewById(R.id.pausa);
        buttonStop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) { 

                // The pause prompt is spoken even when no countdown is running; setting the flag
                // then has no effect until start() clears it.
                if (sharedPref.getBoolean("voz", true)) {
                  ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }
                isPaused = true;
            }
        });

        // Dia05 does not override onNewIntent, so this hands the launching intent to the inherited
        // handler.
        onNewIntent(getIntent());
    }

    private void start() {
        // Both flags are cleared before the new timer exists; a flag left set would make its first
        // tick cancel it at once.
        isPaused = false;
        isCanceled = false;
        // The first run gets 10000; after a pause it gets the remainder stored by the last
        // unpaused tick.
        long timeDuration = timeRemaining;
        // Cancelling the previous timer stops two timers from writing the same views and from each
        // reaching onFinish, which would open ActivityFrags twice.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        countDownTimer = new CountDownTimer(timeDuration, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    // Example: at 7,350 ms this shows "7", the next line sets progress to 73, and
                    // timeRemaining becomes 7,350.
                    textView.setText("" + (millisUntilFinished / 1000));
                    textView2.setText("");
                    int progress = (int) (millisUntilFinished / 100);
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                } else {
                    // A tick that arrives after a flag was set stops this timer without updating
                    // timeRemaining, so the value from the last unpaused tick is the resume point.
                    cancel();
                }
            }

            @Override
            public void onFinish() {
                // The finish can arrive after a flag was set during the last tick interval;
                // returning here keeps this screen open and opens nothing.
                if (isPaused || isCanceled) return;

                if (sharedPref.getBoolean("pito", true)) {
                	SoundPool.playWhistle(getApplicationContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                  // The countdown is over, so the name of the first exercise is announced as the
                  // routine begins.
                  ttsManager.initQueue(ejercicio01);
                }

            progressBar.setProgress(0);
            // The bar is reset to 0 before ActivityFrags opens.
            final Intent intent = new Intent(Dia05.this, ActivityFrags.class);
            startActivity(intent);
            // Passing 0 for both animations makes the switch to ActivityFrags happen with no
            // transition.
            overridePendingTransition( 0, 0);
            // finishAffinity closes this activity and the ones below it in the task that share its
            // affinity, so backing out of ActivityFrags does not return to this countdown.
            Dia05.this.finishAffinity();
            }
        }.start();

        // Queued just after the timer starts, so the start prompt plays while the countdown is
        // already counting.
        if (sharedPref.getBoolean("voz", true)) {
          ttsManager.initQueue(getResources().getString(R.string.start2));
        }
    }

    /**
     * Creating an instance builds and shows the dialog, and no reference is kept. The dialog reads
     * the static fields, so it shows the values set by the last onCreate.
     */
    public class DialogInfo {
        
        DialogInfo(Context context) {
            final Dialog dialog = new Dialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(true);
            // A transparent window background means only the layout's own drawing shows around its
            // content.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));   
            dialog.setContentView(R.layout.dialog_info_planes_rutina);
            // Full width and content height, placed at the bottom and animated with the
            // DialogAnimation style.
            dialog.getWindow().setLayout(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            dialog.getWindow().setGravity(Gravity.BOTTOM);
            ((TextView) dialog.findViewById(R.id.textDia)).setText(nDia);
            ((TextView) dialog.findViewById(R.id.textPlanes)).setText(textPlanes);
            ((TextView) dialog.findViewById(R.id.textRutina)).setText(textRutina);
            ((TextView) dialog.findViewById(R.id.textDesc)).setText(textDesc);
            ((TextView) dialog.findViewById(R.id.textTimeEx)).setText(timeSerie);
            ((TextView) dialog.findViewById(R.id.textTimeRest)).setText(timePause);
            ((TextView) dialog.findViewById(R.id.textCoach)).setText(textCoach);
 
            ((Button) dialog.findViewById(R.id.buttonOk)).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View v) {
                    // Dismissing only closes the dialog; the countdown stays stopped until Start
                    // is pressed.
                    dialog.dismiss();
                }
            });
            dialog.show();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // A countdown still running stops while the screen is hidden, so it cannot open the
        // routine in the background. onResume starts it again.
        resumeCountdown = countDownTimer != null && !isPaused && !isCanceled;
        // Setting isPaused makes the timer's next tick cancel it. Because the flags were clear
        // when onPause checked them, resumeCountdown is true, and onResume restarts the timer from
        // timeRemaining.
        if (resumeCountdown) isPaused = true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (resumeCountdown) {
            // The flag is cleared before start() so the next onPause decides again from the
            // current state.
            resumeCountdown = false;
            start();
        }
    }

    @Override
    public void onBackPressed() {
      // The flag is set before leaving, so the timer's next tick cancels it and a pending onFinish
      // returns early instead of opening ActivityFrags after this screen is gone.
      isCanceled = true;
      finish();
      // Back goes to the Plan4Est screen instead of whatever was below this one.
      startActivity(new Intent(this, Plan4Est.class));
    }
}
