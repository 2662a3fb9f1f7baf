/*
 * Shows the start screen for one cool-down stretching plan and runs a ten-second countdown that
 * leads into the routine screen. onCreate fills fifteen exercise rows with a name, a looping GIF
 * read from assets and a seconds label, and each row opens a detail screen. It also wires the
 * header and timer buttons. The countdown runs only after the continue button calls start(). The
 * flags isPaused and isCanceled are shared by the click listeners, the lifecycle callbacks and the
 * timer callbacks, and the timer checks them on each tick to stop itself. When the countdown ends
 * without either flag set, it may whistle and speak, then opens ActivityFrags and finishes this
 * task's activities.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Est.CoolDown.Est06;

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
import stretching.stretch.splits.flexibilitytraining.Rut.Est.CoolDown.CoolDownAct;
import stretching.stretch.splits.flexibilitytraining.Rut.Est.CoolDown.Est06.w.ActivityFrags;
import stretching.stretch.splits.flexibilitytraining.Videos;

public class CoolEnt06 extends AppCompatActivity {

    /**
     * The progress bar and textView show the live countdown. textView2 holds the start prompt
     * until the first tick clears it.
     */
    private ProgressBar progressBar;
    private TextView textView, textView2;

    /**
     * Created in onCreate. Speech is queued through initQueue only while the "voz" preference is
     * on, and that preference defaults to true.
     */
    private TTSManager ttsManager = null;
    /**
     * Set by the pause, info and settings buttons, by the exercise rows and by onPause. It is read
     * on every tick, so the running timer cancels itself on its next tick rather than at the
     * moment a listener sets the flag.
     */
    private boolean isPaused = false;
    /**
     * Set when leaving through an exercise row or the back path. Both flags are reset to false
     * only in start().
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left before the routine opens. It starts at 10000 (10 s) and is overwritten on
     * every tick, so a later start() continues from the last tick. For example, a countdown paused
     * at 6200 restarts from 6200 and shows 6.
     */
    private long timeRemaining = 10000;
    /**
     * Kept so start() can cancel the previous timer before creating a new one. It stays non-null
     * after the first start, and onPause relies on that to tell whether a countdown was ever
     * begun.
     */
    private CountDownTimer countDownTimer;
    /**
     * Written in onPause and consumed in onResume. It is true only when a countdown was running
     * unpaused at the moment the screen was hidden.
     */
    private boolean resumeCountdown = false;
    /**
     * Default shared preferences. The keys "voz" (speech) and "pito" (whistle) are read in several
     * places, and both default to true when unset.
     */
    private SharedPreferences sharedPref;

    /**
     * These fields are static, so every onCreate overwrites them and they outlive the instance.
     * Any code reading them sees the values from the most recently created screen.
     */
    public static String desc01;
    public static String desc02;
    public static String desc03;
    public static String desc04;
    public static String desc05;
    public static String desc06;
    public static String desc07;
    public static String desc08;
    public static String desc09;
    public static String desc10;
    public static String desc11;
    public static String desc12;
    public static String desc13;
    public static String desc14;
    public static String desc15;
    /**
     * Exercise names shown in the row titles and passed as the "titulo" extra. ejercicio01 is also
     * spoken when the countdown finishes.
     */
    public static String ejercicio01;
    public static String ejercicio02;
    public static String ejercicio03;
    public static String ejercicio04;
    public static String ejercicio05;
    public static String ejercicio06;
    public static String ejercicio07;
    public static String ejercicio08;
    public static String ejercicio09;
    public static String ejercicio10;
    public static String ejercicio11;
    public static String ejercicio12;
    public static String ejercicio13;
    public static String ejercicio14;
    public static String ejercicio15;
    /**
     * Asset file names. Each one is opened with getAssets() for its row's GIF and passed unchanged
     * as the "gif" extra.
     */
    public static String gif01;
    public static String gif02;
    public static String gif03;
    public static String gif04;
    public static String gif05;
    public static String gif06;
    public static String gif07;
    public static String gif08;
    public static String gif09;
    public static String gif10;
    public static String gif11;
    public static String gif12;
    public static String gif13;
    public static String gif14;
    public static String gif15;
    /**
     * Both values are plain text that is displayed and never parsed here. timeSerie fills every
     * seconds label and the info dialog, while timePause appears only in the info dialog. The
     * countdown length comes from timeRemaining, not from these.
     */
    public static String timePause;
    public static String timeSerie;
    /**
     * Copied from Videos constants and passed as the "video" extra of the matching row.
     */
    public static String video01;
    public static String video02;
    public static String video03;
    public static String video04;
    public static String video05;
    public static String video06;
    public static String video07;
    public static String video08;
    public static String video09;
    public static String video10;
    public static String video11;
    public static String video12;
    public static String video13;
    public static String video14;
    public static String video15;
    /**
     * Resource ids, not text. DialogInfo reads textTitulo, textDesc and textCoach again later, so
     * they must be assigned before the info button can be pressed.
     */
    public static int imagenFondo;
    public static int textTitulo;
    public static int textDesc;
    public static int textCoach;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Locking portrait avoids the rotation-driven recreation that would build a new instance
        // with timeRemaining back at 10000.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_clase);

        // Assigned before the views below use them, since the same ids feed both this header and
        // DialogInfo.
        imagenFondo = R.drawable.est_pain_06;
        textTitulo = R.string.est_posWorkout_06;
        textDesc = R.string.Desc_estiramientoa;
        textCoach = R.string.est_plans_04_coach;

        ((ImageView)findViewById(R.id.image)).setImageResource(imagenFondo);
        ((TextView)findViewById(R.id.titulo)).setText(textTitulo);
        ((TextView)findViewById(R.id.desc)).setText(textDesc);

        // DECLARATIONS
        timeSerie = "30";
        timePause = "15";

        // Each exercise is four assignments: a localized name and description from resources, the
        // GIF asset name, and a Videos constant. The number suffix ties together the field group,
        // the row views textNN, gifNN and secsNN, and the layoutEjerNN listener.
        ejercicio01 = getResources().getString(R.string.est_03);
        desc01 = getResources().getString(R.string.Desc_est_03);
        gif01 = "est_03.gif";
        video01 = Videos.est_03;
        ejercicio02 = getResources().getString(R.string.est_04);
        desc02 = getResources().getString(R.string.Desc_est_04);
        gif02 = "est_04.gif";
        video02 = Videos.est_04;
        ejercicio03 = getResources().getString(R.string.est_14);
        desc03 = getResources().getString(R.string.Desc_est_14);
        gif03 = "est_14.gif";
        video03 = Videos.est_14;
        ejercicio04 = getResources().getString(R.string.est_37);
        desc04 = getResources().getString(R.string.Desc_est_37);
        gif04 = "est_37.gif";
        video04 = Videos.est_37;
        ejercicio05 = getResources().getString(R.string.est_38);
        desc05 = getResources().getString(R.string.Desc_est_38);
        gif05 = "est_38.gif";
        video05 = Videos.est_38;
        ejercicio06 = getResources().getString(R.string.est_52);
        desc06 = getResources().getString(R.string.Desc_est_52);
        gif06 = "est_52.gif";
        video06 = Videos.est_52;
        ejercicio07 = getResources().getString(R.string.est_63);
        desc07 = getResources().getString(R.string.Desc_est_63);
        gif07 = "est_63.gif";
        video07 = Videos.est_63;
        ejercicio08 = getResources().getString(R.string.est_75);
        desc08 = getResources().getString(R.string.Desc_est_75);
        gif08 = "est_75.gif";
        video08 = Videos.est_75;
        ejercicio09 = getResources().getString(R.string.est_76);
        desc09 = getResources().getString(R.string.Desc_est_76);
        gif09 = "est_76.gif";
        video09 = Videos.est_76;

        // Exercises 10-15 repeat exercises 01-06
        ejercicio10 = getResources().getString(R.string.est_03);
        desc10 = getResources().getString(R.string.Desc_est_03);
        gif10 = "est_03.gif";
        video10 = Videos.est_03;
        ejercicio11 = getResources().getString(R.string.est_04);
        desc11 = getResources().getString(R.string.Desc_est_04);
        gif11 = "est_04.gif";
        video11 = Videos.est_04;
        ejercicio12 = getResources().getString(R.string.est_14);
        desc12 = getResources().getString(R.string.Desc_est_14);
        gif12 = "est_14.gif";
        video12 = Videos.est_14;
        ejercicio13 = getResources().getString(R.string.est_37);
        desc13 = getResources().getString(R.string.Desc_est_37);
        gif13 = "est_37.gif";
        video13 = Videos.est_37;
        ejercicio14 = getResources().getString(R.string.est_38);
        desc14 = getResources().getString(R.string.Desc_est_38);
        gif14 = "est_38.gif";
        video14 = Videos.est_38;
        ejercicio15 = getResources().getString(R.string.est_52);
        desc15 = getResources().getString(R.string.Desc_est_52);
        gif15 = "est_52.gif";
        video15 = Videos.est_52;

        //TITLES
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

        //GIFS
        GifImageView gifView01 = (GifImageView) findViewById(R.id.gif01);
        // Each block reads the whole GIF asset into memory with IOUtils.toByteArray, gives the
        // bytes to the view and starts its animation. If the asset cannot be opened or read, the
        // IOException is dropped and only that row stays without animation. The other rows still
        // load because each one has its own try.
        try
        {
            InputStream inputStream = getAssets().open(gif01);
            byte[] bytes = IOUtils.toByteArray(inputStream);
            gifView01.setBytes(bytes);
            gifView01.startAnimation();
        }catch (IOException ex){}

        GifImageView gifView02 = (GifImageView) findViewById(R.id.gif02);
        try
        {
            InputStream inputStream = getAssets().open(gif02);
            byte[] bytes = IOUtils.toByteArray(inputStream);
            gifView02.setBytes(bytes);
            gifView02.startAnimation();
        }catch (IOException ex){}

        GifImageView gifView03 = (GifImageView) findViewById(R.id.gif03);
        try
        {
            InputStream inputStream = getAssets().open(gif03);
            byte[] bytes = IOUtils.toByteArray(inputStream);
            gifView03.setBytes(bytes);
            gifView03.startAnimation();
        }catch (IOException ex){}

        GifImageView gifView04 = (GifImageView) findViewById(R.id.gif04);
        try
        {
            InputStream inputStream = getAssets().open(gif04);
            byte[] bytes = IOUtils.toByteArray(inputStream);
            gifView04.setBytes(bytes);
            gifView04.startAnimation();
        }catch (IOException ex){}

        GifImageView gifView05 = (GifImageView) findViewById(R.id.gif05);
        try
        {
            InputStream inputStream = getAssets().open(gif05);
            byte[] bytes = IOUtils.toByteArray(inputStream);
            gifView05.setBytes(bytes);
            gifView05.startAnimation();
        }catch (IOException ex){}

        GifImageView gifView06 = (GifImageView) findViewById(R.id.gif06);
        try
        {
            InputStream inputStream = getAssets().open(gif06);
            byte[] bytes = IOUtils.toByteArray(inputStream);
            gifView06.setBytes(bytes);
            gifView06.startAnimation();
        }catch (IOException ex){}

        GifImageView gifView07 = (GifImageView) findViewById(R.id.gif07);
        try
        {
            InputStream inputStream = getAssets().open(gif07);
            byte[] bytes = IOUtils.toByteArray(inputStream);
            gifView07.setBytes(bytes);
            gifView07.startAnimation();
        }catch (IOException ex){}

        GifImageView gifView08 = (GifImageView) findViewById(R.id.gif08);
        try
        {
            InputStream inputStream = getAssets().open(gif08);
            byte[] bytes = IOUtils.toByteArray(inputStream);
            gifView08.setBytes(bytes);
            gifView08.startAnimation();
        }catch (IOException ex){}

        GifImageView gifView09 = (GifImageView) findViewById(R.id.gif09);
        try
        {
            InputStream inputStream = getAssets().open(gif09);
            byte[] bytes = IOUtils.toByteArray(inputStream);
            gifView09.setBytes(bytes);
            gifView09.startAnimation();
        }catch (IOException ex){}

        GifImageView gifView10 = (GifImageView) findViewById(R.id.gif10);
        try
        {
            InputStream inputStream = getAssets().open(gif10);
            byte[] bytes = IOUtils.toByteArray(inputStream);
            gifView10.setBytes(bytes);
            gifView10.startAnimation();
        }catch (IOException ex){}

        GifImageView gifView11 = (GifImageView) findViewById(R.id.gif11);
        try
        {
            InputStream inputStream = getAssets().open(gif11);
            byte[] bytes = IOUtils.toByteArray(inputStream);
            gifView11.setBytes(bytes);
            gifView11.startAnimation();
        }catch (IOException ex){}

        GifImageView gifView12 = (GifImageView) findViewById(R.id.gif12);
        try
        {
            InputStream inputStream = getAssets().open(gif12);
            byte[] bytes = IOUtils.toByteArray(inputStream);
            gifView12.setBytes(bytes);
            gifView12.startAnimation();
        }catch (IOException ex){}

        GifImageView gifView13 = (GifImageView) findViewById(R.id.gif13);
        try
        {
            InputStream inputStream = getAssets().open(gif13);
            byte[] bytes = IOUtils.toByteArray(inputStream);
            gifView13.setBytes(bytes);
            gifView13.startAnimation();
        }catch (IOException ex){}

        GifImageView gifView14 = (GifImageView) findViewById(R.id.gif14);
        try
        {
            InputStream inputStream = getAssets().open(gif14);
            byte[] bytes = IOUtils.toByteArray(inputStream);
            gifView14.setBytes(bytes);
            gifView14.startAnimation();
        }catch (IOException ex){}

        GifImageView gifView15 = (GifImageView) findViewById(R.id.gif15);
        try
        {
            InputStream inputStream = getAssets().open(gif15);
            byte[] bytes = IOUtils.toByteArray(inputStream);
            gifView15.setBytes(bytes);
            gifView15.startAnimation();
        }catch (IOException ex){}

        //TIMES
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

        // CLASES
        LinearLayout ejerLayout01 = (LinearLayout) findViewById(R.id.layoutEjer01);
        // Every row layout is looked up here and gets its own click listener below. The listeners
        // read the static fields at click time, not the values captured now.
        LinearLayout ejerLayout02 = (LinearLayout) findViewById(R.id.layoutEjer02);
        LinearLayout ejerLayout03 = (LinearLayout) findViewById(R.id.layoutEjer03);
        LinearLayout ejerLayout04 = (LinearLayout) findViewById(R.id.layoutEjer04);
        LinearLayout ejerLayout05 = (LinearLayout) findViewById(R.id.layoutEjer05);
        LinearLayout ejerLayout06 = (LinearLayout) findViewById(R.id.layoutEjer06);
        LinearLayout ejerLayout07 = (LinearLayout) findViewById(R.id.layoutEjer07);
        LinearLayout ejerLayout08 = (LinearLayout) findViewById(R.id.layoutEjer08);
        LinearLayout ejerLayout09 = (LinearLayout) findViewById(R.id.layoutEjer09);
        LinearLayout ejerLayout10 = (LinearLayout) findViewById(R.id.layoutEjer10);
        LinearLayout ejerLayout11 = (LinearLayout) findViewById(R.id.layoutEjer11);
        LinearLayout ejerLayout12 = (LinearLayout) findViewById(R.id.layoutEjer12);
        LinearLayout ejerLayout13 = (LinearLayout) findViewById(R.id.layoutEjer13);
        LinearLayout ejerLayout14 = (LinearLayout) findViewById(R.id.layoutEjer14);
        LinearLayout ejerLayout15 = (LinearLayout) findViewById(R.id.layoutEjer15);

        // Both flags are set before the detail screen opens. A running countdown then cancels on
        // its next tick, and its onFinish returns instead of opening the routine. Because isPaused
        // is already true when onPause runs, resumeCountdown stays false, so the countdown does
        // not restart on return and the user must press continue.
        ejerLayout01.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                isPaused = true;
                isCanceled = true;
                // The detail screen receives the extras "titulo", "desc", "gif" and "video"; every
                // row listener uses the same four keys.
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", ejercicio01);
                intent.putExtra("desc", desc01);
                intent.putExtra("gif", gif01);
                intent.putExtra("video", video01);
                startActivity(intent);
            }
        });

        ejerLayout02.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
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

        ejerLayout03.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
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

        ejerLayout04.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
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

        ejerLayout05.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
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

        ejerLayout06.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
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

        ejerLayout07.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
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

        ejerLayout08.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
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

        ejerLayout09.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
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

        ejerLayout10.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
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

        ejerLayout11.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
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

        ejerLayout12.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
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

        ejerLayout13.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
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

        ejerLayout14.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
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

        ejerLayout15.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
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

        // CLOCK
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        // The 180-degree rotation makes the bar run from the opposite side. Progress is set to the
        // remaining milliseconds divided by 100, so the initial 10000 maps to 100 and 6200 maps to
        // 62.
        progressBar.setRotation(180f);
        textView = (TextView) findViewById(R.id.timer);
        textView2 = (TextView) findViewById(R.id.timer2);
        // The prompt stays until the first tick replaces it with an empty string, so it is visible
        // only before the countdown has run.
        textView2.setText(R.string.start);
        ttsManager = new TTSManager();
        // Initialised with this activity before any button can call start() or the pause listener,
        // both of which queue speech through it.
        ttsManager.init(this);

        ((ImageView)findViewById(R.id.buttonClose)).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // The close icon takes the same path as the back key: it cancels the countdown,
                // finishes this screen and opens CoolDownAct.
                onBackPressed();
            }
        });

        ((ImageView)findViewById(R.id.buttonMenu)).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Opening the menu changes neither flag, so a running countdown keeps ticking
                // behind the dialog and can still open the routine when it ends.
                new DialogMenu(CoolEnt06.this);
            }
        });

        ((ImageView)findViewById(R.id.buttonEditar)).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Only isPaused is set, so the countdown stops on its next tick. When the user
                // comes back, onResume finds resumeCountdown false and the countdown waits for the
                // continue button.
                isPaused = true;
                startActivity(new Intent(getApplication(), UserSettingsActivity.class));
            }
        });

        // Loaded before any listener that reads it can run and before start() can be called. The
        // info, pause and timer code all read it.
        sharedPref = PreferenceManager.getDefaultSharedPreferences(this);
        ((ImageView)findViewById(R.id.buttonInfo)).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // The countdown is paused before the dialog appears. Dismissing the dialog does
                // not resume it.
                isPaused = true;
                new DialogInfo(CoolEnt06.this);
            }
        });

        ((ImageView)findViewById(R.id.continuar)).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Each press calls start(), which clears both flags and replaces any earlier
                // timer, so repeated presses never leave two timers running. The countdown
                // continues from timeRemaining rather than restarting at ten seconds.
                start();
            }
        });

        ((ImageView)findViewById(R.id.pausa)).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Speech depends on "voz", but isPaused is set either way. The timer therefore
                // stops on its next tick, whether or not the announcement plays.
                if (sharedPref.getBoolean("voz", true))
                {
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }
                isPaused = true;
            }
        });

        onNewIntent(getIntent());
    }

    /**
     * Clears both flags, replaces any existing timer with one that counts down from timeRemaining,
     * and then queues the start announcement. It is called from the continue button and from
     * onResume.
     */
    private void start()
    {
        isPaused = false;
        isCanceled = false;

        // Cancelling the old timer first keeps a second timer from ticking alongside the new one
        // and later firing its own onFinish.
        if (countDownTimer != null)
        {
            countDownTimer.cancel();
        }
        // The timer is created with the remaining time and 100. That step matches the divisor used
        // for the progress value, so each step moves the bar by one unit.
        countDownTimer = new CountDownTimer(timeRemaining, 100)
        {
            public void onTick(long millisUntilFinished)
            {
                // The timer stops itself when a flag is set. timeRemaining is not updated on that
                // tick, so it keeps the last displayed value for the next start().
                if (isPaused || isCanceled)
                {
                    cancel();
                }
                else
                {
                    // Integer division truncates. 7350 shows "7" and sets progress 73, and
                    // anything under 1000 shows "0", so the final second reads 0.
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    textView2.setText("");
                    int progress = (int) (millisUntilFinished / 100);
                    progressBar.setProgress(progress);
                    // Stored after the display update, so a pause resumes from the value the user
                    // last saw.
                    timeRemaining = millisUntilFinished;
                }
            }

            public void onFinish()
            {
                // A finish that arrives after a pause or a back press must not open the routine,
                // so it returns before any sound or navigation.
                if (isPaused || isCanceled) return;
                // The whistle and the voice are controlled separately by "pito" and "voz", and
                // each defaults to on.
                if (sharedPref.getBoolean("pito", true))
                {
                    SoundPool.playWhistle(getApplicationContext());
                }

                if (sharedPref.getBoolean("voz", true))
                {
                    // At the end of the countdown the first exercise's name is spoken, not the
                    // start phrase.
                    ttsManager.initQueue(ejercicio01);
                }

                progressBar.setProgress(0);

                // overridePendingTransition(0, 0) switches screens without an animation.
                // finishAffinity then finishes this activity and those below it in the task with
                // the same affinity, so going back from the routine does not return here.
                Intent intent = new Intent(CoolEnt06.this, ActivityFrags.class);
                startActivity(intent);
                overridePendingTransition(0, 0);
                finishAffinity();
            }
        }.start();

        // The start phrase is queued after the timer has begun. When "voz" is off, nothing is
        // spoken and the countdown still runs.
        if (sharedPref.getBoolean("voz", true))
        {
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
        // The flag is cleared before calling start(). start() clears isPaused, which onPause had
        // set, and continues from the stored timeRemaining.
        if (resumeCountdown) {
            resumeCountdown = false;
            start();
        }
    }

    @Override
    public void onBackPressed()
    {
        // isCanceled makes a running timer cancel itself on its next tick, and makes any pending
        // onFinish return. super.onBackPressed is not called, so this method fully replaces the
        // default back handling.
        isCanceled = true;

        finish();
        // A new CoolDownAct is started after this screen is finished, so back always leads to that
        // screen, whatever launched this one.
        startActivity(new Intent(this, CoolDownAct.class));
    }

    /**
     * An inner class, so it can read the activity's fields. Constructing it builds and shows the
     * dialog at once, and callers keep no reference to it.
     */
    public class DialogInfo
    {
        DialogInfo(Context context)
        {
            final Dialog dialog = new Dialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(true);
            // The transparent window background lets the layout draw its own shape. The dialog
            // spans the full width, sits at the bottom and uses the DialogAnimation style.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.dialog_info);
            dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            dialog.getWindow().setGravity(Gravity.BOTTOM);

            ((TextView)dialog.findViewById(R.id.textRutina)).setText(textTitulo);
            ((TextView)dialog.findViewById(R.id.textDesc)).setText(textDesc);
            ((TextView)dialog.findViewById(R.id.textTimeEx)).setText(timeSerie);
            ((TextView)dialog.findViewById(R.id.textTimeRest)).setText(timePause);
            ((TextView)dialog.findViewById(R.id.textCoach)).setText(textCoach);

            ((Button)dialog.findViewById(R.id.buttonOk)).setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    // Dismissing only closes the dialog. The countdown stays paused until continue
                    // is pressed.
                    dialog.dismiss();
                }
            });

            dialog.show();
        }
    }
}
