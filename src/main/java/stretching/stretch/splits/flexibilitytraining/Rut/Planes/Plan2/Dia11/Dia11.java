/*
 * Shows one day of a stretching plan and counts down before the routine starts. onCreate fills
 * public static fields with the day's labels and with a title, description, GIF asset name and
 * video reference for each of fifteen exercise slots, copies them into the layout, and wires the
 * buttons. start() runs a ten-second countdown that reads and overwrites timeRemaining; the
 * isPaused and isCanceled flags, set by the pause, info, edit, back and row handlers, make the
 * next tick cancel it. onPause and onResume use resumeCountdown to stop a running countdown and
 * start it again. When the countdown ends, ActivityFrags is opened and this activity finishes
 * together with those below it of the same affinity, while DialogInfo shows the same static fields
 * in a bottom dialog.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan2.Dia11;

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
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan2.Dia11.exercise.ActivityFrags;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan2.Plan2Est;
import stretching.stretch.splits.flexibilitytraining.Videos;

/**
 * Holds the countdown state in instance fields and the day's content in static fields, so content
 * stays readable after the activity is gone but is replaced whenever another Dia11 is created.
 */
public class Dia11 extends AppCompatActivity {
    private ProgressBar progressBar;
    private TextView textView,textView2;
    /**
     * Null until onCreate calls init; every spoken prompt goes through its initQueue.
     */
    private TTSManager ttsManager = null;
    /**
     * Set by the pause, info, edit and exercise-row handlers and by onPause; cleared only in
     * start(). While true, the next tick cancels the timer and onFinish does nothing.
     */
    private boolean isPaused = false;
    /**
     * Set by the exercise-row handlers and by back; like isPaused it stops the timer and blocks
     * onFinish, and it also keeps onPause from scheduling a restart.
     */
    private boolean isCanceled = false;
    private SharedPreferences sharedPref;
    /**
     * Slot NN of gif, ejercicio, desc and video all describe the same exercise. Being static,
     * these values are shared by every instance and are overwritten on each onCreate, which also
     * lets other code read them after this screen closes.
     */
    public static String gif01,gif02,gif03,gif04,gif05,gif06,gif07,gif08,gif09,gif10,gif11,gif12,gif13,gif14,gif15, ejercicio01,ejercicio02,ejercicio03,ejercicio04,ejercicio05,ejercicio06,ejercicio07,ejercicio08,ejercicio09,ejercicio10,ejercicio11,ejercicio12,ejercicio13,ejercicio14,ejercicio15,desc01,desc02,desc03,desc04,desc05,desc06,desc07,desc08,desc09,desc10,desc11,desc12,desc13,desc14,desc15, video01,video02,video03,video04,video05,video06,video07,video08,video09,video10,video11,video12,video13,video14,video15;
    /**
     * Milliseconds left in the start countdown, 10000 at first. Each tick stores the latest value
     * here, so a pause keeps it and start() resumes from it, e.g. paused at 6400 the new timer
     * runs for 6400 ms.
     */
    private long timeRemaining = 10000;
    private CountDownTimer countDownTimer;
    /**
     * True only between an onPause that stopped a running countdown and the next onResume, which
     * clears it and restarts.
     */
    private boolean resumeCountdown = false;
    /**
     * Kept as strings because they go straight into TextViews; none of them sets the countdown
     * length.
     */
    public static String timeSerie, timePause, nDia;
    /**
     * These hold resource ids, not text; setText(int) resolves them to strings at display time.
     */
    public static int textCoach, imagenFondo, textDia, textRutina,textDesc,textPlanes;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Locks the screen to portrait before the layout is inflated.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_clase_est_planes);

//***************Rutina***************************//

        //información de clase actividad : rutina,desc, imagen y coach
        nDia = "11";
        // Only the ids are stored, so DialogInfo can resolve the same texts later without keeping
        // strings.
        textDia = R.string.dia11;
        textRutina = R.string.HeightIncrease;
        textCoach = R.string.est_plans_02_desc;
        textDesc = R.string.Desc_estiramientoa;
        textPlanes = R.string.est_plans_02;
        imagenFondo = R.drawable.est_plans_02;

        ((ImageView) findViewById(R.id.image)).setImageResource(imagenFondo);
        ((TextView) findViewById(R.id.titulo)).setText(textRutina);
        ((TextView) findViewById(R.id.desc)).setText(textDesc);
        ((TextView) findViewById(R.id.textDia)).setText(nDia);

//***************seccion de datos de ejercicio***************************//

        //información de los ejercicios: titulo, descripcion, gif y video
        timeSerie = "30";
        // Shown as-is in every secs view and in the info dialog; the countdown uses timeRemaining,
        // not these values.
        timePause = "15";
//************************************************************************************
        ejercicio01 = getResources().getString(R.string.est_06);
        // Title and description come from string resources, so they follow the device language.
        desc01 = getResources().getString(R.string.Desc_est_06);
        // File name relative to the assets root, later passed to getAssets().open and sent as the
        // "gif" extra.
        gif01 = "est_06.gif";
        // A reference taken from Videos, sent unchanged as the "video" extra when the row is
        // tapped.
        video01 = Videos.est_06;
//************************************************************************************
        ejercicio02 = getResources().getString(R.string.est_30);
        desc02 = getResources().getString(R.string.Desc_est_30);
        gif02 = "est_30.gif";
        video02 = Videos.est_30;
//************************************************************************************
        ejercicio03 = getResources().getString(R.string.est_39);
        desc03 = getResources().getString(R.string.Desc_est_39);
        gif03 = "est_39.gif";
        video03 = Videos.est_39;
//************************************************************************************
        ejercicio04 = getResources().getString(R.string.est_40);
        desc04 = getResources().getString(R.string.Desc_est_40);
        gif04 = "est_40.gif";
        video04 = Videos.est_40;
//************************************************************************************
        ejercicio05 = getResources().getString(R.string.est_41);
        desc05 = getResources().getString(R.string.Desc_est_41);
        gif05 = "est_41.gif";
        video05 = Videos.est_41;
//************************************************************************************
        ejercicio06 = getResources().getString(R.string.est_42);
        desc06 = getResources().getString(R.string.Desc_est_42);
        gif06 = "est_42.gif";
        video06 = Videos.est_42;
//************************************************************************************
        ejercicio07 = getResources().getString(R.string.est_14);
        desc07 = getResources().getString(R.string.Desc_est_14);
        gif07 = "est_14.gif";
        video07 = Videos.est_14;
//************************************************************************************
        ejercicio08 = getResources().getString(R.string.est_65);
        desc08 = getResources().getString(R.string.Desc_est_65);
        gif08 = "est_65.gif";
        video08 = Videos.est_65;
//************************************************************************************
        ejercicio09 = getResources().getString(R.string.est_66);
        desc09 = getResources().getString(R.string.Desc_est_66);
        gif09 = "est_66.gif";
        video09 = Videos.est_66;
//************************************************************************************
        ejercicio10 = getResources().getString(R.string.est_06);
        desc10 = getResources().getString(R.string.Desc_est_06);
        gif10 = "est_06.gif";
        video10 = Videos.est_06;
//************************************************************************************
        ejercicio11 = getResources().getString(R.string.est_30);
        desc11 = getResources().getString(R.string.Desc_est_30);
        gif11 = "est_30.gif";
        video11 = Videos.est_30;
//************************************************************************************
        ejercicio12 = getResources().getString(R.string.est_39);
        desc12 = getResources().getString(R.string.Desc_est_39);
        gif12 = "est_39.gif";
        video12 = Videos.est_39;
//************************************************************************************
        ejercicio13 = getResources().getString(R.string.est_40);
        desc13 = getResources().getString(R.string.Desc_est_40);
        gif13 = "est_40.gif";
        video13 = Videos.est_40;
//************************************************************************************
        ejercicio14 = getResources().getString(R.string.est_41);
        desc14 = getResources().getString(R.string.Desc_est_41);
        gif14 = "est_41.gif";
        video14 = Videos.est_41;
//************************************************************************************
        ejercicio15 = getResources().getString(R.string.est_42);
        desc15 = getResources().getString(R.string.Desc_est_42);
        gif15 = "est_42.gif";
        video15 = Videos.est_42;
//************************************************************************************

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

        // Each GIF is read fully into memory and handed to the view as bytes before its animation
        // starts.
        GifImageView gifView01 = findViewById(R.id.gif01);
        // Any IOException, such as a missing asset, is swallowed, so that view stays empty and the
        // rest of onCreate still runs.
        try {
            InputStream inputStream = getAssets().open(gif01);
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

        GifImageView gifView15 = findViewById(R.id.gif15);
        try {
            InputStream inputStream = getAssets().open(gif15);
            byte[] bytes = IOUtils.toByteArray(inputStream);
            gifView15.setBytes(bytes);
            gifView15.startAnimation();
        } catch (IOException ignored) {
        }


//*****************************************************************************//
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
//*****************************************************************************//

        LinearLayout layout01 = findViewById(R.id.layoutEjer01);
        // Each layoutEjerNN row below opens the detail screen for slot NN.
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

        // Both flags are set before leaving: a running countdown cancels on its next tick, and
        // onPause sees it as stopped and schedules no restart. Back on this screen the user must
        // press continue. The four extras are keyed titulo, desc, gif and video.
        layout01.setOnClickListener(new View.OnClickListener() {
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
        // Same flow as the first row, with slot 02 data.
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
        // Same flow, slot 03.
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
        // Same flow, slot 04.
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
        // Same flow, slot 05.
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
        // Same flow, slot 06.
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
        // Same flow, slot 07.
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
        // Same flow, slot 08.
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
        // Same flow, slot 09.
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
        // Same flow, slot 10, whose data equals slot 01.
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
        // Same flow, slot 11, whose data equals slot 02.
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
        // Same flow, slot 12, whose data equals slot 03.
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
        // Same flow, slot 13, whose data equals slot 04.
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
        // Same flow, slot 14, whose data equals slot 05.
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
        // Same flow, slot 15, whose data equals slot 06.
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

        progressBar = findViewById(R.id.progressBar);
        // Turned half a turn, so as the ticks lower the progress value the filled part shrinks
        // toward the opposite end from the default.
        progressBar.setRotation(180);

        textView = findViewById(R.id.timer);
        textView2 = findViewById(R.id.timer2);
        // Shows the start prompt until the first tick clears it.
        textView2.setText(R.string.start);

        // Created with this activity as context; the pause button and start() speak through it.
        ttsManager = new TTSManager();
        ttsManager.init(this);

        final ImageView buttonCerrar = findViewById(R.id.buttonClose);
        buttonCerrar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reuses onBackPressed, so closing also cancels the countdown and returns to the
                // plan screen.
                onBackPressed();
            }
        });

        final ImageView buttonMenu = findViewById(R.id.buttonMenu);
        buttonMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Unlike the other buttons, the menu sets no flag, so a running countdown keeps
                // going behind the menu.
                new DialogMenu(Dia11.this);
            }
        });

        final ImageView buttonEditar = findViewById(R.id.buttonEditar);
        buttonEditar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // isPaused is set before the settings screen opens, so onPause finds the countdown
                // already stopped and onResume does not restart it; the user resumes with
                // continue.
                isPaused = true;
                startActivity(new Intent(getApplication(), UserSettingsActivity.class));
            }
        });

        // Assigned here, before any handler that reads it can be tapped.
        sharedPref = PreferenceManager.getDefaultSharedPreferences(this);
        final ImageView buttonInfo = findViewById(R.id.buttonInfo);
        buttonInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                // The dialog's OK button does not clear isPaused, so the countdown stays stopped
                // after the dialog closes.
                new DialogInfo(Dia11.this);
            }
        });
        final ImageView buttonCont = findViewById(R.id.continuar);
        buttonCont.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Starts the countdown, or resumes it from the timeRemaining kept by the last
                // tick.
                start();
            }
        });

        ImageView buttonPause = (ImageView) findViewById(R.id.pausa);
        buttonPause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The "voz" preference defaults to true, so speech is on when the key was never
                // saved.
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }
                // The timer itself is not touched here; its next tick sees the flag and cancels.
                isPaused = true;
            }
        });

        // onNewIntent is not overridden in this class, so the launching intent goes to the
        // inherited handler.
        onNewIntent(getIntent());
    }

    /**
     * Clears both flags and builds a new timer from timeRemaining, so it serves both the first
     * start and every resume, including the one from onResume.
     */
    private void start() {
        isPaused = false;
        isCanceled = false;
        // Copy taken before the timer starts, because the ticks overwrite the field while the
        // timer runs.
        // Ticks every 100 ms. With the full 10000 ms that is about 100 ticks before onFinish.
        if (countDownTimer != null) {
            // Stops an earlier timer so only one writes timeRemaining and can reach onFinish.
            countDownTimer.cancel();
        }
        // Built with the remaining time and an interval of 100, then started at once; the
        // anonymous subclass reads this activity's fields.
        countDownTimer = new CountDownTimer(this.timeRemaining, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                // The pause is checked on each tick, so a pause takes effect within one interval
                // and timeRemaining keeps the last value stored before it.
                if (isPaused || isCanceled) {
                    cancel();
                } else {
                    // Integer division drops the fraction: 9950 ms shows 9 and 950 ms shows 0.
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    textView2.setText("");
                    // Progress falls from 100 at 10000 ms toward 0; at 4500 ms it is 45.
                    int progress = (int) (millisUntilFinished / 100);
                    progressBar.setProgress(progress);
                    // Saved on every tick, so a pause or onPause loses at most one interval of
                    // countdown.
                    Dia11.this.timeRemaining = millisUntilFinished;
                }
            }

            @Override
            public void onFinish() {
                // Guards against a pause or back that came too late for a tick to cancel the
                // timer.
                if (isPaused || isCanceled) return;
                // The whistle follows the "pito" preference, on by default.
                if (sharedPref.getBoolean("pito", true))
                    SoundPool.playWhistle(getApplicationContext());
                if (sharedPref.getBoolean("voz", true)) {
                    // Announces the first exercise's name, read from the static field set in
                    // onCreate.
                    ttsManager.initQueue(Dia11.ejercicio01);
                }
                progressBar.setProgress(0);
                // Opens the routine screen; all of its content is left in this class's static
                // fields.
                Intent intent = new Intent(Dia11.this, ActivityFrags.class);
                startActivity(intent);
                //cambian efecto a la hora de pasar actividad
                overridePendingTransition(0, 0);

                // Finishes this activity and those below it with the same affinity, so back from
                // the routine does not come back to this countdown.
                finishAffinity();
            }
        }.start();
        // Queued after the timer starts; since onResume also calls start(), the prompt is spoken
        // again on each automatic resume.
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
        // Setting isPaused is what actually stops the timer, through the tick check.
        if (resumeCountdown) isPaused = true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Restarts only a countdown that onPause stopped; resumeCountdown is cleared first so a
        // later resume does not restart it again.
        if (resumeCountdown) {
            resumeCountdown = false;
            start();
        }
    }

    @Override
    public void onBackPressed() {
        // isCanceled is set first so a running countdown stops on its next tick and its onFinish
        // cannot open the routine after this screen closes.
        isCanceled = true;
        finish();
        // Goes back to Plan2Est by starting it again, not by returning to the previous screen.
        startActivity(new Intent(this, Plan2Est.class));
    }

    //****************Dialogo informativo*******************//
    public class DialogInfo{
        /**
         * The constructor builds, fills and shows the dialog; callers keep no reference, and the
         * inner class reads the outer static fields directly.
         */
        DialogInfo(Context context) {
            final Dialog dialog = new Dialog(context);
            // Window features must be requested before content is set, so this runs before
            // setContentView.
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(true);
            // A transparent window background lets the layout's own background and shape show
            // instead of the default frame.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.dialog_info_planes_rutina);
            // Full width, height fitted to the content; together with bottom gravity it shows as a
            // sheet at the bottom of the screen.
            dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
            // Applies the DialogAnimation style to how the window enters and leaves.
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            dialog.getWindow().setGravity(Gravity.BOTTOM);
            ((TextView) dialog.findViewById(R.id.textDia)).setText(nDia);
            ((TextView) dialog.findViewById(R.id.textPlanes)).setText(textPlanes);
            ((TextView) dialog.findViewById(R.id.textRutina)).setText(textRutina);
            ((TextView) dialog.findViewById(R.id.textDesc)).setText(textDesc);
            ((TextView) dialog.findViewById(R.id.textTimeEx)).setText(timeSerie);
            ((TextView) dialog.findViewById(R.id.textTimeRest)).setText(timePause);
            ((TextView) dialog.findViewById(R.id.textCoach)).setText(textCoach);

            // OK only dismisses; it does not clear isPaused, so the countdown stays stopped.
            Button buttonOk = dialog.findViewById(R.id.buttonOk);
            buttonOk.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            // Shown last, after every text and listener is set.
            dialog.show();
        }
    }
    //****************fin Dialogo Info*******************//
}
