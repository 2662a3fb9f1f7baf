/*
 * Shows one day of a stretching plan. onCreate fills public static fields with the day's labels
 * and with fifteen exercise names, descriptions, GIF asset names and video values, then binds them
 * to the layout's rows, animated GIFs and time labels. Tapping a row stops the countdown and opens
 * DetailActCls with that exercise's data as extras. The continue button calls start(), a
 * ten-second countdown that updates a text view and a progress bar on each tick. When it ends
 * uninterrupted, it whistles, speaks the first exercise name and hands over to ActivityFrags. The
 * isPaused and isCanceled flags are the shared state that the listeners, timer callbacks and
 * lifecycle methods set or read to stop or resume that countdown.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan2.Dia13;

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
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan2.Dia13.exercise.ActivityFrags;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan2.Plan2Est;
import stretching.stretch.splits.flexibilitytraining.Videos;

public class Dia13 extends AppCompatActivity {

    /**
     * Drawn rotated by 180 degrees, as set in onCreate. start() sets its progress to the remaining
     * milliseconds divided by 100, so the value falls from 100 toward 0 over the ten-second
     * countdown.
     */
    private ProgressBar progressBar;
    /**
     * Shows the whole seconds left, while textView2 shows the start prompt until the first running
     * tick clears it.
     */
    private TextView textView;
    private TextView textView2;

    /**
     * Created and initialised in onCreate. start(), onFinish and the pause button queue speech
     * through it only when the "voz" preference is true, which is its default.
     */
    private TTSManager ttsManager = null;

    private SharedPreferences sharedPref;

    /**
     * Set by the pause, info and settings buttons and by each exercise row, and cleared only by
     * start(). Any tick that sees it true cancels the timer, and onFinish returns early.
     */
    private boolean isPaused = false;
    /**
     * Set by each exercise row and by onBackPressed to mark that the screen is being left. Like
     * isPaused, it stops ticks and onFinish, and only start() clears it.
     */
    private boolean isCanceled = false;

    /**
     * Milliseconds the countdown still has to run, starting at 10000. Each running tick stores the
     * latest value, so start() after a pause continues from there: a pause with 6400 ms left makes
     * the next timer run 6400 ms, not 10000.
     */
    private long timeRemaining = 10000;
    private CountDownTimer countDownTimer;
    /**
     * Set by onPause when a timer was still running; onResume reads it once, clears it and
     * restarts the countdown.
     */
    private boolean resumeCountdown = false;

    // Datos de la rutina
    public static int textDia;
    /**
     * Public static, so the values outlive this activity and any class can read them. Each
     * onCreate overwrites them with this day's values.
     */
    public static int textRutina;
    public static int textCoach;
    public static int textDesc;
    public static int textPlanes;

    /**
     * Drawable resource id for the header image, applied in onCreate.
     */
    public static int imagenFondo;

    /**
     * Plain text values shown as they are in the day label, each row's time label and the info
     * dialog; nothing here parses them as numbers.
     */
    public static String nDia;
    public static String timeSerie;
    public static String timePause;

    // Datos de los ejer.
    public static String ejercicio01, ejercicio02, ejercicio03, ejercicio04, ejercicio05, ejercicio06, ejercicio07, ejercicio08, ejercicio09, ejercicio10, ejercicio11, ejercicio12, ejercicio13, ejercicio14, ejercicio15;
    /**
     * The four lists pair by index: ejercicioNN, descNN, gifNN and videoNN describe the same
     * exercise, and row NN shows or passes on all four.
     */
    public static String desc01, desc02, desc03, desc04, desc05, desc06, desc07, desc08, desc09, desc10, desc11, desc12, desc13, desc14, desc15;
    /**
     * Asset file names opened through getAssets() in onCreate. The local GifImageView variables
     * there reuse these names, so the static fields must be written as Dia13.gifNN.
     */
    public static String gif01, gif02, gif03, gif04, gif05, gif06, gif07, gif08, gif09, gif10, gif11, gif12, gif13, gif14, gif15;
    public static String video01, video02, video03, video04, video05, video06, video07, video08, video09, video10, video11, video12, video13, video14, video15;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Locks this screen to portrait, whatever the device rotation.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_clase_est_planes);

        // Set before the views below read it; the info dialog reads it again later from the static
        // field.
        nDia = "13";

        textDia = R.string.dia13;
        textRutina = R.string.HeightIncrease;
        textCoach = R.string.est_plans_02_desc;
        textDesc = R.string.Desc_estiramientoa;
        textPlanes = R.string.est_plans_02;

        // Stored in a static field as well as shown here, so other classes can reuse the same
        // background id.
        imagenFondo = R.drawable.est_plans_02;

        ImageView fondoRutina = findViewById(R.id.image);
        fondoRutina.setImageResource(imagenFondo);

        TextView titulo = findViewById(R.id.titulo);
        titulo.setText(textRutina);

        TextView descripcion = findViewById(R.id.desc);
        descripcion.setText(textDesc);
        TextView dia = findViewById(R.id.textDia);
        dia.setText(nDia);

        // Both times are fixed for this day. timeSerie labels all fifteen rows and the dialog's
        // exercise time, and timePause only the dialog's rest time.
        timeSerie = "30";
        timePause = "15";

        // Datos de los ejercicios
        ejercicio01 = getResources().getString(R.string.est_69);
        // Names and descriptions come from string resources, so they follow the device locale. GIF
        // values are asset file names, and video values come from static fields of Videos.
        desc01 = getResources().getString(R.string.Desc_est_69);
        gif01 = "est_69.gif";
        video01 = Videos.est_69;

        ejercicio02 = getResources().getString(R.string.est_63);
        desc02 = getResources().getString(R.string.Desc_est_63);
        gif02 = "est_63.gif";
        video02 = Videos.est_63;

        ejercicio03 = getResources().getString(R.string.est_75);
        desc03 = getResources().getString(R.string.Desc_est_75);
        gif03 = "est_75.gif";
        video03 = Videos.est_75;

        ejercicio04 = getResources().getString(R.string.est_76);
        desc04 = getResources().getString(R.string.Desc_est_76);
        gif04 = "est_76.gif";
        video04 = Videos.est_76;

        ejercicio05 = getResources().getString(R.string.est_19);
        desc05 = getResources().getString(R.string.Desc_est_19);
        gif05 = "est_19.gif";
        video05 = Videos.est_19;

        ejercicio06 = getResources().getString(R.string.est_20);
        desc06 = getResources().getString(R.string.Desc_est_20);
        gif06 = "est_20.gif";
        video06 = Videos.est_20;

        ejercicio07 = getResources().getString(R.string.est_10);
        desc07 = getResources().getString(R.string.Desc_est_10);
        gif07 = "est_10.gif";
        video07 = Videos.est_10;

        ejercicio08 = getResources().getString(R.string.est_11);
        desc08 = getResources().getString(R.string.Desc_est_11);
        gif08 = "est_11.gif";
        video08 = Videos.est_11;

        ejercicio09 = getResources().getString(R.string.est_26);
        desc09 = getResources().getString(R.string.Desc_est_26);
        gif09 = "est_26.gif";
        video09 = Videos.est_26;

        ejercicio10 = getResources().getString(R.string.est_27);
        desc10 = getResources().getString(R.string.Desc_est_27);
        gif10 = "est_27.gif";
        video10 = Videos.est_27;

        ejercicio11 = getResources().getString(R.string.est_02);
        desc11 = getResources().getString(R.string.Desc_est_02);
        gif11 = "est_02.gif";
        video11 = Videos.est_02;

        // Exercises 12 and 13 reuse the resources of exercises 9 and 10, and exercise 15 reuses
        // those of exercise 1, so those rows show and open identical content.
        ejercicio12 = getResources().getString(R.string.est_26);
        desc12 = getResources().getString(R.string.Desc_est_26);
        gif12 = "est_26.gif";
        video12 = Videos.est_26;

        ejercicio13 = getResources().getString(R.string.est_27);
        desc13 = getResources().getString(R.string.Desc_est_27);
        gif13 = "est_27.gif";
        video13 = Videos.est_27;

        ejercicio14 = getResources().getString(R.string.est_14);
        desc14 = getResources().getString(R.string.Desc_est_14);
        gif14 = "est_14.gif";
        video14 = Videos.est_14;

        ejercicio15 = getResources().getString(R.string.est_69);
        desc15 = getResources().getString(R.string.Desc_est_69);
        gif15 = "est_69.gif";
        video15 = Videos.est_69;

        // Asignar los nombres de los ejercicios
        TextView nombreEjer01 = findViewById(R.id.text01);
        // Each row is found by a numbered id, text01 to text15, and given the field with the same
        // number. An id absent from the layout makes findViewById return null, and this call then
        // throws.
        nombreEjer01.setText(ejercicio01);

        TextView nombreEjer02 = findViewById(R.id.text02);
        nombreEjer02.setText(ejercicio02);

        TextView nombreEjer03 = findViewById(R.id.text03);
        nombreEjer03.setText(ejercicio03);

        TextView nombreEjer04 = findViewById(R.id.text04);
        nombreEjer04.setText(ejercicio04);

        TextView nombreEjer05 = findViewById(R.id.text05);
        nombreEjer05.setText(ejercicio05);

        TextView nombreEjer06 = findViewById(R.id.text06);
        nombreEjer06.setText(ejercicio06);

        TextView nombreEjer07 = findViewById(R.id.text07);
        nombreEjer07.setText(ejercicio07);

        TextView nombreEjer08 = findViewById(R.id.text08);
        nombreEjer08.setText(ejercicio08);

        TextView nombreEjer09 = findViewById(R.id.text09);
        nombreEjer09.setText(ejercicio09);

        TextView nombreEjer10 = findViewById(R.id.text10);
        nombreEjer10.setText(ejercicio10);

        TextView nombreEjer11 = findViewById(R.id.text11);
        nombreEjer11.setText(ejercicio11);

        TextView nombreEjer12 = findViewById(R.id.text12);
        nombreEjer12.setText(ejercicio12);

        TextView nombreEjer13 = findViewById(R.id.text13);
        nombreEjer13.setText(ejercicio13);

        TextView nombreEjer14 = findViewById(R.id.text14);
        nombreEjer14.setText(ejercicio14);

        TextView nombreEjer15 = findViewById(R.id.text15);
        nombreEjer15.setText(ejercicio15);


        // Asignar los GIF a los ejercicios
        GifImageView gif01 = findViewById(R.id.gif01);
        // The asset is read whole into memory with IOUtils and handed to the view before the
        // animation starts. If the asset cannot be opened or read, the empty catch ends this
        // block, that view stays without animation, and the remaining setup still runs.
        try {
            // Dia13.gif01 names the static asset name, because plain gif01 here is the local
            // GifImageView declared just above.
            gif01.setBytes(IOUtils.toByteArray(getAssets().open(Dia13.gif01)));
            gif01.startAnimation();
        } catch (IOException e) {
        }

        GifImageView gif02 = findViewById(R.id.gif02);
        try {
            gif02.setBytes(IOUtils.toByteArray(getAssets().open(Dia13.gif02)));
            gif02.startAnimation();
        } catch (IOException e) {
        }

        GifImageView gif03 = findViewById(R.id.gif03);
        try {
            gif03.setBytes(IOUtils.toByteArray(getAssets().open(Dia13.gif03)));
            gif03.startAnimation();
        } catch (IOException e) {
        }

        GifImageView gif04 = findViewById(R.id.gif04);
        try {
            gif04.setBytes(IOUtils.toByteArray(getAssets().open(Dia13.gif04)));
            gif04.startAnimation();
        } catch (IOException e) {
        }

        GifImageView gif05 = findViewById(R.id.gif05);
        try {
            gif05.setBytes(IOUtils.toByteArray(getAssets().open(Dia13.gif05)));
            gif05.startAnimation();
        } catch (IOException e) {
        }

        GifImageView gif06 = findViewById(R.id.gif06);
        try {
            gif06.setBytes(IOUtils.toByteArray(getAssets().open(Dia13.gif06)));
            gif06.startAnimation();
        } catch (IOException e) {
        }

        GifImageView gif07 = findViewById(R.id.gif07);
        try {
            gif07.setBytes(IOUtils.toByteArray(getAssets().open(Dia13.gif07)));
            gif07.startAnimation();
        } catch (IOException e) {
        }

        GifImageView gif08 = findViewById(R.id.gif08);
        try {
            gif08.setBytes(IOUtils.toByteArray(getAssets().open(Dia13.gif08)));
            gif08.startAnimation();
        } catch (IOException e) {
        }

        GifImageView gif09 = findViewById(R.id.gif09);
        try {
            gif09.setBytes(IOUtils.toByteArray(getAssets().open(Dia13.gif09)));
            gif09.startAnimation();
        } catch (IOException e) {
        }

        GifImageView gif10= findViewById(R.id.gif10);
        try {
            gif10.setBytes(IOUtils.toByteArray(getAssets().open(Dia13.gif10)));
            gif10.startAnimation();
        } catch (IOException e) {
        }

        GifImageView gif11 = findViewById(R.id.gif11);
        try {
            gif11.setBytes(IOUtils.toByteArray(getAssets().open(Dia13.gif11)));
            gif11.startAnimation();
        } catch (IOException e) {
        }

        GifImageView gif12= findViewById(R.id.gif12);
        try {
            gif12.setBytes(IOUtils.toByteArray(getAssets().open(Dia13.gif12)));
            gif12.startAnimation();
        } catch (IOException e) {
        }

        GifImageView gif13 = findViewById(R.id.gif13);
        try {
            gif13.setBytes(IOUtils.toByteArray(getAssets().open(Dia13.gif13)));
            gif13.startAnimation();
        } catch (IOException e) {
        }

        GifImageView gif14 = findViewById(R.id.gif14);
        try {
            gif14.setBytes(IOUtils.toByteArray(getAssets().open(Dia13.gif14)));
            gif14.startAnimation();
        } catch (IOException e) {
        }

        GifImageView gif15 = findViewById(R.id.gif15);
        try {
            gif15.setBytes(IOUtils.toByteArray(getAssets().open(Dia13.gif15)));
            gif15.startAnimation();
        } catch (IOException e) {
        }

        // Asignar los tiempos de ejercicio de los ejercicios
        TextView tiempo01 = findViewById(R.id.secs01);
        // Every row gets the same timeSerie value; this screen has no per-exercise duration.
        tiempo01.setText(Dia13.timeSerie);

        TextView tiempo02 = findViewById(R.id.secs02);
        tiempo02.setText(Dia13.timeSerie);

        TextView tiempo03 = findViewById(R.id.secs03);
        tiempo03.setText(Dia13.timeSerie);

        TextView tiempo04 = findViewById(R.id.secs04);
        tiempo04.setText(Dia13.timeSerie);

        TextView tiempo05 = findViewById(R.id.secs05);
        tiempo05.setText(Dia13.timeSerie);

        TextView tiempo06 = findViewById(R.id.secs06);
        tiempo06.setText(Dia13.timeSerie);

        TextView tiempo07 = findViewById(R.id.secs07);
        tiempo07.setText(Dia13.timeSerie);

        TextView tiempo08 = findViewById(R.id.secs08);
        tiempo08.setText(Dia13.timeSerie);

        TextView tiempo09 = findViewById(R.id.secs09);
        tiempo09.setText(Dia13.timeSerie);

        TextView tiempo10 = findViewById(R.id.secs10);
        tiempo10.setText(Dia13.timeSerie);

        TextView tiempo11 = findViewById(R.id.secs11);
        tiempo11.setText(Dia13.timeSerie);

        TextView tiempo12 = findViewById(R.id.secs12);
        tiempo12.setText(Dia13.timeSerie);

        TextView tiempo13 = findViewById(R.id.secs13);
        tiempo13.setText(Dia13.timeSerie);

        TextView tiempo14 = findViewById(R.id.secs14);
        tiempo14.setText(Dia13.timeSerie);

        TextView tiempo15 = findViewById(R.id.secs15);
        tiempo15.setText(Dia13.timeSerie);


        // Función de botón en cada ejercicio, al hacer clic se abrirá
        // la descripción del ejercicio pulsado.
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

        // Each row listener sets both flags before leaving, so a running countdown cancels on its
        // next tick and onFinish cannot open ActivityFrags over the detail screen. With isPaused
        // already true, onPause does not mark the timer for restart, so it resumes only through
        // the continue button.
        layoutEjer01.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;

                // DetailActCls receives the extras keys titulo, desc, gif and video. The gif extra
                // is the asset file name, not the image bytes.
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", ejercicio01);
                intent.putExtra("desc", desc01);
                // Qualified because the captured local GifImageView gif01 shadows the static field
                // inside this listener.
                intent.putExtra("gif", Dia13.gif01);
                // The value taken from Videos in onCreate, passed on unchanged.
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
                intent.putExtra("gif", Dia13.gif02);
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
                intent.putExtra("gif", Dia13.gif03);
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
                intent.putExtra("gif", Dia13.gif04);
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
                intent.putExtra("gif", Dia13.gif05);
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
                intent.putExtra("gif", Dia13.gif06);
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
                intent.putExtra("gif", Dia13.gif07);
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
                intent.putExtra("gif", Dia13.gif08);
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
                intent.putExtra("gif", Dia13.gif09);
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
                intent.putExtra("gif", Dia13.gif10);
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
                intent.putExtra("gif", Dia13.gif11);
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
                intent.putExtra("gif", Dia13.gif12);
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
                intent.putExtra("gif", Dia13.gif13);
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
                intent.putExtra("gif", Dia13.gif14);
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
                intent.putExtra("gif", Dia13.gif15);
                intent.putExtra("video", video15);
                startActivity(intent);
            }
        });


        progressBar = findViewById(R.id.progressBar);
        // Rotating 180 degrees mirrors the bar, so its filled part appears from the opposite side
        // as progress shrinks during the countdown.
        progressBar.setRotation(180);
        textView = findViewById(R.id.timer);
        textView2 = findViewById(R.id.timer2);

        // Shows the start prompt until the first running tick replaces the timer texts.
        textView2.setText(R.string.start);

        // Receives the activity as its context; later speech requests go through initQueue.
        ttsManager = new TTSManager();
        ttsManager.init(this);

        ImageView imageView = findViewById(R.id.buttonClose);

        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Routes the close icon through onBackPressed, so it also sets isCanceled and
                // opens Plan2Est.
                Dia13.this.onBackPressed();
            }
        });

        ImageView imageViewMenu = findViewById(R.id.buttonMenu);

        imageViewMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only constructs a DialogMenu with this activity; the instance is not kept.
                new DialogMenu(Dia13.this);
            }
        });

        ImageView insertar = findViewById(R.id.buttonEditar);

        insertar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only isPaused is set, so the countdown stops at its next tick and onResume does
                // not restart it after returning from settings.
                isPaused = true;
                Intent intent = new Intent(getApplication(), UserSettingsActivity.class);
                startActivity(intent);
            }
        });

        // Assigned after the listeners are registered, yet before any of them can run, because
        // clicks are delivered on the main thread only after onCreate returns.
        sharedPref = PreferenceManager.getDefaultSharedPreferences(this);

        ImageView buttonInfo = findViewById(R.id.buttonInfo);

        buttonInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A dialog does not pause the activity, so this flag is what stops the countdown.
                // Dismissing the dialog leaves it set, and only the continue button resumes.
                isPaused = true;

                new DialogInfo(Dia13.this);
            }
        });

        ImageView continuarPlan = findViewById(R.id.continuar);
        continuarPlan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Resumes from timeRemaining, which is 10000 ms on the first press and the last
                // stored tick after a pause.
                start();
            }
        });

        ImageView pausarPlanes = findViewById(R.id.pausa);
        pausarPlanes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The voice preference counts as true when it has never been saved. The timer
                // itself is not cancelled here; it stops itself on its next tick.
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }

                isPaused = true;
            }
        });

        onNewIntent(getIntent());
    }


    /**
     * Starts or resumes the countdown from timeRemaining. Clearing both flags first lets the new
     * timer's ticks proceed, and cancelling any previous timer keeps two timers from writing the
     * views and firing onFinish twice. Each call also queues the start2 phrase when voice is
     * enabled, including the restart from onResume.
     */
    private void start() {
        isPaused = false;
        isCanceled = false;

        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        // Built from timeRemaining and an interval of 100; each onTick receives the milliseconds
        // still left.
        countDownTimer = new CountDownTimer(timeRemaining, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    // Integer division drops the fraction: 7350 ms left shows "7" and, below, sets
                    // progress 73.
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    textView2.setText("");

                    int progress = (int) (millisUntilFinished / 100);
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                } else {
                    // A paused or cancelled timer stops itself here rather than being stopped by
                    // the listeners, so timeRemaining keeps the value from the last running tick.
                    cancel();
                }
            }

            @Override
            public void onFinish() {
                // Without this check, a flag set between the last tick and the end would still
                // start the routine.
                if (isPaused || isCanceled) return;

                // The "pito" preference controls the whistle and defaults to true.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(Dia13.this.getApplicationContext());
                }

                if (sharedPref.getBoolean("voz", true)) {
                    // Announces exercise 01's name as the countdown hands over.
                    ttsManager.initQueue(ejercicio01);
                }

                // The last tick can leave a small value, for example 1 when 100 to 199 ms were
                // left; this sets the bar to empty.
                progressBar.setProgress(0);

                Intent intent = new Intent(Dia13.this, ActivityFrags.class);
                startActivity(intent);
                overridePendingTransition(0, 0); //0 for no animation
                // finishAffinity closes this activity together with those below it in the task
                // that share its affinity, so back from ActivityFrags does not return here.
                finishAffinity();
            }
        }.start();

        // Queued right after the timer starts, on every call to start().
        if (sharedPref.getBoolean("voz", true)) {
            ttsManager.initQueue(getResources().getString(R.string.start2));
        }
    }

    /**
     * Non-static inner class whose constructor builds, styles and shows the dialog at once;
     * callers keep no reference.
     */
    public class DialogInfo {
        DialogInfo(Context context) {
            final Dialog dialog = new Dialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            // Cancelable, so the back key dismisses it just as the OK button does.
            dialog.setCancelable(true);
            // A transparent window background lets the layout's own background show. The window is
            // then stretched to full width and content height, given the DialogAnimation style and
            // anchored to the bottom.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.dialog_info_planes_rutina);
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            dialog.getWindow().setGravity(Gravity.BOTTOM);

            TextView Dia = dialog.findViewById(R.id.textDia);
            // Reads the static fields set in onCreate. textPlanes, textRutina, textDesc and
            // textCoach are string resource ids, while nDia, timeSerie and timePause are plain
            // strings.
            Dia.setText(nDia);

            TextView Planes = dialog.findViewById(R.id.textPlanes);
            Planes.setText(textPlanes);

            TextView Rutina = dialog.findViewById(R.id.textRutina);
            Rutina.setText(textRutina);

            TextView Desc = dialog.findViewById(R.id.textDesc);
            Desc.setText(textDesc);

            TextView Time = dialog.findViewById(R.id.textTimeEx);
            Time.setText(timeSerie);

            TextView Time2 = dialog.findViewById(R.id.textTimeRest);
            Time2.setText(timePause);

            TextView Desc2 = dialog.findViewById(R.id.textCoach);
            Desc2.setText(textCoach);

            Button dialogButton = dialog.findViewById(R.id.buttonOk);
            dialogButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Only closes the dialog; isPaused stays true, so the countdown waits for the
                    // continue button.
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
        // Marking the timer paused makes its next tick cancel it, and timeRemaining keeps the
        // point reached.
        if (resumeCountdown) isPaused = true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Only a timer that onPause found running is restarted, and the flag is cleared so a later
        // resume does not restart it again. A countdown the user paused, or left through a row,
        // settings or info, stays stopped.
        if (resumeCountdown) {
            resumeCountdown = false;
            start();
        }
    }

    @Override
    public void onBackPressed() {
        // isCanceled is set first so a running timer cannot reach onFinish and open ActivityFrags
        // after this screen closes. super is not called; Plan2Est is started instead.
        isCanceled = true;
        finish();
        startActivity(new Intent(Dia13.this, Plan2Est.class));
    }
}
