/*
 * Shows one day of a stretching plan and runs the countdown that leads into it. onCreate fills the
 * public static fields with the day's texts, times and fifteen exercises (name, description, gif
 * asset, video), then shows them in the list and wires the buttons. The continue arrow calls
 * start(), which runs a countdown built from timeRemaining with a 100 ms step, updating the timer
 * text and progress bar. The isPaused and isCanceled flags are shared by the click handlers, the
 * lifecycle methods and the timer: ticks stop once either is set, and onFinish goes on only if
 * neither is. On a normal finish it plays the whistle and voice as the preferences allow, opens
 * ActivityFrags and closes this activity with finishAffinity.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan4.Dia26;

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
import java.io.InputStream;

import org.apache.commons.io.IOUtils;

import stretching.stretch.splits.flexibilitytraining.DialogMenu;
import stretching.stretch.splits.flexibilitytraining.R;
import stretching.stretch.splits.flexibilitytraining.Rut.AConfig.DetailActCls;
import stretching.stretch.splits.flexibilitytraining.Rut.AConfig.SoundPool;
import stretching.stretch.splits.flexibilitytraining.Rut.AConfig.UserSettingsActivity;
import stretching.stretch.splits.flexibilitytraining.Rut.AConfig.helper.CountDownTimer;
import stretching.stretch.splits.flexibilitytraining.Rut.AConfig.helper.TTSManager;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan4.Dia26.exercise.ActivityFrags;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan4.Plan4Est;
import stretching.stretch.splits.flexibilitytraining.Videos;

public class Dia26 extends AppCompatActivity {

    /**
     * Public static, so these values outlive this activity instance, and every onCreate rewrites
     * them. nDia, timeSerie and timePause are strings because they go straight into TextViews here
     * and in DialogInfo.
     */
    public static String nDia, timeSerie, timePause;
    /**
     * Each exercise has four parallel fields with the same two-digit suffix: the localized name,
     * the localized description, the gif asset file name and the value taken from Videos. The
     * suffix is the position in the list, so ejercicio03 is shown in text03, animated in gif03 and
     * opened by layoutEjer03. Moving an exercise means changing all four fields and the matching
     * onCreate and click lines together.
     */
    public static String ejercicio01, desc01, gif01, video01;
    public static String ejercicio02, desc02, gif02, video02;
    public static String ejercicio03, desc03, gif03, video03;
    public static String ejercicio04, desc04, gif04, video04;
    public static String ejercicio05, desc05, gif05, video05;
    public static String ejercicio06, desc06, gif06, video06;
    public static String ejercicio07, desc07, gif07, video07;
    public static String ejercicio08, desc08, gif08, video08;
    public static String ejercicio09, desc09, gif09, video09;
    public static String ejercicio10, desc10, gif10, video10;
    public static String ejercicio11, desc11, gif11, video11;
    public static String ejercicio12, desc12, gif12, video12;
    public static String ejercicio13, desc13, gif13, video13;
    public static String ejercicio14, desc14, gif14, video14;
    public static String ejercicio15, desc15, gif15, video15;

    /**
     * These hold resource ids, not text: R.string ids for the texts and an R.drawable id for
     * imagenFondo, which setText(int) and setImageResource resolve when they are used.
     */
    public static int imagenFondo, textRutina, textCoach, textDesc, textDia, textPlanes;

    private ProgressBar progressBar;

    /**
     * textView shows the whole seconds left, and textView2 shows the start prompt until the first
     * live tick clears it; both are written by the timer callbacks in start().
     */
    private TextView textView, textView2;

    /**
     * Created and initialised in onCreate. start(), the pause button and onFinish queue speech
     * through it only when the "voz" preference is on, which counts as true when the key was never
     * stored.
     */
    private TTSManager ttsManager = null;

    /**
     * The default shared preferences, assigned in onCreate after some listeners are registered.
     * That order works because sharedPref is read only inside click handlers and timer callbacks,
     * which cannot run until onCreate has returned.
     */
    private SharedPreferences sharedPref;

    /**
     * Set by the pause, info and settings buttons, by the exercise rows and by onPause; cleared
     * only by start(). A running countdown checks it on each tick and in onFinish, so setting it
     * stops the timer and blocks the move to the routine.
     */
    private boolean isPaused = false;

    /**
     * Set by the exercise rows and by onBackPressed, and cleared only by start(). onPause treats
     * it like isPaused, so a countdown stopped by leaving with back is not re-armed.
     */
    private boolean isCanceled = false;

    /**
     * Milliseconds left in the countdown, starting at 10000 (10 s). Each live tick overwrites it,
     * and start() builds the new timer from it. So pausing at 6300 ms and tapping continue runs a
     * 6.3 s countdown, not a fresh 10 s one.
     */
    private long timeRemaining = 10000;
    /**
     * Only one timer is kept: start() cancels the previous one before replacing it. onPause uses a
     * non-null value to know that a countdown was started at some point.
     */
    private CountDownTimer countDownTimer;
    /**
     * Set in onPause only when a countdown was running with neither flag set, and used up once in
     * onResume.
     */
    private boolean resumeCountdown = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_clase_est_planes);
        // The day number is kept as text and shown as-is here and in the info dialog.
        nDia = "26";
        textDia = R.string.dia26;
        textRutina = R.string.est_warm_02;
        textCoach = R.string.est_plans_04_desc;
        textDesc = R.string.Desc_estiramientoa;
        //para añadir la imagen de fondo a cada rutina
        textPlanes = R.string.est_plans_04;
        imagenFondo = R.drawable.est_plans_04;
        ImageView fondo = findViewById(R.id.image);
        fondo.setImageResource(imagenFondo);
        //titulo, descripcion y dia del plan
        TextView tvDia = findViewById(R.id.titulo);
        tvDia.setText(textRutina);
        TextView tvDesc = findViewById(R.id.desc);
        tvDesc.setText(textDesc);
        TextView tvNdia = findViewById(R.id.textDia);
        tvNdia.setText(nDia);
        //tiempo de serie y descanso
        timeSerie = "30";
        // timeSerie and timePause are only displayed, in each row's seconds label and in the info
        // dialog. The countdown in start() runs on timeRemaining and reads neither of them.
        timePause = "15";
        // Field suffixes follow list position, not resource numbers: from position 03 on they
        // differ, since 03 uses est_08, 05 uses est_12 and 15 uses est_23. The string, gif and
        // video of one exercise must still share the same resource suffix.
        ejercicio01 = getResources().getString(R.string.est_01);
        desc01 = getResources().getString(R.string.Desc_est_01);
        gif01 = "est_01.gif";
        video01 = Videos.est_01;
        ejercicio02 = getResources().getString(R.string.est_02);
        desc02 = getResources().getString(R.string.Desc_est_02);
        gif02 = "est_02.gif";
        video02 = Videos.est_02;
        ejercicio03 = getResources().getString(R.string.est_08);
        desc03 = getResources().getString(R.string.Desc_est_08);
        gif03 = "est_08.gif";
        video03 = Videos.est_08;
        ejercicio04 = getResources().getString(R.string.est_09);
        desc04 = getResources().getString(R.string.Desc_est_09);
        gif04 = "est_09.gif";
        video04 = Videos.est_09;
        ejercicio05 = getResources().getString(R.string.est_12);
        desc05 = getResources().getString(R.string.Desc_est_12);
        gif05 = "est_12.gif";
        video05 = Videos.est_12;
        ejercicio06 = getResources().getString(R.string.est_13);
        desc06 = getResources().getString(R.string.Desc_est_13);
        gif06 = "est_13.gif";
        video06 = Videos.est_13;
        ejercicio07 = getResources().getString(R.string.est_15);
        desc07 = getResources().getString(R.string.Desc_est_15);
        gif07 = "est_15.gif";
        video07 = Videos.est_15;
        ejercicio08 = getResources().getString(R.string.est_16);
        desc08 = getResources().getString(R.string.Desc_est_16);
        gif08 = "est_16.gif";
        video08 = Videos.est_16;
        ejercicio09 = getResources().getString(R.string.est_17);
        desc09 = getResources().getString(R.string.Desc_est_17);
        gif09 = "est_17.gif";
        video09 = Videos.est_17;
        ejercicio10 = getResources().getString(R.string.est_18);
        desc10 = getResources().getString(R.string.Desc_est_18);
        gif10 = "est_18.gif";
        video10 = Videos.est_18;
        ejercicio11 = getResources().getString(R.string.est_19);
        desc11 = getResources().getString(R.string.Desc_est_19);
        gif11 = "est_19.gif";
        video11 = Videos.est_19;
        ejercicio12 = getResources().getString(R.string.est_20);
        desc12 = getResources().getString(R.string.Desc_est_20);
        gif12 = "est_20.gif";
        video12 = Videos.est_20;
        ejercicio13 = getResources().getString(R.string.est_21);
        desc13 = getResources().getString(R.string.Desc_est_21);
        gif13 = "est_21.gif";
        video13 = Videos.est_21;
        ejercicio14 = getResources().getString(R.string.est_22);
        desc14 = getResources().getString(R.string.Desc_est_22);
        gif14 = "est_22.gif";
        video14 = Videos.est_22;
        ejercicio15 = getResources().getString(R.string.est_23);
        desc15 = getResources().getString(R.string.Desc_est_23);
        gif15 = "est_23.gif";
        video15 = Videos.est_23;
        //nombre de los ejercicios
        TextView tvEjercicio01 = findViewById(R.id.text01);
        TextView tvEjercicio02 = findViewById(R.id.text02);
        TextView tvEjercicio03 = findViewById(R.id.text03);
        TextView tvEjercicio04 = findViewById(R.id.text04);
        TextView tvEjercicio05 = findViewById(R.id.text05);
        TextView tvEjercicio06 = findViewById(R.id.text06);
        TextView tvEjercicio07 = findViewById(R.id.text07);
        TextView tvEjercicio08 = findViewById(R.id.text08);
        TextView tvEjercicio09 = findViewById(R.id.text09);
        TextView tvEjercicio10 = findViewById(R.id.text10);
        TextView tvEjercicio11 = findViewById(R.id.text11);
        TextView tvEjercicio12 = findViewById(R.id.text12);
        TextView tvEjercicio13 = findViewById(R.id.text13);
        TextView tvEjercicio14 = findViewById(R.id.text14);
        TextView tvEjercicio15 = findViewById(R.id.text15);
        tvEjercicio01.setText(ejercicio01);
        tvEjercicio02.setText(ejercicio02);
        tvEjercicio03.setText(ejercicio03);
        tvEjercicio04.setText(ejercicio04);
        tvEjercicio05.setText(ejercicio05);
        tvEjercicio06.setText(ejercicio06);
        tvEjercicio07.setText(ejercicio07);
        tvEjercicio08.setText(ejercicio08);
        tvEjercicio09.setText(ejercicio09);
        tvEjercicio10.setText(ejercicio10);
        tvEjercicio11.setText(ejercicio11);
        tvEjercicio12.setText(ejercicio12);
        tvEjercicio13.setText(ejercicio13);
        tvEjercicio14.setText(ejercicio14);
        tvEjercicio15.setText(ejercicio15);
        //gif
        GifImageView gifImageView01 = findViewById(R.id.gif01);
        // Each gif is read in full from the app assets into a byte array and handed to its
        // GifImageView, which then starts animating. A missing or unreadable asset throws
        // IOException, which is swallowed. That row then shows no animation while the other rows
        // still load. The same block repeats for all fifteen positions.
        try {
            InputStream inputStream = getAssets().open(gif01);
            byte[] bytes = IOUtils.toByteArray(inputStream);
            gifImageView01.setBytes(bytes);
            gifImageView01.startAnimation();
        } catch (IOException ignore) {
        }
        GifImageView gifImageView02 = findViewById(R.id.gif02);
        try {
            InputStream inputStream = getAssets().open(gif02);
            byte[] bytes = IOUtils.toByteArray(inputStream);
            gifImageView02.setBytes(bytes);
            gifImageView02.startAnimation();
        } catch (IOException ignore) {
        }
        GifImageView gifImageView03 = findViewById(R.id.gif03);
        try {
            InputStream inputStream = getAssets().open(gif03);
            byte[] bytes = IOUtils.toByteArray(inputStream);
            gifImageView03.setBytes(bytes);
            gifImageView03.startAnimation();
        } catch (IOException ignore) {
        }
        GifImageView gifImageView04 = findViewById(R.id.gif04);
        try {
            InputStream inputStream = getAssets().open(gif04);
            byte[] bytes = IOUtils.toByteArray(inputStream);
            gifImageView04.setBytes(bytes);
            gifImageView04.startAnimation();
        } catch (IOException ignore) {
        }
        GifImageView gifImageView05 = findViewById(R.id.gif05);
        try {
            InputStream inputStream = getAssets().open(gif05);
            byte[] bytes = IOUtils.toByteArray(inputStream);
            gifImageView05.setBytes(bytes);
            gifImageView05.startAnimation();
        } catch (IOException ignore) {
        }
        GifImageView gifImageView06 = findViewById(R.id.gif06);
        try {
            InputStream inputStream = getAssets().open(gif06);
            byte[] bytes = IOUtils.toByteArray(inputStream);
            gifImageView06.setBytes(bytes);
            gifImageView06.startAnimation();
        } catch (IOException ignore) {
        }
        GifImageView gifImageView07 = findViewById(R.id.gif07);
        try {
            InputStream inputStream = getAssets().open(gif07);
            byte[] bytes = IOUtils.toByteArray(inputStream);
            gifImageView07.setBytes(bytes);
            gifImageView07.startAnimation();
        } catch (IOException ignore) {
        }
        GifImageView gifImageView08 = findViewById(R.id.gif08);
        try {
            InputStream inputStream = getAssets().open(gif08);
            byte[] bytes = IOUtils.toByteArray(inputStream);
            gifImageView08.setBytes(bytes);
            gifImageView08.startAnimation();
        } catch (IOException ignore) {
        }
        GifImageView gifImageView09 = findViewById(R.id.gif09);
        try {
            InputStream inputStream = getAssets().open(gif09);
            byte[] bytes = IOUtils.toByteArray(inputStream);
            gifImageView09.setBytes(bytes);
            gifImageView09.startAnimation();
        } catch (IOException ignore) {
        }
        GifImageView gifImageView10 = findViewById(R.id.gif10);
        try {
            InputStream inputStream = getAssets().open(gif10);
            byte[] bytes = IOUtils.toByteArray(inputStream);
            gifImageView10.setBytes(bytes);
            gifImageView10.startAnimation();
        } catch (IOException ignore) {
        }
        GifImageView gifImageView11 = findViewById(R.id.gif11);
        try {
            InputStream inputStream = getAssets().open(gif11);
            byte[] bytes = IOUtils.toByteArray(inputStream);
            gifImageView11.setBytes(bytes);
            gifImageView11.startAnimation();
        } catch (IOException ignore) {
        }
        GifImageView gifImageView12 = findViewById(R.id.gif12);
        try {
            InputStream inputStream = getAssets().open(gif12);
            byte[] bytes = IOUtils.toByteArray(inputStream);
            gifImageView12.setBytes(bytes);
            gifImageView12.startAnimation();
        } catch (IOException ignore) {
        }
        GifImageView gifImageView13 = findViewById(R.id.gif13);
        try {
            InputStream inputStream = getAssets().open(gif13);
            byte[] bytes = IOUtils.toByteArray(inputStream);
            gifImageView13.setBytes(bytes);
            gifImageView13.startAnimation();
        } catch (IOException ignore) {
        }
        GifImageView gifImageView14 = findViewById(R.id.gif14);
        try {
            InputStream inputStream = getAssets().open(gif14);
            byte[] bytes = IOUtils.toByteArray(inputStream);
            gifImageView14.setBytes(bytes);
            gifImageView14.startAnimation();
        } catch (IOException ignore) {
        }
        GifImageView gifImageView15 = findViewById(R.id.gif15);
        try {
            InputStream inputStream = getAssets().open(gif15);
            byte[] bytes = IOUtils.toByteArray(inputStream);
            gifImageView15.setBytes(bytes);
            gifImageView15.startAnimation();
        } catch (IOException ignore) {
        }
        //tiempo de cada ejercicio
        TextView tvSecs01 = findViewById(R.id.secs01);
        // Every row shows the same timeSerie value, "30", because no exercise has its own time in
        // this class.
        tvSecs01.setText(timeSerie);
        TextView tvSecs02 = findViewById(R.id.secs02);
        tvSecs02.setText(timeSerie);
        TextView tvSecs03 = findViewById(R.id.secs03);
        tvSecs03.setText(timeSerie);
        TextView tvSecs04 = findViewById(R.id.secs04);
        tvSecs04.setText(timeSerie);
        TextView tvSecs05 = findViewById(R.id.secs05);
        tvSecs05.setText(timeSerie);
        TextView tvSecs06 = findViewById(R.id.secs06);
        tvSecs06.setText(timeSerie);
        TextView tvSecs07 = findViewById(R.id.secs07);
        tvSecs07.setText(timeSerie);
        TextView tvSecs08 = findViewById(R.id.secs08);
        tvSecs08.setText(timeSerie);
        TextView tvSecs09 = findViewById(R.id.secs09);
        tvSecs09.setText(timeSerie);
        TextView tvSecs10 = findViewById(R.id.secs10);
        tvSecs10.setText(timeSerie);
        TextView tvSecs11 = findViewById(R.id.secs11);
        tvSecs11.setText(timeSerie);
        TextView tvSecs12 = findViewById(R.id.secs12);
        tvSecs12.setText(timeSerie);
        TextView tvSecs13 = findViewById(R.id.secs13);
        tvSecs13.setText(timeSerie);
        TextView tvSecs14 = findViewById(R.id.secs14);
        tvSecs14.setText(timeSerie);
        TextView tvSecs15 = findViewById(R.id.secs15);
        tvSecs15.setText(timeSerie);
        //para conectar el click con la siguiente actividad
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
        // Tapping a row sets both flags. A running countdown stops on its next tick, and onPause
        // will not re-arm it, so on return the user has to tap continue again. The row's name,
        // description, gif file name and video value go to DetailActCls under the keys titulo,
        // desc, gif and video. The other fourteen rows do the same with their own fields.
        layoutEjer01.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent itDetailEx = new Intent(getApplicationContext(), DetailActCls.class);
                itDetailEx.putExtra("titulo", ejercicio01);
                itDetailEx.putExtra("desc", desc01);
                itDetailEx.putExtra("gif", gif01);
                itDetailEx.putExtra("video", video01);
                startActivity(itDetailEx);
            }
        });
        layoutEjer02.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent itDetailEx = new Intent(getApplicationContext(), DetailActCls.class);
                itDetailEx.putExtra("titulo", ejercicio02);
                itDetailEx.putExtra("desc", desc02);
                itDetailEx.putExtra("gif", gif02);
                itDetailEx.putExtra("video", video02);
                startActivity(itDetailEx);
            }
        });
        layoutEjer03.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent itDetailEx = new Intent(getApplicationContext(), DetailActCls.class);
                itDetailEx.putExtra("titulo", ejercicio03);
                itDetailEx.putExtra("desc", desc03);
                itDetailEx.putExtra("gif", gif03);
                itDetailEx.putExtra("video", video03);
                startActivity(itDetailEx);
            }
        });
        layoutEjer04.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent itDetailEx = new Intent(getApplicationContext(), DetailActCls.class);
                itDetailEx.putExtra("titulo", ejercicio04);
                itDetailEx.putExtra("desc", desc04);
                itDetailEx.putExtra("gif", gif04);
                itDetailEx.putExtra("video", video04);
                startActivity(itDetailEx);
            }
        });
        layoutEjer05.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent itDetailEx = new Intent(getApplicationContext(), DetailActCls.class);
                itDetailEx.putExtra("titulo", ejercicio05);
                itDetailEx.putExtra("desc", desc05);
                itDetailEx.putExtra("gif", gif05);
                itDetailEx.putExtra("video", video05);
                startActivity(itDetailEx);
            }
        });
        layoutEjer06.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent itDetailEx = new Intent(getApplicationContext(), DetailActCls.class);
                itDetailEx.putExtra("titulo", ejercicio06);
                itDetailEx.putExtra("desc", desc06);
                itDetailEx.putExtra("gif", gif06);
                itDetailEx.putExtra("video", video06);
                startActivity(itDetailEx);
            }
        });
        layoutEjer07.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent itDetailEx = new Intent(getApplicationContext(), DetailActCls.class);
                itDetailEx.putExtra("titulo", ejercicio07);
                itDetailEx.putExtra("desc", desc07);
                itDetailEx.putExtra("gif", gif07);
                itDetailEx.putExtra("video", video07);
                startActivity(itDetailEx);
            }
        });
        layoutEjer08.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent itDetailEx = new Intent(getApplicationContext(), DetailActCls.class);
                itDetailEx.putExtra("titulo", ejercicio08);
                itDetailEx.putExtra("desc", desc08);
                itDetailEx.putExtra("gif", gif08);
                itDetailEx.putExtra("video", video08);
                startActivity(itDetailEx);
            }
        });
        layoutEjer09.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent itDetailEx = new Intent(getApplicationContext(), DetailActCls.class);
                itDetailEx.putExtra("titulo", ejercicio09);
                itDetailEx.putExtra("desc", desc09);
                itDetailEx.putExtra("gif", gif09);
                itDetailEx.putExtra("video", video09);
                startActivity(itDetailEx);
            }
        });
        layoutEjer10.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent itDetailEx = new Intent(getApplicationContext(), DetailActCls.class);
                itDetailEx.putExtra("titulo", ejercicio10);
                itDetailEx.putExtra("desc", desc10);
                itDetailEx.putExtra("gif", gif10);
                itDetailEx.putExtra("video", video10);
                startActivity(itDetailEx);
            }
        });
        layoutEjer11.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent itDetailEx = new Intent(getApplicationContext(), DetailActCls.class);
                itDetailEx.putExtra("titulo", ejercicio11);
                itDetailEx.putExtra("desc", desc11);
                itDetailEx.putExtra("gif", gif11);
                itDetailEx.putExtra("video", video11);
                startActivity(itDetailEx);
            }
        });
        layoutEjer12.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent itDetailEx = new Intent(getApplicationContext(), DetailActCls.class);
                itDetailEx.putExtra("titulo", ejercicio12);
                itDetailEx.putExtra("desc", desc12);
                itDetailEx.putExtra("gif", gif12);
                itDetailEx.putExtra("video", video12);
                startActivity(itDetailEx);
            }
        });
        layoutEjer13.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent itDetailEx = new Intent(getApplicationContext(), DetailActCls.class);
                itDetailEx.putExtra("titulo", ejercicio13);
                itDetailEx.putExtra("desc", desc13);
                itDetailEx.putExtra("gif", gif13);
                itDetailEx.putExtra("video", video13);
                startActivity(itDetailEx);
            }
        });
        layoutEjer14.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent itDetailEx = new Intent(getApplicationContext(), DetailActCls.class);
                itDetailEx.putExtra("titulo", ejercicio14);
                itDetailEx.putExtra("desc", desc14);
                itDetailEx.putExtra("gif", gif14);
                itDetailEx.putExtra("video", video14);
                startActivity(itDetailEx);
            }
        });
        layoutEjer15.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent itDetailEx = new Intent(getApplicationContext(), DetailActCls.class);
                itDetailEx.putExtra("titulo", ejercicio15);
                itDetailEx.putExtra("desc", desc15);
                itDetailEx.putExtra("gif", gif15);
                itDetailEx.putExtra("video", video15);
                startActivity(itDetailEx);
            }
        });
        //esto ya es para el clock
        progressBar = findViewById(R.id.progressBar);
        // The bar is turned 180 degrees, so it fills from the side opposite its default. start()
        // sets its progress to the remaining time in tenths of a second: 100 at 10000 ms and 50 at
        // 5000 ms.
        progressBar.setRotation(180);
        textView = findViewById(R.id.timer);
        textView2 = findViewById(R.id.timer2);
        textView2.setText(R.string.start);
        //clase del texto a voz
        ttsManager = new TTSManager();
        // init runs here, before any initQueue call. Every initQueue call sits in a click handler
        // or timer callback, and none of those can fire until onCreate has finished.
        ttsManager.init(this);
        //el boton de exit para salir de la rutina
        ImageView buttonClose = findViewById(R.id.buttonClose);
        // The close icon reuses onBackPressed, so it also cancels the countdown and opens
        // Plan4Est.
        buttonClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        //el boton para abrir las opciones personalizadas
        ImageView buttonMenu = findViewById(R.id.buttonMenu);
        buttonMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new DialogMenu is made on each tap with this activity as its context. No flag
                // is touched, so a running countdown keeps going behind it.
                new DialogMenu(Dia26.this);
            }
        });
        //el boton para editar los tiempos individualmente
        ImageView buttonEditar = findViewById(R.id.buttonEditar);
        // Opening the settings sets only isPaused. onPause then sees isPaused and does not arm
        // resumeCountdown, so on return the countdown stays stopped until continue is tapped, and
        // then resumes from the stored remaining time.
        buttonEditar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                startActivity(new Intent(getApplication(), UserSettingsActivity.class));
            }
        });
        // leer las preferencias de usuario almacenadas
        sharedPref = PreferenceManager.getDefaultSharedPreferences(this);
        //el boton para la info de cada rutina
        ImageView buttonInfo = findViewById(R.id.buttonInfo);
        // Showing the info dialog pauses the countdown, and closing the dialog does not restart
        // it.
        buttonInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                new DialogInfo(Dia26.this);
            }
        });
        //la flecha para continuar
        ImageView continuar = findViewById(R.id.continuar);
        // Continue either starts the countdown or resumes it from the stored time. A second tap
        // while it runs cancels the current timer and starts a new one from the last stored value,
        // so two timers never run together.
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                start();
            }
        });
        //boton del pause
        ImageView pausa = findViewById(R.id.pausa);
        // The pause words are spoken whenever "voz" is on, whether or not a countdown is running.
        // The timer itself stops on its next tick after the flag is set.
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }
                isPaused = true;
            }
        });
        // Passes the launch intent to onNewIntent, which this class does not override, so the
        // inherited handling runs once during creation.
        onNewIntent(getIntent());
    }

    /*
     aqui empieza la cuenta atras antes del primer ejercicio,
     con el sonido y la voz
     */
    private void start() {
        // Both flags are cleared first because the tick and onFinish checks read them. A flag left
        // over from a pause would otherwise stop the new timer on its first tick.
        isPaused = false;
        isCanceled = false;
        // Cancelling the old timer keeps two timers from writing to the same views and from both
        // reaching onFinish.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        // Worked example: at 7450 ms left, the text shows "7" (integer division by 1000) and the
        // bar gets 74 (7450 / 100). Any reading under 1000 ms shows "0".
        countDownTimer = new CountDownTimer(timeRemaining, 100) {
            @Override
            public void onTick(long timeRemaining) {
                if (!isPaused && !isCanceled) {
                    String tiempo = String.valueOf(timeRemaining / 1000);
                    textView.setText(tiempo);
                    textView2.setText("");
                    int progreso = (int) (timeRemaining / 100);
                    progressBar.setProgress(progreso);
                    // The onTick parameter hides the field of the same name, so the outer instance
                    // is named here. Writing this value back is what lets a later start() or
                    // onResume continue from this point.
                    Dia26.this.timeRemaining = timeRemaining;
                } else {
                    // Pause and cancel are noticed here, so the countdown stops up to one 100
                    // ms tick after a flag is set. The stored remaining time is the value from the
                    // last tick that ran before that.
                    cancel();
                }
            }

            @Override
            public void onFinish() {
                // The end is ignored if a flag was set after the last tick, so a pause or back
                // press just before zero does not still open the routine.
                if (isPaused || isCanceled) return;
                // Both "pito" and "voz" count as true when the keys were never stored, so whistle
                // and voice are on by default.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getApplicationContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    // The voice announces the first exercise's name as the routine begins.
                    ttsManager.initQueue(ejercicio01);
                }
                progressBar.setProgress(0);
                // This intent carries no extras.
                Intent nextClass = new Intent(Dia26.this, ActivityFrags.class);
                startActivity(nextClass);
                // Passing 0 for both animations removes the transition between this screen and the
                // routine.
                overridePendingTransition(0, 0);
                // finishAffinity runs after startActivity. It closes this activity and those below
                // it in the task that share its affinity, so back from the routine does not return
                // to this list.
                finishAffinity();
            }
        }.start();
        // The start announcement is queued right after the timer starts. That happens on every
        // start() call, including resumes from continue and from onResume.
        if (sharedPref.getBoolean("voz", true)) {
            ttsManager.initQueue(getResources().getString(R.string.start2));
        }
    }

    //clase para el cuadro de dialogo cuando se hace click en el icono de las rutinas
    public class DialogInfo {

        /**
         * The constructor both builds and shows the dialog, so new DialogInfo(context) is the
         * whole call. It reads the static fields filled in onCreate, and it is only opened from a
         * click handler, which runs after they are set.
         */
        DialogInfo(Context context) {

            final Dialog dialog = new Dialog(context);
            // without title
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            // enable outside touch for dismiss alert dialog
            dialog.setCancelable(true);
            //transparent background
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(
                    android.graphics.Color.TRANSPARENT));
            // setContentView must come before the dialog.findViewById calls below, because they
            // look up views in this layout.
            dialog.setContentView(R.layout.dialog_info_planes_rutina);
            // Full width and wrap-content height, set after the content view, combine with the
            // bottom gravity below to place the dialog as a panel along the bottom edge.
            dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
            //transition
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            dialog.getWindow().setGravity(Gravity.BOTTOM);

            // nDia is a plain string. textPlanes, textRutina, textDesc and textCoach are resource
            // ids, resolved by setText(int).
            TextView textDia2 = dialog.findViewById(R.id.textDia);
            textDia2.setText(nDia);

            TextView textPlanes2 = dialog.findViewById(R.id.textPlanes);
            textPlanes2.setText(textPlanes);

            TextView textRutina2 = dialog.findViewById(R.id.textRutina);
            textRutina2.setText(textRutina);

            TextView textDesc2 = dialog.findViewById(R.id.textDesc);
            textDesc2.setText(textDesc);

            // The exercise and rest times show the same fixed strings as the list, "30" and "15".
            TextView textExer = dialog.findViewById(R.id.textTimeEx);
            textExer.setText(timeSerie);

            TextView textRest = dialog.findViewById(R.id.textTimeRest);
            textRest.setText(timePause);

            TextView tvCoach = dialog.findViewById(R.id.textCoach);
            tvCoach.setText(textCoach);
            // set view for the button
            Button buttonOk = dialog.findViewById(R.id.buttonOk);
            // OK only dismisses the dialog. It does not clear isPaused, so a countdown paused by
            // the info button stays stopped.
            buttonOk.setOnClickListener(new View.OnClickListener() {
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
        // Setting isPaused stops the running timer at its next tick. resumeCountdown records that
        // this pause came from the lifecycle rather than from the user.
        if (resumeCountdown) isPaused = true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The flag is cleared before start(), so a later onResume without a new onPause will not
        // restart the timer again. start() clears isPaused and continues from the stored
        // timeRemaining. For example, if the screen is hidden with 4200 ms left, it counts down
        // from about 4200 ms on return, not from 10000.
        if (resumeCountdown) {
            resumeCountdown = false;
            start();
        }
    }

    /*
     si pulsamos el boton atras del movil
     */
    @Override
    public void onBackPressed() {
        // isCanceled makes the timer cancel itself on its next tick and makes onFinish return
        // early, so leaving cannot open the routine afterwards. The inherited back handling is not
        // called: this method finishes the activity and then opens Plan4Est itself.
        isCanceled = true;
        finish();
        startActivity(new Intent(this, Plan4Est.class));
    }
}
