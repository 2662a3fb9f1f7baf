/*
 * Shows the routine for day 25 of a stretching plan and runs a short countdown that opens the
 * exercise sequence screen. onCreate stores fifteen exercise slots (name, description, GIF asset
 * name, video reference) in public static fields and binds each slot to its row: a title, an
 * animated GIF read from the app assets, a "30" label and a tap target that opens the detail
 * screen. The continue button calls start(), which builds a CountDownTimer from timeRemaining. The
 * pause, settings and info buttons, row taps and back only set isPaused or isCanceled; the next
 * tick sees the flag and cancels the timer, and timeRemaining keeps the last value so the next
 * start() resumes from it. onPause and onResume stop and restart a countdown that was running when
 * the screen was hidden, and an unpaused finish whistles, speaks the first exercise, opens
 * ActivityFrags and closes this screen's affinity stack.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan3.Dia25;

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
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan3.Dia25.exercises.ActivityFrags;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan3.Plan3Est;
import stretching.stretch.splits.flexibilitytraining.Videos;

/**
 * Holds the countdown state per instance, while the exercise data lives in static fields that each
 * onCreate overwrites with the same constants.
 */
public class Dia25 extends AppCompatActivity {

    /**
     * Default shared preferences, assigned in onCreate before any click can run; read for the
     * "voz" and "pito" switches, both of which default to true when unset.
     */
    private SharedPreferences sharedPref;
    /**
     * Text-to-speech helper created in onCreate; the pause, start and first-exercise cues all go
     * through its initQueue.
     */
    private TTSManager ttsManager = null;
    /**
     * Set by the pause, settings and info buttons and by row taps; while it is true the next timer
     * tick cancels the timer and onFinish does nothing. Only start() clears it.
     */
    private boolean isPaused = false;
    /**
     * Set by row taps and onBackPressed; the timer treats it like isPaused, and it is likewise
     * cleared only by start().
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds still left on the start countdown, 10 s at first. Each running tick stores its
     * value here, so a stopped timer resumes where it was: if it is paused at 6300 ms, the next
     * start() counts down from 6300 instead of 10000.
     */
    private long timeRemaining = 10000;
    /**
     * Current timer, null until the first start(); onPause reads null as "no countdown was ever
     * begun".
     */
    private CountDownTimer countDownTimer;
    /**
     * True only between an onPause that interrupted a running countdown and the onResume that
     * restarts it.
     */
    private boolean resumeCountdown = false;
    private TextView textView; //Cuenta atrás
    private TextView textView2; //Titulo Empezar
    /**
     * Shows the remaining tenths of a second; rotated 180 degrees in onCreate.
     */
    private ProgressBar progressBar;
    /**
     * String and drawable resource ids set in onCreate; DialogInfo reads several of them through
     * the class name.
     */
    public static int textDia;
    public static int textRutina;
    public static int textDesc;
    public static int textCoach;
    public static int textPlanes;
    public static int imagenFondo;
    /**
     * Exercise names for the fifteen slots in display order, resolved from string resources in
     * onCreate; slot 01 is also spoken when the countdown ends.
     */
    public static String ejercicio01,ejercicio02,ejercicio03,ejercicio04,ejercicio05,ejercicio06,ejercicio07,ejercicio08,ejercicio09,ejercicio10,ejercicio11,ejercicio12,ejercicio13,ejercicio14,ejercicio15;
    /**
     * Per-slot descriptions, forwarded to the detail screen on a row tap.
     */
    public static String desc01,desc02,desc03,desc04,desc05,desc06,desc07,desc08,desc09,desc10,desc11,desc12,desc13,desc14,desc15;
    /**
     * Asset file names of each slot's GIF, opened with getAssets() in onCreate and forwarded to
     * the detail screen.
     */
    public static String gif01,gif02,gif03,gif04,gif05,gif06,gif07,gif08,gif09,gif10,gif11,gif12,gif13,gif14,gif15;
    /**
     * Video references copied from Videos and forwarded unchanged to the detail screen.
     */
    public static String video01,video02,video03,video04,video05,video06,video07,video08,video09,video10,video11,video12,video13,video14,video15;
    /**
     * Seconds per exercise, seconds per rest and the day number, kept as display strings; none of
     * them feeds the countdown, which runs on timeRemaining.
     */
    public static String timeSerie,timePause,nDia;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Locks the screen to portrait so turning the device does not recreate the activity; a
        // recreation would begin again with timeRemaining at 10000 and no timer.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        // The layout must be set before the findViewById calls below, which would otherwise return
        // null.
        setContentView(R.layout.activity_clase_est_planes);
        
        // Day number as text, shown in the header and in DialogInfo.
        nDia = "25";
        //imagenFondo
        textDia = R.string.dia25;
        textRutina = R.string.est_warm_01;
        textCoach = R.string.est_plans_03_desc;
        textDesc = R.string.Desc_estiramientoa;
        textPlanes = R.string.est_plans_03;
        imagenFondo = R.drawable.est_plans_03;
        // The header image shows the drawable held in imagenFondo.
        ImageView imagen = findViewById(R.id.image);
        imagen.setImageResource(imagenFondo);
        // These local names shadow the static fields, so the field values are read through Dia25
        // explicitly.
        TextView textRutina = findViewById(R.id.titulo);
        textRutina.setText(Dia25.textRutina);
        TextView textDesc = findViewById(R.id.desc);
        textDesc.setText(Dia25.textDesc);
        TextView textDia = findViewById(R.id.textDia);
        // The header day label takes the text nDia, not the textDia resource.
        textDia.setText(nDia);
        
        // Label text only: every exercise row shows "30", and DialogInfo shows both values.
        timeSerie = "30";
        timePause = "15";

        //EJERCICIO01
        ejercicio01 = getResources().getString(R.string.est_59);
        // getString resolves against the locale in effect when onCreate runs, so a language change
        // appears only after the next onCreate.
        desc01 = getResources().getString(R.string.Desc_est_59);
        // Plain file name in the assets folder, opened further down with getAssets().open.
        gif01 = "est_59.gif";
        // Video reference from Videos, kept for the detail screen.
        video01 = Videos.est_59;

        //EJERCICIO02
        ejercicio02 = getResources().getString(R.string.est_61);
        desc02 = getResources().getString(R.string.Desc_est_61);
        gif02 = "est_61.gif";
        video02 = Videos.est_61;

        //EJERCICIO03
        ejercicio03 = getResources().getString(R.string.est_49);
        desc03 = getResources().getString(R.string.Desc_est_49);
        gif03 = "est_49.gif";
        video03 = Videos.est_49;

        //EJERCICIO04
        ejercicio04 = getResources().getString(R.string.est_06);
        desc04 = getResources().getString(R.string.Desc_est_06);
        gif04 = "est_06.gif";
        video04 = Videos.est_06;

        //EJERCICIO05
        ejercicio05 = getResources().getString(R.string.est_63);
        desc05 = getResources().getString(R.string.Desc_est_63);
        gif05 = "est_63.gif";
        video05 = Videos.est_63;
        
        //EJERCICIO06
        ejercicio06 = getResources().getString(R.string.est_06);
        // Slot 06 repeats the exercise of slot 04.
        desc06 = getResources().getString(R.string.Desc_est_06);
        gif06 = "est_06.gif";
        video06 = Videos.est_06;

        //EJERCICIO07
        ejercicio07 = getResources().getString(R.string.est_73);
        desc07 = getResources().getString(R.string.Desc_est_73);
        gif07 = "est_73.gif";
        video07 = Videos.est_73;

        //EJERCICIO08
        ejercicio08 = getResources().getString(R.string.est_74);
        desc08 = getResources().getString(R.string.Desc_est_74);
        gif08 = "est_74.gif";
        video08 = Videos.est_74;

        //EJERCICIO09
        ejercicio09 = getResources().getString(R.string.est_12);
        desc09 = getResources().getString(R.string.Desc_est_12);
        gif09 = "est_12.gif";
        video09 = Videos.est_12;

        //EJERCICIO10
        ejercicio10 = getResources().getString(R.string.est_12);
        // Slot 10 repeats slot 09, so the same exercise appears twice in a row.
        desc10 = getResources().getString(R.string.Desc_est_12);
        gif10 = "est_12.gif";
        video10 = Videos.est_12;

        //EJERCICIO11
        ejercicio11 = getResources().getString(R.string.est_59);
        // Slots 11 to 15 repeat slots 01 to 05 in the same order.
        desc11 = getResources().getString(R.string.Desc_est_59);
        gif11 = "est_59.gif";
        video11 = Videos.est_59;

        //EJERCICIO12
        ejercicio12 = getResources().getString(R.string.est_61);
        desc12 = getResources().getString(R.string.Desc_est_61);
        gif12 = "est_61.gif";
        video12 = Videos.est_61;

        //EJERCICIO13
        ejercicio13 = getResources().getString(R.string.est_49);
        desc13 = getResources().getString(R.string.Desc_est_49);
        gif13 = "est_49.gif";
        video13 = Videos.est_49;

        //EJERCICIO14
        ejercicio14 = getResources().getString(R.string.est_06);
        desc14 = getResources().getString(R.string.Desc_est_06);
        gif14 = "est_06.gif";
        video14 = Videos.est_06;

        //EJERCICIO15
        ejercicio15 = getResources().getString(R.string.est_63);
        desc15 = getResources().getString(R.string.Desc_est_63);
        gif15 = "est_63.gif";
        video15 = Videos.est_63;

        //CREAR BLOQUE EJERCICIO
        TextView textEjercicio01 = findViewById(R.id.text01);
        // Row N uses the ids textN, gifN, secsN and layoutEjerN; keeping those suffixes aligned is
        // what ties a title, an animation, a time and a tap target to the same slot.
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

        // Each GIF block reads the named asset fully into memory, hands the bytes to the
        // GifImageView and starts the animation.
        GifImageView gifImageView01 = findViewById(R.id.gif01);
        // If opening or reading throws IOException, the empty catch swallows it and this row shows
        // no animation; each block is separate, so the other rows still load.
        try {
            InputStream inputStream01 = getAssets().open(""+gif01);
            // IOUtils.toByteArray reads the stream to its end before the bytes go to the view.
            byte[] bytes01 = IOUtils.toByteArray(inputStream01);
            gifImageView01.setBytes(bytes01);
            gifImageView01.startAnimation();
        } catch (IOException ignored) {
        }

        GifImageView gifImageView02 = findViewById(R.id.gif02);
        try {
            InputStream inputStream02 = getAssets().open(""+gif02);
            byte[] bytes02 = IOUtils.toByteArray(inputStream02);
            gifImageView02.setBytes(bytes02);
            gifImageView02.startAnimation();
        } catch (IOException ignored) {
        }

        GifImageView gifImageView03 = findViewById(R.id.gif03);
        try {
            InputStream inputStream03 = getAssets().open(""+gif03);
            byte[] bytes03 = IOUtils.toByteArray(inputStream03);
            gifImageView03.setBytes(bytes03);
            gifImageView03.startAnimation();
        } catch (IOException ignored) {
        }

        GifImageView gifImageView04 = findViewById(R.id.gif04);
        try {
            InputStream inputStream04 = getAssets().open(""+gif04);
            byte[] bytes04 = IOUtils.toByteArray(inputStream04);
            gifImageView04.setBytes(bytes04);
            gifImageView04.startAnimation();
        } catch (IOException ignored) {
        }

        GifImageView gifImageView05 = findViewById(R.id.gif05);
        try {
            InputStream inputStream05 = getAssets().open(""+gif05);
            byte[] bytes05 = IOUtils.toByteArray(inputStream05);
            gifImageView05.setBytes(bytes05);
            gifImageView05.startAnimation();
        } catch (IOException ignored) {
        }

        GifImageView gifImageView06 = findViewById(R.id.gif06);
        try {
            InputStream inputStream06 = getAssets().open(""+gif06);
            byte[] bytes06 = IOUtils.toByteArray(inputStream06);
            gifImageView06.setBytes(bytes06);
            gifImageView06.startAnimation();
        } catch (IOException ignored) {
        }

        GifImageView gifImageView07 = findViewById(R.id.gif07);
        try {
            InputStream inputStream07 = getAssets().open(""+gif07);
            byte[] bytes07 = IOUtils.toByteArray(inputStream07);
            gifImageView07.setBytes(bytes07);
            gifImageView07.startAnimation();
        } catch (IOException ignored) {
        }

        GifImageView gifImageView08 = findViewById(R.id.gif08);
        try {
            InputStream inputStream08 = getAssets().open(""+gif08);
            byte[] bytes08 = IOUtils.toByteArray(inputStream08);
            gifImageView08.setBytes(bytes08);
            gifImageView08.startAnimation();
        } catch (IOException ignored) {
        }

        GifImageView gifImageView09 = findViewById(R.id.gif09);
        try {
            InputStream inputStream09 = getAssets().open(""+gif09);
            byte[] bytes09 = IOUtils.toByteArray(inputStream09);
            gifImageView09.setBytes(bytes09);
            gifImageView09.startAnimation();
        } catch (IOException ignored) {
        }

        GifImageView gifImageView10 = findViewById(R.id.gif10);
        try {
            InputStream inputStream10 = getAssets().open(""+gif10);
            byte[] bytes10 = IOUtils.toByteArray(inputStream10);
            gifImageView10.setBytes(bytes10);
            gifImageView10.startAnimation();
        } catch (IOException ignored) {
        }

        GifImageView gifImageView11 = findViewById(R.id.gif11);
        try {
            InputStream inputStream11 = getAssets().open(""+gif11);
            byte[] bytes11 = IOUtils.toByteArray(inputStream11);
            gifImageView11.setBytes(bytes11);
            gifImageView11.startAnimation();
        } catch (IOException ignored) {
        }

        GifImageView gifImageView12 = findViewById(R.id.gif12);
        try {
            InputStream inputStream12 = getAssets().open(""+gif12);
            byte[] bytes12 = IOUtils.toByteArray(inputStream12);
            gifImageView12.setBytes(bytes12);
            gifImageView12.startAnimation();
        } catch (IOException ignored) {
        }

        GifImageView gifImageView13 = findViewById(R.id.gif13);
        try {
            InputStream inputStream13 = getAssets().open(""+gif13);
            byte[] bytes13 = IOUtils.toByteArray(inputStream13);
            gifImageView13.setBytes(bytes13);
            gifImageView13.startAnimation();
        } catch (IOException ignored) {
        }

        GifImageView gifImageView14 = findViewById(R.id.gif14);
        try {
            InputStream inputStream14 = getAssets().open(""+gif14);
            byte[] bytes14 = IOUtils.toByteArray(inputStream14);
            gifImageView14.setBytes(bytes14);
            gifImageView14.startAnimation();
        } catch (IOException ignored) {
        }

        // Last slot; all fifteen assets are read on the main thread during onCreate.
        GifImageView gifImageView15 = findViewById(R.id.gif15);
        try {
            InputStream inputStream15 = getAssets().open(""+gif15);
            byte[] bytes15 = IOUtils.toByteArray(inputStream15);
            gifImageView15.setBytes(bytes15);
            gifImageView15.startAnimation();
        } catch (IOException ignored) {
        }

        //SERIES

        
        TextView tEjercicio01 = findViewById(R.id.secs01);
        // Every row shows the same timeSerie string.
        tEjercicio01.setText(timeSerie);

        
        TextView tEjercicio02 = findViewById(R.id.secs02);
        tEjercicio02.setText(timeSerie);

        
        TextView tEjercicio03 = findViewById(R.id.secs03);
        tEjercicio03.setText(timeSerie);

        
        TextView tEjercicio04 = findViewById(R.id.secs04);
        tEjercicio04.setText(timeSerie);

        
        TextView tEjercicio05 = findViewById(R.id.secs05);
        tEjercicio05.setText(timeSerie);

        
        TextView tEjercicio06 = findViewById(R.id.secs06);
        tEjercicio06.setText(timeSerie);

        
        TextView tEjercicio07 = findViewById(R.id.secs07);
        tEjercicio07.setText(timeSerie);

        
        TextView tEjercicio08 = findViewById(R.id.secs08);
        tEjercicio08.setText(timeSerie);

        
        TextView tEjercicio09 = findViewById(R.id.secs09);
        tEjercicio09.setText(timeSerie);

        
        TextView tEjercicio10 = findViewById(R.id.secs10);
        tEjercicio10.setText(timeSerie);

        
        TextView tEjercicio11 = findViewById(R.id.secs11);
        tEjercicio11.setText(timeSerie);

        
        TextView tEjercicio12 = findViewById(R.id.secs12);
        tEjercicio12.setText(timeSerie);

        
        TextView tEjercicio13 = findViewById(R.id.secs13);
        tEjercicio13.setText(timeSerie);

        
        TextView tEjercicio14 = findViewById(R.id.secs14);
        tEjercicio14.setText(timeSerie);

        
        TextView tEjercicio15 = findViewById(R.id.secs15);
        tEjercicio15.setText(timeSerie);


        // Whole row containers, used as tap targets that open the detail screen.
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


        //INFO EJERCICIO01
        layoutEjer01.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both flags stop a running countdown at its next tick. Because isPaused is
                // already true when the activity then pauses, onPause does not mark the countdown
                // for restart, and the user must press continue to go on.
                isPaused = true;
                isCanceled = true;
                // The application context is enough to build this explicit intent; the launch goes
                // through this activity's startActivity.
                Context context = getApplicationContext();
                Intent intent = new Intent(context, DetailActCls.class);
                // The extras carry the slot's title, description, GIF asset name and video
                // reference under these four keys, and every row uses the same keys.
                intent.putExtra("titulo", ejercicio01);
                intent.putExtra("desc", desc01);
                intent.putExtra("gif", gif01);
                intent.putExtra("video", video01);
                startActivity(intent);

            }
        });

        //INFO EJERCICIO02
        layoutEjer02.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Context context = getApplicationContext();
                Intent intent = new Intent(context, DetailActCls.class);
                intent.putExtra("titulo", ejercicio02);
                intent.putExtra("desc", desc02);
                intent.putExtra("gif", gif02);
                intent.putExtra("video", video02);
                startActivity(intent);

            }
        });

        //INFO EJERCICIO03
        layoutEjer03.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                // Rows 03 to 15 follow the same steps as row 01; only the slot fields differ.
                isCanceled = true;                Context context = getApplicationContext();
                Intent intent = new Intent(context, DetailActCls.class);
                intent.putExtra("titulo", ejercicio03);
                intent.putExtra("desc", desc03);
                intent.putExtra("gif", gif03);
                intent.putExtra("video", video03);
                startActivity(intent);

            }
        });

        //INFO EJERCICIO04
        layoutEjer04.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;                Context context = getApplicationContext();
                Intent intent = new Intent(context, DetailActCls.class);
                intent.putExtra("titulo", ejercicio04);
                intent.putExtra("desc", desc04);
                intent.putExtra("gif", gif04);
                intent.putExtra("video", video04);
                startActivity(intent);

            }
        });

        //INFO EJERCICIO05
        layoutEjer05.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;                Context context = getApplicationContext();
                Intent intent = new Intent(context, DetailActCls.class);
                intent.putExtra("titulo", ejercicio05);
                intent.putExtra("desc", desc05);
                intent.putExtra("gif", gif05);
                intent.putExtra("video", video05);
                startActivity(intent);

            }
        });

        //INFO EJERCICIO06
        layoutEjer06.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;                Context context = getApplicationContext();
                Intent intent = new Intent(context, DetailActCls.class);
                intent.putExtra("titulo", ejercicio06);
                intent.putExtra("desc", desc06);
                intent.putExtra("gif", gif06);
                intent.putExtra("video", video06);
                startActivity(intent);

            }
        });

        //INFO EJERCICIO07
        layoutEjer07.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;                Context context = getApplicationContext();
                Intent intent = new Intent(context, DetailActCls.class);
                intent.putExtra("titulo", ejercicio07);
                intent.putExtra("desc", desc07);
                intent.putExtra("gif", gif07);
                intent.putExtra("video", video07);
                startActivity(intent);

            }
        });

        //INFO EJERCICIO08
        layoutEjer08.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;                Context context = getApplicationContext();
                Intent intent = new Intent(context, DetailActCls.class);
                intent.putExtra("titulo", ejercicio08);
                intent.putExtra("desc", desc08);
                intent.putExtra("gif", gif08);
                intent.putExtra("video", video08);
                startActivity(intent);

            }
        });

        //INFO EJERCICIO09
        layoutEjer09.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;                Context context = getApplicationContext();
                Intent intent = new Intent(context, DetailActCls.class);
                intent.putExtra("titulo", ejercicio09);
                intent.putExtra("desc", desc09);
                intent.putExtra("gif", gif09);
                intent.putExtra("video", video09);
                startActivity(intent);

            }
        });

        //INFO EJERCICIO10
        layoutEjer10.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;                Context context = getApplicationContext();
                Intent intent = new Intent(context, DetailActCls.class);
                intent.putExtra("titulo", ejercicio10);
                intent.putExtra("desc", desc10);
                intent.putExtra("gif", gif10);
                intent.putExtra("video", video10);
                startActivity(intent);

            }
        });

        //INFO EJERCICIO11
        layoutEjer11.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;                Context context = getApplicationContext();
                Intent intent = new Intent(context, DetailActCls.class);
                intent.putExtra("titulo", ejercicio11);
                intent.putExtra("desc", desc11);
                intent.putExtra("gif", gif11);
                intent.putExtra("video", video11);
                startActivity(intent);

            }
        });

        //INFO EJERCICIO12
        layoutEjer12.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;                Context context = getApplicationContext();
                Intent intent = new Intent(context, DetailActCls.class);
                intent.putExtra("titulo", ejercicio12);
                intent.putExtra("desc", desc12);
                intent.putExtra("gif", gif12);
                intent.putExtra("video", video12);
                startActivity(intent);

            }
        });

        //INFO EJERCICIO13
        layoutEjer13.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;                Context context = getApplicationContext();
                Intent intent = new Intent(context, DetailActCls.class);
                intent.putExtra("titulo", ejercicio13);
                intent.putExtra("desc", desc13);
                intent.putExtra("gif", gif13);
                intent.putExtra("video", video13);
                startActivity(intent);

            }
        });

        //INFO EJERCICIO14
        layoutEjer14.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;                Context context = getApplicationContext();
                Intent intent = new Intent(context, DetailActCls.class);
                intent.putExtra("titulo", ejercicio14);
                intent.putExtra("desc", desc14);
                intent.putExtra("gif", gif14);
                intent.putExtra("video", video14);
                startActivity(intent);

            }
        });

        //INFO EJERCICIO15
        layoutEjer15.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;                Context context = getApplicationContext();
                Intent intent = new Intent(context, DetailActCls.class);
                intent.putExtra("titulo", ejercicio15);
                intent.putExtra("desc", desc15);
                intent.putExtra("gif", gif15);
                intent.putExtra("video", video15);
                startActivity(intent);

            }
        });
        progressBar = findViewById(R.id.progressBar);
        // Rotating the bar 180 degrees makes it fill and drain from the opposite end to its
        // default.
        progressBar.setRotation(180);
        textView = findViewById(R.id.timer);
        textView2 = findViewById(R.id.timer2); //TITULO EMPEZAR
        // Shows the start prompt until the first running tick clears it.
        textView2.setText(R.string.start);

        ttsManager = new TTSManager();
        // Initialised here with this activity, before any button that speaks can be pressed.
        ttsManager.init(Dia25.this);

        //BOTON CERRAR
        ImageView buttonClose = findViewById(R.id.buttonClose);
        buttonClose.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Closing goes through onBackPressed, so it cancels the countdown and opens
                // Plan3Est just as the back key does.
                onBackPressed();
            }
        });

        //BOTON MENU
        ImageView buttonMenu = findViewById(R.id.buttonMenu);
        buttonMenu.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The menu opens without touching isPaused or isCanceled, so a running countdown
                // keeps going behind it; the DialogMenu object is not kept.
                new DialogMenu(Dia25.this);
            }
        });

        //BOTON SETTINGS
        final ImageView buttonEditar = (ImageView) findViewById(R.id.buttonEditar);
        buttonEditar.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Only pauses. When settings return, onResume does not restart the countdown,
                // because onPause found isPaused already set.
                isPaused = true;
                startActivity(new Intent(getApplication(),
                        UserSettingsActivity.class));
            }
        });
        
        //SHARED PREFERENCES
        sharedPref = PreferenceManager.getDefaultSharedPreferences(this);

        //BOTON INFO
        ImageView buttonInfo = findViewById(R.id.buttonInfo);
        buttonInfo.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                isPaused = true;
                // The info dialog pauses the countdown, and dismissing it does not resume; only
                // the continue button does.
                new DialogInfo(Dia25.this);
            }
        });

        //BOTON CONTINUAR
        ImageView buttonContinuar = findViewById(R.id.continuar);
        buttonContinuar.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Starts the countdown, or resumes it from timeRemaining if it was stopped.
                start();
            }
        });

        //BOTON PAUSA
        ImageView buttonPausa = findViewById(R.id.pausa);
        buttonPausa.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The voice cue plays only when the "voz" preference is on, which is true by
                // default.
                boolean voz = sharedPref.getBoolean("voz", true);
                if (voz) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }
                // The timer itself stops at its next tick, when onTick sees this flag.
                isPaused = true;
            }
        });

        // Passes the launching intent to onNewIntent, which this class does not override.
        onNewIntent(getIntent());
    }

    /**
     * Builds a fresh timer from timeRemaining and queues the start cue; called by the continue
     * button and by onResume.
     */
    private void start() {
        // Both flags must be cleared first: a row tap leaves isCanceled set, and any set flag
        // would make the new timer cancel itself on its first tick.
        isPaused = false;
        isCanceled = false;
        // Cancels the previous timer so only one is live. Otherwise, with the flags now cleared,
        // an old timer could keep ticking beside the new one, and both could reach onFinish and
        // open the next screen twice.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        // Counts down from timeRemaining with a tick every 100 ms; the first run lasts 10 s, and a
        // resumed run lasts only the remainder.
        countDownTimer = new CountDownTimer(timeRemaining, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Pause and cancel requests take effect here: the screen is updated only while
                // neither flag is set.
                if (!isPaused && !isCanceled) {
                    // Integer division of milliseconds: 9950 shows "9", so the label reads 9 on
                    // the first tick and 0 during the last second.
                    textView.setText("" + millisUntilFinished / 1000);
                    textView2.setText("");
                    // Tenths of a second left: 9950 ms gives 99 and 4320 ms gives 43. Starting
                    // from 10000, the value never goes above 100.
                    int progress = (int) (millisUntilFinished / 100);
                    progressBar.setProgress(progress);
                    // Storing the remainder here is what lets a later start() resume instead of
                    // starting over.
                    timeRemaining = millisUntilFinished;
                } else {
                    // Stops this timer from inside its own tick; timeRemaining keeps the value
                    // from the last unpaused tick.
                    cancel();
                }

            }

            @Override
            public void onFinish() {
                // A finish that arrives after a pause or cancel is ignored, so a stopped countdown
                // never opens the next screen.
                if (isPaused || isCanceled) return;
                //PITO
                boolean pito = sharedPref.getBoolean("pito", true);
                // The whistle plays unless the "pito" preference is off; it defaults to true.
                if (pito) {
                    SoundPool.playWhistle(getApplicationContext());
                }
                boolean voz = sharedPref.getBoolean("voz", true);
                if (voz) {
                    // Announces the first exercise name as the routine begins.
                    String text = ejercicio01;
                    ttsManager.initQueue(text);
                }
                // Empties the bar, since the last tick may have left it above zero.
                progressBar.setProgress(0);
                // Opens the exercise sequence screen with an intent that carries no extras.
                Intent intent = new Intent(Dia25.this, ActivityFrags.class);
                startActivity(intent);
                // Zero resource ids turn off the transition animation.
                overridePendingTransition(0, 0);
                // finishAffinity closes this activity and those below it in the task that share
                // its affinity, so pressing back on the next screen does not return here.
                finishAffinity();
            }
        };
        // The timer starts before the voice cue is queued.
        countDownTimer.start();

        // The start cue is spoken on every start(), including the automatic restart from onResume.
        boolean voz = sharedPref.getBoolean("voz", true);
        if (voz) {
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
        // Only a countdown that onPause interrupted restarts here. The flag is cleared first, so
        // the next onPause works it out again.
        if (resumeCountdown) {
            resumeCountdown = false;
            start();
        }
    }

    /**
     * Leaving the day screen: the cancel flag makes the next tick stop the timer and makes any
     * late onFinish return early. finish removes this screen, and Plan3Est is then opened
     * explicitly.
     */
    @Override
    public void onBackPressed() {
        isCanceled = true;
        finish();
        startActivity(new Intent(this, Plan3Est.class));
    }
    
    //DIALOG INFO
    public class DialogInfo {

        /**
         * Builds and at once shows the routine summary dialog; the DialogInfo object exists only
         * to run this constructor and keeps no reference to the dialog.
         */
        DialogInfo(Context context) {
            final Dialog dialog = new Dialog(context);
            // The no-title feature must be requested before setContentView, or Android throws.
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(true);
            // The window background is transparent, so only the layout's own background is drawn.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.dialog_info_planes_rutina);
            // Full-width, content-height window, anchored to the bottom below.
            dialog.getWindow().setLayout(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            // Enter and exit animations come from the DialogAnimation style.
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            dialog.getWindow().setGravity(Gravity.BOTTOM);
        
            TextView textDia = (TextView) dialog.findViewById(R.id.textDia);
            // The dialog texts read the static fields that the last onCreate stored.
            textDia.setText(Dia25.nDia);
            TextView textPlanes = (TextView) dialog.findViewById(R.id.textPlanes);
            textPlanes.setText(Dia25.textPlanes);
            TextView textRutina = (TextView) dialog.findViewById(R.id.textRutina);
            textRutina.setText(Dia25.textRutina);
            TextView textDesc = (TextView) dialog.findViewById(R.id.textDesc);
            textDesc.setText(Dia25.textDesc);
            TextView textTimeEx = (TextView) dialog.findViewById(R.id.textTimeEx);
            // Exercise and rest times are shown as the strings "30" and "15".
            textTimeEx.setText(timeSerie);
            TextView textTimeRest = (TextView) dialog.findViewById(R.id.textTimeRest);
            textTimeRest.setText(timePause);
            TextView textCoach = (TextView) dialog.findViewById(R.id.textCoach);
            textCoach.setText(Dia25.textCoach);
            Button ok = (Button) dialog.findViewById(R.id.buttonOk);
            ok.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // OK only dismisses the dialog; the countdown stays paused until continue is
                    // pressed.
                    dialog.dismiss();
                }
            });
            // setCancelable(true) above also lets the back key close the dialog.
            dialog.show();
        }
    }
}
