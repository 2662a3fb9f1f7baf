/*
 * Shows the plan screen for day 26: a list of 15 stretching exercises and a 10-second countdown
 * that leads into the workout. onCreate stores the day's data in public static fields, fills the
 * layout from them and wires every button. The continue button calls start(), which builds a
 * CountDownTimer that resumes from timeRemaining; the pause, info, edit, back and exercise-row
 * handlers only set the isPaused and isCanceled flags, and the timer stops itself on its next tick
 * when it sees them. When the countdown ends it opens ActivityFrags and closes this task's
 * activity stack, while onPause and onResume stop and restart a countdown that is still running.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan2.Dia26;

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
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan2.Dia26.exercise.ActivityFrags;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan2.Plan2Est;
import stretching.stretch.splits.flexibilitytraining.Videos;

public class Dia26 extends AppCompatActivity {
    private ProgressBar progressBar;
    private TextView textView;
    private TextView textView2;
    /**
     * Created and initialised in onCreate; it takes the spoken texts for start, pause and the
     * first exercise, and each of those calls is gated on the "voz" preference.
     */
    private TTSManager ttsManager = null;
    /**
     * Set by the pause, info, edit and exercise-row handlers and by onPause; start() clears it.
     * While it is true, the next tick cancels the timer and onFinish does nothing.
     */
    private boolean isPaused = false;
    /**
     * Set when the user leaves for an exercise detail screen or goes back; it has the same effect
     * on the timer as isPaused. Because onPause also checks it, a countdown cancelled this way is
     * not restarted when the screen returns.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left in the start countdown, 10,000 at first, or 10 seconds. Each tick
     * overwrites it, so start() resumes from the last tick instead of from 10 seconds again.
     */
    private long timeRemaining = 10000;
    /**
     * Holds the most recent timer so start() can cancel it before it builds a new one. onPause
     * also treats a non-null value as a sign that a countdown was begun.
     */
    private CountDownTimer countDownTimer;
    /**
     * Records in onPause that a countdown was running when the screen was hidden, so onResume
     * knows to call start() again; onResume clears it before restarting.
     */
    private boolean resumeCountdown = false;
    private SharedPreferences sharedPref;
    /**
     * These values are public and static, so they belong to the class, not to one screen instance.
     * Each onCreate overwrites them, and DialogInfo and the row handlers read them later. Any
     * other code that reads them sees whatever the last onCreate stored.
     */
    public static String nDia, timeSerie, timePause, ejercicio01, ejercicio02, ejercicio03, ejercicio04, ejercicio05,
            ejercicio06, ejercicio07, ejercicio08, ejercicio09, ejercicio10, ejercicio11, ejercicio12, ejercicio13, ejercicio14,
            ejercicio15, desc01, desc02, desc03, desc04, desc05, desc06, desc07, desc08, desc09, desc10, desc11, desc12, desc13, desc14, desc15,
            gif01, gif02, gif03, gif04, gif05, gif06, gif07, gif08, gif09, gif10, gif11, gif12, gif13, gif14, gif15, video01, video02,
            video03, video04, video05, video06, video07, video08, video09, video10, video11, video12, video13, video14, video15;
    /**
     * These hold resource ids, not text. The setText(int) calls below look up the string for each
     * id instead of printing the number.
     */
    public static int imagenFondo, textRutina, textDesc, textPlanes, textDia, textCoach;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Locks this screen to portrait.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_clase_est_planes);

        // The day number is kept as a String, so setText(nDia) shows "26" itself rather than
        // treating it as a resource id.
        nDia = "26";
        textDia = R.string.dia26;
        textRutina = R.string.HeightIncrease;
        textCoach = R.string.est_plans_02_desc;
        textDesc = R.string.Desc_estiramientoa;
        textPlanes = R.string.est_plans_02;
        imagenFondo = R.drawable.est_plans_02;
        ImageView fondo = findViewById(R.id.image);
        fondo.setImageResource(imagenFondo);
        TextView titulo = findViewById(R.id.titulo);
        // textRutina is an int, so this overload of setText loads the string resource with that
        // id.
        titulo.setText(textRutina);
        TextView desc = findViewById(R.id.desc);
        desc.setText(textDesc);
        TextView textDia2 = findViewById(R.id.textDia);
        textDia2.setText(nDia);

        // Both durations are strings in seconds. They are only displayed, on every row and in the
        // info dialog; the countdown below does not use them.
        timeSerie = "30";
        timePause = "15";
        // Each of the 15 exercises gets four values from the same key: a localised name and
        // description from string resources, a GIF file name in assets, and a video value from
        // Videos. The rows, the detail screen and the final voice cue all read them from these
        // fields.
        ejercicio01 = getResources().getString(R.string.est_54);
        desc01 = getResources().getString(R.string.Desc_est_54);
        gif01 = "est_54.gif";
        video01 = Videos.est_54;
        ejercicio02 = getResources().getString(R.string.est_58);
        desc02 = getResources().getString(R.string.Desc_est_58);
        gif02 = "est_58.gif";
        video02 = Videos.est_58;
        ejercicio03 = getResources().getString(R.string.est_59);
        desc03 = getResources().getString(R.string.Desc_est_59);
        gif03 = "est_59.gif";
        video03 = Videos.est_59;
        ejercicio04 = getResources().getString(R.string.est_30);
        desc04 = getResources().getString(R.string.Desc_est_30);
        gif04 = "est_30.gif";
        video04 = Videos.est_30;
        ejercicio05 = getResources().getString(R.string.est_61);
        desc05 = getResources().getString(R.string.Desc_est_61);
        gif05 = "est_61.gif";
        video05 = Videos.est_61;
        ejercicio06 = getResources().getString(R.string.est_62);
        desc06 = getResources().getString(R.string.Desc_est_62);
        gif06 = "est_62.gif";
        video06 = Videos.est_62;
        ejercicio07 = getResources().getString(R.string.est_64);
        desc07 = getResources().getString(R.string.Desc_est_64);
        gif07 = "est_64.gif";
        video07 = Videos.est_64;
        ejercicio08 = getResources().getString(R.string.est_65);
        desc08 = getResources().getString(R.string.Desc_est_65);
        gif08 = "est_65.gif";
        video08 = Videos.est_65;
        ejercicio09 = getResources().getString(R.string.est_66);
        desc09 = getResources().getString(R.string.Desc_est_66);
        gif09 = "est_66.gif";
        video09 = Videos.est_66;
        ejercicio10 = getResources().getString(R.string.est_69);
        desc10 = getResources().getString(R.string.Desc_est_69);
        gif10 = "est_69.gif";
        video10 = Videos.est_69;
        ejercicio11 = getResources().getString(R.string.est_75);
        desc11 = getResources().getString(R.string.Desc_est_75);
        gif11 = "est_75.gif";
        video11 = Videos.est_75;
        ejercicio12 = getResources().getString(R.string.est_76);
        desc12 = getResources().getString(R.string.Desc_est_76);
        gif12 = "est_76.gif";
        video12 = Videos.est_76;
        ejercicio13 = getResources().getString(R.string.est_77);
        desc13 = getResources().getString(R.string.Desc_est_77);
        gif13 = "est_77.gif";
        video13 = Videos.est_77;
        ejercicio14 = getResources().getString(R.string.est_78);
        desc14 = getResources().getString(R.string.Desc_est_78);
        gif14 = "est_78.gif";
        video14 = Videos.est_78;
        ejercicio15 = getResources().getString(R.string.est_79);
        desc15 = getResources().getString(R.string.Desc_est_79);
        gif15 = "est_79.gif";
        video15 = Videos.est_79;

        // The 15 row labels are filled in the order of the fields, so row n shows ejercicio n.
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

        // Each GIF is read whole from the app's assets into a byte array and given to the view
        // before its animation starts. An IOException is caught and ignored, so if a file cannot
        // be read its row shows no animation and the remaining rows still load.
        GifImageView gifimageView01 = findViewById(R.id.gif01);
        try {
            byte[] bytes = IOUtils.toByteArray(getAssets().open(gif01));
            gifimageView01.setBytes(bytes);
            gifimageView01.startAnimation();
        } catch (IOException ex) { }
        GifImageView gifimageView02 = findViewById(R.id.gif02);
        try {
            byte[] bytes = IOUtils.toByteArray(getAssets().open(gif02));
            gifimageView02.setBytes(bytes);
            gifimageView02.startAnimation();
        } catch (IOException ex) { }
        GifImageView gifimageView03 = findViewById(R.id.gif03);
        try {
            byte[] bytes = IOUtils.toByteArray(getAssets().open(gif03));
            gifimageView03.setBytes(bytes);
            gifimageView03.startAnimation();
        } catch (IOException ex) { }
        GifImageView gifimageView04 = findViewById(R.id.gif04);
        try {
            byte[] bytes = IOUtils.toByteArray(getAssets().open(gif04));
            gifimageView04.setBytes(bytes);
            gifimageView04.startAnimation();
        } catch (IOException ex) { }
        GifImageView gifimageView05 = findViewById(R.id.gif05);
        try {
            byte[] bytes = IOUtils.toByteArray(getAssets().open(gif05));
            gifimageView05.setBytes(bytes);
            gifimageView05.startAnimation();
        } catch (IOException ex) { }
        GifImageView gifimageView06 = findViewById(R.id.gif06);
        try {
            byte[] bytes = IOUtils.toByteArray(getAssets().open(gif06));
            gifimageView06.setBytes(bytes);
            gifimageView06.startAnimation();
        } catch (IOException ex) { }
        GifImageView gifimageView07 = findViewById(R.id.gif07);
        try {
            byte[] bytes = IOUtils.toByteArray(getAssets().open(gif07));
            gifimageView07.setBytes(bytes);
            gifimageView07.startAnimation();
        } catch (IOException ex) { }
        GifImageView gifimageView08 = findViewById(R.id.gif08);
        try {
            byte[] bytes = IOUtils.toByteArray(getAssets().open(gif08));
            gifimageView08.setBytes(bytes);
            gifimageView08.startAnimation();
        } catch (IOException ex) { }
        GifImageView gifimageView09 = findViewById(R.id.gif09);
        try {
            byte[] bytes = IOUtils.toByteArray(getAssets().open(gif09));
            gifimageView09.setBytes(bytes);
            gifimageView09.startAnimation();
        } catch (IOException ex) { }
        GifImageView gifimageView10 = findViewById(R.id.gif10);
        try {
            byte[] bytes = IOUtils.toByteArray(getAssets().open(gif10));
            gifimageView10.setBytes(bytes);
            gifimageView10.startAnimation();
        } catch (IOException ex) { }
        GifImageView gifimageView11 = findViewById(R.id.gif11);
        try {
            byte[] bytes = IOUtils.toByteArray(getAssets().open(gif11));
            gifimageView11.setBytes(bytes);
            gifimageView11.startAnimation();
        } catch (IOException ex) { }
        GifImageView gifimageView12 = findViewById(R.id.gif12);
        try {
            byte[] bytes = IOUtils.toByteArray(getAssets().open(gif12));
            gifimageView12.setBytes(bytes);
            gifimageView12.startAnimation();
        } catch (IOException ex) { }
        GifImageView gifimageView13 = findViewById(R.id.gif13);
        try {
            byte[] bytes = IOUtils.toByteArray(getAssets().open(gif13));
            gifimageView13.setBytes(bytes);
            gifimageView13.startAnimation();
        } catch (IOException ex) { }
        GifImageView gifimageView14 = findViewById(R.id.gif14);
        try {
            byte[] bytes = IOUtils.toByteArray(getAssets().open(gif14));
            gifimageView14.setBytes(bytes);
            gifimageView14.startAnimation();
        } catch (IOException ex) { }
        GifImageView gifimageView15 = findViewById(R.id.gif15);
        try {
            byte[] bytes = IOUtils.toByteArray(getAssets().open(gif15));
            gifimageView15.setBytes(bytes);
            gifimageView15.startAnimation();
        } catch (IOException ex) { }

        // Every row shows the same exercise time, timeSerie, which is 30 here.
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
        // A row tap sets both flags before it leaves for the detail screen. A running countdown
        // then cancels itself on its next tick, and onPause will not restart it, so the user has
        // to press continue again on returning.
        layoutEjer01.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                // The detail screen receives the row's title, description, GIF file name and video
                // value under the keys "titulo", "desc", "gif" and "video".
                Intent goTo = new Intent(getApplicationContext(), DetailActCls.class);
                goTo.putExtra("titulo", ejercicio01);
                goTo.putExtra("desc", desc01);
                goTo.putExtra("gif", gif01);
                goTo.putExtra("video", video01);
                startActivity(goTo);
            }
        });
        layoutEjer02.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent goTo = new Intent(getApplicationContext(), DetailActCls.class);
                goTo.putExtra("titulo", ejercicio02);
                goTo.putExtra("desc", desc02);
                goTo.putExtra("gif", gif02);
                goTo.putExtra("video", video02);
                startActivity(goTo);
            }
        });
        layoutEjer03.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent goTo = new Intent(getApplicationContext(), DetailActCls.class);
                goTo.putExtra("titulo", ejercicio03);
                goTo.putExtra("desc", desc03);
                goTo.putExtra("gif", gif03);
                goTo.putExtra("video", video03);
                startActivity(goTo);
            }
        });
        layoutEjer04.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent goTo = new Intent(getApplicationContext(), DetailActCls.class);
                goTo.putExtra("titulo", ejercicio04);
                goTo.putExtra("desc", desc04);
                goTo.putExtra("gif", gif04);
                goTo.putExtra("video", video04);
                startActivity(goTo);
            }
        });
        layoutEjer05.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent goTo = new Intent(getApplicationContext(), DetailActCls.class);
                goTo.putExtra("titulo", ejercicio05);
                goTo.putExtra("desc", desc05);
                goTo.putExtra("gif", gif05);
                goTo.putExtra("video", video05);
                startActivity(goTo);
            }
        });
        layoutEjer06.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent goTo = new Intent(getApplicationContext(), DetailActCls.class);
                goTo.putExtra("titulo", ejercicio06);
                goTo.putExtra("desc", desc06);
                goTo.putExtra("gif", gif06);
                goTo.putExtra("video", video06);
                startActivity(goTo);
            }
        });
        layoutEjer07.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent goTo = new Intent(getApplicationContext(), DetailActCls.class);
                goTo.putExtra("titulo", ejercicio07);
                goTo.putExtra("desc", desc07);
                goTo.putExtra("gif", gif07);
                goTo.putExtra("video", video07);
                startActivity(goTo);
            }
        });
        layoutEjer08.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent goTo = new Intent(getApplicationContext(), DetailActCls.class);
                goTo.putExtra("titulo", ejercicio08);
                goTo.putExtra("desc", desc08);
                goTo.putExtra("gif", gif08);
                goTo.putExtra("video", video08);
                startActivity(goTo);
            }
        });
        layoutEjer09.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent goTo = new Intent(getApplicationContext(), DetailActCls.class);
                goTo.putExtra("titulo", ejercicio09);
                goTo.putExtra("desc", desc09);
                goTo.putExtra("gif", gif09);
                goTo.putExtra("video", video09);
                startActivity(goTo);
            }
        });
        layoutEjer10.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent goTo = new Intent(getApplicationContext(), DetailActCls.class);
                goTo.putExtra("titulo", ejercicio10);
                goTo.putExtra("desc", desc10);
                goTo.putExtra("gif", gif10);
                goTo.putExtra("video", video10);
                startActivity(goTo);
            }
        });
        layoutEjer11.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent goTo = new Intent(getApplicationContext(), DetailActCls.class);
                goTo.putExtra("titulo", ejercicio11);
                goTo.putExtra("desc", desc11);
                goTo.putExtra("gif", gif11);
                goTo.putExtra("video", video11);
                startActivity(goTo);
            }
        });
        layoutEjer12.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent goTo = new Intent(getApplicationContext(), DetailActCls.class);
                goTo.putExtra("titulo", ejercicio12);
                goTo.putExtra("desc", desc12);
                goTo.putExtra("gif", gif12);
                goTo.putExtra("video", video12);
                startActivity(goTo);
            }
        });
        layoutEjer13.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent goTo = new Intent(getApplicationContext(), DetailActCls.class);
                goTo.putExtra("titulo", ejercicio13);
                goTo.putExtra("desc", desc13);
                goTo.putExtra("gif", gif13);
                goTo.putExtra("video", video13);
                startActivity(goTo);
            }
        });
        layoutEjer14.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent goTo = new Intent(getApplicationContext(), DetailActCls.class);
                goTo.putExtra("titulo", ejercicio14);
                goTo.putExtra("desc", desc14);
                goTo.putExtra("gif", gif14);
                goTo.putExtra("video", video14);
                startActivity(goTo);
            }
        });
        layoutEjer15.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent goTo = new Intent(getApplicationContext(), DetailActCls.class);
                goTo.putExtra("titulo", ejercicio15);
                goTo.putExtra("desc", desc15);
                goTo.putExtra("gif", gif15);
                goTo.putExtra("video", video15);
                startActivity(goTo);
            }
        });

        progressBar = findViewById(R.id.progressBar);
        // Turning the bar through 180 degrees makes it fill from the other end; the tick handler
        // then lowers its value as time runs out.
        progressBar.setRotation(180);
        textView = findViewById(R.id.timer);
        textView2 = findViewById(R.id.timer2);
        // Until the first tick, the second timer label shows the start string. onTick blanks it
        // once counting begins.
        textView2.setText(R.string.start);
        ttsManager = new TTSManager();
        // The TTS manager is set up here, before any button can call start() or the pause handler,
        // since both may pass text to it.
        ttsManager.init(this);

        ImageView button_close = findViewById(R.id.buttonClose);
        button_close.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The close icon goes through onBackPressed, so it cancels the countdown and
                // returns to Plan2Est just like the system back action.
                onBackPressed();
            }
        });
        ImageView buttonMenu = findViewById(R.id.buttonMenu);
        buttonMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The menu dialog gets this activity as its context. This handler leaves the
                // countdown flags as they are.
                final DialogMenu mb = new DialogMenu(Dia26.this);
            }
        });
        ImageView buttonEditar = findViewById(R.id.buttonEditar);
        buttonEditar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Leaving for the settings screen only sets isPaused. onPause then sees the
                // countdown as paused and does not schedule a restart, so the user has to press
                // continue.
                isPaused = true;
                Intent i = new Intent(getApplication(), UserSettingsActivity.class);
                startActivity(i);
            }
        });
        // Assigned before onCreate returns, so it is ready before any click handler or timer
        // callback that reads the "voz" and "pito" flags can run. Both flags default to true when
        // they have never been saved.
        sharedPref = PreferenceManager.getDefaultSharedPreferences(Dia26.this);
        ImageView buttonInfo = findViewById(R.id.buttonInfo);
        buttonInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                // Building DialogInfo shows the dialog right away. Because isPaused has been set,
                // the countdown stops on its next tick, and closing the dialog does not clear the
                // flag, so only continue restarts it.
                Dia26.DialogInfo dialogInf = new Dia26.DialogInfo(Dia26.this);
            }
        });
        ImageView continuar = findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The same button both starts and resumes the countdown, because start() begins
                // from timeRemaining. Pressing it while a countdown is running replaces the old
                // timer instead of adding a second one.
                start();
            }
        });
        ImageView pause = findViewById(R.id.pausa);
        pause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The pause cue is spoken when the voice preference is on, whether or not a
                // countdown is running.
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }
                isPaused = true;
            }
        });
        // The launching intent is passed to onNewIntent. This class does not override that method,
        // so the call goes to the inherited implementation.
        onNewIntent(this.getIntent());
    }

    /**
     * Clears both flags first, because the timer checks them on every tick and would cancel itself
     * at once if either were still set. The new timer runs for timeRemaining milliseconds with a
     * tick every 100 ms.
     */
    private void start() {
        isPaused = false;
        isCanceled = false;
        // Without this cancel, a second press would leave two timers ticking and both writing
        // timeRemaining.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        countDownTimer = new CountDownTimer(timeRemaining, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                // A pause does not stop the timer from outside. Each tick checks the flags and
                // cancels itself, so a pause takes effect within one tick, about 100 ms.
                if (!isPaused && !isCanceled) {
                    // Integer division rounds the seconds down. For example, 7,450 ms left shows
                    // "7", and the last half-second shows "0".
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    textView2.setText("");
                    // The bar value is the remaining time in tenths of a second: 7,450 ms gives
                    // 74, and the full 10,000 ms would give 100.
                    int progress = (int) (millisUntilFinished / 100);
                    progressBar.setProgress(progress);
                    // Saving the value on each tick is what lets a later start() resume from here.
                    // If the user pauses at 6,300 ms, the next timer is built with 6,300.
                    timeRemaining = millisUntilFinished;
                } else {
                    cancel();
                }
            }

            @Override
            public void onFinish() {
                // A pause or cancel that arrives after the last tick would otherwise still open
                // the workout. This check makes the end of the countdown do nothing in that case.
                if (isPaused || isCanceled) return;
                if (sharedPref.getBoolean("pito", true)) {
                    // The whistle plays only when the "pito" preference is on.
                    SoundPool.playWhistle(getApplicationContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    // The name of the first exercise is announced, since it is the one that begins
                    // when the next screen opens.
                    ttsManager.initQueue(ejercicio01);
                }
                // The bar is emptied before leaving, because the last tick may have left a small
                // value on it.
                progressBar.setProgress(0);
                Intent i = new Intent(Dia26.this, ActivityFrags.class);
                startActivity(i);
                overridePendingTransition(0, 0);
                // After starting ActivityFrags with no transition animation, finishAffinity closes
                // this activity and those below it in the task that share its affinity. Pressing
                // back in the workout therefore does not return to this countdown.
                finishAffinity();
            }
        }.start();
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
        // Setting isPaused makes the timer stop on its next tick, even if that tick arrives while
        // the screen is hidden. resumeCountdown was computed first, so it is false when a row tap,
        // settings, info or pause had already stopped the countdown, and only a countdown the user
        // left running is restarted.
        if (resumeCountdown) isPaused = true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (resumeCountdown) {
            resumeCountdown = false;
            // start() clears the flags and continues from the saved timeRemaining, so a countdown
            // hidden at about 4 seconds starts again at about 4 instead of 10.
            start();
        }
    }

    @Override
    public void onBackPressed() {
        // Setting isCanceled first means any running timer cancels itself on its next tick and
        // onFinish does nothing, so ActivityFrags is not opened after the user has left. The
        // screen then finishes and opens Plan2Est.
        isCanceled = true;
        finish();
        Intent intent = new Intent(this, Plan2Est.class);
        startActivity(intent);
    }

    /**
     * The constructor builds the dialog and shows it. Because the class is an inner class it can
     * read the outer activity's static day data, and it keeps no state of its own.
     */
    public class DialogInfo {
        DialogInfo(Context context) {
            final Dialog dialog = new Dialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(true);
            // The transparent window background lets the layout's own background shape show, and
            // the next calls stretch the dialog to full width with its content height, set its
            // animation style and attach it to the bottom of the screen.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.dialog_info_planes_rutina);
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            dialog.getWindow().setGravity(Gravity.BOTTOM);

            // The dialog shows the day number and the plan, routine and coach texts from the
            // resource ids in the static fields, plus the exercise and rest times in seconds.
            TextView textDia = dialog.findViewById(R.id.textDia);
            textDia.setText(nDia);
            TextView textDiaPlan = dialog.findViewById(R.id.textPlanes);
            textDiaPlan.setText(textPlanes);
            TextView textRutin = dialog.findViewById(R.id.textRutina);
            textRutin.setText(textRutina);
            TextView textDescripcion = dialog.findViewById(R.id.textDesc);
            textDescripcion.setText(textDesc);
            TextView txtTimeEx01 = dialog.findViewById(R.id.textTimeEx);
            txtTimeEx01.setText(timeSerie);
            TextView txtTimeDesc01 = dialog.findViewById(R.id.textTimeRest);
            txtTimeDesc01.setText(timePause);
            TextView coachText = dialog.findViewById(R.id.textCoach);
            coachText.setText(textCoach);

            Button btnCerrar = dialog.findViewById(R.id.buttonOk);
            btnCerrar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Closing here, or by a tap outside since the dialog is cancelable, only
                    // dismisses it; the countdown flags stay as they were.
                    dialog.dismiss();
                }
            });
            dialog.show();
        }
    }
}
