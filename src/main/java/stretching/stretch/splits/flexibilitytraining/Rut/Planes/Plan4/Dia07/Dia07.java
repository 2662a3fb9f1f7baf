/*
 * Shows the day-7 stretching routine of plan 4 as fifteen exercise rows, each with a name, an
 * animated GIF read from the app assets and a duration label, and runs a short lead-in countdown
 * before the routine itself. onCreate fills the public static exercise fields, binds them to the
 * views and wires every button, and start() drives the countdown. Row taps, the pause, info and
 * settings buttons, onPause and back navigation stop the timer by setting isPaused or isCanceled,
 * which it checks on every tick. When the countdown ends uninterrupted, the code whistles and
 * speaks according to the user's preferences and replaces this screen with ActivityFrags.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan4.Dia07;

import android.annotation.SuppressLint;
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
import android.view.View.OnClickListener;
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
import java.io.InputStream;

import org.apache.commons.io.IOUtils;

import stretching.stretch.splits.flexibilitytraining.DialogMenu;
import stretching.stretch.splits.flexibilitytraining.R;
import stretching.stretch.splits.flexibilitytraining.Rut.AConfig.DetailActCls;
import stretching.stretch.splits.flexibilitytraining.Rut.AConfig.SoundPool;
import stretching.stretch.splits.flexibilitytraining.Rut.AConfig.UserSettingsActivity;
import stretching.stretch.splits.flexibilitytraining.Rut.AConfig.helper.CountDownTimer;
import stretching.stretch.splits.flexibilitytraining.Rut.AConfig.helper.TTSManager;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan4.Dia07.exercise.ActivityFrags;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan4.Plan4Est;
import stretching.stretch.splits.flexibilitytraining.Videos;

// Plan estiramiento
public class Dia07 extends AppCompatActivity {

    /**
     * Countdown views: the bar is rotated in onCreate and fed millis/100, textView shows whole
     * seconds left, and textView2 holds the start prompt until the first live tick clears it.
     */
    private ProgressBar progressBar;
    private TextView textView;
    private TextView textView2;
    private TTSManager ttsManager = null;
    /**
     * Every tick and onFinish read isPaused and isCanceled. Either flag set stops the running
     * timer at its next tick, about 100 ms later, and keeps onFinish from opening the routine.
     * start() is the only place that clears them.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Milliseconds left in the lead-in countdown, 10 s at first. Each live tick stores the current
     * value, so a restart through start() continues from the last saved tick rather than from 10
     * s. It is never set back to 10 s while the instance exists.
     */
    private long timeRemaining = 10000;
    /**
     * The one timer this screen drives. start() cancels the previous one before replacing it, and
     * onPause treats a non-null value as a sign that a countdown was started.
     */
    private CountDownTimer countDownTimer;
    /**
     * onPause sets this when a live countdown was interrupted by the screen going away; onResume
     * reads it once and clears it.
     */
    private boolean resumeCountdown = false;

    /**
     * These are public static, so they describe whichever day's onCreate ran last and can be read
     * without an instance. They are filled at the start of onCreate and read again by DialogInfo.
     */
    public static String nDia;
    public static int textDia;
    public static int textRutina;
    public static int textDesc;
    public static int textCoach;
    public static int textPlanes;
    public static int imagenFondo;

    /**
     * Display strings in seconds. timeSerie labels every exercise row and the dialog's exercise
     * time; timePause appears only in the dialog. Neither drives the countdown here, which runs
     * from timeRemaining.
     */
    public static String timeSerie;
    public static String timePause;

    /**
     * Four parallel sets of fifteen slots: ejercicioNN, descNN, gifNN and videoNN with the same
     * number describe one exercise and are sent together to DetailActCls when row NN is tapped.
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
     * Asset file names opened with getAssets(). Each name also goes out as the gif extra for the
     * matching row's detail screen.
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
     * Values taken from the Videos class and passed on unchanged as the video extra of each row's
     * detail intent.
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
     * Default shared preferences, assigned partway through onCreate. The keys voz and pito both
     * default to true when absent, so speech and whistle stay on unless false has been stored.
     */
    private SharedPreferences sharedPref;

    @SuppressLint("SourceLockedOrientationActivity")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Portrait is forced in code; the SuppressLint annotation on the method silences the lint
        // warning about locking orientation in source.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        setContentView(R.layout.activity_clase_est_planes);

        // The day number is a plain string set straight into a TextView, while the other values
        // are resource ids. The same fields feed this screen and DialogInfo.
        nDia = "7";
        textDia = R.string.dia7;
        textRutina = R.string.est_warm_02;
        textCoach = R.string.est_plans_04_desc;
        textDesc = R.string.Desc_estiramientoa;
        textPlanes = R.string.est_plans_04;
        imagenFondo = R.drawable.est_plans_04;

        ImageView imageView = findViewById(R.id.image);
        imageView.setImageResource(imagenFondo);

        TextView titulo = (TextView) findViewById(R.id.titulo);
        titulo.setText(textRutina);

        TextView desc = (TextView) findViewById(R.id.desc);
        desc.setText(textDesc);

        // días más numero - ej 1 -> día 1
        TextView txdia = findViewById(R.id.textDia);
        txdia.setText(nDia);

        // Tiempos
        timeSerie = "30";
        timePause = "15";

        // Names and descriptions come from string resources, so they follow the device language.
        // GIF names are fixed asset paths, and videos come from Videos constants.
        ejercicio01 = getResources().getString(R.string.est_07);
        desc01 = getResources().getString(R.string.Desc_est_07);
        gif01 = "est_07.gif";
        video01 = Videos.est_07;

        ejercicio02 = getResources().getString(R.string.est_28);
        desc02 = getResources().getString(R.string.Desc_est_28);
        gif02 = "est_28.gif";
        video02 = Videos.est_28;

        ejercicio03 = getResources().getString(R.string.est_29);
        desc03 = getResources().getString(R.string.Desc_est_29);
        gif03 = "est_29.gif";
        video03 = Videos.est_29;

        ejercicio04 = getResources().getString(R.string.est_33);
        desc04 = getResources().getString(R.string.Desc_est_33);
        gif04 = "est_33.gif";
        video04 = Videos.est_33;

        ejercicio05 = getResources().getString(R.string.est_34);
        desc05 = getResources().getString(R.string.Desc_est_34);
        gif05 = "est_34.gif";
        video05 = Videos.est_34;

        ejercicio06 = getResources().getString(R.string.est_35);
        desc06 = getResources().getString(R.string.Desc_est_35);
        gif06 = "est_35.gif";
        video06 = Videos.est_35;

        ejercicio07 = getResources().getString(R.string.est_36);
        desc07 = getResources().getString(R.string.Desc_est_36);
        gif07 = "est_36.gif";
        video07 = Videos.est_36;

        ejercicio08 = getResources().getString(R.string.est_37);
        desc08 = getResources().getString(R.string.Desc_est_37);
        gif08 = "est_37.gif";
        video08 = Videos.est_37;

        ejercicio09 = getResources().getString(R.string.est_38);
        desc09 = getResources().getString(R.string.Desc_est_38);
        gif09 = "est_38.gif";
        video09 = Videos.est_38;

        ejercicio10 = getResources().getString(R.string.est_43);
        desc10 = getResources().getString(R.string.Desc_est_43);
        gif10 = "est_43.gif";
        video10 = Videos.est_43;

        ejercicio11 = getResources().getString(R.string.est_44);
        desc11 = getResources().getString(R.string.Desc_est_44);
        gif11 = "est_44.gif";
        video11 = Videos.est_44;

        ejercicio12 = getResources().getString(R.string.est_56);
        desc12 = getResources().getString(R.string.Desc_est_56);
        gif12 = "est_56.gif";
        video12 = Videos.est_56;

        ejercicio13 = getResources().getString(R.string.est_57);
        desc13 = getResources().getString(R.string.Desc_est_57);
        gif13 = "est_57.gif";
        video13 = Videos.est_57;

        ejercicio14 = getResources().getString(R.string.est_63);
        desc14 = getResources().getString(R.string.Desc_est_63);
        gif14 = "est_63.gif";
        video14 = Videos.est_63;

        // Slot 15 reuses every resource of slot 01 (est_07), so the routine starts and ends with
        // the same stretch and both rows open identical detail content.
        ejercicio15 = getResources().getString(R.string.est_07);
        desc15 = getResources().getString(R.string.Desc_est_07);
        gif15 = "est_07.gif";
        video15 = Videos.est_07;

        // Ejercicios
        TextView txej01 = findViewById(R.id.text01);
        txej01.setText(ejercicio01);
        TextView txej02 = findViewById(R.id.text02);
        txej02.setText(ejercicio02);
        TextView txej03 = findViewById(R.id.text03);
        txej03.setText(ejercicio03);
        TextView txej04 = findViewById(R.id.text04);
        txej04.setText(ejercicio04);
        TextView txej05 = findViewById(R.id.text05);
        txej05.setText(ejercicio05);
        TextView txej06 = findViewById(R.id.text06);
        txej06.setText(ejercicio06);
        TextView txej07 = findViewById(R.id.text07);
        txej07.setText(ejercicio07);
        TextView txej08 = findViewById(R.id.text08);
        txej08.setText(ejercicio08);
        TextView txej09 = findViewById(R.id.text09);
        txej09.setText(ejercicio09);
        TextView txej10 = findViewById(R.id.text10);
        txej10.setText(ejercicio10);
        TextView txej11 = findViewById(R.id.text11);
        txej11.setText(ejercicio11);
        TextView txej12 = findViewById(R.id.text12);
        txej12.setText(ejercicio12);
        TextView txej13 = findViewById(R.id.text13);
        txej13.setText(ejercicio13);
        TextView txej14 = findViewById(R.id.text14);
        txej14.setText(ejercicio14);
        TextView txej15 = findViewById(R.id.text15);
        txej15.setText(ejercicio15);

        // Gif
        GifImageView gifImageView01 = findViewById(R.id.gif01);
        InputStream gif01=null;
        try {
            gif01 = getAssets().open(Dia07.gif01);
            byte[] bytes = IOUtils.toByteArray(gif01);
            gifImageView01.setBytes(bytes);
            gifImageView01.startAnimation();
        } catch (IOException ignored) {
        }
        GifImageView gifImageView02 = findViewById(R.id.gif02);
        InputStream gif02=null;
        try {
            gif02 = getAssets().open(Dia07.gif02);
            byte[] bytes = IOUtils.toByteArray(gif02);
            gifImageView02.setBytes(bytes);
            gifImageView02.startAnimation();
        } catch (IOException ignored) {
        }
        GifImageView gifImageView03 = findViewById(R.id.gif03);
        InputStream gif03=null;
        try {
            gif03 = getAssets().open(Dia07.gif03);
            byte[] bytes = IOUtils.toByteArray(gif03);
            gifImageView03.setBytes(bytes);
            gifImageView03.startAnimation();
        } catch (IOException ignored) {
        }
        GifImageView gifImageView04 = findViewById(R.id.gif04);
        InputStream gif04=null;
        try {
            gif04 = getAssets().open(Dia07.gif04);
            byte[] bytes = IOUtils.toByteArray(gif04);
            gifImageView04.setBytes(bytes);
            gifImageView04.startAnimation();
        } catch (IOException ignored) {
        }
        GifImageView gifImageView05 = findViewById(R.id.gif05);
        InputStream gif05=null;
        try {
            gif05 = getAssets().open(Dia07.gif05);
            byte[] bytes = IOUtils.toByteArray(gif05);
            gifImageView05.setBytes(bytes);
            gifImageView05.startAnimation();
        } catch (IOException ignored) {
        }
        GifImageView gifImageView06 = findViewById(R.id.gif06);
        InputStream gif06=null;
        try {
            gif06 = getAssets().open(Dia07.gif06);
            byte[] bytes = IOUtils.toByteArray(gif06);
            gifImageView06.setBytes(bytes);
            gifImageView06.startAnimation();
        } catch (IOException ignored) {
        }
        GifImageView gifImageView07 = findViewById(R.id.gif07);
        InputStream gif07=null;
        try {
            gif07 = getAssets().open(Dia07.gif07);
            byte[] bytes = IOUtils.toByteArray(gif07);
            gifImageView07.setBytes(bytes);
            gifImageView07.startAnimation();
        } catch (IOException ignored) {
        }
        GifImageView gifImageView08 = findViewById(R.id.gif08);
        InputStream gif08=null;
        try {
            gif08 = getAssets().open(Dia07.gif08);
            byte[] bytes = IOUtils.toByteArray(gif08);
            gifImageView08.setBytes(bytes);
            gifImageView08.startAnimation();
        } catch (IOException ignored) {
        }
        GifImageView gifImageView09 = findViewById(R.id.gif09);
        InputStream gif09=null;
        try {
            gif09 = getAssets().open(Dia07.gif09);
            byte[] bytes = IOUtils.toByteArray(gif09);
            gifImageView09.setBytes(bytes);
            gifImageView09.startAnimation();
        } catch (IOException ignored) {
        }
        GifImageView gifImageView10 = findViewById(R.id.gif10);
        InputStream gif10=null;
        try {
            gif10 = getAssets().open(Dia07.gif10);
            byte[] bytes = IOUtils.toByteArray(gif10);
            gifImageView10.setBytes(bytes);
            gifImageView10.startAnimation();
        } catch (IOException ignored) {
        }
        GifImageView gifImageView11 = findViewById(R.id.gif11);
        InputStream gif11=null;
        try {
            gif11 = getAssets().open(Dia07.gif11);
            byte[] bytes = IOUtils.toByteArray(gif11);
            gifImageView11.setBytes(bytes);
            gifImageView11.startAnimation();
        } catch (IOException ignored) {
        }
        GifImageView gifImageView12 = findViewById(R.id.gif12);
        InputStream gif12=null;
        try {
            gif12 = getAssets().open(Dia07.gif12);
            byte[] bytes = IOUtils.toByteArray(gif12);
            gifImageView12.setBytes(bytes);
            gifImageView12.startAnimation();
        } catch (IOException ignored) {
        }
        GifImageView gifImageView13 = findViewById(R.id.gif13);
        InputStream gif13=null;
        try {
            gif13 = getAssets().open(Dia07.gif13);
            byte[] bytes = IOUtils.toByteArray(gif13);
            gifImageView13.setBytes(bytes);
            gifImageView13.startAnimation();
        } catch (IOException ignored) {
        }
        GifImageView gifImageView14 = findViewById(R.id.gif14);
        InputStream gif14=null;
        try {
            gif14 = getAssets().open(Dia07.gif14);
            byte[] bytes = IOUtils.toByteArray(gif14);
            gifImageView14.setBytes(bytes);
            gifImageView14.startAnimation();
        } catch (IOException ignored) {
        }
        // The last row follows the same pattern and loads est_07.gif a second time, the same file
        // as the first row.
        GifImageView gifImageView15 = findViewById(R.id.gif15);
        InputStream gif15=null;
        try {
            gif15 = getAssets().open(Dia07.gif15);
            byte[] bytes = IOUtils.toByteArray(gif15);
            gifImageView15.setBytes(bytes);
            gifImageView15.startAnimation();
        } catch (IOException ignored) {
        }

        // Tiempos en seg
        TextView secs01 = findViewById(R.id.secs01);
        secs01.setText(timeSerie);
        TextView secs02 = findViewById(R.id.secs02);
        secs02.setText(timeSerie);
        TextView secs03 = findViewById(R.id.secs03);
        secs03.setText(timeSerie);
        TextView secs04 = findViewById(R.id.secs04);
        secs04.setText(timeSerie);
        TextView secs05 = findViewById(R.id.secs05);
        secs05.setText(timeSerie);
        TextView secs06 = findViewById(R.id.secs06);
        secs06.setText(timeSerie);
        TextView secs07 = findViewById(R.id.secs07);
        secs07.setText(timeSerie);
        TextView secs08 = findViewById(R.id.secs08);
        secs08.setText(timeSerie);
        TextView secs09 = findViewById(R.id.secs09);
        secs09.setText(timeSerie);
        TextView secs10 = findViewById(R.id.secs10);
        secs10.setText(timeSerie);
        TextView secs11 = findViewById(R.id.secs11);
        secs11.setText(timeSerie);
        TextView secs12 = findViewById(R.id.secs12);
        secs12.setText(timeSerie);
        TextView secs13 = findViewById(R.id.secs13);
        secs13.setText(timeSerie);
        TextView secs14 = findViewById(R.id.secs14);
        secs14.setText(timeSerie);
        TextView secs15 = findViewById(R.id.secs15);
        secs15.setText(timeSerie);

        // The whole row layout, not just its text, is the tap target for opening an exercise's
        // details.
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

        // A row tap sets both flags before leaving, so the countdown stops at its next tick.
        // Because isCanceled is set, onPause records no automatic restart; on return the user must
        // press play, which resumes from timeRemaining. The intent uses the application context
        // and carries titulo, desc, gif and video for this slot.
        layoutEjer01.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent myIntent = new Intent(getApplicationContext(), DetailActCls.class);
                myIntent.putExtra("titulo",ejercicio01);
                myIntent.putExtra("desc", desc01);
                myIntent.putExtra("gif", Dia07.gif01);
                myIntent.putExtra("video", video01);
                startActivity(myIntent);
            }
        });
        // Rows 02 to 15 repeat the row-01 listener with their own slot numbers, so each tap stops
        // the countdown the same way.
        layoutEjer02.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent myIntent = new Intent(getApplicationContext(), DetailActCls.class);
                myIntent.putExtra("titulo",ejercicio02);
                myIntent.putExtra("desc", desc02);
                myIntent.putExtra("gif", Dia07.gif02);
                myIntent.putExtra("video", video02);
                startActivity(myIntent);
            }
        });
        layoutEjer03.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent myIntent = new Intent(getApplicationContext(), DetailActCls.class);
                myIntent.putExtra("titulo",ejercicio03);
                myIntent.putExtra("desc", desc03);
                myIntent.putExtra("gif", Dia07.gif03);
                myIntent.putExtra("video", video03);
                startActivity(myIntent);
            }
        });
        layoutEjer04.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent myIntent = new Intent(getApplicationContext(), DetailActCls.class);
                myIntent.putExtra("titulo",ejercicio04);
                myIntent.putExtra("desc", desc04);
                myIntent.putExtra("gif", Dia07.gif04);
                myIntent.putExtra("video", video04);
                startActivity(myIntent);

            }
        });
        layoutEjer05.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent myIntent = new Intent(getApplicationContext(), DetailActCls.class);
                myIntent.putExtra("titulo",ejercicio05);
                myIntent.putExtra("desc", desc05);
                myIntent.putExtra("gif", Dia07.gif05);
                myIntent.putExtra("video", video05);
                startActivity(myIntent);
            }
        });
        layoutEjer06.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent myIntent = new Intent(getApplicationContext(), DetailActCls.class);
                myIntent.putExtra("titulo",ejercicio06);
                myIntent.putExtra("desc", desc06);
                myIntent.putExtra("gif", Dia07.gif06);
                myIntent.putExtra("video", video06);
                startActivity(myIntent);
            }
        });
        layoutEjer07.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent myIntent = new Intent(getApplicationContext(), DetailActCls.class);
                myIntent.putExtra("titulo",ejercicio07);
                myIntent.putExtra("desc", desc07);
                myIntent.putExtra("gif", Dia07.gif07);
                myIntent.putExtra("video", video07);
                startActivity(myIntent);
            }
        });
        layoutEjer08.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent myIntent = new Intent(getApplicationContext(), DetailActCls.class);
                myIntent.putExtra("titulo",ejercicio08);
                myIntent.putExtra("desc", desc08);
                myIntent.putExtra("gif", Dia07.gif08);
                myIntent.putExtra("video", video08);
                startActivity(myIntent);
            }
        });
        layoutEjer09.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent myIntent = new Intent(getApplicationContext(), DetailActCls.class);
                myIntent.putExtra("titulo",ejercicio09);
                myIntent.putExtra("desc", desc09);
                myIntent.putExtra("gif", Dia07.gif09);
                myIntent.putExtra("video", video09);
                startActivity(myIntent);
            }
        });
        layoutEjer10.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent myIntent = new Intent(getApplicationContext(), DetailActCls.class);
                myIntent.putExtra("titulo",ejercicio10);
                myIntent.putExtra("desc", desc10);
                myIntent.putExtra("gif", Dia07.gif10);
                myIntent.putExtra("video", video10);
                startActivity(myIntent);
            }
        });
        layoutEjer11.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent myIntent = new Intent(getApplicationContext(), DetailActCls.class);
                myIntent.putExtra("titulo",ejercicio11);
                myIntent.putExtra("desc", desc11);
                myIntent.putExtra("gif", Dia07.gif11);
                myIntent.putExtra("video", video11);
                startActivity(myIntent);
            }
        });
        layoutEjer12.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent myIntent = new Intent(getApplicationContext(), DetailActCls.class);
                myIntent.putExtra("titulo",ejercicio12);
                myIntent.putExtra("desc", desc12);
                myIntent.putExtra("gif", Dia07.gif12);
                myIntent.putExtra("video", video12);
                startActivity(myIntent);
            }
        });
        layoutEjer13.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent myIntent = new Intent(getApplicationContext(), DetailActCls.class);
                myIntent.putExtra("titulo",ejercicio13);
                myIntent.putExtra("desc", desc13);
                myIntent.putExtra("gif", Dia07.gif13);
                myIntent.putExtra("video", video13);
                startActivity(myIntent);
            }
        });
        layoutEjer14.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent myIntent = new Intent(getApplicationContext(), DetailActCls.class);
                myIntent.putExtra("titulo",ejercicio14);
                myIntent.putExtra("desc", desc14);
                myIntent.putExtra("gif", Dia07.gif14);
                myIntent.putExtra("video", video14);
                startActivity(myIntent);
            }
        });
        // Row 15 sends the est_07 data, identical to what row 01 sends.
        layoutEjer15.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent myIntent = new Intent(getApplicationContext(), DetailActCls.class);
                myIntent.putExtra("titulo",ejercicio15);
                myIntent.putExtra("desc", desc15);
                myIntent.putExtra("gif", Dia07.gif15);
                myIntent.putExtra("video", video15);
                startActivity(myIntent);
            }
        });

        // Rotating the bar by 180 degrees mirrors it, so the fill shrinks toward the opposite edge
        // as progress falls from about 100 to 0.
        progressBar = findViewById(R.id.progressBar);
        progressBar.setRotation(180);
        textView = findViewById(R.id.timer);
        textView2 = (TextView) findViewById(R.id.timer2);
        // The start prompt stays until the first live tick blanks textView2.
        textView2.setText(R.string.start);
        // The speech helper is created and initialised with this activity before any button or
        // timer callback can queue text on it.
        ttsManager = new TTSManager();
        ttsManager.init(this);

        // Close goes through onBackPressed, so this button and the system back key leave the
        // screen the same way.
        ImageView buttonClose = (ImageView) findViewById(R.id.buttonClose);
        buttonClose.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        // The menu dialog is opened without touching isPaused or isCanceled, so a running
        // countdown continues behind it.
        ImageView buttonMenu = (ImageView) findViewById(R.id.buttonMenu);
        buttonMenu.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                new DialogMenu(Dia07.this);
            }
        });
        // Only isPaused is set before the settings screen opens. That alone stops the timer at its
        // next tick, and it also makes onPause record no restart, so the countdown waits for play
        // after the user returns.
        ImageView buttonEditar = (ImageView) findViewById(R.id.buttonEditar);
        buttonEditar.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                startActivity(new Intent(getApplication(), UserSettingsActivity.class));
            }
        });

        // Listeners registered above read sharedPref only when clicked, which cannot happen before
        // onCreate returns, so assigning it here is early enough.
        sharedPref = PreferenceManager.getDefaultSharedPreferences(this);

        // Opening the info dialog pauses the countdown; dismissing the dialog does not restart it.
        ImageView buttonInfo = (ImageView) findViewById(R.id.buttonInfo);
        buttonInfo.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                new DialogInfo(Dia07.this);
            }
        });
        // Play calls start(), which both begins the first countdown and resumes a paused one from
        // timeRemaining.
        ImageView buttonPlay = (ImageView) findViewById(R.id.continuar);
        buttonPlay.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                start();
                }
        });
        // Pause only sets the flag. The timer sees it on its next tick and stops without saving,
        // so if the last tick stored 6,500 ms and pause is pressed at 6,430 ms, play later resumes
        // from 6,500 ms. The spoken pause cue plays only when the voz preference is true or
        // missing.
        ImageView buttonPause = (ImageView) findViewById(R.id.pausa);
        buttonPause.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if(sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }
                isPaused = true;
            }
        });

        // Hands the launch intent to onNewIntent, which this class does not override, so only the
        // inherited handling runs.
        onNewIntent(getIntent());
    }

    /**
     * Begins or resumes the countdown from timeRemaining with a 100 ms tick. Clearing both flags
     * first is what lets the new timer's ticks run. Cancelling the old timer first keeps two
     * timers from updating the views and both reaching onFinish, which would start ActivityFrags
     * twice.
     */
    private void start() {
        isPaused = false;
        isCanceled = false;
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        countDownTimer = new CountDownTimer(timeRemaining, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Seconds use integer division, so 9,950 ms shows 9 and the last sub-second
                // stretch shows 0. Progress is in tenths of a second, so 9,950 ms gives 99. A tick
                // after pause or cancel stops the timer instead, and timeRemaining keeps the value
                // from the last live tick.
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    textView2.setText("");
                    progressBar.setProgress ((int) (millisUntilFinished / 100));
                    timeRemaining = millisUntilFinished;
                } else {
                    cancel();
                }
            }
            @Override
            public void onFinish() {
                // Checking again means a pause or cancel set after the last tick still blocks the
                // whistle and the jump to the routine.
                if (isPaused || isCanceled) return;
                // The whistle plays when the pito preference is true or missing, and the first
                // exercise name is then spoken if voz allows.
                if(sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getApplicationContext());
                }
                    if(sharedPref.getBoolean("voz", true)) {
                        ttsManager.initQueue(ejercicio01);
                    }
                    // ActivityFrags opens with no transition animation. finishAffinity then closes
                    // this activity and the activities below it in the task that share its
                    // affinity, so back from the routine does not lead to this list.
                    progressBar.setProgress(0);
                    Intent myIntent = new Intent(Dia07.this, ActivityFrags.class);
                    startActivity(myIntent);
                    overridePendingTransition(0, 0);
                    finishAffinity();
            }
        }.start();
        // The start announcement is queued right after the timer starts, on every call, so each
        // resume after pause or onResume speaks it again.
        if(sharedPref.getBoolean("voz", true)) {
            ttsManager.initQueue(getResources().getString(R.string.start2));
        }
    }



    /**
     * An inner class whose constructor does all the work: it builds the dialog, fills it from the
     * static day fields and shows it. The object holds no state, and callers discard it.
     */
    public class DialogInfo {
        DialogInfo(Context context) {
            final Dialog dialog = new Dialog(context);
            // The title feature has to be requested before setContentView, so this call must come
            // before the layout is set.
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(true);
            // A transparent window background, full width with wrapped height, the DialogAnimation
            // style and bottom gravity together make the dialog appear as a panel along the bottom
            // edge.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.dialog_info_planes_rutina);
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            dialog.getWindow().setGravity(Gravity.BOTTOM);
            // nDia, timeSerie and timePause are strings shown as they are, while textPlanes,
            // textRutina, textDesc and textCoach are string resource ids resolved by setText.
            TextView txdia = (TextView) dialog.findViewById(R.id.textDia);
            txdia.setText(nDia);
            TextView txplan = (TextView) dialog.findViewById(R.id.textPlanes);
            txplan.setText(textPlanes);
            TextView txtitle = (TextView) dialog.findViewById(R.id.textRutina);
            txtitle.setText(textRutina);
            TextView txdesc = (TextView) dialog.findViewById(R.id.textDesc);
            txdesc.setText(textDesc);
            TextView txtEj= (TextView) dialog.findViewById(R.id.textTimeEx);
            txtEj.setText(timeSerie);
            TextView txtRe= (TextView) dialog.findViewById(R.id.textTimeRest);
            txtRe.setText(timePause);
            TextView txtCoach = (TextView) dialog.findViewById(R.id.textCoach);
            txtCoach.setText(textCoach);
            // OK only dismisses. The back key can also dismiss, because setCancelable(true) allows
            // it, and neither path restarts the countdown that opening the dialog paused.
            Button buttonOk = (Button) dialog.findViewById(R.id.buttonOk);
            buttonOk.setOnClickListener(new OnClickListener() {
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
        // The restart decision is stored before isPaused is set, since setting the flag first
        // would make the test false. Setting isPaused then stops the timer at its next tick, while
        // countdowns the user already paused or cancelled record false and stay stopped.
        if (resumeCountdown) isPaused = true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // start() clears both flags and continues from timeRemaining, so if 4 s had elapsed before
        // the screen was hidden, the countdown picks up with about 6 s left and repeats the spoken
        // start cue.
        if (resumeCountdown) {
            resumeCountdown = false;
            start();
        }
    }

    @Override
    public void onBackPressed() {
        // Setting isCanceled keeps a running countdown from finishing into ActivityFrags after
        // this screen closes. The default back handling is replaced: this activity finishes and a
        // new Plan4Est screen is started.
        isCanceled = true;
        finish();
        startActivity(new Intent(this, Plan4Est.class));
    }

}
