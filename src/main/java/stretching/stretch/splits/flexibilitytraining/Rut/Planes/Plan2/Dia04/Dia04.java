/*
 * Runs the day-4 screen of a stretching plan. onCreate stores the day's texts and fifteen exercise
 * entries in static fields, fills the list rows, animates each row's GIF from the app assets and
 * wires the header buttons. Tapping a row stops any countdown and opens DetailActCls with that
 * exercise's title, description, GIF name and video. The continue button calls start(), which
 * counts down from timeRemaining. The pause button, the row taps, back and onPause stop the timer
 * only by setting isPaused or isCanceled, which the next tick and onFinish check. When the
 * countdown ends uninterrupted, it can whistle and speak the first exercise, then opens
 * ActivityFrags and finishes this activity with the ones below it that share its affinity.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan2.Dia04;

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
import java.io.InputStream;

import org.apache.commons.io.IOUtils;

import stretching.stretch.splits.flexibilitytraining.DialogMenu;
import stretching.stretch.splits.flexibilitytraining.R;
import stretching.stretch.splits.flexibilitytraining.Rut.AConfig.DetailActCls;
import stretching.stretch.splits.flexibilitytraining.Rut.AConfig.SoundPool;
import stretching.stretch.splits.flexibilitytraining.Rut.AConfig.UserSettingsActivity;
import stretching.stretch.splits.flexibilitytraining.Rut.AConfig.helper.CountDownTimer;
import stretching.stretch.splits.flexibilitytraining.Rut.AConfig.helper.TTSManager;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan2.Dia04.w.ActivityFrags;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan2.Plan2Est;
import stretching.stretch.splits.flexibilitytraining.Videos;

/**
 * Instance fields hold the countdown state. The public static fields hold the day's data; onCreate
 * writes them before any row, button or DialogInfo reads them, and each later onCreate overwrites
 * them.
 */
public class Dia04 extends AppCompatActivity {

    /**
     * Read for the "voz" (speech) and "pito" (whistle) switches, both treated as true when unset.
     * It is assigned in onCreate before any click handler can run.
     */
    private SharedPreferences sharedPref;
    /**
     * Set by the pause, edit and info buttons, the row taps and onPause. The next tick then
     * cancels the timer. Only start() clears it.
     */
    private boolean isPaused = false;
    /**
     * Set by the row taps and by back. Ticks and onFinish check it together with isPaused, so
     * either flag stops the countdown. Only start() clears it.
     */
    private boolean isCanceled = false;
    private ProgressBar progressBar;
    private TextView textView;
    private TextView textView2;
    /**
     * Milliseconds still to count. Each live tick overwrites it, so a later start() resumes from
     * the last tick instead of from the full 10 s.
     */
    private long timeRemaining = 10000;//inicia en 10 segundos
    /**
     * Only the most recent timer is kept. start() cancels it before replacing it, so two timers
     * never write timeRemaining at the same time.
     */
    private CountDownTimer countDownTimer;
    /**
     * True only when onPause stopped a timer that was actually running. onResume uses it once and
     * clears it.
     */
    private boolean resumeCountdown = false;

    /**
     * Created and initialised with this activity in onCreate. start(), the pause button and
     * onFinish queue spoken prompts through it.
     */
    private TTSManager ttsManager = null;

    /**
     * Per-slot video values copied from Videos in onCreate and passed to DetailActCls under the
     * "video" key.
     */
    public static String video01,video02,video03,video04,video05,
            video06,video07,video08,video09,video10,
            video11,video12,video13,video14,video15;

    /**
     * Per-slot GIF asset file names. onCreate opens them through getAssets(), and the row taps
     * pass them under the "gif" key.
     */
    public static String gif01,gif02,gif03,gif04,gif05,
            gif06,gif07,gif08,gif09,gif10,
            gif11,gif12,gif13,gif14,gif15;

    /**
     * Per-slot exercise titles from string resources. They are shown in text01 to text15 and
     * passed under "titulo". onFinish speaks ejercicio01.
     */
    public static String ejercicio01,ejercicio02,ejercicio03,ejercicio04,ejercicio05,
            ejercicio06,ejercicio07,ejercicio08,ejercicio09,ejercicio10,
            ejercicio11,ejercicio12,ejercicio13,ejercicio14,ejercicio15;

    /**
     * Per-slot descriptions from string resources, passed under the "desc" key.
     */
    public static String desc01,desc02,desc03,desc04,desc05,
            desc06,desc07,desc08,desc09,desc10,
            desc11,desc12,desc13,desc14,desc15;

    /**
     * Day number as text, shown in the header and in DialogInfo.
     */
    public static String nDia;
    /**
     * These ints hold string resource ids, not text. The views resolve them through setText(int).
     */
    public static int textDia;
    public static int textRutina;
    public static int textCoach;
    public static int textDesc;
    public static int textPlanes;
    /**
     * Shown as plain text: timeSerie goes into every secs row and the dialog's exercise time, and
     * timePause goes into the dialog's rest time.
     */
    public static String timeSerie;
    public static String timePause;
    /**
     * Drawable id shown in the header image.
     */
    public static int imagenFondo;



    /**
     * Order matters here. The static fields are filled before the rows, GIF loaders and click
     * handlers read them, and the rows are wired before any tap can arrive.
     */
    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Locks the screen to portrait, so rotation does not recreate the activity and lose the
        // in-memory countdown state.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_clase_est_planes);
        nDia = "4";
        textDia = R.string.dia4;
        textRutina = R.string.HeightIncrease;
        textCoach = R.string.est_plans_02_desc;
        textDesc = R.string.Desc_estiramientoa;
        textPlanes = R.string.est_plans_02;
        // The header views below read these fields right after they are set.
        imagenFondo = R.drawable.est_plans_02;
        ((ImageView) findViewById(R.id.image)).setImageResource(imagenFondo);
        ((TextView)findViewById(R.id.titulo)).setText(textRutina);
        ((TextView)findViewById(R.id.desc)).setText(textDesc);
        ((TextView)findViewById(R.id.textDia)).setText(nDia);
        // Kept as strings because they only feed setText.
        timeSerie = "30";
        timePause = "15";
        //Ejercicio01---
        ejercicio01 = getResources().getString(R.string.est_01);
        desc01 = getResources().getString(R.string.Desc_est_01);
        gif01 = "est_01.gif";
        video01 = Videos.est_01;
        //Ejercicio02---
        ejercicio02 = getResources().getString(R.string.est_02);
        desc02 = getResources().getString(R.string.Desc_est_02);
        gif02 = "est_02.gif";
        video02 = Videos.est_02;
        //Ejercicio03---
        ejercicio03 = getResources().getString(R.string.est_08);
        // Slot numbers do not follow resource numbers: slot 03 takes the est_08 title,
        // description, GIF and video. The rest follow the same pattern. Each slot's four values
        // must come from the same est number, or a row would open the wrong details.
        desc03 = getResources().getString(R.string.Desc_est_08);
        gif03 = "est_08.gif";
        video03 = Videos.est_08;
        //Ejercicio04---
        ejercicio04 = getResources().getString(R.string.est_09);
        desc04 = getResources().getString(R.string.Desc_est_09);
        gif04 = "est_09.gif";
        video04 = Videos.est_09;
        //Ejercicio05---
        ejercicio05 = getResources().getString(R.string.est_12);
        desc05 = getResources().getString(R.string.Desc_est_12);
        gif05 = "est_12.gif";
        video05 = Videos.est_12;
        //Ejercicio06---
        ejercicio06 = getResources().getString(R.string.est_13);
        desc06 = getResources().getString(R.string.Desc_est_13);
        gif06 = "est_13.gif";
        video06 = Videos.est_13;
        //Ejercicio07---
        ejercicio07 = getResources().getString(R.string.est_15);
        desc07 = getResources().getString(R.string.Desc_est_15);
        gif07 = "est_15.gif";
        video07 = Videos.est_15;
        //Ejercicio08---
        ejercicio08 = getResources().getString(R.string.est_16);
        desc08 = getResources().getString(R.string.Desc_est_16);
        gif08 = "est_16.gif";
        video08 = Videos.est_16;
        //Ejercicio09---
        ejercicio09 = getResources().getString(R.string.est_17);
        desc09 = getResources().getString(R.string.Desc_est_17);
        gif09 = "est_17.gif";
        video09 = Videos.est_17;
        //Ejercicio10---
        ejercicio10 = getResources().getString(R.string.est_18);
        desc10 = getResources().getString(R.string.Desc_est_18);
        gif10 = "est_18.gif";
        video10 = Videos.est_18;
        //Ejercicio11---
        ejercicio11 = getResources().getString(R.string.est_19);
        desc11 = getResources().getString(R.string.Desc_est_19);
        gif11 = "est_19.gif";
        video11 = Videos.est_19;
        //Ejercicio12---
        ejercicio12 = getResources().getString(R.string.est_20);
        desc12 = getResources().getString(R.string.Desc_est_20);
        gif12 = "est_20.gif";
        video12 = Videos.est_20;
        //Ejercicio13---
        ejercicio13 = getResources().getString(R.string.est_21);
        desc13 = getResources().getString(R.string.Desc_est_21);
        gif13 = "est_21.gif";
        video13 = Videos.est_21;
        //Ejercicio14---
        ejercicio14 = getResources().getString(R.string.est_22);
        desc14 = getResources().getString(R.string.Desc_est_22);
        gif14 = "est_22.gif";
        video14 = Videos.est_22;
        //Ejercicio15---
        ejercicio15 = getResources().getString(R.string.est_23);
        desc15 = getResources().getString(R.string.Desc_est_23);
        gif15 = "est_23.gif";
        video15 = Videos.est_23;
        ((TextView)findViewById(R.id.text01)).setText(ejercicio01);
        ((TextView)findViewById(R.id.text02)).setText(ejercicio02);
        ((TextView)findViewById(R.id.text03)).setText(ejercicio03);
        ((TextView)findViewById(R.id.text04)).setText(ejercicio04);
        ((TextView)findViewById(R.id.text05)).setText(ejercicio05);
        ((TextView)findViewById(R.id.text06)).setText(ejercicio06);
        ((TextView)findViewById(R.id.text07)).setText(ejercicio07);
        ((TextView)findViewById(R.id.text08)).setText(ejercicio08);
        ((TextView)findViewById(R.id.text09)).setText(ejercicio09);
        ((TextView)findViewById(R.id.text10)).setText(ejercicio10);
        ((TextView)findViewById(R.id.text11)).setText(ejercicio11);
        ((TextView)findViewById(R.id.text12)).setText(ejercicio12);
        ((TextView)findViewById(R.id.text13)).setText(ejercicio13);
        ((TextView)findViewById(R.id.text14)).setText(ejercicio14);
        ((TextView)findViewById(R.id.text15)).setText(ejercicio15);
        //GIFS:
        GifImageView gifView01 = findViewById(R.id.gif01);
        // Reads the whole asset into a byte array, hands it to the view and starts the animation.
        // An IOException is swallowed, so a missing asset leaves that view without animation and
        // onCreate goes on to the next slot. The same block repeats for every slot.
        try {
            final InputStream stream = getAssets().open(gif01);
            byte [] gif = IOUtils.toByteArray(stream);
            gifView01.setBytes(gif);
            gifView01.startAnimation();
        } catch (IOException ex) {
        }
        GifImageView gifView02 = findViewById(R.id.gif02);
        try {
            final InputStream stream = getAssets().open(gif02);
            byte [] gif = IOUtils.toByteArray(stream);
            gifView02.setBytes(gif);
            gifView02.startAnimation();
        } catch (IOException ex) {
        }
        GifImageView gifView03 = findViewById(R.id.gif03);
        try {
            final InputStream stream = getAssets().open(gif03);
            byte [] gif = IOUtils.toByteArray(stream);
            gifView03.setBytes(gif);
            gifView03.startAnimation();
        } catch (IOException ex) {
        }
        GifImageView gifView04 = findViewById(R.id.gif04);
        try {
            final InputStream stream = getAssets().open(gif04);
            byte [] gif = IOUtils.toByteArray(stream);
            gifView04.setBytes(gif);
            gifView04.startAnimation();
        } catch (IOException ex) {
        }
        GifImageView gifView05 = findViewById(R.id.gif05);
        try {
            final InputStream stream = getAssets().open(gif05);
            byte [] gif = IOUtils.toByteArray(stream);
            gifView05.setBytes(gif);
            gifView05.startAnimation();
        } catch (IOException ex) {
        }
        GifImageView gifView06 = findViewById(R.id.gif06);
        try {
            final InputStream stream = getAssets().open(gif06);
            byte [] gif = IOUtils.toByteArray(stream);
            gifView06.setBytes(gif);
            gifView06.startAnimation();
        } catch (IOException ex) {
        }
        GifImageView gifView07 = findViewById(R.id.gif07);
        try {
            final InputStream stream = getAssets().open(gif07);
            byte [] gif = IOUtils.toByteArray(stream);
            gifView07.setBytes(gif);
            gifView07.startAnimation();
        } catch (IOException ex) {
        }
        GifImageView gifView08 = findViewById(R.id.gif08);
        try {
            final InputStream stream = getAssets().open(gif08);
            byte [] gif = IOUtils.toByteArray(stream);
            gifView08.setBytes(gif);
            gifView08.startAnimation();
        } catch (IOException ex) {
        }
        GifImageView gifView09 = findViewById(R.id.gif09);
        try {
            final InputStream stream = getAssets().open(gif09);
            byte [] gif = IOUtils.toByteArray(stream);
            gifView09.setBytes(gif);
            gifView09.startAnimation();
        } catch (IOException ex) {
        }
        GifImageView gifView10 = findViewById(R.id.gif10);
        try {
            final InputStream stream = getAssets().open(gif10);
            byte [] gif = IOUtils.toByteArray(stream);
            gifView10.setBytes(gif);
            gifView10.startAnimation();
        } catch (IOException ex) {
        }
        GifImageView gifView11 = findViewById(R.id.gif11);
        try {
            final InputStream stream = getAssets().open(gif11);
            byte [] gif = IOUtils.toByteArray(stream);
            gifView11.setBytes(gif);
            gifView11.startAnimation();
        } catch (IOException ex) {
        }
        GifImageView gifView12 = findViewById(R.id.gif12);
        try {
            final InputStream stream = getAssets().open(gif12);
            byte [] gif = IOUtils.toByteArray(stream);
            gifView12.setBytes(gif);
            gifView12.startAnimation();
        } catch (IOException ex) {
        }

        GifImageView gifView13 = findViewById(R.id.gif13);
        try {
            final InputStream stream = getAssets().open(gif13);
            byte [] gif = IOUtils.toByteArray(stream);
            gifView13.setBytes(gif);
            gifView13.startAnimation();
        } catch (IOException ex) {
        }
        GifImageView gifView14 = findViewById(R.id.gif14);
        try {
            final InputStream stream = getAssets().open(gif14);
            byte [] gif = IOUtils.toByteArray(stream);
            gifView14.setBytes(gif);
            gifView14.startAnimation();
        } catch (IOException ex) {
        }
        GifImageView gifView15 = findViewById(R.id.gif15);
        try {
            final InputStream stream = getAssets().open(gif15);
            byte [] gif = IOUtils.toByteArray(stream);
            gifView15.setBytes(gif);
            gifView15.startAnimation();
        } catch (IOException ex) {
        }
        ((TextView)findViewById(R.id.secs01)).setText(timeSerie);
        ((TextView)findViewById(R.id.secs02)).setText(timeSerie);
        ((TextView)findViewById(R.id.secs03)).setText(timeSerie);
        ((TextView)findViewById(R.id.secs04)).setText(timeSerie);
        ((TextView)findViewById(R.id.secs05)).setText(timeSerie);
        ((TextView)findViewById(R.id.secs06)).setText(timeSerie);
        ((TextView)findViewById(R.id.secs07)).setText(timeSerie);
        ((TextView)findViewById(R.id.secs08)).setText(timeSerie);
        ((TextView)findViewById(R.id.secs09)).setText(timeSerie);
        ((TextView)findViewById(R.id.secs10)).setText(timeSerie);
        ((TextView)findViewById(R.id.secs11)).setText(timeSerie);
        ((TextView)findViewById(R.id.secs12)).setText(timeSerie);
        ((TextView)findViewById(R.id.secs13)).setText(timeSerie);
        ((TextView)findViewById(R.id.secs14)).setText(timeSerie);
        ((TextView)findViewById(R.id.secs15)).setText(timeSerie);
        // Each exercise row is a clickable layout. Its handler below opens the details for that
        // slot.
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
        // Setting both flags makes the next tick cancel a running timer and makes onFinish return
        // early. Because isPaused is true, onPause then leaves resumeCountdown false, so returning
        // here does not restart the countdown until continue is pressed.
        layoutEjer01.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                // The extras use plain string keys, so renaming a key here must be matched
                // wherever DetailActCls reads it.
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", ejercicio01);
                intent.putExtra("desc", desc01);
                intent.putExtra("gif", gif01);
                intent.putExtra("video", video01);
                startActivity(intent);
            }
        });
        layoutEjer02.setOnClickListener(new View.OnClickListener() {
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
        // Same handler as row 01, filled with slot 15's values.
        layoutEjer15.setOnClickListener(new View.OnClickListener() {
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
        progressBar = findViewById(R.id.progressBar);
        // Rotating the bar 180 degrees makes it fill from the opposite side as the progress value
        // drops.
        progressBar.setRotation(180);
        textView = findViewById(R.id.timer);
        textView2 = findViewById(R.id.timer2);
        // The second timer label shows the start text until the first live tick blanks it.
        textView2.setText(R.string.start);
        ttsManager = new TTSManager();
        // init receives this activity as its context. It must run before any prompt is queued.
        ttsManager.init(this);
        ImageView buttonClose = findViewById(R.id.buttonClose);
        buttonClose.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Close takes the same path as the system back button.
                onBackPressed();
            }
        });
        ImageView buttonMenu = findViewById(R.id.buttonMenu);
        buttonMenu.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Opening the menu leaves both flags unchanged, so a running countdown keeps going
                // behind it.
                DialogMenu dialogOptions = new DialogMenu(Dia04.this);
            }
        });
        ImageView buttonEdit = findViewById(R.id.buttonEditar);
        buttonEdit.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Only isPaused is set. onPause then sees the countdown as stopped and leaves
                // resumeCountdown false, so after returning from settings the user must press
                // continue.
                isPaused = true;
                startActivity(new Intent(getApplication(), UserSettingsActivity.class));
            }
        });

        // Assigned here, before any click can reach the handlers that read it.
        sharedPref = PreferenceManager.getDefaultSharedPreferences(this);
        ImageView buttonInfo = findViewById(R.id.buttonInfo);
        buttonInfo.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                isPaused = true;
                // The timer stops at the next tick. Dismissing the dialog does not restart it.
                DialogInfo dialogOptions = new DialogInfo(Dia04.this);
            }
        });
        ImageView buttonContinue = findViewById(R.id.continuar);
        buttonContinue.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The same call serves the first start and every resume, because timeRemaining
                // carries over between timers.
                start();
            }
        });
        ImageView buttonPause = findViewById(R.id.pausa);
        buttonPause.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }
                // Stopping is deferred to the next tick, up to 100 ms later. That tick cancels
                // without updating timeRemaining, so the value from the last live tick is kept.
                isPaused = true;
            }
        });

        onNewIntent(getIntent());
    }


    /**
     * Starts or resumes the countdown from timeRemaining. Each call cancels the previous timer and
     * creates a new one.
     */
    private void start() {
        // Both flags are cleared before the timer is built. Otherwise the first tick would cancel
        // it at once and onFinish would return early.
        isPaused = false;
        isCanceled = false;

        //instancia de la cuenta regresiva de tipo CountDownTimer
        if (countDownTimer != null) {
            // Without this, a second press of continue would leave the old timer running alongside
            // the new one, both updating the screen and both able to reach onFinish.
            countDownTimer.cancel();
        }
        // The timer is built with timeRemaining as its length and 100 as its step. Stopping is
        // done from inside onTick, not from outside.
        countDownTimer = new CountDownTimer(timeRemaining, 100) {
            public void onTick(long millisUntilFinished) {
                // Verifica si la cuenta regresiva ha sido pausada o cancelada
                if (isPaused || isCanceled) {
                    // cancela la cuenta regresiva
                    cancel();
                } else {
                    // Dividimos por 1000 para obtener los segundos
                    long secondsRemaining = millisUntilFinished / 1000;
                    // Integer division drops the fraction: 9950 ms shows 9, and anything under
                    // 1000 ms shows 0.
                    textView.setText(String.valueOf(secondsRemaining));
                    textView2.setText("");
                    // Dividing by 100 maps 10000 ms to 100 and 7350 ms to 73, so a fresh 10-second
                    // run moves the bar from 100 down to 0.
                    int progress = (int) (millisUntilFinished / 100);
                    // Only live ticks store timeRemaining. For example, after a pause at 6400 ms,
                    // the next start() builds a 6400 ms timer.
                    progressBar.setProgress(progress);
                    // Actualiza el tiempo restante
                    timeRemaining = millisUntilFinished;
                }
            }

            // termino el contador
            public void onFinish() {
                // Guards the case where a flag was set after the last live tick, so a stopped
                // countdown never opens the routine.
                if (isPaused || isCanceled) return;
                // The whistle plays only when "pito" is on or unset.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getApplicationContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    // The announcement is always the first exercise's title, because the routine
                    // starts at slot 01.
                    ttsManager.initQueue(ejercicio01);
                }
                // The bar is cleared because the last tick may have left a small nonzero value.
                progressBar.setProgress(0);
                Intent intent = new Intent(Dia04.this, ActivityFrags.class);
                startActivity(intent);
                overridePendingTransition(0, 0);//SIN ANIMACION
                // Finishes this activity and the ones below it with the same affinity, so back
                // from ActivityFrags does not return here.
                finishAffinity();
            }
        }.start();

        // The prompt is queued on every call, including the automatic resume from onResume.
        if (sharedPref.getBoolean("voz", true)) {
            // TRAER EL RECURSO START2
            ttsManager.initQueue(getResources().getString(R.string.start2));
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // A countdown still running stops while the screen is hidden, so it cannot open the
        // routine in the background. onResume starts it again.
        resumeCountdown = countDownTimer != null && !isPaused && !isCanceled;
        // Setting isPaused makes the next tick cancel the timer and keeps timeRemaining at the
        // last live value. A timer already stopped by a row tap or the pause button leaves
        // resumeCountdown false.
        if (resumeCountdown) isPaused = true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The flag is cleared before start() runs, so a later resume does not restart the
        // countdown a second time. start() continues from timeRemaining.
        if (resumeCountdown) {
            resumeCountdown = false;
            start();
        }
    }

    @Override
    public void onBackPressed() {
        // Set first so a running timer cancels at its next tick and onFinish does nothing, even
        // though this activity is finishing.
        this.isCanceled = true;
        Intent intent = new Intent(this, Plan2Est.class);
        finish();
        startActivity(intent);
    }


    /**
     * Creating an instance builds and shows the info dialog at once. It reads the static day
     * fields, so onCreate must have filled them first. The DialogInfo handler in onCreate sets
     * isPaused before creating one.
     */
    public class DialogInfo {
        DialogInfo(Context Context) {
            final Dialog dialog = new Dialog(Context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            // Back or a tap outside closes the dialog, just as OK does.
            dialog.setCancelable(true);
            // A transparent window background lets only the layout's own drawing show.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.dialog_info_planes_rutina);
            // Full width and content height, pinned to the bottom below.
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // The enter and exit animation comes from the DialogAnimation style.
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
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
                public void onClick(View v) {
                    // Dismissing only closes the dialog. isPaused stays set, so the countdown
                    // waits for continue.
                    dialog.dismiss();
                }
            });
            dialog.show();
        }
    }
}
