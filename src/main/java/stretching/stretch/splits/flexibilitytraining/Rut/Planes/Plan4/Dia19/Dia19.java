/*
 * Builds the screen for one day of a stretching plan. onCreate fills public static fields with the
 * day's labels, durations and fifteen exercises (name, description, GIF asset name, video value),
 * then binds them to the list rows; tapping a row opens a detail screen. A ten-second countdown,
 * started by the continue button, drives a progress bar and a seconds label. When it runs out it
 * whistles and speaks according to saved preferences, then hands over to ActivityFrags and closes
 * this activity. The flags isPaused and isCanceled are shared by the handlers that pause or leave
 * the screen; the next tick cancels the timer, and start() resumes from the timeRemaining stored
 * by the last tick.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan4.Dia19;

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
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan4.Dia19.w.ActivityFrags;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan4.Plan4Est;
import stretching.stretch.splits.flexibilitytraining.Videos;

/**
 * The inner DialogInfo reads the same static fields, so onCreate must have set them before the
 * info button can open it.
 */
public class Dia19 extends AppCompatActivity {

    /**
     * Day label and the two durations are kept as strings because they go straight into setText.
     * timeSerie fills every secs row and, with timePause, the info dialog; the countdown never
     * parses either of them.
     */
    public static String nDia, timeSerie, timePause;
    /**
     * Resource ids rather than text: each is passed to setText(int), which looks the string up,
     * while imagenFondo is a drawable id. Being static, they hold whatever the most recent
     * onCreate of this class stored.
     */
    public static int textDesc, textCoach, textDia, imagenFondo, textPlanes, textRutina;
    /**
     * Set by the handlers that pause or leave the screen. The next onTick sees it and cancels the
     * timer, and start() clears it.
     */
    private boolean isPaused = false;
    /**
     * Works together with isPaused: either flag stops the timer at the next tick and makes
     * onFinish return without moving on. start() clears both.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left on the countdown, starting at 10000 (ten seconds). Each tick stores the
     * current value, so after a pause start() builds a new timer from where the old one stopped,
     * not from ten seconds again.
     */
    private long timeRemaining = 10000;
    /**
     * Only one timer is referenced at a time. start() cancels the previous one before replacing
     * it, so two timers do not update the views together.
     */
    private CountDownTimer countDownTimer;
    /**
     * True only between onPause and onResume, and only when onPause itself paused a running
     * countdown. This tells onResume to restart it, and stops it from restarting a countdown the
     * user had paused.
     */
    private boolean resumeCountdown = false;

    private ProgressBar progressBar;
    private TextView textView, textView2;
    /**
     * Created in onCreate; the pause button, start() and onFinish all queue speech through it.
     */
    private TTSManager ttsManager = null;
    private SharedPreferences sharedPref;

    /**
     * Exercise names in list order, read from string resources in onCreate. ejercicio01 is also
     * the name onFinish speaks.
     */
    public static String
            ejercicio01, ejercicio02, ejercicio03, ejercicio04, ejercicio05,
            ejercicio06, ejercicio07, ejercicio08, ejercicio09, ejercicio10,
            ejercicio11, ejercicio12, ejercicio13, ejercicio14, ejercicio15;
    /**
     * Descriptions matched to ejercicio01..15 by number; each is passed to the detail screen as
     * the "desc" extra.
     */
    public static String
            desc01, desc02, desc03, desc04, desc05, desc06, desc07,
            desc08, desc09, desc10, desc11, desc12, desc13, desc14, desc15;
    /**
     * Asset file names, built as the resource key plus ".gif". They are used both to load the list
     * animations from assets and as the "gif" extra for the detail screen.
     */
    public static String
            gif01, gif02, gif03, gif04, gif05, gif06, gif07,
            gif08, gif09, gif10, gif11, gif12, gif13, gif14, gif15;
    /**
     * Values copied from Videos fields and passed on as the "video" extra; this class does not
     * read them in any other way.
     */
    public static String
            video01, video02, video03, video04, video05, video06, video07,
            video08, video09, video10, video11, video12, video13, video14, video15;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The screen is locked to portrait, so turning the device does not recreate the activity
        // and rerun onCreate mid-countdown.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_clase_est_planes);

        // Day number, shown as plain text in the header and in the info dialog.
        nDia = "19";
        textDia = R.string.dia19;
        textRutina = R.string.est_warm_02;
        textCoach = R.string.est_plans_04_desc;
        textDesc = R.string.Desc_estiramientoa;
        textPlanes = R.string.est_plans_04;

        imagenFondo = R.drawable.est_plans_04;
        ((ImageView) findViewById(R.id.image))
                .setImageResource(imagenFondo);

        ((TextView) findViewById(R.id.titulo)).setText(textRutina);
        ((TextView) findViewById(R.id.desc)).setText(textDesc);
        ((TextView) findViewById(R.id.textDia)).setText(nDia);

        // Exercise and rest durations in seconds, used as display text only; the countdown length
        // comes from timeRemaining.
        timeSerie = "20";
        timePause = "15";

        // Each exercise block fills four parallel fields with the same number: name and
        // description from resources, the GIF asset name and the video value. To change the
        // routine, change all four together along with the matching row ids further down.
        ejercicio01 = getResources().getString(R.string.est_06);
        desc01 = getResources().getString(R.string.Desc_est_06);
        // The same key "est_06" selects the string resources, the asset file and the Videos field,
        // which keeps the four values in step.
        gif01 = "est_06" + ".gif";
        video01 = Videos.est_06;

        ejercicio02 = getResources().getString(R.string.est_72);
        desc02 = getResources().getString(R.string.Desc_est_72);
        gif02 = "est_72" + ".gif";
        video02 = Videos.est_72;

        ejercicio03 = getResources().getString(R.string.est_71);
        desc03 = getResources().getString(R.string.Desc_est_71);
        gif03 = "est_71" + ".gif";
        video03 = Videos.est_71;

        ejercicio04 = getResources().getString(R.string.est_70);
        desc04 = getResources().getString(R.string.Desc_est_70);
        gif04 = "est_70" + ".gif";
        video04 = Videos.est_70;

        ejercicio05 = getResources().getString(R.string.est_63);
        desc05 = getResources().getString(R.string.Desc_est_63);
        gif05 = "est_63" + ".gif";
        video05 = Videos.est_63;

        ejercicio06 = getResources().getString(R.string.est_52);
        desc06 = getResources().getString(R.string.Desc_est_52);
        gif06 = "est_52" + ".gif";
        video06 = Videos.est_52;

        ejercicio07 = getResources().getString(R.string.est_32);
        desc07 = getResources().getString(R.string.Desc_est_32);
        gif07 = "est_32" + ".gif";
        video07 = Videos.est_32;

        ejercicio08 = getResources().getString(R.string.est_30);
        desc08 = getResources().getString(R.string.Desc_est_30);
        gif08 = "est_30" + ".gif";
        video08 = Videos.est_30;

        ejercicio09 = getResources().getString(R.string.est_29);
        desc09 = getResources().getString(R.string.Desc_est_29);
        gif09 = "est_29" + ".gif";
        video09 = Videos.est_29;

        ejercicio10 = getResources().getString(R.string.est_28);
        desc10 = getResources().getString(R.string.Desc_est_28);
        gif10 = "est_28" + ".gif";
        video10 = Videos.est_28;

        ejercicio11 = getResources().getString(R.string.est_27);
        desc11 = getResources().getString(R.string.Desc_est_27);
        gif11 = "est_27" + ".gif";
        video11 = Videos.est_27;

        ejercicio12 = getResources().getString(R.string.est_26);
        desc12 = getResources().getString(R.string.Desc_est_26);
        gif12 = "est_26" + ".gif";
        video12 = Videos.est_26;

        ejercicio13 = getResources().getString(R.string.est_22);
        desc13 = getResources().getString(R.string.Desc_est_22);
        gif13 = "est_22" + ".gif";
        video13 = Videos.est_22;

        ejercicio14 = getResources().getString(R.string.est_09);
        desc14 = getResources().getString(R.string.Desc_est_09);
        gif14 = "est_09" + ".gif";
        video14 = Videos.est_09;

        // Last of the fifteen blocks. The count must match the fifteen text, gif, secs and layout
        // row ids used below.
        ejercicio15 = getResources().getString(R.string.est_08);
        desc15 = getResources().getString(R.string.Desc_est_08);
        gif15 = "est_08" + ".gif";
        video15 = Videos.est_08;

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

        // Each GIF row reads the whole asset into memory, hands the bytes to the view and starts
        // its animation. If an asset is missing or unreadable, the IOException is swallowed: that
        // row shows no animation and the other rows still load.
        GifImageView gifView01 = findViewById(R.id.gif01);
        try {
            InputStream inputStream = getAssets().open(gif01);
            // toByteArray reads the stream to its end, so each GIF is held in memory as one array.
            byte[] bytes = IOUtils.toByteArray(inputStream);
            gifView01.setBytes(bytes);
            gifView01.startAnimation();
        } catch (IOException ignored) {
        }

        GifImageView gifView02 = findViewById(R.id.gif02);
        try {
            InputStream inputStream = getAssets().open(gif02);
            byte[] bytes = IOUtils.toByteArray(inputStream);
            gifView02.setBytes(bytes);
            gifView02.startAnimation();
        } catch (IOException ignored) {
        }

        GifImageView gifView03 = findViewById(R.id.gif03);
        try {
            InputStream inputStream = getAssets().open(gif03);
            byte[] bytes = IOUtils.toByteArray(inputStream);
            gifView03.setBytes(bytes);
            gifView03.startAnimation();
        } catch (IOException ignored) {
        }

        GifImageView gifView04 = findViewById(R.id.gif04);
        try {
            InputStream inputStream = getAssets().open(gif04);
            byte[] bytes = IOUtils.toByteArray(inputStream);
            gifView04.setBytes(bytes);
            gifView04.startAnimation();
        } catch (IOException ignored) {
        }

        GifImageView gifView05 = findViewById(R.id.gif05);
        try {
            InputStream inputStream = getAssets().open(gif05);
            byte[] bytes = IOUtils.toByteArray(inputStream);
            gifView05.setBytes(bytes);
            gifView05.startAnimation();
        } catch (IOException ignored) {
        }

        GifImageView gifView06 = findViewById(R.id.gif06);
        try {
            InputStream inputStream = getAssets().open(gif06);
            byte[] bytes = IOUtils.toByteArray(inputStream);
            gifView06.setBytes(bytes);
            gifView06.startAnimation();
        } catch (IOException ignored) {
        }

        GifImageView gifView07 = findViewById(R.id.gif07);
        try {
            InputStream inputStream = getAssets().open(gif07);
            byte[] bytes = IOUtils.toByteArray(inputStream);
            gifView07.setBytes(bytes);
            gifView07.startAnimation();
        } catch (IOException ignored) {
        }

        GifImageView gifView08 = findViewById(R.id.gif08);
        try {
            InputStream inputStream = getAssets().open(gif08);
            byte[] bytes = IOUtils.toByteArray(inputStream);
            gifView08.setBytes(bytes);
            gifView08.startAnimation();
        } catch (IOException ignored) {
        }

        GifImageView gifView09 = findViewById(R.id.gif09);
        try {
            InputStream inputStream = getAssets().open(gif09);
            byte[] bytes = IOUtils.toByteArray(inputStream);
            gifView09.setBytes(bytes);
            gifView09.startAnimation();
        } catch (IOException ignored) {
        }

        GifImageView gifView10 = findViewById(R.id.gif10);
        try {
            InputStream inputStream = getAssets().open(gif10);
            byte[] bytes = IOUtils.toByteArray(inputStream);
            gifView10.setBytes(bytes);
            gifView10.startAnimation();
        } catch (IOException ignored) {
        }

        GifImageView gifView11 = findViewById(R.id.gif11);
        try {
            InputStream inputStream = getAssets().open(gif11);
            byte[] bytes = IOUtils.toByteArray(inputStream);
            gifView11.setBytes(bytes);
            gifView11.startAnimation();
        } catch (IOException ignored) {
        }

        GifImageView gifView12 = findViewById(R.id.gif12);
        try {
            InputStream inputStream = getAssets().open(gif12);
            byte[] bytes = IOUtils.toByteArray(inputStream);
            gifView12.setBytes(bytes);
            gifView12.startAnimation();
        } catch (IOException ignored) {
        }

        GifImageView gifView13 = findViewById(R.id.gif13);
        try {
            InputStream inputStream = getAssets().open(gif13);
            byte[] bytes = IOUtils.toByteArray(inputStream);
            gifView13.setBytes(bytes);
            gifView13.startAnimation();
        } catch (IOException ignored) {
        }

        GifImageView gifView14 = findViewById(R.id.gif14);
        try {
            InputStream inputStream = getAssets().open(gif14);
            byte[] bytes = IOUtils.toByteArray(inputStream);
            gifView14.setBytes(bytes);
            gifView14.startAnimation();
        } catch (IOException ignored) {
        }

        GifImageView gifView15 = findViewById(R.id.gif15);
        try {
            InputStream inputStream = getAssets().open(gif15);
            byte[] bytes = IOUtils.toByteArray(inputStream);
            gifView15.setBytes(bytes);
            gifView15.startAnimation();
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

        // Rows are looked up by id; the row numbered n opens the detail screen for exercise n.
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

        // Every row listener follows the same steps. It stops the countdown, then opens
        // DetailActCls with the exercise's name, description, GIF name and video under the keys
        // "titulo", "desc", "gif" and "video".
        layoutEjer01.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both flags are set before startActivity, so the onPause that follows sees a
                // stopped countdown and leaves resumeCountdown false. After the user returns from
                // the detail screen, the countdown stays stopped at timeRemaining until continue
                // is pressed.
                isPaused = true;
                isCanceled = true;

                // The detail screen receives only these four string extras, taken from the static
                // fields for this row's number.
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

        // Countdown views: the bar shows the remaining time in tenths of a second, textView shows
        // whole seconds left, and textView2 shows the start prompt until the first tick clears it.
        progressBar = findViewById(R.id.progressBar);
        // Rotated 180 degrees, so the bar fills and drains from the side opposite its default.
        progressBar.setRotation(180);
        textView = findViewById(R.id.timer);
        textView2 = findViewById(R.id.timer2);
        textView2.setText(R.string.start);
        // Built during onCreate, so it exists before any of the listeners below that queue speech
        // can run.
        ttsManager = new TTSManager();
        ttsManager.init(this);

        ((ImageView) findViewById(R.id.buttonClose)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Close takes the same path as the back key, so it also cancels the countdown and
                // opens Plan4Est.
                onBackPressed();
            }
        });

        ((ImageView) findViewById(R.id.buttonMenu)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This handler leaves both flags untouched, so opening the menu does not stop a
                // running countdown.
                new DialogMenu(Dia19.this);
            }
        });

        ((ImageView) findViewById(R.id.buttonEditar)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only isPaused is set, which is enough for onPause not to mark the countdown for
                // restart; after returning, the countdown stays stopped until continue is pressed.
                // Preferences are read from sharedPref at each use rather than cached, so any
                // change applies the next time they are read.
                isPaused = true;
                startActivity(new Intent(getApplication(), UserSettingsActivity.class));
            }
        });

        // Default shared preferences. The pause button, start() and onFinish read "voz" and "pito"
        // from it at each use, treating an unset key as true.
        sharedPref = PreferenceManager.getDefaultSharedPreferences(Dia19.this);

        ((ImageView) findViewById(R.id.buttonInfo)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                // Setting isPaused here is what stops the countdown while the dialog is open.
                // Dismissing the dialog does not clear the flag, so the countdown waits for
                // continue.
                new Dia19.DialogInfo(Dia19.this);
            }
        });

        ((ImageView) findViewById(R.id.continuar)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Pressing continue while the countdown runs cancels the current timer and starts
                // a fresh one from timeRemaining; onResume reaches the same start() for its
                // automatic restart.
                start();
            }
        });

        ((ImageView) findViewById(R.id.pausa)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String sn_pause;

                // Speech is optional; because "voz" defaults to true, the pause phrase is spoken
                // unless voice has been turned off.
                boolean voz = sharedPref.getBoolean("voz", true);
                if (voz) {
                    sn_pause = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(sn_pause);
                }

                // Pausing does not cancel directly. The next tick (interval 100 ms) sees the flag
                // and cancels, which leaves timeRemaining at the last displayed value.
                isPaused = true;
            }
        });

        // This class does not override onNewIntent, so passing the launch intent here reaches only
        // the inherited handler.
        onNewIntent(getIntent());
    }

    /**
     * Starts or resumes the countdown from timeRemaining with 100 ms ticks. Both stop flags are
     * cleared first, so the new timer's ticks are not cancelled at once; the start is then
     * announced if voice is on.
     */
    private void start() {
        isPaused = false;
        isCanceled = false;
        // Because the flags were just cleared, an old timer left running here would keep ticking
        // alongside the new one, with both writing timeRemaining and the views.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        countDownTimer = new CountDownTimer(timeRemaining, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Flags are checked on every tick, so a pause takes effect within one tick. For
                // example, at 7350 ms left the tick shows 7 (integer division by 1000), sets
                // progress to 73 (7350 / 100) and stores 7350 in timeRemaining.
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    textView2.setText("");
                    // At the full 10000 ms this gives 100, and it falls by one for each 100 ms
                    // tick.
                    int progress = (int) (millisUntilFinished / 100);
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                } else {
                    // cancel here is the timer's own. timeRemaining keeps the value from the
                    // previous tick, which is where the next start() picks up.
                    cancel();
                }
            }

            @Override
            public void onFinish() {
                // A timer that reaches its end after a pause or a leave does nothing, so a stopped
                // countdown does not open the next screen.
                if (isPaused || isCanceled) return;
                // Whistle and voice each depend on their own preference, and both are on by
                // default.
                boolean pito = sharedPref.getBoolean("pito", true);
                if (pito) SoundPool.playWhistle(getApplicationContext());
                boolean voz = sharedPref.getBoolean("voz", true);
                if (voz) {
                    // Speaks ejercicio01, the name of the first exercise in the list.
                    ttsManager.initQueue(ejercicio01);
                }

                // Resets the bar to empty, since the last tick left it at a small final value
                // rather than zero.
                progressBar.setProgress(0);

                Intent intent = new Intent(Dia19.this, ActivityFrags.class);
                Dia19.this.startActivity(intent);
                Dia19.this.overridePendingTransition(0, 0);
                // finishAffinity closes this activity together with those below it in the task
                // that share its affinity, so back from the next screen does not return to this
                // countdown.
                Dia19.this.finishAffinity();
            }
        }.start();

        // The start phrase is queued after the timer is created, on every call, including the
        // automatic restart from onResume.
        boolean voz = sharedPref.getBoolean("voz", true);
        if (voz) {
            ttsManager.initQueue(getResources().getString(R.string.start2));
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // A countdown still running stops while the screen is hidden, so it cannot open the
        // routine in the background. onResume starts it again.
        resumeCountdown = countDownTimer != null && !isPaused && !isCanceled;
        // Setting isPaused stops the running timer at its next tick, so timeRemaining holds the
        // time left for the restart in onResume.
        if (resumeCountdown) isPaused = true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The flag is cleared before start(), so a later pause that does not come through onPause
        // is not mistaken for one to resume.
        if (resumeCountdown) {
            resumeCountdown = false;
            start();
        }
    }

    /**
     * Back does not call the superclass. It cancels the countdown, closes this screen and opens
     * Plan4Est explicitly instead of returning to whatever screen lay below.
     */
    @Override
    public void onBackPressed() {
        // Set first, so a tick or onFinish that arrives while the activity closes does nothing; in
        // particular, it does not open the routine.
        isCanceled = true;

        finish();

        startActivity(new Intent(Dia19.this, Plan4Est.class));
    }

    /**
     * Constructing one is enough to show it: the constructor builds the dialog, fills it from the
     * static day fields and shows it, and the object is not kept.
     */
    public class DialogInfo {
        DialogInfo(Context context) {
            final Dialog dialog = new Dialog(context);
            // The title is removed before setContentView, since Dialog requires window features to
            // be requested before content is set.
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(true);
            // A transparent window background lets only the layout's own shape show around the
            // content.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.dialog_info_planes_rutina);
            // Full screen width with the height of its content; with the gravity below, it sits at
            // the bottom of the screen and uses the DialogAnimation style.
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

            ((Button) dialog.findViewById(R.id.buttonOk)).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });

            // Shown last, after all texts and the OK listener are in place. OK only dismisses, and
            // because the dialog is cancelable, a back press also closes it.
            dialog.show();
        }
    }

}
