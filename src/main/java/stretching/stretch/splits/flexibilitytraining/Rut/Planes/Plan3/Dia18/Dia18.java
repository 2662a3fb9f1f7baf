/*
 * Shows one day of a stretching plan as a scrollable list of fifteen timed exercises, and runs a
 * ten-second lead-in countdown that opens the exercise sequence screen when it ends. onCreate
 * fills the public static fields with each exercise's name, description, GIF asset name and video
 * value, then shows them in the numbered slots of the layout. The same fields feed the
 * detail-screen intents and the info dialog. The isPaused and isCanceled flags are shared by the
 * click handlers, the countdown callbacks and the lifecycle methods. Whichever of these sets a
 * flag stops the countdown on its next tick, and timeRemaining lets start() pick up from where it
 * stopped.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan3.Dia18;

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
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan3.Dia18.exercise.ActivityFrags;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan3.Plan3Est;
import stretching.stretch.splits.flexibilitytraining.Videos;

/**
 * Activity for day 18; the static fields below are rewritten on every onCreate, so they hold
 * whatever the most recently created instance assigned.
 */
public class Dia18 extends AppCompatActivity {

    /**
     * Exercise names for slots 01 to 15; each index pairs with the descN, gifN and videoN of the
     * same number and with the textN, gifN, secsN and layoutEjerN views.
     */
    public static String ejercicio01, ejercicio02, ejercicio03, ejercicio04, ejercicio05, ejercicio06, ejercicio07,
            ejercicio08, ejercicio09, ejercicio10, ejercicio11, ejercicio12, ejercicio13, ejercicio14, ejercicio15;

    /**
     * timeSerie and timePause are durations in seconds kept as text; they are only displayed,
     * never parsed, and the countdown below does not use them.
     */
    public static String timeSerie, timePause, desc01, desc02, desc03, desc04, desc05, desc06, desc07, desc08,
            desc09, desc10, desc11, desc12, desc13, desc14, desc15;

    /**
     * Asset file names, opened from the app's assets folder when the GIF views are filled and
     * passed to the detail screen as the "gif" extra.
     */
    public static String gif01, gif02, gif03, gif04, gif05;
    public static String gif06, gif07, gif08, gif09, gif10;
    public static String gif11, gif12, gif13, gif14, gif15;

    /**
     * Values taken from Videos and passed to the detail screen as the "video" extra.
     */
    public static String video01, video02, video03, video04, video05;
    public static String video06, video07, video08, video09, video10;
    public static String video11, video12, video13, video14, video15;

    /**
     * Resource ids (drawable and string), not text; nDia is the day number as a plain string, so
     * it goes to setText as a String while the others go as resource ids.
     */
    public static int imagenFondo, textDia, textPlanes, textRutina, textDesc, textCoach;
    public static String nDia;

    //para tts
    private TTSManager ttsManager = null;

    //Declaracion variable sharedpreference
    private SharedPreferences sharedPref;

    /**
     * Countdown views: textView shows the whole seconds left, textView2 holds the start label
     * until the first tick clears it.
     */
    private ProgressBar progressBar;
    private TextView  textView, textView2;
    /**
     * Set by the pause, edit, info and exercise-row buttons and by onPause; while true, onTick
     * cancels the timer and onFinish does nothing.
     */
    private boolean isPaused = false;
    /**
     * Set by the exercise rows and by back; it has the same blocking effect on the countdown as
     * isPaused, and start() clears both.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds still to count, starting at 10,000 (ten seconds). onTick saves each value, so a
     * restart resumes from the last tick. For example, a pause at 6,300 ms means start() counts
     * down from 6,300 again.
     */
    private long timeRemaining = 10000L;
    /**
     * The app's own CountDownTimer helper; at most one instance is kept, and start() cancels the
     * old one before it replaces it.
     */
    private CountDownTimer countDownTimer;
    /**
     * Remembers, between onPause and onResume, that a countdown was running when the screen was
     * hidden.
     */
    private boolean resumeCountdown = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Locked to portrait, so rotation does not recreate the activity and reset the countdown
        // state.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_clase_est_planes);

        // Day header data; the same values appear again in DialogInfo.
        nDia = "18";
        textDia = R.string.dia18;
        textRutina = R.string.est_warm_01;
        textCoach =  R.string.est_plans_03_desc;
        textDesc = R.string.Desc_estiramientoa;
        textPlanes = R.string.est_plans_03;
        imagenFondo = R.drawable.est_plans_03;

        ((ImageView) findViewById(R.id.image)).setImageResource(imagenFondo);
        ((TextView) findViewById(R.id.titulo)).setText(textRutina);
        ((TextView) findViewById(R.id.desc)).setText(textDesc);
        ((TextView) findViewById(R.id.textDia)).setText(nDia);

        // Thirty seconds per exercise and fifteen seconds of rest, as shown on screen and in the
        // info dialog.
        timeSerie = "30";
        timePause = "15";

        // Each slot takes its name and description from string resources and its GIF and video
        // from the same exercise code, here z02.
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

        ejercicio04 = getResources().getString(R.string.z78);
        desc04 = getResources().getString(R.string.Desc_z78);
        gif04 = "z78.gif";
        video04 = Videos.z78;

        ejercicio05 = getResources().getString(R.string.z15);
        desc05 = getResources().getString(R.string.Desc_z15);
        gif05 = "z15.gif";
        video05 = Videos.z15;

        ejercicio06 = getResources().getString(R.string.z33);
        desc06 = getResources().getString(R.string.Desc_z33);
        gif06 = "z33.gif";
        video06 = Videos.z33;

        // Slots 07 to 12 repeat slots 01 to 06 in the same order (z02, z03, z04, z78, z15, z33),
        // so the day has two rounds of six.
        ejercicio07 = getResources().getString(R.string.z02);
        desc07 = getResources().getString(R.string.Desc_z02);
        gif07 = "z02.gif";
        video07 = Videos.z02;

        ejercicio08 = getResources().getString(R.string.z03);
        desc08 = getResources().getString(R.string.Desc_z03);
        gif08 = "z03.gif";
        video08 = Videos.z03;

        ejercicio09 = getResources().getString(R.string.z04);
        desc09 = getResources().getString(R.string.Desc_z04);
        gif09 = "z04.gif";
        video09 = Videos.z04;

        ejercicio10 = getResources().getString(R.string.z78);
        desc10 = getResources().getString(R.string.Desc_z78);
        gif10 = "z78.gif";
        video10 = Videos.z78;

        ejercicio11 = getResources().getString(R.string.z15);
        desc11 = getResources().getString(R.string.Desc_z15);
        gif11 = "z15.gif";
        video11 = Videos.z15;

        ejercicio12 = getResources().getString(R.string.z33);
        desc12 = getResources().getString(R.string.Desc_z33);
        gif12 = "z33.gif";
        video12 = Videos.z33;

        // Slots 13 to 15 add a third pass of the last three exercises only: z78, z15 and z33
        // again.
        ejercicio13 = getResources().getString(R.string.z78);
        desc13 = getResources().getString(R.string.Desc_z78);
        gif13 = "z78.gif";
        video13 = Videos.z78;

        ejercicio14 = getResources().getString(R.string.z15);
        desc14 = getResources().getString(R.string.Desc_z15);
        gif14 = "z15.gif";
        video14 = Videos.z15;

        ejercicio15 = getResources().getString(R.string.z33);
        desc15 = getResources().getString(R.string.Desc_z33);
        gif15 = "z33.gif";
        video15 = Videos.z33;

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

        // The whole asset is read into a byte array before it is handed to the view. If reading
        // throws IOException, the exception is swallowed, so that slot shows no animation and the
        // remaining slots still load.
        GifImageView gifView01 = findViewById(R.id.gif01);
        try {
            gifView01.setBytes(IOUtils.toByteArray(this.getAssets().open(gif01)));
            gifView01.startAnimation();
        } catch (IOException ignored) {}

        GifImageView gifView02 = findViewById(R.id.gif02);
        try {
            gifView02.setBytes(IOUtils.toByteArray(this.getAssets().open(gif02)));
            gifView02.startAnimation();
        } catch (IOException ignored) {}

        GifImageView gifView03 = findViewById(R.id.gif03);
        try {
            gifView03.setBytes(IOUtils.toByteArray(this.getAssets().open(gif03)));
            gifView03.startAnimation();
        } catch (IOException ignored) {}

        GifImageView gifView04 = findViewById(R.id.gif04);
        try {
            gifView04.setBytes(IOUtils.toByteArray(this.getAssets().open(gif04)));
            gifView04.startAnimation();
        } catch (IOException ignored) {}

        GifImageView gifView05 = findViewById(R.id.gif05);
        try {
            gifView05.setBytes(IOUtils.toByteArray(this.getAssets().open(gif05)));
            gifView05.startAnimation();
        } catch (IOException ignored) {}

        GifImageView gifView06 = findViewById(R.id.gif06);
        try {
            gifView06.setBytes(IOUtils.toByteArray(this.getAssets().open(gif06)));
            gifView06.startAnimation();
        } catch (IOException ignored) {}

        GifImageView gifView07 = findViewById(R.id.gif07);
        try {
            gifView07.setBytes(IOUtils.toByteArray(this.getAssets().open(gif07)));
            gifView07.startAnimation();
        } catch (IOException ignored) {}

        GifImageView gifView08 = findViewById(R.id.gif08);
        try {
            gifView08.setBytes(IOUtils.toByteArray(this.getAssets().open(gif08)));
            gifView08.startAnimation();
        } catch (IOException ignored) {}

        GifImageView gifView09 = findViewById(R.id.gif09);
        try {
            gifView09.setBytes(IOUtils.toByteArray(this.getAssets().open(gif09)));
            gifView09.startAnimation();
        } catch (IOException ignored) {}

        GifImageView gifView10 = findViewById(R.id.gif10);
        try {
            gifView10.setBytes(IOUtils.toByteArray(this.getAssets().open(gif10)));
            gifView10.startAnimation();
        } catch (IOException ignored) {}

        GifImageView gifView11 = findViewById(R.id.gif11);
        try {
            gifView11.setBytes(IOUtils.toByteArray(this.getAssets().open(gif11)));
            gifView11.startAnimation();
        } catch (IOException ignored) {}

        GifImageView gifView12 = findViewById(R.id.gif12);
        try {
            gifView12.setBytes(IOUtils.toByteArray(this.getAssets().open(gif12)));
            gifView12.startAnimation();
        } catch (IOException ignored) {}

        GifImageView gifView13 = findViewById(R.id.gif13);
        try {
            gifView13.setBytes(IOUtils.toByteArray(this.getAssets().open(gif13)));
            gifView13.startAnimation();
        } catch (IOException ignored) {}

        GifImageView gifView14 = findViewById(R.id.gif14);
        try {
            gifView14.setBytes(IOUtils.toByteArray(this.getAssets().open(gif14)));
            gifView14.startAnimation();
        } catch (IOException ignored) {}

        // The last GIF slot; its loading works the same way as the fourteen slots above.
        GifImageView gifView15 = findViewById(R.id.gif15);
        try {
            gifView15.setBytes(IOUtils.toByteArray(this.getAssets().open(gif15)));
            gifView15.startAnimation();
        } catch (IOException ignored) {}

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

        // Row containers; tapping a row opens that exercise's detail screen.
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

        // Both flags are set before leaving, so a running countdown stops on its next tick and
        // cannot open the routine behind the detail screen. isPaused is already true when onPause
        // runs, so the countdown is not restarted on return; the user must press continue.
        layoutEjer01.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                // Extras use the keys titulo, desc, gif and video, which the detail screen must
                // read under the same names.
                intent.putExtra("titulo", ejercicio01);
                intent.putExtra("desc", desc01);
                intent.putExtra("gif", gif01);
                intent.putExtra("video", video01);
                startActivity(intent);
            }
        });

        // Same as row 01 but with the slot-02 data; rows 03 to 15 below follow the same pattern
        // with their own index.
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

        // Row 07 sends the same data as row 01, because both slots hold z02.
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

        // The last row; like the others, it stops any countdown before it opens the detail screen.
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

        //para el Countdown timer
        progressBar = findViewById(R.id.progressBar);
        // Rotated 180 degrees so the bar drains in the opposite direction. The progress value is
        // milliseconds divided by 100, so the starting 10,000 ms maps to 100.
        progressBar.setRotation(180);
        textView = findViewById(R.id.timer);

        //para el texto que no se mueve hasta finalizar el contador
        textView2 = findViewById(R.id.timer2);
        // Shows the start label until the first tick replaces the number area and clears this
        // text.
        textView2.setText(R.string.start);

        //TTS init
        ttsManager = new TTSManager();
        // The TTS manager is created here, before any button can call initQueue on it from start()
        // or the pause handler.
        ttsManager.init(this);

        (findViewById(R.id.buttonClose)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // Close goes through onBackPressed, so it cancels the countdown and returns to the
                // plan screen in the same way.
                onBackPressed();
            }
        });

        (findViewById(R.id.buttonMenu)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opening the menu does not touch the flags, so a running countdown keeps going
                // behind it.
                new DialogMenu(Dia18.this);
            }
        });

        (findViewById(R.id.buttonEditar)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only isPaused is set. onPause then records no countdown to resume, so after
                // returning from settings the user restarts it manually.
                isPaused = true;
                startActivity(new Intent(getApplication(), UserSettingsActivity.class));
            }
        });

        //instanciar objeto de Preference Managers y el panel de configuracion
        sharedPref = PreferenceManager.getDefaultSharedPreferences(this);

        //Agregamos el listener al Button button info
        (findViewById(R.id.buttonInfo)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                // Pauses the countdown, then builds and shows the info dialog, which needs only
                // its constructor call.
                new Dia18.DialogInfo(Dia18.this);
            }
        });

        (findViewById(R.id.continuar)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Starts the countdown, or restarts it from the remaining time after a pause.
                start();
            }
        });

        (findViewById(R.id.pausa)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The "voz" preference defaults to true when it is unset, so the pause is spoken
                // unless voice is turned off.
                if (sharedPref.getBoolean("voz", true)) {
                    String textoPausa = getResources().getString(R.string.sn_pause);
                    // Trigger the speech
                    ttsManager.initQueue(textoPausa);
                }
                // Only the flag changes. The timer cancels itself within one 100 ms tick, and
                // timeRemaining keeps the value of the last tick that was shown.
                isPaused = true;
            }
        });
        // Passes the launching intent to onNewIntent, which this class does not override.
        onNewIntent(getIntent());
    }//cierre onCreate

    /**
     * Clears both flags and starts a countdown of timeRemaining with a 100 ms tick. The previous
     * timer is cancelled here first.
     */
    private void start() {
        // Both flags must be cleared before the new timer exists, because its first tick and
        // onFinish check them.
        isPaused = false;
        isCanceled = false;

        // Without this cancel, a second tap on continue would leave two timers updating the views
        // and both could reach onFinish.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        // Ticks every 100 ms from the saved remaining time, so every change to timeRemaining
        // affects where the next start begins.
        countDownTimer = new CountDownTimer(timeRemaining, 100L) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Flags are checked on every tick, not just once at start, so any handler can stop
                // the countdown simply by setting one of them.
                if (!isPaused && !isCanceled) {
                    // Integer division rounds down the seconds shown; 9,950 ms displays as 9.
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    textView2.setText("");//borramos los segundos
                    // For example, 6,300 ms left gives progress 63.
                    int progress = (int) (millisUntilFinished / 100);
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                } else {
                    // Stops this timer from inside its own callback; timeRemaining keeps the value
                    // from the previous tick.
                    cancel();
                }
            }

            @Override
            public void onFinish() {
                // A stopped countdown must not play sounds or navigate, so it returns early here.
                if (isPaused || isCanceled) return;
                // The "pito" preference defaults to true, so the whistle plays unless it is turned
                // off.
                if (sharedPref.getBoolean("pito", true)) {SoundPool.playWhistle(getApplicationContext());}//para el silbato
                if (sharedPref.getBoolean("voz", true)) {
                    // The countdown leads into the first exercise, so its name is what gets
                    // announced.
                    // Trigger the speech2
                    ttsManager.initQueue(Dia18.ejercicio01);
                }

                // Resets the bar, then opens ActivityFrags without a transition animation.
                // finishAffinity closes this activity and those below it with the same affinity,
                // so back from the routine does not return to this list.
                progressBar.setProgress(0);
                Intent intent = new Intent(Dia18.this, ActivityFrags.class);
                startActivity(intent);
                overridePendingTransition(0, 0);
                finishAffinity();

            }
        }.start();

        //TTS
        if (sharedPref.getBoolean("voz", true)) {
            String textoInicio = getResources().getString(R.string.start2);
            // Trigger the speech2
            ttsManager.initQueue(textoInicio);
        }
    }

    @Override
    protected void onPause() {
        // A countdown counts as running only when a timer exists and neither flag is set; in that
        // case it is paused here.
        super.onPause();
        // A countdown still running stops while the screen is hidden, so it cannot open the
        // routine in the background. onResume starts it again.
        resumeCountdown = countDownTimer != null && !isPaused && !isCanceled;
        // Setting isPaused makes the hidden timer cancel itself on its next tick and keeps
        // onFinish from launching the routine.
        if (resumeCountdown) isPaused = true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The flag is cleared before start() runs, so the restart happens once per pause and
        // resume.
        if (resumeCountdown) {
            resumeCountdown = false;
            start();
        }
    }

    @Override
    public void onBackPressed() {
        // isCanceled stops a running countdown on its next tick and blocks onFinish. The activity
        // then finishes and the Plan3Est screen is opened in its place.
        isCanceled = true;
        finish();
        startActivity(new Intent(this, Plan3Est.class));
    }

    //para el Dialog Info
    public class DialogInfo {
        /**
         * Builds and shows the dialog in the constructor, so creating an instance is enough to
         * display it. It reads Dia18's static fields, which onCreate must already have filled.
         */
        DialogInfo(Context context) {
            final Dialog dialog = new Dialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(true);
            // A transparent window background lets the layout's own background show. The window
            // takes full width, wraps its height and sits at the bottom with the DialogAnimation
            // style.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
            dialog.setContentView(R.layout.dialog_info_planes_rutina);
            dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            dialog.getWindow().setGravity(Gravity.BOTTOM);

            //para textview del title
            ((TextView) dialog.findViewById(R.id.textDia)).setText(Dia18.nDia);
            ((TextView) dialog.findViewById(R.id.textPlanes)).setText(Dia18.textPlanes);
            ((TextView) dialog.findViewById(R.id.textRutina)).setText(Dia18.textRutina);
            ((TextView) dialog.findViewById(R.id.textDesc)).setText(Dia18.textDesc);
            ((TextView) dialog.findViewById(R.id.textTimeEx)).setText(Dia18.timeSerie);
            ((TextView) dialog.findViewById(R.id.textTimeRest)).setText(Dia18.timePause);
            //para textview del coach
            ((TextView) dialog.findViewById(R.id.textCoach)).setText(Dia18.textCoach);


            //para el boton ok
            (dialog.findViewById(R.id.buttonOk)).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Closing the dialog leaves isPaused set, so the countdown stays stopped until
                    // continue is pressed.
                    dialog.dismiss();
                }
            });
            //finalmente se muestra el dialog
            dialog.show();
        }
    }
}
