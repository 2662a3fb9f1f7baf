/*
 * Shows one fixed cool-down routine of fifteen exercises and runs a ten-second countdown before it
 * begins. onCreate fills the public static routine fields, puts names, looping GIFs from assets
 * and per-exercise seconds on screen, and wires every button. start() runs the countdown: each
 * tick updates the number and the progress bar and records the time left. Pausing works through
 * two flags, isPaused and isCanceled, which handlers set and the next tick reacts to by cancelling
 * the timer. When the countdown ends unpaused, ActivityFrags opens and this activity's task stack
 * is finished.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Est.CoolDown.Est08;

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
import android.view.WindowManager;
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
import stretching.stretch.splits.flexibilitytraining.Rut.Est.CoolDown.CoolDownAct;
import stretching.stretch.splits.flexibilitytraining.Rut.Est.CoolDown.Est08.w.ActivityFrags;
import stretching.stretch.splits.flexibilitytraining.Videos;

/**
 * Instance fields cover only the countdown. The routine content lives in static fields, so it is
 * shared by every instance and replaced each time onCreate runs.
 */
public class CoolEnt08 extends AppCompatActivity {

    /**
     * Set in onCreate and driven only by onTick and onFinish; its value falls as the countdown
     * runs down.
     */
    private ProgressBar progressBar;
    /**
     * Hold the countdown number and the start label. They are assigned near the end of onCreate,
     * not by the same-named locals near its top, which only show the title and description.
     */
    private TextView textView, textView2;
    /**
     * Default shared preferences. The keys "voz" (speech) and "pito" (whistle) are read with true
     * as the default, so both stay on until stored as false.
     */
    private SharedPreferences sharedPref;
    /**
     * Created and initialised in onCreate before any button can call start() or the pause handler,
     * both of which speak through it.
     */
    private TTSManager ttsManager = null;
    /**
     * Set by the pause, edit, info and exercise-row clicks. A running timer sees it on its next
     * tick and cancels itself, and onFinish ignores completion while it is true.
     */
    private boolean isPaused = false;
    /**
     * Has the same effect on the timer as isPaused. Only start() clears either flag.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left, starting at 10000 (ten seconds). Each unpaused tick overwrites it, so a
     * later start() continues from the last tick rather than from ten seconds. A pause is only
     * seen on the next 100 ms tick, so up to one tick of time may be given back on resume.
     */
    private long timeRemaining = 10000;
    /**
     * Only the latest timer is kept. start() cancels it before replacing it, so an older timer
     * stops before a new one runs.
     */
    private CountDownTimer countDownTimer;
    /**
     * Records whether the countdown was running when onPause ran, so onResume knows whether to
     * restart it.
     */
    private boolean resumeCountdown = false;
    /**
     * Resource ids for the title, background image, description and coach text. onCreate sets them
     * and DialogInfo reads them again.
     */
    public static int textTitulo;
    public static int imagenFondo;
    public static int textDesc;
    public static int textCoach;
    /**
     * Seconds per exercise as display text. This file only shows it and never parses it as a
     * number.
     */
    public static String timeSerie;
    /**
     * Rest seconds as text. In this file it is shown only in the info dialog.
     */
    public static String timePause;
    /**
     * Exercise names for slots 1 to 15, looked up from string resources in onCreate. ejercicio01
     * is also spoken when the countdown ends.
     */
    public static String ejercicio01, ejercicio02,ejercicio03,ejercicio04,ejercicio05,ejercicio06,ejercicio07,
            ejercicio08,ejercicio09,ejercicio10,ejercicio11,ejercicio12,ejercicio13,ejercicio14,ejercicio15;
    /**
     * Descriptions per slot, sent as the "desc" extra when a row is tapped.
     */
    public static String desc01, desc02, desc03, desc04, desc05, desc06, desc07, desc08, desc09, desc10, desc11,
            desc12,desc13, desc14,desc15;
    /**
     * Asset file names per slot. Each is opened as a GIF in onCreate and sent as the "gif" extra.
     */
    public static String gif01, gif02, gif03, gif04, gif05, gif06, gif07, gif08, gif09, gif10, gif11,
            gif12,gif13, gif14,gif15;
    /**
     * Values copied from Videos per slot and sent as the "video" extra.
     */
    public static String video01, video02, video03, video04, video05, video06, video07, video08, video09, video10, video11,
            video12,video13, video14,video15;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Portrait is forced. A rotation would otherwise recreate the activity and run onCreate
        // again, losing the instance countdown state.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_clase);

        // Routine-level content. The background, title and description are shown now; the coach
        // text appears only in DialogInfo.
        imagenFondo = R.drawable.est_flex_01;
        textTitulo = R.string.est_posWorkout_08;
        textDesc = R.string.Desc_estiramientoa;
        textCoach = R.string.est_plans_04_coach;
        ImageView imageView = findViewById(R.id.image);
        imageView.setImageResource(imagenFondo);
        // These locals shadow the fields of the same names. The fields receive the timer views
        // further down.
        TextView textView = findViewById(R.id.titulo);
        textView.setText(textTitulo);
        TextView textView2 = findViewById(R.id.desc);
        textView2.setText(textDesc);

        //personalizar según la rutina
        timeSerie = "30";
        // Exercise data. Slots 8 to 14 reuse the resources of slots 1 to 7 in the same order, and
        // slot 15 reuses those of slot 3. So each exercise appears twice, except est_30, which
        // appears three times.
        timePause = "15";
        ejercicio01 = getResources().getString(R.string.est_10);
        desc01 = getResources().getString(R.string.Desc_est_10);
        gif01 = "est_10.gif";
        video01 = Videos.est_10;
        ejercicio02 = getResources().getString(R.string.est_11);
        desc02 = getResources().getString(R.string.Desc_est_11);
        gif02 = "est_11.gif";
        video02 = Videos.est_11;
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
        ejercicio06 = getResources().getString(R.string.est_67);
        desc06 = getResources().getString(R.string.Desc_est_67);
        gif06 = "est_67.gif";
        video06 = Videos.est_67;
        ejercicio07 = getResources().getString(R.string.est_68);
        desc07 = getResources().getString(R.string.Desc_est_68);
        gif07 = "est_68.gif";
        video07 = Videos.est_68;
        ejercicio08 = getResources().getString(R.string.est_10);
        desc08 = getResources().getString(R.string.Desc_est_10);
        gif08 = "est_10.gif";
        video08 = Videos.est_10;
        ejercicio09 = getResources().getString(R.string.est_11);
        desc09 = getResources().getString(R.string.Desc_est_11);
        gif09 = "est_11.gif";
        video09 = Videos.est_11;
        ejercicio10 = getResources().getString(R.string.est_30);
        desc10 = getResources().getString(R.string.Desc_est_30);
        gif10 = "est_30.gif";
        video10 = Videos.est_30;
        ejercicio11 = getResources().getString(R.string.est_39);
        desc11= getResources().getString(R.string.Desc_est_39);
        gif11 = "est_39.gif";
        video11 = Videos.est_39;
        ejercicio12 = getResources().getString(R.string.est_40);
        desc12 = getResources().getString(R.string.Desc_est_40);
        gif12 = "est_40.gif";
        video12 = Videos.est_40;
        ejercicio13 = getResources().getString(R.string.est_67);
        desc13 = getResources().getString(R.string.Desc_est_67);
        gif13 = "est_67.gif";
        video13 = Videos.est_67;
        ejercicio14 = getResources().getString(R.string.est_68);
        desc14 = getResources().getString(R.string.Desc_est_68);
        gif14 = "est_68.gif";
        video14 = Videos.est_68;
        ejercicio15 = getResources().getString(R.string.est_30);
        desc15 = getResources().getString(R.string.Desc_est_30);
        gif15 = "est_30.gif";
        video15 = Videos.est_30;

        // Row labels text01 to text15 map one-to-one onto ejercicio01 to ejercicio15.
        TextView textView01 = findViewById(R.id.text01);
        textView01.setText(ejercicio01);
        TextView textView02 = findViewById(R.id.text02);
        textView02.setText(ejercicio02);
        TextView textView03 = findViewById(R.id.text03);
        textView03.setText(ejercicio03);
        TextView textView04 = findViewById(R.id.text04);
        textView04.setText(ejercicio04);
        TextView textView05 = findViewById(R.id.text05);
        textView05.setText(ejercicio05);
        TextView textView06 = findViewById(R.id.text06);
        textView06.setText(ejercicio06);
        TextView textView07 = findViewById(R.id.text07);
        textView07.setText(ejercicio07);
        TextView textView08 = findViewById(R.id.text08);
        textView08.setText(ejercicio08);
        TextView textView09 = findViewById(R.id.text09);
        textView09.setText(ejercicio09);
        TextView textView010 = findViewById(R.id.text10);
        textView010.setText(ejercicio10);
        TextView textView011 = findViewById(R.id.text11);
        textView011.setText(ejercicio11);
        TextView textView012 = findViewById(R.id.text12);
        textView012.setText(ejercicio12);
        TextView textView013 = findViewById(R.id.text13);
        textView013.setText(ejercicio13);
        TextView textView014 = findViewById(R.id.text14);
        textView014.setText(ejercicio14);
        TextView textView015 = findViewById(R.id.text15);
        textView015.setText(ejercicio15);

        // Each GIF is read whole from assets into a byte array and then animated. A missing or
        // unreadable file throws IOException, which is swallowed, so that row shows no animation
        // and the remaining rows still load.
        GifImageView gifImageView01 = findViewById(R.id.gif01);
        try {
            byte[] bytes01 = IOUtils.toByteArray(getAssets().open(gif01));
            gifImageView01.setBytes(bytes01);
            gifImageView01.startAnimation();
        } catch (IOException ignored) {
        }
        GifImageView gifImageView02 = findViewById(R.id.gif02);
        try {
            byte[] bytes02 = IOUtils.toByteArray(getAssets().open(gif02));
            gifImageView02.setBytes(bytes02);
            gifImageView02.startAnimation();
        } catch (IOException ignored) {
        }
        GifImageView gifImageView03 = findViewById(R.id.gif03);
        try {
            byte[] bytes03 = IOUtils.toByteArray(getAssets().open(gif03));
            gifImageView03.setBytes(bytes03);
            gifImageView03.startAnimation();
        } catch (IOException ignored) {
        }
        GifImageView gifImageView04 = findViewById(R.id.gif04);
        try {
            byte[] bytes04 = IOUtils.toByteArray(getAssets().open(gif04));
            gifImageView04.setBytes(bytes04);
            gifImageView04.startAnimation();
        } catch (IOException ignored) {
        }
        GifImageView gifImageView05 = findViewById(R.id.gif05);
        try {
            byte[] bytes05 = IOUtils.toByteArray(getAssets().open(gif05));
            gifImageView05.setBytes(bytes05);
            gifImageView05.startAnimation();
        } catch (IOException ignored) {
        }
        GifImageView gifImageView06 = findViewById(R.id.gif06);
        try {
            byte[] bytes06 = IOUtils.toByteArray(getAssets().open(gif06));
            gifImageView06.setBytes(bytes06);
            gifImageView06.startAnimation();
        } catch (IOException ignored) {
        }
        GifImageView gifImageView07 = findViewById(R.id.gif07);
        try {
            byte[] bytes07 = IOUtils.toByteArray(getAssets().open(gif07));
            gifImageView07.setBytes(bytes07);
            gifImageView07.startAnimation();
        } catch (IOException ignored) {
        }
        GifImageView gifImageView08 = findViewById(R.id.gif08);
        try {
            byte[] bytes08 = IOUtils.toByteArray(getAssets().open(gif08));
            gifImageView08.setBytes(bytes08);
            gifImageView08.startAnimation();
        } catch (IOException ignored) {
        }
        GifImageView gifImageView09 = findViewById(R.id.gif09);
        try {
            byte[] bytes09 = IOUtils.toByteArray(getAssets().open(gif09));
            gifImageView09.setBytes(bytes09);
            gifImageView09.startAnimation();
        } catch (IOException ignored) {
        }
        GifImageView gifImageView010 = findViewById(R.id.gif10);
        try {
            byte[] bytes010 = IOUtils.toByteArray(getAssets().open(gif10));
            gifImageView010.setBytes(bytes010);
            gifImageView010.startAnimation();
        } catch (IOException ignored) {
        }
        GifImageView gifImageView011 = findViewById(R.id.gif11);
        try {
            byte[] bytes011 = IOUtils.toByteArray(getAssets().open(gif11));
            gifImageView011.setBytes(bytes011);
            gifImageView011.startAnimation();
        } catch (IOException ignored) {
        }
        GifImageView gifImageView012 = findViewById(R.id.gif12);
        try {
            byte[] bytes012 = IOUtils.toByteArray(getAssets().open(gif12));
            gifImageView012.setBytes(bytes012);
            gifImageView012.startAnimation();
        } catch (IOException ignored) {
        }
        GifImageView gifImageView013 = findViewById(R.id.gif13);
        try {
            byte[] bytes013 = IOUtils.toByteArray(getAssets().open(gif13));
            gifImageView013.setBytes(bytes013);
            gifImageView013.startAnimation();
        } catch (IOException ignored) {
        }
        GifImageView gifImageView014 = findViewById(R.id.gif14);
        try {
            byte[] bytes014 = IOUtils.toByteArray(getAssets().open(gif14));
            gifImageView014.setBytes(bytes014);
            gifImageView014.startAnimation();
        } catch (IOException ignored) {
        }
        GifImageView gifImageView015 = findViewById(R.id.gif15);
        try {
            byte[] bytes015 = IOUtils.toByteArray(getAssets().open(gif15));
            gifImageView015.setBytes(bytes015);
            gifImageView015.startAnimation();
        } catch (IOException ignored) {
        }
        // Every row shows the same timeSerie value ("30"); there is no per-exercise duration here.
        TextView textViewSecs01 = findViewById(R.id.secs01);
        textViewSecs01.setText(timeSerie);
        TextView textViewSecs02 = findViewById(R.id.secs02);
        textViewSecs02.setText(timeSerie);
        TextView textViewSecs03 = findViewById(R.id.secs03);
        textViewSecs03.setText(timeSerie);
        TextView textViewSecs04 = findViewById(R.id.secs04);
        textViewSecs04.setText(timeSerie);
        TextView textViewSecs05 = findViewById(R.id.secs05);
        textViewSecs05.setText(timeSerie);
        TextView textViewSecs06 = findViewById(R.id.secs06);
        textViewSecs06.setText(timeSerie);
        TextView textViewSecs07 = findViewById(R.id.secs07);
        textViewSecs07.setText(timeSerie);
        TextView textViewSecs08 = findViewById(R.id.secs08);
        textViewSecs08.setText(timeSerie);
        TextView textViewSecs09 = findViewById(R.id.secs09);
        textViewSecs09.setText(timeSerie);
        TextView textViewSecs10 = findViewById(R.id.secs10);
        textViewSecs10.setText(timeSerie);
        TextView textViewSecs11 = findViewById(R.id.secs11);
        textViewSecs11.setText(timeSerie);
        TextView textViewSecs12 = findViewById(R.id.secs12);
        textViewSecs12.setText(timeSerie);
        TextView textViewSecs13 = findViewById(R.id.secs13);
        textViewSecs13.setText(timeSerie);
        TextView textViewSecs14 = findViewById(R.id.secs14);
        textViewSecs14.setText(timeSerie);
        TextView textViewSecs15 = findViewById(R.id.secs15);
        textViewSecs15.setText(timeSerie);

        // Tapping a row first sets both flags, so a running countdown cancels itself on its next
        // tick. It then opens DetailActCls with four extras (titulo, desc, gif, video) from the
        // same slot. Coming back does not restart the countdown, because onPause found it already
        // paused; the user must press continue.
        LinearLayout linearLayoutEjer01 = findViewById(R.id.layoutEjer01);
        LinearLayout linearLayoutEjer02 = findViewById(R.id.layoutEjer02);
        LinearLayout linearLayoutEjer03 = findViewById(R.id.layoutEjer03);
        LinearLayout linearLayoutEjer04 = findViewById(R.id.layoutEjer04);
        LinearLayout linearLayoutEjer05 = findViewById(R.id.layoutEjer05);
        LinearLayout linearLayoutEjer06 = findViewById(R.id.layoutEjer06);
        LinearLayout linearLayoutEjer07 = findViewById(R.id.layoutEjer07);
        LinearLayout linearLayoutEjer08 = findViewById(R.id.layoutEjer08);
        LinearLayout linearLayoutEjer09 = findViewById(R.id.layoutEjer09);
        LinearLayout linearLayoutEjer010 = findViewById(R.id.layoutEjer10);
        LinearLayout linearLayoutEjer011 = findViewById(R.id.layoutEjer11);
        LinearLayout linearLayoutEjer012 = findViewById(R.id.layoutEjer12);
        LinearLayout linearLayoutEjer013 = findViewById(R.id.layoutEjer13);
        LinearLayout linearLayoutEjer014 = findViewById(R.id.layoutEjer14);
        LinearLayout linearLayoutEjer015 = findViewById(R.id.layoutEjer15);
        linearLayoutEjer01.setOnClickListener(new View.OnClickListener() {
            @Override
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
        linearLayoutEjer02.setOnClickListener(new View.OnClickListener() {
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
        linearLayoutEjer03.setOnClickListener(new View.OnClickListener() {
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
        linearLayoutEjer04.setOnClickListener(new View.OnClickListener() {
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
        linearLayoutEjer05.setOnClickListener(new View.OnClickListener() {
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
        linearLayoutEjer06.setOnClickListener(new View.OnClickListener() {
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
        linearLayoutEjer07.setOnClickListener(new View.OnClickListener() {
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
        linearLayoutEjer08.setOnClickListener(new View.OnClickListener() {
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
        linearLayoutEjer09.setOnClickListener(new View.OnClickListener() {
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
        linearLayoutEjer010.setOnClickListener(new View.OnClickListener() {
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
        linearLayoutEjer011.setOnClickListener(new View.OnClickListener() {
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
        linearLayoutEjer012.setOnClickListener(new View.OnClickListener() {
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
        linearLayoutEjer013.setOnClickListener(new View.OnClickListener() {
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
        linearLayoutEjer014.setOnClickListener(new View.OnClickListener() {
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
        // Last row, same pattern as the others, using slot 15, which holds the est_30 data again.
        linearLayoutEjer015.setOnClickListener(new View.OnClickListener() {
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

        // Rotated by 180 degrees, which mirrors the direction in which the bar shrinks as progress
        // falls.
        progressBar = findViewById(R.id.progressBar);
        progressBar.setRotation(180);

        this.textView = findViewById(R.id.timer);
        this.textView2 = findViewById(R.id.timer2);
        // Shows the start label until the first unpaused tick clears it.
        this.textView2.setText(R.string.start);
        // Speech is set up here, before any click can reach start() or the pause button.
        ttsManager = new TTSManager();
        ttsManager.init(this);

        // The close icon takes the same path as the system back button, including cancelling the
        // countdown.
        ImageView buttonBack = findViewById(R.id.buttonClose);
        buttonBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        ImageView buttonMenu = findViewById(R.id.buttonMenu);
        buttonMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new DialogMenu(CoolEnt08.this);
            }
        });
        // Opening settings sets only isPaused and leaves isCanceled unchanged. The timer still
        // stops on its next tick and stays stopped on return until continue is pressed.
        ImageView buttonEdit = findViewById(R.id.buttonEditar);
        buttonEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                startActivity(new Intent(getApplication(), UserSettingsActivity.class));
            }
        });
        // Loaded after the click handlers are installed but still inside onCreate, so it is set
        // before any of them can run.
        sharedPref = PreferenceManager.getDefaultSharedPreferences(this);

        // The dialog object is needed only for its constructor, which builds and shows the dialog.
        // The countdown stays paused after the dialog closes until continue is pressed.
        ImageView buttonInfo = findViewById(R.id.buttonInfo);
        buttonInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                DialogInfo dialogInfo = new DialogInfo(CoolEnt08.this);
            }
        });
        // Continue also serves as the first start. It works whether the countdown was never run,
        // is paused or is still running, because start() resets both flags and replaces any
        // existing timer with one built from timeRemaining.
        ImageView buttonContinuar = findViewById(R.id.continuar);
        buttonContinuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                start();
            }
        });
        // Queues the spoken pause prompt first when voice is enabled, then sets the flag. The
        // number on screen freezes at the next tick.
        ImageView buttonPause = findViewById(R.id.pausa);
        buttonPause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }
                isPaused = true;
            }
        });
        onNewIntent(getIntent());
    }

    /**
     * Begins or resumes the countdown from timeRemaining, with a tick every 100 ms. Clearing the
     * flags first matters: the old timer is cancelled directly, but the new one would cancel
     * itself on its first tick if either flag were still set. The spoken start prompt is queued
     * after the timer has started.
     */
    private void start() {
        isPaused = false;
        isCanceled = false;
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        countDownTimer = new CountDownTimer(timeRemaining, 100) {
            public void onTick(long millisUntilFinished) {

                // A pause cannot stop the timer from outside, so each tick checks the flags and
                // cancels itself. timeRemaining is then left at the last unpaused tick.
                if (isPaused || isCanceled) {
                    cancel();
                } else {
                    // Integer division rounds down. For example, 5430 ms left shows "5", and
                    // anything under 1000 ms shows "0".
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    textView2.setText("");
                    // One progress unit per 100 ms. For example, 5430 ms gives 54, and the full
                    // 10000 ms gives 100.
                    int progress = (int) (millisUntilFinished / 100);
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                }

            }

            public void onFinish() {
                // Completion is ignored while a flag is set, so a countdown paused near its end
                // cannot open the routine.
                if (isPaused || isCanceled) return;
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getApplicationContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    // The first exercise's name is queued just before the routine screen opens.
                    ttsManager.initQueue(ejercicio01);
                }
                progressBar.setProgress(0);
                // ActivityFrags is opened with no extras.
                Intent intent = new Intent(CoolEnt08.this, ActivityFrags.class);
                startActivity(intent);
                // Zero resources turn off the transition animation, so the switch to the routine
                // is immediate.
                overridePendingTransition(0, 0);
                // Finishes this activity and those below it in the task with the same affinity, so
                // this countdown is not left on the back stack.
                finishAffinity();
            }
        }.start();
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
        if (resumeCountdown) isPaused = true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (resumeCountdown) {
            // Cleared before start(), so a second onResume without an onPause in between does not
            // start the timer again.
            resumeCountdown = false;
            start();
        }
    }

    @Override
    public void onBackPressed() {
        isCanceled = true;
        finish();
        startActivity(new Intent(this, CoolDownAct.class));
    }


    //DIALOG
    public class DialogInfo {
        /**
         * Builds and shows a bottom-anchored, full-width info sheet for the routine in one step,
         * so creating the object is all a caller does. The sheet is cancelable by tapping outside
         * or pressing back, as well as by the Ok button.
         */
        DialogInfo(final Context context) {
            final Dialog dialog = new Dialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(true);
            // A transparent window background replaces the default dialog frame, leaving only the
            // layout's own drawing visible.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.dialog_info);
            dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // The animation style is set on the window attributes before show(), so it applies
            // when this dialog enters and leaves.
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            dialog.getWindow().setGravity(Gravity.BOTTOM);
            TextView textRutina = dialog.findViewById(R.id.textRutina);
            textRutina.setText(textTitulo);
            TextView textDesc = dialog.findViewById(R.id.textDesc);
            // The locals textDesc and textCoach hide the static fields of the same names, so those
            // fields are read through the class name.
            textDesc.setText(CoolEnt08.textDesc);
            TextView textTimeEx = dialog.findViewById(R.id.textTimeEx);
            // Both times are shown as the stored text, without units or formatting added here.
            textTimeEx.setText(timeSerie);
            TextView textTimeRest = dialog.findViewById(R.id.textTimeRest);
            textTimeRest.setText(timePause);
            TextView textCoach = dialog.findViewById(R.id.textCoach);
            textCoach.setText(CoolEnt08.textCoach);
            // Ok only dismisses the dialog; a countdown paused by the info button stays paused.
            Button buttonOk = (Button) dialog.findViewById(R.id.buttonOk);
            buttonOk.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                }
            });
            dialog.show();
        }
    }


}
