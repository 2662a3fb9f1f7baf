/*
 * Shows a ten-second start countdown above a warm-up routine of fifteen exercise rows, then opens
 * ActivityFrags when the countdown ends. onCreate fills the public static routine fields, binds
 * each row's name, asset gif and seconds label, and wires the buttons. start() builds a fresh
 * CountDownTimer from timeRemaining; its ticks update the timer texts and progress bar and save
 * the remaining time, so a later start() resumes where the last one stopped. Listeners and
 * lifecycle methods only set isPaused or isCanceled, and the running timer reads them and cancels
 * itself on its next tick. onPause records whether a countdown was running so onResume can restart
 * it.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Est.WarmUp.Est10;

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
import stretching.stretch.splits.flexibilitytraining.Rut.Est.WarmUp.Est10.w.ActivityFrags;
import stretching.stretch.splits.flexibilitytraining.Rut.Est.WarmUp.WarmUpAct;
import stretching.stretch.splits.flexibilitytraining.Videos;

public class WaEnt10 extends AppCompatActivity {


    /**
     * Shows the whole seconds left while the countdown runs; textView2 holds the start prompt
     * until the first tick clears it.
     */
    private TextView textView;
    private TextView textView2;
    private TTSManager ttsManager = null;
    /**
     * isPaused and isCanceled are read in onTick, and either one stops the current countdown
     * there.
     */
    private boolean isPaused = false;
    /**
     * Set by the exercise rows and by back, and cleared only by start(), so a cancelled countdown
     * stays stopped until continue is pressed.
     */
    private boolean isCanceled = false;
    private ProgressBar progressBar;
    /**
     * Milliseconds the next start() counts down from. It starts at 10000 (ten seconds) and each
     * tick overwrites it, so after a pause at 6400 ms, pressing continue counts down from 6400
     * rather than from ten seconds.
     */
    private long timeRemaining = 10000;
    private CountDownTimer countDownTimer;
    /**
     * Set in onPause and consumed once in onResume; true only when a countdown was running when
     * the screen was hidden.
     */
    private boolean resumeCountdown = false;
    /**
     * Second labels kept as text. timeSerie goes on every row and in the info dialog, and
     * timePause appears only in the info dialog. Being static, they keep their last values across
     * instances and can be read by other classes.
     */
    public static String timeSerie, timePause;
    /**
     * Resource ids for the header image and texts, which onCreate assigns before the info dialog
     * can read them.
     */
    public static int textTitulo, textDesc, textCoach, imagenFondo;
    /**
     * Each numbered group holds one exercise slot: display name, description, asset file name of
     * its gif, and a value taken from Videos. All are passed to DetailActCls when that row is
     * tapped.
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




    /**
     * Read when each decision is made, not cached, so changes made in UserSettingsActivity apply
     * on the next read. The "voz" key gates spoken prompts and "pito" gates the whistle, both
     * defaulting to true.
     */
    private SharedPreferences sharedPref;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // Locks the screen to portrait, so rotation does not recreate the activity and rebuild the
        // countdown.
        this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_clase);

        // Header resources, stored in static fields because DialogInfo reads them again.
        imagenFondo = R.drawable.efective_10;
        textTitulo = R.string.est_preWorkout_10;
        textDesc = R.string.Desc_estiramientoa;
        textCoach = R.string.est_plans_03_coach;

        ImageView imgFondo = findViewById(R.id.image);
        imgFondo.setImageResource(imagenFondo);

        TextView titulo = findViewById(R.id.titulo);
        titulo.setText(textTitulo);

        TextView desc = findViewById(R.id.desc);
        desc.setText(textDesc);

        // These labels are display text only. The countdown length comes from timeRemaining, not
        // from these values.
        timeSerie = "30";
        timePause = "15";

        // Slots 1 to 6 hold six distinct exercises. Slots 7 to 12 repeat them in the same order,
        // and slots 13 to 15 repeat the first three.
        ejercicio01 = getResources().getString(R.string.est_12);
        desc01 = getResources().getString(R.string.Desc_est_12);
        gif01 = "est_12.gif";
        video01 = Videos.est_12;

        ejercicio02 = getResources().getString(R.string.est_13);
        desc02 = getResources().getString(R.string.Desc_est_13);
        gif02 = "est_13.gif";
        video02 = Videos.est_13;

        ejercicio03 = getResources().getString(R.string.est_47);
        desc03 = getResources().getString(R.string.Desc_est_47);
        gif03 = "est_47.gif";
        video03 = Videos.est_47;

        ejercicio04 = getResources().getString(R.string.est_49);
        desc04 = getResources().getString(R.string.Desc_est_49);
        gif04 = "est_49.gif";
        video04 = Videos.est_49;

        ejercicio05 = getResources().getString(R.string.est_59);
        desc05 = getResources().getString(R.string.Desc_est_59);
        gif05 = "est_59.gif";
        video05 = Videos.est_59;

        ejercicio06 = getResources().getString(R.string.est_61);
        desc06 = getResources().getString(R.string.Desc_est_61);
        gif06 = "est_61.gif";
        video06 = Videos.est_61;

        ejercicio07 = getResources().getString(R.string.est_12);
        desc07 = getResources().getString(R.string.Desc_est_12);
        gif07 = "est_12.gif";
        video07 = Videos.est_12;

        ejercicio08 = getResources().getString(R.string.est_13);
        desc08 = getResources().getString(R.string.Desc_est_13);
        gif08 = "est_13.gif";
        video08 = Videos.est_13;

        ejercicio09 = getResources().getString(R.string.est_47);
        desc09 = getResources().getString(R.string.Desc_est_47);
        gif09 = "est_47.gif";
        video09 = Videos.est_47;

        ejercicio10 = getResources().getString(R.string.est_49);
        desc10 = getResources().getString(R.string.Desc_est_49);
        gif10 = "est_49.gif";
        video10 = Videos.est_49;

        ejercicio11 = getResources().getString(R.string.est_59);
        desc11 = getResources().getString(R.string.Desc_est_59);
        gif11 = "est_59.gif";
        video11 = Videos.est_59;

        ejercicio12 = getResources().getString(R.string.est_61);
        desc12 = getResources().getString(R.string.Desc_est_61);
        gif12 = "est_61.gif";
        video12 = Videos.est_61;

        ejercicio13 = getResources().getString(R.string.est_12);
        desc13 = getResources().getString(R.string.Desc_est_12);
        gif13 = "est_12.gif";
        video13 = Videos.est_12;

        ejercicio14 = getResources().getString(R.string.est_13);
        desc14 = getResources().getString(R.string.Desc_est_13);
        gif14 = "est_13.gif";
        video14 = Videos.est_13;

        ejercicio15 = getResources().getString(R.string.est_47);
        desc15 = getResources().getString(R.string.Desc_est_47);
        gif15 = "est_47.gif";
        video15 = Videos.est_47;

        // Each layout row nn receives the name from slot nn. Changing the slot order above also
        // changes which row shows which exercise.
        TextView text01 = findViewById(R.id.text01);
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


        // Each gif is read fully from the app assets into a byte array and then animated. If an
        // asset cannot be opened, the IOException is caught, that row stays without animation and
        // the remaining rows still load.
        GifImageView gifView01 = findViewById(R.id.gif01);
        try {
            gifView01.setBytes(IOUtils.toByteArray(this.getAssets().open(gif01)));
            gifView01.startAnimation();
        } catch (IOException e) { }

        GifImageView gifView02 = findViewById(R.id.gif02);
        try {
            gifView02.setBytes(IOUtils.toByteArray(this.getAssets().open(gif02)));
            gifView02.startAnimation();
        } catch (IOException e) { }

        GifImageView gifView03 = findViewById(R.id.gif03);
        try {
            gifView03.setBytes(IOUtils.toByteArray(this.getAssets().open(gif03)));
            gifView03.startAnimation();
        } catch (IOException e) { }

        GifImageView gifView04 = findViewById(R.id.gif04);
        try {
            gifView04.setBytes(IOUtils.toByteArray(this.getAssets().open(gif04)));
            gifView04.startAnimation();
        } catch (IOException e) { }

        GifImageView gifView05 = findViewById(R.id.gif05);
        try {
            gifView05.setBytes(IOUtils.toByteArray(this.getAssets().open(gif05)));
            gifView05.startAnimation();
        } catch (IOException e) { }

        GifImageView gifView06 = findViewById(R.id.gif06);
        try {
            gifView06.setBytes(IOUtils.toByteArray(this.getAssets().open(gif06)));
            gifView06.startAnimation();
        } catch (IOException e) { }

        GifImageView gifView07 = findViewById(R.id.gif07);
        try {
            gifView07.setBytes(IOUtils.toByteArray(this.getAssets().open(gif07)));
            gifView07.startAnimation();
        } catch (IOException e) { }

        GifImageView gifView08 = findViewById(R.id.gif08);
        try {
            gifView08.setBytes(IOUtils.toByteArray(this.getAssets().open(gif08)));
            gifView08.startAnimation();
        } catch (IOException e) { }

        GifImageView gifView09 = findViewById(R.id.gif09);
        try {
            gifView09.setBytes(IOUtils.toByteArray(this.getAssets().open(gif09)));
            gifView09.startAnimation();
        } catch (IOException e) { }

        GifImageView gifView10 = findViewById(R.id.gif10);
        try {
            gifView10.setBytes(IOUtils.toByteArray(this.getAssets().open(gif10)));
            gifView10.startAnimation();
        } catch (IOException e) { }

        GifImageView gifView11 = findViewById(R.id.gif11);
        try {
            gifView11.setBytes(IOUtils.toByteArray(this.getAssets().open(gif11)));
            gifView11.startAnimation();
        } catch (IOException e) { }

        GifImageView gifView12 = findViewById(R.id.gif12);
        try {
            gifView12.setBytes(IOUtils.toByteArray(this.getAssets().open(gif12)));
            gifView12.startAnimation();
        } catch (IOException e) { }

        GifImageView gifView13 = findViewById(R.id.gif13);
        try {
            gifView13.setBytes(IOUtils.toByteArray(this.getAssets().open(gif13)));
            gifView13.startAnimation();
        } catch (IOException e) { }

        GifImageView gifView14 = findViewById(R.id.gif14);
        try {
            gifView14.setBytes(IOUtils.toByteArray(this.getAssets().open(gif14)));
            gifView14.startAnimation();
        } catch (IOException e) { }

        GifImageView gifView15 = findViewById(R.id.gif15);
        try {
            gifView15.setBytes(IOUtils.toByteArray(this.getAssets().open(gif15)));
            gifView15.startAnimation();
        } catch (IOException e) { }

        // Every row shows the same timeSerie value.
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

        LinearLayout eje01 = findViewById(R.id.layoutEjer01);
        LinearLayout eje02 = findViewById(R.id.layoutEjer02);
        LinearLayout eje03 = findViewById(R.id.layoutEjer03);
        LinearLayout eje04 = findViewById(R.id.layoutEjer04);
        LinearLayout eje05 = findViewById(R.id.layoutEjer05);
        LinearLayout eje06 = findViewById(R.id.layoutEjer06);
        LinearLayout eje07 = findViewById(R.id.layoutEjer07);
        LinearLayout eje08 = findViewById(R.id.layoutEjer08);
        LinearLayout eje09 = findViewById(R.id.layoutEjer09);
        LinearLayout eje10 = findViewById(R.id.layoutEjer10);
        LinearLayout eje11 = findViewById(R.id.layoutEjer11);
        LinearLayout eje12 = findViewById(R.id.layoutEjer12);
        LinearLayout eje13 = findViewById(R.id.layoutEjer13);
        LinearLayout eje14 = findViewById(R.id.layoutEjer14);
        LinearLayout eje15 = findViewById(R.id.layoutEjer15);

        // Tapping a row sets both flags, so a running countdown cancels at its next tick instead
        // of reaching onFinish. Because isPaused is already true when onPause runs,
        // resumeCountdown stays false and the countdown does not restart on return; only continue
        // restarts it. The row's four values go out as extras under the keys titulo, desc, gif and
        // video.
        eje01.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(getApplicationContext(),DetailActCls.class);
                intent.putExtra("titulo",ejercicio01);
                intent.putExtra("desc",desc01);
                intent.putExtra("gif",gif01);
                intent.putExtra("video",video01);
                startActivity(intent);
            }
        });
        eje02.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(getApplicationContext(),DetailActCls.class);
                intent.putExtra("titulo",ejercicio02);
                intent.putExtra("desc",desc02);
                intent.putExtra("gif",gif02);
                intent.putExtra("video",video02);
                startActivity(intent);
            }
        });
        eje03.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(getApplicationContext(),DetailActCls.class);
                intent.putExtra("titulo",ejercicio03);
                intent.putExtra("desc",desc03);
                intent.putExtra("gif",gif03);
                intent.putExtra("video",video03);
                startActivity(intent);
            }
        });
        eje04.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(getApplicationContext(),DetailActCls.class);
                intent.putExtra("titulo",ejercicio04);
                intent.putExtra("desc",desc04);
                intent.putExtra("gif",gif04);
                intent.putExtra("video",video04);
                startActivity(intent);
            }
        });
        eje05.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(getApplicationContext(),DetailActCls.class);
                intent.putExtra("titulo",ejercicio05);
                intent.putExtra("desc",desc05);
                intent.putExtra("gif",gif05);
                intent.putExtra("video",video05);
                startActivity(intent);
            }
        });
        eje06.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(getApplicationContext(),DetailActCls.class);
                intent.putExtra("titulo",ejercicio06);
                intent.putExtra("desc",desc06);
                intent.putExtra("gif",gif06);
                intent.putExtra("video",video06);
                startActivity(intent);
            }
        });
        eje07.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(getApplicationContext(),DetailActCls.class);
                intent.putExtra("titulo",ejercicio07);
                intent.putExtra("desc",desc07);
                intent.putExtra("gif",gif07);
                intent.putExtra("video",video07);
                startActivity(intent);
            }
        });
        eje08.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(getApplicationContext(),DetailActCls.class);
                intent.putExtra("titulo",ejercicio08);
                intent.putExtra("desc",desc08);
                intent.putExtra("gif",gif08);
                intent.putExtra("video",video08);
                startActivity(intent);
            }
        });
        eje09.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(getApplicationContext(),DetailActCls.class);
                intent.putExtra("titulo",ejercicio09);
                intent.putExtra("desc",desc09);
                intent.putExtra("gif",gif09);
                intent.putExtra("video",video09);
                startActivity(intent);
            }
        });
        eje10.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(getApplicationContext(),DetailActCls.class);
                intent.putExtra("titulo",ejercicio10);
                intent.putExtra("desc",desc10);
                intent.putExtra("gif",gif10);
                intent.putExtra("video",video10);
                startActivity(intent);
            }
        });
        eje11.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(getApplicationContext(),DetailActCls.class);
                intent.putExtra("titulo",ejercicio11);
                intent.putExtra("desc",desc11);
                intent.putExtra("gif",gif11);
                intent.putExtra("video",video11);
                startActivity(intent);
            }
        });
        eje12.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(getApplicationContext(),DetailActCls.class);
                intent.putExtra("titulo",ejercicio12);
                intent.putExtra("desc",desc12);
                intent.putExtra("gif",gif12);
                intent.putExtra("video",video12);
                startActivity(intent);
            }
        });
        eje13.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(getApplicationContext(),DetailActCls.class);
                intent.putExtra("titulo",ejercicio13);
                intent.putExtra("desc",desc13);
                intent.putExtra("gif",gif13);
                intent.putExtra("video",video13);
                startActivity(intent);
            }
        });
        eje14.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(getApplicationContext(),DetailActCls.class);
                intent.putExtra("titulo",ejercicio14);
                intent.putExtra("desc",desc14);
                intent.putExtra("gif",gif14);
                intent.putExtra("video",video14);
                startActivity(intent);
            }
        });
        eje15.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(getApplicationContext(),DetailActCls.class);
                intent.putExtra("titulo",ejercicio15);
                intent.putExtra("desc",desc15);
                intent.putExtra("gif",gif15);
                intent.putExtra("video",video15);
                startActivity(intent);
            }
        });

        // The bar is drawn rotated by 180 degrees, so the progress set on each tick is shown from
        // the opposite end.
        progressBar = findViewById(R.id.progressBar);
        progressBar.setRotation(180);

        textView = findViewById(R.id.timer);
        textView2 = findViewById(R.id.timer2);
        // The start prompt stays until the first tick replaces it with an empty string.
        textView2.setText(R.string.start);

        // Initialised here before any listener or start() can queue speech through it.
        ttsManager = new TTSManager();
        ttsManager.init(this);

        ImageView buttonClose = findViewById(R.id.buttonClose);
        buttonClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Close follows the same path as the back key, cancelling the countdown and
                // returning to WarmUpAct.
                onBackPressed();
                }
        });

        ImageView buttonMenu = findViewById(R.id.buttonMenu);
        buttonMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new DialogMenu(WaEnt10.this);
            }
        });

        ImageView buttonEditar = findViewById(R.id.buttonEditar);
        buttonEditar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only pauses and does not cancel. onPause then sees isPaused already true and
                // does not schedule a restart, so after settings the user presses continue to
                // resume from timeRemaining.
                isPaused = true;
                startActivity(new Intent(getApplication(), UserSettingsActivity.class));
            }
        });

        // Assigned before onCreate returns, so it is set before any listener that reads it can
        // fire.
        sharedPref = PreferenceManager.getDefaultSharedPreferences(this);

        ImageView buttonInfo = findViewById(R.id.buttonInfo);
        buttonInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Pauses the countdown before showing the dialog. Dismissing the dialog does not
                // restart it.
                isPaused = true;
                WaEnt10 ent = WaEnt10.this;
                new DialogInfo(WaEnt10.this);
            }
        });

        ImageView buttonContinue = findViewById(R.id.continuar);
        buttonContinue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Serves both as the first start and as resume, since start() always counts from
                // the saved timeRemaining.
                start();
            }
        });

        ImageView buttonStop = findViewById(R.id.pausa);
        buttonStop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Announces the pause only when "voz" is enabled. Setting isPaused does not stop
                // the timer at once; it cancels on its next tick, up to 100 ms later, so
                // timeRemaining keeps the last tick's value.
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }
                isPaused = true;
            }
        });

        onNewIntent(getIntent());
    }

    private void start() {
        // Both flags are cleared before the new timer is built; otherwise its first tick would see
        // a stale flag and cancel it immediately.
        isPaused = false;
        isCanceled = false;

        // Ticks every 100 ms. This interval also scales the progress value, so changing it changes
        // the bar's range.
        final long interval = 100;
        // Each call builds a new timer. An earlier timer is cancelled first.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        countDownTimer = new CountDownTimer(timeRemaining, interval) {

            @Override
            public void onTick(long millisUntilFinished) {
                // Cancelling from inside onTick stops further ticks. timeRemaining is not updated
                // on this tick, so it keeps the previous tick's value.
                if (isPaused || isCanceled) {
                    cancel();
                } else {
                    // Integer division floors the seconds. For example, 9950 ms shows 9 and 999 ms
                    // shows 0.
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    textView2.setText("");

                    // Progress counts tenths of a second left. For example, 7350 ms gives 73, and
                    // the full 10000 ms gives 100.
                    int i = (int) (millisUntilFinished / interval);
                    progressBar.setProgress(i);

                    timeRemaining = millisUntilFinished;
                }
            }

            @Override
            public void onFinish() {
                // Guards against a timer that reaches its end after a pause or cancel, so a
                // stopped countdown never opens the routine.
                if (isPaused || isCanceled) return;
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getApplicationContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    // Speaks the first exercise's name as the routine begins.
                    ttsManager.initQueue(ejercicio01);
                }
                progressBar.setProgress(0);
                // Opens ActivityFrags with no extras and no transition animation. finishAffinity
                // then closes this activity and those below it in the task that share its
                // affinity, so back from the routine does not return here.
                Intent intent = new Intent(WaEnt10.this, ActivityFrags.class);
                startActivity(intent);
                overridePendingTransition(0, 0);
                finishAffinity();
            }
        }.start();

        // Queued right after the timer starts, on every start(), including the restart triggered
        // from onResume.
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
        // Only isPaused is set, so the tick cancels the timer while isCanceled stays false.
        // onResume's start() then clears both flags again.
        if (resumeCountdown) isPaused = true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The flag is cleared before restarting, so one pause leads to at most one automatic
        // resume, continuing from the saved timeRemaining.
        if (resumeCountdown) {
            resumeCountdown = false;
            start();
        }
    }

    @Override
    public void onBackPressed() {
        // The running countdown sees this flag on its next tick and cancels, so it cannot open
        // ActivityFrags after this screen has gone. The activity then finishes and WarmUpAct is
        // started explicitly, without calling the superclass handler.
        isCanceled = true;
        finish();
        Intent intent = new Intent(this, WarmUpAct.class);
        startActivity(intent);
    }

    /**
     * Builds and shows a cancellable bottom-anchored info dialog as soon as it is constructed;
     * callers keep no reference. It reads the static routine fields, so it must be constructed
     * only after onCreate has assigned them.
     */
    public class DialogInfo {
        DialogInfo(Context context) {
            final Dialog dialog = new Dialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(true);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.dialog_info);
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // Full width, wrapped height and bottom gravity make the dialog appear as a bottom
            // panel with the DialogAnimation style.
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            dialog.getWindow().setGravity(Gravity.BOTTOM);

            TextView textRutina = dialog.findViewById(R.id.textRutina);
            textRutina.setText(textTitulo);

            TextView textDesc2 = dialog.findViewById(R.id.textDesc);
            textDesc2.setText(textDesc);

            TextView textTimeEx = dialog.findViewById(R.id.textTimeEx);
            // Shows the same second labels set in onCreate, as text.
            textTimeEx.setText(timeSerie);

            TextView textTimeRest = dialog.findViewById(R.id.textTimeRest);
            textTimeRest.setText(timePause);

            TextView textCoach2 = dialog.findViewById(R.id.textCoach);
            textCoach2.setText(textCoach);

            Button buttonOk = dialog.findViewById(R.id.buttonOk);
            buttonOk.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Only closes the dialog. The countdown paused by the info button stays paused
                    // until continue is pressed.
                    dialog.dismiss();
                }
            });
            dialog.show();
        }
    }
}
