/*
 * Shows one day of a stretching plan as a list of exercises, each with a name, a looping GIF and a
 * 30-second label, plus a countdown that starts at 10 seconds. onCreate first fills public static
 * fields with the day's texts, resource IDs and per-exercise data, then builds the rows from them,
 * wires every button and prepares text-to-speech. start() builds a CountDownTimer from
 * timeRemaining, and onTick writes the time left back to that field, so a later start() resumes
 * where the count stopped. The isPaused and isCanceled flags are shared by the click handlers, the
 * lifecycle callbacks and the timer callbacks. Setting either flag makes the timer cancel itself
 * on its next tick and makes onFinish do nothing. Voice prompts and the whistle follow the "voz"
 * and "pito" boolean preferences, and every read of them defaults to true.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan2.Dia22;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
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
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan2.Dia22.exercise.ActivityFrags;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan2.Plan2Est;
import stretching.stretch.splits.flexibilitytraining.Videos;

/**
 * Day 22 of Plan2: lists fifteen timed exercises and runs a countdown that hands off to
 * ActivityFrags when it reaches zero. Apart from start(), the two flags below are the only way to
 * stop a running countdown.
 */
public class Dia22 extends AppCompatActivity {

    /**
     * onTick sets this bar to the tenths of a second left, so 10,000 ms gives 100 and the value
     * falls toward 0. The bar is rotated 180 degrees in onCreate, so it fills from the opposite
     * end.
     */
    private ProgressBar progressBar;
    /**
     * Shows the whole seconds left and is written only by onTick.
     */
    private TextView textView;
    /**
     * Shows the start prompt set in onCreate until the first tick replaces it with an empty
     * string.
     */
    private TextView textView2;
    /**
     * Created and initialised in onCreate. Every spoken prompt goes through its initQueue, and
     * only when the "voz" preference is true.
     */
    private TTSManager ttsManager = null;
    /**
     * Set by the pause, edit, info and exercise-row handlers and by onPause. It is cleared only in
     * start(). While it is true, onTick cancels the timer and onFinish returns early.
     */
    private boolean isPaused = false;
    /**
     * Set by the exercise rows and onBackPressed, and cleared only in start(). It is read in
     * exactly the same places and ways as isPaused, so the two differ only in which handlers set
     * them.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds the next start() counts down from: 10,000 at first, then the last value onTick
     * stored. A count paused at 6,300 ms therefore resumes at 6,300 ms instead of at 10 seconds.
     * Nothing in this class resets it to 10,000.
     */
    private long timeRemaining = 10000;
    /**
     * Null until the first start(), and onPause treats null as "no countdown ever started".
     * start() calls cancel on the previous instance before replacing it.
     */
    private CountDownTimer countDownTimer;
    /**
     * Written in onPause and consumed in onResume. It is true only if a countdown had been started
     * and neither flag was set when the activity left the screen.
     */
    private boolean resumeCountdown = false;
    /**
     * These fields are public static, so every instance of this class shares them, other classes
     * can read them, and they keep whatever the last onCreate stored. Fields with the same
     * two-digit suffix describe one exercise: its display name, its description, its GIF asset
     * file name and its value from Videos. The row and the detail screen get these four values.
     */
    public static String nDia, timeSerie, timePause,
            ejercicio01, ejercicio02, ejercicio03, ejercicio04, ejercicio05, ejercicio06,
            ejercicio07, ejercicio08, ejercicio09, ejercicio10, ejercicio11, ejercicio12,
            ejercicio13, ejercicio14, ejercicio15,
            desc01, desc02, desc03, desc04, desc05, desc06,
            desc07, desc08, desc09, desc10, desc11, desc12,
            desc13, desc14, desc15,
            video01, video02, video03, video04, video05, video06,
            video07, video08, video09, video10, video11, video12,
            video13, video14, video15,
            gif01, gif02, gif03, gif04, gif05, gif06, gif07, gif08,
            gif09, gif10, gif11, gif12, gif13, gif14, gif15;
    /**
     * These hold Android resource IDs, not text. imagenFondo is a drawable ID and the others are
     * string IDs, resolved by setImageResource and by setText(int).
     */
    public static int imagenFondo, textCoach, textDesc, textPlanes, textRutina, textDia;
    /**
     * Assigned in onCreate before the pause button or start() can read it. The "voz" and "pito"
     * keys are always read with a default of true, so a key that was never written behaves as
     * switched on.
     */
    private SharedPreferences sharedPref;

    /**
     * Builds the whole screen in one pass. It sets the static data first, because the header, the
     * rows, the GIF loading, the click handlers and DialogInfo all read those fields. It then sets
     * up the views, speech, preferences and buttons. No countdown starts here; it starts from the
     * continue button, or from onResume after onPause stopped a running one.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        // Every view ID used below must exist in this layout. findViewById returns null for a
        // missing ID, and the cast-and-call on that result would throw here.
        setContentView(R.layout.activity_clase_est_planes);

        // The day number is plain text, shown as is in the header and in DialogInfo, so it is a
        // String rather than a resource ID.
        nDia = "22";
        textDia = R.string.dia22;
        textRutina = R.string.HeightIncrease;
        textCoach = R.string.est_plans_02_desc;
        textDesc = R.string.Desc_estiramientoa;
        textPlanes = R.string.est_plans_02;

        imagenFondo = R.drawable.est_plans_02;

        ((ImageView) findViewById(R.id.image)).setImageResource(imagenFondo);
        ((TextView) findViewById(R.id.titulo)).setText(textRutina);
        ((TextView) findViewById(R.id.desc)).setText(textDesc);
        ((TextView) findViewById(R.id.textDia)).setText(nDia);

        // Seconds kept as text. Each row's duration label and DialogInfo show these strings
        // unchanged, and no code here parses them. The countdown length comes from timeRemaining,
        // not from timeSerie.
        timeSerie = "30";
        timePause = "15";

        // Each group of four lines fills one exercise: the localized name and description from
        // resources, the GIF file name inside assets, and its Videos entry. The groups map
        // one-to-one onto rows text01 to text15. Exercise 01's name is also what the voice says
        // when the countdown ends.
        ejercicio01 = getResources().getString(R.string.est_65);
        desc01 = getResources().getString(R.string.Desc_est_65);
        gif01 = "est_65.gif";
        video01 = Videos.est_65;
        ejercicio02 = getResources().getString(R.string.est_66);
        desc02 = getResources().getString(R.string.Desc_est_66);
        gif02 = "est_66.gif";
        video02 = Videos.est_66;
        ejercicio03 = getResources().getString(R.string.est_02);
        desc03 = getResources().getString(R.string.Desc_est_02);
        gif03 = "est_02.gif";
        video03 = Videos.est_02;
        ejercicio04 = getResources().getString(R.string.est_03);
        desc04 = getResources().getString(R.string.Desc_est_03);
        gif04 = "est_03.gif";
        video04 = Videos.est_03;
        ejercicio05 = getResources().getString(R.string.est_04);
        desc05 = getResources().getString(R.string.Desc_est_04);
        gif05 = "est_04.gif";
        video05 = Videos.est_04;
        ejercicio06 = getResources().getString(R.string.est_05);
        desc06 = getResources().getString(R.string.Desc_est_05);
        gif06 = "est_05.gif";
        video06 = Videos.est_05;
        ejercicio07 = getResources().getString(R.string.est_06);
        desc07 = getResources().getString(R.string.Desc_est_06);
        gif07 = "est_06.gif";
        video07 = Videos.est_06;
        ejercicio08 = getResources().getString(R.string.est_07);
        desc08 = getResources().getString(R.string.Desc_est_07);
        gif08 = "est_07.gif";
        video08 = Videos.est_07;
        ejercicio09 = getResources().getString(R.string.est_08);
        desc09 = getResources().getString(R.string.Desc_est_08);
        gif09 = "est_08.gif";
        video09 = Videos.est_08;
        ejercicio10 = getResources().getString(R.string.est_09);
        desc10 = getResources().getString(R.string.Desc_est_09);
        gif10 = "est_09.gif";
        video10 = Videos.est_09;
        ejercicio11 = getResources().getString(R.string.est_10);
        desc11 = getResources().getString(R.string.Desc_est_10);
        gif11 = "est_10.gif";
        video11 = Videos.est_10;
        ejercicio12 = getResources().getString(R.string.est_11);
        desc12 = getResources().getString(R.string.Desc_est_11);
        gif12 = "est_11.gif";
        video12 = Videos.est_11;
        ejercicio13 = getResources().getString(R.string.est_12);
        desc13 = getResources().getString(R.string.Desc_est_12);
        gif13 = "est_12.gif";
        video13 = Videos.est_12;
        ejercicio14 = getResources().getString(R.string.est_14);
        desc14 = getResources().getString(R.string.Desc_est_14);
        gif14 = "est_14.gif";
        video14 = Videos.est_14;
        ejercicio15 = getResources().getString(R.string.est_15);
        desc15 = getResources().getString(R.string.Desc_est_15);
        gif15 = "est_15.gif";
        video15 = Videos.est_15;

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

        // Each block loads one GIF from the app's assets and hands it to its view as raw bytes,
        // then starts the animation. On an IOException, for example when the named asset is
        // absent, that row's image stays empty and onCreate carries on with the next block.
        GifImageView gifView01 = findViewById(R.id.gif01);
        try {
            InputStream inputStream = getAssets().open(gif01);
            // IOUtils.toByteArray reads the stream to its end, so the whole GIF is in memory
            // before the view receives it.
            byte[] bytes = IOUtils.toByteArray(inputStream);
            gifView01.setBytes(bytes);
            gifView01.startAnimation();
        } catch (IOException ignored) {
        }

        GifImageView gifView02 = findViewById(R.id.gif02);
        try {
            InputStream inputStream = getAssets().open(gif02);
            byte[] bytes = IOUtils.toByteArray(inputStream);
            gifView02.setBytes(bytes);
            gifView02.startAnimation();
        } catch (IOException ignored) {
        }

        GifImageView gifView03 = findViewById(R.id.gif03);
        try {
            InputStream inputStream = getAssets().open(gif03);
            byte[] bytes = IOUtils.toByteArray(inputStream);
            gifView03.setBytes(bytes);
            gifView03.startAnimation();
        } catch (IOException ignored) {
        }

        GifImageView gifView04 = findViewById(R.id.gif04);
        try {
            InputStream inputStream = getAssets().open(gif04);
            byte[] bytes = IOUtils.toByteArray(inputStream);
            gifView04.setBytes(bytes);
            gifView04.startAnimation();
        } catch (IOException ignored) {
        }

        GifImageView gifView05 = findViewById(R.id.gif05);
        try {
            InputStream inputStream = getAssets().open(gif05);
            byte[] bytes = IOUtils.toByteArray(inputStream);
            gifView05.setBytes(bytes);
            gifView05.startAnimation();
        } catch (IOException ignored) {
        }

        GifImageView gifView06 = findViewById(R.id.gif06);
        try {
            InputStream inputStream = getAssets().open(gif06);
            byte[] bytes = IOUtils.toByteArray(inputStream);
            gifView06.setBytes(bytes);
            gifView06.startAnimation();
        } catch (IOException ignored) {
        }

        GifImageView gifView07 = findViewById(R.id.gif07);
        try {
            InputStream inputStream = getAssets().open(gif07);
            byte[] bytes = IOUtils.toByteArray(inputStream);
            gifView07.setBytes(bytes);
            gifView07.startAnimation();
        } catch (IOException ignored) {
        }

        GifImageView gifView08 = findViewById(R.id.gif08);
        try {
            InputStream inputStream = getAssets().open(gif08);
            byte[] bytes = IOUtils.toByteArray(inputStream);
            gifView08.setBytes(bytes);
            gifView08.startAnimation();
        } catch (IOException ignored) {
        }

        GifImageView gifView09 = findViewById(R.id.gif09);
        try {
            InputStream inputStream = getAssets().open(gif09);
            byte[] bytes = IOUtils.toByteArray(inputStream);
            gifView09.setBytes(bytes);
            gifView09.startAnimation();
        } catch (IOException ignored) {
        }

        GifImageView gifView10 = findViewById(R.id.gif10);
        try {
            InputStream inputStream = getAssets().open(gif10);
            byte[] bytes = IOUtils.toByteArray(inputStream);
            gifView10.setBytes(bytes);
            gifView10.startAnimation();
        } catch (IOException ignored) {
        }

        GifImageView gifView11 = findViewById(R.id.gif11);
        try {
            InputStream inputStream = getAssets().open(gif11);
            byte[] bytes = IOUtils.toByteArray(inputStream);
            gifView11.setBytes(bytes);
            gifView11.startAnimation();
        } catch (IOException ignored) {
        }

        GifImageView gifView12 = findViewById(R.id.gif12);
        try {
            InputStream inputStream = getAssets().open(gif12);
            byte[] bytes = IOUtils.toByteArray(inputStream);
            gifView12.setBytes(bytes);
            gifView12.startAnimation();
        } catch (IOException ignored) {
        }

        GifImageView gifView13 = findViewById(R.id.gif13);
        try {
            InputStream inputStream = getAssets().open(gif13);
            byte[] bytes = IOUtils.toByteArray(inputStream);
            gifView13.setBytes(bytes);
            gifView13.startAnimation();
        } catch (IOException ignored) {
        }

        GifImageView gifView14 = findViewById(R.id.gif14);
        try {
            InputStream inputStream = getAssets().open(gif14);
            byte[] bytes = IOUtils.toByteArray(inputStream);
            gifView14.setBytes(bytes);
            gifView14.startAnimation();
        } catch (IOException ignored) {
        }

        // The fifteenth block is built like the others. A new exercise row would need its own gif
        // field, view ID and copy of this block.
        GifImageView gifView15 = findViewById(R.id.gif15);
        try {
            InputStream inputStream = getAssets().open(gif15);
            byte[] bytes = IOUtils.toByteArray(inputStream);
            gifView15.setBytes(bytes);
            gifView15.startAnimation();
        } catch (IOException ignored) {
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

        // Each row layout is the tap target for its exercise. The fifteen listeners below differ
        // only in which numbered fields they send.
        LinearLayout layout01 = findViewById(R.id.layoutEjer01);
        LinearLayout layout02 = findViewById(R.id.layoutEjer02);
        LinearLayout layout03 = findViewById(R.id.layoutEjer03);
        LinearLayout layout04 = findViewById(R.id.layoutEjer04);
        LinearLayout layout05 = findViewById(R.id.layoutEjer05);
        LinearLayout layout06 = findViewById(R.id.layoutEjer06);
        LinearLayout layout07 = findViewById(R.id.layoutEjer07);
        LinearLayout layout08 = findViewById(R.id.layoutEjer08);
        LinearLayout layout09 = findViewById(R.id.layoutEjer09);
        LinearLayout layout10 = findViewById(R.id.layoutEjer10);
        LinearLayout layout11 = findViewById(R.id.layoutEjer11);
        LinearLayout layout12 = findViewById(R.id.layoutEjer12);
        LinearLayout layout13 = findViewById(R.id.layoutEjer13);
        LinearLayout layout14 = findViewById(R.id.layoutEjer14);
        LinearLayout layout15 = findViewById(R.id.layoutEjer15);

        // Tapping a row sets both flags, so a running countdown cancels itself on its next tick
        // and cannot open the routine while the detail screen is in front. Because the flags are
        // set, onPause will not schedule a resume. After coming back the user presses continue,
        // and the count goes on from timeRemaining.
        layout01.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                // The extras are keyed by the plain strings titulo, desc, gif and video, so the
                // receiving screen has to read the same keys. The gif extra is the asset file
                // name, not the image bytes.
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", ejercicio01);
                intent.putExtra("desc", desc01);
                intent.putExtra("gif", gif01);
                intent.putExtra("video", video01);
                startActivity(intent);
            }
        });
        layout02.setOnClickListener(new View.OnClickListener() {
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
        layout03.setOnClickListener(new View.OnClickListener() {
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
        layout04.setOnClickListener(new View.OnClickListener() {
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
        layout05.setOnClickListener(new View.OnClickListener() {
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
        layout06.setOnClickListener(new View.OnClickListener() {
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
        layout07.setOnClickListener(new View.OnClickListener() {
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
        layout08.setOnClickListener(new View.OnClickListener() {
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
        layout09.setOnClickListener(new View.OnClickListener() {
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
        layout10.setOnClickListener(new View.OnClickListener() {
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
        layout11.setOnClickListener(new View.OnClickListener() {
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
        layout12.setOnClickListener(new View.OnClickListener() {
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
        layout13.setOnClickListener(new View.OnClickListener() {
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
        layout14.setOnClickListener(new View.OnClickListener() {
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
        layout15.setOnClickListener(new View.OnClickListener() {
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

        // Rotating the bar by 180 degrees mirrors it, so the filled part sits at the opposite end
        // from the default and shrinks toward it as progress falls.
        progressBar = findViewById(R.id.progressBar);
        progressBar.setRotation(180);
        textView = findViewById(R.id.timer);
        textView2 = findViewById(R.id.timer2);
        textView2.setText(R.string.start);

        // Initialised here, before any button can ask it to speak.
        ttsManager = new TTSManager();
        ttsManager.init(this);

        ((ImageView) findViewById(R.id.buttonClose)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closing goes through onBackPressed, so it also sets isCanceled and opens
                // Plan2Est.
                onBackPressed();
            }
        });

        ((ImageView) findViewById(R.id.buttonMenu)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The DialogMenu constructor receives this activity, and the reference is not
                // stored. Unlike the info and edit buttons, this one leaves both countdown flags
                // untouched.
                DialogMenu settingsDialog = new DialogMenu(Dia22.this);
            }
        });

        ((ImageView) findViewById(R.id.buttonEditar)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only isPaused is set here. Either flag is enough to stop the countdown on its
                // next tick and to keep onPause from scheduling a resume, so returning from
                // settings leaves the count stopped.
                isPaused = true;
                Intent intent = new Intent(getApplication(), UserSettingsActivity.class);
                startActivity(intent);
            }
        });

        sharedPref = PreferenceManager.getDefaultSharedPreferences(this);

        ((ImageView) findViewById(R.id.buttonInfo)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Pausing first keeps the countdown from running out behind the dialog. The
                // dialog's OK button only dismisses it, so the user must press continue to go on.
                isPaused = true;
                DialogInfo settingsDialog = new DialogInfo(Dia22.this);

            }
        });

        ((ImageView) findViewById(R.id.continuar)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // start() serves both for the first countdown and for resuming after any pause,
                // because it clears both flags and counts from timeRemaining.
                start();
            }
        });

        ((ImageView) findViewById(R.id.pausa)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The pause prompt is spoken every time the button is pressed, whether or not a
                // countdown is running. The timer itself stops at its next tick, when onTick sees
                // the flag.
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }
                isPaused = true;
            }
        });

        // onNewIntent is not overridden in this class, so the launching intent goes to the
        // inherited implementation.
        onNewIntent(getIntent());

    }

    /**
     * Starts or resumes the countdown from timeRemaining. Both flags are cleared before the timer
     * is built; otherwise the first tick would cancel the new timer at once. Example: a count
     * paused at 6,300 ms restarts at 6,300, showing 6 and a bar at 63 instead of 10 and 100.
     */
    private void start() {
        isPaused = false;
        isCanceled = false;

        // Without this cancel, pressing continue while a count is running would leave the earlier
        // timer ticking alongside the new one, since both see the flags cleared.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        // The arguments are the milliseconds to count and a tick interval of 100 ms.
        countDownTimer = new CountDownTimer(timeRemaining, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    // Integer division shows whole seconds rounded down: 9,950 ms shows 9, and
                    // anything under 1,000 ms shows 0.
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    textView2.setText("");
                    // One progress step per 100 ms: 10,000 ms gives 100 and 4,250 ms gives 42.
                    int progressBarProgress = (int) (millisUntilFinished / 100);
                    progressBar.setProgress(progressBarProgress);
                    // Stored only while the count runs. After a pause, timeRemaining holds the
                    // value from the last tick before the flag was seen.
                    timeRemaining = millisUntilFinished;
                } else {
                    // Every pause takes effect here. No click or lifecycle handler cancels the
                    // timer directly; they only set a flag.
                    cancel();
                }
            }

            @Override
            public void onFinish() {
                // A flag set after the last tick still blocks the hand-off. The routine only opens
                // from a countdown that was still unpaused when it ran out.
                if (isPaused || isCanceled) return;
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getApplicationContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    // Announces exercise 01's name as the count runs out, after the optional
                    // whistle.
                    ttsManager.initQueue(ejercicio01);
                }
                progressBar.setProgress(0);
                // ActivityFrags opens with no transition animation. finishAffinity then finishes
                // this activity and those below it in the task that share its affinity, so going
                // back from the routine does not land on this screen.
                Intent intent = new Intent(Dia22.this, ActivityFrags.class);
                startActivity(intent);
                overridePendingTransition(0, 0);
                finishAffinity();
            }
        }.start();

        // Queued after every start, including a resume from onResume, so the start prompt is heard
        // each time the countdown restarts.
        if (sharedPref.getBoolean("voz", true)) {
            ttsManager.initQueue(getResources().getString(R.string.start2));
        }

    }

    /**
     * Constructing a DialogInfo builds and shows the dialog; callers only create it with new. It
     * reads the static fields, so it shows the values the last onCreate of this class stored.
     */
    public class DialogInfo {
        DialogInfo(final Context context) {
            final Dialog dialog = new Dialog(context);
            // Android requires the title feature to be requested before setContentView.
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(true);
            // A color value of 0 is fully transparent, so only the layout's own background is
            // drawn.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
            dialog.setContentView(R.layout.dialog_info_planes_rutina);
            // The window is sized after the content is set: full screen width, as tall as its
            // content, and anchored to the bottom by the gravity below.
            dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            dialog.getWindow().setGravity(Gravity.BOTTOM);

            ((TextView) dialog.findViewById(R.id.textDia)).setText(nDia);
            ((TextView) dialog.findViewById(R.id.textPlanes)).setText(textPlanes);
            ((TextView) dialog.findViewById(R.id.textRutina)).setText(textRutina);
            ((TextView) dialog.findViewById(R.id.textDesc)).setText(textDesc);
            ((TextView) dialog.findViewById(R.id.textTimeEx)).setText(timeSerie);
            ((TextView) dialog.findViewById(R.id.textTimeRest)).setText(timePause);
            ((TextView) dialog.findViewById(R.id.textCoach)).setText(textCoach);
            ((Button) dialog.findViewById(R.id.buttonOk)).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });

            // The dialog is shown last, so every text and the OK listener are already in place
            // when it appears.
            dialog.show();

        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // A countdown still running stops while the screen is hidden, so it cannot open the
        // routine in the background. onResume starts it again.
        resumeCountdown = countDownTimer != null && !isPaused && !isCanceled;
        // Setting isPaused instead of cancelling leaves countDownTimer non-null and timeRemaining
        // at its last tick, which is all that onResume needs to continue.
        if (resumeCountdown) isPaused = true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (resumeCountdown) {
            // The flag is cleared before start() so that a later pause has to set it again.
            // Example: leaving with 7,400 ms left shows 7 again on return and the count continues
            // from there.
            resumeCountdown = false;
            start();
        }
    }

    /**
     * Replaces the inherited back behaviour. It sets isCanceled so a running timer stops on its
     * next tick and onPause schedules no resume, finishes this screen and opens Plan2Est.
     */
    @Override
    public void onBackPressed() {
        isCanceled = true;
        finish();
        startActivity(new Intent(this, Plan2Est.class));
    }

}
