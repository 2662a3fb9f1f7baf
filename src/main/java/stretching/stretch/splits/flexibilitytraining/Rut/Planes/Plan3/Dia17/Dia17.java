/*
 * Lays out one day of a stretching plan and runs a short countdown that leads into the routine
 * itself. onCreate fills the public static fields with fifteen exercise names, descriptions, GIF
 * asset names and video values, plus the day's texts, shows them in the layout, and wires each row
 * to open a detail screen with that row's data. The play button calls start(), which runs a timer
 * from timeRemaining; onTick cancels it as soon as isPaused or isCanceled is set. If neither flag
 * is set when it ends, onFinish opens ActivityFrags and finishes this activity's affinity. onPause
 * and onResume stop and restart a countdown that was running, and DialogInfo shows the day summary
 * from the same static fields.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan3.Dia17;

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
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan3.Dia17.exercise.ActivityFrags;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan3.Plan3Est;
import stretching.stretch.splits.flexibilitytraining.Videos;

/**
 * Instance fields hold this screen's countdown state, while the day's content sits in static
 * fields that the listeners and the inner dialog read straight from the class; being static, those
 * keep their values after the activity is finished.
 */
public class Dia17 extends AppCompatActivity {
    /**
     * Created and initialised near the end of onCreate; every spoken cue in this class goes
     * through its initQueue, and only when the "voz" preference is on.
     */
    private TTSManager ttsManager = null;
    /**
     * Set by the pause, info, settings and row buttons, by onPause, and by nothing else but the
     * timer checks; the running timer reads it on each tick and cancels itself. Only start()
     * clears it.
     */
    private boolean isPaused = false;
    /**
     * Like isPaused it makes the timer cancel on its next tick, and onFinish also returns early on
     * it; it is set when leaving for a detail row or going back, so a countdown cannot open the
     * routine after the user has left.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds still to count. It starts at 10000 and is overwritten by each live tick, so
     * pausing and then pressing play continues from the last tick. Example: paused after a tick
     * that reported 6400, the next start() builds a timer of 6400.
     */
    private long timeRemaining = 10000;
    /**
     * Only the latest timer is kept; start() cancels it before replacing it, so two timers never
     * tick at the same time.
     */
    private CountDownTimer countDownTimer;
    /**
     * Set by onPause only when a countdown was really running, and consumed once by onResume.
     */
    private boolean resumeCountdown = false;
    private ProgressBar progressBar;
    private TextView textView;
    private TextView textView2;
    /**
     * Default preferences, read for "voz" (spoken cues) and "pito" (whistle at the end); both
     * count as on when the key is absent, because each read defaults to true.
     */
    private SharedPreferences sharedPref;

    /**
     * These hold Android resource ids, not texts, so setText resolves them in the current locale;
     * DialogInfo reads the same ids.
     */
    public static int imagenFondo, textRutina, textDesc, textCoach, textDia, textPlanes;
    /**
     * The day number as plain text for setText, unlike textDia, which is a resource id.
     */
    public static String nDia;
    /**
     * Seconds kept as strings so they go straight into setText: timeSerie fills every row's
     * seconds label and the dialog, while timePause appears only in the dialog.
     */
    public static String timeSerie, timePause;
    /**
     * Row n of the layout pairs with ejercicio, desc, gif and video of the same two-digit number;
     * keep the four sets in step when adding or swapping an exercise.
     */
    public static String ejercicio01, ejercicio02, ejercicio03, ejercicio04, ejercicio05, ejercicio06, ejercicio07, ejercicio08, ejercicio09, ejercicio10;
    public static String ejercicio11, ejercicio12, ejercicio13, ejercicio14, ejercicio15;
    public static String desc01, desc02, desc03, desc04, desc05, desc06, desc07, desc08, desc09, desc10;
    public static String desc11, desc12, desc13, desc14, desc15;
    /**
     * File names under the assets folder, opened with getAssets().open; a name with no matching
     * asset leaves that row's animation empty instead of failing the screen.
     */
    public static String gif01, gif02, gif03, gif04, gif05, gif06, gif07, gif08, gif09, gif10;
    public static String gif11, gif12, gif13, gif14, gif15 ;
    public static String video01, video02, video03, video04, video05, video06, video07, video08, video09, video10;
    public static String video11, video12, video13, video14, video15;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Portrait only, so the layout is built for a single orientation.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_clase_est_planes);

        nDia = "17";
        textDia = R.string.dia17;
        textRutina = R.string.est_warm_01;
        textCoach = R.string.est_plans_03_desc;
        textDesc = R.string.Desc_estiramientoa;
        textPlanes = R.string.est_plans_03;
        imagenFondo = R.drawable.est_plans_03;

        ImageView imageView = findViewById(R.id.image);
        imageView.setImageResource(imagenFondo);

        TextView tvTextRutina = findViewById(R.id.titulo);
        tvTextRutina.setText(textRutina);

        TextView tvTextDesc = findViewById(R.id.desc);
        tvTextDesc.setText(textDesc);

        TextView tvTextDia = findViewById(R.id.textDia);
        tvTextDia.setText(nDia);

        // Both values are only displayed; nothing in this class times anything with them, and the
        // countdown runs on timeRemaining instead.
        timeSerie = "30";
        timePause = "15";

        // Texts are resolved once here into Strings, so the row listeners and intent extras carry
        // the text itself rather than resource ids.
        ejercicio01 = getResources().getString(R.string.est_19);
        desc01 = getResources().getString(R.string.Desc_est_19);
        gif01 = "est_19.gif";
        video01 = Videos.est_19;

        ejercicio02 = getResources().getString(R.string.est_20);
        desc02 = getResources().getString(R.string.Desc_est_20);
        gif02 = "est_20.gif";
        video02 = Videos.est_20;

        ejercicio03 = getResources().getString(R.string.est_26);
        desc03 = getResources().getString(R.string.Desc_est_26);
        gif03 = "est_26.gif";
        video03 = Videos.est_26;

        ejercicio04 = getResources().getString(R.string.est_27);
        desc04 = getResources().getString(R.string.Desc_est_27);
        gif04 = "est_27.gif";
        video04 = Videos.est_27;

        ejercicio05 = getResources().getString(R.string.est_32);
        desc05 = getResources().getString(R.string.Desc_est_32);
        gif05 = "est_32.gif";
        video05 = Videos.est_32;

        ejercicio06 = getResources().getString(R.string.est_49);
        desc06 = getResources().getString(R.string.Desc_est_49);
        gif06 = "est_49.gif";
        video06 = Videos.est_49;

        ejercicio07 = getResources().getString(R.string.est_61);
        desc07 = getResources().getString(R.string.Desc_est_61);
        gif07 = "est_61.gif";
        video07 = Videos.est_61;

        ejercicio08 = getResources().getString(R.string.est_47);
        desc08 = getResources().getString(R.string.Desc_est_47);
        gif08 = "est_47.gif";
        video08 = Videos.est_47;

        ejercicio09 = getResources().getString(R.string.est_63);
        desc09 = getResources().getString(R.string.Desc_est_63);
        gif09 = "est_63.gif";
        video09 = Videos.est_63;

        ejercicio10 = getResources().getString(R.string.z02);
        desc10 = getResources().getString(R.string.Desc_z02);
        gif10 = "z02.gif";
        video10 = Videos.z02;

        ejercicio11 = getResources().getString(R.string.z03);
        desc11 = getResources().getString(R.string.Desc_z03);
        gif11 = "z03.gif";
        video11 = Videos.z03;

        ejercicio12 = getResources().getString(R.string.z04);
        desc12 = getResources().getString(R.string.Desc_z04);
        gif12 = "z04.gif";
        video12 = Videos.z04;

        // Rows 13 to 15 reuse the resources of rows 10 to 12, so those three exercises appear
        // twice in the list.
        ejercicio13 = getResources().getString(R.string.z02);
        desc13 = getResources().getString(R.string.Desc_z02);
        gif13 = "z02.gif";
        video13 = Videos.z02;

        ejercicio14 = getResources().getString(R.string.z03);
        desc14 = getResources().getString(R.string.Desc_z03);
        gif14 = "z03.gif";
        video14 = Videos.z03;

        ejercicio15 = getResources().getString(R.string.z04);
        desc15 = getResources().getString(R.string.Desc_z04);
        gif15 = "z04.gif";
        video15 = Videos.z04;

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

        // Each block reads the whole GIF into memory with IOUtils.toByteArray, hands the bytes to
        // the view and starts its animation; an IOException is swallowed, so a missing asset
        // leaves that one view blank and the following blocks still run.
        GifImageView imageViewGif01 = findViewById(R.id.gif01);
        try {
            InputStream inputStream = getAssets().open(gif01);
            byte[] bytes = IOUtils.toByteArray(inputStream);
            imageViewGif01.setBytes(bytes);
            imageViewGif01.startAnimation();
        } catch (IOException ex) {
        }

        GifImageView imageViewGif02 = findViewById(R.id.gif02);
        try {
            InputStream inputStream = getAssets().open(gif02);
            byte[] bytes = IOUtils.toByteArray(inputStream);
            imageViewGif02.setBytes(bytes);
            imageViewGif02.startAnimation();
        } catch (IOException ex) {
        }

        GifImageView imageViewGif03 = findViewById(R.id.gif03);
        try {
            InputStream inputStream = getAssets().open(gif03);
            byte[] bytes = IOUtils.toByteArray(inputStream);
            imageViewGif03.setBytes(bytes);
            imageViewGif03.startAnimation();
        } catch (IOException ex) {
        }

        GifImageView imageViewGif04 = findViewById(R.id.gif04);
        try {
            InputStream inputStream = getAssets().open(gif04);
            byte[] bytes = IOUtils.toByteArray(inputStream);
            imageViewGif04.setBytes(bytes);
            imageViewGif04.startAnimation();
        } catch (IOException ex) {
        }

        GifImageView imageViewGif05 = findViewById(R.id.gif05);
        try {
            InputStream inputStream = getAssets().open(gif05);
            byte[] bytes = IOUtils.toByteArray(inputStream);
            imageViewGif05.setBytes(bytes);
            imageViewGif05.startAnimation();
        } catch (IOException ex) {
        }

        GifImageView imageViewGif06 = findViewById(R.id.gif06);
        try {
            InputStream inputStream = getAssets().open(gif06);
            byte[] bytes = IOUtils.toByteArray(inputStream);
            imageViewGif06.setBytes(bytes);
            imageViewGif06.startAnimation();
        } catch (IOException ex) {
        }

        GifImageView imageViewGif07 = findViewById(R.id.gif07);
        try {
            InputStream inputStream = getAssets().open(gif07);
            byte[] bytes = IOUtils.toByteArray(inputStream);
            imageViewGif07.setBytes(bytes);
            imageViewGif07.startAnimation();
        } catch (IOException ex) {
        }

        GifImageView imageViewGif08 = findViewById(R.id.gif08);
        try {
            InputStream inputStream = getAssets().open(gif08);
            byte[] bytes = IOUtils.toByteArray(inputStream);
            imageViewGif08.setBytes(bytes);
            imageViewGif08.startAnimation();
        } catch (IOException ex) {
        }

        GifImageView imageViewGif09 = findViewById(R.id.gif09);
        try {
            InputStream inputStream = getAssets().open(gif09);
            byte[] bytes = IOUtils.toByteArray(inputStream);
            imageViewGif09.setBytes(bytes);
            imageViewGif09.startAnimation();
        } catch (IOException ex) {
        }

        GifImageView imageViewGif10 = findViewById(R.id.gif10);
        try {
            InputStream inputStream = getAssets().open(gif10);
            byte[] bytes = IOUtils.toByteArray(inputStream);
            imageViewGif10.setBytes(bytes);
            imageViewGif10.startAnimation();
        } catch (IOException ex) {
        }

        GifImageView imageViewGif11 = findViewById(R.id.gif11);
        try {
            InputStream inputStream = getAssets().open(gif11);
            byte[] bytes = IOUtils.toByteArray(inputStream);
            imageViewGif11.setBytes(bytes);
            imageViewGif11.startAnimation();
        } catch (IOException ex) {
        }

        GifImageView imageViewGif12 = findViewById(R.id.gif12);
        try {
            InputStream inputStream = getAssets().open(gif12);
            byte[] bytes = IOUtils.toByteArray(inputStream);
            imageViewGif12.setBytes(bytes);
            imageViewGif12.startAnimation();
        } catch (IOException ex) {
        }

        GifImageView imageViewGif13 = findViewById(R.id.gif13);
        try {
            InputStream inputStream = getAssets().open(gif13);
            byte[] bytes = IOUtils.toByteArray(inputStream);
            imageViewGif13.setBytes(bytes);
            imageViewGif13.startAnimation();
        } catch (IOException ex) {
        }

        GifImageView imageViewGif14 = findViewById(R.id.gif14);
        try {
            InputStream inputStream = getAssets().open(gif14);
            byte[] bytes = IOUtils.toByteArray(inputStream);
            imageViewGif14.setBytes(bytes);
            imageViewGif14.startAnimation();
        } catch (IOException ex) {
        }

        GifImageView imageViewGif15 = findViewById(R.id.gif15);
        try {
            InputStream inputStream = getAssets().open(gif15);
            byte[] bytes = IOUtils.toByteArray(inputStream);
            imageViewGif15.setBytes(bytes);
            imageViewGif15.startAnimation();
        } catch (IOException ex) {
        }

        // Every row shows the same timeSerie value; no per-exercise duration exists in this class.
        TextView tvSecs01 = findViewById(R.id.secs01);
        TextView tvSecs02 = findViewById(R.id.secs02);
        TextView tvSecs03 = findViewById(R.id.secs03);
        TextView tvSecs04 = findViewById(R.id.secs04);
        TextView tvSecs05 = findViewById(R.id.secs05);

        TextView tvSecs06 = findViewById(R.id.secs06);
        TextView tvSecs07 = findViewById(R.id.secs07);
        TextView tvSecs08 = findViewById(R.id.secs08);
        TextView tvSecs09 = findViewById(R.id.secs09);
        TextView tvSecs10 = findViewById(R.id.secs10);

        TextView tvSecs11 = findViewById(R.id.secs11);
        TextView tvSecs12 = findViewById(R.id.secs12);
        TextView tvSecs13 = findViewById(R.id.secs13);
        TextView tvSecs14 = findViewById(R.id.secs14);
        TextView tvSecs15 = findViewById(R.id.secs15);

        tvSecs01.setText(timeSerie);
        tvSecs02.setText(timeSerie);
        tvSecs03.setText(timeSerie);
        tvSecs04.setText(timeSerie);
        tvSecs05.setText(timeSerie);

        tvSecs06.setText(timeSerie);
        tvSecs07.setText(timeSerie);
        tvSecs08.setText(timeSerie);
        tvSecs09.setText(timeSerie);
        tvSecs10.setText(timeSerie);

        tvSecs11.setText(timeSerie);
        tvSecs12.setText(timeSerie);
        tvSecs13.setText(timeSerie);
        tvSecs14.setText(timeSerie);
        tvSecs15.setText(timeSerie);

        LinearLayout lLayout01 = findViewById(R.id.layoutEjer01);
        LinearLayout lLayout02 = findViewById(R.id.layoutEjer02);
        LinearLayout lLayout03 = findViewById(R.id.layoutEjer03);
        LinearLayout lLayout04 = findViewById(R.id.layoutEjer04);
        LinearLayout lLayout05 = findViewById(R.id.layoutEjer05);
        LinearLayout lLayout06 = findViewById(R.id.layoutEjer06);
        LinearLayout lLayout07 = findViewById(R.id.layoutEjer07);
        LinearLayout lLayout08 = findViewById(R.id.layoutEjer08);
        LinearLayout lLayout09 = findViewById(R.id.layoutEjer09);
        LinearLayout lLayout10 = findViewById(R.id.layoutEjer10);

        LinearLayout lLayout11 = findViewById(R.id.layoutEjer11);
        LinearLayout lLayout12 = findViewById(R.id.layoutEjer12);
        LinearLayout lLayout13 = findViewById(R.id.layoutEjer13);
        LinearLayout lLayout14 = findViewById(R.id.layoutEjer14);
        LinearLayout lLayout15 = findViewById(R.id.layoutEjer15);

        // Each row opens DetailActCls with extras keyed "titulo", "desc", "gif" and "video"; the
        // keys must match what that screen reads.
        lLayout01.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both flags are set before startActivity, so the timer cancels on its next tick.
                // onPause, which runs as the detail screen opens, then sees the flags and
                // schedules no restart, and the user must press play again on return.
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", ejercicio01);
                intent.putExtra("desc", desc01);
                intent.putExtra("gif", gif01);
                intent.putExtra("video", video01);
                startActivity(intent);
            }
        });

        lLayout02.setOnClickListener(new View.OnClickListener() {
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

        lLayout03.setOnClickListener(new View.OnClickListener() {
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

        lLayout04.setOnClickListener(new View.OnClickListener() {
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

        lLayout05.setOnClickListener(new View.OnClickListener() {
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

        lLayout06.setOnClickListener(new View.OnClickListener() {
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

        lLayout07.setOnClickListener(new View.OnClickListener() {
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

        lLayout08.setOnClickListener(new View.OnClickListener() {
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

        lLayout09.setOnClickListener(new View.OnClickListener() {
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

        lLayout10.setOnClickListener(new View.OnClickListener() {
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

        lLayout11.setOnClickListener(new View.OnClickListener() {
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

        lLayout12.setOnClickListener(new View.OnClickListener() {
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

        lLayout13.setOnClickListener(new View.OnClickListener() {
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

        lLayout14.setOnClickListener(new View.OnClickListener() {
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

        lLayout15.setOnClickListener(new View.OnClickListener() {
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

        // Holds the tenths of a second left, written in onTick and set to 0 in onFinish.
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        // Rotated by 180 degrees, which mirrors the direction in which the bar fills and drains.
        progressBar.setRotation(180);
        textView = (TextView) findViewById(R.id.timer);
        textView2 = (TextView) findViewById(R.id.timer2);
        // The start label stays until the first live tick clears it.
        textView2.setText(R.string.start);

        ttsManager = new TTSManager();
        ttsManager.init(this);

        ImageView buttonClose = this.findViewById(R.id.buttonClose);
        buttonClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        ImageView buttonMenu = this.findViewById(R.id.buttonMenu);
        buttonMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only builds the menu dialog; unlike the other buttons, this handler leaves both
                // flags alone, so a running countdown is not paused by it.
                DialogMenu dialogV = new DialogMenu(Dia17.this);
            }
        });

        ImageView buttonEditar = this.findViewById(R.id.buttonEditar);
        buttonEditar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only isPaused is set, which is enough for onPause to skip the automatic restart;
                // on return from settings the countdown stays stopped at timeRemaining until play
                // is pressed.
                isPaused = true;
                startActivity(new Intent(getApplication(), UserSettingsActivity.class));
            }
        });

        // Listener and timer callbacks read this field, and they can only run after onCreate
        // returns, so assigning it here is early enough.
        sharedPref = PreferenceManager.getDefaultSharedPreferences(this);

        ImageView buttonInfo = this.findViewById(R.id.buttonInfo);
        buttonInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Pausing here is what stops the countdown while the dialog is open; closing the
                // dialog does not restart it.
                isPaused = true;
                Dia17.DialogInfo dialogV = new Dia17.DialogInfo(Dia17.this);
            }
        });

        ImageView buttonS = findViewById(R.id.continuar);
        buttonS.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The same button resumes after a pause, since start() continues from
                // timeRemaining.
                start();
            }
        });

        ImageView buttonP = findViewById(R.id.pausa);
        buttonP.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The cue is queued before the flag is set; the timer itself stops on its next
                // tick, not at once.
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }
                isPaused = true;
            }
        });

        // Passes the launching intent through onNewIntent, which this class does not override.
        onNewIntent(getIntent());

    }

    /**
     * Restarts the countdown from the current timeRemaining: clears both flags, drops any earlier
     * timer, builds and starts a new one, then queues the spoken start cue.
     */
    private void start() {
        // The flags must be cleared before the new timer runs, or its first onTick would see them
        // and cancel it at once.
        isPaused = false;
        isCanceled = false;

        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        // The second argument, 100, matches the tenths that onTick turns into progress.
        countDownTimer = new CountDownTimer(timeRemaining, 100) {
            public void onTick(long millisUntilFinished) {
                // The timer cancels itself from inside the tick. Apart from start(), setting a flag
                // is the only way other code can stop it.
                if (isPaused || isCanceled) {
                    cancel();
                } else {
                    // Integer division drops the remainder. Example: 7350 ms left gives progress
                    // 73 and shows 7; the full 10000 ms gives 100 and 10.
                    int progress = (int) (millisUntilFinished / 100);
                    long secondsRemaining = millisUntilFinished / 1000;
                    textView.setText(String.valueOf(secondsRemaining));
                    textView2.setText("");
                    progressBar.setProgress(progress);
                    // Saved only on live ticks, so after a pause timeRemaining holds the value of
                    // the last tick before the flag was seen.
                    timeRemaining = millisUntilFinished;
                }
            }

            public void onFinish() {
                // A timer that reaches its end after a pause, a row click or a back press must not
                // open the routine, so the flags are checked again here.
                if (isPaused || isCanceled) return;
                // Whistle and voice are separate preferences, each defaulting to on.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getApplicationContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    // Speaks the name of exercise 1 as the countdown ends.
                    ttsManager.initQueue(ejercicio01);
                }
                // Clears the bar, since the last tick usually leaves it a little above 0.
                progressBar.setProgress(0);
                Intent newIntent = new Intent(Dia17.this, ActivityFrags.class);
                startActivity(newIntent);
                // Zero animation resources make the switch to ActivityFrags happen without a
                // transition.
                overridePendingTransition(0, 0);
                // finishAffinity closes this activity and those below it in the task with the same
                // affinity, so going back from the routine does not land on this list.
                finishAffinity();
            }
        }.start();
        // Spoken on every call of start(), so resuming after a pause or after onResume repeats the
        // start cue.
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
        // Nothing is cancelled here directly: setting isPaused makes the next onTick cancel the
        // timer, and the start() in onResume clears it again. A countdown never started leaves
        // countDownTimer null, so nothing is resumed.
        if (resumeCountdown) isPaused = true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Cleared first so each onPause leads to at most one restart.
        if (resumeCountdown) {
            resumeCountdown = false;
            start();
        }
    }

    @Override
    public void onBackPressed() {
        // Set before finish so a running timer cancels on its next tick and its onFinish returns
        // early; without it the routine could still open after the user left.
        isCanceled = true;
        finish();
        // Back always leads to Plan3Est through a new intent, whatever screen launched this one.
        Intent intent = new Intent(this, Plan3Est.class);
        startActivity(intent);
    }

    /**
     * Inner class used only for its constructor's side effect: creating one builds and shows the
     * dialog, and callers keep no reference to it.
     */
    public class DialogInfo {

        DialogInfo(Context context) {
            final Dialog dialog = new Dialog(context);
            // The title feature has to be requested before setContentView, as Android accepts
            // requestWindowFeature only before content is added.
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(true);
            // A transparent window background lets the layout's own background and shape show at
            // the edges.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.dialog_info_planes_rutina);
            // Applied after setContentView: full width, height of the content, anchored to the
            // bottom of the screen with the DialogAnimation style.
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            dialog.getWindow().setGravity(Gravity.BOTTOM);

            TextView tvDia = dialog.findViewById(R.id.textDia);
            // Every text comes from the static fields set in onCreate, so the dialog must only be
            // built after onCreate has filled them, as the info button ensures.
            tvDia.setText(nDia);

            TextView tvPlanes = dialog.findViewById(R.id.textPlanes);
            tvPlanes.setText(textPlanes);

            TextView tvRutina = dialog.findViewById(R.id.textRutina);
            tvRutina.setText(textRutina);

            TextView tvDesc = dialog.findViewById(R.id.textDesc);
            tvDesc.setText(textDesc);

            TextView tvTimeEx = dialog.findViewById(R.id.textTimeEx);
            tvTimeEx.setText(timeSerie);

            TextView tvTimeRest = dialog.findViewById(R.id.textTimeRest);
            tvTimeRest.setText(timePause);

            TextView tvCoach = dialog.findViewById(R.id.textCoach);
            tvCoach.setText(textCoach);

            // The OK button only dismisses; setCancelable(true) also lets the back key close the
            // dialog.
            Button buttonClose = (Button) dialog.findViewById(R.id.buttonOk);
            buttonClose.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            // Shown at the end of the constructor, once every view is filled.
            dialog.show();
        }
    }
}
