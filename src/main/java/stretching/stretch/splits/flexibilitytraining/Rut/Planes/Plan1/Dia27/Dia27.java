/*
 * Shows one day of a stretching plan. It fills a screen with fifteen exercise rows, each with a
 * name, a looping GIF read from assets and the seconds per set. A start countdown then opens the
 * exercise sequence when it ends. onCreate stores the day's content in static fields, links each
 * row to a detail screen and wires the toolbar buttons. start() builds the countdown, whose
 * callbacks stop it once isPaused or isCanceled is set. onPause and onResume use resumeCountdown
 * to halt a live countdown while the screen is hidden and restart it from timeRemaining. Voice
 * prompts and the whistle follow the "voz" and "pito" preferences, both defaulting to true.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan1.Dia27;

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

import org.apache.commons.io.IOUtils;

import stretching.stretch.splits.flexibilitytraining.DialogMenu;
import stretching.stretch.splits.flexibilitytraining.R;
import stretching.stretch.splits.flexibilitytraining.Rut.AConfig.DetailActCls;
import stretching.stretch.splits.flexibilitytraining.Rut.AConfig.SoundPool;
import stretching.stretch.splits.flexibilitytraining.Rut.AConfig.UserSettingsActivity;
import stretching.stretch.splits.flexibilitytraining.Rut.AConfig.helper.CountDownTimer;
import stretching.stretch.splits.flexibilitytraining.Rut.AConfig.helper.TTSManager;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan1.Dia27.exercise.ActivityFrags;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan1.Plan1Est;
import stretching.stretch.splits.flexibilitytraining.Videos;

/**
 * Countdown state lives in instance fields, while the day's content lives in static fields
 * assigned in onCreate. Creating another Dia27 therefore overwrites the content seen by every
 * instance and by any class that reads these fields.
 */
public class Dia27 extends AppCompatActivity {

    private ProgressBar progressBar;
    /**
     * textView shows the whole seconds left on the countdown. textView2 shows the start label
     * until the first live tick clears it.
     */
    private TextView textView, textView2;
    /**
     * Created and initialised in onCreate and used for every spoken prompt. It is null until then.
     */
    private TTSManager ttsManager = null;

    /**
     * Video identifiers taken from Videos for each exercise slot. Each is sent as the "video"
     * extra when its row is tapped.
     */
    public static String video01, video02, video03, video04, video05, video06, video07, video08, video09, video10, video11, video12, video13, video14, video15;
    /**
     * Set by the pause button, the settings and info buttons, row taps and onPause. A running
     * timer checks it on every tick and cancels itself once it is true. start() clears it again.
     */
    private boolean isPaused = false;
    /**
     * Set by row taps and onBackPressed. Like isPaused, it makes the next tick cancel the timer
     * and makes onFinish return early. It is cleared only by start().
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left on the countdown, starting at ten seconds. Every live tick overwrites it,
     * so start() continues where the last run stopped. For example, a pause when the last tick
     * reported 6400 ms makes the next start() build a 6400 ms timer.
     */
    private long timeRemaining = 10000;
    /**
     * The timer last built by start(). Before a new one is built, the older one is cancelled so
     * two timers are not left running side by side.
     */
    private CountDownTimer countDownTimer;
    /**
     * True only while the activity is hidden after onPause interrupted a live countdown. onResume
     * reads it and resets it.
     */
    private boolean resumeCountdown = false;
    /**
     * String resource ids for the header and the info dialog. They stay ids rather than text
     * because setText accepts a resource id directly.
     */
    public static int textDia;
    public static int textDesc;
    public static int textPlanes;
    public static int textRutina;
    public static int textCoach;

    /**
     * Day number and times in seconds, kept as text because they go straight into TextViews.
     * timePause is shown only in the info dialog.
     */
    public static String nDia, timeSerie, timePause;
    /**
     * Exercise names loaded from string resources in onCreate. ejercicio01 is also spoken when the
     * countdown ends.
     */
    public static String ejercicio01, ejercicio02, ejercicio03, ejercicio04, ejercicio05, ejercicio06, ejercicio07, ejercicio08, ejercicio09, ejercicio10;
    public static String ejercicio11, ejercicio12, ejercicio13, ejercicio14, ejercicio15;
    /**
     * Exercise descriptions. They are not shown on this screen and are sent only as the "desc"
     * extra.
     */
    public static String desc01, desc02, desc03, desc04, desc05, desc06, desc07, desc08, desc09, desc10;
    public static String desc11, desc12, desc13, desc14, desc15;
    /**
     * Asset file names of the GIFs. They are opened in onCreate and also sent as the "gif" extra.
     */
    public static String gif01, gif02, gif03, gif04, gif05, gif06, gif07, gif08, gif09, gif10;
    public static String gif11, gif12, gif13, gif14, gif15;
    /**
     * Drawable id for the header image, set into R.id.image in onCreate.
     */
    public static int imagenFondo;

    /**
     * Default shared preferences, assigned in onCreate before the continuar button gets its
     * listener. start() therefore always finds it set, and the "voz" and "pito" flags are read
     * fresh each time they are needed.
     */
    private SharedPreferences sharedPref;


    /**
     * Fills the static content fields first, then the rows, GIFs, click listeners, timer views and
     * buttons that read them. Preferences are bound before the continuar listener that can call
     * start().
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Locks the screen to portrait for this activity.
        this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_clase_est_planes);

        // nDia is plain text shown as is, while the other header values are resource ids set just
        // below.
        nDia = "27";
        textDia = R.string.dia27;
        textRutina = R.string.musculo_6;
        textCoach = R.string.est_flexibility;
        textDesc = R.string.Desc_estiramientoa;
        textPlanes = R.string.est_plans_01;

        imagenFondo = R.drawable.est_plans_01;
        ((ImageView) findViewById(R.id.image)).setImageResource(imagenFondo);
        ((TextView) findViewById(R.id.titulo)).setText(textRutina);
        ((TextView) findViewById(R.id.desc)).setText(textDesc);
        ((TextView) findViewById(R.id.textDia)).setText(nDia);

        // Every row shows the same 30 seconds. The 15 second pause appears only in the info
        // dialog.
        timeSerie = "30";
        timePause = "15";

        // Each block of four assignments loads one exercise's name, description, GIF asset name
        // and video id. The Nth block fills the Nth row and its click extras.
        ejercicio01 = getResources().getString(R.string.est_07);
        desc01 = getResources().getString(R.string.Desc_est_07);
        gif01 = "est_07.gif";
        video01 = Videos.est_07;

        ejercicio02 = getResources().getString(R.string.est_28);
        desc02 = getResources().getString(R.string.Desc_est_28);
        gif02 = "est_28.gif";
        video02 = Videos.est_28;

        ejercicio03 = getResources().getString(R.string.est_29);
        desc03 = getResources().getString(R.string.Desc_est_29);
        gif03 = "est_29.gif";
        video03 = Videos.est_29;

        ejercicio04 = getResources().getString(R.string.est_33);
        desc04 = getResources().getString(R.string.Desc_est_33);
        gif04 = "est_33.gif";
        video04 = Videos.est_33;

        ejercicio05 = getResources().getString(R.string.est_34);
        desc05 = getResources().getString(R.string.Desc_est_34);
        gif05 = "est_34.gif";
        video05 = Videos.est_34;

        ejercicio06 = getResources().getString(R.string.est_35);
        desc06 = getResources().getString(R.string.Desc_est_35);
        gif06 = "est_35.gif";
        video06 = Videos.est_35;

        ejercicio07 = getResources().getString(R.string.est_36);
        desc07 = getResources().getString(R.string.Desc_est_36);
        gif07 = "est_36.gif";
        video07 = Videos.est_36;

        ejercicio08 = getResources().getString(R.string.est_37);
        desc08 = getResources().getString(R.string.Desc_est_37);
        gif08 = "est_37.gif";
        video08 = Videos.est_37;

        ejercicio09 = getResources().getString(R.string.est_38);
        desc09 = getResources().getString(R.string.Desc_est_38);
        gif09 = "est_38.gif";
        video09 = Videos.est_38;

        ejercicio10 = getResources().getString(R.string.est_43);
        desc10 = getResources().getString(R.string.Desc_est_43);
        gif10 = "est_43.gif";
        video10 = Videos.est_43;

        ejercicio11 = getResources().getString(R.string.est_44);
        desc11 = getResources().getString(R.string.Desc_est_44);
        gif11 = "est_44.gif";
        video11 = Videos.est_44;

        ejercicio12 = getResources().getString(R.string.est_56);
        desc12 = getResources().getString(R.string.Desc_est_56);
        gif12 = "est_56.gif";
        video12 = Videos.est_56;

        ejercicio13 = getResources().getString(R.string.est_57);
        desc13 = getResources().getString(R.string.Desc_est_57);
        gif13 = "est_57.gif";
        video13 = Videos.est_57;

        ejercicio14 = getResources().getString(R.string.est_63);
        desc14 = getResources().getString(R.string.Desc_est_63);
        gif14 = "est_63.gif";
        video14 = Videos.est_63;

        // The fifteenth slot reuses the est_07 name, description, GIF and video of the first slot,
        // so the list starts and ends with the same stretch.
        ejercicio15 = getResources().getString(R.string.est_07);
        desc15 = getResources().getString(R.string.Desc_est_07);
        gif15 = "est_07.gif";
        video15 = Videos.est_07;

        ((TextView)findViewById(R.id.text01)).setText(ejercicio01);
        ((TextView)findViewById(R.id.text02)).setText(ejercicio02);
        ((TextView)findViewById(R.id.text03)).setText(ejercicio03);
        ((TextView)findViewById(R.id.text04)).setText(ejercicio04);
        ((TextView)findViewById(R.id.text05)).setText(ejercicio05);
        ((TextView)findViewById(R.id.text06)).setText(ejercicio06);
        ((TextView)findViewById(R.id.text07)).setText(ejercicio07);
        ((TextView)findViewById(R.id.text08)).setText(ejercicio08);
        ((TextView)findViewById(R.id.text09)).setText(ejercicio09);
        ((TextView)findViewById(R.id.text10)).setText(ejercicio10);
        ((TextView)findViewById(R.id.text11)).setText(ejercicio11);
        ((TextView)findViewById(R.id.text12)).setText(ejercicio12);
        ((TextView)findViewById(R.id.text13)).setText(ejercicio13);
        ((TextView)findViewById(R.id.text14)).setText(ejercicio14);
        ((TextView)findViewById(R.id.text15)).setText(ejercicio15);

        // Each GIF block reads the whole asset into a byte array with IOUtils, hands the bytes to
        // the view and starts its animation. If opening or reading the asset throws IOException,
        // that view is left without an image and onCreate carries on with the next one.
        GifImageView gifImage01 = findViewById(R.id.gif01);
        try {
            byte[] bytes = IOUtils.toByteArray(getAssets().open(gif01));
            gifImage01.setBytes(bytes);
            gifImage01.startAnimation();
        } catch (IOException ignored) {}

        GifImageView gifImage02 = findViewById(R.id.gif02);
        try {
            byte[] bytes = IOUtils.toByteArray(getAssets().open(gif02));
            gifImage02.setBytes(bytes);
            gifImage02.startAnimation();
        } catch (IOException ignored) {}

        GifImageView gifImage03 = findViewById(R.id.gif03);
        try {
            byte[] bytes = IOUtils.toByteArray(getAssets().open(gif03));
            gifImage03.setBytes(bytes);
            gifImage03.startAnimation();
        } catch (IOException ignored) {}

        GifImageView gifImage04 = findViewById(R.id.gif04);
        try {
            byte[] bytes = IOUtils.toByteArray(getAssets().open(gif04));
            gifImage04.setBytes(bytes);
            gifImage04.startAnimation();
        } catch (IOException ignored) {}

        GifImageView gifImage05 = findViewById(R.id.gif05);
        try {
            byte[] bytes = IOUtils.toByteArray(getAssets().open(gif05));
            gifImage05.setBytes(bytes);
            gifImage05.startAnimation();
        } catch (IOException ignored) {}

        GifImageView gifImage06 = findViewById(R.id.gif06);
        try {
            byte[] bytes = IOUtils.toByteArray(getAssets().open(gif06));
            gifImage06.setBytes(bytes);
            gifImage06.startAnimation();
        } catch (IOException ignored) {}

        GifImageView gifImage07 = findViewById(R.id.gif07);
        try {
            byte[] bytes = IOUtils.toByteArray(getAssets().open(gif07));
            gifImage07.setBytes(bytes);
            gifImage07.startAnimation();
        } catch (IOException ignored) {}

        GifImageView gifImage08 = findViewById(R.id.gif08);
        try {
            byte[] bytes = IOUtils.toByteArray(getAssets().open(gif08));
            gifImage08.setBytes(bytes);
            gifImage08.startAnimation();
        } catch (IOException ignored) {}

        GifImageView gifImage09 = findViewById(R.id.gif09);
        try {
            byte[] bytes = IOUtils.toByteArray(getAssets().open(gif09));
            gifImage09.setBytes(bytes);
            gifImage09.startAnimation();
        } catch (IOException ignored) {}

        GifImageView gifImage10 = findViewById(R.id.gif10);
        try {
            byte[] bytes = IOUtils.toByteArray(getAssets().open(gif10));
            gifImage10.setBytes(bytes);
            gifImage10.startAnimation();
        } catch (IOException ignored) {}

        GifImageView gifImage11 = findViewById(R.id.gif11);
        try {
            byte[] bytes = IOUtils.toByteArray(getAssets().open(gif11));
            gifImage11.setBytes(bytes);
            gifImage11.startAnimation();
        } catch (IOException ignored) {}

        GifImageView gifImage12 = findViewById(R.id.gif12);
        try {
            byte[] bytes = IOUtils.toByteArray(getAssets().open(gif12));
            gifImage12.setBytes(bytes);
            gifImage12.startAnimation();
        } catch (IOException ignored) {}

        GifImageView gifImage13 = findViewById(R.id.gif13);
        try {
            byte[] bytes = IOUtils.toByteArray(getAssets().open(gif13));
            gifImage13.setBytes(bytes);
            gifImage13.startAnimation();
        } catch (IOException ignored) {}

        GifImageView gifImage14 = findViewById(R.id.gif14);
        try {
            byte[] bytes = IOUtils.toByteArray(getAssets().open(gif14));
            gifImage14.setBytes(bytes);
            gifImage14.startAnimation();
        } catch (IOException ignored) {}

        GifImageView gifImage15 = findViewById(R.id.gif15);
        try {
            byte[] bytes = IOUtils.toByteArray(getAssets().open(gif15));
            gifImage15.setBytes(bytes);
            gifImage15.startAnimation();
        } catch (IOException ignored) {}

        ((TextView)findViewById(R.id.secs01)).setText(timeSerie);
        ((TextView)findViewById(R.id.secs02)).setText(timeSerie);
        ((TextView)findViewById(R.id.secs03)).setText(timeSerie);
        ((TextView)findViewById(R.id.secs04)).setText(timeSerie);
        ((TextView)findViewById(R.id.secs05)).setText(timeSerie);
        ((TextView)findViewById(R.id.secs06)).setText(timeSerie);
        ((TextView)findViewById(R.id.secs07)).setText(timeSerie);
        ((TextView)findViewById(R.id.secs08)).setText(timeSerie);
        ((TextView)findViewById(R.id.secs09)).setText(timeSerie);
        ((TextView)findViewById(R.id.secs10)).setText(timeSerie);
        ((TextView)findViewById(R.id.secs11)).setText(timeSerie);
        ((TextView)findViewById(R.id.secs12)).setText(timeSerie);
        ((TextView)findViewById(R.id.secs13)).setText(timeSerie);
        ((TextView)findViewById(R.id.secs14)).setText(timeSerie);
        ((TextView)findViewById(R.id.secs15)).setText(timeSerie);

        // Row containers, one per exercise. Tapping a row opens its detail screen.
        LinearLayout ejer01 = findViewById(R.id.layoutEjer01);
        LinearLayout ejer02 = findViewById(R.id.layoutEjer02);
        LinearLayout ejer03 = findViewById(R.id.layoutEjer03);
        LinearLayout ejer04 = findViewById(R.id.layoutEjer04);
        LinearLayout ejer05 = findViewById(R.id.layoutEjer05);
        LinearLayout ejer06 = findViewById(R.id.layoutEjer06);
        LinearLayout ejer07 = findViewById(R.id.layoutEjer07);
        LinearLayout ejer08 = findViewById(R.id.layoutEjer08);
        LinearLayout ejer09 = findViewById(R.id.layoutEjer09);
        LinearLayout ejer10 = findViewById(R.id.layoutEjer10);
        LinearLayout ejer11 = findViewById(R.id.layoutEjer11);
        LinearLayout ejer12 = findViewById(R.id.layoutEjer12);
        LinearLayout ejer13 = findViewById(R.id.layoutEjer13);
        LinearLayout ejer14 = findViewById(R.id.layoutEjer14);
        LinearLayout ejer15 = findViewById(R.id.layoutEjer15);

        // Each row listener marks the countdown both paused and canceled before opening
        // DetailActCls. The running timer then stops at its next tick, and onPause finds nothing
        // to resume, so the user must press continuar again on return. The extras "titulo",
        // "desc", "gif" and "video" carry that row's values.
        ejer01.setOnClickListener(new View.OnClickListener() {
            @Override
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


        ejer02.setOnClickListener(new View.OnClickListener() {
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


        ejer03.setOnClickListener(new View.OnClickListener() {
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


        ejer04.setOnClickListener(new View.OnClickListener() {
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


        ejer05.setOnClickListener(new View.OnClickListener() {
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


        ejer06.setOnClickListener(new View.OnClickListener() {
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


        ejer07.setOnClickListener(new View.OnClickListener() {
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

        ejer08.setOnClickListener(new View.OnClickListener() {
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

        ejer09.setOnClickListener(new View.OnClickListener() {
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

        ejer10.setOnClickListener(new View.OnClickListener() {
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

        ejer11.setOnClickListener(new View.OnClickListener() {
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

        ejer12.setOnClickListener(new View.OnClickListener() {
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

        ejer13.setOnClickListener(new View.OnClickListener() {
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

        ejer14.setOnClickListener(new View.OnClickListener() {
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

        ejer15.setOnClickListener(new View.OnClickListener() {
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

        progressBar = findViewById(R.id.progressBar);
        // Rotated 180 degrees so the bar is drawn from the opposite side as the progress value
        // falls during the countdown.
        progressBar.setRotation(180);
        textView = findViewById(R.id.timer);
        textView2 = findViewById(R.id.timer2);
        // Shows the start label until the first live tick replaces the seconds display.
        textView2.setText(R.string.start);

        // Initialised with this activity before any prompt can be queued.
        ttsManager = new TTSManager();
        ttsManager.init(this);

        ((ImageView) findViewById(R.id.buttonClose)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The close button goes through onBackPressed, so it cancels the countdown and
                // returns to Plan1Est exactly as the system back action does.
                onBackPressed();
            }
        });

        ((ImageView)findViewById(R.id.buttonMenu)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Builds the menu dialog with this activity. It leaves the countdown flags
                // untouched, so a running countdown keeps going behind it.
                new DialogMenu(Dia27.this);
            }
        });

        ((ImageView)findViewById(R.id.buttonEditar)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Settings only pauses. The timer still stops at its next tick, and because
                // isPaused is already true when onPause runs, the countdown is not restarted on
                // return.
                isPaused = true;
                startActivity(new Intent(getApplication(), UserSettingsActivity.class));
            }
        });


        sharedPref = PreferenceManager.getDefaultSharedPreferences(this);

        ((ImageView)findViewById(R.id.buttonInfo)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The info dialog pauses the countdown the same way as settings. Dismissing the
                // dialog does not resume it.
                isPaused = true;
                new DialogInfo(Dia27.this);
            }
        });

        ((ImageView)findViewById(R.id.continuar)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Starts the countdown, or continues it from timeRemaining after any pause, cancel
                // or earlier run.
                start();

            }
        });

        ((ImageView)findViewById(R.id.pausa)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The pause prompt is spoken only when the "voz" preference is on, defaulting to
                // true. The pause itself happens either way.
                boolean sounds = sharedPref.getBoolean("voz", true);
                if (sounds) {

                    String speechStatus = (getResources().getString(R.string.sn_pause));
                    ttsManager.initQueue(speechStatus);

                }

                // Only the flag is set. The timer stops itself at its next onTick, so the seconds
                // shown and timeRemaining keep the values from the last live tick.
                isPaused = true;
            }
        });

        // Passes the launch intent through onNewIntent, so handling done there also runs on first
        // creation.
        onNewIntent(getIntent()); // Handle the intent

    }

    /**
     * Clears both flags, replaces any previous timer with one running from timeRemaining at a 100
     * ms interval, then queues the spoken start prompt. Calling it while a countdown is already
     * live simply restarts from the latest saved time.
     */
    private void start() {
        isPaused = false;
        isCanceled = false;
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        countDownTimer = new CountDownTimer(timeRemaining, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                // A pause or cancel does not stop the timer directly. The first tick after the
                // flag changes cancels it and skips the update, so timeRemaining keeps the
                // previous tick's value.
                if (isPaused || isCanceled) {
                    cancel();
                } else {
                    // The seconds label truncates: 7350 ms shows "7" and sets progress 73, and any
                    // value under 1000 ms shows "0". Progress is tenths of a second, so a full
                    // ten-second run starts near 100.
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    textView2.setText("");
                    int progress = (int) (millisUntilFinished / 100);
                    progressBar.setProgress(progress);
                    // Saving the value on each live tick is what lets start() resume instead of
                    // restarting from ten seconds.
                    timeRemaining = millisUntilFinished;
                }
            }

            @Override
            public void onFinish() {
                // A timer that reaches its end after a pause or cancel must not whistle or launch
                // the routine. This guard covers an end reached before any tick noticed the flag.
                if (isPaused || isCanceled) return;
                // The whistle plays only when the "pito" preference is on, defaulting to true.
                boolean sonido = sharedPref.getBoolean("pito", true);
                if (sonido) {
                    SoundPool.playWhistle(getApplicationContext());
                }

                boolean sounds = sharedPref.getBoolean("voz", true);
                if (sounds) {

                    // Announces ejercicio01, the first exercise in the list, as the routine opens.
                    String speechStatus = (ejercicio01);
                    ttsManager.initQueue(speechStatus);

                }


                // Empties the bar before leaving the screen.
                progressBar.setProgress(0);

                // ActivityFrags is started without extras.
                Intent intent = new Intent(Dia27.this, ActivityFrags.class);
                startActivity(intent);
                // Passing zero for both animations removes the transition between the two screens.
                overridePendingTransition(0, 0);
                // finishAffinity finishes this activity and the ones below it in the task with the
                // same affinity. Going back from ActivityFrags therefore does not land on this
                // countdown screen.
                finishAffinity();
            }
        }.start();

        boolean sounds = sharedPref.getBoolean("voz", true);
        if (sounds) {

            String speechStatus = (getResources().getString(R.string.start2));
            ttsManager.initQueue(speechStatus);

        }
    }

    /**
     * Runs whenever the screen goes to the background, including when a row, settings or another
     * activity is opened.
     */
    @Override
    protected void onPause() {
        super.onPause();
        // A countdown still running stops while the screen is hidden, so it cannot open the
        // routine in the background. onResume starts it again.
        resumeCountdown = countDownTimer != null && !isPaused && !isCanceled;
        // Setting isPaused makes the next tick cancel the timer. start() in onResume clears the
        // flag again.
        if (resumeCountdown) isPaused = true;
    }

    /**
     * Restarts the countdown only if onPause recorded that one was live.
     */
    @Override
    protected void onResume() {
        super.onResume();
        // The flag is reset before start() so a later pause is judged afresh. start() then resumes
        // from timeRemaining, the value saved at the last live tick.
        if (resumeCountdown) {
            resumeCountdown = false;
            start();
        }
    }

    @Override
    public void onBackPressed() {
        // Marking the countdown canceled first means a running timer stops on its next tick, and
        // its onFinish returns early instead of opening ActivityFrags after the user has left.
        isCanceled = true;
        finish();
        // After finishing this screen, the plan screen Plan1Est is opened in its place.
        startActivity(new Intent(Dia27.this, Plan1Est.class));
    }

    /**
     * An inner class whose constructor builds and shows the dialog in one step. Creating it is its
     * whole use, and it reads the day's static fields for its text.
     */
    public class DialogInfo {
        DialogInfo(Context context) {
            final Dialog dialog = new Dialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(true);
            // A transparent window background, full width, bottom gravity and the DialogAnimation
            // style make the dialog appear as a sheet rising from the bottom edge.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.dialog_info_planes_rutina);
            dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            dialog.getWindow().setGravity(Gravity.BOTTOM);

            ((TextView)dialog.findViewById(R.id.textDia)).setText(nDia);
            ((TextView)dialog.findViewById(R.id.textPlanes)).setText(textPlanes);
            ((TextView)dialog.findViewById(R.id.textRutina)).setText(textRutina);
            ((TextView)dialog.findViewById(R.id.textDesc)).setText(textDesc);
            ((TextView)dialog.findViewById(R.id.textTimeEx)).setText(timeSerie);
            ((TextView)dialog.findViewById(R.id.textTimeRest)).setText(timePause);
            ((TextView)dialog.findViewById(R.id.textCoach)).setText(textCoach);

            Button okButton = dialog.findViewById(R.id.buttonOk);
            okButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Dismissing does not clear isPaused, so the countdown stays stopped until
                    // continuar is pressed.
                    dialog.dismiss();
                }
            });

            // Shown at once from the constructor, with no reference kept by the caller.
            dialog.show();

        }
    }

}
