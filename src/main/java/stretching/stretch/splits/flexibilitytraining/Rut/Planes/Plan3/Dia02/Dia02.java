/*
 * Shows one day of a stretching plan as a list of fifteen exercise rows, and runs a short start
 * countdown before the routine itself opens. onCreate fills the public static fields with the
 * day's texts, exercise names, descriptions, GIF asset names and video values. It then writes them
 * into the layout, loads each GIF from the assets, and wires every row, toolbar icon, and the
 * continue and pause buttons. start() drives the countdown and shares isPaused, isCanceled and
 * timeRemaining with the click handlers and lifecycle methods: the handlers that stop it only
 * raise the flags, and the running timer notices them at its next tick and cancels itself. When
 * the countdown ends undisturbed, it plays a whistle and speech as the preferences allow, then
 * opens ActivityFrags and closes this screen.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan3.Dia02;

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
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan3.Dia02.exercise.ActivityFrags;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan3.Plan3Est;
import stretching.stretch.splits.flexibilitytraining.Videos;

/**
 * The day's state is split in two: public static fields hold the day's content for the life of the
 * process, and private instance fields control the countdown of this one screen.
 */
public class Dia02 extends AppCompatActivity {

    /**
     * Resource ids for the header, description, coach text and plan name; they are set in onCreate
     * and read again by DialogInfo when the info dialog opens.
     */
    public static int imagenFondo, textRutina, textCoach, textDesc, textDia, textPlanes;
    public static String nDia;
    /**
     * Display strings in seconds, shown in each row's seconds label and in the info dialog; the
     * countdown on this screen runs from timeRemaining instead.
     */
    public static String timeSerie, timePause;
    /**
     * Each exercise slot holds four values: the name and description from string resources, the
     * GIF file name inside the assets folder, and the video value from Videos. Because these
     * fields are static, any code reading them sees null until this activity's onCreate has run at
     * least once.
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

    /**
     * Text-to-speech helper created in onCreate; every spoken message goes through its initQueue
     * and is guarded by the "voz" preference.
     */
    private TTSManager ttsManager = null;
    /**
     * Set by the pause, info and edit buttons and by the exercise rows; the running timer checks
     * it at every tick and cancels itself when it is true, so the countdown stops within one tick
     * after a handler sets it.
     */
    private boolean isPaused = false;
    /**
     * Set by the exercise rows and the back action; like isPaused it stops the timer, and it also
     * makes onFinish return without opening the routine.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds still left on the countdown, 10000 at first; each running tick overwrites it,
     * so a later start() continues from the last ticked value rather than from the full ten
     * seconds.
     */
    private long timeRemaining = 10000;
    private CountDownTimer countDownTimer;
    /**
     * Remembers across onPause and onResume whether a countdown was running when the screen was
     * hidden.
     */
    private boolean resumeCountdown = false;

    private TextView textView, textView2;
    private ProgressBar progressBar;

    //Sonidos
    private SharedPreferences sharedPref;

    /**
     * Builds the whole screen in a fixed order: header, static content, row texts, GIFs, seconds
     * labels, row listeners, then timer views, speech and buttons. The progress bar and timer text
     * views must be found here before start() can run, and start() is only reached through the
     * continue button or onResume.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Portrait is forced, so rotating the device does not recreate the activity in landscape.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_clase_est_planes);

        //Referencias a las vistas
        nDia = "2";
        textDia = R.string.dia2;
        imagenFondo = R.drawable.est_plans_03;
        textRutina = R.string.est_warm_01;
        textCoach = R.string.est_plans_03_desc;
        textDesc = R.string.Desc_estiramientoa;
        textPlanes = R.string.est_plans_03;

        ImageView imageView = findViewById(R.id.image);
        imageView.setImageResource(imagenFondo);
        TextView textTitulo = findViewById(R.id.titulo);
        textTitulo.setText(textRutina);
        TextView textView3 = findViewById(R.id.desc);
        textView3.setText(textDesc);

        // The day number is the string in nDia, which DialogInfo shows again.
        TextView textView4 = findViewById(R.id.textDia);
        textView4.setText(nDia);

//
//EJERCICIOS
//

    //tiempo del ejercicio y descanso en Segundos
    timeSerie = "30";
    timePause = "15";

    //Ejercicio 1
    ejercicio01 = getResources().getString(R.string.z02);
    // The fifteen slots cycle through the same four exercises: slots 5 to 8, 9 to 12 and 13 to 15
    // reuse the resources of slots 1 to 4 in order, so changing one exercise in the cycle means
    // changing each of its copies.
    desc01 = getResources().getString(R.string.Desc_z02);
    // GIF names are asset file names opened later with getAssets().open, so each must match a file
    // in the assets folder exactly.
    gif01 = "z02.gif";
    video01 = Videos.z02;

    //Ejercicio 2
    ejercicio02 = getResources().getString(R.string.z03);
    desc02 = getResources().getString(R.string.Desc_z03);
    gif02 = "z03.gif";
    video02 = Videos.z03;

    //Ejercicio 3
    ejercicio03 = getResources().getString(R.string.z04);
    desc03 = getResources().getString(R.string.Desc_z04);
    gif03 = "z04.gif";
    video03 = Videos.z04;

    //Ejercicio 4
    ejercicio04 = getResources().getString(R.string.z40);
    desc04 = getResources().getString(R.string.Desc_z40);
    gif04 = "z40.gif";
    video04 = Videos.z40;

    //Ejercicio 5
    ejercicio05 = getResources().getString(R.string.z02);
    desc05 = getResources().getString(R.string.Desc_z02);
    gif05 = "z02.gif";
    video05 = Videos.z02;

    //Ejercicio 6
    ejercicio06 = getResources().getString(R.string.z03);
    desc06 = getResources().getString(R.string.Desc_z03);
    gif06 = "z03.gif";
    video06 = Videos.z03;

    //Ejercicio 7
    ejercicio07 = getResources().getString(R.string.z04);
    desc07 = getResources().getString(R.string.Desc_z04);
    gif07 = "z04.gif";
    video07 = Videos.z04;

    //Ejercicio 8
    ejercicio08 = getResources().getString(R.string.z40);
    desc08 = getResources().getString(R.string.Desc_z40);
    gif08 = "z40.gif";
    video08 = Videos.z40;

    //Ejercicio 9
    ejercicio09 = getResources().getString(R.string.z02);
    desc09 = getResources().getString(R.string.Desc_z02);
    gif09 = "z02.gif";
    video09 = Videos.z02;

    // Ejercicio 10
    ejercicio10 = getResources().getString(R.string.z03);
    desc10 = getResources().getString(R.string.Desc_z03);
    gif10 = "z03.gif";
    video10 = Videos.z03;

    // Ejercicio 11
    ejercicio11 = getResources().getString(R.string.z04);
    desc11 = getResources().getString(R.string.Desc_z04);
    gif11 = "z04.gif";
    video11 = Videos.z04;

    // Ejercicio 12
    ejercicio12 = getResources().getString(R.string.z40);
    desc12 = getResources().getString(R.string.Desc_z40);
    gif12 = "z40.gif";
    video12 = Videos.z40;

    // Ejercicio 13
    ejercicio13 = getResources().getString(R.string.z02);
    desc13 = getResources().getString(R.string.Desc_z02);
    gif13 = "z02.gif";
    video13 = Videos.z02;

    // Ejercicio 14
    ejercicio14 = getResources().getString(R.string.z03);
    desc14 = getResources().getString(R.string.Desc_z03);
    gif14 = "z03.gif";
    video14 = Videos.z03;

    // Ejercicio 15
    ejercicio15 = getResources().getString(R.string.z04);
    desc15 = getResources().getString(R.string.Desc_z04);
    gif15 = "z04.gif";
    video15 = Videos.z04;

    // Labels text01 to text15 follow the slot order, so slot n appears in row n.
    TextView text01 = findViewById(R.id.text01);
    text01.setText(ejercicio01);
    TextView text02 = findViewById(R.id.text02);
    text02.setText(ejercicio02);
    TextView text03 = findViewById(R.id.text03);
    text03.setText(ejercicio03);
    TextView text04 = findViewById(R.id.text04);
    text04.setText(ejercicio04);
    TextView text05 = findViewById(R.id.text05);
    text05.setText(ejercicio05);
    TextView text06 = findViewById(R.id.text06);
    text06.setText(ejercicio06);
    TextView text07 = findViewById(R.id.text07);
    text07.setText(ejercicio07);
    TextView text08 = findViewById(R.id.text08);
    text08.setText(ejercicio08);
    TextView text09 = findViewById(R.id.text09);
    text09.setText(ejercicio09);
    TextView text10 = findViewById(R.id.text10);
    text10.setText(ejercicio10);
    TextView text11 = findViewById(R.id.text11);
    text11.setText(ejercicio11);
    TextView text12 = findViewById(R.id.text12);
    text12.setText(ejercicio12);
    TextView text13 = findViewById(R.id.text13);
    text13.setText(ejercicio13);
    TextView text14 = findViewById(R.id.text14);
    text14.setText(ejercicio14);
    TextView text15 = findViewById(R.id.text15);
    text15.setText(ejercicio15);

    // Each GIF block reads the entire asset into a byte array with IOUtils.toByteArray, hands the
    // bytes to the view and starts its animation. If the asset cannot be opened or read, the
    // IOException is swallowed, that row stays without animation, and the remaining rows still
    // load.
    GifImageView gif01View = (GifImageView) findViewById(R.id.gif01);
    InputStream gifStream01;
    try {
        gifStream01 = getAssets().open(gif01);
        byte[] gifBytes01 = IOUtils.toByteArray(gifStream01);
        gif01View.setBytes(gifBytes01);
        gif01View.startAnimation();
    } catch (IOException e) {
    }

    GifImageView gif02View = (GifImageView) findViewById(R.id.gif02);
    InputStream gifStream02;
    try {
        gifStream02 = getAssets().open(gif02);
        byte[] gifBytes02 = IOUtils.toByteArray(gifStream02);
        gif02View.setBytes(gifBytes02);
        gif02View.startAnimation();
    } catch (IOException e) {
    }

    GifImageView gif03View = (GifImageView) findViewById(R.id.gif03);
    InputStream gifStream03;
    try {
        gifStream03 = getAssets().open(gif03);
        byte[] gifBytes03 = IOUtils.toByteArray(gifStream03);
        gif03View.setBytes(gifBytes03);
        gif03View.startAnimation();
    } catch (IOException e) {
    }

    GifImageView gif04View = (GifImageView) findViewById(R.id.gif04);
    InputStream gifStream04;
    try {
        gifStream04 = getAssets().open(gif04);
        byte[] gifBytes04 = IOUtils.toByteArray(gifStream04);
        gif04View.setBytes(gifBytes04);
        gif04View.startAnimation();
    } catch (IOException e) {
    }

    GifImageView gif05View = (GifImageView) findViewById(R.id.gif05);
    InputStream gifStream05;
    try {
        gifStream05 = getAssets().open(gif05);
        byte[] gifBytes05 = IOUtils.toByteArray(gifStream05);
        gif05View.setBytes(gifBytes05);
        gif05View.startAnimation();
    } catch (IOException e) {
    }
    GifImageView gif06View = (GifImageView) findViewById(R.id.gif06);
    InputStream gifStream06;
    try {
        gifStream06 = getAssets().open(gif06);
        byte[] gifBytes06 = IOUtils.toByteArray(gifStream06);
        gif06View.setBytes(gifBytes06);
        gif06View.startAnimation();
    } catch (IOException e) {
    }

    GifImageView gif07View = (GifImageView) findViewById(R.id.gif07);
    InputStream gifStream07;
    try {
        gifStream07 = getAssets().open(gif07);
        byte[] gifBytes07 = IOUtils.toByteArray(gifStream07);
        gif07View.setBytes(gifBytes07);
        gif07View.startAnimation();
    } catch (IOException e) {
    }
    GifImageView gif08View = (GifImageView) findViewById(R.id.gif08);
    InputStream gifStream08;
    try {
        gifStream08 = getAssets().open(gif08);
        byte[] gifBytes08 = IOUtils.toByteArray(gifStream08);
        gif08View.setBytes(gifBytes08);
        gif08View.startAnimation();
    } catch (IOException e) {
    }

    GifImageView gif09View = (GifImageView) findViewById(R.id.gif09);
    InputStream gifStream09;
    try {
        gifStream09 = getAssets().open(gif09);
        byte[] gifBytes09 = IOUtils.toByteArray(gifStream09);
        gif09View.setBytes(gifBytes09);
        gif09View.startAnimation();
    } catch (IOException e) {
    }

    GifImageView gif10View = (GifImageView) findViewById(R.id.gif10);
    InputStream gifStream10;
    try {
        gifStream10 = getAssets().open(gif10);
        byte[] gifBytes10 = IOUtils.toByteArray(gifStream10);
        gif10View.setBytes(gifBytes10);
        gif10View.startAnimation();
    } catch (IOException e) {
    }

    GifImageView gif11View = (GifImageView) findViewById(R.id.gif11);
    InputStream gifStream11;
    try {
        gifStream11 = getAssets().open(gif11);
        byte[] gifBytes11 = IOUtils.toByteArray(gifStream11);
        gif11View.setBytes(gifBytes11);
        gif11View.startAnimation();
    } catch (IOException e) {
    }

    GifImageView gif12View = (GifImageView) findViewById(R.id.gif12);
    InputStream gifStream12;
    try {
        gifStream12 = getAssets().open(gif12);
        byte[] gifBytes12 = IOUtils.toByteArray(gifStream12);
        gif12View.setBytes(gifBytes12);
        gif12View.startAnimation();
    } catch (IOException e) {
    }

    GifImageView gif13View = (GifImageView) findViewById(R.id.gif13);
    InputStream gifStream13;
    try {
        gifStream13 = getAssets().open(gif13);
        byte[] gifBytes13 = IOUtils.toByteArray(gifStream13);
        gif13View.setBytes(gifBytes13);
        gif13View.startAnimation();
    } catch (IOException e) {
    }


    GifImageView gif14View = (GifImageView) findViewById(R.id.gif14);
    InputStream gifStream14;
    try {
        gifStream14 = getAssets().open(gif14);
        byte[] gifBytes14 = IOUtils.toByteArray(gifStream14);
        gif14View.setBytes(gifBytes14);
        gif14View.startAnimation();
    } catch (IOException e) {
    }

    GifImageView gif15View = (GifImageView) findViewById(R.id.gif15);
    InputStream gifStream15;
    try {
        gifStream15 = getAssets().open(gif15);
        byte[] gifBytes15 = IOUtils.toByteArray(gifStream15);
        gif15View.setBytes(gifBytes15);
        gif15View.startAnimation();
    } catch (IOException e) {
    }

    // Every row shows the same exercise time, timeSerie; the rest time appears only in the info
    // dialog.
    TextView time1 = findViewById(R.id.secs01);
    time1.setText(timeSerie);
    TextView time2 = findViewById(R.id.secs02);
    time2.setText(timeSerie);
    TextView time3 = findViewById(R.id.secs03);
    time3.setText(timeSerie);
    TextView time4 = findViewById(R.id.secs04);
    time4.setText(timeSerie);
    TextView time5 = findViewById(R.id.secs05);
    time5.setText(timeSerie);
    TextView time6 = findViewById(R.id.secs06);
    time6.setText(timeSerie);
    TextView time7 = findViewById(R.id.secs07);
    time7.setText(timeSerie);
    TextView time8 = findViewById(R.id.secs08);
    time8.setText(timeSerie);
    TextView time9 = findViewById(R.id.secs09);
    time9.setText(timeSerie);
    TextView time10 = findViewById(R.id.secs10);
    time10.setText(timeSerie);
    TextView time11 = findViewById(R.id.secs11);
    time11.setText(timeSerie);
    TextView time12 = findViewById(R.id.secs12);
    time12.setText(timeSerie);
    TextView time13 = findViewById(R.id.secs13);
    time13.setText(timeSerie);
    TextView time14 = findViewById(R.id.secs14);
    time14.setText(timeSerie);
    TextView time15 = findViewById(R.id.secs15);
    time15.setText(timeSerie);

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

    // Opening an exercise's details raises both isPaused and isCanceled first, so a countdown in
    // progress cancels itself at its next tick and its onFinish cannot open the routine while the
    // detail screen is on top. The four values go under the keys "titulo", "desc", "gif" and
    // "video"; the other fourteen row listeners below repeat this with their own slot.
    layoutEjer01.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            isPaused = true;
            isCanceled = true;
            // Crear un Intent para lanzar la nueva actividad
            Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
            // Enviar el valor como un extra en el Intent
            intent.putExtra("titulo", ejercicio01);
            intent.putExtra("desc", desc01);
            intent.putExtra("gif", gif01);
            intent.putExtra("video", video01);
            // Lanzar la nueva actividad
            startActivity(intent);

        }
    });
    layoutEjer02.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            isPaused = true;
            isCanceled = true;
            // Crear un Intent para lanzar la nueva actividad
            Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
            // Enviar el valor como un extra en el Intent
            intent.putExtra("titulo", ejercicio02);
            intent.putExtra("desc", desc02);
            intent.putExtra("gif", gif02);
            intent.putExtra("video", video02);
            // Lanzar la nueva actividad
            startActivity(intent);

        }
    });
    layoutEjer03.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            isPaused = true;
            isCanceled = true;
            // Crear un Intent para lanzar la nueva actividad
            Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
            // Enviar el valor como un extra en el Intent
            intent.putExtra("titulo", ejercicio03);
            intent.putExtra("desc", desc03);
            intent.putExtra("gif", gif03);
            intent.putExtra("video", video03);
            // Lanzar la nueva actividad
            startActivity(intent);

        }
    });
    layoutEjer04.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            isPaused = true;
            isCanceled = true;
            // Crear un Intent para lanzar la nueva actividad
            Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
            // Enviar el valor como un extra en el Intent
            intent.putExtra("titulo", ejercicio04);
            intent.putExtra("desc", desc04);
            intent.putExtra("gif", gif04);
            intent.putExtra("video", video04);
            // Lanzar la nueva actividad
            startActivity(intent);

        }
    });
    layoutEjer05.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            isPaused = true;
            isCanceled = true;
            // Crear un Intent para lanzar la nueva actividad
            Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
            // Enviar el valor como un extra en el Intent
            intent.putExtra("titulo", ejercicio05);
            intent.putExtra("desc", desc05);
            intent.putExtra("gif", gif05);
            intent.putExtra("video", video05);
            // Lanzar la nueva actividad
            startActivity(intent);

        }
    });
    layoutEjer06.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            isPaused = true;
            isCanceled = true;
            // Crear un Intent para lanzar la nueva actividad
            Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
            // Enviar el valor como un extra en el Intent
            intent.putExtra("titulo", ejercicio06);
            intent.putExtra("desc", desc06);
            intent.putExtra("gif", gif06);
            intent.putExtra("video", video06);
            // Lanzar la nueva actividad
            startActivity(intent);

        }
    });
    layoutEjer07.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            isPaused = true;
            isCanceled = true;
            // Crear un Intent para lanzar la nueva actividad
            Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
            // Enviar el valor como un extra en el Intent
            intent.putExtra("titulo", ejercicio07);
            intent.putExtra("desc", desc07);
            intent.putExtra("gif", gif07);
            intent.putExtra("video", video07);
            // Lanzar la nueva actividad
            startActivity(intent);

        }
    });
    layoutEjer08.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            isPaused = true;
            isCanceled = true;
            // Crear un Intent para lanzar la nueva actividad
            Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
            // Enviar el valor como un extra en el Intent
            intent.putExtra("titulo", ejercicio08);
            intent.putExtra("desc", desc08);
            intent.putExtra("gif", gif08);
            intent.putExtra("video", video08);
            // Lanzar la nueva actividad
            startActivity(intent);

        }
    });
    layoutEjer09.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            isPaused = true;
            isCanceled = true;
            // Crear un Intent para lanzar la nueva actividad
            Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
            // Enviar el valor como un extra en el Intent
            intent.putExtra("titulo", ejercicio09);
            intent.putExtra("desc", desc09);
            intent.putExtra("gif", gif09);
            intent.putExtra("video", video09);
            // Lanzar la nueva actividad
            startActivity(intent);

        }
    });
    layoutEjer10.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            isPaused = true;
            isCanceled = true;
            // Crear un Intent para lanzar la nueva actividad
            Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
            // Enviar el valor como un extra en el Intent
            intent.putExtra("titulo", ejercicio10);
            intent.putExtra("desc", desc10);
            intent.putExtra("gif", gif10);
            intent.putExtra("video", video10);
            // Lanzar la nueva actividad
            startActivity(intent);

        }
    });
    layoutEjer11.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            isPaused = true;
            isCanceled = true;
            // Crear un Intent para lanzar la nueva actividad
            Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
            // Enviar el valor como un extra en el Intent
            intent.putExtra("titulo", ejercicio11);
            intent.putExtra("desc", desc11);
            intent.putExtra("gif", gif11);
            intent.putExtra("video", video11);
            // Lanzar la nueva actividad
            startActivity(intent);

        }
    });
    layoutEjer12.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            isPaused = true;
            isCanceled = true;
            // Crear un Intent para lanzar la nueva actividad
            Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
            // Enviar el valor como un extra en el Intent
            intent.putExtra("titulo", ejercicio12);
            intent.putExtra("desc", desc12);
            intent.putExtra("gif", gif12);
            intent.putExtra("video", video12);
            // Lanzar la nueva actividad
            startActivity(intent);

        }
    });
    layoutEjer13.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            isPaused = true;
            isCanceled = true;
            // Crear un Intent para lanzar la nueva actividad
            Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
            // Enviar el valor como un extra en el Intent
            intent.putExtra("titulo", ejercicio13);
            intent.putExtra("desc", desc13);
            intent.putExtra("gif", gif13);
            intent.putExtra("video", video13);
            // Lanzar la nueva actividad
            startActivity(intent);

        }
    });
    layoutEjer14.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            isPaused = true;
            isCanceled = true;
            // Crear un Intent para lanzar la nueva actividad
            Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
            // Enviar el valor como un extra en el Intent
            intent.putExtra("titulo", ejercicio14);
            intent.putExtra("desc", desc14);
            intent.putExtra("gif", gif14);
            intent.putExtra("video", video14);
            // Lanzar la nueva actividad
            startActivity(intent);

        }
    });
    layoutEjer15.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            isPaused = true;
            isCanceled = true;
            // Crear un Intent para lanzar la nueva actividad
            Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
            // Enviar el valor como un extra en el Intent
            intent.putExtra("titulo", ejercicio15);
            intent.putExtra("desc", desc15);
            intent.putExtra("gif", gif15);
            intent.putExtra("video", video15);
            // Lanzar la nueva actividad
            startActivity(intent);

        }
    });
//
//FIN EJERCICIOS
//

    progressBar = findViewById(R.id.progressBar);
    // Rotating the bar by 180 degrees mirrors it, so as progress falls with each tick the bar
    // empties from the opposite side to an unrotated bar.
    progressBar.setRotation(180);

    // textView shows the whole seconds left; textView2 shows the start prompt until the first
    // running tick clears it.
    textView = findViewById(R.id.timer);
    textView2 = findViewById(R.id.timer2);
    textView2.setText(R.string.start);

    // init receives this activity as its context.
    ttsManager = new TTSManager();
    ttsManager.init(this);

    ImageView buttonClose = findViewById(R.id.buttonClose);
    buttonClose.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Closing goes through the overridden onBackPressed, so it cancels the countdown and
            // returns to Plan3Est rather than only finishing.
            onBackPressed();
        }
    });

    ImageView buttonMenu = findViewById(R.id.buttonMenu);
    buttonMenu.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Constructing the DialogMenu is the whole action and the reference is not kept;
            // unlike the info button, this handler leaves the countdown flags untouched.
            DialogMenu dialogMenu = new DialogMenu(Dia02.this);
        }
    });

    ImageView buttonEditar = findViewById(R.id.buttonEditar);
    buttonEditar.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Only isPaused is raised. Trace: the click sets isPaused, then the new activity
            // triggers onPause, which sees isPaused and leaves resumeCountdown false, so on return
            // onResume does not restart the timer and the user must press continue.
            isPaused = true;
            startActivity(new Intent(getApplication(), UserSettingsActivity.class));
        }
    });

    //Voz
    sharedPref = PreferenceManager.getDefaultSharedPreferences(this);

    ImageView buttonInfo = findViewById(R.id.buttonInfo);
    buttonInfo.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            isPaused = true;
            // Pauses like the edit button; the dialog builds and shows itself in its constructor,
            // and dismissing it does not restart the countdown.
            DialogInfo dialogInfo = new DialogInfo(Dia02.this);

        }
    });

    ImageView continuar = findViewById(R.id.continuar);
    continuar.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            // start() both begins and resumes: it clears both flags and builds a new timer from
            // timeRemaining.
            start();

        }
    });

    ImageView pausa = findViewById(R.id.pausa);
    pausa.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            // The spoken pause notice is queued before the flag is raised; the timer itself stops
            // at its next tick, with timeRemaining holding the last ticked value.
            if (sharedPref.getBoolean("voz", true)) {
                ttsManager.initQueue(getResources().getString(R.string.sn_pause));
            }

            isPaused = true;

        }
    });

    // Hands the launching intent to onNewIntent, which this class does not override.
    onNewIntent(getIntent());
}

    /**
     * Clears both flags, replaces any previous timer with a new one built from timeRemaining and a
     * 100 step, starts it, then queues the spoken start message if voice is on. Example: if a tick
     * stored 6200 before a pause, a later call builds the timer from 6200 ms, so the screen
     * resumes at 6 seconds.
     */
    private void start() {

        isPaused = false;
        isCanceled = false;
        // Cancelling the old timer first keeps two timers from ticking at once over the same views
        // and flags, which would let both reach onFinish and open the routine twice.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        countDownTimer = new CountDownTimer(timeRemaining, 100) {

            @Override
            public void onTick(long millisUntilFinished) {

                // The flags are checked inside every tick because the handlers that stop the
                // countdown never cancel the timer themselves.
                if (!isPaused && !isCanceled) {

                    // Worked example: at 7350 ms the label shows 7 (integer division by 1000) and
                    // the bar gets 73 (division by 100); a full 10000 ms gives 100.
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    textView2.setText("");
                    int progress = (int) (millisUntilFinished / 100);
                    progressBar.setProgress(progress);
                    // Storing the tick value is what lets start() resume from this point after a
                    // pause.
                    timeRemaining = millisUntilFinished;

                } else {
                    // This cancel() is the timer's own method, so the first tick that sees a
                    // raised flag stops it; timeRemaining keeps the value from the previous
                    // running tick.
                    cancel();
                }
            }

            @Override
            public void onFinish() {
                // Covers a timer that reaches its end after a flag was raised but before any tick
                // cancelled it.
                if (isPaused || isCanceled) return;

                // The whistle plays only if "pito" is on or unset.
                if (sharedPref.getBoolean("pito", true))
                    SoundPool.playWhistle(getApplicationContext());
                if (sharedPref.getBoolean("voz", true)) {
                    // Speaks the name held in exercise slot 1 before the screen switches.
                    ttsManager.initQueue(ejercicio01);
                }
                progressBar.setProgress(0);
                // ActivityFrags is opened with no extras, so nothing reaches it through this
                // intent.
                Intent intent = new Intent(Dia02.this, ActivityFrags.class);
                startActivity(intent);
                // Passing 0 for both animations switches screens without a transition.
                overridePendingTransition(0, 0);
                // finishAffinity closes this activity and the ones below it in the task that share
                // its affinity, so Back from ActivityFrags does not return to this countdown.
                finishAffinity();

            }
        }.start();

        // The start message is queued right after the timer starts, so it is spoken as the
        // countdown begins; it is also spoken on every resume, since onResume calls start().
        if (sharedPref.getBoolean("voz", true)) {
            ttsManager.initQueue(getResources().getString(R.string.start2));
        }
    }

    /**
     * Decides whether the countdown must be restarted later; a timer counts as running only if one
     * exists and neither flag is set.
     */
    @Override
    protected void onPause() {
        super.onPause();
        // A countdown still running stops while the screen is hidden, so it cannot open the
        // routine in the background. onResume starts it again.
        resumeCountdown = countDownTimer != null && !isPaused && !isCanceled;
        // Raising isPaused makes the hidden timer cancel itself at its next tick, leaving
        // timeRemaining for onResume to continue from.
        if (resumeCountdown) isPaused = true;
    }

    /**
     * Restarts only what onPause stopped; clearing the flag first means a later resume without a
     * new running pause does nothing. Example: hidden with 4300 ms stored, the countdown continues
     * from 4300 ms.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (resumeCountdown) {
            resumeCountdown = false;
            start();
        }
    }

    @Override
    public void onBackPressed() {
        // Raising isCanceled stops a running timer at its next tick and makes any late onFinish
        // return. This replaces the default back behaviour: the screen finishes and Plan3Est opens
        // as a new activity.
        isCanceled = true;
        finish();
        startActivity(new Intent(this, Plan3Est.class));
    }

    /**
     * Builds and shows the info dialog entirely in its constructor, so creating an instance is
     * enough to display it; it reads the static day fields, which onCreate has set before the info
     * button can be pressed.
     */
    public class DialogInfo {
        DialogInfo(Context context) {
            final Dialog dialog = new Dialog(context);
            // The title feature must be requested before setContentView, which is why this call
            // comes first.
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            // Cancelable lets the back key close the dialog as well as the OK button.
            dialog.setCancelable(true);
            // The transparent window background leaves only the inflated layout visible; it is
            // then stretched to full width, animated with DialogAnimation and anchored to the
            // bottom of the screen.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.dialog_info_planes_rutina);
            dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            dialog.getWindow().setGravity(Gravity.BOTTOM);

            TextView textViewDia = dialog.findViewById(R.id.textDia);
            textViewDia.setText(nDia);

            TextView textViewPlanes = dialog.findViewById(R.id.textPlanes);
            textViewPlanes.setText(textPlanes);

            TextView textViewTitulo = dialog.findViewById(R.id.textRutina);
            textViewTitulo.setText(textRutina);

            TextView textViewDesc = dialog.findViewById(R.id.textDesc);
            textViewDesc.setText(textDesc);

            TextView textViewTimeEx = dialog.findViewById(R.id.textTimeEx);
            // Both times are the raw strings from timeSerie and timePause, with no unit added
            // here.
            textViewTimeEx.setText(timeSerie);

            TextView textViewTimeRest = dialog.findViewById(R.id.textTimeRest);
            textViewTimeRest.setText(timePause);

            TextView textViewCoach = dialog.findViewById(R.id.textCoach);
            textViewCoach.setText(textCoach);

            Button buttonOk = dialog.findViewById(R.id.buttonOk);
            buttonOk.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Dismissing only closes the dialog; the isPaused flag raised by the info
                    // button stays true until start() runs again.
                    dialog.dismiss();
                }
            });
            dialog.show();
        }
    }

}
