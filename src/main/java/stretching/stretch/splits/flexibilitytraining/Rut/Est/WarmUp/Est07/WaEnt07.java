/*
 * Builds the screen for a fixed fifteen-exercise stretching routine and runs a short countdown
 * before the routine starts. onCreate fills public static fields with each exercise's name,
 * description, GIF asset name and video value, then binds them to the tiles, loads the animated
 * GIFs from assets and wires every button. A tile tap opens DetailActCls for that exercise, while
 * the continue button calls start, which runs a CountDownTimer from timeRemaining and, when it
 * finishes, opens ActivityFrags and closes this task's activities. The isPaused and isCanceled
 * flags are shared by the timer callbacks, the click handlers and the lifecycle methods; setting
 * either one stops the countdown at its next tick and keeps onFinish from navigating.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Est.WarmUp.Est07;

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
import stretching.stretch.splits.flexibilitytraining.Rut.Est.WarmUp.Est07.w.ActivityFrags;
import stretching.stretch.splits.flexibilitytraining.Rut.Est.WarmUp.WarmUpAct;
import stretching.stretch.splits.flexibilitytraining.Videos;

public class WaEnt07 extends AppCompatActivity {

    private ProgressBar progressBar;
    private TextView textView;
    private TextView textView2;
    /**
     * Created and initialised in onCreate; every spoken cue goes through initQueue and is gated by
     * the "voz" preference, which counts as true when unset.
     */
    private TTSManager ttsManager = null;
    /**
     * Set by the pause, info and settings buttons, by tile taps and by onPause; only start clears
     * it. While true, the next onTick cancels the timer and onFinish returns without navigating.
     */
    private boolean isPaused = false;
    /**
     * Set by tile taps and onBackPressed, when the user leaves this screen; it stops the timer
     * exactly like isPaused, and start clears it too.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left on the countdown, 10000 = 10 seconds at first. Each active tick overwrites
     * it, so after a pause a new timer resumes from the last value, e.g. 6400 ms, which showed
     * "6".
     */
    private long timeRemaining = 10000;
    /**
     * The running timer, if any. It stays non-null after it is cancelled or finishes, which is why
     * onPause checks the flags as well.
     */
    private CountDownTimer countDownTimer;
    /**
     * Set in onPause only when a timer was actually running, and consumed once in onResume to
     * restart it.
     */
    private boolean resumeCountdown = false;
    /**
     * Default shared preferences, read for "voz" (spoken cues) and "pito" (whistle); both count as
     * true when unset.
     */
    private SharedPreferences sharedPref;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRequestedOrientation (ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_clase);

        // set the imagen
        imagenFondo = R.drawable.clases_06;

        // These are resource ids, not text; setText(int) resolves them to strings, and DialogInfo
        // reads the same ids later.
        textTitulo= R.string.est_preWorkout_07;
        textDesc = R.string.Desc_estiramientoa;
        textCoach = R.string.est_plans_03_coach;

        ImageView image = (ImageView) findViewById(R.id.image);
        image.setImageResource(imagenFondo);

        TextView rutina = findViewById(R.id.titulo);
        rutina.setText(textTitulo);

        TextView desc = findViewById(R.id.desc);
        desc.setText(textDesc);

        // set timer exercise & pause
        timeSerie = "30";
        // timeSerie and timePause are display strings only: they appear on every tile and in
        // DialogInfo, while the countdown run by start uses timeRemaining.
        timePause = "15";

        // set exercises
        ejercicio01 = getResources().getString(R.string.est_59);
        // Each slot gets four values: a localised name and description, the file name of a GIF
        // under assets, and a Videos value passed on as the "video" extra.
        desc01 = getResources().getString(R.string.Desc_est_59);
        gif01 = "est_59.gif";
        video01= Videos.est_59;

        ejercicio02 = getResources().getString(R.string.est_61);
        desc02 = getResources().getString(R.string.Desc_est_61);
        gif02 = "est_61.gif";
        video02= Videos.est_61;

        ejercicio03 = getResources().getString(R.string.est_49);
        desc03 = getResources().getString(R.string.Desc_est_49);
        gif03 = "est_49.gif";
        video03= Videos.est_49;

        ejercicio04 = getResources().getString(R.string.est_40);
        desc04 = getResources().getString(R.string.Desc_est_40);
        gif04 = "est_40.gif";
        video04= Videos.est_40;

        ejercicio05 = getResources().getString(R.string.est_63);
        desc05 = getResources().getString(R.string.Desc_est_63);
        gif05 = "est_63.gif";
        video05= Videos.est_63;

        ejercicio06 = getResources().getString(R.string.est_06);
        desc06 = getResources().getString(R.string.Desc_est_06);
        gif06 = "est_06.gif";
        video06= Videos.est_06;

        ejercicio07 = getResources().getString(R.string.est_73);
        desc07 = getResources().getString(R.string.Desc_est_73);
        gif07 = "est_73.gif";
        video07= Videos.est_73;

        ejercicio08 = getResources().getString(R.string.est_74);
        desc08 = getResources().getString(R.string.Desc_est_74);
        gif08 = "est_74.gif";
        video08= Videos.est_74;

        ejercicio09 = getResources().getString(R.string.z11);
        desc09 = getResources().getString(R.string.Desc_z11);
        gif09 = "z11.gif";
        video09= Videos.z11;

        ejercicio10 = getResources().getString(R.string.z02);
        desc10 = getResources().getString(R.string.Desc_z02);
        gif10 = "z02.gif";
        video10= Videos.z02;

        ejercicio11 = getResources().getString(R.string.z03);
        desc11 = getResources().getString(R.string.Desc_z03);
        gif11 = "z03.gif";
        video11= Videos.z03;

        ejercicio12 = getResources().getString(R.string.est_14);
        desc12 = getResources().getString(R.string.Desc_est_14);
        gif12 = "est_14.gif";
        video12= Videos.est_14;

        ejercicio13 = getResources().getString(R.string.est_04);
        desc13 = getResources().getString(R.string.Desc_est_04);
        gif13 = "est_04.gif";
        video13= Videos.est_04;

        // Slot 14 uses the same exercise as slot 06, and slot 15 the same as slot 05, so those
        // pairs show the same name, GIF and video.
        ejercicio14 = getResources().getString(R.string.est_06);
        desc14 = getResources().getString(R.string.Desc_est_06);
        gif14 = "est_06.gif";
        video14= Videos.est_06;

        ejercicio15 = getResources().getString(R.string.est_63);
        desc15 = getResources().getString(R.string.Desc_est_63);
        gif15 = "est_63.gif";
        video15= Videos.est_63;

        // set exercise text & image
        TextView text01 = findViewById(R.id.text01);
        // Slot numbers line up across ids and fields: text01 shows ejercicio01, text02 shows
        // ejercicio02, and so on to 15.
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

        // GIF
        GifImageView gif01 = findViewById(R.id.gif01);
        try {
            // The local GifImageView named gif01 hides the static String of the same name, so the
            // asset name must be reached as WaEnt07.gif01. The whole file is read into memory and
            // handed to the view as bytes; if the asset is missing or unreadable the IOException
            // is swallowed and only that tile stays without animation.
            byte[] bytes = IOUtils.toByteArray(getAssets().open(WaEnt07.gif01));
            gif01.setBytes(bytes);
            gif01.startAnimation();
        } catch (IOException ignored) {
        }

        GifImageView gif02 = findViewById(R.id.gif02);
        try {
            byte[] bytes = IOUtils.toByteArray(getAssets().open(WaEnt07.gif02));
            gif02.setBytes(bytes);
            gif02.startAnimation();
        } catch (IOException ignored) {
        }


        GifImageView gif03 = findViewById(R.id.gif03);
        try {
            byte[] bytes = IOUtils.toByteArray(getAssets().open(WaEnt07.gif03));
            gif03.setBytes(bytes);
            gif03.startAnimation();
        } catch (IOException ignored) {
        }

        GifImageView gif04 = findViewById(R.id.gif04);
        try {
            byte[] bytes = IOUtils.toByteArray(getAssets().open(WaEnt07.gif04));
            gif04.setBytes(bytes);
            gif04.startAnimation();
        } catch (IOException ignored) {
        }


        GifImageView gif05 = findViewById(R.id.gif05);
        try {
            byte[] bytes = IOUtils.toByteArray(getAssets().open(WaEnt07.gif05));
            gif05.setBytes(bytes);
            gif05.startAnimation();
        } catch (IOException ignored) {
        }

        GifImageView gif06 = findViewById(R.id.gif06);
        try {
            byte[] bytes = IOUtils.toByteArray(getAssets().open(WaEnt07.gif06));
            gif06.setBytes(bytes);
            gif06.startAnimation();
        } catch (IOException ignored) {
        }


        GifImageView gif07 = findViewById(R.id.gif07);
        try {
            byte[] bytes = IOUtils.toByteArray(getAssets().open(WaEnt07.gif07));
            gif07.setBytes(bytes);
            gif07.startAnimation();
        } catch (IOException ignored) {
        }

        GifImageView gif08 = findViewById(R.id.gif08);
        try {
            byte[] bytes = IOUtils.toByteArray(getAssets().open(WaEnt07.gif08));
            gif08.setBytes(bytes);
            gif08.startAnimation();
        } catch (IOException ignored) {
        }

        GifImageView gif09 = findViewById(R.id.gif09);
        try {
            byte[] bytes = IOUtils.toByteArray(getAssets().open(WaEnt07.gif09));
            gif09.setBytes(bytes);
            gif09.startAnimation();
        } catch (IOException ignored) {
        }

        GifImageView gif10 = findViewById(R.id.gif10);
        try {
            byte[] bytes = IOUtils.toByteArray(getAssets().open(WaEnt07.gif10));
            gif10.setBytes(bytes);
            gif10.startAnimation();
        } catch (IOException ignored) {
        }


        GifImageView gif11 = findViewById(R.id.gif11);
        try {
            byte[] bytes = IOUtils.toByteArray(getAssets().open(WaEnt07.gif11));
            gif11.setBytes(bytes);
            gif11.startAnimation();
        } catch (IOException ignored) {
        }

        GifImageView gif12 = findViewById(R.id.gif12);
        try {
            byte[] bytes = IOUtils.toByteArray(getAssets().open(WaEnt07.gif12));
            gif12.setBytes(bytes);
            gif12.startAnimation();
        } catch (IOException ignored) {
        }

        GifImageView gif13 = findViewById(R.id.gif13);
        try {
            byte[] bytes = IOUtils.toByteArray(getAssets().open(WaEnt07.gif13));
            gif13.setBytes(bytes);
            gif13.startAnimation();
        } catch (IOException ignored) {
        }


        GifImageView gif14 = findViewById(R.id.gif14);
        try {
            byte[] bytes = IOUtils.toByteArray(getAssets().open(WaEnt07.gif14));
            gif14.setBytes(bytes);
            gif14.startAnimation();
        } catch (IOException ignored) {
        }

        GifImageView gif15 = findViewById(R.id.gif15);
        try {
            // Same pattern as the blocks above for slot 15; a failure here still lets the rest of
            // onCreate run.
            byte[] bytes = IOUtils.toByteArray(getAssets().open(WaEnt07.gif15));
            gif15.setBytes(bytes);
            gif15.startAnimation();
        } catch (IOException ignored) {
        }

        TextView timer01 = findViewById(R.id.secs01);
        // All fifteen tiles show the same per-exercise time, timeSerie, rather than a value per
        // slot.
        timer01.setText(timeSerie);

        TextView timer02 = findViewById(R.id.secs02);
        timer02.setText(timeSerie);

        TextView timer03 = findViewById(R.id.secs03);
        timer03.setText(timeSerie);

        TextView timer04 = findViewById(R.id.secs04);
        timer04.setText(timeSerie);

        TextView timer05 = findViewById(R.id.secs05);
        timer05.setText(timeSerie);

        TextView timer06 = findViewById(R.id.secs06);
        timer06.setText(timeSerie);

        TextView timer07 = findViewById(R.id.secs07);
        timer07.setText(timeSerie);

        TextView timer08 = findViewById(R.id.secs08);
        timer08.setText(timeSerie);

        TextView timer09 = findViewById(R.id.secs09);
        timer09.setText(timeSerie);

        TextView timer10 = findViewById(R.id.secs10);
        timer10.setText(timeSerie);

        TextView timer11 = findViewById(R.id.secs11);
        timer11.setText(timeSerie);

        TextView timer12 = findViewById(R.id.secs12);
        timer12.setText(timeSerie);

        TextView timer13 = findViewById(R.id.secs13);
        timer13.setText(timeSerie);

        TextView timer14 = findViewById(R.id.secs14);
        timer14.setText(timeSerie);

        TextView timer15 = findViewById(R.id.secs15);
        timer15.setText(timeSerie);

        // The fifteen tile layouts; each one is made clickable below to open that slot's details.
        LinearLayout square01 = findViewById(R.id.layoutEjer01);
        LinearLayout square02 = findViewById(R.id.layoutEjer02);
        LinearLayout square03 = findViewById(R.id.layoutEjer03);
        LinearLayout square04 = findViewById(R.id.layoutEjer04);
        LinearLayout square05 = findViewById(R.id.layoutEjer05);
        LinearLayout square06 = findViewById(R.id.layoutEjer06);
        LinearLayout square07 = findViewById(R.id.layoutEjer07);
        LinearLayout square08 = findViewById(R.id.layoutEjer08);
        LinearLayout square09 = findViewById(R.id.layoutEjer09);
        LinearLayout square10  = findViewById(R.id.layoutEjer10);
        LinearLayout square11  = findViewById(R.id.layoutEjer11);
        LinearLayout square12  = findViewById(R.id.layoutEjer12);
        LinearLayout square13  = findViewById(R.id.layoutEjer13);
        LinearLayout square14  = findViewById(R.id.layoutEjer14);
        LinearLayout square15  = findViewById(R.id.layoutEjer15);

        square01.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Setting both flags stops a running countdown at its next tick and keeps its
                // onFinish from opening the routine while the detail screen is shown. Because the
                // flags are already true when onPause runs, resumeCountdown stays false, so coming
                // back leaves the countdown stopped until continue is pressed.
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", ejercicio01);
                intent.putExtra("desc", desc01);
                // The "gif" extra is the asset file name, not the bytes already loaded here, so
                // DetailActCls receives the same four static values this tile displays.
                intent.putExtra("gif", WaEnt07.gif01);
                intent.putExtra("video", video01);
                startActivity(intent);
            }
        });


        square02.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", ejercicio02);
                intent.putExtra("desc", desc02);
                intent.putExtra("gif", WaEnt07.gif02);
                intent.putExtra("video", video02);
                startActivity(intent);
            }
        });


        square03.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", ejercicio03);
                intent.putExtra("desc", desc03);
                intent.putExtra("gif", WaEnt07.gif03);
                intent.putExtra("video", video03);
                startActivity(intent);
            }
        });

        square04.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", ejercicio04);
                intent.putExtra("desc", desc04);
                intent.putExtra("gif", WaEnt07.gif04);
                intent.putExtra("video", video04);
                startActivity(intent);
            }
        });

        square05.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", ejercicio05);
                intent.putExtra("desc", desc05);
                intent.putExtra("gif", WaEnt07.gif05);
                intent.putExtra("video", video05);
                startActivity(intent);
            }
        });

        square06.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", ejercicio06);
                intent.putExtra("desc", desc06);
                intent.putExtra("gif", WaEnt07.gif06);
                intent.putExtra("video", video06);
                startActivity(intent);
            }
        });


        square07.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", ejercicio07);
                intent.putExtra("desc", desc07);
                intent.putExtra("gif", WaEnt07.gif07);
                intent.putExtra("video", video07);
                startActivity(intent);
            }
        });


        square08.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", ejercicio08);
                intent.putExtra("desc", desc08);
                intent.putExtra("gif", WaEnt07.gif08);
                intent.putExtra("video", video08);
                startActivity(intent);
            }
        });

        square09.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", ejercicio09);
                intent.putExtra("desc", desc09);
                intent.putExtra("gif", WaEnt07.gif09);
                intent.putExtra("video", video09);
                startActivity(intent);
            }
        });

        square10.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", ejercicio10);
                intent.putExtra("desc", desc10);
                intent.putExtra("gif", WaEnt07.gif10);
                intent.putExtra("video", video10);
                startActivity(intent);
            }
        });


        square11.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", ejercicio11);
                intent.putExtra("desc", desc11);
                intent.putExtra("gif", WaEnt07.gif11);
                intent.putExtra("video", video11);
                startActivity(intent);
            }
        });

        square12.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", ejercicio12);
                intent.putExtra("desc", desc12);
                intent.putExtra("gif", WaEnt07.gif12);
                intent.putExtra("video", video12);
                startActivity(intent);
            }
        });

        square13.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", ejercicio13);
                intent.putExtra("desc", desc13);
                intent.putExtra("gif", WaEnt07.gif13);
                intent.putExtra("video", video13);
                startActivity(intent);
            }
        });

        square14.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", ejercicio14);
                intent.putExtra("desc", desc14);
                intent.putExtra("gif", WaEnt07.gif14);
                intent.putExtra("video", video14);
                startActivity(intent);
            }
        });

        square15.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same steps as tile 01, for slot 15's values.
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", ejercicio15);
                intent.putExtra("desc", desc15);
                intent.putExtra("gif", WaEnt07.gif15);
                intent.putExtra("video", video15);
                startActivity(intent);
            }
        });


        progressBar = findViewById(R.id.progressBar);
        // Rotated 180 degrees, the bar is drawn flipped while progress falls from 100 toward 0
        // over the 10-second countdown.
        progressBar.setRotation(180);
        textView = findViewById(R.id.timer);

        textView2 = findViewById(R.id.timer2);
        // The start prompt stays until the first active tick clears it.
        textView2.setText(R.string.start);

        ttsManager = new TTSManager();
        // Initialised here with this activity before any listener can queue speech.
        ttsManager.init(this);

        ImageView buttonClose = (ImageView) findViewById(R.id.buttonClose);
        buttonClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closing goes through onBackPressed, so it also cancels the countdown and returns
                // to WarmUpAct.
                onBackPressed();
            }

        });

        ImageView buttonMenu = (ImageView) findViewById(R.id.buttonMenu);
        buttonMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The menu does not touch the flags, so a running countdown keeps going while it
                // is open.
                new  DialogMenu(WaEnt07.this);
            }

        });

        ImageView buttonEditar = (ImageView) findViewById(R.id.buttonEditar);
        buttonEditar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only isPaused is set, which is already true when onPause runs, so onResume will
                // not restart the timer; after settings the user must press continue.
                isPaused = true;
                Intent intent = new Intent(getApplication(), UserSettingsActivity.class);
                startActivity(intent);
            }

        });

        // Assigned before any of the listeners or timer callbacks that query it can run.
        sharedPref = PreferenceManager.getDefaultSharedPreferences(this);

        ImageView buttonInfo = (ImageView) findViewById(R.id.buttonInfo);
        buttonInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The countdown stops at its next tick; dismissing the dialog does not resume it,
                // so continue must be pressed.
                isPaused = true;
                // The constructor builds and shows the dialog itself; the object is not kept.
                DialogInfo dialogInfo = new DialogInfo(WaEnt07.this);
            }
        });

        ImageView continuar2 = (ImageView) findViewById(R.id.continuar);
        continuar2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // start resumes from timeRemaining, so the first press counts from 10 s and a
                // later press continues from where pause left it.
                start();
            }
        });

        ImageView pause2 = (ImageView) findViewById(R.id.pausa);
        pause2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (sharedPref.getBoolean("voz", true)) {
                    // The cue is queued before the flag is set; the timer notices isPaused on its
                    // next tick.
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }
                isPaused = true;
            }
        });

        onNewIntent(getIntent());
    }

    /**
     * Starts or resumes the pre-routine countdown. Clearing both flags first is required: onTick
     * cancels the timer whenever either is true, so a leftover flag would stop the new timer at
     * its first tick.
     */
    private void start() {

        isPaused = false;
        isCanceled = false;

        // Without this, pressing continue twice would leave two timers both updating the views and
        // both calling onFinish.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        // Counts down from whatever remains, with a tick every 100 ms.
        countDownTimer = new CountDownTimer(timeRemaining, 100) {
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    // Integer division truncates: 9950 ms shows "9" and 950 ms shows "0", so the
                    // number reads 0 during the last second before onFinish.
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    textView2.setText("");
                    // One progress unit per 100 ms: 10000 ms gives 100, 6400 ms gives 64.
                    int progress = (int) (millisUntilFinished / 100);
                    progressBar.setProgress(progress);

                    // Saved only on active ticks, so after a pause timeRemaining holds the last
                    // value shown and start resumes from it.
                    timeRemaining = millisUntilFinished;
                } else {
                    // Either flag means the user paused or left; the timer cancels itself instead
                    // of updating, and timeRemaining keeps its last value.
                    cancel();
                }
            }

            public void onFinish() {
                // A finish that arrives after a pause or leaving must not play sounds or launch
                // the routine.
                if (isPaused || isCanceled) return;

                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getApplicationContext());
                }


                if (sharedPref.getBoolean("voz", true)) {
                    // Announces the first exercise's name as the routine begins.
                    ttsManager.initQueue(ejercicio01);
                }

                progressBar.setProgress(0);
                // ActivityFrags is started without extras.
                Intent intent = new Intent(WaEnt07.this, ActivityFrags.class);
                startActivity(intent);
                // Zero for both animations makes the switch to the routine instant.
                overridePendingTransition(0,0);
                // finishAffinity closes this activity and those below it in the task with the same
                // affinity, so going back from the routine does not land on this countdown.
                finishAffinity();
            }
        }.start();

        // The start cue is queued on every call, including resumes after a pause, right after the
        // timer begins.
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
        if (resumeCountdown) {
            // Cleared before start so one hide-and-show cycle restarts the timer only once.
            resumeCountdown = false;
            start();
        }
    }

    @Override
    public void onBackPressed() {
        // isCanceled makes the running countdown cancel at its next tick and blocks onFinish, so
        // no routine opens after leaving. super is not called; finish closes this screen and
        // WarmUpAct is started explicitly.
        isCanceled = true;
        finish();
        Intent intent = new Intent(this, WarmUpAct.class);
        startActivity(intent);
    }

    /**
     * Inner class whose constructor builds, fills and shows a dialog with the routine's title,
     * description, exercise and rest times and coach text; it reads the static fields, so it
     * relies on onCreate having assigned them.
     */
    public class DialogInfo {
        DialogInfo(Context c) {
            final Dialog dialog = new Dialog(c);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            // Cancelable, so back or a tap outside closes it as well as the OK button.
            dialog.setCancelable(true);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.dialog_info);
            // Full width and as tall as its content, anchored to the bottom with the
            // DialogAnimation style.
            dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            dialog.getWindow().setGravity(Gravity.BOTTOM);

            TextView rutina = dialog.findViewById(R.id.textRutina);
            // textTitulo, textDesc and textCoach are resource ids resolved by setText(int);
            // timeSerie and timePause below are plain strings.
            rutina.setText(textTitulo);

            TextView desc = dialog.findViewById(R.id.textDesc);
            desc.setText(textDesc);

            TextView timeDialog = dialog.findViewById(R.id.textTimeEx);
            timeDialog.setText(timeSerie);

            TextView timePausa = dialog.findViewById(R.id.textTimeRest);
            timePausa.setText(timePause);

            TextView coach = dialog.findViewById(R.id.textCoach);
            coach.setText(textCoach);


            Button buttonOk = dialog.findViewById(R.id.buttonOk);
            buttonOk.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Dismissing only closes the dialog; the countdown stopped by the info button
                    // stays stopped.
                    dialog.dismiss();
                }
            });
            dialog.show();
        }
    }

    /**
     * Slot 01's data. These fields are public and static, so they are reassigned on every
     * onCreate, stay null until the first one, and can be read by any class without a reference to
     * this activity.
     */
    public static String ejercicio01;
    public static String desc01;
    /**
     * Asset file name opened with getAssets().open and passed as the "gif" extra.
     */
    public static String gif01;
    /**
     * Holds the Videos value passed as the "video" extra.
     */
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
     * Slot 15 holds the same exercise as slot 05.
     */
    public static String ejercicio15;
    public static String desc15;
    public static String gif15;
    public static String video15;

    // set titulo desc, timers etc...
    public static int imagenFondo;
    /**
     * String resource ids for the title, description and coach text; imagenFondo above is a
     * drawable id.
     */
    public static int textTitulo;
    public static int textDesc;
    public static int textCoach;
    /**
     * Seconds as text, "30" and "15" after onCreate; they are only displayed and do not drive the
     * countdown.
     */
    public static String timeSerie;
    public static String timePause;

}
