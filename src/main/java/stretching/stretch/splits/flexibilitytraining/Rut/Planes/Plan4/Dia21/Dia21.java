/*
 * Shows the day-21 screen of a stretching plan: a list of fifteen exercises, each with a name, an
 * animated GIF and a fixed time, plus a ten-second countdown that hands over to the routine
 * screen. onCreate fills public static fields describing the day and its exercises, then binds
 * them to the layout and wires the buttons; DialogInfo later reads the same fields. The countdown
 * state lives in isPaused, isCanceled and timeRemaining. start() builds a new timer from
 * timeRemaining, each tick stores the time left, and setting either flag makes the next tick
 * cancel the timer, so calling start() again resumes where it stopped. When the countdown ends
 * unpaused, it plays the optional whistle and voice, opens ActivityFrags and closes this activity
 * and those below it.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan4.Dia21;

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

import org.apache.commons.io.IOUtils;

import stretching.stretch.splits.flexibilitytraining.DialogMenu;
import stretching.stretch.splits.flexibilitytraining.R;
import stretching.stretch.splits.flexibilitytraining.Rut.AConfig.DetailActCls;
import stretching.stretch.splits.flexibilitytraining.Rut.AConfig.SoundPool;
import stretching.stretch.splits.flexibilitytraining.Rut.AConfig.UserSettingsActivity;
import stretching.stretch.splits.flexibilitytraining.Rut.AConfig.helper.CountDownTimer;
import stretching.stretch.splits.flexibilitytraining.Rut.AConfig.helper.TTSManager;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan4.Dia21.w.ActivityFrags;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan4.Plan4Est;
import stretching.stretch.splits.flexibilitytraining.Videos;

/**
 * The day and exercise data are held in static fields rather than instance fields, so they outlive
 * this instance and are overwritten each time onCreate runs.
 */
public class Dia21 extends AppCompatActivity {

    /**
     * Day label shown in the header and in the info dialog.
     */
    public static String  nDia;
    /**
     * These hold Android string resource ids, not text, and setText resolves them. textCoach and
     * textPlanes appear only in the info dialog.
     */
    public static int  textDia, textCoach, textPlanes, textRutina, textDesc;
    /**
     * Drawable id for the header image.
     */
    public static int imagenFondo;
    /**
     * Exercise and rest durations are kept as strings because they are only displayed; the
     * countdown below never reads them.
     */
    public static String  timeSerie, timePause;

    /**
     * Exercise names resolved from string resources in onCreate. Slot NN matches layout row NN and
     * the NN-th desc, gif and video fields; ejercicio01 is also spoken when the countdown ends.
     */
    public static String  ejercicio01, ejercicio02, ejercicio03, ejercicio04, ejercicio05, ejercicio06, ejercicio07, ejercicio08, ejercicio09, ejercicio10, ejercicio11, ejercicio12, ejercicio13, ejercicio14, ejercicio15;
    /**
     * Descriptions, passed to the detail screen as the "desc" extra.
     */
    public static String  desc01, desc02, desc03, desc04, desc05, desc06, desc07, desc08, desc09, desc10, desc11, desc12, desc13, desc14, desc15;

    /**
     * GIF asset file names, opened from assets for the row animations and passed on as the "gif"
     * extra.
     */
    public static String  gif01, gif02, gif03, gif04, gif05, gif06, gif07, gif08, gif09, gif10, gif11, gif12, gif13, gif14, gif15;
    /**
     * Values taken from Videos, used here only as the "video" extra of each row's detail intent.
     */
    public static String video01, video02, video03, video04, video05, video06, video07, video08, video09, video10, video11, video12, video13, video14, video15;

    /**
     * textView shows the whole seconds left; textView2 shows the start prompt until the first tick
     * blanks it.
     */
    private TextView textView, textView2;
    /**
     * Progress bar that shows the remaining countdown.
     */
    private ProgressBar progressBar;

    /**
     * Stays null until onCreate creates and initialises it.
     */
    private TTSManager ttsManager = null;
    /**
     * Default shared preferences, queried for the "voz" and "pito" flags; each is treated as true
     * when absent. "voz" gates every TTS call and "pito" gates the whistle.
     */
    private SharedPreferences sharedPref;

    /**
     * When true, the next tick cancels the timer and onFinish does nothing, but timeRemaining is
     * kept so start() can resume.
     */
    private boolean isPaused = false;
    /**
     * Set when leaving for another screen (exercise detail or back). It has the same effect on the
     * timer as isPaused and is cleared only by start().
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left in the countdown. It starts at 10000 (10 s) and each tick overwrites it,
     * so a restart continues from the last tick rather than from 10 s.
     */
    private long timeRemaining = 10000;
    /**
     * Null until start() first runs; every call to start() cancels and replaces it.
     */
    private CountDownTimer countDownTimer;
    /**
     * Set in onPause only when a countdown was actually running, which tells onResume to restart
     * it.
     */
    private boolean resumeCountdown = false;

    /**
     * Fills the static day and exercise fields first, because the row bindings, click listeners
     * and DialogInfo all read them. It then binds views, wires buttons and sets up TTS and
     * preferences. The countdown is not started here; it starts only when the continue button is
     * pressed.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Locks the screen to portrait before the layout is inflated.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_clase_est_planes);

        // The day descriptors are assigned before the views that display them are filled.
        nDia = "21";
        textDia = R.string.dia21;
        textRutina = R.string.est_warm_02;
        textCoach = R.string.est_plans_04_desc;
        textDesc = R.string.Desc_estiramientoa;
        textPlanes = R.string.est_plans_04;
        imagenFondo = R.drawable.est_plans_04;
        ImageView imagen = findViewById(R.id.image);
        imagen.setImageResource(imagenFondo);
        TextView titulo = findViewById(R.id.titulo);
        titulo.setText(textRutina);
        TextView textDescanso = findViewById(R.id.desc);
        textDescanso.setText(textDesc);
        TextView textTitulo = findViewById(R.id.textDia);
        textTitulo.setText(nDia);

        // Both values are shown as text in every row and in the info dialog. Changing them does
        // not change the countdown length, which comes from timeRemaining.
        timeSerie = "30";
        timePause = "15";

        // Each line fills one exercise slot with its name, description, GIF asset name and video
        // value. The GIF name must match a file in assets, or that row's animation load fails
        // silently below.
        ejercicio01 = getResources().getString(R.string.est_69); desc01 = getResources().getString(R.string.Desc_est_69); gif01 = "est_69.gif"; video01 = Videos.est_69;
        ejercicio02 = getResources().getString(R.string.est_63); desc02 = getResources().getString(R.string.Desc_est_63); gif02 = "est_63.gif"; video02 = Videos.est_63;
        ejercicio03 = getResources().getString(R.string.est_75); desc03 = getResources().getString(R.string.Desc_est_75); gif03 = "est_75.gif"; video03 = Videos.est_75;
        ejercicio04 = getResources().getString(R.string.est_76); desc04 = getResources().getString(R.string.Desc_est_76); gif04 = "est_76.gif"; video04 = Videos.est_76;
        ejercicio05 = getResources().getString(R.string.est_19); desc05 = getResources().getString(R.string.Desc_est_19); gif05 = "est_19.gif"; video05 = Videos.est_19;
        ejercicio06 = getResources().getString(R.string.est_20); desc06 = getResources().getString(R.string.Desc_est_20); gif06 = "est_20.gif"; video06 = Videos.est_20;
        ejercicio07 = getResources().getString(R.string.est_10); desc07 = getResources().getString(R.string.Desc_est_10); gif07 = "est_10.gif"; video07 = Videos.est_10;
        ejercicio08 = getResources().getString(R.string.est_11); desc08 = getResources().getString(R.string.Desc_est_11); gif08 = "est_11.gif"; video08 = Videos.est_11;
        ejercicio09 = getResources().getString(R.string.est_26); desc09 = getResources().getString(R.string.Desc_est_26); gif09 = "est_26.gif"; video09 = Videos.est_26;
        ejercicio10 = getResources().getString(R.string.est_27); desc10 = getResources().getString(R.string.Desc_est_27); gif10 = "est_27.gif"; video10 = Videos.est_27;
        ejercicio11 = getResources().getString(R.string.est_02); desc11 = getResources().getString(R.string.Desc_est_02); gif11 = "est_02.gif"; video11 = Videos.est_02;
        // Slots 12 and 13 repeat the exercises of slots 9 and 10, and slot 15 repeats slot 1. Each
        // slot is still independent, so editing one row leaves its twin unchanged.
        ejercicio12 = getResources().getString(R.string.est_26); desc12 = getResources().getString(R.string.Desc_est_26); gif12 = "est_26.gif"; video12 = Videos.est_26;
        ejercicio13 = getResources().getString(R.string.est_27); desc13 = getResources().getString(R.string.Desc_est_27); gif13 = "est_27.gif"; video13 = Videos.est_27;
        ejercicio14 = getResources().getString(R.string.est_14); desc14 = getResources().getString(R.string.Desc_est_14); gif14 = "est_14.gif"; video14 = Videos.est_14;
        ejercicio15 = getResources().getString(R.string.est_69); desc15 = getResources().getString(R.string.Desc_est_69); gif15 = "est_69.gif"; video15 = Videos.est_69;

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

        // Each GIF is read fully into memory from the assets folder and then animated. An
        // IOException, such as a missing asset, is ignored, so that row simply shows no animation
        // and the remaining rows still load.
        GifImageView gifImageView01 = (GifImageView) findViewById(R.id.gif01);
        try {
            gifImageView01.setBytes(IOUtils.toByteArray(getAssets().open(gif01)));
            gifImageView01.startAnimation();
        } catch (IOException ignored) {}
        GifImageView gifImageView02 = (GifImageView) findViewById(R.id.gif02);
        try {
            gifImageView02.setBytes(IOUtils.toByteArray(getAssets().open(gif02)));
            gifImageView02.startAnimation();
        } catch (IOException ignored) {}
        GifImageView gifImageView03 = (GifImageView) findViewById(R.id.gif03);
        try {
            gifImageView03.setBytes(IOUtils.toByteArray(getAssets().open(gif03)));
            gifImageView03.startAnimation();
        } catch (IOException ignored) {}
        GifImageView gifImageView04 = (GifImageView) findViewById(R.id.gif04);
        try {
            gifImageView04.setBytes(IOUtils.toByteArray(getAssets().open(gif04)));
            gifImageView04.startAnimation();
        } catch (IOException ignored) {}
        GifImageView gifImageView05 = (GifImageView) findViewById(R.id.gif05);
        try {
            gifImageView05.setBytes(IOUtils.toByteArray(getAssets().open(gif05)));
            gifImageView05.startAnimation();
        } catch (IOException ignored) {}
        GifImageView gifImageView06 = (GifImageView) findViewById(R.id.gif06);
        try {
            gifImageView06.setBytes(IOUtils.toByteArray(getAssets().open(gif06)));
            gifImageView06.startAnimation();
        } catch (IOException ignored) {}
        GifImageView gifImageView07 = (GifImageView) findViewById(R.id.gif07);
        try {
            gifImageView07.setBytes(IOUtils.toByteArray(getAssets().open(gif07)));
            gifImageView07.startAnimation();
        } catch (IOException ignored) {}
        GifImageView gifImageView08 = (GifImageView) findViewById(R.id.gif08);
        try {
            gifImageView08.setBytes(IOUtils.toByteArray(getAssets().open(gif08)));
            gifImageView08.startAnimation();
        } catch (IOException ignored) {}
        GifImageView gifImageView09 = (GifImageView) findViewById(R.id.gif09);
        try {
            gifImageView09.setBytes(IOUtils.toByteArray(getAssets().open(gif09)));
            gifImageView09.startAnimation();
        } catch (IOException ignored) {}
        GifImageView gifImageView10 = (GifImageView) findViewById(R.id.gif10);
        try {
            gifImageView10.setBytes(IOUtils.toByteArray(getAssets().open(gif10)));
            gifImageView10.startAnimation();
        } catch (IOException ignored) {}
        GifImageView gifImageView11 = (GifImageView) findViewById(R.id.gif11);
        try {
            gifImageView11.setBytes(IOUtils.toByteArray(getAssets().open(gif11)));
            gifImageView11.startAnimation();
        } catch (IOException ignored) {}
        GifImageView gifImageView12 = (GifImageView) findViewById(R.id.gif12);
        try {
            gifImageView12.setBytes(IOUtils.toByteArray(getAssets().open(gif12)));
            gifImageView12.startAnimation();
        } catch (IOException ignored) {}
        GifImageView gifImageView13 = (GifImageView) findViewById(R.id.gif13);
        try {
            gifImageView13.setBytes(IOUtils.toByteArray(getAssets().open(gif13)));
            gifImageView13.startAnimation();
        } catch (IOException ignored) {}
        GifImageView gifImageView14 = (GifImageView) findViewById(R.id.gif14);
        try {
            gifImageView14.setBytes(IOUtils.toByteArray(getAssets().open(gif14)));
            gifImageView14.startAnimation();
        } catch (IOException ignored) {}
        GifImageView gifImageView15 = (GifImageView) findViewById(R.id.gif15);
        try {
            gifImageView15.setBytes(IOUtils.toByteArray(getAssets().open(gif15)));
            gifImageView15.startAnimation();
        } catch (IOException ignored) {}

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

        // Row containers; tapping one opens that exercise's detail screen.
        LinearLayout layoutEjer02;
        LinearLayout layoutEjer01 = (LinearLayout) findViewById(R.id.layoutEjer01);
        layoutEjer02 = (LinearLayout) findViewById(R.id.layoutEjer02);
        LinearLayout layoutEjer03 = (LinearLayout) findViewById(R.id.layoutEjer03);
        LinearLayout layoutEjer04 = (LinearLayout) findViewById(R.id.layoutEjer04);
        LinearLayout layoutEjer05 = (LinearLayout) findViewById(R.id.layoutEjer05);
        LinearLayout layoutEjer06 = (LinearLayout) findViewById(R.id.layoutEjer06);
        LinearLayout layoutEjer07 = (LinearLayout) findViewById(R.id.layoutEjer07);
        LinearLayout layoutEjer08 = (LinearLayout) findViewById(R.id.layoutEjer08);
        LinearLayout layoutEjer09 = (LinearLayout) findViewById(R.id.layoutEjer09);
        LinearLayout layoutEjer10= (LinearLayout) findViewById(R.id.layoutEjer10);
        LinearLayout layoutEjer11 = (LinearLayout) findViewById(R.id.layoutEjer11);
        LinearLayout layoutEjer12 = (LinearLayout) findViewById(R.id.layoutEjer12);
        LinearLayout layoutEjer13 = (LinearLayout) findViewById(R.id.layoutEjer13);
        LinearLayout layoutEjer14 = (LinearLayout) findViewById(R.id.layoutEjer14);
        LinearLayout layoutEjer15 = (LinearLayout) findViewById(R.id.layoutEjer15);

        // Tapping a row sets both flags, so a running countdown is cancelled at its next tick.
        // Because isPaused is already true when onPause runs, resumeCountdown stays false and the
        // countdown does not restart on return; the user must press continue. Rows 2 to 15 follow
        // the same pattern with their own slot values.
        layoutEjer01.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                // The extra keys "titulo", "desc", "gif" and "video" carry the tapped row's four
                // values to DetailActCls.
                Intent i = new Intent(getApplicationContext(), DetailActCls.class);
                i.putExtra("titulo", ejercicio01);
                i.putExtra("desc", desc01);
                i.putExtra("gif", gif01);
                i.putExtra("video", video01);
                startActivity(i);
            }
        });

        layoutEjer02.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent i = new Intent(getApplicationContext(), DetailActCls.class);
                i.putExtra("titulo", ejercicio02);
                i.putExtra("desc", desc02);
                i.putExtra("gif", gif02);
                i.putExtra("video", video02);
                startActivity(i);
            }
        });

        layoutEjer03.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent i = new Intent(getApplicationContext(), DetailActCls.class);
                i.putExtra("titulo", ejercicio03);
                i.putExtra("desc", desc03);
                i.putExtra("gif", gif03);
                i.putExtra("video", video03);
                startActivity(i);
            }
        });

        layoutEjer04.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent i = new Intent(getApplicationContext(), DetailActCls.class);
                i.putExtra("titulo", ejercicio04);
                i.putExtra("desc", desc04);
                i.putExtra("gif", gif04);
                i.putExtra("video", video04);
                startActivity(i);
            }
        });

        layoutEjer05.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent i = new Intent(getApplicationContext(), DetailActCls.class);
                i.putExtra("titulo", ejercicio05);
                i.putExtra("desc", desc05);
                i.putExtra("gif", gif05);
                i.putExtra("video", video05);
                startActivity(i);
            }
        });

        layoutEjer06.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent i = new Intent(getApplicationContext(), DetailActCls.class);
                i.putExtra("titulo", ejercicio06);
                i.putExtra("desc", desc06);
                i.putExtra("gif", gif06);
                i.putExtra("video", video06);
                startActivity(i);
            }
        });

        layoutEjer07.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent i = new Intent(getApplicationContext(), DetailActCls.class);
                i.putExtra("titulo", ejercicio07);
                i.putExtra("desc", desc07);
                i.putExtra("gif", gif07);
                i.putExtra("video", video07);
                startActivity(i);
            }
        });

        layoutEjer08.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent i = new Intent(getApplicationContext(), DetailActCls.class);
                i.putExtra("titulo", ejercicio08);
                i.putExtra("desc", desc08);
                i.putExtra("gif", gif08);
                i.putExtra("video", video08);
                startActivity(i);
            }
        });

        layoutEjer09.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent i = new Intent(getApplicationContext(), DetailActCls.class);
                i.putExtra("titulo", ejercicio09);
                i.putExtra("desc", desc09);
                i.putExtra("gif", gif09);
                i.putExtra("video", video09);
                startActivity(i);
            }
        });

        layoutEjer10.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent i = new Intent(getApplicationContext(), DetailActCls.class);
                i.putExtra("titulo", ejercicio10);
                i.putExtra("desc", desc10);
                i.putExtra("gif", gif10);
                i.putExtra("video", video10);
                startActivity(i);
            }
        });

        layoutEjer11.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent i = new Intent(getApplicationContext(), DetailActCls.class);
                i.putExtra("titulo", ejercicio11);
                i.putExtra("desc", desc11);
                i.putExtra("gif", gif11);
                i.putExtra("video", video11);
                startActivity(i);
            }
        });

        layoutEjer12.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent i = new Intent(getApplicationContext(), DetailActCls.class);
                i.putExtra("titulo", ejercicio12);
                i.putExtra("desc", desc12);
                i.putExtra("gif", gif12);
                i.putExtra("video", video12);
                startActivity(i);
            }
        });

        layoutEjer13.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent i = new Intent(getApplicationContext(), DetailActCls.class);
                i.putExtra("titulo", ejercicio13);
                i.putExtra("desc", desc13);
                i.putExtra("gif", gif13);
                i.putExtra("video", video13);
                startActivity(i);
            }
        });

        layoutEjer14.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent i = new Intent(getApplicationContext(), DetailActCls.class);
                i.putExtra("titulo", ejercicio14);
                i.putExtra("desc", desc14);
                i.putExtra("gif", gif14);
                i.putExtra("video", video14);
                startActivity(i);
            }
        });

        layoutEjer15.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent i = new Intent(getApplicationContext(), DetailActCls.class);
                i.putExtra("titulo", ejercicio15);
                i.putExtra("desc", desc15);
                i.putExtra("gif", gif15);
                i.putExtra("video", video15);
                startActivity(i);
            }
        });

        progressBar = findViewById(R.id.progressBar);
        // Progress is millisUntilFinished divided by 100, so it falls from 100 toward 0. The
        // 180-degree rotation mirrors the bar so the shrinking fill recedes toward the other side.
        progressBar.setRotation(180);

        textView = findViewById(R.id.timer);
        textView2 = findViewById(R.id.timer2);
        // Start prompt shown before the countdown runs; the first tick clears it.
        textView2.setText(R.string.start);

        // The manager is initialised with this activity as its context; later speech goes through
        // initQueue.
        ttsManager = new TTSManager();
        ttsManager.init(this);

        //Metodos para los botones de la barra superior
        ImageView buttonClose = findViewById(R.id.buttonClose);
        // The close button behaves exactly like back: it cancels the countdown and returns to
        // Plan4Est.
        buttonClose.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) { onBackPressed(); }
        });

        ImageView buttonMenu = findViewById(R.id.buttonMenu);
        buttonMenu.setOnClickListener(new View.OnClickListener() {
            // DialogMenu is created only for its constructor's effect. Unlike the info button,
            // this does not pause the countdown.
            public void onClick(View v) { new DialogMenu(Dia21.this); }
        });

        ImageView buttonEditar = findViewById(R.id.buttonEditar);
        buttonEditar.setOnClickListener(new View.OnClickListener() {
            // This pauses without cancelling and then opens settings. The pause leaves
            // resumeCountdown false in onPause, so the countdown stays stopped after returning
            // until continue is pressed. Changed preferences take effect immediately because
            // sharedPref is queried on each use rather than cached.
            public void onClick(View v) {
                isPaused = true;
                startActivity(new Intent(getApplication(), UserSettingsActivity.class));
            }
        });

        // Assigned after the listeners above are created but before any of them can run, since
        // clicks and onResume arrive only after onCreate returns.
        sharedPref = PreferenceManager.getDefaultSharedPreferences(this);

        ImageView buttonInfo = findViewById(R.id.buttonInfo);
        buttonInfo.setOnClickListener(new View.OnClickListener() {
            // Pauses before showing the dialog. Closing the dialog does not resume the countdown,
            // so continue must be pressed.
            public void onClick(View v) {
                isPaused = true;
                new DialogInfo(Dia21.this);
            }
        });

        //Métodos para los botones de (continuar y pausar)
        ImageView buttonContinuar = findViewById(R.id.continuar);
        // Starts or resumes the countdown. Pressing it while the countdown is running replaces the
        // old timer with a new one from the last stored time.
        buttonContinuar.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) { start();  }
        });

        ImageView buttonPausa = findViewById(R.id.pausa);
        buttonPausa.setOnClickListener(new View.OnClickListener() {
            // Speaks the pause prompt when "voz" is on, then sets isPaused so the next tick
            // cancels the timer and keeps timeRemaining.
            public void onClick(View v) {
                if(sharedPref.getBoolean("voz",true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }
                isPaused = true;
            }
        });
        // onNewIntent is not overridden in this class, so the launch intent goes to the inherited
        // handler.
        onNewIntent(getIntent());
    }

    /**
     * Clears both flags before building the timer, because a timer created while either flag is
     * set would cancel itself on its first tick. Called by the continue button and by onResume.
     */
    private void start() {
        isPaused = false;
        isCanceled = false;
        // Tick interval in milliseconds. It is also the divisor for the progress value, so 10000
        // ms left maps to 100 and 100 ms left maps to 1.
        long mIntervalTime = 100;
        // El límite se podría sustituir por: millisInFuture: Número de milisegundos para el contador desde su tiempo actual hasta el fin.

        // el formato a usar es: countDown(limite, intervalo tiempo):
        if (countDownTimer != null) {
            // Without this cancel, an earlier timer would keep ticking with the flags now cleared.
            // Both timers would then reach onFinish, and the routine screen would open twice.
            countDownTimer.cancel();
        }
        // The new timer counts down from timeRemaining: 10000 on the first run, or the last tick's
        // value after a pause, such as 6300 after pausing at 6.3 s.
        countDownTimer = new CountDownTimer(timeRemaining, mIntervalTime) {
            @Override
            public void onTick(long millisUntilFinished) {
                // The flags are checked on each tick instead of cancelling at the moment of
                // pausing. A pause therefore takes effect within one interval, and timeRemaining
                // keeps the value of the last tick that ran.
                if (isPaused || isCanceled) {
                    cancel();
                } else {
                    // Integer division truncates, so 9950 ms shows 9 and 999 ms shows 0; the
                    // display reads 0 during the final second.
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    textView2.setText("");
                    // For example, 6300 ms left gives progress 63.
                    int progress = (int) (millisUntilFinished / mIntervalTime);
                    progressBar.setProgress(progress);

                    // Storing the time left here is what lets start() resume from this point after
                    // a cancel.
                    timeRemaining = millisUntilFinished;
                }
            }

            @Override
            public void onFinish() {
                // A pause set after the last tick would otherwise still launch the routine, so
                // onFinish repeats the flag check.
                if (isPaused || isCanceled) return;
                // The whistle plays only when "pito" is on.
                if(sharedPref.getBoolean("pito",true)){SoundPool.playWhistle(getApplicationContext());}
                if(sharedPref.getBoolean("voz",true)) {
                    // Announces the first exercise's name as the routine screen opens.
                    ttsManager.initQueue(ejercicio01);
                }
                progressBar.setProgress(0);
                // After ActivityFrags starts, finishAffinity closes this activity and those below
                // it in the task, so pressing back from the routine does not return to this
                // countdown.
                Intent intent = new Intent(Dia21.this, ActivityFrags.class);
                startActivity(intent);
                //quita la animación de los activity al cambiar
                overridePendingTransition(0, 0);
                //cierra esta activity y las de debajo en la tarea
                finishAffinity();
            }
        }.start();
        // Spoken on every start() call, so a resume after onPause announces the start again.
        if(sharedPref.getBoolean("voz",true)) {
            ttsManager.initQueue(getResources().getString(R.string.start2));
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // A countdown still running stops while the screen is hidden, so it cannot open the
        // routine in the background. onResume starts it again.
        resumeCountdown = countDownTimer != null && !isPaused && !isCanceled;
        // Setting isPaused instead of cancelling lets the next tick cancel the timer while keeping
        // timeRemaining. start() later clears the flag when onResume calls it.
        if (resumeCountdown) isPaused = true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Only a countdown stopped by onPause is restarted; one paused by the user, or never
        // started, stays as it is. On first launch resumeCountdown is false, so nothing starts
        // automatically.
        if (resumeCountdown) {
            resumeCountdown = false;
            start();
        }
    }

    @Override
    public void onBackPressed() {
        // isCanceled stops a running countdown at its next tick and blocks onFinish, so the
        // routine cannot open after leaving.
        isCanceled = true;
        finish();

        // The default back handling is not called. Instead, this screen finishes and the plan
        // screen is opened explicitly.
        startActivity(new Intent(this, Plan4Est.class));
    }

    /**
     * Creating an instance shows the dialog at once; the object itself is not kept. It reads the
     * static day fields, so it shows the values written by the latest onCreate.
     */
    public class DialogInfo {
        DialogInfo(Context context) {
            final Dialog dialog = new Dialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(true);
            // A transparent window background lets the layout's own background define the visible
            // shape.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.dialog_info_planes_rutina);
            // Only the width and height of this params object are used: full screen width and
            // content height.
            WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            dialog.getWindow().setLayout(lp.width,lp.height);
            // The animation style and bottom gravity make the dialog appear at the screen's bottom
            // edge.
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            dialog.getWindow().setGravity(Gravity.BOTTOM);

            //Texto
            ((TextView) dialog.findViewById(R.id.textDia)).setText(nDia);
            ((TextView) dialog.findViewById(R.id.textPlanes)).setText(textPlanes);
            ((TextView) dialog.findViewById(R.id.textRutina)).setText(textRutina);
            ((TextView) dialog.findViewById(R.id.textDesc)).setText(textDesc);

            ((TextView) dialog.findViewById(R.id.textTimeEx)).setText(timeSerie);
            ((TextView) dialog.findViewById(R.id.textTimeRest)).setText(timePause);

            ((TextView) dialog.findViewById(R.id.textCoach)).setText(textCoach);

            //Boton
            Button button = (Button) dialog.findViewById(R.id.buttonOk);
            // OK dismisses the dialog, and setCancelable(true) also lets the back key close it.
            // Neither path resumes the countdown.
            button.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {dialog.dismiss();}
            });
            dialog.show();
        }
    }
}
