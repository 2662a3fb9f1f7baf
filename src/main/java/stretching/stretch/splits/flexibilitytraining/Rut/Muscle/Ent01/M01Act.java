/*
 * Runs one stretching routine screen with fifteen exercise slots and a start countdown before the
 * routine proper. onCreate fills public static fields with each slot's title, description, GIF
 * asset name and video value, then builds the list, the looping GIFs and the click handlers from
 * them. Taps on a row open DetailActCls for that slot. The continue button calls start(), which
 * runs a countdown whose onFinish opens ActivityFrags and closes this task. The flags isPaused and
 * isCanceled are shared by the buttons, the lifecycle methods and the timer callbacks, and they
 * are the only way any of them stops a running countdown.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Muscle.Ent01;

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
import stretching.stretch.splits.flexibilitytraining.MainActivity;
import stretching.stretch.splits.flexibilitytraining.R;
import stretching.stretch.splits.flexibilitytraining.Rut.AConfig.DetailActCls;
import stretching.stretch.splits.flexibilitytraining.Rut.AConfig.SoundPool;
import stretching.stretch.splits.flexibilitytraining.Rut.AConfig.UserSettingsActivity;
import stretching.stretch.splits.flexibilitytraining.Rut.AConfig.helper.CountDownTimer;
import stretching.stretch.splits.flexibilitytraining.Rut.AConfig.helper.TTSManager;
import stretching.stretch.splits.flexibilitytraining.Rut.Muscle.Ent01.exercise.ActivityFrags;
import stretching.stretch.splits.flexibilitytraining.Videos;

public class M01Act extends AppCompatActivity {

    /**
     * Default preferences, read at tap time and inside the timer callbacks; the key "voz" gates
     * every spoken prompt and "pito" gates the whistle, both defaulting to true when the key is
     * absent.
     */
    private SharedPreferences sharedPref;

    /**
     * Exercise titles for the fifteen slots, loaded from string resources in onCreate; being
     * static, they keep the values written by the most recent onCreate of any instance.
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
     * Shown as text only, in every secs view and in the info dialog; the countdown in start() does
     * not read them and takes its length from timeRemaining instead.
     */
    public static String timeSerie;
    public static String timePause;
    /**
     * Description text for each slot, sent to DetailActCls as the "desc" extra when that row is
     * tapped.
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
     * Asset file names, opened through getAssets() in onCreate and also sent as the "gif" extra; a
     * name with no matching asset leaves that slot's GIF view empty.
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
     * Values copied from the Videos class and sent to DetailActCls as the "video" extra; this
     * class never reads them itself.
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
     * Resource ids rather than text, so setText(int) resolves them to strings; DialogInfo reads
     * them again when it is built.
     */
    public static int textTitulo;
    public static int textCoach;
    public static int textDesc;
    public static int imagenFondo;

    /**
     * Created and initialised in onCreate before any listener can run, so every initQueue call
     * here has a manager to use.
     */
    private TTSManager ttsManager = null;
    private ProgressBar progressBar;
    private TextView textView;
    private TextView textView2;

    /**
     * Set by the pause, info, edit and row taps and by onPause; start() clears it, and the next
     * onTick that sees it cancels the timer.
     */
    private boolean isPaused = false;
    /**
     * Set by row taps and onBackPressed, which leave the screen; like isPaused it makes onTick
     * cancel and makes onFinish return before launching anything.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds still left, starting at 10000 and updated on every tick, so start() after a
     * pause resumes from the last tick value rather than from the full ten seconds.
     */
    private long timeRemaining = 10000;
    /**
     * Holds the last timer built by start(), so a new start() can cancel it first; stays null
     * until the first start.
     */
    private CountDownTimer countDownTimer;
    /**
     * Remembers across onPause/onResume whether a countdown was running when the screen was
     * hidden.
     */
    private boolean resumeCountdown = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Locks the screen to portrait before the layout is set.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_clase);

        // These ids feed both the header views below and DialogInfo, which reads the same static
        // fields later.
        imagenFondo = R.drawable.hiit_06;
        textTitulo = R.string.musculo_1;
        textDesc = R.string.Desc_estiramientoa;
        textCoach = R.string.est_plans_01_coach;

        ((ImageView)findViewById(R.id.image)).setImageResource(imagenFondo);
        ((TextView)findViewById(R.id.titulo)).setText(textTitulo);
        ((TextView)findViewById(R.id.desc)).setText(textDesc);

        // Strings, not numbers, because they are only passed to setText.
        timeSerie = "30";
        timePause = "15";

        // Each block of four lines fills one slot from one exercise key: the est_NN string gives
        // the title, Desc_est_NN the description, "est_NN.gif" the asset and Videos.est_NN the
        // video.
        ejercicio01 = getResources().getString(R.string.est_04);
        desc01 = getResources().getString(R.string.Desc_est_04);
        gif01 = "est_04.gif";
        video01 = Videos.est_04;

        ejercicio02 = getResources().getString(R.string.est_05);
        desc02 = getResources().getString(R.string.Desc_est_05);
        gif02 = "est_05.gif";
        video02 = Videos.est_05;

        ejercicio03 = getResources().getString(R.string.est_30);
        desc03 = getResources().getString(R.string.Desc_est_30);
        gif03 = "est_30.gif";
        video03 = Videos.est_30;

        ejercicio04 = getResources().getString(R.string.est_39);
        desc04 = getResources().getString(R.string.Desc_est_39);
        gif04 = "est_39.gif";
        video04 = Videos.est_39;

        ejercicio05 = getResources().getString(R.string.est_40);
        desc05 = getResources().getString(R.string.Desc_est_40);
        gif05 = "est_40.gif";
        video05 = Videos.est_40;

        ejercicio06 = getResources().getString(R.string.est_50);
        desc06 = getResources().getString(R.string.Desc_est_50);
        gif06 = "est_50.gif";
        video06 = Videos.est_50;

        ejercicio07 = getResources().getString(R.string.est_51);
        desc07 = getResources().getString(R.string.Desc_est_51);
        gif07 = "est_51.gif";
        video07 = Videos.est_51;

        // Slots 8 to 14 repeat the seven exercises of slots 1 to 7 in the same order, so the list
        // shows the sequence twice.
        ejercicio08 = getResources().getString(R.string.est_04);
        desc08 = getResources().getString(R.string.Desc_est_04);
        gif08 = "est_04.gif";
        video08 = Videos.est_04;

        ejercicio09 = getResources().getString(R.string.est_05);
        desc09 = getResources().getString(R.string.Desc_est_05);
        gif09 = "est_05.gif";
        video09 = Videos.est_05;

        ejercicio10 = getResources().getString(R.string.est_30);
        desc10 = getResources().getString(R.string.Desc_est_30);
        gif10 = "est_30.gif";
        video10 = Videos.est_30;

        ejercicio11 = getResources().getString(R.string.est_39);
        desc11 = getResources().getString(R.string.Desc_est_39);
        gif11 = "est_39.gif";
        video11 = Videos.est_39;

        ejercicio12 = getResources().getString(R.string.est_40);
        desc12 = getResources().getString(R.string.Desc_est_40);
        gif12 = "est_40.gif";
        video12 = Videos.est_40;

        ejercicio13 = getResources().getString(R.string.est_50);
        desc13 = getResources().getString(R.string.Desc_est_50);
        gif13 = "est_50.gif";
        video13 = Videos.est_50;

        ejercicio14 = getResources().getString(R.string.est_51);
        desc14 = getResources().getString(R.string.Desc_est_51);
        gif14 = "est_51.gif";
        video14 = Videos.est_51;

        // Slot 15 holds the first exercise a third time.
        ejercicio15 = getResources().getString(R.string.est_04);
        desc15 = getResources().getString(R.string.Desc_est_04);
        gif15 = "est_04.gif";
        video15 = Videos.est_04;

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

        // Each GIF is read whole into a byte array from the app assets and handed to the view
        // before the animation starts. Every slot has its own try block, so if one asset fails to
        // open or read, only that view stays blank and the later slots still load.
        GifImageView gifView01 = (GifImageView) findViewById(R.id.gif01);
        try {
            gifView01.setBytes(IOUtils.toByteArray(this.getAssets().open(gif01)));
            gifView01.startAnimation();
        } catch (IOException ex){
        }

        GifImageView gifView02 = (GifImageView) findViewById(R.id.gif02);
        try {
            gifView02.setBytes(IOUtils.toByteArray(this.getAssets().open(gif02)));
            gifView02.startAnimation();
        } catch (IOException ex){
        }

        GifImageView gifView03 = (GifImageView) findViewById(R.id.gif03);
        try {
            gifView03.setBytes(IOUtils.toByteArray(this.getAssets().open(gif03)));
            gifView03.startAnimation();
        } catch (IOException ex){
        }

        GifImageView gifView04 = (GifImageView) findViewById(R.id.gif04);
        try {
            gifView04.setBytes(IOUtils.toByteArray(this.getAssets().open(gif04)));
            gifView04.startAnimation();
        } catch (IOException ex){
        }

        GifImageView gifView05 = (GifImageView) findViewById(R.id.gif05);
        try {
            gifView05.setBytes(IOUtils.toByteArray(this.getAssets().open(gif05)));
            gifView05.startAnimation();
        } catch (IOException ex){
        }

        GifImageView gifView06 = (GifImageView) findViewById(R.id.gif06);
        try {
            gifView06.setBytes(IOUtils.toByteArray(this.getAssets().open(gif06)));
            gifView06.startAnimation();
        } catch (IOException ex){
        }

        GifImageView gifView07 = (GifImageView) findViewById(R.id.gif07);
        try {
            gifView07.setBytes(IOUtils.toByteArray(this.getAssets().open(gif07)));
            gifView07.startAnimation();
        } catch (IOException ex){
        }

        GifImageView gifView08 = (GifImageView) findViewById(R.id.gif08);
        try {
            gifView08.setBytes(IOUtils.toByteArray(this.getAssets().open(gif08)));
            gifView08.startAnimation();
        } catch (IOException ex){
        }

        GifImageView gifView09 = (GifImageView) findViewById(R.id.gif09);
        try {
            gifView09.setBytes(IOUtils.toByteArray(this.getAssets().open(gif09)));
            gifView09.startAnimation();
        } catch (IOException ex){
        }

        GifImageView gifView10 = (GifImageView) findViewById(R.id.gif10);
        try {
            gifView10.setBytes(IOUtils.toByteArray(this.getAssets().open(gif10)));
            gifView10.startAnimation();
        } catch (IOException ex){
        }

        GifImageView gifView11 = (GifImageView) findViewById(R.id.gif11);
        try {
            gifView11.setBytes(IOUtils.toByteArray(this.getAssets().open(gif11)));
            gifView11.startAnimation();
        } catch (IOException ex){
        }

        GifImageView gifView12 = (GifImageView) findViewById(R.id.gif12);
        try {
            gifView12.setBytes(IOUtils.toByteArray(this.getAssets().open(gif12)));
            gifView12.startAnimation();
        } catch (IOException ex){
        }

        GifImageView gifView13 = (GifImageView) findViewById(R.id.gif13);
        try {
            gifView13.setBytes(IOUtils.toByteArray(this.getAssets().open(gif13)));
            gifView13.startAnimation();
        } catch (IOException ex){
        }

        GifImageView gifView14 = (GifImageView) findViewById(R.id.gif14);
        try {
            gifView14.setBytes(IOUtils.toByteArray(this.getAssets().open(gif14)));
            gifView14.startAnimation();
        } catch (IOException ex){
        }

        GifImageView gifView15 = (GifImageView) findViewById(R.id.gif15);
        try {
            gifView15.setBytes(IOUtils.toByteArray(this.getAssets().open(gif15)));
            gifView15.startAnimation();
        } catch (IOException ex){
        }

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

        // Each layout is the whole tappable row of one slot; findViewById must find all fifteen
        // ids in activity_clase, or the setOnClickListener calls below throw.
        LinearLayout layoutEjer01 = (LinearLayout) findViewById(R.id.layoutEjer01);
        LinearLayout layoutEjer02 = (LinearLayout) findViewById(R.id.layoutEjer02);
        LinearLayout layoutEjer03 = (LinearLayout) findViewById(R.id.layoutEjer03);
        LinearLayout layoutEjer04 = (LinearLayout) findViewById(R.id.layoutEjer04);
        LinearLayout layoutEjer05 = (LinearLayout) findViewById(R.id.layoutEjer05);
        LinearLayout layoutEjer06 = (LinearLayout) findViewById(R.id.layoutEjer06);
        LinearLayout layoutEjer07 = (LinearLayout) findViewById(R.id.layoutEjer07);
        LinearLayout layoutEjer08 = (LinearLayout) findViewById(R.id.layoutEjer08);
        LinearLayout layoutEjer09 = (LinearLayout) findViewById(R.id.layoutEjer09);
        LinearLayout layoutEjer10 = (LinearLayout) findViewById(R.id.layoutEjer10);
        LinearLayout layoutEjer11 = (LinearLayout) findViewById(R.id.layoutEjer11);
        LinearLayout layoutEjer12 = (LinearLayout) findViewById(R.id.layoutEjer12);
        LinearLayout layoutEjer13 = (LinearLayout) findViewById(R.id.layoutEjer13);
        LinearLayout layoutEjer14 = (LinearLayout) findViewById(R.id.layoutEjer14);
        LinearLayout layoutEjer15 = (LinearLayout) findViewById(R.id.layoutEjer15);

        // Both flags are raised before leaving, so a countdown already running cancels itself on
        // its next tick and its onFinish returns early. The routine is therefore not launched
        // while the detail screen is open.
        layoutEjer01.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                // The keys "titulo", "desc", "gif" and "video" are what this screen sends to
                // DetailActCls for the tapped slot; the other fourteen handlers differ only in
                // slot number.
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

        layoutEjer03.setOnClickListener(new View.OnClickListener() {
            @Override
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

        layoutEjer04.setOnClickListener(new View.OnClickListener() {
            @Override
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

        layoutEjer05.setOnClickListener(new View.OnClickListener() {
            @Override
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

        layoutEjer06.setOnClickListener(new View.OnClickListener() {
            @Override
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

        layoutEjer07.setOnClickListener(new View.OnClickListener() {
            @Override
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

        layoutEjer08.setOnClickListener(new View.OnClickListener() {
            @Override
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

        layoutEjer09.setOnClickListener(new View.OnClickListener() {
            @Override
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

        layoutEjer10.setOnClickListener(new View.OnClickListener() {
            @Override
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

        layoutEjer11.setOnClickListener(new View.OnClickListener() {
            @Override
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

        layoutEjer12.setOnClickListener(new View.OnClickListener() {
            @Override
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

        layoutEjer13.setOnClickListener(new View.OnClickListener() {
            @Override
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

        layoutEjer14.setOnClickListener(new View.OnClickListener() {
            @Override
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

        layoutEjer15.setOnClickListener(new View.OnClickListener() {
            @Override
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

        // Rotating by 180 degrees draws the bar from the opposite edge, so it empties toward that
        // side as the progress value drops each tick.
        progressBar = findViewById(R.id.progressBar);
        progressBar.setRotation(180);

        textView = findViewById(R.id.timer);
        textView2 = findViewById(R.id.timer2);
        // Until the first tick, the main timer view is left unset and timer2 shows the start
        // prompt; onTick clears timer2 once counting begins.
        textView2.setText(R.string.start);

        // The manager is built before any listener can fire, because the pause button and start()
        // queue speech on it.
        ttsManager = new TTSManager();
        ttsManager.init(this);

        ((ImageView)findViewById(R.id.buttonClose)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Uses this class's onBackPressed, so closing also cancels the countdown and opens
                // MainActivity.
                onBackPressed();
            }
        });

        ((ImageView)findViewById(R.id.buttonMenu)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The DialogMenu object is not kept; the countdown is not paused for this menu,
                // unlike the info and edit buttons.
                new DialogMenu(M01Act.this);
            }
        });

        ((ImageView)findViewById(R.id.buttonEditar)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only isPaused is set here, not isCanceled; onPause also pauses a running
                // countdown, and onResume does not resume it because onPause saw isPaused already
                // true, so the user has to tap continue after returning.
                isPaused = true;
                Intent intent = new Intent(getApplication(), UserSettingsActivity.class);
                startActivity(intent);
            }
        });

        // Assigned before onCreate returns, so it is set before any click handler or timer
        // callback can read it.
        sharedPref = PreferenceManager.getDefaultSharedPreferences(this);

        ((ImageView) findViewById(R.id.buttonInfo)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                // The countdown is paused first; dismissing the dialog does not resume it, so the
                // user must tap continue.
                new M01Act.DialogInfo(M01Act.this);
            }
        });

        ((ImageView) findViewById(R.id.continuar)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Serves both as the first start and as resume, since start() continues from
                // timeRemaining.
                start();
            }
        });

        ((ImageView) findViewById(R.id.pausa)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The prompt is queued before the flag is set, and the timer only stops at its
                // next tick, so speech and stop happen close together but not at the same moment.
                if(sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }
                isPaused = true;
            }
        });

        // Passes the launching intent through onNewIntent once, as the last step of setup.
        this.onNewIntent(this.getIntent());
    }

    /**
     * Starts or resumes the countdown. It clears both flags, replaces any earlier timer with a new
     * one built from timeRemaining with a 100 ms tick, and then queues the spoken start prompt. A
     * second call while a timer is running restarts it from the last ticked value instead of
     * running two timers.
     */
    private void start() {
        isPaused = false;
        isCanceled = false;

        // Without this cancel, tapping continue twice would leave two live timers, both updating
        // the views and both able to reach onFinish and open ActivityFrags twice.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        // Built from timeRemaining, not a fixed length: after a pause at 6300 ms, the new timer
        // runs for 6300 ms.
        countDownTimer = new CountDownTimer(timeRemaining, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                // The flags are read here, on a tick. So a pause or cancel takes effect at
                // the next tick, up to 100 ms after the tap.
                if (isPaused || isCanceled) {
                    cancel();
                } else {
                    // Whole seconds left, rounded down: at 9950 ms left the text is "9", and at
                    // 999 ms it is "0".
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    textView2.setText("");
                    // Progress counts tenths of a second, so 10000 ms left gives 100 and 4500 ms
                    // gives 45; the bar's maximum comes from the layout.
                    int progress = (int) (millisUntilFinished / 100);
                    progressBar.setProgress(progress);
                    // Saved on each tick, so a later start() resumes from the last tick value;
                    // anything between that tick and the pause is counted again.
                    timeRemaining = millisUntilFinished;
                }
            }

            @Override
            public void onFinish() {
                // The flags are checked again here, so a countdown that was paused or cancelled
                // never launches the routine from this callback.
                if (isPaused || isCanceled) return;
                // Whistle and speech are each gated by their own preference key, both on unless
                // set to false.
                if(sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getApplicationContext());
                }
                if(sharedPref.getBoolean("voz", true)) {
                    // The spoken name is always slot 1's title, which is also the first exercise
                    // the routine screen is given no other hint of from here.
                    ttsManager.initQueue(ejercicio01);
                }
                progressBar.setProgress(0);
                // ActivityFrags gets no extras; the slot data it may need lives in this class's
                // public static fields.
                Intent intent = new Intent(M01Act.this, ActivityFrags.class);
                M01Act.this.startActivity(intent);
                M01Act.this.overridePendingTransition( 0, 0);
                // With transitions disabled, finishAffinity closes this activity and those below
                // it in the task that share its affinity, so going back from the routine does not
                // return here.
                M01Act.this.finishAffinity();
            }
        }.start();

        // The start prompt is queued after the timer starts, so counting does not wait for speech.
        if(sharedPref.getBoolean("voz", true)) {
            ttsManager.initQueue(getResources().getString(R.string.start2));
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // A countdown still running stops while the screen is hidden, so it cannot open the
        // routine in the background. onResume starts it again.
        resumeCountdown = countDownTimer != null && !isPaused && !isCanceled;
        // isPaused makes the next tick cancel the hidden timer; start() in onResume clears it
        // again.
        if (resumeCountdown) isPaused = true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The flag is cleared before start(), so each hide and show cycle resumes at most once,
        // from timeRemaining.
        if (resumeCountdown) {
            resumeCountdown = false;
            start();
        }
    }

    @Override
    public void onBackPressed() {
        // Raising isCanceled first makes a running timer cancel at its next tick and keeps its
        // onFinish from opening the routine after this screen is gone.
        isCanceled = true;
        finish();
        // MainActivity is started explicitly instead of calling the superclass, so back always
        // leads to the main screen.
        startActivity(new Intent(M01Act.this, MainActivity.class));
    }

    /**
     * Inner class whose constructor builds and shows the dialog right away; callers discard the
     * object, and the dialog reads this activity's static fields for its texts.
     */
    public class DialogInfo {
        DialogInfo(Context c) {
            Dialog dialog = new Dialog(c);
            // The title bar must be removed before setContentView, because window features cannot
            // be requested after content is set.
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(true);
            // The transparent window background lets the dialog_info layout draw its own shape
            // without the default dialog frame behind it.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.dialog_info);
            // Full width and content height, placed at the bottom with the DialogAnimation style,
            // so the dialog sits as a bottom sheet over the screen.
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            dialog.getWindow().setGravity(Gravity.BOTTOM);
            ((TextView)dialog.findViewById(R.id.textRutina)).setText(textTitulo);
            ((TextView)dialog.findViewById(R.id.textDesc)).setText(textDesc);
            ((TextView)dialog.findViewById(R.id.textTimeEx)).setText(timeSerie);
            ((TextView)dialog.findViewById(R.id.textTimeRest)).setText(timePause);
            ((TextView)dialog.findViewById(R.id.textCoach)).setText(textCoach);
            ((Button)dialog.findViewById(R.id.buttonOk)).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                }
            });
            // Shown from the constructor; the OK button dismisses it, and setCancelable(true) also
            // lets the back key close it.
            dialog.show();
        }
    }
}
