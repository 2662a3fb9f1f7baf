/*
 * Runs one stretching day of a training plan: it shows fifteen exercises, a countdown with a
 * progress bar, and spoken cues, then moves on to the routine screen when the countdown ends.
 * onCreate fills the public static exercise fields, binds them to the list views, loads each GIF
 * from the app assets, and wires the buttons. The countdown's state is shared through isPaused,
 * isCanceled, timeRemaining and countDownTimer: start() builds a fresh timer from timeRemaining,
 * ticks write timeRemaining back, and any handler that sets a flag makes the timer stop on its
 * next tick. onPause and onResume use resumeCountdown to stop a running countdown while the screen
 * is hidden and restart it from the saved time.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan1.Dia20;

import android.annotation.SuppressLint;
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
import android.view.ViewGroup.LayoutParams;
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
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan1.Dia20.w.ActivityFrags;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan1.Plan1Est;
import stretching.stretch.splits.flexibilitytraining.Videos;

/**
 * Screen for day 20: it holds the countdown state, and its static fields carry the exercise data
 * that its click handlers and DialogInfo read.
 */
public class Dia20 extends AppCompatActivity {

    /**
     * Speech helper created in onCreate. The pause button, start() and onFinish queue phrases on
     * it only when the "voz" preference is on.
     */
    private TTSManager ttsManager = null;
    private ProgressBar progressBar;
    private TextView textView, textView2;
    /**
     * Default shared preferences. The key "voz" (voice cues) and the key "pito" (end whistle) are
     * both read with a default of true, so the cues play until the user turns them off.
     */
    private SharedPreferences sharedPref;

    // Declare the variables below
    public static String ejercicio01, desc01, ejercicio02, desc02, ejercicio03, desc03, ejercicio04, desc04, ejercicio05, desc05, ejercicio06, desc06, ejercicio07, desc07, ejercicio08, desc08, ejercicio09, desc09, ejercicio10, desc10, ejercicio11, desc11, ejercicio12, desc12, ejercicio13, desc13, ejercicio14, desc14, ejercicio15, desc15;
    /**
     * Asset file names, not resource ids. Each is opened with getAssets().open, so each name must
     * match a file in the assets folder.
     */
    public static String gif01, gif02, gif03, gif04, gif05, gif06, gif07, gif08, gif09, gif10, gif11, gif12, gif13, gif14, gif15;
    /**
     * Values copied from the Videos class and passed unchanged to the detail screen as the "video"
     * extra.
     */
    public static String video01, video02, video03, video04, video05, video06, video07, video08, video09, video10, video11, video12, video13, video14, video15;
    /**
     * Android resource ids (R.string / R.drawable), not text. They are handed straight to setText
     * or setImageResource, here and in DialogInfo.
     */
    public static int textPlanes, imagenFondo, textDia, textRutina, textDesc, textCoach;
    /**
     * Plain strings shown as label text. timeSerie and timePause are only displayed and are never
     * parsed into the countdown, whose length comes from timeRemaining.
     */
    public static String nDia, timeSerie, timePause;

    // Progress Decrease
    private boolean isPaused = false;
    /**
     * Set by the exercise rows and the back button. isPaused alone is set by pause, profile and
     * info. The timer treats both flags alike and stops on either one; onPause also leaves the
     * countdown stopped after either one.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left on the countdown, and the only record of progress across pauses. Each tick
     * overwrites it, and start() builds the next timer from it, so pause-then-play resumes where
     * it stopped rather than at 10 s.
     */
    private long timeRemaining = 10000; // 10 segundos
    /**
     * Null until the first start(). onPause uses the null check to tell "never started" apart from
     * "running".
     */
    private CountDownTimer countDownTimer;
    /**
     * True only between an onPause that stopped a running countdown and the next onResume, which
     * clears it and restarts.
     */
    private boolean resumeCountdown = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Locks the screen to portrait so a rotation does not recreate the activity, which would
        // reset timeRemaining to 10000 and lose the countdown.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_clase_est_planes);

        // Fill in the variables below
        nDia = "20";
        // These ids are stored in static fields because DialogInfo reads them again later, when
        // the info button is tapped.
        textDia = R.string.dia20;
        textRutina  = R.string.est_musc_01;
        textCoach   = R.string.est_flexibility;
        textDesc    = R.string.Desc_estiramientoa;
        textPlanes = R.string.est_plans_01;
        imagenFondo = R.drawable.est_plans_01;
        ImageView image = (ImageView) findViewById(R.id.image);
        image.setImageResource(imagenFondo);
        TextView title = (TextView) findViewById(R.id.titulo);
        title.setText(textRutina);
        TextView desc = (TextView) findViewById(R.id.desc);
        desc.setText(textDesc);
        TextView textDiaa = (TextView) findViewById(R.id.textDia);
        textDiaa.setText(nDia);
        // Both values only label the screen. Changing them does not change the length of the
        // countdown.
        timeSerie = "30";
        timePause = "15";

        // Exercise 1 is also the phrase spoken in onFinish, when the countdown hands off to the
        // routine screen.
        ejercicio01 = getResources().getString(R.string.est_69);
        desc01 = getResources().getString(R.string.Desc_est_69);
        gif01 = "est_69.gif";
        video01 = Videos.est_69;

        ejercicio02 = getResources().getString(R.string.est_63);
        desc02 = getResources().getString(R.string.Desc_est_63);
        gif02 = "est_63.gif";
        video02 = Videos.est_63;

        ejercicio03 = getResources().getString(R.string.est_75);
        desc03 = getResources().getString(R.string.Desc_est_75);
        gif03 = "est_75.gif";
        video03 = Videos.est_75;

        ejercicio04 = getResources().getString(R.string.est_76);
        desc04 = getResources().getString(R.string.Desc_est_76);
        gif04 = "est_76.gif";
        video04 = Videos.est_76;

        ejercicio05 = getResources().getString(R.string.est_19);
        desc05 = getResources().getString(R.string.Desc_est_19);
        gif05 = "est_19.gif";
        video05 = Videos.est_19;

        ejercicio06 = getResources().getString(R.string.est_20);
        desc06 = getResources().getString(R.string.Desc_est_20);
        gif06 = "est_20.gif";
        video06 = Videos.est_20;

        ejercicio07 = getResources().getString(R.string.est_10);
        desc07 = getResources().getString(R.string.Desc_est_10);
        gif07 = "est_10.gif";
        video07 = Videos.est_10;

        ejercicio08 = getResources().getString(R.string.est_11);
        desc08 = getResources().getString(R.string.Desc_est_11);
        gif08 = "est_11.gif";
        video08 = Videos.est_11;

        ejercicio09 = getResources().getString(R.string.est_26);
        desc09 = getResources().getString(R.string.Desc_est_26);
        gif09 = "est_26.gif";
        video09 = Videos.est_26;

        ejercicio10 = getResources().getString(R.string.est_27);
        desc10 = getResources().getString(R.string.Desc_est_27);
        gif10 = "est_27.gif";
        video10 = Videos.est_27;

        ejercicio11 = getResources().getString(R.string.est_02);
        desc11 = getResources().getString(R.string.Desc_est_02);
        gif11 = "est_02.gif";
        video11 = Videos.est_02;

        // Slots 12 and 13 load the same entries as slots 9 and 10 (est_26 and est_27), so these
        // rows show identical text, GIF and video.
        ejercicio12 = getResources().getString(R.string.est_26);
        desc12 = getResources().getString(R.string.Desc_est_26);
        gif12 = "est_26.gif";
        video12 = Videos.est_26;

        ejercicio13 = getResources().getString(R.string.est_27);
        desc13 = getResources().getString(R.string.Desc_est_27);
        gif13 = "est_27.gif";
        video13 = Videos.est_27;

        ejercicio14 = getResources().getString(R.string.est_14);
        desc14 = getResources().getString(R.string.Desc_est_14);
        gif14 = "est_14.gif";
        video14 = Videos.est_14;

        // Slot 15 repeats slot 1 (est_69).
        ejercicio15 = getResources().getString(R.string.est_69);
        desc15 = getResources().getString(R.string.Desc_est_69);
        gif15 = "est_69.gif";
        video15 = Videos.est_69;

        // Each name is placed in the row view of matching number; text01 through text15 must exist
        // in activity_clase_est_planes or findViewById returns null here.
        TextView ejercicio01Text   = (TextView) findViewById(R.id.text01);
        ejercicio01Text.setText(ejercicio01);
        TextView ejercicio02Text   = (TextView) findViewById(R.id.text02);
        ejercicio02Text.setText(ejercicio02);
        TextView ejercicio03Text   = (TextView) findViewById(R.id.text03);
        ejercicio03Text.setText(ejercicio03);
        TextView ejercicio04Text   = (TextView) findViewById(R.id.text04);
        ejercicio04Text.setText(ejercicio04);
        TextView ejercicio05Text   = (TextView) findViewById(R.id.text05);
        ejercicio05Text.setText(ejercicio05);
        TextView ejercicio06Text   = (TextView) findViewById(R.id.text06);
        ejercicio06Text.setText(ejercicio06);
        TextView ejercicio07Text   = (TextView) findViewById(R.id.text07);
        ejercicio07Text.setText(ejercicio07);
        TextView ejercicio08Text   = (TextView) findViewById(R.id.text08);
        ejercicio08Text.setText(ejercicio08);
        TextView ejercicio09Text   = (TextView) findViewById(R.id.text09);
        ejercicio09Text.setText(ejercicio09);
        TextView ejercicio10Text   = (TextView) findViewById(R.id.text10);
        ejercicio10Text.setText(ejercicio10);
        TextView ejercicio11Text   = (TextView) findViewById(R.id.text11);
        ejercicio11Text.setText(ejercicio11);
        TextView ejercicio12Text   = (TextView) findViewById(R.id.text12);
        ejercicio12Text.setText(ejercicio12);
        TextView ejercicio13Text   = (TextView) findViewById(R.id.text13);
        ejercicio13Text.setText(ejercicio13);
        TextView ejercicio14Text   = (TextView) findViewById(R.id.text14);
        ejercicio14Text.setText(ejercicio14);
        TextView ejercicio15Text   = (TextView) findViewById(R.id.text15);
        ejercicio15Text.setText(ejercicio15);

        // GIF
        GifImageView gifView01 = (GifImageView) findViewById(R.id.gif01);
        try {
            gifView01.setBytes(IOUtils.toByteArray(getAssets().open(gif01)));
            gifView01.startAnimation(); //to start the animation
        } catch (IOException e) {
        }

        GifImageView gifView02 = (GifImageView) findViewById(R.id.gif02);
        try {
            gifView02.setBytes(IOUtils.toByteArray(getAssets().open(gif02)));
            gifView02.startAnimation(); //to start the animation
        } catch (IOException e) {
        }

        GifImageView gifView03 = (GifImageView) findViewById(R.id.gif03);
        try {
            gifView03.setBytes(IOUtils.toByteArray(getAssets().open(gif03)));
            gifView03.startAnimation(); //to start the animation
        } catch (IOException e) {
        }

        GifImageView gifView04 = (GifImageView) findViewById(R.id.gif04);
        try {
            gifView04.setBytes(IOUtils.toByteArray(getAssets().open(gif04)));
            gifView04.startAnimation(); //to start the animation
        } catch (IOException e) {
        }

        GifImageView gifView05 = (GifImageView) findViewById(R.id.gif05);
        try {
            gifView05.setBytes(IOUtils.toByteArray(getAssets().open(gif05)));
            gifView05.startAnimation(); //to start the animation
        } catch (IOException e) {
        }

        GifImageView gifView06 = (GifImageView) findViewById(R.id.gif06);
        try {
            gifView06.setBytes(IOUtils.toByteArray(getAssets().open(gif06)));
            gifView06.startAnimation(); //to start the animation
        } catch (IOException e) {
        }

        GifImageView gifView07 = (GifImageView) findViewById(R.id.gif07);
        try {
            gifView07.setBytes(IOUtils.toByteArray(getAssets().open(gif07)));
            gifView07.startAnimation(); //to start the animation
        } catch (IOException e) {
        }

        GifImageView gifView08 = (GifImageView) findViewById(R.id.gif08);
        try {
            gifView08.setBytes(IOUtils.toByteArray(getAssets().open(gif08)));
            gifView08.startAnimation(); //to start the animation
        } catch (IOException e) {
        }

        GifImageView gifView09 = (GifImageView) findViewById(R.id.gif09);
        try {
            gifView09.setBytes(IOUtils.toByteArray(getAssets().open(gif09)));
            gifView09.startAnimation(); //to start the animation
        } catch (IOException e) {
        }

        GifImageView gifView10 = (GifImageView) findViewById(R.id.gif10);
        try {
            gifView10.setBytes(IOUtils.toByteArray(getAssets().open(gif10)));
            gifView10.startAnimation(); //to start the animation
        } catch (IOException e) {
        }

        GifImageView gifView11 = (GifImageView) findViewById(R.id.gif11);
        try {
            gifView11.setBytes(IOUtils.toByteArray(getAssets().open(gif11)));
            gifView11.startAnimation(); //to start the animation
        } catch (IOException e) {
        }

        GifImageView gifView12 = (GifImageView) findViewById(R.id.gif12);
        try {
            gifView12.setBytes(IOUtils.toByteArray(getAssets().open(gif12)));
            gifView12.startAnimation(); //to start the animation
        } catch (IOException e) {
        }

        GifImageView gifView13 = (GifImageView) findViewById(R.id.gif13);
        try {
            gifView13.setBytes(IOUtils.toByteArray(getAssets().open(gif13)));
            gifView13.startAnimation(); //to start the animation
        } catch (IOException e) {
        }

        GifImageView gifView14 = (GifImageView) findViewById(R.id.gif14);
        try {
            gifView14.setBytes(IOUtils.toByteArray(getAssets().open(gif14)));
            gifView14.startAnimation(); //to start the animation
        } catch (IOException e) {
        }

        GifImageView gifView15 = (GifImageView) findViewById(R.id.gif15);
        try {
            gifView15.setBytes(IOUtils.toByteArray(getAssets().open(gif15)));
            gifView15.startAnimation(); //to start the animation
        } catch (IOException e) {
        }

        //Segs
        TextView secs01   = (TextView) findViewById(R.id.secs01);
            // Every row shows the same per-exercise time, timeSerie ("30").
            secs01.setText(timeSerie);

        TextView secs02   = (TextView) findViewById(R.id.secs02);
            secs02.setText(timeSerie);

        TextView secs03   = (TextView) findViewById(R.id.secs03);
            secs03.setText(timeSerie);

        TextView secs04   = (TextView) findViewById(R.id.secs04);
            secs04.setText(timeSerie);

        TextView secs05   = (TextView) findViewById(R.id.secs05);
            secs05.setText(timeSerie);

        TextView secs06   = (TextView) findViewById(R.id.secs06);
            secs06.setText(timeSerie);

        TextView secs07   = (TextView) findViewById(R.id.secs07);
            secs07.setText(timeSerie);

        TextView secs08   = (TextView) findViewById(R.id.secs08);
            secs08.setText(timeSerie);

        TextView secs09   = (TextView) findViewById(R.id.secs09);
            secs09.setText(timeSerie);

        TextView secs10   = (TextView) findViewById(R.id.secs10);
            secs10.setText(timeSerie);

        TextView secs11   = (TextView) findViewById(R.id.secs11);
            secs11.setText(timeSerie);

        TextView secs12   = (TextView) findViewById(R.id.secs12);
            secs12.setText(timeSerie);

        TextView secs13   = (TextView) findViewById(R.id.secs13);
            secs13.setText(timeSerie);

        TextView secs14   = (TextView) findViewById(R.id.secs14);
            secs14.setText(timeSerie);

        TextView secs15   = (TextView) findViewById(R.id.secs15);
            secs15.setText(timeSerie);

        // The whole row of each exercise is the tap target that opens its detail screen.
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

        // Every row handler follows the same pattern: set both flags and open DetailActCls with
        // extras "titulo", "desc", "gif" and "video" for that slot.
        layoutEjer01.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Setting both flags before startActivity matters. The onPause that follows sees
                // isPaused and records resumeCountdown = false, so on return the countdown stays
                // stopped at its last timeRemaining until play is pressed.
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

        // Row 2: same as row 1, with the slot 2 data.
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

        // Row 6: any running timer sees the flags on its next tick (within about 100 ms) and
        // cancels itself.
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

        // Row 15 sends the slot 15 data, which here is the same as slot 1.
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

        // Progress Decrease
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        // The bar is rotated 180 degrees, so as the value falls the bar empties from the opposite
        // side.
        progressBar.setRotation(180); // INVERTIR

        textView = (TextView) findViewById(R.id.timer);
        textView2 = (TextView) findViewById(R.id.timer2);
        // The prompt label shows "start" until the first tick clears it.
        textView2.setText(R.string.start);

        // Init Voice
        ttsManager = new TTSManager();
        // The speech engine is initialised here, before any button can call initQueue.
        ttsManager.init(this);

        // Boton atrás
        ImageView buttonClose = (ImageView) findViewById(R.id.buttonClose);
        buttonClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The close icon shares onBackPressed's path: cancel the countdown, finish, and
                // open the plan screen.
                onBackPressed();
            }
        });

        // Popup Menu
        ImageView buttonMenu = (ImageView) findViewById(R.id.buttonMenu);
        buttonMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the shared menu dialog without touching the countdown flags, so a running
                // countdown keeps going behind it.
                new DialogMenu(Dia20.this);
            }
        });

        // Perfil
        ImageView buttonEditar = (ImageView) findViewById(R.id.buttonEditar);
        buttonEditar.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Only isPaused is set. The timer stops on its next tick, and onPause then records
                // resumeCountdown = false, so the countdown does not restart after the profile
                // screen closes.
                isPaused = true;
                startActivity(new Intent(getApplication(), UserSettingsActivity.class));
            }
        });

        // settings
        sharedPref = PreferenceManager.getDefaultSharedPreferences(this);

        // Boton info día
        ImageView buttonInfo1 = (ImageView) findViewById(R.id.buttonInfo);
        // sharedPref is assigned above this point and before any click can arrive, so the handlers
        // below can read it.
        buttonInfo1.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Pauses the countdown before showing the day's info sheet; play must be pressed
                // again afterwards.
                isPaused = true;
                new DialogInfo (Dia20.this);
            }
        });

        // Boton Play y start
        ImageView continuar = findViewById(R.id.continuar);
        // Play both starts the first countdown and resumes after a pause, because start() builds
        // its timer from the current timeRemaining.
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // volver arrancar la reducción del progreso al volver
                start();
            }
        });
        ImageView pausa = findViewById(R.id.pausa);
        // The pause phrase is queued even if no countdown is running. Only the flag stops the
        // timer, which cancels itself on its next tick.
        pausa.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Voz descanso
                if(sharedPref.getBoolean("voz",true)){
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }

                // Detener el contador al hacer clic en el botón de pausa
                isPaused = true;
            }
        });
        // Passes the launching intent through onNewIntent once, at the end of setup.
        onNewIntent(getIntent());
    }

    /**
     * Clears both flags, replaces any existing timer with one that runs for timeRemaining at 100
     * ms ticks, then queues the spoken start cue. Calling it twice leaves a single timer, because
     * the old one is cancelled first.
     */
    private void start() {
        // Start timer
        isPaused = false;
        isCanceled = false;

        // Without this cancel, a second tap on play would leave two timers ticking and both
        // writing timeRemaining.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        countDownTimer = new CountDownTimer(timeRemaining, 100) {
            @SuppressLint("SetTextI18n")
            public void onTick(long millisUntilFinished) {
                // Each tick first checks the flags. A pause set between ticks is acted on here, at
                // most one interval late.
                if (!isPaused && !isCanceled) {
                    // Whole seconds, truncated: at 9950 ms left, 9950 / 1000 shows 9.
                    textView.setText(String.valueOf(millisUntilFinished / 1000)); // segundos a mostrar
                    textView2.setText(""); // Start
                    // Reduccion progreso
                    int progress = (int) (millisUntilFinished / 100);
                    // At 9950 ms left the progress is 99; at 450 ms it is 4.
                    progressBar.setProgress(progress);
                    // Saved on every running tick, so a later start() resumes from this value.
                    // After the final tick it holds the last reported time, not 0.
                    timeRemaining = millisUntilFinished;
                } else {
                    // Stops this timer. timeRemaining keeps the value from the last running tick.
                    cancel();
                }
            }
            @SuppressLint("SetTextI18n")
            public void onFinish() {
                // Guards against finishing if a flag was set after the last tick, so a paused or
                // cancelled countdown never opens the routine.
                if (isPaused || isCanceled) return;
                // The whistle plays only when the "pito" preference is on (default true).
                if (sharedPref.getBoolean("pito", true)){
                    SoundPool.playWhistle(getApplicationContext());
                }
                // Voz descanso
                if (sharedPref.getBoolean("voz", true)) {
                    // Announces the first exercise by name as the routine begins.
                    ttsManager.initQueue(ejercicio01);
                }
                progressBar.setProgress(0);
                // Opens the routine screen with no transition animation. finishAffinity then
                // closes this activity and the others below it in the same task, so back does not
                // return here.
                Intent intent = new Intent(Dia20.this, ActivityFrags.class);
                startActivity(intent);
                overridePendingTransition(0, 0);
                finishAffinity();
            }
        };
        countDownTimer.start();

        // Queued after the timer has started, so the spoken start cue does not delay the
        // countdown.
        if(sharedPref.getBoolean("voz",true)){
            ttsManager.initQueue(getResources().getString(R.string.start2));
        }
    }
    /**
     * Example: with the countdown running and the user switching apps, the flags are both false,
     * so resumeCountdown becomes true and isPaused is set, which stops the timer on its next tick.
     */
    @Override
    protected void onPause() {
        super.onPause();
        // A countdown still running stops while the screen is hidden, so it cannot open the
        // routine in the background. onResume starts it again.
        resumeCountdown = countDownTimer != null && !isPaused && !isCanceled;
        // isPaused is set only when a countdown was actually running, so a countdown the user
        // already paused stays paused after returning.
        if (resumeCountdown) isPaused = true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Restarts from the saved timeRemaining. start() clears isPaused, which undoes the pause
        // set in onPause.
        if (resumeCountdown) {
            resumeCountdown = false;
            start();
        }
    }

    /**
     * Cancels the countdown, closes this screen and opens the plan list. Setting isCanceled first
     * makes a pending onFinish return early instead of launching the routine.
     */
    @Override
    public void onBackPressed() {
        isCanceled = true;
        // Finalizar la Activity actual
        finish();
        // The plan screen is started explicitly, so back always lands on Plan1Est whatever screen
        // opened this one.
        Intent intent = new Intent(this, Plan1Est.class);
        startActivity(intent);
    }

    // Pop up info rutina
    public class DialogInfo {
        /**
         * Builds and shows the dialog immediately in the constructor, so creating the object is
         * all a caller does. Its labels come from the static fields filled in onCreate.
         */
        DialogInfo(Context context) {
            final Dialog dialog = new Dialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            // Tapping outside the dialog or pressing back dismisses it, the same as the OK button.
            dialog.setCancelable(true);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.dialog_info_planes_rutina);
            // Full width and content height. The window exists only after setContentView above, so
            // these window calls follow it.
            dialog.getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT); //Controlling width and height.
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            // Anchored to the bottom edge, so it slides in as a bottom sheet using
            // DialogAnimation.
            dialog.getWindow().setGravity(Gravity.BOTTOM);
            // title
            TextView textDiaText   = (TextView) dialog.findViewById(R.id.textDia);
            textDiaText.setText(nDia);
            TextView textPlanesText   = (TextView) dialog.findViewById(R.id.textPlanes);
            // textPlanes, textRutina, textDesc and textCoach are resource ids, so setText resolves
            // them to strings. nDia, timeSerie and timePause are set as plain text.
            textPlanesText.setText(textPlanes);
            TextView textRutinaText   = (TextView) dialog.findViewById(R.id.textRutina);
            textRutinaText.setText(textRutina);
            TextView textDescText   = (TextView) dialog.findViewById(R.id.textDesc);
            textDescText.setText(textDesc);
            TextView textTimeExText   = (TextView) dialog.findViewById(R.id.textTimeEx);
            // Shows the same "30" and "15" strings set in onCreate; these labels do not reflect
            // the real countdown length.
            textTimeExText.setText(timeSerie);
            TextView textTimeRestext   = (TextView) dialog.findViewById(R.id.textTimeRest);
            textTimeRestext.setText(timePause);
            TextView textCoachText   = (TextView) dialog.findViewById(R.id.textCoach);
            textCoachText.setText(textCoach);

            //close button
            Button buttonOk = (Button) dialog.findViewById(R.id.buttonOk);
            // Closing the dialog does not restart the countdown; the info button left it paused,
            // and play is needed to resume.
            buttonOk.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    dialog.dismiss();
                }
            });

            // Shown at once. The dialog is not stored anywhere, so only its own buttons or a
            // cancel gesture can close it.
            dialog.show();
        }
    }

}
