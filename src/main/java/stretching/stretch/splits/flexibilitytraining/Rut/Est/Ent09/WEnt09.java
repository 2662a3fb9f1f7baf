/*
 * Shows one stretching routine. onCreate fills public static fields with the routine's artwork and
 * with the name, description, GIF asset name and video value of each of its fifteen exercises. It
 * then lists the exercises with animated GIFs and a fixed seconds label on each row. Tapping a row
 * stops the countdown and opens DetailActCls with that exercise's extras. The start button runs a
 * countdown, 10 seconds at first, that updates two text views and a progress bar; if it ends
 * without a pause or cancel it plays a whistle and speech, opens ActivityFrags and closes this
 * activity and those below it with the same affinity. The isPaused and isCanceled flags are shared
 * by the click handlers, the timer callbacks and the lifecycle methods, and they decide whether
 * the countdown keeps running, stops, or restarts when the screen returns.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Est.Ent09;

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
import stretching.stretch.splits.flexibilitytraining.MainActivity;
import stretching.stretch.splits.flexibilitytraining.R;
import stretching.stretch.splits.flexibilitytraining.Rut.AConfig.DetailActCls;
import stretching.stretch.splits.flexibilitytraining.Rut.AConfig.SoundPool;
import stretching.stretch.splits.flexibilitytraining.Rut.AConfig.UserSettingsActivity;
import stretching.stretch.splits.flexibilitytraining.Rut.AConfig.helper.CountDownTimer;
import stretching.stretch.splits.flexibilitytraining.Rut.AConfig.helper.TTSManager;
import stretching.stretch.splits.flexibilitytraining.Rut.Est.Ent09.exercise.ActivityFrags;
import stretching.stretch.splits.flexibilitytraining.Videos;

public class WEnt09 extends AppCompatActivity {

    /**
     * textView shows the whole seconds left; textView2 holds the start prompt until the first
     * running tick blanks it.
     */
    private TextView textView,textView2;
    private ProgressBar progressBar;
    /**
     * Created and initialised in onCreate; it queues spoken cues whenever the "voz" preference is
     * on or unset.
     */
    private TTSManager ttsManager = null;

    /**
     * Apart from start(), these two flags are the only way to stop a running countdown. Every path
     * that leaves or interrupts the screen sets at least one of them, and start() clears both.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Milliseconds left in the countdown. Each unpaused tick stores its value here, so a later
     * start() resumes from about where the last timer stopped rather than from 10000; nothing in
     * this class sets it back.
     */
    private long timeRemaining = 10000;
    /**
     * The timer currently counting down, null until start() first runs; start() cancels the old
     * one before replacing it.
     */
    private CountDownTimer countDownTimer;
    /**
     * Set by onPause when a countdown was running at that moment, and read and cleared by onResume
     * to restart it.
     */
    private boolean resumeCountdown = false;
    /**
     * Default shared preferences, assigned in onCreate; the "voz" key guards spoken cues and
     * "pito" guards the whistle, and both count as on when absent.
     */
    private SharedPreferences sharedPref;

    /**
     * These hold resource ids, not text. DialogInfo passes them to setText(int), which looks each
     * one up as a string resource.
     */
    public static int imagenFondo,textTitulo, textDesc, textCoach;
    /**
     * Per-exercise data for rows 01 to 15: display name, description, GIF file name under assets,
     * and a value from Videos sent as the "video" extra. timeSerie and timePause are only shown as
     * text; the countdown length comes from timeRemaining.
     */
    public static String
            timeSerie, timePause,
            ejercicio01, desc01, gif01, video01,
            ejercicio02, desc02, gif02, video02,
            ejercicio03, desc03, gif03, video03,
            ejercicio04, desc04, gif04, video04,
            ejercicio05, desc05, gif05, video05,
            ejercicio06, desc06, gif06, video06,
            ejercicio07, desc07, gif07, video07,
            ejercicio08, desc08, gif08, video08,
            ejercicio09, desc09, gif09, video09,
            ejercicio10, desc10, gif10, video10,
            ejercicio11, desc11, gif11, video11,
            ejercicio12, desc12, gif12, video12,
            ejercicio13, desc13, gif13, video13,
            ejercicio14, desc14, gif14, video14,
            ejercicio15, desc15, gif15, video15;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_clase);

        // Routine-level ids go into statics before the views use them, because DialogInfo reads
        // the same fields later.
        imagenFondo = R.drawable.est_warm_09;
        textTitulo = R.string.est_warm_09;
        textDesc = R.string.Desc_estiramientoa;
        textCoach = R.string.est_plans_03_coach;

        ((ImageView)this.findViewById(R.id.image)).setImageResource(imagenFondo);
        ((TextView)this.findViewById(R.id.titulo)).setText(textTitulo);
        ((TextView)this.findViewById(R.id.desc)).setText(textDesc);

        // Shown as every row's seconds label and in the info dialog; no timer in this class uses
        // either value.
        timeSerie = "30";
        timePause = "15";

        // Each group of four assignments fills one entry's name, description, GIF asset name and
        // video value; the same index ties that entry to its text view, GIF view, seconds label
        // and click handler below.
        ejercicio01 =  getResources().getString(R.string.est_69);
        desc01 =  getResources().getString(R.string.Desc_est_69);
        gif01 = "est_69.gif";
        video01 = Videos.est_69;
        ejercicio02 =  getResources().getString(R.string.est_63);
        desc02 =  getResources().getString(R.string.Desc_est_63);
        gif02 = "est_63.gif";
        video02 = Videos.est_63;
        ejercicio03 =  getResources().getString(R.string.est_75);
        desc03 =  getResources().getString(R.string.Desc_est_75);
        gif03 = "est_75.gif";
        video03 = Videos.est_75;
        ejercicio04 =  getResources().getString(R.string.est_76);
        desc04 =  getResources().getString(R.string.Desc_est_76);
        gif04 = "est_76.gif";
        video04 = Videos.est_76;
        ejercicio05 =  getResources().getString(R.string.est_19);
        desc05 =  getResources().getString(R.string.Desc_est_19);
        gif05 = "est_19.gif";
        video05 = Videos.est_19;
        ejercicio06 =  getResources().getString(R.string.est_20);
        desc06 =  getResources().getString(R.string.Desc_est_20);
        gif06 = "est_20.gif";
        video06 = Videos.est_20;
        ejercicio15 = getResources().getString(R.string.est_04);
        desc15 =  getResources().getString(R.string.Desc_est_04);
        gif15 = "est_04.gif";
        video15 = Videos.est_04;

        ejercicio07 =  getResources().getString(R.string.est_10);
        desc07 =  getResources().getString(R.string.Desc_est_10);
        gif07 = "est_10.gif";
        video07 = Videos.est_10;
        ejercicio08 =  getResources().getString(R.string.est_11);
        desc08 =  getResources().getString(R.string.Desc_est_11);
        gif08 = "est_11.gif";
        video08 = Videos.est_11;
        ejercicio09 =  getResources().getString(R.string.est_26);
        desc09 =  getResources().getString(R.string.Desc_est_26);
        gif09 = "est_26.gif";
        video09 = Videos.est_26;
        ejercicio10 =  getResources().getString(R.string.est_27);
        desc10 =  getResources().getString(R.string.Desc_est_27);
        gif10 = "est_27.gif";
        video10 = Videos.est_27;

        ejercicio11 =  getResources().getString(R.string.est_02);
        desc11 =  getResources().getString(R.string.Desc_est_02);
        gif11 = "est_02.gif";
        video11 = Videos.est_02;
        ejercicio12 =  getResources().getString(R.string.est_26);
        desc12 =  getResources().getString(R.string.Desc_est_26);
        gif12 = "est_26.gif";
        video12 = Videos.est_26;
        ejercicio13 =  getResources().getString(R.string.est_27);
        desc13 =  getResources().getString(R.string.Desc_est_27);
        gif13 = "est_27.gif";
        video13 = Videos.est_27;
        ejercicio14 =  getResources().getString(R.string.est_14);
        desc14 =  getResources().getString(R.string.Desc_est_14);
        gif14 = "est_14.gif";
        video14 = Videos.est_14;
        // These values for the fifteenth entry replace those assigned earlier in this method, so
        // they are what the fifteenth row, its GIF and its detail screen use.
        ejercicio15 =  getResources().getString(R.string.est_69);
        desc15 =  getResources().getString(R.string.Desc_est_69);
        gif15 = "est_69.gif";
        video15 = Videos.est_69;

        ((TextView)this.findViewById(R.id.text01)).setText(ejercicio01);
        ((TextView)this.findViewById(R.id.text02)).setText(ejercicio02);
        ((TextView)this.findViewById(R.id.text03)).setText(ejercicio03);
        ((TextView)this.findViewById(R.id.text04)).setText(ejercicio04);
        ((TextView)this.findViewById(R.id.text05)).setText(ejercicio05);
        ((TextView)this.findViewById(R.id.text06)).setText(ejercicio06);
        ((TextView)this.findViewById(R.id.text07)).setText(ejercicio07);
        ((TextView)this.findViewById(R.id.text08)).setText(ejercicio08);
        ((TextView)this.findViewById(R.id.text09)).setText(ejercicio09);
        ((TextView)this.findViewById(R.id.text10)).setText(ejercicio10);
        ((TextView)this.findViewById(R.id.text11)).setText(ejercicio11);
        ((TextView)this.findViewById(R.id.text12)).setText(ejercicio12);
        ((TextView)this.findViewById(R.id.text13)).setText(ejercicio13);
        ((TextView)this.findViewById(R.id.text14)).setText(ejercicio14);
        ((TextView)this.findViewById(R.id.text15)).setText(ejercicio15);

        // Each GIF is read whole from assets into a byte array and animated in place; if the asset
        // can't be opened or read, the IOException is swallowed and only that row goes without
        // animation while the others still load.
        GifImageView gifImageView01 = this.findViewById(R.id.gif01);
        try { gifImageView01.setBytes(IOUtils.toByteArray(getAssets().open(gif01)));
            gifImageView01.startAnimation();
        } catch (IOException ignored) {}
        GifImageView gifImageView02 = this.findViewById(R.id.gif02);
        try { gifImageView02.setBytes(IOUtils.toByteArray(getAssets().open(gif02)));
            gifImageView02.startAnimation();
        } catch (IOException ignored) {}
        GifImageView gifImageView03 = this.findViewById(R.id.gif03);
        try { gifImageView03.setBytes(IOUtils.toByteArray(getAssets().open(gif03)));
            gifImageView03.startAnimation();
        } catch (IOException ignored) {}
        GifImageView gifImageView04 = this.findViewById(R.id.gif04);
        try { gifImageView04.setBytes(IOUtils.toByteArray(getAssets().open(gif04)));
            gifImageView04.startAnimation();
        } catch (IOException ignored) {}
        GifImageView gifImageView05 = this.findViewById(R.id.gif05);
        try { gifImageView05.setBytes(IOUtils.toByteArray(getAssets().open(gif05)));
            gifImageView05.startAnimation();
        } catch (IOException ignored) {}
        GifImageView gifImageView06 = this.findViewById(R.id.gif06);
        try { gifImageView06.setBytes(IOUtils.toByteArray(getAssets().open(gif06)));
            gifImageView06.startAnimation();
        } catch (IOException ignored) {}
        GifImageView gifImageView07 = this.findViewById(R.id.gif07);
        try { gifImageView07.setBytes(IOUtils.toByteArray(getAssets().open(gif07)));
            gifImageView07.startAnimation();
        } catch (IOException ignored) {}
        GifImageView gifImageView08 = this.findViewById(R.id.gif08);
        try { gifImageView08.setBytes(IOUtils.toByteArray(getAssets().open(gif08)));
            gifImageView08.startAnimation();
        } catch (IOException ignored) {}
        GifImageView gifImageView09 = this.findViewById(R.id.gif09);
        try { gifImageView09.setBytes(IOUtils.toByteArray(getAssets().open(gif09)));
            gifImageView09.startAnimation();
        } catch (IOException ignored) {}
        GifImageView gifImageView10 = this.findViewById(R.id.gif10);
        try { gifImageView10.setBytes(IOUtils.toByteArray(getAssets().open(gif10)));
            gifImageView10.startAnimation();
        } catch (IOException ignored) {}

        GifImageView gifImageView11 = this.findViewById(R.id.gif11);
        try { gifImageView11.setBytes(IOUtils.toByteArray(getAssets().open(gif11)));
            gifImageView11.startAnimation();
        } catch (IOException ignored) {}
        GifImageView gifImageView12 = this.findViewById(R.id.gif12);
        try { gifImageView12.setBytes(IOUtils.toByteArray(getAssets().open(gif12)));
            gifImageView12.startAnimation();
        } catch (IOException ignored) {}
        GifImageView gifImageView13 = this.findViewById(R.id.gif13);
        try { gifImageView13.setBytes(IOUtils.toByteArray(getAssets().open(gif13)));
            gifImageView13.startAnimation();
        } catch (IOException ignored) {}
        GifImageView gifImageView14 = this.findViewById(R.id.gif14);
        try { gifImageView14.setBytes(IOUtils.toByteArray(getAssets().open(gif14)));
            gifImageView14.startAnimation();
        } catch (IOException ignored) {}
        GifImageView gifImageView15 = this.findViewById(R.id.gif15);
        try { gifImageView15.setBytes(IOUtils.toByteArray(getAssets().open(gif15)));
            gifImageView15.startAnimation();
        } catch (IOException ignored) {}

        ((TextView)this.findViewById(R.id.secs01)).setText(timeSerie);
        ((TextView)this.findViewById(R.id.secs02)).setText(timeSerie);
        ((TextView)this.findViewById(R.id.secs03)).setText(timeSerie);
        ((TextView)this.findViewById(R.id.secs04)).setText(timeSerie);
        ((TextView)this.findViewById(R.id.secs05)).setText(timeSerie);
        ((TextView)this.findViewById(R.id.secs06)).setText(timeSerie);
        ((TextView)this.findViewById(R.id.secs07)).setText(timeSerie);
        ((TextView)this.findViewById(R.id.secs08)).setText(timeSerie);
        ((TextView)this.findViewById(R.id.secs09)).setText(timeSerie);
        ((TextView)this.findViewById(R.id.secs10)).setText(timeSerie);
        ((TextView)this.findViewById(R.id.secs11)).setText(timeSerie);
        ((TextView)this.findViewById(R.id.secs12)).setText(timeSerie);
        ((TextView)this.findViewById(R.id.secs13)).setText(timeSerie);
        ((TextView)this.findViewById(R.id.secs14)).setText(timeSerie);
        ((TextView)this.findViewById(R.id.secs15)).setText(timeSerie);

        // The whole row layout serves as the tap target for its exercise.
        LinearLayout buttonEjer01 = this.findViewById(R.id.layoutEjer01);
        LinearLayout buttonEjer02 = this.findViewById(R.id.layoutEjer02);
        LinearLayout buttonEjer03 = this.findViewById(R.id.layoutEjer03);
        LinearLayout buttonEjer04 = this.findViewById(R.id.layoutEjer04);
        LinearLayout buttonEjer05 = this.findViewById(R.id.layoutEjer05);
        LinearLayout buttonEjer06 = this.findViewById(R.id.layoutEjer06);
        LinearLayout buttonEjer07 = this.findViewById(R.id.layoutEjer07);
        LinearLayout buttonEjer08 = this.findViewById(R.id.layoutEjer08);
        LinearLayout buttonEjer09 = this.findViewById(R.id.layoutEjer09);
        LinearLayout buttonEjer10 = this.findViewById(R.id.layoutEjer10);

        LinearLayout buttonEjer11 = this.findViewById(R.id.layoutEjer11);
        LinearLayout buttonEjer12 = this.findViewById(R.id.layoutEjer12);
        LinearLayout buttonEjer13 = this.findViewById(R.id.layoutEjer13);
        LinearLayout buttonEjer14 = this.findViewById(R.id.layoutEjer14);
        LinearLayout buttonEjer15 = this.findViewById(R.id.layoutEjer15);

        buttonEjer01.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both flags are set before leaving, so the next tick cancels a running timer and
                // onPause finds nothing to restart. After returning the user must press start, and
                // counting continues from the last stored timeRemaining.
                isPaused=true;
                isCanceled=true;
                // Extras go under the keys titulo, desc, gif and video; every row handler uses
                // these same keys with its own index's values.
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo",ejercicio01);
                intent.putExtra("desc",desc01);
                intent.putExtra("gif",gif01);
                intent.putExtra("video",video01);
                startActivity(intent);
            }
        });
        buttonEjer02.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused=true;
                isCanceled=true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo",ejercicio02);
                intent.putExtra("desc",desc02);
                intent.putExtra("gif",gif02);
                intent.putExtra("video",video02);
                startActivity(intent);
            }
        });
        buttonEjer03.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused=true;
                isCanceled=true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo",ejercicio03);
                intent.putExtra("desc",desc03);
                intent.putExtra("gif",gif03);
                intent.putExtra("video",video03);
                startActivity(intent);
            }
        });
        buttonEjer04.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused=true;
                isCanceled=true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo",ejercicio04);
                intent.putExtra("desc",desc04);
                intent.putExtra("gif",gif04);
                intent.putExtra("video",video04);
                startActivity(intent);
            }
        });
        buttonEjer05.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused=true;
                isCanceled=true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo",ejercicio05);
                intent.putExtra("desc",desc05);
                intent.putExtra("gif",gif05);
                intent.putExtra("video",video05);
                startActivity(intent);
            }
        });
        buttonEjer06.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused=true;
                isCanceled=true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo",ejercicio06);
                intent.putExtra("desc",desc06);
                intent.putExtra("gif",gif06);
                intent.putExtra("video",video06);
                startActivity(intent);
            }
        });
        buttonEjer07.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused=true;
                isCanceled=true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo",ejercicio07);
                intent.putExtra("desc",desc07);
                intent.putExtra("gif",gif07);
                intent.putExtra("video",video07);
                startActivity(intent);
            }
        });
        buttonEjer08.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused=true;
                isCanceled=true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo",ejercicio08);
                intent.putExtra("desc",desc08);
                intent.putExtra("gif",gif08);
                intent.putExtra("video",video08);
                startActivity(intent);
            }
        });
        buttonEjer09.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused=true;
                isCanceled=true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo",ejercicio09);
                intent.putExtra("desc",desc09);
                intent.putExtra("gif",gif09);
                intent.putExtra("video",video09);
                startActivity(intent);
            }
        });
        buttonEjer10.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused=true;
                isCanceled=true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo",ejercicio10);
                intent.putExtra("desc",desc10);
                intent.putExtra("gif",gif10);
                intent.putExtra("video",video10);
                startActivity(intent);
            }
        });

        // Rows 11 to 15 repeat the same handler; entries 12 and 13 send the same name,
        // description, GIF and video as entries 09 and 10, because their fields were filled from
        // the same resources.
        buttonEjer11.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused=true;
                isCanceled=true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo",ejercicio11);
                intent.putExtra("desc",desc11);
                intent.putExtra("gif",gif11);
                intent.putExtra("video",video11);
                startActivity(intent);
            }
        });
        buttonEjer12.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused=true;
                isCanceled=true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo",ejercicio12);
                intent.putExtra("desc",desc12);
                intent.putExtra("gif",gif12);
                intent.putExtra("video",video12);
                startActivity(intent);
            }
        });
        buttonEjer13.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused=true;
                isCanceled=true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo",ejercicio13);
                intent.putExtra("desc",desc13);
                intent.putExtra("gif",gif13);
                intent.putExtra("video",video13);
                startActivity(intent);
            }
        });
        buttonEjer14.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused=true;
                isCanceled=true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo",ejercicio14);
                intent.putExtra("desc",desc14);
                intent.putExtra("gif",gif14);
                intent.putExtra("video",video14);
                startActivity(intent);
            }
        });
        buttonEjer15.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused=true;
                isCanceled=true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo",ejercicio15);
                intent.putExtra("desc",desc15);
                intent.putExtra("gif",gif15);
                intent.putExtra("video",video15);
                startActivity(intent);
            }
        });

        progressBar = findViewById(R.id.progressBar);
        // Rotated half a turn so the bar draws from the opposite end. Each tick sets progress to
        // the tenths of a second left, so at a 10000 ms start it reads 100 and it falls toward 0.
        progressBar.setRotation(180);
        textView = findViewById(R.id.timer);
        textView2 = this.findViewById(R.id.timer2);
        // The start prompt stays until the first running tick replaces it with an empty string.
        textView2.setText(R.string.start);
        ttsManager = new TTSManager();
        // init gets this activity as its context before any handler can queue speech.
        ttsManager.init(this);

        ImageView buttonClose = this.findViewById(R.id.buttonClose);
        buttonClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reuses onBackPressed, so closing also cancels the countdown and opens
                // MainActivity.
                onBackPressed();
            }
        });

        ImageView buttonMenu = this.findViewById(R.id.buttonMenu);
        buttonMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This handler changes neither flag, so opening the menu does not by itself stop a
                // running countdown.
                new DialogMenu(WEnt09.this);
            }
        });
        ImageView buttonEditar = this.findViewById(R.id.buttonEditar);
        buttonEditar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only isPaused is set: the next tick cancels the timer and onPause finds nothing
                // to resume, so counting waits for the start button after returning from settings.
                isPaused=true;
                startActivity(new Intent(getApplication(),UserSettingsActivity.class));
            }
        });
        // Assigned inside onCreate, before any click handler can run, because the start and pause
        // handlers and the timer callbacks read it.
        sharedPref = PreferenceManager.getDefaultSharedPreferences(this);
        ImageView buttonInfo = this.findViewById(R.id.buttonInfo);
        buttonInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A dialog keeps this activity in front, so onPause does not stop the timer;
                // setting isPaused here is what halts it, and start must be pressed again after
                // the dialog closes.
                isPaused=true;
                // The constructor builds and shows the dialog, so the instance is not kept.
                WEnt09.DialogInfo dialogInfo = new WEnt09.DialogInfo(WEnt09.this);
            }
        });
        // Pressing start while a countdown is already running calls start() again, which cancels it
        // and creates another timer from the current timeRemaining.
        ImageView buttonStart = this.findViewById(R.id.continuar);
        buttonStart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                start();
            }
        });
        ImageView buttonStop = this.findViewById(R.id.pausa);
        buttonStop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The pause cue is queued first. The timer then stops on its next tick, up to 100
                // ms later, and timeRemaining keeps the value from the last unpaused tick.
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }
                isPaused=true;
            }
        });
        onNewIntent(getIntent());
    }

    /**
     * Starts or restarts the countdown from timeRemaining. Both flags are cleared first so the new
     * timer's callbacks act on their ticks, and any earlier timer is cancelled before
     * countDownTimer is replaced.
     */
    private void start() {
        isPaused = false;
        isCanceled = false;
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        // Ticks every 100 ms from the remaining time; the instance is kept in countDownTimer so
        // the next start() can cancel it.
        countDownTimer = new CountDownTimer(timeRemaining, 100) {
            public void onTick(long millisUntilFinished) {
                // The flags are checked on every tick because the handlers only set flags and
                // never cancel the timer directly; the first tick after a flag is set cancels this
                // timer.
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    textView2.setText("");
                    // Example: with 7450 ms left the label shows "7" (integer division rounds
                    // down) and progress is set to 74; 7450 is stored so a restart begins there.
                    long value = millisUntilFinished / 100;
                    progressBar.setProgress((int) value);
                    timeRemaining = millisUntilFinished;
                } else {
                    // Cancels from inside its own callback without updating timeRemaining, so the
                    // value from the last unpaused tick carries over to the next start().
                    cancel();
                }
            }
            public void onFinish() {
                // A finish that arrives after a pause or cancel is dropped, so it does not play
                // sounds or open the next activity.
                if (isPaused || isCanceled) return;
                if (sharedPref.getBoolean("pito", true)) {SoundPool.playWhistle(getApplicationContext());}
                if (sharedPref.getBoolean("voz", true)) {
                    // Queues the name of exercise 01 when the countdown completes.
                    ttsManager.initQueue(ejercicio01);
                }
                progressBar.setProgress(0);
                // ActivityFrags opens with no transition animation. finishAffinity then closes
                // this activity and the ones below it in the task that share its affinity, so back
                // does not lead here.
                Intent intent = new Intent(WEnt09.this, ActivityFrags.class);
                startActivity(intent);
                overridePendingTransition(0, 0);
                finishAffinity();
            }
        }.start();
        // The start cue is queued after the timer starts, on every call, including restarts from
        // onResume.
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
        // Marking the timer paused makes its next tick cancel it; onPause itself never cancels the
        // timer.
        if (resumeCountdown) isPaused = true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Restarts only a countdown that onPause found running; one the user paused or cancelled
        // stays stopped. The flag is cleared first so a later resume does not restart it again.
        if (resumeCountdown) {
            resumeCountdown = false;
            start();
        }
    }

    @Override
    public void onBackPressed() {
        // The flag makes the next tick cancel the timer and any finish be ignored, so the
        // countdown cannot open ActivityFrags after this screen is left. super is not called;
        // finish plus a fresh MainActivity replace the default back handling.
        isCanceled = true;
        finish();
        startActivity(new Intent(this, MainActivity.class));
    }

    /**
     * All of its work happens in the constructor, which builds the dialog, fills it from the outer
     * class's static fields and shows it.
     */
    public class DialogInfo {

        DialogInfo(Context context) {
            final Dialog dialog = new Dialog(context);
            // The title feature has to be requested before setContentView, which comes next.
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            // Back dismisses the dialog as well as the OK button does.
            dialog.setCancelable(true);
            // A transparent window background means only the layout's own drawing shows around the
            // content.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.dialog_info);
            // The size is set after setContentView: full screen width with height fitted to the
            // content. Together with the bottom gravity below, this makes it sit along the bottom
            // edge.
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            dialog.getWindow().setGravity(Gravity.BOTTOM);
            ((TextView)dialog.findViewById(R.id.textRutina)).setText(textTitulo);
            ((TextView)dialog.findViewById(R.id.textDesc)).setText(textDesc);
            ((TextView)dialog.findViewById(R.id.textTimeEx)).setText(timeSerie);
            ((TextView)dialog.findViewById(R.id.textTimeRest)).setText(timePause);
            ((TextView)dialog.findViewById(R.id.textCoach)).setText(textCoach);
            // OK only dismisses the dialog; the countdown stays paused until start is pressed.
            Button buttonOk = dialog.findViewById(R.id.buttonOk);
            buttonOk.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            dialog.show();
        }
    }
}
