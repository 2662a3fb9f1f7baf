/*
 * Builds the screen for one day of a stretching plan: it lists fifteen exercises with their names,
 * looping GIFs and set times, and runs a pre-start countdown. onCreate fills a set of public
 * static fields with the day's data and binds every view and click listener. start() creates the
 * countdown timer. Tapping an exercise row, the pause or settings buttons, or leaving the screen
 * sets the shared isPaused and isCanceled flags, which the timer checks on each tick. When the
 * countdown completes, the code plays a whistle and speaks the first exercise (both depending on
 * preferences), opens ActivityFrags and ends this task's activities.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan2.Dia01;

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
import stretching.stretch.splits.flexibilitytraining.R;
import stretching.stretch.splits.flexibilitytraining.Rut.AConfig.DetailActCls;
import stretching.stretch.splits.flexibilitytraining.Rut.AConfig.SoundPool;
import stretching.stretch.splits.flexibilitytraining.Rut.AConfig.UserSettingsActivity;
import stretching.stretch.splits.flexibilitytraining.Rut.AConfig.helper.CountDownTimer;
import stretching.stretch.splits.flexibilitytraining.Rut.AConfig.helper.TTSManager;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan2.Dia01.w.ActivityFrags;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan2.Plan2Est;
import stretching.stretch.splits.flexibilitytraining.Videos;

/**
 * Each ejercicio, desc, gif and video field with the same two-digit suffix describes one exercise
 * row. The fifteen rows are wired by hand in onCreate, so adding or removing an exercise means
 * editing the field list, the views, the GIF loading, the seconds labels and the click listeners
 * together.
 */
public class Dia01 extends AppCompatActivity {

    /**
     * The static fields keep whatever the most recent onCreate wrote, even after this activity
     * finishes. Any class that reads them sees that day's values.
     */
    public static String nDia, timeSerie, timePause;
    /**
     * These hold Android resource ids, not text, so setText(int) looks each one up in the current
     * locale.
     */
    public static int textDia, textRutina, textDesc, imagenFondo, textPlanes, textCoach;
    public static String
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

    /**
     * The TTS helper is created and initialised in onCreate. It is used only while the "voz"
     * preference is on, which defaults to true when unset.
     */
    private TTSManager ttsManager = null;
    /**
     * Both flags tell the running timer to stop at its next tick. isCanceled also makes onFinish
     * return early, so leaving the screen never opens the routine.
     */
    private boolean isPaused = false, isCanceled = false;
    /**
     * Countdown length in milliseconds. It starts at 10,000 (10 s). Each tick overwrites it, so a
     * later start() continues from where the countdown stopped instead of starting over.
     */
    private long timeRemaining = 10000;
    private CountDownTimer countDownTimer;
    /**
     * Set in onPause when a countdown was running unpaused, and read once in onResume to restart
     * it.
     */
    private boolean resumeCountdown = false;
    private SharedPreferences sharedPref;
    private ProgressBar progressBar;
    private TextView textView, textView2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Locking the screen to portrait prevents rotation from recreating the activity, which
        // would reset timeRemaining to 10,000 and lose the countdown.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        setContentView(R.layout.activity_clase_est_planes);
        // The day number is shown as plain text, while the other day values are resource ids
        // resolved by the TextViews.
        nDia = "1";
        textDia = R.string.dia1;
        textRutina = R.string.HeightIncrease;
        textCoach = R.string.est_plans_02_desc;
        textDesc = R.string.Desc_estiramientoa;
        textPlanes = R.string.est_plans_02;

        imagenFondo = R.drawable.est_plans_02;
        ((ImageView)findViewById(R.id.image)).setImageResource(imagenFondo);

        ((TextView)findViewById(R.id.titulo)).setText(textRutina);
        ((TextView)findViewById(R.id.desc)).setText(textDesc);
        ((TextView)findViewById(R.id.textDia)).setText(nDia);

        // Seconds per exercise and per rest, kept as strings because they are only written into
        // TextViews. They are not used to time anything here.
        timeSerie = "30";
        timePause = "15";

        //EJERCICIO 01
        ejercicio01 = getResources().getString(R.string.est_06);
        // Each exercise takes its name and description from string resources, its GIF from an
        // asset file name and its video from a constant in Videos. These are the values the row's
        // click listener later passes on.
        desc01 = getResources().getString(R.string.Desc_est_06);
        gif01 = "est_06.gif";
        video01 = Videos.est_06;

        //EJERCICIO 02
        ejercicio02 = getResources().getString(R.string.est_30);
        desc02 = getResources().getString(R.string.Desc_est_30);
        gif02 = "est_30.gif";
        video02 = Videos.est_30;

        //EJERCICIO 03
        ejercicio03 = getResources().getString(R.string.est_39);
        desc03 = getResources().getString(R.string.Desc_est_39);
        gif03 = "est_39.gif";
        video03 = Videos.est_39;

        //EJERCICIO 04
        ejercicio04 = getResources().getString(R.string.est_40);
        desc04 = getResources().getString(R.string.Desc_est_40);
        gif04 = "est_40.gif";
        video04 = Videos.est_40;

        //EJERCICIO 05
        ejercicio05 = getResources().getString(R.string.est_41);
        desc05 = getResources().getString(R.string.Desc_est_41);
        gif05 = "est_41.gif";
        video05 = Videos.est_41;

        //EJERCICIO 06
        ejercicio06 = getResources().getString(R.string.est_42);
        desc06 = getResources().getString(R.string.Desc_est_42);
        gif06 = "est_42.gif";
        video06 = Videos.est_42;

        //EJERCICIO 07
        ejercicio07 = getResources().getString(R.string.est_14);
        desc07 = getResources().getString(R.string.Desc_est_14);
        gif07 = "est_14.gif";
        video07 = Videos.est_14;

        //EJERCICIO 08
        ejercicio08 = getResources().getString(R.string.est_65);
        desc08 = getResources().getString(R.string.Desc_est_65);
        gif08 = "est_65.gif";
        video08 = Videos.est_65;

        //EJERCICIO 09
        ejercicio09 = getResources().getString(R.string.est_66);
        desc09 = getResources().getString(R.string.Desc_est_66);
        gif09 = "est_66.gif";
        video09 = Videos.est_66;

        //EJERCICIO 10
        ejercicio10 = getResources().getString(R.string.est_06);
        // Exercises 10 through 15 reuse the same resources as exercises 1 through 6 in the same
        // order, so the day's second half repeats its first half.
        desc10 = getResources().getString(R.string.Desc_est_06);
        gif10 = "est_06.gif";
        video10 = Videos.est_06;

        //EJERCICIO 11
        ejercicio11 = getResources().getString(R.string.est_30);
        desc11 = getResources().getString(R.string.Desc_est_30);
        gif11 = "est_30.gif";
        video11 = Videos.est_30;

        //EJERCICIO 12
        ejercicio12 = getResources().getString(R.string.est_39);
        desc12 = getResources().getString(R.string.Desc_est_39);
        gif12 = "est_39.gif";
        video12 = Videos.est_39;

        //EJERCICIO 13
        ejercicio13 = getResources().getString(R.string.est_40);
        desc13 = getResources().getString(R.string.Desc_est_40);
        gif13 = "est_40.gif";
        video13 = Videos.est_40;

        //EJERCICIO 14
        ejercicio14 = getResources().getString(R.string.est_41);
        desc14 = getResources().getString(R.string.Desc_est_41);
        gif14 = "est_41.gif";
        video14 = Videos.est_41;

        //EJERCICIO 15
        ejercicio15 = getResources().getString(R.string.est_42);
        desc15 = getResources().getString(R.string.Desc_est_42);
        gif15 = "est_42.gif";
        video15 = Videos.est_42;

        ((TextView)findViewById(R.id.text01)).setText(ejercicio01);
        ((TextView)findViewById(R.id.text02)).setText(ejercicio02);
        ((TextView)findViewById(R.id.text03)).setText(ejercicio03);
        ((TextView)findViewById(R.id.text04)).setText(ejercicio04);
        ((TextView)findViewById(R.id.text05)).setText(ejercicio05);
        ((TextView)findViewById(R.id.text06)).setText(ejercicio06);
        ((TextView)findViewById(R.id.text07)).setText(ejercicio07);
        ((TextView)findViewById(R.id.text08)).setText(ejercicio08);
        ((TextView)findViewById(R.id.text09)).setText(ejercicio09);
        ((TextView)findViewById(R.id.text10)).setText(ejercicio10);
        ((TextView)findViewById(R.id.text11)).setText(ejercicio11);
        ((TextView)findViewById(R.id.text12)).setText(ejercicio12);
        ((TextView)findViewById(R.id.text13)).setText(ejercicio13);
        ((TextView)findViewById(R.id.text14)).setText(ejercicio14);
        ((TextView)findViewById(R.id.text15)).setText(ejercicio15);

        // The same steps run for all fifteen rows: read the whole asset file into memory, hand the
        // bytes to the GIF view, and start its animation.
        GifImageView gifImageView01 = findViewById(R.id.gif01);
        // An IOException, for example when no asset with that name exists, is swallowed. That row
        // then shows no animation, and the rest of onCreate continues.
        try {
            gifImageView01.setBytes(IOUtils.toByteArray(getAssets().open(gif01)));
            gifImageView01.startAnimation();
        } catch (IOException ignored) {
        }

        GifImageView gifImageView02 = findViewById(R.id.gif02);
        try {
            gifImageView02.setBytes(IOUtils.toByteArray(getAssets().open(gif02)));
            gifImageView02.startAnimation();
        } catch (IOException ignored) {
        }

        GifImageView gifImageView03 = findViewById(R.id.gif03);
        try {
            gifImageView03.setBytes(IOUtils.toByteArray(getAssets().open(gif03)));
            gifImageView03.startAnimation();
        } catch (IOException ignored) {
        }

        GifImageView gifImageView04 = findViewById(R.id.gif04);
        try {
            gifImageView04.setBytes(IOUtils.toByteArray(getAssets().open(gif04)));
            gifImageView04.startAnimation();
        } catch (IOException ignored) {
        }

        GifImageView gifImageView05 = findViewById(R.id.gif05);
        try {
            gifImageView05.setBytes(IOUtils.toByteArray(getAssets().open(gif05)));
            gifImageView05.startAnimation();
        } catch (IOException ignored) {
        }

        GifImageView gifImageView06 = findViewById(R.id.gif06);
        try {
            gifImageView06.setBytes(IOUtils.toByteArray(getAssets().open(gif06)));
            gifImageView06.startAnimation();
        } catch (IOException ignored) {
        }

        GifImageView gifImageView07 = findViewById(R.id.gif07);
        try {
            gifImageView07.setBytes(IOUtils.toByteArray(getAssets().open(gif07)));
            gifImageView07.startAnimation();
        } catch (IOException ignored) {
        }

        GifImageView gifImageView08 = findViewById(R.id.gif08);
        try {
            gifImageView08.setBytes(IOUtils.toByteArray(getAssets().open(gif08)));
            gifImageView08.startAnimation();
        } catch (IOException ignored) {
        }

        GifImageView gifImageView09 = findViewById(R.id.gif09);
        try {
            gifImageView09.setBytes(IOUtils.toByteArray(getAssets().open(gif09)));
            gifImageView09.startAnimation();
        } catch (IOException ignored) {
        }

        GifImageView gifImageView10 = findViewById(R.id.gif10);
        try {
            gifImageView10.setBytes(IOUtils.toByteArray(getAssets().open(gif10)));
            gifImageView10.startAnimation();
        } catch (IOException ignored) {
        }

        GifImageView gifImageView11 = findViewById(R.id.gif11);
        try {
            gifImageView11.setBytes(IOUtils.toByteArray(getAssets().open(gif11)));
            gifImageView11.startAnimation();
        } catch (IOException ignored) {
        }

        GifImageView gifImageView12 = findViewById(R.id.gif12);
        try {
            gifImageView12.setBytes(IOUtils.toByteArray(getAssets().open(gif12)));
            gifImageView12.startAnimation();
        } catch (IOException ignored) {
        }

        GifImageView gifImageView13 = findViewById(R.id.gif13);
        try {
            gifImageView13.setBytes(IOUtils.toByteArray(getAssets().open(gif13)));
            gifImageView13.startAnimation();
        } catch (IOException ignored) {
        }

        GifImageView gifImageView14 = findViewById(R.id.gif14);
        try {
            gifImageView14.setBytes(IOUtils.toByteArray(getAssets().open(gif14)));
            gifImageView14.startAnimation();
        } catch (IOException ignored) {
        }

        GifImageView gifImageView15 = findViewById(R.id.gif15);
        try {
            gifImageView15.setBytes(IOUtils.toByteArray(getAssets().open(gif15)));
            gifImageView15.startAnimation();
        } catch (IOException ignored) {
        }

        ((TextView)findViewById(R.id.secs01)).setText(timeSerie);
        ((TextView)findViewById(R.id.secs02)).setText(timeSerie);
        ((TextView)findViewById(R.id.secs03)).setText(timeSerie);
        ((TextView)findViewById(R.id.secs04)).setText(timeSerie);
        ((TextView)findViewById(R.id.secs05)).setText(timeSerie);
        ((TextView)findViewById(R.id.secs06)).setText(timeSerie);
        ((TextView)findViewById(R.id.secs07)).setText(timeSerie);
        ((TextView)findViewById(R.id.secs08)).setText(timeSerie);
        ((TextView)findViewById(R.id.secs09)).setText(timeSerie);
        ((TextView)findViewById(R.id.secs10)).setText(timeSerie);
        ((TextView)findViewById(R.id.secs11)).setText(timeSerie);
        ((TextView)findViewById(R.id.secs12)).setText(timeSerie);
        ((TextView)findViewById(R.id.secs13)).setText(timeSerie);
        ((TextView)findViewById(R.id.secs14)).setText(timeSerie);
        ((TextView)findViewById(R.id.secs15)).setText(timeSerie);

        // Each row layout is the touch target for one exercise and opens that exercise's details.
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

        // Setting both flags stops a running countdown. Because isPaused is already true when
        // onPause runs, resumeCountdown stays false, so after returning from the details screen
        // the user must press start again.
        layoutEjer01.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                // The extras use the keys "titulo", "desc", "gif" and "video", so DetailActCls
                // must read the same keys.
                Intent i = new Intent(getApplicationContext(), DetailActCls.class);
                i.putExtra("titulo", ejercicio01);
                i.putExtra("desc", desc01);
                i.putExtra("gif", gif01);
                i.putExtra("video", video01);
                startActivity(i);
            }
        });

        layoutEjer02.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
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
            @Override
            public void onClick(View view) {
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
            @Override
            public void onClick(View view) {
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
            @Override
            public void onClick(View view) {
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
            @Override
            public void onClick(View view) {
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
            @Override
            public void onClick(View view) {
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
            @Override
            public void onClick(View view) {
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
            @Override
            public void onClick(View view) {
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
            @Override
            public void onClick(View view) {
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
            @Override
            public void onClick(View view) {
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
            @Override
            public void onClick(View view) {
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
            @Override
            public void onClick(View view) {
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
            @Override
            public void onClick(View view) {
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
            @Override
            public void onClick(View view) {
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
        // Rotating the bar 180 degrees flips it visually, so it shrinks from the opposite side as
        // the countdown falls.
        progressBar.setRotation(180);
        textView = findViewById(R.id.timer);
        textView2 = findViewById(R.id.timer2);
        // Shows the start prompt until the first tick clears it.
        textView2.setText(R.string.start);
        ttsManager = new TTSManager();
        // The TTS helper is initialised with this activity before any button can queue speech.
        ttsManager.init(this);

        ImageView buttonClose = findViewById(R.id.buttonClose);
        buttonClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closing goes through onBackPressed, so it gets the same
                // cancel-and-return-to-plan behaviour.
                onBackPressed();
            }
        });
        ImageView buttonMenu = findViewById(R.id.buttonMenu);
        buttonMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The menu dialog is built from this activity. No flag is changed, so a running
                // countdown keeps going behind it.
                new DialogMenu(Dia01.this);
            }
        });
        ImageView buttonEditar = findViewById(R.id.buttonEditar);
        buttonEditar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only isPaused is set before settings opens. onPause therefore does not arm
                // resumeCountdown, and the countdown stays stopped on return.
                isPaused = true;
                startActivity(new Intent(getApplication(), UserSettingsActivity.class));
            }
        });

        // Default preferences supply the "voz" and "pito" switches read throughout this class.
        // Both default to true when unset.
        sharedPref = PreferenceManager.getDefaultSharedPreferences(this);
        ImageView buttonInfo = findViewById(R.id.buttonInfo);
        buttonInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opening the info dialog also stops the countdown at its next tick, and closing
                // the dialog does not restart it.
                isPaused = true;
                new DialogInfo(Dia01.this);
            }
        });

        ImageView buttonStart = findViewById(R.id.continuar);
        buttonStart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap on start builds a fresh timer from timeRemaining, so it both starts and
                // resumes.
                start();
            }
        });
        ImageView buttonPause = findViewById(R.id.pausa);
        buttonPause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The pause announcement is spoken only when voice is enabled. isPaused is set
                // either way, and the timer stops at its next tick.
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }
                isPaused = true;
            }
        });
        // The launching intent is handed to onNewIntent. This class does not override it, so the
        // base behaviour applies.
        onNewIntent(getIntent());
    }

    /**
     * Clears both flags so the new timer's ticks are not cancelled immediately by a leftover pause
     * or cancel.
     */
    private void start() {
        isPaused = false;
        isCanceled = false;
        // Cancels any earlier timer first, so two timers cannot tick and update timeRemaining at
        // the same time.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        // The timer runs for the remaining milliseconds with a 100 ms tick, which matches the
        // progress scale computed below.
        countDownTimer = new CountDownTimer(timeRemaining, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Pausing and cancelling are both detected here, by polling the flags, so the
                // timer may run up to one more tick after a flag is set.
                if (isPaused || isCanceled) {
                    cancel();
                } else {
                    // Integer division truncates, so 9,999 ms left shows "9" and 950 ms left shows
                    // "0".
                    textView.setText("" + millisUntilFinished / 1000);
                    textView2.setText("");
                    // One progress unit per 100 ms: 10,000 ms gives 100 and 4,350 ms gives 43.
                    int progress = (int) (millisUntilFinished / 100);
                    progressBar.setProgress(progress);
                    // Storing the latest remaining time is what lets a later start() resume.
                    // Pausing at 6,400 ms left makes the next timer run 6,400 ms and display 6.
                    timeRemaining = millisUntilFinished;
                }
            }
            @Override
            public void onFinish() {
                // A finish that arrives after a pause or a back press must not open the routine,
                // so it is dropped here.
                if (isPaused || isCanceled) return;
                // The whistle plays only when the "pito" preference is on, and it is
                // unset-defaulted to true.
                if (sharedPref.getBoolean("pito", true))
                SoundPool.playWhistle(getApplicationContext());

                // When voice is enabled, the name of the first exercise is announced as the
                // routine begins.
                if (sharedPref.getBoolean("voz", true)){
                    ttsManager.initQueue(ejercicio01);
                }
                progressBar.setProgress(0);

                // Opens the routine screen, which starts the actual exercise sequence.
                Intent i = new Intent(Dia01.this, ActivityFrags.class);
                startActivity(i);
                // Zero transition animations make the switch to the routine immediate.
                overridePendingTransition(0, 0);
                // finishAffinity finishes this activity and the activities below it in the task
                // that share its affinity, so Back from the routine does not return here.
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
        // Forcing isPaused makes the timer stop at its next tick, and the flag is cleared again
        // when start() runs in onResume.
        if (resumeCountdown) isPaused = true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (resumeCountdown) {
            resumeCountdown = false;
            // start() resumes from the last saved timeRemaining rather than from 10 seconds.
            start();
        }
    }

    @Override
    public void onBackPressed() {
        // The cancel flag makes the timer ignore its remaining ticks and its finish, so the
        // routine cannot open after leaving.
        isCanceled = true;
        finish();
        // Back always goes to the plan screen, rather than to whatever activity was below this
        // one.
        startActivity(new Intent(Dia01.this, Plan2Est.class));
    }

    /**
     * Creating an instance builds and immediately shows the info dialog. The object is used only
     * for this side effect and keeps no reference to the dialog.
     */
    public class DialogInfo{
        DialogInfo(Context context) {
            final Dialog dialog = new Dialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(true);
            // The transparent window background lets the layout's own shape and background show
            // without a default frame.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.dialog_info_planes_rutina);
            // Width is set to fill the screen and height to wrap the content. Together with the
            // bottom gravity below, this makes a sheet anchored to the screen bottom.
            dialog.getWindow().setLayout(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            // The custom style supplies the dialog's enter and exit animations.
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            dialog.getWindow().setGravity(Gravity.BOTTOM);

            ((TextView)dialog.findViewById(R.id.textDia)).setText(nDia);
            ((TextView)dialog.findViewById(R.id.textPlanes)).setText(textPlanes);
            ((TextView)dialog.findViewById(R.id.textRutina)).setText(textRutina);
            ((TextView)dialog.findViewById(R.id.textDesc)).setText(textDesc);
            ((TextView)dialog.findViewById(R.id.textTimeEx)).setText(timeSerie);
            ((TextView)dialog.findViewById(R.id.textTimeRest)).setText(timePause);
            ((TextView)dialog.findViewById(R.id.textCoach)).setText(textCoach);

            // Dismissing only closes the dialog. The countdown paused when it opened stays paused
            // until start is pressed again.
            Button buttonOk = (Button) dialog.findViewById(R.id.buttonOk);
            buttonOk.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            // show() is called last, after all content and listeners are set, so the dialog
            // appears fully filled in.
            dialog.show();
        }
    }
}
