/*
 * Shows one day of a stretching plan: it fills the public static fields with fifteen exercises,
 * lists them with looping GIFs and a fixed seconds label, and opens a detail screen for a tapped
 * row. The play control starts a countdown, 10 seconds at first. Each 100 ms tick shows whole
 * seconds and a progress value, and stores what is left in timeRemaining. When it finishes, it can
 * whistle and speak the first exercise name, then opens ActivityFrags and finishes this task's
 * activities. The statics are set in onCreate, so they hold this day's values only after this
 * screen has been created. isPaused and isCanceled are the state the timer reads: buttons, row
 * taps, back and onPause set them, and only start() clears them.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan2.Dia15;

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
import android.view.ViewGroup;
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
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan2.Dia15.fragments.ActivityFrags;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan2.Plan2Est;
import stretching.stretch.splits.flexibilitytraining.Videos;

public class Dia15 extends AppCompatActivity {

    /**
     * Video references taken from Videos in onCreate. Index n here belongs to the same exercise as
     * ejercicioNN, descNN and gifNN, and row n of the list uses that index.
     */
    public static String video01, video02, video03, video04, video05, video06, video07,
            video08, video09, video10, video11, video12, video13, video14, video15;

    /**
     * Exercise names, read from string resources in onCreate, so they follow the language active
     * when the screen was created.
     */
    public static String ejercicio01, ejercicio02, ejercicio03, ejercicio04, ejercicio05,
            ejercicio06, ejercicio07, ejercicio08, ejercicio09, ejercicio10, ejercicio11,
            ejercicio12, ejercicio13, ejercicio14, ejercicio15;

    /**
     * Exercise descriptions, read from string resources with the same index as the names.
     */
    public static String desc01, desc02, desc03, desc04, desc05, desc06, desc07, desc08,
            desc09, desc10, desc11, desc12, desc13, desc14, desc15;

    /**
     * GIF file names inside the app's assets folder, opened by name in onCreate and passed as the
     * "gif" extra to the detail screen.
     */
    public static String gif01, gif02, gif03, gif04, gif05, gif06, gif07, gif08,
            gif09, gif10, gif11, gif12, gif13, gif14, gif15;

    /**
     * Durations kept as text, in seconds, for display only. timeSerie is shown on every row and in
     * the info dialog, and timePause only in the dialog. The countdown runs from timeRemaining and
     * reads neither of them.
     */
    public static String timeSerie, timePause, nDia;
    /**
     * String and drawable resource ids for the header and the info dialog. Local TextViews named
     * textDia, textPlanes, textRutina, textDesc and textCoach hide these fields where they are
     * declared, so the dialog has to reach the ints as Dia15.textX.
     */
    public static int textDia,textRutina,textPlanes,textDesc,textCoach,imagenFondo;

    private ProgressBar progressBar;
    /**
     * Stays null until onCreate creates and initialises it. start(), onFinish and the pause button
     * all queue speech through it.
     */
    private TTSManager ttsManager =  null;
    /**
     * Every timer tick reads these flags, and either one being set stops the countdown. Row taps
     * and the back action set both. The pause, info and edit buttons and onPause set only
     * isPaused. Only start() clears them.
     */
    private boolean isPaused = false, isCanceled = false;
    private TextView textView;
    private TextView textView2;
    private SharedPreferences sharedPref;
    /**
     * Milliseconds left in the countdown. It starts at 10000 and each running tick overwrites it,
     * so start() continues from the last shown value. For example, a pause at 6300 ms makes the
     * next start() run a 6300 ms timer.
     */
    private long timeRemaining = 10000;
    /**
     * The countdown currently running, or the last one that ran. It is null until the first
     * start(). onPause checks it for null to know whether a countdown was ever started.
     */
    private CountDownTimer countDownTimer;
    /**
     * Set by onPause only when it interrupts a countdown that was really running. onResume reads
     * it and clears it, so a countdown the user paused stays paused after the screen comes back.
     */
    private boolean resumeCountdown = false;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Locked to portrait, so turning the device leaves the layout unchanged.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_clase_est_planes);

        // The day's labels are stored before any view is filled, because the header here and the
        // info dialog both read these static fields.
        nDia = "15";
        textDia = R.string.dia15;
        textRutina = R.string.HeightIncrease;
        textCoach = R.string.est_plans_02_desc;
        textDesc = R.string.Desc_estiramientoa;
        textPlanes = R.string.est_plans_02;
        imagenFondo = R.drawable.est_plans_02;

        ImageView image = findViewById(R.id.image);
        image.setImageResource(imagenFondo);
        TextView titulo = findViewById(R.id.titulo);
        titulo.setText(textRutina);
        TextView desc = findViewById(R.id.desc);
        desc.setText(textDesc);
        // This local TextView hides the static int textDia for the rest of onCreate, so from here
        // on textDia means the view.
        TextView textDia = findViewById(R.id.textDia);
        textDia.setText(nDia);

        // The same 30 is shown on all fifteen rows and in the dialog's exercise time, and the 15
        // appears only in the dialog's rest time.
        timeSerie = "30";
        timePause = "15";

        // Each of the blocks below fills the four fields for one index, and the order of the
        // blocks sets the order of the list. The fifteenth entry is est_30, placed after est_59.
        ejercicio01 = getResources().getString(R.string.est_24);
        desc01 = getResources().getString(R.string.Desc_est_24);
        gif01 = "est_24.gif";
        video01 = Videos.est_24;

        ejercicio02 = getResources().getString(R.string.est_25);
        desc02 = getResources().getString(R.string.Desc_est_25);
        gif02 = "est_25.gif";
        video02 = Videos.est_25;

        ejercicio03 = getResources().getString(R.string.est_41);
        desc03 = getResources().getString(R.string.Desc_est_41);
        gif03 = "est_41.gif";
        video03 = Videos.est_41;

        ejercicio04 = getResources().getString(R.string.est_42);
        desc04 = getResources().getString(R.string.Desc_est_42);
        gif04 = "est_42.gif";
        video04 = Videos.est_42;

        ejercicio05 = getResources().getString(R.string.est_43);
        desc05 = getResources().getString(R.string.Desc_est_43);
        gif05 = "est_43.gif";
        video05 = Videos.est_43;

        ejercicio06 = getResources().getString(R.string.est_44);
        desc06 = getResources().getString(R.string.Desc_est_44);
        gif06 = "est_44.gif";
        video06 = Videos.est_44;

        ejercicio07 = getResources().getString(R.string.est_47);
        desc07 = getResources().getString(R.string.Desc_est_47);
        gif07 = "est_47.gif";
        video07 = Videos.est_47;

        ejercicio08 = getResources().getString(R.string.est_48);
        desc08 = getResources().getString(R.string.Desc_est_48);
        gif08 = "est_48.gif";
        video08 = Videos.est_48;

        ejercicio09 = getResources().getString(R.string.est_49);
        desc09 = getResources().getString(R.string.Desc_est_49);
        gif09 = "est_49.gif";
        video09 = Videos.est_49;

        ejercicio10 = getResources().getString(R.string.est_52);
        desc10 = getResources().getString(R.string.Desc_est_52);
        gif10 = "est_52.gif";
        video10 = Videos.est_52;

        ejercicio11 = getResources().getString(R.string.est_53);
        desc11 = getResources().getString(R.string.Desc_est_53);
        gif11 = "est_53.gif";
        video11 = Videos.est_53;

        ejercicio12 = getResources().getString(R.string.est_54);
        desc12 = getResources().getString(R.string.Desc_est_54);
        gif12 = "est_54.gif";
        video12 = Videos.est_54;

        ejercicio13 = getResources().getString(R.string.est_58);
        desc13 = getResources().getString(R.string.Desc_est_58);
        gif13 = "est_58.gif";
        video13 = Videos.est_58;

        ejercicio14 = getResources().getString(R.string.est_59);
        desc14 = getResources().getString(R.string.Desc_est_59);
        gif14 = "est_59.gif";
        video14 = Videos.est_59;

        ejercicio15 = getResources().getString(R.string.est_30);
        desc15 = getResources().getString(R.string.Desc_est_30);
        gif15 = "est_30.gif";
        video15 = Videos.est_30;


        // Row n shows the name stored at index n, and the click listeners further down use the
        // same index.
        TextView textEjer01 = (TextView) findViewById(R.id.text01);
        textEjer01.setText(ejercicio01);
        TextView textEjer02 = (TextView) findViewById(R.id.text02);
        textEjer02.setText(ejercicio02);
        TextView textEjer03 = (TextView) findViewById(R.id.text03);
        textEjer03.setText(ejercicio03);
        TextView textEjer04 = (TextView) findViewById(R.id.text04);
        textEjer04.setText(ejercicio04);
        TextView textEjer05 = (TextView) findViewById(R.id.text05);
        textEjer05.setText(ejercicio05);
        TextView textEjer06 = (TextView) findViewById(R.id.text06);
        textEjer06.setText(ejercicio06);
        TextView textEjer07 = (TextView) findViewById(R.id.text07);
        textEjer07.setText(ejercicio07);
        TextView textEjer08 = (TextView) findViewById(R.id.text08);
        textEjer08.setText(ejercicio08);
        TextView textEjer09 = (TextView) findViewById(R.id.text09);
        textEjer09.setText(ejercicio09);
        TextView textEjer10 = (TextView) findViewById(R.id.text10);
        textEjer10.setText(ejercicio10);
        TextView textEjer11 = (TextView) findViewById(R.id.text11);
        textEjer11.setText(ejercicio11);
        TextView textEjer12 = (TextView) findViewById(R.id.text12);
        textEjer12.setText(ejercicio12);
        TextView textEjer13 = (TextView) findViewById(R.id.text13);
        textEjer13.setText(ejercicio13);
        TextView textEjer14 = (TextView) findViewById(R.id.text14);
        textEjer14.setText(ejercicio14);
        TextView textEjer15 = (TextView) findViewById(R.id.text15);
        textEjer15.setText(ejercicio15);

        // The whole GIF asset is read into a byte array, handed to the view, and animated at once.
        // All fifteen are loaded this way while onCreate runs, so startup time grows with their
        // total size. If an asset cannot be opened, the IOException is caught with no handling, so
        // that row's view gets no bytes and no animation.
        final GifImageView gifView01 = findViewById(R.id.gif01);
        try {
            byte[] bytes = IOUtils.toByteArray(this.getAssets().open(gif01));
            gifView01.setBytes(bytes);
            gifView01.startAnimation();
        } catch (IOException ex) {
        }

        final GifImageView gifView02 =  findViewById(R.id.gif02);
        try {
            byte[] bytes = IOUtils.toByteArray(this.getAssets().open(gif02));
            gifView02.setBytes(bytes);
            gifView02.startAnimation();
        } catch (IOException ex) {
        }

        final GifImageView gifView03 = (GifImageView) findViewById(R.id.gif03);
        try {
            byte[] bytes = IOUtils.toByteArray(this.getAssets().open(gif03));
            gifView03.setBytes(bytes);
            gifView03.startAnimation();
        } catch (IOException ex) {
        }

        final GifImageView gifView04 = (GifImageView) findViewById(R.id.gif04);
        try {
            byte[] bytes = IOUtils.toByteArray(this.getAssets().open(gif04));
            gifView04.setBytes(bytes);
            gifView04.startAnimation();
        } catch (IOException ex) {
        }

        final GifImageView gifView05 = (GifImageView) findViewById(R.id.gif05);
        try {
            byte[] bytes = IOUtils.toByteArray(this.getAssets().open(gif05));
            gifView05.setBytes(bytes);
            gifView05.startAnimation();
        } catch (IOException ex) {
        }

        final GifImageView gifView06 = (GifImageView) findViewById(R.id.gif06);
        try {
            byte[] bytes = IOUtils.toByteArray(this.getAssets().open(gif06));
            gifView06.setBytes(bytes);
            gifView06.startAnimation();
        } catch (IOException ex) {
        }

        final GifImageView gifView07 = (GifImageView) findViewById(R.id.gif07);
        try {
            byte[] bytes = IOUtils.toByteArray(this.getAssets().open(gif07));
            gifView07.setBytes(bytes);
            gifView07.startAnimation();
        } catch (IOException ex) {
        }

        final GifImageView gifView08 = (GifImageView) findViewById(R.id.gif08);
        try {
            byte[] bytes = IOUtils.toByteArray(this.getAssets().open(gif08));
            gifView08.setBytes(bytes);
            gifView08.startAnimation();
        } catch (IOException ex) {
        }

        final GifImageView gifView09 = (GifImageView) findViewById(R.id.gif09);
        try {
            byte[] bytes = IOUtils.toByteArray(this.getAssets().open(gif09));
            gifView09.setBytes(bytes);
            gifView09.startAnimation();
        } catch (IOException ex) {
        }

        final GifImageView gifView10 = (GifImageView) findViewById(R.id.gif10);
        try {
            byte[] bytes = IOUtils.toByteArray(this.getAssets().open(gif10));
            gifView10.setBytes(bytes);
            gifView10.startAnimation();
        } catch (IOException ex) {
        }

        final GifImageView gifView11 = (GifImageView) findViewById(R.id.gif11);
        try {
            byte[] bytes = IOUtils.toByteArray(this.getAssets().open(gif11));
            gifView11.setBytes(bytes);
            gifView11.startAnimation();
        } catch (IOException ex) {
        }

        final GifImageView gifView12 = (GifImageView) findViewById(R.id.gif12);
        try {
            byte[] bytes = IOUtils.toByteArray(this.getAssets().open(gif12));
            gifView12.setBytes(bytes);
            gifView12.startAnimation();
        } catch (IOException ex) {
        }

        final GifImageView gifView13 = (GifImageView) findViewById(R.id.gif13);
        try {
            byte[] bytes = IOUtils.toByteArray(this.getAssets().open(gif13));
            gifView13.setBytes(bytes);
            gifView13.startAnimation();
        } catch (IOException ex) {
        }

        final GifImageView gifView14 = (GifImageView) findViewById(R.id.gif14);
        try {
            byte[] bytes = IOUtils.toByteArray(this.getAssets().open(gif14));
            gifView14.setBytes(bytes);
            gifView14.startAnimation();
        } catch (IOException ex) {
        }

        final GifImageView gifView15 = (GifImageView) findViewById(R.id.gif15);
        try {
            byte[] bytes = IOUtils.toByteArray(this.getAssets().open(gif15));
            gifView15.setBytes(bytes);
            gifView15.startAnimation();
        } catch (IOException ex) {
        }

        // Every row shows the same timeSerie value; no row has its own duration.
        TextView textSecs01 = findViewById(R.id.secs01);
        textSecs01.setText(timeSerie);


        TextView textSecs02 = findViewById(R.id.secs02);
        textSecs02.setText(timeSerie);

        TextView textSecs03 = findViewById(R.id.secs03);
        textSecs03.setText(timeSerie);

        TextView textSecs04 = findViewById(R.id.secs04);
        textSecs04.setText(timeSerie);

        TextView textSecs05 = findViewById(R.id.secs05);
        textSecs05.setText(timeSerie);

        TextView textSecs06 = findViewById(R.id.secs06);
        textSecs06.setText(timeSerie);

        TextView textSecs07 = findViewById(R.id.secs07);
        textSecs07.setText(timeSerie);

        TextView textSecs08 = findViewById(R.id.secs08);
        textSecs08.setText(timeSerie);

        TextView textSecs09 = findViewById(R.id.secs09);
        textSecs09.setText(timeSerie);

        TextView textSecs10 = findViewById(R.id.secs10);
        textSecs10.setText(timeSerie);

        TextView textSecs11 = findViewById(R.id.secs11);
        textSecs11.setText(timeSerie);

        TextView textSecs12 = findViewById(R.id.secs12);
        textSecs12.setText(timeSerie);

        TextView textSecs13 = findViewById(R.id.secs13);
        textSecs13.setText(timeSerie);

        TextView textSecs14 = findViewById(R.id.secs14);
        textSecs14.setText(timeSerie);

        TextView textSecs15 = findViewById(R.id.secs15);
        textSecs15.setText(timeSerie);

        LinearLayout layoutEjer01 = (LinearLayout) findViewById(R.id.layoutEjer01);
        LinearLayout layoutEjer02 = (LinearLayout) findViewById(R.id.layoutEjer02);
        LinearLayout layoutEjer03 = (LinearLayout) findViewById(R.id.layoutEjer03);
        LinearLayout layoutEjer04 = (LinearLayout) findViewById(R.id.layoutEjer04);
        LinearLayout layoutEjer05 = (LinearLayout) findViewById(R.id.layoutEjer05);
        LinearLayout layoutEjer06 = (LinearLayout) findViewById(R.id.layoutEjer06);
        LinearLayout layoutEjer07 = (LinearLayout) findViewById(R.id.layoutEjer07);
        LinearLayout layoutEjer08 = (LinearLayout) findViewById(R.id.layoutEjer08);
        LinearLayout layoutEjer09 = (LinearLayout) findViewById(R.id.layoutEjer09);
        LinearLayout layoutEjer10 = (LinearLayout) findViewById(R.id.layoutEjer10);
        LinearLayout layoutEjer11 = (LinearLayout) findViewById(R.id.layoutEjer11);
        LinearLayout layoutEjer12 = (LinearLayout) findViewById(R.id.layoutEjer12);
        LinearLayout layoutEjer13 = (LinearLayout) findViewById(R.id.layoutEjer13);
        LinearLayout layoutEjer14 = (LinearLayout) findViewById(R.id.layoutEjer14);
        LinearLayout layoutEjer15 = (LinearLayout) findViewById(R.id.layoutEjer15);

        // Both flags are set so a running countdown cancels on its next tick and cannot open the
        // routine while the detail screen is up. onPause then sees the flags and leaves
        // resumeCountdown false, so after returning the user must press play again. The extras
        // titulo, desc, gif and video carry index 01.
        layoutEjer01.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo",ejercicio01);
                intent.putExtra("desc",desc01);
                intent.putExtra("gif",gif01);
                intent.putExtra("video",video01);
                startActivity(intent);
            }
        });

        // Same as row 1, with the index 02 fields; each later listener repeats this pattern with
        // its own index.
        layoutEjer02.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo",ejercicio02);
                intent.putExtra("desc",desc02);
                intent.putExtra("gif",gif02);
                intent.putExtra("video",video02);
                startActivity(intent);
            }
        });
        layoutEjer03.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo",ejercicio03);
                intent.putExtra("desc",desc03);
                intent.putExtra("gif",gif03);
                intent.putExtra("video",video03);
                startActivity(intent);
            }
        });
        layoutEjer04.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo",ejercicio04);
                intent.putExtra("desc",desc04);
                intent.putExtra("gif",gif04);
                intent.putExtra("video",video04);
                startActivity(intent);
            }
        });
        layoutEjer05.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo",ejercicio05);
                intent.putExtra("desc",desc05);
                intent.putExtra("gif",gif05);
                intent.putExtra("video",video05);
                startActivity(intent);
            }
        });
        layoutEjer06.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo",ejercicio06);
                intent.putExtra("desc",desc06);
                intent.putExtra("gif",gif06);
                intent.putExtra("video",video06);
                startActivity(intent);
            }
        });
        layoutEjer07.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo",ejercicio07);
                intent.putExtra("desc",desc07);
                intent.putExtra("gif",gif07);
                intent.putExtra("video",video07);
                startActivity(intent);
            }
        });
        layoutEjer08.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo",ejercicio08);
                intent.putExtra("desc",desc08);
                intent.putExtra("gif",gif08);
                intent.putExtra("video",video08);
                startActivity(intent);
            }
        });
        layoutEjer09.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo",ejercicio09);
                intent.putExtra("desc",desc09);
                intent.putExtra("gif",gif09);
                intent.putExtra("video",video09);
                startActivity(intent);
            }
        });
        layoutEjer10.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo",ejercicio10);
                intent.putExtra("desc",desc10);
                intent.putExtra("gif",gif10);
                intent.putExtra("video",video10);
                startActivity(intent);
            }
        });
        layoutEjer11.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo",ejercicio11);
                intent.putExtra("desc",desc11);
                intent.putExtra("gif",gif11);
                intent.putExtra("video",video11);
                startActivity(intent);
            }
        });
        layoutEjer12.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo",ejercicio12);
                intent.putExtra("desc",desc12);
                intent.putExtra("gif",gif12);
                intent.putExtra("video",video12);
                startActivity(intent);
            }
        });
        layoutEjer13.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo",ejercicio13);
                intent.putExtra("desc",desc13);
                intent.putExtra("gif",gif13);
                intent.putExtra("video",video13);
                startActivity(intent);
            }
        });
        layoutEjer14.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo",ejercicio14);
                intent.putExtra("desc",desc14);
                intent.putExtra("gif",gif14);
                intent.putExtra("video",video14);
                startActivity(intent);
            }
        });
        layoutEjer15.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo",ejercicio15);
                intent.putExtra("desc",desc15);
                intent.putExtra("gif",gif15);
                intent.putExtra("video",video15);
                startActivity(intent);
            }
        });

        //TIMER****************************************************************************************
        progressBar = findViewById(R.id.progressBar);
        // Turned half a turn so the bar draws from the opposite end as the progress value falls
        // with each tick.
        progressBar.setRotation(180);

        textView = findViewById(R.id.timer);
        textView2 = findViewById(R.id.timer2);
        // Shows the start label until the first running tick clears it.
        textView2.setText(R.string.start);

        // Speech is set up before any control can call start() or the pause button, since both
        // queue text through this manager.
        ttsManager = new TTSManager();
        ttsManager.init(this);

        //Botones**************************************************************************************
        ImageView buttonClose = findViewById(R.id.buttonClose);
        buttonClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closing takes the same path as the system back action, so it also cancels the
                // countdown and opens Plan2Est.
                onBackPressed();
            }
        });

        ImageView buttonMenu = findViewById(R.id.buttonMenu);
        buttonMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new DialogMenu(Dia15.this);
            }
        });

        ImageView buttonEditar = findViewById(R.id.buttonEditar);
        buttonEditar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only isPaused is set. onPause then finds the countdown already stopped and does
                // not mark it for resuming, so after returning from settings the countdown waits
                // for play.
                isPaused = true;
                Intent intent = new Intent(getApplication(), UserSettingsActivity.class);
                startActivity(intent);
            }
        });

        // The "voz" and "pito" preferences are read with a default of true, so voice and whistle
        // stay on until a setting stores false. This runs after the listeners are attached, but
        // still before onCreate returns, which is before any click can be delivered.
        sharedPref = PreferenceManager.getDefaultSharedPreferences( this );

        ImageView info = findViewById(R.id.buttonInfo);
        info.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                isPaused = true;
                // The constructor builds and shows the dialog. A dialog does not trigger onPause,
                // so the countdown is stopped here by isPaused on its next tick, and stays stopped
                // after the dialog is closed until play is pressed.
                DialogInfo dialog = new DialogInfo(Dia15.this);
            }
        });

        ImageView reiniciar = findViewById(R.id.continuar);
        reiniciar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The same call starts and continues the countdown. It uses timeRemaining, so
                // after a pause the countdown picks up where it stopped rather than going back to
                // 10 seconds.
                start();
            }
        });

        ImageView pausa = findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The pause phrase is spoken whenever voice is on, even if no countdown is
                // running.
                if (sharedPref.getBoolean("voz", true) == true){
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }
                isPaused = true;
            }
        });

        //Inicio************************************************************************************
        Intent intent = getIntent();
        onNewIntent(intent);
    }


    /**
     * Clears both flags, replaces any earlier timer with a new one running from timeRemaining at
     * 100 ms ticks, then queues the start phrase. Each call speaks that phrase again, including a
     * resume from onResume.
     */
    private void start() {
        isPaused = false;
        isCanceled = false;
        // Without this cancel, pressing play twice would leave two timers writing to the same
        // views, and both could reach onFinish and open the routine twice.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        countDownTimer = new CountDownTimer(timeRemaining, 100) {
            public void onTick(long millisUntilFinished) {
                // The stop flags are checked here, on a tick. A pause or cancel takes effect
                // on the next tick, up to 100 ms later. Until then the text, bar and timeRemaining
                // still show the last running value.
                if (!isPaused && !isCanceled) {
                    // Integer division drops the fraction, so a tick at 9900 ms shows 9 and one at
                    // 999 ms shows 0.
                    textView.setText("" + millisUntilFinished / 1000);
                    textView2.setText("");
                    // One progress unit per 100 ms: 10000 ms gives 100 and 6300 ms gives 63, so a
                    // full 10 s countdown runs the value from 100 down toward 0.
                    int progress = (int) (millisUntilFinished / 100);
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                } else {
                    // Stops this timer from inside its own tick. The values saved on the last
                    // running tick stay in place for the next start().
                    cancel();
                }
            }
            public void onFinish() {
                // A flag set after the last running tick still blocks finishing, so a paused or
                // canceled countdown never whistles or opens the routine.
                if (isPaused || isCanceled) return;
                if (sharedPref.getBoolean("pito", true) == true) {
                    SoundPool.playWhistle(getApplicationContext());
                }
                if (sharedPref.getBoolean("voz", true) == true){
                    // Always speaks the first exercise name, the one the routine begins with.
                    ttsManager.initQueue(ejercicio01);
                }
                progressBar.setProgress(0);

                // No extras are attached to this intent.
                Intent intent = new Intent(Dia15.this, ActivityFrags.class);
                startActivity(intent);
                // Zero for both animations, so the switch to the routine shows no transition.
                overridePendingTransition(0, 0);
                // Finishes this activity and the ones below it in the task that share its
                // affinity, so going back from the routine does not return to this list.
                finishAffinity();

            }
        }.start();

        if (sharedPref.getBoolean("voz", true) == true){
            ttsManager.initQueue(getResources().getString(R.string.start2));
        }
    }

    /**
     * An inner class whose constructor does all the work: it builds, fills and shows a new dialog
     * on each tap, and keeps no reference to it.
     */
    public class DialogInfo {
        DialogInfo(final Context context) {
            final Dialog dialog = new Dialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(true);
            // Color 0 is fully transparent, so only the dialog layout's own background is drawn.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
            dialog.setContentView(R.layout.dialog_info_planes_rutina);
            // The size is set after setContentView and makes the dialog span the screen width,
            // with the height following its content.
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            WindowManager.LayoutParams wmlp = dialog.getWindow().getAttributes();
            wmlp.windowAnimations = R.style.DialogAnimation;  // Set the animation for the dialog
            // Together with the full width above, this makes the dialog sit along the bottom of
            // the screen.
            dialog.getWindow().setGravity(Gravity.BOTTOM);

            TextView  textDia = dialog.findViewById(R.id.textDia);
            textDia.setText(nDia);

            TextView  textPlanes = dialog.findViewById(R.id.textPlanes);
            // Qualified with the class name because the local TextView textPlanes hides the static
            // int field of the same name.
            textPlanes.setText(Dia15.textPlanes);

            TextView  textRutina = dialog.findViewById(R.id.textRutina);
            textRutina.setText(Dia15.textRutina);

            TextView  textDescripcion = dialog.findViewById(R.id.textDesc);
            textDescripcion.setText(Dia15.textDesc);

            TextView textEjer01 = dialog.findViewById(R.id.textTimeEx);
            // Despite the row-style names, these two views show the exercise time (timeSerie, 30)
            // and the rest time (timePause, 15).
            textEjer01.setText(timeSerie);

            TextView textEjer02 = dialog.findViewById(R.id.textTimeRest);
            textEjer02.setText(timePause);

            TextView textCoach = dialog.findViewById(R.id.textCoach);
            textCoach.setText(Dia15.textCoach);

            Button buttonOk = dialog.findViewById(R.id.buttonOk);
            buttonOk.setOnClickListener(new View.OnClickListener(){
                public void onClick(View view){
                    // Dismissing changes no timer flag, so a countdown paused by opening this
                    // dialog stays paused.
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
        // This is the same flag the pause button sets. resumeCountdown is what lets onResume tell
        // this automatic pause apart from one the user chose.
        if (resumeCountdown) isPaused = true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The flag is cleared before restarting, so one hide and show leads to one start(). The
        // countdown continues from the last stored tick, for example 4200 ms if it was hidden
        // then, and the start phrase is spoken again.
        if (resumeCountdown) {
            resumeCountdown = false;
            start();
        }
    }

    @Override
    public void onBackPressed() {
        // Canceling first means the timer's next tick stops it and its onFinish returns early.
        // Plan2Est is then launched explicitly, instead of returning to whatever lies below this
        // screen in the back stack.
        isCanceled = true;
        finish();
        startActivity(new Intent(this, Plan2Est.class));
    }
}
