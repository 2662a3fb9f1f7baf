/*
 * Runs the screen for day 23 of stretching plan 4. It fills fifteen exercise rows with names,
 * looping GIFs and a 30-second label, and offers a 10-second countdown before the routine starts.
 * onCreate writes the day's data into public static fields, links each row to a detail screen and
 * the header buttons to menu, settings, info and back actions. start() drives a CountDownTimer
 * whose ticks update a seconds label and a progress bar and record timeRemaining. The isPaused and
 * isCanceled flags are set by clicks, by the pause button and by onPause, and they make the next
 * tick cancel the timer; start() later resumes from timeRemaining, and an uninterrupted count ends
 * by whistling, speaking exercise 01 and opening ActivityFrags.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan4.Dia23;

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
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan4.Dia23.w.ActivityFrags;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan4.Plan4Est;
import stretching.stretch.splits.flexibilitytraining.Videos;

/**
 * Every onCreate rewrites the static fields, while the countdown state lives in the instance
 * fields, so the two kinds of field do not share a lifetime.
 */
public class Dia23 extends AppCompatActivity {

    /**
     * Public static, so they can be read through the class name without an instance, as onFinish
     * does with Dia23.ejercicio01. Each index NN groups ejercicioNN (display name), descNN, gifNN
     * (asset file name) and videoNN, and a row passes the four fields of its own index together to
     * DetailActCls.
     */
    public static String nDia, ejercicio01, ejercicio02, ejercicio03, ejercicio04, ejercicio05, ejercicio06, ejercicio07, ejercicio08, ejercicio09,
            ejercicio10, ejercicio11, ejercicio12, ejercicio13, ejercicio14, ejercicio15,desc01, desc02, desc03, desc04, desc05, desc06, desc07, desc08, desc09,
            desc10, desc11, desc12, desc13, desc14, desc15, timeSerie, timePause,gif01, gif02, gif03, gif04, gif05, gif06, gif07, gif08, gif09,
            gif10, gif11, gif12, gif13, gif14, gif15, video01, video02, video03, video04, video05, video06, video07, video08, video09,
            video10, video11, video12, video13, video14, video15;

    private TextView textView2;
    private ProgressBar progressBar;
    /**
     * textView shows the whole seconds left, and textView2 holds the start prompt until the first
     * running tick blanks it.
     */
    private TextView textView;
    /**
     * Created and initialised in onCreate. The pause button, start() and onFinish pass spoken text
     * to it, each only when the "voz" preference is on, which is treated as true when unset.
     */
    private TTSManager ttsManager = null;
    private SharedPreferences sharedPref;

    /**
     * isPaused is set by the pause, info, settings and row clicks and by onPause. isCanceled is
     * set by row clicks and onBackPressed. Either flag makes the next onTick cancel the timer and
     * makes onFinish return early, and only start() clears both.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;

    /**
     * Resource ids, not text. They are assigned in onCreate and resolved by setText or
     * setImageResource, both here and in DialogInfo.
     */
    public static int textDia,textRutina,textPlanes,imagenFondo,textDesc;
    public static int textCoach;
    /**
     * Milliseconds left in the countdown, 10000 at first. onTick overwrites it with each tick's
     * value so start() can resume where a stopped count left off, and nothing in this class sets
     * it back to 10000.
     */
    private long timeRemaining = 10000;
    private CountDownTimer countDownTimer;
    /**
     * onPause sets this only when a count was actually running, so onResume restarts that case
     * alone and leaves a count the user stopped on purpose still stopped.
     */
    private boolean resumeCountdown = false;

    /**
     * Builds the whole screen in one pass. The static fields are assigned before the views that
     * show them are filled, and the info dialog and onFinish read them later.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        setContentView(R.layout.activity_clase_est_planes);
        nDia = "23";
        textDia = R.string.dia23;
        textRutina = R.string.est_warm_02;
        textCoach = R.string.est_plans_04_desc;
        textDesc = R.string.Desc_estiramientoa;
        textPlanes = R.string.est_plans_04;
        imagenFondo = R.drawable.est_plans_04;

        ((ImageView) findViewById(R.id.image)).setImageResource(imagenFondo);
        ((TextView) findViewById(R.id.titulo)).setText(textRutina);
        ((TextView) findViewById(R.id.desc)).setText(textDesc);
        ((TextView) findViewById(R.id.textDia)).setText(nDia);

        // Both values are display text only: timeSerie fills each row's seconds label and the info
        // dialog, and timePause fills only the dialog. The countdown runs on timeRemaining
        // instead.
        timeSerie = "30"; //segundos
        timePause = "15";

        // Each block resolves a localized name and description and pairs them with a GIF asset
        // name and a Videos constant built on the same exercise key, for example est_50 for row
        // 01. The rows follow this order, not key order.
        ejercicio01 = getResources().getString(R.string.est_50);
        desc01 = getResources().getString(R.string.Desc_est_50);
        gif01 = "est_50.gif";
        video01 = Videos.est_50;

        ejercicio02 = getResources().getString(R.string.est_51);
        desc02 = getResources().getString(R.string.Desc_est_51);
        gif02 = "est_51.gif";
        video02 = Videos.est_51;

        ejercicio03 = getResources().getString(R.string.est_37);
        desc03 = getResources().getString(R.string.Desc_est_37);
        gif03 = "est_37.gif";
        video03 = Videos.est_37;

        ejercicio04 = getResources().getString(R.string.est_38);
        desc04 = getResources().getString(R.string.Desc_est_38);
        gif04 = "est_38.gif";
        video04 = Videos.est_38;

        ejercicio05 = getResources().getString(R.string.est_75);
        desc05 = getResources().getString(R.string.Desc_est_75);
        gif05 = "est_75.gif";
        video05 = Videos.est_75;

        ejercicio06 = getResources().getString(R.string.est_76);
        desc06 = getResources().getString(R.string.Desc_est_76);
        gif06 = "est_76.gif";
        video06 = Videos.est_76;

        ejercicio07 = getResources().getString(R.string.est_06);
        desc07 = getResources().getString(R.string.Desc_est_06);
        gif07 = "est_06.gif";
        video07 = Videos.est_06;

        ejercicio08 = getResources().getString(R.string.est_07);
        desc08 = getResources().getString(R.string.Desc_est_07);
        gif08 = "est_07.gif";
        video08 = Videos.est_07;

        ejercicio09 = getResources().getString(R.string.est_35);
        desc09 = getResources().getString(R.string.Desc_est_35);
        gif09 = "est_35.gif";
        video09 = Videos.est_35;

        ejercicio10 = getResources().getString(R.string.est_36);
        desc10 = getResources().getString(R.string.Desc_est_36);
        gif10 = "est_36.gif";
        video10 = Videos.est_36;

        ejercicio11 = getResources().getString(R.string.est_40);
        desc11 = getResources().getString(R.string.Desc_est_40);
        gif11 = "est_40.gif";
        video11 = Videos.est_40;

        ejercicio12 = getResources().getString(R.string.est_63);
        desc12 = getResources().getString(R.string.Desc_est_63);
        gif12 = "est_63.gif";
        video12 = Videos.est_63;

        ejercicio13 = getResources().getString(R.string.est_39);
        desc13 = getResources().getString(R.string.Desc_est_39);
        gif13 = "est_39.gif";
        video13 = Videos.est_39;

        ejercicio14 = getResources().getString(R.string.est_14);
        desc14 = getResources().getString(R.string.Desc_est_14);
        gif14 = "est_14.gif";
        video14 = Videos.est_14;

        ejercicio15 = getResources().getString(R.string.est_30);
        desc15 = getResources().getString(R.string.Desc_est_30);
        gif15 = "est_30.gif";
        video15 = Videos.est_30;

        //Texto Ejercicios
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

        //Gif 01
        GifImageView gifImageView01 = findViewById(R.id.gif01);
        // Reads the whole asset into memory and hands the bytes to the GIF view. If the file is
        // missing or unreadable, the IOException is swallowed and that row shows no animation,
        // while the other rows still load; rows 02 to 15 repeat this pattern.
        byte[] bytes01 = null;
        try {
            bytes01 = IOUtils.toByteArray(getAssets().open(gif01));
            gifImageView01.setBytes(bytes01);
            gifImageView01.startAnimation();
        } catch (IOException ignored) {
        }

        //Gif 02
        GifImageView gifImageView02 = findViewById(R.id.gif02);
        byte[] bytes02 = null;
        try {
            bytes02 = IOUtils.toByteArray(getAssets().open(gif02));
            gifImageView02.setBytes(bytes02);
            gifImageView02.startAnimation();
        } catch (IOException ignored) {
        }

        //Gif 03
        GifImageView gifImageView03 = findViewById(R.id.gif03);
        byte[] bytes03 = null;
        try {
            bytes03 = IOUtils.toByteArray(getAssets().open(gif03));
            gifImageView03.setBytes(bytes03);
            gifImageView03.startAnimation();
        } catch (IOException ignored) {
        }

        //Gif 04
        GifImageView gifImageView04 = findViewById(R.id.gif04);
        byte[] bytes04 = null;
        try {
            bytes04 = IOUtils.toByteArray(getAssets().open(gif04));
            gifImageView04.setBytes(bytes04);
            gifImageView04.startAnimation();
        } catch (IOException ignored) {
        }

        //Gif 05
        GifImageView gifImageView05 = findViewById(R.id.gif05);
        byte[] bytes05 = null;
        try {
            bytes05 = IOUtils.toByteArray(getAssets().open(gif05));
            gifImageView05.setBytes(bytes05);
            gifImageView05.startAnimation();
        } catch (IOException ignored) {
        }

        //Gif 06
        GifImageView gifImageView06 = findViewById(R.id.gif06);
        byte[] bytes06 = null;
        try {
            bytes06 = IOUtils.toByteArray(getAssets().open(gif06));
            gifImageView06.setBytes(bytes06);
            gifImageView06.startAnimation();
        } catch (IOException ignored) {
        }

        //Gif 07
        GifImageView gifImageView07 = findViewById(R.id.gif07);
        byte[] bytes07 = null;
        try {
            bytes07 = IOUtils.toByteArray(getAssets().open(gif07));
            gifImageView07.setBytes(bytes07);
            gifImageView07.startAnimation();
        } catch (IOException ignored) {
        }

        //Gif 08
        GifImageView gifImageView08 = findViewById(R.id.gif08);
        byte[] bytes08 = null;
        try {
            bytes08 = IOUtils.toByteArray(getAssets().open(gif08));
            gifImageView08.setBytes(bytes08);
            gifImageView08.startAnimation();
        } catch (IOException ignored) {
        }

        //Gif 09
        GifImageView gifImageView09 = findViewById(R.id.gif09);
        byte[] bytes09 = null;
        try {
            bytes09 = IOUtils.toByteArray(getAssets().open(gif09));
            gifImageView09.setBytes(bytes09);
            gifImageView09.startAnimation();
        } catch (IOException ignored) {
        }

        //Gif 10
        GifImageView gifImageView10 = findViewById(R.id.gif10);
        byte[] bytes10 = null;
        try {
            bytes10 = IOUtils.toByteArray(getAssets().open(gif10));
            gifImageView10.setBytes(bytes10);
            gifImageView10.startAnimation();
        } catch (IOException ignored) {
        }

        //Gif 11
        GifImageView gifImageView11 = findViewById(R.id.gif11);
        byte[] bytes11 = null;
        try {
            bytes11 = IOUtils.toByteArray(getAssets().open(gif11));
            gifImageView11.setBytes(bytes11);
            gifImageView11.startAnimation();
        } catch (IOException ignored) {
        }

        //Gif 12
        GifImageView gifImageView12 = findViewById(R.id.gif12);
        byte[] bytes12 = null;
        try {
            bytes12 = IOUtils.toByteArray(getAssets().open(gif12));
            gifImageView12.setBytes(bytes12);
            gifImageView12.startAnimation();
        } catch (IOException ignored) {
        }

        //Gif 13
        GifImageView gifImageView13 = findViewById(R.id.gif13);
        byte[] bytes13 = null;
        try {
            bytes13 = IOUtils.toByteArray(getAssets().open(gif13));
            gifImageView13.setBytes(bytes13);
            gifImageView13.startAnimation();
        } catch (IOException ignored) {
        }

        //Gif 14
        GifImageView gifImageView14 = findViewById(R.id.gif14);
        byte[] bytes14 = null;
        try {
            bytes14 = IOUtils.toByteArray(getAssets().open(gif14));
            gifImageView14.setBytes(bytes14);
            gifImageView14.startAnimation();
        } catch (IOException ignored) {
        }

        //Gif 15
        GifImageView gifImageView15 = findViewById(R.id.gif15);
        byte[] bytes15 = null;
        try {
            bytes15 = IOUtils.toByteArray(getAssets().open(gif15));
            gifImageView15.setBytes(bytes15);
            gifImageView15.startAnimation();
        } catch (IOException ignored) {
        }

        //Contador Segundos Ejercicio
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

        //Linear Ejercicios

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

        // Each row opens the detail screen for its own exercise. The fifteen listeners differ only
        // in the index of the static fields they read.
        layoutEjer01.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Stops a running count, because either flag makes the next onTick cancel the
                // timer. With isCanceled also set, onPause leaves resumeCountdown false, so coming
                // back from the detail screen does not restart the count until continuar is
                // pressed.
                isPaused = true;
                isCanceled = true;
                // DetailActCls receives the extras under the keys titulo, desc, gif and video.
                // Their values are read from the static fields when the click happens.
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
            public void onClick(View view) {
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
            public void onClick(View view) {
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
            public void onClick(View view) {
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
            public void onClick(View view) {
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
            public void onClick(View view) {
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
            public void onClick(View view) {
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
            public void onClick(View view) {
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
            public void onClick(View view) {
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
            public void onClick(View view) {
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
            public void onClick(View view) {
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
            public void onClick(View view) {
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
            public void onClick(View view) {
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
            public void onClick(View view) {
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
            public void onClick(View view) {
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

        //Progres Bar
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        // Turning the bar by 180 degrees draws its fill from the opposite end, and onTick lowers
        // the value as the count runs down.
        progressBar.setRotation(180);

        //TextView Tiempo
        textView = (TextView) findViewById(R.id.timer);

        //Iniciar Texto
        textView2 = (TextView) findViewById(R.id.timer2);
        // The first tick of a running count clears this prompt.
        textView2.setText(R.string.start);

        // init receives this activity as its context. The manager is used only after this point,
        // by button clicks and by the timer.
        ttsManager = new TTSManager();
        ttsManager.init(this);

        ((ImageView) findViewById(R.id.buttonClose)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Goes through onBackPressed so that closing marks the count canceled and returns
                // to Plan4Est, the same as the system back key.
                onBackPressed();
            }
        });

        ((ImageView) findViewById(R.id.buttonMenu)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the menu dialog without touching the countdown flags, so a running count
                // keeps going behind it.
                new DialogMenu(Dia23.this);
                }
            });

        ((ImageView) findViewById(R.id.buttonEditar)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Pauses before leaving. Because isPaused is already true when onPause runs,
                // returning from the settings screen does not restart the count, which then waits
                // for continuar.
                isPaused = true;
                startActivity(new Intent(getApplication(), UserSettingsActivity.class));
            }
        });

        // The default preferences hold the "voz" and "pito" switches read by the pause button and
        // by start(), and both are treated as on when never set.
        sharedPref = PreferenceManager.getDefaultSharedPreferences(this);

        ((ImageView) findViewById(R.id.buttonInfo)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Dismissing the info dialog does not clear this flag, so the count stays stopped
                // until continuar is pressed.
                isPaused = true;

                new DialogInfo(Dia23.this);
            }
        });


        ((ImageView) findViewById(R.id.continuar)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Starts a new count, or resumes a stopped one from timeRemaining. Pressed while a
                // count is running, it cancels that timer and starts another from the last
                // recorded value.
                start();

            }
        });

        ((ImageView) findViewById(R.id.pausa)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Speaks the pause cue only when voice is enabled. The flag below is set either
                // way, and the timer stops at its next tick rather than at once.
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));

                }

                isPaused = true;

            }
        });

        // Passes the launching intent to onNewIntent, which this class does not override.
        onNewIntent(getIntent());
    }

    /**
     * Clears both flags before the new timer exists, so its first onTick is not taken as a stop.
     * Cancelling any previous timer first keeps two timers from updating the same views and
     * timeRemaining.
     */
    private void start(){

        isPaused = false;
        isCanceled = false;


        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        // Counts down from timeRemaining with 100 as the second argument, and onTick treats its
        // value l as milliseconds left. For example, a fresh start begins at 10000, and a count
        // stopped after l = 4200 resumes from 4200.
        countDownTimer = new CountDownTimer(timeRemaining,100) {
            @Override
            public void onTick(long l) {
                if (!isPaused && !isCanceled) {

                    // Integer division truncates to whole seconds: l = 9950 shows 9 and l = 999
                    // shows 0, so the label reads 0 during the last second.
                    textView.setText(String.valueOf(l / 1000));
                    textView2.setText("");
                    // Progress is l in tenths of a second, so 10000 gives 100 and 4250 gives 42,
                    // and the value falls toward 0 over the count.
                    int i = (int) (l / 100);
                    progressBar.setProgress(i);
                    // Recorded only on ticks that actually ran, so after a stop it holds the last
                    // value shown, which is the value start() resumes from.
                    timeRemaining = l;

                } else {
                    // A paused or canceled count stops here, at the first tick after the flag
                    // changed. timeRemaining keeps the previous tick's value.
                    cancel();
                }

            }

            @Override
            public void onFinish() {
                // Returns early on a finish that arrives after a pause or cancel, so neither the
                // sound nor the navigation happens then.
                if (isPaused || isCanceled) return;

                //pito al finalizar
                if (sharedPref.getBoolean("pito", true)) {
                    // Calls SoundPool.playWhistle with the application context when the "pito"
                    // preference is on, which is treated as true when unset.
                    SoundPool.playWhistle(getApplicationContext());
                }

                //voz al finalizar
                String ejercicio = Dia23.ejercicio01;
                // Announces the name of exercise 01 when voice is enabled.
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicio);
                }

                //Progress
                progressBar.setProgress(0);

                //ir a ActivityFrags
                Intent intent = new Intent(Dia23.this, ActivityFrags.class);
                // Starts ActivityFrags with no transition animation. finishAffinity then closes
                // this activity and those below it with the same affinity in the task, so going
                // back from ActivityFrags does not return to this countdown.
                startActivity(intent);
                overridePendingTransition(0, 0);
                finishAffinity();

            }
        }.start();

        //voz al iniciar el conteo

        if (sharedPref.getBoolean("voz", true)) {
            // Queues the start cue after the timer starts, on every call, so a resume through
            // continuar or onResume speaks it too.
            ttsManager.initQueue(getResources().getString(R.string.start2));
        }

    }

    /**
     * Builds and shows the info dialog entirely in its constructor, and callers keep no reference
     * to it. It fills in the day number, plan, routine, description, exercise and rest times, and
     * coach text from the outer class's static fields.
     */
    public class DialogInfo {
        DialogInfo(Context context) {

            final Dialog dialog = new Dialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            // Being cancelable lets the back key close the dialog as well as buttonOk.
            dialog.setCancelable(true);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.dialog_info_planes_rutina);
            // Width and height are set after setContentView, making the panel full width and only
            // as tall as its content. With the transparent background and bottom gravity, it sits
            // at the foot of the screen.
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

            // Set Animation
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;

            //Set Dialog gravity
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
                public void onClick(View view) {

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
        // Setting isPaused makes the timer's next tick cancel it, and timeRemaining keeps the last
        // tick's value for the restart.
        if (resumeCountdown) isPaused = true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Cleared before start() so that a later onPause works it out again from the restarted
        // count.
        if (resumeCountdown) {
            resumeCountdown = false;
            start();
        }
    }

    /**
     * Both the system back key and buttonClose end here.
     */
    @Override
    public void onBackPressed() {

        // Set before finishing so that a running timer cancels at its next tick, and an onFinish
        // that still arrives returns early instead of opening ActivityFrags.
        isCanceled = true;

        finish();
        // Returns to the plan screen by starting Plan4Est explicitly once this activity has been
        // told to finish.
        startActivity(new Intent(this, Plan4Est.class));
    }
}
