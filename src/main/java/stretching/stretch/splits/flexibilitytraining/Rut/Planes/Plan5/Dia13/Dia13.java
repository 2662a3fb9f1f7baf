/*
 * Shows a training day as a list of fifteen exercises and runs a ten-second countdown that opens
 * ActivityFrags when it runs out. onCreate fills public static fields with each exercise's name,
 * description, GIF asset name and video value. It then binds them to rows whose clicks open
 * DetailActCls, and wires the header buttons. The isPaused and isCanceled flags are shared by the
 * buttons, row clicks, lifecycle callbacks and the timer built in start, which cancels itself on
 * its next tick once either flag is set. onPause and onResume stop and restart a live countdown,
 * keeping the time left in timeRemaining.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan5.Dia13;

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
import java.io.InputStream;

import org.apache.commons.io.IOUtils;

import stretching.stretch.splits.flexibilitytraining.DialogMenu;
import stretching.stretch.splits.flexibilitytraining.R;
import stretching.stretch.splits.flexibilitytraining.Rut.AConfig.DetailActCls;
import stretching.stretch.splits.flexibilitytraining.Rut.AConfig.SoundPool;
import stretching.stretch.splits.flexibilitytraining.Rut.AConfig.UserSettingsActivity;
import stretching.stretch.splits.flexibilitytraining.Rut.AConfig.helper.CountDownTimer;
import stretching.stretch.splits.flexibilitytraining.Rut.AConfig.helper.TTSManager;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan5.Dia13.exercise.ActivityFrags;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan5.Plan5Est;
import stretching.stretch.splits.flexibilitytraining.Videos;

/**
 * State is split two ways: instance fields hold the countdown and its views for this activity,
 * while the public static fields hold the day's data and keep the values of the last instance that
 * ran onCreate.
 */
public class Dia13 extends AppCompatActivity {


    /**
     * Found in onCreate and written only by the timer callbacks. textView shows whole seconds
     * left, and textView2 holds the start label until the first live tick clears it.
     */
    private ProgressBar progressBar;
    private TextView textView;
    private TextView textView2;
    /**
     * Created and initialised in onCreate. start, the pause button and onFinish queue speech
     * through it only when the "voz" preference is true, which is the default when it is unset.
     */
    private TTSManager ttsManager = null;
    /**
     * Together with isCanceled this stops the countdown: onTick cancels the timer when either flag
     * is true, and onFinish then does nothing. isPaused is set by the pause, edit and info
     * buttons, by row clicks and by onPause. start clears both flags.
     */
    private boolean isPaused = false;
    /**
     * Set by row clicks and by onBackPressed, the two paths that leave this screen on purpose.
     */
    private boolean isCanceled = false;
    /**
     * Each live tick writes its value here, so a restarted timer continues where the last one
     * stopped; a pause at 6,400 ms makes the next start count down from 6,400 rather than 10,000.
     */
    private long timeRemaining = 10000; // 10 segundos
    /**
     * The timer made by the latest start call, or null before the first one; onPause reads it to
     * tell whether a countdown was ever started.
     */
    private CountDownTimer countDownTimer;
    /**
     * Set by onPause when it interrupts a live countdown, then read and cleared by onResume.
     */
    private boolean resumeCountdown = false;
    /**
     * Default shared preferences, read for the "voz" switch that gates speech and the "pito"
     * switch that gates the whistle; both default to true.
     */
    private SharedPreferences sharedPref;

    /**
     * Exercise names for the fifteen rows, in row order. Like the other public static fields
     * below, they stay null until onCreate runs.
     */
    public static String ejercicio01,    ejercicio02,   ejercicio03,   ejercicio04,    ejercicio05;
    public static String ejercicio06,    ejercicio07,   ejercicio08,   ejercicio09,    ejercicio10;
    public static String ejercicio11,    ejercicio12,   ejercicio13,   ejercicio14,    ejercicio15;

    /**
     * Descriptions for each row, sent as the "desc" extra when that row is tapped.
     */
    public static String desc01,     desc02,    desc03,    desc04,     desc05;
    public static String desc06,     desc07,    desc08,    desc09,     desc10;
    public static String desc11,     desc12,    desc13,    desc14,     desc15;

    /**
     * Values taken from Videos, one per row, sent as the "video" extra.
     */
    public static String video01,    video02,   video03,   video04,     video05;
    public static String video06,    video07,   video08,   video09,     video10;
    public static String video11,    video12,   video13,   video14,     video15;

    /**
     * Asset file names; onCreate opens each one from the app's assets, and the same name goes to
     * DetailActCls as the "gif" extra.
     */
    public static String gif01,      gif02,     gif03,     gif04,      gif05;
    public static String gif06,      gif07,     gif08,     gif09,      gif10;
    public static String gif11,      gif12,     gif13,     gif14,      gif15;

    /**
     * Plain text, shown as it is in the row labels, header and info dialog, not resource ids.
     */
    public static String timeSerie, timePause, nDia;
    /**
     * String and drawable resource ids rather than text. setText(int) and setImageResource resolve
     * them, so each must name an existing resource or the lookup throws.
     */
    public static int textDia, textRutina, textCoach, textDesc, textPlanes, imagenFondo;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_clase_est_planes);

        // Day data is set before the header views below read it. nDia is literal text, while the
        // int fields are resolved as resources.
        nDia = "13";

        textDia = R.string.dia13;
        textRutina = R.string.est_warm_09;
        textCoach = R.string.est_plans_05_desc;
        textDesc = R.string.Desc_estiramientob;
        textPlanes = R.string.est_plans_05;
        imagenFondo = R.drawable.est_plans_05;

        ImageView imagen = findViewById(R.id.image);
        imagen.setImageResource(imagenFondo);

        TextView textTitulo = findViewById(R.id.titulo);
        textTitulo.setText(textRutina);

        TextView textDescripcion = findViewById(R.id.desc);
        textDescripcion.setText(textDesc);

        TextView textDiax = findViewById(R.id.textDia);
        textDiax.setText(nDia);

        // Both values are display text only; the countdown length comes from timeRemaining, not
        // from these.
        timeSerie = "20";
        timePause = "15";

        // Each of the fifteen blocks fills one slot with a name and description from string
        // resources, a GIF asset name and a Videos value. Slot n feeds title view n, GIF view n,
        // seconds label n and row listener n.
        ejercicio01 = getResources().getString(R.string.est_69);
        desc01      = getResources().getString(R.string.Desc_est_69);
        gif01       = "est_69.gif";
        video01     = Videos.est_69;

        ejercicio02 = getResources().getString(R.string.est_63);
        desc02      = getResources().getString(R.string.Desc_est_63);
        gif02       = "est_63.gif";
        video02     = Videos.est_63;

        ejercicio03 = getResources().getString(R.string.est_75);
        desc03      = getResources().getString(R.string.Desc_est_75);
        gif03       = "est_75.gif";
        video03     = Videos.est_75;

        ejercicio04 = getResources().getString(R.string.est_76);
        desc04      = getResources().getString(R.string.Desc_est_76);
        gif04       = "est_76.gif";
        video04     = Videos.est_76;

        ejercicio05 = getResources().getString(R.string.est_19);
        desc05      = getResources().getString(R.string.Desc_est_19);
        gif05       = "est_19.gif";
        video05     = Videos.est_19;

        ejercicio06 = getResources().getString(R.string.est_20);
        desc06      = getResources().getString(R.string.Desc_est_20);
        gif06       = "est_20.gif";
        video06     = Videos.est_20;

        ejercicio07 = getResources().getString(R.string.est_10);
        desc07      = getResources().getString(R.string.Desc_est_10);
        gif07       = "est_10.gif";
        video07     = Videos.est_10;

        ejercicio08 = getResources().getString(R.string.est_11);
        desc08      = getResources().getString(R.string.Desc_est_11);
        gif08       = "est_11.gif";
        video08     = Videos.est_11;

        ejercicio09 = getResources().getString(R.string.est_26);
        desc09      = getResources().getString(R.string.Desc_est_26);
        gif09       = "est_26.gif";
        video09     = Videos.est_26;

        ejercicio10 = getResources().getString(R.string.est_27);
        desc10      = getResources().getString(R.string.Desc_est_27);
        gif10       = "est_27.gif";
        video10     = Videos.est_27;

        ejercicio11 = getResources().getString(R.string.est_02);
        desc11      = getResources().getString(R.string.Desc_est_02);
        gif11       = "est_02.gif";
        video11     = Videos.est_02;

        // Slots 12 and 13 reuse the resources of slots 9 and 10, and slot 15 reuses slot 1, so
        // those rows show the same exercise.
        ejercicio12 = getResources().getString(R.string.est_26);
        desc12      = getResources().getString(R.string.Desc_est_26);
        gif12       = "est_26.gif";
        video12     = Videos.est_26;

        ejercicio13 = getResources().getString(R.string.est_27);
        desc13      = getResources().getString(R.string.Desc_est_27);
        gif13       = "est_27.gif";
        video13     = Videos.est_27;

        ejercicio14 = getResources().getString(R.string.est_14);
        desc14      = getResources().getString(R.string.Desc_est_14);
        gif14       = "est_14.gif";
        video14     = Videos.est_14;

        ejercicio15 = getResources().getString(R.string.est_69);
        desc15      = getResources().getString(R.string.Desc_est_69);
        gif15       = "est_69.gif";
        video15     = Videos.est_69;


        // Row titles, one per slot. The ids text01 to text15 must exist in
        // activity_clase_est_planes, or findViewById returns null and setText throws.
        TextView ejer01 = findViewById(R.id.text01);
        ejer01.setText(ejercicio01);

        TextView ejer02 = findViewById(R.id.text02);
        ejer02.setText(ejercicio02);

        TextView ejer03 = findViewById(R.id.text03);
        ejer03.setText(ejercicio03);

        TextView ejer04 = findViewById(R.id.text04);
        ejer04.setText(ejercicio04);

        TextView ejer05 = findViewById(R.id.text05);
        ejer05.setText(ejercicio05);

        TextView ejer06 = findViewById(R.id.text06);
        ejer06.setText(ejercicio06);

        TextView ejer07 = findViewById(R.id.text07);
        ejer07.setText(ejercicio07);

        TextView ejer08 = findViewById(R.id.text08);
        ejer08.setText(ejercicio08);

        TextView ejer09 = findViewById(R.id.text09);
        ejer09.setText(ejercicio09);

        TextView ejer10 = findViewById(R.id.text10);
        ejer10.setText(ejercicio10);

        TextView ejer11 = findViewById(R.id.text11);
        ejer11.setText(ejercicio11);

        TextView ejer12 = findViewById(R.id.text12);
        ejer12.setText(ejercicio12);

        TextView ejer13 = findViewById(R.id.text13);
        ejer13.setText(ejercicio13);

        TextView ejer14 = findViewById(R.id.text14);
        ejer14.setText(ejercicio14);

        TextView ejer15 = findViewById(R.id.text15);
        ejer15.setText(ejercicio15);


        // Each block reads a whole GIF asset into memory and hands the bytes to its view before
        // starting the animation. An IOException, for example from an asset name that does not
        // exist, is caught and ignored, so that row shows no animation and the later blocks still
        // run.
        GifImageView gifImageView01 = findViewById(R.id.gif01);
        InputStream gifStream01;
        try {
            gifStream01 = getAssets().open(gif01);
            byte[] gifBytes01 = IOUtils.toByteArray(gifStream01);
            gifImageView01.setBytes(gifBytes01);
            gifImageView01.startAnimation();
        } catch (IOException e) {

        }

        GifImageView gifImageView02 = findViewById(R.id.gif02);
        InputStream gifStream02;
        try {
            gifStream02 = getAssets().open(gif02);
            byte[] gifBytes02 = IOUtils.toByteArray(gifStream02);
            gifImageView02.setBytes(gifBytes02);
            gifImageView02.startAnimation();
        } catch (IOException e){

        }

        GifImageView gifImageView03 = findViewById(R.id.gif03);
        InputStream gifStream03;
        try {
            gifStream03 = getAssets().open(gif03);
            byte[] gifBytes03 = IOUtils.toByteArray(gifStream03);
            gifImageView03.setBytes(gifBytes03);
            gifImageView03.startAnimation();
        } catch (IOException e){

        }

        GifImageView gifImageView04 = findViewById(R.id.gif04);
        InputStream gifStream04;
        try {
            gifStream04 = getAssets().open(gif04);
            byte[] gifBytes04 = IOUtils.toByteArray(gifStream04);
            gifImageView04.setBytes(gifBytes04);
            gifImageView04.startAnimation();
        } catch (IOException e){

        }

        GifImageView gifImageView05 = findViewById(R.id.gif05);
        InputStream gifStream05;
        try {
            gifStream05 = getAssets().open(gif05);
            byte[] gifBytes05 = IOUtils.toByteArray(gifStream05);
            gifImageView05.setBytes(gifBytes05);
            gifImageView05.startAnimation();
        } catch (IOException e){

        }

        GifImageView gifImageView06 = findViewById(R.id.gif06);
        InputStream gifStream06;
        try {
            gifStream06 = getAssets().open(gif06);
            byte[] gifBytes06 = IOUtils.toByteArray(gifStream06);
            gifImageView06.setBytes(gifBytes06);
            gifImageView06.startAnimation();
        } catch (IOException e){

        }

        GifImageView gifImageView07 = findViewById(R.id.gif07);
        InputStream gifStream07;
        try {
            gifStream07 = getAssets().open(gif07);
            byte[] gifBytes07 = IOUtils.toByteArray(gifStream07);
            gifImageView07.setBytes(gifBytes07);
            gifImageView07.startAnimation();
        } catch (IOException e){

        }

        GifImageView gifImageView08 = findViewById(R.id.gif08);
        InputStream gifStream08;
        try {
            gifStream08 = getAssets().open(gif08);
            byte[] gifBytes08 = IOUtils.toByteArray(gifStream08);
            gifImageView08.setBytes(gifBytes08);
            gifImageView08.startAnimation();
        } catch (IOException e){

        }

        GifImageView gifImageView09 = findViewById(R.id.gif09);
        InputStream gifStream09;
        try {
            gifStream09 = getAssets().open(gif09);
            byte[] gifBytes09 = IOUtils.toByteArray(gifStream09);
            gifImageView09.setBytes(gifBytes09);
            gifImageView09.startAnimation();
        } catch (IOException e){

        }

        GifImageView gifImageView10 = findViewById(R.id.gif10);
        InputStream gifStream10;
        try {
            gifStream10 = getAssets().open(gif10);
            byte[] gifBytes10 = IOUtils.toByteArray(gifStream10);
            gifImageView10.setBytes(gifBytes10);
            gifImageView10.startAnimation();
        } catch (IOException e){

        }

        GifImageView gifImageView11 = findViewById(R.id.gif11);
        InputStream gifStream11;
        try {
            gifStream11 = getAssets().open(gif11);
            byte[] gifBytes11 = IOUtils.toByteArray(gifStream11);
            gifImageView11.setBytes(gifBytes11);
            gifImageView11.startAnimation();
        } catch (IOException e){

        }

        GifImageView gifImageView12 = findViewById(R.id.gif12);
        InputStream gifStream12;
        try {
            gifStream12 = getAssets().open(gif12);
            byte[] gifBytes12 = IOUtils.toByteArray(gifStream12);
            gifImageView12.setBytes(gifBytes12);
            gifImageView12.startAnimation();
        } catch (IOException e){

        }

        GifImageView gifImageView13 = findViewById(R.id.gif13);
        InputStream gifStream13;
        try {
            gifStream13 = getAssets().open(gif13);
            byte[] gifBytes13 = IOUtils.toByteArray(gifStream13);
            gifImageView13.setBytes(gifBytes13);
            gifImageView13.startAnimation();
        } catch (IOException e){

        }

        GifImageView gifImageView14 = findViewById(R.id.gif14);
        InputStream gifStream14;
        try {
            gifStream14 = getAssets().open(gif14);
            byte[] gifBytes14 = IOUtils.toByteArray(gifStream14);
            gifImageView14.setBytes(gifBytes14);
            gifImageView14.startAnimation();
        } catch (IOException e){

        }

        GifImageView gifImageView15 = findViewById(R.id.gif15);
        InputStream gifStream15;
        try {
            gifStream15 = getAssets().open(gif15);
            byte[] gifBytes15 = IOUtils.toByteArray(gifStream15);
            gifImageView15.setBytes(gifBytes15);
            gifImageView15.startAnimation();
        } catch (IOException e){

        }

        // Every row's seconds label shows timeSerie, so all fifteen show the same value.
        TextView seconds01 = findViewById(R.id.secs01);
        seconds01.setText(timeSerie);

        TextView seconds02 = findViewById(R.id.secs02);
        seconds02.setText(timeSerie);

        TextView seconds03 = findViewById(R.id.secs03);
        seconds03.setText(timeSerie);

        TextView seconds04 = findViewById(R.id.secs04);
        seconds04.setText(timeSerie);

        TextView seconds05 = findViewById(R.id.secs05);
        seconds05.setText(timeSerie);

        TextView seconds06 = findViewById(R.id.secs06);
        seconds06.setText(timeSerie);

        TextView seconds07 = findViewById(R.id.secs07);
        seconds07.setText(timeSerie);

        TextView seconds08 = findViewById(R.id.secs08);
        seconds08.setText(timeSerie);

        TextView seconds09 = findViewById(R.id.secs09);
        seconds09.setText(timeSerie);

        TextView seconds10 = findViewById(R.id.secs10);
        seconds10.setText(timeSerie);

        TextView seconds11 = findViewById(R.id.secs11);
        seconds11.setText(timeSerie);

        TextView seconds12 = findViewById(R.id.secs12);
        seconds12.setText(timeSerie);

        TextView seconds13 = findViewById(R.id.secs13);
        seconds13.setText(timeSerie);

        TextView seconds14 = findViewById(R.id.secs14);
        seconds14.setText(timeSerie);

        TextView seconds15 = findViewById(R.id.secs15);
        seconds15.setText(timeSerie);

        // Whole rows are the click targets, not only their title or GIF.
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

        // Every row listener follows one pattern. It sets both flags so a running countdown
        // cancels itself on its next tick instead of opening ActivityFrags behind the detail
        // screen. It then opens DetailActCls with this slot's data under "titulo", "desc", "gif"
        // and "video". Because the flags are set before startActivity, onPause sees them and
        // schedules no restart, so the user resumes with continue.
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

        // The bar shows time left in tenths of a second, set from onTick, so with the 10,000 ms
        // start it begins at 100.
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        // A 180-degree rotation flips the bar, so it drains toward the opposite end as the
        // progress value falls.
        progressBar.setRotation(180f);

        textView = (TextView) findViewById(R.id.timer);
        textView2 = (TextView) findViewById(R.id.timer2);

        // Placeholder shown until the first live tick clears it.
        textView2.setText(R.string.start);

        // Initialised with this activity here, before any button or timer callback can queue text.
        ttsManager = new TTSManager();
        ttsManager.init(this);

        ImageView close = findViewById(R.id.buttonClose);
        // Close goes through onBackPressed, so it cancels the countdown and opens Plan5Est just as
        // the back key does.
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });


        ImageView menu = findViewById(R.id.buttonMenu);
        menu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only constructs a DialogMenu with this activity. The flags are left as they are,
                // so a running countdown keeps going.
                new DialogMenu(Dia13.this);
            }
        });

        ImageView edit = findViewById(R.id.buttonEditar);
        edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only isPaused is set, which stops the countdown and keeps onPause from
                // restarting it. After settings, continue resumes from the saved timeRemaining.
                isPaused = true;
                startActivity(new Intent(getApplication(), UserSettingsActivity.class));
            }
        });

        // Assigned after the listeners above are attached but still inside onCreate, so it is set
        // before any click or timer callback can read it.
        sharedPref = PreferenceManager.getDefaultSharedPreferences(this);

        ImageView info = findViewById(R.id.buttonInfo);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Pauses the countdown because a dialog does not trigger onPause. Closing the
                // dialog does not resume it.
                isPaused = true;
                DialogInfo dialog = new DialogInfo(Dia13.this);
            }
        });

        // Starts or resumes from timeRemaining. Pressing it while a countdown runs replaces that
        // timer instead of adding a second one.
        ImageView botonContinuar = findViewById(R.id.continuar);
        botonContinuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                start();
            }
        });

        ImageView botonPausa = findViewById(R.id.pausa);
        botonPausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Speech is queued before the flag is set. The timer stops at its next tick,
                // keeping the time of the last live tick.
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }
                isPaused = true;
            }
        });

        // The launching intent is handed to onNewIntent once; this class does not override that
        // method.
        onNewIntent(getIntent());
    }


    /**
     * Starts a fresh countdown from timeRemaining. It is called by the continue button and by
     * onResume, and its timer opens ActivityFrags only if neither flag is set when time runs out.
     */
    private void start() {

        // Cleared before the new timer exists; otherwise its first tick would still see the old
        // pause and cancel it at once.
        isPaused = false;
        isCanceled = false;
        // This local shadows the field. The timer below therefore needs the Dia13.this qualifier
        // to write the remaining time back into the field.
        // Each call creates a new timer that ticks every 100 ms. Pausing does not stop the old
        // timer directly. The old timer notices the flags on its next tick and cancels itself.
        if (countDownTimer != null) {
            // The earlier timer is canceled here as well, so pressing continue twice leaves only
            // one timer writing to the views.
            countDownTimer.cancel();
        }
        // this.timeRemaining is the time saved by the last live tick, or 10,000 ms on the first
        // start.
        countDownTimer = new CountDownTimer(this.timeRemaining, 100) {

            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    // Whole seconds by integer division: 7,350 ms left shows 7, and the final
                    // second shows 0 until onFinish.
                    textView.setText("" + millisUntilFinished / 1000);
                    textView2.setText("");
                    // Tenths of a second left: 7,350 ms gives 73, and the full 10,000 ms gives
                    // 100.
                    int progress = (int) (millisUntilFinished / 100);
                    progressBar.setProgress(progress);
                    // Saved on every live tick so a later start resumes from here instead of from
                    // the beginning.
                    Dia13.this.timeRemaining = millisUntilFinished;
                } else {
                    // A paused or canceled timer stops itself without touching the views or
                    // timeRemaining, so the saved value stays that of the last live tick.
                    cancel();
                }
            }

            public void onFinish() {
                // With either flag set, reaching the end does nothing, so ActivityFrags opens only
                // from a live countdown.
                if (isPaused || isCanceled) return;
                // Whistle first, then the first exercise's name, each behind its own preference.
                if (sharedPref.getBoolean("pito", true)){
                    SoundPool.playWhistle(getApplicationContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicio01);
                }
                progressBar.setProgress(0);

                // ActivityFrags opens with no transition animation. finishAffinity then finishes
                // this activity and the activities below it in the task that share its affinity,
                // so back from ActivityFrags does not return here.
                Intent intent = new Intent(Dia13.this, ActivityFrags.class);
                startActivity(intent);
                overridePendingTransition(0, 0);
                finishAffinity();
            }
        }.start();

        // Queued on every call, including restarts from onResume and continue after a pause.
        if (sharedPref.getBoolean("voz", true)) {
            ttsManager.initQueue(getResources().getString(R.string.start2));
        }
    }


    /**
     * The constructor does all the work, so building the dialog also shows it and creating an
     * instance is the whole call. It reads the static day fields, so onCreate must have run first.
     */
    public class DialogInfo {

        DialogInfo(Context context){
            final Dialog dialog = new Dialog(context);
            // Window features must be requested before setContentView on the dialog.
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(true);
            // A transparent background, full width, wrap-content height and bottom gravity make
            // the layout appear along the bottom edge, animated with the DialogAnimation style.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
            dialog.setContentView(R.layout.dialog_info_planes_rutina);
            dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            dialog.getWindow().setGravity(Gravity.BOTTOM);

            TextView dia = dialog.findViewById(R.id.textDia);
            // nDia, timeSerie and timePause are Strings shown as they are. textPlanes, textRutina,
            // textDesc and textCoach are ints, so setText(int) looks them up as string resources.
            dia.setText(nDia);

            TextView rutina = dialog.findViewById(R.id.textPlanes);
            // textPlanes goes to the view with id textPlanes and textRutina to id textRutina; the
            // local names rutina and nameplan do not match the fields they show.
            rutina.setText(textPlanes);

            TextView nameplan = dialog.findViewById(R.id.textRutina);
            nameplan.setText(textRutina);

            TextView desc = dialog.findViewById(R.id.textDesc);
            desc.setText(textDesc);

            TextView timeEj = dialog.findViewById(R.id.textTimeEx);
            timeEj.setText(timeSerie);

            TextView timeRest = dialog.findViewById(R.id.textTimeRest);
            timeRest.setText(timePause);

            TextView coach = dialog.findViewById(R.id.textCoach);
            coach.setText(textCoach);

            Button ok = dialog.findViewById(R.id.buttonOk);
            // OK only dismisses, and setCancelable(true) also lets the back key close the dialog.
            // Neither path resumes the countdown.
            ok.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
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
        // Setting isPaused makes the timer cancel itself on its next tick, keeping the time left
        // in timeRemaining. A countdown already stopped by a button or row click leaves
        // resumeCountdown false, so onResume will not restart it.
        if (resumeCountdown) isPaused = true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (resumeCountdown) {
            // Cleared before start, so a later resume with no new pause in between does not start
            // another timer.
            resumeCountdown = false;
            start();
        }
    }

    @Override
    public void onBackPressed() {
        // isCanceled is set first so the running timer stops and its onFinish cannot open
        // ActivityFrags after this screen leaves. Plan5Est is started instead of calling super, so
        // back always leads there.
        isCanceled = true;
        finish();
        startActivity(new Intent(this, Plan5Est.class));
    }

}
