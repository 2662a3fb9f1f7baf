/*
 * Shows the preview screen for one stretching day and runs a short countdown before the routine
 * starts. It fills public static fields with the day's labels and fifteen exercises, then lists
 * each exercise with its looping GIF and seconds. Tapping a row opens the detail screen, passing
 * the exercise's title, description, GIF and video as extras. The countdown is driven by two
 * flags, isPaused and isCanceled, which every tick checks, and by timeRemaining, which every tick
 * updates so start() can resume where it stopped. If the countdown finishes without being stopped,
 * it may whistle and speak the first exercise, depending on preferences, then opens ActivityFrags
 * and calls finishAffinity.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan4.Dia20;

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

import stretching.stretch.splits.flexibilitytraining.DialogMenu;
import stretching.stretch.splits.flexibilitytraining.R;
import stretching.stretch.splits.flexibilitytraining.Rut.AConfig.DetailActCls;
import stretching.stretch.splits.flexibilitytraining.Rut.AConfig.SoundPool;
import stretching.stretch.splits.flexibilitytraining.Rut.AConfig.UserSettingsActivity;
import stretching.stretch.splits.flexibilitytraining.Rut.AConfig.helper.CountDownTimer;
import stretching.stretch.splits.flexibilitytraining.Rut.AConfig.helper.TTSManager;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan4.Dia20.exercise.ActivityFrags;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan4.Plan4Est;
import stretching.stretch.splits.flexibilitytraining.Videos;

/**
 * One activity per routine day; the timer state lives in instance fields, while the day's content
 * lives in static fields that every onCreate overwrites.
 */
public class Dia20 extends AppCompatActivity {

    /**
     * Countdown widgets: progressBar, textView (seconds left) and textView2 (the start label,
     * cleared on the first tick).
     */
    private ProgressBar progressBar;
    private TextView textView;
    private TextView textView2;
    /**
     * Created in onCreate and used by the pause button, start() and onFinish to queue spoken
     * prompts.
     */
    private TTSManager ttsManager = null;

    /**
     * Both flags make the next tick cancel the timer and make onFinish return early. isPaused
     * marks a user pause or leaving for settings or info; isCanceled marks leaving for a detail
     * screen or exiting. start() clears both.
     */
    private boolean isPaused =false;
    private boolean isCanceled = false;
    /**
     * Milliseconds left in the lead-in. It starts at 10000 (ten seconds) and is overwritten on
     * every tick, so it always holds the last value shown.
     */
    private long timeRemaining = 10000;
    /**
     * Null until the first start(); each start() replaces it.
     */
    private CountDownTimer countDownTimer;
    /**
     * Set in onPause only when a countdown was actually running, and consumed in onResume so the
     * timer restarts only in that case.
     */
    private boolean resumeCountdown = false;

    private SharedPreferences sharedPref;
    /**
     * Static, so these values stay at class level after the activity is gone and are reset by the
     * next onCreate of this class.
     */
    public static String nDia;
    public static String timeSerie, timePause;
    /**
     * These hold resource ids, not text; setText(int) resolves them in onCreate and in DialogInfo.
     */
    public static int textDia, textPlanes, textRutina, textDesc, textCoach, imagenFondo;
    /**
     * Each numbered group describes one exercise slot: displayed name, description text, GIF asset
     * file name, and the matching Videos value. All four go into the detail intent; the name in
     * slot 01 is also spoken when the countdown ends.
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

    @Override
    protected void onCreate(final Bundle b) {
        super.onCreate(b);
        // Locks this screen to portrait.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_clase_est_planes);

        // datos
        nDia = "20";
        // Resource ids for the labels; textPlanes and textCoach are shown only in DialogInfo.
        textDia = R.string.dia20; textRutina = R.string.est_warm_02;
        textCoach = R.string.est_plans_04_desc; textDesc = R.string.Desc_estiramientoa;
        textPlanes = R.string.est_plans_04;
        imagenFondo = R.drawable.est_plans_04;

        // 1. Establecer la imagen de fondo
        ImageView imageView = ((ImageView) findViewById(R.id.image));
        imageView.setImageResource(imagenFondo);

        TextView textView1 = (TextView)findViewById(R.id.titulo);
        textView1.setText(textRutina);

        TextView textViewDesc = (TextView)findViewById(R.id.desc);
        textViewDesc.setText(textDesc);

        TextView textView3 = (TextView)findViewById(R.id.textDia);
        // nDia is a plain String, so it is shown as-is rather than looked up as a resource.
        textView3.setText(nDia);

        // 2. Ejercicios
        timeSerie = "20";
        timePause = "15";

        // Each slot's name and description come from string resources, so they follow the device
        // language. The GIF name is an asset path, and the video value is read from Videos.
        ejercicio01 = getResources().getString(R.string.est_19);
        desc01 = getResources().getString(R.string.Desc_est_19);
        gif01 ="est_19.gif";
        video01 = Videos.est_19;

        ejercicio02 = getResources().getString(R.string.est_20);
        desc02 = getResources().getString(R.string.Desc_est_20);
        gif02 ="est_20.gif";
        video02 = Videos.est_20;

        ejercicio03 = getResources().getString(R.string.est_21);
        desc03 = getResources().getString(R.string.Desc_est_21);
        gif03 ="est_21.gif";
        video03 = Videos.est_21;

        ejercicio04 = getResources().getString(R.string.est_26);
        desc04 = getResources().getString(R.string.Desc_est_26);
        gif04 ="est_26.gif";
        video04 = Videos.est_26;

        ejercicio05 = getResources().getString(R.string.est_27);
        desc05 = getResources().getString(R.string.Desc_est_27);
        gif05 ="est_27.gif";
        video05 = Videos.est_27;

        ejercicio06 = getResources().getString(R.string.est_30);
        desc06 = getResources().getString(R.string.Desc_est_30);
        gif06 ="est_30.gif";
        video06 = Videos.est_30;

        ejercicio07 = getResources().getString(R.string.est_32);
        desc07 = getResources().getString(R.string.Desc_est_32);
        gif07 ="est_32.gif";
        video07 = Videos.est_32;

        ejercicio08 = getResources().getString(R.string.est_40);
        desc08 = getResources().getString(R.string.Desc_est_40);
        gif08 ="est_40.gif";
        video08 = Videos.est_40;

        ejercicio09 = getResources().getString(R.string.est_45);
        desc09 = getResources().getString(R.string.Desc_est_45);
        gif09 ="est_45.gif";
        video09 = Videos.est_45;

        ejercicio10 = getResources().getString(R.string.est_46);
        desc10 = getResources().getString(R.string.Desc_est_46);
        gif10 ="est_46.gif";
        video10 = Videos.est_46;

        ejercicio11 = getResources().getString(R.string.est_70);
        desc11 = getResources().getString(R.string.Desc_est_70);
        gif11 ="est_70.gif";
        video11 = Videos.est_70;

        ejercicio12 = getResources().getString(R.string.est_71);
        desc12 = getResources().getString(R.string.Desc_est_71);
        gif12 ="est_71.gif";
        video12 = Videos.est_71;

        ejercicio13 = getResources().getString(R.string.est_72);
        desc13 = getResources().getString(R.string.Desc_est_72);
        gif13 ="est_72.gif";
        video13 = Videos.est_72;

        ejercicio14 = getResources().getString(R.string.est_73);
        desc14 = getResources().getString(R.string.Desc_est_73);
        gif14 ="est_73.gif";
        video14 = Videos.est_73;

        ejercicio15 = getResources().getString(R.string.est_74);
        desc15 = getResources().getString(R.string.Desc_est_74);
        gif15 ="est_74.gif";
        video15 = Videos.est_74;


        // Row n of the layout shows ejercicioNN; the text ids and the exercise slots must stay
        // paired by number.
        TextView textView01 = (TextView)findViewById(R.id.text01);
        textView01.setText(ejercicio01);
        TextView textView02 = (TextView)findViewById(R.id.text02);
        textView02.setText(ejercicio02);
        TextView textView03 = (TextView)findViewById(R.id.text03);
        textView03.setText(ejercicio03);
        TextView textView04 = (TextView)findViewById(R.id.text04);
        textView04.setText(ejercicio04);
        TextView textView05 = (TextView)findViewById(R.id.text05);
        textView05.setText(ejercicio05);
        TextView textView06 = (TextView)findViewById(R.id.text06);
        textView06.setText(ejercicio06);
        TextView textView07 = (TextView)findViewById(R.id.text07);
        textView07.setText(ejercicio07);
        TextView textView08 = (TextView)findViewById(R.id.text08);
        textView08.setText(ejercicio08);
        TextView textView09 = (TextView)findViewById(R.id.text09);
        textView09.setText(ejercicio09);
        TextView textView10 = (TextView)findViewById(R.id.text10);
        textView10.setText(ejercicio10);
        TextView textView11 = (TextView)findViewById(R.id.text11);
        textView11.setText(ejercicio11);
        TextView textView12 = (TextView)findViewById(R.id.text12);
        textView12.setText(ejercicio12);
        TextView textView13 = (TextView)findViewById(R.id.text13);
        textView13.setText(ejercicio13);
        TextView textView14 = (TextView)findViewById(R.id.text14);
        textView14.setText(ejercicio14);
        TextView textView15 = (TextView)findViewById(R.id.text15);
        textView15.setText(ejercicio15);

        // Each GIF gets its own try block, so a missing or unreadable asset leaves only that image
        // blank while the rest still load.
        GifImageView gifImageView01 = findViewById(R.id.gif01);
        try{
            // Reads the whole asset into a byte array before handing it to the view, so each GIF
            // is held fully in memory once it is shown.
            gifImageView01.setBytes(org.apache.commons.io.IOUtils.toByteArray(getAssets().open(gif01)));
            gifImageView01.startAnimation();
        } catch (IOException ignored) { }
        GifImageView gifImageView02 = findViewById(R.id.gif02);
        try{
            gifImageView02.setBytes(org.apache.commons.io.IOUtils.toByteArray(getAssets().open(gif02)));
            gifImageView02.startAnimation();
        } catch (IOException ignored) { }
        GifImageView gifImageView03 = findViewById(R.id.gif03);
        try{
            gifImageView03.setBytes(org.apache.commons.io.IOUtils.toByteArray(getAssets().open(gif03)));
            gifImageView03.startAnimation();
        } catch (IOException ignored) { }
        GifImageView gifImageView04 = findViewById(R.id.gif04);
        try{
            gifImageView04.setBytes(org.apache.commons.io.IOUtils.toByteArray(getAssets().open(gif04)));
            gifImageView04.startAnimation();
        } catch (IOException ignored) { }
        GifImageView gifImageView05 = findViewById(R.id.gif05);
        try{
            gifImageView05.setBytes(org.apache.commons.io.IOUtils.toByteArray(getAssets().open(gif05)));
            gifImageView05.startAnimation();
        } catch (IOException ignored) { }
        GifImageView gifImageView06 = findViewById(R.id.gif06);
        try{
            gifImageView06.setBytes(org.apache.commons.io.IOUtils.toByteArray(getAssets().open(gif06)));
            gifImageView06.startAnimation();
        } catch (IOException ignored) { }
        GifImageView gifImageView07 = findViewById(R.id.gif07);
        try{
            gifImageView07.setBytes(org.apache.commons.io.IOUtils.toByteArray(getAssets().open(gif07)));
            gifImageView07.startAnimation();
        } catch (IOException ignored) { }
        GifImageView gifImageView08 = findViewById(R.id.gif08);
        try{
            gifImageView08.setBytes(org.apache.commons.io.IOUtils.toByteArray(getAssets().open(gif08)));
            gifImageView08.startAnimation();
        } catch (IOException ignored) { }
        GifImageView gifImageView09 = findViewById(R.id.gif09);
        try{
            gifImageView09.setBytes(org.apache.commons.io.IOUtils.toByteArray(getAssets().open(gif09)));
            gifImageView09.startAnimation();
        } catch (IOException ignored) { }
        GifImageView gifImageView10 = findViewById(R.id.gif10);
        try{
            gifImageView10.setBytes(org.apache.commons.io.IOUtils.toByteArray(getAssets().open(gif10)));
            gifImageView10.startAnimation();
        } catch (IOException ignored) { }
        GifImageView gifImageView11 = findViewById(R.id.gif11);
        try{
            gifImageView11.setBytes(org.apache.commons.io.IOUtils.toByteArray(getAssets().open(gif11)));
            gifImageView11.startAnimation();
        } catch (IOException ignored) { }
        GifImageView gifImageView12 = findViewById(R.id.gif12);
        try{
            gifImageView12.setBytes(org.apache.commons.io.IOUtils.toByteArray(getAssets().open(gif12)));
            gifImageView12.startAnimation();
        } catch (IOException ignored) { }
        GifImageView gifImageView13 = findViewById(R.id.gif13);
        try{
            gifImageView13.setBytes(org.apache.commons.io.IOUtils.toByteArray(getAssets().open(gif13)));
            gifImageView13.startAnimation();
        } catch (IOException ignored) { }
        GifImageView gifImageView14 = findViewById(R.id.gif14);
        try{
            gifImageView14.setBytes(org.apache.commons.io.IOUtils.toByteArray(getAssets().open(gif14)));
            gifImageView14.startAnimation();
        } catch (IOException ignored) { }
        GifImageView gifImageView15 = findViewById(R.id.gif15);
        try{
            gifImageView15.setBytes(org.apache.commons.io.IOUtils.toByteArray(getAssets().open(gif15)));
            gifImageView15.startAnimation();
        } catch (IOException ignored) { }

        // 3. Tiempo por ejercicio
        TextView secs1 = (TextView)findViewById(R.id.secs01);
        // Every row shows the same seconds value, timeSerie.
        secs1.setText(timeSerie);
        TextView secs2 = (TextView)findViewById(R.id.secs02);
        secs2.setText(timeSerie);
        TextView secs3 = (TextView)findViewById(R.id.secs03);
        secs3.setText(timeSerie);
        TextView secs4 = (TextView)findViewById(R.id.secs04);
        secs4.setText(timeSerie);
        TextView secs5 = (TextView)findViewById(R.id.secs05);
        secs5.setText(timeSerie);
        TextView secs6 = (TextView)findViewById(R.id.secs06);
        secs6.setText(timeSerie);
        TextView secs7 = (TextView)findViewById(R.id.secs07);
        secs7.setText(timeSerie);
        TextView secs8 = (TextView)findViewById(R.id.secs08);
        secs8.setText(timeSerie);
        TextView secs9 = (TextView)findViewById(R.id.secs09);
        secs9.setText(timeSerie);
        TextView secs10 = (TextView)findViewById(R.id.secs10);
        secs10.setText(timeSerie);
        TextView secs11 = (TextView)findViewById(R.id.secs11);
        secs11.setText(timeSerie);
        TextView secs12 = (TextView)findViewById(R.id.secs12);
        secs12.setText(timeSerie);
        TextView secs13 = (TextView)findViewById(R.id.secs13);
        secs13.setText(timeSerie);
        TextView secs14 = (TextView)findViewById(R.id.secs14);
        secs14.setText(timeSerie);
        TextView secs15 = (TextView)findViewById(R.id.secs15);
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

        // Each row tap sets both flags before opening DetailActCls. The running countdown then
        // stops on its next tick, and onPause sees isPaused set and does not schedule a restart.
        // Returning here therefore leaves the countdown stopped until "continuar" is tapped.
        layoutEjer01.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;

                // The extra keys "titulo", "desc", "gif" and "video" are the same in all fifteen
                // listeners; only the slot number changes.
                Intent intent = new Intent(getApplicationContext(),DetailActCls.class);
                intent.putExtra("titulo",ejercicio01);
                intent.putExtra("desc",desc01);
                intent.putExtra("gif",gif01);
                intent.putExtra("video",video01);
                startActivity(intent);
            }
        });
        layoutEjer02.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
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
        layoutEjer03.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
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
        layoutEjer04.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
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
        layoutEjer05.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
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
        layoutEjer06.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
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
        layoutEjer07.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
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
        layoutEjer08.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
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
        layoutEjer09.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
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
        layoutEjer10.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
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
        layoutEjer11.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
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
        layoutEjer12.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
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
        layoutEjer13.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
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
        layoutEjer14.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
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
        layoutEjer15.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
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

        // Views that start() updates on every tick.
        progressBar = findViewById(R.id.progressBar);
        // Rotating by 180 degrees mirrors the bar, so its filled part is drawn from the opposite
        // end to the default.
        progressBar.setRotation(180);
        textView = findViewById(R.id.timer);
        textView2 = findViewById(R.id.timer2);
        // This label is visible only until the first tick, which blanks it.
        textView2.setText(R.string.start);

        ttsManager = new TTSManager();
        ttsManager.init(this);

        // salir
        ImageView buttonClose = findViewById(R.id.buttonClose);
        buttonClose.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The close icon goes through the same exit path as the system back key.
                onBackPressed();
            }
        });

        // ir a menu
        ImageView buttonMenu = findViewById(R.id.buttonMenu);
        buttonMenu.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // This listener leaves isPaused and isCanceled unchanged, unlike the settings and
                // info buttons.
                new DialogMenu(Dia20.this);
            }
        });

        // ir a usuario
        ImageView buttonEditar = findViewById(R.id.buttonEditar);
        buttonEditar.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Pausing before leaving means onPause will not schedule a restart, so the
                // countdown stays stopped on return.
                isPaused = true;
                Intent intent = new Intent(getApplication(), UserSettingsActivity.class);
                startActivity(intent);
            }
        });

        // preferencias usuario
        sharedPref = PreferenceManager.getDefaultSharedPreferences(this);

        // info
        ImageView buttonInfo = findViewById(R.id.buttonInfo);
        buttonInfo.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // A dialog does not pause the activity, so this flag alone stops the countdown.
                // Dismissing the dialog does not clear it.
                isPaused = true;
                new DialogInfo(Dia20.this);
            }
        });

        // ir a ejercicio
        ImageView imageButtonContinuar = findViewById(R.id.continuar);
        imageButtonContinuar.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Starts the countdown the first time, and resumes it from timeRemaining after any
                // pause or row tap.
                start();
            }
        });

        // pausa
        ImageView imageButtonPause = findViewById(R.id.pausa);
        imageButtonPause.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The "voz" preference defaults to true when unset; it gates only the spoken
                // prompt, and the pause below happens either way.
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }
                // The next tick sees this flag and cancels the timer, while timeRemaining keeps
                // the last value. For example, a pause at 6430 ms resumes with a 6430 ms timer.
                isPaused = true;
            }
        });

        // Hands the launching intent to onNewIntent; this class does not override that method, so
        // the inherited handling applies.
        onNewIntent(getIntent());
    }

    // 4. inicio
    private void start() {
        // Both flags must be cleared before the new timer runs; otherwise its first tick would
        // cancel it at once.
        isPaused = false;
        isCanceled = false;
        long time = timeRemaining;
        // Each call builds a new timer from timeRemaining, so resuming after a pause continues
        // from the last tick instead of restarting. The 100 ms interval is also the longest delay
        // before a pause or cancel takes effect, since the flags are read on a tick.
        if (countDownTimer != null) {
            // Cancelling the previous timer keeps two timers from running at once and both writing
            // timeRemaining and the views.
            countDownTimer.cancel();
        }
        countDownTimer = new CountDownTimer(time, 100) {

            public void onTick(long millisUntilFinished) {
                if (isPaused || isCanceled) {
                    cancel();
                } else {
                    // Integer division drops the fraction. At 9950 ms the text shows 9, and during
                    // the last second it shows 0.
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    textView2.setText("");
                    // Progress is counted in tenths of a second: 10000 ms gives 100, 9950 ms gives
                    // 99, and 450 ms gives 4.
                    int i = (int) (millisUntilFinished / 100);
                    progressBar.setProgress(i);
                    // Saved only on ticks that are not stopped, so a later start() resumes from
                    // the last value displayed.
                    timeRemaining = millisUntilFinished;
                }
            }

            public void onFinish() {
                // Guards against a timer that reaches its end after a pause or cancel, so that it
                // does not launch the routine.
                if (isPaused || isCanceled) return;
                // The "pito" preference defaults to true, like "voz".
                if (sharedPref.getBoolean("pito", true)){
                    SoundPool.playWhistle(getApplicationContext());
                }
                // voz ejercicio
                if (sharedPref.getBoolean("voz", true)) {
                    // The first exercise's name is announced as the routine begins.
                    ttsManager.initQueue(ejercicio01);
                }
                progressBar.setProgress(0);
                // ejercicio
                Intent intent = new Intent(Dia20.this, ActivityFrags.class);
                startActivity(intent);
                overridePendingTransition(0, 0);
                Dia20.this.finishAffinity();
            }
        }.start();

        // voz start
        if (sharedPref.getBoolean("voz", true)) {
            // Queued right after the timer starts, so it is spoken on every start(), including the
            // automatic restart from onResume.
            ttsManager.initQueue(getResources().getString(R.string.start2));
        }

    }

    @Override
    protected void onPause() {
        super.onPause();
        // A countdown still running stops while the screen is hidden, so it cannot open the
        // routine in the background. onResume starts it again.
        resumeCountdown = countDownTimer != null && !isPaused && !isCanceled;
        // Setting isPaused makes the running timer cancel itself on its next tick, while
        // timeRemaining keeps the point to resume from.
        if (resumeCountdown) isPaused = true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // After onCreate this flag is false, so the first onResume does not start the countdown;
        // only the "continuar" button does. Clearing the flag before start() keeps it from
        // carrying over to a later resume.
        if (resumeCountdown) {
            resumeCountdown = false;
            start();
        }
    }

	// 5. salir
    public void onBackPressed() {
        // Setting isCanceled stops a running timer on its next tick and keeps onFinish from
        // launching the routine. super is not called, so instead of the default back behaviour
        // this screen finishes and opens Plan4Est.
        isCanceled = true;
        finish();
		Intent intent = new Intent(this, Plan4Est.class);
		startActivity(intent);
    }

    // info dialog
    public class DialogInfo {
        /**
         * Building the object shows the dialog at once; no reference is kept, and only its own
         * button, a back press or an outside tap closes it.
         */
        DialogInfo(Context context) {

            final Dialog dialogEx = new Dialog(context);
            dialogEx.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialogEx.setCancelable(true);
            // The transparent window background lets the layout's own shape show. Full width,
            // bottom gravity and the animation style make the dialog rise from the bottom edge.
            dialogEx.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialogEx.setContentView(R.layout.dialog_info_planes_rutina);
            dialogEx.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            dialogEx.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            dialogEx.getWindow().setGravity(Gravity.BOTTOM);

            TextView textDiaDialog = dialogEx.findViewById(R.id.textDia);
            // nDia, timeSerie and timePause are Strings shown as they are, while textPlanes,
            // textRutina, textDesc and textCoach are resource ids, so setText loads their text.
            textDiaDialog.setText(nDia);

            TextView textPlanesDialog = dialogEx.findViewById(R.id.textPlanes);
            textPlanesDialog.setText(textPlanes);

            TextView textRutinaDialog = dialogEx.findViewById(R.id.textRutina);
            textRutinaDialog.setText(textRutina);

            TextView textDescDialog = dialogEx.findViewById(R.id.textDesc);
            textDescDialog.setText(textDesc);

            TextView textTimeDialog = dialogEx.findViewById(R.id.textTimeEx);
            textTimeDialog.setText(timeSerie);

            TextView textTimeRestDialog = dialogEx.findViewById(R.id.textTimeRest);
            textTimeRestDialog.setText(timePause);

            TextView textDiaTextCoach = dialogEx.findViewById(R.id.textCoach);
            textDiaTextCoach.setText(textCoach);

            Button dialogButton = dialogEx.findViewById(R.id.buttonOk);
            dialogButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Dismissing does not clear isPaused, which the info button set; the countdown
                    // stays stopped until "continuar" is tapped.
                    dialogEx.dismiss();
                }
            });
            dialogEx.show();

        }
    }
}
