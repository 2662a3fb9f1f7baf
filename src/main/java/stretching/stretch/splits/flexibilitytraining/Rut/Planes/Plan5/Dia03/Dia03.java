/*
 * Shows one day of a stretching plan: a screen listing fifteen exercises, each with its name, a
 * looping GIF and a fixed seconds label, plus a circular countdown that leads into the exercise
 * session. onCreate fills the public static exercise, description, GIF and video fields, copies
 * them into the views and wires every button; tapping a row opens DetailActCls with that row's
 * data in Intent extras. The countdown is driven by start(), which reads and writes timeRemaining
 * and checks isPaused and isCanceled on every tick; the pause, detail, settings, info and back
 * paths and onPause stop it only by setting those flags. When the countdown runs out, the screen
 * can whistle and speak, then opens ActivityFrags and calls finishAffinity. onPause and onResume
 * work as a pair through resumeCountdown, so a countdown hidden mid-run starts again from where it
 * stopped.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan5.Dia03;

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
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan5.Dia03.exercise.ActivityFrags;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan5.Plan5Est;
import stretching.stretch.splits.flexibilitytraining.Videos;

/**
 * Activity for one plan day; all of its state is either the public static routine data below or
 * private fields used by the countdown.
 */
public class Dia03 extends AppCompatActivity {
    /**
     * Display names of the fifteen exercises, read from string resources in onCreate. They are
     * static, so they keep their values after this Activity is gone and are overwritten each time
     * onCreate runs; onFinish speaks ejercicio01.
     */
    public static String ejercicio01;
    public static String ejercicio02;
    public static String ejercicio03;
    public static String ejercicio04;
    public static String ejercicio05;
    public static String ejercicio06;
    public static String ejercicio07;
    public static String ejercicio08;
    public static String ejercicio09;
    public static String ejercicio10;
    public static String ejercicio11;
    public static String ejercicio12;
    public static String ejercicio13;
    public static String ejercicio14;
    public static String ejercicio15;
    
    /**
     * Descriptions sent as the "desc" extra when a row is tapped, matched by index to ejercicio01
     * to ejercicio15.
     */
    public static String desc01;
    public static String desc02;
    public static String desc03;
    public static String desc04;
    public static String desc05;
    public static String desc06;
    public static String desc07;
    public static String desc08;
    public static String desc09;
    public static String desc10;
    public static String desc11;
    public static String desc12;
    public static String desc13;
    public static String desc14;
    public static String desc15;
    
    /**
     * Asset file names opened with getAssets().open() to feed each GifImageView; the same names
     * are also sent as the "gif" extra.
     */
    public static String gif01;
    public static String gif02;
    public static String gif03;
    public static String gif04;
    public static String gif05;
    public static String gif06;
    public static String gif07;
    public static String gif08;
    public static String gif09;
    public static String gif10;
    public static String gif11;
    public static String gif12;
    public static String gif13;
    public static String gif14;
    public static String gif15;
    
    /**
     * Values taken from Videos and sent unchanged as the "video" extra to DetailActCls.
     */
    public static String video01;
    public static String video02;
    public static String video03;
    public static String video04;
    public static String video05;
    public static String video06;
    public static String video07;
    public static String video08;
    public static String video09;
    public static String video10;
    public static String video11;
    public static String video12;
    public static String video13;
    public static String video14;
    public static String video15;
    
    /**
     * Day label and resource ids shared by the header views and DialogInfo. nDia, timeSerie and
     * timePause are Strings that setText shows as literal text, while the int fields are resource
     * ids that setText resolves through the resources.
     */
    public static String nDia;
    public static int textPlanes;
    public static int textRutina;
    public static int textDesc;
    public static String timeSerie;
    public static String timePause;
    public static int textDia;
    public static int imagenFondo;
    public static int textCoach;

    /**
     * Circular progress view; onTick sets it to the number of tenths of a second that remain.
     */
    private ProgressBar progressBar;
    private TextView textView;
    private TextView textView2;
    private TTSManager ttsManager = null;
    private SharedPreferences sharedPref;
    /**
     * isPaused and isCanceled are the only way code outside start() stops the countdown. onTick
     * cancels the timer when either flag is true, and onFinish then does nothing. start() clears
     * both.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Milliseconds still to count, 10000 at first. onTick stores each new remainder here, so a
     * restart after a pause continues from the last tick rather than from ten seconds; this class
     * never resets it to 10000.
     */
    private long timeRemaining = 10000;
    /**
     * Current timer; it stays null until start() first runs, and onPause uses that to tell whether
     * a countdown was ever begun.
     */
    private CountDownTimer countDownTimer;
    /**
     * Set by onPause when it stopped a running countdown, and cleared by onResume once it calls
     * start().
     */
    private boolean resumeCountdown = false;

    /**
     * Builds the whole screen in one pass: static routine data first, then the views that read it,
     * then the listeners, then the countdown views and TTS. The listeners run only after onCreate
     * returns, so sharedPref and ttsManager are assigned before any click can use them.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_clase_est_planes);

        // Routine identity for this day. DialogInfo reads these same fields, so changing one here
        // changes both the header and the dialog.
        nDia = "3";
        textDia = R.string.dia3;
        textRutina = R.string.est_warm_09;
        textCoach = R.string.est_plans_05_desc;
        textDesc = R.string.Desc_estiramientob;
        textPlanes = R.string.est_plans_05;
        imagenFondo = R.drawable.est_plans_05;	
        
        //Se definen los elementos de la rutina
        ImageView image = findViewById(R.id.image);
        image.setImageResource(imagenFondo);

        TextView textTitulo = findViewById(R.id.titulo);
        textTitulo.setText(textRutina);

        TextView textDes = findViewById(R.id.desc);
        textDes.setText(textDesc);

        TextView textDia2 = findViewById(R.id.textDia);
        textDia2.setText(nDia);

        //Se define el tiempo de realización de los ejercicios y descanso
        timeSerie = "20";
        // These strings are only shown as text in each row and in DialogInfo. The countdown length
        // comes from timeRemaining, not from them.
        timePause = "15";

		//Ejercicio 1
        ejercicio01 = getResources().getString(R.string.est_69);
        // Each exercise takes four values that must stay in step: a name and a description from
        // matching string resources, the GIF asset name, and the Videos entry with the same
        // suffix.
        desc01 = getResources().getString(R.string.Desc_est_69);
        gif01 = "est_69.gif";
        video01 = Videos.est_69;

        //Ejercicio 2
        ejercicio02 = getResources().getString(R.string.est_63);
        desc02 = getResources().getString(R.string.Desc_est_63);
        gif02 = "est_63.gif";
        video02 = Videos.est_63;

        //Ejercicio 3
        ejercicio03 = getResources().getString(R.string.est_75);
        desc03 = getResources().getString(R.string.Desc_est_75);
        gif03 = "est_75.gif";
        video03 = Videos.est_75;

        //Ejercicio 4
        ejercicio04 = getResources().getString(R.string.est_76);
        desc04 = getResources().getString(R.string.Desc_est_76);
        gif04 = "est_76.gif";
        video04 = Videos.est_76;

        //Ejercicio 5
        ejercicio05 = getResources().getString(R.string.est_19);
        desc05 = getResources().getString(R.string.Desc_est_19);
        gif05 = "est_19.gif";
        video05 = Videos.est_19;

        //Ejercicio 6
        ejercicio06 = getResources().getString(R.string.est_20);
        desc06 = getResources().getString(R.string.Desc_est_20);
        gif06 = "est_20.gif";
        video06 = Videos.est_20;

        //Ejercicio 7
        ejercicio07 = getResources().getString(R.string.est_10);
        desc07 = getResources().getString(R.string.Desc_est_10);
        gif07 = "est_10.gif";
        video07 = Videos.est_10;

        //Ejercicio 8
        ejercicio08 = getResources().getString(R.string.est_11);
        desc08 = getResources().getString(R.string.Desc_est_11);
        gif08 = "est_11.gif";
        video08 = Videos.est_11;

        //Ejercicio 9
        ejercicio09 = getResources().getString(R.string.est_26);
        desc09 = getResources().getString(R.string.Desc_est_26);
        gif09 = "est_26.gif";
        video09 = Videos.est_26;

        //Ejercicio 10
        ejercicio10 = getResources().getString(R.string.est_27);
        desc10 = getResources().getString(R.string.Desc_est_27);
        gif10 = "est_27.gif";
        video10 = Videos.est_27;

        //Ejercicio 11
        ejercicio11 = getResources().getString(R.string.est_02);
        desc11 = getResources().getString(R.string.Desc_est_02);
        gif11 = "est_02.gif";
        video11 = Videos.est_02;

        //Ejercicio 12
        ejercicio12 = getResources().getString(R.string.est_26);
        // Exercises 12 and 13 repeat the data of exercises 9 and 10, and exercise 15 repeats
        // exercise 1, so the list shows those stretches twice.
        desc12 = getResources().getString(R.string.Desc_est_26);
        gif12 = "est_26.gif";
        video12 = Videos.est_26;

        //Ejercicio 13
        ejercicio13 = getResources().getString(R.string.est_27);
        desc13 = getResources().getString(R.string.Desc_est_27);
        gif13 = "est_27.gif";
        video13 = Videos.est_27;

        //Ejercicio 14
        ejercicio14 = getResources().getString(R.string.est_14);
        desc14 = getResources().getString(R.string.Desc_est_14);
        gif14 = "est_14.gif";
        video14 = Videos.est_14;

        //Ejercicio 15
        ejercicio15 = getResources().getString(R.string.est_69);
        desc15 = getResources().getString(R.string.Desc_est_69);
        gif15 = "est_69.gif";
        video15 = Videos.est_69;

        //Se definen el nombre de cada ejercicio
        TextView text01 = findViewById(R.id.text01);
        // Row labels. Each textNN must pair with ejercicioNN, because the row click listeners send
        // the data of the same index.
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

        //Se definen los gifs de cada ejercicio
        GifImageView gifView01 = (GifImageView) findViewById(R.id.gif01);
        try {
            InputStream inputStream01 = getAssets().open(gif01);
            byte[] bytes01 = IOUtils.toByteArray(inputStream01);
            gifView01.setBytes(bytes01);
            gifView01.startAnimation();
        } catch (IOException ex) {
        }

        GifImageView gifView02 = (GifImageView) findViewById(R.id.gif02);
        try {
            InputStream inputStream02 = getAssets().open(gif02);
            byte[] bytes02 = IOUtils.toByteArray(inputStream02);
            gifView02.setBytes(bytes02);
            gifView02.startAnimation();
        } catch (IOException ex) {
        }

        GifImageView gifView03 = (GifImageView) findViewById(R.id.gif03);
        try {
            InputStream inputStream03 = getAssets().open(gif03);
            byte[] bytes03 = IOUtils.toByteArray(inputStream03);
            gifView03.setBytes(bytes03);
            gifView03.startAnimation();
        } catch (IOException ex) {
        }

        GifImageView gifView04 = (GifImageView) findViewById(R.id.gif04);
        try {
            InputStream inputStream04 = getAssets().open(gif04);
            byte[] bytes04 = IOUtils.toByteArray(inputStream04);
            gifView04.setBytes(bytes04);
            gifView04.startAnimation();
        } catch (IOException ex) {
        }

        GifImageView gifView05 = (GifImageView) findViewById(R.id.gif05);
        try {
            InputStream inputStream05 = getAssets().open(gif05);
            byte[] bytes05 = IOUtils.toByteArray(inputStream05);
            gifView05.setBytes(bytes05);
            gifView05.startAnimation();
        } catch (IOException ex) {
        }

        GifImageView gifView06 = (GifImageView) findViewById(R.id.gif06);
        try {
            InputStream inputStream06 = getAssets().open(gif06);
            byte[] bytes06 = IOUtils.toByteArray(inputStream06);
            gifView06.setBytes(bytes06);
            gifView06.startAnimation();
        } catch (IOException ex) {
        }

        GifImageView gifView07 = (GifImageView) findViewById(R.id.gif07);
        try {
            InputStream inputStream07 = getAssets().open(gif07);
            byte[] bytes07 = IOUtils.toByteArray(inputStream07);
            gifView07.setBytes(bytes07);
            gifView07.startAnimation();
        } catch (IOException ex) {
        }

        GifImageView gifView08 = (GifImageView) findViewById(R.id.gif08);
        try {
            InputStream inputStream08 = getAssets().open(gif08);
            byte[] bytes08 = IOUtils.toByteArray(inputStream08);
            gifView08.setBytes(bytes08);
            gifView08.startAnimation();
        } catch (IOException ex) {
        }

        GifImageView gifView09 = (GifImageView) findViewById(R.id.gif09);
        try {
            InputStream inputStream09 = getAssets().open(gif09);
            byte[] bytes09 = IOUtils.toByteArray(inputStream09);
            gifView09.setBytes(bytes09);
            gifView09.startAnimation();
        } catch (IOException ex) {
        }

        GifImageView gifView10 = (GifImageView) findViewById(R.id.gif10);
        try {
            InputStream inputStream10 = getAssets().open(gif10);
            byte[] bytes10 = IOUtils.toByteArray(inputStream10);
            gifView10.setBytes(bytes10);
            gifView10.startAnimation();
        } catch (IOException ex) {
        }

        GifImageView gifView11 = (GifImageView) findViewById(R.id.gif11);
        try {
            InputStream inputStream11 = getAssets().open(gif11);
            byte[] bytes11 = IOUtils.toByteArray(inputStream11);
            gifView11.setBytes(bytes11);
            gifView11.startAnimation();
        } catch (IOException ex) {
        }

        GifImageView gifView12 = (GifImageView) findViewById(R.id.gif12);
        try {
            InputStream inputStream12 = getAssets().open(gif12);
            byte[] bytes12 = IOUtils.toByteArray(inputStream12);
            gifView12.setBytes(bytes12);
            gifView12.startAnimation();
        } catch (IOException ex) {
        }

        GifImageView gifView13 = (GifImageView) findViewById(R.id.gif13);
        try {
            InputStream inputStream13 = getAssets().open(gif13);
            byte[] bytes13 = IOUtils.toByteArray(inputStream13);
            gifView13.setBytes(bytes13);
            gifView13.startAnimation();
        } catch (IOException ex) {
        }

        GifImageView gifView14 = (GifImageView) findViewById(R.id.gif14);
        try {
            InputStream inputStream14 = getAssets().open(gif14);
            byte[] bytes14 = IOUtils.toByteArray(inputStream14);
            gifView14.setBytes(bytes14);
            gifView14.startAnimation();
        } catch (IOException ex) {
        }

        GifImageView gifView15 = (GifImageView) findViewById(R.id.gif15);
        try {
            InputStream inputStream15 = getAssets().open(gif15);
            byte[] bytes15 = IOUtils.toByteArray(inputStream15);
            gifView15.setBytes(bytes15);
            gifView15.startAnimation();
        } catch (IOException ex) {
        }

        //Se define el tiempo de cada ejercicio
        TextView time01 = findViewById(R.id.secs01);
        // Every row shows the same timeSerie, so all fifteen rows read "20".
        time01.setText(timeSerie);

        TextView time02 = findViewById(R.id.secs02);
        time02.setText(timeSerie);

        TextView time03 = findViewById(R.id.secs03);
        time03.setText(timeSerie);

        TextView time04 = findViewById(R.id.secs04);
        time04.setText(timeSerie);

        TextView time05 = findViewById(R.id.secs05);
        time05.setText(timeSerie);

        TextView time06 = findViewById(R.id.secs06);
        time06.setText(timeSerie);

        TextView time07 = findViewById(R.id.secs07);
        time07.setText(timeSerie);

        TextView time08 = findViewById(R.id.secs08);
        time08.setText(timeSerie);

        TextView time09 = findViewById(R.id.secs09);
        time09.setText(timeSerie);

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

        //Se definen los layout para cada ejercicio
        LinearLayout layoutEjer01  = findViewById(R.id.layoutEjer01);
        LinearLayout layoutEjer02  = findViewById(R.id.layoutEjer02);
        LinearLayout layoutEjer03  = findViewById(R.id.layoutEjer03);
        LinearLayout layoutEjer04  = findViewById(R.id.layoutEjer04);
        LinearLayout layoutEjer05  = findViewById(R.id.layoutEjer05);
        LinearLayout layoutEjer06  = findViewById(R.id.layoutEjer06);
        LinearLayout layoutEjer07  = findViewById(R.id.layoutEjer07);
        LinearLayout layoutEjer08  = findViewById(R.id.layoutEjer08);
        LinearLayout layoutEjer09  = findViewById(R.id.layoutEjer09);
        LinearLayout layoutEjer10  = findViewById(R.id.layoutEjer10);
        LinearLayout layoutEjer11  = findViewById(R.id.layoutEjer11);
        LinearLayout layoutEjer12  = findViewById(R.id.layoutEjer12);
        LinearLayout layoutEjer13  = findViewById(R.id.layoutEjer13);
        LinearLayout layoutEjer14  = findViewById(R.id.layoutEjer14);
        LinearLayout layoutEjer15  = findViewById(R.id.layoutEjer15);

        //Ejercicio 1
        layoutEjer01.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both flags are set before startActivity, so a running countdown stops at its
                // next tick. Because isPaused is already true when onPause runs, resumeCountdown
                // stays false and coming back does not restart the countdown; the user must tap
                // continuar again.
                isPaused = true;
                isCanceled = true;

                // The four extras use the keys titulo, desc, gif and video. Each row listener
                // below follows the same pattern with its own index.
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", ejercicio01);
                intent.putExtra("desc", desc01);
                intent.putExtra("gif", gif01);
                intent.putExtra("video", video01);
                startActivity(intent);
            }
        });

        //Ejercicio 2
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

        //Ejercicio 3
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

        //Ejercicio 4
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

        //Ejercicio 5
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

        //Ejercicio 6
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

        //Ejercicio 7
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

        //Ejercicio 8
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

        //Ejercicio 9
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

        //Ejercicio 10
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

        //Ejercicio 11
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

        //Ejercicio 12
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

        //Ejercicio 13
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

        //Ejercicio 14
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

        //Ejercicio 15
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

        //Se define el circulo de progreso
        progressBar = findViewById(R.id.progressBar);
        // Rotating the bar by 180 degrees flips the direction in which its progress is drawn.
        progressBar.setRotation(180);

        textView = findViewById(R.id.timer);
        textView2 = findViewById(R.id.timer2);
        // Before any tick, the second timer line shows the start prompt; the first running tick
        // clears it.
        textView2.setText(R.string.start);

        //Se declara el objeto para leer texto
        ttsManager = new TTSManager();
        // init receives this Activity as its Context before any initQueue call in the listeners or
        // in start().
        ttsManager.init(this);

        //Botones de la barra superior
        ImageView buttonClose  = findViewById(R.id.buttonClose);
        // Close goes through onBackPressed, so it cancels the countdown and returns to Plan5Est
        // the same way the back key does.
        buttonClose.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                onBackPressed();
            }
        });

        ImageView buttonMenu  = findViewById(R.id.buttonMenu);
        buttonMenu.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The menu is built with this Activity. No flag is set, so the countdown keeps
                // running while the menu is open.
                new DialogMenu(Dia03.this);
            }
        });

        ImageView buttonEditar  = findViewById(R.id.buttonEditar);
        buttonEditar.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Only isPaused is set, which still stops the countdown at its next tick and keeps
                // onPause from scheduling a resume.
                isPaused = true;
                startActivity(new Intent(getApplication(), UserSettingsActivity.class));
            }
        });

        //Leer preferencias
        sharedPref = PreferenceManager.getDefaultSharedPreferences(this);

        //Abrir mensaje con la informacion
        ImageView buttonInfo  = findViewById(R.id.buttonInfo);
        buttonInfo.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                isPaused = true;

                // DialogInfo is an inner class, so it is created through this Activity instance.
                // The countdown is paused first and is not restarted when the dialog is dismissed.
                Dia03.this.new DialogInfo(Dia03.this);
            }
        });

        //Inicia el temporizador
        ImageView buttonContinuar  = findViewById(R.id.continuar);
        buttonContinuar.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Starts the countdown, or resumes it from the current timeRemaining.
                start();
            }
        });

        //Pausa el temporizador
        ImageView buttonpause  = findViewById(R.id.pausa);
        buttonpause.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                //Leer texto
                if(sharedPref.getBoolean("voz", true)) {
                    // The spoken pause message depends on the voz preference, which counts as true
                    // when it was never set.
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }

                // Setting the flag is enough: onTick sees it at the next tick, cancels the timer
                // and leaves timeRemaining at the last value it stored.
                isPaused = true;
            }
        });

        // Passes the launching Intent through onNewIntent. This class defines no override of that
        // method, so only the inherited handling applies.
        onNewIntent(getIntent());
    }
    
    //Funcion que activa el temporizador
    private void start() {
        // Both flags must be cleared first, because otherwise the new timer's first tick would
        // cancel it straight away.
        isPaused = false;
        isCanceled = false;

        // Cancelling the previous timer before replacing it keeps two timers from ticking at once
        // when continuar is tapped again or when onResume calls start().
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        // The new timer counts down from timeRemaining rather than from a fixed length, which is
        // how a pause followed by start() continues. The 100 is the tick interval; onTick below
        // turns the remaining milliseconds into whole seconds and tenths.
        countDownTimer = new CountDownTimer(timeRemaining, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Each tick checks the flags first, so a stop requested anywhere else takes effect
                // within one interval.
                if (!isPaused && !isCanceled) {
                    // Saving the remainder on every tick is what lets the next start() continue. A
                    // tick that arrives after a stop skips this line.
                    timeRemaining = millisUntilFinished;

                    // Integer division truncates: with 7350 ms left the label shows 7, and with
                    // 950 ms left it shows 0.
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    textView2.setText("");

                    // Progress is the number of remaining tenths: 10000 ms gives 100 and 7350 ms
                    // gives 73, so the bar empties as time runs out.
                    int progress = (int) (millisUntilFinished / 100);
                    progressBar.setProgress(progress);
                } else {
                    // Stops this timer from inside its own callback; timeRemaining keeps the value
                    // from the last tick that passed the check.
                    cancel();
                }
            }

            @Override
            public void onFinish() {
                // A timer that was stopped must not move on to the exercises, so the finishing
                // steps run only when neither flag is set.
                if (isPaused || isCanceled) return;
                //Se activa sonido del pito
                if(sharedPref.getBoolean("pito", true)) {
                    // The whistle plays only when the pito preference is true or unset.
                    SoundPool.playWhistle(getApplicationContext());
                }
                //Leer texto
                if(sharedPref.getBoolean("voz", true)) {
                    // Speaks the name of the first exercise as the session begins.
                    ttsManager.initQueue(ejercicio01);
                }

                // Clears the bar, then opens ActivityFrags with no transition animation.
                // finishAffinity then finishes this Activity and the activities below it in the
                // current task that share its affinity.
                progressBar.setProgress(0);
                Intent intent = new Intent(Dia03.this, ActivityFrags.class);
                startActivity(intent);
                overridePendingTransition(0, 0);
                finishAffinity();
            }
        };

        countDownTimer.start();

        //Leer texto
        if(sharedPref.getBoolean("voz", true)) {
            // The start announcement is queued on every call to start(), including the automatic
            // one from onResume.
            ttsManager.initQueue(getResources().getString(R.string.start2));
        }
    }

    @Override
    protected void onPause() {
        // A non-null countDownTimer only means start() ran once, so the flags decide whether the
        // countdown is still counting. For example, a countdown stopped with the pause button has
        // isPaused true, so resumeCountdown becomes false and the countdown stays paused after
        // onResume.
        super.onPause();
        // A countdown still running stops while the screen is hidden, so it cannot open the
        // routine in the background. onResume starts it again.
        resumeCountdown = countDownTimer != null && !isPaused && !isCanceled;
        if (resumeCountdown) isPaused = true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // resumeCountdown is cleared before start(), so each later pause and resume cycle decides
        // again from the flags.
        if (resumeCountdown) {
            resumeCountdown = false;
            start();
        }
    }

    //Funcion para cerrar activity
    @Override
    public void onBackPressed() {
        // Setting isCanceled makes any later tick cancel the timer and any onFinish return early,
        // so the countdown cannot open ActivityFrags after this screen is left.
        // super.onBackPressed() is not called, so back always leads to Plan5Est rather than to the
        // previous screen.
        isCanceled = true;
        finish();
        // finish() comes first; the Plan5Est screen is then started from this Activity as it
        // closes.
        startActivity(new Intent(Dia03.this, Plan5Est.class));
    }

    //Clase para desplegar mensaje con la informacion
    public class DialogInfo {
        /**
         * Builds and shows the dialog inside the constructor. Callers keep no reference to it; the
         * OK button or a cancel gesture dismisses it.
         */
        DialogInfo(Context context) {
            final Dialog dialog = new Dialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(true);
            // A transparent window background lets the layout draw its own shape. The window is
            // then sized to full width and to the height of its content, anchored at the bottom,
            // and animated with the DialogAnimation style.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.dialog_info_planes_rutina);
            dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            dialog.getWindow().setGravity(Gravity.BOTTOM);

            TextView dialog_info_dia = dialog.findViewById(R.id.textDia);
            // Fills the dialog from the same static fields as the screen header, so it shows the
            // values onCreate last assigned.
            dialog_info_dia.setText(nDia);

            TextView dialog_info_planes = dialog.findViewById(R.id.textPlanes);
            dialog_info_planes.setText(textPlanes);

            TextView dialog_info_rutina = dialog.findViewById(R.id.textRutina);
            dialog_info_rutina.setText(textRutina);

            TextView dialog_info_desc = dialog.findViewById(R.id.textDesc);
            dialog_info_desc.setText(textDesc);

            TextView dialog_info_timeEx = dialog.findViewById(R.id.textTimeEx);
            // timeSerie and timePause are Strings shown as seconds text, while the other setText
            // calls here take resource ids.
            dialog_info_timeEx.setText(timeSerie);

            TextView dialog_info_timeRest = dialog.findViewById(R.id.textTimeRest);
            dialog_info_timeRest.setText(timePause);

            TextView dialog_info_coach = dialog.findViewById(R.id.textCoach);
            dialog_info_coach.setText(textCoach);

            Button dialog_bOK = dialog.findViewById(R.id.buttonOk);
            dialog_bOK.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Dismissing only closes the dialog. The countdown that the info button paused
                    // stays paused until start() runs again.
                    dialog.dismiss();
                }
            });

            // show() is the last step, after every view and the OK listener are set.
            dialog.show();
        }
    }
}
