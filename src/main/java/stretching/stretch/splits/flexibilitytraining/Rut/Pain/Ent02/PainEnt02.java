/*
 * Shows one stretching routine of fifteen exercises, each with a name, a looping GIF and a
 * duration label, and runs a ten-second lead-in countdown before the routine itself opens in
 * ActivityFrags. onCreate fills public static fields with the routine's texts, asset names and
 * video references, writes them into the layout and wires every row to a detail screen. The
 * countdown belongs to start(), which builds a timer from timeRemaining. Controls that stop it set
 * isPaused or isCanceled instead of touching the timer, and the next tick sees the flag and
 * cancels. onPause and onResume use resumeCountdown to carry a running countdown across the screen
 * being hidden.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Pain.Ent02;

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
import stretching.stretch.splits.flexibilitytraining.Rut.Pain.Ent02.exercise.ActivityFrags;
import stretching.stretch.splits.flexibilitytraining.Rut.Pain.PainAct;
import stretching.stretch.splits.flexibilitytraining.Videos;

/**
 * Activity for one routine screen. Its instance fields hold the countdown state. The public static
 * fields hold the routine's content and are all reassigned in every onCreate, so they reflect the
 * instance created last and can be read by class name from anywhere.
 */
public class PainEnt02 extends AppCompatActivity {

    /**
     * Countdown bar. start() sets its progress to millisUntilFinished / 100, so 10000 ms maps to
     * 100 and each 100 ms tick lowers it by about one.
     */
    private ProgressBar progressBar;
    /**
     * Whole seconds left, written on each active tick as millisUntilFinished / 1000.
     */
    private TextView textView;
    /**
     * Shows the start string from onCreate until the first active tick blanks it.
     */
    private TextView textView2;
    /**
     * Default preferences, read for the voz and pito keys, each defaulting to true when unset. voz
     * gates every spoken cue and pito gates the whistle at the end of the countdown.
     */
    private SharedPreferences sharedPref;
    /**
     * Created and initialised in onCreate. Every spoken cue goes through initQueue on this object.
     */
    private TTSManager ttsManager = null;
    /**
     * Set by the pause button, the edit and info buttons, every exercise row and onPause; only
     * start() clears it. Once it is true, the next tick cancels the timer.
     */
    private boolean isPaused = false;
    /**
     * Set by the exercise rows and by back, and cleared only by start(). Like isPaused, it stops
     * the timer on the next tick and makes onFinish return early.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left in the lead-in countdown, 10000 at first. Each active tick stores
     * millisUntilFinished here, so a stopped countdown restarts from where it left off. For
     * example, a countdown paused at 6400 ms comes back as a 6.4 s timer.
     */
    private long timeRemaining = 10000;
    /**
     * Holds the one timer this screen tracks. It stays null until the first start() and is
     * replaced on each later call.
     */
    private CountDownTimer countDownTimer;
    /**
     * True only between onPause and onResume, and only when onPause found a countdown running.
     */
    private boolean resumeCountdown = false;

    public static int imagenFondo;

    /**
     * String resource ids shown in the header and read directly by DialogInfo, which gets no
     * arguments beyond a context.
     */
    public static int textTitulo;
    public static int textDesc;
    public static int textCoach;
    /**
     * Duration labels shown in every row and in the info dialog. They are text only. The countdown
     * length comes from timeRemaining, so changing these does not change how long it runs.
     */
    public static String timeSerie;
    public static String timePause;

    /**
     * Asset file names loaded into the GIF views and sent to the detail screen. Slot N here pairs
     * with videoN, ejercicioN and descN.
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
     * Values taken from Videos and sent as the video extra of the matching row.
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
     * Exercise names resolved from string resources in onCreate. ejercicio01 is also the text
     * spoken when the countdown finishes.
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

    /**
     * Descriptions sent with the matching name to DetailActCls.
     */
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
     * Builds the screen in passes over the fifteen slots. First it fills the static fields. Then
     * it writes names, GIFs and durations into the views whose ids end in the same number, and
     * then it attaches the row listeners. The countdown is not started here; it waits for the
     * Continue button.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Portrait is fixed before the layout is inflated.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_clase);
        // These ids feed both the header set just below and DialogInfo.
        imagenFondo = R.drawable.est_pain_02;
        textTitulo = R.string.est_pain_02;
        textDesc = R.string.Desc_estiramientoa;
        textCoach = R.string.est_reliefPain;

        ImageView imageRutina = findViewById(R.id.image);
        imageRutina.setImageResource(imagenFondo);
        TextView idTextTitulo = findViewById(R.id.titulo);
        idTextTitulo.setText(textTitulo);
        TextView idTextDesc = findViewById(R.id.desc);
        idTextDesc.setText(textDesc);

        // Written into all fifteen secs views and into the info dialog.
        timeSerie = "30";
        timePause = "15";

        // Each block of four assignments fills one slot. The getString calls need this activity's
        // resources, so the name and description fields only hold values after onCreate has run at
        // least once.
        ejercicio01 = getResources().getString(R.string.est_21);
        desc01 = getResources().getString(R.string.Desc_est_21);
        gif01 = "est_21.gif";
        video01 = Videos.est_21;

        ejercicio02 = getResources().getString(R.string.est_12);
        desc02 = getResources().getString(R.string.Desc_est_12);
        gif02 = "est_12.gif";
        video02 = Videos.est_12;

        ejercicio03 = getResources().getString(R.string.est_13);
        desc03 = getResources().getString(R.string.Desc_est_13);
        gif03 = "est_13.gif";
        video03 = Videos.est_13;

        ejercicio04 = getResources().getString(R.string.est_60);
        desc04 = getResources().getString(R.string.Desc_est_60);
        gif04 = "est_60.gif";
        video04 = Videos.est_60;

        ejercicio05 = getResources().getString(R.string.est_53);
        desc05 = getResources().getString(R.string.Desc_est_53);
        gif05 = "est_53.gif";
        video05 = Videos.est_53;

        ejercicio06 = getResources().getString(R.string.est_54);
        desc06 = getResources().getString(R.string.Desc_est_54);
        gif06 = "est_54.gif";
        video06 = Videos.est_54;

        ejercicio07 = getResources().getString(R.string.est_41);
        desc07 = getResources().getString(R.string.Desc_est_41);
        gif07 = "est_41.gif";
        video07 = Videos.est_41;

        ejercicio08 = getResources().getString(R.string.est_42);
        desc08 = getResources().getString(R.string.Desc_est_42);
        gif08 = "est_42.gif";
        video08 = Videos.est_42;

        ejercicio09 = getResources().getString(R.string.est_23);
        desc09 = getResources().getString(R.string.Desc_est_23);
        gif09 = "est_23.gif";
        video09 = Videos.est_23;

        ejercicio10 = getResources().getString(R.string.est_15);
        desc10 = getResources().getString(R.string.Desc_est_15);
        gif10 = "est_15.gif";
        video10 = Videos.est_15;

        ejercicio11 = getResources().getString(R.string.est_16);
        desc11 = getResources().getString(R.string.Desc_est_16);
        gif11 = "est_16.gif";
        video11 = Videos.est_16;

        ejercicio12 = getResources().getString(R.string.est_65);
        desc12 = getResources().getString(R.string.Desc_est_65);
        gif12 = "est_65.gif";
        video12 = Videos.est_65;

        ejercicio13 = getResources().getString(R.string.est_66);
        desc13 = getResources().getString(R.string.Desc_est_66);
        gif13 = "est_66.gif";
        video13 = Videos.est_66;

        ejercicio14 = getResources().getString(R.string.est_02);
        desc14 = getResources().getString(R.string.Desc_est_02);
        gif14 = "est_02.gif";
        video14 = Videos.est_02;

        ejercicio15 = getResources().getString(R.string.est_21);
        desc15 = getResources().getString(R.string.Desc_est_21);
        gif15 = "est_21.gif";
        video15 = Videos.est_21;


        // Name views text01 to text15 each take the slot with the same number.
        TextView ejer01 = findViewById(R.id.text01);
        ejer01.setText(ejercicio01);
        TextView ejer02 = findViewById(R.id.text02);
        ejer02.setText(ejercicio02);
        TextView ejer03 = findViewById(R.id.text03);
        ejer03.setText(ejercicio03);
        TextView ejer04 = findViewById(R.id.text04);
        ejer04.setText(ejercicio04);
        TextView ejer05 = findViewById(R.id.text05);
        ejer05.setText(ejercicio05);
        TextView ejer06 = findViewById(R.id.text06);
        ejer06.setText(ejercicio06);
        TextView ejer07 = findViewById(R.id.text07);
        ejer07.setText(ejercicio07);
        TextView ejer08 = findViewById(R.id.text08);
        ejer08.setText(ejercicio08);
        TextView ejer09 = findViewById(R.id.text09);
        ejer09.setText(ejercicio09);
        TextView ejer10 = findViewById(R.id.text10);
        ejer10.setText(ejercicio10);
        TextView ejer11 = findViewById(R.id.text11);
        ejer11.setText(ejercicio11);
        TextView ejer12 = findViewById(R.id.text12);
        ejer12.setText(ejercicio12);
        TextView ejer13 = findViewById(R.id.text13);
        ejer13.setText(ejercicio13);
        TextView ejer14 = findViewById(R.id.text14);
        ejer14.setText(ejercicio14);
        TextView ejer15 = findViewById(R.id.text15);
        ejer15.setText(ejercicio15);

        // Each GIF block reads the whole asset into memory with IOUtils.toByteArray, hands the
        // bytes to the view and starts its animation. If the asset cannot be opened or read, the
        // IOException is dropped and that view stays empty. Each slot has its own try, so the
        // other fourteen still load.
        GifImageView gifImageView;
        gifImageView = findViewById(R.id.gif01);
        try {
            byte[] gifBytes = IOUtils.toByteArray(getAssets().open(gif01));
            gifImageView.setBytes(gifBytes);
            gifImageView.startAnimation();
        } catch (IOException ignored) {}
        GifImageView gifImageView2 = findViewById(R.id.gif02);
        try {
            byte[] gifBytes = IOUtils.toByteArray(getAssets().open(gif02));
            gifImageView2.setBytes(gifBytes);
            gifImageView2.startAnimation();
        } catch (IOException ignored) {}
        GifImageView gifImageView3 = findViewById(R.id.gif03);
        try {
            byte[] gifBytes = IOUtils.toByteArray(getAssets().open(gif03));
            gifImageView3.setBytes(gifBytes);
            gifImageView3.startAnimation();
        } catch (IOException ignored) {}
        GifImageView gifImageView4 = findViewById(R.id.gif04);
        try {
            byte[] gifBytes = IOUtils.toByteArray(getAssets().open(gif04));
            gifImageView4.setBytes(gifBytes);
            gifImageView4.startAnimation();
        } catch (IOException ignored) {}
        GifImageView gifImageView5 = findViewById(R.id.gif05);
        try {
            byte[] gifBytes = IOUtils.toByteArray(getAssets().open(gif05));
            gifImageView5.setBytes(gifBytes);
            gifImageView5.startAnimation();
        } catch (IOException ignored) {}
        GifImageView gifImageView6 = findViewById(R.id.gif06);
        try {
            byte[] gifBytes = IOUtils.toByteArray(getAssets().open(gif06));
            gifImageView6.setBytes(gifBytes);
            gifImageView6.startAnimation();
        } catch (IOException ignored) {}
        GifImageView gifImageView7 = findViewById(R.id.gif07);
        try {
            byte[] gifBytes = IOUtils.toByteArray(getAssets().open(gif07));
            gifImageView7.setBytes(gifBytes);
            gifImageView7.startAnimation();
        } catch (IOException ignored) {}
        GifImageView gifImageView8 = findViewById(R.id.gif08);
        try {
            byte[] gifBytes = IOUtils.toByteArray(getAssets().open(gif08));
            gifImageView8.setBytes(gifBytes);
            gifImageView8.startAnimation();
        } catch (IOException ignored) {}
        GifImageView gifImageView9 = findViewById(R.id.gif09);
        try {
            byte[] gifBytes = IOUtils.toByteArray(getAssets().open(gif09));
            gifImageView9.setBytes(gifBytes);
            gifImageView9.startAnimation();
        } catch (IOException ignored) {}
        GifImageView gifImageView10 = findViewById(R.id.gif10);
        try {
            byte[] gifBytes = IOUtils.toByteArray(getAssets().open(gif10));
            gifImageView10.setBytes(gifBytes);
            gifImageView10.startAnimation();
        } catch (IOException ignored) {}
        GifImageView gifImageView11 = findViewById(R.id.gif11);
        try {
            byte[] gifBytes = IOUtils.toByteArray(getAssets().open(gif11));
            gifImageView11.setBytes(gifBytes);
            gifImageView11.startAnimation();
        } catch (IOException ignored) {}
        GifImageView gifImageView12 = findViewById(R.id.gif12);
        try {
            byte[] gifBytes = IOUtils.toByteArray(getAssets().open(gif12));
            gifImageView12.setBytes(gifBytes);
            gifImageView12.startAnimation();
        } catch (IOException ignored) {}
        GifImageView gifImageView13 = findViewById(R.id.gif13);
        try {
            byte[] gifBytes = IOUtils.toByteArray(getAssets().open(gif13));
            gifImageView13.setBytes(gifBytes);
            gifImageView13.startAnimation();
        } catch (IOException ignored) {}
        GifImageView gifImageView14 = findViewById(R.id.gif14);
        try {
            byte[] gifBytes = IOUtils.toByteArray(getAssets().open(gif14));
            gifImageView14.setBytes(gifBytes);
            gifImageView14.startAnimation();
        } catch (IOException ignored) {}
        GifImageView gifImageView15 = findViewById(R.id.gif15);
        try {
            byte[] gifBytes = IOUtils.toByteArray(getAssets().open(gif15));
            gifImageView15.setBytes(gifBytes);
            gifImageView15.startAnimation();
        } catch (IOException ignored) {}


        // All fifteen rows show the same timeSerie value.
        TextView secs01 = findViewById(R.id.secs01);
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


        LinearLayout ejer01Layout = findViewById(R.id.layoutEjer01);
        LinearLayout ejer02Layout = findViewById(R.id.layoutEjer02);
        LinearLayout ejer03Layout = findViewById(R.id.layoutEjer03);
        LinearLayout ejer04Layout = findViewById(R.id.layoutEjer04);
        LinearLayout ejer05Layout = findViewById(R.id.layoutEjer05);
        LinearLayout ejer06Layout = findViewById(R.id.layoutEjer06);
        LinearLayout ejer07Layout = findViewById(R.id.layoutEjer07);
        LinearLayout ejer08Layout = findViewById(R.id.layoutEjer08);
        LinearLayout ejer09Layout = findViewById(R.id.layoutEjer09);
        LinearLayout ejer10Layout = findViewById(R.id.layoutEjer10);
        LinearLayout ejer11Layout = findViewById(R.id.layoutEjer11);
        LinearLayout ejer12Layout = findViewById(R.id.layoutEjer12);
        LinearLayout ejer13Layout = findViewById(R.id.layoutEjer13);
        LinearLayout ejer14Layout = findViewById(R.id.layoutEjer14);
        LinearLayout ejer15Layout = findViewById(R.id.layoutEjer15);
        // Every row listener does the same thing for its own slot. It sets both flags, so a
        // running countdown stops on its next tick and onPause does not arrange a restart. Then it
        // opens DetailActCls with the titulo, desc, gif and video extras. After coming back, the
        // countdown stays stopped at timeRemaining until Continue is pressed.
        ejer01Layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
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

        ejer02Layout.setOnClickListener(new View.OnClickListener() {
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
        ejer03Layout.setOnClickListener(new View.OnClickListener() {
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
        ejer04Layout.setOnClickListener(new View.OnClickListener() {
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
        ejer05Layout.setOnClickListener(new View.OnClickListener() {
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
        ejer06Layout.setOnClickListener(new View.OnClickListener() {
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
        ejer07Layout.setOnClickListener(new View.OnClickListener() {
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
        ejer08Layout.setOnClickListener(new View.OnClickListener() {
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
        ejer09Layout.setOnClickListener(new View.OnClickListener() {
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
        ejer10Layout.setOnClickListener(new View.OnClickListener() {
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
        ejer11Layout.setOnClickListener(new View.OnClickListener() {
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
        ejer12Layout.setOnClickListener(new View.OnClickListener() {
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
        ejer13Layout.setOnClickListener(new View.OnClickListener() {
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
        ejer14Layout.setOnClickListener(new View.OnClickListener() {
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
        ejer15Layout.setOnClickListener(new View.OnClickListener() {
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


        // Rotated half a turn, so the bar drains in the opposite direction from its unrotated
        // drawing.
        progressBar = findViewById(R.id.progressBar);
        progressBar.setRotation(180);

        textView = findViewById(R.id.timer);

        textView2 = findViewById(R.id.timer2);
        textView2.setText(R.string.start);


        // Created before any listener can fire, because the pause handler and start() both queue
        // speech on it.
        ttsManager = new TTSManager();
        ttsManager.init(this);


        ImageView buttonClose = findViewById(R.id.buttonClose);
        // Close takes the same path as the system back button: it cancels, finishes and opens
        // PainAct.
        buttonClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        ImageView buttonMenu = findViewById(R.id.buttonMenu);
        buttonMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // This handler leaves the countdown flags untouched, unlike the edit and info
                // buttons.
                new DialogMenu(PainEnt02.this);
            }
        });

        ImageView buttonEditar = findViewById(R.id.buttonEditar);
        buttonEditar.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // Only isPaused is set. When the settings screen covers this one, onPause sees
                // isPaused and does not schedule a restart, so the countdown stays at
                // timeRemaining after returning.
                isPaused = true;
                startActivity(new Intent(getApplication(),UserSettingsActivity.class));
            }
        });

        // Assigned after the listeners are attached but before any of them can run, since clicks
        // are only delivered after onCreate returns.
        sharedPref = PreferenceManager.getDefaultSharedPreferences(this);

        ImageView buttonInfo = findViewById(R.id.buttonInfo);
        buttonInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opening the info dialog stops the countdown. Dismissing it does not restart it;
                // Continue is needed for that.
                isPaused = true;
                PainEnt02 ent = PainEnt02.this;
                new DialogInfo(ent);
            }
        });

        ImageView buttonContinuar = findViewById(R.id.continuar);
        buttonContinuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Every press builds a new timer from timeRemaining and clears both flags.
                // Pressing Continue while a timer is already running cancels it first.
                start();
            }
        });

        ImageView buttonPausa = findViewById(R.id.pausa);
        buttonPausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The pause cue is spoken only when voz is on, but the flag is set either way, so
                // the timer stops on its next tick. Pressing pause with no timer running only sets
                // the flag, which the next start() clears again.
                if (sharedPref.getBoolean("voz", true)){
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));}
                isPaused = true;
            }
        });

        onNewIntent(getIntent());
    }

    /**
     * Starts or restarts the lead-in countdown from timeRemaining with a 100 ms tick. Clearing
     * both flags first is required, because a flag left true would make the first tick cancel the
     * new timer. Any earlier timer has cancel() called before its reference is replaced by the new
     * one.
     */
    private void start() {
        isPaused = false;
        isCanceled = false;

        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        // Trace from a fresh start: timeRemaining is 10000, and a tick at 9900 ms left shows 9 in
        // the text and sets the bar to 99. A tick at 900 ms left shows 0 and sets 9, so the text
        // reads 0 during the last second.
        countDownTimer = new CountDownTimer(timeRemaining, 100) {
            public void onTick(long millisUntilFinished) {
                // A paused or cancelled state is checked on every tick. That is how the pause
                // button and the other listeners stop it.
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    textView2.setText("");
                    int progress = (int) (millisUntilFinished / 100);
                    progressBar.setProgress(progress);
                    // Storing the value only on active ticks keeps the last shown time as the
                    // point the next start() resumes from.
                    timeRemaining = millisUntilFinished;
                } else {
                    // timeRemaining is not updated on this stopping tick, so it keeps the value
                    // from the last active one.
                    cancel();
                }
            }

            // Hands off to the routine. It plays the whistle if pito is on, speaks the first
            // exercise's name if voz is on, empties the bar and opens ActivityFrags.
            public void onFinish() {
                // The flag check is repeated here because a stop can be requested after the last
                // tick and before the finish.
                if (isPaused || isCanceled) return;
                if (sharedPref.getBoolean("pito", true)){
                    SoundPool.playWhistle(getApplicationContext());
                }
                if (sharedPref.getBoolean("voz", true)){
                    ttsManager.initQueue(PainEnt02.ejercicio01);
                }
                progressBar.setProgress(0);
                Intent intent = new Intent(PainEnt02.this,ActivityFrags.class);
                startActivity(intent);
                overridePendingTransition(0, 0);
                // overridePendingTransition(0, 0) removes the switch animation. finishAffinity
                // then closes this activity and those directly below it in the task with the same
                // affinity, so going back from the routine does not land on this list.
                finishAffinity();
            }
        }.start();
        // The start cue is queued after the timer is created and on every start(), including the
        // restart from onResume.
        if (sharedPref.getBoolean("voz", true)){
            ttsManager.initQueue(getResources().getString(R.string.start2));}
    }

    /**
     * Builds and shows the dialog as a side effect of construction; callers discard the object
     * itself. It reads the outer class's static fields, so it shows whatever routine onCreate
     * loaded last.
     */
    public class DialogInfo {
        DialogInfo(Context context) {
            Dialog dialog = new Dialog(context);
            // requestWindowFeature has to be called before setContentView, or the title feature
            // cannot be changed.
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            // Back closes the dialog as well as the OK button. Neither path touches the countdown
            // flags, so the timer stays stopped.
            dialog.setCancelable(true);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.dialog_info);
            // The window is full width and wraps its content, sits at the bottom of the screen and
            // uses the DialogAnimation style for its transitions.
            dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            dialog.getWindow().setGravity(Gravity.BOTTOM);
            TextView textRutina = dialog.findViewById(R.id.textRutina);
            textRutina.setText(textTitulo);
            TextView textDescrip = dialog.findViewById(R.id.textDesc);
            textDescrip.setText(textDesc);
            TextView textEx = dialog.findViewById(R.id.textTimeEx);
            textEx.setText(timeSerie);
            TextView textRest = dialog.findViewById(R.id.textTimeRest);
            textRest.setText(timePause);
            TextView textcoach = dialog.findViewById(R.id.textCoach);
            textcoach.setText(textCoach);
            Button buttonOk = dialog.findViewById(R.id.buttonOk);
            buttonOk.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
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
        // Setting isPaused makes the next tick cancel the timer. If a row, back or pause had
        // already set a flag, resumeCountdown stays false and nothing restarts on return.
        if (resumeCountdown) isPaused = true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The flag is cleared before start(), so a later resume without a new pause cannot start a
        // second countdown. start() clears the isPaused set in onPause and resumes from
        // timeRemaining.
        if (resumeCountdown) {
            resumeCountdown = false;
            start();
        }
    }

    @Override
    public void onBackPressed() {
        // Back always leaves for PainAct instead of the previous screen. isCanceled is set first
        // so that a running countdown returns early in onFinish and cannot open the routine after
        // this screen has closed.
        isCanceled = true;
        finish();
        startActivity(new Intent(this, PainAct.class));
    }

}
