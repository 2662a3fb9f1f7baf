/*
 * Shows the plan's day-22 stretching routine: fifteen exercises, each with a name, a description,
 * an animated GIF read from the app assets and a video key. Tapping an exercise opens its detail
 * screen, and the info button opens a bottom sheet with the day's data. A ten-second countdown,
 * run by start() and stopped through the shared isPaused and isCanceled flags, leads into
 * ActivityFrags. onPause and onResume work with those flags to halt a running countdown while the
 * screen is hidden and restart it from the time left. Voice prompts and the whistle are switched
 * by the "voz" and "pito" preferences.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan1.Dia22;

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
import android.widget.FrameLayout;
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
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan1.Dia22.exercise.ActivityFrags;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan1.Plan1Est;
import stretching.stretch.splits.flexibilitytraining.Videos;

/**
 * Activity for one day of the plan; every piece of day data is written in onCreate before any
 * listener can run.
 */
public class Dia22 extends AppCompatActivity {

    /**
     * Speech helper built and initialised in onCreate; the pause button, start() and onFinish
     * queue phrases on it.
     */
    private TTSManager ttsManager = null;
    /**
     * Description text per exercise, read from string resources in onCreate. Like the other public
     * static fields here, each onCreate of this class sets it again, and it keeps the last value
     * set.
     */
    public static String desc01, desc02, desc03, desc04, desc05, desc06, desc07, desc08, desc09, desc10, desc11, desc12, desc13;
    /**
     * Work and rest times as text, in seconds. They are only displayed, in the secs views and the
     * info dialog, and do not drive the countdown.
     */
    public static String timeSerie, timePause;
    public static String desc14, desc15;
    public static String ejercicio01, ejercicio02, ejercicio03, ejercicio04, ejercicio05, ejercicio06, ejercicio07, ejercicio08, ejercicio09, ejercicio10, ejercicio11, ejercicio12, ejercicio13;
    /**
     * Asset file names of the exercise GIFs. Each is opened with getAssets().open and also sent to
     * the detail screen under "gif".
     */
    public static String gif01, gif02, gif03, gif04, gif05, gif06, gif07, gif08, gif09, gif10, gif11, gif12, gif13;
    public static String ejercicio14, ejercicio15;
    public static String gif14, gif15;
    /**
     * Drawable resource id of the header image.
     */
    public static int imagenFondo;
    /**
     * Day number as text, shown in the header and in the info dialog.
     */
    public static String nDia;
    /**
     * String resource ids rather than strings; setText(int) resolves them when the header and the
     * dialog are filled.
     */
    public static int textCoach, textRutina, textPlanes, textDia, textDesc;
    /**
     * Video keys taken from Videos constants and passed to the detail screen under "video".
     */
    public static String video01, video02, video03, video04, video05, video06, video07, video08, video09, video10, video11, video12, video13;
    public static String video14, video15;

    /**
     * Countdown bar; onTick sets it to the tenths of a second left.
     */
    private ProgressBar progressBar;
    /**
     * textView shows the whole seconds left; textView2 shows the start label until the first tick
     * clears it.
     */
    private TextView textView, textView2;
    /**
     * When set, the next tick cancels the countdown; timeRemaining keeps the last ticked value, so
     * start() can go on from there.
     */
    private boolean isPaused = false;
    /**
     * Stops the countdown like isPaused. The exercise taps and back navigation set it, and
     * onFinish also returns early on it.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds still to count, 10000 at first. onTick lowers it and start() begins each new
     * timer from it, so pausing at 7430 ms and continuing restarts at 7430 ms.
     */
    private long timeRemaining = 10000;
    /**
     * Current countdown; null until the first start(). start() cancels the old one before
     * replacing it.
     */
    private CountDownTimer countDownTimer;
    /**
     * Set in onPause only when a countdown was really running, so onResume knows whether to
     * restart it.
     */
    private boolean resumeCountdown = false;
    /**
     * Default preferences, read for "voz" and "pito" with true as the default. Assigned in
     * onCreate before any click or onResume can call start().
     */
    private SharedPreferences sharedPref;

    /**
     * Fills the header and the exercise list, loads the GIFs and wires every button; the countdown
     * does not begin here but on the continue button.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Locks the screen to portrait.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_clase_est_planes);

        // Header data for this day, kept in the static fields so the info dialog can show the same
        // values later.
        nDia = "22";
        textDia = R.string.dia22;
        textRutina = R.string.est_flex_02;
        textCoach = R.string.est_flexibility;
        textDesc = R.string.Desc_estiramientoa;
        textPlanes = R.string.est_plans_01;
        imagenFondo = R.drawable.est_plans_01;

        // Header views take the image, routine title, description and day number just assigned.
        ImageView img = findViewById(R.id.image);
        img.setImageResource(imagenFondo);
        TextView textTitulo = findViewById(R.id.titulo);
        textTitulo.setText(textRutina);
        TextView textView1 = findViewById(R.id.desc);
        textView1.setText(textDesc);
        TextView textDia2 = findViewById(R.id.textDia);
        textDia2.setText(nDia);

        // Both times are strings because they only go into TextViews.
        timeSerie = "30";
        timePause = "15";

        // Each exercise takes four values: a name and a description from resources, a GIF asset
        // name and a video key. The slot number (01 to 15) ties these fields to the text, gif,
        // secs and layoutEjer views with the same number and to the matching click handler.
        ejercicio01 = getResources().getString(R.string.est_12);
        desc01 = getResources().getString(R.string.Desc_est_12);
        gif01 = "est_12.gif";
        video01 = Videos.est_12;

        ejercicio02 = getResources().getString(R.string.est_13);
        desc02 = getResources().getString(R.string.Desc_est_13);
        gif02 = "est_13.gif";
        video02 = Videos.est_13;

        ejercicio03 = getResources().getString(R.string.est_15);
        desc03 = getResources().getString(R.string.Desc_est_15);
        gif03 = "est_15.gif";
        video03 = Videos.est_15;

        ejercicio04 = getResources().getString(R.string.est_16);
        desc04 = getResources().getString(R.string.Desc_est_16);
        gif04 = "est_16.gif";
        video04 = Videos.est_16;

        ejercicio05 = getResources().getString(R.string.est_17);
        desc05 = getResources().getString(R.string.Desc_est_17);
        gif05 = "est_17.gif";
        video05 = Videos.est_17;

        ejercicio06 = getResources().getString(R.string.est_18);
        desc06 = getResources().getString(R.string.Desc_est_18);
        gif06 = "est_18.gif";
        video06 = Videos.est_18;

        ejercicio07 = getResources().getString(R.string.est_65);
        desc07 = getResources().getString(R.string.Desc_est_65);
        gif07 = "est_65.gif";
        video07 = Videos.est_65;

        ejercicio08 = getResources().getString(R.string.est_66);
        desc08 = getResources().getString(R.string.Desc_est_66);
        gif08 = "est_66.gif";
        video08 = Videos.est_66;

        ejercicio09 = getResources().getString(R.string.est_22);
        desc09 = getResources().getString(R.string.Desc_est_22);
        gif09 = "est_22.gif";
        video09 = Videos.est_22;

        ejercicio10 = getResources().getString(R.string.est_30);
        desc10 = getResources().getString(R.string.Desc_est_30);
        gif10 = "est_30.gif";
        video10 = Videos.est_30;

        ejercicio11 = getResources().getString(R.string.est_52);
        desc11 = getResources().getString(R.string.Desc_est_52);
        gif11 = "est_52.gif";
        video11 = Videos.est_52;

        ejercicio12 = getResources().getString(R.string.est_02);
        desc12 = getResources().getString(R.string.Desc_est_02);
        gif12 = "est_02.gif";
        video12 = Videos.est_02;

        ejercicio13 = getResources().getString(R.string.est_47);
        desc13 = getResources().getString(R.string.Desc_est_47);
        gif13 = "est_47.gif";
        video13 = Videos.est_47;

        ejercicio14 = getResources().getString(R.string.est_41);
        desc14 = getResources().getString(R.string.Desc_est_41);
        gif14 = "est_41.gif";
        video14 = Videos.est_41;

        ejercicio15 = getResources().getString(R.string.est_42);
        desc15 = getResources().getString(R.string.Desc_est_42);
        gif15 = "est_42.gif";
        video15 = Videos.est_42;

        // Puts each exercise name into the row with the same number; the layout must define text01
        // through text15.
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

        // Each GIF is read whole into a byte array and animated. If an asset cannot be read, the
        // IOException is swallowed, that row shows no animation, and loading goes on with the next
        // one.
        GifImageView gifImageView01 = findViewById(R.id.gif01);
        try {
            // toByteArray reads the asset stream to its end before setBytes gets the data.
            gifImageView01.setBytes(IOUtils.toByteArray(getAssets().open(gif01)));
            gifImageView01.startAnimation();
        } catch (IOException e) {
        }

        GifImageView gifImageView02 = findViewById(R.id.gif02);
        try {
            gifImageView02.setBytes(IOUtils.toByteArray(getAssets().open(gif02)));
            gifImageView02.startAnimation();
        } catch (IOException e) {
        }

        GifImageView gifImageView03 = findViewById(R.id.gif03);
        try {
            gifImageView03.setBytes(IOUtils.toByteArray(getAssets().open(gif03)));
            gifImageView03.startAnimation();
        } catch (IOException e) {
        }

        GifImageView gifImageView04 = findViewById(R.id.gif04);
        try {
            gifImageView04.setBytes(IOUtils.toByteArray(getAssets().open(gif04)));
            gifImageView04.startAnimation();
        } catch (IOException e) {
        }

        GifImageView gifImageView05 = findViewById(R.id.gif05);
        try {
            gifImageView05.setBytes(IOUtils.toByteArray(getAssets().open(gif05)));
            gifImageView05.startAnimation();
        } catch (IOException e) {
        }

        GifImageView gifImageView06 = findViewById(R.id.gif06);
        try {
            gifImageView06.setBytes(IOUtils.toByteArray(getAssets().open(gif06)));
            gifImageView06.startAnimation();
        } catch (IOException e) {
        }

        GifImageView gifImageView07 = findViewById(R.id.gif07);
        try {
            gifImageView07.setBytes(IOUtils.toByteArray(getAssets().open(gif07)));
            gifImageView07.startAnimation();
        } catch (IOException e) {
        }

        GifImageView gifImageView08 = findViewById(R.id.gif08);
        try {
            gifImageView08.setBytes(IOUtils.toByteArray(getAssets().open(gif08)));
            gifImageView08.startAnimation();
        } catch (IOException e) {
        }

        GifImageView gifImageView09 = findViewById(R.id.gif09);
        try {
            gifImageView09.setBytes(IOUtils.toByteArray(getAssets().open(gif09)));
            gifImageView09.startAnimation();
        } catch (IOException e) {
        }

        GifImageView gifImageView10 = findViewById(R.id.gif10);
        try {
            gifImageView10.setBytes(IOUtils.toByteArray(getAssets().open(gif10)));
            gifImageView10.startAnimation();
        } catch (IOException e) {
        }

        GifImageView gifImageView11 = findViewById(R.id.gif11);
        try {
            gifImageView11.setBytes(IOUtils.toByteArray(getAssets().open(gif11)));
            gifImageView11.startAnimation();
        } catch (IOException e) {
        }

        GifImageView gifImageView12 = findViewById(R.id.gif12);
        try {
            gifImageView12.setBytes(IOUtils.toByteArray(getAssets().open(gif12)));
            gifImageView12.startAnimation();
        } catch (IOException e) {
        }

        GifImageView gifImageView13 = findViewById(R.id.gif13);
        try {
            gifImageView13.setBytes(IOUtils.toByteArray(getAssets().open(gif13)));
            gifImageView13.startAnimation();
        } catch (IOException e) {
        }

        GifImageView gifImageView14 = findViewById(R.id.gif14);
        try {
            gifImageView14.setBytes(IOUtils.toByteArray(getAssets().open(gif14)));
            gifImageView14.startAnimation();
        } catch (IOException e) {
        }

        GifImageView gifImageView15 = findViewById(R.id.gif15);
        try {
            gifImageView15.setBytes(IOUtils.toByteArray(getAssets().open(gif15)));
            gifImageView15.startAnimation();
        } catch (IOException e) {
        }

        // Every row shows the same work time, timeSerie, so all fifteen exercises read 30 seconds.
        TextView secs01 = findViewById(R.id.secs01);
        secs01.setText(timeSerie);
        TextView secs02 = findViewById(R.id.secs02);
        secs02.setText(timeSerie);
        TextView secs03 = findViewById(R.id.secs03);
        secs03.setText(timeSerie);
        TextView secs04 = findViewById(R.id.secs04);
        secs04.setText(timeSerie);
        TextView secs05 = findViewById(R.id.secs05);
        secs05.setText(timeSerie);
        TextView secs06 = findViewById(R.id.secs06);
        secs06.setText(timeSerie);
        TextView secs07 = findViewById(R.id.secs07);
        secs07.setText(timeSerie);
        TextView secs08 = findViewById(R.id.secs08);
        secs08.setText(timeSerie);
        TextView secs09 = findViewById(R.id.secs09);
        secs09.setText(timeSerie);
        TextView secs10 = findViewById(R.id.secs10);
        secs10.setText(timeSerie);
        TextView secs11 = findViewById(R.id.secs11);
        secs11.setText(timeSerie);
        TextView secs12 = findViewById(R.id.secs12);
        secs12.setText(timeSerie);
        TextView secs13 = findViewById(R.id.secs13);
        secs13.setText(timeSerie);
        TextView secs14 = findViewById(R.id.secs14);
        secs14.setText(timeSerie);
        TextView secs15 = findViewById(R.id.secs15);
        secs15.setText(timeSerie);

        // Row containers; a tap on row N opens the detail of exercise N.
        final LinearLayout layoutEjer01, layoutEjer02, layoutEjer03, layoutEjer04, layoutEjer05, layoutEjer06, layoutEjer07, layoutEjer08, layoutEjer09, layoutEjer10;
        final LinearLayout layoutEjer11, layoutEjer12, layoutEjer13, layoutEjer14, layoutEjer15;

        layoutEjer01 = findViewById(R.id.layoutEjer01);
        layoutEjer02 = findViewById(R.id.layoutEjer02);
        layoutEjer03 = findViewById(R.id.layoutEjer03);
        layoutEjer04 = findViewById(R.id.layoutEjer04);
        layoutEjer05 = findViewById(R.id.layoutEjer05);
        layoutEjer06 = findViewById(R.id.layoutEjer06);
        layoutEjer07 = findViewById(R.id.layoutEjer07);
        layoutEjer08 = findViewById(R.id.layoutEjer08);
        layoutEjer09 = findViewById(R.id.layoutEjer09);
        layoutEjer10 = findViewById(R.id.layoutEjer10);
        layoutEjer11 = findViewById(R.id.layoutEjer11);
        layoutEjer12 = findViewById(R.id.layoutEjer12);
        layoutEjer13 = findViewById(R.id.layoutEjer13);
        layoutEjer14 = findViewById(R.id.layoutEjer14);
        layoutEjer15 = findViewById(R.id.layoutEjer15);

        // Each row handler stops the countdown and opens DetailActCls with that row's four values.
        layoutEjer01.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Setting both flags makes the next tick cancel the timer. It also leaves
                // resumeCountdown false in onPause, so returning from the detail screen does not
                // restart the countdown; the user must tap continue.
                isPaused = true;
                isCanceled = true;
                // Extras are read by key: "titulo", "desc", "gif" and "video".
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", ejercicio01);
                intent.putExtra("desc", desc01);
                intent.putExtra("gif", gif01);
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
                intent.putExtra("gif", gif02);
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
                intent.putExtra("gif", gif03);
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
                intent.putExtra("gif", gif04);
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
                intent.putExtra("gif", gif05);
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
                intent.putExtra("gif", gif06);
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
                intent.putExtra("gif", gif07);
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
                intent.putExtra("gif", gif08);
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
                intent.putExtra("gif", gif09);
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
                intent.putExtra("gif", gif10);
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
                intent.putExtra("gif", gif11);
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
                intent.putExtra("gif", gif12);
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
                intent.putExtra("gif", gif13);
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
                intent.putExtra("gif", gif14);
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
                intent.putExtra("gif", gif15);
                intent.putExtra("video", video15);
                startActivity(intent);
            }
        });

        // Timer views are looked up before any start() call can reach them in onTick.
        progressBar = findViewById(R.id.progressBar);
        // Turned 180 degrees, so the bar shrinks from the opposite side as its value falls.
        progressBar.setRotation(180);
        textView = findViewById(R.id.timer);
        textView2 = findViewById(R.id.timer2);
        // Start label shown until the first tick empties textView2.
        textView2.setText(R.string.start);

        // init needs this activity as its context and must run before any initQueue call.
        ttsManager = new TTSManager();
        ttsManager.init(this);

        ImageView btnClose = findViewById(R.id.buttonClose);
        // The close icon takes the same path as the system back button.
        btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        ImageView btnMenu = findViewById(R.id.buttonMenu);

        // Opens the shared menu dialog for this activity.
        btnMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                new DialogMenu(Dia22.this);
            }
        });

        ImageView buttonEditar = findViewById(R.id.buttonEditar);
        // Opening settings only pauses; onPause then finds isPaused set and does not mark the
        // countdown for resuming.
        buttonEditar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                Intent intent = new Intent(getApplication(), UserSettingsActivity.class);
                startActivity(intent);
            }
        });

        // Assigned after the listeners are created but before any of them can fire, since clicks
        // arrive only after onCreate returns.
        sharedPref = PreferenceManager.getDefaultSharedPreferences(this);

        ImageView btnInfo = findViewById(R.id.buttonInfo);

        // Pauses the countdown and shows the info sheet; the constructor builds and shows the
        // dialog, so the reference is not needed afterwards. Closing the sheet does not call
        // start().
        btnInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                DialogInfo dialogInfo = new DialogInfo(Dia22.this);
            }
        });

        ImageView btnContinuar = findViewById(R.id.continuar);

        // Starts a countdown, or continues a paused one from timeRemaining.
        btnContinuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                start();
            }
        });

        ImageView pauseButton = findViewById(R.id.pausa);

        // The pause takes effect at the next tick, at most 100 ms later, when onTick sees isPaused
        // and cancels.
        pauseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Speaks the pause phrase only when voice prompts are on, and they are on if "voz"
                // was never saved.
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }
                isPaused = true;
            }
        });
        // Passes the launching intent through onNewIntent once the layout and listeners are ready.
        onNewIntent(getIntent());
    }

    /**
     * Starts a countdown from timeRemaining with 100 ms ticks. It clears both stop flags first;
     * otherwise the first tick of the new timer would cancel it at once.
     */
    private void start() {
        isPaused = false;
        isCanceled = false;

        // Cancels any earlier timer so that two never tick together and both change timeRemaining.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        // Starts a countdown from the time left. When it reaches the end it plays the cues and
        // moves to ActivityFrags.
        countDownTimer = new CountDownTimer(timeRemaining, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Stop requests are handled here: the flags make the timer cancel itself instead
                // of being cancelled from outside, and timeRemaining keeps the last value it
                // showed.
                if (isPaused || isCanceled) {
                    cancel();
                } else {
                    // Integer division drops the fraction, so 7430 ms shows as "7" and the last
                    // second shows as "0".
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    textView2.setText("");
                    // Tenths of a second left: 10000 ms gives 100 and 7430 ms gives 74, so a full
                    // run moves the bar from 100 down toward 0.
                    int progress = (int) (millisUntilFinished / 100);
                    progressBar.setProgress(progress);
                    // Saved on every tick so that a later start() continues from here rather than
                    // from the full ten seconds.
                    timeRemaining = millisUntilFinished;
                }
            }

            @Override
            public void onFinish() {
                // A stop that lands right at the end still holds the screen here, with no sound
                // and no navigation.
                if (isPaused || isCanceled) return;
                // The whistle plays unless "pito" is saved as false.
                if (sharedPref.getBoolean("pito", true) == true) {
                    SoundPool.playWhistle(getApplicationContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    // Announces the first exercise, as ActivityFrags opens.
                    ttsManager.initQueue(ejercicio01);
                }
                progressBar.setProgress(0);
                // ActivityFrags opens with both animations set to 0, so no transition plays.
                Intent intent = new Intent(Dia22.this, ActivityFrags.class);
                startActivity(intent);
                Dia22.this.overridePendingTransition(0, 0);
                // Finishes this activity and the activities below it in the same task, so back
                // from the exercise screen does not return here.
                finishAffinity();
            }
        }.start();
        // The start phrase is queued right after the timer starts, on every start(), including a
        // continue after a pause.
        if (sharedPref.getBoolean("voz", true)) {
            ttsManager.initQueue(getResources().getString(R.string.start2));
        }
    }

    /**
     * A countdown stopped earlier by the user is not marked here, so only a countdown that was
     * running is restarted.
     */
    @Override
    protected void onPause() {
        super.onPause();
        // A countdown still running stops while the screen is hidden, so it cannot open the
        // routine in the background. onResume starts it again.
        resumeCountdown = countDownTimer != null && !isPaused && !isCanceled;
        // Setting isPaused makes the next tick cancel the hidden timer, and timeRemaining keeps
        // the point it reached.
        if (resumeCountdown) isPaused = true;
    }

    /**
     * Restarts the countdown only when onPause marked it.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (resumeCountdown) {
            // Cleared first so that a later resume without a running countdown does not start one.
            resumeCountdown = false;
            start();
        }
    }

    /**
     * Stops the countdown, closes this screen and opens Plan1Est in its place.
     */
    @Override
    public void onBackPressed() {
        // Set before finish() so that a tick arriving before the activity is gone cancels the
        // timer instead of moving on to ActivityFrags.
        isCanceled = true;
        finish();
        Intent intent = new Intent(this, Plan1Est.class);
        startActivity(intent);
    }

    /**
     * Builds and shows, from its constructor, a dismissable bottom sheet with this day's data. It
     * reads the static fields set in onCreate, so it must be created only after onCreate has
     * filled them.
     */
    public class DialogInfo {
        DialogInfo(Context context) {
            final Dialog dialog = new Dialog(context);
            // Title bar removed and background made transparent so only the layout's own shape
            // shows. The window is full width with height fitting its content, slides in with
            // DialogAnimation and sits at the bottom of the screen.
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(true);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.dialog_info_planes_rutina);
            dialog.getWindow().setLayout(FrameLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            dialog.getWindow().setGravity(Gravity.BOTTOM);

            // Day number, plan name, routine title and description, all read from this activity's
            // static fields.
            TextView textDia2 = dialog.findViewById(R.id.textDia);
            textDia2.setText(nDia);
            TextView textPlanes1 = dialog.findViewById(R.id.textPlanes);
            textPlanes1.setText(textPlanes);
            TextView textRutina1 = dialog.findViewById(R.id.textRutina);
            textRutina1.setText(textRutina);
            TextView textDesc1 = dialog.findViewById(R.id.textDesc);
            textDesc1.setText(textDesc);
            TextView textTimeEx1 = dialog.findViewById(R.id.textTimeEx);
            // Work and rest times in seconds, as text: 30 and 15 for this day.
            textTimeEx1.setText(timeSerie);
            TextView textTimeRest1 = dialog.findViewById(R.id.textTimeRest);
            textTimeRest1.setText(timePause);
            TextView coach = dialog.findViewById(R.id.textCoach);
            coach.setText(textCoach);

            // OK only dismisses the sheet; tapping outside closes it too because the dialog is
            // cancelable.
            Button accept = dialog.findViewById(R.id.buttonOk);
            accept.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    dialog.dismiss();

                }
            });
            // Shown only after every view is filled, so the sheet never appears half empty.
            dialog.show();
        }
    }
}
