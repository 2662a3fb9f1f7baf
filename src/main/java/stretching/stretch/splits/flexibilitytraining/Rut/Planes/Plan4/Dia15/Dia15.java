/*
 * Shows day 15 of a stretching plan as a list of fifteen exercises, then runs a short countdown
 * that opens the exercise sequence when it reaches zero. onCreate writes each exercise's name,
 * description, GIF asset and video into public static fields, fills the list rows from them, and
 * wires the buttons. Tapping a row opens DetailActCls for that exercise, and the countdown stops
 * at its next tick. start() creates the countdown and keeps timeRemaining current on each tick, so
 * pausing and pressing start again resumes from where it stopped. onPause and onResume stop a
 * running countdown while the screen is hidden and restart it on return.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan4.Dia15;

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
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan4.Dia15.exercise.ActivityFrags;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan4.Plan4Est;
import stretching.stretch.splits.flexibilitytraining.Videos;

public class Dia15 extends AppCompatActivity {

    /**
     * Speech helper created and initialised in onCreate; the pause button, start() and onFinish
     * only queue phrases on it when the "voz" preference is on.
     */
    private TTSManager ttsManager = null;
    private ProgressBar progressBar;
    private TextView textView;
    private TextView textView2;
    /**
     * Either flag makes the running countdown cancel itself at its next tick and keeps onFinish
     * from starting the routine; start() clears both.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Milliseconds left on the countdown, starting at 10 seconds. Each tick overwrites it, so a
     * countdown stopped at 6400 ms starts again from 6400 ms rather than from 10000.
     */
    private long timeRemaining = 10000;
    /**
     * Only one countdown runs at a time: start() cancels the previous one before replacing it.
     */
    private CountDownTimer countDownTimer;
    /**
     * Set in onPause only when a countdown was actually running, so onResume restarts only what
     * the pause itself stopped.
     */
    private boolean resumeCountdown = false;
    /**
     * Default preferences read for the "voz" (spoken prompts) and "pito" (whistle) switches, both
     * treated as on when unset.
     */
    private SharedPreferences sharedPref;

    /**
     * The fifteen exercise slots below are public static, so they hold the values from the latest
     * onCreate and can be read by any class without an instance.
     */
    public static String ejercicio01;
    public static String ejercicio02;
    public static String ejercicio03;
    public static String ejercicio04;
    public static String ejercicio05;
    public static String ejercicio06;
    public static String ejercicio07;
    public static String ejercicio08;
    public static String ejercicio09;
    public static String ejercicio10;
    public static String ejercicio11;
    public static String ejercicio12;
    public static String ejercicio13;
    public static String ejercicio14;
    public static String ejercicio15;

    public static String desc01;
    public static String desc02;
    public static String desc03;
    public static String desc04;
    public static String desc05;
    public static String desc06;
    public static String desc07;
    public static String desc08;
    public static String desc09;
    public static String desc10;
    public static String desc11;
    public static String desc12;
    public static String desc13;
    public static String desc14;
    public static String desc15;

    /**
     * Exercise and rest times kept as display text; the countdown in start() uses timeRemaining,
     * not these values.
     */
    public static String timeSerie;
    public static String timePause;

    /**
     * Asset file names opened through getAssets() in onCreate and passed to DetailActCls as the
     * "gif" extra.
     */
    public static String gif01;
    public static String gif02;
    public static String gif03;
    public static String gif04;
    public static String gif05;
    public static String gif06;
    public static String gif07;
    public static String gif08;
    public static String gif09;
    public static String gif10;
    public static String gif11;
    public static String gif12;
    public static String gif13;
    public static String gif14;
    public static String gif15;

    /**
     * Taken from Videos and passed to DetailActCls as the "video" extra.
     */
    public static String video01;
    public static String video02;
    public static String video03;
    public static String video04;
    public static String video05;
    public static String video06;
    public static String video07;
    public static String video08;
    public static String video09;
    public static String video10;
    public static String video11;
    public static String video12;
    public static String video13;
    public static String video14;
    public static String video15;

    /**
     * Day label and resource ids for the header and the info dialog; the int fields are R.string
     * or R.drawable ids, not text.
     */
    public static String nDia;
    public static int textDia;
    public static int textRutina;
    public static int textCoach;
    public static int textDesc;
    public static int textPlanes;
    public static int imagenFondo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Locked to portrait, so rotating the device does not recreate the activity.
        this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        setContentView(R.layout.activity_clase_est_planes);

        // Header values are set before the views below read them.
        nDia = "15";
        textDia = R.string.dia15;
        textRutina = R.string.est_warm_02;
        textCoach = R.string.est_plans_04_desc;
        textDesc = R.string.Desc_estiramientoa;
        textPlanes = R.string.est_plans_04;
        imagenFondo = R.drawable.est_plans_04;

        ImageView imagenPlanes = findViewById(R.id.image);
        imagenPlanes.setImageResource(imagenFondo);
        TextView titulo = findViewById(R.id.titulo);
        titulo.setText(textRutina);
        TextView descripcio = findViewById(R.id.desc);
        descripcio.setText(textDesc);
        TextView textDias = findViewById(R.id.textDia);
        textDias.setText(nDia);

        // Every row's seconds label and the info dialog show these strings as given, so all
        // fifteen rows read 20.
        timeSerie = "20";
        timePause = "15";

        // Slot N fills row N, GIF view N and tap target N; the order of the slots, not the
        // resource numbers, sets the list order, which is why est_69 comes last after est_72.
        ejercicio01 = getResources().getString(R.string.est_06);
        desc01 = getResources().getString(R.string.Desc_est_06);
        gif01 = "est_06.gif";
        video01 = Videos.est_06;
        ejercicio02 = getResources().getString(R.string.est_07);
        desc02 = getResources().getString(R.string.Desc_est_07);
        gif02 = "est_07.gif";
        video02 = Videos.est_07;
        ejercicio03 = getResources().getString(R.string.est_08);
        desc03 = getResources().getString(R.string.Desc_est_08);
        gif03 = "est_08.gif";
        video03 = Videos.est_08;
        ejercicio04 = getResources().getString(R.string.est_09);
        desc04 = getResources().getString(R.string.Desc_est_09);
        gif04 = "est_09.gif";
        video04 = Videos.est_09;
        ejercicio05 = getResources().getString(R.string.est_10);
        desc05 = getResources().getString(R.string.Desc_est_10);
        gif05 = "est_10.gif";
        video05 = Videos.est_10;
        ejercicio06 = getResources().getString(R.string.est_11);
        desc06 = getResources().getString(R.string.Desc_est_11);
        gif06 = "est_11.gif";
        video06 = Videos.est_11;

        ejercicio07 = getResources().getString(R.string.est_26);
        desc07 = getResources().getString(R.string.Desc_est_26);
        gif07 = "est_26.gif";
        video07 = Videos.est_26;
        ejercicio08 = getResources().getString(R.string.est_27);
        desc08 = getResources().getString(R.string.Desc_est_27);
        gif08 = "est_27.gif";
        video08 = Videos.est_27;
        ejercicio09 = getResources().getString(R.string.est_30);
        desc09 = getResources().getString(R.string.Desc_est_30);
        gif09 = "est_30.gif";
        video09 = Videos.est_30;
        ejercicio10 = getResources().getString(R.string.est_31);
        desc10 = getResources().getString(R.string.Desc_est_31);
        gif10 = "est_31.gif";
        video10 = Videos.est_31;
        ejercicio11 = getResources().getString(R.string.est_63);
        desc11 = getResources().getString(R.string.Desc_est_63);
        gif11 = "est_63.gif";
        video11 = Videos.est_63;
        ejercicio12 = getResources().getString(R.string.est_70);
        desc12 = getResources().getString(R.string.Desc_est_70);
        gif12 = "est_70.gif";
        video12 = Videos.est_70;

        ejercicio13 = getResources().getString(R.string.est_71);
        desc13 = getResources().getString(R.string.Desc_est_71);
        gif13 = "est_71.gif";
        video13 = Videos.est_71;
        ejercicio14 = getResources().getString(R.string.est_72);
        desc14 = getResources().getString(R.string.Desc_est_72);
        gif14 = "est_72.gif";
        video14 = Videos.est_72;

        ejercicio15 = getResources().getString(R.string.est_69);
        desc15 = getResources().getString(R.string.Desc_est_69);
        gif15 = "est_69.gif";
        video15 = Videos.est_69;

        // Each textNN view shows ejercicioNN, so the row names follow the slot order above.
        TextView textView01 = findViewById(R.id.text01);
        textView01.setText(ejercicio01);
        TextView textView02 = findViewById(R.id.text02);
        textView02.setText(ejercicio02);
        TextView textView03 = findViewById(R.id.text03);
        textView03.setText(ejercicio03);
        TextView textView04 = findViewById(R.id.text04);
        textView04.setText(ejercicio04);
        TextView textView05 = findViewById(R.id.text05);
        textView05.setText(ejercicio05);
        TextView textView06 = findViewById(R.id.text06);
        textView06.setText(ejercicio06);
        TextView textView07 = findViewById(R.id.text07);
        textView07.setText(ejercicio07);
        TextView textView08 = findViewById(R.id.text08);
        textView08.setText(ejercicio08);
        TextView textView09 = findViewById(R.id.text09);
        textView09.setText(ejercicio09);
        TextView textView10 = findViewById(R.id.text10);
        textView10.setText(ejercicio10);
        TextView textView11 = findViewById(R.id.text11);
        textView11.setText(ejercicio11);
        TextView textView12 = findViewById(R.id.text12);
        textView12.setText(ejercicio12);
        TextView textView13 = findViewById(R.id.text13);
        textView13.setText(ejercicio13);
        TextView textView14 = findViewById(R.id.text14);
        textView14.setText(ejercicio14);
        TextView textView15 = findViewById(R.id.text15);
        textView15.setText(ejercicio15);

        // Each GIF is read fully into a byte array before it starts animating. An IOException, for
        // example a missing asset, leaves that view without an animation and loading carries on
        // with the next one.
        GifImageView pGif01 = findViewById(R.id.gif01);
        try {
            pGif01.setBytes(IOUtils.toByteArray(getAssets().open(gif01)));
            pGif01.startAnimation();
        } catch (IOException e) {
        }

        GifImageView pGif02 = findViewById(R.id.gif02);
        try {
            pGif02.setBytes(IOUtils.toByteArray(getAssets().open(gif02)));
            pGif02.startAnimation();
        } catch (IOException e) {
        }

        GifImageView pGif03 = findViewById(R.id.gif03);
        try {
            pGif03.setBytes(IOUtils.toByteArray(getAssets().open(gif03)));
            pGif03.startAnimation();
        } catch (IOException e) {
        }

        GifImageView pGif04 = findViewById(R.id.gif04);
        try {
            pGif04.setBytes(IOUtils.toByteArray(getAssets().open(gif04)));
            pGif04.startAnimation();
        } catch (IOException e) {
        }

        GifImageView pGif05 = findViewById(R.id.gif05);
        try {
            pGif05.setBytes(IOUtils.toByteArray(getAssets().open(gif05)));
            pGif05.startAnimation();
        } catch (IOException e) {
        }

        GifImageView pGif06 = findViewById(R.id.gif06);
        try {
            pGif06.setBytes(IOUtils.toByteArray(getAssets().open(gif06)));
            pGif06.startAnimation();
        } catch (IOException e) {
        }

        GifImageView pGif07 = findViewById(R.id.gif07);
        try {
            pGif07.setBytes(IOUtils.toByteArray(getAssets().open(gif07)));
            pGif07.startAnimation();
        } catch (IOException e) {
        }

        GifImageView pGif08 = findViewById(R.id.gif08);
        try {
            pGif08.setBytes(IOUtils.toByteArray(getAssets().open(gif08)));
            pGif08.startAnimation();
        } catch (IOException e) {
        }

        GifImageView pGif09 = findViewById(R.id.gif09);
        try {
            pGif09.setBytes(IOUtils.toByteArray(getAssets().open(gif09)));
            pGif09.startAnimation();
        } catch (IOException e) {
        }

        GifImageView pGif10 = findViewById(R.id.gif10);
        try {
            pGif10.setBytes(IOUtils.toByteArray(getAssets().open(gif10)));
            pGif10.startAnimation();
        } catch (IOException e) {
        }

        GifImageView pGif11 = findViewById(R.id.gif11);
        try {
            pGif11.setBytes(IOUtils.toByteArray(getAssets().open(gif11)));
            pGif11.startAnimation();
        } catch (IOException e) {
        }

        GifImageView pGif12 = findViewById(R.id.gif12);
        try {
            pGif12.setBytes(IOUtils.toByteArray(getAssets().open(gif12)));
            pGif12.startAnimation();
        } catch (IOException e) {
        }

        GifImageView pGif13 = findViewById(R.id.gif13);
        try {
            pGif13.setBytes(IOUtils.toByteArray(getAssets().open(gif13)));
            pGif13.startAnimation();
        } catch (IOException e) {
        }

        GifImageView pGif14 = findViewById(R.id.gif14);
        try {
            pGif14.setBytes(IOUtils.toByteArray(getAssets().open(gif14)));
            pGif14.startAnimation();
        } catch (IOException e) {
        }

        GifImageView pGif15 = findViewById(R.id.gif15);
        try {
            pGif15.setBytes(IOUtils.toByteArray(getAssets().open(gif15)));
            pGif15.startAnimation();
        } catch (IOException e) {
        }

        // Each row's seconds label gets the same timeSerie text.
        TextView time01 = findViewById(R.id.secs01);
        time01.setText(timeSerie);
        TextView time02 = findViewById(R.id.secs02);
        time02.setText(timeSerie);
        TextView time03 = findViewById(R.id.secs03);
        time03.setText(timeSerie);
        TextView time04 = findViewById(R.id.secs04);
        time04.setText(timeSerie);
        TextView time05 = findViewById(R.id.secs05);
        time05.setText(timeSerie);
        TextView time06 = findViewById(R.id.secs06);
        time06.setText(timeSerie);
        TextView time07 = findViewById(R.id.secs07);
        time07.setText(timeSerie);
        TextView time08 = findViewById(R.id.secs08);
        time08.setText(timeSerie);
        TextView time09 = findViewById(R.id.secs09);
        time09.setText(timeSerie);
        TextView time10 = findViewById(R.id.secs10);
        time10.setText(timeSerie);
        TextView time11 = findViewById(R.id.secs11);
        time11.setText(timeSerie);
        TextView time12 = findViewById(R.id.secs12);
        time12.setText(timeSerie);
        TextView time13 = findViewById(R.id.secs13);
        time13.setText(timeSerie);
        TextView time14 = findViewById(R.id.secs14);
        time14.setText(timeSerie);
        TextView time15 = findViewById(R.id.secs15);
        time15.setText(timeSerie);

        // Each layoutEjerNN acts as the tap target for row NN.
        LinearLayout LinearLayoutEjer01 = findViewById(R.id.layoutEjer01);
        LinearLayout LinearLayoutEjer02 = findViewById(R.id.layoutEjer02);
        LinearLayout LinearLayoutEjer03 = findViewById(R.id.layoutEjer03);
        LinearLayout LinearLayoutEjer04 = findViewById(R.id.layoutEjer04);
        LinearLayout LinearLayoutEjer05 = findViewById(R.id.layoutEjer05);
        LinearLayout LinearLayoutEjer06 = findViewById(R.id.layoutEjer06);
        LinearLayout LinearLayoutEjer07 = findViewById(R.id.layoutEjer07);
        LinearLayout LinearLayoutEjer08 = findViewById(R.id.layoutEjer08);
        LinearLayout LinearLayoutEjer09 = findViewById(R.id.layoutEjer09);
        LinearLayout LinearLayoutEjer10 = findViewById(R.id.layoutEjer10);
        LinearLayout LinearLayoutEjer11 = findViewById(R.id.layoutEjer11);
        LinearLayout LinearLayoutEjer12 = findViewById(R.id.layoutEjer12);
        LinearLayout LinearLayoutEjer13 = findViewById(R.id.layoutEjer13);
        LinearLayout LinearLayoutEjer14 = findViewById(R.id.layoutEjer14);
        LinearLayout LinearLayoutEjer15 = findViewById(R.id.layoutEjer15);

        // Setting both flags stops a running countdown at its next tick and keeps it from opening
        // the routine behind the detail screen. Because isPaused is already true when onPause
        // runs, onResume does not restart it; the user presses start to continue from
        // timeRemaining.
        LinearLayoutEjer01.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                // The detail screen receives the row's title, description, GIF name and video
                // under the keys "titulo", "desc", "gif" and "video".
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", ejercicio01);
                intent.putExtra("desc", desc01);
                intent.putExtra("gif", gif01);
                intent.putExtra("video", video01);
                startActivity(intent);
            }
        });
        LinearLayoutEjer02.setOnClickListener(new View.OnClickListener() {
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
        LinearLayoutEjer03.setOnClickListener(new View.OnClickListener() {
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
        LinearLayoutEjer04.setOnClickListener(new View.OnClickListener() {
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
        LinearLayoutEjer05.setOnClickListener(new View.OnClickListener() {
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
        LinearLayoutEjer06.setOnClickListener(new View.OnClickListener() {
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

        LinearLayoutEjer07.setOnClickListener(new View.OnClickListener() {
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
        LinearLayoutEjer08.setOnClickListener(new View.OnClickListener() {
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
        LinearLayoutEjer09.setOnClickListener(new View.OnClickListener() {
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
        LinearLayoutEjer10.setOnClickListener(new View.OnClickListener() {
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
        LinearLayoutEjer11.setOnClickListener(new View.OnClickListener() {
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
        LinearLayoutEjer12.setOnClickListener(new View.OnClickListener() {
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

        LinearLayoutEjer13.setOnClickListener(new View.OnClickListener() {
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
        LinearLayoutEjer14.setOnClickListener(new View.OnClickListener() {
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

        // The last row follows the same pattern and sends slot 15's values.
        LinearLayoutEjer15.setOnClickListener(new View.OnClickListener() {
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

        // The bar is read by onTick and reset to 0 by onFinish.
        progressBar = findViewById(R.id.progressBar);

        // Rotated half a turn, so the bar drains from the opposite end as the progress value
        // falls.
        progressBar.setRotation(180);
        textView = findViewById(R.id.timer);
        textView2 = findViewById(R.id.timer2);
        // The start prompt stays until the first tick clears it.
        textView2.setText(R.string.start);
        // Created before any button can be tapped, because the pause button and start() call
        // initQueue on it.
        ttsManager = new TTSManager();
        ttsManager.init(this);

        ImageView buttonClose = findViewById(R.id.buttonClose);
        buttonClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The close icon takes the same path as the back key, including cancelling the
                // countdown.
                onBackPressed();
            }
        });

        ImageView buttonMenu = findViewById(R.id.buttonMenu);
        buttonMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Constructing DialogMenu with this activity is the whole action; nothing is kept.
                new DialogMenu(Dia15.this);
            }
        });

        ImageView buttonEditar = findViewById(R.id.buttonEditar);
        buttonEditar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only isPaused is set, which is enough to stop the countdown at its next tick and
                // to block onFinish while the settings screen is open.
                isPaused = true;
                startActivity(new Intent(getApplication(), UserSettingsActivity.class));
            }
        });

        // Assigned after the listeners that read it are registered; they only read it when tapped,
        // which happens after onCreate has returned.
        sharedPref = PreferenceManager.getDefaultSharedPreferences(this);

        ImageView buttonInfo = findViewById(R.id.buttonInfo);
        buttonInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                // Constructing DialogInfo builds and shows the dialog immediately, and the
                // countdown is paused while it is open.
                Dia15.DialogInfo dialogInfo = new Dia15.DialogInfo(Dia15.this);
            }
        });

        ImageView buttonStart = findViewById(R.id.continuar);
        buttonStart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Also resumes after a pause, because start() reuses timeRemaining.
                start();
            }
        });

        ImageView buttonPause = findViewById(R.id.pausa);
        buttonPause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The spoken prompt is queued before the flag is set; the countdown then cancels
                // itself on its next tick.
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }
                isPaused = true;
            }
        });

        onNewIntent(getIntent());
    }

    // TIMER
    private void start() {
        isPaused = false;
        isCanceled = false;
        // Without this cancel, tapping start twice would leave two countdowns updating the same
        // views and timeRemaining.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        countDownTimer = new CountDownTimer(timeRemaining, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Pausing works here rather than in the button handlers: the countdown checks the
                // flags on each tick and stops itself, so the last stored timeRemaining is the
                // resume point.
                if (isPaused || isCanceled) {
                    cancel();
                } else {
                    // Integer division shows whole seconds, so 6400 ms left displays as 6.
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    textView2.setText("");
                    // Tenths of a second become the progress value: 10000 ms gives 100 and 4350 ms
                    // gives 43.
                    int progress = (int) (millisUntilFinished / 100);
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                }
            }

            @Override
            public void onFinish() {
                // A countdown paused or cancelled just before it finishes does not start the
                // routine.
                if (isPaused || isCanceled) return;
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getApplicationContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    // Announces the name of the first exercise, the one ActivityFrags opens with.
                    ttsManager.initQueue(ejercicio01);
                }
                progressBar.setProgress(0);
                Intent myIntent = new Intent(Dia15.this, ActivityFrags.class);
                Dia15.this.startActivity(myIntent);
                // Zero animation ids make the switch to ActivityFrags happen without a transition.
                Dia15.this.overridePendingTransition(0, 0);
                // finishAffinity closes this activity and the ones below it with the same
                // affinity, so going back from the routine does not return here.
                finishAffinity();

            }
        }.start();
        // The spoken start cue is queued after the countdown has begun, on each call, including
        // resumes.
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
        // Setting isPaused makes the countdown cancel itself at its next tick, and timeRemaining
        // keeps its last value for onResume.
        if (resumeCountdown) isPaused = true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The flag is cleared first so that a later pause decides again, from the state at that
        // moment, whether a countdown was running.
        if (resumeCountdown) {
            resumeCountdown = false;
            start();
        }
    }

    // OPCIONES BACK
    @Override
    public void onBackPressed() {
        // Cancelling first means the countdown cannot open the routine after this screen is gone.
        isCanceled=true;
        finish();
        // Back always goes to Plan4Est instead of the previous screen in the stack.
        Intent intent = new Intent(this, Plan4Est.class);
        startActivity(intent);
    }

    /**
     * Non-static, so the dialog reads this activity's static fields and is built in full inside
     * the constructor.
     */
    public class DialogInfo {
        DialogInfo(Context c) {
            final Dialog dialog = new Dialog(c);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            // Cancelable, so the back key or a tap outside closes it as well as the OK button.
            dialog.setCancelable(true);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.dialog_info_planes_rutina);
            // Full width and as tall as its content, anchored to the bottom with a slide animation
            // style.
            dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            dialog.getWindow().setGravity(Gravity.BOTTOM);

            TextView ptextDia;
            ptextDia = dialog.findViewById(R.id.textDia);
            // The day label is plain text, while the planes, rutina, desc and coach fields below
            // are string resource ids set directly.
            ptextDia.setText(nDia);

            TextView ptextPlanes;
            ptextPlanes = dialog.findViewById(R.id.textPlanes);
            ptextPlanes.setText(textPlanes);

            TextView ptextRutina;
            ptextRutina = dialog.findViewById(R.id.textRutina);
            ptextRutina.setText(textRutina);

            TextView ptextDesc;
            ptextDesc = dialog.findViewById(R.id.textDesc);
            ptextDesc.setText(textDesc);

            TextView ptextTimeEx;
            ptextTimeEx = dialog.findViewById(R.id.textTimeEx);
            // Shows the same timeSerie and timePause text as the list, not the countdown length.
            ptextTimeEx.setText(timeSerie);

            TextView ptextTimeRest;
            ptextTimeRest = dialog.findViewById(R.id.textTimeRest);
            ptextTimeRest.setText(timePause);

            TextView ptextCoach;
            ptextCoach = dialog.findViewById(R.id.textCoach);
            ptextCoach.setText(textCoach);

            Button buttonOk = dialog.findViewById(R.id.buttonOk);
            buttonOk.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Dismissing only closes the dialog; the countdown stays paused until start is
                    // pressed.
                    dialog.dismiss();
                }
            });
            // Shown at the end of the constructor, after every field has been filled in.
            dialog.show();
        }
    }
}
