/*
 * Shows one day of a stretching plan and runs a short countdown that leads into the routine.
 * onCreate fills the public static fields with this day's labels and fifteen exercises, then puts
 * them in the layout. It loads each exercise's GIF from the assets and makes each row open a
 * detail screen. The play, pause and info buttons and the lifecycle methods share the isPaused,
 * isCanceled and timeRemaining fields with the timer built in start(). When the timer reaches
 * zero, it whistles, speaks the first exercise, opens ActivityFrags and closes this screen.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan1.Dia23;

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
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan1.Dia23.w.ActivityFrags;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan1.Plan1Est;
import stretching.stretch.splits.flexibilitytraining.Videos;

public class Dia23 extends AppCompatActivity {

    /**
     * Day number shown as text on the screen and in the info dialog. The int fields below hold
     * resource ids, which TextView.setText(int) resolves to strings.
     */
    public static String nDia;
    public static int textDia;
    public static int imagenFondo;
    public static int textRutina;
    public static int textCoach;
    public static int textDesc;
    public static int textPlanes;
    /**
     * Seconds per exercise and per rest, kept as strings because they are only shown as text. The
     * countdown does not read them; it runs on timeRemaining.
     */
    public static String timeSerie;
    public static String timePause;
    /**
     * Default preferences, read at click and timer time for the "voz" (speech) and "pito"
     * (whistle) switches, both defaulting to true. They are assigned late in onCreate, which works
     * because the listeners only read them after onCreate has returned.
     */
    private SharedPreferences sharedPref;
    private TextView textView;
    private ProgressBar progressBar;
    private TextView textView2;
    private TTSManager ttsManager = null;
    /**
     * Set by the pause, info, edit and exercise-row clicks. A running timer checks it on each tick
     * and cancels itself, so a pause takes effect within one 100 ms tick.
     */
    private boolean isPaused = false;
    /**
     * Set by the exercise rows and by back. Like isPaused, it stops the timer at the next tick and
     * also blocks onFinish from opening the routine.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left on the countdown, starting at 10000. Each tick overwrites it, so start()
     * resumes from where the last pause left it rather than from ten seconds.
     */
    private long timeRemaining = 10000;
    /**
     * Null until the first start(). start() cancels it and replaces it on every call, so only one
     * timer drives the views.
     */
    private CountDownTimer countDownTimer;
    /**
     * Remembers across onPause/onResume whether a countdown was running when the screen was
     * hidden.
     */
    private boolean resumeCountdown = false;
    /**
     * For each exercise NN: ejercicioNN is the shown name, descNN the description, gifNN the asset
     * file name and videoNN a value from Videos. All of them are passed to the detail screen.
     */
    public static String ejercicio01;
    public static String gif01;
    public static String video01;
    public static String desc01;
    public static String ejercicio02;
    public static String gif02;
    public static String video02;
    public static String desc02;
    public static String ejercicio03;
    public static String gif03;
    public static String video03;
    public static String desc03;
    public static String ejercicio04;
    public static String gif04;
    public static String video04;
    public static String desc04;
    public static String ejercicio05;
    public static String gif05;
    public static String video05;
    public static String desc05;
    public static String ejercicio06;
    public static String gif06;
    public static String video06;
    public static String desc06;
    public static String ejercicio07;
    public static String gif07;
    public static String video07;
    public static String desc07;
    public static String ejercicio08;
    public static String gif08;
    public static String video08;
    public static String desc08;
    public static String ejercicio09;
    public static String gif09;
    public static String video09;
    public static String desc09;
    public static String ejercicio10;
    public static String gif10;
    public static String desc10;
    public static String video10;
    public static String ejercicio11;
    public static String gif11;
    public static String desc11;
    public static String video11;
    public static String ejercicio12;
    public static String gif12;
    public static String desc12;
    public static String video12;
    public static String ejercicio13;
    public static String gif13;
    public static String desc13;
    public static String video13;
    public static String ejercicio14;
    public static String gif14;
    public static String desc14;
    public static String video14;
    public static String ejercicio15;
    public static String gif15;
    public static String desc15;
    public static String video15;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //bloqueo orientacion portrait
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        // The layout must contain every id looked up below. Each findViewById result is used
        // without a null check.
        setContentView(R.layout.activity_clase_est_planes);

        // Day-specific values. The info dialog later reads these static fields, so they must be
        // set before any button can open it.
        nDia = "23";
        textDia = R.string.dia23;
        textRutina = R.string.est_warm_02;
        textCoach = R.string.est_flexibility;
        textDesc = R.string.Desc_estiramientoa;
        textPlanes = R.string.est_plans_01;
        imagenFondo = R.drawable.est_plans_01;

        ImageView image = findViewById(R.id.image);
        image.setImageResource(imagenFondo);

        TextView titulo = findViewById(R.id.titulo);
        titulo.setText(textRutina);

        TextView desc = findViewById(R.id.desc);
        desc.setText(textDesc);

        TextView textDiaRutina = findViewById(R.id.textDia);
        textDiaRutina.setText(nDia);

        // The same exercise time is shown on all fifteen rows and in the info dialog.
        timeSerie = "30";
        timePause = "15";

        //Ejercicio 01
        ejercicio01 = getResources().getString(R.string.est_50);
        // getString resolves against the current configuration, so names and descriptions follow
        // the device language when onCreate runs.
        desc01 = getResources().getString(R.string.Desc_est_50);
        // Plain file names are opened relative to the assets root by getAssets().open further
        // down, so each must match an asset exactly.
        gif01 = "est_50.gif";
        video01 = Videos.est_50;

        //Ejercicio 02
        ejercicio02 = getResources().getString(R.string.est_51);
        desc02 = getResources().getString(R.string.Desc_est_51);
        gif02 = "est_51.gif";
        video02 = Videos.est_51;

        //Ejercicio 03
        ejercicio03 = getResources().getString(R.string.est_37);
        desc03 = getResources().getString(R.string.Desc_est_37);
        gif03 = "est_37.gif";
        video03 = Videos.est_37;

        //Ejercicio 04
        ejercicio04 = getResources().getString(R.string.est_38);
        desc04 = getResources().getString(R.string.Desc_est_38);
        gif04 = "est_38.gif";
        video04 = Videos.est_38;

        //Ejercicio 05
        ejercicio05 = getResources().getString(R.string.est_75);
        desc05 = getResources().getString(R.string.Desc_est_75);
        gif05 = "est_75.gif";
        video05 = Videos.est_75;

        //Ejercicio 06
        ejercicio06 = getResources().getString(R.string.est_76);
        desc06 = getResources().getString(R.string.Desc_est_76);
        gif06 = "est_76.gif";
        video06 = Videos.est_76;

        //Ejercicio 07
        ejercicio07 = getResources().getString(R.string.est_06);
        desc07 = getResources().getString(R.string.Desc_est_06);
        gif07 = "est_06.gif";
        video07 = Videos.est_06;

        //Ejercicio 08
        ejercicio08 = getResources().getString(R.string.est_07);
        desc08 = getResources().getString(R.string.Desc_est_07);
        gif08 = "est_07.gif";
        video08 = Videos.est_07;

        //Ejercicio 09
        ejercicio09 = getResources().getString(R.string.est_35);
        desc09 = getResources().getString(R.string.Desc_est_35);
        gif09 = "est_35.gif";
        video09 = Videos.est_35;

        //Ejercicio 10
        ejercicio10 = getResources().getString(R.string.est_36);
        desc10 = getResources().getString(R.string.Desc_est_36);
        gif10 = "est_36.gif";
        video10 = Videos.est_36;

        //Ejercicio 11
        ejercicio11 = getResources().getString(R.string.est_40);
        desc11 = getResources().getString(R.string.Desc_est_40);
        gif11 = "est_40.gif";
        video11 = Videos.est_40;

        //Ejercicio 12
        ejercicio12 = getResources().getString(R.string.est_63);
        desc12 = getResources().getString(R.string.Desc_est_63);
        gif12 = "est_63.gif";
        video12 = Videos.est_63;

        //Ejercicio 13
        ejercicio13 = getResources().getString(R.string.est_39);
        desc13 = getResources().getString(R.string.Desc_est_39);
        gif13 = "est_39.gif";
        video13 = Videos.est_39;

        //Ejercicio 14
        ejercicio14 = getResources().getString(R.string.est_14);
        desc14 = getResources().getString(R.string.Desc_est_14);
        gif14 = "est_14.gif";
        video14 = Videos.est_14;

        //Ejercicio 15
        ejercicio15 = getResources().getString(R.string.est_30);
        desc15 = getResources().getString(R.string.Desc_est_30);
        gif15 = "est_30.gif";
        video15 = Videos.est_30;

        // Each exercise name goes into its matching row; row NN takes ejercicioNN.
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

        //GIFS
        final GifImageView gif01 = findViewById(R.id.gif01);
        try {
            // The whole GIF is read into memory and handed to the view as bytes. A missing asset
            // or a read error is swallowed, so that row simply shows no animation.
            final InputStream inputStream = getAssets().open(Dia23.gif01);
            byte[] bytes = IOUtils.toByteArray(inputStream);
            gif01.setBytes(bytes);
            gif01.startAnimation();
        } catch (IOException ignored) {
        }
        final GifImageView gif02 = findViewById(R.id.gif02);
        try {
            final InputStream inputStream = getAssets().open(Dia23.gif02);
            byte[] bytes = IOUtils.toByteArray(inputStream);
            gif02.setBytes(bytes);
            gif02.startAnimation();
        } catch (IOException ignored) {
        }
        final GifImageView gif03 = findViewById(R.id.gif03);
        try {
            final InputStream inputStream = getAssets().open(Dia23.gif03);
            byte[] bytes = IOUtils.toByteArray(inputStream);
            gif03.setBytes(bytes);
            gif03.startAnimation();
        } catch (IOException ignored) {
        }
        final GifImageView gif04 = findViewById(R.id.gif04);
        try {
            final InputStream inputStream = getAssets().open(Dia23.gif04);
            byte[] bytes = IOUtils.toByteArray(inputStream);
            gif04.setBytes(bytes);
            gif04.startAnimation();
        } catch (IOException ignored) {
        }
        final GifImageView gif05 = findViewById(R.id.gif05);
        try {
            final InputStream inputStream = getAssets().open(Dia23.gif05);
            byte[] bytes = IOUtils.toByteArray(inputStream);
            gif05.setBytes(bytes);
            gif05.startAnimation();
        } catch (IOException ignored) {
        }
        final GifImageView gif06 = findViewById(R.id.gif06);
        try {
            final InputStream inputStream = getAssets().open(Dia23.gif06);
            byte[] bytes = IOUtils.toByteArray(inputStream);
            gif06.setBytes(bytes);
            gif06.startAnimation();
        } catch (IOException ignored) {
        }
        final GifImageView gif07 = findViewById(R.id.gif07);
        try {
            final InputStream inputStream = getAssets().open(Dia23.gif07);
            byte[] bytes = IOUtils.toByteArray(inputStream);
            gif07.setBytes(bytes);
            gif07.startAnimation();
        } catch (IOException ignored) {
        }
        final GifImageView gif08 = findViewById(R.id.gif08);
        try {
            final InputStream inputStream = getAssets().open(Dia23.gif08);
            byte[] bytes = IOUtils.toByteArray(inputStream);
            gif08.setBytes(bytes);
            gif08.startAnimation();
        } catch (IOException ignored) {
        }
        final GifImageView gif09 = findViewById(R.id.gif09);
        try {
            final InputStream inputStream = getAssets().open(Dia23.gif09);
            byte[] bytes = IOUtils.toByteArray(inputStream);
            gif09.setBytes(bytes);
            gif09.startAnimation();
        } catch (IOException ignored) {
        }
        final GifImageView gif10 = findViewById(R.id.gif10);
        try {
            final InputStream inputStream = getAssets().open(Dia23.gif10);
            byte[] bytes = IOUtils.toByteArray(inputStream);
            gif10.setBytes(bytes);
            gif10.startAnimation();
        } catch (IOException ignored) {
        }
        final GifImageView gif11 = findViewById(R.id.gif11);
        try {
            final InputStream inputStream = getAssets().open(Dia23.gif11);
            byte[] bytes = IOUtils.toByteArray(inputStream);
            gif11.setBytes(bytes);
            gif11.startAnimation();
        } catch (IOException ignored) {
        }
        final GifImageView gif12 = findViewById(R.id.gif12);
        try {
            final InputStream inputStream = getAssets().open(Dia23.gif12);
            byte[] bytes = IOUtils.toByteArray(inputStream);
            gif12.setBytes(bytes);
            gif12.startAnimation();
        } catch (IOException ignored) {
        }
        final GifImageView gif13 = findViewById(R.id.gif13);
        try {
            final InputStream inputStream = getAssets().open(Dia23.gif13);
            byte[] bytes = IOUtils.toByteArray(inputStream);
            gif13.setBytes(bytes);
            gif13.startAnimation();
        } catch (IOException ignored) {
        }
        final GifImageView gif14 = findViewById(R.id.gif14);
        try {
            final InputStream inputStream = getAssets().open(Dia23.gif14);
            byte[] bytes = IOUtils.toByteArray(inputStream);
            gif14.setBytes(bytes);
            gif14.startAnimation();
        } catch (IOException ignored) {
        }
        final GifImageView gif15 = findViewById(R.id.gif15);
        try {
            final InputStream inputStream = getAssets().open(Dia23.gif15);
            byte[] bytes = IOUtils.toByteArray(inputStream);
            gif15.setBytes(bytes);
            gif15.startAnimation();
        } catch (IOException ignored) {
        }

        //Segundos por ejercicio
        TextView secs101 = findViewById(R.id.secs01);
        // Every seconds label gets the same timeSerie value, "30" for this day.
        secs101.setText(timeSerie);
        TextView secs102 = findViewById(R.id.secs02);
        secs102.setText(timeSerie);
        TextView secs103 = findViewById(R.id.secs03);
        secs103.setText(timeSerie);
        TextView secs104 = findViewById(R.id.secs04);
        secs104.setText(timeSerie);
        TextView secs105 = findViewById(R.id.secs05);
        secs105.setText(timeSerie);
        TextView secs106 = findViewById(R.id.secs06);
        secs106.setText(timeSerie);
        TextView secs107 = findViewById(R.id.secs07);
        secs107.setText(timeSerie);
        TextView secs108 = findViewById(R.id.secs08);
        secs108.setText(timeSerie);
        TextView secs109 = findViewById(R.id.secs09);
        secs109.setText(timeSerie);
        TextView secs110 = findViewById(R.id.secs10);
        secs110.setText(timeSerie);
        TextView secs111 = findViewById(R.id.secs11);
        secs111.setText(timeSerie);
        TextView secs12 = findViewById(R.id.secs12);
        secs12.setText(timeSerie);
        TextView secs113 = findViewById(R.id.secs13);
        secs113.setText(timeSerie);
        TextView secs114 = findViewById(R.id.secs14);
        secs114.setText(timeSerie);
        TextView secs115 = findViewById(R.id.secs15);
        secs115.setText(timeSerie);

        //ir a detalle de cada ejercicio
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

        // Each row stops any running countdown, because both flags make onTick cancel and onFinish
        // return. It then opens DetailActCls with the "titulo", "desc", "gif" and "video" extras
        // for that exercise. Since isPaused is already true when onPause runs, the countdown is
        // not restarted on return; the user has to press play again.
        layoutEjer01.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", ejercicio01);
                intent.putExtra("desc", desc01);
                // Written as Dia23.gif01 because the local GifImageView gif01 is in scope here and
                // would otherwise be picked up.
                intent.putExtra("gif", Dia23.gif01);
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
                intent.putExtra("gif", Dia23.gif02);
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
                intent.putExtra("gif", Dia23.gif03);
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
                intent.putExtra("gif", Dia23.gif04);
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
                intent.putExtra("gif", Dia23.gif05);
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
                intent.putExtra("gif", Dia23.gif06);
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
                intent.putExtra("gif", Dia23.gif07);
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
                intent.putExtra("gif", Dia23.gif08);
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
                intent.putExtra("gif", Dia23.gif09);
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
                intent.putExtra("gif", Dia23.gif10);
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
                intent.putExtra("gif", Dia23.gif11);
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
                intent.putExtra("gif", Dia23.gif12);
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
                intent.putExtra("gif", Dia23.gif13);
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
                intent.putExtra("gif", Dia23.gif14);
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
                intent.putExtra("gif", Dia23.gif15);
                intent.putExtra("video", video15);
                startActivity(intent);
            }
        });


        //////////////
        //Temporizador
        //////////////
        progressBar = findViewById(R.id.progressBar);
        // Turning the bar 180 degrees draws its fill from the opposite end. As progress falls each
        // tick, the bar drains in that direction.
        progressBar.setRotation(180);
        textView = findViewById(R.id.timer);
        textView2 = findViewById(R.id.timer2);
        // The start label stays until the first tick clears textView2.
        textView2.setText(R.string.start);

        //////////////
        //TtsManager
        //////////////
        ttsManager = new TTSManager();
        // Speech is set up once here. start(), the pause button and onFinish only queue text into
        // it later.
        ttsManager.init(this);

        //////////////
        //Funcionalidad Botones
        //////////////
        ImageView buttonClose = findViewById(R.id.buttonClose);
        buttonClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Goes through onBackPressed, so closing also cancels the countdown and returns to
                // Plan1Est.
                onBackPressed();
            }
        });

        ImageView buttonMenu = findViewById(R.id.buttonMenu);
        buttonMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //dialogo botón menú
                new DialogMenu(Dia23.this);

            }
        });

        ImageView buttonEditar = findViewById(R.id.buttonEditar);
        buttonEditar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //abrir ajustes de usuario
                isPaused = true;
                // Only pauses and does not cancel. onPause then sees isPaused and does not arrange
                // an automatic restart.
                startActivity(new Intent(getApplication(), UserSettingsActivity.class));
            }
        });

        //preference
        sharedPref = PreferenceManager.getDefaultSharedPreferences(this);

        ImageView buttonInfo = findViewById(R.id.buttonInfo);
        buttonInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //pause
                isPaused = true;
                // Opening the info dialog pauses the countdown. Dismissing the dialog does not
                // resume it.
                new DialogInfo(Dia23.this);
            }
        });

        ImageView buttonPlay = findViewById(R.id.continuar);
        buttonPlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Resumes from timeRemaining. On first use it starts the full 10-second countdown.
                start();
            }
        });

        ImageView buttonPause = findViewById(R.id.pausa);
        buttonPause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //pause
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }
                // Only the flag changes here. The timer cancels itself at its next tick, and
                // timeRemaining keeps the last tick's value. For example, with about 6300 ms left,
                // the next play restarts from 6300 ms.
                isPaused = true;
            }
        });

        onNewIntent(getIntent());

    }

    private void start() {

        // Both flags are cleared first, otherwise the new timer's first onTick would cancel it at
        // once.
        isPaused = false;
        isCanceled = false;

        // Drops any earlier timer so that two timers never update the views or race to onFinish.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        // Counts down from the saved timeRemaining with a tick every 100 ms.
        countDownTimer = new CountDownTimer(timeRemaining, 100) {

            @Override
            public void onTick(long millisUntilFinished) {
                // Pausing and cancelling are handled inside the timer, which stops itself rather
                // than being stopped from outside.
                if (isPaused || isCanceled) {
                    cancel();
                } else {
                    // Integer division floors to whole seconds; 6300 ms left shows "6".
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    textView2.setText("");
                    // Progress is measured in tenths of a second: 10000 ms gives 100 at the start
                    // and 6300 ms gives 63.
                    progressBar.setProgress((int) (millisUntilFinished / 100));
                    timeRemaining = millisUntilFinished;
                }
            }

            @Override
            public void onFinish() {
                // Covers a pause or cancel that lands after the last tick but before finishing, so
                // the routine does not open.
                if (isPaused || isCanceled) return;

                //sonido cuenta atrás onFinish
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getApplicationContext());
                }

                //sonido ejercicio onFinish
                if (sharedPref.getBoolean("voz", true)) {
                    // Announces the first exercise as the routine begins, if speech is on.
                    ttsManager.initQueue(ejercicio01);
                }

                progressBar.setProgress(0);

                // Opens the routine screen with no extras, with the transition animation turned
                // off.
                Intent ActivityFrag = new Intent(Dia23.this, ActivityFrags.class);
                startActivity(ActivityFrag);
                overridePendingTransition(0, 0);
                // finishAffinity closes this activity and the ones below it in the task that share
                // its affinity, so back from the routine does not land on this countdown.
                finishAffinity();
            }

        }.start();

        //sonido start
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
        // Setting isPaused makes the running timer cancel itself at its next tick while
        // timeRemaining keeps the time left. On first launch countDownTimer is null, so nothing is
        // marked for restart.
        if (resumeCountdown) isPaused = true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The flag is cleared before start() so that a later resume without a fresh onPause does
        // not restart the countdown twice.
        if (resumeCountdown) {
            resumeCountdown = false;
            start();
        }
    }

    @Override
    public void onBackPressed() {
        // Cancelling makes the timer stop at its next tick and keeps onFinish from opening the
        // routine after this screen is gone.
        isCanceled = true;
        finish();
        // Replaces the default back behaviour by opening Plan1Est explicitly. super.onBackPressed
        // is not called.
        startActivity(new Intent(this, Plan1Est.class));
    }

    /**
     * Builds and shows the day's info dialog in its constructor, so callers only write new
     * DialogInfo(context). As an inner class it reads the static day fields of Dia23.
     */
    public class DialogInfo {

        DialogInfo(Context context) {

            final Dialog dialog = new Dialog(context);
            // The title feature has to be requested before setContentView, or the dialog rejects
            // it.
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(true);
            // A transparent window background means only the layout's own background is drawn
            // around the content.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.dialog_info_planes_rutina);
            // Full width at content height, set after setContentView so the layout's own size does
            // not win.
            dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT,
                    WindowManager.LayoutParams.WRAP_CONTENT);

            //animación dialog
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            dialog.getWindow().setGravity(Gravity.BOTTOM);

            TextView numDia = dialog.findViewById(R.id.textDia);
            numDia.setText(nDia);

            TextView tPlanes = dialog.findViewById(R.id.textPlanes);
            // textPlanes, textRutina, textDesc and textCoach are resource ids, so these setText
            // calls look up strings. nDia, timeSerie and timePause are shown as they are.
            tPlanes.setText(textPlanes);

            TextView tKm = dialog.findViewById(R.id.textRutina);
            tKm.setText(textRutina);

            TextView tDesc = dialog.findViewById(R.id.textDesc);
            tDesc.setText(textDesc);

            TextView tEx = dialog.findViewById(R.id.textTimeEx);
            tEx.setText(timeSerie);

            TextView tRest = dialog.findViewById(R.id.textTimeRest);
            tRest.setText(timePause);

            TextView tCoa = dialog.findViewById(R.id.textCoach);
            tCoa.setText(textCoach);

            // OK dismisses the dialog. Since setCancelable(true) is set, the back key also closes
            // it. Neither path resumes the countdown.
            Button dialogButton = dialog.findViewById(R.id.buttonOk);
            dialogButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });

            dialog.show();

        }

    }

}
