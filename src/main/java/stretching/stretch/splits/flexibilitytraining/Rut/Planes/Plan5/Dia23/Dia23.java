/*
 * Runs the screen for day 23 of plan 5 as a list of fifteen timed exercises with a ten-second
 * lead-in countdown. onCreate fills public static fields with the day number, the timings and each
 * exercise's title, description, GIF asset name and video, then writes them into the layout and
 * wires the buttons. Tapping an exercise row opens DetailActCls with that row's data. The continue
 * button calls start(), whose countdown opens ActivityFrags when it finishes. The isPaused and
 * isCanceled flags are shared by every listener, the timer callbacks and onPause/onResume, and
 * only start() clears them.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan5.Dia23;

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
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan5.Dia23.w.ActivityFrags;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan5.Plan5Est;
import stretching.stretch.splits.flexibilitytraining.Videos;

public class Dia23 extends AppCompatActivity {

    /**
     * Created and initialised near the end of onCreate. It speaks the pause notice, the start
     * prompt and the first exercise's title, each only while the "voz" preference is on.
     */
    private TTSManager ttsManager = null;
    /**
     * Set by the pause, settings and info buttons, by every exercise row and by onPause. Only
     * start() clears it. The running timer reads it on each tick.
     */
    private boolean isPaused = false;

    /**
     * Set by the exercise rows and onBackPressed, cleared only by start(). The timer treats it the
     * same as isPaused, but onPause also checks it, so a cancelled countdown is not restarted
     * automatically.
     */
    private boolean isCanceled = false;

    private ProgressBar progressBar;
    /**
     * Milliseconds left in the lead-in countdown, starting at 10000. Each tick overwrites it, so a
     * later start() resumes from where the countdown stopped rather than from ten seconds.
     */
    private long timeRemaining = 10000;
    private CountDownTimer countDownTimer;
    /**
     * Records in onPause whether a countdown was live when the screen was hidden. onResume uses it
     * to restart the countdown once.
     */
    private boolean resumeCountdown = false;

    private TextView textView, textView2;

    private SharedPreferences sharedPref;

    /**
     * One day's routine data kept as public statics. onCreate overwrites them on every creation.
     * Index NN of each group (ejercicioNN, giftNN, descNN, videoNN) describes the same exercise
     * row.
     */
    public static String nDia, timeSerie, timePause,

            ejercicio01, ejercicio02, ejercicio03, ejercicio04, ejercicio05, ejercicio06, ejercicio07,
            ejercicio08, ejercicio09, ejercicio10, ejercicio11, ejercicio12, ejercicio13, ejercicio14,
            ejercicio15,

            gif01, gif02, gif03, gif04, gif05, gif06, gif07, gif08, gif09, gif10, gif11, gif12, gif13,
            gif14, gif15,

            desc01, desc02, desc03, desc04, desc05, desc06, desc07, desc08, desc09, desc10, desc11,
            desc12, desc13, desc14, desc15,

            video01, video02, video03, video04, video05, video06, video07, video08, video09, video10,
            video11, video12, video13, video14, video15;


    /**
     * Android resource ids, not text. They are set in onCreate and also read by DialogInfo.
     */
    public static int imagenFondo, textDia, textPlanes, textDesc, textRutina, textCoach;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Locks the screen to portrait. Rotating would otherwise recreate the activity and build a
        // fresh timer state.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_clase_est_planes);
        // Shown as text both in the header and in the info dialog, as the string "23".
        nDia = "23";
        textDia = R.string.dia23;
        textRutina = R.string.est_warm_09;
        textCoach = R.string.est_plans_05_desc;
        textDesc = R.string.Desc_estiramientob;
        textPlanes = R.string.est_plans_05;

        imagenFondo = R.drawable.est_plans_05;
        ((ImageView) findViewById(R.id.image)).setImageResource(imagenFondo);
        ((TextView) findViewById(R.id.titulo)).setText(textRutina);
        ((TextView) findViewById(R.id.desc)).setText(textDesc);
        ((TextView) findViewById(R.id.textDia)).setText(nDia);
        // Exercise and rest lengths in seconds, kept as strings because they only ever reach
        // setText. timeSerie is shown on every row; timePause appears only in the info dialog in
        // this class.
        timeSerie = "20";
        timePause = "15";

        // Each exercise takes its title and description from string resources, its GIF as an asset
        // file name, and its video from a Videos field.
        ejercicio01 = getResources().getString(R.string.est_69);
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

        // Slots 12 and 13 repeat the exercises of slots 9 and 10, and slot 15 repeats slot 1. Each
        // slot still has its own row, GIF view and click handler.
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

        ((TextView) findViewById(R.id.text01)).setText(ejercicio01);
        ((TextView) findViewById(R.id.text02)).setText(ejercicio02);
        ((TextView) findViewById(R.id.text03)).setText(ejercicio03);
        ((TextView) findViewById(R.id.text04)).setText(ejercicio04);
        ((TextView) findViewById(R.id.text05)).setText(ejercicio05);
        ((TextView) findViewById(R.id.text06)).setText(ejercicio06);
        ((TextView) findViewById(R.id.text07)).setText(ejercicio07);
        ((TextView) findViewById(R.id.text08)).setText(ejercicio08);
        ((TextView) findViewById(R.id.text09)).setText(ejercicio09);
        ((TextView) findViewById(R.id.text10)).setText(ejercicio10);
        ((TextView) findViewById(R.id.text11)).setText(ejercicio11);
        ((TextView) findViewById(R.id.text12)).setText(ejercicio12);
        ((TextView) findViewById(R.id.text13)).setText(ejercicio13);
        ((TextView) findViewById(R.id.text14)).setText(ejercicio14);
        ((TextView) findViewById(R.id.text15)).setText(ejercicio15);

        // Load GIFs from assets

        GifImageView gif01rs = findViewById(R.id.gif01);
        // Reads the whole asset into memory before handing the bytes to the view, then starts its
        // animation. If the asset is missing or unreadable, the exception is swallowed and that
        // row simply shows no animation, while the other rows still load.
        try {
            InputStream inputStream01 = getAssets().open(gif01);
            byte[] bytes01 = IOUtils.toByteArray(inputStream01);
            gif01rs.setBytes(bytes01);
            gif01rs.startAnimation();
        } catch (IOException ignored) {
        }

        // The same load-and-animate step as row 1, for the row 2 asset.
        GifImageView gif02rs = findViewById(R.id.gif02);
        try {
            InputStream inputStream02 = getAssets().open(gif02);
            byte[] bytes02 = IOUtils.toByteArray(inputStream02);
            gif02rs.setBytes(bytes02);
            gif02rs.startAnimation();
        } catch (IOException ignored) {
        }

        GifImageView gif03rs = findViewById(R.id.gif03);
        try {
            InputStream inputStream03 = getAssets().open(gif03);
            byte[] bytes03 = IOUtils.toByteArray(inputStream03);
            gif03rs.setBytes(bytes03);
            gif03rs.startAnimation();
        } catch (IOException ignored) {
        }

        GifImageView gif04rs = findViewById(R.id.gif04);
        try {
            InputStream inputStream04 = getAssets().open(gif04);
            byte[] bytes04 = IOUtils.toByteArray(inputStream04);
            gif04rs.setBytes(bytes04);
            gif04rs.startAnimation();
        } catch (IOException ignored) {
        }

        GifImageView gif05rs = findViewById(R.id.gif05);
        try {
            InputStream inputStream05 = getAssets().open(gif05);
            byte[] bytes05 = IOUtils.toByteArray(inputStream05);
            gif05rs.setBytes(bytes05);
            gif05rs.startAnimation();
        } catch (IOException ignored) {
        }

        GifImageView gif06rs = findViewById(R.id.gif06);
        try {
            InputStream inputStream06 = getAssets().open(gif06);
            byte[] bytes06 = IOUtils.toByteArray(inputStream06);
            gif06rs.setBytes(bytes06);
            gif06rs.startAnimation();
        } catch (IOException ignored) {
        }

        GifImageView gif07rs = findViewById(R.id.gif07);
        try {
            InputStream inputStream07 = getAssets().open(gif07);
            byte[] bytes07 = IOUtils.toByteArray(inputStream07);
            gif07rs.setBytes(bytes07);
            gif07rs.startAnimation();
        } catch (IOException ignored) {
        }

        GifImageView gif08rs = findViewById(R.id.gif08);
        try {
            InputStream inputStream08 = getAssets().open(gif08);
            byte[] bytes08 = IOUtils.toByteArray(inputStream08);
            gif08rs.setBytes(bytes08);
            gif08rs.startAnimation();
        } catch (IOException ignored) {
        }

        GifImageView gif09rs = findViewById(R.id.gif09);
        try {
            InputStream inputStream09 = getAssets().open(gif09);
            byte[] bytes09 = IOUtils.toByteArray(inputStream09);
            gif09rs.setBytes(bytes09);
            gif09rs.startAnimation();
        } catch (IOException ignored) {
        }

        GifImageView gif10rs = findViewById(R.id.gif10);
        try {
            InputStream inputStream10 = getAssets().open(gif10);
            byte[] bytes10 = IOUtils.toByteArray(inputStream10);
            gif10rs.setBytes(bytes10);
            gif10rs.startAnimation();
        } catch (IOException ignored) {
        }

        GifImageView gif11rs = findViewById(R.id.gif11);
        try {
            InputStream inputStream11 = getAssets().open(gif11);
            byte[] bytes11 = IOUtils.toByteArray(inputStream11);
            gif11rs.setBytes(bytes11);
            gif11rs.startAnimation();
        } catch (IOException ignored) {
        }

        GifImageView gif12rs = findViewById(R.id.gif12);
        try {
            InputStream inputStream12 = getAssets().open(gif12);
            byte[] bytes12 = IOUtils.toByteArray(inputStream12);
            gif12rs.setBytes(bytes12);
            gif12rs.startAnimation();
        } catch (IOException ignored) {
        }

        GifImageView gif13rs = findViewById(R.id.gif13);
        try {
            InputStream inputStream13 = getAssets().open(gif13);
            byte[] bytes13 = IOUtils.toByteArray(inputStream13);
            gif13rs.setBytes(bytes13);
            gif13rs.startAnimation();
        } catch (IOException ignored) {
        }

        GifImageView gif14rs = findViewById(R.id.gif14);
        try {
            InputStream inputStream14 = getAssets().open(gif14);
            byte[] bytes14 = IOUtils.toByteArray(inputStream14);
            gif14rs.setBytes(bytes14);
            gif14rs.startAnimation();
        } catch (IOException ignored) {
        }

        // The last GIF row. All fifteen blocks are independent, so a failure in one never stops
        // the rest.
        GifImageView gif15rs = findViewById(R.id.gif15);
        try {
            InputStream inputStream15 = getAssets().open(gif15);
            byte[] bytes15 = IOUtils.toByteArray(inputStream15);
            gif15rs.setBytes(bytes15);
            gif15rs.startAnimation();
        } catch (IOException ignored) {
        }

        ((TextView) findViewById(R.id.secs01)).setText(timeSerie);
        ((TextView) findViewById(R.id.secs02)).setText(timeSerie);
        ((TextView) findViewById(R.id.secs03)).setText(timeSerie);
        ((TextView) findViewById(R.id.secs04)).setText(timeSerie);
        ((TextView) findViewById(R.id.secs05)).setText(timeSerie);
        ((TextView) findViewById(R.id.secs06)).setText(timeSerie);
        ((TextView) findViewById(R.id.secs07)).setText(timeSerie);
        ((TextView) findViewById(R.id.secs08)).setText(timeSerie);
        ((TextView) findViewById(R.id.secs09)).setText(timeSerie);
        ((TextView) findViewById(R.id.secs10)).setText(timeSerie);
        ((TextView) findViewById(R.id.secs11)).setText(timeSerie);
        ((TextView) findViewById(R.id.secs12)).setText(timeSerie);
        ((TextView) findViewById(R.id.secs13)).setText(timeSerie);
        ((TextView) findViewById(R.id.secs14)).setText(timeSerie);
        ((TextView) findViewById(R.id.secs15)).setText(timeSerie);


        // Each exercise row's container layout. The whole row is the click target, not just its
        // title or GIF.
        LinearLayout layout1 = findViewById(R.id.layoutEjer01);
        LinearLayout layout2 = findViewById(R.id.layoutEjer02);
        LinearLayout layout3 = findViewById(R.id.layoutEjer03);
        LinearLayout layout4 = findViewById(R.id.layoutEjer04);
        LinearLayout layout5 = findViewById(R.id.layoutEjer05);
        LinearLayout layout6 = findViewById(R.id.layoutEjer06);
        LinearLayout layout7 = findViewById(R.id.layoutEjer07);
        LinearLayout layout8 = findViewById(R.id.layoutEjer08);
        LinearLayout layout9 = findViewById(R.id.layoutEjer09);
        LinearLayout layout10 = findViewById(R.id.layoutEjer10);
        LinearLayout layout11 = findViewById(R.id.layoutEjer11);
        LinearLayout layout12 = findViewById(R.id.layoutEjer12);
        LinearLayout layout13 = findViewById(R.id.layoutEjer13);
        LinearLayout layout14 = findViewById(R.id.layoutEjer14);
        LinearLayout layout15 = findViewById(R.id.layoutEjer15);

        // Opening the detail screen sets both flags, so any running countdown stops on its next
        // tick. Because isCanceled is set, onPause will not schedule a restart, and on return the
        // user must press continue, which resumes from timeRemaining. The extras keys are
        // "titulo", "desc", "gif" and "video".
        layout1.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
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
        // The same hand-off as row 1, carrying row 2's data.
        layout2.setOnClickListener(new View.OnClickListener() {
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
        layout3.setOnClickListener(new View.OnClickListener() {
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
        layout4.setOnClickListener(new View.OnClickListener() {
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
        layout5.setOnClickListener(new View.OnClickListener() {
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
        layout6.setOnClickListener(new View.OnClickListener() {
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
        layout7.setOnClickListener(new View.OnClickListener() {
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
        layout8.setOnClickListener(new View.OnClickListener() {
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
        layout9.setOnClickListener(new View.OnClickListener() {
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
        layout10.setOnClickListener(new View.OnClickListener() {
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
        layout11.setOnClickListener(new View.OnClickListener() {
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
        layout12.setOnClickListener(new View.OnClickListener() {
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
        layout13.setOnClickListener(new View.OnClickListener() {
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
        layout14.setOnClickListener(new View.OnClickListener() {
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
        // The final row. It sends the same data as row 1, because slot 15 repeats that exercise.
        layout15.setOnClickListener(new View.OnClickListener() {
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

        progressBar = findViewById(R.id.progressBar);
        // Flipping the bar by 180 degrees makes it drain from the opposite side as the countdown
        // decreases.
        progressBar.setRotation(180);
        textView = findViewById(R.id.timer);
        textView2 = findViewById(R.id.timer2);
        // The timer area shows the start prompt until the first tick clears textView2.
        textView2.setText(R.string.start);

        // Created before any button can trigger speech, since clicks only arrive after onCreate
        // returns.
        ttsManager = new TTSManager();
        ttsManager.init(this);

        //Exit Activity
        final ImageView buttonClose = findViewById(R.id.buttonClose);
        buttonClose.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // Routes through onBackPressed, so the close icon also cancels the timer and
                // returns to the plan screen.
                onBackPressed();
            }
        });

        //Menu dialog
        final ImageView buttonMenu = findViewById(R.id.buttonMenu);
        buttonMenu.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // Unlike the other header buttons, this one leaves isPaused untouched, so a
                // running countdown keeps going while the menu is open.
                new DialogMenu(Dia23.this);
            }
        });

        //User settings
        final ImageView buttonEditar = findViewById(R.id.buttonEditar);
        buttonEditar.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // Only isPaused is set, not isCanceled. onPause therefore sees the countdown as
                // already paused and does not restart it when the user comes back from settings.
                isPaused = true;
                Intent intent = new Intent(getApplication(), UserSettingsActivity.class);
                startActivity(intent);
            }
        });

        // Read by the pause button, start() and the timer callbacks. All of them run only after
        // onCreate has finished, so this late assignment is reached first.
        sharedPref = PreferenceManager.getDefaultSharedPreferences(this);

        //Button Info
        final ImageView buttonInfo = findViewById(R.id.buttonInfo);
        buttonInfo.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // Pauses the countdown before the dialog appears. Dismissing the dialog does not
                // resume it; the continue button is needed.
                isPaused = true;
                new DialogInfo(Dia23.this);
            }
        });

        final ImageView continuar = findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // Also serves as resume. start() picks up from timeRemaining, so pressing it after
                // a pause continues the same countdown.
                start();
            }
        });

        // Button pausa
        final ImageView pausa = findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {

                // The "voz" preference defaults to true. Voice prompts are on unless the user has
                // turned them off.
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }
                // Only raises the flag. The timer stops itself on its next tick, at most 100 ms
                // later.
                isPaused = true;
            }
        });

        Intent intent = getIntent();
        // Passes the launch intent to onNewIntent. This class has no override of that method.
        onNewIntent(intent);
    }

    private void start() {
        // Clearing both flags here is what allows a stopped countdown to run again. This is the
        // only place they become false.
        isPaused = false;
        isCanceled = false;

        // Tick period in ms. It is also the divisor for the progress value, so the 10000 ms
        // countdown maps to progress 100 at the start.
        final long countDownInterval = 100;

        // Drops any earlier timer before creating a new one. Otherwise pressing continue twice, or
        // a restart from onResume, would leave two timers ticking and both writing timeRemaining.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        countDownTimer = new CountDownTimer(timeRemaining, countDownInterval) {
            public void onTick(long millisecondsUntilDone) {
                // Pausing is cooperative. The flags are read here, so a pause or cancel takes
                // effect on the next tick, up to 100 ms later. timeRemaining then keeps the value
                // from the last tick that ran.
                if (isPaused || isCanceled) {
                    cancel();
                } else {
                    // Integer division truncates, so 9950 ms shows "9" and any value under 1000 ms
                    // shows "0".
                    textView.setText(String.valueOf(millisecondsUntilDone / 1000));
                    textView2.setText("");
                    // For example, 5300 ms left gives progress 53. A resumed countdown keeps the
                    // same scale because timeRemaining is still in ms.
                    int progress = (int) (millisecondsUntilDone / countDownInterval);
                    progressBar.setProgress(progress);
                    timeRemaining = millisecondsUntilDone;
                }
            }

            // Finishing opens the routine: an optional whistle, then the first exercise's title
            // spoken, then ActivityFrags.
            public void onFinish() {
                // Guards against a pause or cancel raised between the last tick and the finish, so
                // the routine does not open after the user stopped it.
                if (isPaused || isCanceled) return;
                // The "pito" preference defaults to true, so the whistle plays unless it has been
                // disabled.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getApplicationContext());
                }

                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicio01);
                }

                progressBar.setProgress(0);

                Intent intent = new Intent(Dia23.this, ActivityFrags.class);
                startActivity(intent);
                // Passing 0 for both animations switches screens without a transition.
                overridePendingTransition(0, 0);
                // Finishes this activity and the ones below it in the task with the same affinity.
                // Back from ActivityFrags therefore does not return to this list.
                finishAffinity();
            }
        };
        countDownTimer.start();

        // Announced right after the timer starts, and again on every resume, since resuming also
        // goes through start().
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
        if (resumeCountdown) isPaused = true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The flag is cleared before calling start(). Otherwise a later resume with no new pause
        // would restart the countdown a second time. start() also clears the isPaused flag that
        // onPause raised.
        if (resumeCountdown) {
            resumeCountdown = false;
            start();
        }
    }

    @Override
    public void onBackPressed() {
        // A running timer stops on its next tick instead of opening the routine after the user has
        // left. The plan screen is started explicitly rather than relying on the back stack.
        isCanceled = true;
        finish();
        startActivity(new Intent(this, Plan5Est.class));
    }

    /**
     * An inner class so it can read the activity's static routine fields directly. All the work is
     * in the constructor: building it shows the dialog, and nothing is kept afterwards.
     */
    public class DialogInfo {

        DialogInfo(Context context) {
            // The dialog has no title and a transparent window, is full width and anchored to the
            // bottom, with a custom animation. It can be dismissed with back or with the OK
            // button.
            final Dialog dialog = new Dialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(true);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.dialog_info_planes_rutina);
            dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            dialog.getWindow().setGravity(Gravity.BOTTOM);

            ((TextView) dialog.findViewById(R.id.textDia)).setText(nDia);
            ((TextView) dialog.findViewById(R.id.textPlanes)).setText(textPlanes);
            ((TextView) dialog.findViewById(R.id.textRutina)).setText(textRutina);
            ((TextView) dialog.findViewById(R.id.textDesc)).setText(textDesc);
            ((TextView) dialog.findViewById(R.id.textTimeEx)).setText(timeSerie);
            ((TextView) dialog.findViewById(R.id.textTimeRest)).setText(timePause);
            ((TextView) dialog.findViewById(R.id.textCoach)).setText(textCoach);

            final Button buttonOk = dialog.findViewById(R.id.buttonOk);
            buttonOk.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    dialog.dismiss();
                }
            });
            // Shown at the end of the constructor, after every field and listener is in place.
            dialog.show();
        }
    }
}
