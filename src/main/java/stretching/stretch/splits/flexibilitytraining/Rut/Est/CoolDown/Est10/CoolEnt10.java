/*
 * Builds the screen for one fixed cool-down stretching routine. It fills public static fields with
 * fifteen exercise names, descriptions, GIF asset names and video references, and shows them as
 * tappable rows with animated previews. A ten-second countdown opens ActivityFrags when it reaches
 * zero. The countdown is steered by two flags, isPaused and isCanceled: buttons, lifecycle methods
 * and the back key set them, and the timer checks them on each 100 ms tick to stop itself.
 * timeRemaining carries the time left from one timer instance to the next, and voice prompts and
 * the whistle depend on the "voz" and "pito" preferences, both on by default.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Est.CoolDown.Est10;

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
import stretching.stretch.splits.flexibilitytraining.Rut.Est.CoolDown.Est10.exercise.ActivityFrags;
import stretching.stretch.splits.flexibilitytraining.Videos;

public class CoolEnt10 extends AppCompatActivity {
    /**
     * Speech helper created in onCreate; start(), onFinish and the pause button queue prompts on
     * it, so it has to be initialised before any of those can run.
     */
    private TTSManager ttsManager = null;
    /**
     * Set by the pause, info and edit buttons, by the exercise rows and by onPause; the running
     * timer sees it on its next tick and cancels itself, leaving timeRemaining intact so start()
     * can continue from there.
     */
    private boolean isPaused = false;
    /**
     * Set when the user leaves for an exercise detail or goes back; it stops the timer the same
     * way and, like isPaused, keeps onPause from scheduling an automatic restart.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left, starting at 10,000 (ten seconds); every tick overwrites it and nothing
     * resets it, so each timer built by start() continues from the last value reached instead of
     * from ten seconds.
     */
    private long timeRemaining = 10000;
    /**
     * Current timer instance; start() cancels any earlier one before replacing it.
     */
    private CountDownTimer countDownTimer;
    /**
     * True only when onPause interrupted a countdown that was actually running; onResume reads it
     * once, clears it and restarts the timer.
     */
    private boolean resumeCountdown = false;
    private ProgressBar progressBar;
    private TextView textView;
    private TextView textView2;
    private SharedPreferences sharedPref;
    /**
     * Exercise and rest durations in seconds, kept as text because they go straight into setText
     * on the rows and in the info dialog; the countdown itself is driven by timeRemaining, not by
     * these.
     */
    public static String timeSerie, timePause;
    /**
     * Per-row data for rows 01 to 15, written in onCreate and read by the row click listeners when
     * tapped; being static, the values outlive this instance and are overwritten whenever onCreate
     * runs again.
     */
    public static String ejercicio01, ejercicio02, ejercicio03, ejercicio04, ejercicio05, ejercicio06, ejercicio07, ejercicio08, ejercicio09, ejercicio10, ejercicio11, ejercicio12, ejercicio13, ejercicio14, ejercicio15;
    public static String desc01, desc02, desc03, desc04, desc05, desc06, desc07, desc08, desc09, desc10, desc11, desc12, desc13, desc14, desc15;
    /**
     * File names inside the app's assets folder, opened with getAssets().open in onCreate and
     * passed on as the "gif" extra.
     */
    public static String gif01, gif02, gif03, gif04, gif05, gif06, gif07, gif08, gif09, gif10, gif11, gif12, gif13, gif14, gif15;
    public static String video01, video02, video03, video04, video05, video06, video07, video08, video09, video10, video11, video12, video13, video14, video15;
    /**
     * Resource ids for the background image, title, description and coach text; both the header in
     * onCreate and DialogInfo read these same fields.
     */
    public static int imagenFondo, textTitulo, textDesc, textCoach;

    /**
     * Sets up the screen in order: header, exercise data, row titles, GIFs, durations, row
     * listeners, timer views, speech and control buttons. The static data has to be assigned
     * before the text views and GIF loaders that read it. The countdown does not start here; it
     * begins only when the continue button calls start().
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Locking to portrait means turning the device does not change the orientation, so the
        // running countdown is not disturbed by a rotation.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_clase);

        imagenFondo = R.drawable.est_pain_05;
        textTitulo = R.string.est_posWorkout_10;
        textDesc = R.string.Desc_estiramientoa;
        textCoach = R.string.est_plans_04_coach;

        ImageView imageFondo = findViewById(R.id.image);
        // The header uses the ids stored just above, the same ones DialogInfo shows later.
        imageFondo.setImageResource(imagenFondo);
        TextView rutinaTit = findViewById(R.id.titulo);
        rutinaTit.setText(textTitulo);
        TextView descrip = findViewById(R.id.desc);
        descrip.setText(textDesc);

        // Passed as strings because setText with an int would treat the number as a resource id.
        timeSerie = "30";
        timePause = "15";

        // Each group of four assignments fills one row: localized name, localized description,
        // asset GIF file name and video reference from Videos.
        ejercicio01 = getResources().getString(R.string.est_06);
        desc01 = getResources().getString(R.string.Desc_est_06);
        gif01 = "est_06.gif";
        video01 = Videos.est_06;
        ejercicio02 = getResources().getString(R.string.est_26);
        desc02 = getResources().getString(R.string.Desc_est_26);
        gif02 = "est_26.gif";
        video02 = Videos.est_26;
        ejercicio03 = getResources().getString(R.string.est_27);
        desc03 = getResources().getString(R.string.Desc_est_27);
        gif03 = "est_27.gif";
        video03 = Videos.est_27;
        ejercicio04 = getResources().getString(R.string.est_31);
        desc04 = getResources().getString(R.string.Desc_est_31);
        gif04 = "est_31.gif";
        video04 = Videos.est_31;
        ejercicio05 = getResources().getString(R.string.est_32);
        desc05 = getResources().getString(R.string.Desc_est_32);
        gif05 = "est_32.gif";
        video05 = Videos.est_32;
        ejercicio06 = getResources().getString(R.string.est_39);
        desc06 = getResources().getString(R.string.Desc_est_39);
        gif06 = "est_39.gif";
        video06 = Videos.est_39;
        ejercicio07 = getResources().getString(R.string.est_45);
        desc07 = getResources().getString(R.string.Desc_est_45);
        gif07 = "est_45.gif";
        video07 = Videos.est_45;
        ejercicio08 = getResources().getString(R.string.est_46);
        desc08 = getResources().getString(R.string.Desc_est_46);
        gif08 = "est_46.gif";
        video08 = Videos.est_46;
        ejercicio09 = getResources().getString(R.string.est_58);
        desc09 = getResources().getString(R.string.Desc_est_58);
        gif09 = "est_58.gif";
        video09 = Videos.est_58;
        ejercicio10 = getResources().getString(R.string.est_64);
        desc10 = getResources().getString(R.string.Desc_est_64);
        gif10 = "est_64.gif";
        video10 = Videos.est_64;
        // Rows 11 to 15 repeat the exercises of rows 1 to 5 in the same order, so those five
        // stretches appear twice in the list.
        ejercicio11 = getResources().getString(R.string.est_06);
        desc11 = getResources().getString(R.string.Desc_est_06);
        gif11 = "est_06.gif";
        video11 = Videos.est_06;
        ejercicio12 = getResources().getString(R.string.est_26);
        desc12 = getResources().getString(R.string.Desc_est_26);
        gif12 = "est_26.gif";
        video12 = Videos.est_26;
        ejercicio13 = getResources().getString(R.string.est_27);
        desc13 = getResources().getString(R.string.Desc_est_27);
        gif13 = "est_27.gif";
        video13 = Videos.est_27;
        ejercicio14 = getResources().getString(R.string.est_31);
        desc14 = getResources().getString(R.string.Desc_est_31);
        gif14 = "est_31.gif";
        video14 = Videos.est_31;
        ejercicio15 = getResources().getString(R.string.est_32);
        desc15 = getResources().getString(R.string.Desc_est_32);
        gif15 = "est_32.gif";
        video15 = Videos.est_32;

        // Row titles come from the static names, text01 showing ejercicio01 and so on through 15.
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

        // Each GIF block reads the whole asset into memory with IOUtils.toByteArray, hands the
        // bytes to the view and starts the animation. If the asset is missing or unreadable the
        // IOException is caught with nothing done, so that row shows no animation while the other
        // rows still load.
        GifImageView gifView01 = findViewById(R.id.gif01);
        InputStream gifStream01;
        try {
            gifStream01 = getAssets().open(gif01);
            byte[] gifBytes01 = IOUtils.toByteArray(gifStream01);
            gifView01.setBytes(gifBytes01);
            gifView01.startAnimation();
        } catch (IOException e) {
        }
        GifImageView gifView02 = findViewById(R.id.gif02);
        InputStream gifStream02;
        try {
            gifStream02 = getAssets().open(gif02);
            byte[] gifBytes02 = IOUtils.toByteArray(gifStream02);
            gifView02.setBytes(gifBytes02);
            gifView02.startAnimation();
        } catch (IOException e) {
        }
        GifImageView gifView03 = findViewById(R.id.gif03);
        InputStream gifStream03;
        try {
            gifStream03 = getAssets().open(gif03);
            byte[] gifBytes03 = IOUtils.toByteArray(gifStream03);
            gifView03.setBytes(gifBytes03);
            gifView03.startAnimation();
        } catch (IOException e) {
        }
        GifImageView gifView04 = findViewById(R.id.gif04);
        InputStream gifStream04;
        try {
            gifStream04 = getAssets().open(gif04);
            byte[] gifBytes04 = IOUtils.toByteArray(gifStream04);
            gifView04.setBytes(gifBytes04);
            gifView04.startAnimation();
        } catch (IOException e) {
        }
        GifImageView gifView05 = findViewById(R.id.gif05);
        InputStream gifStream05;
        try {
            gifStream05 = getAssets().open(gif05);
            byte[] gifBytes05 = IOUtils.toByteArray(gifStream05);
            gifView05.setBytes(gifBytes05);
            gifView05.startAnimation();
        } catch (IOException e) {
        }
        GifImageView gifView06 = findViewById(R.id.gif06);
        InputStream gifStream06;
        try {
            gifStream06 = getAssets().open(gif06);
            byte[] gifBytes06 = IOUtils.toByteArray(gifStream06);
            gifView06.setBytes(gifBytes06);
            gifView06.startAnimation();
        } catch (IOException e) {
        }
        GifImageView gifView07 = findViewById(R.id.gif07);
        InputStream gifStream07;
        try {
            gifStream07 = getAssets().open(gif07);
            byte[] gifBytes07 = IOUtils.toByteArray(gifStream07);
            gifView07.setBytes(gifBytes07);
            gifView07.startAnimation();
        } catch (IOException e) {
        }
        GifImageView gifView08 = findViewById(R.id.gif08);
        InputStream gifStream08;
        try {
            gifStream08 = getAssets().open(gif08);
            byte[] gifBytes08 = IOUtils.toByteArray(gifStream08);
            gifView08.setBytes(gifBytes08);
            gifView08.startAnimation();
        } catch (IOException e) {
        }
        GifImageView gifView09 = findViewById(R.id.gif09);
        InputStream gifStream09;
        try {
            gifStream09 = getAssets().open(gif09);
            byte[] gifBytes09 = IOUtils.toByteArray(gifStream09);
            gifView09.setBytes(gifBytes09);
            gifView09.startAnimation();
        } catch (IOException e) {
        }
        GifImageView gifView10 = findViewById(R.id.gif10);
        InputStream gifStream10;
        try {
            gifStream10 = getAssets().open(gif10);
            byte[] gifBytes10 = IOUtils.toByteArray(gifStream10);
            gifView10.setBytes(gifBytes10);
            gifView10.startAnimation();
        } catch (IOException e) {
        }
        GifImageView gifView11 = findViewById(R.id.gif11);
        InputStream gifStream11;
        try {
            gifStream11 = getAssets().open(gif11);
            byte[] gifBytes11 = IOUtils.toByteArray(gifStream11);
            gifView11.setBytes(gifBytes11);
            gifView11.startAnimation();
        } catch (IOException e) {
        }
        GifImageView gifView12 = findViewById(R.id.gif12);
        InputStream gifStream12;
        try {
            gifStream12 = getAssets().open(gif12);
            byte[] gifBytes12 = IOUtils.toByteArray(gifStream12);
            gifView12.setBytes(gifBytes12);
            gifView12.startAnimation();
        } catch (IOException e) {
        }
        GifImageView gifView13 = findViewById(R.id.gif13);
        InputStream gifStream13;
        try {
            gifStream13 = getAssets().open(gif13);
            byte[] gifBytes13 = IOUtils.toByteArray(gifStream13);
            gifView13.setBytes(gifBytes13);
            gifView13.startAnimation();
        } catch (IOException e) {
        }
        GifImageView gifView14 = findViewById(R.id.gif14);
        InputStream gifStream14;
        try {
            gifStream14 = getAssets().open(gif14);
            byte[] gifBytes14 = IOUtils.toByteArray(gifStream14);
            gifView14.setBytes(gifBytes14);
            gifView14.startAnimation();
        } catch (IOException e) {
        }
        GifImageView gifView15 = findViewById(R.id.gif15);
        InputStream gifStream15;
        try {
            gifStream15 = getAssets().open(gif15);
            byte[] gifBytes15 = IOUtils.toByteArray(gifStream15);
            gifView15.setBytes(gifBytes15);
            gifView15.startAnimation();
        } catch (IOException e) {
        }

        // Every row shows the same duration, timeSerie, so changing that one value changes all
        // fifteen labels and the info dialog together.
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

        // Each row's whole layout is the tap target, not only its title text.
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

        // Tapping a row opens the detail screen for that exercise. Both flags are set first so the
        // countdown stops on its next tick, and onPause then sees it as stopped and does not
        // restart it when the user comes back.
        layoutEjer01.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // stop timer
                isPaused = true;
                isCanceled = true;

                // The detail screen gets its data through the extras "titulo", "desc", "gif" and
                // "video"; the other fourteen listeners use the same keys with their own row's
                // fields.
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
                // stop timer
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
                // stop timer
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
                // stop timer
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
                // stop timer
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
                // stop timer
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
                // stop timer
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
                // stop timer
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
                // stop timer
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
                // stop timer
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
                // stop timer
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
                // stop timer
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
                // stop timer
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
                // stop timer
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
                // stop timer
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

        // Rotating the bar by 180 degrees makes it empty toward the opposite end as onTick lowers
        // the progress from 100 toward 0.
        progressBar = findViewById(R.id.progressBar);
        progressBar.setRotation(180f);
        textView = findViewById(R.id.timer);
        textView2 = findViewById(R.id.timer2);
        // Until the first tick the second timer label shows the start prompt; onTick clears it as
        // soon as counting begins.
        textView2.setText(R.string.start);

        // init gets this activity as its context; it runs before any button listener exists, so
        // every later initQueue call finds the manager set up.
        ttsManager = new TTSManager();
        ttsManager.init(this);

        ImageView buttonClose = findViewById(R.id.buttonClose);
        buttonClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Close goes through onBackPressed, so it cancels the countdown and opens
                // CoolDownAct exactly like the back key.
                onBackPressed();
            }
        });

        ImageView buttonMenu = findViewById(R.id.buttonMenu);
        buttonMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opening the menu does not touch either flag, so a running countdown keeps going
                // behind it.
                new DialogMenu(CoolEnt10.this);
            }
        });

        ImageView buttonEditar = findViewById(R.id.buttonEditar);
        buttonEditar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // stop timer
                isPaused = true;
                // Only isPaused is set, so onPause finds the timer already paused and schedules no
                // restart; after returning from settings the user continues with the continue
                // button.
                startActivity(new Intent(getApplication(), UserSettingsActivity.class));
            }
        });

        // The default shared preferences hold the "voz" and "pito" switches read by start(),
        // onFinish and the pause button; getBoolean treats both as true when they are unset.
        sharedPref = PreferenceManager.getDefaultSharedPreferences(this);

        ImageView buttonInfo = findViewById(R.id.buttonInfo);
        buttonInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // stop timer
                isPaused = true;
                // Shows the routine details; the countdown stays stopped after the dialog closes
                // until continue is pressed.
                new DialogInfo(CoolEnt10.this);
            }
        });

        ImageView buttonCont = findViewById(R.id.continuar);
        buttonCont.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Continue also starts the first run: start() clears both flags and counts down
                // from timeRemaining, which is 10,000 ms on the first press.
                start();
            }
        });

        ImageView buttonPausa = findViewById(R.id.pausa);
        buttonPausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // stop timer
                if (sharedPref.getBoolean("voz", true)) {
                    // The spoken pause prompt is queued before the flag is set; the timer itself
                    // stops at its next tick, at most one 100 ms interval later.
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }
                isPaused = true;
            }
        });

        onNewIntent(getIntent());
    }

    /**
     * Restarts the countdown from timeRemaining. Both flags are cleared first, because a flag left
     * set would make the new timer cancel itself on its first tick. Example: paused with 6,430 ms
     * left, the next call builds a timer for 6,430 ms, so the label shows 6 and the bar 64.
     */
    private void start() {
        // reset flags
        isPaused = false;
        isCanceled = false;

        // Cancelling the previous instance matters when continue is pressed while a countdown is
        // already running; otherwise two timers would both update the views and each could reach
        // onFinish.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        // The 100 ms interval matches the progress scale: one progress unit per 100 ms, so the
        // full ten seconds is 100 units.
        countDownTimer = new CountDownTimer(timeRemaining, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                // check if timer should be paused or canceled
                if (isPaused || isCanceled) {
                    // Cancelling inside the tick is how pause and leave take effect; the stored
                    // timeRemaining stays at the last value written, ready for the next start().
                    cancel();
                } else {

                    // Integer division truncates, so 9,950 ms shows 9 and 950 ms shows 0.
                    String timeLeftFormatted = String.valueOf(millisUntilFinished / 1000);
                    textView.setText(timeLeftFormatted);
                    textView2.setText("");

                    // progress in steps of 100 ms
                    int progress = (int) (millisUntilFinished / 100);
                    // Example: 4,320 ms left gives 4,320 / 100 = 43.
                    progressBar.setProgress(progress);

                    // update the `timeRemaining` variable with the remaining time
                    timeRemaining = millisUntilFinished;
                }
            }

            @Override
            public void onFinish() {
                // Skips everything if the user paused or left after the last tick, so a finish
                // arriving late cannot open the routine anyway.
                if (isPaused || isCanceled) return;

                // The whistle and the spoken name are independent: either, both or neither may
                // play depending on the two preferences.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getApplicationContext());
                }

                if (sharedPref.getBoolean("voz", true)) {
                    // Announces the name of the first exercise, ejercicio01, at the moment the
                    // routine screen is opened.
                    ttsManager.initQueue(ejercicio01);
                }

                // reset the progress
                progressBar.setProgress(0);

                // overridePendingTransition(0, 0) removes the switch animation, and finishAffinity
                // closes this activity and the ones beneath it in the task, so going back from
                // ActivityFrags does not return to this countdown.
                Intent intent = new Intent(CoolEnt10.this, ActivityFrags.class);
                startActivity(intent);
                overridePendingTransition(0, 0);
                finishAffinity();
            }
        }.start();

        // announce the start
        if (sharedPref.getBoolean("voz", true)) {
            // The start prompt is queued after the timer is created, and it plays on every start()
            // call, including resumes after a pause and the automatic restart from onResume.
            ttsManager.initQueue(getResources().getString(R.string.start2));
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // A countdown still running stops while the screen is hidden, so it cannot open the
        // routine in the background. onResume starts it again.
        resumeCountdown = countDownTimer != null && !isPaused && !isCanceled;
        // Example: if the user had already pressed pause, isPaused is true, resumeCountdown stays
        // false and the screen comes back still paused; only a countdown that was really running
        // gets marked here.
        if (resumeCountdown) isPaused = true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The flag is cleared before calling start() so a later resume without a new interruption
        // does not restart the timer again.
        if (resumeCountdown) {
            resumeCountdown = false;
            start();
        }
    }

    /**
     * Does not call the superclass; it stops the countdown, closes this screen and opens
     * CoolDownAct explicitly. isCanceled is set before finish() so the onPause that follows does
     * not schedule a restart.
     */
    @Override
    public void onBackPressed() {
        // stop timer
        isCanceled = true;
        finish();
        startActivity(new Intent(this, CoolDownAct.class));
    }

    /**
     * Building an instance shows the dialog at once and callers keep no reference to it. It reads
     * the static routine fields, so it shows whatever onCreate stored last.
     */
    public class DialogInfo {
        DialogInfo(Context context) {
            final Dialog dialog08 = new Dialog(context);
            dialog08.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog08.setCancelable(true);
            dialog08.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog08.setContentView(R.layout.dialog_info);
            // Window settings follow setContentView: full width, height wrapping the content, the
            // DialogAnimation style, and the dialog anchored to the bottom edge.
            dialog08.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
            dialog08.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            dialog08.getWindow().setGravity(Gravity.BOTTOM);

            TextView textRutina = dialog08.findViewById(R.id.textRutina);
            // Title, description and coach text are set from resource ids, while the two durations
            // below are set from the raw strings, shown without any unit.
            textRutina.setText(textTitulo);
            TextView textDescript = dialog08.findViewById(R.id.textDesc);
            textDescript.setText(textDesc);
            TextView textTimeEx = dialog08.findViewById(R.id.textTimeEx);
            textTimeEx.setText(timeSerie);
            TextView textTimeRest = dialog08.findViewById(R.id.textTimeRest);
            textTimeRest.setText(timePause);
            TextView textCoach1 = dialog08.findViewById(R.id.textCoach);
            textCoach1.setText(textCoach);

            // Although stored as buttonCancel, this is the view with id buttonOk.
            Button buttonCancel = dialog08.findViewById(R.id.buttonOk);
            buttonCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The button only dismisses; since the dialog is cancelable, back or a tap
                    // outside closes it too, and in every case the countdown stays paused.
                    dialog08.dismiss();
                }
            });

            dialog08.show();
        }
    }
}
