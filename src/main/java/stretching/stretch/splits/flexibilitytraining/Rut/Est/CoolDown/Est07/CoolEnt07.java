/*
 * Shows one stretching routine as a list of fifteen exercise slots, each with a name, a
 * description, a GIF asset name and a video reference, all stored in static fields and bound to
 * rows, looping GIFs and duration labels in onCreate. A countdown, started from the saved
 * timeRemaining by start(), updates a label and progress bar on each tick and stops on the next
 * tick once isPaused or isCanceled is set. When it finishes, it may whistle and speak the first
 * exercise, then opens ActivityFrags and calls finishAffinity(). Row taps, settings, info, pause
 * and back each set a flag first.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Est.CoolDown.Est07;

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
import stretching.stretch.splits.flexibilitytraining.Rut.Est.CoolDown.Est07.exercise.ActivityFrags;
import stretching.stretch.splits.flexibilitytraining.Videos;

/**
 * Exercise data lives in public static fields, so one set of values is shared by every instance
 * and by the inner DialogInfo. onCreate overwrites the whole set on each launch, so anything read
 * before onCreate runs sees the previous launch's values or null.
 */
public class CoolEnt07 extends AppCompatActivity {
    /**
     * Drawn rotated half a turn in onCreate, and its progress is set from timeRemaining divided by
     * 100 on each tick.
     */
    private ProgressBar progressBar;
    /**
     * Shows the whole seconds left, written on each tick of the countdown.
     */
    private TextView textView;
    /**
     * Holds the start prompt set in onCreate until the first tick of a countdown clears it to an
     * empty string.
     */
    private TextView textView2;
    /**
     * Created and initialised with this activity in onCreate, so it is null before then and used
     * only by listeners and timer callbacks that cannot run earlier.
     */
    private TTSManager ttsManager = null;
    /**
     * Resource ids rather than text. They are passed to setText(int) and setImageResource, so each
     * is resolved when the view or dialog is filled.
     */
    public static int imagenFondo, textTitulo, textDesc, textCoach;
    /**
     * Seconds kept as text and shown verbatim. timeSerie fills every duration label and the info
     * dialog, while timePause is shown only in the info dialog.
     */
    public static String timeSerie, timePause;
    /**
     * Slot n's display name, read from string resources in onCreate. ejercicio01 is also spoken
     * when the countdown ends.
     */
    public static String ejercicio01, ejercicio02, ejercicio03, ejercicio04, ejercicio05, ejercicio06, ejercicio07, ejercicio08, ejercicio09, ejercicio10;
    public static String ejercicio11, ejercicio12, ejercicio13, ejercicio14, ejercicio15;
    public static String desc01, desc02, desc03, desc04, desc05, desc06, desc07, desc08, desc09, desc10;
    public static String desc11, desc12, desc13, desc14, desc15;
    /**
     * Asset file names opened through getAssets().open in onCreate and also sent to DetailActCls
     * as the "gif" extra.
     */
    public static String gif01, gif02, gif03, gif04, gif05, gif06, gif07, gif08, gif09, gif10;
    public static String gif11, gif12, gif13, gif14, gif15;
    /**
     * Copied from static members of Videos and sent to DetailActCls as the "video" extra; this
     * class does not use them otherwise.
     */
    public static String video01, video02, video03, video04, video05, video06, video07, video08, video09, video10;
    public static String video11, video12, video13, video14, video15;
    /**
     * Default shared preferences, read for the "voz" (speech) and "pito" (whistle) switches. A
     * missing key counts as true for both.
     */
    private SharedPreferences sharedPref;
    /**
     * Set by pause, settings, info and row taps; cleared only by start(). The timer treats it
     * exactly like isCanceled.
     */
    private boolean isPaused = false;
    /**
     * Set by row taps and back; cleared only by start(). onPause reads both flags to decide
     * whether to resume the countdown later.
     */
    private boolean isCanceled = false;
    /**
     * Time left for the countdown, starting at 10000 and rewritten on each tick. Restarting with
     * start() therefore continues from the last tick's value, not from 10000.
     */
    private long timeRemaining = 10000;
    /**
     * At most one live timer: start() cancels the previous one before building a new one.
     */
    private CountDownTimer countDownTimer;
    /**
     * Set by onPause when it stopped a running countdown; read and cleared by onResume.
     */
    private boolean resumeCountdown = false;




    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Locks the screen to portrait before the layout is set.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        setContentView(R.layout.activity_clase);

        // The four static ids are assigned before the views below use them, and before DialogInfo
        // can read them.
        imagenFondo = R.drawable.est_warm_09;
        textTitulo = R.string.est_posWorkout_07;
        textDesc = R.string.Desc_estiramientoa;
        textCoach = R.string.est_plans_04_coach;
        ImageView imageView = findViewById(R.id.image);
        imageView.setImageResource(imagenFondo);
        TextView titleView = findViewById(R.id.titulo);
        titleView.setText(textTitulo);
        TextView textView1 = findViewById(R.id.desc);
        textView1.setText(textDesc);


        // Both times are plain strings because they only ever go to setText; nothing here parses
        // them into numbers.
        timeSerie = "30";
        timePause = "15";

        // Each slot block fills four parallel fields with the same index. A row tap later reads
        // the four fields with that index, so one block must never mix values from two different
        // exercises.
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

        ejercicio08 = getResources().getString(R.string.est_67);
        desc08 = getResources().getString(R.string.Desc_est_67);
        gif08 = "est_67.gif";
        video08 = Videos.est_67;

        ejercicio09 = getResources().getString(R.string.est_68);
        desc09 = getResources().getString(R.string.Desc_est_68);
        gif09 = "est_68.gif";
        video09 = Videos.est_68;

        // Slots 10 to 15 load the same resources, assets and videos as slots 1 to 6, in the same
        // order.
        ejercicio10 = getResources().getString(R.string.est_04);
        desc10 = getResources().getString(R.string.Desc_est_04);
        gif10 = "est_04.gif";
        video10 = Videos.est_04;

        ejercicio11 = getResources().getString(R.string.est_05);
        desc11 = getResources().getString(R.string.Desc_est_05);
        gif11 = "est_05.gif";
        video11 = Videos.est_05;

        ejercicio12 = getResources().getString(R.string.est_30);
        desc12 = getResources().getString(R.string.Desc_est_30);
        gif12 = "est_30.gif";
        video12 = Videos.est_30;

        ejercicio13 = getResources().getString(R.string.est_39);
        desc13 = getResources().getString(R.string.Desc_est_39);
        gif13 = "est_39.gif";
        video13 = Videos.est_39;

        ejercicio14 = getResources().getString(R.string.est_40);
        desc14 = getResources().getString(R.string.Desc_est_40);
        gif14 = "est_40.gif";
        video14 = Videos.est_40;

        ejercicio15 = getResources().getString(R.string.est_50);
        desc15 = getResources().getString(R.string.Desc_est_50);
        gif15 = "est_50.gif";
        video15 = Videos.est_50;


        // Binds slot n's name to the view text0n/textn; the ids and fields pair up by their
        // number.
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
        TextView textView10 = findViewById(R.id.text10);
        textView10.setText(ejercicio10);
        TextView textView11 = findViewById(R.id.text11);
        textView11.setText(ejercicio11);
        TextView textView12 = findViewById(R.id.text12);
        textView12.setText(ejercicio12);
        TextView textView13 = findViewById(R.id.text13);
        textView13.setText(ejercicio13);
        TextView textView14 = findViewById(R.id.text14);
        textView14.setText(ejercicio14);
        TextView textView15 = findViewById(R.id.text15);
        textView15.setText(ejercicio15);

        // Each GIF block reads the whole asset into a byte array, hands it to the view and starts
        // its animation. An IOException is swallowed, so a missing or unreadable asset leaves that
        // view without an image and loading moves on to the next slot.
        GifImageView gifView01 = findViewById(R.id.gif01);
        try {
            InputStream inputStream = getAssets().open(this.gif01);
            byte[] bytes = IOUtils.toByteArray(inputStream);
            gifView01.setBytes(bytes);
            gifView01.startAnimation();
        } catch (IOException ex) {
        }

        GifImageView gifView02 = findViewById(R.id.gif02);
        try {
            InputStream inputStream = getAssets().open(this.gif02);
            byte[] bytes = IOUtils.toByteArray(inputStream);
            gifView02.setBytes(bytes);
            gifView02.startAnimation();
        } catch (IOException ex) {
        }

        GifImageView gifView03 = findViewById(R.id.gif03);
        try {
            InputStream inputStream = getAssets().open(this.gif03);
            byte[] bytes = IOUtils.toByteArray(inputStream);
            gifView03.setBytes(bytes);
            gifView03.startAnimation();
        } catch (IOException ex) {
        }
        GifImageView gifView04 = findViewById(R.id.gif04);
        try {
            InputStream inputStream = getAssets().open(this.gif04);
            byte[] bytes = IOUtils.toByteArray(inputStream);
            gifView04.setBytes(bytes);
            gifView04.startAnimation();
        } catch (IOException ex) {
        }
        GifImageView gifView05 = findViewById(R.id.gif05);
        try {
            InputStream inputStream = getAssets().open(this.gif05);
            byte[] bytes = IOUtils.toByteArray(inputStream);
            gifView05.setBytes(bytes);
            gifView05.startAnimation();
        } catch (IOException ex) {
        }
        GifImageView gifView06 = findViewById(R.id.gif06);
        try {
            InputStream inputStream = getAssets().open(this.gif06);
            byte[] bytes = IOUtils.toByteArray(inputStream);
            gifView06.setBytes(bytes);
            gifView06.startAnimation();
        } catch (IOException ex) {
        }
        GifImageView gifView07 = findViewById(R.id.gif07);
        try {
            InputStream inputStream = getAssets().open(this.gif07);
            byte[] bytes = IOUtils.toByteArray(inputStream);
            gifView07.setBytes(bytes);
            gifView07.startAnimation();
        } catch (IOException ex) {
        }
        GifImageView gifView08 = findViewById(R.id.gif08);
        try {
            InputStream inputStream = getAssets().open(this.gif08);
            byte[] bytes = IOUtils.toByteArray(inputStream);
            gifView08.setBytes(bytes);
            gifView08.startAnimation();
        } catch (IOException ex) {
        }
        GifImageView gifView09 = findViewById(R.id.gif09);
        try {
            InputStream inputStream = getAssets().open(this.gif09);
            byte[] bytes = IOUtils.toByteArray(inputStream);
            gifView09.setBytes(bytes);
            gifView09.startAnimation();
        } catch (IOException ex) {
        }
        GifImageView gifView10 = findViewById(R.id.gif10);
        try {
            InputStream inputStream = getAssets().open(this.gif10);
            byte[] bytes = IOUtils.toByteArray(inputStream);
            gifView10.setBytes(bytes);
            gifView10.startAnimation();
        } catch (IOException ex) {
        }
        GifImageView gifView11 = findViewById(R.id.gif11);
        try {
            InputStream inputStream = getAssets().open(this.gif11);
            byte[] bytes = IOUtils.toByteArray(inputStream);
            gifView11.setBytes(bytes);
            gifView11.startAnimation();
        } catch (IOException ex) {
        }
        GifImageView gifView12 = findViewById(R.id.gif12);
        try {
            InputStream inputStream = getAssets().open(this.gif12);
            byte[] bytes = IOUtils.toByteArray(inputStream);
            gifView12.setBytes(bytes);
            gifView12.startAnimation();
        } catch (IOException ex) {
        }
        GifImageView gifView13 = findViewById(R.id.gif13);
        try {
            InputStream inputStream = getAssets().open(this.gif13);
            byte[] bytes = IOUtils.toByteArray(inputStream);
            gifView13.setBytes(bytes);
            gifView13.startAnimation();
        } catch (IOException ex) {
        }
        GifImageView gifView14 = findViewById(R.id.gif14);
        try {
            InputStream inputStream = getAssets().open(this.gif14);
            byte[] bytes = IOUtils.toByteArray(inputStream);
            gifView14.setBytes(bytes);
            gifView14.startAnimation();
        } catch (IOException ex) {
        }
        GifImageView gifView15 = findViewById(R.id.gif15);
        try {
            InputStream inputStream = getAssets().open(this.gif15);
            byte[] bytes = IOUtils.toByteArray(inputStream);
            gifView15.setBytes(bytes);
            gifView15.startAnimation();
        } catch (IOException ex) {
        }


        // All fifteen duration labels show the same timeSerie value, so no slot has its own length
        // here.
        TextView textView01t = findViewById(R.id.secs01);
        textView01t.setText(timeSerie);
        TextView textView02t = findViewById(R.id.secs02);
        textView02t.setText(timeSerie);
        TextView textView03t = findViewById(R.id.secs03);
        textView03t.setText(timeSerie);
        TextView textView04t = findViewById(R.id.secs04);
        textView04t.setText(timeSerie);
        TextView textView05t = findViewById(R.id.secs05);
        textView05t.setText(timeSerie);
        TextView textView06t = findViewById(R.id.secs06);
        textView06t.setText(timeSerie);
        TextView textView07t = findViewById(R.id.secs07);
        textView07t.setText(timeSerie);
        TextView textView08t = findViewById(R.id.secs08);
        textView08t.setText(timeSerie);
        TextView textView09t = findViewById(R.id.secs09);
        textView09t.setText(timeSerie);
        TextView textView10t = findViewById(R.id.secs10);
        textView10t.setText(timeSerie);
        TextView textView11t = findViewById(R.id.secs11);
        textView11t.setText(timeSerie);
        TextView textView12t = findViewById(R.id.secs12);
        textView12t.setText(timeSerie);
        TextView textViewa3t = findViewById(R.id.secs13);
        textViewa3t.setText(timeSerie);
        TextView textView14t = findViewById(R.id.secs14);
        textView14t.setText(timeSerie);
        TextView textView15t = findViewById(R.id.secs15);
        textView15t.setText(timeSerie);



        // One clickable row per slot; row n opens the detail screen for slot n.
        LinearLayout linearLayout01 = findViewById(R.id.layoutEjer01);
        LinearLayout linearLayout02 = findViewById(R.id.layoutEjer02);
        LinearLayout linearLayout03 = findViewById(R.id.layoutEjer03);
        LinearLayout linearLayout04 = findViewById(R.id.layoutEjer04);
        LinearLayout linearLayout05 = findViewById(R.id.layoutEjer05);
        LinearLayout linearLayout06 = findViewById(R.id.layoutEjer06);
        LinearLayout linearLayout07 = findViewById(R.id.layoutEjer07);
        LinearLayout linearLayout08 = findViewById(R.id.layoutEjer08);
        LinearLayout linearLayout09 = findViewById(R.id.layoutEjer09);
        LinearLayout linearLayout10 = findViewById(R.id.layoutEjer10);
        LinearLayout linearLayout11 = findViewById(R.id.layoutEjer11);
        LinearLayout linearLayout12 = findViewById(R.id.layoutEjer12);
        LinearLayout linearLayout13 = findViewById(R.id.layoutEjer13);
        LinearLayout linearLayout14 = findViewById(R.id.layoutEjer14);
        LinearLayout linearLayout15 = findViewById(R.id.layoutEjer15);

        // Setting both flags cancels a running countdown on its next tick and makes onFinish
        // return early. Because isCanceled is set before the new screen hides this one, onPause
        // will not schedule a resume, and the user must tap Continue. The extras use the keys
        // titulo, desc, gif and video.
        linearLayout01.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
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
        linearLayout02.setOnClickListener(new View.OnClickListener() {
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
        linearLayout03.setOnClickListener(new View.OnClickListener() {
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
        linearLayout04.setOnClickListener(new View.OnClickListener() {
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
        linearLayout05.setOnClickListener(new View.OnClickListener() {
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
        linearLayout06.setOnClickListener(new View.OnClickListener() {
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
        linearLayout07.setOnClickListener(new View.OnClickListener() {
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
        linearLayout08.setOnClickListener(new View.OnClickListener() {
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
        linearLayout09.setOnClickListener(new View.OnClickListener() {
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
        linearLayout10.setOnClickListener(new View.OnClickListener() {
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
        linearLayout11.setOnClickListener(new View.OnClickListener() {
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
        linearLayout12.setOnClickListener(new View.OnClickListener() {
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
        linearLayout13.setOnClickListener(new View.OnClickListener() {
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
        linearLayout14.setOnClickListener(new View.OnClickListener() {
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
        linearLayout15.setOnClickListener(new View.OnClickListener() {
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


        // Rotating the bar 180 degrees makes it fill from the opposite end, so the decreasing
        // progress drains from that side.
        progressBar = findViewById(R.id.progressBar);
        progressBar.setRotation(180);
        textView = findViewById(R.id.timer);
        textView2 = findViewById(R.id.timer2);
        // Stays visible until the first tick of a countdown clears it.
        textView2.setText(R.string.start);

        // Prepares speech output for later initQueue calls from the pause button, start() and
        // onFinish.
        ttsManager = new TTSManager();
        ttsManager.init(this);


        // The close icon goes through onBackPressed, so it cancels a countdown and navigates the
        // same way the system back action does.
        ImageView button = (ImageView) findViewById(R.id.buttonClose);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        ImageView button2 = (ImageView) findViewById(R.id.buttonMenu);
        button2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opening the menu sets neither flag, so a running countdown keeps going while the
                // menu is shown.
                new DialogMenu(CoolEnt07.this);
            }
        });
        final ImageView button3 = (ImageView) findViewById(R.id.buttonEditar);
        button3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only isPaused is set. On the way out, onPause sees isPaused and leaves
                // resumeCountdown false, so after returning from settings the countdown stays
                // stopped until Continue is tapped.
                isPaused = true;
                startActivity(new Intent(getApplication(), UserSettingsActivity.class));
            }
        });
        // Assigned before onCreate returns, so listeners and timer callbacks that read it can
        // never run while it is still null.
        sharedPref = PreferenceManager.getDefaultSharedPreferences(this);

        ImageView button4 = (ImageView) findViewById(R.id.buttonInfo);
        button4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The info dialog is shown over this activity, but isPaused is still set, so the
                // countdown stops and stays stopped after the dialog is dismissed until Continue
                // is tapped.
                isPaused = true;
                new DialogInfo(CoolEnt07.this);
            }
        });
        ImageView button6 = (ImageView) findViewById(R.id.continuar);
        button6.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Continue restarts the countdown from the saved timeRemaining, and also works
                // when nothing has run yet, starting from 10000.
                start();
            }
        });
        ImageView button5 = (ImageView) findViewById(R.id.pausa);
        button5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The pause phrase is spoken only when "voz" is on. The flag is then raised, so
                // the timer cancels itself on its next tick and keeps the last saved timeRemaining
                // for a later Continue.
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }
                isPaused = true;
            }
        });

        onNewIntent(getIntent());

    }

    /**
     * Clears both flags before building the new timer; otherwise the first tick would see a stale
     * flag and cancel at once. It also cancels any existing timer, so repeated Continue taps never
     * leave two timers writing to the same views.
     */
    private void start() {

        isPaused = false;
        isCanceled = false;


        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        // Built with the saved time and a step of 100. For example, with 4350 left, a tick shows
        // "4" (4350 / 1000) and sets progress to 43 (4350 / 100).
        countDownTimer = new CountDownTimer(timeRemaining, 100) {
            @Override
            public void onTick(long timeRemaining) {
                // Cancels from inside its own callback once a flag is set. The value kept in the
                // field is the one from the previous tick, so a resume loses at most one step.
                if (isPaused || isCanceled) {
                    cancel();
                } else {
                    // Integer division truncates, so the label reads "9" from 9999 down to 9000
                    // and "0" during the last second.
                    textView.setText("" + timeRemaining / 1000);
                    textView2.setText("");
                    int progress = (int) (timeRemaining / 100);
                    progressBar.setProgress(progress);
                    // The callback parameter shadows the field, so the outer instance is named
                    // explicitly to save the time left for the next start().
                    CoolEnt07.this.timeRemaining = timeRemaining;
                }
            }

            @Override
            public void onFinish() {
                // A flag raised after the last tick still stops the whistle, speech and
                // navigation.
                if (isPaused || isCanceled) return;
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getApplicationContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    // Announces the first exercise by name, the one ActivityFrags is opened for
                    // next.
                    ttsManager.initQueue(ejercicio01);
                }
                // Empties the bar, since the last tick may have left a small nonzero value.
                progressBar.setProgress(0);
                Intent intent = new Intent(CoolEnt07.this, ActivityFrags.class);
                startActivity(intent);
                // Passing 0 for both animations switches to the next screen with no transition.
                CoolEnt07.this.overridePendingTransition(0, 0);
                // finishAffinity() finishes this activity together with the ones below it in the
                // task that share its affinity, so back from the exercise screen does not return
                // here.
                finishAffinity();
            }
        }.start();
        // The start phrase is queued after the timer is already running, so speech never delays
        // the countdown.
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
        // Restarts only a countdown that onPause itself stopped. The flag is cleared first, so a
        // later resume without a new pause does not restart the timer again.
        if (resumeCountdown) {
            resumeCountdown = false;
            // start() clears the isPaused value that onPause set and continues from the saved
            // timeRemaining.
            start();
        }
    }

    @Override
   public void onBackPressed() {
        // With isCanceled set, a running timer cancels on its next tick and onFinish returns
        // early. super.onBackPressed() is not called, so navigation is entirely the finish and
        // startActivity below.
        isCanceled = true;

        finish();
        // CoolDownAct is started as a fresh activity after this one is marked finished, rather
        // than relying on it being below this one in the back stack.
        Intent intent = new Intent(CoolEnt07.this, CoolDownAct.class);
        startActivity(intent);

    }

    /**
     * An inner, non-static class, so it needs an enclosing CoolEnt07. Its constructor builds and
     * shows the dialog, and no reference to the dialog is kept after that.
     */
    public class DialogInfo {
        DialogInfo(Context context) {
            final Dialog dialog = new Dialog(context);
            // Android requires window features to be requested before content is set, so this call
            // must stay ahead of setContentView.
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(true);
            // A transparent window background lets the shape of the dialog's own layout show
            // instead of the default frame.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.dialog_info);
            // Spans the full width, wraps its height to the content, and is anchored to the bottom
            // with the slide style.
            dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            dialog.getWindow().setGravity(Gravity.BOTTOM);

            // Title, description and coach use setText(int) with the static resource ids, while
            // the two times use setText with their strings. All of them come from the values
            // onCreate set.
            TextView tit = (TextView) dialog.findViewById(R.id.textRutina);
            tit.setText(textTitulo);
            TextView desc = (TextView) dialog.findViewById(R.id.textDesc);
            desc.setText(textDesc);
            TextView serie = (TextView) dialog.findViewById(R.id.textTimeEx);
            serie.setText(timeSerie);
            TextView pause = (TextView) dialog.findViewById(R.id.textTimeRest);
            pause.setText(timePause);
            TextView coach = (TextView) dialog.findViewById(R.id.textCoach);
            coach.setText(textCoach);

            // OK only dismisses the dialog; with setCancelable(true), the back action dismisses it
            // as well. Neither one clears isPaused.
            Button yesBtn = (Button) dialog.findViewById(R.id.buttonOk);
            yesBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            // The dialog is shown from the constructor, so creating a DialogInfo is enough to
            // display it.
            dialog.show();
        }
    }

}
