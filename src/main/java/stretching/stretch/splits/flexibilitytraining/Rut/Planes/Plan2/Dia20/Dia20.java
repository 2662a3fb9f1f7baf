/*
 * Shows day 20 of a stretching plan: one screen lists fifteen exercises, each with its name,
 * looping GIF and duration, and runs a short countdown that opens the exercise sequence when it
 * ends. onCreate fills public static fields with the day's texts and per-exercise data, then
 * builds the rows, the dialogs and the button handlers from them. The continuar button calls
 * start(), which runs a CountDownTimer that updates the number, the progress bar and timeRemaining
 * on each tick. The flags isPaused and isCanceled are shared by the click handlers, the lifecycle
 * methods and the timer callbacks. The timer reads them on each tick and in onFinish to decide
 * whether to stop.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan2.Dia20;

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
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan2.Dia20.exercise.ActivityFrags;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan2.Plan2Est;
import stretching.stretch.splits.flexibilitytraining.Videos;

/**
 * Activity for one plan day. Its static fields keep the day's data after this screen is finished,
 * for as long as the process lives.
 */
public class Dia20 extends AppCompatActivity {

    /**
     * Counts down as the timer ticks; start() sets it to timeRemaining / 100 on each tick.
     */
    private ProgressBar progressBar;
    /**
     * Whole seconds left, taken from the tick value by integer division.
     */
    private TextView textView;
    /**
     * Shows the start prompt until the first tick clears it.
     */
    private TextView textView2;
    private long timeRemaining = 10000; // milisegundos restantes de la cuenta atrás
    /**
     * Holds the running timer so that start() can cancel it before making a new one; it stays null
     * until the first start().
     */
    private CountDownTimer countDownTimer;
    /**
     * True only between an onPause that stopped a live countdown and the onResume that starts it
     * again.
     */
    private boolean resumeCountdown = false;
    /**
     * Default preferences. The keys "voz" (speech) and "pito" (whistle) both count as on when
     * missing.
     */
    private SharedPreferences sharedPref;
    private TTSManager ttsManager = null;
    /**
     * Set by the pause, edit and info buttons and by onPause. A tick that sees it set cancels the
     * timer, and onFinish then does nothing.
     */
    private boolean isPaused = false;
    /**
     * Has the same effect on the timer as isPaused. It is set when leaving for an exercise detail
     * or going back; start() clears both flags.
     */
    private boolean isCanceled = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Locks the screen to portrait, so rotation does not recreate the activity and lose the
        // running timer.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_clase_est_planes);
        // The day number, title, description, coach text, plan name and background go into
        // statics. DialogInfo reads them again later, so they must be set before it can open.
        nDia = "20";
        textDia = R.string.dia20;
        textRutina = R.string.HeightIncrease;
        textCoach = R.string.est_plans_02_desc;
        textDesc = R.string.Desc_estiramientoa;
        textPlanes = R.string.est_plans_02;
        imagenFondo = R.drawable.est_plans_02;
        ImageView thumb = findViewById(R.id.image);
        thumb.setImageResource(imagenFondo);

        TextView titulo = findViewById(R.id.titulo);
        titulo.setText(textRutina);
        TextView desc = findViewById(R.id.desc);
        desc.setText(textDesc);
        TextView textDiaa = findViewById(R.id.textDia);
        textDiaa.setText(nDia);

        // Exercise and rest times are kept as display strings. They only fill the secs rows and
        // the info dialog; the countdown uses timeRemaining instead.
        timeSerie = "30";
        timePause = "15";

        // Each exercise slot gets four values: a localized name, a localized description, an asset
        // file name for its GIF, and a Videos constant passed on to the detail screen.
        ejercicio01 = this.getResources().getString(R.string.est_07);
        desc01 = this.getResources().getString(R.string.Desc_est_07);
        gif01 = "est_07.gif";
        video01 = Videos.est_07;

        ejercicio02 = this.getResources().getString(R.string.est_28);
        desc02 = this.getResources().getString(R.string.Desc_est_28);
        gif02 = "est_28.gif";
        video02 = Videos.est_28;

        ejercicio03 = this.getResources().getString(R.string.est_29);
        desc03 = this.getResources().getString(R.string.Desc_est_29);
        gif03 = "est_29.gif";
        video03 = Videos.est_29;

        ejercicio04 = this.getResources().getString(R.string.est_33);
        desc04 = this.getResources().getString(R.string.Desc_est_33);
        gif04 = "est_33.gif";
        video04 = Videos.est_33;

        ejercicio05 = this.getResources().getString(R.string.est_34);
        desc05 = this.getResources().getString(R.string.Desc_est_34);
        gif05 = "est_34.gif";
        video05 = Videos.est_34;

        ejercicio06 = this.getResources().getString(R.string.est_35);
        desc06 = this.getResources().getString(R.string.Desc_est_35);
        gif06 = "est_35.gif";
        video06 = Videos.est_35;

        ejercicio07 = this.getResources().getString(R.string.est_36);
        desc07 = this.getResources().getString(R.string.Desc_est_36);
        gif07 = "est_36.gif";
        video07 = Videos.est_36;

        ejercicio08 = this.getResources().getString(R.string.est_37);
        desc08 = this.getResources().getString(R.string.Desc_est_37);
        gif08 = "est_37.gif";
        video08 = Videos.est_37;

        ejercicio09 = this.getResources().getString(R.string.est_38);
        desc09 = this.getResources().getString(R.string.Desc_est_38);
        gif09 = "est_38.gif";
        video09 = Videos.est_38;

        ejercicio10 = this.getResources().getString(R.string.est_43);
        desc10 = this.getResources().getString(R.string.Desc_est_43);
        gif10 = "est_43.gif";
        video10 = Videos.est_43;

        ejercicio11 = this.getResources().getString(R.string.est_44);
        desc11 = this.getResources().getString(R.string.Desc_est_44);
        gif11 = "est_44.gif";
        video11 = Videos.est_44;

        ejercicio12 = this.getResources().getString(R.string.est_56);
        desc12 = this.getResources().getString(R.string.Desc_est_56);
        gif12 = "est_56.gif";
        video12 = Videos.est_56;

        ejercicio13 = this.getResources().getString(R.string.est_57);
        desc13 = this.getResources().getString(R.string.Desc_est_57);
        gif13 = "est_57.gif";
        video13 = Videos.est_57;

        ejercicio14 = this.getResources().getString(R.string.est_63);
        desc14 = this.getResources().getString(R.string.Desc_est_63);
        gif14 = "est_63.gif";
        video14 = Videos.est_63;

        ejercicio15 = this.getResources().getString(R.string.est_07);
        desc15 = this.getResources().getString(R.string.Desc_est_07);
        gif15 = "est_07.gif";
        video15 = Videos.est_07;


        // Puts each slot's name into the matching row; the number in the view id matches the slot
        // number.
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

        // Each GIF asset is read fully into memory and animated. If an IOException is thrown, it
        // is caught and ignored, so that row shows no animation and the next row still loads.
        GifImageView gifView01 = findViewById(R.id.gif01);
        try {
            gifView01.setBytes(IOUtils.toByteArray(getAssets().open(gif01)));
            gifView01.startAnimation();
        } catch (IOException e) {
        }
        GifImageView gifView02 = findViewById(R.id.gif02);
        try {
            gifView02.setBytes(IOUtils.toByteArray(getAssets().open(gif02)));
            gifView02.startAnimation();
        } catch (IOException e) {
        }
        GifImageView gifView03 = findViewById(R.id.gif03);
        try {
            gifView03.setBytes(IOUtils.toByteArray(getAssets().open(gif03)));
            gifView03.startAnimation();
        } catch (IOException e) {
        }
        GifImageView gifView04 = findViewById(R.id.gif04);
        try {
            gifView04.setBytes(IOUtils.toByteArray(getAssets().open(gif04)));
            gifView04.startAnimation();
        } catch (IOException e) {
        }
        GifImageView gifView05 = findViewById(R.id.gif05);
        try {
            gifView05.setBytes(IOUtils.toByteArray(getAssets().open(gif05)));
            gifView05.startAnimation();
        } catch (IOException e) {
        }
        GifImageView gifView06 = findViewById(R.id.gif06);
        try {
            gifView06.setBytes(IOUtils.toByteArray(getAssets().open(gif06)));
            gifView06.startAnimation();
        } catch (IOException e) {
        }
        GifImageView gifView07 = findViewById(R.id.gif07);
        try {
            gifView07.setBytes(IOUtils.toByteArray(getAssets().open(gif07)));
            gifView07.startAnimation();
        } catch (IOException e) {
        }
        GifImageView gifView08 = findViewById(R.id.gif08);
        try {
            gifView08.setBytes(IOUtils.toByteArray(getAssets().open(gif08)));
            gifView08.startAnimation();
        } catch (IOException e) {
        }
        GifImageView gifView09 = findViewById(R.id.gif09);
        try {
            gifView09.setBytes(IOUtils.toByteArray(getAssets().open(gif09)));
            gifView09.startAnimation();
        } catch (IOException e) {
        }
        GifImageView gifView10 = findViewById(R.id.gif10);
        try {
            gifView10.setBytes(IOUtils.toByteArray(getAssets().open(gif10)));
            gifView10.startAnimation();
        } catch (IOException e) {
        }
        GifImageView gifView11 = findViewById(R.id.gif11);
        try {
            gifView11.setBytes(IOUtils.toByteArray(getAssets().open(gif11)));
            gifView11.startAnimation();
        } catch (IOException e) {
        }
        GifImageView gifView12 = findViewById(R.id.gif12);
        try {
            gifView12.setBytes(IOUtils.toByteArray(getAssets().open(gif12)));
            gifView12.startAnimation();
        } catch (IOException e) {
        }
        GifImageView gifView13 = findViewById(R.id.gif13);
        try {
            gifView13.setBytes(IOUtils.toByteArray(getAssets().open(gif13)));
            gifView13.startAnimation();
        } catch (IOException e) {
        }
        GifImageView gifView14 = findViewById(R.id.gif14);
        try {
            gifView14.setBytes(IOUtils.toByteArray(getAssets().open(gif14)));
            gifView14.startAnimation();
        } catch (IOException e) {
        }
        GifImageView gifView15 = findViewById(R.id.gif15);
        try {
            gifView15.setBytes(IOUtils.toByteArray(getAssets().open(gif15)));
            gifView15.startAnimation();
        } catch (IOException e) {
        }


        // Every row shows the same exercise time, timeSerie ("30").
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



        // Each row is clickable as a whole and opens its own exercise's detail.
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

        // Setting both flags before leaving stops a running countdown on its next tick. When
        // onPause then runs, isPaused is already true, so resumeCountdown stays false and the
        // countdown waits for continuar when the user comes back. The four extras go under the
        // keys titulo, desc, gif and video.
        layoutEjer01.setOnClickListener(new View.OnClickListener() {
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
        // Same as row 1, with slot 02's data; rows 3 to 15 below follow the same pattern.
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

        // The 180 degree rotation flips how the bar is drawn, so it shrinks from the other side as
        // the value falls.
        progressBar = findViewById(R.id.progressBar);
        progressBar.setRotation(180f);
        textView = findViewById(R.id.timer);
        textView2 = findViewById(R.id.timer2);
        textView2.setText(R.string.start);

        // One speech helper per activity, set up with this activity as context. Every spoken cue
        // goes through its initQueue.
        ttsManager = new TTSManager();
        ttsManager.init(this);

        // The close icon takes the same path as the back key, so it also cancels the countdown and
        // returns to the plan screen.
        ImageView buttonClose = findViewById(R.id.buttonClose);
        buttonClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        ImageView buttonMenu = findViewById(R.id.buttonMenu);
        buttonMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Builds the menu dialog with this activity; the instance is not kept.
                new DialogMenu(Dia20.this);
            }
        });

        // Only isPaused is set here. That is still enough to stop the timer, and it keeps onPause
        // from arranging an automatic restart.
        ImageView buttonEditar = findViewById(R.id.buttonEditar);
        buttonEditar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                startActivity(new Intent(getApplication(), UserSettingsActivity.class));
            }
        });
        // Assigned after the listeners are attached, but click handlers only run after onCreate
        // returns, so it is set by the time they read it.
        sharedPref = PreferenceManager.getDefaultSharedPreferences(this);

        // The info dialog stays inside this activity, so onPause is not involved. The countdown
        // stops at its next tick and only continuar starts it again after the dialog closes.
        ImageView buttonInfo = findViewById(R.id.buttonInfo);
        buttonInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                new DialogInfo(Dia20.this);
            }
        });

        // Serves both for the first start and for resuming. Both go through start(), which
        // continues from timeRemaining.
        ImageView continuar = findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                start();
            }
        });

        // The pause cue is spoken only if "voz" is on. Setting the flag does not stop the timer at
        // once; the next tick cancels it.
        ImageView pausa = findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }
                isPaused = true; // Actualiza la bandera isPaused
            }
        });
        onNewIntent(getIntent());
    }

    /**
     * Clears both flags, replaces any previous timer with a new one that counts down from
     * timeRemaining, and queues the start cue. For example, pausing when the last tick showed
     * 6,350 ms makes the next start() count down from 6,350 rather than from 10,000.
     */
    private void start() {
        isPaused = false;
        isCanceled = false; // Restablecer las banderas al reanudar la cuenta atrás
        // Every call to start() makes a new timer with 100 ms ticks, beginning from timeRemaining.
        // The previous timer is kept in countDownTimer and cancelled first.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        countDownTimer = new CountDownTimer(timeRemaining, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                // The flags are checked when a tick arrives, so a pause or cancel takes
                // effect within one 100 ms interval. That tick updates neither the display nor
                // timeRemaining, so a later start() resumes from the last value shown.
                if (!isPaused && !isCanceled) {
                    // Integer division truncates: at 9,900 ms the display reads "9", and during
                    // the last second it reads "0".
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    textView2.setText("");
                    // Gives one progress step per 100 ms. For example, 10,000 ms gives 100 and
                    // 4,500 ms gives 45.
                    int progress = (int) (millisUntilFinished / 100);
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                } else {
                    // Stops this timer from inside its own callback. Because the flag guard in
                    // onFinish runs first, this path never opens the exercises.
                    cancel();
                }
            }

            @Override
            public void onFinish() {
                // If a pause or cancel came after the last tick that did an update, onFinish
                // returns here, so the exercise screen opens only after an uninterrupted
                // countdown.
                if (isPaused || isCanceled) return;
                // The whistle and the spoken name of the first exercise (ejercicio01) each depend
                // on their own preference, and both default to on.
                if (sharedPref.getBoolean("pito",true)) {
                    SoundPool.playWhistle(getApplicationContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicio01);
                }
                // Clears the bar, because onTick does not run again after the final tick to reach
                // zero.
                progressBar.setProgress(0);
                Intent intent = new Intent(Dia20.this, ActivityFrags.class);
                startActivity(intent);
                // Passing 0 for both animations switches off the transition into the exercise
                // screen.
                overridePendingTransition(0, 0);
                // Closes this activity and the ones below it in the task, so back from the
                // exercise screen does not return to this countdown.
                finishAffinity();
            }
        };
        countDownTimer.start();
        // The start cue is queued after the timer starts. It is spoken again on every start(),
        // including the automatic restart from onResume.
        if (sharedPref.getBoolean("voz",true)) {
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
            resumeCountdown = false;
            start();
        }
    }

    @Override
    public void onBackPressed() {
        isCanceled = true;
        finish();
        startActivity(new Intent(this, Plan2Est.class));
    }

    /**
     * Inner class whose constructor builds and shows the day's info sheet at once. Callers create
     * it and drop the reference, as the info button does.
     */
    public class DialogInfo {
        DialogInfo(Context context) {
            final Dialog d = new Dialog(context);
            d.requestWindowFeature(Window.FEATURE_NO_TITLE);
            // A cancelable dialog closes on the back key, as well as through its OK button.
            d.setCancelable(true);
            // The transparent window background lets only the layout's own background show.
            d.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            d.setContentView(R.layout.dialog_info_planes_rutina);
            // The sheet spans the full width, is as tall as its content, and slides in at the
            // bottom using the DialogAnimation style.
            d.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
            d.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            d.getWindow().setGravity(Gravity.BOTTOM);

            // The content comes from the statics set in onCreate: the day number, plan, routine,
            // description, both times and the coach text.
            TextView textDiaa = d.findViewById(R.id.textDia);
            textDiaa.setText(nDia);
            TextView titulo = d.findViewById(R.id.textPlanes);
            titulo.setText(textPlanes);
            TextView detalle = d.findViewById(R.id.textRutina);
            detalle.setText(textRutina);
            TextView desc = d.findViewById(R.id.textDesc);
            desc.setText(textDesc);
            TextView timeEx = d.findViewById(R.id.textTimeEx);
            timeEx.setText(timeSerie);
            TextView timeRest = d.findViewById(R.id.textTimeRest);
            timeRest.setText(timePause);
            TextView coach = d.findViewById(R.id.textCoach);
            coach.setText(textCoach);

            Button buttonOk = d.findViewById(R.id.buttonOk);
            buttonOk.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Only closes the sheet. It does not start the countdown that opening the info
                    // stopped.
                    d.dismiss();
                }
            });
            d.show();
        }
    }

    /**
     * Day-level values. The int fields hold resource ids, not text, and are resolved by setText or
     * setImageResource when used.
     */
    public static String nDia;
    public static String timeSerie;
    public static String timePause;
    public static int textRutina;
    public static int textDesc;
    public static int imagenFondo;
    public static int textDia;
    public static int textPlanes;
    public static int textCoach;
    /**
     * Fifteen exercise slots follow, each with a name, description, GIF asset name and video
     * value, numbered 01 to 15. onCreate assigns every one of them, and the row click handlers
     * read them back.
     */
    public static String ejercicio01;
    public static String desc01;
    public static String gif01;
    public static String video01;
    public static String ejercicio02;
    public static String desc02;
    public static String gif02;
    public static String video02;
    public static String ejercicio03;
    public static String desc03;
    public static String gif03;
    public static String video03;
    public static String ejercicio04;
    public static String desc04;
    public static String gif04;
    public static String video04;
    public static String ejercicio05;
    public static String desc05;
    public static String gif05;
    public static String video05;
    public static String ejercicio06;
    public static String desc06;
    public static String gif06;
    public static String video06;
    public static String ejercicio07;
    public static String desc07;
    public static String gif07;
    public static String video07;
    public static String ejercicio08;
    public static String desc08;
    public static String gif08;
    public static String video08;
    public static String ejercicio09;
    public static String desc09;
    public static String gif09;
    public static String video09;
    public static String ejercicio10;
    public static String desc10;
    public static String gif10;
    public static String video10;
    public static String ejercicio11;
    public static String desc11;
    public static String gif11;
    public static String video11;
    public static String ejercicio12;
    public static String desc12;
    public static String gif12;
    public static String video12;
    public static String ejercicio13;
    public static String desc13;
    public static String gif13;
    public static String video13;
    public static String ejercicio14;
    public static String desc14;
    public static String gif14;
    public static String video14;
    /**
     * Slot 15 uses the same resources as slot 01, so its row shows and opens the same exercise.
     */
    public static String ejercicio15;
    public static String desc15;
    public static String gif15;
    public static String video15;

}
