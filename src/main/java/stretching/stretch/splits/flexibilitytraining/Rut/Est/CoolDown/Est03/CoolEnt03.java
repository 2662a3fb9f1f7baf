/*
 * Shows a fixed cool-down routine of fifteen stretches with a start countdown in front of it.
 * onCreate fills the public static fields with each slot's name, description, GIF asset name and
 * video reference, then writes them into the list rows, GIF views and seconds labels. start() runs
 * a countdown from timeRemaining, which is saved on every tick, so a later start resumes from the
 * last saved value. Every pause path sets isPaused or isCanceled, and the timer checks those flags
 * on each tick. When the countdown ends without a pause, the activity optionally whistles and
 * speaks the first exercise name, then opens ActivityFrags and calls finishAffinity.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Est.CoolDown.Est03;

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
import stretching.stretch.splits.flexibilitytraining.Rut.Est.CoolDown.CoolDownAct;
import stretching.stretch.splits.flexibilitytraining.Rut.Est.CoolDown.Est03.w.ActivityFrags;
import stretching.stretch.splits.flexibilitytraining.Videos;

public class CoolEnt03 extends AppCompatActivity {

    /**
     * Rotated 180 degrees in onCreate; on each tick its progress is set to the remaining time
     * divided by 100, so the 10000 ms start gives 100 and it falls toward 0.
     */
    private ProgressBar progressBar;
    private TextView textView, textView2;
    /**
     * Created and initialised in onCreate before any click can run, because the pause button,
     * start() and onFinish all queue speech on it.
     */
    private TTSManager ttsManager = null;
    /**
     * Set by the pause, edit and info buttons, by any row tap and by onPause; cleared only by
     * start(). A tick that sees it set cancels the timer.
     */
    private boolean isPaused = false;
    /**
     * Set by row taps and by onBackPressed, cleared by start(). It stops the timer the same way as
     * isPaused, and it also blocks onFinish from opening the next screen.
     */
    private boolean isCanceled = false;
    /**
     * Remaining countdown in milliseconds, starting at 10000. Each tick that is not stopped
     * overwrites it, so start() resumes from the last tick seen rather than from the full time.
     */
    private long timeRemaining = 10000;
    /**
     * The app's own helper timer, not the Android one. It is replaced on every start(), and the
     * previous instance is canceled first so only one counts down.
     */
    private CountDownTimer countDownTimer;
    /**
     * Records in onPause whether a countdown was running, so that onResume restarts only in that
     * case and leaves a user pause alone.
     */
    private boolean resumeCountdown = false;
    /**
     * Default shared preferences; "voz" gates the spoken prompts and "pito" gates the whistle, and
     * both default to true when unset.
     */
    private SharedPreferences sharedPref;

    /**
     * Resource ids for the header image and the title, description and coach strings, assigned in
     * onCreate and read again by DialogInfo.
     */
    public static int imagenFondo, textTitulo, textDesc, textCoach;
    /**
     * Per-slot name, description, GIF asset file name and video reference. timeSerie and timePause
     * hold second counts as text for display only; the countdown itself always starts from
     * timeRemaining. Being static, they keep the values from the most recent onCreate.
     */
    public static String ejercicio01, desc01, gif01, video01, timeSerie, timePause;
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
        // Locks the screen to portrait, so rotation does not recreate the activity and reset the
        // countdown fields.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_clase);

        imagenFondo = R.drawable.est_warm_02;
        textTitulo = R.string.est_posWorkout_03;
        textDesc = R.string.Desc_estiramientoa;
        textCoach = R.string.est_plans_04_coach;
        ImageView imagen = (ImageView) findViewById(R.id.image);
        imagen.setImageResource(imagenFondo);
        TextView titulo = (TextView) findViewById(R.id.titulo);
        titulo.setText(textTitulo);
        TextView descripcion = (TextView) findViewById(R.id.desc);
        descripcion.setText(textDesc);

        // "30" fills every row's seconds label and the info dialog's exercise time; "15" appears
        // only in the info dialog's rest time.
        timeSerie = "30";
        timePause = "15";

        // Each slot takes its name and description from string resources, its GIF from an asset
        // file of the same base name and its video from Videos. Slot numbers do not match resource
        // numbers: slot 03 holds est_06 and slot 05 holds est_23. ejercicio01 is also the name
        // spoken when the countdown ends.
        ejercicio01 = getResources().getString(R.string.est_10);
        desc01 = getResources().getString(R.string.Desc_est_10);
        gif01 = "est_10.gif";
        video01 = Videos.est_10;

        ejercicio02 = getResources().getString(R.string.est_11);
        desc02 = getResources().getString(R.string.Desc_est_11);
        gif02 = "est_11.gif";
        video02 = Videos.est_11;

        ejercicio03 = getResources().getString(R.string.est_06);
        desc03 = getResources().getString(R.string.Desc_est_06);
        gif03 = "est_06.gif";
        video03 = Videos.est_06;

        ejercicio04 = getResources().getString(R.string.est_04);
        desc04 = getResources().getString(R.string.Desc_est_04);
        gif04 = "est_04.gif";
        video04 = Videos.est_04;

        ejercicio05 = getResources().getString(R.string.est_23);
        desc05 = getResources().getString(R.string.Desc_est_23);
        gif05 = "est_23.gif";
        video05 = Videos.est_23;

        ejercicio06 = getResources().getString(R.string.est_37);
        desc06 = getResources().getString(R.string.Desc_est_37);
        gif06 = "est_37.gif";
        video06 = Videos.est_37;

        ejercicio07 = getResources().getString(R.string.est_38);
        desc07 = getResources().getString(R.string.Desc_est_38);
        gif07 = "est_38.gif";
        video07 = Videos.est_38;

        ejercicio08 = getResources().getString(R.string.est_67);
        desc08 = getResources().getString(R.string.Desc_est_67);
        gif08 = "est_67.gif";
        video08 = Videos.est_67;

        ejercicio09 = getResources().getString(R.string.est_68);
        desc09 = getResources().getString(R.string.Desc_est_68);
        gif09 = "est_68.gif";
        video09 = Videos.est_68;

        ejercicio10 = getResources().getString(R.string.est_65);
        desc10 = getResources().getString(R.string.Desc_est_65);
        gif10 = "est_65.gif";
        video10 = Videos.est_65;

        ejercicio11 = getResources().getString(R.string.est_66);
        desc11 = getResources().getString(R.string.Desc_est_66);
        gif11 = "est_66.gif";
        video11 = Videos.est_66;

        ejercicio12 = getResources().getString(R.string.est_15);
        desc12 = getResources().getString(R.string.Desc_est_15);
        gif12 = "est_15.gif";
        video12 = Videos.est_15;

        ejercicio13 = getResources().getString(R.string.est_16);
        desc13 = getResources().getString(R.string.Desc_est_16);
        gif13 = "est_16.gif";
        video13 = Videos.est_16;

        ejercicio14 = getResources().getString(R.string.est_17);
        desc14 = getResources().getString(R.string.Desc_est_17);
        gif14 = "est_17.gif";
        video14 = Videos.est_17;

        ejercicio15 = getResources().getString(R.string.est_18);
        desc15 = getResources().getString(R.string.Desc_est_18);
        gif15 = "est_18.gif";
        video15 = Videos.est_18;


        // Row labels text01 to text15 show the names of slots 01 to 15 in the same order.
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


        // Reads the whole GIF asset into memory and starts the animation. An IOException, for
        // example from a missing asset, is swallowed, so only that row stays without animation and
        // loading goes on with the next one.
        GifImageView gif_1 = (GifImageView) findViewById(R.id.gif01);
        try {
            gif_1.setBytes(IOUtils.toByteArray(getAssets().open(gif01)));
            gif_1.startAnimation();
        } catch (IOException ignored) {}

        GifImageView gif_2 = (GifImageView) findViewById(R.id.gif02);
        try {
            gif_2.setBytes(IOUtils.toByteArray(getAssets().open(gif02)));
            gif_2.startAnimation();
        } catch (IOException ignored) {}

        // Same load for slot 03; every GIF view below follows this pattern with its own slot's
        // asset name.
        GifImageView gif_3 = (GifImageView) findViewById(R.id.gif03);
        try {
            gif_3.setBytes(IOUtils.toByteArray(getAssets().open(gif03)));
            gif_3.startAnimation();
        } catch (IOException ignored) {}

        GifImageView gif_4 = (GifImageView) findViewById(R.id.gif04);
        try {
            gif_4.setBytes(IOUtils.toByteArray(getAssets().open(gif04)));
            gif_4.startAnimation();
        } catch (IOException ignored) {}

        GifImageView gif_5 = (GifImageView) findViewById(R.id.gif05);
        try {
            gif_5.setBytes(IOUtils.toByteArray(getAssets().open(gif05)));
            gif_5.startAnimation();
        } catch (IOException ignored) {}

        GifImageView gif_6 = (GifImageView) findViewById(R.id.gif06);
        try {
            gif_6.setBytes(IOUtils.toByteArray(getAssets().open(gif06)));
            gif_6.startAnimation();
        } catch (IOException ignored) {}

        GifImageView gif_7 = (GifImageView) findViewById(R.id.gif07);
        try {
            gif_7.setBytes(IOUtils.toByteArray(getAssets().open(gif07)));
            gif_7.startAnimation();
        } catch (IOException ignored) {}

        GifImageView gif_8 = (GifImageView) findViewById(R.id.gif08);
        try {
            gif_8.setBytes(IOUtils.toByteArray(getAssets().open(gif08)));
            gif_8.startAnimation();
        } catch (IOException ignored) {}

        GifImageView gif_9 = (GifImageView) findViewById(R.id.gif09);
        try {
            gif_9.setBytes(IOUtils.toByteArray(getAssets().open(gif09)));
            gif_9.startAnimation();
        } catch (IOException ignored) {}

        GifImageView gif_10 = (GifImageView) findViewById(R.id.gif10);
        try {
            gif_10.setBytes(IOUtils.toByteArray(getAssets().open(gif10)));
            gif_10.startAnimation();
        } catch (IOException ignored) {}

        GifImageView gif_11 = (GifImageView) findViewById(R.id.gif11);
        try {
            gif_11.setBytes(IOUtils.toByteArray(getAssets().open(gif11)));
            gif_11.startAnimation();
        } catch (IOException ignored) {}

        GifImageView gif_12 = (GifImageView) findViewById(R.id.gif12);
        try {
            gif_12.setBytes(IOUtils.toByteArray(getAssets().open(gif12)));
            gif_12.startAnimation();
        } catch (IOException ignored) {}

        GifImageView gif_13 = (GifImageView) findViewById(R.id.gif13);
        try {
            gif_13.setBytes(IOUtils.toByteArray(getAssets().open(gif13)));
            gif_13.startAnimation();
        } catch (IOException ignored) {}

        GifImageView gif_14 = (GifImageView) findViewById(R.id.gif14);
        try {
            gif_14.setBytes(IOUtils.toByteArray(getAssets().open(gif14)));
            gif_14.startAnimation();
        } catch (IOException ignored) {}

        GifImageView gif_15 = (GifImageView) findViewById(R.id.gif15);
        try {
            gif_15.setBytes(IOUtils.toByteArray(getAssets().open(gif15)));
            gif_15.startAnimation();
        } catch (IOException ignored) {}


        // Every row shows the same timeSerie value, so changing the per-exercise time needs only
        // that one field.
        TextView secs_01 = (TextView) findViewById(R.id.secs01);
        secs_01.setText(timeSerie);

        TextView secs_02 = (TextView) findViewById(R.id.secs02);
        secs_02.setText(timeSerie);

        TextView secs_03 = (TextView) findViewById(R.id.secs03);
        secs_03.setText(timeSerie);

        TextView secs_04 = (TextView) findViewById(R.id.secs04);
        secs_04.setText(timeSerie);

        TextView secs_05 = (TextView) findViewById(R.id.secs05);
        secs_05.setText(timeSerie);

        TextView secs_06 = (TextView) findViewById(R.id.secs06);
        secs_06.setText(timeSerie);

        TextView secs_07 = (TextView) findViewById(R.id.secs07);
        secs_07.setText(timeSerie);

        TextView secs_08 = (TextView) findViewById(R.id.secs08);
        secs_08.setText(timeSerie);

        TextView secs_09 = (TextView) findViewById(R.id.secs09);
        secs_09.setText(timeSerie);

        TextView secs_10 = (TextView) findViewById(R.id.secs10);
        secs_10.setText(timeSerie);

        TextView secs_11 = (TextView) findViewById(R.id.secs11);
        secs_11.setText(timeSerie);

        TextView secs_12 = (TextView) findViewById(R.id.secs12);
        secs_12.setText(timeSerie);

        TextView secs_13 = (TextView) findViewById(R.id.secs13);
        secs_13.setText(timeSerie);

        TextView secs_14 = (TextView) findViewById(R.id.secs14);
        secs_14.setText(timeSerie);

        TextView secs_15 = (TextView) findViewById(R.id.secs15);
        secs_15.setText(timeSerie);


        // Row containers; each one opens the detail screen for its own slot when tapped.
        LinearLayout ejer01 = (LinearLayout) findViewById(R.id.layoutEjer01);
        LinearLayout ejer02 = (LinearLayout) findViewById(R.id.layoutEjer02);
        LinearLayout ejer03 = (LinearLayout) findViewById(R.id.layoutEjer03);
        LinearLayout ejer04 = (LinearLayout) findViewById(R.id.layoutEjer04);
        LinearLayout ejer05 = (LinearLayout) findViewById(R.id.layoutEjer05);
        LinearLayout ejer06 = (LinearLayout) findViewById(R.id.layoutEjer06);
        LinearLayout ejer07 = (LinearLayout) findViewById(R.id.layoutEjer07);
        LinearLayout ejer08 = (LinearLayout) findViewById(R.id.layoutEjer08);
        LinearLayout ejer09 = (LinearLayout) findViewById(R.id.layoutEjer09);
        LinearLayout ejer10 = (LinearLayout) findViewById(R.id.layoutEjer10);
        LinearLayout ejer11 = (LinearLayout) findViewById(R.id.layoutEjer11);
        LinearLayout ejer12 = (LinearLayout) findViewById(R.id.layoutEjer12);
        LinearLayout ejer13 = (LinearLayout) findViewById(R.id.layoutEjer13);
        LinearLayout ejer14 = (LinearLayout) findViewById(R.id.layoutEjer14);
        LinearLayout ejer15 = (LinearLayout) findViewById(R.id.layoutEjer15);

        // Sets both flags before leaving, so a running countdown cancels on its next tick. Because
        // isPaused is already true when onPause runs, resumeCountdown stays false and coming back
        // does not restart the timer; the user must press start again. The four extras go to
        // DetailActCls under the keys "titulo", "desc", "gif" and "video".
        ejer01.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", ejercicio01);
                intent.putExtra("desc", desc01);
                intent.putExtra("gif", gif01);
                intent.putExtra("video", video01);
                startActivity(intent);
            } });

        // Same handling as row 01, using slot 02's values. Each row below passes only its own
        // slot's four fields under the same keys.
        ejer02.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", ejercicio02);
                intent.putExtra("desc", desc02);
                intent.putExtra("gif", gif02);
                intent.putExtra("video", video02);
                startActivity(intent);
            } });

        ejer03.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", ejercicio03);
                intent.putExtra("desc", desc03);
                intent.putExtra("gif", gif03);
                intent.putExtra("video", video03);
                startActivity(intent);
            } });

        ejer04.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", ejercicio04);
                intent.putExtra("desc", desc04);
                intent.putExtra("gif", gif04);
                intent.putExtra("video", video04);
                startActivity(intent);
            } });

        ejer05.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", ejercicio05);
                intent.putExtra("desc", desc05);
                intent.putExtra("gif", gif05);
                intent.putExtra("video", video05);
                startActivity(intent);
            } });

        ejer06.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", ejercicio06);
                intent.putExtra("desc", desc06);
                intent.putExtra("gif", gif06);
                intent.putExtra("video", video06);
                startActivity(intent);
            } });

        ejer07.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", ejercicio07);
                intent.putExtra("desc", desc07);
                intent.putExtra("gif", gif07);
                intent.putExtra("video", video07);
                startActivity(intent);
            } });

        ejer08.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", ejercicio08);
                intent.putExtra("desc", desc08);
                intent.putExtra("gif", gif08);
                intent.putExtra("video", video08);
                startActivity(intent);
            } });

        ejer09.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", ejercicio09);
                intent.putExtra("desc", desc09);
                intent.putExtra("gif", gif09);
                intent.putExtra("video", video09);
                startActivity(intent);
            } });

        ejer10.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", ejercicio10);
                intent.putExtra("desc", desc10);
                intent.putExtra("gif", gif10);
                intent.putExtra("video", video10);
                startActivity(intent);
            } });

        ejer11.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", ejercicio11);
                intent.putExtra("desc", desc11);
                intent.putExtra("gif", gif11);
                intent.putExtra("video", video11);
                startActivity(intent);
            } });

        ejer12.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", ejercicio12);
                intent.putExtra("desc", desc12);
                intent.putExtra("gif", gif12);
                intent.putExtra("video", video12);
                startActivity(intent);
            } });

        ejer13.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", ejercicio13);
                intent.putExtra("desc", desc13);
                intent.putExtra("gif", gif13);
                intent.putExtra("video", video13);
                startActivity(intent);
            } });

        ejer14.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", ejercicio14);
                intent.putExtra("desc", desc14);
                intent.putExtra("gif", gif14);
                intent.putExtra("video", video14);
                startActivity(intent);
            } });

        // Last row; it uses the same keys and flag order as the others, so the detail screen
        // cannot tell which row opened it.
        ejer15.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", ejercicio15);
                intent.putExtra("desc", desc15);
                intent.putExtra("gif", gif15);
                intent.putExtra("video", video15);
                startActivity(intent);
            } });


        progressBar = findViewById(R.id.progressBar);
        // The rotation flips the bar so that the falling progress value empties it from the
        // opposite end.
        progressBar.setRotation(180);

        // timer shows whole remaining seconds. timer2 shows the start prompt until the first tick
        // clears it.
        textView = findViewById(R.id.timer);
        textView2 = (TextView) findViewById(R.id.timer2);
        textView2.setText(R.string.start);

        ttsManager = new TTSManager();
        ttsManager.init(this);

        // Routes through onBackPressed, so closing also cancels the countdown and returns to
        // CoolDownAct.
        ImageView buttonClose = (ImageView) findViewById(R.id.buttonClose);
        buttonClose.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                onBackPressed();
            }
        });

        ImageView buttonMenu = (ImageView) findViewById(R.id.buttonMenu);
        buttonMenu.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The menu dialog does not touch isPaused or isCanceled, so a running countdown
                // keeps going behind it.
                new DialogMenu(CoolEnt03.this);
            }
        });

        ImageView buttonEditar = (ImageView) findViewById(R.id.buttonEditar);
        buttonEditar.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Pauses before opening settings, so onPause records no running countdown.
                // Preference changes made there take effect on the next read, because sharedPref
                // is read on every use.
                isPaused = true;
                startActivity(new Intent(getApplication(), UserSettingsActivity.class));
            }
        });

        // Assigned after the listeners are attached, which is in time because every reader (pause,
        // start and onFinish) runs only after a click or a resume.
        sharedPref = PreferenceManager.getDefaultSharedPreferences(CoolEnt03.this);

        ImageView buttonInfo = (ImageView) findViewById(R.id.buttonInfo);
        buttonInfo.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Pauses first; the dialog does not restart anything when closed, so the user
                // presses start to resume.
                isPaused = true;
                new DialogInfo(CoolEnt03.this);
            }
        });

        ImageView continuar = (ImageView) findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Resumes from timeRemaining. Pressing it while a countdown already runs cancels
                // the old timer and starts a new one from the last tick's value.
                start();
            }
        });

        ImageView pause = (ImageView) findViewById(R.id.pausa);
        pause.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Speaks the pause prompt only when "voz" is on. The flag set next stops the timer
                // at its next tick, up to 100 ms later.
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }
                isPaused = true;
            }
        });

        onNewIntent(getIntent());
    }


    /**
     * Clears both flags first; if it did not, the new timer's first tick would see a stale flag
     * and cancel at once. Example: paused with 6400 ms left gives a new 6400 ms timer with 100 ms
     * ticks.
     */
    private void start() {
        isPaused = false;
        isCanceled = false;

        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        countDownTimer = new CountDownTimer(timeRemaining, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Flags are checked only here, so a stop takes effect at the next tick, and
                // timeRemaining keeps the value from the tick before.
                if (isPaused || isCanceled) {
                    cancel();
                } else {
                    // Integer division: 9950 ms shows "9" and sets progress to 99, and 999 ms
                    // already shows "0".
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    textView2.setText("");
                    int i = (int) (millisUntilFinished / 100);
                    progressBar.setProgress(i);
                    // Saving here is what allows a pause or onPause followed by start() to
                    // continue instead of restarting at 10000.
                    timeRemaining = millisUntilFinished;
                }
            }

            @Override
            public void onFinish() {
                // Covers a pause or cancel that arrived after the last tick, so the screen does
                // not move on once the user has stopped it.
                if (isPaused || isCanceled) return;
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getApplicationContext());
                }

                if (sharedPref.getBoolean("voz", true)) {
                    // Announces the first exercise by name, because the next screen begins with
                    // slot 01.
                    ttsManager.initQueue(ejercicio01);
                }

                progressBar.setProgress(0);

                // Opens the routine screen without a transition animation. finishAffinity then
                // finishes this activity and those below it in the task with the same affinity, so
                // Back there does not return to this countdown.
                Intent intent = new Intent(CoolEnt03.this, ActivityFrags.class);
                startActivity(intent);
                overridePendingTransition(0, 0);
                finishAffinity();
            }
        };

        // The spoken start prompt is queued after the timer starts, so speech does not delay the
        // count.
        countDownTimer.start();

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
        // Marking it paused makes the next tick cancel the timer, and timeRemaining keeps the last
        // tick's value for the restart.
        if (resumeCountdown) isPaused = true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (resumeCountdown) {
            // Cleared before start() so that a second onResume without an onPause in between does
            // not start the countdown twice.
            resumeCountdown = false;
            start();
        }
    }

    @Override
    public void onBackPressed() {
        // Setting the flag stops a running countdown at its next tick and keeps onFinish from
        // opening ActivityFrags after this screen has left. finish() is used instead of the
        // default back handling, and the list screen is opened explicitly.
        isCanceled = true;
        finish();
        startActivity(new Intent(this, CoolDownAct.class));
    }


    /**
     * Inner helper whose constructor builds and shows the routine info dialog at once; no
     * reference to it is kept. It reads the static title, description and coach ids and the two
     * time strings set in onCreate.
     */
    public class DialogInfo {
        DialogInfo(Context context) {
            final Dialog dialog = new Dialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            // Lets the back key close the dialog as well as the OK button.
            dialog.setCancelable(true);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.dialog_info);
            // -1 and -2 are MATCH_PARENT and WRAP_CONTENT: full width, only as tall as its
            // content, and placed at the bottom by the gravity set below.
            dialog.getWindow().setLayout(-1, -2);
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            dialog.getWindow().setGravity(Gravity.BOTTOM);

            TextView rut = (TextView) dialog.findViewById(R.id.textRutina);
            rut.setText(textTitulo);
            TextView desc = (TextView) dialog.findViewById(R.id.textDesc);
            desc.setText(textDesc);
            TextView time = (TextView) dialog.findViewById(R.id.textTimeEx);
            // Shows the display strings "30" and "15"; these are not the actual countdown length
            // held in timeRemaining.
            time.setText(timeSerie);
            TextView time_r = (TextView) dialog.findViewById(R.id.textTimeRest);
            time_r.setText(timePause);
            TextView coach = (TextView) dialog.findViewById(R.id.textCoach);
            coach.setText(textCoach);

            Button close = dialog.findViewById(R.id.buttonOk);
            close.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Only closes the dialog; the countdown paused by the info button stays
                    // paused.
                    dialog.dismiss();
                }
            });

            dialog.show();
        }
    }
}
