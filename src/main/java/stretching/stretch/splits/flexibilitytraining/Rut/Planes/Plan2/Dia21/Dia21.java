/*
 * Shows one day's stretching routine on a portrait screen: fifteen exercise rows, each with a
 * name, an animated GIF from the app assets and a seconds label, plus a header, an info dialog and
 * a 10-second countdown. onCreate fills class-wide static fields with the day's texts, asset names
 * and video references, then binds them to views and wires the listeners. Tapping a row opens the
 * detail screen for that exercise, and the continue button calls start(), which runs the countdown
 * and opens the routine screen when it ends. isPaused, isCanceled and timeRemaining are shared by
 * the listeners, the timer callbacks and the lifecycle methods, and together decide whether a
 * countdown stops, resumes or finishes.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan2.Dia21;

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

import org.apache.commons.io.IOUtils;

import stretching.stretch.splits.flexibilitytraining.DialogMenu;
import stretching.stretch.splits.flexibilitytraining.R;
import stretching.stretch.splits.flexibilitytraining.Rut.AConfig.DetailActCls;
import stretching.stretch.splits.flexibilitytraining.Rut.AConfig.SoundPool;
import stretching.stretch.splits.flexibilitytraining.Rut.AConfig.UserSettingsActivity;
import stretching.stretch.splits.flexibilitytraining.Rut.AConfig.helper.CountDownTimer;
import stretching.stretch.splits.flexibilitytraining.Rut.AConfig.helper.TTSManager;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan2.Dia21.w.ActivityFrags;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan2.Plan2Est;
import stretching.stretch.splits.flexibilitytraining.Videos;

/**
 * The activity keeps the day's content in static fields, so any code that reads them, including
 * the nested DialogInfo, sees the values written by the last run of onCreate.
 */
public class Dia21 extends AppCompatActivity {

    /**
     * timeSerie and timePause are only shown as text in the row labels and the info dialog. The
     * countdown in start() does not read them; it runs on timeRemaining.
     */
    public static String nDia,timeSerie,timePause;
    /**
     * These hold Android resource ids, not text. They are passed to setText or setImageResource,
     * which look up the string or drawable.
     */
    public static int textDia,textRutina,textCoach,textDesc,textPlanes,imagenFondo;
    /**
     * Each numbered group of four fields describes one row: the exercise title, its description,
     * an asset file name for the GIF, and a video reference. The row's click listener sends all
     * four to the detail screen.
     */
    public static String ejercicio01,desc01, video01, gif01;
    public static String ejercicio02,desc02, video02, gif02;
    public static String ejercicio03,desc03, video03, gif03;
    public static String ejercicio04,desc04, video04, gif04;
    public static String ejercicio05,desc05, video05, gif05;
    public static String ejercicio06,desc06, video06, gif06;
    public static String ejercicio07,desc07, video07, gif07;
    public static String ejercicio08,desc08, video08, gif08;
    public static String ejercicio09, desc09,gif09, video09;
    public static String ejercicio10,desc10, video10, gif10;
    public static String ejercicio11,desc11, video11, gif11;
    public static String ejercicio12,desc12, video12, gif12;
    public static String ejercicio13,desc13, video13, gif13;
    public static String ejercicio14, desc14,gif14, video14;
    public static String ejercicio15, desc15,gif15, video15;

    /**
     * Created and initialised in onCreate before any button can call start() or the pause
     * listener, both of which queue speech on it.
     */
    private TTSManager ttsManager = null;
    private ProgressBar progressBar;
    private TextView textView;
    private TextView textView2;
    /**
     * Set by the pause, info, settings and row-click handlers and by onPause. The timer's onTick
     * reads it, so a running countdown stops on its next tick after the flag is set, not at once.
     */
    private boolean isPaused =false;
    /**
     * Set when leaving for a detail screen or going back. Unlike isPaused, it also stops onPause
     * from arranging a resume, so the countdown stays stopped until continue is pressed again.
     */
    private boolean isCanceled = false;
    /**
     * Assigned in onCreate before the pause button or start() can run, because both read the "voz"
     * and "pito" flags from it. Each flag defaults to true when it has never been stored.
     */
    private SharedPreferences sharedPref;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The orientation is fixed so that a rotation does not recreate the activity. A recreated
        // activity would start again with the default 10-second timeRemaining and without the
        // running timer.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_clase_est_planes);

        // The header and the info dialog show the day number as plain text, while the routine
        // title and description are resource ids resolved by setText.
        nDia = "21";
        textDia = R.string.dia21;
        textRutina = R.string.HeightIncrease;
        textCoach = R.string.est_plans_02_desc;
        textDesc = R.string.Desc_estiramientoa;
        textPlanes = R.string.est_plans_02;
        imagenFondo = R.drawable.est_plans_02;

        ImageView imageHeader = findViewById(R.id.image);
        imageHeader.setImageResource(imagenFondo);

        TextView titulo= findViewById(R.id.titulo);
        titulo.setText(textRutina);
        TextView desc = findViewById(R.id.desc);
        desc.setText(textDesc);
        TextView day = findViewById(R.id.textDia);
        day.setText(nDia);

        // These values are seconds written as strings, so they can go straight into setText
        // without formatting.
        timeSerie="30";
        timePause="15";

        // The text is resolved once here, so the click listeners and the speech in onFinish use
        // the string for the current locale.
        ejercicio01 = getResources().getString(R.string.est_06);
        desc01= getResources().getString(R.string.Desc_est_06);
        gif01 = "est_06.gif";
        video01 = Videos.est_06;

        ejercicio02 = getResources().getString(R.string.est_30);
        desc02= getResources().getString(R.string.Desc_est_30);
        gif02 = "est_30.gif";
        video02 = Videos.est_30;

        ejercicio03 = getResources().getString(R.string.est_39);
        desc03= getResources().getString(R.string.Desc_est_39);
        gif03 = "est_39.gif";
        video03 = Videos.est_39;

        ejercicio04 = getResources().getString(R.string.est_40);
        desc04= getResources().getString(R.string.Desc_est_40);
        gif04 = "est_40.gif";
        video04 = Videos.est_40;

        ejercicio05 = getResources().getString(R.string.est_41);
        desc05= getResources().getString(R.string.Desc_est_41);
        gif05 = "est_41.gif";
        video05 = Videos.est_41;

        ejercicio06 = getResources().getString(R.string.est_42);
        desc06= getResources().getString(R.string.Desc_est_42);
        gif06 = "est_42.gif";
        video06 = Videos.est_42;

        ejercicio07 = getResources().getString(R.string.est_14);
        desc07= getResources().getString(R.string.Desc_est_14);
        gif07 = "est_14.gif";
        video07 = Videos.est_14;

        ejercicio08 = getResources().getString(R.string.est_65);
        desc08= getResources().getString(R.string.Desc_est_65);
        gif08 = "est_65.gif";
        video08 = Videos.est_65;

        ejercicio09 = getResources().getString(R.string.est_66);
        desc09= getResources().getString(R.string.Desc_est_66);
        gif09 = "est_66.gif";
        video09 = Videos.est_66;

        // Rows 10 to 15 repeat the exercises of rows 1 to 6 in the same order (est_06, est_30,
        // est_39, est_40, est_41, est_42), so the routine runs that sequence twice before rows 7
        // to 9 are reached.
        ejercicio10 = getResources().getString(R.string.est_06);
        desc10= getResources().getString(R.string.Desc_est_06);
        gif10 = "est_06.gif";
        video10 = Videos.est_06;

        ejercicio11 = getResources().getString(R.string.est_30);
        desc11= getResources().getString(R.string.Desc_est_30);
        gif11 = "est_30.gif";
        video11 = Videos.est_30;

        ejercicio12 = getResources().getString(R.string.est_39);
        desc12= getResources().getString(R.string.Desc_est_39);
        gif12 = "est_39.gif";
        video12 = Videos.est_39;

        ejercicio13 = getResources().getString(R.string.est_40);
        desc13= getResources().getString(R.string.Desc_est_40);
        gif13 = "est_40.gif";
        video13 = Videos.est_40;

        ejercicio14 = getResources().getString(R.string.est_41);
        desc14= getResources().getString(R.string.Desc_est_41);
        gif14 = "est_41.gif";
        video14 = Videos.est_41;

        ejercicio15 = getResources().getString(R.string.est_42);
        desc15= getResources().getString(R.string.Desc_est_42);
        gif15 = "est_42.gif";
        video15 = Videos.est_42;


        // Row views are looked up by fixed ids, so the layout activity_clase_est_planes must
        // contain every id from text01 to text15. A missing one makes findViewById return null,
        // and the setText call fails.
        TextView text01= findViewById(R.id.text01);
        text01.setText(ejercicio01);
        TextView text02= findViewById(R.id.text02);
        text02.setText(ejercicio02);
        TextView text03= findViewById(R.id.text03);
        text03.setText(ejercicio03);
        TextView text04= findViewById(R.id.text04);
        text04.setText(ejercicio04);
        TextView text05= findViewById(R.id.text05);
        text05.setText(ejercicio05);
        TextView text06 = findViewById(R.id.text06);
        text06.setText(ejercicio06);
        TextView text07= findViewById(R.id.text07);
        text07.setText(ejercicio07);
        TextView text08= findViewById(R.id.text08);
        text08.setText(ejercicio08);
        TextView text09 = findViewById(R.id.text09);
        text09.setText(ejercicio09);
        TextView text10= findViewById(R.id.text10);
        text10.setText(ejercicio10);
        TextView text11= findViewById(R.id.text11);
        text11.setText(ejercicio11);
        TextView text12= findViewById(R.id.text12);
        text12.setText(ejercicio12);
        TextView text13= findViewById(R.id.text13);
        text13.setText(ejercicio13);
        TextView text14 = findViewById(R.id.text14);
        text14.setText(ejercicio14);
        TextView text15 = findViewById(R.id.text15);
        text15.setText(ejercicio15);

        // The local variable gif01 is a view and hides the static String field of the same name.
        // The asset path is therefore read as Dia21.gif01, and the same pattern repeats for all
        // fifteen rows.
        GifImageView gif01 = (GifImageView) findViewById(R.id.gif01);
        try {
            // The whole GIF file is read into memory and handed to the view as bytes. If the asset
            // cannot be opened or read, the IOException is caught, the view is left without an
            // image, and setup continues with the next row.
            byte[] bytes = IOUtils.toByteArray(getAssets().open(Dia21.gif01));
            gif01.setBytes(bytes);
            gif01.startAnimation();
        } catch (IOException ex) {
        }

        GifImageView gif02 = (GifImageView) findViewById(R.id.gif02);
        try {
            byte[] bytes = IOUtils.toByteArray(getAssets().open(Dia21.gif02));
            gif02.setBytes(bytes);
            gif02.startAnimation();
        } catch (IOException ex) {
        }

        GifImageView gif03 = (GifImageView) findViewById(R.id.gif03);
        try {
            byte[] bytes = IOUtils.toByteArray(getAssets().open(Dia21.gif03));
            gif03.setBytes(bytes);
            gif03.startAnimation();
        } catch (IOException ex) {
        }

        GifImageView gif04 = (GifImageView) findViewById(R.id.gif04);
        try {
            byte[] bytes = IOUtils.toByteArray(getAssets().open(Dia21.gif04));
            gif04.setBytes(bytes);
            gif04.startAnimation();
        } catch (IOException ex) {
        }

        GifImageView gif05 = (GifImageView) findViewById(R.id.gif05);
        try {
            byte[] bytes = IOUtils.toByteArray(getAssets().open(Dia21.gif05));
            gif05.setBytes(bytes);
            gif05.startAnimation();
        } catch (IOException ex) {
        }

        GifImageView gif06 = (GifImageView) findViewById(R.id.gif06);
        try {
            byte[] bytes = IOUtils.toByteArray(getAssets().open(Dia21.gif06));
            gif06.setBytes(bytes);
            gif06.startAnimation();
        } catch (IOException ex) {
        }

        GifImageView gif07 = (GifImageView) findViewById(R.id.gif07);
        try {
            byte[] bytes = IOUtils.toByteArray(getAssets().open(Dia21.gif07));
            gif07.setBytes(bytes);
            gif07.startAnimation();
        } catch (IOException ex) {
        }

        GifImageView gif08 = (GifImageView) findViewById(R.id.gif08);
        try {
            byte[] bytes = IOUtils.toByteArray(getAssets().open(Dia21.gif08));
            gif08.setBytes(bytes);
            gif08.startAnimation();
        } catch (IOException ex) {
        }

        GifImageView gif09 = (GifImageView) findViewById(R.id.gif09);
        try {
            byte[] bytes = IOUtils.toByteArray(getAssets().open(Dia21.gif09));
            gif09.setBytes(bytes);
            gif09.startAnimation();
        } catch (IOException ex) {
        }

        GifImageView gif10 = (GifImageView) findViewById(R.id.gif10);
        try {
            byte[] bytes = IOUtils.toByteArray(getAssets().open(Dia21.gif10));
            gif10.setBytes(bytes);
            gif10.startAnimation();
        } catch (IOException ex) {
        }

        GifImageView gif11 = (GifImageView) findViewById(R.id.gif11);
        try {
            byte[] bytes = IOUtils.toByteArray(getAssets().open(Dia21.gif11));
            gif11.setBytes(bytes);
            gif11.startAnimation();
        } catch (IOException ex) {
        }

        GifImageView gif12 = (GifImageView) findViewById(R.id.gif12);
        try {
            byte[] bytes = IOUtils.toByteArray(getAssets().open(Dia21.gif12));
            gif12.setBytes(bytes);
            gif12.startAnimation();
        } catch (IOException ex) {
        }

        GifImageView gif13= (GifImageView) findViewById(R.id.gif13);
        try {
            byte[] bytes = IOUtils.toByteArray(getAssets().open(Dia21.gif13));
            gif13.setBytes(bytes);
            gif13.startAnimation();
        } catch (IOException ex) {
        }

        GifImageView gif14= (GifImageView) findViewById(R.id.gif14);
        try {
            byte[] bytes = IOUtils.toByteArray(getAssets().open(Dia21.gif14));
            gif14.setBytes(bytes);
            gif14.startAnimation();
        } catch (IOException ex) {
        }

        GifImageView gif15 = (GifImageView) findViewById(R.id.gif15);
        try {
            byte[] bytes = IOUtils.toByteArray(getAssets().open(Dia21.gif15));
            gif15.setBytes(bytes);
            gif15.startAnimation();
        } catch (IOException ex) {
        }


        // Every row shows the same duration, timeSerie, so changing that one value updates all
        // fifteen labels.
        TextView secs01= (TextView) findViewById(R.id.secs01);
        secs01.setText(timeSerie);
        TextView secs02= (TextView) findViewById(R.id.secs02);
        secs02.setText(timeSerie);
        TextView secs03= (TextView) findViewById(R.id.secs03);
        secs03.setText(timeSerie);
        TextView secs04= (TextView) findViewById(R.id.secs04);
        secs04.setText(timeSerie);
        TextView secs05= (TextView) findViewById(R.id.secs05);
        secs05.setText(timeSerie);
        TextView secs06= (TextView) findViewById(R.id.secs06);
        secs06.setText(timeSerie);
        TextView secs07= (TextView) findViewById(R.id.secs07);
        secs07.setText(timeSerie);
        TextView secs08 = (TextView) findViewById(R.id.secs08);
        secs08.setText(timeSerie);
        TextView secs09 = (TextView) findViewById(R.id.secs09);
        secs09.setText(timeSerie);
        TextView secs10 = (TextView) findViewById(R.id.secs10);
        secs10.setText(timeSerie);
        TextView secs11 = (TextView) findViewById(R.id.secs11);
        secs11.setText(timeSerie);
        TextView secs12 = (TextView) findViewById(R.id.secs12);
        secs12.setText(timeSerie);
        TextView secs13 = (TextView) findViewById(R.id.secs13);
        secs13.setText(timeSerie);
        TextView secs14 = (TextView) findViewById(R.id.secs14);
        secs14.setText(timeSerie);
        TextView secs15 = (TextView) findViewById(R.id.secs15);
        secs15.setText(timeSerie);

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
        LinearLayout layoutEjer14= (LinearLayout) findViewById(R.id.layoutEjer14);
        LinearLayout layoutEjer15 = (LinearLayout) findViewById(R.id.layoutEjer15);

        // Each row listener raises both flags before leaving. A running countdown then cancels
        // itself on its next tick, and when the activity pauses for the detail screen, onPause
        // sees isCanceled and does not arrange an automatic restart.
        layoutEjer01.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", ejercicio01);
                intent.putExtra("desc", desc01);
                // The field is qualified with the class name because the anonymous listener can
                // see the local GifImageView gif01, which would otherwise hide the static asset
                // name. Without the qualifier the code would not compile, since putExtra has no
                // overload for a view.
                intent.putExtra("gif", Dia21.gif01);
                intent.putExtra("video", video01);
                startActivity(intent);
            }
        });

        layoutEjer02.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", ejercicio02);
                intent.putExtra("desc", desc02);
                intent.putExtra("gif", Dia21.gif02);
                intent.putExtra("video", video02);
                startActivity(intent);
            }
        });
        layoutEjer03.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;

                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", ejercicio03);
                intent.putExtra("desc", desc03);
                intent.putExtra("gif", Dia21.gif03);
                intent.putExtra("video", video03);
                startActivity(intent);
            }
        });
        layoutEjer04.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", ejercicio04);
                intent.putExtra("desc", desc04);
                intent.putExtra("gif", Dia21.gif04);
                intent.putExtra("video", video04);
                startActivity(intent);
            }
        });
        layoutEjer05.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", ejercicio05);
                intent.putExtra("desc", desc05);
                intent.putExtra("gif", Dia21.gif05);
                intent.putExtra("video", video05);
                startActivity(intent);
            }
        });
        layoutEjer06.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", ejercicio06);
                intent.putExtra("desc", desc06);
                intent.putExtra("gif", Dia21.gif06);
                intent.putExtra("video", video06);
                startActivity(intent);
            }
        });

        layoutEjer07.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", ejercicio07);
                intent.putExtra("desc", desc07);
                intent.putExtra("gif", Dia21.gif07);
                intent.putExtra("video", video07);
                startActivity(intent);
            }
        });
        layoutEjer08.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;

                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", ejercicio08);
                intent.putExtra("desc", desc08);
                intent.putExtra("gif", Dia21.gif08);
                intent.putExtra("video", video08);
                startActivity(intent);
            }
        });
        layoutEjer09.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;

                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", ejercicio09);
                intent.putExtra("desc", desc09);
                intent.putExtra("gif", Dia21.gif09);
                intent.putExtra("video", video09);
                startActivity(intent);
            }
        });
        // Rows 10 to 15 send the same extras as rows 1 to 6, because onCreate assigned them
        // identical exercises.
        layoutEjer10.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;

                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", ejercicio10);
                intent.putExtra("desc", desc10);
                intent.putExtra("gif", Dia21.gif10);
                intent.putExtra("video", video10);
                startActivity(intent);
            }
        });
        layoutEjer11.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;

                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", ejercicio11);
                intent.putExtra("desc", desc11);
                intent.putExtra("gif", Dia21.gif11);
                intent.putExtra("video", video11);
                startActivity(intent);
            }
        });
        layoutEjer12.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;

                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", ejercicio12);
                intent.putExtra("desc", desc12);
                intent.putExtra("gif", Dia21.gif12);
                intent.putExtra("video", video12);
                startActivity(intent);
            }
        });

        layoutEjer13.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;

                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", ejercicio13);
                intent.putExtra("desc", desc13);
                intent.putExtra("gif", Dia21.gif13);
                intent.putExtra("video", video13);
                startActivity(intent);
            }
        });

        layoutEjer14.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;

                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", ejercicio14);
                intent.putExtra("desc", desc14);
                intent.putExtra("gif", Dia21.gif14);
                intent.putExtra("video", video14);
                startActivity(intent);
            }
        });

        layoutEjer15.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;

                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", ejercicio15);
                intent.putExtra("desc", desc15);
                intent.putExtra("gif", Dia21.gif15);
                intent.putExtra("video", video15);
                startActivity(intent);
            }
        });

        // onTick sets progress to millisUntilFinished / 100, so the 10 000 ms countdown starts at
        // 100 and goes down toward 0. The rotation flips the bar so that it is drawn from the
        // opposite end.
        progressBar = findViewById(R.id.progressBar);
        progressBar.setRotation(180);
        textView = findViewById(R.id.timer);
        textView2 = findViewById(R.id.timer2);
        // The second timer label shows the start prompt until the first tick of a running
        // countdown clears it.
        textView2.setText(R.string.start);

        // The manager is built and initialised here, before any handler that queues speech can
        // run.
        ttsManager = new TTSManager();
        ttsManager.init(Dia21.this);


        // The close icon reuses onBackPressed, so closing also cancels the countdown and returns
        // to Plan2Est.
        ImageView buttonClose = findViewById(R.id.buttonClose);
        buttonClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        ImageView buttonMenu = findViewById(R.id.buttonMenu);
        buttonMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new DialogMenu(Dia21.this);
            }
        });

        // Only isPaused is raised here. If a countdown is running, it stops on its next tick and
        // keeps its remaining time for the next start().
        ImageView buttonEditar = findViewById(R.id.buttonEditar);
        buttonEditar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused =true;
                Intent intent = new Intent(getApplication(), UserSettingsActivity.class);
                startActivity(intent);
            }
        });

        // This line runs before the listeners below can fire, which is what the pause button and
        // start() rely on when they read preferences.
        sharedPref =  PreferenceManager.getDefaultSharedPreferences(this);
        ImageView buttonInfo = findViewById(R.id.buttonInfo);
        buttonInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The info dialog pauses a running countdown through the flag, and dismissing the
                // dialog does not restart it. The user has to press continue.
                isPaused = true;
                new DialogInfo(Dia21.this );
            }
        });

        // Continue both starts and resumes. start() reads timeRemaining, so after a pause it
        // resumes from the last tick instead of from 10 seconds.
        ImageView buttonCont = findViewById(R.id.continuar);
        buttonCont.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                start();
            }
        });


        ImageView buttonPause = findViewById(R.id.pausa);
        buttonPause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The pause announcement is spoken only when the "voz" preference is on, which is
                // the default when it has never been stored.
                if ( sharedPref.getBoolean("voz", true)==true) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }

                // The timer is not cancelled here. onTick sees the flag on its next call (ticks
                // are 100 ms apart) and cancels itself, leaving timeRemaining at the last value it
                // recorded.
                isPaused = true;
            }
        });

        // This class does not override onNewIntent, so the launch intent goes to the inherited
        // handler.
        onNewIntent(getIntent());
    }

    /**
     * Milliseconds left in the countdown. It starts at 10 000, is updated on each running tick,
     * and is read by start() to build the next timer.
     */
    private long timeRemaining = 10000;
    /**
     * Holds the current timer so that start() can cancel it before building a new one, and so that
     * onPause can tell whether a countdown was ever started.
     */
    private CountDownTimer countDownTimer;
    /**
     * Set in onPause only when a countdown was actually running, and used once by onResume to
     * restart it.
     */
    private boolean resumeCountdown = false;

    /**
     * Clears both flags first. Otherwise onTick would see a pause left over from earlier and
     * cancel the new timer on its first tick.
     */
    private void start() {
        isPaused = false;
        isCanceled = false;

        // Each call builds a new timer from the saved timeRemaining. The old timer is cancelled
        // first.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        // The interval is 100 ms, so the bar and the seconds label are refreshed about ten times a
        // second. Example: with 7 350 ms left, the label shows 7 and the progress is 73.
        countDownTimer = new CountDownTimer(timeRemaining, 100) {
            @Override
            public void onTick(long millisUntilFinished) {

                // A tick that finds either flag set cancels this timer. The time already saved in
                // timeRemaining is kept for the next start().
                if (!isPaused && !isCanceled) {

                    // Integer division truncates. With 9 999 ms left the label shows 9, and during
                    // the last second it shows 0.
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    textView2.setText("");
                    int progress = (int) (millisUntilFinished / 100);
                    progressBar.setProgress(progress);
                    // Only ticks while running update the saved time, so a pause keeps the value
                    // from the last tick that was shown on screen.
                    timeRemaining = millisUntilFinished;
                } else {
                    cancel();
                }
            }

            @Override
            public void onFinish() {
                // Guards against finishing when a pause or cancel arrived after the last tick.
                // Without it the routine screen could open after the user has paused or left.
                if (isPaused || isCanceled) return;
                // The whistle and the spoken name of the first exercise each depend on their own
                // preference. Both default to on.
                if ( sharedPref.getBoolean("pito", true)==true) {
                    SoundPool.playWhistle(getApplicationContext());
                }

                if ( sharedPref.getBoolean("voz", true)==true) {
                    ttsManager.initQueue(ejercicio01);
                }

                progressBar.setProgress(0);
                // The routine screen opens with no transition animation. finishAffinity then
                // finishes this activity and the activities below it in the task that share its
                // affinity, so going back from the routine does not return here.
                Intent intent= new Intent(Dia21.this, ActivityFrags.class);
                startActivity(intent);
                overridePendingTransition(0, 0);
                finishAffinity();

            }
        };


        // The timer is started before the start announcement is queued, so the speech does not
        // delay the countdown.
        countDownTimer.start();


        if ( sharedPref.getBoolean("voz", true)==true) {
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
        // The flag is cleared before start() runs, so a later resume does not restart the
        // countdown a second time.
        if (resumeCountdown) {
            resumeCountdown = false;
            start();
        }
    }

    @Override
    public void onBackPressed() {

        // Setting isCanceled lets a running timer stop itself on its next tick and keeps onFinish
        // from opening the routine after this activity has finished.
        isCanceled = true;
        finish();
        // Back always leads to the plan's day list (Plan2Est) as a new start, whatever screen
        // opened this one.
        Intent intent = new Intent(this, Plan2Est.class);
        startActivity(intent);
    }

    /**
     * The inner class is created only for its side effect. Its constructor builds, fills and shows
     * the dialog, and the object itself is not kept.
     */
    public class DialogInfo {
        DialogInfo(Context c) {

            final Dialog dialog;
            dialog = new Dialog(c);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(true);
            // The window background is made transparent so that the dialog layout's own background
            // is what the user sees. The width is set to the full screen and the gravity to the
            // bottom, so the dialog appears as a bottom sheet.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.dialog_info_planes_rutina);
            dialog.getWindow().setLayout(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            dialog.getWindow().setGravity(Gravity.BOTTOM);


            // Every value comes from Dia21's static fields, so the dialog must be built after
            // onCreate has set them. Resource ids and plain strings each go through the matching
            // setText overload.
            TextView textDia= dialog.findViewById(R.id.textDia);
            textDia.setText(Dia21.nDia);
            TextView textPlanes = dialog.findViewById(R.id.textPlanes);
            textPlanes.setText(Dia21.textPlanes);
            TextView textRutina = dialog.findViewById(R.id.textRutina);
            textRutina.setText(Dia21.textRutina);
            TextView textDesc = dialog.findViewById(R.id.textDesc);
            textDesc.setText(Dia21.textDesc);
            TextView textTime = dialog.findViewById(R.id.textTimeEx);
            textTime.setText(Dia21.timeSerie);
            TextView textTimeRest= dialog.findViewById(R.id.textTimeRest);
            textTimeRest.setText(Dia21.timePause);
            TextView textCoach = dialog.findViewById(R.id.textCoach);
            textCoach.setText(Dia21.textCoach);


            // OK only dismisses the dialog. The countdown stays paused because the info button set
            // isPaused.
            Button buttonOk = dialog.findViewById(R.id.buttonOk);
            buttonOk.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });

            // Because the dialog is cancelable, a tap outside it or the back key also dismisses
            // it, without pressing OK.
            dialog.show();
        }
    }



}
