/*
 * Shows one routine's intro screen: it fills fifteen exercise rows (name, looping GIF from assets,
 * duration) from values it stores in public static fields, and runs a ten-second start countdown
 * drawn on a progress bar. Pressing the start button calls start, which builds a CountDownTimer
 * that resumes from timeRemaining; every tick checks the shared isPaused and isCanceled flags and
 * cancels the timer once either is set. Row taps, the info, edit and pause buttons, back
 * navigation and onPause all stop the countdown through those flags. onPause and onResume restart
 * it automatically only when it was running with neither flag set. When the countdown ends it can
 * whistle and speak the first exercise name, then opens ActivityFrags and calls finishAffinity.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Est.WarmUp.Est01;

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
import stretching.stretch.splits.flexibilitytraining.Rut.Est.WarmUp.Est01.w.ActivityFrags;
import stretching.stretch.splits.flexibilitytraining.Rut.Est.WarmUp.WarmUpAct;
import stretching.stretch.splits.flexibilitytraining.Videos;

/**
 * Activity for one routine; the static fields written in onCreate describe it, and the instance
 * fields hold countdown state shared by the click listeners, the timer callbacks and the lifecycle
 * methods.
 */
public class WaEnt01 extends AppCompatActivity {



    /**
     * Circular countdown indicator; each tick sets its progress to the remaining milliseconds
     * divided by 100, so with the default 10000 ms it falls from about 100 toward 0.
     */
    private ProgressBar progressBar;
    /**
     * textView shows the whole seconds left while counting; textView2 shows the start label until
     * the first tick clears it.
     */
    private TextView textView, textView2;
    /**
     * Created and initialised in onCreate; the start, pause and finish paths queue speech through
     * it only when the voz preference is on, which defaults to true.
     */
    private TTSManager ttsManager = null;

    /**
     * Set by the pause button, row taps, the info and edit buttons and onPause; a running timer
     * cancels itself on its next tick once this is true, and only start clears it again.
     */
    private boolean isPaused =false;
    /**
     * Set by row taps and back navigation; like isPaused it makes ticks cancel the timer and makes
     * onFinish return early, and only start clears it.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left in the start countdown, 10000 at first; each tick stores
     * millisUntilFinished here, so a later start resumes from the last tick. For example, stopped
     * at 6400, the next start counts down from 6400 rather than 10000.
     */
    private long timeRemaining = 10000;
    /**
     * Holds the latest timer so start can cancel it before creating another; onPause treats
     * non-null as proof that a countdown was started at least once.
     */
    private CountDownTimer countDownTimer;
    /**
     * Set in onPause only when a countdown was running with neither flag set; onResume consumes it
     * once and calls start.
     */
    private boolean resumeCountdown = false;

    //ejercicio
    public static int imagenFondo, textTitulo, textDesc, textCoach;
    /**
     * Fifteen exercise slots, each a name, a description, an asset GIF file name and a value from
     * Videos. Being public static, they keep whatever the latest onCreate of this class wrote, and
     * the row listeners and the timer's onFinish read them from there.
     */
    public static String ejercicio01, desc01, gif01, video01,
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
     * Exercise and rest durations in seconds, kept as text because they only go into TextViews:
     * timeSerie into every row and the info dialog, timePause only into the dialog.
     */
    public static String timeSerie, timePause;

    //ejercicio
    private SharedPreferences sharedPref;



    /**
     * Builds the whole screen in one pass: routine header, exercise data, rows, GIFs, listeners,
     * countdown views, TTS and preferences. The countdown itself does not start until the start
     * button is pressed.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        // Every findViewById below depends on this layout being set first; the ids text01 to
        // text15, gif01 to gif15, secs01 to secs15 and layoutEjer01 to layoutEjer15 must all exist
        // in it, or the lookup returns null and the following call throws.
        setContentView(R.layout.activity_clase);

        //Rutina
        imagenFondo    =   R.drawable.tabata_03;
        // These are resource ids, not text; keeping them in static fields lets DialogInfo set the
        // same title, description and coach text later.
        textTitulo     =   R.string.est_preWorkout_01; //titulo
        textDesc       =   R.string.Desc_estiramientoa; //desc
        textCoach      =   R.string.est_plans_03_coach;

        //Ejercicios
        ImageView imagenView = findViewById(R.id.image);
        imagenView.setImageResource(imagenFondo);

        TextView titulo = findViewById(R.id.titulo);
        // Passing an int to setText treats it as a string resource id.
        titulo.setText(textTitulo);

        TextView descR = findViewById(R.id.desc);
        descR.setText(textDesc);
        //Ejercicios


        //ejercicio
        timeSerie   = "30"; //tiempo ejer
        // Changing timeSerie changes only the displayed row durations and the dialog text, not the
        // ten-second start countdown, which comes from timeRemaining.
        timePause   = "15";// tiempo rest

        //--------ejer main-------//
        ejercicio01  = getResources().getString(R.string.z02);
        // Names and descriptions are resolved to strings here because they travel as Intent extras
        // and TTS text. Each GIF file name must match a file in the app's assets.
        desc01       = getResources().getString(R.string.Desc_z02);
        gif01        = "z02.gif";
        video01      = Videos.z02;

        ejercicio02  = getResources().getString(R.string.z03);
        desc02       = getResources().getString(R.string.Desc_z03);
        gif02        = "z03.gif";
        video02      = Videos.z03;

        ejercicio03  = getResources().getString(R.string.z04);
        desc03       = getResources().getString(R.string.Desc_z04);
        gif03        = "z04.gif";
        video03      = Videos.z04;

        ejercicio04  = getResources().getString(R.string.z78);
        desc04       = getResources().getString(R.string.Desc_z78);
        gif04        = "z78.gif";
        video04      = Videos.z78;

        ejercicio05  = getResources().getString(R.string.z15);
        desc05       = getResources().getString(R.string.Desc_z15);
        gif05        = "z15.gif";
        video05      = Videos.z15;

        ejercicio06  = getResources().getString(R.string.z11);
        desc06       = getResources().getString(R.string.Desc_z11);
        gif06        = "z11.gif";
        video06      = Videos.z11;

        // From this slot on, the list reuses exercises from earlier slots; slot 07 holds the same
        // four values as slot 01. Keep a slot's four values consistent, because a row tap sends
        // all four together.
        ejercicio07  = getResources().getString(R.string.z02);
        desc07       = getResources().getString(R.string.Desc_z02);
        gif07        = "z02.gif";
        video07      = Videos.z02;

        ejercicio08  = getResources().getString(R.string.z03);
        desc08       = getResources().getString(R.string.Desc_z03);
        gif08        = "z03.gif";
        video08      = Videos.z03;

        ejercicio09  = getResources().getString(R.string.z04);
        desc09       = getResources().getString(R.string.Desc_z04);
        gif09        = "z04.gif";
        video09      = Videos.z04;

        ejercicio10  = getResources().getString(R.string.z78);
        desc10       = getResources().getString(R.string.Desc_z78);
        gif10        = "z78.gif";
        video10      = Videos.z78;

        ejercicio11  = getResources().getString(R.string.z15);
        desc11       = getResources().getString(R.string.Desc_z15);
        gif11        = "z15.gif";
        video11      = Videos.z15;

        ejercicio12  = getResources().getString(R.string.z33);
        desc12       = getResources().getString(R.string.Desc_z33);
        gif12        = "z33.gif";
        video12      = Videos.z33;

        ejercicio13  = getResources().getString(R.string.z78);
        desc13       = getResources().getString(R.string.Desc_z78);
        gif13        = "z78.gif";
        video13      = Videos.z78;

        ejercicio14  = getResources().getString(R.string.z15);
        desc14       = getResources().getString(R.string.Desc_z15);
        gif14        = "z15.gif";
        video14      = Videos.z15;

        ejercicio15  = getResources().getString(R.string.z33);
        desc15       = getResources().getString(R.string.Desc_z33);
        gif15        = "z33.gif";
        video15      = Videos.z33;
        //--------ejer main-------//



        //ejercicio nombres
        TextView ejercicio01View    =   findViewById(R.id.text01);
        // Row n shows slot n's name; the matching id numbers are the only link between a row and
        // its data.
        ejercicio01View.setText(ejercicio01);
        TextView ejercicio02View    =   findViewById(R.id.text02);
        ejercicio02View.setText(ejercicio02);
        TextView ejercicio03View    =   findViewById(R.id.text03);
        ejercicio03View.setText(ejercicio03);
        TextView ejercicio4View     =   findViewById(R.id.text04);
        ejercicio4View.setText(ejercicio04);
        TextView ejercicio05View    =   findViewById(R.id.text05);
        ejercicio05View.setText(ejercicio05);
        TextView ejercicio06View    =   findViewById(R.id.text06);
        ejercicio06View.setText(ejercicio06);
        TextView ejercicio7View     =   findViewById(R.id.text07);
        ejercicio7View.setText(ejercicio07);
        TextView ejercicio8View     =   findViewById(R.id.text08);
        ejercicio8View.setText(ejercicio08);
        TextView ejercicio9View     =   findViewById(R.id.text09);
        ejercicio9View.setText(ejercicio09);
        TextView ejercicio10View    =   findViewById(R.id.text10);
        ejercicio10View.setText(ejercicio10);
        TextView ejercicio11View    =   findViewById(R.id.text11);
        ejercicio11View.setText(ejercicio11);
        TextView ejercicio12View    =   findViewById(R.id.text12);
        ejercicio12View.setText(ejercicio12);
        TextView ejercicio13View    =   findViewById(R.id.text13);
        ejercicio13View.setText(ejercicio13);
        TextView ejercicio14View    =   findViewById(R.id.text14);
        ejercicio14View.setText(ejercicio14);
        TextView ejercicio15View     =   findViewById(R.id.text15);
        ejercicio15View.setText(ejercicio15);



        //gif ejercicio
        GifImageView gif01Ejer = findViewById(R.id.gif01);
        // Reads the whole GIF asset into memory and then starts its animation. If the file cannot
        // be opened or read, the IOException is swallowed, that row shows no animation and the
        // remaining rows still load.
        try {
            gif01Ejer.setBytes(IOUtils.toByteArray(getAssets().open(gif01)));
            gif01Ejer.startAnimation();
        } catch (IOException ignored) {
        }
        GifImageView gif02Ejer = findViewById(R.id.gif02);
        try {
            gif02Ejer.setBytes(IOUtils.toByteArray(getAssets().open(gif02)));
            gif02Ejer.startAnimation();
        } catch (IOException ignored) {
        }
        GifImageView gif03Ejer = findViewById(R.id.gif03);
        try {
            gif03Ejer.setBytes(IOUtils.toByteArray(getAssets().open(gif03)));
            gif03Ejer.startAnimation();
        } catch (IOException ignored) {
        }
        GifImageView gif04Ejer = findViewById(R.id.gif04);
        try {
            gif04Ejer.setBytes(IOUtils.toByteArray(getAssets().open(gif04)));
            gif04Ejer.startAnimation();
        } catch (IOException ignored) {
        }
        GifImageView gif05Ejer = findViewById(R.id.gif05);
        try {
            gif05Ejer.setBytes(IOUtils.toByteArray(getAssets().open(gif05)));
            gif05Ejer.startAnimation();
        } catch (IOException ignored) {
        }
        GifImageView gif06Ejer = findViewById(R.id.gif06);
        try {
            gif06Ejer.setBytes(IOUtils.toByteArray(getAssets().open(gif06)));
            gif06Ejer.startAnimation();
        } catch (IOException ignored) {
        }
        GifImageView gif07Ejer = findViewById(R.id.gif07);
        try {
            gif07Ejer.setBytes(IOUtils.toByteArray(getAssets().open(gif07)));
            gif07Ejer.startAnimation();
        } catch (IOException ignored) {
        }
        GifImageView gif08Ejer = findViewById(R.id.gif08);
        try {
            gif08Ejer.setBytes(IOUtils.toByteArray(getAssets().open(gif08)));
            gif08Ejer.startAnimation();
        } catch (IOException ignored) {
        }
        GifImageView gif09Ejer = findViewById(R.id.gif09);
        try {
            gif09Ejer.setBytes(IOUtils.toByteArray(getAssets().open(gif09)));
            gif09Ejer.startAnimation();
        } catch (IOException ignored) {
        }
        GifImageView gif10Ejer = findViewById(R.id.gif10);
        try {
            gif10Ejer.setBytes(IOUtils.toByteArray(getAssets().open(gif10)));
            gif10Ejer.startAnimation();
        } catch (IOException ignored) {
        }
        GifImageView gif11Ejer = findViewById(R.id.gif11);
        try {
            gif11Ejer.setBytes(IOUtils.toByteArray(getAssets().open(gif11)));
            gif11Ejer.startAnimation();
        } catch (IOException ignored) {
        }
        GifImageView gif12Ejer = findViewById(R.id.gif12);
        try {
            gif12Ejer.setBytes(IOUtils.toByteArray(getAssets().open(gif12)));
            gif12Ejer.startAnimation();
        } catch (IOException ignored) {
        }
        GifImageView gif13Ejer = findViewById(R.id.gif13);
        try {
            gif13Ejer.setBytes(IOUtils.toByteArray(getAssets().open(gif13)));
            gif13Ejer.startAnimation();
        } catch (IOException ignored) {
        }
        GifImageView gif14Ejer = findViewById(R.id.gif14);
        try {
            gif14Ejer.setBytes(IOUtils.toByteArray(getAssets().open(gif14)));
            gif14Ejer.startAnimation();
        } catch (IOException ignored) {
        }
        GifImageView gif15Ejer = findViewById(R.id.gif15);
        try {
            gif15Ejer.setBytes(IOUtils.toByteArray(getAssets().open(gif15)));
            gif15Ejer.startAnimation();
        } catch (IOException ignored) {
        }



        //ejercicio paso tiempo
        TextView secs01 = findViewById(R.id.secs01);
        // Every row shows the same duration, so changing one exercise's time means changing how
        // these labels are filled.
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
        //ejercicio paso tiempo



        //detail ejercicios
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

        // A row tap sets both flags, so a running countdown cancels on its next tick. Because
        // isCanceled is set, onPause schedules no automatic restart and only the start button
        // brings the countdown back. The tap then opens DetailActCls with the slot's values under
        // the keys titulo, desc, gif and video, and all fifteen rows follow this pattern.
        layoutEjer01.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;

                final Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", ejercicio01);
                intent.putExtra("desc", desc01);
                intent.putExtra("gif", gif01);
                intent.putExtra("video", video01);
                startActivity(intent);

            }
        });

        layoutEjer02.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;

                final Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", ejercicio02);
                intent.putExtra("desc", desc02);
                intent.putExtra("gif", gif02);
                intent.putExtra("video", video02);
                startActivity(intent);

            }
        });

        layoutEjer03.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;

                final Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", ejercicio03);
                intent.putExtra("desc", desc03);
                intent.putExtra("gif", gif03);
                intent.putExtra("video", video03);
                startActivity(intent);

            }
        });

        layoutEjer04.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;

                final Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", ejercicio04);
                intent.putExtra("desc", desc04);
                intent.putExtra("gif", gif04);
                intent.putExtra("video", video04);
                startActivity(intent);

            }
        });

        layoutEjer05.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;

                final Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", ejercicio05);
                intent.putExtra("desc", desc05);
                intent.putExtra("gif", gif05);
                intent.putExtra("video", video05);
                startActivity(intent);

            }
        });

        layoutEjer06.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;

                final Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", ejercicio06);
                intent.putExtra("desc", desc06);
                intent.putExtra("gif", gif06);
                intent.putExtra("video", video06);
                startActivity(intent);

            }
        });

        layoutEjer07.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;

                final Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", ejercicio07);
                intent.putExtra("desc", desc07);
                intent.putExtra("gif", gif07);
                intent.putExtra("video", video07);
                startActivity(intent);

            }
        });

        layoutEjer08.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;

                final Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", ejercicio08);
                intent.putExtra("desc", desc08);
                intent.putExtra("gif", gif08);
                intent.putExtra("video", video08);
                startActivity(intent);

            }
        });

        layoutEjer09.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;

                final Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", ejercicio09);
                intent.putExtra("desc", desc09);
                intent.putExtra("gif", gif09);
                intent.putExtra("video", video09);
                startActivity(intent);

            }
        });

        layoutEjer10.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;

                final Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", ejercicio10);
                intent.putExtra("desc", desc10);
                intent.putExtra("gif", gif10);
                intent.putExtra("video", video10);
                startActivity(intent);

            }
        });

        layoutEjer11.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;

                final Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", ejercicio11);
                intent.putExtra("desc", desc11);
                intent.putExtra("gif", gif11);
                intent.putExtra("video", video11);
                startActivity(intent);

            }
        });

        layoutEjer12.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;

                final Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", ejercicio12);
                intent.putExtra("desc", desc12);
                intent.putExtra("gif", gif12);
                intent.putExtra("video", video12);
                startActivity(intent);

            }
        });

        layoutEjer13.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;

                final Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", ejercicio13);
                intent.putExtra("desc", desc13);
                intent.putExtra("gif", gif13);
                intent.putExtra("video", video13);
                startActivity(intent);

            }
        });

        layoutEjer14.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;

                final Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", ejercicio14);
                intent.putExtra("desc", desc14);
                intent.putExtra("gif", gif14);
                intent.putExtra("video", video14);
                startActivity(intent);

            }
        });

        layoutEjer15.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;

                final Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", ejercicio15);
                intent.putExtra("desc", desc15);
                intent.putExtra("gif", gif15);
                intent.putExtra("video", video15);
                startActivity(intent);

            }
        });
        //detail ejercicios



        //animacion circle
        progressBar = findViewById(R.id.progressBar);
        // Rotates the bar by 180 degrees, which moves the point where its drawn progress starts.
        progressBar.setRotation(180);
        textView = findViewById(R.id.timer);

        textView2 = findViewById(R.id.timer2);
        // The start label stays until the first tick replaces it with an empty string.
        textView2.setText(R.string.start);
        //animacion circle

        //tts
        ttsManager = new TTSManager();
        // Initialised here, before any listener or timer callback can queue speech.
        ttsManager.init(this);
        //tts


        //Toolbar
        ImageView buttonCerrar = findViewById(R.id.buttonClose);
        buttonCerrar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick( final View v ) {
                // The close icon goes through onBackPressed, so it also cancels the countdown and
                // opens WarmUpAct.
                onBackPressed();
            }
        });


        ImageView buttonMenu = findViewById(R.id.buttonMenu);
        buttonMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick( final View v ) {
                // Unlike the other toolbar buttons this one sets no flag, so opening the menu does
                // not by itself stop a running countdown.
                new DialogMenu(WaEnt01.this);
            }
        });


        ImageView buttonEditar = findViewById(R.id.buttonEditar);
        buttonEditar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                // Only isPaused is set, so onPause leaves resumeCountdown false and returning from
                // settings does not restart the countdown; the start button continues it from
                // timeRemaining.
                isPaused = true;

                final Intent intent1 = new Intent(getApplication(), UserSettingsActivity.class);
                startActivity(intent1);
            }

        });



        //voz
        sharedPref = PreferenceManager.getDefaultSharedPreferences(this);

        //dialog info
        ImageView buttonInfo = findViewById(R.id.buttonInfo);
        buttonInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Dismissing the dialog does not clear isPaused, so after reading the info the
                // user has to press start again.
                isPaused = true;
                new DialogInfo(WaEnt01.this);
            }
        });
        //dialog info


        //boton inicio
        ImageView buttonInicio = findViewById(R.id.continuar);
        buttonInicio.setOnClickListener(new View.OnClickListener() {
            @Override

            public void onClick(View view) {

                // Each press restarts from timeRemaining, and start cancels the previous timer
                // first, so repeated presses replace the timer rather than adding another.
                start();

            }
        });
        //boton inicio


        //boton pausa
        ImageView buttonPause = findViewById(R.id.pausa);
        buttonPause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The spoken cue depends on the voz preference. The pause itself always happens,
                // because the flag is set after the cue and stops the timer on its next tick,
                // within about 100 ms.
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }
                isPaused = true;
            }
        });
        //boton pausa

        onNewIntent(getIntent());

    }



    /**
     * Starts or resumes the countdown. It clears both flags, replaces any earlier timer and counts
     * down from timeRemaining with a tick every 100 ms. For example, after a stop at 6400 ms the
     * ring resumes near 64 and the label shows 6. The start phrase is queued after the timer
     * starts, and only when voz is on.
     */
    private void start(){
        isPaused =false;
        isCanceled = false;

        // The old timer has to be cancelled here because both flags are already cleared, so its
        // own tick check would no longer stop it and it would keep running next to the new one.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        countDownTimer = new CountDownTimer(timeRemaining, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                // A set flag makes the timer cancel itself from inside the tick. timeRemaining
                // then keeps the value from the last tick that ran.
                if (isPaused || isCanceled) {
                    cancel();
                } else {
                    // Integer division truncates, so 9999 ms shows 9 and the final second shows 0.
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    textView2.setText("");

                    // One progress unit per 100 ms: 10000 ms gives 100 and 6400 ms gives 64.
                    int progress = (int) (millisUntilFinished / (100));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                }
            }

            @Override
            public void onFinish() {
                // A flag set during the last tick interval still stops the move to the exercise
                // screen.
                if (isPaused || isCanceled) return;

                // The whistle and the spoken name each depend on their own preference, pito and
                // voz, and both default to true.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getApplicationContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    // Speaks slot 01's name as the countdown ends.
                    ttsManager.initQueue(ejercicio01);
                }
                progressBar.setProgress(0);

                // Opens the exercise screen with no transition animation, then finishAffinity
                // closes this activity and the ones below it in the task that share its affinity,
                // so this screen is not left behind it.
                final Intent serie1 = new Intent(WaEnt01.this, ActivityFrags.class);
                startActivity(serie1);
                overridePendingTransition(0,0);
                finishAffinity();
            }
        }.start();

        // Queued after the timer has started, so the countdown does not wait for speech.
        if (sharedPref.getBoolean("voz", true)) {
            ttsManager.initQueue(getResources().getString(R.string.start2));
        }

    }

    /**
     * Builds and shows the routine info sheet as soon as it is constructed; callers keep no
     * reference to the object.
     */
    public class DialogInfo {

        DialogInfo(Context context) {
            final Dialog dialog = new Dialog(context);
            // No title bar and a transparent window background, so only the dialog_info layout is
            // visible; setCancelable(true) also lets the back key close it.
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(true);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.dialog_info);

            // These window settings come after setContentView: full width, content height, the
            // DialogAnimation style, and a position at the bottom of the screen.
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            // xml aniamr
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            // aparecer abajo
            dialog.getWindow().setGravity(Gravity.BOTTOM);

            TextView ejercicio = dialog.findViewById(R.id.textRutina);
            // Fills the sheet from the same static values that onCreate set, using resource ids
            // for the texts and strings of seconds for the two times.
            ejercicio.setText(textTitulo);
            TextView descripcion = dialog.findViewById(R.id.textDesc);
            descripcion.setText(textDesc);
            TextView serie = dialog.findViewById(R.id.textTimeEx);
            serie.setText(timeSerie);
            TextView descanso = dialog.findViewById(R.id.textTimeRest);
            descanso.setText(timePause);
            TextView coach = dialog.findViewById(R.id.textCoach);
            coach.setText(textCoach);

            Button buttonOk = dialog.findViewById(R.id.buttonOk);
            buttonOk.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Closing the sheet leaves isPaused set, so the countdown stays stopped.
                    dialog.dismiss();
                }
            });
            dialog.show();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // A countdown still running stops while the screen is hidden, so it cannot open the
        // routine in the background. onResume starts it again.
        resumeCountdown = countDownTimer != null && !isPaused && !isCanceled;
        // Setting isPaused makes the timer cancel itself on its next tick, and timeRemaining keeps
        // the value from the last tick for the restart.
        if (resumeCountdown) isPaused = true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The flag is consumed once, so later resumes do not restart a countdown the user has
        // stopped since; start clears the isPaused that onPause set.
        if (resumeCountdown) {
            resumeCountdown = false;
            start();
        }
    }

    @Override
    public void onBackPressed() {
         // Cancelling first makes any running timer stop on its next tick and keeps onFinish from
         // opening the exercise screen after this one closes; WarmUpAct is then started
         // explicitly.
         isCanceled = true;

         finish();

        startActivity(new Intent(this, WarmUpAct.class));
    }


}
