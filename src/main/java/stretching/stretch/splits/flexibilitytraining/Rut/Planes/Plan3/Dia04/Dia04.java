/*
 * Runs one day's stretching screen: onCreate fills public static fields with fifteen exercise
 * slots and day labels, shows them with looping GIFs read from the app assets, and makes each row
 * open an exercise detail screen. A 10-second countdown, started by the continue button, drives a
 * progress bar and a seconds label. When it ends it plays a whistle and speaks the first exercise
 * name (each only if enabled in shared preferences), then opens ActivityFrags and closes this
 * screen. The two flags isPaused and isCanceled are shared by the tap handlers, the timer
 * callbacks and the lifecycle methods, and are how any of them stops the countdown.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan3.Dia04;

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
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan3.Dia04.screens.ActivityFrags;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan3.Plan3Est;
import stretching.stretch.splits.flexibilitytraining.Videos;

/**
 * Every control path that halts the countdown does it by setting a flag rather than calling the
 * timer directly; the timer checks the flags on its next tick and cancels itself.
 */
public class Dia04 extends AppCompatActivity {

    /**
     * Created and initialised at the end of onCreate's setup; the pause button, start() and
     * onFinish queue speech on it, each only when the "voz" preference is true, which is the
     * default.
     */
    private TTSManager ttsManager = null;
    /**
     * Either flag being true makes the next tick cancel the timer and makes onFinish return early.
     * Only start() sets both back to false.
     */
    private boolean isPaused = false, isCanceled = false;
    /**
     * Milliseconds still left on the countdown. It starts at 10000 and is overwritten on every
     * running tick, so start() resumes from the last tick rather than from the beginning. Nothing
     * in this class resets it to 10000.
     */
    private long timeRemaining = 10000;
    /**
     * Null until start() first runs; onPause relies on that null to tell whether a countdown was
     * ever begun.
     */
    private CountDownTimer countDownTimer;
    /**
     * Set by onPause only when a countdown was actually running, and consumed by onResume, which
     * clears it before restarting.
     */
    private boolean resumeCountdown = false;
    /**
     * textView shows whole seconds left; textView2 shows the start prompt until the first running
     * tick clears it.
     */
    private TextView textView, textView2;

    /**
     * Receives the remaining time in tenths of a second on each tick and is set to 0 when the
     * countdown finishes.
     */
    private ProgressBar progressBar;
    /**
     * Background image for the header; static like the fields below, so it holds whatever the last
     * onCreate wrote.
     */
    public static int imagenFondo;
    /**
     * Fifteen exercise slots, each holding a display name, description text, GIF asset file name
     * and video reference. Being public static, they outlive this instance and are readable from
     * other classes, and they carry the values from the most recent onCreate.
     */
    public static String nDia, ejercicio01, desc01, gif01, video01, ejercicio02, desc02, gif02, video02, ejercicio03, desc03, gif03, video03, ejercicio04, desc04, gif04, video04,
            ejercicio05, desc05, gif05, video05, ejercicio06, desc06, gif06, video06, ejercicio07, desc07, gif07, video07, ejercicio08, desc08, gif08, video08,
            ejercicio09, desc09, gif09, video09, ejercicio10, desc10, gif10, video10, ejercicio11, desc11, gif11, video11, ejercicio12, desc12, gif12, video12,
            ejercicio13, desc13, gif13, video13, ejercicio14, desc14, gif14, video14, ejercicio15, desc15, gif15, video15;
    /**
     * Exercise and rest lengths in seconds, kept as text because they go straight into TextViews;
     * timePause appears only in DialogInfo.
     */
    public static String timeSerie, timePause;
    /**
     * String resource ids, not text; setText resolves them when the header and DialogInfo are
     * filled.
     */
    public static int textDia, textRutina, textCoach, textDesc, textPlanes;
    /**
     * Assigned in onCreate after the listeners are attached. That ordering works because none of
     * the listeners run before onCreate returns.
     */
    private SharedPreferences sharedPref;


    /**
     * Builds the whole screen in one pass: labels, exercise data, GIFs, row taps, buttons and
     * speech, in that order. No countdown starts here; the user must tap continue.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // Locks the screen to portrait, so no rotation recreates the activity. A recreation would
        // lose the timer state, since timeRemaining is not saved and would start again at 10000.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_clase_est_planes);

        // The day number is stored as text and written straight into the header and the info
        // dialog.
        nDia = "4";
        textDia = R.string.dia4;
        textRutina = R.string.est_warm_01;
        textCoach = R.string.est_plans_03_desc;
        textDesc = R.string.Desc_estiramientoa;
        textPlanes = R.string.est_plans_03;
        imagenFondo = R.drawable.est_plans_03;

        ((ImageView) findViewById(R.id.image)).setImageResource(imagenFondo);
        ((TextView) findViewById(R.id.titulo)).setText(textRutina);
        ((TextView) findViewById(R.id.desc)).setText(textDesc);
        ((TextView) findViewById(R.id.textDia)).setText(nDia);

        // Every row's seconds label shows this same value.
        timeSerie = "30";
        timePause = "15";

        // The fifteen slots repeat the same five exercises three times: slots 1 to 5, 6 to 10 and
        // 11 to 15 each run z02, z03, z04, est_49, est_61.
        ejercicio01 = getResources().getString(R.string.z02);
        desc01 = getResources().getString(R.string.Desc_z02);
        gif01 = "z02.gif";
        video01 = Videos.z02;

        ejercicio02 = getResources().getString(R.string.z03);
        desc02 = getResources().getString(R.string.Desc_z03);
        gif02 = "z03.gif";
        video02 = Videos.z03;

        ejercicio03 = getResources().getString(R.string.z04);
        desc03 = getResources().getString(R.string.Desc_z04);
        gif03 = "z04.gif";
        video03 = Videos.z04;

        ejercicio04 = getResources().getString(R.string.est_49);
        desc04 = getResources().getString(R.string.Desc_est_49);
        gif04 = "est_49.gif";
        video04 = Videos.est_49;

        ejercicio05 = getResources().getString(R.string.est_61);
        desc05 = getResources().getString(R.string.Desc_est_61);
        gif05 = "est_61.gif";
        video05 = Videos.est_61;

        // The second round starts here, with the same values as slot 01.
        ejercicio06 = getResources().getString(R.string.z02);
        desc06 = getResources().getString(R.string.Desc_z02);
        gif06 = "z02.gif";
        video06 = Videos.z02;

        ejercicio07 = getResources().getString(R.string.z03);
        desc07 = getResources().getString(R.string.Desc_z03);
        gif07 = "z03.gif";
        video07 = Videos.z03;

        ejercicio08 = getResources().getString(R.string.z04);
        desc08 = getResources().getString(R.string.Desc_z04);
        gif08 = "z04.gif";
        video08 = Videos.z04;

        ejercicio09 = getResources().getString(R.string.est_49);
        desc09 = getResources().getString(R.string.Desc_est_49);
        gif09 = "est_49.gif";
        video09 = Videos.est_49;

        ejercicio10 = getResources().getString(R.string.est_61);
        desc10 = getResources().getString(R.string.Desc_est_61);
        gif10 = "est_61.gif";
        video10 = Videos.est_61;

        ejercicio11 = getResources().getString(R.string.z02);
        desc11 = getResources().getString(R.string.Desc_z02);
        gif11 = "z02.gif";
        video11 = Videos.z02;

        ejercicio12 = getResources().getString(R.string.z03);
        desc12 = getResources().getString(R.string.Desc_z03);
        gif12 = "z03.gif";
        video12 = Videos.z03;

        ejercicio13 = getResources().getString(R.string.z04);
        desc13 = getResources().getString(R.string.Desc_z04);
        gif13 = "z04.gif";
        video13 = Videos.z04;

        ejercicio14 = getResources().getString(R.string.est_49);
        desc14 = getResources().getString(R.string.Desc_est_49);
        gif14 = "est_49.gif";
        video14 = Videos.est_49;

        ejercicio15 = getResources().getString(R.string.est_61);
        desc15 = getResources().getString(R.string.Desc_est_61);
        gif15 = "est_61.gif";
        video15 = Videos.est_61;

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

        // Each GIF is read fully from the assets into a byte array and animated. An IOException is
        // swallowed, so a missing or unreadable file leaves only that view empty while the
        // remaining rows still load.
        GifImageView gifImageView1 = findViewById(R.id.gif01);
        try {
            gifImageView1.setBytes(IOUtils.toByteArray(this.getAssets().open(gif01)));
            gifImageView1.startAnimation();
        } catch (IOException ignored) {

        }

        GifImageView gifImageView2 = findViewById(R.id.gif02);
        try {
            gifImageView2.setBytes(IOUtils.toByteArray(this.getAssets().open(gif02)));
            gifImageView2.startAnimation();
        } catch (IOException ignored) {

        }

        GifImageView gifImageView3 = findViewById(R.id.gif03);
        try {
            gifImageView3.setBytes(IOUtils.toByteArray(this.getAssets().open(gif03)));
            gifImageView3.startAnimation();
        } catch (IOException ignored) {

        }

        GifImageView gifImageView4 = findViewById(R.id.gif04);
        try {
            gifImageView4.setBytes(IOUtils.toByteArray(this.getAssets().open(gif04)));
            gifImageView4.startAnimation();
        } catch (IOException ignored) {

        }

        GifImageView gifImageView5 = findViewById(R.id.gif05);
        try {
            gifImageView5.setBytes(IOUtils.toByteArray(this.getAssets().open(gif05)));
            gifImageView5.startAnimation();
        } catch (IOException ignored) {

        }

        GifImageView gifImageView6 = findViewById(R.id.gif06);
        try {
            gifImageView6.setBytes(IOUtils.toByteArray(this.getAssets().open(gif06)));
            gifImageView6.startAnimation();
        } catch (IOException ignored) {

        }

        GifImageView gifImageView7 = findViewById(R.id.gif07);
        try {
            gifImageView7.setBytes(IOUtils.toByteArray(this.getAssets().open(gif07)));
            gifImageView7.startAnimation();
        } catch (IOException ignored) {

        }

        GifImageView gifImageView8 = findViewById(R.id.gif08);
        try {
            gifImageView8.setBytes(IOUtils.toByteArray(this.getAssets().open(gif08)));
            gifImageView8.startAnimation();
        } catch (IOException ignored) {

        }

        GifImageView gifImageView9 = findViewById(R.id.gif09);
        try {
            gifImageView9.setBytes(IOUtils.toByteArray(this.getAssets().open(gif09)));
            gifImageView9.startAnimation();
        } catch (IOException ignored) {

        }

        GifImageView gifImageView10 = findViewById(R.id.gif10);
        try {
            gifImageView10.setBytes(IOUtils.toByteArray(this.getAssets().open(gif10)));
            gifImageView10.startAnimation();
        } catch (IOException ignored) {

        }

        GifImageView gifImageView11 = findViewById(R.id.gif11);
        try {
            gifImageView11.setBytes(IOUtils.toByteArray(this.getAssets().open(gif11)));
            gifImageView11.startAnimation();
        } catch (IOException ignored) {

        }

        GifImageView gifImageView12 = findViewById(R.id.gif12);
        try {
            gifImageView12.setBytes(IOUtils.toByteArray(this.getAssets().open(gif12)));
            gifImageView12.startAnimation();
        } catch (IOException ignored) {

        }

        GifImageView gifImageView13 = findViewById(R.id.gif13);
        try {
            gifImageView13.setBytes(IOUtils.toByteArray(this.getAssets().open(gif13)));
            gifImageView13.startAnimation();
        } catch (IOException ignored) {

        }

        GifImageView gifImageView14 = findViewById(R.id.gif14);
        try {
            gifImageView14.setBytes(IOUtils.toByteArray(this.getAssets().open(gif14)));
            gifImageView14.startAnimation();
        } catch (IOException ignored) {

        }

        GifImageView gifImageView15 = findViewById(R.id.gif15);
        try {
            gifImageView15.setBytes(IOUtils.toByteArray(this.getAssets().open(gif15)));
            gifImageView15.startAnimation();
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

        // The fifteen row containers become the tap targets that open each exercise's detail
        // screen.
        final LinearLayout layout01 = (LinearLayout) findViewById(R.id.layoutEjer01);
        final LinearLayout layout02 = (LinearLayout) findViewById(R.id.layoutEjer02);
        final LinearLayout layout03 = (LinearLayout) findViewById(R.id.layoutEjer03);
        final LinearLayout layout04 = (LinearLayout) findViewById(R.id.layoutEjer04);
        final LinearLayout layout05 = (LinearLayout) findViewById(R.id.layoutEjer05);
        final LinearLayout layout06 = (LinearLayout) findViewById(R.id.layoutEjer06);
        final LinearLayout layout07 = (LinearLayout) findViewById(R.id.layoutEjer07);
        final LinearLayout layout08 = (LinearLayout) findViewById(R.id.layoutEjer08);
        final LinearLayout layout09 = (LinearLayout) findViewById(R.id.layoutEjer09);
        final LinearLayout layout10 = (LinearLayout) findViewById(R.id.layoutEjer10);
        final LinearLayout layout11 = (LinearLayout) findViewById(R.id.layoutEjer11);
        final LinearLayout layout12 = (LinearLayout) findViewById(R.id.layoutEjer12);
        final LinearLayout layout13 = (LinearLayout) findViewById(R.id.layoutEjer13);
        final LinearLayout layout14 = (LinearLayout) findViewById(R.id.layoutEjer14);
        final LinearLayout layout15 = (LinearLayout) findViewById(R.id.layoutEjer15);

        // Setting both flags stops a running countdown on its next tick. Because isPaused is also
        // true when onPause runs, no automatic resume is scheduled, so the countdown stays stopped
        // after returning until continue is tapped.
        layout01.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;

                // The detail screen gets four extras, "titulo", "desc", "gif" and "video", taken
                // from the matching slot.
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", ejercicio01);
                intent.putExtra("desc", desc01);
                intent.putExtra("gif", gif01);
                intent.putExtra("video", video01);
                startActivity(intent);
            }
        });

        layout02.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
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

        layout03.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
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

        layout04.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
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

        layout05.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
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

        layout06.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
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

        layout07.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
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

        layout08.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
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

        layout09.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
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
            public void onClick(View view) {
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
            public void onClick(View view) {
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
            public void onClick(View view) {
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
            public void onClick(View view) {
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
            public void onClick(View view) {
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

        layout15.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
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

        // The bar is turned 180 degrees, so it is drawn mirrored and shrinks from the opposite
        // side as progress falls toward zero.
        progressBar = findViewById(R.id.progressBar);
        progressBar.setRotation(180);
        textView = (TextView) findViewById(R.id.timer);
        textView2 = (TextView) findViewById(R.id.timer2);
        // Start prompt shown before the first tick; the first running tick replaces it with an
        // empty string.
        textView2.setText(R.string.start);

        // Speech is set up after the views, so the controls that use it exist by the time it is
        // ready.
        ttsManager = new TTSManager();
        ttsManager.init(this);

        ImageView buttonCerrar = findViewById(R.id.buttonClose);
        buttonCerrar.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // Close reuses onBackPressed, so it cancels the countdown and returns to the plan
                // screen in the same way as the back key.
                onBackPressed();
            }
        });

        ImageView buttonMenu = findViewById(R.id.buttonMenu);
        buttonMenu.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // The menu dialog gets this activity as its context; it does not touch the
                // countdown flags.
                new DialogMenu(Dia04.this);
            }
        });

        ImageView buttonEditar = findViewById(R.id.buttonEditar);
        buttonEditar.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // Only isPaused is set here. That is enough for the next tick to cancel the timer
                // and for onPause to skip the automatic resume, so after returning from settings
                // the user restarts with continue.
                isPaused = true;
                startActivity(new Intent(getApplication(), UserSettingsActivity.class));
            }
        });
        // Default shared preferences supply the "voz" and "pito" switches, both treated as on when
        // absent.
        sharedPref = PreferenceManager.getDefaultSharedPreferences(this);

        ImageView buttonInfo = findViewById(R.id.buttonInfo);
        buttonInfo.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // The dialog does not pause the activity, so this flag alone stops the countdown,
                // and it stays stopped after the dialog is dismissed.
                isPaused = true;
                new DialogInfo(Dia04.this);
            }
        });

        ImageView continuar = (ImageView) findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // Continue both starts and resumes. Tapping it while a countdown runs replaces the
                // timer with a new one starting from the last tick's value, and the start phrase
                // is spoken again.
                start();
            }
        });

        ImageView pause = (ImageView) findViewById(R.id.pausa);
        pause.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {

                // The pause phrase is spoken before the flag is set; the countdown actually stops
                // on the next tick, within about 100 ms.
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }
                isPaused = true;
            }
        });

        onNewIntent(getIntent());
    }

    /**
     * Clears both flags, replaces any existing timer with a new one starting from timeRemaining,
     * then queues the spoken start phrase. It is called by the continue button and by onResume.
     */
    private void start() {
        isPaused = false;
        isCanceled = false;
        // Cancelling first prevents two timers from ticking and writing to timeRemaining at the
        // same time.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        // Ticks every 100 ms, matching the progress unit of tenths of a second.
        countDownTimer = new CountDownTimer(timeRemaining, 100) {
            public void onTick(long millisUntilFinished) {

                if (!isPaused && !isCanceled) {
                    // Integer division floors the value: 9950 ms shows "9", and anything under
                    // 1000 ms shows "0".
                    textView.setText("" + millisUntilFinished / 1000);
                    textView2.setText("");

                    // Tenths of a second left: 10000 ms gives 100, and 7350 ms gives 73.
                    int i = (int) (millisUntilFinished / 100); // calculate progress
                    progressBar.setProgress(i);
                    // Saved only while running, so after a pause start() continues from the last
                    // value shown rather than from 10000.
                    timeRemaining = millisUntilFinished;
                } else {
                    // The timer cancels itself from inside its own tick once a flag is set;
                    // timeRemaining keeps the previous tick's value.
                    cancel();
                }
            }

            public void onFinish() {
                // Guard so a countdown that was paused or cancelled never plays sounds or opens
                // the next screen.
                if (isPaused || isCanceled) return;
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getApplicationContext());
                }

                if (sharedPref.getBoolean("voz", true)) {
                    // Announces slot 01's exercise name as the routine begins.
                    ttsManager.initQueue(ejercicio01);
                }
                // reset progress bar
                progressBar.setProgress(0);

                // The routine screen is opened before this one is closed, so the task always has
                // an activity to show.
                Intent intent = new Intent(Dia04.this, ActivityFrags.class);
                startActivity(intent);
                // Zero for both animations switches screens with no transition.
                overridePendingTransition(0, 0);
                // Closes this activity and the activities below it in the task that share its
                // affinity, so back from the routine screen does not return here.
                finishAffinity();
            }
        }.start();
        // Queued after the timer has started, on every call, including the restart from onResume.
        if (sharedPref.getBoolean("voz", true)) {
            ttsManager.initQueue(getResources().getString(R.string.start2));
        }
    }

    /**
     * Inner class, so it reads the static day and exercise fields. Constructing it builds and
     * shows the dialog straight away; no reference needs to be kept.
     */
    public class DialogInfo {
        DialogInfo(Context ctx) {
            final Dialog dialog = new Dialog(ctx);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            // The back key can dismiss the dialog as well as the OK button.
            dialog.setCancelable(true);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.dialog_info_planes_rutina);
            // The layout must be set first; the window is then sized to full screen width and to
            // the height of its content.
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            // Anchored to the bottom of the screen, with the DialogAnimation style as its window
            // animation.
            dialog.getWindow().setGravity(Gravity.BOTTOM);

            ((TextView) dialog.findViewById(R.id.textDia)).setText(nDia);
            ((TextView) dialog.findViewById(R.id.textPlanes)).setText(textPlanes);
            ((TextView) dialog.findViewById(R.id.textRutina)).setText(textRutina);
            ((TextView) dialog.findViewById(R.id.textDesc)).setText(textDesc);

            ((TextView) dialog.findViewById(R.id.textTimeEx)).setText(timeSerie);
            ((TextView) dialog.findViewById(R.id.textTimeRest)).setText(timePause);
            ((TextView) dialog.findViewById(R.id.textCoach)).setText(textCoach);

            ((Button) dialog.findViewById(R.id.buttonOk)).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Dismissing the dialog does not change isPaused, which the info button set to
                    // true.
                    dialog.dismiss();
                }
            });
            // Shown at the end of the constructor, once every field has been filled.
            dialog.show();
        }
    }

    /**
     * A row tap, settings or pause has already set a flag before the screen is hidden, so
     * resumeCountdown stays false in those cases.
     */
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
        // Runs only after onPause stopped a countdown that was running, for example when the app
        // goes to the background and comes back.
        if (resumeCountdown) {
            resumeCountdown = false;
            // Resumes from the last saved timeRemaining; leaving at about 6400 ms restarts at
            // about 6400 ms, not 10000.
            start();
        }
    }

    @Override
    public void onBackPressed() {
        // Marks the countdown cancelled, so its next tick stops it and onFinish cannot open the
        // routine after this screen has closed.
        isCanceled = true;
        finish();
        // The default back handling is never called; this screen always closes and the plan screen
        // is opened in its place.
        startActivity(new Intent(Dia04.this, Plan3Est.class));
    }
}
