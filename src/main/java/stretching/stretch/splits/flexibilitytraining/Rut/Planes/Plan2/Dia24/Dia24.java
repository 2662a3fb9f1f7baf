/*
 * Shows day 24 of the second stretching plan: onCreate fills public static fields with fifteen
 * exercises (name, description, GIF asset, video) and the day's texts, then binds them to the list
 * rows, GIF views and buttons. Tapping a row opens DetailActCls for that exercise, while the play
 * button runs a 10-second countdown through start(). When that countdown ends without being paused
 * or canceled, it whistles and speaks if the preferences allow, opens ActivityFrags and closes the
 * task's activities. The isPaused and isCanceled flags are shared by every button, the lifecycle
 * callbacks and the timer, and they decide whether a tick continues or stops the countdown.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan2.Dia24;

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
import java.io.InputStream;

import org.apache.commons.io.IOUtils;

import stretching.stretch.splits.flexibilitytraining.DialogMenu;
import stretching.stretch.splits.flexibilitytraining.R;
import stretching.stretch.splits.flexibilitytraining.Rut.AConfig.DetailActCls;
import stretching.stretch.splits.flexibilitytraining.Rut.AConfig.SoundPool;
import stretching.stretch.splits.flexibilitytraining.Rut.AConfig.UserSettingsActivity;
import stretching.stretch.splits.flexibilitytraining.Rut.AConfig.helper.CountDownTimer;
import stretching.stretch.splits.flexibilitytraining.Rut.AConfig.helper.TTSManager;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan2.Dia24.w.ActivityFrags;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan2.Plan2Est;
import stretching.stretch.splits.flexibilitytraining.Videos;

/**
 * Screen for one day of the plan, with a timed lead-in before the routine starts; the countdown
 * state lives in instance fields and the exercise data in static fields.
 */
public class Dia24 extends AppCompatActivity {
    /**
     * Public static, so the values stay readable from any class after this instance is gone; every
     * onCreate overwrites all of them with day 24's data, and they are plain strings, not resource
     * ids.
     */
    public static String nDia, ejercicio01, ejercicio02, ejercicio03, ejercicio04, ejercicio05, ejercicio06,
            ejercicio07, ejercicio08, ejercicio09, ejercicio10, ejercicio11, ejercicio12, ejercicio13, ejercicio14, ejercicio15,
            desc01, desc02, desc03, desc04, desc05, desc06, desc07, desc08, desc09, desc10, desc11, desc12, desc13, desc14, desc15,
            video01, video02, video03, video04, video05, video06, video07, video08, video09, video10, video11, video12, video13, video14, video15,
            gif01, gif02, gif03, gif04, gif05, gif06, gif07, gif08, gif09, gif10, gif11, gif12, gif13, gif14, gif15,
            timeSerie, timePause;
    /**
     * Android resource ids (R.string / R.drawable), not text; setText(int) and setImageResource
     * resolve them when they are used.
     */
    public static int textDia, textRutina, textCoach, textPlanes, textDesc, imagenFondo;

    /**
     * Created and initialised in onCreate; the pause button, start() and onFinish pass text to
     * initQueue, but only when the "voz" preference is on (default true).
     */
    private TTSManager ttsManager = null;
    /**
     * Default shared preferences, read for "voz" (spoken prompts) and "pito" (whistle), both
     * defaulting to true when unset.
     */
    private SharedPreferences sharedPref;
    /**
     * Countdown display: whole seconds left, from milliseconds divided by 1000.
     */
    private TextView textView;
    /**
     * Shows the start label until the first running tick clears it.
     */
    private TextView textView2;
    private ProgressBar progressBar;

    /**
     * isPaused and isCanceled are checked on the next countdown tick, which then cancels the
     * timer. Setting either one stops a running countdown within about 100 ms.
     */
    private boolean isPaused = false;
    /**
     * Set by onBackPressed and by the exercise-row taps; onFinish checks it together with
     * isPaused, so either flag also blocks the jump to ActivityFrags, not just the ticks.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left in the countdown; each running tick saves its value here, so start() after
     * a pause continues from it. Example: paused just after a tick at 6400 gives a new timer of
     * 6400 ms, showing 6 s and progress 64.
     */
    private long timeRemaining = 10000;
    /**
     * Null until the first start(); afterwards it keeps its last instance even after cancel(), so
     * onPause also checks the flags, not just whether this is null.
     */
    private CountDownTimer countDownTimer;
    /**
     * True only between an onPause that stopped a live countdown and the next onResume.
     */
    private boolean resumeCountdown = false;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        // super.onCreate must run first so the AppCompat window is set up before setContentView.
        super.onCreate(savedInstanceState);

        //REQUIRED! SOLO VERTICAL
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        // All the findViewById calls below depend on this layout, so it must be set first.
        setContentView(R.layout.activity_clase_est_planes);

        //SETTER DE VARIABLES LOCALES A LA ACTIVITY
        nDia = "24";
        // The static text fields below are read again later by DialogInfo, so it depends on
        // onCreate having run.
        textDia = R.string.dia24;
        textRutina = R.string.HeightIncrease;
        textCoach = R.string.est_plans_02_desc;
        textDesc = R.string.Desc_estiramientoa;
        textPlanes = R.string.est_plans_02;
        imagenFondo = R.drawable.est_plans_02;

        ((ImageView) findViewById(R.id.image)).setImageResource(imagenFondo);
        ((TextView) findViewById(R.id.titulo)).setText(textRutina);
        ((TextView) findViewById(R.id.desc)).setText(textDesc);
        ((TextView) findViewById(R.id.textDia)).setText(nDia);

//////////////////////INICIO//////////////////////////////////////

        //TIEMPOS
        timeSerie = "30";
        // Display strings only: timeSerie fills every row's seconds label and the info dialog,
        // timePause only the dialog; the countdown length comes from timeRemaining, not from
        // these.
        timePause = "15";

        //EJERCICIO 01
        ejercicio01 = getResources().getString(R.string.est_01);
        // Each slot bundles name, description, asset file name and Videos constant; all four must
        // name the same exercise, because the row, its GIF and the detail screen are built from
        // the same slot.
        desc01 = getResources().getString(R.string.Desc_est_01);
        gif01 = "est_01.gif";
        // Passed unchanged as the "video" extra when this row is tapped.
        video01 = Videos.est_01;

        //EJERCICIO 02
        ejercicio02 = getResources().getString(R.string.est_02);
        desc02 = getResources().getString(R.string.Desc_est_02);
        gif02 = "est_02.gif";
        video02 = Videos.est_02;

        //EJERCICIO 03
        ejercicio03 = getResources().getString(R.string.est_08);
        // Slot numbers are list positions and the resource suffixes pick the exercise, so from
        // slot 03 on they differ (slot 03 shows est_08, slot 15 shows est_23).
        desc03 = getResources().getString(R.string.Desc_est_08);
        gif03 = "est_08.gif";
        video03 = Videos.est_08;

        //EJERCICIO 04
        ejercicio04 = getResources().getString(R.string.est_09);
        desc04 = getResources().getString(R.string.Desc_est_09);
        gif04 = "est_09.gif";
        video04 = Videos.est_09;

        //EJERCICIO 05
        ejercicio05 = getResources().getString(R.string.est_12);
        desc05 = getResources().getString(R.string.Desc_est_12);
        gif05 = "est_12.gif";
        video05 = Videos.est_12;

        //EJERCICIO 06
        ejercicio06 = getResources().getString(R.string.est_13);
        desc06 = getResources().getString(R.string.Desc_est_13);
        gif06 = "est_13.gif";
        video06 = Videos.est_13;

        //EJERCICIO 07
        ejercicio07 = getResources().getString(R.string.est_15);
        desc07 = getResources().getString(R.string.Desc_est_15);
        gif07 = "est_15.gif";
        video07 = Videos.est_15;

        //EJERCICIO 08
        ejercicio08 = getResources().getString(R.string.est_16);
        desc08 = getResources().getString(R.string.Desc_est_16);
        gif08 = "est_16.gif";
        video08 = Videos.est_16;

        //EJERCICIO 09
        ejercicio09 = getResources().getString(R.string.est_17);
        desc09 = getResources().getString(R.string.Desc_est_17);
        gif09 = "est_17.gif";
        video09 = Videos.est_17;

        //EJERCICIO 10
        ejercicio10 = getResources().getString(R.string.est_18);
        desc10 = getResources().getString(R.string.Desc_est_18);
        gif10 = "est_18.gif";
        video10 = Videos.est_18;

        //EJERCICIO 11
        ejercicio11 = getResources().getString(R.string.est_19);
        desc11 = getResources().getString(R.string.Desc_est_19);
        gif11 = "est_19.gif";
        video11 = Videos.est_19;

        //EJERCICIO 12
        ejercicio12 = getResources().getString(R.string.est_20);
        desc12 = getResources().getString(R.string.Desc_est_20);
        gif12 = "est_20.gif";
        video12 = Videos.est_20;

        //EJERCICIO 13
        ejercicio13 = getResources().getString(R.string.est_21);
        desc13 = getResources().getString(R.string.Desc_est_21);
        gif13 = "est_21.gif";
        video13 = Videos.est_21;

        //EJERCICIO 14
        ejercicio14 = getResources().getString(R.string.est_22);
        desc14 = getResources().getString(R.string.Desc_est_22);
        gif14 = "est_22.gif";
        video14 = Videos.est_22;

        //EJERCICIO 15
        ejercicio15 = getResources().getString(R.string.est_23);
        desc15 = getResources().getString(R.string.Desc_est_23);
        gif15 = "est_23.gif";
        video15 = Videos.est_23;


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


        //AQUI ACTIVO EL GIF EN EL IMAGEVIEW
        //EJERCICIO 01
        GifImageView gifImageView01 = findViewById(R.id.gif01);
        // Each GIF block is independent: a missing or unreadable asset throws IOException, the
        // view stays empty and the remaining GIFs still load.
        try {
            // The name is a path inside the APK's assets folder and has to match the file name
            // exactly.
            InputStream stream = getAssets().open(gif01);
            // Reads the whole GIF into memory, since GifImageView takes its data as a byte array.
            byte[] bytes = IOUtils.toByteArray(stream);
            gifImageView01.setBytes(bytes);
            // Animation has to be started after setBytes; the view only holds the data until then.
            gifImageView01.startAnimation();
        } catch (IOException ignored) {
        }

        //EJERCICIO 02
        GifImageView gifImageView02 = findViewById(R.id.gif02);
        // Same steps as slot 01, with the view and asset of slot 02.
        try {
            InputStream stream = getAssets().open(gif02);
            byte[] bytes = IOUtils.toByteArray(stream);
            gifImageView02.setBytes(bytes);
            gifImageView02.startAnimation();
        } catch (IOException ignored) {
        }

        //EJERCICIO 03
        GifImageView gifImageView03 = findViewById(R.id.gif03);
        try {
            InputStream stream = getAssets().open(gif03);
            byte[] bytes = IOUtils.toByteArray(stream);
            gifImageView03.setBytes(bytes);
            gifImageView03.startAnimation();
        } catch (IOException ignored) {
        }

        //EJERCICIO 04
        GifImageView gifImageView04 = findViewById(R.id.gif04);
        try {
            InputStream stream = getAssets().open(gif04);
            byte[] bytes = IOUtils.toByteArray(stream);
            gifImageView04.setBytes(bytes);
            gifImageView04.startAnimation();
        } catch (IOException ignored) {
        }

        //EJERCICIO 05
        GifImageView gifImageView05 = findViewById(R.id.gif05);
        try {
            InputStream stream = getAssets().open(gif05);
            byte[] bytes = IOUtils.toByteArray(stream);
            gifImageView05.setBytes(bytes);
            gifImageView05.startAnimation();
        } catch (IOException ignored) {
        }

        //EJERCICIO 06
        GifImageView gifImageView06 = findViewById(R.id.gif06);
        try {
            InputStream stream = getAssets().open(gif06);
            byte[] bytes = IOUtils.toByteArray(stream);
            gifImageView06.setBytes(bytes);
            gifImageView06.startAnimation();
        } catch (IOException ignored) {
        }

        //EJERCICIO 07
        GifImageView gifImageView07 = findViewById(R.id.gif07);
        try {
            InputStream stream = getAssets().open(gif07);
            byte[] bytes = IOUtils.toByteArray(stream);
            gifImageView07.setBytes(bytes);
            gifImageView07.startAnimation();
        } catch (IOException ignored) {
        }

        //EJERCICIO 08
        GifImageView gifImageView08 = findViewById(R.id.gif08);
        try {
            InputStream stream = getAssets().open(gif08);
            byte[] bytes = IOUtils.toByteArray(stream);
            gifImageView08.setBytes(bytes);
            gifImageView08.startAnimation();
        } catch (IOException ignored) {
        }

        //EJERCICIO 09
        GifImageView gifImageView09 = findViewById(R.id.gif09);
        try {
            InputStream stream = getAssets().open(gif09);
            byte[] bytes = IOUtils.toByteArray(stream);
            gifImageView09.setBytes(bytes);
            gifImageView09.startAnimation();
        } catch (IOException ignored) {
        }

        //EJERCICIO 10
        GifImageView gifImageView10 = findViewById(R.id.gif10);
        try {
            InputStream stream = getAssets().open(gif10);
            byte[] bytes = IOUtils.toByteArray(stream);
            gifImageView10.setBytes(bytes);
            gifImageView10.startAnimation();
        } catch (IOException ignored) {
        }

        //EJERCICIO 11
        GifImageView gifImageView11 = findViewById(R.id.gif11);
        try {
            InputStream stream = getAssets().open(gif11);
            byte[] bytes = IOUtils.toByteArray(stream);
            gifImageView11.setBytes(bytes);
            gifImageView11.startAnimation();
        } catch (IOException ignored) {
        }

        //EJERCICIO 12
        GifImageView gifImageView12 = findViewById(R.id.gif12);
        try {
            InputStream stream = getAssets().open(gif12);
            byte[] bytes = IOUtils.toByteArray(stream);
            gifImageView12.setBytes(bytes);
            gifImageView12.startAnimation();
        } catch (IOException ignored) {
        }

        //EJERCICIO 13
        GifImageView gifImageView13 = findViewById(R.id.gif13);
        try {
            InputStream stream = getAssets().open(gif13);
            byte[] bytes = IOUtils.toByteArray(stream);
            gifImageView13.setBytes(bytes);
            gifImageView13.startAnimation();
        } catch (IOException ignored) {
        }

        //EJERCICIO 14
        GifImageView gifImageView14 = findViewById(R.id.gif14);
        try {
            InputStream stream = getAssets().open(gif14);
            byte[] bytes = IOUtils.toByteArray(stream);
            gifImageView14.setBytes(bytes);
            gifImageView14.startAnimation();
        } catch (IOException ignored) {
        }

        //EJERCICIO 15
        GifImageView gifImageView15 = findViewById(R.id.gif15);
        try {
            InputStream stream = getAssets().open(gif15);
            byte[] bytes = IOUtils.toByteArray(stream);
            gifImageView15.setBytes(bytes);
            gifImageView15.startAnimation();
        } catch (IOException ignored) {
        }

        // INSERTAR TIEMPO DE EJERCICIOS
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

        //CLICKS
        final LinearLayout layoutEjer01 = findViewById(R.id.layoutEjer01);
        // Final so the anonymous listeners below may refer to them.
        final LinearLayout layoutEjer02 = findViewById(R.id.layoutEjer02);
        final LinearLayout layoutEjer03 = findViewById(R.id.layoutEjer03);
        final LinearLayout layoutEjer04 = findViewById(R.id.layoutEjer04);
        final LinearLayout layoutEjer05 = findViewById(R.id.layoutEjer05);
        final LinearLayout layoutEjer06 = findViewById(R.id.layoutEjer06);
        final LinearLayout layoutEjer07 = findViewById(R.id.layoutEjer07);
        final LinearLayout layoutEjer08 = findViewById(R.id.layoutEjer08);
        final LinearLayout layoutEjer09 = findViewById(R.id.layoutEjer09);
        final LinearLayout layoutEjer10 = findViewById(R.id.layoutEjer10);
        final LinearLayout layoutEjer11 = findViewById(R.id.layoutEjer11);
        final LinearLayout layoutEjer12 = findViewById(R.id.layoutEjer12);
        final LinearLayout layoutEjer13 = findViewById(R.id.layoutEjer13);
        final LinearLayout layoutEjer14 = findViewById(R.id.layoutEjer14);
        final LinearLayout layoutEjer15 = findViewById(R.id.layoutEjer15);
        //OPEN DETAIL
        //01
        layoutEjer01.setOnClickListener(new View.OnClickListener() {
            // Every row listener has the same shape and differs only in which slot's four values
            // it sends.
            public void onClick(View view) {
                // Both flags are set before leaving, so the next tick cancels the timer; and
                // because isPaused is already true when onPause runs, resumeCountdown stays false
                // and returning from the detail screen does not restart the countdown on its own.
                isPaused = true;
                isCanceled = true;
                // The extras "titulo", "desc", "gif" and "video" are the keys under which
                // DetailActCls gets this exercise.
                Intent i = new Intent(getApplicationContext(), DetailActCls.class);
                i.putExtra("titulo", ejercicio01);
                i.putExtra("desc", desc01);
                i.putExtra("gif", gif01);
                i.putExtra("video", video01);
                startActivity(i);
            }
        });
        //02
        layoutEjer02.setOnClickListener(new View.OnClickListener() {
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
        //03
        layoutEjer03.setOnClickListener(new View.OnClickListener() {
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
        //04
        layoutEjer04.setOnClickListener(new View.OnClickListener() {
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
        //05
        layoutEjer05.setOnClickListener(new View.OnClickListener() {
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
        //06
        layoutEjer06.setOnClickListener(new View.OnClickListener() {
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
        //07
        layoutEjer07.setOnClickListener(new View.OnClickListener() {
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
        //08
        layoutEjer08.setOnClickListener(new View.OnClickListener() {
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
        //09
        layoutEjer09.setOnClickListener(new View.OnClickListener() {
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
        //10
        layoutEjer10.setOnClickListener(new View.OnClickListener() {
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
        //11
        layoutEjer11.setOnClickListener(new View.OnClickListener() {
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
        //12
        layoutEjer12.setOnClickListener(new View.OnClickListener() {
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
        //13
        layoutEjer13.setOnClickListener(new View.OnClickListener() {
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
        //14
        layoutEjer14.setOnClickListener(new View.OnClickListener() {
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
        //15
        layoutEjer15.setOnClickListener(new View.OnClickListener() {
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

        // The countdown writes values from 100 down to 0 into this bar (timeRemaining / 100 for a
        // 10000 ms start).
        progressBar = findViewById(R.id.progressBar);
        // Rotated half a turn so the bar drains in the opposite direction of the default drawing.
        progressBar.setRotation(180);
        //Temporizador TextView
        textView = findViewById(R.id.timer);
        //Boton
        textView2 = findViewById(R.id.timer2);
        // Start label shown until a running tick clears it with an empty string.
        textView2.setText(R.string.start);
        //TTS
        ttsManager = new TTSManager();
        // Initialised with this activity before any button can queue speech.
        ttsManager.init(this);

//////////////////////BOTONES//////////////////////////////////////

        //BOTON CERRAR
        final ImageView buttonClose = findViewById(R.id.buttonClose);
        buttonClose.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // Goes through onBackPressed, so closing cancels the countdown and opens Plan2Est
                // just like the back key does.
                onBackPressed();
            }
        });

        //BOTON MENU
        final ImageView buttonMenu = findViewById(R.id.buttonMenu);
        buttonMenu.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // Leaves isPaused and isCanceled untouched, so a running countdown keeps going
                // while the menu is shown.
                new DialogMenu(Dia24.this);
            }
        });

        //BOTON EDITAR
        final ImageView buttonEditar = findViewById(R.id.buttonEditar);
        buttonEditar.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // Sets only isPaused, which stops the countdown at the next tick; since the flag
                // is set before onPause, returning from settings does not resume it on its own.
                isPaused = true;
                Intent intent = new Intent(getApplication(), UserSettingsActivity.class);
                startActivity(intent);
            }
        });

        // Assigned at the end of onCreate, yet early enough, because the listeners that read it
        // can only fire after onCreate returns.
        sharedPref = PreferenceManager.getDefaultSharedPreferences(this);

        //BOTON INFO
        final ImageView buttonInfo = findViewById(R.id.buttonInfo);
        buttonInfo.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                isPaused = true;
                // The countdown stays stopped while the info sheet is open and after it closes,
                // until the play button calls start() again.
                new DialogInfo(Dia24.this);
            }
        });

        final ImageView buttonContinuar = findViewById(R.id.continuar);
        buttonContinuar.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // One entry point for both the first start and resuming after a pause; start()
                // continues from timeRemaining.
                start();
            }
        });

        final ImageView buttonPausa = findViewById(R.id.pausa);
        buttonPausa.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // The spoken pause prompt plays only when voice is enabled; the pause itself
                // happens either way.
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }
                // The timer is not canceled here; the next tick sees the flag and cancels itself,
                // leaving timeRemaining at the last value a running tick stored.
                isPaused = true;
            }
        });

        // Hands the launching intent to onNewIntent; this class does not override it, so the
        // inherited handler receives it.
        onNewIntent(getIntent());
    }


    //METODO INICIAR
    private void start() {

        //CUENTA TIEMPO DEL TEMPORIZADOR
        isPaused = false;
        isCanceled = false;

        // Canceling any earlier timer keeps two countdowns from ticking together and both reaching
        // onFinish, which would open the routine twice.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        // Counts down from timeRemaining with a tick interval of 100 ms; the anonymous subclass
        // puts the screen updates and the jump to the routine into the callbacks.
        countDownTimer = new CountDownTimer(timeRemaining, 100) {
            @Override
            public void onTick(long milisUntilFinished) {
                // Both flags are checked on every tick, so pausing or canceling from anywhere
                // takes effect within one interval.
                if (!isPaused && !isCanceled) {
                    // Integer division truncates: 6400 ms shows as 6, and the last second shows as
                    // 0.
                    textView.setText(String.valueOf(milisUntilFinished / 1000));
                    textView2.setText("");
                    // 100 ms per step: 10000 gives 100, 6400 gives 64, 50 gives 0.
                    int progress = (int) (milisUntilFinished / 100);
                    progressBar.setProgress(progress);
                    // Saved only while running, so a paused countdown resumes from the last shown
                    // value.
                    timeRemaining = milisUntilFinished;
                } else {
                    // Stops the timer from inside; timeRemaining is not updated on this tick.
                    cancel();
                }
            }

            @Override
            public void onFinish() {
                // Keeps a timer that finishes right after a pause, back press or row tap from
                // still opening the routine.
                if (isPaused || isCanceled) return;
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getApplicationContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    // Announces the name of the first exercise, the one the routine starts with.
                    ttsManager.initQueue(ejercicio01);
                }
                // Empties the bar, because the last tick may have stopped above zero.
                progressBar.setProgress(0);
                Intent i = new Intent(Dia24.this, ActivityFrags.class);
                startActivity(i);
                //REQUIRED! TRANSITION
                overridePendingTransition(0, 0);
                // Finishes this activity and the ones below it in the task with the same affinity,
                // so back from the routine does not return to this countdown.
                finishAffinity();

            }
        }.start();

        // Spoken on every start, including the automatic restart from onResume.
        if (sharedPref.getBoolean("voz", true)) {
            ttsManager.initQueue(getResources().getString(R.string.start2));
        }
    }

////////////////////CLASE DIALOG INFO////////////////////////////

    public class DialogInfo {
        /**
         * Building and showing happen in the constructor, so `new DialogInfo(...)` is the whole
         * call; it reads the static fields set in onCreate.
         */
        DialogInfo(Context context) {
            final Dialog dialog = new Dialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            // The back key may dismiss the sheet as well as the OK button.
            dialog.setCancelable(true);
            // A transparent window background lets the layout's own background set the visible
            // shape.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.dialog_info_planes_rutina);
            // -1 and -2 are MATCH_PARENT and WRAP_CONTENT: full width, height fitted to the
            // content.
            dialog.getWindow().setLayout(-1, -2);
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            // Together with the animation style, this makes the dialog appear as a sheet at the
            // bottom of the screen.
            dialog.getWindow().setGravity(Gravity.BOTTOM);

            ((TextView) dialog.findViewById(R.id.textDia)).setText(nDia);
            ((TextView) dialog.findViewById(R.id.textPlanes)).setText(textPlanes);
            ((TextView) dialog.findViewById(R.id.textRutina)).setText(textRutina);
            ((TextView) dialog.findViewById(R.id.textDesc)).setText(textDesc);
            ((TextView) dialog.findViewById(R.id.textTimeEx)).setText(timeSerie);
            ((TextView) dialog.findViewById(R.id.textTimeRest)).setText(timePause);
            ((TextView) dialog.findViewById(R.id.textCoach)).setText(textCoach);

            ((Button) dialog.findViewById(R.id.buttonOk)).setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    // Only closes the sheet; the countdown stopped by the info button is not
                    // restarted here.
                    dialog.dismiss();
                }
            });
            dialog.show();
        }
    }

////////////////////////////   BOTON ATRAS     ////////////////////////////

    @Override
    protected void onPause() {
        // The stop is a pause and not a cancel, so onResume can tell a countdown it stopped apart
        // from one the user stopped.
        super.onPause();
        // A countdown still running stops while the screen is hidden, so it cannot open the
        // routine in the background. onResume starts it again.
        resumeCountdown = countDownTimer != null && !isPaused && !isCanceled;
        // Only a countdown stopped here is flagged; one already paused by the user or a row tap
        // stays paused after returning.
        if (resumeCountdown) isPaused = true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The flag is cleared before start() so that a second onResume without a matching onPause
        // does not start another timer.
        if (resumeCountdown) {
            resumeCountdown = false;
            // Continues from the timeRemaining of the last running tick, for example 6400 ms shown
            // as 6.
            start();
        }
    }

    @Override
    public void onBackPressed() {
        // Set before leaving so that a tick or onFinish still pending cannot open ActivityFrags
        // after the user has gone back.
        isCanceled = true;
        finish();
        // Always opens the plan screen rather than returning to whatever was below, whichever way
        // the user left.
        startActivity(new Intent(this, Plan2Est.class));
    }

}
