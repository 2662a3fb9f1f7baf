/*
 * Shows one warm-up routine of fifteen stretches and runs a lead-in countdown, starting from ten
 * seconds, before the routine screen opens. onCreate fills the public static exercise fields
 * (name, description, GIF asset name, video) and binds them to fifteen rows, each of which opens
 * DetailActCls with its exercise's extras. The continue button calls start, which drives the
 * progress bar and timer text from a 100 ms tick. When the countdown finishes it plays the
 * whistle, speaks, and hands over to ActivityFrags. The isPaused and isCanceled flags are shared
 * by the listeners, the tick callback and the lifecycle methods; any path that pauses or leaves
 * the screen sets one of them, so the running countdown stops itself at its next tick.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Est.Ent06;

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
import stretching.stretch.splits.flexibilitytraining.Rut.Est.Ent06.w.ActivityFrags;
import stretching.stretch.splits.flexibilitytraining.Videos;

public class WEnt06 extends AppCompatActivity {

    /**
     * Filled from the tick callback with the time left in tenths of a second, so 7350 ms left
     * gives 73; onCreate rotates it 180 degrees.
     */
    private ProgressBar progressBar;
    /**
     * Timer number and start prompt; these fields are assigned in the countdown section of
     * onCreate, not by the same-named locals used for the header.
     */
    private TextView textView,textView2;
    private TTSManager ttsManager = null;
    /**
     * Set by the pause, info, settings and row listeners and by onPause; the tick callback cancels
     * the timer when it sees it set, and start clears it.
     */
    private boolean isPaused = false;
    /**
     * Set by the row listeners and onBackPressed; onPause never sets it, but it has the same
     * effect as isPaused on the tick and finish callbacks.
     */
    private boolean isCanceled = false;
    /**
     * Each tick overwrites this with the time left, so calling start after a pause resumes from
     * the last tick: paused at 7350 ms, continue starts a 7350 ms countdown.
     */
    private long timeRemaining = 10000; // ten seconds
    /**
     * Only one is kept at a time, because start cancels the previous one before replacing it.
     */
    private CountDownTimer countDownTimer;
    /**
     * Set in onPause only when a countdown was running, then consumed once in onResume.
     */
    private boolean resumeCountdown = false;
    /**
     * Resource ids, not text: assigned from R.drawable and R.string in onCreate and read again by
     * DialogInfo.
     */
    public static int textTitulo,textDesc,textCoach,imagenFondo;
    /**
     * Fifteen numbered slots per kind, where slot n describes the nth row: name, description, GIF
     * asset file name and the Videos value. timeSerie and timePause hold seconds as text. All of
     * these are static and are rewritten on every onCreate.
     */
    public static String timeSerie, timePause, desc01, desc02, desc03, desc04, desc05, desc06, desc07, desc08, desc09, desc10, desc11, desc12, desc13, desc14, desc15,
            ejercicio01, ejercicio02, ejercicio03, ejercicio04, ejercicio05, ejercicio06, ejercicio07, ejercicio08, ejercicio09, ejercicio10, ejercicio11, ejercicio12, ejercicio13, ejercicio14, ejercicio15,
            gif01, gif02, gif03, gif04, gif05, gif06, gif07, gif08, gif09, gif10, gif11, gif12, gif13, gif14, gif15,
            video01, video02, video03, video04, video05, video06, video07, video08, video09, video10, video11, video12, video13, video14, video15;


    /**
     * Default preferences; the keys voz and pito gate speech and the whistle, and both read as
     * true when absent.
     */
    private SharedPreferences sharedPref;

    /**
     * Order matters here: the layout must be set before any findViewById, and the static exercise
     * fields must be filled before the row titles, GIFs and click listeners read them.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        setContentView(R.layout.activity_clase);

        //TITULOS INFO:
        imagenFondo = R.drawable.est_warm_06;
        // Kept as ids so DialogInfo can set the same texts again later.
        textTitulo = R.string.est_warm_06;
        textDesc = R.string.Desc_estiramientoa;
        textCoach = R.string.est_plans_03_coach;
        ImageView imageView = findViewById(R.id.image);
        imageView.setImageResource (imagenFondo);
        TextView textView = findViewById(R.id.titulo);
        textView.setText(textTitulo);
        TextView textView2 = findViewById(R.id.desc);
        textView2.setText(textDesc);

        //TIEMPOS ENTRENAMIENTO
        timeSerie ="30";
        // Seconds as strings, shown in each row and in the info dialog; the countdown length comes
        // from timeRemaining instead.
        timePause = "15";

        //TITULOS
        ejercicio01 = getResources().getString(R.string.est_53);
        desc01 = getResources().getString(R.string.Desc_est_53);
        // The GIF name is an asset path opened later through getAssets, so it must match a file in
        // the assets folder exactly.
        gif01 = "est_53.gif";
        // Passed unchanged to DetailActCls as the video extra.
        video01 = Videos.est_53;

        ejercicio02 = getResources().getString(R.string.est_54);
        desc02 = getResources().getString(R.string.Desc_est_54);
        gif02 = "est_54.gif";
        video02 = Videos.est_54;

        ejercicio03 = getResources().getString(R.string.est_23);
        desc03 = getResources().getString(R.string.Desc_est_23);
        gif03 = "est_23.gif";
        video03 = Videos.est_23;

        ejercicio04 = getResources().getString(R.string.est_17);
        desc04 = getResources().getString(R.string.Desc_est_17);
        gif04 = "est_17.gif";
        video04 = Videos.est_17;

        ejercicio05 = getResources().getString(R.string.est_18);
        desc05 = getResources().getString(R.string.Desc_est_18);
        gif05 = "est_18.gif";
        video05 = Videos.est_18;

        ejercicio06 = getResources().getString(R.string.est_65);
        desc06 = getResources().getString(R.string.Desc_est_65);
        gif06 = "est_65.gif";
        video06 = Videos.est_65;

        ejercicio07 = getResources().getString(R.string.est_66);
        desc07 = getResources().getString(R.string.Desc_est_66);
        gif07 = "est_66.gif";
        video07 = Videos.est_66;

        ejercicio08 = getResources().getString(R.string.est_24);
        desc08 = getResources().getString(R.string.Desc_est_24);
        gif08 = "est_24.gif";
        video08 = Videos.est_24;

        ejercicio09 = getResources().getString(R.string.est_25);
        desc09 = getResources().getString(R.string.Desc_est_25);
        gif09 = "est_25.gif";
        video09 = Videos.est_25;

        ejercicio10 = getResources().getString(R.string.est_37);
        desc10 = getResources().getString(R.string.Desc_est_37);
        gif10 = "est_37.gif";
        video10 = Videos.est_37;

        ejercicio11 = getResources().getString(R.string.est_38);
        desc11 = getResources().getString(R.string.Desc_est_38);
        gif11 = "est_38.gif";
        video11 = Videos.est_38;

        ejercicio12 = getResources().getString(R.string.est_52);
        desc12 = getResources().getString(R.string.Desc_est_52);
        gif12 = "est_52.gif";
        video12 = Videos.est_52;

        ejercicio13 = getResources().getString(R.string.est_15);
        desc13 = getResources().getString(R.string.Desc_est_15);
        gif13 = "est_15.gif";
        video13 = Videos.est_15;

        ejercicio14 = getResources().getString(R.string.est_16);
        desc14 = getResources().getString(R.string.Desc_est_16);
        gif14 = "est_16.gif";
        video14 = Videos.est_16;

        ejercicio15 = getResources().getString(R.string.est_69);
        desc15 = getResources().getString(R.string.Desc_est_69);
        gif15 = "est_69.gif";
        video15 = Videos.est_69;

        //TITULOS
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

        //GIF
        GifImageView gifImageView01 = findViewById(R.id.gif01);
        // Reads the whole asset into memory and hands the bytes to the GIF view. On an
        // IOException, such as a missing asset, that view stays empty and the rest of the screen
        // still loads; the same pattern repeats for all fifteen GIFs.
        try {
            InputStream inputStream = getAssets().open(gif01);
            byte[] bytes = IOUtils.toByteArray(inputStream);
            gifImageView01.setBytes(bytes);
            gifImageView01.startAnimation();
        }catch (IOException ignored) { }
        GifImageView gifImageView02 = findViewById(R.id.gif02);
        try {
            InputStream inputStream = getAssets().open(gif02);
            byte[] bytes = IOUtils.toByteArray(inputStream);
            gifImageView02.setBytes(bytes);
            gifImageView02.startAnimation();
        }catch (IOException ignored) { }
        GifImageView gifImageView03 = findViewById(R.id.gif03);
        try {
            InputStream inputStream = getAssets().open(gif03);
            byte[] bytes = IOUtils.toByteArray(inputStream);
            gifImageView03.setBytes(bytes);
            gifImageView03.startAnimation();
        }catch (IOException ignored) { }
        GifImageView gifImageView04 = findViewById(R.id.gif04);
        try {
            InputStream inputStream = getAssets().open(gif04);
            byte[] bytes = IOUtils.toByteArray(inputStream);
            gifImageView04.setBytes(bytes);
            gifImageView04.startAnimation();
        }catch (IOException ignored) { }
        GifImageView gifImageView05 = findViewById(R.id.gif05);
        try {
            InputStream inputStream = getAssets().open(gif05);
            byte[] bytes = IOUtils.toByteArray(inputStream);
            gifImageView05.setBytes(bytes);
            gifImageView05.startAnimation();
        }catch (IOException ignored) { }
        GifImageView gifImageView06 = findViewById(R.id.gif06);
        try {
            InputStream inputStream = getAssets().open(gif06);
            byte[] bytes = IOUtils.toByteArray(inputStream);
            gifImageView06.setBytes(bytes);
            gifImageView06.startAnimation();
        }catch (IOException ignored) { }
        GifImageView gifImageView07 = findViewById(R.id.gif07);
        try {
            InputStream inputStream = getAssets().open(gif07);
            byte[] bytes = IOUtils.toByteArray(inputStream);
            gifImageView07.setBytes(bytes);
            gifImageView07.startAnimation();
        }catch (IOException ignored) { }
        GifImageView gifImageView08 = findViewById(R.id.gif08);
        try {
            InputStream inputStream = getAssets().open(gif08);
            byte[] bytes = IOUtils.toByteArray(inputStream);
            gifImageView08.setBytes(bytes);
            gifImageView08.startAnimation();
        }catch (IOException ignored) { }
        GifImageView gifImageView09 = findViewById(R.id.gif09);
        try {
            InputStream inputStream = getAssets().open(gif09);
            byte[] bytes = IOUtils.toByteArray(inputStream);
            gifImageView09.setBytes(bytes);
            gifImageView09.startAnimation();
        }catch (IOException ignored) { }
        GifImageView gifImageView10 = findViewById(R.id.gif10);
        try {
            InputStream inputStream = getAssets().open(gif10);
            byte[] bytes = IOUtils.toByteArray(inputStream);
            gifImageView10.setBytes(bytes);
            gifImageView10.startAnimation();
        }catch (IOException ignored) { }
        GifImageView gifImageView11 = findViewById(R.id.gif11);
        try {
            InputStream inputStream = getAssets().open(gif11);
            byte[] bytes = IOUtils.toByteArray(inputStream);
            gifImageView11.setBytes(bytes);
            gifImageView11.startAnimation();
        }catch (IOException ignored) { }
        GifImageView gifImageView12 = findViewById(R.id.gif12);
        try {
            InputStream inputStream = getAssets().open(gif12);
            byte[] bytes = IOUtils.toByteArray(inputStream);
            gifImageView12.setBytes(bytes);
            gifImageView12.startAnimation();
        }catch (IOException ignored) { }
        GifImageView gifImageView13 = findViewById(R.id.gif13);
        try {
            InputStream inputStream = getAssets().open(gif13);
            byte[] bytes = IOUtils.toByteArray(inputStream);
            gifImageView13.setBytes(bytes);
            gifImageView13.startAnimation();
        }catch (IOException ignored) { }
        GifImageView gifImageView14 = findViewById(R.id.gif14);
        try {
            InputStream inputStream = getAssets().open(gif14);
            byte[] bytes = IOUtils.toByteArray(inputStream);
            gifImageView14.setBytes(bytes);
            gifImageView14.startAnimation();
        }catch (IOException ignored) { }
        GifImageView gifImageView15 = findViewById(R.id.gif15);
        try {
            InputStream inputStream = getAssets().open(gif15);
            byte[] bytes = IOUtils.toByteArray(inputStream);
            gifImageView15.setBytes(bytes);
            gifImageView15.startAnimation();
        }catch (IOException ignored) { }

        //TEXTO TIEMPO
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

        //LISTENER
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

        // Each row listener stops the countdown before opening the detail screen. Both flags make
        // the next tick cancel the timer and make onFinish return, so the routine cannot open on
        // top of the detail screen. The flags are already set when onPause runs, so the countdown
        // is not resumed on return, and the user presses continue to restart it.
        layout01.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {isPaused = true;isCanceled=true;
                final Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                // The extras use the keys titulo, desc, gif and video; renaming a key here needs
                // the same change wherever DetailActCls reads it.
                intent.putExtra("titulo", ejercicio01);
                intent.putExtra("desc",desc01);
                intent.putExtra("gif", gif01);
                intent.putExtra("video",video01);
                startActivity(intent);}});
        layout02.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {isPaused = true;isCanceled=true;
                final Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", ejercicio02);
                intent.putExtra("desc",desc02);
                intent.putExtra("gif", gif02);
                intent.putExtra("video",video02);
                startActivity(intent);}});
        layout03.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {isPaused = true;isCanceled=true;
                final Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", ejercicio03);
                intent.putExtra("desc",desc03);
                intent.putExtra("gif", gif03);
                intent.putExtra("video",video03);
                startActivity(intent);}});
        layout04.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {isPaused = true;isCanceled=true;
                final Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", ejercicio04);
                intent.putExtra("desc",desc04);
                intent.putExtra("gif", gif04);
                intent.putExtra("video",video04);
                startActivity(intent);}});
        layout05.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {isPaused = true;isCanceled=true;
                final Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", ejercicio05);
                intent.putExtra("desc",desc05);
                intent.putExtra("gif", gif05);
                intent.putExtra("video",video05);
                startActivity(intent);}});
        layout06.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {isPaused = true;isCanceled=true;
                final Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", ejercicio06);
                intent.putExtra("desc",desc06);
                intent.putExtra("gif", gif06);
                intent.putExtra("video",video06);
                startActivity(intent);}});
        layout07.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {isPaused = true; isCanceled=true;
                final Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", ejercicio07);
                intent.putExtra("desc",desc07);
                intent.putExtra("gif", gif07);
                intent.putExtra("video",video07);
                startActivity(intent);}});
        layout08.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {isPaused = true;isCanceled=true;
                final Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", ejercicio08);
                intent.putExtra("desc",desc08);
                intent.putExtra("gif", gif08);
                intent.putExtra("video",video08);
                startActivity(intent);}});
        layout09.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {isPaused = true;isCanceled=true;
                final Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", ejercicio09);
                intent.putExtra("desc",desc09);
                intent.putExtra("gif", gif09);
                intent.putExtra("video",video09);
                startActivity(intent);}});
        layout10.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {isPaused = true;isCanceled=true;
                final Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", ejercicio10);
                intent.putExtra("desc",desc10);
                intent.putExtra("gif", gif10);
                intent.putExtra("video",video10);
                startActivity(intent);}});
        layout11.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {isPaused = true;isCanceled=true;
                final Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", ejercicio11);
                intent.putExtra("desc",desc11);
                intent.putExtra("gif", gif11);
                intent.putExtra("video",video11);
                startActivity(intent);}});
        layout12.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {isPaused = true;isCanceled=true;
                final Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", ejercicio12);
                intent.putExtra("desc",desc12);
                intent.putExtra("gif", gif12);
                intent.putExtra("video",video12);
                startActivity(intent);}});
        layout13.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {isPaused = true;isCanceled=true;
                final Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", ejercicio13);
                intent.putExtra("desc",desc13);
                intent.putExtra("gif", gif13);
                intent.putExtra("video",video13);
                startActivity(intent);}});
        layout14.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {isPaused = true;isCanceled=true;
                final Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", ejercicio14);
                intent.putExtra("desc",desc14);
                intent.putExtra("gif", gif14);
                intent.putExtra("video",video14);
                startActivity(intent);}});
        layout15.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {isPaused = true;isCanceled=true;
                final Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", ejercicio15);
                intent.putExtra("desc",desc15);
                intent.putExtra("gif", gif15);
                intent.putExtra("video",video15);
                startActivity(intent);}});

        //CONTADOR -----------------------------------------------------------------------------------------------------
        progressBar = findViewById(R.id.progressBar);

        //Rotate 180 degree to start progress from opposite side
        progressBar.setRotation(180);

        // The tick callback writes to these field assignments, not to the earlier locals; timer2
        // shows the start prompt until the first tick blanks it.
        this.textView = findViewById(R.id.timer);
        this.textView2 = findViewById(R.id.timer2);
        this.textView2.setText(R.string.start);
        // Created before any listener can run, since the pause button and start both queue speech
        // through it.
        ttsManager = new TTSManager();
        ttsManager.init(this);

        ((ImageView) findViewById(R.id.buttonClose)).setOnClickListener(new View.OnClickListener() {
            // Goes through onBackPressed, so the close icon also cancels the countdown and returns
            // to MainActivity.
            public void onClick(View v) {
                onBackPressed();}});

        ((ImageView) findViewById(R.id.buttonMenu)).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                new DialogMenu(WEnt06.this);}});

        ((ImageView) findViewById(R.id.buttonEditar)).setOnClickListener(new View.OnClickListener() {
            // Pausing before leaving means onPause sees no running countdown, so the countdown
            // stays stopped after returning from settings until continue is pressed.
            public void onClick(View v) {isPaused = true;
                startActivity(new Intent(getApplication(), UserSettingsActivity.class));}});

        // Assigned after the listeners are registered; this still comes before any click, because
        // clicks are not dispatched until onCreate returns.
        sharedPref = PreferenceManager.getDefaultSharedPreferences(this);


        ((ImageView) findViewById(R.id.buttonInfo)).setOnClickListener(new View.OnClickListener() {
            // Pauses the countdown while the info dialog is open; continue then resumes from
            // timeRemaining.
            public void onClick(View v) {isPaused = true;
                new DialogInfo(WEnt06.this);}});

        ((ImageView) findViewById(R.id.continuar)).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Starts or resumes from timeRemaining; pressing it while the countdown runs
                // restarts it from the last tick value.
                start();
            }
        });

        ((ImageView) findViewById(R.id.pausa)).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Speaks the pause phrase only when voz is on, then sets isPaused; the timer
                // cancels itself at its next tick and keeps the time recorded by the tick before.
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));}isPaused = true;
            }
        });

        onNewIntent(getIntent());
    }

    /**
     * Clears both flags first, because a flag still set would make the new timer's first tick
     * cancel it at once. Any existing timer is cancelled before it is replaced, so two timers
     * never write to the shared timeRemaining.
     */
    private void start() {
        isPaused = false;
        isCanceled=false;
        long millis = timeRemaining;

        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        // Counts down from millis with a 100 ms interval argument, re-created on every start.
        countDownTimer = new CountDownTimer(millis, 100) {
            public void onTick(long millisUntilFinished) {
                // Cancelling from inside the tick is how every pause path takes effect;
                // timeRemaining then holds the value from the previous tick.
                if (isPaused || isCanceled) {
                    cancel();
                } else {
                    // Integer division truncates, so 7350 ms shows 7 with progress 73, and 999 ms
                    // shows 0.
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    textView2.setText("");progressBar.setProgress((int) (millisUntilFinished / 100));
                    timeRemaining = millisUntilFinished;}}

            public void onFinish() {
                // Guard so a paused or cancelled countdown never whistles or leaves the screen,
                // even if a finish callback still arrives.
                if (isPaused || isCanceled) return;
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getApplicationContext());}
                if (sharedPref.getBoolean("voz", true)) {
                    // Announces the name of the first exercise as the routine begins.
                    String textToBePlayed = ejercicio01;
                    ttsManager.initQueue(textToBePlayed);}
                progressBar.setProgress(0);
                // Opens the routine screen with no transition animation. finishAffinity then
                // closes this activity together with those below it in the task that share its
                // affinity, so back does not return here.
                Intent i = new Intent(WEnt06.this, ActivityFrags.class);
                startActivity(i);
                overridePendingTransition(0, 0);
                finishAffinity();

            }
        };countDownTimer.start();

        // Queued after the timer starts, so every resume also speaks start2 again when voz is on.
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
        // The hidden timer then cancels at its next tick, and timeRemaining keeps the last
        // recorded value for the restart.
        if (resumeCountdown) isPaused = true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Only a countdown that onPause itself stopped is restarted; one paused by the user or by
        // a listener stays paused.
        if (resumeCountdown) {
            resumeCountdown = false;
            start();
        }
    }

    /**
     * isCanceled stops any running countdown before this screen finishes, and MainActivity is then
     * opened explicitly.
     */
    @Override
    public void onBackPressed() {
        isCanceled=true;
        finish();
        startActivity(new Intent(this, MainActivity.class));
    }

    /**
     * Creating an instance builds and shows the dialog, so callers keep no reference; it fills in
     * the routine title, description, series and rest times and coach text from the static fields.
     */
    public class DialogInfo {
        DialogInfo(Context context) {
            final Dialog dialog = new Dialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(true);
            // The transparent window background leaves only the layout's own background visible;
            // full width, the animation style and bottom gravity anchor the dialog at the bottom
            // of the screen.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.dialog_info);
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            dialog.getWindow().setGravity(Gravity.BOTTOM);
            ((TextView) dialog.findViewById(R.id.textRutina)).setText(textTitulo);
            ((TextView) dialog.findViewById(R.id.textDesc)).setText(textDesc);
            ((TextView) dialog.findViewById(R.id.textTimeEx)).setText(timeSerie);
            ((TextView) dialog.findViewById(R.id.textTimeRest)).setText(timePause);
            ((TextView) dialog.findViewById(R.id.textCoach)).setText(textCoach);

            ((Button) dialog.findViewById(R.id.buttonOk)).setOnClickListener(new View.OnClickListener() {
                // Dismissing does not restart the countdown, since the info button already set
                // isPaused; the user presses continue to resume.
                public void onClick(View v) {
                    dialog.dismiss();}});
            dialog.show();}}

}
