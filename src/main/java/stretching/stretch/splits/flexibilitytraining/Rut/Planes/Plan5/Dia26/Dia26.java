/*
 * Sets up one day of a stretching plan. onCreate fills the public static fields with the day's
 * title, description, background and fifteen exercises (name, description, GIF asset name and
 * video reference), shows them, and animates each GIF from the app assets. The continue button
 * calls start(), which runs a ten-second countdown; at zero it may whistle and speak the first
 * exercise name, then opens ActivityFrags and closes this task's activities. The countdown, the
 * buttons, the exercise taps and the lifecycle methods all share the isPaused and isCanceled
 * flags: setting either one makes the running timer cancel itself, and timeRemaining keeps the
 * point where it stopped so a later start() continues from there. DialogInfo reads the same static
 * fields, so it must only be built after onCreate has set them.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan5.Dia26;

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
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan5.Dia26.workout.ActivityFrags;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan5.Plan5Est;
import stretching.stretch.splits.flexibilitytraining.Videos;

/* Pantalla entrenamiento con Temporizador. */
public class Dia26 extends AppCompatActivity {
    /**
     * Set to true by the pause, edit, info and exercise taps and by onPause, and cleared only by
     * start(); while it is true both timer callbacks stop the countdown.
     */
    private boolean isPaused = false; //pausar
    /**
     * Set to true by the exercise taps and by onBackPressed, and cleared only by start(); inside
     * the timer it acts the same as isPaused.
     */
    private boolean isCanceled = false; //cancelar temporizador
    /**
     * Milliseconds left in the countdown. onTick overwrites it on each tick, so a restart through
     * start() resumes from the last shown value: a pause at 6300 makes the next timer run 6300 ms
     * instead of 10000.
     */
    private long timeRemaining = 10000; //10 seg
    /**
     * start() cancels the previous timer held here before replacing it with a new one.
     */
    private CountDownTimer countDownTimer;
    /**
     * True only between onPause and onResume, when onPause stopped a countdown that was still
     * running; it tells onResume to start it again.
     */
    private boolean resumeCountdown = false;
    /**
     * The circular indicator, set to millisUntilFinished / 100 on each tick.
     */
    private ProgressBar progressBar;
    private TextView textView;
    private TextView textView2;

    /**
     * Read for the "voz" and "pito" keys, which both default to true when absent, to decide
     * whether to speak and whistle. Each prompt reads the value again at the moment it is used, so
     * a changed setting applies to the next prompt.
     */
    private SharedPreferences sharedPref; //init preferences
    /**
     * Created and initialised in onCreate before any button listener can call initQueue on it.
     */
    private TTSManager ttsManager = null; //init TTS
    //System variables
    public static String nDia, desc01, desc02, desc03, desc04, desc05, desc06, desc07, desc08, desc09, desc10, desc11, desc12, desc13, desc14, desc15;
    /**
     * These hold resource ids, not text: they go to setImageResource, setText(int) and the info
     * dialog.
     */
    public static int imagenFondo, textRutina, textPlanes, textDia;
    public static int textCoach, textDesc;
    /**
     * For each exercise, the name and description come from string resources, the GIF value is a
     * file name inside the assets folder, and the video value is copied from Videos. The two-digit
     * suffix matches the layout rows text, gif, secs and layoutEjer that carry the same number.
     */
    public static String ejercicio01, gif01, video01;
    public static String ejercicio02, gif02, video02;
    public static String ejercicio03, gif03, video03;
    public static String ejercicio04, gif04, video04;
    public static String ejercicio05, gif05, video05;
    public static String ejercicio06, gif06, video06;
    public static String ejercicio07, gif07, video07;
    public static String ejercicio08, gif08, video08;
    public static String ejercicio09, gif09, video09;
    public static String ejercicio10, gif10, video10;
    public static String ejercicio11, gif11, video11;
    public static String ejercicio12, gif12, video12;
    public static String ejercicio13, gif13, video13;
    public static String ejercicio14, gif14, video14;
    public static String ejercicio15, gif15, video15;
    /**
     * Kept as strings because they are only shown as text, in each row and in the info dialog; the
     * countdown uses timeRemaining, not these.
     */
    public static String timeSerie, timePause;

    @Override
    protected void onCreate(final Bundle savedInstanceState) { //INICIO
        super.onCreate(savedInstanceState);
        // Portrait is forced again on every creation of the screen.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_clase_est_planes);

        //SYSTEM
        nDia = "26";
        textDia = R.string.dia26;
        textRutina = R.string.est_warm_09;
        textCoach = R.string.est_plans_05_desc;
        textDesc = R.string.Desc_estiramientob;
        textPlanes = R.string.est_plans_05;
        imagenFondo = R.drawable.est_plans_05;
        ((ImageView) findViewById(R.id.image)).setImageResource(Dia26.imagenFondo);
        ((TextView) findViewById(R.id.titulo)).setText(Dia26.textRutina);
        ((TextView) findViewById(R.id.desc)).setText(Dia26.textDesc);
        ((TextView) findViewById(R.id.textDia)).setText(Dia26.nDia);
        // Exercise and rest seconds as text; all fifteen rows show the same exercise time.
        timeSerie = "20";
        timePause = "15";

        //Ejercicio 01
        ejercicio01 = getResources().getString(R.string.est_70);
        // The exercise 01 name is also the first thing spoken when the countdown ends, because
        // onFinish queues ejercicio01.
        desc01 = getResources().getString(R.string.Desc_est_70);
        // An asset file name: it is opened below with getAssets().open and is also passed to the
        // detail screen under "gif".
        gif01 = "est_70.gif";
        video01 = Videos.est_70;
        //Ejercicio 02
        ejercicio02 = getResources().getString(R.string.est_71);
        desc02 = getResources().getString(R.string.Desc_est_71);
        gif02 = "est_71.gif";
        video02 = Videos.est_71;
        //Ejercicio 03
        ejercicio03 = getResources().getString(R.string.est_72);
        desc03 = getResources().getString(R.string.Desc_est_72);
        gif03 = "est_72.gif";
        video03 = Videos.est_72;
        //Ejercicio 04
        ejercicio04 = getResources().getString(R.string.est_73);
        desc04 = getResources().getString(R.string.Desc_est_73);
        gif04 = "est_73.gif";
        video04 = Videos.est_73;
        //Ejercicio 05
        ejercicio05 = getResources().getString(R.string.est_74);
        desc05 = getResources().getString(R.string.Desc_est_74);
        gif05 = "est_74.gif";
        video05 = Videos.est_74;
        //Ejercicio 06
        ejercicio06 = getResources().getString(R.string.est_45);
        // From exercise 06 onward the list reuses lower-numbered resources, but each block still
        // sets the same four values.
        desc06 = getResources().getString(R.string.Desc_est_45);
        gif06 = "est_45.gif";
        video06 = Videos.est_45;
        //Ejercicio 07
        ejercicio07 = getResources().getString(R.string.est_46);
        desc07 = getResources().getString(R.string.Desc_est_46);
        gif07 = "est_46.gif";
        video07 = Videos.est_46;
        //Ejercicio 08
        ejercicio08 = getResources().getString(R.string.est_40);
        desc08 = getResources().getString(R.string.Desc_est_40);
        gif08 = "est_40.gif";
        video08 = Videos.est_40;
        //Ejercicio 09
        ejercicio09 = getResources().getString(R.string.est_32);
        desc09 = getResources().getString(R.string.Desc_est_32);
        gif09 = "est_32.gif";
        video09 = Videos.est_32;
        //Ejercicio 10
        ejercicio10 = getResources().getString(R.string.est_30);
        desc10 = getResources().getString(R.string.Desc_est_30);
        gif10 = "est_30.gif";
        video10 = Videos.est_30;
        //Ejercicio 11
        ejercicio11 = getResources().getString(R.string.est_27);
        desc11 = getResources().getString(R.string.Desc_est_27);
        gif11 = "est_27.gif";
        video11 = Videos.est_27;
        //Ejercicio 12
        ejercicio12 = getResources().getString(R.string.est_26);
        desc12 = getResources().getString(R.string.Desc_est_26);
        gif12 = "est_26.gif";
        video12 = Videos.est_26;
        //Ejercicio 13
        ejercicio13 = getResources().getString(R.string.est_20);
        desc13 = getResources().getString(R.string.Desc_est_20);
        gif13 = "est_20.gif";
        video13 = Videos.est_20;
        //Ejercicio 14
        ejercicio14 = getResources().getString(R.string.est_19);
        desc14 = getResources().getString(R.string.Desc_est_19);
        gif14 = "est_19.gif";
        video14 = Videos.est_19;
        //Ejercicio 15
        ejercicio15 = getResources().getString(R.string.est_06);
        desc15 = getResources().getString(R.string.Desc_est_06);
        gif15 = "est_06.gif";
        video15 = Videos.est_06;

        ((TextView) findViewById(R.id.text01)).setText(Dia26.ejercicio01);
        ((TextView) findViewById(R.id.text02)).setText(Dia26.ejercicio02);
        ((TextView) findViewById(R.id.text03)).setText(Dia26.ejercicio03);
        ((TextView) findViewById(R.id.text04)).setText(Dia26.ejercicio04);
        ((TextView) findViewById(R.id.text05)).setText(Dia26.ejercicio05);
        ((TextView) findViewById(R.id.text06)).setText(Dia26.ejercicio06);
        ((TextView) findViewById(R.id.text07)).setText(Dia26.ejercicio07);
        ((TextView) findViewById(R.id.text08)).setText(Dia26.ejercicio08);
        ((TextView) findViewById(R.id.text09)).setText(Dia26.ejercicio09);
        ((TextView) findViewById(R.id.text10)).setText(Dia26.ejercicio10);
        ((TextView) findViewById(R.id.text11)).setText(Dia26.ejercicio11);
        ((TextView) findViewById(R.id.text12)).setText(Dia26.ejercicio12);
        ((TextView) findViewById(R.id.text13)).setText(Dia26.ejercicio13);
        ((TextView) findViewById(R.id.text14)).setText(Dia26.ejercicio14);
        ((TextView) findViewById(R.id.text15)).setText(Dia26.ejercicio15);

        //GIFs
        GifImageView gifView01 = findViewById(R.id.gif01);
        // Reads the whole GIF asset into a byte array and hands it to the view before starting the
        // animation. If opening or reading fails, the IOException is swallowed, so that row shows
        // no animation and the rest of onCreate still runs. The same pattern repeats for all
        // fifteen views.
        try {
            gifView01.setBytes(IOUtils.toByteArray(this.getAssets().open(gif01)));
            gifView01.startAnimation();
        } catch (IOException ignored) { }
        GifImageView gifView02 = findViewById(R.id.gif02);
        try {
            gifView02.setBytes(IOUtils.toByteArray(this.getAssets().open(gif02)));
            gifView02.startAnimation();
        } catch (IOException ignored) { }
        GifImageView gifView03 = findViewById(R.id.gif03);
        try {
            gifView03.setBytes(IOUtils.toByteArray(this.getAssets().open(gif03)));
            gifView03.startAnimation();
        } catch (IOException ignored) { }
        GifImageView gifView04 = findViewById(R.id.gif04);
        try {
            gifView04.setBytes(IOUtils.toByteArray(this.getAssets().open(gif04)));
            gifView04.startAnimation();
        } catch (IOException ignored) { }
        GifImageView gifView05 = findViewById(R.id.gif05);
        try {
            gifView05.setBytes(IOUtils.toByteArray(this.getAssets().open(gif05)));
            gifView05.startAnimation();
        } catch (IOException ignored) { }
        GifImageView gifView06 = findViewById(R.id.gif06);
        try {
            gifView06.setBytes(IOUtils.toByteArray(this.getAssets().open(gif06)));
            gifView06.startAnimation();
        } catch (IOException ignored) { }
        GifImageView gifView07 = findViewById(R.id.gif07);
        try {
            gifView07.setBytes(IOUtils.toByteArray(this.getAssets().open(gif07)));
            gifView07.startAnimation();
        } catch (IOException ignored) { }
        GifImageView gifView08 = findViewById(R.id.gif08);
        try {
            gifView08.setBytes(IOUtils.toByteArray(this.getAssets().open(gif08)));
            gifView08.startAnimation();
        } catch (IOException ignored) { }
        GifImageView gifView09 = findViewById(R.id.gif09);
        try {
            gifView09.setBytes(IOUtils.toByteArray(this.getAssets().open(gif09)));
            gifView09.startAnimation();
        } catch (IOException ignored) { }
        GifImageView gifView10 = findViewById(R.id.gif10);
        try {
            gifView10.setBytes(IOUtils.toByteArray(this.getAssets().open(gif10)));
            gifView10.startAnimation();
        } catch (IOException ignored) { }
        GifImageView gifView11 = findViewById(R.id.gif11);
        try {
            gifView11.setBytes(IOUtils.toByteArray(this.getAssets().open(gif11)));
            gifView11.startAnimation();
        } catch (IOException ignored) { }
        GifImageView gifView12 = findViewById(R.id.gif12);
        try {
            gifView12.setBytes(IOUtils.toByteArray(this.getAssets().open(gif12)));
            gifView12.startAnimation();
        } catch (IOException ignored) { }
        GifImageView gifView13 = findViewById(R.id.gif13);
        try {
            gifView13.setBytes(IOUtils.toByteArray(this.getAssets().open(gif13)));
            gifView13.startAnimation();
        } catch (IOException ignored) { }
        GifImageView gifView14 = findViewById(R.id.gif14);
        try {
            gifView14.setBytes(IOUtils.toByteArray(this.getAssets().open(gif14)));
            gifView14.startAnimation();
        } catch (IOException ignored) { }
        GifImageView gifView15 = findViewById(R.id.gif15);
        try {
            gifView15.setBytes(IOUtils.toByteArray(this.getAssets().open(gif15)));
            gifView15.startAnimation();
        } catch (IOException ignored) { }

        //Series & Tiempo
        ((TextView) findViewById(R.id.secs01)).setText(Dia26.timeSerie);
        ((TextView) findViewById(R.id.secs02)).setText(Dia26.timeSerie);
        ((TextView) findViewById(R.id.secs03)).setText(Dia26.timeSerie);
        ((TextView) findViewById(R.id.secs04)).setText(Dia26.timeSerie);
        ((TextView) findViewById(R.id.secs05)).setText(Dia26.timeSerie);
        ((TextView) findViewById(R.id.secs06)).setText(Dia26.timeSerie);
        ((TextView) findViewById(R.id.secs07)).setText(Dia26.timeSerie);
        ((TextView) findViewById(R.id.secs08)).setText(Dia26.timeSerie);
        ((TextView) findViewById(R.id.secs09)).setText(Dia26.timeSerie);
        ((TextView) findViewById(R.id.secs10)).setText(Dia26.timeSerie);
        ((TextView) findViewById(R.id.secs11)).setText(Dia26.timeSerie);
        ((TextView) findViewById(R.id.secs12)).setText(Dia26.timeSerie);
        ((TextView) findViewById(R.id.secs13)).setText(Dia26.timeSerie);
        ((TextView) findViewById(R.id.secs14)).setText(Dia26.timeSerie);
        ((TextView) findViewById(R.id.secs15)).setText(Dia26.timeSerie);

        //Layouts de ejercicios
        LinearLayout layoutEjer01 = findViewById(R.id.layoutEjer01);
        // Each layout is the clickable row for the exercise with the same number.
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

        /* Listeners EJERCICIOS*/
        layoutEjer01.setOnClickListener(new View.OnClickListener() {
            // The row listener raises both flags first. A running countdown then cancels itself
            // when onTick next runs, and onPause sees isPaused set, so it does not schedule an
            // automatic restart; the user has to press continue after coming back. DetailActCls
            // receives the values under the keys "titulo", "desc", "gif" and "video".
            @Override
            public void onClick(View view) {
                isPaused = true;  //pausar
                isCanceled = true; //cancelar
                Intent i = new Intent(getApplicationContext(), DetailActCls.class);
                i.putExtra("titulo", ejercicio01);
                i.putExtra("desc", desc01);
                i.putExtra("gif", gif01);
                i.putExtra("video", video01);
                startActivity(i);
            }
        });
        // This listener works like row 01 but with the exercise 02 fields; rows 03 to 15 follow
        // the same pattern with their own numbered fields.
        layoutEjer02.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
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
            @Override
            public void onClick(View view) {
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
            @Override
            public void onClick(View view) {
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
            @Override
            public void onClick(View view) {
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
            @Override
            public void onClick(View view) {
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
            @Override
            public void onClick(View view) {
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
            @Override
            public void onClick(View view) {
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
            @Override
            public void onClick(View view) {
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
            @Override
            public void onClick(View view) {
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
            @Override
            public void onClick(View view) {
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
            @Override
            public void onClick(View view) {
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
            @Override
            public void onClick(View view) {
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
            @Override
            public void onClick(View view) {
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
        layoutEjer15.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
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
        //END LISTENER

        /*** Temporizador ***/
        progressBar = findViewById(R.id.progressBar); //circulo
        // Turning the bar half a turn makes its fill grow from the opposite side to the default.
        progressBar.setRotation(180);
        textView = findViewById(R.id.timer); //segundos restantes
        textView2 = findViewById(R.id.timer2); //Comenzar

        // The start label stays until the first onTick replaces it with an empty string.
        textView2.setText(R.string.start); //texto comenzar

        //INICIAR TTS
        ttsManager = new TTSManager();
		// init receives this activity as its context.
		ttsManager.init(this);

        /* Cerrar */
        findViewById(R.id.buttonClose).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Close goes through onBackPressed, so it cancels the countdown and returns to
                // Plan5Est just as the back key does.
                onBackPressed();
            }
        });
        /* Menu */
        findViewById(R.id.buttonMenu).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The menu dialog does not touch isPaused or isCanceled, so a running countdown
                // keeps going behind it.
                new DialogMenu(Dia26.this);
            }
        });
        /* Editar */
        findViewById(R.id.buttonEditar).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Pausing before leaving means onPause will not mark the countdown for restart, so
                // on return from settings it stays stopped at timeRemaining until continue is
                // pressed.
                isPaused = true;
                startActivity(new Intent(getApplication(), UserSettingsActivity.class));
            }
        });
        /* Preferencias para voz y pito */
        sharedPref = PreferenceManager.getDefaultSharedPreferences(this);

        /* Info */
        findViewById(R.id.buttonInfo).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The countdown pauses while the summary is open, and dismissing the dialog does
                // not restart it.
                isPaused = true;
                new DialogInfo(Dia26.this);
            }
        });

        /* continuar y pausa */
        findViewById(R.id.continuar).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Starts the countdown or resumes it from timeRemaining. Pressing this while a
                // countdown is already running replaces that timer with a new one that starts at
                // the last ticked value.
                start();
            }
        });

        findViewById(R.id.pausa).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The pause prompt is spoken only when "voz" is true or missing.
                if (sharedPref.getBoolean("voz", true)) { //check voice
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }
                // The timer is not cancelled here; it stops itself when onTick next sees the flag,
                // and timeRemaining keeps the last ticked value for the next start().
                isPaused = true;
            }
        });
        onNewIntent(getIntent());
    } //END ONCREATE

    //START TIMER
    private void start() {
        // Both flags are cleared first; otherwise the new timer's first tick would cancel it at
        // once.
        isPaused = false;
        isCanceled = false;
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        // Counts down from timeRemaining with a 100 ms interval. Starting from 10000, a tick at
        // 7450 shows "7" and sets progress to 74.
        countDownTimer = new CountDownTimer(timeRemaining, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Stopping happens here rather than in the handlers, so each handler only has to
                // flip a flag.
                if (isPaused || isCanceled) {
                    cancel();
                } else {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    textView2.setText("");
                    // Tenths of a second left: 10000 gives 100 and 500 gives 5.
                    int progress = (int) (millisUntilFinished / 100);
                    progressBar.setProgress(progress);
                    // Saved on each tick, so a pause followed by start() resumes near this point
                    // instead of going back to ten seconds.
                    timeRemaining = millisUntilFinished;
                }
            }
            @Override
            public void onFinish() {
                // If the timer reaches its end while a flag is set, it must not open the routine,
                // so it returns without sound or navigation.
                if (isPaused || isCanceled) return;
                if (sharedPref.getBoolean("pito", true)) { //check sound
                    SoundPool.playWhistle(getApplicationContext());
                }
                if (sharedPref.getBoolean("voz", true)) { //check voice
                    // Announces ejercicio01, the first exercise of the list, as the routine opens.
                    ttsManager.initQueue(ejercicio01);
                }
                progressBar.setProgress(0);
                Intent intent = new Intent(Dia26.this, ActivityFrags.class);
                startActivity(intent);
                // Zero animation ids switch to the routine screen with no transition.
                overridePendingTransition(0, 0);
                // finishAffinity closes this activity and the ones below it in the task that share
                // its affinity, so pressing back from ActivityFrags does not return to this
                // countdown screen.
                finishAffinity();
            }
        };
        countDownTimer.start();
        // The start prompt is queued on every call, including a resume after a pause or after
        // onResume.
        if (sharedPref.getBoolean("voz", true)) { //check voice
            ttsManager.initQueue(getResources().getString(R.string.start2));
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // A countdown still running stops while the screen is hidden, so it cannot open the
        // routine in the background. onResume starts it again.
        resumeCountdown = countDownTimer != null && !isPaused && !isCanceled;
        // Exercise, edit and info taps set isPaused before leaving, so for them resumeCountdown
        // stays false. Only a countdown that was still running when the activity lost the
        // foreground, for example when the app goes to the background, is restarted.
        if (resumeCountdown) isPaused = true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The restart goes through start(), which clears both flags, repeats the spoken start
        // prompt if voice is on, and continues from timeRemaining.
        if (resumeCountdown) {
            resumeCountdown = false;
            start();
        }
    }

    /* BOTON ATRAS */
    @Override
    public void onBackPressed() {
        // Cancelling first stops a running timer when onTick next runs and makes onFinish return
        // early, so the timer cannot open ActivityFrags after the user has left. Then this
        // activity closes and Plan5Est is launched.
        isCanceled = true;
        finish();
        startActivity(new Intent(this, Plan5Est.class));
    }

    /*DIALOGS*/
    //INFO
    public class DialogInfo {
        /**
         * The constructor builds and shows the dialog itself, so creating an instance is all a
         * caller needs to do. Because it is cancelable, back closes it as well as the OK button.
         */
        DialogInfo(Context context) {
            final Dialog dialog = new Dialog (context);
            // A window feature must be requested before setContentView, which is the order kept
            // here.
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(true);
            // The transparent window background lets the layout's own shape show around its
            // content.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.dialog_info_planes_rutina);
            // The dialog spans the full width and wraps its content height; the lines below anchor
            // it to the bottom and apply the DialogAnimation style for opening and closing.
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            dialog.getWindow().setGravity(Gravity.BOTTOM);

            TextView info = dialog.findViewById(R.id.textDia);
            // nDia and the two time values are plain text. textPlanes, textRutina, textDesc and
            // textCoach are resource ids that setText resolves. All of them come from statics that
            // onCreate sets.
            info.setText(nDia);
            TextView info2 = dialog.findViewById(R.id.textPlanes);
            info2.setText(textPlanes);
            TextView info3 = dialog.findViewById(R.id.textRutina);
            info3.setText(textRutina);
            TextView info4 = dialog.findViewById(R.id.textDesc);
            info4.setText(textDesc);
            TextView info5 = dialog.findViewById(R.id.textTimeEx);
            info5.setText(timeSerie);
            TextView info6 = dialog.findViewById(R.id.textTimeRest);
            info6.setText(timePause);
            TextView info7 = dialog.findViewById(R.id.textCoach);
            info7.setText(textCoach);

            ((Button) dialog.findViewById(R.id.buttonOk)).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Only closes the dialog; a countdown paused by the info button stays paused.
                    dialog.dismiss();
                }
            });
            dialog.show();
        }
    }
}
