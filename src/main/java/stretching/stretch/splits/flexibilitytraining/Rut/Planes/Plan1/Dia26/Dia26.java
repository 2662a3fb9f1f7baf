/*
 * Shows the day "26" routine screen: onCreate writes fifteen exercises (name, description, GIF
 * asset, video) and the 30-second work and 15-second rest times into static fields, then draws
 * them as rows that each open a detail screen. A ten-second countdown starts with the continue
 * button and stops with the pause button or when the user leaves. When it reaches zero it opens
 * ActivityFrags and closes the activities below. The click handlers, the countdown callbacks and
 * the lifecycle methods all share the isPaused and isCanceled flags: any of them may set one, and
 * the timer cancels itself at its next tick while keeping timeRemaining, so start() continues from
 * there. Voice prompts and the whistle follow the default shared preferences "voz" and "pito",
 * which count as on when never saved.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan1.Dia26;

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
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan1.Dia26.w.ActivityFrags;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan1.Plan1Est;
import stretching.stretch.splits.flexibilitytraining.Videos;

public class Dia26 extends AppCompatActivity {
    /**
     * Because these are public static, they belong to the class, not to this instance. They stay
     * readable from other classes after the activity finishes, and any later write replaces them.
     * The same two-digit index in the gif, desc, ejercicio and video series describes one
     * exercise. timeSerie and timePause are seconds held as strings because they go straight into
     * TextViews.
     */
    public static String nDia, gif01, gif02, gif03, gif04, gif05, gif06, gif07, gif08, gif09, gif10, gif11, gif12,
            gif13, gif14, gif15, desc01, desc02, desc03, desc04, desc05, desc06, desc07, desc08, desc09, desc10, desc11,
            desc12, desc13, desc14, desc15, ejercicio01, ejercicio02, ejercicio03, ejercicio04, ejercicio05, ejercicio06,
            ejercicio07, ejercicio08, ejercicio09, ejercicio10, ejercicio11, ejercicio12, ejercicio13, ejercicio14,
            ejercicio15, video01, video02, video03, video04, video05, video06,
            video07, video08, video09, video10, video11, video12, video13, video14, video15, timeSerie, timePause;
    /**
     * These ints are resource ids, not text. setText and setImageResource look them up, and
     * DialogInfo reads them again.
     */
    public static int imagenFondo, textDia, textPlanes, textRutina, textCoach, textDesc;
    private ProgressBar progressBar;
    /**
     * textView shows the whole seconds left. textView2 shows the start prompt until the first live
     * tick clears it.
     */
    private TextView textView, textView2;
    private TTSManager ttsManager = null;
    private SharedPreferences sharedPref;
    /**
     * isPaused is a stop that start() can undo. isCanceled is set when the user leaves through a
     * row or back. Either flag makes the next onTick cancel the timer and makes onFinish return
     * without opening anything.
     */
    private boolean isPaused  = false, isCanceled = false;
    /**
     * Milliseconds still to count. It starts at 10000 (10 s) and is overwritten on every live
     * tick, so a restart through start() continues from the last shown value instead of from 10 s.
     */
    private long timeRemaining = 10000;
    /**
     * Only one countdown is kept. start() cancels the previous one before replacing it.
     */
    private CountDownTimer countDownTimer;
    /**
     * onPause sets this only when a countdown was really running, and onResume uses it up once.
     */
    private boolean resumeCountdown = false;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Portrait is fixed in code, so turning the device does not recreate the activity and lose
        // timeRemaining mid-countdown.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_clase_est_planes);
        // The header values go into the static fields first, because the views below and
        // DialogInfo read them from there.
        nDia = "26";
        textDia = R.string.dia26;
        textRutina = R.string.musculo_12;
        textCoach = R.string.est_flexibility;
        textDesc = R.string.Desc_estiramientoa;
        textPlanes = R.string.est_plans_01;
        imagenFondo = R.drawable.est_plans_01;
    //Title Bar
        ImageView imageView = (ImageView) findViewById(R.id.image);
        // imagenFondo is the drawable id assigned just above, so the header image follows the
        // static value.
        imageView.setImageResource(imagenFondo);
        TextView titulo = (TextView) findViewById(R.id.titulo);
        titulo.setText(textRutina);
        TextView desc = (TextView) findViewById(R.id.desc);
        desc.setText(textDesc);
        TextView textdia = (TextView) findViewById(R.id.textDia);
        textdia.setText(nDia);
    //Variables
        timeSerie = "30";
        timePause = "15";
        // Each block fills one slot from a single key est_XX: the name string, the description
        // string, the asset file est_XX.gif and Videos.est_XX. The slots are not consecutive keys
        // (slot 3 uses est_08, slot 5 uses est_12), so changing the routine means editing all four
        // lines of a block together.
        ejercicio01 = getResources().getString(R.string.est_01);
        desc01 = getResources().getString(R.string.Desc_est_01);
        gif01 = "est_01.gif";
        video01 = Videos.est_01;

        ejercicio02 = getResources().getString(R.string.est_02);
        desc02 = getResources().getString(R.string.Desc_est_02);
        gif02 = "est_02.gif";
        video02 = Videos.est_02;

        ejercicio03 = getResources().getString(R.string.est_08);
        desc03 = getResources().getString(R.string.Desc_est_08);
        gif03 = "est_08.gif";
        video03 = Videos.est_08;

        ejercicio04 = getResources().getString(R.string.est_09);
        desc04 = getResources().getString(R.string.Desc_est_09);
        gif04 = "est_09.gif";
        video04 = Videos.est_09;

        ejercicio05 = getResources().getString(R.string.est_12);
        desc05 = getResources().getString(R.string.Desc_est_12);
        gif05 = "est_12.gif";
        video05 = Videos.est_12;

        ejercicio06 = getResources().getString(R.string.est_13);
        desc06 = getResources().getString(R.string.Desc_est_13);
        gif06 = "est_13.gif";
        video06 = Videos.est_13;

        ejercicio07 = getResources().getString(R.string.est_15);
        desc07 = getResources().getString(R.string.Desc_est_15);
        gif07 = "est_15.gif";
        video07 = Videos.est_15;

        ejercicio08 = getResources().getString(R.string.est_16);
        desc08 = getResources().getString(R.string.Desc_est_16);
        gif08 = "est_16.gif";
        video08 = Videos.est_16;

        ejercicio09 = getResources().getString(R.string.est_17);
        desc09 = getResources().getString(R.string.Desc_est_17);
        gif09 = "est_17.gif";
        video09 = Videos.est_17;

        ejercicio10 = getResources().getString(R.string.est_18);
        desc10 = getResources().getString(R.string.Desc_est_18);
        gif10 = "est_18.gif";
        video10 = Videos.est_18;

        ejercicio11 = getResources().getString(R.string.est_19);
        desc11 = getResources().getString(R.string.Desc_est_19);
        gif11 = "est_19.gif";
        video11 = Videos.est_19;

        ejercicio12 = getResources().getString(R.string.est_20);
        desc12 = getResources().getString(R.string.Desc_est_20);
        gif12 = "est_20.gif";
        video12 = Videos.est_20;

        ejercicio13 = getResources().getString(R.string.est_21);
        desc13 = getResources().getString(R.string.Desc_est_21);
        gif13 = "est_21.gif";
        video13 = Videos.est_21;

        ejercicio14 = getResources().getString(R.string.est_22);
        desc14 = getResources().getString(R.string.Desc_est_22);
        gif14 = "est_22.gif";
        video14 = Videos.est_22;

        ejercicio15 = getResources().getString(R.string.est_23);
        desc15 = getResources().getString(R.string.Desc_est_23);
        gif15 = "est_23.gif";
        video15 = Videos.est_23;

        // Row labels come from the static names, so these lines must stay after the assignments
        // above.
        TextView text01 = (TextView) findViewById(R.id.text01);
        text01.setText(ejercicio01);
        TextView text02 = (TextView) findViewById(R.id.text02);
        text02.setText(ejercicio02);
        TextView text03 = (TextView) findViewById(R.id.text03);
        text03.setText(ejercicio03);
        TextView text04 = (TextView) findViewById(R.id.text04);
        text04.setText(ejercicio04);
        TextView text05 = (TextView) findViewById(R.id.text05);
        text05.setText(ejercicio05);
        TextView text06 = (TextView) findViewById(R.id.text06);
        text06.setText(ejercicio06);
        TextView text07 = (TextView) findViewById(R.id.text07);
        text07.setText(ejercicio07);
        TextView text08 = (TextView) findViewById(R.id.text08);
        text08.setText(ejercicio08);
        TextView text09 = (TextView) findViewById(R.id.text09);
        text09.setText(ejercicio09);
        TextView text10 = (TextView) findViewById(R.id.text10);
        text10.setText(ejercicio10);
        TextView text11 = (TextView) findViewById(R.id.text11);
        text11.setText(ejercicio11);
        TextView text12 = (TextView) findViewById(R.id.text12);
        text12.setText(ejercicio12);
        TextView text13 = (TextView) findViewById(R.id.text13);
        text13.setText(ejercicio13);
        TextView text14 = (TextView) findViewById(R.id.text14);
        text14.setText(ejercicio14);
        TextView text15 = (TextView) findViewById(R.id.text15);
        text15.setText(ejercicio15);

    //GIFimageview
        GifImageView gifView01 = (GifImageView) findViewById(R.id.gif01);
        try {
            // The GIF is read whole from the app's assets into a byte array and handed to the
            // view. If the asset cannot be opened, the IOException is caught, the row shows no
            // animation and onCreate carries on. Each of the fifteen slots repeats this pattern.
            gifView01.setBytes(IOUtils.toByteArray(getAssets().open(gif01)));
            gifView01.startAnimation();
        } catch (IOException ignored) {}

        GifImageView gifView02 = (GifImageView) findViewById(R.id.gif02);
        try {
            gifView02.setBytes(IOUtils.toByteArray(getAssets().open(gif02)));
            gifView02.startAnimation();
        } catch (IOException ignored) {}

        GifImageView gifView03 = (GifImageView) findViewById(R.id.gif03);
        try {
            gifView03.setBytes(IOUtils.toByteArray(getAssets().open(gif03)));
            gifView03.startAnimation();
        } catch (IOException ignored) {}

        GifImageView gifView04 = (GifImageView) findViewById(R.id.gif04);
        try {
            gifView04.setBytes(IOUtils.toByteArray(getAssets().open(gif04)));
            gifView04.startAnimation();
        } catch (IOException ignored) {}

        GifImageView gifView05 = (GifImageView) findViewById(R.id.gif05);
        try {
            gifView05.setBytes(IOUtils.toByteArray(getAssets().open(gif05)));
            gifView05.startAnimation();
        } catch (IOException ignored) {}

        GifImageView gifView06 = (GifImageView) findViewById(R.id.gif06);
        try {
            gifView06.setBytes(IOUtils.toByteArray(getAssets().open(gif06)));
            gifView06.startAnimation();
        } catch (IOException ignored) {}

        GifImageView gifView07 = (GifImageView) findViewById(R.id.gif07);
        try {
            gifView07.setBytes(IOUtils.toByteArray(getAssets().open(gif07)));
            gifView07.startAnimation();
        } catch (IOException ignored) {}

        GifImageView gifView08 = (GifImageView) findViewById(R.id.gif08);
        try {
            gifView08.setBytes(IOUtils.toByteArray(getAssets().open(gif08)));
            gifView08.startAnimation();
        } catch (IOException ignored) {}

        GifImageView gifView09 = (GifImageView) findViewById(R.id.gif09);
        try {
            gifView09.setBytes(IOUtils.toByteArray(getAssets().open(gif09)));
            gifView09.startAnimation();
        } catch (IOException ignored) {}

        GifImageView gifView10 = (GifImageView) findViewById(R.id.gif10);
        try {
            gifView10.setBytes(IOUtils.toByteArray(getAssets().open(gif10)));
            gifView10.startAnimation();
        } catch (IOException ignored) {}

        GifImageView gifView11 = (GifImageView) findViewById(R.id.gif11);
        try {
            gifView11.setBytes(IOUtils.toByteArray(getAssets().open(gif11)));
            gifView11.startAnimation();
        } catch (IOException ignored) {}

        GifImageView gifView12 = (GifImageView) findViewById(R.id.gif12);
        try {
            gifView12.setBytes(IOUtils.toByteArray(getAssets().open(gif12)));
            gifView12.startAnimation();
        } catch (IOException ignored) {}

        GifImageView gifView13 = (GifImageView) findViewById(R.id.gif13);
        try {
            gifView13.setBytes(IOUtils.toByteArray(getAssets().open(gif13)));
            gifView13.startAnimation();
        } catch (IOException ignored) {}

        GifImageView gifView14 = (GifImageView) findViewById(R.id.gif14);
        try {
            gifView14.setBytes(IOUtils.toByteArray(getAssets().open(gif14)));
            gifView14.startAnimation();
        } catch (IOException ignored) {}

        GifImageView gifView15 = (GifImageView) findViewById(R.id.gif15);
        try {
            gifView15.setBytes(IOUtils.toByteArray(getAssets().open(gif15)));
            gifView15.startAnimation();
        } catch (IOException ignored) {}
    //Secs
        TextView secs01 = (TextView) findViewById(R.id.secs01);
        // Each row's seconds label shows timeSerie, so all fifteen rows read 30.
        secs01.setText(timeSerie);
        TextView secs02 = (TextView) findViewById(R.id.secs02);
        secs02.setText(timeSerie);
        TextView secs03 = (TextView) findViewById(R.id.secs03);
        secs03.setText(timeSerie);
        TextView secs04 = (TextView) findViewById(R.id.secs04);
        secs04.setText(timeSerie);
        TextView secs05 = (TextView) findViewById(R.id.secs05);
        secs05.setText(timeSerie);
        TextView secs06 = (TextView) findViewById(R.id.secs06);
        secs06.setText(timeSerie);
        TextView secs07 = (TextView) findViewById(R.id.secs07);
        secs07.setText(timeSerie);
        TextView secs08 = (TextView) findViewById(R.id.secs08);
        secs08.setText(timeSerie);
        TextView secs09 = (TextView) findViewById(R.id.secs09);
        secs09.setText(timeSerie);
        TextView secs10 = (TextView) findViewById(R.id.secs10);
        secs10.setText(timeSerie);
        TextView secs11 = (TextView) findViewById(R.id.secs11);
        secs11.setText(timeSerie);
        TextView secs12 = (TextView) findViewById(R.id.secs12);
        secs12.setText(timeSerie);
        TextView secs13 = (TextView) findViewById(R.id.secs13);
        secs13.setText(timeSerie);
        TextView secs14 = (TextView) findViewById(R.id.secs14);
        secs14.setText(timeSerie);
        TextView secs15 = (TextView) findViewById(R.id.secs15);
        secs15.setText(timeSerie);
    //Onclick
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

        layoutEjer01.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both flags are set before leaving, so a running countdown cancels itself at its
                // next tick instead of finishing and opening ActivityFrags behind the detail
                // screen. Because isPaused is already true when onPause runs, resumeCountdown
                // stays false. On return the user must press continue, and timeRemaining is kept.
                isPaused = true;
                isCanceled = true;
                // The extras use the keys titulo, desc, gif and video. DetailActCls receives the
                // asset file name, not the GIF bytes.
                Intent i = new Intent(getApplicationContext(), DetailActCls.class);
                i.putExtra("titulo", ejercicio01);
                i.putExtra("desc", desc01);
                i.putExtra("gif", gif01);
                i.putExtra("video", video01);
                startActivity(i);
            }
        });
        // Rows 2 to 15 repeat the row 1 handler with their own slot's fields. A new row should
        // keep the same order: flags first, then the intent.
        layoutEjer02.setOnClickListener(new View.OnClickListener() {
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
        layoutEjer03.setOnClickListener(new View.OnClickListener() {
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
        layoutEjer04.setOnClickListener(new View.OnClickListener() {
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
        layoutEjer05.setOnClickListener(new View.OnClickListener() {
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
        layoutEjer06.setOnClickListener(new View.OnClickListener() {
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
        layoutEjer07.setOnClickListener(new View.OnClickListener() {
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
        layoutEjer08.setOnClickListener(new View.OnClickListener() {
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
        layoutEjer09.setOnClickListener(new View.OnClickListener() {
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
        layoutEjer10.setOnClickListener(new View.OnClickListener() {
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
        layoutEjer11.setOnClickListener(new View.OnClickListener() {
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
        layoutEjer12.setOnClickListener(new View.OnClickListener() {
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
        layoutEjer13.setOnClickListener(new View.OnClickListener() {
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
        layoutEjer14.setOnClickListener(new View.OnClickListener() {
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
        layoutEjer15.setOnClickListener(new View.OnClickListener() {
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
    //Ttimer Clase
        progressBar = (ProgressBar)findViewById(R.id.progressBar);
        // Turning the bar 180 degrees mirrors it, so its filled part shrinks from the opposite end
        // as onTick lowers the progress.
        progressBar.setRotation(180);
        textView = (TextView)findViewById(R.id.timer);
        textView2 = (TextView)findViewById(R.id.timer2);
        // Before the first tick, timer2 shows the start prompt. The first live tick blanks it.
        textView2.setText(R.string.start);
    //TTSVoice
        ttsManager = new TTSManager();
        // The TTS helper is set up here, before any click handler can call initQueue. Every spoken
        // prompt goes through this one instance.
        ttsManager.init(this);
    //Close activity
        ImageView buttonClose = (ImageView) findViewById(R.id.buttonClose);
        buttonClose.setOnClickListener(new View.OnClickListener(){
            public void onClick(View v) {
                // Close goes through onBackPressed, so it also cancels the countdown and opens
                // Plan1Est.
                onBackPressed();
            }
        });
    //Open dialog menu
        ImageView buttonMenu = (ImageView) findViewById(R.id.buttonMenu);
        buttonMenu.setOnClickListener(new View.OnClickListener(){
            public void onClick(View v) {
                // The menu dialog opens without touching isPaused, so a running countdown keeps
                // going behind it.
                new DialogMenu(Dia26.this);
            }
        });
    //Open settings
        ImageView buttonEditar = (ImageView) findViewById(R.id.buttonEditar);
        buttonEditar.setOnClickListener(new View.OnClickListener(){
            public void onClick(View v) {
                // Opening settings only pauses; isCanceled stays false. onPause then sees isPaused
                // set and leaves resumeCountdown false, so after returning the countdown waits for
                // continue. sharedPref is read at each use, so voice or whistle changes made there
                // apply to the next prompt.
                isPaused = true;
                Intent i = new Intent(getApplication(), UserSettingsActivity.class);
                startActivity(i);
            }
        });
    //preferences manager
        sharedPref = PreferenceManager.getDefaultSharedPreferences(this);
    //Open Info class
        ImageView buttonInfo = (ImageView) findViewById(R.id.buttonInfo);
        buttonInfo.setOnClickListener(new View.OnClickListener(){
            public void onClick(View v) {
                // The info dialog pauses the countdown. Dismissing it does not resume the
                // countdown.
                isPaused = true;
                Dia26.DialogInfo dialogInfo = new Dia26.DialogInfo(Dia26.this);
            }
        });
    //Continuar Start - Pause Button
        ImageView continuar = (ImageView) findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener(){
            public void onClick(View v) {
                // Continue both starts the first run and resumes after any stop, because start()
                // always rebuilds the timer from timeRemaining.
                start();
            }
        });
        ImageView pausa = (ImageView) findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener(){
            public void onClick(View v) {
                // sharedPref is assigned above, after several listeners are registered. This works
                // because no click can run before onCreate returns. A missing "voz" key counts as
                // true.
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }
                // The timer is not cancelled here directly. onTick sees the flag within one 100 ms
                // step and cancels, keeping the value saved on the last live tick.
                isPaused = true;
            }
        });
    //Onnewintent
        this.onNewIntent(this.getIntent());
    }
//Countdown before the exercises, resumes from the remaining time
    private void start() {
        // Clearing both flags lets the new timer's ticks run. It also revives a countdown stopped
        // by a row click, back, settings, info or pause.
        isPaused = false;
        isCanceled = false;
        // Cancelling first stops two timers from both updating the views and both reaching
        // onFinish, which would open ActivityFrags twice.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        // The countdown runs for timeRemaining milliseconds with a 100 ms step, matching progress
        // counted in tenths of a second.
        countDownTimer = new CountDownTimer(timeRemaining, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    // Seconds are truncated: 7350 ms shows 7, and 999 ms shows 0 before onFinish.
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    textView2.setText("");
                    // Progress counts tenths of a second: 10000 ms gives 100 and 7350 ms gives 73.
                    int progress = (int) (millisUntilFinished / 100);
                    progressBar.setProgress((progress));
                    // This is saved only on live ticks, so after a stop it holds the last
                    // displayed time and start() continues from there, for example 7350 ms.
                    timeRemaining = millisUntilFinished;
                } else {
                    // The timer stops itself from inside its own callback. Other code can stop it
                    // only by setting the flags.
                    cancel();
                }
            }
            @Override
            public void onFinish() {
                // This covers a flag set after the last tick, so pausing or leaving never opens
                // the next screen.
                if (isPaused || isCanceled) return;
                // The whistle plays before the spoken name is queued. Both preference checks count
                // as true when the key was never saved.
                if (sharedPref.getBoolean("pito",true)) { SoundPool.playWhistle(getApplicationContext()); }
                if (sharedPref.getBoolean("voz", true)) {
                    // Speaks ejercicio01's name as the countdown ends.
                    ttsManager.initQueue(ejercicio01); }
                progressBar.setProgress(0);
                // ActivityFrags is started with no extras attached.
                Intent i = new Intent(Dia26.this, ActivityFrags.class);
                startActivity(i);
                // Zero enter and exit animations make the switch look instant.
                overridePendingTransition(0, 0);
                // finishAffinity finishes this activity and the activities below it in the back
                // stack that share its affinity, so back from ActivityFrags does not return here.
                finishAffinity();
            }
        }.start();
        // The start prompt is spoken on every call, including resumes after a pause.
        if (sharedPref.getBoolean("voz", true)) {
            String speech = String.valueOf(getResources().getString(R.string.start2));
            ttsManager.initQueue(speech); }
    }
    @Override
    protected void onPause() {
        super.onPause();
        // A countdown still running stops while the screen is hidden, so it cannot open the
        // routine in the background. onResume starts it again.
        resumeCountdown = countDownTimer != null && !isPaused && !isCanceled;
        // Setting isPaused makes the live timer cancel itself on its next tick, keeping
        // timeRemaining.
        if (resumeCountdown) isPaused = true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Only a countdown that onPause interrupted is restarted. One the user stopped stays
        // stopped.
        if (resumeCountdown) {
            resumeCountdown = false;
            start();
        }
    }

//Back pressed
    @Override
    public void onBackPressed() {
        // Cancelling before finish keeps a running countdown from reaching onFinish while the
        // activity closes.
        isCanceled = true;
        finish();
        // Back always opens Plan1Est with a new intent, whatever activity was below this one.
        Intent i = new Intent(this, Plan1Est.class);
        startActivity(i);
    }
//Dialog Info Class
    public class DialogInfo {
        /**
         * Building the object shows the dialog at once; nothing else needs to be called on it. It
         * reads the static header and time fields, so it must run after onCreate has set them. As
         * an inner class, it needs a Dia26 instance to be created.
         */
        DialogInfo(final Context context){
            final Dialog dialog = new Dialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(true);
            // ColorDrawable(0) is fully transparent, which removes the default window background
            // around the layout.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
            dialog.setContentView(R.layout.dialog_info_planes_rutina);
            // Full width with content height, together with bottom gravity, places the dialog
            // along the bottom edge of the screen.
            dialog.getWindow().setLayout(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            // The animation style is set in the window attributes before show(), so it applies
            // when the dialog appears.
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            dialog.getWindow().setGravity(Gravity.BOTTOM);
            TextView textdia = (TextView) dialog.findViewById(R.id.textDia);
            textdia.setText(nDia);
            TextView planes = (TextView) dialog.findViewById(R.id.textPlanes);
            planes.setText(textPlanes);
            TextView titulo = (TextView) dialog.findViewById(R.id.textRutina);
            titulo.setText(textRutina);
            TextView desc = (TextView) dialog.findViewById(R.id.textDesc);
            desc.setText(textDesc);
            TextView textTimeEx = (TextView) dialog.findViewById(R.id.textTimeEx);
            // The work and rest seconds come from timeSerie and timePause, so they match the row
            // labels.
            textTimeEx.setText(timeSerie);
            TextView textTimeRest = (TextView) dialog.findViewById(R.id.textTimeRest);
            textTimeRest.setText(timePause);
            TextView textcoach = (TextView) dialog.findViewById(R.id.textCoach);
            textcoach.setText(textCoach);
            Button dialogButton = (Button) dialog.findViewById(R.id.buttonOk);
            dialogButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Dismissing does not clear isPaused. The countdown stays stopped until
                    // continue is pressed.
                    dialog.dismiss();
                }
            });
            dialog.show();
        }
    }
}
