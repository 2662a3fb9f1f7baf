/*
 * Shows day 14 of plan 3. onCreate fills the public static fields with the day's texts and fifteen
 * exercise entries, which are three rounds of the same five. It binds them to the layout, loads
 * each exercise GIF from assets and wires the buttons. A countdown of up to 10 seconds, started
 * from the continue button, drives the timer text and the progress bar. When it ends it may
 * whistle and speak, then opens ActivityFrags and finishes this activity together with those below
 * it in the task. The isPaused and isCanceled flags are shared by the listeners and lifecycle
 * methods: setting either makes the running timer cancel itself on its next tick, and
 * timeRemaining keeps the time left so start() resumes rather than restarts.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan3.Dia14;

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
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan3.Dia14.exercises.ActivityFrags;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan3.Plan3Est;
import stretching.stretch.splits.flexibilitytraining.Videos;

public class Dia14 extends AppCompatActivity {

    /**
     * Stays null until onCreate creates and initializes it, before any listener that queues speech
     * can run.
     */
    private TTSManager ttsManager = null;
    /**
     * Default preferences, read for the "voz" (speech) and "pito" (whistle) switches; both default
     * to true when the key is absent.
     */
    private SharedPreferences sharedPref;

    /**
     * String resource ids rather than text; TextView.setText(int) resolves them when the screen or
     * the info dialog shows them.
     */
    public static int textDia, textRutina, textDesc, textCoach, textPlanes;
    /**
     * Shown as plain text only; the countdown below does not use timeSerie or timePause and always
     * starts from timeRemaining.
     */
    public static String nDia, timeSerie, timePause;
    public static int imagenFondo;

    /**
     * Static, so the values written in onCreate are shared by every instance of the class and
     * outlive the activity that set them.
     */
    public static String ejercicio01, ejercicio02, ejercicio03, ejercicio04, ejercicio05,
            ejercicio06, ejercicio07, ejercicio08, ejercicio09, ejercicio10,
            ejercicio11, ejercicio12, ejercicio13, ejercicio14, ejercicio15;

    public static String desc01, desc02, desc03, desc04, desc05, desc06, desc07, desc08, desc09,
            desc10, desc11, desc12, desc13, desc14, desc15;

    public static String gif01, gif02, gif03, gif04, gif05, gif06, gif07, gif08, gif09, gif10,
            gif11, gif12, gif13, gif14, gif15;

    public static String video01, video02, video03, video04, video05, video06, video07, video08, video09,
            video10, video11, video12, video13, video14, video15;

    /**
     * Either flag stops a running countdown: onTick cancels the timer on its next tick and
     * onFinish returns early. start() clears both.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    private ProgressBar progressBar;
    private TextView textView;
    private TextView textView2;
    /**
     * Milliseconds left on the countdown. It starts at 10000, each tick overwrites it, and start()
     * builds its timer from it, so a paused countdown continues from where it stopped.
     */
    private long timeRemaining = 10000;
    private CountDownTimer countDownTimer;
    /**
     * Set in onPause only when a countdown was running and not stopped by the user, and consumed
     * once in onResume.
     */
    private boolean resumeCountdown = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Locking to portrait avoids a rotation-driven restart of the activity, which would
        // rebuild the screen and lose the running timer.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        setContentView(R.layout.activity_clase_est_planes);

        //dia plan
        nDia = "14";

        // Stored as ids so DialogInfo can show the same texts later without looking them up again.
        textDia = R.string.dia14;
        textRutina = R.string.est_warm_01;
        textCoach = R.string.est_plans_03_desc;
        textDesc = R.string.Desc_estiramientoa;
        textPlanes = R.string.est_plans_03;

        //seleccionar imagen
        imagenFondo = R.drawable.est_plans_03;

        ((ImageView) findViewById(R.id.image)).setImageResource(imagenFondo);
        ((TextView) findViewById(R.id.titulo)).setText(textRutina);
        ((TextView) findViewById(R.id.desc)).setText(textDesc);
        ((TextView) findViewById(R.id.textDia)).setText(nDia);

        // Both values are shown in seconds: timeSerie on each exercise row and in the info dialog,
        // timePause only in the dialog.
        timeSerie = "30";
        timePause = "15";

        // Each entry has a display name, a description, an asset GIF file name and a video value
        // from Videos, and all four are passed on when its row is tapped.
        ejercicio01 = getResources().getString(R.string.z02);
        desc01 = getResources().getString(R.string.Desc_z02);
        gif01 = "z02.gif";
        video01 = Videos.z02;

        ejercicio02 = getResources().getString(R.string.z03);
        desc02 = getResources().getString(R.string.Desc_z03);
        gif02 = "z03.gif";
        video02 = Videos.z03;

        ejercicio03 = getResources().getString(R.string.z04);
        desc03 = getResources().getString(R.string.Desc_z04);
        gif03 = "z04.gif";
        video03 = Videos.z04;

        ejercicio04 = getResources().getString(R.string.est_49);
        desc04 = getResources().getString(R.string.Desc_est_49);
        gif04 = "est_49.gif";
        video04 = Videos.est_49;

        ejercicio05 = getResources().getString(R.string.est_61);
        desc05 = getResources().getString(R.string.Desc_est_61);
        gif05 = "est_61.gif";
        video05 = Videos.est_61;


        // Entries 6 to 10 repeat entries 1 to 5 exactly, making the second round.
        ejercicio06 = getResources().getString(R.string.z02);
        desc06 = getResources().getString(R.string.Desc_z02);
        gif06 = "z02.gif";
        video06 = Videos.z02;

        ejercicio07 = getResources().getString(R.string.z03);
        desc07 = getResources().getString(R.string.Desc_z03);
        gif07 = "z03.gif";
        video07 = Videos.z03;

        ejercicio08 = getResources().getString(R.string.z04);
        desc08 = getResources().getString(R.string.Desc_z04);
        gif08 = "z04.gif";
        video08 = Videos.z04;

        ejercicio09 = getResources().getString(R.string.est_49);
        desc09 = getResources().getString(R.string.Desc_est_49);
        gif09 = "est_49.gif";
        video09 = Videos.est_49;

        ejercicio10 = getResources().getString(R.string.est_61);
        desc10 = getResources().getString(R.string.Desc_est_61);
        gif10 = "est_61.gif";
        video10 = Videos.est_61;


        // Entries 11 to 15 repeat the same five again as the third round.
        ejercicio11 = getResources().getString(R.string.z02);
        desc11 = getResources().getString(R.string.Desc_z02);
        gif11 = "z02.gif";
        video11 = Videos.z02;

        ejercicio12 = getResources().getString(R.string.z03);
        desc12 = getResources().getString(R.string.Desc_z03);
        gif12 = "z03.gif";
        video12 = Videos.z03;

        ejercicio13 = getResources().getString(R.string.z04);
        desc13 = getResources().getString(R.string.Desc_z04);
        gif13 = "z04.gif";
        video13 = Videos.z04;

        ejercicio14 = getResources().getString(R.string.est_49);
        desc14 = getResources().getString(R.string.Desc_est_49);
        gif14 = "est_49.gif";
        video14 = Videos.est_49;

        ejercicio15 = getResources().getString(R.string.est_61);
        desc15 = getResources().getString(R.string.Desc_est_61);
        gif15 = "est_61.gif";
        video15 = Videos.est_61;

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

        //ejer01
        GifImageView gif01 = ((GifImageView) findViewById(R.id.gif01));
        // The local variable gif01 hides the static field of the same name, so the asset name must
        // be read as Dia14.gif01. IOUtils.toByteArray reads the whole asset into memory before the
        // view gets it.
        try {
            gif01.setBytes(IOUtils.toByteArray(getAssets().open(Dia14.gif01)));
            // An IOException from opening or reading the asset skips this call, so that row just
            // shows no animation and the rest of onCreate carries on.
            gif01.startAnimation();
        } catch (IOException ignored) {
        }

        //ejer02
        GifImageView gif02 = ((GifImageView) findViewById(R.id.gif02));
        try {
            gif02.setBytes(IOUtils.toByteArray(getAssets().open(Dia14.gif02)));
            gif02.startAnimation();
        } catch (IOException ignored) {
        }

        //ejer03
        GifImageView gif03 = ((GifImageView) findViewById(R.id.gif03));
        try {
            gif03.setBytes(IOUtils.toByteArray(getAssets().open(Dia14.gif03)));
            gif03.startAnimation();
        } catch (IOException ignored) {
        }

        //ejer04
        GifImageView gif04 = ((GifImageView) findViewById(R.id.gif04));
        try {
            gif04.setBytes(IOUtils.toByteArray(getAssets().open(Dia14.gif04)));
            gif04.startAnimation();
        } catch (IOException ignored) {
        }

        //ejer05
        GifImageView gif05 = ((GifImageView) findViewById(R.id.gif05));
        try {
            gif05.setBytes(IOUtils.toByteArray(getAssets().open(Dia14.gif05)));
            gif05.startAnimation();
        } catch (IOException ignored) {
        }

        //ejer06
        GifImageView gif06 = ((GifImageView) findViewById(R.id.gif06));
        try {
            gif06.setBytes(IOUtils.toByteArray(getAssets().open(Dia14.gif06)));
            gif06.startAnimation();
        } catch (IOException ignored) {
        }

        //ejer07
        GifImageView gif07 = ((GifImageView) findViewById(R.id.gif07));
        try {
            gif07.setBytes(IOUtils.toByteArray(getAssets().open(Dia14.gif07)));
            gif07.startAnimation();
        } catch (IOException ignored) {
        }

        //ejer08
        GifImageView gif08 = ((GifImageView) findViewById(R.id.gif08));
        try {
            gif08.setBytes(IOUtils.toByteArray(getAssets().open(Dia14.gif08)));
            gif08.startAnimation();
        } catch (IOException ignored) {
        }

        //ejer09
        GifImageView gif09 = ((GifImageView) findViewById(R.id.gif09));
        try {
            gif09.setBytes(IOUtils.toByteArray(getAssets().open(Dia14.gif09)));
            gif09.startAnimation();
        } catch (IOException ignored) {
        }

        //ejer10
        GifImageView gif10 = ((GifImageView) findViewById(R.id.gif10));
        try {
            gif10.setBytes(IOUtils.toByteArray(getAssets().open(Dia14.gif10)));
            gif10.startAnimation();
        } catch (IOException ignored) {
        }

        //ejer11
        GifImageView gif11 = ((GifImageView) findViewById(R.id.gif11));
        try {
            gif11.setBytes(IOUtils.toByteArray(getAssets().open(Dia14.gif11)));
            gif11.startAnimation();
        } catch (IOException ignored) {
        }

        //ejer12
        GifImageView gif12 = ((GifImageView) findViewById(R.id.gif12));
        try {
            gif12.setBytes(IOUtils.toByteArray(getAssets().open(Dia14.gif12)));
            gif12.startAnimation();
        } catch (IOException ignored) {
        }

        //ejer13
        GifImageView gif13 = ((GifImageView) findViewById(R.id.gif13));
        try {
            gif13.setBytes(IOUtils.toByteArray(getAssets().open(Dia14.gif13)));
            gif13.startAnimation();
        } catch (IOException ignored) {
        }

        //ejer14
        GifImageView gif14 = ((GifImageView) findViewById(R.id.gif14));
        try {
            gif14.setBytes(IOUtils.toByteArray(getAssets().open(Dia14.gif14)));
            gif14.startAnimation();
        } catch (IOException ignored) {
        }

        //ejer15
        GifImageView gif15 = ((GifImageView) findViewById(R.id.gif15));
        try {
            gif15.setBytes(IOUtils.toByteArray(getAssets().open(Dia14.gif15)));
            gif15.startAnimation();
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

        // Each of the fifteen rows opens the detail screen for its own exercise; row N reads the
        // static fields numbered N.
        LinearLayout ejLayout01 = (LinearLayout) this.findViewById(R.id.layoutEjer01);
        LinearLayout ejLayout02 = (LinearLayout) this.findViewById(R.id.layoutEjer02);
        LinearLayout ejLayout03 = (LinearLayout) this.findViewById(R.id.layoutEjer03);
        LinearLayout ejLayout04 = (LinearLayout) this.findViewById(R.id.layoutEjer04);
        LinearLayout ejLayout05 = (LinearLayout) this.findViewById(R.id.layoutEjer05);
        LinearLayout ejLayout06 = (LinearLayout) this.findViewById(R.id.layoutEjer06);
        LinearLayout ejLayout07 = (LinearLayout) this.findViewById(R.id.layoutEjer07);
        LinearLayout ejLayout08 = (LinearLayout) this.findViewById(R.id.layoutEjer08);
        LinearLayout ejLayout09 = (LinearLayout) this.findViewById(R.id.layoutEjer09);
        LinearLayout ejLayout10 = (LinearLayout) this.findViewById(R.id.layoutEjer10);
        LinearLayout ejLayout11 = (LinearLayout) this.findViewById(R.id.layoutEjer11);
        LinearLayout ejLayout12 = (LinearLayout) this.findViewById(R.id.layoutEjer12);
        LinearLayout ejLayout13 = (LinearLayout) this.findViewById(R.id.layoutEjer13);
        LinearLayout ejLayout14 = (LinearLayout) this.findViewById(R.id.layoutEjer14);
        LinearLayout ejLayout15 = (LinearLayout) this.findViewById(R.id.layoutEjer15);

        // Setting both flags before leaving stops any running countdown. Because isPaused is
        // already true when onPause runs, resumeCountdown stays false and the timer does not
        // restart on return; the user must press continue again.
        ejLayout01.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                // The four extras are keyed "titulo", "desc", "gif" and "video", so DetailActCls
                // gets the name, the description text, the asset file name and the video value.
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", ejercicio01);
                intent.putExtra("desc", desc01);
                intent.putExtra("gif", Dia14.gif01);
                intent.putExtra("video", video01);
                startActivity(intent);
            }
        });

        // Same as the first row, but with the second entry's fields; the rows below differ only in
        // the index.
        ejLayout02.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", ejercicio02);
                intent.putExtra("desc", desc02);
                intent.putExtra("gif", Dia14.gif02);
                intent.putExtra("video", video02);
                startActivity(intent);
            }
        });

        ejLayout03.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", ejercicio03);
                intent.putExtra("desc", desc03);
                intent.putExtra("gif", Dia14.gif03);
                intent.putExtra("video", video03);
                startActivity(intent);
            }
        });

        ejLayout04.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", ejercicio04);
                intent.putExtra("desc", desc04);
                intent.putExtra("gif", Dia14.gif04);
                intent.putExtra("video", video04);
                startActivity(intent);
            }
        });

        ejLayout05.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", ejercicio05);
                intent.putExtra("desc", desc05);
                intent.putExtra("gif", Dia14.gif05);
                intent.putExtra("video", video05);
                startActivity(intent);
            }
        });

        ejLayout06.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", ejercicio06);
                intent.putExtra("desc", desc06);
                intent.putExtra("gif", Dia14.gif06);
                intent.putExtra("video", video06);
                startActivity(intent);
            }
        });

        ejLayout07.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", ejercicio07);
                intent.putExtra("desc", desc07);
                intent.putExtra("gif", Dia14.gif07);
                intent.putExtra("video", video07);
                startActivity(intent);
            }
        });

        ejLayout08.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", ejercicio08);
                intent.putExtra("desc", desc08);
                intent.putExtra("gif", Dia14.gif08);
                intent.putExtra("video", video08);
                startActivity(intent);
            }
        });

        ejLayout09.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", ejercicio09);
                intent.putExtra("desc", desc09);
                intent.putExtra("gif", Dia14.gif09);
                intent.putExtra("video", video09);
                startActivity(intent);
            }
        });

        ejLayout10.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", ejercicio10);
                intent.putExtra("desc", desc10);
                intent.putExtra("gif", Dia14.gif10);
                intent.putExtra("video", video10);
                startActivity(intent);
            }
        });

        ejLayout11.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", ejercicio11);
                intent.putExtra("desc", desc11);
                intent.putExtra("gif", Dia14.gif11);
                intent.putExtra("video", video11);
                startActivity(intent);
            }
        });

        ejLayout12.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", ejercicio12);
                intent.putExtra("desc", desc12);
                intent.putExtra("gif", Dia14.gif12);
                intent.putExtra("video", video12);
                startActivity(intent);
            }
        });

        ejLayout13.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", ejercicio13);
                intent.putExtra("desc", desc13);
                intent.putExtra("gif", Dia14.gif13);
                intent.putExtra("video", video13);
                startActivity(intent);
            }
        });

        ejLayout14.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", ejercicio14);
                intent.putExtra("desc", desc14);
                intent.putExtra("gif", Dia14.gif14);
                intent.putExtra("video", video14);
                startActivity(intent);
            }
        });

        // The last row, entry 15, belongs to the third round.
        ejLayout15.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", ejercicio15);
                intent.putExtra("desc", desc15);
                intent.putExtra("gif", Dia14.gif15);
                intent.putExtra("video", video15);
                startActivity(intent);
            }
        });

        progressBar = findViewById(R.id.progressBar);
        // The rotation turns the bar by half a turn, so it fills from the opposite end as the
        // progress value drops toward zero.
        progressBar.setRotation(180);
        textView = findViewById(R.id.timer);
        textView2 = findViewById(R.id.timer2);
        // The start text stays until the first tick clears it.
        textView2.setText(R.string.start);

        // Must be ready before the pause or continue buttons can queue speech.
        ttsManager = new TTSManager();
        ttsManager.init(this);

        ((ImageView) this.findViewById(R.id.buttonClose)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Shares onBackPressed's path, so closing also cancels the timer and opens
                // Plan3Est.
                onBackPressed();
            }
        });

        ((ImageView) this.findViewById(R.id.buttonMenu)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new DialogMenu(Dia14.this);
            }
        });

        ((ImageView) this.findViewById(R.id.buttonEditar)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only isPaused is set; as with the exercise rows, onPause then leaves
                // resumeCountdown false, so the countdown stays stopped after returning from
                // settings.
                isPaused = true;
                startActivity(new Intent(getApplication(), UserSettingsActivity.class));
            }
        });

        sharedPref = PreferenceManager.getDefaultSharedPreferences(this);

        ((ImageView) this.findViewById(R.id.buttonInfo)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                // The DialogInfo constructor builds and shows the dialog itself, so the reference
                // is not kept. The dialog belongs to this activity, so the timer is stopped by
                // isPaused, not by onPause.
                DialogInfo dialog = new DialogInfo(Dia14.this);
            }
        });

        ((ImageView) this.findViewById(R.id.continuar)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Calling start() again while a countdown runs replaces the timer rather than
                // adding a second one.
                start();
            }
        });

        ((ImageView) this.findViewById(R.id.pausa)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (sharedPref.getBoolean("voz", true)) {
                    // Speaks only when "voz" is enabled. The countdown itself stops on its next
                    // tick once isPaused is set, with timeRemaining holding the time left.
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }
                isPaused = true;
            }
        });

        // Dia14 defines no onNewIntent, so the launching intent goes to the inherited handling.
        onNewIntent(getIntent());
    }

    private void start() {

        // Clearing both flags first is required: otherwise the new timer's first onTick would
        // cancel it at once.
        isPaused = false;
        isCanceled = false;

        // Without this cancel, a second press of continue would leave the old timer running with
        // the cleared flags, and both would tick and both would reach onFinish.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        // Ticks every 100 ms, which matches the progress unit of one tenth of a second.
        countDownTimer = new CountDownTimer(timeRemaining, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Stopping from inside the callback means pause, back and navigation need no
                // reference to the timer, only the flags.
                if (isPaused || isCanceled) {
                    cancel();
                } else {
                    // Whole seconds, rounded down: 7350 ms shows 7.
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    textView2.setText("");
                    // Tenths of a second left: 7350 ms gives progress 73, and a fresh 10000 ms
                    // timer starts near 100.
                    int s = (int) ((millisUntilFinished / 100));
                    progressBar.setProgress(s);
                    // Saving after each tick lets a later start() continue from about this point;
                    // if paused at 4200 ms, the next timer runs for 4200 ms.
                    timeRemaining = millisUntilFinished;
                }
            }

            @Override
            public void onFinish() {
                // A timer stopped by a flag can still reach onFinish, and this return keeps it
                // from whistling or opening the routine.
                if (isPaused || isCanceled) return;
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(Dia14.this.getApplicationContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    // Announces the first exercise's name before ActivityFrags opens.
                    ttsManager.initQueue(Dia14.ejercicio01);
                }
                progressBar.setProgress(0);
                Intent intent = new Intent(Dia14.this, ActivityFrags.class);
                Dia14.this.startActivity(intent);
                // Passing 0 for both animations switches to ActivityFrags with no transition.
                Dia14.this.overridePendingTransition(0, 0);
                // Finishes this activity and those below it in the task with the same affinity, so
                // going back from ActivityFrags does not return to this screen.
                Dia14.this.finishAffinity();
            }
        }.start();

        // Spoken after the timer is started, so the spoken prompt does not hold up the countdown.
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
        // Pausing rather than canceling keeps timeRemaining valid. If the user had already paused,
        // resumeCountdown is false and the timer stays stopped after returning.
        if (resumeCountdown) isPaused = true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The flag is cleared before start() so a later resume without a running countdown does
        // not restart it again.
        if (resumeCountdown) {
            resumeCountdown = false;
            // start() clears both flags and builds a new timer from the saved timeRemaining.
            start();
        }
    }

    @Override
    public void onBackPressed() {
        // Stops a running countdown so its onFinish cannot open ActivityFrags after leaving.
        isCanceled = true;
        finish();
        // Leaving always goes to the Plan3Est screen rather than to whatever screen was open
        // before this one.
        startActivity(new Intent(this, Plan3Est.class));
    }

    /**
     * An inner class with no state of its own; all it does is build and show one dialog from
     * Dia14's static fields each time it is constructed.
     */
    public class DialogInfo {

        DialogInfo(Context ctx) {
            final Dialog dialog = new Dialog(ctx);
            // The title feature has to be requested before setContentView, since Android rejects
            // feature requests once content has been added.
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            // Back or a tap outside also closes the dialog, not only the OK button.
            dialog.setCancelable(true);
            // The transparent window background lets the layout's own background and shape show.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.dialog_info_planes_rutina);
            // Set after setContentView: full width and only as tall as its content, held at the
            // bottom of the screen by the gravity below.
            dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
            // The animation style is written straight into the window's attributes before show(),
            // so it applies when the dialog appears.
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            dialog.getWindow().setGravity(Gravity.BOTTOM);

            //Setea datos
            ((TextView) dialog.findViewById(R.id.textDia)).setText(nDia);
            ((TextView) dialog.findViewById(R.id.textPlanes)).setText(textPlanes);
            ((TextView) dialog.findViewById(R.id.textRutina)).setText(textRutina);
            ((TextView) dialog.findViewById(R.id.textDesc)).setText(textDesc);
            ((TextView) dialog.findViewById(R.id.textTimeEx)).setText(timeSerie);
            ((TextView) dialog.findViewById(R.id.textTimeRest)).setText(timePause);
            ((TextView) dialog.findViewById(R.id.textCoach)).setText(textCoach);

            //Setea OkButton Action
            ((Button) dialog.findViewById(R.id.buttonOk))
                    .setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                        }
                    });
            // Nothing here resumes the countdown after dismissal; it stays stopped until continue
            // is pressed.
            dialog.show();
        }
    }
}
