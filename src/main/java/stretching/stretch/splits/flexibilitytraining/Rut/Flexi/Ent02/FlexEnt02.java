/*
 * Presents a fixed routine of fifteen stretching exercises and runs a ten-second lead-in countdown
 * before handing off to ActivityFrags. onCreate fills the public static exercise fields (name,
 * description, asset GIF file, video reference) and the timing strings, then shows them in fifteen
 * rows with animated GIFs, each row opening DetailActCls for its exercise. The countdown in
 * start() is steered by two shared flags, isPaused and isCanceled: any control that should stop it
 * sets a flag, the timer cancels itself on its next tick, and timeRemaining keeps the milliseconds
 * left so a later start() continues from there. onPause and onResume use resumeCountdown to stop a
 * running countdown while the screen is hidden and restart it on return. Voice prompts and the
 * whistle depend on the "voz" and "pito" preferences, both on by default.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Flexi.Ent02;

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
import stretching.stretch.splits.flexibilitytraining.Rut.Flexi.Ent02.w.ActivityFrags;
import stretching.stretch.splits.flexibilitytraining.Rut.Flexi.FlexiAct;
import stretching.stretch.splits.flexibilitytraining.Videos;

public class FlexEnt02 extends AppCompatActivity {
    /**
     * Created and initialised in onCreate before any button can queue speech, so it is only null
     * before onCreate runs.
     */
    private TTSManager ttsManager = null;
    private ProgressBar progressBar;
    private TextView textView, textView2;
    /**
     * Either flag stops the countdown the same way; isPaused is set by the pause, edit and info
     * buttons and by onPause, isCanceled by row taps and back. start() clears both.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Milliseconds left in the lead-in, 10000 ms (10 s) for a new instance. Only onTick writes it,
     * so after a stop at 4,200 ms the next start() counts down just 4.2 s instead of starting
     * over.
     */
    private long timeRemaining = 10000;
    /**
     * Null until start() first runs; onPause uses the null check to tell whether a countdown was
     * ever started.
     */
    private CountDownTimer countDownTimer;
    /**
     * Set in onPause only when a countdown was actually running, and consumed once by onResume.
     */
    private boolean resumeCountdown = false;
    /**
     * Read for the "voz" (speech) and "pito" (whistle) keys, each defaulting to true when unset.
     */
    private SharedPreferences sharedPref;//Guarda la configuración

    /**
     * Static, so every onCreate overwrites them with this routine's values; each index 01 to 15
     * matches the desc, gif and video field of the same index and the layout row with that number.
     */
    public static String  ejercicio01, ejercicio02, ejercicio03, ejercicio04,
            ejercicio05, ejercicio06, ejercicio07, ejercicio08, ejercicio09, ejercicio10,
            ejercicio11, ejercicio12, ejercicio13, ejercicio14, ejercicio15;
    public static String desc01, desc02, desc03, desc04, desc05, desc06, desc07, desc08,
            desc09, desc10, desc11, desc12, desc13, desc14, desc15;
    /**
     * Only ever shown as text; the countdown itself runs on timeRemaining, so changing these
     * strings does not change any timing.
     */
    public static String timeSerie, timePause;
    //Gif
    public static String gif01, gif02, gif03, gif04, gif05, gif06, gif07, gif08, gif09, gif10,
            gif11, gif12, gif13, gif14, gif15;
    //Video
    public static String video01, video02, video03, video04, video05, video06,
            video07, video08, video09, video10, video11, video12,
            video13, video14, video15;
    //Fondo
    public static int imagenFondo;
    /**
     * String resource ids rather than text, passed to setText(int) both on screen and later in
     * DialogInfo.
     */
    public static int textTitulo;
    public static int textDesc;
    public static int textCoach;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Locking portrait avoids recreation on rotation, which would lose the countdown state
        // held in instance fields.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        // Must come before every findViewById below, which look up views in this layout.
        setContentView(R.layout.activity_clase);
        //Fondo
        imagenFondo = R.drawable.est_flex_02;
        // Stored statically so DialogInfo can read the same title, description and coach text when
        // the info button is pressed.
        textTitulo = R.string.est_flex_02;
        textDesc = R.string.Desc_estiramientoa;
        textCoach = R.string.est_flexibility;
        ((ImageView) findViewById(R.id.image)).setImageResource(imagenFondo);
        //Detalle rutina
        ((TextView) findViewById(R.id.titulo)).setText(textTitulo);
        ((TextView) findViewById(R.id.desc)).setText(textDesc);
        //Configuración de la rutina
        timeSerie = "30";//segundos por serie
        timePause = "15";//segundos por pausa
        //Ejercicios
        //Ejercicio 01
        ejercicio01 = getResources().getString(R.string.est_12);
        // The four assignments per exercise belong together: to swap an exercise, change its name,
        // description, GIF asset name and video reference as one set.
        desc01 = getResources().getString(R.string.Desc_est_12);
        // An asset path, opened with getAssets().open below and also sent to DetailActCls as the
        // "gif" extra.
        gif01 = "est_12.gif";
        // Passed unchanged to DetailActCls as the "video" extra when this row is tapped.
        video01 = Videos.est_12;
        //Ejercicio 02
        ejercicio02 = getResources().getString(R.string.est_13);
        desc02 = getResources().getString(R.string.Desc_est_13);
        gif02 = "est_13.gif";
        video02 = Videos.est_13;
        //Ejercicio 03
        ejercicio03 = getResources().getString(R.string.est_15);
        desc03 = getResources().getString(R.string.Desc_est_15);
        gif03 = "est_15.gif";
        video03 = Videos.est_15;
        //Ejercicio 04
        ejercicio04 = getResources().getString(R.string.est_16);
        desc04 = getResources().getString(R.string.Desc_est_16);
        gif04 = "est_16.gif";
        video04 = Videos.est_16;
        //Ejercicio 05
        ejercicio05 = getResources().getString(R.string.est_17);
        desc05 = getResources().getString(R.string.Desc_est_17);
        gif05 = "est_17.gif";
        video05 = Videos.est_17;
        //Ejercicio 06
        ejercicio06 = getResources().getString(R.string.est_18);
        desc06 = getResources().getString(R.string.Desc_est_18);
        gif06 = "est_18.gif";
        video06 = Videos.est_18;
        //Ejercicio 07
        ejercicio07 = getResources().getString(R.string.est_65);
        desc07 = getResources().getString(R.string.Desc_est_65);
        gif07 = "est_65.gif";
        video07 = Videos.est_65;
        //Ejercicio 08
        ejercicio08 = getResources().getString(R.string.est_66);
        desc08 = getResources().getString(R.string.Desc_est_66);
        gif08 = "est_66.gif";
        video08 = Videos.est_66;
        //Ejercicio 09
        ejercicio09 = getResources().getString(R.string.est_22);
        desc09 = getResources().getString(R.string.Desc_est_22);
        gif09 = "est_22.gif";
        video09 = Videos.est_22;
        //Ejercicio 10
        ejercicio10 = getResources().getString(R.string.est_60);
        desc10 = getResources().getString(R.string.Desc_est_60);
        gif10 = "est_60.gif";
        video10 = Videos.est_60;
        //Ejercicio 11
        ejercicio11 = getResources().getString(R.string.est_52);
        desc11 = getResources().getString(R.string.Desc_est_52);
        gif11 = "est_52.gif";
        video11 = Videos.est_52;
        //Ejercicio 12
        ejercicio12 = getResources().getString(R.string.est_02);
        desc12 = getResources().getString(R.string.Desc_est_02);
        gif12 = "est_02.gif";
        video12 = Videos.est_02;
        //Ejercicio 13
        ejercicio13 = getResources().getString(R.string.est_47);
        desc13 = getResources().getString(R.string.Desc_est_47);
        gif13 = "est_47.gif";
        video13 = Videos.est_47;
        //Ejercicio 14
        ejercicio14 = getResources().getString(R.string.est_41);
        desc14 = getResources().getString(R.string.Desc_est_41);
        gif14 = "est_41.gif";
        video14 = Videos.est_41;
        //Ejercicio 15
        ejercicio15 = getResources().getString(R.string.est_42);
        desc15 = getResources().getString(R.string.Desc_est_42);
        gif15 = "est_42.gif";
        video15 = Videos.est_42;
        //Vista rutina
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
        //Gifs
        GifImageView gifImageView01 = findViewById(R.id.gif01);
        // Each GIF asset is read fully into a byte array and handed to its view before the
        // animation starts; an IOException is swallowed, so a missing or unreadable file leaves
        // only that view blank and the other rows still load.
        try {
            gifImageView01.setBytes(IOUtils.toByteArray(getAssets().open(gif01)));
            gifImageView01.startAnimation();
        } catch(IOException ignored) {}
        GifImageView gifImageView02 = findViewById(R.id.gif02);
        try {
            gifImageView02.setBytes(IOUtils.toByteArray(getAssets().open(gif02)));
            gifImageView02.startAnimation();
        } catch(IOException ignored) {}
        GifImageView gifImageView03 = findViewById(R.id.gif03);
        try {
            gifImageView03.setBytes(IOUtils.toByteArray(getAssets().open(gif03)));
            gifImageView03.startAnimation();
        } catch(IOException ignored) {}
        GifImageView gifImageView04 = findViewById(R.id.gif04);
        try {
            gifImageView04.setBytes(IOUtils.toByteArray(getAssets().open(gif04)));
            gifImageView04.startAnimation();
        } catch(IOException ignored) {}
        GifImageView gifImageView05 = findViewById(R.id.gif05);
        try {
            gifImageView05.setBytes(IOUtils.toByteArray(getAssets().open(gif05)));
            gifImageView05.startAnimation();
        } catch(IOException ignored) {}
        GifImageView gifImageView06 = findViewById(R.id.gif06);
        try {
            gifImageView06.setBytes(IOUtils.toByteArray(getAssets().open(gif06)));
            gifImageView06.startAnimation();
        } catch(IOException ignored) {}
        GifImageView gifImageView07 = findViewById(R.id.gif07);
        try {
            gifImageView07.setBytes(IOUtils.toByteArray(getAssets().open(gif07)));
            gifImageView07.startAnimation();
        } catch(IOException ignored) {}
        GifImageView gifImageView08 = findViewById(R.id.gif08);
        try {
            gifImageView08.setBytes(IOUtils.toByteArray(getAssets().open(gif08)));
            gifImageView08.startAnimation();
        } catch(IOException ignored) {}
        GifImageView gifImageView09 = findViewById(R.id.gif09);
        try {
            gifImageView09.setBytes(IOUtils.toByteArray(getAssets().open(gif09)));
            gifImageView09.startAnimation();
        } catch(IOException ignored) {}
        GifImageView gifImageView10 = findViewById(R.id.gif10);
        try {
            gifImageView10.setBytes(IOUtils.toByteArray(getAssets().open(gif10)));
            gifImageView10.startAnimation();
        } catch(IOException ignored) {}
        GifImageView gifImageView11 = findViewById(R.id.gif11);
        try {
            gifImageView11.setBytes(IOUtils.toByteArray(getAssets().open(gif11)));
            gifImageView11.startAnimation();
        } catch(IOException ignored) {}
        GifImageView gifImageView12 = findViewById(R.id.gif12);
        try {
            gifImageView12.setBytes(IOUtils.toByteArray(getAssets().open(gif12)));
            gifImageView12.startAnimation();
        } catch(IOException ignored) {}
        GifImageView gifImageView13 = findViewById(R.id.gif13);
        try {
            gifImageView13.setBytes(IOUtils.toByteArray(getAssets().open(gif13)));
            gifImageView13.startAnimation();
        } catch(IOException ignored) {}
        GifImageView gifImageView14 = findViewById(R.id.gif14);
        try {
            gifImageView14.setBytes(IOUtils.toByteArray(getAssets().open(gif14)));
            gifImageView14.startAnimation();
        } catch(IOException ignored) {}
        GifImageView gifImageView15 = findViewById(R.id.gif15);
        try {
            gifImageView15.setBytes(IOUtils.toByteArray(getAssets().open(gif15)));
            gifImageView15.startAnimation();
        } catch(IOException ignored) {}

        //Tiempo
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

        //Show detail activity exe
        final LinearLayout layout01 = findViewById(R.id.layoutEjer01); layout01.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Setting both flags stops a running countdown on its next tick, and because
                // isPaused is then true, onPause leaves resumeCountdown false: coming back from
                // the detail screen does not restart the countdown, the play button must be
                // pressed.
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                // The extra keys "titulo", "desc", "gif" and "video" are the ones DetailActCls
                // receives; each row sends the fields with its own index.
                intent.putExtra("titulo", ejercicio01);
                intent.putExtra("desc", desc01);
                intent.putExtra("gif", gif01);
                intent.putExtra("video", video01);
                startActivity(intent);
            }});
        final LinearLayout layout02 = findViewById(R.id.layoutEjer02); layout02.setOnClickListener(new View.OnClickListener() {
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
            }});
        final LinearLayout layout03 = findViewById(R.id.layoutEjer03); layout03.setOnClickListener(new View.OnClickListener() {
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
            }});
        final LinearLayout layout04 = findViewById(R.id.layoutEjer04); layout04.setOnClickListener(new View.OnClickListener() {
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
            }});
        final LinearLayout layout05 = findViewById(R.id.layoutEjer05); layout05.setOnClickListener(new View.OnClickListener() {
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
            }});
        final LinearLayout layout06 = findViewById(R.id.layoutEjer06); layout06.setOnClickListener(new View.OnClickListener() {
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
            }});
        final LinearLayout layout07 = findViewById(R.id.layoutEjer07); layout07.setOnClickListener(new View.OnClickListener() {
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
            }});
        final LinearLayout layout08 = findViewById(R.id.layoutEjer08); layout08.setOnClickListener(new View.OnClickListener() {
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
            }});
        final LinearLayout layout09 = findViewById(R.id.layoutEjer09); layout09.setOnClickListener(new View.OnClickListener() {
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
            }});
        final LinearLayout layout10 = findViewById(R.id.layoutEjer10); layout10.setOnClickListener(new View.OnClickListener() {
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
            }});
        final LinearLayout layout11 = findViewById(R.id.layoutEjer11); layout11.setOnClickListener(new View.OnClickListener() {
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
            }});
        final LinearLayout layout12 = findViewById(R.id.layoutEjer12); layout12.setOnClickListener(new View.OnClickListener() {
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
            }});
        final LinearLayout layout13 = findViewById(R.id.layoutEjer13); layout13.setOnClickListener(new View.OnClickListener() {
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
            }});
        final LinearLayout layout14 = findViewById(R.id.layoutEjer14); layout14.setOnClickListener(new View.OnClickListener() {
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
            }});
        // Last of fifteen handlers that differ only in the index of the fields they send.
        final LinearLayout layout15 = findViewById(R.id.layoutEjer15); layout15.setOnClickListener(new View.OnClickListener() {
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
            }});

        //Cuenta regresiva
        progressBar = findViewById(R.id.progressBar);
        // Progress falls from 100 toward 0 as the countdown runs; rotating the bar mirrors it so
        // it empties from the opposite end.
        progressBar.setRotation(180);
        textView = findViewById(R.id.timer);
        textView2 = findViewById(R.id.timer2);
        // The start prompt stays until the first tick clears it.
        textView2.setText(R.string.start);
        //TTS
        ttsManager = new TTSManager();
        ttsManager.init(this);

        //Button Close
        ImageView buttonCloseActivity = findViewById(R.id.buttonClose);
        // Close goes through onBackPressed, so it cancels the countdown and opens FlexiAct exactly
        // like the back key.
        buttonCloseActivity.setOnClickListener(view -> onBackPressed());
        //Button Menu
        ImageView buttonMenu = findViewById(R.id.buttonMenu);
        buttonMenu.setOnClickListener(view -> new DialogMenu(this));

        //Button Edit
        ImageView buttonEdit = findViewById(R.id.buttonEditar);
        buttonEdit.setOnClickListener(view -> {
            // Only pauses; since isPaused is already true when onPause runs, the countdown stays
            // stopped after returning from the settings screen.
            isPaused = true;
            startActivity(new Intent(getApplication(), UserSettingsActivity.class));
        });
        //Custom preferences
        sharedPref = PreferenceManager.getDefaultSharedPreferences(this);

        //Button Info
        ImageView buttonInfo = findViewById(R.id.buttonInfo);
        buttonInfo.setOnClickListener(view -> {
            // The countdown stops before the dialog appears, and dismissing the dialog does not
            // restart it.
            isPaused = true;
            new DialogInfo(FlexEnt02.this);
        });
        //Button Play
        ImageView buttonPlay = findViewById(R.id.continuar);
        // start() continues from timeRemaining, so after any stop this resumes rather than
        // restarting at 10 s.
        buttonPlay.setOnClickListener(view -> start());

        //Button Pause
        ImageView buttonPausa = findViewById(R.id.pausa);
        buttonPausa.setOnClickListener(view -> {
            // The prompt is queued before the flag is set; the running timer then cancels itself
            // on its next tick, within about 100 ms, and the last shown second stays on screen.
            if (sharedPref.getBoolean("voz", true)) {
                ttsManager.initQueue(getResources().getString(R.string.sn_pause));
            }
            isPaused = true;
        });

        onNewIntent(getIntent());
    }

    /**
     * Starts or resumes the lead-in countdown from timeRemaining and announces it by voice when
     * allowed.
     */
    private void start() {
        // The flags must be cleared before the new timer starts, or its first tick would see them
        // set and cancel it at once.
        isPaused = false;
        isCanceled = false;
        // Cancelling the previous timer keeps two timers from ticking together and both reaching
        // onFinish, for example when play is pressed twice.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        // Ticks every 100 ms. On a fresh 10000 ms run, 9,950 ms shows "9" and progress 99; 950 ms
        // shows "0" and progress 9, since both values are truncated by integer division.
        countDownTimer = new CountDownTimer(timeRemaining, 100) {
            public void onTick(long millisUntilFinished) {
                // Cancelling from inside onTick is how every stop works; timeRemaining keeps the
                // value from the previous tick, so a resume loses at most about 100 ms.
                if (isPaused || isCanceled) {
                    cancel(); // Pausa
                }
                else {
                    // Actualiza el temporizador y la barra de progreso aquí
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    textView2.setText("");
                    // Dividing by 100 gives at most 100 for the first 10 s run; each tick also
                    // saves millisUntilFinished into timeRemaining for a later resume.
                    int progress = (int) (millisUntilFinished / 100);
                    progressBar.setProgress(progress);
                    // Almacena el tiempo restante
                    timeRemaining = millisUntilFinished;
                }
            }
            public void onFinish() {
                // Checked again here because a flag can be set between the last tick and the
                // finish.
                if (isPaused || isCanceled) return;
                // The whistle plays only while "pito" is enabled.
                if (sharedPref.getBoolean("pito", true)) {
                    //Suena el silbato
                    SoundPool.playWhistle(getApplicationContext());}
                // Announces the name of the first exercise, the one the routine begins with.
                if (sharedPref.getBoolean("voz", true)) {
                    //Notificación de voz
                    ttsManager.initQueue(ejercicio01);}
                progressBar.setProgress(0);
                // Opens the routine screen without a transition animation; finishAffinity then
                // finishes this activity and those below it in the task, so back from the routine
                // does not return here.
                Intent intent = new Intent(FlexEnt02.this, ActivityFrags.class);
                startActivity(intent);
                overridePendingTransition(0, 0);
                finishAffinity();
            }
        }.start();

        // Spoken after the timer starts, so speech does not delay the countdown.
        if (sharedPref.getBoolean("voz", true)) {
            //Notificación de voz
            ttsManager.initQueue(getResources().getString(R.string.start2));}
    }

    /**
     * Building an instance is the whole operation: the constructor creates, fills and shows the
     * dialog, and nothing keeps the reference. It reads the static fields set in onCreate, which
     * has always run by the time the info button can be pressed.
     */
    public class DialogInfo {
        DialogInfo(Context context) {
            final Dialog dialog = new Dialog(context);
            // Android requires window features to be requested before content is set, so this
            // comes ahead of setContentView.
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(true);
            // A transparent window background lets the shape drawn by dialog_info show instead of
            // the default dialog frame.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.dialog_info);
            // Full width, content height, bottom gravity and the animation style together make the
            // dialog appear as a panel sliding up from the bottom edge.
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            dialog.getWindow().setGravity(Gravity.BOTTOM);

            ((TextView) dialog.findViewById(R.id.textRutina)).setText(textTitulo);
            ((TextView) dialog.findViewById(R.id.textDesc)).setText(textDesc);
            ((TextView) dialog.findViewById(R.id.textTimeEx)).setText(timeSerie);
            ((TextView) dialog.findViewById(R.id.textTimeRest)).setText(timePause);
            ((TextView) dialog.findViewById(R.id.textCoach)).setText(textCoach);

            // The OK button only dismisses; since the dialog is cancelable, the back key closes it
            // as well.
            Button buttonOk = dialog.findViewById(R.id.buttonOk);
            buttonOk.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                }});

            // Shown last, after every view and window attribute is configured.
            dialog.show();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // A countdown still running stops while the screen is hidden, so it cannot open the
        // routine in the background. onResume starts it again.
        resumeCountdown = countDownTimer != null && !isPaused && !isCanceled;
        // Example: a countdown at 6,300 ms when the user switches apps sets resumeCountdown, the
        // next tick cancels it, and onResume restarts from about 6,300 ms. If pause was pressed
        // first, isPaused was already true, resumeCountdown stays false and the countdown stays
        // paused.
        if (resumeCountdown) isPaused = true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (resumeCountdown) {
            // Cleared before start() so a later resume without a new pause cannot restart the
            // countdown a second time.
            resumeCountdown = false;
            start();
        }
    }

    @Override
    public void onBackPressed() {
        // Cancelling first keeps a running countdown from reaching onFinish and opening
        // ActivityFrags after this screen has closed. The method then finishes and opens FlexiAct
        // directly, so back always lands on FlexiAct whatever the back stack holds.
        isCanceled = true;
        finish();
        Intent intent = new Intent(FlexEnt02.this, FlexiAct.class);
        startActivity(intent);
    }
}
