/*
 * Shows a fixed routine of fifteen entries, each with a name, a description, a looping GIF from
 * the app assets and a value from Videos, then runs a ten-second start countdown that opens
 * ActivityFrags when it ends. onCreate writes the routine into public static fields, fills the
 * list rows from them and wires each row to DetailActCls, along with the back, menu, settings,
 * info, continue and pause buttons. start() drives the countdown, and the countdown is controlled
 * only through the two flags isPaused and isCanceled, which the timer checks on every tick;
 * timeRemaining carries the time left across pauses. onPause and onResume stop and restart a live
 * countdown. The preferences "voz" and "pito" decide whether speech and the whistle play.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Est.WarmUp.Est06;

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
import stretching.stretch.splits.flexibilitytraining.Rut.Est.WarmUp.Est06.w.ActivityFrags;
import stretching.stretch.splits.flexibilitytraining.Rut.Est.WarmUp.WarmUpAct;
import stretching.stretch.splits.flexibilitytraining.Videos;

/**
 * All data the info dialog and detail screen receive is kept in static fields, so each new
 * instance of this activity overwrites what an earlier one set.
 */
public class WaEnt06 extends AppCompatActivity {

    /**
     * Assigned in onCreate after the listeners are registered; this works because it is only read
     * when a button is tapped or start() runs, both after onCreate returns. The keys read are
     * "voz" and "pito", and both default to true.
     */
    private SharedPreferences sharedPref;
    /**
     * Created and initialised once in onCreate; start(), onFinish and the pause button all queue
     * text on this one manager.
     */
    private TTSManager ttsManager = null;
    /**
     * Resource ids, not text: the background drawable and the string ids for title, description
     * and coach, which the setText(int) overload resolves when shown.
     */
    public static int imagenFondo, textTitulo, textDesc, textCoach;

    /**
     * timeSerie and timePause hold seconds as text. Each numbered group holds one entry's display
     * name, description, GIF asset file name and its Videos value. Being static, the values
     * outlive this activity instance.
     */
    public static String timeSerie,timePause,
            ejercicio01,desc01,gif01,video01,
            ejercicio02,desc02,gif02,video02,
            ejercicio03,desc03,gif03,video03,
            ejercicio04,desc04,gif04,video04,
            ejercicio05,desc05,gif05,video05,
            ejercicio06,desc06,gif06,video06,
            ejercicio07,desc07,gif07,video07,
            ejercicio08,desc08,gif08,video08,
            ejercicio09,desc09,gif09,video09,
            ejercicio10,desc10,gif10,video10,
            ejercicio11,desc11,gif11,video11,
            ejercicio12,desc12,gif12,video12,
            ejercicio13,desc13,gif13,video13,
            ejercicio14,desc14,gif14,video14,
            ejercicio15,desc15,gif15,video15;

    /**
     * isPaused marks a stop that can be resumed from timeRemaining, and isCanceled marks leaving
     * the screen. Either flag makes the running timer cancel itself at its next tick and makes
     * onFinish do nothing.
     */
    private boolean isPaused = false, isCanceled = false;
    private ProgressBar progressBar;
    private TextView textView, textView2;
    /**
     * Milliseconds left on the start countdown, 10000 at first; each live tick stores its value
     * here so start() can resume from it.
     */
    private long timeRemaining = 10000;
    /**
     * Null until start() first runs; onPause uses the null to tell that no countdown was ever
     * started.
     */
    private CountDownTimer countDownTimer;
    /**
     * Set in onPause only when it stopped a live countdown, and consumed by onResume.
     */
    private boolean resumeCountdown = false;

    /**
     * Builds the whole screen in one pass. The routine data comes first because every later step
     * reads those static fields, then the rows, GIFs, seconds labels, listeners and timer views.
     * The countdown is not started here; it waits for the Continuar button.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Locks the activity to portrait, so turning the device does not recreate it during a
        // countdown.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        // Must run before any findViewById below, or those lookups return null.
        setContentView(R.layout.activity_clase);

        // These four values feed both the header views here and DialogInfo later.
        imagenFondo = R.drawable.clases_11;
        textTitulo = R.string.est_preWorkout_06;
        textDesc = R.string.Desc_estiramientoa;
        textCoach = R.string.est_plans_03_coach;

        ImageView image = (ImageView) findViewById(R.id.image);
        image.setImageResource(imagenFondo);

        ((TextView) findViewById(R.id.titulo)).setText(textTitulo);
        ((TextView) findViewById(R.id.desc)).setText(textDesc);

        // Both values are text, not numbers. timeSerie goes into all fifteen seconds labels and
        // the info dialog, and timePause only into the info dialog.
        timeSerie = "30";
        timePause = "15";

        // Each group of four lines fills one entry. getString throws Resources.NotFoundException
        // for an unknown id, which would abort onCreate.
        ejercicio01 = getResources().getString(R.string.z02);
        desc01 = getResources().getString(R.string.Desc_z02);
        gif01 = "z02.gif";
        video01 = Videos.z02;

        ejercicio02 = getResources().getString(R.string.z03);
        desc02 = getResources().getString(R.string.Desc_z03);
        gif02 = "z03.gif";
        video02 = Videos.z03;

        ejercicio03 = getResources().getString(R.string.est_04);
        desc03 = getResources().getString(R.string.Desc_est_04);
        gif03 = "est_04.gif";
        video03 = Videos.est_04;

        ejercicio04 = getResources().getString(R.string.z15);
        desc04 = getResources().getString(R.string.Desc_z15);
        gif04 = "z15.gif";
        video04 = Videos.z15;

        ejercicio05 = getResources().getString(R.string.z18);
        desc05 = getResources().getString(R.string.Desc_z18);
        gif05 = "z18.gif";
        video05 = Videos.z18;

        // Entries 6 and 9 reuse entry 1's resources, entries 7 and 10 reuse entry 2's, and entries
        // 11, 12 and 13 reuse those of entries 3, 4 and 5.
        ejercicio06 = getResources().getString(R.string.z02);
        desc06 = getResources().getString(R.string.Desc_z02);
        gif06 = "z02.gif";
        video06 = Videos.z02;

        ejercicio07 = getResources().getString(R.string.z03);
        desc07 = getResources().getString(R.string.Desc_z03);
        gif07 = "z03.gif";
        video07 = Videos.z03;

        ejercicio08 = getResources().getString(R.string.est_32);
        desc08 = getResources().getString(R.string.Desc_est_32);
        gif08 = "est_32.gif";
        video08 = Videos.est_32;

        ejercicio09 = getResources().getString(R.string.z02);
        desc09 = getResources().getString(R.string.Desc_z02);
        gif09 = "z02.gif";
        video09 = Videos.z02;

        ejercicio10 = getResources().getString(R.string.z03);
        desc10 = getResources().getString(R.string.Desc_z03);
        gif10 = "z03.gif";
        video10 = Videos.z03;

        ejercicio11 = getResources().getString(R.string.est_04);
        desc11 = getResources().getString(R.string.Desc_est_04);
        gif11 = "est_04.gif";
        video11 = Videos.est_04;

        ejercicio12 = getResources().getString(R.string.z15);
        desc12 = getResources().getString(R.string.Desc_z15);
        gif12 = "z15.gif";
        video12 = Videos.z15;

        ejercicio13 = getResources().getString(R.string.z18);
        desc13 = getResources().getString(R.string.Desc_z18);
        gif13 = "z18.gif";
        video13 = Videos.z18;

        // Entries 8, 14 and 15 are the only ones whose resources appear once in the list.
        ejercicio14 = getResources().getString(R.string.est_63);
        desc14 = getResources().getString(R.string.Desc_est_63);
        gif14 = "est_63.gif";
        video14 = Videos.est_63;

        ejercicio15 = getResources().getString(R.string.z38);
        desc15 = getResources().getString(R.string.Desc_z38);
        gif15 = "z38.gif";
        video15 = Videos.z38;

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

        // This local GifImageView has the same name as the static String gif01, so the local hides
        // the field for the rest of onCreate.
        GifImageView gif01 = (GifImageView)findViewById(R.id.gif01);
        // An asset that cannot be opened or read throws IOException, which is caught here; this
        // row keeps an empty GIF view and the remaining rows still load.
        try {
            // this.gif01 reaches past the local name to the static asset file name; a plain gif01
            // would be the view and would not compile as the open argument.
            InputStream streamGif01 = getAssets().open(this.gif01);
            // Reads the whole asset into memory, because setBytes takes the GIF data as a byte
            // array and not as a stream.
            byte[] bytes = IOUtils.toByteArray(streamGif01);
            gif01.setBytes(bytes);
            gif01.startAnimation();
        } catch (IOException e) {
        }

        GifImageView gif02 = (GifImageView)findViewById(R.id.gif02);
        try {
            InputStream streamGif02 = getAssets().open(this.gif02);
            byte[] bytes = IOUtils.toByteArray(streamGif02);
            gif02.setBytes(bytes);
            gif02.startAnimation();
        } catch (IOException e) {
        }

        GifImageView gif03 = (GifImageView)findViewById(R.id.gif03);
        try {
            InputStream streamGif03 = getAssets().open(this.gif03);
            byte[] bytes = IOUtils.toByteArray(streamGif03);
            gif03.setBytes(bytes);
            gif03.startAnimation();
        } catch (IOException e) {
        }

        GifImageView gif04 = (GifImageView)findViewById(R.id.gif04);
        try {
            InputStream streamGif04 = getAssets().open(this.gif04);
            byte[] bytes = IOUtils.toByteArray(streamGif04);
            gif04.setBytes(bytes);
            gif04.startAnimation();
        } catch (IOException e) {
        }

        GifImageView gif05 = (GifImageView)findViewById(R.id.gif05);
        try {
            InputStream streamGif05 = getAssets().open(this.gif05);
            byte[] bytes = IOUtils.toByteArray(streamGif05);
            gif05.setBytes(bytes);
            gif05.startAnimation();
        } catch (IOException e) {
        }

        // z02.gif is opened here for the second time and again for row 9; each row reads and
        // decodes its own copy of the bytes.
        GifImageView gif06 = (GifImageView)findViewById(R.id.gif06);
        try {
            InputStream streamGif06 = getAssets().open(this.gif06);
            byte[] bytes = IOUtils.toByteArray(streamGif06);
            gif06.setBytes(bytes);
            gif06.startAnimation();
        } catch (IOException e) {
        }

        GifImageView gif07 = (GifImageView)findViewById(R.id.gif07);
        try {
            InputStream streamGif07 = getAssets().open(this.gif07);
            byte[] bytes = IOUtils.toByteArray(streamGif07);
            gif07.setBytes(bytes);
            gif07.startAnimation();
        } catch (IOException e) {
        }

        GifImageView gif08 = (GifImageView)findViewById(R.id.gif08);
        try {
            InputStream streamGif08 = getAssets().open(this.gif08);
            byte[] bytes = IOUtils.toByteArray(streamGif08);
            gif08.setBytes(bytes);
            gif08.startAnimation();
        } catch (IOException e) {
        }

        GifImageView gif09 = (GifImageView)findViewById(R.id.gif09);
        try {
            InputStream streamGif09 = getAssets().open(this.gif09);
            byte[] bytes = IOUtils.toByteArray(streamGif09);
            gif09.setBytes(bytes);
            gif09.startAnimation();
        } catch (IOException e) {
        }

        GifImageView gif10 = (GifImageView)findViewById(R.id.gif10);
        try {
            InputStream streamGif10 = getAssets().open(this.gif10);
            byte[] bytes = IOUtils.toByteArray(streamGif10);
            gif10.setBytes(bytes);
            gif10.startAnimation();
        } catch (IOException e) {
        }

        GifImageView gif11 = (GifImageView)findViewById(R.id.gif11);
        try {
            InputStream streamGif11 = getAssets().open(this.gif11);
            byte[] bytes = IOUtils.toByteArray(streamGif11);
            gif11.setBytes(bytes);
            gif11.startAnimation();
        } catch (IOException e) {
        }

        GifImageView gif12 = (GifImageView)findViewById(R.id.gif12);
        try {
            InputStream streamGif12 = getAssets().open(this.gif12);
            byte[] bytes = IOUtils.toByteArray(streamGif12);
            gif12.setBytes(bytes);
            gif12.startAnimation();
        } catch (IOException e) {
        }

        GifImageView gif13 = (GifImageView)findViewById(R.id.gif13);
        try {
            InputStream streamGif13 = getAssets().open(this.gif13);
            byte[] bytes = IOUtils.toByteArray(streamGif13);
            gif13.setBytes(bytes);
            gif13.startAnimation();
        } catch (IOException e) {
        }

        GifImageView gif14 = (GifImageView)findViewById(R.id.gif14);
        try {
            InputStream streamGif14 = getAssets().open(this.gif14);
            byte[] bytes = IOUtils.toByteArray(streamGif14);
            gif14.setBytes(bytes);
            gif14.startAnimation();
        } catch (IOException e) {
        }

        GifImageView gif15 = (GifImageView)findViewById(R.id.gif15);
        try {
            InputStream streamGif15 = getAssets().open(this.gif15);
            byte[] bytes = IOUtils.toByteArray(streamGif15);
            gif15.setBytes(bytes);
            gif15.startAnimation();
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

        // Each of these fifteen ids must exist in activity_clase; a missing one yields null, and
        // its setOnClickListener call below would throw.
        LinearLayout layoutEjer01 = (LinearLayout) findViewById(R.id.layoutEjer01);
        LinearLayout layoutEjer02 = (LinearLayout) findViewById(R.id.layoutEjer02);
        LinearLayout layoutEjer03 = (LinearLayout) findViewById(R.id.layoutEjer03);
        LinearLayout layoutEjer04 = (LinearLayout) findViewById(R.id.layoutEjer04);
        LinearLayout layoutEjer05 = (LinearLayout) findViewById(R.id.layoutEjer05);
        LinearLayout layoutEjer06 = (LinearLayout) findViewById(R.id.layoutEjer06);
        LinearLayout layoutEjer07 = (LinearLayout) findViewById(R.id.layoutEjer07);
        LinearLayout layoutEjer08 = (LinearLayout) findViewById(R.id.layoutEjer08);
        LinearLayout layoutEjer09 = (LinearLayout) findViewById(R.id.layoutEjer09);
        LinearLayout layoutEjer10 = (LinearLayout) findViewById(R.id.layoutEjer10);
        LinearLayout layoutEjer11 = (LinearLayout) findViewById(R.id.layoutEjer11);
        LinearLayout layoutEjer12 = (LinearLayout) findViewById(R.id.layoutEjer12);
        LinearLayout layoutEjer13 = (LinearLayout) findViewById(R.id.layoutEjer13);
        LinearLayout layoutEjer14 = (LinearLayout) findViewById(R.id.layoutEjer14);
        LinearLayout layoutEjer15 = (LinearLayout) findViewById(R.id.layoutEjer15);

        // Opening the detail screen sets both flags, so a running countdown cancels on its next
        // tick. Because onPause then finds isPaused already set, coming back here does not restart
        // it, and Continuar must be tapped.
        layoutEjer01.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                // Every row listener uses the same four extra keys: titulo, desc, gif and video.
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo",ejercicio01);
                intent.putExtra("desc",desc01);
                // WaEnt06.gif01 names the static String explicitly, because inside this anonymous
                // class the simple name resolves to the local GifImageView.
                intent.putExtra("gif",WaEnt06.gif01);
                intent.putExtra("video",video01);
                startActivity(intent);
            }
        });
        // The listeners from here on differ only in the numbered fields they pass.
        layoutEjer02.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo",ejercicio02);
                intent.putExtra("desc",desc02);
                intent.putExtra("gif",WaEnt06.gif02);
                intent.putExtra("video",video02);
                startActivity(intent);
            }
        });
        layoutEjer03.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo",ejercicio03);
                intent.putExtra("desc",desc03);
                intent.putExtra("gif",WaEnt06.gif03);
                intent.putExtra("video",video03);
                startActivity(intent);
            }
        });
        layoutEjer04.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo",ejercicio04);
                intent.putExtra("desc",desc04);
                intent.putExtra("gif",WaEnt06.gif04);
                intent.putExtra("video",video04);
                startActivity(intent);
            }
        });
        layoutEjer05.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo",ejercicio05);
                intent.putExtra("desc",desc05);
                intent.putExtra("gif",WaEnt06.gif05);
                intent.putExtra("video",video05);
                startActivity(intent);
            }
        });
        layoutEjer06.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo",ejercicio06);
                intent.putExtra("desc",desc06);
                intent.putExtra("gif",WaEnt06.gif06);
                intent.putExtra("video",video06);
                startActivity(intent);
            }
        });
        layoutEjer07.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo",ejercicio07);
                intent.putExtra("desc",desc07);
                intent.putExtra("gif",WaEnt06.gif07);
                intent.putExtra("video",video07);
                startActivity(intent);
            }
        });
        layoutEjer08.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo",ejercicio08);
                intent.putExtra("desc",desc08);
                intent.putExtra("gif",WaEnt06.gif08);
                intent.putExtra("video",video08);
                startActivity(intent);
            }
        });
        layoutEjer09.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo",ejercicio09);
                intent.putExtra("desc",desc09);
                intent.putExtra("gif",WaEnt06.gif09);
                intent.putExtra("video",video09);
                startActivity(intent);
            }
        });
        layoutEjer10.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo",ejercicio10);
                intent.putExtra("desc",desc10);
                intent.putExtra("gif",WaEnt06.gif10);
                intent.putExtra("video",video10);
                startActivity(intent);
            }
        });
        layoutEjer11.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo",ejercicio11);
                intent.putExtra("desc",desc11);
                intent.putExtra("gif",WaEnt06.gif11);
                intent.putExtra("video",video11);
                startActivity(intent);
            }
        });
        layoutEjer12.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo",ejercicio12);
                intent.putExtra("desc",desc12);
                intent.putExtra("gif",WaEnt06.gif12);
                intent.putExtra("video",video12);
                startActivity(intent);
            }
        });
        layoutEjer13.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo",ejercicio13);
                intent.putExtra("desc",desc13);
                intent.putExtra("gif",WaEnt06.gif13);
                intent.putExtra("video",video13);
                startActivity(intent);
            }
        });
        layoutEjer14.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo",ejercicio14);
                intent.putExtra("desc",desc14);
                intent.putExtra("gif",WaEnt06.gif14);
                intent.putExtra("video",video14);
                startActivity(intent);
            }
        });
        // Adding a row needs a new layout id, a new group of four static fields, a GIF block and
        // another listener of this shape.
        layoutEjer15.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo",ejercicio15);
                intent.putExtra("desc",desc15);
                intent.putExtra("gif",WaEnt06.gif15);
                intent.putExtra("video",video15);
                startActivity(intent);
            }
        });

        // Iniciar temporizador
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        // Rotating the bar by 180 degrees draws it upside down, which reverses the direction in
        // which it fills.
        progressBar.setRotation(180);
        textView = (TextView) findViewById(R.id.timer);
        textView2 = (TextView) findViewById(R.id.timer2);
        // Shows the start text until the first live tick clears it.
        textView2.setText(R.string.start);

        // Inicializar Voz
        ttsManager = new TTSManager();
        // init takes this activity as its context; all speech queued later goes through this same
        // manager.
        ttsManager.init(this);

        // Back
        ImageView buttonBack = (ImageView) findViewById(R.id.buttonClose);
        buttonBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sends the close icon through onBackPressed, so it shares the cancel-and-return
                // behaviour.
                onBackPressed();
            }
        });

        // Popup menu
        ImageView buttonMenu = (ImageView) findViewById(R.id.buttonMenu);
        buttonMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Unlike the info and edit buttons, this listener leaves isPaused unchanged.
                new DialogMenu(WaEnt06.this);
            }
        });

        // Button Editar
        ImageView fabUser = (ImageView) findViewById(R.id.buttonEditar);
        fabUser.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only isPaused is set, so the countdown stops at its next tick. onPause then
                // finds it already paused and does not mark it for resuming, so after returning
                // from settings it stays stopped until Continuar.
                isPaused = true;
                startActivity(new Intent(getApplication(), UserSettingsActivity.class));
            }
        });

        // Preferencias
        sharedPref = PreferenceManager.getDefaultSharedPreferences(this);

        // Dialog Info
        ImageView button = (ImageView) findViewById(R.id.buttonInfo);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Showing a dialog does not stop the activity, so the timer is paused by hand
                // here. The dialog's OK button does not resume it.
                isPaused = true;
                new DialogInfo(WaEnt06.this);
            }
        });

        // Continuar
        ImageView continuar = (ImageView) findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Serves both the first start and every resume, because start() clears both flags
                // and reads timeRemaining.
                start();
            }
        });

        //Pausar
        ImageView pausa = (ImageView) findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The pause announcement is queued whether or not a countdown is actually running.
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }
                // The timer is not cancelled directly; its next tick, scheduled every 100 ms, sees
                // the flag and cancels.
                isPaused = true;
            }
        });

        // Hands the launching intent to onNewIntent, the same hook that later intents reach; this
        // class does not override it.
        onNewIntent(getIntent());

    }

    // Temporizador
    private void start() {
        // Starts or resumes the countdown from timeRemaining. Both flags must be cleared first, or
        // the first tick would cancel the new timer at once. Tapping Continuar while a timer is
        // already running cancels it and starts another one.
        isPaused = false;
        isCanceled = false;
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        // The 100 ms interval matches the progress scale below, one progress unit per tick.
        countDownTimer = new CountDownTimer(timeRemaining, 100) {

            @Override
            public void onTick(long millisUntilFinished) {
                if (isPaused || isCanceled) {
                    cancel();
                } else {
                    // Integer division truncates, so 7350 ms left shows 7, and the last second
                    // shows 0.
                    textView.setText("" + millisUntilFinished / 1000);
                    textView2.setText("");
                    // Dividing by 100 maps the starting 10000 ms to 100 and 7350 ms to 73; the
                    // bar's maximum is not set in this class.
                    int progress = (int) (millisUntilFinished / 100);
                    progressBar.setProgress(progress);
                    // Only live ticks update timeRemaining, so after a pause start() resumes from
                    // the last value shown.
                    timeRemaining = millisUntilFinished;
                }
            }

            @Override
            public void onFinish() {
                // A timer that ends while paused or cancelled must not whistle, speak or open the
                // next screen.
                if (isPaused || isCanceled) return;

                // Both preference lookups default to true, so whistle and speech are on until the
                // user turns them off.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(WaEnt06.this.getApplicationContext());
                }

                if (sharedPref.getBoolean("voz", true)) {
                    // Announces the first entry's name, read from the static field set in
                    // onCreate.
                    ttsManager.initQueue(WaEnt06.ejercicio01);
                }

                progressBar.setProgress(0);
                // ActivityFrags is started before finishAffinity runs, so once this activity
                // closes, back does not return here.
                Intent intent = new Intent(WaEnt06.this, ActivityFrags.class);
                startActivity(intent);
                // Passing 0, 0 right after startActivity turns off the transition animation.
                WaEnt06.this.overridePendingTransition(0, 0);
                // finishAffinity closes this activity and the activities below it in the task that
                // share its affinity.
                WaEnt06.this.finishAffinity();
            }
        }.start();
        // Spoken on every call, including the automatic restart from onResume.
        if (sharedPref.getBoolean("voz", true)) {
            ttsManager.initQueue(getResources().getString(R.string.start2));
        }
    }

    /**
     * The constructor itself shows the dialog, so creating the object is all a caller does, and
     * the instance is not kept. It reads only the activity's static fields.
     */
    public class DialogInfo {
        DialogInfo(Context context) {
            final Dialog dialog = new Dialog(context);
            // Android requires requestWindowFeature to be called before setContentView, and
            // enforces this at runtime.
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(true);
            // A transparent window background lets the dialog_info layout draw its own shape.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.dialog_info);
            // The width and height are applied after setContentView: full screen width, with the
            // height of the content, anchored to the bottom by the gravity set below.
            dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            dialog.getWindow().setGravity(Gravity.BOTTOM);
            ((TextView) dialog.findViewById(R.id.textRutina)).setText(WaEnt06.textTitulo);
            ((TextView) dialog.findViewById(R.id.textDesc)).setText(WaEnt06.textDesc);
            ((TextView) dialog.findViewById(R.id.textTimeEx)).setText(WaEnt06.timeSerie);
            ((TextView) dialog.findViewById(R.id.textTimeRest)).setText(WaEnt06.timePause);
            ((TextView) dialog.findViewById(R.id.textCoach)).setText(WaEnt06.textCoach);
            ((Button) dialog.findViewById(R.id.buttonOk)).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Closes only the dialog; isPaused stays as the info button set it.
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
        // Only a live countdown is stopped and marked for resuming; a countdown the user had
        // already paused stays paused after onResume.
        if (resumeCountdown) isPaused = true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The mark is cleared before start(), so a later resume, after the user pauses, does not
        // restart on its own.
        if (resumeCountdown) {
            resumeCountdown = false;
            start();
        }
    }

    /**
     * super.onBackPressed is not called; all of the back handling is these three lines.
     */
    @Override
    public void onBackPressed() {
        // Setting the cancel flag first makes a live timer stop at its next tick and keeps
        // onFinish from opening ActivityFrags after this screen closes.
        isCanceled = true;
        // finish only marks the activity as finishing, so starting WarmUpAct from it on the next
        // line still works.
        finish();
        startActivity(new Intent(this, WarmUpAct.class));
    }

}
