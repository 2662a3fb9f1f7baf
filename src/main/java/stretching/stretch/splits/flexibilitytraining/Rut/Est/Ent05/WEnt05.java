/*
 * Shows a fifteen-step stretching routine and its countdown. Each onCreate fills static slots with
 * every step's name, description, GIF asset name and video value, shows them in the list, and
 * makes each row open a detail screen. A countdown, first started by the continue button, updates
 * the timer text and progress bar on each tick. When it runs out, it opens ActivityFrags and calls
 * finishAffinity. The isPaused and isCanceled flags are shared by the buttons, the lifecycle
 * callbacks and the timer: either one makes the next tick cancel the countdown, and start() clears
 * both and resumes from timeRemaining. Voice prompts and the whistle follow the "voz" and "pito"
 * preferences, both read with true as default.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Est.Ent05;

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
import stretching.stretch.splits.flexibilitytraining.Rut.Est.Ent05.w.ActivityFrags;
import stretching.stretch.splits.flexibilitytraining.Videos;

/**
 * Routine screen. The instance fields hold the countdown state, while the static fields hold
 * routine data that can be read without an instance and that each onCreate overwrites.
 */
public class WEnt05 extends AppCompatActivity {

    private ProgressBar progressBar;
    private TextView textView;
    private TextView textView2;

    /**
     * Seconds per exercise and per rest, kept as strings because they go straight into TextViews.
     * timeSerie fills every secs row and the info dialog; timePause is used only by the dialog.
     */
    public static String timeSerie, timePause;

    /**
     * Slot NN groups the exercise name (ejercicio), its description (desc), an asset file name for
     * the animation (gif) and the value from Videos (video). The four travel together as the
     * extras of that row's detail screen.
     */
    public static String gif01, ejercicio01, desc01, video01;
    public static String gif02, ejercicio02, desc02, video02;
    public static String gif03, ejercicio03, desc03, video03;
    public static String gif04, ejercicio04, desc04, video04;


    /**
     * Slots are positions, not distinct exercises: several later positions reuse one entry, for
     * example est_61 fills slots 05, 07, 12 and 14.
     */
    public static String gif05, ejercicio05, desc05, video05;
    public static String gif06, ejercicio06, desc06, video06;
    public static String gif07, ejercicio07, desc07, video07;
    public static String gif08, ejercicio08, desc08, video08;
    public static String gif09, ejercicio09, desc09, video09;
    public static String gif10, ejercicio10, desc10, video10;
    public static String gif11, ejercicio11, desc11, video11;
    public static String gif12, ejercicio12, desc12, video12;
    public static String gif13, ejercicio13, desc13, video13;
    public static String gif14, ejercicio14, desc14, video14;
    public static String gif15, ejercicio15, desc15, video15;


    /**
     * Resource ids, not text. imagenFondo is a drawable id and the other three are string ids;
     * they are set at the top of onCreate and read again by DialogInfo.
     */
    public static int imagenFondo, textTitulo, textDesc, textCoach;


    /**
     * Created and initialised in onCreate before any listener that speaks is attached, so every
     * later initQueue call goes to the same instance.
     */
    private TTSManager ttsManager = null;
    /**
     * Default shared preferences, assigned in onCreate. "voz" and "pito" are looked up again on
     * every use, so a value changed in the settings screen applies from the next read.
     */
    private SharedPreferences sharedPref;

    /**
     * Set by the pause, info and edit buttons, by row taps and by onPause, and cleared only in
     * start(). While it is true, the next tick cancels the timer and onFinish returns without
     * doing anything.
     */
    private boolean isPaused = false;
    /**
     * Set by row taps and by onBackPressed, and cleared only by start(). It acts on the timer as
     * isPaused does.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left in the countdown. The first start runs 10000 ms, so its progress value
     * starts from 10000 / 100 = 100. Each running tick overwrites this value and nothing resets
     * it, so a later start() continues from the last running tick.
     */
    private long timeRemaining = 10000;
    /**
     * Null until start() first runs. onPause relies on that null check to tell that no countdown
     * was ever begun.
     */
    private CountDownTimer countDownTimer;
    /**
     * True only between an onPause that stopped a running countdown and the next onResume, which
     * restarts it.
     */
    private boolean resumeCountdown = false;

    /**
     * Sets up in a fixed order: static routine data first, then the views that show it, then the
     * timer views, TTS, preferences and the buttons. The countdown is not started here; it waits
     * for the continue button.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_clase);

        // DialogInfo reads these four statics back, so they must be set before the info button can
        // be tapped.
        imagenFondo = R.drawable.est_warm_05;
        textTitulo = R.string.est_warm_05;
        textDesc = R.string.Desc_estiramientoa;

        textCoach = R.string.est_plans_03_coach;


        ImageView imagenFondo_id = (ImageView) findViewById(R.id.image);
        imagenFondo_id.setImageResource(imagenFondo);

        TextView textTitulo_id = (TextView) findViewById(R.id.titulo);
        textTitulo_id.setText(textTitulo);

        TextView textDesc_id = (TextView) findViewById(R.id.desc);
        textDesc_id.setText(textDesc);


        // ---------- pon valor al tiempoo ----------
        timeSerie = "30";
        // Neither value drives a countdown in this class; the countdown length comes from
        // timeRemaining, and timePause is only displayed.
        timePause = "15";


        // Names and descriptions come from string resources at run time. gif is an asset path
        // opened later with getAssets().open, so it must match a file name in the assets exactly.
        ejercicio01 = getResources().getString(R.string.est_19);
        desc01 = getResources().getString(R.string.Desc_est_19);
        gif01 = "est_19.gif";
        video01 = Videos.est_19;

        ejercicio02 = getResources().getString(R.string.est_20);
        desc02 = getResources().getString(R.string.Desc_est_20);
        gif02 = "est_20.gif";
        video02 = Videos.est_20;

        ejercicio03 = getResources().getString(R.string.est_21);
        desc03 = getResources().getString(R.string.Desc_est_21);
        gif03 = "est_21.gif";
        video03 = Videos.est_21;

        ejercicio04 = getResources().getString(R.string.est_22);
        desc04 = getResources().getString(R.string.Desc_est_22);
        gif04 = "est_22.gif";
        video04 = Videos.est_22;



        // The same entry can appear in several slots; the slot number, not the entry, decides
        // which row, GIF view and listener it feeds.
        ejercicio05 = getResources().getString(R.string.est_61);
        desc05 = getResources().getString(R.string.Desc_est_61);
        gif05 = "est_61.gif";
        video05 = Videos.est_61;

        ejercicio06 = getResources().getString(R.string.est_49);
        desc06 = getResources().getString(R.string.Desc_est_49);
        gif06 = "est_49.gif";
        video06 = Videos.est_49;



        ejercicio07 = getResources().getString(R.string.est_61);
        desc07 = getResources().getString(R.string.Desc_est_61);
        gif07 = "est_61.gif";
        video07 = Videos.est_61;

        ejercicio08 = getResources().getString(R.string.est_19);
        desc08 = getResources().getString(R.string.Desc_est_19);
        gif08 = "est_19.gif";
        video08 = Videos.est_19;



        ejercicio09 = getResources().getString(R.string.est_20);
        desc09 = getResources().getString(R.string.Desc_est_20);
        gif09 = "est_20.gif";
        video09 = Videos.est_20;

        ejercicio10 = getResources().getString(R.string.est_21);
        desc10 = getResources().getString(R.string.Desc_est_21);
        gif10 = "est_21.gif";
        video10 = Videos.est_21;

        ejercicio11 = getResources().getString(R.string.est_22);
        desc11 = getResources().getString(R.string.Desc_est_22);
        gif11 = "est_22.gif";
        video11 = Videos.est_22;

        ejercicio12 = getResources().getString(R.string.est_61);
        desc12 = getResources().getString(R.string.Desc_est_61);
        gif12 = "est_61.gif";
        video12 = Videos.est_61;

        ejercicio13 = getResources().getString(R.string.est_49);
        desc13 = getResources().getString(R.string.Desc_est_49);
        gif13 = "est_49.gif";
        video13 = Videos.est_49;

        ejercicio14 = getResources().getString(R.string.est_61);
        desc14 = getResources().getString(R.string.Desc_est_61);
        gif14 = "est_61.gif";
        video14 = Videos.est_61;

        // Slot 15 is the only one using est_63.
        ejercicio15 = getResources().getString(R.string.est_63);
        desc15 = getResources().getString(R.string.Desc_est_63);
        gif15 = "est_63.gif";
        video15 = Videos.est_63;



        // ---------------------------------------------------------------------------------------- //



        TextView text01 = (TextView) findViewById(R.id.text01);
        TextView text02 = (TextView) findViewById(R.id.text02);
        TextView text03 = (TextView) findViewById(R.id.text03);
        TextView text04 = (TextView) findViewById(R.id.text04);
        TextView text05 = (TextView) findViewById(R.id.text05);
        TextView text06 = (TextView) findViewById(R.id.text06);
        TextView text07 = (TextView) findViewById(R.id.text07);
        TextView text08 = (TextView) findViewById(R.id.text08);
        TextView text09 = (TextView) findViewById(R.id.text09);
        TextView text10 = (TextView) findViewById(R.id.text10);
        TextView text11 = (TextView) findViewById(R.id.text11);
        TextView text12 = (TextView) findViewById(R.id.text12);
        TextView text13 = (TextView) findViewById(R.id.text13);
        TextView text14 = (TextView) findViewById(R.id.text14);
        TextView text15 = (TextView) findViewById(R.id.text15);


        // The row count is fixed by the layout ids text01 to text15. Adding a step means adding a
        // view id, a slot, a GIF load, a secs label and a listener.
        text01.setText(ejercicio01);
        text02.setText(ejercicio02);
        text03.setText(ejercicio03);
        text04.setText(ejercicio04);
        text05.setText(ejercicio05);
        text06.setText(ejercicio06);
        text07.setText(ejercicio07);
        text08.setText(ejercicio08);
        text09.setText(ejercicio09);
        text10.setText(ejercicio10);
        text11.setText(ejercicio11);
        text12.setText(ejercicio12);
        text13.setText(ejercicio13);
        text14.setText(ejercicio14);
        text15.setText(ejercicio15);


        // Each GIF asset is read whole into a byte array, handed to the view and animated. An
        // IOException, such as a wrong file name, is swallowed: that row shows no animation and
        // the remaining setup still runs.
        GifImageView gifImageView01 = (GifImageView) findViewById(R.id.gif01);

        try {
            byte[] gifBytes = IOUtils.toByteArray(getAssets().open(gif01));
            gifImageView01.setBytes(gifBytes);
            gifImageView01.startAnimation();
        } catch (IOException e) {
        }


        GifImageView gifImageView02 = (GifImageView) findViewById(R.id.gif02);

        try {
            byte[] gifBytes = IOUtils.toByteArray(getAssets().open(gif02));
            gifImageView02.setBytes(gifBytes);
            gifImageView02.startAnimation();
        } catch (IOException e) {
        }


        GifImageView gifImageView03 = (GifImageView) findViewById(R.id.gif03);

        try {
            byte[] gifBytes = IOUtils.toByteArray(getAssets().open(gif03));
            gifImageView03.setBytes(gifBytes);
            gifImageView03.startAnimation();
        } catch (IOException e) {
        }


        GifImageView gifImageView04 = (GifImageView) findViewById(R.id.gif04);

        try {
            byte[] gifBytes = IOUtils.toByteArray(getAssets().open(gif04));
            gifImageView04.setBytes(gifBytes);
            gifImageView04.startAnimation();
        } catch (IOException e) {
        }


        GifImageView gifImageView05 = (GifImageView) findViewById(R.id.gif05);

        try {
            byte[] gifBytes = IOUtils.toByteArray(getAssets().open(gif05));
            gifImageView05.setBytes(gifBytes);
            gifImageView05.startAnimation();
        } catch (IOException e) {
        }


        GifImageView gifImageView06 = (GifImageView) findViewById(R.id.gif06);

        try {
            byte[] gifBytes = IOUtils.toByteArray(getAssets().open(gif06));
            gifImageView06.setBytes(gifBytes);
            gifImageView06.startAnimation();
        } catch (IOException e) {
        }


        GifImageView gifImageView07 = (GifImageView) findViewById(R.id.gif07);

        try {
            byte[] gifBytes = IOUtils.toByteArray(getAssets().open(gif07));
            gifImageView07.setBytes(gifBytes);
            gifImageView07.startAnimation();
        } catch (IOException e) {
        }


        GifImageView gifImageView08 = (GifImageView) findViewById(R.id.gif08);

        try {
            byte[] gifBytes = IOUtils.toByteArray(getAssets().open(gif08));
            gifImageView08.setBytes(gifBytes);
            gifImageView08.startAnimation();
        } catch (IOException e) {
        }


        GifImageView gifImageView09 = (GifImageView) findViewById(R.id.gif09);

        try {
            byte[] gifBytes = IOUtils.toByteArray(getAssets().open(gif09));
            gifImageView09.setBytes(gifBytes);
            gifImageView09.startAnimation();
        } catch (IOException e) {
        }


        GifImageView gifImageView10 = (GifImageView) findViewById(R.id.gif10);

        try {
            byte[] gifBytes = IOUtils.toByteArray(getAssets().open(gif10));
            gifImageView10.setBytes(gifBytes);
            gifImageView10.startAnimation();
        } catch (IOException e) {
        }


        GifImageView gifImageView11 = (GifImageView) findViewById(R.id.gif11);

        try {
            byte[] gifBytes = IOUtils.toByteArray(getAssets().open(gif11));
            gifImageView11.setBytes(gifBytes);
            gifImageView11.startAnimation();
        } catch (IOException e) {
        }


        GifImageView gifImageView12 = (GifImageView) findViewById(R.id.gif12);

        try {
            byte[] gifBytes = IOUtils.toByteArray(getAssets().open(gif12));
            gifImageView12.setBytes(gifBytes);
            gifImageView12.startAnimation();
        } catch (IOException e) {
        }


        GifImageView gifImageView13 = (GifImageView) findViewById(R.id.gif13);

        try {
            byte[] gifBytes = IOUtils.toByteArray(getAssets().open(gif13));
            gifImageView13.setBytes(gifBytes);
            gifImageView13.startAnimation();
        } catch (IOException e) {
        }


        GifImageView gifImageView14 = (GifImageView) findViewById(R.id.gif14);

        try {
            byte[] gifBytes = IOUtils.toByteArray(getAssets().open(gif14));
            gifImageView14.setBytes(gifBytes);
            gifImageView14.startAnimation();
        } catch (IOException e) {
        }


        GifImageView gifImageView15 = (GifImageView) findViewById(R.id.gif15);

        try {
            byte[] gifBytes = IOUtils.toByteArray(getAssets().open(gif15));
            gifImageView15.setBytes(gifBytes);
            gifImageView15.startAnimation();
        } catch (IOException e) {
        }





        TextView secs01 = (TextView) findViewById(R.id.secs01);
        TextView secs02 = (TextView) findViewById(R.id.secs02);
        TextView secs03 = (TextView) findViewById(R.id.secs03);
        TextView secs04 = (TextView) findViewById(R.id.secs04);
        TextView secs05 = (TextView) findViewById(R.id.secs05);
        TextView secs06 = (TextView) findViewById(R.id.secs06);
        TextView secs07 = (TextView) findViewById(R.id.secs07);
        TextView secs08 = (TextView) findViewById(R.id.secs08);
        TextView secs09 = (TextView) findViewById(R.id.secs09);
        TextView secs10 = (TextView) findViewById(R.id.secs10);
        TextView secs11 = (TextView) findViewById(R.id.secs11);
        TextView secs12 = (TextView) findViewById(R.id.secs12);
        TextView secs13 = (TextView) findViewById(R.id.secs13);
        TextView secs14 = (TextView) findViewById(R.id.secs14);
        TextView secs15 = (TextView) findViewById(R.id.secs15);



        // Every row shows the same duration, timeSerie, which is "30".
        secs01.setText(timeSerie);
        secs02.setText(timeSerie);
        secs03.setText(timeSerie);
        secs04.setText(timeSerie);
        secs05.setText(timeSerie);
        secs06.setText(timeSerie);
        secs07.setText(timeSerie);
        secs08.setText(timeSerie);
        secs09.setText(timeSerie);
        secs10.setText(timeSerie);
        secs11.setText(timeSerie);
        secs12.setText(timeSerie);
        secs13.setText(timeSerie);
        secs14.setText(timeSerie);
        secs15.setText(timeSerie);



        // The whole row layout is the tap target for the detail screen, not just its text.
        LinearLayout layout01 = (LinearLayout) findViewById(R.id.layoutEjer01);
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



        // ---------- para cuando presiones un ejercicio ----------
        layout01.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both flags are set before leaving, so the next tick cancels the countdown and
                // onFinish cannot open the routine while the detail screen is on top. Because
                // isPaused is already true when onPause follows, resumeCountdown stays false; on
                // return the user taps continue to go on.
                isPaused = true;
                isCanceled = true;

                // DetailActCls receives the slot's four values under the keys titulo, desc, gif
                // and video. Every later row repeats this with its own slot.
                final Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo",ejercicio01);
                intent.putExtra("desc",desc01);
                intent.putExtra("gif",gif01);
                intent.putExtra("video",video01);
                startActivity(intent);
            }
        });

        layout02.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;

                final Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo",ejercicio02);
                intent.putExtra("desc",desc02);
                intent.putExtra("gif",gif02);
                intent.putExtra("video",video02);
                startActivity(intent);
            }
        });

        layout03.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;

                final Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo",ejercicio03);
                intent.putExtra("desc",desc03);
                intent.putExtra("gif",gif03);
                intent.putExtra("video",video03);
                startActivity(intent);
            }
        });

        layout04.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;

                final Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo",ejercicio04);
                intent.putExtra("desc",desc04);
                intent.putExtra("gif",gif04);
                intent.putExtra("video",video04);
                startActivity(intent);
            }
        });

        layout05.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;

                final Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo",ejercicio05);
                intent.putExtra("desc",desc05);
                intent.putExtra("gif",gif05);
                intent.putExtra("video",video05);
                startActivity(intent);
            }
        });

        layout06.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;

                final Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo",ejercicio06);
                intent.putExtra("desc",desc06);
                intent.putExtra("gif",gif06);
                intent.putExtra("video",video06);
                startActivity(intent);
            }
        });

        layout07.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;

                final Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo",ejercicio07);
                intent.putExtra("desc",desc07);
                intent.putExtra("gif",gif07);
                intent.putExtra("video",video07);
                startActivity(intent);
            }
        });

        layout08.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;

                final Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo",ejercicio08);
                intent.putExtra("desc",desc08);
                intent.putExtra("gif",gif08);
                intent.putExtra("video",video08);
                startActivity(intent);
            }
        });

        layout09.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;

                final Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo",ejercicio09);
                intent.putExtra("desc",desc09);
                intent.putExtra("gif",gif09);
                intent.putExtra("video",video09);
                startActivity(intent);
            }
        });

        layout10.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;

                final Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo",ejercicio10);
                intent.putExtra("desc",desc10);
                intent.putExtra("gif",gif10);
                intent.putExtra("video",video10);
                startActivity(intent);
            }
        });

        layout11.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;

                final Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo",ejercicio11);
                intent.putExtra("desc",desc11);
                intent.putExtra("gif",gif11);
                intent.putExtra("video",video11);
                startActivity(intent);
            }
        });

        layout12.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;

                final Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo",ejercicio12);
                intent.putExtra("desc",desc12);
                intent.putExtra("gif",gif12);
                intent.putExtra("video",video12);
                startActivity(intent);
            }
        });

        layout13.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;

                final Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo",ejercicio13);
                intent.putExtra("desc",desc13);
                intent.putExtra("gif",gif13);
                intent.putExtra("video",video13);
                startActivity(intent);
            }
        });

        layout14.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;

                final Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo",ejercicio14);
                intent.putExtra("desc",desc14);
                intent.putExtra("gif",gif14);
                intent.putExtra("video",video14);
                startActivity(intent);
            }
        });

        layout15.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;

                final Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo",ejercicio15);
                intent.putExtra("desc",desc15);
                intent.putExtra("gif",gif15);
                intent.putExtra("video",video15);
                startActivity(intent);
            }
        });

        // ------------------------------------------------------------------------ //



        // ------------------------ inicio cronometro ------------------------//

        progressBar = findViewById(R.id.progressBar);
        // Drawn rotated 180 degrees, so the bar empties toward the opposite side as the progress
        // value falls.
        progressBar.setRotation(180);
        textView = findViewById(R.id.timer);
        textView2 = findViewById(R.id.timer2);
        // timer2 shows the start label until the first running tick empties it.
        textView2.setText(R.string.start);

        //iniciar text to speech
        ttsManager = new TTSManager();
        // init takes this activity as its context.
        ttsManager.init(this);


        ImageView imageViewClose = (ImageView) findViewById(R.id.buttonClose);
        imageViewClose.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view){
                // Close goes through onBackPressed, so it cancels the countdown and opens
                // MainActivity just as the back key does.
                onBackPressed();
            }
        });

        ImageView imageViewMenu = (ImageView) findViewById(R.id.buttonMenu);
        imageViewMenu.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view){
                // Only the constructor is called, with this activity. Unlike info and edit, the
                // menu leaves the countdown running.
                DialogMenu d = new DialogMenu(WEnt05.this);
            }
        });

        ImageView imageViewEditar = (ImageView) findViewById(R.id.buttonEditar);
        imageViewEditar.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view){
                // Pausing first stops the countdown at the next tick. Since isPaused is then true,
                // onPause does not mark it for resume, so after the settings screen the countdown
                // stays stopped until continue is tapped.
                isPaused = true;
                startActivity(new Intent(getApplication(), UserSettingsActivity.class));
            }
        });

        // para leer pref de los settings
        sharedPref = PreferenceManager.getDefaultSharedPreferences(this);

        ImageView imageViewInfo = (ImageView) findViewById(R.id.buttonInfo);
        imageViewInfo.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view){
                isPaused = true;
                // Closing the dialog does not resume the countdown; only the continue button does.
                new DialogInfo(WEnt05.this);
            }
        });

        ImageView continuar = findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view){
                // Clears both flags and runs from timeRemaining: ten seconds the first time, or
                // what was left at the last running tick.
                start();
            }
        });

        final ImageView imageViewPausa = (ImageView) findViewById(R.id.pausa);
        imageViewPausa.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view){
                // The pause prompt is spoken whenever voice is on, even if no countdown is
                // running.
                if (sharedPref.getBoolean("voz",true))
                {
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }
                // Only a flag: the timer runs until its next tick sees it and cancels, and
                // timeRemaining keeps the value from the last running tick.
                isPaused = true;
            }
        });
        // The launching intent is handed to onNewIntent once, at the end of setup. This class does
        // not override onNewIntent, so the superclass version receives it.
        onNewIntent(getIntent());
    }
    /**
     * Starts or resumes the countdown and speaks the start prompt when voice is on. It is called
     * from the continue button and from onResume.
     */
    private void start() {
        // Both flags must be cleared before the new timer exists; otherwise its first tick would
        // see a flag still set and cancel at once.
        isPaused = false;
        isCanceled = false;
        // Resumes from the value saved by the last running tick, so a pause keeps the time left.
        // Each call cancels any earlier timer and builds a new one.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        // timeRemaining is read only here, when the timer is built; updates made by ticks matter
        // only to the next start().
        countDownTimer = new CountDownTimer(timeRemaining,100) {

            //tick es cada intervalo (cada 100 milisegundos) // onfinish cuando cronometro termine

            @Override
            public void onTick(long millisUntilFinished) {
                // The pause and cancel flags are read here. A pause, a tap on an exercise or
                // back therefore stops the countdown at the next tick, not at once. Apart from
                // start(), this is the only place it gets cancelled.
                if (!isPaused && !isCanceled) {
                    // Whole seconds by integer division: 9950 ms shows "9", and anything under
                    // 1000 ms shows "0".
                    textView.setText("" + millisUntilFinished / 1000);
                    // Clears the start label as soon as the countdown is running.
                    textView2.setText("");
                    // One step per 100 ms: 9950 ms gives 99 and 10000 gives 100, so a full first
                    // countdown feeds values from 100 downward.
                    int progress = (int) (millisUntilFinished / 100);
                    // The round trip through String returns the same int.
                    progressBar.setProgress(Integer.parseInt(String.valueOf(progress)));
                    // Saved only on running ticks, so a paused or cancelled tick leaves the last
                    // shown value for the next start() to resume from.
                    timeRemaining = millisUntilFinished;
                } else {
                    // The countdown stops on the first tick after a flag is set; going on needs a
                    // new timer from start().
                    cancel();
                }
            }

            @Override
            public void onFinish()
            {
                // Covers a flag set after the last running tick, so the routine does not open over
                // a pause, a detail screen or after back.
                if (isPaused || isCanceled) return;
                if(sharedPref.getBoolean("pito",true))
                {
                    SoundPool.playWhistle(getApplicationContext());
                }
                if (sharedPref.getBoolean("voz",true))      // queremos voz??
                {
                    // Announces the name of the first slot's exercise just before the routine
                    // screen opens.
                    ttsManager.initQueue(ejercicio01);
                }

                progressBar.setProgress(0);
                // ActivityFrags is started with a bare intent carrying no extras, and with no
                // enter or exit animation, so the switch is immediate.
                Intent intent = new Intent(WEnt05.this, ActivityFrags.class);
                startActivity(intent);
                overridePendingTransition(0, 0); //0 -> anim_no, 0-> anim_no
                // Finishes this activity and those below it in the task with the same affinity, so
                // back from the routine does not return here.
                finishAffinity();
            }

        }.start();
        // Spoken on every start(), including a restart from onResume, so returning to the app
        // repeats the start prompt when voice is on.
        if (sharedPref.getBoolean("voz",true))      // queremos voz??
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
        // resumeCountdown must be computed before isPaused is set, because it reads that flag;
        // reversed, a running countdown would never be marked for restart.
        if (resumeCountdown) isPaused = true;
    }

    /**
     * Restarts only a countdown that onPause itself stopped; one paused by a button, or never
     * begun, stays stopped. The flag is cleared first so a later onResume does not restart it
     * again.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (resumeCountdown) {
            resumeCountdown = false;
            start();
        }
    }

    /**
     * Does not call the superclass. It cancels the countdown, finishes this activity and opens
     * MainActivity with a plain intent, so back leads to the main screen.
     */
    @Override
    public void onBackPressed() {
        // Stops the running timer at its next tick and makes onFinish return, so the routine
        // cannot open after leaving.
        isCanceled = true;
        finish();
        Intent intent = new Intent(WEnt05.this, MainActivity.class);
        startActivity(intent);
    }

    /** Dialogo con la info de la rutina */
    public class DialogInfo{
        /**
         * Constructing the object builds and shows the dialog, so nothing else needs to be called.
         * As an inner class it needs a WEnt05 instance, and it reads the routine's static resource
         * ids and times.
         */
        DialogInfo(Context ctx){
            // A new Dialog is built on every construction, so each tap on info shows a fresh one.
            final Dialog dialog = new Dialog(ctx);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(true);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.dialog_info);
            // Full width, with height sized to the content, placed at the bottom with the
            // DialogAnimation style. All window settings are applied before show() at the end.
            dialog.getWindow().setLayout(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            dialog.getWindow().setGravity(Gravity.BOTTOM); // para posicion cuadro

            // ---- para mostrar info de la rutina en dialogInfo ----

            TextView textRutina = (TextView) dialog.findViewById(R.id.textRutina);
            textRutina.setText(textTitulo);

            TextView textDesc = (TextView) dialog.findViewById(R.id.textDesc);
            // Qualified with the class name because the local TextView named textDesc hides the
            // static int of the same name. textCoach below works the same way, while textTitulo
            // above is not hidden.
            textDesc.setText(WEnt05.textDesc);

            TextView textTimeEx = (TextView) dialog.findViewById(R.id.textTimeEx);
            // Times are shown as the raw strings "30" and "15", with no unit added here.
            textTimeEx.setText(WEnt05.timeSerie);

            TextView textTimeRest = (TextView) dialog.findViewById(R.id.textTimeRest);
            textTimeRest.setText(WEnt05.timePause);

            TextView textCoach = (TextView) dialog.findViewById(R.id.textCoach);
            textCoach.setText(WEnt05.textCoach);


            // OK only dismisses; a countdown paused by the info button stays paused.
            Button buttonOk = (Button)dialog.findViewById(R.id.buttonOk);
            buttonOk.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            // Shown last, after all its views are filled.
            dialog.show();
        }

    }
}
