/*
 * Builds the day-13 stretching screen: onCreate fills public static fields with fifteen exercise
 * entries and the day's resource ids, writes them into the layout, loads one animated GIF per row
 * from the app assets, and wires every button. Tapping a row stops the countdown and opens
 * DetailActCls with that row's name, description, GIF file name and video value. The start button
 * runs a countdown from timeRemaining, and the booleans isPaused and isCanceled, shared by the
 * listeners, the timer callbacks and the lifecycle methods, are how other code halts it, because a
 * tick that sees either flag set cancels the timer. When the countdown runs out without being
 * halted it opens ActivityFrags and closes this task's activities, while the back action returns
 * to Plan1Est instead.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan1.Dia13;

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
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan1.Dia13.exercisefragments.ActivityFrags;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan1.Plan1Est;
import stretching.stretch.splits.flexibilitytraining.Videos;

/**
 * Activity whose public static fields hold the day's data for any class that reads them. onCreate
 * assigns every one of them each time it runs, so they carry the values of the most recently
 * created instance, and before the first onCreate they are null or zero.
 */
public class Dia13 extends AppCompatActivity {

    /**
     * Default shared preferences. The key "voz" gates every speech call queued through ttsManager
     * and "pito" gates the whistle; both count as true when the key is absent. It is assigned in
     * onCreate before any code that reads it can run, since only clicks and timer callbacks read
     * it.
     */
    private SharedPreferences sharedPref;
    /**
     * Created and initialised with this activity in onCreate; start, the pause button and onFinish
     * queue text on it.
     */
    private TTSManager ttsManager = null;
    private ProgressBar progressBar;
    private TextView timerView, timer2View;
    /**
     * Set by the pause, settings, info and row taps and by onPause; cleared only in start. While
     * true, the next tick cancels the running timer and onFinish does nothing.
     */
    private boolean isPaused = false;
    /**
     * Set by the row taps and onBackPressed; like isPaused it makes the next tick cancel the timer
     * and stops onFinish, and it also keeps onPause from scheduling a restart.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left on the countdown, starting at 10000. Each unpaused tick overwrites it, so
     * a later start() carries on from where the last tick left off; for example, pausing near
     * 6,400 ms makes the next countdown run about 6.4 seconds, not 10.
     */
    private long timeRemaining = 10000;
    /**
     * Null until the first start(); each start() cancels and replaces it, so at most one countdown
     * created here is live at a time.
     */
    private CountDownTimer countDownTimer;
    /**
     * Set in onPause when a live countdown had to be halted, and read once in onResume to restart
     * it.
     */
    private boolean resumeCountdown = false;

    /**
     * Resource ids, not text or images: onCreate stores R.string or R.drawable ids here, and the
     * setText and setImageResource calls look the resources up. A plain number stored here would
     * be treated as an id too.
     */
    public static int textRutina, imagenFondo, textDesc, textPlanes, textDia, textCoach;
    /**
     * Strings shown as-is: nDia is the day number label, timeSerie and timePause are the
     * per-exercise and rest seconds displayed on the rows and in DialogInfo.
     */
    public static String nDia, timePause, timeSerie;

    /**
     * Each exercise uses four fields with the same suffix 01 to 15: display name, description,
     * asset file name of its GIF and a value taken from Videos. The suffix matches the text, gif,
     * secs and layoutEjer view ids used for the same row.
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
    public static String video04;
    public static String ejercicio05;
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
     * Fills all static fields first, then reads them to fill the views and build the listeners, so
     * that order must hold; the listeners capture no row data of their own and read the static
     * fields when tapped.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Fixed to portrait for this screen.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_clase_est_planes);

        // The day label is a String, so setText shows it verbatim rather than treating it as a
        // resource id.
        nDia = "13";
        textDia = R.string.dia13;
        textRutina = R.string.musculo_1;
        textCoach = R.string.est_flexibility;
        textDesc = R.string.Desc_estiramientoa;
        textPlanes = R.string.est_plans_01;
        imagenFondo = R.drawable.est_plans_01;

        ImageView imageView = findViewById(R.id.image);
        imageView.setImageResource(imagenFondo);

        TextView textView_03 = findViewById(R.id.titulo);
        textView_03.setText(textRutina);

        TextView textView_04 = findViewById(R.id.desc);
        textView_04.setText(textDesc);

        TextView textNumDia = findViewById(R.id.textDia);
        textNumDia.setText(nDia);

        // These only label the rows and the info dialog; the countdown length comes from
        // timeRemaining, not from these values.
        timeSerie = "30";
        timePause = "15";

        // Name and description come from string resources so they follow the device language; the
        // GIF name must match a file in the assets folder, since it is opened by that name below.
        ejercicio01 = getResources().getString(R.string.est_04);
        desc01 = getResources().getString(R.string.Desc_est_04);
        gif01 = "est_04.gif";
        video01 = Videos.est_04;

        ejercicio02 = getResources().getString(R.string.est_05);
        desc02 = getResources().getString(R.string.Desc_est_05);
        gif02 = "est_05.gif";
        video02 = Videos.est_05;

        ejercicio03 = getResources().getString(R.string.est_30);
        desc03 = getResources().getString(R.string.Desc_est_30);
        gif03 = "est_30.gif";
        video03 = Videos.est_30;

        ejercicio04 = getResources().getString(R.string.est_39);
        desc04 = getResources().getString(R.string.Desc_est_39);
        gif04 = "est_39.gif";
        video04 = Videos.est_39;

        ejercicio05 = getResources().getString(R.string.est_40);
        desc05 = getResources().getString(R.string.Desc_est_40);
        gif05 = "est_40.gif";
        video05 = Videos.est_40;

        ejercicio06 = getResources().getString(R.string.est_50);
        desc06 = getResources().getString(R.string.Desc_est_50);
        gif06 = "est_50.gif";
        video06 = Videos.est_50;

        ejercicio07 = getResources().getString(R.string.est_51);
        desc07 = getResources().getString(R.string.Desc_est_51);
        gif07 = "est_51.gif";
        video07 = Videos.est_51;

        // Rows 8 to 14 repeat rows 1 to 7 in the same order, and row 15 repeats row 1: row 8 gets
        // est_04 exactly as row 1 does, row 14 gets est_51 like row 7.
        ejercicio08 = getResources().getString(R.string.est_04);
        desc08 = getResources().getString(R.string.Desc_est_04);
        gif08 = "est_04.gif";
        video08 =  Videos.est_04;

        ejercicio09 = getResources().getString(R.string.est_05);
        desc09 = getResources().getString(R.string.Desc_est_05);
        gif09 = "est_05.gif";
        video09 = Videos.est_05;

        ejercicio10 = getResources().getString(R.string.est_30);
        desc10 = getResources().getString(R.string.Desc_est_30);
        gif10 = "est_30.gif";
        video10 = Videos.est_30;

        ejercicio11 = getResources().getString(R.string.est_39);
        desc11 = getResources().getString(R.string.Desc_est_39);
        gif11 = "est_39.gif";
        video11 = Videos.est_39;

        ejercicio12 = getResources().getString(R.string.est_40);
        desc12 = getResources().getString(R.string.Desc_est_40);
        gif12 = "est_40.gif";
        video12 = Videos.est_40;

        ejercicio13 = getResources().getString(R.string.est_50);
        desc13 = getResources().getString(R.string.Desc_est_50);
        gif13 = "est_50.gif";
        video13 = Videos.est_50;

        ejercicio14 = getResources().getString(R.string.est_51);
        desc14 = getResources().getString(R.string.Desc_est_51);
        gif14 = "est_51.gif";
        video14 = Videos.est_51;

        ejercicio15 = getResources().getString(R.string.est_04);
        desc15 = getResources().getString(R.string.Desc_est_04);
        gif15 = "est_04.gif";
        video15 = Videos.est_04;


        // Each row's title shows the name just assigned to the field with the same suffix.
        TextView textEjercicio01 = findViewById(R.id.text01);
        textEjercicio01.setText(ejercicio01);

        TextView textEjercicio02 = findViewById(R.id.text02);
        textEjercicio02.setText(ejercicio02);

        TextView textEjercicio03 = findViewById(R.id.text03);
        textEjercicio03.setText(ejercicio03);

        TextView textEjercicio04 = findViewById(R.id.text04);
        textEjercicio04.setText(ejercicio04);

        TextView textEjercicio05 = findViewById(R.id.text05);
        textEjercicio05.setText(ejercicio05);

        TextView textEjercicio06 = findViewById(R.id.text06);
        textEjercicio06.setText(ejercicio06);

        TextView textEjercicio07 = findViewById(R.id.text07);
        textEjercicio07.setText(ejercicio07);

        TextView textEjercicio08 = findViewById(R.id.text08);
        textEjercicio08.setText(ejercicio08);

        TextView textEjercicio09 = findViewById(R.id.text09);
        textEjercicio09.setText(ejercicio09);

        TextView textEjercicio10 = findViewById(R.id.text10);
        textEjercicio10.setText(ejercicio10);

        TextView textEjercicio11 = findViewById(R.id.text11);
        textEjercicio11.setText(ejercicio11);

        TextView textEjercicio12 = findViewById(R.id.text12);
        textEjercicio12.setText(ejercicio12);

        TextView textEjercicio13 = findViewById(R.id.text13);
        textEjercicio13.setText(ejercicio13);

        TextView textEjercicio14 = findViewById(R.id.text14);
        textEjercicio14.setText(ejercicio14);

        TextView textEjercicio15 = findViewById(R.id.text15);
        textEjercicio15.setText(ejercicio15);

        // Every GIF block reads the whole asset into memory and hands the bytes to the view before
        // starting its animation. An IOException, such as a missing asset, is swallowed, so that
        // row simply shows no animation and the remaining rows still load.
        GifImageView gifImageView01;
        gifImageView01 = findViewById(R.id.gif01);
        try {
            InputStream inputStream = getAssets().open(gif01);
            byte[] bytes = IOUtils.toByteArray(inputStream);
            gifImageView01.setBytes(bytes);
            gifImageView01.startAnimation();
        } catch (IOException ignored) {
        }

        GifImageView gifImageView02;
        gifImageView02 = findViewById(R.id.gif02);
        try {
            InputStream inputStream = getAssets().open(gif02);
            byte[] bytes = IOUtils.toByteArray(inputStream);
            gifImageView02.setBytes(bytes);
            gifImageView02.startAnimation();
        } catch (IOException ignored) {
        }

        GifImageView gifImageView03;
        gifImageView03 = findViewById(R.id.gif03);
        try {
            InputStream inputStream = getAssets().open(gif03);
            byte[] bytes = IOUtils.toByteArray(inputStream);
            gifImageView03.setBytes(bytes);
            gifImageView03.startAnimation();
        } catch (IOException ignored) {
        }

        GifImageView gifImageView04;
        gifImageView04 = findViewById(R.id.gif04);
        try {
            InputStream inputStream = getAssets().open(gif04);
            byte[] bytes = IOUtils.toByteArray(inputStream);
            gifImageView04.setBytes(bytes);
            gifImageView04.startAnimation();
        } catch (IOException ignored) {
        }

        GifImageView gifImageView05;
        gifImageView05 = findViewById(R.id.gif05);
        try {
            InputStream inputStream = getAssets().open(gif05);
            byte[] bytes = IOUtils.toByteArray(inputStream);
            gifImageView05.setBytes(bytes);
            gifImageView05.startAnimation();
        } catch (IOException ignored) {
        }

        GifImageView gifImageView06;
        gifImageView06 = findViewById(R.id.gif06);
        try {
            InputStream inputStream = getAssets().open(gif06);
            byte[] bytes = IOUtils.toByteArray(inputStream);
            gifImageView06.setBytes(bytes);
            gifImageView06.startAnimation();
        } catch (IOException ignored) {
        }

        GifImageView gifImageView07;
        gifImageView07 = findViewById(R.id.gif07);
        try {
            InputStream inputStream = getAssets().open(gif07);
            byte[] bytes = IOUtils.toByteArray(inputStream);
            gifImageView07.setBytes(bytes);
            gifImageView07.startAnimation();
        } catch (IOException ignored) {
        }

        GifImageView gifImageView08;
        gifImageView08 = findViewById(R.id.gif08);
        try {
            InputStream inputStream = getAssets().open(gif08);
            byte[] bytes = IOUtils.toByteArray(inputStream);
            gifImageView08.setBytes(bytes);
            gifImageView08.startAnimation();
        } catch (IOException ignored) {
        }

        GifImageView gifImageView09;
        gifImageView09 = findViewById(R.id.gif09);
        try {
            InputStream inputStream = getAssets().open(gif09);
            byte[] bytes = IOUtils.toByteArray(inputStream);
            gifImageView09.setBytes(bytes);
            gifImageView09.startAnimation();
        } catch (IOException ignored) {
        }

        GifImageView gifImageView10;
        gifImageView10 = findViewById(R.id.gif10);
        try {
            InputStream inputStream = getAssets().open(gif10);
            byte[] bytes = IOUtils.toByteArray(inputStream);
            gifImageView10.setBytes(bytes);
            gifImageView10.startAnimation();
        } catch (IOException ignored) {
        }

        GifImageView gifImageView11;
        gifImageView11 = findViewById(R.id.gif11);
        try {
            InputStream inputStream = getAssets().open(gif11);
            byte[] bytes = IOUtils.toByteArray(inputStream);
            gifImageView11.setBytes(bytes);
            gifImageView11.startAnimation();
        } catch (IOException ignored) {
        }

        GifImageView gifImageView12;
        gifImageView12 = findViewById(R.id.gif12);
        try {
            InputStream inputStream = getAssets().open(gif12);
            byte[] bytes = IOUtils.toByteArray(inputStream);
            gifImageView12.setBytes(bytes);
            gifImageView12.startAnimation();
        } catch (IOException ignored) {
        }

        GifImageView gifImageView13;
        gifImageView13 = findViewById(R.id.gif13);
        try {
            InputStream inputStream = getAssets().open(gif13);
            byte[] bytes = IOUtils.toByteArray(inputStream);
            gifImageView13.setBytes(bytes);
            gifImageView13.startAnimation();
        } catch (IOException ignored) {
        }

        GifImageView gifImageView14;
        gifImageView14 = findViewById(R.id.gif14);
        try {
            InputStream inputStream = getAssets().open(gif14);
            byte[] bytes = IOUtils.toByteArray(inputStream);
            gifImageView14.setBytes(bytes);
            gifImageView14.startAnimation();
        } catch (IOException ignored) {
        }

        GifImageView gifImageView15;
        gifImageView15 = findViewById(R.id.gif15);
        try {
            InputStream inputStream = getAssets().open(gif15);
            byte[] bytes = IOUtils.toByteArray(inputStream);
            gifImageView15.setBytes(bytes);
            gifImageView15.startAnimation();
        } catch (IOException ignored) {
        }

        // All fifteen rows show the same timeSerie value, so each row reads "30".
        TextView textSecs01 = findViewById(R.id.secs01);
        textSecs01.setText(timeSerie);

        TextView textSecs02 = findViewById(R.id.secs02);
        textSecs02.setText(timeSerie);

        TextView textSecs03 = findViewById(R.id.secs03);
        textSecs03.setText(timeSerie);

        TextView textSecs04 = findViewById(R.id.secs04);
        textSecs04.setText(timeSerie);

        TextView textSecs05 = findViewById(R.id.secs05);
        textSecs05.setText(timeSerie);

        TextView textSecs06 = findViewById(R.id.secs06);
        textSecs06.setText(timeSerie);

        TextView textSecs07 = findViewById(R.id.secs07);
        textSecs07.setText(timeSerie);

        TextView textSecs08 = findViewById(R.id.secs08);
        textSecs08.setText(timeSerie);

        TextView textSecs09 = findViewById(R.id.secs09);
        textSecs09.setText(timeSerie);

        TextView textSecs10 = findViewById(R.id.secs10);
        textSecs10.setText(timeSerie);

        TextView textSecs11 = findViewById(R.id.secs11);
        textSecs11.setText(timeSerie);

        TextView textSecs12 = findViewById(R.id.secs12);
        textSecs12.setText(timeSerie);

        TextView textSecs13 = findViewById(R.id.secs13);
        textSecs13.setText(timeSerie);

        TextView textSecs14 = findViewById(R.id.secs14);
        textSecs14.setText(timeSerie);

        TextView textSecs15 = findViewById(R.id.secs15);
        textSecs15.setText(timeSerie);

        // Each whole row layout is the tap target for its exercise detail.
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

        // Row tap handler; the other fourteen follow the same steps with their own suffix.
        layoutEjer01.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both flags are set before the new activity starts, so the running timer cancels
                // on its next tick and onPause sees a paused state and does not schedule a
                // restart; after coming back the user has to tap continue to run the countdown
                // again, from the saved timeRemaining.
                isPaused = true;
                isCanceled = true;
                // The extras "titulo", "desc", "gif" and "video" carry the row's four static
                // fields to DetailActCls.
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

        // Rows 8 to 15 work as rows 1 to 7 do; because their data repeats earlier rows, the same
        // detail opens from two rows.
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

        // The bar is driven from onTick in hundredths of the remaining time; its maximum comes
        // from the layout.
        progressBar = findViewById(R.id.progressBar);
        // Turned half round, so the bar is mirrored and shrinks from the other side as progress
        // falls.
        progressBar.setRotation(180);
        timerView = findViewById(R.id.timer);
        timer2View = findViewById(R.id.timer2);
        // Holds the start label until the first unpaused tick clears it.
        timer2View.setText(R.string.start);

        ttsManager = new TTSManager();
        ttsManager.init(this);

        // Close goes through onBackPressed, so it also cancels the countdown and returns to
        // Plan1Est.
        ImageView buttonClose = findViewById(R.id.buttonClose);
        buttonClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        ImageView buttonMenu = findViewById(R.id.buttonMenu);
        buttonMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opening the menu sets neither flag, so a running countdown keeps going behind
                // it.
                new DialogMenu(Dia13.this);
            }
        });

        ImageView buttonEditar = findViewById(R.id.buttonEditar);
        buttonEditar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only isPaused is set; the timer cancels on its next tick and onPause then finds
                // it paused, so returning from settings leaves the countdown stopped until
                // continue is tapped.
                isPaused = true;
                startActivity(new Intent(getApplication(), UserSettingsActivity.class));
            }
        });

        sharedPref = PreferenceManager.getDefaultSharedPreferences(this);

        ImageView buttonInfo = findViewById(R.id.buttonInfo);
        buttonInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The info dialog pauses the countdown, and dismissing it does not restart
                // anything.
                isPaused = true;
                new DialogInfo(Dia13.this);
            }
        });

        ImageView continuar = findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Resumes or starts the countdown from timeRemaining; tapping it while one is
                // running restarts it from the latest saved value.
                start();
            }
        });

        ImageView pausa = findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The spoken cue is queued before the flag is set; the timer itself stops on the
                // next tick, at most about 100 ms later, and timeRemaining keeps the last tick's
                // value.
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }
                isPaused = true;
            }
        });

        // Passes the launching intent through onNewIntent once the views and listeners are ready.
        onNewIntent(getIntent());
    }

    /**
     * Starts a fresh countdown from timeRemaining; called from the continue button and from
     * onResume.
     */
    private void start(){
        // Flags are cleared first; if either stayed set, the first tick of the new timer would
        // cancel it at once.
        isPaused = false;
        isCanceled = false;
        // The previous timer is cancelled so two countdowns never tick into the same views and
        // timeRemaining.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        // Ticks every 100 ms, which matches the hundredths used for the progress bar below.
        countDownTimer = new CountDownTimer(this.timeRemaining, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Flags are checked on every tick, so pausing needs no reference to this timer,
                // only the shared booleans.
                if (!isPaused && !isCanceled) {
                    // Integer division truncates: with 9,950 ms left the label reads 9, and it
                    // reads 0 for the final second.
                    timerView.setText(String.valueOf(millisUntilFinished / 1000));
                    timer2View.setText("");
                    // Hundredths of a second left, e.g. 7,450 ms gives 74; at the full 10000 ms it
                    // would be 100.
                    int progress = (int) (millisUntilFinished / 100);
                    progressBar.setProgress(progress);
                    // Saved only on unpaused ticks, so a resume continues from the last value
                    // shown.
                    Dia13.this.timeRemaining = millisUntilFinished;
                } else {
                    // Cancels this timer from inside its own callback; the value already in
                    // timeRemaining is kept.
                    this.cancel();
                }
            }

            @Override
            public void onFinish() {
                // A halt that came after the last tick still blocks moving on.
                if (isPaused || isCanceled) return;
                if (sharedPref.getBoolean("pito", true)) {
                    // The whistle and then the spoken name of the first exercise mark the start of
                    // the routine.
                    SoundPool.playWhistle(getApplicationContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicio01);
                }
                progressBar.setProgress(0);
                // Opens the routine with no transition animation.
                Intent intent0 = new Intent(Dia13.this, ActivityFrags.class);
                startActivity(intent0);
                overridePendingTransition(0, 0);
                // Closes this activity and those below it in the task that share its affinity, so
                // back from the routine does not return here.
                finishAffinity();
            }
        }.start();

        // The start cue is queued right after the timer starts, also on a resume from onResume.
        if (sharedPref.getBoolean("voz", true)) {
            ttsManager.initQueue(getResources().getString(R.string.start2));
        }
    }


    /**
     * Also runs when a row, settings or the routine activity covers this screen; those paths set a
     * flag first, so resumeCountdown ends false for them.
     */
    @Override
    protected void onPause() {
        super.onPause();
        // A countdown still running stops while the screen is hidden, so it cannot open the
        // routine in the background. onResume starts it again.
        resumeCountdown = countDownTimer != null && !isPaused && !isCanceled;
        // Setting isPaused makes the live timer cancel itself on its next tick, keeping
        // timeRemaining at the last tick's value for onResume.
        if (resumeCountdown) isPaused = true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The flag is cleared before start() so a later onResume cannot start a second time unless
        // onPause sets it again.
        if (resumeCountdown) {
            resumeCountdown = false;
            start();
        }
    }

    /**
     * Overrides the default back handling: the countdown is cancelled, this screen closes and the
     * plan screen opens.
     */
    @Override
    public void onBackPressed() {
        // Set first so that a tick or onFinish arriving after this point does nothing and cannot
        // open the routine.
        isCanceled = true;
        finish();
        // Starts Plan1Est after finish(); both calls apply since finish only marks the activity
        // for closing.
        startActivity(new Intent(this, Plan1Est.class));
    }

    /**
     * Inner class so it can read the outer activity's static day data; all of its work happens in
     * the constructor and the object is not kept.
     */
    public class DialogInfo {

        /**
         * Builds and shows the dialog in one call; reads nDia, textPlanes, textRutina, textDesc,
         * timeSerie, timePause and textCoach, so onCreate must have assigned them, which the
         * button that creates it guarantees.
         */
        DialogInfo(Context context) {
            final Dialog dialog = new Dialog(context);
            // No title bar and a transparent window background, so only the layout's own drawing
            // is visible; cancelable lets the back key close it as well as the OK button.
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(true);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.dialog_info_planes_rutina);
            // Layout, animation and gravity are applied after setContentView: full width, height
            // from the content, placed at the bottom and animated with DialogAnimation.
            dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            dialog.getWindow().setGravity(Gravity.BOTTOM);

            TextView textNumDia = dialog.findViewById(R.id.textDia);
            textNumDia.setText(nDia);

            TextView textPlanes2 = dialog.findViewById(R.id.textPlanes);
            // textPlanes, textRutina, textDesc and textCoach are string resource ids, so setText
            // looks each one up; nDia, timeSerie and timePause are shown as plain text.
            textPlanes2.setText(textPlanes);

            TextView textView = dialog.findViewById(R.id.textRutina);
            textView.setText(textRutina);

            TextView textView2 = dialog.findViewById(R.id.textDesc);
            textView2.setText(textDesc);

            TextView textView4 = dialog.findViewById(R.id.textTimeEx);
            textView4.setText(timeSerie);

            TextView textView5 = dialog.findViewById(R.id.textTimeRest);
            textView5.setText(timePause);

            TextView textCoach2 = dialog.findViewById(R.id.textCoach);
            textCoach2.setText(textCoach);

            // Dismissing leaves the countdown paused; the user resumes it with the continue
            // button.
            Button buttonOk = dialog.findViewById(R.id.buttonOk);
            buttonOk.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                }
            });

            // Shown as the last step, once every field has its text.
            dialog.show();

        }
    }
}
