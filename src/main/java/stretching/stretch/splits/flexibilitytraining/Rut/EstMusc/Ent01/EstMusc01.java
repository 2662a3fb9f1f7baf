/*
 * Shows one fixed stretching routine of fifteen exercises and runs a short countdown before moving
 * on to the routine screen. onCreate fills the public static name, description, GIF and video
 * fields, paints them into fifteen rows and wires every button. The continue button calls start,
 * which builds a new countdown from timeRemaining. Every tick checks isPaused and isCanceled, so a
 * click or onPause that sets either flag stops the timer and keeps the time left for the next
 * start. When the countdown ends while still running, it plays the whistle and spoken cues that
 * the saved settings allow, then opens ActivityFrags and closes this task's activities.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.EstMusc.Ent01;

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
import java.io.InputStream;

import org.apache.commons.io.IOUtils;

import stretching.stretch.splits.flexibilitytraining.DialogMenu;
import stretching.stretch.splits.flexibilitytraining.MainActivity;
import stretching.stretch.splits.flexibilitytraining.R;
import stretching.stretch.splits.flexibilitytraining.Rut.AConfig.DetailActCls;
import stretching.stretch.splits.flexibilitytraining.Rut.AConfig.SoundPool;
import stretching.stretch.splits.flexibilitytraining.Rut.AConfig.UserSettingsActivity;
import stretching.stretch.splits.flexibilitytraining.Rut.AConfig.helper.CountDownTimer;
import stretching.stretch.splits.flexibilitytraining.Rut.AConfig.helper.TTSManager;
import stretching.stretch.splits.flexibilitytraining.Rut.EstMusc.Ent01.fragments.ActivityFrags;
import stretching.stretch.splits.flexibilitytraining.Videos;

/**
 * Activity behind the activity_clase layout, whose rows, GIF views and seconds labels carry ids
 * numbered 01 to 15 to match the numbered fields below.
 */
public class EstMusc01 extends AppCompatActivity {
    /**
     * Exercise names, read from string resources in onCreate. They are public static, so each new
     * instance overwrites them, and any class can read the values left by the last onCreate.
     * ejercicio01 is also the name spoken when the countdown finishes.
     */
    public static String ejercicio01, ejercicio02, ejercicio03, ejercicio04,
            ejercicio05, ejercicio06, ejercicio07, ejercicio08, ejercicio09,
            ejercicio10, ejercicio11, ejercicio12, ejercicio13, ejercicio14,
            ejercicio15;

    /**
     * Exercise descriptions. Each is sent as the "desc" extra when its row is tapped.
     */
    public static String desc01, desc02, desc03, desc04, desc05, desc06, desc07,
            desc08, desc09, desc10, desc11, desc12, desc13, desc14, desc15;

    /**
     * Resource ids from R, not text: the header image, title, description and coach strings.
     * DialogInfo reads the three string ids again.
     */
    public static int imagenFondo, textTitulo, textDesc, textCoach;
    /**
     * Seconds kept as text and shown as they are. timeSerie fills every row's seconds label and
     * the info dialog; timePause appears only in the dialog.
     */
    public static String timeSerie, timePause;
    /**
     * Asset file names, opened through getAssets().open in onCreate and also sent as the "gif"
     * extra.
     */
    public static String gif01, gif02, gif03, gif04, gif05, gif06, gif07, gif08, gif09,
            gif10, gif11, gif12, gif13, gif14, gif15;

    /**
     * Values copied from the Videos class and sent as the "video" extra; they are not used in any
     * other way here.
     */
    public static String video01, video02, video03, video04, video05, video06, video07, video08, video09,
            video10, video11, video12, video13, video14, video15;


    /**
     * Created and initialised with this activity in onCreate, before any listener can queue speech
     * on it.
     */
    private TTSManager ttsManager = null;
    private ProgressBar progressBar;
    private TextView textView, textView2;
    private SharedPreferences sharedPref;
    /**
     * Set by the pause, info and edit buttons, by the row clicks and by onPause. Only start clears
     * it.
     */
    private boolean isPaused = false;
    /**
     * Set by the row clicks and onBackPressed, and cleared only by start. Either flag makes the
     * next tick cancel the timer and makes onFinish return without acting.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left for the next start. The first start therefore counts down 10 seconds, and
     * every tick that is not paused stores the latest value here.
     */
    private long timeRemaining = 10000;
    /**
     * Null until the first start, so onPause can tell whether a countdown was ever started.
     */
    private CountDownTimer countDownTimer;
    /**
     * Carries across an onPause and onResume pair whether a running countdown was stopped only
     * because the screen was hidden.
     */
    private boolean resumeCountdown = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Portrait only, so a rotation does not recreate the activity and reset the countdown
        // state.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_clase);

        imagenFondo = R.drawable.est_musc_01;
        textTitulo = R.string.est_musc_01;
        textDesc = R.string.Desc_estiramientoa;
        textCoach = R.string.est_plans_01_coach;

        ((ImageView)findViewById(R.id.image)).setImageResource(imagenFondo);
        ((TextView)findViewById(R.id.titulo)).setText(textTitulo);
        ((TextView)findViewById(R.id.desc)).setText(textDesc);

        // Every exercise lasts 30 seconds, with 15 seconds of rest between them.
        timeSerie = "30";

        timePause = "15";

        // Each block fills one slot. Slot numbers follow list position, not the resource suffix:
        // slot 01 holds est_03 and slot 04 holds est_26.
        ejercicio01 = getResources().getString(R.string.est_03);
        desc01 = getResources().getString(R.string.Desc_est_03);
        gif01 = "est_03.gif";
        video01 = Videos.est_03;

        ejercicio02 = getResources().getString(R.string.est_06);
        desc02 = getResources().getString(R.string.Desc_est_06);
        gif02 = "est_06.gif";
        video02 = Videos.est_06;

        ejercicio03 = getResources().getString(R.string.est_04);
        desc03 = getResources().getString(R.string.Desc_est_04);
        gif03 = "est_04.gif";
        video03 = Videos.est_04;

        ejercicio04 = getResources().getString(R.string.est_26);
        desc04 = getResources().getString(R.string.Desc_est_26);
        gif04 = "est_26.gif";
        video04 = Videos.est_26;

        ejercicio05 = getResources().getString(R.string.est_27);
        desc05 = getResources().getString(R.string.Desc_est_27);
        gif05 = "est_27.gif";
        video05 = Videos.est_27;

        ejercicio06 = getResources().getString(R.string.est_52);
        desc06 = getResources().getString(R.string.Desc_est_52);
        gif06 = "est_52.gif";
        video06 = Videos.est_52;

        ejercicio07 = getResources().getString(R.string.est_70);
        desc07 = getResources().getString(R.string.Desc_est_70);
        gif07 = "est_70.gif";
        video07 = Videos.est_70;

        ejercicio08 = getResources().getString(R.string.est_77);
        desc08 = getResources().getString(R.string.Desc_est_77);
        gif08 = "est_77.gif";
        video08 = Videos.est_77;

        ejercicio09 = getResources().getString(R.string.est_78);
        desc09 = getResources().getString(R.string.Desc_est_78);
        gif09 = "est_78.gif";
        video09 = Videos.est_78;

        ejercicio10 = getResources().getString(R.string.est_65);
        desc10 = getResources().getString(R.string.Desc_est_65);
        gif10 = "est_65.gif";
        video10 = Videos.est_65;

        ejercicio11 = getResources().getString(R.string.est_66);
        desc11 = getResources().getString(R.string.Desc_est_66);
        gif11 = "est_66.gif";
        video11 = Videos.est_66;

        ejercicio12 = getResources().getString(R.string.est_37);
        desc12 = getResources().getString(R.string.Desc_est_37);
        gif12 = "est_37.gif";
        video12 = Videos.est_37;

        ejercicio13 = getResources().getString(R.string.est_38);
        desc13 = getResources().getString(R.string.Desc_est_38);
        gif13 = "est_38.gif";
        video13 = Videos.est_38;

        ejercicio14 = getResources().getString(R.string.est_41);
        desc14 = getResources().getString(R.string.Desc_est_41);
        gif14 = "est_41.gif";
        video14 = Videos.est_41;

        ejercicio15 = getResources().getString(R.string.est_42);
        desc15 = getResources().getString(R.string.Desc_est_42);
        gif15 = "est_42.gif";
        video15 = Videos.est_42;

        // textView is reused here as a scratch reference for each row's title label.
        textView = (TextView)findViewById(R.id.text01);
        textView.setText(ejercicio01);
        textView = (TextView)findViewById(R.id.text02);
        textView.setText(ejercicio02);
        textView = (TextView)findViewById(R.id.text03);
        textView.setText(ejercicio03);
        textView = (TextView)findViewById(R.id.text04);
        textView.setText(ejercicio04);
        textView = (TextView)findViewById(R.id.text05);
        textView.setText(ejercicio05);
        textView = (TextView)findViewById(R.id.text06);
        textView.setText(ejercicio06);
        textView = (TextView)findViewById(R.id.text07);
        textView.setText(ejercicio07);
        textView = (TextView)findViewById(R.id.text08);
        textView.setText(ejercicio08);
        textView = (TextView)findViewById(R.id.text09);
        textView.setText(ejercicio09);
        textView = (TextView)findViewById(R.id.text10);
        textView.setText(ejercicio10);
        textView = (TextView)findViewById(R.id.text11);
        textView.setText(ejercicio11);
        textView = (TextView)findViewById(R.id.text12);
        textView.setText(ejercicio12);
        textView = (TextView)findViewById(R.id.text13);
        textView.setText(ejercicio13);
        textView = (TextView)findViewById(R.id.text14);
        textView.setText(ejercicio14);
        textView = (TextView)findViewById(R.id.text15);
        textView.setText(ejercicio15);

        // Each pair reads the whole GIF asset into memory, hands the bytes to the view and starts
        // the animation. An IOException, such as a missing asset, is swallowed, so that view stays
        // empty and the remaining rows still load.
        GifImageView gifImageView01 = (GifImageView) findViewById(R.id.gif01);
        try {InputStream is01 = getAssets().open(gif01);byte[] bytes = IOUtils.toByteArray(is01);gifImageView01.setBytes(bytes);gifImageView01.startAnimation(); } catch (IOException x) { }
        GifImageView gifImageView02 = (GifImageView) findViewById(R.id.gif02);
        try {InputStream is02 = getAssets().open(gif02);byte[] bytes = IOUtils.toByteArray(is02);gifImageView02.setBytes(bytes);gifImageView02.startAnimation(); } catch (IOException x) { }
        GifImageView gifImageView03 = (GifImageView) findViewById(R.id.gif03);
        try {InputStream is03 = getAssets().open(gif03);byte[] bytes = IOUtils.toByteArray(is03);gifImageView03.setBytes(bytes);gifImageView03.startAnimation(); } catch (IOException x) { }
        GifImageView gifImageView04 = (GifImageView) findViewById(R.id.gif04);
        try {InputStream is04 = getAssets().open(gif04);byte[] bytes = IOUtils.toByteArray(is04);gifImageView04.setBytes(bytes);gifImageView04.startAnimation(); } catch (IOException x) { }
        GifImageView gifImageView05 = (GifImageView) findViewById(R.id.gif05);
        try {InputStream is05 = getAssets().open(gif05);byte[] bytes = IOUtils.toByteArray(is05);gifImageView05.setBytes(bytes);gifImageView05.startAnimation(); } catch (IOException x) { }
        GifImageView gifImageView06 = (GifImageView) findViewById(R.id.gif06);
        try {InputStream is06 = getAssets().open(gif06);byte[] bytes = IOUtils.toByteArray(is06);gifImageView06.setBytes(bytes);gifImageView06.startAnimation(); } catch (IOException x) { }
        GifImageView gifImageView07 = (GifImageView) findViewById(R.id.gif07);
        try {InputStream is07 = getAssets().open(gif07);byte[] bytes = IOUtils.toByteArray(is07);gifImageView07.setBytes(bytes);gifImageView07.startAnimation(); } catch (IOException x) { }
        GifImageView gifImageView08 = (GifImageView) findViewById(R.id.gif08);
        try {InputStream is08 = getAssets().open(gif08);byte[] bytes = IOUtils.toByteArray(is08);gifImageView08.setBytes(bytes);gifImageView08.startAnimation(); } catch (IOException x) { }
        GifImageView gifImageView09 = (GifImageView) findViewById(R.id.gif09);
        try {InputStream is09 = getAssets().open(gif09);byte[] bytes = IOUtils.toByteArray(is09);gifImageView09.setBytes(bytes);gifImageView09.startAnimation(); } catch (IOException x) { }
        GifImageView gifImageView10 = (GifImageView) findViewById(R.id.gif10);
        try {InputStream is10 = getAssets().open(gif10);byte[] bytes = IOUtils.toByteArray(is10);gifImageView10.setBytes(bytes);gifImageView10.startAnimation(); } catch (IOException x) { }
        GifImageView gifImageView11 = (GifImageView) findViewById(R.id.gif11);
        try {InputStream is11 = getAssets().open(gif11);byte[] bytes = IOUtils.toByteArray(is11);gifImageView11.setBytes(bytes);gifImageView11.startAnimation(); } catch (IOException x) { }
        GifImageView gifImageView12 = (GifImageView) findViewById(R.id.gif12);
        try {InputStream is12 = getAssets().open(gif12);byte[] bytes = IOUtils.toByteArray(is12);gifImageView12.setBytes(bytes);gifImageView12.startAnimation(); } catch (IOException x) { }
        GifImageView gifImageView13 = (GifImageView) findViewById(R.id.gif13);
        try {InputStream is13 = getAssets().open(gif13);byte[] bytes = IOUtils.toByteArray(is13);gifImageView13.setBytes(bytes);gifImageView13.startAnimation(); } catch (IOException x) { }
        GifImageView gifImageView14 = (GifImageView) findViewById(R.id.gif14);
        try {InputStream is14 = getAssets().open(gif14);byte[] bytes = IOUtils.toByteArray(is14);gifImageView14.setBytes(bytes);gifImageView14.startAnimation(); } catch (IOException x) { }
        GifImageView gifImageView15 = (GifImageView) findViewById(R.id.gif15);
        try {InputStream is15 = getAssets().open(gif15);byte[] bytes = IOUtils.toByteArray(is15);gifImageView15.setBytes(bytes);gifImageView15.startAnimation(); } catch (IOException x) { }

        // All fifteen rows show the same timeSerie value, so changing the duration above changes
        // every row.
        textView = (TextView)findViewById(R.id.secs01);
        textView.setText(timeSerie);
        textView = (TextView)findViewById(R.id.secs02);
        textView.setText(timeSerie);
        textView = (TextView)findViewById(R.id.secs03);
        textView.setText(timeSerie);
        textView = (TextView)findViewById(R.id.secs04);
        textView.setText(timeSerie);
        textView = (TextView)findViewById(R.id.secs05);
        textView.setText(timeSerie);
        textView = (TextView)findViewById(R.id.secs06);
        textView.setText(timeSerie);
        textView = (TextView)findViewById(R.id.secs07);
        textView.setText(timeSerie);
        textView = (TextView)findViewById(R.id.secs08);
        textView.setText(timeSerie);
        textView = (TextView)findViewById(R.id.secs09);
        textView.setText(timeSerie);
        textView = (TextView)findViewById(R.id.secs10);
        textView.setText(timeSerie);
        textView = (TextView)findViewById(R.id.secs11);
        textView.setText(timeSerie);
        textView = (TextView)findViewById(R.id.secs12);
        textView.setText(timeSerie);
        textView = (TextView)findViewById(R.id.secs13);
        textView.setText(timeSerie);
        textView = (TextView)findViewById(R.id.secs14);
        textView.setText(timeSerie);
        textView = (TextView)findViewById(R.id.secs15);
        textView.setText(timeSerie);

        // Row containers. Tapping anywhere in a row opens that exercise's detail screen.
        LinearLayout ejerLayout01 = (LinearLayout) findViewById(R.id.layoutEjer01);
        LinearLayout ejerLayout02 = (LinearLayout) findViewById(R.id.layoutEjer02);
        LinearLayout ejerLayout03 = (LinearLayout) findViewById(R.id.layoutEjer03);
        LinearLayout ejerLayout04 = (LinearLayout) findViewById(R.id.layoutEjer04);
        LinearLayout ejerLayout05 = (LinearLayout) findViewById(R.id.layoutEjer05);
        LinearLayout ejerLayout06 = (LinearLayout) findViewById(R.id.layoutEjer06);
        LinearLayout ejerLayout07 = (LinearLayout) findViewById(R.id.layoutEjer07);
        LinearLayout ejerLayout08 = (LinearLayout) findViewById(R.id.layoutEjer08);
        LinearLayout ejerLayout09 = (LinearLayout) findViewById(R.id.layoutEjer09);
        LinearLayout ejerLayout10 = (LinearLayout) findViewById(R.id.layoutEjer10);
        LinearLayout ejerLayout11 = (LinearLayout) findViewById(R.id.layoutEjer11);
        LinearLayout ejerLayout12 = (LinearLayout) findViewById(R.id.layoutEjer12);
        LinearLayout ejerLayout13 = (LinearLayout) findViewById(R.id.layoutEjer13);
        LinearLayout ejerLayout14 = (LinearLayout) findViewById(R.id.layoutEjer14);
        LinearLayout ejerLayout15 = (LinearLayout) findViewById(R.id.layoutEjer15);

        // Setting both flags stops a running countdown on its next tick and keeps timeRemaining.
        // Because isPaused is already true when onPause runs, the countdown does not restart by
        // itself on return; pressing continue resumes it from the time that was left.
        ejerLayout01.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;

                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);

                // Extras use the keys titulo, desc, gif and video; the detail screen reads them
                // under these names.
                intent.putExtra("titulo", ejercicio01);
                intent.putExtra("desc", desc01);
                intent.putExtra("gif", gif01);
                intent.putExtra("video", video01);

                startActivity(intent);
            }
        });
        // Rows 02 to 15 repeat the row 01 pattern with their own slot's fields. A change to the
        // extras or flags has to be made in all fifteen listeners.
        ejerLayout02.setOnClickListener(new View.OnClickListener() {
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
        ejerLayout03.setOnClickListener(new View.OnClickListener() {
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
        ejerLayout04.setOnClickListener(new View.OnClickListener() {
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
        ejerLayout05.setOnClickListener(new View.OnClickListener() {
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
        ejerLayout06.setOnClickListener(new View.OnClickListener() {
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
        ejerLayout07.setOnClickListener(new View.OnClickListener() {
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
        ejerLayout08.setOnClickListener(new View.OnClickListener() {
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
        ejerLayout09.setOnClickListener(new View.OnClickListener() {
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
        ejerLayout10.setOnClickListener(new View.OnClickListener() {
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
        ejerLayout11.setOnClickListener(new View.OnClickListener() {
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
        ejerLayout12.setOnClickListener(new View.OnClickListener() {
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
        ejerLayout13.setOnClickListener(new View.OnClickListener() {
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
        ejerLayout14.setOnClickListener(new View.OnClickListener() {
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
        ejerLayout15.setOnClickListener(new View.OnClickListener() {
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

        // Rotated 180 degrees so the bar appears reversed. onTick sets its progress in tenths of a
        // second.
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        progressBar.setRotation(180);
        // textView is pointed at the countdown label only here, after the row loops above left it
        // on secs15. onTick writes through this field, so this line must stay after those loops.
        textView = (TextView)findViewById(R.id.timer);
        textView2 = (TextView)findViewById(R.id.timer2);
        // The start prompt stays until the first tick clears it.
        textView2.setText(R.string.start);

        ttsManager = new TTSManager();
        ttsManager.init(this);

        ((ImageView)findViewById(R.id.buttonClose)).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Close takes the same path as the back key, so it also cancels the countdown.
                onBackPressed();
            }
        });

        ((ImageView)findViewById(R.id.buttonMenu)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The menu leaves the pause flags alone, so a running countdown keeps going while
                // it is open.
                DialogMenu dialogo1 = new DialogMenu(EstMusc01.this);
            }
        });

        ((ImageView)findViewById(R.id.buttonEditar)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // onPause then finds isPaused set and records no resume, so after returning from
                // settings the user has to press continue.
                isPaused = true;
                Intent intent = new Intent(getApplication(), UserSettingsActivity.class);
                startActivity(intent);
            }
        });

        //la configuracion
        sharedPref = PreferenceManager.getDefaultSharedPreferences(this);

        ((ImageView)findViewById(R.id.buttonInfo)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissing the info dialog does not clear isPaused; the countdown stays stopped
                // until continue is pressed.
                isPaused = true;
                DialogInfo dialogo2 = new DialogInfo(EstMusc01.this);
            }
        });

        ((ImageView)findViewById(R.id.continuar)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Pressing continue while a countdown is running restarts it from the last stored
                // timeRemaining.
                start();
            }
        });

        ((ImageView)findViewById(R.id.pausa)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The voice setting defaults to on when no value is stored. sharedPref is assigned
                // earlier in onCreate, before any click can reach this.
                if (sharedPref.getBoolean("voz", true)){
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }
                // The stop takes effect on the next onTick, which cancels the timer and leaves
                // timeRemaining at the last value shown.
                isPaused = true;
            }
        });

        // Passes the launch intent through onNewIntent. This class does not override it, so the
        // inherited handling applies.
        onNewIntent(getIntent());
    }

    /**
     * Clears both flags and replaces any existing timer with a new one that starts from
     * timeRemaining. It is called by the continue button and by onResume.
     */
    private void start() {
        isPaused = false;
        isCanceled = false;

        // Cancelling the old timer first keeps two timers from ticking together and both reaching
        // onFinish.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        // Ticks every 100 ms, counting down from whatever was left when the last countdown
        // stopped.
        countDownTimer = new CountDownTimer(timeRemaining, 100) {
            public void onTick(long millisUntilFinished) {
                // The flags are checked on each tick because the click handlers and onPause only
                // set them and never cancel the timer themselves.
                if (!isPaused && !isCanceled) {
                    // Integer division truncates the value, so 9950 ms shows "9" and 999 ms shows
                    // "0".
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    textView2.setText("");

                    // Progress is measured in tenths of a second: 10000 ms left gives 100, and
                    // 4300 ms gives 43.
                    int progress = (int) (millisUntilFinished / 100);
                    progressBar.setProgress(progress);

                    // Storing the value here is what lets a later start resume from this point
                    // rather than from 10 seconds.
                    timeRemaining = millisUntilFinished;
                } else {
                    // Cancels from inside the tick once a flag is set. timeRemaining keeps the
                    // value from the previous tick.
                    cancel();
                }
            }

            public void onFinish() {
                // Without this guard, a timer that was stopped but still finishing could whistle
                // and open the routine after a pause or a back press.
                if (isPaused || isCanceled) return;
                // The whistle setting also defaults to on when no value is stored.
                if (sharedPref.getBoolean("pito", true)){
                    SoundPool.playWhistle(getApplicationContext());
                }

                if (sharedPref.getBoolean("voz", true)){
                    // Announces the first exercise by name as the routine begins.
                    ttsManager.initQueue(ejercicio01);
                }

                progressBar.setProgress(0);

                // The routine screen opens with no transition. finishAffinity then removes this
                // activity and those below it with the same affinity, so back does not return to
                // this list.
                Intent intent = new Intent(EstMusc01.this, ActivityFrags.class);
                startActivity(intent);
                overridePendingTransition(0,0);
                finishAffinity();
            }
        }.start();

        // The start cue is spoken on every start, including the restart from onResume.
        if (sharedPref.getBoolean("voz", true)){
            ttsManager.initQueue(getResources().getString(R.string.start2));
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // A countdown still running stops while the screen is hidden, so it cannot open the
        // routine in the background. onResume starts it again.
        resumeCountdown = countDownTimer != null && !isPaused && !isCanceled;
        // A countdown already stopped by a click leaves resumeCountdown false, so returning from
        // the detail, settings or info screen does not restart it by itself.
        if (resumeCountdown) isPaused = true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The flag is cleared before start so that a later resume cannot restart the countdown a
        // second time.
        if (resumeCountdown) {
            resumeCountdown = false;
            start();
        }
    }

    @Override
    public void onBackPressed() {
        // Marking the countdown cancelled stops a running timer, so onFinish cannot open
        // ActivityFrags after this screen is gone.
        isCanceled = true;

        finish();
        // Goes back to MainActivity by starting it explicitly after finishing this activity.
        startActivity(new Intent(EstMusc01.this, MainActivity.class));
    }

    /**
     * The constructor alone builds and shows the dialog, and callers discard the object. As an
     * inner class it reads the outer class's static fields.
     */
    public class DialogInfo {
        DialogInfo(Context ctx) {
            final Dialog dialog = new Dialog(ctx);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            // Cancelable, so back or a tap outside closes it as the OK button does.
            dialog.setCancelable(true);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.dialog_info);
            // Full width and only as tall as its content, anchored to the bottom edge with the
            // DialogAnimation style.
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            dialog.getWindow().setGravity(Gravity.BOTTOM);

            ((TextView) dialog.findViewById(R.id.textRutina)).setText(textTitulo);
            ((TextView) dialog.findViewById(R.id.textDesc)).setText(textDesc);
            ((TextView) dialog.findViewById(R.id.textTimeEx)).setText(timeSerie);
            ((TextView) dialog.findViewById(R.id.textTimeRest)).setText(timePause);
            ((TextView) dialog.findViewById(R.id.textCoach)).setText(textCoach);

            Button buttonOk = (Button) dialog.findViewById(R.id.buttonOk);
            buttonOk.setOnClickListener(new View.OnClickListener(){
                @Override
                public void onClick(View view) {
                    // OK only dismisses the dialog; isPaused stays set, so the countdown still
                    // needs continue.
                    dialog.dismiss();
                }
            });

            dialog.show();
        }
    }
}
