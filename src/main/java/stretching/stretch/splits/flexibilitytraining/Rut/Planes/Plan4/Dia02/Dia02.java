/*
 * Runs a day-2 routine screen. It lists fifteen exercises, each with a name, an animated GIF and a
 * hold time, and runs a ten-second lead-in countdown before handing off to the exercise screens.
 * onCreate fills public static fields with the day's data, binds them into the layout and wires
 * every button. start() drives the countdown, and onPause/onResume stop and restart it. The flags
 * isPaused and isCanceled are shared by the click handlers, the lifecycle methods and the timer
 * callbacks, which cancel the timer on the next tick once either flag is set.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan4.Dia02;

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
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan4.Dia02.w.ActivityFrags;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan4.Plan4Est;
import stretching.stretch.splits.flexibilitytraining.Videos;

public class Dia02 extends AppCompatActivity {

    /**
     * Countdown bar; start() sets it to the remaining time in tenths of a second and onFinish()
     * sets it to 0.
     */
    private ProgressBar progressBar;
    private TextView textView, textView2;
    private SharedPreferences sharedPref;
    /**
     * Created and initialised in onCreate; start(), the pause button and onFinish() queue speech
     * through it when the "voz" preference is on.
     */
    private TTSManager ttsManager = null;

    /**
     * Set by the pause, info, edit and exercise-row clicks, and by onPause. Only start() clears
     * it. While it is true, the timer cancels itself on its next tick.
     */
    private boolean isPaused = false;
    /**
     * Set by the exercise-row clicks and onBackPressed, and cleared only by start(). It also keeps
     * onPause from scheduling an automatic restart.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left in the lead-in, updated on every tick so a later start() continues from
     * there. For example, pausing at 6,340 ms makes the next start() count down from 6,340 rather
     * than 10,000.
     */
    private long timeRemaining = 10000;
    /**
     * Stays null until the first start(). onPause uses that to tell whether a countdown was ever
     * begun.
     */
    private CountDownTimer countDownTimer;
    /**
     * Set in onPause when a running countdown was interrupted, and consumed once in onResume.
     */
    private boolean resumeCountdown = false;

    /**
     * Filled in onCreate and public static, so the values outlive this instance and are visible to
     * other classes. Slot N has a name (ejercicioN), an asset file name (gifN) and a video value
     * (videoN). timeSerie and timePause hold seconds as text and are shown as-is, never parsed
     * here.
     */
    public static String nDia, timeSerie, timePause, ejercicio01, ejercicio02, ejercicio03, ejercicio04,
            ejercicio05, ejercicio06, ejercicio07, ejercicio08, ejercicio09, ejercicio10,
            ejercicio11, ejercicio12, ejercicio13, ejercicio14, ejercicio15, gif01, gif02, gif03,
            gif04, gif05, gif06, gif07, gif08, gif09, gif10, gif11, gif12, gif13, gif14, gif15, video01, video02,
            video03, video04, video05, video06, video07, video08, video09, video10, video11, video12,
            video13, video14, video15;


    /**
     * Resource ids kept static so DialogInfo can show the same day, plan, routine, description and
     * coach texts as the main layout.
     */
    public static int imagenFondo, textCoach, textRutina, textDia, textPlanes, textDesc;

    /**
     * Description for slot N, passed to the detail screen with the matching name, GIF and video.
     */
    public static String desc01, desc02, desc03, desc04, desc05, desc06, desc07, desc08,
            desc09, desc10, desc11, desc12, desc13, desc14, desc15;


    /**
     * Sets up the whole screen in one pass. It fills the static day data, binds the header, names,
     * GIFs and hold times, attaches click handlers to every row and button, then prepares the
     * timer views, speech and preferences. The countdown itself does not begin until the continue
     * button is pressed.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        setContentView(R.layout.activity_clase_est_planes);

        // The day number is stored as text because it goes straight into TextViews here and in
        // DialogInfo.
        nDia = "2";

        // These are resource ids, not strings; setText(int) resolves them when bound.
        textDia = R.string.dia2;
        textRutina = R.string.est_warm_02;
        textCoach = R.string.est_plans_04_desc;
        textDesc = R.string.Desc_estiramientoa;
        textPlanes = R.string.est_plans_04;

        imagenFondo = R.drawable.est_plans_04;

        ((ImageView) findViewById(R.id.image)).setImageResource(imagenFondo);
        ((TextView) findViewById(R.id.titulo)).setText(textRutina);
        ((TextView) findViewById(R.id.desc)).setText(textDesc);
        ((TextView) findViewById(R.id.textDia)).setText(nDia);

        // Every exercise label shows the same hold time, and the info dialog shows both this value
        // and the rest time.
        timeSerie = "30";
        timePause = "15";

        // Each slot takes its name and description from string resources. Its GIF is an asset file
        // name, and its video comes from the Videos constant with the same suffix.
        ejercicio01 = getResources().getString(R.string.est_06);
        desc01 = getResources().getString(R.string.Desc_est_06);
        gif01 = "est_06.gif";
        video01 = Videos.est_06;

        ejercicio02 = getResources().getString(R.string.est_72);
        desc02 = getResources().getString(R.string.Desc_est_72);
        gif02 = "est_72.gif";
        video02 = Videos.est_72;

        ejercicio03 = getResources().getString(R.string.est_71);
        desc03 = getResources().getString(R.string.Desc_est_71);
        gif03 = "est_71.gif";
        video03 = Videos.est_71;

        ejercicio04 = getResources().getString(R.string.est_70);
        desc04 = getResources().getString(R.string.Desc_est_70);
        gif04 = "est_70.gif";
        video04 = Videos.est_70;

        ejercicio05 = getResources().getString(R.string.est_63);
        desc05 = getResources().getString(R.string.Desc_est_63);
        gif05 = "est_63.gif";
        video05 = Videos.est_63;

        ejercicio06 = getResources().getString(R.string.est_52);
        desc06 = getResources().getString(R.string.Desc_est_52);
        gif06 = "est_52.gif";
        video06 = Videos.est_52;

        ejercicio07 = getResources().getString(R.string.est_32);
        desc07 = getResources().getString(R.string.Desc_est_32);
        gif07 = "est_32.gif";
        video07 = Videos.est_32;

        ejercicio08 = getResources().getString(R.string.est_30);
        desc08 = getResources().getString(R.string.Desc_est_30);
        gif08 = "est_30.gif";
        video08 = Videos.est_30;

        ejercicio09 = getResources().getString(R.string.est_29);
        desc09 = getResources().getString(R.string.Desc_est_29);
        gif09 = "est_29.gif";
        video09 = Videos.est_29;

        ejercicio10 = getResources().getString(R.string.est_28);
        desc10 = getResources().getString(R.string.Desc_est_28);
        gif10 = "est_28.gif";
        video10 = Videos.est_28;

        ejercicio11 = getResources().getString(R.string.est_27);
        desc11 = getResources().getString(R.string.Desc_est_27);
        gif11 = "est_27.gif";
        video11 = Videos.est_27;

        ejercicio12 = getResources().getString(R.string.est_26);
        desc12 = getResources().getString(R.string.Desc_est_26);
        gif12 = "est_26.gif";
        video12 = Videos.est_26;

        ejercicio13 = getResources().getString(R.string.est_22);
        desc13 = getResources().getString(R.string.Desc_est_22);
        gif13 = "est_22.gif";
        video13 = Videos.est_22;

        ejercicio14 = getResources().getString(R.string.est_09);
        desc14 = getResources().getString(R.string.Desc_est_09);
        gif14 = "est_09.gif";
        video14 = Videos.est_09;

        ejercicio15 = getResources().getString(R.string.est_08);
        desc15 = getResources().getString(R.string.Desc_est_08);
        gif15 = "est_08.gif";
        video15 = Videos.est_08;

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

        // Each GIF is read fully into memory from assets and handed to the view as bytes before it
        // is animated. If the asset is missing or unreadable, the IOException is swallowed and
        // that row shows no animation, while the other rows still load.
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

        // Tapping a row opens the detail screen for that slot; the fifteen layout ids map
        // one-to-one to slots 01 to 15.
        LinearLayout l01 = findViewById(R.id.layoutEjer01);
        LinearLayout l02 = findViewById(R.id.layoutEjer02);
        LinearLayout l03 = findViewById(R.id.layoutEjer03);
        LinearLayout l04 = findViewById(R.id.layoutEjer04);
        LinearLayout l05 = findViewById(R.id.layoutEjer05);
        LinearLayout l06 = findViewById(R.id.layoutEjer06);
        LinearLayout l07 = findViewById(R.id.layoutEjer07);
        LinearLayout l08 = findViewById(R.id.layoutEjer08);
        LinearLayout l09 = findViewById(R.id.layoutEjer09);
        LinearLayout l10 = findViewById(R.id.layoutEjer10);
        LinearLayout l11 = findViewById(R.id.layoutEjer11);
        LinearLayout l12 = findViewById(R.id.layoutEjer12);
        LinearLayout l13 = findViewById(R.id.layoutEjer13);
        LinearLayout l14 = findViewById(R.id.layoutEjer14);
        LinearLayout l15 = findViewById(R.id.layoutEjer15);


        // Setting both flags makes a running countdown cancel itself on its next tick. Because
        // isCanceled is true, onPause will not schedule an automatic restart, so after coming back
        // the user must press continue. The extras use the keys "titulo", "desc", "gif" and
        // "video".
        l01.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent i = new Intent(getApplicationContext(), DetailActCls.class);
                i.putExtra("titulo", ejercicio01);
                i.putExtra("desc", desc01);
                i.putExtra("gif", gif01);
                i.putExtra("video", video01);
                startActivity(i);

            }
        });

        // Rows 2 to 15 repeat the row-1 handler, each passing its own slot's four values.
        l02.setOnClickListener(new View.OnClickListener() {
            @Override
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

        l03.setOnClickListener(new View.OnClickListener() {
            @Override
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

        l04.setOnClickListener(new View.OnClickListener() {
            @Override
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

        l05.setOnClickListener(new View.OnClickListener() {
            @Override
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

        l06.setOnClickListener(new View.OnClickListener() {
            @Override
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

        l07.setOnClickListener(new View.OnClickListener() {
            @Override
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

        l08.setOnClickListener(new View.OnClickListener() {
            @Override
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

        l09.setOnClickListener(new View.OnClickListener() {
            @Override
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

        l10.setOnClickListener(new View.OnClickListener() {
            @Override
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

        l11.setOnClickListener(new View.OnClickListener() {
            @Override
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

        l12.setOnClickListener(new View.OnClickListener() {
            @Override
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

        l13.setOnClickListener(new View.OnClickListener() {
            @Override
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

        l14.setOnClickListener(new View.OnClickListener() {
            @Override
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

        l15.setOnClickListener(new View.OnClickListener() {
            @Override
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
        // Turns the bar half a turn, so it is drawn mirrored as its progress falls toward 0 during
        // the countdown.
        progressBar.setRotation(180);
        textView = findViewById(R.id.timer);
        textView2 = findViewById(R.id.timer2);
        // Shows the start prompt until the first tick clears it.
        textView2.setText(R.string.start);

        // Speech is initialised here, before any click handler or start() can queue text through
        // it.
        ttsManager = new TTSManager();
        ttsManager.init(this);

        ImageView button = (ImageView) findViewById(R.id.buttonClose);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The close button goes through onBackPressed, so it cancels the countdown and
                // opens the plan screen the same way the back key does.
                onBackPressed();
            }
        });

        ImageView buttonMenu = (ImageView) findViewById(R.id.buttonMenu);
        buttonMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The menu dialog is built and shown by its constructor; nothing here keeps a
                // reference to it.
                new DialogMenu(Dia02.this);
            }
        });

        ImageView buttonEditar = (ImageView) findViewById(R.id.buttonEditar);
        buttonEditar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only isPaused is set, which stops a running timer on its next tick. Since
                // onPause then sees isPaused, no automatic restart is scheduled, and the countdown
                // waits for continue after the settings screen closes.
                isPaused = true;

                startActivity(new Intent(getApplication(), UserSettingsActivity.class));
            }
        });

        // Read by the pause button and by start(); both run only after onCreate has finished, so
        // this assignment is already in place when they use it.
        sharedPref = PreferenceManager.getDefaultSharedPreferences(this);

        ImageView buttonInfo = (ImageView) findViewById(R.id.buttonInfo);
        buttonInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opening the info dialog pauses a running countdown; dismissing the dialog does
                // not restart it.
                isPaused = true;

                DialogInfo dialog = new DialogInfo(Dia02.this);

            }
        });

        ImageView btnInit = findViewById(R.id.continuar);
        btnInit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Continue both begins and resumes the countdown, because start() always runs from
                // timeRemaining.
                start();
            }
        });

        ImageView btnPausa = findViewById(R.id.pausa);
        btnPausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Speaks the pause message only when the "voz" preference is on; the default is on
                // when the key is absent.
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }
                // The timer is not cancelled directly. Its next tick, at most about 100 ms later,
                // sees the flag and cancels, keeping the timeRemaining it stored on its previous
                // tick.
                isPaused = true;
            }
        });
        onNewIntent(getIntent());

    }

    // Runs the countdown from the remaining time; when it ends, moves on to the exercise screens.
    private void start() {
        // Both flags must be cleared before the new timer is created, or its first tick would
        // cancel it at once.
        isPaused = false;
        isCanceled = false;

        // Runs from the saved remaining time and ticks every 100 ms. Each call cancels the previous
        // timer and creates a new one; otherwise stopping relies on the two flags.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        countDownTimer = new CountDownTimer(timeRemaining, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                // This check is how every pause, cancel and lifecycle stop takes effect. It is why
                // the click handlers only set flags and never touch the timer.
                if (isPaused || isCanceled) {
                    cancel();
                } else {
                    // Whole seconds are shown truncated; for example, 9,850 ms displays "9" and
                    // 950 ms displays "0".
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    textView2.setText("");
                    // The bar holds tenths of a second, so a full 10,000 ms run starts at 100 and
                    // ends near 0.
                    int progress = (int) (millisUntilFinished / 100);
                    progressBar.setProgress(progress);
                    // Saved only on unpaused ticks, so a resumed countdown restarts from the last
                    // value actually shown.
                    timeRemaining = millisUntilFinished;
                }
            }

            @Override
            public void onFinish() {
                // If either flag was set before the finish callback runs, nothing happens: no
                // sound, no speech and no navigation.
                if (isPaused || isCanceled) return;

                // The whistle and the first exercise's name are each gated by their own
                // preference, both defaulting to on.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getApplicationContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    // Announces the first exercise, the one ActivityFrags opens with.
                    ttsManager.initQueue(ejercicio01);
                }
                // The last tick can leave the bar above 0, so it is cleared explicitly before
                // leaving.
                progressBar.setProgress(0);
                Intent i = new Intent(Dia02.this, ActivityFrags.class);
                startActivity(i);
                // Passing 0 for both animations switches to the exercise screens without a
                // transition.
                overridePendingTransition(0, 0);
                // finishAffinity closes this activity and those below it in the task with the same
                // affinity, so going back from ActivityFrags does not return to this countdown.
                finishAffinity();

            }
        }.start();
        // Spoken after the timer is scheduled. Since onResume also calls start(), the start
        // announcement repeats on every resume when voice is on.
        if (sharedPref.getBoolean("voz", true)) {
            ttsManager.initQueue(getResources().getString(R.string.start2));
        }
    }

    /**
     * Builds and shows, from its constructor, a bottom sheet-style dialog with the day summary:
     * day number, plan, routine, description, exercise and rest seconds, and the coach text, all
     * read from the static fields filled in onCreate.
     */
    public class DialogInfo {
        DialogInfo(Context context) {
            final Dialog dialog = new Dialog(context);
            // Android requires window features to be requested before setContentView, so this call
            // must stay ahead of it.
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(true);
            // The transparent background lets the rounded or inset shape from the layout show
            // instead of the default dialog frame.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
            dialog.setContentView(R.layout.dialog_info_planes_rutina);
            // Width and height are set after the content is attached, so the dialog spans the full
            // width and only as tall as its content.
            dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            dialog.getWindow().setGravity(Gravity.BOTTOM);

            ((TextView) dialog.findViewById(R.id.textDia)).setText(nDia);
            ((TextView) dialog.findViewById(R.id.textPlanes)).setText(textPlanes);
            ((TextView) dialog.findViewById(R.id.textRutina)).setText(textRutina);
            ((TextView) dialog.findViewById(R.id.textDesc)).setText(textDesc);
            ((TextView) dialog.findViewById(R.id.textTimeEx)).setText(timeSerie);
            ((TextView) dialog.findViewById(R.id.textTimeRest)).setText(timePause);
            ((TextView) dialog.findViewById(R.id.textCoach)).setText(textCoach);

            // The OK button only dismisses the dialog. It leaves isPaused as the info click set
            // it, so the countdown stays stopped.
            Button button = (Button) dialog.findViewById(R.id.buttonOk);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                }
            });

            // Shown directly; the caller keeps no handle, and back or an outside tap also closes
            // it because the dialog is cancelable.
            dialog.show();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // A countdown still running stops while the screen is hidden, so it cannot open the
        // routine in the background. onResume starts it again.
        resumeCountdown = countDownTimer != null && !isPaused && !isCanceled;
        // Only the flag is set. The timer's own tick then cancels it, leaving timeRemaining at its
        // last shown value for onResume.
        if (resumeCountdown) isPaused = true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Only countdowns stopped by onPause itself resume. Ones paused or cancelled by the user
        // stay stopped until continue is pressed.
        if (resumeCountdown) {
            resumeCountdown = false;
            // start() clears both flags and schedules a fresh timer from timeRemaining, so the
            // remaining seconds carry on.
            start();
        }
    }

    @Override
    public void onBackPressed() {
        // Set first so a running timer cancels on its next tick and onFinish cannot open the
        // exercise screens after leaving.
        isCanceled = true;
        finish();
        // The base back handling is not used. This screen is closed and the plan screen is opened
        // explicitly as the new destination.
        Intent i = new Intent(this, Plan4Est.class);
        startActivity(i);
    }

}
