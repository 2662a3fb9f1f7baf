/*
 * Shows one day of a stretching plan as a list of fifteen exercises and runs a ten-second start
 * countdown before the routine. onCreate fills the class-wide static strings with each exercise's
 * name, description, GIF asset name and video, copies them into the rows, starts each row's GIF
 * from the assets folder, and makes each row open DetailActCls. The countdown lives in start(),
 * and the isPaused and isCanceled flags are shared by the buttons, row clicks, lifecycle callbacks
 * and the timer's own callbacks; setting either one makes a running timer cancel itself on its
 * next tick. When the countdown ends with neither flag set, ActivityFrags is opened and this
 * activity and those below it with the same affinity are closed.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan5.Dia05;

import android.annotation.SuppressLint;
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
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan5.Dia05.w.ActivityFrags;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan5.Plan5Est;
import stretching.stretch.splits.flexibilitytraining.Videos;

/**
 * Each instance rewrites the static fields below in onCreate, so anything that reads them later
 * sees the values of the most recently created Dia05.
 */
public class Dia05 extends AppCompatActivity {

    /**
     * Created and initialised in onCreate, so initQueue is only reached from handlers and timer
     * callbacks that run after onCreate has returned.
     */
    private TTSManager ttsManager = null;
    /**
     * Set by the pause, settings, info and row handlers and by onPause, and cleared only by
     * start(). While it is true, the next tick cancels the timer and onFinish returns early, and
     * timeRemaining keeps its value for a later start().
     */
    private boolean isPaused = false;
    /**
     * Has the same effect on the timer as isPaused. The row clicks and onBackPressed set it so
     * that a countdown left running cannot reach onFinish after the user has left this list.
     */
    private boolean isCanceled = false;
    /**
     * Default preferences, read for the booleans "voz" and "pito", both treated as true when the
     * key is absent.
     */
    private SharedPreferences sharedPref;
    private ProgressBar progressBar;
    /**
     * Milliseconds left in the countdown, starting at 10000. onTick stores each remaining value
     * here, so a cancelled timer leaves the last tick's value and start() resumes from it instead
     * of from ten seconds. No code in this class sets it back to 10000.
     */
    private long timeRemaining = 10000L;
    /**
     * Holds at most one live timer, because start() cancels the previous one before replacing it.
     */
    private CountDownTimer mCountDownTimer;
    /**
     * Set in onPause when a countdown was running and consumed in onResume. This is the only path
     * that restarts the countdown without a button press.
     */
    private boolean resumeCountdown = false;
    /**
     * textView shows the whole seconds left. textView2 shows the start label, which the first tick
     * clears.
     */
    private TextView textView, textView2;

    /**
     * Per-exercise data numbered 01 to 15: a description, a GIF file name inside the app's assets,
     * and the Videos value passed on to DetailActCls. timeSerie and timePause are display strings
     * in seconds and are never read by the timer.
     */
    public static String nDia, timeSerie, timePause, desc01, desc02, desc03, desc04, desc05, desc06, desc07, desc08, desc09, desc10,
            desc11, desc12, desc13, desc14, desc15, gif01, gif02, gif03, gif04, gif05, gif06, gif07, gif08, gif09, gif10,
            gif11, gif12, gif13, gif14, gif15, video01, video02, video03, video04, video05, video06, video07, video08,
            video09, video10, video11, video12, video13, video14, video15;
    /**
     * Exercise names shown in the rows and sent as "titulo". onFinish also hands ejercicio01 to
     * ttsManager.
     */
    public static String ejercicio01, ejercicio02, ejercicio03, ejercicio04, ejercicio05, ejercicio06, ejercicio07, ejercicio08,
            ejercicio09, ejercicio10, ejercicio11, ejercicio12, ejercicio13, ejercicio14, ejercicio15;


    /**
     * These are resource ids, not text; the views resolve them through setText(int) and
     * setImageResource.
     */
    public static int textRutina, textDesc, textDia, textCoach, textPlanes, imagenFondo;

    /**
     * setContentView must come before every findViewById, and the static fields must be assigned
     * before the rows, GIFs and click handlers read them. The handlers themselves only run after
     * onCreate returns.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_clase_est_planes);

        // nDia is the plain day number shown in textDia1 and in DialogInfo, while the fields
        // assigned after it hold resource ids.
        nDia = "5";
        textDia = R.string.dia5;
        textRutina = R.string.est_warm_09;
        textCoach = R.string.est_plans_05_desc;
        textDesc = R.string.Desc_estiramientob;
        textPlanes = R.string.est_plans_05;
        imagenFondo = R.drawable.est_plans_05;

        // imagenFondo is a drawable id used as the header image, and the title and description
        // views take string ids.
        ImageView imagen = findViewById(R.id.image);
        imagen.setImageResource(imagenFondo);
        TextView textRutina1 = findViewById(R.id.titulo);
        textRutina1.setText(textRutina);
        TextView textDesc1 = findViewById(R.id.desc);
        textDesc1.setText(textDesc);
        TextView textDia1 = findViewById(R.id.textDia);
        textDia1.setText(nDia);

        // Both values are only shown as text: timeSerie under each row and in DialogInfo,
        // timePause only in DialogInfo. The countdown length comes from timeRemaining instead.
        timeSerie = "20"; timePause = "15";

        // 1
        ejercicio01 = getResources().getString(R.string.est_06);
        desc01 = getResources().getString(R.string.Desc_est_06);
        // The GIF loader below opens the file by this exact name, so a missing asset only leaves
        // this row's animation empty.
        gif01 = "est_06.gif"; video01 = Videos.est_06;

        // 2
        ejercicio02 = getResources().getString(R.string.est_07);
        desc02 = getResources().getString(R.string.Desc_est_07);
        gif02 = "est_07.gif"; video02 = Videos.est_07;

        // 3
        ejercicio03 = getResources().getString(R.string.est_08);
        desc03 = getResources().getString(R.string.Desc_est_08);
        gif03 = "est_08.gif"; video03 = Videos.est_08;

        // 4
        ejercicio04 = getResources().getString(R.string.est_09);
        desc04 = getResources().getString(R.string.Desc_est_09);
        gif04 = "est_09.gif"; video04 = Videos.est_09;

        // 5
        ejercicio05 = getResources().getString(R.string.est_10);
        desc05 = getResources().getString(R.string.Desc_est_10);
        gif05 = "est_10.gif"; video05 = Videos.est_10;

        // 6
        ejercicio06 = getResources().getString(R.string.est_11);
        desc06 = getResources().getString(R.string.Desc_est_11);
        gif06 = "est_11.gif"; video06 = Videos.est_11;

        // 7
        ejercicio07 = getResources().getString(R.string.est_26);
        desc07 = getResources().getString(R.string.Desc_est_26);
        gif07 = "est_26.gif"; video07 = Videos.est_26;

        // 8
        ejercicio08 = getResources().getString(R.string.est_27);
        desc08 = getResources().getString(R.string.Desc_est_27);
        gif08 = "est_27.gif"; video08 = Videos.est_27;

        // 9
        ejercicio09 = getResources().getString(R.string.est_30);
        desc09 = getResources().getString(R.string.Desc_est_30);
        gif09 = "est_30.gif"; video09 = Videos.est_30;

        // 10
        ejercicio10 = getResources().getString(R.string.est_31);
        desc10 = getResources().getString(R.string.Desc_est_31);
        gif10 = "est_31.gif"; video10 = Videos.est_31;

        // 11
        ejercicio11 = getResources().getString(R.string.est_63);
        desc11 = getResources().getString(R.string.Desc_est_63);
        gif11 = "est_63.gif"; video11 = Videos.est_63;

        // 12
        ejercicio12 = getResources().getString(R.string.est_70);
        desc12 = getResources().getString(R.string.Desc_est_70);
        gif12 = "est_70.gif"; video12 = Videos.est_70;

        // 13
        ejercicio13 = getResources().getString(R.string.est_71);
        desc13 = getResources().getString(R.string.Desc_est_71);
        gif13 = "est_71.gif"; video13 = Videos.est_71;

        // 14
        ejercicio14 = getResources().getString(R.string.est_72);
        desc14 = getResources().getString(R.string.Desc_est_72);
        gif14 = "est_72.gif"; video14 = Videos.est_72;

        // 15
        ejercicio15 = getResources().getString(R.string.est_69);
        // Row order follows these assignments, not the numbering of the resource names: row 15
        // uses est_69 after est_72 in row 14.
        desc15 = getResources().getString(R.string.Desc_est_69);
        gif15 = "est_69.gif"; video15 = Videos.est_69;

        // Layout rows 01 to 15 receive exercises 01 to 15, so each view id suffix must match its
        // field suffix.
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


        // This local GifImageView named gif01 hides the static String gif01 for the rest of
        // onCreate, including inside the click listeners. That is why the file name is reached as
        // Dia05.gif01.
        GifImageView gif01 = findViewById(R.id.gif01);
        try {
            // IOUtils.toByteArray reads the whole asset into memory before setBytes. If open or
            // the read throws IOException, startAnimation is skipped and that row keeps an empty
            // GIF view with no message shown.
            gif01.setBytes(IOUtils.toByteArray(getAssets().open(Dia05.gif01)));
            gif01.startAnimation();
        } catch (IOException ignored) { }
        GifImageView gif02 = findViewById(R.id.gif02);
        try {
            gif02.setBytes(IOUtils.toByteArray(getAssets().open(Dia05.gif02)));
            gif02.startAnimation();
        } catch (IOException ignored) { }
        GifImageView gif03 = findViewById(R.id.gif03);
        try {
            gif03.setBytes(IOUtils.toByteArray(getAssets().open(Dia05.gif03)));
            gif03.startAnimation();
        } catch (IOException ignored) { }
        GifImageView gif04 = findViewById(R.id.gif04);
        try {
            gif04.setBytes(IOUtils.toByteArray(getAssets().open(Dia05.gif04)));
            gif04.startAnimation();
        } catch (IOException ignored) { }
        GifImageView gif05 = findViewById(R.id.gif05);
        try {
            gif05.setBytes(IOUtils.toByteArray(getAssets().open(Dia05.gif05)));
            gif05.startAnimation();
        } catch (IOException ignored) { }
        GifImageView gif06 = findViewById(R.id.gif06);
        try {
            gif06.setBytes(IOUtils.toByteArray(getAssets().open(Dia05.gif06)));
            gif06.startAnimation();
        } catch (IOException ignored) { }
        GifImageView gif07 = findViewById(R.id.gif07);
        try {
            gif07.setBytes(IOUtils.toByteArray(getAssets().open(Dia05.gif07)));
            gif07.startAnimation();
        } catch (IOException ignored) { }
        GifImageView gif08 = findViewById(R.id.gif08);
        try {
            gif08.setBytes(IOUtils.toByteArray(getAssets().open(Dia05.gif08)));
            gif08.startAnimation();
        } catch (IOException ignored) { }
        GifImageView gif09 = findViewById(R.id.gif09);
        try {
            gif09.setBytes(IOUtils.toByteArray(getAssets().open(Dia05.gif09)));
            gif09.startAnimation();
        } catch (IOException ignored) { }
        GifImageView gif10 = findViewById(R.id.gif10);
        try {
            gif10.setBytes(IOUtils.toByteArray(getAssets().open(Dia05.gif10)));
            gif10.startAnimation();
        } catch (IOException ignored) { }
        GifImageView gif11 = findViewById(R.id.gif11);
        try {
            gif11.setBytes(IOUtils.toByteArray(getAssets().open(Dia05.gif11)));
            gif11.startAnimation();
        } catch (IOException ignored) { }
        GifImageView gif12 = findViewById(R.id.gif12);
        try {
            gif12.setBytes(IOUtils.toByteArray(getAssets().open(Dia05.gif12)));
            gif12.startAnimation();
        } catch (IOException ignored) { }
        GifImageView gif13 = findViewById(R.id.gif13);
        try {
            gif13.setBytes(IOUtils.toByteArray(getAssets().open(Dia05.gif13)));
            gif13.startAnimation();
        } catch (IOException ignored) { }
        GifImageView gif14 = findViewById(R.id.gif14);
        try {
            gif14.setBytes(IOUtils.toByteArray(getAssets().open(Dia05.gif14)));
            gif14.startAnimation();
        } catch (IOException ignored) { }
        GifImageView gif15 = findViewById(R.id.gif15);
        try {
            gif15.setBytes(IOUtils.toByteArray(getAssets().open(Dia05.gif15)));
            gif15.startAnimation();
        } catch (IOException ignored) { }

        // All fifteen rows show the same duration, timeSerie, which is 20.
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


        // Tap targets for the fifteen rows. Each gets its own listener below that opens that row's
        // details.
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

            public void onClick(View v) {
                // Both flags are set before leaving, so a running countdown cancels itself on its
                // next tick instead of finishing behind the detail screen. Because the flags are
                // already set when onPause runs, resumeCountdown stays false, and the user must
                // press continuar again after returning.
                isPaused = true;
                isCanceled = true;

                // Sends the row's four values under the keys titulo, desc, gif and video. The gif
                // value is the asset file name, not image data.
                Intent intent1 = new Intent(getApplicationContext(), DetailActCls.class);
                intent1.putExtra("titulo", ejercicio01);
                intent1.putExtra("desc", desc01);
                intent1.putExtra("gif", Dia05.gif01);
                intent1.putExtra("video", video01);
                startActivity(intent1);
            }
        });
        // This repeats row 01 with the 02 values, and every listener below follows the same
        // pattern, pairing layoutEjerNN with the NN fields.
        layoutEjer02.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;


                Intent intent2 = new Intent(getApplicationContext(), DetailActCls.class);
                intent2.putExtra("titulo", ejercicio02);
                intent2.putExtra("desc", desc02);
                intent2.putExtra("gif", Dia05.gif02);
                intent2.putExtra("video", video02);
                startActivity(intent2);
            }
        });
        layoutEjer03.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;

                Intent intent3 = new Intent(getApplicationContext(), DetailActCls.class);
                intent3.putExtra("titulo", ejercicio03);
                intent3.putExtra("desc", desc03);
                intent3.putExtra("gif", Dia05.gif03);
                intent3.putExtra("video", video03);
                startActivity(intent3);
            }
        });
        layoutEjer04.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;

                Intent intent4 = new Intent(getApplicationContext(), DetailActCls.class);
                intent4.putExtra("titulo", ejercicio04);
                intent4.putExtra("desc", desc04);
                intent4.putExtra("gif", Dia05.gif04);
                intent4.putExtra("video", video04);
                startActivity(intent4);
            }
        });
        layoutEjer05.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;

                Intent intent5 = new Intent(getApplicationContext(), DetailActCls.class);
                intent5.putExtra("titulo", ejercicio05);
                intent5.putExtra("desc", desc05);
                intent5.putExtra("gif", Dia05.gif05);
                intent5.putExtra("video", video05);
                startActivity(intent5);
            }
        });
        layoutEjer06.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;

                Intent intent6 = new Intent(getApplicationContext(), DetailActCls.class);
                intent6.putExtra("titulo", ejercicio06);
                intent6.putExtra("desc", desc06);
                intent6.putExtra("gif", Dia05.gif06);
                intent6.putExtra("video", video06);
                startActivity(intent6);
            }
        });
        layoutEjer07.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;

                Intent intent7 = new Intent(getApplicationContext(), DetailActCls.class);
                intent7.putExtra("titulo", ejercicio07);
                intent7.putExtra("desc", desc07);
                intent7.putExtra("gif", Dia05.gif07);
                intent7.putExtra("video", video07);
                startActivity(intent7);
            }
        });
        layoutEjer08.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;

                Intent intent8 = new Intent(getApplicationContext(), DetailActCls.class);
                intent8.putExtra("titulo", ejercicio08);
                intent8.putExtra("desc", desc08);
                intent8.putExtra("gif", Dia05.gif08);
                intent8.putExtra("video", video08);
                startActivity(intent8);
            }
        });
        layoutEjer09.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;

                Intent intent9 = new Intent(getApplicationContext(), DetailActCls.class);
                intent9.putExtra("titulo", ejercicio09);
                intent9.putExtra("desc", desc09);
                intent9.putExtra("gif", Dia05.gif09);
                intent9.putExtra("video", video09);
                startActivity(intent9);
            }
        });
        layoutEjer10.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;

                Intent intent10 = new Intent(getApplicationContext(), DetailActCls.class);
                intent10.putExtra("titulo", ejercicio10);
                intent10.putExtra("desc", desc10);
                intent10.putExtra("gif", Dia05.gif10);
                intent10.putExtra("video", video10);
                startActivity(intent10);
            }
        });
        layoutEjer11.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;

                Intent intent11 = new Intent(getApplicationContext(), DetailActCls.class);
                intent11.putExtra("titulo", ejercicio11);
                intent11.putExtra("desc", desc11);
                intent11.putExtra("gif", Dia05.gif11);
                intent11.putExtra("video", video11);
                startActivity(intent11);
            }
        });
        layoutEjer12.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;

                Intent intent12 = new Intent(getApplicationContext(), DetailActCls.class);
                intent12.putExtra("titulo", ejercicio12);
                intent12.putExtra("desc", desc12);
                intent12.putExtra("gif", Dia05.gif12);
                intent12.putExtra("video", video12);
                startActivity(intent12);
            }
        });
        layoutEjer13.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;

                Intent intent13 = new Intent(getApplicationContext(), DetailActCls.class);
                intent13.putExtra("titulo", ejercicio13);
                intent13.putExtra("desc", desc13);
                intent13.putExtra("gif", Dia05.gif13);
                intent13.putExtra("video", video13);
                startActivity(intent13);
            }
        });
        layoutEjer14.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;

                Intent intent14= new Intent(getApplicationContext(), DetailActCls.class);
                intent14.putExtra("titulo", ejercicio14);
                intent14.putExtra("desc", desc14);
                intent14.putExtra("gif", Dia05.gif14);
                intent14.putExtra("video", video14);
                startActivity(intent14);
            }
        });
        layoutEjer15.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;

                Intent intent15 = new Intent(getApplicationContext(), DetailActCls.class);
                intent15.putExtra("titulo", ejercicio15);
                intent15.putExtra("desc", desc15);
                intent15.putExtra("gif", Dia05.gif15);
                intent15.putExtra("video", video15);
                startActivity(intent15);
            }
        });


        ///////// TEMPORIZADOR /////////

        progressBar = findViewById(R.id.progressBar);
        // Rotating by 180 degrees makes the bar, whose progress falls as time runs, move in the
        // opposite direction to its default fill.
        progressBar.setRotation(180f);

        textView = findViewById(R.id.timer);
        textView2 = findViewById(R.id.timer2);
        // The start label stays until the first tick replaces it with an empty string.
        textView2.setText(R.string.start);

        ttsManager = new TTSManager();
        // init receives this activity as its Context before any handler can call initQueue.
        ttsManager.init(this);

        // Botón atrás
        ImageView buttonClose = findViewById(R.id.buttonClose);
        // The close icon goes through onBackPressed, so it and the system back key both cancel the
        // countdown and return to Plan5Est.
        buttonClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // Botón menu-rutinas
        ImageView buttonMenu = findViewById(R.id.buttonMenu);
        buttonMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This handler leaves isPaused and isCanceled unchanged.
                new DialogMenu(Dia05.this);
            }
        });

        // Botón ajustes
        ImageView buttonEditar = findViewById(R.id.buttonEditar);
        buttonEditar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only isPaused is set, but that is enough to stop the timer. Because onPause then
                // sees isPaused, the countdown also does not restart when the settings screen
                // closes. Changed "voz" or "pito" values are read from sharedPref at their next
                // use.
                isPaused = true;
                Intent settingsIntent = new Intent(getApplication(), UserSettingsActivity.class);
                startActivity(settingsIntent);
            }
        });
        // Assigned after the listeners that read it, which works because those listeners and the
        // timer callbacks only run once onCreate has returned.
        sharedPref = PreferenceManager.getDefaultSharedPreferences(this);

        // Botón Info
        ImageView buttonInfo = findViewById(R.id.buttonInfo);
        buttonInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                // The countdown is paused before the dialog opens, and closing the dialog does not
                // restart it; only continuar does.
                new DialogInfo(Dia05.this);
            }
        });

        // Botón inicio TEMPORIZADOR
        ImageView continuar = findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // start() both begins and resumes the countdown: it clears the flags and counts
                // down from whatever timeRemaining holds. For example, a pause at 6.3 s resumes
                // from 6300 ms.
                start();
            }
        });

        // Botón pausa TEMPORIZADOR
        ImageView pausa = findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // getBoolean defaults to true, so this runs unless "voz" is stored as false.
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }
                // Only the flag is set here. The timer sees it on its next onTick and cancels
                // itself, keeping timeRemaining at the last tick's value.
                isPaused = true;
            }
        });

        // Passes the launch intent to onNewIntent. This class declares no override of that method,
        // so the inherited handling applies.
        onNewIntent(getIntent());

    }


    /**
     * Replaces any existing timer with a new one running for timeRemaining ms with a tick interval
     * of 100, then hands the start2 text to ttsManager when "voz" is on. It is called from
     * continuar and from onResume. Calling it while a countdown is running restarts from the
     * current timeRemaining and queues start2 again.
     */
    private void start() {
        // The flags are cleared first because the new timer's callbacks check them; if they stayed
        // set, the first tick would cancel the timer at once.
        isPaused = false;
        isCanceled = false;

        // Without this cancel, the old timer would keep ticking now that the flags are clear. Two
        // timers could then each reach onFinish and open ActivityFrags twice.
        if (mCountDownTimer != null) {
            mCountDownTimer.cancel();
        }
        // The anonymous subclass reads this activity's flags and views directly, so it must only
        // be created after onCreate has bound progressBar, textView and textView2.
        mCountDownTimer = new CountDownTimer(timeRemaining, 100) {
            @SuppressLint("SetTextI18n")
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {

                    // Shows whole seconds by integer division: 9950 ms shows 9, and anything under
                    // 1000 ms shows 0.
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    textView2.setText("");

                    // One progress unit per 100 ms: 10000 ms gives 100, and 4350 ms gives 43.
                    int progr = (int) (millisUntilFinished / 100);
                    progressBar.setProgress(progr);

                    // Saved here so that a cancel keeps the remaining time for the next start().
                    timeRemaining = millisUntilFinished;

                } else cancel();
            }

            @Override
            public void onFinish() {
                // This guard also covers a flag set after the last tick, which onTick never saw.
                if (isPaused || isCanceled) return;
                // Like "voz", the "pito" key defaults to true when absent.
                if (sharedPref.getBoolean("pito", true))  SoundPool.playWhistle(getApplicationContext());
                if (sharedPref.getBoolean("voz", true)) {
                    // Hands the first row's name, ejercicio01, to ttsManager.
                    ttsManager.initQueue(Dia05.ejercicio01);
                }
                // Resets the bar to zero, since the last tick can leave a small value such as 1
                // when 100 to 199 ms remained.
                progressBar.setProgress(0);
                Intent actividad = new Intent(Dia05.this, ActivityFrags.class);
                startActivity(actividad);
                // Passing zero for both animations switches off the transition into ActivityFrags.
                overridePendingTransition(0, 0);
                // Closes this activity and those below it in the task with the same affinity, so
                // going back from ActivityFrags does not return to this list.
                finishAffinity();

            }
        };
        // Counting starts before the start2 text is queued.
        mCountDownTimer.start();

        //// TEXT TO SPEECH /////
        if (sharedPref.getBoolean("voz", true)) {
        ttsManager.initQueue(getResources().getString(R.string.start2));}

    }

    /**
     * Also checks mCountDownTimer, so a screen where continuar was never pressed does not start a
     * countdown on return.
     */
    @Override
    protected void onPause() {
        super.onPause();
        // A countdown still running stops while the screen is hidden, so it cannot open the
        // routine in the background. onResume starts it again.
        resumeCountdown = mCountDownTimer != null && !isPaused && !isCanceled;
        if (resumeCountdown) isPaused = true;
    }

    /**
     * Runs start() only when onPause recorded a live countdown. The flag is cleared first, so a
     * later resume without a new pause does not restart it again.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (resumeCountdown) {
            resumeCountdown = false;
            start();
        }
    }

    /**
     * Setting isCanceled stops a running countdown at its next tick, so onFinish cannot open
     * ActivityFrags after this screen closes.
     */
    @Override
    public void onBackPressed() {
        isCanceled = true;
        // Cierro esta actividad
        finish();
        // Vuelvo a la lista de días del plan
        startActivity(new Intent(this, Plan5Est.class));

    }

    /**
     * Inner class whose constructor builds, fills and shows the dialog in one step. Writing new
     * DialogInfo(context) is its whole use, and no reference to it is kept.
     */
    public class  DialogInfo {

        DialogInfo(Context context){

            Dialog dialog = new Dialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(true);
            // The transparent window background means only the layout's own drawing shows around
            // the content.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.dialog_info_planes_rutina);
            // Sets the dialog to full width and content height; the next lines apply the
            // DialogAnimation style and anchor it to the bottom of the screen.
            dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT );
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            dialog.getWindow().setGravity(Gravity.BOTTOM);
            // These locals share names with the static fields, so the fields are reached as
            // Dia05.textPlanes and so on. nDia, timeSerie and timePause are not hidden and are
            // read directly.
            TextView textDia = dialog.findViewById(R.id.textDia);
            textDia.setText(nDia);
            TextView textPlanes = dialog.findViewById(R.id.textPlanes);
            textPlanes.setText(Dia05.textPlanes);
            TextView textRutina = dialog.findViewById(R.id.textRutina);
            textRutina.setText(Dia05.textRutina);
            TextView textDesc = dialog.findViewById(R.id.textDesc);
            textDesc.setText(Dia05.textDesc);
            TextView textTimeEx = dialog.findViewById(R.id.textTimeEx);
            textTimeEx.setText(timeSerie);
            TextView textTimeRest = dialog.findViewById(R.id.textTimeRest);
            textTimeRest.setText(timePause);
            TextView textCoach = dialog.findViewById(R.id.textCoach);
            textCoach.setText(Dia05.textCoach);
            // OK only dismisses the dialog, and because setCancelable(true) is set, back also
            // closes it. Neither action restarts the countdown.
            Button buttonOk = dialog.findViewById(R.id.buttonOk);
            buttonOk.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });

            dialog.show();

        }

    }

}
