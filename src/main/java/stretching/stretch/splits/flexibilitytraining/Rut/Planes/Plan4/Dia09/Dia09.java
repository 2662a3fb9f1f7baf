/*
 * Sets up one stretching-day screen. It fills public static fields with the day's texts and with
 * fifteen exercise names, descriptions, GIF asset names and video references, then binds them to
 * the layout's rows, GIF views and time labels. Tapping a row stops the start countdown and opens
 * DetailActCls with that row's values as extras. The continue button runs a countdown whose ticks
 * update the seconds label, the progress bar and the stored remaining time; when it finishes, it
 * opens ActivityFrags and closes this activity along with those below it that share its affinity.
 * The row, pause, info and settings handlers share the isPaused and isCanceled flags, which each
 * tick checks; onPause and onResume use the same flags to decide whether to restart the countdown.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan4.Dia09;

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
import stretching.stretch.splits.flexibilitytraining.R;
import stretching.stretch.splits.flexibilitytraining.Rut.AConfig.DetailActCls;
import stretching.stretch.splits.flexibilitytraining.Rut.AConfig.SoundPool;
import stretching.stretch.splits.flexibilitytraining.Rut.AConfig.UserSettingsActivity;
import stretching.stretch.splits.flexibilitytraining.Rut.AConfig.helper.CountDownTimer;
import stretching.stretch.splits.flexibilitytraining.Rut.AConfig.helper.TTSManager;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan4.Dia09.w.ActivityFrags;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan4.Plan4Est;
import stretching.stretch.splits.flexibilitytraining.Videos;

/**
 * Activity for day 9 whose onCreate must run before DialogInfo or start(), because both read the
 * static fields and views that onCreate assigns.
 */
public class Dia09 extends AppCompatActivity {

    /**
     * The ejercicio, desc, video and gif fields are numbered by row: field NN feeds the views
     * textNN, gifNN and secsNN and the click handler of layoutEjerNN. Because they are static,
     * they outlive this instance and keep whatever the most recent onCreate stored.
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
     * Seconds per exercise and per rest, kept as strings because they are shown directly with
     * setText(CharSequence) and are never parsed in this class.
     */
    public static String timeSerie;
    public static String timePause;
    public static String nDia;
    /**
     * These five hold resource ids, not text. They go through setText(int), which looks up the
     * string, and imagenFondo goes through setImageResource.
     */
    public static int textDia;
    public static int textRutina;
    public static int textCoach;
    public static int textDesc;
    public static int textPlanes;
    public static int imagenFondo;

    /**
     * Read in the click and timer handlers for the "voz" (speech) and "pito" (whistle) keys. Each
     * lookup defaults to true when the key was never saved.
     */
    private SharedPreferences sharedPref;
    private TTSManager ttsManager = null;
    /**
     * Set by the pause button and by the info, settings and row handlers. The next tick then
     * cancels the timer, and onFinish returns early.
     */
    private boolean isPaused = false;
    /**
     * Set by row taps and by back. In the shown code it has the same effect as isPaused: a tick
     * cancels the timer and onFinish does nothing.
     */
    private boolean isCanceled = false;
    private ProgressBar progressBar;
    private TextView textView;
    private TextView textView2;
    /**
     * Milliseconds left on the start countdown, 10000 at first. Each live tick overwrites it, so
     * start() after a pause resumes from the last value shown rather than from ten seconds.
     */
    private long timeRemaining = 10000;
    /**
     * Only one timer is kept. start() cancels the previous one before replacing it, so two timers
     * never drive the same views.
     */
    private CountDownTimer countDownTimer;
    /**
     * Set in onPause only when a countdown was running. onResume consumes it so that the countdown
     * restarts once.
     */
    private boolean resumeCountdown = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Locks the screen to portrait, so rotation does not recreate the activity and reset
        // timeRemaining.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        //TODO contentView
        setContentView(R.layout.activity_clase_est_planes);

        //TODO Variables.
        nDia = "9";
        // The static descriptive fields are assigned before any view reads them, because the lines
        // below and DialogInfo pass them straight to setText.
        textDia = R.string.dia9;
        textRutina = R.string.est_warm_02;
        textCoach = R.string.est_plans_04_desc;
        textDesc = R.string.Desc_estiramientoa;
        textPlanes = R.string.est_plans_04;
        imagenFondo = R.drawable.est_plans_04;

        //TODO Main.
        ImageView image = findViewById(R.id.image);
        image.setImageResource(imagenFondo);
        TextView titulo = findViewById(R.id.titulo);
        titulo.setText(textRutina);
        TextView desc = findViewById(R.id.desc);
        desc.setText(textDesc);
        TextView textD = findViewById(R.id.textDia);
        // nDia is a String, so this uses setText(CharSequence) and shows "9" literally rather than
        // looking up a resource.
        textD.setText(nDia);

        //TODO Tiempos
        timeSerie = "30";
        timePause = "15";

        //TODO Ejercicios.

        ejercicio01 = getResources().getString(R.string.est_10);
        // Names and descriptions come from localized resources, while the GIF names are fixed
        // asset file names loaded later with getAssets().open.
        desc01 = getResources().getString(R.string.Desc_est_10);
        gif01 = "est_10.gif";
        video01 = Videos.est_10;

        ejercicio02 = getResources().getString(R.string.est_11);
        desc02 = getResources().getString(R.string.Desc_est_11);
        gif02 = "est_11.gif";
        video02 = Videos.est_11;

        ejercicio03 = getResources().getString(R.string.est_19);
        desc03 = getResources().getString(R.string.Desc_est_19);
        gif03 = "est_19.gif";
        video03 = Videos.est_19;

        ejercicio04 = getResources().getString(R.string.est_20);
        desc04 = getResources().getString(R.string.Desc_est_20);
        gif04 = "est_20.gif";
        video04 = Videos.est_20;

        ejercicio05 = getResources().getString(R.string.est_30);
        desc05 = getResources().getString(R.string.Desc_est_30);
        gif05 = "est_30.gif";
        video05 = Videos.est_30;

        ejercicio06 = getResources().getString(R.string.est_39);
        desc06 = getResources().getString(R.string.Desc_est_39);
        gif06 = "est_39.gif";
        video06 = Videos.est_39;

        ejercicio07 = getResources().getString(R.string.est_40);
        desc07 = getResources().getString(R.string.Desc_est_40);
        gif07 = "est_40.gif";
        video07 = Videos.est_40;

        ejercicio08 = getResources().getString(R.string.est_67);
        desc08 = getResources().getString(R.string.Desc_est_67);
        gif08 = "est_67.gif";
        video08 = Videos.est_67;

        ejercicio09 = getResources().getString(R.string.est_68);
        desc09 = getResources().getString(R.string.Desc_est_68);
        gif09 = "est_68.gif";
        video09 = Videos.est_68;

        // Rows 10 to 15 repeat the exercises of rows 1 to 6 in the same order, so the day runs
        // that block of exercises twice.
        ejercicio10 = getResources().getString(R.string.est_10);
        desc10 = getResources().getString(R.string.Desc_est_10);
        gif10 = "est_10.gif";
        video10 = Videos.est_10;

        ejercicio11 = getResources().getString(R.string.est_11);
        desc11 = getResources().getString(R.string.Desc_est_11);
        gif11 = "est_11.gif";
        video11 = Videos.est_11;

        ejercicio12 = getResources().getString(R.string.est_19);
        desc12 = getResources().getString(R.string.Desc_est_19);
        gif12 = "est_19.gif";
        video12 = Videos.est_19;

        ejercicio13 = getResources().getString(R.string.est_20);
        desc13 = getResources().getString(R.string.Desc_est_20);
        gif13 = "est_20.gif";
        video13 = Videos.est_20;

        ejercicio14 = getResources().getString(R.string.est_30);
        desc14 = getResources().getString(R.string.Desc_est_30);
        gif14 = "est_30.gif";
        video14 = Videos.est_30;

        ejercicio15 = getResources().getString(R.string.est_39);
        desc15 = getResources().getString(R.string.Desc_est_39);
        gif15 = "est_39.gif";
        video15 = Videos.est_39;


        //TODO Textos de los ejercicios.
        TextView tt01 = findViewById(R.id.text01);
        // Each TextView id textNN takes the name from the field with the same number. The views
        // must exist in activity_clase_est_planes, or findViewById returns null and setText
        // throws.
        tt01.setText(ejercicio01);

        TextView tt02 = findViewById(R.id.text02);
        tt02.setText(ejercicio02);

        TextView tt03 = findViewById(R.id.text03);
        tt03.setText(ejercicio03);

        TextView tt04 = findViewById(R.id.text04);
        tt04.setText(ejercicio04);

        TextView tt05 = findViewById(R.id.text05);
        tt05.setText(ejercicio05);

        TextView tt06 = findViewById(R.id.text06);
        tt06.setText(ejercicio06);

        TextView tt07 = findViewById(R.id.text07);
        tt07.setText(ejercicio07);

        TextView tt08 = findViewById(R.id.text08);
        tt08.setText(ejercicio08);

        TextView tt09 = findViewById(R.id.text09);
        tt09.setText(ejercicio09);

        TextView tt10 = findViewById(R.id.text10);
        tt10.setText(ejercicio10);

        TextView tt11 = findViewById(R.id.text11);
        tt11.setText(ejercicio11);

        TextView tt12 = findViewById(R.id.text12);
        tt12.setText(ejercicio12);

        TextView tt13 = findViewById(R.id.text13);
        tt13.setText(ejercicio13);

        TextView tt14 = findViewById(R.id.text14);
        tt14.setText(ejercicio14);

        TextView tt15 = findViewById(R.id.text15);
        tt15.setText(ejercicio15);


        //TODO Gifs de los ejercicios.

        GifImageView viewt01 = findViewById(R.id.gif01);
        try {
            // Reads the whole GIF asset into memory and hands the bytes to the view before
            // starting its animation. An IOException from opening or reading is caught and
            // ignored, so that view shows nothing and the remaining rows still load.
            viewt01.setBytes(IOUtils.toByteArray(getAssets().open(gif01)));
            viewt01.startAnimation();
        } catch (IOException e) {
        }

        GifImageView viewt02 = findViewById(R.id.gif02);
        try {
            viewt02.setBytes(IOUtils.toByteArray(getAssets().open(gif02)));
            viewt02.startAnimation();
        } catch (IOException e) {
        }

        GifImageView viewt03 = findViewById(R.id.gif03);
        try {
            viewt03.setBytes(IOUtils.toByteArray(getAssets().open(gif03)));
            viewt03.startAnimation();
        } catch (IOException e) {
        }

        GifImageView viewt04 = findViewById(R.id.gif04);
        try {
            viewt04.setBytes(IOUtils.toByteArray(getAssets().open(gif04)));
            viewt04.startAnimation();
        } catch (IOException e) {
        }

        GifImageView viewt05 = findViewById(R.id.gif05);
        try {
            viewt05.setBytes(IOUtils.toByteArray(getAssets().open(gif05)));
            viewt05.startAnimation();
        } catch (IOException e) {
        }

        GifImageView viewt06 = findViewById(R.id.gif06);
        try {
            viewt06.setBytes(IOUtils.toByteArray(getAssets().open(gif06)));
            viewt06.startAnimation();
        } catch (IOException e) {
        }

        GifImageView viewt07 = findViewById(R.id.gif07);
        try {
            viewt07.setBytes(IOUtils.toByteArray(getAssets().open(gif07)));
            viewt07.startAnimation();
        } catch (IOException e) {
        }

        GifImageView viewt08 = findViewById(R.id.gif08);
        try {
            viewt08.setBytes(IOUtils.toByteArray(getAssets().open(gif08)));
            viewt08.startAnimation();
        } catch (IOException e) {
        }

        GifImageView viewt09 = findViewById(R.id.gif09);
        try {
            viewt09.setBytes(IOUtils.toByteArray(getAssets().open(gif09)));
            viewt09.startAnimation();
        } catch (IOException e) {
        }

        GifImageView viewt10 = findViewById(R.id.gif10);
        try {
            viewt10.setBytes(IOUtils.toByteArray(getAssets().open(gif10)));
            viewt10.startAnimation();
        } catch (IOException e) {
        }

        GifImageView viewt11 = findViewById(R.id.gif11);
        try {
            viewt11.setBytes(IOUtils.toByteArray(getAssets().open(gif11)));
            viewt11.startAnimation();
        } catch (IOException e) {
        }

        GifImageView viewt12 = findViewById(R.id.gif12);
        try {
            viewt12.setBytes(IOUtils.toByteArray(getAssets().open(gif12)));
            viewt12.startAnimation();
        } catch (IOException e) {
        }

        GifImageView viewt13 = findViewById(R.id.gif13);
        try {
            viewt13.setBytes(IOUtils.toByteArray(getAssets().open(gif13)));
            viewt13.startAnimation();
        } catch (IOException e) {
        }

        GifImageView viewt14 = findViewById(R.id.gif14);
        try {
            viewt14.setBytes(IOUtils.toByteArray(getAssets().open(gif14)));
            viewt14.startAnimation();
        } catch (IOException e) {
        }

        GifImageView viewt15 = findViewById(R.id.gif15);
        try {
            viewt15.setBytes(IOUtils.toByteArray(getAssets().open(gif15)));
            viewt15.startAnimation();
        } catch (IOException e) {
        }


        //TODO timeseries
        TextView tts1 = findViewById(R.id.secs01);
        // Every row shows the same per-exercise duration, because all fifteen labels take
        // timeSerie.
        tts1.setText(timeSerie);

        TextView tts2 = findViewById(R.id.secs02);
        tts2.setText(timeSerie);

        TextView tts3 = findViewById(R.id.secs03);
        tts3.setText(timeSerie);

        TextView tts4 = findViewById(R.id.secs04);
        tts4.setText(timeSerie);

        TextView tts5 = findViewById(R.id.secs05);
        tts5.setText(timeSerie);

        TextView tts6 = findViewById(R.id.secs06);
        tts6.setText(timeSerie);

        TextView tts7 = findViewById(R.id.secs07);
        tts7.setText(timeSerie);

        TextView tts8 = findViewById(R.id.secs08);
        tts8.setText(timeSerie);

        TextView tts9 = findViewById(R.id.secs09);
        tts9.setText(timeSerie);

        TextView tts10 = findViewById(R.id.secs10);
        tts10.setText(timeSerie);

        TextView tts11 = findViewById(R.id.secs11);
        tts11.setText(timeSerie);

        TextView tts12 = findViewById(R.id.secs12);
        tts12.setText(timeSerie);

        TextView tts13 = findViewById(R.id.secs13);
        tts13.setText(timeSerie);

        TextView tts14 = findViewById(R.id.secs14);
        tts14.setText(timeSerie);

        TextView tts15 = findViewById(R.id.secs15);
        tts15.setText(timeSerie);


        //TODO LayoutEjercicio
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

        //TODO OnClickListener ejercicios
        layoutEjer01.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Setting both flags stops a running start countdown at its next tick. onPause
                // then finds the flags set and leaves resumeCountdown false, so returning from the
                // detail screen does not restart the countdown; the user must press continue.
                isPaused = true;
                isCanceled = true;
                // The keys "titulo", "desc", "gif" and "video" are the extras this activity sends
                // to DetailActCls, and all fifteen row handlers below use the same keys.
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
        

        //TODO ProgresBar
        progressBar = (ProgressBar)findViewById(R.id.progressBar);
        // Rotated half a turn, so the fill is drawn from the opposite end as the progress value
        // falls from 100 toward 0.
        progressBar.setRotation(180);
        textView = (TextView)findViewById(R.id.timer);
        textView2 = (TextView)findViewById(R.id.timer2);
        // Shows the start prompt under the timer. The first live tick clears it.
        textView2.setText(R.string.start);


        //TODO textToSpeech
        ttsManager = new TTSManager();
        // Initialized here, before any handler can call initQueue, because the pause button and
        // start() both use ttsManager.
        ttsManager.init(this);

        //TODO Botón cerrar actividad.
        ImageView close = findViewById(R.id.buttonClose);
        // Routed through onBackPressed, so the close icon and the system back action both cancel
        // the countdown and open Plan4Est.
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });


        //TODO Botón menú de navegación.
        ImageView menu = findViewById(R.id.buttonMenu);
        menu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The dialog object is not stored. It is constructed with this activity as
                // context, and its own code decides what it shows.
                new DialogMenu(Dia09.this);
            }
        });


        //TODO Botón edición de usuario.
        ImageView editar = findViewById(R.id.buttonEditar);
        editar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only isPaused is set here, and that is enough to stop the countdown. Because
                // onPause then sees isPaused, the countdown is not restarted automatically on
                // return.
                isPaused = true;
                startActivity(new Intent(getApplication(), UserSettingsActivity.class));
            }
        });

        //TODO SharedPreferences para obtener los datos del usuario.
        sharedPref = PreferenceManager.getDefaultSharedPreferences(this);

        //TODO Botón información de temporizador y series.
        ImageView info = findViewById(R.id.buttonInfo);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                // Pauses the countdown before building the info sheet. The sheet reads the static
                // day fields, so it relies on onCreate having run.
                new DialogInfo(Dia09.this);
            }
        });

        //TODO Botón continuar.
        ImageView start = findViewById(R.id.continuar);
        start.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each press starts a new timer from timeRemaining. A paused countdown therefore
                // resumes where it stopped, and a running one restarts from its current value.
                start();
            }
        });

        //TODO Botón pausa con textoVoz.
        ImageView pausa = findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Speaks the pause phrase only when the "voz" preference is on or unset. The flag
                // is set either way, and the countdown stops on its next tick.
                if (sharedPref.getBoolean("voz", true)){
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));}
                isPaused = true;
            }
        });

        // Passes the launching intent to onNewIntent, which this class does not override, so the
        // superclass handling receives it once at creation.
        onNewIntent(getIntent());

    }

    /**
     * Clears both flags first, because the tick handler cancels itself whenever either flag is
     * set.
     */
    private void start() {
        isPaused = false;
        isCanceled = false;
        // Cancels the earlier timer so that it stops driving the views and cannot reach onFinish,
        // which would open the next screen twice.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        // A tick interval of 100 ms makes millisUntilFinished / 100 run from 100 to 0, which
        // matches a progress bar whose maximum is 100.
        countDownTimer = new CountDownTimer(timeRemaining, 100) {
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    // Integer division truncates the count. At 9950 ms left it shows 9, and at 999
                    // ms it shows 0.
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    textView2.setText("");
                    // For example, 4550 ms left gives progress 45.
                    int progress = (int) (millisUntilFinished / 100);
                    progressBar.setProgress(progress);
                    // Saved on each live tick, so a later start() resumes from here. A tick that
                    // arrives after a pause does not overwrite it.
                    timeRemaining = millisUntilFinished;
                } else {
                    // The timer stops itself from inside the tick, so pausing needs only a flag
                    // change and no reference to the timer.
                    cancel();
                }

            }

            public void onFinish() {
                // Guards against a finish that arrives after a pause or cancel, so the next screen
                // opens only when the countdown ran to zero undisturbed.
                if (isPaused || isCanceled) return;
                // Plays the whistle when "pito" is on or unset, then announces the name of the
                // first exercise when "voz" is on or unset.
                if (sharedPref.getBoolean("pito", true)){SoundPool.playWhistle(getApplicationContext());}
                if (sharedPref.getBoolean("voz", true)){
                    ttsManager.initQueue(ejercicio01);}
                progressBar.setProgress(0);
                Intent intent = new Intent(Dia09.this, ActivityFrags.class);
                startActivity(intent);
                // Passing 0 for both animations switches off the transition between this screen
                // and ActivityFrags.
                overridePendingTransition(0, 0);
                // Closes this activity and those below it in the task that share its affinity, so
                // back from ActivityFrags does not return to this start screen.
                finishAffinity();
            }

        }.start();
        // Announces the start phrase once the timer is already created, as long as speech is on or
        // unset.
        if (sharedPref.getBoolean("voz", true)){
            String textoInicio = getResources().getString(R.string.start2);        ttsManager.initQueue(textoInicio);}
    }


    //TODO DialogInfo.
    public class DialogInfo {

        /**
         * The whole sheet is built and shown in this constructor, so creating the object is enough
         * and no reference needs to be kept.
         */
        DialogInfo(Context mContext) {

            final Dialog dialog = new Dialog(mContext);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(true);
            // The transparent window background lets the layout's own shape show, and the next
            // lines make the sheet full width, anchored at the bottom and animated with
            // DialogAnimation.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
            dialog.setContentView(R.layout.dialog_info_planes_rutina);
            dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            dialog.getWindow().setGravity(Gravity.BOTTOM);

            TextView textD = dialog.findViewById(R.id.textDia);
            // Reads the static fields that onCreate sets. nDia and the two time strings go in as
            // text, while textPlanes, textRutina, textDesc and textCoach are resource ids.
            textD.setText(nDia);

            TextView textP = dialog.findViewById(R.id.textPlanes);
            textP.setText(textPlanes);

            TextView textR = dialog.findViewById(R.id.textRutina);
            textR.setText(textRutina);

            TextView textD2 = dialog.findViewById(R.id.textDesc);
            textD2.setText(textDesc);

            TextView timeE = dialog.findViewById(R.id.textTimeEx);
            // The exercise and rest durations appear here as bare second counts, the same strings
            // used for the row labels.
            timeE.setText(timeSerie);

            TextView timeR = dialog.findViewById(R.id.textTimeRest);
            timeR.setText(timePause);

            TextView coach = dialog.findViewById(R.id.textCoach);
            coach.setText(textCoach);

            Button btOk = dialog.findViewById(R.id.buttonOk);
            btOk.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });

            // The OK button dismisses the sheet. Because it is cancelable, back or a touch outside
            // also closes it, and none of these resumes the countdown.
            dialog.show();

        }

    }

    @Override
    protected void onPause() {
        super.onPause();
        // A countdown still running stops while the screen is hidden, so it cannot open the
        // routine in the background. onResume starts it again.
        resumeCountdown = countDownTimer != null && !isPaused && !isCanceled;
        // Setting isPaused stops the timer at its next tick. Because resumeCountdown is set only
        // while the timer was live, a countdown the user paused stays paused after resume.
        if (resumeCountdown) isPaused = true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The flag is cleared before start() so that the restart happens once; start() then clears
        // isPaused and continues from timeRemaining.
        if (resumeCountdown) {
            resumeCountdown = false;
            start();
        }
    }

    //TODO Botón atrás, finalicia el timer actual.
    @Override
    public void onBackPressed() {
        // Setting isCanceled before finish makes a still-running timer cancel itself at its next
        // tick and return early from onFinish, so it cannot open ActivityFrags after leaving.
        isCanceled = true;
        finish();
        // Opens Plan4Est instead of calling the superclass handler, so back always leads to the
        // plan screen.
        startActivity(new Intent (this, Plan4Est.class));
    }
}
