/*
 * Shows one stretching routine: a title and description, fifteen exercise rows, and a countdown
 * that starts at 10 seconds. Each row has a name, an animated gif read from the app's assets and a
 * seconds label. onCreate fills the public static fields with the routine's texts, asset names and
 * video references, binds them to the views and wires every button. Tapping a row stops the
 * countdown and opens DetailActCls with that exercise's data. The continuar button starts or
 * resumes the countdown through start(). The pause, edit, info and close buttons stop it by
 * setting isPaused or isCanceled, which the timer checks on every tick. When the countdown runs
 * out unpaused, it plays a whistle and speaks the first exercise's name if the preferences allow,
 * opens ActivityFrags and closes this activity with finishAffinity.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Muscle.Ent06;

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

import org.apache.commons.io.IOUtils;

import stretching.stretch.splits.flexibilitytraining.DialogMenu;
import stretching.stretch.splits.flexibilitytraining.MainActivity;
import stretching.stretch.splits.flexibilitytraining.R;
import stretching.stretch.splits.flexibilitytraining.Rut.AConfig.DetailActCls;
import stretching.stretch.splits.flexibilitytraining.Rut.AConfig.SoundPool;
import stretching.stretch.splits.flexibilitytraining.Rut.AConfig.UserSettingsActivity;
import stretching.stretch.splits.flexibilitytraining.Rut.AConfig.helper.CountDownTimer;
import stretching.stretch.splits.flexibilitytraining.Rut.AConfig.helper.TTSManager;
import stretching.stretch.splits.flexibilitytraining.Rut.Muscle.Ent06.exercise.ActivityFrags;
import stretching.stretch.splits.flexibilitytraining.Videos;

/**
 * Everything is set up in onCreate, and the countdown lives in start(). onPause, onResume and
 * onBackPressed only change the two flags and call start() again or leave the screen, so they
 * depend on the flag checks inside the timer's callbacks.
 */
public class M06Act extends AppCompatActivity {

    /**
     * Rotated 180 degrees in onCreate. Each tick sets it to the milliseconds left divided by 100.
     */
    private ProgressBar progressBar;
    /**
     * Shows the whole seconds left. onTick rewrites it.
     */
    private TextView textView;
    /**
     * Shows the start label until the first tick that is not cancelled clears it.
     */
    private TextView textView2;
    private TTSManager ttsManager = null;
    /**
     * isPaused and isCanceled are read inside the countdown's onTick. Setting either one
     * stops the running timer at its next tick, up to 100 ms later, not at once.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Milliseconds the next start() counts down from. Only onTick changes it, so after a pause or
     * cancel the countdown goes on from the last value shown instead of from 10000.
     */
    private long timeRemaining = 10000;
    private CountDownTimer countDownTimer;
    /**
     * Set in onPause only when a countdown was running, and read and cleared in onResume. This
     * way, returning to the screen restarts only a timer that the activity itself stopped.
     */
    private boolean resumeCountdown = false;
    /**
     * Default preferences. start() reads the keys "voz" (speech) and "pito" (whistle), and so does
     * the pause button for "voz". Both keys default to true when unset.
     */
    private SharedPreferences sharedPref;

    /**
     * Seconds per exercise and per rest, kept as text. They are only shown in the rows and in
     * DialogInfo. The countdown uses timeRemaining instead.
     */
    public static String timeSerie;
    public static String timePause;
    /**
     * Resource ids, not strings. setText(int) and setImageResource resolve them, both here and in
     * DialogInfo.
     */
    public static int imagenFondo;
    public static int textTitulo;
    public static int textDesc;
    public static int textCoach;

    /**
     * Exercise names, one per row. They are static and public, so they keep their values after
     * this activity finishes, and any class can read them. onFinish reads ejercicio01 for speech.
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
     * Asset file names. getAssets().open() takes them as is, and DetailActCls also gets them as
     * the "gif" extra.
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
     * Video references copied from the Videos constants and passed to DetailActCls as the "video"
     * extra.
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

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The activity is locked to portrait, so rotating the device does not recreate it.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_clase);

//                    VARIABLES PRINCIPALES

        imagenFondo = R.drawable.clases_02;
        textTitulo = R.string.musculo_7;
        textDesc = R.string.Desc_estiramientoa;
        textCoach = R.string.est_plans_01_coach;

        ImageView image = findViewById(R.id.image);
        image.setImageResource(imagenFondo);
        TextView titulo = findViewById(R.id.titulo);
        titulo.setText(textTitulo);
        TextView desc = findViewById(R.id.desc);
        desc.setText(textDesc);

        //       EJERCICIOS
        timeSerie = "30";
        timePause = "15";

        // Each exercise sets four values together: its name and description from string resources,
        // its gif asset name and its video constant. A row's click listener sends exactly these
        // four.
        ejercicio01 = getResources().getString(R.string.est_06);
        desc01 = getResources().getString(R.string.Desc_est_06);
        gif01 = "est_06.gif";
        video01 = Videos.est_06;

        ejercicio02 = getResources().getString(R.string.est_26);
        desc02 = getResources().getString(R.string.Desc_est_26);
        gif02 = "est_26.gif";
        video02 = Videos.est_26;

        ejercicio03 = getResources().getString(R.string.est_27);
        desc03 = getResources().getString(R.string.Desc_est_27);
        gif03 = "est_27.gif";
        video03 = Videos.est_27;

        ejercicio04 = getResources().getString(R.string.est_31);
        desc04 = getResources().getString(R.string.Desc_est_31);
        gif04 = "est_31.gif";
        video04 = Videos.est_31;

        ejercicio05 = getResources().getString(R.string.est_32);
        desc05 = getResources().getString(R.string.Desc_est_32);
        gif05 = "est_32.gif";
        video05 = Videos.est_32;

        ejercicio06 = getResources().getString(R.string.est_39);
        desc06 = getResources().getString(R.string.Desc_est_39);
        gif06 = "est_39.gif";
        video06 = Videos.est_39;

        ejercicio07 = getResources().getString(R.string.est_45);
        desc07 = getResources().getString(R.string.Desc_est_45);
        gif07 = "est_45.gif";
        video07 = Videos.est_45;

        ejercicio08 = getResources().getString(R.string.est_46);
        desc08 = getResources().getString(R.string.Desc_est_46);
        gif08 = "est_46.gif";
        video08 = Videos.est_46;

        ejercicio09 = getResources().getString(R.string.est_58);
        desc09 = getResources().getString(R.string.Desc_est_58);
        gif09 = "est_58.gif";
        video09 = Videos.est_58;

        ejercicio10 = getResources().getString(R.string.est_64);
        desc10 = getResources().getString(R.string.Desc_est_64);
        gif10 = "est_64.gif";
        video10 = Videos.est_64;

        // Entries 11 to 15 use the same string, gif and video as entries 01 to 05, so rows 11 to
        // 15 show and open the same exercises as rows 1 to 5.
        ejercicio11 = getResources().getString(R.string.est_06);
        desc11 = getResources().getString(R.string.Desc_est_06);
        gif11 = "est_06.gif";
        video11 = Videos.est_06;

        ejercicio12 = getResources().getString(R.string.est_26);
        desc12 = getResources().getString(R.string.Desc_est_26);
        gif12 = "est_26.gif";
        video12 = Videos.est_26;

        ejercicio13 = getResources().getString(R.string.est_27);
        desc13 = getResources().getString(R.string.Desc_est_27);
        gif13 = "est_27.gif";
        video13 = Videos.est_27;

        ejercicio14 = getResources().getString(R.string.est_31);
        desc14 = getResources().getString(R.string.Desc_est_31);
        gif14 = "est_31.gif";
        video14 = Videos.est_31;

        ejercicio15 = getResources().getString(R.string.est_32);
        desc15 = getResources().getString(R.string.Desc_est_32);
        gif15 = "est_32.gif";
        video15 = Videos.est_32;

//      TEXTOS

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

//      GIFS

        GifImageView gifview01 = findViewById(R.id.gif01);
        try {
            byte[] bytes = IOUtils.toByteArray(getAssets().open(gif01));
            gifview01.setBytes(bytes);
            gifview01.startAnimation();
        } catch (IOException ex) {
        }
        GifImageView gifview02 = findViewById(R.id.gif02);
        try {
            byte[] bytes = IOUtils.toByteArray(getAssets().open(gif02));
            gifview02.setBytes(bytes);
            gifview02.startAnimation();
        } catch (IOException ex) {
        }
        GifImageView gifview03 = findViewById(R.id.gif03);
        try {
            byte[] bytes = IOUtils.toByteArray(getAssets().open(gif03));
            gifview03.setBytes(bytes);
            gifview03.startAnimation();
        } catch (IOException ex) {
        }
        GifImageView gifview04 = findViewById(R.id.gif04);
        try {
            byte[] bytes = IOUtils.toByteArray(getAssets().open(gif04));
            gifview04.setBytes(bytes);
            gifview04.startAnimation();
        } catch (IOException ex) {
        }
        GifImageView gifview05 = findViewById(R.id.gif05);
        try {
            byte[] bytes = IOUtils.toByteArray(getAssets().open(gif05));
            gifview05.setBytes(bytes);
            gifview05.startAnimation();
        } catch (IOException ex) {
        }
        GifImageView gifview06 = findViewById(R.id.gif06);
        try {
            byte[] bytes = IOUtils.toByteArray(getAssets().open(gif06));
            gifview06.setBytes(bytes);
            gifview06.startAnimation();
        } catch (IOException ex) {
        }
        GifImageView gifview07 = findViewById(R.id.gif07);
        try {
            byte[] bytes = IOUtils.toByteArray(getAssets().open(gif07));
            gifview07.setBytes(bytes);
            gifview07.startAnimation();
        } catch (IOException ex) {
        }
        GifImageView gifview08 = findViewById(R.id.gif08);
        try {
            byte[] bytes = IOUtils.toByteArray(getAssets().open(gif08));
            gifview08.setBytes(bytes);
            gifview08.startAnimation();
        } catch (IOException ex) {
        }
        GifImageView gifview09 = findViewById(R.id.gif09);
        try {
            byte[] bytes = IOUtils.toByteArray(getAssets().open(gif09));
            gifview09.setBytes(bytes);
            gifview09.startAnimation();
        } catch (IOException ex) {
        }
        GifImageView gifview10 = findViewById(R.id.gif10);
        try {
            byte[] bytes = IOUtils.toByteArray(getAssets().open(gif10));
            gifview10.setBytes(bytes);
            gifview10.startAnimation();
        } catch (IOException ex) {
        }
        GifImageView gifview11 = findViewById(R.id.gif11);
        try {
            byte[] bytes = IOUtils.toByteArray(getAssets().open(gif11));
            gifview11.setBytes(bytes);
            gifview11.startAnimation();
        } catch (IOException ex) {
        }
        GifImageView gifview12 = findViewById(R.id.gif12);
        try {
            byte[] bytes = IOUtils.toByteArray(getAssets().open(gif12));
            gifview12.setBytes(bytes);
            gifview12.startAnimation();
        } catch (IOException ex) {
        }
        GifImageView gifview13 = findViewById(R.id.gif13);
        try {
            byte[] bytes = IOUtils.toByteArray(getAssets().open(gif13));
            gifview13.setBytes(bytes);
            gifview13.startAnimation();
        } catch (IOException ex) {
        }
        GifImageView gifview14 = findViewById(R.id.gif14);
        try {
            byte[] bytes = IOUtils.toByteArray(getAssets().open(gif14));
            gifview14.setBytes(bytes);
            gifview14.startAnimation();
        } catch (IOException ex) {
        }
        GifImageView gifview15 = findViewById(R.id.gif15);
        try {
            byte[] bytes = IOUtils.toByteArray(getAssets().open(gif15));
            gifview15.setBytes(bytes);
            gifview15.startAnimation();
        } catch (IOException ex) {
        }

//         TIEMPOS EJERCICIOS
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

//       CAPAS DE EJERCICIOS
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

        // Setting both flags stops a running countdown at its next tick. Because isCanceled is
        // set, onPause then skips the auto-resume, and on return the countdown stays stopped until
        // continuar is tapped. The four extras use the keys "titulo", "desc", "gif" and "video".
        layoutEjer01.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent detail = new Intent(getApplicationContext(), DetailActCls.class);
                detail.putExtra("titulo", ejercicio01);
                detail.putExtra("desc", desc01);
                detail.putExtra("gif", gif01);
                detail.putExtra("video", video01);
                startActivity(detail);
            }
        });
        layoutEjer02.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent detail = new Intent(getApplicationContext(), DetailActCls.class);
                detail.putExtra("titulo", ejercicio02);
                detail.putExtra("desc", desc02);
                detail.putExtra("gif", gif02);
                detail.putExtra("video", video02);
                startActivity(detail);
            }
        });
        layoutEjer03.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent detail = new Intent(getApplicationContext(), DetailActCls.class);
                detail.putExtra("titulo", ejercicio03);
                detail.putExtra("desc", desc03);
                detail.putExtra("gif", gif03);
                detail.putExtra("video", video03);
                startActivity(detail);
            }
        });
        layoutEjer04.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent detail = new Intent(getApplicationContext(), DetailActCls.class);
                detail.putExtra("titulo", ejercicio04);
                detail.putExtra("desc", desc04);
                detail.putExtra("gif", gif04);
                detail.putExtra("video", video04);
                startActivity(detail);
            }
        });
        layoutEjer05.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent detail = new Intent(getApplicationContext(), DetailActCls.class);
                detail.putExtra("titulo", ejercicio05);
                detail.putExtra("desc", desc05);
                detail.putExtra("gif", gif05);
                detail.putExtra("video", video05);
                startActivity(detail);
            }
        });
        layoutEjer06.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent detail = new Intent(getApplicationContext(), DetailActCls.class);
                detail.putExtra("titulo", ejercicio06);
                detail.putExtra("desc", desc06);
                detail.putExtra("gif", gif06);
                detail.putExtra("video", video06);
                startActivity(detail);
            }
        });
        layoutEjer07.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent detail = new Intent(getApplicationContext(), DetailActCls.class);
                detail.putExtra("titulo", ejercicio07);
                detail.putExtra("desc", desc07);
                detail.putExtra("gif", gif07);
                detail.putExtra("video", video07);
                startActivity(detail);
            }
        });
        layoutEjer08.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent detail = new Intent(getApplicationContext(), DetailActCls.class);
                detail.putExtra("titulo", ejercicio08);
                detail.putExtra("desc", desc08);
                detail.putExtra("gif", gif08);
                detail.putExtra("video", video08);
                startActivity(detail);
            }
        });
        layoutEjer09.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent detail = new Intent(getApplicationContext(), DetailActCls.class);
                detail.putExtra("titulo", ejercicio09);
                detail.putExtra("desc", desc09);
                detail.putExtra("gif", gif09);
                detail.putExtra("video", video09);
                startActivity(detail);
            }
        });
        layoutEjer10.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent detail = new Intent(getApplicationContext(), DetailActCls.class);
                detail.putExtra("titulo", ejercicio10);
                detail.putExtra("desc", desc10);
                detail.putExtra("gif", gif10);
                detail.putExtra("video", video10);
                // Same pattern as the rows above: stop the countdown, then open the detail screen
                // with row 10's four values.
                startActivity(detail);

            }
        });
        layoutEjer11.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent detail = new Intent(getApplicationContext(), DetailActCls.class);
                detail.putExtra("titulo", ejercicio11);
                detail.putExtra("desc", desc11);
                detail.putExtra("gif", gif11);
                detail.putExtra("video", video11);
                startActivity(detail);
            }
        });
        layoutEjer12.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent detail = new Intent(getApplicationContext(), DetailActCls.class);
                detail.putExtra("titulo", ejercicio12);
                detail.putExtra("desc", desc12);
                detail.putExtra("gif", gif12);
                detail.putExtra("video", video12);
                startActivity(detail);
            }
        });
        layoutEjer13.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent detail = new Intent(getApplicationContext(), DetailActCls.class);
                detail.putExtra("titulo", ejercicio13);
                detail.putExtra("desc", desc13);
                detail.putExtra("gif", gif13);
                detail.putExtra("video", video13);
                startActivity(detail);
            }
        });
        layoutEjer14.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent detail = new Intent(getApplicationContext(), DetailActCls.class);
                detail.putExtra("titulo", ejercicio14);
                detail.putExtra("desc", desc14);
                detail.putExtra("gif", gif14);
                detail.putExtra("video", video14);
                startActivity(detail);
            }
        });
        layoutEjer15.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent detail = new Intent(getApplicationContext(), DetailActCls.class);
                detail.putExtra("titulo", ejercicio15);
                detail.putExtra("desc", desc15);
                detail.putExtra("gif", gif15);
                detail.putExtra("video", video15);
                startActivity(detail);
            }
        });


//      CRONOMETRO
        progressBar = findViewById(R.id.progressBar);
        progressBar.setRotation(180);
        textView = findViewById(R.id.timer);
        textView2 = findViewById(R.id.timer2);
        textView2.setText(R.string.start);
        // A new TTSManager is created and initialised with this activity every time onCreate runs.
        // Every later spoken prompt goes through ttsManager.initQueue.
        ttsManager = new TTSManager();
        ttsManager.init(this);

        ImageView buttonClose = findViewById(R.id.buttonClose);
        buttonClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Close goes through onBackPressed, so it gets the same cancel and return to
                // MainActivity.
                onBackPressed();
            }
        });
        ImageView menu = findViewById(R.id.buttonMenu);
        menu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The menu leaves isPaused and isCanceled alone, so a running countdown keeps
                // ticking while it is open.
                new DialogMenu(M06Act.this);
            }
        });
        ImageView editar = findViewById(R.id.buttonEditar);
        editar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only isPaused is set. The running timer cancels at its next tick, and onPause
                // sees the flag and does not schedule a resume, so the user restarts with
                // continuar.
                isPaused = true;
                startActivity(new Intent(getApplication(), UserSettingsActivity.class));

            }
        });
        // This is assigned after the click listeners are registered. That works because the
        // listeners and start() only run after onCreate returns.
        sharedPref = PreferenceManager.getDefaultSharedPreferences(this);
        ImageView info = findViewById(R.id.buttonInfo);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                // The dialog's OK button only dismisses it, so the countdown stopped here stays
                // stopped until continuar.
                new DialogInfo(M06Act.this);
            }
        });

        ImageView continuar = findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Continues from the saved timeRemaining. For example, paused with 6400 ms left, a
                // tap here starts a new 6400 ms countdown.
                start();
            }
        });

        ImageView pausa = findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The pause prompt is spoken whenever "voz" is on, even if no countdown is
                // running.
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }
                isPaused = true;
            }
        });

        onNewIntent(getIntent());

    }

    /**
     * Clears both flags first. A timer built while either flag is still true would cancel itself
     * on its first tick. It then replaces any earlier timer with a new one over timeRemaining, and
     * speaks the start prompt. It runs both from the continuar button and from onResume.
     */
    private void start() {
        isPaused = false;
        isCanceled = false;
//      TIEMPO Y AUDIOS          Tiempo total/ intervalo

        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        // The first argument is the total length in milliseconds and the second is the tick
        // interval, so onTick runs about every 100 ms.
        countDownTimer = new CountDownTimer(timeRemaining, 100) {
            @Override
            public void onTick(long millisUntilFinished) {

                // The only place a flag stops the timer. Every pause or cancel path depends on this
                // check.
                if (isPaused || isCanceled) {
                    cancel();
                } else {
                    // Integer division drops the fraction. With 9950 ms left, the label reads 9,
                    // and it reads 0 during the last second.
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    textView2.setText("");
                    // 10000 ms left gives progress 100, and 6400 ms gives 64.
                    int progress = (int) (millisUntilFinished / 100);
                    progressBar.setProgress(progress);
                    // Saved only on ticks that were not cancelled, so a later start() picks up
                    // from the last value the user saw.
                    timeRemaining = millisUntilFinished;
                }

            }

            @Override
            public void onFinish() {
                // A pause or cancel that landed after the last tick must not open the routine, so
                // onFinish checks the flags again.
                if (isPaused || isCanceled) return;
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getApplicationContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    // The spoken text is the static ejercicio01, which holds the first row's name
                    // set in onCreate.
                    ttsManager.initQueue(M06Act.ejercicio01);
                }
                progressBar.setProgress(0);
                // The transition animation is suppressed, and finishAffinity closes this activity
                // along with the activities below it in the task that share its affinity. The back
                // button then cannot return here.
                Intent intent = new Intent(M06Act.this, ActivityFrags.class);
                startActivity(intent);
                M06Act.this.overridePendingTransition(0, 0);
                finishAffinity();
            }
        }.start();

        // The start prompt is spoken on every call, including each automatic restart from
        // onResume.
        if (sharedPref.getBoolean("voz", true)){
            ttsManager.initQueue(getResources().getString(R.string.start2));
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // A countdown still running stops while the screen is hidden, so it cannot open the
        // routine in the background. onResume starts it again.
        resumeCountdown = countDownTimer != null && !isPaused && !isCanceled;
        // Raising isPaused is what makes the timer's next tick cancel it. timeRemaining still
        // holds the last value shown.
        if (resumeCountdown) isPaused = true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The flag is cleared before restarting, so a later onResume with no onPause in between
        // does not start the countdown again.
        if (resumeCountdown) {
            resumeCountdown = false;
            start();
        }
    }

    /**
     * Does not call the superclass. Instead it raises isCanceled, so the timer stops at its next
     * tick and its onFinish returns early. It then finishes this screen and opens MainActivity.
     */
    @Override
    public void onBackPressed() {
        isCanceled = true;
        finish();
        startActivity(new Intent(this, MainActivity.class));
    }

    /**
     * An inner class, so it reads this activity's static routine fields. It keeps no state of its
     * own: the constructor builds, fills and shows the dialog, and the object is not stored.
     */
    public class DialogInfo {

        DialogInfo(Context context) {
            final Dialog dialog = new Dialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            // The dialog is cancelable, so back or an outside tap closes it without the OK button.
            // Neither way touches the countdown flags.
            dialog.setCancelable(true);
            // The transparent window background lets the dialog_info layout draw its own shape.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
            dialog.setContentView(R.layout.dialog_info);

            // Full width with content height, anchored to the bottom of the screen and animated
            // with DialogAnimation.
            dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            dialog.getWindow().setGravity(Gravity.BOTTOM);

            TextView rutina = dialog.findViewById(R.id.textRutina);
            // The title, description and coach are passed as resource ids. The two times are
            // passed as the strings set in onCreate.
            rutina.setText(textTitulo);
            TextView desc = dialog.findViewById(R.id.textDesc);
            desc.setText(textDesc);
            TextView time_ex = dialog.findViewById(R.id.textTimeEx);
            time_ex.setText(timeSerie);
            TextView time_rest = dialog.findViewById(R.id.textTimeRest);
            time_rest.setText(timePause);
            TextView coach = dialog.findViewById(R.id.textCoach);
            coach.setText(textCoach);

            Button btnOk = dialog.findViewById(R.id.buttonOk);
            btnOk.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Only closes the dialog. The countdown that the info button paused is not
                    // restarted here.
                    dialog.dismiss();
                }
            });
            dialog.show();

        }
    }
}
