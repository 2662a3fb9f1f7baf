/*
 * Shows one day of a stretching plan and a short countdown that leads into the routine. onCreate
 * fills public static fields with fifteen exercises (name, description, GIF asset and video). It
 * binds them to fixed rows of the layout and wires each row to a detail screen. A 10-second
 * countdown, started by the continue button, drives a progress bar and a seconds label. If it runs
 * out uninterrupted, it whistles and speaks when the preferences allow, then opens ActivityFrags
 * and closes this task's activities. The flags isPaused and isCanceled are shared between the
 * click handlers, the lifecycle callbacks and the timer, which checks them on every tick;
 * timeRemaining keeps the last ticked value, so start() resumes a stopped countdown where it left
 * off.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan4.Dia01;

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
import stretching.stretch.splits.flexibilitytraining.R;
import stretching.stretch.splits.flexibilitytraining.Rut.AConfig.DetailActCls;
import stretching.stretch.splits.flexibilitytraining.Rut.AConfig.SoundPool;
import stretching.stretch.splits.flexibilitytraining.Rut.AConfig.UserSettingsActivity;
import stretching.stretch.splits.flexibilitytraining.Rut.AConfig.helper.CountDownTimer;
import stretching.stretch.splits.flexibilitytraining.Rut.AConfig.helper.TTSManager;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan4.Dia01.w.ActivityFrags;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan4.Plan4Est;
import stretching.stretch.splits.flexibilitytraining.Videos;

/**
 * Owns the countdown state and the text-to-speech helper. The exercise data lives in static
 * fields, so each new instance's onCreate overwrites what an earlier one stored.
 */
public class Dia01 extends AppCompatActivity {

    /**
     * Its progress value is the remaining time in tenths of a second: 100 at the start of a full
     * 10-second countdown, down to 0 when it ends.
     */
    private ProgressBar progressBar;
    /**
     * Created and initialised in onCreate before any button can call start() or the pause handler,
     * both of which queue speech on it.
     */
    private TTSManager ttsManager = null;
    private TextView textView;
    /**
     * Shows the start prompt until the first tick and is emptied on every tick after that.
     */
    private TextView textView2;
    /**
     * Set by the pause, info, edit and exercise-row handlers and by onPause. The running timer
     * sees it on its next tick, at most about 100 ms later, and cancels itself.
     */
    private boolean isPaused = false;
    /**
     * Set by the exercise rows and onBackPressed. It also makes onFinish return early, so a
     * cancelled countdown never opens the next screen. Only start() clears it.
     */
    private boolean isCanceled = false;

    private SharedPreferences sharedPref;

    /**
     * Milliseconds left, starting at 10000. Each tick stores the value it showed, so a stopped
     * countdown restarts near where it stopped. Nothing in this activity sets it back to 10000.
     */
    private long timeRemaining = 10000;
    /**
     * Null until the first start(); onPause relies on that null to tell that no countdown has been
     * begun.
     */
    private CountDownTimer countDownTimer;
    /**
     * Records, across one onPause/onResume pair, whether a countdown was running when the screen
     * was hidden.
     */
    private boolean resumeCountdown = false;

    /**
     * Day number plus exercise and rest times as text ("1", "30", "15"). They are assigned in
     * onCreate and read again by DialogInfo.
     */
    public static String nDia, timeSerie, timePause;
    /**
     * These hold resource ids, not text; setText(int) and setImageResource resolve them, so they
     * must stay valid string or drawable ids.
     */
    public static int textDia, textPlanes, textRutina,textDesc,textCoach,imagenFondo;
    /**
     * Exercise names, one for each layout row text01 to text15. ejercicio01 is also spoken when
     * the countdown ends.
     */
    public static String ejercicio01, ejercicio02, ejercicio03, ejercicio04, ejercicio05,ejercicio06,
            ejercicio07, ejercicio08, ejercicio09, ejercicio10, ejercicio11,ejercicio12,ejercicio13,ejercicio14,ejercicio15;
    /**
     * Asset file names, opened from the app's assets in onCreate and also passed to DetailActCls
     * as the "gif" extra.
     */
    public static String gif01, gif02, gif03, gif04, gif05,gif06,gif07, gif08,gif09,gif10,gif11,gif12,gif13,gif14,gif15;
    /**
     * Values copied from Videos and passed to DetailActCls as the "video" extra.
     */
    public static String video01, video02, video03, video04, video05,video06,video07, video08,video09,video10,video11,
                 video12,video13,video14,video15;
    /**
     * Long descriptions that are not shown on this screen; they only travel to DetailActCls as the
     * "desc" extra.
     */
    public static String desc01, desc02, desc03, desc04, desc05, desc06,desc07, desc08, desc09, desc10, desc11,desc12,
            desc13, desc14,desc15;

    /**
     * Runs in a fixed order: static data first, then the views that read it, then listeners, timer
     * views, speech and preferences. No countdown starts here; the user has to press continue.
     */
    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Locked to portrait, so turning the device does not recreate the activity and reset the
        // countdown fields.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_clase_est_planes);

        // Header data for this day; DialogInfo shows the same values again.
        nDia = "1";
        textDia = R.string.dia1;
        textRutina = R.string.est_warm_02;
        textCoach =  R.string.est_plans_04_desc;
        textDesc = R.string.Desc_estiramientoa;
        textPlanes = R.string.est_plans_04;
        imagenFondo = R.drawable. est_plans_04;

        // Each id must exist in activity_clase_est_planes. For a missing id, findViewById returns
        // null and the following call would throw.
        ImageView vImagenDia = findViewById(R.id. image);
        vImagenDia.setImageResource(imagenFondo);

        TextView tTituloDia = findViewById(R.id. titulo);
        tTituloDia.setText (textRutina);
        TextView tDescDia = findViewById(R.id. desc);
        tDescDia.setText (textDesc);

        TextView tDia = findViewById(R.id. textDia);
        tDia.setText(nDia);

        // Both times are display text only. Every row's seconds label and DialogInfo show them,
        // but the countdown length comes from timeRemaining.
        timeSerie = "30";
        timePause = "15";

        // Each block of four fills one row: name and description from resources, GIF asset name
        // and video value. The order of the blocks is the order of rows on screen; the last row
        // uses est_69 after est_72, so rows do not follow the resource numbering.
        ejercicio01 = getResources().getString(R.string.est_06);
        desc01 = getResources().getString(R.string.Desc_est_06);
        gif01 = "est_06.gif";
        video01 = Videos.est_06;

        ejercicio02 = getResources().getString(R.string.est_07);
        desc02 = getResources().getString(R.string.Desc_est_07);
        gif02 = "est_07.gif";
        video02 = Videos.est_07;

        ejercicio03 = getResources().getString(R.string.est_08);
        desc03 = getResources().getString(R.string.Desc_est_08);
        gif03 = "est_08.gif";
        video03 = Videos.est_08;

        ejercicio04 = getResources().getString(R.string.est_09);
        desc04 = getResources().getString(R.string.Desc_est_09);
        gif04 = "est_09.gif";
        video04 = Videos.est_09;

        ejercicio05 = getResources().getString(R.string.est_10);
        desc05 = getResources().getString(R.string.Desc_est_10);
        gif05 = "est_10.gif";
        video05 = Videos.est_10;

        ejercicio06 = getResources().getString(R.string.est_11);
        desc06 = getResources().getString(R.string.Desc_est_11);
        gif06 = "est_11.gif";
        video06 = Videos.est_11;

        ejercicio07 = getResources().getString(R.string.est_26);
        desc07 = getResources().getString(R.string.Desc_est_26);
        gif07 = "est_26.gif";
        video07 = Videos.est_26;

        ejercicio08 = getResources().getString(R.string.est_27);
        desc08 = getResources().getString(R.string.Desc_est_27);
        gif08 = "est_27.gif";
        video08 = Videos.est_27;

        ejercicio09 = getResources().getString(R.string.est_30);
        desc09 = getResources().getString(R.string.Desc_est_30);
        gif09 = "est_30.gif";
        video09 = Videos.est_30;

        ejercicio10 = getResources().getString(R.string.est_31);
        desc10 = getResources().getString(R.string.Desc_est_31);
        gif10 = "est_31.gif";
        video10 = Videos.est_31;

        ejercicio11 = getResources().getString(R.string.est_63);
        desc11 = getResources().getString(R.string.Desc_est_63);
        gif11 = "est_63.gif";
        video11 = Videos.est_63;

        ejercicio12 = getResources().getString(R.string.est_70);
        desc12 = getResources().getString(R.string.Desc_est_70);
        gif12 = "est_70.gif";
        video12 = Videos.est_70;

        ejercicio13 = getResources().getString(R.string.est_71);
        desc13 = getResources().getString(R.string.Desc_est_71);
        gif13 = "est_71.gif";
        video13 = Videos.est_71;

        ejercicio14 = getResources().getString(R.string.est_72);
        desc14 = getResources().getString(R.string.Desc_est_72);
        gif14 = "est_72.gif";
        video14 = Videos.est_72;

        ejercicio15 = getResources().getString(R.string.est_69);
        desc15 = getResources().getString(R.string.Desc_est_69);
        gif15 = "est_69.gif";
        video15 = Videos.est_69;

        TextView vText01 = findViewById(R.id. text01);
        vText01.setText (ejercicio01);
        TextView vText02 = findViewById(R.id. text02);
        vText02.setText (ejercicio02);
        TextView vText03 = findViewById(R.id. text03);
        vText03.setText (ejercicio03);
        TextView vText04 = findViewById(R.id. text04);
        vText04.setText (ejercicio04);
        TextView vText05 = findViewById(R.id. text05);
        vText05.setText (ejercicio05);
        TextView vText06 = findViewById(R.id. text06);
        vText06.setText (ejercicio06);
        TextView vText07 = findViewById(R.id. text07);
        vText07.setText (ejercicio07);
        TextView vText08 = findViewById(R.id. text08);
        vText08.setText (ejercicio08);
        TextView vText09 = findViewById(R.id. text09);
        vText09.setText (ejercicio09);
        TextView vText10 = findViewById(R.id. text10);
        vText10.setText (ejercicio10);
        TextView vText11 = findViewById(R.id. text11);
        vText11.setText (ejercicio11);
        TextView vText12 = findViewById(R.id. text12);
        vText12.setText (ejercicio12);
        TextView vText13 = findViewById(R.id. text13);
        vText13.setText (ejercicio13);
        TextView vText14 = findViewById(R.id. text14);
        vText14.setText (ejercicio14);
        TextView vText15 = findViewById(R.id. text15);
        vText15.setText (ejercicio15);

        // Each GIF is read fully into memory from assets and handed to the view as bytes. An
        // IOException, for example from a missing asset, is swallowed, so that view stays blank
        // while the other rows still load.
        GifImageView vGifView01 = findViewById(R.id. gif01); // Inicializamos GIF View
        try {
            byte[] bytes = IOUtils.toByteArray(getAssets().open(gif01));
            vGifView01.setBytes(bytes);
            vGifView01.startAnimation();
        } catch (IOException e) { }

        GifImageView vGifView02 = findViewById(R.id. gif02); // Inicializamos GIF View
        try {
            byte[] bytes = IOUtils.toByteArray(getAssets().open(gif02));
            vGifView02.setBytes(bytes);
            vGifView02.startAnimation();
        } catch (IOException e) { }

        GifImageView vGifView03 = findViewById(R.id. gif03); // Inicializamos GIF View
        try {
            byte[] bytes = IOUtils.toByteArray(getAssets().open(gif03));
            vGifView03.setBytes(bytes);
            vGifView03.startAnimation();
        } catch (IOException e) { }

        GifImageView vGifView04 = findViewById(R.id. gif04); // Inicializamos GIF View
        try {
            byte[] bytes = IOUtils.toByteArray(getAssets().open(gif04));
            vGifView04.setBytes(bytes);
            vGifView04.startAnimation();
        } catch (IOException e) { }

        GifImageView vGifView05 = findViewById(R.id. gif05); // Inicializamos GIF View
        try {
            byte[] bytes = IOUtils.toByteArray(getAssets().open(gif05));
            vGifView05.setBytes(bytes);
            vGifView05.startAnimation();
        } catch (IOException e) { }

        GifImageView vGifView06 = findViewById(R.id. gif06); // Inicializamos GIF View
        try {
            byte[] bytes = IOUtils.toByteArray(getAssets().open(gif06));
            vGifView06.setBytes(bytes);
            vGifView06.startAnimation();
        } catch (IOException e) { }

        GifImageView vGifView07 = findViewById(R.id. gif07); // Inicializamos GIF View
        try {
            byte[] bytes = IOUtils.toByteArray(getAssets().open(gif07));
            vGifView07.setBytes(bytes);
            vGifView07.startAnimation();
        } catch (IOException e) { }

        GifImageView vGifView08 = findViewById(R.id. gif08); // Inicializamos GIF View
        try {
            byte[] bytes = IOUtils.toByteArray(getAssets().open(gif08));
            vGifView08.setBytes(bytes);
            vGifView08.startAnimation();
        } catch (IOException e) { }

        GifImageView vGifView09 = findViewById(R.id. gif09); // Inicializamos GIF View
        try {
            byte[] bytes = IOUtils.toByteArray(getAssets().open(gif09));
            vGifView09.setBytes(bytes);
            vGifView09.startAnimation();
        } catch (IOException e) { }

        GifImageView vGifView10 = findViewById(R.id. gif10); // Inicializamos GIF View
        try {
            byte[] bytes = IOUtils.toByteArray(getAssets().open(gif10));
            vGifView10.setBytes(bytes);
            vGifView10.startAnimation();
        } catch (IOException e) { }

        GifImageView vGifView11 = findViewById(R.id. gif11); // Inicializamos GIF View
        try {
            byte[] bytes = IOUtils.toByteArray(getAssets().open(gif11));
            vGifView11.setBytes(bytes);
            vGifView11.startAnimation();
        } catch (IOException e) { }

        GifImageView vGifView12 = findViewById(R.id. gif12); // Inicializamos GIF View
        try {
            byte[] bytes = IOUtils.toByteArray(getAssets().open(gif12));
            vGifView12.setBytes(bytes);
            vGifView12.startAnimation();
        } catch (IOException e) { }

        GifImageView vGifView13 = findViewById(R.id. gif13); // Inicializamos GIF View
        try {
            byte[] bytes = IOUtils.toByteArray(getAssets().open(gif13));
            vGifView13.setBytes(bytes);
            vGifView13.startAnimation();
        } catch (IOException e) { }

        GifImageView vGifView14 = findViewById(R.id. gif14); // Inicializamos GIF View
        try {
            byte[] bytes = IOUtils.toByteArray(getAssets().open(gif14));
            vGifView14.setBytes(bytes);
            vGifView14.startAnimation();
        } catch (IOException e) { }

        GifImageView vGifView15 = findViewById(R.id. gif15); // Inicializamos GIF View
        try {
            byte[] bytes = IOUtils.toByteArray(getAssets().open(gif15));
            vGifView15.setBytes(bytes);
            vGifView15.startAnimation();
        } catch (IOException e) { }

        // All fifteen rows show the same per-exercise time.
        TextView vSecs01 = findViewById(R.id. secs01);
        vSecs01.setText (timeSerie);

        TextView vSecs02 = findViewById(R.id. secs02);
        vSecs02.setText (timeSerie);
        TextView vSecs03 = findViewById(R.id. secs03);
        vSecs03.setText (timeSerie);
        TextView vSecs04 = findViewById(R.id. secs04);
        vSecs04.setText (timeSerie);
        TextView vSecs05 = findViewById(R.id. secs05);
        vSecs05.setText (timeSerie);
        TextView vSecs06 = findViewById(R.id. secs06);
        vSecs06.setText (timeSerie);
        TextView vSecs07 = findViewById(R.id. secs07);
        vSecs07.setText (timeSerie);
        TextView vSecs08 = findViewById(R.id. secs08);
        vSecs08.setText (timeSerie);
        TextView vSecs09 = findViewById(R.id. secs09);
        vSecs09.setText (timeSerie);
        TextView vSecs10 = findViewById(R.id. secs10);
        vSecs10.setText (timeSerie);
        TextView vSecs11 = findViewById(R.id. secs11);
        vSecs11.setText (timeSerie);
        TextView vSecs12 = findViewById(R.id. secs12);
        vSecs12.setText (timeSerie);
        TextView vSecs13 = findViewById(R.id. secs13);
        vSecs13.setText (timeSerie);
        TextView vSecs14 = findViewById(R.id. secs14);
        vSecs14.setText (timeSerie);
        TextView vSecs15 = findViewById(R.id. secs15);
        vSecs15.setText (timeSerie);

        // Each row container is the click target for its exercise.
        LinearLayout layoutEjer01 = findViewById(R.id. layoutEjer01);
        LinearLayout layoutEjer02 = findViewById(R.id. layoutEjer02);
        LinearLayout layoutEjer03 = findViewById(R.id. layoutEjer03);
        LinearLayout layoutEjer04 = findViewById(R.id. layoutEjer04);
        LinearLayout layoutEjer05 = findViewById(R.id. layoutEjer05);
        LinearLayout layoutEjer06 = findViewById(R.id. layoutEjer06);
        LinearLayout layoutEjer07 = findViewById(R.id. layoutEjer07);
        LinearLayout layoutEjer08 = findViewById(R.id. layoutEjer08);
        LinearLayout layoutEjer09 = findViewById(R.id. layoutEjer09);
        LinearLayout layoutEjer10 = findViewById(R.id. layoutEjer10);
        LinearLayout layoutEjer11 = findViewById(R.id. layoutEjer11);
        LinearLayout layoutEjer12 = findViewById(R.id. layoutEjer12);
        LinearLayout layoutEjer13 = findViewById(R.id. layoutEjer13);
        LinearLayout layoutEjer14 = findViewById(R.id. layoutEjer14);
        LinearLayout layoutEjer15 = findViewById(R.id. layoutEjer15);

        // Every row handler repeats the same steps with its own numbered fields. Changing one
        // exercise means changing its four fields, its text and GIF view, and this handler
        // together.
        layoutEjer01.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both flags are set before leaving, so the countdown cancels on its next tick.
                // onPause then sees isPaused and does not mark the countdown for resuming, so
                // after coming back the user must press continue again.
                isPaused = true;
                isCanceled = true;

                // The four values reach DetailActCls only under the keys "titulo", "desc", "gif"
                // and "video".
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

        // The timer views are looked up only here. start() and its callbacks use these fields, so
        // start() must not run before onCreate reaches this point.
        progressBar = findViewById(R.id.progressBar);
        // Turned half a circle, so the bar is drawn mirrored and fills from the opposite end.
        progressBar.setRotation(180);
        textView = findViewById(R.id.timer);
        textView2 = findViewById(R.id.timer2);
        textView2.setText(R.string.start);

        // start(), onFinish and the pause button all queue speech on this helper.
        ttsManager = new TTSManager();
        ttsManager.init(this);

        ImageView buttonCerrar = findViewById(R.id.buttonClose);
        // The close button takes the same path as the back key: it cancels the countdown and
        // returns to Plan4Est.
        buttonCerrar.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                onBackPressed();
            }
        });

        ImageView buttonMenu = findViewById(R.id.buttonMenu);
        buttonMenu.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The menu leaves both flags untouched, so a running countdown keeps going while
                // it is open.
                new DialogMenu(Dia01.this);
            }
        });

        // Pauses without cancelling. onPause then finds isPaused set, so the countdown does not
        // resume on its own when the settings screen closes.
        ImageView buttonEditar = findViewById(R.id.buttonEditar);
        buttonEditar.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                isPaused = true;
                startActivity(new Intent(getApplication(), UserSettingsActivity.class));
            }
        });

        // The preference keys "voz" and "pito" read below default to true, so speech and the
        // whistle stay on until a setting turns them off.
        sharedPref = PreferenceManager.getDefaultSharedPreferences(this);

        // The info box is a Dialog over this activity, which does not trigger onPause. isPaused is
        // what stops the timer, and it stays stopped after the dialog closes until continue is
        // pressed.
        ImageView buttonInfo = findViewById(R.id.buttonInfo);
        buttonInfo.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                isPaused = true;
                // The constructor builds and shows the dialog itself; the reference is not kept.
                DialogInfo ir = new DialogInfo(Dia01.this);
            }
        });

        // Continue both starts the first countdown and resumes a paused one, from whatever
        // timeRemaining holds.
        ImageView buttonContinuar =  findViewById(R.id.continuar);
        buttonContinuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                start();
            }
        });

        ImageView buttonPausa =  findViewById(R.id.pausa);
        buttonPausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The spoken notice plays on every press, even when no countdown is running.
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }
                // Only pauses, so continue can resume the countdown. The row and back handlers
                // also set isCanceled.
                isPaused = true;
            }
        });

        // Passes the launch intent to onNewIntent. This class has no override, so the inherited
        // implementation handles it.
        onNewIntent(getIntent());

    }

    /**
     * Starts or resumes the countdown from timeRemaining. Both flags must be cleared first;
     * otherwise the new timer's first tick would cancel it at once.
     */
    private void start(){
        isPaused = false;
        isCanceled = false;

        // Drops any earlier timer so two never run at once. Pressing continue while a countdown
        // runs restarts it from the latest timeRemaining.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        // A 100 ms interval gives ten ticks a second, which keeps the progress bar smooth while
        // the label changes once a second.
        countDownTimer = new CountDownTimer(timeRemaining, 100){
            @Override
            public void onTick(long l) {
                // The flags are checked inside the timer rather than in the handlers, so all
                // stopping happens here.
                if (!isPaused && !isCanceled){
                    // Integer division rounds down: at l = 9950 the label shows 9, and during the
                    // last second it shows 0.
                    textView.setText(String.valueOf(l / 1000));
                    textView2.setText("");
                    // Example: l = 7450 gives progress 74, against 100 at the start of a full
                    // countdown.
                    int progress = (int) (l / 100);
                    progressBar.setProgress(progress);
                    // Saved only on ticks that ran, so after a pause it holds the last shown time,
                    // at most one interval off.
                    timeRemaining = l;
                }else {
                    // Cancels this timer from its own callback and leaves timeRemaining as it is
                    // for the next start().
                    cancel();
                }
            }
            @Override
            public void onFinish() {
                // A pause or cancel set after the last tick must still keep the routine from
                // advancing, so the flags are checked again here.
                if (isPaused || isCanceled) return;
                // The whistle and the spoken name are controlled separately by the "pito" and
                // "voz" preferences.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getApplicationContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    // Speaks the first exercise's name as the routine moves on.
                    ttsManager.initQueue(ejercicio01);
                }
                progressBar.setProgress(0);
                // No extras are attached; the day's data stays in the static fields set in
                // onCreate.
                Intent intent = new Intent(Dia01.this, ActivityFrags.class);
                startActivity(intent);
                // Zero animation ids switch screens without a transition.
                overridePendingTransition(0, 0);
                // Closes this activity and the activities below it in the task that share its
                // affinity, so back from the next screen does not come back here.
                finishAffinity();
            }
        }.start();

        // Queued on every start, including the automatic restart from onResume.
        if (sharedPref.getBoolean("voz", true)) {
            ttsManager.initQueue(getResources().getString(R.string.start2));
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // A countdown still running stops while the screen is hidden, so it cannot open the
        // routine in the background. onResume starts it again.
        resumeCountdown = countDownTimer != null && !isPaused && !isCanceled;
        // The timer is not cancelled here. Setting isPaused makes its next tick cancel it and
        // keeps timeRemaining at the last shown value. If a handler had already paused or
        // cancelled the countdown, resumeCountdown stays false.
        if (resumeCountdown) isPaused = true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Cleared before start(), so a later onResume without a new onPause cannot restart the
        // countdown again; start() clears isPaused itself.
        if (resumeCountdown) {
            resumeCountdown = false;
            start();
        }
    }

    /**
     * Does not call the superclass. It stops the countdown, finishes this activity and opens
     * Plan4Est in its place.
     */
    @Override
    public void onBackPressed() {
        //detiene la cuenta atrás en curso
        isCanceled = true;
        finish();
        startActivity(new Intent(Dia01.this, Plan4Est.class));
    }

    /**
     * All the work happens in the constructor: creating an instance builds and shows the dialog.
     */
    public class DialogInfo {
        DialogInfo(Context context) {

            final Dialog dialog = new Dialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(true);
            // The transparent window background lets the layout draw its own edges. setLayout
            // makes the dialog full width and as tall as its content, and BOTTOM gravity with the
            // DialogAnimation style anchors it at the foot of the screen.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.dialog_info_planes_rutina);
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            dialog.getWindow().setGravity(Gravity.BOTTOM);

            // These ids are looked up in the dialog's own layout, after setContentView.
            // textPlanes, textRutina, textDesc and textCoach are resource ids, while nDia,
            // timeSerie and timePause are plain text.
            TextView tDia = dialog.findViewById(R.id. textDia);
            tDia.setText(nDia);
            TextView tPlanes = dialog.findViewById(R.id. textPlanes);
            tPlanes.setText (textPlanes);
            TextView tRutina = dialog.findViewById(R.id. textRutina);
            tRutina.setText (textRutina);
            TextView tDesc = dialog.findViewById(R.id. textDesc);
            tDesc.setText (textDesc);
            TextView tTimeEx = dialog.findViewById(R.id. textTimeEx);
            tTimeEx.setText (timeSerie);
            TextView tTimeRest = dialog.findViewById(R.id. textTimeRest);
            tTimeRest.setText (timePause);
            TextView tTextCoach = dialog.findViewById(R.id. textCoach);
            tTextCoach.setText (textCoach);

            // OK only dismisses the dialog, and setCancelable(true) also lets back close it.
            // Neither clears isPaused, so the countdown stays stopped.
            Button buttonDialog = dialog.findViewById(R.id. buttonOk);
            buttonDialog.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View btHola) {
                    dialog.dismiss();
                }
            });

            // Shown last, once every view is filled, so the dialog never appears with empty
            // fields.
            dialog.show();
        }
    }


}
