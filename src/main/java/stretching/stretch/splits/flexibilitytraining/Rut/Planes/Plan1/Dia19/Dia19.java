/*
 * Shows one day of a stretching plan and runs a short countdown that leads into its routine.
 * onCreate fills public static fields with the day's labels, fifteen exercise entries (name,
 * description, GIF asset and video) and the exercise and rest durations, then binds them into the
 * layout and attaches click handlers. Tapping an exercise row opens DetailActCls with that entry's
 * data. The start control runs a ten-second countdown whose end whistles, speaks the first
 * exercise name and hands over to ActivityFrags. The isPaused and isCanceled flags, checked by the
 * timer on every tick, are set by the buttons, row taps and lifecycle callbacks, so any of them
 * can halt the countdown while timeRemaining keeps its place for the next start.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan1.Dia19;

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
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan1.Dia19.w.ActivityFrags;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan1.Plan1Est;
import stretching.stretch.splits.flexibilitytraining.Videos;

/**
 * Keeps the day's data in static fields, which each onCreate assigns again, and the countdown
 * state of this screen in instance fields.
 */
public class Dia19 extends AppCompatActivity {

    /**
     * The day number and both durations are strings because they go straight into
     * TextView.setText. timeSerie is shown next to every exercise, and it appears with timePause
     * in the info dialog.
     */
    public static String nDia, timeSerie, timePause;
    /**
     * These are resource ids, not text: they are passed to setText(int) and setImageResource, so
     * they resolve against the current locale when displayed. All stay 0 until onCreate assigns
     * them.
     */
    public static int textDia, textRutina, textDesc, textPlanes, textCoach, imagenFondo;

    private TextView textView, textView2;
    private ProgressBar progressBar;
    /**
     * Created and initialised in onCreate, then used to queue the spoken prompts for start, pause
     * and the first exercise.
     */
    private TTSManager ttsManager = null;
    /**
     * When true, the next timer tick cancels the countdown and onFinish does nothing. It is set by
     * the pause, settings and info controls and by onPause, and only start() clears it.
     */
    private boolean isPaused = false;
    /**
     * Has the same effect on the timer as isPaused. It is raised by row taps and by back or close,
     * and only start() clears it.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left on the countdown, starting at 10000, which is ten seconds. Each tick
     * writes the current value back, so a countdown that is halted and started again resumes where
     * it stopped rather than from ten.
     */
    private long timeRemaining = 10000;
    /**
     * The current timer. It stays null until start() first runs, and onPause checks for that
     * before deciding to restart anything.
     */
    private CountDownTimer countDownTimer;
    /**
     * Set in onPause only when a countdown was actually running, so onResume restarts just that
     * case and leaves a countdown the user paused still paused.
     */
    private boolean resumeCountdown = false;
    /**
     * The default preferences. "voz" gates every spoken prompt and "pito" gates the closing
     * whistle, and both count as on when nothing has been stored yet.
     */
    private SharedPreferences sharedPref;

    /**
     * Fifteen parallel groups of name, description, GIF asset file name and video value, one group
     * for each row of the layout. The number suffix ties the four fields of an entry together.
     */
    public static String ejercicio01, desc01, gif01, video01;
    public static String ejercicio02, desc02, gif02, video02;
    public static String ejercicio03, desc03, gif03, video03;
    public static String ejercicio04, desc04, gif04, video04;
    public static String ejercicio05, desc05, gif05, video05;
    public static String ejercicio06, desc06, gif06, video06;
    public static String ejercicio07, desc07, gif07, video07;
    public static String ejercicio08, desc08, gif08, video08;
    public static String ejercicio09, desc09, gif09, video09;
    public static String ejercicio10, desc10, gif10, video10;
    public static String ejercicio11, desc11, gif11, video11;
    public static String ejercicio12, desc12, gif12, video12;
    public static String ejercicio13, desc13, gif13, video13;
    public static String ejercicio14, desc14, gif14, video14;
    public static String ejercicio15, desc15, gif15, video15;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_clase_est_planes);

        // The day data goes into the static fields before any view reads it, and the info dialog
        // reads the same fields later.
        nDia = "19";
        textDia = R.string.dia19;
        textRutina = R.string.musculo_13;
        textCoach = R.string.est_flexibility;
        textDesc = R.string.Desc_estiramientoa;
        textPlanes = R.string.est_plans_01;
        imagenFondo = R.drawable.est_plans_01;
        ((ImageView) findViewById(R.id.image)).setImageResource(imagenFondo);

        ((TextView) findViewById(R.id.titulo)).setText(textRutina);
        ((TextView) findViewById(R.id.desc)).setText(textDesc);
        ((TextView) findViewById(R.id.textDia)).setText(nDia);


        // Durations in seconds, stored as text for display only. The countdown does not read them;
        // it runs from timeRemaining instead.
        timeSerie = "30";
        timePause = "15";


        // Each entry takes its localized name and description from string resources, a GIF file
        // name under assets, and a video value from Videos.
        ejercicio01 = getResources().getString(R.string.est_10);
        desc01 = getResources().getString(R.string.Desc_est_10);
        gif01 = "est_10.gif";
        video01 = Videos.est_10;

        ejercicio02 = getResources().getString(R.string.est_11);
        desc02 = getResources().getString(R.string.Desc_est_11);
        gif02 = "est_11.gif";
        video02 = Videos.est_11;

        ejercicio03 = getResources().getString(R.string.est_19);
        desc03 = getResources().getString(R.string.Desc_est_19);
        gif03 = "est_19.gif";
        video03 = Videos.est_19;

        ejercicio04 = getResources().getString(R.string.est_20);
        desc04 = getResources().getString(R.string.Desc_est_20);
        gif04 = "est_20.gif";
        video04 = Videos.est_20;

        ejercicio05 = getResources().getString(R.string.est_30);
        desc05 = getResources().getString(R.string.Desc_est_30);
        gif05 = "est_30.gif";
        video05 = Videos.est_30;

        ejercicio06 = getResources().getString(R.string.est_39);
        desc06 = getResources().getString(R.string.Desc_est_39);
        gif06 = "est_39.gif";
        video06 = Videos.est_39;

        ejercicio07 = getResources().getString(R.string.est_40);
        desc07 = getResources().getString(R.string.Desc_est_40);
        gif07 = "est_40.gif";
        video07 = Videos.est_40;

        ejercicio08 = getResources().getString(R.string.est_67);
        desc08 = getResources().getString(R.string.Desc_est_67);
        gif08 = "est_67.gif";
        video08 = Videos.est_67;

        ejercicio09 = getResources().getString(R.string.est_68);
        desc09 = getResources().getString(R.string.Desc_est_68);
        gif09 = "est_68.gif";
        video09 = Videos.est_68;

        // Entries 10 to 15 use the same resources as entries 1 to 6, so the list runs through
        // those six exercises twice, with est_40, est_67 and est_68 between the two rounds.
        ejercicio10 = getResources().getString(R.string.est_10);
        desc10 = getResources().getString(R.string.Desc_est_10);
        gif10 = "est_10.gif";
        video10 = Videos.est_10;

        ejercicio11 = getResources().getString(R.string.est_11);
        desc11 = getResources().getString(R.string.Desc_est_11);
        gif11 = "est_11.gif";
        video11 = Videos.est_11;

        ejercicio12 = getResources().getString(R.string.est_19);
        desc12 = getResources().getString(R.string.Desc_est_19);
        gif12 = "est_19.gif";
        video12 = Videos.est_19;

        ejercicio13 = getResources().getString(R.string.est_20);
        desc13 = getResources().getString(R.string.Desc_est_20);
        gif13 = "est_20.gif";
        video13 = Videos.est_20;

        ejercicio14 = getResources().getString(R.string.est_30);
        desc14 = getResources().getString(R.string.Desc_est_30);
        gif14 = "est_30.gif";
        video14 = Videos.est_30;

        ejercicio15 = getResources().getString(R.string.est_39);
        desc15 = getResources().getString(R.string.Desc_est_39);
        gif15 = "est_39.gif";
        video15 = Videos.est_39;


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


        // Each GIF is read whole from the app assets into memory and handed to the view as bytes
        // before its animation starts. An IOException from opening or reading the asset is caught
        // and ignored, which leaves that view without an animation while the rest of the screen
        // still loads.
        GifImageView gifView01 = findViewById(R.id.gif01);
        try {
            byte[] bytes = IOUtils.toByteArray(getAssets().open(gif01));
            gifView01.setBytes(bytes);
            gifView01.startAnimation();
        } catch (IOException e) {
        }

        GifImageView gifView02 = findViewById(R.id.gif02);
        try {
            byte[] bytes = IOUtils.toByteArray(getAssets().open(gif02));
            gifView02.setBytes(bytes);
            gifView02.startAnimation();
        } catch (IOException e) {
        }

        GifImageView gifView03 = findViewById(R.id.gif03);
        try {
            byte[] bytes = IOUtils.toByteArray(getAssets().open(gif03));
            gifView03.setBytes(bytes);
            gifView03.startAnimation();
        } catch (IOException e) {
        }

        GifImageView gifView04 = findViewById(R.id.gif04);
        try {
            byte[] bytes = IOUtils.toByteArray(getAssets().open(gif04));
            gifView04.setBytes(bytes);
            gifView04.startAnimation();
        } catch (IOException e) {
        }

        GifImageView gifView05 = findViewById(R.id.gif05);
        try {
            byte[] bytes = IOUtils.toByteArray(getAssets().open(gif05));
            gifView05.setBytes(bytes);
            gifView05.startAnimation();
        } catch (IOException e) {
        }

        GifImageView gifView06 = findViewById(R.id.gif06);
        try {
            byte[] bytes = IOUtils.toByteArray(getAssets().open(gif06));
            gifView06.setBytes(bytes);
            gifView06.startAnimation();
        } catch (IOException e) {
        }

        GifImageView gifView07 = findViewById(R.id.gif07);
        try {
            byte[] bytes = IOUtils.toByteArray(getAssets().open(gif07));
            gifView07.setBytes(bytes);
            gifView07.startAnimation();
        } catch (IOException e) {
        }

        GifImageView gifView08 = findViewById(R.id.gif08);
        try {
            byte[] bytes = IOUtils.toByteArray(getAssets().open(gif08));
            gifView08.setBytes(bytes);
            gifView08.startAnimation();
        } catch (IOException e) {
        }

        GifImageView gifView09 = findViewById(R.id.gif09);
        try {
            byte[] bytes = IOUtils.toByteArray(getAssets().open(gif09));
            gifView09.setBytes(bytes);
            gifView09.startAnimation();
        } catch (IOException e) {
        }

        GifImageView gifView10 = findViewById(R.id.gif10);
        try {
            byte[] bytes = IOUtils.toByteArray(getAssets().open(gif10));
            gifView10.setBytes(bytes);
            gifView10.startAnimation();
        } catch (IOException e) {
        }

        GifImageView gifView11 = findViewById(R.id.gif11);
        try {
            byte[] bytes = IOUtils.toByteArray(getAssets().open(gif11));
            gifView11.setBytes(bytes);
            gifView11.startAnimation();
        } catch (IOException e) {
        }

        GifImageView gifView12 = findViewById(R.id.gif12);
        try {
            byte[] bytes = IOUtils.toByteArray(getAssets().open(gif12));
            gifView12.setBytes(bytes);
            gifView12.startAnimation();
        } catch (IOException e) {
        }

        GifImageView gifView13 = findViewById(R.id.gif13);
        try {
            byte[] bytes = IOUtils.toByteArray(getAssets().open(gif13));
            gifView13.setBytes(bytes);
            gifView13.startAnimation();
        } catch (IOException e) {
        }

        GifImageView gifView14 = findViewById(R.id.gif14);
        try {
            byte[] bytes = IOUtils.toByteArray(getAssets().open(gif14));
            gifView14.setBytes(bytes);
            gifView14.startAnimation();
        } catch (IOException e) {
        }

        GifImageView gifView15 = findViewById(R.id.gif15);
        try {
            byte[] bytes = IOUtils.toByteArray(getAssets().open(gif15));
            gifView15.setBytes(bytes);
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


        // Each exercise row is a LinearLayout that serves as one large click target. The fifteen
        // handlers differ only in which entry's fields they send.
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
        layoutEjer01.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both flags are raised so that a running countdown cancels itself on its next
                // tick, within about 100 ms, instead of finishing while the detail screen is open.
                // Because the flags are already set when onPause runs, resumeCountdown stays
                // false, and on return the countdown waits for the start control.
                isPaused = true;
                isCanceled = true;
                // DetailActCls receives the entry under the keys titulo, desc, gif and video. The
                // gif extra is the asset file name, not the loaded bytes.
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
        // Row 15 sends entry 15, which holds the same exercise resources as row 6.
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

        progressBar = findViewById(R.id.progressBar);
        // A 180-degree rotation makes the bar fill and drain from the opposite end to its default
        // direction.
        progressBar.setRotation(180f);

        // timer shows the whole seconds left. timer2 shows the start label until the first tick
        // clears it.
        textView = findViewById(R.id.timer);
        textView2 = findViewById(R.id.timer2);
        textView2.setText(R.string.start);

        // init receives this activity. The manager is used only after this point, from the pause
        // handler and from start().
        ttsManager = new TTSManager();
        ttsManager.init(this);

        ((ImageView) findViewById(R.id.buttonClose)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Going through onBackPressed means the close button also cancels the countdown
                // and opens Plan1Est.
                onBackPressed();
            }
        });
        ((ImageView) findViewById(R.id.buttonMenu)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // DialogMenu is built with this activity, and this handler leaves both countdown
                // flags unchanged.
                new DialogMenu(Dia19.this);
            }
        });
        ((ImageView) findViewById(R.id.buttonEditar)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Pausing first keeps onPause from marking the countdown for automatic restart, so
                // after the settings screen the user resumes it with the start control. Any change
                // to "voz" or "pito" takes effect at the next prompt, because sharedPref is
                // queried at each use.
                isPaused = true;
                startActivity(new Intent(getApplication(), UserSettingsActivity.class));
            }
        });

        // This is assigned before any handler that reads it can run, because click handlers fire
        // only after onCreate returns.
        sharedPref = PreferenceManager.getDefaultSharedPreferences(this);

        ((ImageView) findViewById(R.id.buttonInfo)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Nothing in DialogInfo touches the countdown, so the flag is raised here. The
                // countdown stays halted after the dialog closes until start is pressed.
                isPaused = true;
                // The constructor builds and shows the dialog, so the reference is not needed
                // afterwards.
                DialogInfo dialogInfo = new DialogInfo(Dia19.this);
            }
        });

        ((ImageView) findViewById(R.id.continuar)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // start() both begins a fresh countdown and resumes a halted one, from
                // timeRemaining in either case.
                start();
            }
        });

        ((ImageView) findViewById(R.id.pausa)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The prompt is queued before the flag is set. The countdown stops on its next
                // tick and leaves timeRemaining at the last value shown.
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }
                isPaused = true;
            }
        });

        // Passes the launching intent to onNewIntent. This class does not override that method, so
        // the inherited handling applies.
        onNewIntent(getIntent());
    }

    /**
     * Starts or resumes the countdown from timeRemaining, ticking every 100 ms. Both flags must be
     * cleared first, because the new timer checks them on every tick and would otherwise cancel at
     * once. Any previous timer is cancelled before the field is replaced, since no reference to it
     * would remain afterwards to stop it.
     */
    private void start(){

        isPaused = false;
        isCanceled = false;

        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        // The 100 ms interval matches the progress scale below, where one unit stands for one
        // tick.
        countDownTimer = new CountDownTimer(timeRemaining, 100) {
            public void onTick(long millisUntilFinished) {

                // Stopping happens inside the tick rather than in the buttons, so any code that
                // sets a flag halts the countdown within one interval. timeRemaining then keeps
                // the value from the previous tick.
                if (isPaused || isCanceled) {
                    cancel();
                } else {
                    // Integer division truncates: with 9950 ms left the label shows 9, and during
                    // the last second it shows 0.
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    textView2.setText("");

                    // One progress unit per 100 ms: 10000 ms gives 100 at the start and 9950 gives
                    // 99, so from a full ten seconds the bar drops by about one unit per tick.
                    int progress = (int) (millisUntilFinished / 100);
                    progressBar.setProgress(progress);

                    // Saved on every tick, so a later start() resumes from this point.
                    timeRemaining = millisUntilFinished;
                }
            }

            // The flags are checked here too, so a finish that arrives after a pause or row tap
            // does not move on to the exercise screen.
            public void onFinish() {
                if (isPaused || isCanceled) return;
                // The whistle and the spoken name are each skipped when their preference is off,
                // and both default to on.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getApplicationContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    // Announces the first entry by name, since the routine begins with entry 01.
                    ttsManager.initQueue(ejercicio01);
                }
                progressBar.setProgress(0);
                // Opens ActivityFrags without a transition animation. finishAffinity then closes
                // this activity and those below it in the task that share its affinity, so
                // pressing back from the routine does not return to this list.
                Intent intent = new Intent(Dia19.this, ActivityFrags.class);
                startActivity(intent);
                overridePendingTransition(0, 0);
                finishAffinity();
            }
        }.start();
        // The start prompt is queued after the timer is started, so it plays while the countdown
        // is already running.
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
        // Setting isPaused is what actually halts the timer, through the check in onTick.
        if (resumeCountdown) isPaused = true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (resumeCountdown) {
            // The marker is cleared before restarting, so a later resume without a new pause does
            // not restart the countdown again.
            resumeCountdown = false;
            // start() clears the flag that onPause raised and continues from timeRemaining.
            start();
        }
    }

    /**
     * isCanceled stops a running countdown on its next tick. The activity then finishes, and
     * Plan1Est is started explicitly as the next screen.
     */
    @Override
    public void onBackPressed() {
        isCanceled = true;
        finish();
        startActivity(new Intent(this, Plan1Est.class));
    }

    /**
     * An inner class, so it can read the static day fields. All its work happens in the
     * constructor, which builds, fills and shows an info dialog anchored at the bottom.
     */
    public class DialogInfo {
        DialogInfo(Context context) {
            final Dialog dialog = new Dialog(context);
            // This must run before setContentView, because Android requires window features to be
            // requested before any content is added.
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            // Because the dialog is cancelable, the back key dismisses it as well as the OK
            // button.
            dialog.setCancelable(true);
            // A transparent window background lets the layout's own background define the visible
            // shape of the dialog.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.dialog_info_planes_rutina);
            // Full screen width with height fitted to the content. Combined with bottom gravity,
            // this places the dialog as a sheet along the bottom edge.
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            dialog.getWindow().setGravity(Gravity.BOTTOM);
            ((TextView) dialog.findViewById(R.id.textDia)).setText(nDia);
            ((TextView) dialog.findViewById(R.id.textPlanes)).setText(textPlanes);
            ((TextView) dialog.findViewById(R.id.textRutina)).setText(textRutina);
            ((TextView) dialog.findViewById(R.id.textDesc)).setText(textDesc);
            ((TextView) dialog.findViewById(R.id.textTimeEx)).setText(timeSerie);
            ((TextView) dialog.findViewById(R.id.textTimeRest)).setText(timePause);
            ((TextView) dialog.findViewById(R.id.textCoach)).setText(textCoach);
            ((Button) dialog.findViewById(R.id.buttonOk)).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                }
            });
            // Shown immediately, so constructing a DialogInfo is enough to display it.
            dialog.show();
        }
    }
}
