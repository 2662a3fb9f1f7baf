/*
 * Builds the screen for one day of a stretching plan. onCreate fills public static fields with the
 * day's texts, fifteen exercise entries (name, description, GIF asset name, video value) and the
 * series and rest times, then shows them in the layout. The continue button starts a ten-second
 * countdown that drains a progress bar; when it runs out it can whistle and speak the first
 * exercise, then opens ActivityFrags and closes the task's activities. The buttons, row clicks,
 * lifecycle callbacks and timer callbacks share the isPaused and isCanceled flags, which the timer
 * checks on every tick, and timeRemaining carries the milliseconds left across restarts.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan2.Dia09;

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
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan2.Dia09.exercise.ActivityFrags;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan2.Plan2Est;
import stretching.stretch.splits.flexibilitytraining.Videos;

/**
 * Activity for one day's routine. The per-routine data lives in static fields set in onCreate,
 * while the countdown state lives in instance fields.
 */
public class Dia09 extends AppCompatActivity {

    ///////////////////////////////////////////////////////////////////////////////////////////////////////////////////
    //Definicion de variables
    ///////////////////////////////////////////////////////////////////////////////////////////////////////////////////

    public static String ejercicio01, ejercicio02, ejercicio03, ejercicio04, ejercicio05,
                        ejercicio06, ejercicio07, ejercicio08, ejercicio09, ejercicio10,
                        ejercicio11, ejercicio12, ejercicio13, ejercicio14, ejercicio15;

    /**
     * Descriptions that match ejercicio01..15 by number; each is sent as the "desc" extra when its
     * row is tapped.
     */
    public static String desc01, desc02, desc03, desc04, desc05,
                            desc06, desc07, desc08, desc09, desc10,
                            desc11, desc12, desc13, desc14, desc15;

    /**
     * Asset file names of each exercise's GIF, opened through getAssets() in onCreate and passed
     * on as the "gif" extra.
     */
    public static String gif01, gif02, gif03, gif04, gif05,
            gif06, gif07, gif08, gif09, gif10,
            gif11, gif12, gif13, gif14, gif15;

    /**
     * Values copied from Videos for each exercise and passed on as the "video" extra of the detail
     * screen.
     */
    public static String video01, video02, video03, video04, video05,
            video06, video07, video08, video09, video10,
            video11, video12, video13, video14, video15;

    /**
     * These hold resource ids, not text; setText and setImageResource resolve them to a string or
     * drawable when shown.
     */
    public static int textRutina, textDesc, textPlanes, textCoach, imagenFondo, textDia;
    /**
     * Plain strings shown exactly as written: seconds per exercise, seconds of rest, and the day
     * number.
     */
    public static String timeSerie, timePause, nDia;

    ///////////////////////////////////////////////////////////////////////////////////////////////////////////////////
    //Definicion de los objetos
    ///////////////////////////////////////////////////////////////////////////////////////////////////////////////////

    private ProgressBar progressBar;
    /**
     * textView shows the whole seconds left; textView2 shows the start prompt until the first tick
     * clears it.
     */
    private TextView textView;
    private TextView textView2;
    /**
     * Created and initialised in onCreate before any button can use it; every spoken cue goes
     * through initQueue on it.
     */
    private TTSManager ttsManager = null;
    /**
     * Both timer callbacks read isPaused and isCanceled: if either is true, the next tick cancels
     * the timer and onFinish does nothing. Only start() sets them back to false.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Milliseconds left on the countdown, starting at 10000 for ten seconds. Each tick overwrites
     * it, so a restart after a pause continues from the last tick instead of from ten seconds.
     */
    private long timeRemaining = 10000;
    /**
     * Kept so start() can cancel the previous timer before making a new one; it stays null until
     * the first start().
     */
    private CountDownTimer countDownTimer;
    /**
     * Set by onPause when it had to stop a running countdown, and consumed by onResume.
     */
    private boolean resumeCountdown = false;
    /**
     * Default preferences; the keys "voz" (voice) and "pito" (whistle) are both treated as on when
     * unset.
     */
    private SharedPreferences sharedPref;

    ///////////////////////////////////////////////////////////////////////////////////////////////////////////////////
    //Definicion de los métodos
    ///////////////////////////////////////////////////////////////////////////////////////////////////////////////////

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setRequestedOrientation (ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_clase_est_planes);

        ///////////////////////////////////////////////////////////////////////////////////////////////////////
        //Personaliza las variables de esta rutina
        ///////////////////////////////////////////////////////////////////////////////////////////////////////

        nDia = "9";
        // From here to the exercise block are the values that set this day apart; DialogInfo reads
        // the same static fields again later.
        textDia = R.string.dia9;

        textRutina = R.string.HeightIncrease;
        textCoach = R.string.est_plans_02_desc;
        textDesc = R.string.Desc_estiramientoa;
        textPlanes = R.string.est_plans_02;

        imagenFondo = R.drawable.est_plans_02;

        ImageView cuerpo = findViewById(R.id.image);
        cuerpo.setImageResource(imagenFondo);

        TextView titl = findViewById(R.id.titulo);
        titl.setText(textRutina);

        TextView desc = findViewById(R.id.desc);
        desc.setText(textDesc);

        TextView mDia = findViewById(R.id.textDia);
        // nDia is a String, so setText shows it literally instead of treating it as a resource id.
        mDia.setText(nDia);

        // Both are only displayed; the countdown does not use them and runs on timeRemaining
        // instead.
        timeSerie = "30";
        timePause = "15";

        // Each exercise takes four values in step: name and description from resources, the GIF
        // file name, and the video value. The number suffix must match across all four groups,
        // because each row listener picks its fields by number.
        ejercicio01 = getResources().getString(R.string.est_06);
        desc01 = getResources().getString(R.string.Desc_est_06);
        gif01 = "est_06.gif";
        video01 = Videos.est_06;

        ejercicio02 = getResources().getString(R.string.est_26);
        desc02 = getResources().getString(R.string.Desc_est_26);
        gif02 = "est_26.gif";
        video02 = Videos.est_26;

        ejercicio03 = getResources().getString(R.string.est_27);
        desc03 = getResources().getString(R.string.Desc_est_27);
        gif03 = "est_27.gif";
        video03 = Videos.est_27;

        ejercicio04 = getResources().getString(R.string.est_31);
        desc04 = getResources().getString(R.string.Desc_est_31);
        gif04 = "est_31.gif";
        video04 = Videos.est_31;

        ejercicio05 = getResources().getString(R.string.est_32);
        desc05 = getResources().getString(R.string.Desc_est_32);
        gif05 = "est_32.gif";
        video05 = Videos.est_32;

        ejercicio06 = getResources().getString(R.string.est_39);
        desc06 = getResources().getString(R.string.Desc_est_39);
        gif06 = "est_39.gif";
        video06 = Videos.est_39;

        ejercicio07 = getResources().getString(R.string.est_45);
        desc07 = getResources().getString(R.string.Desc_est_45);
        gif07 = "est_45.gif";
        video07 = Videos.est_45;

        ejercicio08 = getResources().getString(R.string.est_46);
        desc08 = getResources().getString(R.string.Desc_est_46);
        gif08 = "est_46.gif";
        video08 = Videos.est_46;

        ejercicio09 = getResources().getString(R.string.est_58);
        desc09 = getResources().getString(R.string.Desc_est_58);
        gif09 = "est_58.gif";
        video09 = Videos.est_58;

        ejercicio10 = getResources().getString(R.string.est_64);
        desc10 = getResources().getString(R.string.Desc_est_64);
        gif10 = "est_64.gif";
        video10 = Videos.est_64;

        // Exercises 11 to 15 reuse the same entries as 1 to 5, so rows 11..15 show and open the
        // same content as rows 1..5.
        ejercicio11 = getResources().getString(R.string.est_06);
        desc11 = getResources().getString(R.string.Desc_est_06);
        gif11 = "est_06.gif";
        video11 = Videos.est_06;

        ejercicio12 = getResources().getString(R.string.est_26);
        desc12 = getResources().getString(R.string.Desc_est_26);
        gif12 = "est_26.gif";
        video12 = Videos.est_26;

        ejercicio13 = getResources().getString(R.string.est_27);
        desc13 = getResources().getString(R.string.Desc_est_27);
        gif13 = "est_27.gif";
        video13 = Videos.est_27;

        ejercicio14 = getResources().getString(R.string.est_31);
        desc14 = getResources().getString(R.string.Desc_est_31);
        gif14 = "est_31.gif";
        video14 = Videos.est_31;

        ejercicio15 = getResources().getString(R.string.est_32);
        desc15 = getResources().getString(R.string.Desc_est_32);
        gif15 = "est_32.gif";
        video15 = Videos.est_32;

        // Row labels: each textNN view shows ejercicioNN.
        TextView Esc1 = findViewById(R.id.text01); Esc1.setText(ejercicio01);
        TextView Esc2 = findViewById(R.id.text02); Esc2.setText(ejercicio02);
        TextView Esc3 = findViewById(R.id.text03); Esc3.setText(ejercicio03);
        TextView Esc4 = findViewById(R.id.text04); Esc4.setText(ejercicio04);
        TextView Esc5 = findViewById(R.id.text05); Esc5.setText(ejercicio05);
        TextView Esc6 = findViewById(R.id.text06); Esc6.setText(ejercicio06);
        TextView Esc7 = findViewById(R.id.text07); Esc7.setText(ejercicio07);
        TextView Esc8 = findViewById(R.id.text08); Esc8.setText(ejercicio08);
        TextView Esc9 = findViewById(R.id.text09); Esc9.setText(ejercicio09);
        TextView Esc10 = findViewById(R.id.text10); Esc10.setText(ejercicio10);
        TextView Esc11 = findViewById(R.id.text11); Esc11.setText(ejercicio11);
        TextView Esc12 = findViewById(R.id.text12); Esc12.setText(ejercicio12);
        TextView Esc13 = findViewById(R.id.text13); Esc13.setText(ejercicio13);
        TextView Esc14 = findViewById(R.id.text14); Esc14.setText(ejercicio14);
        TextView Esc15 = findViewById(R.id.text15); Esc15.setText(ejercicio15);

        // Each GIF is read whole from assets into a byte array and then animated. An IOException
        // is swallowed, so a missing or unreadable file leaves that view blank while the rest of
        // onCreate still runs.
        GifImageView gifView1 = findViewById(R.id.gif01);try {byte[] bytes1 = IOUtils.toByteArray(getAssets().open(gif01));
        gifView1.setBytes(bytes1);gifView1.startAnimation();} catch (IOException ignored) {}

        GifImageView gifView2 = findViewById(R.id.gif02);try {byte[] bytes2 = IOUtils.toByteArray(getAssets().open(gif02));
        gifView2.setBytes(bytes2);gifView2.startAnimation();} catch (IOException ignored) {}

        GifImageView gifView3 = findViewById(R.id.gif03);try {byte[] bytes3 = IOUtils.toByteArray(getAssets().open(gif03));
        gifView3.setBytes(bytes3);gifView3.startAnimation();} catch (IOException ignored) {}

        GifImageView gifView4 = findViewById(R.id.gif04);try {byte[] bytes4 = IOUtils.toByteArray(getAssets().open(gif04));
        gifView4.setBytes(bytes4);gifView4.startAnimation();} catch (IOException ignored) {}

        GifImageView gifView5 = findViewById(R.id.gif05);try {byte[] bytes5 = IOUtils.toByteArray(getAssets().open(gif05));
        gifView5.setBytes(bytes5);gifView5.startAnimation();} catch (IOException ignored) {}

        GifImageView gifView6 = findViewById(R.id.gif06);try {byte[] bytes6 = IOUtils.toByteArray(getAssets().open(gif06));
        gifView6.setBytes(bytes6);gifView6.startAnimation();} catch (IOException ignored) {}

        GifImageView gifView7 = findViewById(R.id.gif07);try {byte[] bytes7 = IOUtils.toByteArray(getAssets().open(gif07));
        gifView7.setBytes(bytes7);gifView7.startAnimation();} catch (IOException ignored) {}

        GifImageView gifView8 = findViewById(R.id.gif08);try {byte[] bytes8 = IOUtils.toByteArray(getAssets().open(gif08));
        gifView8.setBytes(bytes8);gifView8.startAnimation();} catch (IOException ignored) {}

        GifImageView gifView9 = findViewById(R.id.gif09);try {byte[] bytes9 = IOUtils.toByteArray(getAssets().open(gif09));
        gifView9.setBytes(bytes9);gifView9.startAnimation();} catch (IOException ignored) {}

        GifImageView gifView010 = findViewById(R.id.gif10);try {byte[] bytes10 = IOUtils.toByteArray(getAssets().open(gif10));
        gifView010.setBytes(bytes10);gifView010.startAnimation();} catch (IOException ignored) {}

        GifImageView gifView11 = findViewById(R.id.gif11);try {byte[] bytes11 = IOUtils.toByteArray(getAssets().open(gif11));
        gifView11.setBytes(bytes11);gifView11.startAnimation();} catch (IOException ignored) {}

        GifImageView gifView12 = findViewById(R.id.gif12);try {byte[] bytes12 = IOUtils.toByteArray(getAssets().open(gif12));
        gifView12.setBytes(bytes12);gifView12.startAnimation();} catch (IOException ignored) {}

        GifImageView gifView13 = findViewById(R.id.gif13);try {byte[] bytes13 = IOUtils.toByteArray(getAssets().open(gif13));
        gifView13.setBytes(bytes13);gifView13.startAnimation();} catch (IOException ignored) {}

        GifImageView gifView14 = findViewById(R.id.gif14);try {byte[] bytes14 = IOUtils.toByteArray(getAssets().open(gif14));
        gifView14.setBytes(bytes14);gifView14.startAnimation();} catch (IOException ignored) {}

        GifImageView gifView15 = findViewById(R.id.gif15);try {byte[] bytes15 = IOUtils.toByteArray(getAssets().open(gif15));
        gifView15.setBytes(bytes15);gifView15.startAnimation();} catch (IOException ignored) {}

        // Every row shows the same series time, "30", as its duration label.
        TextView secs01 = findViewById(R.id.secs01); secs01.setText(timeSerie);
        TextView secs02 = findViewById(R.id.secs02); secs02.setText(timeSerie);
        TextView secs03 = findViewById(R.id.secs03); secs03.setText(timeSerie);
        TextView secs04 = findViewById(R.id.secs04); secs04.setText(timeSerie);
        TextView secs05 = findViewById(R.id.secs05); secs05.setText(timeSerie);
        TextView secs06 = findViewById(R.id.secs06); secs06.setText(timeSerie);
        TextView secs07 = findViewById(R.id.secs07); secs07.setText(timeSerie);
        TextView secs08 = findViewById(R.id.secs08); secs08.setText(timeSerie);
        TextView secs09 = findViewById(R.id.secs09); secs09.setText(timeSerie);
        TextView secs10 = findViewById(R.id.secs10); secs10.setText(timeSerie);
        TextView secs11 = findViewById(R.id.secs11); secs11.setText(timeSerie);
        TextView secs12 = findViewById(R.id.secs12); secs12.setText(timeSerie);
        TextView secs13 = findViewById(R.id.secs13); secs13.setText(timeSerie);
        TextView secs14 = findViewById(R.id.secs14); secs14.setText(timeSerie);
        TextView secs15 = findViewById(R.id.secs15); secs15.setText(timeSerie);

        // Whole rows act as buttons. The listeners below are identical except for the number of
        // the fields they send.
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
                // Setting both flags stops a running countdown at its next tick. Because
                // isCanceled is true, onPause will not mark the countdown for resuming, so on
                // return the user must press continue, which restarts from timeRemaining.
                isPaused = true;
                isCanceled = true;
                // The detail screen receives the exercise through the extras titulo, desc, gif and
                // video.
                Intent i = new Intent(getApplicationContext(), DetailActCls.class);
                i.putExtra("titulo", ejercicio01);
                i.putExtra("desc", desc01);
                i.putExtra("gif", gif01);
                i.putExtra("video", video01);
                startActivity(i);
            }
        });

        // Same as row 1, with the fields numbered 02.
        layoutEjer02.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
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
            public void onClick(View view) {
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
            public void onClick(View view) {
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
            public void onClick(View view) {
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
            public void onClick(View view) {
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
            public void onClick(View view) {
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
            public void onClick(View view) {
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
            public void onClick(View view) {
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
            public void onClick(View view) {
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
            public void onClick(View view) {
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
            public void onClick(View view) {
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
            public void onClick(View view) {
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
            public void onClick(View view) {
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

        // Same as row 1, with the fields numbered 15, the last row of the list.
        layoutEjer15.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                Intent i = new Intent(getApplicationContext(), DetailActCls.class);
                i.putExtra("titulo", ejercicio15);
                i.putExtra("desc", desc15);
                i.putExtra("gif", gif15);
                i.putExtra("video", video15);
                startActivity(i);}});

        progressBar = findViewById(R.id.progressBar);
        // Rotating the bar by 180 degrees draws it in the opposite direction, so the fill shrinks
        // from the other side as the progress value falls with the remaining time.
        progressBar.setRotation(180);
        textView = findViewById(R.id.timer);
        // Shows the start prompt until the first tick replaces it with an empty string.
        textView2 = findViewById(R.id.timer2); textView2.setText(R.string.start);

        ttsManager = new TTSManager();
        ttsManager.init(this);

        ImageView buttonClose = findViewById(R.id.buttonClose);
        buttonClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The close icon takes the same path as the back key: cancel the countdown and
                // return to Plan2Est.
                onBackPressed();
            }
        });

        ImageView buttonMenu = findViewById(R.id.buttonMenu);
        buttonMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The DialogMenu instance is not kept; constructing it is the whole action.
                new DialogMenu(Dia09.this);

            }
        });

        ImageView buttonEditar = findViewById(R.id.buttonEditar);
        buttonEditar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only isPaused is set, so the timer stops at its next tick. onPause then sees it
                // as paused and will not resume it; the user resumes with continue.
                isPaused = true;
                startActivity(new Intent(getApplication(), UserSettingsActivity.class));
            }
        });

        // Fetched after the listeners are registered, which works because those listeners read it
        // only when clicked, after onCreate has returned.
        sharedPref = PreferenceManager.getDefaultSharedPreferences(this);

        ImageView buttonInfo = findViewById(R.id.buttonInfo);
        buttonInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Pauses the countdown before showing the dialog; closing the dialog does not
                // restart it.
                isPaused = true;
                // The constructor builds and shows the dialog itself; the reference is not used
                // afterwards.
                DialogInfo alertDialog = new DialogInfo(Dia09.this);
            }
        });

        ImageView buttonConti = findViewById(R.id.continuar);
        buttonConti.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Starts or resumes the countdown from timeRemaining. Pressing it while the
                // countdown runs replaces the timer with a new one starting from the last tick
                // value.
                start();
            }
        });

        ImageView buttonPause = findViewById(R.id.pausa);
        buttonPause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The "pause" cue is spoken only when voice is on; the pause itself happens either
                // way.
                if(sharedPref.getBoolean("voz",true)){
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }
                // The timer notices this flag at its next tick and cancels itself, leaving
                // timeRemaining at the last value shown.
                isPaused = true;
            }
        });

        onNewIntent(getIntent());
    }

    ///////////////////////////////////////////////////////////////////////////////////////////////////////////////////
    //Método que genera el temporizador
    ///////////////////////////////////////////////////////////////////////////////////////////////////////////////////

    private void start(){

        // Clearing both flags first lets the new timer's callbacks run; otherwise a restart after
        // a pause or a row click would cancel on its first tick.
        isPaused = false;
        isCanceled = false;
        // Example: if the countdown was paused with 6300 ms left, the new timer counts down from
        // 6300, not 10000.
        long millisInFuture = timeRemaining;

        // Pressing continue while the countdown runs would otherwise leave two timers updating the
        // views and timeRemaining, each opening the routine when it finishes.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        // The timer ticks every 100 ms, so the views and timeRemaining are refreshed ten times per
        // second.
        countDownTimer = new CountDownTimer(millisInFuture, 100) {
            public void onTick(long millisUntilFinished) {
                // Cancelling from inside onTick is how pause and cancel take effect; timeRemaining
                // keeps the value from the last normal tick.
                if(isPaused||isCanceled){
                    cancel();
                } else {
                    // Integer division truncates, so 7450 ms shows "7" and the final second shows
                    // "0".
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    textView2.setText("");
                    // One progress unit per 100 ms: 10000 ms gives 100 and 7450 ms gives 74.
                    int progress = (int) (millisUntilFinished/100);
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                }}
            public void onFinish() {
                // A timer that runs out after a pause or cancel was requested must not open the
                // routine.
                if (isPaused || isCanceled) return;
                if(sharedPref.getBoolean("pito",true)){
                    SoundPool.playWhistle(getApplicationContext());
                }
                if(sharedPref.getBoolean("voz",true)){
                    // Announces the first exercise, the one the routine opens with.
                    ttsManager.initQueue(ejercicio01);
                }
                progressBar.setProgress(0);
                Intent intent = new Intent(Dia09.this, ActivityFrags.class);
                startActivity(intent);
                // Passing 0 for both animations switches to the routine without a transition
                // animation.
                overridePendingTransition(0, 0);
                // finishAffinity closes this activity and the ones below it in the task with the
                // same affinity, so pressing back in ActivityFrags does not land here or on
                // earlier plan screens.
                finishAffinity();
            }
        }.start();
        // The start cue is queued after the timer begins, on every call, including the restart
        // made from onResume.
        if(sharedPref.getBoolean("voz",true)){
            ttsManager.initQueue(getResources().getString(R.string.start2));
        }
    }

    ///////////////////////////////////////////////////////////////////////////////////////////////////////////////////
    //Cancela la rutina y vuelve al plan
    ///////////////////////////////////////////////////////////////////////////////////////////////////////////////////

    @Override
    protected void onPause() {
        super.onPause();
        // A countdown still running stops while the screen is hidden, so it cannot open the
        // routine in the background. onResume starts it again.
        resumeCountdown = countDownTimer != null && !isPaused && !isCanceled;
        // Marking the countdown as paused makes its next tick cancel it, and timeRemaining keeps
        // the time left for the restart.
        if (resumeCountdown) isPaused = true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Only a countdown that onPause stopped is restarted. start() clears the isPaused that
        // onPause set and continues from timeRemaining.
        if (resumeCountdown) {
            // Cleared before restarting so each pause triggers at most one automatic restart.
            resumeCountdown = false;
            start();
        }
    }

    @Override
    public void onBackPressed() {
        // Setting isCanceled stops a running timer at its next tick, and if the timer finishes
        // first, onFinish returns without opening the routine. The superclass method is not
        // called; finish() closes the screen instead.
        isCanceled = true;
        finish();
        // Opens the plan's screen after this one has been finished.
        startActivity(new Intent(this,Plan2Est.class));
    }

    ///////////////////////////////////////////////////////////////////////////////////////////////////////////////////
    //Método que genera el dialog que muestra la infomación de esta rutina
    ///////////////////////////////////////////////////////////////////////////////////////////////////////////////////

    public class DialogInfo {
        /**
         * Builds and shows a full-width dialog at the bottom of the screen with the day's summary
         * taken from the static fields. setCancelable(true) lets the back key close it.
         */
        DialogInfo(Context context) {
            final Dialog dialog = new Dialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(true);
            // A transparent window background leaves only what the dialog layout itself draws
            // visible.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.dialog_info_planes_rutina);
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // Enter and exit animations come from the DialogAnimation style.
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            dialog.getWindow().setGravity(Gravity.BOTTOM);

            // nDia, timeSerie and timePause are strings shown as written, while textPlanes,
            // textRutina, textDesc and textCoach are resource ids that setText resolves.
            TextView mDia = dialog.findViewById(R.id.textDia); mDia.setText(nDia);
            TextView mPlanes = dialog.findViewById(R.id.textPlanes); mPlanes.setText(textPlanes);
            TextView mRutina = dialog.findViewById(R.id.textRutina); mRutina.setText(textRutina);
            TextView mDesc = dialog.findViewById(R.id.textDesc); mDesc.setText(textDesc);
            TextView mTimeSerie = dialog.findViewById(R.id.textTimeEx); mTimeSerie.setText(timeSerie);
            TextView mTimeRest = dialog.findViewById(R.id.textTimeRest); mTimeRest.setText(timePause);
            TextView mTextCoach = dialog.findViewById(R.id.textCoach); mTextCoach.setText(textCoach);

            Button btn_diag = dialog.findViewById(R.id.buttonOk);
            btn_diag.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Only closes the dialog; a countdown paused by the info button stays paused.
                    dialog.dismiss();
                }
            });
            dialog.show();
        }
    }
}
