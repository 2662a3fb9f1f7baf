/*
 * Shows the screen for day 27 of the fifth plan and starts its routine after a short countdown.
 * onCreate fills the public static fields with the day's labels and fifteen exercise entries, puts
 * them into the list rows, animates each row's GIF from the assets and connects every button. The
 * start button builds a countdown from timeRemaining. When the countdown ends it can play a
 * whistle and speak the first exercise, then opens ActivityFrags and closes this task's
 * activities. The isPaused and isCanceled flags are shared by the click handlers, lifecycle
 * callbacks and timer callbacks, and the timer stops itself at its next tick once either flag is
 * set.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan5.Dia27;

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
import android.view.View.OnClickListener;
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
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan5.Dia27.workout.ActivityFrags;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan5.Plan5Est;
import stretching.stretch.splits.flexibilitytraining.Videos;

public class Dia27 extends AppCompatActivity {
    /**
     * Stays null until onCreate calls init(this), so the speech calls in start and the pause
     * handler rely on onCreate having run first.
     */
    private TTSManager ttsManager = null;

    /**
     * Rotated 180 degrees in onCreate. Each tick sets its progress to the remaining milliseconds
     * divided by 100, so the default 10000 ms starts near 100 and falls toward 0.
     */
    private ProgressBar progressBar;
    /**
     * textView shows the whole seconds left. textView2 shows the start label until the first tick
     * clears it.
     */
    private TextView textView;
    private TextView textView2;

    /**
     * Set by the pause, settings and info buttons, by every exercise row and by onPause. Only
     * start clears it. While it is true, the next onTick cancels the timer and onFinish returns
     * without acting.
     */
    private boolean isPaused = false;
    /**
     * Set by every exercise row and by onBackPressed, and cleared only by start. It stops the
     * timer the same way isPaused does.
     */
    private boolean isCanceled = false;
    /**
     * Starts at 10000 ms and is overwritten on every active tick, so a later start resumes from
     * the last shown value instead of from 10 seconds. No shown code resets it.
     */
    private long timeRemaining=10000;
    private CountDownTimer countDownTimer;
    /**
     * Set in onPause only when a countdown was still running, and consumed by the next onResume.
     */
    private boolean resumeCountdown = false;
    
    /**
     * Default preferences. Key voz gates speech and key pito gates the whistle, and both default
     * to true. It is assigned later in onCreate than some listeners that read it, but none of them
     * can fire before onCreate returns.
     */
    private SharedPreferences sharedPref;

    /**
     * Public static routine data, set in onCreate and read by DialogInfo. The int fields hold
     * resource ids, while nDia, timeSerie and timePause are strings passed straight to setText.
     */
    public static int imagenFondo;
    public static String nDia;
    public static int textCoach;
    public static int textPlanes;
    public static int textDia;
    public static int textRutina;
    public static int textDesc;
    /**
     * timeSerie is shown in every row and in the info dialog, and timePause only in the dialog.
     * Neither value drives the countdown, which starts from timeRemaining.
     */
    public static String timeSerie;
    public static String timePause;
    
    /**
     * Each of the fifteen slots holds a display name, a description, a GIF file name inside the
     * assets folder, and a value from Videos. A row's click handler forwards these four values.
     */
    public static String ejercicio01;
    public static String desc01;
    public static String gif01;
    public static String video01;

    public static String ejercicio02;
    public static String desc02;
    public static String gif02;
    public static String video02;

    public static String ejercicio03;
    public static String desc03;
    public static String gif03;
    public static String video03;

    public static String ejercicio04;
    public static String desc04;
    public static String gif04;
    public static String video04;

    public static String ejercicio05;
    public static String desc05;
    public static String gif05;
    public static String video05;

    public static String ejercicio06;
    public static String desc06;
    public static String gif06;
    public static String video06;

    public static String ejercicio07;
    public static String desc07;
    public static String gif07;
    public static String video07;

    public static String ejercicio08;
    public static String desc08;
    public static String gif08;
    public static String video08;

    public static String ejercicio09;
    public static String desc09;
    public static String gif09;
    public static String video09;

    public static String ejercicio10;
    public static String desc10;
    public static String gif10;
    public static String video10;

    public static String ejercicio11;
    public static String desc11;
    public static String gif11;
    public static String video11;

    public static String ejercicio12;
    public static String desc12;
    public static String gif12;
    public static String video12;

    public static String ejercicio13;
    public static String desc13;
    public static String gif13;
    public static String video13;

    public static String ejercicio14;
    public static String desc14;
    public static String gif14;
    public static String video14;

    public static String ejercicio15;
    public static String desc15;
    public static String gif15;
    public static String video15;

    /**
     * Views are looked up by id here, so every id used below must exist in
     * activity_clase_est_planes.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // lock to portrait mode
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_clase_est_planes);

        // nDia goes to setText as a plain string. The textDia, textRutina, textCoach, textDesc and
        // textPlanes ids go through setText(int) and are resolved as string resources.
        nDia="27";
        textDia=R.string.dia27;
        textRutina=R.string.est_warm_09;
        textCoach=R.string.est_plans_05_desc;
        textDesc=R.string.Desc_estiramientob;
        textPlanes=R.string.est_plans_05;
        imagenFondo= R.drawable.est_plans_05;
        ((ImageView) findViewById(R.id.image)).setImageResource(imagenFondo);
        ((TextView) findViewById(R.id.titulo)).setText(textRutina);
        ((TextView) findViewById(R.id.desc)).setText(textDesc);
        ((TextView) findViewById(R.id.textDia)).setText(nDia);

        // These are text for labels only. Changing them alters what the rows and dialog show, but
        // not how long the countdown lasts.
        timeSerie="20";
        timePause="15";

        // Slot 01 matters beyond its row, because onFinish speaks ejercicio01 when the countdown
        // ends.
        ejercicio01= getResources().getString(R.string.est_27);
        desc01=getResources().getString(R.string.Desc_est_27);
        gif01="est_27.gif";
        video01 = Videos.est_27;

        ejercicio02= getResources().getString(R.string.est_26);
        desc02=getResources().getString(R.string.Desc_est_26);
        gif02="est_26.gif";
        video02 = Videos.est_26;

        ejercicio03= getResources().getString(R.string.est_20);
        desc03=getResources().getString(R.string.Desc_est_20);
        gif03="est_20.gif";
        video03 = Videos.est_20;

        ejercicio04= getResources().getString(R.string.est_19);
        desc04=getResources().getString(R.string.Desc_est_19);
        gif04="est_19.gif";
        video04 = Videos.est_19;

        ejercicio05= getResources().getString(R.string.est_11);
        desc05=getResources().getString(R.string.Desc_est_11);
        gif05="est_11.gif";
        video05 = Videos.est_11;

        ejercicio06= getResources().getString(R.string.est_10);
        desc06=getResources().getString(R.string.Desc_est_10);
        gif06="est_10.gif";
        video06 = Videos.est_10;

        ejercicio07= getResources().getString(R.string.est_46);
        desc07=getResources().getString(R.string.Desc_est_46);
        gif07="est_46.gif";
        video07 = Videos.est_46;

        ejercicio08= getResources().getString(R.string.est_45);
        desc08=getResources().getString(R.string.Desc_est_45);
        gif08="est_45.gif";
        video08 = Videos.est_45;

        ejercicio09= getResources().getString(R.string.est_30);
        desc09=getResources().getString(R.string.Desc_est_30);
        gif09="est_30.gif";
        video09 = Videos.est_30;

        // Slots 10 to 15 reuse the same six exercises as slots 01 to 06, in the same order. The
        // order runs est_27, 26, 20, 19, 11 and 10, then 46, 45 and 30, then the first six again.
        // Rows 10 and 01, for example, open identical detail screens.
        ejercicio10= getResources().getString(R.string.est_27);
        desc10=getResources().getString(R.string.Desc_est_27);
        gif10="est_27.gif";
        video10 = Videos.est_27;

        ejercicio11= getResources().getString(R.string.est_26);
        desc11=getResources().getString(R.string.Desc_est_26);
        gif11="est_26.gif";
        video11 = Videos.est_26;

        ejercicio12= getResources().getString(R.string.est_20);
        desc12=getResources().getString(R.string.Desc_est_20);
        gif12="est_20.gif";
        video12 = Videos.est_20;

        ejercicio13= getResources().getString(R.string.est_19);
        desc13=getResources().getString(R.string.Desc_est_19);
        gif13="est_19.gif";
        video13 = Videos.est_19;

        ejercicio14= getResources().getString(R.string.est_11);
        desc14=getResources().getString(R.string.Desc_est_11);
        gif14="est_11.gif";
        video14 = Videos.est_11;

        ejercicio15= getResources().getString(R.string.est_10);
        desc15=getResources().getString(R.string.Desc_est_10);
        gif15="est_10.gif";
        video15 = Videos.est_10;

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


        // Each GIF block opens the asset by its file name, reads every byte with
        // IOUtils.toByteArray, hands the bytes to the GifImageView and starts it. An IOException
        // is swallowed, which leaves only that view empty while the later blocks still run.
        GifImageView gifView01 = findViewById(R.id.gif01);
        try {
            InputStream inputStream = getAssets().open(gif01);
            byte[] bytes = IOUtils.toByteArray(inputStream);
            gifView01.setBytes(bytes);
            gifView01.startAnimation();
        } catch (IOException ex) {
        }

        GifImageView gifView02 = findViewById(R.id.gif02);
        try {
            InputStream inputStream = getAssets().open(gif02);
            byte[] bytes = IOUtils.toByteArray(inputStream);
            gifView02.setBytes(bytes);
            gifView02.startAnimation();
        } catch (IOException ex) {
        }

        GifImageView gifView03 = findViewById(R.id.gif03);
        try {
            InputStream inputStream = getAssets().open(gif03);
            byte[] bytes = IOUtils.toByteArray(inputStream);
            gifView03.setBytes(bytes);
            gifView03.startAnimation();
        } catch (IOException ex) {
        }

        GifImageView gifView04 = findViewById(R.id.gif04);
        try {
            InputStream inputStream = getAssets().open(gif04);
            byte[] bytes = IOUtils.toByteArray(inputStream);
            gifView04.setBytes(bytes);
            gifView04.startAnimation();
        } catch (IOException ex) {
        }

        GifImageView gifView05 = findViewById(R.id.gif05);
        try {
            InputStream inputStream = getAssets().open(gif05);
            byte[] bytes = IOUtils.toByteArray(inputStream);
            gifView05.setBytes(bytes);
            gifView05.startAnimation();
        } catch (IOException ex) {
        }

        GifImageView gifView06= findViewById(R.id.gif06);
        try {
            InputStream inputStream = getAssets().open(gif06);
            byte[] bytes = IOUtils.toByteArray(inputStream);
            gifView06.setBytes(bytes);
            gifView06.startAnimation();
        } catch (IOException ex) {
        }

        GifImageView gifView07 = findViewById(R.id.gif07);
        try {
            InputStream inputStream = getAssets().open(gif07);
            byte[] bytes = IOUtils.toByteArray(inputStream);
            gifView07.setBytes(bytes);
            gifView07.startAnimation();
        } catch (IOException ex) {
        }

        GifImageView gifView08 = findViewById(R.id.gif08);
        try {
            InputStream inputStream = getAssets().open(gif08);
            byte[] bytes = IOUtils.toByteArray(inputStream);
            gifView08.setBytes(bytes);
            gifView08.startAnimation();
        } catch (IOException ex) {
        }

        GifImageView gifView09 = findViewById(R.id.gif09);
        try {
            InputStream inputStream = getAssets().open(gif09);
            byte[] bytes = IOUtils.toByteArray(inputStream);
            gifView09.setBytes(bytes);
            gifView09.startAnimation();
        } catch (IOException ex) {
        }

        GifImageView gifView10= findViewById(R.id.gif10);
        try {
            InputStream inputStream = getAssets().open(gif10);
            byte[] bytes = IOUtils.toByteArray(inputStream);
            gifView10.setBytes(bytes);
            gifView10.startAnimation();
        } catch (IOException ex) {
        }

        GifImageView gifView11 = findViewById(R.id.gif11);
        try {
            InputStream inputStream = getAssets().open(gif11);
            byte[] bytes = IOUtils.toByteArray(inputStream);
            gifView11.setBytes(bytes);
            gifView11.startAnimation();
        } catch (IOException ex) {
        }

        GifImageView gifView12= findViewById(R.id.gif12);
        try {
            InputStream inputStream = getAssets().open(gif12);
            byte[] bytes = IOUtils.toByteArray(inputStream);
            gifView12.setBytes(bytes);
            gifView12.startAnimation();
        } catch (IOException ex) {
        }

        GifImageView gifView13 = findViewById(R.id.gif13);
        try {
            InputStream inputStream = getAssets().open(gif13);
            byte[] bytes = IOUtils.toByteArray(inputStream);
            gifView13.setBytes(bytes);
            gifView13.startAnimation();
        } catch (IOException ex) {
        }

        GifImageView gifView14= findViewById(R.id.gif14);
        try {
            InputStream inputStream = getAssets().open(gif14);
            byte[] bytes = IOUtils.toByteArray(inputStream);
            gifView14.setBytes(bytes);
            gifView14.startAnimation();
        } catch (IOException ex) {
        }

        // Last of the fifteen GIF blocks. A missing asset here has the same effect as in the
        // others: that row shows no animation.
        GifImageView gifView15 = findViewById(R.id.gif15);
        try {
            InputStream inputStream = getAssets().open(gif15);
            byte[] bytes = IOUtils.toByteArray(inputStream);
            gifView15.setBytes(bytes);
            gifView15.startAnimation();
        } catch (IOException ex) {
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

        // Whole LinearLayout rows act as the tap targets for the exercises. Row N is wired to the
        // fields of slot N.
        LinearLayout buttonEjer01 = findViewById(R.id.layoutEjer01);
        LinearLayout buttonEjer02 = findViewById(R.id.layoutEjer02);
        LinearLayout buttonEjer03 = findViewById(R.id.layoutEjer03);
        LinearLayout buttonEjer04 = findViewById(R.id.layoutEjer04);
        LinearLayout buttonEjer05 = findViewById(R.id.layoutEjer05);
        LinearLayout buttonEjer06 = findViewById(R.id.layoutEjer06);
        LinearLayout buttonEjer07 = findViewById(R.id.layoutEjer07);
        LinearLayout buttonEjer08 = findViewById(R.id.layoutEjer08);
        LinearLayout buttonEjer09 = findViewById(R.id.layoutEjer09);
        LinearLayout buttonEjer10 = findViewById(R.id.layoutEjer10);
        LinearLayout buttonEjer11 = findViewById(R.id.layoutEjer11);
        LinearLayout buttonEjer12 = findViewById(R.id.layoutEjer12);
        LinearLayout buttonEjer13 = findViewById(R.id.layoutEjer13);
        LinearLayout buttonEjer14 = findViewById(R.id.layoutEjer14);
        LinearLayout buttonEjer15 = findViewById(R.id.layoutEjer15);

        // Every row handler sets both flags before it leaves, so a running countdown cancels at
        // its next tick and onFinish does nothing. Because isPaused is already true when onPause
        // runs, resumeCountdown stays false. After coming back, the user must press start, which
        // continues from timeRemaining. Extras use the keys titulo, desc, gif and video.
        buttonEjer01.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View Ejer01) {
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

        buttonEjer02.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View Ejer02) {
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

        buttonEjer03.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View Ejer03) {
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

        buttonEjer04.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View Ejer04) {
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

        buttonEjer05.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View Ejer05) {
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

        buttonEjer06.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View Ejer06) {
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

        buttonEjer07.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View Ejer07) {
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

        buttonEjer08.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View Ejer08) {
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

        buttonEjer09.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View Ejer09) {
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

        // Sends the same four values as row 01, because slot 10 repeats slot 01.
        buttonEjer10.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View Ejer10) {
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

        buttonEjer11.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View Ejer11) {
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

        buttonEjer12.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View Ejer12) {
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

        buttonEjer13.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View Ejer13) {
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

        buttonEjer14.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View Ejer14) {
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

        // Like the other rows, this one stops the countdown before opening the detail screen.
        buttonEjer15.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View Ejer15) {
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


        // The flip makes the bar fill and empty from the opposite side, with the same progress
        // values.
        progressBar = findViewById(R.id.progressBar);
        progressBar.setRotation(180);

        textView = findViewById(R.id.timer);
        textView2 = findViewById(R.id.timer2);
        // This label is cleared on the first active tick and is not set again.
        textView2.setText(R.string.start);

        // Initialised once per activity instance, before any button can queue speech.
        ttsManager = new TTSManager();
        ttsManager.init(this);

        ImageView buttonClose = findViewById(R.id.buttonClose);
        buttonClose.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // Closing goes through onBackPressed, so it cancels the countdown and opens
                // Plan5Est rather than only finishing.
                onBackPressed();
            }
        });

        ImageView buttonMenu = findViewById(R.id.buttonMenu);
        buttonMenu.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // Unlike the info and settings buttons, opening the menu leaves isPaused
                // unchanged, so a running countdown keeps going behind the menu.
                new DialogMenu(Dia27.this);

            }
        });

        ImageView buttonSettings = findViewById(R.id.buttonEditar);
        buttonSettings.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // Only isPaused is set. onPause then sees a paused timer and records no resume, so
                // the countdown stays stopped after settings close.
                isPaused = true;
                startActivity(new Intent(getApplication(), UserSettingsActivity.class));
            }
        });
        
        // Loaded once here. The timer callbacks read it later, so values changed in
        // UserSettingsActivity are picked up on the next read.
        sharedPref = PreferenceManager.getDefaultSharedPreferences(this);

        ImageView buttonInfo = findViewById(R.id.buttonInfo);
        buttonInfo.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                // The pause is set before the dialog opens. Dismissing the dialog does not restart
                // the countdown.
                new DialogInfo(Dia27.this);

            }
        });

        ImageView buttonStart = findViewById(R.id.continuar);
        buttonStart.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // Each press rebuilds the timer from timeRemaining. A press while already counting
                // cancels the old timer and continues from the last tick.
                start();
            }
        });

        ImageView buttonPause = findViewById((R.id.pausa));
        buttonPause.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // The pause notice is spoken only when the voz preference is on (default true).
                // isPaused is set either way.
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }
                // The timer is not cancelled here. The next onTick, within about 100 ms, sees the
                // flag and cancels it. The label and bar keep the last value shown.
                isPaused = true;
            }
        });

        // The launch intent goes to onNewIntent only at the end of setup, after every view and
        // listener exists.
        Intent intent = getIntent();
        onNewIntent(intent);
    }

    /**
     * Clears both flags, replaces any existing timer with a new one over timeRemaining, and speaks
     * the start2 message if voz is on. Calling it again resumes rather than restarts: pausing at
     * 6432 ms and pressing start counts down from 6432.
     */
    private void start() {
        isPaused = false;
        isCanceled = false;

        // On the first press this is 10000. After a pause it is the value stored by the last
        // active tick.
        long timeInMilliseconds=timeRemaining;

        // Each call builds a new timer that ticks every 100 ms from the remaining time. The next
        // call cancels it; otherwise it is stopped only through the isPaused and isCanceled flags
        // checked in onTick.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        countDownTimer = new CountDownTimer(timeInMilliseconds, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Cancelling inside onTick is how both flags stop the countdown, so a stop can lag
                // by up to one tick interval.
                if (isPaused || isCanceled) {
                    cancel();
                } else {
                    // Integer division truncates the seconds: 6432 ms shows 6, and the last second
                    // shows 0.
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    textView2.setText("");

                    // 6432 ms becomes progress 64. This value ties the bar to the 10000 ms default
                    // of timeRemaining.
                    int progress = (int) (millisUntilFinished / 100);
                    progressBar.setProgress(progress);

                    // Saved only on ticks that pass the flag check, so the resume point matches
                    // what the screen last showed.
                    timeRemaining = millisUntilFinished;
                }
            }

            @Override
            public void onFinish() {
                // The guard covers a finish that arrives after a pause, back press or row tap, so
                // it cannot open the routine.
                if (isPaused || isCanceled) return;
                String voice_ok = "";
                if(sharedPref.getBoolean("pito",true)){
                    SoundPool.playWhistle(getApplicationContext());
                }
                if (sharedPref.getBoolean("voz",true)){
                // Announces the first exercise by name before the routine screen opens.
                voice_ok = ejercicio01;
                ttsManager.initQueue(voice_ok);}
                // The bar is cleared explicitly because the last tick can leave a small nonzero
                // value.
                progressBar.setProgress(0);

                Intent start = new Intent(Dia27.this, ActivityFrags.class);
                startActivity(start);
                overridePendingTransition(0, 0);
                // finishAffinity closes this activity and those below it in the task with the same
                // affinity, so back from ActivityFrags does not return here.
                finishAffinity();
            }
        }.start();

        //sounds
        if(sharedPref.getBoolean("voz",true)){
        // Spoken on every call, including the automatic restart from onResume.
        ttsManager.initQueue(getResources().getString(R.string.start2));
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // A countdown still running stops while the screen is hidden, so it cannot open the
        // routine in the background. onResume starts it again.
        resumeCountdown = countDownTimer != null && !isPaused && !isCanceled;
        // Setting isPaused makes the running timer cancel at its next tick, which keeps onFinish
        // from launching ActivityFrags while hidden.
        if (resumeCountdown) isPaused = true;
    }

    @Override
    protected void onResume() {
        // The flag is cleared before start, so a repeated onResume does not build a second timer.
        // start itself clears isPaused again.
        super.onResume();
        if (resumeCountdown) {
            resumeCountdown = false;
            start();
        }
    }

    @Override
    public void onBackPressed() {
        // isCanceled is set first, so a running timer stops at its next tick and its onFinish
        // exits early instead of opening ActivityFrags after this screen closes.
        isCanceled = true;
        finish();
        // Back always lands on the plan's list screen instead of whatever activity launched this
        // one.
        startActivity(new Intent(this, Plan5Est.class));
    }

    /**
     * Inner helper whose constructor builds and shows a bottom-aligned, untitled info dialog,
     * filled from the static routine fields. It keeps no reference to the dialog after showing it.
     */
    public class DialogInfo {
        DialogInfo(Context context) {
            final Dialog dialog = new Dialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(true);
            // A transparent window background leaves only the layout's own drawing visible.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.dialog_info_planes_rutina);
            // The dialog spans the full screen width, and its height follows the content of
            // dialog_info_planes_rutina.
            dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);//set width and height
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            dialog.getWindow().setGravity(Gravity.BOTTOM);

            TextView textNumberDia = dialog.findViewById(R.id.textDia);
            textNumberDia.setText(nDia);
            TextView textPlanesInt = dialog.findViewById(R.id.textPlanes);
            // textPlanes, textRutina, textDesc and textCoach are resource ids and resolve through
            // setText(int). nDia and the two time strings are set as literal text.
            textPlanesInt.setText(textPlanes);
            TextView textPlanInt = dialog.findViewById(R.id.textRutina);
            textPlanInt.setText(textRutina);
            TextView textDescInt = dialog.findViewById(R.id.textDesc);
            textDescInt.setText(textDesc);
            TextView textTimeExInt = dialog.findViewById(R.id.textTimeEx);
            // Shows the same string as the rows' seconds labels. The rest time beside it appears
            // only in this dialog.
            textTimeExInt.setText(timeSerie);
            TextView textTimeRestInt = dialog.findViewById(R.id.textTimeRest);
            textTimeRestInt.setText(timePause);
            TextView textCoachInt = dialog.findViewById(R.id.textCoach);
            textCoachInt.setText(textCoach);

            Button buttonOk = dialog.findViewById(R.id.buttonOk);
            buttonOk.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View Ok) {
                    // Dismissing only closes the dialog. The countdown stays paused because the
                    // info button set isPaused before opening it.
                    dialog.dismiss();
                }
            });
            // The dialog can also be dismissed by back or an outside tap, since it was made
            // cancelable.
            dialog.show();
        }
    }
}
