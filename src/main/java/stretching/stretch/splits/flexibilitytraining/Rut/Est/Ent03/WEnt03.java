/*
 * Lists a routine of fifteen stretching exercises and runs a countdown that, if it ends
 * uninterrupted, opens ActivityFrags. onCreate stores the routine's resource ids and exercise data
 * in static fields, fills the fifteen rows and wires the buttons; tapping a row opens DetailActCls
 * with that exercise's data. The countdown is coordinated through the instance fields isPaused,
 * isCanceled and timeRemaining: start() builds a fresh timer from timeRemaining, the row, edit,
 * info, pause and close handlers set a flag, and the timer reacts to that flag on its next tick.
 * On completion it finishes this activity and those below it in the task.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Est.Ent03;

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
import stretching.stretch.splits.flexibilitytraining.Rut.Est.Ent03.w.ActivityFrags;
import stretching.stretch.splits.flexibilitytraining.Videos;

/**
 * Routine data lives in static fields, so the nested DialogInfo can read it without going through
 * an instance; every onCreate overwrites them with the same values.
 */
public class WEnt03 extends AppCompatActivity {
    /**
     * These four are resource ids, not texts: the background drawable and the title, description
     * and coach strings. DialogInfo reads three of them again.
     */
    public static int imagenFondo;
    public static int textTitulo;
    public static int textDesc;
    public static int textCoach;
    /**
     * Durations kept as text because they are only ever placed in TextViews: timeSerie fills every
     * row's seconds label and, with timePause, the info dialog. Neither drives the countdown,
     * whose length comes from timeRemaining.
     */
    public static String timeSerie;
    public static String timePause;
    //ejercicios
    public static String ejercicio01, desc01, gif01, video01;
    /**
     * Each exercise has four fields sharing a numeric suffix: display name, description, GIF asset
     * file name and the value taken from Videos. Row texts, GIF views and row click extras pick
     * fields by that suffix, so adding an exercise needs all four fields plus matching text, gif,
     * secs and layout view ids.
     */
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
    private ProgressBar progressBar;
    private TextView textView;
    private TextView textView2;
    /**
     * Created and initialised in onCreate; every spoken text in this activity goes through this
     * single instance.
     */
    private TTSManager ttsManager = null;
    /**
     * Either flag stops a running timer on its next tick and makes onFinish return early. isPaused
     * is set by the pause, edit and info buttons and by onPause; row taps and the close path also
     * set isCanceled. start() clears both.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Milliseconds left in the countdown, starting at ten seconds. Each running tick overwrites
     * it, so calling start() after a pause continues from the last tick instead of from 10000.
     */
    private long timeRemaining = 10000; // Valor inicial
    private CountDownTimer countDownTimer;
    /**
     * True only when onPause stopped a countdown that was actually running; onResume reads it and
     * clears it.
     */
    private boolean resumeCountdown = false;
    /**
     * Read at click and timer time rather than cached as booleans, so a change made in
     * UserSettingsActivity applies on the next read. The keys voz and pito default to true when
     * absent.
     */
    private SharedPreferences sharedPref;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //bloquear la orientación al modo vertical
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        // The layout must contain every view id looked up below; findViewById returns null for an
        // id it does not find, and the following call on that view would throw.
        setContentView(R.layout.activity_clase);
        // Set before any button can open DialogInfo, which reads these ids back from the static
        // fields.
        imagenFondo = R.drawable.est_warm_03;
        textTitulo = R.string.est_warm_03;
        textDesc = R.string.Desc_estiramientoa;
        textCoach = R.string.est_plans_03_coach;

        ImageView image = findViewById(R.id.image);
        image.setImageResource(imagenFondo);

        TextView titulo = findViewById(R.id.titulo);
        titulo.setText(textTitulo);
        TextView desc = findViewById(R.id.desc);
        desc.setText(textDesc);

        // --------------------ejercicios
        timeSerie = "30";
        // Both durations are seconds written as text; changing timeSerie changes only the labels
        // and the info dialog, not the countdown.
        timePause = "15";
        // Names and descriptions are resolved from string resources here, using the current
        // configuration. Each GIF name must match a file in the app's assets exactly, including
        // the .gif suffix, or that row's animation stays empty.
        ejercicio01 = getResources().getString(R.string.est_04);
        desc01 = getResources().getString(R.string.Desc_est_04);
        gif01 = "est_04.gif";
        video01 = Videos.est_04;
        ejercicio02 = getResources().getString(R.string.est_10);
        desc02 = getResources().getString(R.string.Desc_est_10);
        gif02 = "est_10.gif";
        video02 = Videos.est_10;
        ejercicio03 = getResources().getString(R.string.est_11);
        desc03 = getResources().getString(R.string.Desc_est_11);
        gif03 = "est_11.gif";
        video03 = Videos.est_11;
        ejercicio04 = getResources().getString(R.string.est_12);
        desc04 = getResources().getString(R.string.Desc_est_12);
        gif04 = "est_12.gif";
        video04 = Videos.est_12;
        ejercicio05 = getResources().getString(R.string.est_13);
        desc05 = getResources().getString(R.string.Desc_est_13);
        gif05 = "est_13.gif";
        video05 = Videos.est_13;
        ejercicio06 = getResources().getString(R.string.z03);
        desc06 = getResources().getString(R.string.Desc_z03);
        gif06 = "z03.gif";
        video06 = Videos.z03;
        ejercicio07 = getResources().getString(R.string.z04);
        desc07 = getResources().getString(R.string.Desc_z04);
        gif07 = "z04.gif";
        video07 = Videos.z04;
        ejercicio08 = getResources().getString(R.string.est_70);
        desc08 = getResources().getString(R.string.Desc_est_70);
        gif08 = "est_70.gif";
        video08 = Videos.est_70;
        ejercicio09 = getResources().getString(R.string.est_71);
        desc09 = getResources().getString(R.string.Desc_est_71);
        gif09 = "est_71.gif";
        video09 = Videos.est_71;
        ejercicio10 = getResources().getString(R.string.est_72);
        desc10 = getResources().getString(R.string.Desc_est_72);
        gif10 = "est_72.gif";
        video10 = Videos.est_72;
        ejercicio11 = getResources().getString(R.string.est_63);
        desc11 = getResources().getString(R.string.Desc_est_63);
        gif11 = "est_63.gif";
        video11 = Videos.est_63;
        ejercicio12 = getResources().getString(R.string.est_06);
        desc12 = getResources().getString(R.string.Desc_est_06);
        gif12 = "est_06.gif";
        video12 = Videos.est_06;
        ejercicio13 = getResources().getString(R.string.est_03);
        desc13 = getResources().getString(R.string.Desc_est_03);
        gif13 = "est_03.gif";
        video13 = Videos.est_03;
        ejercicio14 = getResources().getString(R.string.est_05);
        desc14 = getResources().getString(R.string.Desc_est_05);
        gif14 = "est_05.gif";
        video14 = Videos.est_05;
        ejercicio15 = getResources().getString(R.string.z105);
        desc15 = getResources().getString(R.string.Desc_z105);
        gif15 = "z105.gif";
        video15 = Videos.z105;

        // Rows are filled by position: text01 shows ejercicio01, text02 shows ejercicio02, and so
        // on up to text15.
        TextView t01 = findViewById(R.id.text01);
        t01.setText(ejercicio01);
        TextView t02 = findViewById(R.id.text02);
        t02.setText(ejercicio02);
        TextView t03 = findViewById(R.id.text03);
        t03.setText(ejercicio03);
        TextView t04 = findViewById(R.id.text04);
        t04.setText(ejercicio04);
        TextView t05 = findViewById(R.id.text05);
        t05.setText(ejercicio05);
        TextView t06 = findViewById(R.id.text06);
        t06.setText(ejercicio06);
        TextView t07 = findViewById(R.id.text07);
        t07.setText(ejercicio07);
        TextView t08 = findViewById(R.id.text08);
        t08.setText(ejercicio08);
        TextView t09 = findViewById(R.id.text09);
        t09.setText(ejercicio09);
        TextView t10 = findViewById(R.id.text10);
        t10.setText(ejercicio10);
        TextView t11 = findViewById(R.id.text11);
        t11.setText(ejercicio11);
        TextView t12 = findViewById(R.id.text12);
        t12.setText(ejercicio12);
        TextView t13 = findViewById(R.id.text13);
        t13.setText(ejercicio13);
        TextView t14 = findViewById(R.id.text14);
        t14.setText(ejercicio14);
        TextView t15 = findViewById(R.id.text15);
        t15.setText(ejercicio15);
        //---- GIF
        GifImageView gif_01 = (GifImageView) findViewById(R.id.gif01);
        // The whole asset is read into a byte array and handed to the view before the animation
        // starts. If opening or reading fails, the IOException is swallowed: that row shows no
        // animation and the remaining GIFs still load.
        try {
            gif_01.setBytes(IOUtils.toByteArray(getAssets().open(gif01)));
            gif_01.startAnimation();
        } catch (IOException ignored) {
        }
        GifImageView gif_02 = (GifImageView) findViewById(R.id.gif02);
        try {
            gif_02.setBytes(IOUtils.toByteArray(getAssets().open(gif02)));
            gif_02.startAnimation();
        } catch (IOException ignored) {
        }
        GifImageView gif_03 = (GifImageView) findViewById(R.id.gif03);
        try {
            gif_03.setBytes(IOUtils.toByteArray(getAssets().open(gif03)));
            gif_03.startAnimation();
        } catch (IOException ignored) {
        }
        GifImageView gif_04 = (GifImageView) findViewById(R.id.gif04);
        try {
            gif_04.setBytes(IOUtils.toByteArray(getAssets().open(gif04)));
            gif_04.startAnimation();
        } catch (IOException ignored) {
        }
        GifImageView gif_05 = (GifImageView) findViewById(R.id.gif05);
        try {
            gif_05.setBytes(IOUtils.toByteArray(getAssets().open(gif05)));
            gif_05.startAnimation();
        } catch (IOException ignored) {
        }
        GifImageView gif_06 = (GifImageView) findViewById(R.id.gif06);
        try {
            gif_06.setBytes(IOUtils.toByteArray(getAssets().open(gif06)));
            gif_06.startAnimation();
        } catch (IOException ignored) {
        }
        GifImageView gif_07 = (GifImageView) findViewById(R.id.gif07);
        try {
            gif_07.setBytes(IOUtils.toByteArray(getAssets().open(gif07)));
            gif_07.startAnimation();
        } catch (IOException ignored) {
        }
        GifImageView gif_08 = (GifImageView) findViewById(R.id.gif08);
        try {
            gif_08.setBytes(IOUtils.toByteArray(getAssets().open(gif08)));
            gif_08.startAnimation();
        } catch (IOException ignored) {
        }
        GifImageView gif_09 = (GifImageView) findViewById(R.id.gif09);
        try {
            gif_09.setBytes(IOUtils.toByteArray(getAssets().open(gif09)));
            gif_09.startAnimation();
        } catch (IOException ignored) {
        }
        GifImageView gif_10 = (GifImageView) findViewById(R.id.gif10);
        try {
            gif_10.setBytes(IOUtils.toByteArray(getAssets().open(gif10)));
            gif_10.startAnimation();
        } catch (IOException ignored) {
        }
        GifImageView gif_11 = (GifImageView) findViewById(R.id.gif11);
        try {
            gif_11.setBytes(IOUtils.toByteArray(getAssets().open(gif11)));
            gif_11.startAnimation();
        } catch (IOException ignored) {
        }
        GifImageView gif_12 = (GifImageView) findViewById(R.id.gif12);
        try {
            gif_12.setBytes(IOUtils.toByteArray(getAssets().open(gif12)));
            gif_12.startAnimation();
        } catch (IOException ignored) {
        }
        GifImageView gif_13 = (GifImageView) findViewById(R.id.gif13);
        try {
            gif_13.setBytes(IOUtils.toByteArray(getAssets().open(gif13)));
            gif_13.startAnimation();
        } catch (IOException ignored) {
        }
        GifImageView gif_14 = (GifImageView) findViewById(R.id.gif14);
        try {
            gif_14.setBytes(IOUtils.toByteArray(getAssets().open(gif14)));
            gif_14.startAnimation();
        } catch (IOException ignored) {
        }
        GifImageView gif_15 = (GifImageView) findViewById(R.id.gif15);
        try {
            gif_15.setBytes(IOUtils.toByteArray(getAssets().open(gif15)));
            gif_15.startAnimation();
        } catch (IOException ignored) {
        }

        // All fifteen rows show the same value, 30, because the routine uses one series length for
        // every exercise.
        TextView sec01 = findViewById(R.id.secs01);
        sec01.setText(timeSerie);
        TextView sec02 = findViewById(R.id.secs02);
        sec02.setText(timeSerie);
        TextView sec03 = findViewById(R.id.secs03);
        sec03.setText(timeSerie);
        TextView sec04 = findViewById(R.id.secs04);
        sec04.setText(timeSerie);
        TextView sec05 = findViewById(R.id.secs05);
        sec05.setText(timeSerie);
        TextView sec06 = findViewById(R.id.secs06);
        sec06.setText(timeSerie);
        TextView sec07 = findViewById(R.id.secs07);
        sec07.setText(timeSerie);
        TextView sec08 = findViewById(R.id.secs08);
        sec08.setText(timeSerie);
        TextView sec09 = findViewById(R.id.secs09);
        sec09.setText(timeSerie);
        TextView sec10 = findViewById(R.id.secs10);
        sec10.setText(timeSerie);
        TextView sec11 = findViewById(R.id.secs11);
        sec11.setText(timeSerie);
        TextView sec12 = findViewById(R.id.secs12);
        sec12.setText(timeSerie);
        TextView sec13 = findViewById(R.id.secs13);
        sec13.setText(timeSerie);
        TextView sec14 = findViewById(R.id.secs14);
        sec14.setText(timeSerie);
        TextView sec15 = findViewById(R.id.secs15);
        sec15.setText(timeSerie);

        // Definir los layouts
        LinearLayout layoutEjer01 = findViewById(R.id.layoutEjer01);
        // Each row layout is the tap target that opens the detail screen for its exercise.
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
        // Establecer el OnClickListener para cada layout
        layoutEjer01.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both flags are set before the detail screen opens, so a running countdown
                // cancels on its next tick. Because isPaused is already true when onPause runs,
                // resumeCountdown stays false and the countdown does not restart on return;
                // pressing continuar resumes it from timeRemaining.
                isPaused = true;
                isCanceled = true;
                // The extras carry the exercise's name, description, GIF file name and video under
                // the keys titulo, desc, gif and video. The other fourteen listeners differ only
                // in the suffix of the fields they pass.
                Intent miIntent = new Intent(getApplicationContext(), DetailActCls.class);
                miIntent.putExtra("titulo", ejercicio01);
                miIntent.putExtra("desc", desc01);
                miIntent.putExtra("gif", gif01);
                miIntent.putExtra("video", video01);
                startActivity(miIntent);
            }
        });
        layoutEjer02.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent miIntent = new Intent(getApplicationContext(), DetailActCls.class);
                miIntent.putExtra("titulo", ejercicio02);
                miIntent.putExtra("desc", desc02);
                miIntent.putExtra("gif", gif02);
                miIntent.putExtra("video", video02);
                startActivity(miIntent);
            }
        });
        layoutEjer03.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent miIntent = new Intent(getApplicationContext(), DetailActCls.class);
                miIntent.putExtra("titulo", ejercicio03);
                miIntent.putExtra("desc", desc03);
                miIntent.putExtra("gif", gif03);
                miIntent.putExtra("video", video03);
                startActivity(miIntent);
            }
        });
        layoutEjer04.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent miIntent = new Intent(getApplicationContext(), DetailActCls.class);
                miIntent.putExtra("titulo", ejercicio04);
                miIntent.putExtra("desc", desc04);
                miIntent.putExtra("gif", gif04);
                miIntent.putExtra("video", video04);
                startActivity(miIntent);
            }
        });
        layoutEjer05.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent miIntent = new Intent(getApplicationContext(), DetailActCls.class);
                miIntent.putExtra("titulo", ejercicio05);
                miIntent.putExtra("desc", desc05);
                miIntent.putExtra("gif", gif05);
                miIntent.putExtra("video", video05);
                startActivity(miIntent);
            }
        });
        layoutEjer06.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent miIntent = new Intent(getApplicationContext(), DetailActCls.class);
                miIntent.putExtra("titulo", ejercicio06);
                miIntent.putExtra("desc", desc06);
                miIntent.putExtra("gif", gif06);
                miIntent.putExtra("video", video06);
                startActivity(miIntent);
            }
        });
        layoutEjer07.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent miIntent = new Intent(getApplicationContext(), DetailActCls.class);
                miIntent.putExtra("titulo", ejercicio07);
                miIntent.putExtra("desc", desc07);
                miIntent.putExtra("gif", gif07);
                miIntent.putExtra("video", video07);
                startActivity(miIntent);
            }
        });
        layoutEjer08.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent miIntent = new Intent(getApplicationContext(), DetailActCls.class);
                miIntent.putExtra("titulo", ejercicio08);
                miIntent.putExtra("desc", desc08);
                miIntent.putExtra("gif", gif08);
                miIntent.putExtra("video", video08);
                startActivity(miIntent);
            }
        });
        layoutEjer09.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent miIntent = new Intent(getApplicationContext(), DetailActCls.class);
                miIntent.putExtra("titulo", ejercicio09);
                miIntent.putExtra("desc", desc09);
                miIntent.putExtra("gif", gif09);
                miIntent.putExtra("video", video09);
                startActivity(miIntent);
            }
        });
        layoutEjer10.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent miIntent = new Intent(getApplicationContext(), DetailActCls.class);
                miIntent.putExtra("titulo", ejercicio10);
                miIntent.putExtra("desc", desc10);
                miIntent.putExtra("gif", gif10);
                miIntent.putExtra("video", video10);
                startActivity(miIntent);
            }
        });
        layoutEjer11.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent miIntent = new Intent(getApplicationContext(), DetailActCls.class);
                miIntent.putExtra("titulo", ejercicio11);
                miIntent.putExtra("desc", desc11);
                miIntent.putExtra("gif", gif11);
                miIntent.putExtra("video", video11);
                startActivity(miIntent);
            }
        });
        layoutEjer12.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent miIntent = new Intent(getApplicationContext(), DetailActCls.class);
                miIntent.putExtra("titulo", ejercicio12);
                miIntent.putExtra("desc", desc12);
                miIntent.putExtra("gif", gif12);
                miIntent.putExtra("video", video12);
                startActivity(miIntent);
            }
        });
        layoutEjer13.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent miIntent = new Intent(getApplicationContext(), DetailActCls.class);
                miIntent.putExtra("titulo", ejercicio13);
                miIntent.putExtra("desc", desc13);
                miIntent.putExtra("gif", gif13);
                miIntent.putExtra("video", video13);
                startActivity(miIntent);
            }
        });
        layoutEjer14.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent miIntent = new Intent(getApplicationContext(), DetailActCls.class);
                miIntent.putExtra("titulo", ejercicio14);
                miIntent.putExtra("desc", desc14);
                miIntent.putExtra("gif", gif14);
                miIntent.putExtra("video", video14);
                startActivity(miIntent);
            }
        });
        layoutEjer15.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent miIntent = new Intent(getApplicationContext(), DetailActCls.class);
                miIntent.putExtra("titulo", ejercicio15);
                miIntent.putExtra("desc", desc15);
                miIntent.putExtra("gif", gif15);
                miIntent.putExtra("video", video15);
                startActivity(miIntent);
            }
        });

        //init texts
        progressBar = findViewById(R.id.progressBar);
        // The 180-degree rotation flips the bar so it fills from the opposite edge. The tick
        // handler feeds it tenths of a second, so 10000 ms left becomes progress 100.
        progressBar.setRotation(180);
        textView = findViewById(R.id.timer);
        textView2 = findViewById(R.id.timer2);
        // timer2 shows the start prompt until the first running tick clears it.
        textView2.setText(R.string.start);
        ttsManager = new TTSManager();
        ttsManager.init(this);

        ((ImageView) findViewById(R.id.buttonClose)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The close button goes through onBackPressed, so both paths cancel the countdown
                // and open MainActivity in the same way.
                onBackPressed();
            }
        });
        ((ImageView) findViewById(R.id.buttonMenu)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Neither flag is set here, so this handler does not stop a running countdown.
                new DialogMenu(WEnt03.this);
            }
        });
        ((ImageView) findViewById(R.id.buttonEditar)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only isPaused is set. When the settings screen hides this one, onPause already
                // sees the flag, leaves resumeCountdown false, and the countdown waits for
                // continuar after return.
                isPaused = true;
                Intent configIntent = new Intent(getApplication(), UserSettingsActivity.class);
                startActivity(configIntent);
            }
        });
        // Assigned before any click handler or timer can read it, since those only run after
        // onCreate returns.
        sharedPref = PreferenceManager.getDefaultSharedPreferences(this);
        ((ImageView) findViewById(R.id.buttonInfo)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The info dialog sits on top of this activity, so the flag is what stops the
                // countdown. Dismissing the dialog does not restart it.
                isPaused = true;
                new DialogInfo(WEnt03.this);
            }
        });
        ((ImageView) findViewById(R.id.continuar)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Starts the countdown, or continues it from the last saved timeRemaining after a
                // pause.
                start();
            }
        });
        ((ImageView) findViewById(R.id.pausa)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The spoken notice depends on the voz preference (default true). The timer is not
                // cancelled here: it stops itself on its next tick, at most about 100 ms later.
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }
                isPaused = true;
            }
        });
        // Passes the launching intent to onNewIntent once, at the end of setup, as if it had just
        // been delivered.
        onNewIntent(getIntent());
    }

    /**
     * Clears both flags first, so the new timer's own ticks are not stopped straight away, then
     * counts down timeRemaining in 100 ms ticks. Example: the first call runs 10000 ms; if a pause
     * is seen after a tick saved 6432, the next call runs a 6432 ms timer.
     */
    private void start() {
        isPaused = false;
        isCanceled = false;
        // Iniciar el temporizador con el tiempo restante
        if (countDownTimer != null) {
            // An older timer is cancelled before the new one is made. The flags were just cleared,
            // so an old timer left running would keep ticking, and both would write the labels,
            // the bar and timeRemaining.
            countDownTimer.cancel();
        }
        countDownTimer = new CountDownTimer(timeRemaining, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Pausing or cancelling never stops the timer directly. The flag is seen on
                // the next tick, at most about 100 ms later, and then cancel() ends that timer.
                // Either flag alone is enough.
                if (!isPaused && !isCanceled) {
                    // El temporizador se está ejecutando
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    textView2.setText("");
                    // Progress counts tenths of a second: 7350 ms left gives 73. The seconds label
                    // above floors the same way, so 9999 ms shows 9 and the last second reads 0.
                    int progress = (int) (millisUntilFinished / 100);
                    progressBar.setProgress(progress);
                    // Saved only on running ticks, so after a pause start() continues from the
                    // last tick that ran, which can be up to one tick more than the time actually
                    // left.
                    timeRemaining = millisUntilFinished;
                } else {
                    // El temporizador está en pausa o se canceló
                    cancel();
                }
            }

            // Unless a flag was set after the last tick, the end of the countdown plays the
            // whistle when pito is on and speaks the first exercise's name when voz is on. It then
            // empties the bar and hands over to ActivityFrags.
            @Override
            public void onFinish() {
                if (isPaused || isCanceled) return;
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getApplicationContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicio01);
                }

                progressBar.setProgress(0);
                // ActivityFrags is started with no extras; it can only reach this routine's
                // exercises through the static fields.
                Intent intent = new Intent(WEnt03.this, ActivityFrags.class);
                startActivity(intent);
                //Eliminar animación de transicion
                overridePendingTransition(0, 0);
                // finishAffinity finishes this activity and those below it in the task with the
                // same affinity. ActivityFrags was started above it, so pressing back there does
                // not return here.
                finishAffinity();
            }
        }.start();
        // Queued after the timer is already running, and on every call, so a continue after a
        // pause or an onResume restart speaks it again.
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
        // The flag, not a direct cancel, stops the timer. If the timer reaches its end before the
        // next tick, onFinish sees the flag and returns without opening ActivityFrags.
        if (resumeCountdown) isPaused = true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Only a countdown that onPause found running is restarted. start() clears the flags,
        // continues from timeRemaining and speaks the start prompt again.
        if (resumeCountdown) {
            resumeCountdown = false;
            start();
        }
    }

    /**
     * isCanceled is set before finishing, so a running timer cancels on its next tick and its
     * onFinish returns early. A new MainActivity intent with no flags is then started after
     * finish().
     */
    @Override
    public void onBackPressed() {
        this.isCanceled = true;
        finish();
        Intent intent = new Intent(this, MainActivity.class);
        startActivity(intent);
    }

    /**
     * Inner, non-static class: it needs a WEnt03 instance, and all its work happens in the
     * constructor, which builds, fills and shows the dialog. Callers keep no reference to it.
     */
    public class DialogInfo {
        DialogInfo(Context context) {
            final Dialog dialog = new Dialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE); // hide the title bar on top
            dialog.setCancelable(true); //cancel the dialog by back button touch outside
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT)); // transparent background for the custom dialog
            dialog.setContentView(R.layout.dialog_info);
            dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT); // full width, height wraps the content
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation; // animation from the DialogAnimation style
            dialog.getWindow().setGravity(Gravity.BOTTOM);
            // Every text comes from the static routine fields set in onCreate: title, description,
            // series seconds, rest seconds and coach text.
            TextView title = (TextView) dialog.findViewById(R.id.textRutina);
            title.setText(textTitulo);
            TextView desc = (TextView) dialog.findViewById(R.id.textDesc);
            desc.setText(textDesc);
            TextView timeDur = (TextView) dialog.findViewById(R.id.textTimeEx);
            timeDur.setText(timeSerie);
            TextView timeRest = (TextView) dialog.findViewById(R.id.textTimeRest);
            timeRest.setText(timePause);
            TextView textCoach = (TextView) dialog.findViewById(R.id.textCoach);
            // The class name qualifies the static field because the local TextView named textCoach
            // shadows it inside this constructor.
            textCoach.setText(WEnt03.textCoach);
            Button ok = (Button) dialog.findViewById(R.id.buttonOk);
            ok.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // OK only dismisses the dialog; the countdown paused when it opened stays
                    // paused until continuar is pressed.
                    dialog.dismiss();
                }
            });
            dialog.show();
        }
    }
}
