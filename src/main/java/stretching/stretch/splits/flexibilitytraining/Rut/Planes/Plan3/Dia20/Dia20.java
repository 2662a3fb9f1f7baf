/*
 * Shows one stretching day's routine of fifteen exercises and counts down before starting it.
 * onCreate stores each exercise's title, description, GIF asset name and video in public static
 * fields, writes them into the layout, animates the GIFs and makes each row open a detail screen.
 * The continue button calls start(), which runs a timer from timeRemaining. Pause, a row tap, the
 * settings or info buttons, leaving the screen, or back set isPaused or isCanceled, and the next
 * tick then cancels the timer while keeping the remaining time. A countdown that ends without
 * interruption opens ActivityFrags and closes this activity's task stack; back returns to
 * Plan3Est.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan3.Dia20;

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
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan3.Dia20.exercise.ActivityFrags;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan3.Plan3Est;
import stretching.stretch.splits.flexibilitytraining.Videos;

/**
 * Holds per-instance countdown state and class-wide routine data. The static fields are rewritten
 * on every onCreate, so the most recently created instance decides their values.
 */
public class Dia20 extends AppCompatActivity {

    /**
     * Shows the whole seconds left in the countdown and is rewritten on each tick.
     */
    private TextView textView;
    /**
     * Shows the start prompt until the first tick clears it.
     */
    private TextView textView2;
    /**
     * Countdown bar, set on each tick to the remaining time in tenths of a second.
     */
    private ProgressBar progressBar;
    /**
     * Default preferences, read for "voz" (spoken prompts) and "pito" (whistle). Each read passes
     * true as the default, so a missing key counts as on.
     */
    private SharedPreferences sharedPref;
    /**
     * Queues spoken prompts. It is created in onCreate before any listener that uses it can fire.
     */
    private TTSManager ttsManager = null;
    /**
     * Set by pause, settings, info, a row tap and onPause, and cleared only by start(). While it
     * is true, the timer cancels itself on its next tick and onFinish returns without doing
     * anything.
     */
    private boolean isPaused = false;
    /**
     * Set by a row tap and by back. Like isPaused, it stops the timer and blocks onFinish. It also
     * stops onPause from scheduling a restart.
     */
    private boolean isCanceled = false;
    /**
     * Day number as text, shown on the screen and in the info dialog.
     */
    public static String nDia;
    /**
     * Seconds per exercise, kept as a String because it is only written into TextViews.
     */
    public static String timeSerie;
    /**
     * Rest seconds as text. In this class it appears only in the info dialog.
     */
    public static String timePause;
    /**
     * String and drawable resource ids, not text; setText and setImageResource resolve them.
     */
    public static int textDia, textRutina, textCoach, textDesc, textPlanes, imagenFondo;
    /**
     * Fifteen numbered groups of title, description, video reference and GIF asset file name, one
     * group per row. The number in each field name matches the view ids of its row.
     */
    public static String ejercicio01, desc01, video01, gif01;
    public static String ejercicio02, desc02, video02, gif02;
    public static String ejercicio03, desc03, video03, gif03;
    public static String ejercicio04, desc04, video04, gif04;
    public static String ejercicio05, desc05, video05, gif05;
    public static String ejercicio06, desc06, video06, gif06;
    public static String ejercicio07, desc07, video07, gif07;
    public static String ejercicio08, desc08, video08, gif08;
    public static String ejercicio09, desc09, video09, gif09;
    public static String ejercicio10, desc10, video10, gif10;
    public static String ejercicio11, desc11, video11, gif11;
    public static String ejercicio12, desc12, video12, gif12;
    public static String ejercicio13, desc13, video13, gif13;
    public static String ejercicio14, desc14, video14, gif14;
    public static String ejercicio15, desc15, video15, gif15;
    /**
     * Milliseconds left before the routine starts; 10000 gives a ten-second countdown. Each tick
     * overwrites it, so after a pause it holds the value that start() resumes from, for example
     * 6300.
     */
    private long timeRemaining = 10000;
    /**
     * The most recent timer. It stays null until start() first runs, which lets onPause tell
     * whether a countdown was ever started.
     */
    private CountDownTimer countDownTimer;
    /**
     * Set by onPause when it interrupted a running countdown, and consumed by onResume.
     */
    private boolean resumeCountdown = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Locks the screen to portrait before the layout is inflated.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_clase_est_planes);

        // The day's identity and resource ids must be assigned before the view lookups below read
        // them. The info dialog reads them again later.
        nDia = "20";
        textDia = R.string.dia20;
        textRutina = R.string.est_warm_01;
        textCoach = R.string.est_plans_03_desc;
        textDesc = R.string.Desc_estiramientoa;
        textPlanes = R.string.est_plans_03;
        imagenFondo = R.drawable.est_plans_03;

        ((ImageView) findViewById(R.id.image)).setImageResource(imagenFondo);
        ((TextView) this.findViewById(R.id.titulo)).setText(textRutina);
        ((TextView) this.findViewById(R.id.desc)).setText(textDesc);
        ((TextView) this.findViewById(R.id.textDia)).setText(nDia);

        // Both durations are fixed for this day. The same text is shown in every row and in the
        // info dialog.
        timeSerie = "30";
        timePause = "15";
        
        // Rows 1 to 6 and rows 7 to 12 use the same six exercises in the same order; rows 13 to 15
        // add three more. Each GIF name is a file under assets and is opened exactly as written
        // further down.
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
        
        ejercicio04 = getResources().getString(R.string.z05);
        desc04 = getResources().getString(R.string.Desc_z05);
        gif04 = "z05.gif";
        video04 = Videos.z05;
        
        ejercicio05 = getResources().getString(R.string.z06);
        desc05 = getResources().getString(R.string.Desc_z06);
        gif05 = "z06.gif";
        video05 = Videos.z06;
        
        ejercicio06 = getResources().getString(R.string.z78);
        desc06 = getResources().getString(R.string.Desc_z78);
        gif06 = "z78.gif";
        video06 = Videos.z78;

        // The second round starts here and repeats row one's exercise.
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

        ejercicio10 = getResources().getString(R.string.z05);
        desc10 = getResources().getString(R.string.Desc_z05);
        gif10 = "z05.gif";
        video10 = Videos.z05;

        ejercicio11 = getResources().getString(R.string.z06);
        desc11 = getResources().getString(R.string.Desc_z06);
        gif11 = "z06.gif";
        video11 = Videos.z06;
        
        ejercicio12 = getResources().getString(R.string.z78);
        desc12 = getResources().getString(R.string.Desc_z78);
        gif12 = "z78.gif";
        video12 = Videos.z78;
        
        // The last three rows use exercises that do not appear earlier in this day.
        ejercicio13 = getResources().getString(R.string.est_06);
        desc13 = getResources().getString(R.string.Desc_est_06);
        gif13 = "est_06.gif";
        video13 = Videos.est_06;
        
        ejercicio14 = getResources().getString(R.string.est_63);
        desc14 = getResources().getString(R.string.Desc_est_63);
        gif14 = "est_63.gif";
        video14 = Videos.est_63;
        
        ejercicio15 = getResources().getString(R.string.est_49);
        desc15 = getResources().getString(R.string.Desc_est_49);
        gif15 = "est_49.gif";
        video15 = Videos.est_49;
        
        ((TextView) this.findViewById(R.id.text01)).setText(ejercicio01);
        ((TextView) this.findViewById(R.id.text02)).setText(ejercicio02);
        ((TextView) this.findViewById(R.id.text03)).setText(ejercicio03);
        ((TextView) this.findViewById(R.id.text04)).setText(ejercicio04);
        ((TextView) this.findViewById(R.id.text05)).setText(ejercicio05);
        ((TextView) this.findViewById(R.id.text06)).setText(ejercicio06);
        ((TextView) this.findViewById(R.id.text07)).setText(ejercicio07);
        ((TextView) this.findViewById(R.id.text08)).setText(ejercicio08);
        ((TextView) this.findViewById(R.id.text09)).setText(ejercicio09);
        ((TextView) this.findViewById(R.id.text10)).setText(ejercicio10);
        ((TextView) this.findViewById(R.id.text11)).setText(ejercicio11);
        ((TextView) this.findViewById(R.id.text12)).setText(ejercicio12);
        ((TextView) this.findViewById(R.id.text13)).setText(ejercicio13);
        ((TextView) this.findViewById(R.id.text14)).setText(ejercicio14);
        ((TextView) this.findViewById(R.id.text15)).setText(ejercicio15);

        // Each GIF is read fully from assets into memory and passed to the view as bytes. An
        // IOException, such as one from a missing file, is swallowed, so that row shows no
        // animation and onCreate carries on with the next row.
        GifImageView gifView01 = this.findViewById(R.id.gif01);
        try {
            // The name must match an asset path exactly, including the .gif extension.
            InputStream inputStream = getAssets().open(gif01);
            byte[] bytes = IOUtils.toByteArray(inputStream);
            gifView01.setBytes(bytes);
            gifView01.startAnimation();
        } catch (IOException ignored) {
        }

        // Same loading pattern as row one; only the view id and asset name change.
        GifImageView gifView02 = this.findViewById(R.id.gif02);
        try {
            InputStream inputStream = getAssets().open(gif02);
            byte[] bytes = IOUtils.toByteArray(inputStream);
            gifView02.setBytes(bytes);
            gifView02.startAnimation();
        } catch (IOException ignored) {
        }

        GifImageView gifView03 = this.findViewById(R.id.gif03);
        try {
            InputStream inputStream = getAssets().open(gif03);
            byte[] bytes = IOUtils.toByteArray(inputStream);
            gifView03.setBytes(bytes);
            gifView03.startAnimation();
        } catch (IOException ignored) {
        }

        GifImageView gifView04 = this.findViewById(R.id.gif04);
        try {
            InputStream inputStream = getAssets().open(gif04);
            byte[] bytes = IOUtils.toByteArray(inputStream);
            gifView04.setBytes(bytes);
            gifView04.startAnimation();
        } catch (IOException ignored) {
        }

        GifImageView gifView05 = this.findViewById(R.id.gif05);
        try {
            InputStream inputStream = getAssets().open(gif05);
            byte[] bytes = IOUtils.toByteArray(inputStream);
            gifView05.setBytes(bytes);
            gifView05.startAnimation();
        } catch (IOException ignored) {
        }

        GifImageView gifView06 = this.findViewById(R.id.gif06);
        try {
            InputStream inputStream = getAssets().open(gif06);
            byte[] bytes = IOUtils.toByteArray(inputStream);
            gifView06.setBytes(bytes);
            gifView06.startAnimation();
        } catch (IOException ignored) {
        }

        GifImageView gifView07 = this.findViewById(R.id.gif07);
        try {
            InputStream inputStream = getAssets().open(gif07);
            byte[] bytes = IOUtils.toByteArray(inputStream);
            gifView07.setBytes(bytes);
            gifView07.startAnimation();
        } catch (IOException ignored) {
        }

        GifImageView gifView08 = this.findViewById(R.id.gif08);
        try {
            InputStream inputStream = getAssets().open(gif08);
            byte[] bytes = IOUtils.toByteArray(inputStream);
            gifView08.setBytes(bytes);
            gifView08.startAnimation();
        } catch (IOException ignored) {
        }

        GifImageView gifView09 = this.findViewById(R.id.gif09);
        try {
            InputStream inputStream = getAssets().open(gif09);
            byte[] bytes = IOUtils.toByteArray(inputStream);
            gifView09.setBytes(bytes);
            gifView09.startAnimation();
        } catch (IOException ignored) {
        }
        GifImageView gifView10 = this.findViewById(R.id.gif10);
        try {
            InputStream inputStream = getAssets().open(gif10);
            byte[] bytes = IOUtils.toByteArray(inputStream);
            gifView10.setBytes(bytes);
            gifView10.startAnimation();
        } catch (IOException ignored) {
        }
        GifImageView gifView11 = this.findViewById(R.id.gif11);
        try {
            InputStream inputStream = getAssets().open(gif11);
            byte[] bytes = IOUtils.toByteArray(inputStream);
            gifView11.setBytes(bytes);
            gifView11.startAnimation();
        } catch (IOException ignored) {
        }
        GifImageView gifView12 = this.findViewById(R.id.gif12);
        try {
            InputStream inputStream = getAssets().open(gif12);
            byte[] bytes = IOUtils.toByteArray(inputStream);
            gifView12.setBytes(bytes);
            gifView12.startAnimation();
        } catch (IOException ignored) {
        }
        GifImageView gifView13 = this.findViewById(R.id.gif13);
        try {
            InputStream inputStream = getAssets().open(gif13);
            byte[] bytes = IOUtils.toByteArray(inputStream);
            gifView13.setBytes(bytes);
            gifView13.startAnimation();
        } catch (IOException ignored) {
        }
        GifImageView gifView14 = this.findViewById(R.id.gif14);
        try {
            InputStream inputStream = getAssets().open(gif14);
            byte[] bytes = IOUtils.toByteArray(inputStream);
            gifView14.setBytes(bytes);
            gifView14.startAnimation();
        } catch (IOException ignored) {
        }
        // The last GIF, loaded like the others before the seconds labels are filled in.
        GifImageView gifView15 = this.findViewById(R.id.gif15);
        try {
            InputStream inputStream = getAssets().open(gif15);
            byte[] bytes = IOUtils.toByteArray(inputStream);
            gifView15.setBytes(bytes);
            gifView15.startAnimation();
        } catch (IOException ignored) {
        }
        
        ((TextView) this.findViewById(R.id.secs01)).setText(timeSerie);
        ((TextView) this.findViewById(R.id.secs02)).setText(timeSerie);
        ((TextView) this.findViewById(R.id.secs03)).setText(timeSerie);
        ((TextView) this.findViewById(R.id.secs04)).setText(timeSerie);
        ((TextView) this.findViewById(R.id.secs05)).setText(timeSerie);
        ((TextView) this.findViewById(R.id.secs06)).setText(timeSerie);
        ((TextView) this.findViewById(R.id.secs07)).setText(timeSerie);
        ((TextView) this.findViewById(R.id.secs08)).setText(timeSerie);
        ((TextView) this.findViewById(R.id.secs09)).setText(timeSerie);
        ((TextView) this.findViewById(R.id.secs10)).setText(timeSerie);
        ((TextView) this.findViewById(R.id.secs11)).setText(timeSerie);
        ((TextView) this.findViewById(R.id.secs12)).setText(timeSerie);
        ((TextView) this.findViewById(R.id.secs13)).setText(timeSerie);
        ((TextView) this.findViewById(R.id.secs14)).setText(timeSerie);
        ((TextView) this.findViewById(R.id.secs15)).setText(timeSerie);
        
        // Each row's container is looked up here so that the whole row, not only its text,
        // responds to taps.
        LinearLayout ejer01Layout = this.findViewById(R.id.layoutEjer01);
        LinearLayout ejer02Layout = this.findViewById(R.id.layoutEjer02);
        LinearLayout ejer03Layout = this.findViewById(R.id.layoutEjer03);
        LinearLayout ejer04Layout = this.findViewById(R.id.layoutEjer04);
        LinearLayout ejer05Layout = this.findViewById(R.id.layoutEjer05);
        LinearLayout ejer06Layout = this.findViewById(R.id.layoutEjer06);
        LinearLayout ejer07Layout = this.findViewById(R.id.layoutEjer07);
        LinearLayout ejer08Layout = this.findViewById(R.id.layoutEjer08);
        LinearLayout ejer09Layout = this.findViewById(R.id.layoutEjer09);
        LinearLayout ejer10Layout = this.findViewById(R.id.layoutEjer10);
        LinearLayout ejer11Layout = this.findViewById(R.id.layoutEjer11);
        LinearLayout ejer12Layout = this.findViewById(R.id.layoutEjer12);
        LinearLayout ejer13Layout = this.findViewById(R.id.layoutEjer13);
        LinearLayout ejer14Layout = this.findViewById(R.id.layoutEjer14);
        LinearLayout ejer15Layout = this.findViewById(R.id.layoutEjer15);

        // Tapping a row stops any countdown by setting both flags, then opens DetailActCls with
        // that row's data under the keys titulo, desc, gif and video. isCanceled is set before the
        // screen is left, so onPause schedules no restart, and on return the countdown stays
        // stopped until continue is pressed.
        ejer01Layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent intent1 = new Intent(getApplicationContext(), DetailActCls.class);
                intent1.putExtra("titulo", ejercicio01);
                intent1.putExtra("desc", desc01);
                intent1.putExtra("gif", gif01);
                intent1.putExtra("video", video01);
                startActivity(intent1);
            }
        });

        // Same as row one, using row two's fields; each later row follows this pattern with its
        // own numbered fields.
        ejer02Layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent intent1 = new Intent(getApplicationContext(), DetailActCls.class);
                intent1.putExtra("titulo", ejercicio02);
                intent1.putExtra("desc", desc02);
                intent1.putExtra("gif", gif02);
                intent1.putExtra("video", video02);
                startActivity(intent1);
            }
        });
        
        ejer03Layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent intent1 = new Intent(getApplicationContext(), DetailActCls.class);
                intent1.putExtra("titulo", ejercicio03);
                intent1.putExtra("desc", desc03);
                intent1.putExtra("gif", gif03);
                intent1.putExtra("video", video03);
                startActivity(intent1);
            }
        });
        
        ejer04Layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent intent1 = new Intent(getApplicationContext(), DetailActCls.class);
                intent1.putExtra("titulo", ejercicio04);
                intent1.putExtra("desc", desc04);
                intent1.putExtra("gif", gif04);
                intent1.putExtra("video", video04);
                startActivity(intent1);
            }
        });
        
        ejer05Layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent intent1 = new Intent(getApplicationContext(), DetailActCls.class);
                intent1.putExtra("titulo", ejercicio05);
                intent1.putExtra("desc", desc05);
                intent1.putExtra("gif", gif05);
                intent1.putExtra("video", video05);
                startActivity(intent1);
            }
        });
        // Row six carries the last exercise of the first round.
        ejer06Layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent intent1 = new Intent(getApplicationContext(), DetailActCls.class);
                intent1.putExtra("titulo", ejercicio06);
                intent1.putExtra("desc", desc06);
                intent1.putExtra("gif", gif06);
                intent1.putExtra("video", video06);
                startActivity(intent1);
            }
        });
        // Row seven repeats row one's exercise, because the static fields for 07 were given the
        // same resources.
        ejer07Layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent intent1 = new Intent(getApplicationContext(), DetailActCls.class);
                intent1.putExtra("titulo", ejercicio07);
                intent1.putExtra("desc", desc07);
                intent1.putExtra("gif", gif07);
                intent1.putExtra("video", video07);
                startActivity(intent1);
            }
        });
        ejer08Layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent intent1 = new Intent(getApplicationContext(), DetailActCls.class);
                intent1.putExtra("titulo", ejercicio08);
                intent1.putExtra("desc", desc08);
                intent1.putExtra("gif", gif08);
                intent1.putExtra("video", video08);
                startActivity(intent1);
            }
        });
        ejer09Layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent intent1 = new Intent(getApplicationContext(), DetailActCls.class);
                intent1.putExtra("titulo", ejercicio09);
                intent1.putExtra("desc", desc09);
                intent1.putExtra("gif", gif09);
                intent1.putExtra("video", video09);
                startActivity(intent1);
            }
        });
        ejer10Layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent intent1 = new Intent(getApplicationContext(), DetailActCls.class);
                intent1.putExtra("titulo", ejercicio10);
                intent1.putExtra("desc", desc10);
                intent1.putExtra("gif", gif10);
                intent1.putExtra("video", video10);
                startActivity(intent1);
            }
        });
        ejer11Layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent intent1 = new Intent(getApplicationContext(), DetailActCls.class);
                intent1.putExtra("titulo", ejercicio11);
                intent1.putExtra("desc", desc11);
                intent1.putExtra("gif", gif11);
                intent1.putExtra("video", video11);
                startActivity(intent1);
            }
        });
        ejer12Layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent intent1 = new Intent(getApplicationContext(), DetailActCls.class);
                intent1.putExtra("titulo", ejercicio12);
                intent1.putExtra("desc", desc12);
                intent1.putExtra("gif", gif12);
                intent1.putExtra("video", video12);
                startActivity(intent1);
            }
        });
        // Rows 13 to 15 open the three exercises that appear only once.
        ejer13Layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent intent1 = new Intent(getApplicationContext(), DetailActCls.class);
                intent1.putExtra("titulo", ejercicio13);
                intent1.putExtra("desc", desc13);
                intent1.putExtra("gif", gif13);
                intent1.putExtra("video", video13);
                startActivity(intent1);
            }
        });
        ejer14Layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent intent1 = new Intent(getApplicationContext(), DetailActCls.class);
                intent1.putExtra("titulo", ejercicio14);
                intent1.putExtra("desc", desc14);
                intent1.putExtra("gif", gif14);
                intent1.putExtra("video", video14);
                startActivity(intent1);
            }
        });
        // Last row; like the others, it sets both flags before leaving.
        ejer15Layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent intent1 = new Intent(getApplicationContext(), DetailActCls.class);
                intent1.putExtra("titulo", ejercicio15);
                intent1.putExtra("desc", desc15);
                intent1.putExtra("gif", gif15);
                intent1.putExtra("video", video15);
                startActivity(intent1);
            }
        });

        // Rotating the bar 180 degrees makes it fill from the opposite end; the progress values
        // themselves are unchanged.
        progressBar = this.findViewById(R.id.progressBar);
        progressBar.setRotation(180);
        textView = this.findViewById(R.id.timer);
        textView2 = this.findViewById(R.id.timer2);
        // Prompts the user until the first tick replaces it with an empty string.
        textView2.setText(R.string.start);

        // init receives this activity as its context; the pause listener, start() and onFinish all
        // queue speech through it afterwards.
        ttsManager = new TTSManager();
        ttsManager.init(this);

        ((ImageView) findViewById(R.id.buttonClose)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Close takes the same path as back, so it also cancels the countdown and opens
                // Plan3Est.
                onBackPressed();
            }
        });
        ((ImageView) findViewById(R.id.buttonMenu)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The menu is built with this activity; this listener does not touch the pause
                // flags.
                new DialogMenu(Dia20.this);
            }
        });
        ((ImageView) findViewById(R.id.buttonEditar)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only isPaused is set, so the timer stops at its next tick. When the settings
                // screen covers this one, onPause sees a paused state and schedules no restart;
                // the user presses continue to resume from timeRemaining.
                isPaused = true;
                startActivity(new Intent(getApplication(), UserSettingsActivity.class));
            }
        });
        // Assigned here, after some listeners are registered but before any of them can run, since
        // clicks are handled only after onCreate returns.
        sharedPref = PreferenceManager.getDefaultSharedPreferences(this);
        ((ImageView) findViewById(R.id.buttonInfo)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Showing a Dialog keeps this activity running, so setting isPaused is what stops
                // the countdown while the info is open. Dismissing the dialog does not resume it.
                isPaused = true;
                new DialogInfo(Dia20.this);
            }
        });
        ((ImageView) findViewById(R.id.continuar)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Starts or resumes the countdown. Pressing continue while a timer is running
                // replaces that timer with a new one, starting from the last ticked value.
                start();
            }
        });
        ((ImageView) findViewById(R.id.pausa)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The spoken pause prompt is queued only when "voz" is on; the pause itself
                // happens either way.
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }
                // The timer is not cancelled here; the check at the start of onTick does that on
                // the next tick.
                isPaused = true;
            }
        });
        // This class does not override onNewIntent, so the launch intent goes to the inherited
        // handler.
        onNewIntent(getIntent());
    }

    /**
     * Both flags are cleared first, otherwise the new timer's first tick would cancel it at once.
     * Any earlier timer is cancelled so that two timers do not both write timeRemaining and both
     * reach onFinish.
     */
    private void start() {
        isPaused = false;
        isCanceled = false;
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        // Counts down from the saved remaining time, with a 100 ms tick interval.
        countDownTimer = new CountDownTimer(this.timeRemaining, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Pause and cancel are seen here, so the countdown stops at the next tick, up
                // to 100 ms after the flag is set. The field keeps the last ticked value, so
                // pressing continue resumes from there.
                if (isPaused || isCanceled) {
                    cancel();
                } else {
                    // Integer division drops the fraction: 9950 ms shows 9, and the final second
                    // shows 0.
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    textView2.setText("");
                    // Converts to tenths of a second: 10000 ms gives 100 and 4500 ms gives 45. The
                    // bar's maximum comes from the layout.
                    int progress = (int) (millisUntilFinished / 100);
                    progressBar.setProgress(progress);
                    // Saving the value on every tick means a pause loses at most the time since
                    // the last tick.
                    Dia20.this.timeRemaining = millisUntilFinished;
                }
            }

            @Override
            public void onFinish() {
                // Stops a finish that arrives after pause, a row tap, leaving the screen or back
                // from opening the routine.
                if (isPaused || isCanceled) return;
                // The whistle plays only when "pito" is on, which is the default when the key is
                // missing.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getApplicationContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    // Announces the name of row one, the exercise the routine opens with.
                    ttsManager.initQueue(ejercicio01);
                }

                // Empties the bar so it does not show leftover progress during the switch.
                progressBar.setProgress(0);
                Intent intent = new Intent(Dia20.this, ActivityFrags.class);
                startActivity(intent);
                // Zero animation ids turn off the transition into ActivityFrags.
                overridePendingTransition(0, 0);
                // Closes this activity and those below it in the task that share its affinity, so
                // back from ActivityFrags does not return here.
                finishAffinity();
            }
        }.start();

        // The start prompt is queued after the timer begins, on every call, including resumes
        // after a pause.
        if (sharedPref.getBoolean("voz", true)) {
            ttsManager.initQueue(getResources().getString(R.string.start2));
        }
    }

    /**
     * Runs whenever another screen or a system event covers this one.
     */
    @Override
    protected void onPause() {
        super.onPause();
        // A countdown still running stops while the screen is hidden, so it cannot open the
        // routine in the background. onResume starts it again.
        resumeCountdown = countDownTimer != null && !isPaused && !isCanceled;
        // Setting isPaused makes the next tick cancel the timer. The remaining time stays in
        // timeRemaining for onResume.
        if (resumeCountdown) isPaused = true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The flag is cleared before start() runs, so each interruption leads to at most one
        // restart.
        if (resumeCountdown) {
            resumeCountdown = false;
            start();
        }
    }

    /**
     * Replaces the default back behaviour, since super is not called.
     */
    @Override
    public void onBackPressed() {
        // Set first so that a running timer cancels itself and a pending onFinish returns early
        // instead of opening ActivityFrags.
        isCanceled = true;
        Dia20.this.finish();
        // Starts the plan screen explicitly, because finishing this activity alone would not open
        // it.
        startActivity(new Intent(this, Plan3Est.class));
    }

    /**
     * Inner class used only for its constructor, which builds, fills and shows the info dialog
     * straight away; callers keep no reference to it.
     */
    public class DialogInfo {
        DialogInfo(Context context) {
            // Created for this one display; it is not kept after the constructor returns.
            final Dialog dialog = new Dialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            // The dialog can be closed with the back key as well as with the OK button.
            dialog.setCancelable(true);
            // A transparent window background lets the layout's own background show. The window is
            // full width, sized to its content, anchored to the bottom and animated with
            // DialogAnimation.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.dialog_info_planes_rutina);
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            dialog.getWindow().setGravity(Gravity.BOTTOM);

            ((TextView) dialog.findViewById(R.id.textDia)).setText(nDia);
            ((TextView) dialog.findViewById(R.id.textPlanes)).setText(textPlanes);
            ((TextView) dialog.findViewById(R.id.textRutina)).setText(textRutina);
            ((TextView) dialog.findViewById(R.id.textDesc)).setText(textDesc);
            ((TextView) dialog.findViewById(R.id.textTimeEx)).setText(timeSerie);
            ((TextView) dialog.findViewById(R.id.textTimeRest)).setText(timePause);
            ((TextView) dialog.findViewById(R.id.textCoach)).setText(textCoach);

            // OK only dismisses the dialog. The countdown stays paused until continue is pressed.
            Button buttonOk = dialog.findViewById(R.id.buttonOk);
            buttonOk.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                }
            });
            // Shown last, after every text field and the button listener are set.
            dialog.show();
        }
    }
}
