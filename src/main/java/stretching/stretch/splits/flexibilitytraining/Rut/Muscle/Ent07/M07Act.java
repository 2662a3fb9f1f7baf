/*
 * Shows one routine's fixed list of fifteen stretches and runs a short countdown before handing
 * off to the exercise screen ActivityFrags. onCreate fills the static fields with titles,
 * descriptions, GIF asset names and video values, binds them to the layout, and wires each row to
 * open DetailActCls with that row's data. The countdown is built by start() from timeRemaining,
 * and the isPaused and isCanceled flags are the shared state that buttons and lifecycle callbacks
 * set to stop it, checked on each tick. A countdown that ends unstopped may whistle and speak,
 * then opens ActivityFrags and calls finishAffinity. Speech and whistle follow the "voz" and
 * "pito" default preferences, which count as on when unset.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Muscle.Ent07;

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
import stretching.stretch.splits.flexibilitytraining.MainActivity;
import stretching.stretch.splits.flexibilitytraining.R;
import stretching.stretch.splits.flexibilitytraining.Rut.AConfig.DetailActCls;
import stretching.stretch.splits.flexibilitytraining.Rut.AConfig.SoundPool;
import stretching.stretch.splits.flexibilitytraining.Rut.AConfig.UserSettingsActivity;
import stretching.stretch.splits.flexibilitytraining.Rut.AConfig.helper.CountDownTimer;
import stretching.stretch.splits.flexibilitytraining.Rut.AConfig.helper.TTSManager;
import stretching.stretch.splits.flexibilitytraining.Rut.Muscle.Ent07.w.ActivityFrags;
import stretching.stretch.splits.flexibilitytraining.Videos;

/**
 * Activity for one routine screen: a list of exercises, each with its own detail screen, plus a
 * start countdown whose progress is kept across pauses in timeRemaining.
 */
public class M07Act extends AppCompatActivity {

    //Declaracion Variables

    public static int textTitulo,textDesc,textCoach;
    /**
     * Drawable resource id for the header image, assigned in onCreate. Like the other static
     * fields it is overwritten on every onCreate, whichever instance runs it.
     */
    public static int imagenFondo;

    /**
     * Exercise and rest lengths as display text; they are only shown in the rows and the info
     * dialog and do not drive the countdown, which uses timeRemaining.
     */
    public static String timeSerie,timePause;

    /**
     * Exercise names, resolved from string resources in onCreate, that fill the rows and are sent
     * as the "titulo" extra; ejercicio01 is also spoken when the countdown ends.
     */
    public static String ejercicio01,ejercicio02,ejercicio03,ejercicio04,ejercicio05;
    public static String ejercicio06,ejercicio07,ejercicio08,ejercicio09,ejercicio10;
    public static String ejercicio11,ejercicio12,ejercicio13,ejercicio14,ejercicio15;

    /**
     * Descriptions sent as the "desc" extra when a row is tapped, paired by number with the
     * ejercicio fields.
     */
    public static String desc01,desc02,desc03,desc04,desc05;
    public static String desc06,desc07,desc08,desc09,desc10;
    public static String desc11,desc12,desc13,desc14,desc15;

    /**
     * Asset file names that onCreate opens from the APK assets to animate the row GIFs; the same
     * name is also sent as the "gif" extra.
     */
    public static String gif01, gif02, gif03,gif04, gif05;
    public static String gif06, gif07, gif08,gif09, gif10;
    public static String gif11, gif12, gif13,gif14, gif15;

    /**
     * Values taken from Videos and sent unchanged as the "video" extra to DetailActCls.
     */
    public static String video01, video02, video03,video04, video05;
    public static String video06, video07, video08,video09, video10;
    public static String video11, video12, video13,video14, video15;


    /**
     * Default shared preferences, read for the "voz" and "pito" switches; assigned in onCreate
     * before any button or timer can read it.
     */
    private SharedPreferences sharedPref;

    //Fin variables

    private ProgressBar progressBar;
    /**
     * textView shows the whole seconds left; textView2 shows the start prompt and is cleared once
     * the countdown ticks.
     */
    private TextView textView,textView2;
    /**
     * Speech helper created and initialised in onCreate; initQueue is used to speak the pause,
     * start and exercise texts.
     */
    private TTSManager ttsManager = null;
    /**
     * Set to stop a running countdown without leaving the screen; the timer notices it on its next
     * tick and cancels itself.
     */
    private boolean isPaused = false;
    /**
     * Set when leaving for a detail screen or going back; both flags are cleared only by start().
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds the countdown still has to run, starting at 10000; updated on each tick so
     * pausing and pressing continue again resumes from the last tick instead of restarting at
     * 10000.
     */
    private long timeRemaining = 10000;
    /**
     * Current timer, null until start() first runs; onPause uses that null to tell whether a
     * countdown was ever started.
     */
    private CountDownTimer countDownTimer;
    /**
     * True only between an onPause that stopped a live countdown and the onResume that restarts
     * it.
     */
    private boolean resumeCountdown = false;


    /**
     * Builds the whole screen in one pass: static content, GIFs, row listeners, timer views,
     * speech and buttons; nothing starts counting until the continue button calls start().
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Locks the screen to portrait, so rotation does not recreate the activity and lose an
        // in-progress countdown.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_clase);

        //region Textos e imagen fondo

        imagenFondo = R.drawable.clases_06;
        // Resource ids are stored rather than strings because TextView.setText accepts an id and
        // DialogInfo reads these same fields later.
        textTitulo = R.string.musculo_13;
        textDesc = R.string.Desc_estiramientoa;
        textCoach = R.string.est_plans_01_coach;

        ((ImageView) findViewById(R.id.image)).setImageResource(imagenFondo);
        ((TextView) findViewById(R.id.titulo)).setText(textTitulo);
        ((TextView) findViewById(R.id.desc)).setText(textDesc);

        //endregion

        timeSerie = "30";
        // Rest length appears only in the info dialog; this screen has no rest phase.
        timePause = "15";

        //region Infomracion Ejercicios

        ejercicio01 = getResources().getString(R.string.est_10);
        // Each exercise is four parallel fields with the same number: name, description, GIF asset
        // name and video value.
        desc01 = getResources().getString(R.string.Desc_est_10);
        gif01 = "est_10.gif";
        video01 = Videos.est_10;

        ejercicio02 = getResources().getString(R.string.est_11);
        desc02 = getResources().getString(R.string.Desc_est_11);
        gif02 = "est_11.gif";
        video02 = Videos.est_11;

        ejercicio03 = getResources().getString(R.string.est_19);
        desc03 = getResources().getString(R.string.Desc_est_19);
        gif03 = "est_19.gif";
        video03 = Videos.est_19;

        ejercicio04 = getResources().getString(R.string.est_20);
        desc04 = getResources().getString(R.string.Desc_est_20);
        gif04 = "est_20.gif";
        video04 = Videos.est_20;

        ejercicio05 = getResources().getString(R.string.est_30);
        desc05 = getResources().getString(R.string.Desc_est_30);
        gif05 = "est_30.gif";
        video05 = Videos.est_30;

        ejercicio06 = getResources().getString(R.string.est_39);
        desc06 = getResources().getString(R.string.Desc_est_39);
        gif06 = "est_39.gif";
        video06 = Videos.est_39;

        ejercicio07 = getResources().getString(R.string.est_40);
        desc07 = getResources().getString(R.string.Desc_est_40);
        gif07 = "est_40.gif";
        video07 = Videos.est_40;

        ejercicio08 = getResources().getString(R.string.est_67);
        desc08 = getResources().getString(R.string.Desc_est_67);
        gif08 = "est_67.gif";
        video08 = Videos.est_67;

        ejercicio09 = getResources().getString(R.string.est_68);
        desc09 = getResources().getString(R.string.Desc_est_68);
        gif09 = "est_68.gif";
        video09 = Videos.est_68;

        // Entries 10 to 15 reuse the resources of entries 1 to 6, so the list repeats those six
        // stretches in the same order.
        ejercicio10 = getResources().getString(R.string.est_10);
        desc10 = getResources().getString(R.string.Desc_est_10);
        gif10 = "est_10.gif";
        video10 = Videos.est_10;

        ejercicio11 = getResources().getString(R.string.est_11);
        desc11 = getResources().getString(R.string.Desc_est_11);
        gif11 = "est_11.gif";
        video11 = Videos.est_11;

        ejercicio12 = getResources().getString(R.string.est_19);
        desc12 = getResources().getString(R.string.Desc_est_19);
        gif12 = "est_19.gif";
        video12 = Videos.est_19;

        ejercicio13 = getResources().getString(R.string.est_20);
        desc13 = getResources().getString(R.string.Desc_est_20);
        gif13 = "est_20.gif";
        video13 = Videos.est_20;

        ejercicio14 = getResources().getString(R.string.est_30);
        desc14 = getResources().getString(R.string.Desc_est_30);
        gif14 = "est_30.gif";
        video14 = Videos.est_30;

        ejercicio15 = getResources().getString(R.string.est_39);
        desc15 = getResources().getString(R.string.Desc_est_39);
        gif15 = "est_39.gif";
        video15 = Videos.est_39;

        //endregion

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

        //region GIFS

        GifImageView gifImageView01 = (GifImageView)findViewById(R.id.gif01);
        // Each GIF is loaded in its own try, so an asset that cannot be opened or read only leaves
        // that one view without an animation and the rest still load. The whole file is read into
        // a byte array and handed to the view before its animation starts.
        try {
            InputStream inputStream = getAssets().open(gif01);
            byte[] bytes = IOUtils.toByteArray(inputStream);
            gifImageView01.setBytes(bytes);
            gifImageView01.startAnimation();
        } catch (IOException ex) {}

        // Same load-and-animate step as gif01, for the second row.
        GifImageView gifImageView02 = (GifImageView)findViewById(R.id.gif02);
        try {
            InputStream inputStream = getAssets().open(gif02);
            byte[] bytes = IOUtils.toByteArray(inputStream);
            gifImageView02.setBytes(bytes);
            gifImageView02.startAnimation();
        } catch (IOException ex) {}

        GifImageView gifImageView03 = (GifImageView)findViewById(R.id.gif03);
        try {
            InputStream inputStream = getAssets().open(gif03);
            byte[] bytes = IOUtils.toByteArray(inputStream);
            gifImageView03.setBytes(bytes);
            gifImageView03.startAnimation();
        } catch (IOException ex) {}

        GifImageView gifImageView04 = (GifImageView)findViewById(R.id.gif04);
        try {
            InputStream inputStream = getAssets().open(gif04);
            byte[] bytes = IOUtils.toByteArray(inputStream);
            gifImageView04.setBytes(bytes);
            gifImageView04.startAnimation();
        } catch (IOException ex) {}

        GifImageView gifImageView05 = (GifImageView)findViewById(R.id.gif05);
        try {
            InputStream inputStream = getAssets().open(gif05);
            byte[] bytes = IOUtils.toByteArray(inputStream);
            gifImageView05.setBytes(bytes);
            gifImageView05.startAnimation();
        } catch (IOException ex) {}

        GifImageView gifImageView06 = (GifImageView)findViewById(R.id.gif06);
        try {
            InputStream inputStream = getAssets().open(gif06);
            byte[] bytes = IOUtils.toByteArray(inputStream);
            gifImageView06.setBytes(bytes);
            gifImageView06.startAnimation();
        } catch (IOException ex) {}

        GifImageView gifImageView07 = (GifImageView)findViewById(R.id.gif07);
        try {
            InputStream inputStream = getAssets().open(gif07);
            byte[] bytes = IOUtils.toByteArray(inputStream);
            gifImageView07.setBytes(bytes);
            gifImageView07.startAnimation();
        } catch (IOException ex) {}

        GifImageView gifImageView08 = (GifImageView)findViewById(R.id.gif08);
        try {
            InputStream inputStream = getAssets().open(gif08);
            byte[] bytes = IOUtils.toByteArray(inputStream);
            gifImageView08.setBytes(bytes);
            gifImageView08.startAnimation();
        } catch (IOException ex) {}

        GifImageView gifImageView09 = (GifImageView)findViewById(R.id.gif09);
        try {
            InputStream inputStream = getAssets().open(gif09);
            byte[] bytes = IOUtils.toByteArray(inputStream);
            gifImageView09.setBytes(bytes);
            gifImageView09.startAnimation();
        } catch (IOException ex) {}

        GifImageView gifImageView10 = (GifImageView)findViewById(R.id.gif10);
        try {
            InputStream inputStream = getAssets().open(gif10);
            byte[] bytes = IOUtils.toByteArray(inputStream);
            gifImageView10.setBytes(bytes);
            gifImageView10.startAnimation();
        } catch (IOException ex) {}

        GifImageView gifImageView11 = (GifImageView)findViewById(R.id.gif11);
        try {
            InputStream inputStream = getAssets().open(gif11);
            byte[] bytes = IOUtils.toByteArray(inputStream);
            gifImageView11.setBytes(bytes);
            gifImageView11.startAnimation();
        } catch (IOException ex) {}

        GifImageView gifImageView12 = (GifImageView)findViewById(R.id.gif12);
        try {
            InputStream inputStream = getAssets().open(gif12);
            byte[] bytes = IOUtils.toByteArray(inputStream);
            gifImageView12.setBytes(bytes);
            gifImageView12.startAnimation();
        } catch (IOException ex) {}

        GifImageView gifImageView13 = (GifImageView)findViewById(R.id.gif13);
        try {
            InputStream inputStream = getAssets().open(gif13);
            byte[] bytes = IOUtils.toByteArray(inputStream);
            gifImageView13.setBytes(bytes);
            gifImageView13.startAnimation();
        } catch (IOException ex) {}

        GifImageView gifImageView14 = (GifImageView)findViewById(R.id.gif14);
        try {
            InputStream inputStream = getAssets().open(gif14);
            byte[] bytes = IOUtils.toByteArray(inputStream);
            gifImageView14.setBytes(bytes);
            gifImageView14.startAnimation();
        } catch (IOException ex) {}

        GifImageView gifImageView15 = (GifImageView)findViewById(R.id.gif15);
        try {
            InputStream inputStream = getAssets().open(gif15);
            byte[] bytes = IOUtils.toByteArray(inputStream);
            gifImageView15.setBytes(bytes);
            gifImageView15.startAnimation();
        } catch (IOException ex) {}

        //endregion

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

        //region ONCLICK INFORMACION EJERCICIOS

        LinearLayout layout01 = (LinearLayout) findViewById(R.id.layoutEjer01);
        // One clickable row per exercise; the ids must exist in activity_clase or the listener
        // calls below fail on a null layout.
        LinearLayout layout02 = (LinearLayout) findViewById(R.id.layoutEjer02);
        LinearLayout layout03 = (LinearLayout) findViewById(R.id.layoutEjer03);
        LinearLayout layout04 = (LinearLayout) findViewById(R.id.layoutEjer04);
        LinearLayout layout05 = (LinearLayout) findViewById(R.id.layoutEjer05);
        LinearLayout layout06 = (LinearLayout) findViewById(R.id.layoutEjer06);
        LinearLayout layout07 = (LinearLayout) findViewById(R.id.layoutEjer07);
        LinearLayout layout08 = (LinearLayout) findViewById(R.id.layoutEjer08);
        LinearLayout layout09 = (LinearLayout) findViewById(R.id.layoutEjer09);
        LinearLayout layout10 = (LinearLayout) findViewById(R.id.layoutEjer10);
        LinearLayout layout11 = (LinearLayout) findViewById(R.id.layoutEjer11);
        LinearLayout layout12 = (LinearLayout) findViewById(R.id.layoutEjer12);
        LinearLayout layout13 = (LinearLayout) findViewById(R.id.layoutEjer13);
        LinearLayout layout14 = (LinearLayout) findViewById(R.id.layoutEjer14);
        LinearLayout layout15 = (LinearLayout) findViewById(R.id.layoutEjer15);

        // Tapping a row stops a running countdown with both flags and opens DetailActCls with that
        // row's four values under the keys "titulo", "desc", "gif" and "video". Because isPaused
        // is already set when onPause runs, the countdown is not restarted on return; the continue
        // button resumes it from timeRemaining.
        layout01.setOnClickListener(new View.OnClickListener() {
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

        // Same as the first row, with the second exercise's data.
        layout02.setOnClickListener(new View.OnClickListener() {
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

        layout03.setOnClickListener(new View.OnClickListener() {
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

        layout04.setOnClickListener(new View.OnClickListener() {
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

        layout05.setOnClickListener(new View.OnClickListener() {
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

        layout06.setOnClickListener(new View.OnClickListener() {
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

        layout07.setOnClickListener(new View.OnClickListener() {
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

        layout08.setOnClickListener(new View.OnClickListener() {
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

        layout09.setOnClickListener(new View.OnClickListener() {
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

        // Last row; like the others it only differs in which numbered fields it sends.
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

        //endregion

        progressBar = (ProgressBar)findViewById(R.id.progressBar);
        // Rotating the bar 180 degrees makes it fill from the opposite side, so a falling progress
        // value shrinks the bar from that end.
        progressBar.setRotation(180);
        textView = (TextView) findViewById(R.id.timer);
        textView2 = (TextView) findViewById(R.id.timer2);
        // The start prompt stays in textView2 until the first tick clears it.
        textView2.setText(R.string.start);

        // Speech must be initialised here because the pause button, start() and onFinish all queue
        // text through it.
        ttsManager = new TTSManager();
        ttsManager.init(this);

        //region Botones ventana

        ((ImageView) findViewById(R.id.buttonClose)).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v)
            {
                // Shares the back button path, which cancels the countdown and returns to
                // MainActivity.
                onBackPressed();
            }
        });

        ((ImageView) findViewById(R.id.buttonMenu)).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v)
            {
                // Constructing DialogMenu with this activity is the whole action; the local
                // variable is not used afterwards.
                DialogMenu dialogMenu = new DialogMenu(M07Act.this);
            }
        });

        ((ImageView) findViewById(R.id.buttonEditar)).setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View v)
            {
                isPaused = true;
                // Only isPaused is set, so the countdown stops and is not auto-resumed when
                // returning from the settings screen.
                startActivity(new Intent(M07Act.this.getApplication(), UserSettingsActivity.class));
            }
        });

        sharedPref = PreferenceManager.getDefaultSharedPreferences(this);

        ((ImageView) findViewById(R.id.buttonInfo)).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v)
            {
                isPaused = true;
                // Opening the dialog does not pause the activity itself, so isPaused is what stops
                // the countdown; it stays stopped after the dialog closes until continue is
                // pressed.
                DialogInfo dialogInfo = new DialogInfo(M07Act.this);
            }
        });

        ((ImageView) findViewById(R.id.continuar)).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v)
            {
                // Starts the countdown the first time, or resumes it from timeRemaining after any
                // pause.
                start();
            }
        });

        ((ImageView) findViewById(R.id.pausa)).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v)
            {
                // Speaks the pause text only when "voz" is on; missing preference counts as on.
                if (sharedPref.getBoolean("voz", true)) {
                    String textoPause = M07Act.this.getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(textoPause);
                }
                // The timer is not cancelled here directly; its next onTick sees the flag and
                // cancels itself.
                isPaused = true;
            }
        });

        //endregion

        onNewIntent(getIntent());
    }

    /**
     * Starts or resumes the countdown: clears both stop flags, replaces any previous timer with a
     * new one built from timeRemaining, then optionally speaks the start text.
     */
    private void start() {

        //SE INICIA COMA =10 SEGUNDOS
        isPaused = false;
        isCanceled = false;
        // Copies the remaining time now, since the new timer's ticks will keep overwriting
        // timeRemaining.
        long timer = timeRemaining;


        //region Tiempo de la Cuenta atras

        if (countDownTimer != null) {
            // Cancelling the old timer first keeps two timers from ticking at once and both
            // writing to the views and timeRemaining.
            countDownTimer.cancel();
        }
        // Built with the remaining milliseconds and 100; each tick checks the stop flags before
        // touching the views.
        countDownTimer = new CountDownTimer(timer, 100)
                {
                    public void onTick(long millisUntilFinished) {
                        // A stop set between ticks is handled here, leaving timeRemaining at the
                        // value of the last tick that ran, which start() then resumes from.
                        if (isPaused || isCanceled) {
                            cancel();
                        }

                        else {
                            // Integer division floors the seconds, e.g. 9950 ms left shows "9".
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            textView2.setText("");

                            // Progress is tenths of a second left, e.g. 9950 ms gives 99 and the
                            // starting 10000 ms gives 100.
                            int progress = (int) (millisUntilFinished / 100);
                            progressBar.setProgress(progress);
                            // Saved on each tick so a later start() resumes near this point rather
                            // than from 10000.
                            timeRemaining = millisUntilFinished;
                        }
                    }

                    public void onFinish() {
                        // A timer stopped by a flag must not open the next screen, so finish does
                        // nothing in that case.
                        if (isPaused || isCanceled) return;

                        // Whistle plays only when "pito" is on, which is the default when unset.
                        if (sharedPref.getBoolean("pito", true)) {
                            SoundPool.playWhistle(getApplicationContext());
                        }

                        if (sharedPref.getBoolean("voz", true)) {
                            // Always the first exercise's name, since ActivityFrags is opened at
                            // the start of the routine.
                            String nombreEjercicio = ejercicio01;
                            ttsManager.initQueue(nombreEjercicio);
                        }

                        progressBar.setProgress(0);
                        // Opens the exercise screen with no animation, then finishAffinity closes
                        // this activity and those below it in the task with the same affinity, so
                        // back does not return here.
                        Intent intent = new Intent(M07Act.this, ActivityFrags.class);
                        startActivity(intent);
                        overridePendingTransition(0, 0);
                        finishAffinity();
                    }
                }.start();
        //endregion

        if (sharedPref.getBoolean("voz", true)) {
            // The start text is queued right after the timer starts, so it is spoken while the
            // countdown runs.
            String preparate = M07Act.this.getResources().getString(R.string.start2);
            ttsManager.initQueue(preparate);
        }
    }

    /**
     * Bottom-anchored dialog that shows the routine's title, description, exercise and rest times
     * and coach text from the static fields; building it also shows it, so callers only construct
     * it.
     */
    public class DialogInfo
    {
        DialogInfo(Context paramActivity)
        {
            // Cancelable dialog without a title bar; the transparent background lets the
            // dialog_info layout draw its own shape.
            final Dialog dialog = new Dialog(paramActivity);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(true);
            // getWindow is called after the dialog exists; the window is full width, wrap-content
            // height, animated with DialogAnimation and pinned to the bottom.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.dialog_info);
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT);
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            dialog.getWindow().setGravity(Gravity.BOTTOM);

            ((TextView) dialog.findViewById(R.id.textRutina)).setText(textTitulo);
            ((TextView) dialog.findViewById(R.id.textDesc)).setText(textDesc);
            ((TextView) dialog.findViewById(R.id.textTimeEx)).setText(timeSerie);
            ((TextView) dialog.findViewById(R.id.textTimeRest)).setText(timePause);
            ((TextView) dialog.findViewById(R.id.textCoach)).setText(textCoach);

            // The OK button only dismisses; it does not clear isPaused, so the countdown still
            // needs the continue button.
            Button buttonOk = (Button)dialog.findViewById(R.id.buttonOk);
            buttonOk.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });

            // Shown immediately, so the constructor is the only call needed to display it.
            dialog.show();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // A countdown still running stops while the screen is hidden, so it cannot open the
        // routine in the background. onResume starts it again.
        resumeCountdown = countDownTimer != null && !isPaused && !isCanceled;
        // Setting isPaused is what actually stops the old timer on its next tick.
        if (resumeCountdown) isPaused = true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The flag is cleared before start() so another onResume without a stop in between does
        // not restart twice.
        if (resumeCountdown) {
            resumeCountdown = false;
            // start() clears isPaused again and builds a new timer from the saved timeRemaining.
            start();
        }
    }

    /**
     * Back always leaves this screen for MainActivity instead of returning to whatever was below
     * it.
     */
    @Override
    public void onBackPressed()
    {
        // Cancelling first makes a running timer stop on its next tick and its onFinish return
        // early, so the routine screen is not opened after leaving.
        isCanceled = true;
        finish();
        // MainActivity is started after finish() is requested; finish only marks this activity to
        // close, so the call still runs.
        startActivity(new Intent(this, MainActivity.class));
    }
}
