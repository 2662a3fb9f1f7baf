/*
 * Shows day 10 of a fixed stretching plan. It is a portrait screen that lists fifteen exercises
 * with their names, animated GIFs and a time per exercise, then runs a short countdown before the
 * routine player opens. onCreate fills public static fields with the day's data, wires each
 * exercise row to a detail screen, and sets up the toolbar buttons, speech and countdown views.
 * start() builds the countdown, which stops itself on its next tick once isPaused or isCanceled is
 * set, and keeps the time left in timeRemaining so a later start() continues from there. onPause
 * and onResume use resumeCountdown to halt a running countdown while the screen is hidden and
 * restart it on return; when the countdown ends it plays the enabled cues, opens ActivityFrags and
 * closes this screen and those below it.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan5.Dia10;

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
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan5.Dia10.w.ActivityFrags;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan5.Plan5Est;
import stretching.stretch.splits.flexibilitytraining.Videos;

/**
 * Each instance keeps its own timer state in fields, but the day's data lives in static fields
 * that every onCreate overwrites.
 */
public class Dia10 extends AppCompatActivity {

    /**
     * Default shared preferences, read for the "voz" and "pito" switches, both of which count as
     * on when the key is absent. The field is assigned in onCreate before the user can tap
     * anything that reads it.
     */
    private SharedPreferences sharedPref;

    /**
     * textView shows whole seconds left, and textView2 shows the start prompt until the first tick
     * clears it.
     */
    private TextView textView, textView2;

    private ProgressBar progressBar;

    /**
     * Created and initialised once in onCreate, then used for every spoken cue on this screen.
     */
    private TTSManager ttsManager = null;

    /**
     * Set by the pause, settings and info buttons and by onPause, and cleared only in start().
     */
    private boolean isPaused = false;

    /**
     * Set by the exercise rows and by onBackPressed, and cleared only in start(). The timer reacts
     * to this flag the same way it reacts to isPaused, and onPause skips the automatic restart
     * when either flag is set.
     */
    private boolean isCanceled = false;

    /**
     * Milliseconds left on the countdown, so 10000 gives a ten-second count. Each tick overwrites
     * it and nothing resets it, so a pause at 6200 ms makes the next start() build a 6200 ms
     * timer.
     */
    private long timeRemaining = 10000;
    /**
     * The most recent timer, which start() replaces. It stays non-null after the timer stops, so
     * onPause also checks the flags to tell a running count from a stopped one.
     */
    private CountDownTimer countDownTimer;
    /**
     * Written only in onPause and consumed in onResume: true means onPause halted a live countdown
     * that should start again on return.
     */
    private boolean resumeCountdown = false;

    /**
     * The per-exercise fields are numbered 01 to 15 in list order and matched by number to the
     * text, gif, secs and layoutEjer views. They are public static and written only in onCreate,
     * so they hold null until the first onCreate and afterwards hold whatever the latest onCreate
     * wrote.
     */
    public static String video01,video02,video03,video04,video05,video06,video07,video08,video09,video10,video11,video12,video13,video14,video15;

    public static String ejercicio01,ejercicio02,ejercicio03,ejercicio04,ejercicio05,ejercicio06,ejercicio07,ejercicio08,ejercicio09,ejercicio10,ejercicio11,ejercicio12,ejercicio13,ejercicio14,ejercicio15;

    public static String desc01,desc02,desc03,desc04,desc05,desc06,desc07,desc08,desc09,desc10,desc11,desc12,desc13,desc14,desc15;

    /**
     * Asset file names opened through getAssets(), not resource ids.
     */
    public static String gif01,gif02,gif03,gif04,gif05,gif06,gif07,gif08,gif09,gif10,gif11,gif12,gif13,gif14,gif15;

    /**
     * Resource ids, not text; they go to setText(int) and setImageResource, which look up the
     * resource.
     */
    public static int imagenFondo,textDia,textPlanes,textRutina,textCoach,textDesc;

    /**
     * Plain strings shown as text. timeSerie and timePause are never parsed, so the countdown
     * length comes only from timeRemaining.
     */
    public static String nDia,timeSerie,timePause;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_clase_est_planes);

        // The day header, plan text and background are fixed for this screen and copied into the
        // statics that DialogInfo reads.
        nDia = "10";
        textDia = R.string.dia10;
        textRutina = R.string.est_warm_09;
        textCoach = R.string.est_plans_05_desc;
        textDesc = R.string.Desc_estiramientob;
        textPlanes = R.string.est_plans_05;
        imagenFondo = R.drawable.est_plans_05;

        ((ImageView) findViewById(R.id.image)).setImageResource(imagenFondo);
        ((TextView) findViewById(R.id.titulo)).setText(textRutina);
        ((TextView) findViewById(R.id.desc)).setText(textDesc);
        ((TextView) findViewById(R.id.textDia)).setText(nDia);

        // timeSerie is shown beside every exercise and in the info dialog; timePause appears only
        // in the info dialog.
        timeSerie = "20";
        timePause = "15";

        // Each block takes a name and description from string resources, a GIF asset name and a
        // video value from Videos. Exercise 01's name is also spoken when the countdown ends.
        ejercicio01 = getResources().getString(R.string.est_19);
        desc01 = getResources().getString(R.string.Desc_est_19);
        gif01 = "est_19.gif";
        video01 = Videos.est_19;

        ejercicio02 = getResources().getString(R.string.est_20);
        desc02 = getResources().getString(R.string.Desc_est_20);
        gif02 = "est_20.gif";
        video02 = Videos.est_20;

        ejercicio03 = getResources().getString(R.string.est_21);
        desc03 = getResources().getString(R.string.Desc_est_21);
        gif03 = "est_21.gif";
        video03 = Videos.est_21;

        ejercicio04 = getResources().getString(R.string.est_26);
        desc04 = getResources().getString(R.string.Desc_est_26);
        gif04 = "est_26.gif";
        video04 = Videos.est_26;

        ejercicio05 = getResources().getString(R.string.est_27);
        desc05 = getResources().getString(R.string.Desc_est_27);
        gif05 = "est_27.gif";
        video05 = Videos.est_27;

        ejercicio06 = getResources().getString(R.string.est_30);
        desc06 = getResources().getString(R.string.Desc_est_30);
        gif06 = "est_30.gif";
        video06 = Videos.est_30;

        ejercicio07 = getResources().getString(R.string.est_32);
        desc07 = getResources().getString(R.string.Desc_est_32);
        gif07 = "est_32.gif";
        video07 = Videos.est_32;

        ejercicio08 = getResources().getString(R.string.est_40);
        desc08 = getResources().getString(R.string.Desc_est_40);
        gif08 = "est_40.gif";
        video08 = Videos.est_40;

        ejercicio09 = getResources().getString(R.string.est_45);
        desc09 = getResources().getString(R.string.Desc_est_45);
        gif09 = "est_45.gif";
        video09 = Videos.est_45;

        ejercicio10 = getResources().getString(R.string.est_46);
        desc10 = getResources().getString(R.string.Desc_est_46);
        gif10 = "est_46.gif";
        video10 = Videos.est_46;

        ejercicio11 = getResources().getString(R.string.est_70);
        desc11 = getResources().getString(R.string.Desc_est_70);
        gif11 = "est_70.gif";
        video11 = Videos.est_70;

        ejercicio12 = getResources().getString(R.string.est_71);
        desc12 = getResources().getString(R.string.Desc_est_71);
        gif12 = "est_71.gif";
        video12 = Videos.est_71;

        ejercicio13 = getResources().getString(R.string.est_72);
        desc13 = getResources().getString(R.string.Desc_est_72);
        gif13 = "est_72.gif";
        video13 = Videos.est_72;

        ejercicio14 = getResources().getString(R.string.est_73);
        desc14 = getResources().getString(R.string.Desc_est_73);
        gif14 = "est_73.gif";
        video14 = Videos.est_73;

        ejercicio15 = getResources().getString(R.string.est_74);
        desc15 = getResources().getString(R.string.Desc_est_74);
        gif15 = "est_74.gif";
        video15 = Videos.est_74;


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

        // Each GIF asset is read fully into memory and handed to the view, which then starts
        // animating. An IOException skips only that one view, leaving it blank, and onCreate
        // carries on with the next.
        GifImageView gifImage01 = findViewById(R.id.gif01);
        try {
            byte[] bytes = IOUtils.toByteArray(getAssets().open(gif01));
            gifImage01.setBytes(bytes);
            gifImage01.startAnimation();
        } catch (IOException ignored) {
        }

        GifImageView gifImage02 = findViewById(R.id.gif02);
        try {
            byte[] bytes = IOUtils.toByteArray(getAssets().open(gif02));
            gifImage02.setBytes(bytes);
            gifImage02.startAnimation();
        } catch (IOException ignored) {
        }

        GifImageView gifImage03 = findViewById(R.id.gif03);
        try {
            byte[] bytes = IOUtils.toByteArray(getAssets().open(gif03));
            gifImage03.setBytes(bytes);
            gifImage03.startAnimation();
        } catch (IOException ignored) {
        }

        GifImageView gifImage04 = findViewById(R.id.gif04);
        try {
            byte[] bytes = IOUtils.toByteArray(getAssets().open(gif04));
            gifImage04.setBytes(bytes);
            gifImage04.startAnimation();
        } catch (IOException ignored) {
        }

        GifImageView gifImage05 = findViewById(R.id.gif05);
        try {
            byte[] bytes = IOUtils.toByteArray(getAssets().open(gif05));
            gifImage05.setBytes(bytes);
            gifImage05.startAnimation();
        } catch (IOException ignored) {
        }

        GifImageView gifImage06 = findViewById(R.id.gif06);
        try {
            byte[] bytes = IOUtils.toByteArray(getAssets().open(gif06));
            gifImage06.setBytes(bytes);
            gifImage06.startAnimation();
        } catch (IOException ignored) {
        }

        GifImageView gifImage07 = findViewById(R.id.gif07);
        try {
            byte[] bytes = IOUtils.toByteArray(getAssets().open(gif07));
            gifImage07.setBytes(bytes);
            gifImage07.startAnimation();
        } catch (IOException ignored) {
        }

        GifImageView gifImage08 = findViewById(R.id.gif08);
        try {
            byte[] bytes = IOUtils.toByteArray(getAssets().open(gif08));
            gifImage08.setBytes(bytes);
            gifImage08.startAnimation();
        } catch (IOException ignored) {
        }

        GifImageView gifImage09 = findViewById(R.id.gif09);
        try {
            byte[] bytes = IOUtils.toByteArray(getAssets().open(gif09));
            gifImage09.setBytes(bytes);
            gifImage09.startAnimation();
        } catch (IOException ignored) {
        }

        GifImageView gifImage10 = findViewById(R.id.gif10);
        try {
            byte[] bytes = IOUtils.toByteArray(getAssets().open(gif10));
            gifImage10.setBytes(bytes);
            gifImage10.startAnimation();
        } catch (IOException ignored) {
        }

        GifImageView gifImage11 = findViewById(R.id.gif11);
        try {
            byte[] bytes = IOUtils.toByteArray(getAssets().open(gif11));
            gifImage11.setBytes(bytes);
            gifImage11.startAnimation();
        } catch (IOException ignored) {
        }

        GifImageView gifImage12 = findViewById(R.id.gif12);
        try {
            byte[] bytes = IOUtils.toByteArray(getAssets().open(gif12));
            gifImage12.setBytes(bytes);
            gifImage12.startAnimation();
        } catch (IOException ignored) {
        }

        GifImageView gifImage13 = findViewById(R.id.gif13);
        try {
            byte[] bytes = IOUtils.toByteArray(getAssets().open(gif13));
            gifImage13.setBytes(bytes);
            gifImage13.startAnimation();
        } catch (IOException ignored) {
        }

        GifImageView gifImage14 = findViewById(R.id.gif14);
        try {
            byte[] bytes = IOUtils.toByteArray(getAssets().open(gif14));
            gifImage14.setBytes(bytes);
            gifImage14.startAnimation();
        } catch (IOException ignored) {
        }

        GifImageView gifImage15 = findViewById(R.id.gif15);
        try {
            byte[] bytes = IOUtils.toByteArray(getAssets().open(gif15));
            gifImage15.setBytes(bytes);
            gifImage15.startAnimation();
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

        // These layouts are the tappable rows; row N opens the details of exercise N.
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

        // Sets both flags before leaving, so a running countdown stops on its next tick, and
        // onPause later finds a flag set and schedules no automatic restart. The user must tap
        // continuar again on return. The extras keys titulo, desc, gif and video carry the
        // exercise's name, description, GIF file name and video value.
        layoutEjer01.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                    isPaused = true;
                    isCanceled = true;
                    Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                    intent.putExtra("titulo", ejercicio01);
                    intent.putExtra("desc", desc01);
                    intent.putExtra("gif",gif01);
                    intent.putExtra("video", video01);
                    startActivity(intent);
            }
        });

        layoutEjer02.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                    isPaused = true;
                    isCanceled = true;
                    Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                    intent.putExtra("titulo", ejercicio02);
                    intent.putExtra("desc", desc02);
                    intent.putExtra("gif",gif02);
                    intent.putExtra("video", video02);
                    startActivity(intent);
            }
        });

        layoutEjer03.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                    isPaused = true;
                    isCanceled = true;
                    Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                    intent.putExtra("titulo", ejercicio03);
                    intent.putExtra("desc", desc03);
                    intent.putExtra("gif",gif03);
                    intent.putExtra("video", video03);
                    startActivity(intent);
            }
        });

        layoutEjer04.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                    isPaused = true;
                    isCanceled = true;
                    Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                    intent.putExtra("titulo", ejercicio04);
                    intent.putExtra("desc", desc04);
                    intent.putExtra("gif",gif04);
                    intent.putExtra("video", video04);
                    startActivity(intent);
            }
        });

        layoutEjer05.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                    isPaused = true;
                    isCanceled = true;
                    Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                    intent.putExtra("titulo", ejercicio05);
                    intent.putExtra("desc", desc05);
                    intent.putExtra("gif",gif05);
                    intent.putExtra("video", video05);
                    startActivity(intent);
            }
        });

        layoutEjer06.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                    isPaused = true;
                    isCanceled = true;
                    Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                    intent.putExtra("titulo", ejercicio06);
                    intent.putExtra("desc", desc06);
                    intent.putExtra("gif",gif06);
                    intent.putExtra("video", video06);
                    startActivity(intent);
            }
        });

        layoutEjer07.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                    isPaused = true;
                    isCanceled = true;
                    Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                    intent.putExtra("titulo", ejercicio07);
                    intent.putExtra("desc", desc07);
                    intent.putExtra("gif",gif07);
                    intent.putExtra("video", video07);
                    startActivity(intent);
            }
        });

        layoutEjer08.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                    isPaused = true;
                    isCanceled = true;
                    Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                    intent.putExtra("titulo", ejercicio08);
                    intent.putExtra("desc", desc08);
                    intent.putExtra("gif",gif08);
                    intent.putExtra("video", video08);
                    startActivity(intent);
            }
        });

        layoutEjer09.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                    isPaused = true;
                    isCanceled = true;
                    Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                    intent.putExtra("titulo", ejercicio09);
                    intent.putExtra("desc", desc09);
                    intent.putExtra("gif",gif09);
                    intent.putExtra("video", video09);
                    startActivity(intent);
            }
        });


        layoutEjer10.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                    isPaused = true;
                    isCanceled = true;
                    Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                    intent.putExtra("titulo", ejercicio10);
                    intent.putExtra("desc", desc10);
                    intent.putExtra("gif",gif10);
                    intent.putExtra("video", video10);
                    startActivity(intent);
            }
        });

        layoutEjer11.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                    isPaused = true;
                    isCanceled = true;
                    Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                    intent.putExtra("titulo", ejercicio11);
                    intent.putExtra("desc", desc11);
                    intent.putExtra("gif",gif11);
                    intent.putExtra("video", video11);
                    startActivity(intent);
            }
        });

        layoutEjer12.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                    isPaused = true;
                    isCanceled = true;
                    Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                    intent.putExtra("titulo", ejercicio12);
                    intent.putExtra("desc", desc12);
                    intent.putExtra("gif",gif12);
                    intent.putExtra("video", video12);
                    startActivity(intent);
            }
        });

        layoutEjer13.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                    isPaused = true;
                    isCanceled = true;
                    Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                    intent.putExtra("titulo", ejercicio13);
                    intent.putExtra("desc", desc13);
                    intent.putExtra("gif",gif13);
                    intent.putExtra("video", video13);
                    startActivity(intent);
            }
        });

        layoutEjer14.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                    isPaused = true;
                    isCanceled = true;
                    Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                    intent.putExtra("titulo", ejercicio14);
                    intent.putExtra("desc", desc14);
                    intent.putExtra("gif",gif14);
                    intent.putExtra("video", video14);
                    startActivity(intent);
            }
        });

        layoutEjer15.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", ejercicio15);
                intent.putExtra("desc", desc15);
                intent.putExtra("gif",gif15);
                intent.putExtra("video", video15);
                startActivity(intent);
            }
        });

        // The bar is rotated half a turn, so as the progress value falls from 100 the fill shrinks
        // toward the opposite end.
        progressBar = findViewById(R.id.progressBar);
        progressBar.setRotation(180);
        textView = findViewById(R.id.timer);
        textView2 = findViewById(R.id.timer2);
        // textView2 shows this prompt until the first tick writes an empty string over it.
        textView2.setText(R.string.start);

        // init receives this activity as its context; all later speech goes through initQueue.
        ttsManager = new TTSManager();
        ttsManager.init(this);

        // Routes through onBackPressed, so closing also cancels any countdown and returns to
        // Plan5Est.
        ImageView buttonClose = findViewById(R.id.buttonClose);
        buttonClose.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) { onBackPressed(); }
        });

        // Touches neither flag, so a running countdown keeps going while the menu is open.
        ImageView buttonMenu = findViewById(R.id.buttonMenu);
        buttonMenu.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) { new DialogMenu(Dia10.this); }
        });

        // Only isPaused is set, and it is set before the new screen triggers onPause, so onPause
        // leaves resumeCountdown false and the countdown stays stopped after returning from
        // settings.
        ImageView buttonEditar = findViewById(R.id.buttonEditar);
        buttonEditar.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                    isPaused = true;
                    startActivity(new Intent(getApplication(), UserSettingsActivity.class));
            }
        });

        // Set here because the pause button and start() read it from their listeners, which cannot
        // run before onCreate finishes.
        sharedPref = PreferenceManager.getDefaultSharedPreferences(this);

        // Sets isPaused before showing the dialog, so the countdown stops on its next tick and
        // stays stopped after the dialog closes until continuar is tapped.
        ImageView buttonInfo = findViewById(R.id.buttonInfo);
        buttonInfo.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                    isPaused = true;
                    new DialogInfo(Dia10.this); }
        });

        // Starts a fresh countdown or resumes a stopped one, since start() clears both flags and
        // begins from the stored timeRemaining.
        ImageView continuar = findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                start();
            }
        });

        // Pausing only sets the flag; the timer notices it on its next tick and cancels itself,
        // and timeRemaining keeps the last tick's value for the next start().
        ImageView pause = findViewById(R.id.pausa);
        pause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The spoken pause cue is queued before the flag is set, and it plays even when no
                // countdown is running.
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));

                }

                isPaused = true;
            }
        });

        // This class does not override onNewIntent, so the call goes to the inherited
        // implementation with the launching intent.
        onNewIntent(getIntent());
    }

    /**
     * Builds a new countdown from timeRemaining each time it is called, whether the count starts
     * for the first time, resumes after a pause, or restarts from onResume. Both flags must be
     * cleared first, or the new timer would cancel itself on its first tick.
     */
    private void start() {
        isPaused = false;
        isCanceled = false;
        // The local copy fixes the start value for this timer; the field itself is rewritten on
        // every tick through Dia10.this.timeRemaining.
        // Ticks every 100 ms, so a pause or cancel takes effect on the next tick, at most about
        // 100 ms late.
        if (countDownTimer != null) {
            // Tapping continuar twice would otherwise leave two timers updating the same views and
            // both able to open ActivityFrags.
            countDownTimer.cancel();
        }
        // Built with the stored remaining milliseconds and 100 as the interval.
        countDownTimer = new CountDownTimer(this.timeRemaining, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Pausing and canceling are checked here. A flag never stops the timer from
                // outside; it stops itself on its first tick after either flag is set.
                if (!isPaused && !isCanceled) {
                    // Integer division drops the fraction, so 7350 ms shows as "7" and anything
                    // under 1000 ms shows as "0".
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    textView2.setText("");
                    // The value is tenths of a second, so a 10000 ms start maps to 100 and 7350 ms
                    // maps to 73.
                    int progress = (int) (millisUntilFinished / 100);
                    progressBar.setProgress(progress);
                    // Written on every tick that is not stopped, so a later start() resumes from
                    // the last value shown, not from the original ten seconds.
                    Dia10.this.timeRemaining = millisUntilFinished;
                } else {
                    // The timer cancels itself from inside its own tick once a flag is seen, and
                    // timeRemaining keeps the previous tick's value.
                    cancel();
                }
            }

            @Override
            public void onFinish() {
                // A timer that reaches its end after being flagged does nothing, so a paused or
                // cancelled count never opens the next screen.
                if (isPaused || isCanceled) return;
                // The whistle plays unless the "pito" preference is explicitly false.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getApplicationContext());
                }

                if (sharedPref.getBoolean("voz", true)) {
                    // Announces the first exercise by name, since ActivityFrags is opened next.
                    ttsManager.initQueue(ejercicio01);
                }

                // Empties the bar before leaving, so the screen never shows a stale fill.
                progressBar.setProgress(0);
                Intent intent = new Intent(Dia10.this, ActivityFrags.class);
                startActivity(intent);
                // Passing 0 for both animations makes the switch to ActivityFrags instant.
                overridePendingTransition(0,0);
                // Closes this activity and the ones below it that share its affinity, so Back from
                // ActivityFrags does not return here.
                finishAffinity();
            }
        }.start();

        // Queued after the timer is started and on every start() call, so each resume and each
        // automatic restart from onResume also speaks this cue.
        if (sharedPref.getBoolean("voz", true)) {
            ttsManager.initQueue(getResources().getString(R.string.start2));
        }
    }

    /**
     * Runs whenever the screen is covered or left, including when this class itself opens another
     * activity.
     */
    @Override
    protected void onPause() {
        super.onPause();
        // A countdown still running stops while the screen is hidden, so it cannot open the
        // routine in the background. onResume starts it again.
        resumeCountdown = countDownTimer != null && !isPaused && !isCanceled;
        // Setting isPaused stops the timer on its next tick with timeRemaining intact, and
        // onResume's start() clears the flag again.
        if (resumeCountdown) isPaused = true;
    }

    /**
     * A countdown stopped by the user, or by an exercise row or a button that set a flag before
     * leaving, left resumeCountdown false, so it stays stopped here.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (resumeCountdown) {
            // Cleared before restarting, so a second onResume without an onPause in between does
            // not start another timer.
            resumeCountdown = false;
            start();
        }
    }

    /**
     * Replaces the default back handling, which is not called: it closes this screen and opens the
     * plan overview.
     */
    @Override
    public void onBackPressed() {
        // Must be set before leaving, because nothing else stops a running timer. Without it the
        // countdown would still reach onFinish and open ActivityFrags after the user has gone
        // back.
        isCanceled = true;
        finish();
        startActivity(new Intent(this, Plan5Est.class));
    }

    /**
     * An inner class, so it can read the activity's static day data directly. Creating an instance
     * builds and shows the dialog, and callers discard the object.
     */
    public class DialogInfo {

        DialogInfo(Context context) {
            final Dialog dialog = new Dialog(context);
            // A window feature must be requested before setContentView, so this call has to stay
            // above it.
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(true);
            // The transparent window background lets only the layout's own background show.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.dialog_info_planes_rutina);
            // Full width and only as tall as the content; together with the bottom gravity below,
            // the dialog sits as a sheet at the bottom of the screen.
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // Sets the enter and exit animation style directly on the window attributes.
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            dialog.getWindow().setGravity(Gravity.BOTTOM);

            ((TextView) dialog.findViewById(R.id.textDia)).setText(nDia);
            ((TextView) dialog.findViewById(R.id.textPlanes)).setText(textPlanes);
            ((TextView) dialog.findViewById(R.id.textRutina)).setText(textRutina);
            ((TextView) dialog.findViewById(R.id.textDesc)).setText(textDesc);
            ((TextView) dialog.findViewById(R.id.textTimeEx)).setText(timeSerie);
            ((TextView) dialog.findViewById(R.id.textTimeRest)).setText(timePause);
            ((TextView) dialog.findViewById(R.id.textCoach)).setText(textCoach);

            // buttonOk only dismisses the dialog. The countdown, already paused by the info
            // button, stays stopped until continuar is tapped.
            Button buttonClose = (Button) dialog.findViewById(R.id.buttonOk);
            buttonClose.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });

            // Shown from the constructor, so new DialogInfo(...) alone opens the dialog and
            // nothing needs to keep the instance.
            dialog.show();
        }
    }
}
