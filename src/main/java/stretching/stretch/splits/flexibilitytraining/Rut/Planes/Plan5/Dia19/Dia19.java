/*
 * Shows one day of a stretching plan and runs a short countdown before the routine starts.
 * onCreate fills static fields with the day's texts and fifteen exercise names, descriptions, GIF
 * asset names and video references, then binds them to the layout and animates each GIF from the
 * app assets. Tapping an exercise row opens a detail screen, and the header buttons go back, open
 * a menu, open settings or show a bottom info dialog built from the same static fields. start()
 * rebuilds the timer from timeRemaining, and every tick reads isPaused and isCanceled, so any
 * handler that sets either flag stops the countdown within one tick. When the countdown ends it
 * plays the whistle and speaks the first exercise, depending on preferences, launches the exercise
 * screen and closes the task's activities. onPause and onResume stop and restart a running
 * countdown around the screen being hidden.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan5.Dia19;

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
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan5.Dia19.exercise.ActivityFrags;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan5.Plan5Est;
import stretching.stretch.splits.flexibilitytraining.Videos;

public class Dia19 extends AppCompatActivity {

    private ProgressBar progressBar;
    private TextView textView, textView2;
    private SharedPreferences sharedPref;
    /**
     * Null until onCreate calls init(this); every speech call comes from a listener or the timer,
     * so it runs after that.
     */
    private TTSManager ttsManager = null;
    /**
     * Set by the pause, info and settings buttons and, through onPause, by hiding the screen; only
     * start() clears it.
     */
    private boolean isPaused = false;
    /**
     * Set by the exercise rows and by back; checked together with isPaused on each tick, in
     * onFinish and in onPause, and cleared only by start().
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left in the start countdown: 10000 means ten seconds on the first run. Each
     * running tick overwrites it, so after a pause it holds the point to resume from.
     */
    private long timeRemaining = 10000;
    /**
     * Stays null until the first start(); onPause uses this to tell whether a countdown was ever
     * begun.
     */
    private CountDownTimer countDownTimer;
    /**
     * Set in onPause only when a countdown was running unpaused, and consumed by onResume to
     * restart it.
     */
    private boolean resumeCountdown = false;

    /**
     * Resource ids for the day's texts and background image. Being public static, they outlive
     * this instance and are overwritten on each onCreate; DialogInfo reads them from here.
     */
    public static int textCoach, textDia, textRutina, textDesc, textPlanes, imagenFondo;

    /**
     * Four fields per exercise, numbered 01 to 15 to match the layout ids text01, gif01, secs01
     * and layoutEjer01 through 15: video reference, GIF asset file name, exercise name and
     * description.
     */
    public static String video01;
    public static String gif01,ejercicio01, desc01;
    public static String video02;
    public static String gif02,ejercicio02, desc02;
    public static String video03;
    public static String gif03,ejercicio03, desc03;
    public static String video04;
    public static String gif04,ejercicio04, desc04;
    public static String video05;
    public static String gif05,ejercicio05, desc05;
    public static String video06;
    public static String gif06,ejercicio06, desc06;
    public static String video07;
    public static String gif07,ejercicio07, desc07;
    public static String video08;
    public static String gif08,ejercicio08, desc08;
    public static String video09;
    public static String gif09,ejercicio09, desc09;
    public static String video10;
    public static String gif10,ejercicio10, desc10;
    public static String video11;
    public static String gif11,ejercicio11, desc11;
    public static String video12;
    public static String gif12,ejercicio12, desc12;
    public static String video13;
    public static String gif13,ejercicio13, desc13;
    public static String video14;
    public static String gif14,ejercicio14, desc14;
    public static String video15;
    public static String gif15,ejercicio15, desc15;
    /**
     * Kept as strings because they go straight into TextView.setText.
     */
    public static String timeSerie, nDia;
    public static String timePause;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The screen is locked to portrait.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_clase_est_planes);

        // These values must be set before the views below and before DialogInfo, which reads them.
        nDia = "19";
        textDia = R.string.dia19;
        textRutina = R.string.est_warm_09;
        textCoach = R.string.est_plans_05_desc;
        textDesc = R.string.Desc_estiramientob;
        textPlanes = R.string.est_plans_05;

        imagenFondo = R.drawable.est_plans_05;

        ImageView image = findViewById(R.id.image);
        image.setImageResource(imagenFondo);

        TextView titulo = findViewById(R.id.titulo);
        titulo.setText(textRutina);

        TextView desc = findViewById(R.id.desc);
        desc.setText(textDesc);

        TextView diaRutina = findViewById(R.id.textDia);
        diaRutina.setText(nDia);

        // Only displayed, beside each exercise and in the info dialog; the start countdown in this
        // class uses timeRemaining, not these values.
        timeSerie = "20";
        timePause = "15";


        // The block order is the routine order shown on screen. Exercise 01's name is also the one
        // spoken when the countdown ends.
        ejercicio01 = getResources().getString(R.string.est_06);
        desc01 = getResources().getString(R.string.Desc_est_06);
        gif01 = "est_06.gif";
        video01 = Videos.est_06;

        ejercicio02 = getResources().getString(R.string.est_72);
        desc02 = getResources().getString(R.string.Desc_est_72);
        gif02 = "est_72.gif";
        video02 = Videos.est_72;

        ejercicio03 = getResources().getString(R.string.est_71);
        desc03 = getResources().getString(R.string.Desc_est_71);
        gif03 = "est_71.gif";
        video03 = Videos.est_71;

        ejercicio04 = getResources().getString(R.string.est_70);
        desc04 = getResources().getString(R.string.Desc_est_70);
        gif04 = "est_70.gif";
        video04 = Videos.est_70;

        ejercicio05 = getResources().getString(R.string.est_63);
        desc05 = getResources().getString(R.string.Desc_est_63);
        gif05 = "est_63.gif";
        video05 = Videos.est_63;

        ejercicio06 = getResources().getString(R.string.est_52);
        desc06 = getResources().getString(R.string.Desc_est_52);
        gif06 = "est_52.gif";
        video06 = Videos.est_52;

        ejercicio07 = getResources().getString(R.string.est_32);
        desc07 = getResources().getString(R.string.Desc_est_32);
        gif07 = "est_32.gif";
        video07 = Videos.est_32;

        ejercicio08 = getResources().getString(R.string.est_30);
        desc08 = getResources().getString(R.string.Desc_est_30);
        gif08 = "est_30.gif";
        video08 = Videos.est_30;

        ejercicio09 = getResources().getString(R.string.est_29);
        desc09 = getResources().getString(R.string.Desc_est_29);
        gif09 = "est_29.gif";
        video09 = Videos.est_29;

        ejercicio10 = getResources().getString(R.string.est_28);
        desc10 = getResources().getString(R.string.Desc_est_28);
        gif10 = "est_28.gif";
        video10 = Videos.est_28;

        ejercicio11 = getResources().getString(R.string.est_27);
        desc11 = getResources().getString(R.string.Desc_est_27);
        gif11 = "est_27.gif";
        video11 = Videos.est_27;

        ejercicio12 = getResources().getString(R.string.est_26);
        desc12 = getResources().getString(R.string.Desc_est_26);
        gif12 = "est_26.gif";
        video12 = Videos.est_26;

        ejercicio13 = getResources().getString(R.string.est_22);
        desc13 = getResources().getString(R.string.Desc_est_22);
        gif13 = "est_22.gif";
        video13 = Videos.est_22;

        ejercicio14 = getResources().getString(R.string.est_09);
        desc14 = getResources().getString(R.string.Desc_est_09);
        gif14 = "est_09.gif";
        video14 = Videos.est_09;

        ejercicio15 = getResources().getString(R.string.est_08);
        desc15 = getResources().getString(R.string.Desc_est_08);
        gif15 = "est_08.gif";
        video15 = Videos.est_08;

        // Each row's name view gets the exercise with the same number.
        TextView name01 = findViewById(R.id.text01);
        name01.setText(ejercicio01);

        TextView name02 = findViewById(R.id.text02);
        name02.setText(ejercicio02);

        TextView name03 = findViewById(R.id.text03);
        name03.setText(ejercicio03);

        TextView name04 = findViewById(R.id.text04);
        name04.setText(ejercicio04);

        TextView name05 = findViewById(R.id.text05);
        name05.setText(ejercicio05);

        TextView name06 = findViewById(R.id.text06);
        name06.setText(ejercicio06);

        TextView name07 = findViewById(R.id.text07);
        name07.setText(ejercicio07);

        TextView name08 = findViewById(R.id.text08);
        name08.setText(ejercicio08);

        TextView name09 = findViewById(R.id.text09);
        name09.setText(ejercicio09);

        TextView name10 = findViewById(R.id.text10);
        name10.setText(ejercicio10);

        TextView name11 = findViewById(R.id.text11);
        name11.setText(ejercicio11);

        TextView name12 = findViewById(R.id.text12);
        name12.setText(ejercicio12);

        TextView name13 = findViewById(R.id.text13);
        name13.setText(ejercicio13);

        TextView name14 = findViewById(R.id.text14);
        name14.setText(ejercicio14);

        TextView name15 = findViewById(R.id.text15);
        name15.setText(ejercicio15);

        // The local GifImageView named gif01 hides the static String gif01, so Dia19.gif01 is
        // needed to get the asset file name. The whole file is read into bytes. On IOException
        // that row keeps no animation and loading moves on to the next GIF.
        GifImageView gif01 = findViewById(R.id.gif01);
        try {
            byte[] bytes = IOUtils.toByteArray(getAssets().open(Dia19.gif01));
            gif01.setBytes(bytes);
            gif01.startAnimation();
        } catch (IOException ignored) {
        }

        // Same loading as GIF 01. Rows 02 to 15 each use their own view id and asset name.
        GifImageView gif02 = findViewById(R.id.gif02);
        try {
            byte[] bytes = IOUtils.toByteArray(getAssets().open(Dia19.gif02));
            gif02.setBytes(bytes);
            gif02.startAnimation();
        } catch (IOException ignored) {
        }

        GifImageView gif03 = findViewById(R.id.gif03);
        try {
            byte[] bytes = IOUtils.toByteArray(getAssets().open(Dia19.gif03));
            gif03.setBytes(bytes);
            gif03.startAnimation();
        } catch (IOException ignored) {
        }

        GifImageView gif04 = findViewById(R.id.gif04);
        try {
            byte[] bytes = IOUtils.toByteArray(getAssets().open(Dia19.gif04));
            gif04.setBytes(bytes);
            gif04.startAnimation();
        } catch (IOException ignored) {
        }

        GifImageView gif05 = findViewById(R.id.gif05);
        try {
            byte[] bytes = IOUtils.toByteArray(getAssets().open(Dia19.gif05));
            gif05.setBytes(bytes);
            gif05.startAnimation();
        } catch (IOException ignored) {
        }

        GifImageView gif06 = findViewById(R.id.gif06);
        try {
            byte[] bytes = IOUtils.toByteArray(getAssets().open(Dia19.gif06));
            gif06.setBytes(bytes);
            gif06.startAnimation();
        } catch (IOException ignored) {
        }

        GifImageView gif07 = findViewById(R.id.gif07);
        try {
            byte[] bytes = IOUtils.toByteArray(getAssets().open(Dia19.gif07));
            gif07.setBytes(bytes);
            gif07.startAnimation();
        } catch (IOException ignored) {
        }

        GifImageView gif08 = findViewById(R.id.gif08);
        try {
            byte[] bytes = IOUtils.toByteArray(getAssets().open(Dia19.gif08));
            gif08.setBytes(bytes);
            gif08.startAnimation();
        } catch (IOException ignored) {
        }

        GifImageView gif09 = findViewById(R.id.gif09);
        try {
            byte[] bytes = IOUtils.toByteArray(getAssets().open(Dia19.gif09));
            gif09.setBytes(bytes);
            gif09.startAnimation();
        } catch (IOException ignored) {
        }

        GifImageView gif10 = findViewById(R.id.gif10);
        try {
            byte[] bytes = IOUtils.toByteArray(getAssets().open(Dia19.gif10));
            gif10.setBytes(bytes);
            gif10.startAnimation();
        } catch (IOException ignored) {
        }

        GifImageView gif11 = findViewById(R.id.gif11);
        try {
            byte[] bytes = IOUtils.toByteArray(getAssets().open(Dia19.gif11));
            gif11.setBytes(bytes);
            gif11.startAnimation();
        } catch (IOException ignored) {
        }

        GifImageView gif12 = findViewById(R.id.gif12);
        try {
            byte[] bytes = IOUtils.toByteArray(getAssets().open(Dia19.gif12));
            gif12.setBytes(bytes);
            gif12.startAnimation();
        } catch (IOException ignored) {
        }

        GifImageView gif13 = findViewById(R.id.gif13);
        try {
            byte[] bytes = IOUtils.toByteArray(getAssets().open(Dia19.gif13));
            gif13.setBytes(bytes);
            gif13.startAnimation();
        } catch (IOException ignored) {
        }

        GifImageView gif14 = findViewById(R.id.gif14);
        try {
            byte[] bytes = IOUtils.toByteArray(getAssets().open(Dia19.gif14));
            gif14.setBytes(bytes);
            gif14.startAnimation();
        } catch (IOException ignored) {
        }

        GifImageView gif15 = findViewById(R.id.gif15);
        try {
            byte[] bytes = IOUtils.toByteArray(getAssets().open(Dia19.gif15));
            gif15.setBytes(bytes);
            gif15.startAnimation();
        } catch (IOException ignored) {
        }

        // Every row shows the same timeSerie value.
        TextView time01 = findViewById(R.id.secs01);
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

        // Both flags are set, so a running countdown cancels on its next tick. Because isCanceled
        // is still true when onPause runs, onResume does not restart it; after coming back the
        // user taps continue, which resumes from the saved timeRemaining. The four extras carry
        // this row's fields under fixed keys.
        layoutEjer01.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", ejercicio01);
                intent.putExtra("desc", desc01);
                intent.putExtra("gif", Dia19.gif01);
                intent.putExtra("video", video01);
                startActivity(intent);
            }
        });

        // Same as row 01, using exercise 02's fields. Rows 03 to 15 follow the same pattern.
        layoutEjer02.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", ejercicio02);
                intent.putExtra("desc", desc02);
                intent.putExtra("gif", Dia19.gif02);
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
                intent.putExtra("gif", Dia19.gif03);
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
                intent.putExtra("gif", Dia19.gif04);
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
                intent.putExtra("gif", Dia19.gif05);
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
                intent.putExtra("gif", Dia19.gif06);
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
                intent.putExtra("gif", Dia19.gif07);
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
                intent.putExtra("gif", Dia19.gif08);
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
                intent.putExtra("gif", Dia19.gif09);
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
                intent.putExtra("gif", Dia19.gif10);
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
                intent.putExtra("gif", Dia19.gif11);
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
                intent.putExtra("gif", Dia19.gif12);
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
                intent.putExtra("gif", Dia19.gif13);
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
                intent.putExtra("gif", Dia19.gif14);
                intent.putExtra("video", video14);
                startActivity(intent);
            }
        });

        // The last row, exercise 15, which the countdown's onFinish never announces.
        layoutEjer15.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", ejercicio15);
                intent.putExtra("desc", desc15);
                intent.putExtra("gif", Dia19.gif15);
                intent.putExtra("video", video15);
                startActivity(intent);
            }
        });

        // Drawn rotated half a turn, so the fill runs from the opposite end as progress drops
        // during the countdown.
        progressBar = findViewById(R.id.progressBar);
        progressBar.setRotation(180);
        textView = findViewById(R.id.timer);
        textView2 = findViewById(R.id.timer2);
        // The start label shows until the first running tick clears it.
        textView2.setText(R.string.start);

        // Initialised with this activity before any initQueue call from the buttons or timer.
        ttsManager = new TTSManager();
        ttsManager.init(this);

        ImageView buttonClose = findViewById(R.id.buttonClose);
        buttonClose.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // Goes through onBackPressed, so the countdown is also canceled and the plan
                // screen is opened.
                onBackPressed();
            }
        });

        ImageView buttonMenu = findViewById(R.id.buttonMenu);
        buttonMenu.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // Opens the menu without touching the pause flags, so a running countdown keeps
                // going.
                new DialogMenu(Dia19.this);
            }
        });

        ImageView buttonEditar = findViewById(R.id.buttonEditar);
        buttonEditar.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The countdown stops on its next tick. onPause then sees isPaused and does not
                // ask onResume to restart it.
                isPaused = true;
                startActivity(new Intent(getApplication(), UserSettingsActivity.class));
            }
        });

        // Assigned here, after some listeners that use it are built. Those listeners read it only
        // when clicked, after onCreate returns.
        sharedPref = PreferenceManager.getDefaultSharedPreferences(this);

        ImageView buttonInfo = findViewById(R.id.buttonInfo);
        buttonInfo.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The countdown stays paused after the dialog closes, until continue is tapped.
                isPaused = true;
                // The constructor builds and shows the dialog itself, so the instance is not kept.
                new DialogInfo(Dia19.this);
            }
        });

        ImageView continuar = findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // Starts, or resumes from timeRemaining. Repeated taps replace the previous timer
                // instead of adding one.
                start();
            }
        });

        ImageView pausa = findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // "voz" defaults to true, so the pause announcement is spoken unless the
                // preference was stored as false.
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }
                isPaused = true;
            }
        });

        onNewIntent(getIntent());
    }

    /**
     * Clears both flags and runs a fresh CountDownTimer from timeRemaining, ticking every 100 ms.
     * For example, paused at 6400 ms, it restarts at 6400 and shows 6 with progress 64.
     */
    private void start() {
        isPaused = false;
        isCanceled = false;


        // Cancelling the old timer keeps two timers from ticking and both reaching onFinish.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        countDownTimer = new CountDownTimer(timeRemaining, 100) {
            @Override
            public void onTick(long millisUntilFinished) {

                // A set flag is noticed here, at most 100 ms after it was set.
                if (!isPaused && !isCanceled) {
                    // Integer division truncates: 9950 shows 9 and 999 shows 0, so the label reads
                    // 0 during the last second.
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    textView2.setText("");
                    // Hundredths of the ten seconds: 10000 gives 100, 6400 gives 64 and 50 gives
                    // 0.
                    int progress = (int) (millisUntilFinished / 100);
                    progressBar.setProgress(progress);
                    // Saved only while running, so a paused or canceled timer leaves the last
                    // running value as the resume point.
                    timeRemaining = millisUntilFinished;
                } else {

                    // Stops this timer from inside its own tick. The flags stay as they are until
                    // start() clears them.
                    cancel();
                }
            }

            @Override
            public void onFinish() {
                // Keeps a paused or canceled run from playing sounds or launching the exercise
                // screen.
                if (isPaused || isCanceled) return;
                // "pito" and "voz" both default to true when the preference is absent.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getApplicationContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicio01);
                }
                progressBar.setProgress(0);
                // Opens the exercise screen without a transition animation, then finishAffinity
                // finishes this activity and those below it in the task with the same affinity, so
                // back from there does not return here.
                Intent intent = new Intent(Dia19.this, ActivityFrags.class);
                startActivity(intent);
                overridePendingTransition(0, 0);
                finishAffinity();
            }
        }.start();

        // Spoken on every start, including the restart from onResume and each continue tap.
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
        if (resumeCountdown) isPaused = true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // start() clears both pause flags, so the countdown continues from the value the last tick
        // saved. Hidden at 4300 ms, it resumes near 4300 and the start announcement is spoken
        // again.
        if (resumeCountdown) {
            resumeCountdown = false;
            start();
        }
    }

    /**
     * isCanceled is set first so a running tick cancels itself and onFinish cannot launch the
     * exercise screen. The plan screen is then opened in place of the usual back navigation.
     */
    @Override
    public void onBackPressed() {
        isCanceled = true;
        finish();
        startActivity(new Intent(this, Plan5Est.class));
    }

    /**
     * Bottom sheet style dialog summarising the day, filled from the static fields set in
     * onCreate.
     */
    public class DialogInfo {
        DialogInfo(Context context) {
            final Dialog dialog = new Dialog(context);
            // requestWindowFeature has to come before setContentView, which Android requires for
            // window features.
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(true);
            // A transparent window background lets the layout's own background show.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.dialog_info_planes_rutina);

            // Full width, anchored to the bottom, with the DialogAnimation style for showing and
            // hiding.
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            dialog.getWindow().setGravity(Gravity.BOTTOM);

            TextView titleTextView = dialog.findViewById(R.id.textDia);
            titleTextView.setText(nDia);

            TextView titlePlanes = dialog.findViewById(R.id.textPlanes);
            // textPlanes, textRutina, textDesc and textCoach are resource ids, resolved by
            // setText(int); nDia, timeSerie and timePause are plain strings.
            titlePlanes.setText(textPlanes);

            TextView titleTextView1 = dialog.findViewById(R.id.textRutina);
            titleTextView1.setText(textRutina);

            TextView titleTextView2 = dialog.findViewById(R.id.textDesc);
            titleTextView2.setText(textDesc);

            TextView time01 = dialog.findViewById(R.id.textTimeEx);
            time01.setText(timeSerie);

            TextView time02 = dialog.findViewById(R.id.textTimeRest);
            time02.setText(timePause);

            TextView titleTextView3 = dialog.findViewById(R.id.textCoach);
            titleTextView3.setText(textCoach);

            Button buttonOk = dialog.findViewById(R.id.buttonOk);
            buttonOk.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Only closes the dialog. The countdown that the info button paused stays
                    // paused.
                    dialog.dismiss();
                }
            });

            dialog.show();
        }
    }
}
