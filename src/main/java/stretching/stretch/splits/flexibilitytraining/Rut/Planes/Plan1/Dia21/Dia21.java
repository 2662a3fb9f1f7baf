/*
 * Shows the day 21 stretching routine screen. onCreate fills static fields with the day, the
 * routine texts and fifteen exercise slots (name, description, asset GIF, video), then binds them
 * to list rows, GIF views and duration labels. A countdown that begins at ten seconds is started
 * by the start button and drives a rotated progress bar and a seconds label. When it runs out it
 * plays a whistle and speech, depending on the "pito" and "voz" preferences, opens ActivityFrags
 * and calls finishAffinity(). The isPaused and isCanceled flags are shared by the click handlers,
 * the lifecycle callbacks and the timer callbacks: setting either one makes the next tick cancel
 * the timer while timeRemaining keeps the time left, so start() resumes from there.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan1.Dia21;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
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
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan1.Dia21.frags.ActivityFrags;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan1.Plan1Est;
import stretching.stretch.splits.flexibilitytraining.Videos;

public class Dia21 extends AppCompatActivity {

    /**
     * The day label and the resource ids below are static. They are written in onCreate and read
     * back by DialogInfo, so they hold whatever the most recently created Dia21 instance set.
     */
    public static String nDia;
    /**
     * imagenFondo is a drawable id. The text fields are string resource ids, which is why they are
     * later passed to the setText(int) overload rather than to setText with a String.
     */
    public static int imagenFondo;
    public static int textPlanes;
    public static int textDia;
    public static int textRutina;
    public static int textCoach;
    public static int textDesc;
    /**
     * Speech helper, created and initialised with this activity in onCreate. Every spoken prompt
     * on this screen goes through its initQueue.
     */
    private TTSManager ttsManager = null;
    private ProgressBar progressBar;
    private TextView textView, textView2;
    /**
     * Set by the pause, info and settings buttons, by row taps and by onPause. Any running tick
     * that sees it cancels the timer.
     */
    private boolean isPaused = false;
    /**
     * Set by row taps and by back. Like isPaused, it stops the timer on the next tick and makes
     * onFinish return early.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left in the countdown, starting at 10000 (10 s). Each running tick overwrites
     * it, so the new timer built in start() continues from the last value instead of restarting;
     * paused at 6400, the next start counts down from 6400.
     */
    private long timeRemaining = 10000;
    private CountDownTimer countDownTimer;
    /**
     * True only when onPause interrupted a timer that was really running. onResume consumes it
     * once.
     */
    private boolean resumeCountdown = false;
    private SharedPreferences sharedPref;
    /**
     * Fifteen exercise slots, each with a name, a description, a GIF file name under assets and a
     * video value. timeSerie and timePause are second counts kept as strings because they are only
     * ever displayed.
     */
    public static String timeSerie, timePause, ejercicio01, ejercicio02, ejercicio03, ejercicio04, ejercicio05, ejercicio06, ejercicio07,
            ejercicio08, ejercicio09, ejercicio10, ejercicio11, ejercicio12, ejercicio13, ejercicio14, ejercicio15, desc01, desc02,
            desc03, desc04, desc05,desc06, desc07, desc08, desc09, desc10,desc11, desc12, desc13, desc14, desc15, gif01, gif02, gif03,
            gif04, gif05, gif06, gif07, gif08, gif09, gif10, gif11, gif12, gif13, gif14, gif15,
            video01, video02, video03, video04, video05, video06, video07, video08, video09, video10, video11, video12, video13, video14, video15;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Locks the screen to portrait.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_clase_est_planes);

        // The day and routine values are set before the views and DialogInfo read them.
        nDia = "21";
        textDia = R.string.dia21;
        textRutina = R.string.est_musc_01;
        textCoach = R.string.est_flexibility;
        textDesc = R.string.Desc_estiramientoa;
        textPlanes = R.string.est_plans_01;
        imagenFondo = R.drawable.est_plans_01;
        ((ImageView) findViewById(R.id.image)).setImageResource(imagenFondo);
        ((TextView) findViewById(R.id.titulo)).setText(textRutina);
        ((TextView) findViewById(R.id.desc)).setText(textDesc);
        ((TextView) findViewById(R.id.textDia)).setText(nDia);

        // 30 seconds of work and 15 of rest, used only as label text under each row and in the
        // info dialog. The countdown on this screen runs on timeRemaining instead.
        timeSerie = "30";
        timePause = "15";

        // Each slot takes its name and description from string resources, its GIF file name from
        // assets and its video from Videos. All four go to DetailActCls together, so they must
        // describe the same exercise.
        ejercicio01 = getResources().getString(R.string.est_69);
        desc01 = getResources().getString(R.string.Desc_est_69);
        gif01 = "est_69.gif";
        video01 = Videos.est_69;

        ejercicio02 = getResources().getString(R.string.est_63);
        desc02 = getResources().getString(R.string.Desc_est_63);
        gif02 = "est_63.gif";
        video02 = Videos.est_63;

        ejercicio03 = getResources().getString(R.string.est_75);
        desc03 = getResources().getString(R.string.Desc_est_75);
        gif03 = "est_75.gif";
        video03 = Videos.est_75;

        ejercicio04 = getResources().getString(R.string.est_76);
        desc04 = getResources().getString(R.string.Desc_est_76);
        gif04 = "est_76.gif";
        video04 = Videos.est_76;

        ejercicio05 = getResources().getString(R.string.est_19);
        desc05 = getResources().getString(R.string.Desc_est_19);
        gif05 = "est_19.gif";
        video05 = Videos.est_19;

        ejercicio06 = getResources().getString(R.string.est_20);
        desc06 = getResources().getString(R.string.Desc_est_20);
        gif06 = "est_20.gif";
        video06 = Videos.est_20;

        ejercicio07 = getResources().getString(R.string.est_10);
        desc07 = getResources().getString(R.string.Desc_est_10);
        gif07 = "est_10.gif";
        video07 = Videos.est_10;

        ejercicio08 = getResources().getString(R.string.est_11);
        desc08 = getResources().getString(R.string.Desc_est_11);
        gif08 = "est_11.gif";
        video08 = Videos.est_11;

        ejercicio09 = getResources().getString(R.string.est_26);
        desc09 = getResources().getString(R.string.Desc_est_26);
        gif09 = "est_26.gif";
        video09 = Videos.est_26;

        ejercicio10 = getResources().getString(R.string.est_27);
        desc10 = getResources().getString(R.string.Desc_est_27);
        gif10 = "est_27.gif";
        video10 = Videos.est_27;

        ejercicio11 = getResources().getString(R.string.est_02);
        desc11 = getResources().getString(R.string.Desc_est_02);
        gif11 = "est_02.gif";
        video11 = Videos.est_02;

        // Slots 12 and 13 reuse the exercises of slots 09 and 10, and slot 15 reuses slot 01.
        // Changing one of them does not change its twin.
        ejercicio12 = getResources().getString(R.string.est_26);
        desc12 = getResources().getString(R.string.Desc_est_26);
        gif12 = "est_26.gif";
        video12 = Videos.est_26;

        ejercicio13 = getResources().getString(R.string.est_27);
        desc13 = getResources().getString(R.string.Desc_est_27);
        gif13 = "est_27.gif";
        video13 = Videos.est_27;

        ejercicio14 = getResources().getString(R.string.est_14);
        desc14 = getResources().getString(R.string.Desc_est_14);
        gif14 = "est_14.gif";
        video14 = Videos.est_14;

        ejercicio15 = getResources().getString(R.string.est_69);
        desc15 = getResources().getString(R.string.Desc_est_69);
        gif15 = "est_69.gif";
        video15 = Videos.est_69;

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

        // The whole GIF asset is read into a byte array and handed to the view, which then starts
        // animating. An IOException, for instance when the named file is not in assets, is
        // swallowed: that row just shows no animation and the rest of the screen still loads.
        GifImageView gifImageView01 = findViewById(R.id.gif01);
        try {
            byte[] bytes01 = IOUtils.toByteArray(getAssets().open(gif01));
            gifImageView01.setBytes(bytes01);
            gifImageView01.startAnimation();
        } catch (IOException ignored) {
        }

        GifImageView gifImageView02 = findViewById(R.id.gif02);
        try {
            byte[] bytes02 = IOUtils.toByteArray(getAssets().open(gif02));
            gifImageView02.setBytes(bytes02);
            gifImageView02.startAnimation();
        } catch (IOException ignored) {
        }

        GifImageView gifImageView03 = findViewById(R.id.gif03);
        try {
            byte[] bytes03 = IOUtils.toByteArray(getAssets().open(gif03));
            gifImageView03.setBytes(bytes03);
            gifImageView03.startAnimation();
        } catch (IOException ignored) {
        }

        GifImageView gifImageView04 = findViewById(R.id.gif04);
        try {
            byte[] bytes04 = IOUtils.toByteArray(getAssets().open(gif04));
            gifImageView04.setBytes(bytes04);
            gifImageView04.startAnimation();
        } catch (IOException ignored) {
        }

        GifImageView gifImageView05 = findViewById(R.id.gif05);
        try {
            byte[] bytes05 = IOUtils.toByteArray(getAssets().open(gif05));
            gifImageView05.setBytes(bytes05);
            gifImageView05.startAnimation();
        } catch (IOException ignored) {
        }

        GifImageView gifImageView06 = findViewById(R.id.gif06);
        try {
            byte[] bytes06 = IOUtils.toByteArray(getAssets().open(gif06));
            gifImageView06.setBytes(bytes06);
            gifImageView06.startAnimation();
        } catch (IOException ignored) {
        }

        GifImageView gifImageView07 = findViewById(R.id.gif07);
        try {
            byte[] bytes07 = IOUtils.toByteArray(getAssets().open(gif07));
            gifImageView07.setBytes(bytes07);
            gifImageView07.startAnimation();
        } catch (IOException ignored) {
        }

        GifImageView gifImageView08 = findViewById(R.id.gif08);
        try {
            byte[] bytes08 = IOUtils.toByteArray(getAssets().open(gif08));
            gifImageView08.setBytes(bytes08);
            gifImageView08.startAnimation();
        } catch (IOException ignored) {
        }

        GifImageView gifImageView09 = findViewById(R.id.gif09);
        try {
            byte[] bytes09 = IOUtils.toByteArray(getAssets().open(gif09));
            gifImageView09.setBytes(bytes09);
            gifImageView09.startAnimation();
        } catch (IOException ignored) {
        }

        GifImageView gifImageView10 = findViewById(R.id.gif10);
        try {
            byte[] bytes10 = IOUtils.toByteArray(getAssets().open(gif10));
            gifImageView10.setBytes(bytes10);
            gifImageView10.startAnimation();
        } catch (IOException ignored) {
        }

        GifImageView gifImageView11 = findViewById(R.id.gif11);
        try {
            byte[] bytes11 = IOUtils.toByteArray(getAssets().open(gif11));
            gifImageView11.setBytes(bytes11);
            gifImageView11.startAnimation();
        } catch (IOException ignored) {
        }

        GifImageView gifImageView12 = findViewById(R.id.gif12);
        try {
            byte[] bytes = IOUtils.toByteArray(getAssets().open(gif12));
            gifImageView12.setBytes(bytes);
            gifImageView12.startAnimation();
        } catch (IOException ignored) {
        }

        GifImageView gifImageView13 = findViewById(R.id.gif13);
        try {
            byte[] bytes13 = IOUtils.toByteArray(getAssets().open(gif13));
            gifImageView13.setBytes(bytes13);
            gifImageView13.startAnimation();
        } catch (IOException ignored) {
        }

        GifImageView gifImageView14 = findViewById(R.id.gif14);
        try {
            byte[] bytes14 = IOUtils.toByteArray(getAssets().open(gif14));
            gifImageView14.setBytes(bytes14);
            gifImageView14.startAnimation();
        } catch (IOException ignored) {
        }

        GifImageView gifImageView15 = findViewById(R.id.gif15);
        try {
            byte[] bytes15 = IOUtils.toByteArray(getAssets().open(gif15));
            gifImageView15.setBytes(bytes15);
            gifImageView15.startAnimation();
        } catch (IOException ignored) {
        }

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

        // Every row opens the detail screen for its own slot. The fifteen handlers below differ
        // only in which slot they send.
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

        // Both flags are set before leaving, so a running tick cancels the timer. onPause then
        // sees the flags and leaves resumeCountdown false, which means that after coming back from
        // the detail screen the countdown stays stopped until start is pressed, and it resumes
        // from timeRemaining.
        layoutEjer01.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                // The extras travel under the keys "titulo", "desc", "gif" and "video". The
                // application context is used, so the intent carries no reference to this
                // activity.
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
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
            public void onClick(View view) {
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
            public void onClick(View view) {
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
            public void onClick(View view) {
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
            public void onClick(View view) {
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
            public void onClick(View view) {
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
            public void onClick(View view) {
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
            public void onClick(View view) {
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
            public void onClick(View view) {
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
            public void onClick(View view) {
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
            public void onClick(View view) {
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
            public void onClick(View view) {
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
            public void onClick(View view) {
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
            public void onClick(View view) {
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

        // The bar is turned half a turn, so it is drawn mirrored and shrinks toward the opposite
        // end as progress falls.
        progressBar = findViewById(R.id.progressBar);
        progressBar.setRotation(180);
        textView = findViewById(R.id.timer);
        textView2 = findViewById(R.id.timer2);
        // Shows the start prompt until the first running tick clears it.
        textView2.setText(R.string.start);

        // init receives this activity as its Context.
        ttsManager = new TTSManager();
        ttsManager.init(this);

        ImageView buttonClose = findViewById(R.id.buttonClose);
        buttonClose.setOnClickListener(new ImageView.OnClickListener() {
            public void onClick(View v) {
                // Close reuses the back logic: it cancels the countdown and goes to Plan1Est.
                onBackPressed();
            }
        });

        ImageView buttonMenu = findViewById(R.id.buttonMenu);
        buttonMenu.setOnClickListener(new ImageView.OnClickListener() {
            public void onClick(View v) {
                // The DialogMenu reference is not kept anywhere.
                DialogMenu dialogMenu = new DialogMenu(Dia21.this);
            }
        });

        ImageView buttonEditar = findViewById(R.id.buttonEditar);
        buttonEditar.setOnClickListener(new ImageView.OnClickListener() {
            public void onClick(View v) {
                // Only isPaused is set here. Because it is true when onPause runs, the countdown
                // does not restart on return from settings; start must be pressed again.
                isPaused = true;
                startActivity(new Intent(getApplication(), UserSettingsActivity.class));
            }
        });

        // sharedPref is assigned while still inside onCreate, before any click handler or timer
        // callback can read it.
        sharedPref = PreferenceManager.getDefaultSharedPreferences(this);
        ImageView buttonInfo = findViewById(R.id.buttonInfo);
        buttonInfo.setOnClickListener(new ImageView.OnClickListener() {
            public void onClick(View v) {
                // Closing the dialog does not restart the countdown; the user has to press start
                // again.
                isPaused = true;
                DialogInfo dialogInfo = new DialogInfo(Dia21.this);
            }
        });

        ImageView buttonStart = findViewById(R.id.continuar);
        buttonStart.setOnClickListener(new ImageView.OnClickListener() {
            public void onClick(View v) {
                start();
            }
        });

        ImageView buttonPause = findViewById(R.id.pausa);
        buttonPause.setOnClickListener(new ImageView.OnClickListener() {
            public void onClick(View v) {
                // When the "voz" preference has never been stored it counts as true, so speech is
                // on by default. The same default applies to "pito".
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }
                // The next tick sees the flag and cancels the timer, keeping timeRemaining from
                // the previous tick.
                isPaused = true;
            }
        });

        // The launch intent is passed through onNewIntent. This class does not override it, so the
        // inherited handling receives the intent.
        onNewIntent(getIntent());
    }

    /**
     * Starts or resumes the countdown from timeRemaining. It clears both flags, cancels any
     * existing timer, builds a new one and announces the start2 prompt if "voz" is on. Calling it
     * while a timer is already running replaces that timer without losing time, because
     * timeRemaining follows the last tick.
     */
    private void start() {
        isPaused = false;
        isCanceled = false;

        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        // The 100 here matches the division by 100 in onTick, so each progress unit stands for 100
        // ms.
        countDownTimer = new CountDownTimer(timeRemaining, 100) {
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    // The seconds are truncated: at 6400 ms the label shows "6" and the progress
                    // becomes 64. In the same way 10000 ms maps to 100 and 0 ms maps to 0.
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    textView2.setText("");
                    int progress = (int) (millisUntilFinished / 100);
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                } else {
                    // The timer cancels itself from inside the tick. The flags stay set, so
                    // onFinish also returns early if it is reached.
                    cancel();
                }
            }
            public void onFinish() {
                // This guard keeps a paused or cancelled countdown from ever opening the routine.
                if (isPaused || isCanceled) return;
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getApplicationContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    // Speaks the name of slot 01, the first exercise of the routine.
                    ttsManager.initQueue(ejercicio01);
                }
                progressBar.setProgress(0);

                Intent intent = new Intent(Dia21.this, ActivityFrags.class);
                startActivity(intent);
                // change page with no transition
                overridePendingTransition(0, 0);
                // finishAffinity() finishes this activity together with the activities below it in
                // the task that share its affinity, so back from ActivityFrags does not land here.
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
        // The forced pause makes the next tick cancel the timer, and timeRemaining keeps the value
        // to restart from.
        if (resumeCountdown) isPaused = true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (resumeCountdown) {
            resumeCountdown = false;
            // start() continues from timeRemaining, so a countdown left at 7200 ms resumes from
            // 7200 ms.
            start();
        }
    }

    @Override
    public void onBackPressed() {
        // isCanceled is set before finishing, so a tick or an onFinish that still arrives stops
        // instead of opening ActivityFrags.
        isCanceled = true;
        finish();
        startActivity(new Intent(this, Plan1Est.class));
    }

    /**
     * Builds and shows the whole info dialog inside its constructor. Callers create it and drop
     * the reference.
     */
    public class DialogInfo {
        DialogInfo(Context context) {
            final Dialog dialog = new Dialog(context);
            // The no-title feature is requested before setContentView.
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(true);
            // The transparent window background lets the layout's own background show. The window
            // is then stretched to full width, placed at the bottom and given the DialogAnimation
            // style.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
            dialog.setContentView(R.layout.dialog_info_planes_rutina);
            dialog.getWindow().setLayout(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            dialog.getWindow().setGravity(Gravity.BOTTOM);

            ((TextView) dialog.findViewById(R.id.textDia)).setText(nDia);
            ((TextView) dialog.findViewById(R.id.textPlanes)).setText(textPlanes);
            ((TextView) dialog.findViewById(R.id.textRutina)).setText(textRutina);
            ((TextView) dialog.findViewById(R.id.textDesc)).setText(textDesc);
            ((TextView) dialog.findViewById(R.id.textTimeEx)).setText(timeSerie);
            ((TextView) dialog.findViewById(R.id.textTimeRest)).setText(timePause);
            ((TextView) dialog.findViewById(R.id.textCoach)).setText(textCoach);

            Button botonOk = dialog.findViewById(R.id.buttonOk);
            botonOk.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The OK button only dismisses the dialog; the countdown is left as it was.
                    dialog.dismiss();
                }
            });
            dialog.show();
        }
    }
}
