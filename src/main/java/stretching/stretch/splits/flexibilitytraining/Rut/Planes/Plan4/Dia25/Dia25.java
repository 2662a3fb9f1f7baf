/*
 * Shows day 25 of plan 4 as a list of fifteen stretching exercises and runs a short countdown;
 * when it ends, the countdown opens ActivityFrags and closes this screen. onCreate fills public
 * static fields with the day's texts, resource ids and times, and with each exercise's name,
 * description, GIF asset name and video value. It then binds these to the rows and loads each GIF
 * from assets. Tapping a row opens DetailActCls with that exercise's values, and the header
 * buttons go back, open a menu, open settings or show an info dialog. start() drives the
 * countdown, and the isPaused and isCanceled flags are checked on every tick; timeRemaining
 * carries the time left between runs, so continuing after a pause resumes rather than restarts.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan4.Dia25;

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
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan4.Dia25.w.ActivityFrags;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan4.Plan4Est;
import stretching.stretch.splits.flexibilitytraining.Videos;

/**
 * Countdown controls never touch the timer object directly: handlers set isPaused or isCanceled,
 * and the running timer notices the flags on its next tick and cancels itself.
 */
public class Dia25 extends AppCompatActivity {

    /**
     * The progress bar and the two timer labels are assigned in onCreate and updated by the timer
     * callbacks.
     */
    private ProgressBar progressBar;
    private TextView textView;
    private TextView textView2;
    /**
     * These hold string or drawable resource ids, passed to setText(int) or setImageResource.
     * Being public static, the values outlive this instance and are overwritten each time onCreate
     * runs.
     */
    public static int textDia;
    public static int textPlanes;
    public static int textDesc;
    public static int textRutina;
    public static int textCoach;
    public static int imagenFondo;
    /**
     * Day number, exercise seconds and rest seconds as display strings. timeSerie goes to every
     * row's seconds label and to the info dialog; timePause goes only to the dialog. Neither one
     * feeds the countdown, which uses timeRemaining.
     */
    public static String nDia;
    public static String timeSerie;
    public static String timePause;
    /**
     * Default shared preferences, read for the "voz" key that gates spoken prompts and the "pito"
     * key that gates the whistle. Both count as on when the key is absent.
     */
    private SharedPreferences sharedPref;
    /**
     * Created and initialised in onCreate before any button can queue speech.
     */
    private TTSManager ttsManager = null;
    /**
     * isPaused is set by the pause, row, settings and info handlers and cleared only by start().
     * isCanceled is set by row clicks and by back, and is also cleared only by start().
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Milliseconds left on the countdown, 10000 (10 s) at first. Each tick stores its value here,
     * so a new timer built by start() continues from the last tick seen. Example: paused after a
     * tick of 6300, continue builds a 6300 ms timer.
     */
    private long timeRemaining = 10000;
    private CountDownTimer countDownTimer;
    /**
     * Set in onPause when a countdown was running, so that onResume knows to restart it.
     */
    private boolean resumeCountdown = false;

    /**
     * Per-exercise data for the fifteen rows, numbered 01 to 15 to match the layout ids. Names and
     * descriptions come from string resources, gif is an asset file name and video a value from
     * Videos. All are set in onCreate and sent as extras by the row click handlers.
     */
    public static String ejercicio01;
    public static String desc01;
    public static String video01;
    public static String gif01;
    public static String ejercicio02;
    public static String desc02;
    public static String video02;
    public static String gif02;
    public static String ejercicio03;
    public static String desc03;
    public static String video03;
    public static String gif03;
    public static String ejercicio04;
    public static String desc04;
    public static String video04;
    public static String gif04;
    public static String ejercicio05;
    public static String desc05;
    public static String video05;
    public static String gif05;
    public static String ejercicio06;
    public static String desc06;
    public static String video06;
    public static String gif06;
    public static String ejercicio07;
    public static String desc07;
    public static String video07;
    public static String gif07;
    public static String ejercicio08;
    public static String desc08;
    public static String video08;
    public static String gif08;
    public static String ejercicio09;
    public static String desc09;
    public static String video09;
    public static String gif09;
    public static String ejercicio10;
    public static String desc10;
    public static String video10;
    public static String gif10;
    public static String ejercicio11;
    public static String desc11;
    public static String video11;
    public static String gif11;
    public static String ejercicio12;
    public static String desc12;
    public static String video12;
    public static String gif12;
    public static String ejercicio13;
    public static String desc13;
    public static String video13;
    public static String gif13;
    public static String ejercicio14;
    public static String desc14;
    public static String video14;
    public static String gif14;
    public static String ejercicio15;
    public static String desc15;
    public static String video15;
    public static String gif15;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Orientation is locked to portrait before the layout is inflated.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_clase_est_planes);

        // The day's texts are set before the views that show them are looked up.
        nDia = ("25");
        textDia = R.string.dia25;
        textRutina = R.string.est_warm_02;
        textCoach = R.string.est_plans_04_desc;
        textDesc = R.string.Desc_estiramientoa;
        textPlanes = R.string.est_plans_04;
        imagenFondo = R.drawable.est_plans_04;

        ImageView viewFondo = (ImageView) findViewById(R.id.image);
        viewFondo.setImageResource(imagenFondo);

        TextView tituloRut = (TextView) findViewById(R.id.titulo);
        TextView descRut = (TextView) findViewById(R.id.desc);
        // This local TextView shadows the static int textDia for the rest of onCreate. DialogInfo
        // has no such local, so it still reads the static resource id.
        TextView textDia = (TextView) findViewById(R.id.textDia);

        // textRutina and textDesc are resource ids, so setText(int) looks up the string; nDia is a
        // String and is shown as is.
        tituloRut.setText(textRutina);
        descRut.setText(textDesc);
        textDia.setText(nDia);

        timeSerie = ("30");
        timePause = ("15");

        // Each exercise takes four values. gifNN repeats the asset name opened further down for
        // the same row, so replacing an exercise means changing both places.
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

        TextView text1 = (TextView) findViewById(R.id.text01);
        TextView text2 = (TextView) findViewById(R.id.text02);
        TextView text3 = (TextView) findViewById(R.id.text03);
        TextView text4 = (TextView) findViewById(R.id.text04);
        TextView text5 = (TextView) findViewById(R.id.text05);
        TextView text6 = (TextView) findViewById(R.id.text06);
        TextView text7 = (TextView) findViewById(R.id.text07);
        TextView text8 = (TextView) findViewById(R.id.text08);
        TextView text9 = (TextView) findViewById(R.id.text09);
        TextView text10 = (TextView) findViewById(R.id.text10);
        TextView text11 = (TextView) findViewById(R.id.text11);
        TextView text12 = (TextView) findViewById(R.id.text12);
        TextView text13 = (TextView) findViewById(R.id.text13);
        TextView text14 = (TextView) findViewById(R.id.text14);
        TextView text15 = (TextView) findViewById(R.id.text15);

        // Row labels receive the exercise names in the same order as the numbered fields.
        text1.setText(ejercicio01);
        text2.setText(ejercicio02);
        text3.setText(ejercicio03);
        text4.setText(ejercicio04);
        text5.setText(ejercicio05);
        text6.setText(ejercicio06);
        text7.setText(ejercicio07);
        text8.setText(ejercicio08);
        text9.setText(ejercicio09);
        text10.setText(ejercicio10);
        text11.setText(ejercicio11);
        text12.setText(ejercicio12);
        text13.setText(ejercicio13);
        text14.setText(ejercicio14);
        text15.setText(ejercicio15);

        // Each GIF is read whole into a byte array and handed to the view, which starts animating
        // at once. An IOException, for example from a missing asset, is swallowed: that row's
        // image stays empty and the other rows still load.
        GifImageView gifView01 = findViewById(R.id.gif01);
        try {
            InputStream inputStream = getAssets().open("est_03.gif");

            byte[] bytes = IOUtils.toByteArray(inputStream);
            gifView01.setBytes(bytes);
            gifView01.startAnimation();
        } catch (IOException ex) {
        }
        GifImageView gifView02 = findViewById(R.id.gif02);
        try {
            InputStream inputStream = getAssets().open("est_04.gif");

            byte[] bytes = IOUtils.toByteArray(inputStream);
            gifView02.setBytes(bytes);
            gifView02.startAnimation();
        } catch (IOException ex) {
        }
        GifImageView gifView03 = findViewById(R.id.gif03);
        try {
            InputStream inputStream = getAssets().open("est_05.gif");

            byte[] bytes = IOUtils.toByteArray(inputStream);
            gifView03.setBytes(bytes);
            gifView03.startAnimation();
        } catch (IOException ex) {
        }
        GifImageView gifView04 = findViewById(R.id.gif04);
        try {
            InputStream inputStream = getAssets().open("est_07.gif");

            byte[] bytes = IOUtils.toByteArray(inputStream);
            gifView04.setBytes(bytes);
            gifView04.startAnimation();
        } catch (IOException ex) {
        }
        GifImageView gifView05 = findViewById(R.id.gif05);
        try {
            InputStream inputStream = getAssets().open("est_14.gif");

            byte[] bytes = IOUtils.toByteArray(inputStream);
            gifView05.setBytes(bytes);
            gifView05.startAnimation();
        } catch (IOException ex) {
        }
        GifImageView gifView06 = findViewById(R.id.gif06);
        try {
            InputStream inputStream = getAssets().open("est_28.gif");

            byte[] bytes = IOUtils.toByteArray(inputStream);
            gifView06.setBytes(bytes);
            gifView06.startAnimation();
        } catch (IOException ex) {
        }
        GifImageView gifView07 = findViewById(R.id.gif07);
        try {
            InputStream inputStream = getAssets().open("est_29.gif");

            byte[] bytes = IOUtils.toByteArray(inputStream);
            gifView07.setBytes(bytes);
            gifView07.startAnimation();
        } catch (IOException ex) {
        }
        GifImageView gifView08 = findViewById(R.id.gif08);
        try {
            InputStream inputStream = getAssets().open("est_30.gif");

            byte[] bytes = IOUtils.toByteArray(inputStream);
            gifView08.setBytes(bytes);
            gifView08.startAnimation();
        } catch (IOException ex) {
        }
        GifImageView gifView09 = findViewById(R.id.gif09);
        try {
            InputStream inputStream = getAssets().open("est_33.gif");

            byte[] bytes = IOUtils.toByteArray(inputStream);
            gifView09.setBytes(bytes);
            gifView09.startAnimation();
        } catch (IOException ex) {
        }
        GifImageView gifView10 = findViewById(R.id.gif10);
        try {
            InputStream inputStream = getAssets().open("est_34.gif");

            byte[] bytes = IOUtils.toByteArray(inputStream);
            gifView10.setBytes(bytes);
            gifView10.startAnimation();
        } catch (IOException ex) {
        }
        GifImageView gifView11 = findViewById(R.id.gif11);
        try {
            InputStream inputStream = getAssets().open("est_35.gif");

            byte[] bytes = IOUtils.toByteArray(inputStream);
            gifView11.setBytes(bytes);
            gifView11.startAnimation();
        } catch (IOException ex) {
        }
        GifImageView gifView12 = findViewById(R.id.gif12);
        try {
            InputStream inputStream = getAssets().open("est_36.gif");

            byte[] bytes = IOUtils.toByteArray(inputStream);
            gifView12.setBytes(bytes);
            gifView12.startAnimation();
        } catch (IOException ex) {
        }
        GifImageView gifView13 = findViewById(R.id.gif13);
        try {
            InputStream inputStream = getAssets().open("est_37.gif");

            byte[] bytes = IOUtils.toByteArray(inputStream);
            gifView13.setBytes(bytes);
            gifView13.startAnimation();
        } catch (IOException ex) {
        }
        GifImageView gifView14 = findViewById(R.id.gif14);
        try {
            InputStream inputStream = getAssets().open("est_38.gif");

            byte[] bytes = IOUtils.toByteArray(inputStream);
            gifView14.setBytes(bytes);
            gifView14.startAnimation();
        } catch (IOException ex) {
        }
        GifImageView gifView15 = findViewById(R.id.gif15);
        try {
            InputStream inputStream = getAssets().open("est_40.gif");

            byte[] bytes = IOUtils.toByteArray(inputStream);
            gifView15.setBytes(bytes);
            gifView15.startAnimation();
        } catch (IOException ex) {
        }

        TextView secs01 = (TextView) findViewById(R.id.secs01);
        TextView secs02 = (TextView) findViewById(R.id.secs02);
        TextView secs03 = (TextView) findViewById(R.id.secs03);
        TextView secs04 = (TextView) findViewById(R.id.secs04);
        TextView secs05 = (TextView) findViewById(R.id.secs05);
        TextView secs06 = (TextView) findViewById(R.id.secs06);
        TextView secs07 = (TextView) findViewById(R.id.secs07);
        TextView secs08 = (TextView) findViewById(R.id.secs08);
        TextView secs09 = (TextView) findViewById(R.id.secs09);
        TextView secs10 = (TextView) findViewById(R.id.secs10);
        TextView secs11 = (TextView) findViewById(R.id.secs11);
        TextView secs12 = (TextView) findViewById(R.id.secs12);
        TextView secs13 = (TextView) findViewById(R.id.secs13);
        TextView secs14 = (TextView) findViewById(R.id.secs14);
        TextView secs15 = (TextView) findViewById(R.id.secs15);

        // Every row shows the same exercise length, timeSerie.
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

        final LinearLayout layoutEjer01 = (LinearLayout) findViewById(R.id.layoutEjer01);
        final LinearLayout layoutEjer02 = (LinearLayout) findViewById(R.id.layoutEjer02);
        final LinearLayout layoutEjer03 = (LinearLayout) findViewById(R.id.layoutEjer03);
        final LinearLayout layoutEjer04 = (LinearLayout) findViewById(R.id.layoutEjer04);
        final LinearLayout layoutEjer05 = (LinearLayout) findViewById(R.id.layoutEjer05);
        final LinearLayout layoutEjer06 = (LinearLayout) findViewById(R.id.layoutEjer06);
        final LinearLayout layoutEjer07 = (LinearLayout) findViewById(R.id.layoutEjer07);
        final LinearLayout layoutEjer08 = (LinearLayout) findViewById(R.id.layoutEjer08);
        final LinearLayout layoutEjer09 = (LinearLayout) findViewById(R.id.layoutEjer09);
        final LinearLayout layoutEjer10 = (LinearLayout) findViewById(R.id.layoutEjer10);
        final LinearLayout layoutEjer11 = (LinearLayout) findViewById(R.id.layoutEjer11);
        final LinearLayout layoutEjer12 = (LinearLayout) findViewById(R.id.layoutEjer12);
        final LinearLayout layoutEjer13 = (LinearLayout) findViewById(R.id.layoutEjer13);
        final LinearLayout layoutEjer14 = (LinearLayout) findViewById(R.id.layoutEjer14);
        final LinearLayout layoutEjer15 = (LinearLayout) findViewById(R.id.layoutEjer15);

        // Both flags are set before the detail screen opens, so a running countdown cancels on its
        // next tick instead of opening the routine behind it. Because isPaused is already true
        // when onPause runs, no resume is recorded, and on return the user must press continue.
        // The extras use the keys "titulo", "desc", "gif" and "video".
        layoutEjer01.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;


                Intent i = new Intent(getApplicationContext(), DetailActCls.class);
                i.putExtra("titulo", ejercicio01);
                i.putExtra("desc", desc01);
                i.putExtra("gif", gif01);
                i.putExtra("video", video01);
                startActivity(i);
            }
        });
        layoutEjer02.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;


                Intent i = new Intent(getApplicationContext(), DetailActCls.class);
                i.putExtra("titulo", ejercicio02);
                i.putExtra("desc", desc02);
                i.putExtra("gif", gif02);
                i.putExtra("video", video02);
                startActivity(i);
            }
        });
        layoutEjer03.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;


                Intent i = new Intent(getApplicationContext(), DetailActCls.class);
                i.putExtra("titulo", ejercicio03);
                i.putExtra("desc", desc03);
                i.putExtra("gif", gif03);
                i.putExtra("video", video03);
                startActivity(i);
            }
        });
        layoutEjer04.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;


                Intent i = new Intent(getApplicationContext(), DetailActCls.class);
                i.putExtra("titulo", ejercicio04);
                i.putExtra("desc", desc04);
                i.putExtra("gif", gif04);
                i.putExtra("video", video04);
                startActivity(i);
            }
        });
        layoutEjer05.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;


                Intent i = new Intent(getApplicationContext(), DetailActCls.class);
                i.putExtra("titulo", ejercicio05);
                i.putExtra("desc", desc05);
                i.putExtra("gif", gif05);
                i.putExtra("video", video05);
                startActivity(i);
            }
        });
        layoutEjer06.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;


                Intent i = new Intent(getApplicationContext(), DetailActCls.class);
                i.putExtra("titulo", ejercicio06);
                i.putExtra("desc", desc06);
                i.putExtra("gif", gif06);
                i.putExtra("video", video06);
                startActivity(i);
            }
        });
        layoutEjer07.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;


                Intent i = new Intent(getApplicationContext(), DetailActCls.class);
                i.putExtra("titulo", ejercicio07);
                i.putExtra("desc", desc07);
                i.putExtra("gif", gif07);
                i.putExtra("video", video07);
                startActivity(i);
            }
        });
        layoutEjer08.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;


                Intent i = new Intent(getApplicationContext(), DetailActCls.class);
                i.putExtra("titulo", ejercicio08);
                i.putExtra("desc", desc08);
                i.putExtra("gif", gif08);
                i.putExtra("video", video08);
                startActivity(i);
            }
        });
        layoutEjer09.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;


                Intent i = new Intent(getApplicationContext(), DetailActCls.class);
                i.putExtra("titulo", ejercicio09);
                i.putExtra("desc", desc09);
                i.putExtra("gif", gif09);
                i.putExtra("video", video09);
                startActivity(i);
            }
        });
        layoutEjer10.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;


                Intent i = new Intent(getApplicationContext(), DetailActCls.class);
                i.putExtra("titulo", ejercicio10);
                i.putExtra("desc", desc10);
                i.putExtra("gif", gif10);
                i.putExtra("video", video10);
                startActivity(i);
            }
        });
        layoutEjer11.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;


                Intent i = new Intent(getApplicationContext(), DetailActCls.class);
                i.putExtra("titulo", ejercicio11);
                i.putExtra("desc", desc11);
                i.putExtra("gif", gif11);
                i.putExtra("video", video11);
                startActivity(i);
            }
        });
        layoutEjer12.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;


                Intent i = new Intent(getApplicationContext(), DetailActCls.class);
                i.putExtra("titulo", ejercicio12);
                i.putExtra("desc", desc12);
                i.putExtra("gif", gif12);
                i.putExtra("video", video12);
                startActivity(i);
            }
        });
        layoutEjer13.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;


                Intent i = new Intent(getApplicationContext(), DetailActCls.class);
                i.putExtra("titulo", ejercicio13);
                i.putExtra("desc", desc13);
                i.putExtra("gif", gif13);
                i.putExtra("video", video13);
                startActivity(i);
            }
        });
        layoutEjer14.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;


                Intent i = new Intent(getApplicationContext(), DetailActCls.class);
                i.putExtra("titulo", ejercicio14);
                i.putExtra("desc", desc14);
                i.putExtra("gif", gif14);
                i.putExtra("video", video14);
                startActivity(i);
            }
        });
        // Same pattern as the other rows. Each handler reads its numbered static fields when
        // clicked, not when registered, so whatever those fields hold at click time is what gets
        // sent.
        layoutEjer15.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;


                Intent i = new Intent(getApplicationContext(), DetailActCls.class);
                i.putExtra("titulo", ejercicio15);
                i.putExtra("desc", desc15);
                i.putExtra("gif", gif15);
                i.putExtra("video", video15);
                startActivity(i);
            }
        });

        // Rotated 180 degrees so the bar is drawn end for end and fills from the opposite side.
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        progressBar.setRotation(180);
        textView = (TextView) findViewById(R.id.timer);
        textView2 = (TextView) findViewById(R.id.timer2);
        // timer2 shows the start prompt until the first tick clears it.
        textView2.setText(R.string.start);

        // init receives this activity as its context.
        ttsManager = new TTSManager();
        ttsManager.init(this);

        ImageView CloseBtn = (ImageView) findViewById(R.id.buttonClose);
        CloseBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Close takes the same path as the back key.
                onBackPressed();
            }
        });

        ImageView MenuBtn = (ImageView) findViewById(R.id.buttonMenu);
        MenuBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Constructing the menu with this activity is the whole action. The reference is
                // not kept, and the countdown is not paused.
                DialogMenu dMenu = new DialogMenu(Dia25.this);

            }
        });

        ImageView EditBtn = (ImageView) findViewById(R.id.buttonEditar);
        EditBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Setting only isPaused is enough to stop a running countdown on its next tick.
                // Because the flag is set before the settings screen opens, onPause does not
                // schedule a restart.
                isPaused = true;

                Intent Config = new Intent(getApplication(), UserSettingsActivity.class);
                startActivity(Config);
            }
        });

        // Every reader of sharedPref is a click handler or timer callback, and these only run
        // after onCreate returns, so the field is set by then.
        sharedPref = PreferenceManager.getDefaultSharedPreferences(this);


        ImageView buttonInfo = (ImageView) findViewById(R.id.buttonInfo);
        buttonInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A dialog is not a new activity, so onPause is not involved here. After the
                // dialog closes the countdown stays stopped until continue is pressed.
                isPaused = true;
                DialogInfo dialog = new DialogInfo(Dia25.this);
            }
        });

        ImageView btnCont = (ImageView) findViewById(R.id.continuar);
        btnCont.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Serves both the first start and continuing after a pause, because start() always
                // builds from timeRemaining.
                start();
            }
        });

        ImageView btnPausa = (ImageView) findViewById(R.id.pausa);
        btnPausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The pause prompt is queued before the flag is set. The timer then stops on its
                // next tick, which comes about 100 ms later at most.
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }
                isPaused = true;
            }
        });
        // Passes the launching intent to onNewIntent. This class does not override it, so only the
        // inherited handling runs.
        onNewIntent(getIntent());
    }

    /**
     * Clears both flags, then replaces any existing timer with a new one that runs for
     * timeRemaining ms and ticks every 100 ms.
     */
    private void start() {
        isPaused = false;
        isCanceled = false;

        // Without this cancel, a second start() would leave two timers writing timeRemaining, and
        // both could reach onFinish.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        countDownTimer = new CountDownTimer(timeRemaining, 100) {

            @Override
            public void onTick(long t) {
                // Pausing takes effect here: a flag set by a handler makes the next tick cancel
                // the timer, leaving timeRemaining at the previous tick's value.
                if (isPaused || isCanceled) {
                    cancel();
                } else {
                    // Seconds are truncated, not rounded: t = 7450 shows "7", and the final second
                    // shows "0".
                    textView.setText("" + t / 1000);
                    textView2.setText("");
                    // Progress counts tenths of a second: t = 7450 gives 74, and the full 10000 ms
                    // gives 100.
                    int x = (int) (t / 100);
                    progressBar.setProgress(x);

                    // Stored only while the timer is running, so the value survives for the next
                    // start().
                    timeRemaining = t;
                }
            }

            @Override
            public void onFinish() {
                // A timer stopped by a flag never sounds or leaves the screen, even if its finish
                // callback still arrives.
                if (isPaused || isCanceled) return;
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getApplicationContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    // The spoken cue is the first exercise's name.
                    String Text = (ejercicio01);
                    ttsManager.initQueue(Text);
                }
                progressBar.setProgress(0);

                // The transition animation is disabled. finishAffinity then closes this activity
                // and those beneath it in the task that share its affinity, so back from
                // ActivityFrags does not return here.
                Intent i = new Intent(Dia25.this, ActivityFrags.class);
                startActivity(i);
                overridePendingTransition(0, 0);
                finishAffinity();
            }
        }.start();

        // The start cue is queued after the timer begins, on every start(), including continues.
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
        // Setting isPaused makes the timer cancel on its next tick. A countdown the user already
        // paused or cancelled records false here, so it stays stopped after the screen returns.
        if (resumeCountdown) isPaused = true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The flag is cleared before start(), so a later resume without a new pause does not start
        // the countdown again.
        if (resumeCountdown) {
            resumeCountdown = false;
            start();
        }
    }

    @Override
    public void onBackPressed() {

        // isCanceled keeps a running countdown from opening the routine after this screen closes.
        // super is not called, so navigation is entirely this method's: close this screen and open
        // Plan4Est.
        isCanceled = true;
        finish();
        Intent intent = new Intent(Dia25.this, Plan4Est.class);
        startActivity(intent);

    }

    /**
     * Builds and shows a dialog inside its constructor, and callers keep no reference to it. The
     * dialog displays the day's static fields, and only its own button or the back key closes it.
     */
    public class DialogInfo {
        DialogInfo(Context ctx) {

            final Dialog dialog = new Dialog(ctx);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(true);
            // The window gets a transparent background, full width with content height, bottom
            // gravity and the DialogAnimation style.
            dialog.getWindow().setBackgroundDrawable(new
                    ColorDrawable(android.graphics.Color.TRANSPARENT));
            dialog.setContentView(R.layout.dialog_info_planes_rutina);
            int width = WindowManager.LayoutParams.MATCH_PARENT;

            dialog.getWindow().setLayout(width, WindowManager.LayoutParams.WRAP_CONTENT);
            dialog.getWindow().getAttributes().windowAnimations =
                    R.style.DialogAnimation;
            dialog.getWindow().setGravity(Gravity.BOTTOM);

            TextView textDia = (TextView) dialog.findViewById(R.id.textDia);
            TextView textPlan = (TextView) dialog.findViewById(R.id.textPlanes);
            TextView textRut = (TextView) dialog.findViewById(R.id.textRutina);
            TextView textDes = (TextView) dialog.findViewById(R.id.textDesc);
            TextView textTE = (TextView) dialog.findViewById(R.id.textTimeEx);
            TextView textTD = (TextView) dialog.findViewById(R.id.textTimeRest);
            TextView textCo = (TextView) dialog.findViewById(R.id.textCoach);

            // textPlanes, textRutina, textDesc and textCoach are resource ids resolved by
            // setText(int); nDia, timeSerie and timePause are shown as text.
            textDia.setText(nDia);
            textPlan.setText(textPlanes);
            textRut.setText(textRutina);
            textDes.setText(textDesc);
            textTE.setText(timeSerie);
            textTD.setText(timePause);
            textCo.setText(textCoach);

            Button dialogButton = (Button) dialog.findViewById(R.id.buttonOk);
            dialogButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Dismissing the dialog does not restart the countdown that the info button
                    // paused.
                    dialog.dismiss();
                }
            });
            dialog.show();
        }
    }
}
